package com.daldatia.entity.blanche;

import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.BossMobTargeting;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Shared target-validity and ground-resolution helpers, reused across Blanche's attacks. Hostile
 * mobs are treated like players: both are valid victims of her attacks.
 */
public final class BlancheTargeting {
    private BlancheTargeting() {}

    /** A real player Blanche should be fighting — alive, not creative or spectator. */
    public static boolean isValidPlayer(Player player) {
        return player.isAlive() && !player.isCreative() && !player.isSpectator();
    }

    /** A valid hit regardless of entity — a real player or a hostile mob. */
    public static boolean isValidVictim(BlancheEntity boss, LivingEntity entity) {
        return BossMobTargeting.isVictim(boss, entity);
    }

    /** Every valid victim (players and hostile mobs) within a range of 64 around the boss. */
    public static List<LivingEntity> allVictims(ServerLevel level, BlancheEntity boss) {
        return BossMobTargeting.playersAndMobs(level, boss, 64.0);
    }

    /** The valid victims near the boss, up to {@code limit}. */
    public static List<LivingEntity> nearbyVictims(BlancheEntity boss, double radius, int limit) {
        return BossMobTargeting.nearbyVictims(boss, radius, limit);
    }

    /**
     * The Y of the walkable surface at (x, z), scanning down from four blocks above
     * {@code startY}. Returns {@code fallbackY} when no surface is found or the column is not loaded.
     */
    public static double groundY(Level level, double x, double startY, double z, double fallbackY) {
        int bx = Mth.floor(x);
        int bz = Mth.floor(z);
        int top = Mth.floor(startY) + 4;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Checks 13 blocks, from four above floor(startY) down to eight below it. For example,
        // startY 64.7 scans y 68 down to 56.
        for (int y = top; y >= top - 12; y--) {
            pos.set(bx, y, bz);
            if (!level.isLoaded(pos)) {
                // An unloaded block stops the scan with the fallback, even if a surface lies lower
                // in the column.
                return fallbackY;
            }
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                BlockPos above = pos.above();
                // A standable surface is a block with collision and no collision directly above
                // it. The returned Y is that block's top face, so y 63 gives 64.0.
                if (level.getBlockState(above).getCollisionShape(level, above).isEmpty()) {
                    return y + 1.0D;
                }
            }
        }
        // Nothing standable in the 13-block window.
        return fallbackY;
    }

    /**
     * Headroom above the ground at (x, z), in blocks (capped at {@code max}). Lets a spell of a
     * given height stay inside open air under an overhang.
     */
    public static double freeHeight(Level level, double x, double groundY, double z, double max) {
        int bx = Mth.floor(x);
        int bz = Mth.floor(z);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // max is truncated for the scan but returned unchanged, so max 6.5 checks six blocks and
        // can return 6.5.
        for (int dy = 1; dy <= (int) max; dy++) {
            pos.set(bx, Mth.floor(groundY) + dy, bz);
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                // Keeps half a block of margin below the first block with collision. A block three
                // above floor(groundY) gives 2.5, and one directly above gives 0.5.
                return Math.max(0.0D, dy - 0.5D);
            }
        }
        return max;
    }
}
