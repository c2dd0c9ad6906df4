/*
 * Runs a player ring attack on the server, centred where the owner stood when start was called.
 * Each queued Active advances one tick per post-tick event, and its age is split into 12-tick
 * steps, one per entry of RingOfStarsPattern.SEQUENCE. Each step reveals its ring with particles,
 * detonates it on the step's ninth tick, then waits out the rest of the step. Ambient sparkles for
 * every ring play throughout. The record is removed after the last step, when the owner is
 * removed, or when the server stops.
 */
package com.daldatia.item;

import com.daldatia.entity.blanche.BlancheTargeting;
import com.daldatia.entity.blanche.RingOfStarsPattern;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Stella Anulorum dei player: le zone di RingOfStarsPattern si rivelano e
 * scoppiano una dopo l'altra attorno al punto di lancio, colpendo i nemici
 * che si trovano nella zona che detona.
 */
@EventBusSubscriber(modid = "daldatia")
public final class PlayerRingOfStarsManager {
    private static final float DAMAGE = 15.0f;
    private static final double KNOCKBACK = 0.6;
    private static final int STEP_TICKS = 12;
    /**
     * Within a step, ticks 0 to 7 reveal the ring and tick 8 detonates it; ticks 9 to 11 carry
     * only the ambient particles.
     */
    private static final int DETONATE_AT = 8;
    private static final double VERTICAL_REACH = 3.5;
    private static final int MAX_ACTIVE = 8;
    private static final List<Active> ACTIVE = new ArrayList<>();

    private static final class Active {
        final ServerLevel level;
        final Player owner;
        final Vec3 center;
        int age;

        Active(ServerLevel level, Player owner) {
            this.level = level;
            this.owner = owner;
            // Captured once, so the rings stay where the cast began even if the owner moves.
            this.center = owner.position();
        }
    }

    private PlayerRingOfStarsManager() {}

    public static boolean start(ServerLevel level, Player owner) {
        // Returns false once eight sequences are running, across all players.
        if (ACTIVE.size() >= MAX_ACTIVE) return false;
        ACTIVE.add(new Active(level, owner));
        return true;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (ACTIVE.isEmpty()) return;
        ACTIVE.removeIf(a -> PlayerRingOfStarsManager.tick(a));
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ACTIVE.clear();
    }

    private static boolean isTarget(Active a, LivingEntity e) {
        return e != a.owner && e.isAlive() && e instanceof Enemy;
    }

    private static boolean tick(Active a) {
        if (a.owner.isRemoved()) return true;
        // Example: age 20 gives step 1 and inStep 8, so the second ring in SEQUENCE detonates on
        // that tick.
        int step = a.age / STEP_TICKS;
        int inStep = a.age % STEP_TICKS;
        // After the last step, the record is dropped without further effects.
        if (step >= RingOfStarsPattern.SEQUENCE.length) return true;
        var ring = RingOfStarsPattern.SEQUENCE[step];

        if (inStep == 0) {
            // Each step opens with a shimmer pitched by its ring.
            a.level.playSound(null, a.center.x, a.center.y, a.center.z,
                    ModSounds.BLANCHE_SHIMMER.get(), SoundSource.PLAYERS, 2.0f, ring.getPitch());
        }
        if (inStep < DETONATE_AT) {
            // Reveal particles go out on ticks 0, 2, 4 and 6 of the step.
            if (inStep % 2 == 0) {
                drawRing(a, ring, ParticleTypes.END_ROD);   // rivelazione
                drawEdges(a, ring);
            }
        } else if (inStep == DETONATE_AT) {
            detonate(a, ring);
        }
        // Every fourth tick, each ring in the pattern gets a sparkle outline, not only the current
        // one.
        if (a.age % 4 == 0) { // costellazione ambientale di stelle
            for (var r : RingOfStarsPattern.Ring.values()) {
                drawRing(a, r, ModParticles.STAR_SPARKLE.get());
            }
        }
        a.age++;
        return false;
    }

    private static void detonate(Active a, RingOfStarsPattern.Ring ring) {
        ServerLevel level = a.level;
        Vec3 c = a.center;

        // The search box reaches two blocks past the largest radius. ring.contains then decides
        // each hit from the horizontal distance and half the target's width.
        double reach = RingOfStarsPattern.MAX_RADIUS + 2.0;
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(c, c).inflate(reach, VERTICAL_REACH + 1, reach),
                e -> isTarget(a, e))) {
            double dx = target.getX() - c.x;
            double dz = target.getZ() - c.z;
            double hDist = Math.sqrt(dx * dx + dz * dz);
            if (!ring.contains(hDist, target.getBbWidth() * 0.5)) continue;
            // The box spans 4.5 blocks vertically, but a hit must be within 3.5 blocks of the cast
            // height.
            if (Math.abs(target.getY() - c.y) > VERTICAL_REACH) continue;
            if (!target.hurt(level.damageSources().playerAttack(a.owner), DAMAGE)) continue;
            // knockback pushes opposite to the vector it is given, so the negated unit offset
            // sends the target away from the center. A target exactly on the center is pushed
            // toward +X instead of causing a division by zero.
            if (hDist < 0.001) {
                dx = 1.0;
                dz = 0.0;
                hDist = 1.0;
            }
            target.knockback(KNOCKBACK, -dx / hDist, -dz / hDist);
            target.setDeltaMovement(target.getDeltaMovement().add(0, 0.3, 0));
            target.hurtMarked = true;
        }

        // Flash stellare sulla zona che detona.
        for (int k = 0; k < ring.getPoints(); k++) {
            double angle = k * (2 * Math.PI / ring.getPoints());
            double x = c.x + Math.cos(angle) * ring.getMidRadius();
            double z = c.z + Math.sin(angle) * ring.getMidRadius();
            // Each flash sits on the ring's middle radius, at the height BlancheTargeting.groundY
            // returns for that x and z, plus 0.4.
            double y = BlancheTargeting.groundY(level, x, c.y, z, c.y) + 0.4;
            level.sendParticles(ModParticles.STAR_SPARKLE.get(), x, y, z, 4, 0.5, 0.4, 0.5, 0.06);
            level.sendParticles(ParticleTypes.END_ROD, x, y, z, 2, 0.2, 0.6, 0.2, 0.08);
        }
        level.playSound(null, c.x, c.y, c.z, ModSounds.APOCALYPSE_IMPACT.get(),
                SoundSource.PLAYERS, 2.0f, 1.2f + ring.getPitch() * 0.5f);
    }

    private static void drawRing(Active a, RingOfStarsPattern.Ring ring, ParticleOptions particle) {
        double mid = ring.getMidRadius();
        // The point count grows with the radius but never drops below 12: a middle radius of 2
        // gives 12 points, and 10 gives 30.
        int points = Math.max(12, (int) (mid * 3));
        for (int i = 0; i < points; i++) {
            double angle = i * (2 * Math.PI / points);
            double x = a.center.x + Math.cos(angle) * mid;
            double z = a.center.z + Math.sin(angle) * mid;
            double y = BlancheTargeting.groundY(a.level, x, a.center.y, z, a.center.y) + 0.15;
            a.level.sendParticles(particle, x, y, z, 1, 0, 0, 0, 0);
        }
    }

    private static void drawEdges(Active a, RingOfStarsPattern.Ring ring) {
        for (double r : new double[]{ring.getInnerRadius(), ring.getOuterRadius()}) {
            // Edges use two points per block of radius, with a minimum of 12, drawn once for the
            // inner radius and once for the outer.
            int points = Math.max(12, (int) (r * 2));
            for (int i = 0; i < points; i++) {
                double angle = i * (2 * Math.PI / points);
                double x = a.center.x + Math.cos(angle) * r;
                double z = a.center.z + Math.sin(angle) * r;
                double y = BlancheTargeting.groundY(a.level, x, a.center.y, z, a.center.y) + 0.1;
                a.level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y, z, 1, 0, 0.02, 0, 0);
            }
        }
    }
}
