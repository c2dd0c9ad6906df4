/*
 * Deals damage back to an attacker that hits something while it has the decay effect.
 * onDamageDealt filters the hit and classifies it with classify. computeRecoil then builds a base
 * amount from config, and every registered RecoilModifier adjusts it in registration order. The
 * result is applied as its own damage type, with spore particles and a sound at the attacker.
 */
package com.daldatia.effect;

import com.daldatia.DaldaTiaMod;
import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModEffects;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * 디케이 반동 데미지.
 * 디케이에 걸린 상태로 적을 공격하면 공격자에게 즉시 반동 데미지를 준다.
 * 공격 종류(근접/투사체)와 현재 디케이 레벨을 반영한다.
 */
public final class DecayRecoil {
    public static final ResourceKey<DamageType> RECOIL_DAMAGE = ResourceKey.create(
            Registries.DAMAGE_TYPE, DaldaTiaMod.id("decay_recoil"));

    /** 반동 수치를 추가로 조작하는 훅 목록. */
    private static final List<RecoilModifier> MODIFIERS = new CopyOnWriteArrayList<>();

    private DecayRecoil() {}

    /**
     * Modifiers go into a copy-on-write list, so onDamageDealt can iterate over a snapshot while
     * another modifier is being registered.
     */
    public static void addModifier(RecoilModifier modifier) {
        MODIFIERS.add(modifier);
    }

    public static AggressiveAction classify(DamageSource source, LivingEntity attacker) {
        Entity direct = source.getDirectEntity();
        // The attacker being the direct entity means a hand hit. A direct entity that is a
        // Projectile counts as a projectile hit, and any other direct entity counts as OTHER.
        if (direct == attacker) return AggressiveAction.MELEE;
        if (direct instanceof Projectile) return AggressiveAction.PROJECTILE;
        return AggressiveAction.OTHER;
    }

    /** 기본 반동 공식 = 기본 데미지 + 레벨 계수 × 디케이 amplifier(0~4), 행동 계수 적용 */
    public static float computeRecoil(int amplifier, AggressiveAction action) {
        // Example: with a base of 1.0, 0.5 per level and a melee multiplier of 1.5, amplifier 2
        // gives (1.0 + 1.0) × 1.5 = 3.0. An amplifier outside 0..4 is clamped first.
        int level = Mth.clamp(amplifier, 0, DecayEffect.MAX_AMPLIFIER);
        double base = DecayConfig.RECOIL_BASE_DAMAGE.get()
                + DecayConfig.RECOIL_DAMAGE_PER_LEVEL.get() * level;
        double multiplier = switch (action) {
            case MELEE -> DecayConfig.MELEE_MULTIPLIER.get();
            case PROJECTILE -> DecayConfig.PROJECTILE_MULTIPLIER.get();
            case OTHER -> DecayConfig.OTHER_MULTIPLIER.get();
        };
        return (float) (base * multiplier);
    }

    public static void onDamageDealt(LivingEntity victim, DamageSource source) {
        Object entity = source.getEntity();
        if (!(entity instanceof LivingEntity attacker) || attacker == victim) return;
        // Recoil and thorns hits are skipped, so one reflected hit cannot set off another.
        if (source.is(RECOIL_DAMAGE) || source.is(DamageTypes.THORNS)) return; // 반동끼리 연쇄 방지
        MobEffectInstance decay = attacker.getEffect(ModEffects.DECAY);
        // Only an attacker that has decay and is on a server level goes on. The pattern binding
        // also supplies the level used for the damage lookup and the effects.
        if (decay == null || !(attacker.level() instanceof ServerLevel level)) return;

        AggressiveAction action = classify(source, attacker);
        float recoil = computeRecoil(decay.getAmplifier(), action);
        for (RecoilModifier modifier : MODIFIERS) {
            recoil = modifier.modify(attacker, victim, source, action, recoil);
        }
        // A modifier can cancel the recoil by returning zero or less.
        if (recoil <= 0.0F) return;

        // The damage type holder is looked up from the level's registry on every hit, and the
        // lookup throws if decay_recoil is not registered.
        Holder<DamageType> type = level.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(RECOIL_DAMAGE);
        // The new source carries no entity, so the recoil hit has no attacker of its own.
        attacker.hurt(new DamageSource(type), recoil);

        level.sendParticles(ModParticles.DECAY_SPORE.get(), attacker.getX(), attacker.getY(0.5),
                attacker.getZ(), 8, 0.3D, 0.4D, 0.3D, 0.02D);
        level.playSound(null, attacker.blockPosition(), ModSounds.DECAY_HURT.get(),
                SoundSource.PLAYERS, 0.6F, 1.6F);
    }
}
