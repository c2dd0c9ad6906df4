package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Wither illusion fires a straight beam at the target. During the wind-up
 * two warning lines mark the beam's edges and follow the target; the aim locks
 * shortly before firing, so a late sidestep escapes. Each target is hit at most
 * once per appearance.
 */
public class MirrorWitherLaserPattern extends MirrorIllusionPattern {

    private static final int AIM = 36;
    private static final int FIRE = 14;
    private static final double HALF_WIDTH = 0.7;

    private Vec3 dir = new Vec3(0, 0, 1);
    /**
     * UUIDs already hit during this appearance; cleared in onAppear.
     */
    private final Set<UUID> hit = new HashSet<>();

    @Override public MirrorIllusionKind kind() { return MirrorIllusionKind.WITHER_ZERO; }
    @Override protected ParticleOptions tint() { return MirrorShardFx.shard(0.6F, 0.6F, 0.75F); }

    @Override
    protected void onAppear(MirrorOfRancorEntity boss, ServerLevel level) {
        hit.clear();
    }

    @Override
    protected boolean act(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        Vec3 eye = pos().add(0, 1.5, 0);
        // Aim follows the target until 12 ticks before firing.
        if (t < 24 && target != null) {
            // Aims at a point 1 block above the target's feet.
            dir = target.position().add(0, 1.0, 0).subtract(eye).normalize();
            face(MirrorStrikes.flat(dir));
        }

        // The beam reaches 40 blocks or stops at the first block hit.
        Vec3 end = MirrorStrikes.clipEnd(level, eye, dir, 40.0);
        // Offsets of 0.7 to each side, so the two warning lines are 1.4 blocks apart.
        Vec3 side = MirrorStrikes.flat(new Vec3(-dir.z, 0, dir.x)).scale(HALF_WIDTH);

        if (t < AIM) {
            if (t % 2 == 0) { // warning: two lines marking the beam's edges
                ParticleOptions warn = MirrorShardFx.shard(0.6F, 0.6F, 0.75F);
                MirrorStrikes.beam(level, eye.add(side), end.add(side), warn, 1.2);
                MirrorStrikes.beam(level, eye.subtract(side), end.subtract(side), warn, 1.2);
            }
            return false;
        }

        int f = t - AIM;
        if (f == 0) {
            level.playSound(null, eye.x, eye.y, eye.z, SoundEvents.WARDEN_SONIC_BOOM,
                    SoundSource.HOSTILE, 2.0F, 0.7F);
        }
        if (f < FIRE) {
            MirrorStrikes.beam(level, eye, end, ParticleTypes.END_ROD, 0.4);
            MirrorStrikes.beam(level, eye, end, ParticleTypes.SMOKE, 0.9);
            AABB box = new AABB(eye, end).inflate(HALF_WIDTH + 0.8);
            for (LivingEntity victim : MirrorStrikes.victims(level, boss, box)) {
                if (MirrorStrikes.distToSegment(victim.getBoundingBox().getCenter(), eye, end)
                        <= HALF_WIDTH + victim.getBbWidth() * 0.5 && hit.add(victim.getUUID())) {
                    strike(boss, victim, 1.0, 0.4, 0.1, eye);
                }
            }
        }
        // Fires during ticks 36 to 49, then idles 6 ticks and ends at tick 56.
        return f >= FIRE + 6;
    }
}
