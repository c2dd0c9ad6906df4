/*
 * Attaches a WitherCradleModel, baked from its LAYER, to MobRenderer with a zero shadow radius and
 * one fixed texture.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.princess.WitherCradleEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the cradle via WitherCradleModel, without shadow or death flip.
 */
public class WitherCradleRenderer extends MobRenderer<WitherCradleEntity, WitherCradleModel> {

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/wither_cradle.png");

    public WitherCradleRenderer(EntityRendererProvider.Context context) {
        super(context, new WitherCradleModel(context.bakeLayer(WitherCradleModel.LAYER)), 0f);
    }

    @Override
    protected float getFlipDegrees(WitherCradleEntity entity) {
        return 0f;
    }

    @Override
    public ResourceLocation getTextureLocation(WitherCradleEntity entity) {
        return TEXTURE;
    }
}
