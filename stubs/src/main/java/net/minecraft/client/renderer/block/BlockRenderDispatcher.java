// Stand-in for the host's net.minecraft.client.renderer.block.BlockRenderDispatcher.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Always emits one full cube whatever the state is, while the real dispatcher draws the state's
 * own baked block model.
 */
public class BlockRenderDispatcher {
    private static final ModelPart.Cube FULL_BLOCK =
            new ModelPart.Cube(0, 0, 0F, 0F, 0F, 16F, 16F, 16F, 0F, 0F, 0F, false, 64F, 32F);

    /** Emits the block as one unit cube (0..1 on each axis) from the block atlas. */
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                  int packedOverlay) {
        FULL_BLOCK.compile(poseStack.last(),
                buffer.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)),
                packedLight, packedOverlay, 0xFFFFFFFF);
    }
}
