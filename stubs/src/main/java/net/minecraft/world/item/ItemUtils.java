// Stand-in for the host's net.minecraft.world.item.ItemUtils.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;

public final class ItemUtils {
    private ItemUtils() {}

    /** Uses one of the empty stack for the filled result: returns what the hand should hold afterwards. */
    public static ItemStack createFilledResult(ItemStack empty, Player player, ItemStack filled) {
        boolean creative = player.getAbilities().instabuild;
        if (creative) {
            if (!player.getInventory().contains(filled)) player.getInventory().add(filled);
            return empty;
        }
        empty.shrink(1);
        if (empty.isEmpty()) return filled;
        if (!player.getInventory().add(filled)) player.drop(filled, false);
        return empty;
    }
}
