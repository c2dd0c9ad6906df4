package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.DaldaTiaEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders The Decay with its glow layer, without the vanilla death tilt.
 */
public class DaldaTiaRenderer extends MobRenderer<DaldaTiaEntity, DaldaTiaModel> {

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/the_decay.png");

    public DaldaTiaRenderer(EntityRendererProvider.Context context) {
        // Shadow radius is 1.4.
        super(context, new DaldaTiaModel(context.bakeLayer(DaldaTiaModel.LAYER)), 1.4F);
        // Glow overlay drawn on top of the base model.
        this.addLayer(new DaldaTiaGlowLayer(this));
    }

    @Override
    public void render(DaldaTiaEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Hide deathTime from the vanilla renderer so it skips the death roll-over,
        // then restore it.
        int death = entity.deathTime;
        // A zero deathTime makes the base renderer skip its death roll-over. finally restores the
        // real value even if rendering throws, so the entity's counter is unchanged after the
        // frame.
        entity.deathTime = 0;
        try {
            super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        } finally {
            entity.deathTime = death;
        }
    }

    @Override
    public ResourceLocation getTextureLocation(DaldaTiaEntity entity) {
        return TEXTURE;
    }
}
