package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.fx.DecayThornFx;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * A two-phase model: "rise" plays until the effect's shatter tick, then "shatter".
 * The bones are posed from baked keyframes on top of their rest pose.
 */
public class DecayThornModel extends HierarchicalModel<DecayThornFx> {

    public static final ModelLayerLocation LAYER =
        new ModelLayerLocation(DaldaTiaMod.id("decay_thorn_fx"), "main");

    private static final ResourceLocation FILE = DaldaTiaMod.id("decay_thorn_animations.json");
    /**
     * PARENT lists each parent before its children and uses -1 for children of the root; the
     * constructor reads parts[parent] as already built.
     */
    private static final String[] BONES = DecayThornModelLayer.BONES;
    private static final int N = BONES.length;
    /**
     * Degrees to radians (pi / 180).
     */
    private static final float DEG = 0.017453292F;

    private final ModelPart root;
    private final ModelPart[] parts = new ModelPart[N];
    /** Rest pose: {@code rest[i] = {x, y, z,  xRot, yRot, zRot}}. Angles in radians. */
    private final float[][] rest = new float[N][6];
    /**
     * Scratch space shared by every sample call, so one model instance must not be posed from two
     * threads.
     */
    private final float[] tmp = new float[3];

    public DecayThornModel(ModelPart root) {
        this.root = root;
        // The rest pose is captured once from the baked parts, and every frame is built from it.
        // Poses never build on the last frame's values.
        for (int i = 0; i < N; i++) {
            int parent = DecayThornModelLayer.PARENT[i];
            parts[i] = (parent < 0 ? root : parts[parent]).getChild(BONES[i]);
            ModelPart p = parts[i];
            rest[i][0] = p.x;
            rest[i][1] = p.y;
            rest[i][2] = p.z;
            rest[i][3] = p.xRot;
            rest[i][4] = p.yRot;
            rest[i][5] = p.zRot;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(DecayThornFx fx, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        int shatterAt = fx.getShatterAt();
        // At the shatter tick the clip switches and time restarts. For example, with shatterAt =
        // 30 and age 35, "shatter" is sampled at 5 / 20 = 0.25 s.
        boolean shattered = ageInTicks >= shatterAt;
        DecayKeyframes.Anim anim = DecayKeyframes.get(FILE, shattered ? "shatter" : "rise");
        float t = (shattered ? ageInTicks - shatterAt : ageInTicks) / 20.0f;
        // Clamping holds the last pose once the clip ends. Without an animation every bone keeps
        // its rest pose.
        if (anim != null) t = Mth.clamp(t, 0.0f, anim.length);

        for (int i = 0; i < N; i++) {
            ModelPart p = parts[i];
            float[] r = rest[i];
            DecayKeyframes.BoneTracks tr = anim == null ? null : anim.bones.get(BONES[i]);

            // Neutral offsets and unit scale for any channel the bone lacks.
            float rx = 0, ry = 0, rz = 0, px = 0, py = 0, pz = 0;
            float sx = 1, sy = 1, sz = 1;
            if (tr != null) {
                if (tr.rot != null)   { tr.rot.sample(t, tmp);   rx = tmp[0]; ry = tmp[1]; rz = tmp[2]; }
                if (tr.pos != null)   { tr.pos.sample(t, tmp);   px = tmp[0]; py = tmp[1]; pz = tmp[2]; }
                if (tr.scale != null) { tr.scale.sample(t, tmp); sx = tmp[0]; sy = tmp[1]; sz = tmp[2]; }
            }

            // Rotations: degrees on the channels and radians on the parts.
            p.xRot = r[3] + rx * DEG;
            p.yRot = r[4] + ry * DEG;
            p.zRot = r[5] + rz * DEG;
            // Positions are offsets added to the rest pose.
            p.x = r[0] + px;
            p.y = r[1] + py;
            p.z = r[2] + pz;

            // A part scaled to about zero is hidden; the scale itself never drops below 0.001.
            boolean on = Math.max(sx, Math.max(sy, sz)) > 0.002f;
            p.visible = on;
            p.xScale = Math.max(sx, 1.0e-3f);
            p.yScale = Math.max(sy, 1.0e-3f);
            p.zScale = Math.max(sz, 1.0e-3f);
        }
    }
}
