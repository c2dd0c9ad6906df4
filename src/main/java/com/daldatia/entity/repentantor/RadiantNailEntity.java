package com.daldatia.entity.repentantor;

import com.daldatia.registry.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.material.PushReaction;

/**
 * Glowing nail the Repentantor binds a player to. While it stands, an infinite
 * {@link MobEffects#BLINDNESS} is held on the target.
 *
 * <p>The curse lifts when a player (or a player's projectile) breaks the nail,
 * when the target dies or leaves the level, or when the Repentantor is gone
 * (see also {@link #releaseAllFor}). A player can be bound by only one nail at a
 * time.
 */
public class RadiantNailEntity extends Entity implements NailAnimated {

    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(RadiantNailEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Long> DATA_START =
            SynchedEntityData.defineId(RadiantNailEntity.class, EntityDataSerializers.LONG);

    private static final int SINK_TICKS = RadiantNailAnim.SINK.ticks();

    /** Bound player UUID to the UUID of the nail binding them. */
    private static final Map<UUID, UUID> ACTIVE = new HashMap<>();

    private UUID bossId;
    private UUID targetId;
    private int age;

    public RadiantNailEntity(EntityType<? extends RadiantNailEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** Is this player currently bound by a radiant nail (from anyone)? */
    public static boolean isBlinded(UUID player) {
        return ACTIVE.containsKey(player);
    }

    /** Place a nail at {@code pos} bound to {@code target} and apply the permanent blindness NOW. */
    public static boolean curse(ServerLevel level, RepentantorEntity boss, ServerPlayer target, Vec3 pos) {
        // A player can be bound by only one nail. A second curse returns false and places nothing.
        if (ACTIVE.containsKey(target.getUUID())) return false; // already bound to a nail
        RadiantNailEntity nail = ModEntities.RADIANT_NAIL.get().create(level);
        if (nail == null) return false;
        // These fields are set before the nail is added, so its first tick already sees the boss
        // and the target.
        nail.bossId = boss.getUUID();
        nail.targetId = target.getUUID();
        nail.setPos(pos.x, pos.y, pos.z);
        nail.setGlowingTag(true);
        level.addFreshEntity(nail);
        // The target is registered only after the nail is added to the level.
        ACTIVE.put(target.getUUID(), nail.getUUID());
        applyBlindness(target);
        return true;
    }

    /**
     * Apply the infinite blindness. It is ambient and has no particles; the
     * infinite + ambient pair marks it as the nail's own effect.
     */
    private static void applyBlindness(ServerPlayer player) {
        // Duration -1 means infinite, with ambient on, no particles and the icon shown. release
        // and sweep recognise the nail's effect by the infinite + ambient pair.
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, -1, 0, true, false, true));
    }

    /**
     * Lift the bound player's blindness and let them go.
     *
     * <p>Only removes the nail's effect (infinite + ambient); other blindness is
     * left alone.
     */
    public static void release(ServerPlayer player) {
        // The binding is dropped even when the blindness present is not the nail's.
        ACTIVE.remove(player.getUUID());
        MobEffectInstance effect = player.getEffect(MobEffects.BLINDNESS);
        if (effect != null && effect.isInfiniteDuration() && effect.isAmbient()) {
            player.removeEffect(MobEffects.BLINDNESS);
        }
    }

    /**
     * Remove a leftover nail blindness (infinite + ambient) from a player who is
     * no longer bound by any nail.
     */
    public static void sweep(ServerPlayer player) {
        if (!ACTIVE.containsKey(player.getUUID())) {
            MobEffectInstance effect = player.getEffect(MobEffects.BLINDNESS);
            if (effect != null && effect.isInfiniteDuration() && effect.isAmbient()) {
                player.removeEffect(MobEffects.BLINDNESS);
            }
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_STATE, NailAnimated.FALL);
        builder.define(DATA_START, 0L);
    }

    private int state() { return entityData.get(DATA_STATE); }

    private void setState(int state) {
        entityData.set(DATA_STATE, state);
        entityData.set(DATA_START, level().getGameTime());
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!level().isClientSide) {
            // The state stays FALL until finish sets SINK. This class never switches to IDLE.
            setState(NailAnimated.FALL);
        }
    }

    @Override
    public int nailAnim() { return state(); }

    @Override
    public float nailAnimTime(float partialTick) {
        return (level().getGameTime() - entityData.get(DATA_START)) + partialTick;
    }

    /** Release the bound player and start sinking into the ground. */
    private void finish(ServerLevel level) {
        if (targetId != null) {
            ServerPlayer target = level.getServer().getPlayerList().getPlayer(targetId);
            if (target != null) {
                release(target);
            } else {
                // For an offline target, only the binding is cleared. Their blindness stays until
                // sweep runs.
                ACTIVE.remove(targetId);
            }
        }
        // This guard stops a second finish from restamping the start and restarting the sink
        // animation.
        if (state() != NailAnimated.SINK) {
            setState(NailAnimated.SINK);
        }
    }

    /** Release every bound player for this boss and sink all of its nails. */
    public static void releaseAllFor(ServerLevel level, UUID boss) {
        // Only nails in this level are reached. The boss's nails in other levels keep running
        // until their own checks fire.
        for (Entity e : level.getAllEntities()) {
            if (e instanceof RadiantNailEntity nail && boss.equals(nail.bossId) && nail.state() != NailAnimated.SINK) {
                nail.finish(level);
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        age++;

        if (state() == NailAnimated.SINK) {
            // The nail is discarded once the 36-tick sink has played.
            if (level.getGameTime() - entityData.get(DATA_START) >= SINK_TICKS) discard();
            return;
        }

        // Chime and sparkle once a second so the nail can be located.
        if (age % 20 == 0) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 3.0f, 1.7f);
            level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 2.4, getZ(), 3, 0.1, 0.3, 0.1, 0.02);
        }

        // The checks run every 10 ticks, so a release can lag by up to 9 ticks.
        if (age % 10 == 0) {
            // Re-assert the blindness (cheap no-op while present, silent recovery if it was lost).
            ServerPlayer target = targetId == null ? null : level.getServer().getPlayerList().getPlayer(targetId);
            Entity boss = bossId == null ? null : level.getEntity(bossId);
            if (target == null || !target.isAlive() || !(boss instanceof RepentantorEntity b) || !b.isAlive()
                    || target.level() != level) {
                finish(level);
                return;
            }
            // Any blindness counts as present. If the target has blindness from another source,
            // the nail's is not reapplied.
            if (!target.hasEffect(MobEffects.BLINDNESS)) applyBlindness(target);
        }
    }

    /**
     * Broken by a player's attack or a player-owned projectile; anything else
     * does nothing.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // A sinking nail ignores hits, so finish and the break effects happen only once.
        if (!(level() instanceof ServerLevel level) || state() == NailAnimated.SINK) return false;
        Entity attacker = source.getEntity();
        boolean byPlayer = attacker instanceof Player
                || (source.getDirectEntity() instanceof Projectile p && p.getOwner() instanceof Player);
        if (!byPlayer) return false;

        level.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.HOSTILE, 2.0f, 1.2f);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.0, getZ(), 30, 0.3, 0.8, 0.3, 0.1);
        finish(level);
        return true;
    }

    @Override
    public boolean isPickable() { return state() != NailAnimated.SINK; }

    @Override
    public boolean isPushable() { return false; }

    @Override
    public PushReaction getPistonPushReaction() { return PushReaction.IGNORE; }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Only damage from a player or from a projectile gets through.
        return !(source.getEntity() instanceof Player) && !(source.getDirectEntity() instanceof Projectile);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}
}
