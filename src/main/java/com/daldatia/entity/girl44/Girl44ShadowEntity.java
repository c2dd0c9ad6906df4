/*
 * A pathfinding mob bound to one Girl44 by UUID. Its chase goal walks toward that owner while she
 * is under protection. Once in reach, it starts an attack: attackTicks begins at 0, a cooldown is
 * set, and the start game time is synced to clients for animation. aiStep advances attackTicks
 * and, at HIT_TICK, calls the owner's shadowHit if she is still protected and within 3.2 blocks.
 * Every 20 ticks it discards itself if the owner cannot be found alive on the server. It drops no
 * loot and is never removed for distance.
 */
package com.daldatia.entity.girl44;

import com.daldatia.config.DecayConfig;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/**
 * Shadow bound to a Girl44 owner by UUID: it chases her while she is under
 * protection and strikes her mid-swing. It vanishes once she is gone.
 */
public class Girl44ShadowEntity extends PathfinderMob {
    /** Tick of the attack animation at which the hit lands. */
    private static final int HIT_TICK = 7;

    /**
     * Game time the current attack began, read by getAttackAge; the -1000 default gives an age
     * over 1000 ticks, far past the 16-tick ATTACK length.
     */
    private static final EntityDataAccessor<Long> DATA_ATTACK_START =
            SynchedEntityData.defineId(Girl44ShadowEntity.class, EntityDataSerializers.LONG);

    private UUID ownerId;
    /** <0 idle; else ticks into the attack animation. */
    private int attackTicks = -1;
    /**
     * Ticks left before another attack may start; set from GIRL44_SHADOW_ATTACK_INTERVAL and
     * counted down in aiStep.
     */
    private int cooldown;

    public Girl44ShadowEntity(EntityType<? extends Girl44ShadowEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        // Together with removeWhenFarAway returning false, this keeps the shadow until it discards
        // itself or dies.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_ATTACK_START, -1000L);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new ChaseOwnerGoal());
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!level().isClientSide) {
            // Full health is checked before the config changes max health, so a shadow at full
            // health is refilled to the new maximum while a wounded one keeps its current value.
            boolean full = getHealth() >= getMaxHealth();
            getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.GIRL44_SHADOW_HEALTH.get());
            getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.GIRL44_SHADOW_DAMAGE.get());
            getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(DecayConfig.GIRL44_SHADOW_SPEED.get());
            if (full) {
                setHealth(getMaxHealth());
            }
        }
    }

    public void setOwner(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    /** Ticks since the synced attack start, for client-side animation. */
    public float getAttackAge(float partialTick) {
        return (level().getGameTime() - entityData.get(DATA_ATTACK_START)) + partialTick;
    }

    /** Only Girl44 can be targeted. */
    @Override
    public void setTarget(LivingEntity target) {
        // Any target that is not a Girl44, including null, becomes null.
        super.setTarget(target instanceof Girl44Entity ? target : null);
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        return target instanceof Girl44Entity;
    }

    /** Hits are dealt through Girl44Entity#shadowHit in aiStep, not generic melee. */
    @Override
    public boolean doHurtTarget(Entity target) {
        return false;
    }

    private Girl44Entity owner() {
        if (ownerId != null && level() instanceof ServerLevel sl
                && sl.getEntity(ownerId) instanceof Girl44Entity girl && girl.isAlive()) {
            return girl;
        }
        return null;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!(level() instanceof ServerLevel) || !isAlive()) {
            return;
        }
        // A null ownerId also counts as gone, so a shadow never given an owner is discarded at its
        // next check.
        if (tickCount % 20 == 0 && owner() == null) {
            // Owner gone or dead: vanish.
            discard();
            return;
        }
        if (cooldown > 0) {
            cooldown--;
        }
        if (attackTicks >= 0) {
            // attackTicks runs 1, 2, …; the hit is tried at 7 and the counter resets to -1 on
            // reaching 16, so one attack spans 16 ticks.
            attackTicks++;
            Girl44Entity girl = owner();
            // Damage lands mid-swing, and only while she is still under protection and in reach.
            if (attackTicks == HIT_TICK && girl != null && girl.isUnderProtection()
                    && distanceToSqr(girl) <= 3.2 * 3.2) {
                girl.shadowHit(this);
            }
            if (attackTicks >= Girl44ShadowAnim.ATTACK.ticks()) {
                attackTicks = -1;
            }
        }
    }

    /** Server only: burst of soul flames, then the shadow is killed. */
    public void execute() {
        if (!(level() instanceof ServerLevel sl) || !isAlive()) {
            return;
        }
        sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY() + 1.0, getZ(), 14, 0.3, 0.6, 0.3, 0.03);
        // Dies through hurt rather than the silent discard used in aiStep, so the death sound
        // plays.
        hurt(damageSources().genericKill(), 1000.0f);
    }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // gone without a trace
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PHANTOM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PHANTOM_DEATH;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerId != null) {
            tag.putUUID("Owner", ownerId);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Owner")) {
            ownerId = tag.getUUID("Owner");
        }
    }

    /**
     * Always-active goal that does all chasing and attack starting; canUse and canContinueToUse
     * both return true, so it never stops.
     */
    private final class ChaseOwnerGoal extends Goal {
        @Override
        public boolean canUse() {
            return true;
        }

        @Override
        public boolean canContinueToUse() {
            return true;
        }

        @Override
        public void tick() {
            Girl44Entity girl = owner();
            if (girl == null || !girl.isUnderProtection()) {
                getNavigation().stop();
                return;
            }
            getLookControl().setLookAt(girl, 30.0f, 30.0f);
            double dist = Math.sqrt(distanceToSqr(girl));
            // Reach grows with the owner's width: a girl 0.6 blocks wide gives 1.9 + 0.3 = 2.2
            // blocks.
            double reach = 1.9 + girl.getBbWidth() * 0.5;
            if (dist > reach) {
                // Mid-swing it does not repath, so the shadow holds its place while the animation
                // plays.
                if (attackTicks < 0) {
                    getNavigation().moveTo(girl, 1.0);
                }
            } else {
                getNavigation().stop();
                // A new attack starts only when idle and the cooldown has run out; the cooldown is
                // set at the start, so the interval is measured from one attack start to the next.
                if (attackTicks < 0 && cooldown <= 0) {
                    attackTicks = 0;
                    cooldown = DecayConfig.GIRL44_SHADOW_ATTACK_INTERVAL.get();
                    entityData.set(DATA_ATTACK_START, level().getGameTime());
                }
            }
        }
    }
}
