package com.daldatia.entity.fotifo;

import com.daldatia.entity.FotifoEntity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Owns "which attack runs when": weighted picks per phase, per-attack cooldowns, no immediate
 * repeats, and a gap between attacks.
 */
public class FotifoAttackManager {

    /** Breathing gap between attacks, so the fight has rhythm instead of a strobe. */
    public static final int GAP_TICKS = 16;

    private final FotifoEntity boss;
    /**
     * A type with no entry is ready, because pick reads it with a default of 0.
     */
    private final Map<FotifoAttackType, Long> readyAt = new EnumMap<>(FotifoAttackType.class);

    private FotifoAttack current;
    private FotifoAttackType currentType;
    private FotifoAttackType last;
    private long nextPickTick;

    public FotifoAttackManager(FotifoEntity boss) {
        this.boss = boss;
    }

    public boolean isAttacking() {
        return current != null;
    }

    public FotifoAttackType currentType() {
        return currentType;
    }

    /** The animation the running attack plays. Null while idle. */
    public FotifoAnim getAnim() {
        return current == null ? null : current.anim();
    }

    /** Ticks since the CURRENT animation started — not the attack. See {@link FotifoAttack#animTime()}. */
    public float getAnimTime() {
        return current == null ? 0f : current.animTime();
    }

    /** Drives the manager. */
    public void tick(ServerLevel level) {
        LivingEntity target = boss.getTarget();

        if (current != null) {
            // A vanished target ends the attack unless the attack opts to keep going.
            boolean finished = !FotifoEntity.isValidTarget(current.target)
                    && !current.keepsGoingWithoutTarget() || current.run();
            if (finished) finish();
            // Returns, so a new attack is never picked on the tick one finishes.
            return;
        }

        // Idle: no valid target means there is nothing to attack and nothing to pick.
        if (!FotifoEntity.isValidTarget(target) || boss.isDefenseless()) return;
        if (boss.level().getGameTime() < nextPickTick) return;

        FotifoAttackType type = pick(target);
        if (type != null) begin(level, type, target);
    }

    private FotifoAttackType pick(LivingEntity target) {
        long now = boss.level().getGameTime();
        float total = 0f;
        // Indexed by ordinal. Ineligible types keep weight 0.
        float[] weight = new float[FotifoAttackType.values().length];
        for (FotifoAttackType type : FotifoAttackType.values()) {
            if (type.phase() != boss.getPhase()) continue;
            // No immediate repeats. If every other attack is on cooldown or weighted 0, nothing is
            // picked until one becomes available.
            if (type == last) continue;
            if (now < readyAt.getOrDefault(type, 0L)) continue;
            float w = type.weight(boss, target);
            if (w <= 0f) continue;
            weight[type.ordinal()] = w;
            total += w;
        }
        if (total <= 0f) return null;

        // For example, weights 2, 1, 1 give a total of 4. A roll of 2.5 leaves 0.5 after the first
        // and -0.5 after the second, so the second is chosen.
        float roll = boss.getRandom().nextFloat() * total;
        for (FotifoAttackType type : FotifoAttackType.values()) {
            roll -= weight[type.ordinal()];
            // Zero-weight types are skipped so an ineligible type can never win when the roll is
            // exactly 0.
            if (weight[type.ordinal()] > 0f && roll <= 0f) return type;
        }
        return null; // float rounding; the next pick covers it
    }

    private void begin(ServerLevel level, FotifoAttackType type, LivingEntity target) {
        // A fresh instance every time, since attacks hold per-run state.
        current = type.create();
        currentType = type;
        // State is set and navigation stopped before init, so onStart already sees ATTACK.
        boss.setState(FotifoState.ATTACK);
        boss.getNavigation().stop();
        current.init(boss, level, target);
    }

    private void finish() {
        FotifoAttackType type = currentType;
        // The cooldown counts from when the attack finishes, not when it started.
        clear();
        long now = boss.level().getGameTime();
        // TALON_RAKE finishing at 1000 is ready again at 1040. The next pick can happen from 1016.
        readyAt.put(type, now + type.cooldownTicks());
        last = type;
        nextPickTick = now + GAP_TICKS;   // a breath between attacks
        // Only reverts ATTACK, so a state the attack changed to is left alone.
        if (boss.getState() == FotifoState.ATTACK) {
            boss.setState(FotifoState.CHASE);
        }
    }

    private void clear() {
        FotifoAttack attack = current;
        // current is nulled before cleanup, so cleanup sees the manager idle.
        current = null;
        currentType = null;
        if (attack != null) attack.cleanup();
    }

    /** Drop any live attack and reset the rhythm and all cooldowns. */
    public void interrupt() {
        clear();
        // The next valid tick can pick at once, with nothing on cooldown and no repeat ban.
        nextPickTick = 0L;
        last = null;
        readyAt.clear();
    }

    /** True when an attack ate the hit by cancelling it. */
    public boolean onBossHurt(DamageSource source, float amount) {
        // Always false while idle.
        return current != null && current.onBossHurt(source, amount);
    }
}
