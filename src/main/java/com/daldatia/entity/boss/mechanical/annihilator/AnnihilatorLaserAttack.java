package com.daldatia.entity.boss.mechanical.annihilator;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.combat.LaserHandler;
import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechState;
import com.daldatia.combat.MechTargeting;
import com.daldatia.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * The Annihilator's laser, available at or below 200 HP: a lock-on charge,
 * then a slow sweep that sets off blasts along the beam. The beam uses the
 * {@link LaserHandler} primitives, with 60 block range.
 */
final class AnnihilatorLaserAttack extends MechAttack<AnnihilatorEntity> {

    /**
     * The lock phase ends at tick 50 and is followed by 11 still ticks before the beam. The beam
     * runs from tick 61 to 120, which is 60 ticks, so it can sweep at most 36°.
     */
    private static final int LOCK_TICK = 50;
    private static final int BEAM_START = LOCK_TICK + 11;
    private static final int BEAM_END = 120;
    private static final int END_TICK = 140;

    private static final double RANGE = 60.0;
    private static final double IDEAL_DISTANCE = 24.0;

    private static final float SWEEP_DEGREES_PER_TICK = 0.6f;

    AnnihilatorLaserAttack(AnnihilatorEntity boss) {
        super(boss, "laser", 4.0f, 450);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext ctx) {
        // Only at 200 HP or below, with the target 10 to 60 blocks away.
        return ctx.health() <= AnnihilatorEntity.LASER_HEALTH
                && ctx.distance() >= 10.0 && ctx.distance() <= RANGE;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, MechContext ctx) {
        return ctx.distance() >= 14.0 ? 1.3f : 0.8f;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        boss.playSound(ModSounds.MECHANICAL_LASER_CHARGE.get(), 4.0f, 0.5f);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int e = elapsed();
        // Off the server the attack ends at once.
        if (!(boss.level() instanceof ServerLevel level)) return true;

        float want = MechTargeting.yawTo(boss.position(), target.position());
        if (e < BEAM_START) {
            if (e < LOCK_TICK) {
                boss.faceYaw(want, 6.0f);
                // Hold the standoff while the lock winds up — the sweep then
                // starts from a still platform.
                Vec3 rel = boss.position().subtract(target.position());
                // Uses horizontal distance only. The 0.01 floor avoids dividing by zero when the
                // drone is directly above the target.
                double len = Math.max(0.01, Math.sqrt(rel.x * rel.x + rel.z * rel.z));
                Vec3 goal = new Vec3(
                        target.getX() + rel.x / len * IDEAL_DISTANCE,
                        target.getY() + 0.6,
                        target.getZ() + rel.z / len * IDEAL_DISTANCE);
                // A clearance of 0.6 lets the drone drop far lower than the default 4 blocks.
                boss.steer(boss.clampAltitude(goal, 0.6), 0.5);
            } else {
                // From tick 50 to 60 the yaw is left fixed, so the beam starts along the
                // telegraphed line.
                boss.hover();
            }
            // Telegraph: an aiming line along the current facing.
            if (e >= 10 && e % 3 == 0) {
                Vec3 mouth = boss.mouthPos();
                Vec3 end = LaserHandler.trace(level, boss, mouth,
                        MechTargeting.forward(boss.yBodyRot), RANGE);
                LaserHandler.drawLine(level, mouth, end, 2.0);
            }
            if (e == 10) {
                boss.playSound(ModSounds.MECHANICAL_DEATHRAY_START.get(), 4.0f, 0.7f);
            }
            return false;
        }

        boss.hover();
        if (e <= BEAM_END) {
            if (e == BEAM_START) {
                setState(MechState.ATTACK_ACTIVE);
                boss.playSound(ModSounds.MECHANICAL_DEATHRAY_LOOP.get(), 4.0f, 0.8f);
            }
            // The beam turns toward the target at a capped rate, so it sweeps
            // after the player instead of snapping onto them.
            float diff = Mth.wrapDegrees(want - boss.yBodyRot);
            // The ±0.6° clamp sets the sweep rate. The 90° step passed to faceYaw never limits it.
            boss.faceYaw(boss.yBodyRot + Mth.clamp(diff, -SWEEP_DEGREES_PER_TICK, SWEEP_DEGREES_PER_TICK), 90.0f);

            Vec3 forward = MechTargeting.forward(boss.yBodyRot);
            Vec3 mouth = boss.mouthPos();
            Vec3 end = LaserHandler.trace(level, boss, mouth, forward, RANGE);
            double attack = boss.getAttributeValue(Attributes.ATTACK_DAMAGE);

            // Half attack damage every 5 ticks gives 12 hits, from tick 65 to 120.
            if (e % 5 == 0) {
                LaserHandler.hitPlayers(level, boss, mouth, end, 1.4, (float) (attack * 0.5), 0.4, 2.0f);
            }
            if (e % 2 == 0) LaserHandler.impactSparks(level, end);
            // Every 10 ticks the beam sets off a row of small blasts along its
            // length, one every 6 blocks, plus one at the end point.
            if (e % 10 == 0) {
                double length = mouth.distanceTo(end);
                // At most 8 blasts, out to 48 blocks. A beam 20 blocks long gives blasts at 6, 12
                // and 18, plus one at the end.
                int points = (int) Math.min(8, length / 6.0);
                for (int i = 1; i <= points; i++) {
                    Vec3 p = mouth.add(forward.scale(i * 6.0));
                    ExplosionHandler.visual(level, p, 1.0f);
                    ExplosionHandler.blast(level, boss, p, 2.6, (float) (attack * 0.6), 1.0, 0.0f);
                }
                ExplosionHandler.visual(level, end, 1.6f);
                ExplosionHandler.blast(level, boss, end, 2.6, (float) (attack * 0.6), 1.0, 0.0f);
            }
            return false;
        }
        // Recovery begins on the tick after the beam, and the attack ends at tick 140.
        if (e == BEAM_END + 1) setState(MechState.ATTACK_RECOVERY);
        return e >= END_TICK;
    }
}
