package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.daldatia.entity.milkywhale.MilkyWhaleEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** Renders the Milky Whale, turned to its heading and animated by its synced clip. */
public class MilkyWhaleRenderer extends EntityRenderer<MilkyWhaleEntity> {
    private final ModelPart model;
    private final PoseAnimator animator;

    public MilkyWhaleRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = context.bakeLayer(MilkyWhaleModel.LAYER);
        this.animator = MilkyWhaleModel.newAnimator(model);
    }

    @Override
    public void render(MilkyWhaleEntity entity, float yaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        MilkyWhaleModel.apply(animator, entity, partialTicks);
        poseStack.pushPose();
        // The head points to -Z in model space; this turns it to the whale's heading.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - yaw));
        // The same flip and lift a mob renderer applies, so model y 24 stands on the entity's feet.
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.render(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(MilkyWhaleModel.TEXTURE)),
                packedLight, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(MilkyWhaleEntity entity) {
        return MilkyWhaleModel.TEXTURE;
    }
}
