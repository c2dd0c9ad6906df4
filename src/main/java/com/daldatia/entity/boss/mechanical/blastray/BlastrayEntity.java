/*
 * Defines the paired laser boss. It builds its attack manager from the three Blastray attacks,
 * with BlastrayMovement's tick as the movement callback. It reports whether a living Dashblaze
 * partner exists and hands its final death to the shared duo encounter handling. It also picks its
 * GeckoLib animation from the attack currently running.
 */
package com.daldatia.entity.boss.mechanical.blastray;

import com.daldatia.combat.MechAttackManager;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;
import com.daldatia.entity.boss.mechanical.MechanicalEncounters;
import com.daldatia.entity.boss.mechanical.dashblaze.DashblazeEntity;

import java.util.List;

import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * BLASTRAY — mechanical laser boss, paired with Dashblaze. Keeps its distance and attacks with
 * lasers, a laser descent and, at low health, a sweeping deathray.
 */
public class BlastrayEntity extends MechanicalBossEntity {
    public static final double MAX_HEALTH = 200.0;
    /**
     * Half of MAX_HEALTH. BlastrayDeathrayAttack.canStart allows the deathray only at or below
     * this health.
     */
    public static final float DEATHRAY_HEALTH = 100.0F;
    public static final float HITBOX_WIDTH = 0.9F;
    public static final float HITBOX_HEIGHT = 2.9F;

    /**
     * These indices match the attack list order in the constructor (laser, descent, deathray).
     * registerControllers compares getCurrentAttackIndex() against ATTACK_DEATHRAY, so reordering
     * the list without changing these would change which attack plays SPECIAL.
     */
    public static final int ATTACK_LASER = 0;
    public static final int ATTACK_LASER_DESCENT = 1;
    public static final int ATTACK_DEATHRAY = 2;

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.blastray.idle");
    /**
     * Plays once and holds its last frame while the deathray is the current attack. IDLE loops
     * otherwise.
     */
    private static final RawAnimation SPECIAL = RawAnimation.begin().thenPlayAndHold("animation.blastray.special");

    private final MechAttackManager<BlastrayEntity> attackManager;
    /**
     * Field initialisers run before the constructor body, so movement already exists when
     * movement::tick is bound below.
     */
    private final BlastrayMovement movement = new BlastrayMovement();

    public BlastrayEntity(EntityType<? extends BlastrayEntity> type, Level level) {
        super(type, level, BossEvent.BossBarColor.YELLOW);
        this.attackManager = new MechAttackManager<>(this, List.of(
                new BlastrayLaserAttack(this),
                new BlastrayLaserDescentAttack(this),
                new BlastrayDeathrayAttack(this)
        ), movement::tick, 8);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return baseAttributes(MAX_HEALTH, 0.38, 64.0);
    }

    @Override
    public boolean isPartnerAlive() {
        return findPartner(DashblazeEntity.class) != null;
    }

    @Override
    protected void onFinalDeath(Player killer) {
        // Passes this boss together with the result of looking up another living Dashblaze.
        MechanicalEncounters.onDuoMemberDeath(this,
                MechanicalEncounters.anyOtherLiving(this, DashblazeEntity.class));
    }

    @Override
    public MechAttackManager<BlastrayEntity> getAttackManager() {
        return attackManager;
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The handler picks IDLE or SPECIAL each time GeckoLib asks, and the controller blends
        // over 5 ticks when the choice changes.
        controllers.add(new AnimationController<>(this, "main", 5, state ->
                state.setAndContinue(getCurrentAttackIndex() == ATTACK_DEATHRAY ? SPECIAL : IDLE)));
    }
}
