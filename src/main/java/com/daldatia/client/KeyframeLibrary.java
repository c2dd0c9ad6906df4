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
 * Keyframe clips read from a JSON resource, loaded lazily on first use.
 *
 * <p>Animations are keyed by name, and each animation's channels by bone name.
 */
public final class KeyframeLibrary {

    private final ResourceLocation file;
    /**
     * Stays null until the first get and goes back to null on reload. All reads and writes of it
     * are synchronized on this library.
     */
    private Map<String, Anim> loaded;

    public KeyframeLibrary(String fileName) {
        this.file = DaldaTiaMod.id(fileName);
    }

    /**
     * One channel as parallel arrays: {@code time[i]}, the three value components at
     * {@code value[3i..3i+2]}, and the interpolation mode at {@code mode[i]}
     * (0 = linear, 1 = Catmull-Rom, 2 = step).
     */
    public static final class Track {
        final float[] time;
        final float[] value;
        final byte[] mode;

        Track(float[] time, float[] value, byte[] mode) {
            this.time = time;
            this.value = value;
            this.mode = mode;
        }

        /** Samples the channel at {@code t}, clamped to the first/last keyframe, into {@code out[0..2]}. */
        void sample(float t, float[] out) {
            // Expects at least one keyframe, sorted by ascending time. An empty track fails on
            // time[0].
            int count = time.length;
            if (t <= time[0]) {
                copy(0, out);
                return;
            }
            if (t >= time[count - 1]) {
                copy(count - 1, out);
                return;
            }
            // Find the bracketing pair.
            int i = 0;
            // Stopping at count - 2 keeps j within the array. The earlier clamps already handle t
            // outside the first and last keys.
            while (i < count - 2 && time[i + 1] <= t) {
                i++;
            }
            int j = i + 1;
            float span = time[j] - time[i];
            // Keys with the same time give frac 1, the later key's value. For example, keys at 1.0
            // and 2.0 sampled at t = 1.25 give frac 0.25.
            float frac = span <= 1e-6f ? 1.0f : (t - time[i]) / span;

            // Only the earlier key's mode decides step. A step on j takes effect from j onward.
            if (mode[i] == 2) { // step: hold the earlier key
                copy(i, out);
                return;
            }
            // Either end being Catmull-Rom curves the whole segment.
            boolean catmull = mode[i] == 1 || mode[j] == 1;
            // At the ends the missing neighbour is clamped to the pair's own key, which repeats
            // the endpoint.
            int prev = Math.max(i - 1, 0);
            int next = Math.min(j + 1, count - 1);
            for (int c = 0; c < 3; c++) {
                float v0 = value[i * 3 + c];
                float v1 = value[j * 3 + c];
                if (catmull) {
                    float m0 = value[prev * 3 + c];
                    float m1 = value[next * 3 + c];
                    // Catmull-Rom through the four surrounding keys.
                    float a = 2 * v0;
                    float b = -m0 + v1;
                    float c2 = 2 * m0 - 5 * v0 + 4 * v1 - m1;
                    float d = -m0 + 3 * v0 - 3 * v1 + m1;
                    // At frac 0 this gives v0 and at frac 1 it gives v1, so the curve passes
                    // through both keys.
                    out[c] = 0.5f * (a + b * frac + c2 * frac * frac + d * frac * frac * frac);
                } else {
                    out[c] = v0 + (v1 - v0) * frac;
                }
            }
        }

        private void copy(int k, float[] out) {
            out[0] = value[k * 3];
            out[1] = value[k * 3 + 1];
            out[2] = value[k * 3 + 2];
        }
    }

    /** A bone's channels, any of which may be absent. */
    public static final class BoneTracks {
        Track rot;
        Track pos;
        Track scale;
    }

    /** One exported animation: its length and the channels of every bone that moves in it. */
    public static final class Anim {
        public final float length;
        public final Map<String, BoneTracks> bones = new HashMap<>();

        Anim(float length) {
            this.length = length;
        }
    }

    /** The named animation, or {@code null} if the file has no such clip. */
    public synchronized Anim get(String name) {
        if (loaded == null) {
            loaded = load();
        }
        return loaded.get(name);
    }

    /** Drops the loaded clips so the next {@link #get} reads the file again. */
    public synchronized void reload() {
        loaded = null;
    }

    private Map<String, Anim> load() {
        Map<String, Anim> out = new HashMap<>();
        try {
            // Throws when the file is absent. The catch below turns that into an empty library.
            Resource resource = Minecraft.getInstance().getResourceManager().getResourceOrThrow(file);
            try (InputStream in = resource.open();
                 InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject animations = root.getAsJsonObject("animations");
                for (Map.Entry<String, JsonElement> animation : animations.entrySet()) {
                    JsonObject json = animation.getValue().getAsJsonObject();
                    // Every animation needs "length" and "bones". A missing one throws and stops
                    // the load there.
                    Anim anim = new Anim(json.get("length").getAsFloat());
                    JsonObject bones = json.getAsJsonObject("bones");
                    for (Map.Entry<String, JsonElement> bone : bones.entrySet()) {
                        JsonObject channels = bone.getValue().getAsJsonObject();
                        BoneTracks tracks = new BoneTracks();
                        tracks.rot = track(channels, "rot");
                        tracks.pos = track(channels, "pos");
                        tracks.scale = track(channels, "scale");
                        anim.bones.put(bone.getKey(), tracks);
                    }
                    out.put(animation.getKey(), anim);
                }
            }
        } catch (Exception e) {
            // A missing or broken file only leaves the library empty.
            DaldaTiaMod.LOGGER.error("Could not read {}: the model will stand in its rest pose.", file, e);
        }
        // After a failure this still holds the animations parsed before it. They stay cached until
        // reload.
        return out;
    }

    private static Track track(JsonObject channels, String key) {
        if (!channels.has(key)) {
            return null;
        }
        // An absent channel gives null. A present one must be an array of five-element keyframes.
        JsonArray keys = channels.getAsJsonArray(key);
        int count = keys.size();
        float[] time = new float[count];
        float[] value = new float[count * 3];
        byte[] mode = new byte[count];
        for (int i = 0; i < count; i++) {
            // [ time, x, y, z, interpolation ]
            JsonArray kf = keys.get(i).getAsJsonArray();
            time[i] = kf.get(0).getAsFloat();
            value[i * 3] = kf.get(1).getAsFloat();
            value[i * 3 + 1] = kf.get(2).getAsFloat();
            value[i * 3 + 2] = kf.get(3).getAsFloat();
            // Only 1 and 2 are treated specially by sample. Any other value interpolates linearly.
            mode[i] = (byte) kf.get(4).getAsInt();
        }
        return new Track(time, value, mode);
    }
}
