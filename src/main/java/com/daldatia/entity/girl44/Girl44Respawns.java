/*
 * Holds a persisted queue of pending Girl44 respawns, each a dimension, a position and a deadline
 * in overworld game time. schedule appends an entry due GIRL44_RESPAWN_TICKS after the current
 * overworld time. tick is meant to run every server tick, but it scans only every 20 ticks,
 * spawning a Girl44 for each due entry whose chunk is loaded. The queue lives in the overworld's
 * data storage and goes through save and load, so pending entries survive a restart.
 */
package com.daldatia.entity.girl44;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModEntities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;

/**
 * Queues a Girl44 to respawn at a given position once
 * DecayConfig.GIRL44_RESPAWN_TICKS have passed. Persisted on the overworld
 * SavedData so the timer survives restarts.
 */
public class Girl44Respawns extends SavedData {
    private static final String NAME = "daldatia_girl44_respawns";

    /**
     * due is an absolute overworld game time: scheduled at 5000 with a 1200-tick delay, it becomes
     * 6200.
     */
    private record Entry(ResourceKey<Level> level, double x, double y, double z, long due) {
    }

    private final List<Entry> entries = new ArrayList<>();

    public static Girl44Respawns get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new Factory<>(Girl44Respawns::new, Girl44Respawns::load, null), NAME);
    }

    public static void schedule(ServerLevel level, double x, double y, double z) {
        MinecraftServer server = level.getServer();
        Girl44Respawns data = get(server);
        // Uses overworld time, not the given level's, so every deadline is compared against the
        // same clock that tick reads.
        data.entries.add(new Entry(level.dimension(), x, y, z,
                server.overworld().getGameTime() + DecayConfig.GIRL44_RESPAWN_TICKS.get()));
        data.setDirty();
    }

    /** Called once per server tick; spawns any pets whose timer has run out. */
    public static void tick(MinecraftServer server) {
        // Scans only when the tick count is a multiple of 20, so a due entry can wait up to 19
        // extra ticks.
        if (server.getTickCount() % 20 != 0) {
            return;
        }
        Girl44Respawns data = get(server);
        if (data.entries.isEmpty()) {
            return;
        }
        long now = server.overworld().getGameTime();
        Iterator<Entry> it = data.entries.iterator();
        boolean changed = false;
        while (it.hasNext()) {
            Entry e = it.next();
            if (now < e.due) {
                continue;
            }
            ServerLevel level = server.getLevel(e.level);
            // A dimension the server does not have leaves the entry queued for a later pass.
            if (level == null) {
                continue;
            }
            BlockPos pos = BlockPos.containing(e.x, e.y, e.z);
            if (!level.hasChunkAt(pos)) {
                continue; // keep the entry until its chunk loads again
            }
            // Any Girl44 within 24 blocks of the position counts as present; the entry is still
            // removed, so no duplicate is spawned.
            boolean alreadyThere = !level
                    .getEntitiesOfClass(Girl44Entity.class, new AABB(pos).inflate(24)).isEmpty();
            if (!alreadyThere) {
                Girl44Entity girl = ModEntities.GIRL44.get().create(level);
                // If create returns null nothing spawns, yet the entry is still dropped below.
                if (girl != null) {
                    girl.moveTo(e.x, e.y, e.z, 0.0f, 0.0f);
                    girl.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.EVENT, null);
                    level.addFreshEntity(girl);
                }
            }
            // Reached only for due entries in a loaded chunk, whether or not a Girl44 was spawned.
            it.remove();
            changed = true;
        }
        if (changed) {
            data.setDirty();
        }
    }

    private static Girl44Respawns load(CompoundTag tag, HolderLookup.Provider lookup) {
        Girl44Respawns data = new Girl44Respawns();
        ListTag list = tag.getList("Entries", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            data.entries.add(new Entry(
                    ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(t.getString("Level"))),
                    t.getDouble("X"), t.getDouble("Y"), t.getDouble("Z"), t.getLong("Due")));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag list = new ListTag();
        for (Entry e : entries) {
            CompoundTag t = new CompoundTag();
            // The dimension is stored as its string id and rebuilt under Registries.DIMENSION in
            // load.
            t.putString("Level", e.level.location().toString());
            t.putDouble("X", e.x);
            t.putDouble("Y", e.y);
            t.putDouble("Z", e.z);
            t.putLong("Due", e.due);
            list.add(t);
        }
        tag.put("Entries", list);
        return tag;
    }
}
