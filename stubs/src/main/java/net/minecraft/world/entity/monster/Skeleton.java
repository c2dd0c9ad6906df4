// Stand-in for the host's net.minecraft.world.entity.monster.Skeleton.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/** An archer: keeps within 15 blocks of its target and shoots an arrow every 40 ticks. */
public class Skeleton extends Monster {
    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new FloatGoal(this));
        goalSelector.addGoal(4, new BowAttackGoal());
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    private void shootAt(LivingEntity target) {
        Arrow arrow = EntityType.ARROW.create(level());
        if (arrow == null) {
            return;
        }
        arrow.setOwner(this);
        arrow.setPos(getX(), getEyeY() - 0.1, getZ());
        double dx = target.getX() - getX();
        double dy = target.getY() + target.getBbHeight() / 3.0 - arrow.getY();
        double dz = target.getZ() - getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // The inaccuracy is a constant 6 here, while Minecraft's skeleton lowers it as difficulty
        // rises (14 minus 4 per difficulty level).
        arrow.shoot(dx, dy + horizontal * 0.2, dz, 1.6F, 6.0F);
        level().addFreshEntity(arrow);
    }

    private final class BowAttackGoal extends Goal {
        private static final double RANGE = 15.0;
        private int cooldown;

        BowAttackGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = getTarget();
            return target != null && target.isAlive();
        }

        @Override
        public void stop() {
            getNavigation().stop();
        }

        @Override
        public void tick() {
            LivingEntity target = getTarget();
            if (target == null) {
                return;
            }
            boolean seen = hasLineOfSight(target);
            double dist = distanceTo(target);
            if (dist > RANGE || !seen) {
                getNavigation().moveTo(target, 1.0);
            } else {
                getNavigation().stop();
            }
            getLookControl().setLookAt(target, 30.0F, 30.0F);
            if (--cooldown <= 0 && seen && dist <= RANGE) {
                shootAt(target);
                // The interval is always 40 ticks, and no bow is needed in hand; Minecraft's
                // skeleton shoots only while holding a bow and uses 20 ticks on Hard.
                cooldown = 40;
            }
        }
    }
}
