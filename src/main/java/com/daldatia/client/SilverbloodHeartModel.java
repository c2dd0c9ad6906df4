/*
 * Poses the heart each frame by mapping its reported animation id to a clip, using IDLE when the
 * id is unknown, and driving a PoseAnimator with that clip, its ordinal and its loop flag.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.sylvaneth.SilverbloodHeartAnim;
import com.daldatia.entity.sylvaneth.SilverbloodHeartEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Silverblood heart model. Only the HURT animation uses the server-side
 * animation clock; everything else runs on the entity's age.
 */
public class SilverbloodHeartModel extends HierarchicalModel<SilverbloodHeartEntity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("silverblood_heart"), "main");

    public static final KeyframeLibrary ANIMATIONS =
            new KeyframeLibrary("silverblood_heart_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public SilverbloodHeartModel(ModelPart root) {
        this.root = root;
        this.animator = new PoseAnimator(root, SilverbloodHeartModelLayer.BONES,
                SilverbloodHeartModelLayer.PARENT,
                2.0F);
    }

    @Override
    public ModelPart root() { return root; }

    @Override
    public void setupAnim(SilverbloodHeartEntity heart, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        SilverbloodHeartAnim anim = SilverbloodHeartAnim.byId(heart.getAnimId());
        if (anim == null) anim = SilverbloodHeartAnim.IDLE;
        // Only HURT reads the entity's animation clock, with the partial tick as its argument.
        // Every other clip, including ones the server selects, is timed by ageInTicks, so its
        // phase follows the entity's age.
        float animTicks = anim == SilverbloodHeartAnim.HURT
                ? heart.getAnimTime(ageInTicks - heart.tickCount)
                : ageInTicks;

        // The enum ordinal is passed alongside the clip, so reordering the SilverbloodHeartAnim
        // constants changes the number the animator receives.
        animator.apply(heart,
                ANIMATIONS.get(anim.animName()),
                anim.ordinal(),
                anim.loop() == SilverbloodHeartAnim.Loop.LOOP,
                animTicks,
                ageInTicks);
    }
}
