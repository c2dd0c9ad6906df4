/*
 * Registers a client item extension for the Fallen Star Shard, whose renderer is created on first
 * request and then reused. The renderer bakes the shard's model layer when constructed and again
 * on each resource reload. For every item draw it picks a scale from the display context and hands
 * the baked part to FallenStarShardModel.render.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.daldatia.registry.ModItems;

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

/**
 * Registers the custom item renderer for the Fallen Star Shard, scaled per
 * display context.
 */
@EventBusSubscriber(modid = "daldatia", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FallenStarShardClient {

    private FallenStarShardClient() {}

    @SubscribeEvent
    public static void onClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            private Renderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on first request, taking its dispatcher and model set from
                // the Minecraft instance at that moment rather than at registration; later calls
                // return the same object.
                if (renderer == null) {
                    Minecraft mc = Minecraft.getInstance();
                    renderer = new Renderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
                }
                return renderer;
            }
        }, ModItems.FALLEN_STAR_SHARD.get());
    }

    private static final class Renderer extends BlockEntityWithoutLevelRenderer {
        private final EntityModelSet modelSet;
        private ModelPart model;

        Renderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
            super(dispatcher, modelSet);
            this.modelSet = modelSet;
            rebuild();
        }

        private void rebuild() {
            // Rebaking replaces the part, so a resource reload picks up the current layer
            // definition.
            this.model = modelSet.bakeLayer(FallenStarShardModel.LAYER);
        }

        @Override
        public void onResourceManagerReload(ResourceManager manager) {
            rebuild();
        }

        @Override
        public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
            // The four hand contexts use 0.60, GUI uses 0.95 and FIXED uses 0.85; every other
            // context, such as ground or head, falls back to 0.60.
            float scale = switch (context) {
                case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> 0.60f;
                case GUI -> 0.95f;
                case FIXED -> 0.85f;
                default -> 0.60f;
            };
            FallenStarShardModel.render(model, pose, buffer, scale, overlay);
        }
    }
}
