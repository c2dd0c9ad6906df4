/*
 * Drives each spawn egg through a running server: every test starts a fresh server in the temp
 * directory, puts an egg stack in the first player's main hand, fires the console "use" command,
 * and then checks the returned text, the stack count and which entities now lie within 64 blocks
 * of the player. The shared run helper tilts the player's look downward before the body so "use"
 * strikes the ground block at 0 63 1. After the body it ticks 20 more times, so whatever the egg
 * placed must keep going in the live world before the server is stopped.
 */
package com.daldatia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.daldatia.entity.boss.black.BlackEntity;
import com.daldatia.entity.boss.luna.LunaEntity;
import com.daldatia.entity.guardcaptain.GuardCaptainEntity;
import com.daldatia.entity.lionheart.LionheartEntity;
import com.daldatia.entity.qilin.QilinEntity;
import com.daldatia.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The spawn eggs, used on the ground in front of the player (looking down at 0 64 1). */
class SpawnEggItemsTest {

    /**
     * JUnit creates this directory anew for each test method; it is handed to Main.start as the
     * server's config, and the plain-egg test reuses it for every server it starts.
     */
    @TempDir
    Path config;

    private void run(Consumer<MinecraftServer> body) {
        MinecraftServer server = Main.start(config);
        try {
            // Pitch 60 points the look down at the ground in front of the player, which is where
            // every egg "use" lands.
            player(server).setXRot(60.0F);
            body.accept(server);
            // What the egg placed goes on living in the ticking world.
            server.tickN(20);
        } finally {
            // Stopping in finally means a failed assertion in the body still shuts the server
            // down.
            Main.stop(server);
        }
    }

    private static ServerPlayer player(MinecraftServer server) {
        // Index 0 is the only player the tests touch; an empty player list would throw here.
        return server.getPlayerList().getPlayers().get(0);
    }

    /**
     * Returns the very stack placed in the hand, so a test can watch its count fall as eggs are
     * spent.
     */
    private static ItemStack hold(MinecraftServer server, Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player(server).setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    private static <T extends Entity> List<T> all(MinecraftServer server, Class<T> type) {
        // inflate(64) grows the player's box by 64 blocks on every side, wide enough to catch
        // anything placed at 0 64 1.
        return server.overworld().getEntitiesOfClass(type, player(server).getBoundingBox().inflate(64));
    }

    @Test
    void blackEggOpensTheEncounterOnceAndSaysWhyASecondIsRefused() {
        run(server -> {
            ItemStack egg = hold(server, ModItems.BLACK_SPAWN_EGG.get(), 2);
            // Two eggs are held; this first use spends one (2 to 1) and must place exactly one
            // Black.
            assertTrue(server.runCommand("use").contains("black_spawn_egg on block"));
            assertEquals(1, all(server, BlackEntity.class).size());
            assertEquals(1, egg.getCount());
            // The second use is refused with the busy message, and the stack (still 1) and the
            // Black count (still 1) show nothing was spent or placed.
            String out = server.runCommand("use");
            assertTrue(out.contains("message.daldatia.black.busy"), out);
            assertEquals(1, egg.getCount());
            assertEquals(1, all(server, BlackEntity.class).size());
        });
    }

    @Test
    void lunaEggStartsHerFightOnceAndSaysWhyASecondIsRefused() {
        run(server -> {
            ItemStack egg = hold(server, ModItems.LUNA_SPAWN_EGG.get(), 2);
            assertTrue(server.runCommand("use").contains("luna_spawn_egg on block"));
            assertEquals(1, all(server, LunaEntity.class).size());
            // Luna floats over the spot, so the second egg goes to the ground beside the player.
            player(server).setYRot(90.0F);
            // Only the busy text is checked here; the count of 1 shows the refused egg was kept.
            assertTrue(server.runCommand("use").contains("message.daldatia.luna.busy"));
            assertEquals(1, egg.getCount());
        });
    }

    @Test
    void lionheartEggPlacesTheBossSquarelyFacingThePlayer() {
        run(server -> {
            ItemStack egg = hold(server, ModItems.LIONHEART_SPAWN_EGG.get(), 1);
            server.runCommand("use");
            LionheartEntity boss = all(server, LionheartEntity.class).get(0);
            // X 0.5 and Z 1.5 are the centre of the block column at x 0, z 1, the spot the look
            // hits.
            assertEquals(0.5, boss.getX(), 1e-6);
            assertEquals(1.5, boss.getZ(), 1e-6);
            // The player stands due -Z of the spot, so the boss turns to yaw 180 (a right angle).
            assertEquals(0.0F, Math.abs(boss.getYRot()) % 90.0F);
            // Yaw 0 faces +Z, so a yaw of 180 points back toward the player; abs also accepts
            // -180.
            assertEquals(180.0F, Math.abs(boss.getYRot()));
            assertTrue(egg.isEmpty());
        });
    }

    @Test
    void guardCaptainEggPostsTheCaptainWhereItWasPlaced() {
        run(server -> {
            hold(server, ModItems.GUARD_CAPTAIN_SPAWN_EGG.get(), 1);
            server.runCommand("use");
            GuardCaptainEntity captain = all(server, GuardCaptainEntity.class).get(0);
            CompoundTag saved = new CompoundTag();
            // The home is read back through the entity's own save data and must equal 0 64 1, the
            // block above the one that was clicked.
            captain.addAdditionalSaveData(saved);
            assertEquals(new BlockPos(0, 64, 1),
                    new BlockPos(saved.getInt("HomeX"), saved.getInt("HomeY"), saved.getInt("HomeZ")));
        });
    }

    @Test
    void qilinEggPlacesTheDormantStatueTurnedToThePlayer() {
        run(server -> {
            hold(server, ModItems.QILIN_SPAWN_EGG.get(), 1);
            server.runCommand("use");
            QilinEntity qilin = all(server, QilinEntity.class).get(0);
            assertEquals(180.0F, Math.abs(qilin.getYRot()), 1e-3F);
            // Setting yRotO equal to yRot means no turn is interpolated between the previous tick
            // and this one.
            assertEquals(qilin.getYRot(), qilin.yRotO);
            assertTrue(player(server).getMainHandItem().isEmpty(), "the egg is spent");
        });
    }

    @Test
    void aCreativePlayerKeepsTheEgg() {
        run(server -> {
            // instabuild is the creative ability that keeps used items from being consumed, so the
            // captain spawns while the stack stays at 1.
            player(server).getAbilities().instabuild = true;
            ItemStack egg = hold(server, ModItems.GUARD_CAPTAIN_SPAWN_EGG.get(), 1);
            server.runCommand("use");
            assertEquals(1, all(server, GuardCaptainEntity.class).size());
            assertEquals(1, egg.getCount());
        });
    }

    @Test
    void everyPlainSpawnEggSpawnsItsOwnEntity() {
        List<Item> eggs = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            // Because this is an exact class comparison, eggs whose item class extends
            // DeferredSpawnEggItem are not gathered here.
            if (item.getClass() == DeferredSpawnEggItem.class
                    && BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("daldatia")) {
                eggs.add(item);
            }
        }
        // The floor of more than 20 makes the test fail when few or no eggs are found, instead of
        // passing on an empty loop.
        assertTrue(eggs.size() > 20, "eggs found: " + eggs.size());
        for (Item egg : eggs) {
            // Each egg gets its own server, so no earlier egg's entities are in the world when
            // counting.
            run(server -> {
                // This counts every entity in range, the player included, before the egg is used.
                int before = all(server, Entity.class).size();
                hold(server, egg, 1);
                String out = server.runCommand("use");
                // The clicked block must be 0, 63, 1 and the result CONSUME; the message names the
                // egg that failed.
                assertTrue(out.contains("on block 0, 63, 1: CONSUME"), BuiltInRegistries.ITEM.getKey(egg) + ": " + out);
                assertTrue(all(server, Entity.class).size() > before, BuiltInRegistries.ITEM.getKey(egg) + " spawned nothing");
            });
        }
    }
}
