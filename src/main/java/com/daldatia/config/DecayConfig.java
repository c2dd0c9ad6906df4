package com.daldatia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds the mod's config values as static handles, each assigned exactly once in the static block.
 * Reading a value with get() before NeoForge has loaded the config throws, so read these only
 * after loading.
 */
public final class DecayConfig {

    /**
     * This builder must be declared above the static block, because static initializers run in
     * textual order and the block reads it. The define calls below also set the order of keys in
     * the config file.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // ---- 반동 ----
    public static final ModConfigSpec.DoubleValue RECOIL_BASE_DAMAGE;
    public static final ModConfigSpec.DoubleValue RECOIL_DAMAGE_PER_LEVEL;

    // ---- 공격 종류별 반동 배율 ----
    public static final ModConfigSpec.DoubleValue MELEE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue PROJECTILE_MULTIPLIER;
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
        // The string passed to defineInRange is the key stored in the file. Renaming a key drops
        // the value a user has saved and falls back to the default. A file value outside the given
        // bounds fails the spec's validation.
        RECOIL_BASE_DAMAGE = BUILDER
                .comment("Decay I(amplifier 0)에서 공격 적중 시 공격자가 받는 기본 반동 피해 (하트 1칸 = 2.0)")
                .defineInRange("recoilBaseDamage", 2.0D, 0.0D, 1024.0D);

        // With the defaults, Decay V (amplifier 4) gives 2.0 + 4 × 1.0 = 6.0 recoil, or three
        // hearts.
        RECOIL_DAMAGE_PER_LEVEL = BUILDER
                .comment("Decay 단계가 한 단계 오를 때마다 추가되는 반동 피해. Decay V = base + 4 * perLevel")
                .defineInRange("recoilDamagePerLevel", 1.0D, 0.0D, 1024.0D);

        // The three multipliers are all capped at 100. A value of 0.0 is allowed.
        MELEE_MULTIPLIER = BUILDER
                .comment("근접 공격 반동 배율")
                .defineInRange("meleeMultiplier", 1.0D, 0.0D, 100.0D);

        PROJECTILE_MULTIPLIER = BUILDER
                .comment("활/석궁/삼지창/기타 투사체 공격 반동 배율")
                .defineInRange("projectileMultiplier", 1.0D, 0.0D, 100.0D);

        OTHER_MULTIPLIER = BUILDER
                .comment("그 외(마법, 다른 모드의 특수 공격) 반동 배율")
                .defineInRange("otherMultiplier", 1.0D, 0.0D, 100.0D);

        BLOCK_ABSORPTION = BUILDER
                .comment("Decay가 걸린 대상의 흡수 하트를 제거/차단할지 여부")
                .define("blockAbsorption", true);

        CHARGE_BREAKS_BLOCKS = BUILDER
                .comment("Charge 돌진이 정면의 블록(기반암 등 파괴 불가 블록 제외)을 부술지 여부. gamerule mobGriefing이 꺼져 있으면 이 값과 상관없이 부수지 않는다.")
                .define("chargeBreaksBlocks", true);

        // The phase bounds in the config comment (600/400/200) are thirds of this default. The
        // minimum of 30 keeps the health above zero.
        MIRROR_MAX_HEALTH = BUILDER
                .comment("사념 깃든 거울 최대 체력 (1페이즈 600~400, 2페이즈 400~200, 3페이즈 200~0)")
                .defineInRange("mirrorMaxHealth", 600.0D, 30.0D, 100000.0D);

        // With the defaults against a target with 20 max health, one attack deals 14 + 0.10 × 20 =
        // 16.
        MIRROR_ATTACK_DAMAGE = BUILDER
                .comment("사념 깃든 거울의 기본 공격력. 여기에 대상 최대 체력의 mirrorTargetMaxHealthRatio 만큼이 더해진다 (공격 한 번에 한 번만)")
                .defineInRange("mirrorAttackDamage", 14.0D, 0.0D, 1024.0D);

        // The upper bound of 30 matches the vanilla cap on the armor attribute.
        MIRROR_ARMOR = BUILDER
                .comment("사념 깃든 거울의 방어력")
                .defineInRange("mirrorArmor", 14.0D, 0.0D, 30.0D);

        MIRROR_TARGET_MAX_HEALTH_RATIO = BUILDER
                .comment("사념 깃든 거울의 공격이 대상 최대 체력의 몇 %를 추가로 주는가 (0.10 = 10%)")
                .defineInRange("mirrorTargetMaxHealthRatio", 0.10D, 0.0D, 1.0D);

        // The default of 60 ticks is 3 seconds, and this is how long the cocoon stays
        // invulnerable. A value of 0 is allowed.
        MIRROR_INTRO_TICKS = BUILDER
                .comment("거울고치가 깨어나는 시작 연출 시간 (틱, 20 = 1초). 이 시간 동안은 무적")
                .defineInRange("mirrorIntroTicks", 60, 0, 600);

        MIRROR_PATTERN_COOLDOWN_TICKS = BUILDER
                .comment("거울고치가 패턴 하나를 끝내고 다음 패턴을 고르기까지의 시간 (틱)")
                .defineInRange("mirrorPatternCooldownTicks", 40, 0, 1200);

        MIRROR_RAY_AIM_TICKS = BUILDER
                .comment("거울 광선: 발사 전 방향과 궤적을 보여 주는 예고 시간 (틱)")
                .defineInRange("mirrorRayAimTicks", 40, 5, 400);

        MIRROR_RAY_FIRE_TICKS = BUILDER
                .comment("거울 광선: 발사 유지 시간 (틱)")
                .defineInRange("mirrorRayFireTicks", 50, 5, 400);

        MIRROR_RAY_RANGE = BUILDER
                .comment("거울 광선: 최대 사거리 (블록)")
                .defineInRange("mirrorRayRange", 32.0D, 4.0D, 128.0D);

        MIRROR_RAY_AIM_TURN_DEGREES = BUILDER
                .comment("거울 광선: 예고 중 틱당 최대 회전각 (도). 순간적으로 꺾이지 않는다")
                .defineInRange("mirrorRayAimTurnDegrees", 3.0D, 0.1D, 30.0D);

        // The lower bound here (0.05) sits below the aim bound (0.1), so firing can be set to turn
        // slower than aiming, as the defaults do (1.1 vs 3.0 degrees).
        MIRROR_RAY_FIRE_TURN_DEGREES = BUILDER
                .comment("거울 광선: 발사 중 틱당 최대 회전각 (도). 예고 때보다 느리다")
                .defineInRange("mirrorRayFireTurnDegrees", 1.1D, 0.05D, 30.0D);

        // With the defaults, 50 fire ticks hold five 10-tick intervals on one target.
        MIRROR_RAY_HIT_INTERVAL = BUILDER
                .comment("거울 광선: 같은 대상을 다시 맞출 수 있는 간격 (틱)")
                .defineInRange("mirrorRayHitInterval", 10, 1, 200);

        // With the default 0.4 and a base hit of 16 (from the example above), one ray hit deals
        // 6.4.
        MIRROR_RAY_DAMAGE_SCALE = BUILDER
                .comment("거울 광선: 한 번 맞을 때의 피해 배율 (1.0 = 공격력 + 최대 체력 비례 추가 피해 그대로)")
                .defineInRange("mirrorRayDamageScale", 0.4D, 0.0D, 10.0D);

        MIRROR_PULSE_RADIUS = BUILDER
                .comment("맥동: 충격파가 퍼지는 최대 반경 (블록)")
                .defineInRange("mirrorPulseRadius", 10.0D, 3.0D, 40.0D);

        // With a base hit of 16, each of the three shockwaves deals 14.4.
        MIRROR_PULSE_DAMAGE_SCALE = BUILDER
                .comment("맥동: 충격파 한 번의 피해 배율 (한 패턴에 충격파 3회)")
                .defineInRange("mirrorPulseDamageScale", 0.9D, 0.0D, 10.0D);

        MIRROR_PULSE_KNOCKBACK = BUILDER
                .comment("맥동: 넉백 세기")
                .defineInRange("mirrorPulseKnockback", 1.2D, 0.0D, 5.0D);

        MIRROR_SLASH_REACH = BUILDER
                .comment("거울 베기: 칼날이 닿는 거리 (블록). 이 거리 안으로 접근하면 우선 사용한다")
                .defineInRange("mirrorSlashReach", 5.0D, 2.0D, 16.0D);

        MIRROR_SLASH_DAMAGE_SCALE = BUILDER
                .comment("거울 베기: 피해 배율")
                .defineInRange("mirrorSlashDamageScale", 1.0D, 0.0D, 10.0D);

        MIRROR_SLASH_KNOCKBACK = BUILDER
                .comment("거울 베기: 넉백 세기")
                .defineInRange("mirrorSlashKnockback", 1.4D, 0.0D, 5.0D);

        // The default of 7 gives a 7 × 7 block area of 49 cells. The minimum of 2 keeps at least a
        // 2 × 2 area.
        MIRROR_GRID_CELLS = BUILDER
                .comment("격자 장판: 한 변의 칸 수 (1칸 = 1블록)")
                .defineInRange("mirrorGridCells", 7, 2, 21);

        MIRROR_GRID_WARM_TICKS = BUILDER
                .comment("격자 장판: 생성 후 활성화되기까지 (틱). 준비 중에는 옅은 선, 활성화되면 밝은 선으로 구분된다")
                .defineInRange("mirrorGridWarmTicks", 30, 0, 400);

        MIRROR_GRID_ACTIVE_TICKS = BUILDER
                .comment("격자 장판: 활성화 지속 시간 (틱)")
                .defineInRange("mirrorGridActiveTicks", 80, 1, 1200);

        // With the defaults, 80 active ticks hold four 20-tick intervals.
        MIRROR_GRID_HIT_INTERVAL = BUILDER
                .comment("격자 장판: 같은 대상을 다시 맞출 수 있는 간격 (틱)")
                .defineInRange("mirrorGridHitInterval", 20, 1, 200);

        // With a base hit of 16, one grid hit deals 7.2.
        MIRROR_GRID_DAMAGE_SCALE = BUILDER
                .comment("격자 장판: 한 번 맞을 때의 피해 배율")
                .defineInRange("mirrorGridDamageScale", 0.45D, 0.0D, 10.0D);

        MIRROR_MAX_ILLUSIONS = BUILDER
                .comment("사념 깃든 거울이 동시에 불러낼 수 있는 환영의 최대 수")
                .defineInRange("mirrorMaxIllusions", 3, 1, 16);

        MIRROR_PHASE2_GAP_TICKS = BUILDER
                .comment("2페이즈: 환영 패턴 하나가 끝나고 다음 패턴을 고르기까지의 시간 (틱)")
                .defineInRange("mirrorPhase2GapTicks", 50, 0, 1200);

        MIRROR_FLIGHT_SPEED = BUILDER
                .comment("나비의 최대 비행 속도 (블록/틱)")
                .defineInRange("mirrorFlightSpeed", 0.30D, 0.05D, 2.0D);

        MIRROR_FLIGHT_DISTANCE = BUILDER
                .comment("나비가 대상과 유지하려는 수평 거리 (블록)")
                .defineInRange("mirrorFlightDistance", 11.0D, 3.0D, 40.0D);

        MIRROR_ARENA_RADIUS = BUILDER
                .comment("나비가 전투 구역 중심 (고치가 있던 자리)에서 벗어날 수 있는 최대 수평 거리 (블록)")
                .defineInRange("mirrorArenaRadius", 30.0D, 8.0D, 128.0D);

        MIRROR_ILLUSION_DAMAGE_SCALE = BUILDER
                .comment("환영 기술 전체의 피해 배율 (각 기술의 기본 배율에 곱해진다. 1.0 = 그대로)")
                .defineInRange("mirrorIllusionDamageScale", 1.0D, 0.0D, 10.0D);

        // The default of 240 ticks is 12 seconds. At 0, the same illusion skill can be chosen
        // again at once.
        MIRROR_ILLUSION_COOLDOWN_TICKS = BUILDER
                .comment("같은 환영 기술을 다시 쓰기까지의 최소 시간 (틱)")
                .defineInRange("mirrorIllusionCooldownTicks", 240, 0, 6000);

        // The minimum is 1, so this key cannot be set to 0 to stop summon patterns.
        MIRROR_MAX_SUMMONS = BUILDER
                .comment("사념 깃든 거울이 동시에 월드에 둘 수 있는 소환체 (공주/래건/여제)의 최대 수. 한도에 닿으면 소환 패턴은 선택되지 않는다")
                .defineInRange("mirrorMaxSummons", 1, 1, 4);

        MIRROR_SUMMON_CAST_TICKS = BUILDER
                .comment("소환 패턴: 소환진이 보이고 소환체가 나타나기까지의 시간 (틱)")
                .defineInRange("mirrorSummonCastTicks", 40, 10, 200);

        // The minimum timeout (100) is below the maximum cast time (200), so the two ranges
        // overlap.
        MIRROR_SUMMON_TIMEOUT_TICKS = BUILDER
                .comment("소환 패턴: 소환체가 공격을 끝내지 못했을 때 강제로 정리하는 시간 (틱)")
                .defineInRange("mirrorSummonTimeoutTicks", 400, 100, 2400);

        // The default of 700 ticks is 35 seconds, and the Ragon cooldown below uses the same
        // default.
        MIRROR_SUMMON_PRINCESS_COOLDOWN_TICKS = BUILDER
                .comment("2페이즈 위더 공주 소환 패턴을 다시 쓰기까지의 최소 시간 (틱)")
                .defineInRange("mirrorSummonPrincessCooldownTicks", 700, 0, 12000);

        MIRROR_SUMMON_RAGON_COOLDOWN_TICKS = BUILDER
                .comment("2페이즈 래건 소환 패턴을 다시 쓰기까지의 최소 시간 (틱)")
                .defineInRange("mirrorSummonRagonCooldownTicks", 700, 0, 12000);
    }
}
