/*
 * Runs a four-wave laser attack while the boss dances in place and ignores its own pathing. onTick
 * follows a fixed tick timeline: at each wave's start, plan picks ground circles, partly placed
 * ahead of moving victims using positions that sampleVelocity stores every few ticks. Each wave
 * then goes through telegraph particles, a single damaging strike and a few beam redraws. The
 * waves list and the position samples are shared state between ticks; onStart and onStop clear
 * both so each run starts empty.
 */
package com.daldatia.entity.reaper;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.JoyfulReaperEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * DISCO TIME: laser area denial. The Reaper dances in place while four
 * waves of laser circles are telegraphed on the ground and then strike.
 *
 * Counterplay:
 *   • move out of the circle during the warn window (~1.2s)
 *   • stay mobile; part of the circles are placed ahead of moving targets
 */
public class ReaperDiscoTimeAttack extends ReaperAttack {

    private static final double MAX_DISTANCE = 30.0;
    /**
     * In ticks, waves start at 36, 76, 116 and 156 and each strikes 24 ticks later (60, 100, 140,
     * 180). Beams last 8 more ticks, so the last beam ends at 188 and the attack finishes at 200.
     */
    private static final int INTRO_TICKS = 36;
    private static final int WAVE_COUNT = 4;
    private static final int WAVE_INTERVAL_TICKS = 40;
    private static final int WARN_TICKS = 24;
    private static final int BEAM_TICKS = 8;
    private static final int OUTRO_TICKS = 12;
    private static final int BASE_LASERS = 6;
    private static final int MAX_ACTIVE_CIRCLES = 10;
    private static final double RADIUS = 1.8;
    private static final double MIN_SEPARATION = 2.5;
    private static final double VERTICAL_REACH = 3.0;
    private static final float DAMAGE_MULTIPLIER = 0.90f;
    private static final double KNOCKBACK = 0.3;
    private static final double SCATTER_RADIUS = 12.0;
    private static final double MAX_PREDICT = 6.0;
    private static final int PREDICT_TICKS = 14;
    private static final int SAMPLE_INTERVAL_TICKS = 10;
    private static final double BEAM_HEIGHT = 14.0;

    /**
     * Holds every wave started so far, and onTick keeps ticking each one through its own phases,
     * so waves that overlap in time stay independent.
     */
    private final java.util.List<Wave> waves = new ArrayList<>();
    /**
     * Last sampled position per entity UUID; plan turns the gap between this and the current
     * position into a velocity.
     */
    private final java.util.Map<UUID, Vec3> lastSample = new HashMap<>();
    private int lastSampleTick;

    private static final class Wave {
        final int start;
        final List<double[]> circles = new ArrayList<>();
        /**
         * UUIDs this wave has already struck, so an entity standing where circles overlap is
         * damaged at most once per wave.
         */
        final Set<UUID> hit = new HashSet<>();

        Wave(int start) {
            this.start = start;
        }

        /**
         * The strike falls exactly WARN_TICKS after the wave is planned, which is the whole dodge
         * window.
         */
        int strikeTick() {
            return start + WARN_TICKS;
        }
    }

    public ReaperDiscoTimeAttack(JoyfulReaperEntity boss) {
        super(boss, ReaperAttackType.DISCO_TIME);
    }

    // Ends OUTRO_TICKS after the beams of the last wave fade
    private int totalTicks() {
        // 36 + 3 × 40 + 24 + 8 + 12 = 200 ticks.
        return INTRO_TICKS + (WAVE_COUNT - 1) * WAVE_INTERVAL_TICKS + WARN_TICKS + BEAM_TICKS + OUTRO_TICKS;
    }

    @Override
    public boolean canStart(LivingEntity target, ReaperAttackContext context) {
        return context.distance() <= MAX_DISTANCE;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, ReaperAttackContext context) {
        double dist = context.distance();
        // At 10 blocks with three players the weight is 1.6 × 1.15 = 1.84; inside 5 blocks it
        // drops to 0.5.
        float band = dist >= 8.0 ? 1.6f : dist >= 5.0 ? 1.0f : 0.5f;
        float group = context.playerCount() >= 2 ? 1.15f : 1.0f;
        return band * group;
    }

    @Override
    protected void onStart(LivingEntity target) {
        boss.getNavigation().stop();
        waves.clear();
        lastSample.clear();
        lastSampleTick = 0;
        setState(ReaperState.DANCING);
        play(ReaperAnim.LASER_DANCE);
        boss.playSound(com.daldatia.registry.ModSounds.REAPER_DISCO_WARN.get(), 2.0f, 1.0f);
        for (Player p : ReaperTargeting.nearbyPlayers(boss, 48.0, 16)) {
            p.displayClientMessage(net.minecraft.network.chat.Component.translatable("message.daldatia.joyful_reaper_disco"), true);
        }
    }

    @Override
    protected void onStop(boolean interrupted) {
        waves.clear();
        lastSample.clear();
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int t = elapsed();
        // Off the server the attack ends at once, since particles, planning and damage all need a
        // ServerLevel.
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }
        boss.getNavigation().stop();
        // Horizontal motion is zeroed every tick while the vertical part is kept, so the boss
        // stays on its spot but still falls.
        boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
        boss.getLookControl().setLookAt(target, 20f, 20f);
        sampleVelocity(t);

        // continuous little disco sparkle at the boss
        if ((t % 6) == 0) {
            level.sendParticles(ParticleTypes.NOTE, boss.getX(), boss.getY() + 2.4, boss.getZ(),
                    2, 0.6, 0.3, 0.6, 1.0);
        }

        for (int k = 0; k < WAVE_COUNT; k++) {
            int start = INTRO_TICKS + k * WAVE_INTERVAL_TICKS;
            if (t == start) {
                Wave w = new Wave(start);
                plan(level, w);
                waves.add(w);
                boss.playSound(com.daldatia.registry.ModSounds.REAPER_DISCO_WARN.get(), 1.6f, 1.3f);
            }
        }

        for (Wave w : waves) {
            // Each tick, a wave is either in its warn window, on its strike tick, or within
            // BEAM_TICKS after it; a wave past all of these is left alone.
            if (t >= w.start && t < w.strikeTick()) {
                int age = t - w.start;
                if ((age % 4) == 0) {
                    // Telegraphs run at ages 0, 4, …, 20; only age 20 (4 ticks before the strike)
                    // falls within 6, so only the last pulse uses the imminent particle.
                    telegraph(level, w, w.strikeTick() - t <= 6);
                }
            } else if (t == w.strikeTick()) {
                strike(level, w);
            } else if (t > w.strikeTick() && t <= w.strikeTick() + BEAM_TICKS) {
                // Redraws the beams 3 and 6 ticks after the strike; the strike tick draws its own.
                if (((t - w.strikeTick()) % 3) == 0) {
                    beams(level, w);
                }
            }
        }
        return t >= totalTicks();
    }

    private void sampleVelocity(int t) {
        // An empty map forces an immediate sample, so the first call always records positions.
        if (t - lastSampleTick < SAMPLE_INTERVAL_TICKS && !lastSample.isEmpty()) {
            return;
        }
        lastSampleTick = t;
        for (LivingEntity le : BossMobTargeting.playersAndMobs((ServerLevel) boss.level(), boss, 64.0)) {
            if (JoyfulReaperEntity.isValidTarget(le)) {
                lastSample.put(le.getUUID(), le.position());
            }
        }
    }

    private void plan(ServerLevel level, Wave w) {
        List<LivingEntity> victims = ReaperTargeting.nearbyVictims(boss, 40.0, 16);
        // With no victims this still counts as one player, which gives 6 circles that are all
        // scattered, because the predict loop is skipped.
        int playerCount = Math.max(1, victims.size());
        // 1 victim gives 6 circles, 2 gives 8, and 3 or more give 10; half of them (3, 4 or 5)
        // target victims.
        int count = Math.min(MAX_ACTIVE_CIRCLES,
                BASE_LASERS + 2 * (Math.min(playerCount, 3) - 1));
        int predict = count / 2;

        for (int i = 0; i < predict && !victims.isEmpty(); i++) {
            // When there are fewer victims than predicted circles, the list wraps around. Each
            // victim's first pass gets a lead circle, and later passes land within MIN_SEPARATION
            // of them at random.
            LivingEntity v = victims.get(i % victims.size());
            Vec3 pos = v.position();
            if (i < victims.size()) {
                Vec3 prev = lastSample.get(v.getUUID());
                if (prev != null) {
                    // Example: moving 2 blocks over 10 ticks gives 0.2 blocks per tick. Times
                    // PREDICT_TICKS that is 2.8 blocks ahead, and a lead is capped at 6 blocks.
                    int ageTicks = Math.max(1, elapsed() - lastSampleTick);
                    Vec3 vel = new Vec3(pos.x - prev.x, 0, pos.z - prev.z)
                            .scale(1.0 / ageTicks);
                    Vec3 pred = vel.scale(PREDICT_TICKS);
                    double len = pred.length();
                    if (len > MAX_PREDICT) {
                        pred = pred.scale(MAX_PREDICT / len);
                    }
                    pos = pos.add(pred);
                }
            } else {
                double ang = boss.getRandom().nextDouble() * Math.PI * 2;
                double r = boss.getRandom().nextDouble() * MIN_SEPARATION;
                pos = pos.add(Math.cos(ang) * r, 0, Math.sin(ang) * r);
            }
            tryAdd(level, w.circles, pos.x, pos.z);
        }

        // Scatter remaining lasers around the boss
        for (int attempt = 0; attempt < 60 && w.circles.size() < count; attempt++) {
            double ang = boss.getRandom().nextDouble() * Math.PI * 2;
            double r = MIN_SEPARATION + boss.getRandom().nextDouble() * (SCATTER_RADIUS - MIN_SEPARATION);
            tryAdd(level, w.circles,
                    boss.getX() + Math.cos(ang) * r, boss.getZ() + Math.sin(ang) * r);
        }
        // Keeps at most MAX_ACTIVE_CIRCLES circles by dropping the newest ones.
        while (w.circles.size() > MAX_ACTIVE_CIRCLES) {
            w.circles.remove(w.circles.size() - 1);
        }
    }

    private void tryAdd(ServerLevel level, List<double[]> list, double x, double z) {
        // NaN is the fallback for no ground found, and such a spot is rejected.
        double y = ReaperTargeting.groundY(level, x, boss.getY(), z, Double.NaN);
        // Ground more than 6 blocks above or below the boss is rejected, as is a spot with fluid
        // just above the ground.
        if (Double.isNaN(y) || Math.abs(y - boss.getY()) > 6.0) {
            return;
        }
        if (!level.getFluidState(net.minecraft.core.BlockPos.containing(x, y + 0.2, z)).isEmpty()) {
            return;
        }
        for (double[] p : list) {
            // Horizontal distance only, so circles at different heights still can't sit closer
            // than 2.5 blocks.
            if (Math.hypot(p[0] - x, p[2] - z) < MIN_SEPARATION) {
                return;
            }
        }
        list.add(new double[]{x, y, z});
    }

    private void telegraph(ServerLevel level, Wave w, boolean imminent) {
        for (double[] p : w.circles) {
            for (int i = 0; i < 8; i++) {
                double ang = i * (Math.PI / 4.0);
                level.sendParticles(imminent ? ParticleTypes.END_ROD : ParticleTypes.DRAGON_BREATH,
                        p[0] + Math.cos(ang) * RADIUS,
                        p[1] + 0.15,
                        p[2] + Math.sin(ang) * RADIUS,
                        1, 0, 0, 0, 0);
            }
            level.sendParticles(ParticleTypes.CRIMSON_SPORE,
                    p[0], p[1] + 0.3, p[2], 2, 0.4, 0.1, 0.4, 0.0);
        }
    }

    private void strike(ServerLevel level, Wave w) {
        float damage = boss.getAttackDamage() * DAMAGE_MULTIPLIER;
        for (double[] p : w.circles) {
            for (LivingEntity victim : BossMobTargeting.playersAndMobs(level, boss, 64.0)) {
                if (!JoyfulReaperEntity.isValidTarget(victim)) {
                    continue;
                }
                if (w.hit.contains(victim.getUUID())) {
                    continue;
                }
                double dx = victim.getX() - p[0];
                double dz = victim.getZ() - p[2];
                // The reach grows by half the victim's width: a 0.6-wide player is hit within 1.8
                // + 0.3 = 2.1 blocks of the centre.
                if (dx * dx + dz * dz > Math.pow(RADIUS + victim.getBbWidth() * 0.5, 2)) {
                    continue;
                }
                // Height is measured from the circle's ground Y, which is stored as p[1].
                if (Math.abs(victim.getY() - p[1]) > VERTICAL_REACH) {
                    continue;
                }
                // The victim is marked before hurt is called, so one whose damage is refused is
                // not tried again by later circles of this wave.
                w.hit.add(victim.getUUID());
                if (victim.hurt(level.damageSources().mobAttack(boss), damage)) {
                    double d = Math.sqrt(dx * dx + dz * dz);
                    // A victim at the exact centre gets a fallback direction of (0, 1).
                    double ux = d > 0.001 ? dx / d : 0;
                    double uz = d > 0.001 ? dz / d : 1;
                    // LivingEntity.knockback pushes opposite the given vector, so passing the
                    // negated offset sends the victim away from the circle centre.
                    victim.knockback(KNOCKBACK, -ux, -uz);
                    // Flags the velocity change so the server sends it to clients.
                    victim.hurtMarked = true;
                }
            }
            level.sendParticles(ParticleTypes.FIREWORK,
                    p[0], p[1] + 0.3, p[2], 6, 0.5, 0.1, 0.5, 0.15);
        }
        beams(level, w);
        boss.playSound(com.daldatia.registry.ModSounds.REAPER_DISCO_LASER.get(), 2.5f, 1.4f);
    }

    private void beams(ServerLevel level, Wave w) {
        for (double[] p : w.circles) {
            // Draws 15 particles per column, one per block from the ground up to 14 blocks.
            for (double h = 0; h <= BEAM_HEIGHT; h += 1.0) {
                level.sendParticles(ParticleTypes.END_ROD,
                        p[0], p[1] + h, p[2], 1, 0.05, 0.0, 0.05, 0.0);
            }
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    p[0], p[1] + 0.5, p[2], 3, 0.4, 0.3, 0.4, 0.1);
        }
    }
}
