/*
 * Runs a stationary ground hazard owned by an IvelEntity. spawn places it with a synchronized pop
 * age of at least 54 ticks, and refuses once the owner already has 14 needles nearby. tick then
 * moves it through three stages: a warning phase that draws a shrinking ring, a one-off surfacing
 * burst, and an active phase that stings victims inside a vertical cylinder. The owner is looked
 * up by UUID every server tick, and the needle discards itself when that owner is gone, dead or
 * out of battle, or when the active window has passed. count and discardAll find needles by that
 * owner UUID in a 160-block box, and lastHit throttles repeat stings per victim.
 */
package com.daldatia.entity;

import com.daldatia.entity.ivel.IvelDamage;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelMarks;
import com.daldatia.entity.ivel.IvelTargets;
import com.daldatia.registry.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Ground needle. Shows a warning ring until its pop age, then surfaces and
 * stings victims standing in its column for 20 damage while its owner fights.
 */
public class IvelNeedleEntity extends Entity {

    /**
     * Lower bound on the pop age; spawn clamps smaller requests up to it, so a request of 30
     * becomes 54, and it is also the default synchronized value.
     */
    public static final int MIN_POP_AGE = 54;
    /**
     * Length of the stinging window: with pop age 54 the needle stings on ticks 54 through 404 and
     * is discarded on tick 405, matching getEndAge.
     */
    public static final int ACTIVE_TICKS = 350;
    public static final int RETRACT_TICKS = 8;
    public static final float DAMAGE = 20.0F;
    /**
     * Minimum tick gap between two stings on the same victim; a victim stung at tick 60 can next
     * be stung at tick 80.
     */
    public static final int REHIT_TICKS = 20;
    /**
     * Allowed horizontal gap between the needle axis and the victim's bounding-box edge, not its
     * centre.
     */
    public static final double HIT_RADIUS = 0.55;
    public static final double NEEDLE_HEIGHT = 3.2;
    /**
     * Cap checked by spawn through count, so it only covers needles within the 160-block search
     * box.
     */
    public static final int MAX_PER_OWNER = 14;
    public static final float WIDTH = 1.0F;
    public static final float HEIGHT = 3.0F;

    /**
     * Held in synchronized entity data rather than a plain field, so client copies of the needle
     * read the same pop age as the server.
     */
    private static final EntityDataAccessor<Integer> DATA_POP_AGE =
            SynchedEntityData.defineId(IvelNeedleEntity.class, EntityDataSerializers.INT);

    /**
     * Set only by spawn; a needle created any other way keeps null here and discards itself on its
     * first server tick.
     */
    private UUID ownerId;
    /**
     * Victim UUID mapped to the tickCount of its last sting; entries are kept for the needle's
     * whole life.
     */
    private final Map<UUID, Integer> lastHit = new HashMap<>();

    public IvelNeedleEntity(EntityType<? extends IvelNeedleEntity> type, Level level) {
        super(type, level);
        // The needle stays where it was placed, so block collision and gravity are switched off;
        // noCulling keeps it drawn even when its box is off screen.
        this.noPhysics = true;
        this.noCulling = true;
        this.setNoGravity(true);
    }

    public static EntityType<IvelNeedleEntity> createType() {
        // noSave keeps needles out of chunk saves; position updates are sent only every 20 ticks.
        return EntityType.Builder.<IvelNeedleEntity>of(IvelNeedleEntity::new, MobCategory.MISC)
                .sized(WIDTH, HEIGHT)
                .fireImmune()
                .noSave()
                .clientTrackingRange(10)
                .updateInterval(20)
                .build("ivel_needle");
    }

    /* ------------------------------------------------------------------ */
    /* Bookkeeping                                                          */
    /* ------------------------------------------------------------------ */

    public static int count(IvelEntity owner) {
        if (!(owner.level() instanceof ServerLevel level)) return 0;
        // Box reaches 160 blocks in each direction from the owner's block, so needles beyond it
        // are not counted.
        AABB area = new AABB(owner.blockPosition()).inflate(160);
        return level.getEntitiesOfClass(IvelNeedleEntity.class, area,
                e -> owner.getUUID().equals(e.ownerId)).size();
    }

    public int getPopAge() {
        return this.entityData.get(DATA_POP_AGE);
    }

    public int getEndAge() {
        return getPopAge() + ACTIVE_TICKS;
    }

    /**
     * Returns false when the owner already has MAX_PER_OWNER needles nearby or the level rejects
     * the entity; popAge is measured in this needle's own ticks.
     */
    public static boolean spawn(IvelEntity owner, ServerLevel level, Vec3 ground, int popAge) {
        if (count(owner) >= MAX_PER_OWNER) return false;
        IvelNeedleEntity e = new IvelNeedleEntity(ModEntities.IVEL_NEEDLE.get(), level);
        e.setPos(ground.x, ground.y, ground.z);
        e.ownerId = owner.getUUID();
        e.entityData.set(DATA_POP_AGE, Math.max(MIN_POP_AGE, popAge));
        e.setYRot(owner.getRandom().nextFloat() * 360.0F);
        return level.addFreshEntity(e);
    }

    public static void discardAll(IvelEntity owner) {
        if (!(owner.level() instanceof ServerLevel level)) return;
        AABB area = new AABB(owner.blockPosition()).inflate(160);
        for (IvelNeedleEntity e : level.getEntitiesOfClass(IvelNeedleEntity.class, area,
                x -> owner.getUUID().equals(x.ownerId))) {
            e.discard();
        }
    }

    /* ------------------------------------------------------------------ */
    /* Tick                                                                 */
    /* ------------------------------------------------------------------ */

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide || !(level() instanceof ServerLevel level)) return;

        // Owner resolved by UUID each tick; any entity that is not an IvelEntity counts as
        // missing.
        IvelEntity owner = (ownerId != null && level.getEntity(ownerId) instanceof IvelEntity ivel) ? ivel : null;
        int popAge = getPopAge();

        if (owner == null || !owner.isAlive() || !owner.isBattleStarted() || tickCount > popAge + ACTIVE_TICKS) {
            // The poof only plays for a needle that has already surfaced and still has an owner,
            // so one cancelled during its warning just vanishes.
            if (owner != null && tickCount > popAge) {
                level.sendParticles(ParticleTypes.POOF, getX(), getY() + 1.0, getZ(), 8, 0.2, 1.0, 0.2, 0.02);
            }
            discard();
            return;
        }

        Vec3 base = position();

        if (tickCount < popAge) { // warning phase
            if (tickCount % 4 == 0) {
                // left falls from 1 to 0 over the warning, so the ring radius shrinks from 1.1
                // toward 0.5; with pop age 54, tick 28 gives left about 0.48 and radius about
                // 0.79.
                double left = 1.0 - tickCount / (double) popAge;
                IvelFx.ring(level, IvelFx.WARN, base.add(0, 0.1, 0), 0.5 + 0.6 * left, 10);
            }
            return;
        }
        // Runs exactly once, on the surfacing tick, before that tick's first sting.
        if (tickCount == popAge) {
            level.playSound(null, blockPosition(), SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.HOSTILE, 1.6F, 0.5F);
            level.sendParticles(ParticleTypes.SONIC_BOOM, base.x, base.y + 1.2, base.z, 1, 0, 0, 0, 0);
        }
        // active phase — damage nearby victims standing in the needle column
        sting(level, owner);
    }

    private void sting(ServerLevel level, IvelEntity owner) {
        Vec3 base = position();
        // Broad search box padded one block past HIT_RADIUS so wide victims whose centres lie
        // outside the radius are still found; the cylinder test below decides the hit.
        AABB area = new AABB(base.x - HIT_RADIUS - 1, base.y - 0.5, base.z - HIT_RADIUS - 1,
                base.x + HIT_RADIUS + 1, base.y + NEEDLE_HEIGHT, base.z + HIT_RADIUS + 1);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, area,
                v -> IvelTargets.isVictim(owner, v))) {
            // cylinder hit test
            AABB box = e.getBoundingBox();
            // Skips victims entirely below the base or above the needle's 3.2-block reach.
            if (box.maxY < base.y || box.minY > base.y + NEEDLE_HEIGHT) continue;
            double dx = e.getX() - base.x;
            double dz = e.getZ() - base.z;
            // Subtracts half the victim's width so its edge counts: a 0.6-wide victim centred 0.8
            // away has a gap of 0.5 and is hit, while at 0.9 the gap is 0.6 and it is missed.
            if (Math.sqrt(dx * dx + dz * dz) - e.getBbWidth() * 0.5 > HIT_RADIUS) continue;

            Integer last = lastHit.get(e.getUUID());
            if (last != null && tickCount - last < REHIT_TICKS) continue;
            lastHit.put(e.getUUID(), tickCount);
            // Clears the damage cooldown so hurt taken from another source just before does not
            // swallow this sting.
            e.invulnerableTime = 0;
            // The needle is the direct source and the owner the causing entity of the indirect
            // magic damage.
            IvelDamage.hit(e, level.damageSources().indirectMagic(this, owner), DAMAGE);
            IvelMarks.addMark(e);
        }
    }

    /* ------------------------------------------------------------------ */
    /* Misc                                                                 */
    /* ------------------------------------------------------------------ */

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_POP_AGE, MIN_POP_AGE);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Squared comparison, so the needle renders out to 128 blocks.
        return distance < 128.0 * 128.0;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public PushReaction getPistonPushReaction() {
        return PushReaction.IGNORE;
    }
}
