/*
 * Animates the Mirror of Rancor with two baked rigs and switches between them each frame.
 * setupAnim reads whether the boss is in butterfly form, sets current to that rig's root, looks up
 * the server animation id, and hands the matching keyframes to that rig's PoseAnimator. root()
 * then returns current, so which rig gets drawn depends on setupAnim having run first for the
 * frame, as the mob renderer does before drawing.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.mirror.MirrorButterflyAnim;
import com.daldatia.entity.mirror.MirrorCocoonAnim;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

/**
 * The Mirror of Rancor. The cocoon form plays the keyframed cocoon rig; the butterfly form
 * re-roots rendering at the butterfly part, driven by its own animator and keyframe library.
 */
public class MirrorModel extends HierarchicalModel<MirrorOfRancorEntity> {

    public static final ModelLayerLocation COCOON_LAYER = new ModelLayerLocation(
            DaldaTiaMod.id("mirror_cocoon"), "main");
    public static final ModelLayerLocation BUTTERFLY_LAYER = new ModelLayerLocation(
            DaldaTiaMod.id("mirror_butterfly"), "main");

    public static final KeyframeLibrary COCOON_ANIMATIONS =
            new KeyframeLibrary("mirror_cocoon_animations.json");
    public static final KeyframeLibrary BUTTERFLY_ANIMATIONS =
            new KeyframeLibrary("mirror_butterfly_animations.json");

    private final ModelPart cocoonRoot;
    private final ModelPart butterflyRoot;
    private final PoseAnimator cocoonAnimator;
    private final PoseAnimator butterflyAnimator;
    /**
     * The rig drawn by root(); it starts as the cocoon and is reassigned on every setupAnim call.
     */
    private ModelPart current;

    public MirrorModel(ModelPart cocoonRoot, ModelPart butterflyRoot) {
        this.cocoonRoot = cocoonRoot;
        this.butterflyRoot = butterflyRoot;
        this.current = cocoonRoot;
        this.cocoonAnimator = new PoseAnimator(cocoonRoot, MirrorCocoonModelLayer.BONES,
                MirrorCocoonModelLayer.PARENT, 4.0F);
        this.butterflyAnimator = new PoseAnimator(butterflyRoot, MirrorButterflyModelLayer.BONES,
                MirrorButterflyModelLayer.PARENT, 4.0F);
    }

    @Override
    public ModelPart root() {
        return current;
    }

    @Override
    public void setupAnim(MirrorOfRancorEntity boss, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        int id = boss.getAnimId();
        if (boss.isButterfly()) {
            this.current = butterflyRoot;
            MirrorButterflyAnim server = MirrorButterflyAnim.byId(id);
            MirrorButterflyAnim play = server != null ? server : MirrorButterflyAnim.IDLE;
            // ageInTicks minus tickCount is the frame's partial tick, for example 120.25 - 120
            // gives 0.25, and getAnimTime uses it to time the server animation. An id that byId
            // does not recognise falls back to IDLE, timed by the entity's age and looping only if
            // IDLE is marked LOOP.
            float ticks = server != null ? boss.getAnimTime(ageInTicks - boss.tickCount) : ageInTicks;
            this.butterflyAnimator.apply(boss, BUTTERFLY_ANIMATIONS.get(play.animName()), play.ordinal(),
                    play.loop() == MirrorButterflyAnim.Loop.LOOP, ticks, ageInTicks);
        } else {
            this.current = cocoonRoot;
            MirrorCocoonAnim server = MirrorCocoonAnim.byId(id);
            MirrorCocoonAnim play = server != null ? server : MirrorCocoonAnim.IDLE;
            // Uses the same fallback and timing as the butterfly branch, with the cocoon animation
            // set and animator.
            float ticks = server != null ? boss.getAnimTime(ageInTicks - boss.tickCount) : ageInTicks;
            this.cocoonAnimator.apply(boss, COCOON_ANIMATIONS.get(play.animName()), play.ordinal(),
                    play.loop() == MirrorCocoonAnim.Loop.LOOP, ticks, ageInTicks);
        }
    }
}
