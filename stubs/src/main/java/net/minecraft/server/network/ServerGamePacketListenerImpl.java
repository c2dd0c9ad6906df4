// Stand-in for the host's net.minecraft.server.network.ServerGamePacketListenerImpl.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;

/** The player's connection: every packet or payload sent to the player is recorded in order. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Object> sent = new ArrayList<>();
    private final Set<ServerBossEvent> bossEvents = new LinkedHashSet<>();
    private final List<Particles> particles = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Object packet) {
        sent.add(packet);
    }

    /** The boss bars the server shows this player (ServerBossEvent adds and removes them), oldest first. */
    public Set<ServerBossEvent> getBossEvents() {
        return bossEvents;
    }

    /** Particles the level sends this player; the client takes them, the server's network pass drops the rest. */
    public void sendParticles(Particles sent) {
        particles.add(sent);
    }

    /** The particles sent since the last call, oldest first. */
    public List<Particles> takeParticles() {
        List<Particles> taken = List.copyOf(particles);
        particles.clear();
        return taken;
    }

    /** count particles spread by (dx, dy, dz) around (x, y, z); with count 0, one moving along (dx, dy, dz) times speed. */
    public record Particles(ParticleOptions options, double x, double y, double z, int count,
                            double dx, double dy, double dz, double speed) {
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
    }
}
