/*
 * Draws the Sylvaneth in one of two forms chosen on every frame by isDragon(). The humanoid form
 * goes through the inherited mob render with SylvanethModel, while the dragon form is posed,
 * animated and drawn by hand with SilverbloodDragonModel. Because one renderer serves both forms,
 * shadowRadius is set on every call and getTextureLocation switches texture on the same flag.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.sylvaneth.SylvanethEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws a {@link SylvanethEntity} either as its humanoid form (the normal mob render) or, when
 * {@link SylvanethEntity#isDragon()} is set, as the Silverblood dragon with its own model and
 * texture.
 */
public class SylvanethRenderer extends MobRenderer<SylvanethEntity, SylvanethModel> {

    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/sylvaneth.png");

    private static final ResourceLocation DRAGON_TEXTURE =
            DaldaTiaMod.id("textures/entity/silverblood_dragon.png");

    private final SilverbloodDragonModel dragonModel;

    public SylvanethRenderer(EntityRendererProvider.Context context) {
        super(context, new SylvanethModel(context.bakeLayer(SylvanethModel.LAYER)), 0.7f);
        this.dragonModel = new SilverbloodDragonModel(context.bakeLayer(SilverbloodDragonModel.LAYER));
    }

    @Override
    public void render(SylvanethEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // humanoid form: the normal mob render
        if (!entity.isDragon()) {
            // This is reset on every call because the dragon branch leaves it at 1.4.
            shadowRadius = 0.7f;
            super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
            return;
        }

        // dragon form: transformed and drawn by hand
        shadowRadius = 1.4f;
        poseStack.pushPose();
        float bodyYaw = Mth.rotLerp(partialTicks, entity.yBodyRotO, entity.yBodyRot);
        // Turning by 180 minus the body yaw matches the mob render path, so both forms face the
        // same way.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0f - bodyYaw));
        poseStack.scale(2.0f, 2.0f, 2.0f);
        poseStack.scale(-1.0f, -1.0f, 1.0f);
        // The translation happens in the doubled, flipped frame, so -1.501 × -1 × 2 lifts the
        // model origin by 3.002 blocks, which puts model Y 1.501 at the entity position.
        poseStack.translate(0.0f, -1.501f, 0.0f);

        // animation is driven by the entity's walk animation state
        float walkFrame  = Math.min(entity.walkAnimation.speed(partialTicks), 1.0f);
        float walkPos    = entity.walkAnimation.position(partialTicks);
        dragonModel.setupAnim(entity, walkPos, walkFrame, (float) entity.tickCount + partialTicks,
                0.0f, 0.0f);

        VertexConsumer consumer = buffer.getBuffer(dragonModel.renderType(DRAGON_TEXTURE));
        // The v flag gives the red tint while the entity is hurt or dying, and u(0) leaves the
        // white flash off.
        int overlay = OverlayTexture.pack(OverlayTexture.u(0.0f),
                OverlayTexture.v(entity.hurtTime > 0 || entity.deathTime > 0));
        dragonModel.renderToBuffer(poseStack, consumer, packedLight, overlay, 0xFFFFFFFF);

        poseStack.popPose();
    }

    /** No flip-over on death. */
    @Override
    protected float getFlipDegrees(SylvanethEntity entity) {
        // This only affects the humanoid branch, because the dragon branch never reaches the mob
        // render.
        return 0.0f;
    }

    @Override
    public ResourceLocation getTextureLocation(SylvanethEntity entity) {
        return entity.isDragon() ? DRAGON_TEXTURE : TEXTURE;
    }
}
