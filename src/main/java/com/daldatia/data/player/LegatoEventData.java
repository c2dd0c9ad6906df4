/*
 * Tracks each player's progress through the event as a stored enum value plus three sticky flags,
 * persisted in overworld saved data. setState writes the enum and raises the matching flags.
 * getState reports COMPLETED whenever the completed flag is set, so completion overrides whatever
 * enum value is stored. The flags are only ever set and never cleared, except by reset, which
 * drops the player's whole record.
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
 * 플레이어별 레가토 이벤트 진행 상태.
 * 한 번 COMPLETED가 기록되면 다른 상태로 덮어쓰지 않는다.
 */
public final class LegatoEventData extends SavedData {
    private static final String NAME = "daldatia_legato_event";

    public enum State {
        NOT_STARTED,
        WAITING,
        DIALOGUE,
        REWARD_GIVEN,
        COMPLETED
    }

    /**
     * Per-player record. The started, rewardGiven and completed flags only ever go from false to
     * true, so they remember stages that the current state has already moved past.
     */
    private static final class Entry {
        State state = State.NOT_STARTED;
        boolean started;
        boolean rewardGiven;
        boolean completed;
    }

    private final Map<UUID, Entry> entries = new HashMap<>();

    public static LegatoEventData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(LegatoEventData::new, LegatoEventData::load, null),
                NAME
        );
    }

    public State getState(UUID player) {
        Entry entry = entries.get(player);
        if (entry == null) {
            return State.NOT_STARTED;
        }
        // The completed flag wins even when the stored state reads otherwise, for example after a
        // load where the state name fell back to NOT_STARTED.
        return entry.completed ? State.COMPLETED : entry.state;
    }

    public boolean isCompleted(UUID player) {
        return getState(player) == State.COMPLETED;
    }

    /**
     * Reads the flag rather than the state, so this stays true after the state moves on from
     * REWARD_GIVEN to COMPLETED.
     */
    public boolean isRewardGiven(UUID player) {
        Entry entry = entries.get(player);
        return entry != null && entry.rewardGiven;
    }

    public void setState(UUID player, State state) {
        Entry entry = entries.computeIfAbsent(player, id -> new Entry());
        // Once a player is completed, any request for a state other than COMPLETED is dropped
        // without marking the data dirty. A repeated COMPLETED is still accepted.
        if (entry.completed && state != State.COMPLETED) {
            return; // 한 번 완료되면 완료 상태를 덮어쓰지 않는다
        }
        entry.state = state;
        // Example: setting NOT_STARTED on a fresh entry leaves started false. Setting WAITING
        // makes started true, and a later NOT_STARTED does not clear it.
        entry.started |= state != State.NOT_STARTED;
        if (state == State.REWARD_GIVEN) {
            entry.rewardGiven = true;
        }
        entry.completed |= state == State.COMPLETED;
        setDirty();
    }

    /** 플레이어의 진행 상태와 플래그를 모두 지운다. */
    public void reset(UUID player) {
        entries.remove(player);
        setDirty();
    }

    private static LegatoEventData load(CompoundTag tag, HolderLookup.Provider provider) {
        LegatoEventData data = new LegatoEventData();
        ListTag list = tag.getList("Players", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.getCompound(i);
            if (!c.hasUUID("Player")) continue;
            Entry entry = new Entry();
            // A name that matches no constant falls back to NOT_STARTED instead of failing the
            // whole load. The three flags are read separately and are false when absent.
            try {
                entry.state = State.valueOf(c.getString("State"));
            } catch (IllegalArgumentException ignored) {
                entry.state = State.NOT_STARTED;
            }
            entry.started = c.getBoolean("legato_event_started");
            entry.rewardGiven = c.getBoolean("legato_event_reward_given");
            entry.completed = c.getBoolean("legato_event_completed");
            data.entries.put(c.getUUID("Player"), entry);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Entry> e : entries.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.putUUID("Player", e.getKey());
            c.putString("State", e.getValue().state.name());
            c.putBoolean("legato_event_started", e.getValue().started);
            c.putBoolean("legato_event_reward_given", e.getValue().rewardGiven);
            c.putBoolean("legato_event_completed", e.getValue().completed);
            list.add(c);
        }
        tag.put("Players", list);
        return tag;
    }
}
