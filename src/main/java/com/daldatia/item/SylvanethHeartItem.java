package com.daldatia.item;

import net.minecraft.world.item.Item;

/**
 * Sylvaneth's silverblood heart, dropped when the dragon falls. Held in the offhand it raises the
 * holder's maximum health; the modifier itself is added and removed by SylvanethHeartEvents.
 */
public class SylvanethHeartItem extends Item {

    public SylvanethHeartItem(Properties properties) {
        super(properties);
    }
}
