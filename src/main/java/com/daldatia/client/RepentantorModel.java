/*
 * Poses the Repentantor's baked model each frame by passing one keyframe clip to a PoseAnimator
 * built over the Repentantor bone tree. The clip is chosen from the entity's animation id, or from
 * its movement when no id is set. Clip data is looked up by name in a single library loaded from
 * one JSON resource and shared by every instance.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.repentantor.RepentantorAnim;
import com.daldatia.entity.repentantor.RepentantorEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Repentantor model. Plays the animation the server has set on the entity;
 * when none is set, falls back to walking or idling based on limb movement.
 */
public class RepentantorModel extends HierarchicalModel<RepentantorEntity> {

    /**
     * RepentantorRenderer bakes this layer to get the root part that is passed to the constructor.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("repentantor"), "main");
    public static final KeyframeLibrary ANIMATIONS =
            new KeyframeLibrary("repentantor_animations.json");

    private final ModelPart root;
    private final PoseAnimator animator;

    public RepentantorModel(ModelPart root) {
        this.root = root;
        this.animator = new PoseAnimator(root, RepentantorModelLayer.BONES,
                RepentantorModelLayer.PARENT, 4.0f);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(RepentantorEntity boss, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        RepentantorAnim server = RepentantorAnim.byId(boss.getAnimId());
        RepentantorAnim play;
        float ticks;
        if (server != null) {
            play = server;
            // Since ageInTicks is the tick count plus the frame's partial tick, this difference
            // passes only that fraction to getAnimTime. The fallback clips run on raw age instead.
            ticks = boss.getAnimTime(ageInTicks - boss.tickCount);
        } else {
            // For example, a limbSwingAmount of 0.03 picks IDLE, while 0.2 picks WALK.
            play = limbSwingAmount > 0.05f ? RepentantorAnim.WALK : RepentantorAnim.IDLE;
            ticks = ageInTicks;
        }

        // The enum ordinal goes along with the clip, and looping is enabled only for clips whose
        // loop mode is LOOP.
        animator.apply(boss, ANIMATIONS.get(play.animName()), play.ordinal(),
                play.loop() == RepentantorAnim.Loop.LOOP, ticks, ageInTicks);
    }
}
