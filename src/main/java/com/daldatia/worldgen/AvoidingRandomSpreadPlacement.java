/*
 * Extends the vanilla random-spread structure placement so that a chunk the spread grid picks is
 * still refused when a structure from any set in either of two lists lies within a set chunk range
 * of it. The codec decodes the grid settings, two avoid lists and a range for each. The codec's
 * getters read the copies this class keeps. isStructureChunk applies the parent's grid check
 * first, then the near list, then the far list, and stops at the first hit. type() links the
 * placement to its registered placement type.
 */
package com.daldatia.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.daldatia.registry.ModPlacements;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * A {@link RandomSpreadStructurePlacement} that refuses chunk positions located
 * within a given chunk range of any structure set in two lists, each list
 * having its own range.
 */
public class AvoidingRandomSpreadPlacement extends RandomSpreadStructurePlacement {

    /**
     * An omitted avoid list decodes as empty, so nothing is avoided; an omitted range defaults to
     * 8 chunks, and a given range must be 1 to 32.
     */
    public static final MapCodec<AvoidingRandomSpreadPlacement> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.intRange(0, 4096).fieldOf("spacing").forGetter(p -> p.spacingValue),
            Codec.intRange(0, 4096).fieldOf("separation").forGetter(p -> p.separationValue),
            Codec.intRange(0, Integer.MAX_VALUE).fieldOf("salt").forGetter(p -> p.saltValue),
            Codec.intRange(1, 32).optionalFieldOf("avoid_chunks", 8).forGetter(p -> p.avoidChunks),
            StructureSet.CODEC.listOf().optionalFieldOf("avoid", List.of()).forGetter(p -> p.avoid),
            Codec.intRange(1, 32).optionalFieldOf("avoid_far_chunks", 8).forGetter(p -> p.avoidFarChunks),
            StructureSet.CODEC.listOf().optionalFieldOf("avoid_far", List.of()).forGetter(p -> p.avoidFar)
    ).apply(instance, AvoidingRandomSpreadPlacement::new));

    /**
     * These copies exist so the codec getters can encode the values passed to the constructor.
     */
    private final int spacingValue;
    private final int separationValue;
    private final int saltValue;
    private final int avoidChunks;
    private final List<Holder<StructureSet>> avoid;
    private final int avoidFarChunks;
    private final List<Holder<StructureSet>> avoidFar;

    public AvoidingRandomSpreadPlacement(int spacing, int separation, int salt, int avoidChunks,
                                         List<Holder<StructureSet>> avoid, int avoidFarChunks,
                                         List<Holder<StructureSet>> avoidFar) {
        // The spread type is always LINEAR and is not part of the codec, so it cannot be set from
        // data.
        super(spacing, separation, RandomSpreadType.LINEAR, salt);
        this.spacingValue = spacing;
        this.separationValue = separation;
        this.saltValue = salt;
        this.avoidChunks = avoidChunks;
        this.avoid = avoid;
        this.avoidFarChunks = avoidFarChunks;
        this.avoidFar = avoidFar;
    }

    @Override
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int x, int z) {
        // The grid check runs first, so the range queries only run for chunks the grid already
        // chose.
        if (!super.isStructureChunk(state, x, z)) {
            return false;
        }
        for (Holder<StructureSet> other : this.avoid) {
            // With avoidChunks 8, a candidate is refused if this set has a structure chunk within
            // 8 chunks of (x, z).
            if (state.hasStructureChunkInRange(other, x, z, this.avoidChunks)) {
                return false;
            }
        }
        // The far list is checked the same way but with its own range.
        for (Holder<StructureSet> other : this.avoidFar) {
            if (state.hasStructureChunkInRange(other, x, z, this.avoidFarChunks)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public StructurePlacementType<?> type() {
        // The placement type must already be registered when this is called.
        return ModPlacements.AVOIDING_RANDOM_SPREAD.get();
    }
}
