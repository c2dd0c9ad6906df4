/*
 * Reads a JSON animation file once, on the first get call, into a map of animations by name, each
 * holding per-bone rotation, position and scale tracks that callers sample at a time in seconds.
 * get and reload are synchronized and share the static loaded map. reload only clears that map, so
 * the next get parses the file again on the calling thread. A failed read or parse is logged, and
 * the animations already added are kept, so get returns null for the rest instead of throwing.
 * Track.sample finds the keyframe segment for a time and applies linear, Catmull-Rom or step
 * interpolation.
 */
package com.daldatia.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.daldatia.DaldaTiaMod;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Loads {@code blanche_animations.json} lazily and keeps its keyframe tracks
 * per animation and bone, sampled per frame by {@link BlancheModel}.
 */
public final class BlancheKeyframes {
    /**
     * Opened through the client resource manager in load.
     */
    private static final ResourceLocation FILE = DaldaTiaMod.id("blanche_animations.json");

    /** One channel of one bone; absent channels leave the bind pose in place. */
    public static final class Track {
        /**
         * Keyframe times in seconds, expected ascending, because sample scans them in order and
         * clamps outside the first and last.
         */
        final float[] time;
        /**
         * Keyframe i occupies indices 3i to 3i+2.
         */
        final float[] value; // x,y,z per keyframe
        /**
         * The left key of a segment decides step; Catmull-Rom applies if either end of the segment
         * is marked 1.
         */
        final byte[] mode; // 0 linear, 1 catmull, 2 step

        Track(float[] time, float[] value, byte[] mode) {
            this.time = time;
            this.value = value;
            this.mode = mode;
        }

        /** Evaluate at {@code t} seconds into {@code out[0..2]}. */
        void sample(float t, float[] out) {
            // Needs at least one keyframe, since time[0] is read before any length check.
            int n = time.length;
            // Before the first key or after the last, the track holds that key's value, so a
            // one-key track is constant.
            if (t <= time[0]) {
                copy(0, out);
                return;
            }
            if (t >= time[n - 1]) {
                copy(n - 1, out);
                return;
            }
            // Linear scan for the segment from i to i+1 that holds t; stopping at n-2 keeps j in
            // range. With times 0, 0.5 and 1 and t=0.7, the scan ends at i=1, j=2.
            int i = 0;
            while (i < n - 2 && time[i + 1] <= t) {
                i++;
            }
            int j = i + 1;
            float span = time[j] - time[i];
            // k is the 0 to 1 fraction through the segment; a zero-length span jumps to the right
            // key instead of dividing by zero. For times 0.5 and 1 and t=0.7, k=0.4.
            float k = span <= 1e-6f ? 1f : (t - time[i]) / span;
            if (mode[i] == 2) { // step
                copy(i, out);
                return;
            }
            // Catmull-Rom needs one neighbour on each side; at the track ends h and m clamp to the
            // segment's own keys, which repeats the endpoint.
            boolean catmull = mode[i] == 1 || mode[j] == 1;
            int h = Math.max(i - 1, 0);
            int m = Math.min(j + 1, n - 1);
            for (int c = 0; c < 3; c++) {
                float p1 = value[i * 3 + c];
                float p2 = value[j * 3 + c];
                if (catmull) {
                    float p0 = value[h * 3 + c];
                    float p3 = value[m * 3 + c];
                    // Uniform Catmull-Rom polynomial that equals p1 at k=0 and p2 at k=1, with p0
                    // and p3 shaping the tangents.
                    out[c] = 0.5f * (2f * p1
                            + (-p0 + p2) * k
                            + (2f * p0 - 5f * p1 + 4f * p2 - p3) * k * k
                            + (-p0 + 3f * p1 - 3f * p2 + p3) * k * k * k);
                } else {
                    // Plain linear blend; at k=0.4 between 10 and 20 this gives 14.
                    out[c] = p1 + (p2 - p1) * k;
                }
            }
        }

        /**
         * Copies one keyframe's three components unchanged.
         */
        private void copy(int idx, float[] out) {
            out[0] = value[idx * 3];
            out[1] = value[idx * 3 + 1];
            out[2] = value[idx * 3 + 2];
        }
    }

    /**
     * Each channel is null when the JSON omits it for that bone.
     */
    public static final class BoneTracks {
        Track rot;
        Track pos;
        Track scale;
    }

    public static final class Anim {
        /**
         * Duration in seconds, which callers use to wrap or clamp sample times.
         */
        public final float length;
        /**
         * Keyed by the bone names written in the JSON.
         */
        public final Map<String, BoneTracks> bones = new HashMap<>();

        Anim(float length) {
            this.length = length;
        }
    }

    /**
     * Null means not loaded yet; read and written only under the class lock.
     */
    private static Map<String, Anim> loaded;

    private BlancheKeyframes() {
    }

    /**
     * Parses on first use or after reload, then returns the named animation, or null when the name
     * is absent.
     */
    public static synchronized Anim get(String name) {
        if (loaded == null) {
            loaded = load();
        }
        return loaded.get(name);
    }

    public static synchronized void reload() {
        loaded = null;
    }

    private static Map<String, Anim> load() {
        Map<String, Anim> result = new HashMap<>();
        try {
            // A missing resource throws here and ends in the catch below.
            Resource res = Minecraft.getInstance().getResourceManager().getResourceOrThrow(FILE);
            try (InputStream in = res.open();
                 InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                // Expected shape: an animations object of name to {length, bones}, where each bone
                // maps rot, pos or scale to an array of [time, x, y, z, mode] keys.
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject anims = root.getAsJsonObject("animations");
                for (Map.Entry<String, JsonElement> e : anims.entrySet()) {
                    JsonObject a = e.getValue().getAsJsonObject();
                    Anim anim = new Anim(a.get("length").getAsFloat());
                    for (Map.Entry<String, JsonElement> b
                            : a.getAsJsonObject("bones").entrySet()) {
                        JsonObject channels = b.getValue().getAsJsonObject();
                        BoneTracks tracks = new BoneTracks();
                        tracks.rot = track(channels, "rot");
                        tracks.pos = track(channels, "pos");
                        tracks.scale = track(channels, "scale");
                        anim.bones.put(b.getKey(), tracks);
                    }
                    result.put(e.getKey(), anim);
                }
            }
        } catch (Exception ex) {
            // Any failure, including a malformed key, stops loading, and the map built so far is
            // returned.
            DaldaTiaMod.LOGGER.error("Could not read {}: Blanche will stand in its rest pose.", FILE, ex);
        }
        return result;
    }

    private static Track track(JsonObject channels, String key) {
        // A null return lets the model keep its neutral value for that channel.
        if (!channels.has(key)) {
            return null;
        }
        JsonArray arr = channels.getAsJsonArray(key);
        int n = arr.size();
        float[] time = new float[n];
        float[] value = new float[n * 3];
        byte[] mode = new byte[n];
        for (int i = 0; i < n; i++) {
            JsonArray k = arr.get(i).getAsJsonArray();
            time[i] = k.get(0).getAsFloat();
            value[i * 3] = k.get(1).getAsFloat();
            value[i * 3 + 1] = k.get(2).getAsFloat();
            value[i * 3 + 2] = k.get(3).getAsFloat();
            // The mode integer is narrowed to a byte; sample checks only for 1 and 2.
            mode[i] = (byte) k.get(4).getAsInt();
        }
        return new Track(time, value, mode);
    }
}
