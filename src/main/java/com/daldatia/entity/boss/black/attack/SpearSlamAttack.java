package com.daldatia.entity.boss.black.attack;

import com.daldatia.entity.boss.black.BlackAnim;
import com.daldatia.entity.boss.black.BlackAttackState;
import com.daldatia.entity.boss.black.BlackFx;
import com.daldatia.entity.boss.black.BlackHits;
import com.daldatia.entity.boss.luna.LunaHits;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Spear Slam/Crush. Melee: Black raises the spear and SLAMS it into the ground a few blocks in front
 * of him, followed by an expanding shockwave. Two rings mark the zones: the inner ring takes heavier
 * damage, the band out to the outer ring takes lighter damage. Stepping out past the outer ring
 * avoids the hit.
 */
public class SpearSlamAttack extends BlackAttack {

    private static final int APPROACH_MAX = 40;
    private static final int WINDUP = 28;    // enough beats so the player can read it
    private static final int LOCK_AT = 10;   // direction locks after this many windup ticks
    private static final int RECOVER = 22;

    /** Distance in front of the boss where the slam lands. */
    private static final double REACH = 3.4;
    private static final double INNER = 2.4;  // inner ring radius, heavier damage
    private static final double OUTER = 5.0;

    private int slamStart = -1;
    private Vec3 dir = new Vec3(0, 0, 1);
    private Vec3 impact = Vec3.ZERO;

    @Override
    protected boolean step() {
        if (slamStart < 0) {
            // --- Approach until within slam range ------------------------------------------
            setState(BlackAttackState.PREPARE);
            faceTarget();
            // Slams when within 6.5 blocks or after 40 ticks of approach, whichever comes first.
            if (distanceToTarget() > 6.5 && t < APPROACH_MAX) {
                boss.getNavigation().moveTo(target, 1.4);
            } else {
                slamStart = t;
                boss.getNavigation().stop();
                // The windup phase measures its ticks from this moment.
                play(BlackAnim.spearSlam(phase()), WINDUP, 19);
            }
            return false;
        }

        int s = t - slamStart;
        if (s < WINDUP) {
            // --- Raising the spear: both rings follow the locked direction ----------------
            setState(BlackAttackState.PREPARE);
            boss.getNavigation().stop();
            // Tracks the target for the first 10 ticks, then the direction stays locked for the
            // remaining 18.
            if (s < LOCK_AT) {
                faceTarget();
                dir = horizontalDirTo(target.position());
            } else boss.faceToward(boss.position().add(dir));

            Vec3 b = boss.position();
            // The impact point is recomputed every tick from the boss's position, so the rings
            // always show where the hit will land.
            double gy = LunaHits.groundY(level, b.x + dir.x * REACH, b.y + 0.5, b.z + dir.z * REACH);
            // The slam reuses the value from the last windup tick (s = 27) and does not recompute
            // it; boss movement after that does not move the hit.
            impact = new Vec3(b.x + dir.x * REACH, gy, b.z + dir.z * REACH);
            if (s == 0) level.playSound(null, b.x, b.y, b.z, SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 1.5F, 0.8F);
            if (s % 2 == 0) {
                BlackFx.ring(level, impact, INNER, 18, BlackFx.WARN);  // inner zone
                // Outer radius 5.0 from an impact 3.4 ahead means the zone reaches 1.6 blocks
                // behind the boss's position.
                BlackFx.ring(level, impact, OUTER, 30, BlackFx.WARN_SOFT);            // outer zone
            }
            return false;
        }

        if (s == WINDUP) {
            // --- THE SLAM at the locked impact point in front of the boss ------------------------------
            setState(BlackAttackState.EXECUTE);
            boss.faceToward(impact);
            level.playSound(null, impact.x, impact.y, impact.z, SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 2.5F, 0.5F);
            level.playSound(null, impact.x, impact.y, impact.z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 2.5F, 0.9F);
            level.sendParticles(ParticleTypes.CRIT, impact.x, impact.y + 0.3, impact.z, 30, 1.2, 0.2, 1.2, 0.3);
            level.sendParticles(ParticleTypes.SQUID_INK, impact.x, impact.y + 0.3, impact.z, 24, 1.2, 0.2, 1.2, 0.15);
            BlackFx.line(level, boss.position().add(0, 1.6, 0), impact, 0.3, BlackFx.DARK);  // spear to the ground

            // Inner ring takes the heavier hit; the outer band only hits those not already in the inner ring.
            List<LivingEntity> inner = LunaHits.inCircle(players, impact, INNER, 3.0);
            for (LivingEntity p : inner) BlackHits.hurt(level, boss, p, 1.5F, impact, 1.1);   // inner ring: heavier
            for (LivingEntity p : LunaHits.inCircle(players, impact, OUTER, 3.0))             // outer ring
                if (!inner.contains(p)) BlackHits.hurt(level, boss, p, 0.7F, impact, 1.4);
        } else {
            // --- The shockwave expands for a few ticks, then recovery ----------------------------
            setState(BlackAttackState.RECOVERY);
            int k = s - WINDUP;
            // Ring radius grows from 1.7 at k = 1 to 5.2 at k = 6, just past the outer ring.
            if (k >= 1 && k <= 6) BlackFx.shockRing(level, impact, 1 + k * 0.7);
        }
        // Ends 50 ticks after slamStart; the slam tick itself always returns false.
        return s >= WINDUP + RECOVER;
    }
}
