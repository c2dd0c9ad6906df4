/*
 * Keeps a bounded list of timed damaging puddles for the Black fight. addPuddle stores each puddle
 * with an absolute expiry tick, LIFETIME after the current game time, and evicts the oldest
 * puddles once MAX are held. tick shares the same list: it removes expired puddles with an ink
 * burst, draws particles, and slows and hurts the given players inside each circle. Each of these
 * effects fires only on game-time multiples of 4, 5 or 20.
 */
package com.daldatia.entity.boss.black;

import com.daldatia.entity.boss.luna.LunaHits;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class BlackHazards {

    public static final int MAX = 8;
    public static final int LIFETIME = 160; // 8 с до пропадания
    private static final int DAMAGE_INTERVAL = 20;
    private static final float DAMAGE_MULTIPLIER = 0.2F;
    private static final int SLOW_TICKS = 30;
    private static final int SLOW_LEVEL = 1; // Slowness II

    /**
     * expiresAt is an absolute game tick, so age is never counted down per puddle.
     */
    private record Puddle(Vec3 pos, double radius, long expiresAt) {}

    private final List<Puddle> puddles = new ArrayList<>();

    public void addPuddle(ServerLevel level, Vec3 pos, double radius) {
        // Oldest-first eviction: with 8 held, adding a ninth removes index 0 and the size stays 8.
        while (puddles.size() >= MAX) {
            puddles.remove(0);
        }
        puddles.add(new Puddle(pos, radius, level.getGameTime() + LIFETIME));
    }

    public void clear() {
        puddles.clear();
    }

    public int count() {
        return puddles.size();
    }

    public void tick(ServerLevel level, com.daldatia.entity.boss.black.BlackEntity boss,
                     List<LivingEntity> players) {
        if (puddles.isEmpty()) return;
        long now = level.getGameTime();
        // Iterating a copy lets expired puddles be removed from the live list inside the loop.
        for (Puddle p : new ArrayList<>(puddles)) {
            long left = p.expiresAt() - now;
            if (left <= 0) {
                // лужа пропадает
                level.sendParticles(ParticleTypes.SQUID_INK, p.pos.x, p.pos.y + 0.2, p.pos.z, 6,
                        p.radius * 0.4, 0.1, p.radius * 0.4, 0.01);
                puddles.remove(p);
                continue;
            }
            // Visuals run every fourth tick; slime drops stop in the last 40 ticks as a fading
            // cue.
            if (now % 4 == 0) {
                // капли слизи, пока до конца больше 2 сек
                if (left > 40) {
                    for (int i = 0; i < 6; i++) {
                        double a = level.random.nextDouble() * Math.PI * 2;
                        // Taking the square root of the uniform roll spreads drops evenly over the
                        // disc's area instead of bunching them at the centre.
                        double r = Math.sqrt(level.random.nextDouble()) * p.radius;
                        level.sendParticles(BlackFx.SLIME,
                                p.pos.x + Math.cos(a) * r, p.pos.y + 0.08, p.pos.z + Math.sin(a) * r,
                                1, 0, 0, 0, 0);
                    }
                }
                BlackFx.ring(level, p.pos, p.radius, 18, BlackFx.DECAY);
                if (level.random.nextInt(3) == 0) {
                    level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, p.pos.x, p.pos.y + 0.4, p.pos.z, 1,
                            p.radius * 0.4, 0.2, p.radius * 0.4, 0);
                }
            }
            // A player in overlapping puddles is hit by each one.
            for (LivingEntity player : LunaHits.inCircle(players, p.pos, p.radius, 1.3)) {
                // Slowness lasts 30 ticks but is reapplied every 5 ticks, so it does not lapse
                // while a player stays inside.
                if (now % 5 == 0) {
                    player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, SLOW_TICKS,
                            SLOW_LEVEL, false, true, true));
                }
                // Each hit deals 0.2 of boss attack, e.g. attack 10 gives 2 damage every 20 ticks.
                if (now % DAMAGE_INTERVAL == 0) {
                    player.hurt(BlackHits.source(level, boss),
                            (float) (boss.getAttackDamage() * DAMAGE_MULTIPLIER));
                }
            }
        }
    }
}
