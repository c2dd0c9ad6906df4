/*
 * Puts the thrown and drawn weapons through a live server, watching the projectiles they leave and
 * the zombies they hurt. Each test goes through run, which starts a server in the temp directory,
 * ticks 20 times, gives the player one of the item by its registry id, and then runs the body,
 * stopping the server in finally. Targets come from the zombie helper, which summons an AI-less
 * zombie on the x 0.5 line and finds it again by its z. The around helper searches 80 blocks out
 * so that projectiles far from the player are still counted. Timings are driven by tickN between
 * "use" and "release", so the tests hang on the exact tick counts the items use for charge, flight
 * and cooldown.
 */
package com.daldatia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.daldatia.effect.StunEffect;
import com.daldatia.entity.GungnirThrownEntity;
import com.daldatia.entity.empress.EmpressWitherOrbEntity;
import com.daldatia.entity.projectile.DecayThornProjectile;
import com.daldatia.entity.sylvaneth.SilverbloodSpearEntity;
import com.daldatia.registry.ModEffects;
import com.daldatia.registry.ModItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The thrown and drawn weapons (Gungnir, Silverblood Spear, Spike Thrower, Nihility, Star Sky
 * Voyage) from the console: {@code use} to throw or start the hold, {@code release} to let go,
 * {@code sneak} for the sneaking skills.
 */
class ThrownAndDrawnItemsTest {

    @TempDir
    Path config;

    /**
     * The supplier is read only after Main.start has returned.
     */
    private void run(Supplier<? extends Item> item, Consumer<MinecraftServer> body) {
        MinecraftServer server = Main.start(config);
        try {
            // The 20 warm-up ticks run before the give, so the body starts on a world that has
            // already ticked.
            server.tickN(20);
            String id = BuiltInRegistries.ITEM.getKey(item.get()).toString();
            // The "Gave 1" output proves the item reached the player before any step relies on it.
            assertTrue(server.runCommand("give " + id).contains("Gave 1"));
            body.accept(server);
        } finally {
            Main.stop(server);
        }
    }

    private static ServerPlayer player(MinecraftServer server) {
        return server.getPlayerList().getPlayers().get(0);
    }

    /** A still zombie on the player's line of sight (the player looks toward +Z). */
    private static Zombie zombie(MinecraftServer server, double z) {
        server.runCommand("summon minecraft:zombie 0.5 64 " + z);
        // The new zombie is picked out from all zombies within 64 blocks by its z alone, within
        // 0.01, so zombies at different distances can be told apart; orElseThrow fails the test if
        // the summon did not land.
        Zombie zombie = server.overworld().getEntitiesOfClass(Zombie.class, player(server).getBoundingBox().inflate(64))
                .stream().filter(e -> Math.abs(e.getZ() - z) < 0.01).findFirst().orElseThrow();
        // With no AI the zombie stays put on the line of fire.
        zombie.setNoAi(true);
        return zombie;
    }

    private static <T extends Entity> List<T> around(MinecraftServer server, Class<T> type) {
        // This reaches 80 blocks, wider than the zombie lookup, so thrown things that flew far are
        // still found.
        return server.overworld().getEntitiesOfClass(type, player(server).getBoundingBox().inflate(80));
    }

    @Test
    void gungnirThrownHitsAndComesBackToItsSlotThenRefusesOnCooldown() {
        run(ModItems.GUNGNIR, server -> {
            Zombie zombie = zombie(server, 6.5);
            assertTrue(server.runCommand("use").contains("gungnir: SUCCESS"));
            // The throw takes the spear out of the survival hand until it flies back.
            assertTrue(player(server).getMainHandItem().isEmpty(), "the survival hand is empty while it flies");
            assertEquals(1, around(server, GungnirThrownEntity.class).size());
            // Twenty ticks cover the flight to the zombie at z 6.5, the hit, and the return into
            // the same slot.
            server.tickN(20);
            assertTrue(zombie.getHealth() < zombie.getMaxHealth());
            assertTrue(player(server).getMainHandItem().is(ModItems.GUNGNIR.get()), "back in the hand");
            // Once the spear is home, a new throw is refused with the cooldown message.
            assertTrue(server.runCommand("use").contains("message.daldatia.gungnir.cooldown"));
        });
    }

    @Test
    void gungnirSneakingChargesTheWitherOrbWhichFliesAndBursts() {
        run(ModItems.GUNGNIR, server -> {
            Zombie zombie = zombie(server, 30.5);
            // While sneaking, "use" fires the wither-orb skill instead of the throw, so the spear
            // stays in hand.
            server.runCommand("sneak");
            assertTrue(server.runCommand("use").contains("gungnir: SUCCESS"));
            assertTrue(player(server).getMainHandItem().is(ModItems.GUNGNIR.get()), "the spear stays in hand");
            EmpressWitherOrbEntity orb = around(server, EmpressWitherOrbEntity.class).get(0);
            // After 30 ticks the orb is still charging, and a second use is refused by a cooldown
            // of the ult's own.
            server.tickN(30);
            assertTrue(orb.isCharging());
            assertTrue(server.runCommand("use").contains("message.daldatia.gungnir.cooldown"), "the ult has its own cooldown");
            // Seventy more ticks, 100 in all, let the orb finish and burst; the zombie 30.5 blocks
            // out must be dead.
            server.tickN(70);
            assertTrue(orb.isRemoved());
            assertTrue(zombie.isDeadOrDying(), "30 ult damage: " + zombie.getHealth());
        });
    }

    @Test
    void silverbloodSpearIsThrownOnlyFromTheMainHandAndSticksInTheGround() {
        run(ModItems.SILVERBLOOD_SPEAR, server -> {
            // The swap moves the spear to the off hand, where use must FAIL; the second swap
            // brings it back to the main hand.
            server.runCommand("swap");
            assertTrue(server.runCommand("use offhand").contains("silverblood_spear: FAIL"));
            server.runCommand("swap");
            assertTrue(server.runCommand("use").contains("silverblood_spear: SUCCESS"));
            // countHeld reads 0 once the only spear has been thrown.
            assertEquals(0, SilverbloodSpearItem.countHeld(player(server)));
            server.tickN(30);
            SilverbloodSpearEntity spear = around(server, SilverbloodSpearEntity.class).get(0);
            assertEquals(SilverbloodSpearEntity.Mode.GROUND, spear.getMode());
            // Y 64.0 is the top face of the ground blocks at y 63, where the spear ends up in
            // GROUND mode.
            assertEquals(64.0, spear.getY(), 1e-6);
        });
    }

    @Test
    void spikeThrowerThrowsADecayThornOnlyAfterALongEnoughHold() {
        run(ModItems.SPIKE_THROWER, server -> {
            Zombie zombie = zombie(server, 6.5);
            server.runCommand("use");
            // A 5-tick hold is a tap: nothing is thrown, and the next use answers CONSUME, showing
            // that no cooldown was set.
            server.tickN(5);
            server.runCommand("release");
            assertTrue(around(server, DecayThornProjectile.class).isEmpty(), "a tap throws nothing");
            assertTrue(server.runCommand("use").contains("spike_thrower: CONSUME"), "and costs no cooldown");
            // A hold of exactly MIN_CHARGE_TICKS is already long enough to throw.
            server.tickN(SpikeThrowerItem.MIN_CHARGE_TICKS);
            assertTrue(server.runCommand("release").contains("released daldatia:spike_thrower"));
            // Five ticks let the thorn reach the zombie at z 6.5; the hit leaves both damage and
            // the decay effect, and the item then cools down.
            server.tickN(5);
            assertTrue(zombie.getHealth() < zombie.getMaxHealth());
            assertTrue(zombie.hasEffect(ModEffects.DECAY));
            assertTrue(server.runCommand("use").contains("spike_thrower is cooling down"));
        });
    }

    @Test
    void nihilityLoosesAFanOfThornsGrowingWithTheDraw() {
        run(ModItems.NIHILITY, server -> {
            server.runCommand("use");
            // One tick short of MIN_CHARGE_TICKS, the release looses no thorns.
            server.tickN(NihilityItem.MIN_CHARGE_TICKS - 1);
            server.runCommand("release");
            assertTrue(around(server, DecayThornProjectile.class).isEmpty(), "released before the least draw");
            server.runCommand("use");
            // Half of FULL_CHARGE_TICKS looses 3 thorns.
            server.tickN(NihilityItem.FULL_CHARGE_TICKS / 2);
            server.runCommand("release");
            assertEquals(3, around(server, DecayThornProjectile.class).size(), "half draw");
            // Waiting out COOLDOWN_TICKS lets the next draw be accepted.
            server.tickN(NihilityItem.COOLDOWN_TICKS);
            server.runCommand("use");
            server.tickN(NihilityItem.FULL_CHARGE_TICKS);
            server.runCommand("release");
            // The count is cumulative: the 3 half-draw thorns are still found, so the full draw
            // added 5.
            assertEquals(3 + 5, around(server, DecayThornProjectile.class).size(), "full draw");
        });
    }

    @Test
    void starSkyVoyageTapRainsMeteorsAndHoldDashesIntoTheTarget() {
        run(ModItems.STAR_SKY_VOYAGE, server -> {
            // The tap aims 24 blocks along the look; the shower falls at random within 5 blocks of
            // that spot, so a grid of zombies 3 blocks apart is sure to be under some meteor.
            List<Zombie> grid = new ArrayList<>();
            // dx and dz each run -4.5, -1.5, 1.5, 4.5, four values apiece, giving 16 zombies on x
            // from -4 to 5 and z from 20 to 29.
            for (double dx = -4.5; dx <= 4.5; dx += 3.0) {
                for (double dz = -4.5; dz <= 4.5; dz += 3.0) {
                    server.runCommand("summon minecraft:zombie " + (0.5 + dx) + " 64 " + (24.5 + dz));
                }
            }
            // Only the grid zombies exist yet, so around picks up exactly these 16.
            grid.addAll(around(server, Zombie.class));
            grid.forEach(z -> z.setNoAi(true));
            assertEquals(16, grid.size());
            server.runCommand("use");
            // A 2-tick hold counts as the tap, then 30 ticks let the meteors land.
            server.tickN(2);
            server.runCommand("release");
            server.tickN(30);
            assertTrue(grid.stream().anyMatch(z -> z.getHealth() < z.getMaxHealth()), "the meteors fell");
            // At z 6.5 this zombie stands apart from the grid (z 20 to 29), so the lookup by z
            // finds it alone.
            Zombie near = zombie(server, 6.5);
            server.runCommand("use");
            // A 25-tick hold turns the release into the dash; 10 ticks later the player must be
            // past z 4 and the near zombie dead.
            server.tickN(25);
            server.runCommand("release");
            server.tickN(10);
            assertTrue(player(server).getZ() > 4.0, "the dash carried the player: " + player(server).getZ());
            assertTrue(near.isDeadOrDying(), "dash hit and three bursts: " + near.getHealth());
            server.runCommand("use");
            // A third 25-tick hold is refused at release with the item's cooldown message.
            server.tickN(25);
            assertTrue(server.runCommand("release").contains("message.daldatia.star_sky_voyage.cooldown"));
        });
    }

    @Test
    void starSkyVoyageFullHitsCallASpirit() {
        run(ModItems.STAR_SKY_VOYAGE, server -> {
            Zombie zombie = zombie(server, 1.5);
            server.tickN(20);
            // Raising both max and current health to 100 keeps the zombie alive through both hits
            // so each can be measured.
            zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
            zombie.setHealth(100.0F);
            server.runCommand("attack @e[type=minecraft:zombie,limit=1]");
            float afterHit = zombie.getHealth();
            // A value below 92 means more than 8 of the swing's damage got through.
            assertTrue(afterHit < 92.0F, "10 attack damage: " + afterHit);
            server.tickN(20);
            // A further drop 20 ticks later, with no new swing, is the spirit's strike.
            assertTrue(zombie.getHealth() < afterHit, "the water spirit struck a beat later");
        });
    }

    @Test
    void gungnirThrownFromTheOffHandComesBackToTheOffHand() {
        run(ModItems.GUNGNIR, server -> {
            server.runCommand("swap");
            // Thrown from the off hand, the spear empties that hand and after 40 ticks returns
            // there, leaving the main hand empty.
            assertTrue(server.runCommand("use offhand").contains("gungnir: SUCCESS"));
            assertTrue(player(server).getOffhandItem().isEmpty());
            server.tickN(40);
            assertTrue(player(server).getOffhandItem().is(ModItems.GUNGNIR.get()));
            assertTrue(player(server).getMainHandItem().isEmpty());
        });
    }

    @Test
    void silverbloodSpearInTheGroundIsPickedUpAgainButOnlyOneIsHeld() {
        run(ModItems.SILVERBLOOD_SPEAR, server -> {
            ServerPlayer player = player(server);
            server.runCommand("use");
            server.tickN(30);
            SilverbloodSpearEntity spear = around(server, SilverbloodSpearEntity.class).get(0);
            // Yaw 0 faces +Z, so the player stands 2 blocks short of the spear, facing it and
            // looking 30 degrees down, for use to reach it.
            player.moveTo(spear.getX(), 64.0, spear.getZ() - 2.0, 0.0F, 30.0F);
            server.runCommand("use");
            // Using on the grounded spear removes the entity and puts the spear into the main
            // hand.
            assertTrue(spear.isRemoved());
            assertTrue(player.getMainHandItem().is(ModItems.SILVERBLOOD_SPEAR.get()), "picked up into the hand");
            server.runCommand("use");
            server.tickN(30);
            spear = around(server, SilverbloodSpearEntity.class).get(0);
            player.moveTo(spear.getX(), 64.0, spear.getZ() - 2.0, 0.0F, 30.0F);
            // With a newly given spear already held, the pickup is refused: the grounded spear
            // stays and countHeld stays at 1.
            server.runCommand("give daldatia:silverblood_spear");
            assertTrue(server.runCommand("use").contains("message.daldatia.silverblood_spear.already_holding"));
            assertFalse(spear.isRemoved());
            assertEquals(1, SilverbloodSpearItem.countHeld(player));
        });
    }

    @Test
    void aStunnedHolderCannotDrawNorSwing() {
        run(ModItems.NIHILITY, server -> {
            ServerPlayer player = player(server);
            Zombie zombie = zombie(server, 1.5);
            // The stun lasts 40 ticks.
            StunEffect.apply(player, 40);
            server.runCommand("use");
            // While stunned, use starts no draw, release finds nothing in use, and the attack
            // command is cancelled with the zombie untouched.
            assertFalse(player.isUsingItem(), "the draw is refused");
            assertTrue(server.runCommand("release").contains("nothing held in use"));
            assertTrue(server.runCommand("attack @e[type=minecraft:zombie,limit=1]").contains("attack was cancelled"));
            assertEquals(zombie.getMaxHealth(), zombie.getHealth());
            // Forty-one ticks outlast the 40-tick stun, after which use starts the draw again.
            server.tickN(41);
            server.runCommand("use");
            assertTrue(player.isUsingItem(), "free again once the stun is over");
        });
    }
}
