// Stand-in for the host's net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent.
package net.neoforged.neoforge.event.entity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    private static final Map<EntityType<?>, Placement<?>> PLACEMENTS = new HashMap<>();

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType,
            Heightmap.Types heightmap, SpawnPredicate<T> predicate, Operation operation) {
        if (operation == Operation.REPLACE) {
            PLACEMENTS.put(type, new Placement<>(placementType, heightmap, predicate));
        }
    }

    /** Host side: the placement rules registered so far, by entity type. */
    public static Map<EntityType<?>, Placement<?>> placements() {
        return Collections.unmodifiableMap(PLACEMENTS);
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos,
                RandomSource random);
    }

    public record Placement<T extends Entity>(SpawnPlacementType placementType, Heightmap.Types heightmap,
            SpawnPredicate<T> predicate) {
    }

    /**
     * Only REPLACE exists in this stub, and register stores a rule only for it; NeoForge also has
     * AND and OR, which combine the new predicate with the existing one.
     */
    public enum Operation {
        REPLACE
    }
}
