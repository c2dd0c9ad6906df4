/*
 * Draws the Guard Captain on the client with a model baked from GuardCaptainModel's layer and one
 * fixed texture, and keeps it upright as it dies.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.guardcaptain.GuardCaptainEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Renders the Guard Captain with its own model and texture. */
public class GuardCaptainRenderer extends MobRenderer<GuardCaptainEntity, GuardCaptainModel> {

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/guard_captain.png");

    public GuardCaptainRenderer(EntityRendererProvider.Context context) {
        // The 0.6f handed to MobRenderer is the radius of the shadow under the captain.
        super(context, new GuardCaptainModel(context.bakeLayer(GuardCaptainModel.LAYER)), 0.6f);
    }

    // No sideways tip-over when dying.
    @Override
    protected float getFlipDegrees(GuardCaptainEntity captain) {
        return 0.0f;
    }

    @Override
    public ResourceLocation getTextureLocation(GuardCaptainEntity captain) {
        // Every captain gets the same texture, since the entity argument is ignored.
        return TEXTURE;
    }
}
