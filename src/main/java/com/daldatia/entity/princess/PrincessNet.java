package com.daldatia.entity.princess;

import com.daldatia.client.CradleClient;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers the two payloads of the Wither Cradle flow. */
public final class PrincessNet {

    private PrincessNet() {
    }

    /**
     * Both payloads must be registered on both sides with the same types and codecs, or the
     * connection cannot carry them.
     */
    public static void register(PayloadRegistrar registrar) {
        // Server pushes the "which do you choose" screen to the clicking player.
        registrar.playToClient(
                CradleOpenPayload.TYPE,
                CradleOpenPayload.CODEC,
                (CradleOpenPayload payload, IPayloadContext ctx) -> CradleClient.open(payload.entityId()));

        // Client reports its answer. The cradle re-validates distance and state.
        registrar.playToServer(
                CradleChoicePayload.TYPE,
                CradleChoicePayload.CODEC,
                (CradleChoicePayload payload, IPayloadContext ctx) -> {
                    // Only a ServerPlayer sender is handled; anything else is ignored.
                    Player sender = ctx.player();
                    if (!(sender instanceof ServerPlayer player)) return;
                    // The id is resolved in the sender's own level, so an id from another
                    // dimension finds nothing here. Non-cradle entities are ignored without reply.
                    Entity entity = player.level().getEntity(payload.entityId());
                    if (entity instanceof WitherCradleEntity cradle) {
                        cradle.choose(player, payload.choice());
                    }
                });
    }
}
