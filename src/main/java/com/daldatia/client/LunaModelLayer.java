/*
 * Builds a humanoid mesh with five flat weapon meshes hung from the right arm, and packs it into a
 * layer definition for a 128x64 texture. The part tree is a root holding a waist and two legs; the
 * waist carries the head, the body and both arms. Each humanoid part has a base box and a slightly
 * larger copy read from another texture region. Every part gets a fixed rest pose given in
 * degrees. Each call builds a new mesh, and nothing is cached.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * A static-only holder: the private constructor blocks instances, because create() keeps no state
 * and returns a new definition on each call.
 */
public final class LunaModelLayer {
    private LunaModelLayer() {
    }

    /**
     * Each addOrReplaceChild call registers a named child under its parent and returns it, so
     * later parts can be hung from it. Reusing a name under the same parent replaces the earlier
     * child and its whole subtree, so names must stay unique per parent. Each second box uses
     * CubeDeformation (0.5 for the head, 0.25 elsewhere) to grow by that amount on every side, so
     * its texture wraps just outside the base box; the head overlay spans 9x9x9 instead of 8x8x8.
     * Angles are converted with Math.toRadians because PartPose takes radians, so -6 degrees
     * becomes about -0.105.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        // The root has no boxes of its own and only parents the waist and the two legs.
        PartDefinition root = mesh.getRoot();

        // The waist pivot has no boxes and sits at y=12, the same height as the leg pivots. Head,
        // body and arm offsets are relative to it, so their absolute heights are 12-12=0 for the
        // head and body and 12-10=2 for the arms. In model space y grows downward, so negative
        // offsets move parts up. Because the legs hang from root and not from the waist, turning
        // the waist moves only the upper body.
        PartDefinition waist = root.addOrReplaceChild("waist", CubeListBuilder.create(), PartPose.offset(0.0F, 12.0F, 0.0F));

        // Head: textura 8x8x8, top face começa em (8,0) e base em (0,0)
        waist.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                        .texOffs(32, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)),
                PartPose.offsetAndRotation(0.0F, -12.0F, 0.0F, (float) Math.toRadians(-6.0), (float) Math.toRadians(5.0), (float) Math.toRadians(0.0)));

        // Body: textura 8x12x4 mapeada entre y=16..31
        waist.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
                        .texOffs(16, 32).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)),
                PartPose.offset(0.0F, -12.0F, 0.0F));

        // Braços: 4x12x4
        PartDefinition rightArm = waist.addOrReplaceChild("right_arm",
                CubeListBuilder.create()
                        .texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
                        .texOffs(40, 32).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)),
                PartPose.offsetAndRotation(-5.0F, -10.0F, 0.0F, (float) Math.toRadians(-10.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // All five weapon pivots share this offset under the right arm. The arm box spans y -2 to
        // 10, so y=9.5 sits half a unit above the arm's lower end. The pivot has no boxes, so it
        // can be moved or turned as a unit while its child keeps its own baked orientation. With
        // all five at one point, any two shown together would overlap.
        PartDefinition swordPivot = rightArm.addOrReplaceChild("sword", CubeListBuilder.create(), PartPose.offset(-1.0F, 9.5F, 0.0F));
        // The weapon is a flat slab built row by row from boxes one unit high and one unit deep,
        // from y -12.5 to 2.5. For example, the first box spans x -12.5 to -9.5 and y -12.5 to
        // -11.5. The half-unit offsets keep the boxes on a whole-unit grid, and z -0.5 to 0.5
        // centres the slab on the pivot plane. Every weapon UV starts at u 64 or more, to the
        // right of the region the humanoid parts use. The pose turns the slab by 90, -45 and -90
        // degrees about x, y and z.
        swordPivot.addOrReplaceChild("sword_model", CubeListBuilder.create()
                .texOffs(104, 22).addBox(-12.5F, -12.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(100, 18).addBox(-12.5F, -11.5F, -0.5F, 4.0F, 1.0F, 1.0F)
                .texOffs(64, 16).addBox(-12.5F, -10.5F, -0.5F, 5.0F, 1.0F, 1.0F)
                .texOffs(76, 16).addBox(-11.5F, -9.5F, -0.5F, 5.0F, 1.0F, 1.0F)
                .texOffs(88, 16).addBox(-10.5F, -8.5F, -0.5F, 5.0F, 1.0F, 1.0F)
                .texOffs(100, 16).addBox(-9.5F, -7.5F, -0.5F, 5.0F, 1.0F, 1.0F)
                .texOffs(96, 30).addBox(-0.5F, -6.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(112, 16).addBox(-8.5F, -6.5F, -0.5F, 5.0F, 1.0F, 1.0F)
                .texOffs(112, 22).addBox(-1.5F, -5.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(64, 18).addBox(-7.5F, -5.5F, -0.5F, 5.0F, 1.0F, 1.0F)
                .texOffs(100, 6).addBox(-6.5F, -4.5F, -0.5F, 7.0F, 1.0F, 1.0F)
                .texOffs(112, 10).addBox(-5.5F, -3.5F, -0.5F, 6.0F, 1.0F, 1.0F)
                .texOffs(110, 18).addBox(-4.5F, -2.5F, -0.5F, 4.0F, 1.0F, 1.0F)
                .texOffs(64, 12).addBox(-5.5F, -1.5F, -0.5F, 6.0F, 1.0F, 1.0F)
                .texOffs(120, 22).addBox(-1.5F, -0.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(64, 20).addBox(-6.5F, -0.5F, -0.5F, 4.0F, 1.0F, 1.0F)
                .texOffs(74, 20).addBox(-0.5F, 0.5F, -0.5F, 4.0F, 1.0F, 1.0F)
                .texOffs(102, 30).addBox(-6.5F, 0.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(64, 24).addBox(0.5F, 1.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(72, 24).addBox(0.5F, 2.5F, -0.5F, 3.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(-90.0)));

        // Same grip offset as the other weapons. The slab below has 30 boxes from y -9.5 to 5.5.
        // Some rows hold two or three separate boxes where the row has gaps; at y -7.5, for
        // example, one box covers x -4.5 to 3.5 and another 4.5 to 6.5.
        PartDefinition crossbowPivot = rightArm.addOrReplaceChild("crossbow", CubeListBuilder.create(), PartPose.offset(-1.0F, 9.5F, 0.0F));
        // This pose differs from the others: 90 and 45 degrees with no z turn. The sword, trident
        // and mace use 90, -45, -90, and the axe uses 90, -45, 90.
        crossbowPivot.addOrReplaceChild("crossbow_model", CubeListBuilder.create()
                .texOffs(82, 34).addBox(-3.5F, -9.5F, -0.5F, 1.0F, 1.0F, 1.0F)
                .texOffs(78, 12).addBox(-4.5F, -8.5F, -0.5F, 6.0F, 1.0F, 1.0F)
                .texOffs(108, 30).addBox(4.5F, -7.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(106, 2).addBox(-4.5F, -7.5F, -0.5F, 8.0F, 1.0F, 1.0F)
                .texOffs(86, 34).addBox(6.5F, -6.5F, -0.5F, 1.0F, 1.0F, 1.0F)
                .texOffs(92, 12).addBox(-1.5F, -6.5F, -0.5F, 6.0F, 1.0F, 1.0F)
                .texOffs(90, 34).addBox(-3.5F, -6.5F, -0.5F, 1.0F, 1.0F, 1.0F)
                .texOffs(94, 34).addBox(6.5F, -5.5F, -0.5F, 1.0F, 1.0F, 1.0F)
                .texOffs(84, 20).addBox(1.5F, -5.5F, -0.5F, 4.0F, 1.0F, 1.0F)
                .texOffs(98, 34).addBox(-2.5F, -5.5F, -0.5F, 1.0F, 1.0F, 1.0F)
                .texOffs(106, 12).addBox(0.5F, -4.5F, -0.5F, 6.0F, 1.0F, 1.0F)
                .texOffs(102, 34).addBox(-1.5F, -4.5F, -0.5F, 1.0F, 1.0F, 1.0F)
                .texOffs(64, 4).addBox(-0.5F, -3.5F, -0.5F, 8.0F, 1.0F, 1.0F)
                .texOffs(86, 2).addBox(-1.5F, -2.5F, -0.5F, 9.0F, 1.0F, 1.0F)
                .texOffs(80, 24).addBox(5.5F, -1.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(64, 8).addBox(-2.5F, -1.5F, -0.5F, 7.0F, 1.0F, 1.0F)
                .texOffs(88, 24).addBox(5.5F, -0.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(80, 8).addBox(-3.5F, -0.5F, -0.5F, 7.0F, 1.0F, 1.0F)
                .texOffs(114, 30).addBox(6.5F, 0.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(106, 34).addBox(3.5F, 0.5F, -0.5F, 1.0F, 1.0F, 1.0F)
                .texOffs(64, 14).addBox(-3.5F, 0.5F, -0.5F, 6.0F, 1.0F, 1.0F)
                .texOffs(120, 30).addBox(6.5F, 1.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(110, 34).addBox(4.5F, 1.5F, -0.5F, 1.0F, 1.0F, 1.0F)
                .texOffs(78, 14).addBox(-4.5F, 1.5F, -0.5F, 6.0F, 1.0F, 1.0F)
                .texOffs(94, 20).addBox(5.5F, 2.5F, -0.5F, 4.0F, 1.0F, 1.0F)
                .texOffs(92, 14).addBox(-5.5F, 2.5F, -0.5F, 6.0F, 1.0F, 1.0F)
                .texOffs(64, 32).addBox(6.5F, 3.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(104, 20).addBox(-5.5F, 3.5F, -0.5F, 4.0F, 1.0F, 1.0F)
                .texOffs(96, 24).addBox(-5.5F, 4.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(70, 32).addBox(-5.5F, 5.5F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(45.0), (float) Math.toRadians(0.0)));

        // The axe slab below has 15 boxes from y -11.5 to 1.5. Its pose turns +90 about z, where
        // the sword turns -90.
        PartDefinition axePivot = rightArm.addOrReplaceChild("axe", CubeListBuilder.create(), PartPose.offset(-1.0F, 9.5F, 0.0F));
        axePivot.addOrReplaceChild("axe_model", CubeListBuilder.create()
                .texOffs(76, 32).addBox(-6.5F, -11.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(114, 20).addBox(-7.5F, -10.5F, -0.5F, 4.0F, 1.0F, 1.0F)
                .texOffs(76, 18).addBox(-7.5F, -9.5F, -0.5F, 5.0F, 1.0F, 1.0F)
                .texOffs(96, 8).addBox(-8.5F, -8.5F, -0.5F, 7.0F, 1.0F, 1.0F)
                .texOffs(112, 8).addBox(-8.5F, -7.5F, -0.5F, 7.0F, 1.0F, 1.0F)
                .texOffs(64, 10).addBox(-9.5F, -6.5F, -0.5F, 7.0F, 1.0F, 1.0F)
                .texOffs(106, 14).addBox(-9.5F, -5.5F, -0.5F, 6.0F, 1.0F, 1.0F)
                .texOffs(104, 24).addBox(-5.5F, -4.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(82, 32).addBox(-8.5F, -4.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(112, 24).addBox(-4.5F, -3.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(120, 24).addBox(-3.5F, -2.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(64, 26).addBox(-2.5F, -1.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(72, 26).addBox(-1.5F, -0.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(80, 26).addBox(-0.5F, 0.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(88, 32).addBox(0.5F, 1.5F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(90.0)));

        // The trident slab below has 20 boxes from y -12.5 to 1.5. It keeps the sword's pose.
        PartDefinition tridentPivot = rightArm.addOrReplaceChild("trident", CubeListBuilder.create(), PartPose.offset(-1.0F, 9.5F, 0.0F));
        tridentPivot.addOrReplaceChild("trident_model", CubeListBuilder.create()
                .texOffs(94, 32).addBox(-7.5F, -12.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(88, 26).addBox(-7.5F, -11.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(100, 32).addBox(-10.5F, -11.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(96, 26).addBox(-6.5F, -10.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(104, 26).addBox(-10.5F, -10.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(106, 32).addBox(-5.5F, -9.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(112, 26).addBox(-9.5F, -9.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(88, 18).addBox(-8.5F, -8.5F, -0.5F, 5.0F, 1.0F, 1.0F)
                .texOffs(112, 32).addBox(-11.5F, -8.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(64, 22).addBox(-7.5F, -7.5F, -0.5F, 4.0F, 1.0F, 1.0F)
                .texOffs(120, 26).addBox(-11.5F, -7.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(80, 10).addBox(-10.5F, -6.5F, -0.5F, 7.0F, 1.0F, 1.0F)
                .texOffs(96, 10).addBox(-9.5F, -5.5F, -0.5F, 7.0F, 1.0F, 1.0F)
                .texOffs(64, 28).addBox(-4.5F, -4.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(72, 28).addBox(-3.5F, -3.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(80, 28).addBox(-2.5F, -2.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(88, 28).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(96, 28).addBox(-0.5F, -0.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(104, 28).addBox(0.5F, 0.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(118, 32).addBox(1.5F, 1.5F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(-90.0)));

        // The mace slab below has 19 boxes from y -13.5 to 1.5. Its widest row is 11 units at y
        // -8.5, and it keeps the sword's pose.
        PartDefinition macePivot = rightArm.addOrReplaceChild("mace", CubeListBuilder.create(), PartPose.offset(-1.0F, 9.5F, 0.0F));
        macePivot.addOrReplaceChild("mace_model", CubeListBuilder.create()
                .texOffs(64, 34).addBox(-7.5F, -13.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(74, 22).addBox(-8.5F, -12.5F, -0.5F, 4.0F, 1.0F, 1.0F)
                .texOffs(70, 34).addBox(-11.5F, -12.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(82, 4).addBox(-11.5F, -11.5F, -0.5F, 8.0F, 1.0F, 1.0F)
                .texOffs(100, 4).addBox(-10.5F, -10.5F, -0.5F, 8.0F, 1.0F, 1.0F)
                .texOffs(88, 0).addBox(-11.5F, -9.5F, -0.5F, 10.0F, 1.0F, 1.0F)
                .texOffs(64, 0).addBox(-12.5F, -8.5F, -0.5F, 11.0F, 1.0F, 1.0F)
                .texOffs(64, 2).addBox(-12.5F, -7.5F, -0.5F, 10.0F, 1.0F, 1.0F)
                .texOffs(64, 6).addBox(-11.5F, -6.5F, -0.5F, 8.0F, 1.0F, 1.0F)
                .texOffs(82, 6).addBox(-10.5F, -5.5F, -0.5F, 8.0F, 1.0F, 1.0F)
                .texOffs(112, 28).addBox(-4.5F, -4.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(84, 22).addBox(-9.5F, -4.5F, -0.5F, 4.0F, 1.0F, 1.0F)
                .texOffs(120, 28).addBox(-3.5F, -3.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(76, 34).addBox(-8.5F, -3.5F, -0.5F, 2.0F, 1.0F, 1.0F)
                .texOffs(64, 30).addBox(-2.5F, -2.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(72, 30).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(94, 22).addBox(-0.5F, -0.5F, -0.5F, 4.0F, 1.0F, 1.0F)
                .texOffs(80, 30).addBox(0.5F, 0.5F, -0.5F, 3.0F, 1.0F, 1.0F)
                .texOffs(88, 30).addBox(0.5F, 1.5F, -0.5F, 3.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(-90.0)));

        // Mirrors the right arm. With pivots at x=-5 and x=+5, the arm boxes span x -8 to -4 and 4
        // to 8, flush with the body's sides at ±4. It reads its own texture regions, (32,48) and
        // (48,48), and rests at +12 degrees about x against the right arm's -10.
        waist.addOrReplaceChild("left_arm",
                CubeListBuilder.create()
                        .texOffs(32, 48).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
                        .texOffs(48, 48).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)),
                PartPose.offsetAndRotation(5.0F, -10.0F, 0.0F, (float) Math.toRadians(12.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // Pernas: 4x12x4
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create()
                        .texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F)
                        .texOffs(0, 32).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)),
                PartPose.offsetAndRotation(-1.9F, 12.0F, 0.0F, (float) Math.toRadians(11.0), (float) Math.toRadians(0.0), (float) Math.toRadians(2.0)));

        // Both legs hang from root at y=12 with pivots 1.9 either side of the centre. Their 4-wide
        // boxes span x -3.9 to 0.1 and -0.1 to 3.9, overlapping by 0.2 in the middle. Each has a
        // small fixed splay: 11 and 2 degrees about x and z for the right leg, -10 and -2 for the
        // left.
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create()
                        .texOffs(16, 48).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F)
                        .texOffs(0, 48).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)),
                PartPose.offsetAndRotation(1.9F, 12.0F, 0.0F, (float) Math.toRadians(-10.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-2.0)));

        // UVs are divided by this width of 128 and height of 64, so each texOffs above is a texel
        // position on a 128x64 sheet. Weapon regions reach u=128; for example, the (120,22) box, 3
        // wide and 1 deep, needs 8 texels.
        return LayerDefinition.create(mesh, 128, 64);
    }
}
