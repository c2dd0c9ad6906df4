/*
 * A straight-flying blade that the server moves by its own velocity every tick. Each tick it
 * ray-casts the step against blocks, damages valid targets inside a box swept over that step, and
 * then moves to the step's end. It vanishes when it hits a block, outlives its configured
 * lifetime, or its owner is gone, dead or out of battle. The hit set lasts across ticks, so each
 * target is damaged at most once per blade. Clients only push the position forward by the same
 * velocity.
 */
package com.daldatia.entity.qilin;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModEntities;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 麒麟鬼刃。从麒麟身前射出，沿直线飞行，命中路径上的所有有效目标
 * （每个目标只命中一次，命中时清零 iFrame），撞到方块即消散。
 *
 * 服务端是飞行轨迹的权威，客户端只做线性推进。
 */
public class GhostGlaiveEntity extends Entity {

    private UUID ownerId;
    /**
     * UUIDs already struck; add returns false for a repeat, so later ticks skip that target.
     */
    private final Set<UUID> hit = new HashSet<>();
    private int life;

    public GhostGlaiveEntity(EntityType<? extends GhostGlaiveEntity> type, Level level) {
        super(type, level);
        // With physics and gravity off, the engine does not move the entity, so tick sets every
        // position itself.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static GhostGlaiveEntity spawn(ServerLevel level, QilinEntity owner, Vec3 pos, Vec3 velocity) {
        GhostGlaiveEntity g = new GhostGlaiveEntity(ModEntities.GHOST_GLAIVE.get(), level);
        g.ownerId = owner.getUUID();
        g.setPos(pos);
        g.setDeltaMovement(velocity);
        // Yaw in degrees from horizontal velocity via atan2(-x, z); e.g. velocity (0,0,1) gives 0
        // and (1,0,0) gives -90.
        g.setYRot((float) Math.toDegrees(Math.atan2(-velocity.x, velocity.z)));
        level.addFreshEntity(g);
        return g;
    }

    @Override
    public void tick() {
        super.tick();
        // The client only extrapolates linearly without collision; the server's moves and discard
        // decide the real path.
        if (this.level().isClientSide) {
            this.setPos(this.getX() + this.getDeltaMovement().x,
                    this.getY() + this.getDeltaMovement().y,
                    this.getZ() + this.getDeltaMovement().z);
            return;
        }
        ServerLevel level = (ServerLevel) this.level();
        life++;
        if (life > DecayConfig.QILIN_GLAIVE_LIFE_TICKS.get()) { this.discard(); return; }
        // Also discards when the owner UUID resolves to nothing in this level, for example when
        // unloaded.
        if (ownerId == null || !(level.getEntity(ownerId) instanceof QilinEntity owner) || !owner.isAlive()
                || !owner.getState().inBattle() || owner.getState() == QilinState.DYING) {
            this.discard();
            return;
        }

        Vec3 from = this.position();
        Vec3 to = from.add(this.getDeltaMovement());
        // When a collider lies within this tick's step, end is cut back to the hit point, so the
        // sweep never reaches past a wall.
        HitResult block = level.clip(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = (block.getType() == HitResult.Type.MISS) ? to : block.getLocation();

        // The box spans the whole step and grows 0.9 on every axis, so targets beside the line are
        // caught even at high speed.
        AABB sweep = new AABB(from, end).inflate(0.9);
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, sweep,
                e -> QilinCombat.isValidTarget(owner, e))) {
            if (hit.add(victim.getUUID())) {
                // The push follows the blade's flight rather than attacker-to-target, which is why
                // QilinCombat.hit gets zero knockback and lift and iFrames are reset.
                Vec3 away = this.getDeltaMovement().multiply(1.0, 0.0, 1.0);
                if (QilinCombat.hit(owner, victim, DecayConfig.QILIN_ATTACK_DAMAGE.get(),
                        DecayConfig.QILIN_GLAIVE_SCALE.get().floatValue(), 0.0, 0.0, true)) {
                    // A purely vertical velocity yields ZERO here, leaving only the upward lift.
                    Vec3 d = away.lengthSqr() > 1.0E-4 ? away.normalize() : Vec3.ZERO;
                    double ks = DecayConfig.SOLDIER_KNOCKBACK_SCALE.get();
                    // With ks 1 and flight along +X this adds (0.9, 0.3, 0).
                    victim.setDeltaMovement(victim.getDeltaMovement().add(
                            d.x * 0.9 * ks, 0.3 * ks, d.z * 0.9 * ks));
                    // Flagging hurtMarked makes the changed velocity get sent to the client.
                    victim.hurtMarked = true;
                    level.playSound(null, victim.getX(), victim.getY(), victim.getZ(),
                            SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.HOSTILE, 1.0F, 0.8F);
                }
            }
        }

        this.setPos(end);
        if (life % 2 == 0) {
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, end.x, end.y, end.z, 3, 0.25, 0.25, 0.25, 0.01);
            level.sendParticles(ParticleTypes.END_ROD, end.x, end.y, end.z, 1, 0.1, 0.1, 0.1, 0.01);
        }

        // Targets in the final, shortened step are still hit before the blade is removed on a
        // block hit.
        if (block.getType() != HitResult.Type.MISS) {
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, end.x, end.y, end.z, 14, 0.4, 0.4, 0.4, 0.05);
            level.playSound(null, end.x, end.y, end.z, SoundEvents.AMETHYST_BLOCK_RESONATE,
                    SoundSource.HOSTILE, 1.0F, 1.2F);
            this.discard();
        }
    }

    /**
     * No synced fields; the client uses only the spawn velocity.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Compares squared distance, i.e. renders within 96 blocks.
        return distance < 96.0 * 96.0;
    }

    @Override public boolean isPickable() { return false; }
    @Override public boolean isAttackable() { return false; }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
    /**
     * Never saved, which is why the save and load hooks above are empty.
     */
    @Override public boolean shouldBeSaved() { return false; }
}
