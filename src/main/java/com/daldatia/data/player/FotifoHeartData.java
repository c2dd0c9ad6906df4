/*
 * Keeps one cooldown deadline per player UUID in saved data attached to the overworld, so the
 * value survives restarts and is the same in every dimension. Deadlines are absolute overworld
 * game-time ticks. startCooldown stores the current time plus a duration, and remaining subtracts
 * the current time from the deadline, clamping the result at zero.
 */
package com.daldatia.data.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 플레이어별 포티포의 심장 쿨타임을 SavedData로 저장한다.
 * 저장값은 서버 게임 시간 기준의 재사용 가능 시각이다.
 */
public final class FotifoHeartData extends SavedData {
    private static final String NAME = "daldatia_fotifo_heart";
    /**
     * A player with no entry has no cooldown. Entries are never removed here; an expired entry
     * simply yields zero remaining.
     */
    private final Map<UUID, Long> readyAt = new HashMap<>();

    public static FotifoHeartData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(FotifoHeartData::new, FotifoHeartData::load, null),
                NAME
        );
    }

    public static long now(MinecraftServer server) {
        return server.overworld().getGameTime();
    }

    public long remaining(MinecraftServer server, UUID player) {
        // Example: with a deadline of 1200 and a current time of 1000, this returns 200 ticks; at
        // a current time of 1500 it returns 0 rather than -300.
        return Math.max(0L, readyAt.getOrDefault(player, 0L) - now(server));
    }

    public void startCooldown(MinecraftServer server, UUID player, long ticks) {
        readyAt.put(player, now(server) + ticks);
        // setDirty is needed so the new deadline is written on the next world save.
        setDirty();
    }

    private static FotifoHeartData load(CompoundTag tag, HolderLookup.Provider provider) {
        FotifoHeartData data = new FotifoHeartData();
        ListTag list = tag.getList("Players", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.getCompound(i);
            // Compounds without a UUID are skipped. A missing ReadyAt reads as 0, which makes that
            // player's cooldown already over.
            if (c.hasUUID("Player")) data.readyAt.put(c.getUUID("Player"), c.getLong("ReadyAt"));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Long> e : readyAt.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.putUUID("Player", e.getKey());
            c.putLong("ReadyAt", e.getValue());
            list.add(c);
        }
        tag.put("Players", list);
        return tag;
    }
}
