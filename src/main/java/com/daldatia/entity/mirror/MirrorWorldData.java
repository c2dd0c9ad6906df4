/*
 * Keeps one boss-wide record of how many times the Mirror has been defeated and the game times of
 * the first and latest defeat. The record lives in the overworld's data storage under a fixed
 * name. get either loads it through load or creates an empty one. recordDefeat updates the fields
 * and marks the data dirty, so the next save writes them out again.
 */
package com.daldatia.entity.mirror;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved world state that belongs to the boss, not to one in-progress encounter:
 * how often and when it has been defeated.
 */
public final class MirrorWorldData extends SavedData {
    private static final String NAME = "daldatia_mirror";
    private int defeatCount;
    /**
     * -1 means no defeat has been recorded yet; recordDefeat relies on it to set the first time
     * only once.
     */
    private long firstDefeatTime = -1;
    private long lastDefeatTime = -1;

    public static MirrorWorldData get(MinecraftServer server) {
        // Always uses the overworld's storage, so every caller on one server shares a single
        // record.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(MirrorWorldData::new, MirrorWorldData::load, null), NAME);
    }

    public int defeatCount() { return defeatCount; }
    public boolean everDefeated() { return defeatCount > 0; }

    public void recordDefeat(long gameTime) {
        defeatCount++;
        if (firstDefeatTime < 0) firstDefeatTime = gameTime;
        lastDefeatTime = gameTime;
        // Without setDirty the new count is not flagged for saving and could be lost on reload.
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("DefeatCount", defeatCount);
        tag.putLong("First", firstDefeatTime);
        tag.putLong("Last", lastDefeatTime);
        return tag;
    }

    private static MirrorWorldData load(CompoundTag tag, HolderLookup.Provider registries) {
        MirrorWorldData data = new MirrorWorldData();
        data.defeatCount = tag.getInt("DefeatCount");
        // Missing keys fall back to -1, the same as a fresh record. A missing DefeatCount reads as
        // 0.
        data.firstDefeatTime = tag.contains("First") ? tag.getLong("First") : -1;
        data.lastDefeatTime = tag.contains("Last") ? tag.getLong("Last") : -1;
        return data;
    }
}
