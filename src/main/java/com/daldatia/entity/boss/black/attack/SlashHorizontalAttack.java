/*
 * Runs a leaping sword sweep. For PREP ticks the boss aims, and on tick 8 it fixes dir, its start
 * point, the landing point and a glide end beyond it. It then follows a scripted leap for LEAP
 * ticks, holds at the landing for HOLD ticks, and sweeps for SWEEP ticks while gliding toward
 * glideEnd. During the sweep the blade angle turns across the sector and hurts each player it
 * passes once, which the hit set enforces. RECOVER ticks follow.
 */
package com.daldatia.entity.boss.black.attack;

import com.daldatia.entity.boss.black.BlackAnim;
import com.daldatia.entity.boss.black.BlackAttackState;
import com.daldatia.entity.boss.black.BlackFx;
import com.daldatia.entity.boss.black.BlackHits;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class SlashHorizontalAttack extends BlackAttack {

    private static final int PREP = 14, LEAP = 18, HOLD = 12, SWEEP = 8, RECOVER = 30;
    private static final double RANGE = 9.5, HALF_ANGLE = 1.05;
    private static final double GLIDE = 3.0, MAX_LEAP = 10.0;

    private Vec3 dir = new Vec3(0, 0, 1), from = Vec3.ZERO, landing = Vec3.ZERO,
            glideEnd = Vec3.ZERO;
    /**
     * UUIDs of players already hurt by this sweep. Players in this set are skipped on later sweep
     * ticks.
     */
    private final Set<UUID> hit = new HashSet<>();

    @Override
    protected boolean step() {
        int s = t;

        if (s == 0)
            play(BlackAnim.LEAP_SLASH_PHASE2, PREP, 5, 44, 27, 52, 33);

        if (s < PREP) {
            setState(BlackAttackState.PREPARE);
            boss.getNavigation().stop();
            faceTarget();

            if (s == 8) {
                dir = horizontalDirTo(target.position());
                from = boss.position();
                // The leap leaves about 6 blocks to the target, clamped to 0–10. For example, 12
                // blocks gives 6, 3 gives 0 and 20 gives 10.
                double leap = Mth.clamp(distanceToTarget() - 6.0, 0, MAX_LEAP);
                landing = landingPoint(dir, leap);
                glideEnd = landingPoint(dir, leap + GLIDE);
                // This keeps the glide from ending closer to the start than the landing, so it
                // never pulls the boss backward.
                if (glideEnd.distanceToSqr(from) < landing.distanceToSqr(from))
                    glideEnd = landing;
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 1.6f, 1.1f);
            }
            if (s >= 8) {
                boss.faceToward(boss.position().add(dir));
                warnSector(s);
            }
            return false;
        }

        int a = s - PREP;
        if (a < LEAP) {
            setState(BlackAttackState.PREPARE);
            // k goes from 0 to 17/18, so the blade grows from 3 to about 9.6 during the leap.
            double k = a / (double) LEAP;
            scriptedMove(from, landing, k, 0);
            boss.faceToward(boss.position().add(dir));
            warnSector(s);
            BlackFx.blade(level, handPos(), bladeDir(HALF_ANGLE), 3.0 + 7.0 * k);
            return false;
        }

        int h = a - LEAP;
        if (h < HOLD) {
            setState(BlackAttackState.PREPARE);
            scriptedMove(landing, landing, 1, 0);
            // Gravity is switched back on every tick once the leap is over.
            boss.setNoGravity(false);
            boss.faceToward(boss.position().add(dir));
            warnSector(s);
            if (h == 0)
                level.playSound(null, landing.x, landing.y, landing.z,
                        SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.2f, 0.7f);
            BlackFx.blade(level, handPos(), bladeDir(HALF_ANGLE), 10);
            return false;
        }

        int w = h - HOLD;
        if (w < SWEEP) {
            setState(BlackAttackState.EXECUTE);
            if (w == 0) {
                level.playSound(null, landing.x, landing.y, landing.z,
                        SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 3.0f, 0.5f);
                level.playSound(null, landing.x, landing.y, landing.z,
                        SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.5f, 1.2f);
            }
            // Using (w + 1) means the last sweep tick, w = 7, reaches glideEnd exactly.
            scriptedMove(landing, glideEnd, (w + 1) / (double) SWEEP, 0);
            boss.setNoGravity(false);

            // The angle runs from +0.91875 at w = 0 to -0.91875 at w = 7, moving 0.2625 radians
            // per tick.
            double angle = HALF_ANGLE - 2 * HALF_ANGLE * (w + 0.5) / SWEEP;
            Vec3 bd = dir.yRot((float) angle);
            BlackFx.blade(level, handPos(), bd, 10.0);
            for (int i = 1; i <= 5; i++) {
                Vec3 p = handPos().add(bd.scale(i * 2.0));
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, p.x, p.y - 0.2, p.z, 1, 0, 0, 0, 0);
            }

            double slice = 0.19687500000000002;
            for (LivingEntity p : players) {
                if (hit.contains(p.getUUID())) continue;
                // Only players within 3 blocks vertically and RANGE + 0.3 = 9.8 blocks
                // horizontally are considered.
                if (Math.abs(p.getY() - boss.getY()) > 3) continue;
                double dx = p.getX() - boss.getX(), dz = p.getZ() - boss.getZ();
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > RANGE + 0.3) continue;
                // Within 0.8 blocks of the boss, a player is treated as lying on the blade, since
                // their bearing from so close is unreliable.
                double pa = dist < 0.8 ? angle : signedAngle(dir, dx, dz);
                if (Math.abs(pa - angle) <= slice) {
                    hit.add(p.getUUID());
                    BlackHits.hurt(level, boss, p, 1.8f, boss.position(), 1.6);
                }
            }
            return false;
        }

        setState(BlackAttackState.RECOVERY);
        boss.setNoGravity(false);
        // w keeps counting through recovery, so the attack ends at w = 38, which is t = 82.
        return w >= SWEEP + RECOVER;
    }

    /**
     * Rotates dir by the given angle and sets y to 0.15. The result is used only as the blade
     * direction.
     */
    private Vec3 bladeDir(double angle) { Vec3 d = dir.yRot((float) angle); return new Vec3(d.x, 0.15, d.z); }

    private void warnSector(int s) {
        // On even ticks, draws the warning sector from a point 1.5 blocks past the landing along
        // dir.
        if (s % 2 == 0) BlackFx.cone(level, landing.add(dir.scale(1.5)), dir,
                RANGE, HALF_ANGLE, BlackFx.WARN);
    }
}
