// Stand-in for the host's net.minecraft.world.entity.monster.EnderMan.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.EnderManAngerEvent;

/** Grows angry at a player who looks at its head from within range, unless the anger event is cancelled. */
public class EnderMan extends Monster {
    private static final double RANGE = 64.0;
    /** How far from its eye the player's line of sight may pass and still meet its head. */
    private static final double HEAD_RADIUS = 0.5;

    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.FOLLOW_RANGE, RANGE);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
    }

    @Override
    protected void customServerAiStep() {
        if (getTarget() != null) {
            return;
        }
        for (Player player : level().players()) {
            if (player.isAlive() && isLookedAtBy(player)
                    && !NeoForge.EVENT_BUS.post(new EnderManAngerEvent(this, player)).isCanceled()) {
                setTarget(player);
                return;
            }
        }
    }

    /** The player's line of sight passes within HEAD_RADIUS of this eye, which is ahead of it and in range. */
    private boolean isLookedAtBy(Player player) {
        Vec3 toEye = getEyePosition().subtract(player.getEyePosition());
        double ahead = toEye.dot(player.getViewVector(1.0F));
        return ahead > 0.0 && toEye.length() <= RANGE && toEye.lengthSqr() - ahead * ahead <= HEAD_RADIUS * HEAD_RADIUS;
    }
}
