/*
 * Runs a boss mob whose whole behaviour lives in the server tick. A synced state machine (cocoon,
 * opening, intro, battle, dying) advances on stateTicks. In battle, a hand-written scheduler picks
 * a weighted skill by distance and cooldown, then drives it one tick at a time through tickSkill
 * until that skill reports it is done. State and animation ids are synced together with the game
 * time they started, so clients can compute animation time themselves. hurt() only sets flags
 * (pendingPhase2, counterAttacker, backstepPending) that tickBattle acts on during the next tick,
 * and lethal battle damage becomes a scripted death that ends in die() and participant rewards.
 */
package com.daldatia.entity.empress;

import com.daldatia.config.DecayConfig;
import com.daldatia.effect.StunEffect;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorSummonManager;
import com.daldatia.entity.mirror.MirrorSummoned;
import com.daldatia.entity.princess.WitherPrincessEntity;
import com.daldatia.registry.ModEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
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
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Empress of Wither boss. Awakened from a Wither Princess, she wakes in a
 * cocoon, opens, plays an intro and then fights with a throwable spear
 * (Gungnir). Below half health she enters phase two, which unlocks a spin
 * pull and a charged orb ultimate.
 */

public class EmpressOfWitherEntity extends Mob implements
		BossMusicSource, MirrorSummoned {
    /**
     * Cocoon awakening duration in ticks.
     */
    public static final int COCOON_TICKS = 943;

    /**
     * Opening duration in ticks.
     */
    public static final int OPENING_TICKS = 30;

    /**
     * The ordinals are what DATA_STATE and the "EmpressState" save tag store, so reordering these
     * constants changes how synced values and existing saves are read.
     */
    public enum State {

        COCOON,
        OPENING,
        INTRO,
        BATTLE,
        DYING;

        /**
         * Any id outside the enum falls back to INTRO. For example, byId(7) or byId(-1) gives
         * INTRO, so a corrupt stored value replays the intro instead of throwing.
         */
        static State byId(final int id) {
            final State[] v = values();
            return id >= 0 && id < v.length ? v[id] : INTRO;
        }
    }

    // ---------------------------------------------------------------- shape

    /** How a skill's melee hits apply on-hit Wither. */
    enum Wither {
        /**
         * NONE never applies Wither, CHANCE rolls EMPRESS_WITHER_CHANCE on each landed hit, and
         * ALWAYS applies it on every hit that empressHit reports as landed.
         */
        NONE,
        CHANCE,
        ALWAYS
    }

    /**
     * Dying timeline in stateTicks: the spear drops at 36 and she falls at 40, crawls from 60 to
     * 130, finishDeath runs at 170, and the entity is discarded at 170 + 40 = 210.
     */
    private static final int DEATH_TICKS = 170;
    private static final int DEATH_FADE_TICKS = 40;
    private static final int DEATH_DROP_TICK = 36;
    private static final int DEATH_FALL_TICK = 40;
    private static final int DEATH_CRAWL_START = 60;
    private static final int DEATH_CRAWL_END = 130;

    /**
     * Players within this many blocks are added to the boss bar and those farther away are
     * removed; the check runs every 20 ticks in tickBarAndMusic.
     */
    private static final double BAR_RADIUS = 64.0;

    /**
     * Fallback search radius for faceAwakener when the awakening player is not found in the level.
     */
    private static final double FACE_RADIUS = 32.0;

    /**
     * Skill ids double as indexes into cooldown, so every id must stay below SKILL_COUNT. S_NONE
     * marks that no skill is running.
     */
    private static final int S_NONE = 0;
    private static final int S_SWING = 1;
    private static final int S_SWING_DOUBLE = 2;
    private static final int S_SWING_TRIPLE = 3;
    private static final int S_THRUST = 4;
    private static final int S_CLAW = 5;
    private static final int S_THROW = 6;
    private static final int S_GUARD = 7;
    private static final int S_BACKSTEP = 8;
    private static final int S_GRAB = 9;
    private static final int S_DIVE = 10;
    private static final int S_DIVE_DOUBLE = 11;
    private static final int S_LEAP = 12;
    private static final int S_SPIN = 13;
    private static final int S_ULTIMATE = 14;
    private static final int S_PHASE2 = 15;
    /**
     * Size of the cooldown array; it must be one more than the largest id, S_PHASE2 = 15.
     */
    private static final int SKILL_COUNT = 16;

    // ---------------------------------------------------------------- timing

    private static final int[] SWING_HITS = {
            10
    };
    /**
     * Hit ticks in skillTicks. tickSwing deals a cone hit on exactly each listed tick, and
     * isInWindup stops her turning from 2 ticks before to 1 tick after each hit.
     */
    private static final int[] SWING_DOUBLE_HITS = {
            10, 20
    };
    private static final int[] SWING_TRIPLE_HITS = {
            10, 20, 32
    };
    private static final int THRUST_HIT = 12;
    private static final int CLAW_HIT = 14;
    private static final int THROW_RELEASE = 12;
    private static final int GUARD_READY = 10;
    /**
     * These ticks are counted by sub from the moment the guard turns into a counter, not from the
     * start of the guard skill.
     */
    private static final int[] COUNTER_HITS = {
            5, 15
    };
    /**
     * The backstep jump impulse is applied at tick 2. When the config allows it, she is
     * invulnerable from tick 2 through tick 12 inclusive.
     */
    private static final int BACKSTEP_JUMP = 2;
    private static final int BACKSTEP_INVULN_END = 12;
    /**
     * GRAB_CHECK is a skillTicks value for the snatch. GRAB_FLAIL_START and GRAB_THROW are counted
     * by grabT, which only starts once a grab succeeds.
     */
    private static final int GRAB_CHECK = 11;
    private static final int GRAB_FLAIL_START = 14;
    private static final int GRAB_THROW = 36;
    /**
     * Dive timeline: she rises on ticks 0 to 11, hovers, dashes on ticks 22 to 36, and on the
     * double variant dashes again on ticks 46 to 60.
     */
    private static final int DIVE_RISE_END = 12;
    private static final int DIVE_DASH_START = 22;
    private static final int DIVE_DASH_END = 36;
    private static final int DIVE2_DASH_START = 46;
    private static final int DIVE2_DASH_END = 60;
    /**
     * Leap timeline: she jumps at 8, throws the spear mid-air at 18, can slam from 34 once
     * grounded, and recalls the spear at 44.
     */
    private static final int LEAP_JUMP = 8;
    private static final int LEAP_THROW = 18;
    private static final int LEAP_SLAM = 34;
    private static final int LEAP_RECALL = 44;
    /**
     * Tick of the roar inside the phase-two transition; she stops turning 10 ticks before it.
     */
    private static final int ROAR_TICK = 40;

    /** Phase-two transition tick where she takes her spear back in hand. */
    private static final int REGRASP_TICK = 85;
    /**
     * She pulls victims inward on every tick from 12 to 66 inclusive, deals light ring pulses at
     * 20, 32, 44 and 56, and finishes with a heavier ring at 70.
     */
    private static final int SPIN_PULL_START = 12;
    private static final int SPIN_PULL_END = 66;
    private static final int[] SPIN_PULSES = {
            20, 32, 44, 56
    };
    private static final int SPIN_FINISH = 70;
    /**
     * The orb is spawned at 20 and thrown at 172, so its charge fraction spans 152 ticks.
     */
    private static final int ULT_ORB_SPAWN = 20;
    private static final int ULT_THROW = 172;

    // ---------------------------------------------------------------- damage

    private static final double M_SWING = 1.0;
    /**
     * Each multiplier scales ATTACK_DAMAGE times EMPRESS_DAMAGE_SCALE inside empressHit;
     * M_SHOCKWAVE is passed to the shockwave instead.
     */
    private static final double M_THRUST = 1.3;
    private static final double M_CLAW = 1.1;
    private static final double M_SPEAR = 1.2;
    private static final double M_COUNTER = 1.0;
    private static final double M_GRAB_PIERCE = 1.0;
    private static final double M_GRAB_FLAIL = 0.35;
    private static final double M_GRAB_THROW = 0.8;
    private static final double M_DIVE = 1.2;
    private static final double M_SHOCKWAVE = 1.0;
    private static final double M_SPIN_PULSE = 0.4;
    private static final double M_SPIN_FINISH = 1.1;

    // ---------------------------------------------------------------- data

    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.defineId(
			EmpressOfWitherEntity.class,
            EntityDataSerializers.INT);
    /**
     * Game time at which the current state began. Clients subtract it from their own game time
     * instead of receiving a tick counter every tick.
     */
    private static final EntityDataAccessor<Long> DATA_STATE_START = SynchedEntityData.defineId(
			EmpressOfWitherEntity.class,
            EntityDataSerializers.LONG);
    /**
     * -1 means no animation; any other value is an EmpressOfWitherAnim ordinal. DATA_ANIM_START
     * holds the game time that animation began.
     */
    private static final EntityDataAccessor<Integer> DATA_ANIM = SynchedEntityData.defineId(
			EmpressOfWitherEntity.class,
            EntityDataSerializers.INT);
    private static final EntityDataAccessor<Long> DATA_ANIM_START = SynchedEntityData.defineId(
			EmpressOfWitherEntity.class,
            EntityDataSerializers.LONG);
    /**
     * Holds the string returned by BossMusicEngagement.compute, refreshed every 10 ticks while a
     * track plays and emptied once no track plays.
     */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS = SynchedEntityData.defineId(
			EmpressOfWitherEntity.class,
            EntityDataSerializers.STRING);
    /** True while the spear is thrown out. */
    private static final EntityDataAccessor<Boolean> DATA_GUNGNIR_AWAY = SynchedEntityData.defineId(
			EmpressOfWitherEntity.class,
            EntityDataSerializers.BOOLEAN);

    /**
     * The boss bar for this entity. Players are added by distance and in startSeenByPlayer, and
     * they are all removed in remove() and whenever the bar stops being shown.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(getDisplayName(),
			BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.PROGRESS);

    // ------------------------------------------------------------ runtime

    private int stateTicks;
    /**
     * Player she turns to face when the intro begins; this field is saved.
     */
    private UUID awakener;
    /** Set once health falls to half; unlocks the phase-two skills. */
    private boolean phase2;
    /**
     * Set by hurt() so the phase switch happens on the next battle tick, through
     * interruptForPhase2, rather than in the middle of damage handling.
     */
    private boolean pendingPhase2;
    /** The ultimate orb, server-side (null otherwise). */
    private UUID orbId;
    /**
     * Guards beginDeath against running twice, stops hurt() from recording participants, and lets
     * die() know this is the scripted death.
     */
    private boolean dying;
    /**
     * Saved, so participant rewards are not granted again after a reload during the death
     * sequence.
     */
    private boolean rewarded;
    /**
     * Last player who damaged her in battle; finishDeath credits this player with the kill.
     */
    private UUID killerId;

    /** The current Decay duel opponent, if any. */
    private UUID duelWith;
    /** Decay UUIDs she has already duelled. */
    private final Set<UUID> duelDone = new HashSet<>();
    /** Players who have struck her in battle, rewarded on her death. */
    private final Set<UUID> participants = new HashSet<>();

    // Combat runtime.
    private int skill = S_NONE;
    /**
     * Ticks since the running skill began. It is passed to each skill handler as t, which reads 0
     * on the first call.
     */
    private int skillTicks;
    private int sub; // per-skill phase counter
    /**
     * Counts down only while no skill runs; chooseSkill is consulted once it reaches 0.
     */
    private int gap = 40; // ticks until the next decision
    /**
     * The skill that ended most recently; the weighted picker never chooses it twice in a row.
     */
    private int lastSkill = S_NONE;
    /**
     * Remaining ticks per skill id. Every entry drops by one on each battle tick, including while
     * a skill is running.
     */
    private final int[] cooldown = new int[SKILL_COUNT];
    /**
     * Skills run before the weighted pool is consulted, taken in FIFO order by add() and poll();
     * they skip the distance, cooldown and repeat checks.
     */
    private final Deque<Integer> queued = new ArrayDeque<>();

    /**
     * Horizontal unit direction fixed at the start of a backstep, dash or leap, so the motion does
     * not follow a target that moves.
     */
    private Vec3 lockDir = Vec3.ZERO;
    /**
     * Ensures each victim is hit only once per dash; it is cleared before each dash of a double
     * dive.
     */
    private final Set<UUID> dashHit = new HashSet<>();
    private final EmpressShockwave shockwave = new EmpressShockwave();

    // Skill-specific pending state.
    private UUID gungnirId;
    /**
     * Consecutive ticks on which the spear is flagged away but its entity cannot be found;
     * tickGungnirFailsafe resets the flag after more than 10.
     */
    private int awayMissing; // failsafe vs lost gungnir entity
    private int guardPhase; // 0 waiting, 1 countering
    private UUID counterAttacker;
    private int backstepPending; // ticks left to answer a projectile hit with a backstep
    /**
     * Point she backsteps away from. It is set by a projectile hit or a point-blank pick and
     * cleared once the backstep reads it.
     */
    private Vec3 threatPos;
    /** True while actually dodging (server-authoritative invulnerability). */
    private boolean backstepInvuln;
    private UUID grabVictim;
    private int grabPhase; // 0 attempt, 1 success/skewer, 2 miss recovery
    /**
     * Ticks since a grab succeeded; it drives the flail and the hurl.
     */
    private int grabT;
    private boolean leapSlammed;
    /**
     * Horizontal speed chosen at the leap jump and reapplied on every airborne tick.
     */
    private double leapSpeed;
    private double diveStartY;

    // Mirror-echo runtime 
    private UUID mirrorOwner;
    /**
     * Player the mirror echo throws at; resolveMinionTarget replaces it when that player becomes
     * invalid.
     */
    private UUID minionTarget;
    /**
     * Incremented once per tick by tickMinion; the echo is discarded once this passes
     * MINION_MAX_AGE.
     */
    private int minionAge;
    private boolean minionStarted;
    private boolean minionDone;
    /**
     * The echo begins its throw once minionAge reaches 24 and is discarded once minionAge passes
     * 324.
     */
    private static final int MINION_SPAWN_DELAY = 24;
    private static final int MINION_MAX_AGE = 324;

    // ------------------------------------------------------------ lifecycle

    public EmpressOfWitherEntity(final EntityType<? extends EmpressOfWitherEntity> type, final Level level) {
        // She gives no experience, and persistence is required so she is not despawned when
        // players move away.
        super(type, level);
        xpReward = 0;
        setPersistenceRequired();
    }

    /**
     * Default attributes for registration. onAddedToLevel later replaces max health and attack
     * damage with the configured values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
				.add(Attributes.MAX_HEALTH, 500.0)
				.add(Attributes.ATTACK_DAMAGE, 12.0)
				.add(Attributes.MOVEMENT_SPEED, 0.3)
				.add(Attributes.FOLLOW_RANGE, 48.0)
				.add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    /**
     * Only a float goal is registered; all movement and targeting is driven manually from
     * serverTick.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Manual AI in serverTick - no goals beyond floating.
    }

    /**
     * A fresh entity created without awaken() starts in INTRO with no animation and the spear in
     * hand.
     */
    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STATE, State.INTRO.ordinal());
        builder.define(DATA_STATE_START, 0L);
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_START, 0L);
        builder.define(DATA_MUSIC_PLAYERS, "");
        builder.define(DATA_GUNGNIR_AWAY, false);
    }

    /**
     * Applies the configured max health and attack damage on the server each time she enters a
     * level.
     */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!level().isClientSide) {
            // Read before the max-health change, so an empress at full health stays at full
            // health. For example, 500/500 with a configured 800 becomes 800/800, while 300/500
            // stays at 300.
            final boolean full = getHealth() >= getMaxHealth();
            getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.EMPRESS_MAX_HEALTH.get());
            getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.EMPRESS_ATTACK_DAMAGE.get());
            if (full) {
                setHealth(getMaxHealth());
            }
        }
    }

    /** Replaces the princess with the Empress in her cocoon state. */
    public static boolean awaken(final ServerLevel level, final UUID awakener, final WitherPrincessEntity princess) {
        // The entity factory may return null, in which case the princess is left untouched.
        final EmpressOfWitherEntity empress = ModEntities.EMPRESS_OF_WITHER.get().create(level);
        if (empress == null) {
            return false;
        }
        // She takes the princess's position and yaw, with pitch reset to 0.
        empress.moveTo(princess.getX(), princess.getY(), princess.getZ(), princess.getYRot(), 0.0f);
        empress.yBodyRot = princess.yBodyRot;
        empress.yHeadRot = princess.yHeadRot;
        // The cocoon state and the awakener are set before spawning, so the first synced state
        // clients see is COCOON.
        empress.beginCocoon(awakener);
        if (!level.addFreshEntity(empress)) {
            return false;
        }
        // The princess is discarded only after the empress has been added; if spawning fails, the
        // method returns false and the princess remains.
        princess.discard();
        level.playSound(null, empress.getX(), empress.getY(), empress.getZ(),
				SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 1.2f, 0.6f);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
				empress.getX(),
				empress.getY() + 1.2,
				empress.getZ(),
				50,
				0.6,
				0.9,
				0.6,
				0.04);
        return true;
    }

    /**
     * Records who woke her so faceAwakener can turn toward them when the intro starts.
     */
    private void beginCocoon(final UUID awakener) {
        this.awakener = awakener;
        setState(State.COCOON);
    }

    // ------------------------------------------------------------ state IO

    public State getState() {
        return State.byId(entityData.get(DATA_STATE));
    }

    /**
     * Resets both clocks together: the server-side stateTicks and the synced start time that
     * clients read.
     */
    private void setState(final State state) {
        stateTicks = 0;
        entityData.set(DATA_STATE, state.ordinal());
        entityData.set(DATA_STATE_START, level().getGameTime());
    }

    /** Current-state animation time, shared client/server. */
    public float getStateTime(final float partialTick) {
        // Example: the state began at game time 1000, it is now 1010, and the partial tick is 0.5,
        // so the result is 10.5.
        return level().getGameTime() - entityData.get(DATA_STATE_START) + partialTick;
    }

    /**
     * The cocoon model stays visible through both the cocoon and the opening states.
     */
    public boolean isCocoonVisible() {
        final State s = getState();
        return s == State.COCOON || s == State.OPENING;
    }

    public int getAnimId() {
        return entityData.get(DATA_ANIM);
    }

    /**
     * Computed the same way as getStateTime, but from the animation start, so playAnim restarts
     * the clock even when it replays the same animation.
     */
    public float getAnimTime(final float partialTick) {
        return level().getGameTime() - entityData.get(DATA_ANIM_START) + partialTick;
    }

    /**
     * Writing the start time restarts the animation, even if the id is unchanged.
     */
    public void playAnim(final EmpressOfWitherAnim anim) {
        entityData.set(DATA_ANIM, anim.ordinal());
        entityData.set(DATA_ANIM_START, level().getGameTime());
    }

    /**
     * Only the id is reset to -1; the old start time stays but is unused while no animation plays.
     */
    public void clearAnim() {
        entityData.set(DATA_ANIM, -1);
    }

    public boolean isGungnirAway() {
        return entityData.get(DATA_GUNGNIR_AWAY);
    }

    /** 0 silent, 1 cocoon track, 2 battle track. */
    public int getMusicTrack() {
        // A mirror echo or a dead empress plays no music.
        if (!isAlive() || mirrorOwner != null) {
            return 0;
        }
        return switch (getState()) {
            case COCOON -> 1;
            case BATTLE -> 2;
            default -> 0;
        };
    }

    @Override
    public String getMusicPlayers() {
        return entityData.get(DATA_MUSIC_PLAYERS);
    }

    // --------------------------------------------------------------- ticks

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel level) {
            serverTick(level);
        }
    }

    private void serverTick(final ServerLevel level) {
        // A mirror echo runs its own short loop and skips the state machine, the boss bar and the
        // music.
        if (mirrorOwner != null) {
            tickMinion(level);
            return;
        }

        final State state = getState();
        // stateTicks advances only outside BATTLE. Battle timing uses skillTicks and gap, and
        // vertical motion is kept so she can still fall during cinematic states.
        if (state != State.BATTLE) {
            // Cinematic states: no horizontal movement.
            setDeltaMovement(getDeltaMovement().multiply(0.0, 1.0, 0.0));
            stateTicks++;
        }

        switch (state) {
            case COCOON -> tickCocoon(level);
            case OPENING -> tickOpening(level);
            case INTRO -> tickIntro(level);
            case BATTLE -> tickBattle(level);
            case DYING -> tickDying(level);
        }

        // Runs after the state handler, so a state change made this tick is reflected in the bar
        // and music on the same tick.
        tickBarAndMusic(level);
    }

    // -------------------------------------------------------------- scenes

    private void tickCocoon(final ServerLevel level) {
        // progress climbs from 0 to 1 over COCOON_TICKS. Example: at stateTicks 471, progress is
        // about 0.4995, so (int)(progress * 5) is 2 and 3 flames are sent.
        final float progress = Mth.clamp(stateTicks / (float) COCOON_TICKS, 0.0f, 1.0f);
        if (stateTicks % 5 == 0) {
            // Particle density climbs as the cocoon matures.
            final int count = 1 + (int) (progress * 5.0f);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
					getX(),
					getY() + 1.4,
					getZ(),
					count,
					0.55,
					0.9,
					0.55,
					0.01);
            level.sendParticles(ParticleTypes.SOUL, getX(), getY() + 0.4, getZ(), 1, 0.5, 0.2, 0.5, 0.02);
        }
        // Every 40 ticks a bloom sound plays whose volume rises from 0.5 to 1.0 and pitch from 0.6
        // to 1.0 as the cocoon matures.
        if (stateTicks % 40 == 0) {
            level.playSound(null,
					getX(),
					getY(),
					getZ(),
					SoundEvents.SCULK_CATALYST_BLOOM,
					SoundSource.HOSTILE,
					0.5f + progress * 0.5f,
					0.6f + progress * 0.4f);
        }
        // Once COCOON_TICKS has elapsed, setState switches to OPENING and restarts stateTicks at
        // 0.
        if (stateTicks >= COCOON_TICKS) {
            setState(State.OPENING);
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.WITHER_BREAK_BLOCK, SoundSource.HOSTILE, 0.8f, 0.7f);
        }
    }

    /**
     * Emits flame bursts every 3 ticks for OPENING_TICKS, then starts the intro.
     */
    private void tickOpening(final ServerLevel level) {
        if (stateTicks % 3 == 0) {
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
					getX(),
					getY() + 1.4,
					getZ(),
					6,
					0.6,
					1.0,
					0.6,
					0.05);
        }
        // Faces the awakener before the intro animation starts, so the animation plays toward that
        // player.
        if (stateTicks >= OPENING_TICKS) {
            setState(State.INTRO);
            faceAwakener(level);
            playAnim(EmpressOfWitherAnim.INTRO);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
					getX(),
					getY() + 1.6,
					getZ(),
					70,
					0.8,
					1.4,
					0.8,
					0.08);
            level.sendParticles(ParticleTypes.FLASH, getX(), getY() + 1.6, getZ(), 1, 0.0, 0.0, 0.0, 0.0);
            level.playSound(null,
					getX(),
					getY(),
					getZ(),
					SoundEvents.WITHER_SPAWN,
					SoundSource.HOSTILE,
					0.9f,
					1.5f);
        }
    }

    /**
     * Keeps the intro animation running and hands over to battle once it has played out.
     */
    private void tickIntro(final ServerLevel level) {
        // Covers an intro whose animation id is missing, for example after a load or an
        // interruption. The start is back-dated by stateTicks, so after 50 ticks the animation
        // resumes at tick 50.
        if (getAnimId() != EmpressOfWitherAnim.INTRO.ordinal()) {
            // Resync the intro animation to the time already spent in this state.
            entityData.set(DATA_ANIM, EmpressOfWitherAnim.INTRO.ordinal());
            entityData.set(DATA_ANIM_START, level.getGameTime() - stateTicks);
            // Turns toward the awakener only when the intro has just begun, not on a late resync.
            if (stateTicks <= 1) {
                faceAwakener(level);
            }
        }
        // When stateTicks reaches the intro length, battle starts with cleared combat state and a
        // 30-tick gap before the first skill.
        if (stateTicks >= EmpressOfWitherAnim.INTRO.ticks()) {
            setState(State.BATTLE);
            clearAnim();
            resetCombat();
            gap = 30; // a beat before the first strike
        }
    }

    /**
     * Prefers the stored awakener and otherwise falls back to the nearest player within
     * FACE_RADIUS; if neither exists, her yaw is unchanged.
     */
    private void faceAwakener(final ServerLevel level) {
        Player p = awakener != null ? level.getPlayerByUUID(awakener) : null;
        if (p == null) {
            p = level.getNearestPlayer(this, FACE_RADIUS);
        }
        if (p != null) {
            faceTowards(p, 360.0f);
        }
    }

    /**
     * Turns toward p by at most maxStep degrees per call. The yaw is atan2(dz, dx) in degrees
     * minus 90, so a target due +Z gives 90 - 90 = 0. Body and head are set too so they do not lag
     * the body yaw.
     */
    private void faceTowards(final LivingEntity p, final float maxStep) {
        final double dx = p.getX() - getX();
        final double dz = p.getZ() - getZ();
        final float target = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        final float yaw = Mth.approachDegrees(getYRot(), target, maxStep);
        setYRot(yaw);
        yBodyRot = yaw;
        yHeadRot = yaw;
    }

    /**
     * Snaps to a direction instantly. Near-zero vectors are ignored because atan2 would give an
     * arbitrary yaw for them.
     */
    private void faceDirNow(final Vec3 dir) {
        if (dir.lengthSqr() < 1.0E-4) {
            return;
        }
        final float yaw = (float) (Mth.atan2(dir.z, dir.x) * (180.0 / Math.PI)) - 90.0f;
        setYRot(yaw);
        yBodyRot = yaw;
        yHeadRot = yaw;
    }

    // ------------------------------------------------------------- battle

    private void resetCombat() {
        skill = S_NONE;
        skillTicks = 0;
        sub = 0;
        queued.clear();
        dashHit.clear();
        shockwave.stop();
        guardPhase = 0;
        counterAttacker = null;
        backstepPending = 0;
        backstepInvuln = false;
        grabVictim = null;
        grabPhase = 0;
        phase2 = false;
        pendingPhase2 = false;
        setNoGravity(false);
        for (int i = 0; i < SKILL_COUNT; i++) {
            cooldown[i] = 0;
        }
    }

    /** Whether the Decay may duel her right now. */
    public boolean isDuelable() {
        // The Decay may only duel a living, non-echo empress that is in BATTLE and not dying.
        return isAlive() && !dying && mirrorOwner == null && getState() == State.BATTLE;
    }

    /**
     * Called every 10 ticks from tickBattle. It either keeps an existing duel alive or starts one
     * with a Decay she has not yet fought.
     */
    private void tickDuel(final ServerLevel level) {
        if (!DecayConfig.EMPRESS_DECAY_DUEL_ENABLED.get()) {
            endDuel(level);
            return;
        }
        final double range = DecayConfig.EMPRESS_DECAY_DUEL_RANGE.get();
        // An existing duel breaks if the Decay is gone, dead, dying, dormant, or farther than 1.5
        // times the range. For example, a range of 20 breaks it beyond 30 blocks.
        if (duelWith != null) {
            if (!(level.getEntity(duelWith) instanceof DaldaTiaEntity decay)
                    || !decay.isAlive()
                    || decay.isDying()
                    || decay.isDormant()
                    || distanceTo(decay) > range * 1.5) {
                endDuel(level);
                return;
            }
            // Opponent and targets are reasserted on every check, so a target change elsewhere is
            // undone within 10 ticks.
            decay.setDuelOpponent(this);
            if (decay.getTarget() != this) {
                decay.setTarget(this);
            }
            if (getTarget() != decay) {
                setTarget(decay);
            }
            return;
        }

        // Look for a fresh Decay to duel.
        for (final DaldaTiaEntity decay : level.getEntitiesOfClass(DaldaTiaEntity.class,
				getBoundingBox().inflate(range),
                d -> true)) {
            if (!decay.isAlive() || decay.isDying() || decay.isDormant() || decay.isCinematic()) {
                continue;
            }
            // A Decay is added to duelDone as soon as a duel begins, so a broken duel is never
            // restarted with the same one.
            if (duelDone.contains(decay.getUUID()) || distanceTo(decay) > range) {
                continue;
            }
            duelWith = decay.getUUID();
            duelDone.add(decay.getUUID());
            decay.setDuelOpponent(this);
            decay.setTarget(this);
            setTarget(decay);
            return;
        }
    }

    /**
     * Unlinks both sides. Her own target is cleared only if it is a Decay, so a player target is
     * kept.
     */
    private void endDuel(final ServerLevel level) {
        if (duelWith == null) {
            return;
        }
        if (level.getEntity(duelWith) instanceof DaldaTiaEntity decay) {
            decay.setDuelOpponent(null);
            if (decay.getTarget() == this) {
                decay.setTarget(null);
            }
        }
        duelWith = null;
        // Only a Decay target is dropped; pickTarget then finds a player.
        if (getTarget() instanceof DaldaTiaEntity) {
            setTarget(null);
        }
    }

    /**
     * Decides who her melee can hit. Players count unless in creative or spectator mode, other
     * entities count only if they are her current target, and other empresses never count.
     */
    boolean isValidVictim(final LivingEntity e) {
        if (e == this || !e.isAlive() || e instanceof EmpressOfWitherEntity) {
            return false;
        }
        if (e instanceof Player p) {
            return !p.isCreative() && !p.isSpectator();
        }
        return e == getTarget();
    }

    private LivingEntity pickTarget(final ServerLevel level) {
        final LivingEntity t = getTarget();
        // The current target is kept while it is alive, in this level, within 64 blocks and not a
        // creative or spectator player. Otherwise the nearest player within 48 blocks that is not in
        // creative or spectator mode replaces it, which may set it to null.
        if (t != null
                && t.isAlive()
                && t.level() == level
                && distanceToSqr(t) < 64 * 64
                && !(t instanceof Player p && (p.isCreative() || p.isSpectator()))) {
            return t;
        }
        final Player nearest = level.getNearestPlayer(getX(), getY(), getZ(), 48.0,
                EntitySelector.NO_CREATIVE_OR_SPECTATOR);
        setTarget(nearest);
        return nearest;
    }

    /**
     * One battle tick in a fixed order: housekeeping, the duel check, the phase-two switch, the
     * shockwave, the target, then either the running skill or choosing and walking.
     */
    private void tickBattle(final ServerLevel level) {
        // With no health left she only tears down the running skill, the spear, the orb and the
        // shockwave.
        if (!isAlive()) {
            if (skill != S_NONE) {
                endSkill();
            }
            forceRecoverGungnir();
            discardOrb();
            shockwave.stop();
            return;
        }

        for (int i = 0; i < SKILL_COUNT; i++) {
            if (cooldown[i] > 0) {
                cooldown[i]--;
            }
        }
        if (backstepPending > 0) {
            backstepPending--;
        }
        // Runs before any skill code, so a lost spear is released before skills read
        // isGungnirAway.
        tickGungnirFailsafe(level);
        if (tickCount % 10 == 0) {
            tickDuel(level);
        }

        // Checked before the skill runner, so the transition replaces whatever skill is running on
        // this same tick.
        if (pendingPhase2) {
            interruptForPhase2();
        }

        // The shockwave advances on its own, regardless of which skill is running.
        if (shockwave.active()) {
            shockwave.tick(level, this, M_SHOCKWAVE, 10.0, 1.0, true, 0.9);
        }

        // Without a target, any running skill is ended and she stops walking.
        final LivingEntity target = pickTarget(level);
        if (target == null) {
            if (skill != S_NONE) {
                endSkill();
            }
            getNavigation().stop();
            return;
        }

        // tickSkill returns true on a skill's final tick. skillTicks is incremented after the
        // call, so each handler first sees t = 0.
        if (skill != S_NONE) {
            if (tickSkill(level, target)) {
                endSkill();
            } else {
                skillTicks++;
            }
            return;
        }

        // Between skills she turns toward the target by at most 20 degrees per tick.
        faceTowards(target, 20.0f);
        if (gap > 0) {
            gap--;
        }
        final double dist = Math.sqrt(distanceToSqr(target));

        // A pick happens only when the gap has run out; if the pick yields S_NONE she keeps
        // walking and tries again next tick.
        if (gap <= 0) {
            final int next = chooseSkill(target, dist);
            if (next != S_NONE) {
                beginSkill(next);
                return;
            }
        }

        // Between skills she walks toward the target with vanilla navigation.
        if (dist > 3.5) {
            // Outside 3.5 blocks she re-paths every 8 ticks or when the current path is done;
            // closer in she stops.
            if (tickCount % 8 == 0 || getNavigation().isDone()) {
                getNavigation().moveTo(target, 1.1);
            }
        } else {
            getNavigation().stop();
        }
    }

    /**
     * Applies a phase-two switch flagged in hurt(): drops whatever is running
     * and starts the transition, followed by the ultimate.
     */
    private void interruptForPhase2() {
        // The flag is cleared first, so a second trigger from hurt() during the transition cannot
        // restart it.
        pendingPhase2 = false;
        // Does nothing if phase two already began or she is dead.
        if (phase2 || !isAlive()) {
            return;
        }
        phase2 = true;
        forceRecoverGungnir();
        discardOrb();
        shockwave.stop();
        queued.clear();
        queued.add(S_ULTIMATE); // her first act after the transition is the ultimate
        // She cannot be damaged while S_PHASE2 runs (see isInvulnerableTo), and the queued
        // ultimate starts right after with gap 0.
        beginSkill(S_PHASE2);
        // Clears dodge invulnerability and restores gravity, which an interrupted backstep or dive
        // may have left set.
        backstepInvuln = false;
        setNoGravity(false);
    }

    /**
     * Resets per-skill state but leaves cooldowns alone; chooseSkill sets them for weighted picks,
     * so queued skills keep whatever cooldown they already had.
     */
    private void beginSkill(final int next) {
        skill = next;
        skillTicks = 0;
        sub = 0;
        guardPhase = 0;
        counterAttacker = null;
        grabVictim = null;
        grabPhase = 0;
        leapSlammed = false;
        dashHit.clear();
        getNavigation().stop();
    }

    /**
     * Returns to idle, records lastSkill, and undoes any invulnerability, gravity change or grab
     * left by the skill.
     */
    private void endSkill() {
        final int ended = skill;
        skill = S_NONE;
        skillTicks = 0;
        sub = 0;
        lastSkill = ended;
        backstepInvuln = false;
        setNoGravity(false);
        grabVictim = null;
        grabPhase = 0;
        guardPhase = 0;
        counterAttacker = null;
        dashHit.clear();

        // An ultimate that ends with its orb still charging removes that orb; an orb already
        // launched keeps flying.
        if (ended == S_ULTIMATE) {
            discardChargingOrb();
        }

        clearAnim();
        // The breather before the next pick is 12 to 25 ticks.
        gap = 12 + random.nextInt(14);
        if (ended == S_PHASE2) {
            gap = 0; // the queued ultimate follows without a breather
        }

        // Phase-two combo: backstep into a throw + swing.
        if (ended == S_BACKSTEP && phase2
                && random.nextFloat() < DecayConfig.EMPRESS_PHASE2_COMBO_CHANCE.get()) {
            // With the configured chance in phase two, a backstep is followed by a throw and then
            // a swing, drawn from the queue in that order with no gap.
            queued.add(S_THROW);
            queued.add(S_SWING);
            gap = 0;
        }
    }

    /**
     * Cooldown in ticks set when the weighted picker chooses a skill. The ultimate's cooldown
     * comes from config, and unknown ids get 20.
     */
    private int cooldownFor(final int s) {
        return switch (s) {
            case S_SWING -> 20;
            case S_SWING_DOUBLE -> 20;
            case S_SWING_TRIPLE -> 20;
            case S_THRUST -> 60;
            case S_CLAW -> 80;
            case S_THROW -> 160;
            case S_GUARD -> 280;
            case S_BACKSTEP -> 120;
            case S_GRAB -> 300;
            case S_DIVE -> 200;
            case S_DIVE_DOUBLE -> 340;
            case S_LEAP -> 360;
            case S_SPIN -> 200;
            case S_ULTIMATE -> DecayConfig.EMPRESS_ULT_COOLDOWN.get();
            default -> 20;
        };
    }

    // ----------------------------------------------------------- selection

    private int chooseSkill(final LivingEntity target, final double dist) {
        // Queued skills take priority and bypass distance, cooldown and the lastSkill rule.
        if (!queued.isEmpty()) {
            return queued.poll();
        }

        // After a projectile hit, or at point-blank range: backstep.
        if (backstepPending > 0 && cooldown[S_BACKSTEP] <= 0) {
            // A projectile hit in the last 30 ticks forces a backstep away from the threatPos that
            // hurt() stored.
            cooldown[S_BACKSTEP] = cooldownFor(S_BACKSTEP);
            return S_BACKSTEP;
        }
        // At under 2.2 blocks there is a 35% chance per pick of a dodge away from the target's
        // current position.
        if (dist < 2.2 && cooldown[S_BACKSTEP] <= 0 && random.nextFloat() < 0.35f) {
            cooldown[S_BACKSTEP] = cooldownFor(S_BACKSTEP);
            threatPos = target.position(); // she dodges away from this
            return S_BACKSTEP;
        }

        // Weighted pool of skills fitting the current distance.
        final List<int[]> pool = new ArrayList<>();
        // Weights are relative. In phase one at 4.5 blocks the pool is swing 22, double 14, triple
        // 8, claw 14, guard 8, grab 10, thrust 16, dive 14 and double dive 8, for a total of 114.
        if (dist <= 5.0) {
            pool.add(new int[]{
                    S_SWING, 22
            });
            pool.add(new int[]{
                    S_SWING_DOUBLE, 14
            });
            pool.add(new int[]{
                    S_SWING_TRIPLE, 8
            });
            pool.add(new int[]{
                    S_CLAW, 14
            });
            pool.add(new int[]{
                    S_GUARD, 8
            });
            pool.add(new int[]{
                    S_GRAB, 10
            });
        }
        // Thrust covers the band from 2.5 up to 7.5 blocks, which overlaps the close pool above.
        if (dist > 2.5 && dist <= 7.5) {
            pool.add(new int[]{
                    S_THRUST, 16
            });
        }
        // Dives fit from just over 4 up to 20 blocks; the throw and the leap fit from just over 5
        // up to 24.
        if (dist > 4.0 && dist <= 20.0) {
            pool.add(new int[]{
                    S_DIVE, 14
            });
            pool.add(new int[]{
                    S_DIVE_DOUBLE, 8
            });
        }
        if (dist > 5.0 && dist <= 24.0) {
            pool.add(new int[]{
                    S_THROW, 16
            });
            pool.add(new int[]{
                    S_LEAP, 12
            });
        }
        // Spin and ultimate are only offered in phase two. The ultimate also needs 6 to 30 blocks
        // and an expired cooldown.
        if (phase2) {
            if (dist <= 9.0) {
                pool.add(new int[]{
                        S_SPIN, 14
                });
            }
            if (dist > 6.0 && dist <= 30.0 && cooldown[S_ULTIMATE] <= 0) {
                pool.add(new int[]{
                        S_ULTIMATE, 6
                });
            }
        }

        // Filters the pool and sums the weights of the skills that remain usable.
        int total = 0;
        final List<int[]> usable = new ArrayList<>();
        for (final int[] e : pool) {
            final int s = e[0];
            // The skill that just ended and any skill still cooling down are skipped.
            if (s == lastSkill || cooldown[s] > 0) {
                continue;
            }
            // The coin flip is per swing entry, so after a swing each of the three swing variants
            // is dropped independently.
            if (isSwing(s) && isSwing(lastSkill) && random.nextBoolean()) {
                continue; // half the time, no swing right after a swing
            }
            usable.add(e);
            total += e[1];
        }
        // If nothing is usable, for example everything in range is cooling down, she keeps walking
        // and retries next tick.
        if (total <= 0) {
            return S_NONE;
        }
        // Weighted draw. With usable weights 22, 14 and 16 (total 52) and a roll of 30, 30 - 22 =
        // 8 and 8 - 14 = -6, so the second skill wins and its cooldown starts.
        int roll = random.nextInt(total);
        for (final int[] e : usable) {
            roll -= e[1];
            if (roll < 0) {
                cooldown[e[0]] = cooldownFor(e[0]);
                return e[0];
            }
        }
        return S_NONE;
    }

    private static boolean isSwing(final int s) {
        return s == S_SWING || s == S_SWING_DOUBLE || s == S_SWING_TRIPLE;
    }

    // ------------------------------------------------------------- runner

    private boolean tickSkill(final ServerLevel level, final LivingEntity target) {
        // t is fixed for this call. Each handler returns true on its final tick, and an unknown
        // skill id ends at once.
        final int t = skillTicks;
        return switch (skill) {
            case S_SWING -> tickSwing(level, target, t, SWING_HITS, EmpressOfWitherAnim.SWING);
            case S_SWING_DOUBLE -> tickSwing(level,
					target,
					t,
					SWING_DOUBLE_HITS,
					EmpressOfWitherAnim.SWING_DOUBLE);
            case S_SWING_TRIPLE -> tickSwing(level,
					target,
					t,
					SWING_TRIPLE_HITS,
					EmpressOfWitherAnim.SWING_TRIPLE);
            case S_THRUST -> tickThrust(level, target, t);
            case S_CLAW -> tickClaw(level, target, t);
            case S_THROW -> tickThrow(level, target, t);
            case S_GUARD -> tickGuard(level, target, t);
            case S_BACKSTEP -> tickBackstep(level, target, t);
            case S_GRAB -> tickGrab(level, target, t);
            case S_DIVE -> tickDive(level, target, t, false);
            case S_DIVE_DOUBLE -> tickDive(level, target, t, true);
            case S_LEAP -> tickLeap(level, target, t);
            case S_SPIN -> tickSpin(level, target, t);
            case S_ULTIMATE -> tickUltimate(level, target, t);
            case S_PHASE2 -> tickPhase2(level, target, t);
            default -> true;
        };
    }

    // --------------------------------------------------------------- hits

    /**
     * Proportional top-up capped by config, added after the base-damage
     * multipliers.
     */
    private static float proportionalExtra(final LivingEntity victim) {
        // Extra damage equal to a fraction of the victim's max health, capped by config. With a
        // ratio of 0.1 and a cap of 5, a 20-health victim takes 2 extra and a 200-health victim
        // takes 5.
        final float maxHealth = victim.getMaxHealth();
        // A max health that is not finite or not positive adds nothing.
        if (!Float.isFinite(maxHealth) || maxHealth <= 0.0f) {
            return 0.0f;
        }
        final double extra = Math.min(maxHealth * DecayConfig.EMPRESS_HP_RATIO.get(),
				DecayConfig.EMPRESS_HP_CAP.get());
        // A negative result from the config values is clamped to 0.
        return (float) Math.max(0.0, extra);
    }

    /**
     * Server-side damage, iframes respected, optional Wither.
     * The single source of every Empress melee hit.
     */
    boolean empressHit(final LivingEntity victim,
			final double multiplier,
			final boolean proportional,
			final Wither wither,
			final double knock) {
        // Does nothing for a dead victim or on the client, so every caller can run it without its
        // own checks.
        if (!victim.isAlive() || victim.level().isClientSide) {
            return false;
        }
        // Example: attack 12, multiplier 1.3 and scale 1.0 give 15.6, before any proportional
        // extra is added.
        double damage = getAttributeValue(Attributes.ATTACK_DAMAGE)
				* multiplier
				* DecayConfig.EMPRESS_DAMAGE_SCALE.get();
        if (proportional) {
            damage += proportionalExtra(victim);
        }
        // Damage that is not finite or not positive is not applied and reports false.
        if (!Double.isFinite(damage) || damage <= 0.0) {
            return false;
        }
        // If the vanilla hurt is refused, for example by hit immunity or invulnerability, there is
        // no Wither and no knockback, and the hit reports false.
        if (!victim.hurt(damageSources().mobAttack(this), (float) damage)) {
            return false;
        }
        if (wither == Wither.ALWAYS
                || (wither == Wither.CHANCE
                        && random.nextFloat() < DecayConfig.EMPRESS_WITHER_CHANCE.get())) {
            victim.addEffect(new MobEffectInstance(MobEffects.WITHER,
					DecayConfig.EMPRESS_WITHER_TICKS.get(),
					DecayConfig.EMPRESS_WITHER_AMPLIFIER.get()),
					this);
        }
        // Passing her position minus the victim's pushes the victim away from her.
        if (knock > 0.0) {
            victim.knockback(knock, getX() - victim.getX(), getZ() - victim.getZ());
        }
        return true;
    }

    /** Gungnir strike: proportional damage with a chance of Wither. */
    void spearHit(final LivingEntity victim) {
        // Uses the spear multiplier with proportional damage, a Wither chance and knockback 0.5;
        // it is not called anywhere in this class.
        empressHit(victim, M_SPEAR, true, Wither.CHANCE, 0.5);
    }

    // ---------------------------------------------------- melee geometry

    /** Horizontal cone in front of her with a vertical tolerance. */
    private boolean inCone(final LivingEntity v, final double range, final double halfAngleDeg) {
        // The reach is padded by half the victim's width, and a vertical offset of up to 3.2 is
        // allowed.
        final double dx = v.getX() - getX();
        final double dz = v.getZ() - getZ();
        final double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > range + v.getBbWidth() * 0.5) {
            return false;
        }
        if (Math.abs(v.getY() - getY()) > 3.2) {
            return false;
        }
        // A victim at her horizontal centre has no direction and counts as inside the cone.
        if (horizontal < 1.0E-3) {
            return true;
        }
        // Compares the cosine of the angle to the victim with the cosine of the half angle. At 60
        // degrees the limit is 0.5, so a victim 45 degrees off (about 0.707) is hit.
        final Vec3 look = Vec3.directionFromRotation(0.0f, getYRot());
        final double dot = (dx * look.x + dz * look.z) / horizontal;
        return dot >= Math.cos(Math.toRadians(halfAngleDeg));
    }

    /**
     * A loose box query narrows the candidates, then inCone applies the exact test. The sweep
     * particle and sound play even when nothing is hit, and the result is true if any victim took
     * damage.
     */
    private boolean coneHit(final ServerLevel level,
			final double range,
			final double halfAngle,
			final double mult,
			final boolean prop,
			final Wither wither,
			final double knock) {
        boolean any = false;
        for (final LivingEntity v : level.getEntitiesOfClass(LivingEntity.class,
				getBoundingBox().inflate(range + 2.0, 3.0, range + 2.0),
                this::isValidVictim)) {
            if (inCone(v, range, halfAngle)) {
                any |= empressHit(v, mult, prop, wither, knock);
            }
        }
        // One sweep effect in front of her.
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
				getX() + Vec3.directionFromRotation(0.0f, getYRot()).x * 2.0,
				getY() + 1.4,
				getZ() + Vec3.directionFromRotation(0.0f, getYRot()).z * 2.0,
           1,
				0.0,
				0.0,
				0.0,
				0.0);
        level.playSound(null,
				getX(),
				getY(),
				getZ(),
           SoundEvents.PLAYER_ATTACK_SWEEP,
				SoundSource.HOSTILE,
				1.0f,
				0.7f);
        return any;
    }

    /** Capsule along her facing direction, used by the thrust. */
    private boolean lineHit(final ServerLevel level,
			final double range,
			final double radius,
			final double mult,
			final boolean prop,
			final Wither wither,
			final double knock) {
        // A capsule starting at her chest height. along is the forward projection, side is the
        // perpendicular distance (a 2D cross product), and rel.y limits the vertical offset.
        final Vec3 dir = Vec3.directionFromRotation(0.0f, getYRot());
        final Vec3 from = position().add(0.0, 1.3, 0.0);
        boolean any = false;
        for (final LivingEntity v : level.getEntitiesOfClass(LivingEntity.class,
				getBoundingBox().inflate(range + 1.0, 3.0, range + 1.0),
                this::isValidVictim)) {
            final Vec3 rel = v.position().add(0.0, v.getBbHeight() * 0.5, 0.0).subtract(from);
            final double along = rel.x * dir.x + rel.z * dir.z;
            // Example: facing +Z with the victim at rel (0.8, y, 5). along is 5, which is within 7
            // plus half the victim's width, and side is 0.8, within 1.0 plus half the width, so
            // the victim is hit.
            if (along < 0.0 || along > range + v.getBbWidth() * 0.5) {
                continue;
            }
            final double side = Math.abs(rel.x * dir.z - rel.z * dir.x);
            if (side > radius + v.getBbWidth() * 0.5) {
                continue;
            }
            if (Math.abs(rel.y) > 2.6) {
                continue;
            }
            any |= empressHit(v, mult, prop, wither, knock);
        }
        level.sendParticles(ParticleTypes.CRIT,
				from.x + dir.x * range * 0.5,
				from.y,
				from.z + dir.z * range * 0.5,
           8,
				range * 0.2,
				0.2,
				range * 0.2,
				0.1);
        level.playSound(null,
				getX(),
				getY(),
				getZ(),
           SoundEvents.TRIDENT_THROW.value(),
				SoundSource.HOSTILE,
				1.0f,
				0.7f);
        return any;
    }

    /**
     * Replaces her horizontal velocity along her facing and keeps the vertical part; hasImpulse
     * marks the change for syncing.
     */
    private void lunge(final double amount) {
        final Vec3 look = Vec3.directionFromRotation(0.0f, getYRot());
        setDeltaMovement(look.x * amount, getDeltaMovement().y, look.z * amount);
        hasImpulse = true;
    }

    /**
     * Halts pathing and horizontal motion but keeps vertical motion, so she still falls.
     */
    private void stand() {
        getNavigation().stop();
        setDeltaMovement(0.0, getDeltaMovement().y, 0.0);
    }

    /**
     * Only block colliders stop the ray; fluids are ignored and entities are not tested.
     */
    private boolean hasClearLine(final ServerLevel level, final LivingEntity target) {
        final Vec3 from = position().add(0.0, 1.5, 0.0);
        final Vec3 to = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
        return level.clip(new ClipContext(from,
					to,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
					this)).getType()
                == HitResult.Type.MISS;
    }

    // ------------------------------------------------------------ swings

    private boolean tickSwing(final ServerLevel level,
			final LivingEntity target,
			final int t,
			final int[] hits,
			final EmpressOfWitherAnim anim) {
        // Shared by all three swings; only the hit ticks and the animation differ.
        if (t == 0) {
            playAnim(anim);
        }
        stand();
        // She tracks the target between hits but holds her aim during each hit's windup.
        if (!isInWindup(hits, t)) {
            faceTowards(target, 25.0f);
        }
        for (final int h : hits) {
            if (t == h) {
                lunge(0.3);
                coneHit(level, 4.8, 60.0, M_SWING, true, Wither.CHANCE, 0.6);
            }
        }
        // skillTicks starts at 0, so an animation of n ticks ends on t = n - 1.
        return t >= anim.ticks() - 1;
    }

    /**
     * Example with hits {10, 20}: turning is frozen on ticks 8 to 11 and 18 to 21.
     */
    private static boolean isInWindup(final int[] hits, final int t) {
        boolean hold = false;
        for (final int h : hits) {
            if (t >= h - 2 && t <= h + 1) {
                hold = true;
            }
        }
        return hold;
    }

    /**
     * She aims until tick 9, lunges on ticks 8 to 11, and the line hit lands on tick 12.
     */
    private boolean tickThrust(final ServerLevel level, final LivingEntity target, final int t) {
        if (t == 0) {
            playAnim(EmpressOfWitherAnim.THRUST);
        }
        stand();
        if (t < THRUST_HIT - 2) {
            faceTowards(target, 25.0f);
        }
        if (t >= THRUST_HIT - 4 && t < THRUST_HIT) {
            lunge(0.45);
        }
        if (t == THRUST_HIT) {
            lineHit(level, 7.0, 1.0, M_THRUST, true, Wither.CHANCE, 0.9);
        }
        return t >= EmpressOfWitherAnim.THRUST.ticks() - 1;
    }

    /**
     * The claw always applies Wither on a landed hit, unlike the swings' chance.
     */
    private boolean tickClaw(final ServerLevel level, final LivingEntity target, final int t) {
        if (t == 0) {
            playAnim(EmpressOfWitherAnim.CLAW);
        }
        stand();
        if (t < CLAW_HIT - 2) {
            faceTowards(target, 25.0f);
        }
        if (t == CLAW_HIT) {
            lunge(0.25);
            coneHit(level, 4.6, 70.0, M_CLAW, true, Wither.ALWAYS, 0.7);
        }
        return t >= EmpressOfWitherAnim.CLAW.ticks() - 1;
    }

    // --------------------------------------------------------- gungnir

    private EmpressGungnirEntity gungnir() {
        // Only resolvable on the server. It returns null once the spear entity is dead, removed or
        // of another type.
        if (gungnirId == null || !(level() instanceof ServerLevel level)) {
            return null;
        }
        final Entity e = level.getEntity(gungnirId);
        return e instanceof EmpressGungnirEntity g && e.isAlive() ? g : null;
    }

    /**
     * Refuses when a spear is already out. The aim runs from 2 blocks above her feet to 60% of the
     * target's height, and autoReturn is passed on to the spear.
     */
    private boolean throwGungnir(final ServerLevel level,
			final LivingEntity target,
			final boolean autoReturn) {
        if (isGungnirAway() || gungnir() != null) {
            return false;
        }
        final EmpressGungnirEntity g = ModEntities.EMPRESS_GUNGNIR.get().create(level);
        if (g == null) {
            return false;
        }
        final Vec3 from = position().add(0.0, 2.0, 0.0);
        final Vec3 aim = target.position()
				.add(0.0, target.getBbHeight() * 0.6, 0.0)
				.subtract(from);
        g.launch(this, from, aim, autoReturn);
        // The id, the away flag and the failsafe counter are set only once the spear has actually
        // spawned.
        if (!level.addFreshEntity(g)) {
            return false;
        }
        gungnirId = g.getUUID();
        entityData.set(DATA_GUNGNIR_AWAY, true);
        awayMissing = 0;
        level.playSound(null,
				getX(),
				getY(),
				getZ(),
           SoundEvents.TRIDENT_THROW.value(),
				SoundSource.HOSTILE,
				1.4f,
				0.6f);
        return true;
    }

    /** Called by the spear entity once it has come back to her. */
    void onGungnirReturned(final EmpressGungnirEntity g) {
        // A spear that is not the tracked one is ignored. With no id tracked, for example after
        // the failsafe cleared it, any returning spear clears the flag.
        if (gungnirId != null && !gungnirId.equals(g.getUUID())) {
            return;
        }
        gungnirId = null;
        entityData.set(DATA_GUNGNIR_AWAY, false);
        level().playSound(null,
				getX(),
				getY(),
				getZ(),
           SoundEvents.TRIDENT_RETURN,
				SoundSource.HOSTILE,
				1.2f,
				0.8f);
    }

    /** Approximate position of her spear hand. */
    Vec3 gungnirHandPos() {
        // Point 0.6 blocks ahead of her and 1.6 up, along her yaw.
        final Vec3 look = Vec3.directionFromRotation(0.0f, getYRot());
        return position().add(look.x * 0.6, 1.6, look.z * 0.6);
    }

    /**
     * If the spear is flagged away but its entity cannot be found for 11 consecutive ticks, the
     * flag is cleared so throw-dependent skills are not left waiting.
     */
    private void tickGungnirFailsafe(final ServerLevel level) {
        if (isGungnirAway() && gungnir() == null) {
            if (++awayMissing > 10) {
                gungnirId = null;
                entityData.set(DATA_GUNGNIR_AWAY, false);
                awayMissing = 0;
            }
        } else {
            awayMissing = 0;
        }
    }

    /**
     * Removes any live spear and marks it as in hand at once, without waiting for the spear to fly
     * back.
     */
    private void forceRecoverGungnir() {
        final EmpressGungnirEntity g = gungnir();
        if (g != null) {
            g.discard();
        }
        gungnirId = null;
        entityData.set(DATA_GUNGNIR_AWAY, false);
    }

    /**
     * sub stays at -1 until the spear is gone or returning; then the recall animation plays and
     * sub counts it. The skill ends once the spear is back and sub reaches the recall length minus
     * 8.
     */
    private boolean tickThrow(final ServerLevel level, final LivingEntity target, final int t) {
        if (t == 0) {
            playAnim(EmpressOfWitherAnim.GUNGNIR_THROW);
            sub = -1; // -1 pre-throw, then counts the recall animation
        }
        stand();
        if (t < THROW_RELEASE - 2) {
            faceTowards(target, 25.0f);
        }
        if (t == THROW_RELEASE) {
            throwGungnir(level, target, true);
        }
        // Each tick after the release checks whether the spear is gone or coming back, then
        // advances the recall count.
        if (t > THROW_RELEASE) {
            final EmpressGungnirEntity g = gungnir();
            if (sub < 0 && (g == null || g.isReturning())) {
                sub = 0;
                playAnim(EmpressOfWitherAnim.GUNGNIR_RECALL);
            }
            if (sub >= 0) {
                sub++;
                if (!isGungnirAway()
                        && sub >= EmpressOfWitherAnim.GUNGNIR_RECALL.ticks() - 8) {
                    return true;
                }
            }
        }
        if (t > 240) { // safety: whatever happened, start over clean
            forceRecoverGungnir();
            return true;
        }
        return false;
    }

    // --------------------------------------------------------------- guard

    private boolean tickGuard(final ServerLevel level, final LivingEntity target, final int t) {
        // Phase 0 waits for hurt() to set counterAttacker, which hurt() only does once skillTicks
        // is at least 2. Phase 1 then runs the counter animation on its own clock, sub.
        stand();
        if (guardPhase == 0) {
            if (t == 0) {
                playAnim(EmpressOfWitherAnim.GUARD);
            }
            faceTowards(target, 15.0f);
            if (counterAttacker != null) {
                guardPhase = 1;
                sub = 0;
                playAnim(EmpressOfWitherAnim.GUARD_COUNTER);
                return false;
            }
            // With no hit, the guard ends at GUARD_READY plus the configured window. For example,
            // a window of 20 ends it at t = 30.
            return t >= GUARD_READY + DecayConfig.EMPRESS_COUNTER_WINDOW_TICKS.get();
        }

        // sub is post-incremented, so the first counter tick sees s = 0 and the hits land at s = 5
        // and 15.
        final int s = sub++;
        final Entity attacker = counterAttacker == null ? null : level.getEntity(counterAttacker);
        boolean hold = false;
        for (final int h : COUNTER_HITS) {
            if (s >= h - 2 && s <= h + 1) {
                hold = true;
            }
        }
        if (!hold) {
            // Outside each hit's windup she turns toward the attacker if it is a living entity
            // that is still alive, and toward her target otherwise.
            faceTowards(attacker instanceof LivingEntity a && a.isAlive() ? a : target, 40.0f);
        }
        for (final int h : COUNTER_HITS) {
            if (s == h) {
                lunge(0.3);
                coneHit(level, 5.0, 65.0, M_COUNTER, true, Wither.CHANCE, 0.7);
            }
        }
        return s >= EmpressOfWitherAnim.GUARD_COUNTER.ticks() - 1;
    }

    // ----------------------------------------------------------- backstep

    private boolean tickBackstep(final ServerLevel level, final LivingEntity target, final int t) {
        // Picks a dodge direction once: away from threatPos if set, otherwise away from the
        // target.
        if (t == 0) {
            playAnim(EmpressOfWitherAnim.BACKSTEP);
            final Vec3 threat = threatPos == null ? target.position() : threatPos;
            Vec3 away = new Vec3(getX() - threat.x, 0.0, getZ() - threat.z);
            if (away.lengthSqr() < 1.0E-4) {
                // When she stands on the threat point there is no direction away from it, so she
                // backs up opposite her facing.
                away = Vec3.directionFromRotation(0.0f, getYRot() + 180.0f);
            } else {
                away = away.normalize();
            }
            lockDir = away;
            threatPos = null;
        }
        if (t < BACKSTEP_JUMP) {
            faceTowards(target, 40.0f);
        }
        if (t == BACKSTEP_JUMP) {
            // Shorten the jump when a wall is behind her.
            final Vec3 from = position().add(0.0, 0.5, 0.0);
            // Shortens the jump when a wall is behind her. A block hit at 4.0 blocks leaves 4.0 -
            // 0.8 = 3.2 free, giving speed 3.2 / 6.5, about 0.49; open ground gives 7 / 6.5, about
            // 1.077, capped at 1.05.
            double free = 7.0;
            final BlockHitResult hit = level.clip(new ClipContext(from,
							from.add(lockDir.scale(7.0)),
                            ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE,
							this));
            if (hit.getType() != HitResult.Type.MISS) {
                free = Math.max(0.0, hit.getLocation().distanceTo(from) - 0.8);
            }
            final double speed = Math.min(1.05, free / 6.5);
            setDeltaMovement(lockDir.x * speed, 0.32, lockDir.z * speed);
            hasImpulse = true;
        }
        // Recomputed on every tick, so invulnerability switches off by itself after tick 12 even
        // while the animation continues.
        backstepInvuln = DecayConfig.EMPRESS_BACKSTEP_INVULNERABLE.get()
				&& t >= BACKSTEP_JUMP
				&& t <= BACKSTEP_INVULN_END;
        return t >= EmpressOfWitherAnim.BACKSTEP.ticks() - 1;
    }

    // -------------------------------------------------------------- grab

    private boolean tickGrab(final ServerLevel level, final LivingEntity target, final int t) {
        // Phase 0 is the snatch, phase 1 the carry and hurl, and phase 2 the recovery after a
        // miss.
        if (grabPhase == 0) { // the snatch attempt
            stand();
            if (t == 0) {
                playAnim(EmpressOfWitherAnim.GRAB_ATTEMPT);
            }
            if (t < GRAB_CHECK - 2) {
                faceTowards(target, 25.0f);
            }
            if (t >= GRAB_CHECK - 4 && t < GRAB_CHECK) {
                lunge(0.4);
            }
            // The nearest player in the capsule is pierced and recorded at tick 11. The victim is
            // recorded whether or not the pierce damage lands.
            if (t == GRAB_CHECK) {
                final ServerPlayer victim = findGrabVictim(level);
                if (victim != null) {
                    grabVictim = victim.getUUID();
                    empressHit(victim, M_GRAB_PIERCE, true, Wither.CHANCE, 0.0);
                }
                level.sendParticles(ParticleTypes.CRIT,
						getX(),
						getY() + 1.4,
						getZ(),
                   8,
						0.8,
						0.3,
						0.8,
						0.1);
                level.playSound(null,
						getX(),
						getY(),
						getZ(),
                   SoundEvents.TRIDENT_THROW.value(),
						SoundSource.HOSTILE,
						1.0f,
						0.6f);
            }
            // At the end of the attempt animation the grab succeeds only if the recorded victim is
            // still a living player.
            if (t >= EmpressOfWitherAnim.GRAB_ATTEMPT.ticks() - 1) {
                final ServerPlayer v = grabVictim == null
                        || !(level.getEntity(grabVictim) instanceof ServerPlayer p)
                        || !p.isAlive() ? null : p;
                if (v != null) {
                    grabPhase = 1;
                    grabT = 0;
                    playAnim(EmpressOfWitherAnim.GRAB_SUCCESS);
                } else {
                    grabVictim = null;
                    grabPhase = 2;
                    sub = 0;
                    playAnim(EmpressOfWitherAnim.GRAB_MISS);
                }
            }
            return false;
        }

        // Miss recovery counts sub up through the miss animation and then ends the skill.
        if (grabPhase == 2) { // miss recovery
            stand();
            return ++sub >= EmpressOfWitherAnim.GRAB_MISS.ticks() - 1;
        }

        // Success: the victim is carried and flailed, then hurled.
        stand();
        // The victim is looked up again each tick; a player who has died, left, or become a
        // spectator ends the skill at once.
        final ServerPlayer victim = grabVictim == null
                || !(level.getEntity(grabVictim) instanceof ServerPlayer p)
                || !p.isAlive() || p.isSpectator() ? null : p;
        grabT++;

        if (victim == null) {
            grabVictim = null;
            return true;
        }

        if (grabT < GRAB_THROW) {
            // Swing the carried victim side to side in front of her.
            final double swing = Math.sin(grabT * 0.55) * 2.2;
            final Vec3 fwd = Vec3.directionFromRotation(0.0f, getYRot());
            final Vec3 right = new Vec3(-fwd.z, 0.0, fwd.x);
            final Vec3 want = position().add(fwd.scale(2.3))
                    .add(right.scale(swing))
                    .add(0.0, 0.6 + Math.abs(Math.sin(grabT * 0.55)) * 0.5, 0.0);
            carry(victim, want);
            // Flail hits fall on grabT 18, 24 and 30, the multiples of 6 from 14 until the hurl at
            // 36.
            if (grabT >= GRAB_FLAIL_START && grabT % 6 == 0) {
                // 6 ticks apart, inside the 10-tick immunity of the last hit, so it is cleared.
                victim.invulnerableTime = 0;
                empressHit(victim, M_GRAB_FLAIL, false, Wither.NONE, 0.0);
                level.playSound(null,
						victim.getX(),
						victim.getY(),
						victim.getZ(),
                   SoundEvents.PLAYER_ATTACK_STRONG,
						SoundSource.HOSTILE,
						0.8f,
						0.7f);
            }
            return false;
        }

        // The hurl clears hit immunity, deals damage, launches the victim forward and up, resets
        // fall distance and applies the configured stun.
        if (grabT == GRAB_THROW) { // the hurl, followed by a stun
            final Vec3 fwd = Vec3.directionFromRotation(0.0f, getYRot());
            victim.invulnerableTime = 0;
            empressHit(victim, M_GRAB_THROW, false, Wither.NONE, 0.0);
            victim.setDeltaMovement(fwd.x * 1.5, 0.55, fwd.z * 1.5);
            victim.hurtMarked = true;
            victim.fallDistance = 0.0f;
            StunEffect.apply(victim, DecayConfig.EMPRESS_STUN_TICKS.get());
            level.playSound(null,
					victim.getX(),
					victim.getY(),
					victim.getZ(),
                   SoundEvents.PLAYER_ATTACK_KNOCKBACK,
					SoundSource.HOSTILE,
					1.2f,
					0.6f);
            grabVictim = null;
        }
        // The skill keeps running after the hurl until the success animation has played out.
        return grabT >= EmpressOfWitherAnim.GRAB_SUCCESS.ticks() - 1;
    }

    /**
     * Among valid players within 9 blocks, picks the one in her forward capsule (0 to 6.5 ahead,
     * 1.2 plus half width to the side, 2.6 vertical) with a clear line who is nearest along her
     * facing; the first found wins a tie.
     */
    private ServerPlayer findGrabVictim(final ServerLevel level) {
        final Vec3 dir = Vec3.directionFromRotation(0.0f, getYRot());
        final Vec3 from = position().add(0.0, 1.3, 0.0);
        ServerPlayer best = null;
        double bestAlong = Double.MAX_VALUE;
        for (final ServerPlayer p : level.players()) {
            if (!isValidVictim(p) || p.distanceToSqr(this) > 9 * 9) {
                continue;
            }
            final Vec3 rel = p.position().add(0.0, p.getBbHeight() * 0.5, 0.0).subtract(from);
            final double along = rel.x * dir.x + rel.z * dir.z;
            if (along < 0.0 || along > 6.5) {
                continue;
            }
            final double side = Math.abs(rel.x * dir.z - rel.z * dir.x);
            if (side > 1.2 + p.getBbWidth() * 0.5 || Math.abs(rel.y) > 2.6) {
                continue;
            }
            if (!hasClearLine(level, p)) {
                continue;
            }
            if (along < bestAlong) {
                bestAlong = along;
                best = p;
            }
        }
        return best;
    }

    /** Server-authoritative carry of the grabbed player. */
    private void carry(final ServerPlayer victim, final Vec3 want) {
        // Teleports the player only if the destination box is free of collisions. Velocity and
        // fall distance are zeroed either way, so a blocked player simply hangs in place.
        final Vec3 delta = want.subtract(victim.position());
        if (victim.level().noCollision(victim, victim.getBoundingBox().move(delta))) {
            victim.connection.teleport(want.x, want.y, want.z, victim.getYRot(), victim.getXRot());
        }
        victim.setDeltaMovement(Vec3.ZERO);
        victim.hurtMarked = true;
        victim.fallDistance = 0.0f;
    }

    // ------------------------------------------------------------- dives

    private boolean tickDive(final ServerLevel level,
			final LivingEntity target,
			final int t,
			final boolean twice) {
        // Rises, hovers and dashes along a locked direction; the double variant adds a second
        // dash. sub marks a dash that ended against a wall.
        if (t == 0) {
            playAnim(twice ? EmpressOfWitherAnim.DIVE_CHARGE_DOUBLE
                    : EmpressOfWitherAnim.DIVE_CHARGE);
            diveStartY = getY();
            sub = 0; // -1 / -2 once the first / second dash has crashed
        }

        final EmpressOfWitherAnim anim = twice ? EmpressOfWitherAnim.DIVE_CHARGE_DOUBLE
                : EmpressOfWitherAnim.DIVE_CHARGE;
        final int total = anim.ticks();

        // Gravity is off while she rises, hovers and dashes.
        final boolean hover = t < DIVE_DASH_END + 1 || (twice && t < DIVE2_DASH_END + 1);
        // Gravity is off through tick 36 for a single dive and through tick 60 for a double, then
        // restored; endSkill also restores it.
        setNoGravity(hover);

        // She rises 0.09 blocks per tick for 12 ticks, about 1.08 blocks, before any hovering.
        if (t < DIVE_RISE_END) {
            stand();
            setDeltaMovement(0.0, 0.09, 0.0);
        }
        // A dash runs only inside its tick window and only if that dash has not crashed; sub -1
        // cancels the rest of the first dash and -2 the rest of the second.
        final boolean dashing = (t >= DIVE_DASH_START && t <= DIVE_DASH_END && sub != -1)
                || (twice && t >= DIVE2_DASH_START && t <= DIVE2_DASH_END && sub != -2);

        // Two ticks before each dash the direction is locked toward the target, she snaps to face
        // it, and the hit set is cleared.
        if (t == DIVE_DASH_START - 2 || (twice && t == DIVE2_DASH_START - 2)) {
            lockDir = horizontalTo(target);
            faceDirNow(lockDir);
            dashHit.clear();
            level.sendParticles(ParticleTypes.CRIT,
					getX(),
					getY() + 0.3,
					getZ(),
                   12,
					0.5,
					0.2,
					0.5,
					0.1);
            level.playSound(null,
					getX(),
					getY(),
					getZ(),
                   SoundEvents.TRIDENT_HIT_GROUND,
					SoundSource.HOSTILE,
					1.2f,
					0.6f);
        }

        // Outside the rise and the dashes she hangs still, turning toward the target only until
        // two ticks before the next lock.
        if (t >= DIVE_RISE_END && !dashing) {
            // Airborne hold between the rise and the dashes.
            stand();
            setDeltaMovement(0.0, 0.0, 0.0);
            if (t < DIVE_DASH_START - 2 || (twice && t > DIVE_DASH_END && t < DIVE2_DASH_START - 2)) {
                faceTowards(target, 20.0f);
            }
        }

        // Moves 0.9 blocks per tick along lockDir, hitting each valid victim she overlaps once per
        // dash.
        if (dashing) {
            faceDirNow(lockDir);
            getNavigation().stop();
            setDeltaMovement(lockDir.x * 0.9, 0.0, lockDir.z * 0.9);
            hasImpulse = true;
            for (final LivingEntity v : level.getEntitiesOfClass(LivingEntity.class,
					getBoundingBox().inflate(0.6, 0.3, 0.6),
                    this::isValidVictim)) {
                if (dashHit.add(v.getUUID())) {
                    empressHit(v, M_DIVE, true, Wither.CHANCE, 1.0);
                    level.playSound(null, v.getX(), v.getY(), v.getZ(), SoundEvents.PLAYER_ATTACK_KNOCKBACK,
                            SoundSource.HOSTILE, 1.0f, 0.8f);
                }
            }
            // The wall check is skipped on the first dash tick; a later horizontal collision stops
            // her and marks that dash as crashed.
            if (t > DIVE_DASH_START && horizontalCollision) {
                level.playSound(null, getX(), getY(), getZ(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 0.6f,
                        1.4f);
                setDeltaMovement(0.0, 0.0, 0.0);
                if (t <= DIVE_DASH_END) {
                    sub = -1; // first dash crashed into a wall
                } else {
                    sub = -2; // second dash crashed into a wall
                }
            }
            if (tickCount % 2 == 0) {
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY() + 0.8, getZ(),
						3,
						0.4,
						0.4,
						0.4,
						0.02);
            }
        }
        // Ends on the last tick of the charge animation, whichever variant is playing.
        return t >= total - 1;
    }

    /**
     * A horizontal unit vector toward the target, falling back to her facing when the target is
     * almost directly above or below.
     */
    private Vec3 horizontalTo(final LivingEntity target) {
        final Vec3 d = new Vec3(target.getX() - getX(), 0.0, target.getZ() - getZ());
        return d.lengthSqr() < 1.0E-4 ? Vec3.directionFromRotation(0.0f, getYRot()) : d.normalize();
    }

    // ------------------------------------------------------ leap + throw

    private boolean tickLeap(final ServerLevel level, final LivingEntity target, final int t) {
        // Jumps toward the target, throws the spear mid-air without auto-return, slams down with a
        // shockwave, then recalls the spear.
        if (t == 0) {
            playAnim(EmpressOfWitherAnim.LEAP_COMBO);
            leapSlammed = false;
        }
        if (t < LEAP_JUMP) {
            stand();
            faceTowards(target, 25.0f);
        }
        if (t == LEAP_JUMP) {
            final Vec3 d = horizontalTo(target);
            final double dist = Math.sqrt(distanceToSqr(target));
            // Horizontal speed grows with distance. At 14 blocks it is (14 - 3) / 22 = 0.5, at 20
            // blocks it is capped at 0.55, and at 3 blocks or less it is 0, a straight jump up.
            final double hs = Mth.clamp((dist - 3.0) / 22.0, 0.0, 0.55);
            lockDir = d;
            leapSpeed = hs;
            setDeltaMovement(d.x * hs, 1.15, d.z * hs);
            hasImpulse = true;
            level.playSound(null,
					getX(),
					getY(),
					getZ(),
					SoundEvents.WITHER_SHOOT,
					SoundSource.HOSTILE,
					0.8f,
					0.7f);
        }
        // The chosen horizontal speed is reapplied on every airborne tick before the slam, so air
        // drag does not shorten the leap.
        if (t > LEAP_JUMP && !onGround() && !leapSlammed) {
            setDeltaMovement(lockDir.x * leapSpeed, getDeltaMovement().y, lockDir.z * leapSpeed);
            hasImpulse = true;
        }
        // Mid-air throw without auto-return; the spear is recalled after the slam.
        if (t == LEAP_THROW) {
            faceTowards(target, 360.0f);
            throwGungnir(level, target, false);
        }
        // From tick 34 she is forced downward until she lands, and the landing starts the
        // shockwave once.
        if (t >= LEAP_SLAM && !leapSlammed) {
            if (onGround()) {
                leapSlammed = true;
                stand();
                shockwave.start(position());
                level.sendParticles(ParticleTypes.EXPLOSION,
						getX(),
						getY() + 0.2,
						getZ(),
						3,
						0.5,
						0.1,
						0.5,
						0.0);
                level.playSound(null,
						getX(),
						getY(),
						getZ(),
						SoundEvents.GENERIC_EXPLODE.value(),
						SoundSource.HOSTILE,
						1.4f,
						0.8f);
            } else {
                // Force her down for the slam.
                setDeltaMovement(getDeltaMovement().x * 0.3,
						Math.min(getDeltaMovement().y, -1.0),
						getDeltaMovement().z * 0.3);
            }
        }
        // The spear is called back at tick 44 whether or not she has landed yet.
        if (t == LEAP_RECALL) {
            final EmpressGungnirEntity g = gungnir();
            if (g != null) {
                g.recall();
            }
        }
        // After the slam she stays planted until the recall tick.
        if (leapSlammed && t < LEAP_RECALL) {
            stand(); // planted until the recall
        }
        if (t > 240) {
            forceRecoverGungnir();
            return true;
        }
        // The leap ends only once the animation is done, the spear is back in hand, and the
        // shockwave has finished, so it can run past the animation length.
        return t >= EmpressOfWitherAnim.LEAP_COMBO.ticks() - 1
				&& !isGungnirAway()
                && !shockwave.active();
    }

    // ------------------------------------------------------------ phase 2

    private boolean tickPhase2(final ServerLevel level, final LivingEntity target, final int t) {
        // The transition is a stationary roar. She cannot be damaged while S_PHASE2 runs, because
        // isInvulnerableTo checks for this skill.
        stand();
        if (t == 0) {
            playAnim(EmpressOfWitherAnim.PHASE2_TRANSITION);
            level.playSound(null,
					getX(),
					getY(),
					getZ(),
					SoundEvents.WITHER_HURT,
					SoundSource.HOSTILE,
					1.4f,
					0.5f);
        }
        // She tracks the target slowly until tick 29, then holds still for the roar at 40.
        if (t < ROAR_TICK - 10) {
            faceTowards(target, 10.0f);
        }
        if (t == ROAR_TICK) {
            level.playSound(null,
					getX(),
					getY(),
					getZ(),
					SoundEvents.ENDER_DRAGON_GROWL,
					SoundSource.HOSTILE,
					3.0f,
					0.5f);
            level.playSound(null,
					getX(),
					getY(),
					getZ(),
					SoundEvents.WITHER_SPAWN,
					SoundSource.HOSTILE,
					1.5f,
					0.6f);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
					getX(),
					getY() + 2.6,
					getZ(),
					80,
					1.2,
					0.8,
					1.2,
					0.1);
        }
        // Soul particles puff every 5 ticks on ticks 45 through 70.
        if (t > ROAR_TICK && t <= REGRASP_TICK - 15 && t % 5 == 0) {
            level.sendParticles(ParticleTypes.SOUL,
					getX(),
					getY() + 2.4,
					getZ(),
					12,
					1.0,
					0.6,
					1.0,
					0.06);
        }
        if (t == REGRASP_TICK) {
            level.playSound(null,
					getX(),
					getY(),
					getZ(),
					SoundEvents.TRIDENT_RETURN,
					SoundSource.HOSTILE,
					1.4f,
					0.6f);
        }
        return t >= EmpressOfWitherAnim.PHASE2_TRANSITION.ticks() - 1;
    }

    // --------------------------------------------------------------- spin

    private boolean tickSpin(final ServerLevel level, final LivingEntity target, final int t) {
        // Pulls victims inward, strikes them with light ring pulses, then finishes with a
        // proportional ring hit with knockback.
        if (t == 0) {
            playAnim(EmpressOfWitherAnim.SPIN_PULL);
        }
        stand();
        if (t < SPIN_PULL_START) {
            faceTowards(target, 20.0f);
        }
        // The pull runs on every tick from 12 through 66 inclusive; particles every 3 ticks and
        // sound every 8 are only effects.
        if (t >= SPIN_PULL_START && t <= SPIN_PULL_END) {
            pullVictims(level);
            if (t % 3 == 0) {
                level.sendParticles(ParticleTypes.SWEEP_ATTACK,
							getX(),
							getY() + 1.2,
							getZ(),
							1,
							2.5,
							0.3,
							2.5,
							0.0);
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
						getX(),
						getY() + 1.0,
						getZ(),
						4,
						3.0,
						0.4,
						3.0,
						0.05);
            }
            if (t % 8 == 0) {
                level.playSound(null,
							getX(),
							getY(),
							getZ(),
							SoundEvents.PLAYER_ATTACK_SWEEP,
							SoundSource.HOSTILE,
							1.2f,
							0.5f);
            }
        }
        for (final int h : SPIN_PULSES) {
            if (t == h) {
                ringHit(level, 5.5, M_SPIN_PULSE, false, Wither.CHANCE, 0.0);
            }
        }
        if (t == SPIN_FINISH) {
            ringHit(level, 6.0, M_SPIN_FINISH, true, Wither.CHANCE, 0.9);
            level.playSound(null,
						getX(),
						getY(),
						getZ(),
						SoundEvents.PLAYER_ATTACK_STRONG,
						SoundSource.HOSTILE,
						1.4f,
						0.5f);
        }
        return t >= EmpressOfWitherAnim.SPIN_PULL.ticks() - 1;
    }

    /** Draws victims toward her, stopping 2.4 blocks short of her centre. */
    private void pullVictims(final ServerLevel level) {
        // Each victim moves at most maxStep per tick and never closer than 2.4 blocks. For
        // example, at 5 blocks with a maxStep of 0.3 the step is 0.3, and at 2.5 blocks it is 0.1.
        final double range = DecayConfig.EMPRESS_SPIN_PULL_RANGE.get();
        final double maxStep = DecayConfig.EMPRESS_SPIN_PULL_SPEED.get();
        for (final LivingEntity v : level.getEntitiesOfClass(LivingEntity.class,
				getBoundingBox().inflate(range, 4.0, range),
                this::isValidVictim)) {
            final double dx = getX() - v.getX();
            final double dz = getZ() - v.getZ();
            final double d = Math.sqrt(dx * dx + dz * dz);
            if (d > range || d <= 2.4 || Math.abs(v.getY() - getY()) > 4.0) {
                continue;
            }
            final double step = Math.min(maxStep, d - 2.4);
            final Vec3 delta = new Vec3(dx / d * step, 0.0, dz / d * step);
            // A move that would collide is skipped for this tick instead of shortened.
            if (!v.level().noCollision(v, v.getBoundingBox().move(delta))) {
                continue; // blocked moves are skipped
            }
            final Vec3 to = v.position().add(delta);
            // Players are moved through their connection so the client accepts the new position;
            // other entities have their position set directly.
            if (v instanceof ServerPlayer sp) {
                sp.connection.teleport(to.x, to.y, to.z, sp.getYRot(), sp.getXRot());
            } else {
                v.setPos(to);
            }
            v.fallDistance = 0.0f;
        }
    }

    /**
     * Hits every valid victim whose horizontal distance is within the radius plus half its width
     * and whose height differs by no more than 3.2; it reports whether any hit landed.
     */
    private boolean ringHit(final ServerLevel level,
			final double radius,
			final double mult,
			final boolean prop,
			final Wither wither,
			final double knock) {
        boolean any = false;
        for (final LivingEntity v : level.getEntitiesOfClass(LivingEntity.class,
				getBoundingBox().inflate(radius, 3.0, radius),
                this::isValidVictim)) {
            final double dx = v.getX() - getX();
            final double dz = v.getZ() - getZ();
            if (Math.sqrt(dx * dx + dz * dz) > radius + v.getBbWidth() * 0.5
                    || Math.abs(v.getY() - getY()) > 3.2) {
                continue;
            }
            any |= empressHit(v, mult, prop, wither, knock);
        }
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
				getX(),
				getY() + 1.2,
				getZ(),
           3,
				radius * 0.4,
				0.2,
				radius * 0.4,
				0.0);
        return any;
    }

    // --------------------------------------------------------------- orb

    private EmpressWitherOrbEntity orb() {
        // Resolves the tracked orb on the server, returning null once it is dead, removed or of
        // another type.
        if (orbId == null || !(level() instanceof ServerLevel level)) {
            return null;
        }
        final Entity e = level.getEntity(orbId);
        return e instanceof EmpressWitherOrbEntity o && e.isAlive() ? o : null;
    }

    private void discardOrb() {
        final EmpressWitherOrbEntity o = orb();
        if (o != null) {
            o.discard();
        }
        orbId = null;
    }

    /**
     * Only an orb still charging above her is removed; a launched orb is left to finish its
     * flight.
     */
    private void discardChargingOrb() {
        final EmpressWitherOrbEntity o = orb();
        if (o != null && o.isCharging()) {
            o.discard();
            orbId = null;
        }
    }

    /** Where the orb hovers above her while it charges. */
    Vec3 orbAnchor() {
        // Point 4.6 blocks above her feet, nudged 0.4 blocks forward along her yaw.
        final Vec3 look = Vec3.directionFromRotation(0.0f, getYRot());
        return position().add(look.x * 0.4, 4.6, look.z * 0.4);
    }

    /** The orb's hit: configured damage, strong Wither and knockback from the centre. */
    void orbHit(final LivingEntity victim, final Vec3 center) {
        // Damage uses the configured multiplier with the proportional extra. Wither II is then
        // applied to any living victim, even if the damage was blocked, while knockback away from
        // the centre needs the damage to land.
        final boolean hurt = empressHit(victim,
				DecayConfig.EMPRESS_ORB_DAMAGE_MULT.get(),
                true,
                Wither.NONE,
				0.0);
        if (victim.isAlive()) {
            victim.addEffect(new MobEffectInstance(MobEffects.WITHER,
					DecayConfig.EMPRESS_ULT_WITHER_TICKS.get(),
					2),
					this);
        }
        if (hurt) {
            victim.knockback(1.2, center.x - victim.getX(), center.z - victim.getZ());
        }
    }

    /**
     * Charges an orb above her and throws it at the target. The cooldown is written here because
     * queued ultimates skip the cooldown that chooseSkill sets.
     */
    private boolean tickUltimate(final ServerLevel level, final LivingEntity target, final int t) {
        stand();
        if (t == 0) {
            playAnim(EmpressOfWitherAnim.ULTIMATE);
            cooldown[S_ULTIMATE] = DecayConfig.EMPRESS_ULT_COOLDOWN.get();
            // Take the spear back if it is still out.
            if (isGungnirAway() || gungnir() != null) {
                forceRecoverGungnir();
            }
            level.playSound(null,
					getX(),
					getY(),
					getZ(),
					SoundEvents.BEACON_POWER_SELECT,
					SoundSource.HOSTILE,
					1.6f,
					0.5f);
        }
        // She turns very slowly, 6 degrees per tick, until 4 ticks before the throw.
        if (t < ULT_THROW - 4) {
            faceTowards(target, 6.0f);
        }

        // An orb is spawned only if none exists, and its id is kept only once it has been added to
        // the level.
        if (t == ULT_ORB_SPAWN && orb() == null) {
            final EmpressWitherOrbEntity o = ModEntities.EMPRESS_WITHER_ORB.get().create(level);
            if (o != null) {
                o.begin(this, orbAnchor());
                if (level.addFreshEntity(o)) {
                    orbId = o.getUUID();
                }
            }
        }
        final EmpressWitherOrbEntity orb = orb();
        // The charge fraction runs from 0 to 1 between spawn and throw. For example, at t = 96 it
        // is (96 - 20) / 152 = 0.5.
        if (orb != null && orb.isCharging() && t > ULT_ORB_SPAWN && t < ULT_THROW) {
            orb.setCharge((t - ULT_ORB_SPAWN) / (float) (ULT_THROW - ULT_ORB_SPAWN));
            // The pulse sound plays every 20 ticks and rises in pitch with t; at t = 100 it is 0.5
            // + 0.25 = 0.75.
            if (t % 20 == 0) {
                level.playSound(null,
							getX(),
							getY() + 3.0,
							getZ(),
						SoundEvents.SCULK_CATALYST_BLOOM,
							SoundSource.HOSTILE,
							1.2f,
							0.5f + t / 400.0f);
            }
        }

        // The orb is launched once, aimed from the orb to the target's mid-height, and only if it
        // is still charging.
        if (t == ULT_THROW && orb != null && orb.isCharging()) {
            final Vec3 aim = target.position()
					.add(0.0, target.getBbHeight() * 0.5, 0.0)
					.subtract(orb.position());
            orb.launch(aim);
            level.playSound(null, getX(), getY() + 3.0, getZ(), SoundEvents.WITHER_SHOOT,
                    SoundSource.HOSTILE, 2.0f, 0.5f);
        }
        return t >= EmpressOfWitherAnim.ULTIMATE.ticks() - 1;
    }

    // ----------------------------------------------------------- mortality

    @Override
    public void setHealth(final float health) {
        // For a mirror echo, lethal health does not kill: health stays at 1 and the entity is
        // simply removed.
        if (health <= 0.0f && mirrorOwner != null && !level().isClientSide) {
            // The echo's death is just the mirror closing.
            super.setHealth(1.0f);
            discard();
            return;
        }
        // Lethal health in battle is held at 1 and starts the scripted death. In any other state,
        // or once dying, the value is applied as given.
        if (health <= 0.0f && !level().isClientSide && getState() == State.BATTLE && !dying) {
            super.setHealth(1.0f);
            beginDeath();
            return;
        }
        super.setHealth(health);
    }

    /**
     * Starts the scripted death: tears down the skill, spear, orb, shockwave, grab and duel, drops
     * the target, then enters DYING with the death animation.
     */
    private void beginDeath() {
        if (level().isClientSide || dying) {
            return;
        }
        dying = true;
        pendingPhase2 = false;
        if (skill != S_NONE) {
            endSkill();
        }
        queued.clear();
        forceRecoverGungnir();
        discardOrb();
        shockwave.stop();
        grabVictim = null;
        backstepInvuln = false;
        setNoGravity(false);
        if (level() instanceof ServerLevel sl) {
            endDuel(
					sl);
        }
        setTarget(null);
        getNavigation().stop();
        setState(State.DYING);
        playAnim(EmpressOfWitherAnim.DEATH);
        level().playSound(null,
				getX(),
				getY(),
				getZ(),
				SoundEvents.WITHER_HURT,
				SoundSource.HOSTILE,
				1.6f,
				0.5f);
    }

    /**
     * Plays the death timeline on stateTicks. She keeps facing the nearest non-spectator player
     * and crawls toward them, credits the kill at DEATH_TICKS, and is discarded DEATH_FADE_TICKS
     * later.
     */
    private void tickDying(final ServerLevel level) {
        final int t = stateTicks;
        getNavigation().stop();
        if (getTarget() != null) {
            setTarget(null);
        }

        Player p = level.getNearestPlayer(this, 48.0);
        if (p != null && p.isSpectator()) {
            p = null;
        }
        if (p != null && t <= DEATH_CRAWL_END) {
            faceTowards(p, 8.0f);
        }

        if (t == DEATH_DROP_TICK) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.TRIDENT_HIT_GROUND,
                    SoundSource.HOSTILE, 1.2f, 0.5f);
            level.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.1, getZ(), 10, 0.8, 0.05, 0.8, 0.02);
        }
        if (t == DEATH_FALL_TICK) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 0.7f, 0.5f);
            level.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.2, getZ(), 16, 1.0, 0.1, 1.0, 0.03);
        }

        // Slow crawl toward the nearest player.
        if (t >= DEATH_CRAWL_START && t <= DEATH_CRAWL_END && p != null) {
            // She crawls 0.035 blocks per tick on the 71 ticks from 60 to 130, about 2.5 blocks at
            // most, and stops once within 2.6 blocks.
            final Vec3 d = horizontalTo(p);
            if (Math.sqrt(distanceToSqr(p)) > 2.6) {
                move(MoverType.SELF, new Vec3(d.x * 0.035, 0.0, d.z * 0.035));
            }
        }

        if (t >= DEATH_FALL_TICK && t < DEATH_TICKS && t % 15 == 0) {
            level.sendParticles(ParticleTypes.SOUL, getX(), getY() + 0.5, getZ(), 3, 0.8, 0.2, 0.8, 0.02);
        }
        if (t == DEATH_TICKS) {
            level.playSound(null,
					getX(),
					getY(),
					getZ(),
					SoundEvents.BEACON_DEACTIVATE,
					SoundSource.HOSTILE,
					1.0f,
					0.7f);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
					getX(),
					getY() + 0.6,
					getZ(),
					40,
					0.8,
					0.3,
					0.8,
					0.04);
            // Kill credit, rewards and the vanilla death happen here, at tick 170; the entity
            // itself is only discarded at 210.
            finishDeath(level);
        }
        if (t >= DEATH_TICKS + DEATH_FADE_TICKS) {
            level.sendParticles(ParticleTypes.SOUL,
					getX(),
					getY() + 0.6,
					getZ(),
					30,
					0.7,
					0.3,
					0.7,
					0.05);
            discard();
        }
    }

    /**
     * The last player attacker reads as the killer so vanilla death handling
     * credits them; participant rewards are granted in die().
     */
    private void finishDeath(final ServerLevel level) {
        // The kill is credited to the last recorded attacker if that player is still online, with
        // a generic damage source otherwise.
        final Player killer = killerId == null ? null : level.getPlayerByUUID(killerId);
        final DamageSource source = killer != null
                ? damageSources().playerAttack(killer)
                : damageSources().generic();
        if (killer != null && killer.isAlive()) {
            // Setting the last player hurt with a 100-tick window makes vanilla death handling
            // count the kill as a player kill.
            lastHurtByPlayer = killer;
            lastHurtByPlayerTime = 100;
        }
        // The state is already DYING, so this setHealth(0) is not caught by the battle check and
        // applies as given.
        setHealth(0.0f);
        die(source);
    }

    /**
     * The flag is set before granting anything, so repeated calls do nothing. Participants who are
     * offline at this moment get no advancement or message and are not retried.
     */
    private void awardRewards(final ServerLevel level) {
        if (rewarded) {
            return;
        }
        rewarded = true;
        for (final UUID id : participants) {
            final ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
            if (player != null) {
                LionheartRewards.award(player, "good_night_daughter", "done");
                player.displayClientMessage(Component.translatable("message.daldatia.empress.defeated"), true);
            }
        }
        // The quest hook receives the full participant set, including players who are offline.
        com.daldatia.entity.loppresseur.LoppresseurQuest.onEmpressDefeated(level, participants);
    }

    @Override
    public void die(final DamageSource source) {
        // Rewards are granted only when die() follows the scripted death, not on a death that
        // bypasses it.
        if (dying && !rewarded && level() instanceof ServerLevel level) {
            awardRewards(level);
        }
        super.die(source);
    }

    // --------------------------------------------------------------- echo

    @Override
    public void bindToMirror(final UUID owner, final UUID target) {
        // An echo starts directly in BATTLE, skipping the cinematic states; its mirrorOwner also
        // makes it invulnerable, silent and free of a boss bar.
        mirrorOwner = owner;
        minionTarget = target;
        setPersistenceRequired();
        setState(State.BATTLE);
    }

    @Override
    public boolean isMirrorMinion() {
        return mirrorOwner != null;
    }

    @Override
    public boolean isMinionDone() {
        return minionDone;
    }

    @Override
    public void dismissMinion() {
        discard();
    }

    @Override
    public boolean shouldBeSaved() {
        // Echo copies are never written to the world save.
        return mirrorOwner == null && super.shouldBeSaved();
    }

    /**
     * Mirror echo: throws the spear once at her target, then holds still until
     * dismissed or expired.
     */
    private void tickMinion(final ServerLevel level) {
        // The echo is discarded as soon as its owner no longer allows it or it has lived longer
        // than 324 ticks.
        if (!MirrorSummonManager.ownerAllows(level, mirrorOwner) || ++minionAge > MINION_MAX_AGE) {
            discard();
            return;
        }
        // stateTicks is advanced here because serverTick returns before the usual state handling
        // for an echo.
        stateTicks++;
        tickGungnirFailsafe(level);
        stand();

        if (minionDone) {
            return; // Throw done; she holds still until recall
        }
        // Without any target the echo stops for good.
        final LivingEntity target = resolveMinionTarget(level);
        if (target == null) {
            if (skill != S_NONE) {
                endSkill();
            }
            minionDone = true;
            return;
        }
        setTarget(target);

        if (skill != S_NONE) {
            if (tickSkill(level, target)) {
                endSkill();
            } else {
                skillTicks++;
            }
            return;
        }

        // minionStarted with no running skill means the single throw has finished, so the echo
        // stays put until it is dismissed or expires.
        if (minionStarted) {
            minionDone = true; // the one skill finished - she stays put
            return;
        }
        faceTowards(target, 30.0f);
        // The throw starts once 24 ticks have passed since binding.
        if (minionAge >= MINION_SPAWN_DELAY) {
            minionStarted = true;
            beginSkill(S_THROW);
        }
    }

    private LivingEntity resolveMinionTarget(final ServerLevel level) {
        // Keeps the bound player while valid and in this level; otherwise it adopts the nearest
        // target within 48 blocks that MirrorCombat reports and remembers it.
        Player p = minionTarget == null ? null : level.getPlayerByUUID(minionTarget);
        if (p == null || !p.isAlive() || p.isCreative() || p.isSpectator()
				|| p.level() != level) {
            p = MirrorCombat.nearestTarget(level, this, 48.0);
            minionTarget = p == null ? null : p.getUUID();
        }
        return p;
    }

    // ------------------------------------------- bar + music + engagement

    private boolean barShown() {
        // The bar shows only for a non-echo empress during the intro and the battle.
        final State s = getState();
        return mirrorOwner == null && (s == State.INTRO || s == State.BATTLE);
    }

    private void tickBarAndMusic(final ServerLevel level) {
        if (barShown()) {
            // Progress is health over max health, clamped to the range 0 to 1.
            bossEvent.setProgress(Mth.clamp(getHealth() / getMaxHealth(), 0.0f, 1.0f));
            if (tickCount % 20 == 0) { // every second
                // Players within BAR_RADIUS are added and all others removed, so leaving the area
                // removes the bar within a second.
                for (final ServerPlayer p : level.players()) {
                    if (p.distanceTo(this) <= BAR_RADIUS) {
                        bossEvent.addPlayer(p);
                    } else {
                        bossEvent.removePlayer(p);
                    }
                }
            }
        } else if (!bossEvent.getPlayers().isEmpty()) {
            // Once the bar should be hidden, every viewer is removed in one call.
            bossEvent.removeAllPlayers();
        }

        // While a track plays, the engaged player list is recomputed every 10 ticks from its
        // previous value; otherwise it is emptied once.
        if (getMusicTrack() != 0) {
            if (tickCount % 10 == 0) {
                entityData.set(DATA_MUSIC_PLAYERS,
						BossMusicEngagement.compute(this,
								entityData.get(
								DATA_MUSIC_PLAYERS)));
            }
        } else if (!entityData.get(DATA_MUSIC_PLAYERS).isEmpty()) {
            entityData.set(DATA_MUSIC_PLAYERS, "");
        }
    }

    /**
     * A player who starts tracking her sees the bar at once instead of waiting for the next
     * distance check.
     */
    @Override
    public void startSeenByPlayer(final ServerPlayer player) {
        super.startSeenByPlayer(player);
        if (barShown()) {
            bossEvent.addPlayer(player);
        }
    }

    @Override
    public void stopSeenByPlayer(final ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    /**
     * On the server, removal always hides the bar and removes the spear, orb and shockwave. The
     * duel is ended only when the removal destroys her.
     */
    @Override
    public void remove(final Entity.RemovalReason reason) {
        if (!level().isClientSide) {
            bossEvent.removeAllPlayers();
            forceRecoverGungnir();
            discardOrb();
            shockwave.stop();
            grabVictim = null;
            setNoGravity(false);
            if (level() instanceof ServerLevel sl && reason.shouldDestroy()) {
                endDuel(sl);
            }
        }
        super.remove(reason);
    }

    /**
     * Keeps the bar's title in step with a renamed empress.
     */
    @Override
    public void setCustomName(final Component name) {
        super.setCustomName(name);
        bossEvent.setName(getDisplayName());
    }

    // ------------------------------------------------------------- combat IO

    @Override
    public boolean isInvulnerableTo(final DamageSource source) {
        // Damage carrying the bypass tag is left to the vanilla check. Otherwise she cannot be
        // damaged as an echo, outside BATTLE, while dodging, or during the phase-two transition.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.isInvulnerableTo(source);
        }
        if (mirrorOwner != null || getState() != State.BATTLE || backstepInvuln
				|| skill == S_PHASE2) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    public boolean hurt(final DamageSource source, final float amount) {
        // A player is recorded as participant and killer before the damage is applied, so a hit
        // that is then blocked still counts.
        if (!level().isClientSide && getState() == State.BATTLE && !dying
				&& source.getEntity() instanceof ServerPlayer attacker) {
            participants.add(attacker.getUUID());
            killerId = attacker.getUUID();
        }
        final boolean result = super.hurt(source, amount);
        // Flags phase two once a landed hit leaves her at or below half health. For example, with
        // max 500, a hit from 260 down to 240 triggers it because 240 is at most 250.
        if (result
                && !level().isClientSide
                && getState() == State.BATTLE
                && !phase2
                && !pendingPhase2
                && !dying
                && isAlive()
                // At or below half health, even when one hit overshoots the line.
                && getHealth() <= getMaxHealth() * 0.5F) {
            pendingPhase2 = true;
        }
        if (result && !level().isClientSide && getState() == State.BATTLE) {
            // Hits during the guard's window become counters on her next tick.
            final Entity attacker = source.getEntity();
            // A hit during the guard's waiting phase, from tick 2 on, by another living entity is
            // stored as the counter target, and only the first such hit counts.
            if (skill == S_GUARD
                    && guardPhase == 0
                    && skillTicks >= 2
                    && attacker instanceof LivingEntity a
                    && a != this
                    && counterAttacker == null) {
                counterAttacker = a.getUUID();
            } else if (source.is(DamageTypeTags.IS_PROJECTILE) && skill == S_NONE) {
                // Projectile hits between skills make her backstep away from the shooter.
                backstepPending = 30;
                // The direct entity, such as an arrow, is preferred as the threat point; the
                // shooter is used only when there is no direct entity.
                final Entity from = source.getDirectEntity() != null ? source.getDirectEntity()
                        : attacker;
                threatPos = from == null ? null : from.position();
            }
        }
        return result;
    }

    /**
     * Entities cannot push her around.
     */
    @Override
    public boolean isPushable() {
        return false;
    }

    /**
     * She is never despawned for distance.
     */
    @Override
    public boolean removeWhenFarAway(final double distanceToClosestPlayer) {
        return false;
    }

    // ------------------------------------------------------------- sounds

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        // Hits play the wither hurt sound.
        return SoundEvents.WITHER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return null; // the dying sequence plays its own sounds
    }

    // ------------------------------------------------------------- save

    @Override
    public void addAdditionalSaveData(final CompoundTag tag) {
        // Only the fields written here persist; the running skill, the cooldowns, phase two and
        // the spear and orb ids start at their defaults after a load.
        super.addAdditionalSaveData(tag);
        tag.putInt("EmpressState", getState().ordinal());
        tag.putInt("StateTicks", stateTicks);
        tag.putBoolean("Rewarded", rewarded);
        if (killerId != null) {
            tag.putUUID("Killer", killerId);
        }
        final ListTag list = new ListTag();
        for (final UUID id : participants) {
            // Each UUID is stored as an int-array tag, which is why the loader reads these lists
            // with tag type 11.
            list.add(NbtUtils.createUUID(id));
        }
        tag.put("Participants", list);
        if (duelWith != null) {
            tag.putUUID("DuelWith", duelWith);
        }
        final ListTag done = new ListTag();
        for (final UUID id : duelDone) {
            done.add(NbtUtils.createUUID(id));
        }
        tag.put("DuelDone", done);
        if (awakener != null) {
            tag.putUUID("Awakener", awakener);
        }
    }

    @Override
    public void readAdditionalSaveData(final CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A save without the state tag loads into INTRO.
        final State state = tag.contains("EmpressState")
                ? State.byId(tag.getInt("EmpressState"))
                : State.INTRO;
        // A negative stored tick count is clamped to 0.
        stateTicks = Math.max(0, tag.getInt("StateTicks"));
        entityData.set(DATA_STATE, state.ordinal());
        // The start time is back-dated by stateTicks so client-side state time resumes where it
        // stopped.
        entityData.set(DATA_STATE_START, level().getGameTime() - stateTicks);
        if (tag.hasUUID("Awakener")) {
            awakener = tag.getUUID("Awakener");
        }
        rewarded = tag.getBoolean("Rewarded");
        if (tag.hasUUID("Killer")) {
            killerId = tag.getUUID("Killer");
        }
        for (final Tag t : tag.getList("Participants", 11)) {
            participants.add(NbtUtils.loadUUID(t));
        }
        if (tag.hasUUID("DuelWith")) {
            duelWith = tag.getUUID("DuelWith");
        }
        for (final Tag t : tag.getList("DuelDone", 11)) {
            duelDone.add(NbtUtils.loadUUID(t));
        }
        // Resume the death or intro animation where it left off.
        if (state == State.DYING) {
            // Restores the dying flag so beginDeath is not rerun and die() still grants rewards,
            // and back-dates the death animation to its saved point.
            dying = true;
            entityData.set(DATA_ANIM, EmpressOfWitherAnim.DEATH.ordinal());
            entityData.set(DATA_ANIM_START, level().getGameTime() - stateTicks);
        }
        if (state == State.INTRO) {
            entityData.set(DATA_ANIM, EmpressOfWitherAnim.INTRO.ordinal());
            entityData.set(DATA_ANIM_START, level().getGameTime() - stateTicks);
        }
        // Transient gungnir state never survives a save.
        entityData.set(DATA_GUNGNIR_AWAY, false);
        // Restores the bar title for a named empress once the name has been loaded.
        if (hasCustomName()) {
            bossEvent.setName(getDisplayName());
        }
    }
}
