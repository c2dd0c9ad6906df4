package com.daldatia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class DecayConfig {
    /**
     * All entries below share this one builder and are registered in declaration order as the
     * static fields initialise, so moving a field moves its entry in the config file.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // 거울 검 격자 설정
    public static final ModConfigSpec.IntValue MIRROR_SWORD_GRID_HIT_INTERVAL = BUILDER
            .comment("거울 검 격자 장판이 위에 선 적을 때리는 간격 (틱)")
            .defineInRange("mirrorSwordGridHitInterval", 20, 1, 200);

    public static final ModConfigSpec.DoubleValue MIRROR_SWORD_GRID_DAMAGE = BUILDER
            .comment("거울 검 격자 장판이 한 번 때릴 때의 피해 (적 한 마리당)")
            .defineInRange("mirrorSwordGridDamage", 8.0, 0.5, 200.0);

    /**
     * The per-player cap can reach 16, the same as the default server-wide cap, so raising it
     * alone can let one player take every slot.
     */
    public static final ModConfigSpec.IntValue MIRROR_SWORD_MAX_FIELDS_PER_PLAYER = BUILDER
            .comment("한 플레이어가 동시에 유지할 수 있는 거울 검 장판 수")
            .defineInRange("mirrorSwordMaxFieldsPerPlayer", 2, 1, 16);

    public static final ModConfigSpec.IntValue MIRROR_SWORD_MAX_FIELDS_TOTAL = BUILDER
            .comment("서버 전체에서 동시에 유지되는 거울 검 장판 수의 상한")
            .defineInRange("mirrorSwordMaxFieldsTotal", 16, 1, 128);

    // 치우린 보스 설정
    public static final ModConfigSpec.DoubleValue QILIN_MAX_HEALTH = BUILDER
            .comment("십이군주 치우린 최대 체력 (1페이즈는 무적, 2~3페이즈 체력 400 -> 0)")
            .defineInRange("qilinMaxHealth", 400.0, 20.0, 100000.0);

    /**
     * For example, with the default ratio 0.05, a hit on a target with 20 max health deals 11 + 20
     * × 0.05 = 12 before armour.
     */
    public static final ModConfigSpec.DoubleValue QILIN_ATTACK_DAMAGE = BUILDER
            .comment("치우린의 기본 공격력. 여기에 대상 최대 체력의 qilinTargetMaxHealthRatio 만큼이 더해진다 (공격 한 번에 한 번만)")
            .defineInRange("qilinAttackDamage", 11.0, 0.0, 1024.0);

    public static final ModConfigSpec.DoubleValue QILIN_ARMOR = BUILDER
            .comment("치우린의 방어력")
            .defineInRange("qilinArmor", 7.0, 0.0, 30.0);

    /**
     * This ratio is shared by the boss and its soldiers. At 1.0 every hit adds the target's whole
     * max health.
     */
    public static final ModConfigSpec.DoubleValue QILIN_TARGET_MAX_HEALTH_RATIO = BUILDER
            .comment("치우린과 병사의 공격이 대상 최대 체력의 몇 %를 추가로 주는가 (0.05 = 5%)")
            .defineInRange("qilinTargetMaxHealthRatio", 0.05, 0.0, 1.0);

    // 십이수 병사
    public static final ModConfigSpec.DoubleValue SOLDIER_MAX_HEALTH = BUILDER
            .comment("십이수 병사 한 마리의 체력")
            .defineInRange("soldierMaxHealth", 25.0, 1.0, 10000.0);

    public static final ModConfigSpec.DoubleValue SOLDIER_ARMOR = BUILDER
            .comment("십이수 병사 한 마리의 방어력")
            .defineInRange("soldierArmor", 10.0, 0.0, 30.0);

    public static final ModConfigSpec.DoubleValue SOLDIER_ATTACK_DAMAGE = BUILDER
            .comment("십이수 병사의 기본 공격력 (대상 최대 체력 비율이 더해진다)")
            .defineInRange("soldierAttackDamage", 11.0, 0.0, 1024.0);

    public static final ModConfigSpec.DoubleValue SOLDIER_MOVE_SPEED = BUILDER
            .comment("십이수 병사 이동 속도 (바닐라 좀비 0.23)")
            .defineInRange("soldierMoveSpeed", 0.3, 0.05, 1.5);

    /**
     * 0 is allowed, which removes any pause between a soldier's attacks.
     */
    public static final ModConfigSpec.IntValue SOLDIER_ATTACK_COOLDOWN_TICKS = BUILDER
            .comment("병사의 공격 사이 간격 (틱, 20틱 = 1초)")
            .defineInRange("soldierAttackCooldownTicks", 30, 0, 1200);

    /**
     * This cap is separate from qilinMaxSummoned, which governs phase 2 and 3 summons.
     */
    public static final ModConfigSpec.IntValue SOLDIER_MAX_ALIVE = BUILDER
            .comment("치우린 하나가 동시에 데리고 있을 수 있는 병사의 최대 수 (난무는 12마리를 한꺼번에 소환하므로 12 미만이면 일부가 빠진다)")
            .defineInRange("soldierMaxAlive", 12, 1, 64);

    /**
     * The Java field name differs from its key. Only the key string is stored in the config file,
     * so renaming the field is harmless, but changing a key makes existing files lose their value.
     */
    public static final ModConfigSpec.IntValue SOLDIER_STUN_TICKS = BUILDER
            .comment("양의 박치기가 맞은 대상에게 거는 경직(이동 둔화) 시간 (틱)")
            .defineInRange("soldierHeadbuttStunTicks", 15, 0, 200);

    public static final ModConfigSpec.DoubleValue SOLDIER_KNOCKBACK_SCALE = BUILDER
            .comment("병사 공격 넉백 배율 (1.0 = 기본, 0 = 넉백 없음)")
            .defineInRange("soldierKnockbackScale", 1.0, 0.0, 5.0);

    // 웨이브 페이스 (시작 연출이 끝난 뒤 ~ 첫 웨이브 2초 / 이후 간격 4초)
    public static final ModConfigSpec.IntValue WAVE_START_DELAY_TICKS = BUILDER
            .comment("시작 연출이 끝난 뒤 첫 웨이브가 나오기까지의 시간 (틱)")
            .defineInRange("waveStartDelayTicks", 40, 0, 1200);

    /**
     * The default of 80 ticks is 4 seconds.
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

    public static final ModConfigSpec.DoubleValue QILIN_DOUBLE_SLASH_CHANCE = BUILDER
            .comment("베기가 2연 베기가 될 확률 (0~1)")
            .defineInRange("qilinDoubleSlashChance", 0.3, 0.0, 1.0);

    /**
     * The lower bound of 6 keeps the second slash from landing before the first one's animation
     * has played out.
     */
    public static final ModConfigSpec.IntValue QILIN_DOUBLE_SLASH_GAP_TICKS = BUILDER
            .comment("2연 베기의 두 번째 베기가 첫 번째 뒤 몇 틱 만에 나오는가 (애니메이션 기준 9)")
            .defineInRange("qilinDoubleSlashGapTicks", 9, 6, 16);

    public static final ModConfigSpec.DoubleValue QILIN_SLASH_REACH = BUILDER
            .comment("베기의 사거리 (칸). 3연 베기, 몰아치기도 이 값을 기준으로 한다")
            .defineInRange("qilinSlashReach", 4.6, 1.0, 12.0);

    public static final ModConfigSpec.IntValue QILIN_SUMMON_COOLDOWN_TICKS = BUILDER
            .comment("병사 소환 패턴을 다시 쓸 수 있기까지의 시간 (틱)")
            .defineInRange("qilinSummonCooldownTicks", 240, 0, 6000);

    public static final ModConfigSpec.IntValue QILIN_MAX_SUMMONED = BUILDER
            .comment("2·3페이즈에서 치우린이 동시에 데리고 있을 수 있는 소환 병사의 수 (난무는 한 번에 한 마리)")
            .defineInRange("qilinMaxSummoned", 1, 1, 12);

    /**
     * The lower bound of 100 ticks gives a summoned soldier at least 5 seconds before it is forced
     * to retreat.
     */
    public static final ModConfigSpec.IntValue QILIN_SUMMON_TIMEOUT_TICKS = BUILDER
            .comment("소환한 병사가 이 시간 안에 공격을 끝내고 퇴각하지 않으면 강제로 퇴각시킨다 (틱)")
            .defineInRange("qilinSummonTimeoutTicks", 600, 100, 6000);

    // 치우린 패턴 수치
    public static final ModConfigSpec.DoubleValue QILIN_SMASH_RADIUS = BUILDER
            .comment("내려치기(도약 후 지면 충격파)의 반지름 (칸)")
            .defineInRange("qilinSmashRadius", 6.0, 1.0, 24.0);

    public static final ModConfigSpec.DoubleValue QILIN_SMASH_KNOCKBACK = BUILDER
            .comment("내려치기 충격파의 넉백 세기")
            .defineInRange("qilinSmashKnockback", 1.2, 0.0, 6.0);

    public static final ModConfigSpec.DoubleValue QILIN_POUND_RADIUS = BUILDER
            .comment("지면 강타(손잡이로 세 번 찍기)의 충격파 반지름 (칸). 충격파 하나씩 10틱 간격")
            .defineInRange("qilinPoundRadius", 5.0, 1.0, 24.0);

    public static final ModConfigSpec.DoubleValue QILIN_POUND_KNOCKBACK = BUILDER
            .comment("지면 강타 충격파의 넉백 세기")
            .defineInRange("qilinPoundKnockback", 0.9, 0.0, 6.0);

    public static final ModConfigSpec.IntValue QILIN_GUARD_WINDOW_TICKS = BUILDER
            .comment("반격 자세를 유지하는 시간 (틱). 이 안에 공격을 받으면 반격하고, 받지 않으면 자세를 푼다")
            .defineInRange("qilinGuardWindowTicks", 40, 5, 400);

    /**
     * With the default attack of 11, a counter slash deals 11 × 1.8 = 19.8.
     */
    public static final ModConfigSpec.DoubleValue QILIN_COUNTER_SCALE = BUILDER
            .comment("반격 참격의 피해 배율 (기본 피해에 곱함)")
            .defineInRange("qilinCounterScale", 1.8, 0.1, 10.0);

    public static final ModConfigSpec.IntValue QILIN_GRAB_COOLDOWN_TICKS = BUILDER
            .comment("잡기 패턴을 다시 쓸 수 있기까지의 시간 (틱)")
            .defineInRange("qilinGrabCooldownTicks", 240, 0, 6000);

    public static final ModConfigSpec.IntValue QILIN_STUN_TICKS = BUILDER
            .comment("잡기로 내던져진 대상이 받는 기절(이동 불가+공격 둔화) 시간 (틱)")
            .defineInRange("qilinStunTicks", 40, 0, 400);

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
     * At the default speed of 1.1 blocks per tick, the glaive can travel at most 50 × 1.1 = 55
     * blocks before it expires.
     */
    public static final ModConfigSpec.IntValue QILIN_GLAIVE_LIFE_TICKS = BUILDER
            .comment("유령 언월도가 사라지기까지의 최대 시간 (틱)")
            .defineInRange("qilinGlaiveLifeTicks", 50, 10, 200);

    public static final ModConfigSpec.DoubleValue QILIN_GLAIVE_SCALE = BUILDER
            .comment("유령 언월도 피해 배율")
            .defineInRange("qilinGlaiveScale", 1.2, 0.1, 5.0);

    // 대절단 (Cleave) 패턴 설정
    public static final ModConfigSpec.DoubleValue QILIN_CLEAVE_REACH = BUILDER
            .comment("대절단 사거리 (칸)")
            .defineInRange("qilinCleaveReach", 10.0, 3.0, 24.0);

    /**
     * This is a half angle, so the default of 100 covers a 200-degree arc, and 180 covers a full
     * circle.
     */
    public static final ModConfigSpec.DoubleValue QILIN_CLEAVE_HALF_ANGLE = BUILDER
            .comment("대절단 부채꼴 절반 각도 (도)")
            .defineInRange("qilinCleaveHalfAngle", 100.0, 20.0, 180.0);

    public static final ModConfigSpec.DoubleValue QILIN_CLEAVE_SCALE = BUILDER
            .comment("대절단 피해 배율")
            .defineInRange("qilinCleaveScale", 2.0, 0.1, 10.0);

    /**
     * The default of 0 adds no extra hold to the animation.
     */
    public static final ModConfigSpec.IntValue QILIN_CLEAVE_PREP_TICKS = BUILDER
            .comment("대절단 준비 동작 시간 (틱, 애니메이션의 유지 구간을 늘리는 대기)")
            .defineInRange("qilinCleavePrepTicks", 0, 0, 100);
}
