/*
 * Client-only wiring that gives the mod's items, entities, block entities and particles their
 * visuals. Client setup defers three item-model predicate registrations to the main thread. The
 * renderer handler maps every entity and block entity type to a renderer factory. The layer
 * handler supplies the model geometry those renderers bake, and the particle handler binds
 * particle types to providers fed with their loaded sprite sets. Renderer factories and layer
 * definitions are linked only by shared layer locations, so a renderer whose layer has no
 * definition here fails when it is built.
 */
package com.daldatia.client;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.zodiac.ZodiacType;
import com.daldatia.item.BloodStoneSwordItem;
import com.daldatia.registry.ModBlockEntities;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;
import com.daldatia.registry.ModParticles;

import net.minecraft.client.particle.EndRodParticle;
import net.minecraft.client.particle.FlameParticle;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * Subscribes on the mod event bus and only on the physical client (Dist.CLIENT), so a dedicated
 * server never loads these renderer and model classes. Every handler is static because the
 * annotation registers the class itself, not an instance.
 */
@EventBusSubscriber(modid = "daldatia", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    /**
     * Never instantiated; it holds only static event handlers.
     */
    private ClientModEvents() {}

    /**
     * Runs once during client setup, which may run in parallel with other mods' setup, hence the
     * deferred work below.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the block on the main thread after parallel setup, since
        // ItemProperties.register writes into a shared map. The registered functions run again
        // each time an item model's overrides are resolved, so they only read state. The TROUBLE
        // predicate compares getUseItem to the stack by identity, so a second stack of the same
        // item in the other hand stays at 0 while the first is raised.
        event.enqueueWork(() -> {
            // Reports 1.0 when this exact stack sits in the holder's physical left hand.
            // Right-handed holder: off hand is left, so a gauntlet in the off hand gives 1.0 and
            // in the main hand 0.0. Left-handed holder: main arm is left, so the main hand gives
            // 1.0.
            ItemProperties.register(ModItems.DECAY_GAUNTLET.get(),
                DaldaTiaMod.id("left_hand"),
                (stack, level, entity, seed) -> {
                    // With no living holder, the value stays 0.0, so the default (non-left) model
                    // is used.
                    if (entity == null) return 0.0F;
                    // Uses the fully qualified HumanoidArm because it is not imported.
                    boolean rightHanded = entity.getMainArm() == net.minecraft.world.entity.HumanoidArm.RIGHT;
                    // Reference equality (==) ties the check to this stack instance; an
                    // identical-looking stack in the other hand does not make this one count as
                    // left-handed.
                    boolean inLeft = rightHanded ? entity.getOffhandItem() == stack : entity.getMainHandItem() == stack;
                    // Item model overrides keyed on the daldatia:left_hand predicate select the
                    // left-hand variant at 1.0.
                    return inLeft ? 1.0F : 0.0F;
                });

            // The predicate is whatever BloodStoneSwordItem.displayForm reads from the stack
            // alone. Level and entity are ignored, so the same form shows in hand, in inventory
            // and on the ground.
            ItemProperties.register(ModItems.BLOOD_STONE_SWORD.get(),
                DaldaTiaMod.id("blood_stone_form"),
                (stack, level, entity, seed) -> BloodStoneSwordItem.displayForm(stack));

            // 使用原版 minecraft:blocking 键：正在使用该物品时为 1
            ItemProperties.register(ModItems.TROUBLE.get(),
                ResourceLocation.withDefaultNamespace("blocking"),
                (stack, level, entity, seed) -> entity != null
                    && entity.isUsingItem() && entity.getUseItem() == stack ? 1.0F : 0.0F);
        });
    }

    /**
     * Each call stores a factory, not a renderer. The factories are invoked later with a renderer
     * context when renderers are (re)built, so the order of these lines does not matter. Entity
     * and block entity renderers share this one event.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Method-reference entries use the renderer's constructor that takes only the context.
        event.registerEntityRenderer(ModEntities.THE_DECAY.get(), DaldaTiaRenderer::new);
        event.registerEntityRenderer(ModEntities.BLANCHE.get(), BlancheRenderer::new);
        event.registerEntityRenderer(ModEntities.CORONA.get(), CoronaRenderer::new);
        event.registerEntityRenderer(ModEntities.LEGATO.get(), LegatoRenderer::new);
        event.registerEntityRenderer(ModEntities.LUNA.get(), LunaRenderer::new);
        event.registerEntityRenderer(ModEntities.BLACK.get(), BlackRenderer::new);
        event.registerEntityRenderer(ModEntities.JOYFUL_REAPER.get(), ReaperRenderer::new);
        event.registerEntityRenderer(ModEntities.FOTIFO.get(), FotifoRenderer::new);
        event.registerEntityRenderer(ModEntities.IVEL.get(), IvelRenderer::new);
        event.registerEntityRenderer(ModEntities.BLOOD_SWORD.get(), BloodSwordRenderer::new);
        // NoopRenderer draws nothing for this type, so the entity has no model of its own on
        // screen.
        event.registerEntityRenderer(ModEntities.IVEL_SPIKE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.IVEL_CORPSE.get(), IvelCorpseRenderer::new);
        event.registerEntityRenderer(ModEntities.IVEL_NEEDLE.get(), IvelNeedleRenderer::new);
        event.registerEntityRenderer(ModEntities.IVEL_FRAME.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.IVEL_PROJECTILE.get(), NoopRenderer::new);
        // Vanilla ThrownItemRenderer draws the entity's item as a camera-facing sprite; 1.4F is
        // its scale and true selects full brightness. The entity must supply the item to draw, as
        // vanilla's thrown-item entities do.
        event.registerEntityRenderer(ModEntities.FOTIFO_PROJECTILE.get(), ctx -> new net.minecraft.client.renderer.entity.ThrownItemRenderer<>(ctx, 1.4F, true));
        // One MechanicalGeoRenderer class serves several mechanical entities. Each gets its own
        // name string and float, so the name is what tells their assets apart.
        event.registerEntityRenderer(ModEntities.BLASTRAY.get(), context -> new MechanicalGeoRenderer<>(context, "blastray", 0.6F));
        event.registerEntityRenderer(ModEntities.DASHBLAZE.get(), context -> new MechanicalGeoRenderer<>(context, "dashblaze", 0.6F));
        event.registerEntityRenderer(ModEntities.ANNIHILATOR.get(), context -> new MechanicalGeoRenderer<>(context, "annihilator", 2.5F));
        event.registerEntityRenderer(ModEntities.PROBE.get(), context -> new MechanicalGeoRenderer<>(context, "probe", 0.4F));
        event.registerEntityRenderer(ModEntities.MECH_FIREBALL.get(), context -> new net.minecraft.client.renderer.entity.ThrownItemRenderer<>(context, 3.0F, true));
        event.registerEntityRenderer(ModEntities.WITHER_ZERO.get(), context -> new MechanicalGeoRenderer<>(context, "wither_zero", 1.8F));
        event.registerEntityRenderer(ModEntities.GUARD_CAPTAIN.get(), GuardCaptainRenderer::new);
        event.registerEntityRenderer(ModEntities.QILIN.get(), QilinRenderer::new);
        event.registerEntityRenderer(ModEntities.MIRROR_OF_RANCOR.get(), MirrorRenderer::new);
        event.registerEntityRenderer(ModEntities.MIRROR_ILLUSION.get(), MirrorIllusionRenderer::new);
        event.registerEntityRenderer(ModEntities.INCOMPLETE_WITHER_PRINCESS.get(), IncompleteWitherPrincessRenderer::new);
        event.registerEntityRenderer(ModEntities.WITHER_PRINCESS.get(), WitherPrincessRenderer::new);
        event.registerEntityRenderer(ModEntities.WITHER_CRADLE.get(), WitherCradleRenderer::new);
        // Each WildersRenderer is given a name, a float, and the BONES, PARENT and animation set
        // of one creature. The name matches the one passed to WildersModel.layer in
        // registerLayers, so a new creature needs both entries with the same string and its own
        // three matching constants.
        event.registerEntityRenderer(ModEntities.HORNET_HORDE.get(), ctx -> new WildersRenderer<>(
            ctx, "hornet_horde", 0.5F,
            HornetHordeModelLayer.BONES, HornetHordeModelLayer.PARENT, WildersAnimSets.HORNET));
        event.registerEntityRenderer(ModEntities.TIGER_HORDE.get(), ctx -> new WildersRenderer<>(
            ctx, "tiger_horde", 0.5F,
            TigerHordeModelLayer.BONES, TigerHordeModelLayer.PARENT, WildersAnimSets.TIGER));
        event.registerEntityRenderer(ModEntities.EAGLE_HORDE.get(), ctx -> new WildersRenderer<>(
            ctx, "eagle_horde", 0.5F,
            EagleHordeModelLayer.BONES, EagleHordeModelLayer.PARENT, WildersAnimSets.EAGLE));
        event.registerEntityRenderer(ModEntities.RHINO_HORDE.get(), ctx -> new WildersRenderer<>(
            ctx, "rhino_horde", 0.9F,
            RhinoHordeModelLayer.BONES, RhinoHordeModelLayer.PARENT, WildersAnimSets.RHINO));
        event.registerEntityRenderer(ModEntities.CHEETAH_HORDE.get(), ctx -> new WildersRenderer<>(
            ctx, "cheetah_horde", 0.5F,
            CheetahHordeModelLayer.BONES, CheetahHordeModelLayer.PARENT, WildersAnimSets.CHEETAH));
        event.registerEntityRenderer(ModEntities.BAT_HORDE.get(), ctx -> new WildersRenderer<>(
            ctx, "bat_horde", 0.4F,
            BatHordeModelLayer.BONES, BatHordeModelLayer.PARENT, WildersAnimSets.BAT));
        // Not every creature here goes through WildersRenderer; the sting has its own renderer
        // class.
        event.registerEntityRenderer(ModEntities.HORNET_STING.get(), HornetStingRenderer::new);
        event.registerEntityRenderer(ModEntities.TIGUR.get(), ctx -> new WildersRenderer<>(
            ctx, "tigur", 0.7F,
            TigurModelLayer.BONES, TigurModelLayer.PARENT, WildersAnimSets.TIGUR));
        event.registerEntityRenderer(ModEntities.TACHION.get(), ctx -> new WildersRenderer<>(
            ctx, "tachion", 0.6F,
            TachionModelLayer.BONES, TachionModelLayer.PARENT, WildersAnimSets.TACHION));
        event.registerEntityRenderer(ModEntities.BLAD.get(), ctx -> new WildersRenderer<>(
            ctx, "blad", 0.5F,
            BladModelLayer.BONES, BladModelLayer.PARENT, WildersAnimSets.BLAD));
        event.registerEntityRenderer(ModEntities.EMPRESS_OF_WITHER.get(), EmpressOfWitherRenderer::new);
        event.registerEntityRenderer(ModEntities.SYLVANETH.get(), SylvanethRenderer::new);
        event.registerEntityRenderer(ModEntities.GIRL44.get(), Girl44Renderer::new);
        // The doll and the pet are different entity types drawn by the same renderer class.
        event.registerEntityRenderer(ModEntities.GIRL44_DOLL.get(), Girl44DollRenderer::new);
        event.registerEntityRenderer(ModEntities.GIRL44_PET.get(), Girl44DollRenderer::new);
        event.registerEntityRenderer(ModEntities.REPENTANTOR.get(), RepentantorRenderer::new);
        event.registerEntityRenderer(ModEntities.GIANT_NAIL.get(), GiantNailRenderer::new);
        event.registerEntityRenderer(ModEntities.RADIANT_NAIL.get(), RadiantNailRenderer::new);
        event.registerEntityRenderer(ModEntities.NAIL_BOLT.get(), NailBoltRenderer::new);
        event.registerEntityRenderer(ModEntities.GIRL44_SHADOW.get(), Girl44ShadowRenderer::new);
        event.registerEntityRenderer(ModEntities.GIRL44_DEBRIS.get(), Girl44DebrisRenderer::new);
        event.registerEntityRenderer(ModEntities.SILVERBLOOD_HEART.get(), SilverbloodHeartRenderer::new);
        event.registerEntityRenderer(ModEntities.SILVERBLOOD_SPEAR.get(), SilverbloodSpearRenderer::new);
        event.registerEntityRenderer(ModEntities.SYLVANETH_SPEAR.get(), SylvanethSpearRenderer::new);
        event.registerEntityRenderer(ModEntities.SILVERBLOOD_CELL.get(), SilverbloodCellRenderer::new);
        event.registerEntityRenderer(ModEntities.WHITE_SILVERBLOOD_CELL.get(), WhiteSilverbloodCellRenderer::new);
        // These two types also get NoopRenderer, so nothing is drawn for them.
        event.registerEntityRenderer(ModEntities.WHITE_CELL_BULLET.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.SILVERBLOOD_STORM.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.EMPRESS_GUNGNIR.get(), EmpressGungnirRenderer::new);
        event.registerEntityRenderer(ModEntities.GUNGNIR_THROWN.get(), GungnirThrownRenderer::new);
        event.registerEntityRenderer(ModEntities.EMPRESS_WITHER_ORB.get(), EmpressWitherOrbRenderer::new);
        event.registerEntityRenderer(ModEntities.RAGON.get(), ctx -> new WildersRenderer<>(
            ctx, "ragon", 1.1F,
            RagonModelLayer.BONES, RagonModelLayer.PARENT, WildersAnimSets.RAGON));
        event.registerEntityRenderer(ModEntities.RINO.get(), ctx -> new WildersRenderer<>(
            ctx, "rino", 0.8F,
            RinoModelLayer.BONES, RinoModelLayer.PARENT, WildersAnimSets.RINO));
        event.registerEntityRenderer(ModEntities.KNIGHTIO.get(), ctx -> new WildersRenderer<>(
            ctx, "knightio", 0.9F,
            KnightioModelLayer.BONES, KnightioModelLayer.PARENT, WildersAnimSets.KNIGHTIO));
        // The axe reuses the thrown-item sprite at 1.5 scale, full bright.
        event.registerEntityRenderer(ModEntities.TIGUR_AXE.get(), ctx -> new net.minecraft.client.renderer.entity.ThrownItemRenderer<>(ctx, 1.5F, true));
        event.registerEntityRenderer(ModEntities.HORNETE.get(), ctx -> new WildersRenderer<>(
            ctx, "hornete", 0.6F,
            HorneteModelLayer.BONES, HorneteModelLayer.PARENT, WildersAnimSets.HORNETE));
        // One renderer class covers the zodiac soldier type; the per-sign model layers come from
        // the ZodiacType loop in registerLayers.
        event.registerEntityRenderer(ModEntities.ZODIAC_SOLDIER.get(), ZodiacSoldierRenderer::new);
        event.registerEntityRenderer(ModEntities.GHOST_GLAIVE.get(), GhostGlaiveRenderer::new);
        event.registerEntityRenderer(ModEntities.QILIN_DEBRIS.get(), QilinDebrisRenderer::new);
        // Same shared mechanical renderer, here with 0.0F as its float.
        event.registerEntityRenderer(ModEntities.LIONHEART.get(), context -> new MechanicalGeoRenderer<>(context, "lionheart", 0.0F));
        event.registerEntityRenderer(ModEntities.VICTOR.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.LIONHEART_PILLAGER.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.LIONHEART_WALL.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.LIONHEART_BOULDER.get(), LionheartBoulderRenderer::new);
        // These mechanical projectiles share the thrown-item sprite renderer and differ only in
        // scale: skull 1.6, bullet 0.7, TNT 1.8.
        event.registerEntityRenderer(ModEntities.MECH_WITHER_SKULL.get(), context -> new net.minecraft.client.renderer.entity.ThrownItemRenderer<>(context, 1.6F, true));
        event.registerEntityRenderer(ModEntities.MECH_BULLET.get(), context -> new net.minecraft.client.renderer.entity.ThrownItemRenderer<>(context, 0.7F, true));
        event.registerEntityRenderer(ModEntities.MECH_TNT.get(), context -> new net.minecraft.client.renderer.entity.ThrownItemRenderer<>(context, 1.8F, true));
        event.registerEntityRenderer(ModEntities.BLACK_MINE.get(), BlackMineRenderer::new);
        event.registerEntityRenderer(ModEntities.METEOR.get(), context -> new net.minecraft.client.renderer.entity.ThrownItemRenderer<>(context, 2.4F, true));
        event.registerEntityRenderer(ModEntities.PRIEST.get(), PriestRenderer::new);
        // The giant thorn uses DecayTridentRenderer's two-argument constructor with 2.0F. The
        // plain thorn on the next line uses the context-only constructor.
        event.registerEntityRenderer(ModEntities.GIANT_DECAY_THORN.get(), context -> new DecayTridentRenderer(context, 2.0F));
        event.registerEntityRenderer(ModEntities.DECAY_THORN.get(), DecayTridentRenderer::new);
        event.registerEntityRenderer(ModEntities.DECAY_THORN_FX.get(), DecayThornRenderer::new);
        // Block entity renderers also register through this event, using
        // registerBlockEntityRenderer instead.
        event.registerBlockEntityRenderer(ModBlockEntities.MOON_ALTAR.get(), MoonAltarRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.STAR_SEA_ALTAR.get(), StarSeaAltarRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.STAR_SHARD_LANTERN.get(), StarShardLanternRenderer::new);
        // Entity registrations resume after the block entities; the mix is harmless because each
        // call is keyed by its own type.
        event.registerEntityRenderer(ModEntities.AMALGAM.get(), AmalgamRenderer::new);
        event.registerEntityRenderer(ModEntities.LOPPRESSEUR.get(), LoppresseurRenderer::new);
        event.registerEntityRenderer(ModEntities.STAR_SEA_HEART.get(), StarSeaHeartRenderer::new);
        event.registerEntityRenderer(ModEntities.MILKY_WHALE.get(), MilkyWhaleRenderer::new);
    }

    /**
     * Maps each ModelLayerLocation to a supplier of its LayerDefinition. The game bakes these into
     * the model set that renderers read through their context. A renderer asking for a location
     * missing here throws when it is built, so each layer a renderer bakes needs a line here.
     */
    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(BlackModel.LAYER, BlackModelLayer::create);
        event.registerLayerDefinition(CoronaModel.LAYER, CoronaModelLayer::create);
        event.registerLayerDefinition(BlancheModel.LAYER, BlancheModelLayer::create);
        event.registerLayerDefinition(ReaperModel.LAYER, ReaperModelLayer::create);
        event.registerLayerDefinition(FotifoModel.LAYER, FotifoModelLayer::create);
        event.registerLayerDefinition(IvelModel.LAYER, IvelModelLayer::create);
        event.registerLayerDefinition(QilinModel.LAYER, QilinModelLayer::create);
        // The mirror model uses two separate layers, cocoon and butterfly, each with its own
        // definition.
        event.registerLayerDefinition(MirrorModel.COCOON_LAYER, MirrorCocoonModelLayer::create);
        event.registerLayerDefinition(MirrorModel.BUTTERFLY_LAYER, MirrorButterflyModelLayer::create);
        event.registerLayerDefinition(GuardCaptainModel.LAYER, GuardCaptainModelLayer::create);
        event.registerLayerDefinition(IncompleteWitherPrincessModel.LAYER, IncompleteWitherPrincessModelLayer::create);
        event.registerLayerDefinition(WitherPrincessModel.LAYER, WitherPrincessModelLayer::create);
        // Locations come from WildersModel.layer with the same string the matching WildersRenderer
        // gets. A typo on either side leaves that renderer without geometry.
        event.registerLayerDefinition(WildersModel.layer("hornet_horde"), HornetHordeModelLayer::create);
        event.registerLayerDefinition(WildersModel.layer("hornete"), HorneteModelLayer::create);
        event.registerLayerDefinition(WildersModel.layer("tigur"), TigurModelLayer::create);
        event.registerLayerDefinition(WildersModel.layer("knightio"), KnightioModelLayer::create);
        event.registerLayerDefinition(WildersModel.layer("rino"), RinoModelLayer::create);
        event.registerLayerDefinition(WildersModel.layer("tachion"), TachionModelLayer::create);
        event.registerLayerDefinition(WildersModel.layer("blad"), BladModelLayer::create);
        event.registerLayerDefinition(WildersModel.layer("ragon"), RagonModelLayer::create);
        event.registerLayerDefinition(WildersModel.layer("tiger_horde"), TigerHordeModelLayer::create);
        event.registerLayerDefinition(WildersModel.layer("eagle_horde"), EagleHordeModelLayer::create);
        event.registerLayerDefinition(WildersModel.layer("rhino_horde"), RhinoHordeModelLayer::create);
        event.registerLayerDefinition(WildersModel.layer("cheetah_horde"), CheetahHordeModelLayer::create);
        event.registerLayerDefinition(WildersModel.layer("bat_horde"), BatHordeModelLayer::create);
        // Back to fixed LAYER constants for the remaining models.
        event.registerLayerDefinition(WitherCradleModel.LAYER, WitherCradleModelLayer::create);
        event.registerLayerDefinition(EmpressOfWitherModel.LAYER, EmpressOfWitherModelLayer::create);
        event.registerLayerDefinition(SylvanethModel.LAYER, SylvanethModelLayer::create);
        event.registerLayerDefinition(Girl44Model.LAYER, Girl44ModelLayer::create);
        event.registerLayerDefinition(Girl44DollModel.LAYER, Girl44DollModelLayer::create);
        event.registerLayerDefinition(RepentantorModel.LAYER, RepentantorModelLayer::create);
        event.registerLayerDefinition(GiantNailModel.LAYER, GiantNailModelLayer::create);
        event.registerLayerDefinition(RadiantNailModel.LAYER, RadiantNailModelLayer::create);
        event.registerLayerDefinition(Girl44ShadowModel.LAYER, Girl44ShadowModelLayer::create);
        event.registerLayerDefinition(SilverbloodDragonModel.LAYER, SilverbloodDragonModelLayer::create);
        event.registerLayerDefinition(SilverbloodHeartModel.LAYER, SilverbloodHeartModelLayer::create);
        event.registerLayerDefinition(SilverbloodSpearModel.LAYER, SilverbloodSpearModelLayer::create);
        // For these cells the layer constant lives on the renderer class, not on a model class.
        event.registerLayerDefinition(SilverbloodCellRenderer.LAYER, SilverbloodCellModelLayer::create);
        event.registerLayerDefinition(WhiteSilverbloodCellRenderer.LAYER, WhiteSilverbloodCellModelLayer::create);
        // Registers one layer per ZodiacType constant, so adding an enum constant adds its layer
        // with no change here. The enhanced-for variable is a fresh effectively-final value each
        // pass, so each lambda builds the definition for its own sign.
        for (ZodiacType zodiac : ZodiacType.values()) {
            event.registerLayerDefinition(ZodiacSoldierModel.layer(zodiac), () -> ZodiacSoldierModel.definition(zodiac));
        }
        // Later layers follow the same pattern: a LAYER constant and a create supplier.
        event.registerLayerDefinition(BloodSwordModel.LAYER, BloodSwordModelLayer::create);
        event.registerLayerDefinition(LunaModel.LAYER, LunaModelLayer::create);
        event.registerLayerDefinition(DaldaTiaModel.LAYER, DecayModelLayer::create);
        event.registerLayerDefinition(DecayThornModel.LAYER, DecayThornModelLayer::create);
        event.registerLayerDefinition(IvelCorpseModel.LAYER, IvelCorpseModelLayer::create);
        event.registerLayerDefinition(IvelNeedleModel.LAYER, IvelNeedleModelLayer::create);
        event.registerLayerDefinition(DecayTridentRenderer.LAYER, DecayTridentModelLayer::create);
        // BlackMineRenderer provides both its layer location and its definition through
        // createLayer.
        event.registerLayerDefinition(BlackMineRenderer.LAYER, BlackMineRenderer::createLayer);
        event.registerLayerDefinition(AmalgamModel.LAYER, AmalgamModelLayer::create);
        event.registerLayerDefinition(LoppresseurModel.LAYER, LoppresseurModelLayer::create);
        event.registerLayerDefinition(StarSeaAltarModel.LAYER, StarSeaAltarModelLayer::create);
        event.registerLayerDefinition(StarShardLanternModel.LAYER, StarShardLanternModelLayer::create);
        event.registerLayerDefinition(StarSeaHeartModel.LAYER, StarSeaHeartModelLayer::create);
        event.registerLayerDefinition(MilkyWhaleModel.LAYER, MilkyWhaleModelLayer::create);
        // The FallenStarShard layer is registered here even though no renderer above is named
        // after it.
        event.registerLayerDefinition(FallenStarShardModel.LAYER, FallenStarShardModelLayer::create);
    }

    /**
     * registerSpriteSet passes each provider the sprite set loaded for that particle type, so the
     * textures come from this mod's particle assets while behaviour comes from the provider.
     */
    @SubscribeEvent
    public static void registerParticles(RegisterParticleProvidersEvent event) {
        // Decay spores reuse vanilla flame behaviour with the spore sprites.
        event.registerSpriteSet(ModParticles.DECAY_SPORE.get(), FlameParticle.Provider::new);
        // Star sparkles reuse vanilla end-rod behaviour with their own sprites.
        event.registerSpriteSet(ModParticles.STAR_SPARKLE.get(), EndRodParticle.Provider::new);
        // Custom provider: the outer lambda captures the sprite set and the inner one builds each
        // particle. The options and the velocity arguments xd, yd and zd are not passed on, so
        // BloodSlashParticle gets only level, position and sprites.
        event.registerSpriteSet(ModParticles.BLOOD_SLASH.get(),
            sprites -> (options, level, x, y, z, xd, yd, zd) ->
                new BloodSlashParticle(level, x, y, z, sprites));
    }
}
