// Stand-in for the host's net.neoforged.neoforge.network.registration.PayloadRegistrar.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> CLIENT_HANDLERS = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> SERVER_HANDLERS = new HashMap<>();

    /**
     * This stub ignores the codec, since payloads reach handlers as objects without being encoded;
     * NeoForge uses the codec to write and read the payload on the connection.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(CLIENT_HANDLERS, type, handler);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(SERVER_HANDLERS, type, handler);
        return this;
    }

    private static void add(Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> handlers,
            CustomPacketPayload.Type<?> type, IPayloadHandler<?> handler) {
        if (handlers.putIfAbsent(type, handler) != null) {
            throw new IllegalStateException("Payload type registered twice: " + type);
        }
    }

    /** Host side: hands a server-to-client payload to its client handler. False if none is registered. */
    public static boolean handleOnClient(CustomPacketPayload payload, IPayloadContext context) {
        return handle(CLIENT_HANDLERS, payload, context);
    }

    /** Host side: hands a client-to-server payload to its server handler. False if none is registered. */
    public static boolean handleOnServer(CustomPacketPayload payload, IPayloadContext context) {
        return handle(SERVER_HANDLERS, payload, context);
    }

    @SuppressWarnings("unchecked")
    private static boolean handle(Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> handlers,
            CustomPacketPayload payload, IPayloadContext context) {
        IPayloadHandler<CustomPacketPayload> handler = (IPayloadHandler<CustomPacketPayload>) handlers.get(payload.type());
        if (handler == null) {
            return false;
        }
        handler.handle(payload, context);
        return true;
    }
}
