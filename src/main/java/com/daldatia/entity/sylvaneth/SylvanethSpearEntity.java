/*
 * A boss-owned spear that the server moves by hand each tick in one of six modes, kept in a synced
 * mode value. A start method sets the owner, damage multiplier, position and facing. The rain
 * spear falls, sticks, and then hurts anyone nearby. The thrown spear flies, then holds until
 * beginReturn recalls it to the boss's hand. The barrage spear flies straight and vanishes on its
 * first hit. The giant spear flies to a target point and deals area damage there. Each tick the
 * boss is looked up again by UUID, and the spear is discarded as soon as the boss is missing or
 * dead. All damage goes through boss.hit, filtered by boss.isValidVictim.
 */
package com.daldatia.entity.sylvaneth;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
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

public class SylvanethSpearEntity extends Entity {
    private static final double RAIN_FALL_SPEED = 1.6;
    /**
     * Half-width of the rain damage box; tickRain's circle test uses 3.24, which is this radius
     * squared (1.8 × 1.8).
     */
    private static final double RAIN_RADIUS = 1.8;
    /**
     * A stuck rain spear counts life up from 0 and is discarded once life exceeds 14, which
     * happens on its fifteenth tick after landing.
     */
    private static final int STUCK_TICKS = 14;

    private static final double FLY_SPEED = 1.7;
    /**
     * At 1.7 blocks per tick, a throw travels at most 11 × 1.7 = 18.7 blocks before it holds.
     */
    private static final int FLY_MAX_TICKS = 11;

    private static final double BARRAGE_SPEED = 2.4;
    /**
     * Limits a barrage spear to 30 × 2.4 = 72 blocks of flight.
     */
    private static final int BARRAGE_MAX_TICKS = 30;

    private static final double GIANT_SPEED = 2.6;
    /**
     * A giant spear that never reaches its target impacts where it is after 50 ticks, up to 130
     * blocks out.
     */
    private static final int GIANT_MAX_TICKS = 50;

    public enum Mode {
        RAIN_FALL, RAIN_STUCK, FLY, RETURN, BARRAGE, GIANT;

        static Mode byId(int id) {
            Mode[] v = values();
            // Out-of-range ids fall back to RAIN_STUCK, which removes itself within a few ticks.
            // The synced value is the ordinal, so reordering the constants changes what stored ids
            // mean.
            return (id < 0 || id >= v.length) ? RAIN_STUCK : v[id];
        }
    }

    /**
     * Synced to clients as an ordinal, so getMode returns the same mode on both sides.
     */
    private static final EntityDataAccessor<Integer> DATA_MODE =
            SynchedEntityData.defineId(SylvanethSpearEntity.class, EntityDataSerializers.INT);

    private UUID bossId;
    private int life;
    /**
     * Counts ticks of flight in FLY, BARRAGE and GIANT, to enforce each mode's maximum.
     */
    private int flyTicks;
    // A thrown spear stops here and waits until it is called back.
    private boolean held;
    /**
     * Ticks left for the recall; each step covers 1/returnLeft of the remaining distance.
     */
    private int returnLeft;
    /**
     * Damage multiplier for rain, barrage and giant hits; a FLY hit uses SylvanethEntity.M_THROW
     * instead.
     */
    private double rainMult;
    /**
     * Horizontal radius around the boss inside which a landed rain spear deals no damage.
     */
    private double safeRadius;
    /**
     * Unit direction used by barrage and giant; FLY instead rebuilds its direction from yaw and
     * pitch.
     */
    private Vec3 heading = Vec3.ZERO;
    private Vec3 impact = Vec3.ZERO;
    private double giantRadius;

    public SylvanethSpearEntity(EntityType<? extends SylvanethSpearEntity> type, Level level) {
        super(type, level);
        // With no physics and no gravity, the spear only moves through the setPos calls in the
        // tick methods.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_MODE, Mode.RAIN_STUCK.ordinal());
    }

    public Mode getMode() { return Mode.byId(entityData.get(DATA_MODE)); }
    private void setMode(Mode mode) { entityData.set(DATA_MODE, mode.ordinal()); }

    /**
     * Must be called before the first tick: with bossId still null, tick discards the spear at
     * once.
     */
    public void startRain(Vec3 groundPos, double height, UUID bossId, double mult, double safeRadius) {
        this.bossId = bossId;
        this.rainMult = mult;
        this.safeRadius = safeRadius;
        setMode(Mode.RAIN_FALL);
        setPos(groundPos.x, groundPos.y + height, groundPos.z);
    }

    /**
     * The direction is kept only as rotation through face; tickFly turns it back into a vector.
     */
    public void startThrow(Vec3 from, Vec3 dir, UUID bossId) {
        this.bossId = bossId;
        setMode(Mode.FLY);
        setPos(from);
        face(dir);
    }

    public void startBarrage(Vec3 from, Vec3 dir, UUID bossId, double mult) {
        this.bossId = bossId;
        this.rainMult = mult;
        this.heading = dir.normalize();
        setMode(Mode.BARRAGE);
        setPos(from);
        face(this.heading);
    }

    /**
     * If from equals impact, remaining is 0 on the first tick, so the spear lands and hits
     * immediately.
     */
    public void startGiant(Vec3 from, Vec3 impact, UUID bossId, double mult, double radius) {
        this.bossId = bossId;
        this.rainMult = mult;
        this.impact = impact;
        this.giantRadius = radius;
        this.heading = impact.subtract(from).normalize();
        setMode(Mode.GIANT);
        setPos(from);
        face(this.heading);
    }

    public boolean ownedBy(UUID id) {
        // Returns false for a null id, even when this spear has no owner.
        return id != null && id.equals(bossId);
    }

    public void beginReturn(int ticks) {
        // Clamped to at least 1 tick; at 1, the next tickReturn discards the spear without moving
        // it.
        returnLeft = Math.max(1, ticks);
        setMode(Mode.RETURN);
    }

    /**
     * Converts a direction to yaw and pitch, treating a near-zero vector as straight down. For
     * example, (0,0,1) gives yaw 0 and pitch 0, and (1,0,0) gives yaw 90. Positive y gives
     * positive xRot, which tickFly's sin(pitch) reverses. Copying the values into yRotO and xRotO
     * stops clients from blending in from the old rotation.
     */
    private void face(Vec3 d) {
        Vec3 n = d.lengthSqr() < 1.0e-6 ? new Vec3(0, -1, 0) : d.normalize();
        setYRot((float) (Mth.atan2(n.x, n.z) * (180.0 / Math.PI)));
        setXRot((float) (Math.asin(Mth.clamp(n.y, -1.0, 1.0)) * (180.0 / Math.PI)));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    @Override
    public boolean isPickable() { return false; }

    /**
     * Spears are never written to disk, so they vanish on unload, and the save methods below do
     * nothing.
     */
    @Override
    public boolean shouldBeSaved() { return false; }

    @Override
    public void tick() {
        super.tick();
        // Clients only run the base tick; all movement and damage happen on the server.
        if (!(level() instanceof ServerLevel level)) return;

        SylvanethEntity boss = bossId == null ? null
                : level.getEntity(bossId) instanceof SylvanethEntity b && b.isAlive() ? b : null;
        if (boss == null) { discard(); return; }

        switch (getMode()) {
            case RAIN_FALL -> tickRain(level, boss);
            case RAIN_STUCK -> { if (++life > STUCK_TICKS) discard(); }
            case FLY -> tickFly(level, boss);
            case RETURN -> tickReturn(level, boss);
            case BARRAGE -> tickBarrage(level, boss);
            case GIANT -> tickGiant(level, boss);
        }
    }

    private void tickRain(ServerLevel level, SylvanethEntity boss) {
        Vec3 start = position();
        // Falls 1.6 blocks per tick; the clip stops at the first solid collider and ignores
        // fluids.
        Vec3 end = start.add(0.0, -RAIN_FALL_SPEED, 0.0);
        BlockHitResult block = level.clip(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));

        if (block.getType() == HitResult.Type.MISS) {
            setPos(end);
            // A spear that misses every block and drops 8 below the world's minimum height is
            // removed.
            if (getY() < level.getMinBuildHeight() - 8) discard();
            return;
        }

        Vec3 at = block.getLocation();
        setPos(at);
        // Restarts the counter that RAIN_STUCK uses for its lifetime.
        life = 0;
        setMode(Mode.RAIN_STUCK);
        level.playSound(null, at.x, at.y, at.z,
                SoundEvents.TRIDENT_HIT_GROUND, SoundSource.HOSTILE, 0.9f, 0.9f);
        level.sendParticles(ParticleTypes.CRIT,
                at.x, at.y + 0.1, at.z, 8, 0.4, 0.1, 0.4, 0.2);

        // No damage from spears landing close to the boss itself.
        double bx = boss.getX() - at.x;
        double bz = boss.getZ() - at.z;
        // Compares only horizontal distance, so height differences near the boss still count as
        // safe.
        if (bx * bx + bz * bz < safeRadius * safeRadius) return;

        // A box from 1 below to 3 above the landing point gathers candidates; the check below
        // narrows them to a 1.8-block circle.
        AABB area = new AABB(at.x - RAIN_RADIUS, at.y - 1.0, at.z - RAIN_RADIUS,
                at.x + RAIN_RADIUS, at.y + 3.0, at.z + RAIN_RADIUS);
        for (LivingEntity v : level.getEntitiesOfClass(LivingEntity.class, area, boss::isValidVictim)) {
            double dx = v.getX() - at.x, dz = v.getZ() - at.z;
            if (dx * dx + dz * dz <= 3.24) boss.hit(v, rainMult, 0.4);
        }
    }

    private void tickFly(ServerLevel level, SylvanethEntity boss) {
        // A held spear stays where it is until beginReturn switches the mode.
        if (held) return;

        float yawRad = getYRot() * Mth.DEG_TO_RAD;
        float pitchRad = getXRot() * Mth.DEG_TO_RAD;
        // Inverse of face: yaw 0 and pitch 0 give (0,0,1).
        Vec3 dir = new Vec3(Mth.sin(yawRad) * Mth.cos(pitchRad), Mth.sin(pitchRad),
                Mth.cos(yawRad) * Mth.cos(pitchRad));

        Vec3 start = position();
        Vec3 end = start.add(dir.scale(FLY_SPEED));
        boolean stop = false;

        BlockHitResult block = level.clip(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.getType() != HitResult.Type.MISS) {
            end = block.getLocation();
            stop = true;
        }

        // Sweeps the step, shortened at a block if one was hit, for valid victims, using a box
        // grown by 0.7.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(level, this, start, end,
                new AABB(start, end).inflate(0.7),
                e -> e instanceof LivingEntity v && boss.isValidVictim(v));

        if (hit != null && hit.getEntity() instanceof LivingEntity victim) {
            // Snaps to the victim and holds, so one throw damages at most one target.
            setPos(hit.getLocation());
            boss.hit(victim, SylvanethEntity.M_THROW, 0.8);
            level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.TRIDENT_HIT, SoundSource.HOSTILE, 1.2f, 0.8f);
            held = true;
            return;
        }

        setPos(end);
        level.sendParticles(ParticleTypes.END_ROD,
                getX(), getY(), getZ(), 1, 0.03, 0.03, 0.03, 0.0);

        // Holds after hitting a block or after FLY_MAX_TICKS steps.
        if (stop || ++flyTicks >= FLY_MAX_TICKS) {
            if (stop) {
                level.playSound(null, getX(), getY(), getZ(),
                        SoundEvents.TRIDENT_HIT_GROUND, SoundSource.HOSTILE, 1.0f, 0.8f);
            }
            held = true;
        }
    }

    private void tickBarrage(ServerLevel level, SylvanethEntity boss) {
        Vec3 start = position();
        Vec3 end = start.add(heading.scale(BARRAGE_SPEED));
        boolean stop = false;

        BlockHitResult block = level.clip(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.getType() != HitResult.Type.MISS) {
            end = block.getLocation();
            stop = true;
        }

        EntityHitResult hit = ProjectileUtil.getEntityHitResult(level, this, start, end,
                new AABB(start, end).inflate(0.8),
                e -> e instanceof LivingEntity v && boss.isValidVictim(v));

        // Unlike a thrown spear, a barrage spear vanishes on its first victim.
        if (hit != null && hit.getEntity() instanceof LivingEntity victim) {
            boss.hit(victim, rainMult, 0.5);
            level.playSound(null, hit.getLocation().x, hit.getLocation().y, hit.getLocation().z,
                    SoundEvents.TRIDENT_HIT, SoundSource.HOSTILE, 1.2f, 0.9f);
            level.sendParticles(ParticleTypes.CRIT, hit.getLocation().x, hit.getLocation().y,
                    hit.getLocation().z, 10, 0.3, 0.3, 0.3, 0.2);
            discard();
            return;
        }

        setPos(end);
        level.sendParticles(ParticleTypes.END_ROD,
                getX(), getY(), getZ(), 1, 0.03, 0.03, 0.03, 0.0);

        if (stop || ++flyTicks >= BARRAGE_MAX_TICKS) {
            if (stop) {
                level.playSound(null, getX(), getY(), getZ(),
                        SoundEvents.TRIDENT_HIT_GROUND, SoundSource.HOSTILE, 1.0f, 0.9f);
                level.sendParticles(ParticleTypes.CRIT, getX(), getY(), getZ(), 6, 0.3, 0.1, 0.3, 0.2);
            }
            discard();
        }
    }

    private void tickGiant(ServerLevel level, SylvanethEntity boss) {
        Vec3 start = position();
        // Steps by min(2.6, remaining) so it never overshoots: with 1.5 left it moves 1.5 and
        // lands this tick.
        double remaining = impact.subtract(start).length();
        Vec3 end = start.add(heading.scale(Math.min(GIANT_SPEED, remaining)));
        boolean land = remaining <= GIANT_SPEED;

        BlockHitResult block = level.clip(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.getType() != HitResult.Type.MISS) {
            end = block.getLocation();
            land = true;
        }

        setPos(end);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY(), getZ(), 6, 0.6, 0.6, 0.6, 0.02);

        // A spear that has not landed keeps flying until GIANT_MAX_TICKS, then impacts wherever it
        // is.
        if (!land && ++flyTicks < GIANT_MAX_TICKS) return;

        // Impact: area damage around the landing point.
        Vec3 at = position();
        level.playSound(null, at.x, at.y, at.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 4.0f, 0.6f);
        level.playSound(null, at.x, at.y, at.z,
                SoundEvents.TRIDENT_THUNDER.value(), SoundSource.HOSTILE, 4.0f, 0.7f);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                at.x, at.y + 0.5, at.z, 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ParticleTypes.END_ROD,
                at.x, at.y + 1.0, at.z, 60, giantRadius * 0.4, 1.0, giantRadius * 0.4, 0.15);

        // A box from 2 below to 6 above gathers candidates, then a horizontal circle of
        // giantRadius filters them.
        AABB area = new AABB(at.x - giantRadius, at.y - 2.0, at.z - giantRadius,
                at.x + giantRadius, at.y + 6.0, at.z + giantRadius);
        for (LivingEntity v : level.getEntitiesOfClass(LivingEntity.class, area, boss::isValidVictim)) {
            double dx = v.getX() - at.x, dz = v.getZ() - at.z;
            if (dx * dx + dz * dz <= giantRadius * giantRadius) {
                boss.hit(v, rainMult, 1.2);
            }
        }
        discard();
    }

    private void tickReturn(ServerLevel level, SylvanethEntity boss) {
        // The hand position is read every tick, so the spear follows a moving boss.
        Vec3 hand = boss.handPos();
        Vec3 delta = hand.subtract(position());
        // Ends when one tick is left or the spear is within 1 block of the hand (lengthSqr < 1).
        if (returnLeft <= 1 || delta.lengthSqr() < 1.0) {
            discard();
            return;
        }
        face(delta);
        // With returnLeft 4 and the hand 8 blocks away, it moves 2 blocks. The distance is
        // measured again each tick, so it arrives on schedule even when the hand moves.
        setPos(position().add(delta.scale(1.0 / returnLeft)));
        returnLeft--;
        level.sendParticles(ParticleTypes.END_ROD,
                getX(), getY(), getZ(), 1, 0.03, 0.03, 0.03, 0.0);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}
}
