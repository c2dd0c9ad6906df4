/*
 * Keeps a persisted map from each owner UUID to a single pet UUID. The map is held as overworld
 * saved data, so all dimensions share one copy. Callers fetch it with get, then read with petOf,
 * replace with set, or remove with clear. Both writers mark the data dirty so the change is
 * written on the next save. save and load turn the map into and out of a list of Owner/Pet
 * compounds under "Pets".
 */
package com.daldatia.entity.girl44;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** owner UUID → their pet UUID. One pet per owner, persisted. */
public class Girl44Pets extends SavedData {
    private static final String NAME = "daldatia_girl44_pets";
    private final Map<UUID, UUID> pets = new HashMap<>();

    public static Girl44Pets get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new Factory<>(Girl44Pets::new, Girl44Pets::load, null), NAME);
    }

    public UUID petOf(UUID owner) {
        return pets.get(owner);
    }

    public void set(UUID owner, UUID pet) {
        // A second set for the same owner replaces the earlier pet, keeping one pet per owner.
        pets.put(owner, pet);
        setDirty();
    }

    public void clear(UUID owner, UUID pet) {
        // Removes only when the stored pet matches, so a stale pet cannot erase a newer one for
        // the same owner; pet must be non-null or equals throws.
        if (pet.equals(pets.get(owner))) {
            pets.remove(owner);
            setDirty();
        }
    }

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, UUID> e : pets.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.putUUID("Owner", e.getKey());
            c.putUUID("Pet", e.getValue());
            list.add(c);
        }
        tag.put("Pets", list);
        return tag;
    }

    public static Girl44Pets load(CompoundTag tag, HolderLookup.Provider registries) {
        Girl44Pets data = new Girl44Pets();
        // Type id 10 selects compound entries; an entry missing either UUID is skipped rather than
        // failing the load.
        for (Tag t : tag.getList("Pets", 10)) {
            CompoundTag c = (CompoundTag) t;
            if (c.hasUUID("Owner") && c.hasUUID("Pet")) {
                data.pets.put(c.getUUID("Owner"), c.getUUID("Pet"));
            }
        }
        return data;
    }
}
