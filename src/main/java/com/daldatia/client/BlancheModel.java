/*
 * Poses seven bones each frame from keyframe animations. setupAnim picks a server-requested
 * animation or a local idle loop. It samples that animation through BlancheKeyframes into a
 * per-entity buffer, and eases from the last shown pose whenever the chosen animation changes.
 * State is kept per entity in a WeakHashMap, so one shared model holds a separate blend for each
 * entity. Sampled rotation and offset are added to the rest pose captured at construction, while
 * sampled scale replaces the part's scale. Head tracking is layered on top only when no server
 * animation is set.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.blanche.BlancheAnim;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Keyframe-driven model: each bone's rotation, offset and scale come from
 * {@link BlancheKeyframes}, added onto the baked rest pose, with a short blend
 * whenever the playing animation changes.
 */
public class BlancheModel extends HierarchicalModel<BlancheEntity> {

    /**
     * The renderer bakes this layer into the part tree passed to the constructor.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("blanche"), "main");

    /**
     * The order matches the parts and rest indices and gives the bone names looked up in each
     * animation.
     */
    private static final String[] BONES = {"waist", "head", "body", "right_arm", "left_arm", "right_leg", "left_leg"};
    private static final int HEAD = 1;
    private static final int N = BONES.length;
    /** Per bone: rotation xyz (degrees), offset xyz, scale xyz. */
    private static final int STRIDE = 9;
    private static final float DEG = 0.017453292f;
    /**
     * Cross-fade length between animations, measured in ageInTicks.
     */
    private static final float BLEND_TICKS = 4.0f;

    private final ModelPart root;
    private final ModelPart[] parts = new ModelPart[N];
    /** Per bone: x, y, z, xRot, yRot, zRot of the baked pose. */
    private final float[][] rest = new float[N][6];
    /**
     * Weak keys, so the state of an entity that is no longer referenced elsewhere can be
     * collected.
     */
    private final Map<BlancheEntity, State> states = new WeakHashMap<>();
    /**
     * Scratch output that every Track.sample call in sample reuses.
     */
    private final float[] tmp = new float[3];

    private static final class State {
        /**
         * Ordinal of the animation last chosen; MIN_VALUE matches no ordinal, so the first frame
         * always counts as a change.
         */
        int key = Integer.MIN_VALUE;
        /**
         * The ageInTicks at which the current blend began.
         */
        float blendStart;
        boolean hasLast;
        /**
         * The pose actually applied last frame, which becomes the blend source on the next switch.
         */
        final float[] last = new float[N * STRIDE];
        /**
         * Snapshot of last taken when the animation changes.
         */
        final float[] from = new float[N * STRIDE];
        /**
         * Raw sample of the current animation for this frame.
         */
        final float[] cur = new float[N * STRIDE];
    }

    public BlancheModel(ModelPart root) {
        this.root = root;
        // Head, body and arms hang under the waist while the legs hang directly under root, so
        // waist motion moves the upper body only.
        ModelPart waist = root.getChild("waist");
        parts[0] = waist;
        parts[1] = waist.getChild("head");
        parts[2] = waist.getChild("body");
        parts[3] = waist.getChild("right_arm");
        parts[4] = waist.getChild("left_arm");
        parts[5] = root.getChild("right_leg");
        parts[6] = root.getChild("left_leg");
        // Rest values are captured once, before setupAnim starts overwriting these fields every
        // frame.
        for (int i = 0; i < N; i++) {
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
    public void setupAnim(BlancheEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        State s = states.computeIfAbsent(entity, e -> new State());
        // Fraction of the current tick, used by the entity's animation clock.
        float partial = ageInTicks - entity.tickCount;
        // A server-driven animation wins; otherwise fall back to the local idle loop.
        BlancheAnim server = BlancheAnim.byId(entity.getAnimId());
        BlancheAnim play;
        float ticks;
        // A server animation runs on the entity's own clock, while the idle loops use ageInTicks
        // so they play continuously.
        if (server != null) {
            play = server;
            ticks = entity.getAnimTime(partial);
        } else {
            play = entity.isSealed() ? BlancheAnim.IDLE_DORMANT : BlancheAnim.IDLE;
            ticks = ageInTicks;
        }
        sample(play, ticks, s.cur);

        int key = play.ordinal();
        // A switch blends from the last shown pose, which may itself be mid-blend, so rapid
        // switches stay continuous.
        if (key != s.key) {
            if (s.hasLast) {
                System.arraycopy(s.last, 0, s.from, 0, s.last.length);
                s.blendStart = ageInTicks;
            } else {
                // First frame: skip the blend entirely.
                s.blendStart = ageInTicks - BLEND_TICKS;
            }
            s.key = key;
        }
        // Two ticks into a blend, w is 0.5 and smoothstep keeps 0.5; at one tick, 0.25 becomes
        // 0.15625.
        float w = Mth.clamp((ageInTicks - s.blendStart) / BLEND_TICKS, 0f, 1f);
        w = w * w * (3f - 2f * w);
        for (int i = 0; i < s.cur.length; i++) {
            // Once the blend completes, cur is copied directly and from is no longer read.
            s.last[i] = w >= 1f ? s.cur[i] : Mth.lerp(w, s.from[i], s.cur[i]);
        }
        s.hasLast = true;

        for (int i = 0; i < N; i++) {
            int o = i * STRIDE;
            ModelPart p = parts[i];
            float[] r = rest[i];
            // Sampled degrees are converted and added to the rest rotation, which is already in
            // radians.
            p.xRot = r[3] + s.last[o] * DEG;
            p.yRot = r[4] + s.last[o + 1] * DEG;
            p.zRot = r[5] + s.last[o + 2] * DEG;
            p.x = r[0] + s.last[o + 3];
            p.y = r[1] + s.last[o + 4];
            p.z = r[2] + s.last[o + 5];
            float sx = s.last[o + 6];
            float sy = s.last[o + 7];
            float sz = s.last[o + 8];
            // A bone whose largest scale is at or below 0.002 is hidden, and each scale is floored
            // at 0.001, so scaling to zero hides a bone instead of flattening it.
            p.visible = Math.max(sx, Math.max(sy, sz)) > 0.002f;
            p.xScale = Math.max(sx, 0.001f);
            p.yScale = Math.max(sy, 0.001f);
            p.zScale = Math.max(sz, 0.001f);
        }

        // Head tracking only while no server animation is playing.
        if (server == null) {
            ModelPart head = parts[HEAD];
            // Eighty percent of the clamped angle: a yaw of 50 clamps to 35 and adds 28 degrees.
            head.yRot += Mth.clamp(netHeadYaw, -35f, 35f) * DEG * 0.8f;
            head.xRot += Mth.clamp(headPitch, -30f, 30f) * DEG * 0.8f;
        }
    }

    /**
     * Resets every bone to zero rotation, zero offset and unit scale first, so a missing
     * animation, bone or channel leaves the rest pose.
     */
    private void sample(BlancheAnim play, float ticks, float[] out) {
        for (int i = 0; i < N; i++) {
            int o = i * STRIDE;
            out[o + 2] = 0f;
            out[o + 1] = 0f;
            out[o] = 0f;
            out[o + 5] = 0f;
            out[o + 4] = 0f;
            out[o + 3] = 0f;
            out[o + 8] = 1f;
            out[o + 7] = 1f;
            out[o + 6] = 1f;
        }
        BlancheKeyframes.Anim anim = BlancheKeyframes.get(play.animName());
        // Zero or negative lengths are skipped, which also keeps the modulo below from producing
        // NaN.
        if (anim != null && !(anim.length <= 0f)) {
            // Ticks to seconds at 20 ticks per second.
            float t = ticks / 20f;
            if (play.loop() == BlancheAnim.Loop.LOOP) {
                // For a 2 s loop, 50 ticks gives 2.5 s, which wraps to 0.5. A negative -0.5 stays
                // -0.5 after % and is shifted to 1.5.
                t %= anim.length;
                if (t < 0f) {
                    t += anim.length;
                }
            } else {
                // One-shot animations hold their first or last frame outside their length.
                t = Mth.clamp(t, 0f, anim.length);
            }
            for (int i = 0; i < N; i++) {
                BlancheKeyframes.BoneTracks tr = anim.bones.get(BONES[i]);
                if (tr != null) {
                    int o = i * STRIDE;
                    if (tr.rot != null) {
                        tr.rot.sample(t, tmp);
                        out[o] = tmp[0];
                        out[o + 1] = tmp[1];
                        out[o + 2] = tmp[2];
                    }
                    if (tr.pos != null) {
                        tr.pos.sample(t, tmp);
                        out[o + 3] = tmp[0];
                        out[o + 4] = tmp[1];
                        out[o + 5] = tmp[2];
                    }
                    if (tr.scale != null) {
                        tr.scale.sample(t, tmp);
                        out[o + 6] = tmp[0];
                        out[o + 7] = tmp[1];
                        out[o + 8] = tmp[2];
                    }
                }
            }
        }
    }
}
