// Stand-in for the host's net.minecraft.world.level.chunk.LevelChunk.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A 16-wide column of a level, seen through the level's own block storage. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final Map<Structure, StructureStart> starts = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() { return pos; }

    public int getMinSection() { return level.getMinBuildHeight() >> 4; }

    public LevelChunkSection[] getSections() {
        int count = (level.getMaxBuildHeight() - level.getMinBuildHeight()) >> 4;
        LevelChunkSection[] out = new LevelChunkSection[count];
        for (int i = 0; i < count; i++) {
            out[i] = new LevelChunkSection(level, pos.getMinBlockX(), (getMinSection() + i) << 4, pos.getMinBlockZ());
        }
        return out;
    }

    /** The block entities inside this chunk, by position. */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        Map<BlockPos, BlockEntity> out = new HashMap<>();
        level.blockEntities().forEach((p, be) -> {
            if (p.getX() >> 4 == pos.x && p.getZ() >> 4 == pos.z) out.put(p, be);
        });
        return out;
    }

    /** The structures that started in this chunk; the flat host world generates none. */
    public Map<Structure, StructureStart> getAllStarts() { return starts; }

    /** The y of the highest non-air block at the chunk-local column. */
    public int getHeight(Heightmap.Types type, int localX, int localZ) {
        return level.getHeight(type, pos.getMinBlockX() + localX, pos.getMinBlockZ() + localZ) - 1;
    }
}
