/*
 * Draws hornet stings with the vanilla arrow renderer, changing only the texture to the
 * default-namespace tipped-arrow one.
 */
package com.daldatia.client;

import com.daldatia.entity.wilders.HornetStingEntity;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Reuses the vanilla tipped-arrow texture. */
public class HornetStingRenderer extends ArrowRenderer<HornetStingEntity> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/entity/projectiles/tipped_arrow.png");

    public HornetStingRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(HornetStingEntity entity) {
        // Every sting uses this one texture, whatever its state.
        return TEXTURE;
    }
}
