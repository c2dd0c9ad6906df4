// Stand-in for the host's net.minecraft.world.entity.SpawnPlacementTypes.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    /**
     * Neither constant checks a spawn position here, unlike the game's placement types.
     */
    SpawnPlacementType NO_RESTRICTIONS = new SpawnPlacementType() {
    };
    SpawnPlacementType ON_GROUND = new SpawnPlacementType() {
    };
}
