/*
 * Draws the Repentantor with one fixed texture and a RepentantorModel baked from that model's
 * LAYER.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.repentantor.RepentantorEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Renders the Repentantor. It does not tip over on death like vanilla mobs. */
public class RepentantorRenderer extends MobRenderer<RepentantorEntity, RepentantorModel> {

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/repentantor.png");

    public RepentantorRenderer(EntityRendererProvider.Context context) {
        // The last argument, 0.6, is the shadow radius in blocks.
        super(context, new RepentantorModel(context.bakeLayer(RepentantorModel.LAYER)), 0.6f);
    }

    @Override
    protected float getFlipDegrees(RepentantorEntity entity) {
        return 0f;
    }

    @Override
    public ResourceLocation getTextureLocation(RepentantorEntity entity) {
        return TEXTURE;
    }
}
