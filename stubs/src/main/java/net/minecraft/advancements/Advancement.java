// Stand-in for the host's net.minecraft.advancements.Advancement.
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * An advancement: its parent, criteria (name to trigger id) and requirement groups; it is done when every
 * group has one criterion done.
 */
public record Advancement(Optional<ResourceLocation> parent, Map<String, String> criteria, List<List<String>> requirements) {
    public Advancement(Optional<ResourceLocation> parent, Map<String, String> criteria) {
        this(parent, criteria, criteria.keySet().stream().map(List::of).toList());
    }

    /** Reads data/<ns>/advancement/<path>.json (parent, criteria, requirements). */
    public static Advancement fromJson(JsonObject json) {
        Optional<ResourceLocation> parent = json.has("parent")
                ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        Map<String, String> criteria = new LinkedHashMap<>();
        if (json.has("criteria")) {
            // A criterion without a trigger gets an empty id here; the library's criterion codec
            // needs the trigger field and fails without it.
            json.getAsJsonObject("criteria").entrySet().forEach(e -> criteria.put(e.getKey(),
                    e.getValue().getAsJsonObject().has("trigger") ? e.getValue().getAsJsonObject().get("trigger").getAsString() : ""));
        }
        if (!json.has("requirements")) return new Advancement(parent, Collections.unmodifiableMap(criteria));
        List<List<String>> requirements = new ArrayList<>();
        for (JsonElement group : json.getAsJsonArray("requirements")) {
            List<String> names = new ArrayList<>();
            group.getAsJsonArray().forEach(e -> names.add(e.getAsString()));
            requirements.add(List.copyOf(names));
        }
        return new Advancement(parent, Collections.unmodifiableMap(criteria), List.copyOf(requirements));
    }
}
