/*
 * Draws each Fotifo entity with the model baked from FotifoModel.LAYER, a fixed texture and a
 * shadow.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.FotifoEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class FotifoRenderer extends MobRenderer<FotifoEntity, FotifoModel> {

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/fotifo.png");

    public FotifoRenderer(EntityRendererProvider.Context context) {
        // 0.6 is the shadow radius in blocks.
        super(context, new FotifoModel(context.bakeLayer(FotifoModel.LAYER)), 0.6F);
    }

    @Override
    public ResourceLocation getTextureLocation(FotifoEntity entity) {
        return TEXTURE;
    }
}
