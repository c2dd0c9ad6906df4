/*
 * Listens on the server for damage already dealt to a villager and, when the causing entity is a
 * valid target player, calls defendVillager on every living captain inside a box 32 blocks around
 * that villager. Each captain decides for itself how to respond.
 */
package com.daldatia.entity.guardcaptain;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Страж местных: когда игрок ранит жителя, все живые капитаны в радиусе
 * 32 блоков встают на его защиту.
 */
@EventBusSubscriber(modid = "daldatia")
public final class GuardCaptainDefense {
    /**
     * Half-size of a box, not a sphere radius, so captains along the diagonals can be farther than
     * 32 blocks away.
     */
    private static final double CALL_RADIUS = 32.0;

    private GuardCaptainDefense() {}

    @SubscribeEvent
    public static void onVillagerDamaged(LivingDamageEvent.Post event) {
        // getEntity() is the causing entity, so a player who fires a projectile also counts.
        if (event.getEntity().level().isClientSide()
                || !(event.getEntity() instanceof Villager villager)
                || !(event.getSource().getEntity() instanceof ServerPlayer player)
                || !GuardCaptainEntity.isValidTarget(player)) {
            return;
        }
        List<GuardCaptainEntity> captains = villager.level().getEntitiesOfClass(
                GuardCaptainEntity.class, villager.getBoundingBox().inflate(CALL_RADIUS), LivingEntity::isAlive);
        for (GuardCaptainEntity captain : captains) {
            captain.defendVillager(player);
        }
    }
}
