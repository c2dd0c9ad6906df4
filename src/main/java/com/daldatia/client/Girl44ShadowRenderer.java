/*
 * Draws each Girl44ShadowEntity with a Girl44ShadowModel baked from Girl44ShadowModel.LAYER, a 0.4
 * shadow radius and one fixed texture. getFlipDegrees is not overridden, so the inherited dying
 * tilt still applies.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.girl44.Girl44ShadowEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class Girl44ShadowRenderer extends MobRenderer<Girl44ShadowEntity, Girl44ShadowModel> {
    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/girl44_shadow.png");

    public Girl44ShadowRenderer(EntityRendererProvider.Context context) {
        super(context, new Girl44ShadowModel(context.bakeLayer(Girl44ShadowModel.LAYER)), 0.4f);
    }

    @Override
    public ResourceLocation getTextureLocation(Girl44ShadowEntity entity) {
        return TEXTURE;
    }
}
