package com.daldatia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

// Config specs for the Sylvaneth, Milky Whale and Amalgam settings, all built on one shared builder.
public final class DecayConfig {
    /**
     * This builder must be declared above the static block, because static initializers run in
     * text order. If it were moved below, the block would see it as null.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    static {
        // Each kill adds this much to the heart's progress. With the default of 3, 50 kills give
        // 150. The minimum of 1 makes every kill count.
        SYLVANETH_HEART_DAMAGE_PER_KILL = BUILDER.comment("혈구 한 마리를 처치할 때마다 심장에 누적되는 피해 (사양: 3). 진행 체력 = 처치 수 x 이 값 (기본 50 x 3 = 150)")
                .defineInRange("sylvanethHeartDamagePerKill", 3, 1, 100);
        SYLVANETH_CELL_MAX_ALIVE = BUILDER.comment("[임시값] 심장 차원에 동시에 살아 있을 수 있는 혈구의 최대 수 (남은 처치 수보다 많이 만들지는 않는다)")
                .defineInRange("sylvanethCellMaxAlive", 16, 1, 100);
        SYLVANETH_RED_CELL_HEALTH = BUILDER.comment("[임시값] 적혈구 체력").defineInRange("sylvanethRedCellHealth", 20.0, 1.0, 1000.0);
        SYLVANETH_RED_CELL_DAMAGE = BUILDER.comment("[임시값] 적혈구 근접 공격력").defineInRange("sylvanethRedCellDamage", 6.0, 0.0, 1000.0);
        SYLVANETH_WHITE_CELL_HEALTH = BUILDER.comment("[임시값] 백혈구 체력").defineInRange("sylvanethWhiteCellHealth", 10.0, 1.0, 1000.0);
        SYLVANETH_WHITE_CELL_DAMAGE = BUILDER.comment("[임시값] 백혈구 탄환 피해").defineInRange("sylvanethWhiteCellDamage", 5.0, 0.0, 1000.0);
        SYLVANETH_STORM = BUILDER.comment("전투 시작부터 끝날 때까지 폭풍우 (천둥 번개 치는 날씨)를 유지하는가").define("sylvanethStorm", true);

        // The lower bound is 2.0, so a whale health set in the file can never be 0 or 1.
        MILKY_WHALE_MAX_HEALTH = BUILDER.comment("밀키 웨일 체력 (명세 720)").defineInRange("milkyWhaleMaxHealth", 720.0, 2.0, 100000.0);
        MILKY_WHALE_ARMOR = BUILDER.comment("밀키 웨일 방어력 (명세 10)").defineInRange("milkyWhaleArmor", 10.0, 0.0, 30.0);
        // Min and max are each checked only against their own 20–1200 second bounds, so the spec
        // will accept a max set below the min.
        MILKY_WHALE_FIELD_SWITCH_MIN = BUILDER.comment("밀키 웨일 1페이즈: 지상<->수중 필드 전환 간격 최소 (초). 명세 150~180초, 현재 요청으로 60초").defineInRange("milkyWhaleFieldSwitchMinSeconds", 60, 20, 1200);
        MILKY_WHALE_FIELD_SWITCH_MAX = BUILDER.comment("밀키 웨일 1페이즈: 필드 전환 간격 최대 (초). 최소보다 작으면 최소와 같게 쓴다").defineInRange("milkyWhaleFieldSwitchMaxSeconds", 60, 20, 1200);
        MILKY_WHALE_LONGING_MAX = BUILDER.comment("[명세에 수치 없음 - 임시값] 차오르는 동경 게이지 최대치").defineInRange("milkyWhaleLongingMax", 100.0, 1.0, 100000.0);
        // With the defaults, the gauge fills from empty in 100 / 1.25 = 80 seconds without any
        // hits.
        MILKY_WHALE_LONGING_PER_SECOND = BUILDER.comment("[명세에 수치 없음 - 임시값] 전투 중 초당 자연 충전량 (1페이즈 기준 약 80초에 가득)").defineInRange("milkyWhaleLongingPerSecond", 1.25, 0.0, 100000.0);
        MILKY_WHALE_LONGING_PER_HIT = BUILDER.comment("[명세에 수치 없음 - 임시값] 패턴에 플레이어가 한 번 피격될 때 추가 충전량 (필살기 피격은 제외)").defineInRange("milkyWhaleLongingPerHit", 6.0, 0.0, 100000.0);
        // This value is in seconds. The default of 35 is 700 game ticks at 20 ticks per second.
        MILKY_WHALE_FORCED_DIVE_WAIT = BUILDER.comment("강제입수: 수중 필드로 들어오지 않는 플레이어를 기다리는 시간 (초). 명세 약 30~40초").defineInRange("milkyWhaleForcedDiveWaitSeconds", 35, 5, 120);
        // Damage each second is level times this value. At the default max level of 5, that is 5 ×
        // 1.0 = 5 per second.
        SONIC_CAPTURE_DAMAGE_PER_LEVEL = BUILDER.comment("[명세 원문 깨짐 - 임시값] 음파 포착: 1초마다 (레벨 x 이 값)의 마법 피해").defineInRange("sonicCaptureDamagePerLevel", 1.0, 0.0, 1000.0);
        SONIC_CAPTURE_MAX_LEVEL = BUILDER.comment("[명세 원문 깨짐 - 임시값] 음파 포착 최대 중첩 레벨").defineInRange("sonicCaptureMaxLevel", 5, 1, 100);
        // This value is in ticks, unlike the second-based values around it. The default of 40 is 2
        // seconds.
        MILKY_WHALE_RUSH_STUN_TICKS = BUILDER.comment("[명세에 시간 없음 - 임시값] 은하의 급류 돌진 적중 시 기절 시간 (틱)").defineInRange("milkyWhaleRushStunTicks", 40, 0, 1200);
        MILKY_WHALE_EXPEL_HEIGHT = BUILDER.comment("추방: 플레이어를 갑판 높이보다 몇 칸 위까지 띄우는가").defineInRange("milkyWhaleExpelHeight", 6.0, 1.0, 40.0);
        MILKY_WHALE_EXPEL_FALL_MULTIPLIER = BUILDER.comment("추방: 수면에 떨어질 때 낙하 피해 배율 (1.0 = 일반 낙하 피해)").defineInRange("milkyWhaleExpelFallMultiplier", 0.5, 0.0, 10.0);
        // The height is in blocks above the altar. The range allows up to 400, which the text says
        // gets reduced to fit the world height.
        MILKY_WHALE_AIR_FIELD_HEIGHT = BUILDER.comment("2페이즈 공중 필드: 제단보다 몇 칸 위에 만드는가 (월드 높이 제한에 맞춰 줄어든다)").defineInRange("milkyWhaleAirFieldHeight", 96, 30, 400);
        MILKY_WHALE_AIR_FIELD_RADIUS = BUILDER.comment("2페이즈 공중 필드 반지름 (둥근 바닥). 가운데에 숨구멍 (물웅덩이)이 있다").defineInRange("milkyWhaleAirFieldRadius", 28, 12, 60);
        MILKY_WHALE_AIR_FIELD_GAP = BUILDER.comment("[임시값] 2페이즈 공중 필드의 8개 조각 사이 빈 틈의 폭 (칸). 틈이나 가장자리 바깥을 밟으면 아래로 떨어진다").defineInRange("milkyWhaleAirFieldGap", 2.0, 1.0, 5.0);
        // The default is false, so falling players only return when they stray sideways.
        MILKY_WHALE_FALL_RETURN = BUILDER.comment("공중 필드 아래로 6칸 넘게 떨어지면 회귀 (고정 피해 4 후 필드 위로 순간이동)를 적용하는가. false면 그대로 바닥까지 떨어진다 (회귀는 옆으로 멀리 벗어났을 때만)").define("milkyWhaleFallReturn", false);
        MILKY_WHALE_ECHO_LONGING = BUILDER.comment("[명세에 수치 없음 - 임시값] 바다의 노래: 메아리가 돌아올 때마다 동경 게이지 증가량").defineInRange("milkyWhaleEchoLonging", 6.0, 0.0, 100000.0);
        MILKY_WHALE_RETURN_HEART_ITEM = BUILDER.comment("보스 처치 뒤 별바다의 심장이 아이템으로 제단 위에 돌아오는가 (false면 심장은 사라지고 제단만 초기화된다)").define("milkyWhaleReturnHeartItem", true);
        MILKY_WHALE_PIN_SECONDS = BUILDER.comment("내려찍기 고정: 점프로 탈출하지 못해도 이 시간 (초)이 지나면 저절로 풀린다").defineInRange("milkyWhalePinSeconds", 5, 1, 60);
        MILKY_WHALE_SONG_RADIUS = BUILDER.comment("[임시값] 바다의 노래 파동이 닿는 반경 (칸): 보스 주변만 타격한다").defineInRange("milkyWhaleSongRadius", 10.0, 3.0, 40.0);
        MILKY_WHALE_SONIC_OFFSET = BUILDER.comment("[현재 사용하지 않음] 소닉붐 (음파발산 / 바다의 노래)은 이제 대상을 정확히 노린다. 예전 비껴가기 거리 설정이 남아 있을 뿐 효과가 없다").defineInRange("milkyWhaleSonicOffset", 3.8, 0.0, 10.0);
        MILKY_WHALE_PIN_ESCAPE_JUMPS = BUILDER.comment("[명세에 횟수 없음 - 임시값] 내려찍기 고정 상태에서 점프 몇 번이면 탈출하는가").defineInRange("milkyWhalePinEscapeJumps", 8, 1, 100);

        AMALGAM_MAX_HEALTH = BUILDER.comment("혼합체 체력 (명세 120)").defineInRange("amalgamMaxHealth", 120.0, 1.0, 100000.0);
        AMALGAM_ATTACK = BUILDER.comment("혼합체 공격력 = 펀치 피해 (명세 7)").defineInRange("amalgamAttack", 7.0, 0.0, 1000.0);
        AMALGAM_ARMOR = BUILDER.comment("[명세에 없음 - 근위대장과 같은 0] 혼합체 방어력").defineInRange("amalgamArmor", 0.0, 0.0, 30.0);
        AMALGAM_PUNCH_RANGE = BUILDER.comment("[명세에 없음 - 임시값] 펀치 사거리 (칸)").defineInRange("amalgamPunchRange", 3.6, 1.0, 10.0);
        // Three arrows fire per volley, so a player hit by all three at the default takes 3 × 4 =
        // 12.
        AMALGAM_ARROW_DAMAGE = BUILDER.comment("[명세에 없음 - 임시값] 화살 한 발의 피해 (3발을 부채꼴로 쏜다)").defineInRange("amalgamArrowDamage", 4.0, 0.0, 1000.0);
        AMALGAM_EXPLOSION_DAMAGE = BUILDER.comment("[명세에 없음 - 임시값] 폭발 피해 (블록은 파괴하지 않는다)").defineInRange("amalgamExplosionDamage", 9.0, 0.0, 1000.0);
        AMALGAM_EXPLOSION_RADIUS = BUILDER.comment("[명세에 없음 - 임시값] 폭발 범위 (칸)").defineInRange("amalgamExplosionRadius", 5.0, 1.0, 20.0);
        // This value is in ticks. The default of 30 is 1.5 seconds between patterns, and 0 allows
        // patterns back to back.
        AMALGAM_SKILL_GAP = BUILDER.comment("[명세에 없음 - 임시값] 패턴과 패턴 사이의 최소 간격 (틱)").defineInRange("amalgamSkillGapTicks", 30, 0, 600);

    }

    /** 혈구 한 마리 처치 시 심장에 누적되는 피해 (진행 체력 = 처치 수 x 이 값) */
    public static final ModConfigSpec.IntValue SYLVANETH_HEART_DAMAGE_PER_KILL;
    /** 임시값: 동시에 차원에 존재할 수 있는 혈구 수 상한 */
    public static final ModConfigSpec.IntValue SYLVANETH_CELL_MAX_ALIVE;
    /**
     * These fields are declared after the static block but are assigned only there. The keys
     * appear in the config file in the order of the static block, not this list.
     */
    public static final ModConfigSpec.DoubleValue SYLVANETH_RED_CELL_HEALTH;
    public static final ModConfigSpec.DoubleValue SYLVANETH_RED_CELL_DAMAGE;
    public static final ModConfigSpec.DoubleValue SYLVANETH_WHITE_CELL_HEALTH;
    public static final ModConfigSpec.DoubleValue SYLVANETH_WHITE_CELL_DAMAGE;
    /** 전투 중 폭풍우 (천둥번개) 유지 여부 */
    public static final ModConfigSpec.BooleanValue SYLVANETH_STORM;

    public static final ModConfigSpec.DoubleValue MILKY_WHALE_MAX_HEALTH;
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_ARMOR;
    public static final ModConfigSpec.IntValue MILKY_WHALE_FIELD_SWITCH_MIN;
    public static final ModConfigSpec.IntValue MILKY_WHALE_FIELD_SWITCH_MAX;
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_LONGING_MAX;
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_LONGING_PER_SECOND;
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_LONGING_PER_HIT;
    public static final ModConfigSpec.IntValue MILKY_WHALE_FORCED_DIVE_WAIT;
    public static final ModConfigSpec.DoubleValue SONIC_CAPTURE_DAMAGE_PER_LEVEL;
    public static final ModConfigSpec.IntValue SONIC_CAPTURE_MAX_LEVEL;
    public static final ModConfigSpec.IntValue MILKY_WHALE_RUSH_STUN_TICKS;
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_EXPEL_HEIGHT;
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_EXPEL_FALL_MULTIPLIER;
    public static final ModConfigSpec.IntValue MILKY_WHALE_AIR_FIELD_HEIGHT;
    public static final ModConfigSpec.IntValue MILKY_WHALE_AIR_FIELD_RADIUS;
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_AIR_FIELD_GAP;
    public static final ModConfigSpec.BooleanValue MILKY_WHALE_FALL_RETURN;
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_ECHO_LONGING;
    /** 보스 처치 뒤 별바다의 심장을 아이템으로 돌려줄지 여부 */
    public static final ModConfigSpec.BooleanValue MILKY_WHALE_RETURN_HEART_ITEM;
    /** 내려찍기 고정: 점프로 탈출하지 못해도 이 시간 (초)이 지나면 풀린다 */
    public static final ModConfigSpec.IntValue MILKY_WHALE_PIN_SECONDS;
    /** 임시값: 바다의 노래 파동 반경 (칸) */
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_SONG_RADIUS;
    /** 현재 사용하지 않음. 소닉붐(바다의 노래)은 이제 대상을 정확히 노림. */
    public static final ModConfigSpec.DoubleValue MILKY_WHALE_SONIC_OFFSET;
    public static final ModConfigSpec.IntValue MILKY_WHALE_PIN_ESCAPE_JUMPS;

    public static final ModConfigSpec.DoubleValue AMALGAM_MAX_HEALTH;
    public static final ModConfigSpec.DoubleValue AMALGAM_ATTACK;
    public static final ModConfigSpec.DoubleValue AMALGAM_ARMOR;
    public static final ModConfigSpec.DoubleValue AMALGAM_PUNCH_RANGE;
    public static final ModConfigSpec.DoubleValue AMALGAM_ARROW_DAMAGE;
    public static final ModConfigSpec.DoubleValue AMALGAM_EXPLOSION_DAMAGE;
    public static final ModConfigSpec.DoubleValue AMALGAM_EXPLOSION_RADIUS;
    public static final ModConfigSpec.IntValue AMALGAM_SKILL_GAP;

}
