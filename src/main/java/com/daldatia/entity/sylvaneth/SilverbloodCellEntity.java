package com.daldatia.entity.sylvaneth;

import com.daldatia.config.DecayConfig;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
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

/** SILVERBLOOD CELL (red) — a blood cell that chases its target and engulfs it in melee. */
public class SilverbloodCellEntity extends BloodCellEntity {

    /** Tick of the attack animation on which the engulf lands. */
    private static final int HIT_TICK = 8;
    private static final int ATTACK_INTERVAL = 20;
    /** Reach from the cell's edge to the target's edge. */
    private static final double REACH = 1.2D;

    public SilverbloodCellEntity(EntityType<? extends SilverbloodCellEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.23D)
                .add(Attributes.FOLLOW_RANGE, 40.0D);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        this.goalSelector.addGoal(1, new EngulfGoal(this));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.7D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!level().isClientSide) {
            // Same as the white cell: a cell at full health stays full under the configured max.
            boolean wasFull = getHealth() >= getMaxHealth();
            this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.SYLVANETH_RED_CELL_HEALTH.get());
            // doHurtTarget reads the attack attribute, so the configured damage goes there.
            this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.SYLVANETH_RED_CELL_DAMAGE.get());
            if (wasFull) setHealth(getMaxHealth());
        }
    }

    /** True when the target's edge is within REACH of the cell's edge, about level, and visible. */
    private boolean inReach(LivingEntity t) {
        double dx = t.getX() - getX(), dz = t.getZ() - getZ();
        double edge = Math.sqrt(dx * dx + dz * dz) - t.getBbWidth() * 0.5 - getBbWidth() * 0.5;
        return edge <= REACH && Math.abs(t.getY() - getY()) <= 2.0D && getSensing().hasLineOfSight(t);
    }

    /** Chases the target and, in reach, plays the attack and lands one engulf on HIT_TICK. */
    private static final class EngulfGoal extends Goal {
        private final SilverbloodCellEntity cell;
        /** windup -1 means idle. */
        private int cooldown = 10, windup = -1, repath;

        EngulfGoal(SilverbloodCellEntity cell) {
            this.cell = cell;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean canUse() {
            LivingEntity t = cell.getTarget();
            return t != null && t.isAlive();
        }

        /** The path is refreshed on the first tick after a (re)start. */
        @Override public void start() { repath = 0; }

        /** An interrupted engulf is dropped; the cooldown carries over. */
        @Override public void stop() { windup = -1; cell.getNavigation().stop(); }

        @Override public boolean requiresUpdateEveryTick() { return true; }

        @Override public void tick() {
            LivingEntity t = cell.getTarget();
            if (t == null) return;
            cell.getLookControl().setLookAt(t, 30, 30);
            if (cooldown > 0) cooldown--;

            if (windup < 0) {
                // Path every 5 ticks rather than every tick.
                if (--repath <= 0) {
                    repath = 5;
                    cell.getNavigation().moveTo(t, 1.1D);
                }
                if (cooldown <= 0 && cell.inReach(t)) {
                    windup = 0;
                    cell.markAttack();
                    cell.getNavigation().stop();
                }
                return;
            }
            cell.getNavigation().stop();
            // The hit is checked again on HIT_TICK, so stepping back out of reach dodges it.
            if (++windup == HIT_TICK && cell.inReach(t) && cell.doHurtTarget(t)) {
                cell.playSound(SoundEvents.SLIME_ATTACK, 1.0F, 0.8F);
            }
            // The swing runs for the whole attack animation (18 ticks), then the cooldown starts.
            if (windup >= SilverbloodCellAnim.ATTACK.ticks()) { windup = -1; cooldown = ATTACK_INTERVAL; }
        }
    }
}
