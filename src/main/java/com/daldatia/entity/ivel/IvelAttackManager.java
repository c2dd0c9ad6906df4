package com.daldatia.entity.ivel;

import com.daldatia.entity.IvelEntity;
import com.daldatia.entity.IvelFrameEntity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Drives at most one {@link IvelAttack} at a time, tracks the cooldowns and picks the next. */
public class IvelAttackManager
{
    /** Floor of the health tempo. */
    public static final double MIN_TEMPO = 0.4;

    /** Base gap between two attacks while still in phase 1. The gap between attacks is
     * shorter in phase 2. */
    public static final int PHASE1_GAP_TICKS = 50;

    /** Base gap between two attacks while already in phase 2. */
    public static final int PHASE2_GAP_TICKS = 24;

    /** World ticks before the next attack can be picked after an interrupt. */
    public static final int FIRST_ATTACK_DELAY_TICKS = 60;

    /** Tempo factor for the current HP (1.0 at full health down to {@link #MIN_TEMPO} near death).
     * Scales gaps and cooldowns: the fight speeds up as Ivel is worn down. */
    private double tempo()
    {
        // Health is measured against 600 and clamped, so anything above 600 counts as full. At 300
        // HP, hp is 0.5 and tempo is 0.4 + 0.6 * 0.5 = 0.7.
        double hp = Math.max(0.0, Math.min(1.0, boss.getHealth() / IvelEntity.MAX_HEALTH));
        return MIN_TEMPO + (1.0 - MIN_TEMPO) * hp;
    }

    private final IvelEntity boss;

    /** Per-type earliest-use time (cooldowns). */
    private final Map<IvelAttackType, Long> readyAt = new EnumMap<>(IvelAttackType.class);

    private IvelAttack current;
    private IvelAttackType currentType;
    private IvelAttackType last;
    private long nextPickTick;

    /** Extra splash volleys in flight, ticked every manager tick. */
    private final List<SplashVolley> volleys = new ArrayList<>();

    /** Pause after Splash Blood before the next pick, in ticks. */
    public static final int SPLASH_CHAIN_GAP_TICKS = 4;

    /** Art Demonstration's cooldown waits until its frame is gone. */
    private boolean frameCooldownPending;

    public IvelAttackManager(IvelEntity boss)
    {
        this.boss = boss;
    }

    /** Adds a splash volley to be ticked until it is done. */
    public void addVolley(SplashVolley volley)
    {
        volleys.add(volley);
    }

    public boolean isAttacking()
    {
        return current != null;
    }

    public IvelAttackType currentType()
    {
        return currentType;
    }

    /** Current attack's clip (null if none). */
    public IvelAnim getAnim()
    {
        return current == null ? null : current.anim();
    }

    public float getAnimTime()
    {
        return current == null ? 0.0F : current.animTime();
    }

    /** Advances volleys, the running attack or the next pick by one server tick. */
    public void tick(ServerLevel level)
    {
        // Volleys advance every tick, alongside a running attack. They also advance on a resting
        // tick, just before resting drops them. A volley is removed once its tick() returns true.
        volleys.removeIf(SplashVolley::tick);
        // start the cooldown once the frame is gone
        if (frameCooldownPending && IvelFrameEntity.count(boss) == 0)
        {
            frameCooldownPending = false;
            // This is the plain cooldown, not scaled by tempo: 500 ticks counted from the tick the
            // last frame is gone.
            readyAt.put(IvelAttackType.ART_DEMONSTRATION, level.getGameTime() + IvelAttackType.ART_DEMONSTRATION.cooldownTicks());
        }

        if (current != null)
        {
            // a dropped target cancels the attack too
            boolean done = !IvelEntity.isValidTarget(current.target) || current.run();
            if (done)
            {
                finish();
            }
            // No pick happens on the tick an attack ends. The nextPickTick set by finish() holds
            // the next one back anyway.
            return;
        }

        LivingEntity target = boss.getTarget();
        long now = level.getGameTime();
        // This is checked before the pick conditions, so volleys are discarded on every resting
        // tick, with or without a target.
        if (boss.isResting())
        {
            // volleys still in flight are dropped while resting
            volleys.forEach(SplashVolley::cleanup);
            volleys.clear();
            return;
        }
        // While the category is closing, no new attack starts, so the cycle can switch once the
        // running one ends.
        if (boss.isCategoryClosing() || !IvelEntity.isValidTarget(target) || now < nextPickTick)
        {
            return;
        }

        IvelAttackType picked = pick(target, now);
        if (picked != null)
        {
            begin(level, picked, target);
        }
    }

    /** Starts a specific attack now. False if one already runs or there is no valid target. */
    public boolean forceStart(ServerLevel level, IvelAttackType type)
    {
        LivingEntity target = boss.getTarget();
        if (current != null || !IvelEntity.isValidTarget(target))
        {
            return false;
        }
        begin(level, type, target);
        return true;
    }

    private IvelAttackType pick(LivingEntity target, long now)
    {
        // prefer a different attack than the last one, fall back to allowing a repeat
        IvelAttackType picked = pick(target, now, true);
        if (picked != null)
        {
            return picked;
        }
        return pick(target, now, false);
    }

    private IvelAttackType pick(LivingEntity target, long now, boolean skipLast)
    {
        IvelAttackType[] types = IvelAttackType.values();
        float total = 0.0F;
        // Indexed by ordinal. Filtered or zero-weight types keep 0 and can never be rolled.
        float[] weights = new float[types.length];
        boolean crowded = IvelAttackType.tooManyProjectiles(boss);
        for (IvelAttackType type : types)
        {
            // A type never used has no entry and counts as ready from time 0.
            if (!type.allowedIn(boss.getPhase()) || !type.allowedIn(boss.getCategory())
                || skipLast && type == last
                || now < readyAt.getOrDefault(type, 0L)
                || crowded && type.usesProjectiles())
            {
                continue;
            }
            float w = type.weight(boss, target);
            if (w > 0.0F)
            {
                weights[type.ordinal()] = w;
                total += w;
            }
        }
        if (total <= 0.0F)
        {
            return null;
        }

        // The roll is in [0, total) and is walked in declaration order. With weights 6 and 3, a
        // roll up to 6 picks the first and anything above picks the second.
        float roll = boss.getRandom().nextFloat() * total;
        for (IvelAttackType type : types)
        {
            roll -= weights[type.ordinal()];
            // The weight check stops a zero-weight type from being returned when roll sits at
            // exactly 0.
            if (weights[type.ordinal()] > 0.0F && roll <= 0.0F)
            {
                return type;
            }
        }
        return null;
    }

    private void begin(ServerLevel level, IvelAttackType type, LivingEntity target)
    {
        // The shout comes before the attack is created and initialised.
        if (type.isUltimate())
        {
            IvelDialogue.shoutUltimate(level, boss.position());
        }
        current = type.create();
        currentType = type;
        boss.getNavigation().stop();
        current.init(boss, level, target);
    }

    private void finish()
    {
        // Read before clear() nulls currentType. cleanup() runs before the cooldown is stored.
        IvelAttackType type = currentType;
        clear();
        long now = boss.level().getGameTime();
        // a still-placed frame delays the cooldown until it is cleared (see the top of tick())
        if (type == IvelAttackType.ART_DEMONSTRATION && IvelFrameEntity.count(boss) > 0)
        {
            // Blocks this type in pick() until tick() sees no frame and replaces it with a real
            // cooldown.
            readyAt.put(type, Long.MAX_VALUE);
            frameCooldownPending = true;
        }
        else
        {
            // The cooldown is scaled by tempo: 300 ticks at 300 HP becomes round(300 * 0.7) = 210.
            readyAt.put(type, now + Math.round(type.cooldownTicks() * tempo()));
        }
        last = type;
        // Splash Blood always chains after 4 ticks. Otherwise phase 1 waits 50 * tempo (50 at full
        // HP, 20 at zero). Phase 2 waits 24 * tempo (24 down to round(9.6) = 10).
        nextPickTick = now + (type == IvelAttackType.SPLASH_BLOOD
            ? SPLASH_CHAIN_GAP_TICKS
            : Math.round((boss.getPhase() == IvelPhase.PHASE_1 ? PHASE1_GAP_TICKS : PHASE2_GAP_TICKS) * tempo()));
    }

    private void clear()
    {
        IvelAttack attack = current;
        // The fields are nulled before cleanup(), so isAttacking() already reads false inside it.
        current = null;
        currentType = null;
        if (attack != null)
        {
            attack.cleanup();
        }
    }

    /** Drops the current attack and any volleys, clears all cooldowns and the {@code last} attack,
     * and delays the next pick by {@link #FIRST_ATTACK_DELAY_TICKS}. */
    public void interrupt()
    {
        volleys.forEach(SplashVolley::cleanup);
        volleys.clear();
        clear();
        last = null;
        frameCooldownPending = false;
        // With every cooldown cleared, all types are ready as soon as the delay passes.
        readyAt.clear();
        nextPickTick = boss.level().getGameTime() + FIRST_ATTACK_DELAY_TICKS;
    }
}
