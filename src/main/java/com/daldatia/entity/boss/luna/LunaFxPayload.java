/*
 * Network payload that carries a batch of bullet-pattern instructions from server to client,
 * encoded by CODEC through write() and read(). Each entry starts with a kind byte and a varint id.
 * Only bullet and marker kinds then carry six floats for position and velocity, a short life, a
 * float radius and a style byte, so remove and clear entries take just a few bytes. The Entry
 * factories fill unused fields with zeros, and read() rebuilds those zeros, so factory-built
 * entries come back equal after a round trip. write() and read() must keep the same field order.
 */
package com.daldatia.entity.boss.luna;

import com.daldatia.DaldaTiaMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server-to-client stream of Luna bullet-pattern instructions. Bullet and marker
 * entries carry position, velocity, life, radius and style; remove and clear
 * entries carry only kind and id.
 */
public record LunaFxPayload(List<Entry> entries) implements CustomPacketPayload {
    public static final byte KIND_BULLET = 0;
    public static final byte KIND_REMOVE = 1;
    public static final byte KIND_CLEAR = 2;

    /**
     * A ground marker. {@code id} stays 0 — markers are one-shots that expire by
     * their life.
     */
    public static final byte KIND_MARKER = 3;
    /**
     * The channel id is built by DaldaTiaMod.id from "luna_fx"; both sides must register the same
     * TYPE for the payload to be matched.
     */
    public static final CustomPacketPayload.Type<LunaFxPayload> TYPE =
            new CustomPacketPayload.Type<>(DaldaTiaMod.id("luna_fx"));

    public static final StreamCodec<RegistryFriendlyByteBuf, LunaFxPayload> CODEC =
            StreamCodec.of(LunaFxPayload::write, LunaFxPayload::read);

    /** One instruction: a bullet spawn, a marker, a remove, or the clear (no payload). */
    public record Entry(byte kind, int id, float x, float y, float z,
                        float vx, float vy, float vz, short life,
                        float radius, byte style) {
        /**
         * life and style are narrowed by casts: a life of 40000 wraps to -25536, and a style of
         * 300 keeps only its low 8 bits and arrives as 44.
         */
        public static Entry bullet(int id, float x, float y, float z,
                                    float vx, float vy, float vz, int life, float radius, int style) {
            return new Entry(KIND_BULLET, id, x, y, z, vx, vy, vz, (short) life, radius, (byte) style);
        }

        /** A ground marker; the shape is carried in the style byte. */
        public static Entry marker(int shape, float x, float y, float z,
                                    float vx, float vy, float vz, int life, float radius) {
            // The shape is stored in the style field, so markers and bullets share the same wire
            // layout.
            return new Entry(KIND_MARKER, 0, x, y, z, vx, vy, vz, (short) life, radius, (byte) shape);
        }

        public static Entry remove(int id) {
            return new Entry(KIND_REMOVE, id, 0, 0, 0, 0, 0, 0, (short) 0, 0, (byte) 0);
        }

        public static Entry clear() {
            return new Entry(KIND_CLEAR, 0, 0, 0, 0, 0, 0, 0, (short) 0, 0, (byte) 0);
        }
    }

    private static void write(RegistryFriendlyByteBuf buf, LunaFxPayload payload) {
        // The count is written first, so read() can size its list and loop exactly that many
        // times.
        buf.writeVarInt(payload.entries.size());
        for (Entry e : payload.entries) {
            buf.writeByte(e.kind);
            buf.writeVarInt(e.id);
            // Remove, clear and any other kind stop after the id, which matches the else branch in
            // read().
            if (e.kind != KIND_BULLET && e.kind != KIND_MARKER) {
                continue;
            }
            buf.writeFloat(e.x);
            buf.writeFloat(e.y);
            buf.writeFloat(e.z);
            buf.writeFloat(e.vx);
            buf.writeFloat(e.vy);
            buf.writeFloat(e.vz);
            buf.writeShort(e.life);
            buf.writeFloat(e.radius);
            buf.writeByte(e.style);
        }
    }

    private static LunaFxPayload read(RegistryFriendlyByteBuf buf) {
        int n = buf.readVarInt();
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            byte kind = buf.readByte();
            int id = buf.readVarInt();
            if (kind == KIND_BULLET || kind == KIND_MARKER) {
                // Java evaluates arguments left to right, so the fields are read in the same order
                // write() emitted them.
                list.add(new Entry(kind, id,
                        buf.readFloat(), buf.readFloat(), buf.readFloat(),
                        buf.readFloat(), buf.readFloat(), buf.readFloat(),
                        buf.readShort(), buf.readFloat(), buf.readByte()));
            } else {
                // Non-geometry entries are rebuilt with the same zeros the remove() and clear()
                // factories use.
                list.add(new Entry(kind, id, 0, 0, 0, 0, 0, 0, (short) 0, 0, (byte) 0));
            }
        }
        return new LunaFxPayload(list);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
