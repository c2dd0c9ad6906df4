package com.daldatia.entity.lionheart;

import com.daldatia.DaldaTiaMod;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerPlayer;

/**
 * Advancement grants shared by the bosses: one criterion of one of the mod's
 * advancements, given to one player. The loot itself is dropped by each boss.
 */
public final class LionheartRewards {
    private LionheartRewards() {}

    /**
     * Grants {@code criterion} of {@code daldatia:<advancement>}. A missing advancement is
     * skipped, and a criterion already granted stays as it is, so repeated calls are harmless.
     */
    public static void award(ServerPlayer player, String advancement, String criterion) {
        AdvancementHolder holder = player.server.getAdvancements().get(DaldaTiaMod.id(advancement));
        if (holder != null) {
            player.getAdvancements().award(holder, criterion);
        }
    }
}
