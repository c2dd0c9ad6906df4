/*
 * Draws the boulder as one cobblestone block, enlarged and lifted above the entity's position,
 * then turns it about a horizontal axis by an angle taken from its interpolated position along its
 * yaw direction, so movement along that line looks like rolling.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.daldatia.entity.lionheart.LionheartBoulderEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * Renders the boulder as one scaled cobblestone block, rolled according to the distance it
 * has moved along its facing direction.
 */
public class LionheartBoulderRenderer extends EntityRenderer<LionheartBoulderEntity> {
    private static final BlockState STATE = Blocks.COBBLESTONE.defaultBlockState();

    public LionheartBoulderRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(LionheartBoulderEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        // This acts as the rolling radius, setting both the pivot lift and the ratio of distance
        // to angle.
        double size = 1.25;
        double yaw = Math.toRadians(entity.getYRot());
        // Horizontal facing direction; the boulder rolls like a wheel about the horizontal axis
        // perpendicular to it, by the distance covered along it.
        double perpX = -Math.sin(yaw);
        double perpZ = Math.cos(yaw);
        double px = Mth.lerp(partialTicks, entity.xo, entity.getX());
        double pz = Mth.lerp(partialTicks, entity.zo, entity.getZ());
        // This is the signed distance from the world origin along the facing direction, so the
        // angle depends on where the boulder is, not on how far it has travelled.
        double projection = px * perpX + pz * perpZ;
        // Arc length divided by radius gives the angle in radians. For example, a projection of
        // 1.25π (about 3.93) gives a roll of -π, which is -180°.
        float roll = (float) Math.toDegrees(-projection / size);

        poseStack.pushPose();
        poseStack.translate(0, size, 0);
        // This axis is perpendicular to (perpX, 0, perpZ), because their dot product is zero.
        poseStack.mulPose(Axis.of(new Vector3f((float) (-perpZ), 0, (float) perpX)).rotationDegrees(roll));
        float scale = 1.8518518F;
        poseStack.scale(scale, scale, scale);
        // After scaling, this shift puts the block's center on the lifted pivot, so the block
        // rolls about its middle.
        poseStack.translate(-0.5, -0.5, -0.5);
        Minecraft.getInstance().getBlockRenderer().renderSingleBlock(STATE, poseStack, buffer, packedLight,
                OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(LionheartBoulderEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
