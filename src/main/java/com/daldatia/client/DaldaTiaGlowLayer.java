package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.phase.DecayPhase;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/**
 * Second pass over the boss's own geometry with an emissive glow texture. Skipped while the
 * entity is invisible or in phase 1.
 */
public class DaldaTiaGlowLayer extends RenderLayer<DaldaTiaEntity, DaldaTiaModel> {

    /**
     * Translucent and emissive, so the glow blends over the base texture instead of replacing it.
     */
    private static final RenderType GLOW = RenderType.entityTranslucentEmissive(
            DaldaTiaMod.id("textures/entity/the_decay_glow.png"));
    /** Full sky light, so the glow texture is lit regardless of the surroundings. */
    private static final int FULL_BRIGHT = 0xF00000;

    public DaldaTiaGlowLayer(RenderLayerParent<DaldaTiaEntity, DaldaTiaModel> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int light, DaldaTiaEntity entity,
                       float limbSwing, float limbSwingAnimationProgress, float partialTicks,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        // Phase 1 and invisible bosses get no glow pass at all.
        if (entity.isInvisible() || entity.getPhase() == DecayPhase.PHASE_1) return;
        VertexConsumer vc = buffer.getBuffer(GLOW);
        // Reuses the parent model as already posed this frame. Using the entity's overlay lets the
        // hurt tint reach the glow too.
        getParentModel().renderToBuffer(pose, vc, FULL_BRIGHT,
                LivingEntityRenderer.getOverlayCoords(entity, 0), 0xFFFFFFFF);
    }
}
