/*
 * Draws a thrown Gungnir by baking the whole Empress of Wither layer once in the constructor and
 * keeping only its gungnir part, reset to a fixed local pose. Each frame the spear is turned by
 * the interpolated yaw and pitch and drawn at full light, whatever light level it is given.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.empress.EmpressGungnirEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders the thrown Empress Gungnir using the Gungnir part of the
 * Empress of Wither model, drawn at full brightness.
 */
public class EmpressGungnirRenderer extends EntityRenderer<EmpressGungnirEntity> {

    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/empress_of_wither.png");

    private final ModelPart gungnir;

    public EmpressGungnirRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        @SuppressWarnings("null")
        ModelPart root = ctx.bakeLayer(EmpressOfWitherModel.LAYER);
        // The path must match the Empress layer's hierarchy; getChild throws for a missing name,
        // so renaming any of these bones breaks construction.
        gungnir = root.getChild("empress").getChild("body").getChild("right_upper_arm")
                .getChild("right_forearm").getChild("gungnir");
        // Replace the held pose with a fixed position relative to the entity origin.
        gungnir.setPos(0f, 8f, 0f);
        // Clearing the rotation drops the pose the layer gives the spear in the hand, so only the
        // transforms in render orient it.
        gungnir.setRotation(0f, 0f, 0f);
        this.shadowRadius = 0f;
    }

    @Override
    public void render(EmpressGungnirEntity entity, float entityYaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // Orient the spear by the entity's interpolated yaw and pitch.
        float yaw = Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot());
        // Yaw uses rotLerp, which takes the short way across the -180/180 wrap, while pitch is
        // interpolated linearly.
        float pitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(180f - yaw));
        // At pitch 0 the spear is tilted -90° about X after the yaw turn, and each degree of pitch
        // adds one more degree of tilt.
        pose.mulPose(Axis.XP.rotationDegrees(-90f - pitch));
        pose.scale(-1f, -1f, 1f);
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        // 15728880 is the packed maximum of block and sky light, so the spear stays fully lit in
        // darkness; packedLight is not used here.
        gungnir.render(pose, vc, 15728880, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();
        super.render(entity, entityYaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(EmpressGungnirEntity entity) {
        return TEXTURE;
    }
}
