package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.repentantor.RadiantNailEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders a radiant nail standing on its position, posed by its fall / idle / sink clip and drawn
 * at full brightness, since it glows.
 */
public class RadiantNailRenderer extends EntityRenderer<RadiantNailEntity> {

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/radiant_nail.png");

    private final RadiantNailModel model;

    public RadiantNailRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new RadiantNailModel(context.bakeLayer(RadiantNailModel.LAYER));
        this.shadowRadius = 0.5F;
    }

    @Override
    public void render(RadiantNailEntity nail, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - entityYaw));
        // Flip into model space and lift by the model's 1.5-block root offset, as a living entity
        // is drawn.
        pose.scale(-1F, -1F, 1F);
        pose.translate(0F, -1.501F, 0F);
        model.setupAnim(nail, 0f, 0f, nail.tickCount + partialTick, 0f, 0f);
        VertexConsumer consumer = buffers.getBuffer(model.renderType(TEXTURE));
        model.renderToBuffer(pose, consumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();
        super.render(nail, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(RadiantNailEntity nail) {
        return TEXTURE;
    }
}
