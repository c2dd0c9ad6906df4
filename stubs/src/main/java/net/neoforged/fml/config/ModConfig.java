// Stand-in for the host's net.neoforged.fml.config.ModConfig.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public String getFileName() {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    /**
     * Host side: reads the file in configDir into the spec's values. The file is (re)written with
     * defaults and comments when it is absent, a key is missing or a value is invalid.
     */
    public void load(Path configDir) {
        Path file = configDir.resolve(getFileName());
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        boolean exists = Files.exists(file);
        try {
            if (exists) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    new TomlParser().parse(reader, config, ParsingMode.REPLACE);
                }
            }
            boolean changed = spec.load(config);
            if (!exists || changed) {
                CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
                for (String key : spec.keys()) {
                    List<String> path = List.of(key);
                    out.set(path, config.get(path));
                    out.setComment(path, config.getComment(path));
                }
                Files.createDirectories(configDir);
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    new TomlWriter().write(out, writer);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot load config " + file, e);
        }
    }

    /**
     * Only COMMON exists here, unlike the host's enum, which also has CLIENT and SERVER.
     */
    public enum Type {
        COMMON
    }
}
