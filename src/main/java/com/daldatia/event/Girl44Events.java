/*
 * Drives Girl44Respawns by calling its tick with the running server once, after the rest of each
 * server tick's work; this class keeps no state of its own.
 */
package com.daldatia.event;

import com.daldatia.entity.girl44.Girl44Respawns;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "daldatia")
public final class Girl44Events {
    private Girl44Events() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        Girl44Respawns.tick(event.getServer());
    }
}
