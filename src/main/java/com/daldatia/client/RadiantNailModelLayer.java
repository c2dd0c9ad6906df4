/*
 * Builds the layer definition for a block-style entity model: a tall nail with a stepped cap and
 * tapering shaft, four fins, a tilted ring of sixteen segments, three bands and a flat square
 * plate. create() makes an empty mesh and passes its root and a name-keyed map to build0 and
 * build1, which attach each part and record it in the map so that later parts can find their
 * parent by name. The public BONES and PARENT arrays list the same 25 parts and parent links that
 * build0 and build1 create, with parent indices resolved against BONES. The result uses a 128 by
 * 128 texture.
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
 * Static-only holder for the model layer and its bone tables, so the constructor is private and no
 * instance is ever made.
 */
public final class RadiantNailModelLayer {
    private RadiantNailModelLayer() {
    }
    /**
     * Order matters: PARENT is indexed in parallel with this array, so inserting or moving a name
     * shifts every later index. For example, halo is index 5, halo_spin (index 6) names 5 as its
     * parent, and all sixteen segments (indices 7 to 22) name 6. Every parent appears before its
     * children, so a single forward pass can resolve the tree.
     */
    public static final String[] BONES = new String[]{
            "nail", "fin_0", "fin_1", "fin_2", "fin_3", "halo", "halo_spin", "halo_seg_0", "halo_seg_1", "halo_seg_2", "halo_seg_3", "halo_seg_4", "halo_seg_5", "halo_seg_6", "halo_seg_7", "halo_seg_8", "halo_seg_9", "halo_seg_10", "halo_seg_11", "halo_seg_12", "halo_seg_13", "halo_seg_14", "halo_seg_15", "bands", "crack"
    };
    // Index into BONES of each bone's parent; -1 means attached to the root.
    public static final int[] PARENT = new int[]{
            -1, 0, 0, 0, 0, 0, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 0, -1
    };
    /**
     * Every call builds a fresh mesh and a fresh local map, and nothing is cached between calls.
     * Inside build0, each part must be put into the map before any child calls parts.get on its
     * name; otherwise get returns null and addOrReplaceChild throws. build1 only uses root, so it
     * does not depend on build0's entries.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        Map<String, PartDefinition> parts = new HashMap<>();
        build0(root, parts);
        build1(root, parts);
        // All texOffs values below must leave their box's UV net inside 128 by 128. For a box of
        // width w, height h and depth d, the net spans 2*(d+w) by d+h. The crack plate at (0, 41)
        // with 24, 0, 24 spans 96 by 24, reaching u 96 and v 65.
        return LayerDefinition.create(mesh, 128, 128);
    }

    private static void build0(PartDefinition root, Map<String, PartDefinition> parts) {
            // The nail sits at y 24 on the root, and negative y goes up, so the stacked cap boxes
            // from y -33 to -25 sit above that origin. The four 2-wide corner posts at x and z of
            // ±6 carry 1-wide spikes, and four 1-wide studs sit at the middle of each edge. The
            // shaft then narrows from 6 to 1 wide between y -26 and 10, so the tip ends 10 units
            // below the part's pivot.
            parts.put("nail", root.addOrReplaceChild("nail", CubeListBuilder.create()
                    .texOffs(0, 0).mirror(false).addBox(-7.0F, -32.0F, -7.0F, 14.0F, 3.0F, 14.0F)
                    .texOffs(56, 0).mirror(false).addBox(-5.0F, -33.0F, -5.0F, 10.0F, 1.0F, 10.0F)
                    .texOffs(56, 11).mirror(false).addBox(-6.0F, -29.0F, -6.0F, 12.0F, 1.0F, 12.0F)
                    .texOffs(96, 0).mirror(false).addBox(-4.0F, -28.0F, -4.0F, 8.0F, 3.0F, 8.0F)
                    .texOffs(0, 17).mirror(false).addBox(-5.0F, -27.0F, -5.0F, 10.0F, 1.0F, 10.0F)
                    .texOffs(104, 11).mirror(false).addBox(-1.5F, -36.0F, -1.5F, 3.0F, 3.0F, 3.0F)
                    .texOffs(116, 11).mirror(false).addBox(-0.5F, -38.0F, -0.5F, 1.0F, 2.0F, 1.0F)
                    .texOffs(120, 11).mirror(false).addBox(5.0F, -35.0F, -7.0F, 2.0F, 3.0F, 2.0F)
                    .texOffs(116, 14).mirror(false).addBox(5.5F, -37.0F, -6.5F, 1.0F, 2.0F, 1.0F)
                    .texOffs(120, 11).mirror(false).addBox(-7.0F, -35.0F, -7.0F, 2.0F, 3.0F, 2.0F)
                    .texOffs(116, 14).mirror(false).addBox(-6.5F, -37.0F, -6.5F, 1.0F, 2.0F, 1.0F)
                    .texOffs(120, 11).mirror(false).addBox(-7.0F, -35.0F, 5.0F, 2.0F, 3.0F, 2.0F)
                    .texOffs(116, 14).mirror(false).addBox(-6.5F, -37.0F, 5.5F, 1.0F, 2.0F, 1.0F)
                    .texOffs(120, 11).mirror(false).addBox(5.0F, -35.0F, 5.0F, 2.0F, 3.0F, 2.0F)
                    .texOffs(116, 14).mirror(false).addBox(5.5F, -37.0F, 5.5F, 1.0F, 2.0F, 1.0F)
                    .texOffs(120, 16).mirror(false).addBox(-0.5F, -34.0F, -7.0F, 1.0F, 2.0F, 1.0F)
                    .texOffs(120, 16).mirror(false).addBox(-7.0F, -34.0F, -0.5F, 1.0F, 2.0F, 1.0F)
                    .texOffs(120, 16).mirror(false).addBox(-0.5F, -34.0F, 6.0F, 1.0F, 2.0F, 1.0F)
                    .texOffs(120, 16).mirror(false).addBox(6.0F, -34.0F, -0.5F, 1.0F, 2.0F, 1.0F)
                    .texOffs(50, 24).mirror(false).addBox(-3.0F, -26.0F, -3.0F, 6.0F, 11.0F, 6.0F)
                    .texOffs(74, 24).mirror(false).addBox(-2.5F, -15.0F, -2.5F, 5.0F, 10.0F, 5.0F)
                    .texOffs(94, 24).mirror(false).addBox(-2.0F, -5.0F, -2.0F, 4.0F, 6.0F, 4.0F)
                    .texOffs(110, 25).mirror(false).addBox(-1.5F, 1.0F, -1.5F, 3.0F, 4.0F, 3.0F)
                    .texOffs(40, 25).mirror(false).addBox(-1.0F, 5.0F, -1.0F, 2.0F, 3.0F, 2.0F)
                    .texOffs(124, 17).mirror(false).addBox(-0.5F, 8.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offset(0.0F, 24.0F, 0.0F)));
            // The fin pivot is 20 units above the nail origin. The three boxes lie between x -6
            // and -2, so the blade stands 2 to 6 units off the axis and narrows downward from 4 to
            // 2 wide. PartPose takes radians, hence Math.toRadians. This fin is yawed -45 degrees,
            // and fin_1 to fin_3 repeat the same boxes at -135, -225 and -315, spacing four copies
            // 90 degrees apart.
            parts.put("fin_0", parts.get("nail").addOrReplaceChild("fin_0", CubeListBuilder.create()
                    .texOffs(40, 17).mirror(false).addBox(-6.0F, -5.0F, -0.5F, 4.0F, 7.0F, 1.0F)
                    .texOffs(104, 17).mirror(false).addBox(-5.0F, 2.0F, -0.5F, 3.0F, 5.0F, 1.0F)
                    .texOffs(50, 17).mirror(false).addBox(-4.0F, 7.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -20.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0))));
            parts.put("fin_1", parts.get("nail").addOrReplaceChild("fin_1", CubeListBuilder.create()
                    .texOffs(40, 17).mirror(false).addBox(-6.0F, -5.0F, -0.5F, 4.0F, 7.0F, 1.0F)
                    .texOffs(104, 17).mirror(false).addBox(-5.0F, 2.0F, -0.5F, 3.0F, 5.0F, 1.0F)
                    .texOffs(50, 17).mirror(false).addBox(-4.0F, 7.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -20.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-135.0), (float) Math.toRadians(0.0))));
            parts.put("fin_2", parts.get("nail").addOrReplaceChild("fin_2", CubeListBuilder.create()
                    .texOffs(40, 17).mirror(false).addBox(-6.0F, -5.0F, -0.5F, 4.0F, 7.0F, 1.0F)
                    .texOffs(104, 17).mirror(false).addBox(-5.0F, 2.0F, -0.5F, 3.0F, 5.0F, 1.0F)
                    .texOffs(50, 17).mirror(false).addBox(-4.0F, 7.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -20.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-225.0), (float) Math.toRadians(0.0))));
            parts.put("fin_3", parts.get("nail").addOrReplaceChild("fin_3", CubeListBuilder.create()
                    .texOffs(40, 17).mirror(false).addBox(-6.0F, -5.0F, -0.5F, 4.0F, 7.0F, 1.0F)
                    .texOffs(104, 17).mirror(false).addBox(-5.0F, 2.0F, -0.5F, 3.0F, 5.0F, 1.0F)
                    .texOffs(50, 17).mirror(false).addBox(-4.0F, 7.0F, -0.5F, 2.0F, 4.0F, 1.0F), PartPose.offsetAndRotation(0.0F, -20.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-315.0), (float) Math.toRadians(0.0))));
            // The halo has no boxes and only sets a pivot 44 units above the nail origin with a
            // -12 degree tilt about x. This gives the ring one shared tilted frame.
            parts.put("halo", parts.get("nail").addOrReplaceChild("halo", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -44.0F, 0.0F, (float) Math.toRadians(-12.0), (float) Math.toRadians(0.0), (float) Math.toRadians(0.0))));
            // halo_spin has a zero pose, so a rotation applied to it turns all sixteen segments
            // together about the halo pivot within the tilted frame.
            parts.put("halo_spin", parts.get("halo").addOrReplaceChild("halo_spin", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F)));
            // Each segment is yawed by index times -22.5 degrees (360 / 16), so seg_4 points at
            // -90 and seg_8 at -180, opposite seg_0. Every segment has the same tangential bar
            // centred on x 0, with 1.9902 on each side, covering z -9.5 to -8.5. Even-indexed
            // segments add a 3-long spike outward from z -9.5 to -12.5.
            parts.put("halo_seg_0", parts.get("halo_spin").addOrReplaceChild("halo_seg_0", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(112, 21).mirror(false).addBox(-0.5F, -0.5F, -12.5F, 1.0F, 1.0F, 3.0F), PartPose.offset(0.0F, 0.0F, 0.0F)));
            // Odd-indexed segments replace the outward spike with a half-height stud just inside
            // the bar, from z -8.5 to -7.5, so spikes and studs alternate around the ring.
            parts.put("halo_seg_1", parts.get("halo_spin").addOrReplaceChild("halo_seg_1", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(124, 16).mirror(false).addBox(-0.5F, -0.25F, -8.5F, 1.0F, 0.5F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-22.5), (float) Math.toRadians(0.0))));
            parts.put("halo_seg_2", parts.get("halo_spin").addOrReplaceChild("halo_seg_2", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(112, 21).mirror(false).addBox(-0.5F, -0.5F, -12.5F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-45.0), (float) Math.toRadians(0.0))));
            parts.put("halo_seg_3", parts.get("halo_spin").addOrReplaceChild("halo_seg_3", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(124, 16).mirror(false).addBox(-0.5F, -0.25F, -8.5F, 1.0F, 0.5F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-67.5), (float) Math.toRadians(0.0))));
            parts.put("halo_seg_4", parts.get("halo_spin").addOrReplaceChild("halo_seg_4", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(112, 21).mirror(false).addBox(-0.5F, -0.5F, -12.5F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-90.0), (float) Math.toRadians(0.0))));
            parts.put("halo_seg_5", parts.get("halo_spin").addOrReplaceChild("halo_seg_5", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(124, 16).mirror(false).addBox(-0.5F, -0.25F, -8.5F, 1.0F, 0.5F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-112.5), (float) Math.toRadians(0.0))));
            parts.put("halo_seg_6", parts.get("halo_spin").addOrReplaceChild("halo_seg_6", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(112, 21).mirror(false).addBox(-0.5F, -0.5F, -12.5F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-135.0), (float) Math.toRadians(0.0))));
            parts.put("halo_seg_7", parts.get("halo_spin").addOrReplaceChild("halo_seg_7", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(124, 16).mirror(false).addBox(-0.5F, -0.25F, -8.5F, 1.0F, 0.5F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-157.5), (float) Math.toRadians(0.0))));
            // The remaining segments follow the same pattern, so changing the segment count means
            // updating every yaw, the halo_seg entries in BONES and the matching run of 6 in
            // PARENT.
            parts.put("halo_seg_8", parts.get("halo_spin").addOrReplaceChild("halo_seg_8", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(112, 21).mirror(false).addBox(-0.5F, -0.5F, -12.5F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-180.0), (float) Math.toRadians(0.0))));
            parts.put("halo_seg_9", parts.get("halo_spin").addOrReplaceChild("halo_seg_9", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(124, 16).mirror(false).addBox(-0.5F, -0.25F, -8.5F, 1.0F, 0.5F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-202.5), (float) Math.toRadians(0.0))));
            parts.put("halo_seg_10", parts.get("halo_spin").addOrReplaceChild("halo_seg_10", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(112, 21).mirror(false).addBox(-0.5F, -0.5F, -12.5F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-225.0), (float) Math.toRadians(0.0))));
            parts.put("halo_seg_11", parts.get("halo_spin").addOrReplaceChild("halo_seg_11", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(124, 16).mirror(false).addBox(-0.5F, -0.25F, -8.5F, 1.0F, 0.5F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-247.5), (float) Math.toRadians(0.0))));
            parts.put("halo_seg_12", parts.get("halo_spin").addOrReplaceChild("halo_seg_12", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(112, 21).mirror(false).addBox(-0.5F, -0.5F, -12.5F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-270.0), (float) Math.toRadians(0.0))));
            parts.put("halo_seg_13", parts.get("halo_spin").addOrReplaceChild("halo_seg_13", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(124, 16).mirror(false).addBox(-0.5F, -0.25F, -8.5F, 1.0F, 0.5F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-292.5), (float) Math.toRadians(0.0))));
            parts.put("halo_seg_14", parts.get("halo_spin").addOrReplaceChild("halo_seg_14", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(112, 21).mirror(false).addBox(-0.5F, -0.5F, -12.5F, 1.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-315.0), (float) Math.toRadians(0.0))));
            parts.put("halo_seg_15", parts.get("halo_spin").addOrReplaceChild("halo_seg_15", CubeListBuilder.create()
                    .texOffs(112, 19).mirror(false).addBox(-1.9902F, -0.5F, -9.5F, 3.9804F, 1.0F, 1.0F)
                    .texOffs(124, 16).mirror(false).addBox(-0.5F, -0.25F, -8.5F, 1.0F, 0.5F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-337.5), (float) Math.toRadians(0.0))));
            // The bands share a pivot 15 units above the nail origin, which puts the three rings
            // at nail-space y -23, -17 and -10. Each ring is a little wider than the shaft section
            // it wraps: 7 around the 6-wide box, 7 around the 5-wide box, and 6 around the same
            // 5-wide box lower down. Moving this offset or the shaft boxes separately would leave
            // rings floating or buried.
            parts.put("bands", parts.get("nail").addOrReplaceChild("bands", CubeListBuilder.create()
                    .texOffs(0, 28).mirror(false).addBox(-3.5F, -8.0F, -3.5F, 7.0F, 1.0F, 7.0F)
                    .texOffs(0, 28).mirror(false).addBox(-3.5F, -2.0F, -3.5F, 7.0F, 1.0F, 7.0F)
                    .texOffs(94, 34).mirror(false).addBox(-3.0F, 5.0F, -3.0F, 6.0F, 1.0F, 6.0F), PartPose.offset(0.0F, -15.0F, 0.0F)));
    }

    /**
     * The crack is attached to root rather than nail, so transforms on the nail do not carry it.
     * It is a zero-height 24 by 24 plane at y -0.05 under a y 24 offset, which places it at 23.95,
     * just above the nail's origin plane and centred on the axis.
     */
    private static void build1(PartDefinition root, Map<String, PartDefinition> parts) {
        parts.put("crack", root.addOrReplaceChild("crack", CubeListBuilder.create()
                .texOffs(0, 41).mirror(false).addBox(-12.0F, -0.05F, -12.0F, 24.0F, 0.0F, 24.0F), PartPose.offset(0.0F, 24.0F, 0.0F)));
    }

}
