// Stand-in for the host's net.minecraft.world.level.levelgen.structure.Structure.
package net.minecraft.world.level.levelgen.structure;

/** A kind of generated structure; entries come from the worldgen/structure registry. */
public abstract class Structure {
}
