package com.daldatia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class DecayConfig {

    /**
     * Must stay the first static field: static fields initialise in declaration order, so every
     * define call below needs this builder to exist already. Entries reach the config file in the
     * order they are defined here.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // ---- 혼합체 ----
    public static final ModConfigSpec.IntValue AMALGAM_ARROW_COOLDOWN = BUILDER
            .comment("[명세에 없음 - 임시값] 화살 발사 재사용 대기 (초)")
            .defineInRange("amalgamArrowCooldownSeconds", 6, 0, 600);

    public static final ModConfigSpec.IntValue AMALGAM_EXPLOSION_COOLDOWN = BUILDER
            .comment("[명세에 없음 - 임시값] 폭발 재사용 대기 (초)")
            .defineInRange("amalgamExplosionCooldownSeconds", 10, 0, 600);

    public static final ModConfigSpec.IntValue AMALGAM_SLIME_COOLDOWN = BUILDER
            .comment("[명세에 없음 - 임시값] 점액 투척 (필살기) 재사용 대기 (초)")
            .defineInRange("amalgamSlimeCooldownSeconds", 30, 0, 3600);

    public static final ModConfigSpec.IntValue AMALGAM_SLIME_POOL_SECONDS = BUILDER
            .comment("점액 장판이 남아 있는 시간 (초)")
            .defineInRange("amalgamSlimePoolSeconds", 10, 1, 600);

    public static final ModConfigSpec.DoubleValue AMALGAM_SLIME_POOL_RADIUS = BUILDER
            .comment("[명세에 없음 - 임시값] 점액 장판 반지름 (칸)")
            .defineInRange("amalgamSlimePoolRadius", 3.0, 0.5, 10.0);

    public static final ModConfigSpec.IntValue AMALGAM_SLOW_SECONDS = BUILDER
            .comment("장판에 닿았을 때 구속 지속 시간 (초). 장판 위에 있는 동안 계속 갱신된다")
            .defineInRange("amalgamSlownessSeconds", 4, 1, 600);

    /**
     * The level is counted from 1, so it maps to Slowness I, II and so on, as the entry's own text
     * states.
     */
    public static final ModConfigSpec.IntValue AMALGAM_SLOW_LEVEL = BUILDER
            .comment("구속 단계 (1 = 구속 I, 2 = 구속 II)")
            .defineInRange("amalgamSlownessLevel", 2, 1, 5);

    public static final ModConfigSpec.BooleanValue AMALGAM_NATURAL_SPAWN = BUILDER
            .comment("혼합체의 밤 자연 생성 사용 (끄면 생성 알/명령어로만 나온다)")
            .define("amalgamNaturalSpawn", true);

    /**
     * The biome weight is applied on top of this chance. A value of 0 stops natural spawns even
     * while natural spawning is switched on.
     */
    public static final ModConfigSpec.DoubleValue AMALGAM_SPAWN_CHANCE = BUILDER
            .comment("[명세에 없음 - 임시값] 자연 생성 후보로 뽑혔을 때 실제로 생성될 확률 (0~1). 바이옴 가중치 (data/daldatia/neoforge/biome_modifier/amalgam_spawns.json, 기본 1)와 곱해져 매우 낮다")
            .defineInRange("amalgamSpawnChance", 0.25, 0.0, 1.0);

    public static final ModConfigSpec.IntValue AMALGAM_SPAWN_MAX = BUILDER
            .comment("[명세에 없음 - 임시값] 한 차원에 동시에 존재할 수 있는 혼합체 수 (자연 생성 제한)")
            .defineInRange("amalgamSpawnMax", 1, 1, 20);

    // ---- 루프레서 ----
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_DROP_CHANCE = BUILDER
            .comment("[명세에 \"종종\"만 있음 - 임시값] 경혈식 곡괭이를 받은 플레이어가 네더 기반암 천장 위에 있을 때, 확인 때마다 봉인된 곡괭이가 떨어질 확률 (월드당 한 번만 떨어진다)")
            .defineInRange("loppresseurDropChance", 0.1, 0.0, 1.0);

    public static final ModConfigSpec.IntValue LOPPRESSEUR_DROP_INTERVAL_SECONDS = BUILDER
            .comment("[임시값] 봉인된 곡괭이가 떨어질지 확인하는 간격 (초)")
            .defineInRange("loppresseurDropIntervalSeconds", 30, 1, 3600);

    /**
     * The lower bound of 10 keeps the drop point from landing right beside the player.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_DROP_RADIUS = BUILDER
            .comment("[임시값] 봉인된 곡괭이가 플레이어에게서 최대 몇 칸 안에 떨어지는가")
            .defineInRange("loppresseurDropRadius", 24, 10, 64);

    /**
     * The lower bound keeps health above zero.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_MAX_HEALTH = BUILDER
            .comment("마곡 루프레서 체력 (명세 800)")
            .defineInRange("loppresseurMaxHealth", 800.0, 2.0, 100000.0);

    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ARMOR = BUILDER
            .comment("마곡 루프레서 방어력 (명세 15)")
            .defineInRange("loppresseurArmor", 15.0, 0.0, 30.0);

    /**
     * Worked example with the defaults: a target with 20 max health takes 5 + 20 × 0.05 = 6 before
     * the per-skill multiplier and the global scale of 1.0.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_BASE_DAMAGE = BUILDER
            .comment("기본 공격력의 고정 부분 (명세 5). 기본 공격력 = 이 값 + 대상 최대 체력 x 비율. 기술마다 배율이 곱해진다")
            .defineInRange("loppresseurBaseDamage", 5.0, 0.0, 1000.0);

    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_DAMAGE_PERCENT = BUILDER
            .comment("기본 공격력의 체력 비례 부분 (명세 0.05 = 대상 최대 체력의 5%)")
            .defineInRange("loppresseurDamagePercent", 0.05, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_DAMAGE_SCALE = BUILDER
            .comment("[임시값] 모든 기술 피해량에 곱하는 전체 배율 (기술별 배율은 LoppresseurCombat의 표 참고)")
            .defineInRange("loppresseurDamageScale", 1.0, 0.0, 20.0);

    /**
     * This value is divided by the attack speed and then held at the minimum gap below. For
     * example, 8 / 3.2 = 2.5 ticks, which stays above the default minimum of 2.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_BASE_GAP_TICKS = BUILDER
            .comment("[임시값] 기술이 끝난 뒤 다음 기술까지의 기본 간격 (틱). 공격 속도가 빨라질수록 이 값을 속도로 나눈다 (쿨타임이 아니라 숨 고르기 간격)")
            .defineInRange("loppresseurBaseGapTicks", 8, 0, 200);

    public static final ModConfigSpec.IntValue LOPPRESSEUR_MIN_GAP_TICKS = BUILDER
            .comment("[명세: 최소 공격 간격을 설정값으로] 어떤 공격 속도에서도 기술 사이에 두는 최소 간격 (틱)")
            .defineInRange("loppresseurMinGapTicks", 2, 0, 200);

    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_SPEED_BONUS = BUILDER
            .comment("[임시값] 체력이 0에 가까울 때 공격 속도가 얼마나 더 빨라지는가 (0.6 = 최대 1.6배). 체력 비율에 비례해 선형으로 늘어난다")
            .defineInRange("loppresseurSpeedBonus", 0.6, 0.0, 4.0);

    /**
     * With the default bonus, speed is 1.6 near zero health, and rage doubles it to 3.2. That is
     * exactly this default cap, so lowering the cap below 3.2 trims the combined rage speed.
     */
    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_SPEED_CAP = BUILDER
            .comment("체력 비례 속도와 레이지 2배를 곱한 최종 공격 속도의 상한 (중첩 방지)")
            .defineInRange("loppresseurSpeedCap", 3.2, 1.0, 8.0);

    public static final ModConfigSpec.IntValue LOPPRESSEUR_RAGE_SECONDS = BUILDER
            .comment("레이지 모드 지속 시간 (명세 15초). 이 시간이 끝나면 게이지가 0칸으로 돌아온다")
            .defineInRange("loppresseurRageSeconds", 15, 1, 300);

    public static final ModConfigSpec.IntValue LOPPRESSEUR_RAGE_DECAY_SECONDS = BUILDER
            .comment("레이지 모드가 아닐 때 게이지가 한 칸 줄어드는 간격 (명세 5초)")
            .defineInRange("loppresseurRageDecaySeconds", 5, 1, 300);

    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_RAGE_KNOCKBACK = BUILDER
            .comment("[임시값] 레이지 모드 발동 때 주변 플레이어를 밀쳐내는 세기")
            .defineInRange("loppresseurRageKnockback", 2.2, 0.0, 10.0);

    public static final ModConfigSpec.BooleanValue LOPPRESSEUR_HIT_CANCEL = BUILDER
            .comment("레이지 모드가 아닐 때 피격이 진행 중인 공격을 끊는가 (명세: 공격을 받으면 공격이 취소된다)")
            .define("loppresseurHitCancel", true);

    /**
     * At 20 ticks per second, the default 30 ticks is 1.5 seconds.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_CANCEL_IMMUNITY_TICKS = BUILDER
            .comment("[임시값] 공격이 끊긴 직후 이 시간 (틱) 동안 시작한 공격은 다시 끊기지 않는다 (끝없는 경직 방지)")
            .defineInRange("loppresseurCancelImmunityTicks", 30, 0, 400);

    public static final ModConfigSpec.IntValue LOPPRESSEUR_ESCAPE_HITS = BUILDER
            .comment("[임시값] 위기탈출 점프가 발동하는 피격 횟수 (아래 시간 안에)")
            .defineInRange("loppresseurEscapeHits", 4, 1, 50);

    /**
     * The defaults mean 4 hits within 40 ticks, which is 2 seconds.
     */
    public static final ModConfigSpec.IntValue LOPPRESSEUR_ESCAPE_WINDOW_TICKS = BUILDER
            .comment("[임시값] 위기탈출 점프의 피격 횟수를 세는 시간 (틱)")
            .defineInRange("loppresseurEscapeWindowTicks", 40, 5, 400);

    public static final ModConfigSpec.IntValue LOPPRESSEUR_ESCAPE_COOLDOWN_SECONDS = BUILDER
            .comment("[명세: 재사용 대기시간을 설정] 위기탈출 점프 재사용 대기시간 (초)")
            .defineInRange("loppresseurEscapeCooldownSeconds", 10, 0, 600);

    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_WAVE_SPEED = BUILDER
            .comment("[임시값] 검기 투사체 속도 (칸/틱)")
            .defineInRange("loppresseurWaveSpeed", 1.2, 0.2, 4.0);

    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_CHARGE_SPEED = BUILDER
            .comment("[임시값] 돌진 / 돌진베기의 달리는 속도 (칸/틱)")
            .defineInRange("loppresseurChargeSpeed", 1.35, 0.3, 4.0);

    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ORB_SPEED = BUILDER
            .comment("[임시값] 필살기 1형태 에너지 구체 속도 (칸/틱)")
            .defineInRange("loppresseurOrbSpeed", 0.55, 0.1, 3.0);

    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_BLAST_RADIUS = BUILDER
            .comment("[임시값] 필살기 3형태 에너지 폭발 반경 (칸)")
            .defineInRange("loppresseurBlastRadius", 11.0, 3.0, 40.0);

    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_PULL_STRENGTH = BUILDER
            .comment("[임시값] 필살기 3형태 흡인 세기 (틱마다 더해지는 속도)")
            .defineInRange("loppresseurPullStrength", 0.04, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_PULL_RADIUS = BUILDER
            .comment("[임시값] 필살기 3형태 흡인이 닿는 반경 (칸)")
            .defineInRange("loppresseurPullRadius", 24.0, 4.0, 64.0);

    public static final ModConfigSpec.DoubleValue LOPPRESSEUR_ULTIMATE_CHANCE = BUILDER
            .comment("[명세에 사용 시점 없음 - 임시값] 레이지 모드가 아닐 때, 게이지가 최소 칸수 이상이면 기술을 고를 때마다 필살기를 쓸 확률 (레이지 모드 중에는 쓰지 않는다)")
            .defineInRange("loppresseurUltimateChance", 0.1, 0.0, 1.0);

}
