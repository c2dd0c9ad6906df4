/*
 * Binds a WitherPrincessModel, baked from its LAYER, to MobRenderer with a 0.35 shadow radius and
 * one fixed texture.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.princess.WitherPrincessEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the wither princess via WitherPrincessModel.
 */
public class WitherPrincessRenderer extends MobRenderer<WitherPrincessEntity, WitherPrincessModel> {

    private static final ResourceLocation TEXTURE =
        DaldaTiaMod.id("textures/entity/wither_princess.png");

    public WitherPrincessRenderer(EntityRendererProvider.Context context) {
        super(context, new WitherPrincessModel(context.bakeLayer(WitherPrincessModel.LAYER)), 0.35f);
    }

    @Override
    public ResourceLocation getTextureLocation(WitherPrincessEntity entity) {
        // The same ResourceLocation instance is returned for every princess, whatever its state.
        return TEXTURE;
    }
}
