// Stand-in for the host's net.minecraft.commands.arguments.EntityAnchorArgument.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    /** Which point of an entity a look or aim refers to. */
    public enum Anchor {
        EYES
    }
}
