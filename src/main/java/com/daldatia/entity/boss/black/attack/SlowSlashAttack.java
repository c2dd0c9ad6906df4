/*
 * Runs a melee swing as a per-tick state machine: step() walks the boss toward the target until it
 * is within 3.4 blocks or 60 ticks pass, stores that tick in swingStart, then times a windup, one
 * strike tick and a recovery from it. Aim follows the target until the last 16 windup ticks, then
 * freezes in locked, which the warning cone, the visual arc and the hit cone all share.
 */
package com.daldatia.entity.boss.black.attack;

import com.daldatia.entity.boss.black.BlackAnim;
import com.daldatia.entity.boss.black.BlackAttackState;
import com.daldatia.entity.boss.black.BlackFx;
import com.daldatia.entity.boss.black.BlackHits;
import com.daldatia.entity.boss.luna.LunaHits;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Slow Sword Swing. Black walks up (no dash) and swings wide across a cone in front of him, damaging
 * only whoever is inside the arc. The player's escape is to read the warning cone and sidestep, or to
 * get behind the swing.
 */
public class SlowSlashAttack extends BlackAttack {

    /**
     * Cap on approach ticks; once t reaches it the swing begins even if the target is still out of
     * reach.
     */
    private static final int APPROACH_MAX = 60;
    private static final int WINDUP = 36;      // long clear telegraph
    private static final int LOCK_BEFORE = 16;
    private static final int RECOVER = 34;

    private static final double RANGE = 4.8;
    private static final double HALF_ANGLE = 1.0; // rad

    /**
     * Stays -1 while approaching; afterwards holds the t at which the windup began, so later
     * phases are timed from it.
     */
    private int swingStart = -1;
    private Vec3 locked = new Vec3(0, 0, 1);

    @Override
    protected boolean step() {
        if (swingStart < 0) {
            // --- Walks up, no dash -------------------------------------------------------
            setState(BlackAttackState.PREPARE);
            faceTarget();
            if (distanceToTarget() > 3.4 && t < APPROACH_MAX) {
                boss.getNavigation().moveTo(target, 1.1);
            } else {
                swingStart = t;
                boss.getNavigation().stop();
                play(BlackAnim.ATTACK_PHASE4, WINDUP - 8, 3, WINDUP, 7);
            }
            return false;
        }

        int s = t - swingStart;
        if (s < WINDUP) {
            setState(BlackAttackState.PREPARE);
            boss.getNavigation().stop();
            // With WINDUP 36 and LOCK_BEFORE 16, the boss tracks the target for windup ticks 0–19
            // and locks aim at tick 20, leaving 16 ticks to step out of the fixed cone.
            if (s < WINDUP - LOCK_BEFORE) {
                faceTarget();
            } else {
                if (s == WINDUP - LOCK_BEFORE) {
                    locked = horizontalDirTo(target.position());
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 2.0F, 0.5F);
                }
                boss.faceToward(boss.position().add(locked));
                // Drawn on even ticks, switching to the stronger WARN style once s passes 29, the
                // last 6 windup ticks.
                if (s % 2 == 0) BlackFx.cone(level, boss.position(), locked, RANGE, HALF_ANGLE,
                        s > WINDUP - 7 ? BlackFx.WARN : BlackFx.WARN_SOFT);
            }
            if (s % 6 == 0) BlackFx.converge(level, handPos().add(0, 0.8, 0), 1.4, s, 12, 5, BlackFx.HOLY);
            return false;
        }

        // Runs on a single tick; the hit test uses locked, so only leaving the cone after the lock
        // avoids damage.
        if (s == WINDUP) {
            setState(BlackAttackState.EXECUTE);
            boss.faceToward(boss.position().add(locked));
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 2.5F, 0.4F);
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.6F, 0.6F);

            // Wide visual arc.
            for (int i = -5; i <= 5; i++) {
                // i from -5 to 5 places eleven points at steps of 0.2 rad across ±HALF_ANGLE, at
                // 80% of RANGE.
                Vec3 p = boss.position().add(0, 1.1, 0).add(locked.yRot(i * (float) HALF_ANGLE / 5f).scale(RANGE * 0.8));
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, p.x, p.y, p.z, 1, 0, 0, 0, 0);
                level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 4, 0.2, 0.2, 0.2, 0.05);
            }
            BlackFx.shockRing(level, boss.position().add(locked.scale(RANGE * 0.6)), 1.6);
            for (LivingEntity p : LunaHits.inCone(players, boss.position(), locked, RANGE, HALF_ANGLE)) {
                BlackHits.hurt(level, boss, p, 2.4F, boss.position(), 1.5);
            }
            return false;
        }

        setState(BlackAttackState.RECOVERY);
        // Returns true at s = 70, 34 ticks after the strike.
        return s >= WINDUP + RECOVER;
    }
}
