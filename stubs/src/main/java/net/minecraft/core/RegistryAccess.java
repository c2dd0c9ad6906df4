// Stand-in for the host's net.minecraft.core.RegistryAccess.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.LootTable;

/** All registries of a server: the built-in ones plus the data-driven ones (filled from data/ files on the classpath). */
public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.location()));
    }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    /** The server's registries (built-in plus data-driven). */
    RegistryAccess BUILTIN = new Frozen();

    /** Reads data/<ns>/<dir>/<path>.json from the classpath, or null when absent. */
    static JsonObject readDataFile(String dir, ResourceLocation id) {
        String file = "data/" + id.getNamespace() + "/" + dir + "/" + id.getPath() + ".json";
        try (InputStream in = RegistryAccess.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) return null;
            JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return json.getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    final class Frozen implements RegistryAccess {
        private final Map<ResourceLocation, Registry<?>> dataRegistries = new LinkedHashMap<>();

        public Frozen() {
            MappedRegistry<DamageType> damageTypes = data(Registries.DAMAGE_TYPE, id -> {
                JsonObject json = readDataFile("damage_type", id);
                // Only message_id and exhaustion are read, with exhaustion 0 when absent;
                // Minecraft's damage type requires exhaustion and also decodes scaling, effects
                // and death message type.
                return json == null ? null : new DamageType(json.get("message_id").getAsString(),
                        json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F);
            });
            DamageTypes.VANILLA.forEach(damageTypes::registerEntry);
            data(Registries.JUKEBOX_SONG, id -> {
                JsonObject json = readDataFile("jukebox_song", id);
                return json == null ? null : JukeboxSong.fromJson(json);
            });
            MappedRegistry<Enchantment> enchantments = data(Registries.ENCHANTMENT, id -> {
                JsonObject json = readDataFile("enchantment", id);
                return json == null ? null : Enchantment.fromJson(json);
            });
            Enchantment.bootstrap(enchantments);
            data(Registries.LOOT_TABLE, id -> {
                JsonObject json = readDataFile("loot_table", id);
                return json == null ? null : LootTable.fromJson(json);
            });
            // These two registries never gain entries, as they have no loader and nothing
            // registers into them; in Minecraft both are filled from data packs.
            data(Registries.STRUCTURE, null);
            data(Registries.DIMENSION, null);
        }

        private <T> MappedRegistry<T> data(ResourceKey<? extends Registry<T>> key, Function<ResourceLocation, T> loader) {
            MappedRegistry<T> registry = new MappedRegistry<>(key, loader);
            dataRegistries.put(key.location(), registry);
            return registry;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> registry = dataRegistries.get(key.location());
            if (registry == null) registry = BuiltInRegistries.REGISTRY.get(key.location());
            return Optional.ofNullable((Registry<E>) registry);
        }
    }
}
