/*
 * Registers network payloads when NeoForge fires RegisterPayloadHandlersEvent on the mod bus. One
 * registrar, versioned "1", carries the server-to-client LunaFxPayload, which goes to
 * LunaClientFx.handle. The same registrar is then passed to PrincessNet.register.
 */
package com.daldatia.entity.boss.luna;

import com.daldatia.client.LunaClientFx;
import com.daldatia.entity.princess.PrincessNet;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "daldatia", bus = EventBusSubscriber.Bus.MOD)
public final class LunaNet {
    private LunaNet() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // This version string covers every payload registered through this registrar, including
        // those PrincessNet adds.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(LunaFxPayload.TYPE, LunaFxPayload.CODEC,
                (payload, context) -> LunaClientFx.handle(payload));
        PrincessNet.register(registrar);
    }
}
