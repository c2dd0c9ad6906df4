/*
 * Builds the static geometry of one posable entity model and returns it to the client rendering
 * library as a LayerDefinition. create() nests PartDefinitions with addOrReplaceChild, so each
 * part's PartPose offset and rotation are measured from its parent's pivot, and posing a part
 * carries its whole subtree. The named parts form the skeleton: a torso with two arms, a claw
 * holding three fingers and a long pronged shaft, a hand holding a twenty-segment chain, a lower
 * body with two legs, a neck and head, and two pairs of long back slabs. Children ending in _c0,
 * _c1 and so on only hold cubes that need a rotation of their own. BONES and PARENT restate the
 * named skeleton as two flat arrays indexed in step.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Only static members. Each create() call starts from a new MeshDefinition, so repeated calls
 * build independent trees.
 */
public final class DecayModelLayer {
    /**
     * Lists the 71 named parts exactly as spelled in create(), in the same order as PARENT; the
     * mesh root and the cube-only _cN children are left out. Checked entry by entry, every PARENT
     * value is smaller than its own index, so one forward pass reaches each parent before its
     * children, e.g. snake_20 at 58 points to snake_19 at 57. Adding, removing or reparenting a
     * bone means changing create(), this array and PARENT together, keeping that order.
     */
    public static final String[] BONES = new String[] {
        "body", "arm_l", "arm_l_under", "claw", "finger1", "finger1_u", "finger2", "finger2_u", "finger3",
        "finger2_u2", "spike", "trident", "tri_root", "tri_bone", "tri_bone2", "tri_dontmoveit", "tri_gravity1",
        "tri_bone4", "tri_bone5", "tri_bone6", "tri_dontmoveit2", "tri_gravity2", "tri_bone7", "tri_bone8",
        "tri_bone9", "tri_dontmoveit3", "tri_gravity3", "tri_bone11", "tri_bone12", "tri_bone13", "tri_dontmoveit4",
        "tri_gravity4", "tri_bone15", "tri_bone16", "tri_bone17", "arm_r", "arm_r_under", "hand", "bone",
        "snake_1", "snake_2", "snake_3", "snake_4", "snake_5", "snake_6", "snake_7", "snake_8", "snake_9", "snake_10",
        "snake_11", "snake_12", "snake_13", "snake_14", "snake_15", "snake_16", "snake_17", "snake_18", "snake_19", "snake_20",
        "low_body", "leg_r", "leg_r_u", "leg_l", "leg_l_u", "spine", "neck", "head", "manto_l", "manto_l2",
        "manto_r", "manto_r2"
    };

    // Index into BONES of each bone's parent; -1 marks the root.
    public static final int[] PARENT = new int[] {
        -1, 0, 1, 2, 3, 4, 3, 6, 3, 8, 3, 10, 11, 12, 12, 12, 15, 16, 17, 18, 12, 20, 21,
        22, 23, 12, 25, 26, 27, 28, 12, 30, 31, 32, 33, 0, 35, 36, 37, 38, 39, 40, 41, 42,
        43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 0, 59, 60, 59, 62, 0,
        0, 65, 0, 67, 0, 69
    };

    /**
     * The class has no instances; callers use the static members directly.
     */
    private DecayModelLayer() {}

    /**
     * Parts kept in a local variable are the ones that later receive children; the rest are
     * leaves. addOrReplaceChild replaces an existing child of the same name, so reusing a name
     * under one parent drops the earlier part and its subtree.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        // The root gets only one child, body, so every other part is positioned relative to the
        // body pivot.
        PartDefinition root = mesh.getRoot();
        // In addBox the first three numbers are the minimum corner relative to the pivot and the
        // next three the size, so the first body box spans x -4.5..4.5, y -7.05..1.95, z
        // -2.95..3.05. A CubeDeformation grows every face without changing the texture layout: the
        // 12x9x7 chest box at 0.1 renders 12.2x9.2x7.2. The two 6x9x7 side boxes at x -12.25 and
        // 6.25 mirror each other about x = 0 and share texOffs(0, 112); mirror() stays on for
        // later boxes until mirror(false) clears it.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 64).addBox(-4.5F, -7.05F, -2.95F, 9.0F, 9.0F, 6.0F)
            .texOffs(0, 48).addBox(-6.0F, -15.5F, -2.75F, 12.0F, 9.0F, 7.0F, new CubeDeformation(0.1F))
            .texOffs(0, 112).mirror().addBox(-12.25F, -15.5F, -2.75F, 6.0F, 9.0F, 7.0F, new CubeDeformation(0.2F))
            .texOffs(0, 112).mirror(false).addBox(6.25F, -15.5F, -2.75F, 6.0F, 9.0F, 7.0F, new CubeDeformation(0.2F)), PartPose.offset(0.0F, -26.0F, 0.0F));
        // A PartPose rotates every cube in its part, so cubes needing a different angle go in a
        // child and the body's own pose stays unrotated. body_c0 and body_c1 pair up: boxes at x
        // 0..7 and -7..0 on one pivot, yawed +17.5 and -17.5 degrees, the first mirrored so patch
        // (41, 48) serves both. Math.toRadians converts the degrees PartPose needs in radians.
        body.addOrReplaceChild("body_c0", CubeListBuilder.create().texOffs(41, 48).mirror().addBox(0.0F, -2.0F, 0.0F, 7.0F, 8.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -13.0F, -5.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-17.5D), (float)Math.toRadians(0.0D)));
        body.addOrReplaceChild("body_c1", CubeListBuilder.create().texOffs(41, 48).addBox(-7.0F, -2.0F, 0.0F, 7.0F, 8.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -13.0F, -5.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(17.5D), (float)Math.toRadians(0.0D)));
        // arm_l and arm_r sit at x 9.6 and -9.6 with equal y and z, and their boxes are
        // x-reflections (first box -1.1..1.9 here, -1.9..1.1 there). The upper-arm box runs from y
        // 3.8 to 13.8.
        PartDefinition arm_l = body.addOrReplaceChild("arm_l", CubeListBuilder.create().texOffs(61, 0).addBox(-1.1F, -1.0F, -1.0F, 3.0F, 3.0F, 3.0F, new CubeDeformation(0.3F))
            .texOffs(44, 20).addBox(-1.5F, 3.8F, -1.5F, 4.0F, 10.0F, 4.0F, new CubeDeformation(-0.1F))
            .texOffs(73, 22).addBox(-1.5F, 2.8F, -1.5F, 4.0F, 4.0F, 4.0F), PartPose.offset(9.6F, -13.0F, 0.0F));
        // A 180 degree turn about Z negates local x and y, so x -1..3 and y -5..-1 become -3..1
        // and 1..5; adding the pivot (1.5, 7.95, 0.5) puts the box at x -1.5..2.5, y 8.95..12.95,
        // z -1.5..2.5, inside the upper-arm box's footprint.
        arm_l.addOrReplaceChild("arm_l_c0", CubeListBuilder.create().texOffs(73, 30).addBox(-1.0F, -5.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(1.5F, 7.95F, 0.5F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(180.0D)));
        // The pivot at y 13.7 is just above the 13.8 bottom of the upper-arm box, and z 2.2 plus
        // the box start -3.7 gives -1.5, the upper arm's front face. The 1-high box at y 14.85
        // caps the 15-long forearm.
        PartDefinition arm_l_under = arm_l.addOrReplaceChild("arm_l_under", CubeListBuilder.create().texOffs(89, 19).addBox(-2.0F, 0.0F, -3.7F, 4.0F, 15.0F, 4.0F, new CubeDeformation(0.2F))
            .texOffs(62, 39).addBox(-2.5F, -0.3F, -4.2F, 5.0F, 15.0F, 5.0F)
            .texOffs(89, 0).addBox(-2.5F, 14.85F, -4.2F, 5.0F, 1.0F, 5.0F), PartPose.offset(0.5F, 13.7F, 2.2F));
        // claw has no cubes and acts only as a pivot; its one cube is in claw_c0, and posing claw
        // moves the fingers, spike and everything under spike together.
        PartDefinition claw = arm_l_under.addOrReplaceChild("claw", CubeListBuilder.create(), PartPose.offset(-0.1F, 15.1F, -2.2F));
        claw.addOrReplaceChild("claw_c0", CubeListBuilder.create().texOffs(59, 6).addBox(-1.0F, -3.0F, -2.0F, 4.0F, 3.0F, 5.0F, new CubeDeformation(0.3F)), PartPose.offsetAndRotation(-1.25F, 2.45F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(90.0D)));
        // Each finger is two joints: an empty pivot with a rotated cube child, then an empty
        // second joint near the first segment's far end carrying another rotated cube and a flat
        // blade.
        PartDefinition finger1 = claw.addOrReplaceChild("finger1", CubeListBuilder.create(), PartPose.offset(0.25F, 2.85F, -3.0F));
        finger1.addOrReplaceChild("finger1_c0", CubeListBuilder.create().texOffs(75, 3).addBox(0.0F, -2.0F, -2.0F, 2.0F, 2.0F, 5.0F), PartPose.offsetAndRotation(-2.0F, -0.4F, -3.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(90.0D)));
        PartDefinition finger1_u = finger1.addOrReplaceChild("finger1_u", CubeListBuilder.create(), PartPose.offset(0.0F, -0.4F, -4.9F));
        finger1_u.addOrReplaceChild("finger1_u_c0", CubeListBuilder.create().texOffs(75, 10).addBox(0.0F, -2.0F, -2.0F, 2.0F, 2.0F, 5.0F, new CubeDeformation(0.1F)), PartPose.offsetAndRotation(-2.0F, 0.0F, -3.1F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(90.0D)));
        // A zero size makes a flat card: 0 wide, 3 tall, 10 long, with no thickness.
        finger1_u.addOrReplaceChild("finger1_u_c1", CubeListBuilder.create().texOffs(89, 5).addBox(0.0F, -2.0F, -7.0F, 0.0F, 3.0F, 10.0F), PartPose.offsetAndRotation(-1.0F, 1.0F, -3.1F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(90.0D)));
        // finger2 and finger3 match in every number except pivot z (-1.25 and 2.25), so they sit
        // 3.5 apart; their cubes use a -90 yaw plus 90 roll, where finger1's use roll only.
        PartDefinition finger2 = claw.addOrReplaceChild("finger2", CubeListBuilder.create(), PartPose.offset(-1.75F, 6.45F, -1.25F));
        finger2.addOrReplaceChild("finger2_c0", CubeListBuilder.create().texOffs(75, 3).addBox(0.0F, -2.0F, -2.0F, 2.0F, 2.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 3.0F, -1.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-90.0D), (float)Math.toRadians(90.0D)));
        PartDefinition finger2_u = finger2.addOrReplaceChild("finger2_u", CubeListBuilder.create(), PartPose.offset(2.0F, 4.9F, 0.0F));
        finger2_u.addOrReplaceChild("finger2_u_c0", CubeListBuilder.create().texOffs(75, 10).addBox(0.0F, -2.0F, -2.0F, 2.0F, 2.0F, 5.0F, new CubeDeformation(0.1F)), PartPose.offsetAndRotation(-2.0F, 3.1F, -1.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-90.0D), (float)Math.toRadians(90.0D)));
        finger2_u.addOrReplaceChild("finger2_u_c1", CubeListBuilder.create().texOffs(89, 5).addBox(0.0F, -2.0F, -7.0F, 0.0F, 3.0F, 10.0F), PartPose.offsetAndRotation(-2.0F, 3.1F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-90.0D), (float)Math.toRadians(90.0D)));
        PartDefinition finger3 = claw.addOrReplaceChild("finger3", CubeListBuilder.create(), PartPose.offset(-1.75F, 6.45F, 2.25F));
        finger3.addOrReplaceChild("finger3_c0", CubeListBuilder.create().texOffs(75, 3).addBox(0.0F, -2.0F, -2.0F, 2.0F, 2.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 3.0F, -1.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-90.0D), (float)Math.toRadians(90.0D)));
        // finger2_u2 is the second joint of finger3; PARENT keeps the same link, index 9 pointing
        // to 8.
        PartDefinition finger2_u2 = finger3.addOrReplaceChild("finger2_u2", CubeListBuilder.create(), PartPose.offset(2.0F, 4.9F, 0.0F));
        finger2_u2.addOrReplaceChild("finger2_u2_c0", CubeListBuilder.create().texOffs(75, 10).addBox(0.0F, -2.0F, -2.0F, 2.0F, 2.0F, 5.0F, new CubeDeformation(0.1F)), PartPose.offsetAndRotation(-2.0F, 3.1F, -1.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-90.0D), (float)Math.toRadians(90.0D)));
        finger2_u2.addOrReplaceChild("finger2_u2_c1", CubeListBuilder.create().texOffs(89, 5).addBox(0.0F, -2.0F, -7.0F, 0.0F, 3.0F, 10.0F), PartPose.offsetAndRotation(-2.0F, 3.1F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-90.0D), (float)Math.toRadians(90.0D)));
        // spike has no cubes and no offset, so it coincides with the claw pivot and adds one more
        // level at which the shaft can be posed apart from the fingers.
        PartDefinition spike = claw.addOrReplaceChild("spike", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));
        // The shaft below is modelled along -Y (tri_bone from y -25 to 0, tips to -31); this
        // quarter turn about X lays it along the claw's Z axis, with its pivot 2 units out in z.
        PartDefinition trident = spike.addOrReplaceChild("trident", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 2.0F, (float)Math.toRadians(90.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        PartDefinition tri_root = trident.addOrReplaceChild("tri_root", CubeListBuilder.create(), PartPose.offset(0.0F, 4.0F, 0.0F));
        // One 1x25x1 rod, a 3-wide crossbar at y -27..-25, a middle prong at -31..-27 and side
        // prongs at x -2.5 and 1.5 spanning -30..-26.
        tri_root.addOrReplaceChild("tri_bone", CubeListBuilder.create().texOffs(224, 0).addBox(-0.5F, -25.0F, -0.5F, 1.0F, 25.0F, 1.0F)
            .texOffs(228, 6).addBox(-1.5F, -27.0F, -0.5F, 3.0F, 2.0F, 1.0F)
            .texOffs(228, 9).addBox(-0.5F, -31.0F, -0.5F, 1.0F, 4.0F, 1.0F)
            .texOffs(232, 9).addBox(-2.5F, -30.0F, -0.5F, 1.0F, 4.0F, 1.0F)
            .texOffs(236, 6).addBox(1.5F, -30.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F));
        // Five 5x1x5 rings share patch (228, 0) and differ only in height and deformation: from
        // the pivot at -22 they sit at y -24, -8, -20.25, -17 and -13, inflated by -0.5, -0.5,
        // 1.0, 0.5 and 0, so they render 4, 4, 7, 6 and 5 across.
        tri_root.addOrReplaceChild("tri_bone2", CubeListBuilder.create().texOffs(228, 0).addBox(-2.5F, -2.0F, -2.5F, 5.0F, 1.0F, 5.0F, new CubeDeformation(-0.5F))
            .texOffs(228, 0).addBox(-2.5F, 14.0F, -2.5F, 5.0F, 1.0F, 5.0F, new CubeDeformation(-0.5F))
            .texOffs(228, 0).addBox(-2.5F, 1.75F, -2.5F, 5.0F, 1.0F, 5.0F, new CubeDeformation(1.0F))
            .texOffs(228, 0).addBox(-2.5F, 5.0F, -2.5F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.5F))
            .texOffs(228, 0).addBox(-2.5F, 9.0F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offset(0.0F, -22.0F, 0.0F));
        // Four identical five-link chains hang from y -26, the crossbar's lower edge, and differ
        // only in this first pose: (-15, 0, 0), (0, 90, 15), (165, 0, 180) and (0, -90, -15)
        // degrees. Each box spans local y -0.5 to its height minus 0.5 while the next pivot sits 2
        // then 4 further, so links overlap by 0.5; pivots lie at 0, 2, 6, 10 and 14 along the
        // chain and the last box ends at 18.5. The -0.25 deformation thins each 1-unit box to 0.5.
        PartDefinition tri_dontmoveit = tri_root.addOrReplaceChild("tri_dontmoveit", CubeListBuilder.create().texOffs(252, 1).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(0.0F, -26.0F, 0.0F, (float)Math.toRadians(-15.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        PartDefinition tri_gravity1 = tri_dontmoveit.addOrReplaceChild("tri_gravity1", CubeListBuilder.create().texOffs(252, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 2.0F, 0.0F));
        // Texture columns step by 4 along a chain (252, 248, 244, 240) because a 1x5x1 box uses a
        // strip 2*(1+1) = 4 wide and 1+5 = 6 tall; the four strips fill columns 240..255, and the
        // 1x3x1 first link's 4x4 strip at row 1 ends before row 6.
        PartDefinition tri_bone4 = tri_gravity1.addOrReplaceChild("tri_bone4", CubeListBuilder.create().texOffs(248, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 4.0F, 0.0F));
        PartDefinition tri_bone5 = tri_bone4.addOrReplaceChild("tri_bone5", CubeListBuilder.create().texOffs(244, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 4.0F, 0.0F));
        tri_bone5.addOrReplaceChild("tri_bone6", CubeListBuilder.create().texOffs(240, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 4.0F, 0.0F));
        // Same chain with a different first rotation; PARENT maps index 20, and likewise 25 and
        // 30, back to tri_root at 12.
        PartDefinition tri_dontmoveit2 = tri_root.addOrReplaceChild("tri_dontmoveit2", CubeListBuilder.create().texOffs(252, 1).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(0.0F, -26.0F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(90.0D), (float)Math.toRadians(15.0D)));
        PartDefinition tri_gravity2 = tri_dontmoveit2.addOrReplaceChild("tri_gravity2", CubeListBuilder.create().texOffs(252, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 2.0F, 0.0F));
        PartDefinition tri_bone7 = tri_gravity2.addOrReplaceChild("tri_bone7", CubeListBuilder.create().texOffs(248, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 4.0F, 0.0F));
        PartDefinition tri_bone8 = tri_bone7.addOrReplaceChild("tri_bone8", CubeListBuilder.create().texOffs(244, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 4.0F, 0.0F));
        tri_bone8.addOrReplaceChild("tri_bone9", CubeListBuilder.create().texOffs(240, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 4.0F, 0.0F));
        PartDefinition tri_dontmoveit3 = tri_root.addOrReplaceChild("tri_dontmoveit3", CubeListBuilder.create().texOffs(252, 1).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(0.0F, -26.0F, 0.0F, (float)Math.toRadians(165.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(180.0D)));
        PartDefinition tri_gravity3 = tri_dontmoveit3.addOrReplaceChild("tri_gravity3", CubeListBuilder.create().texOffs(252, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 2.0F, 0.0F));
        PartDefinition tri_bone11 = tri_gravity3.addOrReplaceChild("tri_bone11", CubeListBuilder.create().texOffs(248, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 4.0F, 0.0F));
        PartDefinition tri_bone12 = tri_bone11.addOrReplaceChild("tri_bone12", CubeListBuilder.create().texOffs(244, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 4.0F, 0.0F));
        tri_bone12.addOrReplaceChild("tri_bone13", CubeListBuilder.create().texOffs(240, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 4.0F, 0.0F));
        PartDefinition tri_dontmoveit4 = tri_root.addOrReplaceChild("tri_dontmoveit4", CubeListBuilder.create().texOffs(252, 1).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(0.0F, -26.0F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-90.0D), (float)Math.toRadians(-15.0D)));
        PartDefinition tri_gravity4 = tri_dontmoveit4.addOrReplaceChild("tri_gravity4", CubeListBuilder.create().texOffs(252, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 2.0F, 0.0F));
        PartDefinition tri_bone15 = tri_gravity4.addOrReplaceChild("tri_bone15", CubeListBuilder.create().texOffs(248, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 4.0F, 0.0F));
        PartDefinition tri_bone16 = tri_bone15.addOrReplaceChild("tri_bone16", CubeListBuilder.create().texOffs(244, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 4.0F, 0.0F));
        tri_bone16.addOrReplaceChild("tri_bone17", CubeListBuilder.create().texOffs(240, 6).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offset(0.0F, 4.0F, 0.0F));
        // Reflection of arm_l with mirror() on each box, so patches (61, 0), (44, 20) and (73, 22)
        // read reversed on this side.
        PartDefinition arm_r = body.addOrReplaceChild("arm_r", CubeListBuilder.create().texOffs(61, 0).mirror().addBox(-1.9F, -1.0F, -1.0F, 3.0F, 3.0F, 3.0F, new CubeDeformation(0.3F))
            .texOffs(44, 20).mirror().addBox(-2.5F, 3.8F, -1.5F, 4.0F, 10.0F, 4.0F, new CubeDeformation(-0.1F))
            .texOffs(73, 22).mirror().addBox(-2.5F, 2.8F, -1.5F, 4.0F, 4.0F, 4.0F), PartPose.offset(-9.6F, -13.0F, 0.0F));
        // Mirrors arm_l_c0: rotating x -3..1 by -180 degrees gives -1..3, and the pivot at -1.5
        // places it at -2.5..1.5, exactly over this arm's upper box.
        arm_r.addOrReplaceChild("arm_r_c0", CubeListBuilder.create().texOffs(73, 30).mirror().addBox(-3.0F, -5.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(-1.5F, 7.95F, 0.5F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-180.0D)));
        // Below the elbow the arms differ: this forearm is a 3x15x3 rod at 0.25 inflation with a
        // 4x2x4 band near its end, on other patches than arm_l_under; only the pivot mirrors it.
        PartDefinition arm_r_under = arm_r.addOrReplaceChild("arm_r_under", CubeListBuilder.create().texOffs(105, 28).mirror().addBox(-2.0F, 11.25F, -3.7F, 4.0F, 2.0F, 4.0F, new CubeDeformation(0.1F))
            .texOffs(61, 19).mirror().addBox(-1.5F, 0.2F, -3.2F, 3.0F, 15.0F, 3.0F, new CubeDeformation(0.25F)), PartPose.offset(-0.5F, 13.7F, 2.2F));
        PartDefinition hand = arm_r_under.addOrReplaceChild("hand", CubeListBuilder.create().texOffs(105, 19).mirror().addBox(-0.9F, -0.5F, -2.0F, 4.0F, 4.0F, 4.0F)
            .texOffs(109, 13).mirror().addBox(0.55F, -0.95F, -2.5F, 3.0F, 2.0F, 3.0F, new CubeDeformation(-0.3F)), PartPose.offset(-1.1F, 13.45F, -1.7F));
        // A 2x2x11 rod from z -4 to 7 with three flat cards; the chain attaches at its z -4 end.
        PartDefinition bone = hand.addOrReplaceChild("bone", CubeListBuilder.create().texOffs(98, 40).addBox(-1.0F, -2.0F, -4.0F, 2.0F, 2.0F, 11.0F, new CubeDeformation(-0.2F))
            .texOffs(117, 56).addBox(-1.0F, -4.0F, -4.6F, 2.0F, 6.0F, 1.0F)
            .texOffs(109, 49).addBox(0.0F, -3.0F, 5.5F, 0.0F, 4.0F, 4.0F)
            .texOffs(89, 51).addBox(0.0F, -6.0F, -4.5F, 0.0F, 10.0F, 3.0F), PartPose.offset(1.2F, 2.25F, -1.5F));
        // Each segment spans local z -5.45..0.55 and the next pivot is 5.6 along -z; the -0.2
        // deformation trims each face, so one segment ends at -5.25 and the next starts at -5.6 +
        // 0.35 = -5.25, touching without overlap. Since each segment is the previous one's child,
        // rotating any joint swings every later segment.
        PartDefinition snake_1 = bone.addOrReplaceChild("snake_1", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, -1.0F, -4.55F));
        PartDefinition snake_2 = snake_1.addOrReplaceChild("snake_2", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_3 = snake_2.addOrReplaceChild("snake_3", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_4 = snake_3.addOrReplaceChild("snake_4", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_5 = snake_4.addOrReplaceChild("snake_5", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_6 = snake_5.addOrReplaceChild("snake_6", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_7 = snake_6.addOrReplaceChild("snake_7", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_8 = snake_7.addOrReplaceChild("snake_8", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_9 = snake_8.addOrReplaceChild("snake_9", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_10 = snake_9.addOrReplaceChild("snake_10", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        // snake_11 steps 5.8, so after the trim its box starts 0.2 past snake_10's end. With
        // snake_1's 4.55, eighteen 5.6 steps and this 5.8, snake_20's pivot lies 111.15 along -z
        // from bone.
        PartDefinition snake_11 = snake_10.addOrReplaceChild("snake_11", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.8F));
        PartDefinition snake_12 = snake_11.addOrReplaceChild("snake_12", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_13 = snake_12.addOrReplaceChild("snake_13", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_14 = snake_13.addOrReplaceChild("snake_14", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_15 = snake_14.addOrReplaceChild("snake_15", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_16 = snake_15.addOrReplaceChild("snake_16", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_17 = snake_16.addOrReplaceChild("snake_17", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_18 = snake_17.addOrReplaceChild("snake_18", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        PartDefinition snake_19 = snake_18.addOrReplaceChild("snake_19", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 69).addBox(0.0F, -5.0F, -4.45F, 0.0F, 10.0F, 3.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        // The last segment swaps the 3-long fin for a 9-long one (z -10.45..-1.45) from texture
        // row 63.
        snake_19.addOrReplaceChild("snake_20", CubeListBuilder.create().texOffs(104, 59).addBox(-1.0F, -2.0F, -5.45F, 2.0F, 4.0F, 6.0F, new CubeDeformation(-0.2F))
            .texOffs(107, 63).addBox(0.0F, -5.0F, -10.45F, 0.0F, 10.0F, 9.0F), PartPose.offset(0.0F, 0.0F, -5.6F));
        // In body space this lines up with the first body box: x -5..4 plus 0.5 gives -4.5..4.5,
        // top y 0 plus 1.95 meets that box's bottom at 1.95, and z -6..0 plus 3.05 gives
        // -2.95..3.05. The -0.001 deformation shrinks each face by 0.001.
        PartDefinition low_body = body.addOrReplaceChild("low_body", CubeListBuilder.create().texOffs(37, 65).addBox(-5.0F, 0.0F, -6.0F, 9.0F, 5.0F, 6.0F, new CubeDeformation(-0.001F))
            .texOffs(67, 65).addBox(-6.0F, 1.6F, -6.0F, 11.0F, 5.0F, 6.0F, new CubeDeformation(0.3F)), PartPose.offset(0.5F, 1.95F, 3.05F));
        // Hip pivots at x -4.9 and 3.9 inside low_body (offset 0.5) land at -4.4 and 4.4 in body
        // space, and the leg boxes are x-reflections, so the legs are symmetric about x = 0. Each
        // 18-tall box ends at y 17.75, and the lower leg pivots at 17.95.
        PartDefinition leg_r = low_body.addOrReplaceChild("leg_r", CubeListBuilder.create().texOffs(90, 82).mirror().addBox(-2.1F, -0.25F, -2.5F, 5.0F, 18.0F, 5.0F)
            .texOffs(35, 83).mirror().addBox(-1.6F, -0.25F, -2.0F, 4.0F, 18.0F, 4.0F, new CubeDeformation(0.2F)), PartPose.offset(-4.9F, 4.0F, -3.35F));
        // leg_r_u holds no cubes; its three 26-tall boxes sit in children tilted 2.5 degrees about
        // X, two forward and one back, and posing leg_r_u moves all three.
        PartDefinition leg_r_u = leg_r.addOrReplaceChild("leg_r_u", CubeListBuilder.create(), PartPose.offset(0.5F, 17.95F, -2.2F));
        leg_r_u.addOrReplaceChild("leg_r_u_c0", CubeListBuilder.create().texOffs(51, 82).mirror().addBox(-3.5F, -0.75F, -0.85F, 4.0F, 26.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offsetAndRotation(1.4F, 0.95F, 1.05F, (float)Math.toRadians(2.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        leg_r_u.addOrReplaceChild("leg_r_u_c1", CubeListBuilder.create().texOffs(69, 82).mirror().addBox(-4.0F, -2.45F, -1.35F, 5.0F, 26.0F, 5.0F), PartPose.offsetAndRotation(1.4F, 0.95F, 1.05F, (float)Math.toRadians(2.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        leg_r_u.addOrReplaceChild("leg_r_u_c2", CubeListBuilder.create().texOffs(112, 92).mirror().addBox(-2.0F, -0.7F, -0.25F, 2.0F, 26.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offsetAndRotation(0.9F, 0.9F, -0.05F, (float)Math.toRadians(-2.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        PartDefinition leg_l = low_body.addOrReplaceChild("leg_l", CubeListBuilder.create().texOffs(90, 82).addBox(-2.9F, -0.25F, -2.5F, 5.0F, 18.0F, 5.0F)
            .texOffs(35, 83).addBox(-2.4F, -0.25F, -2.0F, 4.0F, 18.0F, 4.0F, new CubeDeformation(0.2F)), PartPose.offset(3.9F, 4.0F, -3.35F));
        PartDefinition leg_l_u = leg_l.addOrReplaceChild("leg_l_u", CubeListBuilder.create(), PartPose.offset(-0.5F, 17.95F, -2.2F));
        leg_l_u.addOrReplaceChild("leg_l_u_c0", CubeListBuilder.create().texOffs(51, 82).addBox(-0.5F, -0.75F, -0.85F, 4.0F, 26.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offsetAndRotation(-1.4F, 0.95F, 1.05F, (float)Math.toRadians(2.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        leg_l_u.addOrReplaceChild("leg_l_u_c1", CubeListBuilder.create().texOffs(69, 82).addBox(-1.0F, -2.45F, -1.35F, 5.0F, 26.0F, 5.0F), PartPose.offsetAndRotation(-1.4F, 0.95F, 1.05F, (float)Math.toRadians(2.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        leg_l_u.addOrReplaceChild("leg_l_u_c2", CubeListBuilder.create().texOffs(112, 92).addBox(0.0F, -0.7F, -0.25F, 2.0F, 26.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offsetAndRotation(-0.9F, 0.9F, -0.05F, (float)Math.toRadians(-2.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        body.addOrReplaceChild("spine", CubeListBuilder.create().texOffs(30, 69).addBox(-1.0F, 0.1F, 0.05F, 2.0F, 9.0F, 1.0F, new CubeDeformation(0.1F))
            .texOffs(5, 83).addBox(-5.0F, 0.1F, -2.45F, 10.0F, 11.0F, 3.0F, new CubeDeformation(0.1F)), PartPose.offset(0.0F, -6.4F, 3.2F));
        // The neck pivot at y -15.75 is just above the chest box top at -15.6 after its 0.1
        // inflation; head pivots at -4.25, one unit inside the neck box top at -5.25.
        PartDefinition neck = body.addOrReplaceChild("neck", CubeListBuilder.create().texOffs(27, 64).addBox(-3.0F, -3.25F, -0.9F, 6.0F, 1.0F, 0.0F)
            .texOffs(31, 11).addBox(-2.5F, -1.25F, -2.4F, 5.0F, 3.0F, 4.0F, new CubeDeformation(0.2F))
            .texOffs(32, 0).addBox(-2.0F, -5.25F, -2.9F, 4.0F, 7.0F, 4.0F), PartPose.offset(0.0F, -15.75F, 1.9F));
        // head holds no cubes; its eight cubes are in children yawed 45 degrees either way, so
        // posing head turns them all together.
        PartDefinition head = neck.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.offset(0.0F, -4.25F, -0.9F));
        head.addOrReplaceChild("head_c0", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -1.0F, -4.0F, 8.0F, 7.0F, 8.0F), PartPose.offsetAndRotation(0.0F, -6.0F, -1.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-45.0D), (float)Math.toRadians(0.0D)));
        // head_c1, head_c2 and head_c7 at -45 degrees pair with head_c6, head_c5 and head_c4 at
        // +45: each pair shares texture coordinates, has x ranges reflected about 0 (4..8 against
        // -8..-4, 8..12 against -12..-8), and the +45 member is mirrored. head_c0 and head_c3 are
        // unpaired.
        head.addOrReplaceChild("head_c1", CubeListBuilder.create().texOffs(32, 33).addBox(4.0F, -10.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(0.0F, -5.0F, -1.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-45.0D), (float)Math.toRadians(0.0D)));
        head.addOrReplaceChild("head_c2", CubeListBuilder.create().texOffs(0, 30).addBox(8.0F, -10.0F, -2.0F, 4.0F, 14.0F, 4.0F), PartPose.offsetAndRotation(0.0F, -5.0F, -1.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-45.0D), (float)Math.toRadians(0.0D)));
        head.addOrReplaceChild("head_c3", CubeListBuilder.create().texOffs(0, 15).addBox(-4.0F, -2.0F, -4.0F, 7.0F, 8.0F, 7.0F), PartPose.offsetAndRotation(0.0F, -5.5F, -2.75F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-45.0D), (float)Math.toRadians(0.0D)));
        head.addOrReplaceChild("head_c4", CubeListBuilder.create().texOffs(16, 33).mirror().addBox(-8.0F, 0.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(0.0F, -5.0F, -1.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(45.0D), (float)Math.toRadians(0.0D)));
        head.addOrReplaceChild("head_c5", CubeListBuilder.create().texOffs(0, 30).mirror().addBox(-12.0F, -10.0F, -2.0F, 4.0F, 14.0F, 4.0F), PartPose.offsetAndRotation(0.0F, -5.0F, -1.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(45.0D), (float)Math.toRadians(0.0D)));
        head.addOrReplaceChild("head_c6", CubeListBuilder.create().texOffs(32, 33).mirror().addBox(-8.0F, -10.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(0.0F, -5.0F, -1.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(45.0D), (float)Math.toRadians(0.0D)));
        head.addOrReplaceChild("head_c7", CubeListBuilder.create().texOffs(16, 33).addBox(4.0F, 0.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(0.0F, -5.0F, -1.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-45.0D), (float)Math.toRadians(0.0D)));
        // Each 6x49x4 slab uses a strip 2*(4+6) = 20 wide and 4+49 = 53 tall, columns 130..149,
        // rows 13..65; the second slab reuses it, shifted by (1, -1, 1) from the first.
        PartDefinition manto_l = body.addOrReplaceChild("manto_l", CubeListBuilder.create().texOffs(130, 13).addBox(0.0F, 0.0F, -3.0F, 6.0F, 49.0F, 4.0F), PartPose.offset(1.7F, -14.0F, 4.0F));
        manto_l.addOrReplaceChild("manto_l2", CubeListBuilder.create().texOffs(130, 13).addBox(0.0F, 0.0F, -3.0F, 6.0F, 49.0F, 4.0F), PartPose.offset(1.0F, -1.0F, 1.0F));
        // Mirror of manto_l: pivot x -1.7, box x -6..0, mirror() on, and the second slab shifted
        // -1 in x.
        PartDefinition manto_r = body.addOrReplaceChild("manto_r", CubeListBuilder.create().texOffs(130, 13).mirror().addBox(-6.0F, 0.0F, -3.0F, 6.0F, 49.0F, 4.0F), PartPose.offset(-1.7F, -14.0F, 4.0F));
        manto_r.addOrReplaceChild("manto_r2", CubeListBuilder.create().texOffs(130, 13).mirror().addBox(-6.0F, 0.0F, -3.0F, 6.0F, 49.0F, 4.0F), PartPose.offset(-1.0F, -1.0F, 1.0F));
        // These sizes turn every texOffs pixel position into UV coordinates, so all patches above,
        // up to column 255 for the shaft links, lie within a 256 by 256 sheet.
        return LayerDefinition.create(mesh, 256, 256);
    }
}
