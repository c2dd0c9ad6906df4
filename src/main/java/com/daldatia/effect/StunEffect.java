/*
 * Implements a harmful stun status effect that pins the entity in place by zeroing its movement
 * speed and jump strength while the effect is active. It also sprays crit particles above the
 * entity's head periodically, and offers static helpers to check for the effect, give it and take
 * it away, with giving and taking done only on the server.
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

/** Apdullināšanas (STUN) efekts — liedz kustēties un lēkt. */
public class StunEffect extends MobEffect {

    public StunEffect() {
        // Harmful category, with the hex value as the effect's colour.
        super(MobEffectCategory.HARMFUL, 0xC9B458);
        // ADD_MULTIPLIED_TOTAL with -1.0 multiplies the final attribute value by (1 + -1) = 0, so
        // speed drops to zero whatever other modifiers are present; the jump modifier below works
        // the same way.
        addAttributeModifier(Attributes.MOVEMENT_SPEED, DaldaTiaMod.id("stun_no_move"), -1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        addAttributeModifier(Attributes.JUMP_STRENGTH, DaldaTiaMod.id("stun_no_jump"), -1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Duration counts down, so the tick fires whenever the remaining ticks are a multiple of
        // 8, e.g. at 160, 152, 144 and so on.
        return duration % 8 == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.CRIT,
                    entity.getX(), entity.getY() + entity.getBbHeight() + 0.3, entity.getZ(),
                    4, 0.25, 0.05, 0.25, 0.03);
        }
        // Returning true keeps the effect running until its duration ends.
        return true;
    }

    public static boolean isStunned(LivingEntity entity) {
        return entity.hasEffect(ModEffects.STUN);
    }

    public static void release(LivingEntity target) {
        if (!target.level().isClientSide) {
            target.removeEffect(ModEffects.STUN);
        }
    }

    public static void apply(LivingEntity target, int durationTicks) {
        if (target.level().isClientSide) return;
        // Uses amplifier 0, not ambient, with particles and icon visible; adding it again replaces
        // or extends the instance according to vanilla addEffect rules.
        target.addEffect(new MobEffectInstance(ModEffects.STUN, durationTicks, 0, false, true, true));
    }
}
