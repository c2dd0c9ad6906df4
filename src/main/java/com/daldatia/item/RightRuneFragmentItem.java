/*
 * A plain item with no behaviour beyond the base Item class.
 */
package com.daldatia.item;

import net.minecraft.world.item.Item;

public class RightRuneFragmentItem extends Item {

    public RightRuneFragmentItem(Properties properties) {
        super(properties);
    }
}
