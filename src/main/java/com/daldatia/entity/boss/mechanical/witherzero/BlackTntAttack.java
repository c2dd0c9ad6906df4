/*
 * Times a lob attack: 16 windup ticks of muzzle smoke, a black TNT shell at elapsed 16 and, in
 * phase 2, a second at elapsed 28, then recovery. Each server tick it feeds the target's position
 * to WitherAim, turns toward the target and hovers. Shells aim at the predicted point for their
 * 0.55 launch speed, tilted upward. onStart resets the shot counter and the aim history, and the
 * state moves from prepare to active at the first shot and to recovery at the last.
 */
package com.daldatia.entity.boss.mechanical.witherzero;

import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechState;
import com.daldatia.combat.MechTargeting;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** BLACK TNT — lobs one shell normally, two in phase 2. */
final class BlackTntAttack extends MechAttack<WitherZeroEntity> {
    private static final int WINDUP = 16;
    private static final int SECOND_SHOT = 28;
    private static final int RECOVERY = 18;

    private final WitherAim aim = new WitherAim();
    private int fired;

    BlackTntAttack(WitherZeroEntity boss) {
        super(boss, "black_tnt", 3.0F, 140);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext context) {
        return context.distance() >= 8.0 && context.distance() <= 50.0;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, MechContext context) {
        return context.playerCount() >= 2 ? 1.3F : 1.0F; // lobs favoured in groups
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        aim.reset();
        // fired counts spent shots, including ones skipped at the muzzle check. It must be cleared
        // here so a new run doesn't inherit the last run's progress.
        fired = 0;
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        if (!(boss.level() instanceof ServerLevel level)) return true;
        int e = elapsed();
        aim.update(target);
        Vec3 muzzle = boss.muzzle(WitherZeroEntity.Head.BLACK_TNT);
        boss.faceYaw(MechTargeting.yawTo(boss.position(), target.position()), 10.0F);
        boss.hover();

        int total = boss.isPhase2() ? 2 : 1;

        if (e < WINDUP) {
            if (e % 3 == 0) {
                level.sendParticles(ParticleTypes.SMOKE, muzzle.x, muzzle.y, muzzle.z, 3, 0.2, 0.2, 0.2, 0.01);
            }
            return false;
        }

        // The first shell goes at elapsed 16. The second waits until elapsed 28, which only phase
        // 2 reaches because total is 1 otherwise.
        int shotAt = (fired == 0) ? WINDUP : SECOND_SHOT;
        if (fired < total && e >= shotAt) {
            if (fired == 0) setState(MechState.ATTACK_ACTIVE);
            Vec3 dir = aim.predicted(target, muzzle, 0.55).subtract(muzzle);
            // If the aim point sits on the muzzle, no shell launches, but fired still advances
            // below, so that shot counts as spent.
            if (dir.lengthSqr() > 0.0001) {
                dir = dir.normalize().add(0, 0.25, 0); // tilt the shot upward
                if (fired == 1) {
                    // The second shell is offset sideways from the first.
                    dir = dir.add(-dir.z * 0.25, 0.0, dir.x * 0.25);
                }

                float damage = (float) boss.getAttributeValue(Attributes.ATTACK_DAMAGE);
                BlackTntProjectile.launch(boss, muzzle, dir.normalize(), damage);
                boss.playSound(ModSounds.MECHANICAL_TNT_LAUNCH.get(), 2.0F, 0.8F);
            }
            fired++;
            if (fired == total) setState(MechState.ATTACK_RECOVERY);
        }

        // shotAt is recomputed from fired on every tick, so after the first shot it reads 28. A
        // one-shell run therefore also ends at elapsed 46 (28 + 18), the same as phase 2.
        return fired >= total && e >= shotAt + RECOVERY;
    }

    @Override
    protected void onStop(boolean interrupted) {
        aim.reset();
    }
}
