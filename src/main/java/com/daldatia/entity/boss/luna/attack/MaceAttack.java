/*
 * Times a teleport slam on tick counter t. Before VANISH the boss charges in place. At VANISH she
 * jumps to the ground point under the target and a marker of RADIUS is shown. Until DIVE_AT she
 * holds over that spot, and until IMPACT she dives faster. At IMPACT one explosion hits, and she
 * recovers until END. The spot is fixed at VANISH, so a target that moves during the warning
 * escapes the blast.
 */
package com.daldatia.entity.boss.luna.attack;

import com.daldatia.entity.boss.luna.LunaAnim;
import com.daldatia.entity.boss.luna.LunaAttackState;
import com.daldatia.entity.boss.luna.LunaHits;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * MACE — teleports directly on top of the target, marks the impact point,
 * charges, then slams: a massive crash with lots of area damage.
 */
public class MaceAttack extends LunaAttack {
    private static final int VANISH = 18;
    private static final int DIVE_AT = 66;
    private static final int IMPACT = 72;
    private static final int END = 106;
    /**
     * Used both as the explosion radius and as the size of the marker and particle ring.
     */
    private static final double RADIUS = 6.5;
    private static final int REAPPEAR = 24;

    /**
     * Ground point under the target, fixed at VANISH and reused for the glide, the dive and the
     * explosion.
     */
    private Vec3 spot = Vec3.ZERO;

    @Override
    protected void onStart() {
        play(LunaAnim.MACE_TELEPORT_SLAM, VANISH, VANISH, REAPPEAR, 27.5f, DIVE_AT, 30, IMPACT, 36);
    }

    // Airborne from the teleport at VANISH until the slam lands.
    @Override
    public boolean isFlying() {
        // Inclusive at both ends: ticks 18 through 72.
        return t >= VANISH && t <= IMPACT;
    }

    @Override
    protected boolean step() {
        // Navigation is stopped every tick so pathfinding cannot pull her away from the scripted
        // positions.
        boss.getNavigation().stop();

        if (t < VANISH) {
            setState(LunaAttackState.PREPARE);
            faceTarget();
            if (t == 0) {
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 2F, 0.7F);
            }
            // The particle column rises 0.1 per tick; at t = 10 it sits 1.2 above her feet.
            level.sendParticles(ParticleTypes.END_ROD, boss.getX(), boss.getY() + 0.2 + t * 0.1,
                    boss.getZ(), 3, 0.5, 0.1, 0.5, 0.02);
        } else if (t == VANISH) {
            LunaHits.lightBurst(level, boss.position().add(0, 1, 0), 2);
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 3F, 0.6F);
            double gy = LunaHits.groundY(level, target.getX(), target.getY() + 0.5, target.getZ());
            spot = new Vec3(target.getX(), gy, target.getZ());
            boss.setPos(spot.x, spot.y, spot.z);
            // The marker lasts DIVE_AT - t + 6 = 66 - 18 + 6 = 54 ticks, so it stays up until the
            // impact tick.
            fx.marker(0, spot, Vec3.ZERO, (float) RADIUS, DIVE_AT - t + 6);
            level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 3F, 0.5F);
            LunaHits.lightBurst(level, boss.position().add(0, 1, 0), 2);
        } else if (t < DIVE_AT) {
            setState(LunaAttackState.PREPARE);
            boss.glideTo(spot.x, spot.y, spot.z, 0.30);
            boss.faceToward(spot);
            if (t % 2 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, spot.x, spot.y + 0.2,
                        spot.z, 6, RADIUS * 0.5, 0.1, RADIUS * 0.5, 0);
            }
        } else if (t < IMPACT) {
            setState(LunaAttackState.EXECUTE);
            // The dive uses a faster glide rate than the 0.30 hold above.
            boss.glideTo(spot.x, spot.y, spot.z, 0.55);
            level.sendParticles(ParticleTypes.END_ROD, boss.getX(), boss.getY() + 1.5,
                    boss.getZ(), 6, 0.3, 1.2, 0.3, 0.05);
        } else if (t == IMPACT) {
            setState(LunaAttackState.EXECUTE);
            // Snapping to the spot centres the blast there even if the glide has not fully
            // arrived.
            boss.setPos(spot.x, spot.y, spot.z);
            float damage = (float) boss.getAttackDamage() * 1.4F;
            LunaHits.explosion(level, boss, players, spot.add(0, 0.8, 0), RADIUS, damage, 2.4);
            // 48 particles on a circle of RADIUS, one every 7.5 degrees, trace the blast edge.
            for (int i = 0; i < 48; i++) {
                double a = Math.PI * 2 * i / 48.0;
                level.sendParticles(ParticleTypes.END_ROD, spot.x + Math.cos(a) * RADIUS,
                        spot.y + 0.3, spot.z + Math.sin(a) * RADIUS, 1, 0, 0.1, 0, 0.02);
            }
        } else {
            setState(LunaAttackState.RECOVERY);
        }
        // Impact is tick 72, so ticks 73 to 106 are recovery.
        return t >= END;
    }
}
