package com.daldatia.entity.reaper;

import com.daldatia.effect.StunEffect;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * BONK: the Reaper walks up to its target and brings the scythe down on a ring
 * in front of itself.
 *
 *  - It closes distance itself ({@link ReaperState#CHASE}) until the target is in
 *    reach, then stops and winds up ({@link ReaperState#ATTACK_PREPARE}).
 *  - The hit is a wide ring around a forward centre point. The centre is locked
 *    partway through the windup, and a ring of particles paints the strike area
 *    so players can read and dodge it.
 *
 * If the target cannot be reached in time, the attack ends after a short recovery.
 */
public class ReaperBonkAttack extends ReaperAttack {

    // Approach (CHASE): the Reaper closes distance until it can reach the strike.
    private static final double START_MAX_DISTANCE  = 14.0;
    private static final double APPROACH_SPEED      = 1.15;
    private static final double TRIGGER_REACH       = 4.6;
    private static final double VERTICAL_REACH      = 2.4;
    private static final int    APPROACH_TIMEOUT_TICKS = 50;

    // Telegraph (ATTACK_PREPARE): fixed ground target, then the windup.
    private static final int    PREPARE_TICKS      = 20;
    /**
     * The centre locks at tick 12 of the 20-tick windup. That leaves 8 ticks in which the locked
     * ring shows where the hit will land.
     */
    private static final int    LOCK_AT_PREPARE_TICK = 12;

    /** Tick of the windup at which the hammer-out sound plays. */
    private static final int    HAMMER_OUT_SOUND_TICK    = 6;

    // Animation timing passed to the slam animation.
    private static final int    ANIM_HIT_TICK      = 20;
    /**
     * ANIM_HIT_TICK matches PREPARE_TICKS because the animation starts on the same tick as the
     * windup. Changing one without the other puts the visual hit out of step with the damage.
     */
    private static final int    ANIM_END           = 50;

    // Strike (ATTACK_ACTIVE): how long the active state is held after the hit.
    private static final int    STRIKE_STATE_TICKS = 6;

    // Recovery (ATTACK_RECOVERY): after a strike, or shorter after an approach timeout.
    private static final int    RECOVERY_TICKS      = 20;
    private static final int    MISS_RECOVERY_TICKS = 6;

    // Hitbox & reward — forgiving ring in front of the Reaper.
    private static final double CIRCLE_RADIUS   = 3.4;
    /**
     * The centre sits 2.4 ahead with a radius of 3.4, so the ring spans from 1.0 behind the Reaper
     * to 5.8 ahead. A target at TRIGGER_REACH (4.6) straight ahead at lock time is inside it.
     */
    private static final double CENTER_OFFSET   = 2.4;
    private static final float  DAMAGE_MULT     = 1.2f;
    private static final int    STUN_TICKS      = 60;
    private static final double KNOCKBACK       = 0.8;

    private static final int REPATH_INTERVAL_TICKS = 4;

    private static final int PHASE_APPROACH = 0;
    private static final int PHASE_PREPARE  = 1;
    private static final int PHASE_STRIKE   = 2;
    private static final int PHASE_RECOVERY = 3;

    private int phase;
    private int phaseStart;
    private int recoveryTicks;
    private int repathAtTick;
    private boolean locked;
    private Vec3 center = Vec3.ZERO;

    public ReaperBonkAttack(JoyfulReaperEntity boss) {
        super(boss, ReaperAttackType.BONK);
    }

    @Override
    public boolean canStart(LivingEntity target, ReaperAttackContext ctx) {
        return ctx.distance() <= START_MAX_DISTANCE;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, ReaperAttackContext ctx) {
        // A forgiving up-close strike: prefer when the target is in melee range.
        double distance = ctx.distance();
        // The weight is 1.6 within 6 blocks, 1.0 within 10 and 0.5 beyond. A fleeing target scales
        // it by 0.8, so a fleeing target 8 away gives 0.8.
        float closeness = distance <= 6.0 ? 1.6f : distance <= 10.0 ? 1.0f : 0.5f;
        return closeness * (ctx.targetFleeing() ? 0.8f : 1.0f);
    }

    @Override
    protected void onStart(LivingEntity target) {
        // A zero makes the first keepMoving call re-path at once. `locked` must be reset so a
        // reused instance does not strike at the previous centre.
        repathAtTick = 0;
        locked = false;
        enter(PHASE_APPROACH, ReaperState.CHASE);
    }

    /**
     * Moves into a new phase and applies both the phase bookkeeping and the
     * matching rendered state in one step, so the two can never drift apart.
     */
    private void enter(int newPhase, ReaperState state) {
        phase = newPhase;
        phaseStart = elapsed();
        setState(state);
    }

    private double flatDistance(LivingEntity target) {
        return Math.hypot(target.getX() - boss.getX(), target.getZ() - boss.getZ());
    }

    /** Keeps walking toward the target, re-pathing on a short cadence. */
    private void keepMoving(LivingEntity target, double speed) {
        boss.getLookControl().setLookAt(target, 60f, 60f);
        // This is a 3D distance, unlike the flat trigger check. Below 1.8 navigation stops but the
        // Reaper keeps facing the target.
        if (boss.distanceTo(target) < 1.8) {
            // Close enough; stop walking.
            boss.getNavigation().stop();
            return;
        }
        // moveTo is issued at most once per REPATH_INTERVAL_TICKS (4).
        if (boss.tickCount >= repathAtTick) {
            repathAtTick = boss.tickCount + REPATH_INTERVAL_TICKS;
            boss.getNavigation().moveTo(target, speed);
        }
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        // t is the number of ticks since the current phase was entered. After enter() it counts
        // from zero again on the next tick.
        int t = elapsed() - phaseStart;
        // Returning true ends the attack, as recovery does. No phase logic runs off the server.
        if (!(boss.level() instanceof ServerLevel level)) return true;

        switch (phase) {
            case PHASE_APPROACH -> {
                keepMoving(target, APPROACH_SPEED);
                if (flatDistance(target) <= TRIGGER_REACH
                        && Math.abs(target.getY() - boss.getY()) <= VERTICAL_REACH) {
                    // Close enough to swing — plant, and start the wind-up. The
                    // animation clock starts now, so the keyframe timings line up.
                    boss.getNavigation().stop();
                    enter(PHASE_PREPARE, ReaperState.ATTACK_PREPARE);
                    play(ReaperAnim.HAMMER_SLAM,
                            ANIM_HIT_TICK, ANIM_HIT_TICK,
                            ANIM_END - 4, ANIM_END);
                } else if (t >= APPROACH_TIMEOUT_TICKS) {
                    recoveryTicks = MISS_RECOVERY_TICKS;
                    enter(PHASE_RECOVERY, ReaperState.ATTACK_RECOVERY);
                }
            }
            case PHASE_PREPARE -> {
                boss.getNavigation().stop();
                // The hammer comes out early in the wind-up, before the strike.
                if (t == HAMMER_OUT_SOUND_TICK) {
                    boss.playSound(ModSounds.REAPER_HAMMER_OUT.get(), 1.6f, 0.9f);
                }
                if (!locked) {
                    boss.getLookControl().setLookAt(target, 60f, 60f);
                    // Until the lock the Reaper tracks the target. After it, the centre and facing
                    // stay fixed.
                    if (t >= LOCK_AT_PREPARE_TICK) lock(target);
                }
                // The forgiving area of effect, painted while it is still winding up so
                // a careful player can read where the impact will land and step out of it.
                if (t >= 2 && t % 2 == 0) ring(level, locked);
                if (t >= PREPARE_TICKS) {
                    // This ensures the centre is set before the strike even if the lock tick
                    // itself was never seen.
                    if (!locked) lock(target);
                    strike(level);
                    enter(PHASE_STRIKE, ReaperState.ATTACK_ACTIVE);
                }
            }
            case PHASE_STRIKE -> {
                boss.getNavigation().stop();
                if (t >= STRIKE_STATE_TICKS) {
                    recoveryTicks = RECOVERY_TICKS;
                    enter(PHASE_RECOVERY, ReaperState.ATTACK_RECOVERY);
                }
            }
            default -> {
                // Recovery: stand still until the window ends.
                boss.getNavigation().stop();
                if (t >= recoveryTicks) return true;
            }
        }
        return false;
    }

    private void lock(LivingEntity target) {
        locked = true;
        Vec3 facing = new Vec3(target.getX() - boss.getX(), 0, target.getZ() - boss.getZ());
        // If the target is within 0.01 blocks horizontally, the look direction flattened onto the
        // ground is used. If that is also near zero, +Z is used. The result is normalised either
        // way, so the offset is always 2.4.
        facing = facing.lengthSqr() < 1.0E-4 ? boss.getLookAngle().multiply(1, 0, 1) : facing;
        facing = facing.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : facing.normalize();
        center = new Vec3(boss.getX() + facing.x * CENTER_OFFSET,
                boss.getY(),
                boss.getZ() + facing.z * CENTER_OFFSET);
        boss.getLookControl().setLookAt(center.x, boss.getEyeY(), center.z);
    }

    /** A slow ring of particles painting the forgiving strike area. */
    private void ring(ServerLevel level, boolean lockedRing) {
        // The preview uses the raw look vector's x and z, so it sits closer than 2.4 when the
        // Reaper looks up or down. The locked centre does not.
        Vec3 c = lockedRing ? center : new Vec3(
                boss.getX() + boss.getLookAngle().x * CENTER_OFFSET,
                boss.getY(),
                boss.getZ() + boss.getLookAngle().z * CENTER_OFFSET);
        final int points = 14;
        for (int i = 0; i < points; i++) {
            double angle = i * (2 * Math.PI / points);
            level.sendParticles(lockedRing ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.CRIT,
                    c.x + Math.cos(angle) * CIRCLE_RADIUS, c.y + 0.15,
                    c.z + Math.sin(angle) * CIRCLE_RADIUS,
                    1, 0, 0, 0, 0);
        }
    }

    private void strike(ServerLevel level) {
        // For example, an attack damage of 10 gives 12.
        float damage = boss.getAttackDamage() * DAMAGE_MULT;
        // Search a radius well past the ring so targets at its edge are considered.
        for (LivingEntity candidate : BossMobTargeting.playersAndMobs(level, boss, 9.8)) {
            if (!JoyfulReaperEntity.isValidTarget(candidate)) continue;
            double cx = candidate.getX() - center.x;
            double cz = candidate.getZ() - center.z;
            double horizontal = Math.sqrt(cx * cx + cz * cz);
            // Half the candidate's width is added, so anything whose edge overlaps the ring is
            // hit. A width of 0.6 gives 3.7.
            if (horizontal > CIRCLE_RADIUS + candidate.getBbWidth() * 0.5) continue;
            if (Math.abs(candidate.getY() - boss.getY()) > VERTICAL_REACH) continue;
            // Stun and knockback apply only when the hurt call succeeds. A blocked or invulnerable
            // hit gets neither.
            if (candidate.hurt(level.damageSources().mobAttack(boss), damage)) {
                StunEffect.apply(candidate, STUN_TICKS);
                // This is the unit direction from the centre to the candidate. Standing on the
                // exact centre falls back to +Z.
                double nx = horizontal > 0.001 ? cx / horizontal : 0.0;
                double nz = horizontal > 0.001 ? cz / horizontal : 1.0;
                // Knockback pushes opposite to the given ratio, so the negated direction sends the
                // candidate outward from the centre.
                candidate.knockback(KNOCKBACK, -nx, -nz);
                // This flags the velocity change so it is sent to the client.
                candidate.hurtMarked = true;
            }
        }
        // Impact effects at the ring's centre.
        level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y + 0.3, center.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.CRIT, center.x, center.y + 0.5, center.z, 25, 1.2, 0.3, 1.2, 0.3);
        level.sendParticles(ParticleTypes.CLOUD, center.x, center.y + 0.2, center.z, 10, 1.0, 0.1, 1.0, 0.05);
        boss.playSound(ModSounds.REAPER_BONK.get(), 2.5f, 1.4f);
    }
}
