/*
 * Moves the Empress's spear as an entity run on the server, using a three-mode state kept in mode.
 * The owner is looked up by UUID each tick, and the spear is discarded if the owner is missing or
 * dead or the life limit is passed. Otherwise the spear flies in dir, stepping by the configured
 * throw speed each tick. It hands an entity hit to owner.spearHit and turns back, or it sticks on
 * hitting a block or at maximum range. Sticking ends on a timer or through recall(). Returning
 * ends with owner.onGungnirReturned, so launch must be called first, because a spear with no
 * ownerId is discarded on its first server tick.
 */
package com.daldatia.entity.empress;

import com.daldatia.config.DecayConfig;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Gungnir: a server-side projectile that flies forward, sticks on impact and then returns to its owner. */
public class EmpressGungnirEntity extends Entity {
    /**
     * FLYING turns into RETURNING after an entity hit, or into STUCK after a block hit or at full
     * range. STUCK turns into RETURNING on a timer or through recall(). RETURNING ends when the
     * spear reaches the owner's hand.
     */
    private enum Mode { FLYING, STUCK, RETURNING }

    /**
     * Lifetime counter in ticks; it only counts while the owner is present and alive.
     */
    private static final int MAX_LIFE_TICKS = 400;
    private static final int STUCK_FORCE_RETURN_TICKS = 120;
    /**
     * With autoReturn the spear heads back after 8 stuck ticks; without it, it waits up to 120
     * unless recall() is called first.
     */
    private static final int STUCK_AUTO_RETURN_TICKS = 8;

    private UUID ownerId;
    private Vec3 dir = new Vec3(0.0D, 0.0D, 1.0D);
    private Mode mode = Mode.FLYING;
    private boolean autoReturn = true;
    private double traveled;
    private int life;
    private int stuckTicks;

    public EmpressGungnirEntity(EntityType<? extends EmpressGungnirEntity> type, Level level) {
        super(type, level);
        // Collisions are handled by hand with clip and ProjectileUtil, and position is only ever
        // set directly, so engine physics and gravity are turned off.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public void launch(EmpressOfWitherEntity owner, Vec3 pos, Vec3 direction, boolean autoReturn) {
        this.ownerId = owner.getUUID();
        this.autoReturn = autoReturn;
        // A near-zero direction defaults to +Z rather than normalising a zero vector.
        this.dir = direction.lengthSqr() < 1.0E-6D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.normalize();
        this.setPos(pos);
        this.faceDirection(dir);
    }

    private void faceDirection(Vec3 d) {
        // Turns the direction into yaw and pitch in degrees; 57.2957… is 180/π. Yaw uses atan2(-x,
        // z), so +Z gives 0.
        this.setYRot((float)(Mth.atan2(-d.x, d.z) * 57.29577951308232D));
        this.setXRot((float)(-Math.asin(Mth.clamp(d.y, -1.0D, 1.0D)) * 57.29577951308232D));
        // Copying the rotation into the previous-tick fields keeps the render from turning
        // smoothly in from an old angle.
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    public boolean isReturning() {
        return this.mode == Mode.RETURNING;
    }

    /** Sends the spear back to its owner. */
    public void recall() {
        this.mode = Mode.RETURNING;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
    /**
     * The spear has no synced or saved data and is never written to disk, so it does not survive a
     * chunk unload.
     */
    @Override public boolean shouldBeSaved() { return false; }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide || !(this.level() instanceof ServerLevel level)) {
            return;
        }
        Entity found = this.ownerId == null ? null : level.getEntity(this.ownerId);
        if (!(found instanceof EmpressOfWitherEntity owner) || !owner.isAlive() || ++this.life > MAX_LIFE_TICKS) {
            // The owner is told even when the spear expires by age, so it can clear its reference;
            // a dead owner is still told if it is still found.
            if (found instanceof EmpressOfWitherEntity o) {
                o.onGungnirReturned(this);
            }
            this.discard();
            return;
        }
        switch (this.mode) {
            case FLYING -> this.tickFlying(level, owner);
            case STUCK -> this.tickStuck(level);
            case RETURNING -> this.tickReturning(level, owner);
        }
    }

    private void tickFlying(ServerLevel level, EmpressOfWitherEntity owner) {
        double speed = DecayConfig.EMPRESS_THROW_SPEED.get();
        double range = DecayConfig.EMPRESS_THROW_RANGE.get();
        Vec3 start = this.position();
        Vec3 end = start.add(this.dir.scale(speed));

        boolean stuck = false;
        // The block clip shortens the segment, so an entity standing behind a wall is not hit.
        BlockHitResult block = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.getType() != HitResult.Type.MISS) {
            end = block.getLocation();
            stuck = true;
        }
        // Entities are searched along the possibly shortened segment with a box widened by 0.7;
        // the owner decides which entities count as victims.
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(level, this, start, end,
                new AABB(start, end).inflate(0.7D), victim -> victim instanceof LivingEntity living && owner.isValidVictim(living));
        if (entity != null && entity.getEntity() instanceof LivingEntity victim) {
            this.setPos(entity.getLocation());
            owner.spearHit(victim);
            level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.TRIDENT_HIT, SoundSource.HOSTILE, 1.0F, 0.8F);
            this.mode = Mode.RETURNING;
            // An entity hit turns the spear straight back and skips sticking and the travel count.
            return;
        }
        this.setPos(end);
        this.traveled += start.distanceTo(end);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY(), this.getZ(), 1, 0.05D, 0.05D, 0.05D, 0.0D);

        // Range is checked against the total path, so a throw whose range is not an exact multiple
        // of speed may go up to one step beyond it.
        if (stuck || this.traveled >= range) {
            this.mode = Mode.STUCK;
            this.stuckTicks = 0;
            level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.TRIDENT_HIT_GROUND, SoundSource.HOSTILE, 1.0F, 0.8F);
        }
    }

    private void tickStuck(ServerLevel level) {
        this.stuckTicks++;
        if ((this.autoReturn && this.stuckTicks >= STUCK_AUTO_RETURN_TICKS) || this.stuckTicks >= STUCK_FORCE_RETURN_TICKS) {
            this.mode = Mode.RETURNING;
        }
    }

    private void tickReturning(ServerLevel level, EmpressOfWitherEntity owner) {
        // Homes toward the owner's current hand position each tick, so it follows a moving owner.
        Vec3 target = owner.gungnirHandPos();
        Vec3 delta = target.subtract(this.position());
        double dist = delta.length();
        // Arriving within 1.8 blocks counts as caught; this avoids the spear circling the hand at
        // high speed.
        if (dist < 1.8D) {
            owner.onGungnirReturned(this);
            this.discard();
            return;
        }
        Vec3 d = delta.scale(1.0D / dist);
        this.faceDirection(d);
        // Returns 10% faster than it was thrown, and the step is capped at the remaining distance
        // so it cannot overshoot.
        this.setPos(this.position().add(d.scale(Math.min(dist, DecayConfig.EMPRESS_THROW_SPEED.get() * 1.1D))));
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY(), this.getZ(), 1, 0.05D, 0.05D, 0.05D, 0.0D);
    }
}
