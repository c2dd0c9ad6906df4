/*
 * Draws priests with a PriestModel built from the vanilla zombie layer, a shadow radius of 0.5 and
 * a single texture for every priest. The renderer holds one model instance, which is why
 * PriestModel resets its offsets on every frame.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.PriestEntity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class PriestRenderer extends HumanoidMobRenderer<PriestEntity, PriestModel> {
    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/priest.png");

    public PriestRenderer(EntityRendererProvider.Context context) {
        // The zombie layer provides all the humanoid part names that HumanoidModel's constructor
        // looks up.
        super(context, new PriestModel(context.bakeLayer(ModelLayers.ZOMBIE)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(PriestEntity entity) {
        return TEXTURE;
    }
}
