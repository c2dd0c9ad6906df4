/*
 * Builds a static model layer: a ceiling slab with eight radial roots, a hanging column, and under
 * it a stack of box slices carrying jointed thorns, plus two tube-like parts, six thin hanging
 * panels and four jointed arms with thorns of their own. create() makes an empty mesh, passes its
 * root and one name-to-part map through build0 to build7 in a fixed order, and wraps the mesh with
 * a 512 × 512 texture size. Each builder finds a part's parent by name in that map, so a parent
 * must be stored before any of its children, even across builders. BONES and PARENT describe the
 * same tree by index and must stay in step with these calls.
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
 * Has only static members and caches nothing, so each create() call returns a new, independent
 * layer built from scratch.
 */
public final class SilverbloodHeartModelLayer {
    /**
     * Private and empty so no instance can be made; all access goes through the static tables and
     * create().
     */
    private SilverbloodHeartModelLayer() {
    }

    /**
     * All 189 part names, in exactly the order the build methods add them, so every name comes
     * after its parent: PARENT[i] is always below i, except ceiling at 0 with -1. Renaming a part
     * means changing the string here, in its addOrReplaceChild call, in its parts key and in every
     * parts.get that looks it up as a parent. Adding one also needs a PARENT entry at the same
     * index; for example thorn_23 sits at 97 with PARENT 94, which is cradle_0_bone_4.
     */
    public static final String[] BONES = {
            "ceiling",
            "hang",
            "heart",
            "left_auricle",
            "thorn_0",
            "thorn_0_1",
            "thorn_0_2",
            "thorn_1",
            "thorn_1_1",
            "thorn_1_2",
            "thorn_2",
            "thorn_2_1",
            "thorn_2_2",
            "thorn_3",
            "thorn_3_1",
            "thorn_3_2",
            "thorn_3_3",
            "thorn_4",
            "thorn_4_1",
            "thorn_4_2",
            "thorn_4_3",
            "thorn_5",
            "thorn_5_1",
            "thorn_5_2",
            "thorn_5_3",
            "thorn_6",
            "thorn_6_1",
            "thorn_6_2",
            "thorn_6_3",
            "thorn_7",
            "thorn_7_1",
            "thorn_7_2",
            "thorn_7_3",
            "thorn_8",
            "thorn_8_1",
            "thorn_8_2",
            "thorn_8_3",
            "thorn_9",
            "thorn_9_1",
            "thorn_9_2",
            "thorn_9_3",
            "thorn_10",
            "thorn_10_1",
            "thorn_10_2",
            "thorn_10_3",
            "thorn_11",
            "thorn_11_1",
            "thorn_11_2",
            "thorn_11_3",
            "thorn_12",
            "thorn_12_1",
            "thorn_12_2",
            "thorn_12_3",
            "thorn_13",
            "thorn_13_1",
            "thorn_13_2",
            "thorn_13_3",
            "thorn_14",
            "thorn_14_1",
            "thorn_14_2",
            "thorn_15",
            "thorn_15_1",
            "thorn_15_2",
            "thorn_16",
            "thorn_16_1",
            "thorn_16_2",
            "thorn_17",
            "thorn_17_1",
            "thorn_17_2",
            "thorn_18",
            "thorn_18_1",
            "thorn_18_2",
            "thorn_19",
            "thorn_19_1",
            "thorn_19_2",
            "aortic_arch",
            "pulmonary",
            "flame_drape_0_mount",
            "flame_drape_0",
            "flame_drape_1_mount",
            "flame_drape_1",
            "flame_drape_2_mount",
            "flame_drape_2",
            "flame_drape_3_mount",
            "flame_drape_3",
            "flame_drape_4_mount",
            "flame_drape_4",
            "flame_drape_5_mount",
            "flame_drape_5",
            "cradle_0",
            "cradle_0_bone_0",
            "cradle_0_bone_1",
            "cradle_0_bone_2",
            "cradle_0_bone_3",
            "cradle_0_bone_4",
            "cradle_0_claw_0",
            "cradle_0_claw_1",
            "thorn_23",
            "thorn_23_1",
            "thorn_23_2",
            "thorn_22",
            "thorn_22_1",
            "thorn_22_2",
            "thorn_21",
            "thorn_21_1",
            "thorn_21_2",
            "thorn_20",
            "thorn_20_1",
            "thorn_20_2",
            "cradle_1",
            "cradle_1_bone_0",
            "cradle_1_bone_1",
            "cradle_1_bone_2",
            "cradle_1_bone_3",
            "cradle_1_bone_4",
            "cradle_1_claw_0",
            "cradle_1_claw_1",
            "thorn_27",
            "thorn_27_1",
            "thorn_27_2",
            "thorn_26",
            "thorn_26_1",
            "thorn_26_2",
            "thorn_25",
            "thorn_25_1",
            "thorn_25_2",
            "thorn_24",
            "thorn_24_1",
            "thorn_24_2",
            "cradle_2",
            "cradle_2_bone_0",
            "cradle_2_bone_1",
            "cradle_2_bone_2",
            "cradle_2_bone_3",
            "cradle_2_bone_4",
            "cradle_2_claw_0",
            "cradle_2_claw_1",
            "thorn_31",
            "thorn_31_1",
            "thorn_31_2",
            "thorn_30",
            "thorn_30_1",
            "thorn_30_2",
            "thorn_29",
            "thorn_29_1",
            "thorn_29_2",
            "thorn_28",
            "thorn_28_1",
            "thorn_28_2",
            "cradle_3",
            "cradle_3_bone_0",
            "cradle_3_bone_1",
            "cradle_3_bone_2",
            "cradle_3_bone_3",
            "cradle_3_bone_4",
            "cradle_3_claw_0",
            "cradle_3_claw_1",
            "thorn_35",
            "thorn_35_1",
            "thorn_35_2",
            "thorn_34",
            "thorn_34_1",
            "thorn_34_2",
            "thorn_33",
            "thorn_33_1",
            "thorn_33_2",
            "thorn_32",
            "thorn_32_1",
            "thorn_32_2",
            "thorn_36",
            "thorn_36_1",
            "thorn_36_2",
            "thorn_37",
            "thorn_37_1",
            "thorn_37_2",
            "thorn_38",
            "thorn_38_1",
            "thorn_38_2",
            "thorn_39",
            "thorn_39_1",
            "thorn_39_2",
            "ceiling_root_0",
            "ceiling_root_1",
            "ceiling_root_2",
            "ceiling_root_3",
            "ceiling_root_4",
            "ceiling_root_5",
            "ceiling_root_6",
            "ceiling_root_7"
    };

    // Index into BONES of each bone's parent; -1 marks the root bone.
    public static final int[] PARENT = {
            -1,
            0,
            1,
            2,
            2,
            4,
            5,
            2,
            7,
            8,
            2,
            10,
            11,
            2,
            13,
            14,
            15,
            2,
            17,
            18,
            19,
            2,
            21,
            22,
            23,
            2,
            25,
            26,
            27,
            2,
            29,
            30,
            31,
            2,
            33,
            34,
            35,
            2,
            37,
            38,
            39,
            2,
            41,
            42,
            43,
            2,
            45,
            46,
            47,
            2,
            49,
            50,
            51,
            2,
            53,
            54,
            55,
            2,
            57,
            58,
            2,
            60,
            61,
            2,
            63,
            64,
            2,
            66,
            67,
            2,
            69,
            70,
            2,
            72,
            73,
            1,
            1,
            1,
            77,
            1,
            79,
            1,
            81,
            1,
            83,
            1,
            85,
            1,
            87,
            1,
            89,
            90,
            91,
            92,
            93,
            94,
            95,
            94,
            97,
            98,
            93,
            100,
            101,
            92,
            103,
            104,
            91,
            106,
            107,
            1,
            109,
            110,
            111,
            112,
            113,
            114,
            115,
            114,
            117,
            118,
            113,
            120,
            121,
            112,
            123,
            124,
            111,
            126,
            127,
            1,
            129,
            130,
            131,
            132,
            133,
            134,
            135,
            134,
            137,
            138,
            133,
            140,
            141,
            132,
            143,
            144,
            131,
            146,
            147,
            1,
            149,
            150,
            151,
            152,
            153,
            154,
            155,
            154,
            157,
            158,
            153,
            160,
            161,
            152,
            163,
            164,
            151,
            166,
            167,
            1,
            169,
            170,
            1,
            172,
            173,
            1,
            175,
            176,
            1,
            178,
            179,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0
    };

    /**
     * Each call allocates its own mesh and map, so two calls never share parts. The builder order
     * below is load-bearing because the splits fall mid-chain: build1 opens by attaching thorn_5_3
     * to thorn_5_2, which only build0 puts into parts. Calling build1 first would make parts.get
     * return null and the following addOrReplaceChild would throw a NullPointerException.
     */
    public static LayerDefinition create() {
        // Holds the part tree; it is not touched directly again until LayerDefinition.create wraps
        // it at the end.
        MeshDefinition mesh = new MeshDefinition();
        // The unnamed top of the tree; only ceiling is attached to it directly, and every other
        // part hangs somewhere below ceiling.
        PartDefinition root = mesh.getRoot();
        // Name-to-part lookup shared by all eight builders and filled as parts are added. Keys
        // equal the BONES strings and each one is put once, so no entry is overwritten. The map
        // lives only for this call.
        Map<String, PartDefinition> parts = new HashMap<>();
        // Must run first: it creates ceiling, hang and heart, the parents that every later builder
        // reaches through parts.
        build0(root, parts);
        // Completes the thorn_5 chain and adds the thorn_6 to thorn_11 chains, leaving out
        // thorn_11_3.
        build1(root, parts);
        // Adds thorn_11_3, then the thorn_12 to thorn_18 chains on heart.
        build2(root, parts);
        // Adds the thorn_19 chain, aortic_arch, pulmonary, the six drape pairs and cradle_0 down
        // to cradle_0_claw_0.
        build3(root, parts);
        // Finishes cradle_0 with its claw tip and four thorns, then builds cradle_1 with its arm,
        // claws and the thorn_27 chain.
        build4(root, parts);
        // Adds cradle_1's remaining three thorns, cradle_2's arm and claws, its thorn_31 and
        // thorn_30 chains and the thorn_29 base.
        build5(root, parts);
        // Finishes thorn_29, adds thorn_28, then builds cradle_3 through thorn_32_1.
        build6(root, parts);
        // Adds thorn_32_2, the four thorn chains on hang and the eight ceiling roots.
        build7(root, parts);
        // The two 512s are the texture width and height that every texOffs is measured against. A
        // box's footprint is 2·(depth+width) wide and depth+height tall, so texOffs(504, 22) on
        // cradle claw_0's 2×4×2 box covers u 504..512, ending exactly at the right edge.
        return LayerDefinition.create(mesh, 512, 512);
    }

    /**
     * Seeds the tree from the mesh root and then adds heart's first thorn chains. It is the only
     * builder that attaches anything to root, and the ceiling, hang and heart it stores are the
     * parents for everything that follows.
     */
    private static void build0(PartDefinition root, Map<String, PartDefinition> parts) {
        // Attached to the mesh root with its pivot at y -92; model y grows downward, so everything
        // below hangs from 92 units (5.75 blocks at 16 per block) above the origin. Both slabs,
        // 64×6×50 and 48×3×38, are centered at x -2, z 1, the smaller one just under the larger at
        // y 6..9. The first footprint is 2·(50+64)=228 wide and 50+6=56 tall, covering u 168..396
        // and v 381..437, and the second slab's footprint begins at v 437.
        parts.put("ceiling", root.addOrReplaceChild("ceiling", CubeListBuilder.create()
                .texOffs(168, 381).mirror(false)
                .addBox(-34.0F, 0.0F, -24.0F, 64.0F, 6.0F, 50.0F)
                .texOffs(0, 437).mirror(false)
                .addBox(-26.0F, 6.0F, -18.0F, 48.0F, 3.0F, 38.0F), PartPose.offset(0.0F, -92.0F, 0.0F)));
        // Six plus-shaped columns, each a pair of boxes sharing one x/z center: the main one at
        // (2,2) over y 6..50, one at (-16,0) over 2..48, a short one at (-18,4) over 56..80, and
        // three thin 47-tall ones at (18,12), (12,16) and (20,6). hang has a zero pose, so its
        // frame equals ceiling's; heart, the tubes, drapes, cradles and four thorns are all
        // attached here. Its first two footprints abut: u 72..120, then 120..168.
        parts.put("hang", parts.get("ceiling").addOrReplaceChild("hang", CubeListBuilder.create()
                .texOffs(72, 325).mirror(false)
                .addBox(-5.0F, 6.0F, -3.0F, 14.0F, 44.0F, 10.0F)
                .texOffs(120, 325).mirror(false)
                .addBox(-3.0F, 6.0F, -5.0F, 10.0F, 44.0F, 14.0F)
                .texOffs(336, 325).mirror(false)
                .addBox(-21.0F, 2.0F, -4.0F, 10.0F, 46.0F, 8.0F)
                .texOffs(372, 325).mirror(false)
                .addBox(-20.0F, 2.0F, -5.0F, 8.0F, 46.0F, 10.0F)
                .texOffs(464, 83).mirror(false)
                .addBox(-23.0F, 56.0F, 0.0F, 10.0F, 24.0F, 8.0F)
                .texOffs(168, 328).mirror(false)
                .addBox(-22.0F, 56.0F, -1.0F, 8.0F, 24.0F, 10.0F)
                .texOffs(500, 56).mirror(false)
                .addBox(16.0F, 3.0F, 11.0F, 4.0F, 47.0F, 2.0F)
                .texOffs(204, 328).mirror(false)
                .addBox(17.0F, 3.0F, 10.0F, 2.0F, 47.0F, 4.0F)
                .texOffs(216, 328).mirror(false)
                .addBox(10.0F, 3.0F, 15.0F, 4.0F, 47.0F, 2.0F)
                .texOffs(228, 328).mirror(false)
                .addBox(11.0F, 3.0F, 14.0F, 2.0F, 47.0F, 4.0F)
                .texOffs(240, 328).mirror(false)
                .addBox(18.0F, 3.0F, 5.0F, 4.0F, 47.0F, 2.0F)
                .texOffs(252, 328).mirror(false)
                .addBox(19.0F, 3.0F, 4.0F, 2.0F, 47.0F, 4.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // Thirteen 4-tall slices from y -20 to 32, each a wide-in-x box and a deep-in-z box with
        // one shared x/z center (at y 0: -25.4749+56/2 = -18.4749+42/2 = 2.5251); widths peak at
        // 58 over y -12..0. One 2×4×1.2 and one 1×4×1 strip per slice from y 24 to -16 sit flush
        // on the deep box's -z face. Two three-box lumps centered at (-16,-27,-2) and (12,-26,8)
        // sit on top, and two small blocks hang below 32. The first five footprints abut along v
        // 0: u 0..76, 76..148, 148..256, 256..360, 360..484.
        parts.put("heart", parts.get("hang").addOrReplaceChild("heart", CubeListBuilder.create()
                .texOffs(0, 0).mirror(false)
                .addBox(-2.6082F, 28.0F, -10.8462F, 24.0F, 4.0F, 14.0F)
                .texOffs(76, 0).mirror(false)
                .addBox(0.3918F, 28.0F, -12.8462F, 18.0F, 4.0F, 18.0F)
                .texOffs(148, 0).mirror(false)
                .addBox(-8.7812F, 24.0F, -13.5385F, 34.0F, 4.0F, 20.0F)
                .texOffs(256, 0).mirror(false)
                .addBox(-4.7812F, 24.0F, -16.5385F, 26.0F, 4.0F, 26.0F)
                .texOffs(360, 0).mirror(false)
                .addBox(-12.8945F, 20.0F, -14.2308F, 40.0F, 4.0F, 22.0F)
                .texOffs(0, 22).mirror(false)
                .addBox(-7.8945F, 20.0F, -18.2308F, 30.0F, 4.0F, 30.0F)
                .texOffs(360, 26).mirror(false)
                .addBox(-16.9459F, 16.0F, -15.9231F, 46.0F, 4.0F, 26.0F)
                .texOffs(120, 24).mirror(false)
                .addBox(-10.9459F, 16.0F, -19.9231F, 34.0F, 4.0F, 34.0F)
                .texOffs(256, 56).mirror(false)
                .addBox(-19.9329F, 12.0F, -15.6154F, 50.0F, 4.0F, 26.0F)
                .texOffs(0, 62).mirror(false)
                .addBox(-12.9329F, 12.0F, -20.6154F, 36.0F, 4.0F, 36.0F)
                .texOffs(144, 86).mirror(false)
                .addBox(-21.8525F, 8.0F, -17.3077F, 52.0F, 4.0F, 30.0F)
                .texOffs(308, 86).mirror(false)
                .addBox(-14.8525F, 8.0F, -22.3077F, 38.0F, 4.0F, 40.0F)
                .texOffs(0, 120).mirror(false)
                .addBox(-24.7012F, 4.0F, -17.0F, 56.0F, 4.0F, 30.0F)
                .texOffs(172, 130).mirror(false)
                .addBox(-17.7012F, 4.0F, -22.0F, 42.0F, 4.0F, 40.0F)
                .texOffs(336, 130).mirror(false)
                .addBox(-25.4749F, 0.0F, -17.6923F, 56.0F, 4.0F, 32.0F)
                .texOffs(0, 154).mirror(false)
                .addBox(-18.4749F, 0.0F, -22.6923F, 42.0F, 4.0F, 42.0F)
                .texOffs(168, 174).mirror(false)
                .addBox(-27.1684F, -4.0F, -17.3846F, 58.0F, 4.0F, 32.0F)
                .texOffs(0, 200).mirror(false)
                .addBox(-19.1684F, -4.0F, -22.3846F, 42.0F, 4.0F, 42.0F)
                .texOffs(168, 210).mirror(false)
                .addBox(-27.7748F, -8.0F, -17.0769F, 58.0F, 4.0F, 32.0F)
                .texOffs(0, 246).mirror(false)
                .addBox(-19.7748F, -8.0F, -22.0769F, 42.0F, 4.0F, 42.0F)
                .texOffs(168, 246).mirror(false)
                .addBox(-28.2849F, -12.0F, -16.7692F, 58.0F, 4.0F, 32.0F)
                .texOffs(168, 282).mirror(false)
                .addBox(-20.2849F, -12.0F, -21.7692F, 42.0F, 4.0F, 42.0F)
                .texOffs(348, 166).mirror(false)
                .addBox(-25.6842F, -16.0F, -14.4615F, 52.0F, 4.0F, 28.0F)
                .texOffs(348, 198).mirror(false)
                .addBox(-18.6842F, -16.0F, -19.4615F, 38.0F, 4.0F, 38.0F)
                .texOffs(348, 240).mirror(false)
                .addBox(-19.9455F, -20.0F, -11.1538F, 40.0F, 4.0F, 22.0F)
                .texOffs(348, 266).mirror(false)
                .addBox(-14.9455F, -20.0F, -15.1538F, 30.0F, 4.0F, 30.0F)
                .texOffs(256, 30).mirror(false)
                .addBox(6.0F, 32.0F, -7.0F, 8.0F, 3.0F, 8.0F)
                .texOffs(484, 0).mirror(false)
                .addBox(11.2935F, 24.0F, -17.7385F, 2.0F, 4.0F, 1.2F)
                .texOffs(490, 0).mirror(false)
                .addBox(9.7935F, 24.0F, -17.5385F, 1.0F, 4.0F, 1.0F)
                .texOffs(484, 0).mirror(false)
                .addBox(10.9817F, 20.0F, -19.4308F, 2.0F, 4.0F, 1.2F)
                .texOffs(490, 0).mirror(false)
                .addBox(9.4817F, 20.0F, -19.2308F, 1.0F, 4.0F, 1.0F)
                .texOffs(484, 0).mirror(false)
                .addBox(10.542F, 16.0F, -21.1231F, 2.0F, 4.0F, 1.2F)
                .texOffs(490, 0).mirror(false)
                .addBox(9.042F, 16.0F, -20.9231F, 1.0F, 4.0F, 1.0F)
                .texOffs(484, 0).mirror(false)
                .addBox(10.0359F, 12.0F, -21.8154F, 2.0F, 4.0F, 1.2F)
                .texOffs(490, 0).mirror(false)
                .addBox(8.5359F, 12.0F, -21.6154F, 1.0F, 4.0F, 1.0F)
                .texOffs(484, 0).mirror(false)
                .addBox(9.4911F, 8.0F, -23.5077F, 2.0F, 4.0F, 1.2F)
                .texOffs(490, 0).mirror(false)
                .addBox(7.9911F, 8.0F, -23.3077F, 1.0F, 4.0F, 1.0F)
                .texOffs(484, 0).mirror(false)
                .addBox(8.9236F, 4.0F, -23.2F, 2.0F, 4.0F, 1.2F)
                .texOffs(490, 0).mirror(false)
                .addBox(7.4236F, 4.0F, -23.0F, 1.0F, 4.0F, 1.0F)
                .texOffs(484, 0).mirror(false)
                .addBox(8.3442F, 0.0F, -23.8923F, 2.0F, 4.0F, 1.2F)
                .texOffs(490, 0).mirror(false)
                .addBox(6.8442F, 0.0F, -23.6923F, 1.0F, 4.0F, 1.0F)
                .texOffs(484, 0).mirror(false)
                .addBox(7.7616F, -4.0F, -23.5846F, 2.0F, 4.0F, 1.2F)
                .texOffs(490, 0).mirror(false)
                .addBox(6.2616F, -4.0F, -23.3846F, 1.0F, 4.0F, 1.0F)
                .texOffs(484, 0).mirror(false)
                .addBox(7.1852F, -8.0F, -23.2769F, 2.0F, 4.0F, 1.2F)
                .texOffs(490, 0).mirror(false)
                .addBox(5.6852F, -8.0F, -23.0769F, 1.0F, 4.0F, 1.0F)
                .texOffs(484, 0).mirror(false)
                .addBox(6.6221F, -12.0F, -22.9692F, 2.0F, 4.0F, 1.2F)
                .texOffs(490, 0).mirror(false)
                .addBox(5.1221F, -12.0F, -22.7692F, 1.0F, 4.0F, 1.0F)
                .texOffs(484, 0).mirror(false)
                .addBox(5.531F, -16.0F, -20.6615F, 2.0F, 4.0F, 1.2F)
                .texOffs(490, 0).mirror(false)
                .addBox(4.031F, -16.0F, -20.4615F, 1.0F, 4.0F, 1.0F)
                .texOffs(408, 56).mirror(false)
                .addBox(-27.0F, -32.6F, -10.25F, 22.0F, 11.2F, 16.5F)
                .texOffs(0, 292).mirror(false)
                .addBox(-24.25F, -35.0F, -10.25F, 16.5F, 16.0F, 16.5F)
                .texOffs(64, 292).mirror(false)
                .addBox(-24.25F, -32.6F, -13.0F, 16.5F, 11.2F, 22.0F)
                .texOffs(336, 300).mirror(false)
                .addBox(1.0F, -30.9F, 0.5F, 22.0F, 9.8F, 15.0F)
                .texOffs(410, 300).mirror(false)
                .addBox(3.75F, -33.0F, 0.5F, 16.5F, 14.0F, 15.0F)
                .texOffs(0, 325).mirror(false)
                .addBox(3.75F, -30.9F, -2.0F, 16.5F, 9.8F, 20.0F)
                .texOffs(224, 62).mirror(false)
                .addBox(7.0F, 34.0F, -6.0F, 6.0F, 5.0F, 6.0F), PartPose.offsetAndRotation(0.0F, 78.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(15.0), (float) Math.toRadians(-14.0))));
        // Child of heart, whose pose carries over to the auricle and all twenty heart thorns: 78
        // down hang, so y -92+78 = -14 from the mesh origin, turned 15° about y and -14° about z.
        // The auricle's pivot (18,-26,-10) is level with the upper lumps, and its 16×8×8 box spans
        // x -6..10 around that pivot before its own -25°/-20° turn.
        parts.put("left_auricle", parts.get("heart").addOrReplaceChild("left_auricle", CubeListBuilder.create().texOffs(288, 30).mirror(false).addBox(-6.0F, -3.0F, -6.0F, 16.0F, 8.0F, 8.0F), PartPose.offsetAndRotation(18.0F, -26.0F, -10.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-25.0), (float) Math.toRadians(-20.0))));
        // First of twenty thorn chains on heart. Each thorn is a tapering stack whose boxes extend
        // toward -y from their pivot (y -6..0 here), so the pivot is the thorn's root. This
        // three-segment kind runs 3×6×3, 2×5×2, 1×4×1. thorn_0 to thorn_2 form one ring at y≈18.3,
        // inside the slice spanning y 16..20; the base's footprint, u 0..12 and v 0..9, lies
        // inside the area the heart's first slice box also samples.
        parts.put("thorn_0", parts.get("heart").addOrReplaceChild("thorn_0", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(-16.0242F, 18.3866F, -2.1515F, (float) Math.toRadians(-67.258), (float) Math.toRadians(-87.998), (float) Math.toRadians(0.0))));
        // Pivot (0,-6,0) is the far end of the 6-tall base, so this segment starts where the base
        // stops and bends a further -30° about x relative to it.
        parts.put("thorn_0_1", parts.get("thorn_0").addOrReplaceChild("thorn_0_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Tip segment at the far end of the 5-tall middle one; its -36° adds to the middle's -30°,
        // so the tip leans -66° from the base about x, and the whole thorn is 6+5+4 = 15 units
        // long.
        parts.put("thorn_0_2", parts.get("thorn_0_1").addOrReplaceChild("thorn_0_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Same three-segment shape; between chains only the root pivot and the first rotation
        // differ, because all child poses are identical.
        parts.put("thorn_1", parts.get("heart").addOrReplaceChild("thorn_1", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(17.1468F, 18.2126F, 13.2708F, (float) Math.toRadians(-77.726), (float) Math.toRadians(34.411), (float) Math.toRadians(0.0))));
        parts.put("thorn_1_1", parts.get("thorn_1").addOrReplaceChild("thorn_1_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_1_2", parts.get("thorn_1_1").addOrReplaceChild("thorn_1_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Differs from thorn_1 by its z placement (-19.15 instead of 13.27) and its rotation,
        // which includes a 180° z turn; the two child segments below are unchanged copies.
        parts.put("thorn_2", parts.get("heart").addOrReplaceChild("thorn_2", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(16.6712F, 18.381F, -19.1494F, (float) Math.toRadians(112.395), (float) Math.toRadians(33.197), (float) Math.toRadians(180.0))));
        parts.put("thorn_2_1", parts.get("thorn_2").addOrReplaceChild("thorn_2_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_2_2", parts.get("thorn_2_1").addOrReplaceChild("thorn_2_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Four-segment thorns, thorn_3 to thorn_13, are one size up: 4×8×4, 3×7×3, 2×6×2, 1×5×1,
        // 26 units in all. thorn_3 to thorn_5 form a ring at y≈10.3 inside the slice spanning
        // 8..12. texOffs(74, 0) gives the base a footprint 2·(4+4)=16 wide and 4+8=12 tall, u
        // 74..90.
        parts.put("thorn_3", parts.get("heart").addOrReplaceChild("thorn_3", CubeListBuilder.create().texOffs(74, 0).mirror(false).addBox(-2.0F, -8.0F, -2.0F, 4.0F, 8.0F, 4.0F), PartPose.offsetAndRotation(-10.8596F, 10.3685F, 16.9589F, (float) Math.toRadians(-68.378), (float) Math.toRadians(-37.916), (float) Math.toRadians(0.0))));
        // Pivot at the base's far end (y -8); bends -24° on top of whatever the base is turned by.
        parts.put("thorn_3_1", parts.get("thorn_3").addOrReplaceChild("thorn_3_1", CubeListBuilder.create().texOffs(130, 0).mirror(false).addBox(-1.5F, -7.0F, -1.5F, 3.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -8.0F, 0.0F, (float) Math.toRadians(-24.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Sits 7 along, the height of the previous segment, and bends -30° more.
        parts.put("thorn_3_2", parts.get("thorn_3_1").addOrReplaceChild("thorn_3_2", CubeListBuilder.create().texOffs(142, 0).mirror(false).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -7.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Tip; the three joint angles -24, -30 and -36 add up to -90°, so the tip ends at right
        // angles to the base.
        parts.put("thorn_3_3", parts.get("thorn_3_2").addOrReplaceChild("thorn_3_3", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Same four-segment thorn on the +x side of that ring, at x 29.19, just inside the wide
        // box's edge at x 30.15 for the slice at y 8.
        parts.put("thorn_4", parts.get("heart").addOrReplaceChild("thorn_4", CubeListBuilder.create().texOffs(74, 0).mirror(false).addBox(-2.0F, -8.0F, -2.0F, 4.0F, 8.0F, 4.0F), PartPose.offsetAndRotation(29.1905F, 10.2789F, -4.39F, (float) Math.toRadians(106.192), (float) Math.toRadians(85.247), (float) Math.toRadians(180.0))));
        // Child poses repeat thorn_3's exactly; each child's pivot equals minus the parent box's
        // height.
        parts.put("thorn_4_1", parts.get("thorn_4").addOrReplaceChild("thorn_4_1", CubeListBuilder.create().texOffs(130, 0).mirror(false).addBox(-1.5F, -7.0F, -1.5F, 3.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -8.0F, 0.0F, (float) Math.toRadians(-24.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_4_2", parts.get("thorn_4_1").addOrReplaceChild("thorn_4_2", CubeListBuilder.create().texOffs(142, 0).mirror(false).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -7.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_4_3", parts.get("thorn_4_2").addOrReplaceChild("thorn_4_3", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Last of the y≈10.3 ring, at z -21.44, just inside the deep box's -z face at -22.31 for
        // that slice.
        parts.put("thorn_5", parts.get("heart").addOrReplaceChild("thorn_5", CubeListBuilder.create().texOffs(74, 0).mirror(false).addBox(-2.0F, -8.0F, -2.0F, 4.0F, 8.0F, 4.0F), PartPose.offsetAndRotation(-5.5367F, 10.2274F, -21.4389F, (float) Math.toRadians(103.145), (float) Math.toRadians(-26.849), (float) Math.toRadians(-180.0))));
        parts.put("thorn_5_1", parts.get("thorn_5").addOrReplaceChild("thorn_5_1", CubeListBuilder.create().texOffs(130, 0).mirror(false).addBox(-1.5F, -7.0F, -1.5F, 3.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -8.0F, 0.0F, (float) Math.toRadians(-24.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_5_2", parts.get("thorn_5_1").addOrReplaceChild("thorn_5_2", CubeListBuilder.create().texOffs(142, 0).mirror(false).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -7.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
    }

    /**
     * Resumes the heart thorn chains mid-way: its first call needs thorn_5_2 from build0, and it
     * leaves thorn_11_2 in parts for build2 to finish.
     */
    private static void build1(PartDefinition root, Map<String, PartDefinition> parts) {
        // Tip of thorn_5, separated from the rest of its chain only by the method boundary; the
        // parts map carries thorn_5_2 across.
        parts.put("thorn_5_3", parts.get("thorn_5_2").addOrReplaceChild("thorn_5_3", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Starts the ring at y≈2.3 (slice 0..4): four thorns, thorn_6 to thorn_9, near the slice's
        // -x, +z, +x and -z faces at x -24.5, z 18.4, x 29.6 and z -21.8. Its x -24.52 lies just
        // inside the wide box's -x face at -25.47.
        parts.put("thorn_6", parts.get("heart").addOrReplaceChild("thorn_6", CubeListBuilder.create().texOffs(74, 0).mirror(false).addBox(-2.0F, -8.0F, -2.0F, 4.0F, 8.0F, 4.0F), PartPose.offsetAndRotation(-24.5151F, 2.2728F, -3.5462F, (float) Math.toRadians(105.829), (float) Math.toRadians(-86.078), (float) Math.toRadians(-180.0))));
        parts.put("thorn_6_1", parts.get("thorn_6").addOrReplaceChild("thorn_6_1", CubeListBuilder.create().texOffs(130, 0).mirror(false).addBox(-1.5F, -7.0F, -1.5F, 3.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -8.0F, 0.0F, (float) Math.toRadians(-24.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_6_2", parts.get("thorn_6_1").addOrReplaceChild("thorn_6_2", CubeListBuilder.create().texOffs(142, 0).mirror(false).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -7.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_6_3", parts.get("thorn_6_2").addOrReplaceChild("thorn_6_3", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // The +z member of that ring, at z 18.35, just inside the deep box's +z face at 19.31.
        parts.put("thorn_7", parts.get("heart").addOrReplaceChild("thorn_7", CubeListBuilder.create().texOffs(74, 0).mirror(false).addBox(-2.0F, -8.0F, -2.0F, 4.0F, 8.0F, 4.0F), PartPose.offsetAndRotation(2.5506F, 2.3014F, 18.3542F, (float) Math.toRadians(-72.461), (float) Math.toRadians(0.073), (float) Math.toRadians(0.0))));
        parts.put("thorn_7_1", parts.get("thorn_7").addOrReplaceChild("thorn_7_1", CubeListBuilder.create().texOffs(130, 0).mirror(false).addBox(-1.5F, -7.0F, -1.5F, 3.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -8.0F, 0.0F, (float) Math.toRadians(-24.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_7_2", parts.get("thorn_7_1").addOrReplaceChild("thorn_7_2", CubeListBuilder.create().texOffs(142, 0).mirror(false).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -7.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_7_3", parts.get("thorn_7_2").addOrReplaceChild("thorn_7_3", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // The +x member at x 29.6, inside the wide box's edge at 30.53 for slice 0..4.
        parts.put("thorn_8", parts.get("heart").addOrReplaceChild("thorn_8", CubeListBuilder.create().texOffs(74, 0).mirror(false).addBox(-2.0F, -8.0F, -2.0F, 4.0F, 8.0F, 4.0F), PartPose.offsetAndRotation(29.6017F, 2.3616F, -5.463F, (float) Math.toRadians(111.196), (float) Math.toRadians(82.072), (float) Math.toRadians(180.0))));
        parts.put("thorn_8_1", parts.get("thorn_8").addOrReplaceChild("thorn_8_1", CubeListBuilder.create().texOffs(130, 0).mirror(false).addBox(-1.5F, -7.0F, -1.5F, 3.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -8.0F, 0.0F, (float) Math.toRadians(-24.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_8_2", parts.get("thorn_8_1").addOrReplaceChild("thorn_8_2", CubeListBuilder.create().texOffs(142, 0).mirror(false).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -7.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_8_3", parts.get("thorn_8_2").addOrReplaceChild("thorn_8_3", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // The -z member at z -21.78, inside the deep box's -z face at -22.69.
        parts.put("thorn_9", parts.get("heart").addOrReplaceChild("thorn_9", CubeListBuilder.create().texOffs(74, 0).mirror(false).addBox(-2.0F, -8.0F, -2.0F, 4.0F, 8.0F, 4.0F), PartPose.offsetAndRotation(1.8395F, 2.4078F, -21.7798F, (float) Math.toRadians(114.07), (float) Math.toRadians(-1.955), (float) Math.toRadians(-180.0))));
        parts.put("thorn_9_1", parts.get("thorn_9").addOrReplaceChild("thorn_9_1", CubeListBuilder.create().texOffs(130, 0).mirror(false).addBox(-1.5F, -7.0F, -1.5F, 3.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -8.0F, 0.0F, (float) Math.toRadians(-24.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_9_2", parts.get("thorn_9_1").addOrReplaceChild("thorn_9_2", CubeListBuilder.create().texOffs(142, 0).mirror(false).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -7.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_9_3", parts.get("thorn_9_2").addOrReplaceChild("thorn_9_3", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Starts the ring at y≈-5.7 (slice -8..-4), thorn_10 to thorn_13, placed at the four
        // diagonal corners: (-19,16), (21.5,18), (21.5,-16.6) and (-18.7,-21.4) in x,z.
        parts.put("thorn_10", parts.get("heart").addOrReplaceChild("thorn_10", CubeListBuilder.create().texOffs(74, 0).mirror(false).addBox(-2.0F, -8.0F, -2.0F, 4.0F, 8.0F, 4.0F), PartPose.offsetAndRotation(-19.0283F, -5.8057F, 16.1876F, (float) Math.toRadians(-78.797), (float) Math.toRadians(-49.555), (float) Math.toRadians(0.0))));
        parts.put("thorn_10_1", parts.get("thorn_10").addOrReplaceChild("thorn_10_1", CubeListBuilder.create().texOffs(130, 0).mirror(false).addBox(-1.5F, -7.0F, -1.5F, 3.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -8.0F, 0.0F, (float) Math.toRadians(-24.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_10_2", parts.get("thorn_10_1").addOrReplaceChild("thorn_10_2", CubeListBuilder.create().texOffs(142, 0).mirror(false).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -7.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_10_3", parts.get("thorn_10_2").addOrReplaceChild("thorn_10_3", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // The +x,+z corner of that ring; its chain stops after thorn_11_2, and the tip is added at
        // the top of build2.
        parts.put("thorn_11", parts.get("heart").addOrReplaceChild("thorn_11", CubeListBuilder.create().texOffs(74, 0).mirror(false).addBox(-2.0F, -8.0F, -2.0F, 4.0F, 8.0F, 4.0F), PartPose.offsetAndRotation(21.5057F, -5.8389F, 17.9674F, (float) Math.toRadians(-80.732), (float) Math.toRadians(46.801), (float) Math.toRadians(0.0))));
        parts.put("thorn_11_1", parts.get("thorn_11").addOrReplaceChild("thorn_11_1", CubeListBuilder.create().texOffs(130, 0).mirror(false).addBox(-1.5F, -7.0F, -1.5F, 3.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -8.0F, 0.0F, (float) Math.toRadians(-24.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_11_2", parts.get("thorn_11_1").addOrReplaceChild("thorn_11_2", CubeListBuilder.create().texOffs(142, 0).mirror(false).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -7.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
    }

    /**
     * Finishes thorn_11, adds the rest of the four-segment thorns, the three-segment ring at
     * y≈-13.8 and thorn_18 under the slices; it leaves thorn_18_2 as the last heart thorn piece
     * before build3.
     */
    private static void build2(PartDefinition root, Map<String, PartDefinition> parts) {
        // Pivot (0,-6,0) is the far end of thorn_11_2's 6-tall box, which build1 stored.
        parts.put("thorn_11_3", parts.get("thorn_11_2").addOrReplaceChild("thorn_11_3", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // The +x,-z corner of the y≈-5.7 ring.
        parts.put("thorn_12", parts.get("heart").addOrReplaceChild("thorn_12", CubeListBuilder.create().texOffs(74, 0).mirror(false).addBox(-2.0F, -8.0F, -2.0F, 4.0F, 8.0F, 4.0F), PartPose.offsetAndRotation(21.467F, -5.7087F, -16.6488F, (float) Math.toRadians(106.934), (float) Math.toRadians(52.429), (float) Math.toRadians(180.0))));
        parts.put("thorn_12_1", parts.get("thorn_12").addOrReplaceChild("thorn_12_1", CubeListBuilder.create().texOffs(130, 0).mirror(false).addBox(-1.5F, -7.0F, -1.5F, 3.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -8.0F, 0.0F, (float) Math.toRadians(-24.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_12_2", parts.get("thorn_12_1").addOrReplaceChild("thorn_12_2", CubeListBuilder.create().texOffs(142, 0).mirror(false).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -7.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_12_3", parts.get("thorn_12_2").addOrReplaceChild("thorn_12_3", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // The -x,-z corner; the last of the four-segment thorns.
        parts.put("thorn_13", parts.get("heart").addOrReplaceChild("thorn_13", CubeListBuilder.create().texOffs(74, 0).mirror(false).addBox(-2.0F, -8.0F, -2.0F, 4.0F, 8.0F, 4.0F), PartPose.offsetAndRotation(-18.7376F, -5.6087F, -21.4201F, (float) Math.toRadians(113.033), (float) Math.toRadians(-44.459), (float) Math.toRadians(-180.0))));
        parts.put("thorn_13_1", parts.get("thorn_13").addOrReplaceChild("thorn_13_1", CubeListBuilder.create().texOffs(130, 0).mirror(false).addBox(-1.5F, -7.0F, -1.5F, 3.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -8.0F, 0.0F, (float) Math.toRadians(-24.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_13_2", parts.get("thorn_13_1").addOrReplaceChild("thorn_13_2", CubeListBuilder.create().texOffs(142, 0).mirror(false).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -7.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_13_3", parts.get("thorn_13_2").addOrReplaceChild("thorn_13_3", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Back to the three-segment shape for the ring at y≈-13.8 (slice -16..-12), thorn_14 to
        // thorn_17, on the narrowing slices near the top.
        parts.put("thorn_14", parts.get("heart").addOrReplaceChild("thorn_14", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(-24.7976F, -13.7089F, 9.7195F, (float) Math.toRadians(-73.078), (float) Math.toRadians(-67.932), (float) Math.toRadians(0.0))));
        parts.put("thorn_14_1", parts.get("thorn_14").addOrReplaceChild("thorn_14_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_14_2", parts.get("thorn_14_1").addOrReplaceChild("thorn_14_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // The +z member of that ring, at x,z (6.9, 17.6).
        parts.put("thorn_15", parts.get("heart").addOrReplaceChild("thorn_15", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(6.8795F, -13.7812F, 17.6213F, (float) Math.toRadians(-77.36), (float) Math.toRadians(19.95), (float) Math.toRadians(0.0))));
        parts.put("thorn_15_1", parts.get("thorn_15").addOrReplaceChild("thorn_15_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_15_2", parts.get("thorn_15_1").addOrReplaceChild("thorn_15_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // The +x member at x 25.36, inside that slice's wide box edge at 26.32 (-25.6842+52).
        parts.put("thorn_16", parts.get("heart").addOrReplaceChild("thorn_16", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(25.3588F, -13.7966F, -5.8708F, (float) Math.toRadians(101.735), (float) Math.toRadians(77.811), (float) Math.toRadians(180.0))));
        parts.put("thorn_16_1", parts.get("thorn_16").addOrReplaceChild("thorn_16_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_16_2", parts.get("thorn_16_1").addOrReplaceChild("thorn_16_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // The -z member at z -18.56, inside the deep box's -z face at -19.46.
        parts.put("thorn_17", parts.get("heart").addOrReplaceChild("thorn_17", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(-7.3941F, -13.7943F, -18.5612F, (float) Math.toRadians(101.87), (float) Math.toRadians(-23.073), (float) Math.toRadians(-180.0))));
        parts.put("thorn_17_1", parts.get("thorn_17").addOrReplaceChild("thorn_17_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_17_2", parts.get("thorn_17_1").addOrReplaceChild("thorn_17_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // The only three-segment thorn below the slices: its pivot (8.5, 33.15, -3.17) lies inside
        // the 8×3×8 block at y 32..35 under the bottom slice, and its rotation is mostly a -149°
        // turn about z.
        parts.put("thorn_18", parts.get("heart").addOrReplaceChild("thorn_18", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(8.5071F, 33.1548F, -3.169F, (float) Math.toRadians(-9.731), (float) Math.toRadians(0.0), (float) Math.toRadians(-149.036))));
        parts.put("thorn_18_1", parts.get("thorn_18").addOrReplaceChild("thorn_18_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_18_2", parts.get("thorn_18_1").addOrReplaceChild("thorn_18_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
    }

    /**
     * Adds the last heart thorn, then builds the parts hanging straight off hang: two tubes, six
     * drapes and the first cradle arm.
     */
    private static void build3(PartDefinition root, Map<String, PartDefinition> parts) {
        // Smallest thorn type, 2×4×2, 2×4×2, 1×3×1, 11 units in all; its pivot (11.38, 32.30,
        // -4.65) is also inside the bottom block, beside thorn_18.
        parts.put("thorn_19", parts.get("heart").addOrReplaceChild("thorn_19", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(11.3837F, 32.2956F, -4.6478F, (float) Math.toRadians(159.379), (float) Math.toRadians(0.0), (float) Math.toRadians(-41.186))));
        // Pivot -4 equals the base height; the two bends of -32° and -38° total -70°.
        parts.put("thorn_19_1", parts.get("thorn_19").addOrReplaceChild("thorn_19_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Tip, 1×3×1; texOffs(236, 0) with a footprint 2·(1+1)=4 wide covers u 236..240.
        parts.put("thorn_19_2", parts.get("thorn_19_1").addOrReplaceChild("thorn_19_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Attached to hang at (2,14,2) and tilted 30° about z. A 12×12×8 and an 8×12×12 box share
        // the center (0,-6,0), giving a plus-shaped core over y -12..0, with three thin
        // plus-shaped prongs above it at x 4, -1 and -6; the middle one rises two units higher, to
        // -14. Its first two footprints are 40 wide each, u 144..184 and 184..224, so heart's
        // 6×5×6 block at texOffs(224, 62) starts right after them.
        parts.put("aortic_arch", parts.get("hang").addOrReplaceChild("aortic_arch", CubeListBuilder.create()
                .texOffs(144, 62).mirror(false)
                .addBox(-6.0F, -12.0F, -4.0F, 12.0F, 12.0F, 8.0F)
                .texOffs(184, 62).mirror(false)
                .addBox(-4.0F, -12.0F, -6.0F, 8.0F, 12.0F, 12.0F)
                .texOffs(494, 0).mirror(false)
                .addBox(2.0F, -12.0F, -1.0F, 4.0F, 8.0F, 2.0F)
                .texOffs(484, 10).mirror(false)
                .addBox(3.0F, -12.0F, -2.0F, 2.0F, 8.0F, 4.0F)
                .texOffs(496, 10).mirror(false)
                .addBox(-3.0F, -14.0F, -1.0F, 4.0F, 10.0F, 2.0F)
                .texOffs(336, 30).mirror(false)
                .addBox(-2.0F, -14.0F, -2.0F, 2.0F, 10.0F, 4.0F)
                .texOffs(348, 30).mirror(false)
                .addBox(-8.0F, -12.0F, -1.0F, 4.0F, 8.0F, 2.0F)
                .texOffs(348, 40).mirror(false)
                .addBox(-7.0F, -12.0F, -2.0F, 2.0F, 8.0F, 4.0F), PartPose.offsetAndRotation(2.0F, 14.0F, 2.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(30.0))));
        // A plus-shaped column 48 tall (y -44..4) pivoting at (10,48,-8) on hang with a 12° x and
        // 18° z tilt. Both footprints are 2·(8+12)=40 wide and fill u 472..512; the first spans v
        // 240..296 (8+48=56 tall) and the second starts at v 296.
        parts.put("pulmonary", parts.get("hang").addOrReplaceChild("pulmonary", CubeListBuilder.create()
                .texOffs(472, 240).mirror(false)
                .addBox(-6.0F, -44.0F, -4.0F, 12.0F, 48.0F, 8.0F)
                .texOffs(472, 296).mirror(false)
                .addBox(-4.0F, -44.0F, -6.0F, 8.0F, 48.0F, 12.0F), PartPose.offsetAndRotation(10.0F, 48.0F, -8.0F, (float) Math.toRadians(12.0), (float) Math.toRadians(0.0), (float) Math.toRadians(18.0))));
        // Drape mounts have no boxes: each is only a pivot on hang's axis at y 7 whose y rotation
        // sets its drape's direction. The six mounts step by 60°: -30, -90, -150, -210, -270,
        // -330, that is -30-60k for drape k.
        parts.put("flame_drape_0_mount", parts.get("hang").addOrReplaceChild("flame_drape_0_mount", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 7.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0))));
        // Pushed 29.5 out along the mount's -z and tilted -22° about x, so each drape hangs from a
        // ring of radius 29.5 around hang. The 16×48×1 box hangs down from its pivot (y 0..48);
        // texOffs(86, 379) gives a 2·(1+16)=34 wide footprint, u 86..120, and drape 1's texture
        // starts at u 120.
        parts.put("flame_drape_0", parts.get("flame_drape_0_mount").addOrReplaceChild("flame_drape_0", CubeListBuilder.create().texOffs(86, 379).mirror(false).addBox(-8.0F, 0.0F, -0.5F, 16.0F, 48.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -29.5F, (float) Math.toRadians(-22.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Drapes alternate in length: the even-numbered ones are 48 tall, the odd ones 40.
        parts.put("flame_drape_1_mount", parts.get("hang").addOrReplaceChild("flame_drape_1_mount", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 7.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0))));
        // 40-tall drape; its footprint covers u 120..154 and v 383..424 (1+40 = 41 tall).
        parts.put("flame_drape_1", parts.get("flame_drape_1_mount").addOrReplaceChild("flame_drape_1", CubeListBuilder.create().texOffs(120, 383).mirror(false).addBox(-8.0F, 0.0F, -0.5F, 16.0F, 40.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -29.5F, (float) Math.toRadians(-22.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // -150° mount, the third of six.
        parts.put("flame_drape_2_mount", parts.get("hang").addOrReplaceChild("flame_drape_2_mount", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 7.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-150.0), (float) Math.toRadians(0.0))));
        // Footprint u 396..430, beginning where the ceiling slab's footprint ends at u 396.
        parts.put("flame_drape_2", parts.get("flame_drape_2_mount").addOrReplaceChild("flame_drape_2", CubeListBuilder.create().texOffs(396, 392).mirror(false).addBox(-8.0F, 0.0F, -0.5F, 16.0F, 48.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -29.5F, (float) Math.toRadians(-22.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // -210° points the same way as 150°, so the ring continues evenly past -180°.
        parts.put("flame_drape_3_mount", parts.get("hang").addOrReplaceChild("flame_drape_3_mount", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 7.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-210.0), (float) Math.toRadians(0.0))));
        // Footprint v 392..433; drape 5's footprint starts at v 433 in the same u range, 430..464.
        parts.put("flame_drape_3", parts.get("flame_drape_3_mount").addOrReplaceChild("flame_drape_3", CubeListBuilder.create().texOffs(430, 392).mirror(false).addBox(-8.0F, 0.0F, -0.5F, 16.0F, 40.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -29.5F, (float) Math.toRadians(-22.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // -270° mount, the same heading as +90°.
        parts.put("flame_drape_4_mount", parts.get("hang").addOrReplaceChild("flame_drape_4_mount", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 7.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-270.0), (float) Math.toRadians(0.0))));
        // 48-tall drape with footprint u 464..498.
        parts.put("flame_drape_4", parts.get("flame_drape_4_mount").addOrReplaceChild("flame_drape_4", CubeListBuilder.create().texOffs(464, 392).mirror(false).addBox(-8.0F, 0.0F, -0.5F, 16.0F, 48.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -29.5F, (float) Math.toRadians(-22.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // -330°, the same heading as +30°, closing the ring 60° after drape 4 and 60° before drape
        // 0.
        parts.put("flame_drape_5_mount", parts.get("hang").addOrReplaceChild("flame_drape_5_mount", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 7.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-330.0), (float) Math.toRadians(0.0))));
        // Last drape; footprint u 430..464, v 433..474.
        parts.put("flame_drape_5", parts.get("flame_drape_5_mount").addOrReplaceChild("flame_drape_5", CubeListBuilder.create().texOffs(430, 433).mirror(false).addBox(-8.0F, 0.0F, -0.5F, 16.0F, 40.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -29.5F, (float) Math.toRadians(-22.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Cradles are four empty pivots at hang's y 6, turned -45, -135, -225 and -315°, so 90°
        // apart. Each arm below repeats the same joint chain, so this yaw is the only thing that
        // separates cradle_0 from the others.
        parts.put("cradle_0", parts.get("hang").addOrReplaceChild("cradle_0", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 6.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0))));
        // Arm root pushed 24 out along the cradle's -z, so the four arms start on a ring of radius
        // 24, inside the drapes' 29.5. Arm boxes extend toward +y from their pivot (y 0..14), so
        // the arm hangs down; the -10° starts its curve.
        parts.put("cradle_0_bone_0", parts.get("cradle_0").addOrReplaceChild("cradle_0_bone_0", CubeListBuilder.create().texOffs(484, 56).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 14.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -24.0F, (float) Math.toRadians(-10.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Joint at y 14, the end of bone_0; each joint pivot equals the previous piece's length:
        // 14, 14, 12, 12, 10, 4.
        parts.put("cradle_0_bone_1", parts.get("cradle_0_bone_0").addOrReplaceChild("cradle_0_bone_1", CubeListBuilder.create().texOffs(484, 56).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 14.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 14.0F, 0.0F, (float) Math.toRadians(-2.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // The joint angles down the arm, -10, -2, +8, +16, +22, +35, +40, accumulate to -10, -12,
        // -4, +12, +34, +69 and +109°, so the arm first swings one way and then curls back.
        parts.put("cradle_0_bone_2", parts.get("cradle_0_bone_1").addOrReplaceChild("cradle_0_bone_2", CubeListBuilder.create().texOffs(256, 41).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 14.0F, 0.0F, (float) Math.toRadians(8.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // +16°, bringing the cumulative bend to +12°.
        parts.put("cradle_0_bone_3", parts.get("cradle_0_bone_2").addOrReplaceChild("cradle_0_bone_3", CubeListBuilder.create().texOffs(256, 41).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, (float) Math.toRadians(16.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Last bone, 10 long, at a cumulative +34°; it carries claw_0 and thorn_23.
        parts.put("cradle_0_bone_4", parts.get("cradle_0_bone_3").addOrReplaceChild("cradle_0_bone_4", CubeListBuilder.create().texOffs(268, 41).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, (float) Math.toRadians(22.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // First claw joint at y 10; the 2×4×2 box at texOffs(504, 22) fills u 504..512, the right
        // edge of the 512-wide texture.
        parts.put("cradle_0_claw_0", parts.get("cradle_0_bone_4").addOrReplaceChild("cradle_0_claw_0", CubeListBuilder.create().texOffs(504, 22).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 10.0F, 0.0F, (float) Math.toRadians(35.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
    }

    /**
     * Finishes cradle_0 with its claw tip and four thorns, then builds cradle_1 with the same
     * joint chain and its first thorn chain.
     */
    private static void build4(PartDefinition root, Map<String, PartDefinition> parts) {
        // Claw tip, 3 long, at +40°, giving the arm 69 units of length and a total bend of +109°
        // from cradle_0.
        parts.put("cradle_0_claw_1", parts.get("cradle_0_claw_0").addOrReplaceChild("cradle_0_claw_1", CubeListBuilder.create().texOffs(484, 5).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 4.0F, 0.0F, (float) Math.toRadians(40.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Cradle thorns sit about halfway along a bone, just inside its -z face at z≈-1.06 (the
        // bone spans -1.5..1.5), one per bone from bone_1 to bone_4. Signs alternate down the arm:
        // thorn_23 uses +x with +26.565° and +180°, and thorn_22 below it uses the negated set.
        parts.put("thorn_23", parts.get("cradle_0_bone_4").addOrReplaceChild("thorn_23", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.2799F, 4.912F, -1.0598F, (float) Math.toRadians(79.858), (float) Math.toRadians(26.565), (float) Math.toRadians(180.0))));
        parts.put("thorn_23_1", parts.get("thorn_23").addOrReplaceChild("thorn_23_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_23_2", parts.get("thorn_23_1").addOrReplaceChild("thorn_23_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // On bone_3, with x and the y/z angles negated from thorn_23; its x rotation of 100.142°
        // and thorn_23's 79.858° sum to 180°.
        parts.put("thorn_22", parts.get("cradle_0_bone_3").addOrReplaceChild("thorn_22", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(-0.2799F, 6.088F, -1.0598F, (float) Math.toRadians(100.142), (float) Math.toRadians(-26.565), (float) Math.toRadians(-180.0))));
        parts.put("thorn_22_1", parts.get("thorn_22").addOrReplaceChild("thorn_22_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_22_2", parts.get("thorn_22_1").addOrReplaceChild("thorn_22_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // The one three-segment thorn on each arm, set on bone_2 at y 6.17 of its 12.
        parts.put("thorn_21", parts.get("cradle_0_bone_2").addOrReplaceChild("thorn_21", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(0.2895F, 6.1684F, -1.0789F, (float) Math.toRadians(109.686), (float) Math.toRadians(26.565), (float) Math.toRadians(180.0))));
        parts.put("thorn_21_1", parts.get("thorn_21").addOrReplaceChild("thorn_21_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_21_2", parts.get("thorn_21_1").addOrReplaceChild("thorn_21_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // On bone_1 at y 7.2653, a little past the middle of its 14-unit length.
        parts.put("thorn_20", parts.get("cradle_0_bone_1").addOrReplaceChild("thorn_20", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(-0.3105F, 7.2653F, -1.121F, (float) Math.toRadians(122.051), (float) Math.toRadians(-26.565), (float) Math.toRadians(-180.0))));
        parts.put("thorn_20_1", parts.get("thorn_20").addOrReplaceChild("thorn_20_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_20_2", parts.get("thorn_20_1").addOrReplaceChild("thorn_20_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Second arm at -135°; its bones and claws repeat cradle_0's poses exactly.
        parts.put("cradle_1", parts.get("hang").addOrReplaceChild("cradle_1", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 6.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-135.0), (float) Math.toRadians(0.0))));
        // Same root offset as cradle_0_bone_0; only the parent's yaw separates the arms.
        parts.put("cradle_1_bone_0", parts.get("cradle_1").addOrReplaceChild("cradle_1_bone_0", CubeListBuilder.create().texOffs(484, 56).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 14.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -24.0F, (float) Math.toRadians(-10.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_1_bone_1", parts.get("cradle_1_bone_0").addOrReplaceChild("cradle_1_bone_1", CubeListBuilder.create().texOffs(484, 56).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 14.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 14.0F, 0.0F, (float) Math.toRadians(-2.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_1_bone_2", parts.get("cradle_1_bone_1").addOrReplaceChild("cradle_1_bone_2", CubeListBuilder.create().texOffs(256, 41).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 14.0F, 0.0F, (float) Math.toRadians(8.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_1_bone_3", parts.get("cradle_1_bone_2").addOrReplaceChild("cradle_1_bone_3", CubeListBuilder.create().texOffs(256, 41).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, (float) Math.toRadians(16.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_1_bone_4", parts.get("cradle_1_bone_3").addOrReplaceChild("cradle_1_bone_4", CubeListBuilder.create().texOffs(268, 41).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, (float) Math.toRadians(22.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Claw joint with the same pose and texture footprint as cradle_0_claw_0.
        parts.put("cradle_1_claw_0", parts.get("cradle_1_bone_4").addOrReplaceChild("cradle_1_claw_0", CubeListBuilder.create().texOffs(504, 22).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 10.0F, 0.0F, (float) Math.toRadians(35.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_1_claw_1", parts.get("cradle_1_claw_0").addOrReplaceChild("cradle_1_claw_1", CubeListBuilder.create().texOffs(484, 5).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 4.0F, 0.0F, (float) Math.toRadians(40.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // cradle_1's thorn pattern is cradle_0's with x and the y/z angles negated: thorn_27 here
        // mirrors thorn_23. cradle_2 and cradle_3 then repeat cradle_0 and cradle_1 respectively.
        parts.put("thorn_27", parts.get("cradle_1_bone_4").addOrReplaceChild("thorn_27", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(-0.2799F, 4.912F, -1.0598F, (float) Math.toRadians(79.858), (float) Math.toRadians(-26.565), (float) Math.toRadians(-180.0))));
        parts.put("thorn_27_1", parts.get("thorn_27").addOrReplaceChild("thorn_27_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_27_2", parts.get("thorn_27_1").addOrReplaceChild("thorn_27_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
    }

    /**
     * Completes cradle_1's thorns and builds cradle_2, stopping after the thorn_29 base whose
     * segments build6 adds.
     */
    private static void build5(PartDefinition root, Map<String, PartDefinition> parts) {
        // Mirror of thorn_22, with positive x and angles, on cradle_1's bone_3.
        parts.put("thorn_26", parts.get("cradle_1_bone_3").addOrReplaceChild("thorn_26", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.2799F, 6.088F, -1.0598F, (float) Math.toRadians(100.142), (float) Math.toRadians(26.565), (float) Math.toRadians(180.0))));
        parts.put("thorn_26_1", parts.get("thorn_26").addOrReplaceChild("thorn_26_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_26_2", parts.get("thorn_26_1").addOrReplaceChild("thorn_26_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Mirror of thorn_21 on cradle_1's bone_2, keeping the three-segment size.
        parts.put("thorn_25", parts.get("cradle_1_bone_2").addOrReplaceChild("thorn_25", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(-0.2895F, 6.1684F, -1.0789F, (float) Math.toRadians(109.686), (float) Math.toRadians(-26.565), (float) Math.toRadians(-180.0))));
        parts.put("thorn_25_1", parts.get("thorn_25").addOrReplaceChild("thorn_25_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_25_2", parts.get("thorn_25_1").addOrReplaceChild("thorn_25_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Mirror of thorn_20 on cradle_1's bone_1.
        parts.put("thorn_24", parts.get("cradle_1_bone_1").addOrReplaceChild("thorn_24", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.3105F, 7.2653F, -1.121F, (float) Math.toRadians(122.051), (float) Math.toRadians(26.565), (float) Math.toRadians(180.0))));
        parts.put("thorn_24_1", parts.get("thorn_24").addOrReplaceChild("thorn_24_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_24_2", parts.get("thorn_24_1").addOrReplaceChild("thorn_24_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Third arm at -225°, opposite cradle_0's -45°.
        parts.put("cradle_2", parts.get("hang").addOrReplaceChild("cradle_2", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 6.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-225.0), (float) Math.toRadians(0.0))));
        // Repeats the shared root offset; cradle_2's whole subtree matches cradle_0's pose for
        // pose.
        parts.put("cradle_2_bone_0", parts.get("cradle_2").addOrReplaceChild("cradle_2_bone_0", CubeListBuilder.create().texOffs(484, 56).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 14.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -24.0F, (float) Math.toRadians(-10.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_2_bone_1", parts.get("cradle_2_bone_0").addOrReplaceChild("cradle_2_bone_1", CubeListBuilder.create().texOffs(484, 56).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 14.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 14.0F, 0.0F, (float) Math.toRadians(-2.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_2_bone_2", parts.get("cradle_2_bone_1").addOrReplaceChild("cradle_2_bone_2", CubeListBuilder.create().texOffs(256, 41).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 14.0F, 0.0F, (float) Math.toRadians(8.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_2_bone_3", parts.get("cradle_2_bone_2").addOrReplaceChild("cradle_2_bone_3", CubeListBuilder.create().texOffs(256, 41).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, (float) Math.toRadians(16.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_2_bone_4", parts.get("cradle_2_bone_3").addOrReplaceChild("cradle_2_bone_4", CubeListBuilder.create().texOffs(268, 41).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, (float) Math.toRadians(22.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_2_claw_0", parts.get("cradle_2_bone_4").addOrReplaceChild("cradle_2_claw_0", CubeListBuilder.create().texOffs(504, 22).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 10.0F, 0.0F, (float) Math.toRadians(35.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_2_claw_1", parts.get("cradle_2_claw_0").addOrReplaceChild("cradle_2_claw_1", CubeListBuilder.create().texOffs(484, 5).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 4.0F, 0.0F, (float) Math.toRadians(40.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Identical pose to thorn_23 on cradle_0.
        parts.put("thorn_31", parts.get("cradle_2_bone_4").addOrReplaceChild("thorn_31", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.2799F, 4.912F, -1.0598F, (float) Math.toRadians(79.858), (float) Math.toRadians(26.565), (float) Math.toRadians(180.0))));
        parts.put("thorn_31_1", parts.get("thorn_31").addOrReplaceChild("thorn_31_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_31_2", parts.get("thorn_31_1").addOrReplaceChild("thorn_31_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Identical pose to thorn_22 on cradle_0.
        parts.put("thorn_30", parts.get("cradle_2_bone_3").addOrReplaceChild("thorn_30", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(-0.2799F, 6.088F, -1.0598F, (float) Math.toRadians(100.142), (float) Math.toRadians(-26.565), (float) Math.toRadians(-180.0))));
        parts.put("thorn_30_1", parts.get("thorn_30").addOrReplaceChild("thorn_30_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_30_2", parts.get("thorn_30_1").addOrReplaceChild("thorn_30_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Base of thorn_29, identical to thorn_21; its two upper segments come at the start of
        // build6, which relies on thorn_29 already being in parts.
        parts.put("thorn_29", parts.get("cradle_2_bone_2").addOrReplaceChild("thorn_29", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(0.2895F, 6.1684F, -1.0789F, (float) Math.toRadians(109.686), (float) Math.toRadians(26.565), (float) Math.toRadians(180.0))));
    }

    /**
     * Finishes cradle_2's thorns and builds the whole cradle_3 arm; it leaves thorn_32_1 for
     * build7's first call.
     */
    private static void build6(PartDefinition root, Map<String, PartDefinition> parts) {
        // Needs thorn_29, which build5 stored as its last entry.
        parts.put("thorn_29_1", parts.get("thorn_29").addOrReplaceChild("thorn_29_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_29_2", parts.get("thorn_29_1").addOrReplaceChild("thorn_29_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Identical pose to thorn_20, completing cradle_2's copy of cradle_0's thorn set.
        parts.put("thorn_28", parts.get("cradle_2_bone_1").addOrReplaceChild("thorn_28", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(-0.3105F, 7.2653F, -1.121F, (float) Math.toRadians(122.051), (float) Math.toRadians(-26.565), (float) Math.toRadians(-180.0))));
        parts.put("thorn_28_1", parts.get("thorn_28").addOrReplaceChild("thorn_28_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_28_2", parts.get("thorn_28_1").addOrReplaceChild("thorn_28_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Fourth arm at -315°, opposite cradle_1's -135°.
        parts.put("cradle_3", parts.get("hang").addOrReplaceChild("cradle_3", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 6.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-315.0), (float) Math.toRadians(0.0))));
        // Shared root offset again, 24 out along the cradle's -z.
        parts.put("cradle_3_bone_0", parts.get("cradle_3").addOrReplaceChild("cradle_3_bone_0", CubeListBuilder.create().texOffs(484, 56).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 14.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -24.0F, (float) Math.toRadians(-10.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_3_bone_1", parts.get("cradle_3_bone_0").addOrReplaceChild("cradle_3_bone_1", CubeListBuilder.create().texOffs(484, 56).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 14.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 14.0F, 0.0F, (float) Math.toRadians(-2.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_3_bone_2", parts.get("cradle_3_bone_1").addOrReplaceChild("cradle_3_bone_2", CubeListBuilder.create().texOffs(256, 41).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 14.0F, 0.0F, (float) Math.toRadians(8.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_3_bone_3", parts.get("cradle_3_bone_2").addOrReplaceChild("cradle_3_bone_3", CubeListBuilder.create().texOffs(256, 41).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, (float) Math.toRadians(16.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_3_bone_4", parts.get("cradle_3_bone_3").addOrReplaceChild("cradle_3_bone_4", CubeListBuilder.create().texOffs(268, 41).mirror(false).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, (float) Math.toRadians(22.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("cradle_3_claw_0", parts.get("cradle_3_bone_4").addOrReplaceChild("cradle_3_claw_0", CubeListBuilder.create().texOffs(504, 22).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 10.0F, 0.0F, (float) Math.toRadians(35.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Claw tip with the same pose as on the other three arms.
        parts.put("cradle_3_claw_1", parts.get("cradle_3_claw_0").addOrReplaceChild("cradle_3_claw_1", CubeListBuilder.create().texOffs(484, 5).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offsetAndRotation(0.0F, 4.0F, 0.0F, (float) Math.toRadians(40.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Identical to thorn_27; cradle_3 follows cradle_1's mirrored thorn pattern.
        parts.put("thorn_35", parts.get("cradle_3_bone_4").addOrReplaceChild("thorn_35", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(-0.2799F, 4.912F, -1.0598F, (float) Math.toRadians(79.858), (float) Math.toRadians(-26.565), (float) Math.toRadians(-180.0))));
        parts.put("thorn_35_1", parts.get("thorn_35").addOrReplaceChild("thorn_35_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_35_2", parts.get("thorn_35_1").addOrReplaceChild("thorn_35_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Identical to thorn_26 on cradle_1.
        parts.put("thorn_34", parts.get("cradle_3_bone_3").addOrReplaceChild("thorn_34", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.2799F, 6.088F, -1.0598F, (float) Math.toRadians(100.142), (float) Math.toRadians(26.565), (float) Math.toRadians(180.0))));
        parts.put("thorn_34_1", parts.get("thorn_34").addOrReplaceChild("thorn_34_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_34_2", parts.get("thorn_34_1").addOrReplaceChild("thorn_34_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Identical to thorn_25 on cradle_1.
        parts.put("thorn_33", parts.get("cradle_3_bone_2").addOrReplaceChild("thorn_33", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(-0.2895F, 6.1684F, -1.0789F, (float) Math.toRadians(109.686), (float) Math.toRadians(-26.565), (float) Math.toRadians(-180.0))));
        parts.put("thorn_33_1", parts.get("thorn_33").addOrReplaceChild("thorn_33_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_33_2", parts.get("thorn_33_1").addOrReplaceChild("thorn_33_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Identical to thorn_24; the chain's tip is added at the start of build7.
        parts.put("thorn_32", parts.get("cradle_3_bone_1").addOrReplaceChild("thorn_32", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.3105F, 7.2653F, -1.121F, (float) Math.toRadians(122.051), (float) Math.toRadians(26.565), (float) Math.toRadians(180.0))));
        parts.put("thorn_32_1", parts.get("thorn_32").addOrReplaceChild("thorn_32_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
    }

    /**
     * Finishes the last cradle thorn, then adds four thorns directly on hang and the eight ceiling
     * roots.
     */
    private static void build7(PartDefinition root, Map<String, PartDefinition> parts) {
        // Needs thorn_32_1, which build6 stored as its last entry.
        parts.put("thorn_32_2", parts.get("thorn_32_1").addOrReplaceChild("thorn_32_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Unlike the heart thorns, these attach to hang, so they do not follow heart's rotation.
        // thorn_36 and thorn_38 share one rotation and differ only by an offset of (-16, -3, -2).
        parts.put("thorn_36", parts.get("hang").addOrReplaceChild("thorn_36", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(-4.1361F, 28.4319F, 1.7408F, (float) Math.toRadians(-64.41), (float) Math.toRadians(-73.301), (float) Math.toRadians(0.0))));
        parts.put("thorn_36_1", parts.get("thorn_36").addOrReplaceChild("thorn_36_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_36_2", parts.get("thorn_36_1").addOrReplaceChild("thorn_36_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Small thorn on hang; thorn_39 has the same rotation, moved by (-20, -3, -2).
        parts.put("thorn_37", parts.get("hang").addOrReplaceChild("thorn_37", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(8.1056F, 34.3578F, 2.2683F, (float) Math.toRadians(110.963), (float) Math.toRadians(73.301), (float) Math.toRadians(180.0))));
        parts.put("thorn_37_1", parts.get("thorn_37").addOrReplaceChild("thorn_37_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_37_2", parts.get("thorn_37_1").addOrReplaceChild("thorn_37_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Same orientation as thorn_36, placed further toward -x at x -20.14.
        parts.put("thorn_38", parts.get("hang").addOrReplaceChild("thorn_38", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-1.5F, -6.0F, -1.5F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(-20.1361F, 25.4319F, -0.2592F, (float) Math.toRadians(-64.41), (float) Math.toRadians(-73.301), (float) Math.toRadians(0.0))));
        parts.put("thorn_38_1", parts.get("thorn_38").addOrReplaceChild("thorn_38_1", CubeListBuilder.create().texOffs(62, 0).mirror(false).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, (float) Math.toRadians(-30.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_38_2", parts.get("thorn_38_1").addOrReplaceChild("thorn_38_2", CubeListBuilder.create().texOffs(70, 0).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(-36.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Same orientation as thorn_37, placed at x -11.89.
        parts.put("thorn_39", parts.get("hang").addOrReplaceChild("thorn_39", CubeListBuilder.create().texOffs(150, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(-11.8944F, 31.3578F, 0.2683F, (float) Math.toRadians(110.963), (float) Math.toRadians(73.301), (float) Math.toRadians(180.0))));
        parts.put("thorn_39_1", parts.get("thorn_39").addOrReplaceChild("thorn_39_1", CubeListBuilder.create().texOffs(158, 0).mirror(false).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 4.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-32.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("thorn_39_2", parts.get("thorn_39_1").addOrReplaceChild("thorn_39_2", CubeListBuilder.create().texOffs(236, 0).mirror(false).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, (float) Math.toRadians(-38.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Ceiling roots are eight flat 3×2 bars at ceiling's y 1, each reaching outward along its
        // own -z from z -20. Starting at -20 puts their inner ends under the slab, which reaches z
        // -24 on that side. Root 0 has no rotation, so a plain PartPose.offset is enough.
        parts.put("ceiling_root_0", parts.get("ceiling").addOrReplaceChild("ceiling_root_0", CubeListBuilder.create().texOffs(264, 328).mirror(false).addBox(-1.5F, -1.0F, -48.0F, 3.0F, 2.0F, 28.0F), PartPose.offset(0.0F, 1.0F, 0.0F)));
        // Turned -45°; bar lengths cycle 28, 34, 40 with the index mod 3, so root 1 is 34 long and
        // reaches z -54.
        parts.put("ceiling_root_1", parts.get("ceiling").addOrReplaceChild("ceiling_root_1", CubeListBuilder.create().texOffs(408, 356).mirror(false).addBox(-1.5F, -1.0F, -54.0F, 3.0F, 2.0F, 34.0F), PartPose.offsetAndRotation(0.0F, 1.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0))));
        // Turned -90°, the longest bar (40), reaching 60 from the axis; its footprint is
        // 2·(40+3)=86 wide, u 0..86, so drape 0's texture starts at u 86.
        parts.put("ceiling_root_2", parts.get("ceiling").addOrReplaceChild("ceiling_root_2", CubeListBuilder.create().texOffs(0, 379).mirror(false).addBox(-1.5F, -1.0F, -60.0F, 3.0F, 2.0F, 40.0F), PartPose.offsetAndRotation(0.0F, 1.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0))));
        // Turned -135°, back to 28 long and the same texOffs(264, 328) as root 0, so both bars
        // sample identical texels.
        parts.put("ceiling_root_3", parts.get("ceiling").addOrReplaceChild("ceiling_root_3", CubeListBuilder.create().texOffs(264, 328).mirror(false).addBox(-1.5F, -1.0F, -48.0F, 3.0F, 2.0F, 28.0F), PartPose.offsetAndRotation(0.0F, 1.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-135.0), (float) Math.toRadians(0.0))));
        // Turned -180°, 34 long, sharing root 1's texture area.
        parts.put("ceiling_root_4", parts.get("ceiling").addOrReplaceChild("ceiling_root_4", CubeListBuilder.create().texOffs(408, 356).mirror(false).addBox(-1.5F, -1.0F, -54.0F, 3.0F, 2.0F, 34.0F), PartPose.offsetAndRotation(0.0F, 1.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-180.0), (float) Math.toRadians(0.0))));
        // Turned -225°, 40 long, sharing root 2's texture area.
        parts.put("ceiling_root_5", parts.get("ceiling").addOrReplaceChild("ceiling_root_5", CubeListBuilder.create().texOffs(0, 379).mirror(false).addBox(-1.5F, -1.0F, -60.0F, 3.0F, 2.0F, 40.0F), PartPose.offsetAndRotation(0.0F, 1.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-225.0), (float) Math.toRadians(0.0))));
        // Turned -270°, 28 long.
        parts.put("ceiling_root_6", parts.get("ceiling").addOrReplaceChild("ceiling_root_6", CubeListBuilder.create().texOffs(264, 328).mirror(false).addBox(-1.5F, -1.0F, -48.0F, 3.0F, 2.0F, 28.0F), PartPose.offsetAndRotation(0.0F, 1.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-270.0), (float) Math.toRadians(0.0))));
        // Turned -315°, 34 long; with this the eight bars stand 45° apart all round.
        parts.put("ceiling_root_7", parts.get("ceiling").addOrReplaceChild("ceiling_root_7", CubeListBuilder.create().texOffs(408, 356).mirror(false).addBox(-1.5F, -1.0F, -54.0F, 3.0F, 2.0F, 34.0F), PartPose.offsetAndRotation(0.0F, 1.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-315.0), (float) Math.toRadians(0.0))));
    }
}
