// Stand-in for the host's net.minecraft.world.item.UseAnim.
package net.minecraft.world.item;

/** How a held-in-use item is shown. */
public enum UseAnim {
    NONE,
    EAT,
    BLOCK,
    BOW,
    SPEAR
}
