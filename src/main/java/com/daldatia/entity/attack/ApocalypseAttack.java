/*
 * Runs the boss's ultimate as a timed state machine: onStart randomizes the spoke orientation,
 * resets per-use state and warns nearby players, then onTick steps through charge, stab, erupt and
 * recover, each timed from the tick enter() recorded. The stab fixes center, which the eruption,
 * findGround and every hit test reuse, and it seeds bladeHit so that nothing the stab catches is
 * hit again. In the eruption a front grows 0.75 blocks a tick from radius 7 to 22, and eruptBlades
 * places thorns along eight curved spokes and hits entities near a spoke inside the current band.
 */
package com.daldatia.entity.attack;

import com.daldatia.effect.DecayEffect;
import com.daldatia.entity.DecayTargeting;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.fx.DecayThornFx;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Ultimate attack: a long charge, a stab into the ground, then blades erupting outward along eight spokes. */
public class ApocalypseAttack extends DecayAttack {

	public static final int STAGE_CHARGE = 4;
	public static final int STAGE_ERUPT = 5;

	private static final double MAX_RANGE = 40.0;

	// 3.5 s of charging before the stab.
	private static final int CHARGE_TICKS = 70;
	// The light above the boss starts gathering this many ticks into the charge.
	private static final int ACCUMULATE_START_TICK = 40;
	// The spoke paths are shown on the ground from this tick of the charge on.
	private static final int SPOKE_TELEGRAPH_START_TICK = 25;

	/**
	 * STAB_HOLD_TICKS is how long the stab state lasts; STUCK_TICKS and PULL_OUT_TICKS only feed
	 * the clip retiming, and their sum of 70 equals RECOVER_TICKS.
	 */
	private static final int STAB_HOLD_TICKS = 6;
	private static final int STUCK_TICKS = 40;
	private static final int PULL_OUT_TICKS = 30;
	private static final int RECOVER_TICKS = 70;
	private static final double CORE_RADIUS = 8.0;
	private static final float CORE_DAMAGE = 24.0F;
	private static final double CORE_KNOCKBACK = 2.0;
	private static final int CORE_DECAY_AMPLIFIER = 4;
	private static final int CORE_DECAY_DURATION_TICKS = 300;

	/**
	 * spokeAngle spaces spokes by a hardcoded quarter pi, so they cover a full circle only while
	 * this stays 8.
	 */
	private static final int SPOKES = 8;
	// Angle added per block of radius, curving each spoke.
	private static final double SPOKE_TWIST = 0.035;
	private static final double BLADE_START_RADIUS = 7.0;
	private static final double ZONE_RADIUS = 22.0;
	// The blade front sweeps this many blocks per tick.
	private static final double ERUPT_SPEED = 0.75;
	/**
	 * Perpendicular distance from a spoke within which an entity is hit, widened by half the
	 * entity's width.
	 */
	private static final double BLADE_HIT_RADIUS = 1.3;
	private static final double BLADE_HEIGHT = 5.0;
	private static final float BLADE_DAMAGE = 14.0F;
	private static final int BLADE_DECAY_AMPLIFIER = 3;
	private static final int BLADE_DECAY_DURATION_TICKS = 240;
	// Players within this range get the on-screen warning.
	private static final double WARNING_RANGE = 96.0;

	/**
	 * Thorn rings sit every 2 blocks from BLADE_START_RADIUS; eruptBlades randomizes scale and
	 * hold upward from these bases.
	 */
	private static final double THORN_SPACING = 2.0;
	private static final float THORN_SCALE = 0.9F;
	private static final int THORN_HOLD_TICKS = 34;

	private static final int STATE_CHARGE = 0;
	private static final int STATE_STAB = 1;
	private static final int STATE_ERUPT = 2;
	private static final int STATE_RECOVER = 3;

	/**
	 * stateStart is the elapsed() value when the current state began, center is fixed at the stab,
	 * and bladeHit holds the UUIDs already struck in this use.
	 */
	private int state;
	private int stateStart;
	private double baseAngle;
	private Vec3 center = Vec3.ZERO;
	private final Set<UUID> bladeHit = new HashSet<>();
	private double nextThornRadius;

	public ApocalypseAttack(DaldaTiaEntity boss) {
		super(boss, DecayAttackType.APOCALYPSE);
	}

	@Override
	public boolean canStart(LivingEntity target) {
		return boss.onGround() && boss.distanceTo(target) <= MAX_RANGE;
	}

	@Override
	protected void onStart(LivingEntity target) {
		// Random spoke orientation for each use.
		baseAngle = boss.getRandom().nextDouble() * Math.PI * 2;
		// Clears what an earlier use left, so entities can be hit again and thorns restart at
		// radius 7.
		bladeHit.clear();
		nextThornRadius = BLADE_START_RADIUS;
		boss.getNavigation().stop();
		enter(STATE_CHARGE, STAGE_CHARGE);
		// The pairs hold ULTIMATE keyframes 20, 44 and 48 (RAISE_END, HOLD_END, STAB) beside 28,
		// 62 and CHARGE_TICKS, the tick of the stab.
		play(DecayAnim.ULTIMATE, 28F, 20F, 62F, 44F, CHARGE_TICKS, 48F);
		warnPlayers();
		boss.playSound(ModSounds.APOCALYPSE_CHARGE.get(), 5.0F, 0.7F);
	}

	/**
	 * Records the state and its starting tick so that inState in onTick counts from zero in each
	 * state.
	 */
	private void enter(int newState, int stage) {
		state = newState;
		stateStart = elapsed();
		setStage(stage);
	}

	/**
	 * Spokes sit 45 degrees apart and bend with radius: the twist adds 0.245 rad at radius 7 and
	 * 0.77 rad at 22, about 30 degrees of curl across the zone.
	 */
	private double spokeAngle(int spoke, double radius) {
		return baseAngle + spoke * (Math.PI * 0.25) + radius * SPOKE_TWIST;
	}

	@Override
	protected boolean onTick(LivingEntity target) {
		int inState = elapsed() - stateStart;

		// Off a ServerLevel nothing runs and the attack reports itself done, the same result
		// recovery gives when it finishes.
		if (!(boss.level() instanceof ServerLevel level)) {
			return true;
		}
		switch (state) {
			case STATE_CHARGE -> {
				boss.getNavigation().stop();
				boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
				// Tracking stops at inState 50, so the last 20 ticks of the charge do not turn
				// toward the target.
				if (inState < CHARGE_TICKS - 20) {
					boss.getLookControl().setLookAt(target, 30, 30);
				}
				// A charge sound every 20 ticks with rising pitch: 0.82 at 20, 0.94 at 40, 1.06 at
				// 60.
				if (inState > 0 && inState % 20 == 0) {
					boss.playSound(ModSounds.APOCALYPSE_CHARGE.get(), 5.0F, 0.7F + inState * 0.006F);
				}
				chargeEffects(level, inState);
				if (inState >= CHARGE_TICKS) {
					// center is captured before stab runs, since stab, the eruption and findGround
					// all measure from it.
					center = boss.position();
					stab(level, target);
					enter(STATE_STAB, 2);
					// Retime the rest of the clip: stuck through the stab hold, the eruption and the wait, then the pull-out.
					float stuckEnd = STAB_HOLD_TICKS + (float) Math.ceil((ZONE_RADIUS - BLADE_START_RADIUS) / ERUPT_SPEED)
							+ STUCK_TICKS;
					// stuckEnd is 6 + ceil(15 / 0.75) + 40 = 66, and the 30-tick pull-out brings
					// it to 96; these pair with keyframe 140 (the value of ULTIMATE_PULL_OUT) and
					// the clip's last tick, 185.
					warp(stuckEnd, 140.0F, stuckEnd + PULL_OUT_TICKS,
							DecayAnim.ULTIMATE.ticks());
				}
			}
			case STATE_STAB -> {
				boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
				if (inState >= STAB_HOLD_TICKS) {
					enter(STATE_ERUPT, STAGE_ERUPT);
				}
			}
			case STATE_ERUPT -> {
				boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
				// Each call covers one 0.75-block band: at inState 4 it runs from 10 to 10.75, and
				// next reaches 22 at inState 19, ending the eruption.
				double prev = BLADE_START_RADIUS + inState * ERUPT_SPEED;
				double next = prev + ERUPT_SPEED;
				eruptBlades(level, target, prev, next);
				if (next >= ZONE_RADIUS) {
					enter(STATE_RECOVER, 3);
				}
			}
			default -> {
				// Recovery lasts RECOVER_TICKS, and only here does the server path return true.
				if (inState >= RECOVER_TICKS) {
					return true;
				}
			}
		}
		return false;
	}

	private void warnPlayers() {
		if (!(boss.level() instanceof ServerLevel level)) return;
		for (ServerPlayer p : level.players()) {
			if (p.distanceTo(boss) <= WARNING_RANGE) {
				// Timing is 5 ticks of fade-in, 50 of stay and 15 of fade-out; the subtitle goes
				// before the title text because the client shows a subtitle only with a title.
				p.connection.send(new ClientboundSetTitlesAnimationPacket(5, 50, 15));
				p.connection.send(new ClientboundSetSubtitleTextPacket(Component.translatable("subtitle.daldatia.apocalypse")));
				p.connection.send(new ClientboundSetTitleTextPacket(Component.translatable("title.daldatia.apocalypse")));
			}
		}
	}

	private void chargeEffects(ServerLevel level, int inState) {
		Vec3 core = new Vec3(boss.getX(), boss.getY() + boss.getBbHeight() * 0.6, boss.getZ());
		// Particles stream inward toward the boss from 4-13 blocks out and up to 5 blocks high.
		for (int i = 0; i < 10; i++) {
			double angle = level.random.nextDouble() * Math.PI * 2;
			double dist = 4.0 + level.random.nextDouble() * 9.0;
			double h = level.random.nextDouble() * 5.0;
			double x = boss.getX() + Math.cos(angle) * dist;
			double y = boss.getY() + h;
			double z = boss.getZ() + Math.sin(angle) * dist;
			// With a count of 0, sendParticles uses the offset as motion, so each particle flies
			// toward core at a tenth of its separation.
			level.sendParticles(i % 2 == 0 ? ParticleTypes.END_ROD : ModParticles.DECAY_SPORE.get(),
					x, y, z, 0, (core.x - x) * 0.1, (core.y - y) * 0.1, (core.z - z) * 0.1, 1.0);
		}
		// A growing sphere of light above the boss's head.
		if (inState >= ACCUMULATE_START_TICK) {
			// The sphere grows over the last 30 ticks of the charge: radius 0.4 at tick 40, 1.5 at
			// 55 and 2.6 at 70.
			double progress = (inState - ACCUMULATE_START_TICK) / 30.0;
			double r = 0.4 + progress * 2.2;
			double cy = boss.getY() + boss.getBbHeight() + 1.2;
			for (int i = 0; i < 12; i++) {
				double u = level.random.nextDouble() * Math.PI * 2;
				// Taking v as the arccos of a uniform value in [-1, 1] spreads points evenly over
				// the sphere instead of bunching them at the poles.
				double v = Math.acos(2.0 * level.random.nextDouble() - 1.0);
				level.sendParticles(ParticleTypes.END_ROD,
						boss.getX() + r * Math.sin(v) * Math.cos(u),
						cy + r * Math.cos(v),
						boss.getZ() + r * Math.sin(v) * Math.sin(u),
						1, 0.0, 0.0, 0.0, 0.0);
			}
			level.sendParticles(ParticleTypes.SCULK_SOUL, boss.getX(), cy, boss.getZ(),
					3, r * 0.5, r * 0.5, r * 0.5, 0.02);
		}
		// A soul-fire ring marks the core radius on the ground, and the spoke paths the blades will take.
		if (inState % 2 == 0) {
			for (int i = 0; i < 36; i++) {
				double a = i * (Math.PI / 18.0);
				level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
						boss.getX() + Math.cos(a) * CORE_RADIUS,
						boss.getY() + 0.1,
						boss.getZ() + Math.sin(a) * CORE_RADIUS,
						1, 0.0, 0.0, 0.0, 0.0);
			}
			if (inState >= SPOKE_TELEGRAPH_START_TICK) {
				for (int s = 0; s < SPOKES; s++) {
					// Points every 1.5 blocks from 7 to 22 inclusive give 11 per spoke and 88 in
					// all.
					for (double r = BLADE_START_RADIUS; r <= ZONE_RADIUS; r += 1.5) {
						double a = spokeAngle(s, r);
						level.sendParticles(ParticleTypes.END_ROD,
								boss.getX() + Math.cos(a) * r,
								boss.getY() + 0.15,
								boss.getZ() + Math.sin(a) * r,
								1, 0.0, 0.0, 0.0, 0.0);
					}
				}
			}
		}
	}

	private void stab(ServerLevel level, LivingEntity target) {
		boss.swing(InteractionHand.MAIN_HAND);
		boss.playSound(ModSounds.APOCALYPSE_IMPACT.get(), 6.0F, 0.8F);
		// Damage falls off from full at the center to 60% at the edge of the core radius.
		for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class,
				boss.getBoundingBox().inflate(CORE_RADIUS + 1.0, 4.0, CORE_RADIUS + 1.0),
				entity -> DecayTargeting.isValidVictim(boss, entity, target))) {
			// Distance is horizontal from center, with half the victim's width added to the
			// radius; a victim 4 blocks out takes 24 × (1 − 0.4 × 0.5) = 19.2.
			double dx = victim.getX() - center.x;
			double dz = victim.getZ() - center.z;
			double horizontal = Math.sqrt(dx * dx + dz * dz);
			if (horizontal > CORE_RADIUS + victim.getBbWidth() * 0.5) {
				continue;
			}
			float amount = CORE_DAMAGE * (1.0F - 0.4F * (float) Math.min(1.0,
					horizontal / CORE_RADIUS));
			if (victim.hurt(boss.damageSources().mobAttack(boss), amount)) {
				// Passing center minus victim pushes the victim away from center; hurtMarked makes
				// the server send the new velocity.
				victim.knockback(CORE_KNOCKBACK, center.x - victim.getX(), center.z - victim.getZ());
				victim.setDeltaMovement(victim.getDeltaMovement().add(0.0, 0.5, 0.0));
				victim.hurtMarked = true;
				DecayEffect.apply(victim, CORE_DECAY_AMPLIFIER, CORE_DECAY_DURATION_TICKS);
			}
			// Anything caught by the stab is not hit again by the blades.
			bladeHit.add(victim.getUUID());
		}
		// The block half a block below center supplies the debris; air falls back to stone so the
		// particle is never air.
		BlockState ground = level.getBlockState(BlockPos.containing(center.x, center.y - 0.5, center.z));
		if (ground.isAir()) {
			ground = Blocks.STONE.defaultBlockState();
		}
		level.sendParticles(ParticleTypes.FLASH, center.x, center.y + 1.5, center.z, 1, 0.0, 0.0, 0.0, 0.0);
		level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y + 0.5, center.z,
				3, 2.5, 0.2, 2.5, 0.0);
		level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
				center.x, center.y + 0.3, center.z, 160, 3.2, 0.3, 3.2, 0.4);
		level.sendParticles(ParticleTypes.SCULK_SOUL, center.x, center.y + 1.0, center.z, 80, 3.0, 1.5, 3.0, 0.15);
	}

	/**
	 * Spawns thorns along the spokes up to the blade front and hits entities
	 * near a spoke inside the [prev, next] ring. Each entity is hit at most once.
	 */
	private void eruptBlades(ServerLevel level, LivingEntity target, double prev, double next) {
		BlockState lastGround = null;
		BlockPos lastPos = null;
		// Places thorn rings behind the front at 7, 9, ... 21, eight thorns each; a long step
		// places several rings in one call.
		while (nextThornRadius < next) {
			for (int s = 0; s < SPOKES; s++) {
				double a = spokeAngle(s, nextThornRadius);
				double side = (level.random.nextDouble() - 0.5) * 1.0;
				double x = center.x + Math.cos(a) * nextThornRadius - Math.sin(a) * side;
				double z = center.z + Math.sin(a) * nextThornRadius + Math.cos(a) * side;
				BlockPos gp = findGround(level, x, z);
				double y = gp == null ? center.y : gp.getY() + 1.0;
				DecayThornFx.spawn(level, new Vec3(x, y, z), THORN_SCALE * (0.85F + level.random.nextFloat() * 0.35F),
						THORN_HOLD_TICKS + level.random.nextInt(8), level.random);
			}
			nextThornRadius += THORN_SPACING;
		}
		for (int s = 0; s < SPOKES; s++) {
			double radius = (prev + next) * 0.5;
			double a = spokeAngle(s, radius);
			double x = center.x + Math.cos(a) * radius;
			double z = center.z + Math.sin(a) * radius;
			BlockPos groundPos = findGround(level, x, z);
			double baseY = groundPos == null ? center.y : groundPos.getY() + 1.0;
			BlockState ground = groundPos == null ? Blocks.STONE.defaultBlockState()
					: level.getBlockState(groundPos);
			level.sendParticles(ParticleTypes.SCULK_SOUL, x, baseY + 1.0, z, 2, 0.2, 0.6, 0.2, 0.01);
			level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground), x, baseY, z, 6, 0.4, 0.1, 0.4, 0.2);
			lastGround = ground;
			lastPos = groundPos;
		}
		// One break sound of the ground material, played at the center.
		if (lastGround != null && lastPos != null) {
			// lastGround is never null after the loop, so this sound depends only on the eighth
			// spoke's point having found ground.
			level.playSound(null, center.x, center.y, center.z, lastGround.getSoundType().getBreakSound(),
					SoundSource.HOSTILE, 2.5F, 0.6F);
		}
		// The filter skips anything already struck in this use; the box covers the whole zone plus
		// 2 blocks.
		for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class,
				boss.getBoundingBox().inflate(ZONE_RADIUS + 2.0, 8.0, ZONE_RADIUS + 2.0),
				entity -> !bladeHit.contains(entity.getUUID())
						&& DecayTargeting.isValidVictim(boss, entity, target))) {
			double dx = victim.getX() - center.x;
			double dz = victim.getZ() - center.z;
			double radius = Math.sqrt(dx * dx + dz * dz);
			// Only entities near the current band count, with 0.8 blocks of slack on each side.
			if (radius < prev - 0.8 || radius > next + 0.8) {
				continue;
			}
			double dy = victim.getY() - center.y;
			if (dy > BLADE_HEIGHT || dy < -4.0) {
				continue;
			}
			double angle = Math.atan2(dz, dx);
			boolean inBlade = false;
			for (int s = 0; s < SPOKES; s++) {
				// IEEEremainder wraps the angle gap into [-pi, pi], and the spoke is taken at the
				// victim's own radius so the curve is followed. Under 90 degrees, lateral is the
				// distance off the spoke: at radius 10 a gap of 0.1 rad gives about 1.0, within
				// 1.3 + 0.3 for a 0.6-wide entity.
				double diff = Math.abs(Math.IEEEremainder(
						angle - spokeAngle(s, radius), Math.PI * 2));
				double lateral = diff >= Math.PI * 0.5 ? radius : radius * Math.sin(diff);
				if (lateral <= BLADE_HIT_RADIUS + victim.getBbWidth() * 0.5) {
					inBlade = true;
					break;
				}
			}
			if (!inBlade) continue;
			// Marked before hurt, so an entity whose damage is refused is still not tested again.
			bladeHit.add(victim.getUUID());
			if (victim.hurt(boss.damageSources().mobAttack(boss), BLADE_DAMAGE)) {
				victim.setDeltaMovement(victim.getDeltaMovement().add(0.0, 0.7, 0.0));
				victim.hurtMarked = true;
				DecayEffect.apply(victim, BLADE_DECAY_AMPLIFIER, BLADE_DECAY_DURATION_TICKS);
			}
		}
	}

	/**
	 * Scans down from three blocks above the center for the first solid block; returns it if the
	 * block above is open, otherwise (or if unloaded or nothing is found) null.
	 */
	private BlockPos findGround(ServerLevel level, double x, double z) {
		// Checks 10 blocks, from 3 above the floored center height to 6 below it; callers fall
		// back to center.y or stone on null.
		int bx = Mth.floor(x);
		int bz = Mth.floor(z);
		int startY = Mth.floor(center.y) + 3;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int y = startY; y >= startY - 9; y--) {
			pos.set(bx, y, bz);
			if (!level.isLoaded(pos)) return null;
			if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
				BlockPos above = pos.above();
				return level.getBlockState(above).getCollisionShape(level, above).isEmpty()
						? pos.immutable() : null;
			}
		}
		return null;
	}
}
