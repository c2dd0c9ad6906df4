package com.daldatia.registry;

import com.daldatia.worldgen.AvoidingRandomSpreadPlacement;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModPlacements {

    public static final DeferredRegister<StructurePlacementType<?>> PLACEMENTS =
            DeferredRegister.create(Registries.STRUCTURE_PLACEMENT, "daldatia");

    /**
     * The outer lambda is the registry supplier. The inner lambda is the StructurePlacementType
     * itself, whose only job is to return the codec. Structure sets select it by the id
     * daldatia:avoiding_random_spread.
     */
    public static final DeferredHolder<StructurePlacementType<?>, StructurePlacementType<AvoidingRandomSpreadPlacement>>
            AVOIDING_RANDOM_SPREAD = PLACEMENTS.register("avoiding_random_spread",
                    () -> () -> AvoidingRandomSpreadPlacement.CODEC);

    private ModPlacements() {}
}
