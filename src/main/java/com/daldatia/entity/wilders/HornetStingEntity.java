/*
 * Projectile based on the vanilla arrow that carries its own damage and poison length, set by the
 * shooter through setSting and kept in save data. Hit tests skip wilders, and a sting is removed
 * after 100 ticks in flight. On the server, a hit on a living entity other than the owner deals
 * the damage. Poison follows only if that damage landed, and the sting is then removed. A block
 * hit releases a few slime particles and also removes the sting.
 */
package com.daldatia.entity.wilders;

import com.daldatia.config.DecayConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/** Poison sting fired by the horde hornet. Cannot be picked up; poisons living targets it hurts. */
public class HornetStingEntity extends AbstractArrow {

    /**
     * These defaults apply until setSting is called, which fireSting does before the sting is
     * spawned.
     */
    private float damage = 4.0F;
    private int poisonTicks = 100;

    public HornetStingEntity(EntityType<? extends HornetStingEntity> type, Level level) {
        super(type, level);
        this.pickup = AbstractArrow.Pickup.DISALLOWED;
    }

    public void setSting(float damage, int poisonTicks) {
        this.damage = damage;
        this.poisonTicks = poisonTicks;
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        // AbstractArrow requires a pickup item, even though the constructor disallows pickup.
        return new ItemStack(Items.ARROW);
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // Stings pass through all wilders.
        return super.canHitEntity(entity) && !(entity instanceof WildersMember);
    }

    @Override
    public void tick() {
        // Movement and collision run first, and they can call onHitEntity or onHitBlock before the
        // age check below.
        super.tick();
        // Discard stings that have been in flight for more than 100 ticks.
        if (!level().isClientSide && tickCount > 100) {
            discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // This replaces AbstractArrow's entity-hit handling outright, so no vanilla arrow damage
        // or knockback applies.
        if (level().isClientSide) return;

        Entity hit = result.getEntity();
        Entity owner = getOwner();
        // The shooter and entities that are not alive as mobs are never damaged.
        if (hit == owner || !(hit instanceof LivingEntity living)) {
            return;
        }

        // If the owner is gone, for example after a reload, the sting itself is credited as the
        // attacker.
        DamageSource source = damageSources().arrow(this, owner == null ? this : owner);
        // Poison needs three things: the hurt call must succeed, for instance not be blocked by
        // invulnerability, the tick count must be positive, and the target must survive. Amplifier
        // 0 is Poison I, so the default 100 ticks lasts about 5 seconds.
        if (living.hurt(source, damage) && poisonTicks > 0 && living.isAlive()) {
            living.addEffect(new MobEffectInstance(MobEffects.POISON, poisonTicks, 0), owner);
        }
        level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.ARROW_HIT, SoundSource.HOSTILE, 0.8F, 1.4F);
        // The sting is removed after hitting any valid living target, even when the damage did not
        // land.
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (!level().isClientSide) {
            // Only ServerLevel can broadcast particles to clients. The call sends 4 particles with
            // a spread of 0.1.
            if (level() instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.ITEM_SLIME,
                        getX(), getY(), getZ(), 4, 0.1D, 0.1D, 0.1D, 0.02D);
            }
            discard();
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // These keys must match the ones read in readAdditionalSaveData.
        tag.putFloat("StingDamage", damage);
        tag.putInt("StingPoison", poisonTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing damage value falls back to a fixed 4.0. A missing poison value falls back to
        // the current config, not to the field's default of 100.
        this.damage = tag.contains("StingDamage") ? tag.getFloat("StingDamage") : 4.0F;
        this.poisonTicks = tag.contains("StingPoison")
                ? tag.getInt("StingPoison")
                : DecayConfig.HORNET_STING_POISON_TICKS.get();
    }
}
