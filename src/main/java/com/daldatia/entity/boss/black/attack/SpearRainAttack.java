package com.daldatia.entity.boss.black.attack;

import com.daldatia.entity.boss.black.BlackAnim;
import com.daldatia.entity.boss.black.BlackAttackState;
import com.daldatia.entity.boss.black.BlackFx;
import com.daldatia.entity.boss.black.BlackHits;
import com.daldatia.entity.boss.luna.LunaHits;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Spear Rain. Black throws a spear skyward, then spears rain down in volleys. Each drop is marked on
 * the ground by a ring plus a second ring that contracts until impact; in the last ticks the spear is
 * drawn diving from above. On impact it deals area damage in a 1.7 radius. Some spears of each volley
 * land near players, the rest scatter across the arena. Mechanic intent: pressure through punishing
 * a player who stands still.
 */
public class SpearRainAttack extends BlackAttack {

    private static final int THROW = 24;
    /**
     * Volleys release at r = 0, 9, 18, 27, 36, 45; the last spears land at r = 63.
     */
    private static final int WARN = 18;       // ticks from a volley's release to its impact
    private static final int FALL = 5;        // ticks the diving spear is visible before impact
    private static final int VOLLEYS = 6;     // number of volleys
    private static final int VOLLEY_GAP = 9;  // ticks between two volleys
    private static final int PER_VOLLEY = 4;
    // The first spears of each volley land near a player; the rest scatter around the arena.
    private static final int NEAR_PLAYER = 2;
    private static final double ARENA = 15.0;  // scatter radius around the arena centre
    private static final double RADIUS = 1.7;
    private static final double HEIGHT = 12.0; // height the spear falls from
    private static final int RECOVER = 22;

    /** One spear: ground spot and the tick (relative to the rain start) at which it hits. */
    private record Drop(Vec3 spot, int impactAt) {
    }

    private final List<Drop> drops = new ArrayList<>();
    /**
     * Own random source, used only for picking spear spots.
     */
    private final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create();
    private Vec3 center = Vec3.ZERO;
    private int volleyCount;

    @Override
    protected void onStart() {
        // Scatter around the arena centre, not around the boss.
        center = boss.getArenaCenter();
    }

    @Override
    protected boolean step() {
        int s = t;
        if (s == 0) play(BlackAnim.spearThrow(phase()), THROW - 10, THROW - 5);

        if (s < THROW) {
            setState(BlackAttackState.PREPARE);
            boss.getNavigation().stop();
            faceTarget();
            // Spear rising above the boss after the throw.
            if (s >= THROW - 10) BlackFx.spear(level, boss.position().add(0, 2.0 + (s - (THROW - 10)) * 3.0, 0), 3.0);
            if (s == THROW - 10) level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 2.0F, 0.6F);
            if (s == THROW - 1) {
                // Flash high above the boss, then the drops begin.
                level.sendParticles(ParticleTypes.FLASH, boss.getX(), boss.getY() + 22.0, boss.getZ(), 1, 0, 0, 0, 0);
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 2.0F, 1.4F);
            }
            return false;
        }

        int r = s - THROW;
        setState(BlackAttackState.EXECUTE);
        boss.getNavigation().stop();

        // Release the next volley on its beat — it never waits on the previous spear landing.
        if (volleyCount < VOLLEYS && r % VOLLEY_GAP == 0) {
            addVolley(r);
            volleyCount++;
        }

        Iterator<Drop> it = drops.iterator();
        while (it.hasNext()) {
            Drop d = it.next();
            int untilImpact = d.impactAt() - r;
            // Any drop at or past its impact tick lands now, so a drop is never left pending.
            if (untilImpact > 0) {
                // Warning: ring marks the impact; a second ring contracts toward the impact tick.
                // The falling spear is drawn in the last FALL ticks.
                if (untilImpact % 2 == 0) {
                    BlackFx.ring(level, d.spot(), RADIUS, 16, BlackFx.WARN);
                    // Example: 18 ticks out the inner ring is 1.7 wide, at 9 ticks 0.85, and it
                    // floors at 0.255 once fewer than 3 ticks remain.
                    double shrink = RADIUS * Math.max(0.15, untilImpact / (double) WARN);
                    BlackFx.ring(level, d.spot(), shrink, 10, BlackFx.WARN_SOFT);
                }
                if (untilImpact <= FALL) {
                    // Example: height is 12 blocks at 5 ticks out and 4.32 at 1 tick out; the k²
                    // term makes the fall speed up.
                    double k = 1.0 - (untilImpact / (double) FALL); // 0 = top → 1 = about to hit
                    BlackFx.spear(level, d.spot().add(0, HEIGHT * (1.0 - k * k), 0), 3.0);
                }
                continue;
            }
            impact(d);
            it.remove();
        }

        // Recovery waits for both all six volleys released and every queued spear landed.
        boolean finished = volleyCount >= VOLLEYS && drops.isEmpty();
        if (finished) {
            setState(BlackAttackState.RECOVERY);
            // Recorded only on the first finished tick, so recovery lasts RECOVER ticks from then
            // (t = 87 to 109).
            endTick = endTick < 0 ? t : endTick;
        }
        return finished && t >= endTick + RECOVER;
    }

    private int endTick = -1;

    /** Queues one volley: each spear gets a ground spot and lands WARN ticks after release. */
    private void addVolley(int r) {
        for (int i = 0; i < PER_VOLLEY; i++) {
            double x;
            double z;
            // With no players, every spear of the volley scatters around the arena.
            if (i < NEAR_PLAYER && !players.isEmpty()) {
                // Tracking spear — aimed at a random player's position, with a little jitter.
                LivingEntity p = players.get(random.nextInt(players.size()));
                // Jitter is up to ±3 blocks on each axis around the chosen player.
                x = p.getX() + (random.nextDouble() - 0.5) * 6.0;
                z = p.getZ() + (random.nextDouble() - 0.5) * 6.0;
            } else {
                double a = random.nextDouble() * Math.PI * 2;
                double d = Math.sqrt(random.nextDouble()) * ARENA; // uniform over the disc
                x = center.x + Math.cos(a) * d;
                z = center.z + Math.sin(a) * d;
            }
            // Snap the spot to the ground below.
            double y = LunaHits.groundY(level, x, center.y + 3.0, z);
            drops.add(new Drop(new Vec3(x, y, z), r + WARN));
        }
        // One sound per volley, played at the arena centre.
        level.playSound(null, center.x, center.y, center.z, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 2.0F, 0.5F);
    }

    private void impact(Drop d) {
        Vec3 spot = d.spot();
        level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 1.2F, 1.5F);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.CRIT, spot.x, spot.y + 0.3, spot.z,
                12, RADIUS * 0.5, 0.2, RADIUS * 0.5, 0.2);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.SQUID_INK, spot.x, spot.y + 0.3, spot.z,
                8, RADIUS * 0.5, 0.2, RADIUS * 0.5, 0.1);
        // A low dark blast ring over the ground.
        BlackFx.ring(level, spot, RADIUS, 18, BlackFx.DARK);
        // Nothing remembers earlier hits, so a player inside two overlapping circles takes both.
        for (LivingEntity p : LunaHits.inCircle(players, spot, RADIUS, 3.0)) {
            BlackHits.hurt(level, boss, p, 1.1F, spot, 0.6);
        }
    }
}
