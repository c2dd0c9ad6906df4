/*
 * Rains thorns onto each nearby victim from a circle floating above them, as a four-state machine.
 * After the windup, one Circle is built per victim from nearbyVictims, at a height found by an
 * upward raycast. If there are no victims, the attack ends. During track, each circle eases toward
 * its player for TRACK_TICKS while being drawn. spawnThorns then places held, downward-launched
 * thorns in every circle in one tick. During hold, the circles stay fixed and ground rings are
 * drawn; stage 2 is set once at HOLD_TICKS, and recover (stage 3) follows after
 * RELEASE_WAIT_TICKS. The circles list is the shared state and is cleared in both onStart and
 * onStop.
 */
package com.daldatia.entity.attack;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.projectile.DecayThornProjectile;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Summons a thorn hailstorm above every player in range. A circle floats
 * 3–10 blocks above each player (raycast so indoor players get a lower
 * circle), and thorns are spawned at every circle at once, held briefly with
 * a random stagger, then dropped.
 *
 * Circles follow their players during the track phase and stay in place for
 * the whole hold phase.
 */
public class ThornVolleyAttack extends DecayAttack {

    /** Stage used while the circles track and hold. */
    public static final int STAGE_CHANNEL = 4;

    /**
     * MAX_PLAYERS is passed as the victim limit, so there are at most that many circles.
     */
    private static final double MAX_RANGE = 40.0;
    private static final int MAX_PLAYERS = 6;

    /**
     * This is the total thorn budget shared by all circles; spawnThorns divides it per circle.
     */
    private static final int MAX_TOTAL_THORNS = 48;
    private static final int THORNS_PHASE_2 = 8;
    private static final int THORNS_PHASE_3 = 12;
    private static final double CIRCLE_RADIUS = 3.2;
    private static final double MAX_HEIGHT = 10.0;
    /**
     * Circle heights are clamped between these values by heightAbove.
     */
    private static final double MIN_HEIGHT = 3.0;
    /** Lerp factor so circles smoothly track player movement without snapping. */
    private static final double TRACK_LERP = 0.2;

    private static final int WINDUP_TICKS = 14;

    /** How long the circles smoothly follow the player before thorns spawn. */
    private static final int TRACK_TICKS = 20;
    private static final int HOLD_TICKS = 14;
    private static final int MAX_STAGGER_TICKS = 6;
    /**
     * 14 + 6 + 4 = 24 ticks. The longest hold a thorn can get is 20, so recover begins 4 ticks
     * after the last possible release.
     */
    private static final int RELEASE_WAIT_TICKS = HOLD_TICKS + MAX_STAGGER_TICKS + 4;
    private static final int RECOVER_TICKS = 14;
    private static final double FALL_SPEED = 1.4;

    private static final float THORN_DAMAGE = 5f;
    private static final float THORN_DECAY_CHANCE = 0.35f;

    /** Golden angle, for a spiral thorn layout inside each circle. */
    private static final double GOLDEN_ANGLE = 2.399963229728653;

    private static final int STATE_WINDUP = 0;
    private static final int STATE_TRACK = 1;
    private static final int STATE_HOLD = 2;
    private static final int STATE_RECOVER = 3;

    /**
     * player and height are fixed at creation. x and z are eased toward the player during track,
     * and y is reset to the player's Y plus height each track tick.
     */
    private static final class Circle {
        final LivingEntity player;
        final double height;
        double x, z, y;

        Circle(LivingEntity player, double height) {
            this.player = player;
            this.height = height;
            this.x = player.getX();
            this.z = player.getZ();
            this.y = player.getY() + height;
        }
    }

    /**
     * Cleared on both start and stop, so a new cast never reuses old circles.
     */
    private final List<Circle> circles = new ArrayList<>();
    private int state;
    private int stateStart;
    /**
     * Ensures setStage(2) runs only once per cast during hold.
     */
    private boolean strikeStageSet;

    public ThornVolleyAttack(DaldaTiaEntity boss) {
        super(boss, DecayAttackType.THORN_VOLLEY);
    }

    private List<LivingEntity> validVictims() {
        return BossMobTargeting.nearbyVictims(boss, MAX_RANGE, MAX_PLAYERS);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        return !validVictims().isEmpty();
    }

    @Override
    protected void onStart(LivingEntity target) {
        circles.clear();
        strikeStageSet = false;
        enter(STATE_WINDUP, 1);
        boss.getNavigation().stop();
        play(DecayAnim.THORN_RAIN, WINDUP_TICKS, 12f, 48f, 33f);
    }

    @Override
    protected void onStop(boolean interrupted) {
        circles.clear();
    }

    private void enter(int newState, int stage) {
        state = newState;
        stateStart = elapsed();
        setStage(stage);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inState = elapsed() - stateStart;
        if (!(boss.level() instanceof ServerLevel level)) return true;

        switch (state) {
            case STATE_WINDUP -> {
                boss.getNavigation().stop();
                boss.getLookControl().setLookAt(target, 30f, 30f);
                if (inState >= WINDUP_TICKS) {
                    for (LivingEntity player : validVictims()) {
                        circles.add(new Circle(player, heightAbove(player)));
                    }
                    // Victims are gathered again here, so the attack ends silently if all have
                    // left range during the windup.
                    if (circles.isEmpty()) return true;
                    boss.playSound(ModSounds.APOCALYPSE_CHARGE.get(), 3.0f, 1.5f);
                    enter(STATE_TRACK, STAGE_CHANNEL);
                }
            }
            case STATE_TRACK -> {
                boss.getNavigation().stop();
                // Smoothly follow each player that is still alive in the boss's level.
                for (Circle circle : circles) {
                    // Dead, removed or cross-level players are skipped, but their circle stays at
                    // its last position, is still drawn and still gets thorns.
                    if (!circle.player.isAlive() || circle.player.isRemoved()
                            || circle.player.level() != boss.level()) continue;
                    // The circle moves 20% of the remaining gap per tick. A player 5 blocks away
                    // moves it 1 block, then 0.8 the next tick.
                    circle.x = Mth.lerp(TRACK_LERP, circle.x, circle.player.getX());
                    circle.z = Mth.lerp(TRACK_LERP, circle.z, circle.player.getZ());
                    // Height is not eased, so the circle keeps the same vertical offset above its
                    // player.
                    circle.y = circle.player.getY() + circle.height;
                }
                if (inState % 2 == 0) {
                    drawCircles(level, inState);
                }
                if (inState >= TRACK_TICKS) {
                    spawnThorns(level);
                    boss.playSound(ModSounds.DECAY_ROAR.get(), 2.5f, 1.6f);
                    enter(STATE_HOLD, STAGE_CHANNEL);
                }
            }
            case STATE_HOLD -> {
                boss.getNavigation().stop();
                if (inState % 2 == 0) {
                    // Passing TRACK_TICKS + inState continues the rotation angle from where track
                    // left off, with no jump.
                    drawCircles(level, TRACK_TICKS + inState);
                }
                if ((inState % 4) == 0) {
                    drawGroundZones(level);
                }
                if (!strikeStageSet && inState >= HOLD_TICKS) {
                    strikeStageSet = true;
                    // This fires at hold tick 14, matching the shortest hold given to any thorn.
                    setStage(2);
                }
                // After 24 ticks the circles are no longer drawn, because recover only counts
                // down.
                if (inState >= RELEASE_WAIT_TICKS) enter(STATE_RECOVER, 3);
            }
            default -> {
                if (inState >= RECOVER_TICKS) return true;
            }
        }
        return false;
    }

    private double heightAbove(LivingEntity player) {
        // The ray starts 1.8 above the feet and goes up MAX_HEIGHT blocks, stopping at collidable
        // blocks and ignoring fluids.
        Vec3 from = new Vec3(player.getX(), player.getY() + 1.8, player.getZ());
        Vec3 to = from.add(0, MAX_HEIGHT, 0);
        BlockHitResult hit = boss.level().clip(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        double free = hit.getType() == HitResult.Type.MISS
                ? MAX_HEIGHT : hit.getLocation().y - from.y;
        // For a ceiling 2 blocks above the ray start, free = 2, plus 0.8 gives 2.8, which is
        // clamped to 3. A miss gives 10.8, which is clamped to 10.
        return Mth.clamp(free + 0.8, MIN_HEIGHT, MAX_HEIGHT);
    }

    private void spawnThorns(ServerLevel level) {
        // Phase ordinal 2 or higher gives 12 thorns per circle; lower phases give 8.
        int base = boss.getPhase().ordinal() >= 2 ? THORNS_PHASE_3 : THORNS_PHASE_2;
        // circles is non-empty here because of the windup check. With 6 circles, 48 / 6 = 8, so
        // phase 3 drops from 12 to 8 each. Math.max keeps at least one thorn per circle.
        int perPlayer = Math.max(1, Math.min(base, MAX_TOTAL_THORNS / circles.size()));
        int decayAmplifier = boss.getPhase().ordinal();
        Vec3 launch = new Vec3(0, -FALL_SPEED, 0);
        for (Circle circle : circles) {
            for (int i = 0; i < perPlayer; i++) {
                // The square root spreads thorns evenly by area inside 0.9 × 3.2 = 2.88. With 8
                // thorns, i = 0 sits at 0.72 and i = 7 at about 2.79.
                double radius = CIRCLE_RADIUS * 0.9 * Math.sqrt((i + 0.5) / perPlayer);
                // Turning by the golden angle each step keeps successive thorns from lining up
                // along a few rays.
                double angle = i * GOLDEN_ANGLE;
                Vec3 pos = new Vec3(circle.x + Math.cos(angle) * radius, circle.y,
                        circle.z + Math.sin(angle) * radius);
                // Each thorn waits a random 14 to 20 ticks, so the drop is staggered.
                int hold = HOLD_TICKS + boss.getRandom().nextInt(MAX_STAGGER_TICKS + 1);
                DecayThornProjectile.spawnHeld(boss, pos, launch, hold,
                        THORN_DAMAGE, decayAmplifier, THORN_DECAY_CHANCE);
            }
        }
    }

    /** Rotating outer ring, counter-rotating inner ring and three spinning spokes per circle. */
    private void drawCircles(ServerLevel level, int ticks) {
        // The outer ring turns 0.12 rad per tick, the inner ring turns the opposite way at 1.5×,
        // and the spokes turn at 2×.
        double rot = ticks * 0.12;
        for (Circle circle : circles) {
            for (int i = 0; i < 24; i++) {
                double a = i * (Math.PI / 12) + rot;
                level.sendParticles(ModParticles.DECAY_SPORE.get(),
                        circle.x + Math.cos(a) * CIRCLE_RADIUS, circle.y,
                        circle.z + Math.sin(a) * CIRCLE_RADIUS, 1, 0.0, 0.0, 0.0, 0.0);
            }
            for (int i = 0; i < 8; i++) {
                double a = i * (Math.PI / 4) - rot * 1.5;
                level.sendParticles(ParticleTypes.END_ROD,
                        circle.x + Math.cos(a) * CIRCLE_RADIUS * 0.55, circle.y,
                        circle.z + Math.sin(a) * CIRCLE_RADIUS * 0.55, 1, 0.0, 0.0, 0.0, 0.0);
            }
            for (int s = 0; s < 3; s++) {
                double a = rot * 2.0 + s * (2.0 * Math.PI / 3.0);
                for (double r = 0.8; r < CIRCLE_RADIUS; r += 1.2) {
                    level.sendParticles(ModParticles.DECAY_SPORE.get(),
                            circle.x + Math.cos(a) * r, circle.y,
                            circle.z + Math.sin(a) * r, 1, 0.0, 0.0, 0.0, 0.0);
                }
            }
        }
    }

    /** Flat ring on the ground below each circle. */
    private void drawGroundZones(ServerLevel level) {
        for (Circle circle : circles) {
            // Subtracting height recovers the player's foot level at the last track update; the
            // extra 0.1 lifts the ring just above it.
            double groundY = circle.y - circle.height + 0.1;
            for (int i = 0; i < 24; i++) {
                double a = i * (Math.PI / 12);
                level.sendParticles(ModParticles.DECAY_SPORE.get(),
                        circle.x + Math.cos(a) * CIRCLE_RADIUS, groundY,
                        circle.z + Math.sin(a) * CIRCLE_RADIUS, 1, 0.0, 0.02, 0.0, 0.0);
            }
        }
    }
}
