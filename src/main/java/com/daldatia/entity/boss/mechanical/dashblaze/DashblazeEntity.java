/*
 * Defines the green-bar mechanical boss that fights as one half of a pair with BlastrayEntity. It
 * hands its three attacks and its ground movement to a MechAttackManager, checks whether its
 * partner is alive and reports its death to the pair's encounter logic. It picks its animation
 * from the attack currently running.
 */
package com.daldatia.entity.boss.mechanical.dashblaze;

import com.daldatia.combat.MechAttackManager;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;
import com.daldatia.entity.boss.mechanical.MechanicalEncounters;
import com.daldatia.entity.boss.mechanical.blastray.BlastrayEntity;

import java.util.List;

import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;

public class DashblazeEntity extends MechanicalBossEntity {

    public static final double MAX_HEALTH = 200.0;
    /** At or below this health, the flamethrower becomes available. */
    public static final float FLAME_HEALTH = 100.0f;
    public static final float HITBOX_WIDTH = 1.0f;
    public static final float HITBOX_HEIGHT = 2.9f;

    /**
     * These indices match the order of the attack list built in the constructor. Reordering that
     * list changes which attack registerControllers treats as the flamethrower.
     */
    public static final int ATTACK_PUNCH = 0;
    public static final int ATTACK_DASH = 1;
    public static final int ATTACK_FLAMETHROWER = 2;

    private static final RawAnimation IDLE =
            RawAnimation.begin().thenLoop("animation.dashblaze.idle");
    private static final RawAnimation SPECIAL =
            RawAnimation.begin().thenPlayAndHold("animation.dashblaze.special");

    private final MechAttackManager<DashblazeEntity> attackManager;
    /**
     * Handed to the manager as movement::tick, so each boss keeps its own repath timer.
     */
    private final DashblazeMovement movement = new DashblazeMovement();

    public DashblazeEntity(EntityType<? extends DashblazeEntity> type, Level level) {
        super(type, level, BossEvent.BossBarColor.GREEN);
        // Each attack is created once here and reused every time it is chosen. That is why the
        // dash resets its per-use fields in onStart.
        this.attackManager = new MechAttackManager<>(this, List.of(
                new DashblazePunchAttack(this),
                new DashblazeDashAttack(this),
                new DashblazeFlamethrowerAttack(this)
        ), movement::tick, 10);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return baseAttributes(MAX_HEALTH, 0.4, 64.0);
    }

    @Override
    public boolean isPartnerAlive() {
        // True while findPartner finds a BlastrayEntity.
        return findPartner(BlastrayEntity.class) != null;
    }

    @Override
    protected void onFinalDeath(Player killer) {
        // Passes this boss, and the result of searching for another living BlastrayEntity, to the
        // pair's death handling.
        MechanicalEncounters.onDuoMemberDeath(this,
                MechanicalEncounters.anyOtherLiving(this, BlastrayEntity.class));
    }

    @Override
    public MechAttackManager<DashblazeEntity> getAttackManager() {
        return attackManager;
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller named main blends over 5 ticks. It holds the special pose while the
        // flamethrower is the current attack, and falls back to the idle loop otherwise or once
        // the boss is dying.
        controllers.add(new AnimationController<>(this, "main", 5, state ->
                state.setAndContinue(getCurrentAttackIndex() == ATTACK_FLAMETHROWER && !isDying()
                        ? SPECIAL : IDLE)));
    }
}
