/*
 * Drives each boss weapon's cast end to end on a live server. Every test starts its own server
 * through run and hands over the weapon with the give command. It then places a zombie, or a boss,
 * a few blocks along +Z and issues use or attack as text commands. It advances the world with
 * tickN before checking health, effects, position or cooldowns. Command output is matched by
 * substring, so the checks hang on returned wording such as "<item>: SUCCESS" or "<item> is
 * cooling down".
 */
package com.daldatia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.Consumer;

import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.blanche.RingOfStarsPattern;
import com.daldatia.registry.ModEffects;
import com.daldatia.registry.ModItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The boss weapons with a cast of their own (Butcher's Knife, Decay Gauntlet, Joyful Scythe,
 * Labject, Starlight Sword, Fire Dragon Blade): given, used with {@code use} or swung with
 * {@code attack} at a summoned zombie, as at the console.
 */
class BossWeaponItemsTest {

    /**
     * JUnit injects a new temporary directory for each test method, and run hands it to Main.start
     * as the server's config location, so no test sees another's files.
     */
    @TempDir
    Path config;

    /**
     * Starts a server, runs the body against it and stops it in the finally block, so a failing
     * assertion still shuts the server down before the next test starts its own.
     */
    private void run(Consumer<MinecraftServer> body) {
        MinecraftServer server = Main.start(config);
        try {
            // A fresh player's swing has not recharged yet.
            server.tickN(20);
            // The body runs only after the 20 warm-up ticks, so every tick count inside a test is
            // counted from a player whose swing is ready.
            body.accept(server);
        } finally {
            Main.stop(server);
        }
    }

    /**
     * Takes the first player in the list, so every test relies on the started server already
     * holding a player; get(0) throws IndexOutOfBoundsException when the list is empty.
     */
    private static ServerPlayer player(MinecraftServer server) {
        return server.getPlayerList().getPlayers().get(0);
    }

    private static void give(MinecraftServer server, Item item) {
        // The command id (namespace:path) is read back from the item's own registry key, so the
        // give command names exactly the item the test later checks; the assertion stops the test
        // at once if the output does not report one item given.
        String id = BuiltInRegistries.ITEM.getKey(item).toString();
        assertTrue(server.runCommand("give " + id).contains("Gave 1"));
    }

    /** A zombie summoned in front of the player (who looks toward +Z), held still so the casts' aim is sure. */
    private static Zombie zombie(MinecraftServer server, double z) {
        // The zombie spawns at x 0.5, y 64 and the given z. It is found again by its z, within
        // 0.01, among zombies within 64 blocks of the player's box, and orElseThrow fails the test
        // if none landed there.
        server.runCommand("summon minecraft:zombie 0.5 64 " + z);
        Zombie zombie = server.overworld().getEntitiesOfClass(Zombie.class, player(server).getBoundingBox().inflate(64))
                .stream().filter(e -> Math.abs(e.getZ() - z) < 0.01).findFirst().orElseThrow();
        zombie.setNoAi(true);
        return zombie;
    }

    @Test
    void butchersKnifeDashesGrabsPinsAndCleavesThenCoolsDown() {
        run(server -> {
            give(server, ModItems.BUTCHERS_KNIFE.get());
            Zombie zombie = zombie(server, 4.5);
            // At 4.5 blocks the dash reaches the zombie, which must carry the stun 25 ticks after
            // use. Fifty more ticks, 75 in all, give the combo time to kill a zombie at its
            // default health. The cooldown check at that point falls well inside the cast's
            // cooldown.
            assertTrue(server.runCommand("use").contains("butchers_knife: SUCCESS"));
            server.tickN(25);
            assertTrue(zombie.hasEffect(ModEffects.STUN), "the grabbed zombie is pinned");
            server.tickN(50);
            assertTrue(zombie.isDeadOrDying(), "four slashes and the heavy hit: " + zombie.getHealth());
            assertTrue(server.runCommand("use").contains("butchers_knife is cooling down"));
        });
    }

    @Test
    void butchersKnifeFinisherKnocksThePinnedVictimAway() {
        run(server -> {
            give(server, ModItems.BUTCHERS_KNIFE.get());
            Zombie zombie = zombie(server, 4.5);
            // A 100-point health pool keeps the zombie alive through the slashes, so the
            // finisher's knockback can be measured on a living target.
            zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
            zombie.setHealth(100.0F);
            // Only a mob with its AI on is moved by its motion.
            zombie.setNoAi(false);
            assertTrue(server.runCommand("use").contains("butchers_knife: SUCCESS"));
            server.tickN(25);
            assertTrue(zombie.hasEffect(ModEffects.STUN), "the grabbed zombie is pinned");
            // The heavy hit lifts the pin's stun and knocks the zombie away from the player.
            for (int i = 0; i < 60 && zombie.hasEffect(ModEffects.STUN); i++) server.tickN(1);
            // The loop steps one tick at a time, for at most 60 ticks, and stops on the first tick
            // without stun. The z read there is the pinned spot, and two ticks later the zombie
            // must be more than a block further along +Z.
            double pinned = zombie.getZ();
            server.tickN(2);
            assertTrue(zombie.getZ() - pinned > 1.0, "knocked from " + pinned + " to " + zombie.getZ());
        });
    }

    @Test
    void butchersKnifeDashThatGrabsNothingTakesTheLongerCooldownAndOffHandNeverCasts() {
        run(server -> {
            ServerPlayer player = player(server);
            give(server, ModItems.BUTCHERS_KNIFE.get());
            // swap moves the knife to the off hand, where use offhand must report FAIL; the second
            // swap returns it to the main hand for the real cast.
            server.runCommand("swap");
            assertTrue(server.runCommand("use offhand").contains("butchers_knife: FAIL"));
            server.runCommand("swap");
            assertTrue(server.runCommand("use").contains("butchers_knife: SUCCESS"));
            // With no zombie ahead the dash grabs nothing and runs its full length; after 30 ticks
            // the player must be past z 6.
            server.tickN(30);
            assertTrue(player.getZ() > 6.0, "the dash ran its length: " + player.getZ());
            // 200 ticks for the cast, 300 from the end of a missed dash.
            server.tickN(230);
            // By now 260 ticks have passed since use, beyond the 200 of a cast that grabbed, and
            // the cooldown still holds. Seventy ticks later, at 330, it has run out, which
            // brackets the 300 counted from the end of a missed dash.
            assertTrue(player.getCooldowns().isOnCooldown(ModItems.BUTCHERS_KNIFE.get()));
            server.tickN(70);
            assertFalse(player.getCooldowns().isOnCooldown(ModItems.BUTCHERS_KNIFE.get()));
        });
    }

    @Test
    void decayGauntletApocalypseCrushesTheCore() {
        run(server -> {
            give(server, ModItems.DECAY_GAUNTLET.get());
            // The zombie at 3.5 blocks stands where the cast's core lands. Forty ticks must be
            // enough for the core damage to kill it at its default health, and a second use is
            // then refused as cooling down.
            Zombie core = zombie(server, 3.5);
            assertTrue(server.runCommand("use").contains("decay_gauntlet: SUCCESS"));
            server.tickN(40);
            assertTrue(core.isDeadOrDying(), "40 core damage: " + core.getHealth());
            assertTrue(server.runCommand("use").contains("decay_gauntlet is cooling down"));
        });
    }

    @Test
    void joyfulScytheDanceStrikesWithLasersAndCancelsTheDancersBlows() {
        run(server -> {
            give(server, ModItems.JOYFUL_SCYTHE.get());
            Zombie zombie = zombie(server, 4.5);
            assertTrue(server.runCommand("use").contains("joyful_scythe: SUCCESS"));
            // The dance is checked straight after use, before any tick passes, through
            // DiscoTimeAbility's static query on the player.
            assertTrue(DiscoTimeAbility.isDancing(player(server)));
            // While the player dances, an attack command on the zombie must come back cancelled.
            // After 70 ticks a laser circle has hurt the zombie and the dance is over.
            assertTrue(server.runCommand("attack @e[type=minecraft:zombie,limit=1]").contains("attack was cancelled"));
            server.tickN(70);
            assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "a laser circle fell on it");
            assertFalse(DiscoTimeAbility.isDancing(player(server)));
        });
    }

    @Test
    void labjectSweepHitsForOnePointEightTimesTheHeldDamage() {
        run(server -> {
            give(server, ModItems.LABJECT.get());
            Zombie zombie = zombie(server, 3.5);
            // The health pool is raised to 100 so one sweep of about 25 damage is measured without
            // killing the zombie.
            zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
            zombie.setHealth(100.0F);
            assertTrue(server.runCommand("use").contains("labject: SUCCESS"));
            // Sixteen ticks let the sweep land. The accepted band of 70 to 78 allows for armour,
            // while a second hit of similar size would take health well below 70.
            server.tickN(16);
            // 14 × 1.8 = 25.2, less what the zombie's 2 armour takes off; one hit only.
            assertTrue(zombie.getHealth() < 78.0F && zombie.getHealth() > 70.0F, "health " + zombie.getHealth());
        });
    }

    @Test
    void starlightSwordRingsDetonateAroundTheCaster() {
        run(server -> {
            give(server, ModItems.STARLIGHT_SWORD.get());
            Zombie zombie = zombie(server, 3.5);
            assertTrue(server.runCommand("use").contains("starlight_sword: SUCCESS"));
            // The wait is 12 ticks for each entry of RingOfStarsPattern.SEQUENCE plus 2, so it
            // grows with the pattern: with five entries it would be 62 ticks.
            server.tickN(12 * RingOfStarsPattern.SEQUENCE.length + 2);
            assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "a ring burst on it");
            assertTrue(server.runCommand("use").contains("starlight_sword is cooling down"));
        });
    }

    @Test
    void fireDragonBladeSmashesThreeBlocksAheadAndBurns() {
        run(server -> {
            give(server, ModItems.FIRE_DRAGON_BLADE.get());
            Zombie zombie = zombie(server, 3.5);
            assertTrue(server.runCommand("use").contains("fire_dragon_blade: SUCCESS"));
            // A second use straight after the first is already refused as cooling down, so the
            // cooldown starts at cast time. The smash then lands within 40 ticks, hurting and
            // igniting the zombie 3.5 blocks ahead.
            assertTrue(server.runCommand("use").contains("fire_dragon_blade is cooling down"));
            server.tickN(40);
            assertTrue(zombie.getHealth() < zombie.getMaxHealth());
            assertTrue(zombie.getRemainingFireTicks() > 0);
        });
    }

    @Test
    void fireDragonBladeRefusesASecondSmashAndItsWindupEndsWhenTheBladeLeavesTheHand() {
        run(server -> {
            give(server, ModItems.FIRE_DRAGON_BLADE.get());
            Zombie zombie = zombie(server, 3.5);
            // Creative has no cooldown: only the smash in progress refuses a second one.
            player(server).getAbilities().instabuild = true;
            // The first use starts the windup, and a second use while it runs is refused with the
            // busy message key.
            server.runCommand("use");
            assertTrue(server.runCommand("use").contains("message.daldatia.fire_dragon_blade.busy"));
            // select 1 moves the held slot off the blade. Forty ticks later the zombie must still
            // be at full health, and FireDragonBladeManager must hold no pending smash for the
            // player.
            server.runCommand("select 1");
            server.tickN(40);
            assertEquals(zombie.getMaxHealth(), zombie.getHealth());
            assertFalse(FireDragonBladeManager.isPending(player(server)));
        });
    }

    @Test
    void butchersKnifeLandsOneHeavyHitOnABossInsteadOfPinningIt() {
        run(server -> {
            give(server, ModItems.BUTCHERS_KNIFE.get());
            // the_decay is summoned where the knife tests put their zombie and taken as the first
            // DaldaTiaEntity within 16 blocks. With its AI off it cannot dodge or close in.
            server.runCommand("summon daldatia:the_decay 0.5 64 4.5");
            DaldaTiaEntity boss = server.overworld().getEntitiesOfClass(
                    DaldaTiaEntity.class, player(server).getBoundingBox().inflate(16)).get(0);
            boss.setNoAi(true);
            // Health is read before the cast. Twenty-five ticks after use it must be lower, with
            // no stun, and the value read then must not change over the next 50 ticks.
            float before = boss.getHealth();
            assertTrue(server.runCommand("use").contains("butchers_knife: SUCCESS"));
            server.tickN(25);
            assertTrue(boss.getHealth() < before, "the heavy hit landed on contact");
            assertFalse(boss.hasEffect(ModEffects.STUN), "bosses are never pinned");
            float afterHit = boss.getHealth();
            server.tickN(50);
            assertEquals(afterHit, boss.getHealth(), "no slashes follow");
        });
    }
}
