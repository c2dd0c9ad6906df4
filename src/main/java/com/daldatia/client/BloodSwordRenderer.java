/*
 * Draws BloodSwordEntity with one fixed texture and a BloodSwordModel baked from its layer, with
 * no shadow and no death tip-over.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.BloodSwordEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class BloodSwordRenderer extends MobRenderer<BloodSwordEntity, BloodSwordModel> {

    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/blood_sword.png");

    public BloodSwordRenderer(EntityRendererProvider.Context context) {
        // A shadow radius of zero means no ground shadow is drawn.
        super(context, new BloodSwordModel(context.bakeLayer(BloodSwordModel.LAYER)), 0.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(BloodSwordEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(BloodSwordEntity entity) {
        return 0.0F;
    }
}
