package com.daldatia.client;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Applies a {@link KeyframeLibrary.Anim} onto a baked {@link ModelPart} tree:
 *
 * <ul>
 *   <li><b>Sampling</b> — rotation tracks are in degrees, position tracks in model
 *       units, scale tracks as factors.</li>
 *   <li><b>Rest composition</b> — animated channels come ON TOP of the captured rest
 *       pose (rotation angles += rest pitch/yaw/roll, offsets += rest position).</li>
 *   <li><b>Blending</b> — a key change starts an N-tick blend from the
 *       previous sampled pose with wrapped start angles and a 3t²−2t³ ease.</li>
 * </ul>
 */
public final class PoseAnimator {
    /**
     * Per-bone slot layout in the sample buffers. Rotations are in degrees, converted to radians
     * only when applied.
     */
    private static final int STRIDE = 9; // rx, ry, rz, px, py, pz, sx, sy, sz
    private static final float DEG = Mth.DEG_TO_RAD;

    private final String[] bones;
    private final ModelPart[] parts;
    /**
     * Order differs from STRIDE: position first, then rotation in radians as read from the baked
     * part.
     */
    private final float[][] rest; // px, py, pz, rx, ry, rz
    private final int n;
    private final float blendTicks;

    private static final class State {
        int key = Integer.MIN_VALUE;
        float blendStart;
        boolean hasLast;
        float[] last;
        float[] from;
        float[] cur;
    }

    /**
     * One State per owner, so a single animator can drive many entities. Entries go once the owner
     * is no longer strongly reachable.
     */
    private final Map<Object, State> states = new WeakHashMap<>();
    /**
     * Scratch shared by every owner; apply() must not run for two owners at once.
     */
    private final float[] tmp = new float[3];

    /**
     * @param root      baked layer root
     * @param bones     bone names to drive (only these get applied; others keep baked pose)
     * @param parent    parent index per bone (-1 = model root), tree order
     * @param blendTicks blend window for key changes
     */
    public PoseAnimator(ModelPart root, String[] bones, int[] parent, float blendTicks) {
        this.bones = bones;
        this.n = bones.length;
        this.blendTicks = blendTicks;
        this.parts = new ModelPart[n];
        this.rest = new float[n][6];
        // parent[i] must be less than i (tree order): parts[parent[i]] has to be resolved already,
        // or base is null.
        for (int i = 0; i < n; i++) {
            ModelPart base = parent[i] < 0 ? root : parts[parent[i]];
            parts[i] = base.getChild(bones[i]);
        }
        // Rest pose is read once here, before apply() ever writes to the parts.
        for (int i = 0; i < n; i++) {
            ModelPart p = parts[i];
            rest[i][0] = p.x;
            rest[i][1] = p.y;
            rest[i][2] = p.z;
            rest[i][3] = p.xRot;
            rest[i][4] = p.yRot;
            rest[i][5] = p.zRot;
        }
    }

    public ModelPart part(int index) {
        return parts[index];
    }

    /**
     * Sample and apply {@code anim}.
     *
     * @param owner      state holder (the entity or model instance)
     * @param animTime   frame time in ticks within the animation
     * @param ageInTicks current frame time, for blending
     */
    public void apply(Object owner, KeyframeLibrary.Anim anim, int key, boolean loop, float animTime, float ageInTicks) {
        State s = states.computeIfAbsent(owner, k -> {
            State st = new State();
            st.last = new float[n * STRIDE];
            st.from = new float[n * STRIDE];
            st.cur = new float[n * STRIDE];
            return st;
        });

        sample(anim, loop, animTime, s.cur);

        // On the first key there is no previous pose, so blendStart is set one window back and the
        // new pose applies at full weight at once.
        if (key != s.key) {
            if (s.hasLast) {
                System.arraycopy(s.last, 0, s.from, 0, s.last.length);
                // wrap the previous pose's angles into [-180, 180) so blends
                // do not spin through accumulated full turns
                for (int b = 0; b < n; b++) {
                    for (int a = 0; a < 3; a++) {
                        s.from[b * STRIDE + a] = Mth.wrapDegrees(s.from[b * STRIDE + a]);
                    }
                }
                s.blendStart = ageInTicks;
            } else {
                s.blendStart = ageInTicks - blendTicks;
            }
            s.key = key;
        }

        // Example: blendTicks 5, 1 tick after the change gives w = 0.2, eased to 0.04 * 2.6 =
        // 0.104.
        float w = blendTicks <= 0.0F ? 1.0F : Mth.clamp((ageInTicks - s.blendStart) / blendTicks, 0.0F, 1.0F);
        w = w * w * (3.0F - 2.0F * w); // smoothstep

        for (int i = 0; i < s.cur.length; i++) {
            // At w >= 1 the sample is copied exactly instead of interpolated.
            s.last[i] = w >= 1.0F ? s.cur[i] : Mth.lerp(w, s.from[i], s.cur[i]);
        }
        s.hasLast = true;

        for (int i = 0; i < n; i++) {
            int o = i * STRIDE;
            ModelPart p = parts[i];
            float[] rp = rest[i];
            p.xRot = rp[3] + s.last[o] * DEG;
            p.yRot = rp[4] + s.last[o + 1] * DEG;
            p.zRot = rp[5] + s.last[o + 2] * DEG;
            p.x = rp[0] + s.last[o + 3];
            p.y = rp[1] + s.last[o + 4];
            p.z = rp[2] + s.last[o + 5];
            float sx = s.last[o + 6];
            float sy = s.last[o + 7];
            float sz = s.last[o + 8];
            // a near-zero scale hides the bone entirely
            p.visible = Math.max(sx, Math.max(sy, sz)) > 0.002F;
            // Scales are floored at 0.001 even when the bone is hidden, so the part is never
            // scaled to zero.
            p.xScale = Math.max(sx, 0.001F);
            p.yScale = Math.max(sy, 0.001F);
            p.zScale = Math.max(sz, 0.001F);
        }
    }

    private void sample(KeyframeLibrary.Anim anim, boolean loop, float animTime, float[] out) {
        for (int i = 0; i < n; i++) {
            int o = i * STRIDE;
            out[o + 2] = 0; // rotation defaults: 0 (channel composes on the rest pose)
            out[o + 1] = 0;
            out[o] = 0;
            out[o + 5] = 0; // position default: 0 (composes on the rest translation)
            out[o + 4] = 0;
            out[o + 3] = 0;
            out[o + 8] = 1; // scale default: 1 (identity)
            out[o + 7] = 1;
            out[o + 6] = 1;
        }
        // A null or zero-length animation leaves every channel at its default, i.e. the rest pose.
        if (anim == null || anim.length <= 0.0F) {
            return;
        }
        // animTime is in ticks; track time is in seconds at 20 ticks per second.
        float t = animTime / 20.0F;
        if (loop) {
            // Java's % keeps the sign: t = -0.5 with length 2 gives -0.5, corrected to 1.5.
            t %= anim.length;
            if (t < 0.0F) {
                t += anim.length;
            }
        } else {
            t = Mth.clamp(t, 0.0F, anim.length);
        }
        for (int i = 0; i < n; i++) {
            // Bones without tracks in this animation keep the defaults written above.
            KeyframeLibrary.BoneTracks tr = anim.bones.get(bones[i]);
            if (tr == null) {
                continue;
            }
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
