package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelTargets;
import com.daldatia.entity.ivel.IvelZones;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Blood Hammer — a ground slam a short way in front of Ivel.
 *
 * <p>He closes in, plants and raises the warhammer while a warning ring marks
 * the impact spot, about {@link #SPOT_DISTANCE} out toward the target. On
 * impact, targets at the spot take a direct hit and are stunned; everyone else
 * near him or the impact is stunned if grounded, and a blood field is left on
 * the spot.</p>
 */
public class BloodHammerAttack extends IvelMeleeAttack {

    /** Distance Ivel closes to before winding up. */
    public static final double APPROACH_WITHIN = 4.5;
    public static final int APPROACH_MAX = 40;

    /** Maximum distance of the impact spot from Ivel, along the line to the target. */
    public static final double SPOT_DISTANCE = 3.2;

    /**
     * Until this tick the spot follows the target; after it the spot is fixed.
     */
    public static final int LOCK_TICK = 20;

    public static final int SLAM_TICK = 36;

    /**
     * Radius around the spot for the direct hit.
     */
    public static final double DIRECT_RADIUS = 2.3;

    /**
     * Radius around the spot for the pass-2 stun, added to the wider ring around Ivel.
     */
    public static final double SHOCK_RADIUS = 4.0;

    // Radius around Ivel in which grounded targets are stunned.
    public static final double STUN_RADIUS = 12.0;

    public static final float DIRECT_DAMAGE = 30.0F;

    /** How long struck and nearby targets are stunned. */
    public static final int STUN_TICKS = 40;

    public static final double FIELD_RADIUS = 4.0;

    public static final int FIELD_TICKS = 100;

    private Vec3 spot;
    private final Set<UUID> hit = new HashSet<>();

    @Override
    protected boolean step() {
        // While approaching, the attack keeps running but nothing below happens.
        if (approaching(APPROACH_WITHIN, APPROACH_MAX)) return false;
        boss.getNavigation().stop();
        int t = t();

        if (t < LOCK_TICK) {
            boss.faceToward(target.position());
            spot = computeSpot();
        }

        // Telegraph the impact spot and, after the lock, the wide stun ring.
        if (t >= LOCK_TICK - 14 && t < SLAM_TICK && t % 3 == 0 && spot != null) {
            IvelFx.ring(level, IvelFx.WARN, spot.add(0, 0.1, 0), DIRECT_RADIUS, 20);
            if (t >= LOCK_TICK) {
                // Stun ring around Ivel himself.
                IvelFx.ring(level, IvelFx.BLOOD, boss.position().add(0, 0.1, 0), STUN_RADIUS, 48);
            }
        }

        if (t == SLAM_TICK) slam();

        return t >= IvelAnim.BLOOD_HAMMER.ticks();
    }

    @Override
    protected void onBegin() {
        play(IvelAnim.BLOOD_HAMMER);
        level.playSound(null, boss.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.5F, 0.5F);
    }

    /** Impact spot: up to {@link #SPOT_DISTANCE} out toward the target, at Ivel's height. */
    private Vec3 computeSpot() {
        Vec3 dir = target.position().subtract(boss.position()).multiply(1, 0, 1);
        double dist = dir.length();
        // With the target straight above or below, the horizontal vector has no usable direction,
        // so Ivel's facing is used.
        if (dist < 0.001) dir = IvelTargets.forward(boss.getYRot());
        else dir = dir.normalize();
        // Clamped: a target 2 blocks away puts the spot on it; one 10 away puts it 3.2 out.
        Vec3 p = boss.position().add(dir.scale(Math.min(dist, SPOT_DISTANCE)));
        // Kept at Ivel's height, not the target's.
        return new Vec3(p.x, boss.getY(), p.z);
    }

    private void slam() {
        if (spot == null) return;
        // Pass 1 — targets at the impact spot take the direct hit and are stunned.
        for (LivingEntity e : IvelTargets.around(boss, level, spot, DIRECT_RADIUS, 2.0)) {
            // The UUID set keeps each entity to one direct hit and shuts it out of pass 2.
            if (hit.add(e.getUUID())) {
                strike(e, DIRECT_DAMAGE);
                stunIfGrounded(e, STUN_TICKS);
            }
        }

        // Pass 2 — everyone else near Ivel or the impact spot is stunned if grounded.
        List<LivingEntity> inDome = new ArrayList<>(
                IvelTargets.around(boss, level, boss.position(), STUN_RADIUS, 2.0));
        for (LivingEntity e : IvelTargets.around(boss, level, spot, SHOCK_RADIUS, 2.0)) {
            if (!inDome.contains(e)) inDome.add(e);
        }
        for (LivingEntity e : inDome) {
            if (hit.contains(e.getUUID())) continue;  // already struck
            stunIfGrounded(e, STUN_TICKS);
        }
        // The field is placed whether or not anything was hit.
        IvelZones.addDisc(boss, level, spot, 0, FIELD_RADIUS, FIELD_TICKS);

        level.sendParticles(ParticleTypes.EXPLOSION, spot.x, spot.y + 0.3, spot.z, 2, 0.8, 0.1, 0.8, 0);
        level.sendParticles(IvelFx.BLOOD, spot.x, spot.y + 0.4, spot.z, 30, 1.6, 0.3, 1.6, 0.1);
        level.playSound(null, boss.blockPosition(),
                SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 2.0F, 0.5F);
        level.playSound(null, boss.blockPosition(),
                SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.HOSTILE, 2.0F, 0.7F);
    }
}
