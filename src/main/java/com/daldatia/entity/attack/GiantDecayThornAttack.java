/*
 * Runs a ranged boss attack as a timed state machine: a windup on the ground, a backward leap, a
 * mid-air hover that draws a particle aim line, one giant thorn fired at the target, a short still
 * pause, then a straight fall and a recovery. onTick gets time in the current state as elapsed()
 * minus stateStart, and enter() resets that along with the stage number, so each branch counts
 * from zero. It returns true only once the recover state has lasted RECOVER_TICKS. The aim line
 * and the shot use the same muzzle and aimDirection math, so the line drawn on the firing tick
 * matches the shot.
 */
package com.daldatia.entity.attack;

import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.projectile.GiantDecayThornProjectile;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class GiantDecayThornAttack extends DecayAttack {

    public static final int STAGE_LEAP = 4;
    public static final int STAGE_HOVER = 5;
    public static final int STAGE_FALL = 6;

    private static final double MIN_RANGE = 8.0;
    private static final double MAX_RANGE = 35.0;
    private static final int WINDUP_TICKS = 14;
    private static final double LIFT_VY = 1.1;
    private static final double BACK_HORIZONTAL = 0.12;
    private static final int LEAP_MIN_TICKS = 6;
    private static final int LEAP_MAX_TICKS = 30;
    private static final int HOVER_TICKS = 14;
    private static final int TELEGRAPH_START_TICK = 4;
    private static final float EXPECTED_RISE_TICKS = 11.0f;
    private static final float EXPECTED_FALL_TICKS = 9.0f;
    private static final int FOLLOW_TICKS = 4;
    private static final float HOLD_AT = 27.7f;
    private static final int FALL_MAX_TICKS = 50;
    private static final int RECOVER_TICKS = 20;
    private static final float THORN_SPEED = 1.0f;
    private static final double TELEGRAPH_LENGTH = 26.0;

    /**
     * Private state ids, kept apart from the stage numbers; windup, follow and recover pass the
     * literal stages 1, 2 and 3.
     */
    private static final int STATE_WINDUP = 0;
    private static final int STATE_LIFT = 1;
    private static final int STATE_HOVER = 2;
    private static final int STATE_FOLLOW = 3;
    private static final int STATE_FALL = 4;
    private static final int STATE_RECOVER = 5;

    private int state;
    /**
     * Value of elapsed() at the moment the current state was entered.
     */
    private int stateStart;

    public GiantDecayThornAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.GIANT_DECAY_THORN);
    }

    /**
     * The boss must be grounded, see the target, and be 8 to 35 blocks away inclusive, so a target
     * at 7.9 is refused.
     */
    @Override
    public boolean canStart(LivingEntity target) {
        double distance = boss.distanceTo(target);
        return boss.onGround()
                && distance >= MIN_RANGE
                && distance <= MAX_RANGE
                && boss.hasLineOfSight(target);
    }

    @Override
    protected void onStart(LivingEntity target) {
        enter(STATE_WINDUP, 1);
        boss.getNavigation().stop();
        play(DecayAnim.LEAP_BIG_THORN, WINDUP_TICKS, 8.0f);
    }

    private void enter(int newState, int stage) {
        state = newState;
        stateStart = elapsed();
        setStage(stage);
    }

    /**
     * Returns the horizontal unit vector toward the target; within about 0.01 blocks horizontally
     * it returns zero instead of normalizing a near-zero vector, and the leap then goes straight
     * up.
     */
    private Vec3 flatToward(LivingEntity target) {
        Vec3 flat = new Vec3(target.getX() - boss.getX(), 0.0, target.getZ() - boss.getZ());
        return flat.lengthSqr() < 1.0e-4 ? Vec3.ZERO : flat.normalize();
    }

    /**
     * Spawn point 1.2 blocks toward the target at 90% of the boss height; with a zero flat vector
     * it sits straight above the boss.
     */
    private Vec3 muzzle(LivingEntity target) {
        Vec3 flat = flatToward(target);
        return new Vec3(boss.getX() + flat.x * 1.2,
                boss.getY() + boss.getBbHeight() * 0.9,
                boss.getZ() + flat.z * 1.2);
    }

    private Vec3 aimDirection(LivingEntity target) {
        return target.getBoundingBox().getCenter().subtract(muzzle(target)).normalize();
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inState = elapsed() - stateStart;
        switch (state) {
            case STATE_WINDUP -> {
                boss.getNavigation().stop();
                boss.getLookControl().setLookAt(target, 60.0f, 60.0f);
                if (inState >= WINDUP_TICKS) {
                    // Reversing the flat direction gives a slight backward drift of 0.12 per tick
                    // against a strong 1.1 upward push.
                    Vec3 away = flatToward(target).scale(-1.0);
                    boss.setDeltaMovement(away.x * BACK_HORIZONTAL, LIFT_VY, away.z * BACK_HORIZONTAL);
                    boss.hasImpulse = true;
                    boss.playSound(ModSounds.DECAY_ROAR.get(), 2.5f, 1.1f);
                    enter(STATE_LIFT, STAGE_LEAP);
                    warp(EXPECTED_RISE_TICKS, 16.0f);
                }
            }
            case STATE_LIFT -> {
                boss.getLookControl().setLookAt(target, 60.0f, 60.0f);
                if (animTime() > 15.8f) {
                    holdAt(15.8f);
                }
                // The apex test cannot pass before 6 ticks of rise, and LEAP_MAX_TICKS ends the
                // lift at 30 ticks even if vertical speed never drops to 0.05.
                boolean apex = inState >= LEAP_MIN_TICKS && boss.getDeltaMovement().y <= 0.05;
                if (apex || inState >= LEAP_MAX_TICKS) {
                    enter(STATE_HOVER, STAGE_HOVER);
                    warp(10.0f, 17.0f, 14.0f, 19.6f);
                }
            }
            case STATE_HOVER -> {
                // Zeroing motion every tick keeps the boss suspended, and clearing fallDistance
                // drops the fall accumulated during the rise.
                boss.setDeltaMovement(Vec3.ZERO);
                boss.fallDistance = 0.0f;
                boss.getLookControl().setLookAt(target, 90.0f, 90.0f);
                chargeEffects(inState, target);
                // chargeEffects runs first, so on tick 14 (even and at least 4) the aim line is
                // drawn in the same tick the thorn fires.
                if (inState >= HOVER_TICKS) {
                    fire(target);
                    enter(STATE_FOLLOW, 2);
                    warp(13.0f, 28.0f);
                }
            }
            case STATE_FOLLOW -> {
                boss.setDeltaMovement(Vec3.ZERO);
                if (inState >= FOLLOW_TICKS) {
                    enter(STATE_FALL, STAGE_FALL);
                }
            }
            case STATE_FALL -> {
                // Only vertical motion is kept, so the boss drops straight down.
                Vec3 motion = boss.getDeltaMovement();
                boss.setDeltaMovement(0.0, motion.y, 0.0);
                if (animTime() > HOLD_AT) {
                    holdAt(HOLD_AT);
                }
                // Landing counts only from tick 3 of the fall; FALL_MAX_TICKS ends it after 50
                // ticks even if the boss never lands.
                if ((inState >= 3 && boss.onGround()) || inState >= FALL_MAX_TICKS) {
                    enter(STATE_RECOVER, 3);
                    warp(1f, 28.0f);
                }
            }
            // Reached only by STATE_RECOVER, the sole state not matched above.
            default -> {
                if (inState >= RECOVER_TICKS) {
                    return true;
                }
            }
        }
        return false;
    }

    private void chargeEffects(int inState, LivingEntity target) {
        // Particles are sent only from the server level; on any other level the method does
        // nothing.
        if (!(boss.level() instanceof ServerLevel level)) {
            return;
        }
        Vec3 core = new Vec3(boss.getX(), boss.getY() + boss.getBbHeight() + 0.8, boss.getZ());
        // The spore ring widens by 0.04 per hover tick, from 0.6 at tick 0 to 1.16 at tick 14, and
        // each spore also gets random vertical jitter of up to half the radius.
        double radius = 0.6 + inState * 0.04;
        for (int i = 0; i < 6; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2.0;
            level.sendParticles(ModParticles.DECAY_SPORE.get(),
                    core.x + Math.cos(angle) * radius,
                    core.y + (level.random.nextDouble() - 0.5) * radius,
                    core.z + Math.sin(angle) * radius,
                    1, 0, 0, 0, 0);
        }
        level.sendParticles(ParticleTypes.END_ROD, core.x, core.y, core.z, 1, 0.1, 0.1, 0.1, 0.01);
        // Aim line toward the target, drawn every other tick once the charge is under way
        if (inState >= TELEGRAPH_START_TICK && inState % 2 == 0) {
            Vec3 origin = muzzle(target);
            Vec3 dir = aimDirection(target);
            // Points run from 2 to 26 blocks in 1.5 steps: 2, 3.5 … 26, which is 17 particles.
            for (double d = 2.0; d <= TELEGRAPH_LENGTH; d += 1.5) {
                Vec3 p = origin.add(dir.scale(d));
                level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    private void fire(LivingEntity target) {
        GiantDecayThornProjectile.shootGiant(boss, muzzle(target), aimDirection(target), THORN_SPEED);
        boss.playSound(ModSounds.APOCALYPSE_CHARGE.get(), 3.0f, 1.2f);
    }
}
