/*
 * A gravity-free projectile whose behaviour (explosion, explosion plus wither, or direct-hit
 * damage) is chosen from its registered entity type rather than from stored data. The static
 * factories go through launch, which sets owner, position, damage and a constant velocity and then
 * spawns it. On the server, each tick first checks the lifetime for its kind, then tests for a hit
 * along this tick's motion, and only then moves it. The client only moves it and draws its trail.
 * Any hit is routed to impact, which applies the effect for its kind and removes the projectile.
 */
package com.daldatia.entity.boss.mechanical.annihilator;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.combat.MechTargeting;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;
import com.daldatia.registry.ModEntities;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Projectiles fired by the Annihilator: fireball (explosion), wither skull
 * (explosion + wither) and bullet (direct hit damage). The kind is derived
 * from the entity type.
 */
public class MechProjectile extends Projectile implements ItemSupplier {

    /**
     * Never stored: getKind recomputes it from the entity type, so adding a kind means registering
     * a new entity type and adding a branch there.
     */
    public enum Kind { FIREBALL, WITHER_SKULL, BULLET }

    // Lifetimes in ticks.
    private static final int FIREBALL_LIFETIME = 100;
    private static final int SKULL_LIFETIME = 100;
    /**
     * Compared with tickCount after super.tick has advanced it, so a bullet is removed on the tick
     * its count reaches 31, after 30 moves.
     */
    private static final int BULLET_LIFETIME = 30;

    /**
     * Only kept when the constructor is called directly; launch always overwrites it with the
     * caller's value.
     */
    private float damage = 11.0F;

    public MechProjectile(EntityType<? extends MechProjectile> type, Level level) {
        super(type, level);
        // Gravity is off and tick adds the velocity without drag, so every kind flies in a
        // straight line at constant speed.
        this.setNoGravity(true);
    }

    public Kind getKind() {
        // Matched by identity against the registered types; any type other than these two falls
        // through to FIREBALL.
        if (this.getType() == ModEntities.MECH_WITHER_SKULL.get()) return Kind.WITHER_SKULL;
        if (this.getType() == ModEntities.MECH_BULLET.get()) return Kind.BULLET;
        return Kind.FIREBALL;
    }

    private static MechProjectile launch(EntityType<MechProjectile> type, LivingEntity owner,
                                         Vec3 origin, Vec3 dir, double speed, float damage) {
        MechProjectile proj = new MechProjectile(type, owner.level());
        proj.setOwner(owner);
        proj.setPos(origin.x, origin.y, origin.z);
        proj.damage = damage;
        // The direction is normalized before scaling, so only speed sets the step length: dir (3,
        // 0, 4) at speed 2 moves (1.2, 0, 1.6) blocks per tick.
        proj.setDeltaMovement(dir.normalize().scale(speed));
        // Sets yaw and pitch from the velocity just assigned, so the projectile is oriented before
        // its first tick.
        proj.updateRotation();
        owner.level().addFreshEntity(proj);
        return proj;
    }

    public static MechProjectile fireball(LivingEntity owner, Vec3 origin, Vec3 dir, double speed, float damage) {
        return launch(ModEntities.MECH_FIREBALL.get(), owner, origin, dir, speed, damage);
    }

    public static MechProjectile witherSkull(LivingEntity owner, Vec3 origin, Vec3 dir, double speed, float damage) {
        return launch(ModEntities.MECH_WITHER_SKULL.get(), owner, origin, dir, speed, damage);
    }

    public static MechProjectile bullet(LivingEntity owner, Vec3 origin, Vec3 dir, double speed, float damage) {
        return launch(ModEntities.MECH_BULLET.get(), owner, origin, dir, speed, damage);
    }

    @Override
    public ItemStack getItem() {
        // Item shown for each kind.
        Item item = switch (this.getKind()) {
            case WITHER_SKULL -> Items.WITHER_SKELETON_SKULL;
            case BULLET -> Items.IRON_NUGGET;
            default -> Items.FIRE_CHARGE;
        };
        return new ItemStack(item);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Nothing to sync: the kind derives from the entity type.
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Only living entities that the owning boss treats as victims.
        return target instanceof LivingEntity living
                && this.getOwner() instanceof MechanicalBossEntity boss
                && MechTargeting.isMechVictim(boss, living)
                && super.canHitEntity(target);
    }

    @Override
    public void tick() {
        super.tick();
        MechProjectile.Kind kind = this.getKind();
        Vec3 m = this.getDeltaMovement();

        // The client applies no lifetime and no hit test; removal always comes from the server.
        if (this.level().isClientSide) {
            // Client side: trail particles and movement only; the server handles hits.
            if (kind == Kind.FIREBALL) {
                this.level().addParticle(ParticleTypes.FLAME, this.getX(), this.getY(), this.getZ(), 0, 0, 0);
                this.level().addParticle(ParticleTypes.SMOKE, this.getX(), this.getY(), this.getZ(), 0, 0, 0);
            } else if (kind == Kind.WITHER_SKULL) {
                this.level().addParticle(ParticleTypes.SMOKE, this.getX(), this.getY(), this.getZ(), 0, 0, 0);
            } else if (this.tickCount % 2 == 0) {
                this.level().addParticle(ParticleTypes.ELECTRIC_SPARK, this.getX(), this.getY(), this.getZ(), 0, 0, 0);
            }
            // Moving locally by the same velocity keeps the flight smooth between server position
            // updates.
            this.setPos(this.getX() + m.x, this.getY() + m.y, this.getZ() + m.z);
            return;
        }

        // Server: discard after the lifetime of its kind.
        int lifetime;
        if (kind == Kind.BULLET) {
            lifetime = BULLET_LIFETIME;
        } else if (kind == Kind.WITHER_SKULL) {
            lifetime = SKULL_LIFETIME;
        } else {
            lifetime = FIREBALL_LIFETIME;
        }
        if (this.tickCount > lifetime) {
            this.discard();
            return;
        }

        // Hit detection along this tick's movement vector.
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            this.onHit(hit);
            // Impact discards the projectile, and this return stops a removed entity from being
            // moved.
            if (this.isRemoved()) return;
        }

        // setPos skips collision, so blocks are only caught by the hit test above on the next
        // tick.
        this.setPos(this.getX() + m.x, this.getY() + m.y, this.getZ() + m.z);
        this.updateRotation();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (this.level() instanceof ServerLevel level) {
            this.impact(level, result.getLocation(), result.getEntity());
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        if (this.level() instanceof ServerLevel level) {
            this.impact(level, result.getLocation(), null);
        }
    }

    /**
     * directHit is the entity struck, or null for a block hit; only BULLET uses it.
     */
    private void impact(ServerLevel level, Vec3 pos, Entity directHit) {
        switch (this.getKind()) {
            case WITHER_SKULL -> {
                // Explosion + short wither on victims in range.
                double radius = 2.2;
                if (this.getOwner() instanceof MechanicalBossEntity boss) {
                    ExplosionHandler.blast(level, boss, pos, radius, this.damage, 0.8, 0.0F);
                    // The search box reaches radius + 1 (3.2 blocks) from the hit. The check below
                    // then allows radius plus the victim's width, so a victim 0.6 wide is withered
                    // within 2.8 blocks of its position.
                    AABB area = new AABB(pos, pos).inflate(radius + 1.0);
                    List<LivingEntity> players = level.getEntitiesOfClass(LivingEntity.class, area,
                            candidate -> MechTargeting.isMechVictim(boss, candidate));
                    for (LivingEntity p : players) {
                        if (p.position().distanceTo(pos) <= radius + p.getBbWidth()) {
                            // Wither at amplifier 0 for 80 ticks (4 seconds).
                            p.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 0));
                        }
                    }
                }
                // The visuals run even without a boss owner; only the blast and the wither need
                // one.
                ExplosionHandler.visual(level, pos, 1.5F);
                level.sendParticles(ParticleTypes.SQUID_INK, pos.x, pos.y, pos.z, 12, 0.6, 0.4, 0.6, 0.05);
            }
            case BULLET -> {
                // Damage is dealt only on an entity hit with a living shooter; a block hit just
                // makes sparks.
                if (directHit instanceof LivingEntity living && this.getOwner() instanceof LivingEntity shooter) {
                    // mobProjectile credits the shooter as the attacker, with the projectile as
                    // the direct cause.
                    DamageSource source = this.damageSources().mobProjectile(this, shooter);
                    living.hurt(source, this.damage);
                }
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.x, pos.y, pos.z, 3, 0.1, 0.1, 0.1, 0.1);
            }
            default -> {
                // The fireball blast has radius 3.0, wider than the skull's 2.2.
                if (this.getOwner() instanceof MechanicalBossEntity boss) {
                    ExplosionHandler.blast(level, boss, pos, 3.0, this.damage, 1.0, 4.0F);
                }
                ExplosionHandler.visual(level, pos, 2.0F);
                level.sendParticles(ParticleTypes.FLAME, pos.x, pos.y, pos.z, 20, 0.8, 0.5, 0.8, 0.05);
            }
        }
        // Every branch ends here, so each projectile applies its effect at most once.
        this.discard();
    }
}
