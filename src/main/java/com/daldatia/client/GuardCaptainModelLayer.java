package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Guard Captain geometry: a humanoid with a sword in the right hand and a shield on the left arm,
 * one box per bone.
 *
 * <p>{@link #BONES} lists the part names parents first, and {@link #PARENT} gives each bone's
 * parent index into {@code BONES}; GuardCaptainModel's animator resolves them in that order.
 */
public final class GuardCaptainModelLayer {
    private GuardCaptainModelLayer() {
    }

    /** Part names, parents first. */
    public static final String[] BONES = {
            "body", "head", "right_arm", "sword", "left_arm", "shield", "right_leg", "left_leg"};

    /** Parent index per bone, {@code -1} for the root. */
    public static final int[] PARENT = {-1, 0, 0, 2, 0, 4, -1, -1};

    /** Builds the mesh on a 128x64 texture. The tree must agree with BONES and PARENT. */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
                PartPose.ZERO);
        body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.ZERO);

        PartDefinition rightArm = body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        // Held in the right hand, blade pointing forward.
        rightArm.addOrReplaceChild("sword", CubeListBuilder.create().texOffs(64, 0).addBox(-0.5F, -0.5F, -14.0F, 1.0F, 1.0F, 16.0F),
                PartPose.offset(-1.0F, 9.0F, 0.0F));

        PartDefinition leftArm = body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        // Strapped to the outside of the left forearm.
        leftArm.addOrReplaceChild("shield", CubeListBuilder.create().texOffs(64, 20).addBox(0.0F, -6.0F, -6.0F, 1.0F, 12.0F, 12.0F),
                PartPose.offset(3.0F, 6.0F, 0.0F));

        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(1.9F, 12.0F, 0.0F));

        return LayerDefinition.create(mesh, 128, 64);
    }
}
