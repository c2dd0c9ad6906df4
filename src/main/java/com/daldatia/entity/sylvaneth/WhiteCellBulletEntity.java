package com.daldatia.entity.sylvaneth;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Bala del globulo blanco: vuela recta sin gravedad, hiere al primer ser vivo que toca
 * (nunca a otras celulas) y se deshace al chocar. No tiene modelo (NoopRenderer): se ve
 * solo por su estela de particulas.
 */
public class WhiteCellBulletEntity extends ThrowableProjectile {

    /** Ticks de vuelo antes de disiparse; a 1.1 bloques por tick son unos 66 bloques. */
    private static final int LIFETIME = 60;

    /** Replaced by setDamage with the configured value when the cell fires. */
    private float damage = 5.0F;

    public WhiteCellBulletEntity(EntityType<? extends WhiteCellBulletEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // Bullets pass through every blood cell, so a cell never hits its own kind.
        return super.canHitEntity(entity) && !(entity instanceof BloodCellEntity);
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server && !isRemoved()) {
            server.sendParticles(ParticleTypes.END_ROD, getX(), getY(), getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            if (tickCount > LIFETIME) {
                burst(server);
                discard();
            }
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level().isClientSide) return;
        Entity owner = getOwner();
        if (result.getEntity() instanceof LivingEntity living && living != owner) {
            // Credited to the cell; a bullet whose cell is gone is credited to itself.
            DamageSource source = owner instanceof LivingEntity shooter
                    ? damageSources().mobProjectile(this, shooter)
                    : damageSources().thrown(this, this);
            living.hurt(source, damage);
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 0.8F, 1.5F);
        }
        if (level() instanceof ServerLevel server) burst(server);
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (level().isClientSide) return;
        if (level() instanceof ServerLevel server) burst(server);
        discard();
    }

    private void burst(ServerLevel server) {
        server.sendParticles(ParticleTypes.POOF, getX(), getY(), getZ(), 4, 0.1D, 0.1D, 0.1D, 0.02D);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("BulletDamage", damage);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("BulletDamage")) this.damage = tag.getFloat("BulletDamage");
    }
}
