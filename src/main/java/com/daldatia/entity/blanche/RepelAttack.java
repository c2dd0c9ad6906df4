/*
 * Runs a close-range boss attack as a three-phase state machine advanced once per tick by onTick.
 * onStart fixes a star position beside the boss, turned toward the first victim found. The windup
 * phase then waits six ticks, and the charge phase draws a growing star every other tick until it
 * detonates at tick twenty. Recovery waits ten more ticks and then returns true to end the attack.
 * enter keeps the phase and its start tick as shared state, so each phase counts its own time from
 * zero.
 */
package com.daldatia.entity.blanche;

import com.daldatia.entity.BlancheEntity;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * "Жалящая Звезда" — a star forms next to Blanche and detonates, flinging
 * everyone near it away from it.
 */
public class RepelAttack extends BlancheAttack {
    /**
     * Urgency uses the shorter distance, so a victim between 3.4 and 4.5 blocks away lets the
     * attack start without making it urgent.
     */
    private static final double TRIGGER_DISTANCE = 3.4;
    private static final double START_DISTANCE = 4.5;
    /**
     * Measured from the star position, not the boss, and widened by half the victim's width in
     * detonate.
     */
    private static final double RADIUS = 5.5;
    private static final float DAMAGE_MULTIPLIER = 0.8f;
    private static final double KNOCKBACK = 2.0;
    private static final double KNOCKBACK_UP = 0.5;
    private static final double STAR_DISTANCE = 1.3;
    private static final double STAR_HEIGHT = 1.9;
    private static final int WINDUP_TICKS = 6;
    private static final int CHARGE_TICKS = 20;
    private static final int RECOVER_TICKS = 10;

    private static final int STATE_WINDUP = 0;
    private static final int STATE_CHARGE = 1;
    private static final int STATE_RECOVER = 2;

    private int state;
    private int stateStart;
    private Vec3 starPos = Vec3.ZERO;

    public RepelAttack(BlancheEntity boss) {
        super(boss, BlancheAttackType.REPEL);
    }

    /**
     * True when the victim lookup around the boss within the given distance returns at least one
     * entry.
     */
    private boolean anyPlayerWithin(double distance) {
        return !BlancheTargeting.nearbyVictims(boss, distance, 1).isEmpty();
    }

    @Override
    public boolean canStart(LivingEntity target) {
        return anyPlayerWithin(START_DISTANCE);
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, int playerCount) {
        // A fixed weight, independent of the target and the player count.
        return 2.5f;
    }

    @Override
    public float getUrgency(LivingEntity target) {
        // Urgent as soon as a player is within trigger distance.
        return anyPlayerWithin(TRIGGER_DISTANCE) ? 1.0f : 0.0f;
    }

    @Override
    protected void onStart(LivingEntity target) {
        boss.getNavigation().stop();

        // Place the star in the direction of a nearby player, or where she looks if none.
        List<LivingEntity> near = BlancheTargeting.nearbyVictims(boss, START_DISTANCE + 2.0, 1);
        // Only the horizontal direction matters, so the vector is flattened and normalized next.
        Vec3 dir = near.isEmpty()
                ? boss.getLookAngle()
                : near.get(0).position().subtract(boss.position());
        dir = new Vec3(dir.x, 0.0, dir.z);
        // A horizontal length under 0.01 blocks (a victim straight overhead, or a look straight up
        // or down) would normalize badly, so it falls back to +Z.
        dir = dir.lengthSqr() < 1.0e-4 ? new Vec3(0.0, 0.0, 1.0) : dir.normalize();
        // Example: a victim due east gives dir (1,0,0), placing the star 1.3 blocks east and 1.9
        // blocks above the boss's feet.
        starPos = new Vec3(boss.getX() + dir.x * STAR_DISTANCE, boss.getY() + STAR_HEIGHT, boss.getZ() + dir.z * STAR_DISTANCE);

        // One animation drives the whole summon.
        play(BlancheAnim.STAR_REPEL, 6, 8, 26, 17);
        enter(STATE_WINDUP, 1);
        boss.playSound(ModSounds.BLANCHE_SHIMMER.get(), 2.5f, 1.6f);
    }

    private void enter(int newState, int stage) {
        this.state = newState;
        // Recording elapsed() here restarts the per-phase clock that onTick reads as inState.
        this.stateStart = elapsed();
        setStage(stage);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inState = elapsed() - stateStart;

        // Off the server there is nothing to draw or damage, so the attack ends at once.
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }
        // Stopping navigation on every tick keeps the boss rooted for the whole cast.
        boss.getNavigation().stop();

        switch (state) {
            case STATE_WINDUP -> {
                if (inState >= WINDUP_TICKS) {
                    boss.playSound(ModSounds.BLANCHE_CAST.get(), 2.0f, 1.5f);
                    enter(STATE_CHARGE, 2);
                }
            }
            case STATE_CHARGE -> {
                // The star is drawn on even ticks 0, 2 … 20, so ten or eleven frames show its
                // growth.
                if (inState % 2 == 0) {
                    drawStar(level, inState);
                }
                // Switching to recovery right after detonate makes the blast happen exactly once.
                if (inState >= CHARGE_TICKS) {
                    detonate(level);
                    enter(STATE_RECOVER, 3);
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

    /** Builds the star: a rotating star polygon whose radius grows as the charge progresses. */
    private void drawStar(ServerLevel level, int inState) {
        // radius grows from 0.5 to 1.3 blocks, and rotation turns 0.12 rad per tick, reaching 2.4
        // rad at tick 20.
        double progress = (double) inState / CHARGE_TICKS; // 0 → 1
        double radius = 0.5 + 0.8 * progress;
        double rotation = inState * 0.12;

        // {5,2} star polygon: vertices 0,2,4,1,3 joined in turn.
        Vec3[] vertices = new Vec3[5];
        for (int i = 0; i < 5; i++) {
            double a = rotation + i * (Math.PI * 2.0 / 5.0);
            vertices[i] = new Vec3(starPos.x + Math.cos(a) * radius, starPos.y, starPos.z + Math.sin(a) * radius);
        }
        for (int i = 0; i < 5; i++) {
            Vec3 from = vertices[i];
            // Joining each vertex to the one two steps ahead traces a pentagram; each edge is
            // sampled at k = 0..3, giving 20 sparkles per frame.
            Vec3 to = vertices[(i + 2) % 5];
            for (int k = 0; k <= 3; k++) {
                Vec3 p = from.lerp(to, k / 3.0);
                level.sendParticles(ModParticles.STAR_SPARKLE.get(), p.x, p.y, p.z, 1, 0, 0, 0, 0);
            }
        }
        // The core gets 1 particle below half charge, 2 from half charge and 3 at full charge.
        level.sendParticles(ParticleTypes.END_ROD, starPos.x, starPos.y, starPos.z, 1 + (int) (progress * 2), 0.1, 0.1, 0.1, 0);
    }

    private void detonate(ServerLevel level) {
        float damage = boss.getAttackDamage() * DAMAGE_MULTIPLIER;

        for (LivingEntity player : BlancheTargeting.allVictims(level, boss)) {
            if (!BlancheTargeting.isValidVictim(boss, player)) continue;
            double distance = player.getBoundingBox().getCenter().distanceTo(starPos);
            // Distance runs from the bounding-box center to the star, so a victim's half width
            // lets it be caught slightly beyond RADIUS.
            if (distance > RADIUS + player.getBbWidth() * 0.5) continue;

            // Damage falls linearly to 70% at RADIUS; example: at 2.75 blocks, t = 0.5 and the hit
            // is 0.85 times the base damage.
            float t = (float) Math.min(1.0, distance / RADIUS);
            float amount = damage * (1.0f - 0.3f * t);
            // Knockback is applied only when hurt reports the hit landed.
            if (player.hurt(level.damageSources().mobAttack(boss), amount)) {
                double dx = player.getX() - starPos.x;
                double dz = player.getZ() - starPos.z;
                // A victim almost exactly above or below the star has no horizontal offset, so the
                // boss's look direction is used instead.
                if (dx * dx + dz * dz < 1.0e-4) {
                    Vec3 look = boss.getLookAngle();
                    dx = look.x;
                    dz = look.z;
                }
                // LivingEntity.knockback pushes opposite to the vector it is given, so the negated
                // offset sends the victim away from the star.
                player.knockback(KNOCKBACK, -dx, -dz);
                player.setDeltaMovement(player.getDeltaMovement().add(0, KNOCKBACK_UP, 0));
                // Flags the changed velocity so it is sent to the client.
                player.hurtMarked = true;
            }
        }

        level.sendParticles(ParticleTypes.FLASH, starPos.x, starPos.y, starPos.z, 1, 0, 0, 0, 0);
        level.sendParticles(ModParticles.STAR_SPARKLE.get(), starPos.x, starPos.y, starPos.z, 40, 1.0, 1.0, 1.0, 0.15);
        level.sendParticles(ParticleTypes.EXPLOSION, starPos.x, starPos.y, starPos.z, 3, 0.8, 0.5, 0.8, 0);

        // 24 end-rod particles, 15 degrees apart, mark a circle of RADIUS around the boss just
        // above her feet.
        for (int i = 0; i < 24; i++) {
            double a = i * (Math.PI * 2.0 / 24);
            level.sendParticles(ParticleTypes.END_ROD,
                    boss.getX() + Math.cos(a) * RADIUS, boss.getY() + 0.3, boss.getZ() + Math.sin(a) * RADIUS,
                    1, 0, 0.05, 0, 0);
        }
        boss.playSound(ModSounds.APOCALYPSE_IMPACT.get(), 2.5f, 1.8f);
    }
}
