/*
 * Builds the part tree and texture layout for one model layer. The root child bone5 carries a long
 * thin column of boxes from y 0 to about y -45, plus three nested groups: bone3 (a helical wrap
 * and eight surrounding rods), bone4 (tilted flat panels), and bone5's own small tilted pieces. A
 * separate root part, loose, sits outside that tree. create() is the only entry point: it fills a
 * MeshDefinition, attaches every part by name, and wraps the result in a LayerDefinition for a
 * 128×128 texture. Nothing is stored between calls, and many boxes use negative CubeDeformation to
 * shrink or flatten their geometry while their UV layout keeps the undeformed size.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class SilverbloodSpearModelLayer {
    /**
     * Blocks instantiation, so the class is reached only through the static create(); it holds no
     * fields.
     */
    private SilverbloodSpearModelLayer() {
    }

    /**
     * Each call builds a new mesh from scratch and returns a fresh definition, so callers can call
     * it more than once without sharing mutable parts. Part order matters only in that each child
     * is added to a parent already created above it.
     */
    public static LayerDefinition create() {
        // addOrReplaceChild looks parts up by name within one parent, so a repeated name under the
        // same parent would silently replace the earlier part. Every name below must stay unique
        // per parent.
        MeshDefinition mesh = new MeshDefinition();
        // Parts added to this root are independent of each other; a transform later applied to
        // bone5 at render time reaches bone5's descendants but not the other root child, loose.
        PartDefinition root = mesh.getRoot();
        // The first box is the main column: 1×32×1 spanning y -32 to 0. A deformation of -0.125
        // per side renders it 0.75×31.75×0.75. The 10×13×5 box with -2.5 becomes 5 wide by 8 tall
        // with zero depth (x -2.5..2.5, y 3..11, z 0), a flat panel below the column. Its texture
        // still maps as a 10×13×5 cube. The one box with no deformation argument, at y -2, renders
        // at its full 1×1×1 size.
        PartDefinition bone5 = root.addOrReplaceChild("bone5", CubeListBuilder.create().texOffs(16, 75).mirror(false).addBox(-0.5F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F, new CubeDeformation(-0.125F))
                .texOffs(75, 85).mirror(false).addBox(-5.0F, 0.5F, -2.5F, 10.0F, 13.0F, 5.0F, new CubeDeformation(-2.5F))
                .texOffs(54, 75).mirror(false).addBox(-0.5F, -34.5F, -1.0F, 1.0F, 3.0F, 2.0F, new CubeDeformation(-0.125F))
                .texOffs(70, 83).mirror(false).addBox(-0.5F, -38.75F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(-0.125F))
                .texOffs(40, 84).mirror(false).addBox(-0.5F, -34.5F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.125F))
                .texOffs(76, 74).mirror(false).addBox(-1.0F, -34.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(-0.125F))
                .texOffs(40, 81).mirror(false).addBox(-1.0F, -34.0F, -0.5F, 2.0F, 2.0F, 1.0F, new CubeDeformation(0.125F))
                .texOffs(76, 61).mirror(false).addBox(-1.5F, -33.5F, -1.0F, 3.0F, 1.0F, 2.0F, new CubeDeformation(-0.25F))
                .texOffs(34, 75).mirror(false).addBox(-4.5F, -33.5F, -0.5F, 9.0F, 1.0F, 1.0F, new CubeDeformation(-0.25F))
                .texOffs(76, 78).mirror(false).addBox(-1.5F, -34.0F, -0.5F, 3.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F))
                .texOffs(76, 81).mirror(false).addBox(-4.0F, -34.0F, -0.5F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F))
                .texOffs(82, 81).mirror(false).addBox(2.0F, -34.0F, -0.5F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F))
                .texOffs(76, 64).mirror(false).addBox(-0.5F, -34.0F, -1.5F, 1.0F, 2.0F, 3.0F, new CubeDeformation(-0.325F))
                .texOffs(50, 80).mirror(false).addBox(2.5F, -34.0F, -1.0F, 1.0F, 2.0F, 2.0F, new CubeDeformation(-0.675F))
                .texOffs(34, 81).mirror(false).addBox(-3.5F, -34.0F, -1.0F, 1.0F, 2.0F, 2.0F, new CubeDeformation(-0.675F))
                .texOffs(74, 84).mirror(false).addBox(-0.5F, -35.25F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.25F))
                .texOffs(88, 75).mirror(false).addBox(-0.5F, -40.25F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.25F))
                .texOffs(54, 86).mirror(false).addBox(-0.5F, -45.25F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F))
                .texOffs(84, 75).mirror(false).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 1.0F, 1.0F)
                .texOffs(56, 80).mirror(false).addBox(-0.5F, -44.25F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(-0.325F))
                .texOffs(64, 83).mirror(false).addBox(-1.0F, -42.0F, -0.5F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.325F))
                .texOffs(84, 67).mirror(false).addBox(-0.75F, -42.75F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.325F))
                .texOffs(84, 70).mirror(false).addBox(-0.25F, -42.75F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.325F))
                .texOffs(34, 77).mirror(false).addBox(-0.75F, -33.5F, -1.5F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.325F))
                .texOffs(42, 77).mirror(false).addBox(-0.25F, -33.5F, -1.5F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.325F))
                .texOffs(76, 69).mirror(false).addBox(-0.5F, -2.5F, -1.5F, 1.0F, 2.0F, 3.0F, new CubeDeformation(-0.675F)), PartPose.offset(-4.5F, 13.0F, -0.5F));
        // bone5_c0 and bone5_c1 form a mirrored pair. Offset x 0.25 with box x -0.75..0.25, and
        // offset x -0.25 with box x -0.25..0.75, both cover x -0.5..0.5 before rotation. They then
        // tilt 32.5° in opposite directions about z from the same pivot height, -39.5. Changing
        // one without the other breaks the symmetry.
        bone5.addOrReplaceChild("bone5_c0", CubeListBuilder.create().texOffs(50, 84).mirror(false).addBox(-0.75F, -1.75F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(0.25F, -39.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5)));
        bone5.addOrReplaceChild("bone5_c1", CubeListBuilder.create().texOffs(84, 64).mirror(false).addBox(-0.25F, -1.75F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(-0.25F, -39.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-32.5)));
        // bone5_c2 and bone5_c3 repeat the same mirrored scheme higher up, pivoting at y -44.05
        // with a gentler ±13.5° tilt. Each 1×4×1 box hangs downward from just above its pivot,
        // starting at y -0.25.
        bone5.addOrReplaceChild("bone5_c2", CubeListBuilder.create().texOffs(46, 81).mirror(false).addBox(-0.75F, -0.25F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(0.25F, -44.05F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(13.5)));
        bone5.addOrReplaceChild("bone5_c3", CubeListBuilder.create().texOffs(60, 83).mirror(false).addBox(-0.25F, -0.25F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(-0.25F)), PartPose.offsetAndRotation(-0.25F, -44.05F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-13.5)));
        // bone3 has no boxes of its own. It only rotates its children -45° about y around bone5's
        // pivot, so every wrap piece and rod below inherits that turn.
        PartDefinition bone3 = bone5.addOrReplaceChild("bone3", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0)));
        // All 24 wrap pieces reuse one 3×6×4 box and one texture region. A deformation of -2.0 per
        // side collapses depth 4 to 0 and height 6 to 2 (y -3.15..-1.15). The x extents cross over
        // to 0.5..-0.5. Every piece is turned -90° about z. The x rotation advances by a quarter
        // turn for each 1 unit step in height: y -0.5 → 90°, -1.5 → 180°, -2.5 → -90°, -3.5 → 0°,
        // which winds the pieces into a helix.
        bone3.addOrReplaceChild("bone3_c0", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -7.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c1", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -9.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c2", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -8.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c3", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -10.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c4", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -11.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c5", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -13.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c6", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -12.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        // Declaration order is not sorted by height. This first band covers y -0.5 through -13.5
        // in 1 unit steps (14 pieces, c0 to c13). Only each piece's own offset and angle decide
        // where it lands, so reordering these calls changes nothing.
        bone3.addOrReplaceChild("bone3_c7", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -1.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c8", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -0.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c9", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -2.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c10", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -3.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c11", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -6.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c12", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -4.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c13", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -5.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        // The second band, c14 to c23, covers y -22.5 through -31.5 (10 pieces), leaving a gap
        // between y -13.5 and -22.5. Its angles keep the same phase as the first band: 22 steps
        // past y -0.5 gives 90° + 22×90° = 270°, matching the -90° at y -22.5.
        bone3.addOrReplaceChild("bone3_c14", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -23.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c15", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -25.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c16", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -24.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c17", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -26.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c18", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -27.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c19", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -29.5F, 0.0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c20", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -28.5F, 0.0F, (float) Math.toRadians(90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c21", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -30.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c22", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -31.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        bone3.addOrReplaceChild("bone3_c23", CubeListBuilder.create().texOffs(20, 75).mirror(false).addBox(-1.5F, -5.15F, -2.0F, 3.0F, 6.0F, 4.0F, new CubeDeformation(-2.0F)), PartPose.offsetAndRotation(0.0F, -22.5F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0)));
        // Four undeformed 1×32×1 rods, each centred 0.7 units from the axis (x -0.7, z -0.7, z
        // 0.7, x 0.7), run the full column height from y 0 to -32. Each uses its own 4 unit wide
        // texture strip starting at u 60, 64, 68 and 72.
        bone3.addOrReplaceChild("bone", CubeListBuilder.create().texOffs(60, 50).mirror(false).addBox(-1.2F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F)
                .texOffs(64, 50).mirror(false).addBox(-0.5F, -32.0F, -1.2F, 1.0F, 32.0F, 1.0F)
                .texOffs(68, 50).mirror(false).addBox(-0.5F, -32.0F, 0.2F, 1.0F, 32.0F, 1.0F)
                .texOffs(72, 50).mirror(false).addBox(0.2F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F));
        // Same four rods as bone, but turned a further 45° about y. Together with bone this makes
        // eight rods spaced 45° apart around the column, drawn from a separate strip at v 75.
        bone3.addOrReplaceChild("bone2", CubeListBuilder.create().texOffs(0, 75).mirror(false).addBox(-1.2F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F)
                .texOffs(4, 75).mirror(false).addBox(-0.5F, -32.0F, -1.2F, 1.0F, 32.0F, 1.0F)
                .texOffs(8, 75).mirror(false).addBox(-0.5F, -32.0F, 0.2F, 1.0F, 32.0F, 1.0F)
                .texOffs(12, 75).mirror(false).addBox(0.2F, -32.0F, -0.5F, 1.0F, 32.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(45.0), (float) Math.toRadians(0.0)));
        // bone4 is an empty pivot placed near the column top (x 2, y -32.25, z -0.35 from bone5).
        // Its eight children are all 10×20×5 boxes deformed by -2.5, so each renders as a 5×15
        // plane with zero depth.
        PartDefinition bone4 = bone5.addOrReplaceChild("bone4", CubeListBuilder.create(), PartPose.offset(2.0F, -32.25F, -0.35F));
        // The eight panels tile the texture in 30×25 cells. A 10×20×5 box spans 2×(5+10) = 30 in u
        // and 5+20 = 25 in v, so offset (30,25) uses u 30..60 and v 25..50, with the other offsets
        // filling the neighbouring cells without overlap.
        bone4.addOrReplaceChild("bone4_c0", CubeListBuilder.create().texOffs(30, 25).mirror(false).addBox(-7.0F, -13.0F, -2.5F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 0.0F, 1.5F, (float) Math.toRadians(6.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // Panels are paired on the same pose, differing only in box z. After deformation, -2.5
        // puts the plane at z 0 and -2.35 puts it at z 0.15. The 0.15 gap keeps the two textured
        // planes from being coplanar, where they would otherwise compete for the same depth.
        bone4.addOrReplaceChild("bone4_c1", CubeListBuilder.create().texOffs(30, 0).mirror(false).addBox(-7.0F, -13.0F, -2.35F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 0.0F, 1.5F, (float) Math.toRadians(6.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // This second pair leans the other way (-6.5° about x) from pivot z -0.85. Its planes sit
        // at z 0.05 and -0.1, again 0.15 apart.
        bone4.addOrReplaceChild("bone4_c2", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-7.0F, -13.0F, -2.45F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 0.0F, -0.85F, (float) Math.toRadians(-6.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        bone4.addOrReplaceChild("bone4_c3", CubeListBuilder.create().texOffs(0, 25).mirror(false).addBox(-7.0F, -13.0F, -2.6F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 0.0F, -0.85F, (float) Math.toRadians(-6.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // The lower panels pivot 36 units below bone4, which is y 36 + (-32.25) = 3.75 in bone5's
        // frame, near the column base. They tilt ±5° about x. Box y starts at -17.6 or -17.5, so
        // after deformation they extend upward from about y -0.1 to -15.1 relative to that pivot.
        bone4.addOrReplaceChild("bone4_c4", CubeListBuilder.create().texOffs(30, 50).mirror(false).addBox(-7.0F, -17.6F, -2.5F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 36.0F, 0.2F, (float) Math.toRadians(5.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        bone4.addOrReplaceChild("bone4_c5", CubeListBuilder.create().texOffs(60, 0).mirror(false).addBox(-7.0F, -17.5F, -2.65F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 36.0F, 0.2F, (float) Math.toRadians(5.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        bone4.addOrReplaceChild("bone4_c6", CubeListBuilder.create().texOffs(0, 50).mirror(false).addBox(-7.0F, -17.6F, -2.5F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 36.0F, 0.5F, (float) Math.toRadians(-5.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        bone4.addOrReplaceChild("bone4_c7", CubeListBuilder.create().texOffs(60, 25).mirror(false).addBox(-7.0F, -17.5F, -2.35F, 10.0F, 20.0F, 5.0F, new CubeDeformation(-2.5F)), PartPose.offsetAndRotation(0.0F, 36.0F, 0.5F, (float) Math.toRadians(-5.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // loose shares bone5's pivot (-4.5, 13, -0.5) but is a direct root child, so it keeps its
        // position when bone5 is moved or rotated. Its 3×7×2 box with -1.0 per side renders as a
        // 1×5 plane of zero depth.
        root.addOrReplaceChild("loose", CubeListBuilder.create().texOffs(1, 119).mirror(false).addBox(-1.5F, -2.0F, -1.0F, 3.0F, 7.0F, 2.0F, new CubeDeformation(-1.0F)), PartPose.offset(-4.5F, 13.0F, -0.5F));
        // The 128×128 size must match the texture sampled, since every texOffs is scaled against
        // it. The UVs fit: loose at (1,119) with a 3×7×2 box spans u 1..11 and v 119..128, ending
        // exactly on the bottom edge.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
