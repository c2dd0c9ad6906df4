package com.daldatia.entity.boss.mechanical.annihilator;

import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechContext;
import com.daldatia.combat.MechState;
import com.daldatia.combat.MechTargeting;
import com.daldatia.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.phys.Vec3;

/**
 * Salvo of homing shulker bullets spawned above the nearby victims, one every
 * few ticks after a short charge-up.
 */
final class AnnihilatorShulkerAttack extends MechAttack<AnnihilatorEntity> {

    /**
     * Bullets start at tick 20 and follow every 6 ticks. With 4 bullets they spawn at ticks 20,
     * 26, 32 and 38.
     */
    private static final int FIRST_TICK = 20;
    private static final int INTERVAL = 6;
    private static final double SKY_HEIGHT = 12.0;

    private int count;
    private int spawned;

    AnnihilatorShulkerAttack(AnnihilatorEntity boss) {
        super(boss, "shulker", 3.0F, 260);
    }

    @Override
    public boolean canStart(LivingEntity target, MechContext ctx) {
        return ctx.distance() <= 70;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, MechContext ctx) {
        return ctx.playerCount() >= 2 ? 1.3F : 1.0F;
    }

    @Override
    protected void onStart(LivingEntity target) {
        setState(MechState.ATTACK_PREPARE);
        List<LivingEntity> players = MechTargeting.nearbyVictims(boss, 64, 8);
        // The base is 4 bullets, or 6 at 200 health or less. Each victim beyond the first adds
        // one, up to 8. With no victims the bonus stays 0. Example: 150 health and 3 victims gives
        // 6 + 2 = 8.
        count = Math.min(8, (boss.getHealth() <= 200.0F ? 6 : 4) + Math.max(0, players.size() - 1));
        spawned = 0;
        boss.playSound(ModSounds.MECHANICAL_SHULKER.get(), 3.0F, 0.7F);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int e = elapsed();
        boss.hover();
        boss.faceYaw(MechTargeting.yawTo(boss.position(), target.position()), 6.0F);

        // Off the server the attack reports itself finished at once.
        if (!(boss.level() instanceof ServerLevel level)) return true;

        if (e < FIRST_TICK) {
            // Charging particles on both sides of the body.
            if (e % 3 == 0) {
                Vec3 side = MechTargeting.forward(boss.yBodyRot + 90.0F).scale(1.8);
                Vec3 fwd = MechTargeting.forward(boss.yBodyRot).scale(1.5);
                Vec3 base = boss.position().add(fwd).add(0, 1.0, 0);
                level.sendParticles(ParticleTypes.END_ROD, base.x + side.x, base.y, base.z + side.z,
                        3, 0.2, 0.2, 0.2, 0.04);
                level.sendParticles(ParticleTypes.END_ROD, base.x - side.x, base.y, base.z - side.z,
                        3, 0.2, 0.2, 0.2, 0.04);
            }
            return false;
        }

        if (spawned < count && (e - FIRST_TICK) % INTERVAL == 0) {
            setState(MechState.ATTACK_ACTIVE);
            List<LivingEntity> players = MechTargeting.nearbyVictims(boss, 64, 8);
            // Victims are looked up again for every bullet and taken in turn by spawn index, so
            // the order can shift if the list changes.
            LivingEntity victim = players.isEmpty() ? null : players.get(spawned % players.size());
            if (victim != null) {
                // Random horizontal offset around the victim.
                double ox = (boss.getRandom().nextDouble() - 0.5) * 14.0;
                double oz = (boss.getRandom().nextDouble() - 0.5) * 14.0;
                double x = victim.getX() + ox;
                double z = victim.getZ() + oz;
                // Altitude depends on the local ceiling: full height under open sky,
                // otherwise just below the first solid block above the victim.
                double y = skyY(level, x, victim.getY(), z);
                ShulkerBullet bullet = new ShulkerBullet(level, boss, victim, Direction.Axis.Y);
                bullet.moveTo(x, y, z, 0.0F, 0.0F);
                level.addFreshEntity(bullet);
                boss.trackBullet(bullet);
                level.sendParticles(ParticleTypes.END_ROD, x, y, z, 6, 0.3, 0.3, 0.3, 0.05);
                level.playSound(null, x, y, z, ModSounds.MECHANICAL_SHULKER.get(),
                        SoundSource.HOSTILE, 1.2F, 1.4F);
            }
            // This counts even when no victim was found, so the salvo always ends after count
            // slots.
            spawned++;
        }

        // Recovery begins one interval after the last slot, and the attack ends 20 ticks later.
        // With 4 bullets that is ticks 44 and 64.
        if (spawned >= count && e >= FIRST_TICK + count * INTERVAL) {
            setState(MechState.ATTACK_RECOVERY);
        }
        return e >= FIRST_TICK + count * INTERVAL + 20;
    }

    /**
     * Returns the spawn height for a bullet: scans upward from 3 blocks above {@code baseY}
     * and stops 2 blocks below the first solid or unloaded block; if the column is clear,
     * uses {@code baseY + SKY_HEIGHT}. The result is never below {@code baseY + 2.5}.
     */
    private static double skyY(ServerLevel level, double x, double baseY, double z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        double limit = baseY + SKY_HEIGHT;
        for (double y = baseY + 3.0; y <= baseY + SKY_HEIGHT; y += 1.0) {
            pos.set(Math.floor(x), Math.floor(y), Math.floor(z));
            if (!level.isLoaded(pos) || !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                // Blocked here: spawn below it, leaving room for the bullet.
                limit = y - 2.0;
                break;
            }
        }
        // The floor keeps the bullet above the victim even when the block at the scan start is
        // solid. Example: baseY 64 blocked at 67 gives a limit of 65, which is raised to 66.5.
        return Math.max(baseY + 2.5, limit);
    }
}
