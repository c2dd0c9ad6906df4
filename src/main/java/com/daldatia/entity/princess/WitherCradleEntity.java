/*
 * An immobile, persistent mob that offers a choice to whoever right-clicks it: hatch a princess
 * owned by that player, or fight the incomplete princess boss. A main-hand right-click while the
 * cradle is WAITING sends CradleOpenPayload to that player. The client answers with
 * CradleChoicePayload, which reaches choose. choose re-checks range and state, then advance
 * switches the synced state exactly once and records the game time. The state and open time live
 * in synced entity data for getOpenTime on both sides, and are written to and read from the save
 * tag.
 */
package com.daldatia.entity.princess;

import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class WitherCradleEntity extends Mob {

    /** Server-side lifecycle. The ordinal is the entity-data wire value. */
    public enum CradleState {
        /** Right-click opens the choice screen. */
        WAITING,
        /** The battle choice was picked; the incomplete princess boss was spawned. */
        BATTLE,
        /** The hatch choice was picked; a princess owned by the player was spawned. */
        HATCHED
    }

    /**
     * Holds a CradleState ordinal. Readers clamp out-of-range values to WAITING.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(WitherCradleEntity.class, EntityDataSerializers.INT);
    /** Level game-time when the cradle left {@link CradleState#WAITING}; 0 while still closed. */
    private static final EntityDataAccessor<Long> DATA_ANIM_START =
            SynchedEntityData.defineId(WitherCradleEntity.class, EntityDataSerializers.LONG);

    public WitherCradleEntity(EntityType<? extends WitherCradleEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        // Inert and never despawned.
        this.setNoAi(true);
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                // Can never be knocked around.
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STATE, CradleState.WAITING.ordinal());
        builder.define(DATA_ANIM_START, 0L);
    }

    public CradleState getCradleState() {
        int i = this.entityData.get(DATA_STATE);
        // Any ordinal outside the enum reads as WAITING instead of throwing.
        return i < 0 || i >= CradleState.values().length ? CradleState.WAITING : CradleState.values()[i];
    }

    /**
     * Moves the cradle out of {@link CradleState#WAITING} into {@code next}, server-side
     * only. Returns false if the cradle has already left WAITING, so only one choice
     * can ever win.
     */
    public boolean advance(CradleState next) {
        if (this.level().isClientSide) return false;
        // Check and set happen in one server-side call, so any later choose finds a non-WAITING
        // state and fails. Refusing WAITING as a target means advance can never reopen the cradle.
        if (getCradleState() != CradleState.WAITING || next == CradleState.WAITING) return false;
        this.entityData.set(DATA_STATE, next.ordinal());
        // Records the moment of opening so getOpenTime counts from here on both server and client.
        this.entityData.set(DATA_ANIM_START, this.level().getGameTime());
        return true;
    }

    /** Ticks since the cradle opened; 0 while still waiting. */
    public float getOpenTime(float partialTick) {
        // Example: opened at game time 1000, now at 1010, with a partial tick of 0.5, this gives
        // 10.5 ticks.
        return getCradleState() == CradleState.WAITING
                ? 0.0F
                : this.level().getGameTime() - this.entityData.get(DATA_ANIM_START) + partialTick;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Off-hand clicks and clicks on an already opened cradle pass. The screen therefore
        // appears only for a waiting cradle, once per main-hand click.
        if (hand != InteractionHand.MAIN_HAND || getCradleState() != CradleState.WAITING) {
            return InteractionResult.PASS;
        }
        // Only the server side has a ServerPlayer, so the packet is sent once, from there. The
        // client side just reports success.
        if (player instanceof ServerPlayer sp) {
            PacketDistributor.sendToPlayer(sp, new CradleOpenPayload(this.getId()));
        }
        return InteractionResult.sidedSuccess(this.level().isClientSide);
    }

    /** Resolves the player's answer. See {@link #advance} for the one-choice guarantee. */
    public boolean choose(ServerPlayer player, int choiceId) {
        if (!this.isAlive() || this.isRemoved() || player.isSpectator()) return false;
        if (!(this.level() instanceof ServerLevel level)) return false;
        // 64 is a squared distance, so the player must be within 8 blocks. The request comes from
        // the client, so range, dimension and liveness are checked again here.
        if (player.level() != level || player.distanceToSqr(this) > 64.0D) return false;
        if (choiceId != CradleChoicePayload.HATCH && choiceId != CradleChoicePayload.BATTLE) return false;

        // advance runs before anything is spawned, so a second or duplicate request that loses
        // spawns nothing.
        if (!advance(choiceId == CradleChoicePayload.BATTLE
                ? CradleState.BATTLE : CradleState.HATCHED)) {
            return false;
        }

        if (choiceId == CradleChoicePayload.BATTLE) {
            startBattle(level);
        } else {
            startHatch(level, player);
        }
        return true;
    }

    private void startBattle(ServerLevel level) {
        IncompleteWitherPrincessEntity boss = ModEntities.INCOMPLETE_WITHER_PRINCESS.get().create(level);
        // create may return null, in which case nothing spawns, but the sound below still plays.
        if (boss != null) {
            boss.moveTo(this.getX(), this.getY(), this.getZ(), this.getYRot(), 0.0F);
            level.addFreshEntity(boss);
            // beginIntro is called only after addFreshEntity has been attempted.
            boss.beginIntro();
        }
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 0.8F, 1.6F);
    }

    private void startHatch(ServerLevel level, ServerPlayer player) {
        WitherPrincessEntity pet = ModEntities.WITHER_PRINCESS.get().create(level);
        if (pet != null) {
            pet.moveTo(this.getX(), this.getY(), this.getZ(), this.getYRot(), 0.0F);
            pet.setOwner(player.getUUID());
            // The reward is given only if the level accepted the new princess.
            if (level.addFreshEntity(pet)) {
                LionheartRewards.award(player, "best_friend_in_nether", "done");
            }
        }
        // The particles and chime play even when no princess could be created.
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, this.getX(), this.getY() + 1.2D,
                this.getZ(), 24, 0.6D, 0.8D, 0.6D, 0.02D);
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 1.2F, 0.9F);
    }

    /**
     * Returns true for every source without the bypass tag, so ordinary attacks, including
     * players', never hurt it.
     */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Immune to everything except damage that bypasses invulnerability.
        return !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                || super.isInvulnerableTo(source);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Stored as an ordinal, so CradleState entries must keep their order for existing saves to
        // load correctly.
        tag.putInt("CradleState", getCradleState().ordinal());
        tag.putLong("OpenedAt", this.entityData.get(DATA_ANIM_START));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        int i = tag.getInt("CradleState");
        // A missing tag reads as 0, which gives WAITING with OpenedAt 0. Out-of-range ordinals
        // also fall back to WAITING.
        this.entityData.set(DATA_STATE, i < 0 || i >= CradleState.values().length ? 0 : i);
        this.entityData.set(DATA_ANIM_START, tag.getLong("OpenedAt"));
    }
}
