/*
 * Poses the needle projectile's model from keyframe data. The constructor finds each bone under
 * its parent and records its baked rest transform. On each frame, setupAnim turns the entity's age
 * into a clip time, and pose rebuilds every bone from its rest values plus the sampled offsets. A
 * final fade then shrinks the first bone as the entity nears its end age. Because pose writes
 * every field from rest, nothing accumulates between frames.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.IvelNeedleEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Model of the projectile needle, posed from the keyframes in ivel_needle_animations.json.
 * Bone positions/rotations/scales from the keyframes are applied on top of each bone's rest pose.
 */
public class IvelNeedleModel extends HierarchicalModel<IvelNeedleEntity> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("ivel_needle"), "main");
    private static final ResourceLocation ANIM_FILE =
            DaldaTiaMod.id("ivel_needle_animations.json");

    private static final String[] BONES = IvelNeedleModelLayer.BONES;
    private static final int N = BONES.length;
    private static final float DEG = (float) (Math.PI / 180.0);

    private final ModelPart root;
    /** Per-bone part + resting transform (the model's own rest pose, applied under the animation). */
    private final ModelPart[] parts = new ModelPart[N];
    private final float[][] rest = new float[N][6]; // x,y,z,rx,ry,rz
    /**
     * Each sample call writes into this shared scratch buffer, so its values are copied out before
     * the next call.
     */
    private final float[] tmp = new float[3];

    /**
     * Rest values are captured here, before any pose call overwrites the parts, because pose
     * rebuilds each transform from them.
     */
    public IvelNeedleModel(ModelPart root) {
        this.root = root;
        for (int i = 0; i < N; i++) {
            int p = IvelNeedleModelLayer.PARENT[i];
            // PARENT[i] must be negative, which attaches the bone to root, or an index below i,
            // because parts[p] has to be filled already.
            this.parts[i] = (p < 0 ? root : this.parts[p]).getChild(BONES[i]);
            ModelPart part = this.parts[i];
            this.rest[i][0] = part.x;
            this.rest[i][1] = part.y;
            this.rest[i][2] = part.z;
            this.rest[i][3] = part.xRot;
            this.rest[i][4] = part.yRot;
            this.rest[i][5] = part.zRot;
        }
    }

    @Override
    public ModelPart root() {
        return this.root;
    }

    @Override
    public void setupAnim(IvelNeedleEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        int popAge = entity.getPopAge();
        // Rise over the first second, hold, then play the pop part from 4 ticks before popAge.
        float t;
        // Ticks become seconds at 20 per second. For example, with popAge 60, age 10 gives t 0.5,
        // ages 20 to 55 hold at 1.0, age 56 jumps to 2.5, and age 66 reaches 3.0, so the clip
        // between 1.0 and 2.5 is skipped.
        if (ageInTicks < 20.0f) {
            t = ageInTicks / 20.0f;
        } else if (ageInTicks < popAge - 4.0f) {
            t = 1.0f;
        } else {
            t = 2.5f + (ageInTicks - (popAge - 4.0f)) / 20.0f;
        }
        pose("animation", t, false);

        // The fade covers the last 8 ticks. With endAge 100, age 96 gives 0.5, and age 100 or
        // later gives 0, which hides the part. This runs after pose, so it replaces parts[0]'s
        // keyframe scale instead of multiplying it.
        float fade = Mth.clamp((entity.getEndAge() - ageInTicks) / 8.0f, 0.0f, 1.0f);
        if (fade < 1.0f) {
            ModelPart first = this.parts[0];
            first.visible = fade > 0.002f;
            first.xScale = Math.max(fade, 0.001f);
            first.yScale = Math.max(fade, 0.001f);
            first.zScale = Math.max(fade, 0.001f);
        }
    }

    // --- Generic keyframe sampler --------------------------------------------------

    private void pose(String animName, float seconds, boolean loop) {
        DecayKeyframes.Anim anim = DecayKeyframes.get(ANIM_FILE, animName);
        float t = seconds;
        if (anim != null && anim.length > 0.0f) {
            // Looping wraps negative times too, so with length 2, t -0.5 becomes 1.5. A null or
            // zero-length clip leaves t alone and puts every bone at its rest pose with scale 1.
            t = loop ? ((t % anim.length) + anim.length) % anim.length
                    : Mth.clamp(t, 0.0f, anim.length);
        }
        for (int i = 0; i < N; i++) {
            ModelPart part = this.parts[i];
            float[] rs = this.rest[i];
            DecayKeyframes.BoneTracks bt = anim == null ? null : anim.bones.get(BONES[i]);
            float rx = 0, ry = 0, rz = 0, px = 0, py = 0, pz = 0, sx = 1, sy = 1, sz = 1;
            if (bt != null) {
                if (bt.rot != null)   { bt.rot.sample(t, tmp);   rx = tmp[0]; ry = tmp[1]; rz = tmp[2]; }
                if (bt.pos != null)   { bt.pos.sample(t, tmp);   px = tmp[0]; py = tmp[1]; pz = tmp[2]; }
                if (bt.scale != null) { bt.scale.sample(t, tmp); sx = tmp[0]; sy = tmp[1]; sz = tmp[2]; }
            }
            // Sampled rotations are in degrees and are converted here. Positions add directly in
            // model units.
            part.xRot = rs[3] + rx * DEG;
            part.yRot = rs[4] + ry * DEG;
            part.zRot = rs[5] + rz * DEG;
            part.x = rs[0] + px;
            part.y = rs[1] + py;
            part.z = rs[2] + pz;
            // A scale at or below 0.002 hides the part, and the 0.001 floor keeps the scale
            // positive.
            part.visible = Math.max(sx, Math.max(sy, sz)) > 0.002f;
            part.xScale = Math.max(sx, 0.001f);
            part.yScale = Math.max(sy, 0.001f);
            part.zScale = Math.max(sz, 0.001f);
        }
    }
}
