/*
 * Hook that receives the recoil computed so far plus the hit's context, and returns the amount to
 * use instead.
 */
package com.daldatia.effect;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** 반동 데미지 수치를 외부에서 보정하는 훅. */
@FunctionalInterface
public interface RecoilModifier {
    float modify(LivingEntity attacker, LivingEntity victim, DamageSource source,
                 AggressiveAction action, float recoil);
}
