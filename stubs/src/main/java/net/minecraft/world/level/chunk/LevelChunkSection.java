// Stand-in for the host's net.minecraft.world.level.chunk.LevelChunkSection.
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A 16x16x16 view of a level's blocks. */
public class LevelChunkSection {
    private final Level level;
    private final int minX;
    private final int minY;
    private final int minZ;

    public LevelChunkSection(Level level, int minX, int minY, int minZ) {
        this.level = level;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return level.getBlockState(new BlockPos(minX + x, minY + y, minZ + z));
    }

    /** False only when no block of the section can match: its ground states and its placed blocks are checked. */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        for (int y : new int[] {minY, minY + 15}) {
            if (predicate.test(level.getBlockState(new BlockPos(minX, y, minZ)))) return true;
        }
        for (Map.Entry<BlockPos, BlockState> e : level.placedBlocks().entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() >= minX && p.getX() < minX + 16 && p.getY() >= minY && p.getY() < minY + 16
                    && p.getZ() >= minZ && p.getZ() < minZ + 16 && predicate.test(e.getValue())) return true;
        }
        return false;
    }
}
