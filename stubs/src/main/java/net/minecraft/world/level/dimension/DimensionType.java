// Stand-in for the host's net.minecraft.world.level.dimension.DimensionType.
package net.minecraft.world.level.dimension;

/** How a dimension scales horizontal coordinates against the overworld (the Nether: 8). */
public record DimensionType(double coordinateScale) {
}
