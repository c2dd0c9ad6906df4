// Stand-in for the host's net.minecraft.world.level.pathfinder.PathType.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    LAVA,
    DAMAGE_FIRE,
    DANGER_FIRE
}
