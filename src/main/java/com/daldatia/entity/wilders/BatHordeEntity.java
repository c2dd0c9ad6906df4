package com.daldatia.entity.wilders;

import com.daldatia.config.DecayConfig;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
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
 * Horde bat - the medic. Support only, it never attacks: it flies to the nearest injured Wilders
 * member and casts an area heal (see {@link WildersGoals.BatSupportGoal}).
 */
public class BatHordeEntity extends WildersMob {

    public BatHordeEntity(EntityType<? extends BatHordeEntity> type, Level level) {
        super(type, level);
        // Flies like the eagle: no gravity, steered in all three axes by the flight control.
        this.moveControl = new EagleHordeEntity.FlightControl(this);
        this.setNoGravity(true);
    }

    /**
     * Only health is configured; heal amount, range and cooldown are read from the config by the
     * support goal itself.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 15)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FLYING_SPEED, 0.4D)
                .add(Attributes.FOLLOW_RANGE, 24);
    }

    @Override
    protected void applyConfigStats() {
        getAttribute(Attributes.MAX_HEALTH)
                .setBaseValue(DecayConfig.BAT_HORDE_MAX_HEALTH.get());
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new WildersGoals.BatSupportGoal(this));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        addHostilityTargetGoal();
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.BAT_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.BAT_DEATH;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return null;
    }
}
