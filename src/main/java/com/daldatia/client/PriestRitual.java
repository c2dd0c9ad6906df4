package com.daldatia.client;

/**
 * The priest's 120-tick praying ritual as keyframe tracks, sampled by {@link PriestModel}. Each
 * key is {time, x, y, z}: rotation tracks hold degrees, position tracks hold model pixels, in
 * track space (PriestModel negates X and Y into model space). Arm X is measured from the arms
 * held straight forward, so 0 is the zombie pose and 90 points them at the sky.
 *
 * The phases follow PriestPrayGoal: a bow with the hands drawn in (0-18), the channel with the
 * arms raised and a slow sway while the beam fires every 4 ticks (18-96), then the climax, arched
 * back with the arms thrown up and the body lifted off its feet, held at 120 when the prayer lands.
 */
public final class PriestRitual {

    /** Keys in ascending time order; times outside the keys hold the end key. */
    public static final class Track {
        private final float[][] keys;

        private Track(float[]... keys) {
            this.keys = keys;
        }
    }

    private static float[] k(float time, float x, float y, float z) {
        return new float[] {time, x, y, z};
    }

    public static final Track ROOT_POS = new Track(
            k(0, 0, 0, 0), k(18, 0, -1.0F, 0), k(60, 0, 0.5F, 0), k(96, 0, 1.0F, 0),
            k(108, 0, 2.5F, 0), k(120, 0, 2.0F, 0));
    public static final Track BODY_ROT = new Track(
            k(0, 0, 0, 0), k(12, -15, 0, 0), k(24, 5, 0, 0), k(48, 8, 0, 3), k(72, 8, 0, -3),
            k(96, 10, 0, 0), k(108, 22, 0, 0), k(120, 18, 0, 0));
    public static final Track BODY_POS = new Track(
            k(0, 0, 0, 0), k(12, 0, -0.5F, -0.5F), k(24, 0, 0, 0), k(96, 0, 0, 0),
            k(108, 0, 0.5F, 0.5F), k(120, 0, 0.5F, 0.5F));
    public static final Track HEAD_ROT = new Track(
            k(0, 0, 0, 0), k(12, -25, 0, 0), k(24, -10, 0, 0), k(48, 15, 0, 0), k(72, 15, 0, 0),
            k(96, 20, 0, 0), k(108, 35, 0, 0), k(120, 30, 0, 0));
    public static final Track RIGHT_ARM_ROT = new Track(
            k(0, 0, 0, 0), k(12, -50, 0, -10), k(24, 40, 0, 15), k(48, 60, 0, 20), k(72, 55, 0, 25),
            k(96, 70, 0, 20), k(108, 95, 0, 30), k(120, 90, 0, 30));
    public static final Track LEFT_ARM_ROT = new Track(
            k(0, 0, 0, 0), k(12, -50, 0, 10), k(24, 40, 0, -15), k(48, 60, 0, -20), k(72, 55, 0, -25),
            k(96, 70, 0, -20), k(108, 95, 0, -30), k(120, 90, 0, -30));
    public static final Track RIGHT_LEG_ROT = new Track(
            k(0, 0, 0, 0), k(18, 0, 0, 4), k(96, 0, 0, 4), k(108, -6, 0, 6), k(120, -4, 0, 6));
    public static final Track LEFT_LEG_ROT = new Track(
            k(0, 0, 0, 0), k(18, 0, 0, -4), k(96, 0, 0, -4), k(108, 6, 0, -6), k(120, 4, 0, -6));

    private PriestRitual() {}

    /**
     * Writes the track's x, y, z at {@code time} (ticks) into {@code out}. Between two keys the
     * value eases in and out (smoothstep), so every key is a gentle stop.
     */
    public static void sample(Track track, float time, float[] out) {
        float[][] keys = track.keys;
        int last = keys.length - 1;
        if (time <= keys[0][0]) {
            copy(keys[0], out);
            return;
        }
        if (time >= keys[last][0]) {
            copy(keys[last], out);
            return;
        }
        int i = 0;
        while (keys[i + 1][0] <= time) i++;
        float[] a = keys[i];
        float[] b = keys[i + 1];
        float u = (time - a[0]) / (b[0] - a[0]);
        float s = u * u * (3.0F - 2.0F * u);
        for (int c = 0; c < 3; c++) {
            out[c] = a[c + 1] + (b[c + 1] - a[c + 1]) * s;
        }
    }

    private static void copy(float[] key, float[] out) {
        out[0] = key[1];
        out[1] = key[2];
        out[2] = key[3];
    }
}
