/*
 * Moves a boulder along a flat heading each server tick, shattering it on block contact, once it
 * has travelled MAX_DISTANCE, or once it passes MAX_LIFE ticks. launch() sets the heading, facing
 * and owner; tick() then checks the limits, probes the next step for blocks, moves, and hits any
 * players it overlaps. Each player is damaged and flung at most once, tracked by UUID in the hit
 * set. Physics and gravity are off, so all motion comes from tick().
 */
package com.daldatia.entity.lionheart;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Boulder that rolls in a straight line along the ground, moved by hand in
 * tick(). It hurts and knocks aside each player it touches once, and shatters
 * when it runs into blocks, exceeds its range or outlives its lifetime.
 */
public class LionheartBoulderEntity extends Entity {
    public static final float SIZE = 2.5f;
    public static final double SPEED = 0.6;
    public static final double MAX_DISTANCE = 60.0;
    public static final int MAX_LIFE = 160;
    public static final float DAMAGE = 16.0f;
    /**
     * Heads toward +z until launch() sets the heading.
     */
    private Vec3 direction = new Vec3(0, 0, 1);
    private UUID ownerId;
    private double travelled;
    private final Set<UUID> hit = new HashSet<>();

    public LionheartBoulderEntity(EntityType<? extends LionheartBoulderEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public void launch(Vec3 dir, UUID owner) {
        // The vertical part is removed so the boulder rolls level.
        Vec3 flat = new Vec3(dir.x, 0, dir.z).normalize();
        this.direction = flat;
        this.ownerId = owner;
        // Turns the heading into yaw: (0,0,1) gives 0 degrees and (1,0,0) gives -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-flat.x, flat.z));
        this.setYRot(yaw);
        this.yRotO = yaw;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        // At 0.6 per tick, the distance limit of 60 is reached after 100 moving ticks.
        if (this.tickCount > MAX_LIFE || travelled >= MAX_DISTANCE) {
            shatter(level);
            return;
        }
        Vec3 step = direction.scale(SPEED);
        // The probe box is raised 0.15 and shrunk 0.05 so the ground under the boulder does not
        // count as a collision.
        AABB next = this.getBoundingBox().move(step).move(0, 0.15, 0).deflate(0.05);
        if (level.getBlockCollisions(this, next).iterator().hasNext()) {
            shatter(level);
            return;
        }
        // Y is never changed, so the boulder does not follow slopes; a rise in its path stops it
        // as a block collision.
        this.setPos(this.getX() + step.x, this.getY(), this.getZ() + step.z);
        travelled += SPEED;
        if (this.tickCount % 4 == 0) {
            level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.STONE_BREAK, SoundSource.HOSTILE, 1.6f, 0.5f);
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLESTONE.defaultBlockState()),
                    this.getX(), this.getY() + 0.2, this.getZ(), 6, 1.0, 0.1, 1.0, 0.05);
        }
        for (Player p : level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(0.2),
                pl -> pl.isAlive() && !pl.isSpectator())) {
            // add() returns false for a UUID already in the set, which skips players already hit.
            if (!hit.add(p.getUUID())) {
                continue;
            }
            // The owner is looked up at hit time; if it is gone, the damage falls back to a
            // generic source.
            Entity owner = ownerId != null ? level.getEntity(ownerId) : null;
            DamageSource source = owner instanceof LivingEntity living ? level.damageSources().mobAttack(living) : level.damageSources().generic();
            p.hurt(source, DAMAGE);
            // Push the player forward and out to whichever side of the path
            // they stand on.
            Vec3 rel = p.position().subtract(this.position());
            // The sign of the 2D cross product tells which side the player is on. With heading
            // (0,0,1) and the player at relative (1,0,0), the value is -1, so side becomes (1,0,0)
            // and pushes the player further out to +x.
            double sideSign = (rel.x * -direction.z + rel.z * direction.x) >= 0 ? 1.0 : -1.0;
            Vec3 side = new Vec3(-direction.z, 0, direction.x).scale(sideSign);
            Vec3 push = direction.scale(0.9).add(side.scale(0.9));
            // Setting hurtMarked makes the server send the new velocity to the client.
            p.setDeltaMovement(push.x, 0.5, push.z);
            p.hurtMarked = true;
        }
    }

    private void shatter(ServerLevel level) {
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLESTONE.defaultBlockState()),
                this.getX(), this.getY() + 1.2, this.getZ(), 60, 1.2, 1.0, 1.2, 0.15);
        level.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 1.0, this.getZ(), 20, 1.0, 0.8, 1.0, 0.05);
        level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.STONE_BREAK, SoundSource.HOSTILE, 2.5f, 0.6f);
        level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.5f, 0.5f);
        this.discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
