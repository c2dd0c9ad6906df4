/*
 * Runs a straight beam attack as a five-state tick machine: charge, aim, warn, fire, recover. The
 * shared aimDir locks onto the target while charging, moves toward it gradually while aiming, and
 * stays fixed from the warning onward. Because origin() depends on aimDir, the start point and
 * every particle line follow it too. At the fire moment the beam length is clipped against blocks,
 * damage is dealt to victims whose centre lies near the line, and beamEnd is stored for the beam
 * visuals.
 */
package com.daldatia.entity.blanche;

import com.daldatia.entity.BlancheEntity;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Туманностный луч: долгий ритуал наведения, затем быстрый прямой
 * разрез по цели за короткий миг. Длина луча заканчивается у ближайшего
 * блока (клип). Применяется только на средней дистанции.
 */
public class NebulaBeamAttack extends BlancheAttack {

    private static final double MIN_RANGE = 6.0;
    private static final double MAX_RANGE = 35.0;
    private static final double BEAM_LENGTH = 40.0;
    private static final double BEAM_RADIUS = 0.6;
    /**
     * Damage is the boss attack damage times 1.6.
     */
    private static final float DAMAGE_MULTIPLIER = 1.6F;
    private static final double KNOCKBACK = 0.8;

    private static final int CHARGE_TICKS = 24;
    private static final int AIM_TICKS = 16;
    private static final int WARN_TICKS = 14;
    private static final int FIRE_TICKS = 8;
    private static final int RECOVER_TICKS = 16;

    /**
     * Fraction of the way aimDir turns toward the target on each aim tick.
     */
    private static final double AIM_SMOOTHING = 0.3;
    private static final double ORIGIN_HEIGHT = 2.0;

    private static final int STATE_CHARGE = 0;
    private static final int STATE_AIM = 1;
    private static final int STATE_WARN = 2;
    private static final int STATE_FIRE = 3;
    private static final int STATE_RECOVER = 4;

    private int state;
    private int stateStart;
    /**
     * Starts as a unit vector along +Z. It is kept normalized, since fire relies on it having
     * length 1 for its projections.
     */
    private Vec3 aimDir = new Vec3(0.0, 0.0, 1.0);
    /**
     * Set only in fire and read only by beamVisuals.
     */
    private Vec3 beamEnd = Vec3.ZERO;

    public NebulaBeamAttack(BlancheEntity boss) {
        super(boss, BlancheAttackType.NEBULA_BEAM);
    }

    @Override
    public boolean canStart(LivingEntity target) {
        // Только на дистанции 6–35 блоков и при прямой видимости.
        double distance = boss.distanceTo(target);
        // Both range limits are inclusive, and line of sight is required as well.
        return distance >= MIN_RANGE && distance <= MAX_RANGE && boss.hasLineOfSight(target);
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, int playerCount) {
        double distance = boss.distanceTo(target);
        // canStart already limits distance to 6–35, so in practice this picks 1.0 below 9, 1.4 for
        // 9–25 and 0.9 for 25–35.
        return distance < 9.0 ? 1.0F : distance <= 25.0 ? 1.4F : 0.9F;
    }

    @Override
    protected void onStart(LivingEntity target) {
        // Зарядка (1.2 с) → доводка прицела (0.8 с) → предупреждающая линия (0.7 с)
        // → выстрел → передышка.
        aimDir = directionTo(target);
        boss.getNavigation().stop();
        // 24 + 16 + 14 = 54 ticks after start, the tick on which the warn state calls fire.
        int fireAt = CHARGE_TICKS + AIM_TICKS + WARN_TICKS;
        // Ключевые кадры анимации привязаны к моменту выстрела.
        play(BlancheAnim.NEBULA_BEAM, 12, 8, fireAt - 4, 28, fireAt, 32, fireAt + 8, 48);
        enter(STATE_CHARGE, 1);
        boss.playSound(ModSounds.BLANCHE_CAST.get(), 2.5F, 0.7F);
    }

    private void enter(int newState, int stage) {
        state = newState;
        // Resets the base for inState, so every state counts its own ticks from zero.
        stateStart = elapsed();
        setStage(stage);
    }

    private Vec3 origin() {
        // Two blocks above the feet and pushed 0.8 blocks along aimDir, so the beam starts just in
        // front of the boss.
        return new Vec3(boss.getX(), boss.getY() + ORIGIN_HEIGHT, boss.getZ())
                .add(aimDir.scale(0.8));
    }

    private Vec3 directionTo(LivingEntity target) {
        Vec3 from = new Vec3(boss.getX(), boss.getY() + ORIGIN_HEIGHT, boss.getZ());
        Vec3 delta = target.getBoundingBox().getCenter().subtract(from);
        // When the target centre is within 0.01 blocks of the point, the old direction is kept
        // instead of normalizing a near-zero vector.
        return delta.lengthSqr() < 1.0e-4 ? aimDir : delta.normalize();
    }

    private void faceAim() {
        // Looks at a point 10 blocks along the beam, so the head follows the smoothed aim and not
        // the target itself.
        Vec3 p = origin().add(aimDir.scale(10.0));
        boss.getLookControl().setLookAt(p.x, p.y, p.z);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inState = elapsed() - stateStart;
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }
        switch (state) {
            case STATE_CHARGE -> {
                boss.getNavigation().stop();
                aimDir = directionTo(target);
                faceAim();
                chargeEffects(level, inState);
                if (inState >= CHARGE_TICKS) {
                    enter(STATE_AIM, 2);
                }
            }
            case STATE_AIM -> {
                boss.getNavigation().stop();
                // The new direction is a blend of 70% old and 30% new unit vectors, renormalized,
                // so a target that moves sideways is followed with a lag.
                aimDir = aimDir.scale(1.0 - AIM_SMOOTHING)
                        .add(directionTo(target).scale(AIM_SMOOTHING)).normalize();
                faceAim();
                level.sendParticles(ParticleTypes.END_ROD, origin().x, origin().y, origin().z,
                        2, 0.1, 0.1, 0.1, 0.01);
                // Звуковой сигнал перед предупреждающей линией.
                if (inState >= AIM_TICKS) {
                    boss.playSound(ModSounds.BLANCHE_SHIMMER.get(), 2.5F, 0.8F);
                    enter(STATE_WARN, 2);
                }
            }
            case STATE_WARN -> {
                // Предупреждающая линия: звёздный контур, в последние такты поверх —
                // огонь душ; момент выстрела виден заранее.
                boss.getNavigation().stop();
                // aimDir is no longer updated here, so the warning line shows exactly where the
                // shot will go.
                faceAim();
                if (inState % 3 == 0) {
                    drawLine(level, 2.0, ModParticles.STAR_SPARKLE.get(), beamLengthPreview());
                }
                if (inState >= 8 && inState % 2 == 0) {
                    // From inState 8, a denser soul-fire line every second tick marks the last six
                    // ticks before the shot.
                    drawLine(level, 2.5, ParticleTypes.SOUL_FIRE_FLAME, beamLengthPreview());
                }
                if (inState >= WARN_TICKS) {
                    // Fires on the tick the warning ends, then spends FIRE_TICKS in the fire state
                    // only for visuals; damage is dealt once.
                    fire(level);
                    enter(STATE_FIRE, 3);
                }
            }
            case STATE_FIRE -> {
                boss.getNavigation().stop();
                beamVisuals(level, inState);
                if (inState >= FIRE_TICKS) {
                    enter(STATE_RECOVER, 4);
                }
            }
            default -> {
                if (inState >= RECOVER_TICKS) {
                    return true;
                }
            }
        }
        return false;
    }

    private void chargeEffects(ServerLevel level, int inState) {
        Vec3 o = origin();
        // Shrinks linearly from 2.0 at inState 0 to 0.3 at 24; for example, 1.15 at inState 12.
        double radius = 2.0 - 1.7 * (inState / (double) CHARGE_TICKS);
        for (int i = 0; i < 4; i++) {
            double a = level.random.nextDouble() * Math.PI * 2.0;
            double b = level.random.nextDouble() * Math.PI - Math.PI / 2.0;
            double x = o.x + Math.cos(a) * Math.cos(b) * radius;
            double y = o.y + Math.sin(b) * radius;
            double z = o.z + Math.sin(a) * Math.cos(b) * radius;
            // With a count of 0, Minecraft uses the three offsets as the particle's motion, so
            // each spark flies toward the centre at 15% of its distance.
            level.sendParticles(ParticleTypes.END_ROD, x, y, z, 0,
                    (o.x - x) * 0.15, (o.y - y) * 0.15, (o.z - z) * 0.15, 1.0);
        }
        if (inState % 4 == 0) {
            level.sendParticles(ModParticles.STAR_SPARKLE.get(), o.x, o.y, o.z,
                    3, 0.5, 0.5, 0.5, 0.02);
        }
    }

    private double computeBeamLength(ServerLevel level) {
        Vec3 o = origin();
        Vec3 end = o.add(aimDir.scale(BEAM_LENGTH));
        // Луч обрывается о первый твёрдый блок; жидкости его не останавливают.
        BlockHitResult hit = level.clip(new ClipContext(
                o, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, boss));
        return hit.getType() == HitResult.Type.MISS
                ? BEAM_LENGTH : hit.getLocation().distanceTo(o);
    }

    private double beamLengthPreview() {
        // onTick only calls this after its ServerLevel check, so the fallback branch is not
        // reached from there.
        return boss.level() instanceof ServerLevel level ? computeBeamLength(level) : BEAM_LENGTH;
    }

    private void fire(ServerLevel level) {
        Vec3 o = origin();
        double length = computeBeamLength(level);
        beamEnd = o.add(aimDir.scale(length));
        float damage = boss.getAttackDamage() * DAMAGE_MULTIPLIER;
        for (LivingEntity player : BlancheTargeting.allVictims(level, boss)) {
            if (!BlancheTargeting.isValidVictim(boss, player)) {
                continue;
            }
            Vec3 toPlayer = player.getBoundingBox().getCenter().subtract(o);
            // aimDir has unit length, so this dot product is the distance along the beam; points
            // behind the origin or past the clipped end are skipped.
            double along = toPlayer.dot(aimDir);
            if (along < 0.0 || along > length) {
                continue;
            }
            double perpendicular = toPlayer.subtract(aimDir.scale(along)).length();
            // Example: a body 0.6 wide is hit when its centre lies within 0.6 + 0.3 = 0.9 blocks
            // of the beam line.
            if (perpendicular <= BEAM_RADIUS + player.getBbWidth() * 0.5
                    && player.hurt(level.damageSources().mobAttack(boss), damage)) {
                // Knockback pushes against the given x and z, so passing the negated aim pushes
                // the victim along the beam, away from the boss.
                player.knockback(KNOCKBACK, -aimDir.x, -aimDir.z);
                player.setDeltaMovement(player.getDeltaMovement().add(0.0, 0.2, 0.0));
                // Set after the velocity change so the new motion is sent to the client.
                player.hurtMarked = true;
            }
        }
        level.sendParticles(ParticleTypes.FLASH, o.x, o.y, o.z, 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ModParticles.STAR_SPARKLE.get(), beamEnd.x, beamEnd.y, beamEnd.z,
                12, 0.6, 0.6, 0.6, 0.05);
        boss.playSound(ModSounds.APOCALYPSE_IMPACT.get(), 2.5F, 1.4F);
        boss.playSound(ModSounds.BLANCHE_CAST.get(), 2.0F, 1.6F);
    }

    private void beamVisuals(ServerLevel level, int inState) {
        // Сам луч: END_ROD по всей длине, через блок — дыхание дракона.
        Vec3 o = origin();
        // The length runs from the current origin to the stored end, while the direction stays the
        // aimDir used when the beam fired.
        double length = o.distanceTo(beamEnd);
        for (double d = 0.0; d <= length; d += 1.0) {
            Vec3 p = o.add(aimDir.scale(d));
            level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
            // Dragon breath appears only at even whole-block distances and only on even ticks.
            if (inState % 2 == 0 && ((int) d) % 2 == 0) {
                level.sendParticles(ParticleTypes.DRAGON_BREATH, p.x, p.y, p.z, 1, 0.25, 0.25, 0.25, 0.0);
            }
        }
    }

    private void drawLine(ServerLevel level, double step, ParticleOptions particle, double length) {
        Vec3 o = origin();
        // Starts 1.5 blocks out to leave the area in front of the boss clear; the step sets the
        // spacing of the dots.
        for (double d = 1.5; d <= length; d += step) {
            Vec3 p = o.add(aimDir.scale(d));
            level.sendParticles(particle, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
