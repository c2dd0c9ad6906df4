package com.daldatia.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Nosaka, kuriem spēlētājiem skan bosa mūzika. Rezultāts ir komatiem
 * atdalīts spēlētāju UUID saraksts.
 */
public final class BossMusicEngagement {

    /** Šajā attālumā spēlētājs pievienojas mūzikai. */
    public static final double JOIN_RADIUS = 48.0;

    /** Jau pievienots spēlētājs paliek, kamēr ir šajā attālumā. */
    public static final double KEEP_RADIUS = 64.0;

    /** Bosa mērķis paliek sarakstā līdz šim attālumam. */
    public static final double TARGET_RADIUS = 80.0;

    private BossMusicEngagement() {
    }

    /**
     * Pārrēķina sarakstu. Ne servera pusē atgriež previous nemainītu.
     *
     * @param previous iepriekšējais saraksts, lai jau pievienotie paliktu līdz KEEP_RADIUS
     */
    public static String compute(Mob boss, String previous) {
        if (!(boss.level() instanceof ServerLevel level)) return previous;
        List<String> ids = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            if (!player.isAlive() || player.isSpectator() || player.isCreative()) continue;
            double distance = player.distanceTo(boss);
            String id = player.getStringUUID();
            // UUID strings are all 36 characters, so a substring match in the comma list only hits
            // a whole id.
            boolean was = previous.contains(id);
            boolean targeted = boss.getTarget() == player && distance <= TARGET_RADIUS;
            // Hysteresis keeps the music from flickering. A player at 55 blocks stays only if
            // already listed. The boss's current target stays up to 80 blocks.
            if (distance <= JOIN_RADIUS
                    || (was && distance <= KEEP_RADIUS)
                    || targeted) {
                ids.add(id);
            }
        }
        // An empty string means no player hears the music.
        return String.join(",", ids);
    }

    /** Vai spēlētājs ir sarakstā (creative režīmā — nekad). */
    public static boolean contains(String list, Player player) {
        // An empty list is rejected before searching.
        return !player.isCreative() && !list.isEmpty() && list.contains(player.getStringUUID());
    }
}
