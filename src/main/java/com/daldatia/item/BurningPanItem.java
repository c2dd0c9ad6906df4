package com.daldatia.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/** The Burning Pan - Corona's frying pan: high damage on a slow swing. */
public class BurningPanItem extends SwordItem {

    public static final int ATTACK_DAMAGE_BONUS = 8;
    public static final float ATTACK_SPEED_MODIFIER = -3.0F;

    public BurningPanItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // 9 damage at one swing per second on the player's base values.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }
}
