/*
 * Builds the rest-pose geometry of one articulated entity model: legs, hanging plates, a horned
 * head with a crown and a ring of bars, two arms, a long shaft held in the right hand, and four
 * jointed wings, packaged as a layer over a 256 by 256 texture. create() builds the part tree from
 * the top down. Each addOrReplaceChild call hangs a named part, with its boxes and pose, from a
 * part returned by an earlier call, so every offset and rotation is relative to the parent's
 * pivot. BONES and PARENT describe that same tree as two flat parallel arrays. No mutable state is
 * kept, and each create() call builds a fresh mesh.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Static holder only; the private constructor below keeps it from being instantiated.
 */
public final class EmpressOfWitherModelLayer {
   private EmpressOfWitherModelLayer() {
   }

   /**
    * Part names in the order create() adds them, with each parent before its children; every
    * string equals the name passed to addOrReplaceChild, so a name here can be found in the built
    * tree. There are 70 entries. The mesh root from getRoot() is not listed; "empress" at index 0
    * is the topmost entry.
    */
   public static final String[] BONES = {
      "empress", "right_thigh", "right_shin", "right_exo", "right_foot", "left_thigh", "left_shin",
      "left_exo", "left_foot", "body", "tassets", "tasset_0", "tasset_1", "tasset_2", "tasset_3",
      "tasset_side_r", "tasset_side_l", "head", "hair_back", "right_horn_0", "right_horn_1",
      "right_horn_2", "right_horn_3", "left_horn_0", "left_horn_1", "left_horn_2", "left_horn_3",
      "crown", "halo", "halo_0", "halo_1", "halo_2", "halo_3", "halo_4", "halo_5", "halo_6", "halo_7",
      "halo_8", "halo_9", "right_upper_arm", "right_pauldron", "right_pauldron_spike", "right_forearm",
      "gungnir", "gungnir_wing_r0", "gungnir_wing_r1", "gungnir_wing_l0", "gungnir_wing_l1",
      "gungnir_ribbon_0", "gungnir_ribbon_1", "left_upper_arm", "left_pauldron", "left_pauldron_spike",
      "left_forearm", "left_finger_0", "left_finger_1", "left_finger_2", "left_finger_3", "right_wing_0",
      "right_wing_0_arm", "right_wing_0_tip", "left_wing_0", "left_wing_0_arm", "left_wing_0_tip",
      "right_wing_1", "right_wing_1_arm", "right_wing_1_tip", "left_wing_1", "left_wing_1_arm", "left_wing_1_tip"
   };

   /**
    * Parallel to BONES and also 70 long. PARENT[i] is the BONES index of part i's parent, and -1
    * marks the top part, whose parent is the unlisted mesh root. Every parent index is smaller
    * than its child's, so one forward pass reaches each parent before its children. Example:
    * PARENT[22] = 21 makes right_horn_3 a child of right_horn_2, and PARENT[21] = 20 chains that
    * to right_horn_1. Adding, removing or reparenting a part in create() needs the same change at
    * the same index in both arrays.
    */
   public static final int[] PARENT = {
      -1, 0, 1, 2, 2, 0, 5, 6, 6, 0, 9, 10, 10, 10, 10, 10, 10, 9, 17, 17, 19, 20, 21, 17, 23, 24, 25,
      17, 17, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 9, 39, 40, 39, 42, 43, 43, 43, 43, 43, 43, 9, 50,
      51, 50, 53, 53, 53, 53, 9, 58, 59, 9, 61, 62, 9, 64, 65, 9, 67, 68
   };

   /**
    * Offsets and box coordinates are in model pixels, with Y pointing down as in the library's
    * part poses. Angles are written in degrees, converted with Math.toRadians and narrowed to
    * float, because PartPose takes radians. Every texOffs pair must leave room for its box's UV
    * net inside the 256 by 256 sheet declared at the end.
    */
   public static LayerDefinition create() {
      MeshDefinition mesh = new MeshDefinition();
      PartDefinition root = mesh.getRoot();
      // Empty pivot with no cubes, so it only carries a transform for everything below it. Its +24
      // Y offset means a child placed at y -23 lands at y 1 in model space.
      PartDefinition empress = root.addOrReplaceChild("empress", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));
      // Hip joint 2 pixels to the -X side. The 10-long box runs downward from the pivot, so the
      // joint sits at its top end. left_thigh repeats this with the X offset and roll negated.
      PartDefinition right_thigh = empress.addOrReplaceChild("right_thigh", CubeListBuilder.create().texOffs(64, 0).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F), PartPose.offsetAndRotation(-2.0F, -23.0F, 0.0F, (float)Math.toRadians(-5.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-2.0D)));
      // The knee pivot is at y 10, the bottom of the thigh box. The part carries three boxes: a
      // 4x2x4 cap straddling the joint, the 3x9x3 shin, and a 1x5x1 plate at z -2.5 on the -Z
      // side.
      PartDefinition right_shin = right_thigh.addOrReplaceChild("right_shin", CubeListBuilder.create().texOffs(32, 0).mirror(false).addBox(-2.0F, -1.0F, -2.2F, 4.0F, 2.0F, 4.0F).texOffs(48, 0).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 9.0F, 3.0F).texOffs(60, 0).mirror(false).addBox(-0.5F, -1.0F, -2.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 10.0F, 0.0F, (float)Math.toRadians(8.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      // Rod pivoted on the shin axis at z 2, on the +Z side. Its 13-long box and a 2x2x3 block at
      // y 11 to 13 hang downward with a further 6 degree pitch.
      right_shin.addOrReplaceChild("right_exo", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 13.0F, 1.0F).texOffs(4, 0).mirror(false).addBox(-1.0F, 11.0F, -1.0F, 2.0F, 2.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 2.0F, (float)Math.toRadians(6.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      // The foot pivots at y 9, the bottom of the 9-long shin box, and is pitched -38 degrees. It
      // has a 3x4x4 block and a 1x2x1 spur from y 4 to 6.
      right_shin.addOrReplaceChild("right_foot", CubeListBuilder.create().texOffs(14, 0).mirror(false).addBox(-1.5F, 0.0F, -2.0F, 3.0F, 4.0F, 4.0F).texOffs(28, 0).mirror(false).addBox(-0.5F, 4.0F, -1.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 9.0F, 0.0F, (float)Math.toRadians(-38.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      // Mirror of right_thigh. mirror stays false on every left cube, so each left part reads its
      // own texture region instead of a flipped copy of the right one.
      PartDefinition left_thigh = empress.addOrReplaceChild("left_thigh", CubeListBuilder.create().texOffs(140, 0).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F), PartPose.offsetAndRotation(2.0F, -23.0F, 0.0F, (float)Math.toRadians(-5.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(2.0D)));
      // The left leg reuses the right leg's boxes and poses exactly, with texture u shifted by 76
      // in every case: 32 becomes 108, 48 becomes 124, 60 becomes 136, and the thigh's 64 becomes
      // 140.
      PartDefinition left_shin = left_thigh.addOrReplaceChild("left_shin", CubeListBuilder.create().texOffs(108, 0).mirror(false).addBox(-2.0F, -1.0F, -2.2F, 4.0F, 2.0F, 4.0F).texOffs(124, 0).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 9.0F, 3.0F).texOffs(136, 0).mirror(false).addBox(-0.5F, -1.0F, -2.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 10.0F, 0.0F, (float)Math.toRadians(8.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      left_shin.addOrReplaceChild("left_exo", CubeListBuilder.create().texOffs(76, 0).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 13.0F, 1.0F).texOffs(80, 0).mirror(false).addBox(-1.0F, 11.0F, -1.0F, 2.0F, 2.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 2.0F, (float)Math.toRadians(6.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      left_shin.addOrReplaceChild("left_foot", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-1.5F, 0.0F, -2.0F, 3.0F, 4.0F, 4.0F).texOffs(104, 0).mirror(false).addBox(-0.5F, 4.0F, -1.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 9.0F, 0.0F, (float)Math.toRadians(-38.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      // The torso pivot has the same y -23 as both thighs, so legs and torso turn about the same
      // level. Boxes stack upward from it: a 6x3x4 waist at y -2 to 1, a band at -4 to -2, a 7x8x4
      // chest at -12 to -4, and a top block at -13 to -11. A 0.5-thick plate at z -2.3 sits just
      // outside the chest's -2.2 face.
      PartDefinition body = empress.addOrReplaceChild("body", CubeListBuilder.create().texOffs(154, 37).mirror(false).addBox(-3.0F, -2.0F, -2.0F, 6.0F, 3.0F, 4.0F).texOffs(106, 38).mirror(false).addBox(-2.5F, -4.0F, -1.8F, 5.0F, 2.0F, 4.0F).texOffs(124, 39).mirror(false).addBox(-3.5F, -12.0F, -2.2F, 7.0F, 8.0F, 4.0F).texOffs(0, 42).mirror(false).addBox(-2.5F, -13.0F, -2.0F, 5.0F, 2.0F, 4.0F).texOffs(80, 20).mirror(false).addBox(-1.5F, -4.5F, -2.3F, 3.0F, 3.0F, 0.5F), PartPose.offset(0.0F, -23.0F, 0.0F));
      // Empty group 1 pixel above the body pivot, so all six plates can be posed together. Each
      // plate's box starts at its own origin (y 0) and hangs downward.
      PartDefinition tassets = body.addOrReplaceChild("tassets", CubeListBuilder.create(), PartPose.offset(0.0F, -1.0F, 0.0F));
      // This plate and tasset_1 sit at x +2 and -2 on the -Z side, each pitched 6 degrees.
      tassets.addOrReplaceChild("tasset_0", CubeListBuilder.create().texOffs(152, 0).mirror(false).addBox(-1.5F, 0.0F, -0.5F, 3.0F, 13.0F, 1.0F), PartPose.offsetAndRotation(2.0F, 0.0F, -2.5F, (float)Math.toRadians(6.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      tassets.addOrReplaceChild("tasset_1", CubeListBuilder.create().texOffs(160, 0).mirror(false).addBox(-1.5F, 0.0F, -0.5F, 3.0F, 13.0F, 1.0F), PartPose.offsetAndRotation(-2.0F, 0.0F, -2.5F, (float)Math.toRadians(6.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      // A narrower centre plate, 1 pixel lower and at z -2.7. It sits slightly outside the pair at
      // -2.5 so they don't share a plane.
      tassets.addOrReplaceChild("tasset_2", CubeListBuilder.create().texOffs(168, 0).mirror(false).addBox(-1.0F, 0.0F, -0.5F, 2.0F, 10.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 1.0F, -2.7F, (float)Math.toRadians(6.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      // A single 7-wide plate on the +Z side. Its pitch of -6 tilts it the opposite way from the
      // three -Z plates.
      tassets.addOrReplaceChild("tasset_3", CubeListBuilder.create().texOffs(174, 0).mirror(false).addBox(-3.5F, 0.0F, -0.5F, 7.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 2.5F, (float)Math.toRadians(-6.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      // The side plates are mirrored. Box x starts of -0.7 and -0.3 about pivots at -3.5 and 3.5
      // place them at x -4.2 to -3.2 and 3.2 to 4.2, which are symmetric. Their rolls are -6 and
      // +6.
      tassets.addOrReplaceChild("tasset_side_r", CubeListBuilder.create().texOffs(190, 0).mirror(false).addBox(-0.7F, 0.0F, -2.0F, 1.0F, 12.0F, 4.0F), PartPose.offsetAndRotation(-3.5F, 0.0F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-6.0D)));
      tassets.addOrReplaceChild("tasset_side_l", CubeListBuilder.create().texOffs(200, 0).mirror(false).addBox(-0.3F, 0.0F, -2.0F, 1.0F, 12.0F, 4.0F), PartPose.offsetAndRotation(3.5F, 0.0F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(6.0D)));
      // The head pivots at y -12, the chest's top edge. Boxes: a 2x2x2 neck at -1.5 to 0.5 and an
      // 8x8x8 skull at -8.5 to -0.5. A second 8x8x8 box at the same spot is inflated by 0.5 per
      // side through CubeDeformation, so it renders 9 wide around the skull and reads its own
      // texture at (32, 14).
      PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(80, 11).mirror(false).addBox(-1.0F, -1.5F, -1.0F, 2.0F, 2.0F, 2.0F).texOffs(0, 14).mirror(false).addBox(-4.0F, -8.5F, -4.0F, 8.0F, 8.0F, 8.0F).texOffs(32, 14).mirror(false).addBox(-4.0F, -8.5F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.offsetAndRotation(0.0F, -12.0F, 0.0F, (float)Math.toRadians(4.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      // Anchored at z 4, the skull's +Z face, and 7 pixels up. The 9x18x2 panel hangs 18 pixels
      // downward from there, well past the bottom of the head.
      head.addOrReplaceChild("hair_back", CubeListBuilder.create().texOffs(210, 0).mirror(false).addBox(-4.5F, 0.0F, -0.4F, 9.0F, 18.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -7.0F, 4.0F, (float)Math.toRadians(5.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      // First of four chained segments. Each segment box extends 4 pixels up from its pivot (y -4
      // to 0), and the next segment is offset -4, so each one starts at the previous tip.
      // Rotations compound down the chain. The base sits at x -4.2, just outside the skull's -4
      // side.
      PartDefinition right_horn_0 = head.addOrReplaceChild("right_horn_0", CubeListBuilder.create().texOffs(248, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(-4.2F, -5.0F, 0.0F, (float)Math.toRadians(55.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-70.0D)));
      // Each link adds its own roll (40, then 25, then 15) on top of the parent's, bending the
      // chain further at every joint. The final link is 1x3x1, thinner and shorter.
      PartDefinition right_horn_1 = right_horn_0.addOrReplaceChild("right_horn_1", CubeListBuilder.create().texOffs(240, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float)Math.toRadians(20.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(40.0D)));
      PartDefinition right_horn_2 = right_horn_1.addOrReplaceChild("right_horn_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float)Math.toRadians(25.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(25.0D)));
      right_horn_2.addOrReplaceChild("right_horn_3", CubeListBuilder.create().texOffs(232, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float)Math.toRadians(30.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(15.0D)));
      // Same chain on the +X side, with the base at x +4.2 and every roll sign negated (70, -40,
      // -25, -15). The pitches keep their sign.
      PartDefinition left_horn_0 = head.addOrReplaceChild("left_horn_0", CubeListBuilder.create().texOffs(80, 5).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(4.2F, -5.0F, 0.0F, (float)Math.toRadians(55.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(70.0D)));
      PartDefinition left_horn_1 = left_horn_0.addOrReplaceChild("left_horn_1", CubeListBuilder.create().texOffs(4, 5).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float)Math.toRadians(20.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-40.0D)));
      PartDefinition left_horn_2 = left_horn_1.addOrReplaceChild("left_horn_2", CubeListBuilder.create().texOffs(104, 3).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float)Math.toRadians(25.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-25.0D)));
      left_horn_2.addOrReplaceChild("left_horn_3", CubeListBuilder.create().texOffs(28, 3).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float)Math.toRadians(30.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-15.0D)));
      // Thirteen boxes on one part. Four 2-high walls form a ring spanning -4.5 to 4.5 on X and Z,
      // matching the inflated skull's 9-wide footprint. Upright points rise from the walls; the
      // tallest, 4 high, is centred on the -Z wall. Three 2x2 studs at z -5 sit on that same wall.
      // The part offset of -9 plus box y -2 to 0 puts the ring at -11 to -9 in head space, resting
      // on the overlay's top at -8.5 - 0.5 = -9.
      head.addOrReplaceChild("crown", CubeListBuilder.create().texOffs(232, 6).mirror(false).addBox(-4.0F, -2.0F, -4.5F, 8.0F, 2.0F, 1.0F).texOffs(28, 7).mirror(false).addBox(-4.0F, -2.0F, 3.5F, 8.0F, 2.0F, 1.0F).texOffs(88, 8).mirror(false).addBox(3.5F, -2.0F, -4.5F, 1.0F, 2.0F, 9.0F).texOffs(232, 9).mirror(false).addBox(-4.5F, -2.0F, -4.5F, 1.0F, 2.0F, 9.0F).texOffs(60, 6).mirror(false).addBox(2.5F, -4.0F, -4.5F, 1.0F, 2.0F, 1.0F).texOffs(108, 6).mirror(false).addBox(-0.5F, -6.0F, -4.5F, 1.0F, 4.0F, 1.0F).texOffs(112, 6).mirror(false).addBox(-3.5F, -4.0F, -4.5F, 1.0F, 2.0F, 1.0F).texOffs(116, 6).mirror(false).addBox(4.0F, -4.0F, -0.5F, 1.0F, 2.0F, 1.0F).texOffs(120, 6).mirror(false).addBox(-5.0F, -4.0F, -0.5F, 1.0F, 2.0F, 1.0F).texOffs(136, 6).mirror(false).addBox(-0.5F, -4.0F, 3.5F, 1.0F, 2.0F, 1.0F).texOffs(250, 6).mirror(false).addBox(1.5F, -2.0F, -5.0F, 2.0F, 2.0F, 1.0F).texOffs(12, 8).mirror(false).addBox(-1.0F, -2.0F, -5.0F, 2.0F, 2.0F, 1.0F).texOffs(18, 8).mirror(false).addBox(-3.5F, -2.0F, -5.0F, 2.0F, 2.0F, 1.0F), PartPose.offset(0.0F, -9.0F, 0.0F));
      // Empty pivot 6 up and 7 toward +Z from the head pivot, beyond the skull's +Z face (4, or
      // 4.5 with the overlay). Its ten children lie in its XY plane.
      PartDefinition halo = head.addOrReplaceChild("halo", CubeListBuilder.create(), PartPose.offset(0.0F, -6.0F, 7.0F));
      // Ten 5x1x1 bars spaced every 36 degrees on a circle of radius 7.5. The offsets follow from
      // that: 7.5 cos 36 = 6.0676, 7.5 sin 36 = 4.4084, 7.5 cos 72 = 2.3176, 7.5 sin 72 = 7.1329.
      // Each bar's roll rises by the same 36 degrees, keeping it tangent to the circle. Here at
      // (-7.5, 0) a roll of 90 turns the bar vertical. Neighbouring centres are 2 x 7.5 x sin 18 =
      // 4.64 apart, so the 5-long bars overlap slightly.
      halo.addOrReplaceChild("halo_0", CubeListBuilder.create().texOffs(112, 9).mirror(false).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-7.5F, 0.0F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(90.0D)));
      halo.addOrReplaceChild("halo_1", CubeListBuilder.create().texOffs(24, 10).mirror(false).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-6.0676F, -4.4084F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(126.0D)));
      halo.addOrReplaceChild("halo_2", CubeListBuilder.create().texOffs(36, 10).mirror(false).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-2.3176F, -7.1329F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(162.0D)));
      halo.addOrReplaceChild("halo_3", CubeListBuilder.create().texOffs(4, 11).mirror(false).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(2.3176F, -7.1329F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(198.0D)));
      halo.addOrReplaceChild("halo_4", CubeListBuilder.create().texOffs(108, 11).mirror(false).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(6.0676F, -4.4084F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(234.0D)));
      // Opposite halo_0 at (7.5, 0). Its roll of 270 is 180 more than halo_0's, which again gives
      // a vertical bar.
      halo.addOrReplaceChild("halo_5", CubeListBuilder.create().texOffs(16, 12).mirror(false).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(7.5F, 0.0F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(270.0D)));
      halo.addOrReplaceChild("halo_6", CubeListBuilder.create().texOffs(28, 12).mirror(false).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(6.0676F, 4.4084F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(306.0D)));
      halo.addOrReplaceChild("halo_7", CubeListBuilder.create().texOffs(40, 12).mirror(false).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(2.3176F, 7.1329F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(342.0D)));
      // Rolls of 378 and 414 (next bar) are 18 and 54 past a full turn. Math.toRadians takes them
      // as they are, and the resulting rotation is the same as for the reduced angle.
      halo.addOrReplaceChild("halo_8", CubeListBuilder.create().texOffs(52, 12).mirror(false).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-2.3176F, 7.1329F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(378.0D)));
      halo.addOrReplaceChild("halo_9", CubeListBuilder.create().texOffs(120, 12).mirror(false).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-6.0676F, 4.4084F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(414.0D)));
      // Shoulder at x -4.5, one pixel outside the chest's -3.5 edge, and y -10.5 near the chest
      // top. The 2x10x2 box spans y -0.5 to 9.5.
      PartDefinition right_upper_arm = body.addOrReplaceChild("right_upper_arm", CubeListBuilder.create().texOffs(64, 19).mirror(false).addBox(-1.0F, -0.5F, -1.0F, 2.0F, 10.0F, 2.0F), PartPose.offsetAndRotation(-4.5F, -10.5F, 0.0F, (float)Math.toRadians(-10.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(20.0D)));
      // Sits 1.5 above the shoulder pivot with a -14 roll. It has a 5x3x6 shell and a 4x2x5 band
      // at y 2 to 4 under it.
      PartDefinition right_pauldron = right_upper_arm.addOrReplaceChild("right_pauldron", CubeListBuilder.create().texOffs(108, 14).mirror(false).addBox(-3.0F, -1.0F, -3.0F, 5.0F, 3.0F, 6.0F).texOffs(132, 13).mirror(false).addBox(-2.5F, 2.0F, -2.5F, 4.0F, 2.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -1.5F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-14.0D)));
      // Spike on the pauldron's top edge, pitched 45 and rolled -55. The left spike mirrors it
      // with roll +55.
      right_pauldron.addOrReplaceChild("right_pauldron_spike", CubeListBuilder.create().texOffs(136, 9).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-1.5F, -1.0F, 0.0F, (float)Math.toRadians(45.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-55.0D)));
      // Elbow at y 9.5, the end of the upper arm box. Boxes: a 3x2x3 joint cap, a 2x9x2 core, a
      // 3x5x3 sleeve at y 3 to 8, and a 2x3x2 end piece at 9 to 12.
      PartDefinition right_forearm = right_upper_arm.addOrReplaceChild("right_forearm", CubeListBuilder.create().texOffs(186, 16).mirror(false).addBox(-1.5F, -1.0F, -1.5F, 3.0F, 2.0F, 3.0F).texOffs(198, 16).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 9.0F, 2.0F).texOffs(88, 19).mirror(false).addBox(-1.5F, 3.0F, -1.5F, 3.0F, 5.0F, 3.0F).texOffs(154, 18).mirror(false).addBox(-1.0F, 9.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 9.5F, 0.0F, (float)Math.toRadians(-24.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-4.0D)));
      // The pivot at y 10.5 lies inside the forearm's 9 to 12 end piece, so the shaft passes
      // through it. From the pivot the boxes run: a 42-long shaft at -22.5 to 19.5, a cap at 19.5
      // to 21.5, a collar at -24.5 to -21.5, a 3x2x3 block at -26.5 to -24.5, a flat 3x8x1 blade
      // at -34.5 to -26.5, and a point at -37.5 to -34.5. That is 59 pixels end to end. The rest
      // pose rotates on all three axes.
      PartDefinition gungnir = right_forearm.addOrReplaceChild("gungnir", CubeListBuilder.create().texOffs(150, 14).mirror(false).addBox(-0.5F, -22.5F, -0.5F, 1.0F, 42.0F, 1.0F).texOffs(154, 14).mirror(false).addBox(-1.0F, 19.5F, -1.0F, 2.0F, 2.0F, 2.0F).texOffs(80, 15).mirror(false).addBox(-1.0F, -24.5F, -1.0F, 2.0F, 3.0F, 2.0F).texOffs(162, 15).mirror(false).addBox(-1.5F, -26.5F, -1.5F, 3.0F, 2.0F, 3.0F).texOffs(174, 15).mirror(false).addBox(-1.5F, -34.5F, -0.5F, 3.0F, 8.0F, 1.0F).texOffs(182, 15).mirror(false).addBox(-0.5F, -37.5F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 10.5F, 0.0F, (float)Math.toRadians(33.5945D), (float)Math.toRadians(5.5724D), (float)Math.toRadians(-22.3167D)));
      // Four fins sit at the 3-wide block's edges (x -1.5 and 1.5) and within its y range of -26.5
      // to -24.5. The longer pair is rolled 40 degrees and the shorter pair 75, with the sign
      // flipped per side.
      gungnir.addOrReplaceChild("gungnir_wing_r0", CubeListBuilder.create().texOffs(252, 9).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(-1.5F, -25.5F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-40.0D)));
      gungnir.addOrReplaceChild("gungnir_wing_r1", CubeListBuilder.create().texOffs(168, 11).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-1.5F, -26.5F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-75.0D)));
      gungnir.addOrReplaceChild("gungnir_wing_l0", CubeListBuilder.create().texOffs(64, 13).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(1.5F, -25.5F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(40.0D)));
      gungnir.addOrReplaceChild("gungnir_wing_l1", CubeListBuilder.create().texOffs(68, 13).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(1.5F, -26.5F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(75.0D)));
      // Two 6-long pieces hang from y -20.5 and -22, just below the collar. Unlike the fins they
      // are not mirrored: both roll the same way, by 12 and 22.
      gungnir.addOrReplaceChild("gungnir_ribbon_0", CubeListBuilder.create().texOffs(72, 13).mirror(false).addBox(-1.5F, 0.0F, -0.2F, 1.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -20.5F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(12.0D)));
      gungnir.addOrReplaceChild("gungnir_ribbon_1", CubeListBuilder.create().texOffs(76, 14).mirror(false).addBox(-1.5F, 0.0F, -0.2F, 1.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -22.0F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(22.0D)));
      // Thicker than the right arm at 4x11x4, with x running from -1.5 to 2.5 so it widens toward
      // +X. The box ends at 10.5 while the forearm still pivots at 9.5, so the two overlap by 1
      // pixel.
      PartDefinition left_upper_arm = body.addOrReplaceChild("left_upper_arm", CubeListBuilder.create().texOffs(108, 23).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 4.0F, 11.0F, 4.0F), PartPose.offsetAndRotation(4.5F, -10.5F, 0.0F, (float)Math.toRadians(-6.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-10.0D)));
      // Right pauldron mirrored. Both boxes are one pixel wider on +X (starts of -2 and -1.5
      // instead of -3 and -2.5) to cover the thicker arm.
      PartDefinition left_pauldron = left_upper_arm.addOrReplaceChild("left_pauldron", CubeListBuilder.create().texOffs(206, 20).mirror(false).addBox(-2.0F, -1.0F, -3.0F, 6.0F, 3.0F, 6.0F).texOffs(130, 20).mirror(false).addBox(-1.5F, 2.0F, -2.5F, 5.0F, 2.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -1.5F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(14.0D)));
      left_pauldron.addOrReplaceChild("left_pauldron_spike", CubeListBuilder.create().texOffs(252, 15).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(1.5F, -1.0F, 0.0F, (float)Math.toRadians(45.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(55.0D)));
      // A heavier forearm: a 5x9x5 piece at y 1 to 10, a 6x6x6 block at 10 to 16 spanning x -2.5
      // to 3.5, and a 1x4x1 piece at 14 to 18. Its roll of +4 mirrors the right forearm's -4.
      PartDefinition left_forearm = left_upper_arm.addOrReplaceChild("left_forearm", CubeListBuilder.create().texOffs(162, 20).mirror(false).addBox(-1.5F, -1.0F, -1.5F, 3.0F, 2.0F, 3.0F).texOffs(230, 20).mirror(false).addBox(-2.0F, 1.0F, -2.5F, 5.0F, 9.0F, 5.0F).texOffs(154, 25).mirror(false).addBox(-2.5F, 10.0F, -3.0F, 6.0F, 6.0F, 6.0F).texOffs(72, 20).mirror(false).addBox(-2.5F, 14.0F, -3.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 9.5F, 0.0F, (float)Math.toRadians(-16.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(4.0D)));
      // Four digits hang from y 16, the block's bottom, at x 3, half a pixel inside its +X face.
      // Their z positions of -2.2, -0.75, 0.75 and 2.2 are symmetric about the centre. The outer
      // two are 5 long and the inner two 6, and all four are pitched -12.
      left_forearm.addOrReplaceChild("left_finger_0", CubeListBuilder.create().texOffs(100, 19).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(3.0F, 16.0F, -2.2F, (float)Math.toRadians(-12.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      left_forearm.addOrReplaceChild("left_finger_1", CubeListBuilder.create().texOffs(104, 19).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(3.0F, 16.0F, -0.75F, (float)Math.toRadians(-12.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      left_forearm.addOrReplaceChild("left_finger_2", CubeListBuilder.create().texOffs(182, 19).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(3.0F, 16.0F, 0.75F, (float)Math.toRadians(-12.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      left_forearm.addOrReplaceChild("left_finger_3", CubeListBuilder.create().texOffs(252, 19).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(3.0F, 16.0F, 2.2F, (float)Math.toRadians(-12.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
      // Empty root at z 2.4, just past the chest's +Z face at -2.2 + 4 = 1.8. Yaw lives here and
      // roll on the child, so the wing is first fanned out, then raised within that turned plane.
      // The left root mirrors it with yaw -32.
      PartDefinition right_wing_0 = body.addOrReplaceChild("right_wing_0", CubeListBuilder.create(), PartPose.offsetAndRotation(-1.5F, -10.0F, 2.4F, (float)Math.toRadians(0.0D), (float)Math.toRadians(32.0D), (float)Math.toRadians(0.0D)));
      // A 16-long bar running toward -X from the pivot, with a 16x14x1 membrane hanging under it
      // and a roll of 30.
      PartDefinition right_wing_0_arm = right_wing_0.addOrReplaceChild("right_wing_0_arm", CubeListBuilder.create().texOffs(72, 29).mirror(false).addBox(-16.0F, -0.5F, -0.5F, 16.0F, 1.0F, 1.0F).texOffs(178, 29).mirror(false).addBox(-16.0F, 0.5F, -1.0F, 16.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.2F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(30.0D)));
      // Joint at x -16, the end of the arm bar. It carries a 10-long bar, a 10x11 membrane and a
      // 1x2x1 nub at the joint. Its roll of -50 bends back against the arm's 30. All four wings'
      // nubs use UV (60, 9), so they share one patch of texture.
      right_wing_0_arm.addOrReplaceChild("right_wing_0_tip", CubeListBuilder.create().texOffs(72, 27).mirror(false).addBox(-10.0F, -0.5F, 1.0F, 10.0F, 1.0F, 1.0F).texOffs(124, 27).mirror(false).addBox(-10.0F, 0.5F, 0.5F, 10.0F, 11.0F, 1.0F).texOffs(60, 9).mirror(false).addBox(-0.5F, -2.5F, 1.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(-16.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-50.0D)));
      PartDefinition left_wing_0 = body.addOrReplaceChild("left_wing_0", CubeListBuilder.create(), PartPose.offsetAndRotation(1.5F, -10.0F, 2.4F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-32.0D), (float)Math.toRadians(0.0D)));
      // Mirror of right_wing_0_arm. Boxes start at x 0 and run toward +X, and the roll is -30.
      PartDefinition left_wing_0_arm = left_wing_0.addOrReplaceChild("left_wing_0_arm", CubeListBuilder.create().texOffs(22, 30).mirror(false).addBox(0.0F, -0.5F, -0.5F, 16.0F, 1.0F, 1.0F).texOffs(56, 31).mirror(false).addBox(0.0F, 0.5F, -1.0F, 16.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.2F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-30.0D)));
      // Joint at x +16 with roll +50. The boxes start at -0.4, and the nub at -0.9 to 0.1
      // straddles the joint.
      left_wing_0_arm.addOrReplaceChild("left_wing_0_tip", CubeListBuilder.create().texOffs(178, 27).mirror(false).addBox(-0.4F, -0.5F, 1.0F, 10.0F, 1.0F, 1.0F).texOffs(0, 30).mirror(false).addBox(-0.4F, 0.5F, 0.5F, 10.0F, 11.0F, 1.0F).texOffs(60, 9).mirror(false).addBox(-0.9F, -2.5F, 1.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(16.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(50.0D)));
      // Lower pair: the root is 3.5 pixels lower than wing_0 and yawed only 22 degrees. Its arm
      // boxes sit at z 2 to 3.5 and the tip boxes at 3.5 to 5, further toward +Z than the upper
      // wing's, so the membranes sit in a layer behind it.
      PartDefinition right_wing_1 = body.addOrReplaceChild("right_wing_1", CubeListBuilder.create(), PartPose.offsetAndRotation(-1.5F, -6.5F, 2.4F, (float)Math.toRadians(0.0D), (float)Math.toRadians(22.0D), (float)Math.toRadians(0.0D)));
      // A 12-long bar over a 12x18 membrane. Its roll of -10 turns it the opposite way from the
      // upper arm's +30.
      PartDefinition right_wing_1_arm = right_wing_1.addOrReplaceChild("right_wing_1_arm", CubeListBuilder.create().texOffs(22, 32).mirror(false).addBox(-12.0F, -0.5F, 2.5F, 12.0F, 1.0F, 1.0F).texOffs(22, 34).mirror(false).addBox(-12.0F, 0.5F, 2.0F, 12.0F, 18.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.2F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-10.0D)));
      // Joint at x -12, the end of the 12-long bar. It holds a 7-long bar, a 7x14 membrane and the
      // shared nub, with a roll of -30.
      right_wing_1_arm.addOrReplaceChild("right_wing_1_tip", CubeListBuilder.create().texOffs(72, 25).mirror(false).addBox(-7.0F, -0.5F, 4.0F, 7.0F, 1.0F, 1.0F).texOffs(212, 29).mirror(false).addBox(-7.0F, 0.5F, 3.5F, 7.0F, 14.0F, 1.0F).texOffs(60, 9).mirror(false).addBox(-0.5F, -2.5F, 4.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(-12.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-30.0D)));
      PartDefinition left_wing_1 = body.addOrReplaceChild("left_wing_1", CubeListBuilder.create(), PartPose.offsetAndRotation(1.5F, -6.5F, 2.4F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-22.0D), (float)Math.toRadians(0.0D)));
      // Mirror of right_wing_1_arm, running toward +X from 0 with a roll of +10.
      PartDefinition left_wing_1_arm = left_wing_1.addOrReplaceChild("left_wing_1_arm", CubeListBuilder.create().texOffs(228, 34).mirror(false).addBox(0.0F, -0.5F, 2.5F, 12.0F, 1.0F, 1.0F).texOffs(228, 36).mirror(false).addBox(0.0F, 0.5F, 2.0F, 12.0F, 18.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.2F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(10.0D)));
      // Joint at x +12 with roll +30. The boxes start at x 0.2, and the nub at -0.3 to 0.7
      // straddles the joint.
      left_wing_1_arm.addOrReplaceChild("left_wing_1_tip", CubeListBuilder.create().texOffs(90, 31).mirror(false).addBox(0.2F, -0.5F, 4.0F, 7.0F, 1.0F, 1.0F).texOffs(90, 33).mirror(false).addBox(0.2F, 0.5F, 3.5F, 7.0F, 14.0F, 1.0F).texOffs(60, 9).mirror(false).addBox(-0.3F, -2.5F, 4.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(12.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(30.0D)));
      // Each box's UV net is 2(w+d) wide and d+h tall from its texOffs corner, so the sheet width
      // is the tightest limit. For example, (252, 9) with a 1x5x1 fin needs 252 + 4 = 256, and
      // (248, 0) with a 2x4x2 horn needs 248 + 8 = 256, both exactly at the edge. Enlarging such a
      // box or moving its offset right needs a larger texture here.
      return LayerDefinition.create(mesh, 256, 256);
   }
}
