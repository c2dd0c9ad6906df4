/*
 * Draws each Amalgam with one shared texture through an AmalgamModel baked from the
 * AmalgamModel.LAYER definition, with a 0.9 shadow and no tip-over on death.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.amalgam.AmalgamEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Renders the Amalgam with the animated {@link AmalgamModel}. */
public class AmalgamRenderer extends MobRenderer<AmalgamEntity, AmalgamModel> {

	private static final ResourceLocation TEXTURE =
			DaldaTiaMod.id("textures/entity/amalgam.png");

	public AmalgamRenderer(EntityRendererProvider.Context context) {
		// bakeLayer needs a layer definition registered under AmalgamModel.LAYER; 0.9f is the
		// shadow radius.
		super(context,
				new AmalgamModel(context.bakeLayer(AmalgamModel.LAYER)),
				0.9f);
	}

	// No sideways tip-over on death.
	@Override
	protected float getFlipDegrees(AmalgamEntity entity) {
		return 0.0f;
	}

	@Override
	public ResourceLocation getTextureLocation(AmalgamEntity entity) {
		return TEXTURE;
	}
}
