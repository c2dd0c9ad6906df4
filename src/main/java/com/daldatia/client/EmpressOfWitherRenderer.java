/*
 * Draws the empress as an ordinary mob with its own texture, or, while the entity reports its
 * cocoon visible, swaps in a separate cradle-textured cocoon model under a hand-built transform
 * that is pushed and popped so the caller's pose stack comes back unchanged.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.empress.EmpressOfWitherEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class EmpressOfWitherRenderer extends MobRenderer<EmpressOfWitherEntity, EmpressOfWitherModel> {
    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/empress_of_wither.png");
    private static final ResourceLocation COCOON_TEXTURE = DaldaTiaMod.id("textures/entity/wither_cradle.png");

    private final EmpressCocoonModel cocoonModel;

    public EmpressOfWitherRenderer(EntityRendererProvider.Context context) {
        // The 0.9F is the mob shadow radius.
        super(context, new EmpressOfWitherModel(context.bakeLayer(EmpressOfWitherModel.LAYER)), 0.9F);
        this.cocoonModel = new EmpressCocoonModel(context.bakeLayer(WitherCradleModel.LAYER));
    }

    @Override
    public void render(EmpressOfWitherEntity entity, float entityYaw, float partialTicks,
                        PoseStack pose, MultiBufferSource buffer, int packedLight) {
        // While the cocoon is visible only the cocoon model is drawn; otherwise
        // the empress renders as a regular mob.
        if (!entity.isCocoonVisible()) {
            super.render(entity, entityYaw, partialTicks, pose, buffer, packedLight);
            return;
        }
        // The early return above comes before this push, so each path leaves the stack balanced.
        pose.pushPose();
        // Turn with the body and flip into model space before drawing the cocoon.
        float body = Mth.rotLerp(partialTicks, entity.yBodyRotO, entity.yBodyRot);
        // rotLerp interpolates across the 360 wrap; a body yaw of 90 gives a 90-degree turn.
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - body));
        pose.scale(-1.0F, -1.0F, 1.0F);
        // Matches the offset the living-entity renderer applies after the same flip.
        pose.translate(0.0F, -1.501F, 0.0F);
        // Limb and head inputs are zero; only the fractional age drives animation.
        cocoonModel.setupAnim(entity, 0.0F, 0.0F, entity.tickCount + partialTicks, 0.0F, 0.0F);
        VertexConsumer vc = buffer.getBuffer(cocoonModel.renderType(COCOON_TEXTURE));
        // Opaque white colour, no tint or hurt flash.
        cocoonModel.renderToBuffer(pose, vc, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();
    }

    @Override
    protected float getFlipDegrees(EmpressOfWitherEntity entity) {
        // Zero keeps the dying empress upright instead of tipping over.
        return 0.0F;
    }

    @Override
    public ResourceLocation getTextureLocation(EmpressOfWitherEntity entity) {
        return TEXTURE;
    }
}
