/*
 * Builds the Qilin's baked geometry as a tree of named parts, each with boxes cut from the texture
 * sheet, a pivot offset and sometimes a fixed rotation. BONES and PARENT describe the same tree as
 * flat arrays that a pose animator can walk by index. create() is the only builder, and its child
 * links match PARENT entry by entry. Offsets are in model pixels, with y growing downward from the
 * ground line at 24.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Qilin model geometry on a 128x128 sheet. BONES lists every part by name and PARENT holds
 * the index of each bone's parent (-1 for the root bone).
 */
public final class QilinModelLayer {
    /**
     * The class only holds static data and a factory, so it is never instantiated.
     */
    private QilinModelLayer() {
    }

    /**
     * Bone names must match the part names given to addOrReplaceChild, because animation lookups
     * go by name.
     */
    public static final String[] BONES = {"shogun", "waist", "head", "tugu", "body",
            "arm_r", "sode_r", "weapon", "blade", "blade_mid", "blade_tip", "blade_point",
            "arm_l", "sode_l", "ghost_weapon", "ghost_blade", "ghost_blade_mid", "ghost_blade_tip", "ghost_blade_point",
            "leg_r", "leg_l"};

    /**
     * PARENT[i] is the index in BONES of bone i's parent; e.g. blade_point (11) points at
     * blade_tip (10). In these arrays every parent index is lower than its child's.
     */
    public static final int[] PARENT = {-1, 0, 1, 2, 1,
            1, 5, 5, 7, 8, 9, 10,
            1, 12, 12, 14, 15, 16, 17,
            1, 1};

    /**
     * Each call builds a fresh mesh definition, ready to be baked into ModelParts.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // shogun hangs off the mesh root but is the top bone in BONES, which is why its PARENT
        // entry is -1.
        PartDefinition shogun = root.addOrReplaceChild("shogun", CubeListBuilder.create(), PartPose.offset(0.0f, 24.0f, 0.0f));

        // The waist pivot sits at 24 - 12 = 12, hip height, and every other limb branches from it.
        PartDefinition waist = shogun.addOrReplaceChild("waist", CubeListBuilder.create(), PartPose.offset(0.0f, -12.0f, 0.0f));

        // The head has a base cube plus an identical cube inflated by 0.5 with its own UVs, which
        // acts as an outer layer.
        PartDefinition head = waist.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f).texOffs(32, 0).mirror(false).addBox(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f, new CubeDeformation(0.5f)), PartPose.offset(0.0f, -12.0f, 0.0f));

        // tugu pivots 6 pixels above the head pivot, inside the head cube that spans -8..0; its
        // boxes carry their own inflation.
        head.addOrReplaceChild("tugu", CubeListBuilder.create().texOffs(64, 0).mirror(false).addBox(-4.0f, -4.0f, -4.0f, 8.0f, 4.0f, 8.0f, new CubeDeformation(0.8f)).texOffs(96, 0).mirror(false).addBox(-5.0f, 0.0f, -6.0f, 10.0f, 1.0f, 2.0f).texOffs(96, 3).mirror(false).addBox(-1.5f, -5.6f, -1.5f, 3.0f, 1.0f, 3.0f).texOffs(108, 3).mirror(false).addBox(-2.0f, -7.6f, -2.0f, 4.0f, 3.0f, 4.0f, new CubeDeformation(0.2f)).texOffs(124, 0).mirror(false).addBox(-0.5f, -13.6f, -0.5f, 1.0f, 6.0f, 1.0f).texOffs(120, 0).mirror(false).addBox(-0.5f, -15.6f, -0.5f, 1.0f, 2.0f, 1.0f).texOffs(96, 7).mirror(false).addBox(-1.5f, -14.6f, -0.5f, 1.0f, 2.0f, 1.0f).texOffs(96, 7).mirror().addBox(0.5f, -14.6f, -0.5f, 1.0f, 2.0f, 1.0f).texOffs(96, 10).mirror(false).addBox(-5.5f, 1.0f, -3.0f, 1.0f, 7.0f, 6.0f).texOffs(96, 10).mirror().addBox(4.5f, 1.0f, -3.0f, 1.0f, 7.0f, 6.0f).texOffs(110, 10).mirror(false).addBox(-4.0f, 1.0f, 4.5f, 8.0f, 7.0f, 1.0f), PartPose.offset(0.0f, -6.0f, 0.0f));

        // The body pivot lands at 12 - 12 = 0, and its 12-tall torso box reaches back down to the
        // hips; the boxes below y = 12 hang past the torso as a skirt.
        waist.addOrReplaceChild("body", CubeListBuilder.create().texOffs(64, 12).mirror(false).addBox(-4.0f, 0.0f, -2.0f, 8.0f, 12.0f, 4.0f).texOffs(0, 16).mirror(false).addBox(-4.0f, 0.0f, -2.0f, 8.0f, 12.0f, 4.0f, new CubeDeformation(0.6f)).texOffs(24, 16).mirror(false).addBox(-3.0f, 0.0f, -3.0f, 6.0f, 2.0f, 1.0f, new CubeDeformation(0.3f)).texOffs(38, 16).mirror(false).addBox(-4.0f, 10.0f, -2.0f, 8.0f, 1.0f, 4.0f, new CubeDeformation(0.85f)).texOffs(110, 18).mirror(false).addBox(-4.6f, 12.0f, -3.4f, 4.4f, 8.0f, 1.0f).texOffs(110, 18).mirror().addBox(0.2f, 12.0f, -3.4f, 4.4f, 8.0f, 1.0f).texOffs(24, 19).mirror(false).addBox(-4.6f, 12.0f, 2.4f, 4.4f, 8.0f, 1.0f).texOffs(24, 19).mirror().addBox(0.2f, 12.0f, 2.4f, 4.4f, 8.0f, 1.0f).texOffs(34, 21).mirror(false).addBox(-5.6f, 12.0f, -2.0f, 1.0f, 8.0f, 4.0f).texOffs(34, 21).mirror().addBox(4.6f, 12.0f, -2.0f, 1.0f, 8.0f, 4.0f), PartPose.offset(0.0f, -12.0f, 0.0f));

        // The arm pivot sits 10 above the hips and 5 to the right, and its boxes span -2..10
        // around that shoulder point.
        PartDefinition arm_r = waist.addOrReplaceChild("arm_r", CubeListBuilder.create().texOffs(44, 21).mirror(false).addBox(-3.0f, -2.0f, -2.0f, 4.0f, 12.0f, 4.0f).texOffs(88, 23).mirror(false).addBox(-3.0f, 4.0f, -2.0f, 4.0f, 5.0f, 4.0f, new CubeDeformation(0.3f)).texOffs(104, 27).mirror(false).addBox(-3.0f, 8.0f, -2.0f, 4.0f, 2.0f, 4.0f, new CubeDeformation(0.4f)).texOffs(60, 28).mirror(false).addBox(-3.0f, -2.0f, -2.0f, 4.0f, 3.0f, 4.0f, new CubeDeformation(0.5f)), PartPose.offset(-5.0f, -10.0f, 0.0f));

        // The shoulder plate is tilted 10 degrees on Z; sode_l uses -10 so the pair flares outward
        // symmetrically.
        arm_r.addOrReplaceChild("sode_r", CubeListBuilder.create().texOffs(0, 32).mirror(false).addBox(-1.0f, 0.0f, -3.0f, 1.0f, 6.0f, 6.0f), PartPose.offsetAndRotation(-3.0f, -2.0f, 0.0f, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(10.0)));

        // The weapon pivots at the hand (arm y = 10); its 38-tall shaft runs from -27 to 11,
        // capped by a block at -29..-27.
        PartDefinition weapon = arm_r.addOrReplaceChild("weapon", CubeListBuilder.create().texOffs(120, 18).mirror(false).addBox(-0.5f, -27.0f, -0.5f, 1.0f, 38.0f, 1.0f).texOffs(88, 12).mirror(false).addBox(-1.0f, 10.0f, -1.0f, 2.0f, 2.0f, 2.0f).texOffs(30, 33).mirror(false).addBox(-1.0f, -29.0f, -1.5f, 2.0f, 2.0f, 3.0f).texOffs(88, 16).mirror(false).addBox(-0.5f, -28.0f, 1.5f, 1.0f, 5.0f, 1.0f), PartPose.offset(-1.0f, 10.0f, 0.0f));

        // The blade pivot sits at -29, the top of the shaft cap, so the blade chain starts where
        // the shaft ends.
        PartDefinition blade = weapon.addOrReplaceChild("blade", CubeListBuilder.create().texOffs(60, 35).mirror(false).addBox(-0.5f, -5.0f, -4.0f, 1.0f, 5.0f, 5.0f).texOffs(104, 23).mirror(false).addBox(-0.5f, -3.0f, 1.0f, 1.0f, 2.0f, 2.0f).texOffs(100, 7).mirror(false).addBox(-0.5f, -4.0f, 2.0f, 1.0f, 1.0f, 2.0f), PartPose.offset(0.0f, -29.0f, 0.0f));

        // Each blade segment is a child of the one before, so X tilts add up: -14, then -36, then
        // -64 degrees relative to blade.
        PartDefinition blade_mid = blade.addOrReplaceChild("blade_mid", CubeListBuilder.create().texOffs(40, 37).mirror(false).addBox(-0.5f, -4.5f, -3.5f, 1.0f, 5.0f, 5.0f), PartPose.offsetAndRotation(0.0f, -4.5f, -1.5f, (float) Math.toRadians(-14.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // A tip pivot 4 pixels up and half a pixel back places it on the far end of blade_mid.
        PartDefinition blade_tip = blade_mid.addOrReplaceChild("blade_tip", CubeListBuilder.create().texOffs(110, 33).mirror(false).addBox(-0.5f, -3.5f, -2.0f, 1.0f, 4.0f, 4.0f), PartPose.offsetAndRotation(0.0f, -4.0f, -0.5f, (float) Math.toRadians(-22.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // blade_point finishes the curve with a further -28 degrees, the sharpest bend in the
        // chain.
        blade_tip.addOrReplaceChild("blade_point", CubeListBuilder.create().texOffs(52, 37).mirror(false).addBox(-0.5f, -2.5f, -1.5f, 1.0f, 3.0f, 2.0f), PartPose.offsetAndRotation(0.0f, -3.0f, 0.5f, (float) Math.toRadians(-28.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // The left arm mirrors arm_r: its boxes span -1..3 instead of -3..1, and mirror() flips
        // their UVs so they reuse the right arm's texture regions.
        PartDefinition arm_l = waist.addOrReplaceChild("arm_l", CubeListBuilder.create().texOffs(44, 21).mirror().addBox(-1.0f, -2.0f, -2.0f, 4.0f, 12.0f, 4.0f).texOffs(88, 23).mirror().addBox(-1.0f, 4.0f, -2.0f, 4.0f, 5.0f, 4.0f, new CubeDeformation(0.3f)).texOffs(104, 27).mirror().addBox(-1.0f, 8.0f, -2.0f, 4.0f, 2.0f, 4.0f, new CubeDeformation(0.4f)).texOffs(60, 28).mirror().addBox(-1.0f, -2.0f, -2.0f, 4.0f, 3.0f, 4.0f, new CubeDeformation(0.5f)), PartPose.offset(5.0f, -10.0f, 0.0f));

        // The box starts at x = 0 rather than -1, so it extends outward from the left arm.
        arm_l.addOrReplaceChild("sode_l", CubeListBuilder.create().texOffs(0, 32).mirror().addBox(0.0f, 0.0f, -3.0f, 1.0f, 6.0f, 6.0f), PartPose.offsetAndRotation(3.0f, -2.0f, 0.0f, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-10.0)));

        // ghost_weapon repeats the weapon's box sizes and offsets at x = +1, with its own texture
        // offsets.
        PartDefinition ghost_weapon = arm_l.addOrReplaceChild("ghost_weapon", CubeListBuilder.create().texOffs(124, 18).mirror(false).addBox(-0.5f, -27.0f, -0.5f, 1.0f, 38.0f, 1.0f).texOffs(0, 0).mirror(false).addBox(-1.0f, 10.0f, -1.0f, 2.0f, 2.0f, 2.0f).texOffs(24, 0).mirror(false).addBox(-1.0f, -29.0f, -1.5f, 2.0f, 2.0f, 3.0f).texOffs(34, 0).mirror(false).addBox(-0.5f, -28.0f, 1.5f, 1.0f, 5.0f, 1.0f), PartPose.offset(1.0f, 10.0f, 0.0f));

        // Same shape as blade, but with separate UVs so it can be textured apart from the main
        // weapon.
        PartDefinition ghost_blade = ghost_weapon.addOrReplaceChild("ghost_blade", CubeListBuilder.create().texOffs(92, 39).mirror(false).addBox(-0.5f, -5.0f, -4.0f, 1.0f, 5.0f, 5.0f).texOffs(48, 0).mirror(false).addBox(-0.5f, -3.0f, 1.0f, 1.0f, 2.0f, 2.0f).texOffs(54, 0).mirror(false).addBox(-0.5f, -4.0f, 2.0f, 1.0f, 1.0f, 2.0f), PartPose.offset(0.0f, -29.0f, 0.0f));

        // The offsets and tilts match blade_mid exactly, so both weapons bend identically.
        PartDefinition ghost_blade_mid = ghost_blade.addOrReplaceChild("ghost_blade_mid", CubeListBuilder.create().texOffs(104, 41).mirror(false).addBox(-0.5f, -4.5f, -3.5f, 1.0f, 5.0f, 5.0f), PartPose.offsetAndRotation(0.0f, -4.5f, -1.5f, (float) Math.toRadians(-14.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // Same pivot and -22 degree tilt as blade_tip.
        PartDefinition ghost_blade_tip = ghost_blade_mid.addOrReplaceChild("ghost_blade_tip", CubeListBuilder.create().texOffs(60, 0).mirror(false).addBox(-0.5f, -3.5f, -2.0f, 1.0f, 4.0f, 4.0f), PartPose.offsetAndRotation(0.0f, -4.0f, -0.5f, (float) Math.toRadians(-22.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // Same -28 degree tilt as blade_point, ending the ghost chain.
        ghost_blade_tip.addOrReplaceChild("ghost_blade_point", CubeListBuilder.create().texOffs(88, 0).mirror(false).addBox(-0.5f, -2.5f, -1.5f, 1.0f, 3.0f, 2.0f), PartPose.offsetAndRotation(0.0f, -3.0f, 0.5f, (float) Math.toRadians(-28.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));

        // The legs pivot at the hips, 2 pixels each side of centre, and their 12-tall boxes reach
        // from y 12 down to the ground at 24.
        waist.addOrReplaceChild("leg_r", CubeListBuilder.create().texOffs(14, 32).mirror(false).addBox(-2.0f, 0.0f, -2.0f, 4.0f, 12.0f, 4.0f).texOffs(76, 32).mirror(false).addBox(-2.0f, 5.0f, -2.0f, 4.0f, 7.0f, 4.0f, new CubeDeformation(0.35f)).texOffs(92, 33).mirror(false).addBox(-2.0f, 11.0f, -3.0f, 4.0f, 1.0f, 5.0f, new CubeDeformation(0.2f)), PartPose.offset(-2.0f, 0.0f, 0.0f));

        // Same boxes as leg_r, with mirror() flipping the UVs.
        waist.addOrReplaceChild("leg_l", CubeListBuilder.create().texOffs(14, 32).mirror().addBox(-2.0f, 0.0f, -2.0f, 4.0f, 12.0f, 4.0f).texOffs(76, 32).mirror().addBox(-2.0f, 5.0f, -2.0f, 4.0f, 7.0f, 4.0f, new CubeDeformation(0.35f)).texOffs(92, 33).mirror().addBox(-2.0f, 11.0f, -3.0f, 4.0f, 1.0f, 5.0f, new CubeDeformation(0.2f)), PartPose.offset(2.0f, 0.0f, 0.0f));

        // The sheet size here must match the texture's real dimensions, or UVs will sample the
        // wrong region.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
