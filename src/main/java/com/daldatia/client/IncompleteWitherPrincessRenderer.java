/*
 * Draws the incomplete wither princess with a model baked from IncompleteWitherPrincessModel.LAYER
 * and one fixed texture, casting a shadow of radius 0.6.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.princess.IncompleteWitherPrincessEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class IncompleteWitherPrincessRenderer extends MobRenderer<IncompleteWitherPrincessEntity, IncompleteWitherPrincessModel> {

    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/incomplete_wither_princess.png");

    public IncompleteWitherPrincessRenderer(EntityRendererProvider.Context context) {
        super(context, new IncompleteWitherPrincessModel(context.bakeLayer(IncompleteWitherPrincessModel.LAYER)), 0.6F);
    }

    /**
     * Returning zero removes the sideways tilt that LivingEntityRenderer applies while a mob is
     * dying, so the body stays upright through its death.
     */
    @Override
    protected float getFlipDegrees(IncompleteWitherPrincessEntity princess) {
        return 0.0F;
    }

    @Override
    public ResourceLocation getTextureLocation(IncompleteWitherPrincessEntity princess) {
        return TEXTURE;
    }
}
