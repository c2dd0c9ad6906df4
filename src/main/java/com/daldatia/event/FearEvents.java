package com.daldatia.event;

import com.daldatia.effect.FearEffect;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Fear slows a feared mob's melee: a hit landing within (level * 8) ticks of its last counted
 *  hit is cancelled. The record is dropped once the mob is no longer feared. */
@EventBusSubscriber(modid = "daldatia")
public final class FearEvents {
    /** Last tick each feared mob landed a counted hit. Weak keys, so dead mobs clear themselves. */
    private static final Map<LivingEntity, Long> LAST_HIT = new WeakHashMap<>();

    private FearEvents() {
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Direct and causing entity are the same mob only for melee. Projectiles and other
        // indirect damage are ignored.
        if (!(event.getSource().getDirectEntity() instanceof Mob attacker)
                || attacker != event.getSource().getEntity()
                || attacker.level().isClientSide) {
            return; // melee mobs only (indirect = projectiles)
        }
        int level = FearEffect.level(attacker);
        if (level <= 0) {
            // The mob is no longer feared, so its record is dropped.
            LAST_HIT.remove(attacker);
            return;
        }
        long now = attacker.level().getGameTime();
        Long last = LAST_HIT.get(attacker);
        // Level 2 gives a 16-tick window. Cancelled hits do not move the timestamp, so the window
        // counts from the last hit that landed.
        if (last != null && now - last < level * 8L) {
            event.setCanceled(true);
        } else {
            LAST_HIT.put(attacker, now);
        }
    }
}
