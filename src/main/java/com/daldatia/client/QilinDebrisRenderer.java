/*
 * Draws each debris entity as a tumbling block model. render lifts the pose to the block centre
 * and spins it by an angle that mixes a per-entity seed with the entity's age. It then scales the
 * block up, shifts it back so the spin stays centred, and hands the variant's block state to the
 * block dispatcher. Texture lookups point at the block atlas, which the block model draws from.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.daldatia.entity.qilin.QilinDebrisEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/** Each debris piece is drawn as a real block model of its variant, tumbling as it ages. */
public class QilinDebrisRenderer extends EntityRenderer<QilinDebrisEntity> {

    private final BlockRenderDispatcher blocks;

    public QilinDebrisRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.blocks = ctx.getBlockRenderDispatcher();
        // A zero radius means no shadow is drawn under the debris.
        this.shadowRadius = 0F;
    }

    @Override
    public void render(QilinDebrisEntity deb, float yaw, float pt, PoseStack pose, MultiBufferSource buffer, int light) {
        pose.pushPose();
        // Adding the partial tick keeps the spin smooth between game ticks.
        float t = deb.tickCount + pt;
        // The id-based seed gives each piece its own starting angle; id 2 starts at 74 degrees yaw
        // and 37 degrees pitch.
        float seed = deb.getId() * 37F;
        pose.translate(0.0F, 0.5F, 0.0F);
        pose.mulPose(Axis.YP.rotationDegrees(seed + t * 9F));
        pose.mulPose(Axis.XP.rotationDegrees(seed * 0.5F + t * 14F));
        pose.scale(1.4F, 1.4F, 1.4F);
        // renderSingleBlock draws a 0..1 cube, so the block must be shifted back by half to turn
        // about its centre.
        pose.translate(-0.5F, -0.5F, -0.5F);
        blocks.renderSingleBlock(QilinDebrisEntity.lookOf(deb.getVariant()), pose, buffer, light, OverlayTexture.NO_OVERLAY);
        // The pose is popped first so super.render runs without the spin and scale.
        pose.popPose();
        super.render(deb, yaw, pt, pose, buffer, light);
    }

    @Override
    public ResourceLocation getTextureLocation(QilinDebrisEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
