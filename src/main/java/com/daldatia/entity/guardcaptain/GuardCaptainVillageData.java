/*
 * Keeps a persisted set of village keys that already received a captain. GuardCaptainSpawner
 * checks has before noting a village and calls mark only after a successful spawn. save writes the
 * set as a string list under "villages", and load rebuilds it.
 */
package com.daldatia.entity.guardcaptain;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Какие деревни уже получили своего капитана (ключ — измерение + структура + якорный чанк).
 * Хранится в data-storage overworld и переживает перезапуск мира. Ключи те же, что у заметок
 * в {@link GuardCaptainSpawner}.
 */
public final class GuardCaptainVillageData extends SavedData {

    /**
     * Saved as daldatia_guard_captain_villages.dat in the overworld's data folder.
     */
    private static final String NAME = "daldatia_guard_captain_villages";

    private final Set<String> villages = new HashSet<>();

    public static GuardCaptainVillageData get(MinecraftServer server) {
        // The data always lives on the overworld; keys carry the dimension, so one set covers all
        // dimensions.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(GuardCaptainVillageData::new, GuardCaptainVillageData::load, null),
                NAME);
    }

    public boolean has(String key) {
        return villages.contains(key);
    }

    public void mark(String key) {
        // Set.add returns false for a duplicate, so re-marking neither dirties nor resaves.
        if (villages.add(key)) {
            setDirty();
        }
    }

    public int count() {
        return villages.size();
    }

    /** Сбрасывает все отметки. */
    public void clear() {
        villages.clear();
        // Dirtied even when already empty, so the cleared state is written.
        setDirty();
    }

    public static GuardCaptainVillageData load(CompoundTag tag, HolderLookup.Provider registries) {
        GuardCaptainVillageData data = new GuardCaptainVillageData();
        // A missing or mistyped "villages" entry yields an empty list, loading no villages.
        ListTag list = tag.getList("villages", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            data.villages.add(list.getString(i));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        // HashSet order is arbitrary; only membership matters on load.
        for (String key : villages) {
            list.add(StringTag.valueOf(key));
        }
        tag.put("villages", list);
        return tag;
    }
}
