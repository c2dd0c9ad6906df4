// Stand-in for the host's net.minecraft.world.level.biome.Biome.
package net.minecraft.world.level.biome;

/** A biome; the flat host world is plains everywhere. */
public class Biome {
}
