// Stand-in for the host's net.minecraft.world.level.material.PushReaction.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, IGNORE
}
