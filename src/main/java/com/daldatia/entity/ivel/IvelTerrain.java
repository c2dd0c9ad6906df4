package com.daldatia.entity.ivel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Surface queries for placing Ivel: every candidate standing position has
 * to be a collision-free slot, not merely a point that looks plausible.
 */
public final class IvelTerrain {
    private IvelTerrain() {}

    /**
     * The surface top under column (x, z), scanning from {@code aroundY + up}
     * down to {@code aroundY - down}. Returns NaN when nothing collidable
     * with two free blocks above sits in that band, or when an unloaded or
     * out-of-border block is reached.
     */
    public static double groundY(ServerLevel level, double x, double z,
                                 double aroundY, int up, int down) {
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        // The band is inclusive at both ends, scanned from the top down.
        int top = (int) Math.floor(aroundY) + up;
        int bottom = (int) Math.floor(aroundY) - down;
        for (int y = top; y >= bottom; y--) {
            BlockPos pos = new BlockPos(bx, y, bz);
            // The scan gives up at the first unloaded or out-of-border block instead of skipping
            // past it.
            if (!level.hasChunkAt(pos) || !level.getWorldBorder().isWithinBounds(pos)) {
                return Double.NaN;
            }
            BlockState state = level.getBlockState(pos);
            VoxelShape shape = state.getCollisionShape(level, pos);
            // Blocks with no collision shape, such as air, fluids and plants, are passed over.
            if (shape.isEmpty()) {
                continue;
            }
            // A body is two tall: the two cells above must be empty of
            // terrain (fluids and non-colliding decor do not block it).
            BlockPos up1 = pos.above();
            BlockPos up2 = pos.above(2);
            if (level.getBlockState(up1).getCollisionShape(level, up1).isEmpty()
                    && level.getBlockState(up2).getCollisionShape(level, up2).isEmpty()) {
                // Returns the top of the collision shape, e.g. a bottom slab at y 64 gives 64.5.
                return y + shape.max(Direction.Axis.Y);
            }
        }
        return Double.NaN;
    }

    /** Whether the entity's full collision box fits at {@code p}, out of any fluid. */
    public static boolean standable(ServerLevel level, Entity entity, Vec3 p) {
        BlockPos pos = BlockPos.containing(p);
        if (!level.hasChunkAt(pos) || !level.getWorldBorder().isWithinBounds(pos)) {
            return false;
        }
        // Fluid is checked both at the feet block and in the block below.
        if (!level.getFluidState(pos).isEmpty() || !level.getFluidState(pos.below()).isEmpty()) {
            return false;
        }
        AABB box = entity.getDimensions(entity.getPose()).makeBoundingBox(p.x, p.y, p.z);
        return level.noCollision(entity, box);
    }

    /**
     * A standable place near {@code center} at a distance within
     * [{@code minR}, {@code maxR}], trying up to {@code tries} random
     * columns. Returns null if none fits.
     */
    public static Vec3 findSpot(ServerLevel level, Entity entity, Vec3 center,
                                double minR, double maxR, RandomSource random, int tries) {
        for (int i = 0; i < tries; i++) {
            double a = random.nextDouble() * Math.PI * 2.0D;
            // The radius is uniform, so near and far distances are tried equally often.
            double r = minR + random.nextDouble() * (maxR - minR);
            double x = center.x + Math.cos(a) * r;
            double z = center.z + Math.sin(a) * r;
            // The ground must lie between 4 blocks above and 6 below the centre's height.
            double y = groundY(level, x, z, center.y, 4, 6);
            if (Double.isNaN(y)) {
                continue;
            }
            Vec3 p = new Vec3(x, y, z);
            if (standable(level, entity, p)) {
                return p;
            }
        }
        return null;
    }
}
