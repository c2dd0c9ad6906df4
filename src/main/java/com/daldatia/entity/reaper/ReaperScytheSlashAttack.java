package com.daldatia.entity.reaper;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Scythe slash: close-range melee.
 *
 * The boss chases the target first; once it is within ~3.4 blocks it winds
 * up and sweeps the scythe in front of itself, damaging only valid targets
 * inside the front arc.
 *
 * State flow: CHASE -> ATTACK_PREPARE -> ATTACK_ACTIVE -> ATTACK_RECOVERY.
 * - Approach timeout: if the target is not reached in time, the attack
 *   goes straight to a short recovery.
 * - The hit is a single pass over the front arc, facing the target at
 *   the moment of the strike.
 * - Recovery: a few ticks before the attack ends.
 */
public class ReaperScytheSlashAttack extends ReaperAttack {
    /** Maximum distance at which the attack may start. */
    private static final double START_MAX_DISTANCE = 14.0;
    /** Navigation speed while closing in. */
    private static final double APPROACH_SPEED = 1.15;
    /** Horizontal reach at which the windup begins. */
    private static final double TRIGGER_REACH = 3.4;
    /** Reach of the strike itself; a little larger than TRIGGER_REACH. */
    private static final double STRIKE_REACH = 3.8;
    /** Front arc: targets within ±80 degrees of facing. */
    private static final double HALF_ANGLE_DEGREES = 80.0;
    private static final double VERTICAL_REACH = 2.4;

    private static final float DAMAGE_MULTIPLIER = 1.0f;
    private static final double KNOCKBACK = 0.5;

    private static final int APPROACH_TIMEOUT_TICKS = 60;
    private static final int WINDUP_TICKS = 12;
    /** Ticks the boss stands still after the strike fires. */
    private static final int STRIKE_STATE_TICKS = 6;
    private static final int RECOVERY_TICKS = 12;
    private static final int MISS_RECOVERY_TICKS = 6;
    private static final int REPATH_INTERVAL_TICKS = 4;
    /** Hit tick passed to the ATTACK animation. */
    private static final int ATTACK_ANIM_HIT_TICK = WINDUP_TICKS + 2;

    private static final int PHASE_APPROACH = 0;
    private static final int PHASE_WINDUP = 1;
    private static final int PHASE_STRIKE = 2;
    private static final int PHASE_RECOVERY = 3;

    private int phase;
    private int phaseStart;
    private int recoveryTicks;
    private int repathAtTick;

    public ReaperScytheSlashAttack(JoyfulReaperEntity boss) {
        super(boss, ReaperAttackType.SCYTHE_SLASH);
    }

    @Override
    public boolean canStart(LivingEntity target, ReaperAttackContext context) {
        // The attack can start anywhere within 14 blocks. The approach phase closes the gap.
        return context.distance() <= START_MAX_DISTANCE;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, ReaperAttackContext context) {
        float distanceMultiplier;
        double distance = context.distance();
        // Example: a fleeing target at 6 blocks gives 1.4 * 1.3 = 1.82.
        if (distance < 3.0) {
            distanceMultiplier = 1.0f;   // almost in reach
        } else if (distance <= 10.0) {
            distanceMultiplier = 1.4f;   // melee band
        } else {
            distanceMultiplier = 0.8f;   // far — still reachable, but rare
        }

        // Fleeing target: close the distance fast.
        float mobilityMultiplier = context.targetFleeing() ? 1.3f : 1.0f;
        return distanceMultiplier * mobilityMultiplier;
    }

    @Override
    protected void onStart(LivingEntity target) {
        // Zero makes the first approach tick path to the target at once.
        repathAtTick = 0;
        enter(PHASE_APPROACH, ReaperState.CHASE);
    }

    private void enter(int newPhase, ReaperState state) {
        phase = newPhase;
        phaseStart = elapsed();
        setState(state);
    }

    private boolean inReach(LivingEntity target, double reach) {
        double dx = target.getX() - boss.getX();
        double dz = target.getZ() - boss.getZ();
        double dy = Math.abs(target.getY() - boss.getY());
        // Horizontal reach includes half the target's width. A 0.6-wide target triggers the windup
        // at 3.7 blocks, and only if it is within 2.4 blocks vertically.
        return Math.sqrt(dx * dx + dz * dz) <= reach + target.getBbWidth() * 0.5
                && dy <= VERTICAL_REACH;
    }

    /** Keeps the body chasing the target and repaths on a throttled cadence. */
    private void keepMoving(LivingEntity target, double speed) {
        boss.getLookControl().setLookAt(target, 60.0f, 60.0f);
        // Close in, the boss stops instead of pushing into the target. Otherwise it repaths every
        // 4 ticks rather than every tick.
        if (boss.distanceTo(target) < 1.8) {
            boss.getNavigation().stop();
        } else if (boss.tickCount >= repathAtTick) {
            repathAtTick = boss.tickCount + REPATH_INTERVAL_TICKS;
            boss.getNavigation().moveTo(target, speed);
        }
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inPhase = elapsed() - phaseStart;
        if (boss.level() instanceof ServerLevel level) {
            switch (phase) {
                case PHASE_APPROACH -> {
                    keepMoving(target, APPROACH_SPEED);
                    // Reach is checked before the timeout, so a target reached on tick 60 is still
                    // attacked.
                    if (inReach(target, TRIGGER_REACH)) {
                        enter(PHASE_WINDUP, ReaperState.ATTACK_PREPARE);
                        play(ReaperAnim.ATTACK, WINDUP_TICKS, ATTACK_ANIM_HIT_TICK);
                    } else if (inPhase >= APPROACH_TIMEOUT_TICKS) {
                        // A timed-out approach skips the strike and goes to a 6-tick recovery.
                        recoveryTicks = MISS_RECOVERY_TICKS;
                        enter(PHASE_RECOVERY, ReaperState.ATTACK_RECOVERY);
                    }
                }
                case PHASE_WINDUP -> {
                    // The boss keeps following during the windup so the target is likely still in
                    // reach. Facing is taken only when the strike fires.
                    keepMoving(target, 0.9);
                    if (inPhase >= WINDUP_TICKS) {
                        // The hit lands on windup tick 12, before the phase changes.
                        strike(level, target);
                        enter(PHASE_STRIKE, ReaperState.ATTACK_ACTIVE);
                    }
                }
                case PHASE_STRIKE -> {
                    boss.getNavigation().stop();
                    if (inPhase >= STRIKE_STATE_TICKS) {
                        recoveryTicks = RECOVERY_TICKS;
                        enter(PHASE_RECOVERY, ReaperState.ATTACK_RECOVERY);
                    }
                }
                default -> { // PHASE_RECOVERY
                    keepMoving(target, 0.9); // keep following at reduced speed
                    // Recovery lasts 12 ticks after a strike, so 18 ticks in all after the hit, or
                    // 6 after a timed-out approach.
                    if (inPhase >= recoveryTicks) {
                        return true;
                    }
                }
            }
        } else {
            return true; // ends immediately off the server
        }
        return false;
    }

    /** Emulates the slash: one hit pass over the front arc. */
    private void strike(ServerLevel level, LivingEntity mainTarget) {
        Vec3 facing = new Vec3(mainTarget.getX() - boss.getX(), 0.0, mainTarget.getZ() - boss.getZ());
        // If the target is on top of the boss, the flat look direction is used, then +Z, so
        // normalize() never gets a zero vector.
        facing = facing.lengthSqr() < 1.0e-4 ? boss.getLookAngle().multiply(1.0, 0.0, 1.0) : facing;
        facing = facing.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : facing.normalize();
        double cosHalf = Math.cos(Math.toRadians(HALF_ANGLE_DEGREES));
        float damage = boss.getAttackDamage() * DAMAGE_MULTIPLIER;

        // The 8.2-block query is wider than the strike reach. The distance check below decides
        // what is hit.
        for (LivingEntity player : BossMobTargeting.playersAndMobs(level, boss, 8.2)) {
            if (!JoyfulReaperEntity.isValidTarget(player)) {
                continue;
            }
            double dx = player.getX() - boss.getX();
            double dz = player.getZ() - boss.getZ();
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance > STRIKE_REACH + player.getBbWidth() * 0.5
                    || Math.abs(player.getY() - boss.getY()) > VERTICAL_REACH) {
                continue;
            }
            // Anything within 0.5 blocks is hit at any angle, which also avoids dividing by a
            // near-zero distance.
            if (distance > 0.5 && (dx * facing.x + dz * facing.z) / distance < cosHalf) {
                continue; // outside the half-angle
            }
            // Invulnerability is not reset here. A victim still invulnerable from a recent hit may
            // take no damage and then gets no knockback.
            if (player.hurt(level.damageSources().mobAttack(boss), damage)) {
                double nx = distance > 0.001 ? dx / distance : facing.x;
                double nz = distance > 0.001 ? dz / distance : facing.z;
                player.knockback(KNOCKBACK, -nx, -nz);
                player.hurtMarked = true;
            }
        }

        // Swing trail along the arc in front of the boss.
        double baseAngle = Math.atan2(facing.z, facing.x);
        // Nine points 20° apart span ±80°, matching the hit arc.
        for (int i = -4; i <= 4; i++) {
            double angle = baseAngle + Math.toRadians(i * 20.0);
            double px = boss.getX() + Math.cos(angle) * 2.8;
            double pz = boss.getZ() + Math.sin(angle) * 2.8;
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, px, boss.getY() + 1.2, pz,
                    1, 0.05, 0.05, 0.05, 0.01);
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, px, boss.getY() + 1.2, pz,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        boss.playSound(ModSounds.REAPER_SLASH.get(), 1.5f, 0.8f);
    }
}
