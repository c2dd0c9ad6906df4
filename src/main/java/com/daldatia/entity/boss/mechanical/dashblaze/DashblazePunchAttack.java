/*
 * Runs a short melee slam. A 10-tick windup keeps the boss looking at the target. A single hit at
 * tick 10 damages and knocks back players in a forward cone and plays a visual explosion. Recovery
 * runs from tick 16 until the attack ends at tick 24.
 */
package com.daldatia.entity.boss.mechanical.dashblaze;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechState;
import com.daldatia.combat.MechTargeting;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Close-range fist slam. Damage and knockback are applied to players in a
 * cone in front of the boss, and a visual explosion plays at the fist.
 */
final class DashblazePunchAttack extends MechAttack<DashblazeEntity> {

    private static final int HIT_TICK = 10;
    private static final int END_TICK = 24;
    private static final double REACH = 4.0;

    DashblazePunchAttack(DashblazeEntity boss) {
        super(boss, "punch", 4.0f, 30);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext ctx) {
        // Offered within 4.5 blocks, half a block past the cone's reach, and weighted 1.5 within
        // 3.5 blocks.
        return ctx.distance() <= REACH + 0.5;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, MechContext ctx) {
        return ctx.distance() <= 3.5 ? 1.5f : 1.0f;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        boss.getNavigation().stop();
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int e = elapsed();
        boss.getNavigation().stop();
        if (e < HIT_TICK) {
            boss.getLookControl().setLookAt(target, 60.0f, 60.0f);
            // Sparks play once, on the first windup tick, and only on a server level.
            if (e == 0 && boss.level() instanceof ServerLevel level) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                        boss.getX(), boss.getY() + 1.6, boss.getZ(),
                        6, 0.4, 0.3, 0.4, 0.1);
            }
            return false;
        }

        // The whole hit happens only on this exact tick and only on a server level. On a client
        // level it is skipped, but the attack still runs to tick 24.
        if (e == HIT_TICK && boss.level() instanceof ServerLevel level) {
            setState(MechState.ATTACK_ACTIVE);
            boss.swing(InteractionHand.MAIN_HAND);
            boss.playSound(ModSounds.MECHANICAL_PUNCH.get(), 2.0f, 0.9f);
            Vec3 forward = MechTargeting.forward(boss.getYRot());
            Vec3 origin = boss.position();
            DamageSource source = boss.damageSources().mobAttack(boss);
            float damage = (float) boss.getAttributeValue(Attributes.ATTACK_DAMAGE);
            // Uses the same cone query as the flamethrower, here with a reach of 4 and 55 in the
            // angle slot. It is taken from the boss's feet, and no line-of-sight check is made.
            for (LivingEntity player : MechTargeting.victimsInCone(boss, origin, forward, REACH, 55.0, 2.5)) {
                if (player.hurt(source, damage)) {
                    // Knockback adds 1.2 along the facing and 0.4 upward, only for players whose
                    // hurt call succeeded.
                    player.setDeltaMovement(player.getDeltaMovement().add(forward.x * 1.2, 0.4, forward.z * 1.2));
                    player.hurtMarked = true;
                }
            }
            // Visual-only explosion at the fist position.
            Vec3 fist = origin.add(forward.scale(2.2)).add(0.0, 1.4, 0.0);
            // The fist point is 2.2 blocks ahead of the feet and 1.4 blocks up.
            ExplosionHandler.visual(level, fist, 0.6f);
        }

        // Recovery begins 6 ticks after the hit, at tick 16.
        if (e == HIT_TICK + 6) {
            setState(MechState.ATTACK_RECOVERY);
        }
        return e >= END_TICK;
    }
}
