/*
 * Draws the Ivel corpse with IvelCorpseModel baked from its layer, one fixed texture and a 0.4
 * shadow radius; the model, not the renderer, picks the pose.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.IvelCorpseEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class IvelCorpseRenderer extends MobRenderer<IvelCorpseEntity, IvelCorpseModel> {

    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/ivel_corpse.png");

    public IvelCorpseRenderer(EntityRendererProvider.Context context) {
        super(context, new IvelCorpseModel(context.bakeLayer(IvelCorpseModel.LAYER)), 0.4F);
    }

    @Override
    public net.minecraft.resources.ResourceLocation getTextureLocation(IvelCorpseEntity entity) {
        return TEXTURE;
    }

    /**
     * Zero flip degrees keep the corpse from tipping sideways during the living-entity death
     * animation.
     */
    @Override
    protected float getFlipDegrees(IvelCorpseEntity entity) {
        return 0.0F;
    }
}
