/*
 * Runs the charge as a small state machine advanced once per tick by onTick. A windup re-aims at
 * the target and draws the path until the aim locks. A charge then forces horizontal velocity
 * along the locked line while breaking blocks ahead and striking whatever it touches. An uppercut
 * fires after a short delay, and a recovery ends the sequence. direction and maxDistance are set
 * during the windup and read by every later state and helper. The hit set is shared by the charge
 * and the uppercut, and every timing is counted from stateStart, which enter resets on each
 * transition.
 */
package com.daldatia.entity.attack;

import com.daldatia.DaldaTiaMod;
import com.daldatia.config.DecayConfig;
import com.daldatia.effect.DecayEffect;
import com.daldatia.entity.DecayTargeting;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The charge — a long straight rush at the target.
 *
 * <p>During the windup the boss tracks the target and marks its path with
 * particles, then locks its aim shortly before the windup ends and rushes along
 * that line. While charging it can break the blocks ahead of it (when
 * {@link DecayConfig#CHARGE_BREAKS_BLOCKS} and {@code mobGriefing} allow it),
 * replacing each with its fluid.</p>
 *
 * <p>The charge ends when the boss is blocked or stalls, has travelled its full
 * distance, or times out; it then finishes with a rising <b>uppercut</b> that
 * launches whoever is in front of it.</p>
 */
public class ChargeAttack extends DecayAttack {

    /**
     * Attack stages beyond the base class's windup, strike and recover values, passed to setStage.
     */
    public static final int STAGE_CHARGE = 4;
    public static final int STAGE_CRASH = 5;

    /**
     * Distance band canStart accepts, in blocks between the boss and the target.
     */
    private static final double MIN_RANGE = 8.0, MAX_RANGE = 30.0;
    private static final int WINDUP_TICKS = 20;
    /** The aim locks this many ticks before the windup ends. */
    private static final int LOCK_BEFORE_END_TICKS = 6;
    /**
     * At 1.1 blocks per tick the 40-tick timeout allows 44 blocks, more than the 30-block cap, so
     * the timeout only ends charges that were slowed.
     */
    private static final double SPEED = 1.1;     // blocks/tick
    private static final double MAX_DISTANCE = 30.0;
    /**
     * For a target 12 blocks away the charge runs 18 blocks; at 28 blocks it would be 34, so
     * MAX_DISTANCE caps it at 30.
     */
    private static final double OVERSHOOT = 6.0; // charge this far past current distance
    /** Hard timeout so a charge that can't reach its distance (geometry, water) still ends. */
    private static final int MAX_CHARGE_TICKS = 40;

    /** Collision and stall checks are skipped for this many ticks after the charge begins. */
    private static final int MIN_TICKS_BEFORE_BLOCKED = 3;
    /** Horizontal speed below this fraction of {@link #SPEED} counts as stalled. */
    private static final double STALL_SPEED_RATIO = 0.35;
    /**
     * Consecutive slow ticks needed before the charge counts as blocked.
     */
    private static final int STALL_TICKS_TO_STOP = 2;

    /**
     * Ticks after entering the uppercut before it strikes, then ticks of recovery before the
     * sequence finishes.
     */
    private static final int UPPERCUT_HIT_TICKS = 9;
    private static final int RECOVER_TICKS = 17;
    private static final double UPPERCUT_REACH = 5.0, UPPERCUT_HALF_ARC_DEGREES = 60.0;
    private static final float UPPERCUT_DAMAGE = 12f;
    private static final double UPPERCUT_KNOCKBACK = 0.6;
    private static final double UPPERCUT_LAUNCH = 0.85;

    private static final float DAMAGE = 18f;
    private static final double KNOCKBACK = 1.6;
    private static final int DECAY_DURATION_TICKS = 200;

    /**
     * Cap on blocks replaced in one tick, so a huge hitbox cannot turn one tick into an unbounded
     * number of block updates.
     */
    private static final int MAX_BLOCKS_PER_TICK = 96;

    /** How much each side of the hitbox is widened for breaking. */
    private static final double BREAK_WIDTH_MARGIN = 0.4;
    /** How far ahead of the body blocks are broken. */
    private static final double BREAK_LOOKAHEAD = 1.9000000000000001;

    /**
     * STATE_RECOVER is handled by the default branch of the switch in onTick.
     */
    private static final int STATE_WINDUP = 0, STATE_CHARGE = 1, STATE_RECOVER = 2, STATE_UPPERCUT = 3;

    /**
     * state is one of the STATE_ values; stateStart is the elapsed() value when that state was
     * entered.
     */
    private int state;
    private int stateStart;
    private Vec3 direction = Vec3.ZERO;
    private Vec3 startPos = Vec3.ZERO;
    private double maxDistance;
    private boolean locked;
    /**
     * UUIDs struck by the rush during this use; onStart clears it, and the uppercut skips anyone
     * in it.
     */
    private final Set<UUID> hit = new HashSet<>();

    // blocked detection
    private double lastX, lastZ;
    /**
     * elapsed() at the previous movement sample, used to scale the stall threshold by the ticks
     * between samples.
     */
    private int lastTick;
    private int stallTicks;

    public ChargeAttack(DaldaTiaEntity boss) { super(boss, DecayAttackType.CHARGE); }

    @Override
    public boolean canStart(LivingEntity target) {
        // Only starts from the ground, between 8 and 30 blocks from the target, with line of
        // sight.
        double d = boss.distanceTo(target);
        return boss.onGround() && d >= MIN_RANGE && d <= MAX_RANGE && boss.hasLineOfSight(target);
    }

    @Override
    protected void onStart(LivingEntity target) {
        hit.clear();
        locked = false;
        direction = flatToward(target);
        // Provisional values; the windup keeps recomputing both until the aim locks.
        maxDistance = Math.min(MAX_DISTANCE, boss.distanceTo(target) + OVERSHOOT);
        boss.getNavigation().stop();
        enter(STATE_WINDUP, STAGE_WINDUP);
        play(DecayAnim.CLAW_DASH);
        boss.playSound(ModSounds.DECAY_ROAR.get(), 2.0f, 0.7f);
    }

    /**
     * Every transition goes through here so inState restarts at zero and the stage shown to the
     * model matches the state.
     */
    private void enter(int newState, int stage) {
        state = newState;
        stateStart = elapsed();
        setStage(stage);
    }

    /**
     * Returns a horizontal unit vector toward the target. When the target is almost straight above
     * or below, it falls back to the flattened look direction, and to +Z if that is also near
     * zero.
     */
    private Vec3 flatToward(LivingEntity target) {
        Vec3 flat = new Vec3(target.getX() - boss.getX(), 0.0, target.getZ() - boss.getZ());
        if (flat.lengthSqr() < 1.0e-4) flat = boss.getLookAngle().multiply(1, 0, 1);
        return flat.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : flat.normalize();
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inState = elapsed() - stateStart;
        // Off a server level the sequence reports itself finished at once.
        if (!(boss.level() instanceof ServerLevel level)) return true;

        switch (state) {
            case STATE_WINDUP -> {
                boss.getNavigation().stop();
                if (!locked) {
                    direction = flatToward(target);
                    maxDistance = Math.min(MAX_DISTANCE, boss.distanceTo(target) + OVERSHOOT);
                    // With 20 windup ticks and a 6-tick lock, the aim freezes at inState 14, so
                    // the last 6 ticks show a fixed line that no longer follows the target.
                    if (inState >= WINDUP_TICKS - LOCK_BEFORE_END_TICKS) {
                        locked = true;
                        boss.playSound(SoundEvents.RAVAGER_ROAR, 2.5f, 0.8f);
                    }
                }
                lookAlong();
                // Every other tick; drawPath switches particle type once locked is set.
                if (inState % 2 == 0) { drawPath(level); scratch(level, 2); }
                if (inState >= WINDUP_TICKS) {
                    // startPos and the stall sample are taken on the last windup tick, so the
                    // distance and stall measurements start where the charge begins.
                    startPos = boss.position();
                    lastX = boss.getX(); lastZ = boss.getZ(); lastTick = elapsed(); stallTicks = 0;
                    enter(STATE_CHARGE, STAGE_CHARGE);
                }
            }
            case STATE_CHARGE -> {
                lookAlong();
                // Breakable blocks ahead are cleared before the velocity is set, so
                // horizontalCollision below is mostly raised by blocks that could not be broken.
                breakBlocksAhead(level, inState);

                Vec3 v = boss.getDeltaMovement();
                // Horizontal velocity is overwritten every tick, which keeps the rush at full
                // speed; the vertical part is kept so gravity and slopes still apply.
                boss.setDeltaMovement(direction.x * SPEED, v.y, direction.z * SPEED);

                scratch(level, 3);
                if (inState % 4 == 0) boss.playSound(SoundEvents.RAVAGER_STEP, 2.0f, 0.6f);

                hitVictims(level, target);

                int now = elapsed();
                // dt is at least 1, so a repeated sample within one tick still gets a non-zero
                // threshold.
                int dt = Math.max(1, now - lastTick);
                double moved = Math.sqrt(Math.pow(boss.getX() - lastX, 2) + Math.pow(boss.getZ() - lastZ, 2));
                lastX = boss.getX(); lastZ = boss.getZ(); lastTick = now;
                if (inState >= MIN_TICKS_BEFORE_BLOCKED) {
                    // The threshold is 1.1 × dt × 0.35, which is 0.385 blocks for one tick. Any
                    // faster tick resets the count, so only consecutive slow ticks add up.
                    stallTicks = (moved < SPEED * dt * STALL_SPEED_RATIO) ? stallTicks + 1 : 0;
                }
                // Horizontal distance from where the charge started, compared against maxDistance.
                double traveled = Math.sqrt(Math.pow(boss.getX() - startPos.x, 2)
                        + Math.pow(boss.getZ() - startPos.z, 2));
                // Collision and stalls are ignored for the first 3 ticks, while the boss is still
                // getting up to speed.
                boolean blocked = inState >= MIN_TICKS_BEFORE_BLOCKED
                        && (boss.horizontalCollision || stallTicks >= STALL_TICKS_TO_STOP);

                // The logged reason is chosen in this order: blocked first, then max distance,
                // then timeout.
                if (blocked || traveled >= maxDistance || inState >= MAX_CHARGE_TICKS) {
                    DaldaTiaMod.LOGGER.info("Charge ended: {} (traveled={})",
                            blocked ? "blocked by unbreakable block"
                                    : traveled >= maxDistance ? "max distance" : "timeout",
                            traveled);
                    // Horizontal motion is zeroed so the uppercut starts from a standstill instead
                    // of sliding on.
                    boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
                    enter(STATE_UPPERCUT, STAGE_STRIKE);
                    play(DecayAnim.CLAW_DASH_UPPERCUT);
                }
            }
            case STATE_UPPERCUT -> {
                Vec3 v = boss.getDeltaMovement();
                // Horizontal velocity halves each tick, for example 0.4, 0.2, 0.1, so the boss
                // settles quickly.
                boss.setDeltaMovement(v.x * 0.5, v.y, v.z * 0.5);
                lookAlong();
                // The uppercut strikes once, on tick 9 of this state, and the state moves to
                // recovery on that same tick.
                if (inState >= UPPERCUT_HIT_TICKS) { uppercut(target); enter(STATE_RECOVER, STAGE_RECOVER); }
            }
            default -> {
                Vec3 v = boss.getDeltaMovement();
                boss.setDeltaMovement(v.x * 0.5, v.y, v.z * 0.5);
                // Finishes the sequence 17 ticks into recovery.
                if (inState >= RECOVER_TICKS) return true;
            }
        }
        return false;
    }

    private void uppercut(LivingEntity target) {
        boss.swing(InteractionHand.OFF_HAND);
        boss.playSound(SoundEvents.RAVAGER_ATTACK, 2.5f, 0.6f);
        // Phase ordinal 0 gives amplifier 1 and 1 gives 2; higher phases cap at 4.
        int decayAmplifier = Math.min(4, boss.getPhase().ordinal() + 1);
        // Cone of 5 blocks reach with 60 degrees on each side of the locked charge direction, not
        // the current direction to the target.
        var victims = DecayTargeting.findInCone(
                boss, target, direction, UPPERCUT_REACH, UPPERCUT_HALF_ARC_DEGREES, 2.0);
        for (LivingEntity e : victims) {
            // Victims already hit by the rush are skipped, so nobody takes both hits in one
            // charge.
            if (hit.contains(e.getUUID())) continue;
            if (!e.hurt(boss.damageSources().mobAttack(boss), UPPERCUT_DAMAGE)) continue;
            // knockback pushes away from the vector it is given, so passing the negated direction
            // throws victims forward along the charge line, and the added 0.85 lifts them.
            e.knockback(UPPERCUT_KNOCKBACK, -direction.x, -direction.z);
            e.setDeltaMovement(e.getDeltaMovement().add(0, UPPERCUT_LAUNCH, 0));
            // Marking the victim as hurt makes the server send its new velocity to clients.
            e.hurtMarked = true;
            DecayEffect.apply(e, decayAmplifier, DECAY_DURATION_TICKS);
        }
        if (boss.level() instanceof ServerLevel level) {
            // Effects appear 2.8 blocks ahead, where the uppercut lands.
            Vec3 p = boss.position().add(direction.scale(2.8));
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, p.x, p.y + 1.6, p.z, 1, 0, 0, 0, 0);
            level.sendParticles(ModParticles.DECAY_SPORE.get(), p.x, p.y + 1.2, p.z, 12, 0.5, 0.6, 0.5, 0.05);
        }
    }

    private void lookAlong() {
        // Looks at a point 10 blocks ahead at the boss's own eye height, so the head follows the
        // charge line and stays level.
        boss.getLookControl().setLookAt(boss.getX() + direction.x * 10, boss.getEyeY(), boss.getZ() + direction.z * 10);
    }

    private boolean canBreakBlocks(ServerLevel level) {
        // Block breaking needs both the config switch and the mobGriefing game rule.
        return (boolean) DecayConfig.CHARGE_BREAKS_BLOCKS.get()
                && level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
    }

    /**
     * Whether a block may be torn out: not air or fluid, and breakable
     * ({@code destroySpeed >= 0}). Fluids are excluded explicitly since they
     * report {@code destroySpeed == 0}.
     */
    private static boolean isBreakable(ServerLevel level, BlockPos pos, BlockState state) {
        return !state.isAir()
                && !(state.getBlock() instanceof LiquidBlock)
                && state.getDestroySpeed(level, pos) >= 0.0f;
    }

    /**
     * Breaks the loaded, in-border blocks in the hitbox stretched a little ahead
     * along the charge direction, up to {@link #MAX_BLOCKS_PER_TICK} per tick.
     * Unbreakable blocks stay put.
     */
    private void breakBlocksAhead(ServerLevel level, int inState) {
        if (!canBreakBlocks(level)) return;

        // The hitbox is stretched 1.9 blocks along the charge and widened by 0.4 on each
        // horizontal side, with no vertical growth.
        var box = boss.getBoundingBox()
                .expandTowards(direction.x * BREAK_LOOKAHEAD, 0.0, direction.z * BREAK_LOOKAHEAD)
                .inflate(BREAK_WIDTH_MARGIN, 0.0, BREAK_WIDTH_MARGIN);

        // Subtracting 0.001 from each maximum keeps a face lying exactly on a block boundary from
        // pulling in the next block. Adding 0.05 to minY spares the block under the feet: feet at
        // y 64.0 give minY 64, so the ground at 63 stays.
        int minX = Mth.floor(box.minX), maxX = Mth.floor(box.maxX - 0.001);
        int minY = Mth.floor(box.minY + 0.05), maxY = Mth.floor(box.maxY - 0.001);
        int minZ = Mth.floor(box.minZ), maxZ = Mth.floor(box.maxZ - 0.001);

        int broken = 0, sampled = 0;
        BlockState last = null;
        BlockPos.MutableBlockPos mut = new BlockPos.MutableBlockPos();
        outer:
        for (int y = minY; y <= maxY; y++)
            for (int x = minX; x <= maxX; x++)
                for (int z = minZ; z <= maxZ; z++) {
                    mut.set(x, y, z);
                    // Unloaded positions and positions outside the world border are left
                    // untouched.
                    if (!level.isLoaded(mut) || !level.getWorldBorder().isWithinBounds(mut)) continue;
                    var state = level.getBlockState(mut);
                    if (!isBreakable(level, mut, state)) continue;
                    // A handful of debris, not a confetti cannon.
                    if (sampled < 10 && broken % 3 == 0) {
                        sampled++;
                        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                                x + 0.5, y + 0.5, z + 0.5, 4, 0.3, 0.3, 0.3, 0.1);
                    }
                    last = state;
                    // Replace with the block's own fluid, so waterlogged blocks leave their water behind.
                    level.setBlock(mut, state.getFluidState().createLegacyBlock(), 3);
                    // The labelled break leaves all three loops at once when the 96-block cap is
                    // hit.
                    if (++broken >= MAX_BLOCKS_PER_TICK) break outer;
                }

        // At most one break sound every other tick, using the last block broken this tick.
        if (last != null && inState % 2 == 0)
            level.playSound(null, boss.getX(), boss.getY() + 1.0, boss.getZ(),
                    last.getSoundType().getBreakSound(), SoundSource.HOSTILE, 1.6f, 0.7f);
    }

    private void drawPath(ServerLevel level) {
        // Markers start 2 blocks ahead and are spaced 1.5 apart up to maxDistance; for 18 blocks
        // that is d = 2, 3.5, … 17, or 11 particles.
        for (double d = 2.0; d <= maxDistance; d += 1.5) {
            Vec3 p = boss.position().add(direction.scale(d));
            level.sendParticles(locked ? ParticleTypes.END_ROD : ModParticles.DECAY_SPORE.get(),
                    p.x, p.y + 0.2, p.z, 1, 0, 0, 0, 0);
        }
    }

    private void scratch(ServerLevel level, int amount) {
        // side is direction turned 90 degrees in the horizontal plane; the scratch point sits 1.4
        // blocks to that side and 1.2 ahead.
        Vec3 side = new Vec3(direction.z, 0, -direction.x);
        double hx = boss.getX() + side.x * 1.4 + direction.x * 1.2;
        double hz = boss.getZ() + side.z * 1.4 + direction.z * 1.2;
        BlockState ground = level.getBlockState(BlockPos.containing(hx, boss.getY() - 0.5, hz));
        // Falls back to stone over air, so there is always a block to draw the debris from.
        if (ground.isAir()) ground = Blocks.STONE.defaultBlockState();
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground), hx, boss.getY() + 0.15, hz, amount * 3, 0.25, 0.05, 0.25, 0.15);
        level.sendParticles(ParticleTypes.CRIT, hx, boss.getY() + 0.2, hz, amount, 0.2, 0.05, 0.2, 0.2);
        level.sendParticles(ParticleTypes.POOF, boss.getX(), boss.getY() + 0.1, boss.getZ(), 1, 0.5, 0.02, 0.5, 0.01);
    }

    private void hitVictims(ServerLevel level, LivingEntity target) {
        // Strike box is the hitbox widened by 0.8 horizontally and shifted 0.8 along the charge.
        AABB box = boss.getBoundingBox().inflate(0.8, 0.0, 0.8).move(direction.x * 0.8, 0, direction.z * 0.8);
        int decayAmplifier = Math.min(4, boss.getPhase().ordinal() + 1);
        List<LivingEntity> victims = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> !hit.contains(e.getUUID()) && DecayTargeting.isValidVictim(boss, e, target));
        for (LivingEntity e : victims) {
            // The UUID is recorded before hurt is tried, so a victim whose hurt returns false is
            // still not retried this charge and is also skipped by the uppercut.
            hit.add(e.getUUID());
            if (e.hurt(boss.damageSources().mobAttack(boss), DAMAGE)) {
                e.knockback(KNOCKBACK, -direction.x, -direction.z);
                e.setDeltaMovement(e.getDeltaMovement().add(0, 0.4, 0));
                e.hurtMarked = true;
                DecayEffect.apply(e, decayAmplifier, DECAY_DURATION_TICKS);
            }
        }
    }
}
