/*
 * Runs the boss's death rewards. awardKill grants one server advancement to qualifying players in
 * the level, and dropRewards spawns the heart plus up to two music discs through spawn. The two
 * public methods share no state and can run in either order.
 */
package com.daldatia.entity.fotifo;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.registry.ModItems;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Boss-kill side effects: the advancement and the loot drops. */
public final class FotifoRewards {
    /**
     * Compared against nextFloat(), which lies in [0, 1), so each disc drops with about a
     * one-in-three chance; both discs together come to about 0.33 × 0.33 ≈ 0.11.
     */
    public static final float DISC_CHANCE = 0.33F;
    /**
     * Checked with distanceTo, a straight-line distance between player and boss that includes
     * height.
     */
    public static final double ADVANCEMENT_NEAR_RADIUS = 64.0;

    private FotifoRewards() {}

    /**
     * Grants the kill advancement to everyone credited with the fight: every
     * recorded participant counts, and so does anyone standing nearby.
     */
    public static void awardKill(FotifoEntity boss, ServerLevel level) {
        AdvancementHolder advancement = level.getServer().getAdvancements()
                .get(DaldaTiaMod.id("terrible_immortal"));
        // If the advancement is not loaded on the server, nobody is awarded and the method simply
        // returns.
        if (advancement == null) {
            return;
        }

        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }
            // A recorded participant is credited even when far away, and a nearby player is
            // credited even without being recorded.
            boolean credited = boss.getParticipants().contains(player.getUUID())
                    || player.distanceTo(boss) <= ADVANCEMENT_NEAR_RADIUS;
            if (credited) {
                player.getAdvancements().award(advancement, "killed_fotifo");
            }
        }
    }

    public static void dropRewards(FotifoEntity boss, ServerLevel level) {
        spawn(boss, level, ModItems.FOTIFO_HEART.get());
        // The heart always drops; each disc rolls independently.
        if (boss.getRandom().nextFloat() < DISC_CHANCE) {
            spawn(boss, level, ModItems.MUSIC_DISC_FOTIFO_PHASE_1.get());
        }
        if (boss.getRandom().nextFloat() < DISC_CHANCE) {
            spawn(boss, level, ModItems.MUSIC_DISC_FOTIFO_PHASE_2.get());
        }
    }

    private static void spawn(FotifoEntity boss, ServerLevel level, Item item) {
        ItemEntity drop = new ItemEntity(level, boss.getX(), boss.getY() + 0.8, boss.getZ(),
                new ItemStack(item));
        // Each horizontal axis gets a speed in [-0.1, 0.1) from the boss's random source, with a
        // fixed 0.25 upward pop.
        drop.setDeltaMovement((boss.getRandom().nextDouble() - 0.5) * 0.2,
                0.25,
                (boss.getRandom().nextDouble() - 0.5) * 0.2);
        drop.setGlowingTag(true);
        // Invulnerable and with unlimited lifetime, the drop is neither destroyed by damage nor
        // despawned by age.
        drop.setInvulnerable(true);
        drop.setUnlimitedLifetime();
        drop.setDefaultPickUpDelay();
        level.addFreshEntity(drop);
    }
}
