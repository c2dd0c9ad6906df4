/*
 * Runs a telegraphed spear strike on the target's ground position. step() advances it one tick at
 * a time and returns true once the attack is over. Until TRACK the spot follows the target while
 * soft warning rings pulse. From TRACK to IMPACT_AT the spot is frozen, the rings shrink and the
 * spear hovers, then drops from HOLD_UNTIL. At IMPACT_AT players inside RADIUS are hurt, and
 * recovery lasts until END. The aboveHead variant is shorter, with a lower, narrower strike whose
 * spear is also drawn while tracking.
 */
package com.daldatia.entity.boss.black.attack;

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

public class SpearThrowAttack extends BlackAttack {
    private static final double SPEAR_LENGTH = 4.0;

    /**
     * Tick thresholds in increasing order. The branches of step() rely on TRACK < HOLD_UNTIL <
     * IMPACT_AT < END, which both constructor settings keep.
     */
    private final int TRACK;
    private final int HOLD_UNTIL;
    private final int IMPACT_AT;
    private final int END;
    private final double RADIUS;
    private final double HEIGHT;
    private final boolean aboveHead;
    /**
     * Impact point, kept from the last tracking tick and reused for the fall, the damage circle
     * and the recovery spear.
     */
    private Vec3 spot = Vec3.ZERO;

    public SpearThrowAttack() {
        this(false);
    }

    public SpearThrowAttack(boolean aboveHead) {
        this.aboveHead = aboveHead;
        this.TRACK = aboveHead ? 22 : 24;
        this.HOLD_UNTIL = aboveHead ? 32 : 38;
        this.IMPACT_AT = aboveHead ? 37 : 44;
        this.END = aboveHead ? 54 : 62;
        this.RADIUS = aboveHead ? 1.5 : 1.8;
        this.HEIGHT = aboveHead ? 5.5 : 10.0;
    }

    @Override
    protected boolean step() {
        if (t == 0) {
            play(BlackAnim.spellCast(phase()), HOLD_UNTIL, 34);
        }
        if (t < TRACK) {
            setState(BlackAttackState.PREPARE);
            faceTarget();
            boss.getNavigation().stop();
            spot = groundSpot(target);
            if (t % 2 == 0) BlackFx.ring(level, spot, RADIUS, 20, BlackFx.WARN_SOFT);
            if (aboveHead) BlackFx.spear(level, new Vec3(spot.x, spot.y + HEIGHT, spot.z), SPEAR_LENGTH);
            return false;
        }
        if (t < IMPACT_AT) {
            setState(BlackAttackState.PREPARE);
            boss.getNavigation().stop();
            boss.faceToward(spot);
            // The charge sound plays once, on the first tick after tracking ends.
            if (t == TRACK) {
                level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 1.5F, 1.3F);
            }
            if (t % 2 == 0) {
                BlackFx.ring(level, spot, RADIUS, 24, BlackFx.WARN);
                // The inner ring shrinks linearly toward the impact tick, floored at 0.3. With
                // default timing, at t=34 it is 1.8*(1-10/20)=0.9.
                double shrink = RADIUS * (1.0 - (double) (t - TRACK) / (IMPACT_AT - TRACK));
                BlackFx.ring(level, spot, Math.max(0.3, shrink), 14, BlackFx.WARN);
            }
            double y = spot.y + HEIGHT;
            if (t >= HOLD_UNTIL) {
                double k = (double) (t - HOLD_UNTIL) / (IMPACT_AT - HOLD_UNTIL);
                // Quadratic ease-in fall. With default timing, t=41 gives k=0.5 and a spear 7.5
                // blocks above the spot. The last frame before impact (t=43) is about 3.1 above.
                y = spot.y + HEIGHT * (1.0 - k * k);
            }
            BlackFx.spear(level, new Vec3(spot.x, y, spot.z), SPEAR_LENGTH);
            setStateIfFalling();
            return false;
        }
        if (t == IMPACT_AT) {
            setState(BlackAttackState.EXECUTE);
            level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 2.0F, 1.3F);
            level.sendParticles(ParticleTypes.CRIT, spot.x, spot.y + 0.3, spot.z, 20, RADIUS * 0.5, 0.2, RADIUS * 0.5, 0.2);
            level.sendParticles(ParticleTypes.SQUID_INK, spot.x, spot.y + 0.3, spot.z, 16, RADIUS * 0.5, 0.2, RADIUS * 0.5, 0.1);
            BlackFx.shockRing(level, spot, RADIUS);
            // Damage is checked at the frozen spot, so a player who moved out after tracking
            // stopped is not hit.
            for (LivingEntity p : LunaHits.inCircle(players, spot, RADIUS, 3.0)) {
                BlackHits.hurt(level, boss, p, 1.3F, spot, 0.7);
            }
        } else {
            setState(BlackAttackState.RECOVERY);
            // The grounded spear stays drawn for ten ticks after impact, then only the state
            // remains until END.
            if (t < IMPACT_AT + 10) BlackFx.spear(level, spot, SPEAR_LENGTH);
        }
        return t >= END;
    }

    private void setStateIfFalling() {
        if (t >= HOLD_UNTIL) setState(BlackAttackState.EXECUTE);
    }

    /**
     * Ground height comes from LunaHits.groundY at the player's x and z, probed from half a block
     * above the feet.
     */
    private Vec3 groundSpot(LivingEntity player) {
        return new Vec3(player.getX(), LunaHits.groundY(level, player.getX(), player.getY() + 0.5, player.getZ()), player.getZ());
    }
}
