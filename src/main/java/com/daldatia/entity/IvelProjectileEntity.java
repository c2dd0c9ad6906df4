/*
 * Implements three owner-bound projectile behaviours on one entity, chosen by a Kind field that
 * the static factories set on the server. Blood shots fly straight and deal one direct hit,
 * explosive pellets blast every victim in a radius with falloff, and splash spikes climb to a
 * hover point, wait, and after launch plant a spike where they land. tick steers splash spikes
 * before the inherited movement runs; then, on the server, it discards projectiles whose owner is
 * gone, ends or detonates them when their life runs out, and sends trail particles. Impacts go
 * through canHitEntity, onHitEntity and onHitBlock, and pellets of one volley share a ledger that
 * caps their combined damage per victim at the largest single blast.
 */
package com.daldatia.entity;

import com.daldatia.entity.ivel.IvelDamage;
import com.daldatia.entity.ivel.IvelMarks;
import com.daldatia.registry.ModEntities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.joml.Vector3f;

/**
 * Ivel's three thrown projectiles:
 *  - BLOOD     — fast, low-damage shot. Blood-dust trail.
 *  - EXPLOSIVE — slow flaming pellet. Explodes on block/entity impact (or on
 *                timeout), damaging EVERY victim inside the radius. Pellets may
 *                share a volley (one shared hit ledger per volley so two pellets
 *                never stack on the same victim). Fire-dust trail.
 *  - SPLASH    — the spike projectile: flies up to a hover point, waits there,
 *                then is launched at a target. Blocks are never damaged; ground
 *                impact plants a bone spike.
 */
public class IvelProjectileEntity extends ThrowableProjectile {

    public enum Kind { BLOOD, EXPLOSIVE, SPLASH }

    public static final float BLOOD_DAMAGE = 7.0F;
    public static final double BLOOD_SPEED = 1.1;
    /**
     * Life in ticks; tick ends the projectile once tickCount exceeds maxLife.
     */
    public static final int BLOOD_LIFE = 60;

    public static final double EXPLOSIVE_SPEED = 0.45;
    /**
     * spawn gives every kind except BLOOD this life, and spawnSplash replaces it with
     * SPLASH_MAX_LIFE.
     */
    public static final int EXPLOSIVE_LIFE = 90;
    /**
     * Damage at the blast centre; explode scales it linearly down to zero at the radius.
     */
    public static final float EXPLOSION_MAX_DAMAGE = 35.0F;
    public static final double EXPLOSION_RADIUS = 4.5;

    public static final float SPLASH_DAMAGE = 8.0F;
    public static final double SPLASH_SPEED = 1.3;
    /**
     * The climb ends at this tick count even if the hover point has not been reached.
     */
    public static final int SPLASH_RISE_TICKS = 24;
    /**
     * Life limit while rising and hovering; launch replaces it with a deadline 60 ticks after
     * launch.
     */
    public static final int SPLASH_MAX_LIFE = 300;

    /** Shared damage ledger so a volley's explosions can't stack on the same victim. */
    public static final class Volley {
        /**
         * Victim UUID mapped to the largest single-blast damage already credited by this volley.
         */
        private final Map<UUID, Float> dealt = new HashMap<>();
    }

    private static final DustParticleOptions BLOOD =
            new DustParticleOptions(new Vector3f(0.8F, 0.03F, 0.06F), 1.1F);
    private static final DustParticleOptions EMBER =
            new DustParticleOptions(new Vector3f(1.0F, 0.45F, 0.1F), 1.2F);

    private Kind kind = Kind.BLOOD;
    private int maxLife = BLOOD_LIFE;
    /**
     * Default blast values; spawnPellet overrides both for volley pellets.
     */
    private float explosionDamage = EXPLOSION_MAX_DAMAGE;
    private double explosionRadius = EXPLOSION_RADIUS;
    /**
     * Null unless spawnPellet set it, in which case blasts are not capped against each other.
     */
    private Volley volley;

    // SPLASH state: 0 = rising to the hover point, 1 = hovering, 2 = launched.
    private int phase;
    private Vec3 hoverPoint = Vec3.ZERO;

    public IvelProjectileEntity(EntityType<? extends IvelProjectileEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Nothing is synchronized; kind, phase and the blast settings are plain fields.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Returns the projectile even if the level refused to add it; with gravity off it flies
     * straight at the given velocity until it hits or expires.
     */
    public static IvelProjectileEntity spawn(ServerLevel level, IvelEntity owner, Kind kind, Vec3 pos, Vec3 velocity) {
        IvelProjectileEntity p = new IvelProjectileEntity(ModEntities.IVEL_PROJECTILE.get(), level);
        p.setOwner(owner);
        p.kind = kind;
        p.maxLife = kind == Kind.BLOOD ? BLOOD_LIFE : EXPLOSIVE_LIFE;
        p.setNoGravity(true);
        p.setPos(pos.x, pos.y, pos.z);
        p.setDeltaMovement(velocity);
        level.addFreshEntity(p);
        return p;
    }

    /** Spawns one pellet of an explosive volley with a custom blast and a shared ledger. */
    public static IvelProjectileEntity spawnPellet(ServerLevel level, IvelEntity owner,
                                                   Vec3 pos, Vec3 velocity, float damage, double radius, Volley volley) {
        // Reuses spawn, then replaces the default blast settings and attaches the shared ledger.
        IvelProjectileEntity p = spawn(level, owner, Kind.EXPLOSIVE, pos, velocity);
        p.explosionDamage = damage;
        p.explosionRadius = radius;
        p.volley = volley;
        return p;
    }

    public static Volley newVolley() {
        return new Volley();
    }

    /** Spawns a SPLASH spike climbing toward {@code hover}; call {@link #launch} to finish it off. */
    public static IvelProjectileEntity spawnSplash(ServerLevel level, IvelEntity owner, Vec3 pos, Vec3 hover) {
        IvelProjectileEntity p = new IvelProjectileEntity(ModEntities.IVEL_PROJECTILE.get(), level);
        p.setOwner(owner);
        p.kind = Kind.SPLASH;
        p.maxLife = SPLASH_MAX_LIFE;
        p.phase = 0;
        p.hoverPoint = hover;
        p.setNoGravity(true);
        p.setPos(pos.x, pos.y, pos.z);
        // Initial push of 0.6 blocks per tick toward the hover point; tick re-steers it every tick
        // during the climb.
        p.setDeltaMovement(hover.subtract(pos).normalize().scale(0.6));
        level.addFreshEntity(p);
        return p;
    }

    /** Launches a SPLASH spike at an aimed point (straight down if the point is where it already is). */
    public void launch(Vec3 target) {
        // Ignored for other kinds and for spikes already launched, so a launched spike cannot be
        // redirected.
        if (kind != Kind.SPLASH || phase == 2) return;
        Vec3 dir = target.subtract(position());
        // A target within 0.01 blocks gives no usable direction, so the spike drops straight down.
        if (dir.lengthSqr() < 1.0E-4) dir = new Vec3(0, -1, 0);
        phase = 2;
        // Deadline relative to the current age: a spike launched at tick 100 expires after tick
        // 160.
        maxLife = tickCount + 60;
        setDeltaMovement(dir.normalize().scale(SPLASH_SPEED));
    }

    /** Shortens or extends this projectile's life. */
    public IvelProjectileEntity withLife(int ticks) {
        // Sets an absolute tick limit, not one added to the current age; launch later overwrites
        // it for splash spikes.
        this.maxLife = ticks;
        return this;
    }

    public boolean isWaiting() {
        return kind == Kind.SPLASH && phase < 2;
    }

    public Kind getKind() {
        return kind;
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // An unlaunched spike passes through entities.
        if (kind == Kind.SPLASH && phase < 2) return false;
        if (!super.canHitEntity(entity) || entity == getOwner()) return false;
        // Never hits sibling projectiles or any IvelEntity.
        if (entity instanceof IvelProjectileEntity || entity instanceof IvelEntity) return false;
        Entity owner = getOwner();
        // Non-living entities can always be hit; living ones only if BossMobTargeting accepts
        // them, or any of them when the owner is unknown.
        return !(entity instanceof LivingEntity living)
                || owner == null || BossMobTargeting.isVictim((LivingEntity) owner, living);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // The isRemoved guard stops a projectile already discarded this tick from handling a
        // second impact.
        if (level().isClientSide || isRemoved() || !(level() instanceof ServerLevel level)) return;
        // Pellets deal no direct hit; contact detonates them and explode does all the damage.
        if (kind == Kind.EXPLOSIVE) {
            explode(level);
            return;
        }
        // direct impact: one full hit, then a burst of gore
        if (result.getEntity() instanceof LivingEntity victim
                && getOwner() instanceof IvelEntity boss
                && IvelDamage.bulletHit(boss, victim, kind == Kind.SPLASH ? SPLASH_DAMAGE : BLOOD_DAMAGE) == IvelDamage.Result.HIT) {
            // Marked only when bulletHit reports a HIT; the gore and sound below play for every
            // entity impact, hit or not.
            IvelMarks.addMark(victim);
        }
        level.sendParticles(BLOOD, getX(), getY(), getZ(), 10, 0.2, 0.2, 0.2, 0.08);
        level.playSound(null, blockPosition(), SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 0.8F, 1.4F);
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (level().isClientSide || isRemoved() || !(level() instanceof ServerLevel level)) return;
        if (kind == Kind.SPLASH) {
            if (phase < 2) { // hit a block before launch: stop and hover
                phase = 1;
                setDeltaMovement(Vec3.ZERO);
                return;
            }
            // Without an IvelEntity owner, a launched spike only bursts and disappears.
            if (getOwner() instanceof IvelEntity boss) {
                // Impact point nudged 0.2 blocks out along the struck face's normal so the
                // downward search starts outside the block; hitting an east face moves it 0.2
                // toward positive x.
                Vec3 hit = result.getLocation().add(Vec3.atLowerCornerOf(result.getDirection().getNormal()).scale(0.2));
                // A top-face hit is already ground; any other face searches up to 4 blocks down.
                Vec3 ground = result.getDirection() == Direction.UP ? result.getLocation() : groundBelow(level, hit, 4);
                // Null when no upward-facing surface lies within reach, and then no spike is
                // planted.
                if (ground != null) {
                    IvelSpikeEntity.spawnAt(boss, level, ground);
                }
            }
            level.sendParticles(BLOOD, getX(), getY(), getZ(), 10, 0.2, 0.1, 0.2, 0.05);
            level.playSound(null, blockPosition(), SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 0.8F, 0.7F);
            discard();
        } else if (kind == Kind.BLOOD) {
            level.sendParticles(BLOOD, getX(), getY(), getZ(), 6, 0.15, 0.15, 0.15, 0.05);
            discard();
        } else {
            explode(level);
        }
    }

    private void explode(ServerLevel level) {
        Vec3 c = position();
        if (getOwner() instanceof IvelEntity boss) {
            double radius = explosionRadius;
            // Cube of half-width radius; the distance check below trims it to a sphere measured
            // from each victim's body.
            AABB box = new AABB(c, c).inflate(radius);
            List<LivingEntity> victims = level.getEntitiesOfClass(LivingEntity.class, box,
                    e -> e != boss && e.isAlive() && !(e instanceof IvelEntity)
                            && BossMobTargeting.isVictim(boss, e));
            for (LivingEntity victim : victims) {
                double dist = victim.getBoundingBox().getCenter().distanceTo(c);
                // closeness measured from the victim's body, so point-blank hits count fully
                double edge = Math.max(0.0, dist - victim.getBbWidth() * 0.5);
                if (edge >= radius) continue;
                // With radius 4.5 and damage 35, a 0.6-wide victim whose centre is 2.3 away has
                // edge 2.0 and takes 35 × (1 − 2/4.5) ≈ 19.4.
                float damage = (float) (explosionDamage * (1.0 - edge / radius));
                if (volley != null) {
                    // Only the excess over what the volley already dealt is applied: after a 19.4
                    // blast, a 25 blast deals 5.6, and a later 10 blast deals nothing.
                    float already = volley.dealt.getOrDefault(victim.getUUID(), 0.0F);
                    float extra = damage - already;
                    if (extra <= 0.5F) continue; // this volley's blasts already dealt this much
                    // Stores the full blast value, not the excess, so the ledger always holds the
                    // highest single blast.
                    volley.dealt.put(victim.getUUID(), damage);
                    damage = extra;
                }
                // Hits of 0.5 or less are dropped for lone pellets too.
                if (damage > 0.5F) {
                    // Cooldown cleared so overlapping blasts in the same tick are not ignored.
                    victim.invulnerableTime = 0;
                    IvelDamage.hit(victim, level.damageSources().explosion(boss, boss), damage);
                    // Horizontal knockback away from the centre, from 0.2 at the edge to 0.7 at
                    // point blank, plus a fixed 0.25 lift; hurtMarked makes the new velocity reach
                    // the client.
                    Vec3 away = victim.position().subtract(c).multiply(1, 0, 1);
                    // A victim exactly above or below the centre has no horizontal direction and
                    // gets no knockback.
                    if (away.lengthSqr() > 1.0E-4) {
                        away = away.normalize().scale(0.5 * (1.0 - edge / radius) + 0.2);
                        victim.setDeltaMovement(victim.getDeltaMovement().add(away.x, 0.25, away.z));
                        victim.hurtMarked = true;
                    }
                }
            }
        }
        // Effects play and the pellet is removed even when the owner is not an IvelEntity.
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y, c.z, 1, 0, 0, 0, 0);
        level.sendParticles(EMBER, c.x, c.y, c.z, 30, 1.2, 1.0, 1.2, 0.1);
        level.playSound(null, blockPosition(), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.HOSTILE, 2.0F, 0.9F);
        discard();
    }

    /**
     * Casts a ray straight down against collision shapes, ignoring fluids, and returns the hit
     * point only if it lands on a top face.
     */
    private static Vec3 groundBelow(ServerLevel level, Vec3 from, int maxDrop) {
        BlockHitResult hit = level.clip(new ClipContext(from, from.add(0, -maxDrop, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
        return hit.getType() == HitResult.Type.BLOCK && hit.getDirection() == Direction.UP
                ? hit.getLocation() : null;
    }

    @Override
    public void tick() {
        // Splash steering runs before the inherited tick so this tick's movement uses the new
        // velocity.
        if (!level().isClientSide && kind == Kind.SPLASH) {
            if (phase == 0) { // climb to the hover point
                Vec3 to = hoverPoint.subtract(position());
                // 0.09 is 0.3 blocks squared.
                if (tickCount >= SPLASH_RISE_TICKS || to.lengthSqr() < 0.09) {
                    phase = 1;
                    setDeltaMovement(Vec3.ZERO);
                } else {
                    double len = to.length();
                    // Speed is a quarter of the remaining distance, capped at 0.9: from 8 blocks
                    // away it moves 0.9 per tick, from 2 blocks away 0.5.
                    setDeltaMovement(to.scale(Math.min(0.9, len * 0.25) / len));
                }
            } else if (phase == 1) { // hover until launched
                // Velocity is zeroed every tick so the spike holds its place until launch.
                setDeltaMovement(Vec3.ZERO);
            }
        }
        super.tick();
        if (level().isClientSide || isRemoved() || !(level() instanceof ServerLevel level)) return;

        Entity owner = getOwner();
        // The owner check is skipped for the first two ticks; after that a missing or dead owner
        // removes the projectile without exploding.
        if (tickCount > 2 && (owner == null || !owner.isAlive())) {
            discard();
            return;
        }
        if (tickCount > maxLife) {
            // Explosive pellets detonate on timeout; other kinds just vanish.
            if (kind == Kind.EXPLOSIVE) explode(level);
            else discard();
            return;
        }

        if (kind == Kind.SPLASH) {
            level.sendParticles(BLOOD, getX(), getY(), getZ(), 4, 0.08, 0.08, 0.08, 0);
            if (phase == 2) {
                // A second puff half a tick's movement behind lengthens the trail.
                Vec3 back = getDeltaMovement().scale(-0.5);
                level.sendParticles(BLOOD, getX() + back.x, getY() + back.y, getZ() + back.z, 2, 0.05, 0.05, 0.05, 0);
            }
        } else if (kind == Kind.BLOOD) {
            level.sendParticles(BLOOD, getX(), getY(), getZ(), 4, 0.07, 0.07, 0.07, 0);
            Vec3 back = getDeltaMovement().scale(-0.5);
            level.sendParticles(BLOOD, getX() + back.x, getY() + back.y, getZ() + back.z, 2, 0.05, 0.05, 0.05, 0);
            level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, getX(), getY(), getZ(), 1, 0, 0, 0, 0);
        } else { // EXPLOSIVE: flaming pellet
            level.sendParticles(EMBER, getX(), getY(), getZ(), 10, 0.22, 0.22, 0.22, 0);
            level.sendParticles(ParticleTypes.FLAME, getX(), getY(), getZ(), 3, 0.18, 0.18, 0.18, 0.01);
            level.sendParticles(ParticleTypes.SMOKE, getX(), getY(), getZ(), 1, 0.15, 0.15, 0.15, 0);
            if (tickCount % 8 == 0) {
                level.playSound(null, blockPosition(), SoundEvents.FIRE_AMBIENT, SoundSource.HOSTILE, 1.0F, 1.6F);
            }
        }
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    /**
     * Uses the same 160-block box as count; ownership is compared by identity with the owner
     * instance.
     */
    public static void discardAll(IvelEntity owner) {
        if (!(owner.level() instanceof ServerLevel level)) return;
        AABB area = new AABB(owner.blockPosition()).inflate(160);
        for (IvelProjectileEntity p : level.getEntitiesOfClass(IvelProjectileEntity.class, area,
                e -> e.getOwner() == owner)) {
            p.discard();
        }
    }

    /**
     * Counts this owner's projectiles in that box; on the client it always returns 0.
     */
    public static int count(IvelEntity owner) {
        if (!(owner.level() instanceof ServerLevel level)) return 0;
        AABB area = new AABB(owner.blockPosition()).inflate(160);
        return level.getEntitiesOfClass(IvelProjectileEntity.class, area,
                e -> e.getOwner() == owner).size();
    }
}
