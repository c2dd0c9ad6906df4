// Stand-in for the host's net.minecraft.network.protocol.game.ClientGamePacketListener.
package net.minecraft.network.protocol.game;

/** The client side of the game connection (the receiver of clientbound packets). */
public interface ClientGamePacketListener {
}
