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
 * Le chargeur des keyframes de Luna. Il lit {@code luna_animations.json} dans les
 * ressources du mod : pour chaque animation, sa durée et, par os, des pistes de
 * rotation, position et échelle.
 *
 * <p>Chaque clé porte un mode : linéaire, lisse (Catmull-Rom, qui utilise les clés
 * voisines comme repères) ou constante.</p>
 *
 * <p>Chargé paresseusement au premier appel de {@link #get}, et rechargeable via
 * {@link #reload}.</p>
 */
public final class LunaKeyframes {

    private static final ResourceLocation FILE = DaldaTiaMod.id("luna_animations.json");

    /** Une piste : une grandeur XYZ (degrés ou unités) - les temps sont partagés par les 3 axes. */
    public static final class Track {
        final float[] time;   // secondes croissantes
        final float[] value;  // time.length * 3
        final byte[] mode;    // par clé : 0 linéaire, 1 lisse (Catmull-Rom), 2 constante

        Track(float[] time, float[] value, byte[] mode) {
            this.time = time;
            this.value = value;
            this.mode = mode;
        }

        /** Évalue la piste au temps {@code t} (secondes, bornée aux extrémités), dans {@code out[3]}. */
        void sample(float t, float[] out) {
            // Expects at least one key, with times ascending for the search below.
            int n = time.length;
            if (t <= time[0]) {
                copy(0, out);
                return;
            }
            if (t >= time[n - 1]) {
                copy(n - 1, out);
                return;
            }
            // the frame segment [i, i+1]
            int i = 0;
            // Finds the last key at or before t, stopping at n - 2 so that j stays a valid index.
            // With times 0, 1, 2 and t 1.5, i is 1, j is 2 and k is 0.5.
            while (i < n - 2 && time[i + 1] <= t) {
                i++;
            }
            int j = i + 1;
            float span = time[j] - time[i];
            // Two keys at the same time would divide by zero, so the later key is taken instead.
            float k = span <= 1.0e-6f ? 1.0f : (t - time[i]) / span;

            // une clé constante tient sa valeur jusqu'à la suivante
            if (mode[i] == 2) {
                copy(i, out); // hold
                return;
            }
            // A smooth key at either end makes the whole segment a spline. On the first and last
            // segments the missing neighbour is the end key itself. The spline gives p1 at k 0 and
            // p2 at k 1.
            boolean catmull = mode[i] == 1 || mode[j] == 1;
            int h = Math.max(i - 1, 0);
            int m = Math.min(j + 1, n - 1);
            for (int c = 0; c < 3; c++) {
                float p1 = value[i * 3 + c];
                float p2 = value[j * 3 + c];
                if (catmull) {
                    float p0 = value[h * 3 + c];
                    float p3 = value[m * 3 + c];
                    // spline de Catmull-Rom sur les quatre clés voisines
                    out[c] = 0.5f * (2.0f * p1 + (-p0 + p2) * k
                            + (2.0f * p0 - 5.0f * p1 + 4.0f * p2 - p3) * k * k
                            + (-p0 + 3.0f * p1 - 3.0f * p2 + p3) * k * k * k);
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

    /** Les pistes d'un os : rotation (°), position (unités), échelle. */
    public static final class BoneTracks {
        Track rot;
        Track pos;
        Track scale;
    }

    /** Un clip : sa durée et les pistes par nom d'os. */
    public static final class Anim {
        public final float length;
        public final Map<String, BoneTracks> bones = new HashMap<>();

        Anim(float length) {
            this.length = length;
        }
    }

    /**
     * Null only until the first get. A failed read leaves an empty map, so missing clips stay
     * missing until reload().
     */
    private static Map<String, Anim> loaded;

    private LunaKeyframes() {
    }

    /** L'animation nommée, ou {@code null} si elle est absente ou si le fichier n'a pas pu être lu. */
    public static synchronized Anim get(String name) {
        if (loaded == null) {
            loaded = load();
        }
        return loaded.get(name);
    }

    /** Oublie le cache - pour recharger les keyframes après retouche. */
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
                // An exception part-way keeps the clips already put into result and drops the
                // rest.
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
            // Le fichier manque ou est cassé : Luna restera en pose de repos, et on le note au log.
            DaldaTiaMod.LOGGER.error("Could not read {}: the Luna will stand in its rest pose.", FILE, ex);
        }
        return result;
    }

    private static Track track(JsonObject channels, String key) {
        if (!channels.has(key)) {
            // A missing channel stays null, and the bone keeps its neutral value for it.
            return null;
        }
        JsonArray arr = channels.getAsJsonArray(key);
        int n = arr.size();
        float[] time = new float[n];
        float[] value = new float[n * 3];
        byte[] mode = new byte[n];
        for (int i = 0; i < n; i++) {
            // Each key is [time, x, y, z, mode]. A mode other than 1 or 2 acts as linear.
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
