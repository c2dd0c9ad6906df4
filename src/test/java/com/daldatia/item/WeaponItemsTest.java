/*
 * Tests the swords and blades that have their own skills on a live server. Each test starts a
 * server from the temp directory, puts a one-item stack in the player's main hand, and summons
 * zombies at set z along the line of sight. It then drives "use", "sneak" and "attack" through the
 * console. Results are read from the command output, the zombies' health, and the items' static
 * helpers for plasma marks, overload, form and cooldown. Plasma marks are shared: the blood stone
 * sword's tests read and set them through BloodPlasmaKatanaItem. Unlike the other item tests, run
 * does no ticking before or after the body, so each test ticks for itself.
 */
package com.daldatia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.Consumer;

import com.daldatia.entity.girl44.Girl44PetEntity;
import com.daldatia.registry.ModItems;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The swords and blades with their own skills, given, used and swung at a summoned zombie. */
class WeaponItemsTest {

    @TempDir
    Path config;

    private void run(Consumer<MinecraftServer> body) {
        // There are no warm-up ticks: the body runs right after start, and finally stops the
        // server even when an assertion fails.
        MinecraftServer server = Main.start(config);
        try {
            body.accept(server);
        } finally {
            Main.stop(server);
        }
    }

    private static ServerPlayer player(MinecraftServer server) {
        return server.getPlayerList().getPlayers().get(0);
    }

    private static ItemStack hold(MinecraftServer server, Item item) {
        // The stack is returned so a test can later reach its item, for example to check that
        // item's cooldown.
        ItemStack stack = new ItemStack(item);
        player(server).setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** A zombie summoned at the given spot in front of the player (who looks toward +Z). */
    private static Zombie zombie(MinecraftServer server, double z) {
        server.runCommand("summon minecraft:zombie 0.5 64 " + z);
        // The zombie is picked out by its z within 0.01; unlike the thrown-weapon helper this one
        // leaves the AI on, so tests that need a still target call setNoAi themselves.
        return server.overworld().getEntitiesOfClass(Zombie.class, player(server).getBoundingBox().inflate(64))
                .stream().filter(e -> Math.abs(e.getZ() - z) < 0.01).findFirst().orElseThrow();
    }

    @Test
    void bloodStoneSwordBulletEarnsPlasmaThenLaserSpendsIt() {
        run(server -> {
            hold(server, ModItems.BLOOD_STONE_SWORD.get());
            Zombie zombie = zombie(server, 4.5);
            String out = server.runCommand("use");
            // The arguments [1, 20] pair the marks now held with the 20 that the Breaker's
            // overload needs, as the next test shows.
            assertTrue(out.contains("message.daldatia.plasma_marks[1, 20]"), out);
            assertTrue(zombie.getHealth() < zombie.getMaxHealth());
            // The bullet put the sword on cooldown: the next use is refused.
            assertTrue(server.runCommand("use").contains("blood_stone_sword is cooling down"));
            BloodPlasmaKatanaItem.setMarks(player(server), 12);
            // Forty-one ticks outlast the bullet's cooldown, so the next use is accepted.
            server.tickN(41);
            out = server.runCommand("use");
            assertTrue(out.contains("message.daldatia.plasma_marks[2, 20]"), out);
        });
    }

    @Test
    void bloodStoneBreakerNeedsFullPlasmaThenOverloadsAndPinsTheForm() {
        run(server -> {
            ServerPlayer player = player(server);
            ItemStack sword = hold(server, ModItems.BLOOD_STONE_SWORD.get());
            Zombie zombie = zombie(server, 2.5);
            // The sneak commands bracket the use, so only that use is a sneaking one, and it
            // switches the sword to Breaker.
            server.runCommand("sneak");
            assertTrue(server.runCommand("use").contains("message.daldatia.blood_stone.to_breaker"));
            server.runCommand("sneak");
            BloodPlasmaKatanaItem.setMarks(player, 19);
            // With 19 marks the use fails; exactly 20 unlock the overload, which spends them all
            // (0 afterwards).
            assertTrue(server.runCommand("use").contains("blood_stone_sword: FAIL"), "19 plasma is short of the Breaker");
            BloodPlasmaKatanaItem.setMarks(player, 20);
            String out = server.runCommand("use");
            assertTrue(out.contains("message.daldatia.blood_stone.overload"), out);
            assertEquals(0, BloodPlasmaKatanaItem.getMarks(player));
            assertTrue(zombie.getHealth() < zombie.getMaxHealth());
            assertTrue(BloodStoneSwordItem.isOverloaded(player.getMainHandItem()));
            // While overloaded, the item's display name ends with the overload translation key.
            assertTrue(sword.getItem().getName(player.getMainHandItem()).getString()
                    .endsWith("item.daldatia.blood_stone_sword.overload"));
            server.runCommand("sneak");
            // A sneaking use during the overload is refused instead of changing form.
            assertTrue(server.runCommand("use").contains("message.daldatia.blood_stone.overloaded"));
            server.runCommand("sneak");
            // After 201 ticks the overload has ended, and the form stays pinned to Breaker.
            server.tickN(201);
            // getOutput holds the console lines, so a message sent during the ticks is found
            // there.
            assertTrue(server.getOutput().stream().anyMatch(l -> l.contains("message.daldatia.blood_stone.overload_end")));
            assertFalse(BloodStoneSwordItem.isOverloaded(player.getMainHandItem()));
            assertEquals(BloodStoneSwordItem.FORM_BREAKER, BloodStoneSwordItem.getForm(player.getMainHandItem()));
        });
    }

    @Test
    void bloodPlasmaKatanaHitsStackMarksAndUseHealsByThem() {
        run(server -> {
            ServerPlayer player = player(server);
            hold(server, ModItems.BLOOD_PLASMA_KATANA.get());
            zombie(server, 2.5);
            // Two hits 20 ticks apart each add one mark.
            server.runCommand("attack @e[type=minecraft:zombie,limit=1]");
            server.tickN(20);
            server.runCommand("attack @e[type=minecraft:zombie,limit=1]");
            assertEquals(2, BloodPlasmaKatanaItem.getMarks(player));
            player.setHealth(player.getMaxHealth());
            // At full health the use is refused with plasma_full and the marks are kept.
            assertTrue(server.runCommand("use").contains("message.daldatia.plasma_full"), "refused at full health");
            player.setHealth(10.0F);
            String out = server.runCommand("use");
            assertTrue(out.contains("blood_plasma_katana: CONSUME"), out);
            // From 10 health, 2 marks heal to 10.4, that is 0.2 per mark, and the marks are spent.
            assertEquals(10.4F, player.getHealth(), 0.001F);
            assertEquals(0, BloodPlasmaKatanaItem.getMarks(player));
        });
    }

    @Test
    void lordsBladeCleavesTheZombieInFrontAndThenWaitsForItsCooldown() {
        run(server -> {
            hold(server, ModItems.LORDS_BLADE.get());
            Zombie front = zombie(server, 3.5);
            // One zombie stands 3.5 blocks ahead and one 3.5 blocks behind; the cleave must reach
            // only the first.
            Zombie behind = zombie(server, -3.5);
            // A mob that is no enemy and has no eye on the player is spared.
            server.runCommand("summon daldatia:girl44_pet 2.0 64 3.5");
            // The pet is looked up within 4 blocks of the front zombie's box, where it was
            // summoned.
            LivingEntity bystander = server.overworld().getEntitiesOfClass(Girl44PetEntity.class,
                    front.getBoundingBox().inflate(4)).get(0);
            String out = server.runCommand("use");
            assertTrue(out.contains("lords_blade: SUCCESS"), out);
            assertTrue(front.getHealth() < front.getMaxHealth());
            // Only the front zombie is hurt; the one behind and the pet keep full health.
            assertEquals(behind.getMaxHealth(), behind.getHealth());
            assertEquals(bystander.getMaxHealth(), bystander.getHealth());
            // An immediate second use hits the item cooldown.
            assertTrue(server.runCommand("use").contains("lords_blade is cooling down"));
            // The stamp kept in the player's data still refuses once the item cooldown is gone.
            player(server).getCooldowns().removeCooldown(ModItems.LORDS_BLADE.get());
            // With the item cooldown cleared, use returns FAIL instead of the cooling-down text.
            assertTrue(server.runCommand("use").contains("lords_blade: FAIL"));
        });
    }

    @Test
    void mirrorSwordFieldHurtsTheZombieStandingInIt() {
        run(server -> {
            hold(server, ModItems.MIRROR_SWORD.get());
            ServerPlayer player = player(server);
            // Pitch 30 tilts the look down toward the ground where the zombie at z 3.5 stands.
            player.setXRot(30.0F);
            Zombie zombie = zombie(server, 3.5);
            zombie.setNoAi(true);
            String out = server.runCommand("use");
            assertTrue(out.contains("mirror_sword: SUCCESS"), out);
            // Two hundred ticks give the field time to act; the zombie is hurt or already gone.
            server.tickN(200);
            assertTrue(zombie.getHealth() < zombie.getMaxHealth() || zombie.isRemoved());
        });
    }

    @Test
    void moonlightDanceSlashesAndBlastsThenRefusesDuringCooldown() {
        run(server -> {
            hold(server, ModItems.MOONLIGHT.get());
            Zombie zombie = zombie(server, 3.0);
            zombie.setNoAi(true);
            assertTrue(server.runCommand("use").contains("moonlight: SUCCESS"));
            // A second use on the same tick is refused by the cooldown.
            assertTrue(server.runCommand("use").contains("moonlight is cooling down"));
            // Seventy-five ticks reach past tick 70, when the blast falls.
            server.tickN(75);
            assertTrue(zombie.isDeadOrDying(), "five 9-damage slashes and a 27-damage blast kill a zombie");
        });
    }

    @Test
    void moonlightDanceLandsEachOfItsFiveSlashes() {
        run(server -> {
            hold(server, ModItems.MOONLIGHT.get());
            Zombie zombie = zombie(server, 3.0);
            zombie.setNoAi(true);
            // At 100 health the zombie survives all five slashes, so their damage can be added up.
            zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
            zombie.setHealth(100.0F);
            assertTrue(server.runCommand("use").contains("moonlight: SUCCESS"));
            // The slashes land 8 ticks apart; the blast waits until tick 70.
            server.tickN(40);
            // Five 9-damage slashes, less what the zombie's 2 armour takes off (about 8.86 each).
            assertTrue(zombie.getMaxHealth() - zombie.getHealth() > 40.0F, "health " + zombie.getHealth());
        });
    }

    @Test
    void bloodStoneSwingsEarnPlasmaAndCoolDownInRedlineAndIgnoreArmourInBreaker() {
        run(server -> {
            ServerPlayer player = player(server);
            ItemStack sword = hold(server, ModItems.BLOOD_STONE_SWORD.get());
            Zombie zombie = zombie(server, 2.0);
            zombie.setNoAi(true);
            server.tickN(20);
            // The sword starts in Redline form, where the swing earns one mark and starts the
            // cooldown.
            server.runCommand("attack @e[type=minecraft:zombie,limit=1]");
            assertEquals(1, BloodPlasmaKatanaItem.getMarks(player));
            assertTrue(player.getCooldowns().isOnCooldown(sword.getItem()), "a Redline swing starts the cooldown");
            // The zombie's 2 armour points take their share of a Redline swing ...
            assertTrue(zombie.getMaxHealth() - zombie.getHealth() < BloodStoneSwordItem.BASE_DAMAGE);

            // Forty-one ticks outlast the swing cooldown, so the sneaking use is accepted and
            // switches the form to Breaker.
            server.tickN(41);
            server.runCommand("sneak");
            server.runCommand("use");
            server.runCommand("sneak");
            assertEquals(BloodStoneSwordItem.FORM_BREAKER, BloodStoneSwordItem.getForm(player.getMainHandItem()));
            // The first zombie is discarded so the limit=1 attack selector can only hit the fresh,
            // full-health one.
            zombie.discard();
            Zombie second = zombie(server, 2.0);
            second.setNoAi(true);
            server.tickN(20);
            server.runCommand("attack @e[type=minecraft:zombie,limit=1]");
            // ... but none of a Breaker swing, and the Breaker sets no cooldown.
            assertEquals(BloodStoneSwordItem.BASE_DAMAGE, second.getMaxHealth() - second.getHealth(), 1e-3F);
            assertFalse(player.getCooldowns().isOnCooldown(sword.getItem()));
        });
    }

    @Test
    void anOverloadedBloodStoneSwordSwingsHarderWithoutCoolingDownOrEarningPlasma() {
        run(server -> {
            ServerPlayer player = player(server);
            ItemStack sword = hold(server, ModItems.BLOOD_STONE_SWORD.get());
            // This starts the overload directly, ending 200 game ticks ahead, without earning the
            // 20 marks.
            BloodStoneSwordItem.startOverload(sword, server.overworld().getGameTime() + 200);
            Zombie zombie = zombie(server, 2.0);
            zombie.setNoAi(true);
            server.tickN(20);
            String out = server.runCommand("attack @e[type=minecraft:zombie,limit=1]");
            // The attack output reports OVERLOAD_DAMAGE, and the overloaded swing sets no cooldown
            // and earns no mark.
            assertTrue(out.contains("attack damage " + BloodStoneSwordItem.OVERLOAD_DAMAGE), out);
            assertFalse(player.getCooldowns().isOnCooldown(sword.getItem()));
            assertEquals(0, BloodPlasmaKatanaItem.getMarks(player));
        });
    }

    @Test
    void bloodPlasmaKatanaSneakGuardCutsIncomingDamageOnlyWhileRaised() {
        run(server -> {
            ServerPlayer player = player(server);
            hold(server, ModItems.BLOOD_PLASMA_KATANA.get());
            // The sneak raises the guard; one tick later a 10-damage hit leaves 11.5 of the
            // player's 20 health, so 8.5 got through, a 15% cut.
            server.runCommand("sneak");
            server.tickN(1);
            player.hurt(player.damageSources().generic(), 10.0F);
            assertEquals(11.5F, player.getHealth(), 1e-3F);
            // Sixty-one ticks take the guard past its 60-tick window; with health reset to 20, the
            // same hit then takes the full 10.
            server.tickN(61);
            player.setHealth(20.0F);
            player.hurt(player.damageSources().generic(), 10.0F);
            assertEquals(10.0F, player.getHealth(), 1e-3F, "the 60-tick guard window has closed");
        });
    }
}
