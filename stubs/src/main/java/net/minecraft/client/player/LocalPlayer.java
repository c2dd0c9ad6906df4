// Stand-in for the host's net.minecraft.client.player.LocalPlayer.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** The player of this client; the console host's client follows the server's player. */
public class LocalPlayer extends Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.getName().getString());
        this.server = server;
        setUUID(server.getUUID());
        sync();
    }

    /** Takes over the server player's position, rotation, motion and ground state. */
    public void sync() {
        setOldPosAndRot();
        setPos(server.position());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        setYHeadRot(server.getYHeadRot());
        setYBodyRot(server.yBodyRot);
        setDeltaMovement(server.getDeltaMovement());
        setOnGround(server.onGround());
    }
}
