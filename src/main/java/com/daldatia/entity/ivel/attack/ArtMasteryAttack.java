package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.IvelCorpseEntity;
import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelTargets;
import com.daldatia.entity.ivel.IvelTerrain;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Art Mastery — a slow, deliberate reveal.
 *
 * <p>Ivel stands still and places a single corpse just in front of himself,
 * marks it with a warning ring for a long windup, and then wakes every
 * placed corpse at once, announced by three chimes.</p>
 */
public class ArtMasteryAttack extends IvelAttack {

    /** Tick the corpse is placed. */
    public static final int DROP_TICK = 8;
    /** Tick the placed corpses wake. */
    public static final int WAKE_TICK = 68;
    /** How far in front of Ivel the corpse is set. */
    public static final double FRONT_DISTANCE = 1.7;

    private Vec3 spot;
    private Vec3 front = Vec3.ZERO; // horizontal unit vector Ivel faces

    @Override
    protected void onStart() {
        play(IvelAnim.ART_MASTERY);
        boss.faceToward(target.position());
        // The corpse is placed along the direction Ivel faces at the start.
        front = com.daldatia.entity.ivel.IvelTargets.forward(boss.getYRot());
        level.playSound(null, boss.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.5F, 0.6F);
    }

    @Override
    protected boolean step() {
        int t = tick();
        boss.getNavigation().stop();
        // Once the corpse is down, Ivel keeps facing it through the windup.
        if (spot != null) boss.faceToward(spot);

        if (t == DROP_TICK) {
            spot = chooseSpot();
            if (spot != null) {
                // A null result means no corpse was placed; drop the spot so no
                // warning is drawn.
                if (IvelCorpseEntity.dropAt(boss, level, spot) == null) {
                    // Clearing the spot also stops the facing and the warning ring below.
                    spot = null;
                }
            }
        }
        // The first draw is at tick 12, since 8 is not a multiple of 6; draws repeat every 6 ticks
        // through 66.
        if (spot != null && t >= DROP_TICK && t < WAKE_TICK && t % 6 == 0) {
            IvelFx.ring(level, IvelFx.WARN, spot.add(0, 0.1, 0), 1.3, 14);
            IvelFx.line(level, IvelFx.GLINT, spot.add(0, 4.0, 0), spot.add(0, 0.2, 0), 1.0);
        }
        // Three chimes around the wake.
        if (t == WAKE_TICK - 4 || t == WAKE_TICK || t == WAKE_TICK + 4) {
            level.playSound(null, boss.blockPosition(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 1.4F,
                    0.8F);
        }
        // Runs whether or not this attack placed a corpse.
        if (t == WAKE_TICK) {
            // Wake every placed corpse at once.
            com.daldatia.entity.IvelCorpseEntity.wakeAll(boss);
            level.playSound(null, boss.blockPosition(),
                    SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.0F, 1.4F);
        }
        return t >= IvelAnim.ART_MASTERY.ticks();
    }

    /**
     * Returns null when neither the front distances nor the fallback search give a spot; step()
     * then places nothing.
     */
    private Vec3 chooseSpot() {
        Vec3 b = boss.position();
        // Try a few distances in front of Ivel; if none of that ground holds the
        // corpse, fall back to a spot found around him.
        for (double d : new double[] { FRONT_DISTANCE, 1.4, 1.1 }) {
            double x = b.x + front.x * d;
            double z = b.z + front.z * d;
            double gy = com.daldatia.entity.ivel.IvelTerrain.groundY(
                    level, x, z, b.y, 2, 3);
            // Only ground within one block of Ivel's feet height that is standable is accepted.
            if (!Double.isNaN(gy) && Math.abs(gy - b.y) <= 1.0
                    && com.daldatia.entity.ivel.IvelTerrain.standable(
                    level, boss, new Vec3(x, gy, z))) {
                return new Vec3(x, gy, z);
            }
        }
        return com.daldatia.entity.ivel.IvelTerrain.findSpot(
                level, boss, b, 1.5, 3.0, boss.getRandom(), 12);
    }
}
