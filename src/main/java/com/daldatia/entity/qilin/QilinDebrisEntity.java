/*
 * A falling rock hazard. spawn ray-casts up to find a start below any ceiling and down to fix a
 * ground height. Each server tick the rock drops a fixed step and, every third tick, draws a
 * warning ring of the damage radius on the ground. It lands when it nears that ground or when a
 * valid target is already inside its body. impact then damages and pushes targets in the ring
 * before the rock is discarded. Clients only fall at the same speed, and the look variant is
 * synced for rendering.
 */
package com.daldatia.entity.qilin;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * 麒麟碎岩 — 从空中落下的石块。服务端决定落点并对落点判伤，
 * 客户端只做线性下落。下落期间在地面画一圈警示粒子，圈的半径即伤害半径。
 */
public class QilinDebrisEntity extends Entity {

    /** 石块外观变体（同步到客户端） */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(QilinDebrisEntity.class, EntityDataSerializers.INT);
    /**
     * The synced variant picks one of these block looks.
     */
    private static final BlockState[] LOOKS = {
            Blocks.COBBLED_DEEPSLATE.defaultBlockState(),
            Blocks.STONE_BRICKS.defaultBlockState(),
            Blocks.DEEPSLATE_BRICKS.defaultBlockState(),
    };

    /**
     * Red-tinted dust for the landing ring.
     */
    private static final DustParticleOptions WARN = new DustParticleOptions(new Vector3f(1.0F, 0.25F, 0.2F), 1.0F);
    /**
     * Blocks per tick, shared by the client and server fall so both positions stay in step.
     */
    private static final double FALL_SPEED = 0.85;

    private UUID ownerId;
    /**
     * Fixed at spawn; the ring, landing and impact all use it even if terrain changes later.
     */
    private double groundY;
    private int life;

    public QilinDebrisEntity(EntityType<? extends QilinDebrisEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** 服务端工厂：在 refY+height 处生成（上方有方块则贴在其下），并向下扫描找地面 */
    public static QilinDebrisEntity spawn(ServerLevel level, QilinEntity owner,
                                          double x, double refY, double z, double height) {
        double wantY = refY + height;
        // Casts up from refY+1.5; on a hit it starts 1.2 below the ceiling, e.g. refY 64 and
        // height 10 want 74, but a ceiling at 70 gives 68.8.
        HitResult ceiling = level.clip(new ClipContext(
                new Vec3(x, refY + 1.5, z), new Vec3(x, wantY, z),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        double startY = ceiling.getType() == HitResult.Type.MISS
                ? wantY : ceiling.getLocation().y - 1.2;
        HitResult ground = level.clip(new ClipContext(
                new Vec3(x, refY + 1.0, z), new Vec3(x, refY - 8.0, z),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        // Nothing within 8 below refY falls back to refY itself.
        double gy = ground.getType() == HitResult.Type.MISS ? refY
                : ground.getLocation().y;
        QilinDebrisEntity d = new QilinDebrisEntity(ModEntities.QILIN_DEBRIS.get(), level);
        d.ownerId = owner.getUUID();
        d.groundY = gy;
        d.entityData.set(DATA_VARIANT, owner.getRandom().nextInt(LOOKS.length));
        // Clamped to at least 2 above ground, so a low ceiling cannot spawn it at or under the
        // landing height.
        d.setPos(x, Math.max(startY, gy + 2.0), z);
        level.addFreshEntity(d);
        return d;
    }

    /** 石块外观（渲染器用） */
    public static BlockState lookOf(int variant) {
        // floorMod maps any int, including negatives, into the array.
        return LOOKS[Math.floorMod(variant, LOOKS.length)];
    }

    public int getVariant() {
        return this.entityData.get(DATA_VARIANT);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            this.setPos(this.getX(), this.getY() - FALL_SPEED, this.getZ());
            return;
        }
        ServerLevel level = (ServerLevel) this.level();
        life++;
        // 超时或麒麟已不在战斗中就直接消散
        if (life > 120 || ownerId == null
                || !(level.getEntity(ownerId) instanceof QilinEntity owner) || !owner.isAlive()
                || !owner.getState().inBattle() || owner.getState() == QilinState.DYING) {
            this.discard();
            return;
        }

        double radius = DecayConfig.QILIN_DEBRIS_RADIUS.get();
        // 地面上的落点警示（半径就是这一圈）
        if (life % 3 == 0) {
            for (int i = 0; i < 10; i++) {
                double a = Math.PI * 2 * i / 10;
                level.sendParticles(WARN, this.getX() + Math.cos(a) * radius, groundY + 0.1,
                        this.getZ() + Math.sin(a) * radius, 1, 0, 0, 0, 0);
            }
        }

        double ny = this.getY() - FALL_SPEED;
        // e.g. groundY 64 and Y 65.2 give ny 64.35 ≤ 64.4, so it lands.
        boolean land = ny <= groundY + 0.4;
        // 有效目标已在石块体积内时提前落下
        if (!land) {
            // Box spans one block wide, from next Y up to one above current Y, covering this
            // step's travel.
            AABB body = new AABB(this.getX() - 0.5, ny, this.getZ() - 0.5,
                    this.getX() + 0.5, this.getY() + 1.0, this.getZ() + 0.5);
            land = !level.getEntitiesOfClass(LivingEntity.class, body,
                    e -> QilinCombat.isValidTarget(owner, e)).isEmpty();
        }
        // Clamped so it never sinks below ground; an early landing on a target stays at ny.
        this.setPos(this.getX(), land ? Math.max(ny, groundY) : ny, this.getZ());
        if (land) {
            impact(level, owner, radius);
            this.discard();
        }
    }

    private void impact(ServerLevel level, QilinEntity owner, double radius) {
        Vec3 c = this.position();
        // The box is only a coarse filter; the circle test below does the real radius check.
        AABB area = new AABB(c, c).inflate(radius, 2.5, radius);
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, area,
                e -> QilinCombat.isValidTarget(owner, e))) {
            Vec3 to = victim.position().subtract(c).multiply(1, 0, 1);
            // Horizontal distance plus half the target's width, e.g. radius 3 and width 0.6 allow
            // 3.3.
            if (to.length() > radius + victim.getBbWidth() * 0.5) continue;
            // Measured from groundY, not the rock, so targets well above the landing spot are
            // spared.
            if (victim.getY() > groundY + 3.0) continue; // 高出地面太多的不算命中
            // Zero knockback skips QilinCombat's push in favour of this outward push from the
            // impact centre.
            if (QilinCombat.hit(owner, victim, DecayConfig.QILIN_ATTACK_DAMAGE.get(),
                    DecayConfig.QILIN_DEBRIS_SCALE.get().floatValue(), 0, 0, true)) {
                // A target dead centre gets only the lift.
                Vec3 d = to.lengthSqr() > 1.0E-4 ? to.normalize() : Vec3.ZERO;
                double ks = DecayConfig.SOLDIER_KNOCKBACK_SCALE.get();
                victim.setDeltaMovement(victim.getDeltaMovement().add(
                        d.x * 0.6 * ks, 0.35 * ks, d.z * 0.6 * ks));
                victim.hurtMarked = true;
            }
        }

        BlockState look = lookOf(getVariant());
        BlockPos below = BlockPos.containing(c.x, groundY - 0.2, c.z);
        BlockState ground = level.getBlockState(below);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, look),
                c.x, groundY + 0.3, c.z, 24, 0.5, 0.3, 0.5, 0.15);
        // Ground-material dust is skipped when the block under the landing height is air.
        if (!ground.isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                    c.x, groundY + 0.2, c.z, 10, radius * 0.4, 0.1, radius * 0.4, 0.1);
        }
        level.sendParticles(ParticleTypes.CLOUD, c.x, groundY + 0.2, c.z,
                6, 0.6, 0.1, 0.6, 0.04);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 0.7F, 1.4F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Variant 0 until the server's spawn sets a random one.
        builder.define(DATA_VARIANT, 0);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 96.0 * 96.0;
    }

    @Override public boolean isPickable() { return false; }
    @Override public boolean isAttackable() { return false; }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
    /**
     * Not saved, so falling rocks never persist across a reload.
     */
    @Override public boolean shouldBeSaved() { return false; }
}
