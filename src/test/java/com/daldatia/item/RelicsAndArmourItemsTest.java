/*
 * Exercises the relic, shield and armour items that carry behaviour of their own. The 44th doll
 * summons, seats and re-summons a pet. The princess bucket and the Idol of Faith act on a summoned
 * Wither Princess. The Sleeping Sea Echo shield has a parry window and a combo with the Star Sky
 * Voyage blade, and the nihilium and durasteel armour is worn and measured. Each test starts its
 * own server through run, sets held items directly, drives the player with text commands and with
 * rotation and position setters, then advances the world with tickN.
 */
package com.daldatia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import com.daldatia.config.DecayConfig;
import com.daldatia.effect.SonicCaptureEffect;
import com.daldatia.entity.girl44.Girl44PetEntity;
import com.daldatia.entity.princess.WitherPrincessEntity;
import com.daldatia.registry.ModEffects;
import com.daldatia.registry.ModItems;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pet and princess relics, the shields and armour with code of their own, used, held or worn. */
class RelicsAndArmourItemsTest {

    @TempDir
    Path config;

    /**
     * The body runs right after start and the server is stopped in finally even when an assertion
     * fails, so each test gets a fresh world.
     */
    private void run(Consumer<MinecraftServer> body) {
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

    /**
     * Replaces the main-hand item with a new one-item stack and returns it, so a test can later
     * check whether use consumed that very stack.
     */
    private static ItemStack hold(MinecraftServer server, Item item) {
        ItemStack stack = new ItemStack(item);
        player(server).setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /**
     * Lists entities of one type within 64 blocks of the player. Tests take get(0) where they
     * expect a single match, so a second entity of the type in range would make the pick
     * uncertain.
     */
    private static <T extends Entity> List<T> all(MinecraftServer server, Class<T> type) {
        return server.overworld().getEntitiesOfClass(type, player(server).getBoundingBox().inflate(64));
    }

    /** A zombie 2 blocks in front of the player that stands still until it is told to hit. */
    private static Zombie zombie(MinecraftServer server) {
        // The zombie spawns 2 blocks ahead and is taken as the first zombie in range, so callers
        // must have no other zombie nearby.
        server.runCommand("summon minecraft:zombie 0.5 64 2");
        Zombie zombie = all(server, Zombie.class).get(0);
        zombie.setNoAi(true);
        return zombie;
    }

    @Test
    void girl44DollSummonsThePetOnceThenMakesItSitAndStand() {
        run(server -> {
            ServerPlayer player = player(server);
            hold(server, ModItems.DOLL_44TH.get());
            // The first use summons exactly one pet, and it belongs to the player who used the
            // doll.
            assertTrue(server.runCommand("use").contains("message.daldatia.girl44_pet.summon"));
            assertEquals(1, all(server, Girl44PetEntity.class).size());
            Girl44PetEntity pet = all(server, Girl44PetEntity.class).get(0);
            assertEquals(player.getUUID(), pet.getOwnerId());
            // Turned away from the pet, so the use reaches the doll and not the pet itself.
            player.setYRot(180.0F);
            // Right after summoning, the doll reports cooling down. Eleven ticks later the same
            // use makes the pet sit, and no second pet appears.
            assertTrue(server.runCommand("use").contains("44th_doll is cooling down"));
            server.tickN(11);
            String out = server.runCommand("use");
            assertTrue(out.contains("message.daldatia.girl44_pet.sit"), out);
            assertTrue(pet.isSitting());
            assertEquals(1, all(server, Girl44PetEntity.class).size());
        });
    }

    @Test
    void girl44PetWalksAfterItsOwner() {
        run(server -> {
            ServerPlayer player = player(server);
            // One entity summoned ahead of the pet, so (as in the host) its goals get their full
            // update on the odd ticks of its life and tick() never sees a multiple of 10.
            server.runCommand("summon minecraft:zombie 0.5 64 -20");
            // The extra zombie 20 blocks behind is frozen, so only its presence matters and it
            // never moves toward the player or the pet.
            all(server, Zombie.class).get(0).setNoAi(true);
            hold(server, ModItems.DOLL_44TH.get());
            server.runCommand("use");
            Girl44PetEntity pet = all(server, Girl44PetEntity.class).get(0);
            // Sixty ticks let the pet settle before the owner moves. After he moves, it has 100
            // ticks to walk within 4 blocks of him.
            server.tickN(60);
            // The owner walks 12 blocks off, within the pet's walking (not teleport) range.
            player.moveTo(0.5, 64, 12.5, 0, 0);
            server.tickN(100);
            assertTrue(pet.distanceTo(player) < 4.0, "pet stayed " + pet.distanceTo(player) + " blocks off");
        });
    }

    @Test
    void girl44DollCallsANewPetWhenTheOldOneIsGone() {
        run(server -> {
            ServerPlayer player = player(server);
            hold(server, ModItems.DOLL_44TH.get());
            server.runCommand("use");
            Girl44PetEntity first = all(server, Girl44PetEntity.class).get(0);
            // discard removes the first pet from the world outright. After 11 ticks, and turned
            // sideways so the use hits no entity, the doll must summon a new pet with a different
            // UUID.
            first.discard();
            server.tickN(11);
            player.setYRot(90.0F);
            assertTrue(server.runCommand("use").contains("message.daldatia.girl44_pet.summon"));
            List<Girl44PetEntity> pets = all(server, Girl44PetEntity.class);
            assertEquals(1, pets.size());
            assertFalse(pets.get(0).getUUID().equals(first.getUUID()));
        });
    }

    @Test
    void princessBucketCarriesTheClaimedPrincessAndSetsHerDownAgain() {
        run(server -> {
            ServerPlayer player = player(server);
            // The princess is summoned 2.5 blocks ahead, and the first use, made with nothing yet
            // placed in hand by the test, must claim her.
            server.runCommand("summon daldatia:wither_princess 0.5 64 2.5");
            WitherPrincessEntity princess = all(server, WitherPrincessEntity.class).get(0);
            UUID id = princess.getUUID();
            assertTrue(server.runCommand("use").contains("message.daldatia.princess.claimed"));
            // Halving her health lets the round trip through the bucket show whether her health is
            // kept.
            princess.setHealth(princess.getMaxHealth() / 2);
            // Using a plain bucket on her removes her from the world and turns the held item into
            // the princess bucket.
            hold(server, Items.BUCKET);
            server.runCommand("use");
            assertTrue(princess.isRemoved());
            assertTrue(player.getMainHandItem().is(ModItems.WITHER_PRINCESS_BUCKET.get()));
            // At a pitch of 60 the use targets a block, which sets her down again. She comes back
            // with the same UUID and owner at half health, and the hand holds a plain bucket
            // again.
            player.setXRot(60.0F);
            String out = server.runCommand("use");
            assertTrue(out.contains("wither_princess_bucket on block"), out);
            WitherPrincessEntity back = all(server, WitherPrincessEntity.class).get(0);
            assertEquals(id, back.getUUID());
            assertEquals(player.getUUID(), back.getOwnerUUID());
            assertEquals(back.getMaxHealth() / 2, back.getHealth(), 1e-3F, "she comes back as hurt as she went in");
            assertTrue(player.getMainHandItem().is(Items.BUCKET));
        });
    }

    @Test
    void claimedPrincessWithNoRoomBesideHerFarOwnerStaysWhereSheStood() {
        run(server -> {
            ServerPlayer player = player(server);
            server.runCommand("summon daldatia:wither_princess 0.5 64 2.5");
            WitherPrincessEntity princess = all(server, WitherPrincessEntity.class).get(0);
            assertTrue(server.runCommand("use").contains("message.daldatia.princess.claimed"));
            // The owner walks 40 blocks off, under a low roof: no spot beside him fits her.
            for (int x = -3; x <= 3; x++) {
                for (int z = 37; z <= 43; z++) {
                    if (Math.abs(x) >= 2 || Math.abs(z - 40) >= 2) {
                        server.runCommand("setblock " + x + " 65 " + z + " minecraft:stone");
                    }
                }
            }
            // After 20 ticks she must not overlap any block and must still be more than 24 blocks
            // from the owner, so she was never moved beside him.
            player.moveTo(0.5, 64, 40.5, 0.0F, 0.0F);
            server.tickN(20);
            assertTrue(player.level().noCollision(princess), "left inside blocks at " + princess.position());
            assertTrue(princess.distanceTo(player) > 24);
        });
    }

    @Test
    void princessBucketRefusesToSetDownACopyOfAPrincessWhoIsAlreadyOut() {
        run(server -> {
            ServerPlayer player = player(server);
            server.runCommand("summon daldatia:wither_princess 0.5 64 6.5");
            WitherPrincessEntity princess = all(server, WitherPrincessEntity.class).get(0);
            // pack builds a bucket stack from the princess while she is still in the world, with
            // 0L as its second argument. The held bucket therefore describes someone already out.
            ItemStack copy = PrincessBucketItem.pack(princess, 0L);
            player.setItemInHand(InteractionHand.MAIN_HAND, copy);
            player.setXRot(60.0F);
            // Aimed down at block 0, 63, 1, the use is refused with FAIL. Only the one princess
            // exists afterwards, and the bucket stays in hand.
            assertTrue(server.runCommand("use").contains("wither_princess_bucket on block 0, 63, 1: FAIL"));
            assertEquals(1, all(server, WitherPrincessEntity.class).size());
            assertTrue(player.getMainHandItem().is(ModItems.WITHER_PRINCESS_BUCKET.get()), "the bucket is kept");
        });
    }

    @Test
    void idolOfFaithStartsTheRitualOnlyOnTheOwnersPrincess() {
        run(server -> {
            ServerPlayer player = player(server);
            ItemStack idol = hold(server, ModItems.IDOL_OF_FAITH.get());
            // With no princess near, the idol reports no_target. Against a frozen princess with no
            // owner it then reports not_owner, and the idol is not used up.
            assertTrue(server.runCommand("use").contains("message.daldatia.idol_of_faith.no_target"));
            server.runCommand("summon daldatia:wither_princess 0.5 64 2.5");
            WitherPrincessEntity princess = all(server, WitherPrincessEntity.class).get(0);
            princess.setNoAi(true);
            assertTrue(server.runCommand("use").contains("message.daldatia.idol_of_faith.not_owner"));
            assertEquals(1, idol.getCount());
            // Once the princess belongs to the player, the only remaining refusal is the flatness
            // check on the ground.
            princess.setOwner(player.getUUID());
            // A one-block step is within the allowed slope; a two-block pillar is not.
            server.runCommand("setblock 8 64 8 minecraft:stone");
            server.runCommand("setblock 8 65 8 minecraft:stone");
            assertTrue(server.runCommand("use").contains("message.daldatia.idol_of_faith.not_flat"));
            server.runCommand("setblock 8 65 8 minecraft:air");
            String out = server.runCommand("use");
            assertTrue(out.contains("message.daldatia.idol_of_faith.started"), out);
            assertTrue(idol.isEmpty());
            assertTrue(princess.isEclosing());
        });
    }

    @Test
    void sleepingSeaEchoParriesAHitTakenRightAfterRaisingIt() {
        run(server -> {
            ServerPlayer player = player(server);
            hold(server, ModItems.SLEEPING_SEA_ECHO.get());
            Zombie zombie = zombie(server);
            // use raises the shield, and the zombie's hit 6 ticks later falls inside the parry
            // window. The hit is blocked, the zombie takes the sonic strike and the player gains
            // Haste, the DIG_SPEED effect.
            server.runCommand("use");
            assertTrue(player.isUsingItem());
            server.tickN(6);
            float before = player.getHealth();
            zombie.doHurtTarget(player);
            assertEquals(before, player.getHealth(), "the raised shield blocks the hit");
            assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "the parry's sonic strike lands");
            assertNotNull(player.getEffect(MobEffects.DIG_SPEED));
        });
    }

    @Test
    void sleepingSeaEchoOnlyParriesInsideItsWindowAndThenWaitsForItsCooldown() {
        run(server -> {
            ServerPlayer player = player(server);
            hold(server, ModItems.SLEEPING_SEA_ECHO.get());
            Zombie zombie = zombie(server);
            server.runCommand("use");
            // Twenty ticks after raising, the hit is still blocked, but the window has passed, so
            // the zombie is not struck.
            server.tickN(20);
            zombie.doHurtTarget(player);
            assertEquals(player.getMaxHealth(), player.getHealth(), "blocked");
            assertEquals(zombie.getMaxHealth(), zombie.getHealth(), "raised 20 ticks ago: a plain block, no parry");
            // release lowers the shield. Raising it again and being hit at 6 ticks gives a second
            // parry, which both strikes the zombie and grants Haste.
            server.runCommand("release");
            server.runCommand("use");
            server.tickN(6);
            zombie.doHurtTarget(player);
            assertTrue(zombie.getHealth() < zombie.getMaxHealth());
            assertNotNull(player.getEffect(MobEffects.DIG_SPEED), "the parry's Haste");
            // Removing Haste makes the third attempt readable: if that parry fired, Haste would
            // come back.
            player.removeEffect(MobEffects.DIG_SPEED);
            server.runCommand("release");
            // The third raise follows right after the second parry, so its hit at 6 ticks must
            // grant no Haste while the parry cools down.
            server.runCommand("use");
            server.tickN(6);
            zombie.doHurtTarget(player);
            assertNull(player.getEffect(MobEffects.DIG_SPEED), "the parry is cooling down");
        });
    }

    @Test
    void sleepingSeaEchoComboFromTheStarSkyBladeNeedsTheShieldInTheOffHandAndRingsOutThreeWaves() {
        run(server -> {
            ServerPlayer player = player(server);
            hold(server, ModItems.STAR_SKY_VOYAGE.get());
            Zombie zombie = zombie(server);
            // While sneaking, use with the blade asks for the shield, because the off hand is
            // still empty.
            server.runCommand("sneak");
            assertTrue(server.runCommand("use").contains("message.daldatia.sleeping_sea_echo.need_shield"));
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.SLEEPING_SEA_ECHO.get()));
            // With the shield in the off hand the combo casts and pushes the zombie toward +Z. A
            // repeat use is refused with the cooldown key carrying 10.
            assertTrue(server.runCommand("use").contains("star_sky_voyage: SUCCESS"));
            assertTrue(zombie.getDeltaMovement().z > 0.0, "pushed away from the player");
            assertTrue(server.runCommand("use").contains("message.daldatia.sleeping_sea_echo.cooldown[10]"));
            // Twenty-six ticks give the three waves time to land and their catches time to build
            // up.
            server.tickN(26);
            // The waves put sonic capture on the zombie, and three catches earn the player Haste II.
            assertNotNull(zombie.getEffect(ModEffects.SONIC_CAPTURE));
            assertNotNull(player.getEffect(MobEffects.DIG_SPEED));
        });
    }

    @Test
    void nihiliumAndDurasteelArmourAreWornByUseAndCountAsArmour() {
        run(server -> {
            ServerPlayer player = player(server);
            // The armour value with nothing worn is the baseline the equipped pieces are compared
            // against.
            double bare = player.getAttributeValue(Attributes.ARMOR);
            hold(server, ModItems.NIHILIUM_CHESTPLATE.get());
            // Using the chestplate from the hand reports CONSUME and puts it in the chest slot.
            // The helmet is worn the same way, and one tick later armour is above the baseline and
            // toughness above zero.
            assertTrue(server.runCommand("use").contains("nihilium_chestplate: CONSUME"));
            assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.NIHILIUM_CHESTPLATE.get()));
            hold(server, ModItems.DURASTEEL_HELMET.get());
            server.runCommand("use");
            server.tickN(1);
            assertTrue(player.getAttributeValue(Attributes.ARMOR) > bare);
            assertTrue(player.getAttributeValue(Attributes.ARMOR_TOUGHNESS) > 0.0);
        });
    }

    @Test
    void sonicCaptureHurtsThroughWornArmourInFull() {
        run(server -> {
            ServerPlayer player = player(server);
            hold(server, ModItems.NIHILIUM_CHESTPLATE.get());
            server.runCommand("use");
            server.tickN(1);
            // Sonic capture is applied directly at level 1 for its standard duration. After 20
            // ticks the player, chestplate on, must have lost exactly the configured per-level
            // damage, within 0.01, so the armour reduced none of it.
            SonicCaptureEffect.apply(player, SonicCaptureEffect.DURATION_TICKS, 1);
            server.tickN(20);
            assertEquals(player.getMaxHealth() - DecayConfig.SONIC_CAPTURE_DAMAGE_PER_LEVEL.get(), player.getHealth(), 0.01);
        });
    }

    @Test
    void bloodbathPickaxeGiftCarriesEveryEnchantmentItTakesAtMaxLevelButNoCurse() {
        run(server -> {
            // createGift builds the pickaxe from the server's registry access. Every registered
            // enchantment with a level above zero on it is collected as "path level", for example
            // "fortune 3".
            ItemStack gift = BloodbathPickaxeItem.createGift(server.registryAccess());
            ItemEnchantments enchantments = gift.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            List<String> names = new ArrayList<>();
            server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).listElements()
                    .filter(holder -> enchantments.getLevel(holder) > 0)
                    .forEach(holder -> names.add(holder.key().location().getPath() + " " + enchantments.getLevel(holder)));
            // The gift must carry efficiency 5, fortune 3, unbreaking 3 and mending 1. Any level
            // of curse of vanishing or of sharpness on it fails the test.
            assertTrue(names.containsAll(List.of("efficiency 5", "fortune 3", "unbreaking 3", "mending 1")), names.toString());
            assertFalse(names.stream().anyMatch(n -> n.startsWith("vanishing_curse") || n.startsWith("sharpness")), names.toString());
        });
    }
}
