package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.fx.DecayThornFx;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the decay thorn FX with the animated {@link DecayThornModel},
 * facing the entity's yaw and scaled by the FX's own scale.
 */
public class DecayThornRenderer extends EntityRenderer<DecayThornFx> {

    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/decay_thorn.png");

    private final DecayThornModel model;

    public DecayThornRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new DecayThornModel(ctx.bakeLayer(DecayThornModel.LAYER));
        this.shadowRadius = 0f;
    }

    @Override
    public void render(DecayThornFx fx, float entityYaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // Face the entity's yaw and flip into model space.
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(180f - fx.getYRot()));
        // Model space has Y pointing down. Negating both X and Y turns it upright and, being two
        // flips, keeps handedness.
        pose.scale(-1f, -1f, 1f);
        float s = fx.getFxScale();
        pose.scale(s, s, s);
        // The translate comes after the scale, so the 1.5-block shift is scaled too and still
        // cancels the root's 24-pixel y offset. At s = 2 it moves 3 blocks, matching a root that
        // is now 3 blocks up.
        pose.translate(0f, -1.5f - 0.001f, 0f);
        // Age includes the partial tick for smooth animation.
        model.setupAnim(fx, 0f, 0f, fx.tickCount + partialTick, 0f, 0f);
        VertexConsumer vc = buffers.getBuffer(model.renderType(TEXTURE));
        model.renderToBuffer(pose, vc, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();

        super.render(fx, entityYaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(DecayThornFx fx) {
        return TEXTURE;
    }
}
