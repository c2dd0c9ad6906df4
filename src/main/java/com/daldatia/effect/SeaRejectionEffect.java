package com.daldatia.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * "바다의 거부" 표식. 물에 닿아 있는 동안 물이 대상을 거부해서
 * 물 위로 밀어 올린다.
 */
public class SeaRejectionEffect extends MobEffect {

    public SeaRejectionEffect() {
        super(MobEffectCategory.HARMFUL, 0x2F5FBF);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Runs every tick so the lift stays continuous.
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (!entity.level().isClientSide && entity.isInWater()) {
            // Sinking speed is clamped to 0 first, so each tick ends at 0.10 or more upward.
            Vec3 v = entity.getDeltaMovement();
            // 수평 속도는 줄이고 위 속도를 계속 더해 물 밖으로 밀어낸다
            entity.setDeltaMovement(v.x * 0.9, Math.max(v.y, 0.0) + 0.10, v.z * 0.9);
            // Flags the new velocity to be sent to the client.
            entity.hurtMarked = true;
        }
        return true;
    }
}
