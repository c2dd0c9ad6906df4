/*
 * Target-finding helpers for the Corona boss: a list of nearby players sorted by distance, victim
 * lookup handed on to BossMobTargeting, and a probe that finds the standing surface in a column of
 * blocks.
 */
package com.daldatia.entity.corona;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.CoronaEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class CoronaTargeting {
    private CoronaTargeting() {
    }

    /**
     * Keeps only valid players inside radius, sorts them nearest first, and cuts the list to
     * limit, returning a new list rather than a subList view.
     */
    public static List<Player> nearbyPlayers(CoronaEntity boss, double radius, int limit) {
        List<Player> players = new ArrayList<>();
        for (Player player : boss.level().players()) {
            if (CoronaEntity.isValidTarget(player) && boss.distanceTo(player) <= radius) {
                players.add(player);
            }
        }
        players.sort(Comparator.comparingDouble(boss::distanceTo));
        return players.size() > limit ? new ArrayList<>(players.subList(0, limit)) : players;
    }

    public static List<LivingEntity> nearbyVictims(CoronaEntity boss, double radius, int limit) {
        return BossMobTargeting.nearbyVictims(boss, radius, limit);
    }

    /**
     * Scans one column from 4 blocks above floor(startY) down 12 more, 13 blocks in all; for
     * startY 70.5 that is 74 down to 62. It returns the top of the first colliding block that has
     * open space above it. An unloaded block or no match gives fallbackY.
     */
    public static double groundY(Level level, double x, double startY, double z, double fallbackY) {
        int bx = Mth.floor(x);
        int bz = Mth.floor(z);
        int top = Mth.floor(startY) + 4;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = top; y >= top - 12; y--) {
            pos.set(bx, y, bz);
            if (!level.isLoaded(pos)) {
                return fallbackY;
            }
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                BlockPos above = pos.above();
                if (level.getBlockState(above).getCollisionShape(level, above).isEmpty()) {
                    return y + 1.0D;
                }
            }
        }
        return fallbackY;
    }
}
