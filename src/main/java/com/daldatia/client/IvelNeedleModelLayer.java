package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Ivel's needle: a thin spike standing on the ground with a point on top. The first bone is the
 * one IvelNeedleModel shrinks away at the end, so everything else hangs under it.
 */
public final class IvelNeedleModelLayer {
    private IvelNeedleModelLayer() {
    }

    /** Part names, parents first; the first is the whole needle. */
    public static final String[] BONES = {"needle", "tip"};

    /** Parent index per bone, {@code -1} for the root. */
    public static final int[] PARENT = {-1, 0};

    /** Builds the mesh on a 32x32 texture. */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Pivot on the ground (y 24); the shaft rises 14 units.
        PartDefinition needle = root.addOrReplaceChild("needle", CubeListBuilder.create().texOffs(0, 0).addBox(-1.0F, -14.0F, -1.0F, 2.0F, 14.0F, 2.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        needle.addOrReplaceChild("tip", CubeListBuilder.create().texOffs(8, 0).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F),
                PartPose.offset(0.0F, -14.0F, 0.0F));

        return LayerDefinition.create(mesh, 32, 32);
    }
}
