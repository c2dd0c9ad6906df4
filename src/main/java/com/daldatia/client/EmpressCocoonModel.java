/*
 * Poses the Empress's cocoon using the Wither Cradle's bone list and keyframe library. While the
 * Empress is in OPENING it plays the cradle's DEATH animation, timed by the state clock. In every
 * other state it loops the cradle's IDLE animation, timed by entity age.
 */
package com.daldatia.client;

import com.daldatia.entity.empress.EmpressOfWitherEntity;
import com.daldatia.entity.princess.WitherCradleAnim;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;

/** Cocoon model for the Empress; uses the Wither Cradle's bones and keyframes,
    idling until the Empress is in the OPENING state. */
@SuppressWarnings("null")
public class EmpressCocoonModel extends HierarchicalModel<EmpressOfWitherEntity> {

    private final ModelPart root;
    private final PoseAnimator animator;

    public EmpressCocoonModel(ModelPart root) {
        this.root = root;
        this.animator = new PoseAnimator(root, WitherCradleModelLayer.BONES, WitherCradleModelLayer.PARENT, 0f);
    }

    @Override public ModelPart root() { return root; }

    @Override
    public void setupAnim(EmpressOfWitherEntity boss, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        boolean opening = boss.getState() == EmpressOfWitherEntity.State.OPENING;
        WitherCradleAnim play = opening ? WitherCradleAnim.DEATH : WitherCradleAnim.IDLE;
        // When ageInTicks is tickCount plus the partial tick, the difference is just the fraction
        // of a tick, e.g. 100.25 - 100 = 0.25, which is what getStateTime receives.
        float ticks = opening ? boss.getStateTime(ageInTicks - boss.tickCount) : ageInTicks;
        // The animation's ordinal serves as its id and the loop flag comes from its Loop value;
        // ageInTicks is passed separately from the animation time.
        animator.apply(boss, WitherCradleModel.ANIMATIONS.get(play.animName()), play.ordinal(),
                play.loop() == WitherCradleAnim.Loop.LOOP, ticks, ageInTicks);
    }
}
