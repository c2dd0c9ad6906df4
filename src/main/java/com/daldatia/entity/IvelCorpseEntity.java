/*
 * A server-driven monster tied to an IvelEntity owner steps through a synced state machine:
 * DESCEND, SIT, WAKE, RUN, then POP, which ends in an area blast whose damage falls off with
 * distance. Every server tick it resolves its owner by UUID and discards itself unless that owner
 * is alive and in battle. The state and the tick it was entered are synced, so the age of the
 * current state is always tickCount minus that stored tick. When the figure is killed while its
 * owner lives, die() flings it away from the killer and arms a fuse that tick() counts down before
 * exploding on the killer's behalf. Static helpers spawn, count, wake and remove an owner's
 * figures within 160 blocks of the owner.
 */
package com.daldatia.entity;

import com.daldatia.entity.ivel.IvelDamage;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelMarks;
import com.daldatia.entity.ivel.IvelTargets;
import com.daldatia.registry.ModEntities;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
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
 * «Тело» Ивеля: сидящая фигура с простым FSM:
 * спуск → сидит → пробуждение → бег к ближайшей цели → взрыв рядом.
 *
 * <p>Урон по ней от Ивеля и его снарядов отменяется. Если фигуру убили, пока
 * Ивель жив, она отлетает прочь от убийцы и взрывается в воздухе. Без живого
 * Ивеля в бою фигура просто исчезает.</p>
 */
public class IvelCorpseEntity extends Monster {
    public static final double MAX_HEALTH = 20.0;
    public static final double ARMOR = 0.0;
    /**
     * explode() reads this attribute back as the damage at zero distance, scaling it down linearly
     * to nothing at EXPLOSION_RADIUS.
     */
    public static final double ATTACK_DAMAGE = 65.0;
    public static final double RUN_SPEED = 0.30;
    public static final double EXPLOSION_RADIUS = 5.0;
    public static final double POP_DISTANCE = 1.8;
    /**
     * Unlike the other timers, this one is compared against tickCount, the entity's whole
     * lifetime, not the age of the current state.
     */
    public static final int DESCEND_TICKS = 48;
    public static final int SIT_MAX_TICKS = 120;         // авто-пробуждение, если никто не разбудил
    public static final int WAKE_TICKS = 68;             // 3.4 с
    public static final int RUN_MAX_TICKS = 240;         // ~12 с на бег, потом pop на месте
    public static final int POP_TICKS = 12;
    /**
     * Enforced in dropAt() through count(), which skips figures that are dead or dying.
     */
    public static final int MAX_PER_OWNER = 3;
    public static final double FLIGHT_SPEED = 0.90;      // горизонтальный импульс при смерти
    public static final double FLIGHT_UP = 0.55;
    public static final int FLIGHT_TICKS = 12;           // сколько держать полёт, прежде чем взорваться

    // состояния FSM, синхронизируются с клиентом
    public static final int DESCEND = 0, SIT = 1, WAKE = 2, RUN = 3, POP = 4;

    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(IvelCorpseEntity.class, EntityDataSerializers.INT);
    /**
     * Holds the tickCount at which the current state was entered, so the state's age restarts at
     * zero on each setState().
     */
    private static final EntityDataAccessor<Integer> DATA_STATE_TICK =
            SynchedEntityData.defineId(IvelCorpseEntity.class, EntityDataSerializers.INT);

    /**
     * Null until setOwner(); without an owner, tick() discards the figure on its first live server
     * tick.
     */
    private UUID ownerId;
    /**
     * Makes explode() run at most once per figure, whether it is reached from POP or from the
     * death fuse.
     */
    private boolean exploded;
    /** Тики полёта после смерти фигуры до взрыва (см. die()). */
    private int dyingFuse = -1;
    /** Убивший фигуру: взрыв на смерти оформляем как «непрямое магическое» ОТ НЕГО. */
    private UUID killerId;

    public IvelCorpseEntity(EntityType<? extends IvelCorpseEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        // Together with removeWhenFarAway() returning false, this stops natural despawning, so
        // removal happens only through discard().
        this.setPersistenceRequired();
        this.noCulling = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ARMOR, ARMOR)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
                .add(Attributes.MOVEMENT_SPEED, RUN_SPEED)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STATE, DESCEND);
        builder.define(DATA_STATE_TICK, 0);
    }

    @Override
    protected void registerGoals() {
        // намеренно пусто: ИИ ручной (простой FSM в tick()).
    }

    public int getState() { return this.entityData.get(DATA_STATE); }
    public int getStateTick() { return this.entityData.get(DATA_STATE_TICK); }

    private void setState(int state) {
        this.entityData.set(DATA_STATE, state);
        this.entityData.set(DATA_STATE_TICK, this.tickCount);
    }

    public void setOwner(IvelEntity owner) { this.ownerId = owner.getUUID(); }

    private IvelEntity owner(ServerLevel sl) {
        if (ownerId == null) return null;
        return sl.getEntity(ownerId) instanceof IvelEntity ive ? ive : null;
    }

    /** Будит сидящую фигуру (или уже закончившую спуск). */
    public void wake() {
        // && binds tighter than ||, so this wakes a SIT figure, or a DESCEND figure once its
        // lifetime reaches DESCEND_TICKS. In WAKE, RUN or POP the call does nothing, so repeated
        // calls never reset a running timer.
        if (getState() == SIT || getState() == DESCEND && tickCount >= DESCEND_TICKS) {
            setState(WAKE);
        }
    }

    public boolean isSitting() { return getState() == SIT; }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide || !(this.level() instanceof ServerLevel sl)) return;

        // убитая фигура: по истечении таймера взрыв, если Ивель ещё жив; уходит в любом случае
        if (dyingFuse >= 0) {
            // Pre-decrement: die() sets the fuse to FLIGHT_TICKS = 12, so the blast happens on the
            // twelfth call after death, and the fuse is then reset to -1.
            if (--dyingFuse <= 0) {
                dyingFuse = -1;
                IvelEntity brute = owner(sl);
                if (brute != null && brute.isAlive()) {
                    explode(sl, brute, true);
                }
                // The dead figure is removed whether or not it exploded.
                discard();
            }
            // While the fuse runs, the state machine below is skipped entirely.
            return;
        }
        // мёртвая фигура без таймера больше ничего не делает
        if (this.isDeadOrDying()) return;
        IvelEntity owner = owner(sl);
        if (owner == null || !owner.isAlive() || !owner.isBattleStarted()) { discard(); return; }

        int state = getState();
        // Example: RUN entered at tickCount 200 and now tickCount 440 gives age 240, which reaches
        // RUN_MAX_TICKS.
        int age = tickCount - getStateTick();
        switch (state) {
            case DESCEND -> {
                if (tickCount >= DESCEND_TICKS) {
                    setState(SIT);
                    sl.playSound(null, this.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.2F, 0.5F);
                    sl.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.1, getZ(), 10, 0.5, 0.05, 0.5, 0.03);
                }
            }
            case SIT -> {
                if (age >= SIT_MAX_TICKS) setState(WAKE);  // страховка: сам встанет
            }
            case WAKE -> {
                if (age >= WAKE_TICKS) setState(RUN);
            }
            case RUN -> run(sl, owner, age);
            // POP is entered through startPop(); after POP_TICKS it blasts with fromLethal false,
            // so the damage has no attacker.
            default -> {  // POP
                if (age >= POP_TICKS) {
                    explode(sl, owner, false);
                    discard();
                }
            }
        }
    }

    private void run(ServerLevel sl, IvelEntity owner, int age) {
        // кровавый след
        if (tickCount % 3 == 0 && state() == RUN) {
            sl.sendParticles(IvelFx.BLOOD, getX(), getY() + 0.8, getZ(), 2, 0.3, 0.4, 0.3, 0.0);
        }
        LivingEntity target = null;
        double best = Double.MAX_VALUE;
        // Keeps the candidate with the smallest squared distance; on a tie the earlier one stays.
        for (LivingEntity e : IvelTargets.around(owner, sl, this.position(), 48.0, 12.0)) {
            double d = e.distanceToSqr(this);
            if (d < best) { best = d; target = e; }
        }
        if (target != null) {
            // Re-paths only every fifth tick or once the current path is finished, not on every
            // tick.
            if (tickCount % 5 == 0 || getNavigation().isDone()) {
                getNavigation().moveTo(target, 1.0);
            }
            this.getLookControl().setLookAt(target, 30.0F, 30.0F);
            double dx = target.getX() - getX();
            double dz = target.getZ() - getZ();
            // Subtracting half the target's width measures to its hitbox edge. Example: center 2.0
            // away, width 0.6 gives 1.7, which is at most 1.8, so it pops.
            double horiz = Math.sqrt(dx * dx + dz * dz) - target.getBbWidth() * 0.5;
            double vert = Math.abs(target.getY() - getY());
            // The vertical limit keeps it from popping under or above a target that is
            // horizontally close.
            if (horiz <= POP_DISTANCE && vert < 2.5) {
                startPop();
                return;
            }
        }
        // The timeout also applies when no target was found.
        if (age >= RUN_MAX_TICKS) startPop();
    }

    private int state() { return getState(); }

    private void startPop() {
        // Stopping the path matters because isImmobile() freezes the figure in POP anyway.
        getNavigation().stop();
        setState(POP);
        this.level().playSound(null, this.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.6F, 1.8F);
    }

    @Override
    protected boolean isImmobile() {
        // двигается только в состоянии RUN
        return getState() != RUN || super.isImmobile();
    }

    /**
     * {@code fromLethal} = взрыв после убийства фигуры: урон оформляется как
     * непрямой магический от убийцы; иначе — обычный взрыв без атакующего.
     */
    private void explode(ServerLevel sl, IvelEntity owner, boolean fromLethal) {
        if (exploded) return;
        exploded = true;
        // The killer is null when none was recorded or it is no longer loaded, and indirectMagic
        // then carries no attacker.
        Entity killer = fromLethal && killerId != null ? sl.getEntity(killerId) : null;
        DamageSource src = fromLethal ? sl.damageSources().indirectMagic(this, killer)
                : sl.damageSources().explosion(this, null);
        Vec3 c = this.position().add(0, 0.9, 0);
        // урон спадает линейно от центра до EXPLOSION_RADIUS (по краю хитбокса жертвы)
        AABB box = new AABB(c, c).inflate(8.0);
        for (LivingEntity t : sl.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != this && e.isAlive())) {
            double rawDist = t.getBoundingBox().getCenter().distanceTo(c);
            // Example: rawDist 3.3 and width 0.6 give edge 3.0, so the damage is 65 × (1 −
            // 3.0/5.0) = 26.
            double edge = Math.max(0.0, rawDist - t.getBbWidth() * 0.5);
            if (edge >= EXPLOSION_RADIUS) continue;
            float dmg = (float) (getAttributeValue(Attributes.ATTACK_DAMAGE)
                    * (1.0 - edge / EXPLOSION_RADIUS));
            // Clears hurt cooldown so a recent hit does not swallow the blast.
            t.invulnerableTime = 0;
            // метку вешаем только на реально нанесённый удар
            if (IvelDamage.hit(t, src, dmg) == IvelDamage.Result.HIT && IvelMarks.canMark(t)) {
                IvelMarks.addMark(t);
            }
        }
        sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y, c.z, 1, 0, 0, 0, 0);
        sl.sendParticles(IvelFx.BLOOD, c.x, c.y, c.z, 40, 1.4, 1.0, 1.4, 0.20);
        sl.playSound(null, this.blockPosition(), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.HOSTILE, 2.5F, 0.8F);
    }

    // неуязвима к падению, во время спуска (кроме урона, пробивающего неуязвимость)
    // и к урону от Ивеля, его существ и снарядов
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (super.isInvulnerableTo(source)) return true;
        if (source.is(DamageTypeTags.IS_FALL)) return true;
        // During the descent, only damage tagged as bypassing invulnerability gets through.
        if (getState() == DESCEND && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return true;
        Entity a = source.getEntity();
        Entity d = source.getDirectEntity();
        // a is the responsible entity and d the direct one, so Ivel's projectiles count whoever
        // launched them.
        return a instanceof IvelEntity
                || a instanceof BloodSwordEntity
                || a instanceof IvelSpikeEntity
                || a instanceof IvelFrameEntity
                || a instanceof IvelCorpseEntity
                || d instanceof IvelCorpseEntity
                || d instanceof IvelProjectileEntity
                || d instanceof IvelNeedleEntity;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public void die(DamageSource source) {
        if (!this.level().isClientSide && this.level() instanceof ServerLevel sl) {
            IvelEntity owner = owner(sl);
            if (owner != null && owner.isAlive()) {
                // Arms the fuse only once; a repeated die() call, or one after the blast, leaves
                // the flight alone.
                if (!exploded && dyingFuse < 0) {
                    // убитая фигура взлетает прочь от убийцы и взрывается через FLIGHT_TICKS
                    this.entityData.set(DATA_STATE, POP);
                    this.entityData.set(DATA_STATE_TICK, tickCount);
                    Entity killer = source.getEntity();
                    // Stored for explode(), which attributes the lethal blast to this entity.
                    this.killerId = killer != null ? killer.getUUID() : null;
                    // без убийцы (или вплотную к нему) — случайное направление
                    Vec3 dir = killer != null
                            ? this.position().subtract(killer.position()).multiply(1, 0, 1)
                            : Vec3.ZERO;
                    // A squared length under 1.0E-4 means under about 0.01 blocks apart
                    // horizontally, too short to normalize reliably.
                    if (dir.lengthSqr() < 1.0E-4) {
                        double ang = this.random.nextDouble() * Math.PI * 2;
                        dir = new Vec3(Math.cos(ang), 0, Math.sin(ang));
                    }
                    dir = dir.normalize();
                    // Example: a killer due west gives dir (1, 0, 0), so the motion becomes (0.9,
                    // 0.55, 0).
                    this.setDeltaMovement(dir.x * FLIGHT_SPEED, FLIGHT_UP, dir.z * FLIGHT_SPEED);
                    // Flags the velocity change so it is sent to clients.
                    this.hurtMarked = true;
                    this.dyingFuse = FLIGHT_TICKS;
                }
            }
        }
        // Vanilla death runs in every case, so the fuse counts down on an entity that is already
        // dying.
        super.die(source);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.AMETHYST_BLOCK_BREAK; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.AMETHYST_BLOCK_BREAK; }

    @Override
    protected boolean shouldDropLoot() { return false; }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return false; }

    @Override
    public boolean fireImmune() { return true; }

    /**
     * The figure is not written to disk, so it vanishes when its chunk unloads.
     */
    @Override
    public boolean shouldBeSaved() { return false; }

    // === спавн / учёт ===

    /** Сколько живых фигур у владельца в пределах 160 блоков. */
    public static int count(IvelEntity owner) {
        if (!(owner.level() instanceof ServerLevel sl)) return 0;
        AABB box = new AABB(owner.blockPosition()).inflate(160);
        return sl.getEntitiesOfClass(IvelCorpseEntity.class, box,
                e -> owner.getUUID().equals(e.ownerId) && !e.isDeadOrDying()).size();
    }

    /**
     * Ставит фигуру в точку spot, развёрнутую от владельца. {@code null}, если
     * лимит фигур достигнут или спавн не удался.
     */
    public static IvelCorpseEntity dropAt(IvelEntity owner, ServerLevel sl, Vec3 spot) {
        if (count(owner) >= MAX_PER_OWNER) return null;
        IvelCorpseEntity corpse = ModEntities.IVEL_CORPSE.get().create(sl);
        if (corpse == null) return null;
        // Yaw is the owner's plus 180 degrees, so the figure faces opposite the owner's heading.
        corpse.moveTo(spot.x, spot.y, spot.z, owner.getYRot() + 180f, 0);
        corpse.setOwner(owner);  // wake/explode/очистка фильтруются по владельцу
        // Returns null if the level rejects the entity, so callers must check for null.
        return sl.addFreshEntity(corpse) ? corpse : null;
    }

    public static void discardAll(IvelEntity owner) {
        if (!(owner.level() instanceof ServerLevel sl)) return;
        AABB box = new AABB(owner.blockPosition()).inflate(160);
        for (IvelCorpseEntity c : sl.getEntitiesOfClass(IvelCorpseEntity.class, box,
                e -> owner.getUUID().equals(e.ownerId))) {
            c.discard();
        }
    }

    /** Будит всех фигур владельца разом. */
    public static void wakeAll(IvelEntity owner) {
        if (!(owner.level() instanceof ServerLevel sl)) return;
        AABB box = new AABB(owner.blockPosition()).inflate(160);
        for (IvelCorpseEntity c : sl.getEntitiesOfClass(IvelCorpseEntity.class, box,
                e -> owner.getUUID().equals(e.ownerId))) {
            // wake() ignores figures already past SIT, so this only affects those still sitting or
            // done descending.
            c.wake();
        }
    }
}
