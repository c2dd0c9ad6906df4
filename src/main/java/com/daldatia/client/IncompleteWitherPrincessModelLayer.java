/*
 * Builds the part tree and texture layout for a winged humanoid entity model, and exports the same
 * tree as two flat, index-aligned tables that other code can walk without the mesh. create() nests
 * each part under its parent with a pivot offset and a rotation given in degrees, and adds boxes
 * whose texOffs point into one 128x128 texture. BONES lists every part name in the order create()
 * adds them, and PARENT gives each part's parent by index. The constants, BONES, PARENT and
 * create() must change together: a new part needs a name, an entry in both arrays at the same
 * index, and an addOrReplaceChild call under the matching parent.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class IncompleteWitherPrincessModelLayer {
	/**
	 * The class only holds static definitions, so the private constructor keeps it from being
	 * instantiated.
	 */
	private IncompleteWitherPrincessModelLayer() {
	}

	/**
	 * Part names are used both as child keys in create() and as BONES entries, so one constant per
	 * part keeps both in step; addOrReplaceChild replaces an existing child with the same name, so
	 * two parts under one parent must never share a name.
	 */
	private static final String PRINCESS = "princess";
	private static final String RIGHT_THIGH = "right_thigh";
	private static final String RIGHT_SHIN = "right_shin";
	private static final String LEFT_THIGH = "left_thigh";
	private static final String LEFT_SHIN = "left_shin";
	private static final String BODY = "body";
	private static final String BELLY = "belly";
	private static final String BINDING = "binding";
	private static final String BINDING_0 = "binding_0";
	private static final String BINDING_1 = "binding_1";
	private static final String BINDING_2 = "binding_2";
	private static final String BINDING_3 = "binding_3";
	private static final String HEAD = "head";
	private static final String HAIR_BACK = "hair_back";
	private static final String CROWN = "crown";
	private static final String CROWN_FRAGMENT_0 = "crown_fragment_0";
	private static final String CROWN_FRAGMENT_1 = "crown_fragment_1";
	private static final String CROWN_FRAGMENT_2 = "crown_fragment_2";
	private static final String RIGHT_UPPER_ARM = "right_upper_arm";
	private static final String RIGHT_FOREARM = "right_forearm";
	private static final String WHIP_0 = "whip_0";
	private static final String WHIP_1 = "whip_1";
	private static final String WHIP_2 = "whip_2";
	private static final String WHIP_3 = "whip_3";
	private static final String WHIP_4 = "whip_4";
	private static final String WHIP_5 = "whip_5";
	private static final String WHIP_6 = "whip_6";
	private static final String WHIP_7 = "whip_7";
	private static final String WHIP_8 = "whip_8";
	private static final String WHIP_9 = "whip_9";
	private static final String LEFT_UPPER_ARM = "left_upper_arm";
	private static final String LEFT_FOREARM = "left_forearm";
	private static final String LEFT_FINGER_0 = "left_finger_0";
	private static final String LEFT_FINGER_1 = "left_finger_1";
	private static final String LEFT_FINGER_2 = "left_finger_2";
	private static final String LEFT_FINGER_3 = "left_finger_3";
	private static final String LEFT_THUMB = "left_thumb";
	private static final String RIGHT_WING = "right_wing";
	private static final String RIGHT_WING_ARM = "right_wing_arm";
	private static final String RIGHT_WING_TIP = "right_wing_tip";
	private static final String LEFT_WING = "left_wing";
	private static final String LEFT_WING_ARM = "left_wing_arm";
	private static final String LEFT_WING_TIP = "left_wing_tip";

	/**
	 * Holds 43 names in the order create() adds them, from princess at index 0 to left_wing_tip at
	 * 42; each parent index in PARENT is smaller than its child's, so a single forward pass visits
	 * every parent before its children.
	 */
	public static final String[] BONES = {
			PRINCESS,
			RIGHT_THIGH, RIGHT_SHIN,
			LEFT_THIGH, LEFT_SHIN,
			BODY, BELLY,
			BINDING, BINDING_0, BINDING_1, BINDING_2, BINDING_3,
			HEAD, HAIR_BACK,
			CROWN, CROWN_FRAGMENT_0, CROWN_FRAGMENT_1, CROWN_FRAGMENT_2,
			RIGHT_UPPER_ARM, RIGHT_FOREARM,
			WHIP_0, WHIP_1, WHIP_2, WHIP_3, WHIP_4, WHIP_5, WHIP_6, WHIP_7, WHIP_8, WHIP_9,
			LEFT_UPPER_ARM, LEFT_FOREARM,
			LEFT_FINGER_0, LEFT_FINGER_1, LEFT_FINGER_2, LEFT_FINGER_3, LEFT_THUMB,
			RIGHT_WING, RIGHT_WING_ARM, RIGHT_WING_TIP,
			LEFT_WING, LEFT_WING_ARM, LEFT_WING_TIP
	};

	// Index-aligned parent table: parent of BONES[i] is at PARENT[i]; -1 = root (`princess`).
	public static final int[] PARENT = {
			-1,                   // princess
			0, 1,                 // right_thigh, right_shin
			0, 3,                 // left_thigh, left_shin
			0, 5,                 // body, belly
			5, 7, 7, 7, 7,        // binding, _0, _1, _2, _3
			5,                    // head
			12, 12, 14, 14, 14,   // hair_back, crown, frag_0..2
			5, 18,                // right_arm, right_forearm
			19, 20, 21, 22, 23, 24, 25, 26, 27, 28, // whip_0..9
			5, 30,                // left_arm, left_forearm
			31, 31, 31, 31, 31,   // fingers, thumb
			5, 37, 38,            // right_wing, right_wing_arm, right_wing_tip
			5, 40, 41             // left_wing, left_wing_arm, left_wing_tip
	};

	/**
	 * Returns a fresh LayerDefinition on each call, with offsets in model units where y grows
	 * downward and angles converted from degrees to radians and then to float.
	 */
	public static LayerDefinition create() {
		final var meshDefinition = new MeshDefinition();
		final var partDefinition = meshDefinition.getRoot();

		// The root group has no cubes and sits at y=24; its direct children offset by -24, so hips
		// and waist pivot at y=0 in mesh-root space.
		final var princess = partDefinition.addOrReplaceChild(PRINCESS, CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));

		// A 2x12x2 thigh plus a thin band inflated by 0.2 at y=5; the 0.2 inflation keeps the
		// band's faces from sharing the thigh's surface. The tilt is -6 degrees pitch and -2
		// degrees roll.
		final var rightThigh = princess.addOrReplaceChild(RIGHT_THIGH, CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2, 12, 2).texOffs(28, 0).mirror(false).addBox(-1.0F, 5.0F, -1.0F, 2, 1, 2, new CubeDeformation(0.2F)), PartPose.offsetAndRotation(-1.6F, -24.0F, 0.0F, (float) Math.toRadians(-6.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-2.0)));

		// The shin pivots at y=12, the thigh's length, so thigh plus shin reach 12+12=24 before
		// rotation, back to the root's y=24. The 3x2x3 box centred on the pivot covers the knee
		// joint.
		rightThigh.addOrReplaceChild(RIGHT_SHIN, CubeListBuilder.create().texOffs(8, 0).mirror(false).addBox(-1.5F, -1.0F, -1.5F, 3, 2, 3).texOffs(20, 0).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2, 12, 2).texOffs(28, 0).mirror(false).addBox(-1.0F, 6.0F, -1.0F, 2, 1, 2, new CubeDeformation(0.2F)), PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, (float) Math.toRadians(11.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

		// Mirrors the right leg by flipping only the x offset (1.6 vs -1.6) and the roll sign; it
		// reuses the same texOffs, so both legs show the same texture region.
		final var leftThigh = princess.addOrReplaceChild(LEFT_THIGH, CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2, 12, 2).texOffs(28, 0).mirror(false).addBox(-1.0F, 5.0F, -1.0F, 2, 1, 2, new CubeDeformation(0.2F)), PartPose.offsetAndRotation(1.6F, -24.0F, 0.0F, (float) Math.toRadians(-6.0), (float) Math.toRadians(0.0), (float) Math.toRadians(2.0)));

		leftThigh.addOrReplaceChild(LEFT_SHIN, CubeListBuilder.create().texOffs(8, 0).mirror(false).addBox(-1.5F, -1.0F, -1.5F, 3, 2, 3).texOffs(20, 0).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2, 12, 2).texOffs(28, 0).mirror(false).addBox(-1.0F, 6.0F, -1.0F, 2, 1, 2, new CubeDeformation(0.2F)), PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, (float) Math.toRadians(11.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

		// The torso pivots at the hips and extends upward: a 3-tall box from y=-2 to 1 and a
		// 9-tall box from -11 to -2, so its top is at y=-11, where the head pivots.
		final var body = princess.addOrReplaceChild(BODY, CubeListBuilder.create().texOffs(36, 0).mirror(false).addBox(-2.5F, -2.0F, -1.5F, 5, 3, 3).texOffs(52, 0).mirror(false).addBox(-2.5F, -11.0F, -1.5F, 5, 9, 3), PartPose.offsetAndRotation(0.0F, -24.0F, 0.0F, (float) Math.toRadians(6.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

		// Placed at z=-1.5, the torso's front face, so the 2-deep belly box spans z=-2.5 to -0.5
		// and stands out half its depth in front.
		body.addOrReplaceChild(BELLY, CubeListBuilder.create().texOffs(68, 0).mirror(false).addBox(-2.0F, -1.5F, -1.0F, 4, 5, 2), PartPose.offset(0.0F, -4.0F, -1.5F));

		// An empty group at y=-6, so its four straps can be moved as one.
		final var binding = body.addOrReplaceChild(BINDING, CubeListBuilder.create(), PartPose.offset(0.0F, -6.0F, 0.0F));

		// The first two straps share one box and one height (y=-7.5 in body space) and roll +24
		// and -24 degrees, crossing each other. At 6 wide plus 0.15 inflation they are wider than
		// the 5-wide torso, so they wrap around it.
		binding.addOrReplaceChild(BINDING_0, CubeListBuilder.create().texOffs(92, 0).mirror(false).addBox(-3.0F, -0.5F, -2.0F, 6, 1, 4, new CubeDeformation(0.15F)), PartPose.offsetAndRotation(0.0F, -1.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(24.0)));
		binding.addOrReplaceChild(BINDING_1, CubeListBuilder.create().texOffs(92, 0).mirror(false).addBox(-3.0F, -0.5F, -2.0F, 6, 1, 4, new CubeDeformation(0.15F)), PartPose.offsetAndRotation(0.0F, -1.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-24.0)));
		// Sits at y=-4.5 in body space with a slight 8 degree roll; the 5-wide box plus inflation
		// fits over the torso.
		binding.addOrReplaceChild(BINDING_2, CubeListBuilder.create().texOffs(80, 5).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5, 1, 4, new CubeDeformation(0.15F)), PartPose.offsetAndRotation(0.0F, 1.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(8.0)));
		// The only strap with no rotation, at y=-6-3.8=-9.8 in body space, near the top of the
		// torso.
		binding.addOrReplaceChild(BINDING_3, CubeListBuilder.create().texOffs(80, 5).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5, 1, 4, new CubeDeformation(0.15F)), PartPose.offset(0.0F, -3.8F, 0.0F));

		// Holds three boxes: a 2x2x2 neck cube at the pivot, an 8x8x8 head from y=-8.5 to -0.5,
		// and the same 8x8x8 head again inflated by 0.5 with its own texOffs, giving an outer
		// shell 0.5 units outside the inner head.
		final var head = body.addOrReplaceChild(HEAD, CubeListBuilder.create().texOffs(112, 0).mirror(false).addBox(-1.0F, -1.0F, -1.0F, 2, 2, 2).texOffs(68, 10).mirror(false).addBox(-4.0F, -8.5F, -4.0F, 8, 8, 8).texOffs(28, 12).mirror(false).addBox(-4.0F, -8.5F, -4.0F, 8, 8, 8, new CubeDeformation(0.5F)), PartPose.offsetAndRotation(0.0F, -11.0F, 0.0F, (float) Math.toRadians(6.0), (float) Math.toRadians(0.0), (float) Math.toRadians(6.0)));

		// Hangs from z=4, the head box's back face, and extends 17 units downward from y=-7, well
		// past the head's bottom at -0.5.
		head.addOrReplaceChild(HAIR_BACK, CubeListBuilder.create().texOffs(100, 5).mirror(false).addBox(-4.5F, 0.0F, -0.5F, 9, 17, 2), PartPose.offsetAndRotation(0.0F, -7.0F, 4.0F, (float) Math.toRadians(4.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

		// Pivots at y=-9, the top of the inflated head shell (-8.5-0.5), so the crown's 1-tall
		// base boxes sit directly on it. The two boxes with a 0.5 depth or width are thin plates
		// set just outside the other boxes.
		final var crown = head.addOrReplaceChild(CROWN, CubeListBuilder.create().texOffs(8, 5).mirror(false).addBox(-2.5F, -1.0F, -2.5F, 5, 1, 1).texOffs(120, 0).mirror(false).addBox(-2.5F, -1.0F, -1.5F, 1, 1, 3).texOffs(88, 1).mirror(false).addBox(1.5F, -1.0F, -1.5F, 1, 1, 1).texOffs(28, 3).mirror(false).addBox(1.5F, -2.0F, -2.5F, 1, 1, 1).texOffs(32, 3).mirror(false).addBox(-0.5F, -3.0F, -2.5F, 1, 2, 1).texOffs(28, 3).mirror(false).addBox(-2.5F, -2.0F, -2.5F, 1, 1, 1).texOffs(88, 3).mirror(false).addBox(-0.5F, -1.0F, -2.9F, 1, 1, 0.5F).texOffs(90, 3).mirror(false).addBox(-3.1F, -1.0F, -0.5F, 0.5F, 1, 1), PartPose.offset(0.0F, -9.0F, 0.0F));

		// The three fragments share one 2x1x1 box and texture region and differ only in placement
		// and in rotation about all three axes.
		crown.addOrReplaceChild(CROWN_FRAGMENT_0, CubeListBuilder.create().texOffs(122, 4).mirror(false).addBox(-1.0F, -0.5F, -0.5F, 2, 1, 1), PartPose.offsetAndRotation(2.8F, -2.5F, 0.5F, (float) Math.toRadians(-20.0), (float) Math.toRadians(-30.0), (float) Math.toRadians(35.0)));
		crown.addOrReplaceChild(CROWN_FRAGMENT_1, CubeListBuilder.create().texOffs(122, 4).mirror(false).addBox(-1.0F, -0.5F, -0.5F, 2, 1, 1), PartPose.offsetAndRotation(-0.5F, -3.5F, 2.5F, (float) Math.toRadians(25.0), (float) Math.toRadians(-50.0), (float) Math.toRadians(-15.0)));
		crown.addOrReplaceChild(CROWN_FRAGMENT_2, CubeListBuilder.create().texOffs(122, 4).mirror(false).addBox(-1.0F, -0.5F, -0.5F, 2, 1, 1), PartPose.offsetAndRotation(-3.0F, -2.0F, 2.8F, (float) Math.toRadians(-40.0), (float) Math.toRadians(20.0), (float) Math.toRadians(10.0)));

		// Pivots at x=-3.5; the 2-wide arm centred there spans x=-4.5 to -2.5, flush with the
		// torso's side at -2.5. It has the same inflated band as the thighs.
		final var rightUpperArm = body.addOrReplaceChild(RIGHT_UPPER_ARM, CubeListBuilder.create().texOffs(8, 7).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2, 11, 2).texOffs(28, 0).mirror(false).addBox(-1.0F, 5.0F, -1.0F, 2, 1, 2, new CubeDeformation(0.2F)), PartPose.offsetAndRotation(-3.5F, -10.0F, 0.0F, (float) Math.toRadians(-8.0), (float) Math.toRadians(0.0), (float) Math.toRadians(8.0)));

		// Pivots at y=11, the upper arm's length. Its boxes stack down to y=14, and three inflated
		// bands sit along it at y=3, 7 and 12, the last inflated by 0.3 instead of 0.2.
		final var rightForearm = rightUpperArm.addOrReplaceChild(RIGHT_FOREARM, CubeListBuilder.create().texOffs(28, 6).mirror(false).addBox(-1.5F, -1.0F, -1.5F, 3, 2, 3).texOffs(60, 12).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2, 11, 2).texOffs(40, 6).mirror(false).addBox(-1.0F, 11.0F, -1.0F, 2, 3, 2).texOffs(28, 0).mirror(false).addBox(-1.0F, 7.0F, -1.0F, 2, 1, 2, new CubeDeformation(0.2F)).texOffs(28, 0).mirror(false).addBox(-1.0F, 3.0F, -1.0F, 2, 1, 2, new CubeDeformation(0.2F)).texOffs(28, 0).mirror(false).addBox(-1.0F, 12.0F, -1.0F, 2, 1, 2, new CubeDeformation(0.3F)), PartPose.offsetAndRotation(0.0F, 11.0F, 0.0F, (float) Math.toRadians(-14.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-4.0)));

		// whip_0 pivots at y=13, one unit inside the forearm's last box, so the whip starts inside
		// it. Each segment is a 1x3x1 box, and each child pivots at y=3, the end of its parent,
		// giving 10x3=30 units of length.
		final var whip0 = rightForearm.addOrReplaceChild(WHIP_0, CubeListBuilder.create().texOffs(122, 11).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 3, 1), PartPose.offsetAndRotation(0.0F, 13.0F, 0.0F, (float) Math.toRadians(-10.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
		final var whip1 = whip0.addOrReplaceChild(WHIP_1, CubeListBuilder.create().texOffs(122, 11).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 3, 1), PartPose.offsetAndRotation(0.0F, 3.0F, 0.0F, (float) Math.toRadians(-6.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
		final var whip2 = whip1.addOrReplaceChild(WHIP_2, CubeListBuilder.create().texOffs(122, 11).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 3, 1), PartPose.offsetAndRotation(0.0F, 3.0F, 0.0F, (float) Math.toRadians(-4.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
		final var whip3 = whip2.addOrReplaceChild(WHIP_3, CubeListBuilder.create().texOffs(122, 11).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 3, 1), PartPose.offsetAndRotation(0.0F, 3.0F, 0.0F, (float) Math.toRadians(-6.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
		// Rotations build up along the chain: the pitches of whip_0 to whip_5 are all about the
		// same local x axis and add up to -10-6-4-6-40-40=-106 degrees, so most of the curl comes
		// from these two -40 segments.
		final var whip4 = whip3.addOrReplaceChild(WHIP_4, CubeListBuilder.create().texOffs(122, 11).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 3, 1), PartPose.offsetAndRotation(0.0F, 3.0F, 0.0F, (float) Math.toRadians(-40.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
		final var whip5 = whip4.addOrReplaceChild(WHIP_5, CubeListBuilder.create().texOffs(122, 11).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 3, 1), PartPose.offsetAndRotation(0.0F, 3.0F, 0.0F, (float) Math.toRadians(-40.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
		// From here the chain bends about z instead, by 20+25+25+20=90 degrees across the last
		// four segments, curving the end sideways out of the plane of the earlier curl.
		final var whip6 = whip5.addOrReplaceChild(WHIP_6, CubeListBuilder.create().texOffs(122, 11).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 3, 1), PartPose.offsetAndRotation(0.0F, 3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(20.0)));
		final var whip7 = whip6.addOrReplaceChild(WHIP_7, CubeListBuilder.create().texOffs(122, 11).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 3, 1), PartPose.offsetAndRotation(0.0F, 3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(25.0)));
		final var whip8 = whip7.addOrReplaceChild(WHIP_8, CubeListBuilder.create().texOffs(122, 11).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 3, 1), PartPose.offsetAndRotation(0.0F, 3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(25.0)));
		whip8.addOrReplaceChild(WHIP_9, CubeListBuilder.create().texOffs(122, 11).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 3, 1), PartPose.offsetAndRotation(0.0F, 3.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(20.0)));

		// Mirrors the right upper arm by flipping the x offset and the roll sign and reuses its
		// texture region; the forearm below differs from the right side.
		final var leftUpperArm = body.addOrReplaceChild(LEFT_UPPER_ARM, CubeListBuilder.create().texOffs(8, 7).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2, 11, 2).texOffs(28, 0).mirror(false).addBox(-1.0F, 5.0F, -1.0F, 2, 1, 2, new CubeDeformation(0.2F)), PartPose.offsetAndRotation(3.5F, -10.0F, 0.0F, (float) Math.toRadians(-8.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-8.0)));

		// Unlike the right forearm, this one ends in a 4x4.5x4 hand box spanning y=10 to 14.5; the
		// float height 4.5 lets the fingers pivot exactly at the hand's bottom.
		final var leftForearm = leftUpperArm.addOrReplaceChild(LEFT_FOREARM, CubeListBuilder.create().texOffs(28, 6).mirror(false).addBox(-1.5F, -1.0F, -1.5F, 3, 2, 3).texOffs(16, 14).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3, 10, 3).texOffs(0, 20).mirror(false).addBox(-2.0F, 10.0F, -2.0F, 4, 4.5F, 4).texOffs(100, 24).mirror(false).addBox(-1.5F, 4.0F, -1.5F, 3, 1, 3, new CubeDeformation(0.2F)), PartPose.offsetAndRotation(0.0F, 11.0F, 0.0F, (float) Math.toRadians(-22.0), (float) Math.toRadians(0.0), (float) Math.toRadians(4.0)));

		// The four fingers pivot at y=14.5 and x=1.0 and are spaced one unit apart along z, at
		// -1.5, -0.5, 0.5 and 1.5, across the hand's 4-unit depth. Lengths alternate between 4.5
		// and 3.5, each length with its own texOffs.
		leftForearm.addOrReplaceChild(LEFT_FINGER_0, CubeListBuilder.create().texOffs(48, 6).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 4.5F, 1), PartPose.offset(1.0F, 14.5F, -1.5F));
		leftForearm.addOrReplaceChild(LEFT_FINGER_1, CubeListBuilder.create().texOffs(122, 6).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 3.5F, 1), PartPose.offset(1.0F, 14.5F, -0.5F));
		leftForearm.addOrReplaceChild(LEFT_FINGER_2, CubeListBuilder.create().texOffs(48, 6).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 4.5F, 1), PartPose.offset(1.0F, 14.5F, 0.5F));
		leftForearm.addOrReplaceChild(LEFT_FINGER_3, CubeListBuilder.create().texOffs(122, 6).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 3.5F, 1), PartPose.offset(1.0F, 14.5F, 1.5F));
		// The thumb sits on the opposite x side from the fingers, on the hand's front face at
		// z=-2, and starts half a unit higher, at y=14.
		leftForearm.addOrReplaceChild(LEFT_THUMB, CubeListBuilder.create().texOffs(16, 7).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1, 3.0F, 1), PartPose.offset(-1.5F, 14.0F, -2.0F));

		// An empty root for the wing: it only sets the shoulder pivot behind the torso and a 28
		// degree yaw, so the wing's roll can be set separately in the arm below.
		final var rightWing = body.addOrReplaceChild(RIGHT_WING, CubeListBuilder.create(), PartPose.offsetAndRotation(-1.5F, -8.5F, 1.6F, (float) Math.toRadians(0.0), (float) Math.toRadians(28.0), (float) Math.toRadians(0.0)));

		// The wing bone is a 13x1x1 bar. The membrane is a 13x9x0 box, a flat plane with no depth.
		// Both extend toward negative x, away from the body.
		final var rightWingArm = rightWing.addOrReplaceChild(RIGHT_WING_ARM, CubeListBuilder.create().texOffs(60, 26).mirror(false).addBox(-13.0F, -0.5F, -0.5F, 13, 1, 1).texOffs(0, 28).mirror(false).addBox(-13.0F, 0.5F, 0.0F, 13, 9, 0), PartPose.offsetAndRotation(0.0F, 0.0F, 0.4F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(24.0)));

		// Pivots at x=-13, the far end of the wing bone, and rolls -48 degrees, twice the arm's 24
		// and in the opposite direction, so the tip folds back.
		rightWingArm.addOrReplaceChild(RIGHT_WING_TIP, CubeListBuilder.create().texOffs(26, 28).mirror(false).addBox(-8.0F, -0.5F, -0.5F, 8, 1, 1).texOffs(112, 24).mirror(false).addBox(-7.0F, 0.5F, 0.0F, 7, 6, 0), PartPose.offsetAndRotation(-13.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-48.0)));

		// The left wing mirrors the right by flipping the signs of the x offsets, the box x
		// ranges, the yaw and both rolls, not by mirror(true), so both wings sample the same
		// texture regions without UV flipping.
		final var leftWing = body.addOrReplaceChild(LEFT_WING, CubeListBuilder.create(), PartPose.offsetAndRotation(1.5F, -8.5F, 1.6F, (float) Math.toRadians(0.0), (float) Math.toRadians(-28.0), (float) Math.toRadians(0.0)));

		final var leftWingArm = leftWing.addOrReplaceChild(LEFT_WING_ARM, CubeListBuilder.create().texOffs(60, 26).mirror(false).addBox(0.0F, -0.5F, -0.5F, 13, 1, 1).texOffs(0, 28).mirror(false).addBox(0.0F, 0.5F, 0.0F, 13, 9, 0), PartPose.offsetAndRotation(0.0F, 0.0F, 0.4F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-24.0)));

		leftWingArm.addOrReplaceChild(LEFT_WING_TIP, CubeListBuilder.create().texOffs(26, 28).mirror(false).addBox(0.0F, -0.5F, -0.5F, 8, 1, 1).texOffs(112, 24).mirror(false).addBox(0.0F, 0.5F, 0.0F, 7, 6, 0), PartPose.offsetAndRotation(13.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(48.0)));

		// Texture size 128x128 is what every texOffs is laid out against; for example a whip
		// segment at (122, 11) with size 1x3x1 uses a UV footprint 2*(1+1)=4 wide, reaching u=126,
		// inside the 128 limit.
		return LayerDefinition.create(meshDefinition, 128, 128);
	}
}
