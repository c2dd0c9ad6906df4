/*
 * Hooks the star-shard lantern item into NeoForge's client item extensions so a custom renderer
 * draws it with the animated lantern model. The extension builds that renderer on first request
 * and returns the same instance afterwards. The renderer bakes the model and its animator at
 * construction and again on every resource reload, then poses and draws the model on each item
 * render using wall-clock time.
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

/** Registers the animated item renderer for the star-shard lantern. */
@EventBusSubscriber(modid = "daldatia", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class StarShardLanternClient {
    private StarShardLanternClient() {}

    @SubscribeEvent
    public static void onClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Null until getCustomRenderer first runs; from then on every render of this item uses
            // this one instance.
            private Renderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    Minecraft mc = Minecraft.getInstance();
                    renderer = new Renderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
                }
                return renderer;
            }
        }, ModItems.STAR_SHARD_LANTERN.get());
    }

    private static final class Renderer extends BlockEntityWithoutLevelRenderer {
        private final EntityModelSet modelSet;
        /**
         * Not final because rebuild replaces both, and the animator must always wrap the model
         * from the same bake.
         */
        private ModelPart model;
        private PoseAnimator animator;
        // One key for every held copy: they all animate in step off the shared clock.
        private final Object owner = new Object();

        Renderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
            super(dispatcher, modelSet);
            this.modelSet = modelSet;
            // Built in the constructor so renderByItem never sees a null model before the first
            // reload.
            rebuild();
        }

        // Re-bake the model tree and its animator; also run on every resource reload.
        private void rebuild() {
            this.model = modelSet.bakeLayer(StarShardLanternModel.LAYER);
            this.animator = StarShardLanternModel.newAnimator(model);
        }

        @Override
        public void onResourceManagerReload(ResourceManager resourceManager) {
            rebuild();
        }

        @Override
        public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                                 MultiBufferSource buffer, int light, int overlay) {
            // Wall-clock milliseconds divided by 50 give ticks at 20 per second. The modulo keeps
            // the value below 2,000,000 ticks so float precision holds; it wraps every 100,000
            // seconds. Example: 1,234,567 ms gives 24,691.34 ticks.
            float ageInTicks = (Util.getMillis() % 100_000_000L) / 50.0F;
            // The clock value serves as both animation time and age, since an item stack has no
            // entity or state age.
            StarShardLanternModel.apply(animator, owner, ageInTicks, ageInTicks);
            StarShardLanternModel.render(model, poseStack, buffer, StarShardLanternModel.ITEM_SCALE, light, overlay);
        }
    }
}
