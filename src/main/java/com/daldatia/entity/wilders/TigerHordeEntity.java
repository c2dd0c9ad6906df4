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

/** Horde tiger - the brawler: walks up to its target and rakes it with a wide claw swipe. */
public class TigerHordeEntity extends WildersMob {

    public TigerHordeEntity(EntityType<? extends TigerHordeEntity> type, Level level) {
        super(type, level);
    }

    /**
     * applyConfigStats replaces the health and attack bases with config values; speed and follow
     * range stay as set here.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 25)
                .add(Attributes.ATTACK_DAMAGE, 6)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.FOLLOW_RANGE, 28);
    }

    @Override
    protected void applyConfigStats() {
        getAttribute(Attributes.MAX_HEALTH)
                .setBaseValue(DecayConfig.TIGER_HORDE_MAX_HEALTH.get());
        getAttribute(Attributes.ATTACK_DAMAGE)
                .setBaseValue(DecayConfig.TIGER_HORDE_ATTACK.get());
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // One attack: the claw swipe lands on tick 12 of its 29, in a 75-degree half cone reaching
        // 2.8 blocks, then 30 ticks of cooldown.
        goalSelector.addGoal(2, new WildersGoals.MeleeAnimGoal(this, TigerHordeAnim.CLAW_SWIPE.ordinal(),
                TigerHordeAnim.CLAW_SWIPE.ticks(), 12, 1.6, 2.8, 75.0D, 30, 1.2, 0.3));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        addHostilityTargetGoal();
    }

    @Override
    protected void onStrike(boolean hit) {
        // A landed swipe plays the strong-attack sound, a miss the sweep; pitch 0.8 for a heavier
        // cat than the cheetah.
        level().playSound(null, getX(), getY(), getZ(),
                hit ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.0F, 0.8F);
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
        return null;
    }

    /** The cat sounds played low, so the tiger does not sound like a house cat. */
    @Override
    public float getVoicePitch() {
        return 0.6F;
    }
}
