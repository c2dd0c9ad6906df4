/*
 * Defines a common Wilders mob whose only attack is the hammer slam. registerGoals sets up
 * swimming, the animated melee goal, wandering and looking around, plus the hostility target goal.
 * onStrike adds dust and an impact sound in front of the mob. createAttributes gives the defaults,
 * and applyConfigStats replaces health, attack and armour with config values.
 */
package com.daldatia.entity.wilders;

import com.daldatia.config.DecayConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Rhinoceros Horde — Wilders comune (non Chief) con un solo attacco:
 * lo schianto del martello.
 */
public class RhinoHordeEntity extends WildersMob {

    public RhinoHordeEntity(EntityType<? extends RhinoHordeEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Speed, knockback resistance and follow range keep these values, because applyConfigStats
     * does not touch them.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.ATTACK_DAMAGE, 7.0D)
                .add(Attributes.ARMOR, 4.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.18D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6D)
                .add(Attributes.FOLLOW_RANGE, 24.0D);
    }

    @Override
    protected void applyConfigStats() {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.RHINO_HORDE_MAX_HEALTH.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.RHINO_HORDE_ATTACK.get());
        getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.RHINO_HORDE_ARMOR.get());
    }

    @Override
    protected void registerGoals() {
        // Priority 0 puts staying afloat in water ahead of every other goal.
        goalSelector.addGoal(0, new FloatGoal(this));
        // Un solo attacco, sempre lo schianto del martello.
        goalSelector.addGoal(2, new WildersGoals.MeleeAnimGoal(this, RhinoHordeAnim.HAMMER_SLAM.ordinal(),
                RhinoHordeAnim.HAMMER_SLAM.ticks(), 15, 1.8, 3.0, 60.0D, 40, 1.0, 0.6));
        // Wandering at 0.7 speed has a higher number than the attack's priority 2, so the attack
        // wins when both want to run.
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.7));
        // Turns toward players within 8 blocks.
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        addHostilityTargetGoal();
    }

    /** Polvere dal martellone + colpo sonoro. */
    @Override
    protected void onStrike(boolean hit) {
        // Particles and sounds are sent from the server, so on the client it returns at once.
        if (!(level() instanceof net.minecraft.server.level.ServerLevel server)) return;
        // Yaw is turned into radians; -sin and cos give the horizontal facing, putting the point
        // 2.2 blocks ahead. Yaw 0 puts it toward +Z, yaw 90 toward -X.
        float yawRad = getYRot() * ((float) Math.PI / 180F);
        double x = getX() + (-Mth.sin(yawRad) * 2.2D);
        double z = getZ() + (Mth.cos(yawRad) * 2.2D);
        // Ten poofs spread 0.5 sideways and almost flat, just above ground level.
        server.sendParticles(ParticleTypes.POOF, x, getY() + 0.1D, z, 10, 0.5D, 0.05D, 0.5D, 0.03D);
        server.playSound(null, x, getY(), z, SoundEvents.IRON_GOLEM_ATTACK, SoundSource.HOSTILE, 1.2F, 0.6F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.RAVAGER_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.RAVAGER_DEATH; }

    /**
     * Returning null leaves the mob with no ambient sound.
     */
    @Override
    protected SoundEvent getAmbientSound() { return null; }
}
