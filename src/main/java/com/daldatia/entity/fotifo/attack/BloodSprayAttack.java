package com.daldatia.entity.fotifo.attack;

import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.FotifoProjectileEntity;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.fotifo.FotifoAttack;
import com.daldatia.entity.fotifo.FotifoTargets;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The Blood Spray: after aiming at the target, he flings several volleys of
 * blood blobs from his neck, sweeping from one side to the other. Each blob is
 * a {@link FotifoProjectileEntity} that flies forward under its own weight.
 */
public class BloodSprayAttack extends FotifoAttack {
    /** Ticks at which each volley fires. */
    public static final int[] VOLLEY_TICKS = {18, 24, 30, 36, 42, 48};
    /** Drops each volley flicks away. */
    public static final int DROPS_PER_VOLLEY = 5;
    /** Random yaw spread of a single drop (degrees). */
    public static final float SPREAD_YAW_DEG = 22.0F;
    /** Random pitch spread of a single drop (degrees). */
    public static final float SPREAD_PITCH_DEG = 8.0F;
    /** Yaw offset the volleys sweep across, to either side (degrees). */
    public static final float SWEEP_YAW_DEG = 18.0F;
    /** Base upward launch pitch (degrees). */
    public static final float LAUNCH_PITCH_DEG = 12.0F;
    /** Blob launch speed (blocks/tick). */
    public static final double SPEED = 0.85;
    /** Tick after which the aim stops following the target. */
    public static final int AIM_LOCK_TICK = 16;
    /** Blob lifetime (ticks). */
    public static final int LIFE = 50;
    /** Blob damage multiplier. */
    public static final float DAMAGE_MULTIPLIER = 0.55F;
    /** Fear applied by a blob hit (ticks). */
    public static final int FEAR_TICKS = 120;
    /** End of the spray clip. */
    public static final int END_TICK = FotifoAnim.BLOOD_SPRAY_PHASE2.ticks();

    /**
     * Set in onStart before any volley reads it.
     */
    private Vec3 forward = Vec3.ZERO;

    public static float weight(FotifoEntity boss, LivingEntity target) {
        double gap = FotifoTargets.horizontalGap(boss, target);
        // Chosen only between 3 and 18 blocks of gap.
        return gap >= 3.0 && gap <= 18.0 ? 5.0F : 0.0F;
    }

    @Override
    protected void onStart() {
        play(FotifoAnim.BLOOD_SPRAY_PHASE2);
        boss.faceToward(target.position());
        forward = FotifoTargets.horizontal(boss.getYRot());
    }

    @Override
    protected boolean step() {
        boss.getNavigation().stop();
        int t = tick();
        // Aim follows the target until tick 16. From then on the heading is fixed, so the volleys
        // at 18 to 48 sweep around one direction.
        if (t < AIM_LOCK_TICK) {
            boss.faceToward(target.position());
            forward = FotifoTargets.horizontal(boss.getYRot());
        }
        // t equals each volley tick on one step only, so each volley fires once.
        for (int v = 0; v < VOLLEY_TICKS.length; v++) {
            if (t == VOLLEY_TICKS[v]) {
                volley(v);
            }
        }
        return t >= END_TICK;
    }

    private void volley(int index) {
        // frac runs from 0 to 1 across the volleys. With 6 volleys, index 2 gives 0.4 and a sweep
        // of (0.8 - 1) * 18 = -3.6 degrees.
        double frac = VOLLEY_TICKS.length <= 1 ? 0.5 : (double) index / (VOLLEY_TICKS.length - 1);
        float sweep = (float) ((frac * 2.0 - 1.0) * SWEEP_YAW_DEG);
        Vec3 neck = boss.position().add(forward.scale(0.5)).add(0.0, 2.3, 0.0);
        // This is atan2(z, x) in math convention, not entity yaw. The cos/sin below use the same
        // convention, so the heading matches forward.
        double baseYaw = Math.toDegrees(Math.atan2(forward.z, forward.x));
        for (int i = 0; i < DROPS_PER_VOLLEY; i++) {
            double yaw = Math.toRadians(baseYaw + sweep
                    + (boss.getRandom().nextFloat() * 2.0F - 1.0F) * SPREAD_YAW_DEG);
            // Tilted slightly upward so the blobs arc out before falling.
            double pitch = Math.toRadians(LAUNCH_PITCH_DEG
                    + (boss.getRandom().nextFloat() * 2.0F - 1.0F) * SPREAD_PITCH_DEG);
            // Scaling the horizontal part by cos(pitch) keeps the direction unit length before
            // speed is applied. Pitch ranges from 4 to 20 degrees.
            double h = Mth.cos((float) pitch);
            Vec3 v = new Vec3(Math.cos(yaw) * h,
                    Math.sin(pitch), Math.sin(yaw) * h)
                    .scale(SPEED * (0.85 + boss.getRandom().nextDouble() * 0.3));
            // Speed varies from 0.85 to 1.15 times SPEED, about 0.72 to 0.98 blocks/tick.
            FotifoProjectileEntity.spawnBlood(level, boss, neck, v, LIFE, DAMAGE_MULTIPLIER, FEAR_TICKS);
        }
        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, neck.x, neck.y, neck.z,
                6, 0.2, 0.2, 0.2, 0.1);
        level.playSound(null, neck.x, neck.y, neck.z, SoundEvents.HONEY_BLOCK_SLIDE,
                SoundSource.HOSTILE, 1.4F, 0.6F);
    }
}
