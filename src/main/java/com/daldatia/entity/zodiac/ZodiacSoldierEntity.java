package com.daldatia.entity.zodiac;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.qilin.QilinCombat;
import com.daldatia.entity.qilin.QilinEntity;
import com.daldatia.entity.qilin.QilinState;
import com.daldatia.registry.ModEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Zodiac <b>soldier</b> summoned by a {@link QilinEntity}: one sign per
 * {@link ZodiacType}, with stats from config and an attack pattern per
 * type ({@link ZodiacAttacks}).
 *
 * <p>Behaviour model:
 * <ul>
 *   <li>{@link SoldierState#SPAWNING}: rises for the sign's spawn time.</li>
 *   <li>{@link SoldierState#ACTIVE}: chases the nearest valid player within
 *       {@link #TARGET_RANGE} and attacks in its sign's style — sweeps,
 *       lines, bursts, or a travelling ground shockwave.</li>
 *   <li>{@link SoldierState#RETREATING} / {@link SoldierState#RETREATED}:
 *       sinks into the ground and stays hidden until {@link #recall}ed.</li>
 * </ul>
 */
public class ZodiacSoldierEntity extends Mob {

    /**
     * The sign is stored as a ZodiacType ordinal, so reordering that enum changes which sign
     * existing values mean.
     */
    private static final EntityDataAccessor<Integer> DATA_TYPE =
        SynchedEntityData.defineId(ZodiacSoldierEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_STATE =
        SynchedEntityData.defineId(ZodiacSoldierEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_ANIM =
        SynchedEntityData.defineId(ZodiacSoldierEntity.class, EntityDataSerializers.INT);
    /**
     * The game time at which the current animation began; clients derive animation progress from
     * it.
     */
    private static final EntityDataAccessor<Long> DATA_ANIM_START =
        SynchedEntityData.defineId(ZodiacSoldierEntity.class, EntityDataSerializers.LONG);

    /** Target search radius; also how far a soldier may stray from its Qilin. */
    private static final double TARGET_RANGE = 40.0;

    /** Owning Qilin. */
    @Nullable private UUID ownerId;
    /** Ticks spent in the current state. */
    private int stateTicks;
    /** Ticks until the next allowed attack. */
    private int attackCooldown;

    /** Cached attack plan (rebuilt on type change). */
    private ZodiacAttacks.Plan plan;
    /**
     * The sign the cached plan was built for; a mismatch forces a rebuild.
     */
    private ZodiacType planType;
    /** Targets already damaged this attack (one hit per swing/shockwave crossing). */
    private final Set<UUID> hitThisAttack = new HashSet<>();
    /** Locked attack direction (after the wind-up). */
    @Nullable private Vec3 attackDir;
    /** LEAP landing point. */
    @Nullable private Vec3 landing;
    /** Shockwave: steps already released (-1 = inactive). */
    private int shockTicks = -1;
    /** Attacks performed this deployment. */
    private int attacksDone;
    /** Attacks allowed this deployment; MAX = formation soldier. */
    private int attackLimit = Integer.MAX_VALUE;
    /**
     * Short-lived summoned soldier: invulnerable, and retreats after
     * {@link DecayConfig#QILIN_SUMMON_TIMEOUT_TICKS} ticks.
     */
    private boolean summoned;

    public ZodiacSoldierEntity(EntityType<? extends ZodiacSoldierEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        this.setPersistenceRequired();
    }

    /** Default attributes; overridden from config on spawn. */
    public static AttributeSupplier.Builder createAttributes() {
        // Spawning replaces these with config values, except follow range and knockback
        // resistance.
        return Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 25.0)
            .add(Attributes.ATTACK_DAMAGE, 11.0)
            .add(Attributes.ARMOR, 10.0)
            .add(Attributes.MOVEMENT_SPEED, 0.3)
            .add(Attributes.FOLLOW_RANGE, TARGET_RANGE)
            .add(Attributes.KNOCKBACK_RESISTANCE, 0.5);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_TYPE, 0);
        builder.define(DATA_STATE, SoldierState.SPAWNING.ordinal());
        builder.define(DATA_ANIM, SoldierAnim.SPAWN.ordinal());
        builder.define(DATA_ANIM_START, 0L);
    }

    /**
     * Spawns a soldier of {@code type} for {@code qilin} at {@code pos}.
     * Returns null when the Qilin already has the soldier cap or this sign
     * is already deployed.
     */
    @Nullable
    public static ZodiacSoldierEntity spawn(ServerLevel level, QilinEntity qilin,
                                            ZodiacType type, Vec3 pos, float yaw) {
        return spawn(level, qilin, type, pos, yaw, Integer.MAX_VALUE);
    }

    /**
     * A summoned soldier: a single attack, and invulnerable
     * (see {@link #isInvulnerableTo}).
     */
    @Nullable
    public static ZodiacSoldierEntity spawnSummoned(ServerLevel level, QilinEntity owner,
                                                    ZodiacType type, Vec3 pos, float yaw) {
        ZodiacSoldierEntity soldier = spawn(level, owner, type, pos, yaw, 1);
        if (soldier != null) {
            soldier.summoned = true;
        }
        return soldier;
    }

    /**
     * {@link #spawn(ServerLevel, QilinEntity, ZodiacType, Vec3, float)} with
     * an {@code attackLimit}: the soldier retreats into the ground
     * once it has spent that many attacks.
     */
    @Nullable
    public static ZodiacSoldierEntity spawn(ServerLevel level, QilinEntity qilin,
                                            ZodiacType type, Vec3 pos, float yaw,
                                            int attackLimit) {
        // Only soldiers inside the 96×64×96 box around the Qilin count toward the cap and the
        // one-per-sign rule. Retreated soldiers count; dying ones do not.
        List<ZodiacSoldierEntity> mine = soldiersOf(level, qilin);
        if (mine.size() >= DecayConfig.SOLDIER_MAX_ALIVE.get()) {
            return null;
        }
        for (ZodiacSoldierEntity s : mine) {
            if (s.getZodiacType() == type) {
                return null; // one of each sign per Qilin
            }
        }

        ZodiacSoldierEntity soldier =
            ModEntities.ZODIAC_SOLDIER.get().create(level);
        if (soldier == null) {
            return null;
        }
        soldier.ownerId = qilin.getUUID();
        // The attack limit is at least 1; 0 or a negative value becomes 1.
        soldier.attackLimit = Math.max(attackLimit, 1);
        soldier.entityData.set(DATA_TYPE, type.ordinal());
        soldier.moveTo(pos.x, pos.y, pos.z, yaw, 0f);
        soldier.setYHeadRot(yaw);
        soldier.setYBodyRot(yaw);
        // Config stats and full health are set before the entity joins the level.
        soldier.applyConfigStats();
        soldier.setState(SoldierState.SPAWNING);
        soldier.playAnim(SoldierAnim.SPAWN);
        level.addFreshEntity(soldier);
        return soldier;
    }

    /** Removes every soldier owned by this Qilin. */
    public static void dismissAll(ServerLevel level, QilinEntity qilin) {
        // This box is larger than the one soldiersOf uses and has no alive or state filter, so
        // strayed and dying soldiers are removed too.
        AABB area = qilin.getBoundingBox().inflate(160, 96, 160);
        UUID owner = qilin.getUUID();
        for (ZodiacSoldierEntity s : level.getEntitiesOfClass(ZodiacSoldierEntity.class, area,
                e -> owner.equals(e.ownerId))) {
            s.discard();
        }
    }

    /** Removes this Qilin's soldiers that have sunk into the ground. */
    public static void dismissRetreated(ServerLevel level, QilinEntity qilin) {
        for (ZodiacSoldierEntity s : soldiersOf(level, qilin)) {
            if (s.getState() == SoldierState.RETREATED) {
                s.discard();
            }
        }
    }

    public static List<ZodiacSoldierEntity> soldiersOf(ServerLevel level, QilinEntity qilin) {
        AABB area = qilin.getBoundingBox().inflate(96, 64, 96);
        UUID owner = qilin.getUUID();
        return level.getEntitiesOfClass(ZodiacSoldierEntity.class, area,
            s -> owner.equals(s.ownerId) && s.isAlive() && s.getState() != SoldierState.DYING);
    }

    /** Applies the configured HP/DEF/ATK/SPD and heals to full. */
    private void applyConfigStats() {
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.SOLDIER_MAX_HEALTH.get());
        this.getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.SOLDIER_ARMOR.get());
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.SOLDIER_ATTACK_DAMAGE.get());
        this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(DecayConfig.SOLDIER_MOVE_SPEED.get());
        this.setHealth(this.getMaxHealth());
    }

    public ZodiacType getZodiacType() {
        return ZodiacType.byId(entityData.get(DATA_TYPE));
    }

    public SoldierState getState() {
        return SoldierState.byId(entityData.get(DATA_STATE));
    }

    private void setState(SoldierState state) {
        entityData.set(DATA_STATE, state.ordinal());
        this.stateTicks = 0;
    }

    public SoldierAnim getAnim() {
        return SoldierAnim.byId(entityData.get(DATA_ANIM));
    }

    /** Ticks since the current animation started + partial tick. */
    public float getAnimTime(float partialTick) {
        // This is elapsed game time since playAnim. For example, a start of 1000, a current time
        // of 1012 and partial 0.5 give 12.5.
        return level().getGameTime() - entityData.get(DATA_ANIM_START) + partialTick;
    }

    private void playAnim(SoldierAnim anim) {
        entityData.set(DATA_ANIM, anim.ordinal());
        entityData.set(DATA_ANIM_START, level().getGameTime());
    }

    @Nullable
    public UUID getOwnerId() {
        return ownerId;
    }

    /** Sunken into the ground (hidden, untargetable, immovable). */
    public boolean isRetreated() {
        return getState() == SoldierState.RETREATED;
    }

    /** Alive and not dying. */
    public boolean isInFight() {
        return isAlive() && getState() != SoldierState.DYING;
    }

    public boolean isSummoned() {
        return summoned;
    }

    /** True while it is running through an attack. */
    public boolean isBusyAttacking() {
        return getState() == SoldierState.ATTACKING;
    }

    // ── invulnerability ─────────────────────────────────────────────────

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // This is checked first, so damage that bypasses invulnerability still reaches summoned
        // soldiers and soldiers in any state.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false; // `/kill`, void, out-of-world — intentional removal
        }
        // Damage from other soldiers or a Qilin never lands.
        if (source.getEntity() instanceof ZodiacSoldierEntity
                || source.getEntity() instanceof QilinEntity) {
            return true;
        }
        // Summoned soldiers ignore all other damage, whatever their state.
        if (summoned) {
            return true;
        }
        SoldierState s = getState();
        return s == SoldierState.SPAWNING || s == SoldierState.RETREATING
            || s == SoldierState.RETREATED || s == SoldierState.DYING
            || super.isInvulnerableTo(source);
    }

    @Override
    public boolean isPickable() {
        // Retreated soldiers cannot be targeted by the crosshair or pushed.
        return getState() != SoldierState.RETREATED && super.isPickable();
    }

    @Override
    public boolean isPushable() {
        return getState() != SoldierState.RETREATED && super.isPushable();
    }

    /** Deployments are lifecycle-driven — despawning is never allowed. */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected float getSoundVolume() {
        return 0.6f;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ENDER_DRAGON_FLAP;
    }

    // ── retreat / recall / death ────────────────────────────────────────

    /** Begins the descent into the ground ({@code target} is not used). */
    public void beginRetreat(Vec3 target) {
        SoldierState state = getState();
        // Repeat calls, and calls during or after sinking or dying, are ignored, so the retreat
        // starts only once.
        if (level().isClientSide || state == SoldierState.RETREATING
                || state == SoldierState.RETREATED || state == SoldierState.DYING) {
            return;
        }
        this.setTarget(null);
        getNavigation().stop();
        setDeltaMovement(0, getDeltaMovement().y, 0);
        setState(SoldierState.RETREATING);
        // The death animation doubles as the sinking motion.
        playAnim(SoldierAnim.DEATH);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_FLAP,
            SoundSource.HOSTILE, 0.6f, 1.0f);
    }

    /** Sunk into the ground: hidden, intangible, waiting for {@link #recall}. */
    private void finishRetreat() {
        getNavigation().stop();
        setDeltaMovement(Vec3.ZERO);
        this.setInvisible(true);
        this.setNoGravity(true);
        // noPhysics lets the hidden body sit inside the ground without being pushed out. recall
        // must undo every flag set here.
        this.noPhysics = true;
        this.setSilent(true);
        setState(SoldierState.RETREATED);
        playAnim(SoldierAnim.IDLE);
    }

    /** Summons a sunken soldier back into the world at {@code pos}. */
    public boolean recall(Vec3 pos, float yaw) {
        if (level().isClientSide || getState() != SoldierState.RETREATED) {
            return false;
        }
        // This restores each flag finishRetreat changed before moving the soldier back into the
        // world.
        this.noPhysics = false;
        this.setNoGravity(false);
        this.setInvisible(false);
        this.setSilent(false);
        moveTo(pos.x, pos.y, pos.z, yaw, 0f);
        setYHeadRot(yaw);
        setYBodyRot(yaw);
        setState(SoldierState.SPAWNING);
        playAnim(SoldierAnim.SPAWN);
        return true;
    }

    /** Removes the soldier (deployment ending). */
    public void dismiss() {
        if (!level().isClientSide) {
            discard();
        }
    }

    @Override
    public void die(DamageSource source) {
        if (!level().isClientSide) {
            // DYING is set before super.die so that isInvulnerableTo, soldiersOf and the tick
            // guards already treat the soldier as dying.
            setState(SoldierState.DYING);
            playAnim(SoldierAnim.DEATH);
            getNavigation().stop();
        }
        super.die(source);
    }

    @Override
    protected void tickDeath() {
        deathTime++;
        // The body lingers for the sign's death animation plus 8 ticks, the same span a retreat
        // takes to sink. For example, deathTicks 30 means removal at deathTime 38.
        if (deathTime >= getZodiacType().deathTicks + 8) {
            // The death animation already carried the body into the
            // ground — remove it without the vanilla smoke puff.
            if (!level().isClientSide() && !isRemoved()) {
                // Removing directly replaces the vanilla death tick, which would spawn the poof
                // particles.
                remove(Entity.RemovalReason.KILLED);
            }
        }
    }

    @Override
    protected boolean shouldDropLoot() {
        return false;
    }

    @Override
    public int getBaseExperienceReward() {
        return 0;
    }

    // ── ai ──────────────────────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        // All AI and state changes run on the server only; the client just reads the synced state
        // and animation.
        if (level().isClientSide || !isAlive()) {
            return;
        }
        stateTicks++;
        if (attackCooldown > 0) {
            attackCooldown--;
        }

        // Deployment ends once the owning Qilin is gone or out of battle.
        if (tickCount % 20 == 0 && !ownerStillFighting()) {
            discard();
            return;
        }

        // A stray chaser must not wander off forever: past TARGET_RANGE
        // from its Qilin it blinks back next to it.
        if (tickCount % 40 == 0 && getState() == SoldierState.ACTIVE && ownerId != null
                && level() instanceof ServerLevel lvl
                && lvl.getEntity(ownerId) instanceof QilinEntity qilin
                && distanceTo(qilin) > TARGET_RANGE) {
            double a = random.nextDouble() * Math.PI * 2;
            moveTo(qilin.getX() + Math.cos(a) * 6.0,
                qilin.getY(), qilin.getZ() + Math.sin(a) * 6.0, getYRot(), 0f);
            getNavigation().stop();
        }

        // Summoned deployments are time-boxed: retreat into the ground
        // when the budget runs out, and remove shortly after.
        if (summoned) {
            int limit = DecayConfig.QILIN_SUMMON_TIMEOUT_TICKS.get();
            // tickCount counts from the entity's creation and recall does not reset it, so the
            // budget covers the soldier's whole life. The equality fires the retreat exactly once;
            // the extra 120 ticks leave time for the sinking animation before removal.
            if (tickCount == limit) {
                beginRetreat(position());
            } else if (tickCount > limit + 120
                    && getState() != SoldierState.DYING) {
                discard();
                return;
            }
        }

        switch (getState()) {
            case SPAWNING -> {
                getNavigation().stop();
                if (stateTicks >= getZodiacType().spawnTicks) {
                    setState(SoldierState.ACTIVE);
                    playAnim(SoldierAnim.IDLE);
                }
            }
            case ACTIVE -> tickActive();
            case ATTACKING -> tickAttacking();
            case RETREATING -> tickRetreating();
            case RETREATED -> {
                // Hold still underground until recalled.
                setDeltaMovement(Vec3.ZERO);
            }
            default -> { }
        }

        // This runs after the switch, so a soldier that turned ACTIVE this tick already gets its
        // movement pose.
        if (getState() == SoldierState.ACTIVE) {
            updateMoveAnim();
        }
    }

    /** True while the owning Qilin is alive, in battle and not dying. */
    private boolean ownerStillFighting() {
        if (ownerId == null || !(level() instanceof ServerLevel level)) {
            return false;
        }
        return level.getEntity(ownerId) instanceof QilinEntity qilin
            && qilin.isAlive() && qilin.getState().inBattle()
            && qilin.getState() != QilinState.DYING;
    }

    /** Keeps the looping walk/idle cycle in sync with movement. */
    private void updateMoveAnim() {
        double speed = getDeltaMovement().horizontalDistanceSqr();
        SoldierAnim cur = getAnim();
        // Hysteresis: walking starts above 0.0016 squared speed (0.04 blocks/tick) and stops only
        // below 0.0004 (0.02 blocks/tick). This keeps the loop from flickering near a single
        // threshold.
        SoldierAnim want = cur == SoldierAnim.WALK
            ? (speed > 0.0004 ? SoldierAnim.WALK : SoldierAnim.IDLE)
            : (speed > 0.0016 ? SoldierAnim.WALK : SoldierAnim.IDLE);
        if (cur != want && (cur == SoldierAnim.IDLE || cur == SoldierAnim.WALK)) {
            playAnim(want);
        } else if (cur != SoldierAnim.IDLE && cur != SoldierAnim.WALK
                && getState() != SoldierState.ATTACKING) {
            // Other (one-shot) animation finished → settle into movement pose.
            playAnim(want);
        }
    }

    @Nullable
    private Player findTarget() {
        Player best = null;
        // Starting at the squared range means players beyond TARGET_RANGE are never chosen, and
        // one exactly at the range is not either. On a tie, the first player in the list wins.
        double bestDist = TARGET_RANGE * TARGET_RANGE;
        for (Player p : level().players()) {
            if (!QilinCombat.isValidTarget(this, p)) {
                continue;
            }
            double d = p.distanceToSqr(this);
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    private void tickActive() {
        LivingEntity target = this.getTarget();
        // The target is re-picked every 20 ticks even if it is still valid, so the soldier
        // switches to a closer player.
        if (target == null || !QilinCombat.isValidTarget(this, target) || tickCount % 20 == 0) {
            target = findTarget();
            this.setTarget(target);
        }
        if (target == null) {
            getNavigation().stop();
            return;
        }
        this.getLookControl().setLookAt(target, 30f, 30f);

        double dist = this.distanceTo(target);
        ZodiacAttacks.Plan plan = plan();
        // Without line of sight the soldier keeps pathing instead of attacking. Path requests are
        // throttled to every 4th tick.
        if (dist <= plan.trigger && attackCooldown <= 0 && hasLineOfSight(target)) {
            getNavigation().stop();
            startAttack();
        } else if (tickCount % 4 == 0) {
            getNavigation().moveTo(target, plan.approachSpeed);
        }
    }

    private void startAttack() {
        setState(SoldierState.ATTACKING);
        // Per-attack state is reset here, so hits, aim, landing and shockwave never carry over
        // from the previous attack.
        hitThisAttack.clear();
        shockTicks = -1;
        attackDir = null;
        landing = null;
        playAnim(SoldierAnim.ATTACK);
        level().playSound(null, getX(), getY(), getZ(),
            SoundEvents.IRON_GOLEM_ATTACK, SoundSource.HOSTILE, 0.6f, 1.4f);
    }

    /** Unit vector towards the target on the horizontal plane, else the facing. */
    private Vec3 dirToTarget(@Nullable LivingEntity target) {
        if (target != null) {
            // Vectors shorter than 0.01 blocks are not normalised; the soldier falls back to its
            // own facing instead.
            Vec3 d = target.position().subtract(position()).multiply(1, 0, 1);
            if (d.lengthSqr() > 1.0e-4) {
                return d.normalize();
            }
        }
        return Vec3.directionFromRotation(0f, getYRot()).multiply(1, 0, 1).normalize();
    }

    /** Turns yaw, body and head towards {@code dir} (away from it when {@code rear}). */
    private void faceDir(Vec3 dir, boolean rear) {
        // This converts a direction into Minecraft yaw, where yaw 0 faces +Z. For example, dir
        // (0,0,1) gives atan2 = 90°, minus 90 = 0. Rear plans turn the soldier a further 180°.
        float yaw = (float) (Math.toDegrees(Math.atan2(dir.z, dir.x)) - 90.0) + (rear ? 180f : 0f);
        setYRot(yaw);
        yBodyRot = yaw;
        yHeadRot = yaw;
    }

    private void tickAttacking() {
        ZodiacType type = getZodiacType();
        ZodiacAttacks.Plan plan = plan();
        LivingEntity target = getTarget();
        getNavigation().stop();

        // Locked aiming: horizontal only (the soldier's path stays grounded).
        int t = stateTicks;
        // Aim follows the target until aimLock, then stays frozen so the strike can be dodged. The
        // null check guarantees attackDir is set before any later use.
        if (t <= plan.aimLock || attackDir == null) {
            attackDir = dirToTarget(target);
            faceDir(attackDir, plan.rear);
        }

        // LEAP: fix the landing spot once forward movement begins.
        if (plan.leap && t == plan.moveFrom) {
            Vec3 goal = target != null ? target.position()
                                       : position().add(attackDir.scale(4.0));
            Vec3 delta = goal.subtract(position()).multiply(1, 0, 1);
            double len = Math.min(delta.length(), 7.0); // never leap blind across the map
            landing = position().add(delta.lengthSqr() > 1.0e-4
                ? delta.normalize().scale(len) : Vec3.ZERO);
        }

        // Forward movement window ([moveFrom, moveTo)).
        if (plan.moveFrom >= 0 && t >= plan.moveFrom && t < plan.moveTo) {
            Vec3 v;
            if (plan.leap && landing != null) {
                // Leap speed is the remaining horizontal distance over the remaining ticks, so the
                // soldier lands exactly on the last tick of the window. For example, 6 blocks left
                // with 3 ticks to go gives 2 blocks per tick. Inside this window moveTo - t is
                // always positive, so steps is only a fallback divisor.
                int steps = Math.max(plan.moveTo - plan.moveFrom, 1);
                v = landing.subtract(position()).multiply(1, 0, 1)
                    .scale(1.0 / (plan.moveTo - t > 0 ? (plan.moveTo - t) : steps));
            } else {
                v = attackDir.scale(plan.moveSpeed);
            }
            setDeltaMovement(v.x, getDeltaMovement().y, v.z);
            // hasImpulse makes the new velocity sync to clients.
            this.hasImpulse = true;
        } else if (plan.moveFrom >= 0 && t == plan.moveTo) {
            setDeltaMovement(0, getDeltaMovement().y, 0);
        }

        // Per-tick hit sweeps (no hit timings → the whole charge is the strike).
        if (plan.moveFrom >= 0 && !plan.leap && plan.hits.length == 0
                && t >= plan.moveFrom && t < plan.moveTo) {
            strikeArc(plan, 1.0f, false);
        }

        // Scheduled strikes.
        for (int i = 0; i < plan.hits.length; i++) {
            if (plan.hits[i] == t) {
                strike(plan, i);
            }
        }

        if (shockTicks >= 0) {
            tickShockwave(plan);
        }

        // tickShockwave is only called from here, so a wave still travelling when the attack ends
        // advances no further. startAttack resets shockTicks to -1 before the next one.
        if (t >= type.attackTicks) {
            finishAttack();
        }
    }

    private ZodiacAttacks.Plan plan() {
        if (plan == null || planType != getZodiacType()) {
            plan = ZodiacAttacks.plan(getZodiacType());
            planType = getZodiacType();
        }
        return plan;
    }

    private void finishAttack() {
        // The cooldown counts from the end of an attack, not its start.
        attackCooldown = DecayConfig.SOLDIER_ATTACK_COOLDOWN_TICKS.get();
        attacksDone++;
        setDeltaMovement(0, getDeltaMovement().y, 0);
        setState(SoldierState.ACTIVE);
        playAnim(SoldierAnim.IDLE);
        // Spent its attack budget → retreat into the ground.
        if (attacksDone >= attackLimit && level() instanceof ServerLevel lvl
                && ownerId != null) {
            Entity owner = lvl.getEntity(ownerId);
            beginRetreat(owner != null ? owner.position() : position());
        }
    }

    /** Delivers the {@code index}-th scheduled strike of the current attack. */
    private void strike(ZodiacAttacks.Plan plan, int index) {
        switch (plan.shape) {
            case ARC -> strikeArc(plan, plan.scale, plan.multi);
            case LINE -> strikeLine(plan);
            case BURST -> strikeBurst(plan);
            case SHOCK -> {
                // A shockwave only starts here; tickShockwave does the damage. Clearing the set
                // lets the wave hit targets struck earlier in the same attack.
                shockTicks = 0;
                hitThisAttack.clear();
                level().playSound(null, getX(), getY(), getZ(),
                    SoundEvents.IRON_GOLEM_ATTACK, SoundSource.HOSTILE, 1.0f, 0.6f);
            }
        }
        // ARC-style strikes get a weapon-sweep visual so the pattern reads.
        if (plan.shape == ZodiacAttacks.Shape.ARC) {
            sweepParticle(plan.reach * 0.6);
        }
    }

    private void sweepParticle(double dist) {
        if (!(level() instanceof ServerLevel level) || attackDir == null) {
            return;
        }
        Vec3 at = position().add(attackDir.scale(dist)).add(0, 1, 0);
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
            at.x, at.y, at.z, 1, 0, 0, 0, 0);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.PLAYER_ATTACK_SWEEP,
            SoundSource.HOSTILE, 0.8f, 0.9f);
    }

    /** Applies the plan's hit effects (damage + knockback/lift + stun). */
    private void applyHit(ZodiacAttacks.Plan plan, LivingEntity victim,
                          float scale, boolean multi, Vec3 away) {
        double kb = plan.knockback * DecayConfig.SOLDIER_KNOCKBACK_SCALE.get();
        double lift = plan.lift * DecayConfig.SOLDIER_KNOCKBACK_SCALE.get();
        // Knockback and lift apply only when the hit lands. The slowness stun below is applied
        // even when hit returns false.
        if (QilinCombat.hit(this, victim, DecayConfig.SOLDIER_ATTACK_DAMAGE.get(),
                scale, 0.0, 0.0, multi) && (kb > 0 || lift > 0)) {
            Vec3 dir = away.lengthSqr() > 1.0e-4 ? away.normalize()
                : (attackDir != null ? attackDir : Vec3.ZERO);
            victim.setDeltaMovement(victim.getDeltaMovement()
                .add(dir.x * kb, lift, dir.z * kb));
            // hurtMarked makes the new velocity reach the victim's client, which a player needs in
            // order to actually move.
            victim.hurtMarked = true;
        }
        if (plan.stun && victim.isAlive()) {
            int ticks = DecayConfig.SOLDIER_STUN_TICKS.get();
            if (ticks > 0) {
                // Amplifier 3 means Slowness IV. The effect shows no ambient flag and no
                // particles.
                victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                    ticks, 3, false, false));
            }
        }
    }

    /** Forward cone around {@code attackDir}, half-angle {@code param} degrees. */
    private void strikeArc(ZodiacAttacks.Plan plan, float scale, boolean multi) {
        Vec3 dir = attackDir != null ? attackDir : dirToTarget(null);
        // This is the cosine of the half-angle. For example, param 60 gives 0.5, a 120° cone in
        // total.
        double cos = Math.cos(Math.toRadians(plan.param));
        AABB box = getBoundingBox().inflate(plan.reach, 1.0, plan.reach);
        for (LivingEntity victim : level().getEntitiesOfClass(LivingEntity.class, box,
                e -> QilinCombat.isValidTarget(this, e))) {
            if (hitThisAttack.contains(victim.getUUID())) {
                continue;
            }
            Vec3 to = victim.position().subtract(position()).multiply(1, 0, 1);
            double len = to.length();
            // Reach is measured to the victim's near edge. Victims within 0.6 blocks skip the
            // angle test, because their direction from the soldier is unreliable at that distance.
            if (len > plan.reach + victim.getBbWidth() * 0.5
                    || (len > 0.6 && to.normalize().dot(dir) < cos)) {
                continue;
            }
            hitThisAttack.add(victim.getUUID());
            applyHit(plan, victim, scale, multi, to);
        }
        // Plans with scheduled hits may strike the same target again.
        if (plan.hits.length > 0) {
            hitThisAttack.clear(); // allow the same target on the next strike
        }
    }

    /** Thin beam along {@code attackDir}, width {@code param} blocks. */
    private void strikeLine(ZodiacAttacks.Plan plan) {
        Vec3 dir = attackDir != null ? attackDir : dirToTarget(null);
        Vec3 from = position();
        AABB box = getBoundingBox().inflate(plan.reach + 1.0, 1.0, plan.reach + 1.0);
        for (LivingEntity victim : level().getEntitiesOfClass(LivingEntity.class, box,
                e -> QilinCombat.isValidTarget(this, e))) {
            Vec3 to = victim.position().subtract(from).multiply(1, 0, 1);
            double along = to.dot(dir);
            // Since dir is a unit vector, the 2D cross product is the perpendicular distance from
            // the beam. param is the full width, so param 2 allows 1 block each side plus half the
            // victim's width.
            double side = Math.abs(to.x * dir.z - to.z * dir.x); // |to × dir|
            if (along < 0 || along > plan.reach + victim.getBbWidth() * 0.5
                    || side > plan.param * 0.5 + victim.getBbWidth() * 0.5) {
                continue;
            }
            // Line strikes keep no hit set, so every strike hits everyone in the beam.
            applyHit(plan, victim, plan.scale, plan.multi, dir);
        }
        if (level() instanceof ServerLevel level) {
            for (double d = 1.0; d <= plan.reach; d += 0.8) {
                Vec3 at = from.add(dir.scale(d)).add(0, 1, 0);
                level.sendParticles(ParticleTypes.CRIT,
                    at.x, at.y, at.z, 2, 0.1, 0.1, 0.1, 0.02);
            }
        }
    }

    /** Omnidirectional blast of radius {@code reach}. */
    private void strikeBurst(ZodiacAttacks.Plan plan) {
        Vec3 center = position();
        // The box is centred on the soldier's feet rather than its bounding box, with 1.5 blocks
        // of vertical reach.
        AABB box = new AABB(center, center).inflate(plan.reach, 1.5, plan.reach);
        for (LivingEntity victim : level().getEntitiesOfClass(LivingEntity.class, box,
                e -> QilinCombat.isValidTarget(this, e))) {
            Vec3 to = victim.position().subtract(center).multiply(1, 0, 1);
            if (to.length() > plan.reach + victim.getBbWidth() * 0.5) {
                continue;
            }
            applyHit(plan, victim, plan.scale, plan.multi, to);
        }
        if (level() instanceof ServerLevel level) {
            int n = plan.multi ? 4 : 10;
            level.sendParticles(plan.multi ? ParticleTypes.SWEEP_ATTACK : ParticleTypes.EXPLOSION,
                center.x, center.y + 0.8, center.z, plan.multi ? 2 : 3,
                plan.reach * 0.3, 0.2, plan.reach * 0.3, 0.0);
            level.sendParticles(ParticleTypes.CLOUD,
                center.x, center.y + 0.3, center.z, n,
                plan.reach * 0.35, 0.1, plan.reach * 0.35, 0.04);
            level.playSound(null, center.x, center.y, center.z,
                plan.multi ? SoundEvents.PLAYER_ATTACK_SWEEP : SoundEvents.PLAYER_ATTACK_STRONG,
                SoundSource.HOSTILE, plan.multi ? 0.7f : 1.2f, plan.multi ? 1.1f : 0.7f);
        }
    }

    /** Advances the travelling shockwave one step and damages what it passes. */
    private void tickShockwave(ZodiacAttacks.Plan plan) {
        Vec3 dir = attackDir != null ? attackDir : dirToTarget(null);
        // The wave travels ceil(reach) steps of reach/steps blocks each, which is at most 1 block
        // per step. For example, reach 7.5 gives 8 steps of about 0.94 blocks. With the 0.6 offset
        // the crest runs from about 1.5 to 8.1 blocks out.
        int steps = (int) Math.ceil(plan.reach);
        if (shockTicks >= steps) {
            shockTicks = -1;
            return;
        }
        shockTicks++;
        double d = (shockTicks) * (plan.reach / steps) + 0.6; // ~1 block/tick
        Vec3 at = position().add(dir.scale(d));
        // The hit box is a square of side param centred on the crest. Its height runs from the
        // soldier's own feet level, not the ground under the crest.
        AABB box = new AABB(at.x - plan.param * 0.5, getY() - 0.5, at.z - plan.param * 0.5,
            at.x + plan.param * 0.5, getY() + 2.0, at.z + plan.param * 0.5);
        for (LivingEntity victim : level().getEntitiesOfClass(LivingEntity.class, box,
                e -> QilinCombat.isValidTarget(this, e))) {
            // add() returns false for anyone this wave already struck, so each victim is hit at
            // most once per wave.
            if (hitThisAttack.add(victim.getUUID())) {
                applyHit(plan, victim, plan.scale, false, dir);
            }
        }
        if (level() instanceof ServerLevel level) {
            // Ground-breaking rubble along the crest.
            BlockPos below = BlockPos.containing(at.x, getY() - 0.2, at.z);
            BlockState state = level.getBlockState(below);
            if (!state.isAir()) {
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                    at.x, getY() + 0.2, at.z, 8,
                    plan.param * 0.3, 0.1, plan.param * 0.3, 0.1);
            }
        }
    }

    /** Holds still while sinking; ends with the body fully underground. */
    private void tickRetreating() {
        getNavigation().stop();
        setDeltaMovement(0, getDeltaMovement().y, 0);
        // Sinking lasts as long as the death animation plus 8 ticks, matching tickDeath.
        if (stateTicks >= getZodiacType().deathTicks + 8) {
            finishRetreat();
        }
    }

    @Override
    protected void registerGoals() {
        // Intentionally empty: the soldier runs its own zodiac combat
        // controller (see tickActive/tickAttacking).
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // No soldier-specific fields are written.
        super.addAdditionalSaveData(tag);
    }

    @Override
    public boolean shouldBeSaved() {
        // Soldiers are never written to disk.
        return false;
    }
}
