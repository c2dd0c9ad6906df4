/*
 * Runs a telegraphed ground attack centered where the boss stood when it started, as a five-state
 * machine advanced by onTick. First a 16-tick cast fades in all three rings. A 70-tick preview
 * then chimes and flashes each ring of RingOfStarsPattern.SEQUENCE in turn, and a 2-tick pause
 * follows. Next the boss spends 24 ticks on each sequence ring, marking its edges and detonating
 * it at tick 16 of that step, and a 32-tick recovery ends the attack. The boss's ring-of-stars
 * flag is set when casting ends and cleared after the last detonation or in onStop.
 */
package com.daldatia.entity.blanche;

import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.blanche.RingOfStarsPattern.Ring;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * "Звездопад" — three concentric star rings appear on the ground and detonate
 * one after another. Telegraphed area denial: the gaps between the rings and the
 * spot right next to Blanche stay safe.
 */
public class RingOfStarsAttack extends BlancheAttack {
    /**
     * Slightly above MAX_RADIUS (13.8), so starting needs a victim roughly within reach of the
     * outer ring.
     */
    private static final double START_RANGE = 15.0;
    private static final int CAST_TICKS = 16;
    private static final int PREVIEW_STEP_TICKS = 14;
    private static final int PAUSE_TICKS = 2;
    private static final int STEP_TICKS = 24;
    /**
     * Within each 24-tick step, markers show on ticks 0..15, the hit lands on tick 16, and ticks
     * 17..23 give a gap before the next ring.
     */
    private static final int DETONATE_AT = 16;
    private static final int RECOVER_TICKS = 32;
    private static final float DAMAGE_MULTIPLIER = 1.3f;
    private static final double KNOCKBACK = 0.8;
    private static final double KNOCKBACK_UP = 0.45;
    /**
     * A victim whose feet are more than 0.9 blocks above the ground beneath them is spared, so a
     * well-timed jump dodges a ring.
     */
    private static final double JUMP_SAFE_HEIGHT = 0.9;

    private static final int STATE_CAST = 0;
    private static final int STATE_PREVIEW = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_DETONATE = 3;
    private static final int STATE_RECOVER = 4;

    private int state;
    private int stateStart;
    private Vec3 center = Vec3.ZERO;
    /**
     * The boss's height at cast time, used as the reference for every ground lookup along the
     * rings.
     */
    private double groundY;

    public RingOfStarsAttack(BlancheEntity boss) {
        super(boss, BlancheAttackType.RING_OF_STARS);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        // Besides a victim in range, the boss must be standing on the ground.
        return boss.onGround() && !BlancheTargeting.nearbyVictims(boss, START_RANGE, 1).isEmpty();
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, int playerCount) {
        // More players in range raise the weight; nobody in range disables the attack.
        int inRange = BlancheTargeting.nearbyVictims(boss, RingOfStarsPattern.MAX_RADIUS + 2.0, 16).size();
        // Example: one victim gives 1.5, three give 1.5 × 1.3 = 1.95, and from five on the 1.6 cap
        // holds the weight at 2.4.
        if (inRange == 0) return 0.0f;
        return 1.5f * Math.min(1.6f, 1.0f + 0.15f * (inRange - 1));
    }

    @Override
    protected void onStart(LivingEntity target) {
        // The rings stay centered on the cast spot.
        center = boss.position();
        groundY = boss.getY();
        boss.getNavigation().stop();
        play(BlancheAnim.STAR_RINGS);
        enter(STATE_CAST, 1);
        boss.playSound(ModSounds.BLANCHE_CAST.get(), 3.0f, 0.8f);
    }

    @Override
    protected void onStop(boolean interrupted) {
        // Runs on both normal ends and interruptions, so the flag cannot stay set if detonation is
        // cut short.
        boss.setRingOfStarsActive(false);
    }

    private void enter(int newState, int stage) {
        this.state = newState;
        this.stateStart = elapsed();
        setStage(stage);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inState = elapsed() - stateStart;

        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }
        boss.getNavigation().stop();
        // The boss keeps turning toward the target while staying put.
        boss.getLookControl().setLookAt(target, 30.0f, 30.0f);

        switch (state) {
            case STATE_CAST -> {
                // Every fourth tick the rings fade in with fade = inState/16; drawRing treats fade
                // below 0.2 as 0.2, so the first frame is already visible.
                if (inState % 4 == 0) {
                    drawAllRings(level, inState / (double) CAST_TICKS);
                }
                if (inState >= CAST_TICKS) {
                    boss.setRingOfStarsActive(true);
                    enter(STATE_PREVIEW, 2);
                    // The state never sees inState 0, so the first ring's chime plays here.
                    chime(RingOfStarsPattern.SEQUENCE[0], 0.8f);
                }
            }
            case STATE_PREVIEW -> {
                // The step advances every 14 ticks; with five sequence entries, inState 70 gives
                // step 5 and moves on to the pause.
                int step = inState / PREVIEW_STEP_TICKS;
                int inStep = inState % PREVIEW_STEP_TICKS;
                if (step < RingOfStarsPattern.SEQUENCE.length) {
                    Ring ring = RingOfStarsPattern.SEQUENCE[step];
                    if (inStep == 0) {
                        chime(ring, 0.8f);
                    }
                    // Each previewed ring flashes with end-rod particles on inStep 0 and 2.
                    if (inStep < 4 && inStep % 2 == 0) {
                        drawRing(level, ring, ParticleTypes.END_ROD, 1.0);
                    }
                }
                if (inState % 4 == 0) {
                    drawAllRings(level, 1.0);
                }
                if (step >= RingOfStarsPattern.SEQUENCE.length) {
                    enter(STATE_PAUSE, 2);
                }
            }
            case STATE_PAUSE -> {
                if (inState % 4 == 0) {
                    drawAllRings(level, 1.0);
                }
                if (inState >= PAUSE_TICKS) {
                    enter(STATE_DETONATE, 3);
                    // As in the switch from cast to preview, this chime stands in for inStep 0 of
                    // the first detonation step, now at full volume.
                    chime(RingOfStarsPattern.SEQUENCE[0], 1.0f);
                }
            }
            case STATE_DETONATE -> {
                // After five 24-tick steps (inState 120) the flag is cleared and recovery begins.
                int step = inState / STEP_TICKS;
                int inStep = inState % STEP_TICKS;
                if (step >= RingOfStarsPattern.SEQUENCE.length) {
                    boss.setRingOfStarsActive(false);
                    enter(STATE_RECOVER, 4);
                    // Leaving the case here keeps SEQUENCE from being indexed past its end.
                    break;
                }
                Ring ring = RingOfStarsPattern.SEQUENCE[step];
                if (inStep == 0) {
                    chime(ring, 1.0f);
                }
                // Fill and burning edge markers show on even inSteps 0..14.
                if (inStep < DETONATE_AT) {
                    if (inStep % 2 == 0) {
                        drawRing(level, ring, ParticleTypes.END_ROD, 1.0);
                        drawRingEdges(level, ring);
                    }
                } else if (inStep == DETONATE_AT) {
                    detonate(level, ring);
                }
                if (inState % 4 == 0) {
                    drawAllRings(level, 1.0);
                }
            }
            default -> {
                if (inState >= RECOVER_TICKS) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each ring has its own pitch, from 0.7 for the outer ring up to 1.5 for the inner one.
     */
    private void chime(Ring ring, float volume) {
        boss.playSound(ModSounds.BLANCHE_SHIMMER.get(), 2.5f * volume, ring.getPitch());
    }

    /** Damages and knocks back players touching the ring; those high enough above the ground are spared. */
    private void detonate(ServerLevel level, Ring ring) {
        float damage = boss.getAttackDamage() * DAMAGE_MULTIPLIER;

        for (LivingEntity player : BlancheTargeting.allVictims(level, boss)) {
            if (!BlancheTargeting.isValidVictim(boss, player)) continue;
            double dx = player.getX() - center.x;
            double dz = player.getZ() - center.z;
            // Ring membership uses horizontal distance only; height is handled by the jump check.
            double distance = Math.sqrt(dx * dx + dz * dz);
            // Example: MIDDLE spans 6.0..9.4, so a victim with half width 0.3 is hit anywhere from
            // 5.7 to 9.7 blocks out.
            if (!ring.contains(distance, player.getBbWidth() * 0.5)) continue;
            // Compares the victim's feet with the ground height BlancheTargeting.groundY reports
            // below them.
            double ground = BlancheTargeting.groundY(level, player.getX(), player.getY(), player.getZ(), player.getY());
            if (player.getY() - ground > JUMP_SAFE_HEIGHT) continue;
            if (player.hurt(level.damageSources().mobAttack(boss), damage)) {
                // Keeps the division below from using a near-zero distance by substituting a unit
                // push along +X.
                if (distance < 1.0e-3) {
                    dx = 1.0;
                    dz = 0.0;
                    distance = 1.0;
                }
                // Dividing by distance makes a unit vector, and the negation makes knockback push
                // outward from the center.
                player.knockback(KNOCKBACK, -dx / distance, -dz / distance);
                player.setDeltaMovement(player.getDeltaMovement().add(0, KNOCKBACK_UP, 0));
                player.hurtMarked = true;
            }
        }

        // Bursts sit on the mid radius at the ring's point count, with an explosion on every
        // fourth point: 5 for OUTER, 4 for MIDDLE, 2 for INNER.
        for (int i = 0; i < ring.getPoints(); i++) {
            double a = i * (Math.PI * 2.0 / ring.getPoints());
            double x = center.x + Math.cos(a) * ring.getMidRadius();
            double z = center.z + Math.sin(a) * ring.getMidRadius();
            double y = BlancheTargeting.groundY(level, x, groundY, z, groundY) + 0.4;
            level.sendParticles(ModParticles.STAR_SPARKLE.get(), x, y, z, 4, 0.5, 0.4, 0.5, 0.06);
            level.sendParticles(ParticleTypes.END_ROD, x, y, z, 2, 0.2, 0.6, 0.2, 0.08);
            if (i % 4 == 0) {
                level.sendParticles(ParticleTypes.EXPLOSION, x, y, z, 1, 0, 0, 0, 0);
            }
        }
        // Impact pitch is 1.2 + 0.5 × the ring pitch: 1.55 for OUTER, 1.7 for MIDDLE and 1.95 for
        // INNER.
        level.playSound(null, center.x, center.y, center.z,
                ModSounds.APOCALYPSE_IMPACT.get(), SoundSource.HOSTILE, 3.0f, 1.2f + ring.getPitch() * 0.5f);
    }

    private void drawAllRings(ServerLevel level, double fade) {
        // All three rings are drawn, whatever step the sequence is on.
        for (Ring ring : Ring.values()) {
            drawRing(level, ring, ModParticles.STAR_SPARKLE.get(), fade);
        }
    }

    /** @param fade scales the particle density, clamped to 0.2..1 */
    private void drawRing(ServerLevel level, Ring ring, ParticleOptions particle, double fade) {
        double radius = ring.getMidRadius();
        // Example: OUTER's mid radius of 12.1 gives 36 points at full fade, while INNER's 3.1
        // gives 9, which the floor raises to 12.
        int count = Math.max(12, (int) (radius * 3.0 * Math.max(0.2, Math.min(1.0, fade))));
        for (int i = 0; i < count; i++) {
            double a = i * (Math.PI * 2.0 / count);
            double x = center.x + Math.cos(a) * radius;
            double z = center.z + Math.sin(a) * radius;
            // Each point follows the terrain height found near groundY, lifted slightly so the
            // particles sit above it.
            double y = BlancheTargeting.groundY(level, x, groundY, z, groundY) + 0.15;
            level.sendParticles(particle, x, y, z, 1, 0, 0, 0, 0);
        }
    }

    private void drawRingEdges(ServerLevel level, Ring ring) {
        // The exact dangerous area gets burning edge markers running up to detonation.
        double[] radii = {ring.getInnerRadius(), ring.getOuterRadius()};
        for (double radius : radii) {
            // Example: OUTER's outer edge at 13.8 gets 27 flames, while INNER's inner edge at 1.2
            // falls back to the minimum of 12.
            int count = Math.max(12, (int) (radius * 2.0));
            for (int i = 0; i < count; i++) {
                double a = i * (Math.PI * 2.0 / count);
                double x = center.x + Math.cos(a) * radius;
                double z = center.z + Math.sin(a) * radius;
                double y = BlancheTargeting.groundY(level, x, groundY, z, groundY) + 0.1;
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y, z, 1, 0, 0.02, 0, 0);
            }
        }
    }
}
