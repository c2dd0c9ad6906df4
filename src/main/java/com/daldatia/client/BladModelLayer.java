package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry layer for Blad: an upright bat-winged fighter with a scythe in the right hand, one box
 * per bone.
 *
 * <p>{@link #BONES} lists the part names in the order they are added, parents before children,
 * and {@link #PARENT} gives each bone's parent index into {@code BONES}.
 */
public final class BladModelLayer {
    private BladModelLayer() {}

    /** Part names, parents first, in the order they are added. */
    public static final String[] BONES = {
            "body", "head", "right_arm", "scythe", "left_arm", "right_wing", "left_wing", "right_leg", "left_leg"};

    /** Parent index per bone, {@code -1} for the root. */
    public static final int[] PARENT = {-1, 0, 0, 2, 0, 0, 0, -1, -1};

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
        // Snath upright through the fist, blade across its top end.
        rightArm.addOrReplaceChild("scythe", CubeListBuilder.create().texOffs(64, 0).addBox(-0.5F, -16.0F, -0.5F, 1.0F, 24.0F, 1.0F)
                .texOffs(70, 0).addBox(-0.5F, -16.0F, -12.0F, 1.0F, 3.0F, 11.5F),
                PartPose.offset(-1.0F, 9.0F, 0.0F));
        body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        body.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(0, 64).addBox(-16.0F, 0.0F, -0.5F, 16.0F, 12.0F, 1.0F),
                PartPose.offset(-1.0F, 1.0F, 2.5F));
        body.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(36, 64).addBox(0.0F, 0.0F, -0.5F, 16.0F, 12.0F, 1.0F),
                PartPose.offset(1.0F, 1.0F, 2.5F));

        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(1.9F, 12.0F, 0.0F));

        return LayerDefinition.create(mesh, 128, 128);
    }
}
