// Stand-in for the host's net.minecraft.world.entity.projectile.ProjectileUtil.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Hit tests along a segment: blocks through the level's clip, entities by their boxes. */
public final class ProjectileUtil {
    private static final float DEFAULT_MARGIN = 0.3F;

    private ProjectileUtil() {
    }

    /** The first thing hit by this tick's motion: an entity in front of any block, else the block. */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.level();
        Vec3 delta = projectile.getDeltaMovement();
        Vec3 start = projectile.position();
        Vec3 end = start.add(delta);
        HitResult hit = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.getType() != HitResult.Type.MISS) {
            end = hit.getLocation();
        }
        EntityHitResult entityHit = getEntityHitResult(level, projectile, start, end,
                projectile.getBoundingBox().expandTowards(delta).inflate(1.0), filter);
        return entityHit != null ? entityHit : hit;
    }

    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 start, Vec3 end,
                                                     AABB box, Predicate<Entity> filter) {
        return getEntityHitResult(level, projectile, start, end, box, filter, DEFAULT_MARGIN);
    }

    /** The entity nearest to start whose box (grown by margin) the segment start-end crosses. */
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 start, Vec3 end,
                                                     AABB box, Predicate<Entity> filter, float margin) {
        Entity best = null;
        double bestT = Double.MAX_VALUE;
        for (Entity e : level.getEntitiesOfClass(Entity.class, box, e -> e != projectile && filter.test(e))) {
            // A segment that starts inside the grown box counts as a hit at 0 here, whereas
            // Minecraft's AABB.clip finds no entry face then and skips that entity.
            double t = clip(e.getBoundingBox().inflate(margin), start, end);
            if (t >= 0.0 && t < bestT) {
                bestT = t;
                best = e;
            }
        }
        if (best == null) {
            return null;
        }
        // The hit point is where the segment enters the grown box; Minecraft's version reports the
        // entity's own position instead.
        Vec3 at = start.add(end.subtract(start).scale(bestT));
        return new EntityHitResult(best, at);
    }

    /** Fraction along start-end where the segment enters the box; 0 when it starts inside; -1 on a miss. */
    private static double clip(AABB box, Vec3 start, Vec3 end) {
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double[] s = {start.x, start.y, start.z};
        double[] d = {end.x - start.x, end.y - start.y, end.z - start.z};
        double tEnter = 0.0;
        double tExit = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (s[i] < min[i] || s[i] > max[i]) {
                    return -1.0;
                }
            } else {
                double t1 = (min[i] - s[i]) / d[i];
                double t2 = (max[i] - s[i]) / d[i];
                tEnter = Math.max(tEnter, Math.min(t1, t2));
                tExit = Math.min(tExit, Math.max(t1, t2));
                if (tEnter > tExit) {
                    return -1.0;
                }
            }
        }
        return tEnter;
    }
}
