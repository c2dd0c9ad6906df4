package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.daldatia.entity.sylvaneth.SilverbloodSpearEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

/**
 * Renders {@link SilverbloodSpearEntity}. The model is oriented per
 * {@link SilverbloodSpearEntity.Mode}:
 *
 * <ul>
 *   <li>THROWN ‚ÄĒ aimed along the interpolated yaw/pitch of its flight.</li>
 *   <li>GROUND ‚ÄĒ planted point-down with a small lean in a per-spear direction.</li>
 *   <li>any other mode ‚ÄĒ straight point-down.</li>
 * </ul>
 *
 * <p>A fading spear blinks.
 */
public class SilverbloodSpearRenderer extends EntityRenderer<SilverbloodSpearEntity> {

    /** GROUND-mode lean off vertical (degrees). */
    private static final float TILT_DEGREES = 8.0f;
    /**
     * Equals the gap between the two lifts below: 1.84375 - 1.24375 = 0.6.
     */
    private static final float EMBED = 0.6f;

    private final ModelPart model;

    public SilverbloodSpearRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Baked once per renderer instance and shared by every spear it draws.
        this.model = context.bakeLayer(SilverbloodSpearModel.LAYER);
        this.shadowRadius = 0.0f;
    }

    @Override
    public void render(SilverbloodSpearEntity spear, float entityYaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        SilverbloodSpearEntity.Mode mode = spear.getMode();
        // Hidden for 3 ticks, then shown for 3 (ticks 0-2 hidden, 3-5 shown). The early return
        // comes before pushPose and also skips super.render.
        if (spear.isFading() && (spear.tickCount / 3 & 1) == 0) {
            return; // blink while fading
        }

        pose.pushPose();
        float dirX, dirY, dirZ;
        switch (mode) {
            case THROWN -> {
                // flight heading from the interpolated rotation
                float yaw   = Mth.rotLerp(partialTick, spear.yRotO, spear.getYRot()) * Mth.DEG_TO_RAD;
                float pitch = Mth.rotLerp(partialTick, spear.xRotO, spear.getXRot()) * Mth.DEG_TO_RAD;
                // Unit vector from yaw and pitch. Yaw 0 and pitch 0 give (0, 0, 1).
                dirX = Mth.sin(yaw) * Mth.cos(pitch);
                dirY = Mth.sin(pitch);
                dirZ = Mth.cos(yaw) * Mth.cos(pitch);
                pose.translate(0, 0, 0);
            }
            case GROUND -> {
                // point-down with a small lean in a stable per-spear direction
                int hash = spear.getId() * 137;
                float phi = (hash % 360) * Mth.DEG_TO_RAD;
                float polar = TILT_DEGREES * Mth.DEG_TO_RAD;
                dirX = Mth.sin(polar) * Mth.cos(phi);
                // An 8-degree lean gives dirY of about -0.990 and a horizontal part of about
                // 0.139.
                dirY = -Mth.cos(polar);
                dirZ = Mth.sin(polar) * Mth.sin(phi);
                // 0.6 lower than the default lift of 1.84375.
                pose.translate(0, 1.24375f, 0);
            }
            default -> {
                dirX = 0; dirY = -1; dirZ = 0;
                // 1.84375 is half of SilverbloodSpearModel.LENGTH (3.6875 / 2).
                pose.translate(0, 1.84375f, 0);
            }
        }
        // Turns model +Y onto dir. The scale after it equals a 180-degree turn about Z, so the
        // model's -Y end ends up pointing along dir.
        pose.mulPose(new Quaternionf().rotationTo(0, 1, 0, dirX, dirY, dirZ));
        pose.scale(-1.0f, -1.0f, 1.0f);

        VertexConsumer consumer = buffers.getBuffer(
                RenderType.entityCutoutNoCull(SilverbloodSpearModel.TEXTURE));
        SilverbloodSpearModel.renderCentered(model, pose, consumer, light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();
        // Called after popPose, so the base renderer gets the entity's untransformed pose.
        super.render(spear, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(SilverbloodSpearEntity spear) {
        return SilverbloodSpearModel.TEXTURE;
    }
}
