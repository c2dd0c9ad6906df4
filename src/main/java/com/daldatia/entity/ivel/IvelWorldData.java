/*
 * Keeps one persisted record per server, in the overworld's data storage, saying whether the Ivel
 * is absent, present passively, or fighting, plus its UUID, dimension, last block position and the
 * stored next-spawn game time. Callers claim the slot when spawning, report position and battle
 * changes under the same UUID, and release it afterwards. Each method that changes a field calls
 * setDirty so the storage writes it out. save and load carry every field through NBT.
 */
package com.daldatia.entity.ivel;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class IvelWorldData extends SavedData {

    /**
     * Storage key; a different key would not find records already saved under this one.
     */
    private static final String NAME = "daldatia_ivel";

    /** UNSPAWNED = нигде нет, SPAWNED = в мире (пассивно), BATTLE = в бою */
    public enum Status { UNSPAWNED, SPAWNED, BATTLE }

    private Status status = Status.UNSPAWNED;
    private UUID entityId;
    private String dimension = "minecraft:overworld";
    private BlockPos lastPos = BlockPos.ZERO;
    /**
     * Set by release and cleared by reset; canSpawn does not consult it, it is only stored and
     * returned by nextSpawnTime.
     */
    private long nextSpawnTime = 0L;

    /**
     * Always reads the overworld's storage, whatever dimension the entity is in, so there is a
     * single record per server; when none is saved a fresh UNSPAWNED instance is created.
     */
    public static IvelWorldData get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new Factory<>(IvelWorldData::new, IvelWorldData::load, null), NAME);
    }

    public Status status() { return status; }
    public UUID entityId() { return entityId; }
    public String dimension() { return dimension; }
    public BlockPos lastPos() { return lastPos; }

    public boolean canSpawn() { return status == Status.UNSPAWNED; }
    public long nextSpawnTime() { return nextSpawnTime; }

    /**
     * From UNSPAWNED it takes the slot, stores the id, dimension and an immutable copy of pos, and
     * returns true. Otherwise it returns true only for the UUID already holding the slot, and any
     * other id gets false.
     */
    public boolean claim(UUID id, String dimension, BlockPos pos) {
        if (status == Status.UNSPAWNED) {
            this.status = Status.SPAWNED;
            this.entityId = id;
            this.dimension = dimension;
            this.lastPos = pos.immutable();
            setDirty();
            return true;
        }
        // A repeat claim by the holder changes nothing, not even dimension or position.
        return (status == Status.SPAWNED || status == Status.BATTLE) && id.equals(entityId);
    }

    public void updatePosition(UUID id, String dimension, BlockPos pos) {
        // Ids other than the holder are ignored, and nothing is written unless dimension or
        // position actually changed. After a release entityId is null, so no id matches.
        if (id.equals(entityId) && (!this.dimension.equals(dimension) || !this.lastPos.equals(pos))) {
            this.dimension = dimension;
            this.lastPos = pos.immutable();
            setDirty();
        }
    }

    public void setBattle(UUID id, boolean battle) {
        // Only the holder of a claimed slot can switch modes; the record is dirtied only on a real
        // transition.
        if (!id.equals(entityId) || (status != Status.SPAWNED && status != Status.BATTLE)) return;
        Status next = battle ? Status.BATTLE : Status.SPAWNED;
        if (next != status) { this.status = next; setDirty(); }
    }

    public void release(UUID id, long nextSpawnGameTime) {
        if ((status == Status.SPAWNED || status == Status.BATTLE) && id.equals(entityId)) {
            this.status = Status.UNSPAWNED;
            this.entityId = null;
            // A negative time is clamped, e.g. -5 becomes 0. Dimension and lastPos stay as they
            // were.
            this.nextSpawnTime = Math.max(0L, nextSpawnGameTime);
            setDirty();
        }
    }

    /**
     * Drops the holder regardless of id and leaves nextSpawnTime untouched, unlike reset.
     */
    public void forceRelease() {
        if (status != Status.UNSPAWNED) {
            this.status = Status.UNSPAWNED;
            this.entityId = null;
            setDirty();
        }
    }

    public void reset() {
        this.status = Status.UNSPAWNED;
        this.entityId = null;
        this.nextSpawnTime = 0L;
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Status is stored by constant name; load falls back to UNSPAWNED when the name matches no
        // constant.
        tag.putString("Status", status.name());
        // Omitted while no entity holds the slot; load checks hasUUID before reading it.
        if (entityId != null) tag.putUUID("EntityId", entityId);
        tag.putString("Dimension", dimension);
        tag.putInt("X", lastPos.getX());
        tag.putInt("Y", lastPos.getY());
        tag.putInt("Z", lastPos.getZ());
        tag.putLong("NextSpawn", nextSpawnTime);
        return tag;
    }

    private static IvelWorldData load(CompoundTag tag, HolderLookup.Provider registries) {
        IvelWorldData data = new IvelWorldData();
        try {
            // valueOf throws IllegalArgumentException for an unknown name. EntityId is still read
            // even after this fallback.
            data.status = Status.valueOf(tag.getString("Status"));
        } catch (IllegalArgumentException ignored) {
            data.status = Status.UNSPAWNED;
        }
        if (tag.hasUUID("EntityId")) data.entityId = tag.getUUID("EntityId");
        data.dimension = tag.getString("Dimension");
        data.lastPos = new BlockPos(tag.getInt("X"), tag.getInt("Y"), tag.getInt("Z"));
        data.nextSpawnTime = tag.getLong("NextSpawn");
        return data;
    }
}
