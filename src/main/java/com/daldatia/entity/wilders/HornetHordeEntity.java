/*
 * Defines a ranged wilder that keeps its distance with HornetKiteGoal and shoots poison stings
 * through fireSting. Config values replace the default health and attack after the attributes are
 * built. fireSting builds each sting from three sources: the live attack attribute sets its
 * damage, and config sets its poison duration and launch speed when it fires. The sting then
 * travels as a HornetStingEntity, which applies the damage and poison itself.
 */
package com.daldatia.entity.wilders;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModEntities;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Horde hornet - the kiter.
 *
 * Fires poison stings at its target; sting damage follows the attack attribute and the
 * poison duration and sting speed are tunable via config.
 */
public class HornetHordeEntity extends WildersMob {

    public HornetHordeEntity(EntityType<? extends HornetHordeEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20)
                .add(Attributes.ATTACK_DAMAGE, 4)
                .add(Attributes.MOVEMENT_SPEED, 0.28D)
                .add(Attributes.FOLLOW_RANGE, 28);
    }

    @Override
    protected void applyConfigStats() {
        getAttribute(Attributes.MAX_HEALTH)
                .setBaseValue(DecayConfig.HORNET_HORDE_MAX_HEALTH.get());
        getAttribute(Attributes.ATTACK_DAMAGE)
                .setBaseValue(DecayConfig.HORNET_HORDE_ATTACK.get());
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // The kite goal at priority 2 overrides wandering at 6 while it is active.
        goalSelector.addGoal(2, new WildersGoals.HornetKiteGoal(this));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        addHostilityTargetGoal();
    }

    /** Fires a single poison sting at the target (server side only). */
    public void fireSting(LivingEntity target) {
        // Projectiles are spawned only by the server, and the clients see them once they are added
        // to the level.
        if (level().isClientSide) return;

        HornetStingEntity sting = new HornetStingEntity(ModEntities.HORNET_STING.get(), level());
        sting.setOwner(this);
        // getAttributeValue includes modifiers, so buffs or debuffs on the hornet change the
        // sting's damage. Poison length is read from config for each shot.
        sting.setSting((float) getAttributeValue(Attributes.ATTACK_DAMAGE),
                DecayConfig.HORNET_STING_POISON_TICKS.get());

        // Spawn just ahead of the body, a little below eye level.
        Vec3 forward = Vec3.directionFromRotation(0.0F, getYRot());
        // A pitch of 0 gives a horizontal unit vector, so the forward offset of 0.7 blocks never
        // moves the spawn up or down.
        sting.setPos(getX() + forward.x * 0.7, getEyeY() - 0.2, getZ() + forward.z * 0.7);

        // The shot aims at the target's mid-height, taken from its bounding box, not at its feet.
        double dx = target.getX() - sting.getX();
        double dy = target.getY(0.5D) - sting.getY();
        double dz = target.getZ() - sting.getZ();
        // This is the flat distance to the target, used below to compensate for the sting dropping
        // under gravity.
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // The aim is raised by 4% of the flat distance, so a target 10 blocks away gets 0.4 added
        // to dy. shoot normalizes the direction to the configured speed, and an inaccuracy of 2.0
        // adds a small random spread.
        sting.shoot(dx, dy + horizontal * 0.04D, dz,
                DecayConfig.HORNET_STING_SPEED.get().floatValue(), 2.0F);

        // The sting is added only after its position and velocity are set, so it enters the world
        // already aimed.
        level().addFreshEntity(sting);
        level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.BEE_STING, SoundSource.HOSTILE, 1.0F, 1.4F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.BEE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.BEE_DEATH;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return null;
    }
}
