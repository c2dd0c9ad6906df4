/*
 * Builds the mesh and texture layout for a cocoon model: 66 thin shard plates ringed around a core
 * made of stacked boxes, capped top and bottom, plus empty thread parts and four loose debris
 * plates. create() adds parts parent-first: cocoon under the unnamed root, then shell, threads and
 * debris under cocoon, then each leaf under its group. BONES and PARENT are parallel 80-entry
 * arrays that record the same tree as names and parent indices, so renaming or re-parenting a part
 * in create() needs the same change in both arrays to keep them matching. The class holds no
 * state, and each create() call returns a new definition on a 128 by 128 texture.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Model layer for the Mirror Cocoon.
 * BONES lists every part name; PARENT holds, for each entry of BONES, the index
 * of its parent part in BONES (-1 for the top-level part).
 */
public final class MirrorCocoonModelLayer {
    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private MirrorCocoonModelLayer() {
    }

    /**
     * Index i here pairs with PARENT[i]. Shards 01 to 66 sit at indices 2 to 67, shard_cap at 68,
     * shard_tip at 69, core at 70, threads at 71, thread_0 to thread_2 at 72 to 74, debris at 75
     * and debris_0 to debris_3 at 76 to 79.
     */
    public static final String[] BONES = {
        "cocoon",
        "shell",
        "shard_01",
        "shard_02",
        "shard_03",
        "shard_04",
        "shard_05",
        "shard_06",
        "shard_07",
        "shard_08",
        "shard_09",
        "shard_10",
        "shard_11",
        "shard_12",
        "shard_13",
        "shard_14",
        "shard_15",
        "shard_16",
        "shard_17",
        "shard_18",
        "shard_19",
        "shard_20",
        "shard_21",
        "shard_22",
        "shard_23",
        "shard_24",
        "shard_25",
        "shard_26",
        "shard_27",
        "shard_28",
        "shard_29",
        "shard_30",
        "shard_31",
        "shard_32",
        "shard_33",
        "shard_34",
        "shard_35",
        "shard_36",
        "shard_37",
        "shard_38",
        "shard_39",
        "shard_40",
        "shard_41",
        "shard_42",
        "shard_43",
        "shard_44",
        "shard_45",
        "shard_46",
        "shard_47",
        "shard_48",
        "shard_49",
        "shard_50",
        "shard_51",
        "shard_52",
        "shard_53",
        "shard_54",
        "shard_55",
        "shard_56",
        "shard_57",
        "shard_58",
        "shard_59",
        "shard_60",
        "shard_61",
        "shard_62",
        "shard_63",
        "shard_64",
        "shard_65",
        "shard_66",
        "shard_cap",
        "shard_tip",
        "core",
        "threads",
        "thread_0",
        "thread_1",
        "thread_2",
        "debris",
        "debris_0",
        "debris_1",
        "debris_2",
        "debris_3"
    };

    /**
     * Each row after the -1 holds seven entries: the first row is 0 for shell then six 1s, and the
     * next nine rows are all 1, covering indices 8 to 70. For example, PARENT[70] is 1, so core
     * hangs under shell, and PARENT[73] is 71, so thread_1 hangs under threads. Every parent index
     * is smaller than its child's index, so a pass in array order meets each parent before its
     * children.
     */
    public static final int[] PARENT = {
        -1,
        0, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1,
        0, 71, 71, 71,
        0, 75, 75, 75, 75
    };

    /**
     * Builds a new MeshDefinition on every call and caches nothing. Each child is added through
     * the PartDefinition returned for its parent, so groups must be created before their members.
     * Each name is used once, so addOrReplaceChild never replaces an earlier part here.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        // The root has no name and is not listed in BONES. The -1 in PARENT[0] stands for it.
        PartDefinition root = mesh.getRoot();

        // In Minecraft model space y grows downward, so an offset of 24 places the cocoon pivot 24
        // units, or 1.5 blocks at 16 units per block, below the root.
        PartDefinition cocoon = root.addOrReplaceChild("cocoon", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));
        // The shell pivot is at 24 - 20 = 4 in root space. The shard offsets below run from y
        // -14.7 to 14.7, so the shell spans roughly -10.7 to 18.7 in root space.
        PartDefinition shell = cocoon.addOrReplaceChild("shell", CubeListBuilder.create(), PartPose.offset(0.0F, -20.0F, 0.0F));

        // Every shard box is centred on its pivot; for a 4x6x1 plate it runs from -2 to 2, -3 to 3
        // and -0.5 to 0.5. Rotation therefore turns the plate about its own centre. This first
        // band of four plates sits at y of about 14.2, near the bottom, at a radius of about 3.1,
        // tilted about 64 degrees on x. yRot turns each face outward: shard_01 at z -3.15 has yRot
        // about 0, and shard_04 at x +2.66 has about -82.
        shell.addOrReplaceChild("shard_01", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(0.0707F, 14.2366F, -3.1488F, (float) Math.toRadians(63.537), (float) Math.toRadians(-1.286), (float) Math.toRadians(11.878)));
        // Angles are written in degrees and converted with Math.toRadians, because PartPose takes
        // float radians. The cast narrows the double result to float. shard_02, at x -3.10, gets
        // yRot 89 so that it faces the -x side.
        shell.addOrReplaceChild("shard_02", CubeListBuilder.create().texOffs(10, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-3.0976F, 14.2620F, -0.0501F, (float) Math.toRadians(63.953), (float) Math.toRadians(89.073), (float) Math.toRadians(2.447)));
        shell.addOrReplaceChild("shard_03", CubeListBuilder.create().texOffs(20, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-0.4593F, 14.2601F, 3.0678F, (float) Math.toRadians(63.921), (float) Math.toRadians(171.486), (float) Math.toRadians(3.637)));
        shell.addOrReplaceChild("shard_04", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(2.6577F, 14.4499F, -0.3693F, (float) Math.toRadians(67.324), (float) Math.toRadians(-82.090), (float) Math.toRadians(-5.505)));
        // Second band, shard_05 to shard_11: seven plates at y 11.3 to 12.1 with a radius of about
        // 6.4 (shard_05 gives sqrt(2.13² + 6.05²) ≈ 6.41), tilted 38 to 42 degrees on x.
        shell.addOrReplaceChild("shard_05", CubeListBuilder.create().texOffs(30, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-2.1287F, 11.5145F, -6.0450F, (float) Math.toRadians(38.608), (float) Math.toRadians(19.399), (float) Math.toRadians(5.416)));
        shell.addOrReplaceChild("shard_06", CubeListBuilder.create().texOffs(20, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-6.1546F, 11.3390F, -2.2310F, (float) Math.toRadians(37.589), (float) Math.toRadians(70.075), (float) Math.toRadians(13.013)));
        // A box of size w×h×d uses a 2(d+w) by d+h texture region. This 6x7x1 plate needs 14 by 8,
        // so at u 42 it fills columns 42 to 55, and the next distinct region begins at 56 with
        // shard_08.
        shell.addOrReplaceChild("shard_07", CubeListBuilder.create().texOffs(42, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-4.7219F, 11.7075F, 4.0969F, (float) Math.toRadians(39.772), (float) Math.toRadians(130.946), (float) Math.toRadians(-9.590)));
        shell.addOrReplaceChild("shard_08", CubeListBuilder.create().texOffs(56, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(-0.8048F, 11.7927F, 6.1274F, (float) Math.toRadians(40.301), (float) Math.toRadians(172.517), (float) Math.toRadians(-12.333)));
        shell.addOrReplaceChild("shard_09", CubeListBuilder.create().texOffs(66, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(4.3204F, 12.0654F, 4.0786F, (float) Math.toRadians(42.068), (float) Math.toRadians(-133.351), (float) Math.toRadians(-13.158)));
        shell.addOrReplaceChild("shard_10", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(5.9672F, 11.8774F, -1.3011F, (float) Math.toRadians(40.838), (float) Math.toRadians(-77.699), (float) Math.toRadians(9.588)));
        shell.addOrReplaceChild("shard_11", CubeListBuilder.create().texOffs(78, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(2.6921F, 11.6832F, -5.6646F, (float) Math.toRadians(39.622), (float) Math.toRadians(-25.419), (float) Math.toRadians(-0.006)));
        // Third band, shard_12 to shard_21: ten plates at y 7.3 to 8.5 with a radius of about 8.5
        // (shard_12 gives sqrt(0.26² + 8.45²) ≈ 8.46), tilted 20 to 25 degrees on x.
        shell.addOrReplaceChild("shard_12", CubeListBuilder.create().texOffs(92, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-0.2589F, 8.0056F, -8.4528F, (float) Math.toRadians(22.818), (float) Math.toRadians(1.754), (float) Math.toRadians(-6.211)));
        shell.addOrReplaceChild("shard_13", CubeListBuilder.create().texOffs(106, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(-5.7796F, 7.2781F, -6.5615F, (float) Math.toRadians(20.301), (float) Math.toRadians(41.375), (float) Math.toRadians(9.526)));
        shell.addOrReplaceChild("shard_14", CubeListBuilder.create().texOffs(30, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-8.0617F, 8.1934F, -2.2745F, (float) Math.toRadians(23.496), (float) Math.toRadians(74.244), (float) Math.toRadians(-7.569)));
        shell.addOrReplaceChild("shard_15", CubeListBuilder.create().texOffs(20, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-7.9255F, 8.5131F, 2.2310F, (float) Math.toRadians(24.680), (float) Math.toRadians(105.722), (float) Math.toRadians(7.456)));
        shell.addOrReplaceChild("shard_16", CubeListBuilder.create().texOffs(42, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-5.2252F, 7.4820F, 6.9150F, (float) Math.toRadians(20.990), (float) Math.toRadians(142.924), (float) Math.toRadians(-3.178)));
        shell.addOrReplaceChild("shard_17", CubeListBuilder.create().texOffs(56, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.7474F, 7.4810F, 8.6353F, (float) Math.toRadians(20.987), (float) Math.toRadians(-175.053), (float) Math.toRadians(-13.985)));
        shell.addOrReplaceChild("shard_18", CubeListBuilder.create().texOffs(66, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(4.7213F, 7.3951F, 7.3078F, (float) Math.toRadians(20.695), (float) Math.toRadians(-147.135), (float) Math.toRadians(-0.840)));
        shell.addOrReplaceChild("shard_19", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(8.2134F, 8.0850F, 1.8679F, (float) Math.toRadians(23.103), (float) Math.toRadians(-102.812), (float) Math.toRadians(-11.955)));
        shell.addOrReplaceChild("shard_20", CubeListBuilder.create().texOffs(78, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(8.1414F, 7.5745F, -2.8667F, (float) Math.toRadians(21.307), (float) Math.toRadians(-70.602), (float) Math.toRadians(-6.446)));
        shell.addOrReplaceChild("shard_21", CubeListBuilder.create().texOffs(116, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(5.4419F, 8.1706F, -6.3809F, (float) Math.toRadians(23.413), (float) Math.toRadians(-40.459), (float) Math.toRadians(12.994)));
        // Fourth band, shard_22 to shard_33: twelve plates at y 2.7 to 3.8 with a radius of about
        // 9.7 (shard_22 gives sqrt(2.89² + 9.25²) ≈ 9.69), tilted only 7 to 10 degrees on x.
        // Together with the next band, this is the widest part of the shell.
        shell.addOrReplaceChild("shard_22", CubeListBuilder.create().texOffs(106, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(-2.8853F, 3.7030F, -9.2510F, (float) Math.toRadians(9.639), (float) Math.toRadians(17.322), (float) Math.toRadians(-7.101)));
        shell.addOrReplaceChild("shard_23", CubeListBuilder.create().texOffs(30, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-6.3996F, 3.7913F, -7.2565F, (float) Math.toRadians(9.879), (float) Math.toRadians(41.409), (float) Math.toRadians(8.317)));
        shell.addOrReplaceChild("shard_24", CubeListBuilder.create().texOffs(20, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-9.3201F, 3.0275F, -3.0105F, (float) Math.toRadians(7.823), (float) Math.toRadians(72.099), (float) Math.toRadians(-1.472)));
        shell.addOrReplaceChild("shard_25", CubeListBuilder.create().texOffs(42, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-9.6065F, 2.7615F, 2.0798F, (float) Math.toRadians(7.118), (float) Math.toRadians(102.216), (float) Math.toRadians(-10.333)));
        shell.addOrReplaceChild("shard_26", CubeListBuilder.create().texOffs(56, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(-6.6955F, 3.7052F, 7.0049F, (float) Math.toRadians(9.645), (float) Math.toRadians(136.293), (float) Math.toRadians(-2.219)));
        shell.addOrReplaceChild("shard_27", CubeListBuilder.create().texOffs(66, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-2.9391F, 3.4714F, 9.2739F, (float) Math.toRadians(9.012), (float) Math.toRadians(162.416), (float) Math.toRadians(13.186)));
        shell.addOrReplaceChild("shard_28", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(2.9653F, 3.4189F, 9.2743F, (float) Math.toRadians(8.870), (float) Math.toRadians(-162.269), (float) Math.toRadians(10.776)));
        shell.addOrReplaceChild("shard_29", CubeListBuilder.create().texOffs(78, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(6.5793F, 3.2809F, 7.2062F, (float) Math.toRadians(8.499), (float) Math.toRadians(-137.604), (float) Math.toRadians(9.923)));
        shell.addOrReplaceChild("shard_30", CubeListBuilder.create().texOffs(116, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(9.4094F, 3.7298F, 2.2979F, (float) Math.toRadians(9.712), (float) Math.toRadians(-103.723), (float) Math.toRadians(13.700)));
        // v 6 starts just below the 4x5x1 region at (106, 0), which is 1 + 5 = 6 rows tall and so
        // covers rows 0 to 5. This 5x7x1 plate then fills columns 106 to 117 and rows 6 to 13.
        shell.addOrReplaceChild("shard_31", CubeListBuilder.create().texOffs(106, 6).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(9.4981F, 3.4890F, -2.0916F, (float) Math.toRadians(9.059), (float) Math.toRadians(-77.581), (float) Math.toRadians(7.635)));
        shell.addOrReplaceChild("shard_32", CubeListBuilder.create().texOffs(10, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(7.0661F, 3.4309F, -6.6962F, (float) Math.toRadians(8.902), (float) Math.toRadians(-46.539), (float) Math.toRadians(-11.945)));
        shell.addOrReplaceChild("shard_33", CubeListBuilder.create().texOffs(92, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(3.1399F, 2.9914F, -9.2824F, (float) Math.toRadians(7.727), (float) Math.toRadians(-18.689), (float) Math.toRadians(-7.196)));
        // Fifth band, shard_34 to shard_45: twelve plates at y -1.4 to -2.8, still at a radius of
        // about 9.7. xRot turns negative here (about -4 to -7 degrees), so plates above the widest
        // point lean the opposite way to those below it.
        shell.addOrReplaceChild("shard_34", CubeListBuilder.create().texOffs(42, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-0.1542F, -1.8878F, -9.6945F, (float) Math.toRadians(-4.725), (float) Math.toRadians(0.912), (float) Math.toRadians(-1.310)));
        shell.addOrReplaceChild("shard_35", CubeListBuilder.create().texOffs(56, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(-5.4202F, -2.0623F, -7.9959F, (float) Math.toRadians(-5.157), (float) Math.toRadians(34.132), (float) Math.toRadians(2.088)));
        shell.addOrReplaceChild("shard_36", CubeListBuilder.create().texOffs(66, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-8.7133F, -1.5932F, -4.3826F, (float) Math.toRadians(-3.996), (float) Math.toRadians(63.299), (float) Math.toRadians(-9.684)));
        shell.addOrReplaceChild("shard_37", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-9.5262F, -2.5807F, 0.6120F, (float) Math.toRadians(-6.437), (float) Math.toRadians(93.676), (float) Math.toRadians(-7.014)));
        shell.addOrReplaceChild("shard_38", CubeListBuilder.create().texOffs(78, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-8.5142F, -2.4593F, 4.3773F, (float) Math.toRadians(-6.138), (float) Math.toRadians(117.208), (float) Math.toRadians(12.331)));
        shell.addOrReplaceChild("shard_39", CubeListBuilder.create().texOffs(116, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(-5.1353F, -2.7852F, 7.9897F, (float) Math.toRadians(-6.943), (float) Math.toRadians(147.269), (float) Math.toRadians(10.701)));
        // yRot reaches -179 here because this plate sits on the +z side at x 0.16, so it faces
        // almost directly backward.
        shell.addOrReplaceChild("shard_40", CubeListBuilder.create().texOffs(106, 6).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(0.1574F, -1.9654F, 9.6787F, (float) Math.toRadians(-4.917), (float) Math.toRadians(-179.068), (float) Math.toRadians(-11.092)));
        shell.addOrReplaceChild("shard_41", CubeListBuilder.create().texOffs(10, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(4.1389F, -2.8046F, 8.5433F, (float) Math.toRadians(-6.990), (float) Math.toRadians(-154.152), (float) Math.toRadians(-7.325)));
        shell.addOrReplaceChild("shard_42", CubeListBuilder.create().texOffs(92, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(8.5794F, -1.7089F, 4.5923F, (float) Math.toRadians(-4.282), (float) Math.toRadians(-118.159), (float) Math.toRadians(9.064)));
        shell.addOrReplaceChild("shard_43", CubeListBuilder.create().texOffs(106, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(9.7189F, -1.7658F, -0.1473F, (float) Math.toRadians(-4.423), (float) Math.toRadians(-89.132), (float) Math.toRadians(-9.088)));
        shell.addOrReplaceChild("shard_44", CubeListBuilder.create().texOffs(30, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(8.3008F, -1.4149F, -5.1836F, (float) Math.toRadians(-3.553), (float) Math.toRadians(-58.017), (float) Math.toRadians(-7.605)));
        shell.addOrReplaceChild("shard_45", CubeListBuilder.create().texOffs(20, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(4.6895F, -2.6342F, -8.3003F, (float) Math.toRadians(-6.570), (float) Math.toRadians(-29.466), (float) Math.toRadians(3.200)));
        // Sixth band, shard_46 to shard_55: ten plates at y -6.3 to -7.7, tilted -16 to -20
        // degrees on x.
        shell.addOrReplaceChild("shard_46", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-2.1088F, -7.6140F, -7.5393F, (float) Math.toRadians(-19.640), (float) Math.toRadians(15.626), (float) Math.toRadians(-8.289)));
        shell.addOrReplaceChild("shard_47", CubeListBuilder.create().texOffs(78, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-6.1824F, -6.7199F, -5.4163F, (float) Math.toRadians(-17.073), (float) Math.toRadians(48.779), (float) Math.toRadians(-1.520)));
        shell.addOrReplaceChild("shard_48", CubeListBuilder.create().texOffs(116, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(-8.2448F, -6.5891F, -0.6847F, (float) Math.toRadians(-16.710), (float) Math.toRadians(85.253), (float) Math.toRadians(-3.674)));
        shell.addOrReplaceChild("shard_49", CubeListBuilder.create().texOffs(106, 6).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-6.6469F, -6.5260F, 4.9688F, (float) Math.toRadians(-16.536), (float) Math.toRadians(126.779), (float) Math.toRadians(-3.860)));
        shell.addOrReplaceChild("shard_50", CubeListBuilder.create().texOffs(10, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-1.8551F, -7.6993F, 7.5651F, (float) Math.toRadians(-19.894), (float) Math.toRadians(166.222), (float) Math.toRadians(4.394)));
        shell.addOrReplaceChild("shard_51", CubeListBuilder.create().texOffs(92, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(2.7559F, -7.1589F, 7.5451F, (float) Math.toRadians(-18.313), (float) Math.toRadians(-159.935), (float) Math.toRadians(-10.070)));
        shell.addOrReplaceChild("shard_52", CubeListBuilder.create().texOffs(106, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(6.3100F, -6.3647F, 5.4893F, (float) Math.toRadians(-16.095), (float) Math.toRadians(-131.021), (float) Math.toRadians(11.486)));
        shell.addOrReplaceChild("shard_53", CubeListBuilder.create().texOffs(30, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(7.7948F, -7.6754F, -0.2954F, (float) Math.toRadians(-19.823), (float) Math.toRadians(-87.830), (float) Math.toRadians(-13.405)));
        shell.addOrReplaceChild("shard_54", CubeListBuilder.create().texOffs(20, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(6.4239F, -7.0174F, -4.9240F, (float) Math.toRadians(-17.909), (float) Math.toRadians(-52.529), (float) Math.toRadians(6.454)));
        shell.addOrReplaceChild("shard_55", CubeListBuilder.create().texOffs(42, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(2.6544F, -7.7247F, -7.3104F, (float) Math.toRadians(-19.970), (float) Math.toRadians(-19.956), (float) Math.toRadians(-11.893)));
        // Seventh band, shard_56 to shard_62: seven plates at y -10.7 to -11.5, tilted -30 to -35
        // degrees on x.
        shell.addOrReplaceChild("shard_56", CubeListBuilder.create().texOffs(78, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-0.0697F, -11.3928F, -5.6151F, (float) Math.toRadians(-33.901), (float) Math.toRadians(0.711), (float) Math.toRadians(11.205)));
        shell.addOrReplaceChild("shard_57", CubeListBuilder.create().texOffs(116, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(-4.6257F, -11.3587F, -3.2286F, (float) Math.toRadians(-33.727), (float) Math.toRadians(55.087), (float) Math.toRadians(8.211)));
        shell.addOrReplaceChild("shard_58", CubeListBuilder.create().texOffs(106, 6).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-5.5776F, -10.9901F, 1.9489F, (float) Math.toRadians(-31.925), (float) Math.toRadians(109.260), (float) Math.toRadians(5.184)));
        shell.addOrReplaceChild("shard_59", CubeListBuilder.create().texOffs(10, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-1.8428F, -11.5287F, 5.1953F, (float) Math.toRadians(-34.610), (float) Math.toRadians(160.470), (float) Math.toRadians(-2.320)));
        shell.addOrReplaceChild("shard_60", CubeListBuilder.create().texOffs(92, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(2.7756F, -11.5210F, 4.7695F, (float) Math.toRadians(-34.569), (float) Math.toRadians(-149.803), (float) Math.toRadians(2.039)));
        shell.addOrReplaceChild("shard_61", CubeListBuilder.create().texOffs(106, 0).mirror(false).addBox(-2.0F, -2.5F, -0.5F, 4.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(5.7785F, -11.0227F, 1.1158F, (float) Math.toRadians(-32.078), (float) Math.toRadians(-100.929), (float) Math.toRadians(2.315)));
        shell.addOrReplaceChild("shard_62", CubeListBuilder.create().texOffs(30, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(4.6645F, -10.6953F, -3.9489F, (float) Math.toRadians(-30.581), (float) Math.toRadians(-49.749), (float) Math.toRadians(3.903)));
        // Eighth band, shard_63 to shard_66: four plates at y -13.4 to -13.9, tilted -48 to -55
        // degrees on x. The band sizes 4, 7, 10, 12, 12, 10, 7 and 4 add up to the 66 shards and
        // mirror each other about the widest rings.
        shell.addOrReplaceChild("shard_63", CubeListBuilder.create().texOffs(20, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-2.6228F, -13.9349F, -1.6186F, (float) Math.toRadians(-54.338), (float) Math.toRadians(58.320), (float) Math.toRadians(6.390)));
        shell.addOrReplaceChild("shard_64", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-2.3807F, -13.8492F, 2.1427F, (float) Math.toRadians(-53.187), (float) Math.toRadians(131.988), (float) Math.toRadians(2.267)));
        shell.addOrReplaceChild("shard_65", CubeListBuilder.create().texOffs(10, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(2.1412F, -13.9107F, 2.2647F, (float) Math.toRadians(-54.006), (float) Math.toRadians(-136.606), (float) Math.toRadians(-11.654)));
        shell.addOrReplaceChild("shard_66", CubeListBuilder.create().texOffs(20, 0).mirror(false).addBox(-2.0F, -3.0F, -0.5F, 4.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(2.3444F, -13.3863F, -2.9745F, (float) Math.toRadians(-47.901), (float) Math.toRadians(-38.244), (float) Math.toRadians(2.836)));
        // An xRot of -90 swings the plate's 1-unit thickness from z onto y, so this 4x4 square
        // lies flat and closes the top opening at 4 - 14.7 = -10.7 in root space. Its 10 by 5
        // texture region at (56, 6) sits just below shard_08's region at (56, 0), which is 6 rows
        // tall.
        shell.addOrReplaceChild("shard_cap", CubeListBuilder.create().texOffs(56, 6).mirror(false).addBox(-2.0F, -2.0F, -0.5F, 4.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -14.7000F, 0.0F, (float) Math.toRadians(-90), (float) Math.toRadians(0), (float) Math.toRadians(0)));
        // This is the mirror of the cap at +14.7 with xRot +90, closing the bottom at 18.7 in root
        // space. Its region is 2(1+4) = 10 wide, so u 118 reaches exactly column 128, the right
        // edge of the texture.
        shell.addOrReplaceChild("shard_tip", CubeListBuilder.create().texOffs(118, 6).mirror(false).addBox(-2.0F, -2.0F, -0.5F, 4.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 14.7000F, 0.0F, (float) Math.toRadians(90), (float) Math.toRadians(0), (float) Math.toRadians(0)));
        // The five boxes stack along y with no gaps (8 to 12, 3 to 8, -4 to 3, -9 to -4 and -12 to
        // -9) and are centred in x and z with widths 6, 10, 12, 10 and 6. Together they form a
        // stepped body 24 units tall that fits inside the shard rings, since a half-width of 6 is
        // less than the 9.7 ring radius. The zero offset makes core share the shell pivot, so any
        // shell transform moves it too. In root space it spans y -8 to 16.
        shell.addOrReplaceChild("core", CubeListBuilder.create()
                .texOffs(0, 7).mirror(false).addBox(-3.0F, 8.0F, -3.0F, 6.0F, 4.0F, 6.0F)
                .texOffs(66, 8).mirror(false).addBox(-5.0F, 3.0F, -5.0F, 10.0F, 5.0F, 10.0F)
                .texOffs(0, 17).mirror(false).addBox(-6.0F, -4.0F, -6.0F, 12.0F, 7.0F, 12.0F)
                .texOffs(48, 23).mirror(false).addBox(-5.0F, -9.0F, -5.0F, 10.0F, 5.0F, 10.0F)
                .texOffs(24, 8).mirror(false).addBox(-3.0F, -12.0F, -3.0F, 6.0F, 3.0F, 6.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // threads sits at 24 - 35 = -11 in root space, just above the cap at -10.7. This group and
        // its three children have empty cube lists, so they draw nothing themselves and add only
        // pivots and rotations to the tree.
        PartDefinition threads = cocoon.addOrReplaceChild("threads", CubeListBuilder.create(), PartPose.offset(0.0F, -35.0F, 0.0F));
        threads.addOrReplaceChild("thread_0", CubeListBuilder.create(), PartPose.offset(0.0F, 1.0F, 0.0F));
        // thread_1 and thread_2 mirror each other through the threads pivot: their offsets are
        // (-2, 1, 1) and (2, 1, -1), and their rotations (8, 0, -12) and (-8, 0, 12). thread_0
        // sits unrotated between them at (0, 1, 0).
        threads.addOrReplaceChild("thread_1", CubeListBuilder.create(), PartPose.offsetAndRotation(-2.0F, 1.0F, 1.0F, (float) Math.toRadians(8), (float) Math.toRadians(0), (float) Math.toRadians(-12)));
        threads.addOrReplaceChild("thread_2", CubeListBuilder.create(), PartPose.offsetAndRotation(2.0F, 1.0F, -1.0F, (float) Math.toRadians(-8), (float) Math.toRadians(0), (float) Math.toRadians(12)));

        // Debris hangs directly off the cocoon, separate from the shell.
        PartDefinition debris = cocoon.addOrReplaceChild("debris", CubeListBuilder.create(), PartPose.offset(0.0F, -3.0F, 0.0F));
        // The debris group pivot is at 24 - 3 = 21 in root space, below the shell pivot at 4 and
        // the tip at 18.7. Each 3x4x1 piece is centred on its pivot and uses an 8 by 5 texture
        // region. v 14 starts just below the 5x7x1 region at (106, 6), which covers rows 6 to 13.
        // debris_3 reuses this same (106, 14) patch.
        debris.addOrReplaceChild("debris_0", CubeListBuilder.create().texOffs(106, 14).mirror(false).addBox(-1.5F, -2.0F, -0.5F, 3.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(6.0F, 0.0F, -4.0F, (float) Math.toRadians(-30), (float) Math.toRadians(-40), (float) Math.toRadians(20)));
        debris.addOrReplaceChild("debris_1", CubeListBuilder.create().texOffs(48, 17).mirror(false).addBox(-1.5F, -2.0F, -0.5F, 3.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(-5.0F, 1.5F, -2.0F, (float) Math.toRadians(50), (float) Math.toRadians(-120), (float) Math.toRadians(10)));
        debris.addOrReplaceChild("debris_2", CubeListBuilder.create().texOffs(56, 17).mirror(false).addBox(-1.5F, -2.0F, -0.5F, 3.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(-1.0F, 2.5F, 6.0F, (float) Math.toRadians(-80), (float) Math.toRadians(-10), (float) Math.toRadians(-30)));
        debris.addOrReplaceChild("debris_3", CubeListBuilder.create().texOffs(106, 14).mirror(false).addBox(-1.5F, -2.0F, -0.5F, 3.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(3.0F, -3.0F, 7.0F, (float) Math.toRadians(-20), (float) Math.toRadians(60), (float) Math.toRadians(45)));

        // The 128 by 128 size sets how texOffs values map onto the texture. Every region above
        // stays inside it; shard_tip's region ends exactly at column 128.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
