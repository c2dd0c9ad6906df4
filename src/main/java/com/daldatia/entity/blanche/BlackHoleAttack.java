/*
 * Opens a pulling vortex in front of the boss and runs it as a four-state machine driven by
 * onTick. FORM grows the visuals over 24 ticks. ACTIVE pulls nearby victims toward the center and
 * hits those in the core, then COLLAPSE shrinks the visuals and RECOVER waits before returning
 * true to free the slot. The center is picked once in onStart and used by every later tick. enter
 * always sets state and stateStart together, so each state counts its own ticks. The boss's
 * black-hole flag is set on entering ACTIVE and cleared on leaving it or in onStop.
 */
package com.daldatia.entity.blanche;

import com.daldatia.entity.BlancheEntity;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Черная дыра (phase 2): в точке перед Бланш собирается провал,
 * игроков в радиусе подтягивает к центру, в ядре периодически наносится
 * урон. Жизненный цикл:
 * FORM (сбор) → ACTIVE (подтяжка) → COLLAPSE (схлопывание) → RECOVER.
 */
public class BlackHoleAttack extends BlancheAttack {
    /**
     * canStart needs at least one victim from BlancheTargeting.nearbyVictims within this range.
     */
    private static final double MAX_RANGE = 30.0;
    /**
     * Measured in 3D from the victim's bounding-box center to the hole center; also the radius of
     * the ground ring drawn in visuals.
     */
    private static final double PULL_RADIUS = 13.0;
    /**
     * The damage zone is this radius plus half the victim's width, so a 0.6-wide player is hit
     * within 2.1 blocks; also the base radius of the swirl particles.
     */
    private static final double CORE_RADIUS = 1.8;
    /**
     * chooseCenter clamps the boss-to-target distance into this range: a target 3 blocks away
     * still gets a center 6 blocks out, and one 20 blocks away gets 11.
     */
    private static final double CENTER_DISTANCE_MIN = 6.0;
    private static final double CENTER_DISTANCE_MAX = 11.0;
    /**
     * Height of the center above the boss's feet.
     */
    private static final double CENTER_HEIGHT = 2.5;

    /**
     * Per-state durations, compared against the ticks since the last enter call.
     */
    private static final int FORM_TICKS = 24;
    private static final int ACTIVE_TICKS = 140;
    private static final int COLLAPSE_TICKS = 12;
    private static final int RECOVER_TICKS = 20;

    /** Скорость подтяжки на периферии / в районе ядра, блоки в тик. */
    private static final double PULL_SPEED_EDGE = 0.20;
    /**
     * Interpolated by closeness: a victim at 13 blocks gets 0.20, at 6.5 blocks (closeness 0.5)
     * 0.27, at the center 0.34.
     */
    private static final double PULL_SPEED_CENTER = 0.34;
    /** Множители тяги для бегущего игрока и игрока в воздухе. */
    private static final double SPRINT_FACTOR = 0.25;
    /**
     * The two factors stack, so a sprinting, airborne victim at the edge is pulled 0.20 * 0.25 *
     * 0.5 = 0.025 blocks per tick.
     */
    private static final double AIR_FACTOR = 0.5;

    /** Доля базового урона босса, наносимая в ядре. */
    private static final float CORE_DAMAGE_MULTIPLIER = 0.45F;
    /**
     * Core damage lands only on ticks where inState is a multiple of this value.
     */
    private static final int CORE_DAMAGE_INTERVAL_TICKS = 8;

    private static final int STATE_FORM = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_COLLAPSE = 2;
    private static final int STATE_RECOVER = 3;

    /**
     * Holds ZERO until onStart sets it.
     */
    private Vec3 center = Vec3.ZERO;
    private int state;
    /**
     * Value of elapsed() when the current state was entered.
     */
    private int stateStart;

    public BlackHoleAttack(BlancheEntity boss) {
        super(boss, BlancheAttackType.BLACK_HOLE);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        return boss.onGround() && !BlancheTargeting.nearbyVictims(boss, MAX_RANGE, 1).isEmpty();
    }

    /** Масштабируется по числу игроков рядом. */
    @Override
    public float getWeightMultiplier(LivingEntity target, int playerCount) {
        // One player gives 1.5; three give split 1.2 and 1.8; six or more reach the 1.5 cap and
        // give 2.25.
        float split = Math.min(1.5F, 1.0F + 0.1F * Math.max(0, playerCount - 1));
        return 1.5F * split;
    }

    @Override
    protected void onStart(LivingEntity target) {
        center = chooseCenter(target);
        boss.getNavigation().stop();
        // Keyframes: animation time goes from 0 to 40 over the first 24 ticks, reaches 160 at tick
        // 160, and then advances one per tick.
        play(BlancheAnim.BLACK_HOLE, FORM_TICKS, 40, 160, 160);
        enter(STATE_FORM, BlancheAttack.STAGE_WINDUP);
        boss.playSound(ModSounds.BLANCHE_CAST.get(), 3.0F, 0.6F);
    }

    @Override
    protected void onStop(boolean interrupted) {
        // Прерывание посреди подтяжки не должно оставить чёрную дыру активной.
        boss.setBlackHoleActive(false);
    }

    private void enter(int newState, int stage) {
        state = newState;
        stateStart = elapsed();
        setStage(stage);
    }

    /**
     * Aims horizontally at the target, then steps back toward the boss one block at a time until a
     * spot has an empty collision shape. From 6 blocks it tries 6, 5, 4, 3 and 2. From 7.5 it
     * tries 7.5 down to 2.5, then falls back to 2.
     */
    private Vec3 chooseCenter(LivingEntity target) {
        Vec3 dir = new Vec3(target.getX() - boss.getX(), 0.0, target.getZ() - boss.getZ());
        // A squared length under 1.0E-4 means less than 0.01 blocks horizontally, too short to
        // normalize reliably.
        if (dir.lengthSqr() < 1.0E-4) {
            // Zeroing y can still leave a near-zero vector when the boss looks straight up or
            // down, hence the +Z fallback below.
            dir = boss.getLookAngle().multiply(1.0, 0.0, 1.0);
        }
        if (dir.lengthSqr() < 1.0E-4) {
            dir = new Vec3(0.0, 0.0, 1.0);
        }
        dir = dir.normalize();
        double distance = Mth.clamp(boss.distanceTo(target), CENTER_DISTANCE_MIN,
                CENTER_DISTANCE_MAX);
        while (distance >= 2.0) {
            Vec3 candidate = new Vec3(boss.getX() + dir.x * distance,
                    boss.getY() + CENTER_HEIGHT, boss.getZ() + dir.z * distance);
            // Ищем точку без коллизии, шаг за шагом приближаясь к боссу.
            BlockPos candidatePos = BlockPos.containing(candidate);
            if (boss.level().getBlockState(candidatePos)
                    .getCollisionShape(boss.level(), candidatePos).isEmpty()) {
                return candidate;
            }
            distance -= 1.0;
        }
        // Used when every tried spot was blocked; this one is not checked for collision.
        return new Vec3(boss.getX() + dir.x * 2.0, boss.getY() + CENTER_HEIGHT,
                boss.getZ() + dir.z * 2.0);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inState = elapsed() - stateStart;
        // Off the server level the attack reports itself finished at once.
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }
        // Navigation is stopped on every tick, so the boss stays put for the whole attack.
        boss.getNavigation().stop();
        boss.getLookControl().setLookAt(center.x, center.y, center.z);

        switch (state) {
            case STATE_FORM -> {
                // Провал растёт от 0 до полного размера в течение фазы формирования.
                visuals(level, inState, inState / (double) FORM_TICKS);
                // By this tick the scale passed to visuals has reached 1.0.
                if (inState >= FORM_TICKS) {
                    boss.setBlackHoleActive(true);
                    boss.playSound(ModSounds.APOCALYPSE_IMPACT.get(), 3.0F, 0.5F);
                    enter(STATE_ACTIVE, BlancheAttack.STAGE_HOLD);
                }
            }
            case STATE_ACTIVE -> {
                // Offsetting by FORM_TICKS keeps the swirl angle continuous across the state
                // change.
                visuals(level, FORM_TICKS + inState, 1.0);
                pullPlayers(level, inState);
                if (inState % 20 == 0) {
                    level.playSound(null, center.x, center.y, center.z,
                            ModSounds.APOCALYPSE_CHARGE.get(), SoundSource.HOSTILE, 2.5F, 0.5F);
                }
                // The flag is cleared before COLLAPSE, so only the ACTIVE state carries it.
                if (inState >= ACTIVE_TICKS) {
                    boss.setBlackHoleActive(false);
                    enter(STATE_COLLAPSE, BlancheAttack.STAGE_RELEASE);
                }
            }
            case STATE_COLLAPSE -> {
                // Scale falls from 1 to 0.5 at inState 6 and to 0 at 12; visuals clamps it to
                // 0.05.
                visuals(level, FORM_TICKS + ACTIVE_TICKS + inState,
                        1.0 - inState / (double) COLLAPSE_TICKS);
                // Fires once, on the tick with inState 1, for a single burst of sparkles.
                if (inState == 1) {
                    level.sendParticles(ModParticles.STAR_SPARKLE.get(), center.x, center.y, center.z,
                            40, 2.0, 2.0, 2.0, 0.15);
                    boss.playSound(ModSounds.BLANCHE_SHIMMER.get(), 3.0F, 0.7F);
                }
                if (inState >= COLLAPSE_TICKS) {
                    enter(STATE_RECOVER, BlancheAttack.STAGE_RECOVER);
                }
            }
            // Only STATE_RECOVER reaches here; it just waits RECOVER_TICKS before ending.
            default -> {
                if (inState >= RECOVER_TICKS) {
                    return true;
                }
            }
        }
        // false keeps the attack running.
        return false;
    }

    /** Подтяжка к центру: чем ближе игрок к ядру, тем сильнее тяга;
     * в ядре периодически наносится урон. */
    private void pullPlayers(ServerLevel level, int inState) {
        // Computed once per call and shared by every victim this tick.
        float coreDamage = boss.getAttackDamage() * CORE_DAMAGE_MULTIPLIER;
        for (LivingEntity entity : BlancheTargeting.allVictims(level, boss)) {
            if (!BlancheTargeting.isValidVictim(boss, entity)) {
                continue;
            }
            // Riding entities are neither pulled nor damaged.
            if (entity.isPassenger()) {
                continue;
            }
            double distance = entity.getBoundingBox().getCenter().distanceTo(center);
            if (distance > PULL_RADIUS) {
                continue;
            }
            double dx = center.x - entity.getX();
            double dz = center.z - entity.getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // Skips the pull within 0.3 blocks horizontally, where dividing by horizontal would
            // blow up the step; such victims can still take core damage.
            if (horizontal > 0.3) {
                // Example: at distance 9.75, closeness is 1 - 0.75 = 0.25 and the speed is 0.235.
                double closeness = 1.0 - Math.min(1.0, distance / PULL_RADIUS);
                double speed = Mth.lerp(closeness, PULL_SPEED_EDGE, PULL_SPEED_CENTER);
                if (entity.isSprinting()) {
                    speed *= SPRINT_FACTOR;
                }
                if (!entity.onGround()) {
                    speed *= AIR_FACTOR;
                }
                // The pull is added to the current velocity and leaves vertical motion unchanged,
                // so jumping or falling still works.
                Vec3 motion = entity.getDeltaMovement();
                entity.setDeltaMovement(
                        motion.x + dx / horizontal * speed,
                        motion.y,
                        motion.z + dz / horizontal * speed);
                // Marks the velocity change to be sent to the client, so players actually move.
                entity.hurtMarked = true;
            }
            if (distance <= CORE_RADIUS + entity.getBbWidth() * 0.5
                    && inState % CORE_DAMAGE_INTERVAL_TICKS == 0) {
                // Clearing invulnerableTime lets this hit land even if the victim was hurt moments
                // ago.
                entity.invulnerableTime = 0;
                entity.hurt(level.damageSources().mobAttack(boss), coreDamage);
            }
        }
    }

    /**
     * Провал: тёмное ядро, вихрь вокруг, затягиваемые искры и кольцо
     * на земле. scale управляет ростом (FORM) и свёртыванием (COLLAPSE).
     */
    private void visuals(ServerLevel level, int tick, double scale) {
        // The lower bound keeps a visible minimum spread when the scale approaches zero.
        double s = Mth.clamp(scale, 0.05, 1.0);
        // Плотное тёмное ядро.
        level.sendParticles(ParticleTypes.LARGE_SMOKE, center.x, center.y, center.z,
                2, 0.5 * s, 0.5 * s, 0.5 * s, 0.0);
        level.sendParticles(ParticleTypes.SQUID_INK, center.x, center.y, center.z,
                1, 0.4 * s, 0.4 * s, 0.4 * s, 0.0);

        // Быстрый вихрь вокруг.
        double base = tick * 0.35;
        // Eight particles 45 degrees apart rotate by 0.35 radians per tick. Their radii cycle
        // through CORE_RADIUS plus 0, 0.4 and 0.8.
        for (int i = 0; i < 8; i++) {
            double angle = base + i * (Math.PI / 4.0);
            double r = (CORE_RADIUS + (i % 3) * 0.4) * s;
            level.sendParticles(ParticleTypes.DRAGON_BREATH,
                    center.x + Math.cos(angle) * r,
                    center.y + Math.sin(angle * 0.5) * 0.15,
                    center.z + Math.sin(angle) * r,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        // Искры, которых затягивает к центру.
        for (int i = 0; i < 4; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2.0;
            // Sparks spawn 3 to 10 blocks out, times the scale.
            double r = (3.0 + level.random.nextDouble() * 7.0) * s;
            double x = center.x + Math.cos(angle) * r;
            double y = center.y + (level.random.nextDouble() - 0.5) * 3.0 * s;
            double z = center.z + Math.sin(angle) * r;
            // With a count of 0, sendParticles treats the offsets as a motion vector, here 12% of
            // the way to the center with speed 1.0.
            level.sendParticles(ModParticles.STAR_SPARKLE.get(), x, y, z,
                    0, (center.x - x) * 0.12, (center.y - y) * 0.12, (center.z - z) * 0.12, 1.0);
        }
        // Кольцо радиуса подтяжки на земле.
        if (tick % 10 == 0) {
            // The ring is drawn at the ground below the center, plus 0.1, every tenth tick.
            double groundY = BlancheTargeting.groundY(level, center.x, center.y, center.z,
                    boss.getY()) + 0.1;
            // 28 points spaced 2π/28 apart around the pull radius.
            for (int i = 0; i < 28; i++) {
                double angle = i * (Math.PI * 2.0 / 28.0);
                level.sendParticles(ParticleTypes.PORTAL,
                        center.x + Math.cos(angle) * PULL_RADIUS * s, groundY,
                        center.z + Math.sin(angle) * PULL_RADIUS * s,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }
}
