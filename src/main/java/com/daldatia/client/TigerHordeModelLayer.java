package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry layer for the horde tiger: a four-legged cat with a head and tail on the body and the legs on
 * the root, one box per bone.
 *
 * <p>{@link #BONES} lists the part names in the order they are added, parents before children,
 * and {@link #PARENT} gives each bone's parent index into {@code BONES}.
 */
public final class TigerHordeModelLayer {
    private TigerHordeModelLayer() {}

    /** Part names, parents first, in the order they are added. */
    public static final String[] BONES = {
            "body", "head", "tail", "front_right_leg", "front_left_leg", "back_right_leg", "back_left_leg"};

    /** Parent index per bone, {@code -1} for the root. */
    public static final int[] PARENT = {-1, 0, 0, -1, -1, -1, -1};

    /** Builds the mesh on a 64x64 texture. The tree must agree with BONES and PARENT. */
    public static LayerDefinition create() {
        return create(8.0F, 10.0F);
    }

    /** The cat mesh with the given body width and tail length; the horde cheetah shares it. */
    static LayerDefinition create(float bodyWidth, float tailLength) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body's underside is at y 16; the legs' 8 units reach the ground at y 24.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-bodyWidth / 2.0F, -4.0F, -8.0F, bodyWidth, 8.0F, 16.0F),
                PartPose.offset(0.0F, 12.0F, 0.0F));
        body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 24).addBox(-3.0F, -3.0F, -6.0F, 6.0F, 6.0F, 6.0F),
                PartPose.offset(0.0F, -2.0F, -8.0F));
        body.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(24, 24).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, tailLength),
                PartPose.offsetAndRotation(0.0F, -3.0F, 8.0F, (float) Math.toRadians(-20.0), 0.0F, 0.0F));

        root.addOrReplaceChild("front_right_leg", CubeListBuilder.create().texOffs(0, 36).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F),
                PartPose.offset(-2.5F, 16.0F, -6.0F));
        root.addOrReplaceChild("front_left_leg", CubeListBuilder.create().texOffs(12, 36).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F),
                PartPose.offset(2.5F, 16.0F, -6.0F));
        root.addOrReplaceChild("back_right_leg", CubeListBuilder.create().texOffs(24, 36).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F),
                PartPose.offset(-2.5F, 16.0F, 6.0F));
        root.addOrReplaceChild("back_left_leg", CubeListBuilder.create().texOffs(36, 36).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F),
                PartPose.offset(2.5F, 16.0F, 6.0F));

        return LayerDefinition.create(mesh, 64, 64);
    }
}
