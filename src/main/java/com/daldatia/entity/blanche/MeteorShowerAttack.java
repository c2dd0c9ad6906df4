/*
 * Runs a meteor-shower attack as a three-state tick machine: cast, warn, recover. When the cast
 * ends, impact points are rolled around up to MAX_PLAYERS nearby players and stored in impacts. In
 * the warn state the code draws a marker at each unfired point and spawns a falling projectile
 * once its own delay has passed. The state and stateStart fields make the timing relative to each
 * state, and each transition goes through enter.
 */
package com.daldatia.entity.blanche;

import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.projectile.MeteorProjectile;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Метеоритный дождь: на нескольких игроков ложатся звёздные метки, примерно
 * через 1.8 с на них с неба падают метеориты.
 * Не бьёт напрямую — угроза читается по маркерам.
 */
public class MeteorShowerAttack extends BlancheAttack {

    /**
     * Radius in which players are searched, both for canStart and for picking targets when the
     * points are rolled.
     */
    private static final double MAX_RANGE = 45.0;
    private static final int MAX_PLAYERS = 4;
    /**
     * Cap on total meteors, shared among the picked players in generateImpacts.
     */
    private static final int MAX_TOTAL_METEORS = 16;
    private static final int POINTS_PHASE_1 = 5;
    private static final int POINTS_PHASE_2 = 7;
    private static final double POINT_SPREAD = 7.0;
    /**
     * Preferred minimum horizontal distance between any two impact points, across all players.
     */
    private static final double MIN_SEPARATION = 2.8;
    private static final double PRESSURE_POINT_OFFSET = 1.5;

    private static final int CAST_TICKS = 20;
    private static final int WARNING_TICKS = 36;
    private static final int URGENT_MARKER_TICKS = 12;
    private static final int MAX_STAGGER_TICKS = 8;
    private static final int FALL_WAIT_TICKS = 16;
    private static final int RECOVER_TICKS = 14;

    private static final double METEOR_HEIGHT = 16.0;
    private static final double METEOR_MIN_HEIGHT = 4.0;
    private static final double METEOR_SPEED = 1.7;
    private static final float DAMAGE_MULTIPLIER = 1.0F;

    private static final int STATE_CAST = 0;
    private static final int STATE_WARN = 1;
    private static final int STATE_RECOVER = 2;

    /**
     * One planned meteor: ground position plus spawnAt, a tick offset counted inside the warn
     * state. spawned makes sure each impact is fired at most once.
     */
    private static final class Impact {
        final double x, y, z;
        final int spawnAt;
        boolean spawned;

        Impact(double x, double y, double z, int spawnAt) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.spawnAt = spawnAt;
        }
    }

    /**
     * Filled once per cast by generateImpacts and cleared in onStart and onStop, so points never
     * carry over to a later use of the attack.
     */
    private final List<Impact> impacts = new ArrayList<>();
    private int state;
    private int stateStart;

    public MeteorShowerAttack(BlancheEntity boss) {
        super(boss, BlancheAttackType.METEOR_SHOWER);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        // Нужен хотя бы один игрок в радиусе.
        return !BlancheTargeting.nearbyVictims(boss, MAX_RANGE, 1).isEmpty();
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, int playerCount) {
        // Работает по площадям, а не по одной цели: чаще срабатывает против группы.
        double distance = boss.distanceTo(target);
        // Example: a target 10 blocks away with 3 players gives 1.3 × (1 + 0.15 × 2) = 1.69; at 3
        // blocks away the same group gives 0.3 × 1.3 = 0.39.
        float distanceFactor = distance < 4.0F ? 0.3F : distance < 7.0F ? 0.8F : distance <= 20.0F ? 1.3F : 1.0F;
        // The bonus grows 0.15 per extra player and reaches the 1.6 cap at 5 players.
        float playerFactor = Math.min(1.6F, 1.0F + 0.15F * Math.max(0, playerCount - 1));
        return distanceFactor * playerFactor;
    }

    @Override
    protected void onStart(LivingEntity target) {
        // Заклинание (1 с) → метки на точках → пауза угрозы → поочерёдный ливень → передышка.
        impacts.clear();
        boss.getNavigation().stop();
        play(BlancheAnim.METEOR_CAST, CAST_TICKS, CAST_TICKS + 4, CAST_TICKS + WARNING_TICKS, 28);
        // Stage 1 marks the cast; stages 2, 3 and 4 are set later in onTick at warn start, warning
        // end and recovery.
        enter(STATE_CAST, 1);
        boss.playSound(ModSounds.BLANCHE_CAST.get(), 2.5F, 1.0F);
    }

    @Override
    protected void onStop(boolean interrupted) {
        impacts.clear();
    }

    private void enter(int newState, int stage) {
        state = newState;
        // Resets the base for inState, so every state counts its own ticks from zero.
        stateStart = elapsed();
        setStage(stage);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        // When the level is not a ServerLevel, onTick returns true at once and no state logic
        // runs.
        int inState = elapsed() - stateStart;
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }
        switch (state) {
            case STATE_CAST -> {
                boss.getNavigation().stop();
                boss.getLookControl().setLookAt(target, 30.0F, 30.0F);
                if (inState >= CAST_TICKS) {
                    // Points are rolled only now, at the end of the cast, so they use player
                    // positions from that moment.
                    generateImpacts(level);
                    boss.playSound(ModSounds.BLANCHE_SHIMMER.get(), 2.0F, 1.2F);
                    enter(STATE_WARN, 2);
                }
            }
            case STATE_WARN -> {
                boss.getNavigation().stop();
                boss.getLookControl().setLookAt(target, 30.0F, 30.0F);
                // Markers are redrawn every fourth tick, starting at inState 0.
                if (inState % 4 == 0) {
                    drawMarkers(level, inState);
                }
                if (inState == WARNING_TICKS) {
                    setStage(3);
                    boss.playSound(ModSounds.BLANCHE_CAST.get(), 2.5F, 1.4F);
                }
                // spawnAt is always at least WARNING_TICKS, so no meteor falls before the warning
                // sound at inState 36.
                int lastSpawn = 0;
                boolean allSpawned = true;
                for (Impact impact : impacts) {
                    if (!impact.spawned && inState >= impact.spawnAt) {
                        spawnMeteor(level, impact);
                    }
                    // This reads after the spawn call, so a meteor launched on this tick already
                    // counts as spawned.
                    allSpawned &= impact.spawned;
                    lastSpawn = Math.max(lastSpawn, impact.spawnAt);
                }
                // Все метеориты выпущены и успели упасть — переход к передышке.
                if ((impacts.isEmpty() || allSpawned) && inState >= lastSpawn + FALL_WAIT_TICKS) {
                    enter(STATE_RECOVER, 4);
                }
            }
            default -> {
                // Returns true only after RECOVER_TICKS in recovery; every other path returns
                // false.
                if (inState >= RECOVER_TICKS) {
                    return true;
                }
            }
        }
        return false;
    }

    private void generateImpacts(ServerLevel level) {
        List<LivingEntity> players = BlancheTargeting.nearbyVictims(boss, MAX_RANGE, MAX_PLAYERS);
        if (players.isEmpty()) {
            return;
        }
        int base = boss.getPhase() == BlanchePhase.PHASE_2 ? POINTS_PHASE_2 : POINTS_PHASE_1;
        // Example: phase 2 (base 7) with 4 players gives 16 / 4 = 4 points each, 16 in all; with 3
        // players it gives min(7, 5) = 5 each; with 1 player it gives 7.
        int perPlayer = Math.max(1, Math.min(base, MAX_TOTAL_METEORS / players.size()));
        // Shared by all players, so the spacing check also keeps different players' points apart.
        List<double[]> chosen = new ArrayList<>();
        for (LivingEntity player : players) {
            for (int i = 0; i < perPlayer; i++) {
                // Первая точка — прямо под игроком (не дальше 1.5 блока от него),
                // остальные — в радиусе разброса, по возможности не ближе
                // минимального расстояния друг к другу.
                double x = 0.0;
                double z = 0.0;
                // If all 25 tries break the spacing rule, the last candidate is used anyway, so
                // every player always gets perPlayer points.
                for (int attempt = 0; attempt < 25; attempt++) {
                    if (i == 0) {
                        double angle = boss.getRandom().nextDouble() * Math.PI * 2.0;
                        double r = boss.getRandom().nextDouble() * PRESSURE_POINT_OFFSET;
                        x = player.getX() + Math.cos(angle) * r;
                        z = player.getZ() + Math.sin(angle) * r;
                    } else {
                        double angle = boss.getRandom().nextDouble() * Math.PI * 2.0;
                        // Taking the square root of the random radius spreads points evenly over
                        // the disk instead of bunching them near its centre.
                        double r = Math.sqrt(boss.getRandom().nextDouble()) * POINT_SPREAD;
                        x = player.getX() + Math.cos(angle) * r;
                        z = player.getZ() + Math.sin(angle) * r;
                    }
                    final double fx = x;
                    final double fz = z;
                    if (chosen.stream().noneMatch(p -> Math.hypot(p[0] - fx, p[1] - fz) < MIN_SEPARATION)) {
                        break;
                    }
                }
                double y = BlancheTargeting.groundY(level, x, player.getY(), z, player.getY());
                // Added only after the point is placed, so the point's own earlier tries never
                // compete with it.
                chosen.add(new double[]{x, z});
                // Метеориты падают вразнобой: после предупреждения каждый ждёт
                // ещё до MAX_STAGGER_TICKS тактов.
                impacts.add(new Impact(x, y, z, WARNING_TICKS + boss.getRandom().nextInt(MAX_STAGGER_TICKS + 1)));
            }
        }
    }

    private void spawnMeteor(ServerLevel level, Impact impact) {
        // Set before spawning, so this impact is never picked up again on a later tick.
        impact.spawned = true;
        // Высота появления — не выше свободного места над точкой и не ниже METEOR_MIN_HEIGHT.
        double free = BlancheTargeting.freeHeight(
                level, impact.x, impact.y - 1.0, impact.z, METEOR_HEIGHT);
        // Example: with free = 2.5 the meteor starts 4 blocks up; with free = 30 it starts at the
        // 16-block ceiling.
        double height = Math.max(METEOR_MIN_HEIGHT, Math.min(METEOR_HEIGHT, free));
        MeteorProjectile.fall(boss, new Vec3(impact.x, impact.y + height, impact.z),
                METEOR_SPEED, boss.getAttackDamage() * DAMAGE_MULTIPLIER);
    }

    /** Метки удара: вращающееся кольцо, пыль в центре и огонь душ, когда удар близко. */
    private void drawMarkers(ServerLevel level, int inState) {
        for (Impact impact : impacts) {
            if (impact.spawned) {
                continue;
            }
            // Example: for spawnAt 40 the marker turns urgent from inState 28 until the meteor
            // spawns.
            boolean urgent = impact.spawnAt - inState <= URGENT_MARKER_TICKS;
            // Markers are drawn every 4 ticks, so the ring turns 0.6 radians between two draws.
            double rotation = inState * 0.15;
            // Крупное кольцо 2.2 блока — площадь удара, уворачиваться надо от неё.
            for (int i = 0; i < 10; i++) {
                // Ten points spaced π/5 apart, 36 degrees, close the full circle.
                double a = i * (Math.PI / 5.0) + rotation;
                level.sendParticles(ModParticles.STAR_SPARKLE.get(),
                        impact.x + Math.cos(a) * 2.2, impact.y + 0.1, impact.z + Math.sin(a) * 2.2,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
            // Плотный центр — сразу читается, куда упадёт метеорит.
            level.sendParticles(ModParticles.STAR_SPARKLE.get(), impact.x, impact.y + 0.2, impact.z,
                    2, 0.3, 0.1, 0.3, 0.0);
            if (urgent) {
                for (int i = 0; i < 8; i++) {
                    // The eight soul-fire points sit on an inner ring of radius 2.2 × 0.7 = 1.54
                    // and do not rotate.
                    double a = i * (Math.PI / 4.0);
                    level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                            impact.x + Math.cos(a) * 2.2 * 0.7, impact.y + 0.15, impact.z + Math.sin(a) * 2.2 * 0.7,
                            1, 0.0, 0.02, 0.0, 0.0);
                }
            }
        }
    }
}
