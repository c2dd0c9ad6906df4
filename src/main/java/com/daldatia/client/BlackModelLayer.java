/*
 * Builds the geometry and texture layout of a posed humanoid model whose right arm holds a
 * multi-piece part named swordmodel and whose left arm holds a part named spear. create assembles
 * one part tree: the root carries an empty waist pivot plus both legs, the waist carries head,
 * body and both arms, and the right arm chains through an empty hand pivot into the sword and its
 * 64 angled sub-parts. Each child's offset and rotation are relative to its parent, so a parent's
 * transform carries its whole subtree. Nothing is shared between calls; each call builds a fresh
 * mesh with a 128 by 64 texture size.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class BlackModelLayer
{
    /**
     * The private constructor blocks instantiation; the class is used only through its static
     * create method.
     */
    private BlackModelLayer()
    {
    }

    /**
     * Model-space Y grows downward here, so a box spanning y -8 to 0 sits above its pivot and one
     * spanning 0 to 12 hangs below it. Angles are written in degrees and passed through
     * Math.toRadians because PartPose takes radians; 22.5 degrees, for example, becomes about
     * 0.3927.
     */
    public static LayerDefinition create()
    {
        MeshDefinition mesh = new MeshDefinition();
        // addOrReplaceChild keys children by name within their parent, so reusing a name under the
        // same parent would replace the earlier part together with its subtree.
        PartDefinition root = mesh.getRoot();

        // The waist is an empty pivot at y 12. Head, body and arms hang from it rather than from
        // root, so a rotation applied to the waist moves the whole upper body while the legs,
        // which are root children, stay put. Offsets add up: the head and body at y -12 relative
        // to the waist sit at absolute y 0.
        PartDefinition waist = root.addOrReplaceChild("waist", CubeListBuilder.create(), PartPose.offset(0.0F, 12.0F, 0.0F));

        // The outer head box is the same 8-unit cube grown by 0.5 per side, so it renders 9 by 9
        // by 9 around the inner one. In the box UV layout an 8-unit cube needs a region 2*(8+8)=32
        // wide and 8+8=16 tall, so the inner box fills u 0 to 32 and the outer one starts at u 32.
        // The pose pitches the head -6 degrees and yaws it 5 degrees about the pivot at the bottom
        // of the box.
        waist.addOrReplaceChild(
            "head",
            CubeListBuilder.create()
                .texOffs(0, 0)
                .addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0)
                .addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)),
            PartPose.offsetAndRotation(0.0F, -12.0F, 0.0F, (float)Math.toRadians(-6.0D), (float)Math.toRadians(5.0D), (float)Math.toRadians(0.0D))
        );

        // With the waist offset the body runs from absolute y 0 down to 12, where the legs begin.
        // Its 8 by 12 by 4 box needs a UV region 2*(8+4)=24 by 4+12=16, so texOffs 16,16 covers u
        // 16 to 40 and v 16 to 32, and the 0.25-grown overlay takes the region directly below at v
        // 32.
        waist.addOrReplaceChild(
            "body",
            CubeListBuilder.create()
                .texOffs(16, 16)
                .addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
                .texOffs(16, 32)
                .addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)),
            PartPose.offset(0.0F, -12.0F, 0.0F)
        );

        // This part holds no cubes; the arm box lives in the right_arm_mesh child at zero offset
        // and the sword_hand pivot is a sibling of that mesh, so the -10 degree pitch set here
        // tilts the arm box and everything in the hand together. The offset of y -10 from the
        // waist puts this pivot at absolute y 2.
        PartDefinition rightArm = waist.addOrReplaceChild(
            "right_arm",
            CubeListBuilder.create(),
            PartPose.offsetAndRotation(-5.0F, -10.0F, 0.0F, (float)Math.toRadians(-10.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D))
        );

        // The box spans x -3 to 1, centred at x -1 relative to the shoulder pivot, the same x the
        // hand pivot uses. texOffs 40,16 starts where the body's 24-wide region ends at u 40.
        rightArm.addOrReplaceChild(
            "right_arm_mesh",
            CubeListBuilder.create()
                .texOffs(40, 16)
                .addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
                .texOffs(40, 32)
                .addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // The hand pivot sits at y 9 inside an arm box running from y -2 to 10, one unit above its
        // lower end and centred in x. It has no cubes; the sword's pose below is measured from
        // this point.
        PartDefinition swordHand = rightArm.addOrReplaceChild(
            "sword_hand",
            CubeListBuilder.create(),
            PartPose.offset(-1.0F, 9.0F, 0.0F)
        );

        // Boxes in one CubeListBuilder stay aligned with their part's axes, so only straight
        // pieces are listed here and every slanted piece needs its own child below. The sword is
        // built along Y, from y -34.83 at one end to 9.555 at the other, and the 90 degree X
        // rotation turns that axis to lie along Z relative to the hand. Deformations such as
        // 0.0005 or -0.0001 grow or shrink a box by that much per side, nudging it off face planes
        // it would otherwise share with a neighbour.
        PartDefinition swordModel = swordHand.addOrReplaceChild("swordmodel", CubeListBuilder.create().texOffs(88, 0).addBox(-0.75F, -3.75F, -0.75F, 1.5F, 7.5F, 1.5F)
                .texOffs(72, 10).addBox(-0.75F, -6.0F, -2.25F, 1.5F, 1.5F, 4.5F)
                .texOffs(111, 14).addBox(-0.75F, -7.5F, -6.75F, 1.5F, 1.5F, 4.5F)
                .texOffs(102, 0).addBox(-0.9F, -4.5F, -2.25F, 1.8F, 0.75F, 4.5F)
                .texOffs(72, 17).addBox(-0.75F, -7.5F, 2.25F, 1.5F, 1.5F, 4.5F)
                .texOffs(85, 17).addBox(-0.75F, -9.0F, -2.25F, 1.5F, 1.5F, 4.5F)
                .texOffs(72, 0).addBox(-0.225F, -12.0F, -1.5F, 0.450F, 6.0F, 3.0F, new CubeDeformation(0.0005F))
                .texOffs(125, 52).addBox(-0.225F, -24.33F, -0.1275F, 0.450F, 0.3F, 0.255F, new CubeDeformation(-0.0001F))
                .texOffs(80, 0).addBox(-0.225F, -21.0F, -1.5F, 0.450F, 6.0F, 3.0F)
                .texOffs(64, 54).addBox(-0.225F, -30.18F, -0.1275F, 0.450F, 0.3F, 0.255F)
                .texOffs(95, 0).addBox(-0.225F, -27.75F, -1.125F, 0.450F, 6.0F, 2.25F, new CubeDeformation(0.0001F))
                .texOffs(122, 44).addBox(-0.225F, -21.75F, -0.9F, 0.450F, 0.75F, 1.8F, new CubeDeformation(-0.0002F))
                .texOffs(81, 49).addBox(-0.225F, -29.25F, -0.45F, 0.450F, 1.5F, 0.9F, new CubeDeformation(-0.0001F))
                .texOffs(102, 7).addBox(-0.9F, 3.75F, -2.25F, 1.8F, 0.75F, 4.5F)
                .texOffs(94, 39).addBox(-0.225F, 4.125F, -0.45F, 0.450F, 3.0F, 0.9F, new CubeDeformation(-0.0001F))
                .texOffs(104, 52).addBox(-0.225F, 3.195F, -0.1275F, 0.450F, 1.8F, 0.255F)
                .texOffs(68, 50).addBox(-0.225F, 7.125F, -0.45F, 0.450F, 1.5F, 0.9F, new CubeDeformation(-0.0001F))
                .texOffs(67, 54).addBox(-0.225F, 9.255F, -0.1275F, 0.450F, 0.3F, 0.255F, new CubeDeformation(0.0001F))
                .texOffs(76, 53).addBox(-0.225F, -13.725F, -0.75F, 0.450F, 0.375F, 1.5F, new CubeDeformation(-0.0006F))
                .texOffs(64, 46).addBox(-0.15F, -32.625F, -0.9F, 0.3F, 1.125F, 1.8F, new CubeDeformation(-0.0007F))
                .texOffs(70, 54).addBox(-0.15F, -34.83F, -0.1275F, 0.3F, 0.3F, 0.255F, new CubeDeformation(-0.0001F))
                .texOffs(72, 50).addBox(-0.15F, -33.75F, -0.525F, 0.3F, 1.125F, 1.05F, new CubeDeformation(-0.0007F))
                .texOffs(64, 0).addBox(-0.15F, -31.5F, -1.5F, 0.3F, 19.875F, 3.0F, new CubeDeformation(0.0002F))
                .texOffs(120, 48).addBox(-0.225F, -7.2F, -10.125F, 0.450F, 0.9F, 1.5F, new CubeDeformation(-0.0001F))
                .texOffs(73, 54).addBox(-0.225F, -6.8775F, -11.055F, 0.450F, 0.255F, 0.3F, new CubeDeformation(0.0001F))
                .texOffs(73, 36).addBox(-0.225F, -7.2F, -8.625F, 0.450F, 0.9F, 3.0F, new CubeDeformation(-0.0001F))
                .texOffs(96, 48).addBox(-0.225F, -6.8775F, -6.495F, 0.450F, 0.255F, 1.8F)
                .texOffs(76, 49).addBox(-0.225F, -7.2F, 8.625F, 0.450F, 0.9F, 1.5F, new CubeDeformation(-0.0001F))
                .texOffs(125, 54).addBox(-0.225F, -6.8775F, 10.755F, 0.450F, 0.255F, 0.3F, new CubeDeformation(0.0001F))
                .texOffs(81, 36).addBox(-0.225F, -7.2F, 5.625F, 0.450F, 0.9F, 3.0F, new CubeDeformation(-0.0001F))
                .texOffs(114, 48).addBox(-0.225F, -6.8775F, 4.695F, 0.450F, 0.255F, 1.8F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(90.0D),  (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        // Each sword_part child holds one box whose pose rotates by plus or minus 22.5 degrees
        // about X only, and each inherits the sword's 90 degree turn plus the hand and arm
        // transforms. Parts 1 and 2 mirror each other across z 0: part 1 pivots at z 2.25 with a
        // box from z 0 to 4.125 at +22.5 degrees, part 2 at z -2.25 with a box from z -4.125 to 0
        // at -22.5 degrees.
        swordModel.addOrReplaceChild("sword_part_1", CubeListBuilder.create().texOffs(85, 10).addBox(-0.75F, -1.5F, 0.0F, 1.5F, 1.5F, 4.125F, new CubeDeformation(-0.001F)), PartPose.offsetAndRotation(0.0F, -4.5F, 2.25F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_2", CubeListBuilder.create().texOffs(98, 14).addBox(-0.75F, -1.5F, -4.125F, 1.5F, 1.5F, 4.125F, new CubeDeformation(-0.001F)), PartPose.offsetAndRotation(0.0F, -4.5F, -2.25F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        // Parts 3 and 4 repeat that mirrored pair at y -9, with boxes reaching from y 0 to 1.5
        // below their pivots instead of above, and with the angle signs swapped relative to parts
        // 1 and 2.
        swordModel.addOrReplaceChild("sword_part_3", CubeListBuilder.create().texOffs(98, 21).addBox(-0.75F, 0.0F, 0.0F, 1.5F, 1.5F, 4.125F, new CubeDeformation(-0.001F)), PartPose.offsetAndRotation(0.0F, -9.0F, 2.25F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_4", CubeListBuilder.create().texOffs(111, 21).addBox(-0.75F, 0.0F, -4.125F, 1.5F, 1.5F, 4.125F, new CubeDeformation(-0.001F)), PartPose.offsetAndRotation(0.0F, -9.0F, -2.25F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        // Parts 5 to 10 pivot at y -21 and z plus or minus 1.5 in three mirrored pairs whose boxes
        // step outward in z and shorten: 3.6, 3.375, then 3.0 tall. Each partner negates pivot z,
        // box z range and angle, as with part 7 at z -0.45 to -0.225 and +22.5 degrees against
        // part 8 at z 0.225 to 0.45 and -22.5 degrees.
        swordModel.addOrReplaceChild("sword_part_5", CubeListBuilder.create().texOffs(98, 39).addBox(-0.225F, -3.6F, -0.225F, 0.450F, 3.6F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -21.0F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_6", CubeListBuilder.create().texOffs(101, 39).addBox(-0.225F, -3.6F, 0.0F, 0.450F, 3.6F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -21.0F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_7", CubeListBuilder.create().texOffs(104, 39).addBox(-0.225F, -3.375F, -0.450F, 0.450F, 3.375F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -21.0F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_8", CubeListBuilder.create().texOffs(107, 39).addBox(-0.225F, -3.375F, 0.225F, 0.450F, 3.375F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -21.0F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_9", CubeListBuilder.create().texOffs(110, 39).addBox(-0.225F, -3.0F, -0.675F, 0.450F, 3.0F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -21.0F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_10", CubeListBuilder.create().texOffs(113, 39).addBox(-0.225F, -3.0F, 0.450F, 0.450F, 3.0F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -21.0F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        // Parts 11 to 16 follow the same mirrored scheme at y -26.85, pairing 11 with 12, 13 with
        // 15 and 14 with 16; part 13 spans box z 0.225 to 0.45 at pivot z -1.5 and -22.5 degrees,
        // while part 15 spans -0.45 to -0.225 at pivot z 1.5 and +22.5 degrees.
        swordModel.addOrReplaceChild("sword_part_11", CubeListBuilder.create().texOffs(125, 48).addBox(-0.225F, -3.0F, -0.675F, 0.450F, 1.875F, 0.225F), PartPose.offsetAndRotation(0.0F, -26.85F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_12", CubeListBuilder.create().texOffs(89, 52).addBox(-0.225F, -3.0F, 0.450F, 0.450F, 1.875F, 0.225F), PartPose.offsetAndRotation(0.0F, -26.85F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_13", CubeListBuilder.create().texOffs(92, 52).addBox(-0.225F, -3.375F, 0.225F, 0.450F, 2.4F, 0.225F), PartPose.offsetAndRotation(0.0F, -26.85F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_14", CubeListBuilder.create().texOffs(95, 52).addBox(-0.225F, -3.6F, 0.0F, 0.450F, 2.625F, 0.225F), PartPose.offsetAndRotation(0.0F, -26.85F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_15", CubeListBuilder.create().texOffs(98, 52).addBox(-0.225F, -3.375F, -0.450F, 0.450F, 2.4F, 0.225F), PartPose.offsetAndRotation(0.0F, -26.85F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_16", CubeListBuilder.create().texOffs(101, 52).addBox(-0.225F, -3.6F, -0.225F, 0.450F, 2.625F, 0.225F), PartPose.offsetAndRotation(0.0F, -26.85F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        // Parts 17 and 18 are half-turn copies rather than mirrors: turning part 17 by 180 degrees
        // about the X axis through y -13.5, z 0 maps its pivot (y -15, z -1.5) and box (y 0 to
        // 1.875, z 0 to 0.75) onto part 18's pivot (y -12, z 1.5) and box (y -1.875 to 0, z -0.75
        // to 0). A half turn about X keeps the angle's sign, so both use +22.5 degrees; parts 19
        // and 20 pair the same way at -22.5.
        swordModel.addOrReplaceChild("sword_part_17", CubeListBuilder.create().texOffs(85, 49).addBox(-0.225F, 0.0F, 0.0F, 0.450F, 1.875F, 0.75F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -15.0F, -1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_18", CubeListBuilder.create().texOffs(64, 50).addBox(-0.225F, -1.875F, -0.75F, 0.450F, 1.875F, 0.75F, new CubeDeformation(-0.0003F)), PartPose.offsetAndRotation(0.0F, -12.0F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_19", CubeListBuilder.create().texOffs(123, 34).addBox(-0.225F, -1.875F, 0.0F, 0.450F, 1.875F, 1.5F, new CubeDeformation(-0.0004F)), PartPose.offsetAndRotation(0.0F, -12.0F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_20", CubeListBuilder.create().texOffs(89, 36).addBox(-0.225F, 0.0F, -1.5F, 0.450F, 1.875F, 1.5F, new CubeDeformation(-0.0002F)), PartPose.offsetAndRotation(0.0F, -15.0F, 1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        // Parts 21 to 32 all pivot at y 7.125, z 0, placing their boxes by box offsets instead,
        // and pair as mirrors across z 0: 21 with 22, 23 with 25, 24 with 26, 27 with 28, 29 with
        // 31 and 30 with 32. Part 25, for example, spans box z 0.5914 to 0.8164 at +22.5 degrees
        // and part 23 spans -0.8164 to -0.5914 at -22.5 degrees.
        swordModel.addOrReplaceChild("sword_part_21", CubeListBuilder.create().texOffs(116, 39).addBox(-0.225F, -3.0945F, 0.3664F, 0.450F, 3.375F, 0.225F), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_22", CubeListBuilder.create().texOffs(119, 39).addBox(-0.225F, -3.0945F, -0.5914F, 0.450F, 3.375F, 0.225F), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_23", CubeListBuilder.create().texOffs(84, 30).addBox(-0.225F, -3.4695F, -0.8164F, 0.450F, 3.9F, 0.225F), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_24", CubeListBuilder.create().texOffs(87, 30).addBox(-0.225F, -3.6945F, -1.0414F, 0.450F, 4.125F, 0.225F), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_25", CubeListBuilder.create().texOffs(90, 30).addBox(-0.225F, -3.4695F, 0.5914F, 0.450F, 3.9F, 0.225F), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_26", CubeListBuilder.create().texOffs(93, 30).addBox(-0.225F, -3.6945F, 0.8164F, 0.450F, 4.125F, 0.225F), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_27", CubeListBuilder.create().texOffs(107, 52).addBox(-0.225F, -0.2805F, -0.5914F, 0.450F, 1.875F, 0.225F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_28", CubeListBuilder.create().texOffs(110, 52).addBox(-0.225F, -0.2805F, 0.3664F, 0.450F, 1.875F, 0.225F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_29", CubeListBuilder.create().texOffs(113, 52).addBox(-0.225F, -0.4305F, 0.5914F, 0.450F, 2.4F, 0.225F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_30", CubeListBuilder.create().texOffs(116, 52).addBox(-0.225F, -0.4305F, 0.8164F, 0.450F, 2.625F, 0.225F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_31", CubeListBuilder.create().texOffs(119, 52).addBox(-0.225F, -0.4305F, -0.8164F, 0.450F, 2.4F, 0.225F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_32", CubeListBuilder.create().texOffs(122, 52).addBox(-0.225F, -0.4305F, -1.0414F, 0.450F, 2.625F, 0.225F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        // Parts 33 to 38 repeat the stepped, mirrored set of parts 5 to 10 at y -31.5 with boxes
        // 0.3 wide in x instead of 0.45, pairing 33 with 34, 35 with 37 and 36 with 38.
        swordModel.addOrReplaceChild("sword_part_33", CubeListBuilder.create().texOffs(122, 39).addBox(-0.15F, -3.0F, -0.675F, 0.3F, 3.0F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -31.5F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_34", CubeListBuilder.create().texOffs(125, 39).addBox(-0.15F, -3.0F, 0.450F, 0.3F, 3.0F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -31.5F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_35", CubeListBuilder.create().texOffs(64, 41).addBox(-0.15F, -3.375F, 0.225F, 0.3F, 3.375F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -31.5F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_36", CubeListBuilder.create().texOffs(67, 41).addBox(-0.15F, -3.6F, 0.0F, 0.3F, 3.6F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -31.5F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_37", CubeListBuilder.create().texOffs(70, 41).addBox(-0.15F, -3.375F, -0.450F, 0.3F, 3.375F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -31.5F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_38", CubeListBuilder.create().texOffs(73, 41).addBox(-0.15F, -3.6F, -0.225F, 0.3F, 3.6F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -31.5F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        // Parts 39 and 40 are a half-turn pair like 17 and 18, with the same pivots and +22.5
        // degrees but 1.125-tall boxes set further out, at z 0.75 to 1.5 and -1.5 to -0.75.
        swordModel.addOrReplaceChild("sword_part_39", CubeListBuilder.create().texOffs(81, 53).addBox(-0.225F, 0.0F, 0.75F, 0.450F, 1.125F, 0.75F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -15.0F, -1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_40", CubeListBuilder.create().texOffs(85, 53).addBox(-0.225F, -1.125F, -1.5F, 0.450F, 1.125F, 0.75F, new CubeDeformation(-0.0003F)), PartPose.offsetAndRotation(0.0F, -12.0F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        // Parts 41 to 52 share a pivot at y -6.75, z -6, and parts 53 to 64 share one at z 6; the
        // second group is the first turned half a turn about X through y -6.75, z 0, so part 41
        // (box y -1.596 to -1.371, z -4.0197 to -2.1447, +22.5 degrees) maps to part 53 (y 1.371
        // to 1.596, z 2.1447 to 4.0197, +22.5 degrees). Editing one group therefore needs the
        // matching edit in the other to keep the sides alike.
        swordModel.addOrReplaceChild("sword_part_41", CubeListBuilder.create().texOffs(70, 46).addBox(-0.225F, -1.5960F, -4.0197F, 0.450F, 0.225F, 1.875F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_42", CubeListBuilder.create().texOffs(90, 48).addBox(-0.225F, 1.3710F, -4.0197F, 0.450F, 0.225F, 1.875F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_43", CubeListBuilder.create().texOffs(108, 44).addBox(-0.225F, 1.5960F, -4.3947F, 0.450F, 0.225F, 2.4F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_44", CubeListBuilder.create().texOffs(76, 41).addBox(-0.225F, 1.8210F, -4.6197F, 0.450F, 0.225F, 2.625F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_45", CubeListBuilder.create().texOffs(115, 44).addBox(-0.225F, -1.8210F, -4.3947F, 0.450F, 0.225F, 2.4F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_46", CubeListBuilder.create().texOffs(84, 41).addBox(-0.225F, -2.0460F, -4.6197F, 0.450F, 0.225F, 2.625F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_47", CubeListBuilder.create().texOffs(96, 34).addBox(-0.225F, -0.6381F, -2.7057F, 0.450F, 0.225F, 3.375F), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_48", CubeListBuilder.create().texOffs(105, 34).addBox(-0.225F, 0.4131F, -2.7057F, 0.450F, 0.225F, 3.375F), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_49", CubeListBuilder.create().texOffs(108, 28).addBox(-0.225F, 0.1881F, -2.8557F, 0.450F, 0.225F, 3.9F), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_50", CubeListBuilder.create().texOffs(64, 24).addBox(-0.225F, -0.0369F, -2.8557F, 0.450F, 0.225F, 4.125F), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_51", CubeListBuilder.create().texOffs(118, 28).addBox(-0.225F, -0.4131F, -2.8557F, 0.450F, 0.225F, 3.9F), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_52", CubeListBuilder.create().texOffs(75, 24).addBox(-0.225F, -0.1881F, -2.8557F, 0.450F, 0.225F, 4.125F), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_53", CubeListBuilder.create().texOffs(102, 48).addBox(-0.225F, 1.3710F, 2.1447F, 0.450F, 0.225F, 1.875F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_54", CubeListBuilder.create().texOffs(108, 48).addBox(-0.225F, -1.5960F, 2.1447F, 0.450F, 0.225F, 1.875F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_55", CubeListBuilder.create().texOffs(76, 45).addBox(-0.225F, -1.8210F, 1.9947F, 0.450F, 0.225F, 2.4F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_56", CubeListBuilder.create().texOffs(92, 44).addBox(-0.225F, -2.0460F, 1.9947F, 0.450F, 0.225F, 2.625F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_57", CubeListBuilder.create().texOffs(83, 45).addBox(-0.225F, 1.5960F, 1.9947F, 0.450F, 0.225F, 2.4F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_58", CubeListBuilder.create().texOffs(100, 44).addBox(-0.225F, 1.8210F, 1.9947F, 0.450F, 0.225F, 2.625F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_59", CubeListBuilder.create().texOffs(114, 34).addBox(-0.225F, 0.4131F, -0.6693F, 0.450F, 0.225F, 3.375F), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_60", CubeListBuilder.create().texOffs(64, 36).addBox(-0.225F, -0.6381F, -0.6693F, 0.450F, 0.225F, 3.375F), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_61", CubeListBuilder.create().texOffs(64, 30).addBox(-0.225F, -0.4131F, -1.0443F, 0.450F, 0.225F, 3.9F), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_62", CubeListBuilder.create().texOffs(86, 24).addBox(-0.225F, -0.1881F, -1.2693F, 0.450F, 0.225F, 4.125F), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_63", CubeListBuilder.create().texOffs(74, 30).addBox(-0.225F, 0.1881F, -1.0443F, 0.450F, 0.225F, 3.9F), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        swordModel.addOrReplaceChild("sword_part_64", CubeListBuilder.create().texOffs(97, 28).addBox(-0.225F, -0.0369F, -1.2693F, 0.450F, 0.225F, 4.125F), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));

        // Unlike the right arm, this part carries its boxes directly and is the spear's direct
        // parent. The pivot at x 5 mirrors the right shoulder, the box spans x -1 to 3, centred at
        // x 1, and the pitch is +12 degrees against the right arm's -10.
        PartDefinition leftArm = waist.addOrReplaceChild(
            "left_arm",
            CubeListBuilder.create()
                .texOffs(32, 48)
                .addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
                .texOffs(48, 48)
                .addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)),
            PartPose.offsetAndRotation(5.0F, -10.0F, 0.0F, (float)Math.toRadians(12.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D))
        );

        // The offset x 1, y 9 puts the spear at the arm box's centre in x and one unit above its
        // lower end, as the sword hand is on the other arm. Its boxes stack along +Y without gaps:
        // a 30-long shaft from -1 to 29, a 2 by 4 by 2 box from 29 to 33 and a 1 by 2 by 1 box
        // from 33 to 35.
        leftArm.addOrReplaceChild(
            "spear",
            CubeListBuilder.create()
                .texOffs(56, 16)
                .addBox(-0.5F, -1.0F, -0.5F, 1.0F, 30.0F, 1.0F)
                .texOffs(0, 0)
                .addBox(-1.0F, 29.0F, -1.0F, 2.0F, 4.0F, 2.0F)
                .texOffs(24, 0)
                .addBox(-0.5F, 33.0F, -0.5F, 1.0F, 2.0F, 1.0F),
            PartPose.offset(1.0F, 9.0F, 0.0F)
        );

        // Leg pivots sit at y 12 where the body ends, so the 12-tall boxes reach y 24. The right
        // leg pitches +11 degrees and rolls +2; the left pitches -10 and rolls -2, angling the
        // legs in opposite directions.
        root.addOrReplaceChild(
            "right_leg",
            CubeListBuilder.create()
                .texOffs(0, 16)
                .addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F)
                .texOffs(0, 32)
                .addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)),
            PartPose.offsetAndRotation(-1.9F, 12.0F, 0.0F, (float)Math.toRadians(11.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(2.0D))
        );

        // A 4 by 12 by 4 limb box needs a UV region 2*(4+4)=16 wide and 4+12=16 tall, so the inner
        // box at 16,48 and the overlay at 0,48 sit side by side without overlapping.
        root.addOrReplaceChild(
            "left_leg",
            CubeListBuilder.create()
                .texOffs(16, 48)
                .addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F)
                .texOffs(0, 48)
                .addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)),
            PartPose.offsetAndRotation(1.9F, 12.0F, 0.0F, (float)Math.toRadians(-10.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-2.0D))
        );

        // Texture offsets are scaled against this 128 by 64 size, so every region above must fit
        // inside it; texOffs 125,52 on the 0.45 by 0.3 by 0.255 box needs 2*(0.45+0.255)=1.41
        // units and ends near u 126.4. Changing these numbers without a matching texture shifts
        // every part's mapping.
        return LayerDefinition.create(mesh, 128, 64);
    }
}
