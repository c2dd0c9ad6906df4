/*
 * Reads one animation file through the game's resource manager into named clips, each mapping bone
 * names to up to three keyframe tracks, and evaluates any track at a time in seconds. get() builds
 * the map lazily under the class lock and keeps it until reload() clears it, so the file is parsed
 * at most once between reloads. If reading or parsing fails, the map holds only the clips put
 * before the failure, often none, and lookups of the rest return null instead of throwing.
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
 * Loads {@code corona_animations.json} from the resource manager into plain keyframe tracks. Each keyframe
 * is an array of [time, x, y, z, mode].
 */
public final class CoronaKeyframes {
    private CoronaKeyframes() {}

    private static final ResourceLocation FILE = DaldaTiaMod.id("corona_animations.json");

    /**
     * Null means not read yet; get() and reload() are both synchronized on the class, so they
     * never race on it.
     */
    private static Map<String, Anim> loaded;

    /** One channel (rotation, position or scale) of a bone. time + xyz per keyframe, flat for speed. */
    public static final class Track {
        final float[] time;
        final float[] value;   // 3 floats per keyframe
        final byte[] mode;     // 1 = catmullrom, 2 = step, anything else = linear

        Track(float[] time, float[] value, byte[] mode) {
            this.time = time;
            this.value = value;
            this.mode = mode;
        }

        /**
         * Writes the xyz value at time t into out[0..2], holding the first or last value outside
         * the keyed range. It needs at least one keyframe, and times in ascending order for the
         * segment search to find the right pair.
         */
        void sample(float t, float[] out) {
            int n = time.length;
            if (t <= time[0]) { copy(0, out); return; }
            if (t >= time[n - 1]) { copy(n - 1, out); return; }

            // Linear scan for the segment [i, i+1] holding t, capped at n-2 so j stays in range;
            // for times 0, 1, 2 and t = 1.5 it stops at i = 1, giving j = 2 and lerp 0.5.
            int i = 0;
            while (i < n - 2 && time[i + 1] <= t) i++;
            int j = i + 1;

            float seg = time[j] - time[i];
            // Two keyframes at the same time would divide by zero, so such a segment jumps
            // straight to the later value.
            float lerp = seg <= 1e-6f ? 1f : (t - time[i]) / seg;

            if (mode[i] == 2) { copy(i, out); return; } // step holds the earlier keyframe

            // A catmullrom flag on either end curves the whole segment; the outer neighbours are
            // clamped to the array, so the first and last segments reuse their own end keyframe as
            // the outer control point.
            boolean catmull = mode[i] == 1 || mode[j] == 1;
            int i0 = Math.max(i - 1, 0);
            int i1 = Math.min(j + 1, n - 1);

            for (int k = 0; k < 3; k++) {
                float a = value[i * 3 + k];
                float b = value[j * 3 + k];
                if (catmull) {
                    float p0 = value[i0 * 3 + k];
                    float p1 = value[i1 * 3 + k];
                    float t2 = lerp * lerp;
                    float t3 = t2 * lerp;
                    // Cubic that gives a at lerp 0 and b at lerp 1, so curved segments still pass
                    // through every keyframe.
                    out[k] = 0.5f * ((2f * a)
                            + (-p0 + b) * lerp
                            + (2f * p0 - 5f * a + 4f * b - p1) * t2
                            + (-p0 + 3f * a - 3f * b + p1) * t3);
                } else {
                    out[k] = a + (b - a) * lerp;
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
        Track scale;
    }

    public static final class Anim {
        public final float length; // seconds
        public final Map<String, BoneTracks> bones = new HashMap<>();

        Anim(float length) {
            this.length = length;
        }
    }

    /**
     * An empty or partial map from a failed read is cached too, so the read is not retried until
     * reload() is called.
     */
    public static synchronized Anim get(String name) {
        if (loaded == null) loaded = load();
        return loaded.get(name);
    }

    /** Force a re-read on the next lookup. */
    public static synchronized void reload() {
        loaded = null;
    }

    private static Map<String, Anim> load() {
        Map<String, Anim> result = new HashMap<>();
        try {
            // A missing file throws here and lands in the catch below like any parse error.
            Resource res = Minecraft.getInstance().getResourceManager().getResourceOrThrow(FILE);
            try (InputStream in = res.open(); InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject anims = root.getAsJsonObject("animations");

                for (Map.Entry<String, JsonElement> entry : anims.entrySet()) {
                    JsonObject a = entry.getValue().getAsJsonObject();
                    // A clip without length or bones, or any malformed keyframe, throws and ends
                    // the whole load, keeping only the clips already put.
                    Anim anim = new Anim(a.get("length").getAsFloat());

                    JsonObject boneMap = a.getAsJsonObject("bones");
                    for (Map.Entry<String, JsonElement> bone : boneMap.entrySet()) {
                        JsonObject channels = bone.getValue().getAsJsonObject();
                        BoneTracks tracks = new BoneTracks();
                        tracks.rot = track(channels, "rot");
                        tracks.pos = track(channels, "pos");
                        tracks.scale = track(channels, "scale");
                        anim.bones.put(bone.getKey(), tracks);
                    }
                    result.put(entry.getKey(), anim);
                }
            }
        } catch (Exception ex) {
            DaldaTiaMod.LOGGER.error("Could not read {}: Corona will stand in its rest pose.", FILE, ex);
        }
        return result;
    }

    private static Track track(JsonObject channels, String key) {
        // An absent channel gives null, which callers check for so that channel keeps its default.
        if (!channels.has(key)) return null;
        JsonArray frames = channels.getAsJsonArray(key);
        int n = frames.size();
        float[] time = new float[n];
        float[] value = new float[n * 3];
        byte[] mode = new byte[n];

        for (int i = 0; i < n; i++) {
            JsonArray f = frames.get(i).getAsJsonArray();
            time[i] = f.get(0).getAsFloat();
            value[i * 3] = f.get(1).getAsFloat();
            value[i * 3 + 1] = f.get(2).getAsFloat();
            value[i * 3 + 2] = f.get(3).getAsFloat();
            // Each frame must hold at least five entries or the load stops; the mode is cast to a
            // byte.
            mode[i] = (byte) f.get(4).getAsInt();
        }
        return new Track(time, value, mode);
    }
}
