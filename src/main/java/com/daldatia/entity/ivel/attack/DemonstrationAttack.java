package com.daldatia.entity.ivel.attack;

import com.daldatia.entity.IvelProjectileEntity;
import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelTargets;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * "Demonstration" — a small shotgun of pellets, fired in two bursts in short
 * succession.
 *
 * A pure projectile throw has no line to draw, so the warning is a cone in
 * front of the boss, shown shortly before each burst, and the aim locks one
 * beat before the shot. Each burst shares one volley (see
 * {@link IvelProjectileEntity}).
 */
public class DemonstrationAttack extends IvelAttack {

    // ---- tunable numbers ----
    public static final int PELLETS = 5;                  // per burst
    public static final double SPREAD_DEG = 26.0;         // half-angle of the spread
    public static final int PELLET_INTERVAL = 2;          // ticks between pellets inside a burst
    public static final int[] BURST_TICKS = {21, 36};     // the two bursts
    public static final double PELLET_SPEED = 0.80;
    public static final int PELLET_LIFE = 45;
    public static final float PELLET_DAMAGE = 24f;
    public static final double PELLET_RADIUS = 3.2;
    public static final int AIM_LOCK_BEFORE = 3;          // direction locks this many ticks before a burst

    private float yaw;                       // yaw of the volley
    private double pitchSlope;               // rise per horizontal block
    private IvelProjectileEntity.Volley volley;

    @Override
    protected void onStart() {
        play(IvelAnim.DEMONSTRATION);
        level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.HOSTILE, 1.2f, 1.6f);
        aim();
    }

    private void aim() {
        Vec3 from = boss.position().add(0, 1.5, 0);
        Vec3 to = target.position().add(0, target.getBbHeight() * 0.5, 0);
        Vec3 d = to.subtract(from);
        yaw = IvelTargets.yawTo(Vec3.ZERO, d);
        double horiz = Math.sqrt(d.x * d.x + d.z * d.z);
        // Within 0.5 horizontal blocks the slope would blow up, so the shot goes level.
        pitchSlope = horiz < 0.5 ? 0.0 : d.y / horiz;
    }

    @Override
    protected boolean step() {
        int t = tick();
        boss.getNavigation().stop();

        // Cue cone: shown over the last few ticks before a burst, so the player
        // does not have to memorise the timeline. The aim locks
        // AIM_LOCK_BEFORE ticks ahead of firing.
        int nextBurst = -1;
        // Picks the first burst whose pellet window has not ended. With {21, 36}: ticks up to 31
        // give 21, ticks 32–46 give 36, later ticks give -1 and the aim tracks again.
        for (int b : BURST_TICKS) {
            if (t <= b + PELLET_INTERVAL * PELLETS) {
                nextBurst = b;
                break;
            }
        }
        // Locked over ticks 18–31 and 33–46; at tick 32 the aim re-tracks once.
        boolean locked = nextBurst >= 0 && t >= nextBurst - AIM_LOCK_BEFORE;
        if (!locked) {
            aim();   // until the lock, the barrel tracks the player
        }
        boss.setYRot(yaw);
        boss.yBodyRot = yaw;
        boss.yHeadRot = yaw;
        // The cone shows every 3 ticks in the 15 ticks before the burst: ticks 6–18 for the first.
        // nextBurst only becomes 36 after tick 31, so the second burst's cone lands on tick 33
        // alone.
        if (nextBurst >= 0 && t >= nextBurst - 15 && t < nextBurst && t % 3 == 0) {
            IvelFx.cone(level, IvelFx.WARN, boss.position().add(0, 0.2, 0),
                    yaw, SPREAD_DEG, 12.0);
        }

        for (int b : BURST_TICKS) {
            int k = t - b;
            if (k == 0) {
                // Every pellet of one burst shares this volley; a new one starts at each burst.
                volley = IvelProjectileEntity.newVolley();
            }
            // Pellets leave at k = 0, 2, 4, 6, 8, so on ticks 21–29 and 36–44.
            if (k >= 0 && k < PELLET_INTERVAL * PELLETS && k % PELLET_INTERVAL == 0) {
                firePellet(k / PELLET_INTERVAL);
            }
        }

        return t >= IvelAnim.DEMONSTRATION.ticks();
    }

    private void firePellet(int index) {
        // evenly spread over ±SPREAD_DEG, plus a touch of jitter so it is not mechanical
        double frac = (PELLETS == 1) ? 0 : (2.0 * index / (PELLETS - 1) - 1.0);
        double jitter = (boss.getRandom().nextDouble() - 0.5) * 4.0;
        float pelletYaw = yaw + (float) (frac * SPREAD_DEG + jitter);
        Vec3 dir = IvelTargets.forward(pelletYaw);
        double pitch = pitchSlope + (boss.getRandom().nextDouble() - 0.5) * 0.06;
        // Normalised, so the speed is always PELLET_SPEED; a steeper slope leaves less horizontal
        // speed.
        Vec3 vel = new Vec3(dir.x, pitch, dir.z).normalize().scale(PELLET_SPEED);
        // The muzzle follows the volley yaw, not the pellet yaw, so all pellets start from the
        // same point.
        Vec3 from = boss.position().add(IvelTargets.forward(yaw).scale(0.9)).add(0, 1.5, 0);
        IvelProjectileEntity.spawnPellet(level, boss, from, vel, PELLET_DAMAGE, PELLET_RADIUS, volley)
                .withLife(PELLET_LIFE);

        level.playSound(null, boss.blockPosition(), SoundEvents.DRAGON_FIREBALL_EXPLODE,
                SoundSource.HOSTILE, 0.6f, 1.8f);
        level.sendParticles(ParticleTypes.FLAME, from.x, from.y, from.z, 4, 0.1, 0.1, 0.1, 0.02);
    }
}
