/*
 * Draws the star-sea heart entity each frame: it poses the bones with the clip matching the
 * entity's visual state, then renders the baked model floating and bobbing at fixed full
 * brightness.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.daldatia.entity.milkywhale.StarSeaHeartEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** Renders the star-sea heart, bobbing and at full brightness. */
public class StarSeaHeartRenderer extends EntityRenderer<StarSeaHeartEntity> {
    private static final float SCALE = 2.6F;

    private final ModelPart model;
    private final PoseAnimator animator;

    public StarSeaHeartRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
        this.model = context.bakeLayer(StarSeaHeartModel.LAYER);
        this.animator = StarSeaHeartModel.newAnimator(model);
    }

    @Override
    public void render(StarSeaHeartEntity entity, float yaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // Example: tickCount 40 at partialTicks 0.5 gives 40.5.
        float ageInTicks = entity.tickCount + partialTicks;
        float stateAge = entity.getStateAge(partialTicks);

        // The visual state picks the clip: 1 opening, 2 closing, otherwise closed.
        switch (entity.getVisualState()) {
            case 1 -> StarSeaHeartModel.applyOpen(animator, entity, stateAge, ageInTicks);
            case 2 -> StarSeaHeartModel.applyClose(animator, entity, stateAge, ageInTicks);
            default -> StarSeaHeartModel.applyClosed(animator, entity, ageInTicks);
        }

        poseStack.pushPose();
        // Height is 1.2 plus a sine of amplitude 0.12, ranging 1.08 to 1.32 with a period of
        // 2π/0.08, about 78.5 ticks.
        poseStack.translate(0.0D, 1.2D + Math.sin(ageInTicks * 0.08D) * 0.12D, 0.0D);
        // Negative Y and Z turn the model's Y-down pixel space upright while scaling it 2.6 times.
        poseStack.scale(SCALE, -SCALE, -SCALE);
        // Cancels the root bone's 17-pixel offset (17/16 = 1.0625) so the root pivot sits on the
        // bobbing point.
        poseStack.translate(0.0D, -1.0625D, 0.0D);
        // 15728880 is the packed full-bright light, used in place of packedLight so the heart
        // never darkens.
        StarSeaHeartModel.render(model, poseStack, buffer, 15728880, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(StarSeaHeartEntity entity) {
        return StarSeaHeartModel.TEXTURE;
    }
}
