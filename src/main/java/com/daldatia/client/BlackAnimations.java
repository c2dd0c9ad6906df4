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
 * <h1>Black's authored animation library</h1>
 * Loads {@code black_animations.json} from the mod's resources and exposes a sampling API for
 * {@link BlackModel}.
 *
 * <p>Bone channels are stored per keyframe as {@code [time, x, y, z, lerp]}. {@code lerp} selects how
 * the keyframe eases INTO the next one:
 * <ul>
 *   <li>{@code 0} — linear,</li>
 *   <li>{@code 1} — catmull-rom: a segment touching such a key is interpolated through its
 *       neighbours, so passing through it is curved,</li>
 *   <li>{@code 2} — step/hold at this key's value.</li>
 * </ul>
 * Missing channels are simply skipped: {@link BlackModel} keeps the rest pose for that bone.</p>
 *
 * <p>Everything is sampled in the data's own units; {@link BlackModel} reads rotations as degrees.</p>
 */
public final class BlackAnimations {

    private static final ResourceLocation FILE = DaldaTiaMod.id("black_animations.json");

    /** One channel of one bone: a sorted key-time array plus its values flattened as {@code [x,y,z]} triples. */
    public static final class Track {
        final float[] time;
        /**
         * Key i's x, y, z sit at value[3i], value[3i+1], value[3i+2].
         */
        final float[] value; // size = 3 * time.length
        /**
         * Per key: 2 means step, 1 means catmull-rom, and any other value, including 0, means
         * linear.
         */
        final byte[] mode;

        Track(float[] time, float[] value, byte[] mode) {
            this.time = time;
            this.value = value;
            this.mode = mode;
        }

        /** Writes the sampled value into {@code out[0..2]}. */
        void sample(float t, float[] out) {
            // Assumes at least one key and times sorted ascending. Nothing in this class sorts
            // them.
            int n = time.length;
            // Before the first key or after the last, the end value is held, so a clip never
            // extrapolates.
            if (t <= time[0]) {
                copy(0, out);
                return;
            }
            if (t >= time[n - 1]) {
                copy(n - 1, out);
                return;
            }
            int i = 0;
            // Linear scan for the segment holding t, stopping at n-2 so j stays in range. Example:
            // times [0, 1, 2] and t = 1.5 give i = 1, j = 2.
            while (i < n - 2 && time[i + 1] <= t) {
                i++;
            }
            int j = i + 1;
            float span = time[j] - time[i];
            // If two keys share a time, the span is 0. k is then taken as 1 instead of dividing by
            // zero.
            float k = span <= 1e-6f ? 1f : (t - time[i]) / span;
            // Only the left key's mode decides stepping; the right key's mode is ignored here.
            if (mode[i] == 2) { // step: hold i's value until the next key
                copy(i, out);
                return;
            }
            boolean catmull = mode[i] == 1 || mode[j] == 1;
            // At a track end, the missing neighbour is replaced by the end key itself, so the
            // curve still starts and ends on real keys.
            int h = Math.max(i - 1, 0);
            int m = Math.min(j + 1, n - 1);
            for (int c = 0; c < 3; c++) {
                float p1 = value[i * 3 + c];
                float p2 = value[j * 3 + c];
                if (catmull) {
                    float p0 = value[h * 3 + c];
                    float p3 = value[m * 3 + c];
                    float k2 = k * k;
                    float k3 = k2 * k;
                    // Uniform Catmull-Rom. At k = 0 the terms reduce to p1 and at k = 1 to p2, so
                    // the curve passes through both keys.
                    out[c] = 0.5f * (2f * p1 + (-p0 + p2) * k
                            + (2f * p0 - 5f * p1 + 4f * p2 - p3) * k2
                            + (-p0 + 3f * p1 - 3f * p2 + p3) * k3);
                } else {
                    out[c] = p1 + (p2 - p1) * k;
                }
            }
        }

        private void copy(int idx, float[] out) {
            out[0] = value[idx * 3];
            out[1] = value[idx * 3 + 1];
            out[2] = value[idx * 3 + 2];
        }
    }

    public static final class BoneTracks {
        Track rot;
        Track pos;
        /** Per-axis scale; missing means the bone renders at scale 1. */
        Track scale;
    }

    public static final class Anim {
        public final float length;
        public final Map<String, BoneTracks> bones = new HashMap<>();

        Anim(float length) {
            this.length = length;
        }
    }

    private BlackAnimations() {
    }

    /**
     * Loaded lazily. Access is guarded by the synchronized get and reload.
     */
    private static Map<String, Anim> loaded;

    /** The authored clip by name, or {@code null} when the file is missing or has no such clip. */
    public static synchronized Anim get(String name) {
        if (loaded == null) {
            // A failed load still caches a map, possibly empty, so the file is not re-read until
            // reload().
            loaded = load();
        }
        return loaded.get(name);
    }

    /** Forces a re-read (e.g. after a resource reload); the next {@link #get} loads again. */
    public static synchronized void reload() {
        loaded = null;
    }

    private static Map<String, Anim> load() {
        Map<String, Anim> result = new HashMap<>();
        try {
            Resource res = Minecraft.getInstance().getResourceManager().getResourceOrThrow(FILE);
            try (InputStream in = res.open();
                    InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject anims = root.getAsJsonObject("animations");
                for (Map.Entry<String, JsonElement> e : anims.entrySet()) {
                    JsonObject a = e.getValue().getAsJsonObject();
                    // BlackModel compares this length and the key times against ticks / 20, so
                    // both are in seconds.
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
            // Clips parsed before the failure remain in result. The rest are absent, and get()
            // returns null for them.
            DaldaTiaMod.LOGGER.error("Could not read {}: Black will stand in its rest pose.", FILE, ex);
        }
        return result;
    }

    private static Track track(JsonObject channels, String key) {
        if (!channels.has(key)) {
            // A null track means the channel is absent. BlackModel then leaves that channel at
            // rest.
            return null;
        }
        // Keys are stored in file order; they must already be sorted by time.
        JsonArray arr = channels.getAsJsonArray(key);
        int n = arr.size();
        float[] time = new float[n];
        float[] value = new float[n * 3];
        byte[] mode = new byte[n];
        for (int i = 0; i < n; i++) {
            // Each key must have five entries: time, x, y, z, mode.
            JsonArray k = arr.get(i).getAsJsonArray();
            time[i] = k.get(0).getAsFloat();
            value[i * 3] = k.get(1).getAsFloat();
            value[i * 3 + 1] = k.get(2).getAsFloat();
            value[i * 3 + 2] = k.get(3).getAsFloat();
            mode[i] = (byte) k.get(4).getAsInt();
        }
        return new Track(time, value, mode);
    }
}
