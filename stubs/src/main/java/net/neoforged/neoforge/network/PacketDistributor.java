// Stand-in for the host's net.neoforged.neoforge.network.PacketDistributor.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * There is no real connection: payloads are recorded here in send order, and the console host takes
 * them to print them and hand them to the registered handlers.
 */
public final class PacketDistributor {
    private static final List<Sent> TO_PLAYERS = new ArrayList<>();
    private static final List<CustomPacketPayload> TO_SERVER = new ArrayList<>();

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        TO_PLAYERS.add(new Sent(player, payload));
        for (CustomPacketPayload p : payloads) {
            TO_PLAYERS.add(new Sent(player, p));
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        TO_SERVER.add(payload);
        TO_SERVER.addAll(List.of(payloads));
    }

    /** Host side: the payloads sent to players since the last call, oldest first. */
    public static List<Sent> takeSentToPlayers() {
        List<Sent> sent = new ArrayList<>(TO_PLAYERS);
        TO_PLAYERS.clear();
        return sent;
    }

    /** Host side: the payloads sent to the server since the last call, oldest first. */
    public static List<CustomPacketPayload> takeSentToServer() {
        List<CustomPacketPayload> sent = new ArrayList<>(TO_SERVER);
        TO_SERVER.clear();
        return sent;
    }

    public record Sent(ServerPlayer player, CustomPacketPayload payload) {
    }
}
