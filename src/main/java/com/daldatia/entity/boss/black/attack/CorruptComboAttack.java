/*
 * Runs a two-hit combo as a tick state machine: the boss approaches until it is close or time runs
 * out, then ticks counted from swingStart drive the first windup, the first swing, a gap that
 * telegraphs the second strike, and recovery. The first swing's direction is locked partway
 * through windup. The second strike's direction and origin are captured three ticks after the
 * first hit, and all of its telegraphs and its hit test use those frozen values. arcFx draws the
 * swing trails, while the hit areas come from LunaHits. step() returns true once recovery ends.
 */
package com.daldatia.entity.boss.black.attack;

import com.daldatia.entity.boss.black.BlackAnim;
import com.daldatia.entity.boss.black.BlackAttackState;
import com.daldatia.entity.boss.black.BlackFx;
import com.daldatia.entity.boss.black.BlackHits;
import com.daldatia.entity.boss.luna.LunaHits;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Комбо из двух ударов на анимации ATTACK_PHASE3.
 *
 * 1) сближение с целью (до {@code APPROACH_MAX} тиков), затем
 *    горизонтальный взмах конусом после замаха {@code WINDUP} тиков;
 * 2) второй удар с отклонением −0.55 рад: бьёт конусом и кругом
 *    перед боссом.
 */
public class CorruptComboAttack extends BlackAttack {

    private static final int APPROACH_MAX = 45;
    private static final int WINDUP = 18;
    private static final int GAP = 12;
    private static final int RECOVER = 20;

    private static final double RANGE_1 = 4.8;
    private static final double HALF_1 = 0.85;
    private static final double TILT_1 = 0.55;

    private static final double RANGE_2 = 5.2;
    private static final double HALF_2 = 0.7;

    private static final double CIRCLE_AT = 3.0;
    private static final double CIRCLE_R = 2.2;
    private static final int SECOND_WARN = 9;

    /**
     * -1 while approaching; once set to t, all later timing uses s = t - swingStart.
     */
    private int swingStart = -1;
    private Vec3 dir1 = new Vec3(0, 0, 1);
    private Vec3 dir2 = new Vec3(0, 0, 1);
    private Vec3 origin2 = Vec3.ZERO;

    @Override
    protected boolean step() {
        if (swingStart < 0) {
            setState(BlackAttackState.PREPARE);
            faceTarget();
            // The approach ends within 3.2 blocks or at t = 45, so the swing starts by t = 45 at
            // the latest, even if the target is never reached.
            if (distanceToTarget() > 3.2 && t < APPROACH_MAX) {
                boss.getNavigation().moveTo(target, 1.6);
            } else {
                swingStart = t;
                boss.getNavigation().stop();
                play(BlackAnim.ATTACK_PHASE3, WINDUP, 10, 30, 18);
            }
            return false;
        }

        int s = t - swingStart;

        if (s < WINDUP) {
            setState(BlackAttackState.PREPARE);
            // Integer math gives 18 * 5 / 9 = 10, so the boss tracks the target for s = 0–9, locks
            // dir1 at s = 10 and telegraphs for 8 ticks.
            if (s < WINDUP * 5 / 9) {
                faceTarget();
            } else {
                if (s == WINDUP * 5 / 9) {
                    dir1 = horizontalDirTo(target.position());
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                            SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 1.2f, 1.7f);
                }
                boss.faceToward(boss.position().add(dir1));
                if (s % 2 == 0) {
                    BlackFx.cone(level, boss.position(), dir1, RANGE_1, HALF_1, BlackFx.WARN);
                    BlackFx.slashArc(level, boss.position(), dir1, RANGE_1, HALF_1, 0.2, 2.2, BlackFx.DECAY);
                }
            }
            return false;
        }

        if (s == WINDUP) {
            setState(BlackAttackState.EXECUTE);
            boss.faceToward(boss.position().add(dir1));
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 2.0f, 0.5f);
            arcFx(dir1, RANGE_1, HALF_1, 0.3, 2.1);
            // Deals the first hit, once, on s == WINDUP only.
            for (LivingEntity p : LunaHits.inCone(players, boss.position(), dir1, RANGE_1, HALF_1)) {
                BlackHits.hurt(level, boss, p, 1.0f, boss.position(), 0.5);
            }
            return false;
        }

        // The first-hit tick returned above, so g is 1 on the first tick that reaches here.
        int g = s - WINDUP;
        if (g < GAP) {
            setState(BlackAttackState.EXECUTE);
            if (g == 3) {
                // Frozen at g = 3; the second strike's telegraphs and its hit test all use this
                // point, even if the boss moves afterwards.
                origin2 = boss.position();
                // Aims at the target, then rotates about the vertical axis by -0.55 radians, so
                // the second strike is deliberately offset from the direct line.
                dir2 = horizontalDirTo(target.position()).yRot((float) -TILT_1);
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.5f, 0.5f);
            }
            if (g >= 3) {
                boss.faceToward(origin2.add(dir2));
                if (g % 2 == 0) {
                    BlackFx.cone(level, origin2, dir2, RANGE_2, HALF_2, BlackFx.WARN);
                    BlackFx.slashArc(level, origin2, dir2, RANGE_2, HALF_2, 2.3, 0.1, BlackFx.DECAY);
                    // The circle's centre is 3 blocks along dir2, with radius 2.2.
                    BlackFx.ring(level, origin2.add(dir2.scale(CIRCLE_AT)), CIRCLE_R, 14, BlackFx.WARN);
                }
            } else {
                faceTarget();
            }
            return false;
        }

        if (g == GAP) {
            boss.faceToward(origin2.add(dir2));
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.HOSTILE, 2.0f, 0.6f);
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.RAVAGER_ATTACK, SoundSource.HOSTILE, 1.2f, 0.8f);
            arcFx(dir2, RANGE_2, HALF_2, 2.2, 0.2);
            Vec3 circle = origin2.add(dir2.scale(CIRCLE_AT));
            level.sendParticles(ParticleTypes.CRIT, circle.x, circle.y + 0.3, circle.z, 16, 1.1, 0.2, 1.1, 0.2);
            BlackFx.shockRing(level, circle, CIRCLE_R);
            for (LivingEntity p : players) {
                // Each player is tested alone in a one-element list, and one hurt call is made if
                // they are in either area, so standing where both overlap still gives a single
                // hit.
                boolean inCone = LunaHits.inCone(List.of(p), origin2, dir2, RANGE_2, HALF_2).contains(p);
                boolean inCircle = !LunaHits.inCircle(List.of(p), circle, CIRCLE_R, CIRCLE_AT).isEmpty();
                if (inCone || inCircle) {
                    BlackHits.hurt(level, boss, p, 1.2f, origin2, 1.0);
                }
            }
            return false;
        }

        setState(BlackAttackState.RECOVERY);
        // The attack ends at g = 32, which is s = 50 ticks after swingStart.
        return g >= GAP + RECOVER;
    }

    /**
     * Draws nine points for i = -4..4 at 0.8 of the range. The angle i * half / 4 spreads them to
     * ±half, and the height moves from y0 to y1 as k goes 0→1. With RANGE_1 the points sit 3.84
     * blocks out, and the first swing rises from 0.3 to 2.1 while the second falls from 2.2 to
     * 0.2.
     */
    private void arcFx(Vec3 dir, double range, double half, double y0, double y1) {
        for (int i = -4; i <= 4; i++) {
            double k = (i + 4) / 8.0;
            Vec3 p = boss.position().add(dir.yRot((float) (i * half / 4)).scale(range * 0.8))
                    .add(0, y0 + (y1 - y0) * k, 0);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            level.sendParticles(BlackFx.DECAY, p.x, p.y, p.z, 3, 0.15, 0.15, 0.15, 0);
        }
        // Unlike the telegraphs, this is centred on the boss's current position, not on origin2.
        BlackFx.slashArc(level, boss.position(), dir, range, half, y0, y1, BlackFx.DECAY_DARK);
    }
}
