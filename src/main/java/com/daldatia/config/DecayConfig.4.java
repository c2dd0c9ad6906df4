package com.daldatia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class DecayConfig {

    /**
     * Static fields initialise in source order, so every entry is added to this one builder, and
     * lands in the config file, in declaration order. Moving a field moves its entry.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The quoted key is the name stored in the config file. Renaming the Java field is harmless,
     * but changing the key leaves existing saved values unread. Probabilities span 0.0 to 1.0,
     * where 0.0 never applies and 1.0 always does.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_WITHER_CHANCE = BUILDER
            .comment("[임시값] 확률 적용 기술의 시듦 효과 부여 확률 (명중한 뒤)")
            .defineInRange("empressWitherChance", 0.35, 0.0, 1.0);
    /**
     * At 20 ticks per second, 100 ticks is 5 s, and the 24000 cap is 20 minutes.
     */
    public static final ModConfigSpec.IntValue EMPRESS_WITHER_TICKS = BUILDER
            .comment("[임시값] 일반 기술의 시듦 효과 지속 시간 (틱)")
            .defineInRange("empressWitherTicks", 100, 1, 24000);
    /**
     * The amplifier is one below the shown level: 0 is level I, and the maximum of 9 is level X.
     */
    public static final ModConfigSpec.IntValue EMPRESS_WITHER_AMPLIFIER = BUILDER
            .comment("[임시값] 일반 기술의 시듦 효과 단계 (0 = 시듦 I)")
            .defineInRange("empressWitherAmplifier", 0, 0, 9);
    /**
     * 40 ticks is 2 s. The floor of 1 keeps every throw stunning for at least one tick.
     */
    public static final ModConfigSpec.IntValue EMPRESS_STUN_TICKS = BUILDER
            .comment("[임시값] 잡기: 던져진 대상이 기절하는 시간 (틱)")
            .defineInRange("empressStunTicks", 40, 1, 600);
    /**
     * 50 ticks is 2.5 s. The floor of 5 ticks keeps the counter stance from closing at once.
     */
    public static final ModConfigSpec.IntValue EMPRESS_COUNTER_WINDOW_TICKS = BUILDER
            .comment("[임시값] 반격 태세를 유지하는 최대 시간 (틱). 이 안에 공격받지 않으면 정상 상태로 돌아간다.")
            .defineInRange("empressCounterWindowTicks", 50, 5, 400);
    public static final ModConfigSpec.BooleanValue EMPRESS_BACKSTEP_INVULNERABLE = BUILDER
            .comment("백스텝 도약 동안 (약 10틱) 피해를 무시하는가 (사양: 설정값으로 관리)")
            .define("empressBackstepInvulnerable", false);
    /**
     * At 1.6 blocks per tick, the 28-block maximum range is covered in 17.5 ticks.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_THROW_SPEED = BUILDER
            .comment("[임시값] 궁니르 투척 속도 (블록/틱)")
            .defineInRange("empressThrowSpeed", 1.6, 0.5, 4.0);
    public static final ModConfigSpec.DoubleValue EMPRESS_THROW_RANGE = BUILDER
            .comment("[임시값] 궁니르 투척 최대 거리 (블록)")
            .defineInRange("empressThrowRange", 28.0, 5.0, 64.0);
    public static final ModConfigSpec.DoubleValue EMPRESS_PHASE2_COMBO_CHANCE = BUILDER
            .comment("[임시값] 2페이즈에서 백스텝 뒤 투척+휘두르기 연계를 쓸 확률 (1페이즈에서는 쓰지 않는다)")
            .defineInRange("empressPhase2ComboChance", 0.5, 0.0, 1.0);

    /**
     * 200 ticks gives 10 s of the guaranteed level-III effect.
     */
    public static final ModConfigSpec.IntValue EMPRESS_ULT_WITHER_TICKS = BUILDER
            .comment("[임시값: 사양에 지속 시간이 없다] 시듦의 시간 폭발이 확정 부여하는 시듦 III의 지속 시간 (틱)")
            .defineInRange("empressUltWitherTicks", 200, 1, 24000);
    /**
     * A multiplier of 0.0 zeroes this blast's damage while keeping the blast itself.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_ORB_DAMAGE_MULT = BUILDER
            .comment("[임시값] 시듦 구체 폭발 피해 배율 (기본 공격력 x 이 값, 최대 체력 비례 피해 포함)")
            .defineInRange("empressOrbDamageMult", 2.5, 0.0, 50.0);
    public static final ModConfigSpec.DoubleValue EMPRESS_ORB_RADIUS = BUILDER
            .comment("[임시값] 시듦 구체 폭발 범위 (블록, 충전이 길어서 넓게)")
            .defineInRange("empressOrbRadius", 12.0, 1.0, 32.0);
    /**
     * At 0.9 blocks per tick, the orb crosses its 12-block blast radius in about 13 ticks.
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

    public static final ModConfigSpec.DoubleValue SYLVANETH_ROAR_PUSH_RANGE = BUILDER
            .comment("[임시값] 용성 (포효 넉백) 범위 (블록)")
            .defineInRange("sylvanethRoarPushRange", 12.0, 3.0, 40.0);

    public static final ModConfigSpec.DoubleValue SYLVANETH_ROAR_PUSH_STRENGTH = BUILDER
            .comment("[임시값] 용성 넉백 세기 (가까울수록 강하다)")
            .defineInRange("sylvanethRoarPushStrength", 2.2, 0.1, 6.0);

    /**
     * The count has a floor of 1, so every cast drops at least one bolt.
     */
    public static final ModConfigSpec.IntValue SYLVANETH_LIGHTNING_COUNT = BUILDER
            .comment("[임시값] 용뢰 한 번에 떨어지는 번개 수")
            .defineInRange("sylvanethLightningCount", 8, 1, 40);

    /**
     * 24 ticks is 1.2 s between the warning and the strike.
     */
    public static final ModConfigSpec.IntValue SYLVANETH_LIGHTNING_WARN_TICKS = BUILDER
            .comment("[임시값] 용뢰 예고 표시부터 낙뢰까지의 시간 (틱, 회피 시간)")
            .defineInRange("sylvanethLightningWarnTicks", 24, 5, 100);

    /**
     * Each range is checked on its own, so nothing forces this value below the phase-1 warning
     * time. A floor of 4 lets it go one tick shorter than phase 1 allows. The default of 14 ticks
     * is 0.7 s, against 24 ticks (1.2 s).
     */
    public static final ModConfigSpec.IntValue SYLVANETH_AWAKENED_LIGHTNING_WARN_TICKS = BUILDER
            .comment("[임시값] 3페이즈 용뢰 예고 표시부터 낙뢰까지의 시간 (틱). 1페이즈 값보다 짧게 (발동이 빨라진다)")
            .defineInRange("sylvanethAwakenedLightningWarnTicks", 14, 4, 100);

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
     * A 2.5-block radius covers a circle 5 blocks across around each strike.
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
}
