/*
 * Gives the star sea heart item an animated model, registering on the client mod bus a custom item
 * renderer that is built on first request and rebuilt after resource reloads. Each frame picks a
 * scale and a pose from the display context. Held and GUI views show the heart open, while item
 * frames, dropped items and other contexts show it closed. The model is then centred in the item's
 * unit cube and drawn at full brightness through the shared heart model code.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.daldatia.registry.ModItems;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "daldatia", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class StarSeaHeartClient {
    private static final float HAND_SCALE = 0.42F;
    private static final float GUI_SCALE = 0.62F;
    private static final float FIXED_SCALE = 0.60F;
    private static final float GROUND_SCALE = 0.5F;
    private static final float OPEN_DONE_TICKS = 28.0F;

    private StarSeaHeartClient() {
    }

    @SubscribeEvent
    public static void onClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            private Renderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Created lazily from the running client's block entity render dispatcher and
                // entity models, then reused for every stack of this item.
                if (renderer == null) {
                    Minecraft minecraft = Minecraft.getInstance();
                    renderer = new Renderer(minecraft.getBlockEntityRenderDispatcher(), minecraft.getEntityModels());
                }
                return renderer;
            }
        }, ModItems.STAR_SEA_HEART.get());
    }

    private static final class Renderer extends BlockEntityWithoutLevelRenderer {
        private final EntityModelSet modelSet;
        private ModelPart model;
        private PoseAnimator animator;
        /**
         * Single owner object handed to the animator for every stack drawn by this renderer.
         */
        private final Object owner = new Object();

        Renderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
            super(dispatcher, modelSet);
            this.modelSet = modelSet;
            rebuild();
        }

        private void rebuild() {
            model = modelSet.bakeLayer(StarSeaHeartModel.LAYER);
            animator = StarSeaHeartModel.newAnimator(model);
        }

        @Override
        public void onResourceManagerReload(ResourceManager resourceManager) {
            rebuild();
        }

        @Override
        public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                                 MultiBufferSource buffer, int packedLight, int packedOverlay) {
            // Wall-clock ticks: milliseconds wrapped at 100,000,000 and divided by 50, so 2,500 ms
            // gives 50.0.
            float age = Util.getMillis() % 100_000_000L / 50.0F;
            float scale;
            boolean hand;
            switch (displayContext) {
                case FIRST_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND,
                        THIRD_PERSON_RIGHT_HAND, THIRD_PERSON_LEFT_HAND -> {
                    scale = HAND_SCALE;
                    hand = true;
                }
                case GUI -> {
                    scale = GUI_SCALE;
                    hand = true;
                }
                case FIXED -> {
                    scale = FIXED_SCALE;
                    hand = false;
                }
                // Covers GROUND and every other context not listed, such as HEAD and NONE.
                default -> {
                    scale = GROUND_SCALE;
                    hand = false;
                }
            }
            if (hand) {
                // Open time starts at 28 ticks and grows with age, so the first 28 ticks of the
                // opening are never shown, and applyOpen switches to the open idle loop once the
                // clip length is passed.
                StarSeaHeartModel.applyOpen(animator, owner, OPEN_DONE_TICKS + age, age);
            } else {
                StarSeaHeartModel.applyClosed(animator, owner, age);
            }
            poseStack.pushPose();
            poseStack.translate(0.5F, 0.5F, 0.5F);
            // Flips Y and Z; after the next shift, model height 17/16 lands on the item's centre,
            // since 0.5 + (-scale) × (17/16 - 17/16) = 0.5.
            poseStack.scale(scale, -scale, -scale);
            poseStack.translate(0.0F, -StarSeaHeartModel.CENTER_Y, 0.0F);
            // Packed light 0x00F000F0 is full block and sky light, so the heart ignores
            // packedLight and looks lit in any surroundings.
            StarSeaHeartModel.render(model, poseStack, buffer, 0x00F000F0, packedOverlay);
            poseStack.popPose();
        }
    }
}
