package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.daldatia.DaldaTiaMod;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** The Fallen Star Shard item mesh, rendered via a BlockEntityWithoutLevelRenderer. */
public final class FallenStarShardModel {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("fallen_star_shard"), "main");

    /** Model-space Y offset applied after scaling to centre the mesh on the render origin. */
    public static final float CENTER_Y = 1.0f;

    public static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/fallen_star_shard.png");

    private FallenStarShardModel() {}

    /**
     * Renders the shard at full brightness, centred in the unit block and flipped
     * into model space, at the given scale.
     */
    @SuppressWarnings("null")
    public static void render(ModelPart model, PoseStack pose, MultiBufferSource buffer,
            float scale, int overlay) {
        // Push and pop keep the caller's pose unchanged.
        pose.pushPose();
        pose.translate(0.5, 0.5, 0.5);
        // Negating X and Y together is a 180° turn about Z, not a mirror. It turns the Y-down
        // model the right way up.
        pose.scale(-scale, -scale, scale);
        // Because this comes after the flipped scale, it raises the model origin by scale blocks.
        // At GUI scale 0.95 the origin sits at y = 1.45.
        pose.translate(0.0, -CENTER_Y, 0.0);
        // A cutout render type without culling draws both faces. FULL_BRIGHT ignores world light,
        // and the white colour leaves the texture untinted.
        model.render(pose, buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)),
                LightTexture.FULL_BRIGHT, overlay, 0xFFFFFFFF);
        pose.popPose();
    }
}
