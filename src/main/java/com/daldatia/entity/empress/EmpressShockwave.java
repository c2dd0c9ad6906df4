/*
 * Runs one ground shockwave ring for the Empress. start() sets the centre, tick() grows the radius
 * by speed each tick, and the wave stops once it passes maxRadius or stop() clears origin. 36
 * radial slices each remember their own ground height and drop out on their own. A victim is
 * struck once per wave, and only when it stands on the ring near a live slice.
 */
package com.daldatia.entity.empress;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One expanding ring along the ground. Radial slices advance independently and follow the
 * terrain; a slice stops when it finds no ground, a step higher than one block, or a blocked space.
 */
final class EmpressShockwave {
    private static final int SLICES = 36;

    /**
     * A null origin means no wave is running; tick() does nothing until start() sets it.
     */
    private Vec3 origin;
    private double radius;
    /**
     * Indexed by slice: alive says whether the slice still follows terrain, and ground holds the Y
     * of the surface it last stood on.
     */
    private final boolean[] alive = new boolean[SLICES];
    private final double[] ground = new double[SLICES];
    /**
     * UUIDs already hit in this wave; start() clears it so a new wave can strike the same victims
     * again.
     */
    private final Set<UUID> hit = new HashSet<>();

    boolean active() {
        return this.origin != null;
    }

    void stop() {
        this.origin = null;
    }

    void start(Vec3 at) {
        this.origin = at;
        // Starts one block out and then grows by speed each tick; for example, speed 0.5 with max
        // 10 takes 18 ticks.
        this.radius = 1.0D;
        Arrays.fill(this.alive, true);
        // The small offset keeps a wave started just below a block top, such as y 63.999, on that
        // block's level.
        Arrays.fill(this.ground, Math.floor(at.y + 0.01D));
        this.hit.clear();
    }

    private static boolean solid(ServerLevel level, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    void tick(ServerLevel level, EmpressOfWitherEntity owner, double speed, double maxRadius,
              double multiplier, boolean proportional, double knock) {
        if (this.origin == null) return;
        this.radius += speed;
        if (this.radius > maxRadius) {
            this.origin = null;
            return;
        }

        double step = Math.PI * 2.0D / SLICES;
        for (int i = 0; i < SLICES; i++) {
            if (!this.alive[i]) continue;
            double ang = i * step;
            double x = this.origin.x + Math.cos(ang) * this.radius;
            double z = this.origin.z + Math.sin(ang) * this.radius;
            int bx = (int) Math.floor(x);
            int bz = (int) Math.floor(z);
            // Probes from 2 above the last ground down to 3 below it. With ground 64 it scans 66
            // to 61, so the slice can follow a rise of one block or a drop of up to two.
            int start = (int) Math.floor(this.ground[i]) + 2;
            int found = Integer.MIN_VALUE;
            for (int y = start; y >= start - 5; y--) {
                if (solid(level, bx, y, bz)) {
                    found = y + 1;
                    break;
                }
            }
            // The slice dies if nothing solid is found, if it would climb more than one block
            // (solid at 65 from ground 64 gives 66), or if either block of standing space is
            // solid.
            if (found == Integer.MIN_VALUE || found - this.ground[i] > 1.01D
                    || solid(level, bx, found, bz) || solid(level, bx, found + 1, bz)) {
                this.alive[i] = false;
                continue;
            }
            this.ground[i] = found;
            // Each tick shows particles for half the slices, alternating odd and even by tick
            // parity, which halves the particle count.
            if (i % 2 == (owner.tickCount & 1)) {
                BlockState state = level.getBlockState(new BlockPos(bx, found - 1, bz));
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state), x, found + 0.1D, z,
                        5, 0.3D, 0.15D, 0.3D, 0.08D);
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, found + 0.2D, z, 1, 0.2D, 0.1D, 0.2D, 0.02D);
            }
        }

        if (owner.tickCount % 3 == 0) {
            level.playSound(null, this.origin.x, this.origin.y, this.origin.z,
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 0.5F, 1.2F);
        }

        // The query box only pre-filters candidates; the ring-distance and slice tests below
        // decide who is hit.
        AABB area = new AABB(this.origin, this.origin).inflate(maxRadius + 3.0D, 4.0D, maxRadius + 3.0D);
        for (LivingEntity v : level.getEntitiesOfClass(LivingEntity.class, area, owner::isValidVictim)) {
            if (this.hit.contains(v.getUUID())) continue;
            double dx = v.getX() - this.origin.x;
            double dz = v.getZ() - this.origin.z;
            // Only victims within 1.1 blocks of the ring edge are affected, not those inside or
            // outside the ring.
            if (Math.abs(Math.sqrt(dx * dx + dz * dz) - this.radius) > 1.1D) continue;
            double ang = Math.atan2(dz, dx);
            if (ang < 0.0D) ang += Math.PI * 2.0D;
            // Maps the victim's bearing to the nearest slice; a bearing just under 2π rounds to 36
            // and wraps to 0.
            int idx = ((int) Math.round(ang / step)) % SLICES;
            // The victim's slice must still be alive, and the victim must be no more than 1.2
            // above that slice's ground, so a jump can clear the wave.
            if (!this.alive[idx] || v.getY() > this.ground[idx] + 1.2D) continue;
            // Marked as hit before damage is applied, so a hit that deals no damage still uses up
            // this wave's one strike.
            this.hit.add(v.getUUID());
            if (owner.empressHit(v, multiplier, proportional, EmpressOfWitherEntity.Wither.CHANCE, knock)) {
                v.setDeltaMovement(v.getDeltaMovement().add(0.0D, 0.45D, 0.0D));
                v.hurtMarked = true;
            }
        }
    }
}
