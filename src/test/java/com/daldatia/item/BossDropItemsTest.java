/*
 * Gives one of the mod's boss-drop items to the first player through the console and uses it,
 * checking command output, cooldowns, attack speed and the damage dealt to zombies. run starts a
 * server in the temporary folder, lets 20 ticks pass, gives the item and requires "Gave 1". It
 * then runs the test body and stops the server in a finally block, even if an assertion failed.
 */
package com.daldatia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.daldatia.registry.ModItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The boss eye and Loppresseur's pickaxe, given and used at the console. */
class BossDropItemsTest {

    @TempDir
    Path config;

    private void run(Supplier<? extends Item> item, Consumer<MinecraftServer> body) {
        MinecraftServer server = Main.start(config);
        try {
            server.tickN(20);
            String id = BuiltInRegistries.ITEM.getKey(item.get()).toString();
            assertTrue(server.runCommand("give " + id).contains("Gave 1"));
            body.accept(server);
        } finally {
            Main.stop(server);
        }
    }

    private static ServerPlayer player(MinecraftServer server) {
        return server.getPlayerList().getPlayers().get(0);
    }

    @Test
    void bossEyeSaysItsLairIsUnknownInAWorldWithoutThatStructureAndCoolsDown() {
        run(ModItems.DECAY_EYE, server -> {
            // No lair structure exists in this world, so the first use reports unknown and FAIL.
            // It still starts the cooldown, so a second use is refused, and after COOLDOWN_TICKS
            // the search runs again.
            String out = server.runCommand("use");
            assertTrue(out.contains("message.daldatia.boss_eye.unknown"), out);
            assertTrue(out.contains("decay_eye: FAIL"));
            assertTrue(server.runCommand("use").contains("decay_eye is cooling down"), "the search spent the cooldown");
            server.tickN(BossEyeItem.COOLDOWN_TICKS);
            assertTrue(server.runCommand("use").contains("message.daldatia.boss_eye.unknown"));
        });
    }

    @Test
    void loppresseurWrathLoosesOrbsAndRageSpeedsTheSwingsEachOnItsOwnCooldown() {
        run(ModItems.LOPPRESSEUR_PICKAXE, server -> {
            ServerPlayer player = player(server);
            server.runCommand("summon minecraft:zombie 0.5 64 5.5");
            Zombie zombie = server.overworld().getEntitiesOfClass(Zombie.class, player.getBoundingBox().inflate(16)).get(0);
            // With AI off, the zombie stays where it was summoned, 5.5 blocks along z.
            zombie.setNoAi(true);
            // A plain use fires the orbs, and a second plain use is refused with the cooldown
            // message.
            assertTrue(server.runCommand("use").contains("loppresseur_pickaxe: SUCCESS"));
            server.tickN(20);
            assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "an orb burst on it");
            assertTrue(server.runCommand("use").contains("message.daldatia.loppresseur.cooldown"));
            double speed = player.getAttributeValue(Attributes.ATTACK_SPEED);
            // Sneaking switches use to rage, which has its own cooldown and so still succeeds.
            // Rage raises attack speed, and repeating it reports raging.
            server.runCommand("sneak");
            assertTrue(server.runCommand("use").contains("loppresseur_pickaxe: SUCCESS"));
            assertTrue(LoppresseurPlayerSkills.isRaging(player));
            assertTrue(player.getAttributeValue(Attributes.ATTACK_SPEED) > speed);
            assertTrue(server.runCommand("use").contains("message.daldatia.loppresseur.raging"));
            server.runCommand("swap");
            // Used from the offhand the skill fails. After a tick, attack speed equals its base
            // value, so both the pickaxe's modifier and the rage boost apply only with it in the
            // main hand.
            assertTrue(server.runCommand("use offhand").contains("loppresseur_pickaxe: FAIL"), "skills are main-hand only");
            server.tickN(1);
            assertEquals(player.getAttributeBaseValue(Attributes.ATTACK_SPEED), player.getAttributeValue(Attributes.ATTACK_SPEED),
                    1e-9, "neither the pickaxe's speed nor the boost without it in hand");
            server.runCommand("swap");
            // Back in the main hand, once RAGE_TICKS pass, rage ends and speed returns to its
            // value before rage.
            server.tickN(LoppresseurPlayerSkills.RAGE_TICKS);
            assertFalse(LoppresseurPlayerSkills.isRaging(player));
            assertEquals(speed, player.getAttributeValue(Attributes.ATTACK_SPEED), 1e-9);
        });
    }

    @Test
    void loppresseurWrathTakesItsFormFromTheHoldersHealth() {
        run(ModItems.LOPPRESSEUR_PICKAXE, server -> {
            ServerPlayer player = player(server);
            server.runCommand("summon minecraft:zombie 0.5 64 8.5");
            Zombie zombie = server.overworld().getEntitiesOfClass(Zombie.class, player.getBoundingBox().inflate(16)).get(0);
            zombie.setNoAi(true);
            player.getAbilities().instabuild = true;
            // Half health: pillars, aimed at the nearest target, strike after their telegraph.
            player.setHealth(10.0F);
            // Half of the player's 20 health chooses the pillar form. It must leave the zombie
            // untouched at 20 ticks and hit it by 30.
            assertTrue(server.runCommand("use").contains("loppresseur_pickaxe: SUCCESS"));
            server.tickN(20);
            assertEquals(zombie.getMaxHealth(), zombie.getHealth(), "still telegraphed");
            server.tickN(10);
            assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "the pillar came down on it");
            server.tickN(140);
            // A third of the health or less: the zombie is pulled in toward the origin, then blasted.
            server.runCommand("summon minecraft:zombie 0.5 64 8.5");
            Zombie fresh = server.overworld().getEntitiesOfClass(Zombie.class, player.getBoundingBox().inflate(16),
                    e -> e.getHealth() == e.getMaxHealth()).get(0);
            fresh.setNoAi(true);
            // At 5 health, a quarter of 20, the third-or-less form is used instead of pillars.
            player.setHealth(5.0F);
            assertTrue(server.runCommand("use").contains("loppresseur_pickaxe: SUCCESS"));
            server.tickN(10);
            // The zombie stands at z 8.5, so a negative z velocity moves it toward the player near
            // the origin.
            assertTrue(fresh.getDeltaMovement().z < 0.0, "pulled toward the player: " + fresh.getDeltaMovement());
            assertEquals(fresh.getMaxHealth(), fresh.getHealth(), "no blast before tick 60");
            server.tickN(85);
            // Ten blasts of 2.5 total 25, more than a zombie's default 20 health.
            assertTrue(fresh.isDeadOrDying(), "ten blasts of 2.5: " + fresh.getHealth());
        });
    }
}
