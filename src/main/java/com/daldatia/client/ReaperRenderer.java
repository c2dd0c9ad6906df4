package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.JoyfulReaperEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the Joyful Reaper with its keyframe model and one fixed texture.
 */
public class ReaperRenderer extends MobRenderer<JoyfulReaperEntity, ReaperModel> {
    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/reaper.png");

    public ReaperRenderer(EntityRendererProvider.Context context) {
        // 0.6f is the shadow radius. ReaperModel.LAYER must be registered before this is built.
        super(context, new ReaperModel(context.bakeLayer(ReaperModel.LAYER)), 0.6f);
    }

    /** The death clip poses the body itself, so there is no sideways tip-over. */
    @Override
    protected float getFlipDegrees(JoyfulReaperEntity reaper) {
        return 0.0f;
    }

    @Override
    public ResourceLocation getTextureLocation(JoyfulReaperEntity reaper) {
        return TEXTURE;
    }
}
