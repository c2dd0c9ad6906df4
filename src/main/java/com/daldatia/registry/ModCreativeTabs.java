/*
 * Builds the single creative mode tab daldatia:main and fills it. CREATIVE_TABS collects the tab.
 * MAIN's builder supplies a translatable title, an icon and a displayItems callback that pushes
 * entries into the tab's output one at a time, so the order of accept calls is the order players
 * see. Every entry but one is read from a ModItems holder with get(). The Gungnir entry is built
 * by GungnirItem.createStack from the registry lookup the callback is given. The blessing eyes are
 * added by iterating ModItems.BLESSING_EYES.
 */
package com.daldatia.registry;

import com.daldatia.item.GungnirItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Creative Mode tabs for The Decay.
 */
public final class ModCreativeTabs {

    /**
     * Creative tabs under the "daldatia" namespace. The holders below only resolve after this
     * register is hooked to the mod event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "daldatia");

    /**
     * The tab id is daldatia:main, and the title key must exist in the language files. The icon is
     * a supplier so the item is looked up only when the tab is drawn, after registration.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            CREATIVE_TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.daldatia.main"))
                    .icon(() -> new ItemStack(ModItems.NIHILIUM_BAR.get()))
                    .displayItems((params, output) -> {
                        // Materials
                        output.accept(ModItems.NIHILIUM_BAR.get());
                        // The callback runs when the game builds the tab's contents, which happens
                        // after registration, so calling get() on each holder is safe in timing
                        // here. Any holder listed must actually be registered in ModItems, or
                        // get() fails while the tab is being built.
                        output.accept(ModItems.NIHILIUM_BLOCK.get());
                        output.accept(ModItems.NIHILITY.get());
                        // The grouping comments are only for readers; the tab itself has no
                        // headings, so moving these lines just moves the icons in the grid.
                        output.accept(ModItems.NIHILIUM_UPGRADE_SMITHING_TEMPLATE.get());
                        // Nihilium armor
                        output.accept(ModItems.NIHILIUM_HELMET.get());
                        // Armor is listed head to feet, helmet through boots, and the Durasteel
                        // set below repeats that order.
                        output.accept(ModItems.NIHILIUM_CHESTPLATE.get());
                        output.accept(ModItems.NIHILIUM_LEGGINGS.get());
                        output.accept(ModItems.NIHILIUM_BOOTS.get());
                        // Durasteel materials
                        output.accept(ModItems.DURASTEEL_INGOT.get());
                        // The ingot and block sit before the Durasteel armor, so each group reads
                        // material first, then armor.
                        output.accept(ModItems.DURASTEEL_BLOCK.get());
                        // Durasteel armor
                        output.accept(ModItems.DURASTEEL_HELMET.get());
                        output.accept(ModItems.DURASTEEL_CHESTPLATE.get());
                        output.accept(ModItems.DURASTEEL_LEGGINGS.get());
                        output.accept(ModItems.DURASTEEL_BOOTS.get());
                        // Weapons
                        output.accept(ModItems.DECAY_GAUNTLET.get());
                        // Weapons are listed one by one rather than through a collection, so a
                        // newly registered weapon only shows up in the tab once a line for it is
                        // added here.
                        output.accept(ModItems.SPIKE_THROWER.get());
                        output.accept(ModItems.STARLIGHT_SWORD.get());
                        output.accept(ModItems.BUTCHERS_KNIFE.get());
                        output.accept(ModItems.BURNING_PAN.get());
                        output.accept(ModItems.JOYFUL_SCYTHE.get());
                        output.accept(ModItems.DOUBLE.get());
                        output.accept(ModItems.TROUBLE.get());
                        output.accept(ModItems.STEEL_DRAGON_HEAD.get());
                        output.accept(ModItems.BLACK_MINE.get());
                        output.accept(ModItems.RED_FIREWORK.get());
                        output.accept(ModItems.BLUE_FIREWORK.get());
                        output.accept(ModItems.ORANGE_FIREWORK.get());
                        output.accept(ModItems.MOONLIGHT.get());
                        output.accept(ModItems.BLOOD_PLASMA_KATANA.get());
                        output.accept(ModItems.BLOOD_STONE_SWORD.get());
                        output.accept(ModItems.LORDS_BLADE.get());
                        output.accept(ModItems.MIRROR_SWORD.get());
                        output.accept(ModItems.LABJECT.get());
                        output.accept(ModItems.FIRE_DRAGON_BLADE.get());
                        // Unlike the other entries, this one is a ready-made ItemStack from
                        // GungnirItem.createStack, given params.holders(), the registry lookup for
                        // the current build of the tab. Whatever the stack carries beyond the bare
                        // item is decided inside createStack. The call is repeated each time the
                        // tab contents are rebuilt.
                        output.accept(GungnirItem.createStack(params.holders()));
                        // Eyes
                        output.accept(ModItems.DECAY_EYE.get());
                        output.accept(ModItems.GALAXY_EYE.get());
                        output.accept(ModItems.SLAUGHTER_EYE.get());
                        output.accept(ModItems.JOYFUL_EYE.get());
                        output.accept(ModItems.SKY_EYE.get());
                        output.accept(ModItems.FIRST_HERO_EYE.get());
                        output.accept(ModItems.FORTRESS_EYE.get());
                        output.accept(ModItems.ZODIAC_EYE.get());
                        output.accept(ModItems.MIRROR_EYE.get());
                        output.accept(ModItems.CRADLE_EYE.get());
                        output.accept(ModItems.SILVERBLOOD_EYE.get());
                        // After this entry the blessing eyes are added by iterating
                        // ModItems.BLESSING_EYES, so their count and order come from that
                        // collection's iteration order, not from this file.
                        output.accept(ModItems.GIRL_EYE.get());
                        // Blessing eyes
                        ModItems.BLESSING_EYES.forEach(eye -> output.accept(eye.get()));
                        // Miscellaneous
                        output.accept(ModItems.HONEY_RICE_CAKE.get());
                        // Vanilla's tab output throws when a stack equal to one already added is
                        // accepted again, and it does so while the contents are built. An item
                        // must therefore appear in only one accept call and must not also be in
                        // BLESSING_EYES.
                        output.accept(ModItems.MOON_ALTAR.get());
                        output.accept(ModItems.MOON_RUNE.get());
                        output.accept(ModItems.LEFT_RUNE_FRAGMENT.get());
                        output.accept(ModItems.RIGHT_RUNE_FRAGMENT.get());
                        output.accept(ModItems.COMPLETE_RUNE.get());
                        output.accept(ModItems.FIRST_HERO_COFFIN.get());
                        output.accept(ModItems.WITHER_PRINCESS_BUCKET.get());
                        output.accept(ModItems.IDOL_OF_FAITH.get());
                        output.accept(ModItems.FOTIFO_HEART.get());
                        output.accept(ModItems.HORNETES_STING.get());
                        output.accept(ModItems.TIGURS_AXEBLADE.get());
                        output.accept(ModItems.KNIGHTIOS_TALON.get());
                        output.accept(ModItems.RINOS_HORN.get());
                        output.accept(ModItems.TACHIONS_CLAW.get());
                        output.accept(ModItems.BLADS_TOOTH.get());
                        output.accept(ModItems.RAGONS_EYE.get());
                        output.accept(ModItems.SYLVANETH_HEART.get());
                        output.accept(ModItems.DOLL_44TH.get());
                        // Music discs
                        output.accept(ModItems.MUSIC_DISC_THE_DECAY.get());
                        // The phase-numbered discs are kept in phase order, 1 then 2 then 3, and
                        // they appear in the tab in that order.
                        output.accept(ModItems.MUSIC_DISC_BLANCHE.get());
                        output.accept(ModItems.MUSIC_DISC_CORONA.get());
                        output.accept(ModItems.MUSIC_DISC_IVEL.get());
                        output.accept(ModItems.MUSIC_DISC_JOYFUL_REAPER.get());
                        output.accept(ModItems.MUSIC_DISC_FOTIFO_PHASE_1.get());
                        output.accept(ModItems.MUSIC_DISC_FOTIFO_PHASE_2.get());
                        output.accept(ModItems.MUSIC_DISC_MECHANICAL_MAYHEM.get());
                        output.accept(ModItems.MUSIC_DISC_LUNA.get());
                        output.accept(ModItems.MUSIC_DISC_LIONHEART.get());
                        output.accept(ModItems.MUSIC_DISC_QILIN.get());
                        output.accept(ModItems.MUSIC_DISC_GUARD_CAPTAIN.get());
                        output.accept(ModItems.MUSIC_DISC_MIRROR_PHASE_1.get());
                        output.accept(ModItems.MUSIC_DISC_MIRROR_PHASE_2.get());
                        output.accept(ModItems.MUSIC_DISC_MIRROR_PHASE_3.get());
                        output.accept(ModItems.MUSIC_DISC_WITHER_PRINCESS.get());
                        output.accept(ModItems.MUSIC_DISC_RAGON.get());
                        output.accept(ModItems.MUSIC_DISC_EMPRESS.get());
                        output.accept(ModItems.MUSIC_DISC_SYLVANETH_PHASE_1.get());
                        output.accept(ModItems.MUSIC_DISC_SYLVANETH_PHASE_2.get());
                        output.accept(ModItems.MUSIC_DISC_SYLVANETH_PHASE_3.get());
                        output.accept(ModItems.MUSIC_DISC_GIRL44.get());
                        output.accept(ModItems.MUSIC_DISC_BLACK_FINALE.get());
                        output.accept(ModItems.MUSIC_DISC_BLACK_GRAND_FINALE.get());
                        output.accept(ModItems.MUSIC_DISC_BLACK_DISTORTED_FINALE.get());
                        output.accept(ModItems.MUSIC_DISC_BLACK_LAST_FINALE.get());
                        // Spawn eggs
                        output.accept(ModItems.THE_DECAY_SPAWN_EGG.get());
                        // Spawn eggs close the list, so an egg added at the end of this block
                        // becomes the tab's final entry.
                        output.accept(ModItems.BLANCHE_SPAWN_EGG.get());
                        output.accept(ModItems.CORONA_SPAWN_EGG.get());
                        output.accept(ModItems.IVEL_SPAWN_EGG.get());
                        output.accept(ModItems.JOYFUL_REAPER_SPAWN_EGG.get());
                        output.accept(ModItems.FOTIFO_SPAWN_EGG.get());
                        output.accept(ModItems.BLASTRAY_SPAWN_EGG.get());
                        output.accept(ModItems.DASHBLAZE_SPAWN_EGG.get());
                        output.accept(ModItems.ANNIHILATOR_SPAWN_EGG.get());
                        output.accept(ModItems.WITHER_ZERO_SPAWN_EGG.get());
                        output.accept(ModItems.LUNA_SPAWN_EGG.get());
                        output.accept(ModItems.LIONHEART_SPAWN_EGG.get());
                        output.accept(ModItems.QILIN_SPAWN_EGG.get());
                        output.accept(ModItems.GUARD_CAPTAIN_SPAWN_EGG.get());
                        output.accept(ModItems.MIRROR_SPAWN_EGG.get());
                        // The incomplete and complete Wither Princess eggs are separate holders,
                        // and both are accepted, so each gets its own icon.
                        output.accept(ModItems.INCOMPLETE_WITHER_PRINCESS_SPAWN_EGG.get());
                        output.accept(ModItems.WITHER_PRINCESS_SPAWN_EGG.get());
                        output.accept(ModItems.WITHER_CRADLE_SPAWN_EGG.get());
                        output.accept(ModItems.RAGON_SPAWN_EGG.get());
                        output.accept(ModItems.EMPRESS_OF_WITHER_SPAWN_EGG.get());
                        output.accept(ModItems.SYLVANETH_SPAWN_EGG.get());
                        output.accept(ModItems.GIRL44_SPAWN_EGG.get());
                        output.accept(ModItems.BLACK_SPAWN_EGG.get());
                        output.accept(ModItems.HORNET_HORDE_SPAWN_EGG.get());
                        output.accept(ModItems.TIGER_HORDE_SPAWN_EGG.get());
                        output.accept(ModItems.EAGLE_HORDE_SPAWN_EGG.get());
                        output.accept(ModItems.RHINO_HORDE_SPAWN_EGG.get());
                        output.accept(ModItems.CHEETAH_HORDE_SPAWN_EGG.get());
                        output.accept(ModItems.BAT_HORDE_SPAWN_EGG.get());
                        output.accept(ModItems.HORNETE_SPAWN_EGG.get());
                        output.accept(ModItems.TIGUR_SPAWN_EGG.get());
                        output.accept(ModItems.KNIGHTIO_SPAWN_EGG.get());
                        output.accept(ModItems.RINO_SPAWN_EGG.get());
                        output.accept(ModItems.TACHION_SPAWN_EGG.get());
                        output.accept(ModItems.BLAD_SPAWN_EGG.get());
                    })
                    .build());

    /**
     * Private so the class is never instantiated. It only holds the static register and tab
     * holder, which are created when the class is initialized.
     */
    private ModCreativeTabs() {}
}
