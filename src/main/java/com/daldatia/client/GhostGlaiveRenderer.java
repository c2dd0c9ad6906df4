/*
 * Draws the thrown ghost glaive by borrowing one part of the qilin model rather than defining its
 * own mesh. The part is reset and made visible once when the renderer is built, then each frame it
 * is faced along the entity's yaw, spun about x with age, scaled and drawn translucent at full
 * brightness.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.qilin.GhostGlaiveEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class GhostGlaiveRenderer extends EntityRenderer<GhostGlaiveEntity> {

    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/qilin.png");

    private final ModelPart weapon;

    public GhostGlaiveRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Reuses the ghost weapon part from the qilin model
        ModelPart root = context.bakeLayer(QilinModel.LAYER);
        // Each name in this chain must match the qilin layer's part hierarchy exactly.
        weapon = root.getChild("shogun").getChild("waist").getChild("arm_l").getChild("ghost_weapon");
        // Clears the offset and rotation the part has inside the qilin layer, so it spins about
        // the glaive's own origin instead of the arm's.
        weapon.loadPose(PartPose.ZERO);
        // Forces the part to draw whatever visibility the layer gives it by default.
        weapon.visible = true;
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(GhostGlaiveEntity glaive, float entityYaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - glaive.getYRot()));
        // Adding partialTick makes the spin smooth between ticks; at 40 degrees per tick the
        // glaive turns 800 degrees a second at 20 ticks a second.
        pose.mulPose(Axis.XP.rotationDegrees((glaive.tickCount + partialTick) * 40.0F));
        // Negative x and y scale flips model space, where y points down, into world orientation
        // while enlarging it by 1.3.
        pose.scale(-1.3F, -1.3F, 1.3F);
        pose.translate(0.0F, 0.5F, 0.0F);
        // Translucent ARGB tint; rendered at full brightness
        int color = -1599547137;
        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucent(TEXTURE));
        weapon.render(pose, vc, 15728880, OverlayTexture.NO_OVERLAY, color);
        pose.popPose();
        // Called after popPose so the base renderer works with the unrotated, unscaled pose.
        super.render(glaive, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(GhostGlaiveEntity glaive) {
        return TEXTURE;
    }
}
