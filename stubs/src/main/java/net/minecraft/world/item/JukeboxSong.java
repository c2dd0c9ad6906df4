// Stand-in for the host's net.minecraft.world.item.JukeboxSong.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A song a jukebox plays: its sound event id, description, length and comparator output. */
public record JukeboxSong(ResourceLocation soundEvent, Component description, float lengthInSeconds, int comparatorOutput) {
    /** Reads data/<ns>/jukebox_song/<path>.json. */
    public static JukeboxSong fromJson(JsonObject json) {
        JsonElement sound = json.get("sound_event");
        String soundId = sound.isJsonObject() ? sound.getAsJsonObject().get("sound_id").getAsString() : sound.getAsString();
        JsonElement desc = json.get("description");
        Component description;
        // Keeps only a translate key or text string; formatting, arguments and other component
        // fields that Minecraft reads are dropped.
        if (desc == null) {
            description = Component.empty();
        } else if (desc.isJsonObject() && desc.getAsJsonObject().has("translate")) {
            description = Component.translatable(desc.getAsJsonObject().get("translate").getAsString());
        } else if (desc.isJsonObject() && desc.getAsJsonObject().has("text")) {
            description = Component.literal(desc.getAsJsonObject().get("text").getAsString());
        } else {
            description = Component.literal(desc.getAsString());
        }
        return new JukeboxSong(ResourceLocation.parse(soundId), description,
                json.get("length_in_seconds").getAsFloat(),
                json.has("comparator_output") ? json.get("comparator_output").getAsInt() : 0);
    }
}
