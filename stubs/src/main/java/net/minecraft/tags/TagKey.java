// Stand-in for the host's net.minecraft.tags.TagKey.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A named set of registry ids. Its members are the built-in defaults given by the *Tags classes,
 * merged with data/<ns>/tags/<registry>/<path>.json on the classpath (read once, "#tag" entries expanded).
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<String>> DEFAULTS = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Set<ResourceLocation>> RESOLVED = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Adds built-in members (ids or "#tag" references). */
    public TagKey<T> with(String... ids) {
        // Minecraft's TagKey has neither with nor contains, and its registry binds tag contents on
        // data reload; here every with call clears the shared cache, so each tag is resolved again
        // on its next contains.
        DEFAULTS.computeIfAbsent(this, k -> new LinkedHashSet<>()).addAll(java.util.List.of(ids));
        RESOLVED.clear();
        return this;
    }

    public boolean contains(ResourceLocation id) {
        return values().contains(id);
    }

    private Set<ResourceLocation> values() {
        Set<ResourceLocation> cached = RESOLVED.get(this);
        if (cached != null) return cached;
        Set<ResourceLocation> out = new LinkedHashSet<>();
        resolve(this, out, new LinkedHashSet<>());
        Set<ResourceLocation> result = Set.copyOf(out);
        RESOLVED.put(this, result);
        return result;
    }

    private static <T> void resolve(TagKey<T> tag, Set<ResourceLocation> out, Set<TagKey<?>> seen) {
        if (!seen.add(tag)) return;
        Set<String> entries = new LinkedHashSet<>(DEFAULTS.getOrDefault(tag, Set.of()));
        JsonObject json = RegistryAccess.readDataFile("tags/" + tag.registry.location().getPath(), tag.location);
        if (json != null) {
            if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
            for (JsonElement e : json.getAsJsonArray("values")) {
                entries.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
            }
        }
        for (String entry : entries) {
            if (entry.startsWith("#")) {
                resolve(new TagKey<>(tag.registry, ResourceLocation.parse(entry.substring(1))), out, seen);
            } else {
                out.add(ResourceLocation.parse(entry));
            }
        }
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
