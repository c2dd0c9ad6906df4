/*
 * Draws placed altars, starting the one-shot active clip when the block state's ACTIVE flag turns
 * on and showing the idle loop otherwise. The start time of the active run is kept in client-only
 * fields of the block entity, which this renderer updates while drawing.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.daldatia.block.StarSeaAltarBlock;
import com.daldatia.block.entity.StarSeaAltarBlockEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class StarSeaAltarRenderer implements BlockEntityRenderer<StarSeaAltarBlockEntity> {
    private final ModelPart model;
    private final PoseAnimator animator;

    public StarSeaAltarRenderer(BlockEntityRendererProvider.Context context) {
        this.model = context.bakeLayer(StarSeaAltarModel.LAYER);
        this.animator = StarSeaAltarModel.newAnimator(model);
    }

    @Override
    public void render(StarSeaAltarBlockEntity altar, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (altar.getLevel() == null) return;
        float animationTimestamp = altar.getLevel().getGameTime() + partialTick;
        // hasProperty guards getValue, which would throw for a state lacking ACTIVE.
        boolean active = altar.getBlockState().hasProperty(StarSeaAltarBlock.ACTIVE)
                && altar.getBlockState().getValue(StarSeaAltarBlock.ACTIVE);
        if (active != altar.clientActive) {
            altar.clientActive = active;
            // The start is recorded on the frame the change is first seen; e.g. turning on at game
            // time 500.0 makes activeTicks 12.5 at 512.5. The large negative value is stored while
            // off.
            altar.clientActiveStart = active ? animationTimestamp : -1_000_000.0F;
        }
        float activeTicks = active ? animationTimestamp - altar.clientActiveStart : -1.0F;
        StarSeaAltarModel.apply(animator, altar, activeTicks, animationTimestamp, animationTimestamp);
        StarSeaAltarModel.render(model, poseStack, buffer, StarSeaAltarModel.BLOCK_SCALE, packedLight, packedOverlay);
    }

}
