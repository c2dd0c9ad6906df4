/*
 * Draws a mine entity as a flat two-pixel plate on the floor until it has exploded, using a model
 * layer built by createLayer and baked once in the constructor.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.mechanical.BlackMineEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders {@link BlackMineEntity}: a flat pressure plate lying on the floor.
 */
public class BlackMineRenderer extends EntityRenderer<BlackMineEntity> {

    /**
     * Layer key under which createLayer's definition must be registered so that bakeLayer in the
     * constructor can find it.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("black_mine"), "main");

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/black_mine.png");

    private final ModelPart root;

    public BlackMineRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.root = context.bakeLayer(LAYER);
        this.shadowRadius = 0.3F;
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // A flat plate hugging the floor: 8 wide, 2 tall.
        root.addOrReplaceChild("plate", CubeListBuilder.create()
                        // Body.
                        .texOffs(0, 0).addBox(-4, 22, -4, 8, 2, 8)
                        // Outer shell: the same box inflated by 0.3.
                        .texOffs(0, 10).addBox(-4, 22, -4, 8, 2, 8, new CubeDeformation(0.3F)),
                PartPose.ZERO);
        // The texture is 32 by 32: the 8x2x8 body's UV block spans 32 by 10 pixels from (0,0), so
        // the shell starts at row 10 and fills rows 10 to 19.
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void render(BlackMineEntity mine, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // Nothing to draw once it has exploded.
        if (mine.isExploded()) {
            // Returning early also skips super.render, so any name tag it would draw is hidden as
            // well.
            return;
        }

        pose.pushPose();
        // Flip into model space so the plate sits on the entity's floor.
        pose.translate(0.0F, 1.5F, 0.0F);
        // Model pixels are sixteenths of a block and Y points down. The plate bottom at y=24
        // becomes 1.5 blocks, the scale flips it to -1.5, and the translate lifts it to 0, the
        // entity's feet. The top at y=22 ends 2 pixels up.
        pose.scale(-1F, -1F, 1F);

        VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        // NO_OVERLAY leaves the plate without the hurt or white-flash tint.
        root.render(pose, consumer, light, OverlayTexture.NO_OVERLAY);
        // Popping before super.render keeps the flip from affecting whatever the base renderer
        // draws.
        pose.popPose();

        super.render(mine, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(BlackMineEntity entity) {
        return TEXTURE;
    }
}
