/*
 * A stationary, gravity-free monster that draws itself with particles and, once it has emerged,
 * hurts and marks qualifying living entities standing in a zone around its hitbox. Each server
 * tick first checks the owner, found by stored UUID, and the spike's age, and discards the spike
 * if either check fails. Only then does it scan the zone, where hits on each victim are limited by
 * a cooldown map keyed on game time. The static helpers count, place and remove spikes by matching
 * ownerId inside a 160-block box around the owner.
 */
package com.daldatia.entity;

import com.daldatia.entity.ivel.IvelDamage;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelMarks;
import com.daldatia.entity.ivel.IvelTargets;
import com.daldatia.registry.ModEntities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Кровавый шип арены Ивеля. Встаёт из пола за 10 тиков и живёт до 200 тиков,
 * пока его владелец жив и ведёт бой. Тех, кто стоит на нём, бьёт и кладёт им метку.
 */
public class IvelSpikeEntity extends Monster {

    /** Запас здоровья. */
    public static final double MAX_HEALTH = 15.0;
    /** Броня. */
    public static final double ARMOR = 10.0;
    /** Урон при наступании. */
    public static final double ATTACK_DAMAGE = 15.0;
    /** Лимит шипов на владельца. */
    public static final int MAX_PER_OWNER = 24;
    /** Сколько растёт из пола. */
    public static final int EMERGE_TICKS = 10;
    /** Наибольшее время жизни в тиках. */
    public static final int LIFE_TICKS = 200;
    /** Кулдаун укола на одну жертву. */
    public static final int STEP_COOLDOWN = 20;
    public static final double STEP_REACH = 0.8;

    public static final float WIDTH = 1.0F;
    /**
     * HEIGHT sets the slot height checked in spawnAt and the height entities are lifted to, and it
     * scales the particle body in drawBody.
     */
    public static final float HEIGHT = 0.5F;

    /**
     * When true, players within 6 blocks (36 squared) get a status line every 20 ticks, and each
     * victim that is a player gets a contact line.
     */
    public static boolean DEBUG = false;

    /**
     * Stays null until setOwner is called; tick discards any spike whose owner cannot be resolved.
     */
    private UUID ownerId;
    /** Игровое время, с которого жертву снова можно уколоть. */
    private final Map<UUID, Long> stepped = new HashMap<>();

    /**
     * Zero gravity here and the zeroed motion in tick keep the spike where it was placed; it
     * grants no experience.
     */
    public IvelSpikeEntity(EntityType<? extends IvelSpikeEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.xpReward = 0;
    }

    /**
     * Zero movement speed and full knockback resistance keep it in place, and ATTACK_DAMAGE is
     * read back in tick as the damage of each hit.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, MAX_HEALTH).add(Attributes.ARMOR, ARMOR)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE).add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Override
    protected void registerGoals() { /* неподвижен: ни таргета, ни хода */ }

    /**
     * Must be called before the spike's first server tick, or tick removes it at once.
     */
    public void setOwner(IvelEntity owner) { this.ownerId = owner.getUUID(); }

    // === Жизнь: есть кого — бьёт ===
    @Override
    public void tick() {
        super.tick();
        // Everything below runs only on the server and only while the spike is not dying.
        if (this.level().isClientSide || !(this.level() instanceof ServerLevel server) || this.isDeadOrDying()) return;

        // Шип неподвижен.
        this.setDeltaMovement(Vec3.ZERO);

        // The body is redrawn every 4th tick, also during emergence.
        if (this.tickCount % 4 == 0) drawBody(server);

        // Only an entity loaded in this level can be found by UUID, so an owner in an unloaded
        // area counts as missing.
        IvelEntity owner = (ownerId != null && server.getEntity(ownerId) instanceof IvelEntity iv) ? iv : null;
        // Because tickCount must exceed LIFE_TICKS, the spike is removed at age 201.
        if (owner == null || !owner.isAlive() || !owner.isBattleStarted() || tickCount > LIFE_TICKS) {
            server.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 0.4D, this.getZ(), 6, 0.3D, 0.3D, 0.3D, 0.02D);
            this.discard();
            return;
        }
        if (tickCount < EMERGE_TICKS) return; // ещё пробивает пол — бездействует

        // Зона укола: хитбокс шипа, чуть расширенный вбок, вниз и вверх.
        AABB own = this.getBoundingBox();
        // For a 1.0 × 0.5 hitbox at y=64 the zone spans y 63.7 to 65.3, and x and z widen by 0.1
        // on each side.
        AABB top = new AABB(
                own.minX - 0.1D, own.minY - 0.3D, own.minZ - 0.1D,
                own.maxX + 0.1D, own.maxY + 0.8D, own.maxZ + 0.1D);
        long now = server.getGameTime();
        // Other spikes are excluded; everything else is left to IvelTargets.isVictim.
        List<LivingEntity> onTop = server.getEntitiesOfClass(LivingEntity.class, top,
                e -> IvelTargets.isVictim(owner, e) && !(e instanceof IvelSpikeEntity));
        if (DEBUG && tickCount % 20 == 0) {
            for (ServerPlayer p : server.players()) {
                if (p.distanceToSqr(this) < 36.0D) {
                    p.sendSystemMessage(Component.literal("[spike] alive age=" + tickCount
                            + " box=" + own + " zoneHits=" + onTop.size()
                            + " playerFeetY=" + p.getBoundingBox().minY
                            + " victim=" + IvelTargets.isVictim(owner, p)));
                }
            }
        }
        for (LivingEntity e : onTop) {
            // ноги выше зоны — жертва не на шипе
            if (e.getBoundingBox().minY > own.maxY + 0.8D) continue;
            // Example: a hit at game time 1000 stores 1020, so contact at 1019 is skipped and
            // contact at 1020 passes.
            if (stepped.getOrDefault(e.getUUID(), 0L) > now) continue;
            stepped.put(e.getUUID(), now + STEP_COOLDOWN);
            e.invulnerableTime = 0; // сброс кадров неуязвимости перед уколом
            // Damage comes from the attribute value, so modifiers on ATTACK_DAMAGE change it; the
            // result is used only for the debug message.
            IvelDamage.Result r = IvelDamage.hit(e, damageSources().mobAttack(this), (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE));
            int marks = IvelMarks.addMark(e);
            if (DEBUG && e instanceof ServerPlayer sp) {
                sp.sendSystemMessage(Component.literal("[spike] contact result=" + r + " marks=" + marks));
            }
            // Blood appears under the victim at the spike's top.
            server.sendParticles(IvelFx.BLOOD, e.getX(), own.maxY, e.getZ(), 8, 0.2D, 0.1D, 0.2D, 0.05D);
        }
    }

    /** Тело: кольца частиц, сужающиеся кверху. */
    private void drawBody(ServerLevel server) {
        // grow rises from 0 to 1 over emergence; at tick 5 it is 0.5, so the highest ring sits 0.8
        // × 0.5 × 0.5 = 0.2 above the base.
        double grow = Math.min(1.0D, tickCount / (double) EMERGE_TICKS);
        // Each pair is a height fraction and a radius, with the radius shrinking upward.
        double[][] ring = {{0.05D, 0.48D}, {0.30D, 0.38D}, {0.55D, 0.26D}, {0.80D, 0.13D}};
        for (double[] r : ring) {
            double y = this.getY() + r[0] * grow * HEIGHT;
            for (int i = 0; i < 6; i++) {
                // Six points 60° apart, with each ring rotated by its height fraction so the rings
                // do not line up.
                double a = i * (Math.PI / 3.0D) + r[0] * 2.0D;
                server.sendParticles(IvelFx.BLOOD, this.getX() + Math.cos(a) * r[1], y, this.getZ() + Math.sin(a) * r[1],
                        1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
        // A single marker particle at the current tip.
        server.sendParticles(IvelFx.WARN, this.getX(), this.getY() + grow * HEIGHT, this.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    // === Физика и звуки ===
    @Override public boolean canBeCollidedWith() { return this.isAlive(); }
    @Override public boolean isPushable() { return false; }
    @Override public void push(double x, double y, double z) { }
    @Override public boolean fireImmune() { return true; }
    /**
     * Spikes are not written to chunk saves, so none survive a reload.
     */
    @Override public boolean shouldBeSaved() { return false; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.AMETHYST_BLOCK_BREAK; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.AMETHYST_CLUSTER_BREAK; }

    // === Учёт ===
    public static int count(IvelEntity owner) {
        // Returns 0 off the server; spikes farther than 160 blocks from the owner, or dying, are
        // not counted.
        if (!(owner.level() instanceof ServerLevel s)) return 0;
        AABB box = new AABB(owner.blockPosition()).inflate(160.0D);
        return s.getEntitiesOfClass(IvelSpikeEntity.class, box,
                e -> owner.getUUID().equals(e.ownerId) && !e.isDeadOrDying()).size();
    }

    /**
     * Ставит шип в точке. Возвращает false, если лимит исчерпан, место занято
     * блоками или другим шипом, или стоящего в нём некуда поднять.
     */
    public static boolean spawnAt(IvelEntity owner, ServerLevel level, Vec3 pos) {
        if (count(owner) >= MAX_PER_OWNER) return false;
        // слот шипа 1×1 с центром в pos
        double half = 0.5D;
        // Example: pos (10.5, 64, 3.5) gives x 10–11, y 64–64.5 and z 3–4.
        AABB slot = new AABB(pos.x - half, pos.y, pos.z - half, pos.x + half, pos.y + HEIGHT, pos.z + half);
        // в слоте не должно быть блоков и других шипов
        if (!level.noBlockCollision(null, slot)) return false;
        // The slight inflation also catches spikes that only touch the slot.
        if (!level.getEntitiesOfClass(IvelSpikeEntity.class, slot.inflate(0.1D)).isEmpty()) return false;
        List<LivingEntity> inSlot = level.getEntitiesOfClass(LivingEntity.class, slot);
        for (LivingEntity e : inSlot) {
            // у стоящих в слоте над шипом должно быть место
            AABB through = e.getBoundingBox().move(0.0D, (pos.y + HEIGHT) - e.getY() + 0.01D, 0.0D);
            if (!level.noBlockCollision(e, through)) return false;
        }

        IvelSpikeEntity spike = ModEntities.IVEL_SPIKE.get().create(level);
        if (spike == null) return false;
        spike.moveTo(pos.x, pos.y, pos.z, owner.getRandom().nextFloat() * 360.0F, 0.0F);
        spike.setOwner(owner);
        // If adding fails, no entity is lifted.
        if (!level.addFreshEntity(spike)) return false;
        // стоящих в слоте поднимаем на верх шипа
        for (LivingEntity e : inSlot) {
            e.teleportTo(e.getX(), pos.y + HEIGHT + 0.01D, e.getZ());
        }
        level.sendParticles(IvelFx.BLOOD, pos.x, pos.y + 0.3D, pos.z, 12, 0.3D, 0.2D, 0.3D, 0.05D);
        level.playSound(null, spike.blockPosition(), SoundEvents.POINTED_DRIPSTONE_LAND, SoundSource.HOSTILE, 1.0F, 0.8F);
        return true;
    }

    /** Снос всех шипов владельца. */
    public static void discardAll(IvelEntity owner) {
        // Unlike count, this also removes spikes that are already dying.
        if (!(owner.level() instanceof ServerLevel s)) return;
        AABB box = new AABB(owner.blockPosition()).inflate(160.0D);
        for (IvelSpikeEntity e : s.getEntitiesOfClass(IvelSpikeEntity.class, box,
                x -> owner.getUUID().equals(x.ownerId))) {
            e.discard();
        }
    }
}
