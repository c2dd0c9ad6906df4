package com.daldatia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config value definitions for the tuning of bosses, creatures and items, all built
 * through the shared builder.
 */
public final class DecayConfig {

    /**
     * Static fields initialise in textual order, so this builder must stay above every value that
     * calls it. Moved lower, the first define would run against a null builder. Every entry below
     * adds its key to this one shared builder.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * NeoForge replaces a stored value outside its min and max with the default, so a file holding
     * 100 here loads as 16. The same holds for every entry in this class.
     */
    public static final ModConfigSpec.IntValue RAGON_ACTIVATE_RANGE = BUILDER
            .comment("래건이 명상을 멈추고 전투를 시작하는 거리 (적대 조건 + 여섯 족장 처치를 만족한 플레이어 기준, 블록)")
            .defineInRange("ragonActivateRange", 16, 4, 64);
    /**
     * The bounds keep the switch strictly inside the health bar. At 350 health, 0.05 waits until
     * 17.5 and 0.95 switches at 332.5.
     */
    public static final ModConfigSpec.DoubleValue RAGON_PHASE2_RATIO = BUILDER
            .comment("래건 2페이즈로 넘어가는 체력 비율 (0.5 = 350 중 175)")
            .defineInRange("ragonPhase2Ratio", 0.5, 0.05, 0.95);
    public static final ModConfigSpec.DoubleValue RAGON_TALK_RADIUS = BUILDER
            .comment("명상 중인 래건이 말을 거는 거리 (블록)")
            .defineInRange("ragonTalkRadius", 10.0, 2.0, 32.0);
    /**
     * At 20 ticks per second, 600 ticks is 30 seconds and the ceiling of 72000 is one hour.
     */
    public static final ModConfigSpec.IntValue RAGON_TALK_COOLDOWN_TICKS = BUILDER
            .comment("명상 중 래건이 같은 플레이어에게 대사를 반복하기까지의 간격 (틱)")
            .defineInRange("ragonTalkCooldownTicks", 600, 40, 72000);
    /**
     * With the defaults, a 2-second stun (40 ticks) is followed by 8 seconds of immunity (160
     * ticks), 10 seconds in all.
     */
    public static final ModConfigSpec.IntValue RAGON_STUN_TICKS = BUILDER
            .comment("철산고에 맞은 플레이어의 기절 시간 (틱, 0 = 기절 없음)")
            .defineInRange("ragonStunTicks", 40, 0, 200);
    public static final ModConfigSpec.IntValue RAGON_STUN_IMMUNITY_TICKS = BUILDER
            .comment("기절이 풀린 뒤 다시 기절하지 않는 시간 (틱): 연속 기절 방지")
            .defineInRange("ragonStunImmunityTicks", 160, 0, 1200);
    public static final ModConfigSpec.DoubleValue RAGON_WAVE_RADIUS = BUILDER
            .comment("래건 내려치기/내려찍기 충격파의 최대 반지름 (블록)")
            .defineInRange("ragonWaveRadius", 9.0, 2.0, 30.0);
    public static final ModConfigSpec.DoubleValue RAGON_RING_RADIUS = BUILDER
            .comment("래건 검기 고리 반지름 (블록)")
            .defineInRange("ragonRingRadius", 4.0, 1.0, 15.0);
    public static final ModConfigSpec.IntValue RAGON_RING_TICKS = BUILDER
            .comment("래건 검기 고리가 착지한 뒤 지속되는 시간 (틱)")
            .defineInRange("ragonRingTicks", 100, 20, 600);
    public static final ModConfigSpec.DoubleValue RAGON_FLAME_RANGE = BUILDER
            .comment("래건 화염방사 사거리 (블록, 벽에서 끊긴다)")
            .defineInRange("ragonFlameRange", 7.0, 2.0, 24.0);
    /**
     * With the default 5-tick interval, a 36-tick stream spans seven full intervals. The allowed
     * interval of 40 is longer than this default stream.
     */
    public static final ModConfigSpec.IntValue RAGON_FLAME_TICKS = BUILDER
            .comment("래건 화염방사 지속 시간 (틱)")
            .defineInRange("ragonFlameTicks", 36, 10, 60);
    /**
     * The beam below is paced by this same interval, so changing it retunes both attacks.
     */
    public static final ModConfigSpec.IntValue RAGON_FLAME_INTERVAL = BUILDER
            .comment("화염방사/열선이 같은 대상에게 피해를 주는 간격 (틱)")
            .defineInRange("ragonFlameInterval", 5, 1, 40);
    public static final ModConfigSpec.DoubleValue RAGON_BEAM_RANGE = BUILDER
            .comment("열선(필살기) 사거리 (블록, 지형에서 끊긴다)")
            .defineInRange("ragonBeamRange", 26.0, 4.0, 64.0);
    /**
     * This is a multiplier on attack, not flat damage. An attack of 10 gives 6 per interval.
     */
    public static final ModConfigSpec.DoubleValue RAGON_BEAM_DAMAGE = BUILDER
            .comment("열선 한 번(간격마다)의 피해 배율 (공격력 곱)")
            .defineInRange("ragonBeamDamage", 0.6, 0.0, 10.0);
    /**
     * This value is in seconds, unlike the tick values around it, so 4 is 80 ticks. The minimum is
     * 1, so phase 2 fire cannot be turned off here, unlike the blade's value, which allows 0.
     */
    public static final ModConfigSpec.IntValue RAGON_FIRE_SECONDS = BUILDER
            .comment("2페이즈 공격이 붙이는 불의 지속 시간 (초). 이미 더 길게 타고 있으면 늘리지 않는다")
            .defineInRange("ragonFireSeconds", 4, 1, 30);
    public static final ModConfigSpec.DoubleValue FIRE_DRAGON_BLADE_DAMAGE = BUILDER
            .comment("화룡검 우클릭 내려치기 충격파 피해")
            .defineInRange("fireDragonBladeDamage", 14.0, 1.0, 500.0);
    public static final ModConfigSpec.DoubleValue FIRE_DRAGON_BLADE_RADIUS = BUILDER
            .comment("화룡검 내려치기 충격파 반지름 (블록)")
            .defineInRange("fireDragonBladeRadius", 6.0, 2.0, 20.0);
    public static final ModConfigSpec.IntValue FIRE_DRAGON_BLADE_WINDUP_TICKS = BUILDER
            .comment("화룡검 내려치기 준비 동작 시간 (틱)")
            .defineInRange("fireDragonBladeWindupTicks", 12, 1, 60);
    public static final ModConfigSpec.IntValue FIRE_DRAGON_BLADE_COOLDOWN_TICKS = BUILDER
            .comment("화룡검 내려치기 재사용 대기 (틱, 서바이벌)")
            .defineInRange("fireDragonBladeCooldownTicks", 300, 10, 12000);
    /**
     * This is also in seconds. The default of 3 is 60 ticks.
     */
    public static final ModConfigSpec.IntValue FIRE_DRAGON_BLADE_FIRE_SECONDS = BUILDER
            .comment("화룡검 충격파가 붙이는 불의 지속 시간 (초, 0 = 불 없음)")
            .defineInRange("fireDragonBladeFireSeconds", 3, 0, 30);

    /**
     * The square covers size × size columns, so 25 checks 625 columns.
     */
    public static final ModConfigSpec.IntValue IDOL_AREA_SIZE = BUILDER
            .comment("신앙의 우상: 넓고 평평한 장소로 인정하는 한 변의 길이 (블록). 정확한 값은 사양이 없어서 임시 기본값이다")
            .defineInRange("idolAreaSize", 25, 5, 64);
    public static final ModConfigSpec.IntValue IDOL_AREA_HEIGHT = BUILDER
            .comment("신앙의 우상: 위쪽으로 비어 있어야 하는 높이 (블록)")
            .defineInRange("idolAreaHeight", 25, 3, 64);
    public static final ModConfigSpec.IntValue IDOL_MAX_SLOPE = BUILDER
            .comment("신앙의 우상: 장소 안에서 허용하는 바닥 높이 차 (블록, 0 = 완전히 평평)")
            .defineInRange("idolMaxSlope", 1, 0, 8);
    public static final ModConfigSpec.DoubleValue IDOL_PRINCESS_RANGE = BUILDER
            .comment("신앙의 우상: 위더 공주와 플레이어의 최대 거리 (블록)")
            .defineInRange("idolPrincessRange", 6.0, 1.0, 32.0);

    public static final ModConfigSpec.IntValue TACHION_ACTIVATE_RANGE = BUILDER
            .comment("타키온이 의식을 멈추고 전투를 시작하는 거리 (적대 조건을 만족한 플레이어 기준, 블록)")
            .defineInRange("tachionActivateRange", 24, 4, 64);

    public static final ModConfigSpec.DoubleValue RINO_MAX_HEALTH = BUILDER
            .comment("리노(족장) 체력")
            .defineInRange("rinoMaxHealth", 300.0, 1.0, 100000.0);
    public static final ModConfigSpec.DoubleValue RINO_ATTACK = BUILDER
            .comment("리노 공격력 (망치질 기준; 나머지 기술은 이 값의 배율)")
            .defineInRange("rinoAttack", 10.0, 0.0, 1000.0);
    /**
     * Armor stops at 30, the ceiling of the vanilla armor attribute. The same applies to the other
     * armor values.
     */
    public static final ModConfigSpec.DoubleValue RINO_ARMOR = BUILDER
            .comment("리노 방어력")
            .defineInRange("rinoArmor", 10.0, 0.0, 30.0);
    public static final ModConfigSpec.IntValue RINO_ACTIVATE_RANGE = BUILDER
            .comment("리노가 의식을 멈추고 전투를 시작하는 거리 (적대 조건을 만족한 플레이어 기준, 블록)")
            .defineInRange("rinoActivateRange", 24, 4, 64);
    public static final ModConfigSpec.DoubleValue RINO_WAVE_RADIUS = BUILDER
            .comment("리노 충격파의 최대 반지름 (블록)")
            .defineInRange("rinoWaveRadius", 10.0, 3.0, 30.0);
    public static final ModConfigSpec.DoubleValue RINO_RUSH_INTERRUPT_DAMAGE = BUILDER
            .comment("리노 강화 돌진 (필살기) 준비 중 이만큼 유효 피해를 합쳐서 입히면 필살기가 중단된다")
            .defineInRange("rinoRushInterruptDamage", 20.0, 1.0, 1000.0);

    public static final ModConfigSpec.DoubleValue KNIGHTIO_MAX_HEALTH = BUILDER
            .comment("나이티오(족장) 체력")
            .defineInRange("knightioMaxHealth", 250.0, 1.0, 100000.0);
    public static final ModConfigSpec.DoubleValue KNIGHTIO_ATTACK = BUILDER
            .comment("나이티오 공격력 (휘두르기 기준; 나머지 기술은 이 값의 배율)")
            .defineInRange("knightioAttack", 10.0, 0.0, 1000.0);
    public static final ModConfigSpec.DoubleValue KNIGHTIO_ARMOR = BUILDER
            .comment("나이티오 방어력")
            .defineInRange("knightioArmor", 10.0, 0.0, 30.0);
    public static final ModConfigSpec.IntValue KNIGHTIO_ACTIVATE_RANGE = BUILDER
            .comment("나이티오가 의식을 멈추고 전투를 시작하는 거리 (적대 조건을 만족한 플레이어 기준, 블록)")
            .defineInRange("knightioActivateRange", 24, 4, 64);
    public static final ModConfigSpec.DoubleValue KNIGHTIO_WAVE_RADIUS = BUILDER
            .comment("나이티오 내려찍기/회전분쇄 충격파의 최대 반지름 (블록)")
            .defineInRange("knightioWaveRadius", 9.0, 3.0, 30.0);

    public static final ModConfigSpec.DoubleValue TIGUR_WAVE_RADIUS = BUILDER
            .comment("티거 도끼 내려치기 (필살기) 충격파의 최대 반지름 (블록)")
            .defineInRange("tigurWaveRadius", 10.0, 3.0, 30.0);

    public static final ModConfigSpec.DoubleValue PRINCESS_MAX_HEALTH = BUILDER
            .comment("불완전한 위더 공주 체력")
            .defineInRange("princessMaxHealth", 300.0, 1.0, 100000.0);
    public static final ModConfigSpec.DoubleValue PRINCESS_ATTACK_DAMAGE = BUILDER
            .comment("불완전한 위더 공주 공격력")
            .defineInRange("princessAttackDamage", 10.0, 0.0, 1000.0);
    public static final ModConfigSpec.DoubleValue PRINCESS_ARMOR = BUILDER
            .comment("불완전한 위더 공주 방어력")
            .defineInRange("princessArmor", 5.0, 0.0, 30.0);

    public static final ModConfigSpec.DoubleValue EMPRESS_MAX_HEALTH = BUILDER
            .comment("시듦의 여제 체력")
            .defineInRange("empressMaxHealth", 500.0, 1.0, 100000.0);
    public static final ModConfigSpec.DoubleValue EMPRESS_ATTACK_DAMAGE = BUILDER
            .comment("시듦의 여제 기본 공격력 (각 공격은 이 값에 기술별 배율을 곱한다)")
            .defineInRange("empressAttackDamage", 12.0, 0.0, 1000.0);
    public static final ModConfigSpec.DoubleValue EMPRESS_DAMAGE_SCALE = BUILDER
            .comment("시듦의 여제 모든 공격 피해의 전체 배율 (기술별 배율은 코드에 있다)")
            .defineInRange("empressDamageScale", 1.0, 0.0, 10.0);
    /**
     * A 20-health target takes 20 × 0.1 = 2 extra damage. A 400-health target would take 40, which
     * is cut to the cap of 30 below.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_HP_RATIO = BUILDER
            .comment("[임시값: 사양에 계수가 없다] 최대 체력 비례 추가 피해 계수: 추가 피해 = 대상 최대 체력 x 이 값. 비례 피해가 켜진 공격에만, 한 번의 타격에 한 번만 더한다.")
            .defineInRange("empressHpRatio", 0.1, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue EMPRESS_HP_CAP = BUILDER
            .comment("[임시값] 최대 체력 비례 추가 피해의 상한 (최대 체력이 비정상적으로 큰 대상에게 피해가 폭증하지 않게 한다)")
            .defineInRange("empressHpCap", 30.0, 0.0, 1000.0);

}
