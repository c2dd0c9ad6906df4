/*
 * Implements a falling debris hazard tied to a `Girl44Entity` in battle. `spawn` places it above a
 * target point, lowering the start below any ceiling, and records the ground height found by a
 * downward ray. Both sides move it down `FALL_SPEED` each tick. Only the server draws the warning
 * ring, detects landing or a body hit, and calls `impact`, which damages and knocks back victims
 * through the owner. It vanishes after 120 ticks, or as soon as its owner is gone or leaves the
 * `BATTLE` state, and is never saved.
 */
package com.daldatia.entity.girl44;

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
import net.minecraft.sounds.SoundEvent;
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
 * 44 가 떨어뜨리는 잔해. 일정 속도로 떨어지며 땅에 경고 원을 그리고,
 * 착지하거나 몸에 부딪히면 반경 안의 대상에게 피해와 넉백을 준다.
 */
public class Girl44DebrisEntity extends Entity {

    /**
     * Index into `LOOKS`, synced so the client can draw the chosen block; `spawn` sets it from the
     * owner's random.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(Girl44DebrisEntity.class, EntityDataSerializers.INT);
    /** 석재 벽돌·짙은 참나무 판자·조약돌·벽돌 외형 변주. */
    private static final BlockState[] LOOKS = {
            Blocks.STONE_BRICKS.defaultBlockState(),
            Blocks.DARK_OAK_PLANKS.defaultBlockState(),
            Blocks.COBBLESTONE.defaultBlockState(),
            Blocks.BRICKS.defaultBlockState(),
    };
    /** 경고 선을 땅에 깐다 — 무엇이 어디에서 떨어지는지 읽히게. */
    private static final DustParticleOptions WARN = new DustParticleOptions(new Vector3f(1.0f, 0.25f, 0.2f), 1.0f);
    /** 틱당 낙하 거리. */
    private static final double FALL_SPEED = 0.85;

    /**
     * `ownerId`, `groundY` and `life` live only on the server and are never synced or saved;
     * clients have just the position and the variant.
     */
    private UUID ownerId;
    private double groundY;
    private int life;

    public Girl44DebrisEntity(EntityType<? extends Girl44DebrisEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** 목표 지점 위에 떨어질 잔해를 만든다 — 천장 클립으로 끼임을 피한다. */
    public static Girl44DebrisEntity spawn(ServerLevel level, Girl44Entity owner,
                                           double x, double refY, double z, double height) {
        // The upward ray runs from refY + 1.5 to the wanted height. For example, with refY 64,
        // height 10 and a ceiling hit at y 70, the start becomes 68.8.
        double wantY = refY + height;
        HitResult ceiling = level.clip(new ClipContext(new Vec3(x, refY + 1.5, z),
                new Vec3(x, wantY, z), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        double startY = (ceiling.getType() == HitResult.Type.MISS) ? wantY
                : ceiling.getLocation().y - 1.2;                  // 천장이 있으면 그 아래에서 시작

        // The ground ray scans from one block above refY down to 8 below it; if it misses, refY is
        // used as the ground.
        HitResult ground = level.clip(new ClipContext(new Vec3(x, refY + 1.0, z),
                new Vec3(x, refY - 8.0, z), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        double gy = (ground.getType() == HitResult.Type.MISS) ? refY
                : ground.getLocation().y;

        Girl44DebrisEntity d = new Girl44DebrisEntity(ModEntities.GIRL44_DEBRIS.get(), level);
        d.ownerId = owner.getUUID();
        d.groundY = gy;
        d.entityData.set(DATA_VARIANT, owner.getRandom().nextInt(LOOKS.length));
        // The start is forced to at least 2 above the ground. For example, with a low ceiling at
        // 66 the start would be 64.8, but with ground 64 it becomes 66.
        d.setPos(x, Math.max(startY, gy + 2.0), z);            // 최소 2칸은 떨어지게
        level.addFreshEntity(d);
        return d;
    }

    /** 주어진 주인의 잔해인지. */
    public boolean ownedBy(java.util.UUID id) {
        // Returns false for a null id and for debris whose owner was never set.
        return id != null && id.equals(ownerId);
    }

    public static BlockState lookOf(int variant) {
        // `floorMod` wraps any int into 0..3, so a variant of -1 maps to index 3 (bricks) instead
        // of throwing.
        return LOOKS[Math.floorMod(variant, LOOKS.length)];
    }

    public int getVariant() {
        return this.entityData.get(DATA_VARIANT);
    }

    @Override
    public void tick() {
        super.tick();
        // The client applies the same per-tick drop locally and returns; landing, damage and
        // removal are decided only on the server.
        if (this.level().isClientSide) {
            // 클라이언트도 같은 속도로 떨어뜨린다.
            this.setPos(this.getX(), this.getY() - FALL_SPEED, this.getZ());
            return;
        }
        ServerLevel level = (ServerLevel) this.level();
        // `life` counts server ticks only; 120 ticks at 0.85 per tick is a fall of up to 102
        // blocks.
        this.life++;
        // 수명(120틱)이 지났거나 주인이 없거나 전투 중이 아니면 사라진다.
        if (this.life > 120 || ownerId == null
                || !(level.getEntity(ownerId) instanceof Girl44Entity owner)
                || !owner.isAlive() || owner.getState() != Girl44Entity.State.BATTLE) {
            this.discard();
            return;
        }

        // The radius is read from config on every tick, so the ring and the damage area always
        // match.
        double radius = DecayConfig.GIRL44_DEBRIS_RADIUS.get();

        // 착지 경고 — 3틱마다 땅에 붉은 원을 그린다.
        if (this.life % 3 == 0) {
            // Ten dust points spaced 36 degrees apart, on a circle of `radius` around the debris
            // column, just above `groundY`.
            for (int i = 0; i < 10; i++) {
                double a = 2.0 * Math.PI * i / 10.0;
                level.sendParticles(WARN, this.getX() + Math.cos(a) * radius,
                        groundY + 0.1, this.getZ() + Math.sin(a) * radius,
                        1, 0, 0, 0, 0);
            }
        }

        double ny = this.getY() - FALL_SPEED;
        // The debris lands when the next position is within 0.4 of the ground. For example, with
        // groundY 64 and y 65.0, ny is 64.15, which counts as landed.
        boolean landed = ny <= groundY + 0.4;
        // 땅에 닿기 전에라도 몸에 부딪히면 그 자리에서 착탄.
        if (!landed) {
            // The box spans from the next position up to one block above the current one, so a
            // victim in the path between two ticks is not skipped.
            AABB body = new AABB(this.getX() - 0.5, ny, this.getZ() - 0.5,
                    this.getX() + 0.5, this.getY() + 1.0, this.getZ() + 0.5);
            landed = !level.getEntitiesOfClass(LivingEntity.class, body, owner::isValidVictim).isEmpty();
        }
        // On landing the height is clamped to `groundY`, so the debris never sinks below the
        // surface before `impact` reads its position.
        this.setPos(this.getX(), landed ? Math.max(ny, groundY) : ny, this.getZ());

        if (landed) {
            impact(level, owner, radius);
            this.discard();
        }
    }

    private void impact(ServerLevel level, Girl44Entity owner, double radius) {
        Vec3 c = this.position();
        // 반경 안의 대상에게 피해와 넉백.
        AABB area = new AABB(c, c).inflate(radius, 2.5, radius);
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, area, owner::isValidVictim)) {
            // Only the horizontal offset is kept, because the height is judged separately against
            // `groundY`.
            Vec3 to = victim.position().subtract(c).multiply(1.0, 0.0, 1.0);
            // 수평 거리와 높이로 거른다 — 땅에서 3칸 넘게 떠 있으면 맞지 않는다.
            if (to.length() > radius + victim.getBbWidth() * 0.5
                    || victim.getY() > groundY + 3.0) {
                continue;
            }
            if (owner.hit(victim, DecayConfig.GIRL44_DEBRIS_SCALE.get(), 0)) {
                // A victim exactly at the centre gets no horizontal push, only the upward 0.3,
                // which avoids normalizing a zero vector.
                Vec3 d = to.lengthSqr() > 1.0e-4 ? to.normalize() : Vec3.ZERO;
                victim.setDeltaMovement(victim.getDeltaMovement().add(d.x * 0.5, 0.3, d.z * 0.5));
                victim.hurtMarked = true;                      // 날아감을 바로 동기화
            }
        }
        // 착탄 파티클과 소리.
        BlockState look = lookOf(this.getVariant());
        // The block just under the ground surface supplies the second burst of particles; air is
        // skipped because it has no texture to show.
        BlockPos below = BlockPos.containing(c.x, groundY - 0.2, c.z);
        BlockState ground = level.getBlockState(below);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, look),
                c.x, groundY + 0.3, c.z, 24, 0.5, 0.3, 0.5, 0.15);
        if (!ground.isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                    c.x, groundY + 0.2, c.z, 10, radius * 0.4, 0.1, radius * 0.4, 0.1);
        }
        level.sendParticles(ParticleTypes.CLOUD, c.x, groundY + 0.2, c.z,
                6, 0.6, 0.1, 0.6, 0.04);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 0.7f, 1.4f);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_VARIANT, 0);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is a squared distance, so the limit is 96 blocks.
        return distance < 96.0 * 96.0;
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
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}
}
