/*
 * Runs one claw swipe as three timed states. The boss stands and faces the target for 14 ticks,
 * strikes once as the windup ends, then holds 4 ticks and recovers 15 before onTick reports
 * completion. The strike damages every entity DecayTargeting returns in a cone and applies decay
 * that grows with the boss phase.
 */
package com.daldatia.entity.attack;

import com.daldatia.effect.DecayEffect;
import com.daldatia.entity.DecayTargeting;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.registry.ModParticles;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * A single short-range claw swipe. The boss stands still and tracks the target
 * during the windup, then strikes everything in a cone in front of it.
 */
public class ClawAttack extends DecayAttack {

    /**
     * Also the start range: canStart requires the target within this distance.
     */
    public static final double REACH = 5.0;
    private static final double HALF_ARC_DEGREES = 50.0;

    private static final int WINDUP_TICKS = 14;
    private static final int FOLLOW_TICKS = 4;     // brief settle after a swipe lands
    private static final int RECOVER_TICKS = 15;
    private static final float DAMAGE = 14f;
    private static final double KNOCKBACK = 0.8;
    private static final int DECAY_DURATION_TICKS = 160;
    private static final int STATE_WINDUP = 0, STATE_FOLLOW = 1, STATE_RECOVER = 2;

    private int state;
    private int stateStart;

    public ClawAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.CLAW);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        return boss.distanceTo(target) <= REACH && boss.hasLineOfSight(target);
    }

    @Override
    protected void onStart(LivingEntity target) {
        state = STATE_WINDUP;
        stateStart = elapsed();
        boss.getNavigation().stop();
        setStage(STAGE_WINDUP);
        // The anchor maps 14 elapsed ticks onto animation tick 9, so the windup plays at about
        // 0.64 speed. After that the animation runs at normal speed.
        play(DecayAnim.CLAW_SWIPE, WINDUP_TICKS, WINDUP_TICKS - 5f);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int now = elapsed();
        int inState = now - stateStart;
        if (state == STATE_WINDUP) {
            // The two 60-degree values cap how far the head may turn per tick while it tracks the
            // target.
            boss.getLookControl().setLookAt(target, 60f, 60f);
            if (inState >= WINDUP_TICKS) {
                strike(target);
                state = STATE_FOLLOW;
                stateStart = now;
                setStage(STAGE_STRIKE);
            }
        } else if (state == STATE_FOLLOW) {
            if (inState >= FOLLOW_TICKS) {
                state = STATE_RECOVER;
                stateStart = now;
                setStage(STAGE_RECOVER);
            }
        } else if (inState >= RECOVER_TICKS) {
            return true;
        }
        return false;
    }

    private void strike(LivingEntity target) {
        // Horizontal direction to the target, with the boss's flattened look direction as fallback
        // when the target is almost straight above or below.
        Vec3 dir = new Vec3(target.getX() - boss.getX(), 0.0, target.getZ() - boss.getZ());
        if (dir.lengthSqr() < 1.0e-4) dir = boss.getLookAngle().multiply(1, 0, 1);
        dir = dir.normalize();

        // A target beyond 3 blocks gets a small 0.3 lunge toward it, keeping the vertical
        // velocity.
        if (boss.distanceTo(target) > 3.0) {
            Vec3 v = boss.getDeltaMovement();
            boss.setDeltaMovement(dir.x * 0.3, v.y, dir.z * 0.3);
        }

        boss.swing(InteractionHand.OFF_HAND);
        boss.playSound(SoundEvents.RAVAGER_ATTACK, 2.0f, 0.7f);

        // Phase ordinal 0 gives amplifier 1; it caps at 4 from ordinal 3 onward.
        int decayAmplifier = Math.min(4, boss.getPhase().ordinal() + 1);
        // Cone of 5 blocks reach with 50 degrees on each side of dir.
        var victims = DecayTargeting.findInCone(
                boss, target, dir, REACH, HALF_ARC_DEGREES, 1.5);
        for (LivingEntity e : victims) {
            if (e.hurt(boss.damageSources().mobAttack(boss), DAMAGE)) {
                // knockback pushes away from the vector it is given, so the victim-to-boss vector
                // throws the victim away from the boss.
                e.knockback(KNOCKBACK, boss.getX() - e.getX(), boss.getZ() - e.getZ());
                e.hurtMarked = true;
                DecayEffect.apply(e, decayAmplifier, DECAY_DURATION_TICKS);
            }
        }

        if (boss.level() instanceof ServerLevel level) clawMarks(level, dir);
    }

    /** Three parallel slash streaks in front of the boss. */
    private void clawMarks(ServerLevel level, Vec3 dir) {
        // base is the direction's angle in the horizontal plane; cos and sin of angles around it
        // put points on an arc.
        double base = Math.atan2(dir.z, dir.x);
        // Three rows at 1.4, 2.0 and 2.6 blocks above the feet, each with 9 particles from 40
        // degrees left to 40 degrees right, 3.5 blocks out.
        for (int row = -1; row <= 1; row++) {
            double y = boss.getY() + 2.0 + row * 0.6;
            for (int i = -4; i <= 4; i++) {
                double a = base + Math.toRadians(i * 10.0);
                double r = 3.5;
                level.sendParticles(ModParticles.DECAY_SPORE.get(),
                        boss.getX() + Math.cos(a) * r,
                        y,
                        boss.getZ() + Math.sin(a) * r,
                        1, 0.02, 0.02, 0.02, 0.0);
            }
            // One sweep particle per row, 3 blocks straight ahead.
            level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                    boss.getX() + dir.x * 3.0,
                    y,
                    boss.getZ() + dir.z * 3.0,
                    1, 0, 0, 0, 0);
        }
    }
}
