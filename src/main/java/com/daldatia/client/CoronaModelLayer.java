package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Corona geometry: the parts CoronaModel looks up, one box each. Corona stands 40 units tall (2.5
 * blocks): legs 16, body 16, head 8, with the held tools parented under the hands.
 */
public final class CoronaModelLayer {
    private CoronaModelLayer() {
    }

    /** Builds the Corona mesh on a 128x128 texture. */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.offset(0.0F, -8.0F, 0.0F));
        // Sticks out of the face, which is at z -4.
        head.addOrReplaceChild("nose", CubeListBuilder.create().texOffs(32, 0).addBox(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 2.0F),
                PartPose.offset(0.0F, -3.0F, -4.0F));

        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 16).addBox(-5.0F, 0.0F, -3.0F, 10.0F, 16.0F, 6.0F),
                PartPose.offset(0.0F, -8.0F, 0.0F));
        // The folded arms, shown by the clips that hide the free arms; a bar across the chest.
        root.addOrReplaceChild("arms", CubeListBuilder.create().texOffs(32, 16).addBox(-6.0F, 0.0F, -5.0F, 12.0F, 4.0F, 2.0F),
                PartPose.offset(0.0F, -3.0F, 0.0F));

        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(56, 0).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 14.0F, 4.0F),
                PartPose.offset(-7.0F, -6.0F, 0.0F));
        // Empty pivot at the right hand; knife_model holds the blade.
        PartDefinition knife = rightArm.addOrReplaceChild("knife", CubeListBuilder.create(), PartPose.offset(-1.0F, 11.0F, 0.0F));
        knife.addOrReplaceChild("knife_model", CubeListBuilder.create().texOffs(0, 40).addBox(-0.5F, -0.5F, -8.0F, 1.0F, 1.0F, 8.0F),
                PartPose.ZERO);

        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(72, 0).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 14.0F, 4.0F),
                PartPose.offset(7.0F, -6.0F, 0.0F));
        // Empty pivot at the left hand; pan_model holds the pan.
        PartDefinition pan = leftArm.addOrReplaceChild("frying_pan", CubeListBuilder.create(), PartPose.offset(1.0F, 11.0F, 0.0F));
        pan.addOrReplaceChild("pan_model", CubeListBuilder.create().texOffs(0, 50).addBox(-3.0F, -0.5F, -9.0F, 6.0F, 1.0F, 7.0F),
                PartPose.ZERO);
        leftArm.addOrReplaceChild("lighter", CubeListBuilder.create().texOffs(32, 24).addBox(-0.5F, -1.0F, -0.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offset(1.0F, 11.0F, -1.0F));
        leftArm.addOrReplaceChild("food", CubeListBuilder.create().texOffs(40, 24).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F),
                PartPose.offset(1.0F, 11.0F, -3.0F));

        // Hips at y 8; the feet reach y 24, the ground.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 60).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 16.0F, 4.0F),
                PartPose.offset(-2.5F, 8.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 60).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 16.0F, 4.0F),
                PartPose.offset(2.5F, 8.0F, 0.0F));

        return LayerDefinition.create(mesh, 128, 128);
    }
}
