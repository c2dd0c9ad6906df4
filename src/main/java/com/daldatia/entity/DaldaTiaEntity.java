/*
 * Runs a boss mob that starts dormant, wakes when a player uses it, and moves forward through
 * health-driven phases. Lethal damage is clamped to 1 HP twice: the first time it starts the Phase
 * 3 transition, and the next time after that transition it starts the death cinematic. The real
 * death only happens when completeDeath is called. Each server AI step runs the awakening
 * countdown and then exactly one of the death, Phase 3 or Phase 2 timelines, or a health-based
 * phase check. After that it decays prayer strength, advances shockwaves, updates the boss bar and
 * publishes one animation id and time. Action, phase, attack stage, strength, dormancy, animation
 * and music state reach clients through synced entity data, where the animation time is smoothed
 * and particles are spawned. Phase, cinematic flags, strength and timeline progress persist
 * through the entity's save tag.
 */
package com.daldatia.entity;

import com.daldatia.DaldaTiaMod;
import com.daldatia.effect.DecayEffect;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.attack.DecayAttackManager;
import com.daldatia.entity.attack.DecayAttackType;
import com.daldatia.entity.empress.EmpressOfWitherEntity;
import com.daldatia.entity.goal.DecayCombatGoal;
import com.daldatia.entity.goal.DecayTransitionGoal;
import com.daldatia.entity.phase.DeathSequence;
import com.daldatia.entity.phase.DecayPhase;
import com.daldatia.entity.phase.Phase2Sequence;
import com.daldatia.entity.phase.Phase3Sequence;
import com.daldatia.entity.projectile.DecayThornProjectile;
import com.daldatia.entity.shockwave.BlockShockwave;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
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
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * "The Decay" — three-phase boss.
 *
 * <p>Attack behaviour is owned by {@link DecayAttackManager}. Phase
 * transitions are owned by {@link Phase2Sequence} / {@link Phase3Sequence}, the
 * death sequence by {@link DeathSequence}, and the corrupted-block shockwaves
 * by {@link BlockShockwave}.
 *
 * <p>Network action ids (state machine): 0 idle, 2 Phase-3 stab, 3 roar/throne,
 * 4 death, and {@code 100 + attackId} while an attack is running. The attack
 * <i>stage</i> is synced separately, as are the animation id and time.
 */
public class DaldaTiaEntity extends Monster implements BossMusicSource {

    /**
     * Base attribute values, applied only through createAttributes; changing them affects newly
     * built attribute suppliers, not the Phase 3 or death thresholds, which depend on lethal hits
     * rather than on fixed health values.
     */
    public static final double MAX_HEALTH = 450.0;
    public static final double ATTACK_DAMAGE = 10.0;
    public static final double ARMOR = 12.0;

    // Network action ids.
    public static final int ACTION_IDLE = 0;
    /**
     * Values of DATA_ACTION. Id 1 is unused, and attack actions start at ACTION_ATTACK_BASE, so
     * the fixed ids never collide with an attack value.
     */
    public static final int ACTION_PHASE3_STAB = 2;
    public static final int ACTION_ROAR = 3;
    public static final int ACTION_DEATH = 4;
    /**
     * An attack action is this base plus the attack type's ordinal. For example, ordinal 3 is sent
     * as 103, and getCurrentAttackType subtracts 100 to recover it.
     */
    public static final int ACTION_ATTACK_BASE = 100;

    /**
     * Synced integers and booleans that clients read for rendering and particles. Each must also
     * be given a default in defineSynchedData or the entity fails to initialise.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION =
        SynchedEntityData.defineId(DaldaTiaEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_PHASE =
        SynchedEntityData.defineId(DaldaTiaEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_STAGE =
        SynchedEntityData.defineId(DaldaTiaEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_STRENGTH =
        SynchedEntityData.defineId(DaldaTiaEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_DORMANT =
        SynchedEntityData.defineId(DaldaTiaEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Animation id as an ordinal of DecayAnim, or -1 when nothing is playing.
     */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
        SynchedEntityData.defineId(DaldaTiaEntity.class, EntityDataSerializers.INT);
    /**
     * Server-side time in ticks of the current animation. Clients smooth it in clientAnimTick.
     */
    private static final EntityDataAccessor<Float> DATA_ANIM_TIME =
        SynchedEntityData.defineId(DaldaTiaEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Built from the display name at construction. setCustomName and readAdditionalSaveData
     * refresh the name later, because a custom name may arrive after the bar exists.
     */
    private final ServerBossEvent bossEvent =
        new ServerBossEvent(this.getDisplayName(), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);

    /**
     * The timelines and the attack manager all take this entity and drive it back through its
     * public hooks.
     */
    private final Phase2Sequence phase2Sequence = new Phase2Sequence(this);
    private final Phase3Sequence phase3Sequence = new Phase3Sequence(this);
    private final DecayAttackManager attackManager = new DecayAttackManager(this);
    /**
     * Active block shockwaves, kept in insertion order so the oldest can be evicted first once
     * MAX_SHOCKWAVES is reached.
     */
    private final List<BlockShockwave> shockwaves = new ArrayList<>();
    private static final int MAX_SHOCKWAVES = 6;

    // ── Priests (Phase 2 minions) ───────────────────────────────────────────
    public static final int INITIAL_PRIESTS = 3;

    // ── Prayer strength aura ────────────────────────────────────────────────
    public static final int MAX_STRENGTH_STACKS = 5;
    /**
     * Every prayer resets this timer to 600 ticks, so all stacks expire together 600 ticks after
     * the most recent prayer, not one at a time.
     */
    private static final int STRENGTH_DURATION_TICKS = 600;
    /**
     * Multiplier is 1 + 0.08 per stack. At the cap of 5 stacks the result is 1.4.
     */
    private static final float STRENGTH_PER_STACK = 0.08f;
    private static final float PRAYER_HEAL = 12.0f;

    /**
     * Ticks left before strength stacks reset to zero. It is only counted down on the server, in
     * tickStrength.
     */
    private int strengthTicksLeft = 0;
    private int priestCountCache = 0;
    /**
     * Starting at -100 guarantees that the first countPriests call recounts, since tickCount minus
     * -100 is at least 10 from tick 0 onward.
     */
    private int priestCountCacheTick = -100;

    // ── Phase-3 / death / awakening state ──────────────────────────────────
    private boolean phase3Triggered = false;
    /**
     * Cinematic flags. phase3Triggered is set by the first lethal hit and phase3Done by the Phase
     * 3 timeline. deathSequenceStarted is set by the next lethal hit and deathSequenceDone by
     * completeDeath.
     */
    private boolean phase3Done = false;
    private boolean apocalypseQueued = false;
    private final DeathSequence deathSequence = new DeathSequence(this);
    private boolean deathSequenceStarted = false;
    private boolean deathSequenceDone = false;
    /**
     * Killer and damage source, captured when the death cinematic starts so that the delayed real
     * death can reuse them.
     */
    private Player deathKiller;
    private DamageSource deathSource;

    public static final int AWAKEN_TICKS = 60;
    /**
     * Remaining ticks of the throne rise. A value above zero keeps the boss in the cinematic.
     */
    private int awakenTicks = 0;
    private Player awakener;

    public DaldaTiaEntity(EntityType<? extends DaldaTiaEntity> entityType, Level level) {
        super(entityType, level);
        // Keeps the boss from natural despawning. removeWhenFarAway also returns false for the
        // same purpose.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, MAX_HEALTH)
            .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
            .add(Attributes.ARMOR, ARMOR)
            .add(Attributes.MOVEMENT_SPEED, 0.28)
            .add(Attributes.FOLLOW_RANGE, 48.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void registerGoals() {
        // The transition goal shares the top priority with floating, ahead of the combat goal, so
        // it can outrank combat while a cinematic runs.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(0, new DecayTransitionGoal(this));
        this.goalSelector.addGoal(1, new DecayCombatGoal(this));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 32.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // The extra targeting goal only gets a condition that is false while dormant. setTarget
        // also forces a null target during dormancy.
        this.targetSelector.addGoal(3, BossMobTargeting.goal(this, () -> !isDormant()));
    }

    // ── Boss music (BossMusicSource) ────────────────────────────────────────
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
        SynchedEntityData.defineId(DaldaTiaEntity.class, EntityDataSerializers.STRING);

    @Override
    public String getMusicPlayers() {
        // A synced string recomputed on the server every 10 ticks in customServerAiStep. Clients
        // read it here.
        return this.entityData.get(DATA_MUSIC_PLAYERS);
    }

    // ── Synced data ─────────────────────────────────────────────────────────

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults: no music players, idle action, Phase 1, stage 0, no strength, awake, and
        // animation -1 meaning none.
        builder.define(DATA_MUSIC_PLAYERS, "");
        builder.define(DATA_ACTION, ACTION_IDLE);
        builder.define(DATA_PHASE, DecayPhase.PHASE_1.getId());
        builder.define(DATA_STAGE, 0);
        builder.define(DATA_STRENGTH, 0);
        builder.define(DATA_DORMANT, false);
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_TIME, 0.0f);
    }

    public int getAction() { return this.entityData.get(DATA_ACTION); }
    public void setAction(int action) { this.entityData.set(DATA_ACTION, action); }

    // ── Client-side animation pose (lerped) ─────────────────────────────────
    private float animTimePrev;
    private float animTimeCur;
    /**
     * Starts at -2, which no synced value uses (synced values are -1 or an ordinal of 0 or more),
     * so the first client tick always snaps to the server time instead of interpolating.
     */
    private int clientAnimId = -2;

    /** Set the animation id and pin the pose time without interpolation. */
    public void setIllusionPose(int animId, float time) {
        // Both interpolation ends are set to the same value, so getAnimTime returns exactly this
        // time for any partial tick until the next client tick moves them.
        this.entityData.set(DATA_ANIM, animId);
        this.animTimePrev = time;
        this.animTimeCur = time;
    }

    public int getAnimId() { return this.entityData.get(DATA_ANIM); }

    /** Interpolated attack/cinematic time (ticks) at partial tick {@code partialTick}. */
    public float getAnimTime(float partialTick) {
        // Blends the previous and current tick times. For example, with prev 10, cur 11 and
        // partialTick 0.5 the result is 10.5.
        return Mth.lerp(partialTick, this.animTimePrev, this.animTimeCur);
    }

    /** Client-side per-tick advance of the interpolated animation time. */
    private void clientAnimTick() {
        int id = this.entityData.get(DATA_ANIM);
        float server = this.entityData.get(DATA_ANIM_TIME);
        // Snaps instead of interpolating when the animation changed or the server time is more
        // than 6 ticks away. For example, cur 10 and server 20 jumps straight to 20, while cur 10
        // and server 11 interpolates from 10 to 11.
        if (id != clientAnimId || Math.abs(server - this.animTimeCur) > 6.0f) {
            this.animTimePrev = server;
            this.animTimeCur = server;
            this.clientAnimId = id;
        } else {
            this.animTimePrev = this.animTimeCur;
            this.animTimeCur = server;
        }
    }

    /**
     * Server: sync the authoritative animation id + time so a single canonical
     * animation always plays. Priority: cinematics → awakening → combat attack.
     */
    private void syncAnimation() {
        // The priority order matches the branch order in customServerAiStep, so the animation
        // shown always belongs to the timeline that actually ticked. A dormant boss with no
        // cinematic publishes -1.
        DecayAnim cinematic = null;
        float time = 0.0f;
        if (isDying()) {
            cinematic = DecayAnim.DEATH;
            time = deathSequence.getTick();
        } else if (isPhase3Transitioning()) {
            cinematic = DecayAnim.PHASE3_TRANSITION;
            time = phase3Sequence.getTick();
        } else if (phase2Sequence.isActive()) {
            cinematic = DecayAnim.PHASE2_TRANSITION;
            time = phase2Sequence.getTick();
        } else if (awakenTicks > 0) {
            cinematic = DecayAnim.THRONE_RISE;
            // The countdown is turned into elapsed time. tickAwakening runs first in the same
            // step, so the first synced time is 60 - 59 = 1 and the last is 59.
            time = AWAKEN_TICKS - awakenTicks;
        } else if (!isDormant()) {
            cinematic = attackManager.currentAnim();
            time = attackManager.currentAnimTime();
        }
        // Ordinals are the wire id, so reordering DecayAnim changes what clients play.
        this.entityData.set(DATA_ANIM, cinematic == null ? -1 : cinematic.ordinal());
        this.entityData.set(DATA_ANIM_TIME, cinematic == null ? 0.0f : time);
    }

    /** Current stage of the running attack. */
    public int getAttackStage() { return this.entityData.get(DATA_STAGE); }
    public void setAttackStage(int stage) { this.entityData.set(DATA_STAGE, stage); }

    public DecayAttackType getCurrentAttackType() {
        // For non-attack actions the subtraction is negative, for example 3 - 100, so the method
        // returns null. An ordinal past the enum's length also returns null.
        int raw = getAction() - ACTION_ATTACK_BASE;
        DecayAttackType[] all = DecayAttackType.values();
        return (raw >= 0 && raw < all.length) ? all[raw] : null;
    }

    public void startAttackState(DecayAttackType type) {
        // Each new attack restarts at stage 0, and aiStep's spore effect keys on stage 1.
        setAction(ACTION_ATTACK_BASE + type.ordinal());
        setAttackStage(0);
    }

    public void clearAttackState() {
        // Only attack actions are cleared, so a roar or death action set by a cinematic is not
        // overwritten when an attack ends.
        if (getAction() >= ACTION_ATTACK_BASE) {
            setAction(ACTION_IDLE);
            setAttackStage(0);
        }
    }

    public DecayAttackManager getAttackManager() { return attackManager; }

    public void addShockwave(BlockShockwave wave) {
        // At the cap the oldest wave is dropped before the new one is added, so the list never
        // exceeds 6 entries.
        if (shockwaves.size() >= MAX_SHOCKWAVES) shockwaves.remove(0);
        shockwaves.add(wave);
    }

    // ── Prayer strength ─────────────────────────────────────────────────────
    public int getStrengthStacks() { return this.entityData.get(DATA_STRENGTH); }

    public float getStrengthMultiplier() {
        return 1.0f + STRENGTH_PER_STACK * getStrengthStacks();
    }

    public void receivePrayer(PriestEntity priest) {
        // Runs only on the server and only while alive, so a prayer landing after death neither
        // heals nor grants stacks.
        if (this.level().isClientSide || !this.isAlive()) return;
        this.heal(PRAYER_HEAL);
        // Adds one stack up to 5. A prayer at the cap still heals and refreshes the timer.
        this.entityData.set(DATA_STRENGTH, Math.min(MAX_STRENGTH_STACKS, getStrengthStacks() + 1));
        this.strengthTicksLeft = STRENGTH_DURATION_TICKS;
        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.SCULK_SOUL,
                this.getX(), this.getY() + this.getBbHeight() * 0.6, this.getZ(),
                20, 0.6, 1.0, 0.6, 0.05);
            sl.sendParticles(ModParticles.DECAY_SPORE.get(),
                this.getX(), this.getY() + this.getBbHeight() * 0.6, this.getZ(),
                20, 0.6, 1.0, 0.6, 0.05);
        }
        this.playSound(ModSounds.DECAY_ROAR.get(), 1.5f, 1.4f);
    }

    /**
     * Clears the synced stack count on the tick the timer reaches zero. A timer that is already
     * zero does nothing.
     */
    private void tickStrength() {
        if (strengthTicksLeft > 0) {
            strengthTicksLeft--;
            if (strengthTicksLeft == 0) this.entityData.set(DATA_STRENGTH, 0);
        }
    }

    /** Cached live priest count (re-counted at most twice a second). */
    public int countPriests() {
        // Recounts live priests tied to this boss within a 96-block inflated box at most once
        // every 10 ticks. In between it returns the stored count.
        if (this.tickCount - priestCountCacheTick >= 10) {
            priestCountCacheTick = this.tickCount;
            priestCountCache = this.level().getEntitiesOfClass(
                PriestEntity.class, this.getBoundingBox().inflate(96.0),
                p -> p.isAlive() && p.isMinionOf(this)).size();
        }
        return priestCountCache;
    }

    /**
     * Forces the next countPriests call to recount, because -100 always passes the 10-tick check.
     */
    public void invalidatePriestCount() { priestCountCacheTick = -100; }

    // ── Awakening (The Throne) ──────────────────────────────────────────────

    public boolean isDormant() { return this.entityData.get(DATA_DORMANT); }

    public void setDormant(boolean dormant) {
        this.entityData.set(DATA_DORMANT, dormant);
        // The boss bar is hidden while dormant and shown once awake. Load calls this too, so a
        // saved dormant boss stays hidden.
        bossEvent.setVisible(!dormant);
    }

    public void awaken(Player player) {
        // Only a dormant boss can be woken, and only on the server. setDormant(false) immediately
        // makes repeat calls return early.
        if (this.level().isClientSide || !isDormant()) return;
        setDormant(false);
        // The rise + roar plays as the THRONE_RISE cinematic, driven by awakenTicks.
        awakenTicks = AWAKEN_TICKS;
        awakener = player;
        // The roar action is also reasserted every tick in tickAwakening until the countdown ends.
        setAction(ACTION_ROAR);
        this.playSound(ModSounds.DECAY_ROAR.get(), 6.0f, 0.7f);
        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.SCULK_SOUL, this.getX(), this.getY() + 2.0, this.getZ(), 60, 1.2, 1.5, 1.2, 0.1);
            sl.sendParticles(ModParticles.DECAY_SPORE.get(), this.getX(), this.getY() + 2.0, this.getZ(), 40, 1.5, 1.5, 1.5, 0.08);
        }
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (isDormant()) {
            // Only a main-hand use by a non-spectator wakes the boss on the server, but both sides
            // report success so the interaction is consumed while dormant.
            if (!this.level().isClientSide && hand == InteractionHand.MAIN_HAND && !player.isSpectator()) {
                awaken(player);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void setTarget(LivingEntity target) {
        // A valid duel opponent overrides any other target; an invalid one is dropped.
        if (duelOpponent != null) {
            // The duel opponent is dropped if it is dead, removed, in another level, or an Empress
            // that is no longer duelable. Otherwise it replaces whatever target was requested.
            if (!duelOpponent.isAlive() || duelOpponent.isRemoved()
                || duelOpponent.level() != this.level()
                || (duelOpponent instanceof EmpressOfWitherEntity empressOpponent && !empressOpponent.isDuelable())) {
                duelOpponent = null;
            } else {
                target = duelOpponent;
            }
        }
        // A dormant boss never holds a target, whatever the duel or the goals request.
        super.setTarget(isDormant() ? null : target);
    }

    private LivingEntity duelOpponent;

    /** Duel wiring: forces this opponent as the target while it stays valid. */
    public void setDuelOpponent(LivingEntity opponent) {
        this.duelOpponent = opponent;
    }

    @Override
    public boolean isPushable() {
        return !isDormant() && super.isPushable();
    }

    /**
     * For the duration of the rise, navigation is stopped and the roar action is held. On the
     * final tick the action returns to idle and the boss targets the player who woke it, if that
     * player is still alive.
     */
    private void tickAwakening() {
        if (awakenTicks <= 0) return;
        this.getNavigation().stop();
        setAction(ACTION_ROAR);
        awakenTicks--;
        if (awakenTicks == 0) {
            setAction(ACTION_IDLE);
            if (awakener != null && awakener.isAlive()) this.setTarget(awakener);
            awakener = null;
        }
    }

    // ── Death ───────────────────────────────────────────────────────────────

    /** Capture who/what killed The Decay for a later, deterministic removal. */
    private void captureKiller() {
        // Only a player gets credit. The damage source falls back to generic when no last damage
        // source is recorded, so completeDeath always has a source to pass.
        LivingEntity credit = this.getKillCredit();
        this.deathKiller = credit instanceof Player p ? p : null;
        DamageSource last = this.getLastDamageSource();
        this.deathSource = last != null ? last : this.damageSources().generic();
    }

    /** End every Decay projectile before the dramatic death can remove the boss. */
    public void discardOwnedProjectiles() {
        // Discards thorns owned by this boss within 128 blocks of it. Thorns farther away are not
        // found.
        for (DecayThornProjectile thorn : this.level().getEntitiesOfClass(
                DecayThornProjectile.class, this.getBoundingBox().inflate(128.0),
                t -> t.getOwner() == this)) {
            thorn.discard();
        }
    }

    /**
     * Called at the very end of the death cinematic. Only now is The Decay
     * removed through the vanilla death path.
     */
    public void completeDeath() {
        // The deathSequenceDone flag makes this run once. Setting it also ends isDying, so
        // isCinematic stops granting invulnerability before the real death.
        if (this.level().isClientSide || deathSequenceDone) return;
        if (!(this.level() instanceof ServerLevel sl)) return;
        deathSequenceDone = true;                 // allow the kill to proceed
        // The bar is cleared and hidden before dying so players do not keep a stale boss bar after
        // removal.
        bossEvent.removeAllPlayers();
        bossEvent.setVisible(false);
        discardOwnedProjectiles();
        shockwaves.clear();
        // Give credit for the killer (player attribution for loot events).
        if (deathKiller != null && deathKiller.isAlive()) {
            // Restores the captured player as the recent attacker so the vanilla death path can
            // attribute player kills for drops and events.
            this.lastHurtByPlayer = deathKiller;
            this.lastHurtByPlayerTime = 100;
        }
        // Health 0 passes setHealth unclamped here, because phase3Triggered and
        // deathSequenceStarted are both already true.
        this.setHealth(0.0f);
        this.die(deathSource != null ? deathSource : this.damageSources().generic());
        awardDefeatAdvancement(sl);
    }

    private void awardDefeatAdvancement(ServerLevel sl) {
        AdvancementHolder entry = sl.getServer().getAdvancements()
            .get(DaldaTiaMod.id("origin_of_infection"));
        AdvancementHolder win = sl.getServer().getAdvancements()
            .get(DaldaTiaMod.id("the_end_of_decay"));
        for (ServerPlayer p : sl.players()) {
            // Players beyond 96 blocks are skipped unless they are the killer. A missing
            // advancement is skipped rather than awarded.
            if (p.distanceTo(this) > 96.0 && p != deathKiller) continue;
            if (entry != null) p.getAdvancements().award(entry, "entered_citadel");
            if (win != null) p.getAdvancements().award(win, "killed_the_decay");
        }
    }

    @Override
    public void kill() {
        // Admin kill: mark everything done and die cleanly, no cinematic.
        phase3Triggered = true;
        phase3Done = true;
        deathSequenceStarted = true;
        deathSequenceDone = true;
        super.kill();
    }

    @Override
    protected void tickDeath() {
        // The death cinematic has already played: skip the vanilla death
        // animation and remove the entity at once.
        if (!this.level().isClientSide && !this.isRemoved()) {
            // Removal happens on the server only, on the first death tick. Clients see the removal
            // through normal entity tracking.
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    // ── Phase state ─────────────────────────────────────────────────────────

    public DecayPhase getPhase() { return DecayPhase.byId(this.entityData.get(DATA_PHASE)); }

    private void setPhase(DecayPhase newPhase) {
        DecayPhase old = getPhase();
        // Setting the same phase does nothing, so onPhaseChanged and its priest spawn only fire on
        // a real change.
        if (old == newPhase) return;
        this.entityData.set(DATA_PHASE, newPhase.getId());
        onPhaseChanged(old, newPhase);
    }

    private void onPhaseChanged(DecayPhase old, DecayPhase now) {
        applyBossBarStyle();
        if (now == DecayPhase.PHASE_2) {
            this.playSound(ModSounds.DECAY_ROAR.get(), 3.0f, 1.0f);
            // Entering Phase 2 roars and spawns INITIAL_PRIESTS priests. That happens once,
            // because phases only move forward.
            PriestEntity.spawnFor(this, INITIAL_PRIESTS);
        }
    }

    private void applyBossBarStyle() {
        // The boss bar stays BLUE with a PROGRESS overlay in every phase.
        bossEvent.setColor(BossEvent.BossBarColor.BLUE);
        bossEvent.setOverlay(BossEvent.BossBarOverlay.PROGRESS);
    }

    private void updatePhaseFromHealth() {
        DecayPhase current = getPhase();
        // A dead boss never recomputes its phase.
        if (current == DecayPhase.DEAD) return;
        DecayPhase computed = DecayPhase.fromHealth(getHealth(), phase3Triggered);
        // Phases only advance by ordinal. Healing from prayers cannot send the boss back to an
        // earlier phase.
        if (computed.ordinal() <= current.ordinal()) return; // forward-only
        // Phase 2 is entered through its timeline, which later calls completePhase2Entry. The
        // check avoids restarting that timeline while it runs.
        if (computed == DecayPhase.PHASE_2) {
            if (!phase2Sequence.isActive()) phase2Sequence.start();
        } else {
            setPhase(computed);
        }
    }

    @Override
    public void setHealth(float hp) {
        // Clamping only happens on the server for lethal values. A lethal hit after the death
        // cinematic has started, or after completeDeath, is passed through unchanged.
        if (hp <= 0.0f && !this.level().isClientSide) {
            if (!phase3Triggered) {
                // The first lethal hit starts Phase 3 instead of killing.
                phase3Triggered = true;
                hp = 1.0f;
            } else if (phase3Done && !deathSequenceStarted && !deathSequenceDone) {
                // The next lethal hit after Phase 3 starts the death cinematic.
                deathSequenceStarted = true;
                // Holding at 1 HP keeps the boss alive for the duration of the cinematic, until
                // completeDeath sets health to 0 itself.
                hp = 1.0f; // hold at 1 HP through the cinematic
            }
        }
        super.setHealth(hp);
    }

    /**
     * True from the first lethal hit until the Phase 3 timeline calls finishPhase3Sequence.
     */
    public boolean isPhase3Transitioning() { return phase3Triggered && !phase3Done; }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Immune during cinematics unless the source bypasses invulnerability.
        if (isCinematic() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return true;
        return super.isInvulnerableTo(source);
    }
    public boolean isDying() { return deathSequenceStarted && !deathSequenceDone; }
    /** True while any authored cinematic owns this boss. */
    public boolean isCinematic() { return isPhase3Transitioning() || isDying() || isDormant() || awakenTicks > 0 || phase2Sequence.isActive(); }

    // ── Cross-entity hooks for the timelines ────────────────────────────────

    public void completePhase2Entry() { setPhase(DecayPhase.PHASE_2); }
    /**
     * Reaching Phase 3 also queues one apocalypse, which consumeApocalypseQueued hands out exactly
     * once and then clears.
     */
    public void completePhase3Entry() { setPhase(DecayPhase.PHASE_3); apocalypseQueued = true; }
    public void finishPhase3Sequence() { phase3Done = true; }
    public boolean isApocalypseQueued() { return apocalypseQueued; }
    public boolean consumeApocalypseQueued() { boolean q = apocalypseQueued; apocalypseQueued = false; return q; }

    public void executeMinions() {
        // Kills minions tied to this boss within 128 blocks through their own executeByBoss path.
        for (LivingEntity e : this.level().getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(128.0),
                e -> e instanceof DecayMinion dm && dm.isMinionOf(this))) {
            ((DecayMinion) e).executeByBoss();
        }
    }

    @Override
    public void die(DamageSource source) {
        if (!this.level().isClientSide) {
            // Setting the phase to DEAD first stops further phase updates. Minions, thorns and
            // shockwaves are then cleared before vanilla death handling runs.
            setPhase(DecayPhase.DEAD);
            executeMinions();
            discardOwnedProjectiles();
            shockwaves.clear();
        }
        super.die(source);
    }

    // ── Boss bar sync ───────────────────────────────────────────────────────

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Players are added to the boss bar as they start tracking the entity and removed when
        // they stop tracking it.
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void setCustomName(Component name) {
        super.setCustomName(name);
        bossEvent.setName(this.getDisplayName());
    }

    // ── Tick / state machine ────────────────────────────────────────────────

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();

        if (this.tickCount % 10 == 0) {
            // Music engagement is recomputed every 10 ticks, and the previous value is passed in
            // so the computation can build on it.
            this.entityData.set(DATA_MUSIC_PLAYERS, BossMusicEngagement.compute(this, this.entityData.get(DATA_MUSIC_PLAYERS)));
        }

        // The awakening countdown runs before the timeline branches, so on its last tick the
        // target is set before combat resumes.
        tickAwakening();

        // Exactly one branch ticks per step, in priority order: death, then Phase 3, then Phase 2,
        // then a plain health check. The killer is captured on the first death tick, before the
        // sequence starts.
        if (isDying()) {
            if (!deathSequence.isActive()) { captureKiller(); deathSequence.start(); }
            deathSequence.tick();
        } else if (isPhase3Transitioning()) {
            if (!phase3Sequence.isActive()) phase3Sequence.start();
            phase3Sequence.tick();
        } else if (phase2Sequence.isActive()) {
            phase2Sequence.tick();
        } else {
            // Health-based phase changes are only checked when no timeline is running.
            updatePhaseFromHealth();
        }

        tickStrength();
        // A wave is dropped once its tick reports that it has finished.
        shockwaves.removeIf(BlockShockwave::tick);
        // For example, 225 health out of 450 shows a half-full bar.
        bossEvent.setProgress(this.getHealth() / this.getMaxHealth());

        // Animation sync runs last so it reflects the state chosen in this step.
        syncAnimation();
    }

    // ── Save / load ─────────────────────────────────────────────────────────

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the phase id is stored. On load it is written straight to synced data, so neither
        // the roar nor the priest spawn replays.
        tag.putInt("DecayPhase", getPhase().getId());
        tag.putBoolean("Phase3Triggered", phase3Triggered);
        tag.putBoolean("Phase3Done", phase3Done);
        tag.putBoolean("ApocalypseQueued", apocalypseQueued);
        tag.putInt("StrengthStacks", getStrengthStacks());
        tag.putInt("StrengthTicksLeft", strengthTicksLeft);
        tag.putBoolean("Dormant", isDormant());
        tag.putBoolean("DeathStarted", deathSequenceStarted);
        tag.putBoolean("DeathDone", deathSequenceDone);
        deathSequence.save(tag);
        phase3Sequence.save(tag);
        phase2Sequence.save(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        phase3Triggered = tag.getBoolean("Phase3Triggered");
        phase3Done = tag.getBoolean("Phase3Done");
        apocalypseQueued = tag.getBoolean("ApocalypseQueued");
        strengthTicksLeft = tag.getInt("StrengthTicksLeft");
        setDormant(tag.getBoolean("Dormant"));
        deathSequenceStarted = tag.getBoolean("DeathStarted");
        deathSequenceDone = tag.getBoolean("DeathDone");
        deathSequence.load(tag);
        // Strength stacks are restored only when their timer still has ticks left, so expired
        // stacks load as zero. strengthTicksLeft must therefore be read before this line.
        entityData.set(DATA_STRENGTH, strengthTicksLeft > 0 ? tag.getInt("StrengthStacks") : 0);
        phase3Sequence.load(tag);
        phase2Sequence.load(tag);
        // Unknown or missing phase data keeps the default. Any id is passed through
        // DecayPhase.byId before being stored.
        if (tag.contains("DecayPhase")) entityData.set(DATA_PHASE, DecayPhase.byId(tag.getInt("DecayPhase")).getId());
        if (this.hasCustomName()) bossEvent.setName(this.getDisplayName());
        applyBossBarStyle();
    }

    // ── Safety / feedback ───────────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            // The client animation time advances after the base tick has received synced data for
            // the frame.
            clientAnimTick();
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();

        if (!this.level().isClientSide) {
            // Everything below is client-only particle feedback, and the server skips it.
            return;
        }

        DecayAttackType type = getCurrentAttackType();
        // Stage 1 of any running attack gives off three spores per tick.
        if (type != null && getAttackStage() == 1) {
            for (int i = 0; i < 3; i++) {
                this.level().addParticle(ModParticles.DECAY_SPORE.get(),
                    this.getRandomX(1.0), this.getY(this.random.nextDouble()), this.getRandomZ(1.0),
                    0.0, 0.04, 0.0);
            }
        }

        if (isDormant() && this.tickCount % 8 == 0) {
            this.level().addParticle(ParticleTypes.SCULK_SOUL,
                this.getRandomX(1.0), this.getY(this.random.nextDouble()), this.getRandomZ(1.0),
                0.0, 0.03, 0.0);
        }

        int stacks = getStrengthStacks();
        // Particle density scales with stacks: every 4 ticks, one spore per stack, so 5 stacks
        // emit 5 spores.
        if (stacks > 0 && this.tickCount % 4 == 0) {
            for (int i = 0; i < stacks; i++) {
                this.level().addParticle(ModParticles.DECAY_SPORE.get(),
                    this.getRandomX(0.8), this.getY(this.random.nextDouble()), this.getRandomZ(0.8),
                    0.0, 0.08, 0.0);
            }
        }

        // Phase 3 aura — heavy corruption bleeding off the final body.
        if (getPhase() == DecayPhase.PHASE_3 && this.tickCount % 3 == 0) {
            this.level().addParticle(ModParticles.DECAY_SPORE.get(),
                this.getRandomX(1.2), this.getY(this.random.nextDouble()), this.getRandomZ(1.2),
                0.0, 0.06, 0.0);
        }
    }

    @Override public boolean canBeAffected(MobEffectInstance effectInstance) {
        // The Decay is immune to its own Decay effect.
        if (effectInstance.getEffect().value() instanceof DecayEffect) return false;
        return super.canBeAffected(effectInstance);
    }
    /**
     * Fall damage is always ignored, and removeWhenFarAway always returns false.
     */
    @Override public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }
    @Override public boolean removeWhenFarAway(double distance) { return false; }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return ModSounds.DECAY_HURT.get(); }
    @Override protected SoundEvent getDeathSound() { return ModSounds.DECAY_DEATH.get(); }
}
