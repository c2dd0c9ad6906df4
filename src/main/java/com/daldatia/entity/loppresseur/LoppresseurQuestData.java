package com.daldatia.entity.loppresseur;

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
 * État SERVEUR global (overworld) de la quête Loppresseur :
 *  - progression par joueur (masque de pioches + boss vaincus) dans une map cumulative ;
 *  - un flag "le Loppresseur est déjà apparu" qui borne son existence : au plus UN par monde,
 *    jusqu'à une remise à zéro explicite.
 */
public final class LoppresseurQuestData extends SavedData {

    /**
     * Storage key. Renaming it orphans existing saved progress.
     */
    private static final String NAME = "daldatia_loppresseur";

    public static final class Progress {
        /** Bits 0-5 = pioches de base (bois→netherite), bit 6 = pioche de bataille. */
        public int mask;
        /** L'Impératrice a été vaincue. */
        public boolean empress;
        /** Le Noir a été vaincu. */
        public boolean black;
        /** Le cadeau a été remis. */
        public boolean given;
    }

    private final Map<UUID, Progress> players = new HashMap<>();
    private boolean appeared;
    private UUID sealedId;

    public static LoppresseurQuestData get(MinecraftServer server) {
        // Always read from the overworld storage, so every dimension sees the same instance.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(LoppresseurQuestData::new, LoppresseurQuestData::load, null), NAME);
    }

    // ---------- Progression joueurs ----------

    public Progress progress(UUID id) {
        // Creates and keeps an entry, which is then saved. Use peek for read-only checks.
        return players.computeIfAbsent(id, k -> new Progress());
    }

    /**
     * null for a player who has no entry.
     */
    public Progress peek(UUID id) {
        return players.get(id);
    }

    /**
     * Progress fields are mutated in place, so callers must call this or the change is not saved.
     */
    public void dirty() {
        setDirty();
    }

    // ---------- Flag d'apparition unique ----------

    public boolean appeared() {
        return appeared;
    }

    public UUID sealedId() {
        return sealedId;
    }

    /**
     * Stays true after the entity dies or is removed, which is what limits the world to one.
     */
    public void markAppeared(UUID entityId) {
        this.appeared = true;
        this.sealedId = entityId;
        setDirty();
    }

    /** Remet à zéro l'apparition unique. */
    public void clearAppeared() {
        this.appeared = false;
        this.sealedId = null;
        setDirty();
    }

    /** Efface la progression d'un joueur (repart de zéro). */
    public void clearPlayer(UUID id) {
        players.remove(id);
        setDirty();
    }

    // ---------- Persistance ----------

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("Appeared", appeared);
        // Omitted when null, and load then leaves it null.
        if (sealedId != null) {
            tag.putUUID("SealedId", sealedId);
        }
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Progress> e : players.entrySet()) {
            CompoundTag p = new CompoundTag();
            p.putUUID("Id", e.getKey());
            p.putInt("Mask", e.getValue().mask);
            p.putBoolean("Empress", e.getValue().empress);
            p.putBoolean("Black", e.getValue().black);
            p.putBoolean("Given", e.getValue().given);
            list.add(p);
        }
        tag.put("Players", list);
        return tag;
    }

    private static LoppresseurQuestData load(CompoundTag tag, HolderLookup.Provider registries) {
        LoppresseurQuestData data = new LoppresseurQuestData();
        data.appeared = tag.getBoolean("Appeared");
        if (tag.hasUUID("SealedId")) {
            data.sealedId = tag.getUUID("SealedId");
        }
        // 10 is the NBT compound type id. Elements of any other type yield an empty list.
        ListTag list = tag.getList("Players", 10);
        for (Tag t : list) {
            CompoundTag p = (CompoundTag) t;
            // Entries without an Id are dropped on load.
            if (!p.hasUUID("Id")) {
                continue;
            }
            Progress pr = new Progress();
            // Missing keys read as 0 or false, i.e. no progress.
            pr.mask = p.getInt("Mask");
            pr.empress = p.getBoolean("Empress");
            pr.black = p.getBoolean("Black");
            pr.given = p.getBoolean("Given");
            // With duplicate Ids, the last one read wins.
            data.players.put(p.getUUID("Id"), pr);
        }
        return data;
    }
}
