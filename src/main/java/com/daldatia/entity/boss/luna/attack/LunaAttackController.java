/*
 * Runs the boss's attacks one at a time. While no attack is active, each tick turns the boss
 * toward the nearest player and counts down an idle delay. When the delay runs out, the controller
 * picks a target and an attack type, creates that attack and initialises it. On later ticks it
 * runs the attack until run reports done. finish then cleans the attack up and records its type
 * for the anti-repeat filter, and a fresh random idle delay begins. MOON_DANCE is not chosen by
 * weight; a counter of finished weighted picks forces it.
 */
package com.daldatia.entity.boss.luna.attack;

import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.boss.luna.LunaAttackState;
import com.daldatia.entity.boss.luna.LunaBulletPatternController;
import com.daldatia.entity.boss.luna.LunaEntity;
import com.daldatia.entity.boss.luna.LunaPhase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Owns exactly one attack at any time. Picks the next attack by:
 * 1. proximity — weights depend on the distance to the target
 * 2. phase — unlocks new attacks as luna escalates
 * 3. anti-repeat — never the same attack twice in a row
 * 4. unpredictability — weighted random, aimed at the least recently targeted player
 *
 * Only one attack runs at a time; there is never a second in parallel.
 */
public final class LunaAttackController {

    /**
     * Idle ticks before the first attack, and again after abort.
     */
    private static final int FIRST_DELAY = 45;

    private final RandomSource random = RandomSource.create();
    /**
     * Game time at which each player, keyed by UUID, was last chosen as target; entries are only
     * overwritten, never removed.
     */
    private final Map<UUID, Long> lastTargeted = new HashMap<>();

    private LunaAttack current;
    private LunaAttackType currentType;
    /**
     * Type of the attack that finished last, skipped by the next weighted pick; finish sets it, so
     * an aborted attack counts too.
     */
    private LunaAttackType lastType;
    private int idle = FIRST_DELAY;
    /**
     * Weighted picks made since the last MOON_DANCE; it also grows before MOON_DANCE's phase, so
     * the dance can fire on the first pick after that phase is reached.
     */
    private int sinceDance;
    /**
     * Set after the first dance and cleared by abort; it raises the dance threshold from 3 to 5
     * picks.
     */
    private boolean danced;

    public LunaAttackState state() {
        return current == null ? LunaAttackState.IDLE : current.state();
    }

    public LunaAnim anim() {
        return current == null ? null : current.anim();
    }

    public float animTime() {
        return current == null ? 0 : current.animTime();
    }

    public boolean isFlying() {
        return current != null && current.isFlying();
    }

    public void tick(LunaEntity boss, ServerLevel level, LunaBulletPatternController fx,
                     List<LivingEntity> players, LunaPhase phase) {
        // With no players nothing counts down, so the idle delay is frozen rather than spent.
        if (players.isEmpty()) {
            return;
        }

        if (current == null) {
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
            // Pre-decrement: starting from 45, the first 44 idle ticks return here and the attack
            // starts on the 45th.
            if (--idle > 0) {
                return;
            }

            LivingEntity target = pickTarget(players, level.getGameTime());
            LunaAttackType type;
            // Example: after 3 weighted picks the dance is forced, then again only after 5 more,
            // because danced stays true.
            if (phase.number() >= LunaAttackType.MOON_DANCE.minPhase()
                    && sinceDance >= (danced ? 5 : 3)) {
                type = LunaAttackType.MOON_DANCE;
                sinceDance = 0;
                danced = true;
            } else {
                type = pickType(boss, target, phase);
                sinceDance++;
            }
            current = type.create();
            currentType = type;
            // The attack is created and initialised on this tick but first runs on the next one.
            current.init(boss, level, fx, target, players);
            return;
        }

        if (current.run(players)) {
            finish();
            // The pause before the next attack is 6–15 ticks from phase 5 and 14–27 ticks before
            // that, since nextInt(n) returns 0 to n-1.
            idle = phase.number() >= 5 ? 6 + random.nextInt(10) : 14 + random.nextInt(14);
        }
    }

    /** Stops the current attack instantly and resets the attack timers. */
    public void abort() {
        if (current != null) {
            finish();
        }
        idle = FIRST_DELAY;
        sinceDance = 0;
        danced = false;
    }

    private void finish() {
        // Cleanup must run while the attack is still referenced, before the fields are cleared.
        current.cleanup();
        lastType = currentType;
        current = null;
        currentType = null;
    }

    /**
     * Chooses the player picked longest ago; players never picked default to Long.MIN_VALUE and so
     * win. Strict less-than keeps the earliest in list order on ties. Example: A at 100, B at 200,
     * C never, gives C. The list must be non-empty, which tick guarantees.
     */
    private LivingEntity pickTarget(List<LivingEntity> players, long now) {
        LivingEntity pick = null;
        long oldest = Long.MAX_VALUE;
        for (LivingEntity p : players) {
            long last = lastTargeted.getOrDefault(p.getUUID(), Long.MIN_VALUE);
            if (last < oldest) {
                oldest = last;
                pick = p;
            }
        }
        lastTargeted.put(pick.getUUID(), now);
        return pick;
    }

    private LunaAttackType pickType(LunaEntity boss, LivingEntity target, LunaPhase phase) {
        // Weights use real distance, with 9 blocks as the melee cutoff.
        double dist = Math.sqrt(boss.distanceToSqr(target));
        LunaAttackType[] pool = LunaAttackType.values();
        int total = 0;
        int[] weights = new int[pool.length];
        for (int i = 0; i < pool.length; i++) {
            LunaAttackType type = pool[i];
            // A type gets weight 0, and so can never be rolled, if it ran last, is special, or
            // needs a later phase.
            if (type == lastType || type.isSpecial() || phase.number() < type.minPhase()) {
                continue;
            }
            boolean melee = type == LunaAttackType.SWORD || type == LunaAttackType.AXE;
            boolean anywhere = type == LunaAttackType.LIGHT_PANELS || type == LunaAttackType.MACE;
            // Example at distance 5 in phase 1 with MOON_ORB last: SWORD 4, CROSSBOW 2, AXE 4,
            // MOONLIGHT_LASER 2, TRIPLE_DASH 2, for a total of 14.
            weights[i] = anywhere ? 3 : melee ? (dist < 9 ? 4 : 1) : (dist < 9 ? 2 : 4);
            total += weights[i];
        }
        // Math.max keeps the bound positive when every type is filtered out; the loop then finds
        // nothing and falls through.
        int roll = random.nextInt(Math.max(1, total));
        for (int i = 0; i < pool.length; i++) {
            roll -= weights[i];
            // The weight check skips zero-weight entries. With the example weights, a roll of 5
            // drops to 1 after SWORD and to -1 at CROSSBOW, so CROSSBOW is returned.
            if (roll < 0 && weights[i] > 0) {
                return pool[i];
            }
        }
        return LunaAttackType.MOON_ORB;
    }
}
