/*
 * Runs a leap, an airborne thorn volley and a landing slam as a five-state machine that onTick
 * advances once per tick: windup, air, slam windup, follow-through, recover. enter stamps
 * stateStart with elapsed(), so inState always counts ticks since the current state began, and it
 * also publishes the stage number. slamDir is shared by flatToward, handPoint, telegraph and slam:
 * it is reset at landing, follows the target until the lock tick, then stays fixed for the ring
 * and the hit. onTick returns true once recovery ends, or at once on a non-server level.
 */
package com.daldatia.entity.attack;

import com.daldatia.entity.DecayTargeting;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.projectile.DecayThornProjectile;
import com.daldatia.entity.shockwave.BlockShockwave;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Decay Combo — one committed airborne strike: leap toward the target, fire a
 * three-thorn volley while in the air, land, then an off-hand slam announced by a
 * particle ring on the floor, which also sends a shockwave out in a forward arc.
 */
public class DecayComboAttack extends DecayAttack {

    /**
     * Stage numbers published while airborne and during the slam windup; the follow and recover
     * states publish 2 and 3 instead.
     */
    public static final int STAGE_AIR = 4;
    public static final int STAGE_SLAM_WINDUP = 5;

    // Engagement distances (blocks).
    private static final double MIN_RANGE = 6.0;
    /**
     * canStart uses the boss's full 3D distance, so a target 6 to 22 blocks away qualifies only
     * while the boss stands on the ground and can see it.
     */
    private static final double MAX_RANGE = 22.0;

    private static final int WINDUP_TICKS = 12; // crouch before the leap
    private static final double LEAP_UP_SPEED = 0.95; // upward launch speed of the leap
    private static final double LAND_SHORT_OF_TARGET = 3.5; // leap aims this far short of the target
    private static final int MIN_AIR_TICKS = 6;
    private static final int MAX_AIR_TICKS = 40;

    private static final int SHOT_COUNT = 3;
    /**
     * With a 2-tick interval, the three thorns leave at inState 7, 9 and 11 of the air state.
     */
    private static final int FIRST_SHOT_TICK = 7; // just after the ascent begins
    private static final int SHOT_INTERVAL_TICKS = 2;
    private static final float EXPECTED_AIR_TICKS = 18f;
    private static final float THORN_SPEED = 1.5f;
    private static final float THORN_DAMAGE = 7.0f;
    private static final float THORN_DECAY_CHANCE = 0.5f;

    // The landing slam: a floor ring marks its area during the windup, then a short
    // follow-through and recovery.
    private static final int SLAM_WINDUP_TICKS = 12;
    /**
     * The direction is still re-aimed on the lock tick itself, so the aim taken at inState 5 is
     * the one the slam commits to.
     */
    private static final int SLAM_LOCK_TICK = 5; // slam direction locks at this windup tick
    private static final int FOLLOW_TICKS = 6;
    private static final int RECOVER_TICKS = 16;

    private static final double HAND_FORWARD = 3.0; // impact point distance ahead of the boss
    private static final double HAND_SIDE = 0.9;    // off-hand outward
    private static final double SLAM_RADIUS = 3.5;
    private static final float SLAM_DAMAGE = 14.0f;
    private static final double SLAM_KNOCKBACK = 1.2;

    private static final double WAVE_START_RADIUS = 3.0;
    private static final double WAVE_MAX_RADIUS = 11.0;
    private static final double WAVE_SPEED = 0.8;
    private static final float WAVE_DAMAGE = 9.0f;
    private static final double WAVE_KNOCKBACK = 1.0;
    // The wave travels in an arc of this half-angle around the slam direction.
    private static final double WAVE_HALF_ARC = Math.toRadians(55);

    private static final int STATE_WINDUP = 0;
    private static final int STATE_AIR = 1;
    private static final int STATE_SLAM_WINDUP = 2;
    private static final int STATE_FOLLOW = 3;
    private static final int STATE_RECOVER = 4;

    private int state;
    private int stateStart;
    private int shotsFired;
    /**
     * Starts facing +Z; flatToward falls back to this stored value whenever the target is almost
     * directly above or below the boss.
     */
    private Vec3 slamDir = new Vec3(0, 0, 1);
    private boolean slamLocked;

    public DecayComboAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.DECAY_COMBO);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        double dist = boss.distanceTo(target);
        return boss.onGround() && dist >= MIN_RANGE && dist <= MAX_RANGE
                && boss.hasLineOfSight(target);
    }

    @Override
    protected void onStart(LivingEntity target) {
        shotsFired = 0;
        slamLocked = false;
        boss.getNavigation().stop();
        enter(STATE_WINDUP, 1);
        play(DecayAnim.LEAP_THORN_SLAM, 12f, 8.5f); // crouch → rise+throw → slam
    }

    private void enter(int newState, int stage) {
        state = newState;
        stateStart = elapsed();
        setStage(stage);
    }

    private Vec3 flatToward(LivingEntity target) {
        Vec3 d = new Vec3(target.getX() - boss.getX(), 0, target.getZ() - boss.getZ());
        // Below 0.01 blocks of horizontal offset the direction would be meaningless, so the
        // previous slamDir is kept.
        return d.lengthSqr() < 1.0E-4 ? slamDir : d.normalize();
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inState = elapsed() - stateStart;
        // Returning true here ends the attack on the first tick when not on a server level, so no
        // state below runs on a client.
        if (!(boss.level() instanceof ServerLevel level)) return true;

        switch (state) {
            case STATE_WINDUP -> {
                boss.getNavigation().stop();
                boss.getLookControl().setLookAt(target, 60f, 60f);
                if (inState >= WINDUP_TICKS) {
                    leap(target);
                    enter(STATE_AIR, DecayComboAttack.STAGE_AIR);
                    warp(7f, 16.2f, 11f, 19f, EXPECTED_AIR_TICKS, 31f);
                }
            }
            case STATE_AIR -> {
                boss.getLookControl().setLookAt(target, 60f, 60f);
                // At most one thorn leaves per tick; shotsFired both counts shots and moves each
                // next deadline 2 ticks later.
                if (shotsFired < SHOT_COUNT && inState >= FIRST_SHOT_TICK + shotsFired * SHOT_INTERVAL_TICKS) {
                    fireThorn(target);
                    shotsFired++;
                }
                // Hold the airborne pose until landing.
                if (animTime() > 30.7f) holdAt(30.7f);
                // Landing only counts after a few ticks, so the launch tick's ground contact
                // doesn't end the flight; a timeout ends it regardless.
                if ((inState > MIN_AIR_TICKS && boss.onGround()) || inState > MAX_AIR_TICKS) {
                    // Clearing only the horizontal velocity stops leftover leap momentum from
                    // sliding the boss during the slam while leaving gravity alone.
                    boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
                    warp(12f, 42f);
                    landingEffects(level);
                    // Arm the slam at the instant of impact, aim and all.
                    slamDir = flatToward(target);
                    // Entering the windup resets slamLocked's window: tracking runs from inState 0
                    // until the lock tick.
                    enter(STATE_SLAM_WINDUP, DecayComboAttack.STAGE_SLAM_WINDUP);
                }
            }
            case STATE_SLAM_WINDUP -> {
                boss.getNavigation().stop();
                if (!slamLocked) {
                    slamDir = flatToward(target); // track until the lock tick
                    if (inState >= SLAM_LOCK_TICK) {
                        slamLocked = true; // the slam commits to this direction
                        boss.playSound(ModSounds.DECAY_ROAR.get(), 2.0f, 0.9f);
                    }
                }
                boss.getLookControl().setLookAt(
                        boss.getX() + slamDir.x * 10, boss.getEyeY(), boss.getZ() + slamDir.z * 10);
                // The ring is drawn on even ticks from 4 on, so at inState 4, 6, 8, 10 and 12; on
                // tick 12 it is drawn just before the slam fires.
                if (inState >= 3 && inState % 2 == 0) telegraph(level);
                if (inState >= SLAM_WINDUP_TICKS) {
                    slam(level, target);
                    enter(STATE_FOLLOW, 2);
                }
            }
            case STATE_FOLLOW -> {
                if (inState >= FOLLOW_TICKS) enter(STATE_RECOVER, 3);
            }
            default -> {
                // Only STATE_RECOVER reaches this branch; the attack ends 16 ticks after the
                // follow-through.
                if (inState >= RECOVER_TICKS) return true;
            }
        }
        return false;
    }

    private void leap(LivingEntity target) {
        double dx = target.getX() - boss.getX();
        double dz = target.getZ() - boss.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // A target directly overhead gives a zero direction, so the boss leaps straight up.
        Vec3 dir = dist < 1.0E-3 ? Vec3.ZERO : new Vec3(dx / dist, 0, dz / dist);
        double horiz = Math.max(0, dist - LAND_SHORT_OF_TARGET);
        // Horizontal speed to cover the distance during the flight, clamped to a sane range.
        double v = Mth.clamp(horiz / 9.0, 0.25, 1.2);
        boss.setDeltaMovement(dir.x * v, LEAP_UP_SPEED, dir.z * v);
        boss.hasImpulse = true; // mark the new velocity as changed
        boss.playSound(ModSounds.DECAY_ROAR.get(), 2.5f, 1.2f);
    }

    private void fireThorn(LivingEntity target) {
        Vec3 targetCenter = target.getBoundingBox().getCenter();
        Vec3 horizDir = new Vec3(targetCenter.x - boss.getX(), 0, targetCenter.z - boss.getZ());
        // With a zero horizontal direction the thorn spawns straight above the boss's centre, at
        // 70% of its height.
        horizDir = horizDir.lengthSqr() < 1.0E-4 ? Vec3.ZERO : horizDir.normalize();
        Vec3 spawn = new Vec3(
                boss.getX() + horizDir.x * 1.5,
                boss.getY() + boss.getBbHeight() * 0.7,
                boss.getZ() + horizDir.z * 1.5);
        Vec3 aim = targetCenter.subtract(spawn).normalize();
        DecayThornProjectile.shoot(boss, spawn, aim, THORN_SPEED,
                THORN_DAMAGE, boss.getPhase().ordinal(), THORN_DECAY_CHANCE);
        boss.playSound(ModSounds.DECAY_ROAR.get(), 1.2f, 1.8f);
    }

    private void landingEffects(ServerLevel level) {
        BlockState below = level.getBlockState(
                BlockPos.containing(boss.getX(), boss.getY() - 0.5, boss.getZ()));
        // Landing on an edge or over a gap finds air, so stone particles are used as the fallback.
        if (below.isAir()) below = Blocks.STONE.defaultBlockState();
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, below),
                boss.getX(), boss.getY() + 0.2, boss.getZ(), 40, 1.5, 0.1, 1.5, 0.15);
        level.sendParticles(ParticleTypes.POOF, boss.getX(), boss.getY() + 0.2, boss.getZ(),
                10, 1.2, 0.05, 1.2, 0.02);
        boss.playSound(ModSounds.APOCALYPSE_IMPACT.get(), 1.5f, 1.8f);
    }

    private Vec3 handPoint() {
        // Rotating slamDir by a quarter turn gives the side axis; facing +Z, the hand point lands
        // at boss + (0.9, 0, 3.0).
        Vec3 side = new Vec3(slamDir.z, 0, -slamDir.x); // off-hand (left) of the slam direction
        return new Vec3(
                boss.getX() + slamDir.x * HAND_FORWARD + side.x * HAND_SIDE,
                boss.getY(),
                boss.getZ() + slamDir.z * HAND_FORWARD + side.z * HAND_SIDE);
    }

    /** Floor ring marking the slam's area: spores while aiming, bright once the
     *  direction is locked. */
    private void telegraph(ServerLevel level) {
        Vec3 hand = handPoint();
        for (int i = 0; i < 20; i++) {
            // Twenty points 18° apart trace a circle of SLAM_RADIUS around the hand point,
            // matching the area the slam damages.
            double ang = i * (Math.PI * 2 / 20);
            level.sendParticles(slamLocked ? ParticleTypes.END_ROD : ModParticles.DECAY_SPORE.get(),
                    hand.x + Math.cos(ang) * SLAM_RADIUS, hand.y + 0.1,
                    hand.z + Math.sin(ang) * SLAM_RADIUS, 1, 0, 0, 0, 0);
        }
        level.sendParticles(ModParticles.DECAY_SPORE.get(), hand.x, hand.y + 0.2, hand.z,
                2, 0.3, 0.1, 0.3, 0);
    }

    private void slam(ServerLevel level, LivingEntity target) {
        Vec3 hand = handPoint();
        boss.swing(InteractionHand.OFF_HAND);
        // The wave is built before the direct hits so that each entity in the slam circle can be
        // recorded on it; its heading is slamDir's angle, and it spreads 55° to either side.
        BlockShockwave wave = new BlockShockwave(boss, level, hand,
                WAVE_START_RADIUS, WAVE_MAX_RADIUS, WAVE_SPEED, WAVE_DAMAGE, WAVE_KNOCKBACK,
                Math.atan2(slamDir.z, slamDir.x), WAVE_HALF_ARC);
        // The box reaches 7.5 blocks around the boss, which covers the whole slam circle: the hand
        // sits about 3.1 blocks out, plus a 3.5 radius, makes about 6.6.
        List<LivingEntity> victims = level.getEntitiesOfClass(LivingEntity.class,
                boss.getBoundingBox().inflate(7.5, 3, 7.5),
                entity -> DecayTargeting.isValidVictim(boss, entity, target));
        for (LivingEntity e : victims) {
            double dx = e.getX() - hand.x;
            double dz = e.getZ() - hand.z;
            double horiz = Math.sqrt(dx * dx + dz * dz);
            // Half the victim's width widens the circle, so a large mob whose edge overlaps it
            // still counts; victims more than 3 blocks above or below the hand are skipped.
            if (horiz > SLAM_RADIUS + e.getBbWidth() * 0.5 || Math.abs(e.getY() - hand.y) > 3.0) continue;
            // Damage falls linearly from 14 at the centre to 9.8 at the radius; e.g. at 1.75
            // blocks it is 14 × 0.85 = 11.9. Beyond the radius, which only the width allowance
            // allows, it is capped at 9.8.
            float dmg = SLAM_DAMAGE * (1f - 0.3f * (float) Math.min(1.0, horiz / SLAM_RADIUS));
            if (e.hurt(boss.damageSources().mobAttack(boss), dmg)) {
                // Passing the victim-to-hand vector makes vanilla knockback push the victim away
                // from the impact point.
                e.knockback(SLAM_KNOCKBACK, hand.x - e.getX(), hand.z - e.getZ());
                e.setDeltaMovement(e.getDeltaMovement().add(0, 0.3, 0));
                e.hurtMarked = true;
            }
            // Every entity in the slam circle is recorded on the wave, whether or not its hurt
            // call succeeded.
            wave.markHit(e);
        }
        boss.addShockwave(wave);

        BlockState floor = level.getBlockState(BlockPos.containing(hand.x, hand.y - 0.5, hand.z));
        // As at landing, an air block under the hand falls back to stone debris particles.
        if (floor.isAir()) floor = Blocks.STONE.defaultBlockState();
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, floor),
                hand.x, hand.y + 0.3, hand.z, 70, 1.8, 0.2, 1.8, 0.25);
        level.sendParticles(ParticleTypes.EXPLOSION, hand.x, hand.y + 0.4, hand.z,
                5, 1.2, 0.1, 1.2, 0);
        boss.playSound(ModSounds.APOCALYPSE_IMPACT.get(), 3.0f, 1.1f);
    }
}
