/*
 * Ties the Milky Whale's layer, texture and keyframe clips to a PoseAnimator: the renderer builds
 * one animator from the baked model with newAnimator, then calls apply each frame before drawing,
 * so the bones are posed for that frame's clip and time.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.milkywhale.MilkyWhaleAnim;
import com.daldatia.entity.milkywhale.MilkyWhaleEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

public final class MilkyWhaleModel {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("milky_whale"), "main");
    public static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/milky_whale.png");
    public static final KeyframeLibrary ANIMATIONS = new KeyframeLibrary("milky_whale_animations.json");

    private MilkyWhaleModel() {
    }

    public static PoseAnimator newAnimator(ModelPart root) {
        // The bone names and parent indices come from MilkyWhaleModelLayer, so that layer's bone
        // order must match the baked tree.
        return new PoseAnimator(root, MilkyWhaleModelLayer.BONES, MilkyWhaleModelLayer.PARENT, 4.0F);
    }

    /**
     * Plays the clip the server set, timed from its start tick. With none set, IDLE loops on the
     * entity's age.
     */
    public static void apply(PoseAnimator animator, MilkyWhaleEntity whale, float partialTicks) {
        float ageInTicks = whale.tickCount + partialTicks;
        MilkyWhaleAnim server = MilkyWhaleAnim.byId(whale.getAnimId());
        MilkyWhaleAnim play = server != null ? server : MilkyWhaleAnim.IDLE;
        // When no clip is set, IDLE plays on the entity's age instead: tickCount 40 with
        // partialTicks 0.5 gives 40.5.
        float ticks = server != null ? whale.getAnimTime(partialTicks) : ageInTicks;
        animator.apply(whale, ANIMATIONS.get(play.animName()), play.ordinal(),
                play.loop() == MilkyWhaleAnim.Loop.LOOP, ticks, ageInTicks);
    }
}
