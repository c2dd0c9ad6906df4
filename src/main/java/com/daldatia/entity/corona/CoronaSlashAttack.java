/*
 * Runs a melee slash as a four-step phase machine: the boss chases the target, winds up once it is
 * close, deals one cone-shaped sweep, then recovers before reporting that it is done. Each tick
 * onTick measures the time spent in the current phase from phaseStart, and enter() resets that
 * clock whenever the phase changes. keepMoving runs in every phase, so the boss keeps tracking the
 * target throughout. A chase that runs out of time skips the strike and goes straight to a shorter
 * recovery.
 */
package com.daldatia.entity.corona;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.CoronaEntity;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Slash attack registered under the SLASH type; canStart and getWeightMultiplier gate and weight
 * it, and onStart/onTick drive the phases.
 */
public class CoronaSlashAttack extends CoronaAttack {
    private static final double START_MAX_DISTANCE = 14.0D;
    private static final double APPROACH_SPEED = 1.35D;
    /**
     * Horizontal reaches are measured centre to centre and then widened by half the victim's
     * width, so a 0.6-wide player is triggered at 3.2 and struck at 3.6.
     */
    private static final double TRIGGER_REACH = 2.9D;
    private static final double STRIKE_REACH = 3.3D;
    /**
     * The cone spans 150 degrees in total; cos(75°) ≈ 0.259 is the least dot product a victim
     * direction may have.
     */
    private static final double HALF_ANGLE_DEGREES = 75.0D;
    private static final double VERTICAL_REACH = 2.2D;
    private static final float DAMAGE_MULTIPLIER = 1.0F;
    private static final double KNOCKBACK = 0.45D;

    private static final int APPROACH_TIMEOUT_TICKS = 45;
    private static final int WINDUP_TICKS = 6;
    private static final int STRIKE_STATE_TICKS = 4;
    private static final int RECOVERY_TICKS = 8;
    private static final int MISS_RECOVERY_TICKS = 4;
    /**
     * With a path request at most every 3 ticks, a moving target is followed without asking for a
     * new path on every tick.
     */
    private static final int REPATH_INTERVAL_TICKS = 3;

    private static final int PHASE_APPROACH = 0;
    private static final int PHASE_WINDUP = 1;
    private static final int PHASE_STRIKE = 2;
    private static final int PHASE_RECOVERY = 3;

    /**
     * phase holds one of the PHASE_ constants; phaseStart is the elapsed() value when that phase
     * began.
     */
    private int phase;
    private int phaseStart;
    /**
     * Chosen at the moment recovery is entered: 8 after a strike, 4 after a timed-out chase.
     */
    private int recoveryTicks;
    /**
     * Holds a boss.tickCount value; setting it to 0 in onStart makes the first keepMoving call
     * request a path at once.
     */
    private int repathAtTick;

    public CoronaSlashAttack(CoronaEntity boss) {
        super(boss, CoronaAttackType.SLASH);
    }

    @Override
    public boolean canStart(LivingEntity target, CoronaAttackContext context) {
        return context.distance() <= START_MAX_DISTANCE;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, CoronaAttackContext context) {
        double distance = context.distance();
        // Mid range is preferred: at distance 6 a fleeing target gives 1.4 × 1.3 = 1.82, while at
        // 3 a target standing still gives 0.9.
        float distanceFactor = distance < 4.0D ? 0.9F : distance <= 10.0D ? 1.4F : 0.8F;
        return distanceFactor * (context.targetFleeing() ? 1.3F : 1.0F);
    }

    @Override
    protected void onStart(LivingEntity target) {
        repathAtTick = 0;
        enter(PHASE_APPROACH, CoronaAttackState.CHASE);
    }

    private void enter(int newPhase, CoronaAttackState state) {
        phase = newPhase;
        // Stamping the start time here restarts the phase timer, so the next tick's inPhase counts
        // from 0.
        phaseStart = elapsed();
        setState(state);
    }

    private boolean inReach(LivingEntity target, double reach) {
        double dx = target.getX() - boss.getX();
        double dz = target.getZ() - boss.getZ();
        double dy = Math.abs(target.getY() - boss.getY());
        // Uses a cylinder, not a sphere: a target 2.5 blocks above the boss is out of reach even
        // when it is directly overhead.
        return Math.sqrt(dx * dx + dz * dz) <= reach + target.getBbWidth() * 0.5D && dy <= VERTICAL_REACH;
    }

    private void keepMoving(LivingEntity target, double speed) {
        boss.getLookControl().setLookAt(target, 60.0F, 60.0F);
        // Inside 1.6 blocks the boss stops pathing so it does not push into the target, but it
        // keeps looking at it.
        if (boss.distanceTo(target) < 1.6D) {
            boss.getNavigation().stop();
            return;
        }
        if (boss.tickCount >= repathAtTick) {
            repathAtTick = boss.tickCount + REPATH_INTERVAL_TICKS;
            boss.getNavigation().moveTo(target, speed);
        }
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        // Measured before any phase change, so a phase entered on this tick is first checked
        // against its own timer on the next tick.
        int inPhase = elapsed() - phaseStart;
        if (!(boss.level() instanceof ServerLevel level)) {
            // Away from a server level there is nothing to damage, so the attack reports
            // completion at once.
            return true;
        }
        switch (phase) {
            case PHASE_APPROACH -> {
                keepMoving(target, APPROACH_SPEED);
                if (inReach(target, TRIGGER_REACH)) {
                    // Windup begins only when the target is within trigger reach, which is shorter
                    // than strike reach, leaving 0.4 blocks of slack for movement during the 6
                    // windup ticks.
                    play(CoronaAnim.ATTACK, WINDUP_TICKS, WINDUP_TICKS + 1);
                    enter(PHASE_WINDUP, CoronaAttackState.ATTACK_PREPARE);
                } else if (inPhase >= APPROACH_TIMEOUT_TICKS) {
                    recoveryTicks = MISS_RECOVERY_TICKS;
                    enter(PHASE_RECOVERY, CoronaAttackState.ATTACK_RECOVERY);
                }
            }
            case PHASE_WINDUP -> {
                keepMoving(target, 1.0D);
                if (inPhase >= WINDUP_TICKS) {
                    // The strike is applied once, on the tick the windup ends; the strike phase
                    // that follows only holds the active state for 4 ticks.
                    strike(level, target);
                    enter(PHASE_STRIKE, CoronaAttackState.ATTACK_ACTIVE);
                }
            }
            case PHASE_STRIKE -> {
                keepMoving(target, 1.0D);
                if (inPhase >= STRIKE_STATE_TICKS) {
                    recoveryTicks = RECOVERY_TICKS;
                    enter(PHASE_RECOVERY, CoronaAttackState.ATTACK_RECOVERY);
                }
            }
            // Recovery: the attack is done once recoveryTicks have passed. From the trigger that
            // makes about 6 + 4 + 8 ticks.
            default -> {
                keepMoving(target, 1.0D);
                if (inPhase >= recoveryTicks) {
                    return true;
                }
            }
        }
        return false;
    }

    private void strike(ServerLevel level, LivingEntity mainTarget) {
        Vec3 facing = new Vec3(mainTarget.getX() - boss.getX(), 0.0D, mainTarget.getZ() - boss.getZ());
        // If the target stands on the boss's centre, the flattened look vector is used instead,
        // and +Z is used when that is also near zero.
        facing = facing.lengthSqr() < 1.0E-4D ? boss.getLookAngle().multiply(1.0D, 0.0D, 1.0D) : facing;
        facing = facing.lengthSqr() < 1.0E-4D ? new Vec3(0.0D, 0.0D, 1.0D) : facing.normalize();

        double cosHalf = Math.cos(Math.toRadians(HALF_ANGLE_DEGREES));
        float damage = boss.getAttackDamage() * DAMAGE_MULTIPLIER;
        // The 7.5-block query only gathers candidates; the reach, height and cone checks below
        // decide who is hit.
        for (LivingEntity player : BossMobTargeting.playersAndMobs(level, boss, 7.5D)) {
            if (!CoronaEntity.isValidTarget(player)) {
                continue;
            }
            double dx = player.getX() - boss.getX();
            double dz = player.getZ() - boss.getZ();
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance > STRIKE_REACH + player.getBbWidth() * 0.5D || Math.abs(player.getY() - boss.getY()) > VERTICAL_REACH) {
                continue;
            }
            // Victims within 0.5 blocks skip the cone test. Example facing +X: a victim at dx=2,
            // dz=2 has distance 2.83 and cosine 2/2.83 ≈ 0.71, which is at least 0.259, so it is
            // hit.
            if (distance > 0.5D && ((dx * facing.x + dz * facing.z) / distance) < cosHalf) {
                continue;
            }
            boolean hurt = player.hurt(level.damageSources().mobAttack(boss), damage);
            if (hurt) {
                // Knockback needs a direction, so a victim at the exact centre falls back to the
                // facing vector. The push is away from the boss.
                double nx = distance > 1.0E-3D ? dx / distance : facing.x;
                double nz = distance > 1.0E-3D ? dz / distance : facing.z;
                player.knockback(KNOCKBACK, -nx, -nz);
                // hurtMarked makes the server send the new velocity to the client.
                player.hurtMarked = true;
            }
        }

        // Effects are placed 1.8 blocks in front of the boss at about chest height, and they play
        // even when nobody is hit.
        Vec3 front = new Vec3(boss.getX() + facing.x * 1.8D, boss.getY() + 1.3D, boss.getZ() + facing.z * 1.8D);
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, front.x, front.y, front.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.sendParticles(ParticleTypes.CRIT, front.x, front.y, front.z, 6, 0.5D, 0.3D, 0.5D, 0.1D);
        boss.playSound(ModSounds.CORONA_ATTACK.get(), 1.4F, 1.1F);
    }
}
