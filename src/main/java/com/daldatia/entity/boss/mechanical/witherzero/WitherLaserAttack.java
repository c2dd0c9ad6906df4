package com.daldatia.entity.boss.mechanical.witherzero;

import com.daldatia.combat.LaserHandler;
import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechState;
import com.daldatia.combat.MechTargeting;
import com.daldatia.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Red beam from the laser mount. A charge-up with a short lock while the beam
 * settles on its aim, then a sustained beam that still tracks the target, but
 * only loosely. The aim is pushed a constant distance to one side of the target.
 */
final class WitherLaserAttack extends MechAttack<WitherZeroEntity> {
    private static final int CHARGE = 22;
    private static final int LOCK = 18;        // aim stops following during the end of the charge
    private static final int BEAM_TICKS = 40;
    private static final int RECOVERY = 12;
    private static final double RANGE = 50.0;
    private static final double TRACK = 0.03;  // per-tick slew toward the goal while firing
    private static final double MISS_OFFSET = 1.8; // sideways offset of the aim from the target's centre

    private final WitherAim aim = new WitherAim();
    private Vec3 dir = Vec3.ZERO;
    private double missSide = 1.0;

    WitherLaserAttack(WitherZeroEntity boss) {
        super(boss, "laser", 3.0F, 260);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext context) {
        return context.distance() >= 8.0 && context.distance() <= RANGE;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        aim.reset();
        dir = Vec3.ZERO;
        // which side of the target the beam is offset to for this attack
        missSide = boss.getRandom().nextBoolean() ? 1.0 : -1.0;
        boss.playSound(ModSounds.MECHANICAL_LASER_CHARGE.get(), 3.0F, 1.0F);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        if (!(boss.level() instanceof ServerLevel level)) return true;
        int e = elapsed();
        aim.update(target);
        Vec3 muzzle = boss.muzzle(WitherZeroEntity.Head.LASER);
        // The goal is recomputed every tick and the beam turns toward it by a
        // small fraction each tick.
        Vec3 center = WitherAim.center(target);
        // constant sideways offset, perpendicular to the line of fire
        Vec3 raw = center.subtract(muzzle);
        if (raw.lengthSqr() > 1.0e-4) {
            Vec3 side = raw.normalize().cross(new Vec3(0, 1, 0));
            if (side.lengthSqr() > 1.0e-4) center = center.add(side.normalize().scale(MISS_OFFSET * missSide));
        }
        Vec3 want = center.subtract(muzzle);
        if (want.lengthSqr() < 1.0e-4) return true;
        want = want.normalize();

        boss.hover();
        if (e < CHARGE) {
            boss.faceYaw(MechTargeting.yawTo(boss.position(), target.position()), 10.0F);
            if (e < LOCK) dir = dir == Vec3.ZERO ? want : dir.scale(0.6).add(want.scale(0.4)).normalize();
            // sparse warning line showing where the beam is headed while it tracks
            if (e >= 4 && e % 3 == 0) LaserHandler.drawLine(level, muzzle, LaserHandler.trace(level, boss, muzzle, dir, RANGE), 2.0);
            return false;
        }
        int t = e - CHARGE;
        if (t < BEAM_TICKS) {
            if (t == 0) {
                setState(MechState.ATTACK_ACTIVE);
                boss.playSound(ModSounds.MECHANICAL_LASER_FIRE.get(), 3.0F, 1.0F);
            }
            dir = dir.scale(1.0 - TRACK).add(want.scale(TRACK)).normalize();
            boss.faceYaw(MechTargeting.yawTo(Vec3.ZERO, dir), 4.0F);
            Vec3 end = LaserHandler.trace(level, boss, muzzle, dir, RANGE);
            LaserHandler.drawBeam(level, muzzle, end, LaserHandler.BEAM_RED, 0.8);
            if (t % 4 == 0) {
                LaserHandler.hitPlayers(level, boss, muzzle, end, 0.9,
                        (float) (boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.35), 0.2, 3.0F);
            }
            if (t % 2 == 0) LaserHandler.impactSparks(level, end);
            return false;
        }
        if (t == BEAM_TICKS) setState(MechState.ATTACK_RECOVERY);
        return t >= BEAM_TICKS + RECOVERY;
    }

    @Override
    protected void onStop(boolean interrupted) {
        aim.reset();
        dir = Vec3.ZERO;
    }
}
