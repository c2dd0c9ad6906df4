package com.daldatia.entity.mirror;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

/**
 * Reusable square-grid field: a {@code cells x cells} grid of tiles at the given floor height. It first draws pale grid
 * lines for {@code warm} ticks (warning, no damage), then turns bright and stays active for {@code active} ticks, scanning
 * the grid every {@code interval} ticks and handing each caught {@link LivingEntity} to a callback so the owner can apply
 * its own damage and effects. It is ticked manually by its owner and needs no entity of its own.
 */
public final class GridField {

    /** Cool pale blue - charging, "not yet". */
    private static final ParticleOptions WARM_LINE =
            new DustParticleOptions(new Vector3f(0.75F, 0.8F, 0.9F), 0.9F);

    /** Bright white - ACTIVE and dangerous. */
    private static final ParticleOptions HOT_LINE =
            new DustParticleOptions(new Vector3f(1.0F, 1.0F, 1.0F), 1.3F);

    private final double minX, minZ, floorY;

    private final int cells, warm, active, interval;

    private final double cell;

    private int age;

    /**
     * @param minX,minZ   corner of the grid (block coords)
     * @param floorY      height of the tiles' floor (a hit spans from a little below it up past head height)
     * @param cells       grid is {@code cells x cells}
     * @param cell        size of one cell in blocks
     * @param warm        warning ticks before it turns hot
     * @param active      hot, dangerous ticks total
     * @param interval    re-scan period in ticks while hot (1 = every tick)
     */
    public GridField(double minX, double minZ, double floorY, int cells, double cell,
                     int warm, int active, int interval) {
        this.minX = minX;
        this.minZ = minZ;
        this.floorY = floorY;
        // At least one cell. warm may be 0, making the field hot from its first tick. active is at
        // least 1 tick. interval is at least 1 so the modulo in tick() can never divide by zero.
        this.cells = Math.max(1, cells);
        this.cell = cell;
        this.warm = Math.max(0, warm);
        this.active = Math.max(1, active);
        this.interval = Math.max(1, interval);
    }

    /** Grid of 1-block cells centered on {@code (cx, cz)} (snapped to whole blocks), standing at {@code floorY}. */
    public static GridField centered(double cx, double cz, double floorY, int cells,
                                     int warm, int active, int interval) {

        double half = cells / 2.0;

        // Example: cx 10.3, cells 5 gives floor(10.3 - 2.5 + 0.5) = 8, so the grid spans 8 to 13
        // with its center at 10.5.
        return new GridField(Math.floor(cx - half + 0.5), Math.floor(cz - half + 0.5),
                floorY, cells, 1.0, warm, active, interval);
    }

    public boolean isActive() {

        return age >= warm;
    }

    /** The physical hit volume (grid footprint x a little above the floor). */
    public AABB hitBox() {

        double size = cells * cell;

        // Caught volume runs from half a block below the floor to 1.6 above it, across the whole
        // footprint.
        return new AABB(minX, floorY - 0.5, minZ, minX + size, floorY + 1.6, minZ + size);
    }

    /**
     * Advance one tick. While active, every {@code interval} ticks all {@link LivingEntity}s standing in the grid and
     * passing {@code targets} get {@link Consumer#accept}. Returns {@code true} once the field has run out.
     */
    public boolean tick(ServerLevel level, Predicate<LivingEntity> targets, Consumer<LivingEntity> hitAction) {

        boolean hot = age >= warm;

        int into = age - warm;

        if (!hot) {
            // Warning: cool lines, faster flicker just before it turns hot.
            int step = (warm - age) <= 10 ? 2 : 5;

            if (age % step == 0) drawLines(level, WARM_LINE);

        } else {
            if (into == 0) {
                // Turn-on ping - audible "this area is now dangerous".
                level.playSound(null, minX + cells * cell / 2.0, floorY, minZ + cells * cell / 2.0,
                        SoundEvents.AMETHYST_BLOCK_RESONATE,
                        SoundSource.HOSTILE, 2.0F, 0.6F);
            }

            // Hot pulse: bright flicker along the lines, hits every interval.
            if (into % 3 == 0) drawLines(level, HOT_LINE);

            // The first scan lands on the turn-on tick (into 0), then every interval ticks after
            // it.
            if (into % interval == 0) {

                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, hitBox(), targets)) {

                    hitAction.accept(e);
                }

                burst(level);
            }
        }

        age++;

        // Example: warm 20, active 40 gives true on the 60th call. That call was the last hot
        // tick, so the owner should stop ticking once it sees true.
        return age >= warm + active;
    }

    /** Draws the grid lines with the given particle (no damage). */
    private void drawLines(ServerLevel level, ParticleOptions p) {
        double size = cells * cell;
        double y = floorY + 0.06;
        for (int i = 0; i <= cells; i++) {
            double off = i * cell;
            // The 1e-6 slack keeps the final point at t == size despite float drift. One 1-block
            // grid of 5 cells sends 6 * 11 * 2 = 132 particle packets per draw.
            for (double t = 0; t <= size + 1e-6; t += 0.5) {
                level.sendParticles(p, minX + off, y, minZ + t, 1, 0, 0, 0, 0);
                level.sendParticles(p, minX + t, y, minZ + off, 1, 0, 0, 0, 0);
            }
        }
    }

    private void burst(ServerLevel level) {

        double size = cells * cell;

        level.sendParticles(ParticleTypes.END_ROD, minX + size / 2, floorY + 0.3, minZ + size / 2,
                cells * 3, size / 2, 0.15, size / 2, 0.02);
    }
}
