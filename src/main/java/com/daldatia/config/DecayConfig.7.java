package com.daldatia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The key strings passed to defineInRange are the names stored in the config file. Renaming one
 * leaves the old entry unread, and the default is used instead.
 */
public final class DecayConfig {

    /**
     * Every field below registers itself on this shared builder in declaration order as static
     * fields initialize. Any spec built from it must be declared after the last of them, or the
     * later entries will not be part of that spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // --- 루프레서 ---
    public static final ModConfigSpec.IntValue LOPPRESSEUR_ULTIMATE_MIN_GAUGE = BUILDER
            .comment("[임시값] 필살기를 쓸 수 있는 레이지 게이지 최소 칸수 (10칸이 되면 레이지 모드로 들어가므로 최대 9)")
            .defineInRange("loppresseurUltimateMinGauge", 7, 1, 9);

    // --- 별하늘의 항해 ---
    public static final ModConfigSpec.IntValue STAR_VOYAGE_CHARGE_TICKS = BUILDER
            .comment("[임시값] 별하늘의 항해: 돌진이 되려면 우클릭을 누르고 있어야 하는 시간 (틱, 미만이면 유성우)")
            .defineInRange("starVoyageChargeTicks", 16, 4, 100);
    /**
     * A charge of 16 ticks is 0.8 s. A shorter hold falls through to the meteor shower.
     */
    public static final ModConfigSpec.DoubleValue STAR_VOYAGE_AQUATIC_BONUS = BUILDER
            .comment("[임시값] 수생 / 물에 닿은 몬스터에게 주는 추가 피해")
            .defineInRange("starVoyageAquaticBonus", 12.5, 0.0, 200.0);
    /**
     * The base delay of 10 ticks is 0.5 s before the attack-speed adjustment.
     */
    public static final ModConfigSpec.IntValue STAR_VOYAGE_SPIRIT_DELAY_TICKS = BUILDER
            .comment("[임시값] 완충 공격 뒤 사념체 공격까지의 기본 지연 (틱, 공격 속도로 보정)")
            .defineInRange("starVoyageSpiritDelayTicks", 10, 2, 60);
    public static final ModConfigSpec.DoubleValue STAR_VOYAGE_BURST_RADIUS = BUILDER
            .comment("[임시값] 사념체 공격 / 돌진 충돌 파동의 반경 (칸)")
            .defineInRange("starVoyageBurstRadius", 4.0, 1.0, 16.0);
    public static final ModConfigSpec.IntValue STAR_VOYAGE_METEOR_COUNT = BUILDER
            .comment("[임시값] 유성우의 별 개수")
            .defineInRange("starVoyageMeteorCount", 12, 1, 60);
    public static final ModConfigSpec.DoubleValue STAR_VOYAGE_METEOR_RADIUS = BUILDER
            .comment("[임시값] 유성우가 떨어지는 반경 (칸)")
            .defineInRange("starVoyageMeteorRadius", 5.0, 1.0, 20.0);
    public static final ModConfigSpec.DoubleValue STAR_VOYAGE_METEOR_DAMAGE = BUILDER
            .comment("[임시값] 별 하나의 마법 피해 (무적 시간 무시)")
            .defineInRange("starVoyageMeteorDamage", 2.0, 0.0, 100.0);
    public static final ModConfigSpec.IntValue STAR_VOYAGE_METEOR_COOLDOWN_TICKS = BUILDER
            .comment("[임시값] 유성우 재사용 대기 (틱)")
            .defineInRange("starVoyageMeteorCooldownTicks", 40, 0, 1200);
    public static final ModConfigSpec.DoubleValue STAR_VOYAGE_DASH_DISTANCE = BUILDER
            .comment("[임시값] 돌진 최대 거리 (칸)")
            .defineInRange("starVoyageDashDistance", 16.0, 4.0, 64.0);
    public static final ModConfigSpec.DoubleValue STAR_VOYAGE_DASH_BONUS = BUILDER
            .comment("[임시값] 돌진 명중 시 공격력에 더해지는 피해")
            .defineInRange("starVoyageDashBonus", 4.0, 0.0, 100.0);
    public static final ModConfigSpec.IntValue STAR_VOYAGE_DASH_COOLDOWN_SECONDS = BUILDER
            .comment("[임시값] 돌진 재사용 대기 (초)")
            .defineInRange("starVoyageDashCooldownSeconds", 60, 1, 600);

    // --- 잠든 바다의 메아리 ---
    public static final ModConfigSpec.IntValue ECHO_PARRY_WINDOW_TICKS = BUILDER
            .comment("[임시값] 잠든 바다의 메아리: 방패를 올린 뒤 이 시간 안에 막아야 패링 (틱)")
            .defineInRange("echoParryWindowTicks", 16, 5, 60);
    /**
     * A value of 0 is allowed here, which means the parry can be used again immediately.
     */
    public static final ModConfigSpec.IntValue ECHO_PARRY_COOLDOWN_SECONDS = BUILDER
            .comment("[임시값] 패링 재사용 대기 (초)")
            .defineInRange("echoParryCooldownSeconds", 5, 0, 300);
    public static final ModConfigSpec.DoubleValue ECHO_PARRY_DAMAGE = BUILDER
            .comment("[임시값] 패링 음파의 고정 피해")
            .defineInRange("echoParryDamage", 3.0, 0.0, 100.0);
    public static final ModConfigSpec.IntValue ECHO_COMBO_COOLDOWN_SECONDS = BUILDER
            .comment("[임시값] 별하늘의 항해 + 방패 연계 기술 재사용 대기 (초)")
            .defineInRange("echoComboCooldownSeconds", 10, 0, 300);
    public static final ModConfigSpec.DoubleValue ECHO_COMBO_RADIUS = BUILDER
            .comment("[임시값] 연계 기술 파동의 최대 반경 (칸)")
            .defineInRange("echoComboRadius", 7.0, 2.0, 24.0);
    public static final ModConfigSpec.IntValue ECHO_COMBO_HASTE_APPLIES = BUILDER
            .comment("[임시값] 연계 기술에서 음파 포착을 이 횟수 이상 부여하면 성급함 II 8초")
            .defineInRange("echoComboHasteApplies", 3, 1, 30);
    public static final ModConfigSpec.IntValue LOPPRESSEUR_WRATH_COOLDOWN_SECONDS = BUILDER
            .comment("우클릭 루프레서의 분노 재사용 대기시간 (명세 30초). 플레이어 레이지의 대기시간과 따로 센다")
            .defineInRange("loppresseurWrathCooldownSeconds", 30, 0, 3600);
    public static final ModConfigSpec.IntValue LOPPRESSEUR_PLAYER_RAGE_COOLDOWN_SECONDS = BUILDER
            .comment("웅크리기 + 우클릭 플레이어 레이지의 재사용 대기시간 (명세 1분, 발동 순간부터). 지속 시간은 300틱으로 고정")
            .defineInRange("loppresseurPlayerRageCooldownSeconds", 60, 0, 3600);
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_PLAYER_RAGE_SPEED = BUILDER
            .comment("[명세에 \"매우 빨라진다\"만 있음 - 임시값] 플레이어 레이지 중 공격 속도 배율")
            .defineInRange("loppresseurPlayerRageSpeed", 3.0, 1.0, 10.0);
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ITEM_ORB_DAMAGE = BUILDER
            .comment("[임시값] 무기 분노 1형태: 에너지 구체 한 개의 마법 피해")
            .defineInRange("loppresseurItemOrbDamage", 8.0, 0.0, 1000.0);
    /**
     * At the defaults, one pillar deals 3 × 5 = 15 in total.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ITEM_PILLAR_DAMAGE = BUILDER
            .comment("[임시값] 무기 분노 2형태: 레이저 기둥 한 번의 타격 마법 피해 (기둥 하나가 5번 타격)")
            .defineInRange("loppresseurItemPillarDamage", 3.0, 0.0, 1000.0);
    /**
     * At the defaults, a full blast deals 2.5 × 10 = 25 in total.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ITEM_BLAST_DAMAGE = BUILDER
            .comment("[임시값] 무기 분노 3형태: 에너지 폭발 한 번의 타격 마법 피해 (10번 타격)")
            .defineInRange("loppresseurItemBlastDamage", 2.5, 0.0, 1000.0);
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ITEM_BLAST_RADIUS = BUILDER
            .comment("[임시값] 무기 분노 3형태: 폭발 반경 (칸)")
            .defineInRange("loppresseurItemBlastRadius", 9.0, 2.0, 40.0);
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ITEM_PULL_RADIUS = BUILDER
            .comment("[임시값] 무기 분노 3형태: 흡인 반경 (칸). 보스는 끌려오지 않는다")
            .defineInRange("loppresseurItemPullRadius", 14.0, 2.0, 40.0);

    // --- 회개자 ---
    public static final ModConfigSpec.DoubleValue REPENTANTOR_MAX_HEALTH = BUILDER.comment("회개자 체력").defineInRange("repentantorMaxHealth", 900.0, 2.0, 100000.0);
    /**
     * The upper bound of 30 matches the vanilla armor attribute cap, so a higher value would have
     * no extra effect there.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_ARMOR = BUILDER.comment("회개자 방어력").defineInRange("repentantorArmor", 20.0, 0.0, 30.0);
    public static final ModConfigSpec.DoubleValue REPENTANTOR_ATTACK_DAMAGE = BUILDER.comment("회개자 기본 공격력 (모든 일반 타격에 대상 최대 체력 비례 피해가 더해진다)").defineInRange("repentantorAttackDamage", 20.0, 0.0, 1000.0);
    /**
     * Worked example at the defaults: a target with 20 max health takes 20 × 1.0 + 20 × 0.2 = 24
     * from a swing.
     */
    public static final ModConfigSpec.DoubleValue REPENTANTOR_HP_RATIO = BUILDER.comment("회개자의 대상 최대 체력 비례 추가 피해 비율 (0.2 = 20%)").defineInRange("repentantorHpRatio", 0.2, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue REPENTANTOR_SWING_MULT = BUILDER.comment("회개자 휘두르기 피해 배율 (기본 공격력에 곱한다. 대상 최대 체력 비례 피해는 별도로 더해진다)").defineInRange("repentantorSwingMult", 1.0, 0.0, 20.0);
    public static final ModConfigSpec.DoubleValue REPENTANTOR_JUDGMENT_MULT = BUILDER.comment("회개자 단죄 (빛기둥) 피해 배율").defineInRange("repentantorJudgmentMult", 1.5, 0.0, 20.0);
    public static final ModConfigSpec.DoubleValue REPENTANTOR_NAIL_MULT = BUILDER.comment("회개자 대못 (투사체) 피해 배율").defineInRange("repentantorNailMult", 0.6, 0.0, 20.0);
    public static final ModConfigSpec.DoubleValue REPENTANTOR_BLAST_MULT = BUILDER.comment("회개자 폭발 피해 배율").defineInRange("repentantorBlastMult", 1.2, 0.0, 20.0);
    public static final ModConfigSpec.DoubleValue REPENTANTOR_ULT_MULT = BUILDER.comment("필살기 Shift+Delete 빛기둥이 한 번 줄 때의 피해 배율 (피해 주기마다 대상 최대 체력 비례 피해가 함께 들어간다)").defineInRange("repentantorUltMult", 0.35, 0.0, 20.0);
    /**
     * With the defaults, 120 ticks at one hit every 5 ticks gives 24 damage intervals per target.
     * Each interval also adds the max-health share.
     */
    public static final ModConfigSpec.IntValue REPENTANTOR_ULT_DURATION = BUILDER.comment("필살기 빛기둥이 유지되는 시간 (틱, 20 = 1초)").defineInRange("repentantorUltDuration", 120, 20, 1200);
    public static final ModConfigSpec.IntValue REPENTANTOR_ULT_INTERVAL = BUILDER.comment("필살기 빛기둥이 피해를 주는 간격 (틱). 이때마다 대상의 무적 시간을 무시한다").defineInRange("repentantorUltInterval", 5, 1, 100);
    public static final ModConfigSpec.DoubleValue REPENTANTOR_ULT_RADIUS = BUILDER.comment("필살기 빛기둥 반경 (칸)").defineInRange("repentantorUltRadius", 3.5, 1.0, 16.0);
    /**
     * Mixed units: these fields count in ticks, while the *_SECONDS fields count in seconds.
     * Twenty ticks make one second, so 800 ticks is 40 s and a 60 s dash cooldown equals 1200
     * ticks.
     */
    public static final ModConfigSpec.IntValue REPENTANTOR_ULT_COOLDOWN = BUILDER.comment("필살기 쿨타임 (틱, 800 = 40초)").defineInRange("repentantorUltCooldown", 800, 100, 72000);
    public static final ModConfigSpec.DoubleValue REPENTANTOR_NAILS_PER_SECOND = BUILDER.comment("박히는 대못이 전투 내내 떨어지는 속도 (초당 개수)").defineInRange("repentantorNailsPerSecond", 6.0, 0.0, 40.0);
    /**
     * At the default 6 nails per second, the cap of 200 is reached after about 33 seconds. From
     * then on each new nail retires the oldest one.
     */
    public static final ModConfigSpec.IntValue REPENTANTOR_NAIL_CAP = BUILDER.comment("박히는 대못의 전체 상한 (가득 차면 가장 오래된 대못이 가라앉고 새 대못이 박힌다. 회개자가 사라지면 전부 가라앉는다)").defineInRange("repentantorNailCap", 200, 0, 2000);
    public static final ModConfigSpec.DoubleValue REPENTANTOR_NAIL_MIN_DISTANCE = BUILDER.comment("박히는 대못이 플레이어에게서 떨어지는 최소 거리 (칸)").defineInRange("repentantorNailMinDistance", 3.0, 1.0, 64.0);

}
