/*
 * Picks which living entities Ivel's attacks hit, and pushes them back. The shape queries each
 * fetch candidates from the level with a bounding box filtered by isVictim. They then run an exact
 * horizontal test that subtracts half the entity's width, so a body that only grazes the edge
 * still counts. cone builds on around and adds an angle check and a line-of-sight check. forward
 * and yawTo use the same sign convention, so forward(yawTo(a, b)) points from a toward b.
 */
package com.daldatia.entity.ivel;

import com.daldatia.entity.BloodSwordEntity;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.IvelCorpseEntity;
import com.daldatia.entity.IvelEntity;
import com.daldatia.entity.IvelFrameEntity;
import com.daldatia.entity.IvelSpikeEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Target selection and knockback helpers for Ivel's attacks.
 */
public final class IvelTargets {
    private IvelTargets() {}

    /**
     * Whether {@code e} may be hit: alive, not Ivel or one of Ivel's own
     * entities, and accepted by {@link BossMobTargeting#isVictim}.
     */
    public static boolean isVictim(IvelEntity owner, LivingEntity e) {
        // Because the conditions short-circuit, BossMobTargeting is consulted only after every
        // local exclusion has passed.
        return e != owner && e.isAlive() && !(e instanceof IvelEntity)
                && !(e instanceof BloodSwordEntity) && !(e instanceof IvelSpikeEntity)
                && !(e instanceof IvelFrameEntity)
                && !(e instanceof IvelCorpseEntity)
                && BossMobTargeting.isVictim(owner, e);
    }

    /** Valid victims within {@code radius} horizontally, origin-anchored. */
    public static List<LivingEntity> around(IvelEntity owner, ServerLevel level,
                                            Vec3 center, double radius, double maxDy) {
        // The box reaches maxDy + 2 above the center but only maxDy below it, so the vertical band
        // is uneven; its square corners are trimmed by the circular test below.
        AABB box = new AABB(center.x - radius, center.y - maxDy, center.z - radius,
                center.x + radius, center.y + maxDy + 2.0D, center.z + radius);
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                x -> isVictim(owner, x))) {
            double dx = e.getX() - center.x;
            double dz = e.getZ() - center.z;
            // Example: with radius 3, an entity 0.6 wide whose center is 3.2 away gives 3.2 - 0.3
            // = 2.9, so it is included.
            if (Math.sqrt(dx * dx + dz * dz) - e.getBbWidth() * 0.5D <= radius) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * Victims inside a forward-facing cone that the owner has line of
     * sight to.
     */
    public static List<LivingEntity> cone(IvelEntity owner, ServerLevel level,
                                          Vec3 origin, float yawDeg,
                                          double halfAngle, double range, double maxDy) {
        List<LivingEntity> out = new ArrayList<>();
        Vec3 forward = forward(yawDeg);
        for (LivingEntity e : around(owner, level, origin, range, maxDy)) {
            double dx = e.getX() - origin.x;
            double dz = e.getZ() - origin.z;
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Within 0.6 blocks the direction to the target is unreliable, so the angle test is
            // skipped. Example: halfAngle 45 needs dot ≥ 0.707; with yaw 0, a target at dx 1, dz 2
            // gives 2/2.236 ≈ 0.894 and is kept.
            if (dist > 0.6D) { // point-blank counts
                double dot = (dx * forward.x + dz * forward.z) / dist;
                if (dot < Math.cos(Math.toRadians(halfAngle))) {
                    continue;
                }
            }
            // Sight is checked from the owner itself, not from origin.
            if (!owner.hasLineOfSight(e)) {
                continue;
            }
            out.add(e);
        }
        return out;
    }

    /** Horizontal unit vector in the yaw direction (-sin x, cos z). */
    public static Vec3 forward(float yawDeg) {
        double r = Math.toRadians(yawDeg);
        // Yaw 0 gives (0, 0, 1); yaw 90 gives (-1, 0, 0).
        return new Vec3(-Math.sin(r), 0.0D, Math.cos(r));
    }

    /** Yaw that points where {@code to - from} horizontally. */
    public static float yawTo(Vec3 from, Vec3 to) {
        // This inverts forward: from the origin to (-1, 0, 0) it gives atan2(1, 0) = 90 degrees.
        return (float) Math.toDegrees(Math.atan2(-(to.x - from.x), to.z - from.z));
    }

    /** Victims within {@code halfWidth} horizontally of the segment
     *  {@code a→b} whose bounding box overlaps {@code minY..maxY}. */
    public static List<LivingEntity> segment(IvelEntity owner, ServerLevel level,
                                             Vec3 a, Vec3 b, double halfWidth,
                                             double minY, double maxY) {
        // The box only bounds candidates; it is widened past halfWidth so that entities near the
        // ends or sides are fetched.
        AABB box = new AABB(Math.min(a.x, b.x), minY, Math.min(a.z, b.z),
                Math.max(a.x, b.x), maxY, Math.max(a.z, b.z))
                .inflate(halfWidth + 1.0D, 0.0D, halfWidth + 1.0D);
        double abx = b.x - a.x;
        double abz = b.z - a.z;
        double len2 = abx * abx + abz * abz;
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                x -> isVictim(owner, x))) {
            if (e.getBoundingBox().maxY < minY || e.getBoundingBox().minY > maxY) {
                continue;
            }
            // u is the entity's position projected onto the segment as a fraction of its length. A
            // near-zero-length segment is treated as the point a. Example: with a (0,0), b (4,0)
            // and the entity at (6,1), u is 1.5, clamped to 1, so the distance is measured to
            // (4,0) and is about 2.24.
            double u = len2 < 1.0e-6D ? 0.0D
                    : ((e.getX() - a.x) * abx + (e.getZ() - a.z) * abz) / len2;
            u = Math.max(0.0D, Math.min(1.0D, u));
            double dx = e.getX() - (a.x + abx * u);
            double dz = e.getZ() - (a.z + abz * u);
            if (Math.sqrt(dx * dx + dz * dz) - e.getBbWidth() * 0.5D <= halfWidth) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * Horizontal knock whose strength is reduced until the projected
     * landing point stays inside the world border.
     */
    public static void knock(LivingEntity e, Vec3 dir, double horizontal, double up) {
        Vec3 d = new Vec3(dir.x, 0.0D, dir.z);
        // With no horizontal direction nothing changes, not even the upward push.
        if (d.lengthSqr() < 1.0e-6D) {
            return;
        }
        d = d.normalize();
        double power = horizontal;
        // The landing point is estimated as power × 4.5 blocks ahead and steps down 0.2 at a time.
        // Starting from 1.0, it tries 4.5, 3.6, 2.7 and so on.
        while (power > 0.1D && !e.level().getWorldBorder()
                .isWithinBounds(e.getX() + d.x * power * 4.5D, e.getZ() + d.z * power * 4.5D)) {
            power -= 0.2D;
        }
        // If no strength fits, the horizontal push is dropped, but up is still applied.
        if (power <= 0.1D) {
            power = 0.0D;
        }
        e.setDeltaMovement(d.x * power, up, d.z * power);
        // Setting hurtMarked makes the server send the new velocity to the client.
        e.hurtMarked = true;
    }
}
