// Stand-in for the host's net.minecraft.world.level.material.Fluids.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike the game's Fluids, there are no flowing fluids here.
 */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid(ResourceLocation.withDefaultNamespace("empty"));
    public static final Fluid WATER = new Fluid(ResourceLocation.withDefaultNamespace("water"));
    public static final Fluid LAVA = new Fluid(ResourceLocation.withDefaultNamespace("lava"));

    private Fluids() {
    }
}
