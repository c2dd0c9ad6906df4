/*
 * Keeps one Record per encounter UUID in saved data that always lives in the overworld's storage,
 * so all dimensions share it. getOrCreate prunes records older than two hours and then creates the
 * requested one if absent, while find only reads. Record fields are public and mutable, and in
 * this class only creation and pruning mark the data dirty. A caller that changes a record found
 * through find must therefore call setDirty for the change to be saved.
 */
package com.daldatia.entity.boss.mechanical;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Persistent per-encounter records: members, kills and participants. */
public final class MechanicalEncounterData extends SavedData {

    private static final String NAME = "daldatia_mechanical_encounters";
    /**
     * 20 × 60 × 60 × 2 = 144000 ticks, which is two hours at 20 ticks per second.
     */
    private static final long MAX_AGE_TICKS = 20L * 60L * 60L * 2L;

    public static final class Record {
        public long createdTick;
        public final Map<String, UUID> members = new HashMap<>();
        public boolean eligible;
        public final Set<String> killed = new HashSet<>();
        public final Set<UUID> participants = new HashSet<>();
        public boolean done;
    }

    private final Map<UUID, Record> records = new HashMap<>();

    /**
     * Always uses the overworld's storage under NAME, whichever level is passed; the null argument
     * supplies no data fixer.
     */
    public static MechanicalEncounterData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(new Factory<>(MechanicalEncounterData::new,
                        MechanicalEncounterData::load, null), NAME);
    }

    /**
     * Returns null for unknown or already pruned ids, and never creates or prunes.
     */
    public Record find(UUID id) {
        return records.get(id);
    }

    /**
     * Pruning first means an expired record under the same id is replaced by a fresh one stamped
     * with now.
     */
    public Record getOrCreate(UUID id, long now) {
        prune(now);
        return records.computeIfAbsent(id, ignored -> {
            Record record = new Record();
            record.createdTick = now;
            setDirty();
            return record;
        });
    }

    private void prune(long now) {
        boolean removed = false;
        Iterator<Map.Entry<UUID, Record>> it = records.entrySet().iterator();
        while (it.hasNext()) {
            // A record is removed only once strictly older than the limit: created at 0, it
            // survives at now = 144000 and goes at 144001.
            if (now - it.next().getValue().createdTick > MAX_AGE_TICKS) {
                it.remove();
                removed = true;
            }
        }
        if (removed) setDirty();
    }

    private static MechanicalEncounterData load(CompoundTag tag, HolderLookup.Provider lookup) {
        MechanicalEncounterData data = new MechanicalEncounterData();
        // Type 10 selects compound entries; an entry without an Id is skipped.
        ListTag list = tag.getList("Records", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            if (!entry.hasUUID("Id")) continue;
            Record record = new Record();
            record.createdTick = entry.getLong("Created");
            record.eligible = entry.getBoolean("Eligible");
            record.done = entry.getBoolean("Done");

            CompoundTag members = entry.getCompound("Members");
            for (String key : members.getAllKeys()) {
                // Member keys whose value is not a UUID are dropped.
                if (members.hasUUID(key)) record.members.put(key, members.getUUID(key));
            }
            // Type 8 is string tags, matching the StringTag values written by save.
            ListTag killed = entry.getList("Killed", 8);
            for (int k = 0; k < killed.size(); k++) record.killed.add(killed.getString(k));
            ListTag participants = entry.getList("Participants", 11);
            for (Tag p : participants) record.participants.add(NbtUtils.loadUUID(p));

            data.records.put(entry.getUUID("Id"), record);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Record> e : records.entrySet()) {
            Record record = e.getValue();
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Id", e.getKey());
            entry.putLong("Created", record.createdTick);
            entry.putBoolean("Eligible", record.eligible);
            entry.putBoolean("Done", record.done);
            CompoundTag members = new CompoundTag();
            // Every record writes its members, killed and participants fields, even when they are
            // empty.
            record.members.forEach(members::putUUID);
            entry.put("Members", members);
            ListTag killed = new ListTag();
            for (String k : record.killed) killed.add(StringTag.valueOf(k));
            entry.put("Killed", killed);
            ListTag participants = new ListTag();
            for (UUID p : record.participants) participants.add(NbtUtils.createUUID(p));
            entry.put("Participants", participants);
            list.add(entry);
        }
        tag.put("Records", list);
        return tag;
    }
}
