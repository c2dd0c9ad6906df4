/*
 * A vanish-and-ambush attack. From tick 8 the boss gathers ink. At HIDE_TICK it hides and slows
 * the target and nearby victims. At MOVE_TICK it teleports beside the target. Until REAPPEAR_TICK
 * a shrinking ring marks where it will emerge, and then a radial blast damages and knocks back
 * everything within SHIELD_RADIUS. The bound list records who was slowed so cleanup can lift that
 * effect, and hit keeps the blast to one strike per entity.
 */
package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.IvelDamage;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelTargets;
import com.daldatia.entity.ivel.IvelTerrain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class ShadowDiveAttack extends IvelAttack {
    public static final int GATHER_TICK = 8;
    public static final int HIDE_TICK = 20;
    public static final int MOVE_TICK = 22;
    public static final int REAPPEAR_TICK = 44;
    public static final double REAPPEAR_DISTANCE = 2.6;
    public static final double SHIELD_RADIUS = 5.0;
    public static final float SHIELD_DAMAGE = 16.0f;
    public static final int BIND_AMPLIFIER = 2; // Slowness III
    /**
     * 30 ticks from HIDE_TICK lasts until tick 50, which still covers the reappearance at tick 44.
     */
    public static final int BIND_TICKS = 30;
    public static final double KNOCK_HORIZONTAL = 1.7;
    public static final double KNOCK_UP = 0.5;

    /**
     * Stays null if no standable spot was found, in which case the boss does not move.
     */
    private Vec3 spot;
    private boolean hidden;
    private final Set<UUID> hit = new HashSet<>();
    private final List<LivingEntity> bound = new ArrayList<>();

    @Override
    protected void onStart() {
        play(IvelAnim.SHADOW_DIVE);
        level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.4f, 0.5f);
    }

    @Override
    protected boolean step() {
        int t = tick();
        boss.getNavigation().stop();
        // The boss does not turn while hidden.
        if (!hidden) boss.faceToward(target.position());

        if (t >= GATHER_TICK && t < HIDE_TICK && t % 2 == 0) {
            Vec3 p = boss.position();
            level.sendParticles(ParticleTypes.SQUID_INK, p.x, p.y + 0.3, p.z, 3, 0.5, 0.2, 0.5, 0.01);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, p.x, p.y + 0.8, p.z, 2, 0.4, 0.5, 0.4, 0.01);
        }

        if (t == HIDE_TICK) {
            hidden = true;
            boss.setDiveHidden(true);
            Vec3 p = boss.position();
            level.sendParticles(ParticleTypes.SQUID_INK, p.x, p.y + 1.0, p.z, 30, 0.6, 0.8, 0.6, 0.05);
            level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.HOSTILE, 1.5f, 0.4f);
            bind();
        }

        if (t == MOVE_TICK) {
            spot = chooseSpot();
            // If spot is null, the boss stays where it dove and the blast goes off there.
            if (spot != null) boss.teleportTo(spot.x, spot.y, spot.z);
        }

        // Telegraph the shield at the *destination*, where it will detonate.
        if (hidden && t > MOVE_TICK && t < REAPPEAR_TICK) {
            Vec3 c = boss.position();
            if (t % 3 == 0) {
                // The fraction of the hidden window still left, falling from 21/22 at tick 23 to
                // 1/22 at tick 43. At t=33 it is 0.5, so the inner ring has radius 2.5 and closes
                // in on the fixed outer ring.
                double left = (REAPPEAR_TICK - t) / (double) (REAPPEAR_TICK - MOVE_TICK);
                IvelFx.ring(level, IvelFx.WARN, c.add(0, 0.1, 0), SHIELD_RADIUS, 28);
                IvelFx.ring(level, IvelFx.BLOOD, c.add(0, 0.1, 0), Math.max(0.4, SHIELD_RADIUS * left), 16);
            }
            level.sendParticles(ParticleTypes.SQUID_INK, c.x, c.y + 0.2, c.z, 1, 0.4, 0.1, 0.4, 0.0);
        }

        if (t == REAPPEAR_TICK) {
            hidden = false;
            boss.setDiveHidden(false);
            boss.faceToward(target.position());
            shield();
        }

        return t >= IvelAnim.SHADOW_DIVE.ticks();
    }

    private Vec3 chooseSpot() {
        Vec3 t = target.position();
        // Try in front of or behind the target along its look direction, in random order.
        Vec3 look = target.getLookAngle().multiply(1, 0, 1);
        look = look.lengthSqr() < 1.0e-4 ? IvelTargets.forward(target.getYRot()) : look.normalize();
        // A random sign decides whether in front of or behind the target is tried first. The loop
        // then tries the other side.
        double first = boss.getRandom().nextBoolean() ? 1.0 : -1.0;
        for (double sign : new double[]{first, -first}) {
            Vec3 p = t.add(look.scale(REAPPEAR_DISTANCE * sign));
            double gy = IvelTerrain.groundY(level, p.x, p.z, t.y, 3, 5);
            // NaN means no ground was found near this point.
            if (Double.isNaN(gy)) continue;
            Vec3 ground = new Vec3(p.x, gy, p.z);
            if (IvelTerrain.standable(level, boss, ground)) return ground;
        }
        // The fallback search around the target may also return null, and step handles that.
        return IvelTerrain.findSpot(level, boss, t, 2.2, 4.0, boss.getRandom(), 16);
    }

    private void bind() {
        // The result is copied into a mutable list so the target can be added if it is not already
        // present.
        List<LivingEntity> list = new ArrayList<>(BossMobTargeting.nearbyVictims(boss, 40.0, 3));
        if (!list.contains(target)) list.add(target);
        for (LivingEntity e : list) {
            if (!e.isAlive()) continue;
            // The arguments are duration, amplifier, non-ambient, particles visible and icon
            // shown.
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, BIND_TICKS, BIND_AMPLIFIER, false, true, true));
            bound.add(e);
        }
    }

    private void shield() {
        Vec3 c = boss.position();
        for (LivingEntity e : IvelTargets.around(boss, level, c, SHIELD_RADIUS, 3.0)) {
            // add returns false for an entity that was already hit, so it is skipped.
            if (!hit.add(e.getUUID())) continue;
            // Clearing invulnerableTime lets the blast land even on something that was just hurt.
            e.invulnerableTime = 0;
            IvelDamage.hitMark(e, level.damageSources().indirectMagic(boss, boss), SHIELD_DAMAGE);
            Vec3 away = e.position().subtract(c).multiply(1, 0, 1);
            // An entity standing exactly at the centre is pushed along the boss's facing instead.
            if (away.lengthSqr() < 1.0e-4) away = IvelTargets.forward(boss.getYRot());
            IvelTargets.knock(e, away.normalize(), KNOCK_HORIZONTAL, KNOCK_UP);
        }
        level.sendParticles(ParticleTypes.EXPLOSION, c.x, c.y + 1.0, c.z, 2, 0.8, 0.4, 0.8, 0.0);
        IvelFx.ring(level, IvelFx.GLINT, c.add(0, 1.0, 0), SHIELD_RADIUS, 40);
        IvelFx.ring(level, IvelFx.BLOOD, c.add(0, 0.3, 0), SHIELD_RADIUS * 0.7, 28);
        level.playSound(null, boss.blockPosition(), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.HOSTILE, 2f, 1.2f);
    }

    @Override
    protected void cleanup() {
        // Clears the hidden flag so the boss never stays hidden after this attack.
        boss.setDiveHidden(false);
        for (LivingEntity e : bound) {
            MobEffectInstance cur = e.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
            // Only slowness that matches this attack's amplifier and is no longer than BIND_TICKS
            // is removed. A stronger or longer slowness from another source is left alone.
            if (cur != null && cur.getAmplifier() == BIND_AMPLIFIER && cur.getDuration() <= BIND_TICKS) {
                e.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            }
        }
        bound.clear();
        hit.clear();
    }
}
