package com.daldatia.event;

import com.daldatia.config.DecayConfig;
import com.daldatia.effect.DecayRecoil;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.registry.ModEffects;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Damage hooks for {@code The Decay}:
 *
 * <ul>
 * <li>The boss's hits gain a bonus of a fraction of the victim's max HP.</li>
 * <li>Incoming hits clear the absorption of victims under the Decay effect
 * when the config enables it.</li>
 * <li>Recoil from {@link DecayRecoil} is applied in the post-hit hook.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "daldatia")
public final class DecayEvents {

    private DecayEvents() {
    }

    /** Fraction of the victim's maximum HP added as a bonus to each boss hit. */
    public static final float DECAY_ATTACK_BONUS_MAX_HEALTH_RATIO = 0.05F;

    @SubscribeEvent
    public static void onDecayDamagePre(LivingDamageEvent.Pre event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) {
            return;
        }
        // Self-hits and sources that bypass invulnerability get no bonus.
        if (!(event.getSource().getEntity() instanceof DaldaTiaEntity attacker)
                || victim == attacker
                || event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return;
        }

        // Example: a victim with 20 max HP takes +1, and one with 200 takes +10. If the victim is
        // a boss, the damage cap still applies afterward.
        event.setNewDamage(event.getNewDamage()
                + victim.getMaxHealth() * DECAY_ATTACK_BONUS_MAX_HEALTH_RATIO);
    }

    /**
     * Incoming-damage hook.
     *
     * <ul>
     * <li>Multiplies the boss's outgoing damage by its strength multiplier while it
     * has strength stacks.</li>
     * <li>Lets the boss's attack manager react to damage it takes.</li>
     * <li>Clears the absorption of victims under the Decay effect when
     * {@link DecayConfig#BLOCK_ABSORPTION} is enabled.</li>
     * </ul>
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();

        // There is no side check here, so this multiplier applies on both client and server.
        if (event.getSource().getEntity() instanceof DaldaTiaEntity attacker
                && attacker.getStrengthStacks() > 0) {
            event.setAmount(event.getAmount() * attacker.getStrengthMultiplier());
        }

        if (victim instanceof DaldaTiaEntity boss && !boss.level().isClientSide) {
            boss.getAttackManager().onIncomingDamage(event);
        }

        // Absorption is cleared before the hit lands, so it cannot soak this damage, whatever the
        // source.
        if (victim.level().isClientSide || !DecayConfig.BLOCK_ABSORPTION.get()) {
            return;
        }
        if (victim.hasEffect(ModEffects.DECAY)) {
            victim.setAbsorptionAmount(0.0F);
        }
    }

    @SubscribeEvent
    public static void onDamageApplied(LivingDamageEvent.Post event) {
        // Recoil only follows damage that actually landed above zero.
        if (event.getEntity().level().isClientSide || event.getNewDamage() <= 0.0F) {
            return;
        }
        DecayRecoil.onDamageDealt(event.getEntity(), event.getSource());
    }
}
