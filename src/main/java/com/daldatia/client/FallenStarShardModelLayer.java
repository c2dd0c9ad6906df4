/*
 * Builds the rest-pose mesh for the fallen star shard and records which of its parts are animated
 * bones. create() makes an empty mesh and hands its root, plus a name-to-part map, first to build0
 * and then to build1. Each step adds one part under a parent it looks up in that map, so a parent
 * must be stored before any child asks for it. The named bones carry no boxes of their own, except
 * the ring and the four arms; most geometry sits on "_rotN" child parts. Those children are not
 * listed in BONES, and the finished mesh is baked into a layer with a 128x128 texture.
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
 * Rest-pose mesh hierarchy for the fallen star shard. BONES and PARENT list the
 * animated bones and the index of each bone's parent (-1 for the root bone).
 */
public final class FallenStarShardModelLayer {
    /**
     * Private so the class is never instantiated; everything it offers is static.
     */
    private FallenStarShardModelLayer() {}

    /**
     * Order matters: index i here pairs with PARENT[i], and every name matches a part added below.
     */
    public static final String[] BONES =
            {"star", "donotshowup", "angelring", "rightwing", "leftwing", "core", "right", "down", "left", "up"};
    /**
     * Each entry is an index into BONES, and every parent comes before its children. For example,
     * angelring (index 2) has parent 1, which is donotshowup, and right (index 6) has parent 0,
     * which is star.
     */
    public static final int[] PARENT = {-1, 0, 1, 1, 1, 0, 0, 0, 0, 0};

    public static LayerDefinition create() {
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.getRoot();
        // addOrReplaceChild returns the new child, so storing it under its own name lets later
        // lines attach grandchildren by name. The map is thrown away once create returns.
        final Map<String, PartDefinition> p = new HashMap<>();
        // build1 looks up "left" and "star", which only build0 stores, so swapping these calls
        // would make p.get return null and throw.
        build0(root, p);
        build1(root, p);
        // 128x128 is the texture size that every texOffs pair below is measured against, for
        // example (60, 46) for the core cubes.
        return LayerDefinition.create(mesh, 128, 128);
    }

    private static void build0(PartDefinition root, Map<String, PartDefinition> p) {
        // The root bone's pivot; every other offset below is relative to its parent, so moving
        // star moves the whole shard.
        p.put("star", root.addOrReplaceChild("star", CubeListBuilder.create(), PartPose.offset(0F, 16F, 0.5F)));
        // An empty group holding the ring and wings. Its z of -0.5 cancels star's +0.5, and its y
        // of -4 puts it at 12 overall.
        p.put("donotshowup", p.get("star").addOrReplaceChild("donotshowup", CubeListBuilder.create(), PartPose.offset(0F, -4F, -0.5F)));
        // A height of 0 makes this a flat 7x7 plane, lying level at the group's pivot.
        p.put("angelring", p.get("donotshowup").addOrReplaceChild("angelring", CubeListBuilder.create().texOffs(52, 13).mirror(false).addBox(-3.5F, 0.0F, -3.5F, 7.0F, 0.0F, 7.0F), PartPose.offset(0F, 0F, 0F)));
        // An empty pivot 7.5 below its parent, so at 19.5 overall. The box and its fixed tilt live
        // on the child, which leaves this bone's own rotation at zero.
        p.put("rightwing", p.get("donotshowup").addOrReplaceChild("rightwing", CubeListBuilder.create(), PartPose.offset(0F, 7.5F, 0F)));
        // CubeDeformation(-1) pulls every face in by 1, so the 6x7x2 box renders as 4x5x0, a flat
        // card. It uses the same box and texture as the left wing, adding a 180° turn about X, and
        // its 147.5° Z angle and the left wing's 32.5° add up to 180°.
        p.put("rightwing_rot0", p.get("rightwing").addOrReplaceChild("rightwing_rot0", CubeListBuilder.create().texOffs(52, 20).mirror(false).addBox(-5.5F, -1.0F, -1.0F, 6.0F, 7.0F, 2.0F, new CubeDeformation(-1f)), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(180.0), (float) Math.toRadians(0.0), (float) Math.toRadians(147.5))));
        p.put("leftwing", p.get("donotshowup").addOrReplaceChild("leftwing", CubeListBuilder.create(), PartPose.offset(0F, 7.5F, 0F)));
        p.put("leftwing_rot0", p.get("leftwing").addOrReplaceChild("leftwing_rot0", CubeListBuilder.create().texOffs(52, 20).mirror(false).addBox(-5.5F, -1.0F, -1.0F, 6.0F, 7.0F, 2.0F, new CubeDeformation(-1f)), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5))));
        // An empty pivot at star's origin that groups the four core cubes.
        p.put("core", p.get("star").addOrReplaceChild("core", CubeListBuilder.create(), PartPose.offset(0F, 0F, 0F)));
        // Each core cube is 1x1x1 shrunk by 0.125 per face, so 0.75 wide, and turned 45° about Z.
        // The four copies differ only in pivot: (0, 0.25), (0.25, 0), (0, -0.25) and (-0.25, 0),
        // which makes them overlap in a plus shape.
        p.put("core_rot0", p.get("core").addOrReplaceChild("core_rot0", CubeListBuilder.create().texOffs(60, 46).mirror(false).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.125F)), PartPose.offsetAndRotation(0F, 0.25F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(45.0))));
        p.put("core_rot1", p.get("core").addOrReplaceChild("core_rot1", CubeListBuilder.create().texOffs(60, 46).mirror(false).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.125F)), PartPose.offsetAndRotation(0.25F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(45.0))));
        p.put("core_rot2", p.get("core").addOrReplaceChild("core_rot2", CubeListBuilder.create().texOffs(60, 46).mirror(false).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.125F)), PartPose.offsetAndRotation(0F, -0.25F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(45.0))));
        p.put("core_rot3", p.get("core").addOrReplaceChild("core_rot3", CubeListBuilder.create().texOffs(60, 46).mirror(false).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 1.0F, new CubeDeformation(-0.125F)), PartPose.offsetAndRotation(-0.25F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(45.0))));
        // The four arms share one 1x4x1 box running from y -4 to 0 and one set of child boxes.
        // They differ only in pivot (1.25 along +X, +Y, -X or -Y) and Z angle (90, -180, -90, 0),
        // so each arm points a different way.
        p.put("right", p.get("star").addOrReplaceChild("right", CubeListBuilder.create().texOffs(60, 29).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(1.25F, 0F, -0.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(90.0))));
        // The first two children are mirror images: 1x3x1 boxes spanning x -1.1436..-0.1436 and
        // 0.1436..1.1436, tilted +10° and -10°.
        p.put("right_rot0", p.get("right").addOrReplaceChild("right_rot0", CubeListBuilder.create().texOffs(60, 34).mirror(false).addBox(-1.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(10.0))));
        p.put("right_rot1", p.get("right").addOrReplaceChild("right_rot1", CubeListBuilder.create().texOffs(60, 38).mirror(false).addBox(0.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-10.0))));
        // The last two children are also a mirror pair: 1x1x1 boxes spanning x -0.4217..0.5783 and
        // -0.5783..0.4217, tilted -32.5° and +32.5°. Each child uses its own texture row (34, 38,
        // 42 or 44).
        p.put("right_rot2", p.get("right").addOrReplaceChild("right_rot2", CubeListBuilder.create().texOffs(60, 42).mirror(false).addBox(-0.4217F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-32.5))));
        p.put("right_rot3", p.get("right").addOrReplaceChild("right_rot3", CubeListBuilder.create().texOffs(60, 44).mirror(false).addBox(-0.5783F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5))));
        // The same arm as right, turned -180° about Z and pivoted 1.25 along +Y.
        p.put("down", p.get("star").addOrReplaceChild("down", CubeListBuilder.create().texOffs(60, 29).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0F, 1.25F, -0.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-180.0))));
        p.put("down_rot0", p.get("down").addOrReplaceChild("down_rot0", CubeListBuilder.create().texOffs(60, 34).mirror(false).addBox(-1.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(10.0))));
        p.put("down_rot1", p.get("down").addOrReplaceChild("down_rot1", CubeListBuilder.create().texOffs(60, 38).mirror(false).addBox(0.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-10.0))));
        p.put("down_rot2", p.get("down").addOrReplaceChild("down_rot2", CubeListBuilder.create().texOffs(60, 42).mirror(false).addBox(-0.4217F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-32.5))));
        p.put("down_rot3", p.get("down").addOrReplaceChild("down_rot3", CubeListBuilder.create().texOffs(60, 44).mirror(false).addBox(-0.5783F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5))));
        // Pivoted 1.25 along -X and turned -90°, which mirrors right.
        p.put("left", p.get("star").addOrReplaceChild("left", CubeListBuilder.create().texOffs(60, 29).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(-1.25F, 0F, -0.5F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0))));
        // left's other three children are added in build1, so build1 depends on this entry.
        p.put("left_rot0", p.get("left").addOrReplaceChild("left_rot0", CubeListBuilder.create().texOffs(60, 34).mirror(false).addBox(-1.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(10.0))));
    }

    /**
     * Needs build0 to have run first, because it fetches "left" and "star" from p.
     */
    private static void build1(PartDefinition root, Map<String, PartDefinition> p) {
        p.put("left_rot1", p.get("left").addOrReplaceChild("left_rot1", CubeListBuilder.create().texOffs(60, 38).mirror(false).addBox(0.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-10.0))));
        p.put("left_rot2", p.get("left").addOrReplaceChild("left_rot2", CubeListBuilder.create().texOffs(60, 42).mirror(false).addBox(-0.4217F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-32.5))));
        p.put("left_rot3", p.get("left").addOrReplaceChild("left_rot3", CubeListBuilder.create().texOffs(60, 44).mirror(false).addBox(-0.5783F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5))));
        // With no rotation, the box's 4-unit height runs toward -Y as declared. The other three
        // arms reach their directions by rotating this same box.
        p.put("up", p.get("star").addOrReplaceChild("up", CubeListBuilder.create().texOffs(60, 29).mirror(false).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F), PartPose.offset(0F, -1.25F, -0.5F)));
        // These four children repeat the same pairs as on the other arms.
        p.put("up_rot0", p.get("up").addOrReplaceChild("up_rot0", CubeListBuilder.create().texOffs(60, 34).mirror(false).addBox(-1.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(10.0))));
        p.put("up_rot1", p.get("up").addOrReplaceChild("up_rot1", CubeListBuilder.create().texOffs(60, 38).mirror(false).addBox(0.1436F, -3.6062F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-10.0))));
        p.put("up_rot2", p.get("up").addOrReplaceChild("up_rot2", CubeListBuilder.create().texOffs(60, 42).mirror(false).addBox(-0.4217F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(-32.5))));
        // This is the last part added, and the mesh is complete when build1 returns.
        p.put("up_rot3", p.get("up").addOrReplaceChild("up_rot3", CubeListBuilder.create().texOffs(60, 44).mirror(false).addBox(-0.5783F, -1.2686F, -0.5F, 1.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0F, 0F, 0F, (float) Math.toRadians(0.0), (float) Math.toRadians(0.0), (float) Math.toRadians(32.5))));
    }
}
