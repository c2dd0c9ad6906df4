/*
 * Runs a boss's attack loop one game tick at a time: while an attack is running it ticks that
 * attack until the attack reports it is done, and otherwise it moves the boss and, once the gap
 * has passed, starts an attack chosen by a weighted random roll. When an attack finishes or is
 * interrupted, the manager records its cooldown, the earliest tick for the next attack and a short
 * newest-first history of attack indices. All of this is keyed by each attack's position in the
 * copied list. A requested index skips the gap, cooldown and weight roll on the next tick that has
 * no running attack and a valid target.
 */
package com.daldatia.combat;

import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Owns the attack queue, per-attack cooldowns, the recently-used history,
 * the auto-queue delay, and the currently running attack.
 *
 * <p>Selection is weighted, then adjusted by:
 * <ul>
 *   <li>per-attack cooldown (hard filter — cooling-down attacks are ineligible),</li>
 *   <li>a recency penalty that punishes the last 1–3 attacks cumulatively,</li>
 *   <li>the attack's own {@link MechAttack#canStart} and
 *       {@link MechAttack#getWeightMultiplier} contextual rules.</li>
 * </ul>
 */
public final class MechAttackManager<B extends MechanicalBossEntity> {

    /**
     * Supplied by the caller; tick runs it only when no attack is running and the target is valid,
     * before any attack starts that tick.
     */
    @FunctionalInterface
    public interface Movement<B extends MechanicalBossEntity> {
        /** Reposition toward the target; runs every tick while not attacking. */
        void tick(B boss, LivingEntity target, MechContext ctx);
    }

    /**
     * Multipliers by history slot, newest first, and the array length also caps the history size;
     * an attack used last and also two attacks ago weighs 0.15 × 0.8 = 0.12 of its normal weight.
     */
    private static final float[] RECENCY_FACTORS = {0.15F, 0.5F, 0.8F};
    /**
     * Ticks between flee-distance samples, and also the retry delay when pick finds nothing
     * eligible.
     */
    private static final int FLEE_SAMPLE_TICKS = 10;
    /**
     * Distance growth in blocks over one sample interval above which the target counts as fleeing.
     */
    private static final double FLEE_DISTANCE_DELTA = 1.0;
    private static final double PLAYER_COUNT_RADIUS = 48.0;

    private final B boss;
    private final List<MechAttack<B>> attacks;
    private final Movement<B> movement;
    private final int gapTicks;

    /**
     * Per attack index, the boss tickCount at which its cooldown ends; it is zero-initialised, so
     * attacks start off cooldown.
     */
    private final int[] cooldownUntil;
    private final Deque<Integer> recentAttacks = new ArrayDeque<>();

    private MechAttack<B> current;
    /**
     * -1 means no forced attack is pending.
     */
    private int requested = -1;
    /**
     * Earliest tickCount at which pick may run; it starts at 0, so the first attack waits for no
     * gap.
     */
    private int nextAttackTick;

    private int fleeSampleAtTick;
    /**
     * Negative means no distance has been sampled yet.
     */
    private double lastSampledDistance = -1.0;
    private boolean targetFleeing;

    public MechAttackManager(B boss, List<MechAttack<B>> attacks, Movement<B> movement, int gapTicks) {
        this.boss = boss;
        // The copy fixes the indices that cooldownUntil, recentAttacks and setCurrentAttackIndex
        // rely on; indexOf lookups find the first equal entry, so each attack should appear once.
        this.attacks = List.copyOf(attacks);
        this.movement = movement;
        this.gapTicks = gapTicks;
        this.cooldownUntil = new int[attacks.size()];
    }

    public List<MechAttack<B>> getAttacks() {
        return attacks;
    }

    public MechAttack<B> getCurrent() {
        return current;
    }

    /**
     * Linear scan that returns the first matching id, or -1.
     */
    public int indexOfId(String id) {
        for (int i = 0; i < attacks.size(); i++) {
            if (attacks.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clamped at 0; an index outside the list throws ArrayIndexOutOfBoundsException.
     */
    public int getCooldownRemaining(int index) {
        return Math.max(0, cooldownUntil[index] - boss.tickCount);
    }

    public List<String> getRecentIds() {
        List<String> ids = new ArrayList<>();
        for (int index : recentAttacks) {
            ids.add(attacks.get(index).getId());
        }
        return ids;
    }

    /** Force the attack at the given index next. Interrupts the current attack. False if the index is out of range. */
    public boolean requestAttack(int index) {
        if (index < 0 || index >= attacks.size()) {
            return false;
        }
        // The interrupted attack still gets its cooldown and a history slot; the forced one only
        // starts in a later tick with a valid target.
        this.requested = index;
        interrupt();
        return true;
    }

    public void tick() {
        // With the battle inactive, any running attack ends as interrupted and no movement
        // happens.
        if (!boss.isBattleActive()) {
            interrupt();
            return;
        }
        LivingEntity target = boss.getTarget();

        // While an attack runs it controls the boss, so movement and selection are skipped; its
        // tick returns true once it is done.
        if (current != null) {
            if (!MechanicalBossEntity.isValidTarget(target)) {
                interrupt();
                return;
            }
            if (current.tick(target)) {
                finishCurrent(false);
            }
            return;
        }

        // A pending request survives here and fires once a valid target returns.
        if (!MechanicalBossEntity.isValidTarget(target)) {
            boss.setMechState(MechState.IDLE);
            return;
        }

        boss.setMechState(MechState.TARGETING);
        // Sampled before the context is built so targetFleeing is current this tick.
        sampleFleeing(target);
        MechContext ctx = buildContext(target);
        movement.tick(boss, target, ctx);

        // A forced attack ignores the gap, its cooldown and canStart.
        if (requested >= 0) {
            MechAttack<B> forced = attacks.get(requested);
            requested = -1;
            begin(forced, target);
            return;
        }
        if (boss.tickCount < nextAttackTick) {
            return;
        }
        MechAttack<B> picked = pick(target, ctx);
        if (picked != null) {
            begin(picked, target);
        } else {
            // Nothing eligible right now — re-check soon instead of waiting another full gap.
            nextAttackTick = boss.tickCount + FLEE_SAMPLE_TICKS;
        }
    }

    /**
     * The first call only records a baseline; after that, every 10 ticks it compares distances.
     * For example, 10.0 then 11.5 gives 1.5 > 1.0, so the target counts as fleeing until the next
     * sample.
     */
    private void sampleFleeing(LivingEntity target) {
        double distance = boss.distanceTo(target);
        if (lastSampledDistance < 0) {
            lastSampledDistance = distance;
            fleeSampleAtTick = boss.tickCount + FLEE_SAMPLE_TICKS;
            return;
        }
        if (boss.tickCount >= fleeSampleAtTick) {
            targetFleeing = distance - lastSampledDistance > FLEE_DISTANCE_DELTA;
            lastSampledDistance = distance;
            fleeSampleAtTick = boss.tickCount + FLEE_SAMPLE_TICKS;
        }
    }

    private MechContext buildContext(LivingEntity target) {
        int players = 0;
        // Counts only valid players within 48 blocks, and the target is not counted separately.
        for (Player player : boss.level().players()) {
            if (MechanicalBossEntity.isValidTarget(player) && boss.distanceTo(player) <= PLAYER_COUNT_RADIUS) {
                players++;
            }
        }
        return new MechContext(
                boss.distanceTo(target),
                players,
                boss.getHealth(),
                boss.getHealth() / boss.getMaxHealth(),
                targetFleeing,
                boss.isPartnerAlive(),
                boss.isOutsideArena());
    }

    /**
     * Filters by cooldown and canStart, then rolls across the clamped weights. With weights 2 and
     * 1 (total 3) and a roll of 2.4: 2.4 − 2 = 0.4 stays above 0, then 0.4 − 1 < 0 picks the
     * second. It returns null if nothing is eligible or every weight is 0.
     */
    private MechAttack<B> pick(LivingEntity target, MechContext ctx) {
        List<MechAttack<B>> candidates = new ArrayList<>();
        for (int i = 0; i < attacks.size(); i++) {
            MechAttack<B> attack = attacks.get(i);
            if (getCooldownRemaining(i) <= 0 && attack.canStart(target, ctx)) {
                candidates.add(attack);
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        float[] weights = new float[candidates.size()];
        float total = 0;
        for (int i = 0; i < candidates.size(); i++) {
            MechAttack<B> attack = candidates.get(i);
            float weight = attack.getWeight() * attack.getWeightMultiplier(target, ctx)
                    * recencyFactor(attacks.indexOf(attack));
            weights[i] = Math.max(0, weight);
            total += weights[i];
        }
        if (total <= 0) {
            return null;
        }
        float roll = boss.getRandom().nextFloat() * total;
        for (int i = 0; i < candidates.size(); i++) {
            roll -= weights[i];
            if (roll <= 0) {
                return candidates.get(i);
            }
        }
        // Reached only if float rounding leaves the roll just above 0 after the last weight.
        return candidates.get(candidates.size() - 1);
    }

    /** Cumulative penalty for attacks sitting in the last 1–3 slots of history. */
    private float recencyFactor(int index) {
        float factor = 1.0F;
        int position = 0;
        for (int recent : recentAttacks) {
            if (position >= RECENCY_FACTORS.length) {
                break;
            }
            // An attack in several slots gets every matching factor multiplied in.
            if (recent == index) {
                factor *= RECENCY_FACTORS[position];
            }
            position++;
        }
        return factor;
    }

    private void begin(MechAttack<B> attack, LivingEntity target) {
        current = attack;
        boss.setCurrentAttackIndex(attacks.indexOf(attack));
        attack.start(target);
    }

    /**
     * current is cleared before stop, so an interrupt triggered from within stop finds nothing to
     * finish twice.
     */
    private void finishCurrent(boolean interrupted) {
        MechAttack<B> attack = current;
        current = null;
        if (attack == null) {
            return;
        }
        attack.stop(interrupted);
        int index = attacks.indexOf(attack);
        int now = boss.tickCount;
        // The cooldown and the gap both count from when the attack ends, not when it started.
        cooldownUntil[index] = now + attack.getCooldownTicks();
        nextAttackTick = now + gapTicks;
        // The newest entry goes at the front, which is position 0 and takes the harshest factor,
        // 0.15.
        recentAttacks.addFirst(index);
        while (recentAttacks.size() > RECENCY_FACTORS.length) {
            recentAttacks.removeLast();
        }
        boss.clearAttack();
    }

    /**
     * Hurt events reach only a running attack; between attacks they are ignored here.
     */
    public void onBossHurt(DamageSource source) {
        if (current != null) {
            current.onBossHurt(source);
        }
    }

    public void interrupt() {
        if (current != null) {
            finishCurrent(true);
        }
    }
}
