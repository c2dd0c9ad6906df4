package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.IvelDamage;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelTargets;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Blood Ray — a single straight beam aimed at the target on the ground plane.
 *
 * The direction follows the target until LOCK_TICK, then stays fixed; at
 * CLAP_TICK the beam snaps shut and hits everything along it once.
 * The danger zone is shown by lines, with edge lines once the aim is locked.
 */
public class BloodRayAttack extends IvelAttack {

    public static final int LOCK_TICK = 18;   // direction locks here
    public static final int CLAP_TICK = 30;   // the beam snaps shut
    public static final double RAY_LENGTH = 28.0;
    public static final double HALF_WIDTH = 1.3;
    public static final float RAY_DAMAGE = 50.0f;
    public static final double KNOCK_HORIZONTAL = 2.4;
    public static final double KNOCK_UP = 0.5;

    private Vec3 dir = Vec3.ZERO;
    private final Set<UUID> hit = new HashSet<>();

    @Override
    protected void onStart() {
        play(IvelAnim.BLOOD_RAY);
        level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.HOSTILE, 1.5f, 0.9f);
        dir = aimDir();
    }

    /** The target's direction on the ground plane, or the boss's facing if it stands on top of it. */
    private Vec3 aimDir() {
        // Flattened to the ground plane, so the beam stays level whatever the height difference to
        // the target.
        Vec3 d = target.position().subtract(boss.position()).multiply(1, 0, 1);
        // Below 0.01 blocks of horizontal distance the direction is meaningless, so the boss's own
        // facing is used and dir is never zero.
        if (d.lengthSqr() < 1.0E-4) {
            return IvelTargets.forward(boss.getYRot());
        }
        return d.normalize();
    }

    private Vec3 origin() {
        return boss.position().add(dir.scale(0.6)).add(0, 1.2, 0);
    }

    /** The ray's effective length, stopped short by any wall. */
    private double length() {
        Vec3 o = origin();
        BlockHitResult wall = level.clip(new ClipContext(o, o.add(dir.scale(RAY_LENGTH)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, boss));
        if (wall.getType() == HitResult.Type.BLOCK) {
            // Never shorter than 1 block, even when a wall touches the muzzle.
            return Math.max(1.0, wall.getLocation().distanceTo(o));
        }
        return RAY_LENGTH;
    }

    @Override
    protected boolean step() {
        int t = tick();
        boss.getNavigation().stop();

        if (t < LOCK_TICK) {
            dir = aimDir();   // keeps tracking the player
        }
        // After the lock the boss keeps facing the frozen direction rather than the target.
        float yaw = IvelTargets.yawTo(Vec3.ZERO, dir);
        boss.setYRot(yaw);
        boss.yBodyRot = yaw;
        boss.yHeadRot = yaw;

        boolean locked = t >= LOCK_TICK;
        // Cadence: every 3 ticks from tick 8 (9, 12, 15), every 2 once locked (18–22), every tick
        // over the last 6 (24–29).
        if (t >= 8 && t < CLAP_TICK && t % (locked ? (t >= CLAP_TICK - 6 ? 1 : 2) : 3) == 0) {
            drawLine(locked);
        }

        if (t == CLAP_TICK) {
            clap();
        }

        return t >= IvelAnim.BLOOD_RAY.ticks();
    }

    private void drawLine(boolean locked) {
        Vec3 from = origin();
        double len = length();
        Vec3 to = from.add(dir.scale(len));
        IvelFx.line(level, locked ? IvelFx.WARN : IvelFx.BLOOD, from, to, 0.7);
        if (locked) {
            // the shutters: two faint lines at the beam's edges
            Vec3 side = new Vec3(-dir.z, 0, dir.x).scale(HALF_WIDTH);
            Vec3 a = new Vec3(from.x, boss.getY() + 0.1, from.z);
            Vec3 b = new Vec3(to.x, boss.getY() + 0.1, to.z);
            IvelFx.line(level, IvelFx.WARN, a.add(side), b.add(side), 1.4);
            IvelFx.line(level, IvelFx.WARN, a.subtract(side), b.subtract(side), 1.4);
        }
    }

    private void clap() {
        Vec3 from = origin();
        // Length is measured again at the clap, so walls changed since the last warning line still
        // cut the beam.
        double len = length();
        Vec3 to = from.add(dir.scale(len));
        double y = boss.getY();
        // The hit band runs from 0.5 below to 2.6 above the boss's feet.
        for (LivingEntity e : IvelTargets.segment(boss, level, from, to, HALF_WIDTH, y - 0.5, y + 2.6)) {
            // One hit per entity per attack, even if the segment query lists it twice.
            if (!hit.add(e.getUUID())) {
                continue;
            }
            // Cleared so recent damage from another source does not swallow the beam.
            e.invulnerableTime = 0;
            // Base plus 5% of max health: 20 max health gives 51, 200 gives 60.
            float amount = RAY_DAMAGE + (float) (e.getMaxHealth() * 0.05);
            IvelDamage.hit(e, boss.damageSources().mobAttack(boss), amount);
            IvelTargets.knock(e, dir, KNOCK_HORIZONTAL, KNOCK_UP);
        }
        // A puff every 2.5 blocks starting at 1: a full 28-block beam gives 11; a 1-block beam
        // gives none.
        for (double d = 1.0; d < len; d += 2.5) {
            Vec3 p = from.add(dir.scale(d));
            level.sendParticles(ParticleTypes.EXPLOSION, p.x, p.y, p.z, 1, 0.3, 0.2, 0.3, 0);
        }
        level.sendParticles(IvelFx.BLOOD, from.x, from.y, from.z, 20, 0.4, 0.4, 0.4, 0.1);
        level.playSound(null, boss.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT,
                SoundSource.HOSTILE, 2.0f, 0.5f);
        level.playSound(null, boss.blockPosition(), SoundEvents.DRAGON_FIREBALL_EXPLODE,
                SoundSource.HOSTILE, 2.0f, 1.1f);
    }
}
