/*
 * Registers a client item extension for the Spike Thrower on the mod event bus, whose custom
 * renderer draws the item with the baked DecayTridentRenderer.LAYER mesh and the decay trident
 * texture. The extension builds one Renderer on the first getCustomRenderer call and returns that
 * same instance afterwards, and the renderer rebakes its mesh on every resource reload. Each
 * renderByItem call picks a pose from the display context. In third person it also asks
 * isBeingUsed whether any player is using this stack, and if so raises and flips the model.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.daldatia.DaldaTiaMod;
import com.daldatia.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Client wiring for the Spike Thrower item: renders it with the {@link DecayTridentRenderer} mesh
 * through a {@link BlockEntityWithoutLevelRenderer} registered via
 * {@link IClientItemExtensions#getCustomRenderer()}.
 */
@EventBusSubscriber(modid = "daldatia", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SpikeThrowerClient {

    private static final ResourceLocation TEXTURE = DaldaTiaMod.id("textures/entity/decay_trident.png");

    /** Vertical shift applied in hand contexts after the flip. */
    private static final float HAND_SHIFT = 0.1875f;

    /** Extra vertical shift in third person, in 1/16 block units, idle vs. while being used. */
    private static final float IDLE_Y_PX = 0f;
    /**
     * 13 px is 13 / 16 = 0.8125 units, and renderByItem adds it only when isBeingUsed is true.
     */
    private static final float USE_Y_PX  = 13f;

    /** Vertical shift that centres the model in GUI, fixed and other contexts. */
    private static final float CENTER_SHIFT = 0.53125f;

    /** {@code true} while any player in the client level is using this exact stack. */
    private static boolean isBeingUsed(ItemStack stack) {
        var level = Minecraft.getInstance().level;
        if (level == null) return false;
        for (var p : level.players()) {
            // The check compares by reference, so only the very ItemStack object being rendered
            // counts, not an equal copy. Every player in the level is checked, not just the local
            // one.
            if (p.isUsingItem() && p.getUseItem() == stack) return true;
        }
        return false;
    }

    private SpikeThrowerClient() {}

    @SubscribeEvent
    public static void onClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            private Renderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first request and kept in this extension instance,
                // so later calls reuse it and its baked mesh.
                if (renderer == null) {
                    var mc = Minecraft.getInstance();
                    renderer = new Renderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
                }
                return renderer;
            }
        }, ModItems.SPIKE_THROWER.get());
    }

    /** Renders the spike thrower with the trident entity mesh and a per-context pose. */
    private static final class Renderer extends BlockEntityWithoutLevelRenderer {
        private final EntityModelSet modelSet;
        private ModelPart model;

        Renderer(BlockEntityRenderDispatcher blockEntityRenderDispatcher, EntityModelSet modelSet) {
            super(blockEntityRenderDispatcher, modelSet);
            this.modelSet = modelSet;
            model = modelSet.bakeLayer(DecayTridentRenderer.LAYER);
        }

        @Override
        public void onResourceManagerReload(ResourceManager resourceManager) {
            // Rebaking on reload picks up changed layer definitions that the old ModelPart would
            // not reflect.
            model = modelSet.bakeLayer(DecayTridentRenderer.LAYER);
        }

        @Override
        public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                MultiBufferSource buffer, int packedLight, int packedOverlay) {
            // The push/pop pair keeps every per-context transform from leaking into later item
            // rendering.
            poseStack.pushPose();
            switch (context) {
                case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND -> {
                    // Scaling by (1, -1, -1) equals a 180-degree turn about X rather than a
                    // mirror, so face winding is unchanged.
                    poseStack.scale(1f, -1f, -1f);
                    // This is applied after the flip, so +0.1875 moves along the flipped Y axis,
                    // which is 0.1875 downward in the parent frame.
                    poseStack.translate(0f, HAND_SHIFT, 0f);
                }
                case THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> {
                    boolean use = isBeingUsed(stack);
                    poseStack.scale(1f, -1f, -1f);
                    poseStack.translate(0f, HAND_SHIFT, 0f);
                    // While the item is in use, this adds 0.8125 along the flipped Y axis, and the
                    // Z turn below then turns the model over again.
                    poseStack.translate(0f, (use ? USE_Y_PX : 0f) / 16f, 0f);
                    // flipped upside-down while being used
                    if (use) poseStack.mulPose(Axis.ZP.rotationDegrees(180));
                }
                case GUI, FIXED -> {
                    // GUI draws at 0.6 and FIXED at 0.5. The steps centre the model in the unit
                    // item box, tilt it 45 degrees, flip Y and Z, then pull it back by
                    // CENTER_SHIFT in the scaled frame (0.53125 × 0.6 ≈ 0.319 in GUI).
                    float gs = context == ItemDisplayContext.GUI ? 0.6f : 0.5f;
                    poseStack.translate(0.5f, 0.5f, 0.5f);
                    poseStack.mulPose(Axis.ZP.rotationDegrees(-45));
                    poseStack.scale(gs, -gs, -gs);
                    poseStack.translate(0f, -CENTER_SHIFT, 0f);
                }
                // Every other context gets the same centring at 0.45 scale with no tilt.
                default -> {
                    poseStack.translate(0.5f, 0.5f, 0.5f);
                    poseStack.scale(0.45f, -0.45f, -0.45f);
                    poseStack.translate(0f, -CENTER_SHIFT, 0f);
                }
            }
            // The enchantment glint is added only when the stack has foil.
            VertexConsumer vc = ItemRenderer.getFoilBufferDirect(buffer,
                    RenderType.entityCutoutNoCull(TEXTURE), true, stack.hasFoil());
            model.render(poseStack, vc, packedLight, packedOverlay);
            poseStack.popPose();
        }
    }
}
