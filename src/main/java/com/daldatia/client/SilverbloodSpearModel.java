package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.daldatia.DaldaTiaMod;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

/**
 * Shared model layer, texture and transforms for the Silverblood spear.
 *
 * <p>The model is authored in its own frame. {@link #renderCentered} translates by the negated
 * centre so the spear's bounding-box centre sits at the render origin; {@link #renderGripped}
 * puts the grip at the origin instead. Neither applies a scale.
 */
public final class SilverbloodSpearModel {

    /** Model layer the spear mesh is baked from. */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            DaldaTiaMod.id("silverblood_spear"), "main");

    /** Spear texture. */
    public static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/silverblood_spear.png");

    /** World-unit length of the baked spear. */
    public static final float LENGTH = 3.6875f;

    /** Bounding-box centre of the spear in the model frame. */
    public static final float CX = -0.28125f;
    public static final float CY = -0.18124998f;
    public static final float CZ = -0.03125f;

    /** Y of the grip in the model frame. */
    public static final float GRIP_Y = -1.4375f;

    /**
     * Holds only constants and static helpers, so it is never instantiated.
     */
    private SilverbloodSpearModel() {
    }

    /** Renders the spear with its bounding-box centre at the render origin. */
    public static void renderCentered(ModelPart model, PoseStack pose, VertexConsumer consumer,
            int light, int overlay, int color) {
        // Push and pop bracket the shift, so the caller's pose is unchanged afterwards.
        pose.pushPose();
        // Negating the centre moves the model so its centre lands on the origin. For example, CX =
        // -0.28125 becomes a shift of +0.28125 on X.
        pose.translate(-CX, -CY, -CZ);
        model.render(pose, consumer, light, overlay, color);
        pose.popPose();
    }

    /** Renders the spear with its grip at the render origin. */
    public static void renderGripped(ModelPart model, PoseStack pose, VertexConsumer consumer,
            int light, int overlay, int color) {
        pose.pushPose();
        // Only Y uses the grip. X and Z still use the centre, so the spear stays centred sideways.
        // Y shifts by +1.4375.
        pose.translate(-CX, -GRIP_Y, -CZ);
        model.render(pose, consumer, light, overlay, color);
        pose.popPose();
    }
}
