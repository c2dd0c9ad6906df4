// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundSetTimePacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Only the fields are kept here; Minecraft's packet also has a stream codec, type and handle
 * method.
 */
public record ClientboundSetTimePacket(long gameTime, long dayTime, boolean tickDayTime) implements Packet<ClientGamePacketListener> {
}
