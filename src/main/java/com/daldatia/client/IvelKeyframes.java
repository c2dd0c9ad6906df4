/*
 * Reads every clip in ivel_animations.json on the first get into a static map from clip name to
 * Anim, where each bone holds up to three Tracks: rotation, position and scale. Track.sample turns
 * a time into three values by clamping to the end keys or by step, linear or Catmull-Rom
 * interpolation. get and reload share the map under the class lock, and reload only drops it, so
 * the next get reads the file again.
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
 * Loads Ivel's animation file (ivel_animations.json) through the resource
 * manager and samples it. Each key is [time, x, y, z, mode]:
 *   mode 1 = catmull-rom (smooth through keys), 2 = step, anything else linear.
 * Rotation tracks hold degrees; position tracks hold model pixels; scale
 * tracks hold factors.
 */
public final class IvelKeyframes {

    private static final ResourceLocation FILE =
            DaldaTiaMod.id("ivel_animations.json");

    public static final class Track {
        /**
         * Key times must ascend, since sample scans forward for the bracketing pair, and there
         * must be at least one key, because sample reads time[0] and time[n - 1] first.
         */
        final float[] time;
        /** Per key: x, y, z. */
        final float[] value;
        /** Per key: 1 catmull-rom, 2 step, otherwise linear. */
        final byte[] mode;

        Track(float[] time, float[] value, byte[] mode) {
            this.time = time;
            this.value = value;
            this.mode = mode;
        }

        void sample(float t, float[] out) {
            int n = time.length;
            // Outside the keyed range the nearest end key is held, so a track never extrapolates.
            if (t <= time[0]) {
                copy(0, out);
                return;
            }
            if (t >= time[n - 1]) {
                copy(n - 1, out);
                return;
            }
            // Finds the last key at or before t, capped at n - 2 so that j stays a valid index:
            // for times 0, 1, 2 and t 1.5 it stops at i 1, giving j 2 and u 0.5.
            int i = 0;
            while (i < n - 2 && time[i + 1] <= t) i++;
            int j = i + 1;
            float span = time[j] - time[i];
            // Two keys at the same time would divide by zero, so u becomes 1 instead.
            float u = span <= 1.0e-6F ? 1.0F : (t - time[i]) / span;
            // Step mode on the earlier key holds its value until the next key time.
            if (mode[i] == 2) {
                copy(i, out);
                return;
            }
            // Catmull-Rom is used when either end of the segment is marked 1; the outer neighbours
            // are clamped to the first and last keys.
            boolean smooth = mode[i] == 1 || mode[j] == 1;
            int p0 = Math.max(i - 1, 0);
            int p3 = Math.min(j + 1, n - 1);
            for (int a = 0; a < 3; a++) {
                float v0 = value[i * 3 + a];
                float v1 = value[j * 3 + a];
                if (smooth) {
                    float vm1 = value[p0 * 3 + a];
                    float vp2 = value[p3 * 3 + a];
                    // The curve passes through v0 at u 0 and v1 at u 1; with neighbours 0, 0, 10,
                    // 10 and u 0.5 it gives 5, the same as the linear branch.
                    out[a] = 0.5F * ((2 * v0)
                            + (-vm1 + v1) * u
                            + (2 * vm1 - 5 * v0 + 4 * v1 - vp2) * u * u
                            + (-vm1 + 3 * v0 - 3 * v1 + vp2) * u * u * u);
                } else {
                    out[a] = v0 + (v1 - v0) * u;
                }
            }
        }

        private void copy(int i, float[] out) {
            out[0] = value[i * 3];
            out[1] = value[i * 3 + 1];
            out[2] = value[i * 3 + 2];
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

    /**
     * Null until the first get and after reload; load always assigns a map, even when reading
     * fails.
     */
    private static Map<String, Anim> loaded;

    private IvelKeyframes() {}

    /** Returns null for an unknown name so callers can fall back to rest pose. */
    public static synchronized Anim get(String name) {
        if (loaded == null) load();
        return loaded.get(name);
    }

    public static synchronized void reload() {
        loaded = null;
    }

    private static void load() {
        Map<String, Anim> result = new HashMap<>();
        try {
            // A missing resource, a missing field or a wrong JSON type all land in the catch
            // below; clips parsed before the failure stay in result.
            Resource res = Minecraft.getInstance().getResourceManager().getResourceOrThrow(FILE);
            try (InputStream in = res.open();
                 InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject anims = root.getAsJsonObject("animations");
                for (Map.Entry<String, JsonElement> entry : anims.entrySet()) {
                    JsonObject a = entry.getValue().getAsJsonObject();
                    Anim anim = new Anim(a.get("length").getAsFloat());
                    JsonObject bones = a.getAsJsonObject("bones");
                    for (Map.Entry<String, JsonElement> b : bones.entrySet()) {
                        JsonObject bo = b.getValue().getAsJsonObject();
                        BoneTracks bt = new BoneTracks();
                        bt.rot = track(bo, "rot");
                        bt.pos = track(bo, "pos");
                        bt.scale = track(bo, "scale");
                        anim.bones.put(b.getKey(), bt);
                    }
                    result.put(entry.getKey(), anim);
                }
            }
        } catch (Exception ex) {
            DaldaTiaMod.LOGGER.error(
                    "Could not read {}: the Ivel will stand in its rest pose.", FILE, ex);
        }
        // Assigned even after a failure, so later get calls return from this map without reading
        // the file again until reload.
        loaded = result;
    }

    private static Track track(JsonObject bone, String channel) {
        // An absent channel gives null, which the caller treats as no change from rest for that
        // channel.
        if (!bone.has(channel)) return null;
        JsonArray keys = bone.getAsJsonArray(channel);
        int n = keys.size();
        float[] time = new float[n];
        float[] value = new float[n * 3];
        byte[] mode = new byte[n];
        for (int i = 0; i < n; i++) {
            JsonArray k = keys.get(i).getAsJsonArray();
            time[i] = k.get(0).getAsFloat();
            value[i * 3] = k.get(1).getAsFloat();
            value[i * 3 + 1] = k.get(2).getAsFloat();
            value[i * 3 + 2] = k.get(3).getAsFloat();
            // Each key needs at least five numbers; a shorter key throws and ends the whole load.
            mode[i] = (byte) k.get(4).getAsInt();
        }
        return new Track(time, value, mode);
    }
}
