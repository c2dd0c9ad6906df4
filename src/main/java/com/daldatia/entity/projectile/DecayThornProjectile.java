/*
 * Thorn entity that flies in a straight line without gravity. It moves itself each tick and tests
 * its move vector for hits on the server. The static factories configure a thorn and add it to the
 * world: shoot fires it at once, while spawnHeld freezes it in place and later releases it along a
 * stored velocity. The with* builders enable homing, trident-style bonuses or a new lifetime on an
 * existing thorn. Every entity or block hit on the server ends in impact, which bursts particles
 * and discards the entity; subclasses override impact, canHitEntity and trailParticle to change
 * this.
 */
package com.daldatia.entity.projectile;

import com.daldatia.effect.DecayEffect;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A decay thorn.
 * <p>
 * It flies straight without gravity, hits the first entity it touches, may
 * apply Decay, then bursts and is removed.
 */
public class DecayThornProjectile extends Projectile implements ItemSupplier {

	/**
	 * Once tickCount exceeds the lifetime, the server-side tick discards the thorn before it tests
	 * for hits.
	 */
	public static final int DEFAULT_LIFETIME = 60;

	/**
	 * Base damage per entity hit, before any Impaling bonus is added.
	 */
	protected float damage = 8.0F;
	/** Decay amplifier applied on hit; negative disables the effect entirely. */
	protected int decayAmplifier = -1;
	/**
	 * Compared against random.nextFloat(), which lies in [0,1), so 1.0 applies Decay on every
	 * successful hit and 0 never does.
	 */
	protected float decayChance = 1.0F;
	/**
	 * Duration in ticks passed to DecayEffect.apply; neither factory changes it.
	 */
	protected int decayDuration = 160;

	protected int lifetime = DEFAULT_LIFETIME;

	/** Ticks the thorn stays in place before it is released along
	 * launchVelocity. */
	protected int holdTicks = 0;
	/**
	 * Becomes the delta movement on the tick holdTicks reaches zero; with ZERO, a released thorn
	 * stays still unless homing steers it.
	 */
	protected net.minecraft.world.phys.Vec3 launchVelocity = net.minecraft.world.phys.Vec3.ZERO;

	/** Trident enchantments: Impaling bonus vs impaling-sensitive mobs and a
	 * Channeling lightning bolt on entity hits during thunder (needs sky access). */
	protected int impalingLevel = 0;
	/**
	 * Only has an effect on a hit that actually hurts the victim, during thunder, with sky above
	 * the victim.
	 */
	protected boolean channeling = false;

	/** Homing mode: steers toward the nearest valid target. */
	private static final net.minecraft.network.syncher.EntityDataAccessor<Boolean> DATA_HOMING =
			net.minecraft.network.syncher.SynchedEntityData.defineId(
					DecayThornProjectile.class, net.minecraft.network.syncher.EntityDataSerializers.BOOLEAN);
	/** Tick count at which homing engages; negative disables homing. */
	protected int homingStartTick = -1;
	/**
	 * Homing replaces the launch speed: each homing tick sets the velocity length to this value.
	 */
	protected double homingSpeed = 1.0D;
	/**
	 * Blend weight toward the target per tick; 0.10 keeps 90% of the current heading.
	 */
	protected double homingTurn = 0.10D;
	/**
	 * Server-side cache, kept as long as isValidHomingTarget accepts it, otherwise searched again.
	 */
	private net.minecraft.world.entity.LivingEntity homingTarget;

	/**
	 * The tick below applies the delta itself, so no gravity is ever added.
	 */
	public DecayThornProjectile(EntityType<? extends DecayThornProjectile> type, Level level) {
		super(type, level);
		this.setNoGravity(true);
	}

	/** Creates a thorn fully configured for a shot, adds it to the world. */
	public static DecayThornProjectile shoot(LivingEntity shooter, Vec3 origin, Vec3 direction,
			float speed, float damage, int decayAmplifier, float decayChance) {
		// The inherited shoot call sets a velocity of length speed along direction, with zero
		// spread.
		DecayThornProjectile thorn = new DecayThornProjectile(
				ModEntities.DECAY_THORN.get(), shooter.level());
		thorn.setOwner(shooter);
		thorn.setPos(origin.x, origin.y, origin.z);
		thorn.damage = damage;
		thorn.decayAmplifier = decayAmplifier;
		thorn.decayChance = decayChance;
		thorn.shoot(direction.x, direction.y, direction.z, speed, 0.0F);
		shooter.level().addFreshEntity(thorn);
		return thorn;
	}

	/**
	 * Spawns a thorn held in place for holdTicks, facing along launchVelocity,
	 * then released along launchVelocity.
	 */
	public static DecayThornProjectile spawnHeld(LivingEntity shooter, Vec3 origin, Vec3 launchVel,
			int holdTicks, float damage, int decayAmplifier, float decayChance) {
		DecayThornProjectile thorn = new DecayThornProjectile(
				ModEntities.DECAY_THORN.get(), shooter.level());
		thorn.setOwner(shooter);
		thorn.setPos(origin.x, origin.y, origin.z);
		thorn.damage = damage;
		thorn.decayAmplifier = decayAmplifier;
		thorn.decayChance = decayChance;
		thorn.holdTicks = holdTicks;
		thorn.launchVelocity = launchVel;
		// Lifetime is counted from spawn, so the hold is added on top; holdTicks 20 gives 80 ticks
		// in total, 60 of them free to fly.
		thorn.lifetime = DEFAULT_LIFETIME + holdTicks;
		// Orient along the throw direction; zero motion while held (no flight).
		thorn.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
		// Yaw is atan2(x, z) and pitch is atan2(y, horizontal length), both scaled from radians to
		// degrees; the previous rotations are copied so the first frame does not interpolate from
		// zero.
		double h = Math.sqrt(launchVel.x * launchVel.x + launchVel.z * launchVel.z);
		if (launchVel.lengthSqr() > 1.0e-6) {
			thorn.setYRot((float) (Math.atan2(launchVel.x, launchVel.z) * 57.29577951308232));
			thorn.setXRot((float) (Math.atan2(launchVel.y, h) * 57.29577951308232));
			thorn.yRotO = thorn.getYRot();
			thorn.xRotO = thorn.getXRot();
		}
		shooter.level().addFreshEntity(thorn);
		return thorn;
	}

	/** Turns this thorn into a homing missile that steers toward the nearest valid target. */
	public DecayThornProjectile withHoming(int startTick, double speed, double turnRate) {
		// startTick is compared against tickCount and takes effect only after any hold ends; a
		// negative value keeps homing off.
		this.homingStartTick = startTick;
		this.homingSpeed = speed;
		this.homingTurn = turnRate;
		return this;
	}

	/**
	 * Players count whenever they are not in creative or spectator mode; other mobs count only if
	 * the owner is a non-player living entity that BossMobTargeting deems hostile to them.
	 */
	private boolean isValidHomingTarget(net.minecraft.world.entity.LivingEntity target) {
		if (target == null || !target.isAlive() || target.isRemoved() || target.level() != this.level()) {
			return false;
		}
		if (target instanceof net.minecraft.world.entity.player.Player player) {
			return !player.isCreative() && !player.isSpectator();
		}
		Entity owner = this.getOwner();
		return owner instanceof net.minecraft.world.entity.LivingEntity ownerMob
				&& !(ownerMob instanceof net.minecraft.world.entity.player.Player)
				&& BossMobTargeting.isHostileMob(ownerMob, target);
	}

	private net.minecraft.world.entity.LivingEntity findHomingTarget() {
		net.minecraft.world.entity.LivingEntity best = null;
		// Starting at 64 squared means only candidates strictly closer than 64 blocks can be
		// chosen; the player list spans the whole level.
		double bestDist = 64.0D * 64.0D;
		List<net.minecraft.world.entity.LivingEntity> candidates = new java.util.ArrayList<>(this.level().players());
		Entity owner = this.getOwner();
		if (owner instanceof net.minecraft.world.entity.LivingEntity ownerMob
				&& !(ownerMob instanceof net.minecraft.world.entity.player.Player)) {
			// Mob candidates are gathered only for non-player owners, from the bounding box grown
			// by 64 in every direction.
			candidates.addAll(this.level().getEntitiesOfClass(
					net.minecraft.world.entity.LivingEntity.class,
					this.getBoundingBox().inflate(64.0D),
					candidate -> BossMobTargeting.isHostileMob(ownerMob, candidate)));
		}
		// A mob that appears in both lists is harmless, since the strict comparison keeps the
		// first entry at equal distance.
		for (net.minecraft.world.entity.LivingEntity player : candidates) {
			if (!isValidHomingTarget(player)) {
				continue;
			}
			double d = player.distanceToSqr(this);
			if (d < bestDist) {
				bestDist = d;
				best = player;
			}
		}
		return best;
	}

	private void tickHoming() {
		// The synced flag flips only once, so the sound and particle burst play on the first
		// homing tick alone.
		boolean wasHoming = this.isHoming();
		if (!wasHoming) {
			this.entityData.set(DATA_HOMING, true);
			this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
					ModSounds.DECAY_HURT.get(), net.minecraft.sounds.SoundSource.HOSTILE, 0.8F, 0.6F);
			if (this.level() instanceof ServerLevel server) {
				server.sendParticles(ParticleTypes.SCULK_SOUL, this.getX(), this.getY(), this.getZ(),
						8, 0.2D, 0.2D, 0.2D, 0.03D);
			}
		}
		if (!isValidHomingTarget(this.homingTarget)) {
			this.homingTarget = findHomingTarget();
		}
		if (this.homingTarget == null) {
			return;
		}
		// Aims at the target's bounding-box center, and gives up for this tick when already on top
		// of it.
		Vec3 toTarget = this.homingTarget.getBoundingBox().getCenter().subtract(this.position());
		if (toTarget.lengthSqr() < 1.0e-6) {
			return;
		}
		toTarget = toTarget.normalize();
		Vec3 current = this.getDeltaMovement();
		Vec3 currentDir = current.lengthSqr() < 1.0e-6 ? toTarget : current.normalize();
		// Example: heading (1,0,0), target direction (0,1,0) and a turn of 0.1 give (0.9,0.1,0),
		// which is then normalized and scaled to homingSpeed.
		Vec3 newDir = currentDir.scale(1.0D - this.homingTurn).add(toTarget.scale(this.homingTurn));
		// Opposite vectors with a turn of 0.5 cancel to zero; the fallback then points straight at
		// the target.
		if (newDir.lengthSqr() < 1.0e-6) {
			newDir = toTarget;
		}
		this.setDeltaMovement(newDir.normalize().scale(this.homingSpeed));
		// Flags the changed velocity so it is sent to clients.
		this.hasImpulse = true;
	}

	/** Configures trident-grade enchant behavior. */
	public DecayThornProjectile withTridentEnchants(int impalingLevel, boolean channeling) {
		this.impalingLevel = impalingLevel;
		this.channeling = channeling;
		return this;
	}

	public DecayThornProjectile withLifetime(int ticks) {
		this.lifetime = ticks;
		return this;
	}

	@Override
	protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
		builder.define(DATA_HOMING, false);
	}

	/** Subclasses may override this trail. */
	protected net.minecraft.core.particles.ParticleOptions trailParticle() {
		// Runs on clients, where the synced homing flag switches the trail to sculk.
		return this.isHoming() ? ParticleTypes.SCULK_SOUL : ModParticles.DECAY_SPORE.get();
	}

	public boolean isHoming() {
		return this.entityData.get(DATA_HOMING);
	}

	@Override
	public ItemStack getItem() {
		return new ItemStack(ModItems.DECAY_THORN.get());
	}

	@Override
	protected boolean canHitEntity(Entity target) {
		Entity owner = this.getOwner();
		// An owner is never hit, and boss or minion thorns pass through every boss and minion;
		// other cases defer to the vanilla rule.
		if (target == owner) {
			return false;
		}
		boolean ownerBoss = owner instanceof DaldaTiaEntity;
		boolean ownerMinion = owner instanceof com.daldatia.entity.DecayMinion;
		if ((ownerBoss || ownerMinion)
				&& (target instanceof com.daldatia.entity.DecayMinion
						|| target instanceof DaldaTiaEntity)) {
			return false;
		}
		return super.canHitEntity(target);
	}

	@Override
	public void tick() {
		super.tick();

		// Example with holdTicks 3: the first two ticks return early, and the third sets
		// launchVelocity and flies in that same tick.
		if (!this.level().isClientSide && this.holdTicks > 0) {
			this.holdTicks--;
			this.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
			if (this.holdTicks > 0) {
				return; // held: no movement, no collision
			}
			this.setDeltaMovement(this.launchVelocity);
		}

		// The holdTicks check keeps homing from starting while the thorn is still held.
		if (!this.level().isClientSide && this.homingStartTick >= 0
				&& this.holdTicks <= 0 && this.tickCount >= this.homingStartTick) {
			this.tickHoming();
		}
		// Read after homing and the hit test use it, so both the client and the server step the
		// position by the same delta.
		Vec3 delta = this.getDeltaMovement();

		// Clients only draw the trail; all hit tests and the expiry check run on the server.
		if (this.level().isClientSide) {
			this.level().addParticle(this.trailParticle(),
					this.getX(), this.getY(), this.getZ(), 0.0D, 0.0D, 0.0D);
		} else {
			if (this.tickCount > this.lifetime) {
				this.discard();
				return;
			}

			// Checks blocks and the entities that canHitEntity allows along the segment from the
			// current position to position plus delta.
			HitResult result = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
			if (result.getType() != HitResult.Type.MISS) {
				this.onHit(result);
				// Impact discards the thorn, so it must not move after a hit.
				if (this.isRemoved()) {
					return;
				}
			}
		}

		// The position is set directly with no block collision, so the hit test above is the only
		// thing that stops the thorn.
		this.setPos(this.getX() + delta.x, this.getY() + delta.y, this.getZ() + delta.z);
		// Skipping updateRotation at near-zero speed keeps the orientation that spawnHeld gave a
		// held thorn.
		if (delta.lengthSqr() > 1.0E-7D) {
			this.updateRotation();
		}
	}

	@Override
	protected void onHitEntity(EntityHitResult hit) {
		super.onHitEntity(hit);
		if (this.level().isClientSide) {
			return;
		}

		Entity victim = hit.getEntity();
		Entity owner = this.getOwner();
		// Non-player living owners get a mob-projectile source; player or missing owners get a
		// thrown source.
		DamageSource source = owner instanceof LivingEntity living
				&& !(owner instanceof net.minecraft.world.entity.player.Player)
				? this.damageSources().mobProjectile(this, living)
				: this.damageSources().thrown(this, owner);
		float dealt = this.damage;
		if (this.impalingLevel > 0 && victim.getType().is(net.minecraft.tags.EntityTypeTags.SENSITIVE_TO_IMPALING)) {
			// Example: Impaling 2 against a sensitive mob adds 5, so the default 8 becomes 13.
			dealt += 2.5F * this.impalingLevel; // Impaling: +2.5 per level vs impaling-sensitive mobs
		}
		boolean hurt = victim.hurt(source, dealt);
		// Decay and lightning both require hurt to succeed; immune or invulnerable victims get
		// neither.
		if (hurt && victim instanceof LivingEntity living
				&& this.decayAmplifier >= 0 && this.random.nextFloat() < this.decayChance) {
			DecayEffect.apply(living, this.decayAmplifier, this.decayDuration);
		}
		if (hurt && this.channeling && this.level() instanceof ServerLevel serverLevel
				&& serverLevel.isThundering() && serverLevel.canSeeSky(victim.blockPosition())) {
			net.minecraft.world.entity.LightningBolt bolt =
					net.minecraft.world.entity.EntityType.LIGHTNING_BOLT.create(serverLevel);
			if (bolt != null) {
				// The bolt lands at the bottom center of the victim's block; a cause is recorded
				// only for server players.
				bolt.moveTo(net.minecraft.world.phys.Vec3.atBottomCenterOf(victim.blockPosition()));
				bolt.setCause(owner instanceof net.minecraft.server.level.ServerPlayer sp ? sp : null);
				serverLevel.addFreshEntity(bolt);
			}
		}
		// Runs whether or not the hurt succeeded, so every entity hit removes the thorn.
		this.impact(hit.getLocation());
	}

	@Override
	protected void onHitBlock(BlockHitResult hit) {
		super.onHitBlock(hit);
		if (!this.level().isClientSide) {
			this.impact(hit.getLocation());
		}
	}

	/** Burst of decay spores on impact, then removal. */
	protected void impact(Vec3 at) {
		// Particles go through the server so they reach clients; the null player lets the sound
		// reach every nearby listener.
		if (this.level() instanceof ServerLevel server) {
			server.sendParticles(ModParticles.DECAY_SPORE.get(),
					at.x, at.y, at.z, 12, 0.25D, 0.25D, 0.25D, 0.03D);
			server.sendParticles(ParticleTypes.SCULK_SOUL,
					at.x, at.y, at.z, 4, 0.15D, 0.15D, 0.15D, 0.02D);
		}
		this.level().playSound(null, at.x, at.y, at.z,
				ModSounds.DECAY_HURT.get(), net.minecraft.sounds.SoundSource.HOSTILE, 0.8F, 1.5F);
		this.discard();
	}
}
