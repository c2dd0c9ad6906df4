package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.fotifo.FotifoPhase;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * The Fotifo's model: a fixed bone tree whose parts are posed from the keyframe
 * clips in {@link FotifoKeyframes}. Either the server-chosen {@link FotifoAnim}
 * plays, or the phase's idle with light head-tracking; every change of clip is
 * cross-faded.
 */
public class FotifoModel extends HierarchicalModel<FotifoEntity> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("fotifo"), "main");

    /** Bone names; index 0 (harpy) hangs directly off the model root. */
    private static final String[] BONES = {
            "harpy", "body", "chest", "head", "hair_back",
            "plume_r1", "plume_r2", "plume_l1", "plume_l2",
            "arm_r", "forearm_r", "arm_l", "forearm_l",
            "leg_r", "shin_r", "foot_r", "leg_l", "shin_l", "foot_l",
            "poop_held", "heart", "tail", "tail_r", "tail_l", "poop_drop"};
    /** Parent index per bone (-1 = child of the model root). */
    private static final int[] PARENT = {
            -1, 0, 1, 1, 3, 3, 3, 3, 3,
            1, 9, 1, 11, 1, 13, 14, 1, 16, 17,
            18, 18, 1, 21, 21, 1};
    private static final int HEAD = 3;
    private static final int N = BONES.length;
    private static final int STRIDE = 9; // rx, ry, rz, tx, ty, tz, sx, sy, sz per bone
    private static final float DEG = (float) Math.PI / 180.0F;
    /**
     * Four ticks is a fifth of a second at 20 ticks per second.
     */
    private static final float BLEND_TICKS = 4.0F;

    private final ModelPart root;
    private final ModelPart[] parts;
    /** Rest pose per bone: x, y, z position + xRot, yRot, zRot (radians), read once
     *  at construction so animations add onto it. */
    private final float[][] rest;

    /** Per-entity cross-fade state (the model is shared between entities). */
    private final java.util.Map<FotifoEntity, State> states = new java.util.WeakHashMap<>();

    private static final class State {
        /**
         * No enum ordinal equals MIN_VALUE, so the first frame always counts as a clip change.
         */
        int key = Integer.MIN_VALUE;
        float blendStart;
        boolean hasLast;
        final float[] last = new float[N * STRIDE];
        final float[] from = new float[N * STRIDE];
        final float[] cur = new float[N * STRIDE];
    }

    /**
     * Scratch buffer shared across samples and entities; sample must not be re-entered while it is
     * in use.
     */
    private final float[] tmp = new float[3];

    public FotifoModel(ModelPart root) {
        this.root = root;
        this.parts = new ModelPart[N];
        for (int i = 0; i < N; i++) {
            final int idx = i;
            ModelPart parent = PARENT[idx] < 0 ? root : parts[PARENT[idx]];
            parts[idx] = parent.getChild(BONES[idx]);
        }
        this.rest = new float[N][6];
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
    public void setupAnim(FotifoEntity boss, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        State s = states.computeIfAbsent(boss, b -> new State());
        // The fraction of a tick since the last tick, passed on to the server clip's timer.
        float partial = ageInTicks - boss.tickCount;
        FotifoAnim server = FotifoAnim.byId(boss.getAnimId());
        FotifoAnim play;
        float ticks;
        if (server != null) {
            play = server;
            ticks = boss.getAnimTime(partial);
        } else {
            play = boss.getPhase() == FotifoPhase.PHASE_2 ? FotifoAnim.IDLE_PHASE2 : FotifoAnim.IDLE;
            // Idle clips run on the entity's age, so each Fotifo's idle keeps its own phase.
            ticks = ageInTicks;
        }

        // Sample the target into s.cur; when the clip changes, the last shown pose
        // becomes s.from so every change cross-fades.
        sample(play, ticks, s.cur);
        int key = play.ordinal();
        if (key != s.key) {
            if (s.hasLast) {
                System.arraycopy(s.last, 0, s.from, 0, s.last.length);
                s.blendStart = ageInTicks;
            } else {
                // With no previous pose there is nothing to fade from; starting the blend four
                // ticks back makes w = 1 at once.
                s.blendStart = ageInTicks - BLEND_TICKS;
            }
            s.key = key;
        }
        float w = Mth.clamp((ageInTicks - s.blendStart) / BLEND_TICKS, 0.0F, 1.0F);
        // Smoothstep eases both ends of the fade: w = 0.25 becomes 0.15625, and w = 0.5 stays 0.5.
        w = w * w * (3.0F - 2.0F * w); // smoothstep blend
        for (int i = 0; i < s.cur.length; i++) {
            s.last[i] = w >= 1.0F ? s.cur[i] : Mth.lerp(w, s.from[i], s.cur[i]);
        }
        s.hasLast = true;

        // Apply: rotation (degrees → radians) and position add onto the rest pose;
        // scale is set directly. Parts scaled to (near) zero are hidden, and scale
        // never drops below a tiny minimum.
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
            // A part whose largest axis is 0.002 or less is hidden. The 0.001 floor keeps every
            // scale nonzero.
            p.visible = Math.max(sx, Math.max(sy, sz)) > 0.002F;
            p.xScale = Math.max(sx, 0.001F);
            p.yScale = Math.max(sy, 0.001F);
            p.zScale = Math.max(sz, 0.001F);
        }

        // Head-tracks while no server clip plays: a fraction of the look so it
        // glances rather than snaps.
        if (server == null) {
            ModelPart head = parts[HEAD];
            // Added after posing, on top of the animated head. The clamps and the 0.8 factor cap
            // the turn at 28° yaw and 24° pitch.
            head.yRot += Mth.clamp(netHeadYaw, -35.0F, 35.0F) * DEG * 0.8F;
            head.xRot += Mth.clamp(headPitch, -30.0F, 30.0F) * DEG * 0.8F;
        }
    }

    /** Sample the clip at the given tick into {@code out} (rot/pos/scale per bone). */
    private void sample(FotifoAnim play, float ticks, float[] out) {
        for (int i = 0; i < N; i++) {
            int o = i * STRIDE;
            // Neutral defaults: bones or channels without tracks stay at their rest pose.
            out[o] = out[o + 1] = out[o + 2] = 0.0F;       // rotation
            out[o + 3] = out[o + 4] = out[o + 5] = 0.0F;   // position offset
            out[o + 6] = out[o + 7] = out[o + 8] = 1.0F;   // scale
        }
        FotifoKeyframes.Anim anim = FotifoKeyframes.get(play.animName());
        // A missing clip or one with no length leaves every bone at rest; the positive length also
        // keeps the modulo below from dividing by zero.
        if (anim == null || anim.length <= 0.0F) {
            return;
        }
        // Keyframe times are in seconds: 20 ticks make one second.
        float t = ticks / 20.0F;
        if (play.loop() == FotifoAnim.Loop.LOOP) {
            // Java's % keeps the dividend's sign, so a negative time is wrapped back: with length
            // 2, −0.5 becomes 1.5.
            t %= anim.length;
            if (t < 0.0F) {
                t += anim.length;
            }
        } else {
            // A non-looping clip holds its first or last pose outside its length.
            t = Mth.clamp(t, 0.0F, anim.length);
        }
        for (int i = 0; i < N; i++) {
            FotifoKeyframes.BoneTracks tr = anim.bones.get(BONES[i]);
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
