/*
 * Poses the Qilin model each frame by picking a keyframe clip from the library and handing it to a
 * PoseAnimator built over QilinModelLayer's bone names and parent indices. The server-sent
 * animation id picks the clip; an unknown id falls back to idle on the local age clock. A moving
 * idle Qilin plays "walk" if the library has it, and otherwise gets a procedural leg swing on top
 * of the idle pose.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.qilin.QilinAnim;
import com.daldatia.entity.qilin.QilinEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

public class QilinModel extends HierarchicalModel<QilinEntity> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("qilin"), "main");
    public static final KeyframeLibrary ANIMATIONS = new KeyframeLibrary("qilin_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public QilinModel(ModelPart root) {
        this.root = root;
        this.animator = new PoseAnimator(root, QilinModelLayer.BONES, QilinModelLayer.PARENT, 4.0f);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    /**
     * Both indices are resolved once at class load; -1 means the bone is missing and turns off the
     * leg swing below.
     */
    private static final int LEG_R = indexOf("leg_r");
    private static final int LEG_L = indexOf("leg_l");

    private static int indexOf(String bone) {
        // Linear search over the bone names that returns the first match.
        for (int i = 0; i < QilinModelLayer.BONES.length; i++) if (QilinModelLayer.BONES[i].equals(bone)) return i;
        return -1;
    }

    @Override
    public void setupAnim(QilinEntity qilin, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        QilinAnim server = QilinAnim.byId(qilin.getAnimId());
        QilinAnim play = server != null ? server : QilinAnim.IDLE;
        // While idle and moving, play the "walk" animation if one is loaded.
        boolean walking = play == QilinAnim.IDLE && limbSwingAmount > 0.04f;
        KeyframeLibrary.Anim walkAnim = walking ? ANIMATIONS.get("walk") : null;
        if (walkAnim != null) {
            // Walk uses ageInTicks as both clocks and returns early, so the fallback leg swing
            // never stacks on it.
            animator.apply(qilin, walkAnim, 1000, true, ageInTicks, ageInTicks);
            return;
        }
        // server-driven animations run on the entity's own animation clock
        float ticks = server != null ? qilin.getAnimTime(ageInTicks - qilin.tickCount) : ageInTicks;
        animator.apply(qilin, ANIMATIONS.get(play.animName()), play.ordinal(),
                play.loop() == QilinAnim.Loop.LOOP, ticks, ageInTicks);

        // Fallback when no walk animation is loaded: swing the legs opposite each other,
        // on top of the idle pose.
        if (walking && LEG_R >= 0 && LEG_L >= 0) {
            // The swing strength grows with speed and is capped at 1; a limbSwingAmount of 0.5
            // gives 0.8.
            float amount = Math.min(limbSwingAmount * 1.6f, 1.0f);
            // The cosine keeps the swing within plus or minus amount radians, and the opposite
            // signs below move the legs out of phase.
            float swing = (float) Math.cos(limbSwing * 0.6662f) * 1.0f * amount;
            // These are added after apply, so they offset the idle rotation instead of replacing
            // it.
            animator.part(LEG_R).xRot += swing;
            animator.part(LEG_L).xRot -= swing;
        }
    }
}
