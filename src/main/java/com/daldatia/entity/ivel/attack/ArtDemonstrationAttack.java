package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.IvelFrameEntity;
import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelTerrain;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Demonstrating Art — a measured rhythm of frame drops.
 *
 * <p>Three frames are dropped in sequence, each aimed at a different nearby
 * victim. Every one is announced by a warning ring and a shrinking blood ring
 * before it lands.</p>
 */
public class ArtDemonstrationAttack extends IvelAttack {

    /** Landing tick of each frame, keyed to the animation. */
    public static final int[] DROP_TICKS = { 16, 36, 52 };
    /** How long each warning ring lingers before its frame lands. */
    public static final int WARN_TICKS = 12;
    /** Maximum drift of the later drop spots away from their victim. */
    public static final double SPREAD = 6.0;

    private final Vec3[] spots = new Vec3[DROP_TICKS.length];
    private List<LivingEntity> victims = new ArrayList<>();

    @Override
    protected void onStart() {
        play(IvelAnim.ART_DEMONSTRATION);
        level.playSound(null, boss.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.5F, 0.9F);
        victims = new ArrayList<>(BossMobTargeting.nearbyVictims(boss, 40, 4));
        // Putting the target first when absent keeps the list non-empty and aims the first frame
        // at the target.
        if (!victims.contains(target)) victims.add(0, target);
    }

    @Override
    protected boolean step() {
        int t = tick();
        boss.getNavigation().stop();
        boss.faceToward(target.position());

        for (int i = 0; i < DROP_TICKS.length; i++) {
            int drop = DROP_TICKS[i];
            // Each spot is picked once, exactly WARN_TICKS before its drop: ticks 4, 24 and 40.
            if (t == drop - WARN_TICKS) spots[i] = chooseSpot(i);
            // Drawn every third tick of the 12-tick window; a null spot gets no warning and no
            // frame.
            if (spots[i] != null && t >= drop - WARN_TICKS && t < drop && t % 3 == 0) {
                Vec3 g = spots[i].add(0, 0.1, 0);
                IvelFx.ring(level, IvelFx.WARN, g, SPREAD - 1.0, 32);
                // The inner ring closes in as the drop approaches.
                double frac = (t - (drop - WARN_TICKS)) / (double) WARN_TICKS;
                // The outer ring stays at 5 blocks; at t=13 for the first frame, frac = 9/12 =
                // 0.75, so the inner ring is 1.25.
                IvelFx.ring(level, IvelFx.BLOOD, g, (SPREAD - 1.0) * (1.0 - frac), 20);
            }
            if (t == drop && spots[i] != null) {
                IvelFrameEntity.dropAt(boss, level, spots[i]);
                level.playSound(null, boss.blockPosition(),
                        SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.HOSTILE, 1.5F, 0.6F);
            }
        }
        return t >= IvelAnim.ART_DEMONSTRATION.ticks();
    }

    /** A spot for frame {@code index}, aimed at the {@code index}-th victim. */
    private Vec3 chooseSpot(int index) {
        // The index wraps when there are fewer victims than frames; with two, frames go to victims
        // 0, 1, 0. A dead victim falls back to the target.
        LivingEntity who = victims.isEmpty() ? target : victims.get(index % victims.size());
        if (!who.isAlive()) who = target;
        Vec3 base = who.position();
        // The first frame lands at the victim's feet; later ones drift a couple
        // of blocks out so the field covers more ground.
        Vec3 p = base;
        if (index > 0) {
            Vec3 found = IvelTerrain.findSpot(level, boss, base, 2.0, SPREAD, boss.getRandom(), 12);
            // If no drift spot is found, the frame stays at the victim's feet.
            if (found != null) p = found;
        }
        double gy = com.daldatia.entity.ivel.IvelTerrain.groundY(
                level, p.x, p.z, p.y, 3, 10);
        // Retry the ground search at the victim if the drifted spot has none; if that also fails,
        // this frame is skipped.
        if (Double.isNaN(gy)) { p = base; gy = com.daldatia.entity.ivel
                .IvelTerrain.groundY(level, base.x, base.z, base.y, 3, 10); }
        return Double.isNaN(gy) ? null : new Vec3(p.x, gy, p.z);
    }
}
