/*
 * Replaces the vanilla boss bar for a fixed set of bosses with a framed, multi-coloured bar. Just
 * before the boss overlay layer renders, each bar whose name matches a Style is moved out of the
 * overlay's private event map (reached by reflection) into STASH, so vanilla draws only the rest.
 * After the layer renders, the stashed bars are drawn below vanilla's rows and put back. restore()
 * also runs at every Pre and at every non-boss Post, so the map holds every bar again between
 * passes.
 */
package com.daldatia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.daldatia.DaldaTiaMod;
import com.daldatia.registry.ModEntities;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.util.ObfuscationReflectionHelper;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Draws a per-entity decorative {@code boss_frame} in place of the vanilla boss bar.
 * Matching bars are taken out of the vanilla overlay before it renders, then drawn
 * by hand: a coloured fill inside the frame's window, with the frame texture on top.
 */
@EventBusSubscriber(modid = "daldatia", value = Dist.CLIENT)
public final class DecayBossBarClient {

    /**
     * Alternate look for a boss whose bar carries a specific translated name. nameKey is a
     * translation key resolved at each comparison, and a null frame means the Style's default
     * frame is kept while only the palette changes.
     */
    private record Variant(String nameKey, int[] colors, Frame frame) {
        Variant(String nameKey, int[] colors) { this(nameKey, colors, null); }
    }

    private DecayBossBarClient() {
    }

    /**
     * Default fill-window width in pixels, used for every frame texture that widthFor does not
     * single out.
     */
    private static final int BAR_W = 182;
    /**
     * Fill height, with one pixel row per palette entry, so every colors array drawn must hold at
     * least five values.
     */
    private static final int BAR_H = 5;
    /**
     * Opaque ARGB colour painted across the whole window first, visible wherever progress leaves
     * the bar unfilled.
     */
    private static final int BACK = 0xFF0C1620;

    /**
     * One boss frame: the background texture, its size, the position of the fill
     * window inside it, and the width of that window (derived from the texture path
     * via {@link #widthFor}).
     */
    private record Frame(ResourceLocation tex, int w, int h, int windowX, int windowY, int barW) {
        /**
         * Short form used by every style and variant here. barW comes from widthFor, so a new
         * frame texture with a non-standard window needs an entry there or it gets 182.
         */
        Frame(ResourceLocation tex, int w, int h, int windowX, int windowY) {
            this(tex, w, h, windowX, windowY, widthFor(tex));
        }
    }

    /** Fill-window width per background texture. */
    private static int widthFor(ResourceLocation tex) {
        // Matching is by path suffix, and the two suffixes differ before "boss_frame.png", so
        // neither test catches the other texture; for example, loppresseur_rage_boss_frame.png
        // fails the first test and returns 184.
        String p = tex.getPath();
        if (p.endsWith("loppresseur_boss_frame.png")) return 191;
        if (p.endsWith("loppresseur_rage_boss_frame.png")) return 184;
        return BAR_W;
    }

    /**
     * Per-entity bossbar configuration: the default frame, the default fill palette
     * (top→bottom), and an optional list of variants keyed by the bar's exact
     * translated name. A variant overrides the palette and, if it has one, the frame;
     * the first variant whose name matches wins.
     */
    private record Style(ResourceLocation frame, int w, int h, int windowX, int windowY,
                         int[] colors, Supplier<EntityType<?>> type, Variant... variants) {

        /**
         * A bar belongs to this style in one of three ways: its name equals the entity type's
         * translated description, it starts with that description followed by two spaces and "[",
         * or it equals one of the variant names. The type is resolved through the Supplier on each
         * call, at render time.
         */
        boolean matches(LerpingBossEvent e) {
            String n = e.getName().getString();
            String own = type.get().getDescription().getString();
            return n.equals(own) || n.startsWith(own + "  [") || variant(e) != null;
        }

        /** The variant matching this bar's exact (current) name, or null. */
        private Variant variant(LerpingBossEvent e) {
            String n = e.getName().getString();
            for (Variant v : variants) {
                // Both sides are resolved through the current client language, so a variant
                // matches only if the bar's name renders to the same string as the key does here.
                if (n.equals(Component.translatable(v.nameKey()).getString())) return v;
            }
            return null;
        }

        Frame frameFor(LerpingBossEvent e) {
            Variant v = variant(e);
            // A fresh default Frame is built on each call from the style's fields, and its window
            // width again comes from widthFor.
            return v != null && v.frame() != null ? v.frame() : new Frame(frame, w, h, windowX, windowY);
        }

        int[] colorsFor(LerpingBossEvent e) {
            Variant v = variant(e);
            // A matching variant's palette always replaces the default, even when the variant
            // keeps the default frame.
            return v != null ? v.colors() : colors;
        }
    }

    /**
     * Argument order is texture, frame width and height, window x and y inside the frame, palette,
     * entity type. Here the 182-pixel window starts at x 11 of a 204-pixel texture, ends at 193,
     * and sits 15 pixels below the frame's top.
     */
    private static final Style DECAY = new Style(
            DaldaTiaMod.id("textures/gui/decay_boss_frame.png"), 204, 33, 11, 15,
            new int[]{0xFFB4EBFF, 0xFF70D8FA, 0xFF46BEF0, 0xFF32A0E1, 0xFF2282C8},
            ModEntities.THE_DECAY::get);
    private static final Style BLANCHE = new Style(
            DaldaTiaMod.id("textures/gui/blanche_boss_frame.png"), 218, 38, 18, 19,
            new int[]{0xFF9CC2FF, 0xFF5F95FF, 0xFF3C6EF0, 0xFF2850D7, 0xFF1A37AA},
            ModEntities.BLANCHE::get);
    private static final Style CORONA = new Style(
            DaldaTiaMod.id("textures/gui/corona_boss_frame.png"), 252, 40, 34, 16,
            new int[]{0xFFFF9A8C, 0xFFFF5A48, 0xFFE8281C, 0xFFC01410, 0xFF8C0A0A},
            ModEntities.CORONA::get);
    private static final Style REAPER = new Style(
            DaldaTiaMod.id("textures/gui/reaper_boss_frame.png"), 207, 48, 7, 25,
            new int[]{ 0xFFB4EBFF, 0xFF70D8FA, 0xFF46BEF0, 0xFF32A0E1, 0xFF2282C8 },
            ModEntities.JOYFUL_REAPER::get);
    private static final Style BLASTRAY = new Style(
            DaldaTiaMod.id("textures/gui/blastray_boss_frame.png"), 220, 28, 19, 13,
            new int[]{ 0xFFFFF3A0, 0xFFFFE05A, 0xFFF5C400, 0xFFD9A200, 0xFFA87800 },
            ModEntities.BLASTRAY::get);
    private static final Style DASHBLAZE = new Style(
            DaldaTiaMod.id("textures/gui/dashblaze_boss_frame.png"), 220, 28, 19, 13,
            new int[]{ 0xFFE2FFAA, 0xFFBDF56A, 0xFF96E03C, 0xFF72C21E, 0xFF4E9610 },
            ModEntities.DASHBLAZE::get);
    private static final Style ANNIHILATOR = new Style(
            DaldaTiaMod.id("textures/gui/annihilator_boss_frame.png"), 276, 29, 47, 12,
            new int[]{0xFFB4EBFF, 0xFF70D8FA, 0xFF46BEF0, 0xFF32A0E1, 0xFF2282C8},
            ModEntities.ANNIHILATOR::get);
    private static final Style WITHER_ZERO = new Style(
            DaldaTiaMod.id("textures/gui/wither_zero_boss_frame.png"), 230, 42, 24, 22,
            new int[]{0xFFFF9A8C, 0xFFFF5A48, 0xFFE8281C, 0xFFC01410, 0xFF8C0A0A},
            ModEntities.WITHER_ZERO::get);
    // The invulnerable variant keeps the frame but switches to a white fill.
    private static final Style LUNA = new Style(
            DaldaTiaMod.id("textures/gui/luna_boss_frame.png"), 228, 31, 23, 16,
            new int[]{0xFFB8F5A8, 0xFF78E070, 0xFF48C84A, 0xFF2EA535, 0xFF1C7A26},
            ModEntities.LUNA::get,
            new Variant("bossbar.daldatia.luna.invulnerable",
                    new int[]{0xFFFFFFFF, 0xFFF0F0F0, 0xFFDCDCDC, 0xFFC4C4C4, 0xFFAAAAAA}));
    // Each later phase keeps the frame and only recolours the fill.
    private static final Style BLACK = new Style(
            DaldaTiaMod.id("textures/gui/black_boss_frame.png"), 238, 30, 28, 12,
            new int[]{0xFFFFFFFF, 0xFFF0F0F0, 0xFFDCDCDC, 0xFFC4C4C4, 0xFFAAAAAA},
            ModEntities.BLACK::get,
            new Variant("entity.daldatia.black.phase2",
                    new int[]{0xFFFFF3A0, 0xFFFFE05A, 0xFFF5C400, 0xFFD9A200, 0xFFA87800}),
            new Variant("entity.daldatia.black.phase3",
                    new int[]{0xFF9CC2FF, 0xFF5F95FF, 0xFF3C6EF0, 0xFF2850D7, 0xFF1A37AA}),
            new Variant("entity.daldatia.black.phase4",
                    new int[]{0xFFFF9A8C, 0xFFFF5A48, 0xFFE8281C, 0xFFC01410, 0xFF8C0A0A}));
    private static final Style FOTIFO = new Style(
            DaldaTiaMod.id("textures/gui/fotifo_boss_frame.png"), 284, 46, 51, 21,
            new int[]{ 0xFFFFD0E8, 0xFFFFA6D2, 0xFFFF78B8, 0xFFE24E98, 0xFFB5306F },
            ModEntities.FOTIFO::get,
            // Phase 2 swaps both the frame and the fill to red.
            new Variant("entity.daldatia.fotifo.phase2",
                    new int[]{ 0xFFFF9A8C, 0xFFFF5A48, 0xFFE8281C, 0xFFC01410, 0xFF8C0A0A },
                    new Frame(DaldaTiaMod.id("textures/gui/fotifo_phase2_boss_frame.png"), 284, 46, 51, 21)));
    private static final Style IVEL = new Style(
            DaldaTiaMod.id("textures/gui/ivel_boss_frame.png"), 226, 44, 22, 23,
            new int[]{ 0xFFFF9A8C, 0xFFFF5A48, 0xFFE8281C, 0xFFC01410, 0xFF8C0A0A },
            ModEntities.IVEL::get);
    private static final Style LIONHEART = new Style(
            DaldaTiaMod.id("textures/gui/lionheart_boss_frame.png"), 208, 39, 13, 20,
            new int[]{ 0xFFFF9A8C, 0xFFFF5A48, 0xFFE8281C, 0xFFC01410, 0xFF8C0A0A },
            ModEntities.LIONHEART::get);
    private static final Style QILIN = new Style(
            DaldaTiaMod.id("textures/gui/qilin_boss_frame.png"), 206, 47, 12, 27,
            new int[]{ 0xFF9CC2FF, 0xFF5F95FF, 0xFF3C6EF0, 0xFF2850D7, 0xFF1A37AA },
            ModEntities.QILIN::get);
    private static final Style GUARD_CAPTAIN = new Style(
            DaldaTiaMod.id("textures/gui/guard_captain_boss_frame.png"), 212, 39, 15, 19,
            new int[]{ 0xFFD4F7A1, 0xFFA8E063, 0xFF7ACB3A, 0xFF58A826, 0xFF3C7F1A },
            ModEntities.GUARD_CAPTAIN::get);
    // Phase 2 switches to a larger frame with the same white fill.
    private static final Style MIRROR = new Style(
            DaldaTiaMod.id("textures/gui/mirror_boss_frame.png"), 220, 45, 19, 21,
            new int[]{0xFFFFFFFF, 0xFFF0F0F0, 0xFFDCDCDC, 0xFFC4C4C4, 0xFFAAAAAA},
            ModEntities.MIRROR_OF_RANCOR::get,
            new Variant("entity.daldatia.mirror_of_rancor.phase2",
                    new int[]{0xFFFFFFFF, 0xFFF0F0F0, 0xFFDCDCDC, 0xFFC4C4C4, 0xFFAAAAAA},
                    new Frame(DaldaTiaMod.id("textures/gui/mirror_phase2_boss_frame.png"), 262, 60, 40, 29)));
    private static final Style WITHER_PRINCESS = new Style(
            DaldaTiaMod.id("textures/gui/wither_princess_boss_frame.png"), 230, 42, 24, 20,
            new int[]{0xFFFF9A8C, 0xFFFF5A48, 0xFFE8281C, 0xFFC01410, 0xFF8C0A0A},
        ModEntities.INCOMPLETE_WITHER_PRINCESS::get);
    private static final Style RAGON = new Style(
            DaldaTiaMod.id("textures/gui/ragon_boss_frame.png"), 284, 51, 51, 31,
            new int[]{ 0xFFFFC27A, 0xFFFF9A3C, 0xFFF06A12, 0xFFC84A08, 0xFF8C2E04 },
            ModEntities.RAGON::get);
    private static final Style EMPRESS = new Style(
            DaldaTiaMod.id("textures/gui/empress_boss_frame.png"), 248, 55, 33, 26,
            new int[]{ 0xFFFF9A8C, 0xFFFF5A48, 0xFFE8281C, 0xFFC01410, 0xFF8C0A0A },
            ModEntities.EMPRESS_OF_WITHER::get);

    // Red palette shared by several frames.
    private static final int[] RED = {0xFFFF9A8C, 0xFFFF5A48, 0xFFE8281C, 0xFFC01410, 0xFF8C0A0A};
    // The Awakened variant draws a different background but keeps the red palette.
    private static final Style SYLVANETH = new Style(
            DaldaTiaMod.id("textures/gui/sylvaneth_boss_frame.png"), 356, 77, 87, 32, RED,
            ModEntities.SYLVANETH::get,
            new Variant("entity.daldatia.sylvaneth.awakened", RED,
                    new Frame(DaldaTiaMod.id("textures/gui/silverblood_dragon_boss_frame.png"), 330, 80, 74, 45)));
    private static final Style SILVERBLOOD_HEART = new Style(
            DaldaTiaMod.id("textures/gui/silverblood_heart_boss_frame.png"), 260, 99, 39, 24, RED,
            ModEntities.SILVERBLOOD_HEART::get);
    // The timer variant uses its own frame and the red palette.
    private static final Style GIRL44 = new Style(
            DaldaTiaMod.id("textures/gui/girl44_boss_frame.png"), 294, 55, 56, 16,
            new int[]{ 0xFFB4EBFF, 0xFF70D8FA, 0xFF46BEF0, 0xFF32A0E1, 0xFF2282C8 },
            ModEntities.GIRL44::get,
            new Variant("bossbar.daldatia.girl44.timer", RED,
                    new Frame(DaldaTiaMod.id("textures/gui/girl44_timer_boss_frame.png"), 260, 53, 39, 25)));
    private static final Style REPENTANTOR = new Style(
            DaldaTiaMod.id("textures/gui/repentantor_boss_frame.png"), 244, 59, 31, 27,
            new int[]{ 0xFFFFF4A8, 0xFFFFE566, 0xFFFFD21F, 0xFFE6B000, 0xFFB88700 },
            ModEntities.REPENTANTOR::get);
    private static final Style MILKY_WHALE = new Style(
            DaldaTiaMod.id("textures/gui/milky_whale_boss_frame.png"), 346, 70, 82, 19,
            new int[]{ 0xFFB8D8FF, 0xFF7FB6FF, 0xFF4A90F0, 0xFF2F6FD8, 0xFF1F4FB0 }, ModEntities.MILKY_WHALE::get,
            // Longing form: its own frame and a lighter blue fill.
            new Variant("bossbar.daldatia.milky_whale.longing",
                    new int[]{ 0xFFE0F6FF, 0xFFB4EBFF, 0xFF8ADCFA, 0xFF5CC8F0, 0xFF3AA8DC },
                    new Frame(DaldaTiaMod.id("textures/gui/milky_whale_longing_boss_frame.png"), 252, 50, 35, 21)));
    /**
     * Both of its frames get non-default window widths from widthFor: 191 for the base frame,
     * whose window starts at x 21 of 221 and ends at 212, and 184 for the rage frame. Its rage
     * variant name is also one of the two that isNameHidden suppresses.
     */
    private static final Style LOPPRESSEUR = new Style(
            DaldaTiaMod.id("textures/gui/loppresseur_boss_frame.png"), 221, 57, 21, 44, RED, ModEntities.LOPPRESSEUR::get,
            // Rage phase: its own frame, same red palette.
            new Variant("bossbar.daldatia.loppresseur.rage", RED,
                    new Frame(DaldaTiaMod.id("textures/gui/loppresseur_rage_boss_frame.png"), 231, 47, 23, 17)));

    /**
     * styleOf checks these in this order and takes the first match, so if two styles could claim
     * the same bar name, the earlier entry wins.
     */
    private static final Style[] STYLES = {DECAY, BLANCHE, CORONA, REAPER, BLASTRAY, DASHBLAZE, ANNIHILATOR, WITHER_ZERO, LUNA, BLACK, FOTIFO, IVEL, LIONHEART, QILIN, GUARD_CAPTAIN, MIRROR, WITHER_PRINCESS, RAGON, EMPRESS, SYLVANETH, SILVERBLOOD_HEART, GIRL44, REPENTANTOR, MILKY_WHALE, LOPPRESSEUR};

    /**
     * Live map owned by the vanilla boss overlay, cached after the first lookup. Removing entries
     * from it or adding them back changes what vanilla draws.
     */
    private static Map<UUID, LerpingBossEvent> events;
    /**
     * Set once the reflective lookup fails. From then on events() returns null and the handlers
     * leave the vanilla bars alone.
     */
    private static boolean failed;

    // Resolve the live bossbar map once via reflection; give up for good on failure.
    @SuppressWarnings("unchecked")
    private static Map<UUID, LerpingBossEvent> events() {
        if (events == null && !failed) {
            try {
                BossHealthOverlay overlay = Minecraft.getInstance().gui.getBossOverlay();
                events = (Map<UUID, LerpingBossEvent>) ObfuscationReflectionHelper
                        .getPrivateValue(BossHealthOverlay.class, overlay, "events");
            } catch (Throwable t) {
                // Any Throwable, such as the field not being found, ends up here, so rendering
                // continues with vanilla bars only and the lookup is never retried.
                failed = true;
            }
        }
        return events;
    }

    /**
     * Linear scan over STYLES, where null means the bar is left to vanilla. It runs for every bar
     * in Pre and again for each stashed bar in Post, and each call re-reads and re-translates
     * names.
     */
    private static Style styleOf(LerpingBossEvent event) {
        for (Style s : STYLES) {
            if (s.matches(event)) {
                return s;
            }
        }
        return null;
    }

    // The boss bossbars we are drawing this frame, hidden from vanilla.
    private static final Map<UUID, LerpingBossEvent> STASH = new LinkedHashMap<>();

    // Pull our boss bossbars out before vanilla draws them.
    @SubscribeEvent
    public static void onLayerPre(RenderGuiLayerEvent.Pre event) {
        // Returns any bars still stashed before every layer, so a boss-layer Pre that was not
        // followed by its own Post cannot keep bars out of the map.
        restore();
        if (!VanillaGuiLayers.BOSS_OVERLAY.equals(event.getName())) {
            return;
        }
        Map<UUID, LerpingBossEvent> map = events();
        if (map == null || map.isEmpty()) {
            return;
        }
        // An explicit iterator lets matching entries be removed while walking the live map without
        // a ConcurrentModificationException.
        Iterator<Map.Entry<UUID, LerpingBossEvent>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, LerpingBossEvent> en = it.next();
            if (styleOf(en.getValue()) != null) {
                // Key and value move together so restore can reinsert each bar under its original
                // UUID; the LinkedHashMap keeps the order in which they were met.
                STASH.put(en.getKey(), en.getValue());
                it.remove();
            }
        }
    }

    // Vanilla has drawn its bossbars (now empty of ours); draw the framed bossbars
    // below them, mirroring vanilla's layout, then put ours back into the map.
    @SuppressWarnings("null")
    @SubscribeEvent
    public static void onLayerPost(RenderGuiLayerEvent.Post event) {
        // Post events for other layers also restore, keeping the map whole outside the boss layer.
        if (!VanillaGuiLayers.BOSS_OVERLAY.equals(event.getName())) {
            restore();
            return;
        }
        Map<UUID, LerpingBossEvent> map = events();
        // An empty stash means none of the current bars matched, so vanilla's drawing is all there
        // is.
        if (map == null || STASH.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // With the GUI hidden nothing is drawn, but the stashed bars still go back.
        if (mc.options.hideGui) {
            restore();
            return;
        }

        GuiGraphics g = event.getGuiGraphics();
        // Counts the rows vanilla just drew. The map now holds only non-matching bars, and this
        // loop repeats vanilla's stacking: it starts at 12, adds 19 per bar and stops once the
        // position reaches a third of the screen height. Example: height 240 with five vanilla
        // bars gives 31, 50, 69, 88, so the count stops at 4 and custom bars begin at y = 12 + 19
        // * 4 = 88.
        int vanillaRows = 0;
        {
            int j = 12;
            for (int i = 0; i < map.size(); i++) {
                vanillaRows++;
                j += 19;
                if (j >= g.guiHeight() / 3) {
                    break;
                }
            }
        }
        int y = 12 + 19 * vanillaRows;
        int cx = g.guiWidth() / 2;
        for (LerpingBossEvent e : STASH.values()) {
            // Custom bars may run 40 pixels past vanilla's one-third limit; with height 240, no
            // bar starts at y 120 or greater. Bars skipped here are not drawn this frame but are
            // still restored afterwards.
            if (y >= g.guiHeight() / 3 + 40) {
                break;
            }
            // The style is looked up again because only the UUID-to-bar pairs were stashed. A bar
            // whose name no longer matches is skipped but still restored.
            Style style = styleOf(e);
            if (style == null) {
                continue;
            }
            Component name = e.getName();
            // Hidden-name bossbars (e.g. Milky Whale's longing form) keep the frame
            // but lose their name line, collapsing its vertical slot.
            int nameGap = 6;
            if (isNameHidden(name)) {
                nameGap = 0;
            } else {
                g.drawString(mc.font, name, cx - mc.font.width(name) / 2, y, 0xFFFFFF);
            }
            Frame frame = style.frameFor(e);
            // The frame is centred horizontally on the screen and starts just below the name line,
            // or at y itself when the name is hidden.
            drawCustom(g, frame, cx - frame.w() / 2, y + nameGap, e.getProgress(),
                    style.colorsFor(e));
            // Advances past this entry: a shown name adds 6 plus the frame height plus 10, and a
            // hidden name drops the 6. Example: the DECAY frame (33 high) moves y on by 43 with
            // its name and by 37 without it, leaving 4 pixels below the frame either way.
            y -= 6 - nameGap;
            y += frame.h() + 10;
        }
        // Every stashed bar, drawn or not, goes back into the map here.
        restore();
    }

    // Bossbars whose title is a phase label rather than a name to show.
    private static boolean isNameHidden(Component name) {
        // These two keys are the same ones the Milky Whale longing and Loppresseur rage variants
        // match on, so those bars are drawn with their variant frame and no name text.
        String text = name.getString();
        return text.equals(Component.translatable("bossbar.daldatia.milky_whale.longing").getString())
            || text.equals(Component.translatable("bossbar.daldatia.loppresseur.rage").getString());
    }

    /**
     * Puts every stashed bar back under its UUID and empties the stash. If the map could not be
     * resolved, the stash is simply dropped.
     */
    private static void restore() {
        if (STASH.isEmpty()) {
            return;
        }
        Map<UUID, LerpingBossEvent> map = events();
        if (map != null) {
            map.putAll(STASH);
        }
        STASH.clear();
    }

    // Paint a frame: window backing + fill rows, then the background on top.
    private static void drawCustom(GuiGraphics g, Frame style, int x, int y, float progress, int[] colors) {
        // The window origin is the frame's top-left corner plus the frame's window offset.
        int wx = x + style.windowX();
        int wy = y + style.windowY();
        int barW = style.barW();
        // The full window is backed first so the unfilled length shows BACK rather than whatever
        // lies underneath.
        g.fill(wx, wy, wx + barW, wy + BAR_H, BACK);
        // Fill length in pixels, rounded down: progress 0.5 over a 182-pixel window gives 91, and
        // progress 0 draws only the backing.
        int fill = Mth.floor(progress * barW);
        if (fill > 0) {
            // Each one-pixel row takes its palette entry, top row first, which gives the vertical
            // gradient.
            for (int row = 0; row < BAR_H; row++) {
                g.fill(wx, wy + row, wx + fill, wy + row + 1, colors[row]);
            }
        }
        // The frame texture is drawn last, with blending on, so transparent pixels in it let the
        // fill beneath show through. It is blitted whole at 1:1, since the texture size passed
        // equals the drawn size.
        RenderSystem.enableBlend();
        g.blit(style.tex(), x, y, 0, 0, style.w(), style.h(), style.w(), style.h());
        RenderSystem.disableBlend();
    }
}
