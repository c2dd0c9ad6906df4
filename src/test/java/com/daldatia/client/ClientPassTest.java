/*
 * Checks the client side of a server started with the client pass, where Minecraft.getInstance()
 * gives the client whose models, renderers, boss overlay, sounds, particles and screens are
 * inspected. Each test gets its own server from start and a fresh temporary config directory, and
 * the server is stopped in stop. Tests summon entities or place blocks by console command and
 * advance with tickN. They then read the text printed by the render command, which reports each
 * drawn entity, block entity or item with its vertex count, and match it with regular expressions.
 */
package com.daldatia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.princess.WitherCradleEntity;
import com.daldatia.entity.princess.WitherPrincessEntity;
import com.daldatia.registry.ModParticles;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The console server with the client pass: renderers, boss bar, boss music, the cradle screen,
 *  particles, Luna's effects and the items' client renderers. */
class ClientPassTest {
    /**
     * Matches one render line for a mod entity prefixed with [Player]: group 1 is the registry id
     * and group 2 the vertex count. The anchors make the whole line fit, so any extra text on such
     * a line fails the match.
     */
    private static final Pattern VERTICES = Pattern.compile("^\\[Player\\] (daldatia:[a-z0-9_]+) \\(id \\d+\\): (\\d+) vertices$");

    @TempDir
    Path config;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;
    Minecraft mc;

    @BeforeEach
    void start() {
        server = Main.start(config, true);
        level = server.overworld();
        // get(0) assumes the started server already has a player. Commands such as give and use
        // act for that player.
        player = server.getPlayerList().getPlayers().get(0);
        mc = Minecraft.getInstance();
    }

    @AfterEach
    void stop() {
        Main.stop(server);
    }

    /**
     * Returns the first entity of the type within 64 blocks of the player's block position, or
     * null when none is there. With several matches, the list order decides which one comes back.
     */
    private <T extends Entity> T find(Class<T> type) {
        List<T> found = level.getEntitiesOfClass(type, new AABB(player.blockPosition()).inflate(64));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Lists the sounds the client is playing right now as namespace:path strings, so tests can
     * compare ids without sound instances.
     */
    private List<String> playing() {
        return mc.getSoundManager().getPlaying().stream().map(s -> s.getLocation().toString()).toList();
    }

    /**
     * Counts live particles by the simple name of their class, so vanilla classes such as
     * DustParticle can be checked without importing them. Classes from other packages with the
     * same simple name are counted too.
     */
    private long particles(String simpleName) {
        return mc.particleEngine.getParticles().stream().map(Particle::getClass)
                .filter(c -> c.getSimpleName().equals(simpleName)).count();
    }

    /**
     * [1-9]\d* rejects a count of 0, so this is true only when the given mod entity actually drew
     * geometry.
     */
    private static boolean draws(String out, String type) {
        return Pattern.compile("daldatia:" + type + " \\(id \\d+\\): [1-9]\\d* vertices").matcher(out).find();
    }

    @Test
    void everyLayerAndRendererIsBuiltAndEveryBossRendersWithoutAnException() {
        // Baking every registered layer shows that each layer definition builds; the layer name is
        // the failure message.
        for (ModelLayerLocation layer : mc.getEntityModels().getLayers()) {
            assertNotNull(mc.getEntityModels().bakeLayer(layer), layer.toString());
        }
        for (EntityType<?> type : mc.getEntityRenderDispatcher().getRendererTypes()) {
            assertNotNull(mc.getEntityRenderDispatcher().getRenderer(type));
        }
        List<String> bosses = List.of("the_decay", "blanche", "corona", "legato", "luna", "black", "joyful_reaper",
                "fotifo", "ivel", "guard_captain", "qilin", "mirror_of_rancor", "incomplete_wither_princess",
                "empress_of_wither", "sylvaneth", "girl44", "repentantor", "amalgam", "loppresseur", "ragon",
                "silverblood_heart", "annihilator", "lionheart");
        for (int i = 0; i < bosses.size(); i++) {
            // Bosses are set 4 blocks apart along x at z 24, from -44 for i = 0 to 44 for i = 22,
            // so the 23 of them do not overlap.
            server.runCommand("summon daldatia:" + bosses.get(i) + " " + (i * 4 - 44) + " 64 24");
        }
        server.runCommand("setblock 2 64 2 daldatia:moon_altar");
        server.runCommand("setblock -2 64 2 daldatia:star_sea_altar");
        // Three ticks pass between the summons and the frame.
        server.tickN(3);
        String out = server.runCommand("render");
        // Block entities are reported by position rather than entity id, and both altars must draw
        // a nonzero count.
        assertTrue(Pattern.compile("daldatia:moon_altar at 2, 64, 2: [1-9]\\d* vertices").matcher(out).find(), out);
        assertTrue(Pattern.compile("daldatia:star_sea_altar at -2, 64, 2: [1-9]\\d* vertices").matcher(out).find(), out);
        for (String boss : bosses) {
            assertTrue(out.contains("[Player] daldatia:" + boss + " (id "), boss + " not rendered:\n" + out);
        }
        // Every mod entity line must match VERTICES exactly, so any extra text on one of those
        // lines fails even after the contains check above passed.
        for (String line : out.split("\n")) {
            if (line.startsWith("[Player] daldatia:") && line.contains(" (id ")) {
                assertTrue(VERTICES.matcher(line).matches(), line);
            }
        }
        // The mod's own models draw; the GeckoLib bosses' geometry files are blank placeholders, so they draw nothing.
        Matcher decay = Pattern.compile("daldatia:the_decay \\(id \\d+\\): (\\d+) vertices").matcher(out);
        // find must run before group, and && keeps group(1) from being read when no Decay line
        // matched.
        assertTrue(decay.find() && Integer.parseInt(decay.group(1)) > 0, out);
    }

    @Test
    void theMilkyWhaleFightDrawsTheWhale() {
        server.runCommand("setblock 0 65 4 daldatia:star_sea_altar");
        server.runCommand("give daldatia:star_sea_heart");
        server.runCommand("use");
        // 400 ticks after the heart is used leave time for the whale to be summoned and reach the
        // client before the frame.
        server.tickN(400);
        String out = server.runCommand("render");
        assertTrue(draws(out, "milky_whale"), out);
    }

    @Test
    void aGeckoLibBossReadsItsGeoAndAnimationFilesAndAMissingOneFailsTheFrame() throws Exception {
        server.runCommand("summon daldatia:blastray 0 64 6");
        server.tickN(20);
        String out = server.runCommand("render");
        // A count of 0 with no error on the line shows that the frame completed for the GeckoLib
        // boss.
        assertTrue(Pattern.compile("daldatia:blastray \\(id \\d+\\): 0 vertices").matcher(out).find(), out);
        // Path.of on the resource URI works only while resources are plain files, not inside a
        // jar. The geo file is moved back in finally, so later tests find it even if render
        // throws.
        Path geo = Path.of(getClass().getResource("/assets/daldatia/geo/blastray.geo.json").toURI());
        Path aside = geo.resolveSibling("blastray.geo.json.aside");
        Files.move(geo, aside);
        try {
            out = server.runCommand("render");
        } finally {
            Files.move(aside, geo);
        }
        // The missing model shows up as text in the render output rather than being thrown out of
        // runCommand.
        assertTrue(out.contains("IllegalStateException: Missing model daldatia:geo/blastray.geo.json"), out);
    }

    @Test
    void aBossBarIsTakenFromTheOverlayDrawnInItsFrameAndPutBack() {
        server.runCommand("summon daldatia:the_decay 0 64 8");
        server.tickN(2);
        // After two ticks, exactly one bar is on the client overlay.
        assertEquals(1, mc.gui.getBossOverlay().bars().size());
        String out = server.runCommand("render");
        // The framed texture must be drawn, and no plain "boss bar" line may appear. The bar count
        // afterwards is still 1, so the bar was only taken out for the frame and put back.
        assertTrue(out.contains("boss overlay drew daldatia:textures/gui/decay_boss_frame.png"), out);
        assertFalse(out.contains("boss bar \""), "the framed bar is not left to the plain overlay:\n" + out);
        assertEquals(1, mc.gui.getBossOverlay().bars().size());
    }

    @Test
    void framedBarsPastTheLimitAreSkipped() {
        List<String> bosses = List.of("the_decay", "blanche", "black", "empress_of_wither", "repentantor", "silverblood_heart");
        // Six framed bosses are placed 5 blocks apart along x, from -12 to 13.
        for (int i = 0; i < bosses.size(); i++) {
            server.runCommand("summon daldatia:" + bosses.get(i) + " " + (i * 5 - 12) + " 64 10");
        }
        server.tickN(2);
        int bars = mc.gui.getBossOverlay().bars().size();
        String out = server.runCommand("render");
        // Each framed bar that is drawn adds one "boss overlay drew" line, so the line count is
        // the number of framed bars drawn.
        long drawn = out.lines().filter(l -> l.contains("boss overlay drew")).count();
        assertTrue(bars >= 5, "bars shown: " + bars);
        // At least five bars are shown but only some are drawn, so a limit below the bar count was
        // reached. drawn > 0 rules out the case where nothing was framed at all.
        assertTrue(drawn > 0 && drawn < bars, drawn + " of " + bars + " drawn:\n" + out);
    }

    @Test
    void withTheGuiHiddenNoFrameIsDrawn() {
        server.runCommand("summon daldatia:the_decay 0 64 8");
        server.tickN(2);
        // hideGui is reset in finally so a failed assertion does not leave the client's GUI
        // hidden.
        mc.options.hideGui = true;
        try {
            String out = server.runCommand("render");
            assertFalse(out.contains("boss overlay drew"), out);
        } finally {
            mc.options.hideGui = false;
        }
    }

    @Test
    void anEngagedBossPlaysItsTheme() {
        server.runCommand("summon daldatia:blanche 0 64 8");
        // Twelve ticks are allowed for the boss to engage the player and for its battle theme to
        // start.
        server.tickN(12);
        assertTrue(playing().contains("daldatia:music.blanche.battle"), playing().toString());
    }

    @Test
    void theNearestEngagedBossPicksTheTrack() {
        // Blanche at 20 blocks and Repentantor at 6 are both engaged. assertEquals on the whole
        // list requires the nearer boss's theme alone, so Blanche's track must not play alongside
        // it.
        server.runCommand("summon daldatia:blanche 0 64 20");
        server.runCommand("summon daldatia:repentantor 0 64 6");
        server.tickN(12);
        assertEquals(List.of("daldatia:music.repentantor.theme"), playing());
    }

    @Test
    void theThemeFadesOutAndStopsOnceTheBossIsGone() {
        server.runCommand("summon daldatia:blanche 0 64 8");
        server.tickN(12);
        // before holds the single playing instance, so the checks below can compare the same
        // instance rather than its id.
        List<SoundInstance> before = mc.getSoundManager().getPlaying();
        assertEquals(1, before.size());
        find(BlancheEntity.class).discard();
        server.tickN(12);
        // Twelve ticks after the discard, the very same instance is still playing while it fades.
        assertEquals(before, mc.getSoundManager().getPlaying(), "still fading out");
        // After 30 more ticks, 42 after the discard, nothing is playing.
        server.tickN(30);
        assertTrue(playing().isEmpty(), playing().toString());
    }

    @Test
    void aCreativePlayerIsNotEngagedAndHearsNoTheme() {
        // Only the instabuild ability is set, with no game mode change, and that alone is enough
        // for the boss not to engage.
        player.getAbilities().instabuild = true;
        server.runCommand("summon daldatia:blanche 0 64 8");
        server.tickN(12);
        assertTrue(playing().isEmpty(), playing().toString());
    }

    @Test
    void theCradleOpensItsChoiceScreenAndTheChoiceReachesTheServer() {
        server.runCommand("summon daldatia:wither_cradle 0 64 2");
        server.runCommand("use");
        server.tickN(1);
        // Using the cradle opens the choice screen on the client after one tick.
        assertInstanceOf(CradleChoiceScreen.class, mc.screen);
        String out = server.runCommand("render");
        assertTrue(draws(out, "wither_cradle"), out);
        // The hatch button's box starts at 109, 120 and is 100 by 20, so the click at 115, 125
        // falls inside it: 109 ≤ 115 < 209 and 120 ≤ 125 < 140.
        assertTrue(out.contains("[screen.daldatia.cradle.hatch] at 109,120 100x20"), out);
        server.runCommand("click 115 125");
        // The screen closes at once on the client. The server sees the choice only on the next
        // tick, when the princess exists and the cradle has left WAITING.
        assertNull(mc.screen);
        server.tickN(1);
        assertNotNull(find(WitherPrincessEntity.class), "the hatch choice reached the cradle");
        assertFalse(find(WitherCradleEntity.class).getCradleState() == WitherCradleEntity.CradleState.WAITING);
    }

    @Test
    void theChoiceScreenClosesWhenItsCradleIsGone() {
        server.runCommand("summon daldatia:wither_cradle 0 64 2");
        server.runCommand("use");
        server.tickN(1);
        assertInstanceOf(CradleChoiceScreen.class, mc.screen);
        // Discarding the cradle on the server closes the open screen within one tick.
        find(WitherCradleEntity.class).discard();
        server.tickN(1);
        assertNull(mc.screen);
    }

    @Test
    void theModsParticleProvidersAreRegisteredAndMakeWhatTheServerSends() {
        // Each of the three mod particle types must have a provider registered with the client
        // particle engine.
        assertTrue(mc.particleEngine.hasProvider(ModParticles.DECAY_SPORE.get()));
        assertTrue(mc.particleEngine.hasProvider(ModParticles.STAR_SPARKLE.get()));
        assertTrue(mc.particleEngine.hasProvider(ModParticles.BLOOD_SLASH.get()));
        server.runCommand("summon daldatia:blanche 0 64 8");
        server.tickN(40);
        // The forced attack makes Blanche fire the nebula beam after the 40 ticks she had to
        // settle. Its sparkles are counted by the EndRodParticle class 40 ticks later.
        assertTrue(server.runCommand("blanche attack nebula_beam").contains("Forced attack"));
        server.tickN(40);
        assertTrue(particles("EndRodParticle") > 0, "star sparkles of the nebula beam");
    }

    @Test
    void lunasBulletsAndMarkersShowAsDustUntilTheFightEnds() {
        server.runCommand("luna summon");
        // 130 ticks into the fight, Luna's bullets and markers are on the client as dust
        // particles.
        server.tickN(130);
        assertTrue(particles("DustParticle") > 0, "Luna's effects drawn");
        server.runCommand("luna end");
        server.tickN(6);
        // Six ticks after luna end, no dust remains, so the particles are removed with the fight.
        assertEquals(0, particles("DustParticle"), "cleared with the fight");
    }

    @Test
    void heldAndWornItemsDrawThroughTheirClientRenderers() {
        // Using the helmet from the hand puts it on the head, so after the second give, trouble is
        // the held item and the helmet is worn.
        server.runCommand("give daldatia:nihilium_helmet");
        server.runCommand("use");
        server.runCommand("give daldatia:trouble");
        String out = server.runCommand("render");
        Matcher held = Pattern.compile("player's mainhand daldatia:trouble: (\\d+) vertices").matcher(out);
        Matcher worn = Pattern.compile("player's head daldatia:nihilium_helmet: (\\d+) vertices").matcher(out);
        // Both the held and the worn item must report a nonzero vertex count from their own
        // renderer lines; find must match before group is read.
        assertTrue(held.find() && Integer.parseInt(held.group(1)) > 0, out);
        assertTrue(worn.find() && Integer.parseInt(worn.group(1)) > 0, out);
    }

    @Test
    void theShieldsBlockingPropertyFollowsItsUse() {
        server.runCommand("give daldatia:trouble");
        // The render output lists the held item's model properties, and blocking is 0.0 before any
        // use.
        assertTrue(server.runCommand("render").contains("daldatia:trouble: model properties {minecraft:blocking=0.0}"));
        server.runCommand("use");
        server.tickN(1);
        // One tick after use starts, blocking reads 1.0.
        assertTrue(server.runCommand("render").contains("daldatia:trouble: model properties {minecraft:blocking=1.0}"));
    }
}
