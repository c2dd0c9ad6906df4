/*
 * Registers a code-built model layer for the Trouble shield and a custom item renderer that draws
 * it, both on the client mod event bus. onLayerDefinitions ties LAYER to createLayer, and
 * onClientExtensions gives the TROUBLE item an extension whose renderer is built on its first
 * request. That renderer bakes LAYER from the game's entity model set, so the layer must already
 * be registered by then. It bakes again on every resource reload, and each draw flips the pose
 * into model space and renders the whole part tree with the shield texture.
 */
package com.daldatia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.daldatia.DaldaTiaMod;
import com.daldatia.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Client-side model layer and item renderer for the Trouble shield.
 */
@EventBusSubscriber(modid = "daldatia", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TroubleShieldClient {

    /**
     * Identifies the shield mesh both where it is registered and where the renderer bakes it.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(DaldaTiaMod.id("trouble_shield"), "main");
    private static final ResourceLocation TEXTURE =
            DaldaTiaMod.id("textures/entity/trouble_shield.png");

    private TroubleShieldClient() { }

    @SubscribeEvent
    public static void onLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(LAYER, TroubleShieldClient::createLayer);
    }

    @SubscribeEvent
    public static void onClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Created on the first getCustomRenderer call and then reused for every later draw of
            // this item.
            private Renderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The lazy check means the renderer reads the dispatcher and model set from the
                // live client only when rendering first asks for it.
                if (renderer == null) {
                    Minecraft mc = Minecraft.getInstance();
                    renderer = new Renderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
                }
                return renderer;
            }
        }, ModItems.TROUBLE.get());
    }

    /**
     * Builds six static parts (a handle, a plate and four panels) on a 64x64 texture. Each panel
     * pair is rotated by 0.1309 rad, about 7.5 degrees, about Y in opposite directions. The right
     * panels use mirror() so their texture is flipped relative to the left.
     */
    private static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("handle", CubeListBuilder.create()
                        .texOffs(20, 23)
                        .addBox(-1.0F, -3.0F, -1.0F, 2.0F, 6.0F, 6.0F),
                PartPose.ZERO);

        root.addOrReplaceChild("plate", CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-6.0F, -10.95F, -2.0F, 12.0F, 22.0F, 1.0F),
                PartPose.ZERO);

        // The outer panels are inflated by 0.1 on every side, so they sit slightly larger than the
        // inner pair that shares the same box shape.
        root.addOrReplaceChild("panel_outer_right", CubeListBuilder.create()
                        .mirror()
                        .texOffs(0, 23)
                        .addBox(-3.1F, -31.9F, -2.1F, 3.0F, 22.0F, 2.0F, new CubeDeformation(0.1F)),
                PartPose.offsetAndRotation(-3.8F, 21.0F, -0.4F, 0.0F, 0.1309F, 0.0F));

        root.addOrReplaceChild("panel_outer_left", CubeListBuilder.create()
                        .texOffs(0, 23)
                        .addBox(0.1F, -31.9F, -2.1F, 3.0F, 22.0F, 2.0F, new CubeDeformation(0.1F)),
                PartPose.offsetAndRotation(3.3F, 21.0F, -0.4F, 0.0F, -0.1309F, 0.0F));

        root.addOrReplaceChild("panel_inner_right", CubeListBuilder.create()
                        .mirror()
                        .texOffs(10, 23)
                        .addBox(-3.1F, -32.0F, -2.1F, 3.0F, 22.0F, 2.0F),
                PartPose.offsetAndRotation(-1.3F, 21.0F, -0.65F, 0.0F, 0.1309F, 0.0F));

        root.addOrReplaceChild("panel_inner_left", CubeListBuilder.create()
                        .texOffs(10, 23)
                        .addBox(0.1F, -32.0F, -2.1F, 3.0F, 22.0F, 2.0F),
                PartPose.offsetAndRotation(0.3F, 21.0F, -0.75F, 0.0F, -0.1309F, 0.0F));

        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Draws the shield for every item display context, with no pose changes that depend on the
     * context.
     */
    private static final class Renderer extends BlockEntityWithoutLevelRenderer {

        /**
         * Kept so that onResourceManagerReload can bake the layer again from the same model set.
         */
        private final EntityModelSet modelSet;
        private ModelPart model;

        Renderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
            super(dispatcher, modelSet);
            this.modelSet = modelSet;
            this.model = modelSet.bakeLayer(LAYER);
        }

        @Override
        public void onResourceManagerReload(ResourceManager resourceManager) {
            // Replaces the baked part tree so the renderer does not keep drawing a model from
            // before the reload.
            this.model = this.modelSet.bakeLayer(LAYER);
        }

        @Override
        public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                                 MultiBufferSource buffer, int packedLight, int packedOverlay) {
            poseStack.pushPose();
            // Flip Y and Z into entity-model space.
            poseStack.scale(1.0F, -1.0F, -1.0F);
            // The cutout, no-cull render type draws both faces of each cube, and passing hasFoil
            // adds the enchantment glint only to stacks that have it.
            VertexConsumer consumer = ItemRenderer.getFoilBufferDirect(buffer,
                    RenderType.entityCutoutNoCull(TEXTURE), true, stack.hasFoil());
            // Rendering the root draws every child part in its rest pose, because nothing here
            // animates the parts.
            this.model.render(poseStack, consumer, packedLight, packedOverlay);
            // Pops the pose so the scale flip does not leak into the caller's later drawing.
            poseStack.popPose();
        }
    }
}
