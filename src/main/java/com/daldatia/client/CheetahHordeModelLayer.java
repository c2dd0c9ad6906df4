package com.daldatia.client;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * Geometry layer for the horde cheetah: the horde tiger's cat mesh, slimmer in the body and longer in
 * the tail, with the same bones.
 */
public final class CheetahHordeModelLayer {
    private CheetahHordeModelLayer() {}

    /** Part names, parents first, in the order they are added. */
    public static final String[] BONES = TigerHordeModelLayer.BONES;

    /** Parent index per bone, {@code -1} for the root. */
    public static final int[] PARENT = TigerHordeModelLayer.PARENT;

    /** Builds the mesh on a 64x64 texture. */
    public static LayerDefinition create() {
        return TigerHordeModelLayer.create(6.0F, 12.0F);
    }
}
