/*
 * Runs a ticked state machine for a guard-and-counter move, in which each state is timed by
 * comparing elapsed() with stateStart. onTick moves from windup to guard, and then either to whiff
 * recovery or, after a parry, to dash, main-hand strike, off-hand strike, a gap and an end tail,
 * returning true to finish. onBossIncomingDamage cancels sourced hits during the guard, dash and
 * strike states. Only a hit taken during the guard itself stores counterTarget and switches to the
 * dash. counterSlash and the dash both chase that stored entity, and onStart and onStop clear it.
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
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Counter-guard: the boss raises a guard for a short window and cancels any
 * sourced hit taken while it holds. A living attacker parried within range is
 * dashed at and answered with two strikes — one from the main hand, one from
 * the off hand.
 */
public class ParryAttack extends DecayAttack {

    /**
     * Stage numbers passed to setStage as the move advances; the code also uses stage 1 for the
     * windup and stage 3 for the whiff and the end tail.
     */
    public static final int STAGE_PARRY_ACTIVE = 6;
    public static final int STAGE_COUNTER_DASH = 7;
    public static final int STAGE_COUNTER_SLASH_A = 8;
    public static final int STAGE_COUNTER_SLASH_B = 9;

    private static final double START_RANGE = 14.0;
    private static final int WINDUP_TICKS = 6;
    private static final int ACTIVE_TICKS = 30; // 1.5s of readied guard
    private static final int WHIFF_RECOVER_TICKS = 16;
    /** Attackers farther than this are parried but not countered. */
    private static final double MAX_COUNTER_DISTANCE = 24.0;
    private static final double DASH_SPEED = 1.3;
    private static final int DASH_MAX_TICKS = 10;
    private static final double DASH_STOP_DISTANCE = 3.2;
    private static final int SLASH_A_DELAY_TICKS = 4; // pause, then main-hand strike
    private static final int SLASH_GAP_TICKS = 6;     // matched off-hand finisher
    private static final int END_RECOVER_TICKS = 12;  // vulnerable tail

    private static final double COUNTER_REACH = 6.5;
    private static final double COUNTER_HALF_ARC_DEGREES = 60.0;
    private static final float COUNTER_DECAY_CHANCE = 0.60f;
    private static final int COUNTER_DECAY_DURATION_TICKS = 200;

    /**
     * STATE_SLASH_C is the pause after the off-hand strike, and STATE_END is handled by the
     * switch's default branch.
     */
    private static final int STATE_WINDUP = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_WHIFF = 2;
    private static final int STATE_DASH = 3;
    private static final int STATE_SLASH_A = 4;
    private static final int STATE_SLASH_B = 5;
    private static final int STATE_SLASH_C = 6;
    private static final int STATE_END = 7;

    private int state;
    /**
     * The elapsed() value when the current state was entered; onTick derives inState as now minus
     * this.
     */
    private int stateStart;
    /** Snapshotted at the parry; chased for the whole counter chain. */
    private LivingEntity counterTarget;

    public ParryAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.PARRY);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        return boss.onGround()
                && boss.distanceTo(target) <= START_RANGE
                && boss.hasLineOfSight(target);
    }

    @Override
    public float getWeightMultiplier(LivingEntity target) {
        // Favoured against a target using an item and right after the boss was hurt.
        float multiplier = 1.0f;
        // Bonuses add up, so a target using an item while the boss is hurt gives 1 + 2 + 1 = 4.
        if (target.isUsingItem()) multiplier += 2.0f;
        if (boss.hurtTime > 0) multiplier += 1.0f;
        return multiplier;
    }

    @Override
    protected void onStart(LivingEntity target) {
        state = STATE_WINDUP;
        stateStart = elapsed();
        // Cleared so that a target from an earlier run is never chased by this one.
        counterTarget = null;
        boss.getNavigation().stop();
        setStage(1);
        play(DecayAnim.COUNTER_GUARD);
    }

    @Override
    protected void onStop(boolean interrupted) {
        counterTarget = null;
    }

    /**
     * Resetting stateStart here restarts the inState count, so every timed branch measures from
     * its own entry.
     */
    private void enter(int newState, int stage) {
        state = newState;
        stateStart = elapsed();
        setStage(stage);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int now = elapsed();
        int inState = now - stateStart;
        switch (state) {
            case STATE_WINDUP -> {
                boss.getNavigation().stop();
                boss.getLookControl().setLookAt(target, 60f, 60f);
                if (inState >= WINDUP_TICKS) {
                    enter(STATE_ACTIVE, STAGE_PARRY_ACTIVE);
                    boss.playSound(SoundEvents.ENCHANTMENT_TABLE_USE, 2.0f, 0.6f);
                }
            }

            case STATE_ACTIVE -> {
                boss.getNavigation().stop();
                boss.getLookControl().setLookAt(target, 60f, 60f);
                // Redraws the guard disc on every fourth tick of the guard.
                if (inState % 4 == 0) guardDisc();
                if (inState >= ACTIVE_TICKS) {
                    // The guard ran out with no parry, so the attack ends through the whiff
                    // recovery instead of a counter.
                    enter(STATE_WHIFF, 3);
                }
            }

            // Hits are not parried in this state because onBossIncomingDamage ignores it.
            case STATE_WHIFF -> {
                if (inState >= WHIFF_RECOVER_TICKS) return true;
            }

            // Dash at the parried attacker until close enough or out of time, then strike.
            case STATE_DASH -> {
                if (counterTarget != null && counterTarget.isAlive()) {
                    double dx = counterTarget.getX() - boss.getX();
                    double dz = counterTarget.getZ() - boss.getZ();
                    double horizontal = Math.sqrt(dx * dx + dz * dz);
                    boss.getLookControl().setLookAt(counterTarget, 90f, 90f);
                    // Keeps dashing while farther than 3.2 blocks and under 10 ticks; horizontal
                    // is above 3.2 here, so the division is safe. For example, dx 6 and dz 8 give
                    // horizontal 10 and a velocity of (0.78, y, 1.04).
                    if (!(horizontal <= DASH_STOP_DISTANCE) && inState < DASH_MAX_TICKS) {
                        Vec3 motion = boss.getDeltaMovement();
                        boss.setDeltaMovement(dx / horizontal * DASH_SPEED, motion.y, dz / horizontal * DASH_SPEED);
                    } else {
                        enter(STATE_SLASH_A, STAGE_COUNTER_SLASH_A);
                        playFrom(DecayAnim.COUNTER_STRIKE, 2f, 4f, 6f, 10f, 12f);
                    }
                } else {
                    // A dead or missing counter target skips both strikes and goes straight to the
                    // recovery tail.
                    enter(STATE_END, 3); // target gone — wind down
                }
            }
            case STATE_SLASH_A -> {
                // Falls back to the AI's current target if no counter target is stored.
                boss.getLookControl().setLookAt(
                        counterTarget != null ? counterTarget : target, 90f, 90f);
                if (inState >= SLASH_A_DELAY_TICKS) {
                    counterSlash(false);
                    enter(STATE_SLASH_B, STAGE_COUNTER_SLASH_B);
                }
            }
            case STATE_SLASH_B -> {
                if (inState >= SLASH_GAP_TICKS) {
                    counterSlash(true); // the riposte's opposite stroke
                    enter(STATE_SLASH_C, STAGE_COUNTER_SLASH_B);
                }
            }
            case STATE_SLASH_C -> {
                // After the gap, the END tail of 12 ticks follows before the attack finishes.
                if (inState >= SLASH_GAP_TICKS) enter(STATE_END, 3);
            }
            default -> {
                if (inState >= END_RECOVER_TICKS) return true;
            }
        }
        return false;
    }

    @Override
    public void onBossIncomingDamage(LivingIncomingDamageEvent event) {
        // Windup, whiff and end take damage normally; only the guard, dash and strike states
        // parry.
        if (state != STATE_ACTIVE && state != STATE_DASH
                && state != STATE_SLASH_A && state != STATE_SLASH_B && state != STATE_SLASH_C) return;

        DamageSource source = event.getSource();
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return; // keep core rules (void, /kill)

        // Anything with a real source is a strike; environment hits (lava,
        // fire, falls) have no source and still go through.
        Entity cause = source.getEntity();
        if (cause == null && source.getDirectEntity() == null) return;

        // The hit is cancelled even when no counter follows, including hits taken while already
        // dashing or striking.
        event.setCanceled(true);
        parryEffects();

        // Only the guard state starts a counter, so later hits never change counterTarget. The
        // causing entity must be a living entity other than the boss, still alive and within 24
        // blocks.
        if (state == STATE_ACTIVE && cause instanceof LivingEntity attacker
                && attacker != boss && attacker.isAlive() && boss.distanceTo(attacker) <= MAX_COUNTER_DISTANCE) {
            counterTarget = attacker;
            enter(STATE_DASH, STAGE_COUNTER_DASH);
            play(DecayAnim.CLAW_DASH);
        }
    }

    /** Parry success cue: a shield clang plus a burst of hit particles at the guard. */
    private void parryEffects() {
        boss.playSound(SoundEvents.SHIELD_BLOCK, 2.5f, 0.7f);
        if (boss.level() instanceof ServerLevel sl) {
            Vec3 p = guardCenter();
            sl.sendParticles(ParticleTypes.FLASH, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            sl.sendParticles(ParticleTypes.CRIT, p.x, p.y, p.z, 30, 0.8, 0.8, 0.8, 0.4);
            sl.sendParticles(ParticleTypes.ENCHANTED_HIT, p.x, p.y, p.z, 20, 0.6, 0.6, 0.6, 0.3);
        }
    }

    // ─── guard ────────────────────────────────────────────────────────────

    /** Horizontal facing of the boss, falling back to +Z when looking straight up or down. */
    private Vec3 flatForward() {
        // Drops the vertical part of the look vector before normalizing. The fallback avoids
        // normalizing a near-zero vector.
        Vec3 f = boss.getLookAngle().multiply(1, 0, 1);
        if (f.lengthSqr() < 1.0e-4) f = new Vec3(0, 0, 1);
        return f.normalize();
    }

    /** The guard's point in space, ~2.2 blocks in front of the boss. */
    private Vec3 guardCenter() {
        Vec3 f = flatForward();
        // The guard sits 2.2 blocks ahead along the flat facing and 2.4 blocks up.
        return new Vec3(boss.getX() + f.x * 2.2, boss.getY() + 2.4, boss.getZ() + f.z * 2.2);
    }

    /** Particle disc in the guard's plane. */
    private void guardDisc() {
        if (!(boss.level() instanceof ServerLevel sl)) return;
        Vec3 c = guardCenter();
        Vec3 f = flatForward();
        // The facing turned 90° about the vertical axis, so the disc lies in the plane of right
        // and up and faces forward.
        Vec3 right = new Vec3(-f.z, 0, f.x);
        for (int i = 0; i < 12; i++) {
            // Places 12 points at 30° steps on a radius of 1.6. Spores are added at i = 0, 3, 6
            // and 9, which gives four per draw.
            double ang = i * (Math.PI / 6);
            double a = Math.cos(ang) * 1.6;
            double b = Math.sin(ang) * 1.6;
            double x = c.x + right.x * a;
            double y = c.y + b;
            double z = c.z + right.z * a;
            sl.sendParticles(ParticleTypes.END_ROD, x, y, z, 1, 0, 0, 0, 0);
            if (i % 3 == 0) {
                sl.sendParticles(ModParticles.DECAY_SPORE.get(), x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
            }
        }
    }

    private void counterSlash(boolean offHand) {
        if (counterTarget == null) return;
        Vec3 dir = new Vec3(counterTarget.getX() - boss.getX(), 0, counterTarget.getZ() - boss.getZ());
        // A target directly above or below the boss gives no horizontal direction, so the boss's
        // facing is used instead.
        dir = dir.lengthSqr() < 1.0e-4 ? flatForward() : dir.normalize();

        boss.swing(offHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        boss.playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 2.0f, 0.6f);

        // The boss phase's ordinal becomes the decay effect's amplifier.
        int amp = boss.getPhase().ordinal();
        for (LivingEntity hit : DecayTargeting.findInCone(boss, counterTarget, dir,
                COUNTER_REACH, COUNTER_HALF_ARC_DEGREES, 1.5)) {
            // Decay can only follow a hit that doHurtTarget reports as landed, and then applies
            // with a 60% chance for 200 ticks.
            if (boss.doHurtTarget(hit)) {
                if (boss.getRandom().nextFloat() < COUNTER_DECAY_CHANCE) {
                    DecayEffect.apply(hit, amp, COUNTER_DECAY_DURATION_TICKS);
                }
            }
        }

        // the frontal wave is the visual read for both strikes
        if (boss.level() instanceof ServerLevel sl) {
            // Nine spores fan from -48° to +48° around the strike direction, in 12° steps and 3.5
            // blocks out.
            double baseYaw = Math.atan2(dir.z, dir.x);
            for (int i = -4; i <= 4; i++) {
                double ang = baseYaw + Math.toRadians(i * 12);
                sl.sendParticles(ModParticles.DECAY_SPORE.get(),
                        boss.getX() + Math.cos(ang) * 3.5, boss.getY() + 1.8,
                        boss.getZ() + Math.sin(ang) * 3.5, 1, 0.05, 0.05, 0.05, 0.01);
            }
            sl.sendParticles(ParticleTypes.SWEEP_ATTACK, boss.getX() + dir.x * 3.0,
                    boss.getY() + 1.8, boss.getZ() + dir.z * 3.0, 1, 0, 0, 0, 0);
        }
    }
}
