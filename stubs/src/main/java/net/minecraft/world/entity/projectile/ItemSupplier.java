// Stand-in for the host's net.minecraft.world.entity.projectile.ItemSupplier.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** An entity that shows as an item (its renderer draws this stack). */
public interface ItemSupplier {
    ItemStack getItem();
}
