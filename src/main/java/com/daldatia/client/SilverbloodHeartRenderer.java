package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.sylvaneth.SilverbloodHeartEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for the Silverblood Heart, using its own
 * {@code silverblood_heart.png} texture and no shadow.
 */
public class SilverbloodHeartRenderer extends MobRenderer<SilverbloodHeartEntity, SilverbloodHeartModel> {
    /**
     * One texture for every heart.
     */
    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/silverblood_heart.png");

    public SilverbloodHeartRenderer(EntityRendererProvider.Context context) {
        // A shadow radius of 0 means no shadow is drawn under the heart.
        super(context, new SilverbloodHeartModel(context.bakeLayer(SilverbloodHeartModel.LAYER)), 0.0F);
    }

    /**
     * Returning 0 means the usual death roll is skipped.
     */
    @Override
    protected float getFlipDegrees(SilverbloodHeartEntity entity) {
        // No death roll: the model stays upright when the entity dies.
        return 0.0F;
    }

    @Override
    public ResourceLocation getTextureLocation(SilverbloodHeartEntity entity) {
        return TEXTURE;
    }
}
