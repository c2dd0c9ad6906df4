package com.daldatia.entity.boss.black.attack;

import com.daldatia.effect.DecayEffect;
import com.daldatia.entity.boss.black.BlackAnim;
import com.daldatia.entity.boss.black.BlackAttackState;
import com.daldatia.entity.boss.black.BlackFx;
import com.daldatia.entity.boss.black.BlackHits;
import com.daldatia.entity.boss.luna.LunaHits;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Sonic ranged attack: Black plants, charges and fires a piercing sonic-boom beam along a 26-block
 * lane — no projectile, the hit is checked against the lane on the firing tick. Anyone inside the lane
 * at that moment is damaged and stunned, and those hit also get Decay. Piercing, so the player must
 * step completely out of the line. Mechanic intent: line positioning.
 */
public class SonicBoomAttack extends BlackAttack {

    /**
     * Direction tracks the target until tick 22 (CHARGE - LOCK) and is frozen for the remaining 12
     * ticks.
     */
    private static final int CHARGE = 34;  // charge ticks before the boom
    private static final int LOCK = 12;         // ticks the direction stays locked before the boom
    private static final int RECOVER = 26;

    private static final double LENGTH = 26.0;
    private static final double HALF_WIDTH = 1.2; // forgiving rectangle
    private static final int STUN_TICKS = 40;
    private static final int DECAY_LEVEL = 1;
    private static final int DECAY_TICKS = 200;

    private Vec3 dir = new Vec3(0, 0, 1);
    private Vec3 start = Vec3.ZERO;   // beam origin on the ground

    @Override
    protected boolean step() {
        int s = t;
        if (s == 0) play(BlackAnim.SONIC_BOOM_PHASE3);

        if (s < CHARGE) {
            setState(BlackAttackState.PREPARE);
            boss.getNavigation().stop();
            Vec3 hand = handPos();
            if (s < CHARGE - LOCK) {
                faceTarget();
                dir = horizontalDirTo(target.position());
            } else {
                if (s == CHARGE - LOCK) level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 3.0F, 1.0F);
                boss.faceToward(boss.position().add(dir));
                // Refreshed every locked tick so the warning lane follows the boss's current
                // position.
                start = boss.position();
                if (s % 2 == 0) {
                    // Beam line: floor rectangle + fine ground-height strip.
                    BlackFx.lane(level, start, dir, LENGTH, HALF_WIDTH, BlackFx.WARN);
                    BlackFx.line(level, start.add(0, 0.1, 0), start.add(dir.scale(LENGTH)).add(0, 0.1, 0), 1.5, BlackFx.WARN_SOFT);
                }
            }
            // Wind-up convergence just in front of the hand.
            if (s % 3 == 0) BlackFx.converge(level, hand.add(dir.scale(0.8)), 1.8, s, 9, 6, BlackFx.DECAY);
            return false;
        }

        if (s == CHARGE) {
            setState(BlackAttackState.EXECUTE);
            boss.faceToward(boss.position().add(dir));
            // The beam's hit lane starts from the boss's position on this tick, not from the last
            // warning position.
            start = boss.position();
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 3.5F, 0.8F);
            Vec3 origin = handPos();
            // Thick FRONTAL BLAST: a dense line of SONIC_BOOM sprites from the hand issuing forward.
            // Short spacing (1) so the rings overlap into one continuous blast, not separate bursts.
            for (double d = 1.0; d <= LENGTH; d += 1.0) {
                Vec3 p = origin.add(dir.scale(d));
                level.sendParticles(ParticleTypes.SONIC_BOOM, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            }
            // Dark core to complete the blast.
            BlackFx.line(level, origin, origin.add(dir.scale(LENGTH)), 0.6, BlackFx.DECAY);
            Vec3 end = start.add(dir.scale(LENGTH));
            // The check runs once; anyone stepping into the lane after this tick is not hit.
            for (LivingEntity p : LunaHits.inLine(players, start, end, HALF_WIDTH, 3.0)) {
                // Decay is applied only when hurtAndStun returns true.
                if (BlackHits.hurtAndStun(level, boss, p, 2.2F, start, 0.8, STUN_TICKS))
                    DecayEffect.apply(p, DECAY_LEVEL, DECAY_TICKS);
            }
            return false;
        }

        setState(BlackAttackState.RECOVERY);
        // Ends at tick 60 (CHARGE + RECOVER).
        return s >= CHARGE + RECOVER;
    }

}
