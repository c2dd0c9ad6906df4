package com.daldatia.entity.princess;

import com.daldatia.config.DecayConfig;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Validation and dispatch for the Idol ritual on a Wither Princess.
 *
 * <p>What happens after a valid target is found is supplied as a single
 * {@link Outcome} callback; until one is registered, a valid use reports
 * {@link Result#VALID_BUT_UNDEFINED}.
 */
public final class IdolOfFaithRitual {

    /** Why {@link #tryUse} refused, so the item can say so in actionbar. */
    public enum Result {
        /** The outcome ran and consumed the idol. The only non-failure value. */
        STARTED,
        /** Valid target, but no outcome registered yet. The caller should say so
         * and must NOT consume. */
        VALID_BUT_UNDEFINED,
        /** {@link Outcome} ran but reported the item was not consumed. */
        FAILED,
        NOT_PRINCESS,
        PRINCESS_DEAD,
        NOT_OWNER,
        TOO_FAR,
        NOT_FLAT,
        ALREADY_DONE
    }

    /**
     * The consequence of a valid ritual.
     *
     * <ul>
     *   <li>Return {@code true} to consume the Idol.
     *   <li>Return {@code false} to refuse; the ritual is then not marked done.
     * </ul>
     *
     * Runs server-side, after all checks pass. {@code idol} is the live stack.
     */
    @FunctionalInterface
    public interface Outcome {
        /** @return {@code true} to consume {@code idol} and mark the ritual done. */
        boolean run(ServerLevel level, ServerPlayer player, WitherPrincessEntity princess, ItemStack idol);
    }

    /**
     * Static, so one outcome is shared by every level on the server until replaced.
     */
    @Nullable
    private static Outcome outcome;

    private IdolOfFaithRitual() {
    }

    /**
     * Register the real behaviour. Calling it again replaces the previous outcome;
     * {@code null} reverts to the undefined state.
     */
    public static void setOutcome(@Nullable Outcome value) {
        outcome = value;
    }

    /** True once an outcome has been registered. */
    public static boolean hasOutcome() {
        return outcome != null;
    }

    /**
     * Attempt the ritual. Server-side only.
     *
     * @return how it went. A return other than {@link Result#STARTED} must leave the
     *         caller's item UNCONSUMED.
     */
    public static Result tryUse(ServerLevel level, ServerPlayer player, Entity target, ItemStack idol) {
        // validate uses STARTED to mean "all checks passed"; any other value is returned unchanged
        // and nothing is touched.
        Result check = validate(level, player, target);
        if (check != Result.STARTED) return check;

        // validate reaches STARTED only after its instanceof check, so this cast cannot fail.
        WitherPrincessEntity princess = (WitherPrincessEntity) target;
        // Read once so the null check and the call below use the same outcome even if setOutcome
        // runs in between.
        Outcome out = outcome;

        // Without a registered outcome, probing a valid target has no side effects.
        if (out == null) return Result.VALID_BUT_UNDEFINED;

        // Marked done before the outcome runs; reverted if it declines to consume the idol.
        princess.setIdolRitualDone(true);

        boolean consumed = out.run(level, player, princess, idol);
        // Clearing the flag lets the same princess be tried again with another idol.
        if (!consumed) {
            princess.setIdolRitualDone(false);
            return Result.FAILED;
        }
        return Result.STARTED;
    }

    /** Checks target, ownership, range and terrain without running the outcome. */
    public static Result validate(ServerLevel level, ServerPlayer player, Entity target) {
        if (!(target instanceof WitherPrincessEntity princess)) return Result.NOT_PRINCESS;
        // Any of the three counts as dead, so a princess at zero health that is not yet removed is
        // refused.
        if (!princess.isAlive() || princess.isRemoved() || princess.getHealth() <= 0.0F) {
            return Result.PRINCESS_DEAD;
        }
        // Checked before ownership, so anyone using an idol on a finished princess gets
        // ALREADY_DONE rather than NOT_OWNER.
        if (princess.isIdolRitualDone()) return Result.ALREADY_DONE;
        // Ownership must agree in two places: the entity's owner UUID and the overworld
        // PrincessOwnershipData record. A missing or mismatched entry in either gives NOT_OWNER.
        if (princess.getOwnerUUID() == null || !princess.getOwnerUUID().equals(player.getUUID())
                || !PrincessOwnershipData.get(level.getServer()).owns(player.getUUID(), princess.getUUID())) {
            return Result.NOT_OWNER;
        }

        // Compared as squares to skip the root; a range of 8 allows up to 64. A princess in
        // another level also counts as TOO_FAR.
        double range = DecayConfig.IDOL_PRINCESS_RANGE.get();
        if (princess.level() != level || princess.distanceToSqr(player) > range * range) {
            return Result.TOO_FAR;
        }
        if (!isOpenFlatArea(level, princess.blockPosition())) return Result.NOT_FLAT;

        return Result.STARTED;
    }

    /**
     * True if a square area around {@code center} is walkable and clear.
     *
     * <p>For each column we find the first solid floor within the configured slope
     * either way, then require the blocks above it up to the configured height to
     * contain no collision shape and no fluid.
     */
    public static boolean isOpenFlatArea(ServerLevel level, BlockPos center) {
        // Size 5 gives half 2, so columns -2..2, a 5x5 square. An even size 4 also gives half 2,
        // so even sizes cover the next odd square.
        int size = DecayConfig.IDOL_AREA_SIZE.get();
        int height = DecayConfig.IDOL_AREA_HEIGHT.get();
        int slope = DecayConfig.IDOL_MAX_SLOPE.get();
        int half = size / 2;
        // top is measured from the centre, not from each column's floor, so a column with a higher
        // floor has fewer blocks checked above it. Centre Y 64, height 3: top 67; a floor at 63
        // checks 64 to 66.
        int top = center.getY() + height;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -half; dx <= half; dx++) {
            for (int dz = -half; dz <= half; dz++) {
                int x = center.getX() + dx;
                int z = center.getZ() + dz;

                // Floor: highest solid block within the allowed slope band.
                int floor = Integer.MIN_VALUE;
                // Scans downward from one below the centre, offset by the slope either way. Slope
                // 1, centre Y 64: tries 64, then 63, then 62.
                for (int y = center.getY() - 1 + slope; y >= center.getY() - 1 - slope; y--) {
                    if (solid(level, pos.set(x, y, z))) {
                        floor = y;
                        break;
                    }
                }
                // No solid block within the band means the column has no floor.
                if (floor == Integer.MIN_VALUE) return false; // hanging off an edge

                for (int y = floor + 1; y < top; y++) {
                    BlockState state = level.getBlockState(pos.set(x, y, z));
                    // The space above the floor must hold neither collision nor fluid.
                    if (!state.getCollisionShape(level, pos).isEmpty() || !state.getFluidState().isEmpty()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Blocks that contain fluid never count as floor, even when they have a collision shape.
     */
    private static boolean solid(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return !state.getCollisionShape(level, pos).isEmpty() && state.getFluidState().isEmpty();
    }
}
