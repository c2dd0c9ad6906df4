/*
 * Draws each Girl44Entity with a Girl44Model baked from Girl44Model.LAYER, a 0.40 shadow radius
 * and the same texture for every entity.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.girl44.Girl44Entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class Girl44Renderer extends MobRenderer<Girl44Entity, Girl44Model> {
    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/girl44.png");

    public Girl44Renderer(EntityRendererProvider.Context context) {
        super(context, new Girl44Model(context.bakeLayer(Girl44Model.LAYER)), 0.40f);
    }

    /**
     * LivingEntityRenderer scales its dying tilt by this value, so returning 0 leaves the body
     * upright while it dies.
     */
    @Override
    protected float getFlipDegrees(Girl44Entity entity) {
        return 0f; // keep level
    }

    @Override
    public ResourceLocation getTextureLocation(Girl44Entity entity) {
        return TEXTURE;
    }
}
