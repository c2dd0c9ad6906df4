package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.boss.black.BlackAnim;
import com.daldatia.entity.boss.black.BlackEntity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * <h1>Black's hierarchical model</h1>
 * The Black body (waist · head · body · two arms · sword hand · spear · legs) as a
 * {@link HierarchicalModel}, used by {@link BlackRenderer}.
 *
 * <p>Each frame the model assembles a pose — the clip the server plays, or procedural idle/walk —
 * sampled from {@link BlackAnimations} into the {@code cur} buffer, eases it into {@code last} when
 * the clip changes, and applies {@code last} on top of every bone's rest pose. Rotations are degrees,
 * positions are model pixels added to the rest position, scales multiply the bone per axis.</p>
 */
public class BlackModel extends HierarchicalModel<BlackEntity> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("black"), "main");

    /** The ten animated bones, in buffer order. */
    private static final String[] BONES = {
            "waist", "head", "body", "right_arm", "right_arm_mesh",
            "sword_hand", "left_arm", "spear", "right_leg", "left_leg"
    };
    /**
     * These indices, the BONES order and the parts filled in the constructor must stay in step.
     */
    private static final int WAIST = 0, HEAD = 1;
    private static final int N = BONES.length;
    /** Per-bone values stored in a flat float[STRIDE*N] buffer whose blocks are whole bones:
     *  rx, ry, rz, px, py, pz, sx, sy, sz. Rotations degrees, positions model px, scale 1 = rest. */
    private static final int STRIDE = 9;
    private static final float DEG = Mth.DEG_TO_RAD;

    /** Follow-through: how many ticks a pose ease lasts when the frame's key changes. */
    private static final float BLEND_TICKS = 4F;

    /** Walk hysteresis thresholds on Mojang's limb-swing amount. */
    private static final float WALK_ON = 0.08F;
    /**
     * Between 0.03 and 0.08 the previous walking state is kept, so a speed near one threshold does
     * not flicker between idle and walk.
     */
    private static final float WALK_OFF = 0.03F;

    private final ModelPart root;
    private final ModelPart[] parts = new ModelPart[N];
    /** The rest pose baked from the mesh: (x,y,z,xRot,yRot,zRot) per bone. */
    private final float[][] rest = new float[N][6];
    /** Pose state per Black; weak keys let a removed entity's state be collected. */
    private final Map<BlackEntity, State> states = new WeakHashMap<>();
    /**
     * One scratch buffer for all States. sample() copies it out right after each track call,
     * before the next call overwrites it.
     */
    private final float[] tmp = new float[3];

    /** Pose pipeline for one Black, so several Blacks never disturb each other's blending. */
    private static final class State {
        /**
         * MIN_VALUE cannot equal an enum ordinal, so the first frame always counts as a key
         * change.
         */
        int key = Integer.MIN_VALUE;
        boolean walking;
        /** Render time at which the current pose began to ease in. */
        float blendStart;
        boolean hasLast;
        final float[] last = new float[N * STRIDE];
        /** What the bones were eased FROM when the current key started blending in. */
        final float[] from = new float[N * STRIDE];
        /** The raw target pose this frame wants every bone at. */
        final float[] cur = new float[N * STRIDE];
    }

    public BlackModel(ModelPart root) {
        this.root = root;
        ModelPart waist = root.getChild("waist");
        ModelPart rightArm = waist.getChild("right_arm");
        ModelPart leftArm = waist.getChild("left_arm");
        parts[WAIST] = waist;
        parts[HEAD] = waist.getChild("head");
        parts[2] = waist.getChild("body");
        parts[3] = rightArm;
        parts[4] = rightArm.getChild("right_arm_mesh");
        parts[5] = rightArm.getChild("sword_hand");
        parts[6] = leftArm;
        parts[7] = leftArm.getChild("spear");
        // The legs hang from root, not waist, so waist motion never moves them.
        parts[8] = root.getChild("right_leg");
        parts[9] = root.getChild("left_leg");
        for (int i = 0; i < N; i++) {
            ModelPart p = parts[i];
            // The rest pose is captured once; each frame adds onto it rather than onto the
            // previous frame, so values never accumulate.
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
    public void setupAnim(BlackEntity black, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        State s = states.computeIfAbsent(black, b -> new State());
        // Partial tick, so the server-driven clip clock is sampled smoothly between ticks.
        float partial = ageInTicks - black.tickCount;
        int phase = black.getAnimPhase();

        // ------------ Assemble the pose this frame
        BlackAnim server = BlackAnim.byId(black.getAnimId());
        BlackAnim play;
        float ticks;
        if (server != null) {
            play = server;
            ticks = black.getAnimTime(partial);
        } else {
            // Limb swing only picks between walk and idle while the server plays no clip.
            if (limbSwingAmount > WALK_ON) s.walking = true;
            else if (limbSwingAmount < WALK_OFF) s.walking = false;
            play = s.walking ? BlackAnim.walk(phase) : BlackAnim.idle(phase);
            ticks = ageInTicks;
        }

        sample(play, ticks, s.cur);

        // ------------ Follow-through: a changed key eases from wherever the body stood,
        // so no key change ever reaches the bones as a teleport. The very first pose starts fully blended.
        int key = play.ordinal();
        // Keys are enum ordinals: restarting the same clip does not re-blend, but switching
        // between distinct constants does.
        if (key != s.key) {
            if (s.hasLast) {
                // The blend starts from the last displayed pose, so interrupting a blend half-way
                // continues from the half-blended pose.
                System.arraycopy(s.last, 0, s.from, 0, s.last.length);
                s.blendStart = ageInTicks;
            } else {
                // Starting BLEND_TICKS in the past gives w = 1 at once, so the unset from buffer
                // is never read.
                s.blendStart = ageInTicks - BLEND_TICKS;
            }
            s.key = key;
        }
        float w = Mth.clamp((ageInTicks - s.blendStart) / BLEND_TICKS, 0F, 1F);
        // Smoothstep. Example: 1 tick into a 4-tick blend, w = 0.25 becomes 0.0625 * 2.5 = 0.156.
        // At 2 ticks, 0.5 stays 0.5.
        w = w * w * (3F - 2F * w);
        for (int i = 0; i < s.cur.length; i++) {
            s.last[i] = w >= 1F ? s.cur[i] : Mth.lerp(w, s.from[i], s.cur[i]);
        }
        s.hasLast = true;

        // ------------ Apply rest + blended pose onto the bones. (DEG: authored rotations are degrees)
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
            float sx = s.last[o + 6];
            float sy = s.last[o + 7];
            float sz = s.last[o + 8];
            // A bone scaled to (near) zero on every axis is hidden; scales are clamped above zero
            // so the bone's matrix never becomes singular.
            p.visible = Math.max(sx, Math.max(sy, sz)) > 0.002f;
            p.xScale = Math.max(sx, 0.001f);
            p.yScale = Math.max(sy, 0.001f);
            p.zScale = Math.max(sz, 0.001f);
        }

        // Head tracking applies only to the procedural idle/walk poses, never to a server-driven clip.
        if (server == null) {
            ModelPart head = parts[HEAD];
            head.yRot += Mth.clamp(netHeadYaw, -35F, 35F) * DEG * 0.8F;
            head.xRot += Mth.clamp(headPitch, -30F, 30F) * DEG * 0.8F;
        }
    }

    /** Bakes one clip into {@code out} via {@link BlackAnimations}. Channels the data lacks keep the
     *  rest pose; with no data at all the whole figure stays at rest. */
    private void sample(BlackAnim play, float ticks, float[] out) {
        for (int i = 0; i < N; i++) {
            int o = i * STRIDE;
            // Every bone is reset each frame, so a bone the new clip leaves out returns to rest
            // instead of keeping the old clip's values.
            out[o + 2] = 0F; // rz
            out[o + 1] = 0F; // ry
            out[o] = 0F; // rx
            out[o + 5] = 0F; // pz
            out[o + 4] = 0F; // py
            out[o + 3] = 0F; // px
            out[o + 8] = 1F; // sz
            out[o + 7] = 1F; // sy
            out[o + 6] = 1F; // sx
        }
        BlackAnimations.Anim anim = BlackAnimations.get(play.animName());
        // A zero length would make the modulo below produce NaN. Such clips are left at rest.
        if (anim == null || anim.length <= 0f) {
            return;
        }
        // 20 ticks per second. Example: 30 ticks gives 1.5 s; a looping 1.0 s clip then samples at
        // 0.5 s.
        float t = ticks / 20F;
        if (play.loop() == BlackAnim.Loop.LOOP) {
            t %= anim.length;
            // Java's % keeps the dividend's sign, so a negative time is shifted back into [0,
            // length).
            if (t < 0f) t += anim.length;
        } else {
            // Non-looping clips hold their first or last frame outside their length.
            t = Mth.clamp(t, 0f, anim.length);
        }
        for (int i = 0; i < N; i++) {
            BlackAnimations.BoneTracks tr = anim.bones.get(BONES[i]);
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
