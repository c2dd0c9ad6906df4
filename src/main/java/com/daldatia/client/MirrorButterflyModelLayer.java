/*
 * Builds the geometry and texture layout for a two-form entity model: a butterfly whose wings are
 * made of flat shards, and a humanoid black form holding a sword and a spear. create builds both
 * forms as sibling root parts under one mesh, giving each part a pose relative to its parent and
 * each box a texture origin inside a 128 by 192 texture. BONES and PARENT restate the same tree as
 * flat arrays: BONES lists part names in the order create adds them, and each PARENT entry gives
 * the position in BONES of that part's parent. No state is kept between calls, and every call to
 * create builds a fresh mesh.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Static holder for the part table and the layer factory; the class is final and holds no
 * per-instance state.
 */
public final class MirrorButterflyModelLayer {
    /**
     * Private, so the class cannot be instantiated; every member is reached statically.
     */
    private MirrorButterflyModelLayer() {}

    /**
     * Lists every part name in the order create adds it, so a part's index here is also its slot
     * in PARENT. For a name here to find a part in the built tree, it must match the string passed
     * to addOrReplaceChild exactly. Nothing checks these arrays against create, so adding,
     * removing or renaming a part there means editing both arrays at the same position by hand.
     * Index 0 is the butterfly root, and the black form's parts follow the last left hind shard.
     */
    public static final String[] BONES = {
    "butterfly", "body", "abdomen", "tail_shard", "antenna_r", "antenna_tip_r", "antenna_l", "antenna_tip_l", "leg_0_r", "leg_0_l", "leg_1_r", "leg_1_l", "leg_2_r", "leg_2_l", "wing_fore_r", "fore_giant_shard_r", "fore_splinter_r", "fore_shard_r_01", "fore_shard_r_02", "fore_shard_r_03", "fore_shard_r_04", "fore_shard_r_05", "fore_shard_r_06", "fore_shard_r_07", "fore_shard_r_08", "fore_shard_r_09", "fore_shard_r_10", "fore_shard_r_11", "fore_shard_r_12", "fore_shard_r_13", "fore_shard_r_14", "fore_vein_r", "wing_hind_r", "hind_giant_shard_r", "hind_splinter_r", "hind_shard_r_01", "hind_shard_r_02", "hind_shard_r_03", "hind_shard_r_04", "hind_shard_r_05", "hind_shard_r_06", "hind_shard_r_07", "hind_shard_r_08", "hind_shard_r_09", "hind_shard_r_10", "hind_shard_r_11", "hind_shard_r_12", "hind_shard_r_13", "wing_fore_l", "fore_giant_shard_l", "fore_splinter_l", "fore_shard_l_01", "fore_shard_l_02", "fore_shard_l_03", "fore_shard_l_04", "fore_shard_l_05", "fore_shard_l_06", "fore_shard_l_07", "fore_shard_l_08", "fore_shard_l_09", "fore_shard_l_10", "fore_shard_l_11", "fore_shard_l_12", "fore_vein_l", "wing_hind_l", "hind_giant_shard_l", "hind_splinter_l", "hind_shard_l_01", "hind_shard_l_02", "hind_shard_l_03", "hind_shard_l_04", "hind_shard_l_05", "hind_shard_l_06", "hind_shard_l_07", "hind_shard_l_08", "hind_shard_l_09", "hind_shard_l_10", "hind_shard_l_11", "hind_shard_l_12", "hind_shard_l_13", "hind_shard_l_14", "hind_shard_l_15", "black_form", "black_waist", "black_head", "black_body", "black_right_arm", "black_right_arm_mesh", "black_sword_hand", "black_sword_model", "black_sword_part", "black_sword_part_2", "black_sword_part_3", "black_sword_part_4", "black_sword_part_5", "black_sword_part_6", "black_sword_part_7", "black_sword_part_8", "black_sword_part_9", "black_sword_part_10", "black_sword_part_11", "black_sword_part_12", "black_sword_part_13", "black_sword_part_14", "black_sword_part_15", "black_sword_part_16", "black_sword_part_17", "black_sword_part_18", "black_sword_part_19", "black_sword_part_20", "black_sword_part_21", "black_sword_part_22", "black_sword_part_23", "black_sword_part_24", "black_sword_part_25", "black_sword_part_26", "black_sword_part_27", "black_sword_part_28", "black_sword_part_29", "black_sword_part_30", "black_sword_part_31", "black_sword_part_32", "black_sword_part_33", "black_sword_part_34", "black_sword_part_35", "black_sword_part_36", "black_sword_part_37", "black_sword_part_38", "black_sword_part_39", "black_sword_part_40", "black_sword_part_41", "black_sword_part_42", "black_sword_part_43", "black_sword_part_44", "black_sword_part_45", "black_sword_part_46", "black_sword_part_47", "black_sword_part_48", "black_sword_part_49", "black_sword_part_50", "black_sword_part_51", "black_sword_part_52", "black_sword_part_53", "black_sword_part_54", "black_sword_part_55", "black_sword_part_56", "black_sword_part_57", "black_sword_part_58", "black_sword_part_59", "black_sword_part_60", "black_sword_part_61", "black_sword_part_62", "black_sword_part_63", "black_sword_part_64", "black_left_arm", "black_spear", "black_right_leg", "black_left_leg"  };

    // Index into BONES of each bone's parent; -1 marks a root bone.
    public static final int[] PARENT = {-1,0,1,2,1,4,1,6,1,1,1,1,1,1,1,14,14,14,14,14,14,14,14,14,14,14,14,14,14,14,14,14,1,32,32,32,32,32,32,32,32,32,32,32,32,32,32,32,1,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,1,64,64,64,64,64,64,64,64,64,64,64,64,64,64,64,64,64,-1,82,83,83,83,86,86,88,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,89,83,154,82,82  };

    /**
     * Returns a new layer on every call, building the mesh from scratch with no caching. Parts are
     * added top-down, each child through its parent's PartDefinition, so a parent has to exist
     * before its children are added. Under one parent, addOrReplaceChild replaces an existing
     * child of the same name, so a duplicated name would silently discard the earlier part
     * together with its subtree.
     */
    public static LayerDefinition create() {
        // The mesh owns the whole part tree, and its root is an empty part at the origin.
        MeshDefinition mesh = new MeshDefinition();
        // Both forms hang from this root as siblings, so they share the model origin, and
        // transforming one leaves the other untouched.
        PartDefinition root = mesh.getRoot();
        // The butterfly root has no cubes and pivots at y=24, the same point as black_form. In
        // Minecraft model space Y grows downward, so the parts below use negative Y offsets to
        // rise from that point. Rotating this single part moves the whole butterfly.
        PartDefinition butterfly = root.addOrReplaceChild("butterfly", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));
        // Four boxes share one part. Their texture origins follow the standard box unwrap, which
        // takes 2*(width+depth) columns and depth+height rows. The 4x4x4 box at u=0 spans 16
        // columns, so the next box starts at u=16. The 5x2x2 box takes 14 columns, giving u=30,
        // and the 5x5x8 box takes 26, giving u=56. The pose puts the body pivot at y=24-20=4 and
        // z=-3 relative to the butterfly root.
        PartDefinition body = butterfly.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-2.0F, -2.0F, -8.0F, 4.0F, 4.0F, 4.0F)
        .texOffs(16, 0).mirror(false).addBox(-2.5F, -1.5F, -7.5F, 5.0F, 2.0F, 2.0F)
        .texOffs(30, 0).mirror(false).addBox(-2.5F, -2.5F, -4.0F, 5.0F, 5.0F, 8.0F)
        .texOffs(56, 0).mirror(false).addBox(-3.0F, -1.0F, -2.0F, 6.0F, 2.0F, 4.0F), PartPose.offset(0.0F, -20.0F, -3.0F));
        // Attached 4 units behind the body pivot, at the rear face of the 5x5x8 body box, which
        // runs from z=-4 to z=4. The 2x2x15 spine box runs from z=0 to z=15, and its origin u=76
        // follows the previous box at u=56 plus 2*(6+4). That spine then takes 2*(2+15)=34
        // columns, which is why the next box starts at u=110. The two ring boxes both use
        // texOffs(110, 0), so they sample the same pixels. The rings after them get smaller toward
        // the tail.
        PartDefinition abdomen = body.addOrReplaceChild("abdomen", CubeListBuilder.create().texOffs(76, 0).mirror(false).addBox(-1.0F, -0.5F, 0.0F, 2.0F, 2.0F, 15.0F)
        .texOffs(110, 0).mirror(false).addBox(-2.0F, -1.0F, 0.5F, 4.0F, 4.0F, 2.0F)
        .texOffs(110, 0).mirror(false).addBox(-2.0F, -1.0F, 3.5F, 4.0F, 4.0F, 2.0F)
        .texOffs(16, 4).mirror(false).addBox(-2.0F, -0.5F, 6.5F, 4.0F, 3.0F, 2.0F)
        .texOffs(56, 6).mirror(false).addBox(-1.5F, -0.5F, 9.5F, 3.0F, 3.0F, 2.0F)
        .texOffs(66, 6).mirror(false).addBox(-1.5F, 0.0F, 12.2F, 3.0F, 2.0F, 2.0F), PartPose.offset(0.0F, 0.0F, 4.0F));
        // Pivots at z=15, the far end of the abdomen spine box, and at y=1, inside the spine's Y
        // range of -0.5 to 1.5. It tilts 20 degrees about X and -45 about Y. Math.toRadians
        // converts from degrees because PartPose takes radians, and the float cast narrows the
        // double result.
        abdomen.addOrReplaceChild("tail_shard", CubeListBuilder.create().texOffs(110, 6).mirror(false).addBox(-1.0F, -0.5F, -1.0F, 2.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 1.0F, 15.0F, (float)Math.toRadians(20.0D), (float)Math.toRadians(-45.0D), (float)Math.toRadians(0.0D)));
        // Pivots near the top front of the body (x=-1, y=-2, z=-7), where the front body box
        // starts at z=-8. The stalk box extends 9 units from the pivot toward -Y, ending at y=-9,
        // so rotating this part swings the stalk about its base. It tilts 38 degrees about X and
        // -16 about Z; the left antenna uses +16, so the pair splays apart.
        PartDefinition antenna_r = body.addOrReplaceChild("antenna_r", CubeListBuilder.create().texOffs(122, 0).mirror(false).addBox(-0.5F, -9.0F, -0.5F, 1.0F, 9.0F, 1.0F), PartPose.offsetAndRotation(-1.0F, -2.0F, -7.0F, (float)Math.toRadians(38.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-16.0D)));
        // Placed at y=-9.5, half a unit beyond the stalk's end at y=-9. The 3-unit tip box spans
        // y=-11.5 to -8.5 in antenna space, so it overlaps the stalk's top by half a unit. The -45
        // degree Y turn is the same on both tips and is not mirrored.
        antenna_r.addOrReplaceChild("antenna_tip_r", CubeListBuilder.create().texOffs(0, 8).mirror(false).addBox(-1.0F, -2.0F, -0.5F, 2.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -9.5F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-45.0D), (float)Math.toRadians(0.0D)));
        // Mirrored in X from antenna_r: the X offset and the Z rotation change sign while the X
        // rotation stays at 38. It reuses the UV origin (122, 0), so both stalks sample the same
        // texels.
        PartDefinition antenna_l = body.addOrReplaceChild("antenna_l", CubeListBuilder.create().texOffs(122, 0).mirror(false).addBox(-0.5F, -9.0F, -0.5F, 1.0F, 9.0F, 1.0F), PartPose.offsetAndRotation(1.0F, -2.0F, -7.0F, (float)Math.toRadians(38.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(16.0D)));
        // Identical to antenna_tip_r, including the -45 degree Y turn; only its parent differs.
        antenna_l.addOrReplaceChild("antenna_tip_l", CubeListBuilder.create().texOffs(0, 8).mirror(false).addBox(-1.0F, -2.0F, -0.5F, 2.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -9.5F, 0.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-45.0D), (float)Math.toRadians(0.0D)));
        // Front right leg. Each leg pivots at y=2.5, the underside of the widest body box (y from
        // -2.5 to 2.5), and its box hangs 4.5 units from the pivot, so a rotation swings the leg
        // from its hip. The front, middle and rear pairs sit at z=-3, -0.5 and 2, with X tilts of
        // 15, 0 and -15 degrees that fan them along the body.
        body.addOrReplaceChild("leg_0_r", CubeListBuilder.create().texOffs(6, 8).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.5F, 1.0F), PartPose.offsetAndRotation(-1.5F, 2.5F, -3.0F, (float)Math.toRadians(15.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(28.0D)));
        // Left counterpart of leg_0_r: X offset +1.5 and Z roll -28 degrees instead of -1.5 and
        // +28, so the two legs of the pair spread outward on opposite sides.
        body.addOrReplaceChild("leg_0_l", CubeListBuilder.create().texOffs(6, 8).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.5F, 1.0F), PartPose.offsetAndRotation(1.5F, 2.5F, -3.0F, (float)Math.toRadians(15.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-28.0D)));
        // Middle right leg with no X tilt, so it only rolls outward and does not lean along the
        // body.
        body.addOrReplaceChild("leg_1_r", CubeListBuilder.create().texOffs(6, 8).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.5F, 1.0F), PartPose.offsetAndRotation(-1.5F, 2.5F, -0.5F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(28.0D)));
        // Middle left leg, posed as the X-mirror of leg_1_r.
        body.addOrReplaceChild("leg_1_l", CubeListBuilder.create().texOffs(6, 8).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.5F, 1.0F), PartPose.offsetAndRotation(1.5F, 2.5F, -0.5F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-28.0D)));
        // Rear right leg. Its -15 degree X tilt is the negative of the front pair's, so the front
        // and rear legs lean away from each other.
        body.addOrReplaceChild("leg_2_r", CubeListBuilder.create().texOffs(6, 8).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.5F, 1.0F), PartPose.offsetAndRotation(-1.5F, 2.5F, 2.0F, (float)Math.toRadians(-15.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(28.0D)));
        // Rear left leg, mirrored from leg_2_r in X offset and Z roll. All six legs use texOffs(6,
        // 8) with the same box, so they draw the same texels.
        body.addOrReplaceChild("leg_2_l", CubeListBuilder.create().texOffs(6, 8).mirror(false).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.5F, 1.0F), PartPose.offsetAndRotation(1.5F, 2.5F, 2.0F, (float)Math.toRadians(-15.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-28.0D)));
        // The wing root carries no cubes. Its fourteen small shards, the splinter, the giant shard
        // and the vein all hang from it, so rotating this one part moves the whole wing. It sits 2
        // units toward -X and 1 unit forward of the body pivot and rolls 10 degrees about Z. Child
        // offsets below are therefore measured in this rolled frame, not in body space.
        PartDefinition wing_fore_r = body.addOrReplaceChild("wing_fore_r", CubeListBuilder.create(), PartPose.offsetAndRotation(-2.0F, 0.0F, -1.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(10.0D)));
        // The largest plate, 12 by 18 and 1 unit thick, lies far out at x=-19.05, z=-12.93. Its Y
        // turn of -157.85 degrees swings it nearly end for end. The left wing uses +157.85, with
        // the X offset and the Z roll negated as well. Its unwrap needs 2*(12+18)=60 columns and
        // 18+1=19 rows, covering u 0 to 60 and v 13 to 32.
        wing_fore_r.addOrReplaceChild("fore_giant_shard_r", CubeListBuilder.create().texOffs(0, 13).mirror(false).addBox(-6.0F, -0.5F, -9.0F, 12.0F, 1.0F, 18.0F), PartPose.offsetAndRotation(-19.0495F, -1.0F, -12.9264F, (float)Math.toRadians(4.0D), (float)Math.toRadians(-157.85D), (float)Math.toRadians(5.0D)));
        // Its Y turn of -187.85 degrees is the giant shard's -157.85 minus 30, and its roll is -3
        // against the giant shard's 5. The splinter therefore crosses the large plate at a fixed
        // 30 degree offset in yaw, and changing one angle without the other breaks that relation.
        // The hind splinter keeps the same 30 degree gap.
        wing_fore_r.addOrReplaceChild("fore_splinter_r", CubeListBuilder.create().texOffs(60, 17).mirror(false).addBox(-2.5F, -0.5F, -3.5F, 5.0F, 1.0F, 7.0F), PartPose.offsetAndRotation(-10.6521F, -0.7F, -10.8537F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-187.85D), (float)Math.toRadians(-3.0D)));
        // Small shards are 1-unit-thick plates spread across the wing. Each has its own offset,
        // and the left wing does not mirror them: it has twelve fore shards to this wing's
        // fourteen. Small tilts on every axis, plus vertical offsets of -0.15, -0.4 or -0.65, put
        // overlapping plates at different heights so their faces do not coincide.
        wing_fore_r.addOrReplaceChild("fore_shard_r_01", CubeListBuilder.create().texOffs(110, 10).mirror(false).addBox(-2.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-25.6792F, -0.65F, -16.477F, (float)Math.toRadians(-1.529D), (float)Math.toRadians(-16.118D), (float)Math.toRadians(0.771D)));
        // Uses texOffs(60, 11), where a 3x1x4 box unwraps to 14 by 5 texels. Shards 03, 04 and 12
        // on this wing and hind_shard_r_07 reuse the same origin and box size, so they look alike,
        // and repainting this region changes all five.
        wing_fore_r.addOrReplaceChild("fore_shard_r_02", CubeListBuilder.create().texOffs(60, 11).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 3.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-8.4841F, -0.4F, -9.3854F, (float)Math.toRadians(2.403D), (float)Math.toRadians(-10.598D), (float)Math.toRadians(1.99D)));
        // Same size and UV as fore_shard_r_02, but about 4 units farther out in X (-12.49 against
        // -8.48) and with a positive yaw of 7.634 degrees where shard 02 turns -10.598.
        wing_fore_r.addOrReplaceChild("fore_shard_r_03", CubeListBuilder.create().texOffs(60, 11).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 3.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-12.4906F, -0.4F, -8.9689F, (float)Math.toRadians(-2.753D), (float)Math.toRadians(7.634D), (float)Math.toRadians(4.802D)));
        // The innermost fore shard, 2.42 units out from the wing root and 4.71 forward, close to
        // where the wing meets the body.
        wing_fore_r.addOrReplaceChild("fore_shard_r_04", CubeListBuilder.create().texOffs(60, 11).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 3.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-2.4191F, -0.4F, -4.7087F, (float)Math.toRadians(-2.344D), (float)Math.toRadians(-3.397D), (float)Math.toRadians(0.799D)));
        // A 4x1x5 plate at texOffs(110, 15). Its unwrap takes 2*(4+5)=18 columns by 6 rows and
        // ends at u=128, the texture's right edge, so a wider box at this origin would run past
        // the texture.
        wing_fore_r.addOrReplaceChild("fore_shard_r_05", CubeListBuilder.create().texOffs(110, 15).mirror(false).addBox(-2.0F, -0.5F, -2.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(-6.3799F, -0.65F, -4.5881F, (float)Math.toRadians(-1.97D), (float)Math.toRadians(15.816D), (float)Math.toRadians(2.015D)));
        // A 5x1x5 plate at texOffs(84, 17), 20 columns by 6 rows from u=84 to 104; hind_shard_r_06
        // reuses the same region.
        wing_fore_r.addOrReplaceChild("fore_shard_r_06", CubeListBuilder.create().texOffs(84, 17).mirror(false).addBox(-2.5F, -0.5F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(-10.9854F, -0.65F, -4.343F, (float)Math.toRadians(1.371D), (float)Math.toRadians(-6.071D), (float)Math.toRadians(-4.774D)));
        // A 4x1x4 plate at texOffs(104, 21), whose 16 by 5 unwrap spans u 104 to 120. Several
        // shards on both wings reuse this origin, including hind_shard_r_03, hind_shard_r_05,
        // hind_shard_r_09, fore_shard_l_02 and hind_shard_l_06.
        wing_fore_r.addOrReplaceChild("fore_shard_r_07", CubeListBuilder.create().texOffs(104, 21).mirror(false).addBox(-2.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-14.9887F, -0.15F, -5.6631F, (float)Math.toRadians(3.382D), (float)Math.toRadians(7.652D), (float)Math.toRadians(2.384D)));
        // Sits at x=-19.19, near the giant shard's pivot at x=-19.05. With y=-0.15 and a plate 1
        // unit thick, its faces start at y=-0.65 and 0.35 in the wing frame, before its own small
        // tilt.
        wing_fore_r.addOrReplaceChild("fore_shard_r_08", CubeListBuilder.create().texOffs(84, 23).mirror(false).addBox(-2.5F, -0.5F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(-19.1866F, -0.15F, -4.4651F, (float)Math.toRadians(0.61D), (float)Math.toRadians(-1.78D), (float)Math.toRadians(3.834D)));
        // A 5x1x4 plate at texOffs(60, 25), 18 by 5 texels. Its 17.566 degree yaw is the largest
        // value among this wing's fore shards.
        wing_fore_r.addOrReplaceChild("fore_shard_r_09", CubeListBuilder.create().texOffs(60, 25).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-5.0324F, -0.15F, -1.7345F, (float)Math.toRadians(-1.902D), (float)Math.toRadians(17.566D), (float)Math.toRadians(3.311D)));
        // Shares texOffs(104, 26) and its 5x1x4 size with fore_shard_r_13; the 18-column unwrap
        // reaches u=122.
        wing_fore_r.addOrReplaceChild("fore_shard_r_10", CubeListBuilder.create().texOffs(104, 26).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-8.0917F, -0.65F, -1.5249F, (float)Math.toRadians(1.569D), (float)Math.toRadians(-2.388D), (float)Math.toRadians(4.531D)));
        // A 3x1x4 plate from texOffs(78, 29). hind_shard_r_08 uses the same region, as do
        // fore_shard_l_01, hind_shard_l_03 and hind_shard_l_15 on the left wing.
        wing_fore_r.addOrReplaceChild("fore_shard_r_11", CubeListBuilder.create().texOffs(78, 29).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 3.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-13.2048F, -0.65F, -1.1512F, (float)Math.toRadians(-2.877D), (float)Math.toRadians(1.561D), (float)Math.toRadians(3.71D)));
        // Reuses the 60, 11 region of shards 02 to 04, placed out at x=-17.92, z=-0.89.
        wing_fore_r.addOrReplaceChild("fore_shard_r_12", CubeListBuilder.create().texOffs(60, 11).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 3.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-17.923F, -0.4F, -0.8871F, (float)Math.toRadians(1.212D), (float)Math.toRadians(14.273D), (float)Math.toRadians(1.343D)));
        // Same size and UV origin as fore_shard_r_10, but about 12.7 units farther out in X, at
        // x=-20.80 against -8.09.
        wing_fore_r.addOrReplaceChild("fore_shard_r_13", CubeListBuilder.create().texOffs(104, 26).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-20.7996F, -0.15F, -1.8682F, (float)Math.toRadians(4.681D), (float)Math.toRadians(-3.626D), (float)Math.toRadians(-3.976D)));
        // The only fore shard on this wing with a positive Z offset (2.31), which puts it on the
        // abdomen side of the wing root.
        wing_fore_r.addOrReplaceChild("fore_shard_r_14", CubeListBuilder.create().texOffs(84, 23).mirror(false).addBox(-2.5F, -0.5F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(-5.7625F, -0.65F, 2.3127F, (float)Math.toRadians(2.973D), (float)Math.toRadians(5.494D), (float)Math.toRadians(-1.358D)));
        // Carries no cubes and has no children here, so it draws nothing and only its pose exists:
        // x=-8, z=-8, yaw 53.13 degrees. The left vein repeats it with X and yaw negated.
        wing_fore_r.addOrReplaceChild("fore_vein_r", CubeListBuilder.create(), PartPose.offsetAndRotation(-8.0F, -0.4F, -8.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(53.13D), (float)Math.toRadians(0.0D)));
        // Hind wing root, with the same X offset and 10 degree roll as the fore wing but 4 units
        // farther back at z=3, so both wings on this side hinge on a line parallel to Z. It has no
        // cubes; its thirteen small shards, giant shard and splinter follow any rotation applied
        // to it.
        PartDefinition wing_hind_r = body.addOrReplaceChild("wing_hind_r", CubeListBuilder.create(), PartPose.offsetAndRotation(-2.0F, 0.0F, 3.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(10.0D)));
        // An 11 by 17 plate whose 56 by 18 texel unwrap starts at (38, 34) and ends at u=94, v=52.
        // Its yaw of -72.465 degrees and its pivot at x=-12.55, z=15.19 place it beside and behind
        // the root. Its X tilt of -4 degrees is the negative of the fore giant shard's 4.
        wing_hind_r.addOrReplaceChild("hind_giant_shard_r", CubeListBuilder.create().texOffs(38, 34).mirror(false).addBox(-5.5F, -0.5F, -8.5F, 11.0F, 1.0F, 17.0F), PartPose.offsetAndRotation(-12.5521F, -0.2F, 15.1946F, (float)Math.toRadians(-4.0D), (float)Math.toRadians(-72.465D), (float)Math.toRadians(5.0D)));
        // Same 5x1x7 box and texOffs(60, 17) as the fore splinter. Its yaw of -102.465 is exactly
        // 30 degrees past the hind giant shard's -72.465, with the same -3 degree roll.
        wing_hind_r.addOrReplaceChild("hind_splinter_r", CubeListBuilder.create().texOffs(60, 17).mirror(false).addBox(-2.5F, -0.5F, -3.5F, 5.0F, 1.0F, 7.0F), PartPose.offsetAndRotation(-10.029F, 0.1F, 7.4299F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-102.465D), (float)Math.toRadians(-3.0D)));
        // Innermost hind shard, at x=-1.94, z=1.42. Hind shards use positive Y offsets from 0.15
        // to 0.65 where fore shards use negative ones, so with Y growing downward the hind plates
        // sit lower than the fore plates.
        wing_hind_r.addOrReplaceChild("hind_shard_r_01", CubeListBuilder.create().texOffs(94, 31).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-1.9367F, 0.15F, 1.4233F, (float)Math.toRadians(-3.349D), (float)Math.toRadians(6.132D), (float)Math.toRadians(-2.77D)));
        // A 5x1x4 plate at texOffs(60, 25), the region fore_shard_r_09 and hind_shard_r_10 and
        // hind_shard_r_12 also use.
        wing_hind_r.addOrReplaceChild("hind_shard_r_02", CubeListBuilder.create().texOffs(60, 25).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-6.9484F, 0.4F, 2.7319F, (float)Math.toRadians(-2.878D), (float)Math.toRadians(9.837D), (float)Math.toRadians(0.176D)));
        wing_hind_r.addOrReplaceChild("hind_shard_r_03", CubeListBuilder.create().texOffs(104, 21).mirror(false).addBox(-2.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-10.5189F, 0.4F, 1.2024F, (float)Math.toRadians(2.89D), (float)Math.toRadians(-6.931D), (float)Math.toRadians(4.565D)));
        // A 4x1x5 plate at (110, 15); like fore_shard_r_05, its unwrap reaches the texture's right
        // edge at u=128.
        wing_hind_r.addOrReplaceChild("hind_shard_r_04", CubeListBuilder.create().texOffs(110, 15).mirror(false).addBox(-2.0F, -0.5F, -2.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(-14.9656F, 0.65F, 2.6552F, (float)Math.toRadians(3.354D), (float)Math.toRadians(9.834D), (float)Math.toRadians(-3.033D)));
        wing_hind_r.addOrReplaceChild("hind_shard_r_05", CubeListBuilder.create().texOffs(104, 21).mirror(false).addBox(-2.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-4.7794F, 0.15F, 5.2476F, (float)Math.toRadians(-3.002D), (float)Math.toRadians(0.791D), (float)Math.toRadians(-3.215D)));
        // Shares the 84, 17 region and its 5x1x5 size with fore_shard_r_06. Its 14.943 degree yaw
        // is the largest among this wing's hind shards.
        wing_hind_r.addOrReplaceChild("hind_shard_r_06", CubeListBuilder.create().texOffs(84, 17).mirror(false).addBox(-2.5F, -0.5F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(-9.0626F, 0.4F, 5.644F, (float)Math.toRadians(-2.92D), (float)Math.toRadians(14.943D), (float)Math.toRadians(-3.411D)));
        wing_hind_r.addOrReplaceChild("hind_shard_r_07", CubeListBuilder.create().texOffs(60, 11).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 3.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-13.689F, 0.15F, 5.1561F, (float)Math.toRadians(4.246D), (float)Math.toRadians(-11.754D), (float)Math.toRadians(4.803D)));
        // Uses the 78, 29 region shared with fore_shard_r_11, with the same 3x1x4 box.
        wing_hind_r.addOrReplaceChild("hind_shard_r_08", CubeListBuilder.create().texOffs(78, 29).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 3.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-17.4516F, 0.65F, 5.6727F, (float)Math.toRadians(5.743D), (float)Math.toRadians(-10.777D), (float)Math.toRadians(2.264D)));
        wing_hind_r.addOrReplaceChild("hind_shard_r_09", CubeListBuilder.create().texOffs(104, 21).mirror(false).addBox(-2.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-5.9617F, 0.65F, 10.4663F, (float)Math.toRadians(2.484D), (float)Math.toRadians(9.341D), (float)Math.toRadians(0.864D)));
        wing_hind_r.addOrReplaceChild("hind_shard_r_10", CubeListBuilder.create().texOffs(60, 25).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-10.365F, 0.15F, 9.7384F, (float)Math.toRadians(1.755D), (float)Math.toRadians(1.506D), (float)Math.toRadians(0.833D)));
        // A 3x1x4 plate at texOffs(112, 31); its 14-column unwrap spans u 112 to 126, and
        // fore_shard_l_09 and hind_shard_l_05 reuse it.
        wing_hind_r.addOrReplaceChild("hind_shard_r_11", CubeListBuilder.create().texOffs(112, 31).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 3.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-15.6969F, 0.15F, 9.741F, (float)Math.toRadians(4.178D), (float)Math.toRadians(-0.38D), (float)Math.toRadians(3.728D)));
        wing_hind_r.addOrReplaceChild("hind_shard_r_12", CubeListBuilder.create().texOffs(60, 25).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-19.7924F, 0.65F, 10.0417F, (float)Math.toRadians(0.318D), (float)Math.toRadians(-8.107D), (float)Math.toRadians(0.565D)));
        // The farthest-back shard on this wing, at z=22.01, beyond the giant shard's pivot at
        // z=15.19. Its texOffs(110, 10) region is shared with fore_shard_r_01 and fore_shard_l_05.
        wing_hind_r.addOrReplaceChild("hind_shard_r_13", CubeListBuilder.create().texOffs(110, 10).mirror(false).addBox(-2.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-16.517F, 0.15F, 22.0072F, (float)Math.toRadians(-1.721D), (float)Math.toRadians(4.817D), (float)Math.toRadians(-2.469D)));
        // Left fore wing root, mirroring wing_fore_r: X offset +2 instead of -2 and roll -10
        // instead of 10, with the Y and Z offsets unchanged. Mirroring in X keeps X rotations and
        // negates Y and Z rotations. The giant shards, splinters, veins, legs and antenna stalks
        // all follow this rule.
        PartDefinition wing_fore_l = body.addOrReplaceChild("wing_fore_l", CubeListBuilder.create(), PartPose.offsetAndRotation(2.0F, 0.0F, -1.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-10.0D)));
        // Exact mirror of fore_giant_shard_r: x=19.0495, yaw +157.85, roll -5, with the same 4
        // degree X tilt. Box and texOffs(0, 13) are unchanged, so both giant shards sample one
        // texture region.
        wing_fore_l.addOrReplaceChild("fore_giant_shard_l", CubeListBuilder.create().texOffs(0, 13).mirror(false).addBox(-6.0F, -0.5F, -9.0F, 12.0F, 1.0F, 18.0F), PartPose.offsetAndRotation(19.0495F, -1.0F, -12.9264F, (float)Math.toRadians(4.0D), (float)Math.toRadians(157.85D), (float)Math.toRadians(-5.0D)));
        // Mirror of fore_splinter_r, with yaw +187.85, again 30 degrees beyond its giant shard's
        // yaw and rolled +3.
        wing_fore_l.addOrReplaceChild("fore_splinter_l", CubeListBuilder.create().texOffs(60, 17).mirror(false).addBox(-2.5F, -0.5F, -3.5F, 5.0F, 1.0F, 7.0F), PartPose.offsetAndRotation(10.6521F, -0.7F, -10.8537F, (float)Math.toRadians(0.0D), (float)Math.toRadians(187.85D), (float)Math.toRadians(3.0D)));
        // The left small shards are placed on their own rather than mirrored; this wing has
        // twelve, starting here at x=9.31, z=-9.24. This shard's UV origin (78, 29) also differs
        // from fore_shard_r_01's (110, 10).
        wing_fore_l.addOrReplaceChild("fore_shard_l_01", CubeListBuilder.create().texOffs(78, 29).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 3.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(9.3136F, -0.65F, -9.2385F, (float)Math.toRadians(0.065D), (float)Math.toRadians(-6.226D), (float)Math.toRadians(2.209D)));
        // A 4x1x4 plate using the shared 104, 21 region, at x=13.38 with a 10.859 degree yaw.
        wing_fore_l.addOrReplaceChild("fore_shard_l_02", CubeListBuilder.create().texOffs(104, 21).mirror(false).addBox(-2.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(13.3793F, -0.15F, -9.5946F, (float)Math.toRadians(-1.613D), (float)Math.toRadians(10.859D), (float)Math.toRadians(4.163D)));
        wing_fore_l.addOrReplaceChild("fore_shard_l_03", CubeListBuilder.create().texOffs(60, 25).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(5.8568F, -0.15F, -5.0889F, (float)Math.toRadians(2.857D), (float)Math.toRadians(-11.479D), (float)Math.toRadians(-4.322D)));
        // Its X tilt of -0.001 degrees is effectively zero; the shard leans only through its
        // -11.596 degree yaw and 1.53 degree roll.
        wing_fore_l.addOrReplaceChild("fore_shard_l_04", CubeListBuilder.create().texOffs(104, 26).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(10.9559F, -0.4F, -5.0823F, (float)Math.toRadians(-0.001D), (float)Math.toRadians(-11.596D), (float)Math.toRadians(1.53D)));
        wing_fore_l.addOrReplaceChild("fore_shard_l_05", CubeListBuilder.create().texOffs(110, 10).mirror(false).addBox(-2.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(14.2791F, -0.65F, -5.5313F, (float)Math.toRadians(-0.068D), (float)Math.toRadians(17.21D), (float)Math.toRadians(-0.142D)));
        // A 5x1x5 plate at texOffs(94, 36), also used by hind_shard_l_11. Its 20 by 6 unwrap spans
        // u 94 to 114 and v 36 to 42, directly above the 94, 42 region used by fore_shard_l_10.
        wing_fore_l.addOrReplaceChild("fore_shard_l_06", CubeListBuilder.create().texOffs(94, 36).mirror(false).addBox(-2.5F, -0.5F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(18.9431F, -0.4F, -5.2167F, (float)Math.toRadians(-0.551D), (float)Math.toRadians(13.994D), (float)Math.toRadians(-4.703D)));
        // The outermost left fore shard, at x=23.34, past the giant shard's pivot at x=19.05.
        wing_fore_l.addOrReplaceChild("fore_shard_l_07", CubeListBuilder.create().texOffs(104, 26).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(23.3425F, -0.15F, -5.5877F, (float)Math.toRadians(-3.987D), (float)Math.toRadians(7.442D), (float)Math.toRadians(-1.36D)));
        wing_fore_l.addOrReplaceChild("fore_shard_l_08", CubeListBuilder.create().texOffs(110, 15).mirror(false).addBox(-2.0F, -0.5F, -2.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(3.6132F, -0.15F, -0.7906F, (float)Math.toRadians(5.335D), (float)Math.toRadians(5.948D), (float)Math.toRadians(1.191D)));
        wing_fore_l.addOrReplaceChild("fore_shard_l_09", CubeListBuilder.create().texOffs(112, 31).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 3.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(8.6095F, -0.65F, -0.4225F, (float)Math.toRadians(2.483D), (float)Math.toRadians(-1.46D), (float)Math.toRadians(3.425D)));
        // A 4x1x5 plate from texOffs(94, 42), 18 columns by 6 rows covering v 42 to 48. It is
        // stacked between the 94, 36 region above and the 94, 48 region below, which
        // hind_shard_l_04 and hind_shard_l_12 use.
        wing_fore_l.addOrReplaceChild("fore_shard_l_10", CubeListBuilder.create().texOffs(94, 42).mirror(false).addBox(-2.0F, -0.5F, -2.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(12.8133F, -0.4F, -1.5548F, (float)Math.toRadians(3.067D), (float)Math.toRadians(16.764D), (float)Math.toRadians(1.905D)));
        wing_fore_l.addOrReplaceChild("fore_shard_l_11", CubeListBuilder.create().texOffs(84, 23).mirror(false).addBox(-2.5F, -0.5F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(16.9705F, -0.4F, -1.9743F, (float)Math.toRadians(2.653D), (float)Math.toRadians(5.617D), (float)Math.toRadians(2.518D)));
        // The last left fore shard, and the only one on this wing with a positive Z offset (2.61).
        wing_fore_l.addOrReplaceChild("fore_shard_l_12", CubeListBuilder.create().texOffs(110, 15).mirror(false).addBox(-2.0F, -0.5F, -2.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(2.2889F, -0.65F, 2.6104F, (float)Math.toRadians(3.206D), (float)Math.toRadians(3.081D), (float)Math.toRadians(-0.292D)));
        // Mirror of fore_vein_r, with x=8 and yaw -53.13; like it, it has no cubes and no
        // children.
        wing_fore_l.addOrReplaceChild("fore_vein_l", CubeListBuilder.create(), PartPose.offsetAndRotation(8.0F, -0.4F, -8.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(-53.13D), (float)Math.toRadians(0.0D)));
        // Mirror of wing_hind_r, at x=2 with roll -10. Fifteen small shards plus the giant shard
        // and splinter hang from it, two more shards than the right hind wing.
        PartDefinition wing_hind_l = body.addOrReplaceChild("wing_hind_l", CubeListBuilder.create(), PartPose.offsetAndRotation(2.0F, 0.0F, 3.0F, (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-10.0D)));
        // Mirror of hind_giant_shard_r, with yaw +72.465 and roll -5 and the -4 degree X tilt
        // unchanged.
        wing_hind_l.addOrReplaceChild("hind_giant_shard_l", CubeListBuilder.create().texOffs(38, 34).mirror(false).addBox(-5.5F, -0.5F, -8.5F, 11.0F, 1.0F, 17.0F), PartPose.offsetAndRotation(12.5521F, -0.2F, 15.1946F, (float)Math.toRadians(-4.0D), (float)Math.toRadians(72.465D), (float)Math.toRadians(-5.0D)));
        // Mirror of hind_splinter_r, with yaw +102.465, still 30 degrees past its giant shard, and
        // roll +3.
        wing_hind_l.addOrReplaceChild("hind_splinter_l", CubeListBuilder.create().texOffs(60, 17).mirror(false).addBox(-2.5F, -0.5F, -3.5F, 5.0F, 1.0F, 7.0F), PartPose.offsetAndRotation(10.029F, 0.1F, 7.4299F, (float)Math.toRadians(0.0D), (float)Math.toRadians(102.465D), (float)Math.toRadians(3.0D)));
        // First left hind shard, a 5x1x4 plate from texOffs(60, 25), the region hind_shard_r_02
        // also uses.
        wing_hind_l.addOrReplaceChild("hind_shard_l_01", CubeListBuilder.create().texOffs(60, 25).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(2.4426F, 0.65F, 2.2653F, (float)Math.toRadians(5.498D), (float)Math.toRadians(4.936D), (float)Math.toRadians(-4.595D)));
        // A 4x1x4 plate at texOffs(112, 42), reused by hind_shard_l_10 and hind_shard_l_14. The
        // 16-column unwrap ends at u=128, the right edge of the texture.
        wing_hind_l.addOrReplaceChild("hind_shard_l_02", CubeListBuilder.create().texOffs(112, 42).mirror(false).addBox(-2.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(6.2526F, 0.65F, 1.8782F, (float)Math.toRadians(-1.515D), (float)Math.toRadians(6.504D), (float)Math.toRadians(0.107D)));
        wing_hind_l.addOrReplaceChild("hind_shard_l_03", CubeListBuilder.create().texOffs(78, 29).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 3.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(9.9553F, 0.65F, 2.4323F, (float)Math.toRadians(-1.912D), (float)Math.toRadians(-15.622D), (float)Math.toRadians(-2.368D)));
        // A 4x1x5 plate at texOffs(94, 48), 18 by 6 texels ending at v=54; hind_shard_l_12 shares
        // it.
        wing_hind_l.addOrReplaceChild("hind_shard_l_04", CubeListBuilder.create().texOffs(94, 48).mirror(false).addBox(-2.0F, -0.5F, -2.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(14.6535F, 0.15F, 1.2751F, (float)Math.toRadians(-3.077D), (float)Math.toRadians(-9.693D), (float)Math.toRadians(-1.499D)));
        wing_hind_l.addOrReplaceChild("hind_shard_l_05", CubeListBuilder.create().texOffs(112, 31).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 3.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(4.5125F, 0.4F, 5.4293F, (float)Math.toRadians(2.953D), (float)Math.toRadians(8.756D), (float)Math.toRadians(1.956D)));
        wing_hind_l.addOrReplaceChild("hind_shard_l_06", CubeListBuilder.create().texOffs(104, 21).mirror(false).addBox(-2.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(8.7084F, 0.4F, 5.132F, (float)Math.toRadians(-5.67D), (float)Math.toRadians(-14.417D), (float)Math.toRadians(2.823D)));
        // Reuses the 110, 15 region, whose unwrap ends at the texture edge u=128, as on the right
        // wings.
        wing_hind_l.addOrReplaceChild("hind_shard_l_07", CubeListBuilder.create().texOffs(110, 15).mirror(false).addBox(-2.0F, -0.5F, -2.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(12.8834F, 0.4F, 6.2462F, (float)Math.toRadians(0.404D), (float)Math.toRadians(-13.734D), (float)Math.toRadians(-3.937D)));
        wing_hind_l.addOrReplaceChild("hind_shard_l_08", CubeListBuilder.create().texOffs(84, 23).mirror(false).addBox(-2.5F, -0.5F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(16.7188F, 0.4F, 6.677F, (float)Math.toRadians(0.492D), (float)Math.toRadians(11.516D), (float)Math.toRadians(-4.681D)));
        wing_hind_l.addOrReplaceChild("hind_shard_l_09", CubeListBuilder.create().texOffs(94, 31).mirror(false).addBox(-2.5F, -0.5F, -2.0F, 5.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(5.9871F, 0.15F, 9.9984F, (float)Math.toRadians(2.858D), (float)Math.toRadians(-5.056D), (float)Math.toRadians(-1.034D)));
        // Shares the 112, 42 region with hind_shard_l_02; its 14.317 degree yaw nearly matches the
        // right wing's largest hind yaw.
        wing_hind_l.addOrReplaceChild("hind_shard_l_10", CubeListBuilder.create().texOffs(112, 42).mirror(false).addBox(-2.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(10.9607F, 0.4F, 9.5153F, (float)Math.toRadians(3.223D), (float)Math.toRadians(14.317D), (float)Math.toRadians(0.139D)));
        wing_hind_l.addOrReplaceChild("hind_shard_l_11", CubeListBuilder.create().texOffs(94, 36).mirror(false).addBox(-2.5F, -0.5F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(14.2897F, 0.4F, 9.0737F, (float)Math.toRadians(1.135D), (float)Math.toRadians(8.179D), (float)Math.toRadians(0.838D)));
        wing_hind_l.addOrReplaceChild("hind_shard_l_12", CubeListBuilder.create().texOffs(94, 48).mirror(false).addBox(-2.0F, -0.5F, -2.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(19.1518F, 0.4F, 9.2615F, (float)Math.toRadians(-3.009D), (float)Math.toRadians(12.208D), (float)Math.toRadians(3.8D)));
        // Starts the outermost group of this wing at z=14.36; shards 13 to 15 run back to z=21.42,
        // trailing behind the rest.
        wing_hind_l.addOrReplaceChild("hind_shard_l_13", CubeListBuilder.create().texOffs(94, 42).mirror(false).addBox(-2.0F, -0.5F, -2.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(20.8627F, 0.65F, 14.3595F, (float)Math.toRadians(3.008D), (float)Math.toRadians(-8.434D), (float)Math.toRadians(-0.11D)));
        wing_hind_l.addOrReplaceChild("hind_shard_l_14", CubeListBuilder.create().texOffs(112, 42).mirror(false).addBox(-2.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(19.4288F, 0.4F, 18.1313F, (float)Math.toRadians(0.59D), (float)Math.toRadians(9.096D), (float)Math.toRadians(-1.445D)));
        // The last butterfly part. It sits at z=21.42, close to hind_shard_r_13 at z=22.01, but
        // its pose is not a mirror of that shard's.
        wing_hind_l.addOrReplaceChild("hind_shard_l_15", CubeListBuilder.create().texOffs(78, 29).mirror(false).addBox(-1.5F, -0.5F, -2.0F, 3.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(17.4496F, 0.4F, 21.4173F, (float)Math.toRadians(4.563D), (float)Math.toRadians(5.155D), (float)Math.toRadians(4.248D)));
        // Second root, at the same y=24 pivot as the butterfly. Its tree follows a humanoid
        // layout: the waist carries the head, body and both arms, while both legs hang directly
        // from black_form. Rotating black_waist therefore bends the upper body without moving the
        // legs.
        PartDefinition black_form = root.addOrReplaceChild("black_form", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));
        // Empty pivot 12 units up, at absolute y=12. Head and body attach 12 above it at y=0, and
        // the arms 10 above it at y=2. The legs, offset -12 from black_form, also pivot at y=12,
        // so torso and legs meet at the waist's height.
        PartDefinition black_waist = black_form.addOrReplaceChild("black_waist", CubeListBuilder.create(), PartPose.offset(0.0F, -12.0F, 0.0F));
        // Two 8x8x8 boxes at the same position. The first, at texOffs(0, 128), is the base. The
        // second, at (32, 128), is inflated by 0.5 on every side through CubeDeformation, giving a
        // 9x9x9 outer shell. Each 8-cube unwraps to 32 by 16 texels, so the shell's region starts
        // exactly where the base's ends, at u=32. The box spans y=-8 to 0 above its pivot, tilted
        // -6 degrees about X and turned 5 about Y.
        black_waist.addOrReplaceChild("black_head", CubeListBuilder.create().texOffs(0, 128).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
        .texOffs(32, 128).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.offsetAndRotation(0.0F, -12.0F, 0.0F, (float)Math.toRadians(-6.0D), (float)Math.toRadians(5.0D), (float)Math.toRadians(0.0D)));
        // Base box from texOffs(16, 144) and a copy inflated by 0.25 from (16, 160). The 8x12x4
        // unwrap is 24 by 16 texels, so the two layers sit one above the other in v. The box hangs
        // 12 units down from its pivot at y=0, ending at y=12, where the legs begin.
        black_waist.addOrReplaceChild("black_body", CubeListBuilder.create().texOffs(16, 144).mirror(false).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
        .texOffs(16, 160).mirror(false).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offset(0.0F, -12.0F, 0.0F));
        // Empty shoulder joint at x=-5 and absolute y=2, with a -10 degree X tilt. Its cubes live
        // in black_right_arm_mesh and the sword in black_sword_hand, both of them children, so
        // turning this one part moves the arm and the sword together.
        PartDefinition black_right_arm = black_waist.addOrReplaceChild("black_right_arm", CubeListBuilder.create(), PartPose.offsetAndRotation(-5.0F, -10.0F, 0.0F, (float)Math.toRadians(-10.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // Zero offset, so the arm boxes share the shoulder pivot. The base is at (40, 144) and a
        // 0.25-inflated layer at (40, 160), each 4x12x4 unwrap taking 16 by 16 texels. The box
        // runs from y=-2 to 10 around the pivot and spans x=-3 to 1, leaning toward -X.
        black_right_arm.addOrReplaceChild("black_right_arm_mesh", CubeListBuilder.create().texOffs(40, 144).mirror(false).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
        .texOffs(40, 160).mirror(false).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offset(0.0F, 0.0F, 0.0F));
        // Pivots at x=-1, y=9 on the arm, one unit short of the arm box's bottom at y=10, which
        // puts the sword's grip at the hand. It has no cubes of its own.
        PartDefinition black_sword_hand = black_right_arm.addOrReplaceChild("black_sword_hand", CubeListBuilder.create(), PartPose.offset(-1.0F, 9.0F, 0.0F));
        // Rotated 90 degrees about X, so the whole sword, built along the Y axis with the blade
        // toward -Y and the pommel toward +Y, ends up lying along Z. The blade core box at
        // texOffs(64, 128) runs from y=-31.5 for 19.875 units to y=-11.625. The grip runs from
        // -3.75 to 3.75, and the pommel pieces reach y=9.555, so the sword measures about 44 units
        // from its tip at -34.83. Deformations of 0.0001 to 0.0007 grow or shrink boxes by tiny
        // amounts so the faces of touching boxes do not fall in one plane.
        PartDefinition black_sword_model = black_sword_hand.addOrReplaceChild("black_sword_model", CubeListBuilder.create().texOffs(88, 128).mirror(false).addBox(-0.75F, -3.75F, -0.75F, 1.5F, 7.5F, 1.5F)
        .texOffs(72, 138).mirror(false).addBox(-0.75F, -6.0F, -2.25F, 1.5F, 1.5F, 4.5F)
        .texOffs(111, 142).mirror(false).addBox(-0.75F, -7.5F, -6.75F, 1.5F, 1.5F, 4.5F)
        .texOffs(102, 128).mirror(false).addBox(-0.9F, -4.5F, -2.25F, 1.8F, 0.75F, 4.5F)
        .texOffs(72, 145).mirror(false).addBox(-0.75F, -7.5F, 2.25F, 1.5F, 1.5F, 4.5F)
        .texOffs(85, 145).mirror(false).addBox(-0.75F, -9.0F, -2.25F, 1.5F, 1.5F, 4.5F)
        .texOffs(72, 128).mirror(false).addBox(-0.225F, -12.0F, -1.5F, 0.45F, 6.0F, 3.0F, new CubeDeformation(0.0005F))
        .texOffs(125, 180).mirror(false).addBox(-0.225F, -24.33F, -0.1275F, 0.45F, 0.3F, 0.255F, new CubeDeformation(-0.0001F))
        .texOffs(80, 128).mirror(false).addBox(-0.225F, -21.0F, -1.5F, 0.45F, 6.0F, 3.0F)
        .texOffs(64, 182).mirror(false).addBox(-0.225F, -30.18F, -0.1275F, 0.45F, 0.3F, 0.255F)
        .texOffs(95, 128).mirror(false).addBox(-0.225F, -27.75F, -1.125F, 0.45F, 6.0F, 2.25F, new CubeDeformation(0.0001F))
        .texOffs(122, 172).mirror(false).addBox(-0.225F, -21.75F, -0.9F, 0.45F, 0.75F, 1.8F, new CubeDeformation(-0.0002F))
        .texOffs(81, 177).mirror(false).addBox(-0.225F, -29.25F, -0.45F, 0.45F, 1.5F, 0.9F, new CubeDeformation(-0.0001F))
        .texOffs(102, 135).mirror(false).addBox(-0.9F, 3.75F, -2.25F, 1.8F, 0.75F, 4.5F)
        .texOffs(94, 167).mirror(false).addBox(-0.225F, 4.125F, -0.45F, 0.45F, 3.0F, 0.9F, new CubeDeformation(-0.0001F))
        .texOffs(104, 180).mirror(false).addBox(-0.225F, 3.195F, -0.1275F, 0.45F, 1.8F, 0.255F)
        .texOffs(68, 178).mirror(false).addBox(-0.225F, 7.125F, -0.45F, 0.45F, 1.5F, 0.9F, new CubeDeformation(-0.0001F))
        .texOffs(67, 182).mirror(false).addBox(-0.225F, 9.255F, -0.1275F, 0.45F, 0.3F, 0.255F, new CubeDeformation(0.0001F))
        .texOffs(76, 181).mirror(false).addBox(-0.225F, -13.725F, -0.75F, 0.45F, 0.375F, 1.5F, new CubeDeformation(-0.0006F))
        .texOffs(64, 174).mirror(false).addBox(-0.15F, -32.625F, -0.9F, 0.3F, 1.125F, 1.8F, new CubeDeformation(-0.0007F))
        .texOffs(70, 182).mirror(false).addBox(-0.15F, -34.83F, -0.1275F, 0.3F, 0.3F, 0.255F, new CubeDeformation(-0.0001F))
        .texOffs(72, 178).mirror(false).addBox(-0.15F, -33.75F, -0.525F, 0.3F, 1.125F, 1.05F, new CubeDeformation(-0.0007F))
        .texOffs(64, 128).mirror(false).addBox(-0.15F, -31.5F, -1.5F, 0.3F, 19.875F, 3.0F, new CubeDeformation(0.0002F))
        .texOffs(120, 176).mirror(false).addBox(-0.225F, -7.2F, -10.125F, 0.45F, 0.9F, 1.5F, new CubeDeformation(-0.0001F))
        .texOffs(73, 182).mirror(false).addBox(-0.225F, -6.8775F, -11.055F, 0.45F, 0.255F, 0.3F, new CubeDeformation(0.0001F))
        .texOffs(73, 164).mirror(false).addBox(-0.225F, -7.2F, -8.625F, 0.45F, 0.9F, 3.0F, new CubeDeformation(-0.0001F))
        .texOffs(96, 176).mirror(false).addBox(-0.225F, -6.8775F, -6.495F, 0.45F, 0.255F, 1.8F)
        .texOffs(76, 177).mirror(false).addBox(-0.225F, -7.2F, 8.625F, 0.45F, 0.9F, 1.5F, new CubeDeformation(-0.0001F))
        .texOffs(125, 182).mirror(false).addBox(-0.225F, -6.8775F, 10.755F, 0.45F, 0.255F, 0.3F, new CubeDeformation(0.0001F))
        .texOffs(81, 164).mirror(false).addBox(-0.225F, -7.2F, 5.625F, 0.45F, 0.9F, 3.0F, new CubeDeformation(-0.0001F))
        .texOffs(114, 176).mirror(false).addBox(-0.225F, -6.8775F, 4.695F, 0.45F, 0.255F, 1.8F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float)Math.toRadians(90.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // This part and black_sword_part_2 form a pair mirrored in Z: offsets z=2.25 and -2.25, X
        // rotations +22.5 and -22.5, and box depths from 0 to 4.125 against -4.125 to 0. Mirroring
        // across Z negates the X rotation, and the later pairs follow the same rule. Both pivot at
        // y=-4.5, level with the flat 1.8x0.75x4.5 box there, and shrink by 0.001.
        black_sword_model.addOrReplaceChild("black_sword_part", CubeListBuilder.create().texOffs(85, 138).mirror(false).addBox(-0.75F, -1.5F, 0.0F, 1.5F, 1.5F, 4.125F, new CubeDeformation(-0.001F)), PartPose.offsetAndRotation(0.0F, -4.5F, 2.25F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // Z-mirrored partner of black_sword_part.
        black_sword_model.addOrReplaceChild("black_sword_part_2", CubeListBuilder.create().texOffs(98, 142).mirror(false).addBox(-0.75F, -1.5F, -4.125F, 1.5F, 1.5F, 4.125F, new CubeDeformation(-0.001F)), PartPose.offsetAndRotation(0.0F, -4.5F, -2.25F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // Parts 3 and 4 repeat the mirrored pair 4.5 units farther toward -Y, at y=-9. Their
        // rotation signs are swapped relative to the first pair, and their boxes grow from y=0
        // instead of from -1.5, so they angle the opposite way.
        black_sword_model.addOrReplaceChild("black_sword_part_3", CubeListBuilder.create().texOffs(98, 149).mirror(false).addBox(-0.75F, 0.0F, 0.0F, 1.5F, 1.5F, 4.125F, new CubeDeformation(-0.001F)), PartPose.offsetAndRotation(0.0F, -9.0F, 2.25F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_4", CubeListBuilder.create().texOffs(111, 149).mirror(false).addBox(-0.75F, 0.0F, -4.125F, 1.5F, 1.5F, 4.125F, new CubeDeformation(-0.001F)), PartPose.offsetAndRotation(0.0F, -9.0F, -2.25F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // Parts 5 to 10 are thin 0.45 by 0.225 strips pivoted at y=-21, alternating between z=1.5
        // with +22.5 degrees and z=-1.5 with -22.5. On each side the strips step outward by 0.225
        // in Z while their height drops from 3.6 to 3.375 to 3.0, building a stepped edge out of
        // slices.
        black_sword_model.addOrReplaceChild("black_sword_part_5", CubeListBuilder.create().texOffs(98, 167).mirror(false).addBox(-0.225F, -3.6F, -0.225F, 0.45F, 3.6F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -21.0F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_6", CubeListBuilder.create().texOffs(101, 167).mirror(false).addBox(-0.225F, -3.6F, 0.0F, 0.45F, 3.6F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -21.0F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_7", CubeListBuilder.create().texOffs(104, 167).mirror(false).addBox(-0.225F, -3.375F, -0.45F, 0.45F, 3.375F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -21.0F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_8", CubeListBuilder.create().texOffs(107, 167).mirror(false).addBox(-0.225F, -3.375F, 0.225F, 0.45F, 3.375F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -21.0F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_9", CubeListBuilder.create().texOffs(110, 167).mirror(false).addBox(-0.225F, -3.0F, -0.675F, 0.45F, 3.0F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -21.0F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_10", CubeListBuilder.create().texOffs(113, 167).mirror(false).addBox(-0.225F, -3.0F, 0.45F, 0.45F, 3.0F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -21.0F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // Parts 11 to 16 repeat that stepped strip pattern at y=-26.85, with shorter heights from
        // 1.875 to 2.625 and no deformation.
        black_sword_model.addOrReplaceChild("black_sword_part_11", CubeListBuilder.create().texOffs(125, 176).mirror(false).addBox(-0.225F, -3.0F, -0.675F, 0.45F, 1.875F, 0.225F), PartPose.offsetAndRotation(0.0F, -26.85F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_12", CubeListBuilder.create().texOffs(89, 180).mirror(false).addBox(-0.225F, -3.0F, 0.45F, 0.45F, 1.875F, 0.225F), PartPose.offsetAndRotation(0.0F, -26.85F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_13", CubeListBuilder.create().texOffs(92, 180).mirror(false).addBox(-0.225F, -3.375F, 0.225F, 0.45F, 2.4F, 0.225F), PartPose.offsetAndRotation(0.0F, -26.85F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_14", CubeListBuilder.create().texOffs(95, 180).mirror(false).addBox(-0.225F, -3.6F, 0.0F, 0.45F, 2.625F, 0.225F), PartPose.offsetAndRotation(0.0F, -26.85F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_15", CubeListBuilder.create().texOffs(98, 180).mirror(false).addBox(-0.225F, -3.375F, -0.45F, 0.45F, 2.4F, 0.225F), PartPose.offsetAndRotation(0.0F, -26.85F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_16", CubeListBuilder.create().texOffs(101, 180).mirror(false).addBox(-0.225F, -3.6F, -0.225F, 0.45F, 2.625F, 0.225F), PartPose.offsetAndRotation(0.0F, -26.85F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // Parts 17 to 20 pivot at y=-15 and y=-12, the ends of the two 6-unit side boxes of the
        // sword model, one ending at -15 and the other starting at -12. Each uses a slightly
        // different negative deformation, from -0.0001 to -0.0004, so slices meeting at one pivot
        // keep separate surfaces.
        black_sword_model.addOrReplaceChild("black_sword_part_17", CubeListBuilder.create().texOffs(85, 177).mirror(false).addBox(-0.225F, 0.0F, 0.0F, 0.45F, 1.875F, 0.75F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -15.0F, -1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_18", CubeListBuilder.create().texOffs(64, 178).mirror(false).addBox(-0.225F, -1.875F, -0.75F, 0.45F, 1.875F, 0.75F, new CubeDeformation(-0.0003F)), PartPose.offsetAndRotation(0.0F, -12.0F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_19", CubeListBuilder.create().texOffs(123, 162).mirror(false).addBox(-0.225F, -1.875F, 0.0F, 0.45F, 1.875F, 1.5F, new CubeDeformation(-0.0004F)), PartPose.offsetAndRotation(0.0F, -12.0F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_20", CubeListBuilder.create().texOffs(89, 164).mirror(false).addBox(-0.225F, 0.0F, -1.5F, 0.45F, 1.875F, 1.5F, new CubeDeformation(-0.0002F)), PartPose.offsetAndRotation(0.0F, -15.0F, 1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // Parts 21 to 32 share one pivot at y=7.125, where the 1.5-high box below the grip begins,
        // and differ only in box placement and the sign of a 22.5 degree X tilt. With a shared
        // pivot, the box coordinates alone set each strip's position; part_21's box, for example,
        // starts 3.0945 toward -Y and 0.3664 toward +Z from the pivot.
        black_sword_model.addOrReplaceChild("black_sword_part_21", CubeListBuilder.create().texOffs(116, 167).mirror(false).addBox(-0.225F, -3.0945F, 0.3664F, 0.45F, 3.375F, 0.225F), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_22", CubeListBuilder.create().texOffs(119, 167).mirror(false).addBox(-0.225F, -3.0945F, -0.5914F, 0.45F, 3.375F, 0.225F), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_23", CubeListBuilder.create().texOffs(84, 158).mirror(false).addBox(-0.225F, -3.4695F, -0.8164F, 0.45F, 3.9F, 0.225F), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_24", CubeListBuilder.create().texOffs(87, 158).mirror(false).addBox(-0.225F, -3.6945F, -1.0414F, 0.45F, 4.125F, 0.225F), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_25", CubeListBuilder.create().texOffs(90, 158).mirror(false).addBox(-0.225F, -3.4695F, 0.5914F, 0.45F, 3.9F, 0.225F), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_26", CubeListBuilder.create().texOffs(93, 158).mirror(false).addBox(-0.225F, -3.6945F, 0.8164F, 0.45F, 4.125F, 0.225F), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // From part_27 to part_32 the boxes start just past the pivot (y=-0.2805 or -0.4305) and
        // run toward +Y, the reverse of parts 21 to 26, which run toward -Y. Each of these six
        // carries a 0.0001 inflation.
        black_sword_model.addOrReplaceChild("black_sword_part_27", CubeListBuilder.create().texOffs(107, 180).mirror(false).addBox(-0.225F, -0.2805F, -0.5914F, 0.45F, 1.875F, 0.225F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_28", CubeListBuilder.create().texOffs(110, 180).mirror(false).addBox(-0.225F, -0.2805F, 0.3664F, 0.45F, 1.875F, 0.225F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_29", CubeListBuilder.create().texOffs(113, 180).mirror(false).addBox(-0.225F, -0.4305F, 0.5914F, 0.45F, 2.4F, 0.225F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_30", CubeListBuilder.create().texOffs(116, 180).mirror(false).addBox(-0.225F, -0.4305F, 0.8164F, 0.45F, 2.625F, 0.225F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_31", CubeListBuilder.create().texOffs(119, 180).mirror(false).addBox(-0.225F, -0.4305F, -0.8164F, 0.45F, 2.4F, 0.225F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_32", CubeListBuilder.create().texOffs(122, 180).mirror(false).addBox(-0.225F, -0.4305F, -1.0414F, 0.45F, 2.625F, 0.225F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, 7.125F, 0.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // Parts 33 to 38 repeat the stepped strip set of parts 5 to 10 at y=-31.5, where the blade
        // core box begins, using strips 0.3 wide to match the core's 0.3 width.
        black_sword_model.addOrReplaceChild("black_sword_part_33", CubeListBuilder.create().texOffs(122, 167).mirror(false).addBox(-0.15F, -3.0F, -0.675F, 0.3F, 3.0F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -31.5F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_34", CubeListBuilder.create().texOffs(125, 167).mirror(false).addBox(-0.15F, -3.0F, 0.45F, 0.3F, 3.0F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -31.5F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_35", CubeListBuilder.create().texOffs(64, 169).mirror(false).addBox(-0.15F, -3.375F, 0.225F, 0.3F, 3.375F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -31.5F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_36", CubeListBuilder.create().texOffs(67, 169).mirror(false).addBox(-0.15F, -3.6F, 0.0F, 0.3F, 3.6F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -31.5F, -1.5F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_37", CubeListBuilder.create().texOffs(70, 169).mirror(false).addBox(-0.15F, -3.375F, -0.45F, 0.3F, 3.375F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -31.5F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_38", CubeListBuilder.create().texOffs(73, 169).mirror(false).addBox(-0.15F, -3.6F, -0.225F, 0.3F, 3.6F, 0.225F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -31.5F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // A shorter, 1.125-high companion to part_17, with the same pivot and tilt; part_40 does
        // the same for part_18.
        black_sword_model.addOrReplaceChild("black_sword_part_39", CubeListBuilder.create().texOffs(81, 181).mirror(false).addBox(-0.225F, 0.0F, 0.75F, 0.45F, 1.125F, 0.75F, new CubeDeformation(-0.0001F)), PartPose.offsetAndRotation(0.0F, -15.0F, -1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_40", CubeListBuilder.create().texOffs(85, 181).mirror(false).addBox(-0.225F, -1.125F, -1.5F, 0.45F, 1.125F, 0.75F, new CubeDeformation(-0.0003F)), PartPose.offsetAndRotation(0.0F, -12.0F, 1.5F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // Parts 41 to 52 all pivot at y=-6.75, z=-6, inside the box that spans y=-7.5 to -6 and
        // z=-6.75 to -2.25, and they lay their thin strips along Z instead of Y. Parts 41 to 46
        // carry a 0.0001 inflation, while 47 to 52 have none.
        black_sword_model.addOrReplaceChild("black_sword_part_41", CubeListBuilder.create().texOffs(70, 174).mirror(false).addBox(-0.225F, -1.596F, -4.0197F, 0.45F, 0.225F, 1.875F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_42", CubeListBuilder.create().texOffs(90, 176).mirror(false).addBox(-0.225F, 1.371F, -4.0197F, 0.45F, 0.225F, 1.875F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_43", CubeListBuilder.create().texOffs(108, 172).mirror(false).addBox(-0.225F, 1.5959F, -4.3947F, 0.45F, 0.225F, 2.4F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_44", CubeListBuilder.create().texOffs(76, 169).mirror(false).addBox(-0.225F, 1.8209F, -4.6197F, 0.45F, 0.225F, 2.625F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_45", CubeListBuilder.create().texOffs(115, 172).mirror(false).addBox(-0.225F, -1.821F, -4.3947F, 0.45F, 0.225F, 2.4F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_46", CubeListBuilder.create().texOffs(84, 169).mirror(false).addBox(-0.225F, -2.046F, -4.6197F, 0.45F, 0.225F, 2.625F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_47", CubeListBuilder.create().texOffs(96, 162).mirror(false).addBox(-0.225F, -0.6381F, -2.7057F, 0.45F, 0.225F, 3.375F), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_48", CubeListBuilder.create().texOffs(105, 162).mirror(false).addBox(-0.225F, 0.4131F, -2.7057F, 0.45F, 0.225F, 3.375F), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_49", CubeListBuilder.create().texOffs(108, 156).mirror(false).addBox(-0.225F, 0.1881F, -2.8557F, 0.45F, 0.225F, 3.9F), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_50", CubeListBuilder.create().texOffs(64, 152).mirror(false).addBox(-0.225F, -0.0369F, -2.8557F, 0.45F, 0.225F, 4.125F), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_51", CubeListBuilder.create().texOffs(118, 156).mirror(false).addBox(-0.225F, -0.4132F, -2.8557F, 0.45F, 0.225F, 3.9F), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_52", CubeListBuilder.create().texOffs(75, 152).mirror(false).addBox(-0.225F, -0.1881F, -2.8557F, 0.45F, 0.225F, 4.125F), PartPose.offsetAndRotation(0.0F, -6.75F, -6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // Parts 53 to 64 repeat the 41 to 52 set on the +Z side, pivoting at z=6 inside the box
        // spanning z=2.25 to 6.75. Again the first six are inflated by 0.0001 and the last six are
        // not.
        black_sword_model.addOrReplaceChild("black_sword_part_53", CubeListBuilder.create().texOffs(102, 176).mirror(false).addBox(-0.225F, 1.371F, 2.1447F, 0.45F, 0.225F, 1.875F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_54", CubeListBuilder.create().texOffs(108, 176).mirror(false).addBox(-0.225F, -1.596F, 2.1447F, 0.45F, 0.225F, 1.875F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_55", CubeListBuilder.create().texOffs(76, 173).mirror(false).addBox(-0.225F, -1.821F, 1.9947F, 0.45F, 0.225F, 2.4F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_56", CubeListBuilder.create().texOffs(92, 172).mirror(false).addBox(-0.225F, -2.046F, 1.9947F, 0.45F, 0.225F, 2.625F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_57", CubeListBuilder.create().texOffs(83, 173).mirror(false).addBox(-0.225F, 1.5959F, 1.9947F, 0.45F, 0.225F, 2.4F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_58", CubeListBuilder.create().texOffs(100, 172).mirror(false).addBox(-0.225F, 1.8209F, 1.9947F, 0.45F, 0.225F, 2.625F, new CubeDeformation(0.0001F)), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_59", CubeListBuilder.create().texOffs(114, 162).mirror(false).addBox(-0.225F, 0.4131F, -0.6693F, 0.45F, 0.225F, 3.375F), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_60", CubeListBuilder.create().texOffs(64, 164).mirror(false).addBox(-0.225F, -0.6381F, -0.6693F, 0.45F, 0.225F, 3.375F), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_61", CubeListBuilder.create().texOffs(64, 158).mirror(false).addBox(-0.225F, -0.4132F, -1.0443F, 0.45F, 0.225F, 3.9F), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_62", CubeListBuilder.create().texOffs(86, 152).mirror(false).addBox(-0.225F, -0.1881F, -1.2693F, 0.45F, 0.225F, 4.125F), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(-22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_63", CubeListBuilder.create().texOffs(74, 158).mirror(false).addBox(-0.225F, 0.1881F, -1.0443F, 0.45F, 0.225F, 3.9F), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        black_sword_model.addOrReplaceChild("black_sword_part_64", CubeListBuilder.create().texOffs(97, 156).mirror(false).addBox(-0.225F, -0.0369F, -1.2693F, 0.45F, 0.225F, 4.125F), PartPose.offsetAndRotation(0.0F, -6.75F, 6.0F, (float)Math.toRadians(22.5D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // Unlike the right arm, the left arm carries its own boxes, a base at (32, 176) and a
        // 0.25-inflated layer at (48, 176), so they follow its 12 degree X tilt directly. Each 16
        // by 16 unwrap ends at v=192. The box spans x=-1 to 3, the mirror of the right arm mesh's
        // -3 to 1, around a pivot at x=5.
        PartDefinition black_left_arm = black_waist.addOrReplaceChild("black_left_arm", CubeListBuilder.create().texOffs(32, 176).mirror(false).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
        .texOffs(48, 176).mirror(false).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offsetAndRotation(5.0F, -10.0F, 0.0F, (float)Math.toRadians(12.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(0.0D)));
        // Hangs from the left arm at (1, 9), the mirror of the sword hand's (-1, 9). Three boxes
        // are stacked along +Y: a 1x1 shaft 30 long from y=-1 to 29, a wider 2x2 box from 29 to
        // 33, and a 1x1 box from 33 to 35. The pose has no rotation, so the spear runs along the
        // arm's own axis, unlike the sword, whose model part is turned 90 degrees.
        black_left_arm.addOrReplaceChild("black_spear", CubeListBuilder.create().texOffs(56, 144).mirror(false).addBox(-0.5F, -1.0F, -0.5F, 1.0F, 30.0F, 1.0F)
        .texOffs(0, 0).mirror(false).addBox(-1.0F, 29.0F, -1.0F, 2.0F, 4.0F, 2.0F)
        .texOffs(24, 128).mirror(false).addBox(-0.5F, 33.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offset(1.0F, 9.0F, 0.0F));
        // Hangs from black_form, not from the waist, at x=-1.9 and absolute y=12, where the body
        // box ends. The base is at (0, 144) and a 0.25-inflated layer at (0, 160). It tilts 11
        // degrees about X and 2 about Z.
        black_form.addOrReplaceChild("black_right_leg", CubeListBuilder.create().texOffs(0, 144).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F)
        .texOffs(0, 160).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offsetAndRotation(-1.9F, -12.0F, 0.0F, (float)Math.toRadians(11.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(2.0D)));
        // Placed opposite the right leg at x=1.9 with a Z roll of -2, but with an X tilt of -10
        // against the right leg's 11, so the legs lean opposite ways along Z. Its inflated layer
        // at (0, 176) has a 16-row unwrap that ends exactly at the texture's bottom edge, v=192.
        black_form.addOrReplaceChild("black_left_leg", CubeListBuilder.create().texOffs(16, 176).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F)
        .texOffs(0, 176).mirror(false).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.25F)), PartPose.offsetAndRotation(1.9F, -12.0F, 0.0F, (float)Math.toRadians(-10.0D), (float)Math.toRadians(0.0D), (float)Math.toRadians(-2.0D)));
        // The 128 by 192 size sets how every texOffs value is scaled into texture coordinates, so
        // changing it without moving every UV origin would misplace all texels. The lowest
        // regions, such as the leg and arm layers at v=176 with 16 rows each, end exactly at
        // v=192.
        return LayerDefinition.create(mesh, 128, 192);
    }
}
