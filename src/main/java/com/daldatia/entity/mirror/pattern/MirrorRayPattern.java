package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.joml.Vector3f;

/**
 * THE RAY. The mirror projects a beam of light from its center toward the
 * target. During the wind-up a line of dust particles shows where the beam
 * points while it turns toward the target; then it fires for a configured
 * number of ticks. The beam ends where it first hits a block.
 */
public class MirrorRayPattern extends MirrorPattern {

    /** Pale blue-white dust for the aim line. */
    private static final ParticleOptions AIM_DUST =
            new DustParticleOptions(new Vector3f(0.80F, 0.85F, 1.0F), 0.8F);
    /** Distance from the beam axis, in blocks, at which a fired beam hits. */
    private static final double HIT_RADIUS = 0.75;

    private Vec3 dir = new Vec3(0, 0, 1);
    /**
     * Maps each entity's UUID to the pattern tick of its last hit. Cleared on start and cancel so
     * hits from an earlier cast never hold back the re-hit interval.
     */
    private final Map<UUID, Integer> lastHit = new HashMap<>();

    @Override public boolean canStart(MirrorOfRancorEntity boss, LivingEntity target) { return target != null; }
    @Override public int cooldownTicks() { return 100; }

    private static Vec3 origin(MirrorOfRancorEntity boss) {
        return boss.position().add(0, boss.getBbHeight() * 0.5, 0);
    }

    @Override
    public void start(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target) {
        super.start(boss, level, target);
        lastHit.clear();
        // The beam starts aimed straight at the target's centre. Turn-rate limits only apply from
        // the first tick onward.
        dir = target.getBoundingBox().getCenter().subtract(origin(boss)).normalize();
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 2.0F, 0.8F);
    }

    /** Slew {@link #dir} toward {@code desired} by at most {@code maxDeg} degrees. */
    private void turnToward(Vec3 desired, double maxDeg) {
        // Rounding can push the dot product slightly outside -1..1, and acos would then return
        // NaN.
        double dot = Math.max(-1.0, Math.min(1.0, dir.dot(desired)));
        double ang = Math.acos(dot);
        double maxRad = Math.toRadians(maxDeg);
        // Snap to the target direction when it is within one step or already nearly parallel. The
        // 1e-6 guard also keeps the maxRad / ang division below away from a near-zero angle.
        if (ang <= maxRad || ang < 1.0e-6) {
            dir = desired;
        } else {
            // This blends along the chord rather than rotating, so wide turns fall short of
            // maxDeg. At 90° with a 10° limit the fraction is 1/9, giving a turn of about 7°. If
            // the blend is near zero length (nearly opposite directions), dir is left unchanged.
            Vec3 s = dir.add(desired.subtract(dir).scale(maxRad / ang));
            if (s.lengthSqr() > 1.0e-8) dir = s.normalize();
        }
    }

    private Vec3 endPoint(ServerLevel level, Vec3 from) {
        // Only block colliders stop the beam; fluids are ignored. With no hit, the clip returns
        // the far end, so the beam runs the full configured range.
        Vec3 to = from.add(dir.scale(DecayConfig.MIRROR_RAY_RANGE.get()));
        BlockHitResult r = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, CollisionContext.empty()));
        return r.getLocation();
    }

    @Override
    protected boolean tickPattern(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target) {
        int aim = DecayConfig.MIRROR_RAY_AIM_TICKS.get();
        int fire = DecayConfig.MIRROR_RAY_FIRE_TICKS.get();
        Vec3 from = origin(boss);
        // Ticks 0 to aim-1 are the wind-up, and firing starts at tick aim.
        boolean firing = ticks >= aim;

        // Track the target, with separate configured turn rates for the aim
        // and fire phases.
        if (target != null) {
            double turn = firing
                    ? DecayConfig.MIRROR_RAY_FIRE_TURN_DEGREES.get()
                    : DecayConfig.MIRROR_RAY_AIM_TURN_DEGREES.get();
            turnToward(target.getBoundingBox().getCenter().subtract(from).normalize(), turn);
        }

        Vec3 end = endPoint(level, from);
        double length = end.distanceTo(from);

        if (!firing) {
            // Wind-up: a dotted line of dust along the current aim.
            if (ticks % 2 == 0) {
                for (double d = 1.0; d < length; d += 1.0) {
                    Vec3 p = from.add(dir.scale(d));
                    level.sendParticles(AIM_DUST, p.x, p.y, p.z, 1, 0, 0, 0, 0);
                }
            }
            // The warning sound plays 8 ticks before firing. With an aim time under 8, aim-8 is
            // negative and it never plays.
            if (ticks == aim - 8) {
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 2.0F, 1.8F);
            }
            return false;
        }

        int r = ticks - aim;
        if (r == 0) {
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.ENDER_DRAGON_SHOOT, SoundSource.HOSTILE, 2.0F, 1.7F);
        }

        // The fired beam along the current direction.
        for (double d = 0.5; d < length; d += 0.6) {
            Vec3 p = from.add(dir.scale(d));
            level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1, 0.04, 0.04, 0.04, 0.0);
            if (level.random.nextInt(12) == 0) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, 2,
                        0.25, 0.25, 0.25, 0.1);
            }
        }

        // A loose box to gather candidates. The exact distance-to-axis test follows.
        AABB box = new AABB(from, end).inflate(HIT_RADIUS + 0.5);
        double base = boss.getAttributeValue(Attributes.ATTACK_DAMAGE);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                le -> MirrorCombat.isValidTarget(boss, le))) {
            Vec3 c = e.getBoundingBox().getCenter();
            // Project the centre onto the beam and clamp it to 0..length, so the distance is
            // measured to the segment rather than the infinite line.
            double t = Math.max(0.0, Math.min(length, c.subtract(from).dot(dir)));
            if (c.distanceTo(from.add(dir.scale(t))) > HIT_RADIUS + e.getBbWidth() * 0.5) continue;
            Integer last = lastHit.get(e.getUUID());
            if (last != null && ticks - last < DecayConfig.MIRROR_RAY_HIT_INTERVAL.get()) continue;
            lastHit.put(e.getUUID(), ticks);
            MirrorCombat.hit(boss, e, base,
                    DecayConfig.MIRROR_RAY_DAMAGE_SCALE.get().floatValue(), 0.25, 0.05);
        }

        // The firing phase lasts `fire` ticks (r = 0 .. fire-1). A value of 0 or less still fires
        // for one tick.
        return r + 1 >= fire;
    }

    @Override
    public void cancel(MirrorOfRancorEntity boss, ServerLevel level) {
        lastHit.clear();
    }
}
