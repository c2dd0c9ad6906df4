/*
 * Checks the mechanical bosses' loot and summoning fireworks on a live server. Each test starts
 * its own server through run and puts the item straight into the main hand with hold instead of
 * the give command. It issues use as a text command and counts entities within 128 blocks of the
 * player. The mine tests cover placement on ground the player looks at, the three-mine limit and
 * the fuse blast. The firework test checks that each firework spawns its bosses, is used up once,
 * and is refused while its boss is present.
 */
package com.daldatia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.Consumer;

import com.daldatia.entity.boss.mechanical.annihilator.AnnihilatorEntity;
import com.daldatia.entity.boss.mechanical.blastray.BlastrayEntity;
import com.daldatia.entity.boss.mechanical.dashblaze.DashblazeEntity;
import com.daldatia.entity.boss.mechanical.witherzero.WitherZeroEntity;
import com.daldatia.entity.mechanical.BlackMineEntity;
import com.daldatia.registry.ModItems;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mechanical bosses' loot and summoning fireworks, given and used at the console server. */
class MechanicalItemsTest {

    @TempDir
    Path config;

    /**
     * Unlike a warm-up loop, the body runs as soon as the server has started, so tick counts
     * inside a test start from zero.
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
     * Builds a new stack of the given count, puts it in the main hand and returns that same
     * object. The firework test reads the count on it after use, so it expects use to shrink this
     * stack in place.
     */
    private static ItemStack hold(MinecraftServer server, Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player(server).setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /**
     * Finds the summoned zombie again by its z, within 0.01, among zombies within 64 blocks. Its
     * AI stays on unless the caller turns it off.
     */
    private static Zombie zombie(MinecraftServer server, double z) {
        server.runCommand("summon minecraft:zombie 0.5 64 " + z);
        return server.overworld().getEntitiesOfClass(Zombie.class, player(server).getBoundingBox().inflate(64))
                .stream().filter(e -> Math.abs(e.getZ() - z) < 0.01).findFirst().orElseThrow();
    }

    /**
     * Counts entities of one type within 128 blocks of the player's box. Tests compare it with
     * exact numbers, so any stray entity of that type in range would change the result.
     */
    private static <T extends Entity> int count(MinecraftServer server, Class<T> type) {
        return server.overworld().getEntitiesOfClass(type, player(server).getBoundingBox().inflate(128)).size();
    }

    @Test
    void blackMineIsLaidOnTheGroundLookedAtUpToThreeAtOnce() {
        run(server -> {
            ServerPlayer player = player(server);
            hold(server, ModItems.BLACK_MINE.get(), 1);
            // At the player's default pitch no ground is in reach, so the first use is refused
            // with the no_ground message key.
            assertTrue(server.runCommand("use").contains("message.daldatia.black_mine.no_ground"), "looking straight ahead");
            // A pitch of 50 tilts the view down to the ground. Each of the three uses then lays
            // one mine, with 21 ticks between uses.
            player.setXRot(50.0F);
            for (int i = 0; i < 3; i++) {
                assertTrue(server.runCommand("use").contains("black_mine: SUCCESS"));
                server.tickN(21);
            }
            assertEquals(3, count(server, BlackMineEntity.class));
            // A fourth use is refused with the limit key carrying 3, and no fourth mine is laid.
            assertTrue(server.runCommand("use").contains("message.daldatia.black_mine.limit[3]"));
        });
    }

    @Test
    void blackMineGoesOffAfterItsFuseHurtingTheZombieOnItButNeverItsOwner() {
        run(server -> {
            ServerPlayer player = player(server);
            hold(server, ModItems.BLACK_MINE.get(), 1);
            player.setXRot(50.0F);
            server.runCommand("use");
            // The mine just laid is found within 8 blocks. A zombie is summoned at the mine's z
            // with its AI off, so it stays over the mine until the blast.
            BlackMineEntity mine = server.overworld().getEntitiesOfClass(BlackMineEntity.class,
                    player.getBoundingBox().inflate(8)).get(0);
            Zombie zombie = zombie(server, mine.getZ());
            zombie.setNoAi(true);
            // FUSE_TICKS plus one tick guarantees the fuse has run out. The zombie must then be
            // hurt or dead, while the owner, standing close enough to be in the blast, keeps full
            // health.
            server.tickN(BlackMineEntity.FUSE_TICKS + 1);
            assertTrue(mine.isExploded());
            assertTrue(zombie.getHealth() < zombie.getMaxHealth() || zombie.isDeadOrDying());
            assertEquals(player.getMaxHealth(), player.getHealth(), "the owner stands in the blast unharmed");
        });
    }

    @Test
    void fireworksSummonTheirBossesOnceAndAreSpent() {
        run(server -> {
            ItemStack blue = hold(server, ModItems.BLUE_FIREWORK.get(), 2);
            // From a stack of two blue fireworks, one use spawns one Annihilator and leaves one
            // firework in the same stack.
            assertTrue(server.runCommand("use").contains("blue_firework: CONSUME"));
            assertEquals(1, count(server, AnnihilatorEntity.class));
            assertEquals(1, blue.getCount());
            // Forty-one ticks later a second use is refused because an Annihilator is present. The
            // stack keeps its single firework.
            server.tickN(41);
            assertTrue(server.runCommand("use").contains("message.daldatia.mechanical.annihilator_present"));
            assertEquals(1, blue.getCount());

            hold(server, ModItems.ORANGE_FIREWORK.get(), 1);
            // One orange firework spawns two bosses from a single use: one Blastray and one
            // Dashblaze.
            assertTrue(server.runCommand("use").contains("orange_firework: CONSUME"));
            assertEquals(1, count(server, BlastrayEntity.class));
            assertEquals(1, count(server, DashblazeEntity.class));

            hold(server, ModItems.RED_FIREWORK.get(), 1);
            assertTrue(server.runCommand("use").contains("red_firework: CONSUME"));
            assertEquals(1, count(server, WitherZeroEntity.class));
            // The red firework was a one-item stack, so after use the main hand no longer holds
            // it.
            assertFalse(player(server).getMainHandItem().is(ModItems.RED_FIREWORK.get()));
        });
    }
}
