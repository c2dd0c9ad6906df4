/*
 * Draws the lantern block entity by baking the model layer once at construction, then each frame
 * posing it through an animator driven by the level's game time before rendering.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.daldatia.block.entity.StarShardLanternBlockEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class StarShardLanternRenderer implements BlockEntityRenderer<StarShardLanternBlockEntity> {
    private final ModelPart model;
    private final PoseAnimator animator;

    public StarShardLanternRenderer(BlockEntityRendererProvider.Context context) {
        this.model = context.bakeLayer(StarShardLanternModel.LAYER);
        this.animator = StarShardLanternModel.newAnimator(model);
    }

    @Override
    public void render(StarShardLanternBlockEntity blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
        // Without a level there is no game time to drive the animation, so nothing is drawn.
        if (blockEntity.getLevel() == null) {
            return;
        }
        // Adding partialTick moves the clock smoothly between ticks, e.g. game time 1000 with
        // partialTick 0.25 gives 1000.25.
        float now = blockEntity.getLevel().getGameTime() + partialTick;
        StarShardLanternModel.apply(animator, blockEntity, now, now);
        StarShardLanternModel.render(model, pose, buffer, 0.6F, light, overlay);
    }
}
