/*
 * Sets up the mod when the loader builds it. The constructor ties each content registry to the mod
 * event bus, installs the idol ritual's outcome, attaches two mod-bus listeners and registers a
 * common config. The spawn-placement listener swaps in custom rules for six horde types and the
 * Amalgam, and the hordes' natural spawning depends on a config flag. The attribute listener gives
 * each listed entity type the attribute set built by its class's createAttributes. The static id
 * helper builds resource locations in this mod's namespace.
 */
package com.daldatia;

import com.mojang.logging.LogUtils;
import com.daldatia.config.DecayConfig;
import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.BloodSwordEntity;
import com.daldatia.entity.CoronaEntity;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.IvelCorpseEntity;
import com.daldatia.entity.IvelEntity;
import com.daldatia.entity.IvelFrameEntity;
import com.daldatia.entity.IvelSpikeEntity;
import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.entity.PriestEntity;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.amalgam.AmalgamEntity;
import com.daldatia.entity.boss.black.BlackEntity;
import com.daldatia.entity.boss.luna.LunaEntity;
import com.daldatia.entity.boss.mechanical.annihilator.AnnihilatorEntity;
import com.daldatia.entity.boss.mechanical.annihilator.ProbeEntity;
import com.daldatia.entity.boss.mechanical.blastray.BlastrayEntity;
import com.daldatia.entity.boss.mechanical.dashblaze.DashblazeEntity;
import com.daldatia.entity.boss.mechanical.witherzero.WitherZeroEntity;
import com.daldatia.entity.empress.EmpressOfWitherEntity;
import com.daldatia.entity.girl44.Girl44DollEntity;
import com.daldatia.entity.girl44.Girl44Entity;
import com.daldatia.entity.girl44.Girl44ShadowEntity;
import com.daldatia.entity.guardcaptain.GuardCaptainEntity;
import com.daldatia.entity.lionheart.LionheartEntity;
import com.daldatia.entity.lionheart.LionheartPillagerEntity;
import com.daldatia.entity.lionheart.LionheartWallEntity;
import com.daldatia.entity.lionheart.VictorEntity;
import com.daldatia.entity.loppresseur.LoppresseurEntity;
import com.daldatia.entity.milkywhale.MilkyWhaleEntity;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;
import com.daldatia.entity.npc.LegatoEntity;
import com.daldatia.entity.princess.IdolOfFaithRitual;
import com.daldatia.entity.princess.IncompleteWitherPrincessEntity;
import com.daldatia.entity.princess.WitherCradleEntity;
import com.daldatia.entity.princess.WitherPrincessEntity;
import com.daldatia.entity.qilin.QilinEntity;
import com.daldatia.entity.repentantor.RepentantorEntity;
import com.daldatia.entity.sylvaneth.SilverbloodCellEntity;
import com.daldatia.entity.sylvaneth.SilverbloodHeartEntity;
import com.daldatia.entity.sylvaneth.SylvanethEntity;
import com.daldatia.entity.sylvaneth.WhiteSilverbloodCellEntity;
import com.daldatia.entity.wilders.BatHordeEntity;
import com.daldatia.entity.wilders.BladEntity;
import com.daldatia.entity.wilders.CheetahHordeEntity;
import com.daldatia.entity.wilders.EagleHordeEntity;
import com.daldatia.entity.wilders.HornetHordeEntity;
import com.daldatia.entity.wilders.HorneteEntity;
import com.daldatia.entity.wilders.KnightioEntity;
import com.daldatia.entity.wilders.RagonEntity;
import com.daldatia.entity.wilders.RhinoHordeEntity;
import com.daldatia.entity.wilders.RinoEntity;
import com.daldatia.entity.wilders.TachionEntity;
import com.daldatia.entity.wilders.TigerHordeEntity;
import com.daldatia.entity.wilders.TigurEntity;
import com.daldatia.entity.zodiac.ZodiacSoldierEntity;
import com.daldatia.registry.ModArmorMaterials;
import com.daldatia.registry.ModBlockEntities;
import com.daldatia.registry.ModBlocks;
import com.daldatia.registry.ModCreativeTabs;
import com.daldatia.registry.ModEffects;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModPlacements;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

import org.slf4j.Logger;

/**
 * The annotation value must equal the mod id declared in the mod's metadata file, or the loader
 * will not match this class to the mod.
 */
@Mod(DaldaTiaMod.MOD_ID)
public class DaldaTiaMod {

    /**
     * The single namespace for the mod, read by the annotation above and by id() below, so every
     * location built through id() follows it.
     */
    public static final String MOD_ID = "daldatia";
    /**
     * One static logger shared across the mod, created when this class loads.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * NeoForge passes in the mod event bus and container. Each registry must be bound to this bus
     * before the bus fires its registration events, or its entries would never be registered, so
     * all binding happens here in the constructor.
     */
    public DaldaTiaMod(IEventBus modEventBus, ModContainer modContainer) {
        ModArmorMaterials.ARMOR_MATERIALS.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModEffects.MOB_EFFECTS.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        // Installs the ritual's outcome callback. Of the four arguments it receives, only the
        // princess and the player are used: the princess begins its eclose with that player, and
        // the level and idol are ignored.
        IdolOfFaithRitual.setOutcome((level, player, princess, idol) -> princess.beginEclose(player));
        ModPlacements.PLACEMENTS.register(modEventBus);
        ModParticles.PARTICLE_TYPES.register(modEventBus);
        ModCreativeTabs.CREATIVE_TABS.register(modEventBus);
        // addListener works out the event type from each method's parameter, so onAttributes
        // receives only attribute-creation events and onSpawnPlacements only placement events.
        modEventBus.addListener(this::onAttributes);
        modEventBus.addListener(this::onSpawnPlacements);
        // The common config holds DecayConfig values such as WILDERS_NATURAL_SPAWN, which
        // wildersSpawnRule reads each time a horde spawn is checked.
        modContainer.registerConfig(ModConfig.Type.COMMON, DecayConfig.SPEC);
    }

    /**
     * Operation.REPLACE throws away any placement already registered for these types instead of
     * combining with it, so the rules given here are the only ones that apply.
     */
    private void onSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // Hordes replace the default placement with a rule that ignores light level
        // and uses the motion-blocking-no-leaves heightmap.
        wildersPlacement(event, ModEntities.HORNET_HORDE.get(), SpawnPlacementTypes.ON_GROUND);
        // The ground hordes need a spawn position that suits ON_GROUND placement; their
        // light-ignoring predicate is the same for all six hordes.
        wildersPlacement(event, ModEntities.TIGER_HORDE.get(), SpawnPlacementTypes.ON_GROUND);
        wildersPlacement(event, ModEntities.RHINO_HORDE.get(), SpawnPlacementTypes.ON_GROUND);
        wildersPlacement(event, ModEntities.CHEETAH_HORDE.get(), SpawnPlacementTypes.ON_GROUND);
        // Eagle and bat hordes use NO_RESTRICTIONS, so their placement type sets no demand on the
        // block below, while the shared config check and monster predicate still apply.
        wildersPlacement(event, ModEntities.EAGLE_HORDE.get(), SpawnPlacementTypes.NO_RESTRICTIONS);
        wildersPlacement(event, ModEntities.BAT_HORDE.get(), SpawnPlacementTypes.NO_RESTRICTIONS);
        // The Amalgam walks the ground and brings its own rule: the config switch, overworld
        // night under open sky, a chance roll and a cap, then the plain monster checks.
        event.register(ModEntities.AMALGAM.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, AmalgamEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * Every horde shares the heightmap, the predicate and REPLACE, and only the placement type
     * differs. The bound T extends Monster lets the wildersSpawnRule method reference fit the
     * predicate type the event expects for EntityType<T>.
     */
    private static <T extends Monster> void wildersPlacement(RegisterSpawnPlacementsEvent event,
            EntityType<T> type, SpawnPlacementType placement) {
        event.register(type, placement, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                DaldaTiaMod::wildersSpawnRule, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /** Natural and chunk-generation spawns happen only when enabled in config. */
    private static boolean wildersSpawnRule(EntityType<? extends Monster> type, ServerLevelAccessor level,
            MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // Only natural and chunk-generation spawns are gated. With the flag set to false, a
        // NATURAL spawn returns false here, while a SPAWN_EGG, SPAWNER or COMMAND spawn goes on to
        // the monster check below.
        if ((spawnType == MobSpawnType.NATURAL || spawnType == MobSpawnType.CHUNK_GENERATION)
                && !DecayConfig.WILDERS_NATURAL_SPAWN.get()) return false;
        // The vanilla any-light rule skips the light-level test that ordinary monsters face, but
        // it still refuses spawns on peaceful difficulty and still runs the usual check of the
        // block below.
        return Monster.checkAnyLightMonsterSpawnRules(type, level, spawnType, pos, random);
    }

    /**
     * Each living entity type needs an attribute set here, or spawning it fails. The .get() calls
     * are valid because this event fires after the entity types have been registered.
     */
    private void onAttributes(EntityAttributeCreationEvent event) {
        // THE_DECAY takes its attributes from DaldaTiaEntity, so changing that class's
        // createAttributes changes this type.
        event.put(ModEntities.THE_DECAY.get(), DaldaTiaEntity.createAttributes().build());
        event.put(ModEntities.PRIEST.get(), PriestEntity.createAttributes().build());
        event.put(ModEntities.BLANCHE.get(), BlancheEntity.createAttributes().build());
        event.put(ModEntities.CORONA.get(), CoronaEntity.createAttributes().build());
        event.put(ModEntities.LEGATO.get(), LegatoEntity.createAttributes().build());
        event.put(ModEntities.LUNA.get(), LunaEntity.createAttributes().build());
        event.put(ModEntities.BLACK.get(), BlackEntity.createAttributes().build());
        event.put(ModEntities.FOTIFO.get(), FotifoEntity.createAttributes().build());
        event.put(ModEntities.IVEL.get(), IvelEntity.createAttributes().build());
        event.put(ModEntities.BLOOD_SWORD.get(), BloodSwordEntity.createAttributes().build());
        event.put(ModEntities.IVEL_SPIKE.get(), IvelSpikeEntity.createAttributes().build());
        event.put(ModEntities.IVEL_FRAME.get(), IvelFrameEntity.createAttributes().build());
        event.put(ModEntities.IVEL_CORPSE.get(), IvelCorpseEntity.createAttributes().build());
        event.put(ModEntities.JOYFUL_REAPER.get(), JoyfulReaperEntity.createAttributes().build());
        event.put(ModEntities.BLASTRAY.get(), BlastrayEntity.createAttributes().build());
        event.put(ModEntities.DASHBLAZE.get(), DashblazeEntity.createAttributes().build());
        event.put(ModEntities.ANNIHILATOR.get(), AnnihilatorEntity.createAttributes().build());
        // The probe and the spikes, frames, swords and cells listed here each get their own
        // attribute set, even though they may act as parts of a boss.
        event.put(ModEntities.PROBE.get(), ProbeEntity.createAttributes().build());
        event.put(ModEntities.WITHER_ZERO.get(), WitherZeroEntity.createAttributes().build());
        event.put(ModEntities.ZODIAC_SOLDIER.get(), ZodiacSoldierEntity.createAttributes().build());
        event.put(ModEntities.GUARD_CAPTAIN.get(), GuardCaptainEntity.createAttributes().build());
        event.put(ModEntities.MIRROR_OF_RANCOR.get(), MirrorOfRancorEntity.createAttributes().build());
        event.put(ModEntities.INCOMPLETE_WITHER_PRINCESS.get(), IncompleteWitherPrincessEntity.createAttributes().build());
        event.put(ModEntities.WITHER_PRINCESS.get(), WitherPrincessEntity.createAttributes().build());
        event.put(ModEntities.WITHER_CRADLE.get(), WitherCradleEntity.createAttributes().build());
        event.put(ModEntities.TIGUR.get(), TigurEntity.createAttributes().build());
        event.put(ModEntities.TACHION.get(), TachionEntity.createAttributes().build());
        event.put(ModEntities.BLAD.get(), BladEntity.createAttributes().build());
        event.put(ModEntities.EMPRESS_OF_WITHER.get(), EmpressOfWitherEntity.createAttributes().build());
        event.put(ModEntities.REPENTANTOR.get(), RepentantorEntity.createAttributes().build());
        // GIRL44_PET and GIRL44_DOLL both build from Girl44DollEntity, so they start with
        // identical attribute values, and any change to that method affects both types.
        event.put(ModEntities.GIRL44_PET.get(), Girl44DollEntity.createAttributes().build());
        event.put(ModEntities.GIRL44_DOLL.get(), Girl44DollEntity.createAttributes().build());
        event.put(ModEntities.GIRL44_SHADOW.get(), Girl44ShadowEntity.createAttributes().build());
        event.put(ModEntities.GIRL44.get(), Girl44Entity.createAttributes().build());
        event.put(ModEntities.SYLVANETH.get(), SylvanethEntity.createAttributes().build());
        event.put(ModEntities.SILVERBLOOD_CELL.get(), SilverbloodCellEntity.createAttributes().build());
        event.put(ModEntities.WHITE_SILVERBLOOD_CELL.get(), WhiteSilverbloodCellEntity.createAttributes().build());
        event.put(ModEntities.SILVERBLOOD_HEART.get(), SilverbloodHeartEntity.createAttributes().build());
        event.put(ModEntities.RAGON.get(), RagonEntity.createAttributes().build());
        event.put(ModEntities.RINO.get(), RinoEntity.createAttributes().build());
        event.put(ModEntities.KNIGHTIO.get(), KnightioEntity.createAttributes().build());
        event.put(ModEntities.HORNETE.get(), HorneteEntity.createAttributes().build());
        // The six horde types registered in onSpawnPlacements appear here as well, because a
        // placement rule does not provide attributes.
        event.put(ModEntities.HORNET_HORDE.get(), HornetHordeEntity.createAttributes().build());
        event.put(ModEntities.TIGER_HORDE.get(), TigerHordeEntity.createAttributes().build());
        event.put(ModEntities.EAGLE_HORDE.get(), EagleHordeEntity.createAttributes().build());
        event.put(ModEntities.RHINO_HORDE.get(), RhinoHordeEntity.createAttributes().build());
        event.put(ModEntities.CHEETAH_HORDE.get(), CheetahHordeEntity.createAttributes().build());
        event.put(ModEntities.BAT_HORDE.get(), BatHordeEntity.createAttributes().build());
        event.put(ModEntities.QILIN.get(), QilinEntity.createAttributes().build());
        event.put(ModEntities.LIONHEART.get(), LionheartEntity.createAttributes().build());
        event.put(ModEntities.VICTOR.get(), VictorEntity.createAttributes().build());
        event.put(ModEntities.LIONHEART_WALL.get(), LionheartWallEntity.createAttributes().build());
        event.put(ModEntities.LIONHEART_PILLAGER.get(), LionheartPillagerEntity.createAttributes().build());
        // The Amalgam also has its own spawn predicate registered above, and its attributes are
        // built separately here.
        event.put(ModEntities.AMALGAM.get(), AmalgamEntity.createAttributes().build());
        event.put(ModEntities.LOPPRESSEUR.get(), LoppresseurEntity.createAttributes().build());
        // Adding a new living entity type means adding a matching put line to this list.
        event.put(ModEntities.MILKY_WHALE.get(), MilkyWhaleEntity.createAttributes().build());
    }

    /**
     * This builds a location in this mod's namespace, for example id("blood_sword") gives
     * daldatia:blood_sword. The path must use valid resource-location characters, or the call
     * throws.
     */
    public static ResourceLocation id(String path) {
        // The namespace always comes from MOD_ID, so editing that constant moves every location
        // built through this helper.
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
