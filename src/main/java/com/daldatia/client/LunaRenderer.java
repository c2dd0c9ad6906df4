/*
 * Draws the entity through MobRenderer with a 0.5 shadow radius. Its model is baked from the
 * LunaModel layer, and its texture is one fixed location.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.boss.luna.LunaEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class LunaRenderer extends MobRenderer<LunaEntity, LunaModel> {
    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/luna.png");

    public LunaRenderer(EntityRendererProvider.Context context) {
        super(context, new LunaModel(context.bakeLayer(LunaModel.LAYER)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(LunaEntity entity) {
        // Every entity gets this one texture, whatever its state.
        return TEXTURE;
    }
}
