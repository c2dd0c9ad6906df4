/*
 * Carries the player's answer from the cradle choice screen to the server as two varints: the
 * cradle's entity id, then the choice code.
 */
package com.daldatia.entity.princess;

import com.daldatia.DaldaTiaMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client -> Server: the player picked hatch (0) or battle (1). */
public record CradleChoicePayload(int entityId, int choice) implements CustomPacketPayload {

    /**
     * WitherCradleEntity.choose rejects any choice value other than these two before the cradle
     * changes state.
     */
    public static final int HATCH = 0;
    public static final int BATTLE = 1;

    public static final Type<CradleChoicePayload> TYPE =
            new Type<>(DaldaTiaMod.id("cradle_choice"));

    /**
     * Writes and reads entityId first, then choice. Both sides must agree on this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CradleChoicePayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CradleChoicePayload::entityId,
                    ByteBufCodecs.VAR_INT, CradleChoicePayload::choice,
                    CradleChoicePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
