package com.daldatia.entity.zodiac;

/**
 * Turns a zodiac class into its strike geometry: trigger distance, hit ticks,
 * area shape and size, knockback and optional lunge.
 */
public final class ZodiacAttacks {

    /** How the strike's area forms around the soldier. */
    public enum Shape {
        /** Frontal fan, half-angle in degrees. */
        ARC,
        /** Long thin stab along facing; {@code param} = half-width. */
        LINE,
        /** Ring around the soldier. */
        BURST,
        /** Forward shockwave. */
        SHOCK
    }

    /** A mutable strike blueprint (tables are written inline below). */
    public static final class Plan {
        /** Engage distance at which the attack starts. */
        public double trigger;
        /** Lead ticks the heading is frozen before the first hit. */
        public int aimLock;
        /** Damage ticks, counted from attack start. */
        public int[] hits;
        /**
         * These defaults (ARC, scale 1, approachSpeed 1.0) hold unless a case below overrides
         * them.
         */
        public Shape shape = Shape.ARC;
        public double reach;
        /** ARC: half-angle in degrees. LINE: half-width. */
        public double param;
        public float scale = 1.0f;
        /** Several separate hits in one attack. */
        public boolean multi;
        public double knockback;
        public double lift;
        /** Forward lunge ticks within the attack (-1 = none). */
        public int moveFrom = -1;
        public int moveTo = -1;
        public double moveSpeed;
        /** Jump arc on that lunge rather than a ground dash. */
        public boolean leap;
        /** Rear-up posture during the strike. */
        public boolean rear;
        /** Strike stuns the target. */
        public boolean stun;
        /** Walk-speed multiplier while chasing. */
        public double approachSpeed = 1.0;
    }

    private ZodiacAttacks() {
    }

    public static Plan plan(ZodiacType type) {
        // Each call builds a fresh Plan, so a caller can change its copy without affecting other
        // soldiers.
        Plan p = new Plan();
        switch (type) {
            case RAT -> { // Tail Whip
                p.trigger = 3.0; p.aimLock = 8; p.hits = new int[]{12};
                p.reach = 3.6; p.param = 75; p.knockback = 0.5; p.lift = 0.15;
            }
            case OX -> { // Horn Ram: no timed hits, only a charge
                // An empty array, not null, so a loop over hits simply runs zero times for this
                // class.
                p.trigger = 7.0; p.aimLock = 10; p.hits = new int[]{};
                p.reach = 1.6; p.param = 90; p.knockback = 1.0; p.lift = 0.3;
                p.moveFrom = 12; p.moveTo = 20; p.moveSpeed = 0.55;
            }
            case TIGER -> { // Claw Rake: two lighter hits
                // In every case, aimLock comes before the first hit or lunge tick. Every hit tick
                // is also below that class's ZodiacType.attackTicks (e.g. ROOSTER's last hit at 29
                // against 38).
                p.trigger = 2.8; p.aimLock = 7; p.hits = new int[]{10, 13};
                p.reach = 3.1; p.param = 80; p.scale = 0.6f; p.multi = true;
                p.knockback = 0.3;
            }
            case RABBIT -> { // Leap Axe Kick
                p.trigger = 7.0; p.aimLock = 6; p.hits = new int[]{18};
                p.shape = Shape.BURST; p.reach = 2.8; p.knockback = 0.8; p.lift = 0.3;
                // The lunge runs from tick 7 to 18 and ends on the hit tick 18. moveSpeed stays 0
                // for this leap.
                p.moveFrom = 7; p.moveTo = 18; p.leap = true;
            }
            case DRAGON -> { // Orb Burst
                p.trigger = 4.5; p.aimLock = 6; p.hits = new int[]{17};
                p.shape = Shape.BURST; p.reach = 5.0; p.knockback = 1.0; p.lift = 0.35;
            }
            case SNAKE -> { // Tail Stab: long LINE
                p.trigger = 5.0; p.aimLock = 8; p.hits = new int[]{12};
                // A half-width of 1.4 gives a strip 2.8 wide and 5.5 long along the facing.
                p.shape = Shape.LINE; p.reach = 5.5; p.param = 1.4; p.knockback = 0.4;
            }
            case HORSE -> { // Back Kick
                p.trigger = 2.8; p.aimLock = 6; p.hits = new int[]{10};
                // A half-angle of 70 makes a 140 degree frontal fan.
                p.reach = 3.5; p.param = 70; p.knockback = 1.1; p.lift = 0.3;
                p.rear = true;
            }
            case SHEEP -> { // Headbutt
                p.trigger = 4.5; p.aimLock = 7; p.hits = new int[]{};
                p.reach = 1.5; p.param = 80; p.knockback = 0.7; p.lift = 0.15;
                p.stun = true; p.moveFrom = 9; p.moveTo = 13; p.moveSpeed = 0.45;
            }
            case MONKEY -> { // Dash Swing
                p.trigger = 4.5; p.aimLock = 14; p.hits = new int[]{18};
                p.reach = 3.9; p.param = 65; p.knockback = 0.8; p.lift = 0.2;
                p.moveFrom = 10; p.moveTo = 16; p.moveSpeed = 0.45; p.approachSpeed = 1.6;
            }
            case ROOSTER -> { // Wing Flurry — 4 light hits
                p.trigger = 3.0; p.aimLock = 10; p.hits = new int[]{14, 19, 24, 29};
                // BURST cases leave param at 0.
                p.shape = Shape.BURST; p.reach = 3.4; p.scale = 0.35f; p.multi = true;
                p.knockback = 0.15;
            }
            case DOG -> { // Bite: short lunge + snap
                p.trigger = 3.4; p.aimLock = 7; p.hits = new int[]{10};
                p.reach = 3.3; p.param = 45; p.knockback = 0.4;
                p.moveFrom = 7; p.moveTo = 11; p.moveSpeed = 0.28;
            }
            case BOAR -> { // Stomp
                p.trigger = 6.0; p.aimLock = 9; p.hits = new int[]{13};
                p.shape = Shape.SHOCK; p.reach = 8.0; p.param = 1.6;
                p.knockback = 0.5; p.lift = 0.35;
            }
        }
        // A type without a case gets the bare defaults: trigger 0, aimLock 0 and hits null.
        return p;
    }
}
