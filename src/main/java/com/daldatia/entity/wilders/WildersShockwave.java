package com.daldatia.entity.wilders;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The Chief's ground shockwave: an expanding ring of damage that follows
 * the terrain. Each of 36 radial slices tracks its ground height, steps up
 * at most one block, and dies at walls, blocked headroom and deep drops.
 * Players standing on the ring are hit once when the front reaches them.
 */
final class WildersShockwave {

    /**
     * Each slice covers 10 degrees. At radius 10, neighbouring slice points are about 1.75 blocks
     * apart.
     */
    private static final int SLICES = 36;

    private Vec3 origin;
    private double radius;
    private final boolean[] alive = new boolean[SLICES];
    private final double[] ground = new double[SLICES];
    private final Set<UUID> hit = new HashSet<>();

    /**
     * A null origin means inactive. Both stop and reaching maxRadius clear it.
     */
    boolean active() { return origin != null; }

    /** Marks a player the ring should skip. */
    void exclude(UUID id) { hit.add(id); }

    /** Stops the ring. */
    void stop() { origin = null; }

    void start(Vec3 at) {
        origin = at;
        radius = 1.0;
        Arrays.fill(alive, true);
        // The +0.01 absorbs float error just below a block top: 64.995 becomes 65.
        Arrays.fill(ground, Math.floor(at.y + 0.01));
        // Hit is cleared here, so exclude must be called after start.
        hit.clear();
    }

    private static boolean solid(ServerLevel level, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    void tick(ServerLevel level, WildersChief owner, double expand, double maxRadius,
              float damage, double knockback) {
        if (origin == null) return;
        radius += expand;
        // The tick that passes maxRadius ends the ring without damaging anyone.
        if (radius > maxRadius) {
            origin = null;
            return;
        }
        final double step = Math.PI * 2 / SLICES;
        for (int i = 0; i < SLICES; i++) {
            if (!alive[i]) continue;
            double ang = i * step;
            double x = origin.x + Math.cos(ang) * radius;
            double z = origin.z + Math.sin(ang) * radius;
            int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
            // Find the standable top: scan down from two blocks above the last surface.
            int top = Integer.MIN_VALUE;
            int start = (int) Math.floor(ground[i]) + 2;
            // Scans six blocks, from ground+2 down to ground-3. If nothing solid is found, the
            // drop is too deep.
            for (int y = start; y >= start - 5; y--) {
                if (solid(level, bx, y, bz)) {
                    top = y + 1;
                    break;
                }
            }
            // A rise of more than one block, or no two clear blocks of headroom at top and top+1,
            // kills the slice.
            if (top == Integer.MIN_VALUE || top - ground[i] > 1.01 || solid(level, bx, top, bz)
                    || solid(level, bx, top + 1, bz)) {
                alive[i] = false; // deep drop, wall, or no headroom: the wave stops here
                continue;
            }
            ground[i] = top;
            // Ground front particles on alternating slices each tick, to keep them sparse.
            if (i % 2 == (owner.tickCount & 1)) {
                BlockPos below = new BlockPos(bx, top - 1, bz);
                BlockState state = level.getBlockState(below);
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                        x, top + 0.1, z, 5, 0.3, 0.15, 0.3, 0.08);
            }
        }
        // Plays the sound every third tick.
        if (owner.tickCount % 3 == 0) {
            level.playSound(null, origin.x, origin.y, origin.z, SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE, 0.5F, 1.4F);
        }
        // The front reaching a player (standing on the ring) launches them.
        for (ServerPlayer p : owner.hostilePlayers(level, maxRadius + 6)) {
            if (hit.contains(p.getUUID())) continue;
            double dx = p.getX() - origin.x, dz = p.getZ() - origin.z;
            // Only players within 1.1 blocks of the front line are hit.
            if (Math.abs(Math.sqrt(dx * dx + dz * dz) - radius) > 1.1) continue;
            double ang = Math.atan2(dz, dx);
            if (ang < 0) ang += Math.PI * 2;
            // The modulo wraps a rounded 36 back to slice 0. Example: 355 degrees gives 35.5,
            // which rounds to 36, giving slice 0.
            int idx = (int) Math.round(ang / step) % SLICES;
            if (!alive[idx] || p.getY() > ground[idx] + 1.2) continue; // slice dead, or player high above
            // Recorded before chiefHit, so each player is tried at most once per ring, even if the
            // hit fails.
            hit.add(p.getUUID());
            if (owner.chiefHit(p, damage, knockback)) {
                p.setDeltaMovement(p.getDeltaMovement().add(0, 0.45, 0));
                // Marks the player so the changed velocity is sent to the client.
                p.hurtMarked = true;
            }
        }
    }
}
