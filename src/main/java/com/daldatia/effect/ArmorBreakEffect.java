/*
 * Harmful mob effect that lowers the target's armor attribute while it is active, through a single
 * attribute modifier added in the constructor.
 */
package com.daldatia.effect;

import com.daldatia.DaldaTiaMod;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorBreakEffect extends MobEffect {
    public ArmorBreakEffect() {
        // Following the formula in the comment below, amplifier 0 removes 20% of total armor,
        // amplifier 1 removes 40%, and amplifier 4 removes all of it.
        super(MobEffectCategory.HARMFUL, 0xA01820);
        // 방어도 총량의 20% 감소 (ADD_MULTIPLIED_TOTAL: base + base * amount * (level+1))
        addAttributeModifier(Attributes.ARMOR, DaldaTiaMod.id("armor_break"),
                -0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }
}
