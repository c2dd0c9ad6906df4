/*
 * Saved record of the single boss encounter: whether it is running, the boss UUID, its dimension
 * id and anchor block, and the day-time values needed to undo a time freeze. get() returns the
 * instance stored in the overworld's data storage, loading it through load() or creating an empty
 * one. begin() and clear() change the fields and call setDirty(), so the change is written on the
 * next save. save() and load() use matching tag keys, so a field added to one must be added to the
 * other.
 */
package com.daldatia.entity.boss.luna;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persisted "is the Luna fight running" record. Stored on the overworld's data
 * storage so it survives a server restart mid-encounter.
 */
public final class LunaEncounterData extends SavedData {
    private static final String NAME = "daldatia_luna_encounter";

    private boolean active;
    private UUID bossId;
    private String dimension = "minecraft:overworld";
    private BlockPos anchor = BlockPos.ZERO;

    /** True once the encounter has frozen time; cleared when it ends. */
    private boolean timeLocked;
    /** The day time to restore when the fight ends. */
    private long savedDayTime;
    /** The frozen time of day (midnight), held constant during the fight. */
    private long lockedDayTime;

    /**
     * The factory's third argument is null, so no data-fixer type is applied when loading.
     */
    public static LunaEncounterData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(LunaEncounterData::new, LunaEncounterData::load, null), NAME);
    }

    public boolean isActive() {
        return active;
    }

    public UUID bossId() {
        return bossId;
    }

    public String dimension() {
        return dimension;
    }

    public BlockPos anchor() {
        return anchor;
    }

    public boolean isTimeLocked() {
        return timeLocked;
    }

    public long savedDayTime() {
        return savedDayTime;
    }

    public long lockedDayTime() {
        return lockedDayTime;
    }

    public void begin(UUID boss, String dimension, BlockPos anchor,
                      boolean lockTime, long savedDayTime, long lockedDayTime) {
        // begin() overwrites every field without checking active; callers decide whether a fight
        // may start.
        this.active = true;
        this.bossId = boss;
        this.dimension = dimension;
        this.anchor = anchor;
        this.timeLocked = lockTime;
        this.savedDayTime = savedDayTime;
        this.lockedDayTime = lockedDayTime;
        setDirty();
    }

    public void clear() {
        // Only active, bossId and timeLocked are reset; dimension, anchor and both day times keep
        // their last values and are still saved.
        this.active = false;
        this.bossId = null;
        this.timeLocked = false;
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("Active", active);
        // bossId is null after clear(), so the key is left out, and load() then leaves the field
        // null.
        if (bossId != null) {
            tag.putUUID("BossId", bossId);
        }
        tag.putString("Dimension", dimension);
        tag.putInt("AnchorX", anchor.getX());
        tag.putInt("AnchorY", anchor.getY());
        tag.putInt("AnchorZ", anchor.getZ());
        tag.putBoolean("TimeLocked", timeLocked);
        tag.putLong("SavedDayTime", savedDayTime);
        tag.putLong("LockedDayTime", lockedDayTime);
        return tag;
    }

    private static LunaEncounterData load(CompoundTag tag, HolderLookup.Provider registries) {
        LunaEncounterData data = new LunaEncounterData();
        data.active = tag.getBoolean("Active");
        if (tag.hasUUID("BossId")) {
            data.bossId = tag.getUUID("BossId");
        }
        // A loaded instance takes Dimension from the tag even when the key is absent, replacing
        // the overworld default set by the field initialiser.
        data.dimension = tag.getString("Dimension");
        data.anchor = new BlockPos(tag.getInt("AnchorX"), tag.getInt("AnchorY"), tag.getInt("AnchorZ"));
        data.timeLocked = tag.getBoolean("TimeLocked");
        data.savedDayTime = tag.getLong("SavedDayTime");
        data.lockedDayTime = tag.getLong("LockedDayTime");
        return data;
    }
}
