package com.daldatia.entity.princess;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorSummonManager;
import com.daldatia.entity.mirror.MirrorSummoned;
import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Incomplete Wither Princess mini-boss.
 *
 * <p>The mini-boss manages its own {@link PrincessState}. While
 * {@code WAITING/INTRO} she is frozen and invulnerable; the fight starts when a
 * player comes close. Music plays only while she is active
 * (PHASE1/TRANSITION/PHASE2). When her health reaches the configured ratio in
 * phase 1 she transitions to phase 2, where the ultimate (grab and slams)
 * becomes available. A lethal hit starts a death sequence; the reward disc,
 * experience and the victory award are granted when it finishes.
 *
 * <p>In combat she picks her next skill (whip/claw at close range, vomit at
 * mid range, defend when recently hit) by weighted random. If she loses all
 * targets for long enough, the fight resets to WAITING.
 *
 * <p>Summoned through the Corruption Mirror she acts as a short-lived minion
 * that only uses the vomit attack.
 */
public class IncompleteWitherPrincessEntity extends Mob implements BossMusicSource, MirrorSummoned {

    // =========================================================================
    // Networked animation
    // =========================================================================

    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(IncompleteWitherPrincessEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Long> DATA_ANIM_START =
            SynchedEntityData.defineId(IncompleteWitherPrincessEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(IncompleteWitherPrincessEntity.class, EntityDataSerializers.INT);
    /** Players for whom the boss music plays. */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            SynchedEntityData.defineId(IncompleteWitherPrincessEntity.class, EntityDataSerializers.STRING);

    // animation timing (ticks)
    private static final int WHIP_HIT_TICK = 11;
    private static final int CLAW_HIT_TICK = 11;
    private static final int VOMIT_START_TICK = 20;
    /**
     * With a step of 4, patches fall at ticks 20, 24, … 44: seven in total.
     */
    private static final int VOMIT_END_TICK = 44;
    private static final int VOMIT_STEP_TICKS = 4;
    /**
     * The shield is up from tick 4 until tick 74, about 70 ticks.
     */
    private static final int DEFEND_GUARD_START = 4;
    private static final int DEFEND_GUARD_END = 74;
    private static final int ULT_DECIDE_TICK = 14;
    /**
     * Counted from the start of ULT_GRAB, since skillTicks is reset at the decision.
     */
    private static final int ULT_FIRST_SLAM_TICK = 20;

    /**
     * Ticks after the death animation before granting the loot and
     * removing her.
     */
    private static final int DEATH_LINGER_TICKS = 20;

    /**
     * The fight starts only with a player within 24 blocks. Once it has started she targets up to
     * 48.
     */
    private static final double AGGRO_RADIUS = 24.0;
    private static final double TARGET_RADIUS = 48.0;
    /**
     * When full, the oldest patch is dropped. A vomit lays at most 7 patches, so this holds
     * roughly three vomits.
     */
    private static final int MAX_PATCHES = 24;

    // durable state
    private boolean introDone;
    private boolean phase2Reached;

    // death sequence
    private boolean deathStarted;
    private boolean deathFinished;
    private boolean rewardsGiven;

    // AI / combat
    private Skill skill = Skill.NONE;
    private int skillTicks;
    private int gapTicks;
    /**
     * Indexed by Skill ordinal and sized from values(), so adding a skill extends it.
     */
    private final int[] cooldown = new int[Skill.values().length];
    private boolean defendActive;
    private UUID grabTarget;

    private int slamsDone;

    // mini-boss state model
    private int stateTicks;            // time in current state
    private int emptyTicks;            // ticks without a valid target during the fight
    /**
     * Starts far in the past so the "hurt in the last 60 ticks" check is false before the first
     * hit.
     */
    private long lastHurtTime = -1000; // last time she was hurt (for Defend tactic)
    private UUID lastAttacker;         // last player who hurt her
    private final Set<UUID> participants = new HashSet<>(); // fight participants

    // Vomit patches and per-player reapply cooldown
    private final List<Patch> patches = new ArrayList<>();
    /**
     * One entry per player shared by all patches, so standing in overlapping patches still
     * reapplies Wither only once per interval.
     */
    private final Map<UUID, Long> patchLastHit = new HashMap<>();
    /**
     * expireTime is an absolute game time.
     */
    private record Patch(double x, double y, double z, long expireTime) {}

    // Corruption Mirror: minion version of the Princess. Same body, but
    // it only uses the vomit attack.
    private static final int MINION_SPAWN_DELAY = 24;
    private UUID mirrorOwner;
    private UUID minionTarget;
    private int minionAge;
    private boolean minionStarted;
    private boolean minionDone;

    // =========================================================================
    // Construction / attributes
    // =========================================================================

    private final ServerBossEvent bossEvent = new ServerBossEvent(
            getDisplayName(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);

    public IncompleteWitherPrincessEntity(EntityType<? extends IncompleteWitherPrincessEntity> type, Level level) {
        super(type, level);
        // XP comes only from grantRewards, using the configured amount.
        this.xpReward = 0;
        // Together with removeWhenFarAway returning false, this keeps her from despawning.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 300.0)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 5.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                // immune to knockback
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // -1 means no animation; any other value is an IncompleteWitherPrincessAnim ordinal.
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_START, 0L);
        // Synced as an ordinal. Save data stores booleans instead, so only the client-server
        // pairing depends on enum order.
        builder.define(DATA_STATE, PrincessState.WAITING.ordinal());
        builder.define(DATA_MUSIC_PLAYERS, "");
    }

    /**
     * Applies the values from the config. If she was at full health, she
     * stays at full health with the new maximum.
     */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!this.level().isClientSide) {
            // Full health is measured before the maximum changes. For example, 300/300 with a
            // configured 500 becomes 500/500, while 200/300 stays at 200.
            boolean full = this.getHealth() >= this.getMaxHealth();
            this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.PRINCESS_MAX_HEALTH.get());
            this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.PRINCESS_ATTACK_DAMAGE.get());
            this.getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.PRINCESS_ARMOR.get());
            if (full) {
                this.setHealth(this.getMaxHealth());
            }
        }
    }

    // =========================================================================
    // Accessors (client)
    // =========================================================================

    public int getAnimId() {
        return this.entityData.get(DATA_ANIM);
    }

    public float getAnimTime(float partialTick) {
        // Ticks elapsed since playAnim, plus partialTick to interpolate between ticks.
        return (this.level().getGameTime() - this.entityData.get(DATA_ANIM_START)) + partialTick;
    }

    public void playAnim(IncompleteWitherPrincessAnim anim) {
        this.entityData.set(DATA_ANIM, anim.ordinal());
        this.entityData.set(DATA_ANIM_START, this.level().getGameTime());
    }

    public void clearAnim() {
        this.entityData.set(DATA_ANIM, -1);
    }

    public PrincessState getState() {
        return PrincessState.byId(this.entityData.get(DATA_STATE));
    }

    /**
     * Every cue timing is counted from this reset.
     */
    private void setState(PrincessState state) {
        this.entityData.set(DATA_STATE, state.ordinal());
        this.stateTicks = 0;
    }

    /**
     * The music is only on while she is alive and in PHASE1, TRANSITION or
     * PHASE2.
     */
    public boolean isMusicOn() {
        PrincessState s = this.getState();
        return this.isAlive() && (s == PrincessState.PHASE1
                || s == PrincessState.TRANSITION || s == PrincessState.PHASE2);
    }

    /** Implementation of {@link BossMusicSource}. */
    @Override
    public String getMusicPlayers() {
        return this.entityData.get(DATA_MUSIC_PLAYERS);
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    // =========================================================================
    // Invulnerability and death
    // =========================================================================

    /** Whether she is invulnerable at this moment. */
    private boolean invulnerableNow() {
        PrincessState s = this.getState();
        // A mirror minion is invulnerable in every state. The boss is invulnerable outside
        // PHASE1/PHASE2 and while the shield is up. Only damage tagged BYPASSES_INVULNERABILITY
        // ignores this.
        return this.mirrorOwner != null
                || s == PrincessState.WAITING
                || s == PrincessState.INTRO
                || s == PrincessState.TRANSITION
                || s == PrincessState.DYING
                || this.defendActive;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (!source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && invulnerableNow()) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.level().isClientSide) {
            return super.hurt(source, amount);
        }
        // Defend tactic: shield up, blocks the impact and ignores it.
        if (this.defendActive && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.SHIELD_BLOCK, SoundSource.HOSTILE, 0.8f, 0.7f);
            return false;
        }
        boolean result = super.hurt(source, amount);
        if (result) {
            this.lastHurtTime = this.level().getGameTime();
            if (source.getEntity() instanceof Player p) {
                this.lastAttacker = p.getUUID();
                this.participants.add(p.getUUID());
            }
        }
        return result;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.WITHER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WITHER_DEATH;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return null;
    }

    /** She "speaks" at a higher tone. */
    @Override
    public float getVoicePitch() {
        return 1.5f;
    }

    /**
     * She does not die in a single hit: if a hit would bring her to 0
     * health, she stays at 1 HP and begins the death sequence (drop + xp +
     * removal at the end). A mirror minion is discarded instead.
     */
    @Override
    public void setHealth(float health) {
        // Minions are always invulnerable to normal damage, so only bypassing damage gets here. A
        // minion is discarded with no death sequence and no rewards.
        if (health <= 0.0f && this.mirrorOwner != null && !this.level().isClientSide) {
            super.setHealth(1.0f);
            this.discard();
            return;
        }
        // Any lethal value, including bypassing damage while WAITING, pins her at 1 HP and starts
        // the death sequence. Once deathFinished is set, the value passes through to the normal
        // path.
        if (health <= 0.0f && !this.level().isClientSide && !this.deathFinished) {
            super.setHealth(1.0f);
            this.beginDeath();
            return;
        }
        super.setHealth(health);
    }

    private void beginDeath() {
        // Repeated calls do nothing once the death has started.
        if (this.level().isClientSide || this.deathStarted) return;
        this.deathStarted = true;
        // she leaves combat, drops the target and freezes
        endSkill();
        clearPatches();
        this.setTarget(null);
        this.getNavigation().stop();
        setState(PrincessState.DYING);
        // stop the music right away
        this.entityData.set(DATA_MUSIC_PLAYERS, "");
        playAnim(IncompleteWitherPrincessAnim.DEATH);
        // The bar remains visible at 0 during the sequence and is removed
        // together with her.
        this.bossEvent.setProgress(0.0f);
        this.bossEvent.setName(this.getDisplayName());
        showBarToNearbyPlayers();
    }

    /**
     * The death sequence: sounds and particles at fixed ticks, then the
     * rewards are granted and she is removed.
     */
    private void tickDyingSequence() {
        // She stays frozen and without a target on every tick of the sequence.
        freeze();
        if (this.getTarget() != null) this.setTarget(null);
        if (!(this.level() instanceof ServerLevel level)) return;

        int t = this.stateTicks;
        if (t == 8) {
            level.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 0.5f, 0.7f);
            level.sendParticles(ParticleTypes.POOF,
                    this.getX(), this.getY() + 0.1, this.getZ(), 14, 0.6, 0.05, 0.6, 0.02);
        }
        if (t == 40 || t == 64 || t == 88) {
            level.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.WITHER_AMBIENT, SoundSource.HOSTILE, 0.5f, 0.5f);
        }
        if (t == 120) {
            level.sendParticles(ParticleTypes.SOUL,
                    this.getX(), this.getY() + 0.6, this.getZ(), 10, 0.4, 0.3, 0.4, 0.02);
        }

        // Finishes 20 ticks after the death animation's length.
        if (t >= IncompleteWitherPrincessAnim.DEATH.ticks() + DEATH_LINGER_TICKS) {
            finishDeath();
        }
    }

    /**
     * End of the death sequence: grants the reward disc, the XP and the
     * victory award, then removes her.
     */
    private void finishDeath() {
        // deathFinished makes this run only once; the rewards have their own guard below.
        if (this.deathFinished || !(this.level() instanceof ServerLevel level)) return;
        this.deathFinished = true;
        grantRewards(level);
        this.discard();
    }

    private void grantRewards(ServerLevel level) {
        if (this.rewardsGiven) return;
        this.rewardsGiven = true;

        // Reward disc, dropped directly (not from the loot table).
        Vec3 at = this.position().add(0, 0.5, 0);
        ItemEntity drop = new ItemEntity(level, at.x, at.y, at.z,
                new ItemStack(ModItems.MUSIC_DISC_WITHER_PRINCESS.get()));
        // The disc glows and never despawns.
        drop.setGlowingTag(true);
        drop.setUnlimitedLifetime();
        // Tossed up by 0.25 with a random horizontal push of up to ±0.1.
        drop.setDeltaMovement((this.random.nextDouble() - 0.5) * 0.2, 0.25,
                (this.random.nextDouble() - 0.5) * 0.2);
        level.addFreshEntity(drop);

        int xp = DecayConfig.PRINCESS_XP_REWARD.get();
        // Zero or negative configured XP skips the orbs.
        if (xp > 0) {
            ExperienceOrb.award(level, at, xp);
        }

        // victory award for the participants and nearby players
        Set<UUID> receivers = new HashSet<>(this.participants);
        if (this.lastAttacker != null) receivers.add(this.lastAttacker);
        // Living, non-spectator players within 64 blocks at the end are also rewarded. The set
        // removes duplicates.
        for (ServerPlayer p : level.players()) {
            if (p.isAlive() && !p.isSpectator()
                    && p.distanceTo(this) <= BAR_RADIUS) {
                receivers.add(p.getUUID());
            }
        }
        for (UUID id : receivers) {
            // Participants who are offline are skipped.
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(id);
            if (p != null) {
                LionheartRewards.award(p, "sense_of_guilt", "done");
            }
        }
    }

    /**
     * Testing: starts the death sequence immediately.
     */
    public boolean debugDie() {
        if (this.level().isClientSide || this.deathStarted) return false;
        beginDeath();
        return true;
    }

    /**
     * Testing: forces the immediate transition to phase 2.
     */
    public boolean debugPhase2() {
        // Only available from PHASE1.
        if (this.level().isClientSide || this.getState() != PrincessState.PHASE1) return false;
        beginTransition();
        return true;
    }

    /**
     * Testing: immediately starts the fight (no wait or intro).
     */
    public boolean debugStart() {
        if (this.level().isClientSide) return false;
        // Marks the intro as done, so later fights skip it.
        if (this.getState() != PrincessState.WAITING && this.getState() != PrincessState.INTRO) return false;
        this.introDone = true;
        startFight();
        return true;
    }

    // =========================================================================
    // Start of the fight (trigger = proximity)
    // =========================================================================

    /** Starts the intro cutscene (once). */
    public void beginIntro() {
        if (this.level().isClientSide) return;
        // The intro plays only from WAITING, and only once.
        if (this.getState() == PrincessState.WAITING && !this.introDone) {
            setState(PrincessState.INTRO);
            playAnim(IncompleteWitherPrincessAnim.INTRO);
        }
    }

    private void tickIntro() {
        freeze();
        if (this.stateTicks == 12) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 0.4f, 0.8f);
        }
        if (this.stateTicks == 64) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.WITHER_AMBIENT, SoundSource.HOSTILE, 0.6f, 0.6f);
        }
        // The intro ends after its animation length.
        if (this.stateTicks >= IncompleteWitherPrincessAnim.INTRO.ticks()) {
            this.introDone = true;
            startFight();
        }
    }

    // =========================================================================
    // Tick by state (WAITING / INTRO / PHASE1 / TRANSITION / PHASE2 / DYING)
    // =========================================================================

    private void tickWaiting() {
        freeze();
        // Scans for players every 10 ticks but stays frozen every tick.
        if (this.tickCount % 10 != 0) {
            return;
        }
        // proximity trigger
        if (findTarget(AGGRO_RADIUS) != null) {
            // After a reset introDone stays true, so later approaches skip the intro.
            if (this.introDone) {
                startFight();
            } else {
                beginIntro();
            }
        }
    }

    private void startFight() {
        endSkill();
        setState(this.phase2Reached ? PrincessState.PHASE2 : PrincessState.PHASE1);
        clearAnim();
        this.gapTicks = 20;
        this.emptyTicks = 0;
        Arrays.fill(this.cooldown, 0);
        // No vomit for 100 ticks and no defend for 160. The ultimate gets half its cooldown; for
        // example, 600 gives 300.
        this.cooldown[Skill.VOMIT.ordinal()] = 100;
        this.cooldown[Skill.DEFEND.ordinal()] = 160;
        this.cooldown[Skill.ULT_CAST.ordinal()] =
                DecayConfig.PRINCESS_ULT_COOLDOWN_TICKS.get() / 2; // first ult a bit faster
        this.setTarget(findTarget(TARGET_RADIUS));
        this.bossEvent.setName(this.getDisplayName());
        showBarToNearbyPlayers();
    }

    /** Resets to WAITING: full health, clean state, patches cleared. */
    private void resetToWaiting() {
        endSkill();
        clearPatches();
        this.setTarget(null);
        this.getNavigation().stop();
        this.entityData.set(DATA_MUSIC_PLAYERS, "");
        this.bossEvent.removeAllPlayers();
        this.participants.clear();
        this.lastAttacker = null;
        // Cleared so a restarted fight begins in phase 1.
        this.phase2Reached = false;
        this.emptyTicks = 0;
        // restore full health
        this.setHealth(this.getMaxHealth());
        setState(PrincessState.WAITING);
        clearAnim();
    }

    // =========================================================================
    // Main tick
    // =========================================================================

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;

        if (this.mirrorOwner != null) {
            tickMinion();
            // The minion path skips stateTicks, the state machine, the bar and the music. Only the
            // puddles keep running.
            tickPatches(); // the vomit puddles keep applying their effect
            return;
        }

        // Incremented before dispatch, so the first tick in a new state sees 1. Cue checks such as
        // == 12 count from there.
        this.stateTicks++;
        switch (this.getState()) {
            case WAITING -> tickWaiting();
            case INTRO -> tickIntro();
            case PHASE1, PHASE2 -> tickFight();
            case TRANSITION -> tickTransition();
            case DYING -> tickDyingSequence();
        }
        // Patches tick after the state logic. beginDeath and resetToWaiting clear them.
        tickPatches();       // The vomit puddles continue to exist and hurt in every state.
        tickBarAndMusic();
    }

    /**
     * Keeps her still: cancels AI movement and any horizontal drift, but
     * lets her fall if she is in the air.
     */
    private void freeze() {
        this.getNavigation().stop();
        // Only downward y velocity is kept: she can fall but cannot be launched upward or
        // sideways.
        this.setDeltaMovement(0, Math.min(this.getDeltaMovement().y, 0), 0);
    }

    // =========================================================================
    // Fight (phases 1 and 2)
    // =========================================================================

    private void tickFight() {
        // Phase change (phase 1 only, at the configured health ratio)
        if (this.getState() == PrincessState.PHASE1
                && this.getHealth() <= this.getMaxHealth() * DecayConfig.PRINCESS_PHASE2_RATIO.get()) {
            beginTransition();
            return;
        }

        for (int i = 0; i < this.cooldown.length; i++) {
            if (this.cooldown[i] > 0) this.cooldown[i]--;
        }
        if (this.gapTicks > 0) this.gapTicks--;

        // Re-acquire the target every 10 ticks if it is gone or too far
        if (this.tickCount % 10 == 0
                && (this.getTarget() == null || !isValidTarget(this.getTarget())
                || distanceTo(this.getTarget()) > 64.0)) {
            this.setTarget(findTarget(TARGET_RADIUS));
        }

        LivingEntity target = this.getTarget();
        if (target == null || !isValidTarget(target)) {
            // nobody is fighting: after a while reset to WAITING
            this.emptyTicks++;
            if (this.skill != Skill.NONE) {
                endSkill();
            }
            freeze();
            if (this.emptyTicks >= DecayConfig.PRINCESS_ABANDON_TICKS.get()) {
                resetToWaiting();
            }
            return;
        }
        this.emptyTicks = 0;

        if (this.skill != Skill.NONE) {
            tickSkill(target);
            return;
        }

        double distance = distanceTo(target);
        this.getLookControl().setLookAt(target, 30F, 30F);
        // She approaches beyond 2.8 blocks and re-paths every 5 ticks or when the path ends, not
        // on every tick.
        if (distance > 2.8) {
            if (this.tickCount % 5 == 0 || this.getNavigation().isDone()) {
                this.getNavigation().moveTo(target, 1.0);
            }
        } else {
            this.getNavigation().stop(); // close enough: hold position
        }

        // gapTicks forces a pause between skills: 20 at fight start, 30 after the transition,
        // 25-40 after each skill.
        if (this.gapTicks <= 0) {
            Skill next = pickSkill(target, distance);
            if (next != Skill.NONE) {
                startSkill(next, target);
            }
        }
    }

    private boolean ready(Skill s) {
        return this.cooldown[s.ordinal()] <= 0;
    }

    /**
     * Picks the next skill: weighted random between those available at range;
     * the ultimate has priority in phase 2 when it is ready, in range and has
     * line of sight.
     */
    private Skill pickSkill(LivingEntity target, double distance) {
        // The ultimate takes priority only in phase 2 and only against a player.
        if (this.getState() == PrincessState.PHASE2 && ready(Skill.ULT_CAST)
                && distance <= DecayConfig.PRINCESS_ULT_RANGE.get()
                && target instanceof Player && hasLineOfSight(target)) {
            return Skill.ULT_CAST;
        }
        // The bag holds weights: whip 3, claw 3, vomit 2, and defend 1, or 3 if she was hurt in
        // the last 60 ticks. For example, at 2 blocks with whip, claw and defend ready and no
        // recent hit, there are 7 entries: whip 3/7, claw 3/7, defend 1/7. Vomit is excluded below
        // 3 blocks.
        List<Skill> bag = new ArrayList<>();
        // Picked up to one block beyond the strike range, so the hit at tick 11 can still miss if
        // the target keeps its distance.
        if (ready(Skill.WHIP) && distance <= DecayConfig.PRINCESS_WHIP_RANGE.get() + 1.0) {
            bag.add(Skill.WHIP);
            bag.add(Skill.WHIP);
            bag.add(Skill.WHIP);
        }
        if (ready(Skill.CLAW) && distance <= DecayConfig.PRINCESS_CLAW_RANGE.get() + 1.0) {
            bag.add(Skill.CLAW);
            bag.add(Skill.CLAW);
            bag.add(Skill.CLAW);
        }
        if (ready(Skill.VOMIT) && distance >= 3.0 && distance <= 12.0) {
            bag.add(Skill.VOMIT);
            bag.add(Skill.VOMIT);
        }
        if (ready(Skill.DEFEND) && distance <= 8.0) {
            bag.add(Skill.DEFEND);
            // if she was just hurt, covering up is more likely
            if (this.level().getGameTime() - this.lastHurtTime < 60) {
                bag.add(Skill.DEFEND);
                bag.add(Skill.DEFEND);
            }
        }
        return bag.isEmpty() ? Skill.NONE : bag.get(this.random.nextInt(bag.size()));
    }

    private void startSkill(Skill s, LivingEntity target) {
        this.skill = s;
        // The cooldown is set when the skill starts, so it also runs down during the skill's
        // animation.
        this.skillTicks = 0;
        this.getNavigation().stop();
        faceTarget(target);
        switch (s) {
            case WHIP -> {
                this.cooldown[s.ordinal()] = DecayConfig.PRINCESS_WHIP_COOLDOWN_TICKS.get();
                playAnim(IncompleteWitherPrincessAnim.WHIP_LASH);
            }
            case CLAW -> {
                this.cooldown[s.ordinal()] = DecayConfig.PRINCESS_CLAW_COOLDOWN_TICKS.get();
                playAnim(IncompleteWitherPrincessAnim.CLAW);
            }
            case VOMIT -> {
                this.cooldown[s.ordinal()] = DecayConfig.PRINCESS_VOMIT_COOLDOWN_TICKS.get();
                playAnim(IncompleteWitherPrincessAnim.VOMIT);
            }
            case DEFEND -> {
                this.cooldown[s.ordinal()] = DecayConfig.PRINCESS_DEFEND_COOLDOWN_TICKS.get();
                playAnim(IncompleteWitherPrincessAnim.DEFEND);
            }
            case ULT_CAST -> {
                this.cooldown[s.ordinal()] = DecayConfig.PRINCESS_ULT_COOLDOWN_TICKS.get();
                this.grabTarget = target.getUUID();
                this.slamsDone = 0;
                playAnim(IncompleteWitherPrincessAnim.ULT_CAST);
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 0.8f, 0.6f);
            }
            default -> {
            }
        }
    }

    private void endSkill() {
        // Cleared here so that an interrupted Defend never leaves her invulnerable.
        this.defendActive = false;
        releaseGrab();
        var was = this.skill;
        this.skill = Skill.NONE;
        this.skillTicks = 0;
        this.slamsDone = 0;
        // nextInt(16) returns 0-15, so the gap is 25-40 ticks.
        this.gapTicks = 25 + this.random.nextInt(16);
        // Don't cut off death: the sequence owns the animation.
        if (was != Skill.NONE && !this.deathStarted) {
            clearAnim();
        }
    }

    /** Runs the active skill. */
    private void tickSkill(LivingEntity target) {
        this.skillTicks++;
        this.getNavigation().stop();
        this.setDeltaMovement(0, Math.min(this.getDeltaMovement().y, 0), 0);

        switch (this.skill) {
            case WHIP -> {
                // She tracks only until tick 8; the hit lands at tick 11.
                if (this.skillTicks <= 8) faceTarget(target);
                if (this.skillTicks == WHIP_HIT_TICK) {
                    strike(DecayConfig.PRINCESS_WHIP_RANGE.get(), 55.0,
                            DecayConfig.PRINCESS_WHIP_DAMAGE_SCALE.get(), 0, 0.9);
                }
                if (this.skillTicks >= IncompleteWitherPrincessAnim.WHIP_LASH.ticks()) {
                    endSkill();
                }
            }
            case CLAW -> {
                if (this.skillTicks <= 8) faceTarget(target);
                if (this.skillTicks == CLAW_HIT_TICK) {
                    strike(DecayConfig.PRINCESS_CLAW_RANGE.get(), 60.0,
                            DecayConfig.PRINCESS_CLAW_DAMAGE_SCALE.get(),
                            DecayConfig.PRINCESS_CLAW_WITHER_TICKS.get(), 0.5);
                }
                if (this.skillTicks >= IncompleteWitherPrincessAnim.CLAW.ticks()) {
                    endSkill();
                }
            }
            case VOMIT -> tickVomit(target);
            case DEFEND -> {
                if (this.skillTicks == DEFEND_GUARD_START) {
                    this.defendActive = true;
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                            SoundEvents.WITHER_AMBIENT, SoundSource.HOSTILE, 0.7f, 0.5f);
                }
                if (this.skillTicks == DEFEND_GUARD_END) this.defendActive = false;
                if (this.skillTicks >= IncompleteWitherPrincessAnim.DEFEND.ticks()) {
                    endSkill();
                }
            }
            case ULT_CAST -> tickUltCast();
            case ULT_GRAB -> tickUltGrab();
            case ULT_FAIL -> {
                if (this.skillTicks >= IncompleteWitherPrincessAnim.ULT_FAIL.ticks()) {
                    endSkill();
                }
            }
            // Covers NONE and any unexpected skill by ending it.
            default -> endSkill();
        }
    }

    private void faceTarget(LivingEntity target) {
        double dx = target.getX() - this.getX();
        double dz = target.getZ() - this.getZ();
        // When nearly overlapping, atan2 of near-zero values gives an arbitrary yaw, so the facing
        // is left unchanged.
        if (dx * dx + dz * dz < 1.0E-4) return;
        // atan2 measures from +X. Subtracting 90 gives Minecraft yaw, where 0 faces +Z. For
        // example, a target at +Z gives atan2(1, 0) = 90°, which becomes yaw 0.
        float yaw = (float) (Mth.atan2(dz, dx) * (180F / Math.PI)) - 90F;
        this.setYRot(yaw);
        this.yBodyRot = yaw;
        this.yHeadRot = yaw;
    }

    /**
     * Whether the target is inside the frontal cone, within range and
     * within a limited height difference.
     */
    private boolean inCone(LivingEntity t, double range, double halfAngleDeg) {
        double dx = t.getX() - this.getX();
        double dz = t.getZ() - this.getZ();
        double len = Math.sqrt(dx * dx + dz * dz);
        // Range is measured to the near edge of the target's hitbox. A 0.6-wide player counts up
        // to range + 0.3.
        if (len - t.getBbWidth() * 0.5 > range) return false;
        // height difference between the centers of the hitboxes
        if (Math.abs((t.getY() + t.getBbHeight() * 0.5) - (this.getY() + this.getBbHeight() * 0.5)) > 2.6) {
            return false;
        }
        // A target directly on top of her counts as inside the cone.
        if (len < 1.0E-4) return true;
        float yawRad = this.getYRot() * Mth.DEG_TO_RAD;
        // The forward vector is (-sin yaw, cos yaw). The dot product divided by len is the cosine
        // of the angle to the target. For example, a 55° half-angle gives cos ≈ 0.574, a cone 110°
        // wide.
        double cos = (dx * -Mth.sin(yawRad) + dz * Mth.cos(yawRad)) / len;
        return cos >= Math.cos(Math.toRadians(halfAngleDeg));
    }

    /** Damage in the frontal cone (whip/claw). */
    private void strike(double range, double halfAngle, double scale, int witherTicks, double knock) {
        if (!(this.level() instanceof ServerLevel level)) return;
        float damage = (float) (this.getAttributeValue(Attributes.ATTACK_DAMAGE) * scale);
        boolean any = false;
        // Hits every valid player in the cone, not only the current target.
        for (Player p : level.players()) {
            if (!isValidTarget(p)) continue;
            if (p.isCreative()) continue; // creative players are not hit
            if (!inCone(p, range, halfAngle)) continue;
            if (p.hurt(this.damageSources().mobAttack(this), damage)) {
                any = true;
                // knockback pushes opposite the given vector. Passing the vector from the player
                // towards her pushes the player away.
                p.knockback(knock, this.getX() - p.getX(), this.getZ() - p.getZ());
                // Wither is applied only after a hit that landed, and only if the player is still
                // alive.
                if (witherTicks > 0 && p.isAlive()) {
                    p.addEffect(new MobEffectInstance(MobEffects.WITHER, witherTicks, 0), this);
                }
            }
        }
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                any ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.0f, witherTicks > 0 ? 0.8f : 0.6f);
    }

    /** Vomit: leaves a line of wither patches in front of her. */
    private void tickVomit(LivingEntity target) {
        // She stops turning at tick 18, so the whole line follows one fixed direction.
        if (this.skillTicks <= VOMIT_START_TICK - 2) faceTarget(target);
        if (this.skillTicks >= VOMIT_START_TICK && this.skillTicks <= VOMIT_END_TICK
                && (this.skillTicks - VOMIT_START_TICK) % VOMIT_STEP_TICKS == 0
                && this.level() instanceof ServerLevel level) {
            int i = (this.skillTicks - VOMIT_START_TICK) / VOMIT_STEP_TICKS;
            // Steps i = 0..6 put patches at 2.2, 3.4, 4.6, … 9.4 blocks ahead.
            double dist = 2.2 + i * 1.2;
            float yawRad = this.getYRot() * Mth.DEG_TO_RAD;
            // A random sideways offset of up to ±0.7 along the right vector (cos yaw, sin yaw).
            double side = (this.random.nextDouble() - 0.5) * 1.4;
            double x = this.getX() + (-Mth.sin(yawRad)) * dist + Mth.cos(yawRad) * side;
            double z = this.getZ() + Mth.cos(yawRad) * dist + Mth.sin(yawRad) * side;
            Double floor = findFloor(x, this.getY(), z);
            // If there is no floor within 6 blocks, for example over a drop, no patch is placed,
            // but the ink and sound still play.
            if (floor != null) {
                addPatch(x, floor, z);
            }
            // Ink at the mouth
            level.sendParticles(ParticleTypes.SQUID_INK,
                    this.getX() + (-Mth.sin(yawRad)) * 0.8, this.getY() + 2.2,
                    this.getZ() + Mth.cos(yawRad) * 0.8, 6, 0.15, 0.1, 0.15, 0.05);
            level.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 0.8f, 0.6f);
        }
        if (this.skillTicks >= IncompleteWitherPrincessAnim.VOMIT.ticks()) {
            endSkill();
        }
    }

    /** Finds the floor below a point (max 6 blocks) to plant the patch. */
    private Double findFloor(double x, double y, double z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        // Checks the block at her feet level and the 5 below it. Returns the top of the first
        // collision shape, for example y + 0.5 on a bottom slab.
        for (int i = 0; i < 6; i++) {
            BlockState state = this.level().getBlockState(pos);
            if (!state.getCollisionShape(this.level(), pos).isEmpty()) {
                return pos.getY() + state.getCollisionShape(this.level(), pos).max(Direction.Axis.Y);
            }
            pos.move(0, -1, 0);
        }
        return null;
    }

    private void addPatch(double x, double y, double z) {
        if (this.patches.size() >= MAX_PATCHES) {
            this.patches.remove(0);
        }
        this.patches.add(new Patch(x, y, z,
                this.level().getGameTime() + DecayConfig.PRINCESS_VOMIT_PATCH_TICKS.get()));
    }

    private void clearPatches() {
        this.patches.clear();
        this.patchLastHit.clear();
    }

    /**
     * Patches: expire after their time, show particles, and apply Wither to
     * players inside them, with a per-player reapply cooldown.
     */
    private void tickPatches() {
        if (this.patches.isEmpty()) {
            // Cleared once no patches remain, so the map does not keep stale players.
            if (!this.patchLastHit.isEmpty()) this.patchLastHit.clear();
            return;
        }
        if (!(this.level() instanceof ServerLevel level)) return;
        long now = level.getGameTime();
        double radius = DecayConfig.PRINCESS_VOMIT_PATCH_RADIUS.get();
        int interval = DecayConfig.PRINCESS_VOMIT_REAPPLY_TICKS.get();
        int duration = DecayConfig.PRINCESS_VOMIT_WITHER_TICKS.get();

        Iterator<Patch> it = this.patches.iterator();
        while (it.hasNext()) {
            Patch patch = it.next();
            // Expired patches are removed before they can apply an effect.
            if (patch.expireTime() <= now) {
                it.remove();
                continue;
            }
            // visual presence: ink on the floor and smoke
            if (now % VOMIT_STEP_TICKS == 0) {
                level.sendParticles(ParticleTypes.SQUID_INK,
                        patch.x(), patch.y() + 0.05, patch.z(), 2, radius * 0.5, 0.0, radius * 0.5, 0.0);
                level.sendParticles(ParticleTypes.SMOKE,
                        patch.x(), patch.y() + 0.1, patch.z(), 1, radius * 0.4, 0.05, radius * 0.4, 0.01);
            }
            for (Player p : level.players()) {
                if (!p.isAlive() || p.isSpectator() || p.isCreative()) continue;
                double dx = p.getX() - patch.x();
                double dz = p.getZ() - patch.z();
                if (dx * dx + dz * dz > radius * radius) continue;
                // Counts only players whose feet are between 0.6 below and 1.2 above the patch
                // surface.
                if (p.getY() < patch.y() - 0.6 || p.getY() > patch.y() + 1.2) continue;
                Long last = this.patchLastHit.get(p.getUUID());
                if (last != null && now - last < interval) continue;
                this.patchLastHit.put(p.getUUID(), now);
                p.addEffect(new MobEffectInstance(MobEffects.WITHER, duration, 0), this);
            }
        }
    }

    // =========================================================================
    // Transition to phase 2
    // =========================================================================

    private void beginTransition() {
        // Transition happens only from PHASE1, and never once dying has started.
        if (this.getState() != PrincessState.PHASE1 || this.deathStarted) return;
        endSkill();
        this.setTarget(this.getTarget());
        this.getNavigation().stop();
        setState(PrincessState.TRANSITION);
        playAnim(IncompleteWitherPrincessAnim.PHASE2_TRANSITION);
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.6f, 0.5f);
    }

    private void tickTransition() {
        freeze();
        // She is invulnerable and frozen here, and cooldowns do not tick because tickFight is not
        // running.
        if (this.stateTicks == 40 || this.stateTicks == 76) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.WITHER_AMBIENT, SoundSource.HOSTILE, 1.0f, 0.5f);
        }
        if (this.stateTicks >= IncompleteWitherPrincessAnim.PHASE2_TRANSITION.ticks()) {
            this.phase2Reached = true;
            setState(PrincessState.PHASE2);
            clearAnim();
            // After the transition, a 30-tick pause, and the first ultimate is ready after half
            // its cooldown.
            this.gapTicks = 30;
            // first ultimate after half the cooldown
            this.cooldown[Skill.ULT_CAST.ordinal()] =
                    DecayConfig.PRINCESS_ULT_COOLDOWN_TICKS.get() / 2;
        }
    }

    // =========================================================================
    // Ultimate (phase 2)
    // =========================================================================

    /**
     * The grabbed player, or null if there is none or it is no longer a
     * valid target.
     */
    private Player resolveGrabTarget() {
        if (this.grabTarget == null) return null;
        Player p = this.level().getPlayerByUUID(this.grabTarget);
        if (p == null || !isValidTarget(p)) return null;
        return p;
    }

    private void releaseGrab() {
        this.grabTarget = null;
    }

    private void tickUltCast() {
        Player p = resolveGrabTarget();
        if (p == null) {
            endSkill(); // cleanly aborted (target gone)
            return;
        }
        faceTarget(p);
        // She tracks the target for 14 ticks. Then a single check of range, line of sight and a
        // 50° half-cone (100° total) decides between grab and fail.
        if (this.skillTicks < ULT_DECIDE_TICK) return;

        double range = DecayConfig.PRINCESS_ULT_RANGE.get();
        boolean grabbed = distanceTo(p) <= range && hasLineOfSight(p) && inCone(p, range, 50.0);
        // skillTicks restarts so ULT_GRAB and ULT_FAIL time from zero. The ult cooldown was
        // already set at the cast, so a failed grab still spends it.
        this.skillTicks = 0;
        if (grabbed) {
            this.skill = Skill.ULT_GRAB;
            this.slamsDone = 0;
            playAnim(IncompleteWitherPrincessAnim.ULT_SUCCESS);
            this.level().playSound(null, p.getX(), p.getY(), p.getZ(),
                    SoundEvents.CHAIN_PLACE, SoundSource.HOSTILE, 1.0f, 0.6f);
        } else {
            this.skill = Skill.ULT_FAIL;
            playAnim(IncompleteWitherPrincessAnim.ULT_FAIL);
        }
    }

    private void tickUltGrab() {
        Player p = resolveGrabTarget();
        if (p == null) {
            endSkill();
            return;
        }
        faceTarget(p);
        // Pull the player to a point in front of her.
        float yawRad = this.getYRot() * Mth.DEG_TO_RAD;
        Vec3 hold = new Vec3(
                this.getX() + (-Mth.sin(yawRad)) * 2.0,
                this.getY() + 0.6,
                this.getZ() + Mth.cos(yawRad) * 2.0);
        Vec3 delta = hold.subtract(p.position());
        // Within 0.25 blocks of the hold point there is no pull.
        if (delta.length() > 0.25) {
            // Impulso limitado: no teletransporte duro, no ignora el mundo.
            Vec3 pull = delta.scale(0.5);
            if (pull.length() > 1.2) pull = pull.normalize().scale(1.2);
            p.setDeltaMovement(pull);
            // Makes the server send the new velocity to the client, which moves the player.
            p.hurtMarked = true;
        }
        // Reset every tick so that being carried through the air does not cause fall damage on
        // release.
        p.fallDistance = 0.0f;

        int total = IncompleteWitherPrincessAnim.ULT_SUCCESS.ticks();
        int interval = DecayConfig.PRINCESS_ULT_SLAM_INTERVAL_TICKS.get();
        int max = DecayConfig.PRINCESS_ULT_SLAM_COUNT.get();
        // Slams happen at ticks 20, 20+interval, and so on, no later than total-4, up to the
        // configured count. With interval 15 and total 80 they land at 20, 35, 50 and 65. The
        // interval must be positive for the modulo.
        if (this.skillTicks >= ULT_FIRST_SLAM_TICK && this.skillTicks <= total - 4
                && (this.skillTicks - ULT_FIRST_SLAM_TICK) % interval == 0 && this.slamsDone < max) {
            // Counted before slam(), so a slam that misses because the player is over 5 blocks
            // away still uses up one of the count.
            this.slamsDone++;
            slam(p);
        }

        if (this.skillTicks >= total) {
            // Release: knock away from her.
            p.knockback(1.0, this.getX() - p.getX(), this.getZ() - p.getZ());
            endSkill();
        }
    }

    private void slam(Player p) {
        if (!(this.level() instanceof ServerLevel level)) return;
        // Beyond 5 blocks the player has escaped and the slam does not land.
        if (distanceTo(p) > 5.0) {
            return; // the player escaped the grab: the slam does not land
        }
        float damage = (float) (this.getAttributeValue(Attributes.ATTACK_DAMAGE)
                * DecayConfig.PRINCESS_ULT_SLAM_DAMAGE_SCALE.get());
        p.hurt(this.damageSources().mobAttack(this), damage);
        level.playSound(null, p.getX(), p.getY(), p.getZ(),
                SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 0.8f, 0.6f);
        level.sendParticles(ParticleTypes.CRIT, p.getX(), p.getY() + 1.0, p.getZ(), 12, 0.3, 0.4, 0.3, 0.2);
    }

    // =========================================================================
    // Corruption Mirror — minion version
    // =========================================================================

    @Override
    public void bindToMirror(UUID owner, UUID target) {
        this.mirrorOwner = owner;
        this.minionTarget = target;
        this.introDone = true;
        // From here on, mirrorOwner makes her invulnerable, hides the bar and skips the state
        // machine in tick().
        this.setPersistenceRequired();
        setState(PrincessState.PHASE1);
    }

    @Override
    public boolean isMirrorMinion() {
        return this.mirrorOwner != null;
    }

    @Override
    public boolean isMinionDone() {
        return this.minionDone;
    }

    /**
     * Attack over, but her vomit puddles still persist for their
     * duration.
     */
    @Override
    public boolean isMinionLingering() {
        return this.minionDone && !this.patches.isEmpty();
    }

    @Override
    public void dismissMinion() {
        this.discard();
    }

    @Override
    public boolean shouldBeSaved() {
        // Minions are never written to disk.
        return this.mirrorOwner == null && super.shouldBeSaved();
    }

    /**
     * Minion version: stands still and throws a single vomit at the target
     * after a brief pause. It does not change phase and grants no rewards.
     */
    private void tickMinion() {
        if (!(this.level() instanceof ServerLevel level)) return;

        // The lifetime covers the spawn pause, the vomit animation and the puddle duration, plus
        // 60 ticks so the last puddle can still apply its damage.
        int maxAge = MINION_SPAWN_DELAY
                + IncompleteWitherPrincessAnim.VOMIT.ticks()
                + DecayConfig.PRINCESS_VOMIT_PATCH_TICKS.get()
                + 60; // margen para que el charco lance el último daño
        // If the owner no longer allows her or she passes maxAge, she is discarded immediately.
        if (!MirrorSummonManager.ownerAllows(level, this.mirrorOwner)
                || ++this.minionAge > maxAge) {
            this.discard();
            return;
        }
        freeze();

        // After the attack she stays until her puddles expire, because the patches are ticked only
        // by this entity.
        if (this.minionDone) {
            if (this.patches.isEmpty()) {
                level.sendParticles(ParticleTypes.END_ROD,
                        this.getX(), this.getY() + 1.0, this.getZ(), 30, 0.5, 0.9, 0.5, 0.1);
                this.discard();
            }
            return; // meanwhile, the puddles keep hurting (tickPatches)
        }

        // Target: the bound target, or the nearest valid one.
        Player p = this.minionTarget == null ? null : level.getPlayerByUUID(this.minionTarget);
        // If the bound target is gone, invalid or in another level, it is replaced by the nearest
        // valid one.
        if (p == null || !MirrorCombat.isValidTarget(this, p) || p.level() != level) {
            p = MirrorCombat.nearestTarget(level, this, TARGET_RADIUS);
            this.minionTarget = p == null ? null : p.getUUID();
        }
        if (p == null) {
            // no target: end the current skill, if any, and finish
            if (this.skill != Skill.NONE) endSkill();
            this.minionDone = true; // removed as soon as the puddles are gone
            return;
        }
        this.setTarget(p);

        if (this.skill != Skill.NONE) {
            tickSkill(p);
            return;
        }
        // The skill has ended, so the single vomit is over.
        if (this.minionStarted) {
            this.minionDone = true; // the vomit has finished
            return;
        }

        faceTarget(p);
        // She faces the target for 24 ticks before the vomit starts.
        if (this.minionAge >= MINION_SPAWN_DELAY) {
            this.minionStarted = true;
            startSkill(Skill.VOMIT, p);
        }
    }

    // =========================================================================
    // Targets / boss bar
    // =========================================================================

    private boolean isValidTarget(LivingEntity e) {
        // The player must be alive, not a spectator, and in the same level.
        return e instanceof Player p && p.isAlive() && !p.isSpectator()
                && p.level() == this.level();
    }

    /**
     * Nearest valid player within {@code radius}. Creative players can be
     * targeted, but her attacks and patches skip them.
     */
    private LivingEntity findTarget(double radius) {
        Player best = null;
        // Starting at radius squared includes a player exactly at the radius. Because of <=, the
        // later of two equally near players wins.
        double bestDistance = radius * radius;
        for (Player p : this.level().players()) {
            if (!isValidTarget(p)) continue;
            double d = p.distanceToSqr(this);
            if (d <= bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /**
     * Updates the boss bar progress and, every 10 ticks while the music is
     * on, the set of players who hear it.
     */
    private void tickBarAndMusic() {
        PrincessState s = this.getState();
        if (s == PrincessState.WAITING || s == PrincessState.INTRO) {
            return;
        }
        // Progress is shown as 0 while dying, otherwise clamped to 0..1.
        this.bossEvent.setProgress(s == PrincessState.DYING ? 0.0f
                : Mth.clamp(this.getHealth() / this.getMaxHealth(), 0f, 1f));
        if (isMusicOn()) {
            // Recomputed every 10 ticks from the previous value.
            if (this.tickCount % 10 == 0) {
                this.entityData.set(DATA_MUSIC_PLAYERS,
                        BossMusicEngagement.compute(this, this.entityData.get(DATA_MUSIC_PLAYERS)));
            }
        } else if (!this.entityData.get(DATA_MUSIC_PLAYERS).isEmpty()) {
            this.entityData.set(DATA_MUSIC_PLAYERS, "");
        }
    }

    private static final double BAR_RADIUS = 64.0;

    private void showBarToNearbyPlayers() {
        if (this.level() instanceof ServerLevel level) {
            for (ServerPlayer player : level.players()) {
                if (player.distanceTo(this) <= BAR_RADIUS) {
                    this.bossEvent.addPlayer(player);
                }
            }
        }
    }

    /** Must the boss bar be visible at this moment? */
    private boolean barShown() {
        PrincessState s = this.getState();
        // Minions never show the bar; it is also hidden in WAITING and INTRO.
        return mirrorOwner == null && (s == PrincessState.PHASE1 || s == PrincessState.TRANSITION
                || s == PrincessState.PHASE2 || s == PrincessState.DYING);
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Players who start tracking her mid-fight, or after a reload, get the bar here.
        // showBarToNearbyPlayers runs only at fight start and at death.
        if (barShown()) {
            this.bossEvent.addPlayer(player);
        }
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.bossEvent.removePlayer(player);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        if (!this.level().isClientSide) {
            // Clears the shield, grab, puddles and bar when she is removed.
            this.defendActive = false;
            releaseGrab();
            clearPatches();
            this.bossEvent.removeAllPlayers();
        }
        super.remove(reason);
    }

    @Override
    public void setCustomName(Component name) {
        super.setCustomName(name);
        // Keeps the bar title matching the custom name.
        this.bossEvent.setName(this.getDisplayName());
    }

    // =========================================================================
    // Save data
    // =========================================================================

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("IntroDone", this.introDone);
        tag.putBoolean("Phase2", this.phase2Reached);
        // Whether the fight had started.
        PrincessState s = this.getState();
        // True for every state except WAITING.
        tag.putBoolean("Started", s != PrincessState.WAITING);
        // DeathTicks is present only while the death sequence is unfinished.
        if (s == PrincessState.DYING && !this.deathFinished) {
            // mid death sequence: save its progress so it resumes on load
            tag.putInt("DeathTicks", this.stateTicks);
            // Only the last attacker is saved. After a reload the participant set starts empty, so
            // the award goes to the killer, to players hit-registered afterwards and to players
            // nearby at the end.
            if (this.lastAttacker != null) tag.putUUID("Killer", this.lastAttacker);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.introDone = tag.getBoolean("IntroDone");
        this.phase2Reached = tag.getBoolean("Phase2");
        // Recomputed by tickBarAndMusic once she is active.
        this.entityData.set(DATA_MUSIC_PLAYERS, "");
        if (tag.contains("DeathTicks")) {
            // Loaded mid-death: resume the sequence so the disc & xp are not lost.
            this.stateTicks = tag.getInt("DeathTicks");
            this.deathStarted = true;
            // Restore the killer so grantRewards still includes them.
            if (tag.hasUUID("Killer")) this.lastAttacker = tag.getUUID("Killer");
            // super.setHealth skips the override, so loading cannot start a second death. Pinned
            // at 1 HP, she is finished by the resumed sequence.
            super.setHealth(1.0f); // no morir de golpe; la secuencia lo remata
            this.entityData.set(DATA_STATE, PrincessState.DYING.ordinal());
            this.entityData.set(DATA_ANIM, IncompleteWitherPrincessAnim.DEATH.ordinal());
            // Back-dates the animation start by the saved ticks so getAnimTime resumes the death
            // animation at the frame it had reached. For example, saved at tick 50, the start
            // becomes now - 50.
            this.entityData.set(DATA_ANIM_START, this.level().getGameTime() - this.stateTicks);
        } else if (tag.getBoolean("Started")) {
            // She was fighting: restore her combat state so the fight
            // does not reset.
            this.introDone = true;
            // "Started" is true for INTRO and TRANSITION as well, so a save mid-intro resumes
            // straight in combat. A save mid-transition resumes in PHASE1, because phase2Reached
            // is set only when the transition completes. Health is already under the ratio, so the
            // transition starts again on the first fight tick.
            this.entityData.set(DATA_STATE,
                    (this.phase2Reached ? PrincessState.PHASE2 : PrincessState.PHASE1).ordinal());
            this.entityData.set(DATA_ANIM, -1);
            this.gapTicks = 40;
        } else {
            this.entityData.set(DATA_STATE, PrincessState.WAITING.ordinal());
        }
    }

    // =========================================================================
    // Skill IDs
    // =========================================================================

    private enum Skill {
        NONE, WHIP, CLAW, VOMIT, DEFEND, ULT_CAST, ULT_GRAB, ULT_FAIL
    }
}
