/*
 * Declares the mod's tunable numbers and switches as ModConfigSpec handles on one shared builder,
 * so NeoForge can save them to a config file and game code can read them back through get(). The
 * values cover recoil from Decay, several bosses and their summons, chieftains, horde creatures,
 * and a set of weapons and items. Static initialisation runs from top to bottom: first the
 * builder, then the first static block, then the field initialisers and the second static block in
 * the order they appear. Each define call adds one key, and the comment() call just before it
 * supplies that key's description. The last initialiser builds SPEC from everything registered up
 * to that point, and SPEC is the object that gets loaded.
 */
package com.daldatia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds the mod's config values as static handles, each assigned exactly once in the static block.
 * Reading a value with get() before NeoForge has loaded the config throws, so read these only
 * after loading.
 * <p>
 * Holds the mod's tunable values as static entries. Each entry is registered on the shared builder
 * while the class initialises, in field order. Ticks run at 20 per second.
 * <p>
 * Config value definitions for the tuning of bosses, creatures and items, all built
 * through the shared builder.
 * <p>
 * The key strings passed to defineInRange are the names stored in the config file. Renaming one
 * leaves the old entry unread, and the default is used instead.
 */
public final class DecayConfig {

    /**
     * This builder must be declared above the static block, because static initializers run in
     * textual order and the block reads it. The define calls below also set the order of keys in
     * the config file.
     * <p>
     * Every field below registers itself on this builder in declaration order, so this field must
     * stay first. Moving other fields changes only their order in the file, not their flat keys.
     * <p>
     * Static fields initialise in textual order, so this builder must stay above every value that
     * calls it. Moved lower, the first define would run against a null builder. Every entry below
     * adds its key to this one shared builder.
     * <p>
     * Static fields initialise in source order, so every entry is added to this one builder, and
     * lands in the config file, in declaration order. Moving a field moves its entry.
     * <p>
     * This builder must be declared above the static block, because static initializers run in
     * text order. If it were moved below, the block would see it as null.
     * <p>
     * Must stay the first static field: static fields initialise in declaration order, so every
     * define call below needs this builder to exist already. Entries reach the config file in the
     * order they are defined here.
     * <p>
     * Every field below registers itself on this shared builder in declaration order as static
     * fields initialize. Any spec built from it must be declared after the last of them, or the
     * later entries will not be part of that spec.
     * <p>
     * Every spec below is defined on this one builder in field order, so each comment call applies
     * to the define that follows it, and moving a field moves its entry in the saved file.
     * <p>
     * Static fields initialise in textual order, so this builder must stay above every value that
     * calls it, or those calls would hit null. Each define adds its key in declaration order.
     * <p>
     * All entries below share this one builder and are registered in declaration order as the
     * static fields initialise, so moving a field moves its entry in the config file.
     * <p>
     * One shared builder collects every value in the order the static fields initialise, so the
     * declaration order here is also the order of the keys in the config file.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // ---- 반동 ----
    public static final ModConfigSpec.DoubleValue RECOIL_BASE_DAMAGE;
    /**
     * Both recoil handles are blank finals, so the compiler requires the static block below to
     * assign each exactly once; a missing or duplicated assignment fails the build instead of
     * leaving a null handle. Per the first description, the per-level value scales with the Decay
     * amplifier: Decay V is amplifier 4, so the defaults give 2.0 + 4 × 1.0 = 6.0 recoil, three
     * hearts.
     */
    public static final ModConfigSpec.DoubleValue RECOIL_DAMAGE_PER_LEVEL;

    // ---- 공격 종류별 반동 배율 ----
    public static final ModConfigSpec.DoubleValue MELEE_MULTIPLIER;
    /**
     * Projectile recoil multiplier, independent of the melee one and sharing its 0.0–100.0 range;
     * 0.0 removes recoil from projectile hits only.
     */
    public static final ModConfigSpec.DoubleValue PROJECTILE_MULTIPLIER;
    /**
     * Multiplier for the third attack category, which is anything that is neither melee nor
     * projectile. It uses the same range as the other two, so the three categories can be tuned
     * separately.
     */
    public static final ModConfigSpec.DoubleValue OTHER_MULTIPLIER;

    // ---- 동작 스위치 ----
    public static final ModConfigSpec.BooleanValue BLOCK_ABSORPTION;
    /** Charge 돌진이 정면의 블록을 부술지 여부. */
    public static final ModConfigSpec.BooleanValue CHARGE_BREAKS_BLOCKS;

    // ---- 사념 깃든 거울 ----

    /** 사념 깃든 거울의 최대 체력. 페이즈는 체력 구간으로 나뉜다 (600~400, 400~200, 200~0). */
    public static final ModConfigSpec.DoubleValue MIRROR_MAX_HEALTH;
    /** 사념 깃든 거울의 기본 공격력. 여기에 대상 최대 체력의 mirrorTargetMaxHealthRatio 만큼이 더해진다. */
    public static final ModConfigSpec.DoubleValue MIRROR_ATTACK_DAMAGE;
    /** 사념 깃든 거울의 방어력. */
    public static final ModConfigSpec.DoubleValue MIRROR_ARMOR;
    /** 공격력에 더해지는 대상 최대 체력의 비율. */
    public static final ModConfigSpec.DoubleValue MIRROR_TARGET_MAX_HEALTH_RATIO;
    /** 거울고치가 깨어나는 시작 연출 시간(틱). 이 동안 거울고치는 무적이다. */
    public static final ModConfigSpec.IntValue MIRROR_INTRO_TICKS;
    /** 한 패턴이 끝나고 다음 패턴을 고르기까지의 휴지. */
    public static final ModConfigSpec.IntValue MIRROR_PATTERN_COOLDOWN_TICKS;

    /** 거울 광선: 발사 전 예고 시간 (틱). */
    public static final ModConfigSpec.IntValue MIRROR_RAY_AIM_TICKS;
    /** 거울 광선: 발사 유지 시간 (틱). */
    public static final ModConfigSpec.IntValue MIRROR_RAY_FIRE_TICKS;
    /** 거울 광선: 최대 사거리(블록). */
    public static final ModConfigSpec.DoubleValue MIRROR_RAY_RANGE;
    /** 거울 광선: 예고 중 틱당 최대 회전각(도). */
    public static final ModConfigSpec.DoubleValue MIRROR_RAY_AIM_TURN_DEGREES;
    /** 거울 광선: 발사 중 틱당 최대 회전각(도). 예고 때보다 느리다. */
    public static final ModConfigSpec.DoubleValue MIRROR_RAY_FIRE_TURN_DEGREES;
    /** 거울 광선: 같은 대상에 대한 재타격 간격 (틱). */
    public static final ModConfigSpec.IntValue MIRROR_RAY_HIT_INTERVAL;
    /** 거울 광선: 한 번 맞을 때의 피해 배율 (1.0 = 공격력 + 최대 체력 비례 추가 피해 그대로). */
    public static final ModConfigSpec.DoubleValue MIRROR_RAY_DAMAGE_SCALE;

    /** 맥동: 충격파가 퍼지는 최대 반경 (블록). */
    public static final ModConfigSpec.DoubleValue MIRROR_PULSE_RADIUS;
    /** 맥동: 충격파 한 번의 피해 배율 (한 패턴에 충격파 3회). */
    public static final ModConfigSpec.DoubleValue MIRROR_PULSE_DAMAGE_SCALE;
    /** 맥동: 넉백 세기. */
    public static final ModConfigSpec.DoubleValue MIRROR_PULSE_KNOCKBACK;

    /** 거울 베기: 칼날이 닿는 거리 (블록). 이 거리 안으로 접근하면 우선 사용한다. */
    public static final ModConfigSpec.DoubleValue MIRROR_SLASH_REACH;
    /** 거울 베기: 피해 배율. */
    public static final ModConfigSpec.DoubleValue MIRROR_SLASH_DAMAGE_SCALE;
    /** 거울 베기: 넉백 세기. */
    public static final ModConfigSpec.DoubleValue MIRROR_SLASH_KNOCKBACK;

    /** 격자 장판: 한 변의 칸 수 (1칸 = 1블록). */
    public static final ModConfigSpec.IntValue MIRROR_GRID_CELLS;
    /** 격자 장판: 생성 후 활성화되기까지 (틱). 준비 중에는 옅은 선, 활성화되면 밝은 선으로 구분된다. */
    public static final ModConfigSpec.IntValue MIRROR_GRID_WARM_TICKS;
    /** 격자 장판: 활성화 지속 시간 (틱). */
    public static final ModConfigSpec.IntValue MIRROR_GRID_ACTIVE_TICKS;
    /** 격자 장판: 같은 대상을 다시 맞출 수 있는 간격. */
    public static final ModConfigSpec.IntValue MIRROR_GRID_HIT_INTERVAL;
    /** 격자 장판: 한 번 맞을 때의 피해 배율. */
    public static final ModConfigSpec.DoubleValue MIRROR_GRID_DAMAGE_SCALE;

    /** 사념 깃든 거울이 동시에 불러낼 수 있는 환영의 최대 수. */
    public static final ModConfigSpec.IntValue MIRROR_MAX_ILLUSIONS;
    /** 2페이즈: 환영 패턴 하나가 끝나고 다음 패턴을 고르기까지의 시간 (틱). */
    public static final ModConfigSpec.IntValue MIRROR_PHASE2_GAP_TICKS;
    /** 나비의 최대 비행 속도 (블록/틱). */
    public static final ModConfigSpec.DoubleValue MIRROR_FLIGHT_SPEED;
    /** 나비가 대상과 유지하려는 수평 거리 (블록). */
    public static final ModConfigSpec.DoubleValue MIRROR_FLIGHT_DISTANCE;
    /** 나비가 전투 구역 중심(고치가 있던 자리)에서 벗어날 수 있는 최대 수평 거리 (블록). */
    public static final ModConfigSpec.DoubleValue MIRROR_ARENA_RADIUS;
    /** 환영 기술 전체의 피해 배율. 각 기술의 기본 배율에 곱해진다 (1.0 = 그대로). */
    public static final ModConfigSpec.DoubleValue MIRROR_ILLUSION_DAMAGE_SCALE;
    /** 같은 환영 기술을 다시 쓰기까지의 최소 시간 (틱). */
    public static final ModConfigSpec.IntValue MIRROR_ILLUSION_COOLDOWN_TICKS;
    /** 사념 깃든 거울이 월드에 동시에 둘 수 있는 소환체(공주/래건/여제)의 최대 수. 한도에 닿으면
     *  소환 패턴은 선택되지 않는다. */
    public static final ModConfigSpec.IntValue MIRROR_MAX_SUMMONS;
    /** 소환 패턴: 소환진이 보이고 소환체가 나타나기까지의 시간 (틱). */
    public static final ModConfigSpec.IntValue MIRROR_SUMMON_CAST_TICKS;
    /** 소환 패턴: 소환체가 공격을 끝내지 못했을 때 강제로 정리하는 시간 (틱). */
    public static final ModConfigSpec.IntValue MIRROR_SUMMON_TIMEOUT_TICKS;
    /** 2페이즈: 위더 공주 소환 패턴을 다시 쓰기까지의 최소 시간 (틱). */
    public static final ModConfigSpec.IntValue MIRROR_SUMMON_PRINCESS_COOLDOWN_TICKS;
    /** 2페이즈: 래건 소환 패턴을 다시 쓰기까지의 최소 시간 (틱). */
    public static final ModConfigSpec.IntValue MIRROR_SUMMON_RAGON_COOLDOWN_TICKS;

    static {
        // This block runs after BUILDER is set and before any field initialiser further down, so
        // its keys come first in the file, in the order of these statements. comment() attaches
        // its text to the very next define, so the comment and define pairs must stay adjacent and
        // in this order, or descriptions shift onto the wrong keys.
        RECOIL_BASE_DAMAGE = BUILDER
                .comment("Decay I(amplifier 0)에서 공격 적중 시 공격자가 받는 기본 반동 피해 (하트 1칸 = 2.0)")
                .defineInRange("recoilBaseDamage", 2.0D, 0.0D, 1024.0D);

        RECOIL_DAMAGE_PER_LEVEL = BUILDER
                .comment("Decay 단계가 한 단계 오를 때마다 추가되는 반동 피해. Decay V = base + 4 * perLevel")
                .defineInRange("recoilDamagePerLevel", 1.0D, 0.0D, 1024.0D);

        // Melee recoil multiplier. With the default base of 2.0, the 100.0 ceiling allows up to
        // 200.0 recoil per melee hit at Decay I.
        MELEE_MULTIPLIER = BUILDER
                .comment("근접 공격 반동 배율")
                .defineInRange("meleeMultiplier", 1.0D, 0.0D, 100.0D);

        // By its description this covers bows, crossbows, tridents and other projectiles; its
        // default of 1.0 leaves projectile recoil equal to melee recoil.
        PROJECTILE_MULTIPLIER = BUILDER
                .comment("활/석궁/삼지창/기타 투사체 공격 반동 배율")
                .defineInRange("projectileMultiplier", 1.0D, 0.0D, 100.0D);

        // Catch-all multiplier; its description names magic and special attacks from other mods as
        // examples.
        OTHER_MULTIPLIER = BUILDER
                .comment("그 외(마법, 다른 모드의 특수 공격) 반동 배율")
                .defineInRange("otherMultiplier", 1.0D, 0.0D, 100.0D);

        // A plain boolean, so define is used instead of defineInRange and no range check applies.
        // The default true strips or blocks absorption hearts unless a server turns it off.
        BLOCK_ABSORPTION = BUILDER
                .comment("Decay가 걸린 대상의 흡수 하트를 제거/차단할지 여부")
                .define("blockAbsorption", true);

        // Per the description, the mobGriefing gamerule also has to allow block breaking; this
        // switch alone cannot force a charge to break blocks when that gamerule is off.
        CHARGE_BREAKS_BLOCKS = BUILDER
                .comment("Charge 돌진이 정면의 블록(기반암 등 파괴 불가 블록 제외)을 부술지 여부. gamerule mobGriefing이 꺼져 있으면 이 값과 상관없이 부수지 않는다.")
                .define("chargeBreaksBlocks", true);

        // The phase bands in the description (600–400, 400–200, 200–0) split the default 600 into
        // thirds. The key accepts 30.0 up to 100000.0.
        MIRROR_MAX_HEALTH = BUILDER
                .comment("사념 깃든 거울 최대 체력 (1페이즈 600~400, 2페이즈 400~200, 3페이즈 200~0)")
                .defineInRange("mirrorMaxHealth", 600.0D, 30.0D, 100000.0D);

        // A mirror hit is this flat value plus the target-ratio bonus: against a 20-HP player 14.0
        // + 0.10 × 20 = 16.0, and against a 100-HP target 14.0 + 10.0 = 24.0. The description
        // limits the bonus to once per attack.
        MIRROR_ATTACK_DAMAGE = BUILDER
                .comment("사념 깃든 거울의 기본 공격력. 여기에 대상 최대 체력의 mirrorTargetMaxHealthRatio 만큼이 더해진다 (공격 한 번에 한 번만)")
                .defineInRange("mirrorAttackDamage", 14.0D, 0.0D, 1024.0D);

        // Armor is capped at 30.0, the same ceiling used by every armor entry in this class.
        MIRROR_ARMOR = BUILDER
                .comment("사념 깃든 거울의 방어력")
                .defineInRange("mirrorArmor", 14.0D, 0.0D, 30.0D);

        // A fraction, not a percent: 0.10 means 10 %. The ceiling of 1.0 allows a bonus equal to
        // the target's whole max health.
        MIRROR_TARGET_MAX_HEALTH_RATIO = BUILDER
                .comment("사념 깃든 거울의 공격이 대상 최대 체력의 몇 %를 추가로 주는가 (0.10 = 10%)")
                .defineInRange("mirrorTargetMaxHealthRatio", 0.10D, 0.0D, 1.0D);

        // 60 ticks is three seconds of invulnerable wake-up; 0 skips the intro, and the limit is
        // 600 ticks, or 30 s.
        MIRROR_INTRO_TICKS = BUILDER
                .comment("거울고치가 깨어나는 시작 연출 시간 (틱, 20 = 1초). 이 시간 동안은 무적")
                .defineInRange("mirrorIntroTicks", 60, 0, 600);

        // 40 ticks is a two-second pause between the cocoon's patterns; 0 chains patterns with no
        // pause, and the limit is 1200 ticks (one minute).
        MIRROR_PATTERN_COOLDOWN_TICKS = BUILDER
                .comment("거울고치가 패턴 하나를 끝내고 다음 패턴을 고르기까지의 시간 (틱)")
                .defineInRange("mirrorPatternCooldownTicks", 40, 0, 1200);

        // The warning lasts 40 ticks (2 s) and cannot go below 5. With the 3.0°-per-tick aim turn
        // cap, the beam can sweep at most 40 × 3 = 120° while aiming.
        MIRROR_RAY_AIM_TICKS = BUILDER
                .comment("거울 광선: 발사 전 방향과 궤적을 보여 주는 예고 시간 (틱)")
                .defineInRange("mirrorRayAimTicks", 40, 5, 400);

        // Firing lasts 50 ticks (2.5 s). At 1.1° per tick the beam turns at most 50 × 1.1 = 55°
        // while firing, and the 10-tick re-hit interval gives 50 / 10 = 5 hit windows per firing.
        MIRROR_RAY_FIRE_TICKS = BUILDER
                .comment("거울 광선: 발사 유지 시간 (틱)")
                .defineInRange("mirrorRayFireTicks", 50, 5, 400);

        // Maximum beam length, 4 to 128 blocks; the default is 32.
        MIRROR_RAY_RANGE = BUILDER
                .comment("거울 광선: 최대 사거리 (블록)")
                .defineInRange("mirrorRayRange", 32.0D, 4.0D, 128.0D);

        // Per-tick turn limit while aiming. The minimum of 0.1° keeps it above zero, so the beam
        // can still follow its target.
        MIRROR_RAY_AIM_TURN_DEGREES = BUILDER
                .comment("거울 광선: 예고 중 틱당 최대 회전각 (도). 순간적으로 꺾이지 않는다")
                .defineInRange("mirrorRayAimTurnDegrees", 3.0D, 0.1D, 30.0D);

        // The default of 1.1° is below the aim default of 3.0°, so while firing the beam tracks
        // sideways movement less than half as fast as during the warning.
        MIRROR_RAY_FIRE_TURN_DEGREES = BUILDER
                .comment("거울 광선: 발사 중 틱당 최대 회전각 (도). 예고 때보다 느리다")
                .defineInRange("mirrorRayFireTurnDegrees", 1.1D, 0.05D, 30.0D);

        // Ticks before the ray can damage the same target again; the minimum is 1 tick and the
        // default of 10 is half a second.
        MIRROR_RAY_HIT_INTERVAL = BUILDER
                .comment("거울 광선: 같은 대상을 다시 맞출 수 있는 간격 (틱)")
                .defineInRange("mirrorRayHitInterval", 10, 1, 200);

        // The scale multiplies the whole hit, flat attack plus max-health bonus. Against a 20-HP
        // player at defaults one ray hit is 0.4 × (14 + 2) = 6.4.
        MIRROR_RAY_DAMAGE_SCALE = BUILDER
                .comment("거울 광선: 한 번 맞을 때의 피해 배율 (1.0 = 공격력 + 최대 체력 비례 추가 피해 그대로)")
                .defineInRange("mirrorRayDamageScale", 0.4D, 0.0D, 10.0D);

        // Outer reach of the pulse shockwave, 3 to 40 blocks; the default is 10.
        MIRROR_PULSE_RADIUS = BUILDER
                .comment("맥동: 충격파가 퍼지는 최대 반경 (블록)")
                .defineInRange("mirrorPulseRadius", 10.0D, 3.0D, 40.0D);

        // The description says one pattern fires three shockwaves, so at defaults a 20-HP player
        // caught by all three takes 3 × 0.9 × 16 = 43.2.
        MIRROR_PULSE_DAMAGE_SCALE = BUILDER
                .comment("맥동: 충격파 한 번의 피해 배율 (한 패턴에 충격파 3회)")
                .defineInRange("mirrorPulseDamageScale", 0.9D, 0.0D, 10.0D);

        // Knockback strength of each pulse, 0.0 to 5.0; 0.0 disables the push.
        MIRROR_PULSE_KNOCKBACK = BUILDER
                .comment("맥동: 넉백 세기")
                .defineInRange("mirrorPulseKnockback", 1.2D, 0.0D, 5.0D);

        // The reach also works as the selection threshold: per the description, a target inside 5
        // blocks makes the slash the preferred pattern.
        MIRROR_SLASH_REACH = BUILDER
                .comment("거울 베기: 칼날이 닿는 거리 (블록). 이 거리 안으로 접근하면 우선 사용한다")
                .defineInRange("mirrorSlashReach", 5.0D, 2.0D, 16.0D);

        // Slash damage scale; at 1.0 a slash on a 20-HP player is the full 16.0 from the attack
        // and ratio entries.
        MIRROR_SLASH_DAMAGE_SCALE = BUILDER
                .comment("거울 베기: 피해 배율")
                .defineInRange("mirrorSlashDamageScale", 1.0D, 0.0D, 10.0D);

        // Slash knockback; its default of 1.4 is slightly stronger than the pulse's 1.2.
        MIRROR_SLASH_KNOCKBACK = BUILDER
                .comment("거울 베기: 넉백 세기")
                .defineInRange("mirrorSlashKnockback", 1.4D, 0.0D, 5.0D);

        // The field is cells × cells blocks, so 7 gives 49 cells and the maximum of 21 gives 441.
        // An odd count puts one cell at the exact centre.
        MIRROR_GRID_CELLS = BUILDER
                .comment("격자 장판: 한 변의 칸 수 (1칸 = 1블록)")
                .defineInRange("mirrorGridCells", 7, 2, 21);

        // 30 ticks is a 1.5-second warm-up. 0 makes the grid active at once, with no faint-line
        // stage for players to see.
        MIRROR_GRID_WARM_TICKS = BUILDER
                .comment("격자 장판: 생성 후 활성화되기까지 (틱). 준비 중에는 옅은 선, 활성화되면 밝은 선으로 구분된다")
                .defineInRange("mirrorGridWarmTicks", 30, 0, 400);

        // The field stays active for 80 ticks (4 s). With the 20-tick re-hit interval, a target
        // standing on it gets 80 / 20 = 4 hit windows.
        MIRROR_GRID_ACTIVE_TICKS = BUILDER
                .comment("격자 장판: 활성화 지속 시간 (틱)")
                .defineInRange("mirrorGridActiveTicks", 80, 1, 1200);

        // The minimum of 1 tick would allow a hit every tick; the default of 20 allows one per
        // second.
        MIRROR_GRID_HIT_INTERVAL = BUILDER
                .comment("격자 장판: 같은 대상을 다시 맞출 수 있는 간격 (틱)")
                .defineInRange("mirrorGridHitInterval", 20, 1, 200);

        // At defaults one grid hit on a 20-HP player is 0.45 × 16 = 7.2, so four windows add up to
        // 28.8.
        MIRROR_GRID_DAMAGE_SCALE = BUILDER
                .comment("격자 장판: 한 번 맞을 때의 피해 배율")
                .defineInRange("mirrorGridDamageScale", 0.45D, 0.0D, 10.0D);

        // Cap on illusions present at once, 1 to 16.
        MIRROR_MAX_ILLUSIONS = BUILDER
                .comment("사념 깃든 거울이 동시에 불러낼 수 있는 환영의 최대 수")
                .defineInRange("mirrorMaxIllusions", 3, 1, 16);

        // 50 ticks is 2.5 s between phase-2 illusion patterns; phase 3 has its own, shorter entry
        // defined later.
        MIRROR_PHASE2_GAP_TICKS = BUILDER
                .comment("2페이즈: 환영 패턴 하나가 끝나고 다음 패턴을 고르기까지의 시간 (틱)")
                .defineInRange("mirrorPhase2GapTicks", 50, 0, 1200);

        // Speed in blocks per tick: 0.30 is 6 blocks per second, and the phase-3 multiplier of
        // 1.25 raises it to 0.375, or 7.5 blocks per second.
        MIRROR_FLIGHT_SPEED = BUILDER
                .comment("나비의 최대 비행 속도 (블록/틱)")
                .defineInRange("mirrorFlightSpeed", 0.30D, 0.05D, 2.0D);

        // Preferred horizontal distance from the target. It is a separate entry from the arena
        // radius, and nothing here requires it to be smaller.
        MIRROR_FLIGHT_DISTANCE = BUILDER
                .comment("나비가 대상과 유지하려는 수평 거리 (블록)")
                .defineInRange("mirrorFlightDistance", 11.0D, 3.0D, 40.0D);

        // Leash radius measured from where the cocoon stood. At the default 30 the arena is 60
        // blocks across.
        MIRROR_ARENA_RADIUS = BUILDER
                .comment("나비가 전투 구역 중심 (고치가 있던 자리)에서 벗어날 수 있는 최대 수평 거리 (블록)")
                .defineInRange("mirrorArenaRadius", 30.0D, 8.0D, 128.0D);

        // This scale is multiplied into every illusion skill's own scale: 0.0 mutes them all and
        // 2.0 doubles them.
        MIRROR_ILLUSION_DAMAGE_SCALE = BUILDER
                .comment("환영 기술 전체의 피해 배율 (각 기술의 기본 배율에 곱해진다. 1.0 = 그대로)")
                .defineInRange("mirrorIllusionDamageScale", 1.0D, 0.0D, 10.0D);

        // 240 ticks means one illusion skill cannot repeat for 12 s; 0 removes the wait.
        MIRROR_ILLUSION_COOLDOWN_TICKS = BUILDER
                .comment("같은 환영 기술을 다시 쓰기까지의 최소 시간 (틱)")
                .defineInRange("mirrorIllusionCooldownTicks", 240, 0, 6000);

        // The range is 1 to 4, so at least one summon is allowed. At the default of 1, the summon
        // pattern is not picked while a summon is still in the world.
        MIRROR_MAX_SUMMONS = BUILDER
                .comment("사념 깃든 거울이 동시에 월드에 둘 수 있는 소환체 (공주/래건/여제)의 최대 수. 한도에 닿으면 소환 패턴은 선택되지 않는다")
                .defineInRange("mirrorMaxSummons", 1, 1, 4);

        // Cast time of 40 ticks (2 s); the summoning circle is visible for this long before the
        // summon appears.
        MIRROR_SUMMON_CAST_TICKS = BUILDER
                .comment("소환 패턴: 소환진이 보이고 소환체가 나타나기까지의 시간 (틱)")
                .defineInRange("mirrorSummonCastTicks", 40, 10, 200);

        // A summon still busy after 400 ticks (20 s) is cleaned up. The minimum of 100 ticks gives
        // it at least 5 s.
        MIRROR_SUMMON_TIMEOUT_TICKS = BUILDER
                .comment("소환 패턴: 소환체가 공격을 끝내지 못했을 때 강제로 정리하는 시간 (틱)")
                .defineInRange("mirrorSummonTimeoutTicks", 400, 100, 2400);

        // 700 ticks is 35 s between princess summon patterns; 0 removes the wait.
        MIRROR_SUMMON_PRINCESS_COOLDOWN_TICKS = BUILDER
                .comment("2페이즈 위더 공주 소환 패턴을 다시 쓰기까지의 최소 시간 (틱)")
                .defineInRange("mirrorSummonPrincessCooldownTicks", 700, 0, 12000);

        // Same 700-tick (35 s) default and range as the princess entry, tuned separately.
        MIRROR_SUMMON_RAGON_COOLDOWN_TICKS = BUILDER
                .comment("2페이즈 래건 소환 패턴을 다시 쓰기까지의 최소 시간 (틱)")
                .defineInRange("mirrorSummonRagonCooldownTicks", 700, 0, 12000);
    }

    // 소환 패턴 재사용 대기시간
    public static final ModConfigSpec.IntValue MIRROR_SUMMON_EMPRESS_COOLDOWN_TICKS = BUILDER
            .comment("3페이즈 시듦의 여제 소환 패턴을 다시 쓰기까지의 최소 시간 (틱)")
            .defineInRange("mirrorSummonEmpressCooldownTicks", 800, 0, 12000);
    /**
     * This and the neighbouring summon cooldowns are field initialisers placed after the first
     * static block, so they run after that block and their keys follow its last key in the file.
     * The default of 700 ticks is 35 s.
     */
    public static final ModConfigSpec.IntValue MIRROR_SUMMON_GIRL44_COOLDOWN_TICKS = BUILDER
            .comment("2페이즈 44번째 소녀 소환 패턴 (바위!)을 다시 쓰기까지의 최소 시간 (틱)")
            .defineInRange("mirrorSummonGirl44CooldownTicks", 700, 0, 12000);
    /**
     * 800 ticks is 40 s, matching the empress summon cooldown on the line above.
     */
    public static final ModConfigSpec.IntValue MIRROR_SUMMON_SYLVANETH_COOLDOWN_TICKS = BUILDER
            .comment("3페이즈 은혈룡 실바니스 소환 패턴 (용뢰)을 다시 쓰기까지의 최소 시간 (틱)")
            .defineInRange("mirrorSummonSylvanethCooldownTicks", 800, 0, 12000);

    // 3페이즈
    public static final ModConfigSpec.IntValue MIRROR_PHASE3_GAP_TICKS = BUILDER
            .comment("3페이즈: 패턴 하나가 끝나고 다음 패턴을 고르기까지의 시간 (틱). 2페이즈보다 짧다")
            .defineInRange("mirrorPhase3GapTicks", 30, 0, 1200);
    /**
     * Multiplies the mirror's base attack in phase 3: the default 14.0 becomes 14.0 × 1.2 = 16.8.
     */
    public static final ModConfigSpec.DoubleValue MIRROR_PHASE3_ATTACK_MULTIPLIER = BUILDER
            .comment("3페이즈에서 기본 공격력에 곱해지는 배율 (공격 강도 상승)")
            .defineInRange("mirrorPhase3AttackMultiplier", 1.2D, 0.1D, 10.0D);
    /**
     * At the defaults, phase-3 flight speed is 0.30 × 1.25 = 0.375 blocks per tick.
     */
    public static final ModConfigSpec.DoubleValue MIRROR_PHASE3_FLIGHT_MULTIPLIER = BUILDER
            .comment("3페이즈에서 비행 속도에 곱해지는 배율")
            .defineInRange("mirrorPhase3FlightMultiplier", 1.25D, 0.1D, 5.0D);

    // 필살기 거울난무
    public static final ModConfigSpec.IntValue MIRROR_FRENZY_COOLDOWN_TICKS = BUILDER
            .comment("필살기 거울난무를 다시 쓰기까지의 시간 (틱). 3페이즈가 시작되고도 이만큼은 지나야 처음 쓴다")
            .defineInRange("mirrorFrenzyCooldownTicks", 900, 0, 12000);
    /**
     * The final blow is twice this scale, so 1.0 gives 2.0 for the last strike and 1.5 gives 3.0.
     */
    public static final ModConfigSpec.DoubleValue MIRROR_FRENZY_DAMAGE_SCALE = BUILDER
            .comment("거울난무 피해 배율 (돌진 한 번의 기준. 마지막 일격은 이것의 2배)")
            .defineInRange("mirrorFrenzyDamageScale", 1.0D, 0.0D, 10.0D);

    // 와일더스 일반 몬스터 자연 생성
    public static final ModConfigSpec.BooleanValue WILDERS_NATURAL_SPAWN = BUILDER
            .comment("true면 와일더스 일반 몬스터가 네더에서 낮은 확률로 자연 생성된다 (가중치는 data/daldatia/neoforge/biome_modifier/wilders_spawns.json)")
            .define("wildersNaturalSpawn", true);
    // 호넷족
    public static final ModConfigSpec.DoubleValue HORNET_HORDE_MAX_HEALTH = BUILDER
            .comment("호넷족 체력")
            .defineInRange("hornetHordeMaxHealth", 20.0D, 1.0D, 1000.0D);
    /**
     * Damage per sting shot: 4.0 is two hearts.
     */
    public static final ModConfigSpec.DoubleValue HORNET_HORDE_ATTACK = BUILDER
            .comment("호넷족 공격력 (독침 한 발의 피해)")
            .defineInRange("hornetHordeAttack", 4.0D, 0.0D, 1000.0D);
    /**
     * 100 ticks is five seconds of poison; 0 is within range.
     */
    public static final ModConfigSpec.IntValue HORNET_STING_POISON_TICKS = BUILDER
            .comment("독침에 맞았을 때 걸리는 독 지속시간 (틱, 일반 몬스터 기준)")
            .defineInRange("hornetStingPoisonTicks", 100, 0, 6000);
    /**
     * Launch speed of the sting projectile, 0.2 to 4.0.
     */
    public static final ModConfigSpec.DoubleValue HORNET_STING_SPEED = BUILDER
            .comment("독침 투사체 속도")
            .defineInRange("hornetStingSpeed", 1.6D, 0.2D, 4.0D);

    // 타이거족
    public static final ModConfigSpec.DoubleValue TIGER_HORDE_MAX_HEALTH = BUILDER
            .comment("타이거족 체력")
            .defineInRange("tigerHordeMaxHealth", 25.0D, 1.0D, 1000.0D);
    /**
     * Tiger-horde attack; 6.0 is three hearts per hit.
     */
    public static final ModConfigSpec.DoubleValue TIGER_HORDE_ATTACK = BUILDER
            .comment("타이거족 공격력")
            .defineInRange("tigerHordeAttack", 6.0D, 0.0D, 1000.0D);

    // 이글족
    public static final ModConfigSpec.DoubleValue EAGLE_HORDE_MAX_HEALTH = BUILDER
            .comment("이글족 체력")
            .defineInRange("eagleHordeMaxHealth", 15.0D, 1.0D, 1000.0D);
    /**
     * Eagle-horde attack; 5.0 is two and a half hearts.
     */
    public static final ModConfigSpec.DoubleValue EAGLE_HORDE_ATTACK = BUILDER
            .comment("이글족 공격력")
            .defineInRange("eagleHordeAttack", 5.0D, 0.0D, 1000.0D);

    // 라이노족
    public static final ModConfigSpec.DoubleValue RHINO_HORDE_MAX_HEALTH = BUILDER
            .comment("라이노족 체력")
            .defineInRange("rhinoHordeMaxHealth", 30.0D, 1.0D, 1000.0D);
    /**
     * Rhino-horde attack, the highest horde default at 7.0.
     */
    public static final ModConfigSpec.DoubleValue RHINO_HORDE_ATTACK = BUILDER
            .comment("라이노족 공격력")
            .defineInRange("rhinoHordeAttack", 7.0D, 0.0D, 1000.0D);
    /**
     * Per the description, this entry covers only armor and leaves the rhino's health and attack
     * unchanged.
     */
    public static final ModConfigSpec.DoubleValue RHINO_HORDE_ARMOR = BUILDER
            .comment("라이노족 방어력 (갑옷 외형에 맞춘 방어 수치. 체력/공격력은 바꾸지 않는다)")
            .defineInRange("rhinoHordeArmor", 4.0D, 0.0D, 30.0D);

    // 치타족
    public static final ModConfigSpec.DoubleValue CHEETAH_HORDE_MAX_HEALTH = BUILDER
            .comment("치타족 체력")
            .defineInRange("cheetahHordeMaxHealth", 15.0D, 1.0D, 1000.0D);
    /**
     * Cheetah-horde attack; same default as the tiger, with less health.
     */
    public static final ModConfigSpec.DoubleValue CHEETAH_HORDE_ATTACK = BUILDER
            .comment("치타족 공격력")
            .defineInRange("cheetahHordeAttack", 6.0D, 0.0D, 1000.0D);

    // 뱃족 (지원 전용)
    public static final ModConfigSpec.DoubleValue BAT_HORDE_MAX_HEALTH = BUILDER
            .comment("뱃족 체력 (공격력은 없다: 지원 전용)")
            .defineInRange("batHordeMaxHealth", 15.0D, 1.0D, 1000.0D);
    /**
     * Per the description, each heal restores this much to one ally; 4.0 is two hearts.
     */
    public static final ModConfigSpec.DoubleValue BAT_HORDE_HEAL_AMOUNT = BUILDER
            .comment("뱃족이 한 번에 아군 한 명에게 회복시키는 체력")
            .defineInRange("batHordeHealAmount", 4.0D, 0.0D, 1000.0D);
    /**
     * Allies farther than this many blocks are out of heal range; 1 to 64.
     */
    public static final ModConfigSpec.DoubleValue BAT_HORDE_HEAL_RANGE = BUILDER
            .comment("뱃족 치유 범위 (칸)")
            .defineInRange("batHordeHealRange", 8.0D, 1.0D, 64.0D);
    /**
     * 100 ticks is one heal every five seconds, so the defaults give 4.0 health per 5 s; 0 removes
     * the wait.
     */
    public static final ModConfigSpec.IntValue BAT_HORDE_HEAL_COOLDOWN_TICKS = BUILDER
            .comment("뱃족 치유 재사용 대기시간 (틱)")
            .defineInRange("batHordeHealCooldownTicks", 100, 0, 12000);

    // 호네트(족장)
    public static final ModConfigSpec.DoubleValue HORNETE_MAX_HEALTH = BUILDER
            .comment("호네트(족장) 체력")
            .defineInRange("horneteMaxHealth", 200.0D, 1.0D, 100000.0D);
    /**
     * The other hornete skills use this as their base, so changing it scales sting, spray and
     * charge together.
     */
    public static final ModConfigSpec.DoubleValue HORNETE_ATTACK = BUILDER
            .comment("호네트 공격력 (독침 펀치 기준; 독침/분사/돌진은 이 값의 배율)")
            .defineInRange("horneteAttack", 10.0D, 0.0D, 1000.0D);
    /**
     * Hornete armor, capped at 30.0 like the other armor entries.
     */
    public static final ModConfigSpec.DoubleValue HORNETE_ARMOR = BUILDER
            .comment("호네트 방어력")
            .defineInRange("horneteArmor", 10.0D, 0.0D, 30.0D);
    public static final ModConfigSpec.IntValue HORNETE_POISON_TICKS = BUILDER
            .comment("호네트의 일반 독 공격 (독침/펀치/돌진/분사)의 독 I 지속시간 (틱)")
            .defineInRange("hornetePoisonTicks", 160, 0, 6000);
    /**
     * Poison III for 200 ticks (10 s), used only by the ultimate.
     */
    public static final ModConfigSpec.IntValue HORNETE_ULT_POISON_TICKS = BUILDER
            .comment("호네트 강화 독침 돌진 (필살기)의 독 III 지속시간 (틱)")
            .defineInRange("horneteUltPoisonTicks", 200, 0, 6000);
    /**
     * An IntValue, so the range is in whole blocks, 4 to 64; the default is 20.
     */
    public static final ModConfigSpec.IntValue HORNETE_ACTIVATE_RANGE = BUILDER
            .comment("호네트가 의식을 멈추고 전투를 시작하는 거리 (적대 조건을 만족한 플레이어 기준, 블록)")
            .defineInRange("horneteActivateRange", 20, 4, 64);

    // 티거(족장)
    public static final ModConfigSpec.DoubleValue TIGUR_MAX_HEALTH = BUILDER
            .comment("티거(족장) 체력")
            .defineInRange("tigurMaxHealth", 250.0D, 1.0D, 100000.0D);
    /**
     * The axe swing is the base for the other tigur skills, so this value scales all of them.
     */
    public static final ModConfigSpec.DoubleValue TIGUR_ATTACK = BUILDER
            .comment("티거 공격력 (도끼 후리기 기준; 던지기/돌진/내려치기는 이 값의 배율)")
            .defineInRange("tigurAttack", 10.0D, 0.0D, 1000.0D);
    /**
     * Tigur armor, capped at 30.0.
     */
    public static final ModConfigSpec.DoubleValue TIGUR_ARMOR = BUILDER
            .comment("티거 방어력")
            .defineInRange("tigurArmor", 10.0D, 0.0D, 30.0D);
    /**
     * Same 20-block default as the hornete; the tigur's wave radius is defined much later in the
     * file.
     */
    public static final ModConfigSpec.IntValue TIGUR_ACTIVATE_RANGE = BUILDER
            .comment("티거가 의식을 멈추고 전투를 시작하는 거리 (적대 조건을 만족한 플레이어 기준, 블록)")
            .defineInRange("tigurActivateRange", 20, 4, 64);

    // 타키온(족장)
    public static final ModConfigSpec.DoubleValue TACHION_MAX_HEALTH = BUILDER
            .comment("타키온(족장) 체력")
            .defineInRange("tachionMaxHealth", 200.0D, 1.0D, 100000.0D);
    /**
     * Base for all tachion skills, with claw damage as the reference.
     */
    public static final ModConfigSpec.DoubleValue TACHION_ATTACK = BUILDER
            .comment("타키온 공격력 (할퀴기 기준; 나머지 기술은 이 값의 배율)")
            .defineInRange("tachionAttack", 10.0D, 0.0D, 1000.0D);
    /**
     * Tachion armor; its activation range is defined further down, after the idol entries.
     */
    public static final ModConfigSpec.DoubleValue TACHION_ARMOR = BUILDER
            .comment("타키온 방어력")
            .defineInRange("tachionArmor", 10.0D, 0.0D, 30.0D);

    // 블라드(족장)
    public static final ModConfigSpec.DoubleValue BLAD_MAX_HEALTH = BUILDER
            .comment("블라드(족장) 체력")
            .defineInRange("bladMaxHealth", 200.0D, 1.0D, 100000.0D);
    /**
     * Base for all blad skills, with the scythe slash as the reference.
     */
    public static final ModConfigSpec.DoubleValue BLAD_ATTACK = BUILDER
            .comment("블라드 공격력 (낫 베기 기준; 나머지 기술은 이 값의 배율)")
            .defineInRange("bladAttack", 10.0D, 0.0D, 1000.0D);
    /**
     * Blad armor, capped at 30.0.
     */
    public static final ModConfigSpec.DoubleValue BLAD_ARMOR = BUILDER
            .comment("블라드 방어력")
            .defineInRange("bladArmor", 10.0D, 0.0D, 30.0D);
    /**
     * 24 blocks, wider than the 20 used by the hornete and tigur.
     */
    public static final ModConfigSpec.IntValue BLAD_ACTIVATE_RANGE = BUILDER
            .comment("블라드가 의식을 멈추고 전투를 시작하는 거리 (적대 조건을 만족한 플레이어 기준, 블록)")
            .defineInRange("bladActivateRange", 24, 4, 64);
    /**
     * Healing equals damage actually dealt times this ratio: 1.0 heals 10 for a 10-damage hit and
     * 0.5 heals 5. The ceiling is 5.0.
     */
    public static final ModConfigSpec.DoubleValue BLAD_LIFESTEAL_RATIO = BUILDER
            .comment("블라드 흡혈: 실제로 준 피해량 대비 회복 비율 (1.0 = 준 만큼 회복)")
            .defineInRange("bladLifestealRatio", 1.0D, 0.0D, 5.0D);
    /**
     * A radius of 4.5 makes the ring 9 blocks across.
     */
    public static final ModConfigSpec.DoubleValue BLAD_RING_RADIUS = BUILDER
            .comment("블라드 검기 고리(필살기) 반지름 (블록)")
            .defineInRange("bladRingRadius", 4.5D, 1.0D, 15.0D);
    /**
     * The ring lasts 100 ticks (5 s) after landing, 20 to 600 ticks.
     */
    public static final ModConfigSpec.IntValue BLAD_RING_TICKS = BUILDER
            .comment("블라드 검기 고리가 착지한 뒤 지속되는 시간 (틱)")
            .defineInRange("bladRingTicks", 100, 20, 600);

    // 래건
    public static final ModConfigSpec.DoubleValue RAGON_MAX_HEALTH = BUILDER
            .comment("래건 체력 (2페이즈는 체력이 이 값의 phase2Ratio 이하일 때)")
            .defineInRange("ragonMaxHealth", 350.0D, 1.0D, 100000.0D);
    /**
     * Base for all ragon skills, with the slash as the reference.
     */
    public static final ModConfigSpec.DoubleValue RAGON_ATTACK = BUILDER
            .comment("래건 공격력 (베기 기준; 나머지 기술은 이 값의 배율)")
            .defineInRange("ragonAttack", 12.0D, 0.0D, 1000.0D);
    /**
     * Ragon armor, capped at 30.0.
     */
    public static final ModConfigSpec.DoubleValue RAGON_ARMOR = BUILDER
            .comment("래건 방어력")
            .defineInRange("ragonArmor", 12.0D, 0.0D, 30.0D);

    /**
     * Per the description, only players who are hostile and have defeated all six chieftains count
     * for this range.
     */
    public static final ModConfigSpec.IntValue RAGON_ACTIVATE_RANGE = BUILDER
            .comment("래건이 명상을 멈추고 전투를 시작하는 거리 (적대 조건 + 여섯 족장 처치를 만족한 플레이어 기준, 블록)")
            .defineInRange("ragonActivateRange", 16, 4, 64);
    /**
     * At defaults 0.5 × 350 = 175 health starts phase 2. The 0.05–0.95 range keeps the threshold
     * strictly between empty and full health.
     */
    public static final ModConfigSpec.DoubleValue RAGON_PHASE2_RATIO = BUILDER
            .comment("래건 2페이즈로 넘어가는 체력 비율 (0.5 = 350 중 175)")
            .defineInRange("ragonPhase2Ratio", 0.5, 0.05, 0.95);
    /**
     * Talk radius while meditating, 2 to 32 blocks.
     */
    public static final ModConfigSpec.DoubleValue RAGON_TALK_RADIUS = BUILDER
            .comment("명상 중인 래건이 말을 거는 거리 (블록)")
            .defineInRange("ragonTalkRadius", 10.0, 2.0, 32.0);
    /**
     * 600 ticks is 30 s before the same line is repeated to the same player; the range is 40 ticks
     * to 72000 ticks (one hour).
     */
    public static final ModConfigSpec.IntValue RAGON_TALK_COOLDOWN_TICKS = BUILDER
            .comment("명상 중 래건이 같은 플레이어에게 대사를 반복하기까지의 간격 (틱)")
            .defineInRange("ragonTalkCooldownTicks", 600, 40, 72000);
    /**
     * 40 ticks is a two-second stun; 0 disables stunning.
     */
    public static final ModConfigSpec.IntValue RAGON_STUN_TICKS = BUILDER
            .comment("철산고에 맞은 플레이어의 기절 시간 (틱, 0 = 기절 없음)")
            .defineInRange("ragonStunTicks", 40, 0, 200);
    /**
     * After a 40-tick stun the player is immune for 160 ticks, so two stuns start at least 40 +
     * 160 = 200 ticks (10 s) apart.
     */
    public static final ModConfigSpec.IntValue RAGON_STUN_IMMUNITY_TICKS = BUILDER
            .comment("기절이 풀린 뒤 다시 기절하지 않는 시간 (틱): 연속 기절 방지")
            .defineInRange("ragonStunImmunityTicks", 160, 0, 1200);
    /**
     * One radius shared by both the downward strike and the slam shockwave.
     */
    public static final ModConfigSpec.DoubleValue RAGON_WAVE_RADIUS = BUILDER
            .comment("래건 내려치기/내려찍기 충격파의 최대 반지름 (블록)")
            .defineInRange("ragonWaveRadius", 9.0, 2.0, 30.0);
    /**
     * Ring radius of 4.0, half a block smaller than blad's.
     */
    public static final ModConfigSpec.DoubleValue RAGON_RING_RADIUS = BUILDER
            .comment("래건 검기 고리 반지름 (블록)")
            .defineInRange("ragonRingRadius", 4.0, 1.0, 15.0);
    /**
     * The ring lasts 100 ticks (5 s), the same as blad's.
     */
    public static final ModConfigSpec.IntValue RAGON_RING_TICKS = BUILDER
            .comment("래건 검기 고리가 착지한 뒤 지속되는 시간 (틱)")
            .defineInRange("ragonRingTicks", 100, 20, 600);
    /**
     * The flame is cut at walls, so this is an upper bound on reach.
     */
    public static final ModConfigSpec.DoubleValue RAGON_FLAME_RANGE = BUILDER
            .comment("래건 화염방사 사거리 (블록, 벽에서 끊긴다)")
            .defineInRange("ragonFlameRange", 7.0, 2.0, 24.0);
    /**
     * The flame lasts 36 ticks. With a 5-tick interval, one target gets about 36 / 5 ≈ 7 damage
     * windows.
     */
    public static final ModConfigSpec.IntValue RAGON_FLAME_TICKS = BUILDER
            .comment("래건 화염방사 지속 시간 (틱)")
            .defineInRange("ragonFlameTicks", 36, 10, 60);
    /**
     * The flamethrower and the heat beam both use this one interval, so changing it affects both.
     */
    public static final ModConfigSpec.IntValue RAGON_FLAME_INTERVAL = BUILDER
            .comment("화염방사/열선이 같은 대상에게 피해를 주는 간격 (틱)")
            .defineInRange("ragonFlameInterval", 5, 1, 40);
    /**
     * Beam reach in blocks, cut short by terrain.
     */
    public static final ModConfigSpec.DoubleValue RAGON_BEAM_RANGE = BUILDER
            .comment("열선(필살기) 사거리 (블록, 지형에서 끊긴다)")
            .defineInRange("ragonBeamRange", 26.0, 4.0, 64.0);
    /**
     * Multiplies ragon's attack: 0.6 × 12 = 7.2 per interval at defaults.
     */
    public static final ModConfigSpec.DoubleValue RAGON_BEAM_DAMAGE = BUILDER
            .comment("열선 한 번(간격마다)의 피해 배율 (공격력 곱)")
            .defineInRange("ragonBeamDamage", 0.6, 0.0, 10.0);
    /**
     * In seconds, not ticks; per the description, a target already burning longer keeps its longer
     * fire.
     */
    public static final ModConfigSpec.IntValue RAGON_FIRE_SECONDS = BUILDER
            .comment("2페이즈 공격이 붙이는 불의 지속 시간 (초). 이미 더 길게 타고 있으면 늘리지 않는다")
            .defineInRange("ragonFireSeconds", 4, 1, 30);
    /**
     * Flat damage, not scaled by any attack stat; 14.0 is seven hearts.
     */
    public static final ModConfigSpec.DoubleValue FIRE_DRAGON_BLADE_DAMAGE = BUILDER
            .comment("화룡검 우클릭 내려치기 충격파 피해")
            .defineInRange("fireDragonBladeDamage", 14.0, 1.0, 500.0);
    /**
     * Shockwave radius of 6 blocks, which covers 12 blocks across.
     */
    public static final ModConfigSpec.DoubleValue FIRE_DRAGON_BLADE_RADIUS = BUILDER
            .comment("화룡검 내려치기 충격파 반지름 (블록)")
            .defineInRange("fireDragonBladeRadius", 6.0, 2.0, 20.0);
    /**
     * 12 ticks is a 0.6-second wind-up before the strike.
     */
    public static final ModConfigSpec.IntValue FIRE_DRAGON_BLADE_WINDUP_TICKS = BUILDER
            .comment("화룡검 내려치기 준비 동작 시간 (틱)")
            .defineInRange("fireDragonBladeWindupTicks", 12, 1, 60);
    /**
     * 300 ticks is a 15-second cooldown; the description limits it to survival.
     */
    public static final ModConfigSpec.IntValue FIRE_DRAGON_BLADE_COOLDOWN_TICKS = BUILDER
            .comment("화룡검 내려치기 재사용 대기 (틱, 서바이벌)")
            .defineInRange("fireDragonBladeCooldownTicks", 300, 10, 12000);
    /**
     * In seconds; 0 means no fire.
     */
    public static final ModConfigSpec.IntValue FIRE_DRAGON_BLADE_FIRE_SECONDS = BUILDER
            .comment("화룡검 충격파가 붙이는 불의 지속 시간 (초, 0 = 불 없음)")
            .defineInRange("fireDragonBladeFireSeconds", 3, 0, 30);

    /**
     * Side length of the open area: 25 means a 25 × 25 footprint, 625 columns.
     */
    public static final ModConfigSpec.IntValue IDOL_AREA_SIZE = BUILDER
            .comment("신앙의 우상: 넓고 평평한 장소로 인정하는 한 변의 길이 (블록). 정확한 값은 사양이 없어서 임시 기본값이다")
            .defineInRange("idolAreaSize", 25, 5, 64);
    /**
     * Blocks of free space required above the area, 3 to 64.
     */
    public static final ModConfigSpec.IntValue IDOL_AREA_HEIGHT = BUILDER
            .comment("신앙의 우상: 위쪽으로 비어 있어야 하는 높이 (블록)")
            .defineInRange("idolAreaHeight", 25, 3, 64);
    /**
     * Largest allowed difference in floor height; 1 accepts a one-block step and 0 requires a
     * perfectly flat floor.
     */
    public static final ModConfigSpec.IntValue IDOL_MAX_SLOPE = BUILDER
            .comment("신앙의 우상: 장소 안에서 허용하는 바닥 높이 차 (블록, 0 = 완전히 평평)")
            .defineInRange("idolMaxSlope", 1, 0, 8);
    /**
     * Maximum distance in blocks between the princess and the player.
     */
    public static final ModConfigSpec.DoubleValue IDOL_PRINCESS_RANGE = BUILDER
            .comment("신앙의 우상: 위더 공주와 플레이어의 최대 거리 (블록)")
            .defineInRange("idolPrincessRange", 6.0, 1.0, 32.0);

    /**
     * Declared apart from the other tachion entries; field initialisers run in text order, so in
     * the file this key follows the idol keys.
     */
    public static final ModConfigSpec.IntValue TACHION_ACTIVATE_RANGE = BUILDER
            .comment("타키온이 의식을 멈추고 전투를 시작하는 거리 (적대 조건을 만족한 플레이어 기준, 블록)")
            .defineInRange("tachionActivateRange", 24, 4, 64);

    /**
     * Rino health, 300.0, the highest of the chieftain defaults.
     */
    public static final ModConfigSpec.DoubleValue RINO_MAX_HEALTH = BUILDER
            .comment("리노(족장) 체력")
            .defineInRange("rinoMaxHealth", 300.0, 1.0, 100000.0);
    /**
     * The hammer strike is the base for the other rino skills.
     */
    public static final ModConfigSpec.DoubleValue RINO_ATTACK = BUILDER
            .comment("리노 공격력 (망치질 기준; 나머지 기술은 이 값의 배율)")
            .defineInRange("rinoAttack", 10.0, 0.0, 1000.0);
    /**
     * Rino armor, capped at 30.0.
     */
    public static final ModConfigSpec.DoubleValue RINO_ARMOR = BUILDER
            .comment("리노 방어력")
            .defineInRange("rinoArmor", 10.0, 0.0, 30.0);
    /**
     * Activation range of 24 blocks, the same as blad's.
     */
    public static final ModConfigSpec.IntValue RINO_ACTIVATE_RANGE = BUILDER
            .comment("리노가 의식을 멈추고 전투를 시작하는 거리 (적대 조건을 만족한 플레이어 기준, 블록)")
            .defineInRange("rinoActivateRange", 24, 4, 64);
    /**
     * Maximum shockwave radius, 3 to 30 blocks.
     */
    public static final ModConfigSpec.DoubleValue RINO_WAVE_RADIUS = BUILDER
            .comment("리노 충격파의 최대 반지름 (블록)")
            .defineInRange("rinoWaveRadius", 10.0, 3.0, 30.0);
    /**
     * Damage is summed during the ultimate's wind-up: at 20.0, two hits of 12 stop the ultimate.
     */
    public static final ModConfigSpec.DoubleValue RINO_RUSH_INTERRUPT_DAMAGE = BUILDER
            .comment("리노 강화 돌진 (필살기) 준비 중 이만큼 유효 피해를 합쳐서 입히면 필살기가 중단된다")
            .defineInRange("rinoRushInterruptDamage", 20.0, 1.0, 1000.0);

    /**
     * Knightio health, 250.0.
     */
    public static final ModConfigSpec.DoubleValue KNIGHTIO_MAX_HEALTH = BUILDER
            .comment("나이티오(족장) 체력")
            .defineInRange("knightioMaxHealth", 250.0, 1.0, 100000.0);
    /**
     * The swing is the base for the other knightio skills.
     */
    public static final ModConfigSpec.DoubleValue KNIGHTIO_ATTACK = BUILDER
            .comment("나이티오 공격력 (휘두르기 기준; 나머지 기술은 이 값의 배율)")
            .defineInRange("knightioAttack", 10.0, 0.0, 1000.0);
    /**
     * Knightio armor, capped at 30.0.
     */
    public static final ModConfigSpec.DoubleValue KNIGHTIO_ARMOR = BUILDER
            .comment("나이티오 방어력")
            .defineInRange("knightioArmor", 10.0, 0.0, 30.0);
    /**
     * Activation range of 24 blocks, the same as rino and blad.
     */
    public static final ModConfigSpec.IntValue KNIGHTIO_ACTIVATE_RANGE = BUILDER
            .comment("나이티오가 의식을 멈추고 전투를 시작하는 거리 (적대 조건을 만족한 플레이어 기준, 블록)")
            .defineInRange("knightioActivateRange", 24, 4, 64);
    /**
     * One radius shared by both slam moves named in the description.
     */
    public static final ModConfigSpec.DoubleValue KNIGHTIO_WAVE_RADIUS = BUILDER
            .comment("나이티오 내려찍기/회전분쇄 충격파의 최대 반지름 (블록)")
            .defineInRange("knightioWaveRadius", 9.0, 3.0, 30.0);

    /**
     * Declared apart from the other tigur entries, so in the file it sits after the knightio keys.
     */
    public static final ModConfigSpec.DoubleValue TIGUR_WAVE_RADIUS = BUILDER
            .comment("티거 도끼 내려치기 (필살기) 충격파의 최대 반지름 (블록)")
            .defineInRange("tigurWaveRadius", 10.0, 3.0, 30.0);

    /**
     * Princess boss health; at the phase-2 ratio of 0.5 it switches phase at 150.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_MAX_HEALTH = BUILDER
            .comment("불완전한 위더 공주 체력")
            .defineInRange("princessMaxHealth", 300.0, 1.0, 100000.0);
    /**
     * Base for the princess's skill scales further down: whip 1.0 × 10 = 10 and claw 0.8 × 10 = 8.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_ATTACK_DAMAGE = BUILDER
            .comment("불완전한 위더 공주 공격력")
            .defineInRange("princessAttackDamage", 10.0, 0.0, 1000.0);
    /**
     * Princess armor, 5.0.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_ARMOR = BUILDER
            .comment("불완전한 위더 공주 방어력")
            .defineInRange("princessArmor", 5.0, 0.0, 30.0);

    /**
     * Empress health, 500.0.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_MAX_HEALTH = BUILDER
            .comment("시듦의 여제 체력")
            .defineInRange("empressMaxHealth", 500.0, 1.0, 100000.0);
    /**
     * Each attack is this value times its own skill scale, then times the overall scale on the
     * next line.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_ATTACK_DAMAGE = BUILDER
            .comment("시듦의 여제 기본 공격력 (각 공격은 이 값에 기술별 배율을 곱한다)")
            .defineInRange("empressAttackDamage", 12.0, 0.0, 1000.0);
    /**
     * Overall scale on every empress attack: 0.5 halves them all and 0.0 mutes them.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_DAMAGE_SCALE = BUILDER
            .comment("시듦의 여제 모든 공격 피해의 전체 배율 (기술별 배율은 코드에 있다)")
            .defineInRange("empressDamageScale", 1.0, 0.0, 10.0);
    /**
     * The bonus is the target's max health × 0.1, capped by the next entry: a 20-HP player takes
     * +2, and a 400-HP target would take +40 but is capped at +30.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_HP_RATIO = BUILDER
            .comment("[임시값: 사양에 계수가 없다] 최대 체력 비례 추가 피해 계수: 추가 피해 = 대상 최대 체력 x 이 값. 비례 피해가 켜진 공격에만, 한 번의 타격에 한 번만 더한다.")
            .defineInRange("empressHpRatio", 0.1, 0.0, 1.0);
    /**
     * The cap bounds the ratio bonus; 0.0 makes the bonus 0.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_HP_CAP = BUILDER
            .comment("[임시값] 최대 체력 비례 추가 피해의 상한 (최대 체력이 비정상적으로 큰 대상에게 피해가 폭증하지 않게 한다)")
            .defineInRange("empressHpCap", 30.0, 0.0, 1000.0);

    /**
     * Rolled only after a hit lands; 0.35 gives roughly one wither in three hits.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_WITHER_CHANCE = BUILDER
            .comment("[임시값] 확률 적용 기술의 시듦 효과 부여 확률 (명중한 뒤)")
            .defineInRange("empressWitherChance", 0.35, 0.0, 1.0);
    /**
     * 100 ticks is five seconds of wither.
     */
    public static final ModConfigSpec.IntValue EMPRESS_WITHER_TICKS = BUILDER
            .comment("[임시값] 일반 기술의 시듦 효과 지속 시간 (틱)")
            .defineInRange("empressWitherTicks", 100, 1, 24000);
    public static final ModConfigSpec.IntValue EMPRESS_WITHER_AMPLIFIER = BUILDER
            .comment("[임시값] 일반 기술의 시듦 효과 단계 (0 = 시듦 I)")
            .defineInRange("empressWitherAmplifier", 0, 0, 9);
    /**
     * The thrown target is stunned for 40 ticks, or 2 s.
     */
    public static final ModConfigSpec.IntValue EMPRESS_STUN_TICKS = BUILDER
            .comment("[임시값] 잡기: 던져진 대상이 기절하는 시간 (틱)")
            .defineInRange("empressStunTicks", 40, 1, 600);
    /**
     * The counter stance ends by itself after 50 ticks (2.5 s) if nothing hits.
     */
    public static final ModConfigSpec.IntValue EMPRESS_COUNTER_WINDOW_TICKS = BUILDER
            .comment("[임시값] 반격 태세를 유지하는 최대 시간 (틱). 이 안에 공격받지 않으면 정상 상태로 돌아간다.")
            .defineInRange("empressCounterWindowTicks", 50, 5, 400);
    /**
     * The default false means the empress still takes damage during the backstep.
     */
    public static final ModConfigSpec.BooleanValue EMPRESS_BACKSTEP_INVULNERABLE = BUILDER
            .comment("백스텝 도약 동안 (약 10틱) 피해를 무시하는가 (사양: 설정값으로 관리)")
            .define("empressBackstepInvulnerable", false);
    /**
     * 1.6 blocks per tick is 32 blocks per second, so the spear covers the 28-block maximum in
     * about 17.5 ticks.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_THROW_SPEED = BUILDER
            .comment("[임시값] 궁니르 투척 속도 (블록/틱)")
            .defineInRange("empressThrowSpeed", 1.6, 0.5, 4.0);
    /**
     * The throw's maximum distance, 5 to 64 blocks.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_THROW_RANGE = BUILDER
            .comment("[임시값] 궁니르 투척 최대 거리 (블록)")
            .defineInRange("empressThrowRange", 28.0, 5.0, 64.0);
    /**
     * Per the description this chance is used only in phase 2; 0.5 uses the combo after about half
     * the backsteps.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_PHASE2_COMBO_CHANCE = BUILDER
            .comment("[임시값] 2페이즈에서 백스텝 뒤 투척+휘두르기 연계를 쓸 확률 (1페이즈에서는 쓰지 않는다)")
            .defineInRange("empressPhase2ComboChance", 0.5, 0.0, 1.0);

    /**
     * Wither III for 200 ticks (10 s). The Gungnir ultimate reuses this key, so changing it
     * changes both.
     */
    public static final ModConfigSpec.IntValue EMPRESS_ULT_WITHER_TICKS = BUILDER
            .comment("[임시값: 사양에 지속 시간이 없다] 시듦의 시간 폭발이 확정 부여하는 시듦 III의 지속 시간 (틱)")
            .defineInRange("empressUltWitherTicks", 200, 1, 24000);
    /**
     * 2.5 × 12 = 30 before the ratio bonus, which is itself capped at 30.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_ORB_DAMAGE_MULT = BUILDER
            .comment("[임시값] 시듦 구체 폭발 피해 배율 (기본 공격력 x 이 값, 최대 체력 비례 피해 포함)")
            .defineInRange("empressOrbDamageMult", 2.5, 0.0, 50.0);
    /**
     * Explosion radius of 12 blocks, 24 across.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_ORB_RADIUS = BUILDER
            .comment("[임시값] 시듦 구체 폭발 범위 (블록, 충전이 길어서 넓게)")
            .defineInRange("empressOrbRadius", 12.0, 1.0, 32.0);
    /**
     * Orb speed of 0.9 blocks per tick, 18 per second.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_ORB_SPEED = BUILDER
            .comment("[임시값] 시듦 구체 비행 속도 (블록/틱)")
            .defineInRange("empressOrbSpeed", 0.9, 0.2, 4.0);

    /** 1페이즈 체력 (600에서 시작해 2페이즈 기준 체력까지 깎으면 심장 차원으로 넘어간다). */
    public static final ModConfigSpec.DoubleValue SYLVANETH_MAX_HEALTH = BUILDER
            .comment("은혈룡 실바니스 1페이즈 체력 (600에서 시작해 2페이즈 기준 체력까지 깎으면 심장 차원으로 넘어간다)")
            .defineInRange("sylvanethMaxHealth", 600.0, 1.0, 100000.0);

    /** 1페이즈 체력이 이 값 이하가 되면 2페이즈(심장 차원)로 넘어간다. */
    public static final ModConfigSpec.DoubleValue SYLVANETH_PHASE2_HEALTH = BUILDER
            .comment("1페이즈 체력이 이 값 이하가 되면 2페이즈 (심장 차원)로 넘어간다")
            .defineInRange("sylvanethPhase2Health", 300.0, 1.0, 100000.0);

    /** 깨어난 은혈룡 (3페이즈) 체력. */
    public static final ModConfigSpec.DoubleValue SYLVANETH_AWAKENED_MAX_HEALTH = BUILDER
            .comment("깨어난 은혈룡 (3페이즈) 체력")
            .defineInRange("sylvanethAwakenedMaxHealth", 300.0, 1.0, 100000.0);

    /**
     * 기본 공격력. Each hit additionally deals the target's max HP x {@link #SYLVANETH_HP_RATIO}.
     */
    public static final ModConfigSpec.DoubleValue SYLVANETH_ATTACK_DAMAGE = BUILDER
            .comment("은혈룡 실바니스 기본 공격력 (각 공격의 피해 = 이 값 + 대상 최대 체력 x 5%)")
            .defineInRange("sylvanethAttackDamage", 12.0, 0.0, 1000.0);

    /** 실바니스 공격의 최대 체력 비례 추가 피해 계수 (사양: 대상 최대 체력의 5%). 모든 공격 타격에 한 번씩 더한다. */
    public static final ModConfigSpec.DoubleValue SYLVANETH_HP_RATIO = BUILDER
            .comment("실바니스 공격의 최대 체력 비례 추가 피해 계수 (사양: 대상 최대 체력의 5%). 모든 공격 타격에 한 번씩 더한다.")
            .defineInRange("sylvanethHpRatio", 0.05, 0.0, 1.0);

    /** 실바니스 모든 공격 피해의 전체 배율. */
    public static final ModConfigSpec.DoubleValue SYLVANETH_DAMAGE_SCALE = BUILDER
            .comment("실바니스 모든 공격 피해의 전체 배율 (기술별 배율은 코드에 있다)")
            .defineInRange("sylvanethDamageScale", 1.0, 0.0, 10.0);

    /** 은혈창을 던져 실바니스에게 명중시켰을 때의 고정 피해 (사양: 10). */
    public static final ModConfigSpec.DoubleValue SYLVANETH_SPEAR_DAMAGE = BUILDER
            .comment("은혈창을 던져 실바니스에게 명중시켰을 때의 고정 피해 (사양: 10)")
            .defineInRange("sylvanethSpearDamage", 10.0, 0.0, 1000.0);

    /** 은혈창에 맞은 실바니스가 무방비가 되는 시간 (틱, 사양: 2초 = 40). */
    public static final ModConfigSpec.IntValue SYLVANETH_DEFENSELESS_TICKS = BUILDER
            .comment("은혈창에 맞은 실바니스가 무방비가 되는 시간 (틱, 사양: 2초 = 40). 이미 무방비면 늘어나지 않는다.")
            .defineInRange("sylvanethDefenselessTicks", 40, 1, 600);

    /** 바닥에 떨어진 은혈창이 사라지기까지의 시간 (틱, 사양: 10초 = 200). */
    public static final ModConfigSpec.IntValue SYLVANETH_SPEAR_LIFETIME_TICKS = BUILDER
            .comment("바닥에 떨어진 은혈창이 사라지기까지의 시간 (틱, 사양: 10초 = 200)")
            .defineInRange("sylvanethSpearLifetimeTicks", 200, 20, 6000);

    /** 전투 중 하늘에서 은혈창이 떨어지는 간격 (틱). */
    public static final ModConfigSpec.IntValue SYLVANETH_SPEAR_DROP_INTERVAL_TICKS = BUILDER
            .comment("[임시값] 전투 중 하늘에서 은혈창이 떨어지는 간격 (틱)")
            .defineInRange("sylvanethSpearDropIntervalTicks", 400, 40, 12000);

    /** 바닥에 동시에 놓여 있을 수 있는 회수 가능한 은혈창의 최대 수. */
    public static final ModConfigSpec.IntValue SYLVANETH_MAX_GROUND_SPEARS = BUILDER
            .comment("[임시값] 바닥에 동시에 놓여 있을 수 있는 회수 가능한 은혈창의 최대 수 (이만큼 있으면 새로 떨어지지 않는다)")
            .defineInRange("sylvanethMaxGroundSpears", 2, 1, 10);

    /** 플레이어가 던진 은혈창의 속도 (블록/틱). */
    public static final ModConfigSpec.DoubleValue SYLVANETH_THROW_SPEED = BUILDER
            .comment("[임시값] 플레이어가 던진 은혈창의 속도 (블록/틱)")
            .defineInRange("sylvanethThrowSpeed", 2.2, 0.5, 5.0);

    /**
     * Range of the roar's push, 3 to 40 blocks.
     */
    public static final ModConfigSpec.DoubleValue SYLVANETH_ROAR_PUSH_RANGE = BUILDER
            .comment("[임시값] 용성 (포효 넉백) 범위 (블록)")
            .defineInRange("sylvanethRoarPushRange", 12.0, 3.0, 40.0);

    /**
     * Per the description the push grows stronger nearer the boss; 2.2 is its strength at full
     * force.
     */
    public static final ModConfigSpec.DoubleValue SYLVANETH_ROAR_PUSH_STRENGTH = BUILDER
            .comment("[임시값] 용성 넉백 세기 (가까울수록 강하다)")
            .defineInRange("sylvanethRoarPushStrength", 2.2, 0.1, 6.0);

    /**
     * Bolts per cast, 1 to 40.
     */
    public static final ModConfigSpec.IntValue SYLVANETH_LIGHTNING_COUNT = BUILDER
            .comment("[임시값] 용뢰 한 번에 떨어지는 번개 수")
            .defineInRange("sylvanethLightningCount", 8, 1, 40);

    /**
     * 24 ticks (1.2 s) between the warning mark and the strike.
     */
    public static final ModConfigSpec.IntValue SYLVANETH_LIGHTNING_WARN_TICKS = BUILDER
            .comment("[임시값] 용뢰 예고 표시부터 낙뢰까지의 시간 (틱, 회피 시간)")
            .defineInRange("sylvanethLightningWarnTicks", 24, 5, 100);

    /**
     * The default of 14 ticks is 0.7 s, shorter than phase 1's 24; the two keys are independent
     * and nothing enforces that order.
     */
    public static final ModConfigSpec.IntValue SYLVANETH_AWAKENED_LIGHTNING_WARN_TICKS = BUILDER
            .comment("[임시값] 3페이즈 용뢰 예고 표시부터 낙뢰까지의 시간 (틱). 1페이즈 값보다 짧게 (발동이 빨라진다)")
            .defineInRange("sylvanethAwakenedLightningWarnTicks", 14, 4, 100);

    /**
     * Per the description phase 1 uses 2 storms, so the default gives phase 3 one more.
     */
    public static final ModConfigSpec.IntValue SYLVANETH_AWAKENED_STORM_COUNT = BUILDER
            .comment("3페이즈 은혈폭풍 개수 (1페이즈는 2개)")
            .defineInRange("sylvanethAwakenedStormCount", 3, 1, 10);

    /** 3페이즈 적우가 쏟아지는 시간 (틱). */
    public static final ModConfigSpec.IntValue SYLVANETH_AWAKENED_RAIN_TICKS = BUILDER
            .comment("3페이즈 적우가 쏟아지는 시간 (틱, 140 = 7초). 1페이즈는 약 3.7초")
            .defineInRange("sylvanethAwakenedRainTicks", 140, 20, 190);

    /** 용루성도 재사용 대기 시간 (틱). */
    public static final ModConfigSpec.IntValue SYLVANETH_ULT_COOLDOWN_TICKS = BUILDER
            .comment("[임시값] 용루성도 재사용 대기시간 (틱). 3페이즈 진입 때는 대기 없이 반드시 한 번 쓴다")
            .defineInRange("sylvanethUltCooldownTicks", 1800, 200, 24000);

    /** 용루성도에서 거대한 은혈창이 떨어질 때의 피해 반경. */
    public static final ModConfigSpec.DoubleValue SYLVANETH_GIANT_SPEAR_RADIUS = BUILDER
            .comment("[임시값] 용루성도 거대한 은혈창이 떨어질 때 피해 반경")
            .defineInRange("sylvanethGiantSpearRadius", 8.0, 2.0, 30.0);

    /**
     * Radius around each lightning strike that takes damage, 0.5 to 10 blocks.
     */
    public static final ModConfigSpec.DoubleValue SYLVANETH_LIGHTNING_RADIUS = BUILDER
            .comment("[임시값] 낙뢰 피해 반경 (블록)")
            .defineInRange("sylvanethLightningRadius", 2.5, 0.5, 10.0);

    /** 적우의 안전 영역 반경: 실바니스 기준 이 반경 안에는 창이 떨어지지 않는다. */
    public static final ModConfigSpec.DoubleValue SYLVANETH_RAIN_SAFE_RADIUS = BUILDER
            .comment("[임시값] 적우의 안전 영역 반경 (블록): 실바니스의 현재 위치 중심, 이 안에는 창이 떨어지지 않고 피해도 없다")
            .defineInRange("sylvanethRainSafeRadius", 7.0, 0.0, 30.0);

    /** 반격 태세를 유지하는 최대 시간 (틱). */
    public static final ModConfigSpec.IntValue SYLVANETH_COUNTER_WINDOW_TICKS = BUILDER
            .comment("[임시값] 반격 태세를 유지하는 최대 시간 (틱). 이 안에 공격받지 않으면 태세를 풀고 다음 행동으로 넘어간다.")
            .defineInRange("sylvanethCounterWindowTicks", 50, 5, 400);

    /** 2페이즈 심장 전투를 끝내려면 처치해야 하는 적혈구/백혈구 수 합산. */
    public static final ModConfigSpec.IntValue SYLVANETH_HEART_KILLS_REQUIRED = BUILDER
            .comment("2페이즈 심장 전투를 끝내려면 처치해야 하는 혈구 수 (적혈구 + 백혈구 합산, 사양: 50)")
            .defineInRange("sylvanethHeartKillsRequired", 50, 1, 1000);

    // Config specs for the Sylvaneth, Milky Whale and Amalgam settings, all built on one shared builder.
    static {
        // This second block runs after every field initialiser written above it and before those
        // written below it. Its keys therefore land between sylvanethHeartKillsRequired and
        // amalgamArrowCooldownSeconds, even though its fields are declared after the block.
        SYLVANETH_HEART_DAMAGE_PER_KILL = BUILDER.comment("혈구 한 마리를 처치할 때마다 심장에 누적되는 피해 (사양: 3). 진행 체력 = 처치 수 x 이 값 (기본 50 x 3 = 150)")
                .defineInRange("sylvanethHeartDamagePerKill", 3, 1, 100);
        // Per the description, no more cells are made than the kills still needed: with 3 kills
        // left, at most 3 cells exist even at the default 16.
        SYLVANETH_CELL_MAX_ALIVE = BUILDER.comment("[임시값] 심장 차원에 동시에 살아 있을 수 있는 혈구의 최대 수 (남은 처치 수보다 많이 만들지는 않는다)")
                .defineInRange("sylvanethCellMaxAlive", 16, 1, 100);
        // Red-cell health, 20.0, which is ten hearts.
        SYLVANETH_RED_CELL_HEALTH = BUILDER.comment("[임시값] 적혈구 체력").defineInRange("sylvanethRedCellHealth", 20.0, 1.0, 1000.0);
        // Red-cell melee damage, 6.0.
        SYLVANETH_RED_CELL_DAMAGE = BUILDER.comment("[임시값] 적혈구 근접 공격력").defineInRange("sylvanethRedCellDamage", 6.0, 0.0, 1000.0);
        // White cells have half the red cells' health, 10.0.
        SYLVANETH_WHITE_CELL_HEALTH = BUILDER.comment("[임시값] 백혈구 체력").defineInRange("sylvanethWhiteCellHealth", 10.0, 1.0, 1000.0);
        // Damage per white-cell shot, 5.0.
        SYLVANETH_WHITE_CELL_DAMAGE = BUILDER.comment("[임시값] 백혈구 탄환 피해").defineInRange("sylvanethWhiteCellDamage", 5.0, 0.0, 1000.0);
        // Boolean; true keeps a thunderstorm for the whole fight.
        SYLVANETH_STORM = BUILDER.comment("전투 시작부터 끝날 때까지 폭풍우 (천둥 번개 치는 날씨)를 유지하는가").define("sylvanethStorm", true);

        // Milky Whale health. The minimum is 2.0 rather than 1.0, the same floor as the other
        // large bosses such as Loppresseur and Repentantor.
        MILKY_WHALE_MAX_HEALTH = BUILDER.comment("밀키 웨일 체력 (명세 720)").defineInRange("milkyWhaleMaxHealth", 720.0, 2.0, 100000.0);
        // Milky Whale armor, capped at 30.0.
        MILKY_WHALE_ARMOR = BUILDER.comment("밀키 웨일 방어력 (명세 10)").defineInRange("milkyWhaleArmor", 10.0, 0.0, 30.0);
        // The key name ends in Seconds and the field name does not; 60 s is 1200 ticks.
        MILKY_WHALE_FIELD_SWITCH_MIN = BUILDER.comment("밀키 웨일 1페이즈: 지상<->수중 필드 전환 간격 최소 (초). 명세 150~180초, 현재 요청으로 60초").defineInRange("milkyWhaleFieldSwitchMinSeconds", 60, 20, 1200);
        // Per the description, a maximum below the minimum is treated as the minimum: min 90 with
        // max 60 switches every 90 s.
        MILKY_WHALE_FIELD_SWITCH_MAX = BUILDER.comment("밀키 웨일 1페이즈: 필드 전환 간격 최대 (초). 최소보다 작으면 최소와 같게 쓴다").defineInRange("milkyWhaleFieldSwitchMaxSeconds", 60, 20, 1200);
        // Full gauge value; the fill rates below are measured against it.
        MILKY_WHALE_LONGING_MAX = BUILDER.comment("[명세에 수치 없음 - 임시값] 차오르는 동경 게이지 최대치").defineInRange("milkyWhaleLongingMax", 100.0, 1.0, 100000.0);
        // 100 / 1.25 = 80 s to fill from empty with no hits.
        MILKY_WHALE_LONGING_PER_SECOND = BUILDER.comment("[명세에 수치 없음 - 임시값] 전투 중 초당 자연 충전량 (1페이즈 기준 약 80초에 가득)").defineInRange("milkyWhaleLongingPerSecond", 1.25, 0.0, 100000.0);
        // At 6.0 per hit, about 17 hits fill the gauge from empty, because 100 / 6 ≈ 16.7.
        MILKY_WHALE_LONGING_PER_HIT = BUILDER.comment("[명세에 수치 없음 - 임시값] 패턴에 플레이어가 한 번 피격될 때 추가 충전량 (필살기 피격은 제외)").defineInRange("milkyWhaleLongingPerHit", 6.0, 0.0, 100000.0);
        // In seconds; 35 s is 700 ticks of waiting.
        MILKY_WHALE_FORCED_DIVE_WAIT = BUILDER.comment("강제입수: 수중 필드로 들어오지 않는 플레이어를 기다리는 시간 (초). 명세 약 30~40초").defineInRange("milkyWhaleForcedDiveWaitSeconds", 35, 5, 120);
        // Damage is level × this value each second: at level 5, 5 × 1.0 = 5.0 per second.
        SONIC_CAPTURE_DAMAGE_PER_LEVEL = BUILDER.comment("[명세 원문 깨짐 - 임시값] 음파 포착: 1초마다 (레벨 x 이 값)의 마법 피해").defineInRange("sonicCaptureDamagePerLevel", 1.0, 0.0, 1000.0);
        // The top stack level; at defaults the peak is 5 × 1.0 = 5.0 magic damage per second.
        SONIC_CAPTURE_MAX_LEVEL = BUILDER.comment("[명세 원문 깨짐 - 임시값] 음파 포착 최대 중첩 레벨").defineInRange("sonicCaptureMaxLevel", 5, 1, 100);
        // Stun on a rush hit, 40 ticks (2 s); 0 disables it.
        MILKY_WHALE_RUSH_STUN_TICKS = BUILDER.comment("[명세에 시간 없음 - 임시값] 은하의 급류 돌진 적중 시 기절 시간 (틱)").defineInRange("milkyWhaleRushStunTicks", 40, 0, 1200);
        // Height in blocks above the deck that players are lifted to.
        MILKY_WHALE_EXPEL_HEIGHT = BUILDER.comment("추방: 플레이어를 갑판 높이보다 몇 칸 위까지 띄우는가").defineInRange("milkyWhaleExpelHeight", 6.0, 1.0, 40.0);
        // Multiplies normal fall damage: 0.5 halves it and 0.0 cancels it.
        MILKY_WHALE_EXPEL_FALL_MULTIPLIER = BUILDER.comment("추방: 수면에 떨어질 때 낙하 피해 배율 (1.0 = 일반 낙하 피해)").defineInRange("milkyWhaleExpelFallMultiplier", 0.5, 0.0, 10.0);
        // Height above the altar, lowered to fit the world's height limit.
        MILKY_WHALE_AIR_FIELD_HEIGHT = BUILDER.comment("2페이즈 공중 필드: 제단보다 몇 칸 위에 만드는가 (월드 높이 제한에 맞춰 줄어든다)").defineInRange("milkyWhaleAirFieldHeight", 96, 30, 400);
        // A radius of 28 makes the floor 56 blocks across.
        MILKY_WHALE_AIR_FIELD_RADIUS = BUILDER.comment("2페이즈 공중 필드 반지름 (둥근 바닥). 가운데에 숨구멍 (물웅덩이)이 있다").defineInRange("milkyWhaleAirFieldRadius", 28, 12, 60);
        // Width of the gaps between the 8 pieces; stepping into a gap drops the player.
        MILKY_WHALE_AIR_FIELD_GAP = BUILDER.comment("[임시값] 2페이즈 공중 필드의 8개 조각 사이 빈 틈의 폭 (칸). 틈이나 가장자리 바깥을 밟으면 아래로 떨어진다").defineInRange("milkyWhaleAirFieldGap", 2.0, 1.0, 5.0);
        // With true, falling more than 6 blocks below the field deals a fixed 4 and teleports the
        // player back up. The default false lets them fall to the ground.
        MILKY_WHALE_FALL_RETURN = BUILDER.comment("공중 필드 아래로 6칸 넘게 떨어지면 회귀 (고정 피해 4 후 필드 위로 순간이동)를 적용하는가. false면 그대로 바닥까지 떨어진다 (회귀는 옆으로 멀리 벗어났을 때만)").define("milkyWhaleFallReturn", false);
        // Gauge gain per returning echo; with 6.0 and the full value of 100, about 17 echoes fill
        // the gauge.
        MILKY_WHALE_ECHO_LONGING = BUILDER.comment("[명세에 수치 없음 - 임시값] 바다의 노래: 메아리가 돌아올 때마다 동경 게이지 증가량").defineInRange("milkyWhaleEchoLonging", 6.0, 0.0, 100000.0);
        // With false the heart is consumed and only the altar is reset.
        MILKY_WHALE_RETURN_HEART_ITEM = BUILDER.comment("보스 처치 뒤 별바다의 심장이 아이템으로 제단 위에 돌아오는가 (false면 심장은 사라지고 제단만 초기화된다)").define("milkyWhaleReturnHeartItem", true);
        // A pin frees itself after 5 s (100 ticks) even without jumps.
        MILKY_WHALE_PIN_SECONDS = BUILDER.comment("내려찍기 고정: 점프로 탈출하지 못해도 이 시간 (초)이 지나면 저절로 풀린다").defineInRange("milkyWhalePinSeconds", 5, 1, 60);
        // Radius of the song, 3 to 40 blocks around the boss.
        MILKY_WHALE_SONG_RADIUS = BUILDER.comment("[임시값] 바다의 노래 파동이 닿는 반경 (칸): 보스 주변만 타격한다").defineInRange("milkyWhaleSongRadius", 10.0, 3.0, 40.0);
        MILKY_WHALE_SONIC_OFFSET = BUILDER.comment("[현재 사용하지 않음] 소닉붐 (음파발산 / 바다의 노래)은 이제 대상을 정확히 노린다. 예전 비껴가기 거리 설정이 남아 있을 뿐 효과가 없다").defineInRange("milkyWhaleSonicOffset", 3.8, 0.0, 10.0);
        // A pinned player needs 8 jumps to escape before the 5-second release.
        MILKY_WHALE_PIN_ESCAPE_JUMPS = BUILDER.comment("[명세에 횟수 없음 - 임시값] 내려찍기 고정 상태에서 점프 몇 번이면 탈출하는가").defineInRange("milkyWhalePinEscapeJumps", 8, 1, 100);

        // Amalgam health, 120.0.
        AMALGAM_MAX_HEALTH = BUILDER.comment("혼합체 체력 (명세 120)").defineInRange("amalgamMaxHealth", 120.0, 1.0, 100000.0);
        // The attack stat doubles as punch damage, 7.0.
        AMALGAM_ATTACK = BUILDER.comment("혼합체 공격력 = 펀치 피해 (명세 7)").defineInRange("amalgamAttack", 7.0, 0.0, 1000.0);
        // Armor 0.0, within the usual 0.0–30.0 range.
        AMALGAM_ARMOR = BUILDER.comment("[명세에 없음 - 근위대장과 같은 0] 혼합체 방어력").defineInRange("amalgamArmor", 0.0, 0.0, 30.0);
        // Punch reach of 3.6 blocks.
        AMALGAM_PUNCH_RANGE = BUILDER.comment("[명세에 없음 - 임시값] 펀치 사거리 (칸)").defineInRange("amalgamPunchRange", 3.6, 1.0, 10.0);
        // Three arrows in a fan, so a target hit by all three takes 3 × 4.0 = 12.0.
        AMALGAM_ARROW_DAMAGE = BUILDER.comment("[명세에 없음 - 임시값] 화살 한 발의 피해 (3발을 부채꼴로 쏜다)").defineInRange("amalgamArrowDamage", 4.0, 0.0, 1000.0);
        // Explosion damage; per the description blocks are left intact.
        AMALGAM_EXPLOSION_DAMAGE = BUILDER.comment("[명세에 없음 - 임시값] 폭발 피해 (블록은 파괴하지 않는다)").defineInRange("amalgamExplosionDamage", 9.0, 0.0, 1000.0);
        // Explosion radius, 1 to 20 blocks.
        AMALGAM_EXPLOSION_RADIUS = BUILDER.comment("[명세에 없음 - 임시값] 폭발 범위 (칸)").defineInRange("amalgamExplosionRadius", 5.0, 1.0, 20.0);
        // In ticks, unlike the Amalgam cooldowns further down, which are in seconds; 30 ticks is
        // 1.5 s.
        AMALGAM_SKILL_GAP = BUILDER.comment("[명세에 없음 - 임시값] 패턴과 패턴 사이의 최소 간격 (틱)").defineInRange("amalgamSkillGapTicks", 30, 0, 600);

    }

    /** 혈구 한 마리 처치 시 심장에 누적되는 피해 (진행 체력 = 처치 수 x 이 값) */
    public static final ModConfigSpec.IntValue SYLVANETH_HEART_DAMAGE_PER_KILL;
    /** 임시값: 동시에 차원에 존재할 수 있는 혈구 수 상한 */
    public static final ModConfigSpec.IntValue SYLVANETH_CELL_MAX_ALIVE;
    /**
     * Assigned by simple name in the static block above. Java allows that forward assignment to a
     * blank final, but reading it by simple name in that block before this line would not compile.
     */
    public static final ModConfigSpec.DoubleValue SYLVANETH_RED_CELL_HEALTH;
    /**
     * Red-cell melee damage handle, assigned in the block above.
     */
    public static final ModConfigSpec.DoubleValue SYLVANETH_RED_CELL_DAMAGE;
    /**
     * White-cell health handle, assigned in the block above.
     */
    public static final ModConfigSpec.DoubleValue SYLVANETH_WHITE_CELL_HEALTH;
    /**
     * White-cell shot damage handle, assigned in the block above.
     */
    public static final ModConfigSpec.DoubleValue SYLVANETH_WHITE_CELL_DAMAGE;
    /** 전투 중 폭풍우 (천둥번개) 유지 여부 */
    public static final ModConfigSpec.BooleanValue SYLVANETH_STORM;

    /**
     * Milky Whale handles are set in the block above, so that block fixes their key order;
     * reordering these declarations does not change the file.
     */
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_MAX_HEALTH;
    /**
     * Armor handle; its key and range come from the block above.
     */
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_ARMOR;
    /**
     * Holds seconds; the key name, not this field name, carries the unit.
     */
    public static final ModConfigSpec.IntValue MILKY_WHALE_FIELD_SWITCH_MIN;
    /**
     * Paired with the minimum entry; per its description it falls back to the minimum when
     * smaller.
     */
    public static final ModConfigSpec.IntValue MILKY_WHALE_FIELD_SWITCH_MAX;
    /**
     * Full gauge value; the per-second, per-hit and echo gains are measured against it.
     */
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_LONGING_MAX;
    /**
     * Per-second gauge fill; at defaults it takes 80 s to fill.
     */
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_LONGING_PER_SECOND;
    /**
     * Gauge gain per player hit.
     */
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_LONGING_PER_HIT;
    /**
     * Holds seconds, as the key name says.
     */
    public static final ModConfigSpec.IntValue MILKY_WHALE_FORCED_DIVE_WAIT;
    /**
     * Damage per stack level per second.
     */
    public static final ModConfigSpec.DoubleValue SONIC_CAPTURE_DAMAGE_PER_LEVEL;
    /**
     * Top stack level for the sonic capture.
     */
    public static final ModConfigSpec.IntValue SONIC_CAPTURE_MAX_LEVEL;
    /**
     * Rush stun length in ticks.
     */
    public static final ModConfigSpec.IntValue MILKY_WHALE_RUSH_STUN_TICKS;
    /**
     * Lift height in blocks above the deck.
     */
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_EXPEL_HEIGHT;
    /**
     * Fall damage multiplier after expulsion.
     */
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_EXPEL_FALL_MULTIPLIER;
    /**
     * Held as an integer block count, not a double.
     */
    public static final ModConfigSpec.IntValue MILKY_WHALE_AIR_FIELD_HEIGHT;
    /**
     * Integer radius of the air field.
     */
    public static final ModConfigSpec.IntValue MILKY_WHALE_AIR_FIELD_RADIUS;
    /**
     * Held as a double even though it is measured in cells.
     */
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_AIR_FIELD_GAP;
    /**
     * Boolean for falling back to the field.
     */
    public static final ModConfigSpec.BooleanValue MILKY_WHALE_FALL_RETURN;
    /**
     * Gauge gain per echo.
     */
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_ECHO_LONGING;
    /** 보스 처치 뒤 별바다의 심장을 아이템으로 돌려줄지 여부 */
    public static final ModConfigSpec.BooleanValue MILKY_WHALE_RETURN_HEART_ITEM;
    /** 내려찍기 고정: 점프로 탈출하지 못해도 이 시간 (초)이 지나면 풀린다 */
    public static final ModConfigSpec.IntValue MILKY_WHALE_PIN_SECONDS;
    /** 임시값: 바다의 노래 파동 반경 (칸) */
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_SONG_RADIUS;
    /** 현재 사용하지 않음. 소닉붐(바다의 노래)은 이제 대상을 정확히 노림. */
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_SONIC_OFFSET;
    /**
     * Integer jump count, paired with the pin seconds above.
     */
    public static final ModConfigSpec.IntValue MILKY_WHALE_PIN_ESCAPE_JUMPS;

    /**
     * Amalgam handles are set in the block above; the entries from here down that have
     * initialisers register after that block's keys.
     */
    public static final ModConfigSpec.DoubleValue AMALGAM_MAX_HEALTH;
    /**
     * Punch damage handle.
     */
    public static final ModConfigSpec.DoubleValue AMALGAM_ATTACK;
    /**
     * Armor handle.
     */
    public static final ModConfigSpec.DoubleValue AMALGAM_ARMOR;
    /**
     * Punch reach handle.
     */
    public static final ModConfigSpec.DoubleValue AMALGAM_PUNCH_RANGE;
    /**
     * Per-arrow damage handle.
     */
    public static final ModConfigSpec.DoubleValue AMALGAM_ARROW_DAMAGE;
    /**
     * Explosion damage handle.
     */
    public static final ModConfigSpec.DoubleValue AMALGAM_EXPLOSION_DAMAGE;
    /**
     * Explosion radius handle.
     */
    public static final ModConfigSpec.DoubleValue AMALGAM_EXPLOSION_RADIUS;
    /**
     * Ticks, while the Amalgam cooldowns that follow are in seconds.
     */
    public static final ModConfigSpec.IntValue AMALGAM_SKILL_GAP;

    // ---- 혼합체 ----
    public static final ModConfigSpec.IntValue AMALGAM_ARROW_COOLDOWN = BUILDER
            .comment("[명세에 없음 - 임시값] 화살 발사 재사용 대기 (초)")
            .defineInRange("amalgamArrowCooldownSeconds", 6, 0, 600);

    /**
     * 10 s is 200 ticks between explosions.
     */
    public static final ModConfigSpec.IntValue AMALGAM_EXPLOSION_COOLDOWN = BUILDER
            .comment("[명세에 없음 - 임시값] 폭발 재사용 대기 (초)")
            .defineInRange("amalgamExplosionCooldownSeconds", 10, 0, 600);

    /**
     * 30 s default; the ceiling of 3600 s is one hour.
     */
    public static final ModConfigSpec.IntValue AMALGAM_SLIME_COOLDOWN = BUILDER
            .comment("[명세에 없음 - 임시값] 점액 투척 (필살기) 재사용 대기 (초)")
            .defineInRange("amalgamSlimeCooldownSeconds", 30, 0, 3600);

    /**
     * Slime pool duration, 1 to 600 s; the default is 10 s.
     */
    public static final ModConfigSpec.IntValue AMALGAM_SLIME_POOL_SECONDS = BUILDER
            .comment("점액 장판이 남아 있는 시간 (초)")
            .defineInRange("amalgamSlimePoolSeconds", 10, 1, 600);

    /**
     * A radius of 3.0 makes the pool 6 blocks across.
     */
    public static final ModConfigSpec.DoubleValue AMALGAM_SLIME_POOL_RADIUS = BUILDER
            .comment("[명세에 없음 - 임시값] 점액 장판 반지름 (칸)")
            .defineInRange("amalgamSlimePoolRadius", 3.0, 0.5, 10.0);

    /**
     * The field name says SLOW and the key says amalgamSlownessSeconds; per the description, the
     * timer is refreshed while the player stays on the pool.
     */
    public static final ModConfigSpec.IntValue AMALGAM_SLOW_SECONDS = BUILDER
            .comment("장판에 닿았을 때 구속 지속 시간 (초). 장판 위에 있는 동안 계속 갱신된다")
            .defineInRange("amalgamSlownessSeconds", 4, 1, 600);

    /**
     * 1-based, unlike the empress wither amplifier: 2 here is Slowness II, and the maximum 5 is
     * Slowness V.
     */
    public static final ModConfigSpec.IntValue AMALGAM_SLOW_LEVEL = BUILDER
            .comment("구속 단계 (1 = 구속 I, 2 = 구속 II)")
            .defineInRange("amalgamSlownessLevel", 2, 1, 5);

    /**
     * With false the Amalgam appears only through the spawn egg or commands.
     */
    public static final ModConfigSpec.BooleanValue AMALGAM_NATURAL_SPAWN = BUILDER
            .comment("혼합체의 밤 자연 생성 사용 (끄면 생성 알/명령어로만 나온다)")
            .define("amalgamNaturalSpawn", true);

    /**
     * Applied after a spawn candidate is picked, on top of the biome weight: at 0.25, three of
     * four candidates are discarded.
     */
    public static final ModConfigSpec.DoubleValue AMALGAM_SPAWN_CHANCE = BUILDER
            .comment("[명세에 없음 - 임시값] 자연 생성 후보로 뽑혔을 때 실제로 생성될 확률 (0~1). 바이옴 가중치 (data/daldatia/neoforge/biome_modifier/amalgam_spawns.json, 기본 1)와 곱해져 매우 낮다")
            .defineInRange("amalgamSpawnChance", 0.25, 0.0, 1.0);

    /**
     * Cap per dimension, 1 to 20; the default allows one at a time.
     */
    public static final ModConfigSpec.IntValue AMALGAM_SPAWN_MAX = BUILDER
            .comment("[명세에 없음 - 임시값] 한 차원에 동시에 존재할 수 있는 혼합체 수 (자연 생성 제한)")
            .defineInRange("amalgamSpawnMax", 1, 1, 20);

    // ---- 루프레서 ----
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_DROP_CHANCE = BUILDER
            .comment("[명세에 \"종종\"만 있음 - 임시값] 경혈식 곡괭이를 받은 플레이어가 네더 기반암 천장 위에 있을 때, 확인 때마다 봉인된 곡괭이가 떨어질 확률 (월드당 한 번만 떨어진다)")
            .defineInRange("loppresseurDropChance", 0.1, 0.0, 1.0);

    /**
     * A check every 30 s at a 0.1 chance averages 1 / 0.1 = 10 checks, about 300 s.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_DROP_INTERVAL_SECONDS = BUILDER
            .comment("[임시값] 봉인된 곡괭이가 떨어질지 확인하는 간격 (초)")
            .defineInRange("loppresseurDropIntervalSeconds", 30, 1, 3600);

    /**
     * Maximum drop distance from the player, at least 10 blocks.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_DROP_RADIUS = BUILDER
            .comment("[임시값] 봉인된 곡괭이가 플레이어에게서 최대 몇 칸 안에 떨어지는가")
            .defineInRange("loppresseurDropRadius", 24, 10, 64);

    /**
     * Loppresseur health, 800.0, the second highest default after Repentantor's 900.0.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_MAX_HEALTH = BUILDER
            .comment("마곡 루프레서 체력 (명세 800)")
            .defineInRange("loppresseurMaxHealth", 800.0, 2.0, 100000.0);

    /**
     * Loppresseur armor, 15.0 of the 30.0 cap.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ARMOR = BUILDER
            .comment("마곡 루프레서 방어력 (명세 15)")
            .defineInRange("loppresseurArmor", 15.0, 0.0, 30.0);

    /**
     * Base damage is this value plus max health × the percent entry: 5 + 0.05 × 20 = 6 on a 20-HP
     * player and 5 + 20 = 25 on a 400-HP target.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_BASE_DAMAGE = BUILDER
            .comment("기본 공격력의 고정 부분 (명세 5). 기본 공격력 = 이 값 + 대상 최대 체력 x 비율. 기술마다 배율이 곱해진다")
            .defineInRange("loppresseurBaseDamage", 5.0, 0.0, 1000.0);

    /**
     * A fraction: 0.05 is 5 % of the target's max health.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_DAMAGE_PERCENT = BUILDER
            .comment("기본 공격력의 체력 비례 부분 (명세 0.05 = 대상 최대 체력의 5%)")
            .defineInRange("loppresseurDamagePercent", 0.05, 0.0, 1.0);

    /**
     * Multiplies every skill's damage on top of its own skill multiplier.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_DAMAGE_SCALE = BUILDER
            .comment("[임시값] 모든 기술 피해량에 곱하는 전체 배율 (기술별 배율은 LoppresseurCombat의 표 참고)")
            .defineInRange("loppresseurDamageScale", 1.0, 0.0, 20.0);

    /**
     * Divided by the current attack speed: 8 / 1.6 = 5 ticks, and at the 3.2 cap 8 / 3.2 = 2.5.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_BASE_GAP_TICKS = BUILDER
            .comment("[임시값] 기술이 끝난 뒤 다음 기술까지의 기본 간격 (틱). 공격 속도가 빨라질수록 이 값을 속도로 나눈다 (쿨타임이 아니라 숨 고르기 간격)")
            .defineInRange("loppresseurBaseGapTicks", 8, 0, 200);

    /**
     * Floor for the gap after division: at speed 8.0, 8 / 8 = 1 would be raised to 2.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_MIN_GAP_TICKS = BUILDER
            .comment("[명세: 최소 공격 간격을 설정값으로] 어떤 공격 속도에서도 기술 사이에 두는 최소 간격 (틱)")
            .defineInRange("loppresseurMinGapTicks", 2, 0, 200);

    /**
     * The speed bonus grows linearly as health falls, reaching 1 + 0.6 = 1.6 near zero health, so
     * half health gives about 1.3.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_SPEED_BONUS = BUILDER
            .comment("[임시값] 체력이 0에 가까울 때 공격 속도가 얼마나 더 빨라지는가 (0.6 = 최대 1.6배). 체력 비율에 비례해 선형으로 늘어난다")
            .defineInRange("loppresseurSpeedBonus", 0.6, 0.0, 4.0);

    /**
     * At defaults 1.6 × 2 = 3.2, exactly this cap. Raising the bonus to 1.0 gives 2.0 × 2 = 4.0,
     * which the cap limits to 3.2.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_SPEED_CAP = BUILDER
            .comment("체력 비례 속도와 레이지 2배를 곱한 최종 공격 속도의 상한 (중첩 방지)")
            .defineInRange("loppresseurSpeedCap", 3.2, 1.0, 8.0);

    /**
     * Rage lasts 15 s, or 300 ticks.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_RAGE_SECONDS = BUILDER
            .comment("레이지 모드 지속 시간 (명세 15초). 이 시간이 끝나면 게이지가 0칸으로 돌아온다")
            .defineInRange("loppresseurRageSeconds", 15, 1, 300);

    /**
     * The gauge loses one cell per 5 s outside rage, so a 9-cell gauge empties in 45 s.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_RAGE_DECAY_SECONDS = BUILDER
            .comment("레이지 모드가 아닐 때 게이지가 한 칸 줄어드는 간격 (명세 5초)")
            .defineInRange("loppresseurRageDecaySeconds", 5, 1, 300);

    /**
     * Strength of the push that rage gives to nearby players.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_RAGE_KNOCKBACK = BUILDER
            .comment("[임시값] 레이지 모드 발동 때 주변 플레이어를 밀쳐내는 세기")
            .defineInRange("loppresseurRageKnockback", 2.2, 0.0, 10.0);

    /**
     * With false, hits no longer cancel attacks outside rage.
     */
    public static final ModConfigSpec.BooleanValue LOPPRESSEUR_HIT_CANCEL = BUILDER
            .comment("레이지 모드가 아닐 때 피격이 진행 중인 공격을 끊는가 (명세: 공격을 받으면 공격이 취소된다)")
            .define("loppresseurHitCancel", true);

    /**
     * An attack started within 30 ticks (1.5 s) after a cancel cannot itself be cancelled.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_CANCEL_IMMUNITY_TICKS = BUILDER
            .comment("[임시값] 공격이 끊긴 직후 이 시간 (틱) 동안 시작한 공격은 다시 끊기지 않는다 (끝없는 경직 방지)")
            .defineInRange("loppresseurCancelImmunityTicks", 30, 0, 400);

    /**
     * Four hits inside the window below trigger the escape jump.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_ESCAPE_HITS = BUILDER
            .comment("[임시값] 위기탈출 점프가 발동하는 피격 횟수 (아래 시간 안에)")
            .defineInRange("loppresseurEscapeHits", 4, 1, 50);

    /**
     * The 40-tick (2 s) window in which those hits are counted.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_ESCAPE_WINDOW_TICKS = BUILDER
            .comment("[임시값] 위기탈출 점프의 피격 횟수를 세는 시간 (틱)")
            .defineInRange("loppresseurEscapeWindowTicks", 40, 5, 400);

    /**
     * In seconds; 10 s is 200 ticks.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_ESCAPE_COOLDOWN_SECONDS = BUILDER
            .comment("[명세: 재사용 대기시간을 설정] 위기탈출 점프 재사용 대기시간 (초)")
            .defineInRange("loppresseurEscapeCooldownSeconds", 10, 0, 600);

    /**
     * 1.2 blocks per tick is 24 blocks per second.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_WAVE_SPEED = BUILDER
            .comment("[임시값] 검기 투사체 속도 (칸/틱)")
            .defineInRange("loppresseurWaveSpeed", 1.2, 0.2, 4.0);

    /**
     * 1.35 blocks per tick is 27 blocks per second.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_CHARGE_SPEED = BUILDER
            .comment("[임시값] 돌진 / 돌진베기의 달리는 속도 (칸/틱)")
            .defineInRange("loppresseurChargeSpeed", 1.35, 0.3, 4.0);

    /**
     * The slowest of these projectiles at 0.55 blocks per tick, 11 per second.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ORB_SPEED = BUILDER
            .comment("[임시값] 필살기 1형태 에너지 구체 속도 (칸/틱)")
            .defineInRange("loppresseurOrbSpeed", 0.55, 0.1, 3.0);

    /**
     * Blast radius of 11 blocks, 22 across.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_BLAST_RADIUS = BUILDER
            .comment("[임시값] 필살기 3형태 에너지 폭발 반경 (칸)")
            .defineInRange("loppresseurBlastRadius", 11.0, 3.0, 40.0);

    /**
     * Added to velocity each tick, so 20 ticks add 0.04 × 20 = 0.8 blocks per tick before drag.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_PULL_STRENGTH = BUILDER
            .comment("[임시값] 필살기 3형태 흡인 세기 (틱마다 더해지는 속도)")
            .defineInRange("loppresseurPullStrength", 0.04, 0.0, 1.0);

    /**
     * The pull reaches 24 blocks, more than twice the 11-block blast.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_PULL_RADIUS = BUILDER
            .comment("[임시값] 필살기 3형태 흡인이 닿는 반경 (칸)")
            .defineInRange("loppresseurPullRadius", 24.0, 4.0, 64.0);

    /**
     * With the gauge at or above the minimum cell count, each pick has a 0.1 chance, so about one
     * pick in ten is the ultimate.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ULTIMATE_CHANCE = BUILDER
            .comment("[명세에 사용 시점 없음 - 임시값] 레이지 모드가 아닐 때, 게이지가 최소 칸수 이상이면 기술을 고를 때마다 필살기를 쓸 확률 (레이지 모드 중에는 쓰지 않는다)")
            .defineInRange("loppresseurUltimateChance", 0.1, 0.0, 1.0);

    // --- 루프레서 ---
    public static final ModConfigSpec.IntValue LOPPRESSEUR_ULTIMATE_MIN_GAUGE = BUILDER
            .comment("[임시값] 필살기를 쓸 수 있는 레이지 게이지 최소 칸수 (10칸이 되면 레이지 모드로 들어가므로 최대 9)")
            .defineInRange("loppresseurUltimateMinGauge", 7, 1, 9);

    // --- 별하늘의 항해 ---
    public static final ModConfigSpec.IntValue STAR_VOYAGE_CHARGE_TICKS = BUILDER
            .comment("[임시값] 별하늘의 항해: 돌진이 되려면 우클릭을 누르고 있어야 하는 시간 (틱, 미만이면 유성우)")
            .defineInRange("starVoyageChargeTicks", 16, 4, 100);
    /**
     * Extra damage against aquatic or wet targets, 12.5.
     */
    public static final ModConfigSpec.DoubleValue STAR_VOYAGE_AQUATIC_BONUS = BUILDER
            .comment("[임시값] 수생 / 물에 닿은 몬스터에게 주는 추가 피해")
            .defineInRange("starVoyageAquaticBonus", 12.5, 0.0, 200.0);
    /**
     * A base of 10 ticks, adjusted by attack speed per the description.
     */
    public static final ModConfigSpec.IntValue STAR_VOYAGE_SPIRIT_DELAY_TICKS = BUILDER
            .comment("[임시값] 완충 공격 뒤 사념체 공격까지의 기본 지연 (틱, 공격 속도로 보정)")
            .defineInRange("starVoyageSpiritDelayTicks", 10, 2, 60);
    /**
     * One radius shared by the spirit attack and the dash impact.
     */
    public static final ModConfigSpec.DoubleValue STAR_VOYAGE_BURST_RADIUS = BUILDER
            .comment("[임시값] 사념체 공격 / 돌진 충돌 파동의 반경 (칸)")
            .defineInRange("starVoyageBurstRadius", 4.0, 1.0, 16.0);
    /**
     * 12 stars × 2.0 = 24 if every star hits one target.
     */
    public static final ModConfigSpec.IntValue STAR_VOYAGE_METEOR_COUNT = BUILDER
            .comment("[임시값] 유성우의 별 개수")
            .defineInRange("starVoyageMeteorCount", 12, 1, 60);
    /**
     * Stars land within a 5-block radius.
     */
    public static final ModConfigSpec.DoubleValue STAR_VOYAGE_METEOR_RADIUS = BUILDER
            .comment("[임시값] 유성우가 떨어지는 반경 (칸)")
            .defineInRange("starVoyageMeteorRadius", 5.0, 1.0, 20.0);
    /**
     * Magic damage that ignores invulnerability frames, so consecutive stars all count.
     */
    public static final ModConfigSpec.DoubleValue STAR_VOYAGE_METEOR_DAMAGE = BUILDER
            .comment("[임시값] 별 하나의 마법 피해 (무적 시간 무시)")
            .defineInRange("starVoyageMeteorDamage", 2.0, 0.0, 100.0);
    /**
     * Ticks, unlike the dash cooldown below, which is in seconds; 40 ticks is 2 s.
     */
    public static final ModConfigSpec.IntValue STAR_VOYAGE_METEOR_COOLDOWN_TICKS = BUILDER
            .comment("[임시값] 유성우 재사용 대기 (틱)")
            .defineInRange("starVoyageMeteorCooldownTicks", 40, 0, 1200);
    /**
     * Maximum dash distance, 4 to 64 blocks.
     */
    public static final ModConfigSpec.DoubleValue STAR_VOYAGE_DASH_DISTANCE = BUILDER
            .comment("[임시값] 돌진 최대 거리 (칸)")
            .defineInRange("starVoyageDashDistance", 16.0, 4.0, 64.0);
    /**
     * Added to attack damage on a dash hit.
     */
    public static final ModConfigSpec.DoubleValue STAR_VOYAGE_DASH_BONUS = BUILDER
            .comment("[임시값] 돌진 명중 시 공격력에 더해지는 피해")
            .defineInRange("starVoyageDashBonus", 4.0, 0.0, 100.0);
    /**
     * 60 s is 1200 ticks, thirty times the meteor cooldown.
     */
    public static final ModConfigSpec.IntValue STAR_VOYAGE_DASH_COOLDOWN_SECONDS = BUILDER
            .comment("[임시값] 돌진 재사용 대기 (초)")
            .defineInRange("starVoyageDashCooldownSeconds", 60, 1, 600);

    // --- 잠든 바다의 메아리 ---
    public static final ModConfigSpec.IntValue ECHO_PARRY_WINDOW_TICKS = BUILDER
            .comment("[임시값] 잠든 바다의 메아리: 방패를 올린 뒤 이 시간 안에 막아야 패링 (틱)")
            .defineInRange("echoParryWindowTicks", 16, 5, 60);
    /**
     * Seconds between parries; 0 removes the wait.
     */
    public static final ModConfigSpec.IntValue ECHO_PARRY_COOLDOWN_SECONDS = BUILDER
            .comment("[임시값] 패링 재사용 대기 (초)")
            .defineInRange("echoParryCooldownSeconds", 5, 0, 300);
    /**
     * Fixed damage of the parry sound wave, 3.0.
     */
    public static final ModConfigSpec.DoubleValue ECHO_PARRY_DAMAGE = BUILDER
            .comment("[임시값] 패링 음파의 고정 피해")
            .defineInRange("echoParryDamage", 3.0, 0.0, 100.0);
    /**
     * Combo cooldown of 10 s.
     */
    public static final ModConfigSpec.IntValue ECHO_COMBO_COOLDOWN_SECONDS = BUILDER
            .comment("[임시값] 별하늘의 항해 + 방패 연계 기술 재사용 대기 (초)")
            .defineInRange("echoComboCooldownSeconds", 10, 0, 300);
    /**
     * Outer radius of the combo wave.
     */
    public static final ModConfigSpec.DoubleValue ECHO_COMBO_RADIUS = BUILDER
            .comment("[임시값] 연계 기술 파동의 최대 반경 (칸)")
            .defineInRange("echoComboRadius", 7.0, 2.0, 24.0);
    /**
     * Three or more sonic capture stacks from one combo grant Haste II for 8 s.
     */
    public static final ModConfigSpec.IntValue ECHO_COMBO_HASTE_APPLIES = BUILDER
            .comment("[임시값] 연계 기술에서 음파 포착을 이 횟수 이상 부여하면 성급함 II 8초")
            .defineInRange("echoComboHasteApplies", 3, 1, 30);
    /**
     * Kept separate from the player rage cooldown, so each can be on cooldown independently.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_WRATH_COOLDOWN_SECONDS = BUILDER
            .comment("우클릭 루프레서의 분노 재사용 대기시간 (명세 30초). 플레이어 레이지의 대기시간과 따로 센다")
            .defineInRange("loppresseurWrathCooldownSeconds", 30, 0, 3600);
    /**
     * Counted from activation. With the fixed 300-tick (15 s) duration, the defaults leave 60 − 15
     * = 45 s after rage ends.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_PLAYER_RAGE_COOLDOWN_SECONDS = BUILDER
            .comment("웅크리기 + 우클릭 플레이어 레이지의 재사용 대기시간 (명세 1분, 발동 순간부터). 지속 시간은 300틱으로 고정")
            .defineInRange("loppresseurPlayerRageCooldownSeconds", 60, 0, 3600);
    /**
     * Attack speed multiplier during player rage, at least 1.0.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_PLAYER_RAGE_SPEED = BUILDER
            .comment("[명세에 \"매우 빨라진다\"만 있음 - 임시값] 플레이어 레이지 중 공격 속도 배율")
            .defineInRange("loppresseurPlayerRageSpeed", 3.0, 1.0, 10.0);
    /**
     * Magic damage per orb in form 1.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ITEM_ORB_DAMAGE = BUILDER
            .comment("[임시값] 무기 분노 1형태: 에너지 구체 한 개의 마법 피해")
            .defineInRange("loppresseurItemOrbDamage", 8.0, 0.0, 1000.0);
    /**
     * Each pillar hits 5 times, so 3.0 × 5 = 15.0 per pillar.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ITEM_PILLAR_DAMAGE = BUILDER
            .comment("[임시값] 무기 분노 2형태: 레이저 기둥 한 번의 타격 마법 피해 (기둥 하나가 5번 타격)")
            .defineInRange("loppresseurItemPillarDamage", 3.0, 0.0, 1000.0);
    /**
     * Ten hits of 2.5 make 25.0 per blast.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ITEM_BLAST_DAMAGE = BUILDER
            .comment("[임시값] 무기 분노 3형태: 에너지 폭발 한 번의 타격 마법 피해 (10번 타격)")
            .defineInRange("loppresseurItemBlastDamage", 2.5, 0.0, 1000.0);
    /**
     * Blast radius of 9 blocks, smaller than the boss version's 11.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ITEM_BLAST_RADIUS = BUILDER
            .comment("[임시값] 무기 분노 3형태: 폭발 반경 (칸)")
            .defineInRange("loppresseurItemBlastRadius", 9.0, 2.0, 40.0);
    /**
     * Pull radius of 14 blocks; per the description bosses are not pulled.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ITEM_PULL_RADIUS = BUILDER
            .comment("[임시값] 무기 분노 3형태: 흡인 반경 (칸). 보스는 끌려오지 않는다")
            .defineInRange("loppresseurItemPullRadius", 14.0, 2.0, 40.0);

    // --- 회개자 ---
    public static final ModConfigSpec.DoubleValue REPENTANTOR_MAX_HEALTH = BUILDER.comment("회개자 체력").defineInRange("repentantorMaxHealth", 900.0, 2.0, 100000.0);
    /**
     * Repentantor armor of 20.0, the highest armor default in this class.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_ARMOR = BUILDER.comment("회개자 방어력").defineInRange("repentantorArmor", 20.0, 0.0, 30.0);
    /**
     * A normal hit adds the ratio bonus: on a 20-HP player, 20 + 0.2 × 20 = 24.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_ATTACK_DAMAGE = BUILDER.comment("회개자 기본 공격력 (모든 일반 타격에 대상 최대 체력 비례 피해가 더해진다)").defineInRange("repentantorAttackDamage", 20.0, 0.0, 1000.0);
    /**
     * A fraction: 0.2 is 20 % of the target's max health.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_HP_RATIO = BUILDER.comment("회개자의 대상 최대 체력 비례 추가 피해 비율 (0.2 = 20%)").defineInRange("repentantorHpRatio", 0.2, 0.0, 1.0);
    /**
     * Multiplies only the flat part: 20 × 1.0 + 4 = 24 on a 20-HP player, and a scale of 1.5 gives
     * 30 + 4 = 34.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_SWING_MULT = BUILDER.comment("회개자 휘두르기 피해 배율 (기본 공격력에 곱한다. 대상 최대 체력 비례 피해는 별도로 더해진다)").defineInRange("repentantorSwingMult", 1.0, 0.0, 20.0);
    /**
     * Scale for the light pillar: the flat part becomes 1.5 × 20 = 30.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_JUDGMENT_MULT = BUILDER.comment("회개자 단죄 (빛기둥) 피해 배율").defineInRange("repentantorJudgmentMult", 1.5, 0.0, 20.0);
    /**
     * Scale for each nail: 0.6 × 20 = 12 flat.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_NAIL_MULT = BUILDER.comment("회개자 대못 (투사체) 피해 배율").defineInRange("repentantorNailMult", 0.6, 0.0, 20.0);
    /**
     * Scale for the blast: 1.2 × 20 = 24 flat.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_BLAST_MULT = BUILDER.comment("회개자 폭발 피해 배율").defineInRange("repentantorBlastMult", 1.2, 0.0, 20.0);
    /**
     * Each pulse deals 0.35 × 20 = 7 plus the ratio bonus, so 11 on a 20-HP player.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_ULT_MULT = BUILDER.comment("필살기 Shift+Delete 빛기둥이 한 번 줄 때의 피해 배율 (피해 주기마다 대상 최대 체력 비례 피해가 함께 들어간다)").defineInRange("repentantorUltMult", 0.35, 0.0, 20.0);
    /**
     * 120 ticks is six seconds of pillar.
     */
    public static final ModConfigSpec.IntValue REPENTANTOR_ULT_DURATION = BUILDER.comment("필살기 빛기둥이 유지되는 시간 (틱, 20 = 1초)").defineInRange("repentantorUltDuration", 120, 20, 1200);
    /**
     * 120 / 5 = 24 pulses, each ignoring invulnerability frames; at 11 per pulse that is 264 to a
     * player who stays inside.
     */
    public static final ModConfigSpec.IntValue REPENTANTOR_ULT_INTERVAL = BUILDER.comment("필살기 빛기둥이 피해를 주는 간격 (틱). 이때마다 대상의 무적 시간을 무시한다").defineInRange("repentantorUltInterval", 5, 1, 100);
    /**
     * Pillar radius of 3.5 blocks.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_ULT_RADIUS = BUILDER.comment("필살기 빛기둥 반경 (칸)").defineInRange("repentantorUltRadius", 3.5, 1.0, 16.0);
    /**
     * 800 ticks is 40 s between ultimates.
     */
    public static final ModConfigSpec.IntValue REPENTANTOR_ULT_COOLDOWN = BUILDER.comment("필살기 쿨타임 (틱, 800 = 40초)").defineInRange("repentantorUltCooldown", 800, 100, 72000);
    /**
     * At 6 nails per second the cap of 200 is reached after about 33 s.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_NAILS_PER_SECOND = BUILDER.comment("박히는 대못이 전투 내내 떨어지는 속도 (초당 개수)").defineInRange("repentantorNailsPerSecond", 6.0, 0.0, 40.0);
    /**
     * Per the description, the oldest nail sinks once the cap is reached; 0 is within range.
     */
    public static final ModConfigSpec.IntValue REPENTANTOR_NAIL_CAP = BUILDER.comment("박히는 대못의 전체 상한 (가득 차면 가장 오래된 대못이 가라앉고 새 대못이 박힌다. 회개자가 사라지면 전부 가라앉는다)").defineInRange("repentantorNailCap", 200, 0, 2000);
    /**
     * The min and max distance ranges overlap (min up to 64, max down to 2), and nothing in this
     * class keeps min below max.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_NAIL_MIN_DISTANCE = BUILDER.comment("박히는 대못이 플레이어에게서 떨어지는 최소 거리 (칸)").defineInRange("repentantorNailMinDistance", 3.0, 1.0, 64.0);

    // Shared config builder and the specs for the tuning values of the 44th girl boss fight, her pet and dolls,
    // and the Empress.

    public static final ModConfigSpec.DoubleValue REPENTANTOR_NAIL_MAX_DISTANCE =
            BUILDER.comment("박히는 대못이 플레이어에게서 떨어지는 최대 거리 (칸)")
                    .defineInRange("repentantorNailMaxDistance", 14.0D, 2.0D, 64.0D);

    /**
     * Per the descriptions, phase 1 runs from this value down to the phase-2 floor (400 to 200)
     * and phase 3 from the phase-3 value down to 0.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_MAX_HEALTH =
            BUILDER.comment("44번째 소녀 체력 (1페이즈는 이 값에서 절반까지, 3페이즈는 절반에서 0까지)")
                    .defineInRange("girl44MaxHealth", 400.0D, 2.0D, 100000.0D);
    /**
     * 12 + 0.05 × 20 = 13 per hit on a 20-HP player.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_ATTACK_DAMAGE =
            BUILDER.comment("44번째 소녀 기본 공격력 (모든 타격에 대상 최대 체력 비례 피해가 더해진다)")
                    .defineInRange("girl44AttackDamage", 12.0D, 0.0D, 1000.0D);
    /**
     * A fraction: 0.05 is 5 % of the target's max health.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_HP_RATIO =
            BUILDER.comment("44번째 소녀의 대상 최대 체력 비례 추가 피해 비율 (0.05 = 5%)")
                    .defineInRange("girl44HpRatio", 0.05D, 0.0D, 1.0D);
    /**
     * Gaze counts only within 16 blocks.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_GAZE_DISTANCE =
            BUILDER.comment("[추정값] 소녀와 눈을 맞췄다고 보는 최대 거리 (블록)")
                    .defineInRange("girl44GazeDistance", 16.0D, 2.0D, 64.0D);
    /**
     * A 15° cone around the player's line of sight.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_GAZE_ANGLE =
            BUILDER.comment("[추정값] 플레이어 시선이 소녀를 향한다고 보는 최대 각도 (도)")
                    .defineInRange("girl44GazeAngle", 15.0D, 1.0D, 90.0D);
    /**
     * Eye contact has to last 10 ticks (half a second) before the girl notices.
     */
    public static final ModConfigSpec.IntValue GIRL44_GAZE_TICKS =
            BUILDER.comment("[추정값] 소녀가 알아채기까지 눈을 맞추고 있어야 하는 시간 (틱)")
                    .defineInRange("girl44GazeTicks", 10, 2, 200);
    /**
     * Health of each summoned doll, 25.0.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_DOLL_HEALTH =
            BUILDER.comment("내 친구야로 소환되는 인형의 체력")
                    .defineInRange("girl44DollHealth", 25.0D, 1.0D, 1000.0D);
    /**
     * Damage of each summoned doll, 6.0.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_DOLL_DAMAGE =
            BUILDER.comment("내 친구야로 소환되는 인형의 공격력")
                    .defineInRange("girl44DollDamage", 6.0D, 0.0D, 1000.0D);
    /**
     * At most 3 dolls exist at once.
     */
    public static final ModConfigSpec.IntValue GIRL44_DOLL_MAX =
            BUILDER.comment("[추정값] 소녀가 동시에 소환해 둘 수 있는 인형 수 (무한 소환 방지)")
                    .defineInRange("girl44DollMax", 3, 1, 20);
    /**
     * 1200 ticks is 60 s before a doll disappears.
     */
    public static final ModConfigSpec.IntValue GIRL44_DOLL_LIFETIME =
            BUILDER.comment("[추정값] 소환된 인형의 수명 (틱)")
                    .defineInRange("girl44DollLifetimeTicks", 1200, 100, 24000);
    /**
     * 300 ticks is a 15-second recast wait.
     */
    public static final ModConfigSpec.IntValue GIRL44_DOLL_COOLDOWN =
            BUILDER.comment("[추정값] 내 친구야 재사용 대기 (틱)")
                    .defineInRange("girl44DollCooldownTicks", 300, 20, 24000);

    /**
     * Fixed per hit, ignoring invulnerability frames, with no ratio bonus.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_SCISSOR_DAMAGE =
            BUILDER.comment("가위! 타격 한 번당 고정 피해 (무적시간 무시, 최대 체력 비례 피해 없음)")
                    .defineInRange("girl44ScissorDamage", 6.0D, 0.0D, 1000.0D);
    /**
     * 160 ticks is 8 s.
     */
    public static final ModConfigSpec.IntValue GIRL44_SCISSORS_COOLDOWN =
            BUILDER.comment("[추정값] 가위! 재사용 대기 (틱)")
                    .defineInRange("girl44ScissorsCooldownTicks", 160, 20, 24000);

    /**
     * With 400 health the floor is half the bar; per the description, reaching it starts phase 2.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_PHASE2_HEALTH =
            BUILDER.comment("1페이즈 체력 하한: 소녀의 체력은 이 값 밑으로 내려가지 않는다 (이 값에 닿으면 2페이즈로 넘어간다, 5단계)")
                    .defineInRange("girl44Phase2Health", 200.0D, 1.0D, 100000.0D);
    /**
     * Seven debris pieces per cast.
     */
    public static final ModConfigSpec.IntValue GIRL44_DEBRIS_COUNT =
            BUILDER.comment("[추정값] 바위!로 한 번에 떨어지는 잔해 수")
                    .defineInRange("girl44DebrisCount", 7, 1, 40);
    /**
     * Damage radius around each piece, 2 blocks.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_DEBRIS_RADIUS =
            BUILDER.comment("[추정값] 잔해가 떨어질 때 피해를 주는 반경 (블록)")
                    .defineInRange("girl44DebrisRadius", 2.0D, 0.5D, 10.0D);
    /**
     * 0.8 × 12 + 0.05 × 20 = 10.6 on a 20-HP player.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_DEBRIS_SCALE =
            BUILDER.comment("[추정값] 잔해 피해 배율 (기본 공격력 x 배율 + 대상 최대 체력 비례)")
                    .defineInRange("girl44DebrisScale", 0.8D, 0.0D, 10.0D);
    /**
     * 36 warning ticks plus about 15 falling ticks is roughly 51 ticks (2.5 s) from ring to
     * impact.
     */
    public static final ModConfigSpec.IntValue GIRL44_DEBRIS_WARN_TICKS =
            BUILDER.comment("[추정값] 바위! 예고 (붉은 고리)부터 잔해가 떨어지기 시작할 때까지의 시간 (틱). 떨어지는 데는 약 15틱이 더 걸린다")
                    .defineInRange("girl44DebrisWarnTicks", 36, 10, 200);
    /**
     * 300 ticks is 15 s.
     */
    public static final ModConfigSpec.IntValue GIRL44_ROCK_COOLDOWN =
            BUILDER.comment("[추정값] 바위! 재사용 대기 (틱)")
                    .defineInRange("girl44RockCooldownTicks", 300, 20, 24000);
    /**
     * 240 ticks is 12 s.
     */
    public static final ModConfigSpec.IntValue GIRL44_PAPER_COOLDOWN =
            BUILDER.comment("[추정값] 보! 재사용 대기 (틱)")
                    .defineInRange("girl44PaperCooldownTicks", 240, 20, 24000);
    /**
     * Knockback strength, pushing away from the girl.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_PAPER_KNOCKBACK =
            BUILDER.comment("[추정값] 보!의 넉백 세기 (소녀를 기준으로 밀어낸다)")
                    .defineInRange("girl44PaperKnockback", 1.8D, 0.1D, 6.0D);
    /**
     * 500 ticks (25 s) between shields, each lasting about 1.8 s, or 36 ticks.
     */
    public static final ModConfigSpec.IntValue GIRL44_GUARD_COOLDOWN =
            BUILDER.comment("[추정값] 인형 방패 재사용 대기 (틱). 방패는 애니메이션 길이만큼만 (약 1.8초) 유지된다")
                    .defineInRange("girl44GuardCooldownTicks", 500, 20, 24000);
    /**
     * 40 damage within 4 s (80 ticks) triggers the shield.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_GUARD_TRIGGER_DAMAGE =
            BUILDER.comment("[추정값] 최근 4초 동안 이만큼 이상 피해를 받으면 인형 방패로 반응한다")
                    .defineInRange("girl44GuardTriggerDamage", 40.0D, 1.0D, 1000.0D);

    /**
     * Health is reset to this after phase 2; at defaults it matches the phase-2 floor of 200.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_PHASE3_HEALTH =
            BUILDER.comment("3페이즈 체력: 2페이즈를 버티면 소녀의 체력이 이 값으로 되돌아온다 (이 값에서 0까지 3페이즈)")
                    .defineInRange("girl44Phase3Health", 200.0D, 1.0D, 100000.0D);
    /**
     * 1200 ticks is 60 s to survive.
     */
    public static final ModConfigSpec.IntValue GIRL44_SURVIVE_TICKS =
            BUILDER.comment("2페이즈 생존 시간 (틱, 서버 틱 기준). 1200 = 60초")
                    .defineInRange("girl44SurviveTicks", 1200, 100, 72000);
    /**
     * 12000 ticks is 10 min; the ceiling of 1728000 ticks is 24 hours.
     */
    public static final ModConfigSpec.IntValue GIRL44_RESPAWN_TICKS =
            BUILDER.comment("보스전에 실패해 사라진 소녀가 놀이방에 다시 나타나기까지의 시간 (틱). 12000 = 10분")
                    .defineInRange("girl44RespawnTicks", 12000, 20, 1728000);
    /**
     * Shadow health, 20.0.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_SHADOW_HEALTH =
            BUILDER.comment("그림자 체력")
                    .defineInRange("girl44ShadowHealth", 20.0D, 1.0D, 1000.0D);
    /**
     * Per the description, this damage comes off the girl's protection health.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_SHADOW_DAMAGE =
            BUILDER.comment("그림자 공격력 (소녀의 보호 체력을 깎는 한 번의 피해)")
                    .defineInRange("girl44ShadowDamage", 4.0D, 0.0D, 1000.0D);
    /**
     * Shadow move speed, 0.05 to 1.0.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_SHADOW_SPEED =
            BUILDER.comment("[추정값] 그림자 이동 속도")
                    .defineInRange("girl44ShadowSpeed", 0.28D, 0.05D, 1.0D);
    /**
     * One shadow attack per 20 ticks, once a second.
     */
    public static final ModConfigSpec.IntValue GIRL44_SHADOW_ATTACK_INTERVAL =
            BUILDER.comment("[추정값] 그림자 공격 간격 (틱)")
                    .defineInRange("girl44ShadowAttackIntervalTicks", 20, 5, 200);
    /**
     * Four shadows appear at the start of phase 2.
     */
    public static final ModConfigSpec.IntValue GIRL44_SHADOW_INITIAL =
            BUILDER.comment("[추정값] 2페이즈가 시작될 때 나타나는 그림자 수")
                    .defineInRange("girl44ShadowInitial", 4, 1, 30);
    /**
     * Shadows added at each wave interval.
     */
    public static final ModConfigSpec.IntValue GIRL44_SHADOW_WAVE =
            BUILDER.comment("[추정값] 일정 시간마다 추가로 나타나는 그림자 수")
                    .defineInRange("girl44ShadowWave", 2, 1, 30);
    /**
     * With no kills, 4 + 3 × 2 = 10 reaches the shadow cap after three 300-tick waves.
     */
    public static final ModConfigSpec.IntValue GIRL44_SHADOW_WAVE_INTERVAL =
            BUILDER.comment("[추정값] 그림자가 추가로 나타나는 간격 (틱). 300 = 15초")
                    .defineInRange("girl44ShadowWaveIntervalTicks", 300, 20, 6000);
    /**
     * Cap on shadows alive at once, 1 to 60.
     */
    public static final ModConfigSpec.IntValue GIRL44_SHADOW_MAX =
            BUILDER.comment("[추정값] 동시에 살아 있을 수 있는 그림자 수")
                    .defineInRange("girl44ShadowMax", 10, 1, 60);

    /**
     * A 0.33 chance, about one disc in three kills.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_DISC_CHANCE =
            BUILDER.comment("44번째 소녀 처치 시 음반이 나올 확률 (0~1). 한 번의 처치에 한 장까지만 나온다")
                    .defineInRange("girl44DiscChance", 0.33D, 0.0D, 1.0D);

    /**
     * Pet health, 100.0.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_PET_HEALTH =
            BUILDER.comment("44번째 인형 (펫)의 체력")
                    .defineInRange("girl44PetHealth", 100.0D, 1.0D, 1024.0D);
    /**
     * Pet attack, 6.0.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_PET_DAMAGE =
            BUILDER.comment("44번째 인형 (펫)의 공격력")
                    .defineInRange("girl44PetDamage", 6.0D, 0.0D, 1024.0D);

    /**
     * 600 ticks is 30 s between ultimates after the guaranteed first use in phase 3.
     */
    public static final ModConfigSpec.IntValue GIRL44_ULT_COOLDOWN =
            BUILDER.comment("[추정값] 필살기 \"영원히 같이 놀자~\" 재사용 대기 (틱). 3페이즈 진입 직후에는 대기 없이 반드시 한 번 쓰고, 이후 낮은 확률로 쓴다")
                    .defineInRange("girl44UltCooldownTicks", 600, 100, 72000);
    /**
     * 120 ticks is 6 s of blindness.
     */
    public static final ModConfigSpec.IntValue GIRL44_ULT_BLIND_TICKS =
            BUILDER.comment("[추정값] 필살기에 걸리는 실명 시간 (틱). 120 = 6초")
                    .defineInRange("girl44UltBlindTicks", 120, 20, 1200);

    /**
     * Defined apart from the other empress entries, so its key sits among the girl keys; 1200
     * ticks is 60 s.
     */
    public static final ModConfigSpec.IntValue EMPRESS_ULT_COOLDOWN =
            BUILDER.comment("[임시값] 시듦의 시간을 다시 쓰기까지의 재사용 대기 (틱). 2페이즈 진입 때는 대기 없이 반드시 한 번 쓴다.")
                    .defineInRange("empressUltCooldown", 1200, 100, 72000);
    /**
     * Pull range of the spinning slash, 10 blocks.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_SPIN_PULL_RANGE =
            BUILDER.comment("[임시값] 회전베기가 끌어당기는 범위 (블록)")
                    .defineInRange("empressSpinPullRange", 10.0, 2.0, 32.0);
    /**
     * At most 0.4 blocks per tick, so pulling from the full 10 blocks takes at least 25 ticks.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_SPIN_PULL_SPEED =
            BUILDER.comment("[임시값] 회전베기가 틱마다 끌어당기는 거리 (블록, 최대)")
                    .defineInRange("empressSpinPullSpeed", 0.4, 0.05, 2.0);

    // ===== 궁니르 (Gungnir) =====
    public static final ModConfigSpec.DoubleValue GUNGNIR_THROW_DAMAGE = BUILDER
            .comment("[임시값] 궁니르 투척 피해")
            .defineInRange("gungnirThrowDamage", 9.0D, 0.0D, 1000.0D);
    /**
     * 100 ticks in survival; per the description creative uses 20.
     */
    public static final ModConfigSpec.IntValue GUNGNIR_THROW_COOLDOWN = BUILDER
            .comment("[임시값] 궁니르 투척 재사용 대기 (틱, 서바이벌, 100 = 5초). 크리에이티브는 20틱.")
            .defineInRange("gungnirThrowCooldown", 100, 0, 6000);
    /**
     * Shares the Wither III duration key with the empress boss.
     */
    public static final ModConfigSpec.DoubleValue GUNGNIR_ULT_DAMAGE = BUILDER
            .comment("[임시값] 시듦의 시간 (웅크리고 우클릭) 폭발 피해. 시듦 III 지속 시간은 empressUltWitherTicks를 같이 쓴다.")
            .defineInRange("gungnirUltDamage", 30.0D, 0.0D, 1000.0D);
    /**
     * Explosion radius of 9 blocks.
     */
    public static final ModConfigSpec.DoubleValue GUNGNIR_ULT_RADIUS = BUILDER
            .comment("[임시값] 시듦의 시간 (플레이어) 폭발 범위 (블록)")
            .defineInRange("gungnirUltRadius", 9.0D, 1.0D, 32.0D);
    /**
     * 60 ticks is a three-second charge.
     */
    public static final ModConfigSpec.IntValue GUNGNIR_ULT_CHARGE_TICKS = BUILDER
            .comment("[임시값] 시듦의 시간 (플레이어) 충전 시간 (틱)")
            .defineInRange("gungnirUltChargeTicks", 60, 5, 600);
    /**
     * Per the description creative uses charge + 20, which is 80 ticks at defaults.
     */
    public static final ModConfigSpec.IntValue GUNGNIR_ULT_COOLDOWN = BUILDER
            .comment("[임시값] 시듦의 시간 (플레이어) 재사용 대기 (틱, 서바이벌). 크리에이티브는 충전 시간 + 20틱.")
            .defineInRange("gungnirUltCooldown", 600, 20, 72000);

    // ===== 이스터에그: 시듦의 여제와 부패가 서로를 감지하면 결투 =====
    public static final ModConfigSpec.BooleanValue EMPRESS_DECAY_DUEL_ENABLED = BUILDER
            .comment("이스터에그: 시듦의 여제와 부패가 서로를 감지하면 다른 모든 적을 무시하고 서로를 공격한다")
            .define("empressDecayDuelEnabled", true);
    /**
     * The duel starts inside 40 blocks and ends beyond 1.5 × 40 = 60, so a pair hovering near 40
     * does not start and stop repeatedly.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_DECAY_DUEL_RANGE = BUILDER
            .comment("[임시값] 시듦의 여제와 부패가 서로를 감지하는 거리 (블록). 이 거리 안에 들어오면 대결이 시작되고, 이 거리의 1.5배보다 멀어지면 끝난다.")
            .defineInRange("empressDecayDuelRange", 40.0D, 5.0D, 128.0D);

    // ===== 위더 공주 (Princess) =====
    public static final ModConfigSpec.DoubleValue PRINCESS_PET_MAX_HEALTH = BUILDER
            .comment("부화한 위더 공주 (펫) 체력")
            .defineInRange("princessPetMaxHealth", 120.0D, 1.0D, 10000.0D);
    /**
     * 1200 ticks is one minute of blessing.
     */
    public static final ModConfigSpec.IntValue PRINCESS_BLESSING_TICKS = BUILDER
            .comment("공주의 축복 (화염 저항 + 용암 위 걷기) 지속시간 (틱, 기본 1200 = 60초)")
            .defineInRange("princessBlessingTicks", 1200, 20, 72000);
    /**
     * Counted from use, so at defaults the blessing lasts 60 s and the next one is ready 60 s
     * after it ends.
     */
    public static final ModConfigSpec.IntValue PRINCESS_BLESSING_COOLDOWN_TICKS = BUILDER
            .comment("공주의 축복 재사용 대기시간 (틱, 기본 2400 = 120초). 사용한 순간부터 센다")
            .defineInRange("princessBlessingCooldownTicks", 2400, 0, 144000);
    /**
     * Automatic casts use the same cooldown as manual ones.
     */
    public static final ModConfigSpec.BooleanValue PRINCESS_BLESSING_AUTO = BUILDER
            .comment("true면 주인이 불이 붙거나 용암에 닿았을 때 근처의 공주가 스스로 축복을 건다 (재사용 대기시간은 똑같이 적용)")
            .define("princessBlessingAuto", true);
    /**
     * Blessing reach, 16 blocks.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_BLESSING_RANGE = BUILDER
            .comment("공주의 축복이 닿는 거리 (칸)")
            .defineInRange("princessBlessingRange", 16.0D, 2.0D, 64.0D);
    /**
     * Boolean; with false, piglins ignore the pet.
     */
    public static final ModConfigSpec.BooleanValue PRINCESS_PIGLIN_HOSTILE = BUILDER
            .comment("true면 피글린과 피글린 브루트가 가까이서 보이는 위더 공주 (펫)를 공격한다")
            .define("princessPiglinHostile", true);
    /**
     * 0.5 × 300 = 150 health starts phase 2; the range keeps it between 5 % and 95 %.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_PHASE2_RATIO = BUILDER
            .comment("불완전한 위더 공주가 2페이즈로 넘어가는 체력 비율 (최대 체력 기준. 0.5 = 절반, 기본 체력 300이면 150)")
            .defineInRange("princessPhase2Ratio", 0.5D, 0.05D, 0.95D);
    /**
     * Paid once, as experience orbs.
     */
    public static final ModConfigSpec.IntValue PRINCESS_XP_REWARD = BUILDER
            .comment("불완전한 위더 공주 처치 경험치 (한 번만, 경험치 오브). 음반 외에 이 경험치만 준다")
            .defineInRange("princessXpReward", 1000, 0, 100000);
    /**
     * After 300 ticks (15 s) with no target, the princess resets and heals.
     */
    public static final ModConfigSpec.IntValue PRINCESS_ABANDON_TICKS = BUILDER
            .comment("전투 중 노릴 플레이어가 하나도 없는 채로 이만큼 지나면 전투를 접고 체력을 회복한 채 대기 상태로 돌아간다 (틱)")
            .defineInRange("princessAbandonTicks", 300, 20, 12000);
    /**
     * Whip reach, measured from the edge of the target's body.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_WHIP_RANGE = BUILDER
            .comment("탯줄 채찍 사거리 (칸, 대상의 몸 가장자리 기준)")
            .defineInRange("princessWhipRange", 4.5D, 1.0D, 16.0D);
    /**
     * 1.0 × 10 = 10 per whip hit.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_WHIP_DAMAGE_SCALE = BUILDER
            .comment("탯줄 채찍 피해 배율 (공격력 x 배율, 기본 공격력 10 = 피해 10)")
            .defineInRange("princessWhipDamageScale", 1.0D, 0.0D, 10.0D);
    /**
     * Claw reach of 3.4 blocks, shorter than the whip.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_CLAW_RANGE = BUILDER
            .comment("할퀴기 사거리 (칸)")
            .defineInRange("princessClawRange", 3.4D, 1.0D, 16.0D);
    /**
     * 0.8 × 10 = 8 per claw hit.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_CLAW_DAMAGE_SCALE = BUILDER
            .comment("할퀴기 피해 배율 (공격력 x 배율)")
            .defineInRange("princessClawDamageScale", 0.8D, 0.0D, 10.0D);
    /**
     * 100 ticks of wither on a hit; a miss applies none.
     */
    public static final ModConfigSpec.IntValue PRINCESS_CLAW_WITHER_TICKS = BUILDER
            .comment("할퀴기에 맞았을 때 걸리는 위더 효과 지속시간 (틱). 빗나가면 걸리지 않는다")
            .defineInRange("princessClawWitherTicks", 100, 0, 6000);
    /**
     * Each patch lasts 200 ticks (10 s).
     */
    public static final ModConfigSpec.IntValue PRINCESS_VOMIT_PATCH_TICKS = BUILDER
            .comment("구토가 바닥에 남기는 웅덩이가 유지되는 시간 (틱). 지나면 서버가 지운다")
            .defineInRange("princessVomitPatchTicks", 200, 20, 6000);
    /**
     * Patch radius of 1.8 blocks.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_VOMIT_PATCH_RADIUS = BUILDER
            .comment("구토 웅덩이 하나의 반지름 (칸)")
            .defineInRange("princessVomitPatchRadius", 1.8D, 0.5D, 6.0D);
    /**
     * The re-apply interval (20 ticks) is shorter than the wither duration (60 ticks), so standing
     * in a patch keeps wither running without a gap.
     */
    public static final ModConfigSpec.IntValue PRINCESS_VOMIT_REAPPLY_TICKS = BUILDER
            .comment("구토 웅덩이를 밟고 있는 플레이어에게 위더를 다시 거는 간격 (틱)")
            .defineInRange("princessVomitReapplyTicks", 20, 1, 400);
    /**
     * Wither from a patch lasts 60 ticks, 3 s.
     */
    public static final ModConfigSpec.IntValue PRINCESS_VOMIT_WITHER_TICKS = BUILDER
            .comment("구토 웅덩이가 거는 위더 효과 지속시간 (틱)")
            .defineInRange("princessVomitWitherTicks", 60, 1, 6000);
    /**
     * 50 ticks is 2.5 s between whips.
     */
    public static final ModConfigSpec.IntValue PRINCESS_WHIP_COOLDOWN_TICKS = BUILDER
            .comment("탯줄 채찍 재사용 대기시간 (틱)")
            .defineInRange("princessWhipCooldownTicks", 50, 0, 12000);
    /**
     * 50 ticks, the same as the whip.
     */
    public static final ModConfigSpec.IntValue PRINCESS_CLAW_COOLDOWN_TICKS = BUILDER
            .comment("할퀴기 재사용 대기시간 (틱)")
            .defineInRange("princessClawCooldownTicks", 50, 0, 12000);
    /**
     * 300 ticks is 15 s between vomits.
     */
    public static final ModConfigSpec.IntValue PRINCESS_VOMIT_COOLDOWN_TICKS = BUILDER
            .comment("구토 재사용 대기시간 (틱)")
            .defineInRange("princessVomitCooldownTicks", 300, 0, 12000);
    /**
     * 400 ticks is 20 s between uses of the invulnerable cower.
     */
    public static final ModConfigSpec.IntValue PRINCESS_DEFEND_COOLDOWN_TICKS = BUILDER
            .comment("오지 마 (웅크려 떨기, 그동안 무적) 재사용 대기시간 (틱)")
            .defineInRange("princessDefendCooldownTicks", 400, 0, 12000);
    /**
     * At defaults the first use is at least 700 / 2 = 350 ticks (17.5 s) into phase 2.
     */
    public static final ModConfigSpec.IntValue PRINCESS_ULT_COOLDOWN_TICKS = BUILDER
            .comment("필살기 광폭화 재사용 대기시간 (틱). 2페이즈가 시작되고도 이것의 절반은 지나야 처음 쓴다")
            .defineInRange("princessUltCooldownTicks", 700, 0, 12000);
    /**
     * Ultimate grab range of 14 blocks.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_ULT_RANGE = BUILDER
            .comment("광폭화 탯줄 붙잡기 사거리 (칸)")
            .defineInRange("princessUltRange", 14.0D, 3.0D, 40.0D);
    /**
     * Per the description, the animation length limits this count.
     */
    public static final ModConfigSpec.IntValue PRINCESS_ULT_SLAM_COUNT = BUILDER
            .comment("광폭화로 붙잡았을 때 내려치는 횟수 (최대. 애니메이션 길이 안에 들어가는 횟수까지만 실제로 내려친다)")
            .defineInRange("princessUltSlamCount", 6, 1, 12);
    /**
     * Six slams 11 ticks apart span 5 × 11 = 55 ticks after the first.
     */
    public static final ModConfigSpec.IntValue PRINCESS_ULT_SLAM_INTERVAL_TICKS = BUILDER
            .comment("광폭화 내려치기 간격 (틱)")
            .defineInRange("princessUltSlamIntervalTicks", 11, 5, 40);
    /**
     * 0.7 × 10 = 7 per slam, so six slams deal 42.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_ULT_SLAM_DAMAGE_SCALE = BUILDER
            .comment("광폭화 내려치기 한 번의 피해 배율 (공격력 x 배율)")
            .defineInRange("princessUltSlamDamageScale", 0.7D, 0.0D, 10.0D);

    // ===== 사념 깃든 거울 / 거울 검 (Mirror) =====
    public static final ModConfigSpec.IntValue MIRROR_XP_REWARD = BUILDER
            .comment("사념 깃든 거울 처치 경험치 (한 번만, 경험치 오브로 보스 자리에 뿌린다)")
            .defineInRange("mirrorXpReward", 2000, 0, 100000);
    /**
     * Per player and shared across swords, so holding two swords does not double the casts.
     */
    public static final ModConfigSpec.IntValue MIRROR_SWORD_COOLDOWN_TICKS = BUILDER
            .comment("거울 검 격자 장판 재사용 대기시간 (틱, 서버에서 플레이어별로 관리, 검을 여러 개 들어도 공유)")
            .defineInRange("mirrorSwordCooldownTicks", 300, 20, 12000);
    /**
     * Separate from the boss grid entry; 7 gives 49 cells.
     */
    public static final ModConfigSpec.IntValue MIRROR_SWORD_GRID_CELLS = BUILDER
            .comment("거울 검 격자 장판의 한 변 칸 수 (범위)")
            .defineInRange("mirrorSwordGridCells", 7, 2, 21);
    /**
     * 15 ticks, half the boss grid's 30.
     */
    public static final ModConfigSpec.IntValue MIRROR_SWORD_GRID_WARM_TICKS = BUILDER
            .comment("거울 검 격자 장판이 깔린 뒤 활성화되기까지 (틱)")
            .defineInRange("mirrorSwordGridWarmTicks", 15, 0, 400);
    /**
     * Active for 80 ticks, 4 s.
     */
    public static final ModConfigSpec.IntValue MIRROR_SWORD_GRID_ACTIVE_TICKS = BUILDER
            .comment("거울 검 격자 장판 활성 지속 시간 (틱). 끝나면 사라진다")
            .defineInRange("mirrorSwordGridActiveTicks", 80, 1, 1200);

    // 거울 검 격자 설정
    public static final ModConfigSpec.IntValue MIRROR_SWORD_GRID_HIT_INTERVAL = BUILDER
            .comment("거울 검 격자 장판이 위에 선 적을 때리는 간격 (틱)")
            .defineInRange("mirrorSwordGridHitInterval", 20, 1, 200);

    /**
     * Flat 8.0 per hit; with a 20-tick interval over 80 active ticks, one enemy takes up to 32.
     */
    public static final ModConfigSpec.DoubleValue MIRROR_SWORD_GRID_DAMAGE = BUILDER
            .comment("거울 검 격자 장판이 한 번 때릴 때의 피해 (적 한 마리당)")
            .defineInRange("mirrorSwordGridDamage", 8.0, 0.5, 200.0);

    /**
     * At most 2 fields per player.
     */
    public static final ModConfigSpec.IntValue MIRROR_SWORD_MAX_FIELDS_PER_PLAYER = BUILDER
            .comment("한 플레이어가 동시에 유지할 수 있는 거울 검 장판 수")
            .defineInRange("mirrorSwordMaxFieldsPerPlayer", 2, 1, 16);

    /**
     * Server-wide cap; at defaults 8 players reach it at 2 fields each.
     */
    public static final ModConfigSpec.IntValue MIRROR_SWORD_MAX_FIELDS_TOTAL = BUILDER
            .comment("서버 전체에서 동시에 유지되는 거울 검 장판 수의 상한")
            .defineInRange("mirrorSwordMaxFieldsTotal", 16, 1, 128);

    // 치우린 보스 설정
    public static final ModConfigSpec.DoubleValue QILIN_MAX_HEALTH = BUILDER
            .comment("십이군주 치우린 최대 체력 (1페이즈는 무적, 2~3페이즈 체력 400 -> 0)")
            .defineInRange("qilinMaxHealth", 400.0, 20.0, 100000.0);

    /**
     * 11 + 0.05 × 20 = 12 per hit on a 20-HP player.
     */
    public static final ModConfigSpec.DoubleValue QILIN_ATTACK_DAMAGE = BUILDER
            .comment("치우린의 기본 공격력. 여기에 대상 최대 체력의 qilinTargetMaxHealthRatio 만큼이 더해진다 (공격 한 번에 한 번만)")
            .defineInRange("qilinAttackDamage", 11.0, 0.0, 1024.0);

    /**
     * Qilin armor, 7.0.
     */
    public static final ModConfigSpec.DoubleValue QILIN_ARMOR = BUILDER
            .comment("치우린의 방어력")
            .defineInRange("qilinArmor", 7.0, 0.0, 30.0);

    /**
     * One ratio shared by the qilin and its soldiers, so changing it affects both.
     */
    public static final ModConfigSpec.DoubleValue QILIN_TARGET_MAX_HEALTH_RATIO = BUILDER
            .comment("치우린과 병사의 공격이 대상 최대 체력의 몇 %를 추가로 주는가 (0.05 = 5%)")
            .defineInRange("qilinTargetMaxHealthRatio", 0.05, 0.0, 1.0);

    // 십이수 병사
    public static final ModConfigSpec.DoubleValue SOLDIER_MAX_HEALTH = BUILDER
            .comment("십이수 병사 한 마리의 체력")
            .defineInRange("soldierMaxHealth", 25.0, 1.0, 10000.0);

    /**
     * Soldier armor, 10.0, higher than the qilin's 7.0.
     */
    public static final ModConfigSpec.DoubleValue SOLDIER_ARMOR = BUILDER
            .comment("십이수 병사 한 마리의 방어력")
            .defineInRange("soldierArmor", 10.0, 0.0, 30.0);

    /**
     * Soldiers use the same 11 + 5 % formula as the qilin, so 12 on a 20-HP player.
     */
    public static final ModConfigSpec.DoubleValue SOLDIER_ATTACK_DAMAGE = BUILDER
            .comment("십이수 병사의 기본 공격력 (대상 최대 체력 비율이 더해진다)")
            .defineInRange("soldierAttackDamage", 11.0, 0.0, 1024.0);

    /**
     * 0.3 is faster than a vanilla zombie's 0.23.
     */
    public static final ModConfigSpec.DoubleValue SOLDIER_MOVE_SPEED = BUILDER
            .comment("십이수 병사 이동 속도 (바닐라 좀비 0.23)")
            .defineInRange("soldierMoveSpeed", 0.3, 0.05, 1.5);

    /**
     * 30 ticks is 1.5 s between attacks.
     */
    public static final ModConfigSpec.IntValue SOLDIER_ATTACK_COOLDOWN_TICKS = BUILDER
            .comment("병사의 공격 사이 간격 (틱, 20틱 = 1초)")
            .defineInRange("soldierAttackCooldownTicks", 30, 0, 1200);

    /**
     * Per the description the rampage summons 12 at once, so values below 12 cut some of them.
     */
    public static final ModConfigSpec.IntValue SOLDIER_MAX_ALIVE = BUILDER
            .comment("치우린 하나가 동시에 데리고 있을 수 있는 병사의 최대 수 (난무는 12마리를 한꺼번에 소환하므로 12 미만이면 일부가 빠진다)")
            .defineInRange("soldierMaxAlive", 12, 1, 64);

    /**
     * The key is soldierHeadbuttStunTicks; the field name leaves out Headbutt.
     */
    public static final ModConfigSpec.IntValue SOLDIER_STUN_TICKS = BUILDER
            .comment("양의 박치기가 맞은 대상에게 거는 경직(이동 둔화) 시간 (틱)")
            .defineInRange("soldierHeadbuttStunTicks", 15, 0, 200);

    /**
     * 0 removes knockback and 2.0 doubles it.
     */
    public static final ModConfigSpec.DoubleValue SOLDIER_KNOCKBACK_SCALE = BUILDER
            .comment("병사 공격 넉백 배율 (1.0 = 기본, 0 = 넉백 없음)")
            .defineInRange("soldierKnockbackScale", 1.0, 0.0, 5.0);

    // 웨이브 페이스 (시작 연출이 끝난 뒤 ~ 첫 웨이브 2초 / 이후 간격 4초)
    public static final ModConfigSpec.IntValue WAVE_START_DELAY_TICKS = BUILDER
            .comment("시작 연출이 끝난 뒤 첫 웨이브가 나오기까지의 시간 (틱)")
            .defineInRange("waveStartDelayTicks", 40, 0, 1200);

    /**
     * 80 ticks (4 s) between waves, after the 40-tick start delay.
     */
    public static final ModConfigSpec.IntValue WAVE_GAP_TICKS = BUILDER
            .comment("웨이브가 끝난 뒤 다음 웨이브가 나오기까지의 시간 (틱)")
            .defineInRange("waveGapTicks", 80, 0, 1200);

    // 포기 설정
    public static final ModConfigSpec.IntValue QILIN_ABANDON_TICKS = BUILDER
            .comment("전투 중 반경 64칸 안에 서바이벌/모험 플레이어가 하나도 없는 시간이 이만큼 이어지면 결투를 포기한 것으로 보고 치우린을 명상 상태로 되돌린다 (틱, 0 = 끔; 크리에이티브로만 시험할 때는 0)")
            .defineInRange("qilinAbandonTicks", 400, 0, 72000);

    // 패턴 설정
    public static final ModConfigSpec.IntValue QILIN_PATTERN_COOLDOWN_TICKS = BUILDER
            .comment("치우린이 패턴 하나를 끝내고 다음 패턴을 고르기까지의 시간 (틱). 3페이즈에서는 이 값의 60%")
            .defineInRange("qilinPatternCooldownTicks", 30, 0, 600);

    /**
     * A 0.3 chance that a slash becomes a double slash.
     */
    public static final ModConfigSpec.DoubleValue QILIN_DOUBLE_SLASH_CHANCE = BUILDER
            .comment("베기가 2연 베기가 될 확률 (0~1)")
            .defineInRange("qilinDoubleSlashChance", 0.3, 0.0, 1.0);

    /**
     * 9 ticks between the two slashes, limited to 6–16.
     */
    public static final ModConfigSpec.IntValue QILIN_DOUBLE_SLASH_GAP_TICKS = BUILDER
            .comment("2연 베기의 두 번째 베기가 첫 번째 뒤 몇 틱 만에 나오는가 (애니메이션 기준 9)")
            .defineInRange("qilinDoubleSlashGapTicks", 9, 6, 16);

    /**
     * Other slash patterns use this reach as their reference.
     */
    public static final ModConfigSpec.DoubleValue QILIN_SLASH_REACH = BUILDER
            .comment("베기의 사거리 (칸). 3연 베기, 몰아치기도 이 값을 기준으로 한다")
            .defineInRange("qilinSlashReach", 4.6, 1.0, 12.0);

    /**
     * 240 ticks is 12 s.
     */
    public static final ModConfigSpec.IntValue QILIN_SUMMON_COOLDOWN_TICKS = BUILDER
            .comment("병사 소환 패턴을 다시 쓸 수 있기까지의 시간 (틱)")
            .defineInRange("qilinSummonCooldownTicks", 240, 0, 6000);

    /**
     * At most 1 summoned soldier at a time in phases 2 and 3.
     */
    public static final ModConfigSpec.IntValue QILIN_MAX_SUMMONED = BUILDER
            .comment("2·3페이즈에서 치우린이 동시에 데리고 있을 수 있는 소환 병사의 수 (난무는 한 번에 한 마리)")
            .defineInRange("qilinMaxSummoned", 1, 1, 12);

    /**
     * Soldiers still present after 600 ticks (30 s) are forced to retreat.
     */
    public static final ModConfigSpec.IntValue QILIN_SUMMON_TIMEOUT_TICKS = BUILDER
            .comment("소환한 병사가 이 시간 안에 공격을 끝내고 퇴각하지 않으면 강제로 퇴각시킨다 (틱)")
            .defineInRange("qilinSummonTimeoutTicks", 600, 100, 6000);

    // 치우린 패턴 수치
    public static final ModConfigSpec.DoubleValue QILIN_SMASH_RADIUS = BUILDER
            .comment("내려치기(도약 후 지면 충격파)의 반지름 (칸)")
            .defineInRange("qilinSmashRadius", 6.0, 1.0, 24.0);

    /**
     * Knockback of the leap shockwave.
     */
    public static final ModConfigSpec.DoubleValue QILIN_SMASH_KNOCKBACK = BUILDER
            .comment("내려치기 충격파의 넉백 세기")
            .defineInRange("qilinSmashKnockback", 1.2, 0.0, 6.0);

    /**
     * Three waves 10 ticks apart span 20 ticks from first to third.
     */
    public static final ModConfigSpec.DoubleValue QILIN_POUND_RADIUS = BUILDER
            .comment("지면 강타(손잡이로 세 번 찍기)의 충격파 반지름 (칸). 충격파 하나씩 10틱 간격")
            .defineInRange("qilinPoundRadius", 5.0, 1.0, 24.0);

    /**
     * Each pound pushes less than the smash: 0.9 versus 1.2.
     */
    public static final ModConfigSpec.DoubleValue QILIN_POUND_KNOCKBACK = BUILDER
            .comment("지면 강타 충격파의 넉백 세기")
            .defineInRange("qilinPoundKnockback", 0.9, 0.0, 6.0);

    /**
     * The guard lasts 40 ticks (2 s) unless a hit triggers the counter.
     */
    public static final ModConfigSpec.IntValue QILIN_GUARD_WINDOW_TICKS = BUILDER
            .comment("반격 자세를 유지하는 시간 (틱). 이 안에 공격을 받으면 반격하고, 받지 않으면 자세를 푼다")
            .defineInRange("qilinGuardWindowTicks", 40, 5, 400);

    /**
     * Multiplies base damage: the flat 11 becomes 1.8 × 11 = 19.8.
     */
    public static final ModConfigSpec.DoubleValue QILIN_COUNTER_SCALE = BUILDER
            .comment("반격 참격의 피해 배율 (기본 피해에 곱함)")
            .defineInRange("qilinCounterScale", 1.8, 0.1, 10.0);

    /**
     * 240 ticks is 12 s.
     */
    public static final ModConfigSpec.IntValue QILIN_GRAB_COOLDOWN_TICKS = BUILDER
            .comment("잡기 패턴을 다시 쓸 수 있기까지의 시간 (틱)")
            .defineInRange("qilinGrabCooldownTicks", 240, 0, 6000);

    /**
     * A thrown target is stunned for 40 ticks (2 s).
     */
    public static final ModConfigSpec.IntValue QILIN_STUN_TICKS = BUILDER
            .comment("잡기로 내던져진 대상이 받는 기절(이동 불가+공격 둔화) 시간 (틱)")
            .defineInRange("qilinStunTicks", 40, 0, 400);

    /**
     * Knockback strength of the throw.
     */
    public static final ModConfigSpec.DoubleValue QILIN_THROW_KNOCKBACK = BUILDER
            .comment("잡기로 내던질 때의 넉백 세기")
            .defineInRange("qilinThrowKnockback", 2.0, 0.0, 8.0);

    // 삼연 베기
    public static final ModConfigSpec.DoubleValue QILIN_TRIPLE_SLASH_SCALE = BUILDER
            .comment("삼연 베기 한 번당 피해 배율")
            .defineInRange("qilinTripleSlashScale", 0.8, 0.1, 5.0);

    // 유령 언월도
    public static final ModConfigSpec.DoubleValue QILIN_GLAIVE_SPEED = BUILDER
            .comment("유령 언월도 비행 속도 (칸/틱)")
            .defineInRange("qilinGlaiveSpeed", 1.1, 0.3, 3.0);

    /**
     * 50 ticks at 1.1 blocks per tick is at most 55 blocks of travel.
     */
    public static final ModConfigSpec.IntValue QILIN_GLAIVE_LIFE_TICKS = BUILDER
            .comment("유령 언월도가 사라지기까지의 최대 시간 (틱)")
            .defineInRange("qilinGlaiveLifeTicks", 50, 10, 200);

    /**
     * Glaive damage scale, 1.2.
     */
    public static final ModConfigSpec.DoubleValue QILIN_GLAIVE_SCALE = BUILDER
            .comment("유령 언월도 피해 배율")
            .defineInRange("qilinGlaiveScale", 1.2, 0.1, 5.0);

    // 대절단 (Cleave) 패턴 설정
    public static final ModConfigSpec.DoubleValue QILIN_CLEAVE_REACH = BUILDER
            .comment("대절단 사거리 (칸)")
            .defineInRange("qilinCleaveReach", 10.0, 3.0, 24.0);

    /**
     * A half angle of 100° makes a 200° fan; the maximum of 180° is a full circle.
     */
    public static final ModConfigSpec.DoubleValue QILIN_CLEAVE_HALF_ANGLE = BUILDER
            .comment("대절단 부채꼴 절반 각도 (도)")
            .defineInRange("qilinCleaveHalfAngle", 100.0, 20.0, 180.0);

    /**
     * Cleave damage scale, twice the base.
     */
    public static final ModConfigSpec.DoubleValue QILIN_CLEAVE_SCALE = BUILDER
            .comment("대절단 피해 배율")
            .defineInRange("qilinCleaveScale", 2.0, 0.1, 10.0);

    /**
     * 0 adds no extra hold beyond the animation.
     */
    public static final ModConfigSpec.IntValue QILIN_CLEAVE_PREP_TICKS = BUILDER
            .comment("대절단 준비 동작 시간 (틱, 애니메이션의 유지 구간을 늘리는 대기)")
            .defineInRange("qilinCleavePrepTicks", 0, 0, 100);

    // ==========================================================
    //  치우린 (Qilin)
    // ==========================================================
    public static final ModConfigSpec.IntValue QILIN_CLEAVE_RECOVERY_TICKS = BUILDER
            .comment("대절단 뒤 추가 경직 시간 (틱)")
            .defineInRange("qilinCleaveRecoveryTicks", 20, 0, 200);
    /**
     * Three pounds at 4 each drop 12 debris per pattern, the first over the target.
     */
    public static final ModConfigSpec.IntValue QILIN_DEBRIS_PER_POUND = BUILDER
            .comment("자루 내려찍기 한 번당 떨어뜨리는 잔해 수 (첫 번째는 대상 위)")
            .defineInRange("qilinDebrisPerPound", 4, 1, 10);
    /**
     * Damage radius of each debris piece, 2.2 blocks.
     */
    public static final ModConfigSpec.DoubleValue QILIN_DEBRIS_RADIUS = BUILDER
            .comment("잔해 낙하 피해 반경 (칸)")
            .defineInRange("qilinDebrisRadius", 2.2, 0.5, 6.0);
    /**
     * Debris damage scale, 0.9.
     */
    public static final ModConfigSpec.DoubleValue QILIN_DEBRIS_SCALE = BUILDER
            .comment("잔해 피해 배율")
            .defineInRange("qilinDebrisScale", 0.9, 0.1, 5.0);
    /**
     * At most 40 debris pieces exist at once.
     */
    public static final ModConfigSpec.IntValue QILIN_DEBRIS_MAX_ALIVE = BUILDER
            .comment("동시에 존재할 수 있는 잔해 수 상한")
            .defineInRange("qilinDebrisMaxAlive", 40, 4, 200);
    /**
     * 1500 ticks is 75 s between rampages.
     */
    public static final ModConfigSpec.IntValue QILIN_RAMPAGE_COOLDOWN_TICKS = BUILDER
            .comment("난무를 다시 쓸 수 있기까지의 시간 (틱)")
            .defineInRange("qilinRampageCooldownTicks", 1500, 200, 12000);
    /**
     * At least 400 ticks (20 s) into phase 3 before the first rampage.
     */
    public static final ModConfigSpec.IntValue QILIN_RAMPAGE_FIRST_DELAY_TICKS = BUILDER
            .comment("3페이즈 진입 뒤 첫 난무까지의 최소 시간 (틱)")
            .defineInRange("qilinRampageFirstDelayTicks", 400, 0, 12000);
    /**
     * Soldiers still present 360 ticks (18 s) after the last summon are forced out.
     */
    public static final ModConfigSpec.IntValue QILIN_RAMPAGE_SOLDIER_TIMEOUT_TICKS = BUILDER
            .comment("난무에서 12마리를 다 소환한 뒤 전부 퇴각하기를 기다리는 최대 시간 (틱, 넘으면 강제 퇴각)")
            .defineInRange("qilinRampageSoldierTimeoutTicks", 360, 60, 1200);

    // ==========================================================
    //  음반 / 군주의 언월도 / 근위대장 (Discs, Lord's Blade, Guard Captain)
    // ==========================================================
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_DISC_CHANCE = BUILDER
            .comment("근위대장 처치 시 음반이 나올 확률 (0~1). 한 번의 처치에 한 장까지만 나온다")
            .defineInRange("guardCaptainDiscChance", 0.33, 0.0, 1.0);
    /**
     * A 0.33 chance, one disc at most per kill.
     */
    public static final ModConfigSpec.DoubleValue QILIN_DISC_CHANCE = BUILDER
            .comment("치우린 처치 시 음반이 나올 확률 (0~1). 한 번의 처치에 한 장까지만 나온다")
            .defineInRange("qilinDiscChance", 0.33, 0.0, 1.0);

    /**
     * Flat 27.0, applied once per enemy.
     */
    public static final ModConfigSpec.DoubleValue LORDS_BLADE_CLEAVE_DAMAGE = BUILDER
            .comment("군주의 언월도 대절단 피해 (적 한 마리당 한 번)")
            .defineInRange("lordsBladeCleaveDamage", 27.0, 1.0, 200.0);

    /**
     * Cleave reach of 7 blocks.
     */
    public static final ModConfigSpec.DoubleValue LORDS_BLADE_CLEAVE_REACH = BUILDER
            .comment("군주의 언월도 대절단 사거리 (칸)")
            .defineInRange("lordsBladeCleaveReach", 7.0, 2.0, 20.0);
    /**
     * A 90° half angle makes a 180° fan.
     */
    public static final ModConfigSpec.DoubleValue LORDS_BLADE_CLEAVE_HALF_ANGLE = BUILDER
            .comment("군주의 언월도 대절단 부채꼴 절반 각도 (도)")
            .defineInRange("lordsBladeCleaveHalfAngle", 90.0, 20.0, 180.0);

    /**
     * Per player and shared across blades; 240 ticks is 12 s.
     */
    public static final ModConfigSpec.IntValue LORDS_BLADE_CLEAVE_COOLDOWN_TICKS = BUILDER
            .comment("군주의 언월도 대절단 재사용 대기시간 (틱, 서버에서 플레이어별로 관리, 무기를 여러 개 들어도 공유)")
            .defineInRange("lordsBladeCleaveCooldownTicks", 240, 20, 12000);

    /**
     * Guard captain health, 150.0.
     */
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_MAX_HEALTH = BUILDER
            .comment("근위대장 최대 체력")
            .defineInRange("guardCaptainMaxHealth", 150.0, 10.0, 100000.0);
    /**
     * Guard captain attack, 6.0.
     */
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_ATTACK_DAMAGE = BUILDER
            .comment("근위대장의 기본 공격력")
            .defineInRange("guardCaptainAttackDamage", 6.0, 0.0, 1024.0);
    /**
     * Armor 0.0.
     */
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_ARMOR = BUILDER
            .comment("근위대장의 방어력")
            .defineInRange("guardCaptainArmor", 0.0, 0.0, 30.0);
    /**
     * 400 ticks (20 s) with no survival or adventure player nearby ends the fight; 0 turns this
     * off.
     */
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_ABANDON_TICKS = BUILDER
            .comment("전투 중 반경 64칸 안에 서바이벌/모험 플레이어가 하나도 없는 시간이 이만큼 이어지면 전투를 끝내고 근위대장을 평소 상태로 되돌린다 (틱, 0 = 끔)")
            .defineInRange("guardCaptainAbandonTicks", 400, 0, 72000);
    /**
     * Slash reach of 3.2 blocks.
     */
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_SLASH_REACH = BUILDER
            .comment("근위대장 참격의 사거리 (칸)")
            .defineInRange("guardCaptainSlashReach", 3.2, 1.0, 8.0);
    /**
     * The first 6 ticks cannot block, so 70 gives 64 blocking ticks; the ceiling of 96 matches the
     * full animation.
     */
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_GUARD_TICKS = BUILDER
            .comment("방어 자세를 유지하는 시간 (틱, 최대 96 = 애니메이션 전체). 앞 6틱은 자세를 잡는 시간이라 막지 못한다")
            .defineInRange("guardCaptainGuardTicks", 70, 20, 96);
    /**
     * 0.8 blocks 80 % of a frontal hit, so 10 becomes 2.
     */
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_GUARD_REDUCTION = BUILDER
            .comment("방어 중 정면 공격의 피해 차단 비율 (1.0 = 정면 공격 완전 차단). 뒤/옆 공격과 환경 피해는 막지 못한다")
            .defineInRange("guardCaptainGuardReduction", 0.8, 0.0, 1.0);
    /**
     * The same 80 % cut, applied only to melee and projectile hits during the roll.
     */
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_ROLL_EVASION = BUILDER
            .comment("구르기 회피 구간(약 0.6초)에 근접/투사체 공격의 피해를 줄이는 비율 (1.0 = 완전 회피). 불/낙하/마법 같은 환경 피해는 줄이지 않는다")
            .defineInRange("guardCaptainRollEvasion", 0.8, 0.0, 1.0);
    /**
     * 200 ticks is 10 s between guards.
     */
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_GUARD_COOLDOWN_TICKS = BUILDER
            .comment("방어 재사용 대기시간 (틱)")
            .defineInRange("guardCaptainGuardCooldownTicks", 200, 0, 6000);
    /**
     * 100 ticks is 5 s between rolls.
     */
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_ROLL_COOLDOWN_TICKS = BUILDER
            .comment("구르기 재사용 대기시간 (틱)")
            .defineInRange("guardCaptainRollCooldownTicks", 100, 0, 6000);
    /**
     * 300 ticks is 15 s between charges.
     */
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_CHARGE_COOLDOWN_TICKS = BUILDER
            .comment("돌진 재사용 대기시간 (틱)")
            .defineInRange("guardCaptainChargeCooldownTicks", 300, 0, 12000);
    /**
     * 1.5 × 6 = 9 per charge hit.
     */
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_CHARGE_DAMAGE_SCALE = BUILDER
            .comment("돌진 적중 피해 = 공격력 x 이 값")
            .defineInRange("guardCaptainChargeDamageScale", 1.5, 0.1, 10.0);
    /**
     * 0.8 blocks per tick over the 14-tick maximum is 11.2 blocks.
     */
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_CHARGE_SPEED = BUILDER
            .comment("돌진 속도 (칸/틱)")
            .defineInRange("guardCaptainChargeSpeed", 0.8, 0.2, 2.0);
    /**
     * Together with the speed above, this sets the charge's maximum distance.
     */
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_CHARGE_MAX_TICKS = BUILDER
            .comment("돌진이 이어지는 최대 시간 (틱): 속도와 곱한 만큼이 최대 거리")
            .defineInRange("guardCaptainChargeMaxTicks", 14, 4, 40);
    /**
     * 30 ticks is 1.5 s of stun; 0 disables it.
     */
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_STUN_TICKS = BUILDER
            .comment("돌진에 맞은 플레이어의 기절 시간 (틱, 0 = 기절 없음)")
            .defineInRange("guardCaptainStunTicks", 30, 0, 200);
    /**
     * The next stun is possible at least 30 + 100 = 130 ticks after the previous one starts.
     */
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_STUN_IMMUNITY_TICKS = BUILDER
            .comment("기절이 풀린 뒤 다시 기절하지 않는 시간 (틱): 연속 기절 방지")
            .defineInRange("guardCaptainStunImmunityTicks", 100, 0, 1200);

    /**
     * Per the description, 0.5 drops the stone sword on half the kills and the other item
     * otherwise.
     */
    public static final ModConfigSpec.DoubleValue BLOOD_STONE_FROM_IVEL_CHANCE = BUILDER
            .comment("이벨 처치 시 혈장도 대신 혈석검이 나올 확률 (0~1). 둘 중 하나만 나온다")
            .defineInRange("bloodStoneFromIvelChance", 0.5, 0.0, 1.0);

    // ==========================================================
    //  혈석검 (Blood Stone Sword)
    // ==========================================================
    public static final ModConfigSpec.IntValue BLOOD_STONE_COOLDOWN_TICKS = BUILDER
            .comment("혈석검 공유 쿨타임 (틱): 피의 탄환을 쏜 뒤, 그리고 좌클릭 근접 공격 뒤에 걸린다")
            .defineInRange("bloodStoneCooldownTicks", 40, 0, 1200);
    /**
     * Per the description this matches the effect's radius, so changing only one leaves hits and
     * visuals out of step.
     */
    public static final ModConfigSpec.DoubleValue BLOOD_STONE_SPIN_RADIUS = BUILDER
            .comment("아머 브레이커 회전베기 범위 (칸, 플레이어 중심 반경). 이펙트 크기 (BloodSlashParticle.RADIUS)와 맞춰져 있다")
            .defineInRange("bloodStoneSpinRadius", 4.5, 1.0, 12.0);
    /**
     * 200 ticks is 10 s of the 20 % armor cut.
     */
    public static final ModConfigSpec.IntValue BLOOD_STONE_ARMOR_BREAK_TICKS = BUILDER
            .comment("회전베기가 거는 방어 파괴 (방어력 20% 감소) 지속 시간 (틱)")
            .defineInRange("bloodStoneArmorBreakTicks", 200, 20, 12000);
    /**
     * 200 ticks is 10 s of overload.
     */
    public static final ModConfigSpec.IntValue BLOOD_STONE_OVERLOAD_TICKS = BUILDER
            .comment("회전베기 뒤 과부하 (정상으로 든 모습, 공격 24, 공격 속도 1.6) 지속 시간 (틱)")
            .defineInRange("bloodStoneOverloadTicks", 200, 20, 12000);

    // ==========================================================
    //  회귀의 토템 (Return Totem)
    // ==========================================================
    public static final ModConfigSpec.IntValue RETURN_TOTEM_COOLDOWN_TICKS = BUILDER
            .comment("회귀의 토템 재사용 대기시간 (틱). 기본 9600 = 8분. 플레이어별로 관리한다")
            .defineInRange("returnTotemCooldownTicks", 9600, 0, 1728000);
    /**
     * With false, the cooldown is lost on logout or server stop.
     */
    public static final ModConfigSpec.BooleanValue RETURN_TOTEM_COOLDOWN_PERSISTS = BUILDER
            .comment("회귀의 토템 쿨타임을 플레이어 데이터에 저장해 재접속 / 서버 재시작 뒤에도 유지하는가. false면 로그아웃하거나 서버가 꺼지면 쿨타임이 사라진다")
            .define("returnTotemCooldownPersists", true);
    /**
     * Search radius for safe ground; if none is found, the player is sent to their respawn point.
     */
    public static final ModConfigSpec.IntValue RETURN_TOTEM_SEARCH_RADIUS = BUILDER
            .comment("회귀의 토템: 안전한 지면을 찾는 수평 반경 (칸). 이 안에 없으면 리스폰 지점으로 보낸다")
            .defineInRange("returnTotemSearchRadius", 16, 1, 64);

    /**
     * Must stay the last initialiser: build() includes only entries already defined, so a define
     * placed after it would be missing from SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Private so the class cannot be instantiated; it holds only static handles.
     */
    private DecayConfig() {
    }
}
