/*
 * Harmful effect that lowers attack speed per level and marks the entity with smoke particles,
 * plus static helpers that grant it, read its level and remove it on the server. Each
 * reapplication through apply raises the amplifier by one, up to MAX_LEVEL. A reapplication made
 * while the remaining duration is still within STACK_COOLDOWN of the new duration only refreshes
 * the duration.
 */
package com.daldatia.effect;

import com.daldatia.DaldaTiaMod;
import com.daldatia.registry.ModEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FearEffect extends MobEffect {
    public static final int MAX_LEVEL = 5;            // 내부 amplifier 0~4
    public static final int DEFAULT_DURATION = 200;   // 10초
    // 레벨당 공격 속도 감소는 MobEffect의 ADD_MULTIPLIED_TOTAL(+amount*(level+1))이 담당:
    // Lv2=-30%, Lv5=-75%까지 선형 증가
    public static final double SPEED_PENALTY_PER_LEVEL = 0.15D; // 레벨당 공격 속도 감소율
    public static final int MOB_COOLDOWN_PER_LEVEL = 8;       // 적 공격 쿨타임 지연량 (틱/레벨)
    public static final int STACK_COOLDOWN = 10;      // 재적용 최소 간격 (틱)

    public FearEffect() {
        super(MobEffectCategory.HARMFUL, 0x5B2A86);
        addAttributeModifier(Attributes.ATTACK_SPEED, DaldaTiaMod.id("fear_attack_speed"),
                -SPEED_PENALTY_PER_LEVEL, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Particles spawn every tenth tick of remaining duration, which is twice per second.
        return duration % 10 == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity.level() instanceof ServerLevel level) {
            // The particle count grows with the amplifier, from 2 at amplifier 0 to 6 at amplifier
            // 4.
            level.sendParticles(ParticleTypes.SMOKE,
                    entity.getX(), entity.getY() + entity.getBbHeight() + 0.2D, entity.getZ(),
                    2 + amplifier, 0.25D, 0.1D, 0.25D, 0.01D);
        }
        return true;
    }

    public static int level(LivingEntity entity) {
        MobEffectInstance instance = entity.getEffect(ModEffects.FEAR);
        // Returns a level counted from 1, with 0 meaning the entity has no fear.
        return instance == null ? 0 : instance.getAmplifier() + 1;
    }

    /** 피어 부여. 이미 피어인 경우 최대 레벨까지 스택 증가. */
    public static void apply(LivingEntity target, int durationTicks) {
        if (target.level().isClientSide || !target.isAlive()) return;
        MobEffectInstance current = target.getEffect(ModEffects.FEAR);
        int amplifier = 0;
        int duration = durationTicks;
        if (current != null) {
            // 아직 재적용 간격 구간이면 스택하지 않고 지속시간만 갱신
            boolean justApplied = current.getDuration() >= durationTicks - STACK_COOLDOWN;
            amplifier = justApplied ? current.getAmplifier() : Math.min(MAX_LEVEL - 1, current.getAmplifier() + 1);
            // The duration never shrinks, because the longer of the new duration and the remaining
            // one is kept.
            duration = Math.max(durationTicks, current.getDuration());
        }
        // The trailing flags make the effect non-ambient, with visible particles and a shown icon.
        target.addEffect(new MobEffectInstance(ModEffects.FEAR, duration, amplifier, false, true, true));
    }

    public static void clear(LivingEntity target) {
        if (!target.level().isClientSide) target.removeEffect(ModEffects.FEAR);
    }
}
