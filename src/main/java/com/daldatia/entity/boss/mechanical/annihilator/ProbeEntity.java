/*
 * A flying monster bound to an Annihilator through a saved owner UUID. Each server AI step
 * resolves the owner and picks a target: the owner's target, or else the nearest valid player
 * within 48 blocks. chargeStart switches between modes: at -1 the probe orbits and waits for its
 * next shot, and otherwise it is running a laser charge. The steering code only adjusts velocity;
 * the travel override applies that velocity with collisions and drag. Without a live owner for
 * more than 60 steps, it bursts and removes itself.
 */
package com.daldatia.entity.boss.mechanical.annihilator;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.combat.LaserHandler;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;
import com.daldatia.registry.ModSounds;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Flying probe serving an Annihilator.
 *
 * <p>Knows its owner's UUID, orbits the owner's current target and periodically
 * charges and fires a laser at it.</p>
 *
 * <p>It disintegrates if its owner stays missing for a while.</p>
 */
public class ProbeEntity extends Monster implements GeoEntity {

    /**
     * A single point of health, so any damage kills it.
     */
    public static final double MAX_HEALTH = 1.0;
    public static final float HITBOX_SIZE = 0.8F;

    /**
     * Only reaches the shot through the ATTACK_DAMAGE attribute, which tickLaser reads, so
     * changing that attribute changes laser damage.
     */
    private static final double LASER_DAMAGE = 5.0;
    /**
     * With LOCK_TICK, this sets a charge timeline: the aim tracks the target for elapsed 0–19,
     * stays locked for 20–27, and the probe fires at 28.
     */
    private static final int CHARGE_TICKS = 28;
    private static final int LOCK_TICK = 20;
    /**
     * Charging starts only within 36 blocks (0.9 of this), leaving 4 blocks of slack before the
     * shot's reach.
     */
    private static final double LASER_RANGE = 40.0;
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.probe.idle");

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * If null, findOwner always fails, so the probe falls apart once the grace period runs out.
     */
    private UUID ownerId;
    /**
     * Counts consecutive steps without an owner; reset to 0 whenever the owner is found.
     */
    private int ownerMisses;

    private double orbitAngle;
    private int orbitSign = 1;
    private int nextLaserTick;
    /**
     * -1 means not charging; otherwise it holds the tickCount when the charge began.
     */
    private int chargeStart = -1;
    /**
     * Identity with Vec3.ZERO marks that no aim has been taken yet for the current charge.
     */
    private Vec3 lockedDirection = Vec3.ZERO;

    public ProbeEntity(EntityType<? extends ProbeEntity> type, Level level) {
        super(type, level);
        // Together with removeWhenFarAway returning false, the probe never despawns by distance;
        // only a missing owner or death removes it.
        this.setPersistenceRequired();
        this.setNoGravity(true);
        this.xpReward = 0;
        // A random starting angle and direction spread several probes around the same target.
        this.orbitAngle = level.random.nextDouble() * Math.PI * 2.0;
        this.orbitSign = level.random.nextBoolean() ? 1 : -1;
        // The first shot can come no earlier than tick 40 and no later than tick 99.
        this.nextLaserTick = 40 + level.random.nextInt(60);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, LASER_DAMAGE)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FLYING_SPEED, 0.5)
                .add(Attributes.FOLLOW_RANGE, 64.0);
    }

    public UUID getOwnerId() { return this.ownerId; }

    public void setOwnerId(UUID ownerId) { this.ownerId = ownerId; }

    private AnnihilatorEntity findOwner() {
        if (this.ownerId == null || !(this.level() instanceof ServerLevel level)) return null;
        // A dying owner counts as missing, so the probes start their grace period as the boss
        // dies.
        return level.getEntity(this.ownerId) instanceof AnnihilatorEntity boss
                && boss.isAlive() && !boss.isDying() ? boss : null;
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();

        AnnihilatorEntity owner = this.findOwner();
        if (owner == null) {
            // Grace period before disintegrating without an owner.
            if (++this.ownerMisses > 60) {
                this.puff();
                this.discard();
            }
            // While waiting, the velocity drops by 10% per step, on top of the drag applied in
            // travel.
            this.setDeltaMovement(this.getDeltaMovement().scale(0.9));
            return;
        }
        this.ownerMisses = 0;

        LivingEntity target = owner.getTarget();
        if (!MechanicalBossEntity.isValidTarget(target)) {
            // The owner has no valid target: fall back to the nearest valid player.
            target = this.level().getNearestPlayer(this.getX(), this.getY(), this.getZ(), 48.0,
                    e -> e instanceof LivingEntity living && MechanicalBossEntity.isValidTarget(living));
        }
        if (target == null) {
            this.setDeltaMovement(this.getDeltaMovement().scale(0.9));
            return;
        }

        // Once charging, orbit is not called, so the probe brakes and hovers until it fires.
        if (this.chargeStart >= 0) {
            this.tickLaser(owner, target);
        } else {
            this.orbit(target);
            // Start charging only when in range and with line of sight; otherwise keep orbiting.
            if (this.tickCount >= this.nextLaserTick && this.distanceTo(target) <= LASER_RANGE * 0.9
                    && this.hasLineOfSight(target)) {
                this.chargeStart = this.tickCount;
                // Clears any earlier aim so that tickLaser takes a fresh direction on its first
                // step.
                this.lockedDirection = Vec3.ZERO;
                this.playSound(ModSounds.MECHANICAL_PROBE_FIRE.get(), 1.2F, 1.6F);
            }
        }
    }

    /** Orbit above the target with a slowly varying radius, driven by steering. */
    private void orbit(LivingEntity target) {
        // 0.05 radians per step is about 126 steps per lap.
        this.orbitAngle += this.orbitSign * 0.05;
        // The radius swings between 9 and 11 blocks over about 188 steps, and the height between 4
        // and 6 blocks above the target.
        double radius = 10.0 + Math.sin(this.tickCount / 30.0);
        Vec3 goal = new Vec3(
                target.getX() + Math.cos(this.orbitAngle) * radius,
                target.getY() + 5.0 + Math.sin(this.tickCount / 17.0),
                target.getZ() + Math.sin(this.orbitAngle) * radius);
        this.steer(goal, 0.38);
        this.getLookControl().setLookAt(target, 40.0F, 40.0F);
        this.faceTo(target.position());
    }

    /** Turns the body (and head) towards a spatial point. */
    private void faceTo(Vec3 at) {
        // Uses the game's yaw convention: a point due +z gives 0 degrees, and a point due +x gives
        // -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-(at.x - this.getX()), at.z - this.getZ()));
        this.setYRot(yaw);
        this.yBodyRot = yaw;
        this.setYHeadRot(yaw);
    }

    /** Smooth steering towards a point. */
    private void steer(Vec3 goal, double maxSpeed) {
        Vec3 toward = goal.subtract(this.position());
        double dist = toward.length();
        // The desired speed is 0.15 × distance, capped at maxSpeed: at 10 blocks it is capped at
        // 0.38, and at 2 blocks it is 0.3, so the probe eases in. The 1.0E-3 guard avoids dividing
        // by zero.
        Vec3 desired = dist < 1.0E-3 ? Vec3.ZERO : toward.scale(Math.min(maxSpeed, dist * 0.15) / dist);
        Vec3 v = this.getDeltaMovement();
        // Velocity closes 15% of the gap to the desired velocity each step, which smooths turns.
        this.setDeltaMovement(v.add(desired.subtract(v).scale(0.15)));
        // After a sideways collision, a small upward push lets it climb over the obstacle.
        if (this.horizontalCollision) this.setDeltaMovement(this.getDeltaMovement().add(0, 0.08, 0));
    }

    /** Charge, lock the direction, then fire. */
    private void tickLaser(AnnihilatorEntity owner, LivingEntity target) {
        int elapsed = this.tickCount - this.chargeStart;
        // Brakes to 80% per step during the charge so the beam origin stays nearly still.
        this.setDeltaMovement(this.getDeltaMovement().scale(0.8));

        if (!(this.level() instanceof ServerLevel level)) return;

        Vec3 origin = this.position().add(0.0, this.getBbHeight() * 0.5, 0.0);
        if (elapsed < LOCK_TICK || this.lockedDirection == Vec3.ZERO) {
            // Aims at 60% of the target's height. The target is re-read each step, so a changed
            // target is tracked until the lock.
            this.lockedDirection = target.position().add(0.0, target.getBbHeight() * 0.6, 0.0)
                    .subtract(origin).normalize();
            this.faceTo(target.position()); // visually aligns with the aim while it is still tracking
        }

        if (elapsed < CHARGE_TICKS) {
            // A preview line is drawn every third step (elapsed 0, 3, …, 27), ten in total, along
            // the current aim.
            if (elapsed % 3 == 0) {
                Vec3 end = LaserHandler.trace(level, this, origin, this.lockedDirection, LASER_RANGE);
                LaserHandler.drawLine(level, origin, end, 2.0);
            }
            return;
        }

        // Fire along the locked direction.
        Vec3 end = LaserHandler.trace(level, this, origin, this.lockedDirection, LASER_RANGE);
        LaserHandler.hitPlayers(level, owner, origin, end, 0.5,
                (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE), 0.2, 0.0F);
        LaserHandler.drawBeam(level, origin, end, LaserHandler.BEAM_CYAN, 1.5);
        LaserHandler.impactSparks(level, end);
        this.playSound(ModSounds.MECHANICAL_LASER_FIRE.get(), 1.0F, 2.0F);

        // Returns to orbit mode; the next shot can come 80 to 139 ticks later.
        this.chargeStart = -1;
        this.nextLaserTick = this.tickCount + 80 + this.random.nextInt(60);
        // After each shot, shift the orbit angle and sometimes reverse direction.
        this.orbitAngle += this.orbitSign * (1.0 + this.random.nextDouble());
        if (this.random.nextInt(3) == 0) this.orbitSign = -this.orbitSign;
    }

    /** Disintegration with sparks and smoke when the owner is gone. */
    private void puff() {
        if (this.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, this.getX(), this.getY() + 0.4, this.getZ(), 12, 0.3, 0.3, 0.3, 0.15);
            level.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY() + 0.4, this.getZ(), 6, 0.2, 0.2, 0.2, 0.02);
        }
    }

    @Override
    public void die(DamageSource source) {
        if (this.level() instanceof ServerLevel level) {
            ExplosionHandler.visual(level, this.position().add(0.0, 0.4, 0.0), 1.0F);
        }
        super.die(source);
    }

    @Override
    public boolean isNoGravity() {
        // Always true, whatever the gravity flag says.
        return true;
    }

    @Override
    public void travel(Vec3 travelVector) {
        // Manual air movement with drag.
        Vec3 v = this.getDeltaMovement();
        // Ignores travelVector; movement comes only from the velocity set by steering, with
        // collisions, then 4% drag.
        this.move(MoverType.SELF, v);
        this.setDeltaMovement(this.getDeltaMovement().scale(0.96));
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.MECHANICAL_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MECHANICAL_EXPLOSION.get();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (this.ownerId != null) tag.putUUID("OwnerId", this.ownerId);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Without a saved UUID, the owner is cleared, and a reloaded probe then falls apart after
        // the grace period.
        this.ownerId = tag.hasUUID("OwnerId") ? tag.getUUID("OwnerId") : null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller that loops the idle animation.
        controllers.add(new AnimationController<>(this, "main", 0, state -> state.setAndContinue(IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
