package com.daldatia.entity.mirror.pattern;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Shared particle effects for the mirror's casts: a ring of shards that
 * converges as a cast progresses, a rectangular mirror frame, and a burst.
 */
public final class MirrorShardFx {
    /**
     * Static helpers only; never instantiated.
     */
    private MirrorShardFx() {}

    /** Dust particle in the given color. */
    public static ParticleOptions shard(float r, float g, float b) {
        return new DustParticleOptions(new Vector3f(r, g, b), 1.1F);
    }

    // --- cast motes: shards that slide INWARD off a spinning ring --------------

    public static void converge(ServerLevel level, Vec3 center, double progress, int tick,
                                ParticleOptions tint) {
        int shards = 12;
        // Ring collapses inward as the charge completes.
        double radius = 6.5 * (1.0 - progress) + 1.0;
        for (int i = 0; i < shards; i++) {
            // Twelve shards 30° apart, with the whole ring spinning 0.12 rad per tick.
            double ang = i * (2 * Math.PI / shards) + tick * 0.12;
            // The vertical bob is up to ±2 blocks and fades to zero at full progress.
            double bob = Math.sin(i * 1.7 + tick * 0.08) * 2.0 * (1.0 - progress);
            level.sendParticles(tint, center.x + Math.cos(ang) * radius,
                    center.y + bob, center.z + Math.sin(ang) * radius,
                    1, 0, 0, 0, 0);
            // Every other shard, 6 of the 12, also gets an end-rod mote.
            if ((i & 1) == 0) {
                level.sendParticles(ParticleTypes.END_ROD,
                        center.x + Math.cos(ang) * radius, center.y + bob,
                        center.z + Math.sin(ang) * radius, 1, 0, 0, 0, 0);
            }
        }
    }

    // --- mirror-glass rectangular frame (world geometry, not a circle) ---------

    /**
     * A rectangle of motes tracing the borders of a mirror pane, centred on
     * {@code bottom} and standing in the plane perpendicular to {@code facing}.
     *
     * @param width      pane width in blocks
     * @param height     pane height in blocks (feet upward)
     * @param progress   0..1; motes appear gradually as it grows
     */
    public static void frame(ServerLevel level, Vec3 bottom, Vec3 facing,
                             double width, double height, double progress,
                             ParticleOptions tint) {
        // This is facing turned 90° in the horizontal plane, so the frame stands upright. A
        // non-unit facing would scale the width.
        Vec3 right = new Vec3(-facing.z, 0, facing.x);
        // Each mote gets its own index, so its appear threshold stays the same from tick to tick.
        int pulse = 0;
        // Horizontal borders.
        for (double x = 0; x <= width; x += 0.4) {
            put(level, bottom, right, x - width / 2, 0, ++pulse, progress, tint);
            put(level, bottom, right, x - width / 2, height, ++pulse, progress, tint);
        }
        // Vertical borders.
        for (double y = 0; y <= height; y += 0.4) {
            put(level, bottom, right, -width / 2, y, ++pulse, progress, tint);
            put(level, bottom, right, width / 2, y, ++pulse, progress, tint);
        }
    }

    private static void put(ServerLevel level, Vec3 bottom, Vec3 right,
                            double across, double y, int index, double progress,
                            ParticleOptions tint) {
        // Stable per-index hash so content quantises in deterministically.
        double threshold = ((index * 37) % 100) / 100.0 * 0.9;
        // Once progress reaches 1, every seventh index is dropped, leaving gaps in the finished
        // frame.
        if (progress < threshold || (progress >= 1.0 && index % 7 == 0)) return;
        Vec3 p = bottom.add(right.scale(across)).add(0, y, 0);
        level.sendParticles(tint, p.x, p.y, p.z, 1, 0, 0, 0, 0);
    }

    /** A burst of tinted shards and end-rod sparks. */
    public static void scatter(ServerLevel level, Vec3 center, ParticleOptions tint) {
        level.sendParticles(tint, center.x, center.y, center.z,
                40, 1.0, 1.5, 1.0, 0.15);
        level.sendParticles(ParticleTypes.END_ROD, center.x, center.y, center.z,
                25, 1.0, 1.5, 1.0, 0.2);
    }
}
