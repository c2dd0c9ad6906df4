/*
 * Loads keyframe animations from a JSON resource once, caches them by name and samples them per
 * frame. get() parses the file lazily on first use under the class lock, and reload() drops the
 * cache so the next get() parses it again. Each animation holds per-bone rotation, position and
 * scale tracks, and a Track turns a time into three floats using linear, Catmull-Rom or step
 * blending, chosen by the keys around that time.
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

/** Runtime loader for {@code reaper_animations.json}. */
public final class ReaperKeyframes {

    private static final ResourceLocation FILE = DaldaTiaMod.id("reaper_animations.json");
    /**
     * Null until the first get() and again after reload(); otherwise it holds whatever load()
     * produced, even a partial or empty map after a read error.
     */
    private static Map<String, Anim> loaded;

    private ReaperKeyframes() {
    }

    /** A keyframe track. {@code time} sorted, {@code value} 3 floats per key, {@code mode} 0=linear 1=catmull 2=step. */
    public static final class Track {
        final float[] time;
        final float[] value;
        final byte[] mode;

        Track(float[] time, float[] value, byte[] mode) {
            this.time = time;
            this.value = value;
            this.mode = mode;
        }

        /**
         * Writes the track's three components at time t into out, which must hold at least three
         * floats. Times before the first key or after the last hold that key's value; otherwise
         * keys i and j = i + 1 bracket t and u is the 0..1 fraction across that segment. Example:
         * keys at 0 and 2 with t = 0.5 give u = 0.25, a quarter of the way from the first value to
         * the second when linear.
         */
        void sample(float t, float[] out) {
            int n = time.length;
            if (t <= time[0]) {
                copy(0, out);
                return;
            }
            if (t >= time[n - 1]) {
                copy(n - 1, out);
                return;
            }
            int i = 0;
            // Linear scan to the last key whose time is at or before t; the n - 2 bound keeps j
            // inside the arrays.
            while (i < n - 2 && time[i + 1] <= t) {
                i++;
            }
            int j = i + 1;
            float span = time[j] - time[i];
            // Two keys at nearly the same time would divide by about zero, so u jumps straight to
            // the later key.
            float u = span <= 1e-6f ? 1f : (t - time[i]) / span;

            if (mode[i] == 2) {// STEP - hold the previous key
                copy(i, out);
                return;
            }
            // Either end marked Catmull-Rom curves the whole segment; the outer control points p0
            // and p3 are the neighbouring keys, clamped to the first and last key at the ends of
            // the track.
            boolean catmull = mode[i] == 1 || mode[j] == 1;
            int pm = Math.max(i - 1, 0), pn = Math.min(j + 1, n - 1);
            for (int c = 0; c < 3; c++) {
                float p1 = value[i * 3 + c], p2 = value[j * 3 + c];
                if (catmull) {
                    float p0 = value[pm * 3 + c], p3 = value[pn * 3 + c];
                    float u2 = u * u, u3 = u2 * u;
                    // Uniform Catmull-Rom polynomial: at u = 0 it reduces to p1 and at u = 1 the
                    // terms sum to p2, so the curve passes through both keys and meets
                    // neighbouring segments without a jump.
                    out[c] = 0.5f * ((2f * p1)
                            + (-p0 + p2) * u
                            + (2f * p0 - 5f * p1 + 4f * p2 - p3) * u2
                            + (-p0 + 3f * p1 - 3f * p2 + p3) * u3);
                } else {
                    out[c] = p1 + (p2 - p1) * u;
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
        public final float length;
        public final Map<String, BoneTracks> bones = new HashMap<>();

        Anim(float length) {
            this.length = length;
        }
    }

    public static synchronized Anim get(String name) {
        if (loaded == null) {
            loaded = load();
        }
        return loaded.get(name);
    }

    public static synchronized void reload() {
        loaded = null;
    }

    /**
     * Reads the "animations" object, where each entry has a "length" and a "bones" object of
     * optional "rot", "pos" and "scale" channels. Any exception, including a missing resource or a
     * malformed entry, is logged and ends parsing; animations already put into result stay, so
     * get() returns null only for names not reached.
     */
    private static Map<String, Anim> load() {
        Map<String, Anim> result = new HashMap<>();
        Resource res;
        try {
            res = Minecraft.getInstance().getResourceManager().getResourceOrThrow(FILE);
            try (InputStream in = res.open();
                 InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject anims = root.getAsJsonObject("animations");
                for (Map.Entry<String, JsonElement> animEntry : anims.entrySet()) {
                    JsonObject animJson = animEntry.getValue().getAsJsonObject();
                    Anim anim = new Anim(animJson.get("length").getAsFloat());
                    for (Map.Entry<String, JsonElement> boneEntry : animJson.getAsJsonObject("bones").entrySet()) {
                        JsonObject channels = boneEntry.getValue().getAsJsonObject();
                        BoneTracks tracks = new BoneTracks();
                        tracks.rot = track(channels, "rot");
                        tracks.pos = track(channels, "pos");
                        tracks.scale = track(channels, "scale");
                        anim.bones.put(boneEntry.getKey(), tracks);
                    }
                    result.put(animEntry.getKey(), anim);
                }
            }
        } catch (Exception ex) {
            DaldaTiaMod.LOGGER.error("Could not read {}: the Reaper will stand in its rest pose.", FILE, ex);
        }
        return result;
    }

    /**
     * Returns null when the channel is absent, which ReaperModel treats as leaving that channel
     * neutral. Each keyframe is an array of [time, x, y, z, mode], and mode is narrowed to a byte.
     */
    private static Track track(JsonObject channels, String key) {
        if (!channels.has(key)) {
            return null;
        }
        JsonArray arr = channels.getAsJsonArray(key);
        int n = arr.size();
        float[] time = new float[n];
        float[] value = new float[n * 3];
        byte[] mode = new byte[n];
        for (int i = 0; i < n; i++) {
            JsonArray keyframe = arr.get(i).getAsJsonArray();
            time[i] = keyframe.get(0).getAsFloat();
            value[i * 3] = keyframe.get(1).getAsFloat();
            value[i * 3 + 1] = keyframe.get(2).getAsFloat();
            value[i * 3 + 2] = keyframe.get(3).getAsFloat();
            mode[i] = (byte) keyframe.get(4).getAsInt();
        }
        return new Track(time, value, mode);
    }
}
