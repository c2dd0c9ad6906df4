/*
 * Builds the rest-pose geometry for the Ivel model as a tree of named parts, then packs it with a
 * 128 by 128 texture size. A single static method places each child by an offset, and sometimes a
 * rotation, relative to its parent. The waist holds both legs and the body. The body carries the
 * head, both arms and three skirt groups, and the head holds the expression cubes, the hair and a
 * veil. Most solid parts pair a base box with an inflated copy of the same box that forms an outer
 * layer, and nothing here moves any part after definition.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Layer definition (bone hierarchy and cubes) for the Ivel model.
 */
public final class IvelModelLayer {
    /**
     * Only the static factory is meant to be used, so the constructor is private and the class
     * cannot be instantiated from outside.
     */
    private IvelModelLayer() {}

    /**
     * Builds a new mesh on every call. Box arguments are the minimum corner and then the size, in
     * model units of sixteen per block, relative to the part's pivot. Each addOrReplaceChild is
     * keyed by name under its parent, so reusing a name under one parent would replace the earlier
     * part together with its children.
     */
    public static LayerDefinition create() {
        // The mesh's own root gets a single child named root, and every other part hangs beneath
        // it. blood_hammer attaches to that part directly, offset 15 up and 5.5 toward +z, so it
        // does not follow waist, body or arm poses.
        MeshDefinition mesh = new MeshDefinition();
        // Model y grows downward. The waist sits at this 12 offset and the legs are 12 tall, so
        // the feet end at 12 + 12 = 24. The body is offset -12 from the waist, so it spans 0 to
        // 12, and the head box rises from 0 to -8.
        PartDefinition root = mesh.getRoot().addOrReplaceChild("root",
            CubeListBuilder.create(), PartPose.offset(0.0f, 12.0f, 0.0f));

        // blood_hammer : root/blood_hammer
        root.addOrReplaceChild("blood_hammer", CubeListBuilder.create()
                .texOffs(30, 80).mirror(false).addBox(-0.5f, -26.0f, -0.5f, 1.0f, 14.0f, 1.0f)
                .texOffs(0, 36).mirror(false).addBox(-1.0f, -12.0f, -1.0f, 2.0f, 4.0f, 2.0f)
                .texOffs(0, 22).mirror(false).addBox(-1.0f, -30.0f, -1.0f, 2.0f, 4.0f, 2.0f)
                .texOffs(28, 5).mirror(false).addBox(-1.0f, -39.0f, -1.0f, 2.0f, 1.0f, 2.0f)
                .texOffs(24, 0).mirror(false).addBox(-1.5f, -31.0f, -1.5f, 3.0f, 1.0f, 3.0f)
                .texOffs(21, 110).mirror(false).addBox(-3.5f, -38.0f, -5.5f, 7.0f, 7.0f, 11.0f),
            PartPose.offset(-0.25f, -15.0f, 5.5f));

        // waist : root/waist
        PartDefinition waist = root.addOrReplaceChild("waist", CubeListBuilder.create(),
            PartPose.offset(0.0f, 0.0f, 0.0f));

        // body : root/waist/body
        PartDefinition body = waist.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(32, 48).mirror(false).addBox(-4.0f, 0.0f, -2.0f, 8.0f, 12.0f, 4.0f)
                .texOffs(0, 52).mirror(false).addBox(-4.0f, 0.0f, -2.0f, 8.0f, 12.0f, 4.0f, new CubeDeformation(0.25f)),
            PartPose.offset(0.0f, -12.0f, 0.0f));

        // head : root/waist/body/head
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 20).mirror(false).addBox(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f)
                .texOffs(32, 0).mirror(false).addBox(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f, new CubeDeformation(0.5f)),
            PartPose.offset(0.0f, 0.0f, 0.0f));

        // expressions : root/waist/body/head/expressions
        PartDefinition expressions = head.addOrReplaceChild("expressions", CubeListBuilder.create(),
            PartPose.offset(0.0f, 24.0f, 0.0f));
        // The expressions group is offset 24 down from the head and each face box starts at y =
        // -32, so in head space it spans -32 + 24 = -8 to 0, exactly the head's own box. The 0.05
        // inflation puts the faces just outside the base head (0) and inside the outer head layer
        // (0.5), so they share no plane with either.
        expressions.addOrReplaceChild("bad", CubeListBuilder.create()
                .texOffs(32, 16).mirror(false).addBox(-4.0f, -32.0f, -4.0f, 8.0f, 8.0f, 8.0f, new CubeDeformation(0.05f)),
            PartPose.offset(0.0f, 0.0f, 0.0f));
        // This face has the same box, offset and inflation as bad and differs only in texture
        // region, so as defined here all three faces are visible at once and occupy the same
        // space.
        expressions.addOrReplaceChild("normal", CubeListBuilder.create()
                .texOffs(32, 32).mirror(false).addBox(-4.0f, -32.0f, -4.0f, 8.0f, 8.0f, 8.0f, new CubeDeformation(0.05f)),
            PartPose.offset(0.0f, 0.0f, 0.0f));
        // An 8x8x8 box uses 2*(8+8) = 32 by 8+8 = 16 texture pixels, so from (0, 36) this face
        // reads x 0 to 31 and y 36 to 51.
        expressions.addOrReplaceChild("happy", CubeListBuilder.create()
                .texOffs(0, 36).mirror(false).addBox(-4.0f, -32.0f, -4.0f, 8.0f, 8.0f, 8.0f, new CubeDeformation(0.05f)),
            PartPose.offset(0.0f, 0.0f, 0.0f));

        // longhair : root/waist/body/head/longhair
        PartDefinition longhair = head.addOrReplaceChild("longhair", CubeListBuilder.create()
                .texOffs(56, 48).mirror(false).addBox(-4.0f, -1.75f, -3.0f, 8.0f, 11.0f, 3.0f, new CubeDeformation(0.25f)),
            PartPose.offset(0.0f, -2.25f, 4.2f));
        // The second hair segment pivots 6.25 below its parent's pivot, near the bottom of the
        // parent box, which runs from -1.75 to 9.25. Its 0.5 inflation, against the parent's 0.25,
        // keeps the overlapping faces apart.
        longhair.addOrReplaceChild("longhair2", CubeListBuilder.create()
                .texOffs(56, 62).mirror(false).addBox(-4.0f, 0.0f, -3.4f, 8.0f, 11.0f, 3.0f, new CubeDeformation(0.5f)),
            PartPose.offset(0.0f, 6.25f, 0.25f));

        // veil : root/waist/body/head/veil
        head.addOrReplaceChild("veil", CubeListBuilder.create()
                .texOffs(0, 0).mirror(false).addBox(-4.0f, -2.0f, -4.0f, 8.0f, 12.0f, 8.0f, new CubeDeformation(0.6f)),
            PartPose.offset(0.0f, -6.0f, 0.0f));

        // right_arm : root/waist/body/right_arm
        PartDefinition right_arm = body.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(80, 0).mirror(false).addBox(-2.0f, -2.0f, -2.0f, 3.0f, 12.0f, 4.0f)
                .texOffs(16, 80).mirror(false).addBox(-2.0f, -2.0f, -2.0f, 3.0f, 12.0f, 4.0f, new CubeDeformation(0.25f)),
            PartPose.offset(-5.0f, 2.0f, 0.0f));
            // Four 3x3x4 cuffs sit 5 units down the right arm, whose box spans y -2 to 10. Each
            // cuff is hinged on one edge of the arm and spans its full width or depth. For
            // example, this pivot is at x = 1 and the box runs x -3 to 0, which covers the arm's
            // -2 to 1. Each cuff is then tilted 30 degrees about that edge.
            right_arm.addOrReplaceChild("right_arm_rot0", CubeListBuilder.create()
                    .texOffs(56, 91).mirror(false).addBox(-3.0f, 0.0f, -2.0f, 3.0f, 3.0f, 4.0f, new CubeDeformation(0.1f)),
                PartPose.offsetAndRotation(1.0f, 5.0f, 0.0f, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-30.0)));
            // This is the mirror of rot0: the pivot is on the arm's x = -2 edge, the box runs 0 to
            // 3 from it, and the z tilt is the opposite sign.
            right_arm.addOrReplaceChild("right_arm_rot1", CubeListBuilder.create()
                    .texOffs(94, 0).mirror(false).addBox(0.0f, 0.0f, -2.0f, 3.0f, 3.0f, 4.0f, new CubeDeformation(0.1f)),
                PartPose.offsetAndRotation(-2.0f, 5.0f, 0.0f, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(30.0)));
            // This cuff and the next one hinge on the arm's z edges instead, at +2 and -2. Their
            // boxes extend back across the arm's 4-unit depth, and the rotation is about x.
            right_arm.addOrReplaceChild("right_arm_rot2", CubeListBuilder.create()
                    .texOffs(94, 7).mirror(false).addBox(-1.0f, 0.0f, -4.0f, 3.0f, 3.0f, 4.0f, new CubeDeformation(0.1f)),
                PartPose.offsetAndRotation(-1.0f, 5.0f, 2.0f, (float) Math.toRadians(30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
            // This cuff is the reverse of rot2: it pivots on the z = -2 edge, its box runs 0 to 4
            // toward +z, and it tilts -30 degrees.
            right_arm.addOrReplaceChild("right_arm_rot3", CubeListBuilder.create()
                    .texOffs(94, 14).mirror(false).addBox(-1.0f, 0.0f, 0.0f, 3.0f, 3.0f, 4.0f, new CubeDeformation(0.1f)),
                PartPose.offsetAndRotation(-1.0f, 5.0f, -2.0f, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // The katana pivots 8.75 down the arm, near its lower end at 10, and turns 90 degrees
        // about x, which swings the blade from the vertical onto the z axis. The blade is a
        // zero-thickness 0x18x2 plane from y -21 to -3. The negative deformations pull those faces
        // inward instead of outward.
        right_arm.addOrReplaceChild("blood_katana", CubeListBuilder.create()
                .texOffs(0, 4).mirror(false).addBox(-0.5f, -4.25f, -2.5f, 1.0f, 3.0f, 1.0f, new CubeDeformation(-0.75f))
                .texOffs(4, 2).mirror(false).addBox(-0.5f, -2.5f, -0.5f, 1.0f, 5.0f, 1.0f)
                .texOffs(1, 108).mirror(false).addBox(0.0f, -21.0f, -1.0f, 0.0f, 18.0f, 2.0f)
                .texOffs(5, 124).mirror(false).addBox(-1.5f, 1.75f, -1.5f, 3.0f, 1.0f, 3.0f, new CubeDeformation(-1.05f))
                .texOffs(5, 118).mirror(false).addBox(-1.5f, -3.25f, -2.5f, 3.0f, 1.0f, 5.0f, new CubeDeformation(-0.75f))
                .texOffs(24, 4).mirror(false).addBox(-0.5f, -4.25f, 1.5f, 1.0f, 3.0f, 1.0f, new CubeDeformation(-0.75f)),
            PartPose.offsetAndRotation(-0.25f, 8.75f, -0.25f, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // left_arm : root/waist/body/left_arm
        PartDefinition left_arm = body.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(80, 16).mirror(false).addBox(-1.0f, -2.0f, -2.0f, 3.0f, 12.0f, 4.0f)
                .texOffs(80, 32).mirror(false).addBox(-1.0f, -2.0f, -2.0f, 3.0f, 12.0f, 4.0f, new CubeDeformation(0.25f)),
            PartPose.offset(5.0f, 2.0f, 0.0f));
            // The left arm box runs x -1 to 2, so the z-axis cuffs hinge at x 2 and -1 here.
            // Compared with the right arm, rot2 and rot3 swap which z edge they hinge on.
            left_arm.addOrReplaceChild("left_arm_rot0", CubeListBuilder.create()
                    .texOffs(88, 86).mirror(false).addBox(-3.0f, 0.0f, -2.0f, 3.0f, 3.0f, 4.0f, new CubeDeformation(0.1f)),
                PartPose.offsetAndRotation(2.0f, 5.0f, 0.0f, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-30.0)));
            // The pivot is on the left arm's x = -1 edge, and the box spans 0 to 3, which covers
            // the arm's -1 to 2.
            left_arm.addOrReplaceChild("left_arm_rot1", CubeListBuilder.create()
                    .texOffs(70, 91).mirror(false).addBox(0.0f, 0.0f, -2.0f, 3.0f, 3.0f, 4.0f, new CubeDeformation(0.1f)),
                PartPose.offsetAndRotation(-1.0f, 5.0f, 0.0f, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(30.0)));
            // This cuff pivots on z = -2 with its box toward +z and a -30 degree tilt, which is
            // the arrangement the right arm uses for rot3.
            left_arm.addOrReplaceChild("left_arm_rot2", CubeListBuilder.create()
                    .texOffs(84, 93).mirror(false).addBox(-2.0f, 0.0f, 0.0f, 3.0f, 3.0f, 4.0f, new CubeDeformation(0.1f)),
                PartPose.offsetAndRotation(1.0f, 5.0f, -2.0f, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
            // This cuff pivots on z = +2 with its box toward -z and a +30 degree tilt, matching
            // the right arm's rot2.
            left_arm.addOrReplaceChild("left_arm_rot3", CubeListBuilder.create()
                    .texOffs(0, 94).mirror(false).addBox(-2.0f, 0.0f, -4.0f, 3.0f, 3.0f, 4.0f, new CubeDeformation(0.1f)),
                PartPose.offsetAndRotation(1.0f, 5.0f, 2.0f, (float) Math.toRadians(30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // leftskirt : root/waist/body/leftskirt
        PartDefinition leftskirt = body.addOrReplaceChild("leftskirt", CubeListBuilder.create()
                .texOffs(40, 64).mirror(false).addBox(0.0f, 0.0f, -2.0f, 4.0f, 11.0f, 4.0f, new CubeDeformation(0.35f)),
            PartPose.offsetAndRotation(0.5f, 11.8f, 0.0f, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-25.0)));
            // The left skirt hinges at y 11.8, just above the body's bottom edge at 12, and leans
            // -25 degrees about z. Its two children reuse its box and pivot, shifted 0.1 on x, and
            // fan +/-22.5 degrees about x so three panels spread around the hip.
            leftskirt.addOrReplaceChild("leftskirt_rot0", CubeListBuilder.create()
                    .texOffs(56, 76).mirror(false).addBox(0.0f, 0.0f, -2.0f, 4.0f, 11.0f, 4.0f, new CubeDeformation(0.35f)),
                PartPose.offsetAndRotation(-0.1f, 0.0f, 0.0f, (float) Math.toRadians(-22.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
            // This panel has the opposite x tilt to rot0. It inherits the parent's 25-degree lean
            // because it is a child.
            leftskirt.addOrReplaceChild("leftskirt_rot1", CubeListBuilder.create()
                    .texOffs(72, 76).mirror(false).addBox(0.0f, 0.0f, -2.0f, 4.0f, 11.0f, 4.0f, new CubeDeformation(0.35f)),
                PartPose.offsetAndRotation(-0.1f, 0.0f, 0.0f, (float) Math.toRadians(22.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // rightskirt : root/waist/body/rightskirt
        PartDefinition rightskirt = body.addOrReplaceChild("rightskirt", CubeListBuilder.create()
                .texOffs(0, 68).mirror(false).addBox(-4.0f, 0.0f, -2.0f, 4.0f, 11.0f, 4.0f, new CubeDeformation(0.35f)),
            PartPose.offsetAndRotation(-0.5f, 11.8f, 0.0f, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(25.0)));
            // The right skirt mirrors the left one: the box extends toward -x from the pivot, the
            // pivot is at x -0.5, the z lean is +25, and the children are shifted +0.1 on x.
            rightskirt.addOrReplaceChild("rightskirt_rot0", CubeListBuilder.create()
                    .texOffs(78, 48).mirror(false).addBox(-4.0f, 0.0f, -2.0f, 4.0f, 11.0f, 4.0f, new CubeDeformation(0.35f)),
                PartPose.offsetAndRotation(0.1f, 0.0f, 0.0f, (float) Math.toRadians(22.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
            // This panel has the opposite x tilt to rightskirt_rot0, which completes the mirrored
            // fan.
            rightskirt.addOrReplaceChild("rightskirt_rot1", CubeListBuilder.create()
                    .texOffs(40, 79).mirror(false).addBox(-4.0f, 0.0f, -2.0f, 4.0f, 11.0f, 4.0f, new CubeDeformation(0.35f)),
                PartPose.offsetAndRotation(0.1f, 0.0f, 0.0f, (float) Math.toRadians(-22.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // innerskirt : root/waist/body/innerskirt
        PartDefinition innerskirt = body.addOrReplaceChild("innerskirt", CubeListBuilder.create(),
            PartPose.offset(-0.5f, 11.75f, -2.4f));
            // The inner skirt parent is an empty pivot at (-0.5, 11.75, -2.4), and its children
            // add z 2.4 back. In body space this side panel sits at x -0.5 + 4.5 = 4 and z 0,
            // which is the body's right-hand side face at +4.
            innerskirt.addOrReplaceChild("innerskirt_rot0", CubeListBuilder.create()
                    .texOffs(0, 83).mirror(false).addBox(-1.0f, 0.0f, -3.0f, 1.0f, 5.0f, 6.0f),
                PartPose.offsetAndRotation(4.5f, 0.0f, 2.4f, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-20.0)));
            // This is the other side panel: x -0.5 - 3.5 = -4, with the z tilt reversed and the
            // box extending toward +x.
            innerskirt.addOrReplaceChild("innerskirt_rot1", CubeListBuilder.create()
                    .texOffs(88, 75).mirror(false).addBox(0.0f, 0.0f, -3.0f, 1.0f, 5.0f, 6.0f),
                PartPose.offsetAndRotation(-3.5f, 0.0f, 2.4f, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(20.0)));
            // The back panel sits at z -2.4 + 4.8 = 2.4, and its 9-wide box from x -4 bridges the
            // two side panels. It tilts 20 degrees about x.
            innerskirt.addOrReplaceChild("innerskirt_rot2", CubeListBuilder.create()
                    .texOffs(78, 69).mirror(false).addBox(-4.0f, 0.0f, -1.0f, 9.0f, 5.0f, 1.0f),
                PartPose.offsetAndRotation(0.0f, 0.0f, 4.8f, (float) Math.toRadians(20.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // right_leg : root/waist/right_leg
        waist.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(64, 0).mirror(false).addBox(-2.0f, 0.0f, -2.0f, 4.0f, 12.0f, 4.0f)
                .texOffs(64, 16).mirror(false).addBox(-2.0f, 0.0f, -2.0f, 4.0f, 12.0f, 4.0f, new CubeDeformation(0.25f)),
            PartPose.offset(-1.9f, 0.0f, 0.0f));

        // left_leg : root/waist/left_leg
        waist.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(24, 64).mirror(false).addBox(-2.0f, 0.0f, -2.0f, 4.0f, 12.0f, 4.0f)
                .texOffs(64, 32).mirror(false).addBox(-2.0f, 0.0f, -2.0f, 4.0f, 12.0f, 4.0f, new CubeDeformation(0.25f)),
            PartPose.offset(1.9f, 0.0f, 0.0f));

        // Every texOffs region must fit inside these texture dimensions. For example, the hammer's
        // 7x7x11 box at (21, 110) needs 2*(11+7) = 36 by 11+7 = 18 pixels, so it ends at exactly
        // 57, 128.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
