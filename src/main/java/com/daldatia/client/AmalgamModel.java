package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.amalgam.AmalgamAnim;
import com.daldatia.entity.amalgam.AmalgamEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

/**
 * The Amalgam's model. Animations are read from {@code amalgam_animations.json}
 * and applied to the bones by a {@link PoseAnimator}.
 */
public class AmalgamModel extends HierarchicalModel<AmalgamEntity> {

	public static final ModelLayerLocation LAYER =
			new ModelLayerLocation(DaldaTiaMod.id("amalgam"), "main");

	/** The keyframes from amalgam_animations.json. */
	public static final KeyframeLibrary ANIMATIONS = new KeyframeLibrary("amalgam_animations.json");

	private final ModelPart root;
	private final PoseAnimator animator;

	public AmalgamModel(ModelPart root) {
		this.root = root;
		// BONES and PARENT are passed together and must stay the same length and order, or a bone
		// gets the wrong parent.
		this.animator = new PoseAnimator(root, AmalgamModelLayer.BONES, AmalgamModelLayer.PARENT, 4.0f);
	}

	@Override
	public ModelPart root() {
		return this.root;
	}

	@Override
	public void setupAnim(AmalgamEntity boss, float limbSwing, float limbSwingAmount,
						  float ageInTicks, float netHeadYaw, float headPitch) {
		AmalgamAnim server = AmalgamAnim.byId(boss.getAnimId());
		AmalgamAnim play;
		float played;
		if (server != null) {
			// An animation set by the server takes priority.
			play = server;
			// ageInTicks is tickCount plus the partial tick, so this difference is the fraction of
			// the current tick, letting server-driven time move smoothly between ticks.
			played = boss.getAnimTime(ageInTicks - boss.tickCount);
		} else {
			// Otherwise walk while the legs are moving, idle when still.
			boolean walking = limbSwingAmount > 0.05f;
			// A limb swing amount at or below 0.05 counts as standing still.
			play = walking ? AmalgamAnim.WALK : AmalgamAnim.IDLE;
			played = ageInTicks;
		}
		// The enum ordinal goes to the animator, so reordering the AmalgamAnim constants changes
		// the value it receives.
		animator.apply(boss, ANIMATIONS.get(play.animName()), play.ordinal(),
				play.loop() == AmalgamAnim.Loop.LOOP, played, ageInTicks);
	}
}
