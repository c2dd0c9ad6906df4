/*
 * Builds the baked-model definition of the star-sea heart as a tree of named bones, and publishes
 * that same tree as two parallel arrays for code that drives bones by index. create() nests every
 * part under one "root" bone: two tilted flat rings grouped under "rings", a head cube, and a
 * "shell" group of eight 4x4x4 cubes, six of which carry a detail child. BONES and PARENT must
 * stay in step with the addOrReplaceChild calls, so a bone added, renamed or moved in create()
 * needs the same change in both arrays at the same index.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The star-sea-heart bone tree. {@link #BONES} lists the bones in order and {@link #PARENT}
 * gives each bone's parent index (-1 for the root).
 */
public final class StarSeaHeartModelLayer {
    private StarSeaHeartModelLayer() {}

    /**
     * Twenty names in the same order create() adds them, and a bone's position here is its index
     * in PARENT. Each name must match the string given to addOrReplaceChild exactly, since that
     * string is the part's key in the baked tree.
     */
    public static final String[] BONES = {
            "root", "rings", "ring1", "ring2", "head", "shell", "blu", "donttouch1", "bld",
            "frd", "donttouch2", "brd", "donttouch3", "fru", "donttouch4", "bru", "fld",
            "donttouch5", "flu", "donttouch6"
    };

    /**
     * PARENT[i] is the BONES index of bone i's parent, and each parent index is lower than its
     * child's, so a front-to-back walk meets a parent before its children. Example: PARENT[10] is
     * 9, so donttouch2 hangs off frd, and PARENT[9] is 5, so frd hangs off shell.
     */
    public static final int[] PARENT = {
            -1, 0, 1, 1, 0, 0, 5, 6, 5, 5, 9, 5, 11, 5, 13, 5, 5, 16, 5, 18
    };

    /** The full layer on a 64x64 texture. */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        // The mesh root is an unnamed part above the "root" bone; BONES index 0 names the child
        // added next, not this part.
        PartDefinition root = mesh.getRoot();

        // ModelPart divides offsets by 16, so this 17-pixel Y offset is 1.0625 units, which
        // StarSeaHeartRenderer cancels with its -1.0625 translate.
        PartDefinition root_bone = root.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 17.0F, 0.0F));

        // An empty pivot at the origin, so rotating it turns both rings together while each keeps
        // its own tilt.
        PartDefinition rings = root_bone.addOrReplaceChild("rings", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));

        // A zero-height 18x18 plane centred on the pivot, plus two 1x1x1 studs from y -0.5 to 0.5
        // that straddle it. Angles are written in degrees and converted because PartPose takes
        // radians.
        PartDefinition ring1 = rings.addOrReplaceChild("ring1", CubeListBuilder.create().texOffs(18, 46).mirror(false).addBox(-9.0F, 0.0F, -9.0F, 18.0F, 0.0F, 18.0F)
                .texOffs(57, 3).mirror(false).addBox(-4.0F, -0.5F, -8.0F, 1.0F, 1.0F, 1.0F)
                .texOffs(57, 3).mirror(false).addBox(5.0F, -0.5F, 6.0F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(15), (float)Math.toRadians(45), (float)Math.toRadians(50)));

        // Same plane and studs as ring1, tilted the other way on X and Y (-15, -45) with Z -17.5,
        // so the rings cross.
        PartDefinition ring2 = rings.addOrReplaceChild("ring2", CubeListBuilder.create().texOffs(-18, 46).mirror(false).addBox(-9.0F, 0.0F, -9.0F, 18.0F, 0.0F, 18.0F)
                .texOffs(57, 3).mirror(false).addBox(-2.0F, -0.5F, 8.0F, 1.0F, 1.0F, 1.0F)
                .texOffs(57, 3).mirror(false).addBox(-7.0F, -0.5F, -6.0F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(-15), (float)Math.toRadians(-45), (float)Math.toRadians(-17.5)));

        // CubeDeformation(1.0) grows the 4x4x4 cube by one unit on every side, so it draws from -3
        // to 3 while its texture keeps the 4x4x4 layout; the 5x5 zero-depth quad at z 0 lies
        // inside it.
        PartDefinition head = root_bone.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F, new CubeDeformation(1.0F))
                .texOffs(16, 32).mirror(false).addBox(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 0.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        // Each of the eight child cubes fills one octant of the -4..4 block around the head, and
        // all keep zero offsets, so rotating one swings it about the heart's centre.
        PartDefinition shell = root_bone.addOrReplaceChild("shell", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));

        PartDefinition blu = shell.addOrReplaceChild("blu", CubeListBuilder.create().texOffs(16, 24).mirror(false).addBox(-4.0F, -4.0F, 0.0F, 4.0F, 4.0F, 4.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        // Detail boxes sit just past their parent cube's faces (x reaches -5, beyond blu's -4
        // face) and, as a zero-offset child, follow every pose given to blu.
        PartDefinition donttouch1 = blu.addOrReplaceChild("donttouch1", CubeListBuilder.create().texOffs(32, 0).mirror(false).addBox(-5.0F, -5.0F, 2.0F, 4.0F, 1.0F, 3.0F)
                .texOffs(18, 42).mirror(false).addBox(-5.0F, -4.0F, 2.0F, 1.0F, 2.0F, 1.0F)
                .texOffs(22, 41).mirror(false).addBox(-5.0F, -4.0F, 3.0F, 1.0F, 3.0F, 1.0F)
                .texOffs(36, 30).mirror(false).addBox(-5.0F, -4.0F, 4.0F, 4.0F, 2.0F, 1.0F)
                .texOffs(40, 16).mirror(false).addBox(-5.0F, -2.0F, 4.0F, 3.0F, 1.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        // bld and bru get no detail child, so the eight cubes carry six donttouch bones.
        PartDefinition bld = shell.addOrReplaceChild("bld", CubeListBuilder.create().texOffs(0, 32).mirror(false).addBox(-4.0F, 0.0F, 0.0F, 4.0F, 4.0F, 4.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        PartDefinition frd = shell.addOrReplaceChild("frd", CubeListBuilder.create().texOffs(0, 8).mirror(false).addBox(0.0F, 0.0F, -4.0F, 4.0F, 4.0F, 4.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        PartDefinition donttouch2 = frd.addOrReplaceChild("donttouch2", CubeListBuilder.create().texOffs(42, 21).mirror(false).addBox(3.0F, 1.75F, -5.0F, 1.0F, 2.0F, 1.0F)
                .texOffs(40, 18).mirror(false).addBox(4.0F, 0.75F, -3.0F, 1.0F, 1.0F, 2.0F)
                .texOffs(8, 40).mirror(false).addBox(4.0F, 1.75F, -5.0F, 1.0F, 2.0F, 2.0F)
                .texOffs(30, 42).mirror(false).addBox(4.0F, 2.75F, -3.0F, 1.0F, 1.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        PartDefinition brd = shell.addOrReplaceChild("brd", CubeListBuilder.create().texOffs(0, 24).mirror(false).addBox(0.0F, 0.0F, 0.0F, 4.0F, 4.0F, 4.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        PartDefinition donttouch3 = brd.addOrReplaceChild("donttouch3", CubeListBuilder.create().texOffs(32, 4).mirror(false).addBox(4.0F, 1.0F, 1.0F, 1.0F, 4.0F, 4.0F)
                .texOffs(16, 37).mirror(false).addBox(2.0F, 1.0F, 4.0F, 2.0F, 4.0F, 1.0F)
                .texOffs(14, 42).mirror(false).addBox(1.0F, 2.0F, 4.0F, 1.0F, 3.0F, 1.0F)
                .texOffs(32, 12).mirror(false).addBox(1.0F, 4.0F, 1.0F, 3.0F, 1.0F, 3.0F)
                .texOffs(0, 40).mirror(false).addBox(2.25F, 5.0F, 2.25F, 2.0F, 1.0F, 2.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        PartDefinition fru = shell.addOrReplaceChild("fru", CubeListBuilder.create().texOffs(16, 8).mirror(false).addBox(0.0F, -4.0F, -4.0F, 4.0F, 4.0F, 4.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        // The largest detail: ten boxes reaching x 6, y -6 and z -6, outside fru's x 0..4, y
        // -4..0, z -4..0 block.
        PartDefinition donttouch4 = fru.addOrReplaceChild("donttouch4", CubeListBuilder.create().texOffs(36, 33).mirror(false).addBox(1.0F, -5.0F, -4.0F, 3.0F, 1.0F, 2.0F)
                .texOffs(42, 7).mirror(false).addBox(2.0F, -5.0F, -2.0F, 2.0F, 1.0F, 1.0F)
                .texOffs(32, 16).mirror(false).addBox(4.0F, -5.0F, -4.0F, 1.0F, 3.0F, 3.0F)
                .texOffs(40, 41).mirror(false).addBox(4.0F, -2.0F, -4.0F, 1.0F, 1.0F, 2.0F)
                .texOffs(32, 22).mirror(false).addBox(1.0F, -5.0F, -5.0F, 4.0F, 3.0F, 1.0F)
                .texOffs(32, 26).mirror(false).addBox(3.0F, -6.0F, -6.0F, 2.0F, 1.0F, 3.0F)
                .texOffs(42, 4).mirror(false).addBox(3.0F, -5.0F, -6.0F, 2.0F, 2.0F, 1.0F)
                .texOffs(26, 36).mirror(false).addBox(5.0F, -6.0F, -6.0F, 1.0F, 3.0F, 3.0F)
                .texOffs(42, 9).mirror(false).addBox(3.0F, -2.0F, -5.0F, 2.0F, 1.0F, 1.0F)
                .texOffs(26, 42).mirror(false).addBox(2.0F, -1.0F, -5.0F, 1.0F, 1.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        PartDefinition bru = shell.addOrReplaceChild("bru", CubeListBuilder.create().texOffs(16, 16).mirror(false).addBox(0.0F, -4.0F, 0.0F, 4.0F, 4.0F, 4.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        PartDefinition fld = shell.addOrReplaceChild("fld", CubeListBuilder.create().texOffs(0, 16).mirror(false).addBox(-4.0F, 0.0F, -4.0F, 4.0F, 4.0F, 4.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        PartDefinition donttouch5 = fld.addOrReplaceChild("donttouch5", CubeListBuilder.create().texOffs(26, 32).mirror(false).addBox(-5.0F, 4.0F, -5.0F, 2.0F, 1.0F, 3.0F)
                .texOffs(42, 24).mirror(false).addBox(-3.0F, 2.0F, -5.0F, 1.0F, 2.0F, 1.0F)
                .texOffs(42, 36).mirror(false).addBox(-2.0F, 0.0F, -5.0F, 1.0F, 1.0F, 1.0F)
                .texOffs(22, 37).mirror(false).addBox(-4.0F, 1.0F, -5.0F, 1.0F, 3.0F, 1.0F)
                .texOffs(34, 36).mirror(false).addBox(-5.0F, 2.0F, -5.0F, 1.0F, 2.0F, 3.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        PartDefinition flu = shell.addOrReplaceChild("flu", CubeListBuilder.create().texOffs(16, 0).mirror(false).addBox(-4.0F, -4.0F, -4.0F, 4.0F, 4.0F, 4.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        PartDefinition donttouch6 = flu.addOrReplaceChild("donttouch6", CubeListBuilder.create().texOffs(42, 27).mirror(false).addBox(-5.0F, -2.0F, -2.75F, 1.0F, 1.0F, 1.0F)
                .texOffs(34, 41).mirror(false).addBox(-3.25F, -5.0F, -5.0F, 1.0F, 1.0F, 2.0F)
                .texOffs(32, 30).mirror(false).addBox(-3.25F, -4.0F, -5.0F, 1.0F, 1.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

        // Every texOffs above is measured against this 64x64 texture size.
        return LayerDefinition.create(mesh, 64, 64);
    }
}
