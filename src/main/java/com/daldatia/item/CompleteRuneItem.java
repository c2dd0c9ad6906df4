package com.daldatia.item;

import net.minecraft.world.item.Item;

/**
 * The left and right rune fragments made whole. It is the key of the first hero's coffin:
 * FirstHeroCoffinBlock answers only to this item and then tries to summon Black. The rune is not
 * used up by that, so a refused summon can be tried again.
 */
public class CompleteRuneItem extends Item {

    public CompleteRuneItem(Properties properties) {
        super(properties);
    }
}
