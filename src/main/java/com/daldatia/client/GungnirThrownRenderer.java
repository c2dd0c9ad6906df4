package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.GungnirThrownEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders a player's thrown Gungnir with the Gungnir part of the Empress of Wither model, the same
 * spear the Empress throws, drawn at full brightness.
 */
public class GungnirThrownRenderer extends EntityRenderer<GungnirThrownEntity> {

    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/empress_of_wither.png");

    private final ModelPart gungnir;

    public GungnirThrownRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        ModelPart root = ctx.bakeLayer(EmpressOfWitherModel.LAYER);
        // The same bone path EmpressGungnirRenderer walks; a renamed bone breaks both.
        gungnir = root.getChild("empress").getChild("body").getChild("right_upper_arm")
                .getChild("right_forearm").getChild("gungnir");
        // Drop the held pose for a fixed one relative to the entity origin.
        gungnir.setPos(0f, 8f, 0f);
        gungnir.setRotation(0f, 0f, 0f);
        this.shadowRadius = 0f;
    }

    @Override
    public void render(GungnirThrownEntity spear, float entityYaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // The entity faces its flight direction, so the spear follows the interpolated yaw and
        // pitch.
        float yaw = Mth.rotLerp(partialTick, spear.yRotO, spear.getYRot());
        float pitch = Mth.lerp(partialTick, spear.xRotO, spear.getXRot());
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(180f - yaw));
        pose.mulPose(Axis.XP.rotationDegrees(-90f - pitch));
        pose.scale(-1f, -1f, 1f);
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        gungnir.render(pose, vc, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();
        super.render(spear, entityYaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(GungnirThrownEntity spear) {
        return TEXTURE;
    }
}
