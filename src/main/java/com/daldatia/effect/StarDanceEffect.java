package com.daldatia.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * "별의 춤" 버프. 이 이펙트 자체는 지속시간 외의 로직을 갖지 않는다.
 */
public class StarDanceEffect extends MobEffect {

    /**
     * Has no tick logic, only a presence for its duration.
     */
    public StarDanceEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xBFE8FF);
    }
}
