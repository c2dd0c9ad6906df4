// Stand-in for the host's net.minecraft.util.RandomSource.
package net.minecraft.util;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public interface RandomSource {
    /** Seeds handed out in turn, so that a server run from its start replays the same way. */
    AtomicLong SEEDS = new AtomicLong();

    static RandomSource create() {
        return new JavaRandom(new Random(SEEDS.getAndIncrement() * 0x9E3779B97F4A7C15L));
    }

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    boolean nextBoolean();

    long nextLong();

    /** The plain java.util.Random behind every RandomSource here. */
    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public long nextLong() { return random.nextLong(); }
    }
}
