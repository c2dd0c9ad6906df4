/*
 * Client renderer for the Black boss that draws it with BlackModel and swaps to a corrupted
 * texture while the entity reports corruption.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.boss.black.BlackEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Default client renderer for {@link BlackEntity}, drawn with {@link BlackModel}.
 */
public class BlackRenderer extends MobRenderer<BlackEntity, BlackModel> {

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/black.png");

    /** The texture used while Black is corrupted. */
    private static final ResourceLocation CORRUPTED_TEXTURE = DaldaTiaMod.id("textures/entity/black_corrupted.png");

    public BlackRenderer(EntityRendererProvider.Context context) {
        // The model is baked from BlackModel.LAYER; 0.5F is the shadow radius in blocks.
        super(context, new BlackModel(context.bakeLayer(BlackModel.LAYER)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(BlackEntity entity) {
        // Checked on every call, so the texture follows the corrupted flag frame by frame.
        return entity.isCorrupted() ? CORRUPTED_TEXTURE : TEXTURE;
    }
}
