/*
 * Runs a medium-range slash with the same approach–windup–hit–recover shape as the punch, but with
 * a longer reach and a wider cone. The direction locks at s == 7, marked by a resonate sound, and
 * players in the cone are hit on the single tick s == WINDUP.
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

public class SlashAttack extends BlackAttack {

    private static final int APPROACH_MAX = 45, WINDUP = 14, RECOVER = 14;
    private static final double RANGE = 4.2, HALF_ANGLE = 0.90;

    private int swingStart = -1;
    private Vec3 locked = new Vec3(0, 0, 1);

    @Override
    protected boolean step() {
        if (swingStart < 0) {
            setState(BlackAttackState.PREPARE);
            faceTarget();
            // The boss approaches until within 3.0 blocks or until 45 ticks have passed, whichever
            // comes first.
            if (distanceToTarget() > 3.0 && t < APPROACH_MAX)
                boss.getNavigation().moveTo(target, 1.4);
            else { swingStart = t; boss.getNavigation().stop();
                play(BlackAnim.ATTACK_PHASE2, WINDUP, 7); }
            return false;
        }
        int s = t - swingStart;
        if (s < WINDUP) {
            setState(BlackAttackState.PREPARE);
            if (s < 7) faceTarget();
            else {
                // From this tick the aim is frozen in locked. The warning cone, the sweep
                // particles and the hit test all use this same vector.
                if (s == 7) {
                    locked = horizontalDirTo(target.position());
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                            SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.5f, 0.7f);
                }
                boss.faceToward(boss.position().add(locked));
                if (s % 2 == 0) BlackFx.cone(level, boss.position(), locked, RANGE, HALF_ANGLE, BlackFx.WARN_SOFT);
            }
        } else if (s == WINDUP) {
            setState(BlackAttackState.EXECUTE);
            boss.faceToward(boss.position().add(locked));
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 2.0f, 0.7f);
            for (int i = -4; i <= 4; i++) {
                // Since i * HALF_ANGLE / 4 runs from -0.9 to 0.9, the nine particle points span
                // exactly the cone that is hit.
                Vec3 p = boss.position().add(0, 1.2, 0).add(locked.yRot((float) (i * HALF_ANGLE / 4.0)).scale(3.1500000000000004));
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, p.x, p.y, p.z, 1, 0, 0, 0, 0);
                level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 3, 0.15, 0.15, 0.15, 0.04);
            }
            for (LivingEntity p : LunaHits.inCone(players, boss.position(), locked, RANGE, HALF_ANGLE))
                BlackHits.hurt(level, boss, p, 1.1f, boss.position(), 1.0);
        } else setState(BlackAttackState.RECOVERY);
        // The attack ends WINDUP + RECOVER = 28 ticks after the swing began.
        return s >= WINDUP + RECOVER;
    }
}
