/*
 * Supplies custom 3D models for the four nihilium armor pieces on the client. During mod-bus
 * setup, onLayerDefinitions registers one layer per piece, each built on an empty humanoid
 * skeleton so that only that piece's cubes exist, and onClientExtensions attaches an item
 * extension to each item. When the game asks for an armor model, the extension lazily bakes and
 * caches the model for its slot, copies the vanilla pose into it and hides the parts that slot
 * does not cover. The four cached models are static and shared by every wearer, so their pose is
 * rewritten on each request.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Registered only on the client dist and on the mod bus, which is where both layer registration
 * and client extension events are posted.
 */
@EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD, modid = "daldatia")
public final class NihiliumArmorClient {
    /**
     * Each key is used twice: once when registering its definition in onLayerDefinitions and once
     * when baking it in model, so the two must stay the same constant.
     */
    public static final ModelLayerLocation HELMET_LAYER = new ModelLayerLocation(DaldaTiaMod.id("nihilium_helmet"), "main");
    public static final ModelLayerLocation CHESTPLATE_LAYER = new ModelLayerLocation(DaldaTiaMod.id("nihilium_chestplate"), "main");
    public static final ModelLayerLocation LEGGINGS_LAYER = new ModelLayerLocation(DaldaTiaMod.id("nihilium_leggings"), "main");
    public static final ModelLayerLocation BOOTS_LAYER = new ModelLayerLocation(DaldaTiaMod.id("nihilium_boots"), "main");

    private static final float HELMET_SHIFT_Y = -1.8F;
    /**
     * Deformation grows a cube by this amount on every side, so the 8-unit head cube renders 9.2
     * units across and sits outside the vanilla head.
     */
    private static final float HELMET_GROW = 0.6F;
    private static final float CHESTPLATE_SHIFT_Y = -1.35F;
    private static final float CHEST_GROW = 0.25F;
    /**
     * The leg cubes use LEG_GROW + 0.10, so they are inflated by 0.3 on every side.
     */
    private static final float LEG_GROW = 0.2F;
    private static final float BELT_GROW = 0.25F;
    private static final float BOOTS_GROW = 0.25F;

    /**
     * Each field is null until its slot is first requested, then holds one baked model reused for
     * every entity wearing that piece.
     */
    private static HumanoidModel<LivingEntity> helmetModel;
    private static HumanoidModel<LivingEntity> chestplateModel;
    private static HumanoidModel<LivingEntity> leggingsModel;
    private static HumanoidModel<LivingEntity> bootsModel;

    private NihiliumArmorClient() {
    }

    @SubscribeEvent
    public static void onLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(HELMET_LAYER, NihiliumArmorClient::createHelmetLayer);
        event.registerLayerDefinition(CHESTPLATE_LAYER, NihiliumArmorClient::createChestplateLayer);
        event.registerLayerDefinition(LEGGINGS_LAYER, NihiliumArmorClient::createLeggingsLayer);
        event.registerLayerDefinition(BOOTS_LAYER, NihiliumArmorClient::createBootsLayer);
    }

    @SubscribeEvent
    public static void onClientExtensions(RegisterClientExtensionsEvent event) {
        register(event, ModItems.NIHILIUM_HELMET.get(), EquipmentSlot.HEAD);
        register(event, ModItems.NIHILIUM_CHESTPLATE.get(), EquipmentSlot.CHEST);
        register(event, ModItems.NIHILIUM_LEGGINGS.get(), EquipmentSlot.LEGS);
        register(event, ModItems.NIHILIUM_BOOTS.get(), EquipmentSlot.FEET);
    }

    /**
     * Binds one extension to one item and remembers the slot that item belongs to, captured by the
     * anonymous class.
     */
    private static void register(RegisterClientExtensionsEvent event, Item item, EquipmentSlot slot) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                // The extension can be asked for a slot other than its own; returning the vanilla
                // model leaves that case to the game.
                if (equipmentSlot != slot) {
                    return original;
                }
                // The model is fetched first and then posed, because the cached instance still
                // holds the pose and visibility from its previous wearer.
                HumanoidModel<LivingEntity> model = model(slot);
                prepare(model, original, slot);
                return model;
            }
        }, item);
    }

    /**
     * Bakes on first use rather than at registration, by which time the layer definitions
     * registered above can be baked. The default branch takes FEET and any other slot, but
     * register only ever passes the four armor slots.
     */
    private static HumanoidModel<LivingEntity> model(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> {
                if (helmetModel == null) {
                    helmetModel = new HumanoidModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(HELMET_LAYER));
                }
                yield helmetModel;
            }
            case CHEST -> {
                if (chestplateModel == null) {
                    chestplateModel = new HumanoidModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(CHESTPLATE_LAYER));
                }
                yield chestplateModel;
            }
            case LEGS -> {
                if (leggingsModel == null) {
                    leggingsModel = new HumanoidModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(LEGGINGS_LAYER));
                }
                yield leggingsModel;
            }
            default -> {
                if (bootsModel == null) {
                    bootsModel = new HumanoidModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(BOOTS_LAYER));
                }
                yield bootsModel;
            }
        };
    }

    /**
     * The unchecked cast lets copyPropertiesTo copy the vanilla pose (part rotations, positions,
     * crouch and similar flags) onto the custom model so the armor moves with the wearer.
     * Visibility is then set per slot: HEAD shows the head, CHEST shows the body and both arms,
     * LEGS shows the body and both legs, FEET shows both legs.
     */
    private static void prepare(HumanoidModel<LivingEntity> model, HumanoidModel<?> original, EquipmentSlot slot) {
        ((HumanoidModel<LivingEntity>) original).copyPropertiesTo(model);
        // The hat part has no cubes in any layer here, but it is still hidden so nothing copied
        // from the original model can make it show.
        model.hat.visible = false;
        model.head.visible = slot == EquipmentSlot.HEAD;
        // LEGS needs the body visible because the leggings' belt cube is attached to the body
        // part.
        model.body.visible = slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS;
        model.rightArm.visible = slot == EquipmentSlot.CHEST;
        model.leftArm.visible = slot == EquipmentSlot.CHEST;
        model.rightLeg.visible = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
        model.leftLeg.visible = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
    }

    /**
     * HumanoidModel's constructor fetches all seven of these children by name, so every layer must
     * define all of them, even those left empty. The arm and leg pivots are the standard humanoid
     * ones, so a piece that replaces a part keeps the same pivot.
     */
    private static PartDefinition emptyHumanoid(MeshDefinition mesh) {
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("right_arm", CubeListBuilder.create(), PartPose.offset(-5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.offset(5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create(), PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create(), PartPose.offset(1.9F, 12.0F, 0.0F));
        return root;
    }

    private static LayerDefinition createHelmetLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = emptyHumanoid(mesh);
        // Replaces the empty head from emptyHumanoid; the returned part becomes the parent of both
        // side pieces, so they follow head rotation.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).mirror(false).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(HELMET_GROW)), PartPose.ZERO);
        // The child's offset is relative to the head pivot: this piece sits 4 units to one side
        // and is yawed -40°, while bone2 mirrors it at -4 units with +40° yaw and unmirrored
        // texture, giving a symmetric pair.
        head.addOrReplaceChild("bone", CubeListBuilder.create()
                .texOffs(44, 17).mirror().addBox(-1.0F, -11.0F, 0.0F, 3.0F, 3.0F, 3.0F)
                .texOffs(44, 23).mirror().addBox(0.0F, -3.0F, 0.0F, 5.0F, 3.0F, 3.0F)
                .texOffs(32, 5).mirror().addBox(2.0F, -11.0F, 0.0F, 3.0F, 8.0F, 3.0F),
                PartPose.offsetAndRotation(4.0F, -2.0F, 1.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(-40.0), (float) Math.toRadians(0.0)));
        head.addOrReplaceChild("bone2", CubeListBuilder.create()
                .texOffs(44, 17).mirror(false).addBox(-2.0F, -11.0F, 0.0F, 3.0F, 3.0F, 3.0F)
                .texOffs(44, 23).mirror(false).addBox(-5.0F, -3.0F, 0.0F, 5.0F, 3.0F, 3.0F)
                .texOffs(32, 5).mirror(false).addBox(-5.0F, -11.0F, 0.0F, 3.0F, 8.0F, 3.0F),
                PartPose.offsetAndRotation(-4.0F, -2.0F, 1.0F, (float) Math.toRadians(0.0), (float) Math.toRadians(40.0), (float) Math.toRadians(0.0)));
        // All four layers use a 128x128 texture, so every texOffs here must fall inside that
        // sheet.
        return LayerDefinition.create(mesh, 128, 128);
    }

    private static LayerDefinition createChestplateLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = emptyHumanoid(mesh);
        // Two identical torso boxes at deformations 0.35 and 0.75 form an inner and an outer
        // shell; the third is a flat 10x14x1 plate starting at z 2.1, just behind the torso.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 16).mirror(false).addBox(-4.0F, 0.0F, -2.5F, 8.0F, 12.0F, 5.0F, new CubeDeformation(0.35F))
                .texOffs(50, 0).mirror(false).addBox(-4.0F, 0.0F, -2.5F, 8.0F, 12.0F, 5.0F, new CubeDeformation(0.75F))
                .texOffs(66, 17).mirror(false).addBox(-5.0F, 0.0F, 2.1F, 10.0F, 14.0F, 1.0F),
                PartPose.ZERO);
        // Relative to the -5 pivot the right arm box spans x -3.1 to 0.9; the left arm uses the
        // mirrored range -0.9 to 3.1 around its +5 pivot.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(26, 16).mirror(false).addBox(-3.1F, -2.05F, -2.5F, 4.0F, 11.0F, 5.0F, new CubeDeformation(0.45F)),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(26, 16).mirror().addBox(-0.9F, -2.05F, -2.5F, 4.0F, 11.0F, 5.0F, new CubeDeformation(0.45F)),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 128);
    }

    private static LayerDefinition createLeggingsLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = emptyHumanoid(mesh);
        // The belt box runs from y 8.1 to 13.1 below the body pivot, covering the lower torso over
        // the top of the legs.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(25, 32).mirror(false).addBox(-4.0F, 8.1F, -2.5F, 8.0F, 5.0F, 5.0F, new CubeDeformation(BELT_GROW)),
                PartPose.ZERO);
        // The right leg box spans x -1.95 to 2.05 and the left -2.05 to 1.95, each shifted 0.05
        // from centre in opposite directions.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(1, 34).mirror().addBox(-1.95F, 0.7F, -2.0F, 4.0F, 11.0F, 4.0F, new CubeDeformation(LEG_GROW + 0.10F)),
                PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(1, 34).mirror(false).addBox(-2.05F, 0.7F, -2.0F, 4.0F, 11.0F, 4.0F, new CubeDeformation(LEG_GROW + 0.10F)),
                PartPose.offset(1.9F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 128);
    }

    private static LayerDefinition createBootsLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = emptyHumanoid(mesh);
        // Boots add no deformation; their 5-unit width is already wider than a 4-unit leg.
        // Starting at y 6.2 below the pivot at 12, the box covers the bottom 6 units of the leg.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 65).mirror().addBox(-2.45F, 6.2F, -2.5F, 5.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 65).mirror(false).addBox(-2.55F, 6.2F, -2.5F, 5.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.offset(1.9F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 128);
    }
}
