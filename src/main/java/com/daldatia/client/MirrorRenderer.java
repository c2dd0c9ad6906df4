/*
 * Draws the Mirror of Rancor with MirrorModel. It picks the texture from the same butterfly flag
 * the model uses to choose its rig, so texture and geometry switch together, and it casts no
 * shadow.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** The Mirror of Rancor. */
public class MirrorRenderer extends MobRenderer<MirrorOfRancorEntity, MirrorModel> {

    private static final ResourceLocation COCOON = DaldaTiaMod.id("textures/entity/mirror_cocoon.png");
    private static final ResourceLocation BUTTERFLY = DaldaTiaMod.id("textures/entity/mirror_butterfly.png");

    public MirrorRenderer(EntityRendererProvider.Context context) {
        super(context,
                new MirrorModel(context.bakeLayer(MirrorModel.COCOON_LAYER),
                        context.bakeLayer(MirrorModel.BUTTERFLY_LAYER)),
                0.0F);
    }

    @Override
    protected float getFlipDegrees(MirrorOfRancorEntity entity) {
        // Zero stops the living renderer's death rotation from tipping the model over while it
        // dies.
        return 0.0F;
    }

    @Override
    public ResourceLocation getTextureLocation(MirrorOfRancorEntity entity) {
        return entity.isButterfly() ? BUTTERFLY : COCOON;
    }
}
