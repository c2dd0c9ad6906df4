package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.IvelEntity;
import com.daldatia.entity.ivel.IvelAnim;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Ivel's model. Expressions are the expressions/bad|normal|happy parts,
 * swapped by the expression id.
 *
 * Bone transforms come from the data-driven keyframe sampler
 * (IvelKeyframes); this class only holds the procedural pieces:
 * rest-pose application, animation blending, and expression visibility.
 * Server-chosen animations override the locomotion set; idle/walk are
 * purely client side.
 */
public class IvelModel extends HierarchicalModel<IvelEntity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("ivel"), "main");

    // --- skeleton construction ---
    private static final String[] BONES = {
            "root", "blood_hammer", "waist", "body", "head", "expressions", "bad", "normal", "happy",
            "longhair", "longhair2", "veil", "right_arm", "blood_katana", "left_arm", "leftskirt",
            "rightskirt", "innerskirt", "right_leg", "left_leg"};
    /**
     * PARENT[i] must be below i and line up with BONES, and the names must match the baked layer's
     * children.
     */
    private static final int[] PARENT = {-1, 0, 0, 2, 3, 4, 5, 5, 5, 4, 9, 4, 3, 12, 3, 3, 3, 3, 2, 2};

    /**
     * These are indexes into BONES and must follow any reordering of it.
     */
    private static final int HEAD = 4;
    private static final int EXPR_BAD = 6;
    private static final int EXPR_NORMAL = 7;
    private static final int EXPR_HAPPY = 8;

    private static final int N = BONES.length;
    private static final int STRIDE = 9; // rx, ry, rz, px, py, pz, sx, sy, sz
    private static final float DEG = (float) (Math.PI / 180.0);

    private final ModelPart root;
    private final ModelPart[] parts = new ModelPart[N];

    /** Rest pose: x, y, z, xRot, yRot, zRot per bone. */
    private final float[][] rest = new float[N][6];

    private final float[] tmp = new float[3];

    // --- per-entity sampling + transition state ---
    private static final float BLEND_TICKS = 4.0F;

    /**
     * key is the ordinal of the clip last played (MIN_VALUE before the first frame). last is the
     * pose output last frame, from is the pose captured at a switch, and cur is the fresh sample.
     */
    private static final class State {
        int key = Integer.MIN_VALUE;
        boolean hasLast;
        float blendStart;
        final float[] last = new float[N * STRIDE];
        final float[] from = new float[N * STRIDE];
        final float[] cur = new float[N * STRIDE];
    }

    /**
     * The renderer shares one model among all Ivels, so blend state is kept per entity. Weak keys
     * let state go once an entity is no longer referenced.
     */
    private final Map<IvelEntity, State> states =
            new WeakHashMap<>();

    public IvelModel(ModelPart root) {
        this.root = root;
        for (int i = 0; i < N; i++) {
            ModelPart parent = PARENT[i] < 0 ? root : parts[PARENT[i]];
            parts[i] = parent.getChild(BONES[i]);
        }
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
    public void setupAnim(IvelEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        State st = states.computeIfAbsent(entity, e -> new State());
        // This is the fraction of the current tick, passed on for the server clip's time.
        float partial = ageInTicks - entity.tickCount;
        IvelAnim server = IvelAnim.byId(entity.getAnimId());

        IvelAnim play;
        float animTicks;
        if (server != null) {
            play = server;
            animTicks = entity.getAnimTime(partial);
        } else {
            // The small threshold keeps near-standstill drift from flicking between walk and idle.
            boolean moving = limbSwingAmount > 0.03F;
            play = moving ? IvelAnim.WALK : IvelAnim.IDLE;
            animTicks = ageInTicks;
        }

        sample(play, animTicks, st.cur);

        // Crossfade between animation changes (server-started or locomotion).
        int playKey = play.ordinal();
        if (playKey != st.key) {
            // On the very first frame the start is pushed back a full blend, so t is already 1 and
            // nothing fades in from an all-zero pose.
            if (st.hasLast) {
                // Interrupt smoothly from the pose we were actually in.
                System.arraycopy(st.last, 0, st.from, 0, st.last.length);
                st.blendStart = ageInTicks;
            } else {
                st.blendStart = ageInTicks - BLEND_TICKS;
            }
            st.key = playKey;
        }
        float t = Mth.clamp((ageInTicks - st.blendStart) / BLEND_TICKS, 0.0F, 1.0F);
        // Smoothstep easing: 0.25 becomes 0.15625 and 0.5 stays 0.5.
        t = t * t * (3.0F - 2.0F * t);
        for (int i = 0; i < st.cur.length; i++) {
            // Scale channels are blended too, so a bone hidden by scale grows back over the fade.
            st.last[i] = t >= 1.0F ? st.cur[i] : Mth.lerp(t, st.from[i], st.cur[i]);
        }
        st.hasLast = true;

        // Apply sampled rotations as deltas over the rest poses.
        // During SONIC_BOOM_SPIN the root ignores its sampled yaw.
        for (int i = 0; i < N; i++) {
            int b = i * STRIDE;
            ModelPart p = parts[i];
            float[] r = rest[i];
            p.xRot = r[3] + st.last[b] * DEG;
            // The root's yaw stays at rest during SONIC_BOOM_SPIN even while other channels blend.
            p.yRot = r[4] + (i == 0 && play == IvelAnim.SONIC_BOOM_SPIN ? 0.0F : st.last[b + 1] * DEG);
            p.zRot = r[5] + st.last[b + 2] * DEG;
            p.x = r[0] + st.last[b + 3];
            p.y = r[1] + st.last[b + 4];
            p.z = r[2] + st.last[b + 5];
            // Bones with no scale track keep a scale of 1; scaling an axis
            // to about 0 hides the part.
            float sx = st.last[b + 6];
            float sy = st.last[b + 7];
            float sz = st.last[b + 8];
            // A part is hidden only when all three axes are at or below 0.002. The 0.001 floor
            // keeps scales from reaching zero or going negative.
            p.visible = Math.max(sx, Math.max(sy, sz)) > 0.002F;
            p.xScale = Math.max(sx, 0.001F);
            p.yScale = Math.max(sy, 0.001F);
            p.zScale = Math.max(sz, 0.001F);
        }

        // Face shown for the current expression id.
        int expr = entity.getExpression();
        // This runs after the bone loop, so it overrides scale-based visibility on the expression
        // parts. Any id other than 1 or 2 shows the normal face.
        parts[EXPR_NORMAL].visible = expr != 1 && expr != 2;
        parts[EXPR_BAD].visible = expr == 1;
        parts[EXPR_HAPPY].visible = expr == 2;

        // Idle/walk head look-around stays procedural; server-chosen clips
        // play un-modified.
        if (server == null) {
            ModelPart head = parts[HEAD];
            head.yRot += Mth.clamp(netHeadYaw, -35.0F, 35.0F) * DEG * 0.8F;
            head.xRot += Mth.clamp(headPitch, -30.0F, 30.0F) * DEG * 0.8F;
        }
    }

    /** Fills act[] with zero deltas and unit scale, then overlays the sampled tracks. */
    private void sample(IvelAnim play, float ticks, float[] act) {
        for (int i = 0; i < N; i++) {
            int b = i * STRIDE;
            act[b] = act[b + 1] = act[b + 2] = act[b + 3] = act[b + 4] = act[b + 5] = 0.0F;
            act[b + 6] = act[b + 7] = act[b + 8] = 1.0F;
        }
        IvelKeyframes.Anim anim = IvelKeyframes.get(play.animName());
        if (anim == null || anim.length <= 0.0F) {
            return; // unknown clip: stand in the rest pose rather than crash
        }
        // Ticks become seconds: 30 ticks is 1.5 s.
        float t = ticks / 20.0F;
        if (play.loop() == IvelAnim.Loop.LOOP) {
            // Java's % keeps the sign of t, so a negative remainder is shifted back into [0,
            // length).
            t %= anim.length;
            if (t < 0.0F) t += anim.length;
        } else {
            t = Mth.clamp(t, 0.0F, anim.length);
        }
        for (int i = 0; i < N; i++) {
            IvelKeyframes.BoneTracks bt = anim.bones.get(BONES[i]);
            if (bt == null) continue;
            int b = i * STRIDE;
            if (bt.rot != null) {
                bt.rot.sample(t, tmp);
                act[b] = tmp[0];
                act[b + 1] = tmp[1];
                act[b + 2] = tmp[2];
            }
            if (bt.pos != null) {
                bt.pos.sample(t, tmp);
                act[b + 3] = tmp[0];
                act[b + 4] = tmp[1];
                act[b + 5] = tmp[2];
            }
            if (bt.scale != null) {
                bt.scale.sample(t, tmp);
                act[b + 6] = tmp[0];
                act[b + 7] = tmp[1];
                act[b + 8] = tmp[2];
            }
        }
    }
}
