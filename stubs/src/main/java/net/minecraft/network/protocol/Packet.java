// Stand-in for the host's net.minecraft.network.protocol.Packet.
package net.minecraft.network.protocol;

/** A message sent over a connection to a listener of type T. */
public interface Packet<T> {
}
