/*
 * Poses the incomplete wither princess each frame by passing a keyframe clip, looked up by name in
 * a shared KeyframeLibrary, to a PoseAnimator built over the model root. The entity's reported
 * animation id wins when it maps to a clip. Otherwise limb movement chooses walk or idle.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.princess.IncompleteWitherPrincessAnim;
import com.daldatia.entity.princess.IncompleteWitherPrincessEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

/** Keyframe-driven model for the incomplete wither princess. */
public class IncompleteWitherPrincessModel extends HierarchicalModel<IncompleteWitherPrincessEntity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("incomplete_wither_princess"), "main");

    public static final KeyframeLibrary ANIMATIONS =
            new KeyframeLibrary("incomplete_wither_princess_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public IncompleteWitherPrincessModel(ModelPart root) {
        this.root = root;
        // The animator is bound to the root with the bone list and parent mapping from
        // IncompleteWitherPrincessModelLayer.
        this.animator = new PoseAnimator(root, IncompleteWitherPrincessModelLayer.BONES,
                IncompleteWitherPrincessModelLayer.PARENT, 4f);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(IncompleteWitherPrincessEntity boss, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Server-chosen clip if any, otherwise walk or idle from limb movement.
        IncompleteWitherPrincessAnim server = IncompleteWitherPrincessAnim.byId(boss.getAnimId());
        IncompleteWitherPrincessAnim play;
        float clipTime;
        if (server != null) {
            play = server;
            // ageInTicks minus tickCount is the partial-tick fraction, so the entity can place the
            // clip time between ticks.
            clipTime = boss.getAnimTime(ageInTicks - boss.tickCount);
        } else {
            // Limb swing above 0.05 counts as walking, so 0.2 plays WALK and 0.0 plays IDLE.
            play = limbSwingAmount > 0.05f
                    ? IncompleteWitherPrincessAnim.WALK : IncompleteWitherPrincessAnim.IDLE;
            clipTime = ageInTicks;
        }
        // Only clips marked LOOP repeat. The ordinal is passed alongside the clip, and ageInTicks
        // is passed separately from clipTime.
        animator.apply(boss, ANIMATIONS.get(play.animName()), play.ordinal(),
                play.loop() == IncompleteWitherPrincessAnim.Loop.LOOP, clipTime, ageInTicks);
    }
}
