/*
 * One projectile entity plays three attacks, picked by its kind. Static spawn factories build each
 * projectile, set its kind, damage multiplier, lifetime and display item, then add it to the
 * level. On the server, tick() ends it after maxLife, or once its owner is gone or dead.
 * canHitEntity filters what it may strike, and each entity or block hit removes it. Dung pools
 * carry a tag built from the owner's UUID, so discardAll can sweep an owner's projectiles and
 * pools together.
 */
package com.daldatia.entity;

import com.daldatia.effect.FearEffect;
import com.daldatia.entity.fotifo.FotifoDamage;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Fotifo's ranged attack. One entity, three kinds: a <b>feather</b> shard, a
 * <b>dung</b> ball that bursts into a poison pool, or a <b>blood</b> bolt that hits with
 * Fear.
 */
public class FotifoProjectileEntity extends ThrowableItemProjectile {

    public enum Kind { FEATHER, DUNG, BLOOD }

    public static final float POOL_RADIUS = 2.8F;
    public static final int POOL_DURATION = 140; // 7s
    /**
     * Poison length applied by each pool application; amplifier 1 means Poison II.
     */
    public static final int POOL_POISON_TICKS = 60;
    public static final int POOL_POISON_AMPLIFIER = 1;
    /** Tag prefix for the per-owner pool tag ({@code fotifo_pool_<owner uuid>}), used to find
     *  and clear an owner's pools. */
    public static final String POOL_TAG_PREFIX = "fotifo_pool_";

    /**
     * Defaults are only what the constructor leaves; every factory overwrites kind,
     * damageMultiplier and maxLife, and only spawnBlood sets fearTicks. None of these fields is
     * saved.
     */
    private Kind kind = Kind.FEATHER;
    private float damageMultiplier = 1.0F;
    private int maxLife = 40;
    private int fearTicks;

    public FotifoProjectileEntity(EntityType<? extends FotifoProjectileEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected Item getDefaultItem() {
        // Only a fallback; each factory calls setItem with its own kind's item.
        return ModItems.FOTIFO_FEATHER.get();
    }

    /** Straight feather shard with no gravity. */
    public static void spawnFeather(ServerLevel level, FotifoEntity owner, Vec3 pos, Vec3 velocity, int life, float damageMultiplier) {
        FotifoProjectileEntity p = new FotifoProjectileEntity(ModEntities.FOTIFO_PROJECTILE.get(), level);
        p.setOwner(owner);
        p.kind = Kind.FEATHER;
        p.damageMultiplier = damageMultiplier;
        p.maxLife = life;
        p.setItem(new ItemStack(ModItems.FOTIFO_FEATHER.get()));
        // Without gravity the shard keeps the given velocity and flies in a straight line until it
        // hits something or runs out of life.
        p.setNoGravity(true);
        p.setPos(pos.x, pos.y, pos.z);
        p.setDeltaMovement(velocity);
        level.addFreshEntity(p);
    }

    /**
     * Blood ball: flies under gravity with the given velocity and hits with Fear instead of
     * spawning a pool.
     */
    public static void spawnBlood(ServerLevel level, FotifoEntity owner, Vec3 pos, Vec3 velocity, int life, float damageMultiplier, int fearTicks) {
        FotifoProjectileEntity p = new FotifoProjectileEntity(ModEntities.FOTIFO_PROJECTILE.get(), level);
        p.setOwner(owner);
        p.kind = Kind.BLOOD;
        p.damageMultiplier = damageMultiplier;
        p.fearTicks = fearTicks;
        p.maxLife = life;
        p.setItem(new ItemStack(ModItems.FOTIFO_BLOOD.get()));
        p.setNoGravity(false);
        p.setPos(pos.x, pos.y, pos.z);
        p.setDeltaMovement(velocity);
        level.addFreshEntity(p);
    }

    /** Dung ball: solved as a ballistic arc so it lands on the goal. */
    public static void spawnDung(ServerLevel level, FotifoEntity owner, Vec3 pos, Vec3 goal, double speed, float damageMultiplier) {
        FotifoProjectileEntity p = new FotifoProjectileEntity(ModEntities.FOTIFO_PROJECTILE.get(), level);
        p.setOwner(owner);
        p.kind = Kind.DUNG;
        p.damageMultiplier = damageMultiplier;
        Vec3 d = goal.subtract(pos);
        double horiz = Math.sqrt(d.x * d.x + d.z * d.z);
        // Airtime never drops below 6 ticks, so close goals get a slower, higher lob. For example,
        // horiz 3 at speed 1 gives flight 6 instead of 3.
        double flight = Math.max(6.0, horiz / speed); // ticks of airtime
        double g = 0.03;
        // The vertical speed is chosen so that the rise over the flight, less the 0.03 per tick
        // fall, equals d.y. With a level goal 12 blocks away at speed 1: flight 12, vy =
        // 0.5*0.03*144/12 = 0.18, hv = 1.
        double vy = (d.y + 0.5 * g * flight * flight) / flight;
        // A goal straight above or below gives zero horizontal speed, which also avoids dividing
        // by horiz when building the velocity.
        double hv = horiz < 0.001 ? 0 : horiz / flight;
        // A 40-tick margin beyond the planned airtime lets the ball land before its lifetime check
        // removes it.
        p.maxLife = (int) flight + 40;
        p.setItem(new ItemStack(ModItems.FOTIFO_DUNG.get()));
        p.setPos(pos.x, pos.y, pos.z);
        p.setDeltaMovement(horiz < 0.001 ? 0 : d.x / horiz * hv, vy, horiz < 0.001 ? 0 : d.z / horiz * hv);
        level.addFreshEntity(p);
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // Never hits its owner, another Fotifo projectile or any Fotifo. A living entity counts
        // only if the owner is missing or BossMobTargeting accepts it as the owner's victim.
        return super.canHitEntity(entity)
                && entity != getOwner()
                && !(entity instanceof FotifoProjectileEntity)
                && !(entity instanceof FotifoEntity)
                && (!(entity instanceof LivingEntity le)
                    || getOwner() == null
                    || BossMobTargeting.isVictim((LivingEntity) getOwner(), le));
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // A projectile already removed this tick does nothing more, so one dung ball cannot make
        // two pools.
        if (level().isClientSide || isRemoved()) return;
        // Damage needs the owner to still be a FotifoEntity. Without one, the hit still shows
        // particles, makes any pool and removes the projectile.
        if (result.getEntity() instanceof LivingEntity victim && getOwner() instanceof FotifoEntity boss) {
            FotifoDamage.Result r = FotifoDamage.hit(boss, victim, damageMultiplier);
            // Blood ball: Fear only on a landed hit.
            if (kind == Kind.BLOOD && r == FotifoDamage.Result.HIT) {
                FearEffect.apply(victim, fearTicks);
            }
        }
        if (kind == Kind.BLOOD && level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, getX(), getY(), getZ(), 4, 0.1, 0.1, 0.1, 0.05);
        }
        // The pool is made on any entity hit, even one FotifoDamage did not count as landed.
        if (kind == Kind.DUNG) makePool(result.getLocation());
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (level().isClientSide || isRemoved()) return;
        if (kind == Kind.DUNG) makePool(result.getLocation());
        else if (kind == Kind.BLOOD && level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, getX(), getY(), getZ(), 3, 0.1, 0.05, 0.1, 0.02);
        }
        discard();
    }

    /** Dung shatters into a poison field right where it lands. */
    private void makePool(Vec3 at) {
        // The cloud keeps a fixed radius, neither shrinking on use nor over time. It applies
        // poison at once, because its wait time is zero, and lasts POOL_DURATION ticks.
        if (level() instanceof ServerLevel level) {
            AreaEffectCloud cloud = new AreaEffectCloud(level, at.x, at.y + 0.05, at.z);
            cloud.setOwner(getOwner() instanceof LivingEntity le ? le : null);
            cloud.setRadius(POOL_RADIUS);
            cloud.setRadiusOnUse(0f);
            cloud.setRadiusPerTick(0f);
            cloud.setDuration(POOL_DURATION);
            cloud.setWaitTime(0);
            cloud.setParticle(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0xFF4B6B1E));
            cloud.addEffect(new MobEffectInstance(MobEffects.POISON, POOL_POISON_TICKS, POOL_POISON_AMPLIFIER));
            // An ownerless pool gets no tag, so discardAll cannot find it.
            if (getOwner() != null) cloud.addTag(POOL_TAG_PREFIX + getOwner().getStringUUID());
            level.addFreshEntity(cloud);
            level.sendParticles(ParticleTypes.SQUID_INK, at.x, at.y + 0.2, at.z, 12, 0.6, 0.1, 0.6, 0.02);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        Entity owner = getOwner();
        // From tick 3 on, a missing or dead owner ends the projectile. Past maxLife it ends
        // anyway: a dung ball with 12 ticks of flight is discarded on tick 53.
        if (tickCount > maxLife || (tickCount > 2 && (owner == null || !owner.isAlive()))) {
            discard();
            return;
        }
        if (kind == Kind.BLOOD && level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, getX(), getY(), getZ(), 1, 0, 0, 0, 0);
        }
        // Feathers leave a cloud puff every other tick, while blood bolts emit one each tick.
        if (kind == Kind.FEATHER && level() instanceof ServerLevel sl && tickCount % 2 == 0) {
            sl.sendParticles(ParticleTypes.CLOUD, getX(), getY(), getZ(), 1, 0, 0, 0, 0);
        }
    }

    @Override
    public boolean shouldBeSaved() {
        // Projectiles are never written to disk, so an unload or restart simply drops them.
        return false;
    }

    /** Clears all of a given Fotifo's projectiles and poison pools. */
    public static void discardAll(FotifoEntity owner) {
        if (!(owner.level() instanceof ServerLevel level)) return;
        // The search box reaches 160 blocks from the owner's block position. Projectiles are
        // matched by owner identity, pools by their owner tag.
        AABB area = new AABB(owner.blockPosition()).inflate(160);
        for (FotifoProjectileEntity p : level.getEntitiesOfClass(FotifoProjectileEntity.class, area, e -> e.getOwner() == owner))
            p.discard();
        String tag = POOL_TAG_PREFIX + owner.getStringUUID();
        for (AreaEffectCloud cloud : level.getEntities(EntityTypeTest.forClass(AreaEffectCloud.class), area, c -> c.getTags().contains(tag)))
            cloud.discard();
    }
}
