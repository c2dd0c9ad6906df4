// Stand-in for the host's net.minecraft.world.level.levelgen.structure.StructureStart.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

/** One generated structure: the chunk it started in and the box it covers. */
public class StructureStart {
    private final ChunkPos chunkPos;
    private final BoundingBox boundingBox;

    public StructureStart(Structure structure, ChunkPos chunkPos, BoundingBox boundingBox) {
        this.chunkPos = chunkPos;
        this.boundingBox = boundingBox;
    }

    public boolean isValid() { return boundingBox != null; }

    public ChunkPos getChunkPos() { return chunkPos; }

    public BoundingBox getBoundingBox() { return boundingBox; }
}
