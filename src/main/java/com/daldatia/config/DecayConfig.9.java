package com.daldatia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class DecayConfig {

    /**
     * Static fields initialise in textual order, so this builder must stay above every value that
     * calls it, or those calls would hit null. Each define adds its key in declaration order.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // ===== 궁니르 (Gungnir) =====
    public static final ModConfigSpec.DoubleValue GUNGNIR_THROW_DAMAGE = BUILDER
            .comment("[임시값] 궁니르 투척 피해")
            .defineInRange("gungnirThrowDamage", 9.0D, 0.0D, 1000.0D);
    /**
     * At 20 ticks per second, 0 removes the survival cooldown entirely.
     */
    public static final ModConfigSpec.IntValue GUNGNIR_THROW_COOLDOWN = BUILDER
            .comment("[임시값] 궁니르 투척 재사용 대기 (틱, 서바이벌, 100 = 5초). 크리에이티브는 20틱.")
            .defineInRange("gungnirThrowCooldown", 100, 0, 6000);
    public static final ModConfigSpec.DoubleValue GUNGNIR_ULT_DAMAGE = BUILDER
            .comment("[임시값] 시듦의 시간 (웅크리고 우클릭) 폭발 피해. 시듦 III 지속 시간은 empressUltWitherTicks를 같이 쓴다.")
            .defineInRange("gungnirUltDamage", 30.0D, 0.0D, 1000.0D);
    public static final ModConfigSpec.DoubleValue GUNGNIR_ULT_RADIUS = BUILDER
            .comment("[임시값] 시듦의 시간 (플레이어) 폭발 범위 (블록)")
            .defineInRange("gungnirUltRadius", 9.0D, 1.0D, 32.0D);
    public static final ModConfigSpec.IntValue GUNGNIR_ULT_CHARGE_TICKS = BUILDER
            .comment("[임시값] 시듦의 시간 (플레이어) 충전 시간 (틱)")
            .defineInRange("gungnirUltChargeTicks", 60, 5, 600);
    /**
     * With the default 60-tick charge, creative mode waits 80 ticks.
     */
    public static final ModConfigSpec.IntValue GUNGNIR_ULT_COOLDOWN = BUILDER
            .comment("[임시값] 시듦의 시간 (플레이어) 재사용 대기 (틱, 서바이벌). 크리에이티브는 충전 시간 + 20틱.")
            .defineInRange("gungnirUltCooldown", 600, 20, 72000);

    // ===== 이스터에그: 시듦의 여제와 부패가 서로를 감지하면 결투 =====
    public static final ModConfigSpec.BooleanValue EMPRESS_DECAY_DUEL_ENABLED = BUILDER
            .comment("이스터에그: 시듦의 여제와 부패가 서로를 감지하면 다른 모든 적을 무시하고 서로를 공격한다")
            .define("empressDecayDuelEnabled", true);
    /**
     * Worked numbers: at the default 40 a duel starts inside 40 blocks and ends past 60. At the
     * maximum 128 it ends past 192.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_DECAY_DUEL_RANGE = BUILDER
            .comment("[임시값] 시듦의 여제와 부패가 서로를 감지하는 거리 (블록). 이 거리 안에 들어오면 대결이 시작되고, 이 거리의 1.5배보다 멀어지면 끝난다.")
            .defineInRange("empressDecayDuelRange", 40.0D, 5.0D, 128.0D);

    // ===== 위더 공주 (Princess) =====
    public static final ModConfigSpec.DoubleValue PRINCESS_PET_MAX_HEALTH = BUILDER
            .comment("부화한 위더 공주 (펫) 체력")
            .defineInRange("princessPetMaxHealth", 120.0D, 1.0D, 10000.0D);
    public static final ModConfigSpec.IntValue PRINCESS_BLESSING_TICKS = BUILDER
            .comment("공주의 축복 (화염 저항 + 용암 위 걷기) 지속시간 (틱, 기본 1200 = 60초)")
            .defineInRange("princessBlessingTicks", 1200, 20, 72000);
    /**
     * The cooldown counts from the moment of use. With the defaults there are 1200 ticks without
     * the blessing before it can be cast again. A cooldown shorter than the blessing duration lets
     * casts overlap.
     */
    public static final ModConfigSpec.IntValue PRINCESS_BLESSING_COOLDOWN_TICKS = BUILDER
            .comment("공주의 축복 재사용 대기시간 (틱, 기본 2400 = 120초). 사용한 순간부터 센다")
            .defineInRange("princessBlessingCooldownTicks", 2400, 0, 144000);
    public static final ModConfigSpec.BooleanValue PRINCESS_BLESSING_AUTO = BUILDER
            .comment("true면 주인이 불이 붙거나 용암에 닿았을 때 근처의 공주가 스스로 축복을 건다 (재사용 대기시간은 똑같이 적용)")
            .define("princessBlessingAuto", true);
    public static final ModConfigSpec.DoubleValue PRINCESS_BLESSING_RANGE = BUILDER
            .comment("공주의 축복이 닿는 거리 (칸)")
            .defineInRange("princessBlessingRange", 16.0D, 2.0D, 64.0D);
    public static final ModConfigSpec.BooleanValue PRINCESS_PIGLIN_HOSTILE = BUILDER
            .comment("true면 피글린과 피글린 브루트가 가까이서 보이는 위더 공주 (펫)를 공격한다")
            .define("princessPiglinHostile", true);
    /**
     * The range keeps phase 2 from triggering at full or zero health. At 0.05 with 300 health it
     * starts at 15.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_PHASE2_RATIO = BUILDER
            .comment("불완전한 위더 공주가 2페이즈로 넘어가는 체력 비율 (최대 체력 기준. 0.5 = 절반, 기본 체력 300이면 150)")
            .defineInRange("princessPhase2Ratio", 0.5D, 0.05D, 0.95D);
    public static final ModConfigSpec.IntValue PRINCESS_XP_REWARD = BUILDER
            .comment("불완전한 위더 공주 처치 경험치 (한 번만, 경험치 오브). 음반 외에 이 경험치만 준다")
            .defineInRange("princessXpReward", 1000, 0, 100000);
    public static final ModConfigSpec.IntValue PRINCESS_ABANDON_TICKS = BUILDER
            .comment("전투 중 노릴 플레이어가 하나도 없는 채로 이만큼 지나면 전투를 접고 체력을 회복한 채 대기 상태로 돌아간다 (틱)")
            .defineInRange("princessAbandonTicks", 300, 20, 12000);
    public static final ModConfigSpec.DoubleValue PRINCESS_WHIP_RANGE = BUILDER
            .comment("탯줄 채찍 사거리 (칸, 대상의 몸 가장자리 기준)")
            .defineInRange("princessWhipRange", 4.5D, 1.0D, 16.0D);
    /**
     * A scale of 0 is allowed and makes the whip deal no damage.
     */
    public static final ModConfigSpec.DoubleValue PRINCESS_WHIP_DAMAGE_SCALE = BUILDER
            .comment("탯줄 채찍 피해 배율 (공격력 x 배율, 기본 공격력 10 = 피해 10)")
            .defineInRange("princessWhipDamageScale", 1.0D, 0.0D, 10.0D);
    public static final ModConfigSpec.DoubleValue PRINCESS_CLAW_RANGE = BUILDER
            .comment("할퀴기 사거리 (칸)")
            .defineInRange("princessClawRange", 3.4D, 1.0D, 16.0D);
    public static final ModConfigSpec.DoubleValue PRINCESS_CLAW_DAMAGE_SCALE = BUILDER
            .comment("할퀴기 피해 배율 (공격력 x 배율)")
            .defineInRange("princessClawDamageScale", 0.8D, 0.0D, 10.0D);
    public static final ModConfigSpec.IntValue PRINCESS_CLAW_WITHER_TICKS = BUILDER
            .comment("할퀴기에 맞았을 때 걸리는 위더 효과 지속시간 (틱). 빗나가면 걸리지 않는다")
            .defineInRange("princessClawWitherTicks", 100, 0, 6000);
    public static final ModConfigSpec.IntValue PRINCESS_VOMIT_PATCH_TICKS = BUILDER
            .comment("구토가 바닥에 남기는 웅덩이가 유지되는 시간 (틱). 지나면 서버가 지운다")
            .defineInRange("princessVomitPatchTicks", 200, 20, 6000);
    public static final ModConfigSpec.DoubleValue PRINCESS_VOMIT_PATCH_RADIUS = BUILDER
            .comment("구토 웅덩이 하나의 반지름 (칸)")
            .defineInRange("princessVomitPatchRadius", 1.8D, 0.5D, 6.0D);
    /**
     * A reapply interval no longer than the vomit wither duration keeps the effect unbroken while
     * standing in a patch. At the defaults, 20 and 60 ticks, it lasts about 3 seconds after
     * stepping out. If this interval is longer than the wither ticks, the effect has gaps.
     */
    public static final ModConfigSpec.IntValue PRINCESS_VOMIT_REAPPLY_TICKS = BUILDER
            .comment("구토 웅덩이를 밟고 있는 플레이어에게 위더를 다시 거는 간격 (틱)")
            .defineInRange("princessVomitReapplyTicks", 20, 1, 400);
    public static final ModConfigSpec.IntValue PRINCESS_VOMIT_WITHER_TICKS = BUILDER
            .comment("구토 웅덩이가 거는 위더 효과 지속시간 (틱)")
            .defineInRange("princessVomitWitherTicks", 60, 1, 6000);
    public static final ModConfigSpec.IntValue PRINCESS_WHIP_COOLDOWN_TICKS = BUILDER
            .comment("탯줄 채찍 재사용 대기시간 (틱)")
            .defineInRange("princessWhipCooldownTicks", 50, 0, 12000);
    public static final ModConfigSpec.IntValue PRINCESS_CLAW_COOLDOWN_TICKS = BUILDER
            .comment("할퀴기 재사용 대기시간 (틱)")
            .defineInRange("princessClawCooldownTicks", 50, 0, 12000);
    public static final ModConfigSpec.IntValue PRINCESS_VOMIT_COOLDOWN_TICKS = BUILDER
            .comment("구토 재사용 대기시간 (틱)")
            .defineInRange("princessVomitCooldownTicks", 300, 0, 12000);
    public static final ModConfigSpec.IntValue PRINCESS_DEFEND_COOLDOWN_TICKS = BUILDER
            .comment("오지 마 (웅크려 떨기, 그동안 무적) 재사용 대기시간 (틱)")
            .defineInRange("princessDefendCooldownTicks", 400, 0, 12000);
    /**
     * At the default 700, the first ultimate comes no sooner than 350 ticks (17.5 seconds) after
     * phase 2 begins.
     */
    public static final ModConfigSpec.IntValue PRINCESS_ULT_COOLDOWN_TICKS = BUILDER
            .comment("필살기 광폭화 재사용 대기시간 (틱). 2페이즈가 시작되고도 이것의 절반은 지나야 처음 쓴다")
            .defineInRange("princessUltCooldownTicks", 700, 0, 12000);
    public static final ModConfigSpec.DoubleValue PRINCESS_ULT_RANGE = BUILDER
            .comment("광폭화 탯줄 붙잡기 사거리 (칸)")
            .defineInRange("princessUltRange", 14.0D, 3.0D, 40.0D);
    /**
     * At the default 11-tick interval, six slams put 55 ticks between the first and last slam. At
     * the limits, 12 slams 40 ticks apart would need a far longer animation, so fewer land.
     */
    public static final ModConfigSpec.IntValue PRINCESS_ULT_SLAM_COUNT = BUILDER
            .comment("광폭화로 붙잡았을 때 내려치는 횟수 (최대. 애니메이션 길이 안에 들어가는 횟수까지만 실제로 내려친다)")
            .defineInRange("princessUltSlamCount", 6, 1, 12);
    public static final ModConfigSpec.IntValue PRINCESS_ULT_SLAM_INTERVAL_TICKS = BUILDER
            .comment("광폭화 내려치기 간격 (틱)")
            .defineInRange("princessUltSlamIntervalTicks", 11, 5, 40);
    public static final ModConfigSpec.DoubleValue PRINCESS_ULT_SLAM_DAMAGE_SCALE = BUILDER
            .comment("광폭화 내려치기 한 번의 피해 배율 (공격력 x 배율)")
            .defineInRange("princessUltSlamDamageScale", 0.7D, 0.0D, 10.0D);

    // ===== 사념 깃든 거울 / 거울 검 (Mirror) =====
    public static final ModConfigSpec.IntValue MIRROR_XP_REWARD = BUILDER
            .comment("사념 깃든 거울 처치 경험치 (한 번만, 경험치 오브로 보스 자리에 뿌린다)")
            .defineInRange("mirrorXpReward", 2000, 0, 100000);
    public static final ModConfigSpec.IntValue MIRROR_SWORD_COOLDOWN_TICKS = BUILDER
            .comment("거울 검 격자 장판 재사용 대기시간 (틱, 서버에서 플레이어별로 관리, 검을 여러 개 들어도 공유)")
            .defineInRange("mirrorSwordCooldownTicks", 300, 20, 12000);
    /**
     * The grid has this many cells per side, so the default 7 gives 49 cells and the maximum 21
     * gives 441.
     */
    public static final ModConfigSpec.IntValue MIRROR_SWORD_GRID_CELLS = BUILDER
            .comment("거울 검 격자 장판의 한 변 칸 수 (범위)")
            .defineInRange("mirrorSwordGridCells", 7, 2, 21);
    /**
     * A grid lives for warm plus active ticks, 15 + 80 = 95 by default. The shortest allowed
     * cooldown of 20 ticks lets grids overlap.
     */
    public static final ModConfigSpec.IntValue MIRROR_SWORD_GRID_WARM_TICKS = BUILDER
            .comment("거울 검 격자 장판이 깔린 뒤 활성화되기까지 (틱)")
            .defineInRange("mirrorSwordGridWarmTicks", 15, 0, 400);
    public static final ModConfigSpec.IntValue MIRROR_SWORD_GRID_ACTIVE_TICKS = BUILDER
            .comment("거울 검 격자 장판 활성 지속 시간 (틱). 끝나면 사라진다")
            .defineInRange("mirrorSwordGridActiveTicks", 80, 1, 1200);

}
