/*
 * Holds the altar model code shared by the placed block renderer and the item renderer: layer,
 * texture, keyframe library, the choice between the one-shot ACTIVE clip and the looping IDLE
 * clip, and the transform that places the model in a block. Callers bake the layer, create an
 * animator with newAnimator, call apply each frame, then render.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.milkywhale.StarSeaAltarAnim;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class StarSeaAltarModel {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("star_sea_altar"), "main");
    public static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/star_sea_altar.png");
    public static final KeyframeLibrary ANIMATIONS = new KeyframeLibrary("star_sea_altar_animations.json");
    public static final float BLOCK_SCALE = 0.8888889F;
    public static final float ITEM_SCALE = 0.55F;
    public static final float GROUND_Y = 1.5F;

    private StarSeaAltarModel() {
    }

    /**
     * Each renderer builds its own animator over its own baked root, pairing it with the layer's
     * bone list and parent table.
     */
    public static PoseAnimator newAnimator(ModelPart root) {
        return new PoseAnimator(root, StarSeaAltarModelLayer.BONES, StarSeaAltarModelLayer.PARENT, 3.0F);
    }

    public static void apply(PoseAnimator animator, Object owner, float activeTicks, float idleTicks, float ageInTicks) {
        StarSeaAltarAnim active = StarSeaAltarAnim.ACTIVE;
        // A negative active time, as passed for an inactive altar or an item, and a time past the
        // clip's length both fall through to the idle loop driven by idleTicks.
        if (activeTicks >= 0.0F && activeTicks < active.ticks()) {
            animator.apply(owner, ANIMATIONS.get(active.animName()), active.ordinal(), false, activeTicks, ageInTicks);
        } else {
            StarSeaAltarAnim idle = StarSeaAltarAnim.IDLE;
            animator.apply(owner, ANIMATIONS.get(idle.animName()), idle.ordinal(), true, idleTicks, ageInTicks);
        }
    }

    public static void render(ModelPart model, PoseStack poseStack, MultiBufferSource buffer, float scale,
                              int packedLight, int packedOverlay) {
        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);
        // Flip X and Y into entity-model space, then shift so the model's base sits on the floor.
        poseStack.scale(-scale, -scale, scale);
        // Applied after scaling, so the shift is in model units: 1.5 × scale blocks upward, about
        // 1.333 blocks at BLOCK_SCALE.
        poseStack.translate(0.0, -GROUND_Y, 0.0);
        // Colour -1 is opaque white, so the texture is drawn untinted.
        model.render(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), packedLight, packedOverlay, -1);
        poseStack.popPose();
    }
}
