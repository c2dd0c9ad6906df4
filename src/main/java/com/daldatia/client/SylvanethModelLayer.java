/*
 * Builds a jointed entity model as a tree of Minecraft model parts and returns it as a
 * LayerDefinition laid out on a 256 by 256 texture. Each part is a set of textured boxes with an
 * offset and rotation relative to its parent, so moving a parent carries everything below it.
 * create() runs build0 through build9 in a fixed order, and all of them share one map from part
 * name to PartDefinition, so each step finds its parents among parts made earlier. BONES and
 * PARENT describe the same tree as parallel arrays of names and parent indices; the helper parts
 * whose names end in _rot are built and mapped but left out of those arrays.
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

/**
 * Holds no instance state, only the two public arrays and the build methods. Each create() call
 * starts from a new MeshDefinition and a new map, so calls never share part definitions.
 */
public final class SylvanethModelLayer {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private SylvanethModelLayer() {
    }

    /**
     * Names of the 160 listed parts, each spelled exactly as the string passed to
     * addOrReplaceChild in the build methods. Every part comes after its parent, so the PARENT
     * entry at the same index always points to an earlier position, e.g. spear at 17 under
     * right_forearm at 16. Renaming a part in a build method without changing it here, or
     * inserting a name without shifting PARENT to match, breaks the pairing. The last six names,
     * prefixed impale_, form a second spear tree parallel to spear and its bones.
     */
    public static final String[] BONES = {
        "right_leg", "right_shin", "right_boot_spike_0", "right_boot_spike_1",
        "left_leg", "left_shin", "left_boot_spike_0", "left_boot_spike_1",
        "body",
        "hip_plate_r", "hip_plate_l",
        "skirt_side_r", "skirt_side_l",
        "back_drape", "bust",
        "right_arm", "right_forearm",
        "spear", "spear_bone5", "spear_bone3", "spear_bone", "spear_bone2", "spear_bone4",
        "left_arm", "left_forearm",
        "head", "hair_back", "ahoge_0", "ahoge_1", "ahoge_2",
        "horn_back_r_0", "horn_back_r_1", "horn_back_r_2",
        "horn_back2_r_0", "horn_back2_r_1", "horn_back2_r_2",
        "horn_side_r_0", "horn_side_r_1", "horn_side_r_2", "horn_side_r_3",
        "horn_back_l_0", "horn_back_l_1", "horn_back_l_2",
        "horn_back2_l_0", "horn_back2_l_1", "horn_back2_l_2",
        "horn_side_l_0", "horn_side_l_1", "horn_side_l_2", "horn_side_l_3",
        "horn_tiny_r0", "horn_tiny_l0",
        "horn_tiny_r1", "horn_tiny_l1",
        "horn_tiny_r2", "horn_tiny_l2",
        "horn_tiny_r3", "horn_tiny_l3",
        "horn_tiny_r4", "horn_tiny_l4",
        "horn_tiny_r5", "horn_tiny_l5",
        "horn_tiny_r6", "horn_tiny_l6",
        "horn_tiny_r7", "horn_tiny_l7",
        "horn_tiny_r8", "horn_tiny_l8",
        "horn_tiny_r9", "horn_tiny_l9",
        "side_lock_r", "side_lock_l",
        "right_wing", "right_wing_tip", "right_wing_hook_0", "right_wing_hook_1", "right_wing_hook_2",
        "right_hip_wing", "right_hip_wing_tip", "right_hip_wing_hook_0", "right_hip_wing_hook_1", "right_hip_wing_hook_2",
        "left_wing", "left_wing_tip", "left_wing_hook_0", "left_wing_hook_1", "left_wing_hook_2",
        "left_hip_wing", "left_hip_wing_tip", "left_hip_wing_hook_0", "left_hip_wing_hook_1", "left_hip_wing_hook_2",
        "tail_0", "tail_spine_0_r", "tail_spine_0_l",
        "tail_1", "tail_spine_1_r", "tail_spine_1_l",
        "tail_2", "tail_spine_2_r", "tail_spine_2_l",
        "tail_3", "tail_spine_3_r", "tail_spine_3_l",
        "tail_4", "tail_spine_4_r", "tail_spine_4_l",
        "tail_5", "tail_spine_5_r", "tail_spine_5_l",
        "tail_6", "tail_spine_6_r", "tail_spine_6_l",
        "tail_7", "tail_spine_7_r", "tail_spine_7_l",
        "tail_8", "tail_spine_8_r", "tail_spine_8_l",
        "tail_9", "tail_spine_9_r", "tail_spine_9_l",
        "tail_10", "tail_spine_10_r", "tail_spine_10_l",
        "tail_11", "tail_spine_11_r", "tail_spine_11_l",
        "tail_dorsal_11", "tail_blade", "tail_blade_point",
        "tail_branch_0_r", "tail_branch_0_r_tip",
        "tail_branch_0_l", "tail_branch_0_l_tip",
        "tail_branch_1_r", "tail_branch_1_r_tip",
        "tail_branch_1_l", "tail_branch_1_l_tip",
        "tail_branch_2_r", "tail_branch_2_r_tip",
        "tail_branch_2_l", "tail_branch_2_l_tip",
        "tail_dorsal_10", "tail_dorsal_9", "tail_dorsal_8", "tail_dorsal_7", "tail_dorsal_6", "tail_dorsal_5", "tail_dorsal_4", "tail_dorsal_3", "tail_dorsal_2", "tail_dorsal_1", "tail_dorsal_0",
        "impale_spear", "impale_spear_bone5", "impale_spear_bone3", "impale_spear_bone", "impale_spear_bone2", "impale_spear_bone4"
    };

    // For each entry of BONES, the index of its parent bone in BONES, or -1 for a part attached to the root.
    public static final int[] PARENT = {
        -1, 0, 1, 1, -1, 4, 5, 5, -1, 8, 8, 8, 8, 8, 8, 8, 15, 16, 17, 18, 19, 19, 18, 8, 23, 8, 25,
        25, 27, 28, 25, 30, 31, 25, 33, 34, 25, 36, 37, 38, 25, 40, 41, 25, 43, 44, 25,
        46, 47, 48, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 8,
        72, 73, 74, 75, 8, 77, 78, 79, 80, 8, 82, 83, 84, 85, 8, 87, 88, 89, 90,
        8, 92, 92, 92, 95, 95, 95, 98, 98, 98, 101, 101, 101, 104, 104, 104, 107, 107, 107, 110, 110, 110, 113, 113, 113, 116, 116, 116, 119, 119, 119, 122, 122, 122, 125, 125, 125,
        125, 129, 129, 131, 129, 133, 129, 135, 129, 137, 129, 139, 129, 141,
        122, 119, 116, 113, 110, 107, 104, 101, 98, 95, 92, 8, 154, 155, 156, 156, 155
    };

    /**
     * Assembles the whole tree and wraps it. The build steps must run in this order: each looks up
     * parents by name in the shared map, and if a parent were made by a later step, parts.get
     * would return null and the addOrReplaceChild call on it would throw a NullPointerException.
     * For example, build1 hangs twenty-four plates on spear_bone3, which build0 creates as its
     * last part.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Name-to-part lookup filled and read only by the build steps. It is dropped when create
        // returns, because the parent links themselves live in the mesh. Keys equal part names, so
        // a second put under an existing name would replace the entry and later lookups would
        // reach the newer part.
        Map<String, PartDefinition> parts = new HashMap<>();

        // Puts both legs and the body on the root, then the body's hip, skirt, drape and bust
        // pieces, the right arm and the held spear down to spear_bone3.
        build0(root, parts);
        // Needs spear_bone3 from build0.
        build1(root, parts);
        // Reads spear_bone3, spear_bone5 and body from build0, and creates head, which build3 and
        // build4 read.
        build2(root, parts);
        // Needs only head, plus the chain roots it makes itself.
        build3(root, parts);
        // Reads head and body; creates left_wing_tip, which build5 reads.
        build4(root, parts);
        // Reads left_wing_tip and body; ends with tail_5, which build6 reads.
        build5(root, parts);
        // Reads tail_5; creates tail_blade and tail_branch_0_r for build7.
        build6(root, parts);
        // Reads the blade and tail parts from build5 and build6 and body from build0; creates
        // impale_spear_bone5 for build8 and build9.
        build7(root, parts);
        // Reads impale_spear_bone5; creates impale_spear_bone3, which build9 needs.
        build8(root, parts);
        // Reads impale_spear_bone3 and impale_spear_bone5, so it must come last.
        build9(root, parts);
        // The two 256 values are the texture width and height in pixels that every texOffs below
        // is measured against. A box unwraps to 2*(depth+width) columns and depth+height rows from
        // its offset, e.g. texOffs(250, 15) on a 1x2x1 box uses columns 250 to 253 and rows 15 to
        // 17.
        return LayerDefinition.create(mesh, 256, 256);
    }

    /**
     * Builds the root children and the first part of the body's tree. Every later step depends on
     * at least one part put into the map here, such as body, spear_bone5 or spear_bone3.
     */
    private static void build0(PartDefinition root, Map<String, PartDefinition> parts) {
        // Offsets are in sixteenths of a block with Y growing downward, so the 10-tall leg box
        // runs from y 0 down to 10 below a pivot 4 units under the root origin at x -2. Angles are
        // given in degrees and converted to the radians that PartPose takes; the -4 degree x turn
        // tilts the whole leg and everything under it.
        parts.put("right_leg", root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(240, 25).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 10.0F, 4.0F), PartPose.offsetAndRotation(-2.0F, 4.0F, 0.0F, (float) Math.toRadians(-4.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Pivot at y 10, the bottom of the 10-tall leg box, so the shin turns at the knee. A 4x2x4
        // band at the top is grown by 0.1 on every side to 4.2 by 2.2 by 4.2, putting its faces
        // just outside the 3x3 shin and 4x4 leg; two more boxes sit below the shin box from y 8 to
        // 10. Since leg and shin both turn only about x, their angles add: -4 + 6 gives a net 2
        // degrees.
        parts.put("right_shin", parts.get("right_leg").addOrReplaceChild("right_shin", CubeListBuilder.create().texOffs(16, 0).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F).texOffs(28, 0).mirror(false).addBox(-2.0F, -1.0F, -2.0F, 4.0F, 2.0F, 4.0F, new CubeDeformation(0.1F)).texOffs(44, 0).mirror(false).addBox(-1.5F, 8.0F, -3.5F, 3.0F, 2.0F, 4.5F).texOffs(58, 0).mirror(false).addBox(-0.5F, 8.0F, 0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 10.0F, 0.0F, (float) Math.toRadians(6.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Pivot at x -1.5, the side face of the 3-wide shin, 5 units down; spike_1 below repeats
        // it at y 3, two units higher. Both use the same box, texture and -30 degree z turn.
        parts.put("right_boot_spike_0", parts.get("right_shin").addOrReplaceChild("right_boot_spike_0", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(0.5F, -1.0F, -0.5F, 1.5F, 1.0F, 1.0F), PartPose.offsetAndRotation(-1.5F, 5.0F, -1.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-30.0))));
        parts.put("right_boot_spike_1", parts.get("right_shin").addOrReplaceChild("right_boot_spike_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(0.5F, -1.0F, -0.5F, 1.5F, 1.0F, 1.0F), PartPose.offsetAndRotation(-1.5F, 3.0F, -1.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-30.0))));
        // Same box, offset height and tilt as right_leg but at x +2; its texture starts at (38,
        // 37) instead of (240, 25), so the two legs read separate areas of the sheet.
        parts.put("left_leg", root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(38, 37).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 10.0F, 4.0F), PartPose.offsetAndRotation(2.0F, 4.0F, 0.0F, (float) Math.toRadians(-4.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Identical to right_shin in boxes, texture offsets and pose; only its parent differs.
        parts.put("left_shin", parts.get("left_leg").addOrReplaceChild("left_shin", CubeListBuilder.create().texOffs(16, 0).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F).texOffs(28, 0).mirror(false).addBox(-2.0F, -1.0F, -2.0F, 4.0F, 2.0F, 4.0F, new CubeDeformation(0.1F)).texOffs(44, 0).mirror(false).addBox(-1.5F, 8.0F, -3.5F, 3.0F, 2.0F, 4.5F).texOffs(58, 0).mirror(false).addBox(-0.5F, 8.0F, 0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 10.0F, 0.0F, (float) Math.toRadians(6.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Mirror of the right spikes: offset x +1.5 instead of -1.5, box from x -2 to -0.5 instead
        // of 0.5 to 2, and z turn +30 instead of -30.
        parts.put("left_boot_spike_0", parts.get("left_shin").addOrReplaceChild("left_boot_spike_0", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-2.0F, -1.0F, -0.5F, 1.5F, 1.0F, 1.0F), PartPose.offsetAndRotation(1.5F, 5.0F, -1.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(30.0))));
        parts.put("left_boot_spike_1", parts.get("left_shin").addOrReplaceChild("left_boot_spike_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-2.0F, -1.0F, -0.5F, 1.5F, 1.0F, 1.0F), PartPose.offsetAndRotation(1.5F, 3.0F, -1.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(30.0))));
        // The body is a root child and not a parent of the legs, so turning it does not carry
        // them. Its pivot is 10 units above the root origin, and its boxes run from y 0 to 25 in
        // its own space: an 8x8x4 upper box, a 6x4x3 middle box from 8 to 12, an 8x4x4 lower box
        // from 12 to 16, two 9x2x5 bands at 7 (grown by 0.1) and 12, and thin front plates down to
        // y 25. Body y 12 to 16 maps to root y 2 to 6, around the legs' pivot at root y 4.
        parts.put("body", root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(68, 0).mirror(false).addBox(-4.0F, 12.0F, -2.0F, 8.0F, 4.0F, 4.0F).texOffs(92, 0).mirror(false).addBox(-4.5F, 12.0F, -2.5F, 9.0F, 2.0F, 5.0F).texOffs(132, 0).mirror(false).addBox(-1.0F, 13.0F, -3.0F, 2.0F, 2.0F, 0.5F).texOffs(150, 0).mirror(false).addBox(-1.5F, 14.0F, -2.75F, 3.0F, 11.0F, 0.5F).texOffs(174, 0).mirror(false).addBox(-3.0F, 8.0F, -1.5F, 6.0F, 4.0F, 3.0F).texOffs(192, 0).mirror(false).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 8.0F, 4.0F).texOffs(216, 0).mirror(false).addBox(-4.5F, 7.0F, -2.5F, 9.0F, 2.0F, 5.0F, new CubeDeformation(0.1F)), PartPose.offset(0.0F, -10.0F, 0.0F)));
        // x -4.5 is the side face of the 9-wide band that spans -4.5 to 4.5 at y 12, and y 13 is
        // one unit below the top of that band. hip_plate_l mirrors it: box start moved from -1.5
        // to -0.5 so it extends outward on the other side, and z turn -20 instead of 20.
        parts.put("hip_plate_r", parts.get("body").addOrReplaceChild("hip_plate_r", CubeListBuilder.create().texOffs(120, 0).mirror(false).addBox(-1.5F, -1.0F, -2.0F, 2.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(-4.5F, 13.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(20.0))));
        parts.put("hip_plate_l", parts.get("body").addOrReplaceChild("hip_plate_l", CubeListBuilder.create().texOffs(120, 0).mirror(false).addBox(-0.5F, -1.0F, -2.0F, 2.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(4.5F, 13.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-20.0))));
        // Shares the hip plate's pivot and hangs a 1x15x6 slab from body y 13 to 28, tilted 6
        // degrees about z; skirt_side_l negates both the tilt and the x placement.
        parts.put("skirt_side_r", parts.get("body").addOrReplaceChild("skirt_side_r", CubeListBuilder.create().texOffs(136, 0).mirror(false).addBox(-0.75F, 0.0F, -3.0F, 1.0F, 15.0F, 6.0F), PartPose.offsetAndRotation(-4.5F, 13.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(6.0))));
        parts.put("skirt_side_l", parts.get("body").addOrReplaceChild("skirt_side_l", CubeListBuilder.create().texOffs(136, 0).mirror(false).addBox(-0.25F, 0.0F, -3.0F, 1.0F, 15.0F, 6.0F), PartPose.offsetAndRotation(4.5F, 13.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-6.0))));
        // z 2.5 is the back face of the 5-deep bands. The drape is only 0.5 thick, centred on that
        // plane from -0.25 to 0.25, and hangs 20 units from y 13.
        parts.put("back_drape", parts.get("body").addOrReplaceChild("back_drape", CubeListBuilder.create().texOffs(156, 0).mirror(false).addBox(-4.5F, 0.0F, -0.25F, 9.0F, 20.0F, 0.5F), PartPose.offset(0.0F, 13.0F, 2.5F)));
        // Pivot at body y 3 and z -2, the front face of the 4-deep upper box. The 7x4x2 box grown
        // by 0.2 reaches 0.2 past each of its faces, and the -14 degree x turn tilts both boxes of
        // the part together.
        parts.put("bust", parts.get("body").addOrReplaceChild("bust", CubeListBuilder.create().texOffs(28, 6).mirror(false).addBox(-3.5F, 0.0F, -1.0F, 7.0F, 4.0F, 2.0F, new CubeDeformation(0.2F)).texOffs(46, 6).mirror(false).addBox(-3.5F, 4.0F, -2.25F, 7.0F, 1.0F, 2.25F), PartPose.offsetAndRotation(0.0F, 3.0F, -2.0F, (float) Math.toRadians(-14.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Pivot at x -5.5 at the body's top; the 3-wide arm box spans x -7 to -4, just outside the
        // 8-wide upper box that ends at -4. The 4x2x4 box from y 4 to 6 stands half a unit out
        // from the arm on each side. Its texture at (244, 0) unwraps to 2*(3+3) = 12 columns, 244
        // to 255, the last columns of the sheet.
        parts.put("right_arm", parts.get("body").addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(244, 0).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 9.0F, 3.0F).texOffs(92, 7).mirror(false).addBox(-2.0F, 4.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.offsetAndRotation(-5.5F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(4.0))));
        // Pivot at y 9, the bottom of the 9-tall arm box, so the elbow bends here. Besides the
        // 3x8x3 forearm and the 3x3x3 box below it from y 8 to 11, small plates sit at z +1.5 and
        // on the side at x -2 and -2.25; the -24 degree bend differs from the left forearm's -10.
        parts.put("right_forearm", parts.get("right_arm").addOrReplaceChild("right_forearm", CubeListBuilder.create().texOffs(108, 7).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F).texOffs(174, 7).mirror(false).addBox(-1.5F, 8.0F, -1.5F, 3.0F, 3.0F, 3.0F).texOffs(62, 2).mirror(false).addBox(-1.0F, -0.5F, 1.5F, 2.0F, 2.0F, 0.5F).texOffs(66, 2).mirror(false).addBox(-0.5F, 0.0F, 1.75F, 1.0F, 1.0F, 0.5F).texOffs(132, 2).mirror(false).addBox(-2.0F, 6.5F, -1.0F, 0.5F, 2.0F, 2.0F).texOffs(58, 3).mirror(false).addBox(-2.25F, 7.0F, -0.5F, 0.5F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 9.0F, 0.0F, (float) Math.toRadians(-24.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Pivot at y 9.5 on the forearm, inside the 3-tall box that ends at 11. The 114 degree x
        // turn swings this part and all the spear below it more than a quarter turn, with small y
        // and z angles of about 1.6 and -3.7 degrees. The 3x7x2 base box shrunk by 1 on every side
        // leaves 1 by 5 by 0, a flat card from y 16.5 to 21.5.
        parts.put("spear", parts.get("right_forearm").addOrReplaceChild("spear", CubeListBuilder.create().texOffs(129, 247).mirror(false).addBox(-1.5F, 15.5F, -1.0F, 3.0F, 7.0F, 2.0F, new CubeDeformation(-1.0F)), PartPose.offsetAndRotation(0.0F, 9.5F, 0.0F, (float) Math.toRadians(113.948), (float) Math.toRadians(1.626), (float) Math.toRadians(-3.655))));
        // Pivot at y 17.5 on the spear, inside the base card. It carries a 1x32x1 shaft from y 0
        // to -32 shrunk by 0.125 per side, a cluster of small boxes between y -45.25 and -31.5 at
        // its far end, and two small boxes just above the pivot. Negative growth makes boxes
        // smaller than their listed size, e.g. the 2x2x2 at y -34 becomes 1.75 on each edge, and
        // the 10x13x5 box shrunk by 2.5 becomes a flat 5x8 card from y 3 to 11.
        parts.put("spear_bone5", parts.get("spear").addOrReplaceChild("spear_bone5", CubeListBuilder.create().texOffs(144, 203).mirror(false).addBox(-0.5F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F, new CubeDeformation(-0.125F)).texOffs(203, 213).mirror(false).addBox(-5.0F, 0.5F, -2.5F, 10.0F, 13.0F, 5.0F, new CubeDeformation(-2.5F)).texOffs(182, 203).mirror(false).addBox(-0.5F, -34.5F, -1.0F, 1.0F, 3.0F, 2.0F, new CubeDeformation(-0.125F)).texOffs(198, 211).mirror(false).addBox(-0.5F, -38.75F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(-0.125F)).texOffs(168, 212).mirror(false).addBox(-0.5F, -34.5F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.125F)).texOffs(204, 202).mirror(false).addBox(-1.0F, -34.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.125F)).texOffs(168, 209).mirror(false).addBox(-1.0F, -34.0F, -0.5F, 2.0F, 2.0F, 1.0F, new CubeDeformation(0.125F)).texOffs(204, 189).mirror(false).addBox(-1.5F, -33.5F, -1.0F, 3.0F, 1.0F, 2.0F, new CubeDeformation(-0.25F)).texOffs(162, 203).mirror(false).addBox(-4.5F, -33.5F, -0.5F, 9.0F, 1.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(204, 206).mirror(false).addBox(-1.5F, -34.0F, -0.5F, 3.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(204, 209).mirror(false).addBox(-4.0F, -34.0F, -0.5F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(210, 209).mirror(false).addBox(2.0F, -34.0F, -0.5F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(204, 192).mirror(false).addBox(-0.5F, -34.0F, -1.5F, 1.0F, 2.0F, 3.0F, new CubeDeformation(-0.325F)).texOffs(178, 208).mirror(false).addBox(2.5F, -34.0F, -1.0F, 1.0F, 2.0F, 2.0F, new CubeDeformation(-0.675F)).texOffs(162, 209).mirror(false).addBox(-3.5F, -34.0F, -1.0F, 1.0F, 2.0F, 2.0F, new CubeDeformation(-0.675F)).texOffs(202, 212).mirror(false).addBox(-0.5F, -35.25F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(216, 203).mirror(false).addBox(-0.5F, -40.25F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(182, 214).mirror(false).addBox(-0.5F, -45.25F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(212, 203).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 1.0F, 1.0F).texOffs(184, 208).mirror(false).addBox(-0.5F, -44.25F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.325F)).texOffs(192, 211).mirror(false).addBox(-1.0F, -42.0F, -0.5F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.325F)).texOffs(212, 195).mirror(false).addBox(-0.75F, -42.75F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.325F)).texOffs(212, 198).mirror(false).addBox(-0.25F, -42.75F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.325F)).texOffs(162, 205).mirror(false).addBox(-0.75F, -33.5F, -1.5F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.325F)).texOffs(170, 205).mirror(false).addBox(-0.25F, -33.5F, -1.5F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.325F)).texOffs(204, 197).mirror(false).addBox(-0.5F, -2.5F, -1.5F, 1.0F, 2.0F, 3.0F, new CubeDeformation(-0.675F)), PartPose.offset(0.0F, 17.5F, 0.0F)));
        // rot0 and rot1 are a mirrored pair at x +0.25 and -0.25, both at y -39.5, tilted +32.5
        // and -32.5 degrees about z, with their boxes shifted half a unit apart (-0.75 against
        // -0.25). Like every part whose name ends in _rot, each gets a map entry but no BONES
        // entry.
        parts.put("spear_bone5_rot0", parts.get("spear_bone5").addOrReplaceChild("spear_bone5_rot0", CubeListBuilder.create().texOffs(178, 212).mirror(false).addBox(-0.75F, -1.75F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(0.25F, -39.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5))));
        parts.put("spear_bone5_rot1", parts.get("spear_bone5").addOrReplaceChild("spear_bone5_rot1", CubeListBuilder.create().texOffs(212, 192).mirror(false).addBox(-0.25F, -1.75F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(-0.25F, -39.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-32.5))));
        // A second mirrored pair at y -44.05, tilted +13.5 and -13.5 degrees, whose 4-tall boxes
        // run from y -0.25 to 3.75, reaching down to about -40.3 in spear_bone5 space before
        // rotation, near the rot0 pair.
        parts.put("spear_bone5_rot2", parts.get("spear_bone5").addOrReplaceChild("spear_bone5_rot2", CubeListBuilder.create().texOffs(174, 209).mirror(false).addBox(-0.75F, -0.25F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(0.25F, -44.05F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(13.5))));
        parts.put("spear_bone5_rot3", parts.get("spear_bone5").addOrReplaceChild("spear_bone5_rot3", CubeListBuilder.create().texOffs(188, 211).mirror(false).addBox(-0.25F, -0.25F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(-0.25F, -44.05F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-13.5))));
        // An empty part with no boxes, only a -45 degree y turn at spear_bone5's origin; it is the
        // shared pivot for the twenty-four plates in build1 and for spear_bone and spear_bone2 in
        // build2. With a zero offset and a pure y turn, its children's y turns add to it, so
        // spear_bone2's +45 nets to zero against spear_bone5.
        parts.put("spear_bone3", parts.get("spear_bone5").addOrReplaceChild("spear_bone3", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0))));
    }

    /**
     * Hangs twenty-four identical flat plates on spear_bone3, one unit apart along its y axis. A
     * plate at y -(k + 0.5) gets an x turn of 90 × (k + 1) degrees modulo 360: y -0.5 gets 90,
     * -1.5 gets 180, -2.5 gets -90 and -3.5 gets 0. Plates cover k from 0 to 13 and from 22 to 31,
     * with no plate pivot between y -14.5 and -21.5.
     */
    private static void build1(PartDefinition root, Map<String, PartDefinition> parts) {
        // Each plate is a 3x6x4 box shrunk by 2 on every side: the depth of 4 collapses to 0 and
        // the height of 6 to 2, from y -3.15 to -1.15 before rotation, so the plate is flat. This
        // one sits at y -7.5, so k = 7 and 90 × 8 = 720, a whole number of turns, which gives its
        // 0 x turn.
        parts.put("spear_bone3_rot0", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot0", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -7.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // y -9.5 gives k = 9 and 90 × 10 = 900; removing two full turns (720) leaves 180. Lines
        // are not in y order, so check the rule against each y offset rather than the rot number
        // when adding or moving a plate.
        parts.put("spear_bone3_rot1", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot1", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -9.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot2", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot2", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -8.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // y -10.5: k = 10, 90 × 11 = 990, and 990 - 720 = 270, written here as -90.
        parts.put("spear_bone3_rot3", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot3", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -10.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot4", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot4", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -11.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot5", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot5", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -13.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot6", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot6", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -12.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // Nearest plates to the pivot are rot8 at y -0.5 (x turn 90), this one at -1.5 (180) and
        // rot9 at -2.5 (-90).
        parts.put("spear_bone3_rot7", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot7", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -1.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot8", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot8", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -0.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot9", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot9", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -2.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot10", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot10", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -3.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // y -6.5: k = 6, 90 × 7 = 630, and 630 - 360 = 270, written as -90.
        parts.put("spear_bone3_rot11", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot11", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -6.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot12", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot12", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -4.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot13", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot13", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -5.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // Starts the second run: y -23.5 gives k = 23 and 90 × 24 = 2160, exactly six turns, so
        // the x turn is 0. That run covers y -22.5 (rot23) to -31.5 (rot22).
        parts.put("spear_bone3_rot14", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot14", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -23.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot15", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot15", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -25.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot16", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot16", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -24.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot17", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot17", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -26.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot18", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot18", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -27.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // y -29.5: k = 29, 90 × 30 = 2700, and removing seven turns (2520) leaves 180.
        parts.put("spear_bone3_rot19", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot19", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -29.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot20", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot20", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -28.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot21", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot21", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -30.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("spear_bone3_rot22", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot22", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -31.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // Nearest plate of the second run to the pivot: y -22.5 gives k = 22, 90 × 23 = 2070, and
        // 2070 - 1800 = 270, written as -90.
        parts.put("spear_bone3_rot23", parts.get("spear_bone3").addOrReplaceChild("spear_bone3_rot23", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -22.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
    }

    /**
     * Finishes the held spear with two four-strip shafts under spear_bone3 and eight flat cards
     * under spear_bone4, then builds the left arm, the head and the first right-side horns. It
     * reads spear_bone3, spear_bone5 and body, so it must follow build0, and later steps read head
     * from here.
     */
    private static void build2(PartDefinition root, Map<String, PartDefinition> parts) {
        // Four 1x32x1 strips placed around the axis, from -1.2 to -0.2 and from 0.2 to 1.2 on x
        // and on z, so together they form a hollow square shaft 2.4 across. Its zero offset and
        // rotation leave it with spear_bone3's -45 degree turn.
        parts.put("spear_bone", parts.get("spear_bone3").addOrReplaceChild("spear_bone", CubeListBuilder.create().texOffs(188, 178).mirror(false).addBox(-1.2F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F).texOffs(192, 178).mirror(false).addBox(-0.5F, -32.0F, -1.2F, 1.0F, 32.0F, 1.0F).texOffs(196, 178).mirror(false).addBox(-0.5F, -32.0F, 0.2F, 1.0F, 32.0F, 1.0F).texOffs(200, 178).mirror(false).addBox(0.2F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // The same four strips with other texture offsets, turned +45 about y; against
        // spear_bone3's -45 that lines it up with spear_bone5, so this shaft and spear_bone are
        // turned 45 degrees from each other.
        parts.put("spear_bone2", parts.get("spear_bone3").addOrReplaceChild("spear_bone2", CubeListBuilder.create().texOffs(128, 203).mirror(false).addBox(-1.2F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F).texOffs(132, 203).mirror(false).addBox(-0.5F, -32.0F, -1.2F, 1.0F, 32.0F, 1.0F).texOffs(136, 203).mirror(false).addBox(-0.5F, -32.0F, 0.2F, 1.0F, 32.0F, 1.0F).texOffs(140, 203).mirror(false).addBox(0.2F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(45.0), (float) Math.toRadians(0.0))));
        // Empty pivot hung from spear_bone5, not spear_bone3, at x 2, y -32.25, z -0.35, just past
        // the top of the 32-unit shaft, so the cards below do not take the -45 degree turn.
        parts.put("spear_bone4", parts.get("spear_bone5").addOrReplaceChild("spear_bone4", CubeListBuilder.create(), PartPose.offset(2.0F, -32.25F, -0.35F)));
        // Each card is 10x20x5 shrunk by 2.5, leaving 5 wide, 15 tall and 0 deep, from x -4.5 to
        // 0.5 and y -10.5 to 4.5. rot0 and rot1 share pivot z 1.5 and a +6.5 degree x tilt, rot2
        // and rot3 share z -0.85 and -6.5. Within a pair the box's z start differs (-2.5 against
        // -2.35 here), so after shrinking the two cards lie 0.15 apart instead of in one plane.
        parts.put("spear_bone4_rot0", parts.get("spear_bone4").addOrReplaceChild("spear_bone4_rot0", CubeListBuilder.create().texOffs(158, 153).mirror(false).addBox(-7.0F, -13.0F, -2.5F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 0.0F, 1.5F, (float) Math.toRadians(6.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("spear_bone4_rot1", parts.get("spear_bone4").addOrReplaceChild("spear_bone4_rot1", CubeListBuilder.create().texOffs(158, 128).mirror(false).addBox(-7.0F, -13.0F, -2.35F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 0.0F, 1.5F, (float) Math.toRadians(6.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Leans the other way from rot0 and rot1: z -0.85 and -6.5 degrees; its box starts at z
        // -2.45 against rot3's -2.6.
        parts.put("spear_bone4_rot2", parts.get("spear_bone4").addOrReplaceChild("spear_bone4_rot2", CubeListBuilder.create().texOffs(128, 128).mirror(false).addBox(-7.0F, -13.0F, -2.45F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 0.0F, -0.85F, (float) Math.toRadians(-6.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("spear_bone4_rot3", parts.get("spear_bone4").addOrReplaceChild("spear_bone4_rot3", CubeListBuilder.create().texOffs(128, 153).mirror(false).addBox(-7.0F, -13.0F, -2.6F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 0.0F, -0.85F, (float) Math.toRadians(-6.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Second set of four pivots at y 36 below spear_bone4, which in spear_bone5 space is 36 -
        // 32.25 = 3.75, at the top of the 5x8 card there. The box from y -17.6 shrinks to span
        // -15.1 to -0.1; rot4 and rot5 tilt +5 degrees at z 0.2, rot6 and rot7 tilt -5 at z 0.5.
        parts.put("spear_bone4_rot4", parts.get("spear_bone4").addOrReplaceChild("spear_bone4_rot4", CubeListBuilder.create().texOffs(158, 178).mirror(false).addBox(-7.0F, -17.6F, -2.5F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 36.0F, 0.2F, (float) Math.toRadians(5.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("spear_bone4_rot5", parts.get("spear_bone4").addOrReplaceChild("spear_bone4_rot5", CubeListBuilder.create().texOffs(188, 128).mirror(false).addBox(-7.0F, -17.5F, -2.65F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 36.0F, 0.2F, (float) Math.toRadians(5.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("spear_bone4_rot6", parts.get("spear_bone4").addOrReplaceChild("spear_bone4_rot6", CubeListBuilder.create().texOffs(128, 178).mirror(false).addBox(-7.0F, -17.6F, -2.5F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 36.0F, 0.5F, (float) Math.toRadians(-5.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("spear_bone4_rot7", parts.get("spear_bone4").addOrReplaceChild("spear_bone4_rot7", CubeListBuilder.create().texOffs(188, 153).mirror(false).addBox(-7.0F, -17.5F, -2.35F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 36.0F, 0.5F, (float) Math.toRadians(-5.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Mirror of right_arm: pivot x +5.5 and z turn -4 instead of -5.5 and 4. The boxes and
        // texture area are the same, since the arm boxes are symmetric about x 0.
        parts.put("left_arm", parts.get("body").addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(244, 0).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 9.0F, 3.0F).texOffs(92, 7).mirror(false).addBox(-2.0F, 4.0F, -2.0F, 4.0F, 2.0F, 4.0F), PartPose.offsetAndRotation(5.5F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-4.0))));
        // Same boxes as the right forearm except the side plates, moved to x +1.5 and +1.75 (the
        // right uses -2 and -2.25) so they stay on the outer face. Its -10 degree bend is smaller
        // than the right's -24, and no part has it as parent.
        parts.put("left_forearm", parts.get("left_arm").addOrReplaceChild("left_forearm", CubeListBuilder.create().texOffs(108, 7).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F).texOffs(174, 7).mirror(false).addBox(-1.5F, 8.0F, -1.5F, 3.0F, 3.0F, 3.0F).texOffs(62, 2).mirror(false).addBox(-1.0F, -0.5F, 1.5F, 2.0F, 2.0F, 0.5F).texOffs(66, 2).mirror(false).addBox(-0.5F, 0.0F, 1.75F, 1.0F, 1.0F, 0.5F).texOffs(132, 2).mirror(false).addBox(1.5F, 6.5F, -1.0F, 0.5F, 2.0F, 2.0F).texOffs(58, 3).mirror(false).addBox(1.75F, 7.0F, -0.5F, 0.5F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 9.0F, 0.0F, (float) Math.toRadians(-10.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Pivot at body y -1, so the head box from y -8 to 0 sits over the 3x3x3 box from -1 to 2
        // at the body's top. The 8x8x8 box is repeated grown by 0.5, a 9x9x9 shell, and as a
        // 5-tall box grown by 0.6 that spans 9.2 by 6.2 by 9.2 from y -8.6 to -2.4, covering only
        // the upper part.
        parts.put("head", parts.get("body").addOrReplaceChild("head", CubeListBuilder.create().texOffs(210, 12).mirror(false).addBox(-1.5F, -1.0F, -1.5F, 3.0F, 3.0F, 3.0F).texOffs(46, 9).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F).texOffs(186, 12).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)).texOffs(218, 12).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 5.0F, 8.0F, new CubeDeformation(0.6F)), PartPose.offset(0.0F, -1.0F, 0.0F)));
        // z 4 is the back face of the ungrown head; the 9x24x2 box starts a quarter unit inside it
        // and hangs from head y -6 to 18.
        parts.put("hair_back", parts.get("head").addOrReplaceChild("hair_back", CubeListBuilder.create().texOffs(16, 12).mirror(false).addBox(-4.5F, 0.0F, -0.25F, 9.0F, 24.0F, 2.0F), PartPose.offset(0.0F, -6.0F, 4.0F)));
        // Three 1x2x1 segments chained up from the head top at y -8; each child pivots at y -2,
        // the far end of its parent's box, so the chain bends at the joints. x turns of 25 and 35
        // and z turns of 10 add up along the chain.
        parts.put("ahoge_0", parts.get("head").addOrReplaceChild("ahoge_0", CubeListBuilder.create().texOffs(12, 0).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(-0.5F, -8.0F, -1.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(10.0))));
        parts.put("ahoge_1", parts.get("ahoge_0").addOrReplaceChild("ahoge_1", CubeListBuilder.create().texOffs(25, 0).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, (float) Math.toRadians(25.0), (float) Math.toRadians(0.0), (float) Math.toRadians(10.0))));
        parts.put("ahoge_2", parts.get("ahoge_1").addOrReplaceChild("ahoge_2", CubeListBuilder.create().texOffs(40, 0).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, (float) Math.toRadians(35.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // First of three horn chains per side: boxes 4, 4 and 3 tall, each next pivot at y -4 on
        // the end of the previous. The x turns along the chain add up to -55 - 15 - 15 = -85
        // degrees, under the base's -15 degree z turn.
        parts.put("horn_back_r_0", parts.get("head").addOrReplaceChild("horn_back_r_0", CubeListBuilder.create().texOffs(242, 12).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(-2.5F, -8.0F, 0.0F, (float) Math.toRadians(-55.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-15.0))));
        // Pivot at y -4, the end of the 4-tall base box; the thinner 1.5x4x1.5 box keeps the chain
        // tapering.
        parts.put("horn_back_r_1", parts.get("horn_back_r_0").addOrReplaceChild("horn_back_r_1", CubeListBuilder.create().texOffs(38, 16).mirror(false).addBox(-0.75F, -4.0F, -0.75F, 1.5F, 4.0F, 1.5F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-15.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("horn_back_r_2", parts.get("horn_back_r_1").addOrReplaceChild("horn_back_r_2", CubeListBuilder.create().texOffs(222, 12).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-15.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // A shorter second chain of 3-tall segments from (-1, -8, 2) near the back of the head
        // top. It starts at -70 degrees x with -12 at each joint, -94 in all; build3 gives the
        // left side the same values with the x offset and z turn negated.
        parts.put("horn_back2_r_0", parts.get("head").addOrReplaceChild("horn_back2_r_0", CubeListBuilder.create().texOffs(128, 18).mirror(false).addBox(-0.75F, -3.0F, -0.75F, 1.5F, 3.0F, 1.5F), PartPose.offsetAndRotation(-1.0F, -8.0F, 2.0F, (float) Math.toRadians(-70.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-8.0))));
        parts.put("horn_back2_r_1", parts.get("horn_back2_r_0").addOrReplaceChild("horn_back2_r_1", CubeListBuilder.create().texOffs(11, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(-12.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("horn_back2_r_2", parts.get("horn_back2_r_1").addOrReplaceChild("horn_back2_r_2", CubeListBuilder.create().texOffs(222, 12).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(-12.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
    }

    /**
     * Adds the last right horn chain, all three left chains and the first ten small head spikes.
     * Every part here hangs from head or from a chain root made in this same step, so only head
     * has to exist beforehand.
     */
    private static void build3(PartDefinition root, Map<String, PartDefinition> parts) {
        // Pivot at x -4.6, outside both the head's side face at -4 and its 0.5 shell at -4.5,
        // three units below the head top. Four segments, 3, 3, 3 and 2 tall, joined at y -3; their
        // x turns -85, -35, -40 and -35 add to -195 degrees, while z adds -12, 6 and 4.
        parts.put("horn_side_r_0", parts.get("head").addOrReplaceChild("horn_side_r_0", CubeListBuilder.create().texOffs(178, 19).mirror(false).addBox(-1.0F, -3.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(-4.6F, -5.0F, -1.0F, (float) Math.toRadians(-85.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-12.0))));
        parts.put("horn_side_r_1", parts.get("horn_side_r_0").addOrReplaceChild("horn_side_r_1", CubeListBuilder.create().texOffs(128, 18).mirror(false).addBox(-0.75F, -3.0F, -0.75F, 1.5F, 3.0F, 1.5F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0), (float) Math.toRadians(6.0))));
        parts.put("horn_side_r_2", parts.get("horn_side_r_1").addOrReplaceChild("horn_side_r_2", CubeListBuilder.create().texOffs(128, 18).mirror(false).addBox(-0.75F, -3.0F, -0.75F, 1.5F, 3.0F, 1.5F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(-40.0), (float) Math.toRadians(0.0), (float) Math.toRadians(4.0))));
        // Last, 2-tall segment at the end of the 3-tall horn_side_r_2.
        parts.put("horn_side_r_3", parts.get("horn_side_r_2").addOrReplaceChild("horn_side_r_3", CubeListBuilder.create().texOffs(104, 13).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Left copy of horn_back_r: x offset +2.5 and z turn +15 instead of -2.5 and -15. The
        // joints below turn only about x, so they need no mirroring and match the right chain
        // exactly.
        parts.put("horn_back_l_0", parts.get("head").addOrReplaceChild("horn_back_l_0", CubeListBuilder.create().texOffs(242, 12).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(2.5F, -8.0F, 0.0F, (float) Math.toRadians(-55.0), (float) Math.toRadians(0.0), (float) Math.toRadians(15.0))));
        parts.put("horn_back_l_1", parts.get("horn_back_l_0").addOrReplaceChild("horn_back_l_1", CubeListBuilder.create().texOffs(38, 16).mirror(false).addBox(-0.75F, -4.0F, -0.75F, 1.5F, 4.0F, 1.5F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-15.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("horn_back_l_2", parts.get("horn_back_l_1").addOrReplaceChild("horn_back_l_2", CubeListBuilder.create().texOffs(222, 12).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-15.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Mirror of horn_back2_r_0: x +1 and z turn +8; its two joints keep the same -12 degree x
        // turns.
        parts.put("horn_back2_l_0", parts.get("head").addOrReplaceChild("horn_back2_l_0", CubeListBuilder.create().texOffs(128, 18).mirror(false).addBox(-0.75F, -3.0F, -0.75F, 1.5F, 3.0F, 1.5F), PartPose.offsetAndRotation(1.0F, -8.0F, 2.0F, (float) Math.toRadians(-70.0), (float) Math.toRadians(0.0), (float) Math.toRadians(8.0))));
        parts.put("horn_back2_l_1", parts.get("horn_back2_l_0").addOrReplaceChild("horn_back2_l_1", CubeListBuilder.create().texOffs(11, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(-12.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("horn_back2_l_2", parts.get("horn_back2_l_1").addOrReplaceChild("horn_back2_l_2", CubeListBuilder.create().texOffs(222, 12).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(-12.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Mirror of horn_side_r: x +4.6 and every z turn along the chain negated (12, -6 and -4);
        // x turns and boxes are unchanged.
        parts.put("horn_side_l_0", parts.get("head").addOrReplaceChild("horn_side_l_0", CubeListBuilder.create().texOffs(178, 19).mirror(false).addBox(-1.0F, -3.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(4.6F, -5.0F, -1.0F, (float) Math.toRadians(-85.0), (float) Math.toRadians(0.0), (float) Math.toRadians(12.0))));
        parts.put("horn_side_l_1", parts.get("horn_side_l_0").addOrReplaceChild("horn_side_l_1", CubeListBuilder.create().texOffs(128, 18).mirror(false).addBox(-0.75F, -3.0F, -0.75F, 1.5F, 3.0F, 1.5F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-6.0))));
        parts.put("horn_side_l_2", parts.get("horn_side_l_1").addOrReplaceChild("horn_side_l_2", CubeListBuilder.create().texOffs(128, 18).mirror(false).addBox(-0.75F, -3.0F, -0.75F, 1.5F, 3.0F, 1.5F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(-40.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-4.0))));
        parts.put("horn_side_l_3", parts.get("horn_side_l_2").addOrReplaceChild("horn_side_l_3", CubeListBuilder.create().texOffs(104, 13).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // First of ten pairs of small spikes placed directly on the head; each left spike copies
        // the right one with x offset and z turn negated. Pairs 0 to 5 use a 1x3x1 box at
        // texOffs(150, 14), pairs 6 to 9 a 1x2x1 box at (250, 15).
        parts.put("horn_tiny_r0", parts.get("head").addOrReplaceChild("horn_tiny_r0", CubeListBuilder.create().texOffs(150, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-0.5F, -8.0F, -1.5F, (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-10.0))));
        parts.put("horn_tiny_l0", parts.get("head").addOrReplaceChild("horn_tiny_l0", CubeListBuilder.create().texOffs(150, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.5F, -8.0F, -1.5F, (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0), (float) Math.toRadians(10.0))));
        // Pair 1 sits further out at x ±2 and further forward at z -2, with z splay 25 against
        // pair 0's 10.
        parts.put("horn_tiny_r1", parts.get("head").addOrReplaceChild("horn_tiny_r1", CubeListBuilder.create().texOffs(150, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-2.0F, -8.0F, -2.0F, (float) Math.toRadians(-40.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-25.0))));
        parts.put("horn_tiny_l1", parts.get("head").addOrReplaceChild("horn_tiny_l1", CubeListBuilder.create().texOffs(150, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(2.0F, -8.0F, -2.0F, (float) Math.toRadians(-40.0), (float) Math.toRadians(0.0), (float) Math.toRadians(25.0))));
        parts.put("horn_tiny_r2", parts.get("head").addOrReplaceChild("horn_tiny_r2", CubeListBuilder.create().texOffs(150, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-3.5F, -7.5F, -1.0F, (float) Math.toRadians(-50.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-40.0))));
        parts.put("horn_tiny_l2", parts.get("head").addOrReplaceChild("horn_tiny_l2", CubeListBuilder.create().texOffs(150, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(3.5F, -7.5F, -1.0F, (float) Math.toRadians(-50.0), (float) Math.toRadians(0.0), (float) Math.toRadians(40.0))));
        // Pair 3 sits behind the head's centre at z 1 and pair 4 further back at z 2.5. Across all
        // ten pairs, a larger distance from x 0 always comes with an equal or larger z splay, from
        // 10 degrees at x ±0.5 to 85 at x ±4.4, and x tilts range from -40 to -85.
        parts.put("horn_tiny_r3", parts.get("head").addOrReplaceChild("horn_tiny_r3", CubeListBuilder.create().texOffs(150, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-1.5F, -8.0F, 1.0F, (float) Math.toRadians(-60.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-15.0))));
        parts.put("horn_tiny_l3", parts.get("head").addOrReplaceChild("horn_tiny_l3", CubeListBuilder.create().texOffs(150, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(1.5F, -8.0F, 1.0F, (float) Math.toRadians(-60.0), (float) Math.toRadians(0.0), (float) Math.toRadians(15.0))));
        parts.put("horn_tiny_r4", parts.get("head").addOrReplaceChild("horn_tiny_r4", CubeListBuilder.create().texOffs(150, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-3.0F, -8.0F, 2.5F, (float) Math.toRadians(-65.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-30.0))));
        parts.put("horn_tiny_l4", parts.get("head").addOrReplaceChild("horn_tiny_l4", CubeListBuilder.create().texOffs(150, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(3.0F, -8.0F, 2.5F, (float) Math.toRadians(-65.0), (float) Math.toRadians(0.0), (float) Math.toRadians(30.0))));
    }

    /**
     * Finishes the small head spikes and both hair side pieces, then builds the right upper and
     * hip wings and the left upper wing down to its tip. build5 continues from left_wing_tip, so
     * the two steps must keep this order.
     */
    private static void build4(PartDefinition root, Map<String, PartDefinition> parts) {
        // Pair 5 at x ±4.2 near the head's sides, with the larger 60 degree z splay that goes with
        // its distance from x 0.
        parts.put("horn_tiny_r5", parts.get("head").addOrReplaceChild("horn_tiny_r5", CubeListBuilder.create().texOffs(150, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-4.2F, -6.5F, 0.5F, (float) Math.toRadians(-55.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-60.0))));
        parts.put("horn_tiny_l5", parts.get("head").addOrReplaceChild("horn_tiny_l5", CubeListBuilder.create().texOffs(150, 14).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(4.2F, -6.5F, 0.5F, (float) Math.toRadians(-55.0), (float) Math.toRadians(0.0), (float) Math.toRadians(60.0))));
        // From pair 6 on, the spikes are 2 tall and use texture (250, 15); this pair sits at x
        // ±4.3, z 2.5 with a 70 degree splay.
        parts.put("horn_tiny_r6", parts.get("head").addOrReplaceChild("horn_tiny_r6", CubeListBuilder.create().texOffs(250, 15).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(-4.3F, -5.5F, 2.5F, (float) Math.toRadians(-70.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-70.0))));
        parts.put("horn_tiny_l6", parts.get("head").addOrReplaceChild("horn_tiny_l6", CubeListBuilder.create().texOffs(250, 15).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(4.3F, -5.5F, 2.5F, (float) Math.toRadians(-70.0), (float) Math.toRadians(0.0), (float) Math.toRadians(70.0))));
        parts.put("horn_tiny_r7", parts.get("head").addOrReplaceChild("horn_tiny_r7", CubeListBuilder.create().texOffs(250, 15).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(-2.0F, -7.5F, 3.8F, (float) Math.toRadians(-80.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-20.0))));
        parts.put("horn_tiny_l7", parts.get("head").addOrReplaceChild("horn_tiny_l7", CubeListBuilder.create().texOffs(250, 15).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(2.0F, -7.5F, 3.8F, (float) Math.toRadians(-80.0), (float) Math.toRadians(0.0), (float) Math.toRadians(20.0))));
        // Pair 8 has the largest splay, 85 degrees, at x ±4.4 and the lowest placement, y -3.5.
        parts.put("horn_tiny_r8", parts.get("head").addOrReplaceChild("horn_tiny_r8", CubeListBuilder.create().texOffs(250, 15).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(-4.4F, -3.5F, -0.5F, (float) Math.toRadians(-60.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-85.0))));
        parts.put("horn_tiny_l8", parts.get("head").addOrReplaceChild("horn_tiny_l8", CubeListBuilder.create().texOffs(250, 15).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(4.4F, -3.5F, -0.5F, (float) Math.toRadians(-60.0), (float) Math.toRadians(0.0), (float) Math.toRadians(85.0))));
        parts.put("horn_tiny_r9", parts.get("head").addOrReplaceChild("horn_tiny_r9", CubeListBuilder.create().texOffs(250, 15).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(-3.5F, -6.5F, 3.8F, (float) Math.toRadians(-85.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-45.0))));
        parts.put("horn_tiny_l9", parts.get("head").addOrReplaceChild("horn_tiny_l9", CubeListBuilder.create().texOffs(250, 15).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(3.5F, -6.5F, 3.8F, (float) Math.toRadians(-85.0), (float) Math.toRadians(0.0), (float) Math.toRadians(45.0))));
        // A 2x13 plane with zero depth at z -4.6, exactly the front face of the head's 0.6-grown
        // box (-4 - 0.6), three units below the head top. Its box spans x -0.75 to 1.25;
        // side_lock_l mirrors it at x +4 with -1.25 to 0.75, so the two cover -4.75 to -2.75 and
        // 2.75 to 4.75.
        parts.put("side_lock_r", parts.get("head").addOrReplaceChild("side_lock_r", CubeListBuilder.create().texOffs(11, 18).mirror(false).addBox(-0.75F, 0.0F, 0.0F, 2.0F, 13.0F, 0.0F), PartPose.offsetAndRotation(-4.0F, -3.0F, -4.6F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(3.0))));
        parts.put("side_lock_l", parts.get("head").addOrReplaceChild("side_lock_l", CubeListBuilder.create().texOffs(108, 26).mirror(false).addBox(-1.25F, 0.0F, 0.0F, 2.0F, 13.0F, 0.0F), PartPose.offsetAndRotation(4.0F, -3.0F, -4.6F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-3.0))));
        // Pivot at body (-2, 3, 2.5), half a unit behind the 4-deep upper box. A 13-long bar runs
        // toward -x with a 13x21x1 panel under it, turned -8, 22 and 26 degrees about x, y and z.
        // left_wing mirrors it with x +2, boxes running toward +x and the y and z turns negated.
        parts.put("right_wing", parts.get("body").addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(86, 18).mirror(false).addBox(-13.0F, -1.0F, -0.5F, 13.0F, 2.0F, 2.0F).texOffs(150, 20).mirror(false).addBox(-13.0F, 1.0F, 0.0F, 13.0F, 21.0F, 1.0F), PartPose.offsetAndRotation(-2.0F, 3.0F, 2.5F, (float) Math.toRadians(-8.0), (float) Math.toRadians(22.0), (float) Math.toRadians(26.0))));
        // Pivot at x -13, the far end of the 13-long bar, so the tip folds at that joint. Its
        // 14-long bar and 14x27x1 panel continue outward, and a 1x2x1 box stands above the joint
        // from y -3 to -1.
        parts.put("right_wing_tip", parts.get("right_wing").addOrReplaceChild("right_wing_tip", CubeListBuilder.create().texOffs(86, 22).mirror(false).addBox(-14.0F, -1.0F, -1.0F, 14.0F, 2.0F, 2.0F).texOffs(118, 24).mirror(false).addBox(-14.0F, 1.0F, -0.5F, 14.0F, 27.0F, 1.0F).texOffs(119, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(-13.0F, 0.0F, 0.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(10.0), (float) Math.toRadians(-18.0))));
        // Three segments, 3, 3 and 2 tall, starting at x -14, the end of the tip bar; each next
        // one pivots at y -3, and the z turns -20, -35 and -40 add to -95 degrees along the chain.
        parts.put("right_wing_hook_0", parts.get("right_wing_tip").addOrReplaceChild("right_wing_hook_0", CubeListBuilder.create().texOffs(44, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-14.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-20.0))));
        parts.put("right_wing_hook_1", parts.get("right_wing_hook_0").addOrReplaceChild("right_wing_hook_1", CubeListBuilder.create().texOffs(88, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0))));
        parts.put("right_wing_hook_2", parts.get("right_wing_hook_1").addOrReplaceChild("right_wing_hook_2", CubeListBuilder.create().texOffs(115, 0).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-40.0))));
        // A smaller wing at body y 13, within the lower body, and z 3, half a unit behind the
        // 5-deep band there: an 8-long bar and 8x11x1 panel turned -12, 30 and -12 degrees.
        parts.put("right_hip_wing", parts.get("body").addOrReplaceChild("right_hip_wing", CubeListBuilder.create().texOffs(86, 14).mirror(false).addBox(-8.0F, -1.0F, -0.5F, 8.0F, 2.0F, 2.0F).texOffs(38, 25).mirror(false).addBox(-8.0F, 1.0F, 0.0F, 8.0F, 11.0F, 1.0F), PartPose.offsetAndRotation(-3.0F, 13.0F, 3.0F, (float) Math.toRadians(-12.0), (float) Math.toRadians(30.0), (float) Math.toRadians(-12.0))));
        // Joins at x -8, the end of the 8-long bar; a 10-long bar and 10x17x1 panel follow, with
        // the same 1x2x1 box above the joint as on the upper wing.
        parts.put("right_hip_wing_tip", parts.get("right_hip_wing").addOrReplaceChild("right_hip_wing_tip", CubeListBuilder.create().texOffs(56, 25).mirror(false).addBox(-10.0F, -1.0F, -1.0F, 10.0F, 2.0F, 2.0F).texOffs(218, 25).mirror(false).addBox(-10.0F, 1.0F, -0.5F, 10.0F, 17.0F, 1.0F).texOffs(189, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(-8.0F, 0.0F, 0.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(8.0), (float) Math.toRadians(-22.0))));
        // Starts at x -10, the end of the 10-long tip bar; the hook chain repeats the upper wing's
        // z turns of -20, -35 and -40 with its own texture areas.
        parts.put("right_hip_wing_hook_0", parts.get("right_hip_wing_tip").addOrReplaceChild("right_hip_wing_hook_0", CubeListBuilder.create().texOffs(128, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-10.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-20.0))));
        parts.put("right_hip_wing_hook_1", parts.get("right_hip_wing_hook_0").addOrReplaceChild("right_hip_wing_hook_1", CubeListBuilder.create().texOffs(137, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0))));
        parts.put("right_hip_wing_hook_2", parts.get("right_hip_wing_hook_1").addOrReplaceChild("right_hip_wing_hook_2", CubeListBuilder.create().texOffs(144, 0).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-40.0))));
        // Mirror of right_wing: pivot x +2, boxes from x 0 to 13 instead of -13 to 0, and y and z
        // turns of -22 and -26 instead of 22 and 26; the x turn of -8 stays.
        parts.put("left_wing", parts.get("body").addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(86, 18).mirror(false).addBox(0.0F, -1.0F, -0.5F, 13.0F, 2.0F, 2.0F).texOffs(80, 26).mirror(false).addBox(0.0F, 1.0F, 0.0F, 13.0F, 21.0F, 1.0F), PartPose.offsetAndRotation(2.0F, 3.0F, 2.5F, (float) Math.toRadians(-8.0), (float) Math.toRadians(-22.0), (float) Math.toRadians(-26.0))));
        // Pivot at x +13 at the end of the left bar; its hooks are built in build5, which looks
        // this part up by name.
        parts.put("left_wing_tip", parts.get("left_wing").addOrReplaceChild("left_wing_tip", CubeListBuilder.create().texOffs(86, 22).mirror(false).addBox(0.0F, -1.0F, -1.0F, 14.0F, 2.0F, 2.0F).texOffs(178, 28).mirror(false).addBox(0.0F, 1.0F, -0.5F, 14.0F, 27.0F, 1.0F).texOffs(243, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(13.0F, 0.0F, 0.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-10.0), (float) Math.toRadians(18.0))));
    }

    /**
     * Completes the left upper wing's hooks and the left hip wing, then starts the tail from
     * tail_0 through tail_5 with their side spines. build6 continues from tail_5.
     */
    private static void build5(PartDefinition root, Map<String, PartDefinition> parts) {
        // Same chain as the right hooks with pivot at x +14 and positive z turns of 20, 35 and 40.
        parts.put("left_wing_hook_0", parts.get("left_wing_tip").addOrReplaceChild("left_wing_hook_0", CubeListBuilder.create().texOffs(212, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(14.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(20.0))));
        parts.put("left_wing_hook_1", parts.get("left_wing_hook_0").addOrReplaceChild("left_wing_hook_1", CubeListBuilder.create().texOffs(216, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(35.0))));
        parts.put("left_wing_hook_2", parts.get("left_wing_hook_1").addOrReplaceChild("left_wing_hook_2", CubeListBuilder.create().texOffs(239, 0).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(40.0))));
        // Mirror of right_hip_wing: x +3, boxes toward +x, and y and z turns of -30 and 12 instead
        // of 30 and -12.
        parts.put("left_hip_wing", parts.get("body").addOrReplaceChild("left_hip_wing", CubeListBuilder.create().texOffs(86, 14).mirror(false).addBox(0.0F, -1.0F, -0.5F, 8.0F, 2.0F, 2.0F).texOffs(56, 29).mirror(false).addBox(0.0F, 1.0F, 0.0F, 8.0F, 11.0F, 1.0F), PartPose.offsetAndRotation(3.0F, 13.0F, 3.0F, (float) Math.toRadians(-12.0), (float) Math.toRadians(-30.0), (float) Math.toRadians(12.0))));
        // Joins at x +8, the end of the left hip bar; y and z turns of -8 and 22 negate the right
        // tip's.
        parts.put("left_hip_wing_tip", parts.get("left_hip_wing").addOrReplaceChild("left_hip_wing_tip", CubeListBuilder.create().texOffs(56, 25).mirror(false).addBox(0.0F, -1.0F, -1.0F, 10.0F, 2.0F, 2.0F).texOffs(0, 38).mirror(false).addBox(0.0F, 1.0F, -0.5F, 10.0F, 17.0F, 1.0F).texOffs(144, 3).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(8.0F, 0.0F, 0.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-8.0), (float) Math.toRadians(22.0))));
        parts.put("left_hip_wing_hook_0", parts.get("left_hip_wing_tip").addOrReplaceChild("left_hip_wing_hook_0", CubeListBuilder.create().texOffs(92, 7).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(10.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(20.0))));
        parts.put("left_hip_wing_hook_1", parts.get("left_hip_wing_hook_0").addOrReplaceChild("left_hip_wing_hook_1", CubeListBuilder.create().texOffs(104, 7).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(35.0))));
        parts.put("left_hip_wing_hook_2", parts.get("left_hip_wing_hook_1").addOrReplaceChild("left_hip_wing_hook_2", CubeListBuilder.create().texOffs(0, 1).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(40.0))));
        // Tail root on the body at y 15 and z 2: the back face of the 4-deep lower box (z -2 to
        // 2), one unit above its bottom at y 16. The segment box runs along +z from 0 to 3, and
        // the -50 degree x turn tilts this segment and every one after it.
        parts.put("tail_0", parts.get("body").addOrReplaceChild("tail_0", CubeListBuilder.create().texOffs(174, 13).mirror(false).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 15.0F, 2.0F, (float) Math.toRadians(-50.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Each segment has two spines pivoted at its side faces halfway along: x ±1.5 is half the
        // 3-wide segment and z 1.5 is half its 3-unit length. The right spine's box runs toward
        // -x, the left's toward +x, with mirrored y turns of 35 and -35; later segments keep z 1.5
        // but use their own half-width of 1.25, 1.0, 0.75 or 0.5.
        parts.put("tail_spine_0_r", parts.get("tail_0").addOrReplaceChild("tail_spine_0_r", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(-1.5F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_0_l", parts.get("tail_0").addOrReplaceChild("tail_spine_0_l", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(0.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(1.5F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0))));
        // Each segment pivots at z 3 on the previous one, the far end of its 3-long box, so the
        // joints chain end to end. Widths step down: 3 for tail_0 to tail_2, 2.5 for tail_3 and
        // tail_4, 2 for tail_5 to tail_7, 1.5 for tail_8 and tail_9, and 1 for tail_10 and
        // tail_11.
        parts.put("tail_1", parts.get("tail_0").addOrReplaceChild("tail_1", CubeListBuilder.create().texOffs(174, 13).mirror(false).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float) Math.toRadians(-20.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_1_r", parts.get("tail_1").addOrReplaceChild("tail_spine_1_r", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(-1.5F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_1_l", parts.get("tail_1").addOrReplaceChild("tail_spine_1_l", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(0.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(1.5F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0))));
        // From here every segment adds a negative y turn, -8, -12, -14, -14, -16, -18, -20, -22,
        // -24 and -26 through tail_11, which sum to -174 degrees. The x turns are -14 here, 6 on
        // tail_4, 8 on tail_5, 4 on tail_6 and 2 on tail_7.
        parts.put("tail_2", parts.get("tail_1").addOrReplaceChild("tail_2", CubeListBuilder.create().texOffs(174, 13).mirror(false).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float) Math.toRadians(-14.0), (float) Math.toRadians(-8.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_2_r", parts.get("tail_2").addOrReplaceChild("tail_spine_2_r", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(-1.5F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_2_l", parts.get("tail_2").addOrReplaceChild("tail_spine_2_l", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(0.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(1.5F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0))));
        // First 2.5-wide segment; its box starts at -1.25 so the segment stays centred on the
        // chain's axis, and it switches to texture (0, 14) for the new size.
        parts.put("tail_3", parts.get("tail_2").addOrReplaceChild("tail_3", CubeListBuilder.create().texOffs(0, 14).mirror(false).addBox(-1.25F, -1.25F, 0.0F, 2.5F, 2.5F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-12.0), (float) Math.toRadians(0.0))));
        // Spines move in to x ±1.25 to match the 2.5-wide segment.
        parts.put("tail_spine_3_r", parts.get("tail_3").addOrReplaceChild("tail_spine_3_r", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(-1.25F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_3_l", parts.get("tail_3").addOrReplaceChild("tail_spine_3_l", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(0.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(1.25F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_4", parts.get("tail_3").addOrReplaceChild("tail_4", CubeListBuilder.create().texOffs(0, 14).mirror(false).addBox(-1.25F, -1.25F, 0.0F, 2.5F, 2.5F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float) Math.toRadians(6.0), (float) Math.toRadians(-14.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_4_r", parts.get("tail_4").addOrReplaceChild("tail_spine_4_r", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(-1.25F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_4_l", parts.get("tail_4").addOrReplaceChild("tail_spine_4_l", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(0.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(1.25F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0))));
        // First 2-wide segment; its spines are added in build6, which needs this part in the map.
        parts.put("tail_5", parts.get("tail_4").addOrReplaceChild("tail_5", CubeListBuilder.create().texOffs(0, 19).mirror(false).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float) Math.toRadians(8.0), (float) Math.toRadians(-14.0), (float) Math.toRadians(0.0))));
    }

    /**
     * Continues the tail from tail_5's spines through tail_11, then starts the blade at the tail's
     * end with its point and first branch. It relies on tail_5 from build5.
     */
    private static void build6(PartDefinition root, Map<String, PartDefinition> parts) {
        // Spines at x ±1.0 for the 2-wide segment.
        parts.put("tail_spine_5_r", parts.get("tail_5").addOrReplaceChild("tail_spine_5_r", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(-1.0F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_5_l", parts.get("tail_5").addOrReplaceChild("tail_spine_5_l", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(0.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(1.0F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_6", parts.get("tail_5").addOrReplaceChild("tail_6", CubeListBuilder.create().texOffs(0, 19).mirror(false).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float) Math.toRadians(4.0), (float) Math.toRadians(-16.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_6_r", parts.get("tail_6").addOrReplaceChild("tail_spine_6_r", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(-1.0F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_6_l", parts.get("tail_6").addOrReplaceChild("tail_spine_6_l", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(0.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(1.0F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_7", parts.get("tail_6").addOrReplaceChild("tail_7", CubeListBuilder.create().texOffs(0, 19).mirror(false).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float) Math.toRadians(2.0), (float) Math.toRadians(-18.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_7_r", parts.get("tail_7").addOrReplaceChild("tail_spine_7_r", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(-1.0F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_7_l", parts.get("tail_7").addOrReplaceChild("tail_spine_7_l", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(0.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(1.0F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0))));
        // First 1.5-wide segment, so its spines sit at x ±0.75 and its texture moves to (0, 24).
        parts.put("tail_8", parts.get("tail_7").addOrReplaceChild("tail_8", CubeListBuilder.create().texOffs(0, 24).mirror(false).addBox(-0.75F, -0.75F, 0.0F, 1.5F, 1.5F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-20.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_8_r", parts.get("tail_8").addOrReplaceChild("tail_spine_8_r", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(-0.75F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_8_l", parts.get("tail_8").addOrReplaceChild("tail_spine_8_l", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(0.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(0.75F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_9", parts.get("tail_8").addOrReplaceChild("tail_9", CubeListBuilder.create().texOffs(0, 24).mirror(false).addBox(-0.75F, -0.75F, 0.0F, 1.5F, 1.5F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-22.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_9_r", parts.get("tail_9").addOrReplaceChild("tail_spine_9_r", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(-0.75F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_9_l", parts.get("tail_9").addOrReplaceChild("tail_spine_9_l", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(0.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(0.75F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0))));
        // Smallest segment size, 1x1x3 at texture (128, 14), with spines at x ±0.5.
        parts.put("tail_10", parts.get("tail_9").addOrReplaceChild("tail_10", CubeListBuilder.create().texOffs(128, 14).mirror(false).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-24.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_10_r", parts.get("tail_10").addOrReplaceChild("tail_spine_10_r", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(-0.5F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_10_l", parts.get("tail_10").addOrReplaceChild("tail_spine_10_l", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(0.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(0.5F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_11", parts.get("tail_10").addOrReplaceChild("tail_11", CubeListBuilder.create().texOffs(128, 14).mirror(false).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-26.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_11_r", parts.get("tail_11").addOrReplaceChild("tail_spine_11_r", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(-0.5F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(35.0), (float) Math.toRadians(0.0))));
        parts.put("tail_spine_11_l", parts.get("tail_11").addOrReplaceChild("tail_spine_11_l", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(0.0F, -0.25F, -0.5F, 2.0F, 0.5F, 0.5F), PartPose.offsetAndRotation(0.5F, 0.0F, 1.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(-35.0), (float) Math.toRadians(0.0))));
        // Each segment has one dorsal piece at z 1.5, pivoted a quarter unit below its top face:
        // here y -0.25 against the 1-tall segment's top at -0.5. The same rule gives -1.25 on the
        // 3-tall segments and -1.0, -0.75 and -0.5 on the smaller ones. All twelve tilt -38
        // degrees about x; only this one is built before the blade, the other eleven come in
        // build7.
        parts.put("tail_dorsal_11", parts.get("tail_11").addOrReplaceChild("tail_dorsal_11", CubeListBuilder.create().texOffs(240, 10).mirror(false).addBox(-0.5F, -1.0F, -0.5F, 1.0F, 1.0F, 1.0F).texOffs(70, 15).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -0.25F, 1.5F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // At z 3, the far end of tail_11, with no turn of its own: a 2x1x2 base from z 0 to 2 and
        // a 1x1x5 bar from 2 to 7, extending the tail by 7 units.
        parts.put("tail_blade", parts.get("tail_11").addOrReplaceChild("tail_blade", CubeListBuilder.create().texOffs(6, 31).mirror(false).addBox(-1.0F, -0.5F, 0.0F, 2.0F, 1.0F, 2.0F).texOffs(22, 38).mirror(false).addBox(-0.5F, -0.5F, 2.0F, 1.0F, 1.0F, 5.0F), PartPose.offset(0.0F, 0.0F, 3.0F)));
        // At z 7, the end of the bar; the -90 degree x turn swings the 3-tall box so it lies along
        // the bar's z axis instead of standing along y.
        parts.put("tail_blade_point", parts.get("tail_blade").addOrReplaceChild("tail_blade_point", CubeListBuilder.create().texOffs(252, 23).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 7.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Three pairs of side branches on the blade at z 1.5, 3.5 and 5.5, two units apart; each
        // takes the same -90 degree x turn as the point and a y turn of -55 or +55 to splay the
        // pair. Pairs 0 and 1 are 3 tall with a tip joined at y -3.
        parts.put("tail_branch_0_r", parts.get("tail_blade").addOrReplaceChild("tail_branch_0_r", CubeListBuilder.create().texOffs(240, 25).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 1.5F, (float) Math.toRadians(-90.0), (float) Math.toRadians(-55.0), (float) Math.toRadians(0.0))));
    }

    /**
     * Finishes the blade branches, adds the dorsal pieces on tail_10 down to tail_0, then starts
     * the second spear on the body. The parents it reads come from build0, build5 and build6.
     */
    private static void build7(PartDefinition root, Map<String, PartDefinition> parts) {
        // Each branch tip turns 40 degrees about z at the end of its branch, right tips +40 and
        // left tips -40.
        parts.put("tail_branch_0_r_tip", parts.get("tail_branch_0_r").addOrReplaceChild("tail_branch_0_r_tip", CubeListBuilder.create().texOffs(146, 21).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(40.0))));
        // Left branch of pair 0: same pivot as the right one, y turn +55 instead of -55.
        parts.put("tail_branch_0_l", parts.get("tail_blade").addOrReplaceChild("tail_branch_0_l", CubeListBuilder.create().texOffs(240, 25).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 1.5F, (float) Math.toRadians(-90.0), (float) Math.toRadians(55.0), (float) Math.toRadians(0.0))));
        parts.put("tail_branch_0_l_tip", parts.get("tail_branch_0_l").addOrReplaceChild("tail_branch_0_l_tip", CubeListBuilder.create().texOffs(146, 21).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-40.0))));
        // Pair 1, two units further along the blade at z 3.5, with the same shape and angles as
        // pair 0.
        parts.put("tail_branch_1_r", parts.get("tail_blade").addOrReplaceChild("tail_branch_1_r", CubeListBuilder.create().texOffs(240, 25).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.5F, (float) Math.toRadians(-90.0), (float) Math.toRadians(-55.0), (float) Math.toRadians(0.0))));
        parts.put("tail_branch_1_r_tip", parts.get("tail_branch_1_r").addOrReplaceChild("tail_branch_1_r_tip", CubeListBuilder.create().texOffs(146, 21).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(40.0))));
        parts.put("tail_branch_1_l", parts.get("tail_blade").addOrReplaceChild("tail_branch_1_l", CubeListBuilder.create().texOffs(240, 25).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.5F, (float) Math.toRadians(-90.0), (float) Math.toRadians(55.0), (float) Math.toRadians(0.0))));
        parts.put("tail_branch_1_l_tip", parts.get("tail_branch_1_l").addOrReplaceChild("tail_branch_1_l_tip", CubeListBuilder.create().texOffs(146, 21).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-40.0))));
        // Pair 2 is shorter: 2 tall with texture (7, 24), so its tip pivots at y -2 instead of -3.
        parts.put("tail_branch_2_r", parts.get("tail_blade").addOrReplaceChild("tail_branch_2_r", CubeListBuilder.create().texOffs(7, 24).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 5.5F, (float) Math.toRadians(-90.0), (float) Math.toRadians(-55.0), (float) Math.toRadians(0.0))));
        parts.put("tail_branch_2_r_tip", parts.get("tail_branch_2_r").addOrReplaceChild("tail_branch_2_r_tip", CubeListBuilder.create().texOffs(146, 21).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(40.0))));
        parts.put("tail_branch_2_l", parts.get("tail_blade").addOrReplaceChild("tail_branch_2_l", CubeListBuilder.create().texOffs(7, 24).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 5.5F, (float) Math.toRadians(-90.0), (float) Math.toRadians(55.0), (float) Math.toRadians(0.0))));
        parts.put("tail_branch_2_l_tip", parts.get("tail_branch_2_l").addOrReplaceChild("tail_branch_2_l_tip", CubeListBuilder.create().texOffs(146, 21).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-40.0))));
        // Dorsal pieces for the other segments, each at z 1.5 with the -38 degree tilt and a
        // quarter unit below its segment's top, e.g. -0.25 on the 1-tall tail_10 and -0.5 on the
        // 1.5-tall tail_9. The pieces grow toward the tail root: two 1-unit cubes here and on
        // tail_9 and tail_8, up to a 1x3x2 box with a 1x2x1 box above it on tail_1 and tail_0.
        parts.put("tail_dorsal_10", parts.get("tail_10").addOrReplaceChild("tail_dorsal_10", CubeListBuilder.create().texOffs(126, 8).mirror(false).addBox(-0.5F, -1.0F, -0.5F, 1.0F, 1.0F, 1.0F).texOffs(236, 10).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -0.25F, 1.5F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("tail_dorsal_9", parts.get("tail_9").addOrReplaceChild("tail_dorsal_9", CubeListBuilder.create().texOffs(76, 8).mirror(false).addBox(-0.5F, -1.0F, -0.5F, 1.0F, 1.0F, 1.0F).texOffs(117, 8).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -0.5F, 1.5F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("tail_dorsal_8", parts.get("tail_8").addOrReplaceChild("tail_dorsal_8", CubeListBuilder.create().texOffs(132, 6).mirror(false).addBox(-0.5F, -1.0F, -0.5F, 1.0F, 1.0F, 1.0F).texOffs(225, 7).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -0.5F, 1.5F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // On the 2-tall segments the lower box becomes 1x1x2 and the upper one starts at z 0
        // instead of -0.5; the pivot y of -0.75 is a quarter unit below the top at -1.
        parts.put("tail_dorsal_7", parts.get("tail_7").addOrReplaceChild("tail_dorsal_7", CubeListBuilder.create().texOffs(38, 22).mirror(false).addBox(-0.5F, -1.0F, -1.0F, 1.0F, 1.0F, 2.0F).texOffs(137, 4).mirror(false).addBox(-0.5F, -2.0F, 0.0F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -0.75F, 1.5F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("tail_dorsal_6", parts.get("tail_6").addOrReplaceChild("tail_dorsal_6", CubeListBuilder.create().texOffs(140, 21).mirror(false).addBox(-0.5F, -1.0F, -1.0F, 1.0F, 1.0F, 2.0F).texOffs(239, 3).mirror(false).addBox(-0.5F, -2.0F, 0.0F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -0.75F, 1.5F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // tail_5 is also 2 tall, so its pivot stays at -0.75, but its lower box is 2 tall and its
        // upper box reaches y -3.
        parts.put("tail_dorsal_5", parts.get("tail_5").addOrReplaceChild("tail_dorsal_5", CubeListBuilder.create().texOffs(74, 29).mirror(false).addBox(-0.5F, -2.0F, -1.0F, 1.0F, 2.0F, 2.0F).texOffs(115, 3).mirror(false).addBox(-0.5F, -3.0F, 0.0F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -0.75F, 1.5F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // The 2.5-tall segments take pivot y -1.0 against a top at -1.25.
        parts.put("tail_dorsal_4", parts.get("tail_4").addOrReplaceChild("tail_dorsal_4", CubeListBuilder.create().texOffs(0, 29).mirror(false).addBox(-0.5F, -2.0F, -1.0F, 1.0F, 2.0F, 2.0F).texOffs(68, 0).mirror(false).addBox(-0.5F, -3.0F, 0.0F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -1.0F, 1.5F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("tail_dorsal_3", parts.get("tail_3").addOrReplaceChild("tail_dorsal_3", CubeListBuilder.create().texOffs(208, 28).mirror(false).addBox(-0.5F, -2.0F, -1.0F, 1.0F, 2.0F, 2.0F).texOffs(136, 21).mirror(false).addBox(-0.5F, -4.0F, 0.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -1.0F, 1.5F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("tail_dorsal_2", parts.get("tail_2").addOrReplaceChild("tail_dorsal_2", CubeListBuilder.create().texOffs(178, 24).mirror(false).addBox(-0.5F, -2.0F, -1.0F, 1.0F, 2.0F, 2.0F).texOffs(116, 21).mirror(false).addBox(-0.5F, -4.0F, 0.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -1.25F, 1.5F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("tail_dorsal_1", parts.get("tail_1").addOrReplaceChild("tail_dorsal_1", CubeListBuilder.create().texOffs(112, 26).mirror(false).addBox(-0.5F, -3.0F, -1.0F, 1.0F, 3.0F, 2.0F).texOffs(116, 18).mirror(false).addBox(-0.5F, -5.0F, 0.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -1.25F, 1.5F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // On the 3-tall root segment the pivot is -1.25 against a top at -1.5, and the upper box
        // reaches y -5, the tallest of the dorsal pieces.
        parts.put("tail_dorsal_0", parts.get("tail_0").addOrReplaceChild("tail_dorsal_0", CubeListBuilder.create().texOffs(250, 18).mirror(false).addBox(-0.5F, -3.0F, -1.0F, 1.0F, 3.0F, 2.0F).texOffs(222, 16).mirror(false).addBox(-0.5F, -5.0F, 0.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -1.25F, 1.5F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Second spear hung from the body rather than the hand, at (-5.5, 12, 0) with a -90 degree
        // x turn. Its base box runs from y 23 to 30, 7.5 further out than the held spear's 15.5 to
        // 22.5, and its bone5 pivot is 7.5 further too (25 against 17.5), so the shaft keeps the
        // same place relative to its base card.
        parts.put("impale_spear", parts.get("body").addOrReplaceChild("impale_spear", CubeListBuilder.create().texOffs(129, 247).mirror(false).addBox(-1.5F, 23.0F, -1.0F, 3.0F, 7.0F, 2.0F, new CubeDeformation(-1.0F)), PartPose.offsetAndRotation(-5.5F, 12.0F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Carries the same boxes as spear_bone5, including the flat 5x8 card from y 3 to 11 left
        // after the -2.5 shrink. Every part under it repeats a held-spear part's values under an
        // impale_ name, so a change to one spear's geometry has to be made in both trees to keep
        // them alike.
        parts.put("impale_spear_bone5", parts.get("impale_spear").addOrReplaceChild("impale_spear_bone5", CubeListBuilder.create().texOffs(144, 203).mirror(false).addBox(-0.5F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F, new CubeDeformation(-0.125F)).texOffs(203, 213).mirror(false).addBox(-5.0F, 0.5F, -2.5F, 10.0F, 13.0F, 5.0F, new CubeDeformation(-2.5F)).texOffs(182, 203).mirror(false).addBox(-0.5F, -34.5F, -1.0F, 1.0F, 3.0F, 2.0F, new CubeDeformation(-0.125F)).texOffs(198, 211).mirror(false).addBox(-0.5F, -38.75F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(-0.125F)).texOffs(168, 212).mirror(false).addBox(-0.5F, -34.5F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.125F)).texOffs(204, 202).mirror(false).addBox(-1.0F, -34.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.125F)).texOffs(168, 209).mirror(false).addBox(-1.0F, -34.0F, -0.5F, 2.0F, 2.0F, 1.0F, new CubeDeformation(0.125F)).texOffs(204, 189).mirror(false).addBox(-1.5F, -33.5F, -1.0F, 3.0F, 1.0F, 2.0F, new CubeDeformation(-0.25F)).texOffs(162, 203).mirror(false).addBox(-4.5F, -33.5F, -0.5F, 9.0F, 1.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(204, 206).mirror(false).addBox(-1.5F, -34.0F, -0.5F, 3.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(204, 209).mirror(false).addBox(-4.0F, -34.0F, -0.5F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(210, 209).mirror(false).addBox(2.0F, -34.0F, -0.5F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(204, 192).mirror(false).addBox(-0.5F, -34.0F, -1.5F, 1.0F, 2.0F, 3.0F, new CubeDeformation(-0.325F)).texOffs(178, 208).mirror(false).addBox(2.5F, -34.0F, -1.0F, 1.0F, 2.0F, 2.0F, new CubeDeformation(-0.675F)).texOffs(162, 209).mirror(false).addBox(-3.5F, -34.0F, -1.0F, 1.0F, 2.0F, 2.0F, new CubeDeformation(-0.675F)).texOffs(202, 212).mirror(false).addBox(-0.5F, -35.25F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(216, 203).mirror(false).addBox(-0.5F, -40.25F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(182, 214).mirror(false).addBox(-0.5F, -45.25F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)).texOffs(212, 203).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 1.0F, 1.0F).texOffs(184, 208).mirror(false).addBox(-0.5F, -44.25F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.325F)).texOffs(192, 211).mirror(false).addBox(-1.0F, -42.0F, -0.5F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.325F)).texOffs(212, 195).mirror(false).addBox(-0.75F, -42.75F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.325F)).texOffs(212, 198).mirror(false).addBox(-0.25F, -42.75F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.325F)).texOffs(162, 205).mirror(false).addBox(-0.75F, -33.5F, -1.5F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.325F)).texOffs(170, 205).mirror(false).addBox(-0.25F, -33.5F, -1.5F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.325F)).texOffs(204, 197).mirror(false).addBox(-0.5F, -2.5F, -1.5F, 1.0F, 2.0F, 3.0F, new CubeDeformation(-0.675F)), PartPose.offset(0.0F, 25.0F, 0.0F)));
    }

    /**
     * Builds the second spear's four side pieces, its empty bone3 pivot and the first nineteen
     * twisted plates, all reached through impale_spear_bone5 from build7.
     */
    private static void build8(PartDefinition root, Map<String, PartDefinition> parts) {
        // Same ±32.5 degree pair at y -39.5 as on the held spear; like those, the _rot copies get
        // map entries but stay out of BONES.
        parts.put("impale_spear_bone5_rot0", parts.get("impale_spear_bone5").addOrReplaceChild("impale_spear_bone5_rot0", CubeListBuilder.create().texOffs(178, 212).mirror(false).addBox(-0.75F, -1.75F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(0.25F, -39.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5))));
        parts.put("impale_spear_bone5_rot1", parts.get("impale_spear_bone5").addOrReplaceChild("impale_spear_bone5_rot1", CubeListBuilder.create().texOffs(212, 192).mirror(false).addBox(-0.25F, -1.75F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(-0.25F, -39.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-32.5))));
        // Same ±13.5 degree pair at y -44.05 as spear_bone5_rot2 and rot3.
        parts.put("impale_spear_bone5_rot2", parts.get("impale_spear_bone5").addOrReplaceChild("impale_spear_bone5_rot2", CubeListBuilder.create().texOffs(174, 209).mirror(false).addBox(-0.75F, -0.25F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(0.25F, -44.05F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(13.5))));
        parts.put("impale_spear_bone5_rot3", parts.get("impale_spear_bone5").addOrReplaceChild("impale_spear_bone5_rot3", CubeListBuilder.create().texOffs(188, 211).mirror(false).addBox(-0.25F, -0.25F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(-0.25F, -44.05F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-13.5))));
        // Empty -45 degree y pivot at impale_spear_bone5's origin; impale_spear_bone2's +45 under
        // it nets to zero, as on the held spear.
        parts.put("impale_spear_bone3", parts.get("impale_spear_bone5").addOrReplaceChild("impale_spear_bone3", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0))));
        // The plates follow the held spear's rule: at y -(k + 0.5) the x turn is 90 × (k + 1)
        // modulo 360. Here y -7.5 gives k = 7 and 720, a whole number of turns, so 0.
        parts.put("impale_spear_bone3_rot0", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot0", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -7.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot1", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot1", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -9.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // y -8.5: k = 8, 90 × 9 = 810, and 810 - 720 = 90.
        parts.put("impale_spear_bone3_rot2", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot2", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -8.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot3", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot3", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -10.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot4", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot4", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -11.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot5", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot5", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -13.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot6", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot6", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -12.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot7", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot7", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -1.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // Nearest plate to the pivot: y -0.5, k = 0, x turn 90.
        parts.put("impale_spear_bone3_rot8", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot8", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -0.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot9", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot9", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -2.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot10", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot10", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -3.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot11", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot11", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -6.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot12", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot12", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -4.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot13", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot13", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -5.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // Second run begins: y -23.5 gives k = 23 and 2160, so x turn 0, matching
        // spear_bone3_rot14.
        parts.put("impale_spear_bone3_rot14", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot14", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -23.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot15", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot15", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -25.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot16", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot16", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -24.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot17", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot17", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -26.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // y -27.5: k = 27, 90 × 28 = 2520, exactly seven turns, so 0.
        parts.put("impale_spear_bone3_rot18", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot18", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -27.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
    }

    /**
     * Finishes the second spear: the last five plates, its two four-strip shafts and the empty
     * bone4 pivot with its eight cards. It reads impale_spear_bone3 and impale_spear_bone5, so
     * build8 and build7 must run before it.
     */
    private static void build9(PartDefinition root, Map<String, PartDefinition> parts) {
        // y -29.5: k = 29, 90 × 30 = 2700, and removing seven turns (2520) leaves 180.
        parts.put("impale_spear_bone3_rot19", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot19", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -29.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot20", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot20", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -28.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot21", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot21", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -30.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // Farthest plate from the pivot: y -31.5, k = 31, 90 × 32 = 2880, exactly eight turns, so
        // 0.
        parts.put("impale_spear_bone3_rot22", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot22", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -31.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("impale_spear_bone3_rot23", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone3_rot23", CubeListBuilder.create().texOffs(148, 203).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -22.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // Four 1x32x1 strips forming a hollow shaft 2.4 across, taking impale_spear_bone3's -45
        // degree turn unchanged.
        parts.put("impale_spear_bone", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone", CubeListBuilder.create().texOffs(188, 178).mirror(false).addBox(-1.2F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F).texOffs(192, 178).mirror(false).addBox(-0.5F, -32.0F, -1.2F, 1.0F, 32.0F, 1.0F).texOffs(196, 178).mirror(false).addBox(-0.5F, -32.0F, 0.2F, 1.0F, 32.0F, 1.0F).texOffs(200, 178).mirror(false).addBox(0.2F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // Turned +45 against its parent's -45, so it lines up with impale_spear_bone5 and sits 45
        // degrees from impale_spear_bone.
        parts.put("impale_spear_bone2", parts.get("impale_spear_bone3").addOrReplaceChild("impale_spear_bone2", CubeListBuilder.create().texOffs(128, 203).mirror(false).addBox(-1.2F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F).texOffs(132, 203).mirror(false).addBox(-0.5F, -32.0F, -1.2F, 1.0F, 32.0F, 1.0F).texOffs(136, 203).mirror(false).addBox(-0.5F, -32.0F, 0.2F, 1.0F, 32.0F, 1.0F).texOffs(140, 203).mirror(false).addBox(0.2F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(45.0), (float) Math.toRadians(0.0))));
        // Same empty pivot as spear_bone4, under impale_spear_bone5 at (2, -32.25, -0.35), so its
        // cards skip the -45 degree turn.
        parts.put("impale_spear_bone4", parts.get("impale_spear_bone5").addOrReplaceChild("impale_spear_bone4", CubeListBuilder.create(), PartPose.offset(2.0F, -32.25F, -0.35F)));
        // The cards shrink from 10x20x5 to 5x15x0 under the -2.5 growth; rot0 and rot1 lean +6.5
        // degrees at z 1.5, rot2 and rot3 lean -6.5 at z -0.85.
        parts.put("impale_spear_bone4_rot0", parts.get("impale_spear_bone4").addOrReplaceChild("impale_spear_bone4_rot0", CubeListBuilder.create().texOffs(158, 153).mirror(false).addBox(-7.0F, -13.0F, -2.5F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 0.0F, 1.5F, (float) Math.toRadians(6.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("impale_spear_bone4_rot1", parts.get("impale_spear_bone4").addOrReplaceChild("impale_spear_bone4_rot1", CubeListBuilder.create().texOffs(158, 128).mirror(false).addBox(-7.0F, -13.0F, -2.35F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 0.0F, 1.5F, (float) Math.toRadians(6.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("impale_spear_bone4_rot2", parts.get("impale_spear_bone4").addOrReplaceChild("impale_spear_bone4_rot2", CubeListBuilder.create().texOffs(128, 128).mirror(false).addBox(-7.0F, -13.0F, -2.45F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 0.0F, -0.85F, (float) Math.toRadians(-6.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("impale_spear_bone4_rot3", parts.get("impale_spear_bone4").addOrReplaceChild("impale_spear_bone4_rot3", CubeListBuilder.create().texOffs(128, 153).mirror(false).addBox(-7.0F, -13.0F, -2.6F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 0.0F, -0.85F, (float) Math.toRadians(-6.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Lower set at y 36, which in impale_spear_bone5 space is 36 - 32.25 = 3.75, at the top of
        // the 5x8 card spanning y 3 to 11.
        parts.put("impale_spear_bone4_rot4", parts.get("impale_spear_bone4").addOrReplaceChild("impale_spear_bone4_rot4", CubeListBuilder.create().texOffs(158, 178).mirror(false).addBox(-7.0F, -17.6F, -2.5F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 36.0F, 0.2F, (float) Math.toRadians(5.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("impale_spear_bone4_rot5", parts.get("impale_spear_bone4").addOrReplaceChild("impale_spear_bone4_rot5", CubeListBuilder.create().texOffs(188, 128).mirror(false).addBox(-7.0F, -17.5F, -2.65F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 36.0F, 0.2F, (float) Math.toRadians(5.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("impale_spear_bone4_rot6", parts.get("impale_spear_bone4").addOrReplaceChild("impale_spear_bone4_rot6", CubeListBuilder.create().texOffs(128, 178).mirror(false).addBox(-7.0F, -17.6F, -2.5F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 36.0F, 0.5F, (float) Math.toRadians(-5.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Last part built; after it create() wraps the mesh. A part added anywhere must be put
        // into the map before any child looks it up, and needs entries in BONES and PARENT at
        // matching indices if it is to be listed there.
        parts.put("impale_spear_bone4_rot7", parts.get("impale_spear_bone4").addOrReplaceChild("impale_spear_bone4_rot7", CubeListBuilder.create().texOffs(188, 153).mirror(false).addBox(-7.0F, -17.5F, -2.35F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 36.0F, 0.5F, (float) Math.toRadians(-5.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
    }
}
