/*
 * Builds a fixed set of nine keyframed model animations when the class loads and hands them out by
 * string key. The static field is filled once by create(), which assembles every clip through
 * chained AnimationDefinition.Builder calls and freezes the result with Map.copyOf. After that,
 * get only reads the frozen map, so every caller shares the same definition objects and nothing is
 * rebuilt per call. Each clip is a set of AnimationChannel entries, each naming a model bone, one
 * of three AnimationChannel.Targets and a time-ordered series of Keyframe values. Callers need no
 * setup call, because the first use of the class triggers the build.
 */
package com.daldatia.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * The clips come in two shapes. Idle clips start and end on equal keyframe values, so a repeat has
 * no jump. For example, blastray.idle rightArm1 goes (0,0,20) at 0, (5,0,20) at 0.5 and back to
 * (0,0,20) at 1. probe.idle ring goes from 0 to 360 on its second axis over 2 seconds, a full turn
 * that lands on the start pose. The other clips ramp into a pose, hold it, then ramp back.
 * blastray.special waist reaches -80 at 0.5, holds until 5.5 and returns to 0 at 6.
 * dashblaze.special holds only until 5 and takes a full second to return.
 */
public final class MechanicalAnimations {

	// [CACHE] All animation clips, built once and keyed by name.
	private static final Map<String, AnimationDefinition> CLIPS = create();

	/**
	 * Private and empty so the class is used only through its static members and no instance can
	 * exist.
	 */
	private MechanicalAnimations() {
	}

	/**
	 * Looks a clip up by its full key, of the form "animation.<model>.<clip>". A key outside the
	 * nine built below returns null rather than throwing, so callers must handle a null
	 * definition. That includes a key without the "animation." prefix, such as "probe.idle". Every
	 * call with a given key returns the same AnimationDefinition object.
	 */
	public static AnimationDefinition get(String name) {
		// Only reads. The field was assigned during class initialization and is final, so calls
		// from several threads all see the complete sealed map.
		return CLIPS.get(name);
	}

	/**
	 * Runs once, from the static field initializer, and builds each clip as one builder chain. The
	 * chain's first call takes the clip length, which matches the time of the clip's last keyframe
	 * (1, 6, 2.5 or 2) in every clip except annihilator.deathlay. That clip is given 7 while its
	 * last keyframe sits at 6.75, so its final 0.25 seconds lie past every keyframe. The five
	 * clips whose keys end in idle get an extra m_232274_ call after the length, and the others do
	 * not. Each chain ends with m_232282_, whose result is what put stores.
	 */
	private static Map<String, AnimationDefinition> create() {
		// Scratch map filled by the puts below. All nine keys differ, so no put overwrites
		// another, but adding a clip under an existing key would silently replace the earlier one.
		// Within a clip, some bones get more than one m_232279_ call, each with a different
		// target: lazercannon in blastray.special, flamethower three times in dashblaze.special,
		// effect, effect2 and effect3 in annihilator.deathlay, and effect and flamethrower in
		// annihilator.blast. Those repeated calls carry separate channels for one bone, so
		// deleting one as a seeming duplicate removes that target's keyframes. Throughout,
		// f_232250_ pairs with m_253126_, f_232251_ with m_253186_ and f_232252_ with m_253004_.
		Map<String, AnimationDefinition> result = new HashMap<>();

		// [ANIM] blastray.idle
		result.put("animation.blastray.idle", AnimationDefinition.Builder.m_232275_(1).m_232274_()
				.m_232279_("whole", new AnimationChannel(AnimationChannel.Targets.f_232250_,
						new Keyframe(0.0F, KeyframeAnimations.m_253126_(0.0f, 5f, 0.0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253126_(0.0f, 5f, 0.0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("waist", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(0f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("chest", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(0f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(0f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("rightArm1", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 20f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(0.5F, KeyframeAnimations.m_253186_(5f, 0f, 20f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(0f, 0f, 20f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("rightArm2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(-57.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(0.5F, KeyframeAnimations.m_253186_(-52.50f, 0f, 0.0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(-57.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))

				.m_232279_("leftArm1", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, -20f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(0.5F, KeyframeAnimations.m_253186_(5f, 0f, -20f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(0f, 0f, -20f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("leftArm2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(-57.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(0.5F, KeyframeAnimations.m_253186_(-52.50f, 0f, 0.0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(-57.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))

				.m_232279_("hip", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(0f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("rightLeg1", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(-45f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(0.5F, KeyframeAnimations.m_253186_(-55f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(-45f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("rightLeg2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(72.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(0.5F, KeyframeAnimations.m_253186_(77.5f, 0f, 0.0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(72.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))

				.m_232279_("leftLeg1", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(-12.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(0.5F, KeyframeAnimations.m_253186_(-17.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(-12.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("leftLeg2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(40f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(0.5F, KeyframeAnimations.m_253186_(42.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(40f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))

				.m_232279_("lazercannon", new AnimationChannel(AnimationChannel.Targets.f_232252_,
						new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 0.000),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 0.000),
								AnimationChannel.Interpolations.f_232229_)))

				.m_232282_());

		// [ANIM] blastray.special
		result.put("animation.blastray.special",
				AnimationDefinition.Builder.m_232275_(6).m_232279_("waist", new AnimationChannel(
								AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(-80f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253186_(-80f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("chest", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(30f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253186_(30f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(50f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253186_(50f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("rightArm1", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 20f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(35f, 0f, 45f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253186_(35f, 0f, 45f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(0f, 0f, 20f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("rightArm2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(-57.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(0f, 0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253186_(0f, 0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(-57.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("leftArm1", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, -20f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(35f, 0f, -45f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253186_(35f, 0f, -45f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(0f, 0f, -20f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("leftArm2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(-57.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(0f, 0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253186_(0f, 0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(-57.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("hip", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(47.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253186_(47.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("rightLeg1", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(-45f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(-90f, 0f, -7.5f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253186_(-90f, 0f, -7.5f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(-45f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("rightLeg2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(72.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(72.5f, 0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253186_(72.5f, 0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(72.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("leftLeg1", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(-12.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(-75f, 0f, 7.5f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253186_(-75f, 0f, 7.5f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(-12.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("leftLeg2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(40f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(45f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253186_(45f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(40f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("lazercannon", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(80f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253186_(80f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("lazercannon", new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(1.000, 1.000, 0.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253004_(1.000, 1.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5.5F, KeyframeAnimations.m_253004_(1.000, 1.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253004_(1.000, 1.000, 0.000),
										AnimationChannel.Interpolations.f_232229_))

						).m_232279_("whole", new AnimationChannel(AnimationChannel.Targets.f_232250_,
								new Keyframe(0.0F, KeyframeAnimations.m_253126_(0.0f, 5f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253126_(0.0f, 5f, 0.0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232282_());

		// [ANIM] dashblaze.idle
		result.put("animation.dashblaze.idle", AnimationDefinition.Builder.m_232275_(1).m_232274_()
				.m_232279_("whole", new AnimationChannel(AnimationChannel.Targets.f_232250_,
						new Keyframe(0.0F, KeyframeAnimations.m_253126_(0.0f, 5f, 0.0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253126_(0.0f, 5f, 0.0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("waist", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(0f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("chest", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(15f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(15f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("jet", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(-15f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(-15f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("wholeArm", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(0.5F, KeyframeAnimations.m_253186_(2.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(0f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("leftArm",
						new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(15f, 0f, -22.5f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1, KeyframeAnimations.m_253186_(15f, 0f, -22.5f),
										AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("leftArm2",
						new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(-105f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1, KeyframeAnimations.m_253186_(-105f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

				.m_232279_("rightArm",
						new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(12.5f, 0f, 22.5f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1, KeyframeAnimations.m_253186_(12.5f, 0f, 22.5f),
										AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("rightArm2",
						new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(-105f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1, KeyframeAnimations.m_253186_(-105f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

				.m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(-15f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(-15f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))

				.m_232279_("flamethower", new AnimationChannel(AnimationChannel.Targets.f_232252_,
						new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 0.000),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 0.000),
								AnimationChannel.Interpolations.f_232229_)))

				.m_232279_("rightLeg2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(97.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(0.5F, KeyframeAnimations.m_253186_(100f, 0f, 0.0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(97.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("rightLeg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(-82.5f, 10f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(0.5F, KeyframeAnimations.m_253186_(-85f, 10f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(-82.5f, 10f, 0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("leftLeg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(-20f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(0.5F, KeyframeAnimations.m_253186_(-22.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(-20f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))
				.m_232279_("leftLeg2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
						new Keyframe(0.0F, KeyframeAnimations.m_253186_(50f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(0.5F, KeyframeAnimations.m_253186_(52.5f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_),
						new Keyframe(1, KeyframeAnimations.m_253186_(50f, 0f, 0f),
								AnimationChannel.Interpolations.f_232229_)))

				.m_232282_());

		// [ANIM] dashblaze.special
		result.put("animation.dashblaze.special",
				AnimationDefinition.Builder.m_232275_(6).m_232279_("waist",
								new AnimationChannel(AnimationChannel.Targets.f_232251_,
										new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(0.5F, KeyframeAnimations.m_253186_(70f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(5f, KeyframeAnimations.m_253186_(70f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(6, KeyframeAnimations.m_253186_(0f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("chest", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(15f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(-140f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5f, KeyframeAnimations.m_253186_(-140f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6f, KeyframeAnimations.m_253186_(15f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("jet", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(-15f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(145f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5f, KeyframeAnimations.m_253186_(145f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6f, KeyframeAnimations.m_253186_(-15f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("wholeArm", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(120f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5f, KeyframeAnimations.m_253186_(120f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("leftArm", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(15f, 0f, -22.5f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(15f, 0f, -22.5f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("leftArm2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(-105f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(-105f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("rightArm", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(12.5f, 0f, 22.5f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(12.5f, 0f, 22.5f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("rightArm2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(-105f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6, KeyframeAnimations.m_253186_(-105f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(-15f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(70f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5f, KeyframeAnimations.m_253186_(70f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6f, KeyframeAnimations.m_253186_(-15f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("hip", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(72.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5f, KeyframeAnimations.m_253186_(72.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6f, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("flamethower", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(70f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5f, KeyframeAnimations.m_253186_(70f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6f, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("flamethower", new AnimationChannel(AnimationChannel.Targets.f_232250_,
								new Keyframe(0.0F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253126_(0.0f, 0.f, -1.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5f, KeyframeAnimations.m_253126_(0.0f, 0.0f, -1.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6f, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("flamethower", new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 0.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253004_(1.000, 1.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(5f, KeyframeAnimations.m_253004_(1.000, 1.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6f, KeyframeAnimations.m_253004_(0.000, 0.000, 0.000),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("leftLeg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(-20f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6f, KeyframeAnimations.m_253186_(-20f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("leftLeg2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(50f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6f, KeyframeAnimations.m_253186_(50f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("rightLeg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(-82.5f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6f, KeyframeAnimations.m_253186_(-82.5f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("rightLeg2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(97.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6f, KeyframeAnimations.m_253186_(97.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232282_());

		// [ANIM] annihilator.deathlay
		result.put("animation.annihilator.deathlay",
				AnimationDefinition.Builder.m_232275_(7).m_232279_("head",
								new AnimationChannel(AnimationChannel.Targets.f_232251_,
										new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(0.25F, KeyframeAnimations.m_253186_(-17.5f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(2.5F, KeyframeAnimations.m_253186_(-17.5f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(2.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(3f, KeyframeAnimations.m_253186_(-17.5f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(6.25F, KeyframeAnimations.m_253186_(-17.5f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(6.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("jaw", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.25F, KeyframeAnimations.m_253186_(35f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2.5F, KeyframeAnimations.m_253186_(35f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3F, KeyframeAnimations.m_253186_(35f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6.25F, KeyframeAnimations.m_253186_(35f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("flamethrower", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.25F, KeyframeAnimations.m_253186_(17.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2.5F, KeyframeAnimations.m_253186_(17.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3F, KeyframeAnimations.m_253186_(17.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6.25F, KeyframeAnimations.m_253186_(17.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("lazer", new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 0.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3f, KeyframeAnimations.m_253004_(0.000, 0.000, 0.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.0417F, KeyframeAnimations.m_253004_(3.000, 3.000, 90.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6F, KeyframeAnimations.m_253004_(3.000, 3.000, 90.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6.25F, KeyframeAnimations.m_253004_(0.000, 0.000, 90.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(6.5F, KeyframeAnimations.m_253004_(0.000, 0.000, 0.000),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("effect", new AnimationChannel(AnimationChannel.Targets.f_232250_,
								new Keyframe(0.0F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1f, KeyframeAnimations.m_253126_(0.0f, 0.0f, 16.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.5F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 16.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.75F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("effect", new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.4583F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253004_(3.000, 3.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1f, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.5F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.75F, KeyframeAnimations.m_253004_(3.000, 3.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.7917F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("effect2", new AnimationChannel(AnimationChannel.Targets.f_232250_,
								new Keyframe(0.0F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1f, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.5F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 16.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.25F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 16.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.5F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("effect2", new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.9583F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1f, KeyframeAnimations.m_253004_(3.000, 3.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.5F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.25F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.5F, KeyframeAnimations.m_253004_(3.000, 3.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.5417F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("effect3", new AnimationChannel(AnimationChannel.Targets.f_232250_,
								new Keyframe(0.0F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.5F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 16.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3f, KeyframeAnimations.m_253126_(0.0f, 0.0f, 16.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.25F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("effect3", new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.4583F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.5f, KeyframeAnimations.m_253004_(3.000, 3.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3f, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.25F, KeyframeAnimations.m_253004_(3.000, 3.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(3.2917F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232282_());

		// [ANIM] annihilator.idle
		result.put("animation.annihilator.idle", AnimationDefinition.Builder.m_232275_(1).m_232274_()
				.m_232279_("lazer",
						new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 0.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 0.000),
										AnimationChannel.Interpolations.f_232229_))

						).m_232279_("effect", new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_))

						).m_232279_("effect2", new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_))

						).m_232279_("effect3", new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_))

						).m_232282_());

		// [ANIM] annihilator.blast
		result.put("animation.annihilator.blast",
				AnimationDefinition.Builder.m_232275_(2.5f).m_232279_("lazer",
								new AnimationChannel(AnimationChannel.Targets.f_232252_,
										new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 0.000),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(2.5F, KeyframeAnimations.m_253004_(0.000, 0.000, 0.000),
												AnimationChannel.Interpolations.f_232229_))

								)
						.m_232279_("effect",
								new AnimationChannel(AnimationChannel.Targets.f_232250_,
										new Keyframe(0.0F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(1f, KeyframeAnimations.m_253126_(0.0f, 0.0f, 16.0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(1.25F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
												AnimationChannel.Interpolations.f_232229_))

								)
						.m_232279_("effect", new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1f, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.25F, KeyframeAnimations.m_253004_(2.000, 2.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.2917F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_))

						).m_232279_("effect2", new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2.5f, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_))

						).m_232279_("effect3", new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2.5f, KeyframeAnimations.m_253004_(0.000, 0.000, 1.000),
										AnimationChannel.Interpolations.f_232229_))
						)

						.m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(-17.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2F, KeyframeAnimations.m_253186_(-17.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2.5F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("jaw", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(35f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2F, KeyframeAnimations.m_253186_(35f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2.5F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("flamethrower", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(17.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2F, KeyframeAnimations.m_253186_(17.5f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2.5F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("flamethrower", new AnimationChannel(AnimationChannel.Targets.f_232252_,
								new Keyframe(0.0F, KeyframeAnimations.m_253004_(1.000, 1.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.875F, KeyframeAnimations.m_253004_(1.000, 1.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.9583F, KeyframeAnimations.m_253004_(1.000, 1.000, 0.800000011920929),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1f, KeyframeAnimations.m_253004_(1.000, 1.000, 1.000),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2.5f, KeyframeAnimations.m_253004_(1.000, 1.000, 1.000),
										AnimationChannel.Interpolations.f_232229_))

						)

						.m_232282_());

		// [ANIM] probe.idle
		result.put("animation.probe.idle",
				AnimationDefinition.Builder.m_232275_(2f).m_232274_().m_232279_("ring",
						new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2f, KeyframeAnimations.m_253186_(0f, 360f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("body",
								new AnimationChannel(AnimationChannel.Targets.f_232250_,
										new Keyframe(0.0F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(1.0F, KeyframeAnimations.m_253126_(0.0f, 0.6f, 0.0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(2f, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
												AnimationChannel.Interpolations.f_232229_)))
						.m_232282_());

		// [ANIM] wither_zero.idle
		result.put("animation.wither_zero.idle",
				AnimationDefinition.Builder.m_232275_(2f).m_232274_().m_232279_("whole",
						new AnimationChannel(AnimationChannel.Targets.f_232250_,
								new Keyframe(0.0F, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.0F, KeyframeAnimations.m_253126_(0.0f, 2f, 0.0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2f, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("tail",
								new AnimationChannel(AnimationChannel.Targets.f_232251_,
										new Keyframe(0.0F, KeyframeAnimations.m_253186_(10f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(1.0F, KeyframeAnimations.m_253186_(15f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_),
										new Keyframe(2f, KeyframeAnimations.m_253186_(10f, 0f, 0f),
												AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("tail2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(10f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.0F, KeyframeAnimations.m_253186_(15f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2f, KeyframeAnimations.m_253186_(10f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("tail3", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(10f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.0F, KeyframeAnimations.m_253186_(15f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2f, KeyframeAnimations.m_253186_(10f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("ribLU", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.25F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1f, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.25F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.5F, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2F, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("ribRU", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.25F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1F, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.25F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.5F, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2F, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("ribLM", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.25F, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.75F, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1f, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.25F, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.5F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.75F, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232279_("ribRM", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.25F, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.75F, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1f, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.25F, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.5F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.75F, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("ribRT", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.25F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1F, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.25F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.5F, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2F, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_)))
						.m_232279_("ribLT", new AnimationChannel(AnimationChannel.Targets.f_232251_,
								new Keyframe(0.0F, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.25F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.5F, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(0.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1f, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.25F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.5F, KeyframeAnimations.m_253186_(0f, 10f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(1.75F, KeyframeAnimations.m_253186_(0f, 0f, 0f),
										AnimationChannel.Interpolations.f_232229_),
								new Keyframe(2F, KeyframeAnimations.m_253186_(0f, -10f, 0f),
										AnimationChannel.Interpolations.f_232229_)))

						.m_232282_());

		// Returns an unmodifiable copy, so nothing can add, remove or replace clips once class
		// initialization ends, and the scratch HashMap is dropped. Map.copyOf throws on a null key
		// or value. That cannot happen here because each put stores a literal key and a freshly
		// built definition.
		return Map.copyOf(result);
	}
}
