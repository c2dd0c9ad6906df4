package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.repentantor.GiantNailEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders a giant nail standing on its position, posed by its fall / idle / sink clip.
 */
public class GiantNailRenderer extends EntityRenderer<GiantNailEntity> {

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/giant_nail.png");

    private final GiantNailModel model;

    public GiantNailRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new GiantNailModel(context.bakeLayer(GiantNailModel.LAYER));
        this.shadowRadius = 0.5F;
    }

    @Override
    public void render(GiantNailEntity nail, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - entityYaw));
        // The living-entity convention: flip into model space, then lift by the model's 1.5-block
        // root offset so model y 24 sits on the ground.
        pose.scale(-1F, -1F, 1F);
        pose.translate(0F, -1.501F, 0F);
        // The clip time comes from the nail itself; limb swing, yaw and pitch stay zero.
        model.setupAnim(nail, 0f, 0f, nail.tickCount + partialTick, 0f, 0f);
        VertexConsumer consumer = buffers.getBuffer(model.renderType(TEXTURE));
        model.renderToBuffer(pose, consumer, light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();
        super.render(nail, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(GiantNailEntity nail) {
        return TEXTURE;
    }
}
