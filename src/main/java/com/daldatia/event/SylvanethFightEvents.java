/*
 * Passes server events on to SylvanethFightManager. Once per server tick it hands the whole server
 * to tick, and it forwards each player login to onLogin.
 */
package com.daldatia.event;

import com.daldatia.entity.sylvaneth.SylvanethFightManager;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Runs the Sylvaneth heart fights: their waves and returns each server tick, and the login check. */
@EventBusSubscriber(modid = "daldatia")
public final class SylvanethFightEvents {
    private SylvanethFightEvents() {
    }

    /**
     * Post fires after the rest of the server tick, so tick sees that tick's world state.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        SylvanethFightManager.tick(event.getServer());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // onLogin takes a ServerPlayer, so the pattern match filters out any other player type.
        if (event.getEntity() instanceof ServerPlayer player) {
            SylvanethFightManager.onLogin(player);
        }
    }
}
