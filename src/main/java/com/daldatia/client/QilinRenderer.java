/*
 * Draws the Qilin with the QilinModel baked from its layer and a single texture, with a 0.7 shadow
 * radius and no death roll.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.qilin.QilinEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the Qilin with its model and a single 128x128 texture.
 */
public class QilinRenderer extends MobRenderer<QilinEntity, QilinModel> {

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/qilin.png");

    public QilinRenderer(EntityRendererProvider.Context ctx) {
        // The model is baked from QilinModel.LAYER, so that layer must be registered with its
        // definition before this renderer is built.
        super(ctx, new QilinModel(ctx.bakeLayer(QilinModel.LAYER)), 0.7f);
    }

    // no tip-over rotation on death
    @Override
    protected float getFlipDegrees(QilinEntity qilin) {
        return 0f;
    }

    @Override
    public ResourceLocation getTextureLocation(QilinEntity entity) {
        return TEXTURE;
    }
}
