/*
 * Schedules ground strikes in three waves. Each tick it records the positions of players and mobs
 * within 64 blocks to get per-tick velocities. On each wave tick, spawnWave turns those velocities
 * into lead points and queues Strike records that land 24 ticks later. The pending loop draws
 * shrinking warning rings until each strike's tick, then calls impact for the beam, explosion and
 * damage. The pending list and both maps are shared across ticks and emptied in onStart and
 * onStop, so no strike or velocity carries over between uses.
 */
package com.daldatia.entity.boss.mechanical.blastray;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.combat.LaserHandler;
import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechState;
import com.daldatia.combat.MechTargeting;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Blastray laser descent: three waves of red laser strikes come down on lead-predicted positions of
 * nearby targets, each preceded by a closing warning ring on the ground.
 */
final class BlastrayLaserDescentAttack extends MechAttack<BlastrayEntity> {
    private static final int PREPARE_TICKS = 20;
    /**
     * Waves start on ticks 20, 42 and 64 and land on 44, 66 and 88. That makes RECOVERY_TICK 88
     * and END_TICK 102.
     */
    private static final int[] WAVE_TICKS = {20, 42, 64};
    private static final int WARNING_TICKS = 24;
    private static final int RECOVERY_TICK = WAVE_TICKS[WAVE_TICKS.length - 1] + WARNING_TICKS;
    private static final int END_TICK = RECOVERY_TICK + 14;

    /**
     * Serves as both the blast radius in impact and the outer warning ring radius, so the ring
     * outlines the damaged area.
     */
    private static final double RADIUS = 2.6;
    /**
     * Waves overlap: the tick-42 wave is queued before the loop clears the strikes landing at 44.
     * With 4 of those still pending, only 2 new ones fit under this cap.
     */
    private static final int MAX_PENDING = 6;
    private static final int MAX_PER_WAVE = 4;

    /**
     * A ground-level strike point plus the elapsed tick on which it lands.
     */
    private record Strike(double x, double y, double z, int impactTick) {}

    private final List<Strike> pending = new ArrayList<>();
    /**
     * Keyed by UUID. Entries for entities that leave the 64-block range stay until the next clear.
     */
    private final Map<UUID, Vec3> lastPositions = new HashMap<>();
    private final Map<UUID, Vec3> velocities = new HashMap<>();

    BlastrayLaserDescentAttack(BlastrayEntity boss) {
        super(boss, "laser_descent", 2.0F, 200);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext context) {
        return context.distance() <= 42.0;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, MechContext context) {
        // Example: 3 players give 1.5, a fleeing target raises it to 1.95, and a dead partner
        // raises it to 2.34.
        float multiplier = 1.0F + 0.25F * Math.max(0, context.playerCount() - 1);
        if (context.targetFleeing()) {
            multiplier *= 1.3F;
        }
        if (!context.partnerAlive()) {
            multiplier *= 1.2F;
        }
        return multiplier;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        boss.getNavigation().stop();
        pending.clear();
        lastPositions.clear();
        velocities.clear();
        boss.playSound(ModSounds.MECHANICAL_LASER_CHARGE.get(), 2.5F, 0.9F);
    }

    @Override
    protected void onStop(boolean interrupted) {
        pending.clear();
        lastPositions.clear();
        velocities.clear();
    }

    private void trackVelocities(ServerLevel level) {
        for (LivingEntity player : BossMobTargeting.playersAndMobs(level, boss, 64.0)) {
            Vec3 now = player.position();
            // put returns the previous position, so a velocity is the movement over the last tick.
            // It is absent on the first tick an entity is seen.
            Vec3 last = lastPositions.put(player.getUUID(), now);
            if (last != null) {
                velocities.put(player.getUUID(), now.subtract(last));
            }
        }
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int ticks = elapsed();
        boss.getNavigation().stop();
        boss.getLookControl().setLookAt(target, 60.0f, 60.0f);
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }

        // This runs before the wave check, so on a wave tick spawnWave sees velocities that
        // include the latest movement.
        trackVelocities(level);

        if (ticks < PREPARE_TICKS) {
            if (ticks % 3 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, boss.getX(), boss.getY() + boss.getBbHeight() + 0.4,
                        boss.getZ(), 4, 0.4, 0.3, 0.4, 0.04);
            }
        }

        // Every wave tick sets ATTACK_ACTIVE, although the state is already active after the first
        // wave.
        for (int wave = 0; wave < WAVE_TICKS.length; wave++) {
            if (ticks == WAVE_TICKS[wave]) {
                setState(MechState.ATTACK_ACTIVE);
                spawnWave(level, ticks);
            }
        }

        Iterator<Strike> iterator = pending.iterator();
        while (iterator.hasNext()) {
            Strike strike = iterator.next();
            // Strikes whose tick has come land and are removed. The rest redraw their warning on
            // ticks divisible by 4, so a strike queued at tick 42 is first drawn at 44.
            if (ticks >= strike.impactTick()) {
                impact(level, strike);
                iterator.remove();
            } else if (ticks % 4 == 0) {
                drawWarning(level, strike, ticks);
            }
        }

        if (ticks == RECOVERY_TICK) {
            setState(MechState.ATTACK_RECOVERY);
        }
        return ticks >= END_TICK;
    }

    private void spawnWave(ServerLevel level, int ticks) {
        List<LivingEntity> players = MechTargeting.nearbyVictims(boss, 48.0, 3);
        List<Vec3> points = new ArrayList<>();

        for (LivingEntity player : players) {
            // Lead the target: project its recent movement forward, capped at 7 blocks.
            Vec3 velocity = velocities.getOrDefault(player.getUUID(), Vec3.ZERO);
            // Velocity is in blocks per tick, so ×20 projects one second of horizontal travel. For
            // example, 0.28 per tick leads by 5.6 blocks, while 0.5 per tick would give 10 and is
            // cut to 7.
            Vec3 lead = new Vec3(velocity.x * 20.0, 0.0, velocity.z * 20.0);
            if (lead.length() > 7.0) {
                lead = lead.normalize().scale(7.0);
            }
            points.add(player.position().add(lead));
        }
        // Only applies when there are fewer than MAX_PER_WAVE lead points. The added point is up
        // to 4 blocks off on each axis from the first target's current position, with no lead
        // applied.
        if (!players.isEmpty() && points.size() < MAX_PER_WAVE) {
            // One extra strike scattered randomly around the first target.
            LivingEntity main = players.get(0);
            points.add(main.position().add(
                    (boss.getRandom().nextDouble() - 0.5) * 8.0, 0.0,
                    (boss.getRandom().nextDouble() - 0.5) * 8.0));
        }

        for (Vec3 point : points) {
            // Once the cap is hit, the remaining points of this wave are dropped, not deferred.
            if (pending.size() >= MAX_PENDING) {
                break;
            }
            // groundY gives the height the strike, its ring and its blast are placed at.
            double y = MechTargeting.groundY(level, point.x, point.y, point.z, point.y);
            pending.add(new Strike(point.x, y, point.z, ticks + WARNING_TICKS));
            level.playSound(null, point.x, y, point.z, ModSounds.MECHANICAL_LASER_WARN.get(),
                    SoundSource.HOSTILE, 1.2F, 1.4F);
        }
    }

    private void drawWarning(ServerLevel level, Strike strike, int ticks) {
        int points = 12;
        for (int i = 0; i < points; i++) {
            double angle = i * (2 * Math.PI / points);
            level.sendParticles(LaserHandler.WARNING_RING,
                    strike.x() + Math.cos(angle) * RADIUS, strike.y() + 0.15,
                    strike.z() + Math.sin(angle) * RADIUS, 1, 0, 0, 0, 0.0);
        }
        // Closing inner ring as impact approaches.
        double progress = 1.0 - (strike.impactTick() - ticks) / (double) WARNING_TICKS;
        // Example: a strike queued at tick 20 that lands at 44 has progress 1 − 12/24 = 0.5 at
        // tick 32, so the inner ring sits at 1.3 blocks.
        double inner = RADIUS * progress;
        for (int i = 0; i < 6; i++) {
            double angle = i * (Math.PI / 3) + ticks * 0.3;
            level.sendParticles(ParticleTypes.FLAME, strike.x() + Math.cos(angle) * inner, strike.y() + 0.1,
                    strike.z() + Math.sin(angle) * inner, 1, 0, 0, 0, 0.0);
        }
    }

    private void impact(ServerLevel level, Strike strike) {
        Vec3 ground = new Vec3(strike.x(), strike.y(), strike.z());
        // The beam is drawn from 24 blocks above the strike point down to it.
        LaserHandler.drawBeam(level, ground.add(0, 24, 0), ground, LaserHandler.BEAM_RED, 1.6);
        ExplosionHandler.visual(level, ground.add(0, 0.5, 0), 2.0F);
        level.playSound(null, strike.x(), strike.y(), strike.z(), ModSounds.MECHANICAL_LASER_IMPACT.get(),
                SoundSource.HOSTILE, 2.0F, 1.3F);
        double damage = boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.8;
        // Deals 0.8 × ATTACK_DAMAGE within RADIUS of a point half a block above the ground.
        ExplosionHandler.blast(level, boss, ground.add(0, 0.5, 0), RADIUS, (float) damage, 0.9, 3.0F);
    }
}
