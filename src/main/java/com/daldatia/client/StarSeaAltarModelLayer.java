/*
 * Builds the part tree and cube geometry of one model and returns it as a LayerDefinition with a
 * 128 by 128 texture. create() makes an empty mesh and passes its root and one shared name-to-part
 * map to build0, build1 and build2 in that order. Each step hangs new parts under parents that an
 * earlier step stored in the map, so the three steps must run in sequence. Under the single root
 * part there are two branches: handleall, which holds rings of boxes made by yawing copies of the
 * same cubes, and donottouch, which holds the stacked slabs, corals and U-shaped pieces. BONES and
 * PARENT describe the named bones of that tree by index, leaving out the numbered _rotN helper
 * parts.
 */
package com.daldatia.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Builds the part hierarchy and cube geometry of the star_sea_altar model.
 * Named bones:
 * {@code root, handleall, lineofsight, bone2..bone9, bone11, bone12, bone10,
 *  coral, donottouch, bone15, corals, bone13, bone, donttouch1..4}.
 */
public final class StarSeaAltarModelLayer {
    /**
     * Has only static members; the private constructor stops anyone creating an instance.
     */
    private StarSeaAltarModelLayer() {}

    /**
     * Named bones in a fixed order. PARENT, declared next, holds at each position the BONES index
     * of that bone's parent, or -1 for root. Example: bone12 is at index 12 and PARENT[12] is 11,
     * which is bone11; the four donttouch entries at 20 to 23 all point to 19, which is bone. Both
     * arrays have 24 entries, so any new bone needs an entry in each at the same position.
     */
    public static final String[] BONES = new String[] {
            "root", "handleall", "lineofsight",
            "bone2", "bone3", "bone4", "bone5", "bone6", "bone7", "bone8", "bone9",
            "bone11", "bone12", "bone10", "coral", "donottouch", "bone15",
            "corals", "bone13", "bone",
            "donttouch4", "donttouch1", "donttouch2", "donttouch3"
    };

    /** Parent index for each bone in BONES (-1 = root). */
    public static final int[] PARENT = new int[] {
            /* root */ -1,
            /* handleall */ 0,
            /* lineofsight */ 1,
            /* bone2 */ 2, /* bone3 */ 2, /* bone4 */ 2, /* bone5 */ 2,
            /* bone6 */ 2, /* bone7 */ 2, /* bone8 */ 2, /* bone9 */ 2,
            /* bone11 */ 1, /* bone12 */ 11,
            /* bone10 */ 1, /* coral */ 13, /* donottouch */ 0,
            /* bone15 */ 15,
            /* corals */ 15, /* bone13 */ 15,
            /* bone */ 15,
            /* donttouch4, donttouch1..3 */ 19, 19, 19, 19
    };

    /**
     * Each call returns a new definition, built from a new mesh, a new map and new parts, so
     * callers share nothing between calls.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        // Every part hangs from this mesh root through its one child, named root.
        PartDefinition root = mesh.getRoot();
        // Parts registered by name so later children can look up their parent.
        Map<String, PartDefinition> parts = new HashMap<>();
        // The order is required. build1 reads bone10, which build0 stores, and build2 reads bone15
        // and donottouch, which build1 stores. HashMap.get returns null for a key that has not
        // been put yet, so a swapped order fails with a NullPointerException on addOrReplaceChild.
        build0(root, parts);
        build1(root, parts);
        build2(root, parts);
        // The two 128s are the texture width and height, and every texOffs pair below is a pixel
        // corner inside that sheet.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Builds the handleall branch: the ring of spokes under lineofsight, the bone11 and bone12
     * posts, and bone10 with its first three _rot copies.
     */
    private static void build0(PartDefinition root, Map<String, PartDefinition> parts) {
        // The model part is named root but is stored under the key root_bone, so later lookups
        // must use root_bone. Its pivot is (-3.5, 22.5, 0) from the mesh origin.
        parts.put("root_bone", root.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(-3.5F, 22.5F, 0.0F)));
        // root has no rotation, so the offsets simply add: handleall's pivot is (-3.5 + 3.5, 22.5
        // - 20.5, 0) = (0, 2, 0) from the mesh origin.
        parts.put("handleall", parts.get("root_bone").addOrReplaceChild("handleall", CubeListBuilder.create(), PartPose.offset(3.5F, -20.5F, 0.0F)));
        // lineofsight adds one more unit in Y, so its pivot is at (0, 3, 0), and every spoke below
        // turns about that point.
        parts.put("lineofsight", parts.get("handleall").addOrReplaceChild("lineofsight", CubeListBuilder.create(), PartPose.offset(0.0F, 1.0F, 0.0F)));

        // bone2 to bone9 hold the same two 4x2x2 boxes, one at z -10..-8 and one at z 8..10, so
        // each bone already covers two opposite directions. Their yaws are 0, -45, -90, -135,
        // -157.5, -22.5, -67.5 and -112.5 degrees. These are eight steps of 22.5 degrees, and with
        // the opposite box of each they place sixteen boxes evenly around the pivot. Only texOffs
        // differs between them.
        parts.put("bone2", parts.get("lineofsight").addOrReplaceChild("bone2", CubeListBuilder.create().texOffs(80, 33).mirror(false).addBox(-2.0F, -2.0F, -10.0F, 4.0F, 2.0F, 2.0F).texOffs(28, 83).mirror(false).addBox(-2.0F, -2.0F, 8.0F, 4.0F, 2.0F, 2.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // Math.toRadians is needed because PartPose takes radians; for example, -45 degrees
        // becomes about -0.785.
        parts.put("bone3", parts.get("lineofsight").addOrReplaceChild("bone3", CubeListBuilder.create().texOffs(12, 92).mirror(false).addBox(-2.0F, -2.0F, -10.0F, 4.0F, 2.0F, 2.0F).texOffs(92, 33).mirror(false).addBox(-2.0F, -2.0F, 8.0F, 4.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0))));
        parts.put("bone4", parts.get("lineofsight").addOrReplaceChild("bone4", CubeListBuilder.create().texOffs(24, 93).mirror(false).addBox(-2.0F, -2.0F, -10.0F, 4.0F, 2.0F, 2.0F).texOffs(36, 93).mirror(false).addBox(-2.0F, -2.0F, 8.0F, 4.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0))));
        parts.put("bone5", parts.get("lineofsight").addOrReplaceChild("bone5", CubeListBuilder.create().texOffs(48, 93).mirror(false).addBox(-2.0F, -2.0F, -10.0F, 4.0F, 2.0F, 2.0F).texOffs(60, 93).mirror(false).addBox(-2.0F, -2.0F, 8.0F, 4.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-135.0), (float) Math.toRadians(0.0))));
        parts.put("bone6", parts.get("lineofsight").addOrReplaceChild("bone6", CubeListBuilder.create().texOffs(72, 93).mirror(false).addBox(-2.0F, -2.0F, -10.0F, 4.0F, 2.0F, 2.0F).texOffs(84, 93).mirror(false).addBox(-2.0F, -2.0F, 8.0F, 4.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-157.5), (float) Math.toRadians(0.0))));
        // bone7 fills the 22.5-degree gap between bone2 at 0 and bone3 at -45. bone8 and bone9
        // fill the next gaps the same way, so the yaw order does not follow the bone names.
        parts.put("bone7", parts.get("lineofsight").addOrReplaceChild("bone7", CubeListBuilder.create().texOffs(12, 96).mirror(false).addBox(-2.0F, -2.0F, -10.0F, 4.0F, 2.0F, 2.0F).texOffs(96, 53).mirror(false).addBox(-2.0F, -2.0F, 8.0F, 4.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-22.5), (float) Math.toRadians(0.0))));
        parts.put("bone8", parts.get("lineofsight").addOrReplaceChild("bone8", CubeListBuilder.create().texOffs(96, 57).mirror(false).addBox(-2.0F, -2.0F, -10.0F, 4.0F, 2.0F, 2.0F).texOffs(96, 61).mirror(false).addBox(-2.0F, -2.0F, 8.0F, 4.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-67.5), (float) Math.toRadians(0.0))));
        parts.put("bone9", parts.get("lineofsight").addOrReplaceChild("bone9", CubeListBuilder.create().texOffs(96, 93).mirror(false).addBox(-2.0F, -2.0F, -10.0F, 4.0F, 2.0F, 2.0F).texOffs(24, 97).mirror(false).addBox(-2.0F, -2.0F, 8.0F, 4.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-112.5), (float) Math.toRadians(0.0))));

        // bone11 holds two 2x3x2 posts, is lowered 1.5 in Y and is yawed -45 degrees. Its four
        // _rot children add more pieces at fixed offsets in bone11's own frame, so they turn with
        // it.
        parts.put("bone11", parts.get("handleall").addOrReplaceChild("bone11", CubeListBuilder.create().texOffs(60, 97).mirror(false).addBox(-8.0F, -3.0F, 6.0F, 2.0F, 3.0F, 2.0F).texOffs(76, 97).mirror(false).addBox(-10.0F, -3.0F, 8.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 1.5F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0))));
        // rot0 and rot1 reuse one box shape at pivots (5, 0, 5) and (7, 0, 7), each turned 180
        // degrees about Y. That turn moves a box spanning -3..-1 in X and Z to 1..3, so rot0
        // covers 6..8 and rot1 covers 8..10 in X and Z of bone11.
        parts.put("bone11_rot0", parts.get("bone11").addOrReplaceChild("bone11_rot0", CubeListBuilder.create().texOffs(52, 97).mirror(false).addBox(-3.0F, -3.0F, -3.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(5.0F, 0.0F, 5.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(180.0), (float) Math.toRadians(0.0))));
        parts.put("bone11_rot1", parts.get("bone11").addOrReplaceChild("bone11_rot1", CubeListBuilder.create().texOffs(68, 97).mirror(false).addBox(-3.0F, -3.0F, -3.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(7.0F, 0.0F, 7.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(180.0), (float) Math.toRadians(0.0))));
        // rot2 and rot3 are thin 1x3x1 pins centred on their pivots at (8, 0, 8) and (-8, 0, 8),
        // yawed 135 and 45 degrees.
        parts.put("bone11_rot2", parts.get("bone11").addOrReplaceChild("bone11_rot2", CubeListBuilder.create().texOffs(100, 39).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(8.0F, 0.0F, 8.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(135.0), (float) Math.toRadians(0.0))));
        parts.put("bone11_rot3", parts.get("bone11").addOrReplaceChild("bone11_rot3", CubeListBuilder.create().texOffs(100, 43).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-8.0F, 0.0F, 8.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(45.0), (float) Math.toRadians(0.0))));

        // bone12 is a child of bone11 with the same two boxes and a 180-degree yaw, so it repeats
        // bone11's posts on the opposite side. Its total yaw is -45 + 180 = 135 degrees.
        parts.put("bone12", parts.get("bone11").addOrReplaceChild("bone12", CubeListBuilder.create().texOffs(92, 97).mirror(false).addBox(-8.0F, -3.0F, 6.0F, 2.0F, 3.0F, 2.0F).texOffs(98, 25).mirror(false).addBox(-10.0F, -3.0F, 8.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(180.0), (float) Math.toRadians(0.0))));
        // The children of bone12 copy bone11's four _rot poses exactly, so the whole group repeats
        // after the 180-degree turn; only texOffs differs.
        parts.put("bone12_rot0", parts.get("bone12").addOrReplaceChild("bone12_rot0", CubeListBuilder.create().texOffs(84, 97).mirror(false).addBox(-3.0F, -3.0F, -3.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(5.0F, 0.0F, 5.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(180.0), (float) Math.toRadians(0.0))));
        parts.put("bone12_rot1", parts.get("bone12").addOrReplaceChild("bone12_rot1", CubeListBuilder.create().texOffs(98, 20).mirror(false).addBox(-3.0F, -3.0F, -3.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(7.0F, 0.0F, 7.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(180.0), (float) Math.toRadians(0.0))));
        parts.put("bone12_rot2", parts.get("bone12").addOrReplaceChild("bone12_rot2", CubeListBuilder.create().texOffs(100, 47).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(8.0F, 0.0F, 8.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(135.0), (float) Math.toRadians(0.0))));
        parts.put("bone12_rot3", parts.get("bone12").addOrReplaceChild("bone12_rot3", CubeListBuilder.create().texOffs(100, 97).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-8.0F, 0.0F, 8.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(45.0), (float) Math.toRadians(0.0))));

        // bone10, also lowered 1.5 under handleall, is the hub. Its _rot children all have a zero
        // offset and differ only by yaw, so every copy turns about bone10's pivot.
        parts.put("bone10", parts.get("handleall").addOrReplaceChild("bone10", CubeListBuilder.create().texOffs(36, 97).mirror(false).addBox(-3.0F, -3.0F, 1.0F, 2.0F, 3.0F, 2.0F).texOffs(100, 15).mirror(false).addBox(-2.0F, -3.0F, -1.0F, 1.0F, 3.0F, 2.0F).texOffs(42, 54).mirror(false).addBox(-3.0F, -3.0F, -3.0F, 2.0F, 3.0F, 2.0F), PartPose.offset(0.0F, 1.5F, 0.0F)));
        // The 12x3x3 bar appears in rot0, rot2, rot3 and rot7 at yaws 135, -45, 45 and -135
        // degrees, giving four arms 90 degrees apart. The box runs from x -14.783 to -14.783 + 12
        // = -2.783, which leaves a gap of about 2.8 around the pivot.
        parts.put("bone10_rot0", parts.get("bone10").addOrReplaceChild("bone10_rot0", CubeListBuilder.create().texOffs(88, 87).mirror(false).addBox(-14.783F, -3.0F, -1.5303F, 12.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(135.0), (float) Math.toRadians(0.0))));
        // bone10's two 2x3x2 posts sit at x -3..-1, with z -3..-1 and z 1..3. rot1 and rot6 turn
        // them 180 degrees to x 1..3, so a post stands at each of the four corners around the
        // pivot.
        parts.put("bone10_rot1", parts.get("bone10").addOrReplaceChild("bone10_rot1", CubeListBuilder.create().texOffs(42, 59).mirror(false).addBox(-3.0F, -3.0F, -3.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(180.0), (float) Math.toRadians(0.0))));
        parts.put("bone10_rot2", parts.get("bone10").addOrReplaceChild("bone10_rot2", CubeListBuilder.create().texOffs(84, 67).mirror(false).addBox(-14.783F, -3.0F, -1.5303F, 12.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0))));
    }

    /**
     * Finishes bone10's copies, builds coral under bone10, and starts the donottouch branch with
     * bone15 and its first four children. It reads bone10 from the map, so it must run after
     * build0.
     */
    private static void build1(PartDefinition root, Map<String, PartDefinition> parts) {
        parts.put("bone10_rot3", parts.get("bone10").addOrReplaceChild("bone10_rot3", CubeListBuilder.create().texOffs(28, 87).mirror(false).addBox(-14.783F, -3.0F, -1.5303F, 12.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(45.0), (float) Math.toRadians(0.0))));
        // bone10's own 1x3x2 piece sits at x -2..-1. rot4, rot5 and rot8 repeat it at yaws 90, 180
        // and -90, so with the unrotated one it appears on all four sides.
        parts.put("bone10_rot4", parts.get("bone10").addOrReplaceChild("bone10_rot4", CubeListBuilder.create().texOffs(12, 100).mirror(false).addBox(-2.0F, -3.0F, -1.0F, 1.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(90.0), (float) Math.toRadians(0.0))));
        parts.put("bone10_rot5", parts.get("bone10").addOrReplaceChild("bone10_rot5", CubeListBuilder.create().texOffs(18, 100).mirror(false).addBox(-2.0F, -3.0F, -1.0F, 1.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(180.0), (float) Math.toRadians(0.0))));
        parts.put("bone10_rot6", parts.get("bone10").addOrReplaceChild("bone10_rot6", CubeListBuilder.create().texOffs(44, 97).mirror(false).addBox(-3.0F, -3.0F, 1.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(180.0), (float) Math.toRadians(0.0))));
        parts.put("bone10_rot7", parts.get("bone10").addOrReplaceChild("bone10_rot7", CubeListBuilder.create().texOffs(58, 87).mirror(false).addBox(-14.783F, -3.0F, -1.5303F, 12.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-135.0), (float) Math.toRadians(0.0))));
        parts.put("bone10_rot8", parts.get("bone10").addOrReplaceChild("bone10_rot8", CubeListBuilder.create().texOffs(100, 10).mirror(false).addBox(-2.0F, -3.0F, -1.0F, 1.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0))));

        // coral is an empty group with a small offset from bone10. Its children carry the boxes,
        // so moving or rotating coral moves all of them together.
        parts.put("coral", parts.get("bone10").addOrReplaceChild("coral", CubeListBuilder.create(), PartPose.offset(0.5F, -0.25F, -0.15F)));
        // coral_rot1, rot4 and rot8 each have one box dimension of 0, which draws a flat sheet
        // instead of a solid box.
        parts.put("coral_rot0", parts.get("coral").addOrReplaceChild("coral_rot0", CubeListBuilder.create().texOffs(42, 64).mirror(false).addBox(-2.0F, -2.0F, 10.0F, 4.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0972F, -0.5F, -0.368F, (float) Math.toRadians(0.0), (float) Math.toRadians(-67.5), (float) Math.toRadians(0.0))));
        parts.put("coral_rot1", parts.get("coral").addOrReplaceChild("coral_rot1", CubeListBuilder.create().texOffs(72, 20).mirror(false).addBox(-2.0F, -2.0F, 11.0F, 4.0F, 0.0F, 1.0F), PartPose.offsetAndRotation(0.0972F, 0.1F, -0.368F, (float) Math.toRadians(0.0), (float) Math.toRadians(-67.5), (float) Math.toRadians(0.0))));
        // rot2, rot6 and rot7 share the pivot (-0.85, 0, -0.55) and a yaw of 135 degrees. They
        // differ in length, Y level and Z start, and all begin at x -15.783 in their rotated
        // frame.
        parts.put("coral_rot2", parts.get("coral").addOrReplaceChild("coral_rot2", CubeListBuilder.create().texOffs(100, 6).mirror(false).addBox(-15.783F, -2.0F, 0.4697F, 4.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-0.85F, 0.0F, -0.55F, (float) Math.toRadians(0.0), (float) Math.toRadians(135.0), (float) Math.toRadians(0.0))));
        parts.put("coral_rot3", parts.get("coral").addOrReplaceChild("coral_rot3", CubeListBuilder.create().texOffs(98, 30).mirror(false).addBox(-13.783F, -3.0F, -1.5303F, 4.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-135.0), (float) Math.toRadians(0.0))));
        parts.put("coral_rot4", parts.get("coral").addOrReplaceChild("coral_rot4", CubeListBuilder.create().texOffs(100, 8).mirror(false).addBox(-13.783F, -3.0F, -3.5303F, 3.0F, 0.0F, 2.0F), PartPose.offsetAndRotation(-0.25F, 0.6F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-135.0), (float) Math.toRadians(0.0))));
        parts.put("coral_rot5", parts.get("coral").addOrReplaceChild("coral_rot5", CubeListBuilder.create().texOffs(98, 73).mirror(false).addBox(-3.0F, -3.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(-0.5F, 0.25F, 2.15F, (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0))));
        parts.put("coral_rot6", parts.get("coral").addOrReplaceChild("coral_rot6", CubeListBuilder.create().texOffs(96, 65).mirror(false).addBox(-15.783F, -3.0F, 0.4697F, 5.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-0.85F, 0.0F, -0.55F, (float) Math.toRadians(0.0), (float) Math.toRadians(135.0), (float) Math.toRadians(0.0))));
        parts.put("coral_rot7", parts.get("coral").addOrReplaceChild("coral_rot7", CubeListBuilder.create().texOffs(100, 37).mirror(false).addBox(-15.783F, -3.0F, -0.5303F, 3.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-0.85F, 0.0F, -0.55F, (float) Math.toRadians(0.0), (float) Math.toRadians(135.0), (float) Math.toRadians(0.0))));
        parts.put("coral_rot8", parts.get("coral").addOrReplaceChild("coral_rot8", CubeListBuilder.create().texOffs(42, 66).mirror(false).addBox(-15.783F, -2.0F, 1.4697F, 4.0F, 0.0F, 1.0F), PartPose.offsetAndRotation(-1.1F, -0.25F, -0.8F, (float) Math.toRadians(0.0), (float) Math.toRadians(135.0), (float) Math.toRadians(0.0))));

        // donottouch hangs straight off root_bone, not off handleall, so poses set on handleall do
        // not move it. Its offset (-2, -0.5, -7) is cancelled by bone's (2, 0.5, 7) in build2,
        // which puts bone's pivot on root_bone's.
        parts.put("donottouch", parts.get("root_bone").addOrReplaceChild("donottouch", CubeListBuilder.create(), PartPose.offset(-2.0F, -0.5F, -7.0F)));
        // bone15 and bone13 in build2 share their boxes and have identical child poses. bone15
        // sets mirror(true) on each box, which flips that box's texture left to right, and it sits
        // at donottouch's pivot with its own rotation on all three axes.
        parts.put("bone15", parts.get("donottouch").addOrReplaceChild("bone15", CubeListBuilder.create().texOffs(56, 33).mirror(true).addBox(-2.0F, -2.0F, -2.0F, 3.0F, 2.0F, 3.0F).texOffs(98, 82).mirror(true).addBox(1.25F, -7.5F, -2.55F, 2.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(175.4117), (float) Math.toRadians(53.7755), (float) Math.toRadians(166.0719))));
        // rot0 and rot1 use the same texture corner (24, 101) for one 1x2x1 shape at two poses;
        // rot2 and rot3 likewise share the corner (98, 78).
        parts.put("bone15_rot0", parts.get("bone15").addOrReplaceChild("bone15_rot0", CubeListBuilder.create().texOffs(24, 101).mirror(true).addBox(-2.0F, -2.0F, 0.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(4.3F, -7.5F, -2.25F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-15.0))));
        parts.put("bone15_rot1", parts.get("bone15").addOrReplaceChild("bone15_rot1", CubeListBuilder.create().texOffs(24, 101).mirror(true).addBox(-2.0F, -2.0F, 0.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(1.3F, -5.5F, 3.05F, (float) Math.toRadians(130.3308), (float) Math.toRadians(-54.3682), (float) Math.toRadians(-145.4223))));
        parts.put("bone15_rot2", parts.get("bone15").addOrReplaceChild("bone15_rot2", CubeListBuilder.create().texOffs(98, 78).mirror(true).addBox(-2.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(2.0F, -4.0F, -1.0F, (float) Math.toRadians(15.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5))));
        parts.put("bone15_rot3", parts.get("bone15").addOrReplaceChild("bone15_rot3", CubeListBuilder.create().texOffs(98, 78).mirror(true).addBox(-2.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.75F, -4.0F, -0.3F, (float) Math.toRadians(-128.3401), (float) Math.toRadians(66.0587), (float) Math.toRadians(-126.3087))));
    }

    /**
     * Finishes bone15, then adds corals, bone13, and bone with its four U-shaped donttouch pieces.
     * All of these sit under donottouch, which build1 must have stored first.
     */
    private static void build2(PartDefinition root, Map<String, PartDefinition> parts) {
        parts.put("bone15_rot4", parts.get("bone15").addOrReplaceChild("bone15_rot4", CubeListBuilder.create().texOffs(68, 33).mirror(true).addBox(-2.0F, -2.0F, -2.0F, 3.0F, 2.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -1.5F, 0.0F, (float) Math.toRadians(-14.7822), (float) Math.toRadians(2.5759), (float) Math.toRadians(9.6658))));
        parts.put("bone15_rot5", parts.get("bone15").addOrReplaceChild("bone15_rot5", CubeListBuilder.create().texOffs(28, 78).mirror(true).addBox(-2.0F, -2.0F, -2.0F, 3.0F, 2.0F, 3.0F), PartPose.offsetAndRotation(0.5F, -3.0F, 0.25F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(17.5))));

        // corals is an empty group offset (-8.5, 2, 3) from donottouch. Its four columns share the
        // texture corner (0, 92) and the box start y -11, but their heights are 11, 10, 7 and 8,
        // so only the first reaches its pivot at y 0. The 7-high column, for example, spans y
        // -11..-4.
        parts.put("corals", parts.get("donottouch").addOrReplaceChild("corals", CubeListBuilder.create(), PartPose.offset(-8.5F, 2.0F, 3.0F)));
        parts.put("corals_rot0", parts.get("corals").addOrReplaceChild("corals_rot0", CubeListBuilder.create().texOffs(0, 92).mirror(false).addBox(-1.5F, -11.0F, -1.5F, 3.0F, 11.0F, 3.0F), PartPose.offsetAndRotation(7.0F, -3.0F, 8.5F, (float) Math.toRadians(-12.4885), (float) Math.toRadians(-0.5409), (float) Math.toRadians(-12.4408))));
        parts.put("corals_rot1", parts.get("corals").addOrReplaceChild("corals_rot1", CubeListBuilder.create().texOffs(0, 92).mirror(false).addBox(-1.5F, -11.0F, -1.5F, 3.0F, 10.0F, 3.0F), PartPose.offsetAndRotation(8.25F, -2.25F, 10.5F, (float) Math.toRadians(-156.5873), (float) Math.toRadians(-27.3493), (float) Math.toRadians(170.7971))));
        parts.put("corals_rot2", parts.get("corals").addOrReplaceChild("corals_rot2", CubeListBuilder.create().texOffs(0, 92).mirror(false).addBox(-1.5F, -11.0F, -1.5F, 3.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(20.0F, 1.0F, -2.5F, (float) Math.toRadians(172.8102), (float) Math.toRadians(18.4704), (float) Math.toRadians(-172.2372))));
        parts.put("corals_rot3", parts.get("corals").addOrReplaceChild("corals_rot3", CubeListBuilder.create().texOffs(0, 92).mirror(false).addBox(-1.5F, -11.0F, -1.5F, 3.0F, 8.0F, 3.0F), PartPose.offsetAndRotation(8.75F, -0.5F, 8.5F, (float) Math.toRadians(-36.5055), (float) Math.toRadians(-36.7327), (float) Math.toRadians(2.1212))));

        // bone13 repeats bone15 without mirroring. It is offset (12, 0, 14) from donottouch and
        // has a different rotation on all three axes.
        parts.put("bone13", parts.get("donottouch").addOrReplaceChild("bone13", CubeListBuilder.create().texOffs(56, 33).mirror(false).addBox(-2.0F, -2.0F, -2.0F, 3.0F, 2.0F, 3.0F).texOffs(98, 82).mirror(false).addBox(1.25F, -7.5F, -2.55F, 2.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(12.0F, 0.0F, 14.0F, (float) Math.toRadians(11.0097), (float) Math.toRadians(-24.5948), (float) Math.toRadians(-4.6293))));
        parts.put("bone13_rot0", parts.get("bone13").addOrReplaceChild("bone13_rot0", CubeListBuilder.create().texOffs(24, 101).mirror(false).addBox(-2.0F, -2.0F, 0.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(4.3F, -7.5F, -2.25F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-15.0))));
        parts.put("bone13_rot1", parts.get("bone13").addOrReplaceChild("bone13_rot1", CubeListBuilder.create().texOffs(24, 101).mirror(false).addBox(-2.0F, -2.0F, 0.0F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(1.3F, -5.5F, 3.05F, (float) Math.toRadians(130.3308), (float) Math.toRadians(-54.3682), (float) Math.toRadians(-145.4223))));
        parts.put("bone13_rot2", parts.get("bone13").addOrReplaceChild("bone13_rot2", CubeListBuilder.create().texOffs(98, 78).mirror(false).addBox(-2.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(2.0F, -4.0F, -1.0F, (float) Math.toRadians(15.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5))));
        parts.put("bone13_rot3", parts.get("bone13").addOrReplaceChild("bone13_rot3", CubeListBuilder.create().texOffs(98, 78).mirror(false).addBox(-2.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.75F, -4.0F, -0.3F, (float) Math.toRadians(-128.3401), (float) Math.toRadians(66.0587), (float) Math.toRadians(-126.3087))));
        parts.put("bone13_rot4", parts.get("bone13").addOrReplaceChild("bone13_rot4", CubeListBuilder.create().texOffs(68, 33).mirror(false).addBox(-2.0F, -2.0F, -2.0F, 3.0F, 2.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -1.5F, 0.0F, (float) Math.toRadians(-14.7822), (float) Math.toRadians(2.5759), (float) Math.toRadians(9.6658))));
        parts.put("bone13_rot5", parts.get("bone13").addOrReplaceChild("bone13_rot5", CubeListBuilder.create().texOffs(28, 78).mirror(false).addBox(-2.0F, -2.0F, -2.0F, 3.0F, 2.0F, 3.0F), PartPose.offsetAndRotation(0.5F, -3.0F, 0.25F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(17.5))));

        // bone holds five slabs, each 3 high, stacked toward negative Y. Their widths are 18, 14,
        // 13, 12 and 11, spanning y -1.5..1.5, -4.5..-1.5, -7.5..-4.5, -10.5..-7.5 and
        // -13.5..-10.5. Each slab is centred on x 3.5, z 0; for the widest, x -5.5..12.5 has
        // midpoint 3.5 and z -9..9 has midpoint 0.
        parts.put("bone", parts.get("donottouch").addOrReplaceChild("bone", CubeListBuilder.create().texOffs(0, 21).mirror(false).addBox(-3.5F, -4.5F, -7.0F, 14.0F, 3.0F, 14.0F).texOffs(52, 38).mirror(false).addBox(-2.5F, -10.5F, -6.0F, 12.0F, 3.0F, 12.0F).texOffs(0, 38).mirror(false).addBox(-3.0F, -7.5F, -6.5F, 13.0F, 3.0F, 13.0F).texOffs(52, 53).mirror(false).addBox(-2.0F, -13.5F, -5.5F, 11.0F, 3.0F, 11.0F).texOffs(0, 0).mirror(false).addBox(-5.5F, -1.5F, -9.0F, 18.0F, 3.0F, 18.0F), PartPose.offset(2.0F, 0.5F, 7.0F)));
        // Each donttouch part is a U of three boxes: an 18-long bar near z -8.6, a 3x3x11 crossbar
        // at its x -18 end, and a second 18-long bar near z 5.4. donttouch4 sits at x 0 and turns
        // 115 degrees about Z, while donttouch1 sits at x 7 and turns 65 degrees. Both pivots lie
        // 3.5 from the slab centre and the angles are 90 ± 25, so the pair is symmetric about x
        // 3.5.
        parts.put("donttouch4", parts.get("bone").addOrReplaceChild("donttouch4", CubeListBuilder.create().texOffs(0, 72).mirror(false).addBox(-18.0F, -1.5F, -8.6F, 18.0F, 3.0F, 3.0F).texOffs(70, 73).mirror(false).addBox(-18.0F, -1.5F, -5.6F, 3.0F, 3.0F, 11.0F).texOffs(72, 0).mirror(false).addBox(-18.0F, -1.5F, 5.4F, 18.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(115.0))));
        parts.put("donttouch1", parts.get("bone").addOrReplaceChild("donttouch1", CubeListBuilder.create().texOffs(0, 54).mirror(false).addBox(-18.0F, -1.5F, -8.4F, 18.0F, 3.0F, 3.0F).texOffs(0, 78).mirror(false).addBox(-18.0F, -1.5F, -5.4F, 3.0F, 3.0F, 11.0F).texOffs(56, 21).mirror(false).addBox(-18.0F, -1.5F, 5.6F, 18.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(7.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(65.0))));
        // donttouch2 and donttouch3 both sit at x 3.5, at z -3.5 and z 3.5, with X and Z turns of
        // -90 and 90 and Y turns of +25 and -25. Their offsets are therefore symmetric about z 0.
        // Their boxes match donttouch4 and donttouch1 apart from small Z shifts and texture
        // corners.
        parts.put("donttouch2", parts.get("bone").addOrReplaceChild("donttouch2", CubeListBuilder.create().texOffs(56, 27).mirror(false).addBox(-18.0F, -1.5F, -8.6F, 18.0F, 3.0F, 3.0F).texOffs(42, 73).mirror(false).addBox(-18.0F, -1.5F, -5.6F, 3.0F, 3.0F, 11.0F).texOffs(0, 60).mirror(false).addBox(-18.0F, -1.5F, 5.4F, 18.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(3.5F, 0.0F, -3.5F, (float) Math.toRadians(-90.0), (float) Math.toRadians(25.0), (float) Math.toRadians(90.0))));
        parts.put("donttouch3", parts.get("bone").addOrReplaceChild("donttouch3", CubeListBuilder.create().texOffs(0, 66).mirror(false).addBox(-18.0F, -1.5F, -8.5F, 18.0F, 3.0F, 3.0F).texOffs(72, 6).mirror(false).addBox(-18.0F, -1.5F, -5.5F, 3.0F, 3.0F, 11.0F).texOffs(42, 67).mirror(false).addBox(-18.0F, -1.5F, 5.5F, 18.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(3.5F, 0.0F, 3.5F, (float) Math.toRadians(-90.0), (float) Math.toRadians(-25.0), (float) Math.toRadians(90.0))));
    }
}
