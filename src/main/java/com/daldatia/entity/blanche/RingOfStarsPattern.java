package com.daldatia.entity.blanche;

/**
 * Concentric ring layout used by {@link RingOfStarsAttack}:
 * <ul>
 *     <li>{@link Ring#OUTER} — 10.4..13.8 blocks.</li>
 *     <li>{@link Ring#MIDDLE} — 6.0..9.4 blocks.</li>
 *     <li>{@link Ring#INNER} — 1.2..5.0 blocks.</li>
 * </ul>
 */
public final class RingOfStarsPattern {
    private RingOfStarsPattern() {}

    /**
     * Each gap between rings is 1.0 wide. For a player with half width 0.3, only 5.3..5.7 and
     * 9.7..10.1 from the center touch neither ring, and inside INNER only up to 0.9.
     */
    public enum Ring {
        OUTER(10.4, 13.8, 20, 0.7f),
        MIDDLE(6.0, 9.4, 14, 1.0f),
        INNER(1.2, 5.0, 8, 1.5f);

        private final double innerRadius;
        private final double outerRadius;
        private final int points;
        private final float pitch;

        Ring(double innerRadius, double outerRadius, int points, float pitch) {
            this.innerRadius = innerRadius;
            this.outerRadius = outerRadius;
            this.points = points;
            this.pitch = pitch;
        }

        public double getInnerRadius() {
            return innerRadius;
        }

        public double getOuterRadius() {
            return outerRadius;
        }

        /**
         * The mid radii are OUTER 12.1, MIDDLE 7.7 and INNER 3.1. They are used for drawing and
         * bursts, not for hit tests.
         */
        public double getMidRadius() {
            return (innerRadius + outerRadius) * 0.5;
        }

        public int getPoints() {
            return points;
        }

        public float getPitch() {
            return pitch;
        }

        /** @return whether an entity of the given half width at the given distance from the center touches the ring */
        public boolean contains(double distance, double halfWidth) {
            // Both bounds are inclusive, so touching an edge exactly counts as a hit.
            return distance + halfWidth >= innerRadius && distance - halfWidth <= outerRadius;
        }
    }

    /** Outer ring first, inward to the inner ring, and back out. */
    public static final Ring[] SEQUENCE = {Ring.OUTER, Ring.MIDDLE, Ring.INNER, Ring.MIDDLE, Ring.OUTER};

    /** Furthest reach of the pattern around Blanche's center. */
    public static final double MAX_RADIUS = Ring.OUTER.getOuterRadius();
}
