/*
 * Gives the star sea altar item an animated model by registering, on the client mod bus, a custom
 * item renderer that is built on first request. The renderer bakes the altar layer and builds a
 * pose animator from it. It reuses both across frames and rebuilds them after each resource
 * reload. Every frame it drives the shared altar model code with a clock taken from wall time,
 * since an item stack has no game time of its own.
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
public final class StarSeaAltarClient {
    private StarSeaAltarClient() {
    }

    @SubscribeEvent
    public static void onClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            private Renderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built lazily because the block entity render dispatcher and entity model set
                // come from the running client; one instance is then reused for every stack of
                // this item.
                if (renderer == null) {
                    Minecraft minecraft = Minecraft.getInstance();
                    renderer = new Renderer(minecraft.getBlockEntityRenderDispatcher(), minecraft.getEntityModels());
                }
                return renderer;
            }
        }, ModItems.STAR_SEA_ALTAR.get());
    }

    private static final class Renderer extends BlockEntityWithoutLevelRenderer {
        private final EntityModelSet modelSet;
        private ModelPart model;
        private PoseAnimator animator;
        /**
         * One fixed object passed as the animation owner for every stack this renderer draws, in
         * place of the block entity that the block renderer passes.
         */
        private final Object owner = new Object();

        Renderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
            super(dispatcher, modelSet);
            this.modelSet = modelSet;
            rebuild();
        }

        private void rebuild() {
            model = modelSet.bakeLayer(StarSeaAltarModel.LAYER);
            animator = StarSeaAltarModel.newAnimator(model);
        }

        /**
         * Re-bakes the layer and replaces the animator, since the animator was built over the
         * previous model parts.
         */
        @Override
        public void onResourceManagerReload(ResourceManager resourceManager) {
            rebuild();
        }

        @Override
        public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                MultiBufferSource buffer, int packedLight, int packedOverlay) {
            // Milliseconds wrapped at 100,000,000 and divided by 50 give ticks at 20 per second,
            // e.g. 1,000 ms becomes 20.0; the wrap keeps the value at most 2,000,000 ticks.
            float age = Util.getMillis() % 100_000_000L / 50.0F;
            // An active time of -1 fails the active-clip check in apply, so the item always shows
            // the looping idle clip.
            StarSeaAltarModel.apply(animator, owner, -1.0F, age, age);
            StarSeaAltarModel.render(model, poseStack, buffer, StarSeaAltarModel.ITEM_SCALE, packedLight, packedOverlay);
        }
    }
}
