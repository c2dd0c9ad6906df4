package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Silverblood dragon geometry: a four-legged, winged dragon, one box per bone. SylvanethRenderer
 * draws it at twice this size.
 *
 * <p>{@link #BONES} lists the part names parents first, and {@link #PARENT} gives each bone's
 * parent index into {@code BONES}.
 */
public final class SilverbloodDragonModelLayer {
    private SilverbloodDragonModelLayer() {
    }

    /** Part names, parents first. */
    public static final String[] BONES = {
            "body", "neck", "head", "jaw",
            "front_right_leg", "front_left_leg", "back_right_leg", "back_left_leg",
            "tail", "tail_tip", "right_wing", "left_wing"};

    /** Parent index per bone, {@code -1} for the root. */
    public static final int[] PARENT = {-1, 0, 1, 2, 0, 0, 0, 0, 0, 8, 0, 0};

    /** Builds the mesh on a 128x128 texture. The tree must agree with BONES and PARENT. */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body's underside is at y 16, the legs' 8 units reach the ground at y 24.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-6.0F, -4.0F, -12.0F, 12.0F, 8.0F, 24.0F),
                PartPose.offset(0.0F, 12.0F, 0.0F));

        PartDefinition neck = body.addOrReplaceChild("neck", CubeListBuilder.create().texOffs(0, 32).addBox(-2.0F, -2.0F, -8.0F, 4.0F, 4.0F, 8.0F),
                PartPose.offset(0.0F, -2.0F, -12.0F));
        PartDefinition head = neck.addOrReplaceChild("head", CubeListBuilder.create().texOffs(24, 32).addBox(-3.0F, -3.0F, -7.0F, 6.0F, 5.0F, 7.0F),
                PartPose.offset(0.0F, 0.0F, -8.0F));
        head.addOrReplaceChild("jaw", CubeListBuilder.create().texOffs(50, 32).addBox(-2.5F, 0.0F, -6.0F, 5.0F, 2.0F, 6.0F),
                PartPose.offset(0.0F, 2.0F, -1.0F));

        body.addOrReplaceChild("front_right_leg", CubeListBuilder.create().texOffs(0, 48).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 8.0F, 4.0F),
                PartPose.offset(-5.0F, 4.0F, -9.0F));
        body.addOrReplaceChild("front_left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 8.0F, 4.0F),
                PartPose.offset(5.0F, 4.0F, -9.0F));
        body.addOrReplaceChild("back_right_leg", CubeListBuilder.create().texOffs(32, 48).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 8.0F, 4.0F),
                PartPose.offset(-5.0F, 4.0F, 9.0F));
        body.addOrReplaceChild("back_left_leg", CubeListBuilder.create().texOffs(48, 48).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 8.0F, 4.0F),
                PartPose.offset(5.0F, 4.0F, 9.0F));

        PartDefinition tail = body.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(0, 64).addBox(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 10.0F),
                PartPose.offset(0.0F, -2.0F, 12.0F));
        tail.addOrReplaceChild("tail_tip", CubeListBuilder.create().texOffs(28, 64).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 8.0F),
                PartPose.offset(0.0F, 0.0F, 10.0F));

        // Flat membranes spreading sideways from the shoulders.
        body.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(0, 80).addBox(-16.0F, -0.5F, 0.0F, 16.0F, 1.0F, 12.0F),
                PartPose.offset(-6.0F, -4.0F, -6.0F));
        body.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(0, 96).addBox(0.0F, -0.5F, 0.0F, 16.0F, 1.0F, 12.0F),
                PartPose.offset(6.0F, -4.0F, -6.0F));

        return LayerDefinition.create(mesh, 128, 128);
    }
}
