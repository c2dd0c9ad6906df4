/*
 * Drives the Loppresseur quest on the server side: each server player is rescanned every tenth
 * tick and right after crafting, and a server-wide drop runs whenever the server tick count
 * reaches a multiple of the configured interval.
 */
package com.daldatia.event;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.loppresseur.LoppresseurQuest;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "daldatia")
public final class LoppresseurEvents {

    private LoppresseurEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // The ServerPlayer check skips client players, and the modulo limits scans to twice a
        // second at 20 ticks per second.
        if (event.getEntity() instanceof ServerPlayer player && player.tickCount % 10 == 0) {
            LoppresseurQuest.scan(player);
        }
    }

    @SubscribeEvent
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LoppresseurQuest.scan(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Seconds become ticks at 20 per second, so an interval of 30 seconds fires on ticks 600,
        // 1200 and so on.
        long interval = DecayConfig.LOPPRESSEUR_DROP_INTERVAL_SECONDS.get() * 20L;
        if (event.getServer().getTickCount() % interval == 0) {
            LoppresseurQuest.tickDrop(event.getServer());
        }
    }
}
