package com.daldatia.entity.reaper;

import com.daldatia.entity.JoyfulReaperEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Selects, runs and cools down Reaper attacks.
 *
 * <p>Attack instances come from {@link ReaperAttackRegistry}, one per registered
 * type; the manager asks each for eligibility, weight, start, tick and stop.
 */
public final class ReaperAttackManager {
    /** Quiet gap after an attack, measured from its end. The weight formula prevents most repetition. */
    private static final int BASE_GAP_TICKS = 12;
    /** Players within this radius feed the player-count context. */
    private static final double PLAYER_COUNT_RADIUS = 48.0;

    /**
     * Recency penalty by distance among the last three selections: the most recent
     * attack is least likely and the third most recent is merely discouraged.
     */
    private static final float[] RECENCY_FACTORS = {0.15f, 0.50f, 0.80f};

    /** Re-sample the target's distance this often to tell whether it is fleeing. */
    private static final int FLEE_SAMPLE_TICKS = 10;
    /** Gaining this many blocks over a sample window reads as fleeing. */
    private static final double FLEE_DISTANCE_DELTA = 1.0;

    /** Between attacks the boss paths toward the target until within this distance, then strafes. */
    private static final double ORBIT_DISTANCE = 3.2;
    /** Closer than this and the strafe starts to back off. */
    private static final double TOO_CLOSE_DISTANCE = 1.6;
    /** Ticks between path re-issues while approaching the orbit ring. */
    private static final int REPATH_INTERVAL_TICKS = 5;

    private final JoyfulReaperEntity boss;
    /** Every registered attack, instantiated for this boss at construction. */
    private final Map<ReaperAttackType, ReaperAttack> attacks;
    /**
     * Absolute tick at which each type may be picked again; a type with no entry counts as ready.
     */
    private final Map<ReaperAttackType, Integer> cooldownUntil = new EnumMap<>(ReaperAttackType.class);
    /**
     * Most recent first, never longer than RECENCY_FACTORS.length.
     */
    private final Deque<ReaperAttackType> recentAttacks = new ArrayDeque<>();
    private ReaperAttack current;
    private ReaperAttackType requested;
    private int nextAttackTick;
    private int repathAtTick;
    private int strafeDirection = 1;
    private int strafeFlipAtTick;

    private int fleeSampleAtTick;
    private double lastSampledDistance = -1.0;
    private boolean targetFleeing;

    public ReaperAttackManager(JoyfulReaperEntity boss) {
        this.boss = boss;
        this.attacks = ReaperAttackRegistry.createAll(boss);
    }

    public ReaperAttackType getCurrentType() {
        return current == null ? null : current.getType();
    }

    public ReaperAnim getAnim() {
        return current == null ? null : current.anim();
    }

    public float getAnimTime() {
        return current == null ? 0f : current.animTime();
    }

    public int getCooldownRemaining(ReaperAttackType type) {
        return Math.max(0, cooldownUntil.getOrDefault(type, 0) - boss.tickCount);
    }

    /** Most-recent-first copy, for debug/status surfaces. */
    public List<ReaperAttackType> getRecentAttacks() {
        return new ArrayList<>(recentAttacks);
    }

    /**
     * Queues a specific attack to start next, interrupting the running one; false
     * when the type has no registered attack.
     */
    public boolean requestAttack(ReaperAttackType type) {
        if (!attacks.containsKey(type)) return false;
        requested = type;
        // The running attack gets its cooldown and gap as usual. On a later tick the requested one
        // starts without checking nextAttackTick, cooldown, phase or canStart.
        interrupt();
        return true;
    }

    private float gapScale() {
        return boss.getPhase() == ReaperPhase.PHASE_2 ? 0.75f : 1f;
    }

    public void tick() {
        // Any running attack ends as interrupted, so its onStop still runs.
        if (!boss.isBattleStarted() || !boss.isAlive()) {
            interrupt();
            return;
        }
        if (boss.isDying()) {
            interrupt();
            boss.getNavigation().stop();
            return;
        }
        // A running attack is left in place but not ticked while waking.
        if (boss.isWaking()) return;
        if (boss.isPhaseTransitioning()) {
            // Keep the boss still while the phase transition plays.
            interrupt();
            boss.getNavigation().stop();
            return;
        }

        LivingEntity target = boss.getTarget();
        if (current != null) {
            // Losing the target mid-attack still applies the cooldown through finishCurrent.
            if (!JoyfulReaperEntity.isValidTarget(target)) {
                interrupt();
                return;
            }
            if (current.tick(target)) finishCurrent(false);
            return;
        }
        if (!JoyfulReaperEntity.isValidTarget(target)) return;
        // Fleeing is sampled only between attacks, so the first read after an attack compares
        // against a distance taken before it.
        sampleFleeing(target);
        idleMovement(target);
        if (requested != null) {
            ReaperAttack forced = attacks.get(requested);
            requested = null;
            if (forced != null) begin(forced, target);
            return;
        }
        if (boss.tickCount < nextAttackTick) return;
        ReaperAttack picked = pick(target);
        if (picked != null) begin(picked, target);
        else nextAttackTick = boss.tickCount + 10;
    }

    /** Slow read on whether the current target is running away, for conditional attacks. */
    private void sampleFleeing(LivingEntity target) {
        double distance = boss.distanceTo(target);
        // A negative distance marks "no sample yet"; the first sample only sets the baseline.
        if (lastSampledDistance < 0.0) {
            lastSampledDistance = distance;
            fleeSampleAtTick = boss.tickCount + FLEE_SAMPLE_TICKS;
            return;
        }
        if (boss.tickCount >= fleeSampleAtTick) {
            // Example: 6.0 blocks, then 7.5 ten ticks later, is +1.5, which is more than 1.0, so
            // the target reads as fleeing.
            targetFleeing = (distance - lastSampledDistance) > FLEE_DISTANCE_DELTA;
            lastSampledDistance = distance;
            fleeSampleAtTick = boss.tickCount + FLEE_SAMPLE_TICKS;
        }
    }

    /** Closes out to the orbit ring while between attacks instead of standing still. */
    private void idleMovement(LivingEntity target) {
        boss.getLookControl().setLookAt(target, 40.0F, 40.0F);
        double distance = boss.distanceTo(target);
        if (distance > ORBIT_DISTANCE) {
            if (boss.tickCount >= repathAtTick) {
                repathAtTick = boss.tickCount + REPATH_INTERVAL_TICKS;
                boss.getNavigation().moveTo(target, 1.0);
            }
            return;
        }
        boss.getNavigation().stop();
        if (boss.tickCount >= strafeFlipAtTick) {
            // Direction is re-rolled every 30 to 69 ticks; the roll may keep the same side.
            strafeFlipAtTick = boss.tickCount + 30 + boss.getRandom().nextInt(40);
            strafeDirection = boss.getRandom().nextBoolean() ? 1 : -1;
        }
        // Backs off inside 1.6 blocks; otherwise it strafes purely sideways at half speed.
        float forward = distance < TOO_CLOSE_DISTANCE ? -0.4f : 0.0f;
        boss.getMoveControl().strafe(forward, 0.5f * strafeDirection);
    }

    private ReaperAttackContext buildContext(LivingEntity target) {
        int players = ReaperTargeting.nearbyPlayers(boss, PLAYER_COUNT_RADIUS, 16).size();
        return new ReaperAttackContext(
                boss.distanceTo(target),
                players,
                boss.getHealth() / boss.getMaxHealth(),
                boss.getPhase(),
                targetFleeing,
                ReaperSummons.countZombies(boss),
                ReaperSummons.countSkeletons(boss));
    }

    /**
     * Weighted selection across the registered attacks: per-attack eligibility,
     * phase tag, cooldown, weight multiplier and recency all feed the weight.
     */
    private ReaperAttack pick(LivingEntity target) {
        ReaperAttackContext context = buildContext(target);
        List<ReaperAttack> candidates = new ArrayList<>();
        for (Map.Entry<ReaperAttackType, ReaperAttack> entry : attacks.entrySet()) {
            ReaperAttackType type = entry.getKey();
            ReaperAttack attack = entry.getValue();
            // Phases compare by ordinal, so ReaperPhase must be declared in progression order.
            if (type.getMinPhase().ordinal() <= context.phase().ordinal()
                    && getCooldownRemaining(type) <= 0
                    && attack.canStart(target, context)) {
                candidates.add(attack);
            }
        }
        if (candidates.isEmpty()) return null;
        List<Float> weights = new ArrayList<>();
        float total = 0f;
        for (ReaperAttack attack : candidates) {
            // Example: SCYTHE_SLASH, weight 9, used last and also two picks ago, weighs 9 × 0.15 ×
            // 0.80 = 1.08.
            float weight = Math.max(0f, attack.getType().getWeight()
                    * attack.getWeightMultiplier(target, context)
                    * recencyFactor(attack.getType()));
            weights.add(weight);
            total += weight;
        }
        // If every weight is zero, this is treated like an empty candidate list.
        if (total <= 0f) return null;
        // The roll falls in [0, total); weights are subtracted in candidate order until it drops
        // to zero or below.
        float roll = boss.getRandom().nextFloat() * total;
        for (int i = 0; i < candidates.size(); i++) {
            roll -= weights.get(i);
            if (roll <= 0f) return candidates.get(i);
        }
        // Only reached when float rounding leaves the roll just above zero.
        return candidates.get(candidates.size() - 1);
    }

    /** Compounding penalty for each slot in the recent-history window that matches {@code type}. */
    private float recencyFactor(ReaperAttackType type) {
        float factor = 1f;
        int index = 0;
        for (ReaperAttackType recent : recentAttacks) {
            if (index >= RECENCY_FACTORS.length) break;
            // Matches in several slots compound, e.g. the last two picks both matching gives 0.15
            // × 0.50 = 0.075.
            if (recent == type) factor *= RECENCY_FACTORS[index];
            index++;
        }
        return factor;
    }

    private void begin(ReaperAttack attack, LivingEntity target) {
        current = attack;
        boss.setCurrentAttack(attack.getType());
        attack.start(target);
    }

    private void finishCurrent(boolean interrupted) {
        ReaperAttack attack = current;
        // Cleared before onStop, so a call back into interrupt() from onStop does nothing.
        current = null;
        if (attack == null) return;
        attack.stop(interrupted);
        int now = boss.tickCount;
        ReaperAttackType type = attack.getType();
        // Cooldowns count from the attack's end and apply to interrupted attacks too.
        cooldownUntil.put(type, now + type.getCooldownTicks());
        // Example: 12 × 0.75 = 9 ticks in phase 2, otherwise 12.
        nextAttackTick = now + Math.round(BASE_GAP_TICKS * gapScale());
        recentAttacks.addFirst(type);
        while (recentAttacks.size() > RECENCY_FACTORS.length) recentAttacks.removeLast();
        boss.clearAttack();
    }

    /** Forwards boss damage to the running attack (some react to being struck). */
    public void onBossHurt(DamageSource source) {
        if (current != null) current.onBossHurt(source);
    }

    /** Aborts the running attack, if any. */
    public void interrupt() {
        if (current != null) finishCurrent(true);
    }
}
