/*
 * Runs one volley of aimed projectiles as a tick-driven sequence: onTick reads elapsed() to move
 * from a smoke wind-up, through shots spaced INTERVAL ticks apart, to a recovery pause before it
 * returns true. The WitherAim is updated on every tick so its predicted point follows the target's
 * recent movement, and it is reset in onStart and onStop so no aim history carries over between
 * volleys. The fired counter is the only per-volley state, and onStart must zero it before ticking
 * begins.
 */
package com.daldatia.entity.boss.mechanical.witherzero;

import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechState;
import com.daldatia.combat.MechTargeting;
import com.daldatia.entity.boss.mechanical.annihilator.MechProjectile;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Wither skulls from the skull mount. Slow and predictive: a short wind-up, then
 * 3 skulls (5 in phase 2) released at fixed intervals.
 */
final class WitherSkullAttack extends MechAttack<WitherZeroEntity> {
    private static final int WINDUP = 14;
    private static final int INTERVAL = 6;
    private static final int RECOVERY = 10;
    private static final double SPEED = 0.95;

    private final WitherAim aim = new WitherAim();
    private int fired;

    WitherSkullAttack(WitherZeroEntity boss) {
        super(boss, "wither_skull", 4.0F, 60);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext context) {
        return context.distance() >= 5.0 && context.distance() <= 55.0;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, MechContext context) {
        // Favours this attack at range: at 12 blocks or more its weight is scaled by 1.2, and
        // closer than that by 0.9.
        return context.distance() >= 12.0 ? 1.2F : 0.9F;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        aim.reset();
        fired = 0;
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        // Off the server the attack ends at once, because true means finished.
        if (!(boss.level() instanceof ServerLevel level)) return true;
        int e = elapsed();
        aim.update(target);
        Vec3 muzzle = boss.muzzle(WitherZeroEntity.Head.WITHER_SKULL);
        boss.faceYaw(MechTargeting.yawTo(boss.position(), target.position()), 10.0F);
        boss.hover();
        // skulls fired per volley, more in phase 2
        int total = boss.isPhase2() ? 5 : 3;
        if (e < WINDUP) {
            if (e % 3 == 0) {
                level.sendParticles(ParticleTypes.SMOKE, muzzle.x, muzzle.y, muzzle.z, 3, 0.15, 0.15, 0.15, 0.01);
            }
            return false;
        }
        // Shots fall due at e = 14, 20 and 26, plus 32 and 38 in phase 2. Using >= rather than ==
        // lets a late tick still fire, but only one shot per tick. total is read again on every
        // tick, so a boss entering phase 2 mid-volley goes on to five shots.
        int shotAt = WINDUP + fired * INTERVAL;
        if (fired < total && e >= shotAt) {
            if (fired == 0) setState(MechState.ATTACK_ACTIVE);
            Vec3 goal = aim.predicted(target, muzzle, SPEED);
            Vec3 dir = goal.subtract(muzzle);
            // If the goal sits on the muzzle, no skull is spawned, yet fired still rises so the
            // volley timing stays the same.
            if (dir.lengthSqr() > 1.0e-4) {
                float damage = (float) (boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.9);
                MechProjectile.witherSkull(boss, muzzle, dir.normalize(), SPEED, damage);
                boss.playSound(ModSounds.MECHANICAL_SKULL.get(), 2.0F, 1.0F);
            }
            fired++;
            if (fired == total) setState(MechState.ATTACK_RECOVERY);
        }
        // The volley ends at e >= 30 for three shots or e >= 42 for five: the time of the last
        // shot plus RECOVERY.
        return fired >= total && e >= WINDUP + (total - 1) * INTERVAL + RECOVERY;
    }

    @Override
    protected void onStop(boolean interrupted) {
        aim.reset();
    }
}
