package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry layer for the horde rhino: a heavy upright rhino with a horn and a two-handed hammer
 * in the right hand, one box per bone.
 *
 * <p>{@link #BONES} lists the part names in the order they are added, parents before children,
 * and {@link #PARENT} gives each bone's parent index into {@code BONES}.
 */
public final class RhinoHordeModelLayer {
    private RhinoHordeModelLayer() {}

    /** Part names, parents first, in the order they are added. */
    public static final String[] BONES = {
            "body", "head", "horn", "right_arm", "hammer", "left_arm", "right_leg", "left_leg"};

    /** Parent index per bone, {@code -1} for the root. */
    public static final int[] PARENT = {-1, 0, 1, 0, 3, 0, -1, -1};

    /** Builds the mesh on a 128x128 texture. The tree must agree with BONES and PARENT. */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 20).addBox(-6.0F, 0.0F, -3.5F, 12.0F, 12.0F, 7.0F),
                PartPose.ZERO);
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -7.0F, -7.0F, 8.0F, 8.0F, 10.0F),
                PartPose.ZERO);
        head.addOrReplaceChild("horn", CubeListBuilder.create().texOffs(36, 0).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F),
                PartPose.offset(0.0F, -3.0F, -6.0F));
        PartDefinition rightArm = body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 20).addBox(-4.0F, -2.0F, -2.5F, 5.0F, 13.0F, 5.0F),
                PartPose.offset(-7.0F, 2.0F, 0.0F));
        // Long haft forward from the fist, head at its far end.
        rightArm.addOrReplaceChild("hammer", CubeListBuilder.create().texOffs(64, 0).addBox(-1.0F, -1.0F, -16.0F, 2.0F, 2.0F, 18.0F)
                .texOffs(64, 20).addBox(-3.0F, -4.0F, -22.0F, 6.0F, 8.0F, 6.0F),
                PartPose.offset(-1.5F, 10.0F, 0.0F));
        body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(40, 40).addBox(-1.0F, -2.0F, -2.5F, 5.0F, 13.0F, 5.0F),
                PartPose.offset(7.0F, 2.0F, 0.0F));

        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 40).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 12.0F, 5.0F),
                PartPose.offset(-3.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(20, 40).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 12.0F, 5.0F),
                PartPose.offset(3.0F, 12.0F, 0.0F));

        return LayerDefinition.create(mesh, 128, 128);
    }
}
