/*
 * Draws the loppresseur with its model baked from LoppresseurModel.LAYER, one fixed texture and a
 * shadow radius of 0.5. It also turns off the sideways tilt that living entities get when they
 * die.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.loppresseur.LoppresseurEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class LoppresseurRenderer extends MobRenderer<LoppresseurEntity, LoppresseurModel> {
    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/loppresseur.png");

    public LoppresseurRenderer(EntityRendererProvider.Context context) {
        // The third argument is the shadow radius.
        super(context, new LoppresseurModel(context.bakeLayer(LoppresseurModel.LAYER)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(LoppresseurEntity entity) {
        // Every loppresseur uses the same texture, whatever its state.
        return TEXTURE;
    }

    // No sideways flip on death.
    @Override
    protected float getFlipDegrees(LoppresseurEntity entity) {
        return 0F;
    }
}
