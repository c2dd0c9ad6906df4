/*
 * Holds the heart model code shared by its renderers: layer, texture, keyframes, selection of the
 * open, open-idle and close clips, and a two-pass draw that gives the head its own translucent
 * pass. Callers build an animator with newAnimator, apply one of the clip methods, then call
 * render.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.milkywhale.StarSeaHeartAnim;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class StarSeaHeartModel {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(DaldaTiaMod.id("star_sea_heart"), "main");
    public static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/star_sea_heart.png");
    public static final KeyframeLibrary ANIMATIONS = new KeyframeLibrary("star_sea_heart_animations.json");
    public static final float CENTER_Y = 17.0F / 16.0F;

    /** Alpha of the translucent pass that draws the head. */
    public static final float CORE_ALPHA = 0.55F;

    private StarSeaHeartModel() {
    }

    /**
     * Renders the model in two passes: everything except the head as cutout,
     * then everything except the rings and shell as translucent with
     * {@link #CORE_ALPHA}. Part visibility is restored afterwards.
     */
    public static void render(ModelPart model, PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                              int packedOverlay) {
        // The baked layer must contain a root part with head, rings and shell children; getChild
        // throws for a missing name.
        ModelPart root = model.getChild("root");
        ModelPart heart = root.getChild("head");
        ModelPart ring = root.getChild("rings");
        ModelPart base = root.getChild("shell");
        // Visibility is saved so flags set elsewhere, such as by animation, survive both passes.
        boolean heartVisible = heart.visible, ringVisible = ring.visible,
                baseVisible = base.visible;

        // All parts but the head, cutout.
        heart.visible = false;
        model.render(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)),
                packedLight, packedOverlay, -1);
        // Restored before the second pass so the head is drawn in it.
        heart.visible = heartVisible;

        // All parts but the rings and shell, translucent.
        ring.visible = false;
        base.visible = false;
        // Alpha 0.55 × 255 = 140.25 rounds to 140 (0x8C) and is moved into the top byte, so the
        // tint below is 0x8CFFFFFF: white at that alpha.
        int coreAlpha = Math.round(255 * CORE_ALPHA) << 24;
        model.render(poseStack, buffer.getBuffer(RenderType.entityTranslucent(TEXTURE)),
                packedLight, packedOverlay, 0x00FFFFFF | coreAlpha);
        ring.visible = ringVisible;
        base.visible = baseVisible;
    }

    public static PoseAnimator newAnimator(ModelPart root) {
        return new PoseAnimator(root, StarSeaHeartModelLayer.BONES, StarSeaHeartModelLayer.PARENT, 3.0F);
    }

    public static void applyOpen(PoseAnimator animator, Object owner, float openTicks, float ageInTicks) {
        StarSeaHeartAnim open = StarSeaHeartAnim.OPEN;
        if (openTicks < open.ticks()) {
            animator.apply(owner, ANIMATIONS.get(open.animName()), open.ordinal(), false, openTicks, ageInTicks);
            return;
        }
        StarSeaHeartAnim idle = StarSeaHeartAnim.OPEN_IDLE;
        // Idle time is measured from the end of the open clip, so with a 20-tick clip an openTicks
        // of 25 gives idle time 5.
        animator.apply(owner, ANIMATIONS.get(idle.animName()), idle.ordinal(), true, openTicks - open.ticks(),
                ageInTicks);
    }

    public static void applyClose(PoseAnimator animator, Object owner, float closeTicks, float ageInTicks) {
        StarSeaHeartAnim close = StarSeaHeartAnim.CLOSE;
        // Plays once without looping; closeTicks is passed as is, with no switch to another clip
        // once this one ends.
        animator.apply(owner, ANIMATIONS.get(close.animName()), close.ordinal(), false, closeTicks, ageInTicks);
    }

    /** Applies no animation clip. */
    public static void applyClosed(PoseAnimator animator, Object owner, float ageInTicks) {
        // Uses a null clip with index -1, zero time and no loop; the item renderer calls this for
        // its closed contexts.
        animator.apply(owner, null, -1, false, 0.0F, ageInTicks);
    }
}
