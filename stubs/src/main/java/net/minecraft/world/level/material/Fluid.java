// Stand-in for the host's net.minecraft.world.level.material.Fluid.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

/** A fluid kind, named by its id. */
public class Fluid {
    private final ResourceLocation id;
    private final FluidState source;

    Fluid(ResourceLocation id) {
        this.id = id;
        this.source = new FluidState(this, true);
    }

    public ResourceLocation id() { return id; }

    public FluidState defaultFluidState() { return source; }

    @Override
    public String toString() { return id.toString(); }
}
