package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.CoronaEntity;
import com.daldatia.entity.corona.CoronaAnim;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Corona's model. The pose of every bone comes from the keyframes loaded by {@link CoronaKeyframes},
 * applied as offsets on top of the rest pose the baked model parts start with. Scale keyframes also
 * decide whether a bone is shown.
 */
public class CoronaModel extends HierarchicalModel<CoronaEntity> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("corona"), "main");

    /** Bone order used for the parts array and the sampled pose arrays. */
    private static final String[] BONES = {
            "head", "nose", "body", "arms", "right_leg", "left_leg",
            "right_arm", "knife", "knife_model", "left_arm", "frying_pan", "pan_model", "lighter", "food"};
    private static final int HEAD = 0;
    private static final int N = BONES.length;

    /** floats per bone: rotation xyz, position xyz, scale xyz */
    private static final int STRIDE = 9;

    private static final float DEG = ((float) Math.PI) / 180f;

    /** Ticks to settle into a new animation so swapping one never snaps the pose. */
    private static final float BLEND_TICKS = 4f;

    /**
     * On and off thresholds differ (0.08 versus WALK_OFF 0.03), so swing between them keeps the
     * current walking state.
     */
    private static final float WALK_ON = 0.08f;
    private final ModelPart root;
    private final ModelPart[] parts = new ModelPart[N];
    /** Rest pose of every bone, read once from the baked parts. x, y, z, xRot, yRot, zRot */
    private final float[][] rest = new float[N][6];

    private static final float WALK_OFF = 0.03f;

    /** Per-corona animation state. The model instance is shared, so nothing is kept on it. */
    private final Map<CoronaEntity, State> states = new WeakHashMap<>();

    /**
     * Scratch buffer for Track.sample, reused each bone to avoid allocation per frame.
     */
    private final float[] tmp = new float[3];

    private static final class State {
        /**
         * Matches no ordinal, so the first frame always counts as an animation change.
         */
        int key = Integer.MIN_VALUE;
        boolean walking;
        float blendStart;
        final float[] from = new float[N * STRIDE];
        final float[] cur = new float[N * STRIDE];
        final float[] last = new float[N * STRIDE];
        boolean hasLast;
    }

    public CoronaModel(ModelPart root) {
        this.root = root;

        ModelPart head = root.getChild("head");
        ModelPart rightArm = root.getChild("right_arm");
        ModelPart knife = rightArm.getChild("knife");
        ModelPart leftArm = root.getChild("left_arm");
        ModelPart pan = leftArm.getChild("frying_pan");

        parts[HEAD] = head;
        parts[1] = head.getChild("nose");
        parts[2] = root.getChild("body");
        parts[3] = root.getChild("arms");
        parts[4] = root.getChild("right_leg");
        parts[5] = root.getChild("left_leg");
        parts[6] = rightArm;
        parts[7] = knife;
        parts[8] = knife.getChild("knife_model");
        parts[9] = leftArm;
        parts[10] = pan;
        parts[11] = pan.getChild("pan_model");
        parts[12] = leftArm.getChild("lighter");
        parts[13] = leftArm.getChild("food");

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

    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(CoronaEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {

        // One renderer and one model serve every corona, so pose history is kept per entity.
        State s = states.computeIfAbsent(entity, w -> new State());

        float partial = ageInTicks - entity.tickCount;

        CoronaAnim server = CoronaAnim.byId(entity.getAnimId());
        CoronaAnim play;
        float ticks;

        if (server != null) {
            // a scripted sequence is playing: follow the server's clock
            play = server;
            ticks = entity.getAnimTime(partial);
        } else {
            // Hysteresis, so the pose does not bob between two blend targets: start walking when
            // clearly moving, stop when still.
            if (limbSwingAmount > WALK_ON) s.walking = true;
            else if (limbSwingAmount < WALK_OFF) s.walking = false;

            play = s.walking ? CoronaAnim.WALK
                    : entity.isBattleStarted() ? CoronaAnim.IDLE_COMBAT : CoronaAnim.IDLE;
            // ageInTicks already carries the partial tick, so the clip advances smoothly between ticks
            ticks = ageInTicks;
        }

        // every bone, from authored keyframes, so every bone can be blended
        sample(play, ticks, s.cur);

        // when the animation changes, settle into the new pose over BLEND_TICKS instead of snapping
        int key = play.ordinal();
        if (key != s.key) {
            if (s.hasLast) {
                // Blends from the pose last shown, which can itself be mid-blend, so switching
                // twice quickly still does not jump.
                System.arraycopy(s.last, 0, s.from, 0, s.last.length);
                s.blendStart = ageInTicks;
            } else {
                // the first pose of this corona: nothing to blend from, so start fully settled
                s.blendStart = ageInTicks - BLEND_TICKS;
            }
            s.key = key;
        }
        float w = Mth.clamp((ageInTicks - s.blendStart) / BLEND_TICKS, 0f, 1f);
        // Smoothstep: a raw w of 0.25 (one tick in) becomes 0.15625, and 0.5 stays 0.5.
        w = w * w * (3f - 2f * w); // smooth the change over

        for (int i = 0; i < s.cur.length; i++) s.last[i] = w >= 1f ? s.cur[i] : Mth.lerp(w, s.from[i], s.cur[i]);
        s.hasLast = true;

        for (int i = 0; i < N; i++) {
            int o = i * STRIDE;
            ModelPart p = parts[i];
            float[] r = rest[i];

            // Keyframe rotations are degrees offset from rest, and positions are model units
            // offset from rest. Every frame assigns from rest, so nothing piles up across frames.
            p.xRot = r[3] + s.last[o] * DEG;
            p.yRot = r[4] + s.last[o + 1] * DEG;
            p.zRot = r[5] + s.last[o + 2] * DEG;
            p.x = r[0] + s.last[o + 3];
            p.y = r[1] + s.last[o + 4];
            p.z = r[2] + s.last[o + 5];

            // visibility comes from scale: a bone with no scale keyframes is shown, a bone scaled to
            // 0 disappears.
            float sx = s.last[o + 6], sy = s.last[o + 7], sz = s.last[o + 8];
            // The threshold sits above the 0.001 floor below, so a bone scaled to zero is hidden
            // rather than drawn squashed.
            p.visible = Math.max(sx, Math.max(sy, sz)) > 0.002f;
            p.xScale = Math.max(sx, 0.001f);
            p.yScale = Math.max(sy, 0.001f);
            p.zScale = Math.max(sz, 0.001f);
        }

        // turn the head toward where the entity is looking while no scripted sequence plays
        if (server == null) {
            ModelPart head = parts[HEAD];
            // += is safe here because the loop above has just reset the head from rest. It is
            // clamped to ±35° yaw and ±30° pitch, then damped to 80%.
            head.yRot += Mth.clamp(netHeadYaw, -35f, 35f) * DEG * 0.8f;
            head.xRot += Mth.clamp(headPitch, -30f, 30f) * DEG * 0.8f;
        }
    }

    /** Evaluate every bone of the clip at {@code ticks}. {@code out} is laid out [rx ry rz x y z sx sy sz]. */
    private void sample(CoronaAnim play, float ticks, float[] out) {
        // start from the rest pose: no motion, no offset, everything shown
        for (int i = 0; i < N; i++) {
            int o = i * STRIDE;
            out[o] = out[o + 1] = out[o + 2] = 0f;
            out[o + 3] = out[o + 4] = out[o + 5] = 0f;
            out[o + 6] = out[o + 7] = out[o + 8] = 1f;
        }

        CoronaKeyframes.Anim a = CoronaKeyframes.get(play.animName());
        if (a == null || a.length <= 0f) return; // no keyframes: the rest pose above stands for itself

        // 20 ticks per second. Example: 50 ticks on a 2 s looping clip gives 2.5 s, wrapped to 0.5
        // s.
        float t = ticks / 20f;
        if (play.loop() == CoronaAnim.Loop.LOOP) {
            t %= a.length;
            // Java's % keeps the sign of the dividend, so negative times need shifting into [0,
            // length).
            if (t < 0f) t += a.length;
        } else {
            // A clip that does not loop holds its last frame once it ends.
            t = Mth.clamp(t, 0f, a.length);
        }

        for (int i = 0; i < N; i++) {
            CoronaKeyframes.BoneTracks b = a.bones.get(BONES[i]);
            // Bones the clip does not animate keep the rest values written above.
            if (b == null) continue;
            int o = i * STRIDE;

            if (b.rot != null) { b.rot.sample(t, tmp); out[o] = tmp[0]; out[o + 1] = tmp[1]; out[o + 2] = tmp[2]; }
            if (b.pos != null) { b.pos.sample(t, tmp); out[o + 3] = tmp[0]; out[o + 4] = tmp[1]; out[o + 5] = tmp[2]; }
            if (b.scale != null) { b.scale.sample(t, tmp); out[o + 6] = tmp[0]; out[o + 7] = tmp[1]; out[o + 8] = tmp[2]; }
        }
    }
}
