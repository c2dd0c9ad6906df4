/*
 * Runs a stationary flamethrower that qualifies only at or below half health and within 14 blocks.
 * Every tick it stops motion along the ground and, until tick 100, turns the body at most 4
 * degrees towards the target. From tick 10 to tick 99 it sprays cone particles from a muzzle ahead
 * of the body. Every 10 ticks it damages and ignites players in the cone who are in line of sight.
 * The mech state goes to active at tick 10 and to recovery at tick 100, and the attack ends at
 * tick 120.
 */
package com.daldatia.entity.boss.mechanical.dashblaze;

import com.daldatia.combat.LaserHandler;
import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechState;
import com.daldatia.combat.MechTargeting;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Flame cone, available at low health. Damages and ignites players in a
 * forward cone while the body turns slowly towards the target.
 */
final class DashblazeFlamethrowerAttack extends MechAttack<DashblazeEntity> {

    /**
     * Visible within the package. Flames start on this tick, and the first damage pulse also lands
     * on it.
     */
    static final int START_TICK = 10;
    private static final int STOP_TICK = 100;
    private static final int END_TICK = STOP_TICK + 20;
    private static final double RANGE = 9.0;
    private static final double HALF_ANGLE = 24.0;
    private static final float TURN_PER_TICK = 4.0f;

    DashblazeFlamethrowerAttack(DashblazeEntity boss) {
        super(boss, "flamethrower", 3.0f, 400);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext ctx) {
        return ctx.health() <= DashblazeEntity.FLAME_HEALTH && ctx.distance() <= 14.0;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, MechContext ctx) {
        // Strongest in close quarters; more likely when several players are around.
        float weight = ctx.distance() <= 9.0 ? 1.5f : 0.7f;
        // Within 9 blocks with two or more players the weight is 1.5 × 1.2 = 1.8; beyond 9 blocks
        // with one player it is 0.7.
        return ctx.playerCount() >= 2 ? weight * 1.2f : weight;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        boss.getNavigation().stop();
        boss.playSound(ModSounds.MECHANICAL_LASER_CHARGE.get(), 2.0f, 0.7f);
    }

    private Vec3 muzzle(Vec3 forward) {
        // One block ahead along forward and at 55% of the hitbox height, about 1.6 blocks up for
        // the 2.9-tall Dashblaze.
        return boss.position()
                .add(forward.scale(1.0))
                .add(0.0, boss.getBbHeight() * 0.55, 0.0);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int e = elapsed();
        boss.getNavigation().stop();
        boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);

        // Slowly track the target while shooting.
        if (e < STOP_TICK) {
            // The turn runs before the server-level check below, so it also happens on a client
            // level.
            float want = MechTargeting.yawTo(boss.position(), target.position());
            // wrapDegrees picks the shorter way round. Wanting 170 while facing -170 gives 340,
            // which wraps to -20, so the body turns -4 this tick rather than +4.
            float diff = Mth.wrapDegrees(want - boss.getYRot());
            // The clamp to 4 degrees per tick means a 30-degree gap takes 8 ticks to close.
            MechTargeting.setBodyYaw(boss, boss.getYRot() + Mth.clamp(diff, -TURN_PER_TICK, TURN_PER_TICK));
        }

        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }

        if (e >= START_TICK && e < STOP_TICK) {
            if (e == START_TICK) {
                setState(MechState.ATTACK_ACTIVE);
            }
            Vec3 forward = MechTargeting.forward(boss.getYRot());
            Vec3 origin = muzzle(forward);

            // The sound repeats at ticks 12, 24 and so on up to 96, with a pitch between 0.8 and
            // 1.0.
            if (e % 12 == 0) {
                boss.playSound(ModSounds.MECHANICAL_FLAME.get(), 2.0f,
                        0.8f + boss.getRandom().nextFloat() * 0.2f);
            }
            // Visual cone: random particles inside the cone volume.
            for (int i = 0; i < 6; i++) {
                double dist = 1.0 + boss.getRandom().nextDouble() * (RANGE - 1.0);
                // Spread grows with distance, at 0.8 of the cone's half-width. tan 24° is about
                // 0.445, so at 9 blocks particles scatter up to about 3.2 blocks to the side and
                // 1.6 up or down.
                double spread = dist * Math.tan(Math.toRadians(HALF_ANGLE)) * 0.8;
                // Forward turned 90 degrees on the level plane, giving the sideways axis of the
                // cone.
                Vec3 side = new Vec3(-forward.z, 0.0, forward.x);
                Vec3 p = origin.add(forward.scale(dist))
                        .add(side.scale((boss.getRandom().nextDouble() - 0.5) * 2.0 * spread))
                        .add(0.0, (boss.getRandom().nextDouble() - 0.5) * spread, 0.0);
                level.sendParticles(LaserHandler.BEAM_GREEN, p.x, p.y, p.z, 1, 0.05, 0.05, 0.05, 0.0);
            }
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    origin.x + forward.x * 2.0, origin.y, origin.z + forward.z * 2.0,
                    2, 0.3, 0.2, 0.3, 0.03);

            // Damage and ignite every 10 ticks.
            if ((e - START_TICK) % 10 == 0) {
                // Pulses land at ticks 10, 20 and so on up to 90, nine in all. Each deals 0.45 of
                // attack damage, e.g. 4.5 with an attack damage of 10.
                DamageSource source = boss.damageSources().mobAttack(boss);
                float damage = (float) (boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.45);
                for (LivingEntity player : MechTargeting.victimsInCone(boss, origin, forward, RANGE, HALF_ANGLE, 3.0)) {
                    // Players without line of sight to the boss are skipped even inside the cone.
                    // Ignition follows only a hurt call that succeeded.
                    if (boss.hasLineOfSight(player) && player.hurt(source, damage)) {
                        player.igniteForSeconds(3.0f);
                    }
                }
            }
        }

        if (e == STOP_TICK) {
            // Turning also stops from this tick, because the tracking block needs e below
            // STOP_TICK.
            setState(MechState.ATTACK_RECOVERY);
        }
        return e >= END_TICK;
    }
}
