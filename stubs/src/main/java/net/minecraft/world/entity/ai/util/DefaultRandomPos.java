// Stand-in for the host's net.minecraft.world.entity.ai.util.DefaultRandomPos.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Random walk targets around a mob: open spots (not inside a solid block) within a range. */
public class DefaultRandomPos {
    private static final int ATTEMPTS = 10;

    public static Vec3 getPos(PathfinderMob mob, int horizontalRange, int verticalRange) {
        for (int i = 0; i < ATTEMPTS; i++) {
            double angle = mob.getRandom().nextDouble() * Math.PI * 2.0;
            Vec3 pos = candidate(mob, angle, horizontalRange, verticalRange);
            if (pos != null) {
                // The host scores all ten tries by walk-target value and keeps the best; here the
                // first open spot wins.
                return pos;
            }
        }
        return null;
    }

    /** A spot whose direction from the mob points away from {@code away}, within 90 degrees. */
    public static Vec3 getPosAway(PathfinderMob mob, int horizontalRange, int verticalRange, Vec3 away) {
        double base = Math.atan2(mob.getZ() - away.z, mob.getX() - away.x);
        for (int i = 0; i < ATTEMPTS; i++) {
            double angle = base + (mob.getRandom().nextDouble() - 0.5) * Math.PI;
            Vec3 pos = candidate(mob, angle, horizontalRange, verticalRange);
            if (pos != null) {
                return pos;
            }
        }
        return null;
    }

    private static Vec3 candidate(PathfinderMob mob, double angle, int horizontalRange, int verticalRange) {
        double dist = 1.0 + mob.getRandom().nextDouble() * Math.max(0, horizontalRange - 1);
        double x = mob.getX() + Math.cos(angle) * dist;
        double z = mob.getZ() + Math.sin(angle) * dist;
        double y = mob.getY() + (verticalRange > 0 ? mob.getRandom().nextInt(2 * verticalRange + 1) - verticalRange : 0);
        BlockPos pos = BlockPos.containing(x, y, z);
        for (int dy = 0; dy <= verticalRange && mob.level().getBlockState(pos).isSolid(); dy++) {
            pos = pos.above();
        }
        // The host also rejects spots outside the mob's restriction or with a pathfinding penalty,
        // such as water.
        if (mob.level().getBlockState(pos).isSolid()) {
            return null;
        }
        while (pos.getY() > mob.getY() - verticalRange && !mob.level().getBlockState(pos.below()).isSolid()) {
            pos = pos.below();
        }
        return new Vec3(x, pos.getY(), z);
    }
}
