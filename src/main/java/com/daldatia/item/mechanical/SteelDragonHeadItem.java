package com.daldatia.item.mechanical;

import net.minecraft.world.item.Item;

/** Der Kopf des Annihilators, den der Boss beim Tod fallen laesst. */
public class SteelDragonHeadItem extends Item {

    public SteelDragonHeadItem(Properties properties) {
        super(properties);
    }
}
