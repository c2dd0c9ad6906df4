package com.daldatia.entity.corona;

import com.daldatia.entity.CoronaEntity;
import com.daldatia.registry.ModSounds;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Delicious Meal — vulnerable-window move.  Corona stops and eats cooked
 * beef, playing {@link CoronaAnim#EAT}.
 *
 * <p>If the boss is hurt while eating, it chokes: {@link #onBossHurt} swaps to
 * {@link CoronaAnim#EAT_CHOKE}, marks the boss as choke-vulnerable, and
 * abandons the meal.  Otherwise it finishes the meal and heals a share of its
 * maximum health.  Both outcomes are announced with a different message.
 */
public class CoronaDeliciousMealAttack extends CoronaAttack {

    /** Only eat when at or below this health fraction. */
    private static final float USE_BELOW_HEALTH = 0.70f;
    /**
     * Share of maximum health restored when the meal finishes; with 400 max health that is 60.
     */
    private static final float HEAL_FRACTION = 0.15f;
    /** Ticks spent eating before the meal finishes. */
    private static final int EAT_TICKS = 52;
    /**
     * Ticks the boss stays choked before the move ends.
     */
    private static final int CHOKE_TICKS = 38;
    private static final int FINISH_TICKS = 10;
    private static final double ANNOUNCE_RADIUS = 48.0d;

    /**
     * PHASE_FINISH is handled by the default branch of the switch in onTick.
     */
    private static final int PHASE_EATING = 0;
    private static final int PHASE_CHOKED = 1;
    private static final int PHASE_FINISH = 2;

    private int phase;
    private int phaseStart;

    public CoronaDeliciousMealAttack(CoronaEntity boss) {
        super(boss, CoronaAttackType.DELICIOUS_MEAL);
    }

    @Override
    public boolean canStart(LivingEntity target, CoronaAttackContext context) {
        // Only on the ground, and only at or below 70% health; exactly 0.70 still qualifies.
        return boss.onGround() && context.healthFraction() <= USE_BELOW_HEALTH;
    }

    @Override
    public float getWeightMultiplier(LivingEntity target, CoronaAttackContext context) {
        // More likely the lower health gets, and when the target is farther away.
        float health = context.healthFraction() <= 0.40f ? 2.0f
            : (context.healthFraction() <= 0.55f ? 1.4f : 1.0f);
        // At 0.50 health and distance 7 the weight is 1.4 × 1.3 = 1.82; at 0.30 health and
        // distance 2 it is 2.0 × 0.5 = 1.0.
        double distance = context.distance();
        float distance2 = distance >= 6.0d ? 1.3f : (distance < 3.0d ? 0.5f : 1.0f);
        return health * distance2;
    }

    @Override
    protected void onStart(LivingEntity target) {
        boss.getNavigation().stop();
        play(CoronaAnim.EAT);
        enter(PHASE_EATING, CoronaAttackState.EATING);
        boss.playSound(ModSounds.CORONA_EAT.get(), 1.5f, 0.9f);
        announce("message.daldatia.corona_eating");
    }

    @Override
    protected void onStop(boolean interrupted) {
        // Runs however the move ends, finished or interrupted, so choke vulnerability never
        // outlasts the move.
        boss.setChokeVulnerable(false);
    }

    private void enter(int newPhase, CoronaAttackState state) {
        phase = newPhase;
        // Resetting the start means inPhase counts from zero in every new phase.
        phaseStart = elapsed();
        setState(state);
    }

    private void announce(String key) {
        for (Player player : CoronaTargeting.nearbyPlayers(boss, ANNOUNCE_RADIUS, 16)) {
            player.displayClientMessage(Component.translatable(key), true);
        }
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inPhase = elapsed() - phaseStart;
        // Off the server the move ends at once.
        if (!(boss.level() instanceof ServerLevel level)) {
            return true;
        }

        // Stopped on every tick, not only in onStart, so the boss stays rooted for the whole move.
        boss.getNavigation().stop();
        boss.getLookControl().setLookAt(target, 40.0f, 40.0f);

        switch (phase) {
            case PHASE_EATING -> {
                if (inPhase % 4 == 0) {
                    foodParticles(level, 3);
                }
                // Skips tick 0 because onStart already played the eating sound.
                if (inPhase > 0 && inPhase % 10 == 0) {
                    boss.playSound(ModSounds.CORONA_EAT.get(), 1.2f,
                        0.9f + boss.getRandom().nextFloat() * 0.2f);
                }
                // The phase switch right after means the heal runs only once per meal.
                if (inPhase >= EAT_TICKS) {
                    finishMeal(level);
                    enter(PHASE_FINISH, CoronaAttackState.ATTACK_RECOVERY);
                }
            }
            case PHASE_CHOKED -> {
                if (inPhase % 5 == 0) {
                    foodParticles(level, 2);
                    level.sendParticles(ParticleTypes.CLOUD,
                        boss.getX(), boss.getY() + 1.9d, boss.getZ(), 2, 0.3d, 0.2d, 0.3d, 0.02d);
                }
                if (inPhase >= CHOKE_TICKS) {
                    return true;    // ends the move; onStop clears the choke vulnerability
                }
            }
            default -> {
                if (inPhase >= FINISH_TICKS) {
                    return true;
                }
            }
        }

        return false;
    }

    private void finishMeal(ServerLevel level) {
        boss.heal(boss.getMaxHealth() * HEAL_FRACTION);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
            boss.getX(), boss.getY() + 1.6d, boss.getZ(), 15, 0.5d, 0.7d, 0.5d, 0.0d);
        foodParticles(level, 8);
        boss.playSound(ModSounds.CORONA_BURP.get(), 1.8f, 0.8f);
        announce("message.daldatia.corona_meal_done");
    }

    /** Hard counter: being hurt while eating breaks the meal.  The boss plays
     * the choke animation, becomes choke-vulnerable, and the move ends once
     * the choke phase runs out. */
    @Override
    public void onBossHurt() {
        // Only a hit during eating chokes; hits during the choke or after the meal are ignored, so
        // a second hit cannot restart the choke timer.
        if (phase != PHASE_EATING || !(boss.level() instanceof ServerLevel level)) {
            return;
        }

        play(CoronaAnim.EAT_CHOKE);
        // The choke timer counts from the hit, not from the start of the meal.
        enter(PHASE_CHOKED, CoronaAttackState.CHOKED);
        boss.setChokeVulnerable(true);
        foodParticles(level, 14);
        level.sendParticles(ParticleTypes.CLOUD,
            boss.getX(), boss.getY() + 1.9d, boss.getZ(), 8, 0.4d, 0.3d, 0.4d, 0.05d);
        boss.playSound(ModSounds.CORONA_CHOKE.get(), 2.0f, 0.7f);
        announce("message.daldatia.corona_choke");
    }

    private void foodParticles(ServerLevel level, int count) {
        // Flattening without renormalising keeps the mouth offset at most 0.5 blocks ahead,
        // shorter when the boss looks up or down.
        Vec3 look = boss.getLookAngle().multiply(1.0d, 0.0d, 1.0d);
        Vec3 mouth = new Vec3(boss.getX() + look.x * 0.5d, boss.getY() + 1.9d, boss.getZ() + look.z * 0.5d);
        level.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.COOKED_BEEF)),
            mouth.x, mouth.y, mouth.z, count, 0.15d, 0.1d, 0.15d, 0.05d);
    }

}
