package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.daldatia.DaldaTiaMod;
import com.daldatia.block.entity.MoonAltarBlockEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the moon altar. It shares the altar geometry and idle clip of the star sea altar, with its
 * own texture; the moon altar has no active state, so only the idle clip plays.
 */
public class MoonAltarRenderer implements BlockEntityRenderer<MoonAltarBlockEntity> {
    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/moon_altar.png");

    private final ModelPart model;
    private final PoseAnimator animator;

    public MoonAltarRenderer(BlockEntityRendererProvider.Context context) {
        this.model = context.bakeLayer(StarSeaAltarModel.LAYER);
        this.animator = StarSeaAltarModel.newAnimator(model);
    }

    @Override
    public void render(MoonAltarBlockEntity altar, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // No level means no game time to animate from, so nothing is drawn.
        if (altar.getLevel() == null) {
            return;
        }
        float now = altar.getLevel().getGameTime() + partialTick;
        // A negative active time always selects the idle clip.
        StarSeaAltarModel.apply(animator, altar, -1.0F, now, now);
        float scale = StarSeaAltarModel.BLOCK_SCALE;
        poseStack.pushPose();
        // Centred on the block, flipped into model space, base on the floor.
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.scale(-scale, -scale, scale);
        poseStack.translate(0.0, -StarSeaAltarModel.GROUND_Y, 0.0);
        model.render(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), packedLight, packedOverlay, -1);
        poseStack.popPose();
    }
}
