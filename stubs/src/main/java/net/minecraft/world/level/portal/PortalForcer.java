// Stand-in for the host's net.minecraft.world.level.portal.PortalForcer.
package net.minecraft.world.level.portal;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.border.WorldBorder;

/** Looks for portal blocks near a position; this host's block set has no portal block, so none is ever found. */
public class PortalForcer {
    private final ServerLevel level;

    public PortalForcer(ServerLevel level) {
        this.level = level;
    }

    public Optional<BlockPos> findClosestPortalPosition(BlockPos pos, boolean isNether, WorldBorder border) {
        return Optional.empty();
    }
}
