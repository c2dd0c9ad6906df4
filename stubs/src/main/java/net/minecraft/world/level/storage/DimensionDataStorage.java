// Stand-in for the host's net.minecraft.world.level.storage.DimensionDataStorage.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's saved data by name, made fresh the first time a name is asked for (this host keeps no save files). */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        @SuppressWarnings("unchecked") T data = (T) cache.get(name);
        if (data == null) {
            data = factory.constructor().get();
            cache.put(name, data);
        }
        return data;
    }
}
