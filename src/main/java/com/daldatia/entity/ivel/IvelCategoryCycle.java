package com.daldatia.entity.ivel;

import com.daldatia.entity.IvelEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/** Rotates the boss's damage category in active periods of {@link #ACTIVE_TICKS}, with rests between. */
public class IvelCategoryCycle
{
    /** Shortest rest, at zero health. */
    public static final int REST_MIN_TICKS = 30;

    /** Longest rest, at 500 health or more. */
    public static final int REST_MAX_TICKS = 100;

    /** Active period for one category. */
    public static final int ACTIVE_TICKS = 200;

    /**
     * Rest duration at the current health: the lower the boss's HP, the shorter the rest, from
     * {@link #REST_MAX_TICKS} at 500 HP or more down to {@link #REST_MIN_TICKS} at zero.
     */
    public static int restTicks(IvelEntity boss)
    {
        // At 250 HP the ratio is 0.5, giving 30 + 70 * 0.5 = 65 ticks. At 500 HP or more the rest
        // is 100 ticks.
        double ratio = Math.max(0.0, Math.min(1.0, boss.getHealth() / 500.0));
        return (int) Math.round(REST_MIN_TICKS + (REST_MAX_TICKS - REST_MIN_TICKS) * ratio);
    }
    private static final double NOTICE_RADIUS = 64.0;
    /**
     * NONE is left out, so the rest is never drawn from the bag.
     */
    private static final IvelDamageCategory[] ACTIVE = {
        IvelDamageCategory.MELEE, IvelDamageCategory.RANGED, IvelDamageCategory.EXPLOSION, IvelDamageCategory.MAGIC
    };

    private final IvelEntity boss;
    private long changeAt;
    private IvelDamageCategory lastActive;
    private final Deque<IvelDamageCategory> bag = new ArrayDeque<>();

    /** Set at the end of an active window: finish the current attack, then switch or rest (NONE). */
    private boolean closing;

    /** One-shot mark recall attempt per closing window. */
    private boolean recallTried;

    public IvelCategoryCycle(IvelEntity boss)
    {
        this.boss = boss;
    }

    /** Restarts the cycle for a fresh fight. */
    public void reset()
    {
        // 0 means "not scheduled". The next tick() schedules the first change.
        changeAt = 0L;
        lastActive = null;
        bag.clear();
        closing = false;
        recallTried = false;
    }

    public boolean isClosing()
    {
        return closing;
    }

    /** Re-arms the change timer to fire after the given ticks. */
    public void hold(long ticks)
    {
        // Clears closing, so a window that was winding down starts over.
        changeAt = boss.level().getGameTime() + ticks;
        closing = false;
        // so the mark recall can be tried again
        recallTried = false;
    }

    public void tick(ServerLevel level)
    {
        long now = level.getGameTime();
        IvelDamageCategory current = boss.getCategory();

        // A boss that starts outside the rest gets a full 200-tick window first.
        if (changeAt == 0L)
        {
            // first tick: schedule the first change
            changeAt = now + (current == IvelDamageCategory.NONE ? restTicks(boss) : ACTIVE_TICKS);
            return;
        }
        if (now < changeAt)
        {
            return;
        }

        // A rest has ended, so the next window starts.
        if (current == IvelDamageCategory.NONE)
        {
            IvelDamageCategory next = pickNext();
            lastActive = next;
            boss.setCategory(next);
            changeAt = now + ACTIVE_TICKS;
            closing = false;
            recallTried = false;
            announce(level, next);
        }
        else
        {
            // end of the active window: finish what is running, then switch to the next category
            // left in the bag, else try one mark recall, else rest.
            closing = true;
            // The cycle stays closing with changeAt already passed, so this branch runs again each
            // tick until the attack ends.
            if (boss.isAttacking())
            {
                return;
            }
            // A rest begins only once the bag is empty. After a refill, three more windows follow
            // back to back: four active windows, then a rest.
            if (!bag.isEmpty())
            {
                IvelDamageCategory next = bag.poll();
                lastActive = next;
                boss.setCategory(next);
                changeAt = now + ACTIVE_TICKS;
                closing = false;
                recallTried = false;
                announce(level, next);
                return;
            }
            if (!recallTried)
            {
                recallTried = true;
                // A started recall returns with closing still set. When it ends, recallTried is
                // already true, so the next pass goes on to the rest.
                if (IvelMarks.mostMarks(boss, 40.0) > 0 && boss.devStartAttack(IvelAttackType.MARK_RECALL))
                {
                    return;
                }
            }
            closing = false;
            boss.setCategory(IvelDamageCategory.NONE);
            changeAt = now + restTicks(boss);
            announce(level, IvelDamageCategory.NONE);
        }
    }

    /** Next category from the bag, refilled with a shuffled pass over all four active categories
        whenever it runs empty. */
    private IvelDamageCategory pickNext()
    {
        if (bag.isEmpty())
        {
            List<IvelDamageCategory> all = new ArrayList<>(List.of(ACTIVE));
            // Seeded from the boss's random, so the shuffle draws on the entity's own RNG.
            Collections.shuffle(all, new Random(boss.getRandom().nextLong()));
            // never repeat the last active category across the refill seam
            if (all.get(0) == lastActive)
            {
                // Swaps the head with one of positions 1 to 3. The four entries are distinct, so
                // lastActive can only sit at the head, and the swap moves it away.
                Collections.swap(all, 0, 1 + boss.getRandom().nextInt(all.size() - 1));
            }
            bag.addAll(all);
        }
        return bag.poll();
    }

    private void announce(ServerLevel level, IvelDamageCategory category)
    {
        Vec3 head = boss.position().add(0.0, boss.getBbHeight() + 0.4, 0.0);
        level.playSound(null, boss.blockPosition(),
            category == IvelDamageCategory.NONE ? SoundEvents.BEACON_DEACTIVATE : SoundEvents.BEACON_ACTIVATE,
            SoundSource.HOSTILE, 1.5F, category == IvelDamageCategory.NONE ? 0.8F : 1.3F);
        DustParticleOptions dust = new DustParticleOptions(Vec3.fromRGB24(category.color()).toVector3f(), 1.4F);
        // 24 dust particles above the head, tinted with the category's colour.
        level.sendParticles(dust, head.x, head.y, head.z, 24, 0.5, 0.3, 0.5, 0.0);
        Component message = category == IvelDamageCategory.NONE
            ? Component.translatable("message.daldatia.ivel.category_rest")
            : Component.translatable("message.daldatia.ivel.category_now", category.displayName());
        for (ServerPlayer player : level.players())
        {
            // Only non-spectator players within 64 blocks get the message. Passing true sends it
            // to the action bar rather than chat.
            if (player.distanceTo(boss) <= NOTICE_RADIUS && !player.isSpectator())
            {
                player.displayClientMessage(message, true);
            }
        }
    }
}
