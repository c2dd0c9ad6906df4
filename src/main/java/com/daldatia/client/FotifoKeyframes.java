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
 * The Fotifo's keyframe clips ({@code fotifo_animations.json}), parsed once on the
 * client: per-bone rotation/position/scale tracks, sampled with linear,
 * Catmull-Rom or step interpolation.
 */
public final class FotifoKeyframes {
    private static final ResourceLocation FILE = DaldaTiaMod.id("fotifo_animations.json");

    private FotifoKeyframes() {
    }

    /** One channel's keys: parallel arrays of time, xyz value, and interpolation mode. */
    public static final class Track {
        /**
         * Times must be ascending, because sample scans forward for the bracketing pair; value
         * holds three floats per key.
         */
        final float[] time;
        final float[] value; // xyz per key
        final byte[] mode;   // 0 = linear, 1 = Catmull-Rom, 2 = step

        Track(float[] time, float[] value, byte[] mode) {
            this.time = time;
            this.value = value;
            this.mode = mode;
        }

        /**
         * Needs at least one key. Before the first key or after the last, the end value is held.
         * With keys at 0 and 1 and linear mode, t = 0.25 gives v0 + 0.25·(v1 − v0).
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
            // The scan stops at n − 2 so j stays in range; with equal times it settles on the
            // later key.
            while (i < n - 2 && time[i + 1] <= t) {
                i++;
            }
            int j = i + 1;
            float span = time[j] - time[i];
            // Duplicate times give a zero span; treating it as k = 1 avoids dividing by zero.
            float k = span <= 1.0E-6F ? 1.0F : (t - time[i]) / span;
            // The left key's mode governs the segment, so a step key holds its value until the
            // next key.
            if (mode[i] == 2) {
                copy(i, out); // step
                return;
            }
            // Either end of the segment being Catmull-Rom makes the whole segment smooth.
            boolean smooth = mode[i] == 1 || mode[j] == 1;
            for (int c = 0; c < 3; c++) {
                float v0 = value[i * 3 + c];
                float v1 = value[j * 3 + c];
                if (smooth) {
                    // Catmull-Rom through the segment, using the neighbouring keys
                    // (clamped at the ends) for the tangents.
                    int p = Math.max(i - 1, 0);
                    int m = Math.min(j + 1, n - 1);
                    float v_p = value[p * 3 + c];
                    float v_m = value[m * 3 + c];
                    // At k = 0 this yields v0 and at k = 1 it yields v1, so the curve passes
                    // through both keys.
                    out[c] = 0.5F * ((2.0F * v0)
                            + (-v_p + v1) * k
                            + (2.0F * v_p - 5.0F * v0 + 4.0F * v1 - v_m) * k * k
                            + (-v_p + 3.0F * v0 - 3.0F * v1 + v_m) * k * k * k);
                } else {
                    out[c] = v0 + (v1 - v0) * k;
                }
            }
        }

        private void copy(int idx, float[] out) {
            out[0] = value[idx * 3];
            out[1] = value[idx * 3 + 1];
            out[2] = value[idx * 3 + 2];
        }
    }

    /** A bone's three channels; any may be absent in the source. */
    public static final class BoneTracks {
        Track rot;
        Track pos;
        Track scale;
    }

    /** One animation clip: its length and per-bone tracks. */
    public static final class Anim {
        public final float length;
        public final Map<String, BoneTracks> bones = new HashMap<>();

        Anim(float length) {
            this.length = length;
        }
    }

    /**
     * Guarded by the class lock through the synchronized get and reload.
     */
    private static Map<String, Anim> loaded;

    /** The clip's bone tracks, or {@code null} if the file carries no such animation. */
    public static synchronized Anim get(String name) {
        // A failed load still caches its result, so an unreadable file is not retried until
        // reload.
        if (loaded == null) {
            loaded = load();
        }
        return loaded.get(name);
    }

    /** Drop the cached clips; they are read again on next use. */
    public static synchronized void reload() {
        loaded = null;
    }

    private static Map<String, Anim> load() {
        Map<String, Anim> result = new HashMap<>();
        try {
            Resource res = Minecraft.getInstance().getResourceManager().getResourceOrThrow(FILE);
            try (InputStream in = res.open(); InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject anims = root.getAsJsonObject("animations");
                for (Map.Entry<String, JsonElement> animEntry : anims.entrySet()) {
                    JsonObject animJson = animEntry.getValue().getAsJsonObject();
                    // A missing "length" or "bones" throws; clips stored before the failure stay,
                    // later ones are lost.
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
            // A missing or unreadable file leaves the Fotifo in its rest pose
            // rather than crashing the client.
            DaldaTiaMod.LOGGER.error("Could not read {}: the Fotifo will stand in its rest pose.", FILE, ex);
        }
        return result;
    }

    /**
     * Returns null when the channel is absent. Each keyframe is [time, x, y, z, mode].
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
            // Any mode other than 1 or 2 samples linearly.
            mode[i] = (byte) keyframe.get(4).getAsInt();
        }
        return new Track(time, value, mode);
    }
}
