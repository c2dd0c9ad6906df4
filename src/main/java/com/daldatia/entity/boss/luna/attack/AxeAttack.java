/*
 * Slams the boss onto a point marked under the target at start, then sends out an expanding
 * shockwave ring. Before tick 14 the boss faces the point. From tick 14 it is held on the point
 * every tick, with light bursts at 14 and 26. At impact (tick 38) a ring grows over ticks 38 to 46
 * and hurts each low player once. isFlying reports true until impact. State is PREPARE until 36,
 * EXECUTE until 47, and RECOVERY until the attack finishes at 66.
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

public class AxeAttack extends LunaAttack {
    private static final int TELEPORT_AT = 14;
    private static final int REAPPEAR_AT = 26;
    private static final int SLAM_AT = 36;
    private static final int IMPACT_AT = 38;
    private static final int WAVE_TICKS = 9;
    private static final int END = 66;
    private static final double MARK_RADIUS = 5.0;
    private static final double WAVE_MAX = 8.0;

    /**
     * Fixed in onStart from the target's position at that moment; later target movement does not
     * shift it.
     */
    private Vec3 center = Vec3.ZERO;
    /**
     * Players the ring has already hurt, so each takes ring damage once per attack.
     */
    private final Set<UUID> waveHit = new HashSet<>();

    @Override
    protected void onStart() {
        double gy = LunaHits.groundY(level, target.getX(), target.getY() + 0.5, target.getZ());
        center = new Vec3(target.getX(), gy, target.getZ());
        // The marker lasts SLAM_AT ticks, matching the tick the state switches to EXECUTE.
        fx.marker(0, center, Vec3.ZERO, (float) MARK_RADIUS, SLAM_AT);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 2.0f, 0.5f);
        play(LunaAnim.AXE_TELEPORT_SLAM, TELEPORT_AT, 12f, REAPPEAR_AT, 20f, IMPACT_AT, 28f);
    }

    @Override
    public boolean isFlying() {
        // True from tick 0 through 37, covering the whole approach and teleport.
        return t < IMPACT_AT;
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        if (t < IMPACT_AT) {
            setState(t < SLAM_AT ? LunaAttackState.PREPARE : LunaAttackState.EXECUTE);
            if (t < TELEPORT_AT) {
                boss.faceToward(center);
                if (t % 3 == 0) {
                    level.sendParticles(ParticleTypes.END_ROD, boss.getX(),
                            boss.getY() + 1.0, boss.getZ(), 3, 0.3, 0.6, 0.3, 0.02);
                }
            } else {
                if (t == TELEPORT_AT) {
                    LunaHits.lightBurst(level, boss.position().add(0, 1, 0), 1.5);
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                            SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 2.5f, 0.7f);
                }
                // Re-applied every tick from TELEPORT_AT on, which holds the boss on the slam
                // point.
                boss.setPos(center.x, center.y, center.z);
                if (t == REAPPEAR_AT) {
                    LunaHits.lightBurst(level, center.add(0, 3.0, 0.0), 1.5);
                    level.playSound(null, center.x, center.y, center.z,
                            SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 2.5f, 1.1f);
                }
                if (t >= REAPPEAR_AT && t % 2 == 0) {
                    level.sendParticles(ParticleTypes.END_ROD, center.x,
                            center.y + 2.0, center.z, 3, 0.3, 0.8, 0.3, 0.02);
                }
            }
        } else if (t < END - 19) {
            setState(LunaAttackState.EXECUTE);
            int w = t - IMPACT_AT;
            // The first ring tick puts the boss back on the point and plays the blast.
            if (w == 0) {
                boss.setPos(center.x, center.y, center.z);
                level.playSound(null, center.x, center.y, center.z,
                        SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, SoundSource.HOSTILE, 3.0f, 0.8f);
                LunaHits.lightBurst(level, center.add(0, 0.5, 0), 2.0);
            }
            // The radius grows in nine equal steps: w = 0 gives 8 / 9 ≈ 0.89 and w = 8 gives 8.0,
            // which draws (int)(48) + 8 = 56 particles.
            double r = (w + 1) * WAVE_MAX / WAVE_TICKS;
            int points = (int)(r * 6) + 8;
            for (int i = 0; i < points; i++) {
                double a = 2 * Math.PI * i / points;
                level.sendParticles(ParticleTypes.END_ROD, center.x + Math.cos(a) * r,
                        center.y + 0.2, center.z + Math.sin(a) * r, 1, 0, 0.05, 0, 0.01);
            }
            float damage = (float) boss.getAttackDamage() * 0.9f;
            for (LivingEntity p : players) {
                double dx = p.getX() - center.x;
                double dz = p.getZ() - center.z;
                double dist = Math.sqrt(dx * dx + dz * dz);
                boolean low = p.getY() - center.y < 0.7;
                // The ring hits players less than 0.7 above the center whose horizontal distance
                // is within 1.3 of the radius; waveHit limits this to one hit each.
                if (low && Math.abs(dist - r) <= 1.3 && waveHit.add(p.getUUID())) {
                    LunaHits.hurt(level, boss, p, damage, center, 1.5);
                }
            }
        } else {
            setState(LunaAttackState.RECOVERY);
        }
        return t >= END;
    }
}
