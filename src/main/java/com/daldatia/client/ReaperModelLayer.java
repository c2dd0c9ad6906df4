/*
 * Builds the Reaper's mesh and texture layout as a tree of parts, each with its boxes, texture
 * offsets and rest pose. ReaperModel looks up waist, head, body, both arms, both legs, scythe and
 * hammer by these names and reads their poses at construction, so renaming or re-parenting a part
 * here must be matched there. The scythe_model and scythe_flat parts under the scythe keep fixed
 * rotations, since no keyframe channel reaches them.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Reaper geometry. Part names match the bones animated from reaper_animations.json;
 * the keyframes are applied as deltas from the rest poses set here.
 */
public final class ReaperModelLayer {
	private ReaperModelLayer() {
	}

	/** Builds the Reaper mesh on a 128x64 texture. */
	public static LayerDefinition create() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// The waist pivot sits 12 units down from the root and the head and body are placed at y =
		// -12 inside it, so both pivots land back at the root origin while waist rotations swing
		// the whole upper body around that lower point.
		PartDefinition waist = root.addOrReplaceChild("waist", CubeListBuilder.create(), PartPose.offset(0.0F, 12.0F, 0.0F));

		// Each limb pairs a base box with a same-sized box from another texture region, grown
		// outward by the CubeDeformation amount, so the second layer draws just over the first.
		waist.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
		.texOffs(32, 0).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.offsetAndRotation(0.0F, -12.0F, 0.0F, (float) Math.toRadians(-6), (float) Math.toRadians(5), (float) Math.toRadians(0)));

		waist.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).mirror(false).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
		.texOffs(16, 32).mirror(false).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offset(0.0F, -12.0F, 0.0F));

		// Arm boxes reach from y = -2 to 10 below the shoulder pivot; the scythe group at y = 9.5
		// therefore sits near the end of the arm and follows every arm rotation.
		PartDefinition right_arm = waist.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).mirror(false).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
		.texOffs(40, 32).mirror(false).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offsetAndRotation(-5.0F, -10.0F, 0.0F, (float) Math.toRadians(-10), (float) Math.toRadians(0), (float) Math.toRadians(0)));

		// An empty group: animation moves, scales and hides this part, while the blade's tilt and
		// boxes live in its children.
		PartDefinition scythe = right_arm.addOrReplaceChild("scythe", CubeListBuilder.create(), PartPose.offset(-1.0F, 9.5F, 0.0F));

		// Fixed tilt of the blade relative to the grip; ReaperModel never writes to this part, so
		// it stays the same through all clips.
		PartDefinition scythe_model = scythe.addOrReplaceChild("scythe_model", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(46.397), (float) Math.toRadians(0), (float) Math.toRadians(0)));

		// Blade profile built from one-unit-thick strips laid out in the x–y plane; the 90-degree
		// y rotation swings that profile into the z–y plane.
		scythe_model.addOrReplaceChild("scythe_flat", CubeListBuilder.create().texOffs(64, 0).mirror(false).addBox(-15.5F, -21.5F, -0.5F, 19.0F, 1.0F, 1.0F)
		.texOffs(64, 2).mirror(false).addBox(-13.5F, -22.5F, -0.5F, 16.0F, 1.0F, 1.0F)
		.texOffs(64, 4).mirror(false).addBox(-17.5F, -20.5F, -0.5F, 15.0F, 1.0F, 1.0F)
		.texOffs(96, 4).mirror(false).addBox(-20.5F, -19.5F, -0.5F, 14.0F, 1.0F, 1.0F)
		.texOffs(64, 6).mirror(false).addBox(-11.5F, -23.5F, -0.5F, 12.0F, 1.0F, 1.0F)
		.texOffs(90, 6).mirror(false).addBox(-22.5F, -14.5F, -0.5F, 10.0F, 1.0F, 1.0F)
		.texOffs(64, 8).mirror(false).addBox(-19.5F, -18.5F, -0.5F, 9.0F, 1.0F, 1.0F)
		.texOffs(84, 8).mirror(false).addBox(-20.5F, -17.5F, -0.5F, 8.0F, 1.0F, 1.0F)
		.texOffs(102, 8).mirror(false).addBox(-21.5F, -16.5F, -0.5F, 8.0F, 1.0F, 1.0F)
		.texOffs(64, 10).mirror(false).addBox(-21.5F, -15.5F, -0.5F, 8.0F, 1.0F, 1.0F)
		.texOffs(82, 10).mirror(false).addBox(-22.5F, -13.5F, -0.5F, 6.0F, 1.0F, 1.0F)
		.texOffs(96, 10).mirror(false).addBox(-7.5F, -24.5F, -0.5F, 4.0F, 1.0F, 1.0F)
		.texOffs(106, 10).mirror(false).addBox(-21.5F, -12.5F, -0.5F, 4.0F, 1.0F, 1.0F)
		.texOffs(116, 10).mirror(false).addBox(3.5F, 4.5F, -0.5F, 4.0F, 1.0F, 1.0F)
		.texOffs(64, 12).mirror(false).addBox(-14.5F, -13.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(72, 12).mirror(false).addBox(-13.5F, -12.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(80, 12).mirror(false).addBox(-12.5F, -11.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(88, 12).mirror(false).addBox(-11.5F, -10.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(96, 12).mirror(false).addBox(-10.5F, -9.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(104, 12).mirror(false).addBox(-9.5F, -8.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(112, 12).mirror(false).addBox(-8.5F, -7.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(120, 12).mirror(false).addBox(-7.5F, -6.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(64, 14).mirror(false).addBox(-6.5F, -5.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(72, 14).mirror(false).addBox(-5.5F, -4.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(80, 14).mirror(false).addBox(-4.5F, -3.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(88, 14).mirror(false).addBox(-3.5F, -2.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(96, 14).mirror(false).addBox(-2.5F, -1.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(104, 14).mirror(false).addBox(-1.5F, -0.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(112, 14).mirror(false).addBox(-0.5F, 0.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(120, 14).mirror(false).addBox(0.5F, 1.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(64, 16).mirror(false).addBox(1.5F, 2.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(72, 16).mirror(false).addBox(2.5F, 3.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(80, 16).mirror(false).addBox(4.5F, 5.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(88, 16).mirror(false).addBox(4.5F, 6.5F, -0.5F, 3.0F, 1.0F, 1.0F)
		.texOffs(96, 16).mirror(false).addBox(-20.5F, -20.5F, -0.5F, 2.0F, 1.0F, 1.0F)
		.texOffs(102, 16).mirror(false).addBox(-20.5F, -11.5F, -0.5F, 2.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0), (float) Math.toRadians(90), (float) Math.toRadians(0)));

		// Mirrors the right arm at x = +5 with its box shifted to x = -1..3 so it extends outward
		// on the other side; its rest tilt is +12 degrees against the right arm's -10.
		PartDefinition left_arm = waist.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).mirror(false).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
		.texOffs(48, 48).mirror(false).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offsetAndRotation(5.0F, -10.0F, 0.0F, (float) Math.toRadians(12), (float) Math.toRadians(0), (float) Math.toRadians(0)));

		// Unlike the scythe, the hammer's boxes sit directly on the animated part: a shaft from y
		// = -2 to 22, a small box at 22..24 and a 10 by 10 by 16 box from 24 to 34, so the
		// heaviest box hangs furthest from the pivot at (1, 9.5) in the arm.
		left_arm.addOrReplaceChild("hammer", CubeListBuilder.create().texOffs(64, 18).mirror(false).addBox(-5.0F, 24.0F, -8.0F, 10.0F, 10.0F, 16.0F)
		.texOffs(116, 18).mirror(false).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 24.0F, 2.0F)
		.texOffs(80, 44).mirror(false).addBox(-1.5F, 22.0F, -1.5F, 3.0F, 2.0F, 3.0F)
		.texOffs(64, 44).mirror(false).addBox(-2.0F, -5.0F, -2.0F, 4.0F, 3.0F, 4.0F), PartPose.offset(1.0F, 9.5F, 0.0F));

		// Legs hang from the root at the waist pivot's height rather than under the waist, so
		// waist keyframes leave them in place; both carry small opposite x and z rest rotations.
		root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F)
		.texOffs(0, 32).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offsetAndRotation(-1.9F, 12.0F, 0.0F, (float) Math.toRadians(11), (float) Math.toRadians(0), (float) Math.toRadians(2)));

		root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F)
		.texOffs(0, 48).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offsetAndRotation(1.9F, 12.0F, 0.0F, (float) Math.toRadians(-10), (float) Math.toRadians(0), (float) Math.toRadians(-2)));

		// texOffs values are read as pixel positions on a 128 by 64 sheet, so the boxes' texture
		// regions only line up with an image laid out at these proportions.
		return LayerDefinition.create(mesh, 128, 64);
	}
}
