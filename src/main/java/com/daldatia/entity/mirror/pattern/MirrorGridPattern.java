/*
 * Runs a floor grid attack centred on the target. start fixes the grid's centre and floor from the
 * target's position at that moment, builds a GridField whose cell count and timings come from
 * config, and chimes at the boss. Each tickPattern call advances that field. Candidates are
 * filtered by MirrorCombat.isValidTarget and hit with the boss's attack damage times a config
 * scale. The field is the only state; it is dropped when it reports done or on cancel, and a tick
 * with no field ends the pattern at once.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.mirror.GridField;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MirrorGridPattern extends MirrorPattern {
    private GridField field;

    /**
     * A target is required because start reads its position to place the grid.
     */
    @Override public boolean canStart(MirrorOfRancorEntity b, LivingEntity target) { return target != null; }
    @Override public int cooldownTicks() { return 90; }

    @Override
    public void start(MirrorOfRancorEntity b, ServerLevel level, LivingEntity target) {
        super.start(b, level, target);
        // The floor is probed from half a block above the target's feet, so a target standing on a
        // block still finds that block as the floor.
        double floor = MirrorCombat.floorY(level, target.getX(), target.getY() + 0.5, target.getZ());
        field = GridField.centered(target.getX(), target.getZ(), floor,
                DecayConfig.MIRROR_GRID_CELLS.get(), DecayConfig.MIRROR_GRID_WARM_TICKS.get(),
                DecayConfig.MIRROR_GRID_ACTIVE_TICKS.get(), DecayConfig.MIRROR_GRID_HIT_INTERVAL.get());
        level.playSound(null, b.getX(), b.getY(), b.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.HOSTILE, 2.0f, 0.5f);
    }

    @Override
    protected boolean tickPattern(MirrorOfRancorEntity b, ServerLevel level, LivingEntity t) {
        if (field == null) return true;
        // Damage and scale are re-read every tick, so attribute or config changes take effect
        // mid-attack.
        double base = b.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float scale = DecayConfig.MIRROR_GRID_DAMAGE_SCALE.get().floatValue();
        boolean done = field.tick(level, e -> MirrorCombat.isValidTarget(b, e),
                e -> MirrorCombat.hit(b, e, base, scale, 0D, 0D));
        // Clearing the field means any further tick returns true straight away.
        if (done) field = null;
        return done;
    }

    @Override public void cancel(MirrorOfRancorEntity b, ServerLevel level) { field = null; }
}
