/*
 * Drops a painted frame above a spot for a boss owner and detonates it some time after it lands.
 * dropAt enforces a per-owner cap through count and lowers the drop height under any ceiling. On
 * each server tick the frame checks that its owner still exists and is fighting, records its
 * landing tick once, and explodes LIFE_AFTER_LANDING ticks later. The explosion damages and marks
 * targets chosen by IvelTargets. Instances and the static helpers are linked only by ownerId,
 * which count and discardAll match inside a 160-block box around the owner.
 */
package com.daldatia.entity;

import com.daldatia.entity.ivel.IvelDamage;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelMarks;
import com.daldatia.entity.ivel.IvelTargets;
import com.daldatia.registry.ModEntities;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * 이벨이 떨어뜨리는 틀.
 *
 * <ul>
 *   <li>지상에 닿고 {@value #LIFE_AFTER_LANDING}틱(10초)이 지나면 주변에 폭발 피해를 주고 표식을 남긴다.</li>
 *   <li>보스 쪽 공격(이벨/피의 검/스파이크/틀/투사체)에는 피해를 입지 않는다.</li>
 * </ul>
 */
public class IvelFrameEntity extends Monster {

    public static final double MAX_HEALTH = 40.0D;
    public static final float FIXED_DAMAGE = 20.0F;
    public static final double EXPLOSION_RADIUS = 5.0D;
    public static final int LIFE_AFTER_LANDING = 200; // 착지 후 폭발까지 10초
    /**
     * Checked by dropAt against count, so a seventh frame is refused while six live ones are
     * within range.
     */
    public static final int MAX_PER_OWNER = 6; // 틀은 한 번에 최대 6개만
    public static final double DROP_HEIGHT = 14.0D;
    /** 틀의 폭과 높이. */
    public static final float WIDTH = 1.2F;
    public static final float HEIGHT = 1.6F;

    /**
     * The first color also serves as the normal border color in draw.
     */
    private static final DustParticleOptions[] PAINT = new DustParticleOptions[] {
            new DustParticleOptions(new Vector3f(0.9F, 0.1F, 0.1F), 1.0F),
            new DustParticleOptions(new Vector3f(0.1F, 0.8F, 0.2F), 1.0F),
            new DustParticleOptions(new Vector3f(0.6F, 0.1F, 0.9F), 1.0F),
            new DustParticleOptions(new Vector3f(1.0F, 0.85F, 0.1F), 1.0F),
            new DustParticleOptions(new Vector3f(0.1F, 0.8F, 0.9F), 1.0F),
            new DustParticleOptions(new Vector3f(1.0F, 0.4F, 0.7F), 1.0F)
    };

    /** 이 틀을 만든 보스 — 보스가 죽거나 사라지면 틀도 같이 사라진다. */
    private UUID ownerId;
    /** 지상에 착지한 틱 (-1이면 아직 착지 전). */
    private int landedAt = -1;
    /**
     * Set once by explode so the damage can never run twice for one frame.
     */
    private boolean exploded;

    public IvelFrameEntity(EntityType<? extends IvelFrameEntity> type, Level level) {
        super(type, level);
        // Frames give no experience when killed.
        this.xpReward = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    /**
     * There are no goals, and with MOVEMENT_SPEED at 0 the frame only falls and stays put.
     */
    @Override
    protected void registerGoals() {
        // AI 없음
    }

    public void setOwner(IvelEntity owner) {
        this.ownerId = owner.getUUID();
    }

    /**
     * The lookup is by UUID in this level only, so an owner in another dimension or not loaded
     * yields null.
     */
    private IvelEntity owner(ServerLevel level) {
        return this.ownerId != null && level.getEntity(this.ownerId) instanceof IvelEntity ivel ? ivel : null;
    }

    @Override
    public void tick() {
        super.tick();
        // All logic below runs on the server, and dying frames skip it so they neither explode nor
        // draw.
        if (this.level().isClientSide || !(this.level() instanceof ServerLevel level) || this.isDeadOrDying()) {
            return;
        }
        IvelEntity owner = this.owner(level);
        // Losing the owner, its death or an inactive battle discards the frame at once, without an
        // explosion.
        if (owner == null || !owner.isAlive() || !owner.isBattleStarted()) {
            this.discard();
            return;
        }

        // Landing counts only after tick 2. landedAt is written only while negative, so later
        // bounces don't restart the fuse.
        if (this.landedAt < 0 && this.onGround() && this.tickCount > 2) {
            this.landedAt = this.tickCount;
            level.playSound(null, this.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.5F, 0.6F);
            level.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 0.1D, this.getZ(),
                    10, 0.5D, 0.05D, 0.5D, 0.03D);
        }
        // Example: a landing at tick 30 makes the frame explode and vanish at tick 230.
        if (this.landedAt >= 0 && this.tickCount - this.landedAt >= LIFE_AFTER_LANDING) {
            this.explode(level, owner);
            this.discard();
            return;
        }
        // 안전장치 — 아무것도 안 닿아도 20초면 사라진다.
        if (this.tickCount > 400) {
            this.discard();
            return;
        }
        // Drawing every third tick limits the particle traffic; draw's flashing depends on this
        // step.
        if (this.tickCount % 3 == 0) {
            this.draw(level, owner);
        }
    }

    /** 보스 쪽을 향한 세로 직사각형 테두리 + 안쪽에 튄 물감. */
    private void draw(ServerLevel level, IvelEntity owner) {
        // Only the horizontal direction to the boss is used. If the boss is almost straight above
        // or below, +Z stands in so that a zero vector is never normalized.
        Vec3 toBoss = owner.position().subtract(this.position()).multiply(1.0D, 0.0D, 1.0D);
        Vec3 fwd = toBoss.lengthSqr() < 1.0E-4D ? new Vec3(0.0D, 0.0D, 1.0D) : toBoss.normalize();
        // right is fwd turned 90° in the horizontal plane, so the frame's face points at the boss.
        Vec3 right = new Vec3(fwd.z, 0.0D, -fwd.x);
        double hw = WIDTH / 2.0D;
        // 폭발이 가까워지면 테두리가 경고색으로 깜빡인다.
        boolean urgent = this.landedAt >= 0 && this.tickCount - this.landedAt > LIFE_AFTER_LANDING - 40
                && (this.tickCount / 3) % 2 == 0;
        var edge = urgent ? IvelFx.WARN : PAINT[0];
        // With hw = 0.6 the edge points are −0.6, −0.3, 0, 0.3 and 0.6. The 1e-6 margin keeps the
        // last one despite floating-point error.
        for (double u = -hw; u <= hw + 1.0E-6D; u += 0.3D) {
            for (double v : new double[] {0.0D, HEIGHT}) {
                level.sendParticles(edge, this.getX() + right.x * u, this.getY() + v, this.getZ() + right.z * u,
                        1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
        // Side points start at 0.3 and stop below 1.6, so the corners already drawn by the top and
        // bottom rows are not repeated.
        for (double v = 0.3D; v < HEIGHT; v += 0.3D) {
            for (double u : new double[] {-hw, hw}) {
                level.sendParticles(edge, this.getX() + right.x * u, this.getY() + v, this.getZ() + right.z * u,
                        1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
        // 안쪽 — 페인트가 튄 흔적.
        for (int i = 0; i < 10; i++) {
            // Splashes stay within ±0.5 across and 0.1 to 1.5 up, inside the border.
            double u = (this.random.nextDouble() * 2.0D - 1.0D) * (hw - 0.1D);
            double v = 0.1D + this.random.nextDouble() * (HEIGHT - 0.2D);
            level.sendParticles(PAINT[this.random.nextInt(PAINT.length)],
                    this.getX() + right.x * u, this.getY() + v, this.getZ() + right.z * u,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private void explode(ServerLevel level, IvelEntity owner) {
        if (this.exploded) {
            return;
        }
        this.exploded = true;
        // The blast center is raised 0.8, half the frame's height.
        Vec3 c = this.position().add(0.0D, 0.8D, 0.0D);
        List<LivingEntity> victims = IvelTargets.around(owner, level, c, EXPLOSION_RADIUS, 4.0D);
        for (LivingEntity victim : victims) {
            // Cleared so the blast still lands on a target that was hurt moments earlier.
            victim.invulnerableTime = 0;
            IvelDamage.hit(victim, level.damageSources().explosion(this, owner), FIXED_DAMAGE);
            IvelMarks.addMark(victim);
        }
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y, c.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        for (int i = 0; i < 24; i++) {
            level.sendParticles(PAINT[i % PAINT.length], c.x, c.y, c.z, 4, 1.5D, 1.0D, 1.5D, 0.15D);
        }
        IvelFx.ring(level, IvelFx.BLOOD, new Vec3(c.x, this.getY() + 0.1D, c.z), EXPLOSION_RADIUS, 40);
        level.playSound(null, this.blockPosition(), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.HOSTILE, 2.5F, 0.8F);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Fall damage is blocked here as well as in causeFallDamage.
        if (super.isInvulnerableTo(source) || source.is(DamageTypeTags.IS_FALL)) {
            return true;
        }
        Entity attacker = source.getEntity();
        Entity direct = source.getDirectEntity();
        // 이벨/피의 검/스파이크/틀/이벨 투사체의 공격에는 피해를 입지 않는다.
        return attacker instanceof IvelEntity || attacker instanceof BloodSwordEntity
                || attacker instanceof IvelSpikeEntity || attacker instanceof IvelFrameEntity
                || direct instanceof IvelProjectileEntity;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public void die(DamageSource source) {
        if (!this.level().isClientSide && this.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 0.8D, this.getZ(),
                    12, 0.5D, 0.5D, 0.5D, 0.05D);
            for (int i = 0; i < PAINT.length; i++) {
                level.sendParticles(PAINT[i], this.getX(), this.getY() + 0.8D, this.getZ(),
                        6, 0.5D, 0.6D, 0.5D, 0.08D);
            }
        }
        super.die(source);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.AMETHYST_BLOCK_BREAK;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GLASS_BREAK;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /**
     * Together with isPushable and full knockback resistance, this keeps other entities from
     * shoving the frame.
     */
    @Override
    public void push(double x, double y, double z) {
    }

    @Override
    public boolean fireImmune() {
        return true;
    }

    /**
     * Frames are not stored with the world, so none survive a save and reload.
     */
    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    /** 주인 주변에 살아 있는 주인의 틀 개수. */
    public static int count(IvelEntity owner) {
        if (!(owner.level() instanceof ServerLevel level)) {
            return 0;
        }
        // Only frames inside this 160-block box count. Dying frames are excluded, so a frame that
        // has just been killed frees a slot at once.
        AABB area = new AABB(owner.blockPosition()).inflate(160.0D);
        return level.getEntitiesOfClass(IvelFrameEntity.class, area,
                e -> owner.getUUID().equals(e.ownerId) && !e.isDeadOrDying()).size();
    }

    /**
     * 지정 지점 위 {@value #DROP_HEIGHT}블록 높이에서 틀을 떨어뜨린다. 그 사이에 블록이 있으면
     * 틀이 그 블록 아래에 들어가도록 높이를 낮춘다.
     *
     * @return 소환에 성공했으면 true (최대 개수 초과 등으로 실패하면 false)
     */
    public static boolean dropAt(IvelEntity owner, ServerLevel level, Vec3 spot) {
        if (count(owner) >= MAX_PER_OWNER) {
            return false;
        }
        Vec3 from = spot.add(0.0D, 0.2D, 0.0D);
        // Traces straight up 14 blocks from 0.2 above the spot, against block colliders only and
        // ignoring fluids.
        BlockHitResult clip = level.clip(new ClipContext(from, from.add(0.0D, DROP_HEIGHT, 0.0D),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        // Under a ceiling the frame's top is placed 0.2 below the hit. With the hit 5 blocks above
        // the trace start, h = 5 − 1.6 − 0.2 = 3.2. A ceiling 1 block above gives −0.8, which is
        // raised to the 0.3 floor.
        double h = clip.getType() == HitResult.Type.BLOCK
                ? Math.max(0.3D, clip.getLocation().y - from.y - HEIGHT - 0.2D)
                : DROP_HEIGHT;
        IvelFrameEntity frame = ModEntities.IVEL_FRAME.get().create(level);
        // A null from create reports failure the same way the cap does.
        if (frame == null) {
            return false;
        }
        frame.moveTo(spot.x, spot.y + h, spot.z, 0.0F, 0.0F);
        frame.setOwner(owner);
        // The owner is set before the entity is added, so the frame has an owner from its first
        // tick.
        return level.addFreshEntity(frame);
    }

    /** 주인 주변의 주인의 틀을 전부 사라지게 한다. */
    public static void discardAll(IvelEntity owner) {
        if (!(owner.level() instanceof ServerLevel level)) {
            return;
        }
        // Uses the same 160-block box as count. It also removes dying frames, because there is no
        // isDeadOrDying filter here.
        AABB area = new AABB(owner.blockPosition()).inflate(160.0D);
        for (IvelFrameEntity frame : level.getEntitiesOfClass(IvelFrameEntity.class, area,
                e -> owner.getUUID().equals(e.ownerId))) {
            frame.discard();
        }
    }
}
