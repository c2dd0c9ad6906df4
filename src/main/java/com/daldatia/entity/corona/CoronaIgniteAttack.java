package com.daldatia.entity.corona;

import com.daldatia.entity.CoronaEntity;
import com.daldatia.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;

/**
 * Ignite! — plants fire hazards around the arena during a {@link CoronaAnim#FIRE_STOMP}
 * animation.  The chosen spots are marked with flame rings during the windup, and the
 * hazards appear at the <b>end</b> of the windup with a loud impact, giving players a
 * heads-up to dodge.
 */
public class CoronaIgniteAttack extends CoronaAttack {

    /**
     * Measured from the boss's position when the move starts.
     */
    private static final double ARENA_RADIUS = 14.0d;
    /**
     * Hazard count is 7 plus one per extra nearby victim, capped at 10; three victims give 9.
     */
    private static final int BASE_COUNT = 7;
    private static final int MAX_COUNT = 10;

    private static final double ZONE_RADIUS = 1.7d;
    private static final int ZONE_TICKS = 160;      // 8 seconds of burn
    private static final double MIN_FROM_BOSS = 3.0d;
    /** Minimum horizontal gap between hazards, so they don't merge into one
     * shapeless slab. */
    private static final double MIN_SEPARATION = 3.2d;
    private static final double MAX_HEIGHT_DIFF = 4.0d;
    /**
     * Tries per hazard; if every try fails, that hazard is skipped, so fewer than the count, even
     * none, may be placed.
     */
    private static final int PLACEMENT_ATTEMPTS = 25;

    // Windup of 24 ticks (1.2 s); hazards appear when it ends.
    private static final int WINDUP_TICKS = 24;
    private static final int IGNITE_STATE_TICKS = 6;
    private static final int RECOVERY_TICKS = 16;
    /** Ignite can't start while more fire zones than this are burning. */
    private static final int START_MAX_FIRE_ZONES = 24;

    private static final int PHASE_WINDUP = 0;
    private static final int PHASE_IGNITE = 1;
    private static final int PHASE_RECOVERY = 2;

    private int phase;
    private int phaseStart;
    private final List<double[]> chosen = new ArrayList<>();

    public CoronaIgniteAttack(CoronaEntity boss) {
        super(boss, CoronaAttackType.IGNITE);
    }

    @Override
    public boolean canStart(LivingEntity target, CoronaAttackContext context) {
        return boss.onGround() && context.fireZones() <= START_MAX_FIRE_ZONES;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, CoronaAttackContext context) {
        // More players → more for Ignite to do; much less likely when many zones already burn.
        float multiPlayer = Math.min(1.5f, 1.0f + 0.1f * Math.max(0, context.playerCount() - 1));
        float close = context.distance() <= 8.0d ? 1.2f : 1.0f;
        float nearCap = context.fireZones() > 16 ? 0.3f : 1.0f;
        return multiPlayer * close * nearCap;
    }

    @Override
    protected void onStart(LivingEntity target) {
        // Clears positions left from an earlier cast before picking new ones.
        chosen.clear();
        boss.getNavigation().stop();
        // Positions are only picked on the server; elsewhere the list stays empty.
        if (boss.level() instanceof ServerLevel level) {
            pickPositions(level);
        }
        play(CoronaAnim.FIRE_STOMP, WINDUP_TICKS, WINDUP_TICKS - 2);
        enter(PHASE_WINDUP, CoronaAttackState.ATTACK_PREPARE);
        boss.playSound(ModSounds.CORONA_LIGHTER.get(), 2.0f, 0.9f);
    }

    @Override
    protected void onStop(boolean interrupted) {
        chosen.clear();
    }

    private void enter(int newPhase, CoronaAttackState state) {
        phase = newPhase;
        phaseStart = elapsed();
        setState(state);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inPhase = elapsed() - phaseStart;
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }

        boss.getNavigation().stop();
        boss.getLookControl().setLookAt(target, 40.0f, 40.0f);

        switch (phase) {
            case PHASE_WINDUP -> {
                if (inPhase == 14) {            // second lighter cue mid-stomp
                    boss.playSound(ModSounds.CORONA_LIGHTER.get(), 2.0f, 1.3f);
                }
                // Warning rings are redrawn every third tick.
                if (inPhase % 3 == 0) {
                    markPositions(level, inPhase);
                }
                // The phase switch ensures the hazards are lit exactly once.
                if (inPhase >= WINDUP_TICKS) {
                    ignite(level);
                    enter(PHASE_IGNITE, CoronaAttackState.ATTACK_ACTIVE);
                }
            }
            case PHASE_IGNITE -> {
                if (inPhase >= IGNITE_STATE_TICKS) {
                    enter(PHASE_RECOVERY, CoronaAttackState.ATTACK_RECOVERY);
                }
            }
            default -> {
                if (inPhase >= RECOVERY_TICKS) {
                    return true;
                }
            }
        }

        return false;
    }

    /** Pick the hazard positions around the arena. */
    private void pickPositions(ServerLevel level) {
        // Also decides how many hazards to place and which players every other hazard is centred
        // on.
        List<LivingEntity> players = CoronaTargeting.nearbyVictims(boss, 18.0d, 4);
        int count = Math.min(MAX_COUNT, BASE_COUNT + Math.max(0, players.size() - 1));
        double cx = boss.getX();
        double cz = boss.getZ();

        for (int i = 0; i < count; i++) {
            for (int attempt = 0; attempt < PLACEMENT_ATTEMPTS; attempt++) {
                double angle = boss.getRandom().nextDouble() * Math.PI * 2.0d;
                double x;
                double z;
                // With no victims nearby, every hazard is placed at random around the boss.
                if (i % 2 == 0 && !players.isEmpty()) {
                    // Every other hazard is placed around a nearby player.
                    LivingEntity player = players.get((i / 2) % players.size());
                    // 3 to 8 blocks from that player, which can fall outside the arena or too near
                    // the boss; the next checks reject those.
                    double r = MIN_FROM_BOSS + boss.getRandom().nextDouble() * 5.0d;
                    x = player.getX() + Math.cos(angle) * r;
                    z = player.getZ() + Math.sin(angle) * r;
                } else {
                    // sqrt-distributed over the disc so they are not clustered at the center.
                    double r = MIN_FROM_BOSS + Math.sqrt(boss.getRandom().nextDouble())
                        * (ARENA_RADIUS - MIN_FROM_BOSS);
                    x = cx + Math.cos(angle) * r;
                    z = cz + Math.sin(angle) * r;
                }
                if (Math.hypot(x - cx, z - cz) > ARENA_RADIUS) {
                    continue;
                }
                if (Math.hypot(x - boss.getX(), z - boss.getZ()) < MIN_FROM_BOSS) {
                    continue;
                }
                // Reject spots too close to an already-chosen spot or any live fire hazard.
                if (tooCloseToChosen(x, z)) {
                    continue;
                }
                if (boss.getFireHazards().isNear(x, z, MIN_SEPARATION)) {
                    continue;
                }
                // NaN means no ground was found, and that spot is rejected.
                double y = CoronaTargeting.groundY(level, x, boss.getY(), z, Double.NaN);
                if (Double.isNaN(y) || Math.abs(y - boss.getY()) > MAX_HEIGHT_DIFF) {
                    continue;
                }
                // Skip spots inside any fluid.
                if (!level.getFluidState(BlockPos.containing(x, y + 0.2d, z)).isEmpty()) {
                    continue;
                }
                // The zone sits at the found ground height, not at the boss's height.
                chosen.add(new double[] {x, y, z});
                break;
            }
        }
    }

    /** Whether {@code (x, z)} is within {@link #MIN_SEPARATION} of any
     * already-picked hazard position — prevents clusters. */
    private boolean tooCloseToChosen(double x, double z) {
        for (double[] p : chosen) {
            if (Math.hypot(p[0] - x, p[2] - z) < MIN_SEPARATION) {
                return true;
            }
        }
        return false;
    }

    /** Flickering warning ring at each chosen position during the windup. */
    private void markPositions(ServerLevel level, int inPhase) {
        // In the last 8 ticks of the windup (from tick 16) the rings switch to full flames.
        boolean urgent = inPhase >= WINDUP_TICKS - 8;
        for (double[] p : chosen) {
            for (int i = 0; i < 4; i++) {
                // Four points 90° apart, rotating 0.2 radians per tick.
                double angle = i * (Math.PI / 2.0d) + inPhase * 0.2d;
                level.sendParticles(urgent ? ParticleTypes.FLAME : ParticleTypes.SMALL_FLAME,
                    p[0] + Math.cos(angle) * ZONE_RADIUS, p[1] + 0.1d, p[2] + Math.sin(angle) * ZONE_RADIUS,
                    1, 0.0d, 0.02d, 0.0d, 0.0d);
            }
            level.sendParticles(ParticleTypes.CRIT, p[0], p[1] + 0.2d, p[2], 1, 0.2d, 0.05d, 0.2d, 0.05d);
        }
    }

    /** Lights a fire zone at every chosen position when the windup ends. */
    private void ignite(ServerLevel level) {
        for (double[] p : chosen) {
            boss.getFireHazards().add(p[0], p[1], p[2], ZONE_RADIUS, ZONE_TICKS);
            level.sendParticles(ParticleTypes.FLAME, p[0], p[1] + 0.3d, p[2], 10, 0.85d, 0.2d, 0.85d, 0.05d);
            level.sendParticles(ParticleTypes.LAVA, p[0], p[1] + 0.3d, p[2], 2, 0.3d, 0.1d, 0.3d, 0.0d);
        }
        level.sendParticles(ParticleTypes.EXPLOSION,
            boss.getX(), boss.getY() + 0.2d, boss.getZ(), 1, 0.0d, 0.0d, 0.0d, 0.0d);
        boss.playSound(ModSounds.CORONA_IGNITE.get(), 2.5f, 1.0f);
    }
}
