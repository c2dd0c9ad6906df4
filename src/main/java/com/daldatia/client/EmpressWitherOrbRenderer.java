package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.empress.EmpressWitherOrbEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for the wither orb. It exists only so the entity type is renderable;
 * it draws nothing of its own.
 */
public class EmpressWitherOrbRenderer extends EntityRenderer<EmpressWitherOrbEntity> {
    public EmpressWitherOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Nothing is drawn, so no shadow is cast either.
        this.shadowRadius = 0.0F;
    }

    /**
     * Skipping the super call also skips the name tag the base renderer would draw.
     */
    @Override
    public void render(EmpressWitherOrbEntity entity, float entityYaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int light) {
        // Draws nothing.
    }

    @Override
    public ResourceLocation getTextureLocation(EmpressWitherOrbEntity entity) {
        // Render-system contract only — no draw call runs with this id.
        return DaldaTiaMod.id("textures/entity/empress_of_wither.png");
    }
}
