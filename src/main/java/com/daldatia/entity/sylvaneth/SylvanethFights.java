/*
 * Stores the state of every running Sylvaneth boss fight, keyed by boss UUID, along with an arena
 * version number, in the overworld's saved data so it survives restarts. get finds the single
 * stored instance or creates it, load rebuilds it from NBT, and save writes it back. put, remove
 * and setArenaVersion mark the data dirty so the game writes it out. Changing a Fight's fields or
 * using the map from all() does not mark it dirty on its own. byPlayer finds a player's fight by
 * checking each fight's player map in turn.
 */
package com.daldatia.entity.sylvaneth;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class SylvanethFights extends SavedData {
    private static final String NAME = "daldatia_sylvaneth_fights";

    // Where a player is sent back to once the fight ends.
    public record ReturnPoint(ResourceKey<Level> level, double x, double y, double z,
                              float yRot, float xRot) {}

    /**
     * Live state of one fight. save writes only the boss position and level, kills, required,
     * heart, stage, stageTicks and players, so ticks, emptyTicks and bossMissing are back to zero
     * after a reload.
     */
    public static final class Fight {
        public final UUID bossId;
        public ResourceKey<Level> bossLevel;
        public double bossX, bossY, bossZ;
        public int kills;
        public int required;
        public UUID heartId;
        public int stage;
        public int stageTicks;
        public int ticks;
        public int emptyTicks;
        public int bossMissing;
        /**
         * Maps each player UUID to the point that player returns to; byPlayer treats a player as
         * being in this fight only while they have an entry here.
         */
        public final Map<UUID, ReturnPoint> players = new HashMap<>();
        public Fight(UUID bossId) { this.bossId = bossId; }
    }

    private final Map<UUID, Fight> fights = new HashMap<>();

    /**
     * Set by load from ArenaVersion, or for saves without it, 1 when ArenaBuilt is true and
     * otherwise 0.
     */
    private int arenaVersion;

    public static SylvanethFights get(MinecraftServer server) {
        // Data is always kept on the overworld, so every dimension shares one instance; new is
        // used when nothing is stored and load when a file exists, with no data-fixer type given.
        return server.overworld().getDataStorage().computeIfAbsent(new SavedData.Factory<>(
                SylvanethFights::new, SylvanethFights::load, null), NAME);
    }

    public int getArenaVersion() { return arenaVersion; }

    public void setArenaVersion(int version) {
        this.arenaVersion = version;
        setDirty();
    }

    /**
     * Returns the live map itself, so changes made through it skip setDirty.
     */
    public Map<UUID, Fight> all() { return fights; }
    public Fight byBoss(UUID bossId) { return fights.get(bossId); }

    public void put(Fight f) {
        fights.put(f.bossId, f);
        setDirty();
    }

    public void remove(UUID bossId) {
        // Marks dirty only when an entry was actually removed, so removing an unknown boss costs
        // no save.
        if (fights.remove(bossId) != null) setDirty();
    }

    /**
     * Returns null when no fight lists the player; if several fights list the same player, the
     * result depends on HashMap order.
     */
    public Fight byPlayer(UUID playerId) {
        for (Fight f : fights.values()) {
            if (f.players.containsKey(playerId)) return f;
        }
        return null;
    }

    private static ResourceKey<Level> key(String s) {
        // ResourceLocation.parse throws on an invalid location, so a corrupt level string aborts
        // the whole load.
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(s));
    }

    private static SylvanethFights load(CompoundTag tag, HolderLookup.Provider lookup) {
        SylvanethFights data = new SylvanethFights();
        // Older saves only stored a boolean "ArenaBuilt" flag.
        data.arenaVersion = tag.contains("ArenaVersion")
                ? tag.getInt("ArenaVersion")
                : (tag.getBoolean("ArenaBuilt") ? 1 : 0);
        ListTag list = tag.getList("Fights", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            // A fight entry with no Boss UUID cannot be keyed, so it is dropped.
            if (!t.hasUUID("Boss")) continue;
            Fight f = new Fight(t.getUUID("Boss"));
            f.bossLevel = key(t.getString("BossLevel"));
            f.bossX = t.getDouble("BossX");
            f.bossY = t.getDouble("BossY");
            f.bossZ = t.getDouble("BossZ");
            f.kills = t.getInt("Kills");
            f.required = t.getInt("Required");
            // Heart is optional and stays null when absent, matching save, which leaves it out
            // when null.
            if (t.hasUUID("Heart")) f.heartId = t.getUUID("Heart");
            f.stage = t.getInt("Stage");
            f.stageTicks = t.getInt("StageTicks");
            ListTag players = t.getList("Players", Tag.TAG_COMPOUND);
            for (int j = 0; j < players.size(); j++) {
                CompoundTag p = players.getCompound(j);
                // Player entries without an Id are skipped, because the map needs the UUID as its
                // key.
                if (!p.hasUUID("Id")) continue;
                f.players.put(p.getUUID("Id"), new ReturnPoint(key(p.getString("Level")),
                        p.getDouble("X"), p.getDouble("Y"), p.getDouble("Z"),
                        p.getFloat("YRot"), p.getFloat("XRot")));
            }
            // If two entries share a boss UUID, the later one replaces the earlier.
            data.fights.put(f.bossId, f);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        // Always written, so data saved here never goes through the ArenaBuilt fallback in load.
        tag.putInt("ArenaVersion", arenaVersion);
        ListTag list = new ListTag();
        for (Fight f : fights.values()) {
            CompoundTag t = new CompoundTag();
            t.putUUID("Boss", f.bossId);
            // bossLevel must be set before saving; a null level would throw here and stop the
            // write.
            t.putString("BossLevel", f.bossLevel.location().toString());
            t.putDouble("BossX", f.bossX);
            t.putDouble("BossY", f.bossY);
            t.putDouble("BossZ", f.bossZ);
            t.putInt("Kills", f.kills);
            t.putInt("Required", f.required);
            if (f.heartId != null) t.putUUID("Heart", f.heartId);
            t.putInt("Stage", f.stage);
            t.putInt("StageTicks", f.stageTicks);
            ListTag players = new ListTag();
            for (var e : f.players.entrySet()) {
                CompoundTag p = new CompoundTag();
                ReturnPoint r = e.getValue();
                p.putUUID("Id", e.getKey());
                p.putString("Level", r.level().location().toString());
                p.putDouble("X", r.x());
                p.putDouble("Y", r.y());
                p.putDouble("Z", r.z());
                p.putFloat("YRot", r.yRot());
                p.putFloat("XRot", r.xRot());
                players.add(p);
            }
            t.put("Players", players);
            list.add(t);
        }
        tag.put("Fights", list);
        return tag;
    }
}
