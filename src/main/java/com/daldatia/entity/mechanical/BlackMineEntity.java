package com.daldatia.entity.mechanical;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.registry.ModItems;
import com.daldatia.registry.ModSounds;

import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * A placed mine. It sits still for {@link #FUSE_TICKS}, then detonates, damaging, withering and knocking back entities
 * around it; for a while afterwards its black-powder residue keeps applying Wither inside its radius. It never harms its
 * owner or the owner's tamed pets.
 */
public class BlackMineEntity extends Entity implements ItemSupplier {

    /**
     * The counter is the server-side life, not tickCount. It detonates on exactly tick 60, and any
     * saved mine with life at or above 60 loads as already exploded.
     */
    public static final int FUSE_TICKS = 60; // ~3s

    /**
     * The server plays the warning on life 20. The client switches blink speed at its own
     * tickCount 20, so the two can drift apart after a reload.
     */
    private static final int ARM_TICKS = 20;

    /**
     * Residue runs from life 61 until the mine is discarded at life 220 (60 + 160). It pulses on
     * multiples of 5 (65 to 215), which is 31 pulses.
     */
    private static final int RESIDUE_TICKS = 160; // ~8s of lingering residue

    private static final double BLAST_RADIUS = 4.0;

    private static final double RESIDUE_RADIUS = 3.5;

    private static final float DAMAGE = 18.0F, KNOCKBACK = 1.0F;

    private static final DustParticleOptions RED_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.1F, 0.1F), 1.0F);

    private static final EntityDataAccessor<Boolean> EXPLODED = SynchedEntityData.defineId(BlackMineEntity.class, EntityDataSerializers.BOOLEAN);

    private UUID ownerId;

    private int life;

    public BlackMineEntity(EntityType<? extends BlackMineEntity> type, Level level) {

        super(type, level);

        setNoGravity(true);
    }

    /** Records the placer, who is never harmed by this mine. */
    public void setOwner(Player owner) {
        this.ownerId = owner.getUUID();
    }

    public UUID getOwnerUUID() {
        return ownerId;
    }

    @Override
    public ItemStack getItem() {
        // Show the mine item until it detonates, then nothing.
        return entityData.get(EXPLODED) ? ItemStack.EMPTY : new ItemStack(ModItems.BLACK_MINE.get());
    }

    public boolean isExploded() {
        return entityData.get(EXPLODED);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {

        builder.define(EXPLODED, false);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {

        // getInt yields 0 for a missing key, so a tag without Life restarts the fuse from zero.
        this.life = tag.getInt("Life");

        this.ownerId = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;

        // EXPLODED is never written to the tag. It is rebuilt from life so a reloaded spent mine
        // shows no item and draws no blink.
        entityData.set(EXPLODED, life >= FUSE_TICKS);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {

        tag.putInt("Life", life);

        if (ownerId != null) tag.putUUID("Owner", ownerId);
    }

    /** Inert entity: not damaged directly, not pushed, never collides. */
    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }

    @Override
    public void tick() {

        super.tick();

        if (level().isClientSide) {
            clientEffects();
            return;
        }

        if (!(level() instanceof ServerLevel sl)) return;

        // Incremented before any check, so the first server tick sees life 1.
        life++;

        // Arming warning once it has settled.
        if (life == ARM_TICKS) {
            sl.playSound(null, getX(), getY(), getZ(), ModSounds.MECHANICAL_TNT_FUSE.get(), SoundSource.PLAYERS, 0.8F, 1.4F);
        }

        // Boom.
        if (life == FUSE_TICKS) {
            explode(sl);

        } else if (life > FUSE_TICKS) {
            // This runs only after detonation. The discard check comes first, so no residue pulse
            // fires on the removal tick.
            if (life >= FUSE_TICKS + RESIDUE_TICKS) discard();
            else if (life % 5 == 0) residueTick(sl);
        }
    }

    /** Client-only pre-blast glow: a slow red blink while arming, a faster one once armed. */
    private void clientEffects() {
        if (entityData.get(EXPLODED)) return;
        // Before tickCount 20 a blink every 10 ticks, afterwards every 4.
        int blinkEvery = tickCount < ARM_TICKS ? 10 : 4;
        if (tickCount % blinkEvery == 0) {
            level().addParticle(RED_DUST, getX(), getY() + 0.25, getZ(), 0, 0, 0);
        }
    }

    /** True when this mine must never harm {@code entity}: the placer themself or one of their tamed pets. */
    private boolean isSafe(LivingEntity entity) {
        // With no recorded owner, nothing is spared: every living target, pets included, can be
        // hit.
        if (ownerId != null && ownerId.equals(entity.getUUID())) return true;
        if (entity instanceof TamableAnimal pet) {

            return pet.isTame() && ownerId != null && ownerId.equals(pet.getOwnerUUID());
        }
        return false;
    }

    private void explode(ServerLevel sl) {

        entityData.set(EXPLODED, true);

        Vec3 c = position().add(0, 0.3, 0);

        ExplosionHandler.visual(sl, c, 2.5F);

        // This is null when there is no owner or the owner is not in this level. The blast still
        // deals damage, attributed to the mine alone.
        Player thrower = ownerId == null ? null : sl.getPlayerByUUID(ownerId);

        DamageSource src = sl.damageSources().explosion(this, thrower);

        // An 8x8x8 cube used only as a coarse query; the cylinder test below does the real
        // filtering.
        AABB box = new AABB(c, c).inflate(BLAST_RADIUS);

        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && !e.isSpectator() && !(e instanceof ArmorStand) && !isSafe(e))) {

            double dx = e.getX() - c.x, dz = e.getZ() - c.z;

            double dist = Math.sqrt(dx * dx + dz * dz);

            // Cylinder check: horizontal radius plus vertical distance from the body's middle.
            if (dist > BLAST_RADIUS || Math.abs(e.getY() + e.getBbHeight() * 0.5 - c.y) > BLAST_RADIUS) continue;

            // Wither and knockback apply only when hurt() reports the damage landed.
            if (e.hurt(src, DAMAGE)) {

                // Amplifier 1 is Wither II, lasting 100 ticks.
                e.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 1));

                // The floor stops a division by zero for a target directly above. Because |dx| ≤
                // dist, the horizontal push never exceeds KNOCKBACK.
                double len = Math.max(0.01, dist);

                double k = KNOCKBACK;

                e.setDeltaMovement(e.getDeltaMovement().add(dx / len * k, 0.4, dz / len * k));

                // Flags the velocity change so it reaches the client.
                e.hurtMarked = true;
            }
        }
    }

    private void residueTick(ServerLevel sl) {

        Vec3 c = position();

        // 8 evenly-spaced "powder plumes" circling the mine — a precise ring, not random fog.
        for (int i = 0; i < 8; i++) { // even spread around the full circle

            // Plumes sit 45° apart, and the whole ring turns 0.05 rad per tick, i.e. 0.25 rad
            // between pulses.
            double a = i * (Math.PI / 4.0) + life * 0.05;

            sl.sendParticles(ParticleTypes.SQUID_INK, c.x + Math.cos(a) * RESIDUE_RADIUS,
                    c.y + 0.1, c.z + Math.sin(a) * RESIDUE_RADIUS, 1, 0.1, 0.05, 0.1, 0.0);
        }
        // Faint dark smoke filling the circle just above the ground.
        sl.sendParticles(ParticleTypes.SMOKE, c.x, c.y + 0.4, c.z, 3, RESIDUE_RADIUS * 0.4, 0.3, RESIDUE_RADIUS * 0.4, 0.01);

        // The box runs from 1 block below to 2.5 above; dome() then trims it to a circle.
        AABB box = new AABB(c.x - RESIDUE_RADIUS, c.y - 1, c.z - RESIDUE_RADIUS, c.x + RESIDUE_RADIUS, c.y + 2.5, c.z + RESIDUE_RADIUS);

        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && !e.isSpectator() && !(e instanceof ArmorStand) && !isSafe(e))) {

            if (!dome(e, c)) continue;

            e.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0));
        }
    }

    /** True if the entity's XZ position is inside the residue radius around {@code c}. */
    private static boolean dome(Entity e, Vec3 c) {

        double dx = e.getX() - c.x, dz = e.getZ() - c.z;

        // Comparing squared distances avoids the sqrt; a target exactly on the rim counts as
        // inside.
        return dx * dx + dz * dz <= RESIDUE_RADIUS * RESIDUE_RADIUS;
    }
}
