/*
 * Defines the doll's mesh on a 64×64 texture. A root bone sits at y 24, at the model's ground
 * level, and carries the body and both legs; the head and arms hang from the body. BONES and
 * PARENT describe the same tree as parallel arrays for the animator. build adds each part under a
 * parent it looks up in a local map.
 */
package com.daldatia.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class Girl44DollModelLayer {
    private Girl44DollModelLayer() {}

    /**
     * The order must match PARENT index for index, and every parent is listed before its children.
     */
    public static final String[] BONES = {
        "root", "body", "head", "right_arm", "left_arm", "right_leg", "left_leg"
    };
    /**
     * Each entry is the index in BONES of that bone's parent. Index 1 is body, so head, right arm
     * and left arm all follow the body's motion.
     */
    public static final int[] PARENT = {
        -1, // root bone
        0, // body -> root
        1, // head -> body
        1, // right arm -> body
        1, // left arm -> body
        0, // right leg -> root
        0 // left leg -> root
    };

    /**
     * The map lives only during the build and is discarded. Only the mesh is kept in the returned
     * definition.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition rootBone = mesh.getRoot();
        Map<String, PartDefinition> parts = new HashMap<>();
        build(rootBone, parts);
        // The 64×64 size must match the doll texture, because every texOffs value is a pixel
        // position on that sheet.
        return LayerDefinition.create(mesh, 64, 64);
    }

    private static void build(PartDefinition rootBone, Map<String, PartDefinition> parts) {
        // The root part is named "root" but is stored under the map key "root_bone". The lookups
        // below use that key.
        parts.put("root_bone", rootBone.addOrReplaceChild("root",
                CubeListBuilder.create()
                ,
                PartPose.offset(0f, 24f, 0f)));

        // Offset -10 from the root places the body's pivot at y 14. Its 10-tall box spans upward
        // from there, with the small second box forward of the body's front face.
        parts.put("body", parts.get("root_bone").addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-4.0F, -10.0F, -2.0F, 8.0F, 10.0F, 4.0F)
        .texOffs(24, 0).mirror(false).addBox(-3.0F, -6.0F, -2.75F, 1.0F, 1.0F, 0.75F)
                ,
                PartPose.offset(0f, -10f, 0f)));

        // The body's box reaches from -10 to 0, so an offset of -10 puts the head pivot at the top
        // of the body. The 10° Z rotation gives the head a resting tilt that animations start
        // from.
        parts.put("head", parts.get("body").addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(28, 0).mirror(false).addBox(-4.0F, -8.0F, -3.5F, 8.0F, 8.0F, 7.0F)
        .texOffs(0, 14).mirror(false).addBox(-4.0F, -8.0F, 3.5F, 8.0F, 6.0F, 1.0F)
        .texOffs(18, 15).mirror(false).addBox(-4.0F, -9.0F, -3.5F, 8.0F, 1.0F, 8.0F)
        .texOffs(58, 0).mirror(false).addBox(3.0F, -2.0F, 3.5F, 1.0F, 3.0F, 1.0F)
        .texOffs(24, 2).mirror(false).addBox(0.0F, -2.0F, 3.5F, 1.0F, 4.0F, 1.0F)
        .texOffs(58, 4).mirror(false).addBox(-3.0F, -2.0F, 3.5F, 1.0F, 3.0F, 1.0F)
        .texOffs(24, 7).mirror(false).addBox(-4.0F, -2.0F, 3.5F, 1.0F, 2.0F, 1.0F)
                ,
                PartPose.offsetAndRotation(0f, -10f, 0f,(float) Math.toRadians(0.0F),(float) Math.toRadians(0.0F),(float) Math.toRadians(10.0F))));

        // The arms pivot at the shoulders, ±5.5 from the centre, and hang 9 units down. Their ±6°
        // Z rotations mirror each other across the two sides.
        parts.put("right_arm", parts.get("body").addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(50, 15).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 9.0F, 3.0F)
                ,
                PartPose.offsetAndRotation(-5.5f, -9.5f, 0f,(float) Math.toRadians(0.0F),(float) Math.toRadians(0.0F),(float) Math.toRadians(6.0F))));

        parts.put("left_arm", parts.get("body").addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(50, 15).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 9.0F, 3.0F)
                ,
                PartPose.offsetAndRotation(5.5f, -9.5f, 0f,(float) Math.toRadians(0.0F),(float) Math.toRadians(0.0F),(float) Math.toRadians(-6.0F))));

        // The legs pivot at y 14 and are 10 tall, so they end at the root's y 24 ground line.
        parts.put("right_leg", parts.get("root_bone").addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(0, 21).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F)
                ,
                PartPose.offset(-2f, -10f, 0f)));

        parts.put("left_leg", parts.get("root_bone").addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(12, 24).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F)
        .texOffs(58, 8).mirror(false).addBox(1.5F, 4.0F, -0.5F, 0.75F, 2.0F, 1.0F)
                ,
                PartPose.offset(2f, -10f, 0f)));
    }
}
