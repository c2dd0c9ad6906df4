package com.daldatia.entity.corona;

import com.daldatia.entity.CoronaEntity;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Scorcher: Corona ignites, then dashes through the arena leaving a trail of
 * small fire zones underfoot.
 *
 * <p>Behavior specifics:
 * <ul>
 *   <li>Dash legs are 10-22 blocks, padded past the target so they pass
 *   <em>through</em> the player rather than stopping just short of them.</li>
 *   <li>The target is tracked during the wind-up until the aim locks shortly
 *   before the burst; after that the direction is fixed.</li>
 *   <li>Each dash lays its fire trail as persistent fire hazard zones that
 *   last 7 seconds.</li>
 *   <li>A run stops on hitting a wall and early when the path ahead drops off
 *   a cliff.</li>
 * </ul>
 */
public class CoronaScorcherAttack extends CoronaAttack {

    /** Minimum target distance: a dash point-blank would barely move. */
    private static final double MIN_DISTANCE = 5.0;
    /** Maximum target distance. */
    private static final double MAX_DISTANCE = 28.0;

    /**
     * The aim locks at inPhase 12, which is 20 - 8.
     */
    private static final int WINDUP_TICKS = 20;
    /** Direction freezes this many ticks before the burst. */
    private static final int LOCK_BEFORE_END_TICKS = 8;

    /**
     * Horizontal blocks per tick. A 22-block leg takes about 32 ticks, so the 40-tick limit
     * normally does not end the run.
     */
    private static final double RUN_SPEED = 0.7;
    private static final double MIN_RUN_DISTANCE = 10.0;
    private static final double MAX_RUN_DISTANCE = 22.0;
    /** Extra distance past the player so the dash overshoots through them. */
    private static final double OVERSHOOT = 6.0;
    private static final int MAX_RUN_TICKS = 40;
    /**
     * Collisions in the first 3 ticks are ignored, so grazing a block at take-off does not cancel
     * the dash.
     */
    private static final int MIN_TICKS_BEFORE_BLOCKED = 3;
    private static final int RECOVERY_TICKS = 16;

    private static final double TRAIL_SPACING = 1.2;
    private static final double TRAIL_RADIUS = 1.1;
    /** Lifetime of each trail zone (7 seconds). */
    private static final int TRAIL_TICKS = 140;
    /**
     * The cap includes the take-off zone. A 22-block run at 1.2 spacing lays about 19, so the cap
     * rarely binds.
     */
    private static final int MAX_TRAIL_ZONES = 24;
    /** Ground this far below, 2.5 blocks ahead, counts as a cliff; stop the run. */
    private static final double CLIFF_DROP = 2.5;

    private static final int PHASE_WINDUP = 0;
    private static final int PHASE_RUN = 1;
    private static final int PHASE_RECOVERY = 2;

    private int phase;
    private int phaseStart;
    /** Unit dash direction (XZ); frozen once the aim locks during the wind-up. */
    private Vec3 direction = new Vec3(0, 0, 1);
    private double runLength;
    private boolean locked;

    private Vec3 startPos = Vec3.ZERO;
    private double lastTrailX;
    private double lastTrailZ;
    private int trailZones;

    public CoronaScorcherAttack(CoronaEntity boss) {
        super(boss, CoronaAttackType.SCORCHER);
    }

    @Override
    public boolean canStart(LivingEntity target, CoronaAttackContext context) {
        // Only starts from the ground.
        if (!boss.onGround()) return false;
        if (context.distance() < MIN_DISTANCE || context.distance() > MAX_DISTANCE) return false;
        // Never charge through a wall blindly.
        return boss.hasLineOfSight(target);
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, CoronaAttackContext context) {
        double d = context.distance();
        // Prefer distant targets.
        float base = d >= 10.0 ? 1.8F : (d >= 6.0 ? 1.0F : 0.3F);
        // A field already saturated with fire is no place for more.
        float trailDamping = context.fireZones() > 16 ? 0.4F : 1.0F;
        // Favour fleeing targets.
        float fleeingBonus = context.targetFleeing() ? 1.3F : 1.0F;
        return base * trailDamping * fleeingBonus;
    }

    @Override
    protected void onStart(LivingEntity target) {
        locked = false;
        trailZones = 0;
        // Set here for the first tick, then re-read every wind-up tick until the aim locks.
        direction = flatToward(target);
        runLength = lengthFor(target);
        boss.getNavigation().stop();
        play(CoronaAnim.FIRE_DASH_START, 6, 0, 20, LOCK_BEFORE_END_TICKS);
        enter(PHASE_WINDUP, CoronaAttackState.ATTACK_PREPARE);
        boss.playSound(ModSounds.CORONA_LIGHTER.get(), 2.0F, 1.0F);
    }

    @Override
    protected void onStop(boolean interrupted) {
        // Clears horizontal speed when stopped mid-run or interrupted, keeping vertical speed so
        // gravity still acts.
        if (phase == PHASE_RUN || interrupted) {
            Vec3 v = boss.getDeltaMovement();
            boss.setDeltaMovement(0.0, v.y, 0.0);
        }
    }

    private void enter(int newPhase, CoronaAttackState state) {
        phase = newPhase;
        phaseStart = elapsed();
        setState(state);
    }

    private Vec3 flatToward(LivingEntity target) {
        Vec3 d = new Vec3(target.getX() - boss.getX(), 0.0, target.getZ() - boss.getZ());
        // If the target is almost directly over Corona, her flattened look direction is used
        // instead. If that is vertical too, +Z is used. The result is always a unit vector.
        if (d.lengthSqr() < 1.0E-4) {
            d = boss.getLookAngle().multiply(1.0, 0.0, 1.0);
        }
        return d.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : d.normalize();
    }

    private double lengthFor(LivingEntity target) {
        // 3D distance plus the overshoot. A target 8 away gives 14, one 3 away is raised to 10,
        // and one 20 away is capped at 22.
        return Mth.clamp(boss.distanceTo(target) + OVERSHOOT, MIN_RUN_DISTANCE, MAX_RUN_DISTANCE);
    }

    private void lookAlong() {
        // Looks 10 blocks along the dash at eye height, so the head follows the heading, not the
        // target.
        boss.getLookControl().setLookAt(
                boss.getX() + direction.x * 10.0,
                boss.getEyeY(),
                boss.getZ() + direction.z * 10.0);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inPhase = elapsed() - phaseStart;
        // Only the server runs the dash; on a client level it finishes immediately.
        if (!(boss.level() instanceof ServerLevel level)) return true;

        switch (phase) {
            case PHASE_WINDUP -> windup(level, target, inPhase);
            case PHASE_RUN -> run(level, inPhase);
            default -> {
                // RECOVERY: overshoot bleeds off, then the attack ends.
                Vec3 v = boss.getDeltaMovement();
                // Horizontal speed falls by 40% each tick. After 16 ticks about 0.03% remains.
                boss.setDeltaMovement(v.x * 0.6, v.y, v.z * 0.6);
                if (inPhase >= RECOVERY_TICKS) return true;
            }
        }
        return false;
    }

    // --- Wind-up: ignite, read aim, burst ---

    private void windup(ServerLevel level, LivingEntity target, int inPhase) {
        boss.getNavigation().stop();

        // Once locked this block is skipped, so the lock sound plays only once.
        if (!locked) {
            direction = flatToward(target);
            runLength = lengthFor(target);
            // Freeze the aim shortly before the burst.
            if (inPhase >= WINDUP_TICKS - LOCK_BEFORE_END_TICKS) {
                locked = true;
                boss.playSound(ModSounds.CORONA_LIGHTER.get(), 2.0F, 1.4F);
            }
        }
        lookAlong();

        // Ignition sparks in front of Corona; the dash path is marked, brighter once locked.
        level.sendParticles(ParticleTypes.FLAME,
                boss.getX() + direction.x * 0.8, boss.getY() + 0.2,
                boss.getZ() + direction.z * 0.8, 2, 0.15, 0.05, 0.15, 0.01);
        if (inPhase % 4 == 0) {
            level.sendParticles(ParticleTypes.CRIT,
                    boss.getX() + direction.x * 0.8, boss.getY() + 0.3,
                    boss.getZ() + direction.z * 0.8, 4, 0.2, 0.1, 0.2, 0.2);
        }
        // From tick 4, every third tick, the path is marked with one particle per 2 blocks up to
        // the current run length.
        if (inPhase >= 4 && inPhase % 3 == 0) {
            ParticleOptions warn = locked ? ParticleTypes.FLAME : ParticleTypes.SMALL_FLAME;
            for (double d = 2.0; d <= runLength; d += 2.0) {
                double fx = boss.getX() + direction.x * d;
                double fz = boss.getZ() + direction.z * d;
                double fy = CoronaTargeting.groundY(level, fx, boss.getY(), fz, boss.getY()) + 0.15;
                level.sendParticles(warn, fx, fy, fz, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }

        if (inPhase >= WINDUP_TICKS) {
            // Run distance is measured from the launch point, not from where the attack began.
            startPos = boss.position();
            lastTrailX = boss.getX();
            lastTrailZ = boss.getZ();
            // The take-off zone counts toward the cap.
            addTrailZone(level); // zone under the take-off point
            boss.playSound(ModSounds.CORONA_SCORCHER.get(), 2.5F, 1.0F);
            play(CoronaAnim.FIRE_DASH);
            enter(PHASE_RUN, CoronaAttackState.ATTACK_ACTIVE);
        }
    }

    // --- Run: the dash itself ---

    private void run(ServerLevel level, int inPhase) {
        lookAlong();
        Vec3 v = boss.getDeltaMovement();
        // Horizontal velocity is overwritten every tick; Y is kept so Corona still falls and
        // climbs.
        boss.setDeltaMovement(direction.x * RUN_SPEED, v.y, direction.z * RUN_SPEED);
        level.sendParticles(ParticleTypes.FLAME, boss.getX(), boss.getY() + 0.3, boss.getZ(),
                3, 0.2, 0.1, 0.2, 0.02);

        // Lay a fire zone every TRAIL_SPACING blocks.
        double sinceLast = Math.sqrt(Math.pow(boss.getX() - lastTrailX, 2)
                + Math.pow(boss.getZ() - lastTrailZ, 2));
        // At 0.7 blocks per tick this lays a zone about every second tick.
        if (sinceLast >= TRAIL_SPACING) {
            addTrailZone(level);
            lastTrailX = boss.getX();
            lastTrailZ = boss.getZ();
        }

        // Straight-line XZ distance from launch, not the path length walked.
        double traveled = Math.sqrt(Math.pow(boss.getX() - startPos.x, 2)
                + Math.pow(boss.getZ() - startPos.z, 2));
        boolean blocked = inPhase >= MIN_TICKS_BEFORE_BLOCKED && boss.horizontalCollision;
        // Any one of wall contact, full length, the tick limit or a drop ahead ends the run.
        if (blocked || traveled >= runLength || inPhase >= MAX_RUN_TICKS || cliffAhead(level)) {
            // Leaves a slow glide along the dash, which recovery damps away.
            boss.setDeltaMovement(direction.x * 0.15, boss.getDeltaMovement().y, direction.z * 0.15);
            play(CoronaAnim.FIRE_DASH_END);
            enter(PHASE_RECOVERY, CoronaAttackState.ATTACK_RECOVERY);
        }
    }

    /** Whether the ground 2.5 blocks ahead drops more than CLIFF_DROP below Corona. */
    private boolean cliffAhead(ServerLevel level) {
        double checkX = boss.getX() + direction.x * 2.5;
        double checkZ = boss.getZ() + direction.z * 2.5;
        // Searches up to 10 blocks down; ground more than 2.5 below counts as a cliff.
        double ground = CoronaTargeting.groundY(level, checkX, boss.getY(), checkZ, boss.getY() - 10.0);
        return ground < boss.getY() - CLIFF_DROP;
    }

    /** Drops one fire zone at Corona's feet, respecting the trail cap. */
    private void addTrailZone(ServerLevel level) {
        if (trailZones >= MAX_TRAIL_ZONES) return;
        trailZones++;
        double y = CoronaTargeting.groundY(level, boss.getX(), boss.getY(), boss.getZ(), boss.getY());
        // Each zone has a radius of 1.1 and lasts 140 ticks in Corona's fire hazard set.
        boss.getFireHazards().add(boss.getX(), y, boss.getZ(), TRAIL_RADIUS, TRAIL_TICKS);
    }
}
