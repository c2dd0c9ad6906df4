// Stand-in for the host's net.minecraft.world.level.border.WorldBorder.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** A square border around a centre; positions inside it are within bounds. */
public class WorldBorder {
    private final double centerX = 0.0;
    private final double centerZ = 0.0;
    private final double size = 5.9999968E7;

    public double getMinX() { return centerX - size / 2; }
    public double getMaxX() { return centerX + size / 2; }
    public double getMinZ() { return centerZ - size / 2; }
    public double getMaxZ() { return centerZ + size / 2; }

    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.getX(), pos.getZ(), pos.getX() + 1, pos.getZ() + 1);
    }

    public boolean isWithinBounds(double x, double z) {
        return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ();
    }

    private boolean isWithinBounds(double x0, double z0, double x1, double z1) {
        return x1 > getMinX() && x0 < getMaxX() && z1 > getMinZ() && z0 < getMaxZ();
    }

    /** The block position nearest to (x, y, z) that is inside the border. */
    public BlockPos clampToBounds(double x, double y, double z) {
        return BlockPos.containing(Math.max(getMinX(), Math.min(x, getMaxX() - 1.0)), y,
                Math.max(getMinZ(), Math.min(z, getMaxZ() - 1.0)));
    }
}
