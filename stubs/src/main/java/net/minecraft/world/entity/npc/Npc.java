// Stand-in for the host's net.minecraft.world.entity.npc.Npc.
package net.minecraft.world.entity.npc;

/** Marks non-hostile villager-like mobs. */
public interface Npc {
}
