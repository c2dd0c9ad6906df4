/*
 * Keeps one encounter record per server in the overworld's saved-data storage. get loads it or
 * creates an empty one, and begin and clear change it and mark it dirty so save writes it out.
 */
package com.daldatia.entity.boss.black;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent record of a running Black encounter: whether it is active, the
 * boss's UUID, its dimension and the coffin position.
 */
public final class BlackEncounterData extends SavedData {

    /**
     * Storage key; renaming it would make existing worlds load an empty, inactive record.
     */
    private static final String NAME = "daldatia_black_encounter";

    private boolean active;
    private UUID bossId;
    /**
     * These defaults only apply to a fresh record before the first begin call.
     */
    private String dimension = "minecraft:overworld";
    private BlockPos coffin = BlockPos.ZERO;

    public static BlackEncounterData get(MinecraftServer server) {
        // Always uses the overworld's storage, even when the fight is in another dimension.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(BlackEncounterData::new, BlackEncounterData::load, null),
                NAME);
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

    public BlockPos coffin() {
        return coffin;
    }

    public void begin(UUID boss, String dimension, BlockPos coffin) {
        this.active = true;
        this.bossId = boss;
        this.dimension = dimension;
        this.coffin = coffin;
        setDirty();
    }

    public void clear() {
        // Dimension and coffin are left as they were; only the active flag and boss id are reset.
        this.active = false;
        this.bossId = null;
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("Active", active);
        // With no boss id the key is omitted, so load leaves bossId null.
        if (bossId != null) tag.putUUID("BossId", bossId);
        tag.putString("Dimension", dimension);
        tag.putInt("CoffinX", coffin.getX());
        tag.putInt("CoffinY", coffin.getY());
        tag.putInt("CoffinZ", coffin.getZ());
        return tag;
    }

    private static BlackEncounterData load(CompoundTag tag, HolderLookup.Provider registries) {
        BlackEncounterData data = new BlackEncounterData();
        data.active = tag.getBoolean("Active");
        if (tag.hasUUID("BossId")) data.bossId = tag.getUUID("BossId");
        data.dimension = tag.getString("Dimension");
        // The coffin is stored as three separate ints and rebuilt here.
        data.coffin = new BlockPos(tag.getInt("CoffinX"), tag.getInt("CoffinY"), tag.getInt("CoffinZ"));
        return data;
    }
}
