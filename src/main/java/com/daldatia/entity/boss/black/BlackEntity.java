package com.daldatia.entity.boss.black;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.entity.boss.black.attack.BlackAttackController;
import com.daldatia.entity.boss.luna.LunaHits;
import com.daldatia.registry.ModItems;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Black boss: an awakening rise, four combat phases with scripted transitions between them, then a
 *  defeat sequence that hands out the rewards.
 *
 *  <p>Attacks are driven by {@link BlackAttackController} and {@link BlackHazards}. His health is
 *  clamped at a floor of 1 HP; reaching it starts the next transition, and each transition refills
 *  his health. Spawned and tracked by {@link BlackEncounters}. */
public class BlackEntity extends Monster implements BossMusicSource {

    public static final float MAX_HEALTH = 200f;
    /** Armour in phases 1‑3; it drops to {@link #LAST_PHASE_ARMOR} in Phase 4. */
    public static final double BASE_ARMOR = 15.0;
    public static final double LAST_PHASE_ARMOR = 0.0;
    /** Start and end heights of the awakening rise, relative to the anchor. */
    public static final double REST_OFFSET = -1.2;
    public static final double STAND_OFFSET = 1.0;

    /** Duration of the rise out of the ground, in ticks. */
    private static final int RISE_TICKS = 70;
    private static final double ARENA_RADIUS = 64.0; // radius for players counted in the fight
    private static final int ABORT_AFTER_EMPTY_TICKS = 20 * 20;
    /** Pause after the last dialogue line plays before the fight/transition resumes. */
    private static final int AFTER_LAST_LINE_TICKS = 50;

    private static final int PHASE1_REFILL_AT = 40; // *50ms=2.0s stateTimer
    /** The Labject's visible descent start. */
    private static final int SWORD_FALL_AT = 6;
    /** The Labject lands in his hand. */
    private static final int SWORD_CATCH_AT = 26;
    /** Dialogue ticks for the Phase 2 lines. */
    private static final int[] PHASE2_TICKS = {100, 148, 192, 236};
    private static final BlackLine[] PHASE2_LINES =
            {BlackLine.PHASE2_1, BlackLine.PHASE2_2, BlackLine.PHASE2_3, BlackLine.PHASE2_4};
    /** Stillness after the final Phase-2 line. */
    private static final int AFTER_PHASE2_LINES_TICKS = 45;
    /** Height the Labject falls from, in blocks. */
    private static final double SWORD_FALL_HEIGHT = 26.0;
    /** The decay appears before the Phase 3 lines. */
    private static final int DECAY_APPEARS_AT = 14;
    private static final int[] PHASE3_TICKS = {36, 76, 112, 144};
    private static final BlackLine[] PHASE3_LINES =
            {BlackLine.PHASE3_1, BlackLine.PHASE3_2, BlackLine.PHASE3_3, BlackLine.PHASE3_4};
    private static final int PHASE2_REFILL_AT = 170; // *50ms=8.5s stateTimer
    /** Soul-rip/rise timings + refill tick of the Phase 3 transition. */
    private static final int SOUL_RIPS_AT = 16;
    private static final int EXORCISED_AT = 46;
    private static final int RISE_FROM = 120;
    private static final int RISE_DONE = 144;
    private static final int PHASE3_REFILL_AT = 130; // *50ms=6.5s stateTimer
    private static final int[] PHASE4_TICKS = {150, 195, 240, 285};
    private static final BlackLine[] PHASE4_LINES =
            {BlackLine.PHASE4_1, BlackLine.PHASE4_2, BlackLine.PHASE4_3, BlackLine.PHASE4_4};
    /** Stillness after the final Phase-4 line. */
    private static final int AFTER_PHASE4_LINES_TICKS = 40;
    /** DEFEATED: final lines, then the DEATH anim resumes, dissolves him and ends. */
    private static final int[] FINAL_TICKS = {50, 110, 170};
    private static final BlackLine[] FINAL_LINES = {BlackLine.FINAL_1, BlackLine.FINAL_2, BlackLine.FINAL_3};
    private static final int DEATH_FREEZE_AT = 64;
    private static final int DEATH_DISSOLVE_FROM = 74;
    private static final int DEATH_DISSOLVE_TO = 124;
    private static final int DEATH_SWORD_DROP_AT = 128;
    private static final int DEATH_ANIM_END = 160;
    private static final int DEATH_RESUME_DELAY = 40; // breathing room after the last line
    private static final int DEATH_END_HOLD = 36; // then reward + discard
    /** Stillness after the final Phase-3 line. */
    private static final int AFTER_PHASE3_LINES_TICKS = 56;
    private static final int[] SUMMON_TICKS = {85, 135, 185, 235, 285, 335, 375};
    private static final BlackLine[] SUMMON_LINES = {BlackLine.SUMMON_1, BlackLine.SUMMON_2,
            BlackLine.SUMMON_3, BlackLine.SUMMON_4, BlackLine.SUMMON_5, BlackLine.SUMMON_6, BlackLine.SUMMON_7};

    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.defineId(BlackEntity.class, EntityDataSerializers.INT);
    /** Animation clip id (BlackAnim ordinal), or ‑1 = no clip. */
    private static final EntityDataAccessor<Integer> DATA_ANIM = SynchedEntityData.defineId(BlackEntity.class, EntityDataSerializers.INT);
    /** Current clip position, interpolated client-side by {@link #getAnimTime}. */
    private static final EntityDataAccessor<Float> DATA_ANIM_TIME = SynchedEntityData.defineId(BlackEntity.class, EntityDataSerializers.FLOAT);
    /** Synced so the renderer applies the corruption look only while true. */
    private static final EntityDataAccessor<Boolean> DATA_CORRUPTED = SynchedEntityData.defineId(BlackEntity.class, EntityDataSerializers.BOOLEAN);
    /** Defeat dissolve amount, 0‑100. */
    private static final EntityDataAccessor<Integer> DATA_FADE = SynchedEntityData.defineId(BlackEntity.class, EntityDataSerializers.INT);
    /** Engaged players the boss music plays to, recomputed through {@link BossMusicEngagement}. */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS = SynchedEntityData.defineId(BlackEntity.class, EntityDataSerializers.STRING);

    private final ServerBossEvent bossEvent = new ServerBossEvent(getDisplayName(), BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS);
    private final BlackDialogue dialogue = new BlackDialogue();
    private final BlackAttackController attacks = new BlackAttackController();
    private final BlackHazards hazards = new BlackHazards();
    /** Players present during the defeat; rewarded in {@link #finishDefeat}. */
    private final Set<UUID> defeatParticipants = new HashSet<>();

    private BlockPos anchor;
    private int stateTimer;
    /** Last two animation samples, interpolated client-side by {@link #getAnimTime}. */
    private float animTimePrev;
    private float animTimeCur;
    /**
     * Starts at ‑2, a value DATA_ANIM never holds, so the first client tick always hard-snaps.
     */
    private int clientAnimId = -2; // client bookkeeping for the above
    /** stateTimer at which the DEATH anim resumes after the final lines. */
    private int deathResumeAt = -1;
    private boolean deathSwordDropped;
    /** Set once the dissolve sound has played. */
    private boolean deathDissolveStarted;
    private int emptyTicks;
    private float healthFloor;
    private boolean ignoreFloor;
    /** Shown bar progress, and the fill speed override (progress/tick); ‑1 = default speed. */
    private float shownProgress = 1f;
    private float barFillPerTick = -1f;
    /** Highest color tier earned — the bar only advances through the colors, never regresses.
     *  1 WHITE, 2 YELLOW, 3 BLUE, 4 RED. */
    private int barTier = 1;

    public BlackEntity(EntityType<? extends BlackEntity> type, Level level) {
        super(type, level);
        // He is kept through despawn checks; the encounter code discards him itself.
        this.setPersistenceRequired();
        this.xpReward = 0;
        // Each phase ends when health reaches this 1 HP floor.
        this.healthFloor = 1f;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.ARMOR, BASE_ARMOR)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.FOLLOW_RANGE, 64.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STATE, BlackState.AWAKENING.ordinal());
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_TIME, 0f);
        builder.define(DATA_CORRUPTED, false);
        builder.define(DATA_FADE, 0);
        builder.define(DATA_MUSIC_PLAYERS, "");
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new ChaseTargetGoal(this));
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 48f));
        // With mustSee false, players are targeted without line of sight.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    // ---- state plumbing ----

    public BlackState getState() { return BlackState.byId(this.entityData.get(DATA_STATE)); }

    private void setState(BlackState state) {
        this.entityData.set(DATA_STATE, state.ordinal());
        this.stateTimer = 0;
        // Every state change re-syncs armor (0 only in PHASE_4) and repaints the bar.
        applyPhaseArmor();
        // The bar look follows barTier, not the state, so a new state alone doesn't change the
        // color.
        applyBarLook();
    }

    /** Music phase for the current state. */
    public int getMusicPhase() { return getState().musicPhase(); }

    @Override
    public String getMusicPlayers() { return this.entityData.get(DATA_MUSIC_PLAYERS); }

    /** Sync the Armor attribute to the phase. Called on every state change and on load. */
    private void applyPhaseArmor() {
        AttributeInstance armor = this.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            armor.setBaseValue(getState() == BlackState.PHASE_4 ? LAST_PHASE_ARMOR : BASE_ARMOR);
        }
    }

    public BlockPos getAnchor() { return anchor; }
    public void setAnchor(BlockPos anchor) { this.anchor = anchor; }

    public BlackHazards hazards() { return hazards; }

    /** Defeat dissolve amount, 0‑100. */
    public int getFade() { return this.entityData.get(DATA_FADE); }

    /** Synced corruption flag; written by the transition timelines. */
    public boolean isCorrupted() { return this.entityData.get(DATA_CORRUPTED); }

    private void setCorrupted(boolean corrupted) {
        if (this.entityData.get(DATA_CORRUPTED) != corrupted) this.entityData.set(DATA_CORRUPTED, corrupted);
    }

    private void stopAttacks() {
        attacks.abort();
        hazards.clear();
    }

    public BlackDialogue dialogue() { return dialogue; }

    /** Start the fight: rise from the ground, play the arrival scene, then hand to the normal AI. */
    public void beginEncounter() {
        setState(BlackState.AWAKENING);
        setNoAi(true);
        setNoGravity(true);
    }

    // ---- renderer-facing animation accessors ----

    /** BlackAnim ordinal, or ‑1 while no clip plays. */
    public int getAnimId() { return this.entityData.get(DATA_ANIM); }

    /** Client-interpolated animation position. */
    public float getAnimTime(float partialTick) {
        return Mth.lerp(partialTick, animTimePrev, animTimeCur);
    }

    /** Model phase 1‑4 for the renderer. */
    public int getAnimPhase() {
        // Transition states report the phase they leave. PHASE_1_TRANSITION and AWAKENING fall to
        // 1 through the default.
        return switch (getState()) {
            case PHASE_2, PHASE_2_TRANSITION -> 2;
            case PHASE_3, PHASE_3_TRANSITION -> 3;
            case PHASE_4, DEFEATED -> 4;
            default -> 1;
        };
    }

    /** True while an attack is running. */
    public boolean isAttacking() { return attacks.isAttacking(); }

    /** Client side of {@link #getAnimTime}: shift the smoothing buffer on a steady progression, or
     *  hard-snap on an anim switch / time jump. */
    private void clientAnimTick() {
        int id = this.entityData.get(DATA_ANIM);
        float target = this.entityData.get(DATA_ANIM_TIME);
        // A jump of more than 6 clip ticks is treated as a seek and snapped rather than smoothed.
        if (id != clientAnimId || Math.abs(target - animTimeCur) > 6f) {
            animTimePrev = target;
            animTimeCur = target;
            clientAnimId = id;
        } else {
            animTimePrev = animTimeCur;
            animTimeCur = target;
        }
    }

    /** Publish the attack clip, or the state clip while no attack runs. */
    private void syncAnimation() {
        BlackAnim anim = attacks.anim();
        float time = attacks.animTime();
        // A running attack's clip takes priority over the state clip.
        if (anim == null) { anim = stateAnim(); time = stateAnimTime(); }
        // ‑1 tells the renderer that no clip plays.
        this.entityData.set(DATA_ANIM, anim == null ? -1 : anim.ordinal());
        this.entityData.set(DATA_ANIM_TIME, time);
    }

    /** The clip each transition state plays, or null for the other states. */
    private BlackAnim stateAnim() {
        // Each transition state plays the clip named for the phase it leads into; for example,
        // PHASE_1_TRANSITION plays PHASE2_TRANSITION.
        return switch (getState()) {
            case PHASE_2_TRANSITION -> BlackAnim.PHASE3_TRANSITION;
            case PHASE_3_TRANSITION -> BlackAnim.PHASE4_TRANSITION;
            case DEFEATED -> BlackAnim.DEATH;
            case PHASE_1_TRANSITION -> BlackAnim.PHASE2_TRANSITION;
            default -> null;
        };
    }

    /** The state timer, except in the defeat, where the death clip holds at {@link #DEATH_FREEZE_AT}
     *  until {@link #deathResumeAt}. */
    private float stateAnimTime() {
        return getState() == BlackState.DEFEATED ? deathAnimTime(stateTimer) : (float) stateTimer;
    }

    /**
     * Clip time during the defeat: it equals t up to 64, holds at 64 until deathResumeAt, then
     * advances one per tick. With deathResumeAt = 210, t = 230 gives 64 + 20 = 84.
     */
    private float deathAnimTime(int t) {
        if (t < DEATH_FREEZE_AT) return t;
        if (deathResumeAt < 0 || t < deathResumeAt) return DEATH_FREEZE_AT;
        return DEATH_FREEZE_AT + (t - deathResumeAt);
    }

    public boolean isFighting() { return getState().combatPhase() > 0; }

    /** Base attack damage. */
    public double getAttackDamage() { return getAttributeBaseValue(Attributes.ATTACK_DAMAGE); }

    /** Center of the arena: above the anchor, or above the block below him without one. */
    public Vec3 getArenaCenter() {
        BlockPos a = anchor != null ? anchor : blockPosition().below();
        return new Vec3(a.getX() + 0.5, a.getY() + 1.0, a.getZ() + 0.5);
    }

    public void faceToward(Vec3 pos) {
        lookAt(EntityAnchorArgument.Anchor.EYES, new Vec3(pos.x, getEyeY(), pos.z));
    }

    // ---- invulnerability / damage gating ----

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Bypass sources are checked first, so they skip both the invulnerable-state rule and the
        // drowning immunity.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return super.isInvulnerableTo(source);
        if (getState().isInvulnerable()) return true;
        if (source.is(DamageTypeTags.IS_DROWNING)) return true;
        return super.isInvulnerableTo(source);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Hits while guarding are parried; bypass sources still land.
        if (!level().isClientSide && attacks.isGuarding()
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            attacks.onGuardedHit(source);
            return false;
        }
        return super.hurt(source, amount);
    }

    /** Bypass damage ignores the health floor. */
    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        // The flag is set for this one hit, so setHealth lets bypass damage go below the floor.
        // The finally block clears it even if the damage call throws.
        ignoreFloor = source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
        try { super.actuallyHurt(source, amount); }
        finally { ignoreFloor = false; }
    }

    /** Health can't drop below {@link #healthFloor} unless {@link #ignoreFloor} is set. */
    @Override
    public void setHealth(float health) {
        // Only a drop is clamped, and only down to the lower of current health and the floor. With
        // 5 HP, a 10-point hit gives -5, which becomes max(-5, min(5, 1)) = 1. If health already
        // sits at 0.5, it stays at 0.5 and is not raised. Any increase always passes through.
        if (!ignoreFloor && health < getHealth()) health = Math.max(health, Math.min(getHealth(), healthFloor));
        super.setHealth(health);
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PLAYER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PLAYER_DEATH;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    public boolean shouldDespawnInPeaceful() {
        return false;
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    // ---- server tick ----

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            clientAnimTick();
            return;
        }
        if (!(level() instanceof ServerLevel level)) return;

        // Despawn once this entity is no longer the encounter's owner. Grace ticks cover the spawn.
        if (tickCount > 40 && !BlackEncounters.isOwner(level.getServer(), getUUID())) {
            discard();
            return;
        }

        Vec3 center = getArenaCenter();
        List<ServerPlayer> players = BlackEncounters.playersNear(level, center, ARENA_RADIUS);
        if (players.isEmpty()) {
            if (++emptyTicks >= ABORT_AFTER_EMPTY_TICKS) {
                abortFight(level);
                return;
            }
        } else {
            emptyTicks = 0;
        }

        // The timer is incremented before dispatch, and setState resets it to 0, so the first tick
        // in any state sees t = 1. The awakening cues key on t == 1 for that reason.
        stateTimer++;
        switch (getState()) {
            case AWAKENING -> tickAwakening(level, center, players);
            case PHASE_1_TRANSITION -> tickPhase1Transition(level, center);
            case PHASE_1, PHASE_2, PHASE_3, PHASE_4 -> tickFight(level, players, center);
            case PHASE_2_TRANSITION -> tickPhase2Transition(level, center, players);
            case PHASE_3_TRANSITION -> tickPhase3Transition(level, center, players);
            case DEFEATED -> tickDefeated(level, center, players);
            default -> { }
        }

        syncAnimation();

        // Phase 3 keeps him corrupted.
        if (getState() == BlackState.PHASE_3) setCorrupted(true);

        // Recompute the engaged music players every 10 ticks.
        if (tickCount % 10 == 0) {
            // Runs every 10 ticks and feeds the previous value back in.
            entityData.set(DATA_MUSIC_PLAYERS,
                    BossMusicEngagement.compute(this, entityData.get(DATA_MUSIC_PLAYERS)));
        }

        // The bar rises gradually toward the health fraction and drops immediately.
        float target = Mth.clamp(getHealth() / getMaxHealth(), 0f, 1f);
        // Only the Phase 2 transition and Phase 3 keep a fill-rate override.
        if (getState() != BlackState.PHASE_2_TRANSITION && getState() != BlackState.PHASE_3) barFillPerTick = -1f;
        // The default fill is 0.012 per tick, so an empty bar takes about 84 ticks to fill.
        float fillStep = barFillPerTick > 0 ? barFillPerTick : 0.012f;
        // Only rising is rate-limited. Any drop snaps straight to the health fraction.
        shownProgress = (target > shownProgress) ? Math.min(target, shownProgress + fillStep) : target;
        bossEvent.setProgress(shownProgress);

        // Advance the earned color once the bar is full (and reset the override) — never regress.
        if (shownProgress >= 0.999f) {
            // Transition states count toward the tier of the phase they lead into, so the color
            // changes once the refill has filled the bar during the transition. The 0.999
            // threshold allows for float error in the gradual fill.
            int reached = switch (getState()) {
                case PHASE_2, PHASE_1_TRANSITION -> 2;
                case PHASE_2_TRANSITION, PHASE_3 -> 3;
                case PHASE_3_TRANSITION, PHASE_4 -> 4;
                default -> 1;
            };
            // barTier only ever increases here. Clearing the override returns later fills to the
            // default speed.
            if (reached > barTier) { barTier = reached; barFillPerTick = -1f; applyBarLook(); }
        }
    }

    private void tickFight(ServerLevel level, List<ServerPlayer> players, Vec3 center) {
        int phase = getState().combatPhase();
        // Players plus nearby mobs are valid targets.
        List<LivingEntity> victims = BossMobTargeting.withMobs(players, this, ARENA_RADIUS);
        attacks.tick(this, level, victims, phase);
        // Pull him back to the center when he strays too far.
        if (!attacks.isAttacking() && distanceToSqr(center) > 40.0 * 40.0) {
            setPos(center.x, center.y, center.z);
        }
        hazards.tick(level, this, victims);
        // Restore gravity once an attack has ended.
        if (!attacks.isAttacking() && isNoGravity()) setNoGravity(false);

        // Reaching the health floor starts the next transition.
        if (phase == 1 && getHealth() <= 1.01f) {
            beginPhase1Transition(level);
        } else if (phase == 2 && getHealth() <= 1.01f) {
            beginPhase2Transition(level);
        } else if (phase == 3 && getHealth() <= 1.01f) {
            beginPhase3Transition(level);
        } else if (phase == 4 && getHealth() <= 1.01f) {
            beginDefeat(level);
        }
    }

    private void beginPhase1Transition(ServerLevel level) {
        stopAttacks();
        getNavigation().stop();
        setState(BlackState.PHASE_1_TRANSITION);
        setNoAi(true);
        setDeltaMovement(Vec3.ZERO);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_DEACTIVATE, SoundSource.HOSTILE, 3.0f, 0.6f);
        level.sendParticles(ParticleTypes.FLASH, getX(), getY() + 1.0, getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.0, getZ(), 30, 0.6, 0.8, 0.6, 0.3);
    }

    private void beginPhase2Transition(ServerLevel level) {
        stopAttacks();
        getNavigation().stop();
        setState(BlackState.PHASE_2_TRANSITION);
        setNoAi(true);
        setNoGravity(false);
        setDeltaMovement(Vec3.ZERO);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_DEACTIVATE, SoundSource.HOSTILE, 3.0f, 0.5f);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 2.0f, 0.5f);
        level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.0, getZ(), 30, 0.6, 0.8, 0.6, 0.3);
    }

    private void tickPhase1Transition(ServerLevel level, Vec3 center) {
        int t = stateTimer;
        setNoAi(true); setDeltaMovement(Vec3.ZERO);

        if (t % 4 == 0 && t < 26) {
            level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.0, getZ(), 3, 0.5, 0.8, 0.5, 0.02);
        }

        // Refill health.
        if (t == PHASE1_REFILL_AT) {
            ignoreFloor = true;
            setHealth(getMaxHealth());
            ignoreFloor = false;
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 2.5f, 0.8f);
            level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.0, getZ(), 40, 0.6, 0.9, 0.6, 0.2);
        }

        // The Labject falls straight down from the sky and lands in his hand.
        Vec3 face = Vec3.directionFromRotation(0, getYRot()).multiply(1, 0, 1);
        // The catch point is 0.6 blocks ahead along his horizontal facing and 2.6 blocks up.
        Vec3 landing = position().add(face.scale(0.6)).add(0, 2.6, 0);
        if (t == SWORD_FALL_AT) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 3.0f, 1.5f);
        }
        if (t >= SWORD_FALL_AT && t < SWORD_CATCH_AT) {
            double k = (t - SWORD_FALL_AT) / (double) (SWORD_CATCH_AT - SWORD_FALL_AT);
            // Ease-in fall from 26 blocks above the landing point. k runs from 0 to 0.95 (t = 6 to
            // 25), so the sword is 26 blocks up at t = 6, 19.5 at t = 16 and about 2.5 at t = 25,
            // one tick before the catch.
            double y = landing.y + SWORD_FALL_HEIGHT * (1 - k * k); // ease-in fall
            Vec3 tip = new Vec3(landing.x, y, landing.z);
            BlackFx.holySword(level, tip, 4.0);
            BlackFx.line(level, tip.add(0, 6, 0), tip.add(0, 32, 0), 1.2, BlackFx.HOLY);
        }
        if (t == SWORD_CATCH_AT) {
            setLabject(true);
            level.playSound(null, landing.x, landing.y, landing.z, SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 2.0f, 1.6f);
            level.playSound(null, landing.x, landing.y, landing.z, SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 3.0f, 1.2f);
            level.sendParticles(ParticleTypes.FLASH, landing.x, landing.y, landing.z, 1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(ParticleTypes.END_ROD, landing.x, landing.y, landing.z, 50, 0.4, 0.6, 0.4, 0.3);
        }

        // Phase 2 lines, one per tick mark.
        for (int i = 0; i < PHASE2_TICKS.length; i++) {
            if (t >= PHASE2_TICKS[i] && !dialogue.hasSpoken(PHASE2_LINES[i])) {
                dialogue.speak(level, center, PHASE2_LINES[i]);
                // The break lets at most one line start per tick. If several marks have already
                // passed, the lines play one per tick, in order.
                break;
            }
        }

        // Hand to the fight once the dialogue is done and the stillness beat has passed.
        if (dialogue.hasSpoken(PHASE2_LINES[PHASE2_LINES.length - 1])
                && t >= PHASE2_TICKS[PHASE2_TICKS.length - 1] + AFTER_PHASE2_LINES_TICKS) {
            // Reached at tick 281 at the earliest (236 + 45), and only once the last line has
            // actually been spoken.
            setState(BlackState.PHASE_2);
            setNoAi(false);
        }
    }

    private void tickPhase2Transition(ServerLevel level, Vec3 center, List<ServerPlayer> players) {
        int t = stateTimer;
        setNoAi(true); setDeltaMovement(Vec3.ZERO);
        Vec3 base = position();

        // The decay builds up until the last Phase 3 line, when he is consumed.
        boolean consumed = t >= PHASE3_TICKS[PHASE3_TICKS.length - 1];
        // Intensity ramps linearly from tick 14 to the consume tick 144. For example, t = 79 gives
        // (79 − 14) / 130 = 0.5.
        double intensity = Mth.clamp((t - DECAY_APPEARS_AT) / (double) (PHASE3_TICKS[PHASE3_TICKS.length - 1] - DECAY_APPEARS_AT), 0.0, 1.0);
        // Once consumed he stays corrupted, because this state never clears the flag.
        if (consumed) setCorrupted(true);
        if (t == DECAY_APPEARS_AT) {
            level.playSound(null, base.x, base.y, base.z, SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 4.0f, 0.6f);
            level.sendParticles(ParticleTypes.FLASH, base.x, base.y + 2.0, base.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        if (t >= DECAY_APPEARS_AT && !consumed) {
            if (t % 2 == 0) {
                BlackFx.decaySoul(level, base, t, intensity);
            }
            BlackFx.converge(level, base, 7.0, t, 24, 10, BlackFx.DECAY_DARK);
            if (t % 3 == 0) {
                BlackFx.line(level, base.add(0, 24, 0), base.add(0, 1.5, 0),
                        0.8, (t % 2 == 0) ? BlackFx.DECAY : BlackFx.DECAY_DARK);
            }
            // Heartbeat every 1.25s.
            if (t % 25 == 0) {
                level.playSound(null, base.x, base.y, base.z, SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 3.0f, 0.7f);
            }
        }

        // Refill health, then let the bar fill at a pace that ends when the transition ends.
        if (t == PHASE2_REFILL_AT) {
            ignoreFloor = true;
            setHealth(getMaxHealth());
            ignoreFloor = false;
            level.playSound(null, base.x, base.y, base.z, SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 3.0f, 0.6f);
        }
        if (t >= PHASE2_REFILL_AT) {
            int endTick = PHASE3_TICKS[PHASE3_TICKS.length - 1] + AFTER_PHASE3_LINES_TICKS;
            // Spread what is left of the bar over the ticks remaining until the hand-off at tick
            // 200 (144 + 56), recomputed every tick. At t = 170 with the bar at 0.01, this gives
            // 0.99 / 31 ≈ 0.032 per tick. It runs before the bar update later in this same tick,
            // so the new rate applies at once. The max(1, …) keeps the divisor positive past the
            // end tick.
            barFillPerTick = Math.max(0f, 1f - shownProgress) / (float) Math.max(1, endTick - t + 1);
        }

        // The consume burst: sounds, particles and a shove for players within 9 blocks.
        if (t == PHASE3_TICKS[PHASE3_TICKS.length - 1]) {
            level.playSound(null, base.x, base.y, base.z, SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 3.0f, 0.6f);
            level.playSound(null, base.x, base.y, base.z, SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 3.0f, 0.6f);
            level.sendParticles(ParticleTypes.FLASH, base.x, base.y + 1.0, base.z, 1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(ParticleTypes.EXPLOSION, base.x, base.y + 1.0, base.z, 8, 1.2, 0.6, 1.2, 0.0);
            level.sendParticles(BlackFx.DECAY_DARK, base.x, base.y + 1.0, base.z, 80, 1.0, 1.2, 1.0, 0.25);
            level.sendParticles(ParticleTypes.SCULK_SOUL, base.x, base.y + 1.0, base.z, 30, 0.8, 1.0, 0.8, 0.2);
            for (ServerPlayer player : players) {
                if (player.distanceToSqr(this) < 9.0 * 9.0) {
                    Vec3 away = player.position().subtract(base).multiply(1, 0, 1);
                    // A player standing exactly on his x/z has no direction to normalize, so the
                    // shove defaults to +X.
                    away = away.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : away.normalize();
                    player.setDeltaMovement(away.scale(0.9).add(0, 0.35, 0));
                    // hurtMarked makes the server send the new velocity to that player's client.
                    player.hurtMarked = true;
                }
            }
        }
        // The decay keeps streaming for a short beat after the burst.
        if (consumed && t <= PHASE3_TICKS[PHASE3_TICKS.length - 1] + 10 && t % 2 == 0) {
            // Runs on the even ticks from 144 to 154.
            BlackFx.decaySoul(level, base, t, 1.0);
        }

        for (int i = 0; i < PHASE3_TICKS.length; i++) {
            if (t >= PHASE3_TICKS[i] && !dialogue.hasSpoken(PHASE3_LINES[i])) {
                dialogue.speak(level, center, PHASE3_LINES[i]);
                break;
            }
        }

        // ── hand to PHASE 3 ───────────────────────────────────────────
        if (dialogue.hasSpoken(PHASE3_LINES[PHASE3_LINES.length - 1])
                && t >= PHASE3_TICKS[PHASE3_TICKS.length - 1] + AFTER_PHASE3_LINES_TICKS) {
            // Reached at tick 200 at the earliest (144 + 56). PHASE_3 keeps the fill-rate
            // override, so the bar holds the transition's pace until the tier advances.
            setState(BlackState.PHASE_3);
            setNoAi(false);
            level.playSound(null, base.x, base.y, base.z, SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 4.0f, 0.5f);
            level.sendParticles(ParticleTypes.FLASH, base.x, base.y + 1.0, base.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private void beginPhase3Transition(ServerLevel level) {
        stopAttacks();
        getNavigation().stop();
        setState(BlackState.PHASE_3_TRANSITION);
        setNoAi(true);
        setNoGravity(false); setDeltaMovement(Vec3.ZERO); fallDistance = 0f;
        // Put him on the ground if he was in the air.
        double gy = LunaHits.groundY(level, getX(), getY() + 0.5, getZ());
        // He is snapped down only when more than half a block above the ground, so a boss already
        // standing isn't moved.
        if (getY() > gy + 0.5) setPos(getX(), gy, getZ());
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_DEACTIVATE, SoundSource.HOSTILE, 3.0f, 0.5f);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 2.0f, 0.5f);
        level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.0, getZ(), 30, 0.6, 0.8, 0.6, 0.3);
    }

    private void tickPhase3Transition(ServerLevel level, Vec3 center, List<ServerPlayer> players) {
        int t = stateTimer;
        setNoAi(true); setDeltaMovement(Vec3.ZERO);
        Vec3 base = position();
        // Corrupted until the decay is torn out of him.
        setCorrupted(t < EXORCISED_AT);

        if (t == SOUL_RIPS_AT) {
            level.playSound(null, base.x, base.y, base.z, SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 4.0f, 0.5f);
            level.sendParticles(ParticleTypes.FLASH, base.x, base.y + 1.5, base.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        if (t >= SOUL_RIPS_AT && t < EXORCISED_AT) {
            // The decay rises out of him in one steady pass.
            double k = (t - 16) / 30.0; // 0 → 1 over the whole arc
            if (t % 2 == 0) {
                BlackFx.decaySoul(level, base, t, 1.0 - k * 0.5);
            }
            double top = 2.0 + k * 30.0;
            BlackFx.line(level, base.add(0, 1.5, 0), base.add(0, top, 0),
                    0.9, (t % 2 == 0) ? BlackFx.DECAY : BlackFx.DECAY_DARK);
            level.sendParticles(ParticleTypes.SCULK_SOUL, base.x, base.y + 1.5 + k * 6.0, base.z, 3, 0.5, 0.8, 0.5, 0.05);
            if (t % 20 == 0) {
                level.playSound(null, base.x, base.y, base.z, SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 3.0f, 0.8f - (float) k * 0.3f);
            }
        }
        if (t == EXORCISED_AT) {
            level.playSound(null, base.x, base.y, base.z, SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 3.0f, 1.2f);
            level.playSound(null, base.x, base.y, base.z, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 3.0f, 1.0f);
            level.sendParticles(ParticleTypes.FLASH, base.x, base.y + 1.0, base.z, 1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(ParticleTypes.END_ROD, base.x, base.y + 1.0, base.z, 60, 0.6, 0.9, 0.6, 0.25);
            level.sendParticles(BlackFx.DECAY_DARK, base.x, base.y + 28.0, base.z, 40, 1.5, 2.0, 1.5, 0.1);
        }
        if (t > EXORCISED_AT && t < RISE_FROM && t % 6 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, base.x, base.y + 0.6, base.z, 3, 0.5, 0.3, 0.5, 0.01);
        }

        if (t == PHASE3_REFILL_AT) {
            ignoreFloor = true;
            setHealth(getMaxHealth());
            ignoreFloor = false;
            level.playSound(null, base.x, base.y, base.z, SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 2.5f, 0.9f);
        }
        if (t == RISE_DONE) {
            // Face the nearest player as he stands up.
            if (!players.isEmpty()) {
                ServerPlayer face = players.get(0);
                for (ServerPlayer p : players) {
                    if (p.distanceToSqr(this) < face.distanceToSqr(this)) face = p;
                }
                faceToward(face.position());
            }
            level.playSound(null, base.x, base.y, base.z, SoundEvents.ARMOR_EQUIP_NETHERITE.value(), SoundSource.HOSTILE, 2.0f, 0.8f);
        }

        for (int i = 0; i < PHASE4_TICKS.length; i++) {
            if (t >= PHASE4_TICKS[i] && !dialogue.hasSpoken(PHASE4_LINES[i])) {
                dialogue.speak(level, center, PHASE4_LINES[i]);
                break;
            }
        }
        if (dialogue.hasSpoken(PHASE4_LINES[PHASE4_LINES.length - 1])
                && t >= PHASE4_TICKS[PHASE4_TICKS.length - 1] + AFTER_PHASE4_LINES_TICKS) {
            // Reached at tick 325 at the earliest (285 + 40). Through setState, PHASE_4 also drops
            // the armor to 0.
            setState(BlackState.PHASE_4);
            setNoAi(false);
            level.playSound(null, base.x, base.y, base.z, SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 3.0f, 0.8f);
            level.sendParticles(ParticleTypes.FLASH, base.x, base.y + 1.0, base.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /** DEFEATED: the final lines play while the death clip holds, then the clip resumes, he dissolves,
     *  and {@link #finishDefeat} hands out the rewards. */
    private void beginDefeat(ServerLevel level) {
        stopAttacks();
        getNavigation().stop();
        setState(BlackState.DEFEATED);
        setNoAi(true);
        setNoGravity(false);
        setDeltaMovement(Vec3.ZERO);
        bossEvent.setVisible(false); // his combat bar hides for the close
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_DEACTIVATE, SoundSource.HOSTILE, 3.0f, 0.7f);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.0, getZ(), 30, 0.5, 0.8, 0.5, 0.1);
    }

    private void tickDefeated(ServerLevel level, Vec3 center, List<ServerPlayer> players) {
        int t = stateTimer;
        setNoAi(true);
        setDeltaMovement(Vec3.ZERO);
        // Hidden again every tick, so the bar stays hidden for the whole defeat.
        bossEvent.setVisible(false);
        Vec3 base = position();
        // Every player in range on any defeat tick is recorded. The set keeps each UUID once.
        for (ServerPlayer p : players) defeatParticipants.add(p.getUUID());

        // Face the nearest player until the death clip resumes.
        if (deathResumeAt < 0 && !players.isEmpty()) {
            ServerPlayer face = players.get(0);
            for (ServerPlayer p : players) {
                if (p.distanceToSqr(this) < face.distanceToSqr(this)) face = p;
            }
            faceToward(face.position());
        }

        for (int i = 0; i < FINAL_TICKS.length; i++) {
            if (t >= FINAL_TICKS[i] && !dialogue.hasSpoken(FINAL_LINES[i])) {
                dialogue.speak(level, center, FINAL_LINES[i]);
                break;
            }
        }
        if (deathResumeAt < 0 && dialogue.hasSpoken(FINAL_LINES[FINAL_LINES.length - 1])) {
            // Scheduled once only, because of the < 0 guard. If the last line is recorded at tick
            // 170, the clip resumes at 210. The dissolve then runs from tick 220 (clip 74) to 270
            // (clip 124), the sword drops at 274 (clip 128), and finishDefeat runs at 342 (210 +
            // 96 + 36).
            deathResumeAt = t + DEATH_RESUME_DELAY;
        }

        // Dissolve amount follows the death clip position.
        float at = deathAnimTime(t);
        double f = Mth.clamp((at - DEATH_DISSOLVE_FROM)
                / (double) (DEATH_DISSOLVE_TO - DEATH_DISSOLVE_FROM), 0.0, 1.0);
        // The fade is f as a rounded 0‑100 value. Clip time 99 gives f = 25 / 50 = 0.5 and a fade
        // of 50.
        entityData.set(DATA_FADE, (int) Math.round(f * 100.0));
        if (f <= 0.0 && t % 12 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, base.x, base.y + 0.8, base.z, 2, 0.4, 0.6, 0.4, 0.005);
        }
        // Rising particles while he dissolves.
        if ((f > 0.0 && f < 1.0) || (f >= 1.0 && !deathDissolveStarted)) {
            if (!deathDissolveStarted) {
                deathDissolveStarted = true;
                level.playSound(null, base.x, base.y, base.z, SoundEvents.BEACON_DEACTIVATE, SoundSource.HOSTILE, 3.0f, 1.1f);
            }
            if (t % 2 == 0) {
                double y = base.y + 0.1 + f * 1.8;
                level.sendParticles(ParticleTypes.END_ROD, base.x, y, base.z, 4, 0.35, 0.12, 0.35, 0.03);
                level.sendParticles(BlackFx.HOLY, base.x, y, base.z, 3, 0.35, 0.12, 0.35, 0.0);
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, base.x, y, base.z, 1, 0.3, 0.1, 0.3, 0.02);
            }
        }

        // The sword drops to the ground.
        if (at >= DEATH_SWORD_DROP_AT && !deathSwordDropped) {
            deathSwordDropped = true;
            level.playSound(null, base.x, base.y, base.z, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 2.0f, 1.3f);
            level.sendParticles(ParticleTypes.END_ROD, base.x, base.y + 1.3, base.z, 24, 0.3, 0.5, 0.3, 0.1);
        }

        // The resumed clip runs to its end, then a short hold.
        if (deathResumeAt >= 0 && t >= deathResumeAt + (DEATH_ANIM_END - DEATH_FREEZE_AT) + DEATH_END_HOLD) {
            finishDefeat(level);
        }
    }

    /** Reward the participants, play the closing cue, and remove him. */
    private void finishDefeat(ServerLevel level) {
        Vec3 base = position();
        // Nearby players count too.
        for (ServerPlayer p : BlackEncounters.playersNear(level, getArenaCenter(), ARENA_RADIUS)) {
            defeatParticipants.add(p.getUUID());
        }
        // Rewards go to everyone recorded during the defeat plus anyone in range now, each once.
        BlackRewards.give(level, base, defeatParticipants);
        com.daldatia.entity.loppresseur.LoppresseurQuest.onBlackDefeated(level, defeatParticipants);
        level.playSound(null, base.x, base.y, base.z, SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 3.0f, 1.5f);
        level.sendParticles(ParticleTypes.FLASH, base.x, base.y + 1.0, base.z, 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ParticleTypes.END_ROD, base.x, base.y + 1.0, base.z, 70, 0.6, 1.0, 0.6, 0.25);

        stopAttacks();
        BlackEncounters.end(level.getServer());
        discard();
    }

    private static ItemStack labjectStack() {
        return new ItemStack(ModItems.LABJECT.get());
    }

    /** Equip or unequip the Labject in the main hand. */
    private void setLabject(boolean held) {
        setItemSlot(EquipmentSlot.MAINHAND, held ? labjectStack() : ItemStack.EMPTY);
        // never dropped
        setDropChance(EquipmentSlot.MAINHAND, 0f);
    }

    /** The shockwave at the end of the rise: sounds, flash and a shove for players within 7 blocks. */
    private void shockwave(ServerLevel level, Vec3 center) {
        level.playSound(null, center.x, center.y, center.z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 3.0f, 0.8f);
        level.playSound(null, center.x, center.y, center.z, SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 3.0f, 0.6f);
        level.sendParticles(ParticleTypes.FLASH, center.x, center.y + 1.0, center.z, 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y + 0.5, center.z, 6, 1.5, 0.2, 1.5, 0.0);
        for (ServerPlayer player : BlackEncounters.playersNear(level, center, 7.0)) {
            Vec3 away = player.position().subtract(center).multiply(1, 0, 1);
            away = away.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : away.normalize();
            player.setDeltaMovement(away.scale(0.9).add(0, 0.35, 0));
            player.hurtMarked = true;
        }
    }

    private void beginPhase1(ServerLevel level, Vec3 center) {
        setState(BlackState.PHASE_1);
        setNoAi(false);
        setNoGravity(false);
        setPos(center.x, center.y, center.z);
        level.sendParticles(ParticleTypes.FLASH, center.x, center.y + 1.0, center.z, 1, 0.0, 0.0, 0.0, 0.0);
        level.playSound(null, center.x, center.y, center.z, SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 3.0f, 0.7f);
    }

    /** AWAKENING: he rises out of the ground at the arena center, the summon lines play, then
     *  Phase 1 begins. */
    private void tickAwakening(ServerLevel level, Vec3 center, List<ServerPlayer> players) {
        int t = stateTimer;
        setNoAi(true);
        setNoGravity(true);
        setDeltaMovement(Vec3.ZERO);
        // Without an anchor, baseY is the block below the arena center, the same height an anchor
        // gives. The rise therefore ends at the center's y, and beginPhase1 moves him there
        // without a vertical jump.
        double baseY = anchor != null ? anchor.getY() : center.y - STAND_OFFSET;
        // The rise eases out from REST_OFFSET to STAND_OFFSET. At t = 35,
        // k = 0.5 and eased = 0.75, so he stands at baseY − 1.2 + 2.2 × 0.75 = baseY + 0.45.
        double k = Mth.clamp(t / (double) RISE_TICKS, 0.0, 1.0);
        double eased = 1.0 - (1.0 - k) * (1.0 - k); // ease-out
        setPos(center.x, baseY + REST_OFFSET + (STAND_OFFSET - REST_OFFSET) * eased, center.z);
        if (!players.isEmpty()) {
            ServerPlayer face = players.get(0);
            for (ServerPlayer p : players) {
                if (p.distanceToSqr(this) < face.distanceToSqr(this)) face = p;
            }
            faceToward(face.position());
        }
        if (t == 1) {
            level.playSound(null, center.x, center.y, center.z, SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 2.0f, 0.5f);
            level.playSound(null, center.x, center.y, center.z, SoundEvents.WARDEN_EMERGE, SoundSource.HOSTILE, 2.0f, 0.8f);
        }
        // Dust while he rises.
        if (t < RISE_TICKS && t % 3 == 0) {
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, center.x, baseY + 1.0, center.z, 2, 0.45, 0.05, 0.45, 0.01);
            level.sendParticles(ParticleTypes.ASH, center.x, baseY + 1.2, center.z, 6, 0.6, 0.4, 0.6, 0.0);
        }
        // One shockwave at the end of the rise.
        if (t == RISE_TICKS) {
            shockwave(level, center);
        } else if (t > RISE_TICKS && t <= RISE_TICKS + 8) {
            // A white end-rod ring spreading from the center.
            double radius = (t - RISE_TICKS) * 1.0;
            for (int i = 0; i < 24; i++) {
                double a = i * Math.PI * 2.0 / 24.0;
                level.sendParticles(ParticleTypes.END_ROD, center.x + Math.cos(a) * radius, baseY + 1.1,
                        center.z + Math.sin(a) * radius, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }

        // Summon dialogue, then the fight.
        for (int i = 0; i < SUMMON_TICKS.length; i++) {
            if (t >= SUMMON_TICKS[i] && !dialogue.hasSpoken(SUMMON_LINES[i])) {
                dialogue.speak(level, center, SUMMON_LINES[i]);
                break;
            }
        }
        // Phase 1 begins no earlier than tick 425 (375 + 50).
        if (t >= SUMMON_TICKS[SUMMON_TICKS.length - 1] + AFTER_LAST_LINE_TICKS
                && dialogue.hasSpoken(BlackLine.SUMMON_7)) {
            beginPhase1(level, center);
        }
    }

    private void abortFight(ServerLevel level) {
        stopAttacks();
        BlackEncounters.end(level.getServer());
        discard();
    }

    public void devEnd(ServerLevel level) {
        stopAttacks();
        BlackEncounters.end(level.getServer());
        discard();
    }

    public void devJumpToPhase(ServerLevel level, int phase) {
        stopAttacks();
        setNoAi(false);
        setNoGravity(false);
        // Combat states sit two ordinals apart, each followed by its transition.
        setState(BlackState.values()[BlackState.PHASE_1.ordinal() + (phase - 1) * 2]);
        ignoreFloor = true;
        setHealth(getMaxHealth());
        ignoreFloor = false;
        shownProgress = 1f;
        barTier = phase;
        applyBarLook();
        for (BlackLine line : SUMMON_LINES) {
            dialogue.markSpoken(line);
        }
        if (phase >= 2) {
            for (BlackLine line : PHASE2_LINES) {
                dialogue.markSpoken(line);
            }
        }
        if (phase >= 4) {
            for (BlackLine line : PHASE4_LINES) {
                dialogue.markSpoken(line);
            }
        }
        entityData.set(DATA_FADE, 0);
        bossEvent.setVisible(true);
        if (phase >= 3) {
            for (BlackLine line : PHASE3_LINES) {
                dialogue.markSpoken(line);
            }
        }
        setCorrupted(phase == 3);
        setLabject(phase >= 2);
    }

    public void devSetHealth(float hp) {
        ignoreFloor = true;
        // Clamped to at least 1 HP, so this never kills him even though the floor is bypassed.
        setHealth(Math.max(1f, hp));
        ignoreFloor = false;
    }

    @Override
    public void die(DamageSource source) {
        // On a real death, the encounter is ended and the bar cleared before vanilla death
        // handling. The floor only lets bypass damage or a flagged health set reach zero.
        if (level() instanceof ServerLevel level && !level().isClientSide) {
            stopAttacks();
            bossEvent.removeAllPlayers();
            BlackEncounters.end(level.getServer());
        }
        super.die(source);
    }

    /** Repaint the boss bar for the earned tier. */
    private void applyBarLook() {
        switch (barTier) {
            case 2 -> { bossEvent.setColor(BossEvent.BossBarColor.YELLOW); bossEvent.setName(Component.translatable("entity.daldatia.black.phase2")); }
            case 3 -> { bossEvent.setColor(BossEvent.BossBarColor.BLUE); bossEvent.setName(Component.translatable("entity.daldatia.black.phase3")); }
            case 4 -> { bossEvent.setColor(BossEvent.BossBarColor.RED); bossEvent.setName(Component.translatable("entity.daldatia.black.phase4")); }
            default -> { bossEvent.setColor(BossEvent.BossBarColor.WHITE); bossEvent.setName(getDisplayName()); }
        }
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        super.remove(reason);
        // Only destroying removals clear the bar. Viewers who stop tracking are removed in
        // stopSeenByPlayer.
        if (reason.shouldDestroy()) bossEvent.removeAllPlayers();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saved as an ordinal, so reordering BlackState changes which state existing saves load
        // into.
        tag.putInt("BlackState", getState().ordinal());
        tag.putInt("StateTimer", stateTimer);
        tag.putInt("BarTier", barTier);
        tag.putInt("DialogueMask", dialogue.mask());
        if (anchor != null) {
            tag.putInt("AnchorX", anchor.getX());
            tag.putInt("AnchorY", anchor.getY());
            tag.putInt("AnchorZ", anchor.getZ());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Loading the saved health runs through setHealth. Without the flag, a saved value below
        // the 1 HP floor would be raised to it.
        ignoreFloor = true;
        super.readAdditionalSaveData(tag);
        ignoreFloor = false;
        // Written directly instead of through setState, so the saved stateTimer is kept. Armor and
        // bar look are applied below, once the tier has been read.
        entityData.set(DATA_STATE, BlackState.byId(tag.getInt("BlackState")).ordinal());
        stateTimer = tag.getInt("StateTimer");
        // Saves without BarTier start at white. Out-of-range values are clamped into 1‑4.
        this.barTier = tag.contains("BarTier") ? Mth.clamp(tag.getInt("BarTier"), 1, 4) : 1;
        dialogue.setMask(tag.getInt("DialogueMask"));
        // The anchor is optional in the save. Without it, getArenaCenter falls back to the block
        // below him.
        if (tag.contains("AnchorX")) {
            anchor = new BlockPos(tag.getInt("AnchorX"), tag.getInt("AnchorY"), tag.getInt("AnchorZ"));
        }
        applyPhaseArmor();
        applyBarLook();
    }

    /** Walk toward the target and face it while fighting and not attacking. */
    private static final class ChaseTargetGoal extends Goal {
        /**
         * Stops within 2.5 blocks, compared squared.
         */
        private static final double STOP_DISTANCE_SQR = 2.5 * 2.5;
        private final BlackEntity black;

        ChaseTargetGoal(BlackEntity black) {
            this.black = black;
            // Only MOVE is claimed, so LookAtPlayerGoal can run alongside it.
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = black.getTarget();
            // canContinueToUse repeats this check, so the goal stops and releases movement as soon
            // as an attack starts or the fight state ends.
            return black.isFighting() && !black.isAttacking() && target != null && target.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public void tick() {
            LivingEntity target = black.getTarget();
            if (target == null) return;
            black.getLookControl().setLookAt(target, 30f, 30f);
            if (black.distanceToSqr(target) > STOP_DISTANCE_SQR) {
                black.getNavigation().moveTo(target, 1.0);
            } else {
                black.getNavigation().stop();
            }
        }

        @Override
        public void stop() {
            black.getNavigation().stop();
        }
    }
}
