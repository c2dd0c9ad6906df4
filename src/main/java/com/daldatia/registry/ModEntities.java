/*
 * Declares every custom entity type of the mod as a static DeferredHolder fed from one shared
 * DeferredRegister. Loading the class only queues, for each entry, a registry name and a supplier.
 * NeoForge runs each supplier later, while the entity type registry is being filled. Each supplier
 * turns an EntityType.Builder into a type by combining a constructor reference, a spawn category,
 * hitbox size, fire immunity, persistence and client sync settings. Two entries hand the whole
 * build to a createType method on their own entity class. Other code reaches the built types only
 * through these holders.
 */
package com.daldatia.registry;

import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.BloodSwordEntity;
import com.daldatia.entity.CoronaEntity;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.FotifoProjectileEntity;
import com.daldatia.entity.GungnirThrownEntity;
import com.daldatia.entity.IvelCorpseEntity;
import com.daldatia.entity.IvelEntity;
import com.daldatia.entity.IvelFrameEntity;
import com.daldatia.entity.IvelNeedleEntity;
import com.daldatia.entity.IvelProjectileEntity;
import com.daldatia.entity.IvelSpikeEntity;
import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.entity.PriestEntity;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.amalgam.AmalgamEntity;
import com.daldatia.entity.boss.black.BlackEntity;
import com.daldatia.entity.boss.luna.LunaEntity;
import com.daldatia.entity.boss.mechanical.annihilator.AnnihilatorEntity;
import com.daldatia.entity.boss.mechanical.annihilator.MechProjectile;
import com.daldatia.entity.boss.mechanical.annihilator.ProbeEntity;
import com.daldatia.entity.boss.mechanical.blastray.BlastrayEntity;
import com.daldatia.entity.boss.mechanical.dashblaze.DashblazeEntity;
import com.daldatia.entity.boss.mechanical.witherzero.BlackTntProjectile;
import com.daldatia.entity.boss.mechanical.witherzero.WitherZeroEntity;
import com.daldatia.entity.empress.EmpressGungnirEntity;
import com.daldatia.entity.empress.EmpressOfWitherEntity;
import com.daldatia.entity.empress.EmpressWitherOrbEntity;
import com.daldatia.entity.fx.DecayThornFx;
import com.daldatia.entity.girl44.Girl44DebrisEntity;
import com.daldatia.entity.girl44.Girl44DollEntity;
import com.daldatia.entity.girl44.Girl44Entity;
import com.daldatia.entity.girl44.Girl44PetEntity;
import com.daldatia.entity.girl44.Girl44ShadowEntity;
import com.daldatia.entity.guardcaptain.GuardCaptainEntity;
import com.daldatia.entity.lionheart.LionheartBoulderEntity;
import com.daldatia.entity.lionheart.LionheartEntity;
import com.daldatia.entity.lionheart.LionheartPillagerEntity;
import com.daldatia.entity.lionheart.LionheartWallEntity;
import com.daldatia.entity.lionheart.VictorEntity;
import com.daldatia.entity.loppresseur.LoppresseurEntity;
import com.daldatia.entity.mechanical.BlackMineEntity;
import com.daldatia.entity.milkywhale.MilkyWhaleEntity;
import com.daldatia.entity.milkywhale.StarSeaHeartEntity;
import com.daldatia.entity.mirror.MirrorIllusionEntity;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;
import com.daldatia.entity.npc.LegatoEntity;
import com.daldatia.entity.princess.IncompleteWitherPrincessEntity;
import com.daldatia.entity.princess.WitherCradleEntity;
import com.daldatia.entity.princess.WitherPrincessEntity;
import com.daldatia.entity.projectile.DecayThornProjectile;
import com.daldatia.entity.projectile.GiantDecayThornProjectile;
import com.daldatia.entity.projectile.MeteorProjectile;
import com.daldatia.entity.qilin.GhostGlaiveEntity;
import com.daldatia.entity.qilin.QilinDebrisEntity;
import com.daldatia.entity.qilin.QilinEntity;
import com.daldatia.entity.repentantor.GiantNailEntity;
import com.daldatia.entity.repentantor.NailBoltEntity;
import com.daldatia.entity.repentantor.RadiantNailEntity;
import com.daldatia.entity.repentantor.RepentantorEntity;
import com.daldatia.entity.sylvaneth.SilverbloodCellEntity;
import com.daldatia.entity.sylvaneth.SilverbloodHeartEntity;
import com.daldatia.entity.sylvaneth.SilverbloodSpearEntity;
import com.daldatia.entity.sylvaneth.SilverbloodStormEntity;
import com.daldatia.entity.sylvaneth.SylvanethEntity;
import com.daldatia.entity.sylvaneth.SylvanethSpearEntity;
import com.daldatia.entity.sylvaneth.WhiteCellBulletEntity;
import com.daldatia.entity.sylvaneth.WhiteSilverbloodCellEntity;
import com.daldatia.entity.wilders.BatHordeEntity;
import com.daldatia.entity.wilders.BladEntity;
import com.daldatia.entity.wilders.CheetahHordeEntity;
import com.daldatia.entity.wilders.EagleHordeEntity;
import com.daldatia.entity.wilders.HornetHordeEntity;
import com.daldatia.entity.wilders.HornetStingEntity;
import com.daldatia.entity.wilders.HorneteEntity;
import com.daldatia.entity.wilders.KnightioEntity;
import com.daldatia.entity.wilders.RagonEntity;
import com.daldatia.entity.wilders.RhinoHordeEntity;
import com.daldatia.entity.wilders.RinoEntity;
import com.daldatia.entity.wilders.TachionEntity;
import com.daldatia.entity.wilders.TigerHordeEntity;
import com.daldatia.entity.wilders.TigurAxeEntity;
import com.daldatia.entity.wilders.TigurEntity;
import com.daldatia.entity.zodiac.ZodiacSoldierEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Acts as a pure static holder: each field queues one entry in ENTITY_TYPES, in declaration order,
 * when the class loads. Registry names must stay unique within the register, since NeoForge's
 * DeferredRegister rejects a second registration under a name already used.
 */
public final class ModEntities {

    /**
     * Every holder below is resolved from this single register under the "daldatia" namespace. A
     * holder is bound only after ENTITY_TYPES has been attached to the mod event bus and the
     * entity type registry event has fired. Calling get() on any field before then throws, so
     * other static initialisers must not read these values eagerly.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "daldatia");

    /**
     * The box is 1.8 wide and 4.5 tall. With no eyeHeight call, the builder places the eye at 0.85
     * of the height, 4.5 × 0.85 = 3.825 blocks. fireImmune blocks fire and lava damage. A tracking
     * range of 16 chunks sends updates to players up to 16 × 16 = 256 blocks away, still capped by
     * the server's view distance.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DaldaTiaEntity>> THE_DECAY =
            ENTITY_TYPES.register("the_decay", () -> EntityType.Builder
                    .of(DaldaTiaEntity::new, MobCategory.MONSTER)
                    .sized(1.8F, 4.5F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .build("the_decay"));

    /**
     * MISC keeps the thorn out of natural spawn caps. Because of noSave, a thorn in flight is not
     * written with the chunk and is gone after an unload or reload. updateInterval 1 syncs
     * position every tick (20 per second) so a fast projectile moves smoothly on clients. Tracking
     * reaches 8 × 16 = 128 blocks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DecayThornProjectile>> DECAY_THORN =
            ENTITY_TYPES.register("decay_thorn", () -> EntityType.Builder
                    .of(DecayThornProjectile::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("decay_thorn"));

    /**
     * The type is produced by DecayThornFx.createType rather than by a builder chain here, so its
     * size, category and flags are defined in that class. Changes to them belong there, not in
     * this registration.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DecayThornFx>> DECAY_THORN_FX =
            ENTITY_TYPES.register("decay_thorn_fx", DecayThornFx::createType);

    /**
     * Uses the ordinary humanoid box, 0.6 by 1.95, with the eye at 1.95 × 0.85 = 1.6575. Without
     * fireImmune it takes fire and lava damage like a normal mob. No updateInterval is set, so the
     * builder's default of 3 ticks applies, about 7 position syncs a second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PriestEntity>> PRIEST =
            ENTITY_TYPES.register("priest", () -> EntityType.Builder
                    .of(PriestEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .clientTrackingRange(10)
                    .build("priest"));

    /**
     * Shares the small thorn's flags but uses a 1.6 block cube. Its 12-chunk range, 192 blocks, is
     * wider than the small thorn's 128, so clients start and stop showing it at a greater
     * distance.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GiantDecayThornProjectile>> GIANT_DECAY_THORN =
            ENTITY_TYPES.register("giant_decay_thorn", () -> EntityType.Builder
                    .of(GiantDecayThornProjectile::new, MobCategory.MISC)
                    .sized(1.6F, 1.6F)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(12)
                    .updateInterval(1)
                    .build("giant_decay_thorn"));

    /**
     * Width and height come from BlancheEntity's own constants, so the registered box and any code
     * in the entity that reads those constants agree. Edit the constants, not this call. The eye
     * defaults to 0.85 of HITBOX_HEIGHT.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlancheEntity>> BLANCHE =
            ENTITY_TYPES.register("blanche", () -> EntityType.Builder
                    .of(BlancheEntity::new, MobCategory.MONSTER)
                    .sized(BlancheEntity.HITBOX_WIDTH, BlancheEntity.HITBOX_HEIGHT)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .build("blanche"));

    /**
     * A 0.9 block cube synced every tick. It is tracked at 16 chunks (256 blocks) so players far
     * from the impact still receive it. noSave drops it on chunk unload.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MeteorProjectile>> METEOR =
            ENTITY_TYPES.register("meteor", () -> EntityType.Builder
                    .of(MeteorProjectile::new, MobCategory.MISC)
                    .sized(0.9F, 0.9F)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .build("meteor"));

    /**
     * MISC keeps this figure out of natural spawn caps. With noSave it is never written to disk,
     * so it is absent after a reload unless something spawns it again. It is not fire immune, and
     * it uses the default 3-tick sync.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LegatoEntity>> LEGATO =
            ENTITY_TYPES.register("legato", () -> EntityType.Builder
                    .of(LegatoEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.8F)
                    .noSave()
                    .clientTrackingRange(10)
                    .build("legato"));

    /**
     * updateInterval 2 sends positions 10 times a second. That is half the traffic of every-tick
     * projectiles and smoother than the default of 3. The eye height works out to 1.6575.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LunaEntity>> LUNA =
            ENTITY_TYPES.register("luna", () -> EntityType.Builder
                    .of(LunaEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(2)
                    .build("luna"));

    /**
     * The box is 0.6 by 1.8, so the default eye sits at 1.8 × 0.85 = 1.53. It is tracked at 12
     * chunks, 192 blocks, with 2-tick syncing.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlackEntity>> BLACK =
            ENTITY_TYPES.register("black", () -> EntityType.Builder
                    .of(BlackEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.8F)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(2)
                    .build("black"));

    /**
     * eyeHeight(1.7) replaces the builder's 0.85 × height default. If HITBOX_HEIGHT is lowered
     * below 1.7, the eye would sit above the top of the box, so keep the two values in step.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CoronaEntity>> CORONA =
            ENTITY_TYPES.register("corona", () -> EntityType.Builder
                    .of(CoronaEntity::new, MobCategory.MONSTER)
                    .sized(CoronaEntity.HITBOX_WIDTH, CoronaEntity.HITBOX_HEIGHT)
                    .eyeHeight(1.7F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .build("corona"));

    /**
     * A fixed eye at 1.9 overrides the height-based default. Unlike most bosses here it is not
     * fire immune, so fire and lava hurt it.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<JoyfulReaperEntity>> JOYFUL_REAPER =
            ENTITY_TYPES.register("joyful_reaper", () -> EntityType.Builder
                    .of(JoyfulReaperEntity::new, MobCategory.MONSTER)
                    .sized(JoyfulReaperEntity.HITBOX_WIDTH, JoyfulReaperEntity.HITBOX_HEIGHT)
                    .eyeHeight(1.9F)
                    .clientTrackingRange(10)
                    .build("joyful_reaper"));

    /**
     * A fixed eye at 2.2 blocks and fire immunity. Its box comes from FotifoEntity's constants.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FotifoEntity>> FOTIFO =
            ENTITY_TYPES.register("fotifo", () -> EntityType.Builder
                    .of(FotifoEntity::new, MobCategory.MONSTER)
                    .sized(FotifoEntity.HITBOX_WIDTH, FotifoEntity.HITBOX_HEIGHT)
                    .eyeHeight(2.2F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .build("fotifo"));

    /**
     * Box from IvelEntity's constants with a fixed eye at 1.7. It is not fire immune.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IvelEntity>> IVEL =
            ENTITY_TYPES.register("ivel", () -> EntityType.Builder
                    .of(IvelEntity::new, MobCategory.MONSTER)
                    .sized(IvelEntity.HITBOX_WIDTH, IvelEntity.HITBOX_HEIGHT)
                    .eyeHeight(1.7F)
                    .clientTrackingRange(10)
                    .build("ivel"));

    /**
     * The explicit type argument on of pins the builder's generic type, so build returns
     * EntityType<BloodSwordEntity> to match the holder. The 0.5 cube with its eye at 0.25 puts the
     * eye at mid-height. MONSTER places it under the hostile category despite its small size. It
     * syncs every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodSwordEntity>> BLOOD_SWORD =
            ENTITY_TYPES.register("blood_sword", () -> EntityType.Builder
                    .<BloodSwordEntity>of(BloodSwordEntity::new, MobCategory.MONSTER)
                    .sized(0.5F, 0.5F)
                    .eyeHeight(0.25F)
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .fireImmune()
                    .build("blood_sword"));

    /**
     * Dimensions come from IvelSpikeEntity.WIDTH and HEIGHT, so the spike's own code and its
     * registered box share one source of values.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IvelSpikeEntity>> IVEL_SPIKE =
            ENTITY_TYPES.register("ivel_spike", () -> EntityType.Builder
                    .<IvelSpikeEntity>of(IvelSpikeEntity::new, MobCategory.MONSTER)
                    .sized(IvelSpikeEntity.WIDTH, IvelSpikeEntity.HEIGHT)
                    .clientTrackingRange(10)
                    .fireImmune()
                    .build("ivel_spike"));

    /**
     * The box is 1.2 by 1.6, with the default eye at 1.6 × 0.85 = 1.36. It uses MONSTER and the
     * default 3-tick sync.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IvelFrameEntity>> IVEL_FRAME =
            ENTITY_TYPES.register("ivel_frame", () -> EntityType.Builder
                    .<IvelFrameEntity>of(IvelFrameEntity::new, MobCategory.MONSTER)
                    .sized(1.2F, 1.6F)
                    .clientTrackingRange(10)
                    .fireImmune()
                    .build("ivel_frame"));

    /**
     * The box is 0.7 by 2.0, with the eye at 1.7. It is saved with the chunk because there is no
     * noSave.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IvelCorpseEntity>> IVEL_CORPSE =
            ENTITY_TYPES.register("ivel_corpse", () -> EntityType.Builder
                    .<IvelCorpseEntity>of(IvelCorpseEntity::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.0F)
                    .clientTrackingRange(10)
                    .fireImmune()
                    .build("ivel_corpse"));

    /**
     * Like the decay thorn effect, this type is built entirely by IvelNeedleEntity.createType,
     * which holds its size and flags.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IvelNeedleEntity>> IVEL_NEEDLE =
            ENTITY_TYPES.register("ivel_needle", IvelNeedleEntity::createType);

    /**
     * A 0.4 block cube synced every tick, visible to clients within 128 blocks. Unlike most
     * projectiles here it lacks noSave, so one in flight is stored with its chunk.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IvelProjectileEntity>> IVEL_PROJECTILE =
            ENTITY_TYPES.register("ivel_projectile", () -> EntityType.Builder
                    .<IvelProjectileEntity>of(IvelProjectileEntity::new, MobCategory.MISC)
                    .sized(0.4F, 0.4F)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .fireImmune()
                    .build("ivel_projectile"));

    /**
     * Configured exactly like Ivel's projectile: 0.4 cube, 8 chunks, every-tick sync, saved with
     * the chunk.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FotifoProjectileEntity>> FOTIFO_PROJECTILE =
            ENTITY_TYPES.register("fotifo_projectile", () -> EntityType.Builder
                    .<FotifoProjectileEntity>of(FotifoProjectileEntity::new, MobCategory.MISC)
                    .sized(0.4F, 0.4F)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .fireImmune()
                    .build("fotifo_projectile"));

    /**
     * Box from BlastrayEntity's constants. It is fire immune and uses the default 3-tick sync.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlastrayEntity>> BLASTRAY =
            ENTITY_TYPES.register("blastray", () -> EntityType.Builder
                    .of(BlastrayEntity::new, MobCategory.MONSTER)
                    .sized(BlastrayEntity.HITBOX_WIDTH, BlastrayEntity.HITBOX_HEIGHT)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .build("blastray"));

    /**
     * Box from DashblazeEntity's constants, with settings matching Blastray's.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DashblazeEntity>> DASHBLAZE =
            ENTITY_TYPES.register("dashblaze", () -> EntityType.Builder
                    .of(DashblazeEntity::new, MobCategory.MONSTER)
                    .sized(DashblazeEntity.HITBOX_WIDTH, DashblazeEntity.HITBOX_HEIGHT)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .build("dashblaze"));

    /**
     * Box from AnnihilatorEntity's constants. It is tracked at 16 chunks so the fight stays
     * visible out to 256 blocks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AnnihilatorEntity>> ANNIHILATOR =
            ENTITY_TYPES.register("annihilator", () -> EntityType.Builder
                    .of(AnnihilatorEntity::new, MobCategory.MONSTER)
                    .sized(AnnihilatorEntity.HITBOX_WIDTH, AnnihilatorEntity.HITBOX_HEIGHT)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .build("annihilator"));

    /**
     * MechProjectile backs three separate types: fireball, wither skull and bullet. Each
     * registration builds the same class with its own size and range. The factory passes the
     * chosen EntityType to the constructor, which is the only thing that distinguishes the three
     * at runtime. This one is a 0.8 cube tracked at 16 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MechProjectile>> MECH_FIREBALL =
            ENTITY_TYPES.register("mech_fireball", () -> EntityType.Builder
                    .<MechProjectile>of(MechProjectile::new, MobCategory.MISC)
                    .sized(0.8F, 0.8F)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .build("mech_fireball"));

    /**
     * The same MechProjectile class as the fireball, here with a 0.5 cube. Every other setting
     * matches the fireball.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MechProjectile>> MECH_WITHER_SKULL =
            ENTITY_TYPES.register("mech_wither_skull", () -> EntityType.Builder
                    .<MechProjectile>of(MechProjectile::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .build("mech_wither_skull"));

    /**
     * The smallest of the three at 0.25. Its 10-chunk range, 160 blocks, is shorter than the
     * fireball's and skull's 256.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MechProjectile>> MECH_BULLET =
            ENTITY_TYPES.register("mech_bullet", () -> EntityType.Builder
                    .<MechProjectile>of(MechProjectile::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .build("mech_bullet"));

    /**
     * The field is named MECH_TNT, but the registry id is mech_black_tnt. Commands, data files and
     * id lookups must use the id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlackTntProjectile>> MECH_TNT =
            ENTITY_TYPES.register("mech_black_tnt", () -> EntityType.Builder
                    .<BlackTntProjectile>of(BlackTntProjectile::new, MobCategory.MISC)
                    .sized(0.9F, 0.9F)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .build("mech_black_tnt"));

    /**
     * noSummon keeps the mine out of the summon command. Without noSave, placed mines persist
     * through reloads. updateInterval 20 syncs position only once a second, so any movement would
     * appear jerky on clients.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlackMineEntity>> BLACK_MINE =
            ENTITY_TYPES.register("black_mine", () -> EntityType.Builder
                    .<BlackMineEntity>of(BlackMineEntity::new, MobCategory.MISC)
                    .sized(0.6F, 0.4F)
                    .fireImmune()
                    .noSummon()
                    .clientTrackingRange(8)
                    .updateInterval(20)
                    .build("black_mine"));

    /**
     * HITBOX_SIZE serves as both width and height, giving a cube-shaped box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ProbeEntity>> PROBE =
            ENTITY_TYPES.register("probe", () -> EntityType.Builder
                    .of(ProbeEntity::new, MobCategory.MONSTER)
                    .sized(ProbeEntity.HITBOX_SIZE, ProbeEntity.HITBOX_SIZE)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .build("probe"));

    /**
     * Box from WitherZeroEntity's constants, tracked at 16 chunks like the other large mechanical
     * bosses.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WitherZeroEntity>> WITHER_ZERO =
            ENTITY_TYPES.register("wither_zero", () -> EntityType.Builder
                    .of(WitherZeroEntity::new, MobCategory.MONSTER)
                    .sized(WitherZeroEntity.HITBOX_WIDTH, WitherZeroEntity.HITBOX_HEIGHT)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .build("wither_zero"));

    /**
     * A 13 by 12.9 block box, far beyond any other entry here, with the default eye at 12.9 × 0.85
     * = 10.965. updateInterval 20 syncs position once a second, one twentieth the rate of
     * every-tick entities.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LionheartEntity>> LIONHEART =
            ENTITY_TYPES.register("lionheart", () -> EntityType.Builder
                    .of(LionheartEntity::new, MobCategory.MONSTER)
                    .sized(13.0F, 12.9F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .updateInterval(20)
                    .build("lionheart"));

    /**
     * MISC keeps it out of natural spawn caps. It is neither fire immune nor noSave, so it burns
     * and is saved with its chunk. It uses 2-tick syncing.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GuardCaptainEntity>> GUARD_CAPTAIN =
            ENTITY_TYPES.register("guard_captain", () -> EntityType.Builder
                    .of(GuardCaptainEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.95F)
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("guard_captain"));

    /**
     * The box is 0.8 by 2.2, with the eye at 1.87. It is tracked at 16 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<QilinEntity>> QILIN =
            ENTITY_TYPES.register("qilin", () -> EntityType.Builder
                    .of(QilinEntity::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.2F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("qilin"));

    /**
     * The box is 1.5 by 2.3, with the default eye at 1.955.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MirrorOfRancorEntity>> MIRROR_OF_RANCOR =
            ENTITY_TYPES.register("mirror_of_rancor", () -> EntityType.Builder
                    .of(MirrorOfRancorEntity::new, MobCategory.MONSTER)
                    .sized(1.5F, 2.3F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("mirror_of_rancor"));

    /**
     * The box is 0.9 by 2.6, with the eye at 2.21. This type is wider and taller than the 0.6 by
     * 1.65 WITHER_PRINCESS.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IncompleteWitherPrincessEntity>> INCOMPLETE_WITHER_PRINCESS =
            ENTITY_TYPES.register("incomplete_wither_princess", () -> EntityType.Builder
                    .of(IncompleteWitherPrincessEntity::new, MobCategory.MONSTER)
                    .sized(0.9F, 2.6F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("incomplete_wither_princess"));

    /**
     * CREATURE counts it under the passive category rather than the hostile one. The box is 0.6 by
     * 1.65 with the eye at 1.4025. Tracking is shorter than the incomplete form's: 10 chunks
     * instead of 16.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WitherPrincessEntity>> WITHER_PRINCESS =
            ENTITY_TYPES.register("wither_princess", () -> EntityType.Builder
                    .of(WitherPrincessEntity::new, MobCategory.CREATURE)
                    .sized(0.6F, 1.65F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .build("wither_princess"));

    /**
     * A MISC entity with a 1.6 by 2.4 box that is saved with its chunk. It uses the default 3-tick
     * sync.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WitherCradleEntity>> WITHER_CRADLE =
            ENTITY_TYPES.register("wither_cradle", () -> EntityType.Builder
                    .of(WitherCradleEntity::new, MobCategory.MISC)
                    .sized(1.6F, 2.4F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .build("wither_cradle"));

    /**
     * This, the tiger, eagle, cheetah and bat hordes share a 0.7 by 2.0 box, eye 1.7, fire
     * immunity, 10-chunk tracking and 2-tick sync. The rhino horde is the only one with a larger
     * box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HornetHordeEntity>> HORNET_HORDE =
            ENTITY_TYPES.register("hornet_horde", () -> EntityType.Builder
                    .of(HornetHordeEntity::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.0F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("hornet_horde"));

    /**
     * Identical settings to the hornet horde.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TigerHordeEntity>> TIGER_HORDE =
            ENTITY_TYPES.register("tiger_horde", () -> EntityType.Builder
                    .of(TigerHordeEntity::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.0F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("tiger_horde"));

    /**
     * Identical settings to the hornet horde.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EagleHordeEntity>> EAGLE_HORDE =
            ENTITY_TYPES.register("eagle_horde", () -> EntityType.Builder
                    .of(EagleHordeEntity::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.0F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("eagle_horde"));

    /**
     * A taller 1.1 by 3.6 box, putting the default eye at 3.06. The other horde settings are
     * unchanged.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RhinoHordeEntity>> RHINO_HORDE =
            ENTITY_TYPES.register("rhino_horde", () -> EntityType.Builder
                    .of(RhinoHordeEntity::new, MobCategory.MONSTER)
                    .sized(1.1F, 3.6F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("rhino_horde"));

    /**
     * Identical settings to the hornet horde.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CheetahHordeEntity>> CHEETAH_HORDE =
            ENTITY_TYPES.register("cheetah_horde", () -> EntityType.Builder
                    .of(CheetahHordeEntity::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.0F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("cheetah_horde"));

    /**
     * Identical settings to the hornet horde.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BatHordeEntity>> BAT_HORDE =
            ENTITY_TYPES.register("bat_horde", () -> EntityType.Builder
                    .of(BatHordeEntity::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.0F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("bat_horde"));

    /**
     * The box is 0.8 by 2.1, with the eye at 2.1 × 0.85 = 1.785.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HorneteEntity>> HORNETE =
            ENTITY_TYPES.register("hornete", () -> EntityType.Builder
                    .of(HorneteEntity::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.1F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("hornete"));

    /**
     * The box is 0.9 by 2.1, with the same 1.785 eye as Hornete.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TigurEntity>> TIGUR =
            ENTITY_TYPES.register("tigur", () -> EntityType.Builder
                    .of(TigurEntity::new, MobCategory.MONSTER)
                    .sized(0.9F, 2.1F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("tigur"));

    /**
     * The box is 1.2 by 2.4, with the default eye at 2.04.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<KnightioEntity>> KNIGHTIO =
            ENTITY_TYPES.register("knightio", () -> EntityType.Builder
                    .of(KnightioEntity::new, MobCategory.MONSTER)
                    .sized(1.2F, 2.4F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("knightio"));

    /**
     * The box is 1.1 by 2.5, with the eye at 2.125. That is shorter than the rhino horde's
     * 3.6-tall box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RinoEntity>> RINO =
            ENTITY_TYPES.register("rino", () -> EntityType.Builder
                    .of(RinoEntity::new, MobCategory.MONSTER)
                    .sized(1.1F, 2.5F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("rino"));

    /**
     * Humanoid height, 0.7 by 1.95, with the eye at 1.6575.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TachionEntity>> TACHION =
            ENTITY_TYPES.register("tachion", () -> EntityType.Builder
                    .of(TachionEntity::new, MobCategory.MONSTER)
                    .sized(0.7F, 1.95F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("tachion"));

    /**
     * Same box and settings as Tachion.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BladEntity>> BLAD =
            ENTITY_TYPES.register("blad", () -> EntityType.Builder
                    .of(BladEntity::new, MobCategory.MONSTER)
                    .sized(0.7F, 1.95F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("blad"));

    /**
     * The box is 1.2 by 3.4, with the eye at 2.89. It is tracked at 16 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EmpressOfWitherEntity>> EMPRESS_OF_WITHER =
            ENTITY_TYPES.register("empress_of_wither", () -> EntityType.Builder
                    .of(EmpressOfWitherEntity::new, MobCategory.MONSTER)
                    .sized(1.2F, 3.4F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("empress_of_wither"));

    /**
     * The box is 0.9 by 2.8, with the default eye at 2.38.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SylvanethEntity>> SYLVANETH =
            ENTITY_TYPES.register("sylvaneth", () -> EntityType.Builder
                    .of(SylvanethEntity::new, MobCategory.MONSTER)
                    .sized(0.9F, 2.8F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("sylvaneth"));

    /**
     * A narrow but tall 1.0 by 4.2 box, with the eye at 4.2 × 0.85 = 3.57.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RepentantorEntity>> REPENTANTOR =
            ENTITY_TYPES.register("repentantor", () -> EntityType.Builder
                    .of(RepentantorEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 4.2F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("repentantor"));

    /**
     * A non-persistent MISC entity that syncs once a second (updateInterval 20). Clients therefore
     * see position changes at most every 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GiantNailEntity>> GIANT_NAIL =
            ENTITY_TYPES.register("giant_nail", () -> EntityType.Builder
                    .of(GiantNailEntity::new, MobCategory.MISC)
                    .sized(0.75F, 2.1F)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(16)
                    .updateInterval(20)
                    .build("giant_nail"));

    /**
     * The same flags as the giant nail, with a slightly larger 0.9 by 2.3 box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RadiantNailEntity>> RADIANT_NAIL =
            ENTITY_TYPES.register("radiant_nail", () -> EntityType.Builder
                    .of(RadiantNailEntity::new, MobCategory.MISC)
                    .sized(0.9F, 2.3F)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(16)
                    .updateInterval(20)
                    .build("radiant_nail"));

    /**
     * A 0.4 cube that syncs every tick, unlike the once-a-second nails, so its flight looks
     * smooth.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<NailBoltEntity>> NAIL_BOLT =
            ENTITY_TYPES.register("nail_bolt", () -> EntityType.Builder
                    .of(NailBoltEntity::new, MobCategory.MISC)
                    .sized(0.4F, 0.4F)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .build("nail_bolt"));

    /**
     * Not fire immune. It is tracked at 16 chunks with 2-tick sync, and the eye is at 1.7.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Girl44Entity>> GIRL44 =
            ENTITY_TYPES.register("girl44", () -> EntityType.Builder
                    .of(Girl44Entity::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.0F)
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("girl44"));

    /**
     * Shares the 1.8 height of the pet type, with the eye at 1.53. It uses the default 3-tick sync
     * and 10-chunk range.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Girl44DollEntity>> GIRL44_DOLL =
            ENTITY_TYPES.register("girl44_doll", () -> EntityType.Builder
                    .of(Girl44DollEntity::new, MobCategory.MONSTER)
                    .sized(0.5F, 1.8F)
                    .clientTrackingRange(10)
                    .build("girl44_doll"));

    /**
     * CREATURE places it under the passive category. Otherwise it matches the doll's size and
     * tracking.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Girl44PetEntity>> GIRL44_PET =
            ENTITY_TYPES.register("girl44_pet", () -> EntityType.Builder
                    .of(Girl44PetEntity::new, MobCategory.CREATURE)
                    .sized(0.5F, 1.8F)
                    .clientTrackingRange(10)
                    .build("girl44_pet"));

    /**
     * A tall, thin 0.8 by 3.0 box. noSave and fireImmune each only set a flag on the builder, so
     * their order in the chain does not matter.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SilverbloodSpearEntity>> SILVERBLOOD_SPEAR =
            ENTITY_TYPES.register("silverblood_spear", () -> EntityType.Builder
                    .of(SilverbloodSpearEntity::new, MobCategory.MISC)
                    .sized(0.8F, 3.0F)
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .build("silverblood_spear"));

    /**
     * A 1.4 by 1.8 MONSTER that is saved with its chunk, unlike the storm and spear effects.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SilverbloodCellEntity>> SILVERBLOOD_CELL =
            ENTITY_TYPES.register("silverblood_cell", () -> EntityType.Builder
                    .of(SilverbloodCellEntity::new, MobCategory.MONSTER)
                    .sized(1.4F, 1.8F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("silverblood_cell"));

    /**
     * A slightly smaller box than the plain cell, 1.2 by 1.75, with the eye at 1.4875.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WhiteSilverbloodCellEntity>> WHITE_SILVERBLOOD_CELL =
            ENTITY_TYPES.register("white_silverblood_cell", () -> EntityType.Builder
                    .of(WhiteSilverbloodCellEntity::new, MobCategory.MONSTER)
                    .sized(1.2F, 1.75F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("white_silverblood_cell"));

    /**
     * A 0.3 cube, the smallest here after the mech bullet. It syncs every tick and is tracked
     * within 128 blocks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WhiteCellBulletEntity>> WHITE_CELL_BULLET =
            ENTITY_TYPES.register("white_cell_bullet", () -> EntityType.Builder
                    .of(WhiteCellBulletEntity::new, MobCategory.MISC)
                    .sized(0.3F, 0.3F)
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("white_cell_bullet"));

    /**
     * A 0.6 cube tracked at 12 chunks (192 blocks), every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SylvanethSpearEntity>> SYLVANETH_SPEAR =
            ENTITY_TYPES.register("sylvaneth_spear", () -> EntityType.Builder
                    .of(SylvanethSpearEntity::new, MobCategory.MISC)
                    .sized(0.6F, 0.6F)
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(1)
                    .build("sylvaneth_spear"));

    /**
     * Only once-a-second syncing (updateInterval 20) despite being a 1.0 cube effect. Clients see
     * its position update at that rate.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SilverbloodStormEntity>> SILVERBLOOD_STORM =
            ENTITY_TYPES.register("silverblood_storm", () -> EntityType.Builder
                    .of(SilverbloodStormEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F)
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(20)
                    .build("silverblood_storm"));

    /**
     * A 3.0 by 7.3 box, the tallest after Lionheart, with the default eye at 7.3 × 0.85 = 6.205.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SilverbloodHeartEntity>> SILVERBLOOD_HEART =
            ENTITY_TYPES.register("silverblood_heart", () -> EntityType.Builder
                    .of(SilverbloodHeartEntity::new, MobCategory.MONSTER)
                    .sized(3.0F, 7.3F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("silverblood_heart"));

    /**
     * A 0.5 cube that syncs every tick. It is dropped on unload by noSave.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EmpressGungnirEntity>> EMPRESS_GUNGNIR =
            ENTITY_TYPES.register("empress_gungnir", () -> EntityType.Builder
                    .of(EmpressGungnirEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .build("empress_gungnir"));

    /**
     * A 1.0 cube tracked at 16 chunks, every tick, and never saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EmpressWitherOrbEntity>> EMPRESS_WITHER_ORB =
            ENTITY_TYPES.register("empress_wither_orb", () -> EntityType.Builder
                    .of(EmpressWitherOrbEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F)
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .build("empress_wither_orb"));

    /**
     * Matches the empress's gungnir in size and sync but has no noSave, so a thrown one stays in
     * the world across reloads.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GungnirThrownEntity>> GUNGNIR_THROWN =
            ENTITY_TYPES.register("gungnir_thrown", () -> EntityType.Builder
                    .of(GungnirThrownEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .build("gungnir_thrown"));

    /**
     * The box is 1.1 by 2.8, with the eye at 2.38. It is tracked at 12 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RagonEntity>> RAGON =
            ENTITY_TYPES.register("ragon", () -> EntityType.Builder
                    .of(RagonEntity::new, MobCategory.MONSTER)
                    .sized(1.1F, 2.8F)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(2)
                    .build("ragon"));

    /**
     * Tracked only within 4 chunks, 64 blocks, and synced every 10 ticks, twice a second. It is
     * not fire immune and is saved with its chunk.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TigurAxeEntity>> TIGUR_AXE =
            ENTITY_TYPES.register("tigur_axe", () -> EntityType.Builder
                    .of(TigurAxeEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build("tigur_axe"));

    /**
     * Shares the axe's 4-chunk range but syncs just once a second (20 ticks). It is also saved and
     * not fire immune.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HornetStingEntity>> HORNET_STING =
            ENTITY_TYPES.register("hornet_sting", () -> EntityType.Builder
                    .of(HornetStingEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(4)
                    .updateInterval(20)
                    .build("hornet_sting"));

    /**
     * A 1.0 by 2.0 MISC entity that syncs every tick. It is never saved, so an illusion does not
     * outlast a reload.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MirrorIllusionEntity>> MIRROR_ILLUSION =
            ENTITY_TYPES.register("mirror_illusion", () -> EntityType.Builder
                    .of(MirrorIllusionEntity::new, MobCategory.MISC)
                    .sized(1.0F, 2.0F)
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .build("mirror_illusion"));

    /**
     * MONSTER yet noSave, so soldiers count under the hostile category while alive but are never
     * written to disk.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ZodiacSoldierEntity>> ZODIAC_SOLDIER =
            ENTITY_TYPES.register("zodiac_soldier", () -> EntityType.Builder
                    .of(ZodiacSoldierEntity::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.0F)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("zodiac_soldier"));

    /**
     * A 0.6 cube that syncs every tick within 128 blocks. It is not saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GhostGlaiveEntity>> GHOST_GLAIVE =
            ENTITY_TYPES.register("ghost_glaive", () -> EntityType.Builder
                    .of(GhostGlaiveEntity::new, MobCategory.MISC)
                    .sized(0.6F, 0.6F)
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("ghost_glaive"));

    /**
     * The same 0.6 by 2.0 box as GIRL44, but with the default 3-tick sync and 10-chunk range.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Girl44ShadowEntity>> GIRL44_SHADOW =
            ENTITY_TYPES.register("girl44_shadow", () -> EntityType.Builder
                    .of(Girl44ShadowEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.0F)
                    .clientTrackingRange(10)
                    .build("girl44_shadow"));

    /**
     * A 1.0 cube that syncs every tick within 8 chunks. It is never saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Girl44DebrisEntity>> GIRL44_DEBRIS =
            ENTITY_TYPES.register("girl44_debris", () -> EntityType.Builder
                    .of(Girl44DebrisEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F)
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("girl44_debris"));

    /**
     * Configured identically to Girl44's debris.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<QilinDebrisEntity>> QILIN_DEBRIS =
            ENTITY_TYPES.register("qilin_debris", () -> EntityType.Builder
                    .of(QilinDebrisEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F)
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("qilin_debris"));

    /**
     * Box from VictorEntity's constants with a fixed eye at 2.6. It is not fire immune and is not
     * saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VictorEntity>> VICTOR =
            ENTITY_TYPES.register("victor", () -> EntityType.Builder
                    .of(VictorEntity::new, MobCategory.MONSTER)
                    .sized(VictorEntity.HITBOX_WIDTH, VictorEntity.HITBOX_HEIGHT)
                    .eyeHeight(2.6F)
                    .noSave()
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("victor"));

    /**
     * Box from LionheartPillagerEntity's constants with a fixed eye at 1.9. It is not saved and
     * not fire immune.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LionheartPillagerEntity>> LIONHEART_PILLAGER =
            ENTITY_TYPES.register("lionheart_pillager", () -> EntityType.Builder
                    .of(LionheartPillagerEntity::new, MobCategory.MONSTER)
                    .sized(LionheartPillagerEntity.HITBOX_WIDTH, LionheartPillagerEntity.HITBOX_HEIGHT)
                    .eyeHeight(1.9F)
                    .noSave()
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("lionheart_pillager"));

    /**
     * SIZE sets both dimensions, giving a cube. It syncs every tick so a thrown boulder tracks
     * smoothly, and it is not saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LionheartBoulderEntity>> LIONHEART_BOULDER =
            ENTITY_TYPES.register("lionheart_boulder", () -> EntityType.Builder
                    .of(LionheartBoulderEntity::new, MobCategory.MISC)
                    .sized(LionheartBoulderEntity.SIZE, LionheartBoulderEntity.SIZE)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .build("lionheart_boulder"));

    /**
     * SIZE sets the width and HEIGHT the height. As a MONSTER it is counted under the hostile
     * category, it syncs once a second, and it is not saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LionheartWallEntity>> LIONHEART_WALL =
            ENTITY_TYPES.register("lionheart_wall", () -> EntityType.Builder
                    .of(LionheartWallEntity::new, MobCategory.MONSTER)
                    .sized(LionheartWallEntity.SIZE, LionheartWallEntity.HEIGHT)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(16)
                    .updateInterval(20)
                    .build("lionheart_wall"));

    /**
     * A slow, zombie-built boss that can also spawn naturally at night. The renderer's 0.9 shadow
     * is wider than a zombie's, so the box is 1.2 wide; legs, body and head add up to about 2.4.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AmalgamEntity>> AMALGAM =
            ENTITY_TYPES.register("amalgam", () -> EntityType.Builder
                    .of(AmalgamEntity::new, MobCategory.MONSTER)
                    .sized(1.2F, 2.4F)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(2)
                    .build("amalgam"));

    /**
     * Human-sized like Luna and Ivel (its renderer casts the same 0.5 shadow). Spawned by
     * LoppresseurQuest; the descent plays where it is placed.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LoppresseurEntity>> LOPPRESSEUR =
            ENTITY_TYPES.register("loppresseur", () -> EntityType.Builder
                    .of(LoppresseurEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(2)
                    .build("loppresseur"));

    /**
     * The whale flies with noPhysics over the star sea altar, so its box only serves hits and
     * targeting. Its centre sits 2 blocks up, and its dash hits within about 3.4 blocks of the
     * path, hence 5.0 by 4.0. Tracked at 16 chunks like the other sky-sized bosses.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MilkyWhaleEntity>> MILKY_WHALE =
            ENTITY_TYPES.register("milky_whale", () -> EntityType.Builder
                    .of(MilkyWhaleEntity::new, MobCategory.MONSTER)
                    .sized(5.0F, 4.0F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("milky_whale"));

    /**
     * The heart over the star sea altar. It is drawn 1.2 blocks up at 2.6 times its model, so the
     * box is 1.6 wide and 2.4 tall around that point. noSave matches the entity's own
     * shouldBeSaved: the altar spawns it again after a reload. It rises 26 blocks above the altar,
     * so it is tracked at 16 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<StarSeaHeartEntity>> STAR_SEA_HEART =
            ENTITY_TYPES.register("star_sea_heart", () -> EntityType.Builder
                    .<StarSeaHeartEntity>of(StarSeaHeartEntity::new, MobCategory.MISC)
                    .sized(1.6F, 2.4F)
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("star_sea_heart"));

    /**
     * The private constructor stops instantiation, so the class is used only through its static
     * fields.
     */
    private ModEntities() {}
}
