/*
 * Builds the mesh for a model whose root is a four-legged body with a six-part tail chain and two
 * jointed flat panels, carrying a humanoid torso with a head, two arms and a long lance held by
 * the right arm. Each part is a set of textured boxes placed around a pivot that is offset from
 * its parent's pivot, with angles written in degrees and converted to radians. BONES and PARENT
 * describe the same tree that create() builds, in the same order, so code can walk from any part
 * to the root by index without the mesh. All three must be edited together.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry layer for the Knightio model.
 *
 * <p>{@link #BONES} lists the part names in the order they are added below, parents before
 * children, and {@link #PARENT} gives each bone's parent index into {@code BONES}.
 */
public final class KnightioModelLayer {
    /**
     * Holds only constants and a static factory, so no instances are made.
     */
    private KnightioModelLayer() {}

    /** Part names, parents first, in the order they are added. */
    public static final String[] BONES = {
            "griffon", "body", "head", "right_arm", "lance",
            "lance_vamp_wing_r", "lance_vamp_wing_l", "left_arm", "front_right_leg",
            "front_right_shin", "front_left_leg", "front_left_shin", "back_right_leg",
            "back_right_shin", "back_left_leg", "back_left_shin", "tail_0", "tail_1",
            "tail_2", "tail_3", "tail_4", "tail_tuft", "right_wing", "right_wing_tip",
            "left_wing", "left_wing_tip"};

    /** Parent index per bone, {@code -1} for the root. */
    public static final int[] PARENT = {
            -1, 0, 1, 1, 3, 4, 4, 1, 0, 8, 0, 10, 0, 12, 0, 14, 0, 16, 17, 18, 19, 20, 0, 22, 0, 24};

    /**
     * Builds a new definition on each call. The names passed to addOrReplaceChild below are the
     * same strings, in the same order, as BONES, so renaming or reordering a part here without
     * changing BONES and PARENT breaks lookups that rely on them.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        // Every part hangs from "griffon", which is added under this root rather than being the
        // root itself, which is why only griffon has parent -1.
        PartDefinition root = mesh.getRoot();

        // The griffon pivot sits at (0, 11, 5) in model space. Its four boxes run along z from -9
        // to 9 and form the trunk that the other parts attach to.
        PartDefinition griffon = root.addOrReplaceChild("griffon", CubeListBuilder.create().texOffs(64, 0).mirror(false).addBox(-4.0F, -4.0F, -8.0F, 8.0F, 8.0F, 8.0F)
        .texOffs(96, 0).mirror(false).addBox(-3.5F, -2.0F, -9.0F, 7.0F, 8.0F, 1.0F)
        .texOffs(96, 9).mirror(false).addBox(-3.5F, -3.5F, 0.0F, 7.0F, 7.0F, 6.0F)
        .texOffs(64, 16).mirror(false).addBox(-4.0F, -3.0F, 5.0F, 8.0F, 7.0F, 4.0F), PartPose.offset(0.0F, 11.0F, 5.0F));

        // The offset (0, -16, -5) cancels the griffon's z of 5 and puts the body pivot at y = -5
        // (11 - 16). The second box repeats the first with a 0.25 inflation and its own texture
        // area, giving an outer shell over the same volume. The head and both arms repeat this
        // pairing.
        PartDefinition body = griffon.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).mirror(false).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
        .texOffs(16, 32).mirror(false).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offset(0.0F, -16.0F, -5.0F));

        // The zero offset makes the head share the body's pivot, so any body rotation carries it.
        // Its outer copy is inflated by 0.5 instead of 0.25.
        body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
        .texOffs(32, 0).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.offset(0.0F, 0.0F, 0.0F));

        // The pivot is 5 units toward -x and 2 down from the body pivot, and the boxes span x = -3
        // to 1 around it.
        PartDefinition right_arm = body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).mirror(false).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
        .texOffs(40, 32).mirror(false).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offset(-5.0F, 2.0F, 0.0F));

        // The pivot is 9 units down the arm, and the twelve boxes line up along z from 8 back to
        // -29 forward, so rotating right_arm swings the whole lance. The negative inflation on the
        // last box draws it slightly smaller than its 1x1x2 size.
        PartDefinition lance = right_arm.addOrReplaceChild("lance", CubeListBuilder.create().texOffs(120, 42).mirror(false).addBox(-1.5F, -1.5F, 6.0F, 3.0F, 3.0F, 1.0F)
        .texOffs(124, 2).mirror(false).addBox(-0.5F, -0.5F, 7.0F, 1.0F, 1.0F, 1.0F)
        .texOffs(94, 52).mirror(false).addBox(-0.5F, -0.5F, 1.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.15F))
        .texOffs(120, 46).mirror(false).addBox(-0.5F, -0.5F, -2.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(0.15F))
        .texOffs(106, 52).mirror(false).addBox(-3.0F, -3.0F, -3.0F, 6.0F, 6.0F, 1.0F)
        .texOffs(64, 59).mirror(false).addBox(-2.0F, -2.0F, -8.0F, 4.0F, 4.0F, 5.0F)
        .texOffs(120, 50).mirror(false).addBox(-1.5F, -1.5F, -9.0F, 3.0F, 3.0F, 1.0F, new CubeDeformation(0.2F))
        .texOffs(104, 59).mirror(false).addBox(-1.5F, -1.5F, -15.0F, 3.0F, 3.0F, 6.0F)
        .texOffs(122, 11).mirror(false).addBox(-1.0F, -1.0F, -16.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(0.2F))
        .texOffs(0, 64).mirror(false).addBox(-1.0F, -1.0F, -22.0F, 2.0F, 2.0F, 6.0F)
        .texOffs(82, 59).mirror(false).addBox(-0.5F, -0.5F, -27.0F, 1.0F, 1.0F, 5.0F)
        .texOffs(122, 14).mirror(false).addBox(-0.5F, -0.5F, -29.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(-0.2F)), PartPose.offset(-1.0F, 9.0F, 0.0F));

        // The two lance_vamp_wing parts sit 3 units either side of the lance axis at z = -2.5.
        // They mirror each other by flipping the x offset and the signs of the y and z angles
        // (±30°, ±20°), so a change to one needs the matching sign change in the other.
        lance.addOrReplaceChild("lance_vamp_wing_r", CubeListBuilder.create().texOffs(94, 58).mirror(false).addBox(-0.5F, -2.0F, 0.0F, 1.0F, 3.0F, 4.0F), PartPose.offsetAndRotation(-3.0F, 0.0F, -2.5F, (float)Math.toRadians(0.0), (float)Math.toRadians(-30.0), (float)Math.toRadians(-20.0)));
        lance.addOrReplaceChild("lance_vamp_wing_l", CubeListBuilder.create().texOffs(94, 58).mirror(false).addBox(-0.5F, -2.0F, 0.0F, 1.0F, 3.0F, 4.0F), PartPose.offsetAndRotation(3.0F, 0.0F, -2.5F, (float)Math.toRadians(0.0), (float)Math.toRadians(30.0), (float)Math.toRadians(20.0)));

        // The pivot is at +5 x, and the boxes span x = -1 to 3, the reverse of right_arm's -3 to
        // 1. The mirroring comes from the geometry and separate texture offsets, not from the
        // mirror flag.
        body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).mirror(false).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
        .texOffs(48, 48).mirror(false).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offset(5.0F, 2.0F, 0.0F));

        // The front legs hang from the griffon at z = -5, 2.5 units to each side and 1 unit below
        // its pivot. The 5-tall box fixes where the shin begins.
        PartDefinition front_right_leg = griffon.addOrReplaceChild("front_right_leg", CubeListBuilder.create().texOffs(112, 0).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 5.0F, 3.0F), PartPose.offset(-2.5F, 1.0F, -5.0F));

        // The shin offset of 5 equals the leg box height, so the shin hinges at the leg's lower
        // end. Below its 6-tall column, the boxes at y = 6 form a pad with three forward pairs at
        // x = 0.5, -0.5 and -1.5 and one rear box at z = 1. The -0.1 inflation shrinks each tip
        // slightly.
        front_right_leg.addOrReplaceChild("front_right_shin", CubeListBuilder.create().texOffs(88, 16).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F)
        .texOffs(96, 22).mirror(false).addBox(-1.5F, 6.0F, -2.0F, 3.0F, 1.0F, 3.0F)
        .texOffs(122, 8).mirror(false).addBox(0.5F, 6.0F, -4.0F, 1.0F, 1.0F, 2.0F)
        .texOffs(124, 0).mirror(false).addBox(0.5F, 6.0F, -5.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.1F))
        .texOffs(122, 8).mirror(false).addBox(-0.5F, 6.0F, -4.0F, 1.0F, 1.0F, 2.0F)
        .texOffs(124, 0).mirror(false).addBox(-0.5F, 6.0F, -5.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.1F))
        .texOffs(122, 8).mirror(false).addBox(-1.5F, 6.0F, -4.0F, 1.0F, 1.0F, 2.0F)
        .texOffs(124, 0).mirror(false).addBox(-1.5F, 6.0F, -5.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.1F))
        .texOffs(124, 0).mirror(false).addBox(-0.5F, 6.0F, 1.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.1F)), PartPose.offset(0.0F, 5.0F, 0.0F));

        // This is the right leg moved to x = +2.5. The shin boxes below are identical to the right
        // shin's, not mirrored.
        PartDefinition front_left_leg = griffon.addOrReplaceChild("front_left_leg", CubeListBuilder.create().texOffs(112, 0).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 5.0F, 3.0F), PartPose.offset(2.5F, 1.0F, -5.0F));

        front_left_leg.addOrReplaceChild("front_left_shin", CubeListBuilder.create().texOffs(88, 16).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F)
        .texOffs(96, 22).mirror(false).addBox(-1.5F, 6.0F, -2.0F, 3.0F, 1.0F, 3.0F)
        .texOffs(122, 8).mirror(false).addBox(0.5F, 6.0F, -4.0F, 1.0F, 1.0F, 2.0F)
        .texOffs(124, 0).mirror(false).addBox(0.5F, 6.0F, -5.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.1F))
        .texOffs(122, 8).mirror(false).addBox(-0.5F, 6.0F, -4.0F, 1.0F, 1.0F, 2.0F)
        .texOffs(124, 0).mirror(false).addBox(-0.5F, 6.0F, -5.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.1F))
        .texOffs(122, 8).mirror(false).addBox(-1.5F, 6.0F, -4.0F, 1.0F, 1.0F, 2.0F)
        .texOffs(124, 0).mirror(false).addBox(-1.5F, 6.0F, -5.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.1F))
        .texOffs(124, 0).mirror(false).addBox(-0.5F, 6.0F, 1.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.1F)), PartPose.offset(0.0F, 5.0F, 0.0F));

        // The back legs attach at z = 7, behind the front legs. Their box is 6 tall, which matches
        // the shin offset of 6.
        PartDefinition back_right_leg = griffon.addOrReplaceChild("back_right_leg", CubeListBuilder.create().texOffs(108, 22).mirror(false).addBox(-1.5F, 0.0F, -2.0F, 3.0F, 6.0F, 4.0F), PartPose.offset(-2.5F, 1.0F, 7.0F));

        // The shin column is 4 tall, and the wider foot box starts at y = 4, directly beneath it.
        back_right_leg.addOrReplaceChild("back_right_shin", CubeListBuilder.create().texOffs(88, 26).mirror(false).addBox(-1.0F, 0.0F, -1.5F, 2.0F, 4.0F, 3.0F)
        .texOffs(64, 27).mirror(false).addBox(-1.5F, 4.0F, -2.5F, 3.0F, 2.0F, 4.0F), PartPose.offset(0.0F, 6.0F, 0.0F));

        PartDefinition back_left_leg = griffon.addOrReplaceChild("back_left_leg", CubeListBuilder.create().texOffs(108, 22).mirror(false).addBox(-1.5F, 0.0F, -2.0F, 3.0F, 6.0F, 4.0F), PartPose.offset(2.5F, 1.0F, 7.0F));

        back_left_leg.addOrReplaceChild("back_left_shin", CubeListBuilder.create().texOffs(88, 26).mirror(false).addBox(-1.0F, 0.0F, -1.5F, 2.0F, 4.0F, 3.0F)
        .texOffs(64, 27).mirror(false).addBox(-1.5F, 4.0F, -2.5F, 3.0F, 2.0F, 4.0F), PartPose.offset(0.0F, 6.0F, 0.0F));

        // The tail starts at (0, -2, 9) on the griffon, pitched -45°. Each segment is 3 long in z
        // and each child is offset 3 along z, so the segments chain end to end and their x angles
        // add up: -45, -55, -40, -20, 0, then 15 at the tuft.
        PartDefinition tail_0 = griffon.addOrReplaceChild("tail_0", CubeListBuilder.create().texOffs(98, 26).mirror(false).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -2.0F, 9.0F, (float)Math.toRadians(-45.0), (float)Math.toRadians(0.0), (float)Math.toRadians(0.0)));

        PartDefinition tail_1 = tail_0.addOrReplaceChild("tail_1", CubeListBuilder.create().texOffs(98, 26).mirror(false).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float)Math.toRadians(-10.0), (float)Math.toRadians(0.0), (float)Math.toRadians(0.0)));

        PartDefinition tail_2 = tail_1.addOrReplaceChild("tail_2", CubeListBuilder.create().texOffs(98, 26).mirror(false).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float)Math.toRadians(15.0), (float)Math.toRadians(0.0), (float)Math.toRadians(0.0)));

        PartDefinition tail_3 = tail_2.addOrReplaceChild("tail_3", CubeListBuilder.create().texOffs(98, 26).mirror(false).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float)Math.toRadians(20.0), (float)Math.toRadians(0.0), (float)Math.toRadians(0.0)));

        PartDefinition tail_4 = tail_3.addOrReplaceChild("tail_4", CubeListBuilder.create().texOffs(98, 26).mirror(false).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float)Math.toRadians(20.0), (float)Math.toRadians(0.0), (float)Math.toRadians(0.0)));

        // The tuft has a wider 2x2 cross-section and ends the chain as the last tail bone, with
        // tail_4 (index 20) as its parent.
        tail_4.addOrReplaceChild("tail_tuft", CubeListBuilder.create().texOffs(78, 27).mirror(false).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, (float)Math.toRadians(15.0), (float)Math.toRadians(0.0), (float)Math.toRadians(0.0)));

        // The right panel hinges at x = -3.5, y = -4 on the griffon, and its 12x9x1 box extends
        // toward -x from the pivot.
        PartDefinition right_wing = griffon.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(98, 32).mirror(false).addBox(-12.0F, 0.0F, 0.0F, 12.0F, 9.0F, 1.0F), PartPose.offsetAndRotation(-3.5F, -4.0F, -1.0F, (float)Math.toRadians(-10.0), (float)Math.toRadians(30.0), (float)Math.toRadians(24.0)));

        // The offset of -12 equals the panel's width, so the tip hinges on the outer edge. Its own
        // 12° and 8° turns add to the parent's angles.
        right_wing.addOrReplaceChild("right_wing_tip", CubeListBuilder.create().texOffs(64, 33).mirror(false).addBox(-14.0F, -0.5F, -0.5F, 14.0F, 12.0F, 1.0F), PartPose.offsetAndRotation(-12.0F, 0.5F, 0.5F, (float)Math.toRadians(0.0), (float)Math.toRadians(12.0), (float)Math.toRadians(8.0)));

        // This mirrors the right panel by flipping the x offset, the box direction, and the signs
        // of the y and z angles, while keeping the x angle at -10°. It uses its own texture areas.
        PartDefinition left_wing = griffon.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(94, 42).mirror(false).addBox(0.0F, 0.0F, 0.0F, 12.0F, 9.0F, 1.0F), PartPose.offsetAndRotation(3.5F, -4.0F, -1.0F, (float)Math.toRadians(-10.0), (float)Math.toRadians(-30.0), (float)Math.toRadians(-24.0)));

        // The +12 offset likewise places the tip on the outer edge of the left panel.
        left_wing.addOrReplaceChild("left_wing_tip", CubeListBuilder.create().texOffs(64, 46).mirror(false).addBox(0.0F, -0.5F, -0.5F, 14.0F, 12.0F, 1.0F), PartPose.offsetAndRotation(12.0F, 0.5F, 0.5F, (float)Math.toRadians(0.0), (float)Math.toRadians(-12.0), (float)Math.toRadians(-8.0)));

        // The texOffs coordinates above index into a 128 by 128 texture, so changing this size
        // without rescaling them shifts every UV.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
