// Stand-in for the host's net.minecraft.world.level.chunk.ChunkGenerator.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Makes the flat host world: stone ground and nothing built on it. */
public class ChunkGenerator {
    /**
     * The nearest structure of the set among the structure starts of the level's loaded chunks, within searchRadius
     * chunks of pos: the middle of its start chunk and the structure. Null if there is none (the flat world
     * generates none by itself).
     */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
            BlockPos pos, int searchRadius, boolean skipKnownStructures) {
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        Pair<BlockPos, Holder<Structure>> best = null;
        long bestDist = Long.MAX_VALUE;
        for (LevelChunk chunk : level.getChunkSource().getLoadedChunks()) {
            for (Map.Entry<Structure, StructureStart> entry : chunk.getAllStarts().entrySet()) {
                StructureStart start = entry.getValue();
                Holder<Structure> holder = holderOf(structures, entry.getKey());
                if (holder == null || !start.isValid()) continue;
                ChunkPos at = start.getChunkPos();
                int dx = at.x - cx;
                int dz = at.z - cz;
                if (Math.max(Math.abs(dx), Math.abs(dz)) > searchRadius) continue;
                long dist = (long) dx * dx + (long) dz * dz;
                if (dist < bestDist) {
                    bestDist = dist;
                    best = Pair.of(new BlockPos(at.getMinBlockX() + 8, pos.getY(), at.getMinBlockZ() + 8), holder);
                }
            }
        }
        return best;
    }

    private static Holder<Structure> holderOf(HolderSet<Structure> structures, Structure structure) {
        for (Holder<Structure> holder : structures) {
            if (holder.value() == structure) return holder;
        }
        return null;
    }
}
