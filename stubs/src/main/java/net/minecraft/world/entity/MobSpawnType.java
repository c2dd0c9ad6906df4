// Stand-in for the host's net.minecraft.world.entity.MobSpawnType.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    CHUNK_GENERATION,
    MOB_SUMMONED,
    EVENT,
    COMMAND
}
