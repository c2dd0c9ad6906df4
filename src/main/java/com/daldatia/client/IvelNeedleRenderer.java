/*
 * Draws the needle projectile at full brightness with no shadow. On each frame it poses the model
 * from the entity's age and then writes it into the buffer for its texture.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.IvelNeedleEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the flying {@link IvelNeedleEntity} fullbright with its animated model.
 */
public class IvelNeedleRenderer extends EntityRenderer<IvelNeedleEntity> {
    private static final ResourceLocation WOODEN_NEEDLE =
            DaldaTiaMod.id("textures/entity/ivel_needle.png");

    private final IvelNeedleModel needleModel;

    public IvelNeedleRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.needleModel = new IvelNeedleModel(context.bakeLayer(IvelNeedleModel.LAYER));
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(IvelNeedleEntity entity, float entityYaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        // Face the entity's yaw, then apply the usual entity-model flip and offset.
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - entity.getYRot()));
        pose.scale(-1.0F, -1.0F, 1.0F);
        // After the flip, this -1.501 shift lifts the model so its y = 24 plane, which is 1.5
        // blocks, lands 0.001 above the entity's origin.
        pose.translate(0.0F, -1.501F, 0.0F);
        // Adding partialTick makes the keyframes advance smoothly between ticks.
        this.needleModel.setupAnim(entity, 0.0F, 0.0F, entity.tickCount + partialTick, 0.0F, 0.0F);
        VertexConsumer vertexConsumer = buffers.getBuffer(
                this.needleModel.renderType(WOODEN_NEEDLE));
        // 0xF000F0 is maximum block and sky light and replaces the passed light. A color of -1
        // leaves the texture untinted.
        this.needleModel.renderToBuffer(pose, vertexConsumer, 0xF000F0,
                OverlayTexture.NO_OVERLAY, -1);
        pose.popPose();
        // The base render runs after popPose, so it sees the stack without this model transform.
        super.render(entity, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(IvelNeedleEntity entity) {
        return WOODEN_NEEDLE;
    }
}
