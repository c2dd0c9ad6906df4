/*
 * Builds one WildersModel per pet id by baking that pet's layer and loading
 * "<pet>_animations.json". It then serves a texture path derived from the same id. For example,
 * pet "tigur" reads tigur_animations.json and textures/entity/tigur.png, so all three resources
 * must share the id.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.wilders.WildersMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Generic renderer for the Wilders models; layer, keyframes and texture are
 * looked up from the model id.
 */
public class WildersRenderer<T extends WildersMob> extends MobRenderer<T, WildersModel<T>> {

    private final ResourceLocation texture;

    public WildersRenderer(EntityRendererProvider.Context ctx, String pet, float shadow,
                           String[] bones, int[] parent, WildersAnimSets.AnimSet animSet) {
        super(ctx, new WildersModel<>(ctx.bakeLayer(WildersModel.layer(pet)),
                bones, parent, new KeyframeLibrary(pet + "_animations.json"), animSet), shadow);
        // The path is built once per renderer, so every entity of this type returns the same
        // ResourceLocation.
        this.texture = DaldaTiaMod.id("textures/entity/" + pet + ".png");
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return texture;
    }
}
