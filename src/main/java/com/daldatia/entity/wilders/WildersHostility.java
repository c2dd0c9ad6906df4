package com.daldatia.entity.wilders;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.princess.PrincessOwnershipData;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The Wilders Horde treat a player as an enemy once they have defeated the Decay
 * Princess (advancement {@code sense_of_guilt}) or currently own her.
 */
public final class WildersHostility {

    private WildersHostility() {}

    /** True if the Wilders should attack {@code player}. */
    public static boolean isHostile(Player player) {
        // Only server-side players are checked; any other Player is never treated as hostile.
        if (!(player instanceof ServerPlayer sp)) return false;
        return hasDefeatedPrincess(sp) || ownsPrincess(sp);
    }

    /** True if the player has been granted the {@code sense_of_guilt} advancement. */
    public static boolean hasDefeatedPrincess(ServerPlayer sp) {
        AdvancementHolder holder = sp.server.getAdvancements()
                .get(DaldaTiaMod.id("sense_of_guilt"));
        // If the advancement is not loaded on the server, the player is treated as not having
        // defeated the Princess.
        if (holder == null) return false;
        return sp.getAdvancements().getOrStartProgress(holder).isDone();
    }

    /** True if the player currently owns a Decay Princess. */
    public static boolean ownsPrincess(ServerPlayer sp) {
        return PrincessOwnershipData.get(sp.server).owns(sp.getUUID());
    }
}
