/*
 * Draws each Corona entity with a model baked from the Corona layer and one texture shared by
 * every entity.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.CoronaEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class CoronaRenderer extends MobRenderer<CoronaEntity, CoronaModel> {

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/corona.png");

    public CoronaRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius, in blocks.
        super(context, new CoronaModel(context.bakeLayer(CoronaModel.LAYER)), 0.6f);
    }

    @Override
    public ResourceLocation getTextureLocation(CoronaEntity entity) {
        return TEXTURE;
    }
}
