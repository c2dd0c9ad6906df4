/*
 * Builds the Milky Whale's part tree for a Minecraft entity model and returns it as a
 * LayerDefinition sized to a 1024x1024 texture. create() makes one root and a name-to-part map,
 * then runs build0 through build6 in order. Each step adds parts under parents it fetches from the
 * map by name, so each step relies on parts an earlier step stored. Parts are added in the same
 * order as BONES, and PARENT[i] is the BONES index of the parent of BONES[i]: BONES[3] "jaw" has
 * PARENT[3] = 2, "head_3", which is where build0 attaches it. Offsets, box corners and sizes are
 * in model units, and negative Y points up.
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
 * Model layer definition for the Milky Whale.
 *
 * The model atlas is 1024x1024. The flat PARENT array preserves the part tree.
 */
public final class MilkyWhaleModelLayer {
    /**
     * Private and empty, so no instance can be made; every member is static and create() is the
     * only method that builds geometry.
     */
    private MilkyWhaleModelLayer() {}

    /** Texture atlas dimensions (px). */
    private static final int TEX_WIDTH = 1024;
    /**
     * create() passes both sizes to LayerDefinition.create, so every texOffs below is read against
     * this grid. In the standard cube layout, a box of width w, height h and depth d at texOffs(u,
     * v) covers u to u + 2(d + w) across and v to v + d + h down. For example, body_0's 42x36x16
     * box at (0, 0) takes 0 to 116 across, and the next region starts at 117. Growing a box can
     * push its region into the next one.
     */
    private static final int TEX_HEIGHT = 1024;

    /** Part names, tree pre-order. */
    public static final String[] BONES = {
            "whale", "body_0", "head_3", "jaw", "head_2", "head_1", "head_0", "right_fin", "feather_0", "feather_1", "right_fin_1", "feather_2", "feather_3", "feather_4", "right_fin_2", "feather_5", "feather_6", "feather_7", "feather_8", "left_fin", "feather_9", "feather_10", "left_fin_1", "feather_11", "feather_12", "feather_13", "left_fin_2", "feather_14", "feather_15", "feather_16", "feather_17", "sash", "crook", "crook_1", "crook_2", "dc_hang", "dreamcatcher", "dc_seg_0", "dc_seg_1", "dc_seg_2", "dc_seg_3", "dc_seg_4", "dc_seg_5", "dc_seg_6", "dc_seg_7", "dc_seg_8", "dc_seg_9", "dc_seg_10", "dc_seg_11", "dc_seg_12", "dc_seg_13", "dc_seg_14", "dc_seg_15", "dc_web_0", "dc_web_1", "dc_web_2", "dc_web_3", "dc_pendant_0", "dc_pendant_1", "dc_pendant_2", "ribbon", "ribbon_0", "ribbon_1", "ribbon_2", "ribbon_3", "ribbon_4", "ribbon_5", "ribbon_6", "ribbon_7", "ribbon_8", "ribbon_9", "ribbon_10", "ribbon_11", "ribbon_12", "ribbon_13", "ribbon_14", "ribbon_15", "ribbon_16", "ribbon_17", "ribbon_18", "ribbon_19", "body_1", "body_2", "body_3", "tail_0", "tail_1", "tail_2", "tail_3", "tail_4", "tail_5", "fluke", "feather_18", "feather_19", "feather_20", "feather_21", "feather_22", "feather_23", "feather_24", "feather_25", "feather_26", "feather_27", "feather_28", "feather_29", "feather_30", "feather_31", "feather_32", "feather_33", "feather_34", "feather_35", "feather_36", "halo_a", "halo_a_spin", "halo_a_seg_0", "halo_a_seg_1", "halo_a_seg_2", "halo_a_seg_3", "halo_a_seg_4", "halo_a_seg_5", "halo_a_seg_6", "halo_a_seg_7", "halo_a_seg_8", "halo_a_seg_9", "halo_a_seg_10", "halo_a_seg_11", "halo_a_seg_12", "halo_a_seg_13", "halo_a_seg_14", "halo_a_seg_15", "halo_a_seg_16", "halo_a_seg_17", "halo_a_seg_18", "halo_a_seg_19", "halo_a_seg_20", "halo_a_seg_21", "halo_a_seg_22", "halo_a_seg_23", "halo_a_seg_24", "halo_a_seg_25", "halo_a_seg_26", "halo_a_seg_27", "halo_b", "halo_b_spin", "halo_b_seg_0", "halo_b_seg_1", "halo_b_seg_2", "halo_b_seg_3", "halo_b_seg_4", "halo_b_seg_5", "halo_b_seg_6", "halo_b_seg_7", "halo_b_seg_8", "halo_b_seg_9", "halo_b_seg_10", "halo_b_seg_11", "halo_b_seg_12", "halo_b_seg_13", "halo_b_seg_14", "halo_b_seg_15", "halo_b_seg_16", "halo_b_seg_17", "halo_b_seg_18", "halo_b_seg_19", "halo_b_seg_20", "halo_b_seg_21", "halo_b_seg_22", "halo_b_seg_23"
    };

    /** Flat parent indices (-1 = root). Parents always precede children. */
    public static final int[] PARENT = {
            -1, 0, 1, 2, 2, 4, 5, 1, 7, 7, 7, 10, 10, 10, 10, 14, 14, 14, 14, 1, 19, 19, 19, 22, 22, 22, 22, 26, 26, 26, 26, 1, 31, 32, 33, 31, 35, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 1, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 0, 0, 0, 0, 84, 85, 86, 87, 88, 89, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 0, 110, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 0, 140, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141, 141
    };

    /**
     * Returns a freshly built definition on every call, because the mesh and the name map are both
     * local; nothing is kept between calls.
     */
    public static LayerDefinition create() {
        // The mesh owns the whole part tree; only its root is handed on to the build steps.
        MeshDefinition meshdefinition = new MeshDefinition();
        // Only build0 attaches to this root directly, adding "whale"; every other part sits
        // somewhere below whale.
        PartDefinition partdefinition = meshdefinition.getRoot();
        // Shared lookup from part name to its PartDefinition. Each step stores what it adds and
        // reads parents back by name, which is how a part made in one method gets children in a
        // later one. A name not yet stored gives null, and the chained addOrReplaceChild call then
        // throws NullPointerException, so a parent must be put before any child asks for it.
        // Reusing a name would replace both the map entry and the earlier child of that parent.
        Map<String, PartDefinition> parts = new HashMap<>();
        // Must run first: it creates whale, body_0, the head and jaw, the right fin chain and
        // left_fin_1, which build1 reads.
        build0(partdefinition, parts);
        // Needs left_fin_1 from build0; it creates sash, dc_hang and dreamcatcher, which build2
        // builds on.
        build1(partdefinition, parts);
        // Needs dreamcatcher and body_0; it creates the ribbon group, which build3 finishes.
        build2(partdefinition, parts);
        // Needs ribbon and whale; it creates fluke, which build4 adds feathers to.
        build3(partdefinition, parts);
        // Needs fluke and whale; it creates halo_a_spin, which build5 fills.
        build4(partdefinition, parts);
        // Needs halo_a_spin; it creates halo_b_spin, which build6 fills.
        build5(partdefinition, parts);
        // Last step; it only adds halo_b segments, so no later step depends on it.
        build6(partdefinition, parts);
        // Pairs the finished mesh with the atlas size, which fixes how the pixel coordinates in
        // each texOffs map onto the texture.
        return LayerDefinition.create(meshdefinition, TEX_WIDTH, TEX_HEIGHT);
    }

    /**
     * Creates the root whale part, the front body section with head links and jaw, the full right
     * fin with its nine feathers, and the first two left fin links with three feathers. Every part
     * goes into parts under its own name; the partdefinition argument receives only whale.
     */
    private static void build0(PartDefinition partdefinition, Map<String, PartDefinition> parts) {
        // whale has no boxes. It is a pivot 16 units up from the root, and because every other
        // part descends from it, a transform set here moves the entire model.
        parts.put("whale", partdefinition.addOrReplaceChild("whale", CubeListBuilder.create(), PartPose.offset(0.0F, -16.0F, 0.0F)));
        // body_0 sits 58 units forward (-Z) of whale and is 16 deep, so it spans z -58 to -42 in
        // whale space. Its first two boxes overlap as a cross, 42 wide by 36 tall and 36 wide by
        // 42 tall, giving a stepped outline. The third box, 34x4x14, lies under them from y 18 to
        // 22. The second box's region is 2(16 + 36) = 104 wide, running from 117 to 221, and
        // body_1 starts at 222.
        parts.put("body_0", parts.get("whale").addOrReplaceChild("body_0", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-21.0F, -18.0F, 0.0F, 42.0F, 36.0F, 16.0F).texOffs(117, 0).mirror(false).addBox(-18.0F, -21.0F, 0.0F, 36.0F, 42.0F, 16.0F).texOffs(66, 154).mirror(false).addBox(-17.0F, 18.0F, 0.0F, 34.0F, 4.0F, 14.0F), PartPose.offset(0.0F, 0.0F, -58.0F)));
        // head_3's pivot is at body_0's front face (z 0), 2.5 up, and its boxes run from z 0 to
        // -14, so it extends forward of the body instead of overlapping it. Two small boxes sit on
        // its top (y -20 to -18 and -19 to -18), and a 26x12x2 box hangs below (y 4 to 16). Every
        // later head link and the jaw descend from this part, so turning it turns the whole head.
        parts.put("head_3", parts.get("body_0").addOrReplaceChild("head_3", CubeListBuilder.create().texOffs(896, 0).mirror(false).addBox(-19.0F, -15.0F, -14.0F, 38.0F, 19.0F, 14.0F).texOffs(0, 62).mirror(false).addBox(-16.0F, -18.0F, -14.0F, 32.0F, 22.0F, 14.0F).texOffs(252, 154).mirror(false).addBox(-4.0F, -20.0F, -12.0F, 8.0F, 2.0F, 8.0F).texOffs(285, 154).mirror(false).addBox(-3.0F, -19.0F, -15.0F, 6.0F, 1.0F, 3.0F).texOffs(895, 33).mirror(false).addBox(-13.0F, 4.0F, -2.0F, 26.0F, 12.0F, 2.0F), PartPose.offset(0.0F, -2.5F, 0.0F)));
        // The jaw is one part under head_3, pivoted 4 units down. Its boxes step forward in the
        // same runs as the upper head chain: z 0 to -14, -14 to -28, -28 to -42 and -42 to -54,
        // matching head_3, head_2, head_1 and head_0. A single rotation on jaw therefore moves the
        // whole lower length from one pivot. Each step is narrower and starts higher (y 0, -2.5,
        // -4.5, -6.5), and the last box, 30x4x14, closes the bottom at y 13.5 to 17.5.
        parts.put("jaw", parts.get("head_3").addOrReplaceChild("jaw", CubeListBuilder.create().texOffs(93, 62).mirror(false).addBox(-19.0F, 0.0F, -14.0F, 38.0F, 11.0F, 14.0F).texOffs(198, 62).mirror(false).addBox(-16.0F, 0.0F, -14.0F, 32.0F, 14.0F, 14.0F).texOffs(502, 62).mirror(false).addBox(-16.0F, -2.5F, -28.0F, 32.0F, 10.0F, 14.0F).texOffs(595, 62).mirror(false).addBox(-14.0F, -2.5F, -28.0F, 28.0F, 12.0F, 14.0F).texOffs(867, 62).mirror(false).addBox(-13.0F, -4.5F, -42.0F, 26.0F, 7.0F, 14.0F).texOffs(948, 62).mirror(false).addBox(-11.0F, -4.5F, -42.0F, 22.0F, 9.0F, 14.0F).texOffs(151, 99).mirror(false).addBox(-9.0F, -6.5F, -54.0F, 18.0F, 5.0F, 12.0F).texOffs(212, 99).mirror(false).addBox(-8.0F, -6.5F, -54.0F, 16.0F, 6.0F, 12.0F).texOffs(163, 154).mirror(false).addBox(-15.0F, 13.5F, -14.0F, 30.0F, 4.0F, 14.0F), PartPose.offset(0.0F, 4.0F, 0.0F)));
        // The -14 Z offset equals head_3's depth, so head_2 starts at head_3's front face. The
        // -1.5 Y raises it, and these rises add up along the chain.
        parts.put("head_2", parts.get("head_3").addOrReplaceChild("head_2", CubeListBuilder.create().texOffs(324, 62).mirror(false).addBox(-16.0F, -13.0F, -14.0F, 32.0F, 16.0F, 14.0F).texOffs(417, 62).mirror(false).addBox(-14.0F, -15.0F, -14.0F, 28.0F, 18.0F, 14.0F), PartPose.offset(0.0F, -1.5F, -14.0F)));
        // Same pattern one link further: 14 forward and 1.5 up, for a total of 3 up from head_3's
        // pivot.
        parts.put("head_1", parts.get("head_2").addOrReplaceChild("head_1", CubeListBuilder.create().texOffs(713, 62).mirror(false).addBox(-13.0F, -9.5F, -14.0F, 26.0F, 12.0F, 14.0F).texOffs(794, 62).mirror(false).addBox(-11.0F, -11.5F, -14.0F, 22.0F, 14.0F, 14.0F), PartPose.offset(0.0F, -1.5F, -14.0F)));
        // Last head link, only 12 deep. It ends at z -54 relative to head_3, like the jaw's front
        // box, and the chain's rises total 4 units.
        parts.put("head_0", parts.get("head_1").addOrReplaceChild("head_0", CubeListBuilder.create().texOffs(33, 99).mirror(false).addBox(-9.0F, -6.5F, -12.0F, 18.0F, 8.0F, 12.0F).texOffs(94, 99).mirror(false).addBox(-8.0F, -7.5F, -12.0F, 16.0F, 9.0F, 12.0F), PartPose.offset(0.0F, -1.0F, -14.0F)));
        // The right fin pivots 20 units to -X, 12 down and 6 back from body_0's pivot, and its box
        // grows outward from x 0 to -26, spanning z -5.6 to 10.4. It turns 28° about Y and -48°
        // about Z. left_fin uses the same numbers with the X offset and both angles negated, so a
        // change on one side needs the mirrored change on the other.
        parts.put("right_fin", parts.get("body_0").addOrReplaceChild("right_fin", CubeListBuilder.create().texOffs(304, 154).mirror(false).addBox(-26.0F, -2.0F, -5.6F, 26.0F, 4.0F, 16.0F), PartPose.offsetAndRotation(-20.0F, 12.0F, 6.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(28.0), (float)Math.toRadians(-48.0))));
        // Each feather is a flat shaft plus a narrower tip that starts where the shaft ends (here
        // 12 long, then 5). The 7.4 Z offset is 3 short of the fin box's back edge at 10.4, and
        // the same 3-unit inset holds on right_fin_1 (8.45 to 5.45) and right_fin_2 (6.5 to 3.5).
        // The shaft region is 2(12 + 10) = 44 wide, from 389 to 433, and the tip starts at 434.
        parts.put("feather_0", parts.get("right_fin").addOrReplaceChild("feather_0", CubeListBuilder.create().texOffs(389, 154).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 12.0F).texOffs(434, 154).mirror(false).addBox(-4.0F, -0.5F, 12.0F, 8.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(-4.0F, 0.0F, 7.4F, (float)Math.toRadians(0.0), (float)Math.toRadians(-4.0), (float)Math.toRadians(0.0))));
        // Sits near the fin's outer end (x -22 of 26). Down the right fin, each feather drops
        // another 0.15 (0 here, then 0.15, 0.3 … 1.05) and turns a further 4.5° about Y, so
        // neighbouring flat feathers stay at different heights.
        parts.put("feather_1", parts.get("right_fin").addOrReplaceChild("feather_1", CubeListBuilder.create().texOffs(461, 154).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 14.0F).texOffs(510, 154).mirror(false).addBox(-4.0F, -0.5F, 14.0F, 8.0F, 1.0F, 6.0F), PartPose.offsetAndRotation(-22.0F, 0.15F, 7.4F, (float)Math.toRadians(0.0), (float)Math.toRadians(-8.5), (float)Math.toRadians(0.0))));
        // Offset -26 is the length of right_fin's box, so this link's pivot sits at that box's
        // outer end. Children inherit the parent's transform, so its 6° Y and -8° Z add to
        // right_fin's rotation. Its box, 24 by 13, is shorter and narrower.
        parts.put("right_fin_1", parts.get("right_fin").addOrReplaceChild("right_fin_1", CubeListBuilder.create().texOffs(539, 154).mirror(false).addBox(-24.0F, -2.0F, -4.55F, 24.0F, 4.0F, 13.0F), PartPose.offsetAndRotation(-26.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(6.0), (float)Math.toRadians(-8.0))));
        // Feathers on this link sit at x -4, -12 and -20, 8 apart, all at z 5.45. Shaft lengths
        // grow by 2 per feather: 16 here, with a 7-long tip.
        parts.put("feather_2", parts.get("right_fin_1").addOrReplaceChild("feather_2", CubeListBuilder.create().texOffs(614, 154).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 16.0F).texOffs(667, 154).mirror(false).addBox(-4.0F, -0.5F, 16.0F, 8.0F, 1.0F, 7.0F), PartPose.offsetAndRotation(-4.0F, 0.3F, 5.45F, (float)Math.toRadians(0.0), (float)Math.toRadians(-13.0), (float)Math.toRadians(0.0))));
        // 18-long shaft with an 8-long tip, 0.45 down and -17.5° about Y.
        parts.put("feather_3", parts.get("right_fin_1").addOrReplaceChild("feather_3", CubeListBuilder.create().texOffs(698, 154).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 18.0F).texOffs(755, 154).mirror(false).addBox(-4.0F, -0.5F, 18.0F, 8.0F, 1.0F, 8.0F), PartPose.offsetAndRotation(-12.0F, 0.45F, 5.45F, (float)Math.toRadians(0.0), (float)Math.toRadians(-17.5), (float)Math.toRadians(0.0))));
        // Outermost feather on this link: 20 plus 9, at x -20 of the 24-unit box, turned -22°.
        parts.put("feather_4", parts.get("right_fin_1").addOrReplaceChild("feather_4", CubeListBuilder.create().texOffs(788, 154).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 20.0F).texOffs(849, 154).mirror(false).addBox(-4.0F, -0.5F, 20.0F, 8.0F, 1.0F, 9.0F), PartPose.offsetAndRotation(-20.0F, 0.6F, 5.45F, (float)Math.toRadians(0.0), (float)Math.toRadians(-22.0), (float)Math.toRadians(0.0))));
        // Third link, offset -24 to the end of right_fin_1's box, again adding 6° Y and -8° Z; its
        // four feathers follow.
        parts.put("right_fin_2", parts.get("right_fin_1").addOrReplaceChild("right_fin_2", CubeListBuilder.create().texOffs(884, 154).mirror(false).addBox(-20.0F, -2.0F, -3.5F, 20.0F, 4.0F, 10.0F), PartPose.offsetAndRotation(-24.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(6.0), (float)Math.toRadians(-8.0))));
        // x -4, 0.75 down, -26.5°; 22-long shaft and 10-long tip.
        parts.put("feather_5", parts.get("right_fin_2").addOrReplaceChild("feather_5", CubeListBuilder.create().texOffs(945, 154).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 22.0F).texOffs(0, 178).mirror(false).addBox(-4.0F, -0.5F, 22.0F, 8.0F, 1.0F, 10.0F), PartPose.offsetAndRotation(-4.0F, 0.75F, 3.5F, (float)Math.toRadians(0.0), (float)Math.toRadians(-26.5), (float)Math.toRadians(0.0))));
        // 24 plus 11 at x -10, turned -31°. Its tip region (106,178) is also used by feather_7's
        // tip; both are 8x1x11, so the two show the same pixels.
        parts.put("feather_6", parts.get("right_fin_2").addOrReplaceChild("feather_6", CubeListBuilder.create().texOffs(37, 178).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 24.0F).texOffs(106, 178).mirror(false).addBox(-4.0F, -0.5F, 24.0F, 8.0F, 1.0F, 11.0F), PartPose.offsetAndRotation(-10.0F, 0.9F, 3.5F, (float)Math.toRadians(0.0), (float)Math.toRadians(-31.0), (float)Math.toRadians(0.0))));
        // The shaft grows to 27 while the tip repeats feather_6's 8x1x11 region; x -16, 1.05 down,
        // -35.5°.
        parts.put("feather_7", parts.get("right_fin_2").addOrReplaceChild("feather_7", CubeListBuilder.create().texOffs(145, 178).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 27.0F).texOffs(106, 178).mirror(false).addBox(-4.0F, -0.5F, 27.0F, 8.0F, 1.0F, 11.0F), PartPose.offsetAndRotation(-16.0F, 1.05F, 3.5F, (float)Math.toRadians(0.0), (float)Math.toRadians(-35.5), (float)Math.toRadians(0.0))));
        // Breaks the even pattern: it sits 0.2 up instead of further down, at z 1 instead of 3.5,
        // and turns -44°, 8.5° past feather_7. It is 28 plus 12 long.
        parts.put("feather_8", parts.get("right_fin_2").addOrReplaceChild("feather_8", CubeListBuilder.create().texOffs(220, 178).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 28.0F).texOffs(297, 178).mirror(false).addBox(-4.0F, -0.5F, 28.0F, 8.0F, 1.0F, 12.0F), PartPose.offsetAndRotation(-17.0F, -0.2F, 1.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-44.0), (float)Math.toRadians(0.0))));
        // Mirror of right_fin: pivot at x +20, box from 0 to +26 so it grows toward +X, with
        // angles -28° Y and +48° Z. Every box keeps mirror(false), so left-side faces read their
        // regions unflipped.
        parts.put("left_fin", parts.get("body_0").addOrReplaceChild("left_fin", CubeListBuilder.create().texOffs(338, 178).mirror(false).addBox(0.0F, -2.0F, -5.6F, 26.0F, 4.0F, 16.0F), PartPose.offsetAndRotation(20.0F, 12.0F, 6.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-28.0), (float)Math.toRadians(48.0))));
        // Reuses both of feather_0's texture regions, so matched feathers on the two fins show
        // identical pixels. Only the X offset (+4) and the Y angle (+4°) change sign.
        parts.put("feather_9", parts.get("left_fin").addOrReplaceChild("feather_9", CubeListBuilder.create().texOffs(389, 154).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 12.0F).texOffs(434, 154).mirror(false).addBox(-4.0F, -0.5F, 12.0F, 8.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(4.0F, 0.0F, 7.4F, (float)Math.toRadians(0.0), (float)Math.toRadians(4.0), (float)Math.toRadians(0.0))));
        // Mirror of feather_1: x +22, +8.5°, with the same 0.15 drop and regions.
        parts.put("feather_10", parts.get("left_fin").addOrReplaceChild("feather_10", CubeListBuilder.create().texOffs(461, 154).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 14.0F).texOffs(510, 154).mirror(false).addBox(-4.0F, -0.5F, 14.0F, 8.0F, 1.0F, 6.0F), PartPose.offsetAndRotation(22.0F, 0.15F, 7.4F, (float)Math.toRadians(0.0), (float)Math.toRadians(8.5), (float)Math.toRadians(0.0))));
        // Mirror of right_fin_1: offset +26 to the end of left_fin's box, -6° Y and +8° Z, with a
        // box from 0 to +24.
        parts.put("left_fin_1", parts.get("left_fin").addOrReplaceChild("left_fin_1", CubeListBuilder.create().texOffs(423, 178).mirror(false).addBox(0.0F, -2.0F, -4.55F, 24.0F, 4.0F, 13.0F), PartPose.offsetAndRotation(26.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-6.0), (float)Math.toRadians(8.0))));
        // Mirror of feather_2 on left_fin_1. The remaining left feathers are added by build1,
        // which first reads left_fin_1 back from parts.
        parts.put("feather_11", parts.get("left_fin_1").addOrReplaceChild("feather_11", CubeListBuilder.create().texOffs(614, 154).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 16.0F).texOffs(667, 154).mirror(false).addBox(-4.0F, -0.5F, 16.0F, 8.0F, 1.0F, 7.0F), PartPose.offsetAndRotation(4.0F, 0.3F, 5.45F, (float)Math.toRadians(0.0), (float)Math.toRadians(13.0), (float)Math.toRadians(0.0))));

    }

    /**
     * Finishes the left fin, then builds the band around body_0 with its crook and the hanging
     * dreamcatcher frame and first eleven rim pieces. Its first lookup needs left_fin_1, so build0
     * must already have run.
     */
    private static void build1(PartDefinition partdefinition, Map<String, PartDefinition> parts) {
        // Mirror of feather_3: x +12, 0.45 down, +17.5°.
        parts.put("feather_12", parts.get("left_fin_1").addOrReplaceChild("feather_12", CubeListBuilder.create().texOffs(698, 154).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 18.0F).texOffs(755, 154).mirror(false).addBox(-4.0F, -0.5F, 18.0F, 8.0F, 1.0F, 8.0F), PartPose.offsetAndRotation(12.0F, 0.45F, 5.45F, (float)Math.toRadians(0.0), (float)Math.toRadians(17.5), (float)Math.toRadians(0.0))));
        // Mirror of feather_4: x +20, +22°.
        parts.put("feather_13", parts.get("left_fin_1").addOrReplaceChild("feather_13", CubeListBuilder.create().texOffs(788, 154).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 20.0F).texOffs(849, 154).mirror(false).addBox(-4.0F, -0.5F, 20.0F, 8.0F, 1.0F, 9.0F), PartPose.offsetAndRotation(20.0F, 0.6F, 5.45F, (float)Math.toRadians(0.0), (float)Math.toRadians(22.0), (float)Math.toRadians(0.0))));
        // Mirror of right_fin_2: offset +24 to the end of left_fin_1's box, with a 20x4x10 box
        // growing toward +X.
        parts.put("left_fin_2", parts.get("left_fin_1").addOrReplaceChild("left_fin_2", CubeListBuilder.create().texOffs(498, 178).mirror(false).addBox(0.0F, -2.0F, -3.5F, 20.0F, 4.0F, 10.0F), PartPose.offsetAndRotation(24.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-6.0), (float)Math.toRadians(8.0))));
        // Mirror of feather_5, sharing its regions: x +4, +26.5°.
        parts.put("feather_14", parts.get("left_fin_2").addOrReplaceChild("feather_14", CubeListBuilder.create().texOffs(945, 154).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 22.0F).texOffs(0, 178).mirror(false).addBox(-4.0F, -0.5F, 22.0F, 8.0F, 1.0F, 10.0F), PartPose.offsetAndRotation(4.0F, 0.75F, 3.5F, (float)Math.toRadians(0.0), (float)Math.toRadians(26.5), (float)Math.toRadians(0.0))));
        // Mirror of feather_6: x +10, +31°.
        parts.put("feather_15", parts.get("left_fin_2").addOrReplaceChild("feather_15", CubeListBuilder.create().texOffs(37, 178).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 24.0F).texOffs(106, 178).mirror(false).addBox(-4.0F, -0.5F, 24.0F, 8.0F, 1.0F, 11.0F), PartPose.offsetAndRotation(10.0F, 0.9F, 3.5F, (float)Math.toRadians(0.0), (float)Math.toRadians(31.0), (float)Math.toRadians(0.0))));
        // Mirror of feather_7, again reusing the (106,178) tip region with a 27-long shaft.
        parts.put("feather_16", parts.get("left_fin_2").addOrReplaceChild("feather_16", CubeListBuilder.create().texOffs(145, 178).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 27.0F).texOffs(106, 178).mirror(false).addBox(-4.0F, -0.5F, 27.0F, 8.0F, 1.0F, 11.0F), PartPose.offsetAndRotation(16.0F, 1.05F, 3.5F, (float)Math.toRadians(0.0), (float)Math.toRadians(35.5), (float)Math.toRadians(0.0))));
        // Mirror of feather_8 with the same break in pattern: 0.2 up, z 1, +44°.
        parts.put("feather_17", parts.get("left_fin_2").addOrReplaceChild("feather_17", CubeListBuilder.create().texOffs(220, 178).mirror(false).addBox(-5.0F, -0.5F, 0.0F, 10.0F, 1.0F, 28.0F).texOffs(297, 178).mirror(false).addBox(-4.0F, -0.5F, 28.0F, 8.0F, 1.0F, 12.0F), PartPose.offsetAndRotation(17.0F, -0.2F, 1.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(44.0), (float)Math.toRadians(0.0))));
        // Four bars frame body_0's outline just outside its faces. The top bar runs y -23 to -21
        // and the bottom bar 23 to 25, both over x -22 to 22. The side bars run x -23 to -21 and
        // 21 to 23, clearing body_0's 21-unit half extents. The Z offset 6 with depth -3 to 3
        // places the band at z 3 to 9, inside body_0's 16. Both side bars read region (821,208). A
        // 6x3x8 box sits on top at x 0 to 6, and five 1-unit cubes sharing (998,208) lie far
        // above, between y -34.5 and -52.5.
        parts.put("sash", parts.get("body_0").addOrReplaceChild("sash", CubeListBuilder.create().texOffs(619, 208).mirror(false).addBox(-22.0F, -23.0F, -3.0F, 44.0F, 2.0F, 6.0F).texOffs(720, 208).mirror(false).addBox(-22.0F, 23.0F, -3.0F, 44.0F, 2.0F, 6.0F).texOffs(821, 208).mirror(false).addBox(-23.0F, -21.0F, -3.0F, 2.0F, 46.0F, 6.0F).texOffs(821, 208).mirror(false).addBox(21.0F, -21.0F, -3.0F, 2.0F, 46.0F, 6.0F).texOffs(838, 208).mirror(false).addBox(0.0F, -25.0F, -4.0F, 6.0F, 3.0F, 8.0F).texOffs(998, 208).mirror(false).addBox(1.5F, -40.5F, 17.5F, 1.0F, 1.0F, 1.0F).texOffs(998, 208).mirror(false).addBox(-1.5F, -46.5F, 13.5F, 1.0F, 1.0F, 1.0F).texOffs(998, 208).mirror(false).addBox(3.5F, -34.5F, 11.5F, 1.0F, 1.0F, 1.0F).texOffs(998, 208).mirror(false).addBox(-3.5F, -38.5F, 21.5F, 1.0F, 1.0F, 1.0F).texOffs(998, 208).mirror(false).addBox(9.5F, -52.5F, 15.5F, 1.0F, 1.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 6.0F)));
        // The crook pivots at x 3, y -24, inside the 6x3x8 box on the band's top. Its box rises
        // from the pivot (y -16 to 0) and is tilted -12° about X and 6° about Z.
        parts.put("crook", parts.get("sash").addOrReplaceChild("crook", CubeListBuilder.create().texOffs(867, 208).mirror(false).addBox(-1.5F, -16.0F, -1.5F, 3.0F, 16.0F, 3.0F), PartPose.offsetAndRotation(3.0F, -24.0F, 0.0F, (float)Math.toRadians(-12.0), (float)Math.toRadians(0.0), (float)Math.toRadians(6.0))));
        // Offset -16 puts this joint at the tip of crook's 16-tall box; another -12° about X gives
        // -24° from the band.
        parts.put("crook_1", parts.get("crook").addOrReplaceChild("crook_1", CubeListBuilder.create().texOffs(880, 208).mirror(false).addBox(-1.5F, -14.0F, -1.5F, 3.0F, 14.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -16.0F, 0.0F, (float)Math.toRadians(-12.0), (float)Math.toRadians(0.0), (float)Math.toRadians(0.0))));
        // Joint at crook_1's tip (-14). The extra -28° bends this end hardest, for -52° about X in
        // total. A thin 8-tall rod ends in a 3-unit cube from y -11 to -8.
        parts.put("crook_2", parts.get("crook_1").addOrReplaceChild("crook_2", CubeListBuilder.create().texOffs(893, 208).mirror(false).addBox(-1.0F, -8.0F, -1.0F, 2.0F, 8.0F, 2.0F).texOffs(902, 208).mirror(false).addBox(-1.5F, -11.0F, -1.5F, 3.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -14.0F, 0.0F, (float)Math.toRadians(-28.0), (float)Math.toRadians(0.0), (float)Math.toRadians(0.0))));
        // Empty pivot that carries the dreamcatcher. A transform placed here moves the frame, web
        // and pendants together, while dreamcatcher keeps its own tilt.
        parts.put("dc_hang", parts.get("sash").addOrReplaceChild("dc_hang", CubeListBuilder.create(), PartPose.offset(6.5842F, -55.8502F, 16.507F)));
        // dc_hang adds no rotation, so the two offsets simply sum. That puts the frame's centre at
        // about (-0.99, -50.10, 21.81) from the band's pivot: 6.5842 − 7.5714, −55.8502 + 5.7472,
        // and 16.507 + 5.3015. The frame is tilted -28° about X and -55° about Y, and its five
        // small cubes share region (971,208).
        parts.put("dreamcatcher", parts.get("dc_hang").addOrReplaceChild("dreamcatcher", CubeListBuilder.create().texOffs(971, 208).mirror(false).addBox(-0.75F, -0.75F, -0.75F, 1.5F, 1.5F, 1.5F).texOffs(971, 208).mirror(false).addBox(-3.75F, -0.75F, -3.75F, 1.5F, 1.5F, 1.5F).texOffs(971, 208).mirror(false).addBox(2.25F, -0.75F, 1.25F, 1.5F, 1.5F, 1.5F).texOffs(971, 208).mirror(false).addBox(-2.75F, -0.75F, 3.25F, 1.5F, 1.5F, 1.5F).texOffs(971, 208).mirror(false).addBox(3.25F, -0.75F, -4.75F, 1.5F, 1.5F, 1.5F), PartPose.offsetAndRotation(-7.5714F, 5.7472F, 5.3015F, (float)Math.toRadians(-28.0), (float)Math.toRadians(-55.0), (float)Math.toRadians(0.0))));
        // First of 16 identical rim pieces: a box from z -12 to -10, centred on X (-2.438 to
        // 2.438), placed at the frame's centre. Each later piece is the same box turned another
        // -22.5° about Y, and 16 × 22.5 = 360, so the pieces close the ring. All of them read
        // region (915,208).
        parts.put("dc_seg_0", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_0", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // The offset stays at the centre, so only the -22.5° angle carries this piece one step
        // around the ring.
        parts.put("dc_seg_1", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_1", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-22.5), (float)Math.toRadians(0.0))));
        // Two steps round, -45°.
        parts.put("dc_seg_2", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_2", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-45.0), (float)Math.toRadians(0.0))));
        // Three steps, -67.5°.
        parts.put("dc_seg_3", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_3", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-67.5), (float)Math.toRadians(0.0))));
        // -90°, a quarter turn from dc_seg_0.
        parts.put("dc_seg_4", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_4", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-90.0), (float)Math.toRadians(0.0))));
        // Five steps, -112.5°.
        parts.put("dc_seg_5", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_5", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-112.5), (float)Math.toRadians(0.0))));
        // Six steps, -135°.
        parts.put("dc_seg_6", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_6", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-135.0), (float)Math.toRadians(0.0))));
        // Seven steps, -157.5°.
        parts.put("dc_seg_7", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_7", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-157.5), (float)Math.toRadians(0.0))));
        // -180°: directly opposite dc_seg_0, so its box now lies from z 10 to 12 on the +Z side of
        // the centre.
        parts.put("dc_seg_8", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_8", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-180.0), (float)Math.toRadians(0.0))));
        // -202.5°, opposite dc_seg_1.
        parts.put("dc_seg_9", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_9", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-202.5), (float)Math.toRadians(0.0))));
        // -225°, opposite dc_seg_2; build2 adds the last five rim pieces.
        parts.put("dc_seg_10", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_10", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-225.0), (float)Math.toRadians(0.0))));

    }

    /**
     * Completes the dreamcatcher rim, adds its web strands and three pendants, then creates the
     * ribbon group on body_0 and its first eleven pieces. It needs dreamcatcher from build1 and
     * body_0 from build0.
     */
    private static void build2(PartDefinition partdefinition, Map<String, PartDefinition> parts) {
        // -247.5°, opposite dc_seg_3.
        parts.put("dc_seg_11", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_11", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-247.5), (float)Math.toRadians(0.0))));
        // -270°, opposite dc_seg_4 at -90°.
        parts.put("dc_seg_12", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_12", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-270.0), (float)Math.toRadians(0.0))));
        // -292.5°, opposite dc_seg_5.
        parts.put("dc_seg_13", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_13", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-292.5), (float)Math.toRadians(0.0))));
        // -315°, opposite dc_seg_6.
        parts.put("dc_seg_14", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_14", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-315.0), (float)Math.toRadians(0.0))));
        // -337.5°, the last piece, one 22.5° step short of returning to dc_seg_0.
        parts.put("dc_seg_15", parts.get("dreamcatcher").addOrReplaceChild("dc_seg_15", CubeListBuilder.create().texOffs(915, 208).mirror(false).addBox(-2.438F, -1.0F, -12.0F, 4.876F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-337.5), (float)Math.toRadians(0.0))));
        // Each web strand is a thin box running through the centre from z -10 to 10, so it is a
        // full diameter ending at the rim pieces' inner faces. Four strands 45° apart (-11, -56,
        // -101, -146) give eight evenly spaced spokes, because each strand covers its own angle
        // and the opposite one. All four read (930,208).
        parts.put("dc_web_0", parts.get("dreamcatcher").addOrReplaceChild("dc_web_0", CubeListBuilder.create().texOffs(930, 208).mirror(false).addBox(-0.25F, -0.25F, -10.0F, 0.5F, 0.5F, 20.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-11.0), (float)Math.toRadians(0.0))));
        // Second strand, 45° past dc_web_0.
        parts.put("dc_web_1", parts.get("dreamcatcher").addOrReplaceChild("dc_web_1", CubeListBuilder.create().texOffs(930, 208).mirror(false).addBox(-0.25F, -0.25F, -10.0F, 0.5F, 0.5F, 20.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-56.0), (float)Math.toRadians(0.0))));
        // Third strand, -101°.
        parts.put("dc_web_2", parts.get("dreamcatcher").addOrReplaceChild("dc_web_2", CubeListBuilder.create().texOffs(930, 208).mirror(false).addBox(-0.25F, -0.25F, -10.0F, 0.5F, 0.5F, 20.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-101.0), (float)Math.toRadians(0.0))));
        // Fourth strand, -146°; the next 45° step would land on dc_web_0's line, 180° round.
        parts.put("dc_web_3", parts.get("dreamcatcher").addOrReplaceChild("dc_web_3", CubeListBuilder.create().texOffs(930, 208).mirror(false).addBox(-0.25F, -0.25F, -10.0F, 0.5F, 0.5F, 20.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-146.0), (float)Math.toRadians(0.0))));
        // Pendants hang down (+Y) from z 11, the middle depth of the rim boxes, tilted 28° about
        // X. Each has a 0.5-thick string, a 3x6x2 body and a 1x2x1 end. This one sits at x 6 with
        // a 5-long string; dc_pendant_2 matches it at x -6.
        parts.put("dc_pendant_0", parts.get("dreamcatcher").addOrReplaceChild("dc_pendant_0", CubeListBuilder.create().texOffs(980, 208).mirror(false).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 5.0F, 0.5F).texOffs(981, 208).mirror(false).addBox(-1.5F, 5.0F, -1.0F, 3.0F, 6.0F, 2.0F).texOffs(992, 208).mirror(false).addBox(-0.5F, 11.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(6.0F, 0.0F, 11.0F, (float)Math.toRadians(28.0), (float)Math.toRadians(0.0), (float)Math.toRadians(0.0))));
        // The centre pendant has a 3-units-longer string running to y 8, so its body and end shift
        // down by 3 (8 to 14 and 14 to 16). Its string reads a separate region, (997,208).
        parts.put("dc_pendant_1", parts.get("dreamcatcher").addOrReplaceChild("dc_pendant_1", CubeListBuilder.create().texOffs(997, 208).mirror(false).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 8.0F, 0.5F).texOffs(981, 208).mirror(false).addBox(-1.5F, 8.0F, -1.0F, 3.0F, 6.0F, 2.0F).texOffs(992, 208).mirror(false).addBox(-0.5F, 14.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 11.0F, (float)Math.toRadians(28.0), (float)Math.toRadians(0.0), (float)Math.toRadians(0.0))));
        // Same boxes and regions as dc_pendant_0, mirrored to x -6.
        parts.put("dc_pendant_2", parts.get("dreamcatcher").addOrReplaceChild("dc_pendant_2", CubeListBuilder.create().texOffs(980, 208).mirror(false).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 5.0F, 0.5F).texOffs(981, 208).mirror(false).addBox(-1.5F, 5.0F, -1.0F, 3.0F, 6.0F, 2.0F).texOffs(992, 208).mirror(false).addBox(-0.5F, 11.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(-6.0F, 0.0F, 11.0F, (float)Math.toRadians(28.0), (float)Math.toRadians(0.0), (float)Math.toRadians(0.0))));
        // Empty group 10 down and 12 back on body_0. All twenty ribbon pieces are offset from this
        // pivot, so moving it moves the whole ribbon.
        parts.put("ribbon", parts.get("body_0").addOrReplaceChild("ribbon", CubeListBuilder.create(), PartPose.offset(0.0F, 10.0F, 12.0F)));
        // Each ribbon piece is a flat box 18 wide, 1 thick and L deep, starting at its own pivot.
        // Along the series L runs 20, 18, 16, 14, 12, 11, 10, 9, 8, 7 and then back up, and pieces
        // i and 19 − i share both size and texture region (ribbon_0 and ribbon_19 both read
        // (0,261)). The Y offsets climb from 0 here to -66 at ribbon_10, the top of the arc.
        parts.put("ribbon_0", parts.get("ribbon").addOrReplaceChild("ribbon_0", CubeListBuilder.create().texOffs(0, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 20.0F), PartPose.offsetAndRotation(-25.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(43.96), (float)Math.toRadians(-103.887))));
        // Depth 18, placed 12.54 up and 13.395 back. Its Z angle of -96.769° is 7.118° less steep
        // than ribbon_0's -103.887°.
        parts.put("ribbon_1", parts.get("ribbon").addOrReplaceChild("ribbon_1", CubeListBuilder.create().texOffs(77, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 18.0F), PartPose.offsetAndRotation(-28.1002F, -12.54F, 13.395F, (float)Math.toRadians(0.0), (float)Math.toRadians(43.312), (float)Math.toRadians(-96.769))));
        // Depth 16, placed 23.76 up and 25.38 back, -88.61° about Z.
        parts.put("ribbon_2", parts.get("ribbon").addOrReplaceChild("ribbon_2", CubeListBuilder.create().texOffs(150, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 16.0F), PartPose.offsetAndRotation(-29.432F, -23.76F, 25.38F, (float)Math.toRadians(0.0), (float)Math.toRadians(43.12), (float)Math.toRadians(-88.61))));
        // Depth 14, placed 33.66 up and 35.955 back, -79.335° about Z.
        parts.put("ribbon_3", parts.get("ribbon").addOrReplaceChild("ribbon_3", CubeListBuilder.create().texOffs(219, 261).mirror(false).addBox(-9.0001F, -0.5F, 0.0F, 18.0F, 1.0F, 14.0F), PartPose.offsetAndRotation(-29.1917F, -33.66F, 35.955F, (float)Math.toRadians(0.0), (float)Math.toRadians(43.61), (float)Math.toRadians(-79.335))));
        // Depth 12, placed 42.24 up. From here the Y angle starts climbing (45.09°) after staying
        // near 43°.
        parts.put("ribbon_4", parts.get("ribbon").addOrReplaceChild("ribbon_4", CubeListBuilder.create().texOffs(284, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 12.0F), PartPose.offsetAndRotation(-27.576F, -42.24F, 45.12F, (float)Math.toRadians(0.0), (float)Math.toRadians(45.09), (float)Math.toRadians(-68.946))));
        // Depth 11, placed 49.5 up, Y angle 47.969°.
        parts.put("ribbon_5", parts.get("ribbon").addOrReplaceChild("ribbon_5", CubeListBuilder.create().texOffs(345, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 11.0F), PartPose.offsetAndRotation(-24.7812F, -49.5F, 52.875F, (float)Math.toRadians(0.0), (float)Math.toRadians(47.969), (float)Math.toRadians(-57.548))));
        // Depth 10, placed 55.44 up, Y angle 52.766°.
        parts.put("ribbon_6", parts.get("ribbon").addOrReplaceChild("ribbon_6", CubeListBuilder.create().texOffs(404, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 10.0F), PartPose.offsetAndRotation(-21.004F, -55.44F, 59.22F, (float)Math.toRadians(0.0), (float)Math.toRadians(52.766), (float)Math.toRadians(-45.354))));
        // Depth 9, placed 60.06 up, Y angle 60.054°.
        parts.put("ribbon_7", parts.get("ribbon").addOrReplaceChild("ribbon_7", CubeListBuilder.create().texOffs(461, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 9.0F), PartPose.offsetAndRotation(-16.4408F, -60.06F, 64.155F, (float)Math.toRadians(0.0), (float)Math.toRadians(60.054), (float)Math.toRadians(-32.637))));
        // Depth 8, placed 63.36 up, Y angle 70.243°.
        parts.put("ribbon_8", parts.get("ribbon").addOrReplaceChild("ribbon_8", CubeListBuilder.create().texOffs(516, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 8.0F), PartPose.offsetAndRotation(-11.288F, -63.36F, 67.68F, (float)Math.toRadians(0.0), (float)Math.toRadians(70.243), (float)Math.toRadians(-19.648))));
        // Depth 7, the shortest, shared with ribbon_10. Placed 65.34 up at x -5.7423, with a Z
        // angle of only -6.557°.
        parts.put("ribbon_9", parts.get("ribbon").addOrReplaceChild("ribbon_9", CubeListBuilder.create().texOffs(569, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 7.0F), PartPose.offsetAndRotation(-5.7423F, -65.34F, 69.795F, (float)Math.toRadians(0.0), (float)Math.toRadians(83.046), (float)Math.toRadians(-6.557))));
        // Highest piece, at x 0 and 66 up. It matches ribbon_9 in size, region and Y angle
        // (83.046°), but adds -180° about X, and its Z angle is -(180 − 6.557) = -173.443 against
        // ribbon_9's -6.557. The remaining +X pieces follow the same rule with their size partner.
        parts.put("ribbon_10", parts.get("ribbon").addOrReplaceChild("ribbon_10", CubeListBuilder.create().texOffs(569, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 7.0F), PartPose.offsetAndRotation(0.0F, -66.0F, 70.5F, (float)Math.toRadians(-180.0), (float)Math.toRadians(83.046), (float)Math.toRadians(-173.443))));

    }

    /**
     * Adds ribbon pieces 11 to 19, the three rear body sections, the tail chain, the fluke and the
     * first five fluke feathers. It needs ribbon from build2 and whale from build0.
     */
    private static void build3(PartDefinition partdefinition, Map<String, PartDefinition> parts) {
        // Pairs with ribbon_8 (8 deep, region (516,261)): Z angle -(180 − 19.648) = -160.352, Y
        // angle 70.243°, x +5.7422.
        parts.put("ribbon_11", parts.get("ribbon").addOrReplaceChild("ribbon_11", CubeListBuilder.create().texOffs(516, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 8.0F), PartPose.offsetAndRotation(5.7422F, -65.34F, 69.795F, (float)Math.toRadians(-180.0), (float)Math.toRadians(70.243), (float)Math.toRadians(-160.352))));
        // Pairs with ribbon_7: -(180 − 32.637) = -147.363, at x +11.288.
        parts.put("ribbon_12", parts.get("ribbon").addOrReplaceChild("ribbon_12", CubeListBuilder.create().texOffs(461, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 9.0F), PartPose.offsetAndRotation(11.288F, -63.36F, 67.68F, (float)Math.toRadians(-180.0), (float)Math.toRadians(60.054), (float)Math.toRadians(-147.363))));
        // Pairs with ribbon_6: -(180 − 45.354) = -134.646.
        parts.put("ribbon_13", parts.get("ribbon").addOrReplaceChild("ribbon_13", CubeListBuilder.create().texOffs(404, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 10.0F), PartPose.offsetAndRotation(16.4407F, -60.06F, 64.155F, (float)Math.toRadians(-180.0), (float)Math.toRadians(52.766), (float)Math.toRadians(-134.646))));
        // Pairs with ribbon_5: -(180 − 57.548) = -122.452.
        parts.put("ribbon_14", parts.get("ribbon").addOrReplaceChild("ribbon_14", CubeListBuilder.create().texOffs(345, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 11.0F), PartPose.offsetAndRotation(21.004F, -55.44F, 59.22F, (float)Math.toRadians(-180.0), (float)Math.toRadians(47.969), (float)Math.toRadians(-122.452))));
        // The X angle is +180 here instead of -180; a half turn either way about one axis ends in
        // the same pose, so the sign changes nothing. Pairs with ribbon_4: -(180 − 68.946) =
        // -111.054.
        parts.put("ribbon_15", parts.get("ribbon").addOrReplaceChild("ribbon_15", CubeListBuilder.create().texOffs(284, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 12.0F), PartPose.offsetAndRotation(24.7812F, -49.5F, 52.875F, (float)Math.toRadians(180.0), (float)Math.toRadians(45.09), (float)Math.toRadians(-111.054))));
        // Pairs with ribbon_3: -(180 − 79.335) = -100.665.
        parts.put("ribbon_16", parts.get("ribbon").addOrReplaceChild("ribbon_16", CubeListBuilder.create().texOffs(219, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 14.0F), PartPose.offsetAndRotation(27.576F, -42.24F, 45.12F, (float)Math.toRadians(180.0), (float)Math.toRadians(43.61), (float)Math.toRadians(-100.665))));
        // Pairs with ribbon_2: -(180 − 88.61) = -91.39.
        parts.put("ribbon_17", parts.get("ribbon").addOrReplaceChild("ribbon_17", CubeListBuilder.create().texOffs(150, 261).mirror(false).addBox(-8.9999F, -0.5F, 0.0F, 18.0F, 1.0F, 16.0F), PartPose.offsetAndRotation(29.1917F, -33.66F, 35.955F, (float)Math.toRadians(180.0), (float)Math.toRadians(43.12), (float)Math.toRadians(-91.39))));
        // Pairs with ribbon_1: -(180 − 96.769) = -83.231, with X back to -180.
        parts.put("ribbon_18", parts.get("ribbon").addOrReplaceChild("ribbon_18", CubeListBuilder.create().texOffs(77, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 18.0F, 1.0F, 18.0F), PartPose.offsetAndRotation(29.432F, -23.76F, 25.38F, (float)Math.toRadians(-180.0), (float)Math.toRadians(43.312), (float)Math.toRadians(-83.231))));
        // Pairs with ribbon_0 in size, region and Y angle (43.96°): -(180 − 103.887) = -76.113.
        parts.put("ribbon_19", parts.get("ribbon").addOrReplaceChild("ribbon_19", CubeListBuilder.create().texOffs(0, 261).mirror(false).addBox(-9.0F, -0.5F, 0.0F, 17.9999F, 1.0F, 20.0F), PartPose.offsetAndRotation(28.1003F, -12.54F, 13.395F, (float)Math.toRadians(-180.0), (float)Math.toRadians(43.96), (float)Math.toRadians(-76.113))));
        // body_1 hangs from whale, not from body_0, so transforms on body_0 and its head, fins,
        // band and ribbon do not move it. Its Z offset of -42 is body_0's -58 plus 16, so it
        // starts where body_0 ends. It sits 1 lower, and its boxes are a little larger (44x37 and
        // 36x45).
        parts.put("body_1", parts.get("whale").addOrReplaceChild("body_1", CubeListBuilder.create().texOffs(222, 0).mirror(false).addBox(-22.0F, -18.5F, 0.0F, 44.0F, 37.0F, 16.0F).texOffs(343, 0).mirror(false).addBox(-18.0F, -22.5F, 0.0F, 36.0F, 45.0F, 16.0F), PartPose.offset(0.0F, 1.0F, -42.0F)));
        // Starts at -26 (= -42 + 16), continuing the run of 16-deep sections. Its regions begin at
        // 448, right after body_1's second box ends at 343 + 2(16 + 36) = 447.
        parts.put("body_2", parts.get("whale").addOrReplaceChild("body_2", CubeListBuilder.create().texOffs(448, 0).mirror(false).addBox(-22.0F, -18.0F, 0.0F, 44.0F, 36.0F, 16.0F).texOffs(569, 0).mirror(false).addBox(-18.0F, -22.0F, 0.0F, 36.0F, 44.0F, 16.0F), PartPose.offset(0.0F, 0.5F, -26.0F)));
        // Last body section, spanning z -10 to 6. Its second region ends at 791 + 104 = 895, and
        // head_3's first box starts at 896.
        parts.put("body_3", parts.get("whale").addOrReplaceChild("body_3", CubeListBuilder.create().texOffs(674, 0).mirror(false).addBox(-21.0F, -18.0F, 0.0F, 42.0F, 36.0F, 16.0F).texOffs(791, 0).mirror(false).addBox(-18.0F, -21.0F, 0.0F, 36.0F, 42.0F, 16.0F), PartPose.offset(0.0F, 0.0F, -10.0F)));
        // tail_0 is also a direct child of whale, starting at z 6 where body_3 ends. Every later
        // tail link descends from it, so a rotation here swings the whole tail and the fluke.
        parts.put("tail_0", parts.get("whale").addOrReplaceChild("tail_0", CubeListBuilder.create().texOffs(269, 99).mirror(false).addBox(-19.0F, -16.0F, 0.0F, 38.0F, 32.0F, 16.0F).texOffs(378, 99).mirror(false).addBox(-16.0F, -19.0F, 0.0F, 32.0F, 38.0F, 16.0F), PartPose.offset(0.0F, -1.5F, 6.0F)));
        // The 16 offset equals tail_0's depth, placing the joint at its rear face, and the -2 Y
        // raises it. Each following link repeats this with its parent's depth: 16, 14, 12, 12,
        // then 10 for the fluke.
        parts.put("tail_1", parts.get("tail_0").addOrReplaceChild("tail_1", CubeListBuilder.create().texOffs(475, 99).mirror(false).addBox(-16.0F, -13.0F, 0.0F, 32.0F, 26.0F, 16.0F).texOffs(572, 99).mirror(false).addBox(-13.0F, -16.0F, 0.0F, 26.0F, 32.0F, 16.0F), PartPose.offset(0.0F, -2.0F, 16.0F)));
        // Joint 16 back at tail_1's rear face; its 24x21 and 20x25 boxes are 14 deep.
        parts.put("tail_2", parts.get("tail_1").addOrReplaceChild("tail_2", CubeListBuilder.create().texOffs(657, 99).mirror(false).addBox(-12.0F, -10.5F, 0.0F, 24.0F, 21.0F, 14.0F).texOffs(734, 99).mirror(false).addBox(-10.0F, -12.5F, 0.0F, 20.0F, 25.0F, 14.0F), PartPose.offset(0.0F, -2.0F, 16.0F)));
        // Offset 14 to tail_2's rear face; 12 deep, 2 up.
        parts.put("tail_3", parts.get("tail_2").addOrReplaceChild("tail_3", CubeListBuilder.create().texOffs(803, 99).mirror(false).addBox(-8.0F, -8.0F, 0.0F, 16.0F, 16.0F, 12.0F).texOffs(860, 99).mirror(false).addBox(-7.0F, -9.0F, 0.0F, 14.0F, 18.0F, 12.0F), PartPose.offset(0.0F, -2.0F, 14.0F)));
        // Offset 12; 1.5 up, the last link that rises.
        parts.put("tail_4", parts.get("tail_3").addOrReplaceChild("tail_4", CubeListBuilder.create().texOffs(913, 99).mirror(false).addBox(-5.5F, -5.0F, 0.0F, 11.0F, 10.0F, 12.0F).texOffs(960, 99).mirror(false).addBox(-4.5F, -6.0F, 0.0F, 9.0F, 12.0F, 12.0F), PartPose.offset(0.0F, -1.5F, 12.0F)));
        // Level with tail_4 (Y 0) and offset 12; the narrowest link, 10 deep.
        parts.put("tail_5", parts.get("tail_4").addOrReplaceChild("tail_5", CubeListBuilder.create().texOffs(0, 154).mirror(false).addBox(-3.5F, -3.5F, 0.0F, 7.0F, 7.0F, 10.0F).texOffs(35, 154).mirror(false).addBox(-2.5F, -4.5F, 0.0F, 5.0F, 9.0F, 10.0F), PartPose.offset(0.0F, 0.0F, 12.0F)));
        // The fluke pivots at tail_5's rear face (offset 10). A 10x3x10 centre is flanked on each
        // side by three lobes that meet edge to edge: x -4 to -18, -18 to -32 and -32 to -44,
        // mirrored on +X. Their starting Z moves back (-2, 2, 7) and their thickness falls (2.5,
        // 2.25, 2), so the tips sweep back and thin out.
        parts.put("fluke", parts.get("tail_5").addOrReplaceChild("fluke", CubeListBuilder.create().texOffs(559, 178).mirror(false).addBox(-5.0F, -1.5F, -2.0F, 10.0F, 3.0F, 10.0F).texOffs(600, 178).mirror(false).addBox(-18.0F, -1.0F, -2.0F, 14.0F, 2.5F, 14.0F).texOffs(781, 178).mirror(false).addBox(-32.0F, -1.25F, 2.0F, 14.0F, 2.25F, 12.0F).texOffs(949, 178).mirror(false).addBox(-44.0F, -1.5F, 7.0F, 12.0F, 2.0F, 9.0F).texOffs(129, 208).mirror(false).addBox(4.0F, -1.0F, -2.0F, 14.0F, 2.5F, 14.0F).texOffs(186, 208).mirror(false).addBox(18.0F, -1.25F, 2.0F, 14.0F, 2.25F, 12.0F).texOffs(239, 208).mirror(false).addBox(32.0F, -1.5F, 7.0F, 12.0F, 2.0F, 9.0F), PartPose.offset(0.0F, 0.0F, 10.0F)));
        // The -X side feathers sit along the lobes at x -7, -15, -21, -29, -35 and -41, each
        // turning 5° further (-10° to -35°). Z alternates 10, 10, 12, 12, 14, 14 and Y alternates
        // -0.6 and -0.7, so neighbours stay off one plane. Shafts are 9 wide and tips 7 wide.
        parts.put("feather_18", parts.get("fluke").addOrReplaceChild("feather_18", CubeListBuilder.create().texOffs(657, 178).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 9.0F).texOffs(694, 178).mirror(false).addBox(-3.5F, -0.5F, 9.0F, 7.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-7.0F, -0.6F, 10.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-10.0), (float)Math.toRadians(0.0))));
        // x -15, -15°, with a 10-long shaft and 5-long tip.
        parts.put("feather_19", parts.get("fluke").addOrReplaceChild("feather_19", CubeListBuilder.create().texOffs(717, 178).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 10.0F).texOffs(756, 178).mirror(false).addBox(-3.5F, -0.5F, 10.0F, 7.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(-15.0F, -0.7F, 10.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-15.0), (float)Math.toRadians(0.0))));
        // x -21, -20°. Its tip reuses feather_19's (756,178) region; both are 7x1x5.
        parts.put("feather_20", parts.get("fluke").addOrReplaceChild("feather_20", CubeListBuilder.create().texOffs(834, 178).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 12.0F).texOffs(756, 178).mirror(false).addBox(-3.5F, -0.5F, 12.0F, 7.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(-21.0F, -0.6F, 12.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-20.0), (float)Math.toRadians(0.0))));
        // x -29, -25°, 13 plus 6.
        parts.put("feather_21", parts.get("fluke").addOrReplaceChild("feather_21", CubeListBuilder.create().texOffs(877, 178).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 13.0F).texOffs(922, 178).mirror(false).addBox(-3.5F, -0.5F, 13.0F, 7.0F, 1.0F, 6.0F), PartPose.offsetAndRotation(-29.0F, -0.7F, 12.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-25.0), (float)Math.toRadians(0.0))));
        // x -35, -30°. Its tip shares (922,178) with feather_21's; both are 7x1x6.
        parts.put("feather_22", parts.get("fluke").addOrReplaceChild("feather_22", CubeListBuilder.create().texOffs(0, 208).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 15.0F).texOffs(922, 178).mirror(false).addBox(-3.5F, -0.5F, 15.0F, 7.0F, 1.0F, 6.0F), PartPose.offsetAndRotation(-35.0F, -0.6F, 14.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-30.0), (float)Math.toRadians(0.0))));

    }

    /**
     * Completes the fluke feathers and builds halo_a with its first eight ring segments. It needs
     * fluke from build3 and whale.
     */
    private static void build4(PartDefinition partdefinition, Map<String, PartDefinition> parts) {
        // Outermost -X fluke feather: x -41, -35°, 16 plus 7.
        parts.put("feather_23", parts.get("fluke").addOrReplaceChild("feather_23", CubeListBuilder.create().texOffs(49, 208).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 16.0F).texOffs(100, 208).mirror(false).addBox(-3.5F, -0.5F, 16.0F, 7.0F, 1.0F, 7.0F), PartPose.offsetAndRotation(-41.0F, -0.7F, 14.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-35.0), (float)Math.toRadians(0.0))));
        // Mirror of feather_18 on +X with the same regions: x 7, +10°.
        parts.put("feather_24", parts.get("fluke").addOrReplaceChild("feather_24", CubeListBuilder.create().texOffs(657, 178).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 9.0F).texOffs(694, 178).mirror(false).addBox(-3.5F, -0.5F, 9.0F, 7.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(7.0F, -0.6F, 10.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(10.0), (float)Math.toRadians(0.0))));
        // Mirror of feather_19: x 15, +15°.
        parts.put("feather_25", parts.get("fluke").addOrReplaceChild("feather_25", CubeListBuilder.create().texOffs(717, 178).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 10.0F).texOffs(756, 178).mirror(false).addBox(-3.5F, -0.5F, 10.0F, 7.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(15.0F, -0.7F, 10.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(15.0), (float)Math.toRadians(0.0))));
        // Mirror of feather_20: x 21, +20°.
        parts.put("feather_26", parts.get("fluke").addOrReplaceChild("feather_26", CubeListBuilder.create().texOffs(834, 178).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 12.0F).texOffs(756, 178).mirror(false).addBox(-3.5F, -0.5F, 12.0F, 7.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(21.0F, -0.6F, 12.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(20.0), (float)Math.toRadians(0.0))));
        // Mirror of feather_21: x 29, +25°.
        parts.put("feather_27", parts.get("fluke").addOrReplaceChild("feather_27", CubeListBuilder.create().texOffs(877, 178).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 13.0F).texOffs(922, 178).mirror(false).addBox(-3.5F, -0.5F, 13.0F, 7.0F, 1.0F, 6.0F), PartPose.offsetAndRotation(29.0F, -0.7F, 12.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(25.0), (float)Math.toRadians(0.0))));
        // Mirror of feather_22: x 35, +30°.
        parts.put("feather_28", parts.get("fluke").addOrReplaceChild("feather_28", CubeListBuilder.create().texOffs(0, 208).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 15.0F).texOffs(922, 178).mirror(false).addBox(-3.5F, -0.5F, 15.0F, 7.0F, 1.0F, 6.0F), PartPose.offsetAndRotation(35.0F, -0.6F, 14.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(30.0), (float)Math.toRadians(0.0))));
        // Mirror of feather_23: x 41, +35°.
        parts.put("feather_29", parts.get("fluke").addOrReplaceChild("feather_29", CubeListBuilder.create().texOffs(49, 208).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 16.0F).texOffs(100, 208).mirror(false).addBox(-3.5F, -0.5F, 16.0F, 7.0F, 1.0F, 7.0F), PartPose.offsetAndRotation(41.0F, -0.7F, 14.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(35.0), (float)Math.toRadians(0.0))));
        // First of a centre fan of seven feathers, all at z 6. X steps by 1.5 (±4.6667, ±3.1667,
        // ±1.6667, 0), Y by 0.12 (-1.26 at the edges to -0.9 in the middle), and angle by 18°
        // (±56, ±38, ±20, 0). Each pair shares its regions. This one is the +X edge.
        parts.put("feather_30", parts.get("fluke").addOrReplaceChild("feather_30", CubeListBuilder.create().texOffs(282, 208).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 18.0F).texOffs(337, 208).mirror(false).addBox(-3.5F, -0.5F, 18.0F, 7.0F, 1.0F, 8.0F), PartPose.offsetAndRotation(4.6667F, -1.26F, 6.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(56.0), (float)Math.toRadians(0.0))));
        // Second from the +X edge: x 3.1667, 38°, 20 plus 8.
        parts.put("feather_31", parts.get("fluke").addOrReplaceChild("feather_31", CubeListBuilder.create().texOffs(368, 208).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 20.0F).texOffs(337, 208).mirror(false).addBox(-3.5F, -0.5F, 20.0F, 7.0F, 1.0F, 8.0F), PartPose.offsetAndRotation(3.1667F, -1.14F, 6.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(38.0), (float)Math.toRadians(0.0))));
        // Innermost +X feather: 20°, 21 plus 9.
        parts.put("feather_32", parts.get("fluke").addOrReplaceChild("feather_32", CubeListBuilder.create().texOffs(427, 208).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 21.0F).texOffs(488, 208).mirror(false).addBox(-3.5F, -0.5F, 21.0F, 7.0F, 1.0F, 9.0F), PartPose.offsetAndRotation(1.6667F, -1.02F, 6.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(20.0), (float)Math.toRadians(0.0))));
        // Centre feather, unrotated and the longest at 22 plus 10, sitting highest in the fan at
        // -0.9.
        parts.put("feather_33", parts.get("fluke").addOrReplaceChild("feather_33", CubeListBuilder.create().texOffs(521, 208).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 22.0F).texOffs(584, 208).mirror(false).addBox(-3.5F, -0.5F, 22.0F, 7.0F, 1.0F, 10.0F), PartPose.offset(0.0F, -0.9F, 6.0F)));
        // Mirror of feather_32: x -1.6667, -20°.
        parts.put("feather_34", parts.get("fluke").addOrReplaceChild("feather_34", CubeListBuilder.create().texOffs(427, 208).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 21.0F).texOffs(488, 208).mirror(false).addBox(-3.5F, -0.5F, 21.0F, 7.0F, 1.0F, 9.0F), PartPose.offsetAndRotation(-1.6667F, -1.02F, 6.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-20.0), (float)Math.toRadians(0.0))));
        // Mirror of feather_31: x -3.1667, -38°.
        parts.put("feather_35", parts.get("fluke").addOrReplaceChild("feather_35", CubeListBuilder.create().texOffs(368, 208).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 20.0F).texOffs(337, 208).mirror(false).addBox(-3.5F, -0.5F, 20.0F, 7.0F, 1.0F, 8.0F), PartPose.offsetAndRotation(-3.1667F, -1.14F, 6.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-38.0), (float)Math.toRadians(0.0))));
        // Mirror of feather_30, the -X edge at -56°.
        parts.put("feather_36", parts.get("fluke").addOrReplaceChild("feather_36", CubeListBuilder.create().texOffs(282, 208).mirror(false).addBox(-4.5F, -0.5F, 0.0F, 9.0F, 1.0F, 18.0F).texOffs(337, 208).mirror(false).addBox(-3.5F, -0.5F, 18.0F, 7.0F, 1.0F, 8.0F), PartPose.offsetAndRotation(-4.6667F, -1.26F, 6.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-56.0), (float)Math.toRadians(0.0))));
        // halo_a hangs from whale, 56 up and 86 forward, tilted -14° about X. It has no boxes and
        // only sets where the ring sits and how it leans.
        parts.put("halo_a", parts.get("whale").addOrReplaceChild("halo_a", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -56.0F, -86.0F, (float)Math.toRadians(-14.0), (float)Math.toRadians(0.0), (float)Math.toRadians(0.0))));
        // Empty pivot at halo_a's origin. All 28 segments sit under it, so a Y rotation set here
        // turns the ring within the plane halo_a tilts, without changing that tilt.
        parts.put("halo_a_spin", parts.get("halo_a").addOrReplaceChild("halo_a_spin", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // Rim box from z -27 to -29, centred on X. The 1x1x4 spike runs from -29 to -33, starting
        // at the rim's outer face. Only even-numbered segments carry a spike, 14 in all, and every
        // segment shares regions (620,261) and (639,261).
        parts.put("halo_a_seg_0", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_0", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // The 12.857° step is 360/28 rounded to three places. Segment k uses about -12.857·k, so
        // halo_a_seg_27 at -347.143 leaves one step to a full turn.
        parts.put("halo_a_seg_1", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_1", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-12.857), (float)Math.toRadians(0.0))));
        // Two steps, -25.714°, spiked.
        parts.put("halo_a_seg_2", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_2", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-25.714), (float)Math.toRadians(0.0))));
        // Three steps, -38.571°.
        parts.put("halo_a_seg_3", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_3", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-38.571), (float)Math.toRadians(0.0))));
        // -51.429°, spiked.
        parts.put("halo_a_seg_4", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_4", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-51.429), (float)Math.toRadians(0.0))));
        // -64.286°.
        parts.put("halo_a_seg_5", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_5", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-64.286), (float)Math.toRadians(0.0))));
        // -77.143°, spiked.
        parts.put("halo_a_seg_6", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_6", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-77.143), (float)Math.toRadians(0.0))));
        // Exactly -90°, since 7 × 360/28 = 90: a quarter turn from seg_0.
        parts.put("halo_a_seg_7", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_7", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-90.0), (float)Math.toRadians(0.0))));

    }

    /**
     * Completes halo_a, then creates halo_b, its spin pivot and its first two segments. It needs
     * halo_a_spin from build4.
     */
    private static void build5(PartDefinition partdefinition, Map<String, PartDefinition> parts) {
        // -102.857°, spiked.
        parts.put("halo_a_seg_8", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_8", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-102.857), (float)Math.toRadians(0.0))));
        // -115.714°.
        parts.put("halo_a_seg_9", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_9", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-115.714), (float)Math.toRadians(0.0))));
        // -128.571°, spiked.
        parts.put("halo_a_seg_10", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_10", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-128.571), (float)Math.toRadians(0.0))));
        // -141.429°.
        parts.put("halo_a_seg_11", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_11", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-141.429), (float)Math.toRadians(0.0))));
        // -154.286°, spiked.
        parts.put("halo_a_seg_12", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_12", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-154.286), (float)Math.toRadians(0.0))));
        // -167.143°.
        parts.put("halo_a_seg_13", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_13", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-167.143), (float)Math.toRadians(0.0))));
        // -180° after 14 steps, directly opposite seg_0, spiked.
        parts.put("halo_a_seg_14", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_14", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-180.0), (float)Math.toRadians(0.0))));
        // -192.857°.
        parts.put("halo_a_seg_15", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_15", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-192.857), (float)Math.toRadians(0.0))));
        // -205.714°, spiked.
        parts.put("halo_a_seg_16", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_16", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-205.714), (float)Math.toRadians(0.0))));
        // -218.571°.
        parts.put("halo_a_seg_17", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_17", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-218.571), (float)Math.toRadians(0.0))));
        // -231.429°, spiked.
        parts.put("halo_a_seg_18", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_18", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-231.429), (float)Math.toRadians(0.0))));
        // -244.286°.
        parts.put("halo_a_seg_19", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_19", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-244.286), (float)Math.toRadians(0.0))));
        // -257.143°, spiked.
        parts.put("halo_a_seg_20", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_20", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-257.143), (float)Math.toRadians(0.0))));
        // -270° after 21 steps, opposite seg_7.
        parts.put("halo_a_seg_21", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_21", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-270.0), (float)Math.toRadians(0.0))));
        // -282.857°, spiked.
        parts.put("halo_a_seg_22", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_22", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-282.857), (float)Math.toRadians(0.0))));
        // -295.714°.
        parts.put("halo_a_seg_23", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_23", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-295.714), (float)Math.toRadians(0.0))));
        // -308.571°, spiked.
        parts.put("halo_a_seg_24", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_24", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-308.571), (float)Math.toRadians(0.0))));
        // -321.429°.
        parts.put("halo_a_seg_25", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_25", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-321.429), (float)Math.toRadians(0.0))));
        // -334.286°, the last spiked segment.
        parts.put("halo_a_seg_26", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_26", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F).texOffs(639, 261).mirror(false).addBox(-0.5F, -0.5F, -33.0F, 1.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-334.286), (float)Math.toRadians(0.0))));
        // Last halo_a segment, one step short of -360°.
        parts.put("halo_a_seg_27", parts.get("halo_a_spin").addOrReplaceChild("halo_a_seg_27", CubeListBuilder.create().texOffs(620, 261).mirror(false).addBox(-3.4548F, -1.0F, -29.0F, 6.9096F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-347.143), (float)Math.toRadians(0.0))));
        // halo_b is also a direct child of whale, 14 units above halo_a (-70 against -56) at the
        // same Z. It is tilted +10° about X, so the two rings lean 24° apart, and neither depends
        // on the other's transforms.
        parts.put("halo_b", parts.get("whale").addOrReplaceChild("halo_b", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -70.0F, -86.0F, (float)Math.toRadians(10.0), (float)Math.toRadians(0.0), (float)Math.toRadians(0.0))));
        // Spin pivot for halo_b, in the same role as halo_a_spin: a Y rotation here turns all 24
        // segments within halo_b's tilted plane.
        parts.put("halo_b_spin", parts.get("halo_b").addOrReplaceChild("halo_b_spin", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // A smaller, thinner rim: a 1.5-thick box from z -19.25 to -20.75, with a 1x1x3 spike from
        // -20.75 to -23.75 starting at its outer face. It reads regions (650,261) and (667,261).
        parts.put("halo_b_seg_0", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_0", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F).texOffs(667, 261).mirror(false).addBox(-0.5F, -0.5F, -23.75F, 1.0F, 1.0F, 3.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // The step is 15°, or 360/24. Even-numbered segments carry spikes, 12 in all.
        parts.put("halo_b_seg_1", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_1", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-15.0), (float)Math.toRadians(0.0))));

    }

    /**
     * Adds the remaining 22 halo_b segments. This is the last step of create() and needs
     * halo_b_spin from build5.
     */
    private static void build6(PartDefinition partdefinition, Map<String, PartDefinition> parts) {
        // -30°, spiked.
        parts.put("halo_b_seg_2", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_2", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F).texOffs(667, 261).mirror(false).addBox(-0.5F, -0.5F, -23.75F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-30.0), (float)Math.toRadians(0.0))));
        // -45°.
        parts.put("halo_b_seg_3", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_3", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-45.0), (float)Math.toRadians(0.0))));
        // -60°, spiked.
        parts.put("halo_b_seg_4", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_4", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F).texOffs(667, 261).mirror(false).addBox(-0.5F, -0.5F, -23.75F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-60.0), (float)Math.toRadians(0.0))));
        // -75°.
        parts.put("halo_b_seg_5", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_5", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-75.0), (float)Math.toRadians(0.0))));
        // -90°, a quarter turn, spiked.
        parts.put("halo_b_seg_6", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_6", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F).texOffs(667, 261).mirror(false).addBox(-0.5F, -0.5F, -23.75F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-90.0), (float)Math.toRadians(0.0))));
        // -105°.
        parts.put("halo_b_seg_7", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_7", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-105.0), (float)Math.toRadians(0.0))));
        // -120°, spiked.
        parts.put("halo_b_seg_8", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_8", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F).texOffs(667, 261).mirror(false).addBox(-0.5F, -0.5F, -23.75F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-120.0), (float)Math.toRadians(0.0))));
        // -135°.
        parts.put("halo_b_seg_9", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_9", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-135.0), (float)Math.toRadians(0.0))));
        // -150°, spiked.
        parts.put("halo_b_seg_10", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_10", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F).texOffs(667, 261).mirror(false).addBox(-0.5F, -0.5F, -23.75F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-150.0), (float)Math.toRadians(0.0))));
        // -165°.
        parts.put("halo_b_seg_11", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_11", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-165.0), (float)Math.toRadians(0.0))));
        // -180°, opposite seg_0, spiked.
        parts.put("halo_b_seg_12", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_12", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F).texOffs(667, 261).mirror(false).addBox(-0.5F, -0.5F, -23.75F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-180.0), (float)Math.toRadians(0.0))));
        // -195°.
        parts.put("halo_b_seg_13", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_13", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-195.0), (float)Math.toRadians(0.0))));
        // -210°, spiked.
        parts.put("halo_b_seg_14", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_14", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F).texOffs(667, 261).mirror(false).addBox(-0.5F, -0.5F, -23.75F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-210.0), (float)Math.toRadians(0.0))));
        // -225°.
        parts.put("halo_b_seg_15", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_15", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-225.0), (float)Math.toRadians(0.0))));
        // -240°, spiked.
        parts.put("halo_b_seg_16", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_16", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F).texOffs(667, 261).mirror(false).addBox(-0.5F, -0.5F, -23.75F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-240.0), (float)Math.toRadians(0.0))));
        // -255°.
        parts.put("halo_b_seg_17", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_17", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-255.0), (float)Math.toRadians(0.0))));
        // -270°, opposite seg_6, spiked.
        parts.put("halo_b_seg_18", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_18", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F).texOffs(667, 261).mirror(false).addBox(-0.5F, -0.5F, -23.75F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-270.0), (float)Math.toRadians(0.0))));
        // -285°.
        parts.put("halo_b_seg_19", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_19", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-285.0), (float)Math.toRadians(0.0))));
        // -300°, spiked.
        parts.put("halo_b_seg_20", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_20", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F).texOffs(667, 261).mirror(false).addBox(-0.5F, -0.5F, -23.75F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-300.0), (float)Math.toRadians(0.0))));
        // -315°.
        parts.put("halo_b_seg_21", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_21", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-315.0), (float)Math.toRadians(0.0))));
        // -330°, the last spiked segment.
        parts.put("halo_b_seg_22", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_22", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F).texOffs(667, 261).mirror(false).addBox(-0.5F, -0.5F, -23.75F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-330.0), (float)Math.toRadians(0.0))));
        // -345°, the final segment, one 15° step short of a full turn.
        parts.put("halo_b_seg_23", parts.get("halo_b_spin").addOrReplaceChild("halo_b_seg_23", CubeListBuilder.create().texOffs(650, 261).mirror(false).addBox(-2.933F, -0.75F, -20.75F, 5.866F, 1.5F, 1.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(-345.0), (float)Math.toRadians(0.0))));

    }
}
