/*
 * Defines a fast melee wilder that stalks its target. createAttributes supplies the defaults, and
 * applyConfigStats then overwrites max health and attack damage with config values. registerGoals
 * ranks stalking above wandering and looking around. Strikes and injuries get their own sounds,
 * and it has no ambient sound.
 */
package com.daldatia.entity.wilders;

import com.daldatia.config.DecayConfig;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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

/** Horde cheetah - a fast stalking melee wilder. */
public class CheetahHordeEntity extends WildersMob {

    public CheetahHordeEntity(EntityType<? extends CheetahHordeEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Movement speed is 0.40, against the hornet's 0.28, which makes this the quicker mob. Follow
     * range is 28 blocks.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 15)
                .add(Attributes.ATTACK_DAMAGE, 6)
                .add(Attributes.MOVEMENT_SPEED, 0.40D)
                .add(Attributes.FOLLOW_RANGE, 28);
    }

    /**
     * Only health and attack can be tuned. Speed and follow range keep the defaults from
     * createAttributes.
     */
    @Override
    protected void applyConfigStats() {
        // setBaseValue replaces the attribute's base, and any modifiers still apply on top of it.
        getAttribute(Attributes.MAX_HEALTH)
                .setBaseValue(DecayConfig.CHEETAH_HORDE_MAX_HEALTH.get());
        getAttribute(Attributes.ATTACK_DAMAGE)
                .setBaseValue(DecayConfig.CHEETAH_HORDE_ATTACK.get());
    }

    /**
     * A lower number means higher priority. The stalk goal at 2 therefore wins over the stroll at
     * 6 whenever both want the same controls.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new WildersGoals.CheetahStalkGoal(this));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.9D));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        // Target selection comes from the shared WildersMob helper, not from a goal added here.
        addHostilityTargetGoal();
    }

    @Override
    protected void onStrike(boolean strong) {
        // With a null player the sound is not withheld from anyone nearby. A strong strike plays
        // the heavy hit and any other strike plays the sweep, both pitched up to 1.2.
        level().playSound(null, getX(), getY(), getZ(),
                strong ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.0F, 1.2F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.CAT_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.CAT_DEATH;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Returning null means the cheetah makes no idle sound.
        return null;
    }
}
