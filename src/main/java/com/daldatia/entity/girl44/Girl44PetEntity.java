/*
 * Turns the doll into a pet bound to one player through the inherited owner id. The sitting flag
 * is synced and saved, and it drives three things: a top-priority goal that freezes the pet, the
 * target goal, and `aiStep`, which clears the target and navigation every server tick while
 * sitting. `tickOwnership` checks every 20 ticks that `Girl44Pets` still names this pet for its
 * owner, discarding it if not, then pulls it to the owner across levels or long distances and
 * heals it slowly. `die` clears the `Girl44Pets` record before normal death handling.
 */
package com.daldatia.entity.girl44;

import com.daldatia.config.DecayConfig;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * 44 의 애완 인형. 주인을 따라다니고(너무 멀어지면 주인 곁으로 순간이동),
 * 주인을 최근에 때렸거나 주인이 때린 적을 공격한다. 주인이 상호작용하면 앉거나 일어선다.
 */
public class Girl44PetEntity extends Girl44DollEntity {

    /**
     * Synced flag, stored in NBT under "Sitting".
     */
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.defineId(Girl44PetEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * The two thresholds form a hysteresis band. The pet starts following beyond 6 blocks and
     * stops within 2.5, so it does not start and stop at a single boundary.
     */
    private static final double FOLLOW_START = 6.0;
    private static final double FOLLOW_STOP = 2.5;
    /** 이보다 멀어지면 주인 곁으로 순간이동한다. */
    private static final double TELEPORT_DISTANCE = 24.0;

    public Girl44PetEntity(EntityType<? extends Girl44PetEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SITTING, false);
    }

    public boolean isSitting() {
        return this.entityData.get(DATA_SITTING);
    }

    /**
     * Sitting down clears navigation and the target at once; standing up restores neither, so the
     * goals have to pick them up again.
     */
    public void setSitting(boolean sitting) {
        this.entityData.set(DATA_SITTING, sitting);
        if (sitting) {
            this.getNavigation().stop();
            this.setTarget(null);
        }
    }

    @Override
    protected void applyConfigStats() {
        // Sets base values only; the live health is whatever the current health already is.
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.GIRL44_PET_HEALTH.get());
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.GIRL44_PET_DAMAGE.get());
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // 앉기/등장 — 최우선으로 발을 묶는다.
        this.goalSelector.addGoal(1, new Goal() {
            {
                this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
            }

            @Override
            public boolean canUse() {
                return isSitting() || tickCount < RISE_TICKS;
            }

            @Override
            public void start() {
                getNavigation().stop();
            }
        });
        // 1.15 is the chase speed multiplier; `false` means the pet stops pursuing a target it
        // cannot see.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.15, false));
        // 주인 추적 — FOLLOW_START 보다 멀어지면 따라가고 FOLLOW_STOP 안에서 멈춘다.
        this.goalSelector.addGoal(3, new Goal() {
            {
                this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
            }

            @Override
            public boolean canUse() {
                // Sitting is not checked here, because the freeze goal already holds MOVE;
                // `canContinueToUse` does check it.
                Player owner = ownerPlayer();
                return owner != null && distanceToSqr(owner) > FOLLOW_START * FOLLOW_START;
            }

            @Override
            public boolean canContinueToUse() {
                Player owner = ownerPlayer();
                // Following ends when the owner goes offline, the pet sits, the path runs out, or
                // the pet is within 2.5 blocks.
                return owner != null && !isSitting() && !getNavigation().isDone()
                        && distanceToSqr(owner) > FOLLOW_STOP * FOLLOW_STOP;
            }

            @Override
            public void start() {
                Player owner = ownerPlayer();
                if (owner != null) {
                    getNavigation().moveTo(owner, 1.2);
                }
            }

            @Override
            public void tick() {
                Player owner = ownerPlayer();
                if (owner != null) {
                    getLookControl().setLookAt(owner, 10f, getMaxHeadXRot());
                    // The path is rebuilt every 10 ticks because the owner keeps moving after
                    // `start` set the first path.
                    if (tickCount % 10 == 0) {
                        getNavigation().moveTo(owner, 1.2);
                    }
                }
            }

            @Override
            public void stop() {
                getNavigation().stop();
            }
        });
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        // 최근 200틱 안에 주인을 때렸거나 주인이 때린 적만 노린다 — 플레이어는 제외.
        this.targetSelector.addGoal(1, new TargetGoal(this, false) {
            private LivingEntity pick;

            @Override
            public boolean canUse() {
                Player owner = ownerPlayer();
                if (owner == null || isSitting()) {
                    return false;
                }
                LivingEntity c = null;
                if (owner.getLastHurtByMob() != null
                        && owner.tickCount - owner.getLastHurtByMobTimestamp() < 200) {
                    c = owner.getLastHurtByMob();
                } else if (owner.getLastHurtMob() != null
                        && owner.tickCount - owner.getLastHurtMobTimestamp() < 200) {
                    c = owner.getLastHurtMob();
                }
                // Players, the owner and other pets are never chosen, so pets can neither fight
                // each other nor join player fights.
                if (c == null || !c.isAlive() || c == owner || c instanceof Player
                        || c instanceof Girl44PetEntity) {
                    return false;
                }
                if (c.distanceToSqr(Girl44PetEntity.this) > 24.0 * 24.0) {
                    return false;
                }
                if (!this.canAttack(c, TargetingConditions.DEFAULT)) {
                    return false;
                }
                this.pick = c;
                return true;
            }

            @Override
            public void start() {
                // The target is set before `super.start()` so the base start logic sees the new
                // target.
                setTarget(this.pick);
                super.start();
            }
        });
    }

    /**
     * Returns null on the client, or when the owner is offline; the server player list covers
     * every level, so an owner in another dimension is still found.
     */
    private Player ownerPlayer() {
        if (this.getOwnerId() == null || !(this.level() instanceof ServerLevel sl)) {
            return null;
        }
        return sl.getServer().getPlayerList().getPlayer(this.getOwnerId());
    }

    @Override
    protected void tickOwnership(ServerLevel level) {
        // A pet without an owner is removed on the next tick; the remaining checks run only every
        // 20 ticks.
        if (this.getOwnerId() == null) {
            this.discard();
            return;
        }
        if (this.tickCount % 20 != 0) {
            return;
        }
        // If `Girl44Pets` names a different UUID, or none, for this owner, this copy is stale and
        // is discarded.
        if (!this.getUUID().equals(Girl44Pets.get(level.getServer()).petOf(this.getOwnerId()))) {
            this.discard();
            return;
        }
        // A sitting pet stays put: no teleporting and no healing.
        if (this.isSitting()) {
            return;
        }
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(this.getOwnerId());
        if (owner == null || owner.isSpectator()) {
            return;
        }
        // An owner in another level pulls the pet across with the owner's yaw.
        if (owner.level() != level) {
            this.teleportTo((ServerLevel) owner.level(), owner.getX(), owner.getY(), owner.getZ(),
                    Set.of(), owner.getYRot(), 0f);
            return;
        }
        // `dist` is measured before any teleport, so a tick that teleports the pet (more than 24
        // blocks away) never also heals it.
        double dist = this.distanceTo(owner);
        if (dist > TELEPORT_DISTANCE) {
            this.teleportNear(level, owner);
        }
        // 회복 — 주인 곁에서 아주 느리게.
        if (dist < 8.0 && this.getHealth() < this.getMaxHealth() && this.tickCount % 40 == 0) {
            this.heal(1.0f);
        }
    }

    private void teleportNear(ServerLevel level, Player owner) {
        // Up to 12 random spots are tried in a 4 × 4 square around the owner, at the owner's
        // height, each tested with the standing hitbox. If none is free, the pet lands on the
        // owner's exact position.
        for (int i = 0; i < 12; i++) {
            double x = owner.getX() + (this.random.nextDouble() - 0.5) * 4.0;
            double z = owner.getZ() + (this.random.nextDouble() - 0.5) * 4.0;
            double y = owner.getY();
            AABB box = this.getDimensions(Pose.STANDING)
                    .makeBoundingBox(x, y, z);
            if (level.noCollision(this, box)) {
                this.moveTo(x, y, z, this.getYRot(), 0f);
                this.getNavigation().stop();
                return;
            }
        }
        this.moveTo(owner.getX(), owner.getY(), owner.getZ(), this.getYRot(), 0f);
        this.getNavigation().stop();
    }

    @Override
    public void aiStep() {
        // Clearing the target and path every tick stops any goal or damage reaction from moving a
        // sitting pet before the inherited AI runs.
        if (!this.level().isClientSide && this.isSitting()) {
            if (this.getTarget() != null) {
                this.setTarget(null);
            }
            this.getNavigation().stop();
        }
        super.aiStep();
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the main hand is handled, because the game calls this once per hand and the toggle
        // would otherwise flip twice. Non-owners fall through to the inherited interaction.
        if (hand == InteractionHand.MAIN_HAND && player.getUUID().equals(this.getOwnerId())) {
            if (!this.level().isClientSide) {
                this.setSitting(!this.isSitting());
                // `true` shows the message in the action bar rather than in chat.
                player.displayClientMessage(Component.translatable(this.isSitting()
                        ? "message.daldatia.girl44_pet.sit"
                        : "message.daldatia.girl44_pet.stand"), true);
            }
            // The client side also reports success, so the swing happens at once.
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void die(DamageSource source) {
        // 사망 처리 전에 주인의 애완 레코드를 지운다.
        if (this.level() instanceof ServerLevel sl && this.getOwnerId() != null) {
            Girl44Pets.get(sl.getServer()).clear(this.getOwnerId(), this.getUUID());
        }
        super.die(source);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Sitting", this.isSitting());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The flag is written directly rather than through `setSitting`, so loading does not touch
        // navigation or target state.
        this.entityData.set(DATA_SITTING, tag.getBoolean("Sitting"));
    }
}
