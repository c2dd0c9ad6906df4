package com.daldatia.item.mechanical;

import com.daldatia.item.BloodStoneSwordItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/** Double - die Klinge des Duos Blastray und Dashblaze, Beute ihres gemeinsamen Kampfes. */
public class DoubleItem extends SwordItem {

    public static final int ATTACK_DAMAGE_BONUS = 7;
    public static final float ATTACK_SPEED_MODIFIER = -2.0F;

    public DoubleItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // 8 damage at 2 swings per second on the player's base values.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }
}
