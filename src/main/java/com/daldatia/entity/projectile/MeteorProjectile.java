/*
 * Meteor that reuses the thorn's gravity-free flight and hit testing but turns every hit into an
 * area blast. fall spawns it moving straight down. Whether the hit is on an entity or a block, the
 * server calls impact, which damages players and, for non-player owners, hostile mobs within a
 * horizontal radius, then discards the meteor.
 */
package com.daldatia.entity.projectile;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Meteor projectile.
 * Falls without gravity and deals area damage on impact.
 */
public class MeteorProjectile extends DecayThornProjectile {

	public static final double IMPACT_RADIUS = 2.2D;
	/**
	 * Edge damage is 60% of impactDamage, so the falloff removes 40% across the radius.
	 */
	private static final float EDGE_DAMAGE_RATIO = 0.6F;
	private static final double KNOCKBACK = 1.0D;
	private static final int LIFETIME_TICKS = 60;

	/**
	 * Default damage at the center; fall overwrites it.
	 */
	private float impactDamage = 11.0F;

	public MeteorProjectile(EntityType<? extends MeteorProjectile> type, Level level) {
		super(type, level);
		this.lifetime = LIFETIME_TICKS;
	}

	/** Spawns a meteor falling straight down from the spawn position. */
	public static MeteorProjectile fall(LivingEntity source, Vec3 spawn, double speed, float damage) {
		MeteorProjectile meteor = new MeteorProjectile(ModEntities.METEOR.get(), source.level());
		meteor.setOwner(source);
		meteor.setPos(spawn.x, spawn.y, spawn.z);
		meteor.impactDamage = damage;
		// The velocity points only downward; an X rotation of 90 points the meteor down to match.
		meteor.setDeltaMovement(0.0D, -speed, 0.0D);
		meteor.setXRot(90.0F);
		source.level().addFreshEntity(meteor);
		return meteor;
	}

	@Override
	public net.minecraft.world.item.ItemStack getItem() {
		return new net.minecraft.world.item.ItemStack(ModItems.METEOR.get());
	}

	@Override
	protected net.minecraft.core.particles.ParticleOptions trailParticle() {
		return ModParticles.STAR_SPARKLE.get();
	}

	@Override
	protected boolean canHitEntity(net.minecraft.world.entity.Entity target) {
		Entity owner = this.getOwner();
		// Besides the owner, any entity of the owner's type is skipped, so one boss's meteors pass
		// through others of its kind.
		if (target == owner || (owner != null && target.getType() == owner.getType())) {
			return false;
		}
		return super.canHitEntity(target);
	}

	@Override
	protected void onHitEntity(net.minecraft.world.phys.EntityHitResult hit) {
		// Entity hits trigger the same area impact as block hits.
		if (!this.level().isClientSide) {
			// The struck entity receives no separate direct damage; it is hurt only if the blast
			// reaches it.
			impact(hit.getLocation());
		}
	}

	@Override
	protected void impact(Vec3 at) {
		if (this.level() instanceof ServerLevel level) {
			Entity owner = this.getOwner();
			// Living owners give a mob-attack source, and anything else a generic one.
			DamageSource source = owner instanceof LivingEntity living
					? level.damageSources().mobAttack(living)
					: level.damageSources().generic();
			// The search box reaches 3.2 blocks horizontally and 2.5 vertically; the filter keeps
			// only live survival players or mobs hostile to a non-player owner.
			List<LivingEntity> victims = level.getEntitiesOfClass(LivingEntity.class,
					new AABB(at, at).inflate(IMPACT_RADIUS + 1.0D, 2.5D, IMPACT_RADIUS + 1.0D),
					p -> p instanceof net.minecraft.world.entity.player.Player pl
					? pl.isAlive() && !pl.isSpectator() && !pl.isCreative()
					: owner instanceof LivingEntity ownerLiving
					&& !(ownerLiving instanceof net.minecraft.world.entity.player.Player)
					&& BossMobTargeting.isHostileMob(ownerLiving, p));
			for (LivingEntity player : victims) {
				double dx = player.getX() - at.x;
				double dz = player.getZ() - at.z;
				// Only horizontal distance counts here, while vertical reach is limited by the
				// search box alone.
				double d = Math.sqrt(dx * dx + dz * dz);
				// Half the victim's width extends the reach, so wide mobs are hit a little beyond
				// the radius.
				if (d > IMPACT_RADIUS + player.getBbWidth() * 0.5D) {
					continue;
				}
				float t = (float) Math.min(1.0D, d / IMPACT_RADIUS);
				// Damage falls off to EDGE_DAMAGE_RATIO of impactDamage at the edge.
				float damage = impactDamage * (1.0F - (1.0F - EDGE_DAMAGE_RATIO) * t);
				// Knockback and lift apply only on a successful hurt; hurtMarked pushes the new
				// velocity to clients.
				if (player.hurt(source, damage)) {
					player.knockback(KNOCKBACK, at.x - player.getX(), at.z - player.getZ());
					player.setDeltaMovement(player.getDeltaMovement().add(0.0D, 0.35D, 0.0D));
					player.hurtMarked = true;
				}
			}
			level.sendParticles(net.minecraft.core.particles.ParticleTypes.EXPLOSION,
					at.x, at.y + 0.3D, at.z, 2, 0.6D, 0.2D, 0.6D, 0.0D);
			level.sendParticles(ModParticles.STAR_SPARKLE.get(), at.x, at.y + 0.5D, at.z,
					24, 1.2D, 0.6D, 1.2D, 0.08D);
			level.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
					at.x, at.y + 0.5D, at.z, 12, 0.8D, 0.5D, 0.8D, 0.1D);
			level.playSound(null, at.x, at.y, at.z,
					ModSounds.APOCALYPSE_IMPACT.get(), SoundSource.HOSTILE, 1.5F, 1.8F);
		}
		// The meteor is discarded even outside a server level, so a single impact call always
		// removes it.
		this.discard();
	}
}
