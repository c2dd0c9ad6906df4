/*
 * Reads keyframe animations from a JSON resource, caches them per file and samples each bone's
 * rotation, position and scale channels at a given time. The first get for a file runs load and
 * track, which turn each keyframe array into parallel time, value and mode arrays; that map stays
 * cached until reload clears it. Track.sample finds the keyframe segment around the requested time
 * and blends the three components linearly, by Catmull-Rom or by holding the earlier value.
 * Animations are keyed by name, and each maps bone names to up to three channel tracks.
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
 * Loads baked bone keyframe animations from JSON resources and samples them,
 * with linear, Catmull-Rom or step interpolation per keyframe.
 */
public final class DecayKeyframes {

    /**
     * Default file read by the one-argument get.
     */
    private static final ResourceLocation FILE = DaldaTiaMod.id("decay_animations.json");

    /**
     * Cache of parsed files; a file that failed to load stays cached with whatever was parsed, so
     * it is not retried until reload. Every access goes through synchronized methods because
     * HashMap is not thread-safe.
     */
    private static final Map<ResourceLocation, Map<String, Anim>> LOADED = new HashMap<>();

    private DecayKeyframes() {}

    /** Keyframes stored as parallel arrays. */
    public static final class Track {
        /**
         * Keyframe times, which must ascend because sample scans them forward.
         */
        final float[] time;
        final float[] value; // x, y, z contiguous
        final byte[] mode;   // 0 linear, 1 catmull-rom, 2 constant: what each keyframe had

        Track(float[] time, float[] value, byte[] mode) {
            this.time = time;
            this.value = value;
            this.mode = mode;
        }

        /**
         * @param out receives the sampled channel.
         */
        void sample(float t, float[] out) {
            // Times outside the keyframe range clamp to the first or last value; with a single
            // keyframe one of these two checks always returns.
            int n = time.length;
            if (t <= time[0])     { copy(0, out); return; }
            if (t >= time[n - 1]) { copy(n - 1, out); return; }

            // Linear scan for the last i with time[i] <= t, capped at n-2 so j stays a valid
            // index. For times {0,1,2} and t=1.5, i becomes 1, j becomes 2 and k is 0.5.
            int i = 0;
            while (i < n - 2 && time[i + 1] <= t) i++;
            int j = i + 1;
            float span = time[j] - time[i];
            // k is the fraction from 0 to 1 through the segment; two keyframes at the same time
            // give k=1, which takes the later value.
            float k = span <= 1.0e-6f ? 1.0f : (t - time[i]) / span;

            // A constant keyframe holds its value until the next one.
            if (mode[i] == 2) { copy(i, out); return; }

            // Neighbouring guide points for the Catmull-Rom tangents, clamped at the ends.
            int h = Math.max(i - 1, 0);
            // At either end the guide point repeats the segment's own endpoint.
            int m = Math.min(j + 1, n - 1);

            // Catmull-Rom if either end of the segment asks for it.
            boolean catmull = mode[i] == 1 || mode[j] == 1;

            // The spline gives exactly p1 at k=0 and p2 at k=1, so both blends pass through the
            // keyframes.
            for (int c = 0; c < 3; c++) {
                float p1 = value[i * 3 + c];
                float p2 = value[j * 3 + c];
                if (catmull) {
                    float p0 = value[h * 3 + c];
                    float p3 = value[m * 3 + c];
                    out[c] = 0.5f * ((2.0f * p1)
                        + (-p0 + p2) * k
                        + (2.0f * p0 - 5.0f * p1 + 4.0f * p2 - p3) * k * k
                        + (-p0 + 3.0f * p1 - 3.0f * p2 + p3) * k * k * k);
                } else {
                    out[c] = p1 + (p2 - p1) * k;
                }
            }
        }

        /**
         * Keyframe idx's components sit at value[idx*3] to value[idx*3+2].
         */
        private void copy(int idx, float[] out) {
            out[0] = value[idx * 3];
            out[1] = value[idx * 3 + 1];
            out[2] = value[idx * 3 + 2];
        }
    }

    /** Any of a bone's channels missing stays at its rest pose. */
    public static final class BoneTracks {
        Track rot;
        Track pos;
        Track scale;
    }

    public static final class Anim {
        public final float length;
        public final Map<String, BoneTracks> bones = new HashMap<>();

        Anim(float length) {
            this.length = length;
        }
    }

    /**
     * Returns null when the file has no animation of that name, including when the file failed to
     * load.
     */
    public static synchronized Anim get(String name) {
        return get(FILE, name);
    }

    public static synchronized Anim get(ResourceLocation file, String name) {
        return LOADED.computeIfAbsent(file, DecayKeyframes::load).get(name);
    }

    /**
     * Drops every cached file, so the next get rereads it from the current resource manager.
     */
    public static synchronized void reload() {
        LOADED.clear();
    }

    /** A file that cannot be read is logged and leaves an empty map. */
    private static Map<String, Anim> load(ResourceLocation file) {
        // Animations are added one at a time, so a parse error part-way through keeps the ones
        // read before it.
        Map<String, Anim> result = new HashMap<>();
        try {
            Resource res = Minecraft.getInstance().getResourceManager().getResourceOrThrow(file);
            try (InputStream in = res.open();
                 InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject anims = root.getAsJsonObject("animations");
                for (Map.Entry<String, JsonElement> e : anims.entrySet()) {
                    JsonObject a = e.getValue().getAsJsonObject();
                    Anim anim = new Anim(a.get("length").getAsFloat());
                    for (Map.Entry<String, JsonElement> b : a.getAsJsonObject("bones").entrySet()) {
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
            DaldaTiaMod.LOGGER.error("Could not read {}: the model will stay in its rest pose.", file, ex);
        }
        return result;
    }

    private static Track track(JsonObject channels, String key) {
        // A missing channel gives a null track rather than an empty one.
        if (!channels.has(key)) return null;
        JsonArray arr = channels.getAsJsonArray(key);
        int n = arr.size();
        float[] time = new float[n];
        float[] value = new float[n * 3];
        byte[] mode = new byte[n];
        for (int i = 0; i < n; i++) {
            // Each keyframe is [time, x, y, z, mode]; a shorter array throws, and load catches and
            // logs it.
            JsonArray k = arr.get(i).getAsJsonArray();
            time[i] = k.get(0).getAsFloat();
            value[i * 3] = k.get(1).getAsFloat();
            value[i * 3 + 1] = k.get(2).getAsFloat();
            value[i * 3 + 2] = k.get(3).getAsFloat();
            // Mode values other than 1 or 2 are sampled as linear unless the neighbouring keyframe
            // is 1.
            mode[i] = (byte) k.get(4).getAsInt();
        }
        return new Track(time, value, mode);
    }
}
