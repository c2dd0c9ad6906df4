/*
 * Runs a close-range punch in four phases. First the boss approaches for up to APPROACH_MAX ticks,
 * then a WINDUP whose later ticks lock the direction, then one hit tick, then RECOVER ticks.
 * swingStart is -1 while approaching and afterwards holds the t at which the swing began.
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

public class PunchAttack extends BlackAttack {

    private static final int APPROACH_MAX = 45, WINDUP = 12, RECOVER = 14;
    private static final double RANGE = 3.4, HALF_ANGLE = 0.80;

    private int swingStart = -1;
    private Vec3 locked = new Vec3(0, 0, 1);

    @Override
    protected boolean step() {
        if (swingStart < 0) {
            setState(BlackAttackState.PREPARE);
            faceTarget();
            // If the target is still out of reach after 45 ticks, the boss swings anyway from
            // where it stands.
            if (distanceToTarget() > 2.3 && t < APPROACH_MAX)
                boss.getNavigation().moveTo(target, 1.5);
            else { swingStart = t; boss.getNavigation().stop();
                play(BlackAnim.ATTACK, WINDUP, 6); }
            return false;
        }
        // s counts ticks since the swing began, and every later phase is timed from it.
        int s = t - swingStart;
        if (s < WINDUP) {
            setState(BlackAttackState.PREPARE);
            if (s < 6) faceTarget();
            else {
                // The direction is locked on s == 6, so moving away after that no longer turns the
                // punch. The warning cone then shows on s = 6, 8 and 10.
                if (s == 6) locked = horizontalDirTo(target.position());
                boss.faceToward(boss.position().add(locked));
                if (s % 2 == 0) BlackFx.cone(level, boss.position(), locked, RANGE, HALF_ANGLE, BlackFx.WARN_SOFT);
            }
        } else if (s == WINDUP) {
            setState(BlackAttackState.EXECUTE);
            boss.faceToward(boss.position().add(locked));
            Vec3 fist = boss.position().add(0, 1.3, 0).add(locked.scale(1.4));
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.HOSTILE, 1.6f, 0.7f);
            level.sendParticles(ParticleTypes.CRIT, fist.x, fist.y, fist.z, 8, 0.25, 0.25, 0.25, 0.15);
            for (LivingEntity p : LunaHits.inCone(players, boss.position(), locked, RANGE, HALF_ANGLE))
                BlackHits.hurt(level, boss, p, 1.0f, boss.position(), 0.9);
        } else setState(BlackAttackState.RECOVERY);
        // For example, a swing that starts at t = 20 ends when t reaches 46.
        return s >= WINDUP + RECOVER;
    }
}
