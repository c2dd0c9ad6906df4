/*
 * Builds the decay thorn's mesh: a box-less, rotated root bone carrying a handle and twenty spine
 * segments laid one after another along the root's local -Z axis. BONES and PARENT describe the
 * same hierarchy as index-aligned arrays for code that walks bones by index. create() returns the
 * geometry, so the arrays and the bones added there must be kept in step whenever a bone is added,
 * renamed or reparented. All twenty segments use the same body box, and segments 1 to 19 also
 * share one fin. Those segments differ only by their literal Z offset.
 */
package com.daldatia.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Bone hierarchy of the decay thorn: an invisible root, the handle and
 * 20 spine segments, all children of the root.
 */
public final class DecayThornModelLayer {

    /** Bone names; PARENT holds the index of each bone's parent in this array (-1 for none). */
    public static final String[] BONES = {
            "root", "handle",      "seg_1",  "seg_2",  "seg_3",  "seg_4",  "seg_5",  "seg_6",
            "seg_7", "seg_8",      "seg_9", "seg_10", "seg_11", "seg_12", "seg_13", "seg_14",
            "seg_15", "seg_16",    "seg_17", "seg_18", "seg_19", "seg_20"
    };
    /**
     * Must have the same length as BONES, 22 entries, with entry i giving the parent of BONES[i]:
     * the root has -1 and every other bone 0. This matches create(), where the handle and all
     * segments are added directly to the root rather than chained to one another, so moving one
     * segment does not carry the next along.
     */
    public static final int[] PARENT = {
            -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Only static members, so the class is never instantiated.
     */
    private DecayThornModelLayer() {}

    /** Builds the mesh on a 256×256 texture. */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        // The mesh's own top part is unnamed and has no pose; the "root" bone added below is its
        // child, so BONES index 0 refers to that child and not to this part.
        PartDefinition root = mesh.getRoot();

        // Root: rotated -90 degrees about X, so the spine lies along -Z.
        PartDefinition r = root.addOrReplaceChild("root", CubeListBuilder.create(),
                PartPose.offsetAndRotation(0, 24, 0,
                        (float) Math.toRadians(-90), (float) Math.toRadians(0), (float) Math.toRadians(0)));

        // Handle: shaft, guard and fins.
        r.addOrReplaceChild("handle",
                CubeListBuilder.create()
                        .texOffs(98, 40)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -4.0f, 2.0f, 2.0f, 11.0f, new CubeDeformation(-0.2f))
                        .texOffs(117, 56)
                        .mirror(false)
                        .addBox(-1.0f, -4.0f, -4.6f, 2.0f, 6.0f, 1.0f)
                        .texOffs(109, 49)
                        .mirror(false)
                        .addBox(0.0f, -3.0f, 5.5f, 0.0f, 4.0f, 4.0f)
                        .texOffs(89, 51)
                        .mirror(false)
                        .addBox(0.0f, -6.0f, -4.5f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, 0, 0));

        // Segments: each a body box plus a flat fin, offset along -Z from the root.
        r.addOrReplaceChild("seg_1",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -4.55f));
        // Segments are spaced 5.6 along Z, from -4.55 for seg_1 to -10.15 here. The body box spans
        // z -5.45 to 0.55 about the segment origin, 6 units long, so neighbours overlap by 0.4.
        // The -0.2 deformation pulls each face in by 0.2, giving -5.25 to 0.35, exactly 5.6 long.
        // The shrunk bodies of seg_1 and seg_2 therefore meet at z -9.8 without overlapping.
        r.addOrReplaceChild("seg_2",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -10.15f));
        // Each offset is the previous one minus 5.6, e.g. -10.15 - 5.6 = -15.75; the offsets are
        // literals, so changing the step or the body depth means editing every later segment by
        // hand.
        r.addOrReplaceChild("seg_3",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -15.75f));
        // A Y offset of -1 combined with the body's y range of -2 to 2 puts the segment between -3
        // and 1 in root space, centred one unit off the root's axis like every other segment.
        r.addOrReplaceChild("seg_4",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -21.35f));
        // The fin box has zero X size, so it is a single flat plane at x 0, 10 tall (y -5 to 5)
        // and 3 long (z -4.45 to -1.45), lying within the body's z range.
        r.addOrReplaceChild("seg_5",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -26.95f));
        // Every segment reuses texOffs 104,59 for the body and 107,69 for the fin, so all of them
        // sample the same texels of the 256×256 sheet.
        r.addOrReplaceChild("seg_6",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -32.55f));
        // The builder's mirror flag carries over to later boxes, which is why mirror(false) is set
        // before each box.
        r.addOrReplaceChild("seg_7",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -38.15f));
        r.addOrReplaceChild("seg_8",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -43.75f));
        r.addOrReplaceChild("seg_9",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -49.35f));
        // -54.95 equals -4.55 - 9 × 5.6, the last offset of the evenly spaced run that starts at
        // seg_1.
        r.addOrReplaceChild("seg_10",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -54.95f));
        // The step from seg_10 is 5.8 rather than 5.6 (-54.95 to -60.75), so the shrunk bodies of
        // seg_10 and seg_11 leave 0.2 between them. After this the 5.6 step resumes, so segment n
        // from here on sits at -4.55 - (n - 1) × 5.6 - 0.2, e.g. -111.15 for seg_20.
        r.addOrReplaceChild("seg_11",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -60.75f));
        r.addOrReplaceChild("seg_12",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -66.35f));
        r.addOrReplaceChild("seg_13",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -71.95f));
        r.addOrReplaceChild("seg_14",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -77.55f));
        r.addOrReplaceChild("seg_15",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -83.15f));
        r.addOrReplaceChild("seg_16",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -88.75f));
        r.addOrReplaceChild("seg_17",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -94.35f));
        r.addOrReplaceChild("seg_18",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -99.95f));
        // seg_19's shrunk body ends at -105.55 - 5.25 = -110.8, where seg_20's begins (-111.15 +
        // 0.35). seg_20 then swaps in fin texOffs 107,63 and a fin 9 long, from z -10.45 to -1.45.
        // That fin reaches 5 units past the front of the tip's unshrunk body.
        r.addOrReplaceChild("seg_19",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 69)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -4.45f, 0.0f, 10.0f, 3.0f),
                PartPose.offset(0, -1, -105.55f));
        // seg_20: the tip, with a longer fin.
        r.addOrReplaceChild("seg_20",
                CubeListBuilder.create()
                        .texOffs(104, 59)
                        .mirror(false)
                        .addBox(-1.0f, -2.0f, -5.45f, 2.0f, 4.0f, 6.0f, new CubeDeformation(-0.2f))
                        .texOffs(107, 63)
                        .mirror(false)
                        .addBox(0.0f, -5.0f, -10.45f, 0.0f, 10.0f, 9.0f),
                PartPose.offset(0, -1, -111.15f));

        // UVs are derived from the texOffs values above relative to these dimensions, so the
        // texture must use this 256×256 layout or every box samples the wrong area.
        return LayerDefinition.create(mesh, 256, 256);
    }
}
