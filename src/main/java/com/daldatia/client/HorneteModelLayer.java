package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry layer for Hornete: an upright hornet fighter with a gauntlet on the right hand, a
 * stinger abdomen and wings, one box per bone.
 *
 * <p>{@link #BONES} lists the part names in the order they are added, parents before children,
 * and {@link #PARENT} gives each bone's parent index into {@code BONES}.
 */
public final class HorneteModelLayer {
    private HorneteModelLayer() {}

    /** Part names, parents first, in the order they are added. */
    public static final String[] BONES = {
            "body", "head", "right_arm", "gauntlet", "left_arm", "abdomen", "stinger",
            "right_wing", "left_wing", "right_leg", "left_leg"};

    /** Parent index per bone, {@code -1} for the root. */
    public static final int[] PARENT = {-1, 0, 0, 2, 0, 0, 5, 0, 0, -1, -1};

    /** Builds the mesh on a 128x128 texture. The tree must agree with BONES and PARENT. */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
                PartPose.ZERO);
        body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.ZERO);
        PartDefinition rightArm = body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        // Around the right fist.
        rightArm.addOrReplaceChild("gauntlet", CubeListBuilder.create().texOffs(64, 0).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 5.0F, 6.0F),
                PartPose.offset(-1.0F, 6.0F, 0.0F));
        body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        // Hangs behind the hips and points backward.
        PartDefinition abdomen = body.addOrReplaceChild("abdomen", CubeListBuilder.create().texOffs(64, 16).addBox(-3.0F, -3.0F, 0.0F, 6.0F, 6.0F, 8.0F),
                PartPose.offset(0.0F, 10.0F, 2.0F));
        abdomen.addOrReplaceChild("stinger", CubeListBuilder.create().texOffs(64, 32).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 4.0F),
                PartPose.offset(0.0F, 0.0F, 8.0F));
        body.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(0, 64).addBox(-12.0F, 0.0F, -0.5F, 12.0F, 10.0F, 1.0F),
                PartPose.offset(-1.0F, 1.0F, 2.5F));
        body.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(28, 64).addBox(0.0F, 0.0F, -0.5F, 12.0F, 10.0F, 1.0F),
                PartPose.offset(1.0F, 1.0F, 2.5F));

        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(1.9F, 12.0F, 0.0F));

        return LayerDefinition.create(mesh, 128, 128);
    }
}
