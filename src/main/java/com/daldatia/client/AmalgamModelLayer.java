/*
 * Builds the Amalgam's tree of model parts and publishes the parts that animation drives as two
 * parallel arrays. create() attaches each part to its parent through a name-keyed map, so a parent
 * must be added before its children. BONES and PARENT restate those same links by index, and
 * AmalgamModel passes both to its PoseAnimator. Parts named with _rot0 or _rot1 carry fixed,
 * pre-rotated boxes and are absent from BONES, so they only move with their parent. All boxes
 * share one 128 by 128 texture.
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
 * The Amalgam's model structure: bones and boxes.
 */
public final class AmalgamModelLayer {

	/**
	 * Only static members; the class is never instantiated.
	 */
	private AmalgamModelLayer() {}

	/** Animated bone names; {@link #PARENT} holds each bone's parent index here. */
	public static final String[] BONES = {
		"root",
		"butt",
		"tighr",
		"rl",
		"right_leg",
		"right_leg2",
		"tighl",
		"ll",
		"left_leg",
		"left_leg2",
		"waist",
		"right_arm_2",
		"ragalbi",
		"right_arm",
		"left_arm_2",
		"lagalbi",
		"left_arm",
		"head",
		"realbonehead",
		"skelehead",
		"skelejaw",
		"body",
		"tail",
		"tail2",
		"pivot",
		"tail3",
		"tail4",
		"tail5",
		"right_leg2_2",
		"leg0",
		"right_leg_2",
		"leg2",
		"left_leg_2",
		"leg3",
		"left_leg2_2",
		"leg1",
		"bodyhead",
	};

	/**
	 * Entry i is the BONES index of bone i's parent, with -1 for the top-level root. The two
	 * arrays must keep equal length and order, so adding a bone means inserting into both at the
	 * same position. Every entry is smaller than its own index, so each parent comes before its
	 * children. The links must match the nesting in create(): for example, skelehead (19) and
	 * skelejaw (20) both point to 18, realbonehead, because both are attached to it there.
	 */
	public static final int[] PARENT = {
		-1, // root -> (top-level)
		0, // butt
		1, // tighr
		2, // rl
		3, // right_leg
		4, // right_leg2
		1, // tighl
		6, // ll
		7, // left_leg
		8, // left_leg2
		1, // waist
		10, // right_arm_2
		11, // ragalbi
		12, // right_arm
		10, // left_arm_2
		14, // lagalbi
		15, // left_arm
		10, // head
		17, // realbonehead
		18, // skelehead
		18, // skelejaw
		10, // body
		21, // tail
		22, // tail2
		23, // pivot
		24, // tail3
		25, // tail4
		26, // tail5
		21, // right_leg2_2
		28, // leg0
		21, // right_leg_2
		30, // leg2
		21, // left_leg_2
		32, // leg3
		21, // left_leg2_2
		34, // leg1
		21, // bodyhead
	};

	public static LayerDefinition create() {
		MeshDefinition mesh = new MeshDefinition();
		// The mesh's own top part; the bone named root hangs beneath it.
		PartDefinition root = mesh.getRoot();

		// Parts by name, so children can be attached to their parents.
		Map<String, PartDefinition> P = new HashMap<>();

		// --- the root bone node ---
		P.put(
			"root_bone",
			root.addOrReplaceChild("root",
				CubeListBuilder.create(),
				PartPose.offset(0.0f, 24f, 0.0f)));

		// Each part finds its parent with P.get, so a parent's put must come before its
		// children's. A missing key yields null, and the chained addOrReplaceChild then throws a
		// NullPointerException. The root bone is stored under root_bone, not root, so its children
		// must use that key.
		P.put(
			"butt",
			P.get("root_bone").addOrReplaceChild(
				"butt",
				CubeListBuilder.create()
					.texOffs(32, 48)
					.mirror(false)
					.addBox(-4f, -2f, -2f, 8f, 2f, 4f),
				PartPose.offset(0f, -18f, 0f)));

		// texOffs and mirror apply to the boxes added after them, so each box of a multi-box part
		// sets its own texture corner first.
		P.put(
			"tighr",
			P.get("butt").addOrReplaceChild(
				"tighr",
				CubeListBuilder.create()
					.texOffs(72, 40)
					.mirror(false)
					.addBox(-3.9f, -12f, -2f, 4f, 1f, 4f)
					.texOffs(80, 0)
					.mirror(false)
					.addBox(-2.9f, -11f, -1f, 2f, 2f, 2f),
				PartPose.offset(0f, 12f, 0f)));

		P.put(
			"rl",
			P.get("tighr").addOrReplaceChild(
				"rl",
				CubeListBuilder.create()
					.texOffs(72, 45)
					.mirror(false)
					.addBox(-2f, 2f, -1f, 4f, 1f, 4f)
					.texOffs(70, 78)
					.mirror(false)
					.addBox(-1f, 0f, 0f, 2f, 2f, 2f),
				PartPose.offset(-1.9f, -9f, -1f)));

		P.put(
			"right_leg",
			P.get("rl").addOrReplaceChild(
				"right_leg",
				CubeListBuilder.create()
					.texOffs(32, 54)
					.mirror(false)
					.addBox(-2f, 0f, -2f, 4f, 6f, 4f),
				PartPose.offset(0f, 3f, 1f)));

		// Offsets are relative to the parent's pivot, with y growing downward. None of this chain
		// rotates, so the offsets simply add: root 24, butt 24-18=6, tighr 18, rl 9, right_leg 12,
		// right_leg2 18. This box spans y 0 to 6, so its bottom lands at 24, the root's height.
		P.put(
			"right_leg2",
			P.get("right_leg").addOrReplaceChild(
				"right_leg2",
				CubeListBuilder.create()
					.texOffs(56, 12)
					.mirror(false)
					.addBox(-2f, 0f, -4f, 4f, 6f, 4f),
				PartPose.offset(0f, 6f, 2f)));

		P.put(
			"tighl",
			P.get("butt").addOrReplaceChild(
				"tighl",
				CubeListBuilder.create()
					.texOffs(64, 57)
					.mirror(false)
					.addBox(-0.1f, -12f, -2f, 4f, 1f, 4f)
					.texOffs(78, 78)
					.mirror(false)
					.addBox(0.9f, -11f, -1f, 2f, 2f, 2f),
				PartPose.offset(0f, 12f, 0f)));

		// mirror() is mirror(true), which flips these boxes' texture left to right; the right leg
		// chain uses mirror(false).
		P.put(
			"ll",
			P.get("tighl").addOrReplaceChild(
				"ll",
				CubeListBuilder.create()
					.texOffs(60, 72)
					.mirror()
					.addBox(-2.1f, 2f, -1f, 4f, 1f, 4f)
					.texOffs(26, 78)
					.mirror()
					.addBox(-1.1f, 0f, 0f, 2f, 2f, 2f),
				PartPose.offset(2f, -9f, -1f)));

		P.put(
			"left_leg",
			P.get("ll").addOrReplaceChild(
				"left_leg",
				CubeListBuilder.create()
					.texOffs(48, 54)
					.mirror()
					.addBox(-2f, 0f, -2f, 4f, 6f, 4f),
				PartPose.offset(-0.1f, 3f, 1f)));

		P.put(
			"left_leg2",
			P.get("left_leg").addOrReplaceChild(
				"left_leg2",
				CubeListBuilder.create()
					.texOffs(56, 22)
					.mirror()
					.addBox(-2f, 0f, -4f, 4f, 6f, 4f),
				PartPose.offset(0f, 6f, 2f)));

		// No boxes: a pure joint, so posing it moves the arms, head and body attached below it
		// together.
		P.put(
			"waist",
			P.get("butt").addOrReplaceChild(
				"waist",
				CubeListBuilder.create(),
				PartPose.offset(0f, -2f, 2f)));

		// Angles are written in degrees and converted, since PartPose takes radians; toRadians
		// returns a double, hence the float cast. A 90° roll turns this 12-tall bar sideways.
		P.put(
			"right_arm_2",
			P.get("waist").addOrReplaceChild(
				"right_arm_2",
				CubeListBuilder.create()
					.texOffs(72, 26)
					.mirror(false)
					.addBox(-1f, -2f, -1f, 2f, 12f, 2f),
				PartPose.offsetAndRotation(-5f, -9f, -2f,
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(90f))));

		P.put(
			"ragalbi",
			P.get("right_arm_2").addOrReplaceChild(
				"ragalbi",
				CubeListBuilder.create()
					.texOffs(72, 10)
					.mirror(false)
					.addBox(-2f, -2f, -2f, 4f, 4f, 4f)
					.texOffs(16, 78)
					.mirror(false)
					.addBox(2f, -1f, -1f, 3f, 2f, 2f),
				PartPose.offset(0f, 2f, 0f)));

		// Absent from BONES, so animation never poses it directly. Its -90° roll cancels
		// right_arm_2's +90° (ragalbi adds no rotation), which leaves the box unrolled.
		// CubeDeformation(0.25f) grows it by 0.25 on each side while keeping its texture layout.
		P.put(
			"ragalbi_rot0",
			P.get("ragalbi").addOrReplaceChild(
				"ragalbi_rot0",
				CubeListBuilder.create()
					.texOffs(16, 70)
					.mirror(false)
					.addBox(-8f, -25f, -2f, 4f, 4f, 4f, new CubeDeformation(0.25f)),
				PartPose.offsetAndRotation(30.25f, -6f, 0f,
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(-90f))));

		// Has the same -90° roll as ragalbi_rot0, so this arm box also ends up with no net roll in
		// waist's frame.
		P.put(
			"right_arm",
			P.get("ragalbi").addOrReplaceChild(
				"right_arm",
				CubeListBuilder.create()
					.texOffs(0, 48)
					.mirror(false)
					.addBox(-3f, -2f, -2f, 4f, 12f, 4f),
				PartPose.offsetAndRotation(8f, -1f, 0f,
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(-90f))));
		// Mirrors right_arm_2: the x offset and roll have opposite signs. lagalbi_rot0 and
		// left_arm below do the same against their right-side counterparts.
		P.put(
			"left_arm_2",
			P.get("waist").addOrReplaceChild(
				"left_arm_2",
				CubeListBuilder.create()
					.texOffs(52, 72)
					.mirror()
					.addBox(-1f, -2f, -1f, 2f, 12f, 2f),
				PartPose.offsetAndRotation(5f, -9f, -2f,
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(-90f))));

		P.put(
			"lagalbi",
			P.get("left_arm_2").addOrReplaceChild(
				"lagalbi",
				CubeListBuilder.create()
					.texOffs(72, 18)
					.mirror()
					.addBox(-2f, -2f, -2f, 4f, 4f, 4f)
					.texOffs(60, 77)
					.mirror()
					.addBox(-5f, -1f, -1f, 3f, 2f, 2f),
				PartPose.offset(0f, 2f, 0f)));

		P.put(
			"lagalbi_rot0",
			P.get("lagalbi").addOrReplaceChild(
				"lagalbi_rot0",
				CubeListBuilder.create()
					.texOffs(56, 64)
					.mirror()
					.addBox(4f, -25f, -2f, 4f, 4f, 4f, new CubeDeformation(0.25f)),
				PartPose.offsetAndRotation(-30.25f, -6f, 0f,
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(90f))));

		P.put(
			"left_arm",
			P.get("lagalbi").addOrReplaceChild(
				"left_arm",
				CubeListBuilder.create()
					.texOffs(16, 48)
					.mirror()
					.addBox(-1f, -2f, -2f, 4f, 12f, 4f),
				PartPose.offsetAndRotation(-8f, -1f, 0f,
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(90f))));

		// An 8×8×8 box covers a 32 by 16 texture area (width 2·(8+8), height 8+8). So this box at
		// (0,0) ends at v=16, where skelehead begins, and skelehead ends at v=32, where bodyhead
		// begins.
		P.put(
			"head",
			P.get("waist").addOrReplaceChild(
				"head",
				CubeListBuilder.create()
					.texOffs(0, 0)
					.mirror(false)
					.addBox(-4f, -8f, -4f, 8f, 8f, 8f),
				PartPose.offset(0f, -12f, -2f)));

		// Empty joint shared by skelehead and skelejaw, so posing it moves both while each can
		// still turn on its own.
		P.put(
			"realbonehead",
			P.get("head").addOrReplaceChild(
				"realbonehead",
				CubeListBuilder.create(),
				PartPose.offset(0f, 0f, -2f)));

		P.put(
			"skelehead",
			P.get("realbonehead").addOrReplaceChild(
				"skelehead",
				CubeListBuilder.create()
					.texOffs(0, 16)
					.mirror(false)
					.addBox(-4f, -5f, -8f, 8f, 8f, 8f, new CubeDeformation(0.25f)),
				PartPose.offsetAndRotation(0f, 0f, 1f,
					(float)Math.toRadians(-145f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f))));

		P.put(
			"skelejaw",
			P.get("realbonehead").addOrReplaceChild(
				"skelejaw",
				CubeListBuilder.create()
					.texOffs(32, 0)
					.mirror(false)
					.addBox(-4f, 0f, -6.5f, 8f, 4f, 8f, new CubeDeformation(0.25f)),
				PartPose.offsetAndRotation(0f, -1.5f, 2f,
					(float)Math.toRadians(-17.5f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f))));

		P.put(
			"body",
			P.get("waist").addOrReplaceChild(
				"body",
				CubeListBuilder.create()
					.texOffs(32, 12)
					.mirror(false)
					.addBox(-4f, 0f, -2f, 8f, 12f, 4f),
				PartPose.offset(0f, -12f, -2f)));

		// A box with zero width on x is a flat panel. It stands at x=-3, yawed 12.5°, and
		// body_rot1 mirrors it at x=+3 with -12.5°.
		P.put(
			"body_rot0",
			P.get("body").addOrReplaceChild(
				"body_rot0",
				CubeListBuilder.create()
					.texOffs(36, 69)
					.mirror(false)
					.addBox(0f, -3f, -4f, 0f, 12f, 4f),
				PartPose.offsetAndRotation(-3f, 3f, -2f,
					(float)Math.toRadians(0f),
					(float)Math.toRadians(12.5f),
					(float)Math.toRadians(0f))));

		P.put(
			"body_rot1",
			P.get("body").addOrReplaceChild(
				"body_rot1",
				CubeListBuilder.create()
					.texOffs(44, 69)
					.mirror(false)
					.addBox(0f, -3f, -4f, 0f, 12f, 4f),
				PartPose.offsetAndRotation(3f, 3f, -2f,
					(float)Math.toRadians(0f),
					(float)Math.toRadians(-12.5f),
					(float)Math.toRadians(0f))));

		// Pitched -90°; the tail joints below inherit this rotation, so their y offsets run along
		// the rotated axis.
		P.put(
			"tail",
			P.get("body").addOrReplaceChild(
				"tail",
				CubeListBuilder.create()
					.texOffs(32, 28)
					.mirror(false)
					.addBox(-4f, -6f, -2f, 8f, 6f, 4f),
				PartPose.offsetAndRotation(0f, 4.5f, 2f,
					(float)Math.toRadians(-90f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f))));

		P.put(
			"tail2",
			P.get("tail").addOrReplaceChild(
				"tail2",
				CubeListBuilder.create(),
				PartPose.offset(0f, -6f, -2f)));

		// Continues the tail. In tail's frame, tail2 sits at (0,-6,-2) and pivot 4 further in z at
		// (0,-6,2). So this box covers y -12 to -6 and z -2 to 2: the same depth as tail's box and
		// directly past its y -6 end.
		P.put(
			"pivot",
			P.get("tail2").addOrReplaceChild(
				"pivot",
				CubeListBuilder.create()
					.texOffs(32, 38)
					.mirror(false)
					.addBox(-4f, -6f, -4f, 8f, 6f, 4f),
				PartPose.offset(0f, 0f, 4f)));

		P.put(
			"tail3",
			P.get("pivot").addOrReplaceChild(
				"tail3",
				CubeListBuilder.create(),
				PartPose.offset(0f, -6f, -2f)));

		// The box is symmetric in x and y about its pivot, so the 180° roll leaves its volume in
		// place and only turns its texture upside down; the same holds for tail4_rot0 and
		// tail5_rot0. An offset of -1.5 with a half-height of 1.5 makes it span the 3 units up to
		// tail4's joint.
		P.put(
			"tail3_rot0",
			P.get("tail3").addOrReplaceChild(
				"tail3_rot0",
				CubeListBuilder.create()
					.texOffs(36, 64)
					.mirror(false)
					.addBox(-4f, -1.5f, 0f, 8f, 3f, 2f),
				PartPose.offsetAndRotation(0f, -1.5f, 0f,
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(-180f))));

		P.put(
			"tail4",
			P.get("tail3").addOrReplaceChild(
				"tail4",
				CubeListBuilder.create(),
				PartPose.offset(0f, -3f, 0f)));

		P.put(
			"tail4_rot0",
			P.get("tail4").addOrReplaceChild(
				"tail4_rot0",
				CubeListBuilder.create()
					.texOffs(64, 52)
					.mirror(false)
					.addBox(-4f, -1.5f, 0f, 8f, 3f, 2f),
				PartPose.offsetAndRotation(0f, -1.5f, 0f,
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(-180f))));

		P.put(
			"tail5",
			P.get("tail4").addOrReplaceChild(
				"tail5",
				CubeListBuilder.create(),
				PartPose.offset(0f, -3f, 0f)));

		P.put(
			"tail5_rot0",
			P.get("tail5").addOrReplaceChild(
				"tail5_rot0",
				CubeListBuilder.create()
					.texOffs(16, 64)
					.mirror(false)
					.addBox(-4f, -2f, 0f, 8f, 4f, 2f),
				PartPose.offsetAndRotation(0f, -2f, 0f,
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(-180f))));

		// A 2×6×2 bar pitched 90° off body. Its child leg0, offset 6 along the bar's y, hangs at
		// the far end; the other three side limbs repeat this pattern.
		P.put(
			"right_leg2_2",
			P.get("body").addOrReplaceChild(
				"right_leg2_2",
				CubeListBuilder.create()
					.texOffs(8, 74)
					.mirror()
					.addBox(-1f, 0f, -1f, 2f, 6f, 2f),
				PartPose.offsetAndRotation(-3.25f, 7f, 2f,
					(float)Math.toRadians(90f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f))));

		P.put(
			"leg0",
			P.get("right_leg2_2").addOrReplaceChild(
				"leg0",
				CubeListBuilder.create()
					.texOffs(56, 32)
					.mirror()
					.addBox(-2f, 0f, -2f, 4f, 6f, 4f),
				PartPose.offset(0f, 6f, 0f)));

		P.put(
			"right_leg_2",
			P.get("body").addOrReplaceChild(
				"right_leg_2",
				CubeListBuilder.create()
					.texOffs(72, 62)
					.mirror()
					.addBox(-1f, 0f, -1f, 2f, 6f, 2f),
				PartPose.offsetAndRotation(-3.25f, 11f, 2f,
					(float)Math.toRadians(90f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f))));

		P.put(
			"leg2",
			P.get("right_leg_2").addOrReplaceChild(
				"leg2",
				CubeListBuilder.create()
					.texOffs(0, 64)
					.mirror()
					.addBox(-2f, 0f, -2f, 4f, 6f, 4f),
				PartPose.offset(0f, 6f, 0f)));

		// Unlike the arms and upper legs, these left-side limbs use mirror(false), while the
		// right-side ones use mirror().
		P.put(
			"left_leg_2",
			P.get("body").addOrReplaceChild(
				"left_leg_2",
				CubeListBuilder.create()
					.texOffs(0, 74)
					.mirror(false)
					.addBox(-1f, 0f, -1f, 2f, 6f, 2f),
				PartPose.offsetAndRotation(3.25f, 11f, 2f,
					(float)Math.toRadians(90f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f))));

		P.put(
			"leg3",
			P.get("left_leg_2").addOrReplaceChild(
				"leg3",
				CubeListBuilder.create()
					.texOffs(64, 0)
					.mirror(false)
					.addBox(-2f, 0f, -2f, 4f, 6f, 4f),
				PartPose.offset(0f, 6f, 0f)));

		P.put(
			"left_leg2_2",
			P.get("body").addOrReplaceChild(
				"left_leg2_2",
				CubeListBuilder.create()
					.texOffs(76, 70)
					.mirror(false)
					.addBox(-1f, 0f, -1f, 2f, 6f, 2f),
				PartPose.offsetAndRotation(3.25f, 7f, 2f,
					(float)Math.toRadians(90f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f))));

		P.put(
			"leg1",
			P.get("left_leg2_2").addOrReplaceChild(
				"leg1",
				CubeListBuilder.create()
					.texOffs(56, 42)
					.mirror(false)
					.addBox(-2f, 0f, -2f, 4f, 6f, 4f),
				PartPose.offset(0f, 6f, 0f)));

		P.put(
			"bodyhead",
			P.get("body").addOrReplaceChild(
				"bodyhead",
				CubeListBuilder.create()
					.texOffs(0, 32)
					.mirror(false)
					.addBox(-4f, -8f, -4f, 8f, 8f, 8f),
				PartPose.offsetAndRotation(0f, 9.5f, 2f,
					(float)Math.toRadians(-90f),
					(float)Math.toRadians(0f),
					(float)Math.toRadians(0f))));

		// UVs are scaled against 128 by 128, so the texture image must have that size for the
		// texOffs corners to line up.
		return LayerDefinition.create(mesh, 128, 128);
	}

}
