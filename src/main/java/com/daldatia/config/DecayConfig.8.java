package com.daldatia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

// Shared config builder and the specs for the tuning values of the 44th girl boss fight, her pet and dolls,
// and the Empress.
public final class DecayConfig {

    /**
     * Every spec below is defined on this one builder in field order, so each comment call applies
     * to the define that follows it, and moving a field moves its entry in the saved file.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The key string names the entry in the saved config file, so renaming a key makes existing
     * files fall back to this default.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_NAIL_MAX_DISTANCE =
            BUILDER.comment("박히는 대못이 플레이어에게서 떨어지는 최대 거리 (칸)")
                    .defineInRange("repentantorNailMaxDistance", 14.0D, 2.0D, 64.0D);

    public static final ModConfigSpec.DoubleValue GIRL44_MAX_HEALTH =
            BUILDER.comment("44번째 소녀 체력 (1페이즈는 이 값에서 절반까지, 3페이즈는 절반에서 0까지)")
                    .defineInRange("girl44MaxHealth", 400.0D, 2.0D, 100000.0D);
    public static final ModConfigSpec.DoubleValue GIRL44_ATTACK_DAMAGE =
            BUILDER.comment("44번째 소녀 기본 공격력 (모든 타격에 대상 최대 체력 비례 피해가 더해진다)")
                    .defineInRange("girl44AttackDamage", 12.0D, 0.0D, 1000.0D);
    /**
     * With defaults, a hit on a 20-health target deals 12 plus 5% of 20, so 13.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_HP_RATIO =
            BUILDER.comment("44번째 소녀의 대상 최대 체력 비례 추가 피해 비율 (0.05 = 5%)")
                    .defineInRange("girl44HpRatio", 0.05D, 0.0D, 1.0D);
    public static final ModConfigSpec.DoubleValue GIRL44_GAZE_DISTANCE =
            BUILDER.comment("[추정값] 소녀와 눈을 맞췄다고 보는 최대 거리 (블록)")
                    .defineInRange("girl44GazeDistance", 16.0D, 2.0D, 64.0D);
    public static final ModConfigSpec.DoubleValue GIRL44_GAZE_ANGLE =
            BUILDER.comment("[추정값] 플레이어 시선이 소녀를 향한다고 보는 최대 각도 (도)")
                    .defineInRange("girl44GazeAngle", 15.0D, 1.0D, 90.0D);
    /**
     * The default 10 ticks is half a second.
     */
    public static final ModConfigSpec.IntValue GIRL44_GAZE_TICKS =
            BUILDER.comment("[추정값] 소녀가 알아채기까지 눈을 맞추고 있어야 하는 시간 (틱)")
                    .defineInRange("girl44GazeTicks", 10, 2, 200);
    public static final ModConfigSpec.DoubleValue GIRL44_DOLL_HEALTH =
            BUILDER.comment("내 친구야로 소환되는 인형의 체력")
                    .defineInRange("girl44DollHealth", 25.0D, 1.0D, 1000.0D);
    public static final ModConfigSpec.DoubleValue GIRL44_DOLL_DAMAGE =
            BUILDER.comment("내 친구야로 소환되는 인형의 공격력")
                    .defineInRange("girl44DollDamage", 6.0D, 0.0D, 1000.0D);
    public static final ModConfigSpec.IntValue GIRL44_DOLL_MAX =
            BUILDER.comment("[추정값] 소녀가 동시에 소환해 둘 수 있는 인형 수 (무한 소환 방지)")
                    .defineInRange("girl44DollMax", 3, 1, 20);
    public static final ModConfigSpec.IntValue GIRL44_DOLL_LIFETIME =
            BUILDER.comment("[추정값] 소환된 인형의 수명 (틱)")
                    .defineInRange("girl44DollLifetimeTicks", 1200, 100, 24000);
    public static final ModConfigSpec.IntValue GIRL44_DOLL_COOLDOWN =
            BUILDER.comment("[추정값] 내 친구야 재사용 대기 (틱)")
                    .defineInRange("girl44DollCooldownTicks", 300, 20, 24000);

    public static final ModConfigSpec.DoubleValue GIRL44_SCISSOR_DAMAGE =
            BUILDER.comment("가위! 타격 한 번당 고정 피해 (무적시간 무시, 최대 체력 비례 피해 없음)")
                    .defineInRange("girl44ScissorDamage", 6.0D, 0.0D, 1000.0D);
    public static final ModConfigSpec.IntValue GIRL44_SCISSORS_COOLDOWN =
            BUILDER.comment("[추정값] 가위! 재사용 대기 (틱)")
                    .defineInRange("girl44ScissorsCooldownTicks", 160, 20, 24000);

    /**
     * Each range is checked on its own, so nothing here keeps this floor below max health. The
     * defaults put it at half of 400.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_PHASE2_HEALTH =
            BUILDER.comment("1페이즈 체력 하한: 소녀의 체력은 이 값 밑으로 내려가지 않는다 (이 값에 닿으면 2페이즈로 넘어간다, 5단계)")
                    .defineInRange("girl44Phase2Health", 200.0D, 1.0D, 100000.0D);
    public static final ModConfigSpec.IntValue GIRL44_DEBRIS_COUNT =
            BUILDER.comment("[추정값] 바위!로 한 번에 떨어지는 잔해 수")
                    .defineInRange("girl44DebrisCount", 7, 1, 40);
    public static final ModConfigSpec.DoubleValue GIRL44_DEBRIS_RADIUS =
            BUILDER.comment("[추정값] 잔해가 떨어질 때 피해를 주는 반경 (블록)")
                    .defineInRange("girl44DebrisRadius", 2.0D, 0.5D, 10.0D);
    /**
     * With defaults, a debris hit on a 20-health target deals 12 x 0.8 = 9.6 plus 1, so 10.6.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_DEBRIS_SCALE =
            BUILDER.comment("[추정값] 잔해 피해 배율 (기본 공격력 x 배율 + 대상 최대 체력 비례)")
                    .defineInRange("girl44DebrisScale", 0.8D, 0.0D, 10.0D);
    /**
     * At 20 ticks a second, the default 36 ticks is 1.8 seconds of warning, or about 2.55 seconds
     * until the debris lands.
     */
    public static final ModConfigSpec.IntValue GIRL44_DEBRIS_WARN_TICKS =
            BUILDER.comment("[추정값] 바위! 예고 (붉은 고리)부터 잔해가 떨어지기 시작할 때까지의 시간 (틱). 떨어지는 데는 약 15틱이 더 걸린다")
                    .defineInRange("girl44DebrisWarnTicks", 36, 10, 200);
    public static final ModConfigSpec.IntValue GIRL44_ROCK_COOLDOWN =
            BUILDER.comment("[추정값] 바위! 재사용 대기 (틱)")
                    .defineInRange("girl44RockCooldownTicks", 300, 20, 24000);
    public static final ModConfigSpec.IntValue GIRL44_PAPER_COOLDOWN =
            BUILDER.comment("[추정값] 보! 재사용 대기 (틱)")
                    .defineInRange("girl44PaperCooldownTicks", 240, 20, 24000);
    public static final ModConfigSpec.DoubleValue GIRL44_PAPER_KNOCKBACK =
            BUILDER.comment("[추정값] 보!의 넉백 세기 (소녀를 기준으로 밀어낸다)")
                    .defineInRange("girl44PaperKnockback", 1.8D, 0.1D, 6.0D);
    public static final ModConfigSpec.IntValue GIRL44_GUARD_COOLDOWN =
            BUILDER.comment("[추정값] 인형 방패 재사용 대기 (틱). 방패는 애니메이션 길이만큼만 (약 1.8초) 유지된다")
                    .defineInRange("girl44GuardCooldownTicks", 500, 20, 24000);
    public static final ModConfigSpec.DoubleValue GIRL44_GUARD_TRIGGER_DAMAGE =
            BUILDER.comment("[추정값] 최근 4초 동안 이만큼 이상 피해를 받으면 인형 방패로 반응한다")
                    .defineInRange("girl44GuardTriggerDamage", 40.0D, 1.0D, 1000.0D);

    public static final ModConfigSpec.DoubleValue GIRL44_PHASE3_HEALTH =
            BUILDER.comment("3페이즈 체력: 2페이즈를 버티면 소녀의 체력이 이 값으로 되돌아온다 (이 값에서 0까지 3페이즈)")
                    .defineInRange("girl44Phase3Health", 200.0D, 1.0D, 100000.0D);
    public static final ModConfigSpec.IntValue GIRL44_SURVIVE_TICKS =
            BUILDER.comment("2페이즈 생존 시간 (틱, 서버 틱 기준). 1200 = 60초")
                    .defineInRange("girl44SurviveTicks", 1200, 100, 72000);
    /**
     * The upper bound of 1728000 ticks is 24 hours.
     */
    public static final ModConfigSpec.IntValue GIRL44_RESPAWN_TICKS =
            BUILDER.comment("보스전에 실패해 사라진 소녀가 놀이방에 다시 나타나기까지의 시간 (틱). 12000 = 10분")
                    .defineInRange("girl44RespawnTicks", 12000, 20, 1728000);
    public static final ModConfigSpec.DoubleValue GIRL44_SHADOW_HEALTH =
            BUILDER.comment("그림자 체력")
                    .defineInRange("girl44ShadowHealth", 20.0D, 1.0D, 1000.0D);
    public static final ModConfigSpec.DoubleValue GIRL44_SHADOW_DAMAGE =
            BUILDER.comment("그림자 공격력 (소녀의 보호 체력을 깎는 한 번의 피해)")
                    .defineInRange("girl44ShadowDamage", 4.0D, 0.0D, 1000.0D);
    public static final ModConfigSpec.DoubleValue GIRL44_SHADOW_SPEED =
            BUILDER.comment("[추정값] 그림자 이동 속도")
                    .defineInRange("girl44ShadowSpeed", 0.28D, 0.05D, 1.0D);
    public static final ModConfigSpec.IntValue GIRL44_SHADOW_ATTACK_INTERVAL =
            BUILDER.comment("[추정값] 그림자 공격 간격 (틱)")
                    .defineInRange("girl44ShadowAttackIntervalTicks", 20, 5, 200);
    public static final ModConfigSpec.IntValue GIRL44_SHADOW_INITIAL =
            BUILDER.comment("[추정값] 2페이즈가 시작될 때 나타나는 그림자 수")
                    .defineInRange("girl44ShadowInitial", 4, 1, 30);
    public static final ModConfigSpec.IntValue GIRL44_SHADOW_WAVE =
            BUILDER.comment("[추정값] 일정 시간마다 추가로 나타나는 그림자 수")
                    .defineInRange("girl44ShadowWave", 2, 1, 30);
    /**
     * With defaults and no shadows killed, the first 4 plus 2 per wave reach the cap of 10 after
     * three waves. That is 900 ticks in, inside the 1200-tick survival window.
     */
    public static final ModConfigSpec.IntValue GIRL44_SHADOW_WAVE_INTERVAL =
            BUILDER.comment("[추정값] 그림자가 추가로 나타나는 간격 (틱). 300 = 15초")
                    .defineInRange("girl44ShadowWaveIntervalTicks", 300, 20, 6000);
    public static final ModConfigSpec.IntValue GIRL44_SHADOW_MAX =
            BUILDER.comment("[추정값] 동시에 살아 있을 수 있는 그림자 수")
                    .defineInRange("girl44ShadowMax", 10, 1, 60);

    /**
     * The default gives a disc on about one kill in three.
     */
    public static final ModConfigSpec.DoubleValue GIRL44_DISC_CHANCE =
            BUILDER.comment("44번째 소녀 처치 시 음반이 나올 확률 (0~1). 한 번의 처치에 한 장까지만 나온다")
                    .defineInRange("girl44DiscChance", 0.33D, 0.0D, 1.0D);

    public static final ModConfigSpec.DoubleValue GIRL44_PET_HEALTH =
            BUILDER.comment("44번째 인형 (펫)의 체력")
                    .defineInRange("girl44PetHealth", 100.0D, 1.0D, 1024.0D);
    public static final ModConfigSpec.DoubleValue GIRL44_PET_DAMAGE =
            BUILDER.comment("44번째 인형 (펫)의 공격력")
                    .defineInRange("girl44PetDamage", 6.0D, 0.0D, 1024.0D);

    /**
     * The default 600 ticks is 30 seconds between uses after the first one.
     */
    public static final ModConfigSpec.IntValue GIRL44_ULT_COOLDOWN =
            BUILDER.comment("[추정값] 필살기 \"영원히 같이 놀자~\" 재사용 대기 (틱). 3페이즈 진입 직후에는 대기 없이 반드시 한 번 쓰고, 이후 낮은 확률로 쓴다")
                    .defineInRange("girl44UltCooldownTicks", 600, 100, 72000);
    public static final ModConfigSpec.IntValue GIRL44_ULT_BLIND_TICKS =
            BUILDER.comment("[추정값] 필살기에 걸리는 실명 시간 (틱). 120 = 6초")
                    .defineInRange("girl44UltBlindTicks", 120, 20, 1200);

    public static final ModConfigSpec.IntValue EMPRESS_ULT_COOLDOWN =
            BUILDER.comment("[임시값] 시듦의 시간을 다시 쓰기까지의 재사용 대기 (틱). 2페이즈 진입 때는 대기 없이 반드시 한 번 쓴다.")
                    .defineInRange("empressUltCooldown", 1200, 100, 72000);
    public static final ModConfigSpec.DoubleValue EMPRESS_SPIN_PULL_RANGE =
            BUILDER.comment("[임시값] 회전베기가 끌어당기는 범위 (블록)")
                    .defineInRange("empressSpinPullRange", 10.0, 2.0, 32.0);
    /**
     * At the default 0.4 a tick, a target at the 10-block edge of the default range is pulled in
     * within 25 ticks.
     */
    public static final ModConfigSpec.DoubleValue EMPRESS_SPIN_PULL_SPEED =
            BUILDER.comment("[임시값] 회전베기가 틱마다 끌어당기는 거리 (블록, 최대)")
                    .defineInRange("empressSpinPullSpeed", 0.4, 0.05, 2.0);

}
