/*
 * Keeps two kinds of server-wide progress in saved world data: a set of defeated camp keys, and
 * for each player UUID a set of defeated chief ids. get fetches or creates the single instance
 * held by the overworld's data storage, and uses load to rebuild it from NBT. The mutators call
 * setDirty only when a set actually grows, so repeating a mark does not schedule a save. save
 * writes "Camps" as a list of longs and "Players" as compounds of a UUID plus a "Chiefs" string
 * list, which is the layout load reads back.
 */
package com.daldatia.entity.wilders;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side persistent Wilders progress: which camps have been defeated,
 * and which chiefs each player has defeated. Stored in world SavedData.
 */
public final class WildersProgressData extends SavedData {

    /**
     * Storage key for the saved data; a different key would not find progress already saved under
     * this one.
     */
    private static final String NAME = "daldatia_wilders_progress";

    /** Number of chiefs. */
    public static final int CHIEF_COUNT = 6;

    private final Set<Long> defeatedCamps = new HashSet<>();
    /** player UUID -> defeated chief ids. */
    private final Map<UUID, Set<String>> chiefs = new HashMap<>();

    public static WildersProgressData get(MinecraftServer server) {
        // Always stored in the overworld so every dimension shares one instance.
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(WildersProgressData::new,
                                WildersProgressData::load, null), NAME);
    }

    // ---- Camp victories ----------------------------------------------------

    public boolean isCampDefeated(long campKey) {
        return defeatedCamps.contains(campKey);
    }

    public boolean markCampDefeated(long campKey) {
        // Set.add returns true only the first time a key is marked, so callers can tell a new
        // victory from a repeat.
        boolean added = defeatedCamps.add(campKey);
        if (added) setDirty();
        return added;
    }

    // ---- Player chief battles ----------------------------------------------

    public void recordChief(UUID player, String chiefId) {
        // A first record for a player creates their set; the data is marked dirty only when the
        // chief id was not already present.
        if (chiefs.computeIfAbsent(player, p -> new HashSet<>()).add(chiefId)) {
            setDirty();
        }
    }

    public boolean hasDefeated(UUID player, String chiefId) {
        Set<String> set = chiefs.get(player);
        return set != null && set.contains(chiefId);
    }

    /**
     * Counts the distinct chief ids stored for the player, and returns 0 for a player with no
     * entry.
     */
    public int defeatedCount(UUID player) {
        Set<String> set = chiefs.get(player);
        return set == null ? 0 : set.size();
    }

    // ---- Persistence --------------------------------------------------------

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag camps = new ListTag();
        for (long key : defeatedCamps) camps.add(LongTag.valueOf(key));
        tag.put("Camps", camps);

        ListTag players = new ListTag();
        for (Map.Entry<UUID, Set<String>> entry : chiefs.entrySet()) {
            CompoundTag p = new CompoundTag();
            p.putUUID("Player", entry.getKey());
            ListTag ids = new ListTag();
            for (String id : entry.getValue()) ids.add(StringTag.valueOf(id));
            p.put("Chiefs", ids);
            players.add(p);
        }
        tag.put("Players", players);
        return tag;
    }

    private static WildersProgressData load(CompoundTag tag, HolderLookup.Provider registries) {
        WildersProgressData data = new WildersProgressData();
        // getList with an element type returns an empty list when the key is absent or holds
        // another type, so a fresh tag loads as no progress and the LongTag cast below only sees
        // long elements.
        ListTag camps = tag.getList("Camps", Tag.TAG_LONG);
        for (int i = 0; i < camps.size(); i++) {
            data.defeatedCamps.add(((LongTag) camps.get(i)).getAsLong());
        }
        ListTag players = tag.getList("Players", Tag.TAG_COMPOUND);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag p = players.getCompound(i);
            // Entries without a UUID are skipped instead of aborting the whole load.
            if (!p.hasUUID("Player")) continue;
            // computeIfAbsent merges repeated entries for the same player into one set.
            Set<String> set = data.chiefs.computeIfAbsent(p.getUUID("Player"), k -> new HashSet<>());
            ListTag ids = p.getList("Chiefs", Tag.TAG_STRING);
            for (int j = 0; j < ids.size(); j++) set.add(ids.getString(j));
        }
        return data;
    }
}
