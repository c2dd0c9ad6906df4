/*
 * Poses the cradle from its replicated CradleState using static bone data from
 * WitherCradleModelLayer and one shared keyframe file. While the state is WAITING, IDLE runs on
 * the entity's age. The switch to DEATH takes its time from getOpenTime, which receives the
 * partial tick.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.princess.WitherCradleAnim;
import com.daldatia.entity.princess.WitherCradleEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

public class WitherCradleModel extends HierarchicalModel<WitherCradleEntity> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("wither_cradle"), "main");
    /**
     * This is static, so every cradle model uses one KeyframeLibrary instance for the JSON.
     */
    public static final KeyframeLibrary ANIMATIONS = new KeyframeLibrary("wither_cradle_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public WitherCradleModel(ModelPart root) {
        this.root = root;
        // 0f is passed here where the princess and Wilders models pass 4.0f. The value goes to
        // PoseAnimator unchanged.
        this.animator = new PoseAnimator(root, WitherCradleModelLayer.BONES, WitherCradleModelLayer.PARENT, 0f);
    }

    @Override
    public ModelPart root() { return root; }

    @Override
    public void setupAnim(WitherCradleEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Driven by the server-replicated state: any state other than WAITING
        // plays the opening animation, timed from the synced open tick.
        boolean open = entity.getCradleState() != WitherCradleEntity.CradleState.WAITING;
        WitherCradleAnim a = open ? WitherCradleAnim.DEATH : WitherCradleAnim.IDLE;
        // ageInTicks minus tickCount is the partial tick. The closed state uses plain ageInTicks,
        // so IDLE keeps running off the age clock.
        animator.apply(entity, ANIMATIONS.get(a.animName()), a.ordinal(), a.loop() == WitherCradleAnim.Loop.LOOP,
                open ? entity.getOpenTime(ageInTicks - entity.tickCount) : ageInTicks, ageInTicks);
    }
}
