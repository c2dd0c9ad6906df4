/*
 * Builds the baked mesh for one humanoid model: create() starts an empty mesh, build0 and build1
 * add every part, and the finished layer is sized for a 128 by 128 texture. Parts are attached
 * through the map P, keyed by part name, so each parent must be added before a child looks it up
 * with P.get. Body, head, arms and legs each carry a second, slightly inflated overlay cube, the
 * arms carry nested doll and scissor chains, and the body carries a four-segment cloth chain.
 * BONES and PARENT describe the same tree as parallel arrays.
 */
package com.daldatia.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class Girl44ModelLayer {
    private Girl44ModelLayer() {
    }

    /**
     * Returns a new LayerDefinition on each call, and P is local, so calls share nothing. The last
     * two arguments are the texture width and height that every texOffs position is laid out
     * against.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        Map<String, PartDefinition> P = new HashMap<>();

        // build0 adds body and the arm chains that later lookups depend on, so it runs first;
        // build1 only adds a root child, so its place in the order does not affect any lookup.
        build0(root, P);
        build1(root, P);
        return LayerDefinition.create(mesh, 128, 128);
    }

    private static void build0(PartDefinition root, Map<String, PartDefinition> P) {
        // Body sits at the root with no offset. Its second cube repeats the first cube's size with
        // CubeDeformation 0.25, which pushes each face out by 0.25, so the overlay measures 8.5 by
        // 12.5 by 4.5 and wraps just outside the base cube.
        P.put("body", root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).mirror(false).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F).texOffs(16, 32).mirror(false).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // The head overlay is inflated by 0.5 per side, so the 8 by 8 by 8 cube becomes 9 by 9 by
        // 9. The y range of -8 to 0 places the head above the body's pivot.
        P.put("head", P.get("body").addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F).texOffs(32, 0).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // The right arm pivot is 5 units to one side and 2 down from the body pivot. Its cube
        // spans x -3 to 1, which mirrors left_arm's -1 to 3 at offset +5.
        P.put("right_arm", P.get("body").addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).mirror(false).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F).texOffs(40, 32).mirror(false).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offset(-5.0F, 2.0F, 0.0F)));
        // This part has no cubes and only positions and rotates its children near the lower end of
        // the arm. Angles are written in degrees and converted, so 71 degrees becomes about 1.239
        // radians about x.
        P.put("ragdoll", P.get("right_arm").addOrReplaceChild("ragdoll", CubeListBuilder.create(), PartPose.offsetAndRotation(-1.0F, 9.5F, 0.0F, (float) Math.toRadians(71.0), (float) Math.toRadians(-18.0), (float) Math.toRadians(6.0))));
        // Another empty part that turns everything below it by -180 degrees about y, so the doll
        // cubes face the opposite way to ragdoll's axes.
        P.put("doll_flip", P.get("ragdoll").addOrReplaceChild("doll_flip", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-180.0), (float) Math.toRadians(0.0))));
        // Both cubes share this part's pivot: a 3 by 14 by 3 column running down from y 0, and a 4
        // by 3 by 4 block around its top that is half a unit wider on each side.
        P.put("doll_arm_held", P.get("doll_flip").addOrReplaceChild("doll_arm_held", CubeListBuilder.create().texOffs(64, 0).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 14.0F, 3.0F).texOffs(76, 0).mirror(false).addBox(-2.0F, -0.5F, -2.0F, 4.0F, 3.0F, 4.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        P.put("doll_body", P.get("doll_flip").addOrReplaceChild("doll_body", CubeListBuilder.create().texOffs(92, 0).mirror(false).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 10.0F, 4.0F).texOffs(116, 0).mirror(false).addBox(2.0F, 4.0F, -2.75F, 1.0F, 1.0F, 0.75F), PartPose.offset(5.5F, 13.0F, 0.0F)));
        // All seven cubes tilt together by -14 degrees about z around the doll_body pivot.
        // texOffs(120, 0) is used for two of them, so those two cubes show the same texels.
        P.put("doll_head", P.get("doll_body").addOrReplaceChild("doll_head", CubeListBuilder.create().texOffs(76, 14).mirror(false).addBox(-4.399F, -7.7503F, -3.5F, 8.0F, 8.0F, 7.0F).texOffs(106, 14).mirror(false).addBox(-4.399F, -7.7503F, 3.5F, 8.0F, 6.0F, 1.0F).texOffs(64, 29).mirror(false).addBox(-4.399F, -8.7503F, -3.5F, 8.0F, 1.0F, 8.0F).texOffs(120, 0).mirror(false).addBox(-4.399F, -1.7503F, 3.5F, 1.0F, 3.0F, 1.0F).texOffs(124, 0).mirror(false).addBox(-1.399F, -1.7503F, 3.5F, 1.0F, 4.0F, 1.0F).texOffs(120, 0).mirror(false).addBox(1.601F, -1.7503F, 3.5F, 1.0F, 3.0F, 1.0F).texOffs(116, 2).mirror(false).addBox(2.601F, -1.7503F, 3.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-14.0))));
        P.put("doll_arm_limp", P.get("doll_body").addOrReplaceChild("doll_arm_limp", CubeListBuilder.create(), PartPose.offsetAndRotation(4.3F, 0.3F, -0.8F, (float) Math.toRadians(-10.0), (float) Math.toRadians(0.0), (float) Math.toRadians(24.0))));
        // The pivot is far from the cube. The box starts at x 20.5 and the pivot is moved by
        // -16.717, so in doll_arm_limp's space the cube spans about x 3.783 to 6.783, and the -40
        // degree z rotation swings it around that distant pivot. This part is not listed in BONES.
        P.put("doll_arm_limp_rot0", P.get("doll_arm_limp").addOrReplaceChild("doll_arm_limp_rot0", CubeListBuilder.create().texOffs(64, 17).mirror(false).addBox(20.5F, 0.0F, -1.5F, 3.0F, 9.0F, 3.0F), PartPose.offsetAndRotation(-16.717F, 13.8224F, 0.368F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-40.0))));
        P.put("doll_leg_a", P.get("doll_body").addOrReplaceChild("doll_leg_a", CubeListBuilder.create().texOffs(106, 21).mirror(false).addBox(-1.45F, -1.0091F, -1.7637F, 3.0F, 10.0F, 3.0F), PartPose.offsetAndRotation(-1.5F, 9.8F, 0.5F, (float) Math.toRadians(14.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-8.0))));
        P.put("doll_leg_b", P.get("doll_body").addOrReplaceChild("doll_leg_b", CubeListBuilder.create().texOffs(96, 34).mirror(false).addBox(-1.654F, -0.0216F, -0.6659F, 3.0F, 10.0F, 3.0F).texOffs(120, 4).mirror(false).addBox(1.346F, 3.9784F, 0.3341F, 0.75F, 2.0F, 1.0F), PartPose.offsetAndRotation(1.7F, 9.8F, -0.8F, (float) Math.toRadians(-18.0), (float) Math.toRadians(0.0), (float) Math.toRadians(12.0))));
        // The scissors pivot is 1 unit to the side, 11 down and 6 forward of the right arm pivot.
        // Only the 3 by 2 by 2 handle cube is attached here, and the blades are separate children
        // so each can be posed on its own.
        P.put("scissors", P.get("right_arm").addOrReplaceChild("scissors", CubeListBuilder.create().texOffs(24, 0).mirror(false).addBox(-1.5F, -1.0F, -1.0F, 3.0F, 2.0F, 2.0F), PartPose.offset(-1.0F, 11.0F, -6.0F)));
        // Both blades sit on the scissors pivot with zero offset. blade_a's cubes lie in x 0 to 1
        // and mostly at negative y, while blade_b mirrors them in x -1 to 0 at positive y, so
        // rotating either one about the shared pivot separates the two.
        P.put("scissor_blade_a", P.get("scissors").addOrReplaceChild("scissor_blade_a", CubeListBuilder.create().texOffs(64, 47).mirror(false).addBox(0.0F, -3.0F, -16.0F, 1.0F, 3.0F, 16.0F).texOffs(56, 29).mirror(false).addBox(0.0F, -2.0F, -22.0F, 1.0F, 2.0F, 6.0F).texOffs(0, 0).mirror(false).addBox(0.0F, -1.0F, -25.0F, 1.0F, 1.0F, 3.0F).texOffs(56, 0).mirror(false).addBox(0.0F, -3.0F, 0.0F, 1.0F, 2.0F, 3.0F).texOffs(108, 34).mirror(false).addBox(0.0F, -8.0F, 2.0F, 1.0F, 1.0F, 7.0F).texOffs(76, 7).mirror(false).addBox(0.0F, -3.0F, 3.0F, 1.0F, 1.0F, 6.0F).texOffs(34, 0).mirror(false).addBox(0.0F, -7.0F, 2.0F, 1.0F, 4.0F, 1.0F).texOffs(116, 5).mirror(false).addBox(0.0F, -7.0F, 8.0F, 1.0F, 4.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        P.put("scissor_blade_b", P.get("scissors").addOrReplaceChild("scissor_blade_b", CubeListBuilder.create().texOffs(0, 64).mirror(false).addBox(-1.0F, 0.0F, -16.0F, 1.0F, 3.0F, 16.0F).texOffs(56, 38).mirror(false).addBox(-1.0F, 0.0F, -22.0F, 1.0F, 2.0F, 6.0F).texOffs(88, 0).mirror(false).addBox(-1.0F, 0.0F, -25.0F, 1.0F, 1.0F, 3.0F).texOffs(120, 7).mirror(false).addBox(-1.0F, 1.0F, 0.0F, 1.0F, 2.0F, 3.0F).texOffs(70, 38).mirror(false).addBox(-1.0F, 2.0F, 3.0F, 1.0F, 1.0F, 6.0F).texOffs(108, 42).mirror(false).addBox(-1.0F, 7.0F, 2.0F, 1.0F, 1.0F, 7.0F).texOffs(124, 12).mirror(false).addBox(-1.0F, 3.0F, 2.0F, 1.0F, 4.0F, 1.0F).texOffs(76, 14).mirror(false).addBox(-1.0F, 3.0F, 8.0F, 1.0F, 4.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // Mirrors right_arm across x: the offset is +5 instead of -5, and the cube starts at x -1
        // instead of -3.
        P.put("left_arm", P.get("body").addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).mirror(false).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F).texOffs(48, 48).mirror(false).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offset(5.0F, 2.0F, 0.0F)));
        // This uses the same handle cube and texOffs as the right scissors, placed at x +1. The
        // left blades below repeat the right blades' cubes and texture offsets exactly.
        P.put("scissors_l", P.get("left_arm").addOrReplaceChild("scissors_l", CubeListBuilder.create().texOffs(24, 0).mirror(false).addBox(-1.5F, -1.0F, -1.0F, 3.0F, 2.0F, 2.0F), PartPose.offset(1.0F, 11.0F, -6.0F)));
        P.put("scissor_l_blade_a", P.get("scissors_l").addOrReplaceChild("scissor_l_blade_a", CubeListBuilder.create().texOffs(64, 47).mirror(false).addBox(0.0F, -3.0F, -16.0F, 1.0F, 3.0F, 16.0F).texOffs(56, 29).mirror(false).addBox(0.0F, -2.0F, -22.0F, 1.0F, 2.0F, 6.0F).texOffs(0, 0).mirror(false).addBox(0.0F, -1.0F, -25.0F, 1.0F, 1.0F, 3.0F).texOffs(56, 0).mirror(false).addBox(0.0F, -3.0F, 0.0F, 1.0F, 2.0F, 3.0F).texOffs(108, 34).mirror(false).addBox(0.0F, -8.0F, 2.0F, 1.0F, 1.0F, 7.0F).texOffs(76, 7).mirror(false).addBox(0.0F, -3.0F, 3.0F, 1.0F, 1.0F, 6.0F).texOffs(34, 0).mirror(false).addBox(0.0F, -7.0F, 2.0F, 1.0F, 4.0F, 1.0F).texOffs(116, 5).mirror(false).addBox(0.0F, -7.0F, 8.0F, 1.0F, 4.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        P.put("scissor_l_blade_b", P.get("scissors_l").addOrReplaceChild("scissor_l_blade_b", CubeListBuilder.create().texOffs(0, 64).mirror(false).addBox(-1.0F, 0.0F, -16.0F, 1.0F, 3.0F, 16.0F).texOffs(56, 38).mirror(false).addBox(-1.0F, 0.0F, -22.0F, 1.0F, 2.0F, 6.0F).texOffs(88, 0).mirror(false).addBox(-1.0F, 0.0F, -25.0F, 1.0F, 1.0F, 3.0F).texOffs(120, 7).mirror(false).addBox(-1.0F, 1.0F, 0.0F, 1.0F, 2.0F, 3.0F).texOffs(70, 38).mirror(false).addBox(-1.0F, 2.0F, 3.0F, 1.0F, 1.0F, 6.0F).texOffs(108, 42).mirror(false).addBox(-1.0F, 7.0F, 2.0F, 1.0F, 1.0F, 7.0F).texOffs(124, 12).mirror(false).addBox(-1.0F, 3.0F, 2.0F, 1.0F, 4.0F, 1.0F).texOffs(76, 14).mirror(false).addBox(-1.0F, 3.0F, 8.0F, 1.0F, 4.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        P.put("cloth", P.get("body").addOrReplaceChild("cloth", CubeListBuilder.create().texOffs(34, 66).mirror(false).addBox(-13.0F, 0.0F, 0.0F, 26.0F, 6.0F, 1.0F), PartPose.offset(0.0F, -10.0F, -9.0F)));
        // Each cloth segment sits 6 below its parent, matching the 6-unit cube height, so the
        // segments stack edge to edge and a rotation on one carries every segment beneath it.
        P.put("cloth_1", P.get("cloth").addOrReplaceChild("cloth_1", CubeListBuilder.create().texOffs(34, 73).mirror(false).addBox(-13.0F, 0.0F, 0.0F, 26.0F, 6.0F, 1.0F), PartPose.offset(0.0F, 6.0F, 0.0F)));
        P.put("cloth_2", P.get("cloth_1").addOrReplaceChild("cloth_2", CubeListBuilder.create().texOffs(34, 80).mirror(false).addBox(-13.0F, 0.0F, 0.0F, 26.0F, 6.0F, 1.0F), PartPose.offset(0.0F, 6.0F, 0.0F)));
        // The bottom segment is split into seven strips covering x -13 to 13 without gaps:
        // -13..-8, -8..-5, -5..-1, -1..1, 1..6, 6..9 and 9..13. Their heights are 4, 5, 6, 3, 7, 4
        // and 6, which gives an uneven lower edge.
        P.put("cloth_3", P.get("cloth_2").addOrReplaceChild("cloth_3", CubeListBuilder.create().texOffs(118, 21).mirror(false).addBox(9.0F, 0.0F, 0.0F, 4.0F, 6.0F, 1.0F).texOffs(56, 16).mirror(false).addBox(6.0F, 0.0F, 0.0F, 3.0F, 4.0F, 1.0F).texOffs(84, 38).mirror(false).addBox(1.0F, 0.0F, 0.0F, 5.0F, 7.0F, 1.0F).texOffs(0, 4).mirror(false).addBox(-1.0F, 0.0F, 0.0F, 2.0F, 3.0F, 1.0F).texOffs(88, 29).mirror(false).addBox(-5.0F, 0.0F, 0.0F, 4.0F, 6.0F, 1.0F).texOffs(56, 21).mirror(false).addBox(-8.0F, 0.0F, 0.0F, 3.0F, 5.0F, 1.0F).texOffs(98, 50).mirror(false).addBox(-13.0F, 0.0F, 0.0F, 5.0F, 4.0F, 1.0F), PartPose.offset(0.0F, 6.0F, 0.0F)));
        // The legs attach to the root rather than the body, so posing body does not move them.
        // Their pivots sit 1.9 units to either side and 12 down.
        P.put("right_leg", root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).texOffs(0, 32).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offset(-1.9F, 12.0F, 0.0F)));
    }

    private static void build1(PartDefinition root, Map<String, PartDefinition> P) {
        P.put("left_leg", root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).texOffs(0, 48).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offset(1.9F, 12.0F, 0.0F)));
    }

    /**
     * Names are in the same order as PARENT, and each one matches a part added above.
     * doll_arm_limp_rot0 is the only added part that is not listed.
     */
    public static final String[] BONES = new String[]{"body", "head", "right_arm", "ragdoll", "doll_flip", "doll_arm_held", "doll_body", "doll_head", "doll_arm_limp", "doll_leg_a", "doll_leg_b", "scissors", "scissor_blade_a", "scissor_blade_b", "left_arm", "scissors_l", "scissor_l_blade_a", "scissor_l_blade_b", "cloth", "cloth_1", "cloth_2", "cloth_3", "right_leg", "left_leg"};
    /**
     * PARENT[i] is the BONES index of bone i's parent, or -1 for parts attached directly to the
     * root; for example, index 7 (doll_head) has parent 6 (doll_body). Every parent index is lower
     * than its child's index.
     */
    public static final int[] PARENT = new int[]{-1, 0, 0, 2, 3, 4, 4, 6, 6, 6, 6, 2, 11, 11, 0, 14, 15, 15, 0, 18, 19, 20, -1, -1};
}
