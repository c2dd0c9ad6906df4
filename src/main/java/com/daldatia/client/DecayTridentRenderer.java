/*
 * Draws a thrown thorn projectile by turning the baked model's +Y axis onto the flight direction
 * rebuilt from the entity's interpolated yaw and pitch. It then scales the model by a factor fixed
 * per renderer, so one class serves both the normal and giant sizes. The two constructors differ
 * only in that factor.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.projectile.DecayThornProjectile;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

/**
 * Renders the thrown decay thorn projectile, aligned with its direction of travel.
 */
public class DecayTridentRenderer extends EntityRenderer<DecayThornProjectile> {

    /**
     * bakeLayer in the constructor looks this location up, so a layer definition must be
     * registered under it before the renderer is built.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("decay_trident"), "main");

    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/decay_trident.png");

    /** Scale of a normal thrown thorn. */
    public static final float NORMAL_SCALE = 0.7f;
    /** Scale of the giant variant. */
    public static final float GIANT_SCALE = 2.0f;

    /** Vertical offset, in blocks, of the model's pivot. */
    private static final float PIVOT = 0.53125f;

    private final ModelPart model;
    private final float scale;

    public DecayTridentRenderer(EntityRendererProvider.Context ctx) {
        this(ctx, NORMAL_SCALE);
    }

    /**
     * The scale is fixed per instance, so drawing the giant variant needs its own renderer built
     * with GIANT_SCALE.
     */
    public DecayTridentRenderer(EntityRendererProvider.Context ctx, float scale) {
        super(ctx);
        this.scale = scale;
        this.model = ctx.bakeLayer(LAYER);
        this.shadowRadius = 0f;
    }

    @Override
    public void render(DecayThornProjectile thorn, float entityYaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // Direction vector from the interpolated yaw and pitch; the model's +Y
        // is rotated onto it with a single quaternion.
        float yaw = Mth.rotLerp(partialTick, thorn.yRotO, thorn.getYRot()) * Mth.DEG_TO_RAD;
        float pitchRad = Mth.rotLerp(partialTick, thorn.xRotO, thorn.getXRot()) * Mth.DEG_TO_RAD;
        // The vector has unit length, since sin²p + (sin²y + cos²y)·cos²p = 1. At yaw 0 and pitch
        // 0 it is (0, 0, 1), so the model's +Y is turned onto +Z.
        float ax = Mth.sin(yaw) * Mth.cos(pitchRad);
        float ay = Mth.sin(pitchRad);
        float az = Mth.cos(yaw) * Mth.cos(pitchRad);

        pose.pushPose();
        // rotationTo gives the shortest rotation between the two directions, so no roll about the
        // flight axis is added.
        pose.mulPose(new Quaternionf().rotationTo(0f, 1f, 0f, ax, ay, az));
        // Negating X and Y flips the model out of model-part space, where Y points down, while the
        // magnitude sizes it, e.g. 0.7 for a normal thorn.
        pose.scale(-scale, -scale, scale);
        // Applied after scaling, so the shift grows with size: about 0.372 along the rotated axis
        // for a normal thorn and 1.0625 for a giant one.
        pose.translate(0f, -PIVOT, 0f);
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        model.render(pose, vc, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();

        // Runs after popPose, so the base class draws with the entity's untransformed pose.
        super.render(thorn, entityYaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(DecayThornProjectile thorn) {
        return TEXTURE;
    }
}
