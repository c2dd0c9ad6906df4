/*
 * Shared pieces of the star-shard lantern model: layer and texture keys, the keyframe library, an
 * animator factory, a posing step that always plays the IDLE clip, and a draw call that centres
 * and scales the model in block space.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.milkywhale.StarShardLanternAnim;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * The pure-bone star-shard lantern model, shared by the placed block and the held item. The item
 * renderer drives time from the client clock, not a ticking entity.
 */
public final class StarShardLanternModel {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("star_shard_lantern"), "main");
    public static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/star_shard_lantern.png");
    public static final KeyframeLibrary ANIMATIONS = new KeyframeLibrary("star_shard_lantern_animations.json");

    public static final float BLOCK_SCALE = 0.6F;
    public static final float ITEM_SCALE = 0.8F;
    public static final float CENTER_Y = 1.0F;

    private StarShardLanternModel() {}

    public static PoseAnimator newAnimator(ModelPart root) {
        return new PoseAnimator(root, StarShardLanternModelLayer.BONES, StarShardLanternModelLayer.PARENT, 3.0F);
    }

    public static void apply(PoseAnimator animator, Object owner, float animationTicks, float ageInTicks) {
        // Only IDLE is chosen here; its animName picks the clip from ANIMATIONS and its ordinal is
        // passed as the state number.
        StarShardLanternAnim state = StarShardLanternAnim.IDLE;
        animator.apply(owner, ANIMATIONS.get(state.animName()), state.ordinal(), true, animationTicks, ageInTicks);
    }

    public static void render(ModelPart model, PoseStack poseStack, MultiBufferSource buffer,
                              float scale, int light, int overlay) {
        poseStack.pushPose();
        // Moves to the middle of the unit block the caller renders in.
        poseStack.translate(0.5D, 0.5D, 0.5D);
        poseStack.scale(-scale, -scale, scale);
        // Applied after scaling, so the model point 16 pixels down its Y axis lands on the centre;
        // at scale 0.8 the model origin ends 0.8 above it.
        poseStack.translate(0.0D, -CENTER_Y, 0.0D);
        // Colour -1 sets every ARGB channel to full, so the texture draws untinted.
        model.render(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), light, overlay, -1);
        poseStack.popPose();
    }
}
