/*
 * Runs a boss mob whose behaviour is a server-side state machine, stored as a synced integer and
 * advanced once per server tick by customServerAiStep. She idles in PLAYING until tickGaze sees a
 * player look at her long enough. She then fights in BATTLE, picking weighted skills until her
 * health reaches the phase-one floor. CURLING and PROTECT follow, where spawned shadows strike her
 * until either a timer runs out (RISING, then a phase-three BATTLE) or her health reaches 1
 * (FAILING, which schedules a respawn at her home and discards her). The damage overrides at the
 * end clamp health and set immunity so that damage drives these transitions, and a killing blow in
 * phase three leads to DYING and the rewards. A mob bound to a mirror owner skips all of this and
 * runs tickMinion, which casts one rock skill and is never saved; save and load restore the state
 * and rebuild the synced animation.
 */
package com.daldatia.entity.girl44;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorSummonManager;
import com.daldatia.entity.mirror.MirrorSummoned;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * A boss that plays alone until a player holds her gaze long enough.
 * Phases: a battle, then a curled-up defence against her shadows on a timer,
 * then a final battle. Server-authoritative; defeat grants the advancement
 * and drops the doll (and sometimes the music disc).
 */
public class Girl44Entity extends Mob implements BossMusicSource, MirrorSummoned {
    /**
     * Constants are stored by ordinal in DATA_STATE and in save data, so reordering or inserting
     * constants changes what existing saved and synced values mean.
     */
    public enum State {
        /** Lonely play — ignores players until one holds her gaze. */
        PLAYING,
        /** Just noticed a gaze — freeze, then hunt. */
        NOTICING,
        /** Fighting (phases one and three). */
        BATTLE,
        /** Phase-two health reached — curl up. */
        CURLING,
        /** Curled up while shadows attack her; ends when the timer runs out. */
        PROTECT,
        /** Defence survived — rise and execute the shadows. */
        RISING,
        /** Defence failed — vanish and respawn at home. */
        FAILING,
        /** Final death pose, then rewards drop. */
        DYING;

        /**
         * Out-of-range ids, such as -1 or an ordinal past the last constant, fall back to PLAYING
         * instead of throwing; with eight constants, byId(8) returns PLAYING.
         */
        static State byId(int id) {
            State[] v = values();
            return id >= 0 && id < v.length ? v[id] : PLAYING;
        }
    }

    // ---- synced state used by model/renderer ----
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(Girl44Entity.class, EntityDataSerializers.INT);
    /**
     * Holds a Girl44Anim ordinal, or -1 after clearAnim to mean no clip is playing.
     */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(Girl44Entity.class, EntityDataSerializers.INT);
    /**
     * Game time at which the current clip started; getAnimTime subtracts it so the client can time
     * the clip without ticking it itself.
     */
    private static final EntityDataAccessor<Long> DATA_ANIM_START =
            SynchedEntityData.defineId(Girl44Entity.class, EntityDataSerializers.LONG);
    /** Boss-music bus: players the music is active for. */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            SynchedEntityData.defineId(Girl44Entity.class, EntityDataSerializers.STRING);

    /**
     * Health bar; its name is taken from the display name here and refreshed in setCustomName and
     * after loading.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            getDisplayName(), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);

    // ---- server-only state ----
    private int stateTicks;
    /**
     * 1 or 3 while fighting and 2 during the curl and defence; startPhase2 sets 2, tickRising sets
     * 3, and loading clamps the saved value to 1..3.
     */
    private int phase = 1;
    /**
     * Counts ticks spent in PROTECT; it is compared with the configured survive time and also
     * drains the timer bar.
     */
    private int protectTicks;
    /**
     * Set once the defence reaches an outcome; it stops tickProtect and lifts the shadow-only
     * immunity. beginProtect and the phase-three start reset it.
     */
    private boolean resolved;
    /**
     * Shadows she spawned; pruned once a second during the defence and emptied when they are
     * executed or discarded.
     */
    private final List<UUID> shadows = new ArrayList<>();
    /** Defence "survive N seconds" progress bar, shown while she is curled. */
    private final ServerBossEvent timerEvent = new ServerBossEvent(
            Component.translatable("bossbar.daldatia.girl44.timer"),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);

    /** Spot she respawns at when the defence fails. */
    private double homeX, homeY, homeZ;
    /**
     * The home is recorded on the first server tick, or restored on load only when HomeX was
     * saved.
     */
    private boolean hasHome;

    // ---- lonely-play gaze (server-only) ----
    private UUID gazer;
    /**
     * Grows in steps of 2 because tickGaze runs only on even ticks; it resets whenever the tracked
     * gazer looks away.
     */
    private int gazeTicks;
    /** Players who held her gaze — rewarded on defeat. */
    private final Set<UUID> participants = new HashSet<>();

    /**
     * Grants no experience on death and marks the mob as persistent so it does not despawn.
     */
    public Girl44Entity(EntityType<? extends Girl44Entity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        this.setPersistenceRequired();
    }

    /**
     * Defaults only: onAddedToLevel overwrites MAX_HEALTH and ATTACK_DAMAGE with config values on
     * the server.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 400.0)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void registerGoals() {
        // The only goal; it makes her rise in liquids. Every other movement is started or stopped
        // by the state code.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Behaviour runs entirely from customServerAiStep (state-dependent).
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // A fresh entity starts in PLAYING with the lonely-play clip, an anim start of 0 and no
        // music listeners.
        builder.define(DATA_STATE, State.PLAYING.ordinal());
        builder.define(DATA_ANIM, Girl44Anim.LONELY_PLAY.ordinal());
        builder.define(DATA_ANIM_START, 0L);
        builder.define(DATA_MUSIC_PLAYERS, "");
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!level().isClientSide) {
            // Apply live config so a config edit takes effect on reload.
            boolean full = getHealth() >= getMaxHealth();
            getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.GIRL44_MAX_HEALTH.get());
            getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.GIRL44_ATTACK_DAMAGE.get());
            if (full) {
                setHealth(getMaxHealth());
            }
        }
    }

    // ======================================================= synced getters

    public State getState() {
        // Reads the synced integer, so the same call gives the state on both client and server.
        return State.byId(this.entityData.get(DATA_STATE));
    }

    private void setState(State state) {
        this.entityData.set(DATA_STATE, state.ordinal());
        // Resetting the counter makes each timed state count from its own entry; the next tick's
        // increment makes it 1.
        this.stateTicks = 0;
    }

    public int getAnimId() {
        // Returns -1 when no clip is active.
        return this.entityData.get(DATA_ANIM);
    }

    /** Ticks since the current animation started. */
    public float getAnimTime(float partialTick) {
        // Example: a clip started at game time 1000, read at 1010 with partialTick 0.5, gives
        // 10.5.
        return level().getGameTime() - this.entityData.get(DATA_ANIM_START) + partialTick;
    }

    private void playAnim(Girl44Anim anim) {
        this.entityData.set(DATA_ANIM, anim.ordinal());
        // Stamping the current game time tells the client to start the clip from its beginning,
        // even when the same clip plays again.
        this.entityData.set(DATA_ANIM_START, level().getGameTime());
    }

    private void clearAnim() {
        // The start tick is left unchanged, since it means nothing once the id is -1.
        this.entityData.set(DATA_ANIM, -1);
    }

    /** Single boss track while she is engaged. */
    public int getMusicTrack() {
        // Returns 1 only for a living, non-minion boss that has left PLAYING; tickBarAndMusic
        // treats 0 as the cue to clear the music listener string.
        return isAlive() && mirrorOwner == null && getState() != State.PLAYING ? 1 : 0;
    }

    @Override
    public String getMusicPlayers() {
        // Recomputed by BossMusicEngagement every 10 ticks in tickBarAndMusic, and emptied when
        // the track is 0.
        return this.entityData.get(DATA_MUSIC_PLAYERS);
    }

    // =========================================================== server tick

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Client-side calls stop here; all state changes are made on the server and reach the
        // client through the synced fields.
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        // Mirror minions skip the state machine, the home, the bars and the music entirely.
        if (mirrorOwner != null) {
            tickMinion(level);
            return;
        }
        // Incremented before the switch, so a state entered last tick reads 1 here; NOTICING, for
        // example, ends on the tick stateTicks reaches the NOTICE clip length.
        stateTicks++;
        // The home is where she stands on her first server tick, not where she is when a defence
        // fails, so a failed defence sends her back to her starting spot.
        if (!hasHome) {
            hasHome = true;
            homeX = getX();
            homeY = getY();
            homeZ = getZ();
        }
        switch (getState()) {
            case PLAYING -> {
                // Every non-moving state calls freeze each tick, so navigation and horizontal
                // drift cannot build up while a clip plays.
                freeze();
                tickGaze(level);
            }
            case NOTICING -> {
                freeze();
                // Faces the player picked in notice, who is also her first battle target.
                LivingTarget.face(this);
                if (stateTicks >= Girl44Anim.NOTICE.ticks()) {
                    setState(State.BATTLE);
                    clearAnim();
                }
            }
            case BATTLE -> tickBattle(level);
            case CURLING -> {
                freeze();
                // Waits for the whole curl clip, then starts the defence and its first shadow
                // wave.
                if (stateTicks >= Girl44Anim.PHASE2_CURL.ticks()) {
                    beginProtect(level);
                }
            }
            case PROTECT -> tickProtect(level);
            case RISING -> tickRising(level);
            case FAILING -> tickFailing(level);
            case DYING -> tickDying(level);
        }
        // Runs after the state logic on every non-minion tick, so a state change made this tick
        // shows up in the bars at once.
        tickBarAndMusic(level);
    }

    // ===================================================== phase 1: battle

    /** Keep the current target while it is valid, otherwise take the nearest player. */
    private LivingEntity pickTarget(ServerLevel level) {
        // A current target is kept out to 64 blocks, but a new one must be within 48. This gap
        // lets her keep chasing a fleeing player without dropping and reacquiring them.
        LivingEntity t = getTarget();
        if (t != null && t.isAlive() && t.level() == level
                && distanceToSqr(t) < 64.0 * 64.0
                && !(t instanceof Player p && (p.isCreative() || p.isSpectator()))) {
            return t;
        }
        // The selector already skips creative and spectator players; the next check repeats that
        // test on the result.
        Player nearest = level.getNearestPlayer(getX(), getY(), getZ(), 48.0,
                EntitySelector.NO_CREATIVE_OR_SPECTATOR);
        if (nearest != null && !nearest.isCreative() && !nearest.isSpectator()) {
            setTarget(nearest);
            return nearest;
        }
        // Clearing the target also matters for isValidVictim, which lets her hit non-player mobs
        // only while they are her target.
        setTarget(null);
        return null;
    }

    private void faceToward(Entity target, float maxTurn) {
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        // atan2 measures from +X, and subtracting 90 turns it into the game's yaw, where 0 faces
        // +Z. A target straight along +Z gives atan2 = 90 and a wanted yaw of 0.
        float want = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        // Turns at most maxTurn degrees per call; passing 360 snaps straight to the target.
        float yaw = Mth.approachDegrees(getYRot(), want, maxTurn);
        setYRot(yaw);
        yBodyRot = yaw;
        // Body and head are set along with the yaw so the model and the cone checks, which read
        // getYRot, agree on her facing.
        yHeadRot = yaw;
    }

    private void tickBattle(ServerLevel level) {
        // The floor check comes first, so the tick health reaches the floor switches to phase two
        // before any skill logic runs.
        if (phase == 1 && reachedPhase2Health()) {
            startPhase2(level);
            return;
        }
        if (phase == 3) {
            tickDarkness(level);
        }
        LivingEntity target = pickTarget(level);
        // Cooldowns and the damage tally tick down even during a skill. recentDamage loses 0.5 per
        // tick, so 30 damage taken drains fully in 60 ticks.
        cdUlt = Math.max(0, cdUlt - 1);
        cdFriend = Math.max(0, cdFriend - 1);
        cdScissors = Math.max(0, cdScissors - 1);
        cdRock = Math.max(0, cdRock - 1);
        cdPaper = Math.max(0, cdPaper - 1);
        cdGuard = Math.max(0, cdGuard - 1);
        recentDamage = Math.max(0.0f, recentDamage - 0.5f);
        // Queued debris keeps counting down while she is busy with another skill, so it falls on
        // time.
        tickDebris(level);
        if (gap > 0) {
            gap--;
        }
        // Prunes dead or unloaded dolls once a second; liveDolls still checks each entry itself
        // between prunes.
        if (tickCount % 20 == 0) {
            dolls.removeIf(id -> {
                Entity e = level.getEntity(id);
                return !(e instanceof Girl44DollEntity d) || !d.isAlive();
            });
        }
        // An active skill takes the whole tick: no movement and no new choice until tickSkill
        // reports the skill finished.
        if (skill != 0) {
            skillTicks++;
            if (tickSkill(level, target)) {
                endSkill();
            }
            return;
        }
        // With no target she stands still, and no skill can start.
        if (target == null) {
            getNavigation().stop();
            return;
        }
        getLookControl().setLookAt(target, 30.0F, 30.0F);
        // A full 3D distance, so height differences count toward the melee and paper ranges.
        double dist = Math.sqrt(distanceToSqr(target));
        // Phase 3 opens with the ultimate.
        if (phase == 3 && !ultUsed) {
            // The flag makes the opening ultimate happen once per phase-three entry; tickRising
            // clears it again.
            ultUsed = true;
            beginSkill(SK_ULT);
            return;
        }
        // Guard after taking heavy damage recently.
        if (cdGuard <= 0 && recentDamage >= DecayConfig.GIRL44_GUARD_TRIGGER_DAMAGE.get()
                && random.nextFloat() < 0.7f) {
            beginSkill(SK_GUARD);
            return;
        }
        // chooseSkill may return SK_NONE when nothing is ready; she then falls through and walks
        // toward the target.
        if (gap <= 0) {
            int next = chooseSkill(dist);
            if (next != SK_NONE) {
                beginSkill(next);
                return;
            }
        }
        // Walks in to 2.4 blocks at 1.3 times speed and stops there.
        if (dist > 2.4) {
            getNavigation().moveTo(target, 1.3);
        } else {
            getNavigation().stop();
        }
    }

    // ------------------------------------------------------------- skills

    private static final int SK_NONE = 0;
    /**
     * Skill ids are plain integers held in skill; 0 means no skill is running, and the skill
     * checks compare against it.
     */
    private static final int SK_PLAY = 1;
    private static final int SK_FRIEND = 2;
    private static final int SK_SCISSORS = 3;
    private static final int SK_ROCK = 4;
    private static final int SK_PAPER = 5;
    private static final int SK_GUARD = 6;
    private static final int SK_ULT = 7;

    private int skill = SK_NONE;
    private int skillTicks;
    /** Pause between moves. */
    private int gap = 30;
    /**
     * Opening cooldowns in ticks before each skill's first use; endSkill replaces them with the
     * configured values.
     */
    private int cdFriend = 60;
    private int cdScissors = 100;
    private int cdRock = 160;
    private int cdPaper = 120;
    private int cdGuard = 200;
    private int cdUlt = 600;
    /**
     * Set when phase three opens with the ultimate, and cleared when a new phase three starts.
     */
    private boolean ultUsed;
    /**
     * Victims already hit by the current ultimate's dash; cleared at the start and the end of each
     * ultimate.
     */
    private final Set<UUID> ultHit = new HashSet<>();
    /**
     * Players who received Darkness from her. Only these have it refreshed or removed, so Darkness
     * from other sources is left alone.
     */
    private final Set<UUID> darkened = new HashSet<>();
    /**
     * True between GUARD_START_TICK and GUARD_END_TICK; isInvulnerableTo and hurt both block
     * damage while it is set.
     */
    private boolean guarding;
    /**
     * Health actually lost recently; it triggers the guard and decays 0.5 per tick in battle.
     */
    private float recentDamage;
    /**
     * Each entry is {x, y, z, ticks until impact}; tickDebris counts the fourth value down in
     * place.
     */
    private final List<double[]> pendingDebris = new ArrayList<>();
    /**
     * Dolls she summoned, used for the live-doll cap and for cleanup.
     */
    private final List<UUID> dolls = new ArrayList<>();

    // Mirror minion: casts RPS-rock once after a short delay, then is done.
    private static final int MINION_SPAWN_DELAY = 24;
    /**
     * A minion older than this many ticks is discarded whatever it is doing.
     */
    private static final int MINION_MAX_AGE = 324;

    /**
     * Non-null means minion mode; this field switches the tick path, the immunity, the bar, the
     * music and saving.
     */
    private UUID mirrorOwner;
    private UUID minionTarget;
    // Lifecycle / minion state.
    private int minionAge;
    /**
     * Ensures a minion begins exactly one rock cast.
     */
    private boolean minionStarted;
    /**
     * Set once the minion's skill ends or it finds no target; isMinionDone also waits for its
     * debris.
     */
    private boolean minionSkillDone;

    /**
     * Stopping navigation here keeps her from sliding into a skill still walking toward the last
     * path target.
     */
    private void beginSkill(int id) {
        this.skill = id;
        this.skillTicks = 0;
        getNavigation().stop();
        switch (id) {
            case SK_PLAY -> playAnim(Girl44Anim.DOLL_SWING);
            case SK_FRIEND -> playAnim(Girl44Anim.DOLL_THROW);
            case SK_SCISSORS -> playAnim(Girl44Anim.RPS_SCISSORS);
            case SK_ROCK -> playAnim(Girl44Anim.RPS_ROCK);
            case SK_PAPER -> playAnim(Girl44Anim.RPS_PAPER);
            case SK_GUARD -> {
                playAnim(Girl44Anim.DOLL_GUARD);
                // Zeroing the tally keeps the guard from retriggering right after it ends.
                recentDamage = 0.0f;
            }
            case SK_ULT -> {
                playAnim(Girl44Anim.ULT_VANISH);
                ultHit.clear();
            }
            default -> {
            }
        }
    }

    private void endSkill() {
        // Only the skill that just ended gets its cooldown. SK_PLAY has none, so it is always a
        // candidate in melee range.
        switch (skill) {
            case SK_FRIEND -> cdFriend = DecayConfig.GIRL44_DOLL_COOLDOWN.get();
            case SK_SCISSORS -> cdScissors = DecayConfig.GIRL44_SCISSORS_COOLDOWN.get();
            case SK_ROCK -> cdRock = DecayConfig.GIRL44_ROCK_COOLDOWN.get();
            case SK_PAPER -> cdPaper = DecayConfig.GIRL44_PAPER_COOLDOWN.get();
            case SK_GUARD -> cdGuard = DecayConfig.GIRL44_GUARD_COOLDOWN.get();
            case SK_ULT -> cdUlt = DecayConfig.GIRL44_ULT_COOLDOWN.get();
            default -> {
            }
        }
        // Guard, invisibility and dash hits are reset here as well, since a skill may end before
        // its own code clears them.
        guarding = false;
        this.setInvisible(false);
        ultHit.clear();
        skill = SK_NONE;
        skillTicks = 0;
        // The pause before the next skill is 20 + 0..24, so 20 to 44 ticks.
        gap = 20 + random.nextInt(25);
        clearAnim();
    }

    /** Ticks of swing hits the scissor combo resolves at (offsets from its start). */
    private static final int[] SCISSOR_HITS = {14, 20, 26, 32, 43};

    /**
     * Ranges are in blocks and half-angles in degrees, both measured from her facing.
     */
    private static final double PLAY_RANGE = 3.4;
    private static final double PLAY_HALF_ANGLE = 60.0;
    private static final double SCISSOR_RANGE = 4.4;
    private static final double SCISSOR_HALF_ANGLE = 70.0;
    /**
     * Timings are in ticks from skill start, except ULT_DASH_START, ULT_DASH_END and
     * ULT_SLASH_TICK, which count from the end of the vanish part.
     */
    private static final int ROCK_CAST_TICK = 12;
    private static final int PAPER_HIT_TICK = 18;
    private static final int GUARD_START_TICK = 4;
    private static final int GUARD_END_TICK = 40;
    /**
     * Length of the ultimate's first part; tickUlt switches to the dash part when skillTicks
     * reaches it.
     */
    private static final int ULT_VANISH_TICKS = 40;
    private static final int ULT_BLIND_TICK = 20;
    private static final int ULT_HIDE_TICK = 28;
    private static final int ULT_DASH_START = 14;
    private static final int ULT_DASH_END = 20;
    private static final int ULT_SLASH_TICK = 28;
    private static final double ULT_DASH_STEP = 2.0;

    /**
     * Both fire 13 ticks in; before that she keeps turning toward the target.
     */
    private static final int PLAY_HIT_TICK = 13;
    private static final int FRIEND_SPAWN_TICK = 13;

    /**
     * Players within this many blocks receive the phase-three Darkness.
     */
    private static final double DARK_RADIUS = 48.0;

    /**
     * Counts only tracked dolls that are loaded and alive, so a doll in an unloaded chunk does not
     * count toward the cap.
     */
    private int liveDolls() {
        int n = 0;
        if (level() instanceof ServerLevel level) {
            for (UUID id : dolls) {
                if (level.getEntity(id) instanceof Girl44DollEntity d && d.isAlive()) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Weighted random choice among ready skills. In melee with everything ready and no ultimate,
     * the weights 45, 35, 12, 22, 14, 8 total 136: a roll of 0..44 gives PLAY, 45..79 SCISSORS,
     * 80..91 FRIEND, 92..113 PAPER, 114..127 ROCK and 128..135 GUARD.
     */
    private int chooseSkill(double dist) {
        // At most seven candidates are added (six melee plus the ultimate), so nine slots are
        // enough.
        int[] ids = new int[9];
        int[] weights = new int[9];
        int n = 0;
        boolean canFriend = cdFriend <= 0
                && liveDolls() < DecayConfig.GIRL44_DOLL_MAX.get();
        if (dist <= MELEE_START) {
            ids[n] = SK_PLAY;
            weights[n++] = 45;
            if (cdScissors <= 0) {
                ids[n] = SK_SCISSORS;
                weights[n++] = 35;
            }
            if (canFriend) {
                ids[n] = SK_FRIEND;
                weights[n++] = 12;
            }
            if (cdPaper <= 0) {
                ids[n] = SK_PAPER;
                weights[n++] = 22;
            }
            if (cdRock <= 0) {
                ids[n] = SK_ROCK;
                weights[n++] = 14;
            }
            if (cdGuard <= 0) {
                ids[n] = SK_GUARD;
                weights[n++] = 8;
            }
        } else {
            // Out of melee range only FRIEND, ROCK and PAPER are considered, and PAPER only within
            // PAPER_RANGE.
            if (canFriend) {
                ids[n] = SK_FRIEND;
                weights[n++] = 35;
            }
            if (cdRock <= 0) {
                ids[n] = SK_ROCK;
                weights[n++] = 35;
            }
            if (cdPaper <= 0 && dist <= PAPER_RANGE) {
                ids[n] = SK_PAPER;
                weights[n++] = 25;
            }
        }
        // The ultimate can recur in phase three at a low weight once its configured cooldown has
        // passed.
        if (phase == 3 && cdUlt <= 0) {
            ids[n] = SK_ULT;
            weights[n++] = 6;
        }
        int total = 0;
        for (int i = 0; i < n; i++) {
            total += weights[i];
        }
        // No ready candidate gives SK_NONE, and tickBattle then walks toward the target.
        if (total <= 0) {
            return SK_NONE;
        }
        int roll = random.nextInt(total);
        for (int i = 0; i < n; i++) {
            roll -= weights[i];
            if (roll < 0) {
                return ids[i];
            }
        }
        return SK_NONE;
    }

    /** Drives the active skill one tick; true when it finished. */
    private boolean tickSkill(ServerLevel level, LivingEntity target) {
        freeze();
        int t = skillTicks;
        switch (skill) {
            case SK_PLAY -> {
                if (t < PLAY_HIT_TICK && target != null) {
                    faceToward(target, 25.0F);
                }
                if (t == PLAY_HIT_TICK) {
                    coneHit(level, PLAY_RANGE, PLAY_HALF_ANGLE, false);
                }
                // The clip length, not the hit tick, decides when the skill ends, so she stays
                // locked in place for the whole swing.
                return t >= Girl44Anim.DOLL_SWING.ticks();
            }
            case SK_FRIEND -> {
                if (t < FRIEND_SPAWN_TICK && target != null) {
                    faceToward(target, 25.0F);
                }
                if (t == FRIEND_SPAWN_TICK) {
                    summonDoll(level, target);
                }
                return t >= Girl44Anim.DOLL_THROW.ticks();
            }
            case SK_SCISSORS -> {
                // Turn quickly before the first cut, then only slowly through the combo.
                if (t < SCISSOR_HITS[0] && target != null) {
                    faceToward(target, 30.0F);
                } else if (t < SCISSOR_HITS[SCISSOR_HITS.length - 1] && target != null) {
                    faceToward(target, 6.0F);
                }
                // Every tick in SCISSOR_HITS triggers a full cone check, so a target can be hit up
                // to five times in one combo.
                for (int hitTick : SCISSOR_HITS) {
                    if (t == hitTick) {
                        coneHit(level, SCISSOR_RANGE, SCISSOR_HALF_ANGLE, true);
                    }
                }
                return t >= Girl44Anim.RPS_SCISSORS.ticks();
            }
            case SK_ROCK -> {
                if (t < ROCK_CAST_TICK && target != null) {
                    faceToward(target, 25.0F);
                }
                if (t == ROCK_CAST_TICK) {
                    castRock(level, target);
                }
                return t >= Girl44Anim.RPS_ROCK.ticks();
            }
            case SK_PAPER -> {
                if (t < PAPER_HIT_TICK && target != null) {
                    faceToward(target, 25.0F);
                }
                if (t == PAPER_HIT_TICK) {
                    paperBurst(level);
                }
                return t >= Girl44Anim.RPS_PAPER.ticks();
            }
            // She keeps turning slowly through the guard so blocked hits stay in front of her.
            case SK_GUARD -> {
                if (target != null) {
                    faceToward(target, 15.0F);
                }
                if (t == GUARD_START_TICK) {
                    guarding = true;
                    level.playSound(null, getX(), getY(), getZ(), SoundEvents.SHIELD_BLOCK,
                            SoundSource.HOSTILE, 1.0f, 1.4f);
                }
                // Particles every 6 ticks show while damage is blocked.
                if (guarding && t % 6 == 0) {
                    level.sendParticles(ParticleTypes.ENCHANT, getX(), getY() + 1.2, getZ(),
                            6, 0.5, 0.6, 0.5, 0.3);
                }
                // The block ends at GUARD_END_TICK even if the clip runs longer, leaving a window
                // where she is still stationary but can be hurt again only after the skill ends.
                if (t >= GUARD_END_TICK) {
                    guarding = false;
                }
                return t >= Girl44Anim.DOLL_GUARD.ticks();
            }
            case SK_ULT -> {
                return tickUlt(level, target);
            }
            default -> {
                return true;
            }
        }
    }

    /**
     * The ultimate: blind the target, vanish, reappear behind the target,
     * then dash in slicing and finish with a scissor slash.
     */
    private boolean tickUlt(ServerLevel level, LivingEntity target) {
        // Timeline: blindness at 20, hide at 28, teleport behind at 40 (d 0), dash for d 14..19
        // (ticks 54..59), slash at d 28 (tick 68). The skill ends when d reaches the dash clip
        // length.
        int t = skillTicks;
        if (t < ULT_VANISH_TICKS) {
            // She tracks the target only for the first 16 ticks, so the target can move before she
            // vanishes.
            if (target != null && t < 16) {
                faceToward(target, 30.0F);
            }
            // Blindness is given only to players.
            if (t == ULT_BLIND_TICK && target instanceof Player) {
                target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS,
                        DecayConfig.GIRL44_ULT_BLIND_TICKS.get(), 0, false, true));
            }
            if (t == ULT_HIDE_TICK) {
                this.setInvisible(true);
                level.sendParticles(ParticleTypes.SMOKE, getX(), getY() + 1.0, getZ(),
                        20, 0.4, 0.9, 0.4, 0.03);
                level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDERMAN_TELEPORT,
                        SoundSource.HOSTILE, 1.0f, 0.5f);
            }
            return false;
        }
        int d = t - ULT_VANISH_TICKS;
        // playAnim resets the start tick here, so the client times the dash clip from the
        // teleport.
        if (d == 0) {
            if (target != null) {
                teleportBehind(level, target);
            }
            this.setInvisible(false);
            playAnim(Girl44Anim.ULT_DASH);
            level.sendParticles(ParticleTypes.SMOKE, getX(), getY() + 1.0, getZ(),
                    20, 0.4, 0.9, 0.4, 0.03);
        }
        if (d < ULT_DASH_START && target != null) {
            faceToward(target, 40.0F);
        }
        // Six dash ticks, each able to move her up to four sub-steps.
        if (d >= ULT_DASH_START && d < ULT_DASH_END && target != null) {
            dashStep(level, target);
        }
        if (d == ULT_SLASH_TICK) {
            coneHit(level, ULT_SLASH_RANGE, ULT_SLASH_HALF_ANGLE, true);
        }
        return d >= Girl44Anim.ULT_DASH.ticks();
    }

    /** Pick an open spot behind the target (wall-safe) and place her there. */
    private void teleportBehind(ServerLevel level, LivingEntity target) {
        // The target's facing is flattened to the horizontal and normalised. A look straight up or
        // down has no horizontal part, so +Z is used instead.
        Vec3 look = target.getLookAngle();
        double lx = look.x, lz = look.z;
        double len = Math.sqrt(lx * lx + lz * lz);
        if (len < 1.0E-3) {
            lx = 0.0;
            lz = 1.0;
            len = 1.0;
        }
        lx /= len;
        lz /= len;
        // Preferred angles from behind: straight, then drifting to the sides.
        double[] dists = {2.5, 2.0, 1.5};
        // Each angle rotates the behind vector (-lx, -lz). For a target facing +Z, angle 0 puts
        // her at (0, -2.5) and angle 180 puts her in front.
        double[] angles = {0, 60, -60, 120, -120, 180};
        // Tries 6 angles, 3 distances and 2 heights, 36 boxes in all, in order; the first
        // collision-free standing box wins.
        for (double a : angles) {
            double rad = Math.toRadians(a);
            double bx = -lx * Math.cos(rad) + lz * Math.sin(rad);
            double bz = -lz * Math.cos(rad) - lx * Math.sin(rad);
            for (double dist : dists) {
                for (double dy : new double[]{0.0, 1.0}) {
                    double x = target.getX() + bx * dist;
                    double y = target.getY() + dy;
                    double z = target.getZ() + bz * dist;
                    AABB box = getDimensions(Pose.STANDING)
                            .makeBoundingBox(x, y, z);
                    if (level.noCollision(this, box)) {
                        // Placed with her old yaw and then snapped to face the target, so she
                        // arrives already facing it.
                        moveTo(x, y, z, getYRot(), 0.0f);
                        faceToward(target, 360.0F);
                        getNavigation().stop();
                        return;
                    }
                }
            }
        }
        // No open spot: stay in place and turn to face the target.
        faceToward(target, 360.0F);
    }

    private static final double ULT_SLASH_RANGE = 3.8;
    private static final double ULT_SLASH_HALF_ANGLE = 90.0;

    /** Dash toward the target, slicing everything she touches once. */
    private void dashStep(ServerLevel level, LivingEntity target) {
        for (int i = 0; i < 4; i++) {
            double dx = target.getX() - getX();
            double dz = target.getZ() - getZ();
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len > 1.3) {
                // Capping the step at len - 1.0 keeps her from ending closer than one block to the
                // target.
                double step = Math.min(0.5, len - 1.0);
                AABB moved = getBoundingBox().move(dx / len * step, 0, dz / len * step);
                if (level.noCollision(this, moved)) {
                    setPos(getX() + dx / len * step, getY(), getZ() + dz / len * step);
                }
            }
            faceToward(target, 360.0F);
            // Body-contact slash, once per victim.
            for (LivingEntity v : level.getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(0.9, 0.2, 0.9), this::isValidVictim)) {
                if (ultHit.add(v.getUUID())) {
                    scissorHit(v);
                }
            }
        }
        level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.0, getZ(),
                4, 0.3, 0.5, 0.3, 0.1);
    }

    /** Phase-3 aura: Darkness in a wide radius, refreshed every second. */
    private void tickDarkness(ServerLevel level) {
        // Runs once a second. Darkness lasts 200 ticks and is refreshed when below 100, but only
        // for players she darkened herself. A player who already has Darkness from elsewhere is
        // neither overwritten nor tracked.
        if (tickCount % 20 != 0) {
            return;
        }
        for (ServerPlayer p : level.players()) {
            boolean in = p.isAlive() && !p.isSpectator()
                    && p.distanceTo(this) <= DARK_RADIUS;
            MobEffectInstance cur = p.getEffect(MobEffects.DARKNESS);
            if (in) {
                if (cur == null || (darkened.contains(p.getUUID()) && cur.getDuration() < 100)) {
                    // A 10-second, level-0 effect that is not ambient and shows no particles but
                    // keeps its icon.
                    p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 200, 0, false, false, true));
                    darkened.add(p.getUUID());
                }
            } else if (darkened.remove(p.getUUID())) {
                p.removeEffect(MobEffects.DARKNESS);
            }
        }
    }

    /**
     * Players are looked up through the server's player list, so a tracked player in another
     * dimension is also cleared; offline players are skipped, and the set is emptied either way.
     */
    private void clearDarkness() {
        if (level() instanceof ServerLevel level && !darkened.isEmpty()) {
            for (UUID id : darkened) {
                ServerPlayer p = level.getServer().getPlayerList().getPlayer(id);
                if (p != null) {
                    p.removeEffect(MobEffects.DARKNESS);
                }
            }
        }
        darkened.clear();
    }

    /** Death sequence: stop everything, clean up her summons and play the final pose. */
    private void startDeath(ServerLevel level) {
        // Repeated killing blows during the death pose are ignored, so the pose and cleanup run
        // only once.
        if (getState() == State.DYING) {
            return;
        }
        skill = SK_NONE;
        skillTicks = 0;
        guarding = false;
        this.setInvisible(false);
        // Queued debris, dolls, shadows and Darkness are all cleared so nothing keeps attacking
        // through the death pose.
        pendingDebris.clear();
        discardDolls();
        discardShadows(level);
        clearDarkness();
        setTarget(null);
        getNavigation().stop();
        setState(State.DYING);
        playAnim(Girl44Anim.BOSS_END);
    }

    /**
     * Holds still for the whole BOSS_END clip, then gives the rewards once and discards; discard
     * goes through remove below, which clears the bars.
     */
    private void tickDying(ServerLevel level) {
        freeze();
        if (stateTicks >= Girl44Anim.BOSS_END.ticks()) {
            grantRewards(level);
            level.sendParticles(ParticleTypes.POOF, getX(), getY() + 1.0, getZ(),
                    24, 0.4, 0.9, 0.4, 0.03);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 1.0, getZ(),
                    12, 0.5, 0.9, 0.5, 0.0);
            discard();
        }
    }

    // ------------------------------------------------------------ rewards

    /** Grant the advancement to participants and nearby players, then drop the loot. */
    private void grantRewards(ServerLevel level) {
        // Receivers are every participant who is online, wherever they stand, plus living survival
        // players within 64 blocks. Using a set makes a player who is both get one award.
        Set<UUID> receivers = new HashSet<>(participants);
        for (ServerPlayer p : level.players()) {
            if (p.isAlive() && !p.isCreative() && !p.isSpectator()
                    && p.distanceTo(this) <= 64.0) {
                receivers.add(p.getUUID());
            }
        }
        for (UUID id : receivers) {
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(id);
            if (p != null) {
                LionheartRewards.award(p, "just_like_playing", "girl44_defeated");
            }
        }
        // Loot drops once, not per player.
        dropReward(level, new ItemStack(ModItems.DOLL_44TH.get()));
        // The configured chance is compared with a roll in [0, 1), so 0.25 drops the disc a
        // quarter of the time.
        if (random.nextDouble() < DecayConfig.GIRL44_DISC_CHANCE.get()) {
            dropReward(level, new ItemStack(ModItems.MUSIC_DISC_GIRL44.get()));
        }
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.PLAYER_LEVELUP,
                SoundSource.HOSTILE, 1.0f, 0.9f);
    }

    /**
     * Spawns half a block up with a small random sideways push of at most 0.1 each way and an
     * upward 0.3, and makes the item glow.
     */
    private void dropReward(ServerLevel level, ItemStack stack) {
        ItemEntity item = new ItemEntity(level, getX(), getY() + 0.5, getZ(), stack);
        item.setDeltaMovement((random.nextDouble() - 0.5) * 0.2, 0.3,
                (random.nextDouble() - 0.5) * 0.2);
        item.setDefaultPickUpDelay();
        item.setGlowingTag(true);
        level.addFreshEntity(item);
    }

    // ------------------------------------------------------------- attacks

    /** Queue debris drops on the target and on spots spread around it. */
    private void castRock(ServerLevel level, LivingEntity target) {
        // The first spot always lands on the target's own position, without a ground check. Extra
        // spots fall on a ring 2.5 to 9.5 blocks out, at least 1.4 times the debris radius from
        // every earlier spot, and need a solid block below and air at target height. Attempts are
        // capped at eight per wanted spot, so with a count of 5, 40 tries may still give fewer
        // spots.
        if (target == null) {
            return;
        }
        int count = DecayConfig.GIRL44_DEBRIS_COUNT.get();
        int warn = DecayConfig.GIRL44_DEBRIS_WARN_TICKS.get();
        double minGap = DecayConfig.GIRL44_DEBRIS_RADIUS.get() * 1.4;
        List<double[]> spots = new ArrayList<>();
        spots.add(new double[]{target.getX(), target.getY(), target.getZ()});
        // Extra spots only on solid ground with open air above.
        int tries = 0;
        while (spots.size() < count && tries++ < count * 8) {
            double a = random.nextDouble() * Math.PI * 2;
            double d = 2.5 + random.nextDouble() * 7.0;
            double x = target.getX() + Math.cos(a) * d;
            double z = target.getZ() + Math.sin(a) * d;
            boolean far = true;
            for (double[] o : spots) {
                if (Math.hypot(o[0] - x, o[2] - z) < minGap) {
                    far = false;
                    break;
                }
            }
            BlockPos p = BlockPos.containing(x, target.getY(), z);
            if (far && level.getBlockState(p.below()).isSolid()
                    && level.getBlockState(p).isAir()) {
                spots.add(new double[]{x, target.getY(), z});
            }
        }
        for (double[] sp : spots) {
            // Each spot gets the full warning time as its countdown in the fourth slot.
            pendingDebris.add(new double[]{sp[0], sp[1], sp[2], warn});
        }
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.ANVIL_LAND,
                SoundSource.HOSTILE, 0.6f, 0.6f);
    }

    /**
     * Each tick takes one from every countdown and, every fourth tick, draws a ring of 12 red dust
     * particles at the impact radius. When a countdown reaches 0 the debris entity spawns and the
     * entry is removed through the iterator, which avoids a ConcurrentModificationException.
     */
    private void tickDebris(ServerLevel level) {
        if (pendingDebris.isEmpty()) {
            return;
        }
        double radius = DecayConfig.GIRL44_DEBRIS_RADIUS.get();
        Iterator<double[]> it = pendingDebris.iterator();
        while (it.hasNext()) {
            double[] d = it.next();
            d[3] -= 1.0;
            if (tickCount % 4 == 0) {
                for (int i = 0; i < 12; i++) {
                    double a = Math.PI * 2 * i / 12.0;
                    level.sendParticles(new DustParticleOptions(new Vector3f(1.0f, 0.25f, 0.2f), 1.0f),
                            d[0] + Math.cos(a) * radius, d[1] + 0.1, d[2] + Math.sin(a) * radius,
                            1, 0, 0, 0, 0);
                }
            }
            if (d[3] <= 0.0) {
                Girl44DebrisEntity.spawn(level, this, d[0], d[1], d[2], 14.0);
                it.remove();
            }
        }
    }

    /** RPS Paper: wide cone hit with strong knockback. */
    private void paperBurst(ServerLevel level) {
        double strength = DecayConfig.GIRL44_PAPER_KNOCKBACK.get();
        for (LivingEntity v : level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(PAPER_RANGE + 2.0, 2.0, PAPER_RANGE + 2.0), this::isValidVictim)) {
            if (Math.abs(v.getY() - getY()) <= 3.0 && inCone(v, PAPER_RANGE, PAPER_HALF_ANGLE)) {
                // Knockback 0 here because the paper applies its own, stronger push below.
                hit(v, M_PAPER, 0.0);
                double dx = v.getX() - getX();
                double dz = v.getZ() - getZ();
                double len = Math.sqrt(dx * dx + dz * dz);
                // A victim at her exact position has no direction away from her, so it is pushed
                // along her facing instead.
                if (len < 1.0E-3) {
                    dx = -Math.sin(Math.toRadians(getYRot()));
                    dz = Math.cos(Math.toRadians(getYRot()));
                    len = 1.0;
                }
                // A horizontal push of the configured strength away from her, plus 0.45 upward.
                v.setDeltaMovement(v.getDeltaMovement().add(dx / len * strength, 0.45, dz / len * strength));
                // Marks the velocity change so the server sends it to the client.
                v.hurtMarked = true;
            }
        }
        level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 1.3, getZ(),
                30, 1.6, 0.5, 1.6, 0.25);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_FLAP,
                SoundSource.HOSTILE, 1.5f, 0.9f);
    }

    private static final double PAPER_RANGE = 6.5;
    /**
     * Wider than a half-circle: cos(100 deg) is about -0.17, so victims slightly behind her are
     * hit too.
     */
    private static final double PAPER_HALF_ANGLE = 100.0;
    private static final double M_PAPER = 0.8;
    /**
     * At or under this distance the melee skill table is used; beyond it, only the ranged one.
     */
    private static final double MELEE_START = 4.2;

    /** Who her attacks may hit: survival players, or her current target. */
    boolean isValidVictim(LivingEntity e) {
        return e != this && e.isAlive() && !(e instanceof Girl44Entity)
                && !(e instanceof Girl44DollEntity)
                && (e instanceof Player p
                ? !p.isCreative() && !p.isSpectator()
                : e == getTarget());
    }

    /**
     * A horizontal test only: half the victim's width is subtracted from the distance, so wide
     * mobs are hit at the edge. The dot product of the direction to the victim with her facing
     * must reach cos(halfAngle); with 60 degrees the limit is 0.5, so a victim 45 degrees off
     * (0.707) is hit and one 70 degrees off (0.342) is not. A victim at her centre always counts.
     */
    private boolean inCone(LivingEntity v, double range, double halfAngleDeg) {
        double dx = v.getX() - getX();
        double dz = v.getZ() - getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz) - v.getBbWidth() * 0.5;
        if (horizontal > range) {
            return false;
        }
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-3) {
            return true;
        }
        Vec3 look = Vec3.directionFromRotation(0, getYRot());
        return (dx * look.x + dz * look.z) / len >= Math.cos(Math.toRadians(halfAngleDeg));
    }

    /**
     * Scissor swings use flat damage that ignores hurt cooldowns; the doll swing uses hit with a
     * multiplier of 1.0 and knockback 0.6. Victims more than 2.6 blocks above or below her are
     * skipped.
     */
    private void coneHit(ServerLevel level, double range, double halfAngle, boolean scissors) {
        Vec3 look = Vec3.directionFromRotation(0, getYRot());
        for (LivingEntity v : level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(range + 2.0, 2.0, range + 2.0), this::isValidVictim)) {
            if (Math.abs(v.getY() - getY()) > 2.6 || !inCone(v, range, halfAngle)) {
                continue;
            }
            if (scissors) {
                scissorHit(v);
            } else {
                hit(v, 1.0, 0.6);
            }
        }
        // The effect is drawn 1.5 or 1.8 blocks along her facing, at about chest height.
        double reach = scissors ? 1.8 : 1.5;
        level.sendParticles(scissors ? ParticleTypes.CRIT : ParticleTypes.SWEEP_ATTACK,
                getX() + look.x * reach, getY() + 1.2, getZ() + look.z * reach,
                scissors ? 6 : 1, 0.3, 0.3, 0.3, 0.1);
        level.playSound(null, getX(), getY(), getZ(),
                scissors ? SoundEvents.SHEEP_SHEAR : SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.0f, scissors ? 1.2f : 0.8f);
    }

    /** Attack damage times mult plus a share of the victim's max health. */
    boolean hit(LivingEntity victim, double mult, double knock) {
        if (!victim.isAlive() || victim.level().isClientSide) {
            return false;
        }
        double damage = getAttributeValue(Attributes.ATTACK_DAMAGE) * mult;
        float maxHealth = victim.getMaxHealth();
        // A zero, negative or non-finite max health adds no percentage part.
        if (Float.isFinite(maxHealth) && maxHealth > 0.0f) {
            damage += maxHealth * DecayConfig.GIRL44_HP_RATIO.get();
        }
        if (!Double.isFinite(damage) || damage <= 0.0) {
            return false;
        }
        if (!victim.hurt(damageSources().mobAttack(this), (float) damage)) {
            return false;
        }
        if (knock > 0.0) {
            // The direction points from the victim toward her, which knockback treats as the
            // attacker's side, so the victim is pushed away from her.
            victim.knockback(knock, getX() - victim.getX(), getZ() - victim.getZ());
        }
        return true;
    }

    /** Scissors: flat configured damage that ignores invulnerability frames. */
    private void scissorHit(LivingEntity victim) {
        if (!victim.isAlive() || victim.level().isClientSide) {
            return;
        }
        victim.invulnerableTime = 0;
        victim.hurt(damageSources().mobAttack(this),
                DecayConfig.GIRL44_SCISSOR_DAMAGE.get().floatValue());
    }

    // ----------------------------------------------------------- summons

    private void summonDoll(ServerLevel level, LivingEntity target) {
        // The configured cap is checked again here, since dolls may have appeared or died since
        // chooseSkill ran.
        if (liveDolls() >= DecayConfig.GIRL44_DOLL_MAX.get()) {
            return;
        }
        Vec3 look = Vec3.directionFromRotation(0, getYRot());
        Girl44DollEntity doll = ModEntities.GIRL44_DOLL.get().create(level);
        if (doll == null) {
            return;
        }
        // Place in front when clear, then to either side, then at her feet.
        double[][] offsets = {{1.8, 0.0}, {1.2, 1.2}, {1.2, -1.2}, {0.0, 0.0}};
        boolean placed = false;
        for (double[] o : offsets) {
            // Offsets are {forward, sideways} in her own frame, turned into world space with her
            // facing. {1.8, 0} is 1.8 blocks straight ahead.
            double x = getX() + look.x * o[0] - look.z * o[1];
            double z = getZ() + look.z * o[0] + look.x * o[1];
            doll.moveTo(x, getY(), z, getYRot() + 180.0f, 0.0f);
            // The first collision-free spot wins; if none is free, the doll is placed at her feet.
            if (level.noCollision(doll)) {
                placed = true;
                break;
            }
        }
        if (!placed) {
            doll.moveTo(getX(), getY(), getZ(), getYRot() + 180.0f, 0.0f);
        }
        // The owner is set before the doll enters the world, so it already knows its owner on its
        // first tick.
        doll.setOwner(getUUID());
        doll.finalizeSpawn(level, level.getCurrentDifficultyAt(doll.blockPosition()),
                MobSpawnType.MOB_SUMMONED, null);
        if (target != null) {
            doll.setTarget(target);
        }
        level.addFreshEntity(doll);
        dolls.add(doll.getUUID());
        level.playSound(null, doll.getX(), doll.getY(), doll.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.HOSTILE, 1.2f, 0.8f);
        level.sendParticles(ParticleTypes.POOF, doll.getX(), doll.getY() + 0.3, doll.getZ(),
                8, 0.3, 0.2, 0.3, 0.02);
    }

    /**
     * Only tracked dolls are removed; the list is emptied even when the level is not a server
     * level.
     */
    private void discardDolls() {
        if (level() instanceof ServerLevel level) {
            for (UUID id : dolls) {
                if (level.getEntity(id) instanceof Girl44DollEntity d) {
                    d.discard();
                }
            }
        }
        dolls.clear();
    }

    // ========================================================== noticing

    private void notice(Player player) {
        setTarget(player);
        // Only players who finished a gaze become participants; others get the reward only by
        // being near at the end.
        participants.add(player.getUUID());
        setState(State.NOTICING);
        playAnim(Girl44Anim.NOTICE);
    }

    /** True while she is curled in an unresolved defence phase. */
    public boolean isUnderProtection() {
        return getState() == State.PROTECT && !resolved;
    }

    // ===================================================== phase 2: curling

    private void startPhase2(ServerLevel level) {
        // Skill state, queued debris, dolls and target are dropped. In CURLING she is immune to
        // ordinary damage because isInvulnerableTo allows it only in BATTLE.
        phase = 2;
        skill = SK_NONE;
        skillTicks = 0;
        guarding = false;
        pendingDebris.clear();
        discardDolls();
        setTarget(null);
        getNavigation().stop();
        setState(State.CURLING);
        playAnim(Girl44Anim.PHASE2_CURL);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.ALLAY_HURT,
                SoundSource.HOSTILE, 1.5f, 0.6f);
    }

    /**
     * The initial wave is counted against the configured shadow cap like every later wave.
     */
    private void beginProtect(ServerLevel level) {
        setState(State.PROTECT);
        protectTicks = 0;
        resolved = false;
        playAnim(Girl44Anim.CURL_IDLE);
        spawnShadows(level, DecayConfig.GIRL44_SHADOW_INITIAL.get());
    }

    /**
     * The failure check comes before the timer, so if she reaches 1 HP on the tick the timer would
     * expire, the defence fails.
     */
    private void tickProtect(ServerLevel level) {
        freeze();
        if (resolved) {
            return;
        }
        // The shadows wore her down to 1 HP: the defence fails.
        if (getHealth() <= 1.01f) {
            resolved = true;
            setState(State.FAILING);
            playAnim(Girl44Anim.DEFENSE_FAIL);
            discardShadows(level);
            return;
        }
        protectTicks++;
        // Prunes dead or unloaded shadows once a second so liveShadows and the cap stay accurate.
        if (tickCount % 20 == 0) {
            shadows.removeIf(id -> {
                Entity e = level.getEntity(id);
                return !(e instanceof Girl44ShadowEntity sh) || !sh.isAlive();
            });
        }
        if (protectTicks >= DecayConfig.GIRL44_SURVIVE_TICKS.get()) {
            resolved = true;
            setState(State.RISING);
            playAnim(Girl44Anim.DEFENSE_SUCCESS);
            return;
        }
        // Waves come every interval of protectTicks; with an interval of 100, waves spawn at 100,
        // 200 and so on, each limited by the cap.
        if (protectTicks % DecayConfig.GIRL44_SHADOW_WAVE_INTERVAL.get() == 0) {
            spawnShadows(level, DecayConfig.GIRL44_SHADOW_WAVE.get());
        }
    }

    private void tickRising(ServerLevel level) {
        freeze();
        // Execute the shadows as she rises.
        if (stateTicks == 12) {
            executeShadows();
        }
        if (stateTicks >= Girl44Anim.DEFENSE_SUCCESS.ticks()) {
            // Catch any shadows left over, then start phase three.
            executeShadows();
            phase = 3;
            resolved = false;
            // Phase three starts from the configured pool, capped at max health; a config of 150
            // with max 400 gives 150.
            setHealth((float) Math.min(DecayConfig.GIRL44_PHASE3_HEALTH.get(), getMaxHealth()));
            recentDamage = 0.0f;
            // Resetting the cooldowns gives phase three a fixed opening, led by the forced
            // ultimate; only the later ultimate waits the full configured cooldown.
            gap = 40;
            cdFriend = 60;
            cdScissors = 60;
            cdRock = 120;
            cdPaper = 60;
            cdGuard = 200;
            cdUlt = DecayConfig.GIRL44_ULT_COOLDOWN.get();
            ultUsed = false;
            setState(State.BATTLE);
            clearAnim();
        }
    }

    /** Failed defence: schedule a respawn at home and vanish. */
    private void tickFailing(ServerLevel level) {
        freeze();
        if (stateTicks >= Girl44Anim.DEFENSE_FAIL.ticks()) {
            Girl44Respawns.schedule(level, homeX, homeY, homeZ);
            level.sendParticles(ParticleTypes.POOF, getX(), getY() + 1.0, getZ(),
                    20, 0.4, 0.8, 0.4, 0.03);
            discard();
        }
    }

    // ====================================================== minion mode

    /**
     * Keep the assigned target while valid, otherwise take the nearest valid one.
     */
    private LivingEntity resolveMinionTarget(ServerLevel level) {
        Player p = minionTarget == null ? null : level.getPlayerByUUID(minionTarget);
        if (p == null || !MirrorCombat.isValidTarget(this, p) || p.level() != level) {
            p = MirrorCombat.nearestTarget(level, this, 48.0);
            minionTarget = p == null ? null : p.getUUID();
        }
        setTarget(p);
        return p;
    }

    // ========================================================= mirror minion

    @Override
    public void bindToMirror(UUID owner, UUID target) {
        this.mirrorOwner = owner;
        this.minionTarget = target;
        this.setPersistenceRequired();
        setState(State.BATTLE);
        clearAnim();
    }

    @Override
    public boolean isMirrorMinion() {
        return mirrorOwner != null;
    }

    /**
     * Done only when the rock skill has ended, nothing is queued and no debris she owns is still
     * in the world within 48 blocks, so the owner does not dismiss her while her debris is still
     * falling.
     */
    @Override
    public boolean isMinionDone() {
        return minionSkillDone && pendingDebris.isEmpty() && !hasLiveDebris();
    }

    @Override
    public void dismissMinion() {
        discard();
    }

    /**
     * Minions are never written to disk even though they are marked persistent, so they do not
     * return after a reload.
     */
    @Override
    public boolean shouldBeSaved() {
        return mirrorOwner == null && super.shouldBeSaved();
    }

    /**
     * Checks debris entities within 48 blocks that report her as owner.
     */
    private boolean hasLiveDebris() {
        return !level().getEntitiesOfClass(Girl44DebrisEntity.class,
                getBoundingBox().inflate(48),
                d -> d.ownedBy(getUUID())).isEmpty();
    }

    /**
     * The minion is discarded once its owner no longer allows it or its age passes 324 ticks. It
     * ticks its debris, resolves a target and, after 24 ticks, begins one rock cast. With no
     * target it is marked done at once.
     */
    private void tickMinion(ServerLevel level) {
        if (!MirrorSummonManager.ownerAllows(level, mirrorOwner) || ++minionAge > MINION_MAX_AGE) {
            discard();
            return;
        }
        stateTicks++;
        tickDebris(level);
        LivingEntity target = resolveMinionTarget(level);

        // Ongoing skills take priority and tick in place.
        if (skill != SK_NONE) {
            skillTicks++;
            if (tickSkill(level, target)) {
                endSkill();
                minionSkillDone = true;
            }
            return;
        }
        freeze();
        if (minionSkillDone) {
            return;
        }
        if (target == null) {
            minionSkillDone = true;
            return;
        }
        faceToward(target, 30.0F);
        // The delay gives the spawn effects time to show before the cast; the rock lands 12 ticks
        // into the skill.
        if (!minionStarted && minionAge >= MINION_SPAWN_DELAY) {
            minionStarted = true;
            beginSkill(SK_ROCK);
        }
    }

    // ============================================================ the gaze

    private boolean isGazing(Player p) {
        if (!p.isAlive() || p.isSpectator()) {
            return false;
        }
        double maxDist = DecayConfig.GIRL44_GAZE_DISTANCE.get();
        Vec3 eye = getEyePosition();
        Vec3 from = p.getEyePosition();
        Vec3 to = eye.subtract(from);
        double dist = to.length();
        if (dist > maxDist || dist < 1.0E-3) {
            return false;
        }
        double cos = p.getViewVector(1.0f).normalize().dot(to.scale(1.0 / dist));
        if (cos < Math.cos(Math.toRadians(DecayConfig.GIRL44_GAZE_ANGLE.get()))) {
            return false;
        }
        return p.hasLineOfSight(this);
    }

    /**
     * Runs on even ticks only. The current gazer is kept while they keep looking; if they look
     * away, the count resets and the first gazing player in the level's list order takes over from
     * zero. Each run adds 2, so a 60-tick setting needs 30 checks of unbroken gaze.
     */
    private void tickGaze(ServerLevel level) {
        if (tickCount % 2 != 0) {
            return;
        }
        Player current = null;
        if (gazer != null) {
            Player p = level.getPlayerByUUID(gazer);
            if (p != null && isGazing(p)) {
                current = p;
            }
        }
        if (current == null) {
            gazer = null;
            gazeTicks = 0;
            for (ServerPlayer p : level.players()) {
                if (isGazing(p)) {
                    current = p;
                    gazer = p.getUUID();
                    break;
                }
            }
        }
        if (current == null) {
            return;
        }
        gazeTicks += 2;
        if (gazeTicks >= DecayConfig.GIRL44_GAZE_TICKS.get()) {
            // The gaze state is cleared after noticing so a later return to PLAYING starts fresh.
            notice(current);
            gazer = null;
            gazeTicks = 0;
        }
    }

    // ============================================================ shadows

    private int liveShadows(ServerLevel level) {
        int n = 0;
        for (UUID id : shadows) {
            if (level.getEntity(id) instanceof Girl44ShadowEntity sh && sh.isAlive()) {
                n++;
            }
        }
        return n;
    }

    /**
     * Room is the cap minus live shadows; if it is 0 or less, no shadow spawns but the sound still
     * plays. With a cap of 8, 6 alive and a wave of 4, two spawn.
     */
    private void spawnShadows(ServerLevel level, int count) {
        int room = DecayConfig.GIRL44_SHADOW_MAX.get() - liveShadows(level);
        for (int k = 0; k < Math.min(count, room); k++) {
            BlockPos spot = findShadowSpot(level);
            Girl44ShadowEntity sh = ModEntities.GIRL44_SHADOW.get().create(level);
            if (sh != null) {
                sh.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5,
                        random.nextFloat() * 360.0f, 0.0f);
                sh.setOwner(getUUID());
                sh.finalizeSpawn(level, level.getCurrentDifficultyAt(spot),
                        MobSpawnType.MOB_SUMMONED, null);
                level.addFreshEntity(sh);
                shadows.add(sh.getUUID());
                level.sendParticles(ParticleTypes.SMOKE, sh.getX(), sh.getY() + 1.0, sh.getZ(),
                        16, 0.3, 0.8, 0.3, 0.02);
            }
        }
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.WARDEN_EMERGE,
                SoundSource.HOSTILE, 0.8f, 1.6f);
    }

    /**
     * Tries up to 30 random columns 6 to 12 blocks away, scanning from 3 above her block height
     * down to 4 below for a solid floor with two air blocks above it. If none is found, it uses
     * the block 3 ahead in her facing, without checking the ground there.
     */
    private BlockPos findShadowSpot(ServerLevel level) {
        for (int i = 0; i < 30; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            double d = 6.0 + random.nextDouble() * 6.0;
            int x = Mth.floor(getX() + Math.cos(a) * d);
            int z = Mth.floor(getZ() + Math.sin(a) * d);
            for (int dy = 3; dy >= -4; dy--) {
                BlockPos p = new BlockPos(x, getBlockY() + dy, z);
                if (level.getBlockState(p.below()).isSolid()
                        && level.getBlockState(p).isAir()
                        && level.getBlockState(p.above()).isAir()) {
                    return p;
                }
            }
        }
        return blockPosition().relative(Direction.fromYRot(getYRot()), 3);
    }

    /**
     * Only loaded shadows can be executed; the list is emptied regardless.
     */
    private void executeShadows() {
        if (level() instanceof ServerLevel level) {
            for (UUID id : shadows) {
                if (level.getEntity(id) instanceof Girl44ShadowEntity sh) {
                    sh.execute();
                }
            }
        }
        shadows.clear();
    }

    /**
     * Loaded shadows vanish with a puff; unloaded ones are forgotten.
     */
    private void discardShadows(ServerLevel level) {
        for (UUID id : shadows) {
            if (level.getEntity(id) instanceof Girl44ShadowEntity sh) {
                level.sendParticles(ParticleTypes.POOF, sh.getX(), sh.getY() + 1.0, sh.getZ(),
                        8, 0.3, 0.6, 0.3, 0.02);
                sh.discard();
            }
        }
        shadows.clear();
    }

    // ================================================ called by shadows

    /** A shadow's strike during the defence phase. */
    public void shadowHit(Girl44ShadowEntity shadow) {
        if (isUnderProtection() && !level().isClientSide) {
            invulnerableTime = 0;
            hurt(damageSources().mobAttack(shadow),
                    DecayConfig.GIRL44_SHADOW_DAMAGE.get().floatValue());
        }
    }

    // ===================================================== boss bar + immune

    private float barProgress() {
        if (phase == 3) {
            // Relative to the phase-3 health pool.
            return Mth.clamp(getHealth() / (float) Math
                    .min(DecayConfig.GIRL44_PHASE3_HEALTH.get(), getMaxHealth()), 0.0f, 1.0f);
        }
        if (phase == 2) {
            // Phase two spans from the phase-one floor down to 1 HP.
            float top = Math.max(2.0f, phase1Floor());
            return Mth.clamp((getHealth() - 1.0f) / (top - 1.0f), 0.0f, 1.0f);
        }
        float max = getMaxHealth();
        float floor = phase1Floor();
        return Mth.clamp((getHealth() - floor) / (max - floor), 0.0f, 1.0f);
    }

    /**
     * Mirror minions and the idle PLAYING state never show a bar.
     */
    private boolean barShown() {
        return isAlive() && mirrorOwner == null && getState() != State.PLAYING;
    }

    private boolean timerShown() {
        return isAlive() && isUnderProtection();
    }

    /**
     * Progress is updated every tick, but who sees the bars is refreshed once a second using a
     * 64-block radius. The timer drains from 1 to 0: with 600 total ticks and 150 elapsed it shows
     * 0.75.
     */
    private void tickBarAndMusic(ServerLevel level) {
        // ---- boss HP bar ----
        if (barShown()) {
            bossEvent.setProgress(barProgress());
            if (tickCount % 20 == 0) {
                for (ServerPlayer p : level.players()) {
                    if (p.distanceTo(this) <= 64.0) {
                        bossEvent.addPlayer(p);
                    } else {
                        bossEvent.removePlayer(p);
                    }
                }
            }
        } else if (!bossEvent.getPlayers().isEmpty()) {
            bossEvent.removeAllPlayers();
        }
        // ---- defence timer bar ----
        if (timerShown()) {
            int total = DecayConfig.GIRL44_SURVIVE_TICKS.get();
            timerEvent.setProgress(Mth.clamp(1.0f - (float) protectTicks / total, 0.0f, 1.0f));
            if (tickCount % 20 == 0) {
                for (ServerPlayer p : level.players()) {
                    if (p.distanceTo(this) <= 64.0) {
                        timerEvent.addPlayer(p);
                    } else {
                        timerEvent.removePlayer(p);
                    }
                }
            }
        } else if (!timerEvent.getPlayers().isEmpty()) {
            timerEvent.removeAllPlayers();
        }
        // ---- boss music ----
        if (getMusicTrack() != 0) {
            // The listener string is recomputed every 10 ticks from its last value and synced to
            // clients.
            if (tickCount % 10 == 0) {
                entityData.set(DATA_MUSIC_PLAYERS,
                        BossMusicEngagement.compute(this,
                                entityData.get(DATA_MUSIC_PLAYERS)));
            }
        } else if (!entityData.get(DATA_MUSIC_PLAYERS).isEmpty()) {
            entityData.set(DATA_MUSIC_PLAYERS, "");
        }
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        // Adds the player at once when tracking starts, instead of waiting up to 20 ticks for the
        // next refresh.
        super.startSeenByPlayer(player);
        if (barShown()) {
            bossEvent.addPlayer(player);
        }
        if (timerShown()) {
            timerEvent.addPlayer(player);
        }
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        // Removing someone who is not on a bar is harmless, so both bars are always cleared for
        // that player.
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
        timerEvent.removePlayer(player);
    }

    @Override
    public void remove(RemovalReason reason) {
        // Bars and queued debris are always cleared. Darkness, shadows and dolls are cleared only
        // when the removal destroys her, so on a chunk unload they stay tracked by the saved
        // UUIDs.
        if (!level().isClientSide) {
            bossEvent.removeAllPlayers();
            timerEvent.removeAllPlayers();
            pendingDebris.clear();
            if (reason.shouldDestroy()) {
                clearDarkness();
            }
            if (reason.shouldDestroy()) {
                if (level() instanceof ServerLevel sl) {
                    discardShadows(sl);
                }
                discardDolls();
            }
        }
        super.remove(reason);
    }

    @Override
    public void setCustomName(Component name) {
        // Keeps the bar title matching a renamed boss.
        super.setCustomName(name);
        bossEvent.setName(getDisplayName());
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Damage that bypasses invulnerability always falls through to the vanilla check.
        // Otherwise minions are always immune. During an unresolved defence only shadows can hurt
        // her, and in every other case she can be hurt only in BATTLE while not guarding and not
        // using the ultimate, so CURLING, RISING, FAILING and DYING are immune too.
        if (!source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // Mirror minions cannot be hurt.
            if (mirrorOwner != null) {
                return true;
            }
            if (getState() == State.PROTECT && !resolved) {
                // During the defence only her shadows can hurt her.
                if (!(source.getEntity() instanceof Girl44ShadowEntity)) {
                    return true;
                }
            } else if (getState() != State.BATTLE || guarding || skill == SK_ULT) {
                // Immune outside battle, while guarding and during the ultimate.
                return true;
            }
        }
        return super.isInvulnerableTo(source);
    }

    /** The doll guard absorbs hits with a sound instead of letting them through. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (guarding && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (!level().isClientSide) {
                level().playSound(null, getX(), getY(), getZ(), SoundEvents.SHIELD_BLOCK,
                        SoundSource.HOSTILE, 0.8f, 1.2f);
            }
            return false;
        }
        return super.hurt(source, amount);
    }

    /**
     * recentDamage uses the health actually lost, after the vanilla reductions. The clamps make
     * damage drive the phases. Damage that bypasses invulnerability skips them, so it can take her
     * below these floors.
     */
    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        float before = getHealth();
        super.actuallyHurt(source, amount);
        if (level().isClientSide || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return;
        }
        recentDamage += Math.max(0.0f, before - getHealth());
        // Phase 1: health cannot drop below the phase-two floor.
        if (getState() == State.BATTLE && phase == 1) {
            float floor = phase1Floor();
            if (getHealth() < floor) {
                setHealth(floor);
            }
        }
        // Phase 3: a killing blow starts the death sequence instead.
        else if (getState() == State.BATTLE && phase == 3 && getHealth() < 1.0f && level() instanceof ServerLevel sl) {
            // Holding her at 1 HP keeps vanilla death from running, so the DYING pose and rewards
            // decide the end.
            setHealth(1.0f);
            startDeath(sl);
        }
        // During the defence she never drops below 1 HP.
        else if (getState() == State.PROTECT && getHealth() < 1.0f) {
            // Exactly 1 HP is the failure signal that tickProtect waits for.
            setHealth(1.0f);
        }
    }

    /**
     * The smaller of the configured phase-two health and max minus 1. A config of 200 with max 400
     * gives 200; a config of 500 with max 400 gives 399, so at least one point of damage is always
     * needed.
     */
    private float phase1Floor() {
        return (float) Math.min(DecayConfig.GIRL44_PHASE2_HEALTH.get(), getMaxHealth() - 1.0);
    }

    /** True while phase one is in play and has reached its health floor. */
    public boolean reachedPhase2Health() {
        // The 0.01 margin absorbs float rounding after the floor clamp.
        return phase == 1 && getHealth() <= phase1Floor() + 0.01f;
    }

    /**
     * Vertical velocity is kept so she still falls or floats while standing in place.
     */
    private void freeze() {
        getNavigation().stop();
        Vec3 v = getDeltaMovement();
        setDeltaMovement(0.0, v.y, 0.0);
    }

    /**
     * Other entities cannot shove her out of position during her clips.
     */
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Never despawns by distance, in line with the persistence set in the constructor.
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ALLAY_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PLAYER_DEATH;
    }

    // ====================================================== bookkeeping

    private static final class LivingTarget {
        static void face(Girl44Entity girl) {
            LivingEntity t = girl.getTarget();
            if (t != null) {
                girl.getLookControl().setLookAt(t, 30.0F, 30.0F);
            }
        }
    }

    /**
     * Saves state, timers, phase, ultimate flags, the home when it is set, and the shadow,
     * participant and doll UUIDs as strings. Other skill cooldowns, a running skill, queued debris
     * and gaze progress are not saved, so after a reload they start from the field defaults.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Girl44State", getState().ordinal());
        tag.putInt("StateTicks", stateTicks);
        tag.putInt("Phase", phase);
        tag.putInt("ProtectTicks", protectTicks);
        tag.putBoolean("UltUsed", ultUsed);
        tag.putInt("UltCooldown", cdUlt);
        if (hasHome) {
            tag.putDouble("HomeX", homeX);
            tag.putDouble("HomeY", homeY);
            tag.putDouble("HomeZ", homeZ);
        }
        ListTag shadowList = new ListTag();
        for (UUID id : shadows) {
            shadowList.add(StringTag.valueOf(id.toString()));
        }
        tag.put("Shadows", shadowList);
        ListTag list = new ListTag();
        for (UUID id : participants) {
            list.add(StringTag.valueOf(id.toString()));
        }
        tag.put("Participants", list);
        ListTag dollList = new ListTag();
        for (UUID id : dolls) {
            dollList.add(StringTag.valueOf(id.toString()));
        }
        tag.put("Dolls", dollList);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key means a fresh boss in PLAYING; unknown ordinals also become PLAYING
        // through byId.
        State state = tag.contains("Girl44State")
                ? State.byId(tag.getInt("Girl44State")) : State.PLAYING;
        // Negative saved counters are raised to 0.
        stateTicks = Math.max(0, tag.getInt("StateTicks"));
        phase = tag.contains("Phase") ? Mth.clamp(tag.getInt("Phase"), 1, 3) : 1;
        protectTicks = Math.max(0, tag.getInt("ProtectTicks"));
        ultUsed = tag.getBoolean("UltUsed");
        // Without a saved value the ultimate cooldown uses the field's starting 600 ticks.
        cdUlt = tag.contains("UltCooldown") ? Math.max(0, tag.getInt("UltCooldown")) : 600;
        hasHome = tag.contains("HomeX");
        if (hasHome) {
            homeX = tag.getDouble("HomeX");
            homeY = tag.getDouble("HomeY");
            homeZ = tag.getDouble("HomeZ");
        }
        shadows.clear();
        // Type 8 is the NBT string tag, so entries of any other type are skipped, and malformed
        // UUID strings are dropped.
        for (Tag t : tag.getList("Shadows", 8)) {
            try {
                shadows.add(UUID.fromString(t.getAsString()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Derived from the state: a save taken mid-PROTECT resumes unresolved, while RISING and
        // FAILING resume as resolved.
        resolved = state == State.RISING || state == State.FAILING;
        participants.clear();
        for (Tag t : tag.getList("Participants", 8)) {
            try {
                participants.add(UUID.fromString(t.getAsString()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        dolls.clear();
        for (Tag t : tag.getList("Dolls", 8)) {
            try {
                dolls.add(UUID.fromString(t.getAsString()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Restore the animation for the saved state; timed clips resume where they were.
        this.entityData.set(DATA_STATE, state.ordinal());
        // Timed clips are backdated by stateTicks: saved 30 ticks into the curl and loaded at game
        // time 5000, the start becomes 4970 and the clip resumes at 30. Looping PLAYING and
        // PROTECT clips restart, and BATTLE gets -1.
        switch (state) {
            case PLAYING -> {
                this.entityData.set(DATA_ANIM, Girl44Anim.LONELY_PLAY.ordinal());
                this.entityData.set(DATA_ANIM_START, level().getGameTime());
            }
            case NOTICING -> {
                this.entityData.set(DATA_ANIM, Girl44Anim.NOTICE.ordinal());
                this.entityData.set(DATA_ANIM_START, level().getGameTime() - this.stateTicks);
            }
            case CURLING -> {
                this.entityData.set(DATA_ANIM, Girl44Anim.PHASE2_CURL.ordinal());
                this.entityData.set(DATA_ANIM_START, level().getGameTime() - this.stateTicks);
            }
            case PROTECT -> {
                this.entityData.set(DATA_ANIM, Girl44Anim.CURL_IDLE.ordinal());
                this.entityData.set(DATA_ANIM_START, level().getGameTime());
            }
            case RISING -> {
                this.entityData.set(DATA_ANIM, Girl44Anim.DEFENSE_SUCCESS.ordinal());
                this.entityData.set(DATA_ANIM_START, level().getGameTime() - this.stateTicks);
            }
            case FAILING -> {
                this.entityData.set(DATA_ANIM, Girl44Anim.DEFENSE_FAIL.ordinal());
                this.entityData.set(DATA_ANIM_START, level().getGameTime() - this.stateTicks);
            }
            case DYING -> {
                this.entityData.set(DATA_ANIM, Girl44Anim.BOSS_END.ordinal());
                this.entityData.set(DATA_ANIM_START, level().getGameTime() - this.stateTicks);
            }
            default -> this.entityData.set(DATA_ANIM, -1);
        }
        // The bar was built with the display name at construction, before the saved name was read,
        // so it is refreshed here.
        if (hasCustomName()) {
            bossEvent.setName(getDisplayName());
        }
    }
}
