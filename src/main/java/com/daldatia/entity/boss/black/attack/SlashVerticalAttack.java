package com.daldatia.entity.boss.black.attack;

import com.daldatia.entity.boss.black.BlackAnim;
import com.daldatia.entity.boss.black.BlackAttackState;
import com.daldatia.entity.boss.black.BlackFx;
import com.daldatia.entity.boss.black.BlackHits;
import com.daldatia.entity.boss.luna.LunaHits;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Blade Wave (vertical). Zone: a 16-block lane starting at the spot where Black lands. The warning
 * shows the lane; then Black leaps to the landing spot and slams the ground just ahead of it, and
 * from there the blade wave advances along the lane. Each player is hit at most once per attack;
 * the wave stuns.
 */
public class SlashVerticalAttack extends BlackAttack {

    /**
     * Whole attack runs PREP + LEAP + WAVE_TICKS + RECOVER = 12 + 18 + 9 + 26 = 65 ticks before
     * step() returns true.
     */
    private static final int PREP = 12;       // windup before the leap
    private static final int LEAP = 18;       // arc to the landing spot
    private static final int WAVE_TICKS = 9;  // the wave advances this many ticks
    private static final int RECOVER = 26;

    private static final double LANE_LENGTH = 16.0;  // full lane length in blocks
    private static final double LANE_HALF_WIDTH = 1.5;
    /**
     * Blocks per tick. From the 2.2 start, the front reaches 15.5 after 7 ticks and is capped at
     * LANE_LENGTH on the 8th, so the last tick sweeps an empty segment.
     */
    private static final double WAVE_SPEED = 1.9;
    private static final double SLAM_REACH = 2.2;    // distance of the slam point ahead of the landing, also its radius
    private static final int STUN_TICKS = 60;

    private Vec3 dir = new Vec3(0, 0, 1);
    private Vec3 from = Vec3.ZERO;
    private Vec3 landing = Vec3.ZERO;       // ground zero: end of the approach
    private double front;                   // how far the wave has advanced from 'landing' (blocks)
    /**
     * Shared by the slam and the wave, so anyone hit by the slam is never hit again by the wave.
     */
    private final Set<UUID> hit = new HashSet<>();

    @Override
    protected boolean step() {
        int s = t;
        if (s == 0) {
            play(BlackAnim.LEAP_SLAM_PHASE2, PREP, PREP - 7, PREP + LEAP, PREP + LEAP + 1);
        }

        if (s < PREP) {
            setState(BlackAttackState.PREPARE);
            boss.getNavigation().stop();
            faceTarget();
            // Direction and landing are fixed once, at tick 6, and are not re-aimed during the
            // leap.
            if (s == PREP / 2) {
                dir = horizontalDirTo(target.position());
                from = boss.position();
                // Landing point ~3.5 blocks short of the player, so you know where it comes down.
                landing = landingPoint(dir, Mth.clamp(distanceToTarget() - 3.5, 2.0, 9.0));
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 1.6F, 0.9F);
            }
            // The lane is drawn only from tick 6, after 'landing' and 'dir' hold the aimed values
            // instead of their defaults.
            if (s >= PREP / 2) {
                boss.faceToward(boss.position().add(dir));
                warnLane(s);
            }
            return false;
        }

        int a = s - PREP;
        if (a < LEAP) {
            setState(BlackAttackState.PREPARE);
            // k runs from 0 up to 17/18 and never reaches 1 here; the landing tick snaps to the
            // end point.
            double k = (double) a / LEAP;
            scriptedMove(from, landing, k, 0.0);   // move along the leap toward the landing point
            boss.faceToward(boss.position().add(dir));
            warnLane(s);
            // Blade length grows from 3 to just under 10 blocks over the leap.
            BlackFx.blade(level, handPos(), new Vec3(dir.x * 0.15, 1.0, dir.z * 0.15), 3.0 + 7.0 * k);
            return false;
        }

        // --- Landing slam + wave ---------------------------------------------------------
        int w = a - LEAP;
        if (w == 0) {
            setState(BlackAttackState.EXECUTE);
            scriptedMove(landing, landing, 1.0, 0.0);
            // Gravity is turned back on once the boss is placed on the landing point.
            boss.setNoGravity(false);
            boss.faceToward(boss.position().add(dir));
            Vec3 slam = landing.add(dir.scale(SLAM_REACH));
            level.playSound(null, slam.x, slam.y, slam.z, SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 3.0F, 0.5F);
            level.playSound(null, slam.x, slam.y, slam.z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 3.0F, 0.8F);
            level.sendParticles(ParticleTypes.FLASH, slam.x, slam.y + 0.5, slam.z, 1, 0, 0, 0, 0);
            level.sendParticles(ParticleTypes.CRIT, slam.x, slam.y + 0.3, slam.z, 30, 1.0, 0.2, 1.0, 0.3);
            BlackFx.blade(level, handPos(), slam.add(0, 0.2, 0).subtract(handPos()), 10.0);
            front = SLAM_REACH;    // the wave starts at the slam point

            // Slam damage does not stun; only the wave does.
            for (LivingEntity p : LunaHits.inCircle(players, slam, SLAM_REACH, 3.0)) {
                hit.add(p.getUUID());
                BlackHits.hurt(level, boss, p, 2.0F, slam, 1.4);
            }
        } else if (w <= WAVE_TICKS) {
            setState(BlackAttackState.EXECUTE);
            double prev = front;
            front = Math.min(LANE_LENGTH, front + WAVE_SPEED);
            // Each tick checks the whole segment between the previous and new front, so a player
            // standing between two sampled positions is still caught.
            Vec3 a0 = landing.add(dir.scale(prev));
            Vec3 a1 = landing.add(dir.scale(front));
            waveParticles(a1);
            for (LivingEntity p : LunaHits.inLine(players, a0, a1, LANE_HALF_WIDTH, 3.0)) {
                if (hit.add(p.getUUID())) {
                    // Knockback is pushed from the landing point, not from the wave front.
                    BlackHits.hurtAndStun(level, boss, p, 1.6F, landing, 0.5, STUN_TICKS);
                }
            }
        } else {
            setState(BlackAttackState.RECOVERY);
            // Recovery ends at w = 35.
            if (w >= WAVE_TICKS + RECOVER) return true;
        }
        return false;
    }

    // Warning: the full lane line.
    private void warnLane(int s) {
        if (s % 2 == 0) BlackFx.lane(level, landing, dir, LANE_LENGTH, LANE_HALF_WIDTH, BlackFx.WARN);
    }

    // The wave's sweeping front: body + ground line.
    private void waveParticles(Vec3 center) {
        Vec3 side = new Vec3(-dir.z, 0, dir.x);
        // Seven particle columns across the 3-block lane width, 0.5 apart, perpendicular to dir.
        for (double o = -LANE_HALF_WIDTH; o <= LANE_HALF_WIDTH; o += 0.5) {
            Vec3 p = center.add(side.scale(o));
            level.sendParticles(BlackFx.DARK, p.x, p.y + 0.2, p.z, 1, 0, 0, 0, 0);
            level.sendParticles(ParticleTypes.CRIT, p.x, p.y + 0.4, p.z, 1, 0.1, 0.2, 0.1, 0.05);
        }
        level.sendParticles(BlackFx.HOLY, center.x, center.y + 0.5, center.z, 3, 0.5, 0.3, 0.5, 0.0);
    }
}
