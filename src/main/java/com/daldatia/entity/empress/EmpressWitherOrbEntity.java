package com.daldatia.entity.empress;

import com.daldatia.config.DecayConfig;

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
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A charged wither soul orb.
 *
 * 1) CHARGE  — anchored near the Empress; in {@link #playerMode} it's anchored above the
 *    player instead and grows over {@code chargeTotal} ticks.
 * 2) FLIGHT  — travels in a straight line once launched ({@code DATA_FLYING}).
 * 3) IMPACT  — detonates on an entity, a block, or at max range.
 */
public class EmpressWitherOrbEntity extends Entity {

    /**
     * Synced to clients. Only setCharge (clamped) and launch (forced to 1) write it, so it stays
     * in [0, 1].
     */
    private static final EntityDataAccessor<Float> DATA_CHARGE =
            SynchedEntityData.defineId(EmpressWitherOrbEntity.class, EntityDataSerializers.FLOAT);
    /**
     * False while charging. Only launch sets it true, and tick switches from anchoring to the
     * flight sweep on it.
     */
    private static final EntityDataAccessor<Boolean> DATA_FLYING =
            SynchedEntityData.defineId(EmpressWitherOrbEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Counted by life on every server tick while the owner is alive, through both charge and
     * flight. 600 ticks in all.
     */
    private static final int MAX_LIFE_TICKS = 20 * 30;  // 30s hard cap
    /**
     * Compared against traveled, the sum of the distance actually moved each tick, so a move cut
     * short by a wall only counts up to the wall.
     */
    private static final double MAX_RANGE = 64.0;

    /**
     * Null until begin or beginPlayer runs. With no owner, the first server tick finds no living
     * owner and discards the orb.
     */
    private UUID ownerId;
    private Vec3 dir = new Vec3(0, 0, 1);
    private double traveled;
    private int life;
    private boolean exploded;

    private boolean playerMode;     // true → charges over chargeTotal ticks and uses the player ult stats on impact
    private int chargeTotal;
    private int chargeTicks;

    public EmpressWitherOrbEntity(EntityType<? extends EmpressWitherOrbEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;   // fly straight; impact is detected by sweeps, not collision
        this.setNoGravity(true);
    }

    /**
     * Binds the orb to its Empress owner and places it.
     */
    public void begin(EmpressOfWitherEntity owner, Vec3 pos) {
        this.ownerId = owner.getUUID();
        this.setPos(pos);
    }

    /**
     * Player ult: charges over {@code chargeTotal} ticks anchored above the player, then
     * fires along their look.
     */
    public void beginPlayer(ServerPlayer owner, int chargeTotal) {
        this.ownerId = owner.getUUID();
        this.playerMode = true;
        // At least 1, so chargeTicks / chargeTotal stays finite. With 40, the charge rises by
        // 0.025 per tick and the orb fires on tick 40.
        this.chargeTotal = Math.max(1, chargeTotal);
        this.setPos(playerAnchor(owner));
    }

    private static Vec3 playerAnchor(Player p) {
        Vec3 look = p.getLookAngle();
        // Above the player's head, nudged forward along the look direction.
        return p.position().add(look.x * 0.5, p.getBbHeight() + 1.8, look.z * 0.5);
    }

    public float getCharge() { return entityData.get(DATA_CHARGE); }
    public boolean isFlying() { return entityData.get(DATA_FLYING); }

    /**
     * True while the orb is still growing and has neither launched nor exploded.
     */
    public boolean isCharging() { return !isFlying() && !exploded; }

    /** Sets the charge, clamped to [0, 1]. */
    void setCharge(float v) { entityData.set(DATA_CHARGE, Mth.clamp(v, 0f, 1f)); }

    /** Shot: full charge + a direction to travel. */
    void launch(Vec3 direction) {
        // A near-zero vector gives no usable heading, so the orb falls back to a fixed forward,
        // slightly downward direction and still moves.
        this.dir = direction.lengthSqr() < 1.0e-6 ? new Vec3(0, -0.2, 1).normalize() : direction.normalize();
        // A launch always means full charge, however far charging got.
        entityData.set(DATA_CHARGE, 1.0f);
        entityData.set(DATA_FLYING, true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_CHARGE, 0.0f);
        builder.define(DATA_FLYING, false);
    }

    @Override
    public void tick() {
        super.tick();
        // All behaviour runs on the server. Clients only receive the synced data and the position.
        if (!(level() instanceof ServerLevel sl)) return;

        Entity owner = ownerId == null ? null : sl.getEntity(ownerId);

        // The orb only lives while its owner does: a living, present player in player mode,
        // otherwise a living Empress.
        boolean ownerAlive = playerMode
                ? (owner instanceof ServerPlayer sp && sp.isAlive() && !sp.isSpectator() && !sp.isRemoved())
                : (owner instanceof EmpressOfWitherEntity emp && emp.isAlive());
        // The owner check runs before the exploded check, and either one ends the orb on the same
        // tick.
        if (!ownerAlive || ++life > MAX_LIFE_TICKS) {
            discard();
            return;
        }
        // Already detonated.
        if (exploded) {
            // explode() already discards, so this catches a tick that runs after the flag was set.
            discard();
            return;
        }

        if (!isFlying()) {
            // CHARGE — follow the anchor and grow.
            if (playerMode) {
                // In player mode, ownerAlive has already proved the owner is a ServerPlayer.
                ServerPlayer player = (ServerPlayer) owner;
                chargeTicks++;
                // For example, chargeTotal 40 at tick 10 gives 0.25, so the particle shell radius
                // is 0.5 + 0.25 * 2 = 1.0. It grows to 2.5 at full charge.
                setCharge((float) chargeTicks / chargeTotal);
                setPos(playerAnchor(player));
                sphereParticles(sl, 0.5 + getCharge() * 2.0);
                if (chargeTicks >= chargeTotal) {
                    // Full charge: launch toward a point 30 blocks along the player's look.
                    Vec3 eye = player.getEyePosition();
                    // Aims from the orb's raised anchor at a point 30 blocks ahead of the eyes, so
                    // the shot heads toward where the player looks rather than running parallel
                    // above it.
                    Vec3 aim = eye.add(player.getLookAngle().scale(30.0)).subtract(position());
                    launch(aim);
                    sl.playSound(null, getX(), getY(), getZ(),
                            SoundEvents.WITHER_SHOOT, SoundSource.PLAYERS, 1.6F, 0.6F);
                }
                // Movement starts next tick, when the flying branch takes over.
                return;
            }
            // Outside player mode, ownerAlive has proved an Empress. This class never raises the
            // charge or launches for her; that only happens through setCharge and launch.
            EmpressOfWitherEntity boss = (EmpressOfWitherEntity) owner;
            setPos(boss.orbAnchor());
            sphereParticles(sl, 0.5 + getCharge() * 2.0);
            return;
        }

        // FLIGHT — straight-line sweep; detonates on an entity, a block, or enough travel.
        tickFlying(sl, owner);
    }

    /** Valid victims: the Empress decides for herself; otherwise never the owner, players, armor stands, or the owner's pets. */
    private boolean valid(Entity owner, LivingEntity e) {
        // The Empress's rule replaces every check below, liveness included.
        if (owner instanceof EmpressOfWitherEntity boss) return boss.isValidVictim(e);
        if (e == owner || !e.isAlive() || e.isSpectator()) return false;
        // A player's orb never damages any player, the owner included.
        if (e instanceof Player) return false;
        if (e instanceof ArmorStand) return false;
        if (e instanceof TamableAnimal pet && owner instanceof LivingEntity o && pet.isOwnedBy(o)) return false;
        return true;
    }

    private void tickFlying(ServerLevel sl, Entity owner) {
        // Blocks per tick. The whole segment is swept each tick, so a high speed cannot skip past
        // a thin target.
        double speed = DecayConfig.EMPRESS_ORB_SPEED.get();
        Vec3 start = position();
        Vec3 end = start.add(dir.scale(speed));

        // Walls stop the orb.
        BlockHitResult block = sl.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        boolean hitBlock = block.getType() != HitResult.Type.MISS;
        // Cuts the segment at the wall, so the entity sweep and the move both stop there.
        if (hitBlock) end = block.getLocation();

        // The search box is padded by 1.2 so candidates near the segment are still considered.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(sl, this, start, end,
                new AABB(start, end).inflate(1.2),
                e -> e instanceof LivingEntity le && valid(owner, le));
        if (hit != null) {
            // An entity hit wins over a block hit. The orb moves to the contact point so the blast
            // centres there. Traveled is not updated, since the orb explodes anyway.
            setPos(hit.getLocation());
            explode(sl, owner);
            return;
        }

        setPos(end);
        traveled += start.distanceTo(end);
        sphereParticles(sl, 2.5);
        // At speed 1.6 the range cap is reached after 40 ticks.
        if (hitBlock || traveled >= MAX_RANGE) explode(sl, owner);
    }

    private void sphereParticles(ServerLevel sl, double r) {
        // A shell of soul-fire flames around the orb, with smoke and occasional ink.
        for (int i = 0; i < 16; i++) {
            // A uniform u (cosine of the polar angle) plus a uniform azimuth spreads points evenly
            // over the sphere surface. q is the matching sine.
            double u = random.nextDouble() * 2.0 - 1.0;
            double a = random.nextDouble() * Math.PI * 2;
            double q = Math.sqrt(1 - u * u);
            sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    getX() + q * Math.cos(a) * r,
                    getY() + u * r,
                    getZ() + q * Math.sin(a) * r,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        sl.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(), getZ(), 4, r * 0.35, r * 0.35, r * 0.35, 0.0);
        // Ink only on every fourth tick.
        if (tickCount % 4 == 0) {
            sl.sendParticles(ParticleTypes.SQUID_INK, getX(), getY(), getZ(), 3, r * 0.5, r * 0.5, r * 0.5, 0.0);
        }
    }

    private void explode(ServerLevel sl, Entity owner) {
        // One-shot guard, so damage, particles and sounds happen once even if explode is reached
        // twice.
        if (exploded) return;
        exploded = true;

        // A player's orb uses the player ult radius.
        double radius = playerMode
                ? DecayConfig.GUNGNIR_ULT_RADIUS.get()
                : DecayConfig.EMPRESS_ORB_RADIUS.get();
        Vec3 c = position();
        // The box only gathers candidates. The filter then keeps anything whose centre or bounding
        // box lies within radius, so a large mob whose centre is outside but whose body is inside
        // is still hit. With radius 5, both are compared to 25.
        AABB box = new AABB(c, c).inflate(radius);
        for (LivingEntity v : sl.getEntitiesOfClass(LivingEntity.class, box,
                e -> valid(owner, e) && (e.distanceToSqr(c) <= radius * radius
                        || e.getBoundingBox().distanceToSqr(c) <= radius * radius))) {
            // The Empress applies her own hit; a player's orb hits directly.
            if (owner instanceof EmpressOfWitherEntity boss) {
                // The Empress decides her own damage and effects.
                boss.orbHit(v, c);
            } else {
                playerHit(sl, owner, v, c);
            }
        }

        sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y, c.z, 1, 0, 0, 0, 0.0);
        sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, c.x, c.y, c.z, 300, radius * 0.35, radius * 0.35, radius * 0.35, 0.2);
        sl.sendParticles(ParticleTypes.SOUL, c.x, c.y, c.z, 150, radius * 0.5, radius * 0.2, radius * 0.5, 0.15);
        sl.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 2.0f, 0.6f);
        sl.playSound(null, c.x, c.y, c.z, SoundEvents.WITHER_BREAK_BLOCK, SoundSource.HOSTILE, 1.5f, 0.6f);
        // Discard comes last, after the effects have been sent from this position.
        discard();
    }

    /** A player's blast: magic damage, Wither III if the victim survives, and knockback from the center. */
    private void playerHit(ServerLevel sl, Entity owner, LivingEntity victim, Vec3 center) {
        // The orb is the direct source and the owner is credited.
        boolean hurt = victim.hurt(
                sl.damageSources().indirectMagic(this, owner),
                (float) DecayConfig.GUNGNIR_ULT_DAMAGE.get().doubleValue());
        // Amplifier 2 is Wither III. It applies whenever the victim is alive, even if hurt()
        // returned false.
        if (victim.isAlive()) {
            victim.addEffect(new MobEffectInstance(MobEffects.WITHER,
                    DecayConfig.EMPRESS_ULT_WITHER_TICKS.get(), 2), owner);
        }
        if (hurt) {
            // knockback pushes against the given vector, so centre minus victim sends the victim
            // away from the blast.
            victim.knockback(1.0, center.x - victim.getX(), center.z - victim.getZ());
        }
    }

    /**
     * Nothing to store, since the orb is never saved (see shouldBeSaved).
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public boolean shouldBeSaved() {
        return false; // a live projectile — never worth persisting across a reload
    }
}
