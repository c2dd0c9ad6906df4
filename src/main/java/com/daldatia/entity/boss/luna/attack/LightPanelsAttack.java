/*
 * Splits the arena into a 7 by 7 grid of 4-block tiles centred on the arena center, makes random
 * tiles dangerous, and after a warning hurts players standing on them. onStart picks the layout,
 * keeping tiles near each player safe and at least 16 tiles safe overall, and places markers that
 * last WARN ticks. step keeps the boss still and, during ticks 46 to 59, hurts each player on a
 * danger tile once. The attack lasts END = 46 + 14 + 22 = 82 ticks.
 */
package com.daldatia.entity.boss.luna.attack;

import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.boss.luna.LunaAttackState;
import com.daldatia.entity.boss.luna.LunaHits;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class LightPanelsAttack extends LunaAttack {
    private static final int N = 7;
    private static final double TILE = 4.0;
    private static final int WARN = 46;
    private static final int ACTIVE = 14;
    private static final int END = WARN + ACTIVE + 22;
    private static final int MIN_SAFE = 16;

    private final boolean[][] danger = new boolean[N][N];
    /**
     * Filled only for danger tiles; safe entries stay 0 and are never read.
     */
    private final double[][] groundY = new double[N][N];
    /**
     * Low corner of the grid, N * TILE / 2 = 14 blocks below the arena center on each axis.
     */
    private double minX;
    private double minZ;
    private final Set<UUID> hit = new HashSet<>();

    @Override
    protected void onStart() {
        Vec3 c = boss.getArenaCenter();
        minX = c.x - N * TILE / 2.0;
        minZ = c.z - N * TILE / 2.0;
        // guarantee at least one safe tile near each player
        boolean[][] safe = new boolean[N][N];
        for (LivingEntity p : players) {
            // Takes the tile under the player, shifts it by a random -2 to +2 on each axis, and
            // clamps it into the grid; a second tile up to one step away, possibly the same tile,
            // is also made safe.
            int tx = clamp((int) Math.floor((p.getX() - minX) / TILE) + level.random.nextInt(5) - 2);
            int tz = clamp((int) Math.floor((p.getZ() - minZ) / TILE) + level.random.nextInt(5) - 2);
            safe[tx][tz] = true;
            safe[clamp(tx + level.random.nextInt(3) - 1)][clamp(tz + level.random.nextInt(3) - 1)] = true;
        }
        int safeCount = 0;
        for (int x = 0; x < N; x++) {
            for (int z = 0; z < N; z++) {
                // Each tile not forced safe is dangerous with a 65% chance.
                danger[x][z] = !safe[x][z] && level.random.nextFloat() < 0.65f;
                if (!danger[x][z]) {
                    safeCount++;
                }
            }
        }
        // Clears random danger tiles until 16 of the 49 tiles are safe; while fewer are safe, at
        // least 34 danger tiles remain for the picks to find.
        while (safeCount < MIN_SAFE) {
            int x = level.random.nextInt(N);
            int z = level.random.nextInt(N);
            if (danger[x][z]) {
                danger[x][z] = false;
                safeCount++;
            }
        }
        for (int x = 0; x < N; x++) {
            for (int z = 0; z < N; z++) {
                if (danger[x][z]) {
                    // The height is sampled from 4 above the arena center's y at each danger
                    // tile's center.
                    groundY[x][z] = LunaHits.groundY(level, centerX(x), c.y + 4.0, centerZ(z));
                    fx.marker(3, new Vec3(centerX(x), groundY[x][z], centerZ(z)), Vec3.ZERO, (float) (TILE / 2.0 * 0.95), WARN);
                }
            }
        }
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 3.0f, 0.9f);
        // Keyframes: animation time 10 at offset 36, 12.4 at WARN and 52 at END.
        play(LunaAnim.LIGHT_FIELD, 36f, 10f, WARN, 12.4f, END, 52f);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(N - 1, v));
    }

    private double centerX(int x) { return minX + (x + 0.5) * TILE; }
    private double centerZ(int z) { return minZ + (z + 0.5) * TILE; }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        if (t < WARN) {
            setState(LunaAttackState.PREPARE);
            faceTarget();
        } else if (t < WARN + ACTIVE) {
            setState(LunaAttackState.EXECUTE);
            if (t == WARN) {
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 3.0f, 1.5f);
            }
            for (int x = 0; x < N; x++) {
                for (int z = 0; z < N; z++) {
                    if (danger[x][z]) {
                        level.sendParticles(ParticleTypes.END_ROD, centerX(x),
                                groundY[x][z] + 0.3, centerZ(z), 3, 1.4, 0.9, 1.4, 0.04);
                    }
                }
            }
            float damage = (float) boss.getAttackDamage() * 0.85f;
            for (LivingEntity p : players) {
                // Same floor mapping as onStart; players off the grid or 3 or more blocks from the
                // tile's stored height are ignored.
                int tx = (int) Math.floor((p.getX() - minX) / TILE);
                int tz = (int) Math.floor((p.getZ() - minZ) / TILE);
                if (tx >= 0 && tz >= 0 && tx < N && tz < N && danger[tx][tz]
                        && Math.abs(p.getY() - groundY[tx][tz]) < 3.0) {
                    if (hit.add(p.getUUID())) {
                        // The hurt source sits at the tile's center at the player's own height.
                        LunaHits.hurt(level, boss, p, damage, new Vec3(centerX(tx), p.getY(), centerZ(tz)), 0.8);
                    }
                }
            }
        } else {
            setState(LunaAttackState.RECOVERY);
        }
        return t >= END;
    }
}
