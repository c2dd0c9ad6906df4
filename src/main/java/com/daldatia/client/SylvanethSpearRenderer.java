/*
 * Draws each Sylvaneth spear with the shared Silverblood spear mesh and texture. The mode yields a
 * heading vector, and the model's +Y is rotated onto it before the axes are flipped. GIANT spears
 * are then enlarged, and SilverbloodSpearModel.renderCentered draws the mesh with its centre on
 * the resulting origin. Flying modes follow their interpolated rotation, and every other mode
 * points straight down at a mode-specific height.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.daldatia.entity.sylvaneth.SylvanethSpearEntity;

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
 * Renders {@link SylvanethSpearEntity} with the Silverblood spear mesh, oriented per
 * {@link SylvanethSpearEntity.Mode}:
 *
 * <ul>
 *   <li>FLY / RETURN / BARRAGE / GIANT ‚ÄĒ aimed along the interpolated yaw/pitch; GIANT is also
 *       scaled up.</li>
 *   <li>RAIN_STUCK ‚ÄĒ point-down, planted.</li>
 *   <li>any other mode ‚ÄĒ point-down.</li>
 * </ul>
 */
public class SylvanethSpearRenderer extends EntityRenderer<SylvanethSpearEntity> {

    private static final float EMBED = 0.6f;

    private static final float GIANT_SCALE = 5.0f;

    private final ModelPart model;

    public SylvanethSpearRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = context.bakeLayer(SilverbloodSpearModel.LAYER);
        this.shadowRadius = 0.0f;
    }

    @Override
    public void render(SylvanethSpearEntity spear, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        SylvanethSpearEntity.Mode mode = spear.getMode();
        // This point-down default is kept by every branch that does not compute a heading.
        float dirX = 0, dirY = -1, dirZ = 0;
        pose.pushPose();
        switch (mode) {
            case FLY, RETURN, BARRAGE, GIANT -> {
                float yaw   = Mth.rotLerp(partialTick, spear.yRotO, spear.getYRot()) * Mth.DEG_TO_RAD;
                float pitch = Mth.rotLerp(partialTick, spear.xRotO, spear.getXRot()) * Mth.DEG_TO_RAD;
                // rotLerp takes the short way across the ±180 wrap. For example, yaw 0 with pitch
                // 0 gives (0, 0, 1), and yaw 90 with pitch 0 gives (1, 0, 0).
                dirX = Mth.sin(yaw) * Mth.cos(pitch);
                dirY = Mth.sin(pitch);
                dirZ = Mth.cos(yaw) * Mth.cos(pitch);
            }
            // The default lift of 1.84375 is half of SilverbloodSpearModel.LENGTH (3.6875 / 2),
            // and a stuck rain spear sits 0.6 lower than that.
            case RAIN_STUCK -> pose.translate(0, 1.24375f, 0);
            default -> pose.translate(0, 1.84375f, 0);
        }
        pose.mulPose(new Quaternionf().rotationTo(0, 1, 0, dirX, dirY, dirZ));
        pose.scale(-1.0f, -1.0f, 1.0f);
        // The scale comes after the rotation and flip, and renderCentered translates inside this
        // frame, so the spear grows about its centre to 3.6875 × 5 = 18.4375 long.
        if (mode == SylvanethSpearEntity.Mode.GIANT) {
            pose.scale(GIANT_SCALE, GIANT_SCALE, GIANT_SCALE);
        }

        VertexConsumer consumer = buffers.getBuffer(
                RenderType.entityCutoutNoCull(SilverbloodSpearModel.TEXTURE));
        SilverbloodSpearModel.renderCentered(model, pose, consumer, light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();
        // This is called after popPose so the base render sees the untransformed stack.
        super.render(spear, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(SylvanethSpearEntity spear) {
        return SilverbloodSpearModel.TEXTURE;
    }
}
