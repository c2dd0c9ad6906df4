/*
 * Builds the baked geometry for the Fotifo mob as one tree of named parts on a 128 by 128 texture
 * sheet. Everything hangs from an empty "harpy" pivot, with body as the hub that carries chest,
 * head, arms, legs, tail and a loose "poop_drop" part. Each child's offset is measured from its
 * parent's pivot, so moving a parent carries its whole subtree. Left-side parts reuse the
 * right-side texture offsets with mirror() and negate x offsets and z rotations, so both sides
 * share one patch of the sheet.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class FotifoModelLayer {

    private FotifoModelLayer() {
    }

    /**
     * Part names are what animation code looks parts up by, and addOrReplaceChild replaces any
     * earlier child of the same name under the same parent, so each name must stay unique per
     * parent.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The empty harpy pivot sits 13 units down, and body's offset of -12 brings the body pivot
        // to y 1 in model space.
        PartDefinition harpy = root.addOrReplaceChild("harpy", CubeListBuilder.create(), PartPose.offset(0.0F, 13.0F, 0.0F));
        // The second box repeats the lower body in a separate texture patch, inflated by 0.3 on
        // every side so it wraps the first box without changing its UV size.
        PartDefinition body = harpy.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-4.0F, -12.0F, -2.0F, 8.0F, 12.0F, 4.0F).texOffs(24, 0).mirror(false).addBox(-4.0F, -2.0F, -2.0F, 8.0F, 5.0F, 4.0F, new CubeDeformation(0.3F)), PartPose.offset(0.0F, -12.0F, 0.0F));
        // PartPose takes radians, so every angle here is given in degrees and converted through
        // Math.toRadians.
        body.addOrReplaceChild("chest", CubeListBuilder.create().texOffs(48, 0).mirror(false).addBox(-3.0F, 0.0F, -1.0F, 6.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -10.0F, -2.0F, (float) Math.toRadians(-18.0), 0.0F, 0.0F));
        // The second 8 by 8 by 8 box is a 0.5-inflated overlay on the head; its patch at 96,0
        // spans 2 × (8 + 8) = 32 pixels across, reaching exactly the sheet's right edge at 128.
        // The two 1-wide side boxes share offset 48,5, the right one mirrored.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(64, 0).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F).texOffs(96, 0).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)).texOffs(48, 5).mirror(false).addBox(-5.5F, -4.0F, -3.5F, 1.0F, 8.0F, 2.0F).texOffs(48, 5).mirror().addBox(4.5F, -4.0F, -3.5F, 1.0F, 8.0F, 2.0F).texOffs(54, 5).mirror(false).addBox(-5.5F, -7.0F, -1.0F, 1.0F, 3.0F, 3.0F), PartPose.offset(0.0F, -12.0F, 0.0F));
        head.addOrReplaceChild("hair_back", CubeListBuilder.create().texOffs(24, 9).mirror(false).addBox(-4.5F, 0.0F, -0.5F, 9.0F, 18.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -7.0F, 4.0F, (float) Math.toRadians(5.0), 0.0F, 0.0F));
        // The two plume pairs point their long axis upward and are tilted back about x and out
        // about z; the l1 and l2 copies flip the z angle and x offset to match.
        head.addOrReplaceChild("plume_r1", CubeListBuilder.create().texOffs(54, 11).mirror(false).addBox(-0.5F, -7.0F, -0.5F, 1.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-4.5F, -5.0F, 1.0F, (float) Math.toRadians(-40.0), 0.0F, (float) Math.toRadians(-22.0)));
        head.addOrReplaceChild("plume_r2", CubeListBuilder.create().texOffs(58, 11).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(-4.5F, -4.0F, 2.0F, (float) Math.toRadians(-58.0), 0.0F, (float) Math.toRadians(-36.0)));
        // Shares texture offset 54,11 with plume_r1; mirror() flips the UVs so one painted patch
        // serves both sides.
        head.addOrReplaceChild("plume_l1", CubeListBuilder.create().texOffs(54, 11).mirror().addBox(-0.5F, -7.0F, -0.5F, 1.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(4.5F, -5.0F, 1.0F, (float) Math.toRadians(-40.0), 0.0F, (float) Math.toRadians(22.0)));
        head.addOrReplaceChild("plume_l2", CubeListBuilder.create().texOffs(58, 11).mirror().addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(4.5F, -4.0F, 2.0F, (float) Math.toRadians(-58.0), 0.0F, (float) Math.toRadians(36.0)));
        // Shoulder pivots sit 5 units out from the body centre and 10 up, each tilted 6 degrees
        // about z; the left arm uses -6 so both lean the same way outward.
        PartDefinition arm_r = body.addOrReplaceChild("arm_r", CubeListBuilder.create().texOffs(0, 16).mirror(false).addBox(-2.0F, -2.0F, -2.0F, 3.0F, 7.0F, 4.0F).texOffs(46, 15).mirror(false).addBox(-1.0F, -2.0F, 2.0F, 1.0F, 10.0F, 3.0F).texOffs(14, 16).mirror(false).addBox(-1.0F, -1.0F, 5.0F, 1.0F, 8.0F, 2.0F), PartPose.offsetAndRotation(-5.0F, -10.0F, 0.0F, 0.0F, 0.0F, (float) Math.toRadians(6.0)));
        // The forearm pivot is 5 units below the shoulder, matching the 7-tall upper arm box that
        // starts at y -2, so the joint lands at its lower end.
        arm_r.addOrReplaceChild("forearm_r", CubeListBuilder.create().texOffs(62, 16).mirror(false).addBox(-1.5F, 0.0F, -2.0F, 3.0F, 5.0F, 4.0F).texOffs(76, 16).mirror(false).addBox(-0.5F, 0.0F, 2.0F, 1.0F, 12.0F, 3.0F).texOffs(84, 16).mirror(false).addBox(-0.5F, 1.0F, 5.0F, 1.0F, 10.0F, 3.0F).texOffs(92, 16).mirror(false).addBox(-0.5F, 5.0F, -1.0F, 1.0F, 9.0F, 3.0F), PartPose.offsetAndRotation(-0.5F, 5.0F, 0.0F, (float) Math.toRadians(5.0), 0.0F, 0.0F));
        // Mirrors arm_r: box x positions shift from -2 to -1 and from -1 to 0 so the 3-wide boxes
        // keep the same spacing from the pivot on the opposite side.
        PartDefinition arm_l = body.addOrReplaceChild("arm_l", CubeListBuilder.create().texOffs(0, 16).mirror().addBox(-1.0F, -2.0F, -2.0F, 3.0F, 7.0F, 4.0F).texOffs(46, 15).mirror().addBox(0.0F, -2.0F, 2.0F, 1.0F, 10.0F, 3.0F).texOffs(14, 16).mirror().addBox(0.0F, -1.0F, 5.0F, 1.0F, 8.0F, 2.0F), PartPose.offsetAndRotation(5.0F, -10.0F, 0.0F, 0.0F, 0.0F, (float) Math.toRadians(-6.0)));
        arm_l.addOrReplaceChild("forearm_l", CubeListBuilder.create().texOffs(62, 16).mirror().addBox(-1.5F, 0.0F, -2.0F, 3.0F, 5.0F, 4.0F).texOffs(76, 16).mirror().addBox(-0.5F, 0.0F, 2.0F, 1.0F, 12.0F, 3.0F).texOffs(84, 16).mirror().addBox(-0.5F, 1.0F, 5.0F, 1.0F, 10.0F, 3.0F).texOffs(92, 16).mirror().addBox(-0.5F, 5.0F, -1.0F, 1.0F, 9.0F, 3.0F), PartPose.offsetAndRotation(0.5F, 5.0F, 0.0F, (float) Math.toRadians(5.0), 0.0F, 0.0F));
        // Leg, shin and foot only rotate about x, so their angles add up: 6 - 28 + 22 = 0, leaving
        // the foot level with the body's frame in the rest pose.
        PartDefinition leg_r = body.addOrReplaceChild("leg_r", CubeListBuilder.create().texOffs(100, 16).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F), PartPose.offsetAndRotation(-2.0F, 0.0F, 0.0F, (float) Math.toRadians(6.0), 0.0F, 0.0F));
        // Shin pivot sits 5 units into the 6-tall leg box, so the two overlap by one unit at the
        // knee.
        PartDefinition shin_r = leg_r.addOrReplaceChild("shin_r", CubeListBuilder.create().texOffs(116, 16).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F).texOffs(116, 24).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 2.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 5.0F, 0.0F, (float) Math.toRadians(-28.0), 0.0F, 0.0F));
        // The toe boxes at x 1 and x -2 swap places on the left foot, keeping the texture patches
        // 54,19 and 14,26 on the same outer and inner sides once mirrored.
        shin_r.addOrReplaceChild("foot_r", CubeListBuilder.create().texOffs(54, 25).mirror(false).addBox(-1.5F, -0.5F, -1.0F, 3.0F, 2.0F, 2.0F).texOffs(54, 19).mirror(false).addBox(1.0F, 0.5F, -4.0F, 1.0F, 1.0F, 3.0F).texOffs(64, 25).mirror(false).addBox(-0.5F, 0.5F, -5.0F, 1.0F, 1.0F, 4.0F).texOffs(14, 26).mirror(false).addBox(-2.0F, 0.5F, -4.0F, 1.0F, 1.0F, 3.0F).texOffs(100, 26).mirror(false).addBox(-0.5F, 0.5F, 1.0F, 1.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 5.5F, 0.0F, (float) Math.toRadians(22.0), 0.0F, 0.0F));
        PartDefinition leg_l = body.addOrReplaceChild("leg_l", CubeListBuilder.create().texOffs(100, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F), PartPose.offsetAndRotation(2.0F, 0.0F, 0.0F, (float) Math.toRadians(6.0), 0.0F, 0.0F));
        PartDefinition shin_l = leg_l.addOrReplaceChild("shin_l", CubeListBuilder.create().texOffs(116, 16).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F).texOffs(116, 24).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 2.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 5.0F, 0.0F, (float) Math.toRadians(-28.0), 0.0F, 0.0F));
        PartDefinition foot_l = shin_l.addOrReplaceChild("foot_l", CubeListBuilder.create().texOffs(54, 25).mirror().addBox(-1.5F, -0.5F, -1.0F, 3.0F, 2.0F, 2.0F).texOffs(54, 19).mirror().addBox(-2.0F, 0.5F, -4.0F, 1.0F, 1.0F, 3.0F).texOffs(64, 25).mirror().addBox(-0.5F, 0.5F, -5.0F, 1.0F, 1.0F, 4.0F).texOffs(14, 26).mirror().addBox(1.0F, 0.5F, -4.0F, 1.0F, 1.0F, 3.0F).texOffs(100, 26).mirror().addBox(-0.5F, 0.5F, 1.0F, 1.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 5.5F, 0.0F, (float) Math.toRadians(22.0), 0.0F, 0.0F));
        // Held on the left foot, so it follows leg, shin and foot rotations; the same four stacked
        // cubes appear again as poop_drop on the body.
        foot_l.addOrReplaceChild("poop_held", CubeListBuilder.create().texOffs(8, 30).mirror(false).addBox(-2.0F, 4.0F, -2.0F, 4.0F, 2.0F, 4.0F).texOffs(8, 36).mirror(false).addBox(-1.5F, 2.0F, -1.5F, 3.0F, 2.0F, 3.0F).texOffs(8, 41).mirror(false).addBox(-1.0F, 1.0F, -1.0F, 2.0F, 1.0F, 2.0F).texOffs(20, 36).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offset(0.0F, 1.5F, -1.5F));
        // Also a child of the left foot, offset 4.1 down and 1.5 forward from the foot pivot, so
        // it moves with the foot like poop_held.
        foot_l.addOrReplaceChild("heart", CubeListBuilder.create().texOffs(30, 30).mirror(false).addBox(-2.0F, -2.0F, -1.5F, 4.0F, 4.0F, 3.0F).texOffs(44, 30).mirror(false).addBox(0.0F, -3.5F, -1.0F, 2.0F, 2.0F, 2.0F).texOffs(44, 34).mirror(false).addBox(-2.0F, -3.5F, -1.0F, 2.0F, 2.0F, 2.0F).texOffs(30, 37).mirror(false).addBox(-1.0F, 2.0F, -1.0F, 2.0F, 1.0F, 2.0F).texOffs(38, 37).mirror(false).addBox(-1.5F, -6.0F, -0.5F, 1.0F, 3.0F, 1.0F).texOffs(42, 37).mirror(false).addBox(0.5F, -5.0F, 0.0F, 1.0F, 2.0F, 1.0F), PartPose.offset(0.0F, 4.1F, -1.5F));
        // The tail leans back 36 degrees from the rear of the body, and tail_r and tail_l fan out
        // from it by ±22 degrees about z.
        PartDefinition tail = body.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(106, 26).mirror(false).addBox(-1.5F, 0.0F, -0.5F, 3.0F, 10.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 2.0F, (float) Math.toRadians(36.0), 0.0F, 0.0F));
        tail.addOrReplaceChild("tail_r", CubeListBuilder.create().texOffs(0, 27).mirror(false).addBox(-2.0F, 0.0F, -0.5F, 3.0F, 9.0F, 1.0F), PartPose.offsetAndRotation(-1.0F, 0.0F, 0.0F, 0.0F, 0.0F, (float) Math.toRadians(22.0)));
        tail.addOrReplaceChild("tail_l", CubeListBuilder.create().texOffs(0, 27).mirror().addBox(-1.0F, 0.0F, -0.5F, 3.0F, 9.0F, 1.0F), PartPose.offsetAndRotation(1.0F, 0.0F, 0.0F, 0.0F, 0.0F, (float) Math.toRadians(-22.0)));
        // Repeats poop_held's cubes and texture offsets but hangs from the body, so it ignores leg
        // motion; changing one copy leaves the other untouched.
        body.addOrReplaceChild("poop_drop", CubeListBuilder.create().texOffs(8, 30).mirror(false).addBox(-2.0F, 4.0F, -2.0F, 4.0F, 2.0F, 4.0F).texOffs(8, 36).mirror(false).addBox(-1.5F, 2.0F, -1.5F, 3.0F, 2.0F, 3.0F).texOffs(8, 41).mirror(false).addBox(-1.0F, 1.0F, -1.0F, 2.0F, 1.0F, 2.0F).texOffs(20, 36).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offset(0.0F, 3.0F, 2.5F));
        // Texture offsets above are pixel positions on this 128 by 128 sheet, so the texture file
        // must use the same size or the UVs will stretch.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
