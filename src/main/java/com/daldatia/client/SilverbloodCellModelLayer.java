/*
 * Builds the baked-model definition for an eight-bone swarm: one empty controller bone whose pivot
 * sits 6 units down in model space, a larger ring-shaped leader cell at that pivot, and six
 * smaller ring cells placed around it at fixed offsets and tilts. BONES and PARENT describe the
 * same hierarchy as plain arrays, so callers such as the cell renderer can hand them on with the
 * baked part and address bones by index without walking the tree. When geometry changes in
 * create(), both arrays must be edited with it, or index-based lookups will reach the wrong bone.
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
 * Bone hierarchy + layer definition for the silverblood cell swarm (8 bones,
 * 128×128 UV). The {@code swarm} controller carries no geometry of its own but
 * pivots at y=6; every cell bone hangs off it.
 */
public final class SilverbloodCellModelLayer {
    private SilverbloodCellModelLayer() {}

    /** Bone names, in hierarchy order. {@link #PARENT} indexes into this array. */
    public static final String[] BONES = {
            "swarm", "cell_leader", "cell_0", "cell_1", "cell_2", "cell_3", "cell_4", "cell_5"
    };

    /** Parent index for each bone (root is {@code -1}). */
    public static final int[] PARENT = {-1, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Builds all eight parts in one pass and returns a new LayerDefinition on every call; nothing
     * is cached. Each box uses the standard box UV layout, where a w×h×d box takes a strip 2(d+w)
     * wide and (d+h) tall from its texOffs corner, so the offsets chain without overlap: the
     * leader's 6×3×4 top bar at u=0 is 20 wide, so the next box starts at u=20. The leader's last
     * strip, the 6×6×1 plate at u=80, is 14 wide and ends at u=94, which is where the small cells
     * begin.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        // Only swarm is attached to the mesh root and every other part is attached under swarm, so
        // any offset or rotation on swarm carries the whole group.
        PartDefinition root = mesh.getRoot();

        // Name-to-part lookup used for attaching children. swarm must be stored here before any
        // child is added, because each child fetches it by name and a missing entry would make the
        // chained addOrReplaceChild call throw NullPointerException.
        Map<String, PartDefinition> b = new HashMap<>();

        // Controller: pivot only, no geometry.
        b.put("swarm", root.addOrReplaceChild("swarm", CubeListBuilder.create(),
                PartPose.offset(0.0F, 6.0F, 0.0F)));

        // Leader: nine boxes forming a ring with a thin centre plate.
        b.put("cell_leader", b.get("swarm").addOrReplaceChild("cell_leader", CubeListBuilder.create()
                .texOffs(0, 0).mirror(false).addBox(-3.0F, -6.0F, -2.0F, 6.0F,  3.0F, 4.0F)
                .texOffs(20, 0).mirror(false).addBox(-3.0F,  3.0F, -2.0F, 6.0F,  3.0F, 4.0F)
                .texOffs(40, 0).mirror(false).addBox( 3.0F, -3.0F, -2.0F, 3.0F,  6.0F, 4.0F)
                .texOffs(54, 0).mirror(false).addBox(-6.0F, -3.0F, -2.0F, 3.0F,  6.0F, 4.0F)
                .texOffs(68, 0).mirror(false).addBox(-5.0F, -5.0F, -2.0F, 2.0F,  2.0F, 4.0F)
                .texOffs(68, 0).mirror(false).addBox( 3.0F, -5.0F, -2.0F, 2.0F,  2.0F, 4.0F)
                .texOffs(68, 0).mirror(false).addBox(-5.0F,  3.0F, -2.0F, 2.0F,  2.0F, 4.0F)
                .texOffs(68, 0).mirror(false).addBox( 3.0F,  3.0F, -2.0F, 2.0F,  2.0F, 4.0F)
                .texOffs(80, 0).mirror(false).addBox(-3.0F, -3.0F, -0.5F, 6.0F,  6.0F, 1.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F)));

        // Six smaller cells around the leader, each with its own offset and rotation.
        b.put("cell_0", b.get("swarm").addOrReplaceChild("cell_0", CubeListBuilder.create()
                .texOffs(94, 0).mirror(false).addBox(-2.0F, -4.0F, -1.5F, 4.0F, 2.0F, 3.0F)
                .texOffs(108, 0).mirror(false).addBox(-2.0F,  2.0F, -1.5F, 4.0F, 2.0F, 3.0F)
                .texOffs(94, 5).mirror(false).addBox( 2.0F, -2.0F, -1.5F, 2.0F, 4.0F, 3.0F)
                .texOffs(104, 5).mirror(false).addBox(-4.0F, -2.0F, -1.5F, 2.0F, 4.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox(-3.0F, -3.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox( 2.0F, -3.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox(-3.0F,  2.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox( 2.0F,  2.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(68, 6).mirror(false).addBox(-2.0F, -2.0F, -0.5F, 4.0F, 4.0F, 1.0F),
                PartPose.offsetAndRotation(10.0F, -5.0F, 3.0F,
                        (float) Math.toRadians(-10.0),
                        (float) Math.toRadians(-35.0),
                        (float) Math.toRadians(20.0))));

        // cell_1 to cell_5 repeat cell_0's nine boxes and texture offsets exactly, so all six
        // small cells share one texture region and differ only in pose. Each small cell spans 8×8
        // units face-on (bars from -4 to 4) and 3 deep, against the leader's 12×12×4, and its four
        // 1×1 corner boxes close the diagonal gaps between the bars the way the 2×2 corners do on
        // the leader.
        b.put("cell_1", b.get("swarm").addOrReplaceChild("cell_1", CubeListBuilder.create()
                .texOffs(94, 0).mirror(false).addBox(-2.0F, -4.0F, -1.5F, 4.0F, 2.0F, 3.0F)
                .texOffs(108, 0).mirror(false).addBox(-2.0F,  2.0F, -1.5F, 4.0F, 2.0F, 3.0F)
                .texOffs(94, 5).mirror(false).addBox( 2.0F, -2.0F, -1.5F, 2.0F, 4.0F, 3.0F)
                .texOffs(104, 5).mirror(false).addBox(-4.0F, -2.0F, -1.5F, 2.0F, 4.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox(-3.0F, -3.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox( 2.0F, -3.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox(-3.0F,  2.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox( 2.0F,  2.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(68, 6).mirror(false).addBox(-2.0F, -2.0F, -0.5F, 4.0F, 4.0F, 1.0F),
                PartPose.offsetAndRotation(-10.0F, -4.0F, 2.0F,
                        (float) Math.toRadians(15.0),
                        (float) Math.toRadians(30.0),
                        (float) Math.toRadians(-15.0))));

        // Offsets are relative to the swarm pivot, so cell_2 at (7, 7, -2) ends up at y = 6 + 7 =
        // 13 in model space, below the leader, because model y grows downward. The angles are
        // written in degrees and converted because PartPose takes radians.
        b.put("cell_2", b.get("swarm").addOrReplaceChild("cell_2", CubeListBuilder.create()
                .texOffs(94, 0).mirror(false).addBox(-2.0F, -4.0F, -1.5F, 4.0F, 2.0F, 3.0F)
                .texOffs(108, 0).mirror(false).addBox(-2.0F,  2.0F, -1.5F, 4.0F, 2.0F, 3.0F)
                .texOffs(94, 5).mirror(false).addBox( 2.0F, -2.0F, -1.5F, 2.0F, 4.0F, 3.0F)
                .texOffs(104, 5).mirror(false).addBox(-4.0F, -2.0F, -1.5F, 2.0F, 4.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox(-3.0F, -3.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox( 2.0F, -3.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox(-3.0F,  2.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox( 2.0F,  2.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(68, 6).mirror(false).addBox(-2.0F, -2.0F, -0.5F, 4.0F, 4.0F, 1.0F),
                PartPose.offsetAndRotation(7.0F, 7.0F, -2.0F,
                        (float) Math.toRadians(-35.0),
                        (float) Math.toRadians(-20.0),
                        (float) Math.toRadians(40.0))));

        // cell_2 and cell_3 sit below the leader on opposite sides (x = 7 and x = -8), matching
        // cell_0 and cell_1 above it at x = 10 and x = -10.
        b.put("cell_3", b.get("swarm").addOrReplaceChild("cell_3", CubeListBuilder.create()
                .texOffs(94, 0).mirror(false).addBox(-2.0F, -4.0F, -1.5F, 4.0F, 2.0F, 3.0F)
                .texOffs(108, 0).mirror(false).addBox(-2.0F,  2.0F, -1.5F, 4.0F, 2.0F, 3.0F)
                .texOffs(94, 5).mirror(false).addBox( 2.0F, -2.0F, -1.5F, 2.0F, 4.0F, 3.0F)
                .texOffs(104, 5).mirror(false).addBox(-4.0F, -2.0F, -1.5F, 2.0F, 4.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox(-3.0F, -3.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox( 2.0F, -3.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox(-3.0F,  2.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox( 2.0F,  2.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(68, 6).mirror(false).addBox(-2.0F, -2.0F, -0.5F, 4.0F, 4.0F, 1.0F),
                PartPose.offsetAndRotation(-8.0F, 6.0F, -3.0F,
                        (float) Math.toRadians(30.0),
                        (float) Math.toRadians(25.0),
                        (float) Math.toRadians(10.0))));

        // cell_4 is placed highest, at y = 6 - 10 = -4 in model space and z = 6, and is tipped
        // -60° about x. Its yaw is zero, so only its pitch and roll change its orientation.
        b.put("cell_4", b.get("swarm").addOrReplaceChild("cell_4", CubeListBuilder.create()
                .texOffs(94, 0).mirror(false).addBox(-2.0F, -4.0F, -1.5F, 4.0F, 2.0F, 3.0F)
                .texOffs(108, 0).mirror(false).addBox(-2.0F,  2.0F, -1.5F, 4.0F, 2.0F, 3.0F)
                .texOffs(94, 5).mirror(false).addBox( 2.0F, -2.0F, -1.5F, 2.0F, 4.0F, 3.0F)
                .texOffs(104, 5).mirror(false).addBox(-4.0F, -2.0F, -1.5F, 2.0F, 4.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox(-3.0F, -3.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox( 2.0F, -3.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox(-3.0F,  2.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox( 2.0F,  2.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(68, 6).mirror(false).addBox(-2.0F, -2.0F, -0.5F, 4.0F, 4.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, -10.0F, 6.0F,
                        (float) Math.toRadians(-60.0),
                        (float) Math.toRadians(0.0),
                        (float) Math.toRadians(15.0))));

        // cell_5 is the lowest cell, at y = 6 + 11 = 17 in model space, roughly opposite cell_4
        // vertically.
        b.put("cell_5", b.get("swarm").addOrReplaceChild("cell_5", CubeListBuilder.create()
                .texOffs(94, 0).mirror(false).addBox(-2.0F, -4.0F, -1.5F, 4.0F, 2.0F, 3.0F)
                .texOffs(108, 0).mirror(false).addBox(-2.0F,  2.0F, -1.5F, 4.0F, 2.0F, 3.0F)
                .texOffs(94, 5).mirror(false).addBox( 2.0F, -2.0F, -1.5F, 2.0F, 4.0F, 3.0F)
                .texOffs(104, 5).mirror(false).addBox(-4.0F, -2.0F, -1.5F, 2.0F, 4.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox(-3.0F, -3.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox( 2.0F, -3.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox(-3.0F,  2.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(114, 5).mirror(false).addBox( 2.0F,  2.0F, -1.5F, 1.0F, 1.0F, 3.0F)
                .texOffs(68, 6).mirror(false).addBox(-2.0F, -2.0F, -0.5F, 4.0F, 4.0F, 1.0F),
                PartPose.offsetAndRotation(-1.0F, 11.0F, 5.0F,
                        (float) Math.toRadians(55.0),
                        (float) Math.toRadians(-10.0),
                        (float) Math.toRadians(-20.0))));

        // 128×128 is the texture size the UV offsets are laid out against. The widest reach is the
        // 1×1×3 corner strip at u=114, which is 8 wide and ends at u=122, so every box fits. The
        // texture image needs the same proportions, since UVs are divided by these dimensions.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
