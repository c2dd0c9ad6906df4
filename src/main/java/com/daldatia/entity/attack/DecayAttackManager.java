package com.daldatia.entity.attack;

import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.phase.DecayPhase;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Per-boss tactical AI: picks the next attack by weighted random among those valid
 * for the current phase, and tracks per-attack cooldowns plus the global
 * (phase-scaled) inter-attack gap. The manager only hands attacks a target each tick
 * and stays out of their inner states.
 */
public final class DecayAttackManager {

    /**
     * At 20 ticks the gap is 20, 17 or 14 ticks for phase scales 1.0, 0.85 and 0.7.
     */
    private static final int BASE_GAP_TICKS = 20; // 1s base inter-attack gap, scaled by phase

    private final DaldaTiaEntity boss;
    /** Shared instances, re-armed via start()/stop() between uses. Iteration order is
     *  the enum's declaration order, so the weighted pick is deterministic. */
    private final Map<DecayAttackType, DecayAttack> attacks;
    /**
     * Holds the absolute boss tick at which each type may be picked again. A type with no entry
     * has never finished and counts as ready.
     */
    private final Map<DecayAttackType, Integer> cooldownUntil = new EnumMap<>(DecayAttackType.class);

    private DecayAttack current;
    private DecayAttackType requested;
    private int nextAttackTick = 0;
    private int repathAtTick = 0;

    public DecayAttackManager(DaldaTiaEntity boss) {
        this.boss = boss;
        this.attacks = DecayAttackRegistry.createAll(boss);
    }

    // --- Query/control surface for the controller layer ---

    public DecayAttackType getCurrentType() {
        return current == null ? null : current.getType();
    }

    public DecayAnim currentAnim() {
        return current == null ? null : current.anim();
    }

    public float currentAnimTime() {
        return current == null ? 0f : current.animTime();
    }

    public int getCooldownRemaining(DecayAttackType type) {
        // Clamped at 0, so an expired cooldown or a type with no entry reads as 0 rather than
        // negative.
        return Math.max(0, cooldownUntil.getOrDefault(type, 0) - boss.tickCount);
    }

    /** Phase-dependent factor applied to every cooldown and to the inter-attack gap. */
    private float cooldownScale() {
        // This switch has no default, so adding a DecayPhase constant will not compile until it
        // gets a scale here.
        return switch (boss.getPhase()) {
            case PHASE_1 -> 1.0f;
            case PHASE_2 -> 0.85f;
            case PHASE_3, DEAD -> 0.7f;
        };
    }

    /**
     * Request a specific attack next tick (debug/scripted flow). The current attack is
     * interrupted immediately; returns false if no such attack is registered.
     */
    public boolean requestAttack(DecayAttackType type) {
        if (!attacks.containsKey(type)) return false;
        requested = type;
        // The interrupted attack still gets its cooldown. The requested one starts on the next
        // idle tick, regardless of phase unlock, cooldown or canStart.
        interrupt();
        return true;
    }

    /** Server-side AI tick. Does nothing but interrupt while the boss is in a cinematic
     * or dead. */
    public void tick() {
        // While cinematic or dead, a pending request stays queued until normal ticking resumes.
        if (boss.isCinematic() || !boss.isAlive()) {
            interrupt();
            return;
        }
        LivingEntity target = boss.getTarget();

        if (current != null) {
            // Losing the target mid-attack counts as an interruption, and the cooldown still
            // applies.
            if (target == null || !target.isAlive()) {
                interrupt();
                return;
            }
            // The attack returns true once it has run to completion, which finishes it
            // uninterrupted.
            if (current.tick(target)) finishCurrent(false);
            return;
        }

        // Idle (positioning): keep facing and closing in on the target.
        if (target == null) return;
        boss.getLookControl().setLookAt(target, 30f, 30f);
        chase(target);

        // A queued Apocalypse takes priority over the gap and the weighted pick.
        if (requested == null && boss.isApocalypseQueued() && attacks.containsKey(DecayAttackType.APOCALYPSE)) {
            // The queue flag is consumed only here. It waits behind an already pending request and
            // persists through ticks with no target. Once consumed it ignores the Apocalypse
            // cooldown.
            boss.consumeApocalypseQueued();
            requested = DecayAttackType.APOCALYPSE;
        }

        // Requested attacks bypass the gap and the weighted pick entirely.
        if (requested != null) {
            DecayAttack forced = attacks.get(requested);
            // Cleared before starting so the request fires exactly once.
            requested = null;
            if (forced != null) begin(forced, target);
            return;
        }

        // The gap only gates the weighted pick, not requested attacks.
        if (boss.tickCount < nextAttackTick) return;

        DecayAttack picked = pick(target);
        if (picked != null) begin(picked, target);
    }

    private void chase(LivingEntity target) {
        if (boss.tickCount < repathAtTick) return;
        // Repaths every 4 to 10 ticks, because nextInt(7) yields 0 to 6.
        repathAtTick = boss.tickCount + 4 + boss.getRandom().nextInt(7);
        boss.getNavigation().moveTo(target, 1.0);
    }

    private DecayAttack pick(LivingEntity target) {
        DecayPhase phase = boss.getPhase();
        List<DecayAttack> candidates = new ArrayList<>();
        List<Float> weights = new ArrayList<>();
        float total = 0f;

        // Iteration order is the EnumMap's, so the roll below is deterministic per distribution.
        for (Map.Entry<DecayAttackType, DecayAttack> entry : attacks.entrySet()) {
            DecayAttackType type = entry.getKey();
            DecayAttack attack = entry.getValue();
            // Relies on DecayPhase being declared in ascending order.
            if (type.getMinPhase().ordinal() > phase.ordinal()) continue; // not unlocked yet
            if (getCooldownRemaining(type) > 0) continue;                 // still cooling down
            if (!attack.canStart(target)) continue;
            // Two-stage weighting: the type's balance weight times the situational multiplier.
            float weight = type.getWeight() * attack.getWeightMultiplier(target);
            if (weight <= 0f) continue;                                   // "do not pick this now"
            candidates.add(attack);
            weights.add(weight);
            total += weight;
        }

        // With nothing valid the boss stays idle and retries next tick. The gap is not reset.
        if (candidates.isEmpty()) return null;

        // The roll lies in [0, total). For example, with weights 10 and 8 the total is 18. A roll
        // of 12 leaves 2 after the first weight and goes negative after the second, so the second
        // attack is picked.
        float roll = boss.getRandom().nextFloat() * total;
        for (int i = 0; i < candidates.size(); i++) {
            roll -= weights.get(i);
            if (roll <= 0f) return candidates.get(i);
        }
        return candidates.getLast(); // float rounding safety
    }

    private void begin(DecayAttack attack, LivingEntity target) {
        current = attack;
        boss.startAttackState(attack.getType());
        attack.start(target);
    }

    private void finishCurrent(boolean interrupted) {
        DecayAttack attack = current;
        // Cleared before stop(), so a call back into interrupt() from stop() finds nothing running
        // and cannot finish the attack twice.
        current = null;
        if (attack == null) return;
        attack.stop(interrupted);
        float scale = cooldownScale(); // phase-scaled cadence, taken at this finish
        int now = boss.tickCount;
        // Example: SLASH has a 40-tick cooldown, which becomes round(40 × 0.85) = 34 in phase 2
        // and round(40 × 0.7) = 28 in phase 3.
        cooldownUntil.put(attack.getType(), now + Math.round(attack.getType().getCooldownTicks() * scale));
        nextAttackTick = now + Math.round(BASE_GAP_TICKS * scale);
        boss.clearAttackState();
    }

    /**
     * Interrupt the running attack (if any) and clear runtime state. Cooldown is still
     * applied from the actual interruption moment.
     */
    public void interrupt() {
        if (current != null) finishCurrent(true);
    }

    /** Forwards the boss's incoming damage event to the running attack. */
    public void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Damage taken while idle is not forwarded anywhere.
        if (current != null) current.onBossIncomingDamage(event);
    }
}
