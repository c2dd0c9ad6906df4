package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry layer for the horde hornet: thorax, head, abdomen with its stinger, and two wings, one
 * box each.
 *
 * <p>{@link #BONES} lists the part names in the order they are added, parents before children,
 * and {@link #PARENT} gives each bone's parent index into {@code BONES}.
 */
public final class HornetHordeModelLayer {
    private HornetHordeModelLayer() {}

    /** Part names, parents first, in the order they are added. */
    public static final String[] BONES = {"body", "head", "abdomen", "stinger", "right_wing", "left_wing"};

    /** Parent index per bone, {@code -1} for the root. */
    public static final int[] PARENT = {-1, 0, 0, 2, 0, 0};

    /** Builds the mesh on a 64x64 texture. The tree must agree with BONES and PARENT. */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -3.0F, -4.0F, 6.0F, 6.0F, 8.0F),
                PartPose.offset(0.0F, 16.0F, 0.0F));
        body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 14).addBox(-2.5F, -2.5F, -5.0F, 5.0F, 5.0F, 5.0F),
                PartPose.offset(0.0F, -1.0F, -4.0F));
        PartDefinition abdomen = body.addOrReplaceChild("abdomen", CubeListBuilder.create().texOffs(28, 0).addBox(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 7.0F),
                PartPose.offset(0.0F, 0.0F, 4.0F));
        abdomen.addOrReplaceChild("stinger", CubeListBuilder.create().texOffs(20, 14).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 3.0F),
                PartPose.offset(0.0F, 0.0F, 7.0F));
        body.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(0, 24).addBox(-8.0F, -0.5F, 0.0F, 8.0F, 1.0F, 5.0F),
                PartPose.offset(-1.5F, -3.0F, -1.0F));
        body.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(0, 30).addBox(0.0F, -0.5F, 0.0F, 8.0F, 1.0F, 5.0F),
                PartPose.offset(1.5F, -3.0F, -1.0F));

        return LayerDefinition.create(mesh, 64, 64);
    }
}
