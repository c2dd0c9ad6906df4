package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.mirror.MirrorCombat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Geometry and hit helpers shared by the Mirror's patterns: horizontal directions, particle
 * lines and rings, block-clipped rays, and the victims inside a box or a circle. Who may be hit
 * is decided by {@link MirrorCombat#isValidTarget}, so every pattern hits the same set.
 */
public final class MirrorStrikes {

    private MirrorStrikes() {}

    /** Horizontal unit vector of {@code v}; a vector with no horizontal part gives +Z. */
    public static Vec3 flat(Vec3 v) {
        Vec3 f = new Vec3(v.x, 0, v.z);
        return f.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : f.normalize();
    }

    /**
     * Rotates {@code v} about the vertical axis by {@code degrees}, the same turn MirrorSlashPattern
     * uses: (1, 0, 0) turned by 90 gives (0, 0, 1). Y is kept.
     */
    public static Vec3 rotateY(Vec3 v, double degrees) {
        double a = Math.toRadians(degrees);
        double c = Math.cos(a), s = Math.sin(a);
        return new Vec3(v.x * c - v.z * s, v.y, v.x * s + v.z * c);
    }

    /**
     * Where a ray from {@code from} along {@code dir} stops: the first block collision, or
     * {@code maxDist} blocks out when nothing is in the way. Fluids never stop it.
     */
    public static Vec3 clipEnd(ServerLevel level, Vec3 from, Vec3 dir, double maxDist) {
        Vec3 end = from.add(dir.normalize().scale(maxDist));
        HitResult hit = level.clip(new ClipContext(from, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, CollisionContext.empty()));
        return hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();
    }

    /** Shortest distance from {@code p} to the segment a-b; a zero-length segment is the point a. */
    public static double distToSegment(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double len2 = ab.lengthSqr();
        if (len2 < 1.0e-8) return p.distanceTo(a);
        // Projection clamped to the segment: before a it measures to a, past b to b.
        double t = Math.max(0.0, Math.min(1.0, p.subtract(a).dot(ab) / len2));
        return p.distanceTo(a.add(ab.scale(t)));
    }

    /**
     * A line of single particles from {@code from} to {@code to}, one every {@code spacing}
     * blocks with both ends drawn; a smaller spacing gives a denser line.
     */
    public static void beam(ServerLevel level, Vec3 from, Vec3 to, ParticleOptions particle, double spacing) {
        double len = from.distanceTo(to);
        int steps = Math.max(1, (int) Math.ceil(len / Math.max(0.05, spacing)));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.lerp(to, i / (double) steps);
            level.sendParticles(particle, p.x, p.y, p.z, 1, 0, 0, 0, 0);
        }
    }

    /** {@code points} particles evenly around a horizontal circle at the centre's height. */
    public static void ring(ServerLevel level, Vec3 center, double radius, ParticleOptions particle, int points) {
        for (int i = 0; i < points; i++) {
            double a = i * (Math.PI * 2.0 / points);
            level.sendParticles(particle, center.x + Math.cos(a) * radius, center.y,
                    center.z + Math.sin(a) * radius, 1, 0, 0, 0, 0);
        }
    }

    /** Living entities touching {@code box} that the boss may hit (players outside creative/spectator). */
    public static List<LivingEntity> victims(ServerLevel level, LivingEntity boss, AABB box) {
        return level.getEntitiesOfClass(LivingEntity.class, box, e -> MirrorCombat.isValidTarget(boss, e));
    }

    /**
     * Victims whose feet lie within {@code radius} of the centre horizontally and whose body
     * reaches into the band {@code height} blocks above and below the centre.
     */
    public static List<LivingEntity> inCircle(ServerLevel level, LivingEntity boss, Vec3 center,
                                              double radius, double height) {
        AABB box = new AABB(center.x - radius, center.y - height, center.z - radius,
                center.x + radius, center.y + height, center.z + radius);
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity v : victims(level, boss, box)) {
            if (Math.hypot(v.getX() - center.x, v.getZ() - center.z) <= radius) out.add(v);
        }
        return out;
    }
}
