// Stand-in for the host's net.neoforged.neoforge.network.handling.IPayloadContext.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** What a payload handler knows about the delivery; the host supplies it when it hands a payload over. */
public interface IPayloadContext {
    /** The player on the receiving side's connection: the sender on the server, the local player on the client. */
    Player player();
}
