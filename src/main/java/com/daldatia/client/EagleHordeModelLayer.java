package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry layer for the horde eagle: body with head, wings and tail, standing on two legs, one
 * box per bone.
 *
 * <p>{@link #BONES} lists the part names in the order they are added, parents before children,
 * and {@link #PARENT} gives each bone's parent index into {@code BONES}.
 */
public final class EagleHordeModelLayer {
    private EagleHordeModelLayer() {}

    /** Part names, parents first, in the order they are added. */
    public static final String[] BONES = {
            "body", "head", "right_wing", "left_wing", "tail", "right_leg", "left_leg"};

    /** Parent index per bone, {@code -1} for the root. */
    public static final int[] PARENT = {-1, 0, 0, 0, 0, -1, -1};

    /** Builds the mesh on a 64x64 texture. The tree must agree with BONES and PARENT. */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body's underside is at y 19; the legs' 5 units reach the ground at y 24.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -3.0F, -5.0F, 6.0F, 6.0F, 10.0F),
                PartPose.offset(0.0F, 16.0F, 0.0F));
        body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 16).addBox(-2.0F, -4.0F, -4.0F, 4.0F, 4.0F, 5.0F),
                PartPose.offset(0.0F, -2.0F, -5.0F));
        body.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(0, 28).addBox(-12.0F, -0.5F, -3.0F, 12.0F, 1.0F, 8.0F),
                PartPose.offset(-3.0F, -2.0F, -1.0F));
        body.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(0, 40).addBox(0.0F, -0.5F, -3.0F, 12.0F, 1.0F, 8.0F),
                PartPose.offset(3.0F, -2.0F, -1.0F));
        body.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(20, 16).addBox(-2.5F, -0.5F, 0.0F, 5.0F, 1.0F, 6.0F),
                PartPose.offset(0.0F, -1.0F, 5.0F));

        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(40, 0).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 5.0F, 1.0F),
                PartPose.offset(-1.5F, 19.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(44, 0).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 5.0F, 1.0F),
                PartPose.offset(1.5F, 19.0F, 0.0F));

        return LayerDefinition.create(mesh, 64, 64);
    }
}
