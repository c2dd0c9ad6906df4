/*
 * Starts a console server for each test and checks two compat hooks. RecoilKnockback.hurt must
 * damage a zombie without moving it, while an ordinary hurt still pushes it. LivingPostTickEvent
 * must fire once per tick for each living entity and never for a removed one. Each server runs in
 * a temporary config directory and is stopped after its test.
 */
package com.daldatia.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The compat handlers, RecoilKnockback and LivingPostTickEvent.Bridge, on the console server. */
class CompatHandlersTest {
    @TempDir
    Path config;
    MinecraftServer server;
    ServerPlayer player;

    @BeforeEach
    void start() {
        // Each test boots its own server in the JUnit temporary directory, so no world or config
        // state carries over between tests.
        server = Main.start(config);
        // Assumes the started server already has at least one player; index 0 is the one every
        // test acts through.
        player = server.getPlayerList().getPlayers().get(0);
    }

    @AfterEach
    void stop() {
        Main.stop(server);
    }

    private Zombie summon(String pos) {
        server.runCommand("summon minecraft:zombie " + pos);
        // Searches a box reaching 20 blocks out from the player's block, so the positions passed
        // in must stay within it.
        List<Zombie> found = server.overworld().getEntitiesOfClass(Zombie.class, new AABB(player.blockPosition()).inflate(20));
        // Takes the last match, relying on the newest zombie being listed last so that a second
        // summon returns the new one.
        return found.get(found.size() - 1);
    }

    @Test
    void recoilHurtCancelsOnlyItsOwnKnockback() {
        Zombie zombie = summon("0 64 3");
        Vec3 before = zombie.getDeltaMovement();
        // The motion captured before the recoil hit must be unchanged after it, while the hit
        // itself still reports damage.
        assertTrue(RecoilKnockback.hurt(zombie, player.damageSources().playerAttack(player), 2F));
        assertEquals(before, zombie.getDeltaMovement());
        // Clears the invulnerability window the first hit opened; otherwise the second hit would
        // be ignored and the motion comparison would prove nothing.
        zombie.invulnerableTime = 0;
        assertTrue(zombie.hurt(player.damageSources().playerAttack(player), 2F));
        // A plain player attack on the same zombie must still push it, so only the recoil path
        // suppresses knockback.
        assertNotEquals(before, zombie.getDeltaMovement());
    }

    @Test
    void postTickEventSeesEachLivingEntityOncePerTickAndNoRemovedOne() {
        Zombie alive = summon("0 64 3");
        Zombie dying = summon("2 64 3");
        List<LivingEntity> seen = new ArrayList<>();
        Consumer<LivingPostTickEvent> listener = event -> {
            // Throwing here fails the test from inside the tick that posted the event.
            assertFalse(event.getEntity().isRemoved(), "removed entity seen");
            seen.add(event.getEntity());
        };
        NeoForge.EVENT_BUS.addListener(listener);
        // Unregistering in finally keeps the listener off the static bus even when a tick throws,
        // since the bus outlives this test's server.
        try {
            dying.kill();
            server.tickN(30);
        } finally {
            NeoForge.EVENT_BUS.unregister(listener);
        }
        assertTrue(dying.isRemoved());
        // 30 ticks must give exactly 30 events for the surviving zombie and 30 for the player; a
        // duplicate post in any tick would raise the count.
        assertEquals(30, Collections.frequency(seen, alive));
        assertEquals(30, Collections.frequency(seen, player));
    }
}
