/*
 * Builds the princess mesh as a part tree on a 64x64 texture. An empty "princess" pivot sits 24
 * units up, with body and both legs under it, and skirt, head and arms under body. BONES and
 * PARENT describe this tree for PoseAnimator in pre-order, so adding, renaming or reordering a
 * part in create() needs matching edits to both arrays. hair_back_rot0 is in neither array, so its
 * fixed 5 degree tilt under hair_back is never posed directly.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Layer geometry of the wither princess (64x64 texture).
 * Geometry only; it is animated in WitherPrincessModel.
 */
public final class WitherPrincessModelLayer {
    private WitherPrincessModelLayer() {}

    /** Part names in tree pre-order (root first). Index == rig index everywhere. */
    public static final String[] BONES = {"princess", "body", "skirt", "head", "hair_back", "tiara", "right_arm", "left_arm", "right_leg", "left_leg"};

    /** parallel to BONES; rig index of each bone's parent, -1 = root. */
    public static final int[] PARENT = {-1, 0, 1, 1, 3, 3, 1, 1, 0, 0};

    /**
     * Each pose offset is a pivot relative to its parent, in model units where y grows downward.
     * For example, body at y -8 under princess at 24 sits at 16, and head at -7 under it sits at
     * 9. Boxes are placed relative to their own pivot. The second head box repeats the first but
     * is inflated by 0.5 on every side, forming an outer layer that uses its own UV area at u=32.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // princess  origin(0.0, 24.0, 0.0)
        PartDefinition princess = root.addOrReplaceChild("princess",
            CubeListBuilder.create(), PartPose.offset(0.0f, 24.0f, 0.0f));

        // princess | body  origin(0.0, -8.0, 0.0)
        PartDefinition body = princess.addOrReplaceChild("body",
            CubeListBuilder.create()
                .texOffs(0, 0).mirror(false).addBox(-3.0f, -7.0f, -2.0f, 6.0f, 7.0f, 4.0f),
            PartPose.offset(0.0f, -8.0f, 0.0f));

        // princess | body | skirt  origin(0.0, -1.0, 0.0)
        body.addOrReplaceChild("skirt",
            CubeListBuilder.create()
                .texOffs(20, 0).mirror(false).addBox(-4.5f, 0.0f, -3.0f, 9.0f, 4.0f, 6.0f)
                .texOffs(20, 10).mirror(false).addBox(-5.0f, 3.0f, -3.5f, 10.0f, 2.0f, 7.0f),
            PartPose.offset(0.0f, -1.0f, 0.0f));

        // princess | body | head  origin(0.0, -7.0, 0.0)
        PartDefinition head = body.addOrReplaceChild("head",
            CubeListBuilder.create()
                .texOffs(0, 19).mirror(false).addBox(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f)
                .texOffs(32, 19).mirror(false).addBox(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f, new CubeDeformation(0.5f)),
            PartPose.offset(0.0f, -7.0f, 0.0f));

        // princess | body | head | hair_back  origin(0.0, -6.0, 4.0)
        PartDefinition hair_back = head.addOrReplaceChild("hair_back",
            CubeListBuilder.create(),
            PartPose.offset(0.0f, -6.0f, 4.0f));

        // princess | body | head | hair_back | hair_back_rot0  origin(0.0, 0.0, 0.0)  rotX(5.0)
        hair_back.addOrReplaceChild("hair_back_rot0",
            CubeListBuilder.create()
                .texOffs(0, 35).mirror(false).addBox(-4.5f, 0.0f, -0.5f, 9.0f, 11.0f, 2.0f),
            PartPose.offsetAndRotation(0.0f, 0.0f, 0.0f, (float) Math.toRadians(5.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // princess | body | head | tiara  origin(0.0, -8.5, 0.0)
        head.addOrReplaceChild("tiara",
            CubeListBuilder.create()
                .texOffs(0, 11).mirror(false).addBox(-2.5f, -1.0f, -2.5f, 5.0f, 1.0f, 5.0f)
                .texOffs(50, 0).mirror(false).addBox(1.5f, -2.0f, -2.5f, 1.0f, 1.0f, 1.0f)
                .texOffs(54, 0).mirror(false).addBox(-0.5f, -3.0f, -2.5f, 1.0f, 2.0f, 1.0f)
                .texOffs(50, 0).mirror(false).addBox(-2.5f, -2.0f, -2.5f, 1.0f, 1.0f, 1.0f)
                .texOffs(58, 0).mirror(false).addBox(1.5f, -1.0f, -3.1f, 1.0f, 1.0f, 1.0f)
                .texOffs(58, 0).mirror(false).addBox(-0.5f, -1.0f, -3.1f, 1.0f, 1.0f, 1.0f)
                .texOffs(58, 0).mirror(false).addBox(-2.5f, -1.0f, -3.1f, 1.0f, 1.0f, 1.0f),
            PartPose.offset(0.0f, -8.5f, 0.0f));

        // princess | body | right_arm  origin(-4.5, -6.0, 0.0)  rotZ(4.0)
        body.addOrReplaceChild("right_arm",
            CubeListBuilder.create()
                .texOffs(22, 35).mirror(false).addBox(-1.5f, -1.0f, -1.5f, 3.0f, 8.0f, 3.0f)
                .texOffs(34, 35).mirror(false).addBox(-2.0f, -1.0f, -2.0f, 4.0f, 3.0f, 4.0f),
            PartPose.offsetAndRotation(-4.5f, -6.0f, 0.0f, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(4.0)));

        // princess | body | left_arm  origin(4.5, -6.0, 0.0)  rotZ(-4.0)
        body.addOrReplaceChild("left_arm",
            CubeListBuilder.create()
                .texOffs(22, 35).mirror(false).addBox(-1.5f, -1.0f, -1.5f, 3.0f, 8.0f, 3.0f)
                .texOffs(34, 35).mirror(false).addBox(-2.0f, -1.0f, -2.0f, 4.0f, 3.0f, 4.0f),
            PartPose.offsetAndRotation(4.5f, -6.0f, 0.0f, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-4.0)));

        // princess | right_leg  origin(-1.6, -8.0, 0.0)
        princess.addOrReplaceChild("right_leg",
            CubeListBuilder.create()
                .texOffs(50, 35).mirror(false).addBox(-1.5f, 0.0f, -1.5f, 3.0f, 8.0f, 3.0f),
            PartPose.offset(-1.6f, -8.0f, 0.0f));

        // princess | left_leg  origin(1.6, -8.0, 0.0)
        princess.addOrReplaceChild("left_leg",
            CubeListBuilder.create()
                .texOffs(50, 35).mirror(false).addBox(-1.5f, 0.0f, -1.5f, 3.0f, 8.0f, 3.0f),
            PartPose.offset(1.6f, -8.0f, 0.0f));

        // 64x64 must match the texture that the texOffs values were laid out for. For example, the
        // 8x8x8 head overlay at u=32 spans 2*(8+8) = 32 columns and ends exactly at 64.
        return LayerDefinition.create(mesh, 64, 64);
    }
}
