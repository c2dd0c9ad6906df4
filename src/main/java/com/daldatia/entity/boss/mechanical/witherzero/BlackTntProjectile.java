package com.daldatia.entity.boss.mechanical.witherzero;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.combat.MechTargeting;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A black TNT shell fired by {@link WitherZeroEntity}. For a while after launch it turns
 * toward the nearest valid target. It arms a short fuse on impact, when it gets close to its
 * target, or after a fixed time, then blasts and leaves a residue patch where it landed.
 *
 * Rendered as black concrete; registered to {@link ModEntities#MECH_TNT}.
 */
public class BlackTntProjectile extends Projectile implements ItemSupplier {
    /** Ticks it steers toward its target after launch. */
    private static final int HOMING_TICKS = 60;
    /** Ticks between arming and detonation. */
    private static final int FUSE_TICKS = 20;
    private static final int MAX_LIFETIME = 140;
    /**
     * Blocks per tick, held constant. Homing changes only the heading, never the speed.
     */
    private static final double SPEED = 0.55;
    /**
     * Share of the target direction blended into the heading each tick.
     */
    private static final double TURN = 0.09;
    private static final double BLAST_RADIUS = 4.0;

    /**
     * Overwritten by launch with the boss's attack damage.
     */
    private float damage = 11.0F;
    /** ≥ 0 once armed (counts down to the blast). */
    private int fuse = -1;
    private LivingEntity homingTarget;

    public BlackTntProjectile(EntityType<? extends BlackTntProjectile> type, Level level) {
        super(type, level);
        // No gravity: the shell only curves through homing.
        this.setNoGravity(true);
    }

    /** Launches a shell from {@code origin} along {@code direction}. */
    public static BlackTntProjectile launch(WitherZeroEntity owner, Vec3 origin, Vec3 direction, float damage) {
        BlackTntProjectile tnt = new BlackTntProjectile(ModEntities.MECH_TNT.get(), owner.level());
        tnt.setOwner(owner);
        tnt.setPos(origin.x, origin.y, origin.z);
        tnt.damage = damage;
        // Direction is normalised here, so callers may pass any non-zero length.
        tnt.setDeltaMovement(direction.normalize().scale(SPEED));
        owner.level().addFreshEntity(tnt);
        return tnt;
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(Items.BLACK_CONCRETE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Also the filter for the move-vector hit test in tick, so non-victims are flown through.
     */
    @Override
    protected boolean canHitEntity(Entity target) {
        // Only living entities the owning boss counts as victims can be hit.
        return target instanceof LivingEntity living
                && this.getOwner() instanceof MechanicalBossEntity ownerBoss
                && MechTargeting.isMechVictim(ownerBoss, living)
                && super.canHitEntity(target);
    }

    @Override
    public void tick() {
        super.tick();
        // The client only draws smoke and extrapolates position from its velocity. Fuse, homing
        // and hits run on the server alone.
        if (this.level().isClientSide) {
            this.level().addParticle(ParticleTypes.SMOKE, this.getX(), this.getY() + 0.3, this.getZ(), 0, 0, 0);
            // Move the shell on the client too.
            Vec3 m = this.getDeltaMovement();
            this.setPos(this.getX() + m.x, this.getY() + m.y, this.getZ() + m.z);
            return;
        }
        if (!(this.level() instanceof ServerLevel level)) return;
        // An owner that is gone, dead or dying makes the shell fizzle with no blast and no
        // residue.
        if (!(this.getOwner() instanceof WitherZeroEntity owner) || !owner.isAlive() || owner.isDying()) {
            level.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY(), this.getZ(), 6, 0.3, 0.3, 0.3, 0.02);
            this.discard();
            return;
        }

        // Once armed it stops steering and colliding; it only counts down.
        if (fuse >= 0) {
            tickFuse(level, owner);
            return;
        }
        // Self-arms after 80 ticks, so an unarmed shell blasts by about tick 100 (80 + 20 fuse).
        if (this.tickCount > 80) {
            startFuse(level);
            return;
        }
        // Steers for the first 60 ticks, then flies straight.
        if (this.tickCount < HOMING_TICKS) tickHoming();

        // Tested before moving; on a hit the shell snaps to the hit point so the blast and residue
        // centre there.
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            this.setPos(hit.getLocation());
            startFuse(level);
            return;
        }
        // Manual move: no drag or gravity is applied.
        Vec3 m = this.getDeltaMovement();
        this.setPos(this.getX() + m.x, this.getY() + m.y, this.getZ() + m.z);
        // Passing close to the homing target counts as a hit.
        if (homingTarget != null
                && homingTarget.getBoundingBox().getCenter().distanceTo(this.position()) < 2.0) {
            startFuse(level);
        }
    }

    /** Mid-course correction: nudge velocity toward the target. The target is re-picked
     *  every 10 ticks, or sooner if it is lost or no longer valid. */
    private void tickHoming() {
        // A target that becomes invalid is dropped at once instead of waiting for the 10-tick
        // re-pick.
        if (homingTarget == null
                || !MechanicalBossEntity.isValidTarget(homingTarget)
                || this.tickCount % 10 == 0) {
            // Take the nearest valid player or hostile mob within 48 blocks.
            homingTarget = null;
            // Squared, to compare with distanceToSqr without a square root.
            double best = 48.0 * 48.0;
            // Players are added regardless of range; the 48-block cut comes from `best`.
            List<LivingEntity> candidates = new ArrayList<>(this.level().players());
            if (this.getOwner() instanceof MechanicalBossEntity ownerBoss) {
                candidates.addAll(this.level().getEntitiesOfClass(LivingEntity.class,
                        this.getBoundingBox().inflate(48.0),
                        cand -> BossMobTargeting.isHostileMob(ownerBoss, cand)));
            }
            for (LivingEntity player : candidates) {
                double d = player.distanceToSqr(this);
                // Strict `<` keeps the first of equally near candidates, so duplicate entries do
                // no harm.
                if (MechanicalBossEntity.isValidTarget(player)
                        && d < best) {
                    best = d;
                    homingTarget = player;
                }
            }
        }
        if (homingTarget == null) return;
        Vec3 desired = homingTarget.getBoundingBox().getCenter().subtract(this.position());
        // Already at the target's centre; there is no direction to turn toward.
        if (desired.lengthSqr() < 0.0001) return;
        Vec3 current = this.getDeltaMovement();
        // A stopped shell takes the target direction outright instead of normalising a zero
        // vector.
        Vec3 direction = current.lengthSqr() < 1.0E-6 ? desired.normalize() : current.normalize();
        // Mostly inertia: it must arc around, not curl in a tight circle on the target.
        Vec3 turned = direction.scale(1.0 - TURN).add(desired.normalize().scale(TURN));
        if (turned.lengthSqr() > 1.0E-6) {
            this.setDeltaMovement(turned.normalize().scale(SPEED));
        }
        // Flags the velocity change for syncing to clients.
        this.hasImpulse = true;
    }

    private void startFuse(ServerLevel level) {
        fuse = FUSE_TICKS;
        // Stops the shell so it hangs where it armed for the whole fuse.
        this.setDeltaMovement(Vec3.ZERO);
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                ModSounds.MECHANICAL_TNT_FUSE.get(), SoundSource.HOSTILE, 1.5F, 0.8F);
    }

    private void tickFuse(ServerLevel level, WitherZeroEntity owner) {
        // Decrementing first means the blast lands on the 20th tick after arming. Particles fall
        // on fuse 16, 12, 8, 4 and 0.
        fuse--;
        if (fuse % 4 == 0) {
            level.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY() + 0.6, this.getZ(),
                    4, 0.2, 0.2, 0.2, 0.02);
            level.sendParticles(ParticleTypes.FLAME, this.getX(), this.getY() + 0.7, this.getZ(),
                    2, 0.1, 0.1, 0.1, 0.01);
        }
        if (fuse > 0) return;

        Vec3 pos = this.position();
        // The owner is passed as the blast source.
        ExplosionHandler.blast(level, owner, pos, BLAST_RADIUS, damage, 1.5, 0.0F);
        ExplosionHandler.visual(level, pos, 3.0F);
        level.sendParticles(ParticleTypes.SQUID_INK, pos.x, pos.y, pos.z, 24, 1.2, 0.6, 1.2, 0.06);

        // Leave a residue patch on the ground below the blast.
        double y = MechTargeting.groundY(level, pos.x, pos.y, pos.z, pos.y);
        owner.addResidue(new Vec3(pos.x, y, pos.z), 3.5, 160, 1);
        // Removed right after detonating, so the blast and residue happen once.
        this.discard();
    }
}
