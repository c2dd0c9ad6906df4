/*
 * A ranged blood-cell mob whose server-side spawn applies configured max health and whose goal
 * list puts a shooting goal ahead of wandering and looking at players. While a live target exists,
 * ShootGoal keeps moving to hold a distance band. When its cooldown runs out it starts a windup,
 * calls fireAt partway through, then reloads the cooldown. The goal's cooldown and windup counters
 * carry that cycle from one tick to the next.
 */
package com.daldatia.entity.sylvaneth;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModEntities;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** WHITE SILVERBLOOD CELL — a blood cell that keeps its distance from its target and shoots
 *  bullets at range. */
public class WhiteSilverbloodCellEntity extends BloodCellEntity {

    /**
     * Windup tick on which the bullet spawns; the whole windup lasts SHOOT_TICK + 12 = 20 ticks.
     */
    private static final int SHOOT_TICK = 8;
    /**
     * Cooldown reloaded after each windup; it counts down only on ticks spent positioning, not
     * during a windup.
     */
    private static final int SHOOT_INTERVAL = 50;

    public WhiteSilverbloodCellEntity(EntityType<? extends WhiteSilverbloodCellEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FOLLOW_RANGE, 40.0D);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Priority 1 with MOVE and LOOK flags lets this goal outrank the stroll (5) and
        // look-at-player (6) goals while a target exists.
        this.goalSelector.addGoal(1, new ShootGoal(this));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.7D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!level().isClientSide) {
            // Fullness is read before the base changes, so a full cell stays full at the new max:
            // 10/10 with a configured 20 becomes 20/20.
            boolean wasFull = getHealth() >= getMaxHealth();
            this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.SYLVANETH_WHITE_CELL_HEALTH.get());
            if (wasFull) setHealth(getMaxHealth());
        }
    }

    /** Fires a bullet from the cell's upper body toward the target's upper body. */
    private void fireAt(ServerLevel level, LivingEntity target) {
        WhiteCellBulletEntity bullet = ModEntities.WHITE_CELL_BULLET.get().create(level);
        if (bullet == null) return;
        // Muzzle is 70% up the cell's box and the aim point 60% up the target's, so a 1.0-tall
        // cell fires from 0.7 above its feet.
        Vec3 muzzle = position().add(0, getBbHeight() * 0.7, 0);
        Vec3 toTarget = target.position().add(0, target.getBbHeight() * 0.6, 0).subtract(muzzle);
        bullet.setOwner(this);
        bullet.setDamage((float) (double) DecayConfig.SYLVANETH_WHITE_CELL_DAMAGE.get());
        bullet.setPos(muzzle);
        // Projectile.shoot normalizes the direction, so only the direction of toTarget matters;
        // 1.1 is the speed and 0 the spread.
        bullet.shoot(toTarget.x, toTarget.y, toTarget.z, 1.1F, 0.0F);
        level.addFreshEntity(bullet);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.SNOWBALL_THROW, SoundSource.HOSTILE, 0.8F, 1.4F);
    }

    /** Keeps 6-14 blocks from the target and shoots on a cooldown when it has line of sight. */
    private static final class ShootGoal extends Goal {
        private final WhiteSilverbloodCellEntity cell;
        /**
         * windup -1 means positioning; 0 and up counts windup ticks. The initial 20 delays only
         * the first shot, since stop keeps the cooldown.
         */
        private int cooldown = 20, windup = -1;

        ShootGoal(WhiteSilverbloodCellEntity cell) {
            this.cell = cell;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean canUse() {
            LivingEntity t = cell.getTarget();
            return t != null && t.isAlive();
        }

        /**
         * Clearing windup makes an interrupted shot start over instead of resuming mid-windup.
         */
        @Override public void stop() { windup = -1; cell.getNavigation().stop(); }
        @Override public boolean requiresUpdateEveryTick() { return true; }

        @Override public void tick() {
            LivingEntity t = cell.getTarget();
            if (t == null) return;
            cell.getLookControl().setLookAt(t, 40, 40);
            double d = cell.distanceTo(t);
            boolean sight = cell.getSensing().hasLineOfSight(t);

            if (windup < 0) {
                // Keep a firing window: close if too far, back off if too near, hold if in range.
                if (d < 6.0D) {
                    // Y is zeroed so the retreat point is on the cell's level, 4 blocks straight
                    // away from the target.
                    Vec3 away = cell.position().subtract(t.position()).multiply(1, 0, 1);
                    // Skips normalizing a near-zero vector when the target is almost directly
                    // above or below.
                    if (away.lengthSqr() > 1.0E-4D) {
                        Vec3 spot = cell.position().add(away.normalize().scale(4.0D));
                        cell.getNavigation().moveTo(spot.x, spot.y, spot.z, 1.1D);
                    }
                } else if (d > 14.0D || !sight) {
                    cell.getNavigation().moveTo(t, 1.0D);
                } else {
                    cell.getNavigation().stop();
                }
                // A shot may start at up to 18 blocks, wider than the 6-14 band, so a cell still
                // closing in can fire.
                if (--cooldown <= 0 && sight && d <= 18.0D) {
                    windup = 0;
                    cell.markAttack();
                    cell.getNavigation().stop();
                }
            } else {
                cell.getNavigation().stop();
                // Bullets spawn only on a server level; the windup counter still advances on any
                // side.
                if (++windup == SHOOT_TICK && cell.level() instanceof ServerLevel sl) cell.fireAt(sl, t);
                // A full cycle is 20 windup ticks followed by 50 cooldown ticks before the next
                // windup can start.
                if (windup >= SHOOT_TICK + 12) { windup = -1; cooldown = SHOOT_INTERVAL; }
            }
        }
    }
}
