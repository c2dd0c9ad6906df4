package com.daldatia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds the mod's tunable values as static entries. Each entry is registered on the shared builder
 * while the class initialises, in field order. Ticks run at 20 per second.
 */
public final class DecayConfig {
    /**
     * Every field below registers itself on this builder in declaration order, so this field must
     * stay first. Moving other fields changes only their order in the file, not their flat keys.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // 소환 패턴 재사용 대기시간
    public static final ModConfigSpec.IntValue MIRROR_SUMMON_EMPRESS_COOLDOWN_TICKS = BUILDER
            .comment("3페이즈 시듦의 여제 소환 패턴을 다시 쓰기까지의 최소 시간 (틱)")
            .defineInRange("mirrorSummonEmpressCooldownTicks", 800, 0, 12000);
    /**
     * The default of 700 is 35 seconds.
     */
    public static final ModConfigSpec.IntValue MIRROR_SUMMON_GIRL44_COOLDOWN_TICKS = BUILDER
            .comment("2페이즈 44번째 소녀 소환 패턴 (바위!)을 다시 쓰기까지의 최소 시간 (틱)")
            .defineInRange("mirrorSummonGirl44CooldownTicks", 700, 0, 12000);
    /**
     * The default of 800 is 40 seconds. Zero lets the pattern repeat with no wait.
     */
    public static final ModConfigSpec.IntValue MIRROR_SUMMON_SYLVANETH_COOLDOWN_TICKS = BUILDER
            .comment("3페이즈 은혈룡 실바니스 소환 패턴 (용뢰)을 다시 쓰기까지의 최소 시간 (틱)")
            .defineInRange("mirrorSummonSylvanethCooldownTicks", 800, 0, 12000);

    // 3페이즈
    public static final ModConfigSpec.IntValue MIRROR_PHASE3_GAP_TICKS = BUILDER
            .comment("3페이즈: 패턴 하나가 끝나고 다음 패턴을 고르기까지의 시간 (틱). 2페이즈보다 짧다")
            .defineInRange("mirrorPhase3GapTicks", 30, 0, 1200);
    /**
     * Multiplies base attack in phase 3. A base of 10 becomes 12 at the default.
     */
    public static final ModConfigSpec.DoubleValue MIRROR_PHASE3_ATTACK_MULTIPLIER = BUILDER
            .comment("3페이즈에서 기본 공격력에 곱해지는 배율 (공격 강도 상승)")
            .defineInRange("mirrorPhase3AttackMultiplier", 1.2D, 0.1D, 10.0D);
    /**
     * The lower bound of 0.1 keeps flight from being scaled to nothing.
     */
    public static final ModConfigSpec.DoubleValue MIRROR_PHASE3_FLIGHT_MULTIPLIER = BUILDER
            .comment("3페이즈에서 비행 속도에 곱해지는 배율")
            .defineInRange("mirrorPhase3FlightMultiplier", 1.25D, 0.1D, 5.0D);

    // 필살기 거울난무
    public static final ModConfigSpec.IntValue MIRROR_FRENZY_COOLDOWN_TICKS = BUILDER
            .comment("필살기 거울난무를 다시 쓰기까지의 시간 (틱). 3페이즈가 시작되고도 이만큼은 지나야 처음 쓴다")
            .defineInRange("mirrorFrenzyCooldownTicks", 900, 0, 12000);
    /**
     * Scales a single dash. The final strike uses twice this value, so 1.0 gives 2.0 and the cap
     * of 10.0 gives 20.0. At zero the whole frenzy deals no damage.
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
    public static final ModConfigSpec.DoubleValue HORNET_HORDE_ATTACK = BUILDER
            .comment("호넷족 공격력 (독침 한 발의 피해)")
            .defineInRange("hornetHordeAttack", 4.0D, 0.0D, 1000.0D);
    /**
     * The default of 100 lasts 5 seconds. Zero gives a sting with no poison.
     */
    public static final ModConfigSpec.IntValue HORNET_STING_POISON_TICKS = BUILDER
            .comment("독침에 맞았을 때 걸리는 독 지속시간 (틱, 일반 몬스터 기준)")
            .defineInRange("hornetStingPoisonTicks", 100, 0, 6000);
    public static final ModConfigSpec.DoubleValue HORNET_STING_SPEED = BUILDER
            .comment("독침 투사체 속도")
            .defineInRange("hornetStingSpeed", 1.6D, 0.2D, 4.0D);

    // 타이거족
    public static final ModConfigSpec.DoubleValue TIGER_HORDE_MAX_HEALTH = BUILDER
            .comment("타이거족 체력")
            .defineInRange("tigerHordeMaxHealth", 25.0D, 1.0D, 1000.0D);
    public static final ModConfigSpec.DoubleValue TIGER_HORDE_ATTACK = BUILDER
            .comment("타이거족 공격력")
            .defineInRange("tigerHordeAttack", 6.0D, 0.0D, 1000.0D);

    // 이글족
    public static final ModConfigSpec.DoubleValue EAGLE_HORDE_MAX_HEALTH = BUILDER
            .comment("이글족 체력")
            .defineInRange("eagleHordeMaxHealth", 15.0D, 1.0D, 1000.0D);
    public static final ModConfigSpec.DoubleValue EAGLE_HORDE_ATTACK = BUILDER
            .comment("이글족 공격력")
            .defineInRange("eagleHordeAttack", 5.0D, 0.0D, 1000.0D);

    // 라이노족
    public static final ModConfigSpec.DoubleValue RHINO_HORDE_MAX_HEALTH = BUILDER
            .comment("라이노족 체력")
            .defineInRange("rhinoHordeMaxHealth", 30.0D, 1.0D, 1000.0D);
    public static final ModConfigSpec.DoubleValue RHINO_HORDE_ATTACK = BUILDER
            .comment("라이노족 공격력")
            .defineInRange("rhinoHordeAttack", 7.0D, 0.0D, 1000.0D);
    /**
     * The armour cap of 30 follows the vanilla armour attribute maximum. This changes only armour.
     */
    public static final ModConfigSpec.DoubleValue RHINO_HORDE_ARMOR = BUILDER
            .comment("라이노족 방어력 (갑옷 외형에 맞춘 방어 수치. 체력/공격력은 바꾸지 않는다)")
            .defineInRange("rhinoHordeArmor", 4.0D, 0.0D, 30.0D);

    // 치타족
    public static final ModConfigSpec.DoubleValue CHEETAH_HORDE_MAX_HEALTH = BUILDER
            .comment("치타족 체력")
            .defineInRange("cheetahHordeMaxHealth", 15.0D, 1.0D, 1000.0D);
    public static final ModConfigSpec.DoubleValue CHEETAH_HORDE_ATTACK = BUILDER
            .comment("치타족 공격력")
            .defineInRange("cheetahHordeAttack", 6.0D, 0.0D, 1000.0D);

    // 뱃족 (지원 전용)
    public static final ModConfigSpec.DoubleValue BAT_HORDE_MAX_HEALTH = BUILDER
            .comment("뱃족 체력 (공격력은 없다: 지원 전용)")
            .defineInRange("batHordeMaxHealth", 15.0D, 1.0D, 1000.0D);
    /**
     * Healing is applied to one ally per use, not spread across a group.
     */
    public static final ModConfigSpec.DoubleValue BAT_HORDE_HEAL_AMOUNT = BUILDER
            .comment("뱃족이 한 번에 아군 한 명에게 회복시키는 체력")
            .defineInRange("batHordeHealAmount", 4.0D, 0.0D, 1000.0D);
    /**
     * The heal reaches allies within this many blocks.
     */
    public static final ModConfigSpec.DoubleValue BAT_HORDE_HEAL_RANGE = BUILDER
            .comment("뱃족 치유 범위 (칸)")
            .defineInRange("batHordeHealRange", 8.0D, 1.0D, 64.0D);
    /**
     * The default of 100 is 5 seconds between heals.
     */
    public static final ModConfigSpec.IntValue BAT_HORDE_HEAL_COOLDOWN_TICKS = BUILDER
            .comment("뱃족 치유 재사용 대기시간 (틱)")
            .defineInRange("batHordeHealCooldownTicks", 100, 0, 12000);

    // 호네트(족장)
    public static final ModConfigSpec.DoubleValue HORNETE_MAX_HEALTH = BUILDER
            .comment("호네트(족장) 체력")
            .defineInRange("horneteMaxHealth", 200.0D, 1.0D, 100000.0D);
    /**
     * The sting, spray and dash multiply this value, so changing it rescales all of them together.
     */
    public static final ModConfigSpec.DoubleValue HORNETE_ATTACK = BUILDER
            .comment("호네트 공격력 (독침 펀치 기준; 독침/분사/돌진은 이 값의 배율)")
            .defineInRange("horneteAttack", 10.0D, 0.0D, 1000.0D);
    public static final ModConfigSpec.DoubleValue HORNETE_ARMOR = BUILDER
            .comment("호네트 방어력")
            .defineInRange("horneteArmor", 10.0D, 0.0D, 30.0D);
    /**
     * The default of 160 lasts 8 seconds.
     */
    public static final ModConfigSpec.IntValue HORNETE_POISON_TICKS = BUILDER
            .comment("호네트의 일반 독 공격 (독침/펀치/돌진/분사)의 독 I 지속시간 (틱)")
            .defineInRange("hornetePoisonTicks", 160, 0, 6000);
    /**
     * Applies poison III, while the normal attacks apply poison I. The default of 200 lasts 10
     * seconds.
     */
    public static final ModConfigSpec.IntValue HORNETE_ULT_POISON_TICKS = BUILDER
            .comment("호네트 강화 독침 돌진 (필살기)의 독 III 지속시간 (틱)")
            .defineInRange("horneteUltPoisonTicks", 200, 0, 6000);
    /**
     * Measured in blocks from a player that meets the hostility condition. The range of 4 to 64
     * keeps activation out of melee-only reach and within a loaded area.
     */
    public static final ModConfigSpec.IntValue HORNETE_ACTIVATE_RANGE = BUILDER
            .comment("호네트가 의식을 멈추고 전투를 시작하는 거리 (적대 조건을 만족한 플레이어 기준, 블록)")
            .defineInRange("horneteActivateRange", 20, 4, 64);

    // 티거(족장)
    public static final ModConfigSpec.DoubleValue TIGUR_MAX_HEALTH = BUILDER
            .comment("티거(족장) 체력")
            .defineInRange("tigurMaxHealth", 250.0D, 1.0D, 100000.0D);
    /**
     * Throws, dashes and overhead strikes are multiples of this value.
     */
    public static final ModConfigSpec.DoubleValue TIGUR_ATTACK = BUILDER
            .comment("티거 공격력 (도끼 후리기 기준; 던지기/돌진/내려치기는 이 값의 배율)")
            .defineInRange("tigurAttack", 10.0D, 0.0D, 1000.0D);
    public static final ModConfigSpec.DoubleValue TIGUR_ARMOR = BUILDER
            .comment("티거 방어력")
            .defineInRange("tigurArmor", 10.0D, 0.0D, 30.0D);
    public static final ModConfigSpec.IntValue TIGUR_ACTIVATE_RANGE = BUILDER
            .comment("티거가 의식을 멈추고 전투를 시작하는 거리 (적대 조건을 만족한 플레이어 기준, 블록)")
            .defineInRange("tigurActivateRange", 20, 4, 64);

    // 타키온(족장)
    public static final ModConfigSpec.DoubleValue TACHION_MAX_HEALTH = BUILDER
            .comment("타키온(족장) 체력")
            .defineInRange("tachionMaxHealth", 200.0D, 1.0D, 100000.0D);
    public static final ModConfigSpec.DoubleValue TACHION_ATTACK = BUILDER
            .comment("타키온 공격력 (할퀴기 기준; 나머지 기술은 이 값의 배율)")
            .defineInRange("tachionAttack", 10.0D, 0.0D, 1000.0D);
    public static final ModConfigSpec.DoubleValue TACHION_ARMOR = BUILDER
            .comment("타키온 방어력")
            .defineInRange("tachionArmor", 10.0D, 0.0D, 30.0D);

    // 블라드(족장)
    public static final ModConfigSpec.DoubleValue BLAD_MAX_HEALTH = BUILDER
            .comment("블라드(족장) 체력")
            .defineInRange("bladMaxHealth", 200.0D, 1.0D, 100000.0D);
    public static final ModConfigSpec.DoubleValue BLAD_ATTACK = BUILDER
            .comment("블라드 공격력 (낫 베기 기준; 나머지 기술은 이 값의 배율)")
            .defineInRange("bladAttack", 10.0D, 0.0D, 1000.0D);
    public static final ModConfigSpec.DoubleValue BLAD_ARMOR = BUILDER
            .comment("블라드 방어력")
            .defineInRange("bladArmor", 10.0D, 0.0D, 30.0D);
    /**
     * Defaults a little wider than the other chieftains, at 24 blocks instead of 20.
     */
    public static final ModConfigSpec.IntValue BLAD_ACTIVATE_RANGE = BUILDER
            .comment("블라드가 의식을 멈추고 전투를 시작하는 거리 (적대 조건을 만족한 플레이어 기준, 블록)")
            .defineInRange("bladActivateRange", 24, 4, 64);
    /**
     * Healing equals damage actually dealt times this ratio. Dealing 8 at 1.0 heals 8, at 0.5
     * heals 4, and at the cap of 5.0 heals 40.
     */
    public static final ModConfigSpec.DoubleValue BLAD_LIFESTEAL_RATIO = BUILDER
            .comment("블라드 흡혈: 실제로 준 피해량 대비 회복 비율 (1.0 = 준 만큼 회복)")
            .defineInRange("bladLifestealRatio", 1.0D, 0.0D, 5.0D);
    public static final ModConfigSpec.DoubleValue BLAD_RING_RADIUS = BUILDER
            .comment("블라드 검기 고리(필살기) 반지름 (블록)")
            .defineInRange("bladRingRadius", 4.5D, 1.0D, 15.0D);
    /**
     * The range of 20 to 600 keeps the ring between 1 and 30 seconds.
     */
    public static final ModConfigSpec.IntValue BLAD_RING_TICKS = BUILDER
            .comment("블라드 검기 고리가 착지한 뒤 지속되는 시간 (틱)")
            .defineInRange("bladRingTicks", 100, 20, 600);

    // 래건
    public static final ModConfigSpec.DoubleValue RAGON_MAX_HEALTH = BUILDER
            .comment("래건 체력 (2페이즈는 체력이 이 값의 phase2Ratio 이하일 때)")
            .defineInRange("ragonMaxHealth", 350.0D, 1.0D, 100000.0D);
    /**
     * The other skills multiply this value, so changing it rescales every skill at once.
     */
    public static final ModConfigSpec.DoubleValue RAGON_ATTACK = BUILDER
            .comment("래건 공격력 (베기 기준; 나머지 기술은 이 값의 배율)")
            .defineInRange("ragonAttack", 12.0D, 0.0D, 1000.0D);
    public static final ModConfigSpec.DoubleValue RAGON_ARMOR = BUILDER
            .comment("래건 방어력")
            .defineInRange("ragonArmor", 12.0D, 0.0D, 30.0D);

}
