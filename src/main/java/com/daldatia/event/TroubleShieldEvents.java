/*
 * When a player on the server blocks with Trouble raised, the attacker is set on fire for 4
 * seconds. This happens only if the attacker is a living entity other than the player, is alive,
 * and is within 24 blocks.
 */
package com.daldatia.event;

import com.daldatia.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;

/**
 * 使用 Trouble 格挡时：点燃 {@value #MAX_DISTANCE} 格内的攻击者 4 秒。
 */
@EventBusSubscriber(modid = "daldatia")
public final class TroubleShieldEvents {

    private static final float FIRE_SECONDS = 4F;
    private static final double MAX_DISTANCE = 24D;

    private TroubleShieldEvents() {}

    @SubscribeEvent
    public static void onShieldBlock(LivingShieldBlockEvent event) {
        LivingEntity blocker = event.getEntity();
        if (!(blocker instanceof Player player)) return;
        // This acts only on the server, and only if the shield actually blocks and no earlier listener cancelled the block.
        if (!(player.level() instanceof ServerLevel) || event.isCanceled() || !event.getBlocked()) return;
        // getUseItem is the item being actively used, so Trouble merely held in a hand while
        // blocking with another shield does not count.
        if (!player.getUseItem().is(ModItems.TROUBLE.get())) return;

        DamageSource source = event.getDamageSource();
        // The causing entity, such as an arrow's shooter, is preferred over the projectile. The
        // direct entity is used only when there is no cause.
        Entity attacker = source.getEntity() != null
                ? source.getEntity()
                : source.getDirectEntity();
        if (attacker instanceof LivingEntity living
                && living != player
                && living.isAlive()
                && living.distanceToSqr(player) <= MAX_DISTANCE * MAX_DISTANCE) {
            living.igniteForSeconds(FIRE_SECONDS);
        }
    }
}
