/*
 * Builds the Repentantor entity model as a tree of named parts. Each part is made of textured
 * boxes, with a pivot and a rotation given in degrees that is turned into radians. create() makes
 * one mesh and calls build0, build1 and build2 in that order, passing them a shared name-to-part
 * map. build0 adds the legs, body, arms, cross and head; build1 looks up head and body to hang the
 * sun crown and the halo frame; build2 looks up halo to add the rest of its segments and studs.
 * BONES and PARENT give the same tree as flat arrays, without the two chasuble inner plates:
 * PARENT[i] is the index in BONES of bone i's parent, or -1 for a part added straight to the root,
 * so PARENT[9] = 8 makes cross a child of right_forearm.
 */
package com.daldatia.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Definizione geometrica del modello Repentantor, costruita in codice.
 * I nomi delle ossa e i loro parent sono esposti come costanti.
 */
public final class RepentantorModelLayer {
    /**
     * Never instantiated; every member is static, and create() is the entry point.
     */
    private RepentantorModelLayer() {}

    /** Nomi delle ossa. */
    public static final String[] BONES = {
        "right_leg",
        "right_shin",
        "left_leg",
        "left_shin",
        "body",
        "chasuble_front",
        "chasuble_back",
        "right_arm",
        "right_forearm",
        "cross",
        "cross_rays",
        "cross_ray_0",
        "cross_ray_1",
        "cross_ray_2",
        "cross_ray_3",
        "cross_ray_4",
        "cross_ray_5",
        "cross_ray_6",
        "cross_ray_7",
        "left_arm",
        "left_forearm",
        "head",
        "sun_corona",
        "sun_rays",
        "sun_ray_0",
        "sun_ray_1",
        "sun_ray_2",
        "sun_ray_3",
        "sun_ray_4",
        "sun_ray_5",
        "sun_ray_6",
        "sun_ray_7",
        "sun_ray_8",
        "sun_ray_9",
        "sun_ray_10",
        "sun_ray_11",
        "halo",
        "halo_0",
        "halo_1",
        "halo_2",
        "halo_3",
        "halo_4",
        "halo_5",
        "halo_6",
        "halo_7",
        "halo_8",
        "halo_9",
        "halo_10",
        "halo_11",
        "halo_12",
        "halo_13",
        "halo_14",
        "halo_15",
        "halo_16",
        "halo_17",
        "halo_18",
        "halo_19",
        "halo_20",
        "halo_21",
        "halo_22",
        "halo_23",
        "halo_stud_0",
        "halo_stud_1",
        "halo_stud_2",
        "halo_stud_3",
        "halo_stud_4",
        "halo_stud_5",
        "halo_stud_6",
        "halo_stud_7"
    };

    /** Indice del parent di ogni osso (-1 = figlia diretta di root). */
    public static final int[] PARENT = {
        -1,
        0,
        -1,
        2,
        -1,
        4,
        4,
        4,
        7,
        8,
        9,
        10,
        10,
        10,
        10,
        10,
        10,
        10,
        10,
        4,
        19,
        4,
        21,
        21,
        23,
        23,
        23,
        23,
        23,
        23,
        23,
        23,
        23,
        23,
        23,
        23,
        4,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36,
        36
    };

    /**
     * Returns a new definition on each call, because the mesh and the parts map are both local.
     * The map lives only so that later build steps can find parents by name, and it is dropped
     * when this method returns.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        // Only right_leg, left_leg and body are added to this root, matching the three -1 entries
        // in PARENT; every other part hangs somewhere below body.
        PartDefinition root = mesh.getRoot();
        // Keyed by part name. A repeated name would overwrite the earlier entry, just as
        // addOrReplaceChild replaces a child that has the same name.
        Map<String, PartDefinition> parts = new HashMap<>();
        // The order of the three calls is required. build1 calls parts.get on head and body, which
        // only build0 stores, and build2 calls parts.get on halo, which only build1 stores. In any
        // other order, get returns null and the following addOrReplaceChild call throws
        // NullPointerException.
        build0(root, parts);
        build1(root, parts);
        build2(root, parts);
        // The texture is 256 by 256. The right-most UV areas reach its edge exactly: for example,
        // the 4-wide, 4-deep forearm box at u 240 uses 2 * (4 + 4) = 16 columns, 240 to 255.
        return LayerDefinition.create(mesh, 256, 256);
    }



    /**
     * Adds the bones under the root and under body in one nested pass, using each new
     * PartDefinition directly as the parent of the next level. It records every part in parts so
     * build1 can reach head and body. Y grows downward in this model space, so a negative y offset
     * moves a part up. An angle of 0 gives no turn on that axis.
     */
    private static void build0(final PartDefinition root, final Map<String, PartDefinition> parts) {
        {PartDefinition part = root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(
            0, 0).mirror(false)
            .addBox(-2.5F, 0.0F, -2.5F, 5.0F, 10.0F, 5.0F), PartPose.offsetAndRotation(-2.5F, 2.0F, 0.0F, (float) Math.toRadians(-4.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // The leg pivot y 2 is the lower edge of the body: the body pivot is at y -14 and its main
        // box is 16 tall, and -14 + 16 = 2. The thigh tilts -4 degrees on X and the shin adds 8,
        // so the lower leg ends at a net 4 degrees.
        parts.put("right_leg", part);

        {PartDefinition child = part.addOrReplaceChild("right_shin", CubeListBuilder.create().texOffs(
            20, 0).mirror(false)
            .addBox(-3.0F, 0.0F, -3.0F, 6.0F, 10.0F, 6.0F)
            .texOffs(44, 0).mirror(false)
            .addBox(-3.0F, 9.0F, -3.0F, 6.0F, 1.0F, 6.0F, new CubeDeformation(0.1F))
            .texOffs(68, 0).mirror(false)
            .addBox(-1.5F, 10.0F, -3.0F, 3.0F, 2.0F, 4.5F), PartPose.offsetAndRotation(0.0F, 10.0F, 0.0F, (float) Math.toRadians(8.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // The shin pivots at y 10, where the 10-tall thigh box ends. The 6 by 1 by 6 band shares
        // the shin's bottom row (y 9 to 10) and grows by 0.1 on each side, so it wraps just
        // outside the shin. The foot box runs from y 10 to 12, flush with the shin front at z -3.
        // Unrotated, the leg reaches 2 + 10 + 12 = 24.
        parts.put("right_shin", child);
        }}

        {PartDefinition part = root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(
            0, 0).mirror(false)
            .addBox(-2.5F, 0.0F, -2.5F, 5.0F, 10.0F, 5.0F), PartPose.offsetAndRotation(2.5F, 2.0F, 0.0F, (float) Math.toRadians(-4.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // Same boxes and tilt as right_leg; only the pivot differs, at x 2.5 instead of -2.5. The
        // texture offsets are shared, so both thighs use the same UV area.
        parts.put("left_leg", part);

        {PartDefinition child = part.addOrReplaceChild("left_shin", CubeListBuilder.create().texOffs(
            20, 0).mirror(false)
            .addBox(-3.0F, 0.0F, -3.0F, 6.0F, 10.0F, 6.0F)
            .texOffs(44, 0).mirror(false)
            .addBox(-3.0F, 9.0F, -3.0F, 6.0F, 1.0F, 6.0F, new CubeDeformation(0.1F))
            .texOffs(68, 0).mirror(false)
            .addBox(-1.5F, 10.0F, -3.0F, 3.0F, 2.0F, 4.5F), PartPose.offsetAndRotation(0.0F, 10.0F, 0.0F, (float) Math.toRadians(8.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // Identical to right_shin, texture offsets included, so the two lower legs render the
        // same.
        parts.put("left_shin", child);
        }}

        {PartDefinition part = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(
            82, 0).mirror(false)
            .addBox(-5.0F, 0.0F, -2.5F, 10.0F, 16.0F, 5.0F)
            .texOffs(112, 0).mirror(false)
            .addBox(-5.0F, 13.0F, -2.75F, 10.0F, 1.0F, 5.5F)
            .texOffs(144, 0).mirror(false)
            .addBox(-4.0F, -2.0F, -3.0F, 8.0F, 3.0F, 6.0F)
            .texOffs(172, 0).mirror(false)
            .addBox(-3.0F, 26.0F, -3.0F, 2.0F, 8.0F, 0.4F)
            .texOffs(172, 0).mirror(false)
            .addBox(1.0F, 26.0F, -3.0F, 2.0F, 8.0F, 0.4F)
            .texOffs(44, 7).mirror(false)
            .addBox(-6.0F, 1.0F, -3.5F, 12.0F, 3.0F, 7.0F), PartPose.offset(0.0F, -14.0F, 0.0F));
        // With the pivot at y -14, the 16-tall main box spans model y -14 to 2. The other boxes
        // are a band at body y 13, an 8 by 3 by 6 block from y -2 to 1 on top, and two 2 by 8
        // strips at y 26 to 34 (model y 12 to 20) in front at z -3. Both strips share texOffs
        // 172,0. The last is a 12 by 3 by 7 block at y 1 to 4, one unit wider than the torso on
        // each side.
        parts.put("body", part);

        {PartDefinition child = part.addOrReplaceChild("chasuble_front", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 1.0F, -3.0F, (float) Math.toRadians(2.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // Holds no boxes itself. It only gives a pivot at z -3, half a unit in front of the torso
        // face at -2.5, and a 2 degree X tilt that adds to its child's.
        parts.put("chasuble_front", child);

        {PartDefinition grandchild = child.addOrReplaceChild("chasuble_front_rot0", CubeListBuilder.create().texOffs(
            176, 0).mirror(false)
            .addBox(-5.5F, 0.0F, -0.75F, 11.0F, 27.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(-7.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // The plate spans z -0.75 to 0.25 around the pivot, so in body space it lies at -3.75 to
        // -2.75, clear of the torso face at -2.5. Its -7.5 degrees plus the parent's 2 give a net
        // X tilt of -5.5 degrees. It is stored in parts but not listed in BONES.
        parts.put("chasuble_front_rot0", grandchild);
        }}

        {PartDefinition child = part.addOrReplaceChild("chasuble_back", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 1.0F, 3.0F, (float) Math.toRadians(-4.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // Empty pivot on the back side at z 3, tilted -4 degrees on X.
        parts.put("chasuble_back", child);

        {PartDefinition grandchild = child.addOrReplaceChild("chasuble_back_rot0", CubeListBuilder.create().texOffs(
            200, 0).mirror(false)
            .addBox(-5.5F, 0.0F, -0.25F, 11.0F, 29.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(7.5), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // The box spans z -0.25 to 0.75, which puts the 29-tall plate at body z 2.75 to 3.75,
        // behind the back face at 2.5. Its +7.5 degrees plus the parent's -4 give a net 3.5
        // degrees, opposite in sign to the front plate. Like its front twin, it is in parts but
        // not in BONES.
        parts.put("chasuble_back_rot0", grandchild);
        }}

        {PartDefinition child = part.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(
            224, 0).mirror(false)
            .addBox(-2.0F, -1.0F, -2.0F, 4.0F, 9.0F, 4.0F)
            .texOffs(112, 7).mirror(false)
            .addBox(-2.5F, -1.0F, -2.5F, 5.0F, 2.0F, 5.0F, new CubeDeformation(0.2F)), PartPose.offsetAndRotation(-7.0F, 2.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(4.0)));
        // The pivot is at x -7, two units outside the torso edge at -5, and the arm turns 4
        // degrees on Z; left_arm uses x 7 and -4, mirroring it. The 5 by 2 by 5 cuff covers the
        // top of the 4-wide arm (y -1 to 1), and its 0.2 inflation keeps its faces outside the
        // arm's.
        parts.put("right_arm", child);

        {PartDefinition grandchild = child.addOrReplaceChild("right_forearm", CubeListBuilder.create().texOffs(
            240, 0).mirror(false)
            .addBox(-2.0F, 0.0F, -2.0F, 4.0F, 7.0F, 4.0F)
            .texOffs(132, 9).mirror(false)
            .addBox(-3.0F, 6.0F, -3.0F, 6.0F, 4.0F, 6.0F)
            .texOffs(156, 9).mirror(false)
            .addBox(-1.5F, 10.0F, -1.5F, 3.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 8.0F, 0.0F, (float) Math.toRadians(-14.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // Pivots at y 8, where the arm box (y -1 to 8) ends, and bends -14 degrees on X. The
        // 6-wide block at y 6 to 10 overlaps the last unit of the 7-tall forearm, and the 3-wide
        // box below it ends at y 13.
        parts.put("right_forearm", grandchild);

        {PartDefinition greatGrandchild = grandchild.addOrReplaceChild("cross", CubeListBuilder.create().texOffs(
            124, 14).mirror(false)
            .addBox(-1.0F, 14.5F, -1.0F, 2.0F, 2.0F, 2.0F)
            .texOffs(156, 15).mirror(false)
            .addBox(-1.0F, -51.5F, -1.0F, 2.0F, 66.0F, 2.0F)
            .texOffs(22, 16).mirror(false)
            .addBox(-0.5F, -47.5F, -1.25F, 1.0F, 44.0F, 2.5F)
            .texOffs(28, 16).mirror(false)
            .addBox(-1.0F, -2.5F, -1.0F, 2.0F, 5.0F, 2.0F, new CubeDeformation(0.15F))
            .texOffs(36, 17).mirror(false)
            .addBox(-9.0F, -43.5F, -1.0F, 18.0F, 2.0F, 2.0F)
            .texOffs(116, 19).mirror(false)
            .addBox(-7.0F, -43.0F, -1.25F, 14.0F, 1.0F, 2.5F)
            .texOffs(36, 21).mirror(false)
            .addBox(-2.0F, -55.5F, -1.5F, 4.0F, 4.0F, 3.0F)
            .texOffs(164, 19).mirror(false)
            .addBox(-12.0F, -44.5F, -1.5F, 3.0F, 4.0F, 3.0F)
            .texOffs(50, 21).mirror(false)
            .addBox(9.0F, -44.5F, -1.5F, 3.0F, 4.0F, 3.0F)
            .texOffs(240, 11).mirror(false)
            .addBox(-0.5F, -56.5F, -0.5F, 1.0F, 1.0F, 1.0F)
            .texOffs(240, 11).mirror(false)
            .addBox(-13.0F, -43.0F, -0.5F, 1.0F, 1.0F, 1.0F)
            .texOffs(240, 11).mirror(false)
            .addBox(12.0F, -43.0F, -0.5F, 1.0F, 1.0F, 1.0F)
            .texOffs(62, 21).mirror(false)
            .addBox(-2.5F, -45.0F, -1.75F, 5.0F, 5.0F, 3.5F), PartPose.offsetAndRotation(0.0F, 11.5F, 0.0F, (float) Math.toRadians(14.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // Pivots at forearm y 11.5 with an X turn of +14 degrees. This cancels the forearm's -14
        // on the same axis (-14 + 14 = 0), so the cross keeps the upper arm's orientation. The
        // 66-tall shaft runs from y -51.5 to 14.5, mostly above the pivot. The 18-wide crossbar
        // spans x -9 to 9 at y -43.5 to -41.5. Blocks of 3 by 4 and single-unit cubes cap the bar
        // ends, and a block and cube cap the shaft top.
        parts.put("cross", greatGrandchild);

        {PartDefinition greatGreatGrandchild = greatGrandchild.addOrReplaceChild("cross_rays", CubeListBuilder.create(), PartPose.offset(0.0F, -42.5F, 0.0F));
        // Holds no boxes. Its pivot y -42.5 is the crossbar's centre line (-43.5 + 2 / 2) and also
        // the centre of the 5 by 5 block at y -45 to -40, so the eight rays turn around the
        // crossing point.
        parts.put("cross_rays", greatGreatGrandchild);

        {PartDefinition ggg2 = greatGreatGrandchild.addOrReplaceChild("cross_ray_0", CubeListBuilder.create().texOffs(
            142, 7).mirror(false)
            .addBox(-0.5F, -5.0F, 0.25F, 1.0F, 2.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(22.5)));
        // Every ray is the same 1 by 2 by 0.5 box, 3 to 5 units out from the pivot along -y and
        // set back to z 0.25 to 0.75; only the Z angle differs. Angles follow 22.5 + 45 * k for k
        // = 0 to 7. So k = 0 gives 22.5 degrees, about 0.393 radians, and no ray lies along the
        // bar or the shaft.
        parts.put("cross_ray_0", ggg2);
        }{PartDefinition ggg2 = greatGreatGrandchild.addOrReplaceChild("cross_ray_1", CubeListBuilder.create().texOffs(
            142, 7).mirror(false)
            .addBox(-0.5F, -5.0F, 0.25F, 1.0F, 2.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(67.5)));
        // k = 1 gives 67.5 degrees, the first ray past the 45 degree diagonal.
        parts.put("cross_ray_1", ggg2);
        }{PartDefinition ggg2 = greatGreatGrandchild.addOrReplaceChild("cross_ray_2", CubeListBuilder.create().texOffs(
            142, 7).mirror(false)
            .addBox(-0.5F, -5.0F, 0.25F, 1.0F, 2.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(112.5)));
        parts.put("cross_ray_2", ggg2);
        }{PartDefinition ggg2 = greatGreatGrandchild.addOrReplaceChild("cross_ray_3", CubeListBuilder.create().texOffs(
            142, 7).mirror(false)
            .addBox(-0.5F, -5.0F, 0.25F, 1.0F, 2.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(157.5)));
        // k = 3 gives 157.5 degrees, 22.5 degrees short of straight down.
        parts.put("cross_ray_3", ggg2);
        }{PartDefinition ggg2 = greatGreatGrandchild.addOrReplaceChild("cross_ray_4", CubeListBuilder.create().texOffs(
            142, 7).mirror(false)
            .addBox(-0.5F, -5.0F, 0.25F, 1.0F, 2.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(202.5)));
        parts.put("cross_ray_4", ggg2);
        }{PartDefinition ggg2 = greatGreatGrandchild.addOrReplaceChild("cross_ray_5", CubeListBuilder.create().texOffs(
            142, 7).mirror(false)
            .addBox(-0.5F, -5.0F, 0.25F, 1.0F, 2.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(247.5)));
        // k = 5 gives 247.5 degrees.
        parts.put("cross_ray_5", ggg2);
        }{PartDefinition ggg2 = greatGreatGrandchild.addOrReplaceChild("cross_ray_6", CubeListBuilder.create().texOffs(
            142, 7).mirror(false)
            .addBox(-0.5F, -5.0F, 0.25F, 1.0F, 2.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(292.5)));
        parts.put("cross_ray_6", ggg2);
        }{PartDefinition ggg2 = greatGreatGrandchild.addOrReplaceChild("cross_ray_7", CubeListBuilder.create().texOffs(
            142, 7).mirror(false)
            .addBox(-0.5F, -5.0F, 0.25F, 1.0F, 2.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(337.5)));
        // k = 7 gives 337.5 degrees. The next step would be 382.5, the same as 22.5, so eight rays
        // at 45 degree spacing close the circle.
        parts.put("cross_ray_7", ggg2);
        }}
        }}
        }

        {PartDefinition child = part.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(
            224, 0).mirror(false)
            .addBox(-2.0F, -1.0F, -2.0F, 4.0F, 9.0F, 4.0F)
            .texOffs(112, 7).mirror(false)
            .addBox(-2.5F, -1.0F, -2.5F, 5.0F, 2.0F, 5.0F, new CubeDeformation(0.2F)), PartPose.offsetAndRotation(7.0F, 2.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-4.0)));
        // Mirror of right_arm: x 7 instead of -7 and Z -4 instead of 4, with the same boxes and
        // texture offsets.
        parts.put("left_arm", child);

        {PartDefinition grandchild = child.addOrReplaceChild("left_forearm", CubeListBuilder.create().texOffs(
            240, 0).mirror(false)
            .addBox(-2.0F, 0.0F, -2.0F, 4.0F, 7.0F, 4.0F)
            .texOffs(132, 9).mirror(false)
            .addBox(-3.0F, 6.0F, -3.0F, 6.0F, 4.0F, 6.0F)
            .texOffs(156, 9).mirror(false)
            .addBox(-1.5F, 10.0F, -1.5F, 3.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 8.0F, 0.0F, (float) Math.toRadians(-14.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0)));
        // Same boxes, offsets and bend as right_forearm, but no child is added here.
        parts.put("left_forearm", grandchild);
        }}

        {PartDefinition child = part.addOrReplaceChild("head", CubeListBuilder.create().texOffs(
            224, 13).mirror(false)
            .addBox(-4.0F, -9.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.offset(0.0F, -1.0F, 0.0F));
        // The pivot sits one unit above the body pivot, at model y -15. The 8-unit cube spans y -9
        // to -1 from there, so its lower face at model y -16 meets the top of the body's 8 by 3 by
        // 6 block. Its centre is at y -5, the pivot that build1 gives the corona and the rays.
        parts.put("head", child);
        }}
    }

    /**
     * Must run after build0, because it finds head and body through parts and those entries exist
     * only once build0 has stored them. It adds the corona and twelve rays under head, then the
     * empty halo pivot under body with its first nine segments, halo_0 to halo_8. build2 finishes
     * the ring from the halo entry stored here.
     */
    private static void build1(final PartDefinition root, final Map<String, PartDefinition> parts) {
        {PartDefinition ball = parts.get("head").addOrReplaceChild("sun_corona", CubeListBuilder.create().texOffs(
            0, 16).mirror(false)
            .addBox(-5.0F, -5.0F, 3.5F, 10.0F, 10.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(45.0)));
        // A 10 by 10 by 1 square centred on the pivot in x and y, set at z 3.5 to 4.5 so it
        // straddles the head's back face at z 4. The 45 degree Z turn stands it on a corner as a
        // diamond.
        parts.put("sun_corona", ball);
        }{PartDefinition ball = parts.get("head").addOrReplaceChild("sun_rays", CubeListBuilder.create(), PartPose.offset(0.0F, -5.0F, 0.0F));
        // Empty pivot at the same point as the corona, the centre of the head cube, so the rays
        // share the corona's centre.
        parts.put("sun_rays", ball);
        }{PartDefinition ball = parts.get("sun_rays").addOrReplaceChild("sun_ray_0", CubeListBuilder.create().texOffs(
            168, 9).mirror(false)
            .addBox(-1.0F, -14.0F, -0.5F, 2.0F, 9.0F, 1.0F), PartPose.offset(0.0F, 0.0F, 0.0F));
        // Rays alternate between two shapes. Even indices use a 2 by 9 box that reaches from 5 to
        // 14 units above the centre, and odd ones use a 1 by 5 box from 5 to 10. Both start at
        // radius 5, the corona's half-width. The Z angle is 30 * index degrees, so ray 0 needs no
        // rotation and points straight up.
        parts.put("sun_ray_0", ball);
        }{PartDefinition ball = parts.get("sun_rays").addOrReplaceChild("sun_ray_1", CubeListBuilder.create().texOffs(
            112, 14).mirror(false)
            .addBox(-0.5F, -10.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(30.0)));
        // Odd index, so the short box, at 30 degrees.
        parts.put("sun_ray_1", ball);
        }{PartDefinition ball = parts.get("sun_rays").addOrReplaceChild("sun_ray_2", CubeListBuilder.create().texOffs(
            168, 9).mirror(false)
            .addBox(-1.0F, -14.0F, -0.5F, 2.0F, 9.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(60.0)));
        // Long ray at 60 degrees, two 30 degree steps on.
        parts.put("sun_ray_2", ball);
        }{PartDefinition ball = parts.get("sun_rays").addOrReplaceChild("sun_ray_3", CubeListBuilder.create().texOffs(
            112, 14).mirror(false)
            .addBox(-0.5F, -10.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(90.0)));
        // Short ray at 90 degrees, pointing along x.
        parts.put("sun_ray_3", ball);
        }{PartDefinition ball = parts.get("sun_rays").addOrReplaceChild("sun_ray_4", CubeListBuilder.create().texOffs(
            168, 9).mirror(false)
            .addBox(-1.0F, -14.0F, -0.5F, 2.0F, 9.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(120.0)));
        parts.put("sun_ray_4", ball);
        }{PartDefinition ball = parts.get("sun_rays").addOrReplaceChild("sun_ray_5", CubeListBuilder.create().texOffs(
            112, 14).mirror(false)
            .addBox(-0.5F, -10.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(150.0)));
        parts.put("sun_ray_5", ball);
        }{PartDefinition ball = parts.get("sun_rays").addOrReplaceChild("sun_ray_6", CubeListBuilder.create().texOffs(
            168, 9).mirror(false)
            .addBox(-1.0F, -14.0F, -0.5F, 2.0F, 9.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(180.0)));
        // Long ray at 180 degrees, opposite sun_ray_0.
        parts.put("sun_ray_6", ball);
        }{PartDefinition ball = parts.get("sun_rays").addOrReplaceChild("sun_ray_7", CubeListBuilder.create().texOffs(
            112, 14).mirror(false)
            .addBox(-0.5F, -10.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(210.0)));
        parts.put("sun_ray_7", ball);
        }{PartDefinition ball = parts.get("sun_rays").addOrReplaceChild("sun_ray_8", CubeListBuilder.create().texOffs(
            168, 9).mirror(false)
            .addBox(-1.0F, -14.0F, -0.5F, 2.0F, 9.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(240.0)));
        parts.put("sun_ray_8", ball);
        }{PartDefinition ball = parts.get("sun_rays").addOrReplaceChild("sun_ray_9", CubeListBuilder.create().texOffs(
            112, 14).mirror(false)
            .addBox(-0.5F, -10.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(270.0)));
        // Short ray at 270 degrees, opposite sun_ray_3.
        parts.put("sun_ray_9", ball);
        }{PartDefinition ball = parts.get("sun_rays").addOrReplaceChild("sun_ray_10", CubeListBuilder.create().texOffs(
            168, 9).mirror(false)
            .addBox(-1.0F, -14.0F, -0.5F, 2.0F, 9.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(300.0)));
        parts.put("sun_ray_10", ball);
        }{PartDefinition ball = parts.get("sun_rays").addOrReplaceChild("sun_ray_11", CubeListBuilder.create().texOffs(
            112, 14).mirror(false)
            .addBox(-0.5F, -10.0F, -0.5F, 1.0F, 5.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(330.0)));
        // Last short ray, at 330 degrees. Twelve rays at 30 degrees make 360, and each long-short
        // pair repeats every 60 degrees.
        parts.put("sun_ray_11", ball);
        }{PartDefinition ball = parts.get("body").addOrReplaceChild("halo", CubeListBuilder.create(), PartPose.offset(0.0F, -2.0F, 7.0F));
        // Attached to body, not head. The pivot is at body y -2 and z 7, which is 4.5 units behind
        // the back face at 2.5, so the ring sits behind the figure and follows the body.
        parts.put("halo", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_0", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offset(0.0F, 0.0F, 0.0F));
        // Each segment is a 4 by 1 by 1 bar, 14.5 to 15.5 units above the pivot and grown by 0.05
        // on each side. The index times 15 degrees gives its Z angle, so halo_0 needs none.
        // Twenty-four bars of 4 units make 96, slightly more than a circle of radius 15 (about
        // 94.2), so neighbouring bars meet and the ring has no gaps.
        parts.put("halo_0", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_1", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(15.0)));
        parts.put("halo_1", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_2", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(30.0)));
        parts.put("halo_2", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_3", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(45.0)));
        parts.put("halo_3", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_4", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(60.0)));
        // 4 * 15 = 60 degrees.
        parts.put("halo_4", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_5", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(75.0)));
        parts.put("halo_5", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_6", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(90.0)));
        parts.put("halo_6", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_7", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(105.0)));
        parts.put("halo_7", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_8", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(120.0)));
        // Last segment built here, at 120 degrees; build2 continues from halo_9 at 135, using the
        // same halo entry in parts.
        parts.put("halo_8", ball);
        }}

    /**
     * Must run after build1, since every part here calls parts.get("halo") and only build1 stores
     * that entry. It adds segments halo_9 to halo_23 and the eight studs, completing the ring that
     * build1 started.
     */
    private static void build2(final PartDefinition root, final Map<String, PartDefinition> parts) {
        {PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_9", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(135.0)));
        // 9 * 15 = 135 degrees, continuing from halo_8 at 120.
        parts.put("halo_9", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_10", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(150.0)));
        parts.put("halo_10", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_11", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(165.0)));
        parts.put("halo_11", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_12", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(180.0)));
        // 180 degrees, directly opposite halo_0, below the pivot.
        parts.put("halo_12", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_13", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(195.0)));
        parts.put("halo_13", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_14", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(210.0)));
        parts.put("halo_14", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_15", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(225.0)));
        parts.put("halo_15", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_16", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(240.0)));
        parts.put("halo_16", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_17", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(255.0)));
        parts.put("halo_17", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_18", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(270.0)));
        // 18 * 15 = 270 degrees, a quarter turn short of halo_0.
        parts.put("halo_18", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_19", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(285.0)));
        parts.put("halo_19", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_20", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(300.0)));
        parts.put("halo_20", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_21", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(315.0)));
        parts.put("halo_21", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_22", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(330.0)));
        parts.put("halo_22", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_23", CubeListBuilder.create().texOffs(
            132, 7).mirror(false)
            .addBox(-2.0F, -15.5F, -0.5F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(345.0)));
        // 345 degrees is the last step; one more would land on 360, the same place as halo_0.
        parts.put("halo_23", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_stud_0", CubeListBuilder.create().texOffs(
            116, 14).mirror(false)
            .addBox(-1.0F, -16.0F, -0.75F, 2.0F, 2.0F, 1.5F)
            .texOffs(174, 8).mirror(false)
            .addBox(-0.5F, -14.0F, -0.25F, 1.0F, 4.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(7.5)));
        // Each stud has a 2 by 2 by 1.5 block at radius 14 to 16, covering the ring's band of 14.5
        // to 15.5, and a 1 by 4 spoke from 10 to 14 pointing in toward the pivot. Angles follow
        // 7.5 + 45 * k. So stud 0, at 7.5 degrees, sits halfway between halo_0 at 0 and halo_1 at
        // 15.
        parts.put("halo_stud_0", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_stud_1", CubeListBuilder.create().texOffs(
            116, 14).mirror(false)
            .addBox(-1.0F, -16.0F, -0.75F, 2.0F, 2.0F, 1.5F)
            .texOffs(174, 8).mirror(false)
            .addBox(-0.5F, -14.0F, -0.25F, 1.0F, 4.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(52.5)));
        // k = 1 gives 52.5 degrees, between halo_3 (45) and halo_4 (60).
        parts.put("halo_stud_1", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_stud_2", CubeListBuilder.create().texOffs(
            116, 14).mirror(false)
            .addBox(-1.0F, -16.0F, -0.75F, 2.0F, 2.0F, 1.5F)
            .texOffs(174, 8).mirror(false)
            .addBox(-0.5F, -14.0F, -0.25F, 1.0F, 4.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(97.5)));
        parts.put("halo_stud_2", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_stud_3", CubeListBuilder.create().texOffs(
            116, 14).mirror(false)
            .addBox(-1.0F, -16.0F, -0.75F, 2.0F, 2.0F, 1.5F)
            .texOffs(174, 8).mirror(false)
            .addBox(-0.5F, -14.0F, -0.25F, 1.0F, 4.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(142.5)));
        // k = 3 gives 142.5 degrees, between halo_9 (135) and halo_10 (150).
        parts.put("halo_stud_3", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_stud_4", CubeListBuilder.create().texOffs(
            116, 14).mirror(false)
            .addBox(-1.0F, -16.0F, -0.75F, 2.0F, 2.0F, 1.5F)
            .texOffs(174, 8).mirror(false)
            .addBox(-0.5F, -14.0F, -0.25F, 1.0F, 4.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(187.5)));
        parts.put("halo_stud_4", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_stud_5", CubeListBuilder.create().texOffs(
            116, 14).mirror(false)
            .addBox(-1.0F, -16.0F, -0.75F, 2.0F, 2.0F, 1.5F)
            .texOffs(174, 8).mirror(false)
            .addBox(-0.5F, -14.0F, -0.25F, 1.0F, 4.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(232.5)));
        // k = 5 gives 232.5 degrees, between halo_15 (225) and halo_16 (240).
        parts.put("halo_stud_5", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_stud_6", CubeListBuilder.create().texOffs(
            116, 14).mirror(false)
            .addBox(-1.0F, -16.0F, -0.75F, 2.0F, 2.0F, 1.5F)
            .texOffs(174, 8).mirror(false)
            .addBox(-0.5F, -14.0F, -0.25F, 1.0F, 4.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(277.5)));
        parts.put("halo_stud_6", ball);
        }{PartDefinition ball = parts.get("halo").addOrReplaceChild("halo_stud_7", CubeListBuilder.create().texOffs(
            116, 14).mirror(false)
            .addBox(-1.0F, -16.0F, -0.75F, 2.0F, 2.0F, 1.5F)
            .texOffs(174, 8).mirror(false)
            .addBox(-0.5F, -14.0F, -0.25F, 1.0F, 4.0F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(322.5)));
        // k = 7 gives 322.5 degrees, between halo_21 (315) and halo_22 (330). Eight studs at 45
        // degree spacing cover the full circle.
        parts.put("halo_stud_7", ball);
        }
    }
}
