/*
 * Runs a flying boss on top of MechanicalBossEntity: the constructor gives five attacks and the
 * WitherZeroFlight tick to a MechAttackManager. steer, hover, faceYaw, clampAltitude and muzzle
 * are the movement and aiming calls those attacks and the flight share. travel replaces normal
 * locomotion, so the velocity that steer and hover set is applied directly, with gravity only once
 * the boss is dying. addResidue feeds a capped list of patches that serverBossTick expires, draws
 * and applies Wither from on every fifth tick, and that cleanupSummons empties.
 */
package com.daldatia.entity.boss.mechanical.witherzero;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.combat.MechAttackManager;
import com.daldatia.combat.MechTargeting;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;
import com.daldatia.entity.boss.mechanical.MechanicalEncounters;
import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * Wither Zero, a flying mechanical boss: wither skulls, black TNT, a minigun,
 * a laser and a charge. Black residue left on the ground applies Wither to
 * anything standing in it. Phase 2 starts at half health.
 */
public class WitherZeroEntity extends MechanicalBossEntity {
    public static final double MAX_HEALTH = 400.0;
    /**
     * Exactly half of MAX_HEALTH; isPhase2 uses <=, so phase 2 also holds at 200 exactly.
     */
    public static final float PHASE2_HEALTH = 200.0F;
    public static final float HITBOX_WIDTH = 2.4F;
    public static final float HITBOX_HEIGHT = 3.6F;
    /**
     * These indices match the order of the attacks in the constructor's list.
     */
    public static final int ATTACK_WITHER_SKULL = 0;
    public static final int ATTACK_BLACK_TNT = 1;
    public static final int ATTACK_MINIGUN = 2;
    public static final int ATTACK_LASER = 3;
    public static final int ATTACK_CHARGE = 4;

    private static final int MAX_RESIDUES = 24;
    /**
     * Ceiling for clampAltitude, measured from the home centre's Y.
     */
    private static final double MAX_ABOVE_HOME = 35.0;

    private static final RawAnimation IDLE =
            RawAnimation.begin().thenLoop("animation.wither_zero.idle");

    /** The four mounts, as body-local offsets: (left, up, forward). */
    public enum Head {
        /**
         * Positive left values lie on the left of the body's facing, so the laser and skull mounts
         * mirror each other at ±1.625.
         */
        LASER(1.625, 2.94, 0.94),
        MINIGUN(0.81, 3.56, 0.75),
        BLACK_TNT(-0.81, 3.56, 0.75),
        WITHER_SKULL(-1.625, 2.94, 0.94);

        final double left;
        final double up;
        final double forward;

        Head(double left, double up, double forward) {
            this.left = left;
            this.up = up;
            this.forward = forward;
        }
    }

    private record Residue(Vec3 pos, double radius, int expireTick, int amplifier) {}

    private final MechAttackManager<WitherZeroEntity> attackManager;
    private final WitherZeroFlight flight = new WitherZeroFlight();
    private final List<Residue> residues = new ArrayList<>();

    public WitherZeroEntity(EntityType<? extends WitherZeroEntity> type, Level level) {
        super(type, level, BossEvent.BossBarColor.RED);
        // flight::tick is passed alongside the attacks.
        this.attackManager = new MechAttackManager<>(this, List.of(
                new WitherSkullAttack(this),
                new BlackTntAttack(this),
                new MinigunAttack(this),
                new WitherLaserAttack(this),
                new WitherChargeAttack(this)
        ), flight::tick, 12);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return baseAttributes(MAX_HEALTH, 0.30, 96.0);
    }

    @Override
    public MechAttackManager<WitherZeroEntity> getAttackManager() {
        return attackManager;
    }

    // ---- HEALTH & FLIGHT ----

    public boolean isPhase2() {
        return getHealth() <= PHASE2_HEALTH;
    }

    @Override
    public boolean isNoGravity() {
        // Flight ignores gravity until the death sequence starts.
        return !isDying();
    }

    @Override
    public void travel(Vec3 travelVector) {
        // travelVector is ignored: the stored velocity is moved as it stands, adding -0.04 per
        // tick of gravity only when dying. It then keeps 98% per tick in flight and 96% while
        // falling.
        Vec3 v = getDeltaMovement();
        if (!isNoGravity()) v = v.add(0, -0.04, 0);
        setDeltaMovement(v);
        move(MoverType.SELF, v);
        setDeltaMovement(getDeltaMovement().scale(isNoGravity() ? 0.98 : 0.96));
    }

    void steer(Vec3 goal, double maxSpeed) {
        Vec3 d = goal.subtract(position());
        double dist = d.length();
        // Target speed is min(maxSpeed, 0.12 × distance): at 10 blocks with maxSpeed 0.5 that
        // gives 1.2, capped to 0.5; at 2 blocks it gives 0.24, so the boss slows as it arrives.
        // The velocity then closes 14% of the gap to that target each call.
        Vec3 desired = dist < 1.0e-3 ? Vec3.ZERO : d.scale(Math.min(maxSpeed, dist * 0.12) / dist);
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.add(desired.subtract(v).scale(0.14)));
        // A small upward push lifts the boss off the ground or over a wall it has hit.
        if (horizontalCollision || onGround()) setDeltaMovement(getDeltaMovement().add(0, 0.12, 0));
    }

    void hover() {
        // Removes 15% of the velocity per call, so attacks that call it each tick bring the boss
        // nearly to a stop.
        setDeltaMovement(getDeltaMovement().scale(0.85));
    }

    void faceYaw(float yaw, float maxStep) {
        // approachDegrees moves at most maxStep degrees toward yaw and takes the shorter way
        // around 360.
        MechTargeting.setBodyYaw(this, Mth.approachDegrees(yBodyRot, yaw, maxStep));
    }

    Vec3 clampAltitude(Vec3 goal, double minAboveGround) {
        double max = getHomeCenter().y + MAX_ABOVE_HOME;
        double min = level().getMinBuildHeight() + 5;
        double ground = MechTargeting.groundY(level(), goal.x, goal.y, goal.z, Double.NEGATIVE_INFINITY);
        if (Double.isFinite(ground)) min = Math.max(min, ground + minAboveGround);
        // The floor is the build minimum plus 5, raised to ground + minAboveGround when ground is
        // found. Math.max keeps the range valid when that floor tops the ceiling: with home Y 64
        // the ceiling is 99, so ground at 110 with a margin of 3 forces Y to 113.
        return new Vec3(goal.x, Mth.clamp(goal.y, min, Math.max(min, max)), goal.z);
    }

    Vec3 muzzle(Head head) {
        Vec3 forward = MechTargeting.forward(yBodyRot);
        // Turning forward by 90° in the horizontal plane gives the left axis for the mount
        // offsets.
        Vec3 left = new Vec3(-forward.z, 0, forward.x);
        return position().add(left.scale(head.left)).add(forward.scale(head.forward)).add(0, head.up, 0);
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The wide model reaches past the hitbox, so the render culling box is enlarged.
        return getBoundingBox().inflate(4.0, 2.0, 4.0);
    }

    // ---- BLACK TNT RESIDUE ----

    /**
     * A patch of ink that applies Wither at the given amplifier until it expires.
     * Capped at 24 with oldest-first eviction.
     */
    public void addResidue(Vec3 pos, double radius, int durationTicks, int amplifier) {
        // New patches go at the end, so index 0 is always the oldest.
        if (residues.size() >= MAX_RESIDUES) residues.remove(0);
        // Expiry is stored as an absolute tickCount.
        residues.add(new Residue(pos, radius, tickCount + durationTicks, amplifier));
    }

    @Override
    protected void serverBossTick() {
        // Runs only on every fifth tick, so a patch can outlive its expiry by up to 4 ticks.
        if (residues.isEmpty() || tickCount % 5 != 0 || !(level() instanceof ServerLevel level)) return;
        residues.removeIf(r -> tickCount >= r.expireTick());
        for (Residue residue : residues) {
            Vec3 c = residue.pos();
            double r = residue.radius();
            for (int i = 0; i < 8; i++) { // ink ring at the residue's edge
                // Eight points 45° apart, with the ring turning 0.25 rad on each five-tick pass.
                double angle = i * Math.PI / 4 + tickCount * 0.05;
                level.sendParticles(ParticleTypes.SQUID_INK, c.x + Math.cos(angle) * r, c.y + 0.1,
                        c.z + Math.sin(angle) * r, 1, 0.1, 0.05, 0.1, 0);
            }
            level.sendParticles(ParticleTypes.SMOKE, c.x, c.y + 0.4, c.z, 3, r * 0.4, 0.3, r * 0.4, 0.01);
            // The box is a coarse filter covering 1 block below to 2.5 above the centre; the
            // squared-distance test below trims it to a circle.
            for (LivingEntity player : level.getEntitiesOfClass(LivingEntity.class,
                    new AABB(c.x - r, c.y - 1, c.z - r, c.x + r, c.y + 2.5, c.z + r),
                    cand -> MechTargeting.isMechVictim(this, cand))) {
                double dx = player.getX() - c.x;
                double dz = player.getZ() - c.z;
                if (dx * dx + dz * dz <= r * r) {
                    // A 60-tick effect renewed every 5 ticks lasts about 3 seconds after the
                    // victim leaves the patch.
                    player.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, residue.amplifier()));
                }
            }
        }
    }

    @Override
    protected void cleanupSummons() {
        // Drops all patches at once, including ones not yet expired.
        residues.clear();
    }

    // ---- DEATH ----

    @Override
    protected void deathSequenceTick(ServerLevel level, int t) {
        double w = getBbWidth() * 1.2;
        // Sparks and ink on even ticks, small bursts at t = 3, 9, 15 and so on, and one large
        // burst at t = 49.
        if (t % 2 == 0) {
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 2.0, getZ(),
                    8, w, 1.6, w, 0.2);
            level.sendParticles(ParticleTypes.SQUID_INK, getX(), getY() + 2.0, getZ(),
                    4, w, 1.6, w, 0.03);
        }
        if (t % 6 == 3) {
            Vec3 p = new Vec3(getX() + (random.nextDouble() - 0.5) * 4.0,
                    getY() + random.nextDouble() * 3.5, getZ() + (random.nextDouble() - 0.5) * 4.0);
            ExplosionHandler.visual(level, p, 1.4F);
        }
        if (t == 49) {
            ExplosionHandler.visual(level, position().add(0, 1.8, 0), 4.0F);
        }
    }

    @Override
    protected void onFinalDeath(Player killer) {
        if (!(level() instanceof ServerLevel level)) return;
        double y = MechTargeting.groundY(level, getX(), getY(), getZ(), getY());
        Vec3 pos = new Vec3(getX(), y, getZ());
        MechanicalEncounters.spawnReward(level, pos, new ItemStack(ModItems.BLACK_MINE.get()), -0.5);
        // DURASTEEL INGOTS 2-4
        MechanicalEncounters.spawnReward(level, pos, new ItemStack(ModItems.DURASTEEL_INGOT.get(),
                2 + level.random.nextInt(3)), 0.0);
        // 33% chance of the music disc
        if (level.random.nextFloat() < 0.33F) {
            MechanicalEncounters.spawnReward(level, pos, new ItemStack(ModItems.MUSIC_DISC_MECHANICAL_MAYHEM.get()), 0.5);
        }
        level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y + 0.8, pos.z, 24, 0.5, 0.6, 0.5, 0.08);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    // ---- ANIMATION ----

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single looping idle animation, blended in over 3 ticks.
        controllers.add(new AnimationController<>(this, "main", 3, state -> state.setAndContinue(IDLE)));
    }
}
