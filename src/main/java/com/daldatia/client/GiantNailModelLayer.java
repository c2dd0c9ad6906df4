/*
 * Defines the giant nail mesh together with the bone table that GiantNailModel's PoseAnimator
 * uses. BONES and PARENT are parallel arrays, and create() builds the matching parts on a 128 by
 * 128 sheet.
 */
package com.daldatia.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class GiantNailModelLayer {

    private GiantNailModelLayer() {
    }

    /**
     * Order matters: PARENT entries refer to positions in this array, so reordering one array
     * means reordering the other.
     */
    public static final String[] BONES = {"nail", "bands", "crack"};

    // Index of each bone's parent in BONES, -1 for root-level bones
    public static final int[] PARENT = {-1, 0, -1};

    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Built parts are kept by name so a child can be attached to a part made earlier in the
        // same method.
        Map<String, PartDefinition> parts = new HashMap<>();
        build0(root, parts);
        return LayerDefinition.create(mesh, 128, 128);
    }
    private static void build0(PartDefinition root, Map<String, PartDefinition> parts) {
        // Must be added before bands, which looks up "nail" in the map. The boxes stack downward
        // from a 12-wide cap at y -32 to a 1-wide tip ending at y 10, all relative to a pivot 24
        // units down.
        parts.put("nail", root.addOrReplaceChild("nail", CubeListBuilder.create().texOffs(0, 0).mirror(false).addBox(-6.0F, -32.0F, -6.0F, 12.0F, 3.0F, 12.0F).texOffs(48, 0).mirror(false).addBox(-5.0F, -29.0F, -5.0F, 10.0F, 1.0F, 10.0F).texOffs(88, 0).mirror(false).addBox(-4.0F, -28.0F, -4.0F, 8.0F, 2.0F, 8.0F).texOffs(88, 10).mirror(false).addBox(-3.0F, -26.0F, -3.0F, 6.0F, 11.0F, 6.0F).texOffs(48, 11).mirror(false).addBox(-2.5F, -15.0F, -2.5F, 5.0F, 10.0F, 5.0F).texOffs(112, 10).mirror(false).addBox(-2.0F, -5.0F, -2.0F, 4.0F, 6.0F, 4.0F).texOffs(68, 11).mirror(false).addBox(-1.5F, 1.0F, -1.5F, 3.0F, 4.0F, 3.0F).texOffs(120, 0).mirror(false).addBox(-1.0F, 5.0F, -1.0F, 2.0F, 3.0F, 2.0F).texOffs(120, 5).mirror(false).addBox(-0.5F, 8.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offset(0.0F, 24.0F, 0.0F)));
        // Bands pivot 15 above the nail pivot, so their boxes sit at nail-space y -23, -17 and
        // -10, each a little wider than the shaft segment it wraps, such as the 7-wide band around
        // the 6-wide shaft.
        parts.put("bands", parts.get("nail").addOrReplaceChild("bands", CubeListBuilder.create().texOffs(0, 15).mirror(false).addBox(-3.5F, -8.0F, -3.5F, 7.0F, 1.0F, 7.0F).texOffs(0, 15).mirror(false).addBox(-3.5F, -2.0F, -3.5F, 7.0F, 1.0F, 7.0F).texOffs(0, 23).mirror(false).addBox(-3.0F, 5.0F, -3.0F, 6.0F, 1.0F, 6.0F), PartPose.offset(0.0F, -15.0F, 0.0F)));
        // A flat 24 by 24 plane with zero height, raised 0.05 above the nail's pivot level; it
        // hangs from the root, not the nail, so it stays put when the nail moves.
        parts.put("crack", root.addOrReplaceChild("crack", CubeListBuilder.create().texOffs(24, 27).mirror(false).addBox(-12.0F, -0.05F, -12.0F, 24.0F, 0.0F, 24.0F), PartPose.offset(0.0F, 24.0F, 0.0F)));
    }
}
