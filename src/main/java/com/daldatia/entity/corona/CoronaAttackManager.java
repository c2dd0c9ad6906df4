/*
 * Runs Corona's combat loop once per server tick. While an attack runs, the loop only forwards
 * ticks until the attack reports it is done. While idle, it samples whether the target is fleeing
 * and circles the target, then after the global gap picks a weighted random eligible attack.
 * Finishing or interrupting an attack records its cooldown, the next allowed attack tick and the
 * recency history, all as absolute boss ticks. requestAttack interrupts the running attack and
 * starts the requested one on the next idle tick, skipping gap, cooldown and canStart.
 */
package com.daldatia.entity.corona;

import com.daldatia.entity.CoronaEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

/**
 * Owns Corona's combat decisions. The selection policy lives with each
 * {@link CoronaAttack} (canStart/getWeightMultiplier); this class owns the
 * per-tick loop, global gap, per-attack cooldowns, recency damping and
 * movement between attacks. Only registered attacks are ever selected.
 */
public final class CoronaAttackManager {
    /** Global dead time between attacks, before the phase scale. */
    private static final int BASE_GAP_TICKS = 8;
    /** Radius for counting nearby players. */
    private static final double PLAYER_COUNT_RADIUS = 48.0;
    /** Recency damping for the most recent attacks, newest first. */
    private static final float[] RECENCY_FACTORS = { 0.15f, 0.5f, 0.8f };
    /** Flee sampling cadence and movement threshold for the "fleeing" flag. */
    private static final int FLEE_SAMPLE_TICKS = 10;
    /**
     * The target counts as fleeing when its distance grew by more than this over one 10-tick
     * sample, for example from 5.0 to 6.5 blocks.
     */
    private static final double FLEE_DISTANCE_DELTA = 1.0;
    /** Orbit distance and repath throttle for the between-attack movement. */
    private static final double ORBIT_DISTANCE = 2.6;
    /**
     * Inside this distance the strafe also backs away.
     */
    private static final double TOO_CLOSE_DISTANCE = 1.4;
    private static final int REPATH_INTERVAL_TICKS = 4;

    private final CoronaEntity boss;
    private final Map<CoronaAttackType, CoronaAttack> attacks;
    /**
     * Absolute boss tick from which each type may be chosen again. Types never finished have no
     * entry and read as ready.
     */
    private final Map<CoronaAttackType, Integer> cooldownUntil = new EnumMap<>(CoronaAttackType.class);
    /**
     * Newest first and trimmed to the length of RECENCY_FACTORS, so position i lines up with
     * RECENCY_FACTORS[i].
     */
    private final Deque<CoronaAttackType> recentAttacks = new ArrayDeque<>();

    private CoronaAttack current;
    private CoronaAttackType requested;
    private int nextAttackTick;
    private int repathAtTick;
    private int strafeDirection = 1;
    private int strafeFlipAtTick;

    private int fleeSampleAtTick;
    /**
     * Negative means no sample yet, so sampleFleeing treats the next call as the first.
     */
    private double lastSampledDistance = -1.0;
    private boolean targetFleeing;

    public CoronaAttackManager(CoronaEntity boss) {
        this.boss = boss;
        this.attacks = CoronaAttackRegistry.createAll(boss);
    }

    // --- queries ---

    public CoronaAttackType getCurrentType() {
        return current == null ? null : current.getType();
    }

    public CoronaAnim getAnim() {
        return current == null ? null : current.anim();
    }

    public float getAnimTime() {
        return current == null ? 0 : current.animTime();
    }

    public int getCooldownRemaining(CoronaAttackType type) {
        // A missing entry gives 0 minus the tick count, which is clamped to 0.
        return Math.max(0, cooldownUntil.getOrDefault(type, 0) - boss.tickCount);
    }

    public List<CoronaAttackType> getRecentAttacks() {
        return new ArrayList<>(recentAttacks);
    }

    // --- requests ---

    /** Starts a specific implemented attack, interrupting whatever runs. */
    public boolean requestAttack(CoronaAttackType type) {
        if (!attacks.containsKey(type)) {
            return false;
        }
        // Set before interrupting so the request survives. tick consumes it on the next idle tick,
        // before the gap check.
        this.requested = type;
        interrupt();
        return true;
    }

    private float gapScale() {
        // In phase 2 the 8-tick gap becomes Math.round(6.0) = 6 ticks.
        return boss.getPhase() == CoronaPhase.PHASE_2 ? 0.75f : 1.0f;
    }

    // --- the whole combat loop, one decision per server tick ---

    public void tick() {
        // Leaving combat still goes through interrupt, so the ended attack gets its cooldown and
        // the gap.
        if (!boss.isBattleStarted() || !boss.isAlive()) {
            interrupt();
            return;
        }
        if (boss.isDying()) {
            // Dying ends any running attack at once.
            interrupt();
            boss.getNavigation().stop();
            return;
        }
        if (boss.isPhaseTransitioning()) {
            // Nothing runs alongside the phase transition.
            interrupt();
            boss.getNavigation().stop();
            return;
        }
        LivingEntity target = boss.getTarget();

        // Something is already playing: it owns the boss until it finishes.
        if (current != null) {
            // A lost target ends the running attack as interrupted.
            if (!CoronaEntity.isValidTarget(target)) {
                interrupt();
                return;
            }
            if (current.tick(target)) {
                finishCurrent(false);
            }
            return;
        }
        if (!CoronaEntity.isValidTarget(target)) {
            return;
        }

        // Idle: track the target and move around it.
        sampleFleeing(target);
        idleMovement(target);

        // The forced attack skips phase, cooldown, canStart and the gap. The request is cleared
        // even when no attack exists for it.
        if (requested != null) {
            CoronaAttack forced = attacks.get(requested);
            requested = null;
            if (forced != null) {
                begin(forced, target);
            }
            return;
        }
        if (boss.tickCount < nextAttackTick) {
            return;
        }
        CoronaAttack picked = pick(target);
        if (picked != null) {
            begin(picked, target);
        }
    }

    /**
     * Runs only while idle, so the first sample after an attack compares against the distance
     * stored before that attack began.
     */
    private void sampleFleeing(LivingEntity target) {
        double distance = boss.distanceTo(target);
        if (lastSampledDistance < 0.0) {
            // First sample: no speed yet, so no flee verdict.
            lastSampledDistance = distance;
            fleeSampleAtTick = boss.tickCount + FLEE_SAMPLE_TICKS;
            return;
        }
        if (boss.tickCount >= fleeSampleAtTick) {
            // Only growth counts, so a target that stands still or closes in clears the flag at
            // the next sample.
            targetFleeing = distance - lastSampledDistance > FLEE_DISTANCE_DELTA;
            lastSampledDistance = distance;
            fleeSampleAtTick = boss.tickCount + FLEE_SAMPLE_TICKS;
        }
    }

    /** Closes in on the target, then strafes around it, backing off when too close. */
    private void idleMovement(LivingEntity target) {
        boss.getLookControl().setLookAt(target, 60.0f, 60.0f);
        double distance = boss.distanceTo(target);
        if (distance > ORBIT_DISTANCE) {
            // Repaths at most once every 4 ticks rather than every tick.
            if (boss.tickCount >= repathAtTick) {
                repathAtTick = boss.tickCount + REPATH_INTERVAL_TICKS;
                boss.getNavigation().moveTo(target, 1.0);
            }
            return;
        }
        boss.getNavigation().stop();
        if (boss.tickCount >= strafeFlipAtTick) {
            // nextInt(30) gives 0 to 29, so the direction is rerolled every 25 to 54 ticks and may
            // come out unchanged.
            strafeFlipAtTick = boss.tickCount + 25 + boss.getRandom().nextInt(30);
            strafeDirection = boss.getRandom().nextBoolean() ? 1 : -1;
        }
        float forward = distance < TOO_CLOSE_DISTANCE ? -0.5f : 0.0f;
        // A negative forward value moves away from the target, while sideways speed is 0.9 in the
        // chosen direction.
        boss.getMoveControl().strafe(forward, 0.9f * strafeDirection);
    }

    private CoronaAttackContext buildContext(LivingEntity target) {
        int players = CoronaTargeting.nearbyPlayers(boss, PLAYER_COUNT_RADIUS, 16).size();
        return new CoronaAttackContext(boss.distanceTo(target), players,
                boss.getHealth() / boss.getMaxHealth(), boss.getPhase(),
                targetFleeing, boss.getFireHazards().size());
    }

    /** Weighted random selection among the eligible implemented attacks. */
    private CoronaAttack pick(LivingEntity target) {
        CoronaAttackContext context = buildContext(target);
        List<CoronaAttack> eligible = new ArrayList<>();
        for (var entry : attacks.entrySet()) {
            CoronaAttackType type = entry.getKey();
            CoronaAttack attack = entry.getValue();
            // Phase gating compares ordinals, so it relies on CoronaPhase declaring its phases in
            // order.
            if (type.getMinPhase().ordinal() <= context.phase().ordinal()
                    && getCooldownRemaining(type) <= 0
                    && attack.canStart(target, context)) {
                eligible.add(attack);
            }
        }
        if (eligible.isEmpty()) {
            return null;
        }
        List<Float> weights = new ArrayList<>();
        float total = 0.0f;
        for (CoronaAttack attack : eligible) {
            // For example, SLASH at base 8 with multiplier 1, just used, gets 8 × 0.15 = 1.2.
            // Negative products are clamped to 0 so they cannot shrink the total.
            float w = Math.max(0.0f, attack.getType().getWeight()
                    * attack.getWeightMultiplier(target, context)
                    * recencyFactor(attack.getType()));
            weights.add(w);
            total += w;
        }
        // Nothing starts this tick, and since nextAttackTick is unchanged, selection is retried on
        // the next idle tick.
        if (total <= 0.0f) {
            return null;
        }
        // With weights 1.2 and 8, the total is 9.2. A roll of 5.0 leaves 3.8 after the first
        // weight and −4.2 after the second, so the second attack is picked.
        float roll = boss.getRandom().nextFloat() * total;
        for (int i = 0; i < eligible.size(); i++) {
            roll -= weights.get(i);
            if (roll <= 0.0f) {
                return eligible.get(i);
            }
        }
        // Reached only if float rounding leaves the roll just above zero.
        return eligible.get(eligible.size() - 1);
    }

    private float recencyFactor(CoronaAttackType type) {
        float factor = 1.0f;
        int i = 0;
        // Position in the history picks the factor, and repeats multiply. A history of SLASH,
        // FRYING_PAN_SLAM, SLASH gives SLASH 0.15 × 0.8 = 0.12.
        for (CoronaAttackType recent : recentAttacks) {
            if (i >= RECENCY_FACTORS.length) {
                break;
            }
            if (recent == type) {
                factor *= RECENCY_FACTORS[i];
            }
            i++;
        }
        return factor;
    }

    private void begin(CoronaAttack attack, LivingEntity target) {
        // current is set before start so that getAnim and tick see the attack from this tick on.
        this.current = attack;
        boss.setCurrentAttack(attack.getType());
        attack.start(target);
    }

    private void finishCurrent(boolean interrupted) {
        CoronaAttack finished = this.current;
        // Cleared first, so a second call returns at once.
        this.current = null;
        if (finished == null) {
            return;
        }
        finished.stop(interrupted);
        int now = boss.tickCount;
        CoronaAttackType type = finished.getType();
        // The cooldown counts from the end of the attack, not its start.
        cooldownUntil.put(type, now + type.getCooldownTicks());
        nextAttackTick = now + Math.round(BASE_GAP_TICKS * gapScale());
        recentAttacks.addFirst(type);
        // Keeps at most three entries, matching RECENCY_FACTORS.
        while (recentAttacks.size() > RECENCY_FACTORS.length) {
            recentAttacks.removeLast();
        }
        boss.clearAttack();
    }

    // --- interruption (still applies cooldown and gap) ---

    public void onBossHurt() {
        // Forwarded only to a running attack, so a hit while idle is ignored here.
        if (current != null) {
            current.onBossHurt();
        }
    }

    public void interrupt() {
        if (current != null) {
            finishCurrent(true);
        }
    }
}
