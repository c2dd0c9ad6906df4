package com.daldatia.item;

import net.minecraft.world.item.Item;

/**
 * A trophy taken from one of the Wilders chiefs: Hornete's sting, Tigur's axe blade, Knightio's
 * talon, Rino's horn, Tachion's claw, Blad's tooth and Ragon's eye. Each chief hands its own one
 * out as its reward stack. One class serves all seven.
 */
public class ChiefMaterialItem extends Item {

    public ChiefMaterialItem(Properties properties) {
        super(properties);
    }
}
