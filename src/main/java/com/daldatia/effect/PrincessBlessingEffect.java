/*
 * Beneficial effect defined only by its category and colour; this class adds no attribute
 * modifiers or tick behaviour.
 */
package com.daldatia.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class PrincessBlessingEffect extends MobEffect {
    public PrincessBlessingEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE8C25A);
    }
}
