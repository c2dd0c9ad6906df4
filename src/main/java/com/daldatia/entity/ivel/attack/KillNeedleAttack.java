/*
 * Spawns up to ten delayed needles around the target and other nearby victims. onStart() builds
 * the victim list, with the target placed first if it was missing. step() opens one portal every 2
 * ticks starting at tick 10. Each needle gets a delay that makes all of them pop together at tick
 * 82. Chosen spots are kept in a list shared across calls so that later needles stay apart from
 * earlier ones.
 */
package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.IvelNeedleEntity;
import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.IvelTerrain;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Kill needle: Ivel opens portals around nearby victims one after another and
 * spawns a needle in each; all needles pop at the same tick.
 */
public class KillNeedleAttack extends IvelAttack {
    /**
     * Needles are scheduled on ticks 10, 12 … 28.
     */
    public static final int NEEDLES = 10;
    /** Number of first needles placed right beside their victim. */
    public static final int CLOSE_COUNT = 3;
    public static final int FIRST_TICK = 10;
    public static final int SPAWN_GAP = 2;
    /** Tick at which all needles pop. */
    public static final int POP_TICK = 82;
    public static final double SCATTER_MIN = 2.5;
    public static final double SCATTER_MAX = 9.0;
    public static final double MIN_GAP = 2.2;

    /**
     * Accumulates every spot used during this attack, checked by farFromOthers().
     */
    private final List<Vec3> used = new ArrayList<>();
    private List<LivingEntity> victims = new ArrayList<>();

    @Override
    protected void onStart() {
        play(IvelAnim.KILL_NEEDLE);
        victims = new ArrayList<>(BossMobTargeting.nearbyVictims(boss, 40.0, 4));
        if (!victims.contains(target)) {
            victims.add(0, target);
        }
        level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.HOSTILE, 1.5F, 0.5F);
    }

    @Override
    protected boolean step() {
        int t = tick();
        boss.getNavigation().stop();
        boss.faceToward(target.position());

        int k = t - FIRST_TICK;
        // k / 2 gives the needle index 0 to 9. An odd k or an index of 10 or more spawns nothing.
        if (k >= 0 && k % SPAWN_GAP == 0 && k / SPAWN_GAP < NEEDLES) {
            openPortal(k / SPAWN_GAP, t);
        }
        
        return t >= IvelAnim.KILL_NEEDLE.ticks();
    }

    /** Finds a free spot near a victim and spawns a needle there. */
    private void openPortal(int index, int tickNow) {
        // Victims are cycled round-robin: with three victims the needles go to 0, 1, 2, 0, 1 … A
        // dead victim is replaced by the target.
        LivingEntity who = victims.get(index % victims.size());
        if (!who.isAlive()) {
            who = target;
        }
        
        Vec3 spot = null;
        for (int tries = 0; tries < 8 && spot == null; tries++) {
            Vec3 cand;
            // The first three needles land within ±0.8 blocks of the victim on ground found by
            // groundY. A NaN result means no ground, and the attempt fails.
            if (index < CLOSE_COUNT) {
                Vec3 p = who.position().add((boss.getRandom().nextDouble() - 0.5) * 1.6, 0,
                        (boss.getRandom().nextDouble() - 0.5) * 1.6);
                double gy = IvelTerrain.groundY(level, p.x, p.z, who.getY(), 3, 6);
                cand = Double.isNaN(gy) ? null : new Vec3(p.x, gy, p.z);
            } else {
                cand = IvelTerrain.findSpot(level, boss, who.position(), SCATTER_MIN,
                        SCATTER_MAX, boss.getRandom(), 4);
            }
            // Up to 8 attempts are made for each needle, and a spot is accepted only if it is at
            // least 2.2 blocks from every earlier one.
            if (cand != null && farFromOthers(cand)) {
                spot = cand;
            }
        }
        // With no valid spot the needle for this index is skipped and not retried later.
        if (spot == null) {
            return; 
        }
        used.add(spot);
        // The delay counts down to the common pop tick, for example 82 − 10 = 72 for the first
        // needle and 82 − 28 = 54 for the last.
        IvelNeedleEntity.spawn(boss, level, spot, POP_TICK - tickNow);
        level.playSound(null, BlockPos.containing(spot), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.HOSTILE, 1.2F, 0.5F);
    }

    private boolean farFromOthers(Vec3 p) {
        for (Vec3 u : used) {
            // Squared distances are compared against 2.2² = 4.84, which avoids a square root.
            if (u.distanceToSqr(p) < MIN_GAP * MIN_GAP) {
                return false;
            }
        }
        return true;
    }
}
