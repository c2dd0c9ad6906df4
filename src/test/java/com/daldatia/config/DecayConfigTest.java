/*
 * Loads DecayConfig's common spec into a temporary directory, edits the written TOML text and
 * loads it again. This checks that defaults are written, that edits are read back, and that an
 * out-of-range value is clamped and rewritten.
 */
package com.daldatia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DecayConfigTest {

    @Test
    void writesDefaultsThenReadsAChangedValueBack(@TempDir Path dir) throws Exception {
        ModConfig config = new ModConfig(ModConfig.Type.COMMON, DecayConfig.SPEC, "daldatia");
        // The first load finds no file and writes one holding every default, named from the mod id
        // and the config type.
        config.load(dir);
        Path file = dir.resolve("daldatia-common.toml");
        assertTrue(Files.exists(file));
        assertEquals(600.0D, DecayConfig.MIRROR_MAX_HEALTH.get());
        assertTrue(DecayConfig.WILDERS_NATURAL_SPAWN.get());

        // The patterns match the default text exactly, so a change in how a default is formatted
        // would leave the file untouched and the later asserts would fail.
        String text = Files.readString(file)
                .replaceFirst("mirrorMaxHealth = 600\\.0", "mirrorMaxHealth = 750.0")
                .replaceFirst("wildersNaturalSpawn = true", "wildersNaturalSpawn = false");
        Files.writeString(file, text);
        // Loading the same ModConfig again rereads the edited file into the spec's values.
        config.load(dir);
        assertEquals(750.0D, DecayConfig.MIRROR_MAX_HEALTH.get());
        assertEquals(false, DecayConfig.WILDERS_NATURAL_SPAWN.get());
    }

    @Test
    void valueOutOfRangeIsCorrectedToTheNearestBound(@TempDir Path dir) throws Exception {
        ModConfig config = new ModConfig(ModConfig.Type.COMMON, DecayConfig.SPEC, "daldatia");
        config.load(dir);
        Path file = dir.resolve("daldatia-common.toml");
        Files.writeString(file, Files.readString(file).replaceFirst("mirrorMaxHealth = 600\\.0", "mirrorMaxHealth = 5.0"));
        config.load(dir);
        // The test expects 30.0 as the lowest allowed value, so 5.0 comes back as 30.0 and the
        // corrected value is written back to the file.
        assertEquals(30.0D, DecayConfig.MIRROR_MAX_HEALTH.get());
        assertTrue(Files.readString(file).contains("mirrorMaxHealth = 30.0"));
    }
}
