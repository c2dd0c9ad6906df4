/*
 * Declares the mod's items as static DeferredItem handles on one deferred register, together with
 * the jukebox song and structure keys that those items carry. Each register call runs while the
 * class initialises, but it only queues an id and a supplier; the supplier builds the item later,
 * when the item registry is filled, so block handles and entity suppliers are read inside the
 * lambdas rather than eagerly. Discs carry a song key through jukeboxPlayable, eye items carry a
 * structure key, spawn eggs carry an entity supplier and two tint colors, and private helpers
 * build armor pieces and camp eyes from a few arguments. Static fields initialise top to bottom,
 * so ITEMS must stay first, and each key must sit above the field whose supplier reads it.
 */
package com.daldatia.registry;

import com.daldatia.DaldaTiaMod;
import com.daldatia.item.BlackSpawnEggItem;
import com.daldatia.item.BloodbathPickaxeItem;
import com.daldatia.item.BossEyeItem;
import com.daldatia.item.BurningPanItem;
import com.daldatia.item.ButchersKnifeItem;
import com.daldatia.item.DecayGauntletItem;
import com.daldatia.item.FotifoHeartItem;
import com.daldatia.item.JoyfulScytheItem;
import com.daldatia.item.LabjectItem;
import com.daldatia.item.LeftRuneFragmentItem;
import com.daldatia.item.LoppresseurPickaxeItem;
import com.daldatia.item.LordsBladeItem;
import com.daldatia.item.MirrorSwordItem;
import com.daldatia.item.MoonRuneItem;
import com.daldatia.item.NihilityItem;
import com.daldatia.item.NihiliumUpgradeTemplate;
import com.daldatia.item.ReturnTotemItem;
import com.daldatia.item.SleepingSeaEchoItem;
import com.daldatia.item.SpikeThrowerItem;
import com.daldatia.item.StarSkyUpgradeTemplate;
import com.daldatia.item.StarSkyVoyageItem;
import com.daldatia.item.StarlightSwordItem;
import com.daldatia.item.mechanical.BlueFireworkItem;
import com.daldatia.item.mechanical.OrangeFireworkItem;
import com.daldatia.item.mechanical.RedFireworkItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SmithingTemplateItem;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static state, and nothing is queued until some code first touches this class. The
 * class must be initialised before the item registry event fires, because a deferred register
 * refuses new entries once that event has passed.
 */
public final class ModItems {
    /**
     * Items registered below get ids in this namespace, so "nihilium_bar" becomes
     * daldatia:nihilium_bar. This field must stay above every register call, since a call that ran
     * before it would read null. Registering the same id twice throws during class initialisation,
     * so each id string must be unique. Calling get() on a handle before the registry is filled
     * throws, which is why other handles are read only inside suppliers.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("daldatia");

    /**
     * Song keys only name entries in the data-driven jukebox song registry; nothing in this class
     * defines a song. Each id passed to DaldaTiaMod.id must match a song definition shipped in
     * data. A disc built with jukeboxPlayable stores only the key.
     */
    public static final ResourceKey<JukeboxSong> THE_DECAY_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("the_decay_theme")
    );
        /**
         * Read only by MUSIC_DISC_BLANCHE further down; the key names a song but holds no song
         * data itself.
         */
        public static final ResourceKey<JukeboxSong> BLANCHE_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("blanche_theme")
    );
        /**
         * Read only by MUSIC_DISC_CORONA.
         */
        public static final ResourceKey<JukeboxSong> CORONA_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("corona_theme")
    );
        /**
         * The disc that reads this key is named MUSIC_DISC_JOYFUL_REAPER, so the field names do
         * not match one to one; follow the reference, not the name.
         */
        public static final ResourceKey<JukeboxSong> REAPER_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("reaper_theme")
    );
        /**
         * The two Fotifo keys feed two separate discs, so each phase track can only be played from
         * its own item.
         */
        public static final ResourceKey<JukeboxSong> FOTIFO_PHASE_1_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("fotifo_phase1_theme")
    );
        /**
         * Read only by MUSIC_DISC_FOTIFO_PHASE_2.
         */
        public static final ResourceKey<JukeboxSong> FOTIFO_PHASE_2_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("fotifo_phase2_theme")
    );
        /**
         * Read only by MUSIC_DISC_IVEL.
         */
        public static final ResourceKey<JukeboxSong> IVEL_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("ivel_theme")
    );
        /**
         * Its disc, MUSIC_DISC_LUNA, is registered much lower in the class, after the Black finale
         * discs.
         */
        public static final ResourceKey<JukeboxSong> LUNA_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("luna_theme")
    );
        /**
         * The four Black finale keys are declared here but read by four discs registered far
         * below; moving these keys below those discs would break compilation.
         */
        public static final ResourceKey<JukeboxSong> BLACK_FINALE_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("black_finale_theme")
    );
        /**
         * Read only by MUSIC_DISC_BLACK_GRAND_FINALE.
         */
        public static final ResourceKey<JukeboxSong> BLACK_GRAND_FINALE_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("black_grand_finale_theme")
    );
        /**
         * Read only by MUSIC_DISC_BLACK_DISTORTED_FINALE.
         */
        public static final ResourceKey<JukeboxSong> BLACK_DISTORTED_FINALE_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("black_distorted_finale_theme")
    );
        /**
         * Read only by MUSIC_DISC_BLACK_LAST_FINALE.
         */
        public static final ResourceKey<JukeboxSong> BLACK_LAST_FINALE_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("black_last_finale_theme")
    );
    
        /**
         * Declared well above its disc, MUSIC_DISC_MECHANICAL_MAYHEM. Java rejects a simple-name
         * forward reference to a static field from a static initialiser even inside a lambda, so a
         * key that a disc supplier names must stay above that disc.
         */
        public static final ResourceKey<JukeboxSong> MECHANICAL_MAYHEM_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("mechanical_mayhem_theme")
    );

    /**
     * A plain crafting material with no behaviour of its own: fireResistant keeps a dropped stack
     * from burning up in fire or lava, and RARE changes only the color of its name.
     */
    public static final DeferredItem<Item> NIHILIUM_BAR = ITEMS.register("nihilium_bar", () -> new Item(new Item.Properties().fireResistant().rarity(Rarity.RARE)));
    /**
     * ModBlocks.NIHILIUM_BLOCK.get() sits inside the supplier, so it runs only when items are
     * registered. Blocks are registered before items, so the block handle is bound by then; an
     * eager get() at field initialisation would throw while this class loads.
     */
    public static final DeferredItem<BlockItem> NIHILIUM_BLOCK = ITEMS.register("nihilium_block", () -> new BlockItem(ModBlocks.NIHILIUM_BLOCK.get(), new Item.Properties().fireResistant().rarity(Rarity.RARE)));

    /**
     * Discs use stacksTo(1), and jukeboxPlayable attaches the song key as a data component, so a
     * plain Item can play in a jukebox without a subclass. This disc and the next two are not fire
     * resistant, unlike the discs registered after them.
     */
    public static final DeferredItem<Item> MUSIC_DISC_THE_DECAY = ITEMS.register("music_disc_the_decay", () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).jukeboxPlayable(THE_DECAY_THEME_SONG)));
    /**
     * Same disc pattern; only the id and the song key change.
     */
    public static final DeferredItem<Item> MUSIC_DISC_BLANCHE = ITEMS.register("music_disc_blanche", () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).jukeboxPlayable(BLANCHE_THEME_SONG)));
    /**
     * Same disc pattern with CORONA_THEME_SONG.
     */
    public static final DeferredItem<Item> MUSIC_DISC_CORONA = ITEMS.register("music_disc_corona", () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).jukeboxPlayable(CORONA_THEME_SONG)));
    /**
     * The id string, not the field name, is what saved item stacks store. Renaming the field is
     * harmless, but changing "music_disc_joyful_reaper" leaves discs already in saved worlds
     * without a matching item.
     */
    public static final DeferredItem<Item> MUSIC_DISC_JOYFUL_REAPER = ITEMS.register("music_disc_joyful_reaper", () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(REAPER_THEME_SONG)));
    /**
     * These three drops are bare Item instances with default properties: a stack size of 64,
     * common rarity and no fire resistance.
     */
    public static final DeferredItem<Item> FOTIFO_FEATHER = ITEMS.register("fotifo_feather", () -> new Item(new Item.Properties()));
    /**
     * Same default properties as FOTIFO_FEATHER.
     */
    public static final DeferredItem<Item> FOTIFO_DUNG = ITEMS.register("fotifo_dung", () -> new Item(new Item.Properties()));
    /**
     * Same default properties as FOTIFO_FEATHER.
     */
    public static final DeferredItem<Item> FOTIFO_BLOOD = ITEMS.register("fotifo_blood", () -> new Item(new Item.Properties()));

    /**
     * The behaviour lives in FotifoHeartItem; this entry only limits it to one per stack, marks it
     * EPIC and keeps it from burning.
     */
    public static final DeferredItem<Item> FOTIFO_HEART = ITEMS.register("fotifo_heart", () -> new FotifoHeartItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
    /**
     * The multi-line form changes nothing; it is the same disc pattern with the phase-one key.
     */
    public static final DeferredItem<Item> MUSIC_DISC_FOTIFO_PHASE_1 = ITEMS.register(
            "music_disc_fotifo_phase1",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(FOTIFO_PHASE_1_SONG))
    );
    /**
     * Same as the phase-one disc apart from the key.
     */
    public static final DeferredItem<Item> MUSIC_DISC_FOTIFO_PHASE_2 = ITEMS.register(
            "music_disc_fotifo_phase2",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(FOTIFO_PHASE_2_SONG))
    );
    /**
     * Same fire-resistant disc pattern, playing IVEL_THEME_SONG.
     */
    public static final DeferredItem<Item> MUSIC_DISC_IVEL = ITEMS.register(
            "music_disc_ivel",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(IVEL_THEME_SONG))
    );

    /**
     * The weapon pattern used throughout: the Unbreakable component stops durability loss, its
     * true argument shows the Unbreakable line in the tooltip, and attributes installs the
     * modifiers returned by the item class's static createAttributes, which runs only when this
     * supplier runs. No stack size is set in this entry.
     */
    public static final DeferredItem<JoyfulScytheItem> JOYFUL_SCYTHE = ITEMS.register("joyful_scythe", () -> new JoyfulScytheItem(new Item.Properties()
            .fireResistant()
            .rarity(Rarity.RARE)
            .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
            .attributes(JoyfulScytheItem.createAttributes())));
    /**
     * Same weapon pattern as JOYFUL_SCYTHE, marked EPIC instead of RARE.
     */
    public static final DeferredItem<ButchersKnifeItem> BUTCHERS_KNIFE = ITEMS.register("butchers_knife", () -> new ButchersKnifeItem(new Item.Properties()
            .fireResistant()
            .rarity(Rarity.EPIC)
            .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
            .attributes(ButchersKnifeItem.createAttributes())));
    /**
     * Same weapon pattern as JOYFUL_SCYTHE, kept at RARE.
     */
    public static final DeferredItem<BurningPanItem> BURNING_PAN = ITEMS.register("burning_pan", () -> new BurningPanItem(new Item.Properties()
            .fireResistant()
            .rarity(Rarity.RARE)
            .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
            .attributes(BurningPanItem.createAttributes())));

    /**
     * Like the song keys, structure keys only name entries in a data-driven registry, and the id
     * must match a structure shipped in data. Each of the eight keys in this group is passed to
     * exactly one BossEyeItem below; this one goes to DECAY_EYE.
     */
    public static final ResourceKey<Structure> ANCIENT_CITADEL_STRUCTURE = ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id("ancient_citadel"));
    /**
     * Passed to GALAXY_EYE.
     */
    public static final ResourceKey<Structure> STARLIGHT_OBSERVATORY_STRUCTURE = ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id("starlight_observatory"));
    /**
     * Passed to SLAUGHTER_EYE.
     */
    public static final ResourceKey<Structure> SCORCHING_KITCHEN_STRUCTURE = ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id("scorching_kitchen"));
    /**
     * Passed to JOYFUL_EYE.
     */
    public static final ResourceKey<Structure> EMPTY_GRAVE_STRUCTURE = ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id("empty_grave"));
    /**
     * Passed to STAR_SKY_EYE, not to an eye with a sea name.
     */
    public static final ResourceKey<Structure> STAR_SEA_SHRINE_STRUCTURE = ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id("star_sea_shrine"));
    /**
     * Passed to SKY_EYE.
     */
    public static final ResourceKey<Structure> SKY_CASTLE_STRUCTURE = ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id("sky_castle"));
    /**
     * Passed to FIRST_HERO_EYE.
     */
    public static final ResourceKey<Structure> TEMPLE_OF_THE_FIRST_HERO_STRUCTURE = ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id("temple_of_the_first_hero"));
    /**
     * Passed to FORTRESS_EYE, the next field, despite the different name.
     */
    public static final ResourceKey<Structure> LIONHEART_CAMP_STRUCTURE = ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id("lionheart_camp"));

    /**
     * Eye items differ from one another only by their properties and the structure key passed as
     * the second argument, so retargeting an eye means swapping that key. These hand-written eyes
     * are RARE and not fire resistant, unlike the camp eyes built by the eye helper.
     */
    public static final DeferredItem<BossEyeItem> FORTRESS_EYE = ITEMS.register(
            "fortress_eye",
            () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), LIONHEART_CAMP_STRUCTURE)
    );

    public static final DeferredItem<Item> HONEY_RICE_CAKE = ITEMS.register(
            "honey_rice_cake",
            () -> new Item(new Item.Properties().food(new FoodProperties.Builder()
                    .nutrition(5)
                    .saturationModifier(0.6f)
                    .fast()
                    .effect(() -> new MobEffectInstance(MobEffects.REGENERATION, 200, 0), 1.0f)
                    .build()))
    );

    // ── Boss disc: Lionheart ──────────────────────────────────────────────────
    public static final ResourceKey<JukeboxSong> LIONHEART_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("lionheart_theme"));

    /**
     * Reads LIONHEART_THEME_SONG, which is declared directly above, as the forward-reference rule
     * requires.
     */
    public static final DeferredItem<Item> MUSIC_DISC_LIONHEART = ITEMS.register(
            "music_disc_lionheart",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant()
                    .jukeboxPlayable(LIONHEART_THEME_SONG))
    );

    // ── Boss disc: Loppresseur ────────────────────────────────────────────────
    public static final ResourceKey<JukeboxSong> LOPPRESSEUR_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("loppresseur_theme"));
    /**
     * Same fire-resistant disc pattern; its key is declared directly above for the same ordering
     * reason.
     */
    public static final DeferredItem<Item> MUSIC_DISC_LOPPRESSEUR = ITEMS.register(
            "music_disc_loppresseur",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant()
                    .jukeboxPlayable(LOPPRESSEUR_THEME_SONG))
    );

    // ── Qilin Tower ───────────────────────────────────────────────────────────
    public static final ResourceKey<Structure> QILIN_TOWER_STRUCTURE =
            ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id("qilin_tower"));

    /**
     * Tied to QILIN_TOWER_STRUCTURE, declared just above this field.
     */
    public static final DeferredItem<BossEyeItem> ZODIAC_EYE = ITEMS.register(
            "zodiac_eye",
            () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), QILIN_TOWER_STRUCTURE)
    );

    /**
     * The Qilin key is declared before the Guard Captain block, but both keys sit above the two
     * discs that read them, which is all the ordering requires.
     */
    public static final ResourceKey<JukeboxSong> QILIN_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("qilin_theme"));
    /**
     * Read by MUSIC_DISC_GUARD_CAPTAIN, the only disc in this class marked UNCOMMON.
     */
    public static final ResourceKey<JukeboxSong> GUARD_CAPTAIN_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("guard_captain_theme"));

    // ── Guard Captain ─────────────────────────────────────────────────────────
    public static final DeferredItem<Item> MUSIC_DISC_GUARD_CAPTAIN = ITEMS.register(
            "music_disc_guard_captain",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON).fireResistant()
                    .jukeboxPlayable(GUARD_CAPTAIN_THEME_SONG))
    );

    /**
     * Plays QILIN_THEME_SONG and is registered after the Guard Captain disc even though its key
     * comes first.
     */
    public static final DeferredItem<Item> MUSIC_DISC_QILIN = ITEMS.register(
            "music_disc_qilin",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant()
                    .jukeboxPlayable(QILIN_THEME_SONG))
    );

    // ── Repentantor ───────────────────────────────────────────────────────────
    public static final ResourceKey<JukeboxSong> REPENTANTOR_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("repentantor_theme"));

    /**
     * EPIC rather than RARE, so this disc's name shows in a different color from most discs here.
     */
    public static final DeferredItem<Item> MUSIC_DISC_REPENTANTOR = ITEMS.register(
            "music_disc_repentantor",
            () -> new Item(new Item.Properties()
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)
                    .fireResistant()
                    .jukeboxPlayable(REPENTANTOR_THEME_SONG))
    );

    /**
     * Weapon pattern with an explicit stacksTo(1), which the first three weapons do not set.
     */
    public static final DeferredItem<LordsBladeItem> LORDS_BLADE = ITEMS.register(
            "lords_blade",
            () -> new LordsBladeItem(new Item.Properties()
                    .fireResistant()
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)
                    .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                    .attributes(LordsBladeItem.createAttributes()))
    );

    /**
     * Tied to ANCIENT_CITADEL_STRUCTURE from the structure group above.
     */
    public static final DeferredItem<BossEyeItem> DECAY_EYE = ITEMS.register(
            "decay_eye",
            () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), ANCIENT_CITADEL_STRUCTURE)
    );
    /**
     * Tied to STAR_SEA_SHRINE_STRUCTURE.
     */
    public static final DeferredItem<BossEyeItem> STAR_SKY_EYE = ITEMS.register(
            "star_sky_eye",
            () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), STAR_SEA_SHRINE_STRUCTURE)
    );
    /**
     * A plain Item limited to one per stack; nothing in this class gives it behaviour.
     */
    public static final DeferredItem<Item> STAR_SEA_HEART = ITEMS.register(
            "star_sea_heart",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant())
    );
    /**
     * Block item for ModBlocks.STAR_SEA_ALTAR, resolved lazily like NIHILIUM_BLOCK; unlike the
     * heart it is not fire resistant and uses the default stack size.
     */
    public static final DeferredItem<BlockItem> STAR_SEA_ALTAR = ITEMS.register(
            "star_sea_altar",
            () -> new BlockItem(ModBlocks.STAR_SEA_ALTAR.get(), new Item.Properties().rarity(Rarity.EPIC))
    );
    /**
     * Tied to STARLIGHT_OBSERVATORY_STRUCTURE.
     */
    public static final DeferredItem<BossEyeItem> GALAXY_EYE = ITEMS.register(
            "galaxy_eye",
            () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), STARLIGHT_OBSERVATORY_STRUCTURE)
    );
    /**
     * Tied to SCORCHING_KITCHEN_STRUCTURE.
     */
    public static final DeferredItem<BossEyeItem> SLAUGHTER_EYE = ITEMS.register(
            "slaughter_eye",
            () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), SCORCHING_KITCHEN_STRUCTURE)
    );
    /**
     * Tied to EMPTY_GRAVE_STRUCTURE.
     */
    public static final DeferredItem<BossEyeItem> JOYFUL_EYE = ITEMS.register(
            "joyful_eye",
            () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), EMPTY_GRAVE_STRUCTURE)
    );
    /**
     * Tied to SKY_CASTLE_STRUCTURE.
     */
    public static final DeferredItem<BossEyeItem> SKY_EYE = ITEMS.register(
            "sky_eye",
            () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), SKY_CASTLE_STRUCTURE)
    );
    /**
     * Tied to TEMPLE_OF_THE_FIRST_HERO_STRUCTURE.
     */
    public static final DeferredItem<BossEyeItem> FIRST_HERO_EYE = ITEMS.register(
            "first_hero_eye",
            () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), TEMPLE_OF_THE_FIRST_HERO_STRUCTURE)
    );
    /**
     * Built with default properties, so stacking, rarity and fire behaviour come from the defaults
     * unless LeftRuneFragmentItem alters them.
     */
    public static final DeferredItem<LeftRuneFragmentItem> LEFT_RUNE_FRAGMENT = ITEMS.register(
            "left_rune_fragment",
            () -> new LeftRuneFragmentItem(new Item.Properties())
    );
    /**
     * Block item read lazily from ModBlocks.MOON_ALTAR, EPIC with default stacking.
     */
    public static final DeferredItem<BlockItem> MOON_ALTAR = ITEMS.register(
            "moon_altar",
            () -> new BlockItem(ModBlocks.MOON_ALTAR.get(), new Item.Properties().rarity(Rarity.EPIC))
    );
    /**
     * Block item read lazily from ModBlocks.FIRST_HERO_COFFIN, EPIC with default stacking.
     */
    public static final DeferredItem<BlockItem> FIRST_HERO_COFFIN = ITEMS.register(
            "first_hero_coffin",
            () -> new BlockItem(ModBlocks.FIRST_HERO_COFFIN.get(), new Item.Properties().rarity(Rarity.EPIC))
    );
    /**
     * Capped at 16 per stack rather than the default 64.
     */
    public static final DeferredItem<MoonRuneItem> MOON_RUNE = ITEMS.register(
            "moon_rune",
            () -> new MoonRuneItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(16))
    );
    /**
     * A plain material with default properties.
     */
    public static final DeferredItem<Item> DECAY_THORN = ITEMS.register(
            "decay_thorn",
            () -> new Item(new Item.Properties())
    );
    /**
     * Weapon pattern without an explicit stack size, like JOYFUL_SCYTHE.
     */
    public static final DeferredItem<NihilityItem> NIHILITY = ITEMS.register(
            "nihility",
            () -> new NihilityItem(new Item.Properties()
                    .fireResistant()
                    .rarity(Rarity.EPIC)
                    .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                    .attributes(NihilityItem.createAttributes()))
    );
    /**
     * Weapon pattern without an explicit stack size.
     */
    public static final DeferredItem<StarlightSwordItem> STARLIGHT_SWORD = ITEMS.register(
            "starlight_sword",
            () -> new StarlightSwordItem(new Item.Properties()
                    .fireResistant()
                    .rarity(Rarity.EPIC)
                    .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                    .attributes(StarlightSwordItem.createAttributes()))
    );
    /**
     * durability(800) sets a maximum damage of 800 and limits the stack to one, while the
     * Unbreakable component keeps damage from being applied, so the 800 takes effect only if that
     * component is removed.
     */
    public static final DeferredItem<SpikeThrowerItem> SPIKE_THROWER = ITEMS.register(
            "spike_thrower",
            () -> new SpikeThrowerItem(new Item.Properties()
                    .durability(800)
                    .fireResistant()
                    .rarity(Rarity.EPIC)
                    .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                    .attributes(SpikeThrowerItem.createAttributes()))
    );
    /**
     * Unlike the other attribute weapons, no Unbreakable component and no durability are set, so
     * the item has no maximum damage and cannot wear down.
     */
    public static final DeferredItem<DecayGauntletItem> DECAY_GAUNTLET = ITEMS.register(
            "decay_gauntlet",
            () -> new DecayGauntletItem(new Item.Properties().stacksTo(1).fireResistant().rarity(Rarity.EPIC).attributes(DecayGauntletItem.createAttributes()))
    );

    /**
     * Builds one Nihilium armor piece for the given slot. getDurability multiplies the slot's
     * vanilla base value by 42: helmet 11 × 42 = 462, chestplate 16 × 42 = 672, leggings 15 × 42 =
     * 630, boots 13 × 42 = 546. The Unbreakable component keeps that value from being consumed.
     */
    private static DeferredItem<ArmorItem> registerArmor(String name, ArmorItem.Type type) {
        // name and type are captured per call, so each call queues its own entry; the material
        // handle is read only when the supplier runs.
        return ITEMS.register(name,
                () -> new com.daldatia.item.NihiliumArmorItem(
                        ModArmorMaterials.NIHILIUM,
                        type,
                        new Item.Properties().durability(type.getDurability(42)).fireResistant().rarity(Rarity.EPIC).component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                ));
    }
    /**
     * The four calls share material, rarity and multiplier through the helper, so a change to the
     * set belongs in registerArmor, not here.
     */
    public static final DeferredItem<ArmorItem> NIHILIUM_HELMET = registerArmor("nihilium_helmet", ArmorItem.Type.HELMET);
    /**
     * Chestplate slot, 672 durability by the helper's formula.
     */
    public static final DeferredItem<ArmorItem> NIHILIUM_CHESTPLATE = registerArmor("nihilium_chestplate", ArmorItem.Type.CHESTPLATE);
    /**
     * Leggings slot, 630 durability by the helper's formula.
     */
    public static final DeferredItem<ArmorItem> NIHILIUM_LEGGINGS = registerArmor("nihilium_leggings", ArmorItem.Type.LEGGINGS);
    /**
     * Boots slot, 546 durability by the helper's formula.
     */
    public static final DeferredItem<ArmorItem> NIHILIUM_BOOTS = registerArmor("nihilium_boots", ArmorItem.Type.BOOTS);
    /**
     * The method reference is itself the supplier, so NihiliumUpgradeTemplate.create must take no
     * arguments and return a SmithingTemplateItem.
     */
    public static final DeferredItem<SmithingTemplateItem> NIHILIUM_UPGRADE_SMITHING_TEMPLATE = ITEMS.register(
            "nihilium_upgrade_smithing_template",
            NihiliumUpgradeTemplate::create
    );

    // ── Mechanical Mayhem ─────────────────────────────────────────────────────
    public static final DeferredItem<OrangeFireworkItem> ORANGE_FIREWORK = ITEMS.register(
            "orange_firework", () -> new OrangeFireworkItem(new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON)));
    /**
     * Same 16-per-stack limit as ORANGE_FIREWORK.
     */
    public static final DeferredItem<BlueFireworkItem> BLUE_FIREWORK = ITEMS.register(
            "blue_firework", () -> new BlueFireworkItem(new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON)));
    /**
     * Same 16-per-stack limit as ORANGE_FIREWORK.
     */
    public static final DeferredItem<RedFireworkItem> RED_FIREWORK = ITEMS.register(
            "red_firework", () -> new RedFireworkItem(new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON)));
    /**
     * Material item, fire resistant and UNCOMMON.
     */
    public static final DeferredItem<Item> DURASTEEL_INGOT = ITEMS.register(
            "durasteel_ingot", () -> new Item(new Item.Properties().fireResistant().rarity(Rarity.UNCOMMON)));
    /**
     * Block item read lazily from ModBlocks.DURASTEEL_BLOCK, matching the ingot's properties.
     */
    public static final DeferredItem<BlockItem> DURASTEEL_BLOCK = ITEMS.register(
            "durasteel_block", () -> new BlockItem(ModBlocks.DURASTEEL_BLOCK.get(), new Item.Properties().fireResistant().rarity(Rarity.UNCOMMON)));
    /**
     * Same shape as registerArmor with a multiplier of 40 and RARE rarity: helmet 11 × 40 = 440,
     * chestplate 16 × 40 = 640, leggings 15 × 40 = 600, boots 13 × 40 = 520, again shielded by the
     * Unbreakable component.
     */
    private static DeferredItem<ArmorItem> registerDurasteelArmor(String name, ArmorItem.Type type) {
        // The armor class is written fully qualified because it is not imported; only the
        // material, slot and properties differ from the Nihilium set.
        return ITEMS.register(name, () -> new com.daldatia.item.mechanical.DurasteelArmorItem(
                ModArmorMaterials.DURASTEEL_PLATE, type,
                new Item.Properties().durability(type.getDurability(40)).component(DataComponents.UNBREAKABLE, new Unbreakable(true)).fireResistant().rarity(Rarity.RARE)));
    }
    /**
     * The four Durasteel slots go through the helper, so they share material and multiplier.
     */
    public static final DeferredItem<ArmorItem> DURASTEEL_HELMET = registerDurasteelArmor("durasteel_helmet", ArmorItem.Type.HELMET);
    /**
     * Chestplate slot, 640 durability by the helper's formula.
     */
    public static final DeferredItem<ArmorItem> DURASTEEL_CHESTPLATE = registerDurasteelArmor("durasteel_chestplate", ArmorItem.Type.CHESTPLATE);
    /**
     * Leggings slot, 600 durability by the helper's formula.
     */
    public static final DeferredItem<ArmorItem> DURASTEEL_LEGGINGS = registerDurasteelArmor("durasteel_leggings", ArmorItem.Type.LEGGINGS);
    /**
     * Boots slot, 520 durability by the helper's formula.
     */
    public static final DeferredItem<ArmorItem> DURASTEEL_BOOTS = registerDurasteelArmor("durasteel_boots", ArmorItem.Type.BOOTS);
    /**
     * Weapon pattern on one line: fire resistant, single stack, EPIC, unbreakable, with attributes
     * from DoubleItem.createAttributes.
     */
    public static final DeferredItem<com.daldatia.item.mechanical.DoubleItem> DOUBLE = ITEMS.register("double",
            () -> new com.daldatia.item.mechanical.DoubleItem(new Item.Properties().fireResistant().stacksTo(1).rarity(Rarity.EPIC)
                    .component(DataComponents.UNBREAKABLE, new Unbreakable(true)).attributes(com.daldatia.item.mechanical.DoubleItem.createAttributes())));
    /**
     * Unbreakable and single-stacked but given no attribute modifiers, unlike the weapons around
     * it.
     */
    public static final DeferredItem<com.daldatia.item.mechanical.TroubleShieldItem> TROUBLE = ITEMS.register("trouble",
            () -> new com.daldatia.item.mechanical.TroubleShieldItem(new Item.Properties().fireResistant().stacksTo(1).rarity(Rarity.EPIC)
                    .component(DataComponents.UNBREAKABLE, new Unbreakable(true))));
    /**
     * No Unbreakable component or attributes; the behaviour lives in SteelDragonHeadItem.
     */
    public static final DeferredItem<com.daldatia.item.mechanical.SteelDragonHeadItem> STEEL_DRAGON_HEAD = ITEMS.register("steel_dragon_head",
            () -> new com.daldatia.item.mechanical.SteelDragonHeadItem(new Item.Properties().fireResistant().stacksTo(1).rarity(Rarity.EPIC)));
    /**
     * Same properties as STEEL_DRAGON_HEAD.
     */
    public static final DeferredItem<com.daldatia.item.mechanical.BlackMineItem> BLACK_MINE = ITEMS.register("black_mine",
            () -> new com.daldatia.item.mechanical.BlackMineItem(new Item.Properties().fireResistant().stacksTo(1).rarity(Rarity.EPIC)));
    /**
     * Reads MECHANICAL_MAYHEM_THEME_SONG, declared near the top of the class.
     */
    public static final DeferredItem<Item> MUSIC_DISC_MECHANICAL_MAYHEM = ITEMS.register("music_disc_mechanical_mayhem",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(MECHANICAL_MAYHEM_THEME_SONG)));

    // ── The Labject ───────────────────────────────────────────────────────────
    public static final DeferredItem<LabjectItem> LABJECT = ITEMS.register("labject",
            () -> new LabjectItem(new Item.Properties()
                    .fireResistant()
                    .rarity(Rarity.EPIC)
                    .component(DataComponents.UNBREAKABLE, new net.minecraft.world.item.component.Unbreakable(true))
                    .component(net.minecraft.core.component.DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)
                    .attributes(LabjectItem.createAttributes())));

    // ── Black finale discs ────────────────────────────────────────────────────
    public static final DeferredItem<Item> MUSIC_DISC_BLACK_FINALE = ITEMS.register("music_disc_black_finale",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(BLACK_FINALE_SONG)));
    /**
     * Same fire-resistant disc pattern with BLACK_GRAND_FINALE_SONG.
     */
    public static final DeferredItem<Item> MUSIC_DISC_BLACK_GRAND_FINALE = ITEMS.register("music_disc_black_grand_finale",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(BLACK_GRAND_FINALE_SONG)));
    /**
     * Same pattern with BLACK_DISTORTED_FINALE_SONG.
     */
    public static final DeferredItem<Item> MUSIC_DISC_BLACK_DISTORTED_FINALE = ITEMS.register("music_disc_black_distorted_finale",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(BLACK_DISTORTED_FINALE_SONG)));
    /**
     * Same pattern with BLACK_LAST_FINALE_SONG.
     */
    public static final DeferredItem<Item> MUSIC_DISC_BLACK_LAST_FINALE = ITEMS.register("music_disc_black_last_finale",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(BLACK_LAST_FINALE_SONG)));
    /**
     * Reads LUNA_THEME_SONG, declared near the top of the class.
     */
    public static final DeferredItem<Item> MUSIC_DISC_LUNA = ITEMS.register("music_disc_luna",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(LUNA_THEME_SONG)));
    /**
     * Default properties, matching LEFT_RUNE_FRAGMENT.
     */
    public static final DeferredItem<com.daldatia.item.RightRuneFragmentItem> RIGHT_RUNE_FRAGMENT = ITEMS.register("right_rune_fragment", () -> new com.daldatia.item.RightRuneFragmentItem(new Item.Properties()));
    /**
     * Single stack, EPIC and fire resistant, unlike the two fragments.
     */
    public static final DeferredItem<com.daldatia.item.CompleteRuneItem> COMPLETE_RUNE = ITEMS.register("complete_rune", () -> new com.daldatia.item.CompleteRuneItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1).fireResistant()));

    // ── Chief materials and spawn eggs ────────────────────────────────────────
    public static final DeferredItem<DeferredSpawnEggItem> HORNETE_SPAWN_EGG = ITEMS.register("hornete_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.HORNETE, 0x2B2433, 0xE8B830, new Item.Properties()));
    /**
     * Material drops use one shared class and identical properties; only the id tells them apart.
     */
    public static final DeferredItem<com.daldatia.item.ChiefMaterialItem> HORNETES_STING = ITEMS.register("hornetes_sting",
            () -> new com.daldatia.item.ChiefMaterialItem(new Item.Properties().rarity(Rarity.RARE).fireResistant()));
    /**
     * Same shared material class and properties as HORNETES_STING.
     */
    public static final DeferredItem<com.daldatia.item.ChiefMaterialItem> TIGURS_AXEBLADE = ITEMS.register("tigurs_axeblade",
            () -> new com.daldatia.item.ChiefMaterialItem(new Item.Properties().rarity(Rarity.RARE).fireResistant()));
    /**
     * DeferredSpawnEggItem takes the entity as a supplier, so the entity type is looked up later
     * rather than while this item is built. The first integer tints the egg's base layer and the
     * second its spots.
     */
    public static final DeferredItem<DeferredSpawnEggItem> TIGUR_SPAWN_EGG = ITEMS.register("tigur_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.TIGUR, 0x2A2420, 0xD9822B, new Item.Properties()));
    /**
     * Same material pattern.
     */
    public static final DeferredItem<com.daldatia.item.ChiefMaterialItem> KNIGHTIOS_TALON = ITEMS.register("knightios_talon",
            () -> new com.daldatia.item.ChiefMaterialItem(new Item.Properties().rarity(Rarity.RARE).fireResistant()));
    /**
     * Spawn egg for ModEntities.KNIGHTIO, built like the other deferred eggs.
     */
    public static final DeferredItem<DeferredSpawnEggItem> KNIGHTIO_SPAWN_EGG = ITEMS.register("knightio_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.KNIGHTIO, 0x2C2A33, 0xB8B0C8, new Item.Properties()));
    /**
     * Same material pattern.
     */
    public static final DeferredItem<com.daldatia.item.ChiefMaterialItem> RINOS_HORN = ITEMS.register("rinos_horn",
            () -> new com.daldatia.item.ChiefMaterialItem(new Item.Properties().rarity(Rarity.RARE).fireResistant()));
    /**
     * Spawn egg for ModEntities.RINO.
     */
    public static final DeferredItem<DeferredSpawnEggItem> RINO_SPAWN_EGG = ITEMS.register("rino_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.RINO, 0x3A3535, 0xCFC6B0, new Item.Properties()));
    /**
     * Same material pattern.
     */
    public static final DeferredItem<com.daldatia.item.ChiefMaterialItem> TACHIONS_CLAW = ITEMS.register("tachions_claw",
            () -> new com.daldatia.item.ChiefMaterialItem(new Item.Properties().rarity(Rarity.RARE).fireResistant()));
    /**
     * Spawn egg for ModEntities.TACHION.
     */
    public static final DeferredItem<DeferredSpawnEggItem> TACHION_SPAWN_EGG = ITEMS.register("tachion_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.TACHION, 0xD9A441, 0x2A2420, new Item.Properties()));
    /**
     * Same material pattern.
     */
    public static final DeferredItem<com.daldatia.item.ChiefMaterialItem> BLADS_TOOTH = ITEMS.register("blads_tooth",
            () -> new com.daldatia.item.ChiefMaterialItem(new Item.Properties().rarity(Rarity.RARE).fireResistant()));
    /**
     * Spawn egg for ModEntities.BLAD.
     */
    public static final DeferredItem<DeferredSpawnEggItem> BLAD_SPAWN_EGG = ITEMS.register("blad_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.BLAD, 0x3B2A4A, 0xB8263A, new Item.Properties()));
    /**
     * Same material pattern.
     */
    public static final DeferredItem<com.daldatia.item.ChiefMaterialItem> RAGONS_EYE = ITEMS.register("ragons_eye",
            () -> new com.daldatia.item.ChiefMaterialItem(new Item.Properties().rarity(Rarity.RARE).fireResistant()));
    /**
     * Spawn egg for ModEntities.EMPRESS_OF_WITHER.
     */
    public static final DeferredItem<DeferredSpawnEggItem> EMPRESS_OF_WITHER_SPAWN_EGG = ITEMS.register("empress_of_wither_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.EMPRESS_OF_WITHER, 0x2A1018, 0xC8283C, new Item.Properties()));

    /**
     * The digits in the id are valid, since resource paths accept digits anywhere.
     */
    public static final DeferredItem<DeferredSpawnEggItem> GIRL44_SPAWN_EGG = ITEMS.register("girl44_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.GIRL44, 0xE8C8E8, 0x2A1E3A, new Item.Properties()));

    /**
     * Spawn egg for ModEntities.SYLVANETH.
     */
    public static final DeferredItem<DeferredSpawnEggItem> SYLVANETH_SPAWN_EGG = ITEMS.register("sylvaneth_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SYLVANETH, 0x9AA5B1, 0xB0121E, new Item.Properties()));
    /**
     * Spawn egg for ModEntities.RAGON.
     */
    public static final DeferredItem<DeferredSpawnEggItem> RAGON_SPAWN_EGG = ITEMS.register("ragon_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.RAGON, 0x1C1618, 0xF06A12, new Item.Properties()));
    
    /**
     * Weapon pattern with attributes from FireDragonBladeItem.createAttributes.
     */
    public static final DeferredItem<com.daldatia.item.FireDragonBladeItem> FIRE_DRAGON_BLADE = ITEMS.register("fire_dragon_blade",
            () -> new com.daldatia.item.FireDragonBladeItem(new Item.Properties().fireResistant().stacksTo(1).rarity(Rarity.EPIC)
                    .component(DataComponents.UNBREAKABLE, new Unbreakable(true)).attributes(com.daldatia.item.FireDragonBladeItem.createAttributes())));
    
    /**
     * Fully qualified, but the same ResourceKey<JukeboxSong> type as the other song keys; it is
     * declared above MUSIC_DISC_RAGON, as the ordering rule requires.
     */
    public static final net.minecraft.resources.ResourceKey<net.minecraft.world.item.JukeboxSong> RAGON_RITUAL_SONG = net.minecraft.resources.ResourceKey.create(
            net.minecraft.core.registries.Registries.JUKEBOX_SONG, com.daldatia.DaldaTiaMod.id("ragon_ritual"));

    /**
     * List.of returns an immutable list in the order written, so index 0 is hornet_eye and index 6
     * is wild_eye. Each eye call registers its item as the list is built, so these seven ids are
     * queued at this point in class initialisation. The eye and camp names do not always match
     * (wild_eye points at wilders_camp).
     */
    public static final java.util.List<DeferredItem<BossEyeItem>> BLESSING_EYES = java.util.List.of(
            eye("hornet_eye", "hornet_camp"),
            eye("tiger_eye", "tiger_camp"),
            eye("eagle_eye", "eagle_camp"),
            eye("rhino_eye", "rhino_camp"),
            eye("cheetah_eye", "cheetah_camp"),
            eye("bat_eye", "bat_camp"),
            eye("wild_eye", "wilders_camp")
    );

    // Registers an eye item that points to the given camp structure.
    private static DeferredItem<BossEyeItem> eye(String id, String camp) {
        // The structure key is built when eye() is called, during class initialisation, and the
        // supplier captures it. ResourceKey.create touches no registry, so doing this early is
        // harmless.
        var key = ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id(camp));
        // Camp eyes are EPIC and fire resistant, while the hand-written BossEyeItem entries are
        // RARE and can burn.
        return ITEMS.register(id, () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant(), key));
    }

    /**
     * Reads RAGON_RITUAL_SONG, declared above the eye list.
     */
    public static final DeferredItem<Item> MUSIC_DISC_RAGON = ITEMS.register("music_disc_ragon",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(RAGON_RITUAL_SONG)));
            
    /**
     * Single stack, EPIC and fire resistant; behaviour comes from IdolOfFaithItem.
     */
    public static final DeferredItem<com.daldatia.item.IdolOfFaithItem> IDOL_OF_FAITH = ITEMS.register("idol_of_faith",
            () -> new com.daldatia.item.IdolOfFaithItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));

    /**
     * Weapon pattern without an explicit stack size.
     */
    public static final DeferredItem<com.daldatia.item.MoonlightItem> MOONLIGHT = ITEMS.register("moonlight",
            () -> new com.daldatia.item.MoonlightItem(new Item.Properties()
                    .fireResistant()
                    .rarity(Rarity.EPIC)
                    .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                    .attributes(com.daldatia.item.MoonlightItem.createAttributes())));

    /**
     * Weapon pattern with an explicit single stack.
     */
    public static final DeferredItem<com.daldatia.item.BloodPlasmaKatanaItem> BLOOD_PLASMA_KATANA = ITEMS.register("blood_plasma_katana",
            () -> new com.daldatia.item.BloodPlasmaKatanaItem(new Item.Properties()
                    .fireResistant()
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)
                    .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                    .attributes(com.daldatia.item.BloodPlasmaKatanaItem.createAttributes())));

    /**
     * Unlike the other weapons, the attribute values are supplied here as the two arguments, so
     * tuning this item means changing these numbers rather than the factory's defaults.
     */
    public static final DeferredItem<com.daldatia.item.BloodStoneSwordItem> BLOOD_STONE_SWORD = ITEMS.register("blood_stone_sword",
            () -> new com.daldatia.item.BloodStoneSwordItem(new Item.Properties()
                    .fireResistant()
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)
                    .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                    .attributes(com.daldatia.item.BloodStoneSwordItem.createAttributes(18.0f, 1.1f))));

    /**
     * Boss spawn eggs follow the same deferred pattern; this color pair is also used by
     * JOYFUL_REAPER_SPAWN_EGG and ANNIHILATOR_SPAWN_EGG, so those eggs are tinted alike.
     */
    public static final DeferredItem<DeferredSpawnEggItem> THE_DECAY_SPAWN_EGG = ITEMS.register(
            "the_decay_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModEntities.THE_DECAY,
                    0x46BEF0,
                    0xB4EBFF,
                    new Item.Properties()
            )
    );
    /**
     * Spawn egg for ModEntities.BLANCHE.
     */
    public static final DeferredItem<DeferredSpawnEggItem> BLANCHE_SPAWN_EGG = ITEMS.register(
            "blanche_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModEntities.BLANCHE,
                    0x3C6EF0,
                    0x9CC2FF,
                    new Item.Properties()
            )
    );
        /**
         * This color pair is repeated by IVEL_SPAWN_EGG and WITHER_ZERO_SPAWN_EGG.
         */
        public static final DeferredItem<DeferredSpawnEggItem> CORONA_SPAWN_EGG = ITEMS.register(
            "corona_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModEntities.CORONA,
                    0xE8281C,
                    0xFF9A8C,
                    new Item.Properties()
            )
    );
        /**
         * Spawn egg for ModEntities.FOTIFO.
         */
        public static final DeferredItem<DeferredSpawnEggItem> FOTIFO_SPAWN_EGG = ITEMS.register(
            "fotifo_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModEntities.FOTIFO,
                    0xFF78B8,
                    0xFFD0E8,
                    new Item.Properties()
            )
    );

        /**
         * Same color pair as CORONA_SPAWN_EGG.
         */
        public static final DeferredItem<DeferredSpawnEggItem> IVEL_SPAWN_EGG = ITEMS.register(
            "ivel_spawn_egg",
            () -> new DeferredSpawnEggItem(
                ModEntities.IVEL,
                0xE8281C,
                0xFF9A8C,
                new Item.Properties()
            )
        );
    /**
     * Shares its spot color with THE_DECAY_SPAWN_EGG but has a different base color.
     */
    public static final DeferredItem<DeferredSpawnEggItem> MILKY_WHALE_SPAWN_EGG = ITEMS.register(
            "milky_whale_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModEntities.MILKY_WHALE,
                    0x4A90F0,
                    0xB4EBFF,
                    new Item.Properties()
            )
    );
    /**
     * Spawn egg for ModEntities.AMALGAM.
     */
    public static final DeferredItem<DeferredSpawnEggItem> AMALGAM_SPAWN_EGG = ITEMS.register(
            "amalgam_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModEntities.AMALGAM,
                    0x5B7F3A,
                    0xCFC9A8,
                    new Item.Properties()
            )
    );
    /**
     * Spawn egg for ModEntities.LOPPRESSEUR.
     */
    public static final DeferredItem<DeferredSpawnEggItem> LOPPRESSEUR_SPAWN_EGG = ITEMS.register(
            "loppresseur_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModEntities.LOPPRESSEUR,
                    0x7A1010,
                    0x2A2A2E,
                    new Item.Properties()
            )
    );
    /**
     * Properties come from the item class's static properties(), so rarity, stacking and
     * components for this pickaxe are not visible in this class.
     */
    public static final DeferredItem<BloodbathPickaxeItem> BLOODBATH_PICKAXE = ITEMS.register(
            "bloodbath_pickaxe",
            () -> new BloodbathPickaxeItem(BloodbathPickaxeItem.properties())
    );
    /**
     * Same arrangement as BLOODBATH_PICKAXE, with its own properties() factory.
     */
    public static final DeferredItem<LoppresseurPickaxeItem> LOPPRESSEUR_PICKAXE = ITEMS.register(
            "loppresseur_pickaxe",
            () -> new LoppresseurPickaxeItem(LoppresseurPickaxeItem.properties())
    );
        /**
         * Same color pair as THE_DECAY_SPAWN_EGG.
         */
        public static final DeferredItem<DeferredSpawnEggItem> JOYFUL_REAPER_SPAWN_EGG = ITEMS.register(
            "joyful_reaper_spawn_egg",
            () -> new DeferredSpawnEggItem(
                ModEntities.JOYFUL_REAPER,
                0x46BEF0,
                0xB4EBFF,
                new Item.Properties()
            )
        );
            /**
             * Spawn egg for ModEntities.BLASTRAY.
             */
            public static final DeferredItem<DeferredSpawnEggItem> BLASTRAY_SPAWN_EGG = ITEMS.register(
            "blastray_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModEntities.BLASTRAY,
                    0xF5C400,
                    0xFFF3A0,
                    new Item.Properties()
            )
    );
            /**
             * Spawn egg for ModEntities.DASHBLAZE.
             */
            public static final DeferredItem<DeferredSpawnEggItem> DASHBLAZE_SPAWN_EGG = ITEMS.register(
            "dashblaze_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModEntities.DASHBLAZE,
                    0x96E03C,
                    0xE2FFAA,
                    new Item.Properties()
            )
    );
            /**
             * Same color pair as THE_DECAY_SPAWN_EGG.
             */
            public static final DeferredItem<DeferredSpawnEggItem> ANNIHILATOR_SPAWN_EGG = ITEMS.register(
            "annihilator_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModEntities.ANNIHILATOR,
                    0x46BEF0,
                    0xB4EBFF,
                    new Item.Properties()
            )
    );

            /**
             * Same color pair as CORONA_SPAWN_EGG.
             */
            public static final DeferredItem<DeferredSpawnEggItem> WITHER_ZERO_SPAWN_EGG = ITEMS.register(
            "wither_zero_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModEntities.WITHER_ZERO,
                    0xE8281C,
                    0xFF9A8C,
                    new Item.Properties()
            )
    );

            /**
             * Uses its own subclass rather than DeferredSpawnEggItem, but takes the same entity,
             * two-color and properties arguments.
             */
            public static final DeferredItem<com.daldatia.item.LunaSpawnEggItem> LUNA_SPAWN_EGG = ITEMS.register(
            "luna_spawn_egg",
            () -> new com.daldatia.item.LunaSpawnEggItem(
                ModEntities.LUNA,
                0x48C84A,
                0xB8F5A8,
                new Item.Properties()
            )
    );

            /**
             * Custom spawn-egg subclass with the same constructor shape.
             */
            public static final DeferredItem<com.daldatia.item.GuardCaptainSpawnEggItem> GUARD_CAPTAIN_SPAWN_EGG = ITEMS.register(
            "guard_captain_spawn_egg",
            () -> new com.daldatia.item.GuardCaptainSpawnEggItem(
                ModEntities.GUARD_CAPTAIN,
                0x5C8A3C,
                0xE9DFA8,
                new Item.Properties()
            )
    );

            /**
             * Custom spawn-egg subclass with the same constructor shape.
             */
            public static final DeferredItem<com.daldatia.item.QilinSpawnEggItem> QILIN_SPAWN_EGG = ITEMS.register(
            "qilin_spawn_egg",
            () -> new com.daldatia.item.QilinSpawnEggItem(
                ModEntities.QILIN,
                0x274B8F,
                0xE8D27A,
                new Item.Properties()
            )
    );

            /**
             * The field is MIRROR_SPAWN_EGG, but the saved id is mirror_of_rancor_spawn_egg; code
             * refers to the field and worlds store the id.
             */
            public static final DeferredItem<DeferredSpawnEggItem> MIRROR_SPAWN_EGG = ITEMS.register(
            "mirror_of_rancor_spawn_egg",
            () -> new DeferredSpawnEggItem(
                ModEntities.MIRROR_OF_RANCOR,
                0xE8E8F0,
                0x2A2A3A,
                new Item.Properties()
            )
    );

    // ── Boss disc: Empress of the Wither ──────────────────────────────────────
    public static final ResourceKey<JukeboxSong> EMPRESS_BATTLE_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            DaldaTiaMod.id("empress_battle")
    );
    /**
     * Reads EMPRESS_BATTLE_SONG, declared just above.
     */
    public static final DeferredItem<Item> MUSIC_DISC_EMPRESS = ITEMS.register(
            "music_disc_empress",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(EMPRESS_BATTLE_SONG))
    );

    /**
     * Single stack, fire resistant and EPIC, with no Unbreakable component or attributes set here.
     */
    public static final DeferredItem<com.daldatia.item.SilverbloodSpearItem> SILVERBLOOD_SPEAR = ITEMS.register(
            "silverblood_spear",
            () -> new com.daldatia.item.SilverbloodSpearItem(new Item.Properties()
                    .stacksTo(1)
                    .fireResistant()
                    .rarity(Rarity.EPIC))
    );

    /**
     * Weapon pattern with an explicit single stack.
     */
    public static final DeferredItem<com.daldatia.item.GungnirItem> GUNGNIR = ITEMS.register(
            "gungnir",
            () -> new com.daldatia.item.GungnirItem(new Item.Properties()
                    .fireResistant()
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)
                    .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                    .attributes(com.daldatia.item.GungnirItem.createAttributes()))
    );

    // ── Boss disc: Wither Princess ────────────────────────────────────────────
    public static final ResourceKey<JukeboxSong> WITHER_PRINCESS_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("wither_princess"));

    /**
     * Reads WITHER_PRINCESS_SONG, declared just above.
     */
    public static final DeferredItem<Item> MUSIC_DISC_WITHER_PRINCESS = ITEMS.register(
            "music_disc_wither_princess",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant()
                    .jukeboxPlayable(WITHER_PRINCESS_SONG))
    );

    /**
     * Declared as DeferredItem<Item> while building a PrincessBucketItem, so callers get a plain
     * Item from get() and must cast to reach the subclass.
     */
    public static final DeferredItem<Item> WITHER_PRINCESS_BUCKET = ITEMS.register(
            "wither_princess_bucket",
            () -> new com.daldatia.item.PrincessBucketItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON).fireResistant())
    );

    // ── Wither Princess spawn eggs ────────────────────────────────────────────
    public static final DeferredItem<DeferredSpawnEggItem> INCOMPLETE_WITHER_PRINCESS_SPAWN_EGG = ITEMS.register(
            "incomplete_wither_princess_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.INCOMPLETE_WITHER_PRINCESS, 0x3A2E3F, 0xB5233B, new Item.Properties())
    );
    /**
     * Shares its base color with the incomplete variant and differs only in its spot color.
     */
    public static final DeferredItem<DeferredSpawnEggItem> WITHER_PRINCESS_SPAWN_EGG = ITEMS.register(
            "wither_princess_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.WITHER_PRINCESS, 0x3A2E3F, 0xF3D6E0, new Item.Properties())
    );

    // ── Horde spawn eggs ──────────────────────────────────────────────────────
    public static final DeferredItem<DeferredSpawnEggItem> HORNET_HORDE_SPAWN_EGG = ITEMS.register(
            "hornet_horde_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.HORNET_HORDE, 0x3B2F1E, 0xE0B72B, new Item.Properties())
    );
    /**
     * Horde eggs all use the plain deferred egg and default properties.
     */
    public static final DeferredItem<DeferredSpawnEggItem> TIGER_HORDE_SPAWN_EGG = ITEMS.register(
            "tiger_horde_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.TIGER_HORDE, 0x2E2A26, 0xD9822B, new Item.Properties())
    );
    /**
     * Same horde egg pattern.
     */
    public static final DeferredItem<DeferredSpawnEggItem> EAGLE_HORDE_SPAWN_EGG = ITEMS.register(
            "eagle_horde_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.EAGLE_HORDE, 0x5B4A36, 0xE8E2D0, new Item.Properties())
    );
    /**
     * Same horde egg pattern.
     */
    public static final DeferredItem<DeferredSpawnEggItem> RHINO_HORDE_SPAWN_EGG = ITEMS.register(
            "rhino_horde_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.RHINO_HORDE, 0x4A4A52, 0xB8B2A4, new Item.Properties())
    );
    /**
     * Same horde egg pattern.
     */
    public static final DeferredItem<DeferredSpawnEggItem> CHEETAH_HORDE_SPAWN_EGG = ITEMS.register(
            "cheetah_horde_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.CHEETAH_HORDE, 0xC79A3C, 0x2B2118, new Item.Properties())
    );
    /**
     * Same horde egg pattern.
     */
    public static final DeferredItem<DeferredSpawnEggItem> BAT_HORDE_SPAWN_EGG = ITEMS.register(
            "bat_horde_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.BAT_HORDE, 0x2B1F33, 0x9C5AC9, new Item.Properties())
    );

    // ── Mushroomfire Cradle ───────────────────────────────────────────────────
    public static final DeferredItem<DeferredSpawnEggItem> WITHER_CRADLE_SPAWN_EGG = ITEMS.register(
            "wither_cradle_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.WITHER_CRADLE, 0x3A2E3F, 0x6C8F3A, new Item.Properties())
    );

    /**
     * Declared before CRADLE_EYE, which reads it.
     */
    public static final ResourceKey<Structure> MUSHROOMFIRE_CRADLE_STRUCTURE =
            ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id("mushroomfire_cradle"));
    /**
     * Tied to MUSHROOMFIRE_CRADLE_STRUCTURE.
     */
    public static final DeferredItem<BossEyeItem> CRADLE_EYE = ITEMS.register(
            "cradle_eye",
            () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), MUSHROOMFIRE_CRADLE_STRUCTURE)
    );

    // ── Silverblood Ruins ─────────────────────────────────────────────────────
    public static final ResourceKey<Structure> SILVERBLOOD_RUINS_STRUCTURE =
            ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id("silverblood_ruins"));
    /**
     * Tied to SILVERBLOOD_RUINS_STRUCTURE.
     */
    public static final DeferredItem<BossEyeItem> SILVERBLOOD_EYE = ITEMS.register(
            "silverblood_eye",
            () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), SILVERBLOOD_RUINS_STRUCTURE)
    );

    // ── 44th Doll ─────────────────────────────────────────────────────────────
    public static final ResourceKey<JukeboxSong> GIRL44_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("girl44_theme"));
    /**
     * Reads GIRL44_THEME_SONG, declared just above.
     */
    public static final DeferredItem<Item> MUSIC_DISC_GIRL44 = ITEMS.register(
            "music_disc_girl44",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(GIRL44_THEME_SONG))
    );
    /**
     * The id starts with a digit, which resource paths allow; the field name cannot, hence
     * DOLL_44TH.
     */
    public static final DeferredItem<com.daldatia.item.Girl44DollItem> DOLL_44TH = ITEMS.register(
            "44th_doll",
            () -> new com.daldatia.item.Girl44DollItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant())
    );
    /**
     * Declared before GIRL_EYE, which reads it.
     */
    public static final ResourceKey<Structure> CREEPY_MANSION_STRUCTURE =
            ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id("creepy_mansion"));
    /**
     * Tied to CREEPY_MANSION_STRUCTURE.
     */
    public static final DeferredItem<BossEyeItem> GIRL_EYE = ITEMS.register(
            "girl_eye",
            () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), CREEPY_MANSION_STRUCTURE)
    );

    // ── Sylvaneth Heart ───────────────────────────────────────────────────────
    public static final DeferredItem<com.daldatia.item.SylvanethHeartItem> SYLVANETH_HEART = ITEMS.register(
            "sylvaneth_heart",
            () -> new com.daldatia.item.SylvanethHeartItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant())
    );

    /**
     * The three Sylvaneth keys each feed one of the three phase discs below.
     */
    public static final ResourceKey<JukeboxSong> SYLVANETH_PHASE1_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("sylvaneth_phase1"));
    /**
     * Read only by MUSIC_DISC_SYLVANETH_PHASE_2.
     */
    public static final ResourceKey<JukeboxSong> SYLVANETH_PHASE2_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("sylvaneth_phase2"));
    /**
     * Read only by MUSIC_DISC_SYLVANETH_PHASE_3.
     */
    public static final ResourceKey<JukeboxSong> SYLVANETH_PHASE3_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("sylvaneth_phase3"));

    /**
     * Same fire-resistant disc pattern with the phase-one key.
     */
    public static final DeferredItem<Item> MUSIC_DISC_SYLVANETH_PHASE_1 = ITEMS.register(
            "music_disc_sylvaneth_phase1",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(SYLVANETH_PHASE1_SONG))
    );
    /**
     * Phase-two disc.
     */
    public static final DeferredItem<Item> MUSIC_DISC_SYLVANETH_PHASE_2 = ITEMS.register(
            "music_disc_sylvaneth_phase2",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(SYLVANETH_PHASE2_SONG))
    );
    /**
     * Phase-three disc.
     */
    public static final DeferredItem<Item> MUSIC_DISC_SYLVANETH_PHASE_3 = ITEMS.register(
            "music_disc_sylvaneth_phase3",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(SYLVANETH_PHASE3_SONG))
    );

    // ── Mirror of Rancor ──────────────────────────────────────────────────────
    public static final ResourceKey<Structure> MIRROR_RIFT_STRUCTURE =
            ResourceKey.create(Registries.STRUCTURE, DaldaTiaMod.id("mirror_rift"));

    /**
     * The Mirror keys mirror the Sylvaneth layout: one key per phase disc.
     */
    public static final ResourceKey<JukeboxSong> MIRROR_PHASE1_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("mirror_phase1"));
    /**
     * Read only by MUSIC_DISC_MIRROR_PHASE_2.
     */
    public static final ResourceKey<JukeboxSong> MIRROR_PHASE2_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("mirror_phase2"));
    /**
     * Read only by MUSIC_DISC_MIRROR_PHASE_3.
     */
    public static final ResourceKey<JukeboxSong> MIRROR_PHASE3_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("mirror_phase3"));

    /**
     * Phase-one Mirror disc.
     */
    public static final DeferredItem<Item> MUSIC_DISC_MIRROR_PHASE_1 = ITEMS.register(
            "music_disc_mirror_phase1",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(MIRROR_PHASE1_SONG))
    );
    /**
     * Phase-two Mirror disc.
     */
    public static final DeferredItem<Item> MUSIC_DISC_MIRROR_PHASE_2 = ITEMS.register(
            "music_disc_mirror_phase2",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(MIRROR_PHASE2_SONG))
    );
    /**
     * Phase-three Mirror disc.
     */
    public static final DeferredItem<Item> MUSIC_DISC_MIRROR_PHASE_3 = ITEMS.register(
            "music_disc_mirror_phase3",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(MIRROR_PHASE3_SONG))
    );

    /**
     * Weapon pattern with an explicit single stack.
     */
    public static final DeferredItem<MirrorSwordItem> MIRROR_SWORD = ITEMS.register(
            "mirror_sword",
            () -> new MirrorSwordItem(new Item.Properties()
                    .fireResistant()
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)
                    .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                    .attributes(MirrorSwordItem.createAttributes()))
    );

    /**
     * Tied to MIRROR_RIFT_STRUCTURE.
     */
    public static final DeferredItem<BossEyeItem> MIRROR_EYE = ITEMS.register(
            "mirror_eye",
            () -> new BossEyeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), MIRROR_RIFT_STRUCTURE)
    );

    // ── Lionheart ─────────────────────────────────────────────────────────────
    public static final DeferredItem<com.daldatia.item.LionheartSpawnEggItem> LIONHEART_SPAWN_EGG = ITEMS.register(
            "lionheart_spawn_egg",
            () -> new com.daldatia.item.LionheartSpawnEggItem(ModEntities.LIONHEART, 0x8C1C13, 0xE2B54A, new Item.Properties())
    );

    // ── The Black ─────────────────────────────────────────────────────────────
    public static final DeferredItem<BlackSpawnEggItem> BLACK_SPAWN_EGG = ITEMS.register(
            "black_spawn_egg",
            () -> new BlackSpawnEggItem(ModEntities.BLACK, 0xDCDCDC, 0xFFFFFF, new Item.Properties())
    );

    /**
     * A plain item with default properties.
     */
    public static final DeferredItem<Item> METEOR = ITEMS.register("meteor", () -> new Item(new Item.Properties()));
    /**
     * The deep-sea rock block items all read their block lazily from ModBlocks and use default
     * properties.
     */
    public static final DeferredItem<BlockItem> DEEP_SEA_ROCK = ITEMS.register("deep_sea_rock", () -> new BlockItem(ModBlocks.DEEP_SEA_ROCK.get(), new Item.Properties()));
    /**
     * Slab variant of the deep-sea rock set.
     */
    public static final DeferredItem<BlockItem> DEEP_SEA_ROCK_SLAB = ITEMS.register("deep_sea_rock_slab", () -> new BlockItem(ModBlocks.DEEP_SEA_ROCK_SLAB.get(), new Item.Properties()));
    /**
     * Stairs variant.
     */
    public static final DeferredItem<BlockItem> DEEP_SEA_ROCK_STAIRS = ITEMS.register("deep_sea_rock_stairs", () -> new BlockItem(ModBlocks.DEEP_SEA_ROCK_STAIRS.get(), new Item.Properties()));
    /**
     * Wall variant.
     */
    public static final DeferredItem<BlockItem> DEEP_SEA_ROCK_WALL = ITEMS.register("deep_sea_rock_wall", () -> new BlockItem(ModBlocks.DEEP_SEA_ROCK_WALL.get(), new Item.Properties()));
    /**
     * Brick base block; the three lines after it add its slab, stairs and wall.
     */
    public static final DeferredItem<BlockItem> DEEP_SEA_ROCK_BRICKS = ITEMS.register("deep_sea_rock_bricks", () -> new BlockItem(ModBlocks.DEEP_SEA_ROCK_BRICKS.get(), new Item.Properties()));
    /**
     * Brick slab.
     */
    public static final DeferredItem<BlockItem> DEEP_SEA_ROCK_BRICKS_SLAB = ITEMS.register("deep_sea_rock_bricks_slab", () -> new BlockItem(ModBlocks.DEEP_SEA_ROCK_BRICKS_SLAB.get(), new Item.Properties()));
    /**
     * Brick stairs.
     */
    public static final DeferredItem<BlockItem> DEEP_SEA_ROCK_BRICKS_STAIRS = ITEMS.register("deep_sea_rock_bricks_stairs", () -> new BlockItem(ModBlocks.DEEP_SEA_ROCK_BRICKS_STAIRS.get(), new Item.Properties()));
    /**
     * Brick wall.
     */
    public static final DeferredItem<BlockItem> DEEP_SEA_ROCK_BRICKS_WALL = ITEMS.register("deep_sea_rock_bricks_wall", () -> new BlockItem(ModBlocks.DEEP_SEA_ROCK_BRICKS_WALL.get(), new Item.Properties()));
    /**
     * Polished base block, with its slab, stairs and wall following.
     */
    public static final DeferredItem<BlockItem> POLISHED_DEEP_SEA_ROCK = ITEMS.register("polished_deep_sea_rock", () -> new BlockItem(ModBlocks.POLISHED_DEEP_SEA_ROCK.get(), new Item.Properties()));
    /**
     * Polished slab.
     */
    public static final DeferredItem<BlockItem> POLISHED_DEEP_SEA_ROCK_SLAB = ITEMS.register("polished_deep_sea_rock_slab", () -> new BlockItem(ModBlocks.POLISHED_DEEP_SEA_ROCK_SLAB.get(), new Item.Properties()));
    /**
     * Polished stairs.
     */
    public static final DeferredItem<BlockItem> POLISHED_DEEP_SEA_ROCK_STAIRS = ITEMS.register("polished_deep_sea_rock_stairs", () -> new BlockItem(ModBlocks.POLISHED_DEEP_SEA_ROCK_STAIRS.get(), new Item.Properties()));
    /**
     * Polished wall.
     */
    public static final DeferredItem<BlockItem> POLISHED_DEEP_SEA_ROCK_WALL = ITEMS.register("polished_deep_sea_rock_wall", () -> new BlockItem(ModBlocks.POLISHED_DEEP_SEA_ROCK_WALL.get(), new Item.Properties()));
    /**
     * Chiseled variant with no slab, stairs or wall.
     */
    public static final DeferredItem<BlockItem> CHISELED_DEEP_SEA_ROCK = ITEMS.register("chiseled_deep_sea_rock", () -> new BlockItem(ModBlocks.CHISELED_DEEP_SEA_ROCK.get(), new Item.Properties()));
    /**
     * Polished chiseled variant with no derived shapes.
     */
    public static final DeferredItem<BlockItem> POLISHED_CHISELED_DEEP_SEA_ROCK = ITEMS.register("polished_chiseled_deep_sea_rock", () -> new BlockItem(ModBlocks.POLISHED_CHISELED_DEEP_SEA_ROCK.get(), new Item.Properties()));
    /**
     * A plain material with default properties.
     */
    public static final DeferredItem<Item> STAR_CRYSTAL_SHARD = ITEMS.register("star_crystal_shard", () -> new Item(new Item.Properties()));
    /**
     * Properties come from StarSkyVoyageItem.properties(), so they are set in that class rather
     * than here.
     */
    public static final DeferredItem<StarSkyVoyageItem> STAR_SKY_VOYAGE = ITEMS.register("star_sky_voyage",
            () -> new StarSkyVoyageItem(StarSkyVoyageItem.properties()));
    /**
     * Same arrangement with SleepingSeaEchoItem.properties().
     */
    public static final DeferredItem<SleepingSeaEchoItem> SLEEPING_SEA_ECHO = ITEMS.register("sleeping_sea_echo",
            () -> new SleepingSeaEchoItem(SleepingSeaEchoItem.properties()));
    /**
     * A plain material marked RARE.
     */
    public static final DeferredItem<Item> FALLEN_STAR_SHARD = ITEMS.register("fallen_star_shard", () -> new Item(new Item.Properties().rarity(Rarity.RARE)));
    /**
     * Block item marked RARE, resolved lazily from ModBlocks.STAR_SHARD_LANTERN.
     */
    public static final DeferredItem<BlockItem> STAR_SHARD_LANTERN = ITEMS.register("star_shard_lantern", () -> new BlockItem(ModBlocks.STAR_SHARD_LANTERN.get(), new Item.Properties().rarity(Rarity.RARE)));
    /**
     * The crystal block items from here through the cluster use default properties.
     */
    public static final DeferredItem<BlockItem> BUDDING_STAR_CRYSTAL = ITEMS.register("budding_star_crystal", () -> new BlockItem(ModBlocks.BUDDING_STAR_CRYSTAL.get(), new Item.Properties()));
    /**
     * Small bud.
     */
    public static final DeferredItem<BlockItem> SMALL_STAR_CRYSTAL_BUD = ITEMS.register("small_star_crystal_bud", () -> new BlockItem(ModBlocks.SMALL_STAR_CRYSTAL_BUD.get(), new Item.Properties()));
    /**
     * Medium bud.
     */
    public static final DeferredItem<BlockItem> MEDIUM_STAR_CRYSTAL_BUD = ITEMS.register("medium_star_crystal_bud", () -> new BlockItem(ModBlocks.MEDIUM_STAR_CRYSTAL_BUD.get(), new Item.Properties()));
    /**
     * Large bud.
     */
    public static final DeferredItem<BlockItem> LARGE_STAR_CRYSTAL_BUD = ITEMS.register("large_star_crystal_bud", () -> new BlockItem(ModBlocks.LARGE_STAR_CRYSTAL_BUD.get(), new Item.Properties()));
    /**
     * Cluster.
     */
    public static final DeferredItem<BlockItem> STAR_CRYSTAL_CLUSTER = ITEMS.register("star_crystal_cluster", () -> new BlockItem(ModBlocks.STAR_CRYSTAL_CLUSTER.get(), new Item.Properties()));
    /**
     * Same supplier-by-method-reference form as the Nihilium template, so
     * StarSkyUpgradeTemplate.create must also take no arguments.
     */
    public static final DeferredItem<SmithingTemplateItem> STAR_SKY_UPGRADE_SMITHING_TEMPLATE = ITEMS.register(
            "star_sky_upgrade_smithing_template",
            StarSkyUpgradeTemplate::create
    );
    /**
     * A plain material marked RARE.
     */
    public static final DeferredItem<Item> STAR_SEA_INGOT = ITEMS.register("star_sea_ingot", () -> new Item(new Item.Properties().rarity(Rarity.RARE)));
    /**
     * A plain material marked RARE.
     */
    public static final DeferredItem<Item> WISHING_STAR = ITEMS.register("wishing_star", () -> new Item(new Item.Properties().rarity(Rarity.RARE)));

    /**
     * Declared directly above the only disc that reads it.
     */
    public static final ResourceKey<JukeboxSong> MILKY_WHALE_THEME_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG, DaldaTiaMod.id("milky_whale_theme")
    );
    /**
     * Same fire-resistant disc pattern with MILKY_WHALE_THEME_SONG.
     */
    public static final DeferredItem<Item> MUSIC_DISC_MILKY_WHALE = ITEMS.register(
            "music_disc_milky_whale",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant().jukeboxPlayable(MILKY_WHALE_THEME_SONG))
    );

    /**
     * Single stack and EPIC but not fire resistant, unlike most EPIC items here.
     */
    public static final DeferredItem<ReturnTotemItem> RETURN_TOTEM = ITEMS.register(
            "return_totem", () -> new ReturnTotemItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC))
    );

    /**
     * A private constructor keeps the class from being instantiated, since everything in it is
     * static and is reached through the class name.
     */
    private ModItems() {
    }
}
