/*
 * Blocks the actions of entities that StunEffect.isStunned reports as stunned. A player's melee
 * attack is cancelled, and so is damage that a stunned living entity deals by its own hand. On the
 * server, stunned mobs lose their target and their horizontal motion after every tick. Starting to
 * use ranged weapons is cancelled. Each handler checks stun on its own, and they share no state.
 */
package com.daldatia.event;

import com.daldatia.effect.StunEffect;
import com.daldatia.item.NihilityItem;
import com.daldatia.item.SpikeThrowerItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.TridentItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "daldatia")
public final class StunEvents {

    private StunEvents() {}

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (StunEffect.isStunned(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Cancels only when the direct entity is the same living entity as the cause, as in a
        // melee hit. An arrow from a stunned shooter has a different direct entity, so it still
        // lands.
        if (event.getSource().getDirectEntity() instanceof LivingEntity attacker
                && attacker == event.getSource().getEntity()
                && StunEffect.isStunned(attacker)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMobTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        // AI state is changed only on the server.
        if (mob.level().isClientSide || !StunEffect.isStunned(mob)) return;

        mob.setTarget(null);
        mob.getNavigation().stop();
        mob.setAggressive(false);
        // X and Z velocity are zeroed and Y is capped at 0, so a stunned mob can fall but not
        // rise: a Y of 0.42 becomes 0, while -0.3 stays.
        mob.setDeltaMovement(0D, Math.min(mob.getDeltaMovement().y, 0D), 0D);
    }

    @SubscribeEvent
    public static void onUseItem(LivingEntityUseItemEvent.Start event) {
        if (!StunEffect.isStunned(event.getEntity())) return;
        ItemStack stack = event.getItem();
        // Only these item types are refused; shields, food and other usable items still start
        // normally.
        if (stack.getItem() instanceof ProjectileWeaponItem
                || stack.getItem() instanceof TridentItem
                || stack.getItem() instanceof NihilityItem
                || stack.getItem() instanceof SpikeThrowerItem) {
            event.setCanceled(true);
        }
    }
}
