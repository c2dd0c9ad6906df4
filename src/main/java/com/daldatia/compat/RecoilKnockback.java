/*
 * Lets code deal damage without pushback: hurt marks the target in a thread-local for the duration
 * of entity.hurt, and block cancels any knockback event for that marked entity.
 */
package com.daldatia.compat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

/**
 * Applies damage while cancelling the knockback that this damage would
 * otherwise cause.
 */
@EventBusSubscriber(modid = "daldatia")
public final class RecoilKnockback {
    private static final ThreadLocal<LivingEntity> ACTIVE = new ThreadLocal<>();

    private RecoilKnockback() {}

    public static boolean hurt(LivingEntity entity, DamageSource source, float damage) {
        LivingEntity previous = ACTIVE.get();
        ACTIVE.set(entity);
        try {
            return entity.hurt(source, damage);
        } finally {
            // Restores the outer target for nested calls, so an inner hurt on another entity does
            // not unmark the first.
            if (previous == null) ACTIVE.remove();
            else ACTIVE.set(previous);
        }
    }

    @SubscribeEvent
    public static void block(LivingKnockBackEvent event) {
        if (event.getEntity() == ACTIVE.get()) event.setCanceled(true);
    }
}
