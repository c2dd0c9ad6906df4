/*
 * Runs a hovering, server-driven sword minion that belongs to an Ivel owner, chases victims and
 * cuts at them. Each server tick first checks that the owner is present, alive and in battle, and
 * that the sword's lifetime has not run out, and discards the sword if any check fails. It then
 * picks a target and either advances a running swing or steers toward the target. The swing is a
 * counter held in synced entity data: -1 means idle, and 0 up to SLASH_TOTAL counts the ticks of
 * the current swing, with damage dealt at SLASH_TICK and a cooldown afterwards. Static helpers
 * count, top up and discard an owner's swords by scanning a 160-block box around the owner and
 * matching ownerId.
 */
package com.daldatia.entity;

import com.daldatia.entity.ivel.IvelDamage;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelMarks;
import com.daldatia.entity.ivel.IvelTargets;
import com.daldatia.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Asins zobens — lidojošs Ivel kalps, kas dzenas pēc mērķiem un cērt.
 * Izzūd, ja īpašnieka vairs nav, kauja nav sākusies vai pagājis LIFE_TICKS.
 */
public class BloodSwordEntity extends Monster {

    public static final double MAX_HEALTH = 30.0;
    public static final double ARMOR = 5.0;

    /** Cik zobenu vienlaikus drīkst būt vienam īpašniekam. */
    public static final int MAX_PER_OWNER = 4;
    /** Pēc tik tikiem zobens izzūd pats. */
    public static final int LIFE_TICKS = 20 * 30;

    // ==================== COMBAT ====================
    public static final double ATTACK_DAMAGE = 12.0;
    /**
     * Damage lands on the ninth tick of a 20-tick swing. After the swing a 40-tick cooldown must
     * pass before another one can start.
     */
    public static final int SLASH_TICK = 9;
    public static final int SLASH_TOTAL = 20;
    public static final int COOLDOWN_TICKS = 40;
    /**
     * Used both as the movement-speed attribute and as the per-tick velocity the steering in
     * tick() aims for.
     */
    public static final double SPEED = 0.3;
    /** No šī attāluma atvasināts zvēziena sākšanas attālums un trāpījuma rādiuss. */
    public static final double SLASH_RANGE = 2.8;

    /** Nogalināts zobens tiek noņemts pēc tik tikiem. */
    public static final int DEATH_TICKS = 44;

    /**
     * Synced so clients can read the swing progress through getAttackTick(). A value of -1 means
     * idle.
     */
    private static final EntityDataAccessor<Integer> DATA_ATTACK_TICK =
            SynchedEntityData.defineId(BloodSwordEntity.class, EntityDataSerializers.INT);

    /**
     * Only set through setOwner and never written to save data, so a sword with no owner set is
     * discarded on its first server tick.
     */
    private UUID ownerId;
    /**
     * Starts at 20, so a fresh sword waits 20 non-swinging ticks before its first swing.
     */
    private int cooldown = 20;
    /**
     * UUIDs already damaged in the current swing. It is cleared when a swing starts and when it
     * ends, so each victim is hit at most once per swing.
     */
    private final Set<UUID> hitThisSwing = new HashSet<>();

    /**
     * Held only on the server; it is neither synced nor saved.
     */
    private LivingEntity target;

    public BloodSwordEntity(EntityType<? extends BloodSwordEntity> type, Level level) {
        super(type, level);
        // With gravity off, all motion comes from setDeltaMovement calls in tick(), which makes
        // the sword hover.
        setNoGravity(true);
        this.xpReward = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ARMOR, ARMOR)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
                .add(Attributes.MOVEMENT_SPEED, SPEED)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Starts idle (-1) so that no swing is in progress when the sword is created.
        builder.define(DATA_ATTACK_TICK, -1);
    }

    /** Mērķus un kustību vada tick(), nevis goals. */
    @Override
    protected void registerGoals() {
    }

    public int getAttackTick() {
        return entityData.get(DATA_ATTACK_TICK);
    }

    public void setOwner(IvelEntity owner) {
        this.ownerId = owner.getUUID();
    }

    @Override
    public void tick() {
        super.tick();
        // All AI runs only on the server. Dying swords are left to tickDeath.
        if (level().isClientSide || !(level() instanceof ServerLevel level) || isDeadOrDying()) return;

        // The owner is looked up again by UUID every tick instead of being stored as a reference,
        // so a removed or unloaded owner shows up as null.
        IvelEntity owner = ownerId != null && level.getEntity(ownerId) instanceof IvelEntity o ? o : null;
        // Bez īpašnieka, miris, kauja nav sākusies vai mūžs beidzies — izzūd.
        if (owner == null || !owner.isAlive() || !owner.isBattleStarted() || tickCount > LIFE_TICKS) {
            // Despawn puff, sent before discarding.
            level.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.3, getZ(), 6, 0.2, 0.2, 0.2, 0.02);
            discard();
            return;
        }

        // Mērķi pārvērtē ik pēc 10 tikiem vai ja pašreizējais vairs neder.
        if (tickCount % 10 == 0 || !validTarget(target)) target = pickTarget(owner, level);

        // A value of 0 or more means a swing is in progress.
        int attack = getAttackTick();
        if (attack >= 0) {
            // Zvēziena laikā bremzē.
            setDeltaMovement(getDeltaMovement().scale(0.5));
            // Pre-increment: the tick that starts a swing sets 0 and returns, so the following
            // ticks count 1, 2 and so on, and the cut happens on the ninth tick after the swing
            // began.
            if (++attack == SLASH_TICK) slash(owner, level);
            // On tick 20 the swing ends. The counter goes back to -1 and the cooldown restarts at
            // 40.
            if (attack >= SLASH_TOTAL) {
                entityData.set(DATA_ATTACK_TICK, -1);
                cooldown = COOLDOWN_TICKS;
                hitThisSwing.clear();
            } else {
                entityData.set(DATA_ATTACK_TICK, attack);
            }
            // During a swing the sword neither steers nor counts down its cooldown.
            return;
        }

        // The cooldown only drops on ticks spent outside a swing.
        if (cooldown > 0) cooldown--;
        if (target == null) {
            // With no target the sword drifts to a stop, losing 20% of its velocity each tick.
            setDeltaMovement(getDeltaMovement().scale(0.8));
            return;
        }

        // Aims a little below the target's mid-height. For a target 1.8 tall the aim point is 0.9
        // - 0.2 = 0.7 above its feet.
        Vec3 aim = target.position().add(0, target.getBbHeight() * 0.5 - 0.2, 0);
        Vec3 to = aim.subtract(position());
        double dist = to.length();
        // Turning toward the aim point matters because slash() takes its forward direction from
        // getYRot().
        float yaw = IvelTargets.yawTo(position(), aim);
        setYRot(yaw);
        yBodyRot = yaw;
        yHeadRot = yaw;

        // A swing starts within 2.8 - 0.4 = 2.4 blocks once the cooldown has reached zero.
        if (dist <= SLASH_RANGE - 0.4 && cooldown <= 0) {
            entityData.set(DATA_ATTACK_TICK, 0);
            hitThisSwing.clear();
            level.playSound(null, blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1f, 1.6f);
            return;
        }
        // Inside 1.2 blocks the desired velocity is zero, so the sword holds its position. Lerping
        // by 0.25 moves the current velocity a quarter of the way toward the desired one each
        // tick; starting at rest, speed goes 0.075, then about 0.131, toward 0.3.
        Vec3 desired = dist < 1.2 ? Vec3.ZERO : to.normalize().scale(SPEED);
        setDeltaMovement(getDeltaMovement().lerp(desired, 0.25));
    }

    private boolean validTarget(LivingEntity e) {
        // The target must also be in the same level, which drops targets that have changed
        // dimension.
        return e != null && e.isAlive() && e.level() == level();
    }

    /** Mērķis — īpašnieka mērķis, citādi tuvākais upuris. */
    private LivingEntity pickTarget(IvelEntity owner, ServerLevel level) {
        LivingEntity t = owner.getTarget();
        // The owner's own target is preferred if it is valid and within 48 blocks.
        if (t != null && t.isAlive() && IvelEntity.isValidTarget(t) && t.distanceTo(this) <= 48.0) return t;
        LivingEntity best = null;
        // Distances are compared squared, so 24 blocks becomes 576. This also trims the
        // cube-shaped search box below to a sphere.
        double bestDist = 24.0 * 24.0;
        AABB box = getBoundingBox().inflate(24.0);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> IvelTargets.isVictim(owner, e))) {
            double d = e.distanceToSqr(this);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    /** Zvēziens — trāpa katram upurim priekšā, katram tikai vienreiz. */
    private void slash(IvelEntity owner, ServerLevel level) {
        Vec3 forward = IvelTargets.forward(getYRot());
        // The cut is centred one block in front of the sword and 0.2 up.
        Vec3 center = position().add(forward.scale(1.0)).add(0, 0.2, 0);
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Uses a radius of 2.8 - 0.6 = 2.2 around that centre, and the returned collection is
        // copied into a new list before iterating.
        List<LivingEntity> victims = new ArrayList<>(IvelTargets.around(owner, level, center, SLASH_RANGE - 0.6, 1.8));
        for (LivingEntity victim : victims) {
            // Set.add returns false for a UUID already hit in this swing, so that victim is
            // skipped.
            if (!hitThisSwing.add(victim.getUUID())) continue;
            // A mark is added only when the hit result is HIT.
            if (IvelDamage.hit(victim, damageSources().mobAttack(this), damage) == IvelDamage.Result.HIT) {
                IvelMarks.addMark(victim);
            }
        }
        level.sendParticles(IvelFx.GLINT, center.x, center.y + 0.3, center.z, 8, 0.6, 0.3, 0.6, 0);
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, center.x, center.y + 0.3, center.z, 1, 0, 0, 0, 0);
        level.playSound(null, blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1f, 1.4f);
    }

    // ==================== DETAĻAS ====================

    @Override
    protected void tickDeath() {
        // Replaces the vanilla death countdown. The sword is removed once 44 ticks have passed, on
        // the server only, and the isRemoved check keeps this from repeating.
        deathTime++;
        if (deathTime >= DEATH_TICKS && !level().isClientSide() && !isRemoved()) {
            level().broadcastEntityEvent(this, (byte) 60);
            remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.AMETHYST_BLOCK_BREAK; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.AMETHYST_CLUSTER_BREAK; }

    @Override
    public boolean isPushable() { return false; }

    @Override
    public boolean fireImmune() { return true; }

    /**
     * The sword is never written to chunk save data, so no swords survive a world reload.
     */
    @Override
    public boolean shouldBeSaved() { return false; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
    }

    // ==================== MANAGEMENT ====================

    /** Cik dzīvu zobenu šim īpašniekam jau ir. */
    public static int count(IvelEntity owner) {
        // Returns 0 when called off the server.
        if (!(owner.level() instanceof ServerLevel level)) return 0;
        // Only swords whose current bounding box intersects this 160-block box around the owner
        // are counted, and dying swords are left out.
        AABB area = new AABB(owner.blockPosition()).inflate(160);
        return level.getEntitiesOfClass(BloodSwordEntity.class, area,
                e -> owner.getUUID().equals(e.ownerId) && !e.isDeadOrDying()).size();
    }

    /** Izsauc zobenus ap īpašnieku līdz MAX_PER_OWNER; atgriež izsaukto skaitu. */
    public static int spawnAround(IvelEntity owner, ServerLevel level) {
        // If the owner already has four or more swords, need is zero or negative and the loop does
        // not run.
        int need = MAX_PER_OWNER - count(owner);
        int made = 0;
        // The random base angle turns the whole ring. Each sword is placed 90 degrees from the
        // previous one, 2.2 blocks out and 1.5 above the owner, and faces outward along its angle.
        double base = owner.getRandom().nextDouble() * Math.PI * 2;
        for (int i = 0; i < need; i++) {
            BloodSwordEntity sword = ModEntities.BLOOD_SWORD.get().create(level);
            // A failed create is skipped and not counted, so fewer swords than needed may appear.
            if (sword == null) continue;
            double angle = base + i * (Math.PI / 2);
            sword.moveTo(owner.getX() + Math.cos(angle) * 2.2, owner.getY() + 1.5,
                    owner.getZ() + Math.sin(angle) * 2.2, (float) Math.toDegrees(angle), 0f);
            sword.setOwner(owner);
            // made counts only the swords the level actually accepted.
            if (level.addFreshEntity(sword)) {
                made++;
                level.sendParticles(IvelFx.BLOOD, sword.getX(), sword.getY() + 0.3, sword.getZ(),
                        10, 0.3, 0.3, 0.3, 0.02);
            }
        }
        return made;
    }

    /** Noņem visus šī īpašnieka zobenus. */
    public static void discardAll(IvelEntity owner) {
        if (!(owner.level() instanceof ServerLevel level)) return;
        // Unlike count, this also matches swords that are dying.
        AABB area = new AABB(owner.blockPosition()).inflate(160);
        for (BloodSwordEntity sword : level.getEntitiesOfClass(BloodSwordEntity.class, area,
                e -> owner.getUUID().equals(e.ownerId))) {
            sword.discard();
        }
    }
}
