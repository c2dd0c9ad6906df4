/*
 * Runs the qilin boss's fight on the server, one tick at a time. Each tick it advances shockwaves,
 * counts down the global and per-pattern cooldowns and picks a target. Then it either idles,
 * chasing and rolling a new pattern through choose and start, or runs the current action's act
 * method and increments the shared counter t. Each act method checks t against fixed ticks to aim,
 * lunge, strike with arc or start a Shock, and calls finish once the animation length is reached;
 * finish resets state and sets the cooldown before the next pattern. shouldNegate decides whether
 * an incoming hit is ignored and, during GUARD, switches the guard into its counter by recording
 * guardAnimStart, while cancel and startTransition abort any action, release a held victim and
 * dismiss summoned soldiers.
 */
package com.daldatia.entity.qilin;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.zodiac.SoldierState;
import com.daldatia.entity.zodiac.ZodiacSoldierEntity;
import com.daldatia.entity.zodiac.ZodiacType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side combat director for {@link QilinEntity}: at most one active
 * action at a time, chosen by weighted rolls with per-pattern cooldowns.
 * Actions are timed against the animation ticks ({@link QilinAnim#ticks});
 * damage happens in directional arcs plus expanding shockwaves, and
 * {@code GUARD} negates incoming hits and counters the attacker.
 */
final class QilinBrain {
    /**
     * Distance in blocks within which idle stops pathing toward the target; beyond it, navigation
     * is refreshed every fourth tick at speed 1.2.
     */
    private static final double CHASE_STOP = 3.2;

    /** Ticks at which each of the three pounds lands. */
    private static final int[] POUND_TICKS = {12, 22, 32};
    /** Ticks at which the six flurry strokes land. */
    private static final int[] FLURRY_TICKS = {8, 14, 22, 30, 36, 43};

    /**
     * NONE means idle; every other value selects one branch in act, and last remembers the
     * previous pick so choose can drop it. choose never offers NONE or TRANSITION; TRANSITION is
     * entered only through startTransition.
     */
    enum Action { NONE, SLASH, SUMMON, LEAP_SMASH, POUND, GUARD, FLURRY, GRAB, TRANSITION,
            TRIPLE_SLASH, GHOST_GLAIVE, GREAT_CLEAVE, DEBRIS, RAMPAGE }

    /** An expanding ring of impact damage running across the ground. */
    private static final class Shock {
        /**
         * Ground point the ring expands from; its y is also the reference height for the hit test
         * and for the block sampled for dust.
         */
        final Vec3 center;
        /**
         * Radius at which advanceShocks drops the ring. The check comes after growth, so the last
         * step can overshoot: maxR 5 at speed 1.2 ends at r 6.0, and that final band still deals
         * hits.
         */
        final double maxR;
        /**
         * Blocks the radius grows per tick; startShock always passes 1.2.
         */
        final double speed;
        /**
         * Damage multiplier passed through hurt to QilinCombat.hit.
         */
        final float scale;
        /**
         * Horizontal knockback and vertical lift applied on a hit; hurt multiplies both by the
         * soldier knockback scale config.
         */
        final double kb;
        final double lift;
        /**
         * Current radius, starting at 0 and advanced before any hit test, so the first tick tests
         * the band from the center out to 1.5 blocks.
         */
        double r;
        /**
         * UUIDs already damaged by this ring, so a target is struck at most once per shockwave
         * even if it stays inside the advancing band.
         */
        final Set<UUID> hit = new HashSet<>();

        Shock(Vec3 center, double maxR, double speed, float scale, double kb, double lift) {
            this.center = center; this.maxR = maxR; this.speed = speed;
            this.scale = scale; this.kb = kb; this.lift = lift;
        }
    }

    /**
     * The owning entity; all movement, facing, animation and level access goes through it.
     */
    private final QilinEntity boss;
    /**
     * Current action; while it is NONE, tick runs idle instead of act.
     */
    private Action action = Action.NONE;
    /**
     * Most recently started action, kept across finish and cancel so choose can leave it out of
     * the next roll.
     */
    private Action last = Action.NONE;
    /**
     * Ticks since the current action started. start, finish and cancel reset it, and tick
     * increments it only after act, so an action's first act call sees 0.
     */
    private int t;
    /**
     * Global ticks until idle may roll a new pattern; starting at 30 means no pattern is rolled
     * during the first 30 ticks. finish and startTransition overwrite it.
     */
    private int cooldown = 30;
    /**
     * Per-action cooldowns, set when SUMMON, GRAB or RAMPAGE start and for RAMPAGE's first delay
     * at the transition; cd reads a missing key as 0.
     */
    private final Map<Action, Integer> patternCooldown = new EnumMap<>(Action.class);
    /**
     * Active shockwaves, advanced by tick whatever the current action is, so they keep expanding
     * after the action that started them finishes; only cancel clears them.
     */
    private final List<Shock> shocks = new ArrayList<>();
    /**
     * Horizontal facing unit vector shared by aiming, lunges, arcs, the hold point and throws; it
     * stays zero until the first aim with a target.
     */
    private Vec3 dir = Vec3.ZERO;
    /**
     * Chosen once per SLASH in start; actSlash reads it for stroke timing, damage scale and
     * animation length.
     */
    private boolean doubleSlash;
    /**
     * Leap destination frozen at tick 10 of LEAP_SMASH; start and cancel set it back to null.
     */
    private Vec3 landing;
    /**
     * Value of t when the guard was struck, or -1 while still bracing; shouldNegate and actGuard
     * both branch on it.
     */
    private int guardAnimStart = -1;
    /**
     * Attacker recorded by shouldNegate; actGuard prefers it over the current target while it is
     * alive.
     */
    @Nullable
    private LivingEntity counterTarget;
    /**
     * GRAB sub-phase: 0 aims, 1 dashes, 2 holds and throws, and any other value plays out the
     * miss.
     */
    private int grabPhase;
    /** Ticks within the current GRAB sub-phase. */
    private int grabT;
    /** The victim being held; null before a catch and once released. */
    @Nullable
    private LivingEntity grabbed;

    /** Rampage progress: soldiers called so far, current stage, stage ticks and the called soldiers. */
    private int rampIdx;
    private int rampStage;
    /**
     * Ticks within the current rampage stage: in stage 0 it covers the 34-tick wind-up and the
     * spawn cadence, in stage 1 the soldier wait, and in stage 3 it is the clock passed to
     * cleaveSeq.
     */
    private int rampT;
    /**
     * UUIDs of rampage soldiers that actually spawned; stage 1 looks each one up in the level
     * every tick to see which are still active.
     */
    private final List<UUID> rampSoldiers = new ArrayList<>();

    QilinBrain(QilinEntity boss) {
        this.boss = boss;
    }

    /**
     * True whenever any action is running, TRANSITION included.
     */
    boolean isBusy() {
        return action != Action.NONE;
    }

    boolean isTransitioning() {
        return action == Action.TRANSITION;
    }

    /**
     * Phase change: abort whatever is in flight and play the transition,
     * during which incoming damage is negated.
     */
    void startTransition() {
        // Runs first, so any held victim is dropped and soldiers are dismissed before action and t
        // are overwritten for the transition.
        cancel();
        action = Action.TRANSITION;
        t = 0;
        boss.playAnim(QilinAnim.PHASE2_TRANSITION);
        // Counts down during the transition; when the transition ends, finish replaces it with the
        // normal pattern cooldown.
        cooldown = 20;
        /* The rampage becomes available only after its configured first delay. */
        patternCooldown.put(Action.RAMPAGE, DecayConfig.QILIN_RAMPAGE_FIRST_DELAY_TICKS.get());
    }

    /**
     * Abort the current action, clear all shockwaves and dismiss the
     * summoned soldiers.
     */
    void cancel() {
        // Drops a held victim with its motion and fall distance zeroed, so an aborted grab causes
        // no fall damage.
        releaseGrabbed(false);
        shocks.clear();
        // The global and per-pattern cooldowns and last are kept, so an aborted action still
        // counts for anti-repeat and keeps its cooldown.
        action = Action.NONE;
        t = 0;
        guardAnimStart = -1;
        counterTarget = null;
        landing = null;
        rampSoldiers.clear();
        rampIdx = 0;
        rampStage = 0;
        rampT = 0;
        // Dismissing needs a ServerLevel; on any other level the soldiers are left alone.
        if (boss.level() instanceof ServerLevel level) {
            ZodiacSoldierEntity.dismissAll(level, boss);
        }
    }

    /**
     * Damage that bypasses invulnerability always goes through. During the
     * transition every hit is negated. During GUARD the first hit from a
     * valid attacker triggers the counter; hits within 10 ticks of that are
     * still negated.
     */
    boolean shouldNegate(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        if (action == Action.TRANSITION) return true;
        if (action != Action.GUARD) return false;
        // First hit during the guard loop. Only a living attacker that QilinCombat accepts starts
        // the counter; other damage, such as a hit with no source entity, is still negated but
        // starts nothing.
        if (guardAnimStart < 0) {
            if (source.getEntity() instanceof LivingEntity attacker
                    && QilinCombat.isValidTarget(boss, attacker)) {
                // Recording t here opens the counter window: actGuard measures ct from it, and the
                // 10-tick negation below is relative to it.
                guardAnimStart = t;
                counterTarget = attacker;
                boss.playAnim(QilinAnim.GUARD_COUNTER);
                boss.level().playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 0.8F, 1.6F);
            }
            return true;
        }
        // Example: struck at t 20, hits up to t 30 are negated; later hits land even though GUARD
        // lasts until the counter animation ends.
        return t <= guardAnimStart + 10;
    }

    /**
     * Shockwaves advance before anything else, so they run even while idle. Cooldowns are
     * decremented before choose sees them, so a cooldown of 1 allows a roll on this same tick.
     */
    void tick() {
        // All combat logic is server-only; on a client level nothing here runs.
        if (!(boss.level() instanceof ServerLevel level)) return;
        advanceShocks(level);

        /* Periodically dismiss soldiers that have retreated. */
        if (boss.tickCount % 20 == 0) ZodiacSoldierEntity.dismissRetreated(level, boss);

        if (cooldown > 0) cooldown--;
        // Entries are decremented in place through setValue, which is allowed during iteration
        // because no keys are added or removed.
        for (Map.Entry<Action, Integer> e : patternCooldown.entrySet()) {
            if (e.getValue() > 0) e.setValue(e.getValue() - 1);
        }

        // Target selection runs every tick, even mid-action, so actions aim at whatever pickTarget
        // returns now.
        LivingEntity target = pickTarget(level);
        if (action == Action.NONE) {
            idle(level, target);
            return;
        }
        act(level, target);
        // t advances only after act, so the first act call after start sees t 0.
        t++;
    }

    @Nullable
    private LivingEntity pickTarget(ServerLevel level) {
        LivingEntity cur = boss.getTarget();
        if (cur != null && QilinCombat.isValidTarget(boss, cur) && cur.distanceTo(boss) <= 48.0
                && boss.tickCount % 20 != 0) {
            return cur;
        }
        LivingEntity best = null;
        // Squared distance, so it compares directly with distanceToSqr; the strict comparison
        // means a player at exactly 48 blocks is not chosen.
        double bestDist = 48.0 * 48.0;
        for (ServerPlayer p : level.players()) {
            if (!QilinCombat.isValidTarget(boss, p)) continue;
            double d = p.distanceToSqr(boss);
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        boss.setTarget(best);
        return best;
    }

    /**
     * With no target the boss halts. Otherwise it turns to the target each tick and, once the
     * global cooldown is spent, tries to start a pattern; if none qualifies it chases until within
     * CHASE_STOP.
     */
    private void idle(ServerLevel level, @Nullable LivingEntity target) {
        if (target == null) {
            boss.getNavigation().stop();
            return;
        }
        face(dirTo(target));
        double dist = boss.distanceTo(target);
        if (cooldown <= 0) {
            Action next = choose(level, target, dist);
            if (next != Action.NONE) {
                start(next);
                return;
            }
        }
        if (dist > CHASE_STOP) {
            // Path requests are refreshed only every fourth tick.
            if (boss.tickCount % 4 == 0) boss.getNavigation().moveTo(target, 1.2);
        } else {
            boss.getNavigation().stop();
        }
    }

    /**
     * Actions never given a cooldown read as ready.
     */
    private int cd(Action a) {
        return patternCooldown.getOrDefault(a, 0);
    }

    /**
     * Builds paired lists of eligible actions and weights from distance, line of sight, cooldowns
     * and soldier counts, then makes a weighted roll. Example: at distance 5 outside PHASE3, with
     * GRAB and SUMMON unavailable and last SLASH, the options are FLURRY 12, POUND 10, LEAP_SMASH
     * 14 and GUARD 10, for a total of 46. A roll of 25 leaves 13 after FLURRY and 3 after POUND,
     * then goes negative on LEAP_SMASH.
     */
    private Action choose(ServerLevel level, LivingEntity target, double dist) {
        List<Action> options = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        add(options, weights, Action.SLASH, dist <= 6.5, 30);
        add(options, weights, Action.FLURRY, dist <= 10.0, 12);
        add(options, weights, Action.POUND, dist <= 7.0, 10);
        add(options, weights, Action.LEAP_SMASH, dist >= 4.0 && dist <= 16.0, 14);
        add(options, weights, Action.GUARD, dist <= 9.0, 10);
        add(options, weights, Action.GRAB,
                dist >= 4.0 && dist <= 14.0 && cd(Action.GRAB) <= 0 && boss.hasLineOfSight(target), 12);
        add(options, weights, Action.SUMMON, cd(Action.SUMMON) <= 0
                && ZodiacSoldierEntity.soldiersOf(level, boss).size() < DecayConfig.QILIN_MAX_SUMMONED.get(), 12);

        if (boss.getState() == QilinState.PHASE3) {
            /* Phase 3 unlocks extra patterns; the rampage only while no soldiers are out. */
            add(options, weights, Action.TRIPLE_SLASH, dist <= 7.0, 16);
            add(options, weights, Action.GHOST_GLAIVE, dist >= 5.0 && dist <= 30.0
                    && boss.hasLineOfSight(target), 14);
            add(options, weights, Action.GREAT_CLEAVE,
                    dist <= DecayConfig.QILIN_CLEAVE_REACH.get(), 12);
            add(options, weights, Action.DEBRIS, dist <= 24.0, 12);
            add(options, weights, Action.RAMPAGE, cd(Action.RAMPAGE) <= 0
                    && ZodiacSoldierEntity.soldiersOf(level, boss).isEmpty(), 8);
        }
        /* Anti-repeat: if anything else is available, the last move drops out. */
        if (options.size() > 1) {
            // A lone option stays even if it repeats. indexOf finds at most one entry because each
            // action is added at most once.
            int idx = options.indexOf(last);
            if (idx >= 0) {
                options.remove(idx);
                weights.remove(idx);
            }
        }
        int total = 0;
        for (int w : weights) total += w;
        // With no options the result is NONE, and idle then chases instead.
        if (total <= 0) return Action.NONE;
        int roll = boss.getRandom().nextInt(total);
        for (int i = 0; i < options.size(); i++) {
            roll -= weights.get(i);
            if (roll < 0) return options.get(i);
        }
        // The loop always returns because roll is below the weight total, so this line is never
        // reached with a valid roll.
        return options.get(0);
    }

    /**
     * Appends to both lists together, so their indices stay paired for the roll and for the
     * anti-repeat removal.
     */
    private static void add(List<Action> options, List<Integer> weights, Action a, boolean ok, int weight) {
        if (ok) {
            options.add(a);
            weights.add(weight);
        }
    }

    /**
     * Sets action and last, resets t and stops pathing, then does per-action setup. Most actions
     * only pick their animation here; the rest prepare sub-state or start per-pattern cooldowns
     * that begin counting at once.
     */
    private void start(Action next) {
        action = next;
        last = next;
        t = 0;
        boss.getNavigation().stop();
        switch (next) {
            case SLASH -> {
                // Rolled once per SLASH, so actSlash's timing and the chosen animation agree.
                doubleSlash = boss.getRandom().nextDouble() < DecayConfig.QILIN_DOUBLE_SLASH_CHANCE.get();
                boss.playAnim(doubleSlash ? QilinAnim.SLASH_DOUBLE : QilinAnim.SLASH);
            }
            case SUMMON -> {
                patternCooldown.put(Action.SUMMON, DecayConfig.QILIN_SUMMON_COOLDOWN_TICKS.get());
                boss.playAnim(QilinAnim.SUMMON_SOLDIERS);
            }
            case LEAP_SMASH -> {
                landing = null;
                boss.playAnim(QilinAnim.LEAP_SMASH);
            }
            case POUND -> boss.playAnim(QilinAnim.BUTT_POUND);
            /* Guard is animated reactively (see shouldNegate): the loop plays
               until a hit lands, then the counter plays once. */
            case GUARD -> {
                guardAnimStart = -1;
                counterTarget = null;
                boss.playAnim(QilinAnim.GUARD);
            }
            case FLURRY -> boss.playAnim(QilinAnim.FLURRY);
            case GRAB -> {
                grabPhase = 0;
                grabT = 0;
                grabbed = null;
                // The GRAB cooldown starts when the attempt begins, whether or not the grab
                // connects.
                patternCooldown.put(Action.GRAB, DecayConfig.QILIN_GRAB_COOLDOWN_TICKS.get());
                boss.playAnim(QilinAnim.GRAB_DASH);
            }
            case TRIPLE_SLASH -> boss.playAnim(QilinAnim.SLASH_TRIPLE);
            case GHOST_GLAIVE -> boss.playAnim(QilinAnim.GHOST_GLAIVE);
            case GREAT_CLEAVE -> {
                // With a positive prep time the cleave animation is left to cleaveSeq, which plays
                // it when prep ends; with a prep of zero or less it starts here.
                if (DecayConfig.QILIN_CLEAVE_PREP_TICKS.get() <= 0) {
                    boss.playAnim(QilinAnim.GREAT_CLEAVE);
                }
            }
            // DEBRIS reuses the pound animation, so actDebris strikes on the same POUND_TICKS and
            // ends at the same length.
            case DEBRIS -> boss.playAnim(QilinAnim.BUTT_POUND);
            case RAMPAGE -> {
                patternCooldown.put(Action.RAMPAGE, DecayConfig.QILIN_RAMPAGE_COOLDOWN_TICKS.get());
                rampIdx = 0;
                rampStage = 0;
                rampT = 0;
                rampSoldiers.clear();
                /* Opens with the summon animation. */
                boss.playAnim(QilinAnim.SUMMON_SOLDIERS);
            }
            // NONE and TRANSITION need no setup here; startTransition sets up TRANSITION itself.
            default -> {
            }
        }
    }

    /**
     * Ends the current action. It drops any held victim, clears guard and rampage soldier
     * tracking, and sets the global cooldown, scaled to 60 percent in PHASE3 (a base of 40 gives
     * 24). landing, shocks and last are left as they are, so shockwaves from the finished action
     * keep spreading.
     */
    private void finish() {
        releaseGrabbed(false);
        action = Action.NONE;
        t = 0;
        guardAnimStart = -1;
        counterTarget = null;
        rampSoldiers.clear();
        int base = DecayConfig.QILIN_PATTERN_COOLDOWN_TICKS.get();
        cooldown = boss.getState() == QilinState.PHASE3 ? (int) (base * 0.6) : base;
        /* Stop horizontal movement when an action ends. */
        boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
        boss.playAnim(QilinAnim.IDLE);
    }

    /**
     * Dispatches on action. TRANSITION and GREAT_CLEAVE are handled inline, and the default
     * finishes for NONE, which tick never passes here.
     */
    private void act(ServerLevel level, @Nullable LivingEntity target) {
        switch (action) {
            case SLASH -> actSlash(target);
            case SUMMON -> actSummon(level, target);
            case LEAP_SMASH -> actLeap(target);
            case POUND -> actPound(target);
            case GUARD -> actGuard(target);
            case FLURRY -> actFlurry(target);
            case GRAB -> actGrab(level, target);
            case TRANSITION -> {
                if (t >= QilinAnim.PHASE2_TRANSITION.ticks()) finish();
            }
            case TRIPLE_SLASH -> actTriple(target);
            case GHOST_GLAIVE -> actGlaive(level, target);
            case GREAT_CLEAVE -> {
                if (cleaveSeq(t, target)) finish();
            }
            case DEBRIS -> actDebris(level, target);
            case RAMPAGE -> actRampage(level, target);
            default -> finish();
        }
    }

    /**
     * Three strokes land at ticks 10, 18 and 32. The aiming windows leave dir frozen just before
     * each stroke (ticks 9-10, 16-18 and from 30), and short lunges push forward only while the
     * target is more than 2.6 blocks away.
     */
    private void actTriple(@Nullable LivingEntity target) {
        boolean aiming = t <= 8 || (t > 10 && t <= 15) || (t > 18 && t <= 29);
        if (aiming) aim(target);
        /* Step into each of the three strokes. */
        boolean lunge = (t >= 8 && t < 12) || (t >= 16 && t < 20) || (t >= 28 && t < 34);
        if (lunge && target != null && boss.distanceTo(target) > 2.6) move(dir.scale(0.3));
        float scale = DecayConfig.QILIN_TRIPLE_SLASH_SCALE.get().floatValue();
        if (t == 10 || t == 18) {
            arc(DecayConfig.QILIN_SLASH_REACH.get(), 70.0, scale, 0.5, 0.15, true);
        }
        /* The third stroke is wider and hits harder. */
        if (t == 32) {
            arc(DecayConfig.QILIN_SLASH_REACH.get() + 0.4, 75.0, scale * 1.15F, 1.0, 0.3, true);
        }
        if (t >= QilinAnim.SLASH_TRIPLE.ticks()) finish();
    }

    /**
     * Aims until tick 20, so the throw direction is settled two ticks before release. At tick 22 a
     * GhostGlaiveEntity is spawned from the hand toward the target's mid-height, or along dir when
     * there is no target or the aim vector is near zero.
     */
    private void actGlaive(ServerLevel level, @Nullable LivingEntity target) {
        if (t <= 20) aim(target);
        /* Soul flames gather at the hand, then the glaive is thrown at tick 22. */
        Vec3 hand = boss.position().add(0.0, 1.5, 0.0).add(dir.scale(0.8));
        if (t >= 4 && t < 22 && t % 2 == 0) {
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, hand.x, hand.y, hand.z,
                    2, 0.3, 0.5, 0.3, 0.01);
        }
        if (t == 22) {
            Vec3 aimAt = target != null
                    ? target.position().add(0.0, target.getBbHeight() * 0.5, 0.0)
                    : hand.add(dir.scale(10.0));
            Vec3 v = aimAt.subtract(hand);
            // Avoids normalizing a near-zero vector when the aim point sits on the hand.
            v = v.lengthSqr() > 1e-4 ? v.normalize() : dir;
            GhostGlaiveEntity.spawn(level, boss, hand,
                    v.scale(DecayConfig.QILIN_GLAIVE_SPEED.get()));
            level.playSound(null, hand.x, hand.y, hand.z, SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.HOSTILE, 1.3F, 0.5F);
            level.playSound(null, hand.x, hand.y, hand.z, SoundEvents.AMETHYST_BLOCK_RESONATE,
                    SoundSource.HOSTILE, 1.0F, 0.8F);
        }
        if (t >= QilinAnim.GHOST_GLAIVE.ticks()) finish();
    }

    /**
     * Great cleave timeline: [0, prep) petals and aiming; then the cleave
     * animation, whose single hit lands at prep+32, followed by the
     * configured recovery. Returns true once the action should finish.
     */
    private boolean cleaveSeq(int tt, @Nullable LivingEntity target) {
        int prep = DecayConfig.QILIN_CLEAVE_PREP_TICKS.get();
        // cleaveSeq is shared by GREAT_CLEAVE and the rampage finale; without a ServerLevel only
        // particles and sounds are skipped, and the damage arc still runs.
        ServerLevel level = boss.level() instanceof ServerLevel l ? l : null;
        if (tt < prep) {
            aim(target);
            if (level != null && tt % 3 == 0) petals(level, 4, 2.5);
            return false;
        }
        // tl is time within the cleave animation. Example: with a prep of 20, the animation starts
        // at t 20, aiming stops after t 48 and the hit lands at t 52.
        int tl = tt - prep;
        if (tl == 0) boss.playAnim(QilinAnim.GREAT_CLEAVE);
        if (tl <= 28) aim(target);
        if (level != null && tl >= 4 && tl <= 30 && tl % 2 == 0) {
            petals(level, 5, 3.0);
            if (tl == 4) level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 0.8F, 0.6F);
        }
        if (tl == 32) {
            double reach = DecayConfig.QILIN_CLEAVE_REACH.get();
            double half = DecayConfig.QILIN_CLEAVE_HALF_ANGLE.get();
            arc(reach, half, DecayConfig.QILIN_CLEAVE_SCALE.get().floatValue(), 1.6, 0.5, false);
            if (level != null) {
                petalBurst(level, reach, half);
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.HOSTILE, 1.5F, 0.5F);
            }
        }
        // Finishing waits for the animation length plus the recovery ticks, counted from the end
        // of prep.
        return tl >= QilinAnim.GREAT_CLEAVE.ticks() + DecayConfig.QILIN_CLEAVE_RECOVERY_TICKS.get();
    }

    /** Petals drifting around the qilin while it charges the cleave. */
    private void petals(ServerLevel level, int count, double radius) {
        level.sendParticles(ParticleTypes.CHERRY_LEAVES, boss.getX(), boss.getY() + 1.2,
                boss.getZ(), count, radius, 0.9, radius, 0.02);
    }

    /** The cleave impact: a fan of petals across the swept arc. */
    private void petalBurst(ServerLevel level, double reach, double halfAngleDeg) {
        for (double r = 1.5; r <= reach; r += 1.5) {
            for (double deg = -halfAngleDeg; deg <= halfAngleDeg; deg += 20.0) {
                double rad = Math.toRadians(deg);
                double dx = dir.x * Math.cos(rad) - dir.z * Math.sin(rad);
                double dz = dir.x * Math.sin(rad) + dir.z * Math.cos(rad);
                level.sendParticles(ParticleTypes.CHERRY_LEAVES, boss.getX() + dx * r,
                        boss.getY() + 1.0, boss.getZ() + dz * r, 2, 0.3, 0.5, 0.3, 0.05);
            }
        }
    }

    /**
     * Debris pounds: each pound spawns debris around the target (or ahead of
     * the boss without one), up to the configured number alive at once.
     */
    private void actDebris(ServerLevel level, @Nullable LivingEntity target) {
        if (t <= 10) aim(target);
        for (int tick : POUND_TICKS) {
            if (t != tick) continue;
            // Impact effects mark the pound 1.5 blocks ahead of the boss, apart from where the
            // debris falls.
            Vec3 at = boss.position().add(dir.scale(1.5));
            impactEffects(at, 6);
            /* The first piece falls on the aimed point, the rest scatter around it. */
            Vec3 center = target != null ? target.position() : boss.position().add(dir.scale(6.0));
            double refY = target != null ? target.getY() : boss.getY();
            int n = DecayConfig.QILIN_DEBRIS_PER_POUND.get();
            // The alive cap is rechecked before each piece, so a pound spawns fewer than the
            // configured count once the cap is reached.
            for (int i = 0; i < n && debrisCount(level) < DecayConfig.QILIN_DEBRIS_MAX_ALIVE.get(); i++) {
                double x = center.x;
                double z = center.z;
                if (i > 0) {
                    double a = boss.getRandom().nextDouble() * Math.PI * 2.0;
                    // Scattered pieces land 1.5 to 5 blocks from the center in a random direction.
                    double r = 1.5 + boss.getRandom().nextDouble() * 3.5;
                    x += Math.cos(a) * r;
                    z += Math.sin(a) * r;
                }
                /* Keep the debris within 20 blocks of the boss. */
                Vec3 off = new Vec3(x - boss.getX(), 0.0, z - boss.getZ());
                // Example: a point 26 blocks away is pulled back along the same bearing to 20
                // blocks.
                if (off.length() > 20.0) {
                    off = off.normalize().scale(20.0);
                    x = boss.getX() + off.x;
                    z = boss.getZ() + off.z;
                }
                // Every piece shares refY, whatever the terrain at its scattered x and z.
                QilinDebrisEntity.spawn(level, boss, x, refY, z, 14.0);
            }
        }
        if (t >= QilinAnim.BUTT_POUND.ticks()) finish();
    }

    /**
     * Counts every QilinDebrisEntity within 48 blocks horizontally and 64 vertically of the boss's
     * box, whoever spawned it; the alive cap is measured against this count.
     */
    private int debrisCount(ServerLevel level) {
        return level.getEntitiesOfClass(QilinDebrisEntity.class,
                boss.getBoundingBox().inflate(48.0, 64.0, 48.0)).size();
    }

    /*
     * Rampage:
     *   stage 0  after the 34-tick summon wind-up, one soldier of every
     *            zodiac type is called, one every 3 ticks, spread around the boss;
     *   stage 1  wait for the soldiers; at the configured timeout they are
     *            told to retreat, and stragglers are removed later;
     *   stage 3  the great cleave.
     */
    private void actRampage(ServerLevel level, @Nullable LivingEntity target) {
        // Stage 3 passes its own counter rampT to cleaveSeq, so the cleave timeline starts fresh
        // rather than using t, which includes the summon and wait stages.
        if (rampStage == 3) {
            if (cleaveSeq(rampT++, target)) finish();
            return;
        }
        // Stages 0 and 1 keep turning toward the target every tick.
        aim(target);
        ZodiacType[] types = ZodiacType.values();
        if (rampStage == 0) {
            // Example: spawns happen at rampT 34, 37, 40 and so on, one type per step in
            // ZodiacType order, until every type has been tried.
            int sinceStart = rampT - 34;
            if (sinceStart >= 0 && sinceStart % 3 == 0 && rampIdx < types.length) {
                ZodiacType type = types[rampIdx];
                double base = target != null
                        ? Math.atan2(target.getZ() - boss.getZ(), target.getX() - boss.getX())
                        : 0.0;
                /* Spread the soldiers evenly around the boss. */
                double angle = base + 2.0 * Math.PI * rampIdx / types.length;
                Vec3 pos = boss.findSpawnPos(level, angle);
                float yaw = (float) Math.toDegrees(
                        Math.atan2(boss.getZ() - pos.z, boss.getX() - pos.x)) - 90.0F;
                ZodiacSoldierEntity s = ZodiacSoldierEntity.spawnSummoned(level, boss, type, pos, yaw);
                // A failed spawn still advances rampIdx, so that type is skipped, not retried.
                if (s != null) rampSoldiers.add(s.getUUID());
                rampIdx++;
            }
            rampT++;
            // Stage 1 starts with rampT reset, so the timeout below counts from the last spawn
            // attempt.
            if (rampIdx >= types.length) {
                rampStage = 1;
                rampT = 0;
            }
            return;
        }
        rampT++;
        /* Soldiers still fighting are told to retreat at the timeout. */
        int limit = DecayConfig.QILIN_RAMPAGE_SOLDIER_TIMEOUT_TICKS.get();
        boolean allDone = true;
        for (UUID id : rampSoldiers) {
            var e = level.getEntity(id);
            // Soldiers missing from the level, removed, dead or already retreated count as done.
            if (!(e instanceof ZodiacSoldierEntity s) || s.isRemoved() || !s.isAlive()
                    || s.getState() == SoldierState.RETREATED) continue;
            allDone = false;
            // The retreat order goes out only on the tick where rampT equals limit; soldiers still
            // active past limit + 120 are discarded instead.
            if (rampT == limit) {
                s.beginRetreat(boss.position());
            } else if (rampT > limit + 120) {
                /* Remove soldiers that have not finished retreating in time. */
                s.discard();
            }
        }
        // Example: with a limit of 200, retreat is ordered at rampT 200, stragglers are discarded
        // from 321, and the cleave starts at 341 at the latest, or as soon as no tracked soldier
        // is active. If no soldier spawned at all, allDone holds at once.
        if (allDone || rampT > limit + 140) {
            ZodiacSoldierEntity.dismissAll(level, boss);
            rampSoldiers.clear();
            rampStage = 3;
            rampT = 0;
        }
    }

    /**
     * Updates dir only when there is a target and otherwise keeps facing the last direction; the
     * actions rely on dir persisting between aiming windows.
     */
    private void aim(@Nullable LivingEntity target) {
        if (target != null) dir = dirTo(target);
        face(dir);
    }

    /**
     * First stroke at tick 10; with doubleSlash, a second at 10 plus the configured gap, re-aiming
     * in between and freezing dir for the last ticks before each stroke. Example: a gap of 8 aims
     * through tick 8 and again on ticks 11-15, striking at 10 and 18.
     */
    private void actSlash(@Nullable LivingEntity target) {
        int first = 10;
        int second = first + DecayConfig.QILIN_DOUBLE_SLASH_GAP_TICKS.get();
        boolean aiming = t <= first - 2 || (doubleSlash && t > first && t <= second - 3);
        if (aiming) aim(target);
        /* Step forward only when the target is out of reach. */
        if (t >= 8 && t < 12 && target != null && boss.distanceTo(target) > 2.8) {
            move(dir.scale(0.3));
        }
        if (t == first) {
            arc(DecayConfig.QILIN_SLASH_REACH.get(), 70.0,
                    doubleSlash ? 0.85F : 1.0F, 0.7, 0.2, doubleSlash);
        }
        if (doubleSlash && t == second) {
            arc(DecayConfig.QILIN_SLASH_REACH.get(), 70.0, 0.85F, 0.7, 0.2, true);
        }
        if (t >= (doubleSlash ? QilinAnim.SLASH_DOUBLE : QilinAnim.SLASH).ticks()) finish();
    }

    /*
     * Summon timeline: aim during the 34-tick wind-up, summon one soldier of
     * a type not yet on the field at t=34, then play out the animation. If
     * nothing could be summoned the action ends right away.
     */
    private void actSummon(ServerLevel level, @Nullable LivingEntity target) {
        if (t < 34) {
            aim(target);
            return;
        }
        if (t == 34) {
            ZodiacType type = pickSummonType(level);
            double base = target != null
                    ? Math.atan2(target.getZ() - boss.getZ(), target.getX() - boss.getX()) : 0.0;
            // The spawn bearing varies by up to 0.6 radians either side of the direction to the
            // target.
            double angle = base + (boss.getRandom().nextDouble() - 0.5) * 1.2;
            Vec3 pos = boss.findSpawnPos(level, angle);
            /* The soldier faces the boss. */
            float yaw = (float) Math.toDegrees(
                    Math.atan2(boss.getZ() - pos.z, boss.getX() - pos.x)) - 90.0F;
            var s = type == null ? null : ZodiacSoldierEntity.spawnSummoned(level, boss, type, pos, yaw);
            // After a successful summon the action continues until the animation ends.
            if (s == null) finish();
            return;
        }
        if (t >= QilinAnim.SUMMON_SOLDIERS.ticks()) finish();
    }

    /** A random zodiac type not currently on the field, or null if all are present. */
    @Nullable
    private ZodiacType pickSummonType(ServerLevel level) {
        List<ZodiacType> free = new ArrayList<>();
        Set<ZodiacType> present = new HashSet<>();
        for (ZodiacSoldierEntity s : ZodiacSoldierEntity.soldiersOf(level, boss)) {
            present.add(s.getZodiacType());
        }
        for (ZodiacType t : ZodiacType.values()) {
            if (!present.contains(t)) free.add(t);
        }
        return free.isEmpty() ? null : free.get(boss.getRandom().nextInt(free.size()));
    }

    /*
     * Leap timeline: telegraph [0,10) → committed charge to the frozen point
     * [10,22) → landing impact at 22 (shockwave starts) → recovery until the
     * animation ends.
     */
    private void actLeap(@Nullable LivingEntity target) {
        if (t <= 8) aim(target);
        // The landing point is frozen once, capped at 14 blocks horizontally and kept at the
        // boss's current height. Example: a target 20 blocks away gives a landing 14 blocks along
        // that line.
        if (t == 10) {
            Vec3 goal = target != null ? target.position() : boss.position().add(dir.scale(6.0));
            Vec3 delta = goal.subtract(boss.position()).multiply(1.0, 0.0, 1.0);
            double len = Math.min(delta.length(), 14.0);
            landing = boss.position().add(
                    delta.lengthSqr() > 1e-4 ? delta.normalize().scale(len) : Vec3.ZERO);
            boss.level().playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.HOSTILE, 1.0F, 0.6F);
        }
        if (t >= 10 && t < 22 && landing != null) {
            // Velocity is set to the remaining horizontal offset divided by the ticks left,
            // spreading the distance evenly up to tick 22; for example, 12 blocks left at t 10
            // gives 1 block per tick.
            move(landing.subtract(boss.position()).multiply(1.0, 0.0, 1.0).scale(1.0 / (22 - t)));
        }
        if (t == 22) {
            // Horizontal velocity is zeroed on the landing tick so the boss stops where it lands.
            boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
            startShock(boss.position(), DecayConfig.QILIN_SMASH_RADIUS.get(), 1.3F,
                    DecayConfig.QILIN_SMASH_KNOCKBACK.get(), 0.5);
            impactEffects(boss.position(), 14);
        }
        if (t >= QilinAnim.LEAP_SMASH.ticks()) finish();
    }

    /**
     * Three pounds at {@link #POUND_TICKS}, each starting a shockwave just in
     * front of the boss.
     */
    private void actPound(@Nullable LivingEntity target) {
        if (t <= 10) aim(target);
        for (int tick : POUND_TICKS) {
            if (t != tick) continue;
            // Each pound lands 1.5 blocks ahead along dir, which stops changing after tick 10.
            Vec3 at = boss.position().add(dir.scale(1.5));
            startShock(at, DecayConfig.QILIN_POUND_RADIUS.get(), 0.8F,
                    DecayConfig.QILIN_POUND_KNOCKBACK.get(), 0.45);
            impactEffects(at, 8);
        }
        if (t >= QilinAnim.BUTT_POUND.ticks()) finish();
    }

    /**
     * Reactive guard: the loop plays until a hit lands ({@link #shouldNegate}),
     * then the boss turns to the attacker, steps in (ticks 4-10 of the
     * counter) and counter-slashes at tick 10.
     */
    private void actGuard(@Nullable LivingEntity target) {
        if (guardAnimStart < 0) {
            /* No hit yet: brace in the loop, bounded by the max window. */
            aim(target);
            // With no hit, the guard ends after the configured window.
            if (t >= DecayConfig.QILIN_GUARD_WINDOW_TICKS.get()) finish();
            return;
        }
        int ct = t - guardAnimStart;
        // Falls back to the current target if the recorded attacker has died.
        LivingEntity victim = counterTarget != null && counterTarget.isAlive() ? counterTarget : target;
        // ct counts ticks since the hit; aiming stops after ct 8, so the counter swings along a
        // fixed direction.
        if (ct <= 8) aim(victim);
        /* Close the distance before the counter. */
        if (ct >= 4 && ct < 10 && victim != null && boss.distanceTo(victim) > 3.0) {
            move(dir.scale(0.45));
        }
        if (ct == 10) {
            // The counter reaches one block beyond a slash and sweeps 80 degrees to each side.
            arc(DecayConfig.QILIN_SLASH_REACH.get() + 1.0, 80.0,
                    DecayConfig.QILIN_COUNTER_SCALE.get().floatValue(), 1.4, 0.4, false);
        }
        if (ct >= QilinAnim.GUARD_COUNTER.ticks()) finish();
    }

    /**
     * Flurry: aim, then advance on the target while six strokes land at
     * {@link #FLURRY_TICKS}, re-aiming four ticks before each stroke.
     */
    private void actFlurry(@Nullable LivingEntity target) {
        for (int tick : FLURRY_TICKS) {
            // Re-aims at ticks 4, 10, 18, 26, 32 and 39, four ticks before each stroke, on top of
            // aiming every tick before 6.
            if (t == tick - 4) aim(target);
        }
        if (t < 6) aim(target);
        /* Keep advancing until within 2.2 blocks of the target. */
        if (t >= 6 && t < 46) {
            face(dir);
            // Within 2.2 blocks the horizontal velocity is set to zero instead of keeping the
            // previous step.
            if (target == null || boss.distanceTo(target) > 2.2) move(dir.scale(0.26));
            else move(Vec3.ZERO);
        }
        for (int tick : FLURRY_TICKS) {
            if (t == tick) {
                arc(DecayConfig.QILIN_SLASH_REACH.get() - 0.2, 75.0, 0.6F, 0.5, 0.15, true);
            }
        }
        if (t >= QilinAnim.FLURRY.ticks()) finish();
    }

    /*
     * Grab: aim (t < 10) -> dash (phase 1) -> hold and throw (phase 2) or
     * recover from a miss (phase 3).
     */
    private void actGrab(ServerLevel level, @Nullable LivingEntity target) {
        switch (grabPhase) {
            case 0 -> {
                aim(target);
                // Leaving phase 0 at tick 10 fixes dir for the dash.
                if (t >= 10) {
                    grabPhase = 1;
                    grabT = 0;
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                            SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.0F, 0.5F);
                }
            }
            case 1 -> {
                face(dir);
                /* Dash forward and catch the first valid target just ahead. */
                move(dir.scale(0.95));
                // The catch box is the boss's box grown 0.9 sideways and shifted 0.6 along dir; it
                // is tested in the same tick the dash velocity is set.
                AABB reach = boss.getBoundingBox().inflate(0.9, 0.3, 0.9).move(dir.scale(0.6));
                // Only the first entity returned is taken, so which one is caught depends on the
                // order getEntitiesOfClass returns.
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, reach,
                        x -> QilinCombat.isValidTarget(boss, x))) {
                    grabbed = e;
                    break;
                }
                grabT++;
                if (grabbed != null) {
                    grabPhase = 2;
                    grabT = 0;
                    move(Vec3.ZERO);
                    boss.playAnim(QilinAnim.GRAB_SUCCESS);
                } else if (grabT >= 24 || boss.horizontalCollision) {
                    grabPhase = 3;
                    grabT = 0;
                    move(Vec3.ZERO);
                    boss.playAnim(QilinAnim.GRAB_MISS);
                }
            }
            case 2 -> tickHeld(level);
            // The miss recovery counts its own grabT until the miss animation has played.
            default -> {
                grabT++;
                if (grabT >= QilinAnim.GRAB_MISS.ticks()) finish();
            }
        }
    }

    /**
     * Holds the victim 2.3 blocks ahead and 0.3 up each tick, hits it at grabT 8, throws it at
     * grabT 28 and ends at the success animation's length. Losing the victim ends the grab at
     * once.
     */
    private void tickHeld(ServerLevel level) {
        LivingEntity victim = grabbed;
        if (victim == null || !victim.isAlive() || victim.isRemoved()
                || victim.level() != boss.level()) {
            /* The victim is gone or dead: let go. */
            releaseGrabbed(false);
            finish();
            return;
        }
        grabT++;
        boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
        Vec3 hold = boss.position().add(dir.scale(2.3)).add(0.0, 0.3, 0.0);
        hold(victim, hold);

        if (grabT == 8) {
            QilinCombat.hit(boss, victim, DecayConfig.QILIN_ATTACK_DAMAGE.get(), 0.8F, 0.0, 0.0, true);
            level.sendParticles(ParticleTypes.CRIT, hold.x, hold.y + 1.0, hold.z, 12, 0.3, 0.4, 0.3, 0.2);
            level.playSound(null, hold.x, hold.y, hold.z, SoundEvents.PLAYER_ATTACK_CRIT,
                    SoundSource.HOSTILE, 1.2F, 0.7F);
        }
        if (grabT == 28) {
            /* Throw: release, hit, launch and stun the victim. */
            LivingEntity thrown = victim;
            // thrown keeps the reference because releaseGrabbed nulls grabbed; passing true skips
            // zeroing motion and fall distance before the throw velocity is set.
            releaseGrabbed(true);
            QilinCombat.hit(boss, thrown, DecayConfig.QILIN_ATTACK_DAMAGE.get(), 1.2F, 0.0, 0.0, true);
            if (thrown.isAlive()) {
                double kb = DecayConfig.QILIN_THROW_KNOCKBACK.get();
                thrown.setDeltaMovement(dir.x * kb, 0.6, dir.z * kb);
                // hurtMarked flags the new velocity so it is sent to the client.
                thrown.hurtMarked = true;
                int stun = DecayConfig.QILIN_STUN_TICKS.get();
                if (stun > 0) {
                    // Slowness at amplifier 6 and mining fatigue at amplifier 3, both non-ambient
                    // and without particles, for the configured stun length.
                    thrown.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, stun, 6, false, false));
                    thrown.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, stun, 3, false, false));
                }
            }
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.PLAYER_ATTACK_KNOCKBACK,
                    SoundSource.HOSTILE, 1.2F, 0.8F);
        }
        if (grabT >= QilinAnim.GRAB_SUCCESS.ticks()) finish();
    }

    /** Pin the victim in front of the boss by setting its position server-side. */
    private void hold(LivingEntity victim, Vec3 pos) {
        victim.fallDistance = 0.0F;
        /* Motion is zeroed every tick so the victim does not drift. */
        victim.setDeltaMovement(Vec3.ZERO);
        // Within 0.2 blocks (0.04 squared) no move is sent.
        if (victim.position().distanceToSqr(pos) < 0.04) return;
        if (victim instanceof ServerPlayer sp) {
            // Players are moved through their connection's teleport so the client takes the
            // position; other entities are moved directly.
            sp.connection.teleport(pos.x, pos.y, pos.z, sp.getYRot(), sp.getXRot());
        } else {
            victim.moveTo(pos.x, pos.y, pos.z, victim.getYRot(), victim.getXRot());
        }
    }

    /** Release without a throw zeroes the fall: no fall damage for being held. */
    private void releaseGrabbed(boolean throwing) {
        if (grabbed != null && !throwing) {
            grabbed.setDeltaMovement(Vec3.ZERO);
            grabbed.fallDistance = 0.0F;
        }
        grabbed = null;
    }

    /**
     * Horizontal unit vector toward the target. If the target stands on the boss it falls back to
     * the current dir, then to the boss's yaw, so it never returns zero.
     */
    private Vec3 dirTo(LivingEntity target) {
        Vec3 d = target.position().subtract(boss.position()).multiply(1.0, 0.0, 1.0);
        return d.lengthSqr() > 1e-4 ? d.normalize()
                : dir.lengthSqr() > 1e-4 ? dir
                : Vec3.directionFromRotation(0.0F, boss.getYRot()).multiply(1.0, 0.0, 1.0).normalize();
    }

    /**
     * Turns a horizontal direction into yaw. Example: +z gives atan2 90 degrees minus 90, yaw 0;
     * +x gives yaw -90. Body and head rotation are set together, so the whole model turns at once.
     */
    private void face(Vec3 d) {
        if (d.lengthSqr() < 1e-4) return;
        float yaw = (float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0);
        boss.setYRot(yaw);
        boss.yBodyRot = yaw;
        boss.yHeadRot = yaw;
    }

    /**
     * Replaces horizontal velocity, keeps vertical velocity, and sets hasImpulse.
     */
    private void move(Vec3 v) {
        boss.setDeltaMovement(v.x, boss.getDeltaMovement().y, v.z);
        boss.hasImpulse = true;
    }

    /** One damage arc ahead of the boss. */
    private void arc(double reach, double halfAngleDeg, float scale, double kb, double lift, boolean multi) {
        double cos = Math.cos(Math.toRadians(halfAngleDeg));
        // The box is only a coarse filter, 1 block up and down; the cone test does the rest.
        AABB box = boss.getBoundingBox().inflate(reach, 1.0, reach);
        for (LivingEntity victim : boss.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> QilinCombat.isValidTarget(boss, e))) {
            Vec3 to = victim.position().subtract(boss.position()).multiply(1.0, 0.0, 1.0);
            double len = to.length();
            if (len > reach + victim.getBbWidth() * 0.5) continue;
            if (len > 0.6 && to.normalize().dot(dir) < cos) continue;
            if (!boss.hasLineOfSight(victim)) continue;
            hurt(victim, scale, kb, lift, multi, to);
        }
        if (boss.level() instanceof ServerLevel level) {
            // The sweep effect sits at 55 percent of reach ahead and 1.1 up.
            Vec3 at = boss.position().add(dir.scale(reach * 0.55)).add(0.0, 1.1, 0.0);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
            level.playSound(null, at.x, at.y, at.z, SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.HOSTILE, 1.2F, 0.7F);
        }
    }

    /**
     * Knockback is applied only when QilinCombat.hit returns true and there is knockback or lift.
     * Both are scaled by the soldier knockback config and added to the victim's velocity, pushing
     * away from the boss or ring center, or along dir when that offset is near zero.
     */
    private void hurt(LivingEntity victim, float scale, double kb, double lift, boolean multi, Vec3 away) {
        double ks = DecayConfig.SOLDIER_KNOCKBACK_SCALE.get();
        if (QilinCombat.hit(boss, victim, DecayConfig.QILIN_ATTACK_DAMAGE.get(), scale, 0.0, 0.0, multi)
                && (kb > 0.0 || lift > 0.0)) {
            Vec3 d = away.lengthSqr() > 1e-4 ? away.normalize() : dir;
            victim.setDeltaMovement(victim.getDeltaMovement()
                    .add(d.x * kb * ks, lift * ks, d.z * kb * ks));
            victim.hurtMarked = true;
        }
    }

    private void startShock(Vec3 center, double radius, float scale, double kb, double lift) {
        shocks.add(new Shock(center, radius, 1.2, scale, kb, lift));
    }

    private void advanceShocks(ServerLevel level) {
        if (shocks.isEmpty()) return;
        List<Shock> done = new ArrayList<>();
        for (Shock s : shocks) {
            // prev keeps last tick's radius, so the hit band is the ring front from prev - 0.6 to
            // r + 0.3. Example: at speed 1.2, r rising from 2.4 to 3.6 hits victims 1.8 to 3.9
            // blocks from the center.
            double prev = s.r;
            s.r += s.speed;
            // The query box is 1.5 blocks wider than the ring and 3 blocks up and down; the exact
            // band and height tests follow.
            AABB area = new AABB(s.center, s.center).inflate(s.r + 1.5, 3.0, s.r + 1.5);
            for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, area,
                    e -> QilinCombat.isValidTarget(boss, e))) {
                if (s.hit.contains(victim.getUUID())) continue;
                Vec3 to = victim.position().subtract(s.center).multiply(1.0, 0.0, 1.0);
                double d = to.length();
                /* Hit each target once, only where the ring front passed this tick
                   and only near the ring's height. */
                if (d < prev - 0.6 || d > s.r + 0.3) continue;
                // Victims more than 1.1 above or 2.0 below the center are skipped without being
                // added to hit.
                if (victim.getY() > s.center.y + 1.1 || victim.getY() < s.center.y - 2.0) continue;
                s.hit.add(victim.getUUID());
                hurt(victim, s.scale, s.kb, s.lift, true, to);
            }
            // Dust points grow with the radius as 6 + 3r, capped at 24; r 2.4 gives 13.
            int points = (int) Math.min(24.0, 6.0 + s.r * 3.0);
            for (int i = 0; i < points; i++) {
                double a = Math.PI * 2.0 * i / points;
                double x = s.center.x + Math.cos(a) * s.r;
                double z = s.center.z + Math.sin(a) * s.r;
                // Each point samples the block just below the center's height, and air blocks emit
                // nothing.
                BlockPos below = BlockPos.containing(x, s.center.y - 0.2, z);
                BlockState state = level.getBlockState(below);
                if (!state.isAir()) {
                    level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                            x, s.center.y + 0.15, z, 1, 0.1, 0.05, 0.1, 0.05);
                }
            }
            // Finished rings are collected and removed after the loop, so shocks is not modified
            // while it is being iterated.
            if (s.r >= s.maxR) done.add(s);
        }
        shocks.removeAll(done);
    }

    /**
     * Shared burst for pounds, debris and the leap landing; cloud sets how many cloud particles
     * are sent.
     */
    private void impactEffects(Vec3 at, int cloud) {
        if (!(boss.level() instanceof ServerLevel level)) return;
        level.sendParticles(ParticleTypes.EXPLOSION, at.x, at.y + 0.5, at.z, 2, 0.4, 0.1, 0.4, 0.0);
        level.sendParticles(ParticleTypes.CLOUD, at.x, at.y + 0.2, at.z, cloud, 0.8, 0.1, 0.8, 0.06);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.4F, 0.5F);
    }
}
