/*
 * Draws the entity with a BlancheModel baked from BlancheModel.LAYER, one fixed texture and a
 * shadow radius of 0.7.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.BlancheEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class BlancheRenderer extends MobRenderer<BlancheEntity, BlancheModel> {
    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/blanche.png");

    public BlancheRenderer(EntityRendererProvider.Context context) {
        // Every entity drawn by this renderer uses this one model, which keeps its per-entity
        // blend state internally.
        super(context, new BlancheModel(context.bakeLayer(BlancheModel.LAYER)), 0.7f);
    }

    @Override
    public ResourceLocation getTextureLocation(BlancheEntity entity) {
        return TEXTURE;
    }
}
