/*
 * Builds the lantern's model layer. create() fills a MeshDefinition in two passes, build0 then
 * build1, and wraps it in a LayerDefinition with a 128 by 128 texture. Each pass adds child parts
 * and records them by name in a shared map, so later lines find their parent by looking it up,
 * which fixes the order of the lines. The tree has two root groups: box, holding thin
 * crossed-plane bars and six flat 13 by 13 squares, and star, holding four small core cubes and
 * four arms. BONES and PARENT describe the named groups of that tree as two parallel tables.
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

public final class StarShardLanternModelLayer {
    private StarShardLanternModelLayer() {
    }

    /**
     * Names of the 19 named groups, in the order build0 and build1 create them; the _rot children
     * are not listed. Each index matches the same index in PARENT, e.g. index 6 is bone8 and
     * PARENT[6] = 5 points at outline2, its parent in build0.
     */
    public static final String[] BONES = {
        "box", "outline1", "bone5", "bone6", "bone7", "outline2", "bone8", "bone9", "bone10",
        "bone4", "bone3", "bone2", "bone", "star", "core", "right", "down", "left", "up"
    };

    // Index into BONES of each bone's parent; -1 means attached to the root.
    public static final int[] PARENT = {
        -1, 0, 1, 1, 1, 0, 5, 5, 5, 0, 9, 9, 9, -1, 13, 13, 13, 13, 13
    };

    /**
     * Returns a new definition on each call; the mesh and the map are local, so calls share
     * nothing.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Keyed by part name, with each put right after its part is added, so any later line can
        // fetch its parent by name; the map is dropped once the layer is made.
        Map<String, PartDefinition> parts = new HashMap<>();
        // build0 must run first, because build1 fetches "star" and "core" from the map; without
        // them parts.get returns null and the addOrReplaceChild call on it throws a
        // NullPointerException.
        build0(root, parts);
        build1(root, parts);

        // The texOffs values are pixel coordinates on this 128 by 128 sheet, so changing the size
        // without moving them changes which pixels each face samples.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Adds the box group, the star and the first three core cubes; each parent is put into the map
     * before any line fetches it.
     */
    private static void build0(PartDefinition root, Map<String, PartDefinition> parts) {
        // Every part under box inherits this offset.
        parts.put("box", root.addOrReplaceChild("box", CubeListBuilder.create(), PartPose.offset(3.65F, 22.25F, 6.5F)));
        parts.put("outline1", parts.get("box").addOrReplaceChild("outline1", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // Zero width on x makes this a flat 14 by 1 quad in the y-z plane, spanning y -14 to 0,
        // tilted -45 degrees about z.
        parts.put("bone5", parts.get("outline1").addOrReplaceChild("bone5", CubeListBuilder.create().texOffs(52, 29).mirror(false).addBox(0.0F, -14.0F, -0.5F, 0.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(-0.25F, 0.25F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-45.0))));
        // Same quad at zero offset but turned -90 degrees about y, so it lies in the x-y plane and
        // crosses its parent's quad along y; bone6 to bone10 repeat this pairing with their own
        // texture offsets.
        parts.put("bone5_rot0", parts.get("bone5").addOrReplaceChild("bone5_rot0", CubeListBuilder.create().texOffs(52, 44).mirror(false).addBox(0.0F, -14.0F, -0.5F, 0.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0))));
        // Tilted about x instead of z and placed at (-10.15, 0.25, -9.9) from outline1.
        parts.put("bone6", parts.get("outline1").addOrReplaceChild("bone6", CubeListBuilder.create().texOffs(54, 44).mirror(false).addBox(0.0F, -14.0F, -0.5F, 0.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(-10.15F, 0.25F, -9.9F, (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("bone6_rot0", parts.get("bone6").addOrReplaceChild("bone6_rot0", CubeListBuilder.create().texOffs(54, 29).mirror(false).addBox(0.0F, -14.0F, -0.5F, 0.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0))));
        // Shares bone5's offset but combines 45 degrees about x with -90 about z.
        parts.put("bone7", parts.get("outline1").addOrReplaceChild("bone7", CubeListBuilder.create().texOffs(56, 44).mirror(false).addBox(0.0F, -14.0F, -0.5F, 0.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(-0.25F, 0.25F, 0.0F, (float) Math.toRadians(45.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("bone7_rot0", parts.get("bone7").addOrReplaceChild("bone7_rot0", CubeListBuilder.create().texOffs(56, 29).mirror(false).addBox(0.0F, -14.0F, -0.5F, 0.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0))));
        // Holds copies of bone5, bone6 and bone7 with identical boxes and poses but other texture
        // offsets; the set is moved by (2.9, -12.5, -2.8) and turned -90 degrees on each axis, so
        // it points in other directions than the outline1 set.
        parts.put("outline2", parts.get("box").addOrReplaceChild("outline2", CubeListBuilder.create(), PartPose.offsetAndRotation(2.9F, -12.5F, -2.8F, (float) Math.toRadians(-90.0), (float) Math.toRadians(-90.0), (float) Math.toRadians(-90.0))));
        parts.put("bone8", parts.get("outline2").addOrReplaceChild("bone8", CubeListBuilder.create().texOffs(58, 44).mirror(false).addBox(0.0F, -14.0F, -0.5F, 0.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(-0.25F, 0.25F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-45.0))));
        parts.put("bone8_rot0", parts.get("bone8").addOrReplaceChild("bone8_rot0", CubeListBuilder.create().texOffs(58, 29).mirror(false).addBox(0.0F, -14.0F, -0.5F, 0.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0))));
        parts.put("bone9", parts.get("outline2").addOrReplaceChild("bone9", CubeListBuilder.create().texOffs(54, 59).mirror(false).addBox(0.0F, -14.0F, -0.5F, 0.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(-10.15F, 0.25F, -9.9F, (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        parts.put("bone9_rot0", parts.get("bone9").addOrReplaceChild("bone9_rot0", CubeListBuilder.create().texOffs(52, 59).mirror(false).addBox(0.0F, -14.0F, -0.5F, 0.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0))));
        parts.put("bone10", parts.get("outline2").addOrReplaceChild("bone10", CubeListBuilder.create().texOffs(58, 59).mirror(false).addBox(0.0F, -14.0F, -0.5F, 0.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(-0.25F, 0.25F, 0.0F, (float) Math.toRadians(45.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("bone10_rot0", parts.get("bone10").addOrReplaceChild("bone10_rot0", CubeListBuilder.create().texOffs(56, 59).mirror(false).addBox(0.0F, -14.0F, -0.5F, 0.0F, 14.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0))));
        // This offset undoes box's x and z and part of its y: 3.65 - 3.65 = 0, 22.25 - 6.25 = 16,
        // 6.5 - 6.5 = 0, so bone3, bone2 and bone are centred at (0, 16, 0) in root space, 0.5
        // along z from the star origin.
        parts.put("bone4", parts.get("box").addOrReplaceChild("bone4", CubeListBuilder.create(), PartPose.offset(-3.65F, -6.25F, -6.5F)));
        // Each of bone3, bone2 and bone holds two 13 by 0 by 13 squares at y = 6 and y = -6, 12
        // apart and spanning -6.5 to 6.5; -90 degrees about z turns this pair into the two squares
        // facing along x.
        parts.put("bone3", parts.get("bone4").addOrReplaceChild("bone3", CubeListBuilder.create().texOffs(0, 52).mirror(false).addBox(-6.5F, 6.0F, -6.5F, 13.0F, 0.0F, 13.0F).texOffs(52, 0).mirror(false).addBox(-6.5F, -6.0F, -6.5F, 13.0F, 0.0F, 13.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // -90 degrees about x turns the same pair into the two squares facing along z.
        parts.put("bone2", parts.get("bone4").addOrReplaceChild("bone2", CubeListBuilder.create().texOffs(0, 26).mirror(false).addBox(-6.5F, 6.0F, -6.5F, 13.0F, 0.0F, 13.0F).texOffs(0, 39).mirror(false).addBox(-6.5F, -6.0F, -6.5F, 13.0F, 0.0F, 13.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
        // Unrotated, so this pair stays horizontal and completes the six faces with bone3 and
        // bone2.
        parts.put("bone", parts.get("bone4").addOrReplaceChild("bone", CubeListBuilder.create().texOffs(0, 13).mirror(false).addBox(-6.5F, 6.0F, -6.5F, 13.0F, 0.0F, 13.0F).texOffs(0, 0).mirror(false).addBox(-6.5F, -6.0F, -6.5F, 13.0F, 0.0F, 13.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // Attached to the root, not to box, so it does not inherit box's offset.
        parts.put("star", root.addOrReplaceChild("star", CubeListBuilder.create(), PartPose.offset(0.0F, 16.0F, 0.5F)));
        parts.put("core", parts.get("star").addOrReplaceChild("core", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F)));
        // All four core cubes use one 1 by 1 by 1 box spanning z -1 to 0, shrunk by the -0.125
        // deformation on each side to 0.75 across and turned 45 degrees about z; they differ only
        // in offset, 0.25 along +y, +x, -y and -x, and the fourth, core_rot3, is added in build1.
        parts.put("core_rot0", parts.get("core").addOrReplaceChild("core_rot0", CubeListBuilder.create().texOffs(60, 46).mirror(false).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.125F)), PartPose.offsetAndRotation(0.0F, 0.25F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(45.0))));
        parts.put("core_rot1", parts.get("core").addOrReplaceChild("core_rot1", CubeListBuilder.create().texOffs(60, 46).mirror(false).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.125F)), PartPose.offsetAndRotation(0.25F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(45.0))));
        parts.put("core_rot2", parts.get("core").addOrReplaceChild("core_rot2", CubeListBuilder.create().texOffs(60, 46).mirror(false).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.125F)), PartPose.offsetAndRotation(0.0F, -0.25F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(45.0))));
    }

    /**
     * Adds the last core cube and the four arms, fetching "core" and "star" as build0 left them in
     * the map.
     */
    private static void build1(PartDefinition root, Map<String, PartDefinition> parts) {
        parts.put("core_rot3", parts.get("core").addOrReplaceChild("core_rot3", CubeListBuilder.create().texOffs(60, 46).mirror(false).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.125F)), PartPose.offsetAndRotation(-0.25F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(45.0))));
        // Each arm is the same 1 by 4 by 1 box spanning y -4 to 0, shifted -0.5 on z; the z
        // rotations 90, -180, -90 and 0 for right, down, left and up put them a quarter turn
        // apart, and all four use texture offset (60, 29).
        parts.put("right", parts.get("star").addOrReplaceChild("right", CubeListBuilder.create().texOffs(60, 29).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -0.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(90.0))));
        // rot0 and rot1 mirror each other across x = 0: their boxes span -1.1436 to -0.1436 and
        // 0.1436 to 1.1436, turned +10 and -10 degrees about z; down, left and up repeat these
        // four children exactly.
        parts.put("right_rot0", parts.get("right").addOrReplaceChild("right_rot0", CubeListBuilder.create().texOffs(60, 34).mirror(false).addBox(-1.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(10.0))));
        parts.put("right_rot1", parts.get("right").addOrReplaceChild("right_rot1", CubeListBuilder.create().texOffs(60, 38).mirror(false).addBox(0.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-10.0))));
        // rot2 and rot3 are a second mirrored pair of unit cubes, spanning -0.4217 to 0.5783 and
        // -0.5783 to 0.4217 on x, turned -32.5 and +32.5 degrees.
        parts.put("right_rot2", parts.get("right").addOrReplaceChild("right_rot2", CubeListBuilder.create().texOffs(60, 42).mirror(false).addBox(-0.4217F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-32.5))));
        parts.put("right_rot3", parts.get("right").addOrReplaceChild("right_rot3", CubeListBuilder.create().texOffs(60, 44).mirror(false).addBox(-0.5783F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5))));
        // Same arm as right, turned -180 degrees, opposite up.
        parts.put("down", parts.get("star").addOrReplaceChild("down", CubeListBuilder.create().texOffs(60, 29).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -0.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-180.0))));
        parts.put("down_rot0", parts.get("down").addOrReplaceChild("down_rot0", CubeListBuilder.create().texOffs(60, 34).mirror(false).addBox(-1.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(10.0))));
        parts.put("down_rot1", parts.get("down").addOrReplaceChild("down_rot1", CubeListBuilder.create().texOffs(60, 38).mirror(false).addBox(0.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-10.0))));
        parts.put("down_rot2", parts.get("down").addOrReplaceChild("down_rot2", CubeListBuilder.create().texOffs(60, 42).mirror(false).addBox(-0.4217F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-32.5))));
        parts.put("down_rot3", parts.get("down").addOrReplaceChild("down_rot3", CubeListBuilder.create().texOffs(60, 44).mirror(false).addBox(-0.5783F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5))));
        // Turned -90 degrees, opposite right's 90.
        parts.put("left", parts.get("star").addOrReplaceChild("left", CubeListBuilder.create().texOffs(60, 29).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -0.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        parts.put("left_rot0", parts.get("left").addOrReplaceChild("left_rot0", CubeListBuilder.create().texOffs(60, 34).mirror(false).addBox(-1.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(10.0))));
        parts.put("left_rot1", parts.get("left").addOrReplaceChild("left_rot1", CubeListBuilder.create().texOffs(60, 38).mirror(false).addBox(0.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-10.0))));
        parts.put("left_rot2", parts.get("left").addOrReplaceChild("left_rot2", CubeListBuilder.create().texOffs(60, 42).mirror(false).addBox(-0.4217F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-32.5))));
        parts.put("left_rot3", parts.get("left").addOrReplaceChild("left_rot3", CubeListBuilder.create().texOffs(60, 44).mirror(false).addBox(-0.5783F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5))));
        // No rotation: the arm the other three are turned from.
        parts.put("up", parts.get("star").addOrReplaceChild("up", CubeListBuilder.create().texOffs(60, 29).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offset(0.0F, 0.0F, -0.5F)));
        parts.put("up_rot0", parts.get("up").addOrReplaceChild("up_rot0", CubeListBuilder.create().texOffs(60, 34).mirror(false).addBox(-1.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(10.0))));
        parts.put("up_rot1", parts.get("up").addOrReplaceChild("up_rot1", CubeListBuilder.create().texOffs(60, 38).mirror(false).addBox(0.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-10.0))));
        parts.put("up_rot2", parts.get("up").addOrReplaceChild("up_rot2", CubeListBuilder.create().texOffs(60, 42).mirror(false).addBox(-0.4217F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-32.5))));
        parts.put("up_rot3", parts.get("up").addOrReplaceChild("up_rot3", CubeListBuilder.create().texOffs(60, 44).mirror(false).addBox(-0.5783F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5))));
    }
}
