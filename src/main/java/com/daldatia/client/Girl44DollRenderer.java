/*
 * Renders the doll mob using the model baked from Girl44DollModel's layer and one fixed texture.
 * It casts a shadow of radius 0.4.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.girl44.Girl44DollEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class Girl44DollRenderer extends MobRenderer<Girl44DollEntity, Girl44DollModel> {

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/girl44_doll.png");

    public Girl44DollRenderer(EntityRendererProvider.Context ctx) {
        super(ctx,
                new Girl44DollModel(ctx.bakeLayer(Girl44DollModel.LAYER)),
                0.4f);
    }

    @Override
    protected float getFlipDegrees(Girl44DollEntity entity) {
        // Returning 0 stops the mob renderer's usual sideways tip-over on death, so the pose comes
        // only from the model's DEATH animation.
        return 0.0F;
    }

    @Override
    public ResourceLocation getTextureLocation(Girl44DollEntity entity) {
        return TEXTURE;
    }
}
