/*
 * Registers an item extension on the client mod bus that gives the spear a custom item renderer,
 * which is built lazily on first request. The renderer bakes the spear's model layer at
 * construction and again on each resource reload. On each draw it applies a scale, centring and
 * axis flip for the display context, then passes the part to one of the two static draw methods on
 * SilverbloodSpearModel.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.daldatia.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Client wiring for the Silverblood Spear: attaches a model-based renderer
 * to the item for every display context, drawing {@link SilverbloodSpearModel}.
 *
 * <p>The four grip contexts (both first-person hands and both third-person
 * hands) all render {@link SilverbloodSpearModel#renderGripped}; every other
 * context renders {@link SilverbloodSpearModel#renderCentered}.
 */
@EventBusSubscriber(modid = "daldatia", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SilverbloodSpearClient {

    // ── per-display tuning knobs ──
    private static final float HAND_SCALE   = 0.6F;
    /**
     * These scales convert model units to block units: a part 16 units long is drawn 0.26 of a
     * block long in a GUI slot and 0.30 in a frame or on the ground, against 0.6 in hand.
     */
    private static final float GUI_SCALE    = 0.26F;
    private static final float FIXED_SCALE  = 0.30F;
    private static final float GROUND_SCALE = 0.30F;

    private SilverbloodSpearClient() {}

    @SubscribeEvent
    public static void onClientExtensions(RegisterClientExtensionsEvent event) {
        // The renderer is created on first use rather than during registration, because it reads
        // the block-entity dispatcher and entity model set from the running Minecraft instance.
        // The field keeps that one instance for later calls.
        event.registerItem(new IClientItemExtensions() {
            private Renderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    Minecraft mc = Minecraft.getInstance();
                    renderer = new Renderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
                }
                return renderer;
            }
        }, ModItems.SILVERBLOOD_SPEAR.get());
    }

    /** Renders the spear model in the player's hand, GUI slot, item frame, or on the ground. */
    private static final class Renderer extends BlockEntityWithoutLevelRenderer {
        private final EntityModelSet modelSet;
        /**
         * Not final, so a resource reload can swap in a freshly baked part.
         */
        private ModelPart model;

        Renderer(BlockEntityRenderDispatcher blockEntityRenderer, EntityModelSet modelSet) {
            super(blockEntityRenderer, modelSet);
            this.modelSet = modelSet;
            this.model = modelSet.bakeLayer(SilverbloodSpearModel.LAYER);
        }

        @Override
        public void onResourceManagerReload(ResourceManager resourceManager) {
            // Rebaking picks up layer definitions reloaded with resources. Without this step, the
            // part baked in the constructor would keep being drawn.
            this.model = modelSet.bakeLayer(SilverbloodSpearModel.LAYER);
        }

        @Override
        public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack pose,
                                 MultiBufferSource buffer, int light, int overlay) {
            // Every branch below changes the pose, so this push is paired with the popPose at the
            // end to leave the caller's matrix as it was.
            pose.pushPose();

            boolean gripped = false;
            switch (context) {
                case FIRST_PERSON_LEFT_HAND:
                case FIRST_PERSON_RIGHT_HAND:
                case THIRD_PERSON_LEFT_HAND:
                case THIRD_PERSON_RIGHT_HAND:
                    // In-hand: flip Y and Z so the entity-model frame matches the item frame.
                    pose.scale(HAND_SCALE, -HAND_SCALE, -HAND_SCALE);
                    gripped = true;
                    break;
                case GUI:
                case FIXED: {
                    // Centre in the slot/frame and tilt the spear 45° diagonally.
                    float s = context == ItemDisplayContext.GUI ? GUI_SCALE : FIXED_SCALE;
                    pose.translate(0.5F, 0.5F, 0.5F);
                    // Order matters here. The translate moves to the slot centre first, so the
                    // -45° Z rotation turns the spear about that centre rather than a corner, and
                    // the scale is applied last inside the rotated frame.
                    pose.mulPose(Axis.ZP.rotationDegrees(-45F));
                    pose.scale(s, -s, -s);
                    break;
                }
                // Every remaining context, such as GROUND or HEAD, gets the same centring and flip
                // but no tilt.
                default:
                    pose.translate(0.5F, 0.5F, 0.5F);
                    pose.scale(GROUND_SCALE, -GROUND_SCALE, -GROUND_SCALE);
                    break;
            }

            // The foil buffer adds the enchantment glint only when stack.hasFoil() is true.
            // entityCutoutNoCull draws with alpha cutout and without back-face culling.
            VertexConsumer consumer = ItemRenderer.getFoilBufferDirect(
                    buffer, RenderType.entityCutoutNoCull(SilverbloodSpearModel.TEXTURE), true, stack.hasFoil());
            if (gripped) {
                // 0xFFFFFFFF is an opaque white tint, which leaves the texture colours unchanged.
                SilverbloodSpearModel.renderGripped(model, pose, consumer, light, overlay, 0xFFFFFFFF);
            } else {
                SilverbloodSpearModel.renderCentered(model, pose, consumer, light, overlay, 0xFFFFFFFF);
            }
            pose.popPose();
        }
    }
}
