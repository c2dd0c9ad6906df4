/*
 * Builds the Rino's mesh as a tree of named parts and also exposes that tree as two parallel
 * arrays. create() hangs the head, arms, armour and tabard off a body part raised above the
 * origin, chains the horns tip to tip, and attaches both legs directly to the root so that posing
 * the body leaves them in place. BONES holds every part name used in create(), in the order PARENT
 * indexes, so the arrays and the addOrReplaceChild calls must be edited together.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Baked geometry and bone tree for the Rino. PARENT holds, for each entry in
 * BONES, the index of its parent bone, or -1 for bones attached to the root.
 */
public final class RinoModelLayer {

    private RinoModelLayer() {}

    /**
     * Both arrays have 26 entries. Each name here matches a name passed to addOrReplaceChild, and
     * every child appears after its parent.
     */
    public static final String[] BONES = {
        "body", "head", "helmet",
        "horn_0", "horn_1", "horn_2", "horn_3", "horn_4",
        "horn_rear_0", "horn_rear_1",
        "right_arm", "right_pauldron", "right_pauldron_horn_0", "right_pauldron_horn_1", "hammer",
        "left_arm", "left_pauldron", "left_pauldron_horn_0", "left_pauldron_horn_1",
        "armor_body", "back_spike_0", "back_spike_1", "back_spike_2",
        "tabard",
        "right_leg", "left_leg"
    };

    /**
     * For example, horn_4 at index 7 has parent 6 (horn_3), and the chain leads back through
     * horn_2, horn_1, horn_0 and helmet (2) to head (1) and body (0). Each value is smaller than
     * its own index, and the trailing -1 entries are the legs.
     */
    public static final int[] PARENT = {
        -1, 0, 1,
        2, 3, 4, 5, 6,
        2, 8,
        0, 10, 11, 11, 10,
        0, 15, 16, 16,
        0, 19, 19, 19,
        0,
        -1, -1
    };

    /**
     * Offsets are in model pixels with y growing downward. Each pose is relative to the parent's
     * pivot, so moving a part carries all its descendants with it.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.getRoot();

        // Body's pivot sits 20 pixels up, and its 12-high torso box hangs down to y = -8, which is
        // exactly where the leg pivots are.
        PartDefinition body = parts.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).mirror(false).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F), PartPose.offset(0.0F, -20.0F, 0.0F));

		// The head pivots at the top of the torso. The second box repeats the same cube inflated
		// by 0.5 on each side with its own texture area.
		PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
		.texOffs(32, 0).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.offset(0.0F, 0.0F, 0.0F));

		// The helmet has no offset or rotation of its own, so it follows the head exactly. Its
		// 12×12 crown plate spans y -11 to -7.
		PartDefinition helmet = head.addOrReplaceChild("helmet", CubeListBuilder.create().texOffs(64, 56).mirror(false).addBox(-6.0F, -11.0F, -6.0F, 12.0F, 4.0F, 12.0F)
		.texOffs(112, 53).mirror(false).addBox(-6.0F, -7.0F, -5.5F, 1.0F, 7.0F, 11.0F)
		.texOffs(112, 53).mirror(false).addBox(5.0F, -7.0F, -5.5F, 1.0F, 7.0F, 11.0F)
		.texOffs(136, 60).mirror(false).addBox(-5.0F, -7.0F, 5.0F, 10.0F, 7.0F, 1.0F)
		.texOffs(0, 64).mirror(false).addBox(-6.0F, -7.0F, -6.5F, 12.0F, 1.0F, 1.0F)
		.texOffs(112, 7).mirror(false).addBox(-0.5F, -6.0F, -6.5F, 1.0F, 4.0F, 1.0F)
		.texOffs(176, 30).mirror(false).addBox(-5.0F, -4.0F, -6.0F, 2.0F, 4.0F, 1.0F)
		.texOffs(176, 30).mirror(false).addBox(3.0F, -4.0F, -6.0F, 2.0F, 4.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

		// Each horn link pivots at the top face of the one before it: horn_0's box reaches y = -1,
		// horn_1 starts there and rises 5, and horn_2 sits at -5. The X tilts of -14, -14, -18,
		// -22 and -24 degrees add up along the chain to about 92 degrees at the tip. PartPose
		// takes radians, which is why Math.toRadians is used.
		PartDefinition horn_0 = helmet.addOrReplaceChild("horn_0", CubeListBuilder.create().texOffs(26, 64).mirror(false).addBox(-2.5F, -1.0F, -2.5F, 5.0F, 5.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -12.0F, -5.0F, (float)Math.toRadians(-14.0), (float)Math.toRadians(0.00), (float)Math.toRadians(0.00)));

		PartDefinition horn_1 = horn_0.addOrReplaceChild("horn_1", CubeListBuilder.create().texOffs(46, 64).mirror(false).addBox(-2.0F, -5.0F, -2.0F, 4.0F, 5.0F, 4.0F), PartPose.offsetAndRotation(0.0F, -1.0F, 0.0F, (float)Math.toRadians(-14.0), (float)Math.toRadians(0.00), (float)Math.toRadians(0.00)));

		PartDefinition horn_2 = horn_1.addOrReplaceChild("horn_2", CubeListBuilder.create().texOffs(244, 30).mirror(false).addBox(-1.5F, -4.0F, -1.5F, 3.0F, 4.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float)Math.toRadians(-18.0), (float)Math.toRadians(0.00), (float)Math.toRadians(0.00)));

		PartDefinition horn_3 = horn_2.addOrReplaceChild("horn_3", CubeListBuilder.create().texOffs(244, 37).mirror(false).addBox(-1.0F, -3.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float)Math.toRadians(-22.0), (float)Math.toRadians(0.00), (float)Math.toRadians(0.00)));

        horn_3.addOrReplaceChild("horn_4", CubeListBuilder.create().texOffs(252, 9).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float)Math.toRadians(-24.0), (float)Math.toRadians(0.00), (float)Math.toRadians(0.00)));

		// The rear horn follows the same pattern. horn_rear_1 sits 3 up, at the top of the 3-high
		// base, and the tilts sum to -38 degrees.
		PartDefinition horn_rear_0 = helmet.addOrReplaceChild("horn_rear_0", CubeListBuilder.create().texOffs(212, 64).mirror(false).addBox(-2.0F, -3.0F, -2.0F, 4.0F, 3.0F, 4.0F), PartPose.offsetAndRotation(0.0F, -11.0F, 2.0F, (float)Math.toRadians(-16.0), (float)Math.toRadians(0.00), (float)Math.toRadians(0.00)));

		horn_rear_0.addOrReplaceChild("horn_rear_1", CubeListBuilder.create().texOffs(244, 42).mirror(false).addBox(-1.0F, -3.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float)Math.toRadians(-22.0), (float)Math.toRadians(0.00), (float)Math.toRadians(0.00)));

		// The arm pivots 11 pixels to the side and 2 down, tilted 5 degrees about Z. Its boxes
		// widen from the 4-wide bare arm and end in a gauntlet spanning y 18 to 23.
		PartDefinition right_arm = body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).mirror(false).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
		.texOffs(216, 30).mirror(false).addBox(-3.5F, 2.0F, -3.5F, 7.0F, 6.0F, 7.0F)
		.texOffs(144, 31).mirror(false).addBox(-4.0F, 8.0F, -4.0F, 8.0F, 2.0F, 8.0F)
		.texOffs(176, 35).mirror(false).addBox(-4.5F, 10.0F, -4.5F, 9.0F, 8.0F, 9.0F)
		.texOffs(112, 5).mirror(false).addBox(-6.5F, 11.0F, -0.5F, 2.0F, 1.0F, 1.0F)
		.texOffs(112, 5).mirror(false).addBox(-6.5F, 14.0F, -0.5F, 2.0F, 1.0F, 1.0F)
		.texOffs(108, 40).mirror(false).addBox(-4.0F, 18.0F, -4.0F, 8.0F, 5.0F, 8.0F)
		.texOffs(184, 13).mirror(false).addBox(-4.0F, 18.0F, -4.5F, 8.0F, 2.0F, 0.5F), PartPose.offsetAndRotation(-11.0F, 2.0F, 0.0F, (float)Math.toRadians(0.00), (float)Math.toRadians(0.00), (float)Math.toRadians(5.00)));

		// This part pivots 3 above the arm and adds 12 degrees, so its tilt relative to the body
		// is 17 degrees.
		PartDefinition right_pauldron = right_arm.addOrReplaceChild("right_pauldron", CubeListBuilder.create().texOffs(64, 24).mirror(false).addBox(-6.0F, -3.0F, -6.0F, 10.0F, 7.0F, 12.0F)
		.texOffs(216, 17).mirror(false).addBox(-5.5F, 4.0F, -5.5F, 9.0F, 2.0F, 11.0F)
		.texOffs(108, 28).mirror(false).addBox(-5.0F, 6.0F, -5.0F, 8.0F, 2.0F, 10.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float)Math.toRadians(0.00), (float)Math.toRadians(0.00), (float)Math.toRadians(12.00)));

		// The two spikes are siblings rather than a chain. Both sit on the pauldron's top face,
		// 2.5 in front of and behind centre.
		right_pauldron.addOrReplaceChild("right_pauldron_horn_0", CubeListBuilder.create().texOffs(166, 25).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(-2.0F, -3.0F, -2.5F, (float)Math.toRadians(0.00), (float)Math.toRadians(0.00), (float)Math.toRadians(-25.00)));
		right_pauldron.addOrReplaceChild("right_pauldron_horn_1", CubeListBuilder.create().texOffs(244, 12).mirror(false).addBox(-1.0F, -3.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(-2.0F, -3.0F, 2.5F, (float)Math.toRadians(0.00), (float)Math.toRadians(0.00), (float)Math.toRadians(-25.00)));

		// The hammer hangs from the right arm at y 21, inside the gauntlet's span, so it swings
		// with the arm but not with the pauldron. Its head is 18 long along Z and is capped by
		// 1-thick plates at z -10 and 9.
		right_arm.addOrReplaceChild("hammer", CubeListBuilder.create().texOffs(228, 64).mirror(false).addBox(-2.0F, -8.0F, -2.0F, 4.0F, 2.0F, 4.0F)
		.texOffs(112, 12).mirror(false).addBox(-0.5F, -10.0F, -0.5F, 1.0F, 2.0F, 1.0F)
		.texOffs(100, 43).mirror(false).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 10.0F, 2.0F)
		.texOffs(244, 47).mirror(false).addBox(-1.0F, 4.0F, -1.0F, 2.0F, 7.0F, 2.0F)
		.texOffs(0, 66).mirror(false).addBox(-2.0F, 10.0F, -2.0F, 4.0F, 2.0F, 4.0F)
		.texOffs(158, 67).mirror(false).addBox(-4.0F, 12.0F, -9.0F, 8.0F, 8.0F, 18.0F)
		.texOffs(244, 56).mirror(false).addBox(-1.0F, 9.0F, -6.0F, 2.0F, 3.0F, 2.0F)
		.texOffs(244, 56).mirror(false).addBox(-1.0F, 9.0F, 4.0F, 2.0F, 3.0F, 2.0F)
		.texOffs(136, 68).mirror(false).addBox(-4.5F, 11.5F, -10.0F, 9.0F, 9.0F, 1.0F)
		.texOffs(136, 68).mirror(false).addBox(-4.5F, 11.5F, 9.0F, 9.0F, 9.0F, 1.0F), PartPose.offset(-1.5F, 21.0F, 0.0F));

		// With mirror(false) throughout, the left side is built from flipped coordinates rather
		// than mirrored texture. The pivot x becomes +11, the tilt becomes -5, and the side boxes
		// move from x -6.5 to 4.5. Only the bare-arm box uses a different texture area.
		PartDefinition left_arm = body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).mirror(false).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
		.texOffs(216, 30).mirror(false).addBox(-3.5F, 2.0F, -3.5F, 7.0F, 6.0F, 7.0F)
		.texOffs(144, 31).mirror(false).addBox(-4.0F, 8.0F, -4.0F, 8.0F, 2.0F, 8.0F)
		.texOffs(176, 35).mirror(false).addBox(-4.5F, 10.0F, -4.5F, 9.0F, 8.0F, 9.0F)
		.texOffs(112, 5).mirror(false).addBox(4.5F, 11.0F, -0.5F, 2.0F, 1.0F, 1.0F)
		.texOffs(112, 5).mirror(false).addBox(4.5F, 14.0F, -0.5F, 2.0F, 1.0F, 1.0F)
		.texOffs(108, 40).mirror(false).addBox(-4.0F, 18.0F, -4.0F, 8.0F, 5.0F, 8.0F)
		.texOffs(184, 13).mirror(false).addBox(-4.0F, 18.0F, -4.5F, 8.0F, 2.0F, 0.5F), PartPose.offsetAndRotation(11.0F, 2.0F, 0.0F, (float)Math.toRadians(0.00), (float)Math.toRadians(0.00), (float)Math.toRadians(-5.00)));

		// The box shifts from x -6..4 to -4..6, and the tilt flips to -12 degrees. The spikes
		// below likewise use +2 and +25.
		PartDefinition left_pauldron = left_arm.addOrReplaceChild("left_pauldron", CubeListBuilder.create().texOffs(64, 24).mirror(false).addBox(-4.0F, -3.0F, -6.0F, 10.0F, 7.0F, 12.0F)
		.texOffs(216, 17).mirror(false).addBox(-3.5F, 4.0F, -5.5F, 9.0F, 2.0F, 11.0F)
		.texOffs(108, 28).mirror(false).addBox(-3.0F, 6.0F, -5.0F, 8.0F, 2.0F, 10.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, (float)Math.toRadians(0.00), (float)Math.toRadians(0.00), (float)Math.toRadians(-12.00)));

		left_pauldron.addOrReplaceChild("left_pauldron_horn_0", CubeListBuilder.create().texOffs(166, 25).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(2.0F, -3.0F, -2.5F, (float)Math.toRadians(0.00), (float)Math.toRadians(0.00), (float)Math.toRadians(25.00)));
		left_pauldron.addOrReplaceChild("left_pauldron_horn_1", CubeListBuilder.create().texOffs(244, 12).mirror(false).addBox(-1.0F, -3.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(2.0F, -3.0F, 2.5F, (float)Math.toRadians(0.00), (float)Math.toRadians(0.00), (float)Math.toRadians(25.00)));

		// The armour shares the body pivot and wraps the 8×12×4 torso with a shell 14 wide and 10
		// deep.
		PartDefinition armor_body = body.addOrReplaceChild("armor_body", CubeListBuilder.create().texOffs(64, 0).mirror(false).addBox(-7.0F, 0.0F, -5.0F, 14.0F, 14.0F, 10.0F)
		.texOffs(112, 0).mirror(false).addBox(-0.5F, 1.0F, -6.5F, 1.0F, 3.0F, 1.5F)
		.texOffs(118, 0).mirror(false).addBox(-7.0F, 14.0F, -5.5F, 14.0F, 4.0F, 11.0F)
		.texOffs(168, 0).mirror(false).addBox(-6.0F, -1.0F, -5.5F, 12.0F, 2.0F, 11.0F)
		.texOffs(214, 0).mirror(false).addBox(-6.0F, -1.0F, 5.0F, 12.0F, 14.0F, 3.0F)
		.texOffs(112, 15).mirror(false).addBox(-7.5F, 18.0F, -6.0F, 15.0F, 1.0F, 12.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

		// The spikes sit at z = 8, the back face of the rear plate, which runs from z 5 to 8. They
		// are spaced 5 apart (y 2, 7, 12), and their lengths shrink from 4 to 3 to 2.
		armor_body.addOrReplaceChild("back_spike_0", CubeListBuilder.create().texOffs(244, 0).mirror(false).addBox(-1.0F, -1.0F, -0.5F, 2.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 2.0F, 8.0F, (float)Math.toRadians(35.0), (float)Math.toRadians(0.00), (float)Math.toRadians(0.00)));

		armor_body.addOrReplaceChild("back_spike_1", CubeListBuilder.create().texOffs(244, 5).mirror(false).addBox(-1.0F, -1.0F, -0.5F, 2.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 7.0F, 8.0F, (float)Math.toRadians(35.0), (float)Math.toRadians(0.00), (float)Math.toRadians(0.00)));

		armor_body.addOrReplaceChild("back_spike_2", CubeListBuilder.create().texOffs(244, 9).mirror(false).addBox(-1.0F, -1.0F, -0.5F, 2.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 12.0F, 8.0F, (float)Math.toRadians(35.0), (float)Math.toRadians(0.00), (float)Math.toRadians(0.00)));

		// The tabard starts at y 19, just under the armour rim that spans 18 to 19. Its 0.5-thick
		// panels sit just outside the armour, at z -6 and 5.5.
		body.addOrReplaceChild("tabard", CubeListBuilder.create().texOffs(168, 13).mirror(false).addBox(-4.0F, 0.0F, -6.0F, 8.0F, 12.0F, 0.5F)
		.texOffs(168, 13).mirror(false).addBox(-4.0F, 0.0F, 5.5F, 8.0F, 12.0F, 0.5F)
		.texOffs(184, 17).mirror(false).addBox(-8.5F, 0.0F, -5.5F, 5.0F, 7.0F, 11.0F)
		.texOffs(184, 17).mirror(false).addBox(3.5F, 0.0F, -5.5F, 5.0F, 7.0F, 11.0F), PartPose.offset(0.0F, 19.0F, 0.0F));

		// Because the legs are children of the root, they match the -1 entries in PARENT. Each hip
		// is at y = -8, and the lowest box ends 28 + 4 below that, putting the sole at y = 24.
		parts.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F)
		.texOffs(140, 41).mirror(false).addBox(-4.0F, 0.0F, -4.0F, 8.0F, 11.0F, 8.0F)
		.texOffs(64, 43).mirror(false).addBox(-4.5F, 11.0F, -4.5F, 9.0F, 4.0F, 9.0F)
		.texOffs(174, 25).mirror(false).addBox(-1.0F, 11.0F, -6.0F, 2.0F, 3.0F, 1.5F)
		.texOffs(212, 43).mirror(false).addBox(-4.0F, 15.0F, -4.0F, 8.0F, 13.0F, 8.0F)
		.texOffs(172, 52).mirror(false).addBox(-4.5F, 28.0F, -7.0F, 9.0F, 4.0F, 11.0F)
		.texOffs(200, 13).mirror(false).addBox(-3.0F, 30.0F, -8.0F, 6.0F, 2.0F, 1.0F), PartPose.offset(-4.5F, -8.0F, 0.0F));

		// This leg uses the same boxes as the right leg moved to x = +4.5, and only the bare-leg
		// texture area differs.
		parts.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F)
		.texOffs(140, 41).mirror(false).addBox(-4.0F, 0.0F, -4.0F, 8.0F, 11.0F, 8.0F)
		.texOffs(64, 43).mirror(false).addBox(-4.5F, 11.0F, -4.5F, 9.0F, 4.0F, 9.0F)
		.texOffs(174, 25).mirror(false).addBox(-1.0F, 11.0F, -6.0F, 2.0F, 3.0F, 1.5F)
		.texOffs(212, 43).mirror(false).addBox(-4.0F, 15.0F, -4.0F, 8.0F, 13.0F, 8.0F)
		.texOffs(172, 52).mirror(false).addBox(-4.5F, 28.0F, -7.0F, 9.0F, 4.0F, 11.0F)
		.texOffs(200, 13).mirror(false).addBox(-3.0F, 30.0F, -8.0F, 6.0F, 2.0F, 1.0F), PartPose.offset(4.5F, -8.0F, 0.0F));

        // The texture must cover every area used above. The furthest right, texOffs(252, 9) for a
        // 1×3×1 box, is 2 × (1 + 1) = 4 columns wide and ends exactly at 256.
        return LayerDefinition.create(mesh, 256, 256);
    }
}
