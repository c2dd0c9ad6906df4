/*
 * Runs one timed projectile attack for an Ivel boss. Construction picks BULLETS hover points
 * around the target and a shuffled firing schedule. tick derives its step from game time elapsed
 * since construction, spawns one projectile per tick toward its hover point, draws warning lines
 * before each shot, then launches each waiting projectile at the target's predicted position. The
 * volley ends at endTick or when no valid target remains, and cleanup discards projectiles that
 * never launched.
 */
package com.daldatia.entity.ivel;

import com.daldatia.entity.IvelEntity;
import com.daldatia.entity.IvelProjectileEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class SplashVolley {
    public static final int BULLETS = 24;
    /**
     * With one shot per tick, spawning covers steps 9 to 32.
     */
    public static final int SHOOT_START = 9;
    public static final int SHOOT_INTERVAL = 1;
    /**
     * Fire step is 44 + slot × 3 + 0..2 jitter, so the last slot fires at 113 to 115, before
     * endTick 120.
     */
    public static final int FIRE_START = 44;
    public static final int FIRE_GAP = 3;
    public static final int FIRE_JITTER = 2;
    public static final int AIM_WARN = 8;
    /**
     * Hover points lie 2.5 to 9 blocks out horizontally and 3.5 to 8 blocks above the target's
     * feet.
     */
    public static final double MIN_R = 2.5, MAX_R = 9.0;
    public static final double MIN_H = 3.5, MAX_H = 8.0;
    public static final double MIN_GAP = 1.7;
    public static final double LEAD = 0.6;
    public static final double AIM_SPREAD = 0.8;
    /**
     * Spawning skips a step while IvelProjectileEntity.count(boss) is at or above this.
     */
    public static final int MAX_PROJECTILES = 32;

    private final IvelEntity boss;
    private final ServerLevel level;
    private LivingEntity target;

    /**
     * Entries at the same index in bullets, hovers and fireAt belong to one projectile.
     */
    private final List<IvelProjectileEntity> bullets = new ArrayList<>();
    private final List<Vec3> hovers = new ArrayList<>();
    private int[] fireAt;
    private int[] order;
    private final long startTime;
    private int endTick = Integer.MAX_VALUE;
    private boolean finished;

    public SplashVolley(IvelEntity boss, ServerLevel level, LivingEntity target) {
        this.boss = boss;
        this.level = level;
        this.target = target;
        this.startTime = level.getGameTime();

        this.level.playSound(null, this.boss.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.5F, 0.7F);

        planHoverPoints();

        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < BULLETS; i++) idx.add(i);
        // idx maps firing slot to bullet index, giving a random firing order; the shuffle is
        // seeded from the boss's random source.
        Collections.shuffle(idx, new Random(this.boss.getRandom().nextLong()));
        fireAt = new int[BULLETS];
        for (int slot = 0; slot < BULLETS; slot++) {
            // Example: if idx.get(0) is 7, bullet 7 fires at step 44, 45 or 46.
            fireAt[idx.get(slot)] = FIRE_START + slot * FIRE_GAP
                    + this.boss.getRandom().nextInt(FIRE_JITTER + 1);
        }
        endTick = 120;
    }

    private void planHoverPoints() {
        Vec3 c = target.position();
        int guard = 0;
        // Rejection sampling with at most 960 attempts: a point is dropped if its block is not
        // air, its chunk is not loaded, or it lies closer than MIN_GAP to an accepted point.
        while (hovers.size() < BULLETS && guard++ < BULLETS * 40) {
            double a = boss.getRandom().nextDouble() * Math.PI * 2;
            double r = MIN_R + boss.getRandom().nextDouble() * (MAX_R - MIN_R);
            double h = MIN_H + boss.getRandom().nextDouble() * (MAX_H - MIN_H);
            Vec3 p = new Vec3(c.x + Math.cos(a) * r, c.y + h, c.z + Math.sin(a) * r);
            if (!level.getBlockState(BlockPos.containing(p)).isAir()
                    || !level.hasChunkAt(BlockPos.containing(p))) continue;
            boolean ok = true;
            for (Vec3 q : hovers) {
                if (q.distanceToSqr(p) < MIN_GAP * MIN_GAP) {
                    ok = false;
                    break;
                }
            }
            if (ok) hovers.add(p);
        }
        // Leftover slots spiral around the boss, not the target, with no air check: angle 2.399963
        // × i, radius 1.5 + 0.1 i, height cycling 3.5, 4.3, 5.1, 5.9; i=10 gives radius 2.5 at
        // height 5.1.
        while (hovers.size() < BULLETS) {
            int i = hovers.size();
            double a = i * 2.399963;
            hovers.add(boss.position().add(Math.cos(a) * (1.5 + i * 0.1), 3.5 + (i % 4) * 0.8,
                    Math.sin(a) * (1.5 + i * 0.1)));
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean tick() {
        if (finished) return true;
        // t is 1 when tick runs on the game tick of construction.
        int t = (int) (level.getGameTime() - startTime) + 1;
        LivingEntity bossTarget = boss.getTarget();
        // Follows the boss's current target whenever it is valid, otherwise keeps the previous
        // one.
        if (IvelEntity.isValidTarget(bossTarget)) {
            target = bossTarget;
        }
        if (!IvelEntity.isValidTarget(target) || t >= endTick) {
            cleanup();
            return true;
        }

        // A step skipped by the projectile cap is not made up after step 32, so some hover points
        // may never get a bullet.
        if (t >= SHOOT_START && t < SHOOT_START + BULLETS * SHOOT_INTERVAL
                && bullets.size() < BULLETS
                && IvelProjectileEntity.count(boss) < MAX_PROJECTILES) {
            // Using the list size as index keeps the new bullet aligned with its hover point and
            // fireAt entry.
            int i = bullets.size();
            Vec3 from = boss.position().add(0, 2.2, 0);
            bullets.add(IvelProjectileEntity.spawnSplash(level, boss, from, hovers.get(i)));
            // Only every third bullet makes a sound; i%6 is then 0 or 3, so pitch alternates
            // between 0.5 and 0.68.
            if (i % 3 == 0) {
                level.playSound(null, boss.blockPosition(),
                        SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 0.8F, 0.5F + (i % 6) * 0.06F);
            }
        }

        if (t == SHOOT_START) {
            level.sendParticles(ParticleTypes.SMOKE, boss.getX(), boss.getY() + 0.2, boss.getZ(),
                    10, 0.5, 0.1, 0.5, 0.02);
        }

        Vec3 targetPos = target.position();
        for (int i = 0; i < bullets.size(); i++) {
            IvelProjectileEntity b = bullets.get(i);
            // Dead projectiles and those no longer reporting isWaiting are left alone.
            if (!b.isAlive() || !b.isWaiting()) continue;
            int f = fireAt[i];
            // Warning window is the 8 steps before firing, e.g. f=50 gives 42 to 49, drawn on even
            // steps.
            if (t >= f - AIM_WARN && t < f) {
                // Фиолетовая нить к текущей позе цели — по ней она прилетит. Лёгкая,
                // не шумит; на каждом 2-м тике (чтобы не закидывать пакетом).
                if (t % 2 == 0) {
                    IvelFx.line(level, IvelFx.WARN, b.position(),
                            b.position().lerp(targetPos.add(0, 1.0, 0), 0.4), 1.0);
                }
            }
            if (t >= f) {
                double dist = b.position().distanceTo(targetPos);
                double flight = dist / 1.3;
                // Lead uses horizontal velocity only: distance 13 gives flight 10, and a target
                // moving 0.2 per tick along x adds 10 × 0.6 × 0.2 = 1.2 blocks.
                Vec3 move = target.getDeltaMovement().multiply(1, 0, 1).scale(flight * LEAD);
                double a = boss.getRandom().nextDouble() * Math.PI * 2;
                double r = boss.getRandom().nextDouble() * AIM_SPREAD;
                // A random horizontal offset of up to AIM_SPREAD is added to the led aim point.
                b.launch(targetPos.add(move).add(Math.cos(a) * r, 0, Math.sin(a) * r));
                level.playSound(null, b.blockPosition(),
                        SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 0.5F, 1.5F);
            }
        }
        return false;
    }

    /**
     * Sets finished so later tick calls return true at once; launched projectiles are left in the
     * world and only unlaunched ones are discarded.
     */
    public void cleanup() {
        finished = true;
        for (IvelProjectileEntity b : bullets) {
            if (b.isAlive() && b.isWaiting()) b.discard();
        }
        bullets.clear();
    }
}
