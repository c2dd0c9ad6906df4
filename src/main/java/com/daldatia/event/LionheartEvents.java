/*
 * Reacts on the server to a player right-clicking with a goat horn that is not on cooldown. It
 * collects Lionheart bosses within 52 blocks of the player's bounding box and skips those that are
 * dead, already in battle, or for which isInStartArea(player) is false. It then calls tryStart on
 * the nearest remaining boss.
 */
package com.daldatia.event;

import com.daldatia.entity.lionheart.LionheartEntity;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Рог козы рядом с Лионхартом начинает бой.
 */
@EventBusSubscriber(modid = "daldatia")
public final class LionheartEvents {
    private LionheartEvents() { }

    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack stack = event.getItemStack();
        if (!stack.is(Items.GOAT_HORN) || player.getCooldowns().isOnCooldown(stack.getItem())) {
            return;
        }

        List<LionheartEntity> nearby = player.level().getEntitiesOfClass(
                LionheartEntity.class, player.getBoundingBox().inflate(52.0));
        LionheartEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LionheartEntity boss : nearby) {
            if (!boss.isAlive() || boss.isBattleOn() || !boss.isInStartArea(player)) {
                continue;
            }
            // Squared distances are only compared with each other, so the order matches true
            // distance without a square root; on a tie the strict < keeps the boss found first.
            double dist = boss.distanceToSqr(player);
            if (dist < bestDist) {
                bestDist = dist;
                best = boss;
            }
        }
        // best stays null when no boss qualifies, and then the click does nothing here.
        if (best != null) {
            best.tryStart(player);
        }
    }
}
