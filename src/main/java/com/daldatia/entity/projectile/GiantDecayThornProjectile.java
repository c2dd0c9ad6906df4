package com.daldatia.entity.projectile;

import com.daldatia.effect.DecayEffect;
import com.daldatia.entity.DecayTargeting;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.shockwave.BlockShockwave;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The giant decay thorn.
 * <p>
 * On impact, when fired by the boss, it blasts nearby victims with damage,
 * knockback and Decay, and rolls out a damage shockwave.
 */
public class GiantDecayThornProjectile extends DecayThornProjectile {

	/** Lifetime of the giant thorn in ticks. */
	public static final int LIFETIME_TICKS = 80;

	/** Blast radius. */
	private static final double RADIUS = 5.0D;
	/** Damage at the center of the blast; falls off toward the edge. */
	private static final float CENTER_DAMAGE = 16.0F;
	/**
	 * This is the share of damage lost at the edge: 16 at the center, 12 halfway out, 8 at RADIUS.
	 */
	private static final float EDGE_DAMAGE_RATIO = 0.5F;
	private static final double KNOCKBACK = 1.2D;
	/** 12 seconds of Decay. */
	private static final int DECAY_DURATION_TICKS = 12 * 20;

	/** The blast rolls a damage shockwave outward. */
	private static final double WAVE_MAX_RADIUS = 9.0D;
	private static final double WAVE_SPEED = 0.8D; // blocks/tick
	private static final float WAVE_DAMAGE = 8.0F;
	private static final double WAVE_KNOCKBACK = 0.9D;

	public GiantDecayThornProjectile(EntityType<? extends GiantDecayThornProjectile> type, Level level) {
		super(type, level);
		// Replaces the base 60-tick lifetime.
		this.withLifetime(LIFETIME_TICKS);
	}

	/** Spawns one giant thorn fired along the given direction. */
	public static GiantDecayThornProjectile shootGiant(LivingEntity shooter, Vec3 origin, Vec3 direction, float speed) {
		// The damage and Decay fields keep their defaults; this thorn hurts only through the
		// blast.
		GiantDecayThornProjectile thorn = new GiantDecayThornProjectile(
				ModEntities.GIANT_DECAY_THORN.get(), shooter.level());
		thorn.setOwner(shooter);
		thorn.setPos(origin.x, origin.y, origin.z);
		thorn.shoot(direction.x, direction.y, direction.z, speed, 0.0F);
		shooter.level().addFreshEntity(thorn);
		return thorn;
	}

	@Override
	public void tick() {
		super.tick();
		if (this.level().isClientSide) {
			// Extra sculk trail on top of the base thorn's.
			this.level().addParticle(ParticleTypes.SCULK_SOUL,
					this.getX(), this.getY(), this.getZ(), 0.0D, 0.02D, 0.0D);
		}
	}

	@Override
	protected void onHitEntity(EntityHitResult hit) {
		// A direct hit on a target still detonates the blast.
		if (!this.level().isClientSide) {
			// super is not called, so the struck entity takes no direct thorn damage, only the
			// blast.
			this.impact(hit.getLocation());
		}
	}

	@Override
	protected void impact(Vec3 at) {
		// The blast needs a DaldaTiaEntity owner. Otherwise super.impact only bursts and removes
		// the thorn.
		if (this.level() instanceof ServerLevel level
				&& this.getOwner() instanceof DaldaTiaEntity boss) {
			this.explode(level, boss, at);
		}
		super.impact(at);
	}

	private void explode(ServerLevel level, DaldaTiaEntity boss, Vec3 at) {
		// The blast rolls outward as a damage wave.
		BlockShockwave wave = new BlockShockwave(
				boss, level, at, 4.5D, WAVE_MAX_RADIUS, WAVE_SPEED,
				WAVE_DAMAGE, WAVE_KNOCKBACK, 0.0D, Math.PI);

		List<LivingEntity> victims = level.getEntitiesOfClass(LivingEntity.class,
				new AABB(at, at).inflate(RADIUS + 1.0D),
				e -> DecayTargeting.isValidVictim(boss, e, boss.getTarget()));
		// Decay amplifier grows with the boss phase, capped at 4.
		int amplifier = Math.min(4, boss.getPhase().ordinal() + 1);
		for (LivingEntity victim : victims) {
			// Only victims within the blast radius (plus half their width) are hit.
			double d = victim.getBoundingBox().getCenter().distanceTo(at);
			if (d > RADIUS + victim.getBbWidth() * 0.5D) {
				continue;
			}
			// Clamped, so victims just past RADIUS still take the edge damage of 8.
			float t = (float) Math.min(1.0D, d / RADIUS);
			float damage = CENTER_DAMAGE * (1.0F - EDGE_DAMAGE_RATIO * t);
			if (victim.hurt(boss.damageSources().mobAttack(boss), damage)) {
				// knockback pushes opposite the given vector, so this sends the victim away from
				// the blast.
				victim.knockback(KNOCKBACK, at.x - victim.getX(), at.z - victim.getZ());
				victim.setDeltaMovement(victim.getDeltaMovement().add(0.0D, 0.3D, 0.0D));
				// Makes the server send the changed motion to the victim.
				victim.hurtMarked = true;
				DecayEffect.apply(victim, amplifier, DECAY_DURATION_TICKS);
			}
			// Direct victims are exempt from the wave's hit.
			wave.markHit(victim);
		}
		// Registered only after every direct victim is marked.
		boss.addShockwave(wave);

		level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
				at.x, at.y, at.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		level.sendParticles(ParticleTypes.SCULK_SOUL, at.x, at.y + 0.5D, at.z,
				40, 1.2D, 0.8D, 1.2D, 0.08D);
		level.sendParticles(ModParticles.DECAY_SPORE.get(), at.x, at.y + 0.5D, at.z,
				40, RADIUS * 0.3D, 0.8D, RADIUS * 0.3D, 0.06D);
		level.playSound(null, at.x, at.y, at.z,
				ModSounds.APOCALYPSE_IMPACT.get(), SoundSource.HOSTILE, 3.0F, 1.0F);
	}
}
