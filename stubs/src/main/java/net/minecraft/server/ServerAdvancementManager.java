// Stand-in for the host's net.minecraft.server.ServerAdvancementManager.
package net.minecraft.server;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

/** The advancements by id, read from data/<namespace>/advancement/<path>.json on the classpath when first asked for. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    /** The advancement, or null when there is no such file. */
    public AdvancementHolder get(ResourceLocation id) {
        // Loaded lazily from the classpath, and a missing file is cached as null, where the game
        // loads every advancement at data reload.
        if (!advancements.containsKey(id)) {
            advancements.put(id, load(id));
        }
        return advancements.get(id);
    }

    private static AdvancementHolder load(ResourceLocation id) {
        String file = "data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
        try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) {
                return null;
            }
            Advancement advancement = Advancement.fromJson(
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            return new AdvancementHolder(id, advancement);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
