/*
 * Tells one client to show the cradle choice screen for the cradle with the given entity id. The
 * server sends it when that player right-clicks a waiting cradle.
 */
package com.daldatia.entity.princess;

import com.daldatia.DaldaTiaMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server -> Client: a Wither Cradle was opened by this player, show the choice screen. */
public record CradleOpenPayload(int entityId) implements CustomPacketPayload {

    public static final Type<CradleOpenPayload> TYPE =
            new Type<>(DaldaTiaMod.id("cradle_open"));

    /**
     * A single varint holding the runtime entity id. The client echoes it back in
     * CradleChoicePayload so the server can look the cradle up again.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CradleOpenPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CradleOpenPayload::entityId,
                    CradleOpenPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
