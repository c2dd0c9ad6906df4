/*
 * Connects the Ivel entity to its baked model and its single texture through the standard mob
 * renderer.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.IvelEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the Ivel with {@link IvelModel}.
 */
public class IvelRenderer extends MobRenderer<IvelEntity, IvelModel> {
    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/ivel.png");

    public IvelRenderer(EntityRendererProvider.Context context) {
        // 0.5 is the shadow radius.
        super(context, new IvelModel(context.bakeLayer(IvelModel.LAYER)), 0.5f);
    }

    /** No sideways flip on death. */
    @Override
    protected float getFlipDegrees(IvelEntity entity) { return 0.0f; }

    @Override
    public ResourceLocation getTextureLocation(IvelEntity entity) {
        return TEXTURE;
    }
}
