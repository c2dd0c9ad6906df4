package com.daldatia.effect;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * "음파 구속" — 중첩 수에 비례해 매초 마법 피해를 준다.
 * 중첩 수는 효과의 증폭 단계(amplifier + 1)로 표현한다.
 */
public class SonicCaptureEffect extends MobEffect {

    public static final int DURATION_TICKS = 100; // 5초

    public SonicCaptureEffect() {
        super(MobEffectCategory.HARMFUL, 0x66CCFF);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // With DURATION_TICKS 100 this fires about five times.
        return duration % 20 == 0; // 1초 주기로 틱
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity.level() instanceof ServerLevel level && entity.isAlive()) {
            // 무적 시간을 풀어 매번 피해가 들어가게 한다.
            entity.invulnerableTime = 0;
            // The damage scales with stacks. Amplifier 2 means 3 stacks, so 3 × the configured
            // per-level damage.
            entity.hurt(level.damageSources().magic(),
                    (float) ((amplifier + 1) * DecayConfig.SONIC_CAPTURE_DAMAGE_PER_LEVEL.get()));
            level.sendParticles(ParticleTypes.NOTE, entity.getX(), entity.getY() + entity.getBbHeight() + 0.4,
                    entity.getZ(), 1, 0.2, 0.1, 0.2, 0.0);
        }
        return true;
    }

    /**
     * 구속 중첩을 추가한다 — 지속시간은 {@code durationTicks}로 새로 걸고,
     * 중첩 수는 {@code addStacks}만큼 더한다(1 이상, 설정된 최대치 이하).
     */
    public static void apply(LivingEntity target, int durationTicks, int addStacks) {
        if (target.level().isClientSide) {
            return;
        }
        int max = DecayConfig.SONIC_CAPTURE_MAX_LEVEL.get();
        MobEffectInstance current = target.getEffect(ModEffects.SONIC_CAPTURE);
        // Example: 2 stacks (amplifier 1) + 2 = 4, which becomes 3 when the max is 3. A negative
        // addStacks still leaves 1.
        int stacks = (current == null ? 0 : current.getAmplifier() + 1) + addStacks;
        stacks = Math.max(1, Math.min(max, stacks));
        // Removing first makes the new duration and amplifier apply exactly, even when they are
        // shorter or lower than the current ones.
        target.removeEffect(ModEffects.SONIC_CAPTURE);
        target.addEffect(new MobEffectInstance(ModEffects.SONIC_CAPTURE, durationTicks, stacks - 1, false, true, true));
    }
}
