/*
 * Plain item type that adds no behaviour beyond the base Item.
 */
package com.daldatia.item;

import net.minecraft.world.item.Item;

public class LeftRuneFragmentItem extends Item {

    public LeftRuneFragmentItem(Properties properties) {
        super(properties);
    }
}
