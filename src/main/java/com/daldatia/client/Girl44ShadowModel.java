/*
 * Poses the shadow entity each frame: setupAnim decides whether the attack clip is running, passes
 * the clip and its time to the animator, then adds head look and leg swing. The head and leg parts
 * are looked up by name once in the constructor and reused, so those names must exist in the baked
 * layer.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.girl44.Girl44ShadowAnim;
import com.daldatia.entity.girl44.Girl44ShadowEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Baked model + pose animation for the Shadow Girl. The attack clip is applied
 * through a {@link PoseAnimator}; head look and leg swing are added on top.
 */
public class Girl44ShadowModel extends HierarchicalModel<Girl44ShadowEntity> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("girl44_shadow"), "main");

    public static final KeyframeLibrary ANIMATIONS =
            new KeyframeLibrary("girl44_shadow_animations.json");

    private final ModelPart root;
    private final ModelPart head, rightLeg, leftLeg;
    private final PoseAnimator animator;

    public Girl44ShadowModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
        this.animator = new PoseAnimator(root, Girl44ShadowModelLayer.BONES,
                Girl44ShadowModelLayer.PARENT, 2f);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(Girl44ShadowEntity shadow, float limb, float amt, float age,
                          float yaw, float pitch) {
        // age is tickCount plus the partial tick, so subtracting tickCount recovers the fraction
        // between ticks.
        float pt = age - shadow.tickCount;
        float atk = shadow.getAttackAge(pt);
        // The clip counts as running only for ages from 0 up to, but not including,
        // ATTACK.ticks(); a negative age means no attack.
        boolean inAtk = atk >= 0f && atk < Girl44ShadowAnim.ATTACK.ticks();

        // When no attack is running, the same clip is still passed, but with 0 in place of 1 and a
        // time of 0.
        animator.apply(shadow, ANIMATIONS.get(Girl44ShadowAnim.ATTACK.animName()),
                inAtk ? 1 : 0, false, inAtk ? atk : 0f, age);

        // The += adds to whatever rotation apply left, so these lines must come after it. Yaw and
        // pitch arrive in degrees, so a yaw of 30 adds about 0.524 radians.
        head.yRot += yaw * Mth.DEG_TO_RAD;
        head.xRot += pitch * Mth.DEG_TO_RAD;

        // At limb 0 and amt 1 the right leg gains 1.4 radians. The left leg's extra pi flips the
        // cosine to -1.4, so the two legs always swing in opposite directions, and an amt of 0
        // adds nothing.
        rightLeg.xRot += Mth.cos(limb * 0.6662f) * 1.4f * amt;
        leftLeg.xRot += Mth.cos(limb * 0.6662f + (float) Math.PI) * 1.4f * amt;
    }
}
