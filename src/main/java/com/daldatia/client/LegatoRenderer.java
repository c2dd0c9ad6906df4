package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.npc.LegatoEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the Legato NPC as a plain humanoid on the vanilla zombie layer, so its texture follows the
 * zombie UV layout.
 */
public class LegatoRenderer extends HumanoidMobRenderer<LegatoEntity, HumanoidModel<LegatoEntity>> {
    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/legato.png");

    public LegatoRenderer(EntityRendererProvider.Context context) {
        // 0.5F is the shadow radius.
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.ZOMBIE)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(LegatoEntity entity) {
        return TEXTURE;
    }
}
