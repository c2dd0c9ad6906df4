package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry layer for Tigur: an upright tiger with an axe in each hand and a tail, one box per
 * bone.
 *
 * <p>{@link #BONES} lists the part names in the order they are added, parents before children,
 * and {@link #PARENT} gives each bone's parent index into {@code BONES}.
 */
public final class TigurModelLayer {
    private TigurModelLayer() {}

    /** Part names, parents first, in the order they are added. */
    public static final String[] BONES = {
            "body", "head", "right_arm", "right_axe", "left_arm", "left_axe", "tail", "right_leg", "left_leg"};

    /** Parent index per bone, {@code -1} for the root. */
    public static final int[] PARENT = {-1, 0, 0, 2, 0, 4, 0, -1, -1};

    /** Builds the mesh on a 128x128 texture. The tree must agree with BONES and PARENT. */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4.5F, 0.0F, -2.5F, 9.0F, 12.0F, 5.0F),
                PartPose.ZERO);
        body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.ZERO);
        PartDefinition rightArm = body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(48, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-5.5F, 2.0F, 0.0F));
        // Haft forward from the fist, blade at its far end.
        rightArm.addOrReplaceChild("right_axe", CubeListBuilder.create().texOffs(64, 0).addBox(-0.5F, -0.5F, -12.0F, 1.0F, 1.0F, 12.0F)
                .texOffs(64, 14).addBox(-0.5F, -0.5F, -12.0F, 1.0F, 6.0F, 4.0F),
                PartPose.offset(-1.0F, 9.0F, 0.0F));
        PartDefinition leftArm = body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(5.5F, 2.0F, 0.0F));
        leftArm.addOrReplaceChild("left_axe", CubeListBuilder.create().texOffs(92, 0).addBox(-0.5F, -0.5F, -12.0F, 1.0F, 1.0F, 12.0F)
                .texOffs(92, 14).addBox(-0.5F, -0.5F, -12.0F, 1.0F, 6.0F, 4.0F),
                PartPose.offset(1.0F, 9.0F, 0.0F));
        body.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(0, 64).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 12.0F),
                PartPose.offsetAndRotation(0.0F, 11.0F, 2.5F, (float) Math.toRadians(20.0), 0.0F, 0.0F));

        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-2.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(2.0F, 12.0F, 0.0F));

        return LayerDefinition.create(mesh, 128, 128);
    }
}
