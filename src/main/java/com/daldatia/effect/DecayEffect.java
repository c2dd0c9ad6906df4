package com.daldatia.effect;

import com.daldatia.registry.ModEffects;

import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class DecayEffect extends MobEffect {
    /**
     * This cap is shared with DecayRecoil's formula, so amplifier 4 is the strongest level both
     * use.
     */
    public static final int MAX_AMPLIFIER = 4;

    public DecayEffect() {
        super(MobEffectCategory.HARMFUL, 0x1B4D4A);
    }

    // 매 틱 발동 → 신규 적용 시 즉시 보호막 제거, 활성 중 매 틱 보호막 잔여분 제거
    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Absorption is stripped only on the server.
        if (!entity.level().isClientSide) {
            stripAbsorption(entity);
        }
        return true;
    }

    /** 타겟의 보호막 효과 + 보호막 체력 즉시 제거 */
    public static void stripAbsorption(LivingEntity entity) {
        if (entity.hasEffect(MobEffects.ABSORPTION)) {
            entity.removeEffect(MobEffects.ABSORPTION);
        }
        // Absorption health can remain without the effect, so the amount is zeroed separately.
        if (entity.getAbsorptionAmount() > 0.0F) {
            entity.setAbsorptionAmount(0.0F);
        }
    }

    /** 서버에서 디케이 적용 (amplifier는 0~MAX_AMPLIFIER로 제한) */
    public static void apply(LivingEntity target, int amplifier, int durationTicks) {
        if (target.level().isClientSide) return;
        // For example, 7 becomes 4 and -1 becomes 0. The duration is passed through unchanged.
        int amp = Mth.clamp(amplifier, 0, MAX_AMPLIFIER);
        target.addEffect(new MobEffectInstance(
                ModEffects.DECAY, durationTicks, amp));
    }
}
