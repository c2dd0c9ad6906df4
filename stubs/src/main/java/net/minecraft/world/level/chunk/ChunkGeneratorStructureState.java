// Stand-in for the host's net.minecraft.world.level.chunk.ChunkGeneratorStructureState.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/** The seed that structure placements draw from. */
public class ChunkGeneratorStructureState {
    private final long seed;

    public ChunkGeneratorStructureState(long seed) {
        this.seed = seed;
    }

    public long getLevelSeed() { return seed; }

    /** True when the set's placement picks some chunk within range (in chunks) of (x, z). */
    public boolean hasStructureChunkInRange(Holder<StructureSet> set, int x, int z, int range) {
        for (int dx = -range; dx <= range; dx++)
            for (int dz = -range; dz <= range; dz++)
                if (set.value().placement().isStructureChunk(this, x + dx, z + dz)) return true;
        return false;
    }
}
