package com.daldatia.entity.reaper;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.JoyfulReaperEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Target selection for the Joyful Reaper.
 *
 * Delegates mob victim selection to {@link BossMobTargeting}.
 */
public final class ReaperTargeting {
    private ReaperTargeting() {}

    /** Nearby players, closest first, nearest {@code limit} given. */
    public static List<Player> nearbyPlayers(JoyfulReaperEntity boss, double radius, int limit) {
        List<Player> list = new ArrayList<>();
        for (Player player : boss.level().players()) {
            if (JoyfulReaperEntity.isValidTarget(player) && boss.distanceTo(player) <= radius) {
                list.add(player);
            }
        }
        // The sort recomputes the distance on every comparison.
        list.sort(Comparator.comparingDouble(boss::distanceTo));
        // The head is copied, so the result does not share storage with the full list. A negative
        // limit makes subList throw.
        return list.size() > limit ? new ArrayList<>(list.subList(0, limit)) : list;
    }

    /** Nearby mob victims. */
    public static List<LivingEntity> nearbyVictims(JoyfulReaperEntity boss, double radius,
                                                   int limit) {
        return BossMobTargeting.nearbyVictims(boss, radius, limit);
    }

    /**
     * Y on top of the highest solid block with open space above it, searched from 4 blocks
     * above {@code startY} down through 12 blocks; {@code fallbackY} if none is found or
     * the column is not loaded.
     */
    public static double groundY(Level level, double x, double startY, double z, double fallbackY) {
        int bx = Mth.floor(x);
        int bz = Mth.floor(z);
        // For example, startY 64.7 gives top = 68, so rows 68 down to 56 are scanned (13 rows,
        // both ends included).
        int top = Mth.floor(startY) + 4;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = top; y >= top - 12; y--) {
            pos.set(bx, y, bz);
            // An unloaded block anywhere in the scan returns the fallback, even if solid ground
            // lies lower.
            if (!level.isLoaded(pos)) return fallbackY;
            BlockState here = level.getBlockState(pos);
            // Only the single block above must have no collision shape. The result is y + 1, the
            // top face of the solid block.
            if (!here.getCollisionShape(level, pos).isEmpty()
                    && level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty()) {
                return y + 1;
            }
        }
        return fallbackY;
    }
}
