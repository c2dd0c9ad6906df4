package com.daldatia.entity.wilders;

import com.daldatia.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Axe thrown by Tigur. Flies under gravity (drawn as the axeblade item), hurts and pushes the
 * first non-Wilders living thing it meets and breaks up on impact. It cannot be picked up.
 */
public class TigurAxeEntity extends ThrowableItemProjectile {

    /** Flight time in ticks before an axe that hit nothing is removed. */
    private static final int MAX_LIFE = 100;

    /** Default until setDamage; Tigur throws at 0.9 times its attack. */
    private float damage = 9.0F;

    public TigurAxeEntity(EntityType<? extends TigurAxeEntity> type, Level level) {
        super(type, level);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.TIGURS_AXEBLADE.get();
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // Like the stings, the axe passes through all wilders.
        return super.canHitEntity(entity) && !(entity instanceof WildersMember);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && !isRemoved() && tickCount > MAX_LIFE) {
            discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level().isClientSide) return;
        Entity owner = getOwner();
        if (!(result.getEntity() instanceof LivingEntity living) || living == owner) return;

        // Credited to Tigur, or to the axe itself when he is gone.
        DamageSource source = damageSources().thrown(this, owner == null ? this : owner);
        if (living.hurt(source, damage)) {
            // Pushed along the axe's flight; knockback takes the direction toward the source.
            Vec3 motion = getDeltaMovement();
            living.knockback(0.6D, -motion.x, -motion.z);
        }
        level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.TRIDENT_HIT, SoundSource.HOSTILE, 1.0F, 0.7F);
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // The axe does not lodge: it bounces off in a puff and is gone.
        if (level().isClientSide) return;
        if (level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.CRIT, getX(), getY(), getZ(), 6, 0.2D, 0.2D, 0.2D, 0.1D);
        }
        level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.TRIDENT_HIT_GROUND, SoundSource.HOSTILE, 1.0F, 0.7F);
        discard();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("AxeDamage", damage);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("AxeDamage")) this.damage = tag.getFloat("AxeDamage");
    }
}
