/*
 * Poses the dragon boss each frame by choosing an animation, a clock and a loop flag, then handing
 * them with the entity to a PoseAnimator built over the dragon's bone arrays.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.sylvaneth.SilverbloodDragonAnim;
import com.daldatia.entity.sylvaneth.SylvanethEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Silverblood dragon boss model. Plays the animation the server sends, or
 * falls back to walk/idle from limb movement.
 */
public class SilverbloodDragonModel extends HierarchicalModel<SylvanethEntity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("silverblood_dragon"), "main");

    public static final KeyframeLibrary ANIMATIONS =
            new KeyframeLibrary("silverblood_dragon_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public SilverbloodDragonModel(ModelPart root) {
        this.root = root;
        this.animator = new PoseAnimator(root, SilverbloodDragonModelLayer.BONES,
                SilverbloodDragonModelLayer.PARENT,
                4.0F);
    }

    @Override
    public ModelPart root() { return root; }

    @Override
    public void setupAnim(SylvanethEntity boss, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // byId gives null when the entity reports no animation it recognises. In that case the
        // fallback picks by limb movement: limbSwingAmount 0.2 gives WALK and 0.03 gives IDLE,
        // since the threshold is 0.05.
        SilverbloodDragonAnim live = SilverbloodDragonAnim.byId(boss.getAnimId());
        SilverbloodDragonAnim anim = live != null ? live : firstMatch(limbSwingAmount);

        // A server-chosen animation is timed from the entity's own animation clock, given the
        // partial tick (ageInTicks minus tickCount). The walk and idle fallbacks run on
        // ageInTicks, so their phase follows the entity's age.
        float animTicks = live != null
                ? boss.getAnimTime(ageInTicks - boss.tickCount)
                : ageInTicks;

        // The enum ordinal is passed alongside the clip, so reordering the SilverbloodDragonAnim
        // constants changes the number the animator receives for a given animation.
        animator.apply(boss,
                ANIMATIONS.get(anim.animName()),
                anim.ordinal(),
                anim.loop() == SilverbloodDragonAnim.Loop.LOOP,
                animTicks,
                ageInTicks);
    }

    private static SilverbloodDragonAnim firstMatch(float limbAmount) {
        return limbAmount > 0.05F ? SilverbloodDragonAnim.WALK : SilverbloodDragonAnim.IDLE;
    }
}
