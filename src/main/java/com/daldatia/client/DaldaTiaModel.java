package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * The Decay's rig player with live keyframe animation.
 *
 * <p>The bone structure and rest pose come from the code-built
 * {@link DecayModelLayer}, so the part names here match what the keyframe
 * tracks target.
 *
 * <p>Each frame the keyframed tracks are sampled from {@link DecayKeyframes} and
 * eased from the previous frame into the new one (on an animation change) so
 * transitions cross-fade instead of snapping. A dormant boss holds the throne pose.
 */
public class DaldaTiaModel extends HierarchicalModel<DaldaTiaEntity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("the_decay"), "main");

    private static final String[] BONES = DecayModelLayer.BONES;
    private static final int N = BONES.length;
    /**
     * Nine floats per bone in every pose array, so bone i starts at i * 9 (bone 2 at 18): rotation
     * in degrees, position offset, then scale. sample() and the apply loop in setupAnim both
     * hard-code this order.
     */
    private static final int STRIDE = 9; // rotX,rotY,rotZ, offX,offY,offZ, scaleX,scaleY,scaleZ

    private static final float DEG = (float) (Math.PI / 180.0);
    /**
     * Cross-fade length in ticks. At 20 ticks per second, 4 ticks is 0.2 s.
     */
    private static final float BLEND_TICKS = 4f;

    /** Seated throne pose: body drop (position) and limb angles (degrees). */
    private static final float SIT_BODY_DOWN = 20.6f;
    private static final float SIT_THIGH = -60f;
    private static final float SIT_SHIN = 18.4f;
    private static final float SIT_FOREARM = -46f;

    /** Window (seconds into the rise) over which the seated pose eases out. */
    private static final float RISE_FADE_START = 0.5f;
    /**
     * The seated pose eases out between 0.5 s and 1.5 s into the rise. Before that it is fully
     * seated, after it fully standing.
     */
    private static final float RISE_FADE_END = RISE_FADE_START + 1.0f;

    private final ModelPart root;
    private final ModelPart[] parts = new ModelPart[N];
    /** Rest transform per bone: position(3), rotation in radians(3). */
    private final float[][] rest = new float[N][6];

    private final int body, head;
    private final int[] sitLegUpper, sitLegLower, sitForearm; // [right, left]

    /** Per-entity smoothing state so the rise/idle transitions blend. */
    private final Map<DaldaTiaEntity, State> states = new WeakHashMap<>();

    /**
     * Scratch buffer reused by every sample() call for all entities this model instance renders,
     * so those calls must not overlap.
     */
    private final float[] tmp = new float[3];

    /**
     * key holds the ordinal of the clip shown last. MIN_VALUE matches no ordinal, so the first
     * frame always counts as a clip change. last is the pose applied last frame, from is the pose
     * a fade starts at, and cur is the fresh sample.
     */
    private static final class State {
        int key = Integer.MIN_VALUE;
        float blendStart;
        boolean hasLast;
        final float[] last = new float[N * STRIDE];
        final float[] from = new float[N * STRIDE];
        final float[] cur = new float[N * STRIDE];
    }

    public DaldaTiaModel(ModelPart root) {
        this.root = root;
        for (int i = 0; i < N; i++) {
            int p = DecayModelLayer.PARENT[i];
            // A parent must come before its children in BONES, because parts[p] has to be filled
            // already. A PARENT of -1 hangs the bone off the mesh root.
            parts[i] = (p < 0 ? root : parts[p]).getChild(BONES[i]);
            ModelPart part = parts[i];
            rest[i][0] = part.x;
            rest[i][1] = part.y;
            rest[i][2] = part.z;
            // Rest rotations are in radians, while keyframe rotations are in degrees and are
            // converted when applied.
            rest[i][3] = part.xRot;
            rest[i][4] = part.yRot;
            rest[i][5] = part.zRot;
        }
        // indexOf throws if a name is missing, so renaming one of these bones fails when the model
        // is built, not at render time.
        body = indexOf("body");
        head = indexOf("head");
        sitLegUpper = new int[]{indexOf("leg_r"), indexOf("leg_l")};
        sitLegLower = new int[]{indexOf("leg_r_u"), indexOf("leg_l_u")};
        sitForearm = new int[]{indexOf("arm_r_under"), indexOf("arm_l_under")};
    }

    private static int indexOf(String bone) {
        for (int i = 0; i < N; i++) if (BONES[i].equals(bone)) return i;
        throw new IllegalStateException("decay model has no bone " + bone);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(DaldaTiaEntity boss, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        State s = states.computeIfAbsent(boss, b -> new State());

        // Interpolated age makes entity animation time continuous between server ticks.
        float partial = ageInTicks - boss.tickCount;

        // When the server drives a named clip on `animId` play it on the boss's
        // animation clock; otherwise loop the idle. The dormant boss idles
        // through the throne pose instead.
        DecayAnim server = DecayAnim.byId(boss.getAnimId());
        DecayAnim play;
        float ticks;
        if (server != null) {
            play = server;
            // Server clips run on the entity's own animation clock, interpolated by the partial
            // tick.
            ticks = boss.getAnimTime(partial);
        } else {
            play = boss.isDormant() ? DecayAnim.THRONE_IDLE : DecayAnim.IDLE;
            // Fallback idles run on entity age, so the loop stays continuous across ticks.
            ticks = ageInTicks;
        }

        sample(play, ticks, s.cur);

        // Cross-fade from the previous frame's pose into the new animation.
        int key = play.ordinal();
        // A clip change starts a new fade from the pose last applied. If a fade is still running,
        // that is the half-blended pose, so nothing snaps.
        if (key != s.key) {
            if (s.hasLast) {
                System.arraycopy(s.last, 0, s.from, 0, s.last.length);
                s.blendStart = ageInTicks;
            } else {
                // Setting the start 4 ticks back makes w reach 1 at once, so from is never read on
                // the first frame.
                s.blendStart = ageInTicks - BLEND_TICKS; // first frame: no fade
            }
            s.key = key;
        }
        float w = Mth.clamp((ageInTicks - s.blendStart) / BLEND_TICKS, 0f, 1f);
        // Smoothstep keeps 0 and 1 fixed but eases both ends. For example, 0.25 becomes 0.156 and
        // 0.5 stays 0.5.
        w = w * w * (3 - 2 * w); // smoothstep ease
        for (int i = 0; i < s.cur.length; i++) {
            // last keeps the pose actually shown, because the next clip change fades from it.
            s.last[i] = w >= 1f ? s.cur[i] : Mth.lerp(w, s.from[i], s.cur[i]);
        }
        s.hasLast = true;

        // Apply rotation, position offset and scale on top of the rest pose.
        // Visibility follows the sampled scale.
        for (int i = 0; i < N; i++) {
            int o = i * STRIDE;
            ModelPart p = parts[i];
            float[] r = rest[i];
            p.xRot = r[3] + s.last[o] * DEG;
            p.yRot = r[4] + s.last[o + 1] * DEG;
            p.zRot = r[5] + s.last[o + 2] * DEG;
            p.x = r[0] + s.last[o + 3];
            p.y = r[1] + s.last[o + 4];
            p.z = r[2] + s.last[o + 5];

            float sx = s.last[o + 6], sy = s.last[o + 7], sz = s.last[o + 8];
            // A part is drawn only if some axis scale exceeds 0.002. Scales are floored at 0.001,
            // so a zero or negative sample never reaches the part.
            p.visible = Math.max(sx, Math.max(sy, sz)) > 0.002f;
            p.xScale = Math.max(sx, 0.001f);
            p.yScale = Math.max(sy, 0.001f);
            p.zScale = Math.max(sz, 0.001f);
        }

        // While idling awake the head follows the look direction.
        if (server == null && !boss.isDormant()) {
            ModelPart h = parts[head];
            // Look offsets are added after the pose. Yaw is clamped to ±40° and pitch to ±30°,
            // then scaled by 0.8, so a 90° yaw turns the head 32°.
            h.yRot += Mth.clamp(netHeadYaw, -40f, 40f) * DEG * 0.8f;
            h.xRot += Mth.clamp(headPitch, -30f, 30f) * DEG * 0.8f;
        }
    }

    /**
     * Sample {@code play} at {@code ticks} into {@code out} as a flat
     * [rotXYZ, offXYZ, scaleXYZ] array per bone. The flat layout keeps the
     * hot path allocation-free.
     */
    private void sample(DecayAnim play, float ticks, float[] out) {
        for (int i = 0; i < N; i++) {
            int o = i * STRIDE;
            // Reset to identity first, because out is reused and bones without tracks must not
            // keep last frame's values.
            out[o] = out[o + 1] = out[o + 2] = 0f;
            out[o + 3] = out[o + 4] = out[o + 5] = 0f;
            out[o + 6] = out[o + 7] = out[o + 8] = 1f;
        }

        DecayKeyframes.Anim anim = DecayKeyframes.get(play.animName());
        if (anim == null || anim.length <= 0f) {
            // A missing or zero-length clip leaves the identity pose. The length check also avoids
            // a modulo by zero below.
            return; // animation not loaded — stay at rest pose
        }
        // 20 ticks per second, so 30 ticks is 1.5 s.
        float t = ticks / 20f; // animation seconds
        if (play.loop() == DecayAnim.Loop.LOOP) {
            // Java % keeps the sign of the dividend. With a length of 2, -0.5 % 2 is -0.5, which
            // the next line wraps to 1.5.
            t = t % anim.length;
            if (t < 0f) t += anim.length;
        } else {
            // One-shot clips hold their first or last frame outside their length.
            t = Mth.clamp(t, 0f, anim.length);
        }

        for (int i = 0; i < N; i++) {
            DecayKeyframes.BoneTracks b = anim.bones.get(BONES[i]);
            if (b == null) continue;
            int o = i * STRIDE;
            if (b.rot != null) {
                b.rot.sample(t, tmp);
                out[o] = tmp[0];
                out[o + 1] = tmp[1];
                out[o + 2] = tmp[2];
            }
            if (b.pos != null) {
                b.pos.sample(t, tmp);
                out[o + 3] = tmp[0];
                out[o + 4] = tmp[1];
                out[o + 5] = tmp[2];
            }
            if (b.scale != null) {
                b.scale.sample(t, tmp);
                out[o + 6] = tmp[0];
                out[o + 7] = tmp[1];
                out[o + 8] = tmp[2];
            }
        }

        // Seated throne pose, scaled by wake-up progress:
        //   idle → full seated pose (progress 1); rise → eases from seated to
        //   standing (1→0); other clips → standing (0).
        if (play == DecayAnim.THRONE_IDLE || play == DecayAnim.THRONE_RISE) {
            float progress = 1f;
            if (play == DecayAnim.THRONE_RISE) {
                // With t = 1.0, k = 0.5 and progress = 0.5. At t ≤ 0.5 progress is 1, and at t ≥
                // 1.5 it is 0.
                float k = Mth.clamp((t - RISE_FADE_START) / (RISE_FADE_END - RISE_FADE_START), 0f, 1f);
                progress = 1f - k * k * (3 - 2 * k);
            }
            // Index + 4 is the Y offset and the bone's base index is X rotation. The seated pose
            // is added on top of whatever the tracks sampled.
            out[body * STRIDE + 4] += SIT_BODY_DOWN * progress;
            for (int i = 0; i < 2; i++) {
                out[sitLegUpper[i] * STRIDE] += SIT_THIGH * progress;
                out[sitLegLower[i] * STRIDE] += SIT_SHIN * progress;
                out[sitForearm[i] * STRIDE] += SIT_FOREARM * progress;
            }
        }

        // Server-lifted clips never drop the body below its rest height.
        if (play.serverLift()) {
            int y = body * STRIDE + 4;
            // This runs last, so for a server-lifted clip it also cancels any seated downward Y
            // offset.
            out[y] = Math.max(out[y], 0f);
        }
    }
}
