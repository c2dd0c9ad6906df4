/*
 * Boots a console server in a fresh temporary config directory and checks what the mod left in the
 * vanilla registries: entity and item entries, default attributes and spawn placements. It also
 * checks that the common config file was written and that a mod command answers. The server is
 * stopped in finally, so a failed assertion still shuts it down.
 */
package com.daldatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the mod the way the console server does and checks what it registered. */
class ModLoadingTest {

    @Test
    void consoleServerLoadsTheModsRegistriesAttributesAndCommands(@TempDir Path config) {
        MinecraftServer server = Main.start(config);
        try {
            // The key must exist, and the registered object must be the one the mod's supplier
            // holds, so a wrong id and a wrong supplier fail on separate lines.
            assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(DaldaTiaMod.id("the_decay")));
            assertEquals(ModEntities.THE_DECAY.get(), BuiltInRegistries.ENTITY_TYPE.get(DaldaTiaMod.id("the_decay")));
            assertEquals(ModItems.NIHILIUM_BLOCK.get(), BuiltInRegistries.ITEM.get(DaldaTiaMod.id("nihilium_block")));
            assertNotNull(DefaultAttributes.getSupplier(ModEntities.THE_DECAY.get()));
            // The value is read from the default attribute supplier, so 450.0 checks the attribute
            // registration itself; no Decay is ever spawned here.
            assertEquals(450.0, DefaultAttributes.getSupplier(ModEntities.THE_DECAY.get()).getBaseValue(Attributes.MAX_HEALTH));
            assertTrue(RegisterSpawnPlacementsEvent.placements().containsKey(ModEntities.BAT_HORDE.get()));
            assertTrue(Files.exists(config.resolve("daldatia-common.toml")));
            // Nothing was summoned, so the status command must report that no Decay is within its
            // 128-block search.
            assertTrue(server.runCommand("daldatia status").contains("No The Decay within 128 blocks."));
        } finally {
            Main.stop(server);
        }
    }
}
