/*
 * Builds the part tree and texture layout for one entity model with Minecraft's part-definition
 * builders, and exposes that tree's bone names and parent links as two parallel static arrays.
 * create() starts from an empty mesh and hangs one empty top bone at the model base. Two branches
 * grow from that bone. The first is a shell carrying fifty-nine tilted plates, nine small flaps, a
 * four-box stack and a thirteen-box part with one empty child. The second is a root cluster with
 * four angled legs. Each part is placed by a pivot offset in its parent's frame and, where turned,
 * by Euler angles written in degrees and converted to radians. create() never reads BONES or
 * PARENT, so they describe the built model only while they are edited in step with it.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Holds only static members: the layer is built fresh by each create() call, and the class has no
 * fields besides the two array constants.
 */
public final class WitherCradleModelLayer {

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * members.
     */
    private WitherCradleModelLayer() {
    }

    /**
     * Bone names in a fixed order whose positions PARENT refers to: cradle_cocoon is index 0,
     * shell 1, membrane_01 to membrane_59 take 2 to 60, and the nine flaps take 61 to 69. After
     * them come glow 70, sleeper 71, wrap_thread 72, roots 73, and root_0 to root_3 at 74 to 77.
     * For example, wrap_thread's parent value 71 names sleeper, matching the
     * sleeper.addOrReplaceChild call. The same strings are passed to addOrReplaceChild in
     * create(), so a renamed or added part needs the matching change here and in PARENT.
     */
    public static final String[] BONES = new String[] {"cradle_cocoon", "shell", "membrane_01", "membrane_02", "membrane_03", "membrane_04", "membrane_05", "membrane_06", "membrane_07", "membrane_08", "membrane_09", "membrane_10", "membrane_11", "membrane_12", "membrane_13", "membrane_14", "membrane_15", "membrane_16", "membrane_17", "membrane_18", "membrane_19", "membrane_20", "membrane_21", "membrane_22", "membrane_23", "membrane_24", "membrane_25", "membrane_26", "membrane_27", "membrane_28", "membrane_29", "membrane_30", "membrane_31", "membrane_32", "membrane_33", "membrane_34", "membrane_35", "membrane_36", "membrane_37", "membrane_38", "membrane_39", "membrane_40", "membrane_41", "membrane_42", "membrane_43", "membrane_44", "membrane_45", "membrane_46", "membrane_47", "membrane_48", "membrane_49", "membrane_50", "membrane_51", "membrane_52", "membrane_53", "membrane_54", "membrane_55", "membrane_56", "membrane_57", "membrane_58", "membrane_59", "flap_0_0", "flap_0_1", "flap_0_2", "flap_1_0", "flap_1_1", "flap_1_2", "flap_2_0", "flap_2_1", "flap_2_2", "glow", "sleeper", "wrap_thread", "roots", "root_0", "root_1", "root_2", "root_3"};

    // Index into BONES of each bone's parent; -1 marks the top-level bone.
    public static final int[] PARENT = new int[] {-1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 71, 0, 73, 73, 73, 73};

    /**
     * Assembles the whole part tree and wraps it with a 128 by 128 texture size; each call makes a
     * new MeshDefinition, so results are not shared between calls. Parents are created before
     * children because each child is added through the PartDefinition returned for its parent. Two
     * children added under one parent with the same name would replace each other, and every name
     * used below is distinct.
     */
    public static LayerDefinition create() {
        // A fresh MeshDefinition holds only its unnamed root; the single part attached to it
        // below, cradle_cocoon, is the bone PARENT marks with -1.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The top bone has no boxes, only a pivot. Minecraft model space is measured in sixteenths
        // of a block with y pointing down, and a y offset of 24 on the top bone is the usual way
        // to place its local y = 0 at the entity's feet, so children with negative y sit above the
        // ground.
        PartDefinition cradle_cocoon = root.addOrReplaceChild("cradle_cocoon", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));
        // The shell pivot sits 20 units above the top bone, at y = 24 - 20 = 4 in model space.
        // Membrane offsets below run from about +14.2 to -14.1 in shell space, which places them
        // between about y 18.2 and y -10.1 overall. For example, membrane_01's pivot lands at 24 -
        // 20 + 14.2089 = 18.2089.
        PartDefinition shell = cradle_cocoon.addOrReplaceChild("shell", CubeListBuilder.create(), PartPose.offset(0.0F, -20.0F, 0.0F));
        // Each membrane is a one-unit-thick plate whose box starts at minus half its size on every
        // axis, so the pivot is the plate's centre and rotation turns it in place. Angles are
        // given in degrees and converted with Math.toRadians before the float cast because
        // PartPose takes radians; for example, 63.093 degrees becomes about 1.1012 radians.
        shell.addOrReplaceChild("membrane_01", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-0.5111F, 14.2089F, -3.1637F, (float)Math.toRadians(63.093), (float)Math.toRadians(9.177), (float)Math.toRadians(9.418)));
        // A texture offset is the top-left corner of a box's UV net, which for width w, height h
        // and depth d is 2(w+d) wide and d+h tall. A 5x6x1 plate therefore uses a 12 by 7 net, so
        // offsets 0, 12 and 24 on row 0 sit side by side without overlap. Membranes that reuse one
        // offset show the same patch of the texture.
        shell.addOrReplaceChild("membrane_02", CubeListBuilder.create().texOffs(12, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-2.8138F, 14.3784F, -0.4454F, (float)Math.toRadians(65.972), (float)Math.toRadians(81.005), (float)Math.toRadians(-1.83)));
        shell.addOrReplaceChild("membrane_03", CubeListBuilder.create().texOffs(24, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(0.027F, 14.5681F, 2.3821F, (float)Math.toRadians(69.8), (float)Math.toRadians(-179.35), (float)Math.toRadians(-7.392)));
        shell.addOrReplaceChild("membrane_04", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(2.4739F, 14.5335F, 0.0517F, (float)Math.toRadians(69.039), (float)Math.toRadians(-91.197), (float)Math.toRadians(-1.079)));
        // A 6x7x1 plate needs a 14 by 8 net. Across row 0, the offsets 0, 12, 24, 36, 50, 64, 76,
        // 90, 104 and 116 tile the plate sizes in use up to exactly u = 128, the texture width
        // passed at the end. Widening a plate on this row would push its net into its neighbour or
        // past the texture edge.
        shell.addOrReplaceChild("membrane_05", CubeListBuilder.create().texOffs(36, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-1.7748F, 12.7876F, -4.9166F, (float)Math.toRadians(47.394), (float)Math.toRadians(19.849), (float)Math.toRadians(5.04)));
        shell.addOrReplaceChild("membrane_06", CubeListBuilder.create().texOffs(24, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-5.4405F, 12.4245F, -1.3392F, (float)Math.toRadians(44.583), (float)Math.toRadians(76.171), (float)Math.toRadians(5.621)));
        // A 6x8x1 plate takes a 14 by 9 net, one row taller than the 6x7x1 net, so it reaches v =
        // 9 from row 0.
        shell.addOrReplaceChild("membrane_07", CubeListBuilder.create().texOffs(50, 0).mirror(false).addBox(-3.0F, -4.0F, -0.5F, 6.0F, 8.0F, 1.0F), PartPose.offsetAndRotation(-4.1637F, 12.8107F, 3.1183F, (float)Math.toRadians(47.584), (float)Math.toRadians(126.831), (float)Math.toRadians(6.794)));
        shell.addOrReplaceChild("membrane_08", CubeListBuilder.create().texOffs(64, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(0.11F, 12.2952F, 5.7272F, (float)Math.toRadians(43.65), (float)Math.toRadians(-178.9), (float)Math.toRadians(2.904)));
        shell.addOrReplaceChild("membrane_09", CubeListBuilder.create().texOffs(76, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(4.6018F, 12.5548F, 2.9612F, (float)Math.toRadians(45.558), (float)Math.toRadians(-122.761), (float)Math.toRadians(6.235)));
        shell.addOrReplaceChild("membrane_10", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(5.5459F, 12.3719F, -1.1018F, (float)Math.toRadians(44.2), (float)Math.toRadians(-78.764), (float)Math.toRadians(3.853)));
        shell.addOrReplaceChild("membrane_11", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-3.0F, -4.0F, -0.5F, 6.0F, 8.0F, 1.0F), PartPose.offsetAndRotation(2.4544F, 12.7876F, -4.6151F, (float)Math.toRadians(47.395), (float)Math.toRadians(-28.005), (float)Math.toRadians(-0.622)));
        // The membranes fall into bands by height: 01 to 04 near y 14.4, 05 to 11 near 12.5, 12 to
        // 18 near 9.5, 19 to 26 near 4.9, 27 to 36 near 0.3, 37 to 43 near -4, 44 to 49 near -8.2,
        // 50 to 55 near -11.7, and 56 to 59 near -13.8. Within a band the y angle steps around the
        // circle. The x tilt falls band by band, from about 63 to 70 degrees in the lowest band to
        // about -50 to -57 in the highest.
        shell.addOrReplaceChild("membrane_12", CubeListBuilder.create().texOffs(76, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-7.5611F, 9.0577F, -2.5232F, (float)Math.toRadians(26.795), (float)Math.toRadians(71.546), (float)Math.toRadians(-7.631)));
        shell.addOrReplaceChild("membrane_13", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-7.4925F, 9.4519F, 2.0388F, (float)Math.toRadians(28.414), (float)Math.toRadians(105.223), (float)Math.toRadians(7.581)));
        shell.addOrReplaceChild("membrane_14", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-3.0F, -4.0F, -0.5F, 6.0F, 8.0F, 1.0F), PartPose.offsetAndRotation(-4.7602F, 9.7047F, 5.9567F, (float)Math.toRadians(29.495), (float)Math.toRadians(141.37), (float)Math.toRadians(-9.633)));
        shell.addOrReplaceChild("membrane_15", CubeListBuilder.create().texOffs(104, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-0.5372F, 9.5102F, 7.7146F, (float)Math.toRadians(28.66), (float)Math.toRadians(176.016), (float)Math.toRadians(1.748)));
        // Row v = 7 holds a second set of nets. Offset (0, 7) for a 6x7x1 plate spans u 0 to 14,
        // and (14, 7) for a 6x8x1 plate spans 14 to 28, leaving u 28 onward for the flaps.
        shell.addOrReplaceChild("membrane_16", CubeListBuilder.create().texOffs(0, 7).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(4.8655F, 9.4429F, 6.0578F, (float)Math.toRadians(28.376), (float)Math.toRadians(-141.229), (float)Math.toRadians(-3.128)));
        shell.addOrReplaceChild("membrane_17", CubeListBuilder.create().texOffs(12, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(7.293F, 9.4746F, 2.6296F, (float)Math.toRadians(28.509), (float)Math.toRadians(-109.827), (float)Math.toRadians(6.662)));
        shell.addOrReplaceChild("membrane_18", CubeListBuilder.create().texOffs(14, 7).mirror(false).addBox(-3.0F, -4.0F, -0.5F, 6.0F, 8.0F, 1.0F), PartPose.offsetAndRotation(7.3261F, 9.531F, -2.4404F, (float)Math.toRadians(28.748), (float)Math.toRadians(-71.577), (float)Math.toRadians(-9.429)));
        shell.addOrReplaceChild("membrane_19", CubeListBuilder.create().texOffs(0, 7).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-9.0072F, 5.0631F, -2.7342F, (float)Math.toRadians(13.445), (float)Math.toRadians(73.114), (float)Math.toRadians(10.05)));
        shell.addOrReplaceChild("membrane_20", CubeListBuilder.create().texOffs(12, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-9.1915F, 4.4674F, 2.578F, (float)Math.toRadians(11.749), (float)Math.toRadians(105.667), (float)Math.toRadians(-7.986)));
        shell.addOrReplaceChild("membrane_21", CubeListBuilder.create().texOffs(14, 7).mirror(false).addBox(-3.0F, -4.0F, -0.5F, 6.0F, 8.0F, 1.0F), PartPose.offsetAndRotation(-6.1241F, 5.78F, 6.9027F, (float)Math.toRadians(15.557), (float)Math.toRadians(138.42), (float)Math.toRadians(-2.011)));
        shell.addOrReplaceChild("membrane_22", CubeListBuilder.create().texOffs(116, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-3.0046F, 4.6708F, 9.0154F, (float)Math.toRadians(12.323), (float)Math.toRadians(161.568), (float)Math.toRadians(4.493)));
        shell.addOrReplaceChild("membrane_23", CubeListBuilder.create().texOffs(36, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(3.0008F, 4.6776F, 9.015F, (float)Math.toRadians(12.342), (float)Math.toRadians(-161.589), (float)Math.toRadians(10.772)));
        shell.addOrReplaceChild("membrane_24", CubeListBuilder.create().texOffs(24, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(6.7922F, 4.4033F, 6.7267F, (float)Math.toRadians(11.57), (float)Math.toRadians(-134.722), (float)Math.toRadians(5.976)));
        shell.addOrReplaceChild("membrane_25", CubeListBuilder.create().texOffs(50, 0).mirror(false).addBox(-3.0F, -4.0F, -0.5F, 6.0F, 8.0F, 1.0F), PartPose.offsetAndRotation(9.1801F, 4.424F, 2.651F, (float)Math.toRadians(11.628), (float)Math.toRadians(-106.108), (float)Math.toRadians(-2.952)));
        shell.addOrReplaceChild("membrane_26", CubeListBuilder.create().texOffs(64, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(9.0066F, 5.7511F, -2.0449F, (float)Math.toRadians(15.47), (float)Math.toRadians(-77.208), (float)Math.toRadians(-0.817)));
        shell.addOrReplaceChild("membrane_27", CubeListBuilder.create().texOffs(24, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-7.9559F, 0.478F, -6.0499F, (float)Math.toRadians(1.218), (float)Math.toRadians(52.749), (float)Math.toRadians(-7.928)));
        shell.addOrReplaceChild("membrane_28", CubeListBuilder.create().texOffs(50, 0).mirror(false).addBox(-3.0F, -4.0F, -0.5F, 6.0F, 8.0F, 1.0F), PartPose.offsetAndRotation(-9.933F, 0.0322F, -1.1551F, (float)Math.toRadians(0.082), (float)Math.toRadians(83.367), (float)Math.toRadians(-5.927)));
        shell.addOrReplaceChild("membrane_29", CubeListBuilder.create().texOffs(64, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-9.3698F, -0.1061F, 3.4565F, (float)Math.toRadians(-0.27), (float)Math.toRadians(110.249), (float)Math.toRadians(-1.327)));
        shell.addOrReplaceChild("membrane_30", CubeListBuilder.create().texOffs(76, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-6.759F, -0.0927F, 7.3546F, (float)Math.toRadians(-0.236), (float)Math.toRadians(137.417), (float)Math.toRadians(7.53)));
        shell.addOrReplaceChild("membrane_31", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-1.9455F, 0.2287F, 9.8077F, (float)Math.toRadians(0.582), (float)Math.toRadians(168.78), (float)Math.toRadians(-2.097)));
        shell.addOrReplaceChild("membrane_32", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-3.0F, -4.0F, -0.5F, 6.0F, 8.0F, 1.0F), PartPose.offsetAndRotation(2.6099F, 0.0055F, 9.6534F, (float)Math.toRadians(0.014), (float)Math.toRadians(-164.871), (float)Math.toRadians(3.348)));
        shell.addOrReplaceChild("membrane_33", CubeListBuilder.create().texOffs(104, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(6.3909F, 0.8448F, 7.6706F, (float)Math.toRadians(2.154), (float)Math.toRadians(-140.2), (float)Math.toRadians(-2.169)));
        shell.addOrReplaceChild("membrane_34", CubeListBuilder.create().texOffs(0, 7).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(9.4533F, 0.4339F, 3.2483F, (float)Math.toRadians(1.105), (float)Math.toRadians(-108.964), (float)Math.toRadians(1.198)));
        shell.addOrReplaceChild("membrane_35", CubeListBuilder.create().texOffs(12, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(9.8459F, 1.1376F, -1.5759F, (float)Math.toRadians(2.903), (float)Math.toRadians(-80.907), (float)Math.toRadians(3.15)));
        shell.addOrReplaceChild("membrane_36", CubeListBuilder.create().texOffs(14, 7).mirror(false).addBox(-3.0F, -4.0F, -0.5F, 6.0F, 8.0F, 1.0F), PartPose.offsetAndRotation(8.3352F, 0.4303F, -5.5174F, (float)Math.toRadians(1.096), (float)Math.toRadians(-56.498), (float)Math.toRadians(8.048)));
        shell.addOrReplaceChild("membrane_37", CubeListBuilder.create().texOffs(0, 7).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-9.0348F, -4.1977F, -1.2207F, (float)Math.toRadians(-10.456), (float)Math.toRadians(82.305), (float)Math.toRadians(-6.358)));
        shell.addOrReplaceChild("membrane_38", CubeListBuilder.create().texOffs(12, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-8.29F, -4.0903F, 3.8698F, (float)Math.toRadians(-10.186), (float)Math.toRadians(115.023), (float)Math.toRadians(-1.21)));
        shell.addOrReplaceChild("membrane_39", CubeListBuilder.create().texOffs(14, 7).mirror(false).addBox(-3.0F, -4.0F, -0.5F, 6.0F, 8.0F, 1.0F), PartPose.offsetAndRotation(-4.816F, -3.3803F, 8.0114F, (float)Math.toRadians(-8.416), (float)Math.toRadians(148.988), (float)Math.toRadians(-2.948)));
        shell.addOrReplaceChild("membrane_40", CubeListBuilder.create().texOffs(116, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(0.3637F, -3.591F, 9.2837F, (float)Math.toRadians(-8.939), (float)Math.toRadians(-177.757), (float)Math.toRadians(8.817)));
        shell.addOrReplaceChild("membrane_41", CubeListBuilder.create().texOffs(36, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(4.581F, -4.4073F, 7.8085F, (float)Math.toRadians(-10.984), (float)Math.toRadians(-149.601), (float)Math.toRadians(-7.844)));
        shell.addOrReplaceChild("membrane_42", CubeListBuilder.create().texOffs(24, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(8.3148F, -4.0175F, 3.8673F, (float)Math.toRadians(-10.004), (float)Math.toRadians(-114.943), (float)Math.toRadians(-10.037)));
        shell.addOrReplaceChild("membrane_43", CubeListBuilder.create().texOffs(50, 0).mirror(false).addBox(-3.0F, -4.0F, -0.5F, 6.0F, 8.0F, 1.0F), PartPose.offsetAndRotation(9.0125F, -4.1046F, -1.5486F, (float)Math.toRadians(-10.222), (float)Math.toRadians(-80.25), (float)Math.toRadians(4.536)));
        shell.addOrReplaceChild("membrane_44", CubeListBuilder.create().texOffs(36, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-7.6778F, -7.8416F, -0.8303F, (float)Math.toRadians(-20.322), (float)Math.toRadians(83.828), (float)Math.toRadians(9.039)));
        shell.addOrReplaceChild("membrane_45", CubeListBuilder.create().texOffs(24, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-6.2193F, -8.385F, 4.1148F, (float)Math.toRadians(-22.01), (float)Math.toRadians(123.489), (float)Math.toRadians(6.647)));
        shell.addOrReplaceChild("membrane_46", CubeListBuilder.create().texOffs(50, 0).mirror(false).addBox(-3.0F, -4.0F, -0.5F, 6.0F, 8.0F, 1.0F), PartPose.offsetAndRotation(-2.3237F, -8.5242F, 7.0116F, (float)Math.toRadians(-22.457), (float)Math.toRadians(161.664), (float)Math.toRadians(-5.001)));
        shell.addOrReplaceChild("membrane_47", CubeListBuilder.create().texOffs(64, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(2.368F, -8.1907F, 7.1734F, (float)Math.toRadians(-21.396), (float)Math.toRadians(-161.731), (float)Math.toRadians(-4.748)));
        shell.addOrReplaceChild("membrane_48", CubeListBuilder.create().texOffs(76, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(6.818F, -8.18F, 3.2647F, (float)Math.toRadians(-21.363), (float)Math.toRadians(-115.587), (float)Math.toRadians(-2.699)));
        shell.addOrReplaceChild("membrane_49", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(7.1518F, -8.7954F, -1.1619F, (float)Math.toRadians(-23.347), (float)Math.toRadians(-80.772), (float)Math.toRadians(-0.534)));
        shell.addOrReplaceChild("membrane_50", CubeListBuilder.create().texOffs(64, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-2.105F, -11.6024F, -5.0332F, (float)Math.toRadians(-35.004), (float)Math.toRadians(22.696), (float)Math.toRadians(-9.862)));
        shell.addOrReplaceChild("membrane_51", CubeListBuilder.create().texOffs(76, 0).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(-5.2456F, -11.5882F, -1.5386F, (float)Math.toRadians(-34.928), (float)Math.toRadians(73.653), (float)Math.toRadians(8.454)));
        shell.addOrReplaceChild("membrane_52", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-4.3645F, -11.4336F, 3.4844F, (float)Math.toRadians(-34.112), (float)Math.toRadians(128.602), (float)Math.toRadians(-0.895)));
        shell.addOrReplaceChild("membrane_53", CubeListBuilder.create().texOffs(90, 0).mirror(false).addBox(-3.0F, -4.0F, -0.5F, 6.0F, 8.0F, 1.0F), PartPose.offsetAndRotation(-0.4268F, -11.8837F, 5.2144F, (float)Math.toRadians(-36.58), (float)Math.toRadians(175.321), (float)Math.toRadians(-1.389)));
        shell.addOrReplaceChild("membrane_54", CubeListBuilder.create().texOffs(104, 0).mirror(false).addBox(-2.5F, -3.5F, -0.5F, 5.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(4.527F, -11.5836F, 3.0707F, (float)Math.toRadians(-34.903), (float)Math.toRadians(-124.149), (float)Math.toRadians(8.421)));
        shell.addOrReplaceChild("membrane_55", CubeListBuilder.create().texOffs(0, 7).mirror(false).addBox(-3.0F, -3.5F, -0.5F, 6.0F, 7.0F, 1.0F), PartPose.offsetAndRotation(4.8331F, -12.2716F, -0.8298F, (float)Math.toRadians(-38.964), (float)Math.toRadians(-80.258), (float)Math.toRadians(3.22)));
        shell.addOrReplaceChild("membrane_56", CubeListBuilder.create().texOffs(12, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-0.3822F, -13.7719F, -3.2858F, (float)Math.toRadians(-52.202), (float)Math.toRadians(6.635), (float)Math.toRadians(-3.306)));
        shell.addOrReplaceChild("membrane_57", CubeListBuilder.create().texOffs(24, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(-2.8131F, -14.0976F, -0.377F, (float)Math.toRadians(-56.725), (float)Math.toRadians(82.366), (float)Math.toRadians(-9.831)));
        shell.addOrReplaceChild("membrane_58", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(0.2878F, -13.8456F, 3.195F, (float)Math.toRadians(-53.139), (float)Math.toRadians(-174.853), (float)Math.toRadians(4.307)));
        shell.addOrReplaceChild("membrane_59", CubeListBuilder.create().texOffs(12, 0).mirror(false).addBox(-2.5F, -3.0F, -0.5F, 5.0F, 6.0F, 1.0F), PartPose.offsetAndRotation(3.4613F, -13.6461F, 0.2706F, (float)Math.toRadians(-50.696), (float)Math.toRadians(-94.47), (float)Math.toRadians(9.964)));
        // Nine 3x3x1 flaps follow, centred on their pivots like the membranes and all sharing one
        // 8 by 4 UV net at (28, 7), so they are textured identically. The digits in each name
        // enter no calculation, since placement comes only from each flap's own offset and angles.
        // All nine pivots have negative z, so the flaps sit on one side of the shell at varied
        // heights.
        shell.addOrReplaceChild("flap_0_0", CubeListBuilder.create().texOffs(28, 7).mirror(false).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-6.9892F, -3.1017F, -6.3152F, (float)Math.toRadians(-32.725), (float)Math.toRadians(47.9), (float)Math.toRadians(9.285)));
        shell.addOrReplaceChild("flap_0_1", CubeListBuilder.create().texOffs(28, 7).mirror(false).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(3.4725F, -9.1567F, -6.1358F, (float)Math.toRadians(-49.577), (float)Math.toRadians(-29.507), (float)Math.toRadians(-19.819)));
        shell.addOrReplaceChild("flap_0_2", CubeListBuilder.create().texOffs(28, 7).mirror(false).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(3.477F, 10.3899F, -6.3192F, (float)Math.toRadians(7.629), (float)Math.toRadians(-28.821), (float)Math.toRadians(28.572)));
        shell.addOrReplaceChild("flap_1_0", CubeListBuilder.create().texOffs(28, 7).mirror(false).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.7757F, -9.7116F, -6.6881F, (float)Math.toRadians(-51.581), (float)Math.toRadians(-6.616), (float)Math.toRadians(24.709)));
        shell.addOrReplaceChild("flap_1_1", CubeListBuilder.create().texOffs(28, 7).mirror(false).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(3.4797F, -11.2734F, -4.52F, (float)Math.toRadians(-58.296), (float)Math.toRadians(-37.591), (float)Math.toRadians(-19.044)));
        shell.addOrReplaceChild("flap_1_2", CubeListBuilder.create().texOffs(28, 7).mirror(false).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(5.2331F, -5.6583F, -6.8654F, (float)Math.toRadians(-39.203), (float)Math.toRadians(-37.316), (float)Math.toRadians(-28.854)));
        shell.addOrReplaceChild("flap_2_0", CubeListBuilder.create().texOffs(28, 7).mirror(false).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-6.3859F, 8.8008F, -4.9795F, (float)Math.toRadians(0.782), (float)Math.toRadians(52.054), (float)Math.toRadians(6.66)));
        shell.addOrReplaceChild("flap_2_1", CubeListBuilder.create().texOffs(28, 7).mirror(false).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-3.4971F, 7.1954F, -8.0473F, (float)Math.toRadians(-4.975), (float)Math.toRadians(23.488), (float)Math.toRadians(-21.651)));
        shell.addOrReplaceChild("flap_2_2", CubeListBuilder.create().texOffs(28, 7).mirror(false).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(-2.496F, 11.7696F, -5.6749F, (float)Math.toRadians(15.156), (float)Math.toRadians(23.741), (float)Math.toRadians(13.913)));
        // Four boxes stack along y without gaps, covering y 7 to 12, 0 to 7, -7 to 0 and -12 to -7
        // in this part's frame. The middle two are 12 wide and 7 deep, and the outer two are 8
        // wide. The only offset is 2 along z, with no rotation, so the stack is centred on the
        // shell pivot in x and y. For example, the 12x7x7 box at (90, 9) needs 2(12+7) = 38
        // columns and ends exactly at u = 128.
        shell.addOrReplaceChild("glow", CubeListBuilder.create().texOffs(64, 8).mirror(false).addBox(-4.0F, 7.0F, -3.0F, 8.0F, 5.0F, 5.0F).texOffs(90, 9).mirror(false).addBox(-6.0F, 0.0F, -2.0F, 12.0F, 7.0F, 7.0F).texOffs(0, 16).mirror(false).addBox(-6.0F, -7.0F, -2.0F, 12.0F, 7.0F, 7.0F).texOffs(38, 18).mirror(false).addBox(-4.0F, -12.0F, -3.0F, 8.0F, 5.0F, 6.0F), PartPose.offset(0.0F, 0.0F, 2.0F));
        // These thirteen boxes form a single part, so they move as one unit. Its pivot is 2.5
        // units below the shell pivot and it is turned -6 degrees about z. Box corners are in the
        // part's own frame, so every box rotates with it around that pivot. The two 1x1x1 boxes at
        // (28, 14) share one texture patch.
        PartDefinition sleeper = shell.addOrReplaceChild("sleeper", CubeListBuilder.create().texOffs(36, 8).mirror(false).addBox(-0.5F, 2.0F, -1.5F, 4.0F, 3.0F, 3.0F).texOffs(50, 9).mirror(false).addBox(0.5F, -2.0F, -1.5F, 4.0F, 5.0F, 3.0F).texOffs(66, 18).mirror(false).addBox(0.5F, -5.0F, -1.5F, 3.0F, 3.0F, 3.0F).texOffs(28, 11).mirror(false).addBox(-0.5F, -2.0F, -1.0F, 2.0F, 1.0F, 2.0F).texOffs(78, 23).mirror(false).addBox(-1.5F, -6.0F, -2.0F, 4.0F, 4.0F, 4.0F).texOffs(94, 23).mirror(false).addBox(3.5F, -6.0F, -2.0F, 2.0F, 8.0F, 4.0F).texOffs(106, 23).mirror(false).addBox(-1.5F, -7.0F, -2.0F, 5.0F, 2.0F, 4.0F).texOffs(78, 18).mirror(false).addBox(4.5F, 1.0F, -1.5F, 2.0F, 2.0F, 3.0F).texOffs(38, 29).mirror(false).addBox(-4.5F, 0.0F, -1.5F, 5.0F, 3.0F, 3.0F).texOffs(0, 30).mirror(false).addBox(-5.5F, -1.0F, -2.0F, 5.0F, 1.0F, 4.0F).texOffs(28, 14).mirror(false).addBox(-1.5F, -8.0F, -2.0F, 1.0F, 1.0F, 1.0F).texOffs(38, 14).mirror(false).addBox(-1.5F, -9.0F, -0.5F, 1.0F, 2.0F, 1.0F).texOffs(28, 14).mirror(false).addBox(-1.5F, -8.0F, 1.0F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 2.5F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(0.0), (float)Math.toRadians(-6.0)));
        // This part has no boxes and supplies only a transform under sleeper. Both it and sleeper
        // turn only about z, so their angles add: it ends up at -6 + 12 = +6 degrees about z
        // relative to shell. Its pivot offset (-2.5, 4, 0) is measured in sleeper's tilted frame.
        sleeper.addOrReplaceChild("wrap_thread", CubeListBuilder.create(), PartPose.offsetAndRotation(-2.5F, 4.0F, 0.0F, (float)Math.toRadians(0.0), (float)Math.toRadians(0.0), (float)Math.toRadians(12.0)));
        // This branch hangs from the top bone, not from shell, so changing shell's pose leaves it
        // in place. Its pivot is 3 units above cradle_cocoon, at model y 21, and its 8x3x8 slab
        // spans y -3.5 to -0.5 locally, that is 17.5 to 20.5 overall. The three 2x2x2 boxes all
        // reuse the net at (42, 14).
        PartDefinition roots = cradle_cocoon.addOrReplaceChild("roots", CubeListBuilder.create().texOffs(50, 37).mirror(false).addBox(-4.0F, -3.5F, -4.0F, 8.0F, 3.0F, 8.0F).texOffs(42, 14).mirror(false).addBox(5.0F, 1.0F, 2.0F, 2.0F, 2.0F, 2.0F).texOffs(42, 14).mirror(false).addBox(-6.5F, 1.0F, -5.0F, 2.0F, 2.0F, 2.0F).texOffs(42, 14).mirror(false).addBox(-1.5F, 1.0F, 5.0F, 2.0F, 2.0F, 2.0F), PartPose.offset(0.0F, -3.0F, 0.0F));
        // Each root is a 2 by 2 column whose box runs from y 0 to its height, so before rotation
        // it grows from the pivot toward positive y, downward in model space. root_0 and root_2
        // are 7 tall and share the 8 by 9 net at (0, 35). root_1 and root_3 are 6 tall and share
        // the net at (8, 35), which begins right where the first one ends.
        roots.addOrReplaceChild("root_0", CubeListBuilder.create().texOffs(0, 35).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 7.0F, 2.0F), PartPose.offsetAndRotation(4.0F, -1.5F, -3.0F, (float)Math.toRadians(-30.0), (float)Math.toRadians(-40.0), (float)Math.toRadians(20.0)));
        roots.addOrReplaceChild("root_1", CubeListBuilder.create().texOffs(8, 35).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(-4.0F, -1.5F, -2.0F, (float)Math.toRadians(25.0), (float)Math.toRadians(50.0), (float)Math.toRadians(-30.0)));
        roots.addOrReplaceChild("root_2", CubeListBuilder.create().texOffs(0, 35).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 7.0F, 2.0F), PartPose.offsetAndRotation(-2.0F, -1.5F, 4.0F, (float)Math.toRadians(35.0), (float)Math.toRadians(-160.0), (float)Math.toRadians(15.0)));
        roots.addOrReplaceChild("root_3", CubeListBuilder.create().texOffs(8, 35).mirror(false).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(3.0F, -1.5F, 4.0F, (float)Math.toRadians(-30.0), (float)Math.toRadians(140.0), (float)Math.toRadians(-20.0)));
        // The 128 by 128 given here is the texture size that every texOffs above was laid out
        // against. Changing it without moving those offsets would shift which patch of the image
        // each box shows.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
