/*
 * Runs a three-phase charging punch as a tick state machine: step() is called with the elapsed
 * tick count t and returns true only when the attack is over. During windup (ticks 0–27) the boss
 * aims, then locks a horizontal direction at tick 14 and shows a warning lane. The rush then
 * pushes the boss along that direction until one of four stop conditions fires. The boss then
 * freezes, re-aims at the nearest player and punches a cone once. rushStart and punchAt start at
 * -1 and record when each later phase began, so the later phases are chosen by these markers, not
 * by fixed tick ranges.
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
 * Рывок с ударом на анимации CHARGE_ATTACK.
 *
 * Замах {@code WINDUP} тиков: до {@code LOCK_AT} босс следит за целью,
 * затем направление фиксируется и рисуется предупреждающая полоса.
 * Рывок длится до {@code RUSH_MAX} тиков или {@code MAX_DISTANCE} блоков,
 * после короткой паузы следует удар конусом с оглушением.
 */
public class ChargePunchAttack extends BlackAttack {

    private static final int WINDUP = 28;
    private static final int LOCK_AT = 14;

    private static final int RUSH_MAX = 15;
    private static final double RUSH_SPEED = 1.1;
    private static final double MAX_DISTANCE = 15;

    private static final double STOP_RANGE = 2.2;
    private static final double PUNCH_RANGE = 3.6;
    private static final double HALF_ANGLE = 0.85;
    /**
     * Number of frozen ticks between the end of the rush and the punch.
     */
    private static final int PUNCH_DELAY = 5;

    private static final int RECOVER = 24;
    private static final int STUN_TICKS = 40;

    private Vec3 dir = new Vec3(0, 0, 1);
    private Vec3 startPos = Vec3.ZERO;
    /**
     * -1 until the first tick after windup, then fixed at that tick.
     */
    private int rushStart = -1;
    /**
     * -1 while rushing; set once when the rush stops, to the stop tick plus PUNCH_DELAY.
     */
    private int punchAt = -1;

    @Override
    protected boolean step() {
        if (t == 0) {
            play(BlackAnim.CHARGE_ATTACK, WINDUP, 12);
        }

        // Фаза 1 — замах: до LOCK_AT следим за целью, затем направление фиксируется.
        if (t < WINDUP) {
            setState(BlackAttackState.PREPARE);
            boss.getNavigation().stop();
            if (t < LOCK_AT) {
                faceTarget();
            } else {
                if (t == LOCK_AT) {
                    // Locked once at LOCK_AT and kept through the rest of windup and the whole
                    // rush; only the freeze phase changes it again.
                    dir = horizontalDirTo(target.position());
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                            SoundEvents.ANVIL_PLACE, SoundSource.HOSTILE, 1.5f, 0.6f);
                }
                boss.faceToward(boss.position().add(dir));
                if (t % 2 == 0) {
                    // Redrawn every second tick with the same length as the distance cap, so the
                    // lane shows the longest possible path.
                    BlackFx.lane(level, boss.position(), dir, MAX_DISTANCE, RUSH_SPEED, BlackFx.WARN);
                }
            }
            return false;
        }

        // Фаза 2 — рывок: скорость задаётся вдоль dir.
        if (rushStart < 0) {
            rushStart = t;
            warp(15, 24);
            // Start point for the travelled-distance check below.
            startPos = boss.position();
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.4f, 0.9f);
        }

        if (punchAt < 0) {
            setState(BlackAttackState.EXECUTE);
            int r = t - rushStart;
            boss.faceToward(boss.position().add(dir));
            // Only the horizontal velocity is replaced, and it is set again on every rush tick;
            // the vertical component is kept as it is.
            boss.setDeltaMovement(dir.x * RUSH_SPEED, boss.getDeltaMovement().y,
                    dir.z * RUSH_SPEED);
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    boss.getX(), boss.getY() + 0.2, boss.getZ(),
                    2, 0.2, 0.05, 0.2, 0.01);

            // Стоп: игрок вплотную, время рывка вышло, пройдена дистанция
            // или босс упёрся в стену.
            boolean close = false;
            for (LivingEntity p : players) {
                // The target point uses the player's own Y, so the squared distance is horizontal
                // only, and height is checked separately. For example, a player 2 blocks away
                // gives 4 < 4.84, which stops the rush.
                if (Math.abs(p.getY() - boss.getY()) < 2.5
                        && p.distanceToSqr(boss.getX(), p.getY(), boss.getZ()) < STOP_RANGE * STOP_RANGE) {
                    close = true;
                    break;
                }
            }
            double traveled = boss.position().subtract(startPos).horizontalDistance();
            // r starts at 0, so r = 15 stops the rush after at most 16 rush ticks. Collision is
            // ignored while r ≤ 2.
            if (close || r >= RUSH_MAX || traveled >= MAX_DISTANCE
                    || (r > 2 && boss.horizontalCollision)) {
                // Once set, the rush block is skipped on every later tick.
                punchAt = t + PUNCH_DELAY;
                warp(5, 27);
                boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
            }
            return false;
        }

        // Фаза 3 — замер и удар.
        if (t < punchAt) {
            setState(BlackAttackState.EXECUTE);
            boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
            LivingEntity nearest = nearestPlayer();
            if (nearest != null) {
                // Tracks the nearest player during the freeze; with no player it keeps the rush
                // direction.
                dir = horizontalDirTo(nearest.position());
            }
            boss.faceToward(boss.position().add(dir));
            return false;
        }

        if (t == punchAt) {
            boss.faceToward(boss.position().add(dir));
            // The fist point is used only for effects; the hit cone below is centred on the boss
            // position.
            Vec3 fist = boss.position().add(0, 1.3, 0).add(dir.scale(1.5));
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, SoundSource.HOSTILE, 2.0f, 0.7f);
            level.sendParticles(ParticleTypes.CRIT, fist.x, fist.y, fist.z, 14, 0.3, 0.3, 0.3, 0.25);
            level.sendParticles(ParticleTypes.EXPLOSION, fist.x, fist.y, fist.z, 1, 0, 0, 0, 0);

            // Damage happens only on the single tick t == punchAt.
            for (LivingEntity p : LunaHits.inCone(players, boss.position(), dir, PUNCH_RANGE, HALF_ANGLE)) {
                BlackHits.hurtAndStun(level, boss, p, 1.5f, boss.position(), 1.5, STUN_TICKS);
            }
        }

        setState(BlackAttackState.RECOVERY);
        // The punch tick also reaches this line. If the rush stops at t = 35, punchAt is 40 and
        // the attack ends at t = 64.
        return t >= punchAt + RECOVER;
    }
}
