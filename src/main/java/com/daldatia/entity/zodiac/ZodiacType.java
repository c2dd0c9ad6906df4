package com.daldatia.entity.zodiac;

/**
 * The 12 zodiac soldier classes, indexed by ordinal through {@link #byId}.
 * Each carries its resource id, Korean name, attack clip and animation
 * durations in ticks.
 */
public enum ZodiacType {
    /**
     * The columns are id, korean, attackAnim, spawnTicks, deathTicks, attackTicks and walkTicks.
     * The declaration order matters because byId() and wave() both read ordinals.
     */
    RAT      ("rat",      "쥐",     "tail_whip",       34, 30, 29, 20),
    OX       ("ox",       "소",     "horn_ram",        34, 30, 32, 20),
    TIGER    ("tiger",    "호랑이", "claw_rake",       34, 30, 28, 20),
    RABBIT   ("rabbit",   "토끼",   "leap_axe_kick",   34, 30, 33, 20),
    DRAGON   ("dragon",   "용",     "orb_burst",       34, 30, 42, 20),
    SNAKE    ("snake",    "뱀",     "tail_stab",       34, 30, 30, 20),
    HORSE    ("horse",    "말",     "back_kick",       34, 30, 32, 20),
    SHEEP    ("sheep",    "양",     "headbutt",        34, 30, 24, 20),
    MONKEY   ("monkey",   "원숭이", "dash_swing",      34, 30, 32, 20),
    ROOSTER  ("rooster",  "닭",     "wing_flurry",     34, 30, 38, 20),
    DOG      ("dog",      "개",     "bite",            34, 30, 32, 20),
    BOAR     ("boar",     "멧돼지", "stomp",           34, 30, 32, 20);

    /**
     * Cached once, because values() returns a new array on every call.
     */
    private static final ZodiacType[] VALUES = values();

    /** Resource-path id: textures/entity/zodiac_&lt;id&gt;_soldier.png, zodiac_&lt;id&gt;_animations.json */
    public final String id;
    public final String korean;
    /** Animation clip name for the attack swing. */
    public final String attackAnim;
    /** Durations in ticks. */
    public final int spawnTicks;
    public final int deathTicks;
    public final int attackTicks;
    /** One gait cycle in ticks. */
    public final int walkTicks;

    ZodiacType(String id, String korean, String attackAnim,
               int spawnTicks, int deathTicks, int attackTicks, int walkTicks) {
        this.id = id;
        this.korean = korean;
        this.attackAnim = attackAnim;
        this.spawnTicks = spawnTicks;
        this.deathTicks = deathTicks;
        this.attackTicks = attackTicks;
        this.walkTicks = walkTicks;
    }

    /** Summon wave this class belongs to: 0, 1, then 2, four classes each. */
    public int wave() {
        // Integer division puts ordinals 0–3 in wave 0, 4–7 in wave 1 and 8–11 in wave 2. For
        // example, DRAGON (4) is wave 1, and a 13th class would start wave 3.
        return ordinal() / 4;
    }

    public String textureName() {
        // For example, TIGER gives textures/entity/zodiac_tiger_soldier.png.
        return "textures/entity/zodiac_" + id + "_soldier.png";
    }

    public String animationFile() {
        return "zodiac_" + id + "_animations.json";
    }

    public static ZodiacType byId(int id) {
        // Out-of-range ids, negatives included, resolve to RAT.
        return id >= 0 && id < VALUES.length ? VALUES[id] : RAT;
    }

    public static int count() {
        return VALUES.length;
    }
}
