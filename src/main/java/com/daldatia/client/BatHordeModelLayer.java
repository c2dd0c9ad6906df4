package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry layer for the horde bat: body and head with two-jointed wings, one box per bone.
 *
 * <p>{@link #BONES} lists the part names in the order they are added, parents before children,
 * and {@link #PARENT} gives each bone's parent index into {@code BONES}.
 */
public final class BatHordeModelLayer {
    private BatHordeModelLayer() {}

    /** Part names, parents first, in the order they are added. */
    public static final String[] BONES = {
            "body", "head", "right_wing", "right_wing_tip", "left_wing", "left_wing_tip"};

    /** Parent index per bone, {@code -1} for the root. */
    public static final int[] PARENT = {-1, 0, 0, 2, 0, 4};

    /** Builds the mesh on a 64x64 texture. The tree must agree with BONES and PARENT. */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, 0.0F, -2.0F, 6.0F, 8.0F, 4.0F),
                PartPose.offset(0.0F, 14.0F, 0.0F));
        body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 12).addBox(-3.0F, -5.0F, -3.0F, 6.0F, 5.0F, 6.0F),
                PartPose.ZERO);
        // Each tip hinges at its inner wing's outer edge.
        PartDefinition rightWing = body.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(24, 0).addBox(-8.0F, 0.0F, -0.5F, 8.0F, 8.0F, 1.0F),
                PartPose.offset(-3.0F, 1.0F, 1.0F));
        rightWing.addOrReplaceChild("right_wing_tip", CubeListBuilder.create().texOffs(24, 10).addBox(-7.0F, 0.0F, -0.5F, 7.0F, 6.0F, 1.0F),
                PartPose.offset(-8.0F, 0.0F, 0.0F));
        PartDefinition leftWing = body.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(24, 20).addBox(0.0F, 0.0F, -0.5F, 8.0F, 8.0F, 1.0F),
                PartPose.offset(3.0F, 1.0F, 1.0F));
        leftWing.addOrReplaceChild("left_wing_tip", CubeListBuilder.create().texOffs(24, 30).addBox(0.0F, 0.0F, -0.5F, 7.0F, 6.0F, 1.0F),
                PartPose.offset(8.0F, 0.0F, 0.0F));

        return LayerDefinition.create(mesh, 64, 64);
    }
}
