/*
 * Builds the geometry for a winged, horned biped rig with a gunblade on its right forearm, as a
 * Minecraft LayerDefinition on a 256×256 texture. create() assembles a tree of named parts: each
 * part gets boxes cut from the atlas at its texOffs and a rest pose, and each child's pose is
 * given in its parent's frame, so moving a thigh carries the shin and foot with it. BONES and
 * PARENT are parallel arrays that describe the same 46-part tree as index pairs, with every parent
 * index lower than its child's. create() never reads them, so adding, renaming or reparenting a
 * part means editing both the arrays and create() by hand.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Ragon's model definition.
 *
 * Atlas: 256×256. Parts nested as children inherit their parent's transform.
 *
 * Conventions:
 *   • PartPose.offset(x, y, z) is the pivot in model units (16 = 1 block)
 *   • rest rotations are baked into PartPose.offsetAndRotation(x, y, z, rx, ry, rz) in radians
 *   • addBox's first three args are the cube's corner relative to the pivot
 */
public final class RagonModelLayer {
    /**
     * The class has only static members, so instances are blocked; callers use create() and the
     * two arrays directly.
     */
    private RagonModelLayer() {}

    /** All bone names in hierarchy order. */
    public static final String[] BONES = {
        "right_leg", "right_shin",
        "left_leg",  "left_shin",
        "body",       "armor_chest", "chest_dragon", "chest_dragon_horn_r", "chest_dragon_horn_l", "chest_dragon_flame",
        "right_arm",  "right_forearm", "gunblade", "gunblade_muzzle", "right_pauldron", "right_pauldron_spike_0", "right_pauldron_spike_1",
        "left_arm",   "left_forearm",  "left_pauldron",  "left_pauldron_spike_0",  "left_pauldron_spike_1",
        "neck",    "head", "horn_r_0", "horn_r_1", "horn_r_2", "horn_r_3",
                           "horn_l_0", "horn_l_1", "horn_l_2", "horn_l_3",
                           "crest_0", "crest_1", "jaw",
        "tail_0", "tail_1", "tail_2", "tail_3", "tail_4", "tail_5", "tail_tip",
        "right_wing", "right_wing_tip", "left_wing", "left_wing_tip"
    };

    /** Parent index for each bone, or -1 for root. Invariant: parent < child. */
    public static final int[] PARENT = {
        -1,   //  0 right_leg
         0,   //  1 right_shin
        -1,   //  2 left_leg
         2,   //  3 left_shin
        -1,   //  4 body
         4,   //  5 armor_chest
         5,   //  6 chest_dragon
         6,   //  7 chest_dragon_horn_r
         6,   //  8 chest_dragon_horn_l
         6,   //  9 chest_dragon_flame
         4,   // 10 right_arm
        10,   // 11 right_forearm
        11,   // 12 gunblade
        12,   // 13 gunblade_muzzle
        10,   // 14 right_pauldron
        14,   // 15 right_pauldron_spike_0
        14,   // 16 right_pauldron_spike_1
         4,   // 17 left_arm
        17,   // 18 left_forearm
        17,   // 19 left_pauldron
        19,   // 20 left_pauldron_spike_0
        19,   // 21 left_pauldron_spike_1
         4,   // 22 neck
        22,   // 23 head
        23,   // 24 horn_r_0
        24,   // 25 horn_r_1
        25,   // 26 horn_r_2
        26,   // 27 horn_r_3
        23,   // 28 horn_l_0
        28,   // 29 horn_l_1
        29,   // 30 horn_l_2
        30,   // 31 horn_l_3
        23,   // 32 crest_0
        23,   // 33 crest_1
        23,   // 34 jaw
         4,   // 35 tail_0
        35,   // 36 tail_1
        36,   // 37 tail_2
        37,   // 38 tail_3
        38,   // 39 tail_4
        39,   // 40 tail_5
        40,   // 41 tail_tip
         4,   // 42 right_wing
        42,   // 43 right_wing_tip
         4,   // 44 left_wing
        44    // 45 left_wing_tip
    };

    /**
     * Returns a fresh LayerDefinition on every call and builds the tree top-down. Each
     * addOrReplaceChild is called on the parent's PartDefinition, so a parent must exist before
     * its children, and reusing a name under the same parent would replace the earlier part.
     * Positive y runs down the model: the thighs hang from y=4 (root y 4..14), while the body
     * pivot at y=-10 puts the torso and pelvis at root y -10..9, so the two overlap at y 4..9.
     */
    public static LayerDefinition create() {
        // The mesh owns the part tree; the layer returned at the end wraps it together with the
        // texture size.
        MeshDefinition mesh = new MeshDefinition();
        // The root gets no boxes or pose here; the two thighs and the body hang from it directly,
        // which is why PARENT marks those three as -1.
        PartDefinition root = mesh.getRoot();

        // ===== LEGS — two-jointed: thigh + shin =====
        // Each thigh is 10 units tall; the shin pivots at the knee, y=10
        PartDefinition right_leg = root.addOrReplaceChild("right_leg",
            CubeListBuilder.create()
                .texOffs(0, 0)
                .addBox(-2.0f, 0.0f, -2.0f, 4.0f, 10.0f, 4.0f),
            PartPose.offsetAndRotation(-2.5f, 4.0f, 0.0f, (float) Math.toRadians(-6.0), 0, 0));

        // The knee pivot at y=10 is the bottom face of the 10-tall thigh box, so the shin turns
        // about the knee. Its +11° pitch on top of the thigh's -6° leaves the shin at a net +5° in
        // root space. The foot block spans z -3..2.5, and the talons reach z -4.5..-3, 1.5 units
        // past its front face; their x starts of 1, -0.5 and -2 with width 1 spread them across
        // the shin's -2..2 width.
        right_leg.addOrReplaceChild("right_shin",
            CubeListBuilder.create()
                .texOffs(16, 0).addBox(-2.0f, 0.0f, -2.0f, 4.0f, 6.0f, 4.0f)           // main shin
                .texOffs(32, 0).addBox(-2.0f, -1.0f, -2.75f, 4.0f, 3.0f, 0.75f)         // knee plate (front)
                .texOffs(42, 0).addBox(-2.5f, 6.0f, -3.0f, 5.0f, 4.0f, 5.5f)           // foot block
                // three talons
                .texOffs(64, 0).addBox(1.0f, 9.0f, -4.5f, 1.0f, 1.0f, 1.5f)
                .texOffs(64, 0).addBox(-0.5f, 9.0f, -4.5f, 1.0f, 1.0f, 1.5f)
                .texOffs(64, 0).addBox(-2.0f, 9.0f, -4.5f, 1.0f, 1.0f, 1.5f),
            PartPose.offsetAndRotation(0.0f, 10.0f, 0.0f, (float) Math.toRadians(11.0), 0, 0));

        // Differs from the right thigh only in the sign of the x pivot. The boxes are centred on
        // x=0 and share texOffs, so both legs look identical and sample one atlas region.
        PartDefinition left_leg = root.addOrReplaceChild("left_leg",
            CubeListBuilder.create()
                .texOffs(0, 0)
                .addBox(-2.0f, 0.0f, -2.0f, 4.0f, 10.0f, 4.0f),
            PartPose.offsetAndRotation(2.5f, 4.0f, 0.0f, (float) Math.toRadians(-6.0), 0, 0));

        // A copy of right_shin's boxes and pose; a change to one shin has to be repeated here to
        // keep the legs matched.
        left_leg.addOrReplaceChild("left_shin",
            CubeListBuilder.create()
                .texOffs(16, 0).addBox(-2.0f, 0.0f, -2.0f, 4.0f, 6.0f, 4.0f)
                .texOffs(32, 0).addBox(-2.0f, -1.0f, -2.75f, 4.0f, 3.0f, 0.75f)
                .texOffs(42, 0).addBox(-2.5f, 6.0f, -3.0f, 5.0f, 4.0f, 5.5f)
                .texOffs(64, 0).addBox(1.0f, 9.0f, -4.5f, 1.0f, 1.0f, 1.5f)
                .texOffs(64, 0).addBox(-0.5f, 9.0f, -4.5f, 1.0f, 1.0f, 1.5f)
                .texOffs(64, 0).addBox(-2.0f, 9.0f, -4.5f, 1.0f, 1.0f, 1.5f),
            PartPose.offsetAndRotation(0.0f, 10.0f, 0.0f, (float) Math.toRadians(11.0), 0, 0));

        // ===== BODY — thick torso =====
        PartDefinition body = root.addOrReplaceChild("body",
            CubeListBuilder.create()
                .texOffs(70, 0).addBox(-4.5f, 0.0f, -2.5f, 9.0f, 14.0f, 5.0f)     // torso cage
                .texOffs(98, 0).addBox(-5.0f, 13.0f, -3.0f, 10.0f, 6.0f, 6.0f)   // pelvis
                .texOffs(130,0).addBox(-5.0f, 12.0f, -3.0f, 10.0f, 1.0f, 6.0f),  // pelvic plate-lip
            PartPose.offset(0.0f, -10.0f, 0.0f));  // body pivot raised

        // === chest armor ===
        PartDefinition armor_chest = body.addOrReplaceChild("armor_chest",
            CubeListBuilder.create()
                .texOffs(162,0).addBox(-5.5f, 1.0f, -3.5f, 11.0f, 6.0f, 7.0f)    // chest plate
                .texOffs(198,0).addBox(-1.0f, 0.0f, 3.5f, 2.0f, 8.0f, 1.0f),     // back rail
            PartPose.offset(0.0f, 0.0f, 0.0f));

        // === dragon mask on the chest plate ===
        PartDefinition chest_dragon = armor_chest.addOrReplaceChild("chest_dragon",
            CubeListBuilder.create()
                .texOffs(204,0).addBox(-2.5f, -3.0f, -2.5f, 5.0f, 4.0f, 2.5f)    // main face mask
                .texOffs(218,0).addBox(-2.0f, -2.0f, -4.5f, 4.0f, 3.0f, 2.0f)    // nose/snout
                .texOffs(230,0).addBox(-2.5f, -3.0f, -3.5f, 5.0f, 1.0f, 2.0f)    // brow ridge
                .texOffs(244,0).addBox(-1.5f, -2.0f, -5.5f, 3.0f, 1.0f, 1.0f)    // mouth line
                .texOffs(244,2).addBox(-1.5f, 0.5f, -5.0f, 3.0f, 1.0f, 2.5f)     // chin
                .texOffs(230,3).addBox(-1.5f, 1.5f, -4.5f, 3.0f, 1.0f, 4.0f)     // lower jaw
                .texOffs(252,0).addBox(-2.75f, -2.0f, -2.0f, 0.5f, 1.0f, 1.0f)   // left corner tooth
                .texOffs(252,0).addBox(2.25f, -2.0f, -2.0f, 0.5f, 1.0f, 1.0f),   // right corner tooth
            PartPose.offset(0.0f, 5.0f, -3.5f));

        // === horns on the mask ===
        chest_dragon.addOrReplaceChild("chest_dragon_horn_r",
            CubeListBuilder.create().texOffs(32,4).addBox(-0.5f, -0.5f, 0.0f, 1.0f, 1.0f, 3.0f),
            PartPose.offsetAndRotation(-1.75f, -2.5f, -0.5f, (float) Math.toRadians(30.0), (float) Math.toRadians(-20.0), 0));

        // Mirror of the right mask horn: the x pivot and the yaw change sign while the 30° pitch
        // stays. Both horns share one 1×1×3 box and atlas spot, and the box runs along +z from the
        // pivot before rotation.
        chest_dragon.addOrReplaceChild("chest_dragon_horn_l",
            CubeListBuilder.create().texOffs(32,4).addBox(-0.5f, -0.5f, 0.0f, 1.0f, 1.0f, 3.0f),
            PartPose.offsetAndRotation(1.75f, -2.5f, -0.5f, (float) Math.toRadians(30.0), (float) Math.toRadians(20.0), 0));

        // === empty anchor in front of the mask's mouth ===
        chest_dragon.addOrReplaceChild("chest_dragon_flame",
            CubeListBuilder.create(),
            PartPose.offset(0.0f, 1.0f, -5.5f));

        // ===== RIGHT ARM =====
        PartDefinition right_arm = body.addOrReplaceChild("right_arm",
            CubeListBuilder.create()
                .texOffs(204,6).addBox(-2.0f, -1.0f, -2.0f, 4.0f, 9.0f, 4.0f)   // bicep
                .texOffs(236,8).addBox(-2.0f, 7.0f, -2.0f, 4.0f, 2.0f, 4.0f,
                    new CubeDeformation(0.35f)),                                   // elbow ball
            PartPose.offset(-6.5f, 2.0f, 0.0f));

        // The elbow pivot at y=8 is the bottom of the bicep box (-1..8). The elbow ball at y 7..9,
        // grown 0.35 on every side by its CubeDeformation, covers the seam as the forearm turns.
        // In the forearm, the cuff fills y 8..11 and the talons sit at y 11..12. The wrist plate
        // has the same x extent as the forearm (-2..2) but is grown 0.3 to -2.3..2.3, so its faces
        // stay outside the forearm's.
        PartDefinition right_forearm = right_arm.addOrReplaceChild("right_forearm",
            CubeListBuilder.create()
                .texOffs(130,7).addBox(-2.0f, 0.0f, -2.0f, 4.0f, 8.0f, 4.0f)       // forearm
                .texOffs(146,7).addBox(-2.0f, 8.0f, -2.0f, 4.0f, 3.0f, 4.0f)       // cuff ring
                .texOffs(64,3).addBox(1.0f, 11.0f, -2.0f, 1.0f, 1.0f, 1.0f)        // talon 0
                .texOffs(64,3).addBox(-0.5f, 11.0f, -2.0f, 1.0f, 1.0f, 1.0f)       // talon 1
                .texOffs(64,3).addBox(-2.0f, 11.0f, -2.0f, 1.0f, 1.0f, 1.0f)       // talon 2
                .texOffs(220,8).addBox(-2.0f, 2.5f, -2.0f, 4.0f, 4.0f, 4.0f,       // wrist plate
                    new CubeDeformation(0.3f)),
            PartPose.offsetAndRotation(0.0f, 8.0f, 0.0f, (float) Math.toRadians(-14.0), 0, 0));

        // ===== GUNBLADE =====
        PartDefinition gunblade = right_forearm.addOrReplaceChild("gunblade",
            CubeListBuilder.create()
                // --- grip + rear section ---
                .texOffs(252,11).addBox(-0.5f, -1.5f, -1.0f, 1.0f, 4.0f, 1.0f,
                    new CubeDeformation(0.2f))                                 // grip haft
                .texOffs(106,19).addBox(-1.0f, 2.5f, -1.5f, 2.0f, 1.0f, 2.0f) // pommel
                .texOffs(204,19).addBox(-1.0f, -4.5f, -4.0f, 2.0f, 3.0f, 5.0f) // receiver block
                .texOffs(28,22).addBox(-1.5f, -4.0f, -3.5f, 3.0f, 2.0f, 2.0f)  // receiver side bulge
                .texOffs(64,12).addBox(-0.5f, -5.5f, 0.0f, 1.0f, 1.0f, 1.0f)   // rear nub
                .texOffs(124,12).addBox(-0.25f, -1.5f, -3.0f, 0.5f, 1.0f, 2.0f) // trigger

                // guard plate between grip and blade
                .texOffs(190,25).addBox(-2.0f, -5.0f, -5.0f, 4.0f, 4.0f, 1.0f)  // guard plate
                .texOffs(254, 0).addBox(-0.5f, -3.5f, -5.25f, 1.0f, 1.0f, 0.25f) // guard inset

                // blade, tapering toward the tip
                .texOffs(112,26).addBox(-0.5f, -4.5f, -12.0f, 1.0f, 4.0f, 7.0f) // blade base
                .texOffs(242,25).addBox(-0.5f, -4.5f, -18.0f, 1.0f, 4.0f, 6.0f) // blade middle
                .texOffs(156,26).addBox(-0.5f, -4.5f, -23.0f, 1.0f, 3.0f, 5.0f) // blade front
                .texOffs(168,26).addBox(-0.5f, -4.5f, -26.0f, 1.0f, 2.0f, 3.0f) // forepart

                .texOffs(64,14).addBox(-0.5f, -4.5f, -28.0f, 1.0f, 1.0f, 2.0f,
                    new CubeDeformation(-0.05f))                               // blade tip

                // barrel along the top of the blade
                .texOffs(200,27).addBox(-0.5f, -5.5f, -20.0f, 1.0f, 1.0f, 16.0f,
                    new CubeDeformation(0.15f))                                 // barrel

                .texOffs(138,19).addBox(-0.75f, -5.75f, -21.0f, 1.5f, 1.5f, 1.0f), // muzzle ring

            PartPose.offsetAndRotation(0.0f, 9.5f, 0.0f, (float) Math.toRadians(14.0), 0, 0));

        // With no boxes, this part renders nothing and only holds a pose: a point that moves with
        // the gunblade through the forearm, arm and body. The pivot (0,-5,-21) is the centre of
        // the muzzle ring's front face, since the ring spans y -5.75..-4.25 and z -21..-20 around
        // the barrel axis at y=-5. The gunblade is pivoted at forearm y=9.5, inside the cuff
        // (8..11). Its +14° pitch cancels the forearm's -14°, so at rest the blade keeps
        // right_arm's orientation, and its guard and blade boxes tile z -4 to -28 without gaps.
        gunblade.addOrReplaceChild("gunblade_muzzle",
            CubeListBuilder.create(),
            PartPose.offset(0.0f, -5.0f, -21.0f));                             // empty anchor at the muzzle

        // The pauldron hangs from the arm's pivot at y=1 and rolls +14° about z. The spaulder
        // spans x -3.5..2.5, one unit more toward -x, which points away from the torso because the
        // arm is pivoted at x -6.5.
        PartDefinition right_pauldron = right_arm.addOrReplaceChild("right_pauldron",
            CubeListBuilder.create()
                .texOffs(16,10).addBox(-3.5f, -2.0f, -3.5f, 6.0f, 5.0f, 7.0f)   // spaulder
                .texOffs(42,10).addBox(-3.0f, 3.0f, -3.0f, 5.0f, 2.0f, 6.0f),   // under-pad
            PartPose.offsetAndRotation(0.0f, 1.0f, 0.0f, 0, 0, (float) Math.toRadians(14.0)));

        // Spike pivots sit on the spaulder's top face (y=-2), and each box rises from there (y
        // -3..0 here), so the -30° roll tilts the spike about its base.
        right_pauldron.addOrReplaceChild("right_pauldron_spike_0",
            CubeListBuilder.create().texOffs(64,5).addBox(-0.5f, -3.0f, -0.5f, 1.0f, 3.0f, 1.0f),
            PartPose.offsetAndRotation(-1.5f, -2.0f, -1.5f, 0, 0, (float) Math.toRadians(-30.0)));

        // Same base height, x and roll as spike_0, but 2.5 units further back in z, one unit
        // shorter, and with its own atlas spot.
        right_pauldron.addOrReplaceChild("right_pauldron_spike_1",
            CubeListBuilder.create().texOffs(220,5).addBox(-0.5f, -2.0f, -0.5f, 1.0f, 2.0f, 1.0f),
            PartPose.offsetAndRotation(-1.5f, -2.0f, 1.0f, 0, 0, (float) Math.toRadians(-30.0)));

        // ===== LEFT ARM =====
        PartDefinition left_arm = body.addOrReplaceChild("left_arm",
            CubeListBuilder.create()
                .texOffs(204,6).addBox(-2.0f, -1.0f, -2.0f, 4.0f, 9.0f, 4.0f)
                .texOffs(236,8).addBox(-2.0f, 7.0f, -2.0f, 4.0f, 2.0f, 4.0f,
                    new CubeDeformation(0.35f)),
            PartPose.offset(6.5f, 2.0f, 0.0f));

        // Same boxes and pose as right_forearm. Only the right forearm carries the gunblade, so
        // this part's PartDefinition is not stored.
        left_arm.addOrReplaceChild("left_forearm",
            CubeListBuilder.create()
                .texOffs(130,7).addBox(-2.0f, 0.0f, -2.0f, 4.0f, 8.0f, 4.0f)
                .texOffs(146,7).addBox(-2.0f, 8.0f, -2.0f, 4.0f, 3.0f, 4.0f)
                .texOffs(64,3).addBox(1.0f, 11.0f, -2.0f, 1.0f, 1.0f, 1.0f)
                .texOffs(64,3).addBox(-0.5f, 11.0f, -2.0f, 1.0f, 1.0f, 1.0f)
                .texOffs(64,3).addBox(-2.0f, 11.0f, -2.0f, 1.0f, 1.0f, 1.0f)
                .texOffs(220,8).addBox(-2.0f, 2.5f, -2.0f, 4.0f, 4.0f, 4.0f,
                    new CubeDeformation(0.3f)),
            PartPose.offsetAndRotation(0.0f, 8.0f, 0.0f, (float) Math.toRadians(-14.0), 0, 0));

        // Mirrors right_pauldron. The boxes move one unit toward +x (spaulder x -2.5..3.5), so the
        // extra width points away from the torso on this side, and the roll flips to -14°.
        PartDefinition left_pauldron = left_arm.addOrReplaceChild("left_pauldron",
            CubeListBuilder.create()
                .texOffs(16,10).addBox(-2.5f, -2.0f, -3.5f, 6.0f, 5.0f, 7.0f)
                .texOffs(42,10).addBox(-2.0f, 3.0f, -3.0f, 5.0f, 2.0f, 6.0f),
            PartPose.offsetAndRotation(0.0f, 1.0f, 0.0f, 0, 0, (float) Math.toRadians(-14.0)));

        // Mirror of right_pauldron_spike_0, with the x pivot and the roll sign flipped; it shares
        // that spike's box and texture spot.
        left_pauldron.addOrReplaceChild("left_pauldron_spike_0",
            CubeListBuilder.create().texOffs(64,5).addBox(-0.5f, -3.0f, -0.5f, 1.0f, 3.0f, 1.0f),
            PartPose.offsetAndRotation(1.5f, -2.0f, -1.5f, 0, 0, (float) Math.toRadians(30.0)));

        // Mirror of right_pauldron_spike_1, with the x pivot and the roll sign flipped.
        left_pauldron.addOrReplaceChild("left_pauldron_spike_1",
            CubeListBuilder.create().texOffs(220,5).addBox(-0.5f, -2.0f, -0.5f, 1.0f, 2.0f, 1.0f),
            PartPose.offsetAndRotation(1.5f, -2.0f, 1.0f, 0, 0, (float) Math.toRadians(30.0)));

        // ===== NECK + HEAD =====
        PartDefinition neck = body.addOrReplaceChild("neck",
            CubeListBuilder.create().texOffs(98,12).addBox(-2.0f, -3.0f, -2.5f, 4.0f, 3.0f, 4.0f),
            PartPose.offset(0.0f, 0.0f, 0.0f));

        // The neck box spans y -3..0 above the body origin. The head pivot at y -2 puts the skull
        // (head y -6..0) at neck y -8..-2, overlapping the neck's top by one unit. Snout, muzzle
        // tip and nib chain forward from the skull's front face at z -3.5. Each mirrored box
        // starts at x = -(x + width) of its partner: the brow at -4 with width 2.5 becomes 1.5.
        // mirror() is never called, so both sides sample the atlas unflipped.
        PartDefinition head = neck.addOrReplaceChild("head",
            CubeListBuilder.create()
                .texOffs(162,13).addBox(-3.5f, -6.0f, -3.5f, 7.0f, 6.0f, 7.0f)      // skull cube
                .texOffs(220,16).addBox(-2.5f, -5.0f, -9.5f, 5.0f, 4.0f, 6.0f)     // snout prism
                .texOffs(114,12).addBox(-2.0f, -5.0f, -10.5f, 4.0f, 3.0f, 1.0f)    // muzzle tip
                .texOffs(224,5).addBox(-1.5f, -5.0f, -10.75f, 3.0f, 1.0f, 0.25f)   // muzzle nib
                // left side details
                .texOffs(190,13).addBox(-4.0f, -6.5f, -4.5f, 2.5f, 1.5f, 3.0f)     // brow
                .texOffs(244,5).addBox(-3.75f, -4.5f, -4.25f, 0.5f, 1.0f, 1.5f)
                .texOffs(248,5).addBox(-5.5f, -2.0f, -0.5f, 2.0f, 1.0f, 2.0f)      // cheek fin
                .texOffs(224,6).addBox(-2.5f, -1.0f, -8.5f, 1.0f, 0.5f, 1.0f)      // upper teeth
                .texOffs(224,6).addBox(-2.5f, -1.0f, -6.5f, 1.0f, 0.5f, 1.0f)
                .texOffs(224,6).addBox(-2.5f, -1.0f, -4.5f, 1.0f, 0.5f, 1.0f)
                .texOffs(190,13).addBox(1.5f, -6.5f, -4.5f, 2.5f, 1.5f, 3.0f)      // mirrored right side
                .texOffs(244,5).addBox(3.25f, -4.5f, -4.25f, 0.5f, 1.0f, 1.5f)
                .texOffs(248,5).addBox(3.5f, -2.0f, -0.5f, 2.0f, 1.0f, 2.0f)
                .texOffs(224,6).addBox(1.5f, -1.0f, -8.5f, 1.0f, 0.5f, 1.0f)      // right upper teeth
                .texOffs(224,6).addBox(1.5f, -1.0f, -6.5f, 1.0f, 0.5f, 1.0f)
                .texOffs(224,6).addBox(1.5f, -1.0f, -4.5f, 1.0f, 0.5f, 1.0f),
            PartPose.offset(0.0f, -2.0f, -0.5f));

        // ===== HORNS =====
        // Right horn — four segments chained from the head
        PartDefinition horn_r_0 = head.addOrReplaceChild("horn_r_0",
            CubeListBuilder.create().texOffs(0,14).addBox(-1.0f, -1.5f, -1.0f, 2.0f, 2.0f, 4.0f),
            PartPose.offsetAndRotation(-2.5f, -5.5f, 2.0f, (float) Math.toRadians(18.0), (float) Math.toRadians(-18.0), (float) Math.toRadians(-10.0)));
        // The pivot (0,-0.5,3) is the centre of horn_r_0's back end, whose box spans y -1.5..0.5
        // and z -1..3. From here, each segment starts where its parent's box ends.
        PartDefinition horn_r_1 = horn_r_0.addOrReplaceChild("horn_r_1",
            CubeListBuilder.create().texOffs(146,14).addBox(-0.75f, -0.75f, 0.0f, 1.5f, 1.5f, 4.0f,
                new CubeDeformation(-0.01f)),
            PartPose.offsetAndRotation(0.0f, -0.5f, 3.0f, (float) Math.toRadians(-6.0), 0, 0));
        // The pivot at z=4 is the end of horn_r_1's 0..4 box. With horn_r_1 shrunk by 0.01 and
        // this box by 0.02, the parent's end face sits at 3.99 and this start face at 4.02 along
        // the axis, so the two faces never share one plane.
        PartDefinition horn_r_2 = horn_r_1.addOrReplaceChild("horn_r_2",
            CubeListBuilder.create().texOffs(242,14).addBox(-0.5f, -0.5f, 0.0f, 1.0f, 1.0f, 3.0f,
                new CubeDeformation(-0.02f)),
            PartPose.offsetAndRotation(0.0f, 0.0f, 4.0f, (float) Math.toRadians(-8.0), 0, 0));
        // The pivot at z=3 matches horn_r_2's 0..3 box. The segment pitches of -6°, -8° and -10°
        // add up, so this last segment points 24° off horn_r_0's axis.
        horn_r_2.addOrReplaceChild("horn_r_3",
            CubeListBuilder.create().texOffs(64,9).addBox(-0.5f, -0.5f, 0.0f, 1.0f, 1.0f, 2.0f,
                new CubeDeformation(-0.03f)),
            PartPose.offsetAndRotation(0.0f, 0.0f, 3.0f, (float) Math.toRadians(-10.0), 0, 0));

        // Left horn — mirror of right
        PartDefinition horn_l_0 = head.addOrReplaceChild("horn_l_0",
            CubeListBuilder.create().texOffs(0,14).addBox(-1.0f, -1.5f, -1.0f, 2.0f, 2.0f, 4.0f),
            PartPose.offsetAndRotation(2.5f, -5.5f, 2.0f, (float) Math.toRadians(18.0), (float) Math.toRadians(18.0), (float) Math.toRadians(10.0)));
        // Only horn_l_0 mirrors its right partner (x +2.5, yaw and roll negated). The segments
        // below keep identical pitch-only poses and centred boxes, which are symmetric about x=0.
        PartDefinition horn_l_1 = horn_l_0.addOrReplaceChild("horn_l_1",
            CubeListBuilder.create().texOffs(146,14).addBox(-0.75f, -0.75f, 0.0f, 1.5f, 1.5f, 4.0f,
                new CubeDeformation(-0.01f)),
            PartPose.offsetAndRotation(0.0f, -0.5f, 3.0f, (float) Math.toRadians(-6.0), 0, 0));
        // Same pivot at the end of the parent's 4-long box, and the same -0.02 shrink, as
        // horn_r_2.
        PartDefinition horn_l_2 = horn_l_1.addOrReplaceChild("horn_l_2",
            CubeListBuilder.create().texOffs(242,14).addBox(-0.5f, -0.5f, 0.0f, 1.0f, 1.0f, 3.0f,
                new CubeDeformation(-0.02f)),
            PartPose.offsetAndRotation(0.0f, 0.0f, 4.0f, (float) Math.toRadians(-8.0), 0, 0));
        // Same as horn_r_3; any change to one horn's segments has to be repeated on the other.
        horn_l_2.addOrReplaceChild("horn_l_3",
            CubeListBuilder.create().texOffs(64,9).addBox(-0.5f, -0.5f, 0.0f, 1.0f, 1.0f, 2.0f,
                new CubeDeformation(-0.03f)),
            PartPose.offsetAndRotation(0.0f, 0.0f, 3.0f, (float) Math.toRadians(-10.0), 0, 0));

        // Crest spines (sit above head)
        head.addOrReplaceChild("crest_0",
            CubeListBuilder.create().texOffs(252,8).addBox(-0.5f, -2.0f, -0.5f, 1.0f, 2.0f, 1.0f),
            PartPose.offsetAndRotation(0.0f, -6.0f, -1.0f, (float) Math.toRadians(30.0), 0, 0));
        // Sits 2.5 units behind crest_0 on the skull's top face (y=-6), at half its height and
        // with the same 30° tilt.
        head.addOrReplaceChild("crest_1",
            CubeListBuilder.create().texOffs(32,8).addBox(-0.5f, -1.0f, -0.5f, 1.0f, 1.0f, 1.0f),
            PartPose.offsetAndRotation(0.0f, -6.0f, 1.5f, (float) Math.toRadians(30.0), 0, 0));

        // Jaw
        head.addOrReplaceChild("jaw",
            CubeListBuilder.create()
                .texOffs(42,18).addBox(-2.25f, 0.0f, -6.5f, 4.5f, 2.0f, 6.5f)
                .texOffs(114,16).addBox(-1.0f, 0.0f, -5.0f, 2.0f, 0.25f, 4.0f)
                .texOffs(224,7).addBox(-2.25f, -0.5f, -5.5f, 1.0f, 0.5f, 1.0f)   // lower teeth
                .texOffs(224,7).addBox(-2.25f, -0.5f, -3.5f, 1.0f, 0.5f, 1.0f)
                .texOffs(224,7).addBox(1.25f, -0.5f, -5.5f, 1.0f, 0.5f, 1.0f)
                .texOffs(224,7).addBox(1.25f, -0.5f, -3.5f, 1.0f, 0.5f, 1.0f),
            PartPose.offset(0.0f, -1.0f, -2.5f));

        // ===== TAIL (six chained segments + tip) =====
        PartDefinition tail_0 = body.addOrReplaceChild("tail_0",
            CubeListBuilder.create()
                .texOffs(190,18).addBox(-1.5f, -1.5f, 0.0f, 3.0f, 3.0f, 4.0f)
                .texOffs(36,8).addBox(-0.5f, -2.5f, 1.0f, 1.0f, 1.0f, 1.0f),     // dorsal spine
            PartPose.offsetAndRotation(0.0f, 16.5f, 2.5f, (float) Math.toRadians(-35.0), 0, 0));

        // Each tail segment is 4 long in z, and the next pivot sits at z=4, the end of its parent.
        // Pitches accumulate: tail_0's -35° plus -12° here gives -47°. A dorsal spine's y start is
        // the segment's top face minus 1 (tail_0: -1.5 - 1 = -2.5), which seats it on top.
        PartDefinition tail_1 = tail_0.addOrReplaceChild("tail_1",
            CubeListBuilder.create()
                .texOffs(242,18).addBox(-1.5f, -1.5f, 0.0f, 3.0f, 3.0f, 4.0f)
                .texOffs(36,8).addBox(-0.5f, -2.5f, 1.0f, 1.0f, 1.0f, 1.0f),
            PartPose.offsetAndRotation(0.0f, 0.0f, 4.0f, (float) Math.toRadians(-12.0), 0, 0));
        // tail_0 roots at body y 16.5, inside the pelvis (13..19), and at z 2.5, the torso's back
        // face. The section narrows 3, 3, 2.5, 2, 1.5, 1 down the chain, and this -6° brings the
        // total to -53°.
        PartDefinition tail_2 = tail_1.addOrReplaceChild("tail_2",
            CubeListBuilder.create()
                .texOffs(62,19).addBox(-1.25f, -1.25f, 0.0f, 2.5f, 2.5f, 4.0f)
                .texOffs(36,8).addBox(-0.5f, -2.25f, 1.0f, 1.0f, 1.0f, 1.0f),
            PartPose.offsetAndRotation(0.0f, 0.0f, 4.0f, (float) Math.toRadians(-6.0), 0, 0));
        // The bend reverses here: +4° takes the chain from -53° to -49°. The spine rule gives y -1
        // - 1 = -2.
        PartDefinition tail_3 = tail_2.addOrReplaceChild("tail_3",
            CubeListBuilder.create()
                .texOffs(74,19).addBox(-1.0f, -1.0f, 0.0f, 2.0f, 2.0f, 4.0f)
                .texOffs(36,8).addBox(-0.5f, -2.0f, 1.0f, 1.0f, 1.0f, 1.0f),
            PartPose.offsetAndRotation(0.0f, 0.0f, 4.0f, (float) Math.toRadians(4.0), 0, 0));
        // +8° brings the chain to -41°. Its spine at y -1.75 (top face -0.75 minus 1) is the last
        // spine in the chain.
        PartDefinition tail_4 = tail_3.addOrReplaceChild("tail_4",
            CubeListBuilder.create()
                .texOffs(86,19).addBox(-0.75f, -0.75f, 0.0f, 1.5f, 1.5f, 4.0f)
                .texOffs(36,8).addBox(-0.5f, -1.75f, 1.0f, 1.0f, 1.0f, 1.0f),
            PartPose.offsetAndRotation(0.0f, 0.0f, 4.0f, (float) Math.toRadians(8.0), 0, 0));
        // tail_5 is 3 long rather than 4 and has no spine, so the tip's pivot uses z=3.
        PartDefinition tail_5 = tail_4.addOrReplaceChild("tail_5",
            CubeListBuilder.create()
                .texOffs(98,19).addBox(-0.5f, -0.5f, 0.0f, 1.0f, 1.0f, 3.0f),
            PartPose.offsetAndRotation(0.0f, 0.0f, 4.0f, (float) Math.toRadians(10.0), 0, 0));
        // The flat tip is 3 wide and 1 tall, wider than tail_5's 1×1 section, and its +6° leaves
        // it at -25° relative to the body.
        tail_5.addOrReplaceChild("tail_tip",
            CubeListBuilder.create()
                .texOffs(126,19).addBox(-1.5f, -0.5f, 0.0f, 3.0f, 1.0f, 3.0f),    // flat tip blade
            PartPose.offsetAndRotation(0.0f, 0.0f, 3.0f, (float) Math.toRadians(6.0), 0, 0));

        // ===== WINGS (spread outward) =====
        PartDefinition right_wing = body.addOrReplaceChild("right_wing",
            CubeListBuilder.create()
                .texOffs(0,22).addBox(-13.0f, 0.0f, 0.0f, 13.0f, 14.0f, 1.0f)     // membrane inner half
                .texOffs(98,23).addBox(-13.0f, 0.0f, -0.25f, 13.0f, 1.0f, 1.5f,
                    new CubeDeformation(0.15f)),                                    // wing bone strut
            PartPose.offsetAndRotation(-2.5f, 1.0f, 3.5f, (float) Math.toRadians(-8.0), (float) Math.toRadians(24.0), (float) Math.toRadians(20.0)));
        // The outer half hinges at (-13,0.5,0.5). x=-13 is the inner membrane's outer edge, and
        // (0.5,0.5) is the centre of the strut's y 0..1, z -0.25..1.25 section. Its membrane spans
        // x -20..0 and y -0.5..22.5, so before rotations the wing reaches 33 units from its pivot.
        // The 1×3×1 box sits above the hinge at y -3.5..-0.5.
        right_wing.addOrReplaceChild("right_wing_tip",                             // outer half
            CubeListBuilder.create()
                .texOffs(198,9).addBox(-0.5f, -3.5f, -0.5f, 1.0f, 3.0f, 1.0f)
                .texOffs(28,26).addBox(-20.0f, -0.5f, -0.5f, 20.0f, 23.0f, 1.0f),
            PartPose.offsetAndRotation(-13.0f, 0.5f, 0.5f, 0, (float) Math.toRadians(10.0), (float) Math.toRadians(12.0)));

        // Mirrors right_wing: x pivot +2.5, boxes extending toward +x (0..13), yaw and roll
        // negated, pitch kept. The strut shares texOffs 98,23 with the right wing, but this
        // membrane has its own spot at 128,23.
        PartDefinition left_wing = body.addOrReplaceChild("left_wing",
            CubeListBuilder.create()
                .texOffs(128,23).addBox(0.0f, 0.0f, 0.0f, 13.0f, 14.0f, 1.0f)
                .texOffs(98,23).addBox(0.0f, 0.0f, -0.25f, 13.0f, 1.0f, 1.5f,
                    new CubeDeformation(0.15f)),
            PartPose.offsetAndRotation(2.5f, 1.0f, 3.5f, (float) Math.toRadians(-8.0), (float) Math.toRadians(-24.0), (float) Math.toRadians(-20.0)));
        // Mirror of right_wing_tip: the hinge sits at x=+13 on the outer edge, the membrane spans
        // x 0..20, and yaw and roll are negated. Like the inner membrane, it has its own atlas
        // spot.
        left_wing.addOrReplaceChild("left_wing_tip",
            CubeListBuilder.create()
                .texOffs(198,9).addBox(-0.5f, -3.5f, -0.5f, 1.0f, 3.0f, 1.0f)
                .texOffs(70,26).addBox(0.0f, -0.5f, -0.5f, 20.0f, 23.0f, 1.0f),
            PartPose.offsetAndRotation(13.0f, 0.5f, 0.5f, 0, (float) Math.toRadians(-10.0), (float) Math.toRadians(-12.0)));

        // The 256×256 size is what every texOffs pixel offset is divided by to form UVs, so it has
        // to match the atlas image that is bound when the model is drawn.
        return LayerDefinition.create(mesh, 256, 256);
    }
}
