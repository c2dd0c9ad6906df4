/*
 * Poses the Reaper model each frame from keyframe clips. setupAnim picks a clip (the entity's own
 * clip id when it names one, otherwise sleep, walk or idle), samples every bone into a flat array,
 * cross-fades from the previous frame's pose when the clip changes, and writes the result onto the
 * parts as offsets from the pose captured in the constructor. Fade state is kept per entity in a
 * weak map, so each entity posed through this model keeps its own blend.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.entity.reaper.ReaperAnim;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/** Reaper geometry posed by keyframes sampled from reaper_animations.json. */
public class ReaperModel extends HierarchicalModel<JoyfulReaperEntity> {
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("reaper"), "main");

	/** Bone names as keyed in reaper_animations.json, in part order. */
	private static final String[] BONES = {"waist", "head", "body", "right_arm", "left_arm", "right_leg", "left_leg", "scythe", "hammer"};
	private static final int HEAD = 1, SCYTHE = 7;
	private static final float DEATH_SCYTHE_HIDE_TICK = 118.5f;
	/**
	 * Each bone takes STRIDE floats in the pose arrays: rotation x, y, z in degrees, then position
	 * x, y, z, then scale x, y, z.
	 */
	private static final int N = BONES.length, STRIDE = 9;
	private static final float DEG = (float) (Math.PI / 180.0);
	private static final float BLEND_TICKS = 4f;

	private final ModelPart root;
	private final ModelPart[] parts = new ModelPart[N];
	private final float[][] rest = new float[N][6];// x,y,z, xrot,yrot,zrot

	private static final class State {
		/**
		 * Starts below every ordinal so the first frame always counts as a clip change.
		 */
		int key = Integer.MIN_VALUE;
		float blendStart;
		boolean hasLast;
		/**
		 * last is the pose most recently applied, from is a snapshot of it taken when the clip
		 * changes, and cur is the freshly sampled target.
		 */
		final float[] last = new float[N * STRIDE];
		final float[] from = new float[N * STRIDE];
		final float[] cur = new float[N * STRIDE];
	}

	private final Map<JoyfulReaperEntity, State> states = new WeakHashMap<>();
	private final float[] tmp = new float[3];

	public ReaperModel(ModelPart root) {
		this.root = root;
		ModelPart waist = root.getChild("waist");
		// Filled in the same order as BONES, because index i here and BONES[i] in sample() must
		// name the same bone.
		parts[0] = waist;
		parts[1] = waist.getChild("head");
		parts[2] = waist.getChild("body");
		parts[3] = waist.getChild("right_arm");
		parts[4] = waist.getChild("left_arm");
		parts[5] = root.getChild("right_leg");
		parts[6] = root.getChild("left_leg");
		parts[7] = parts[3].getChild("scythe");
		parts[8] = parts[4].getChild("hammer");

		// Records the layer's own pose before any animation runs, since every later frame
		// overwrites these fields.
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
	public void setupAnim(JoyfulReaperEntity boss, float limbSwing, float limbSwingAmount,
						  float ageInTicks, float netHeadYaw, float headPitch) {
		State s = states.computeIfAbsent(boss, b -> new State());
		float partial = ageInTicks - boss.tickCount;// this frame's fractional tick

		// A server-driven clip samples the entity's own animation clock
		// rather than the interpolated ageInTicks.
		ReaperAnim server = ReaperAnim.byId(boss.getAnimId());
		ReaperAnim play;
		final float ticks;
		if (server != null) {
			play = server;
			ticks = boss.getAnimTime(partial);
		} else {
			play = boss.isNapping() ? ReaperAnim.SLEEP
					: limbSwingAmount > 0.04f ? ReaperAnim.WALK : ReaperAnim.IDLE;
			ticks = ageInTicks;
		}
		sample(play, ticks, s.cur);

		int key = play.ordinal();
		if (key != s.key) {
			// With a previous pose the fade starts now from a copy of it; on the very first frame
			// blendStart is set a full BLEND_TICKS back, so w is already 1 and the clip shows
			// without fading in from zeros.
			if (s.hasLast) {
				System.arraycopy(s.last, 0, s.from, 0, s.last.length);
				s.blendStart = ageInTicks;
			} else {
				s.blendStart = ageInTicks - BLEND_TICKS;
			}
			s.key = key;
		}

		// Smooth between clips.
		float w = Mth.clamp((ageInTicks - s.blendStart) / BLEND_TICKS, 0f, 1f);
		// Smoothstep eases the fade at both ends: 2 of 4 ticks gives raw 0.5 and eased 0.5, while
		// 1 tick gives 0.25 and eased 0.15625.
		w = w * w * (3f - 2f * w);
		for (int i = 0; i < s.cur.length; i++) {
			s.last[i] = w >= 1f ? s.cur[i] : Mth.lerp(w, s.from[i], s.cur[i]);
		}
		s.hasLast = true;

		// Apply. Values are deltas from each bone's own rest pose.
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
			// A bone whose largest scale component is 0.002 or less is hidden, and each scale is
			// floored at 0.001 so zero or negative keys are not applied as scale.
			p.visible = Math.max(sx, Math.max(sy, sz)) > 0.002f;
			p.xScale = Math.max(sx, 0.001f);
			p.yScale = Math.max(sy, 0.001f);
			p.zScale = Math.max(sz, 0.001f);
		}
		// Hides the scythe from DEATH_SCYTHE_HIDE_TICK onward regardless of its sampled scale.
		if (play == ReaperAnim.DEATH && ticks >= DEATH_SCYTHE_HIDE_TICK) {
			parts[SCYTHE].visible = false;
		}

		// Head look applies only to locally chosen clips other than sleep and is added on top of
		// the keyframed rotation: a yaw of 50 degrees clamps to 35 and scales to 28.
		if (server == null && play != ReaperAnim.SLEEP) {
			ModelPart head = parts[HEAD];
			head.yRot += Mth.clamp(netHeadYaw, -35f, 35f) * DEG * 0.8f;
			head.xRot += Mth.clamp(headPitch, -30f, 30f) * DEG * 0.8f;
		}
	}

	/**
	 * Resets every bone to zero rotation and offset with unit scale first, so bones or channels
	 * absent from the clip, or a missing or zero-length clip, leave the rest pose. Ticks are
	 * divided by 20, then looping clips wrap and others clamp: with length 2, 50 ticks gives t =
	 * 2.5, which loops to 0.5 or clamps to 2.
	 */
	private void sample(ReaperAnim play, float ticks, float[] out) {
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

		ReaperKeyframes.Anim anim = ReaperKeyframes.get(play.animName());
		if (anim == null || anim.length <= 0f) {
			return;
		}

		float t = ticks / 20f;
		if (play.loop() == ReaperAnim.Loop.LOOP) {
			t %= anim.length;
			// Java's % keeps the sign of the dividend, so a negative time is shifted back into
			// 0..length.
			if (t < 0f) {
				t += anim.length;
			}
		} else {
			t = Mth.clamp(t, 0f, anim.length);
		}

		for (int i = 0; i < N; i++) {
			ReaperKeyframes.BoneTracks tr = anim.bones.get(BONES[i]);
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
