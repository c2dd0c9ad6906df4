/*
 * Keeps a persistent map from each player's UUID to the UUIDs of the princesses they own. Callers
 * add and remove claims and ask about ownership. Each change that actually alters the map calls
 * setDirty so the game writes it out. Save flattens the map into a list of Owner/Pet rows, and
 * load rebuilds the per-owner sets from those rows.
 */
package com.daldatia.entity.princess;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Overworld SavedData that records which princesses each player owns.
 */
public final class PrincessOwnershipData extends SavedData {

    private static final String NAME = "daldatia_princess_ownership";

    /** owner -> princesses they claim. */
    private final Map<UUID, Set<UUID>> pets = new HashMap<>();

    /** Loads the data from the overworld, creating it on first use. */
    public static PrincessOwnershipData get(MinecraftServer server) {
        // Always uses the overworld's data storage, so every dimension reads and writes one shared
        // instance stored under NAME.
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(PrincessOwnershipData::new, PrincessOwnershipData::load, null), NAME);
    }

    public void add(UUID owner, UUID princess) {
        // Marks dirty only when the pair is new. Adding a pair that is already present changes
        // nothing and triggers no save.
        if (pets.computeIfAbsent(owner, k -> new HashSet<>()).add(princess)) {
            setDirty();
        }
    }

    /**
     * The caller gives no owner, so the princess is removed from every owner's set. An owner whose
     * set becomes empty is dropped from the map.
     */
    public void remove(UUID princess) {
        boolean changed = false;
        Iterator<Map.Entry<UUID, Set<UUID>>> it = pets.entrySet().iterator();
        while (it.hasNext()) {
            Set<UUID> set = it.next().getValue();
            if (set.remove(princess)) {
                changed = true;
                if (set.isEmpty()) it.remove();
            }
        }
        if (changed) setDirty();
    }

    public boolean owns(UUID owner, UUID princess) {
        Set<UUID> set = pets.get(owner);
        return set != null && set.contains(princess);
    }

    /** True if this player claims at least one princess in any dimension. */
    public boolean owns(UUID owner) {
        Set<UUID> set = pets.get(owner);
        return set != null && !set.isEmpty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        // One row per owner/pet pair.
        for (Map.Entry<UUID, Set<UUID>> entry : pets.entrySet()) {
            for (UUID pet : entry.getValue()) {
                CompoundTag row = new CompoundTag();
                row.putUUID("Owner", entry.getKey());
                row.putUUID("Pet", pet);
                list.add(row);
            }
        }
        tag.put("Pets", list);
        return tag;
    }

    /**
     * Rows missing either UUID are skipped. Rows are merged per owner into a set, so a repeated
     * Owner/Pet pair yields a single entry.
     */
    private static PrincessOwnershipData load(CompoundTag tag, HolderLookup.Provider registries) {
        PrincessOwnershipData data = new PrincessOwnershipData();
        ListTag list = tag.getList("Pets", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag row = list.getCompound(i);
            if (row.hasUUID("Owner") && row.hasUUID("Pet")) {
                data.pets.computeIfAbsent(row.getUUID("Owner"), k -> new HashSet<>()).add(row.getUUID("Pet"));
            }
        }
        return data;
    }
}
