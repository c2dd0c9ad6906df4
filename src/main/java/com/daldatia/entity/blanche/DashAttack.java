package com.daldatia.entity.blanche;

import com.daldatia.effect.StunEffect;
import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Star Dash: the boss aims at the target during an aura (with a visible direction path so it can
 * be dodged), locks the direction, then charges in a fast straight line, hitting every victim in a
 * tight box ahead of her. Once she connects, hits a wall, is wedged by terrain, travels her max
 * distance or runs out of dash time, she stops and recovers. She needs ground footing and clear
 * line of sight to start. Damage 1.2x, knockback 1.4, and a stun on hit.
 */
public class DashAttack extends BlancheAttack {
    private static final double MIN_RANGE = 7.0D;
    private static final double MAX_RANGE = 30.0D;

    private static final int AURA_TICKS = 16;
    /** Ticks before the end of the aura at which the path locks. */
    private static final int LOCK_BEFORE_END_TICKS = 6;
    private static final double SPEED = 0.95D;
    private static final double MAX_DISTANCE = 24.0D;
    private static final double OVERSHOOT = 4.0D;
    /** Hard ceiling on dash duration so a blocked charge can never stall forever. */
    private static final int MAX_DASH_TICKS = 30;
    private static final int MIN_TICKS_BEFORE_BLOCKED = 3;
    /** A dash tick counts as stalled when she travels less than this fraction of her intended speed. */
    private static final double STALL_SPEED_RATIO = 0.35D;
    /** Consecutive stalled dash ticks that end the charge early (she is wedged, not just grazing). */
    private static final int STALL_TICKS_TO_STOP = 2;
    private static final int RECOVER_TICKS = 16;

    private static final float DAMAGE_MULTIPLIER = 1.2F;
    private static final double KNOCKBACK = 1.4D;
    private static final int STUN_TICKS = 20;

    private static final int STATE_AURA = 0;
    private static final int STATE_DASH = 1;
    private static final int STATE_RECOVER = 2;

    private int state;
    private int stateStart;

    private Vec3 direction = new Vec3(0.0D, 0.0D, 1.0D);
    private Vec3 startPos = Vec3.ZERO;
    private double maxDistance;
    /** Direction and max distance both lock together when the path locks. */
    private boolean locked;
    private double lastX;
    private double lastZ;
    private int lastTick;
    private int stallTicks;

    private final Set<UUID> hit = new HashSet<>();

    public DashAttack(BlancheEntity boss) {
        super(boss, BlancheAttackType.DASH);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        double dist = boss.distanceTo(target);
        // Needs ground footing, a distance from 7 to 30 and line of sight.
        return boss.onGround() && dist >= MIN_RANGE && dist <= MAX_RANGE && boss.hasLineOfSight(target);
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, int playerCount) {
        double dist = boss.distanceTo(target);
        // Weight rises with distance: 0.4 under 8, 1.2 up to 15, 1.8 beyond. In-range targets
        // between 7 and 8 get the low weight.
        return dist < 8.0D ? 0.4F : (dist <= 15.0D ? 1.2F : 1.8F);
    }

    @Override
    protected void onStart(LivingEntity target) {
        // Cleared on every start, so each victim can be hit at most once per dash.
        hit.clear();
        locked = false;
        direction = flatToward(target);
        // Distance plus 4, capped at 24. A target at 10 gives 14, and a target at 22 gives 24.
        maxDistance = Math.min(MAX_DISTANCE, boss.distanceTo(target) + OVERSHOOT);
        boss.getNavigation().stop();
        play(BlancheAnim.STAR_DASH);
        enter(STATE_AURA, 1);
        boss.playSound(ModSounds.BLANCHE_CAST.get(), 2.0F, 1.3F);
    }

    private void enter(int newState, int stage) {
        state = newState;
        stateStart = elapsed();
        setStage(stage);
    }

    private Vec3 flatToward(LivingEntity target) {
        Vec3 flat = new Vec3(target.getX() - boss.getX(), 0.0D, target.getZ() - boss.getZ());
        // Target almost straight above or below: use the flattened look direction, then +Z if that
        // is also near zero, so normalize never gets a zero vector.
        if (flat.lengthSqr() < 1.0E-4D) {
            flat = boss.getLookAngle().multiply(1.0D, 0.0D, 1.0D);
        }
        return flat.lengthSqr() < 1.0E-4D ? new Vec3(0.0D, 0.0D, 1.0D) : flat.normalize();
    }

    private void lookAlong() {
        boss.getLookControl().setLookAt(boss.getX() + direction.x * 10.0D, boss.getEyeY(), boss.getZ() + direction.z * 10.0D);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inState = elapsed() - stateStart;
        // Outside a server level the attack reports itself finished at once.
        if (!(boss.level() instanceof ServerLevel level)) return true;

        switch (state) {
            case STATE_AURA: {
                boss.getNavigation().stop();

                // While the path is still open, it keeps tracking the target. Once it locks,
                // dodging has to happen by leaving the shown line.
                if (!locked) {
                    direction = flatToward(target);
                    maxDistance = Math.min(MAX_DISTANCE, boss.distanceTo(target) + OVERSHOOT);

                    // With 16 aura ticks, the path locks at tick 10, leaving 6 ticks on a fixed
                    // line to dodge.
                    if (inState >= AURA_TICKS - LOCK_BEFORE_END_TICKS) {
                        locked = true;
                        boss.playSound(ModSounds.BLANCHE_SHIMMER.get(), 2.5F, 1.8F);
                    }
                }
                lookAlong();

                auraEffects(level, inState);
                // Path markers appear at aura ticks 6, 9, 12 and 15.
                if (inState % 3 == 0 && inState >= 4) drawPath(level);

                if (inState >= AURA_TICKS) {
                    // Travel and stall tracking start from where the dash begins, not from any
                    // drift during the aura.
                    startPos = boss.position();
                    lastX = boss.getX();
                    lastZ = boss.getZ();
                    lastTick = elapsed();
                    stallTicks = 0;
                    warp(4, 20, 400, 20);
                    enter(STATE_DASH, 3);
                }
                return false;
            }

            case STATE_DASH: {
                lookAlong();
                Vec3 motion = boss.getDeltaMovement();
                // Only horizontal velocity is forced, so vertical motion from gravity is kept.
                boss.setDeltaMovement(direction.x * SPEED, motion.y, direction.z * SPEED);
                trail(level);

                boolean hitPlayer = hitPlayers(level);
                int tick = elapsed();
                // At least 1, so the expected travel used in the stall test is never zero.
                int dt = Math.max(1, tick - lastTick);
                double moved = Math.sqrt(Math.pow(boss.getX() - lastX, 2.0D) + Math.pow(boss.getZ() - lastZ, 2.0D));
                lastX = boss.getX();
                lastZ = boss.getZ();
                lastTick = tick;

                // Besides horizontal collision, watch actual travel against intended speed. Require
                // a run of stalled ticks, not just one, so a 1-tick dip doesn't end the dash.
                if (inState >= MIN_TICKS_BEFORE_BLOCKED) {
                    // With dt 1, a tick is stalled when she moves less than 0.95 × 0.35 ≈ 0.33
                    // blocks.
                    boolean stalled = moved < SPEED * dt * STALL_SPEED_RATIO;
                    stallTicks = stalled ? stallTicks + 1 : 0;
                }
                double traveled = Math.sqrt(Math.pow(boss.getX() - startPos.x, 2.0D) + Math.pow(boss.getZ() - startPos.z, 2.0D));
                boolean blocked = inState >= MIN_TICKS_BEFORE_BLOCKED && (boss.horizontalCollision || stallTicks >= STALL_TICKS_TO_STOP);

                // 30 ticks at 0.95 is about 28.5 blocks, beyond the 24 cap, so the timer ends only
                // a slowed charge.
                if (hitPlayer || blocked || traveled >= maxDistance || inState >= MAX_DASH_TICKS) {
                    // End the charge: cancel horizontal motion and move on to recovery.
                    boss.setDeltaMovement(0.0D, boss.getDeltaMovement().y, 0.0D);
                    warp(3, 34);
                    enter(STATE_RECOVER, 4);
                }
                return false;
            }

            default: {
                Vec3 motion = boss.getDeltaMovement();
                // Recovery halves horizontal speed each tick, and the attack ends after 16 ticks.
                boss.setDeltaMovement(motion.x * 0.5D, motion.y, motion.z * 0.5D);
                return inState >= RECOVER_TICKS;
            }
        }
    }

    private boolean hitPlayers(ServerLevel level) {
        // Her box widened by 0.7 on each horizontal side and shifted 0.8 along the dash direction.
        AABB box = boss.getBoundingBox().inflate(0.7D, 0.0D, 0.7D).move(direction.x * 0.8D, 0.0D, direction.z * 0.8D);
        List<LivingEntity> victims = level.getEntitiesOfClass(LivingEntity.class, box,
                p -> ((p instanceof Player pl && BlancheTargeting.isValidPlayer(pl)) || BossMobTargeting.isHostileMob(boss, p))
                        && !hit.contains(p.getUUID()));

        boolean any = false;
        for (LivingEntity player : victims) {
            // Recorded before hurt, so a victim that takes no damage still counts as hit and still
            // ends the charge.
            hit.add(player.getUUID());
            any = true;
            if (player.hurt(level.damageSources().mobAttack(boss), boss.getAttackDamage() * DAMAGE_MULTIPLIER)) {
                // Negated direction, so the victim is pushed along the dash direction.
                player.knockback(KNOCKBACK, -direction.x, -direction.z);
                player.setDeltaMovement(player.getDeltaMovement().add(0.0D, 0.3D, 0.0D));
                // Marks the velocity change so it is sent to the client.
                player.hurtMarked = true;
                StunEffect.apply(player, STUN_TICKS);
            }
        }
        if (any) {
            level.sendParticles(ParticleTypes.FLASH, boss.getX() + direction.x * 1.2D, boss.getY() + 1.6D, boss.getZ() + direction.z * 1.2D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            level.sendParticles(ModParticles.STAR_SPARKLE.get(), boss.getX() + direction.x * 1.2D, boss.getY() + 1.6D, boss.getZ() + direction.z * 1.2D, 24, 0.8D, 0.8D, 0.8D, 0.1D);
            boss.playSound(ModSounds.APOCALYPSE_IMPACT.get(), 2.0F, 2.0F);
        }
        return any;
    }

    private void auraEffects(ServerLevel level, int inState) {
        double base = inState * 0.45D;
        for (int i = 0; i < 6; i++) {
            double a = base + i * (Math.PI / 3.0D);
            // Heights cycle within 1.3 to 3.1 above her feet.
            double h = 1.3D + ((inState * 0.12D) + i * 0.3D) % 1.8D;
            level.sendParticles(ModParticles.STAR_SPARKLE.get(), boss.getX() + Math.cos(a) * 0.9D, boss.getY() + h, boss.getZ() + Math.sin(a) * 0.9D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private void drawPath(ServerLevel level) {
        for (double d = 2.0D; d <= maxDistance; d += 2.0D) {
            level.sendParticles(locked ? ParticleTypes.END_ROD : ModParticles.STAR_SPARKLE.get(), boss.getX() + direction.x * d, boss.getY() + 0.15D, boss.getZ() + direction.z * d, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private void trail(ServerLevel level) {
        level.sendParticles(ModParticles.STAR_SPARKLE.get(), boss.getX(), boss.getY() + 2.2D, boss.getZ(), 4, 0.5D, 0.6D, 0.5D, 0.02D);
        level.sendParticles(ParticleTypes.END_ROD, boss.getX() - direction.x * 0.8D, boss.getY() + 1.6D, boss.getZ() - direction.z * 0.8D, 2, 0.2D, 0.3D, 0.2D, 0.01D);
    }
}
