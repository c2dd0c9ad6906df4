/*
 * Draws each nail bolt by pointing the radiant nail model along the bolt's direction, halving its
 * size and undoing the model's root offset, then rendering it fully lit with no overlay. The pose
 * is pushed and popped around this work, so the base render that follows sees the untouched stack.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.repentantor.NailBoltEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Renders a nail bolt as the radiant nail model, pointed along its flight direction at half
 * scale and full brightness.
 */
public class NailBoltRenderer extends EntityRenderer<NailBoltEntity> {

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/radiant_nail.png");
    private static final float SCALE = 0.5F;

    private final RadiantNailModel model;

    public NailBoltRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new RadiantNailModel(context.bakeLayer(RadiantNailModel.LAYER));
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(NailBoltEntity bolt, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // direction() is read every frame, so the model turns as the bolt's heading changes.
        Vec3 dir = bolt.direction();
        pose.pushPose();
        // Rotate the nail's long axis (model -Y) onto the flight direction.
        Quaternionf q = new Quaternionf().rotationTo(
                new Vector3f(0f, -1f, 0f),
                new Vector3f((float) dir.x, (float) dir.y, (float) dir.z));
        pose.mulPose(q);
        // Applied after the rotation, so the halving happens along the nail's own axes.
        pose.scale(SCALE, SCALE, SCALE);
        // Age plus partialTick gives a smooth time for any motion in the model.
        model.setupAnim(bolt, 0f, 0f, bolt.tickCount + partialTick, 0f, 0f);
        // Undo the model's root flip and its 1.5-block offset.
        pose.scale(-1F, -1F, 1F);
        pose.translate(0F, -1.501F, 0F);
        VertexConsumer consumer = buffers.getBuffer(model.renderType(TEXTURE));
        // Full brightness ignores the light passed in; the all-ones colour leaves the texture's
        // own colours unchanged.
        model.renderToBuffer(pose, consumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();
        // Runs after popPose, so the base render is not rotated or scaled with the nail.
        super.render(bolt, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(NailBoltEntity bolt) {
        return TEXTURE;
    }
}
