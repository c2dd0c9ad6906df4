package com.daldatia.entity.boss.black.attack;

import com.daldatia.entity.boss.black.BlackAnim;
import com.daldatia.entity.boss.black.BlackAttackState;
import com.daldatia.entity.boss.black.BlackEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Выбор атак Black: паузы между приёмами, цель - игрок, которого дольше всех не атаковали,
 * последний приём не повторяется (кроме 4 фазы), {@link BlackAttackType#CORRUPT_SLAM} - только
 * после {@link #ULTIMATE_AFTER} других атак.
 */
public final class BlackAttackController {

    /** Пауза перед первой атакой и после сброса. */
    private static final int FIRST_DELAY = 40;
    /** Сколько других атак до ультима-атаки. */
    private static final int ULTIMATE_AFTER = 4;

    /**
     * A separate random source, not the level's.
     */
    private final RandomSource random = RandomSource.create();
    /**
     * Entries are only written or read here and never removed.
     */
    private final Map<UUID, Long> lastTargeted = new HashMap<>();

    private BlackAttack current;
    private BlackAttackType currentType;
    private BlackAttackType lastType;
    private int idle = FIRST_DELAY;
    private int sinceUltimate;

    public BlackAttackState state() {
        return current == null ? BlackAttackState.IDLE : current.state();
    }

    public boolean isAttacking() {
        return current != null;
    }

    /** Id анимации текущей атаки или {@code -1}, если Black сейчас без приёма. */
    public int typeId() {
        return current != null && currentType != null ? current.animationId(currentType.ordinal()) : -1;
    }

    // ---------------- анимация и щит текущей атаки ----------------

    /** Текущий клип атаки или null. */
    public BlackAnim anim() {
        return current == null ? null : current.anim();
    }

    /** Время анимации текущей атаки в тиках. */
    public float animTime() {
        return current == null ? 0 : current.animTime();
    }

    /** Локальный тик текущей атаки. */
    public int ticks() {
        return current == null ? 0 : current.ticks();
    }

    /** Держит ли текущая атака щит. */
    public boolean isGuarding() {
        return current != null && current.isGuarding();
    }

    /** Передать удар в щит текущей атаке. */
    public void onGuardedHit(DamageSource source) {
        if (current != null) {
            current.onGuardedHit(source);
        }
    }

    public void tick(BlackEntity boss, ServerLevel level, List<LivingEntity> players, int phase) {
        // With no players, nothing advances: neither the current attack nor the idle countdown.
        if (players.isEmpty()) {
            return;
        }
        if (current == null) {
            // в паузе Black поворачивается к ближайшему игроку
            LivingEntity nearest = null;
            double best = Double.MAX_VALUE;
            for (LivingEntity p : players) {
                double d = p.distanceToSqr(boss);
                if (d < best) {
                    best = d;
                    nearest = p;
                }
            }
            if (nearest != null) {
                boss.faceToward(nearest.position());
            }
            // Pre-decrement: with idle 40, the attack is chosen on the 40th idle tick.
            if (--idle > 0) {
                return;
            }
            LivingEntity target = pickTarget(players, level.getGameTime());
            BlackAttackType type = pickType(boss, target, phase);
            if (type == null) {
                // When nothing is usable, it retries after 20 ticks.
                idle = 20;
                return;
            }
            current = type.create();
            currentType = type;
            // init() runs on the choosing tick, and the first run() happens on the next tick.
            current.init(boss, level, target, players);
            return;
        }
        if (current.run(players)) {
            finish();
            // пауза 18-32 тика до следующего приёма
            idle = 18 + random.nextInt(15);
        }
    }

    /** Прервать приём и начать паузу заново. */
    public void abort() {
        if (current != null) {
            finish();
        }
        // Resetting sinceUltimate makes CORRUPT_SLAM wait another ULTIMATE_AFTER attacks.
        idle = FIRST_DELAY;
        sinceUltimate = 0;
    }

    private void finish() {
        current.cleanup();
        // A CORRUPT_SLAM resets the counter. Any other finished or aborted attack adds one.
        sinceUltimate = currentType == BlackAttackType.CORRUPT_SLAM ? 0 : sinceUltimate + 1;
        lastType = currentType;
        current = null;
        currentType = null;
    }

    /** Цель - игрок, которого дольше всех не атаковали. */
    private LivingEntity pickTarget(List<LivingEntity> players, long now) {
        LivingEntity pick = null;
        long oldest = Long.MAX_VALUE;
        for (LivingEntity p : players) {
            // A player never targeted counts as Long.MIN_VALUE, so newcomers go first. Ties go to
            // the earlier list entry. pick is never null because the caller checks for an empty
            // list.
            long last = lastTargeted.getOrDefault(p.getUUID(), Long.MIN_VALUE);
            if (last < oldest) {
                oldest = last;
                pick = p;
            }
        }
        lastTargeted.put(pick.getUUID(), now);
        return pick;
    }

    /**
     * Случайная доступная атака с весами по дистанции до цели. Последний приём не повторяется,
     * кроме 4 фазы. Ультима-атака ждёт {@link #ULTIMATE_AFTER} других атак.
     */
    private BlackAttackType pickType(BlackEntity boss, LivingEntity target, int phase) {
        double dist = Math.sqrt(boss.distanceToSqr(target));
        BlackAttackType[] pool = BlackAttackType.values();
        int[] weights = new int[pool.length];
        int total = 0;
        for (int i = 0; i < pool.length; i++) {
            BlackAttackType type = pool[i];
            // Only in phase 4 may the last type repeat. There, just SPEAR_THROW_HEAD and
            // SLOW_SLASH are usable.
            if (type == lastType && phase != 4) {
                continue;
            }
            if (!type.usableIn(phase)) {
                continue;
            }
            weights[i] = type == BlackAttackType.CORRUPT_SLAM && sinceUltimate < ULTIMATE_AFTER ? 0
                    : weight(type, dist);
            total += weights[i];
        }
        if (total <= 0) {
            return null;
        }
        // Weighted roll. For weights {5,0,2}, total is 7: rolls 0–4 pick the first entry and 5–6
        // the third. Zero-weight entries are skipped.
        int roll = random.nextInt(total);
        for (int i = 0; i < pool.length; i++) {
            roll -= weights[i];
            if (roll < 0 && weights[i] > 0) {
                return pool[i];
            }
        }
        return null;
    }

    /** Веса {@code [ближе 4.5, средне, дальше 9]} для каждого приёма. */
    private static int weight(BlackAttackType type, double dist) {
        // Bands: under 4.5 is near, over 9 is far, and 4.5 to 9 inclusive is middle.
        int band = dist < 4.5 ? 0 : dist > 9.0 ? 2 : 1;
        // This switch expression has no default, so a new type will not compile until it gets a
        // weight row.
        int[] bandWeights = switch (type) {
            case PUNCH -> new int[]{5, 2, 0};
            case CHARGE_PUNCH -> new int[]{1, 3, 4};
            case SPEAR_THROW -> new int[]{1, 3, 3};
            case SPEAR_SLAM -> new int[]{3, 2, 1};
            case GUARD -> new int[]{2, 1, 0};
            case SLASH -> new int[]{5, 2, 0};
            case LABJECT_GUARD -> new int[]{2, 1, 0};
            case SLASH_HORIZONTAL -> new int[]{2, 3, 3};
            case SLASH_VERTICAL -> new int[]{2, 3, 3};
            case SPEAR_RAIN -> new int[]{1, 2, 3};
            case SPEAR_THROW_HEAD -> new int[]{2, 3, 3};
            case CORRUPT_COMBO -> new int[]{5, 2, 0};
            case CORRUPT_SLIME -> new int[]{1, 3, 3};
            case SONIC_BOOM -> new int[]{1, 3, 4};
            case CORRUPT_SLAM -> new int[]{3, 3, 3};
            case SLOW_SLASH -> new int[]{5, 3, 1};
        };
        return bandWeights[band];
    }
}
