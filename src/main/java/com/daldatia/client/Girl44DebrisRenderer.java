/*
 * Draws a debris entity as a single block model chosen by its variant, tumbling about a point half
 * a block above its position. The pose is lifted, spun about Y and then X at age-driven rates
 * offset by an id-derived phase, scaled, and shifted back so the block turns about its own centre.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.daldatia.entity.girl44.Girl44DebrisEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders a {@link Girl44DebrisEntity} as an enlarged block model that
 * tumbles around its centre.
 */
public class Girl44DebrisRenderer extends EntityRenderer<Girl44DebrisEntity> {

    private final BlockRenderDispatcher blocks;

    public Girl44DebrisRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.blocks = ctx.getBlockRenderDispatcher();
        // A zero radius means no ground shadow is drawn under the tumbling piece.
        this.shadowRadius = 0f;
    }

    @Override
    public void render(Girl44DebrisEntity entity, float yaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        pose.pushPose();
        // Rotate on a per-entity seeded phase so neighbouring pieces tumble out
        // of sync.
        float age = entity.tickCount + partialTick;
        // Entity id 5 gives a 185° yaw offset and a 92.5° pitch offset, so pieces spawned together
        // start at different angles.
        float seed = entity.getId() * 37f;
        pose.translate(0, 0.5f, 0);
        // 9° per tick is 180° per second at 20 ticks a second; the X spin below runs faster at 14°
        // per tick.
        pose.mulPose(Axis.YP.rotationDegrees(seed + age * 9f));
        pose.mulPose(Axis.XP.rotationDegrees(seed * 0.5f + age * 14f));
        pose.scale(1.4f, 1.4f, 1.4f);
        // Runs after scaling, so the 0..1 block is centred on the rotation point and stays centred
        // at 1.4 times its size.
        pose.translate(-0.5f, -0.5f, -0.5f);

        BlockState state = Girl44DebrisEntity.lookOf(entity.getVariant());
        blocks.renderSingleBlock(state, pose, buffers, light, OverlayTexture.NO_OVERLAY);

        // Popping first means the base render runs in the entity's unrotated pose.
        pose.popPose();
        super.render(entity, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(Girl44DebrisEntity entity) {
        // The block sprites live on the shared block atlas, so that atlas is returned instead of
        // an entity texture.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
