/*
 * Defines a harmful effect that stops its holder from moving by adding a movement-speed modifier
 * while it is active.
 */
package com.daldatia.effect;

import com.daldatia.DaldaTiaMod;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** 고정 표식 — 걸려 있는 동안 이동할 수 없다. */
public class PinnedEffect extends MobEffect {

    public PinnedEffect() {
        super(MobEffectCategory.HARMFUL, 0x4A6FA5);
        // ADD_MULTIPLIED_TOTAL multiplies the final speed by 1 + amount, so −1.0 gives a factor of
        // 0.
        this.addAttributeModifier(Attributes.MOVEMENT_SPEED,
                DaldaTiaMod.id("pinned_no_move"), -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }
}
