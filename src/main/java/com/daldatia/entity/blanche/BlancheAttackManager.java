/*
 * Called once per tick through tick(). It interrupts while the boss is cinematic or dead,
 * otherwise ticks the current attack until it returns true or the target is lost. With no attack
 * running it moves the boss, then tries a forced request, then an urgent attack, and after the gap
 * a weighted random pick. finishCurrent is where both normal ends and interrupts set the cooldown
 * and gap and update history, so a cut-off attack still goes on cooldown.
 */
package com.daldatia.entity.blanche;

import com.daldatia.entity.BlancheEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/**
 * Диспетчер ударов Бланш: выбирает следующий удар по фазе, перезарядкам,
 * срочности, весу и недавней истории, ведёт текущий удар и двигает босса
 * между ударами. Пока {@link BlancheEntity#isCinematic()} или босс мёртв,
 * текущий удар прерывается.
 */
public final class BlancheAttackManager {
    /** Базовая пауза между ударами, до фазового множителя. */
    private static final int BASE_GAP_TICKS = 30;
    /** Радиус подсчёта игроков для веса ударов. */
    private static final double PLAYER_COUNT_RADIUS = 48.0D;
    /** Множители веса для ударов, использованных 1/2/3 удара назад. */
    private static final float[] RECENCY_FACTORS = {0.15F, 0.5F, 0.8F};

    /** Предпочитаемая дистанция до цели между ударами. */
    private static final double PREFERRED_MIN = 6.0D;
    /**
     * Between attacks the boss closes in beyond this distance, backs off below PREFERRED_MIN, and
     * holds still in between.
     */
    private static final double PREFERRED_MAX = 11.0D;
    /**
     * Movement is re-planned at most every 10 ticks.
     */
    private static final int REPATH_INTERVAL_TICKS = 10;

    private final BlancheEntity boss;
    /**
     * Holds one instance per registered type, reused for every use of that attack.
     */
    private final Map<BlancheAttackType, BlancheAttack> attacks;
    /** Тик, до которого удар на перезарядке. */
    private final Map<BlancheAttackType, Integer> cooldownUntil = new EnumMap<>(BlancheAttackType.class);
    /** Недавние удары, самый свежий первым. */
    private final Deque<BlancheAttackType> history = new ArrayDeque<>();
    private BlancheAttack current;
    /** Удар, запрошенный вне очереди. */
    private BlancheAttackType requested;
    /**
     * Earliest tick for a normal weighted pick; urgent and forced attacks ignore it.
     */
    private int nextAttackTick;
    private int repathAtTick;

    public BlancheAttackManager(BlancheEntity boss) {
        this.boss = boss;
        this.attacks = BlancheAttackRegistry.createAll(boss);
    }

    public BlancheAttackType getCurrentType() {
        return current == null ? null : current.getType();
    }

    public BlancheAnim getAnim() {
        return current == null ? null : current.anim();
    }

    public float getAnimTime() {
        return current == null ? 0F : current.animTime();
    }

    public int getCooldownRemaining(BlancheAttackType type) {
        // A type never used has no entry, which counts as 0 and means ready.
        return Math.max(0, cooldownUntil.getOrDefault(type, 0) - boss.tickCount);
    }

    public List<BlancheAttackType> getRecentHistory() {
        // A copy, most recent first, so callers cannot change the internal deque.
        return new ArrayList<>(history);
    }

    private float gapScale() {
        // The 30-tick gap becomes 24 ticks in phase 2.
        return boss.getPhase() == BlanchePhase.PHASE_2 ? 0.8F : 1.0F;
    }

    /**
     * Прерывает текущий удар и запускает указанный при следующем тике,
     * если есть цель.
     */
    public boolean requestAttack(BlancheAttackType type) {
        if (!attacks.containsKey(type)) {
            return false;
        }
        requested = type;
        // The attack cut off here still gets its cooldown and history entry; the request is
        // consumed on the next tick that has a target and no current attack.
        interrupt();
        return true;
    }

    public void tick() {
        if (boss.isCinematic() || !boss.isAlive()) {
            interrupt();
            return;
        }
        LivingEntity target = boss.getTarget();
        if (current != null) {
            // Losing the target ends the attack as interrupted rather than letting it finish.
            if (target == null || !target.isAlive()) {
                interrupt();
                return;
            }
            if (current.tick(target)) {
                finishCurrent(false);
            }
            return;
        }
        // Any pending request stays queued until a target appears.
        if (target == null) {
            return;
        }
        idleMovement(target);
        if (requested != null) {
            // A forced attack skips phase, cooldown and canStart checks.
            BlancheAttack forced = attacks.get(requested);
            requested = null;
            if (forced != null) {
                begin(forced, target);
            }
            return;
        }
        BlancheAttack urgent = pickUrgent(target);
        if (urgent != null) {
            begin(urgent, target);
            return;
        }
        if (boss.tickCount < nextAttackTick) {
            return;
        }
        BlancheAttack picked = pick(target);
        if (picked != null) {
            begin(picked, target);
        }
    }

    private void idleMovement(LivingEntity target) {
        boss.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (boss.tickCount < repathAtTick) {
            return;
        }
        repathAtTick = boss.tickCount + REPATH_INTERVAL_TICKS;
        double distance = boss.distanceTo(target);
        if (distance > PREFERRED_MAX) {
            boss.getNavigation().moveTo(target, 1.0D);
        } else if (distance < PREFERRED_MIN) {
            // Looks up to 8 blocks horizontally and 4 vertically away from the target; a null
            // result leaves the boss where it is this time.
            Vec3 away = DefaultRandomPos.getPosAway(boss, 8, 4, target.position());
            if (away != null) {
                boss.getNavigation().moveTo(away.x, away.y, away.z, 1.1D);
            }
        } else {
            boss.getNavigation().stop();
        }
    }

    /** Самый срочный доступный удар (срочность от 1.0), минуя паузу между ударами. */
    private BlancheAttack pickUrgent(LivingEntity target) {
        BlanchePhase phase = boss.getPhase();
        BlancheAttack best = null;
        // Starting at 1.0 means only urgency of 1.0 or more qualifies. The >= lets a later type
        // win ties, and EnumMap iterates in declaration order.
        float bestUrgency = 1.0F;
        for (Map.Entry<BlancheAttackType, BlancheAttack> entry : attacks.entrySet()) {
            BlancheAttackType type = entry.getKey();
            BlancheAttack attack = entry.getValue();
            if (type.getMinPhase().ordinal() > phase.ordinal() || getCooldownRemaining(type) > 0) {
                continue;
            }
            float urgency = attack.getUrgency(target);
            if (urgency >= bestUrgency && attack.canStart(target)) {
                bestUrgency = urgency;
                best = attack;
            }
        }
        return best;
    }

    private BlancheAttack pick(LivingEntity target) {
        BlanchePhase phase = boss.getPhase();
        // The number of victims nearby is passed to each getWeightMultiplier.
        int playerCount = BlancheTargeting.nearbyVictims(boss, PLAYER_COUNT_RADIUS, 16).size();
        List<BlancheAttack> candidates = new ArrayList<>();
        for (Map.Entry<BlancheAttackType, BlancheAttack> entry : attacks.entrySet()) {
            BlancheAttackType type = entry.getKey();
            BlancheAttack attack = entry.getValue();
            if (type.getMinPhase().ordinal() > phase.ordinal() || getCooldownRemaining(type) > 0) {
                continue;
            }
            if (attack.canStart(target)) {
                candidates.add(attack);
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        BlancheAttack urgent = null;
        float bestUrgency = 1.0F;
        for (BlancheAttack attack : candidates) {
            float urgency = attack.getUrgency(target);
            if (urgency >= bestUrgency) {
                bestUrgency = urgency;
                urgent = attack;
            }
        }
        if (urgent != null) {
            return urgent;
        }
        List<Float> weights = new ArrayList<>();
        float total = 0.0F;
        for (BlancheAttack attack : candidates) {
            // Example: BLACK_HOLE with one player is 7 * 1.5 = 10.5, and after being the last
            // attack it drops to 10.5 * 0.15 = 1.575.
            float weight = attack.getType().getWeight()
                    * attack.getWeightMultiplier(target, playerCount)
                    * recencyFactor(attack.getType());
            weight = Math.max(0.0F, weight);
            weights.add(weight);
            total += weight;
        }
        if (total <= 0.0F) {
            return null;
        }
        // The roll lands in [0, total) and is walked through the weights in order. With weights
        // 10, 5 and 5, a roll of 12 goes to 2 after the first and -3 after the second, picking the
        // second.
        float roll = boss.getRandom().nextFloat() * total;
        for (int i = 0; i < candidates.size(); i++) {
            roll -= weights.get(i);
            if (roll <= 0.0F) {
                return candidates.get(i);
            }
        }
        // Covers float rounding that leaves the roll just above zero after the last weight.
        return candidates.get(candidates.size() - 1);
    }

    /**
     * Each history slot matching the type multiplies in its factor. With history DASH,
     * METEOR_SHOWER, DASH, DASH gets 0.15 * 0.8 = 0.12.
     */
    private float recencyFactor(BlancheAttackType type) {
        float factor = 1.0F;
        int index = 0;
        for (BlancheAttackType recent : history) {
            if (index >= RECENCY_FACTORS.length) {
                break;
            }
            if (recent == type) {
                factor *= RECENCY_FACTORS[index];
            }
            index++;
        }
        return factor;
    }

    private void begin(BlancheAttack attack, LivingEntity target) {
        current = attack;
        // The boss state is set before start, so onStart runs with the attack state already in
        // place.
        boss.startAttackState(attack.getType());
        attack.start(target);
    }

    private void finishCurrent(boolean interrupted) {
        BlancheAttack attack = current;
        // current is cleared before stop, so a re-entrant interrupt from onStop finds nothing to
        // finish.
        current = null;
        if (attack == null) {
            return;
        }
        attack.stop(interrupted);
        int now = boss.tickCount;
        BlancheAttackType type = attack.getType();
        cooldownUntil.put(type, now + type.getCooldownTicks());
        // Example: in phase 1 the next normal pick can come 30 ticks from now.
        nextAttackTick = now + Math.round(BASE_GAP_TICKS * gapScale());
        history.addFirst(type);
        // History is trimmed to as many entries as RECENCY_FACTORS has.
        while (history.size() > RECENCY_FACTORS.length) {
            history.removeLast();
        }
        boss.clearAttackState();
    }

    public void interrupt() {
        if (current != null) {
            finishCurrent(true);
        }
    }
}
