package com.daldatia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class DecayConfig {

    /**
     * One shared builder collects every value in the order the static fields initialise, so the
     * declaration order here is also the order of the keys in the config file.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // ==========================================================
    //  치우린 (Qilin)
    // ==========================================================
    public static final ModConfigSpec.IntValue QILIN_CLEAVE_RECOVERY_TICKS = BUILDER
            .comment("대절단 뒤 추가 경직 시간 (틱)")
            .defineInRange("qilinCleaveRecoveryTicks", 20, 0, 200);
    /**
     * The minimum is 1, so a pound always drops at least the piece aimed at the target.
     */
    public static final ModConfigSpec.IntValue QILIN_DEBRIS_PER_POUND = BUILDER
            .comment("자루 내려찍기 한 번당 떨어뜨리는 잔해 수 (첫 번째는 대상 위)")
            .defineInRange("qilinDebrisPerPound", 4, 1, 10);
    public static final ModConfigSpec.DoubleValue QILIN_DEBRIS_RADIUS = BUILDER
            .comment("잔해 낙하 피해 반경 (칸)")
            .defineInRange("qilinDebrisRadius", 2.2, 0.5, 6.0);
    public static final ModConfigSpec.DoubleValue QILIN_DEBRIS_SCALE = BUILDER
            .comment("잔해 피해 배율")
            .defineInRange("qilinDebrisScale", 0.9, 0.1, 5.0);
    public static final ModConfigSpec.IntValue QILIN_DEBRIS_MAX_ALIVE = BUILDER
            .comment("동시에 존재할 수 있는 잔해 수 상한")
            .defineInRange("qilinDebrisMaxAlive", 40, 4, 200);
    public static final ModConfigSpec.IntValue QILIN_RAMPAGE_COOLDOWN_TICKS = BUILDER
            .comment("난무를 다시 쓸 수 있기까지의 시간 (틱)")
            .defineInRange("qilinRampageCooldownTicks", 1500, 200, 12000);
    /**
     * The default of 400 ticks is 20 seconds after phase 3 begins, and 0 allows a rampage right
     * away.
     */
    public static final ModConfigSpec.IntValue QILIN_RAMPAGE_FIRST_DELAY_TICKS = BUILDER
            .comment("3페이즈 진입 뒤 첫 난무까지의 최소 시간 (틱)")
            .defineInRange("qilinRampageFirstDelayTicks", 400, 0, 12000);
    /**
     * The default of 360 ticks gives the summoned soldiers 18 seconds to withdraw before they are
     * forced to retreat.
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
    public static final ModConfigSpec.DoubleValue QILIN_DISC_CHANCE = BUILDER
            .comment("치우린 처치 시 음반이 나올 확률 (0~1). 한 번의 처치에 한 장까지만 나온다")
            .defineInRange("qilinDiscChance", 0.33, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue LORDS_BLADE_CLEAVE_DAMAGE = BUILDER
            .comment("군주의 언월도 대절단 피해 (적 한 마리당 한 번)")
            .defineInRange("lordsBladeCleaveDamage", 27.0, 1.0, 200.0);

    public static final ModConfigSpec.DoubleValue LORDS_BLADE_CLEAVE_REACH = BUILDER
            .comment("군주의 언월도 대절단 사거리 (칸)")
            .defineInRange("lordsBladeCleaveReach", 7.0, 2.0, 20.0);
    /**
     * This is the half-angle on each side of the facing direction. The default of 90 sweeps the
     * whole front half, 180 reaches a full circle, and the minimum of 20 gives a 40-degree wedge.
     */
    public static final ModConfigSpec.DoubleValue LORDS_BLADE_CLEAVE_HALF_ANGLE = BUILDER
            .comment("군주의 언월도 대절단 부채꼴 절반 각도 (도)")
            .defineInRange("lordsBladeCleaveHalfAngle", 90.0, 20.0, 180.0);

    /**
     * The default of 240 ticks is 12 seconds.
     */
    public static final ModConfigSpec.IntValue LORDS_BLADE_CLEAVE_COOLDOWN_TICKS = BUILDER
            .comment("군주의 언월도 대절단 재사용 대기시간 (틱, 서버에서 플레이어별로 관리, 무기를 여러 개 들어도 공유)")
            .defineInRange("lordsBladeCleaveCooldownTicks", 240, 20, 12000);

    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_MAX_HEALTH = BUILDER
            .comment("근위대장 최대 체력")
            .defineInRange("guardCaptainMaxHealth", 150.0, 10.0, 100000.0);
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_ATTACK_DAMAGE = BUILDER
            .comment("근위대장의 기본 공격력")
            .defineInRange("guardCaptainAttackDamage", 6.0, 0.0, 1024.0);
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_ARMOR = BUILDER
            .comment("근위대장의 방어력")
            .defineInRange("guardCaptainArmor", 0.0, 0.0, 30.0);
    /**
     * The default of 400 ticks is 20 seconds, and 0 turns the reset off entirely.
     */
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_ABANDON_TICKS = BUILDER
            .comment("전투 중 반경 64칸 안에 서바이벌/모험 플레이어가 하나도 없는 시간이 이만큼 이어지면 전투를 끝내고 근위대장을 평소 상태로 되돌린다 (틱, 0 = 끔)")
            .defineInRange("guardCaptainAbandonTicks", 400, 0, 72000);
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_SLASH_REACH = BUILDER
            .comment("근위대장 참격의 사거리 (칸)")
            .defineInRange("guardCaptainSlashReach", 3.2, 1.0, 8.0);
    /**
     * Because the first 6 ticks cannot block, the default of 70 leaves 64 blocking ticks and the
     * minimum of 20 leaves 14. The cap of 96 keeps the guard within the animation.
     */
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_GUARD_TICKS = BUILDER
            .comment("방어 자세를 유지하는 시간 (틱, 최대 96 = 애니메이션 전체). 앞 6틱은 자세를 잡는 시간이라 막지 못한다")
            .defineInRange("guardCaptainGuardTicks", 70, 20, 96);
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_GUARD_REDUCTION = BUILDER
            .comment("방어 중 정면 공격의 피해 차단 비율 (1.0 = 정면 공격 완전 차단). 뒤/옆 공격과 환경 피해는 막지 못한다")
            .defineInRange("guardCaptainGuardReduction", 0.8, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_ROLL_EVASION = BUILDER
            .comment("구르기 회피 구간(약 0.6초)에 근접/투사체 공격의 피해를 줄이는 비율 (1.0 = 완전 회피). 불/낙하/마법 같은 환경 피해는 줄이지 않는다")
            .defineInRange("guardCaptainRollEvasion", 0.8, 0.0, 1.0);
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_GUARD_COOLDOWN_TICKS = BUILDER
            .comment("방어 재사용 대기시간 (틱)")
            .defineInRange("guardCaptainGuardCooldownTicks", 200, 0, 6000);
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_ROLL_COOLDOWN_TICKS = BUILDER
            .comment("구르기 재사용 대기시간 (틱)")
            .defineInRange("guardCaptainRollCooldownTicks", 100, 0, 6000);
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_CHARGE_COOLDOWN_TICKS = BUILDER
            .comment("돌진 재사용 대기시간 (틱)")
            .defineInRange("guardCaptainChargeCooldownTicks", 300, 0, 12000);
    /**
     * With the default attack of 6.0 and a scale of 1.5, a charge hit deals 9.0.
     */
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_CHARGE_DAMAGE_SCALE = BUILDER
            .comment("돌진 적중 피해 = 공격력 x 이 값")
            .defineInRange("guardCaptainChargeDamageScale", 1.5, 0.1, 10.0);
    public static final ModConfigSpec.DoubleValue GUARD_CAPTAIN_CHARGE_SPEED = BUILDER
            .comment("돌진 속도 (칸/틱)")
            .defineInRange("guardCaptainChargeSpeed", 0.8, 0.2, 2.0);
    /**
     * The greatest charge distance is speed × ticks. The defaults give 0.8 × 14 = 11.2 blocks, and
     * the upper bounds allow 2.0 × 40 = 80 blocks.
     */
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_CHARGE_MAX_TICKS = BUILDER
            .comment("돌진이 이어지는 최대 시간 (틱): 속도와 곱한 만큼이 최대 거리")
            .defineInRange("guardCaptainChargeMaxTicks", 14, 4, 40);
    /**
     * 0 skips the stun, so the immunity window below then has nothing to follow.
     */
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_STUN_TICKS = BUILDER
            .comment("돌진에 맞은 플레이어의 기절 시간 (틱, 0 = 기절 없음)")
            .defineInRange("guardCaptainStunTicks", 30, 0, 200);
    public static final ModConfigSpec.IntValue GUARD_CAPTAIN_STUN_IMMUNITY_TICKS = BUILDER
            .comment("기절이 풀린 뒤 다시 기절하지 않는 시간 (틱): 연속 기절 방지")
            .defineInRange("guardCaptainStunImmunityTicks", 100, 0, 1200);

    public static final ModConfigSpec.DoubleValue BLOOD_STONE_FROM_IVEL_CHANCE = BUILDER
            .comment("이벨 처치 시 혈장도 대신 혈석검이 나올 확률 (0~1). 둘 중 하나만 나온다")
            .defineInRange("bloodStoneFromIvelChance", 0.5, 0.0, 1.0);

    // ==========================================================
    //  혈석검 (Blood Stone Sword)
    // ==========================================================
    public static final ModConfigSpec.IntValue BLOOD_STONE_COOLDOWN_TICKS = BUILDER
            .comment("혈석검 공유 쿨타임 (틱): 피의 탄환을 쏜 뒤, 그리고 좌클릭 근접 공격 뒤에 걸린다")
            .defineInRange("bloodStoneCooldownTicks", 40, 0, 1200);
    public static final ModConfigSpec.DoubleValue BLOOD_STONE_SPIN_RADIUS = BUILDER
            .comment("아머 브레이커 회전베기 범위 (칸, 플레이어 중심 반경). 이펙트 크기 (BloodSlashParticle.RADIUS)와 맞춰져 있다")
            .defineInRange("bloodStoneSpinRadius", 4.5, 1.0, 12.0);
    public static final ModConfigSpec.IntValue BLOOD_STONE_ARMOR_BREAK_TICKS = BUILDER
            .comment("회전베기가 거는 방어 파괴 (방어력 20% 감소) 지속 시간 (틱)")
            .defineInRange("bloodStoneArmorBreakTicks", 200, 20, 12000);
    public static final ModConfigSpec.IntValue BLOOD_STONE_OVERLOAD_TICKS = BUILDER
            .comment("회전베기 뒤 과부하 (정상으로 든 모습, 공격 24, 공격 속도 1.6) 지속 시간 (틱)")
            .defineInRange("bloodStoneOverloadTicks", 200, 20, 12000);

    // ==========================================================
    //  회귀의 토템 (Return Totem)
    // ==========================================================
    public static final ModConfigSpec.IntValue RETURN_TOTEM_COOLDOWN_TICKS = BUILDER
            .comment("회귀의 토템 재사용 대기시간 (틱). 기본 9600 = 8분. 플레이어별로 관리한다")
            .defineInRange("returnTotemCooldownTicks", 9600, 0, 1728000);
    public static final ModConfigSpec.BooleanValue RETURN_TOTEM_COOLDOWN_PERSISTS = BUILDER
            .comment("회귀의 토템 쿨타임을 플레이어 데이터에 저장해 재접속 / 서버 재시작 뒤에도 유지하는가. false면 로그아웃하거나 서버가 꺼지면 쿨타임이 사라진다")
            .define("returnTotemCooldownPersists", true);
    public static final ModConfigSpec.IntValue RETURN_TOTEM_SEARCH_RADIUS = BUILDER
            .comment("회귀의 토템: 안전한 지면을 찾는 수평 반경 (칸). 이 안에 없으면 리스폰 지점으로 보낸다")
            .defineInRange("returnTotemSearchRadius", 16, 1, 64);

    /**
     * Built only after every value above is defined, so this must stay the last definition. A
     * value declared after this line would not belong to SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * No instances are ever created; the class only holds static config handles.
     */
    private DecayConfig() {
    }
}
