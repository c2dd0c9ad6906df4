/*
 * Walks the priest toward the boss, re-pathing every 10 ticks, until it is within range, then
 * channels a prayer timed from the tick it began. The praying flag splits tick into an approach
 * stage and a channel stage. Setting finished makes canContinueToUse false, so stop then clears
 * the priest's praying state and navigation. Taking damage ends the channel with the shorter
 * cooldown, while lasting the full channel delivers the prayer and sets the longer one.
 */
package com.daldatia.entity.goal;

import com.daldatia.entity.PriestEntity;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.registry.ModParticles;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Moves the priest into range of the boss and channels a prayer, drawing a
 * particle beam to the boss. If the channel completes, the boss receives the
 * prayer and the priest goes on cooldown.
 *
 * The channel aborts if the priest takes damage mid-cast, which puts the
 * priest on a shorter cooldown than a successful prayer.
 */
public class PriestPrayGoal extends Goal {
    /**
     * Range is checked only while approaching, so the channel continues even if the priest is
     * later pushed farther away.
     */
    private static final double PRAY_RANGE = 7.0;
    private static final int PRAY_TICKS = 120;
    private static final int BEAM_START_TICK = 18;
    /** Tick (within the channel) at which the beam starts firing faster - the climax escalation. */
    private static final int CLIMAX_TICK = 96;
    private static final int SUCCESS_COOLDOWN_TICKS = 100;
    private static final int FAIL_COOLDOWN_TICKS = 60;

    private final PriestEntity priest;
    private boolean praying;
    private boolean finished;
    private int prayStartTick;
    private int repathAtTick;
    /**
     * Health snapshot from the moment the channel began; any drop below it aborts the cast, while
     * healing does not.
     */
    private float healthAtStart;

    public PriestPrayGoal(PriestEntity priest) {
        this.priest = priest;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return priest.getPrayCooldown() <= 0
                && priest.getBoss() != null;
    }

    @Override
    public boolean canContinueToUse() {
        return !finished && priest.getBoss() != null;
    }

    @Override
    public void start() {
        // Resetting repathAtTick to 0 makes the first approach tick issue a path at once.
        praying = false;
        finished = false;
        repathAtTick = 0;
    }

    @Override
    public void stop() {
        priest.setPraying(false);
        priest.getNavigation().stop();
        praying = false;
    }

    @Override
    public void tick() {
        DaldaTiaEntity boss = priest.getBoss();
        if (boss == null) return;

        priest.getLookControl().setLookAt(boss, 30f, 30f);

        int now = priest.tickCount;

        if (!praying) {
            if (priest.distanceTo(boss) <= PRAY_RANGE) {
                praying = true;
                prayStartTick = now;
                healthAtStart = priest.getHealth();
                priest.getNavigation().stop();
                priest.setPrayTime(0);
                priest.setPraying(true);
            } else if (now >= repathAtTick) {
                repathAtTick = now + 10;
                priest.getNavigation().moveTo(boss, 1.0);
            }
            return;
        }

        // For example, starting at 20 health and being hit to 18 ends the cast with a 60-tick
        // cooldown and no prayer.
        if (priest.getHealth() < healthAtStart) {
            priest.startPrayCooldown(FAIL_COOLDOWN_TICKS);
            finished = true;
            return;
        }

        int elapsed = now - prayStartTick;
        priest.setPrayTime(elapsed);
        // Beams fire every 4 ticks before the climax and every 2 from tick 96. Because 18 % 4 is
        // 2, the first beam appears at elapsed 20, then at 24, and so on.
        if (elapsed >= BEAM_START_TICK && elapsed % (elapsed >= CLIMAX_TICK ? 2 : 4) == 0) {
            beam(boss);
        }
        if (elapsed >= PRAY_TICKS) {
            boss.receivePrayer(priest);
            priest.startPrayCooldown(SUCCESS_COOLDOWN_TICKS);
            finished = true;
        }
    }

    private void beam(DaldaTiaEntity boss) {
        // Particles are sent only on the server side, which broadcasts them to clients.
        if (!(priest.level() instanceof ServerLevel sl)) return;
        double sx = priest.getX();
        double sy = priest.getY() + 1.6;
        double sz = priest.getZ();
        double ex = boss.getX();
        double ey = boss.getY() + boss.getBbHeight() * 0.6;
        double ez = boss.getZ();
        // Eight evenly spaced points run from one-eighth of the way to the boss's end point, with
        // END_ROD on even steps and DECAY_SPORE on odd ones.
        for (int i = 1; i <= 8; i++) {
            double t = i / 8.0;
            double x = sx + (ex - sx) * t;
            double y = sy + (ey - sy) * t;
            double z = sz + (ez - sz) * t;
            sl.sendParticles(i % 2 == 0 ? ParticleTypes.END_ROD
                    : ModParticles.DECAY_SPORE.get(),
                    x, y, z, 1, 0, 0, 0, 0);
        }
    }
}
