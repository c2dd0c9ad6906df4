/*
 * Drives a started server tick by tick to check how the Wilders mobs treat a player. Each test
 * gets a fresh server whose config lives in a temporary folder, and the server is stopped
 * afterwards, so nothing carries over between tests. The helpers summon a single mob near the
 * origin and return it, advance the world while tracking the lowest health the player reaches,
 * strike a mob until it dies, and read advancements and the inventory. Most tests first call
 * becomeEnemy, then let the fight run and assert on state, target, animations, damage dealt and
 * drops.
 */
package com.daldatia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.entity.wilders.BladAnim;
import com.daldatia.entity.wilders.BladEntity;
import com.daldatia.entity.wilders.RagonAnim;
import com.daldatia.entity.wilders.TigerHordeEntity;
import com.daldatia.entity.wilders.TigurAxeEntity;
import com.daldatia.entity.wilders.TigurEntity;
import com.daldatia.entity.wilders.WildersChief;
import com.daldatia.entity.wilders.WildersMob;
import com.daldatia.entity.wilders.WildersProgressData;
import com.daldatia.registry.ModEntities;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The Wilders: six chiefs, Ragon and the hordes. They fight only players the Wilders hold as
 * enemies (those who defeated the Decay Princess); the advancement is granted as her death does.
 */
class WildersFightsTest {
    /**
     * Search box around the origin, 120 blocks wide and spanning y 0 to 120. Summon places mobs at
     * x 0, y 64 and a small z, which is well inside it.
     */
    static final AABB AREA = new AABB(-60, 0, -60, 60, 120, 60);
    @TempDir
    Path config;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;
    /**
     * Lowest health the player has had since setup, updated on every tick that fight runs. Tests
     * compare it with 20 to tell whether a mob ever landed a blow.
     */
    float lowest;

    @BeforeEach
    void start() {
        // A new server for each test, with its config kept in the temporary folder. The first
        // listed player is the one every helper acts on.
        server = Main.start(config);
        level = server.overworld();
        player = server.getPlayerList().getPlayers().get(0);
        // Seeded with the starting health, so it only drops once the player has actually been
        // hurt.
        lowest = player.getHealth();
    }

    @AfterEach
    void stop() {
        Main.stop(server);
    }

    /**
     * Grants the sense_of_guilt reward with its done criterion through LionheartRewards. From that
     * point the tests expect the Wilders to treat the player as an enemy. Tests that expect no
     * hostility skip this call.
     */
    void becomeEnemy() {
        LionheartRewards.award(player, "sense_of_guilt", "done");
    }

    /**
     * Runs the summon command at (0, 64, z), then finds every entity in AREA whose registry key
     * equals the mod id for that name. Exactly one must exist, so a second mob of the same type
     * anywhere in the box fails the assertion. The id doubles as the failure message.
     */
    Entity summon(String id, int z) {
        server.runCommand("summon daldatia:" + id + " 0 64 " + z);
        List<Entity> found = level.getEntities((Entity) null, AREA,
                e -> BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).equals(DaldaTiaMod.id(id)));
        assertEquals(1, found.size(), id);
        return found.get(0);
    }

    /**
     * Advances one tick at a time so the player's health can be sampled after every tick. Whenever
     * health falls below 8 it is restored to the maximum, which keeps long fights from killing the
     * player while lowest still records each dip. For example, a hit from 20 down to 6 leaves
     * lowest at 6, then health returns to max.
     */
    void fight(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickN(1);
            lowest = Math.min(lowest, player.getHealth());
            if (player.getHealth() < 8) player.setHealth(player.getMaxHealth());
        }
    }

    /**
     * Clears invulnerableTime before each blow so the 50-point player attack is not swallowed by
     * the hurt cooldown. It then ticks once so the mob can act and die. The loop ends as soon as
     * the mob is dead, and the test fails if maxTicks blows were not enough.
     */
    void hitUntilDead(LivingEntity mob, int maxTicks) {
        for (int i = 0; i < maxTicks && mob.isAlive(); i++) {
            mob.invulnerableTime = 0;
            mob.hurt(player.damageSources().playerAttack(player), 50);
            fight(1);
        }
        assertFalse(mob.isAlive(), "still alive with " + mob.getHealth());
    }

    /**
     * Looks up the mod advancement by name and reports whether the player's progress on it is
     * complete.
     */
    boolean advancement(String name) {
        return player.getAdvancements().getOrStartProgress(server.getAdvancements().get(DaldaTiaMod.id(name))).isDone();
    }

    /**
     * True when any stack in the main inventory list is the named mod item. Armor and offhand
     * slots are not searched.
     */
    boolean holds(String item) {
        return player.getInventory().items.stream()
                .anyMatch(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).equals(DaldaTiaMod.id(item)));
    }

    /**
     * Each row pairs a chief's entity id with the trophy item that chief should drop.
     */
    @ParameterizedTest
    @CsvSource({"rino, rinos_horn", "knightio, knightios_talon", "hornete, hornetes_sting",
            "tigur, tigurs_axeblade", "tachion, tachions_claw", "blad, blads_tooth"})
    void chiefWakesForAnEnemyFightsAndGivesItsTrophyWhenDefeated(String id, String trophy) {
        becomeEnemy();
        WildersChief chief = (WildersChief) summon(id, 3);
        Set<Integer> anims = new HashSet<>();
        // Collects every animation id seen over 300 ticks. Two or more distinct values show that
        // the chief changed skill at least once.
        for (int i = 0; i < 300; i++) {
            fight(1);
            anims.add(chief.getAnimId());
        }
        assertEquals(WildersChief.State.ACTIVE, chief.getState());
        assertSame(player, chief.getTarget());
        assertTrue(anims.size() >= 2, "skills seen: " + anims);
        assertTrue(lowest < 20, id + " never hurt the player");

        // Allows up to 1500 blows of 50. The 20 extra ticks let the trophy be picked up and the
        // defeat be recorded before the inventory and WildersProgressData are checked.
        hitUntilDead(chief, 1500);
        fight(20);
        assertTrue(holds(trophy), player.getInventory().items.toString());
        assertTrue(WildersProgressData.get(server).hasDefeated(player.getUUID(), id));
    }

    @Test
    void aChiefIgnoresAndShrugsOffAPlayerTheWildersBearNoGrudge() {
        // No becomeEnemy here. The chief must stay WAITING with no target, hurt must return false
        // with health left at maximum, and the player must never be hit.
        WildersChief chief = (WildersChief) summon("knightio", 3);
        fight(100);
        assertEquals(WildersChief.State.WAITING, chief.getState());
        assertNull(chief.getTarget());
        assertFalse(chief.hurt(player.damageSources().playerAttack(player), 50));
        assertEquals(chief.getMaxHealth(), chief.getHealth());
        assertEquals(20, lowest);
    }

    @Test
    void ragonOnlyTalksUntilSixChiefsAreDownThenFightsAndFalls() {
        becomeEnemy();
        // Ragon stands 6 blocks away. Within 60 ticks his talk message key must appear in the
        // server output, while he stays WAITING and refuses damage.
        WildersChief ragon = (WildersChief) summon("ragon", 6);
        fight(60);
        assertTrue(server.getOutput().stream().anyMatch(l -> l.contains("message.daldatia.ragon.talk_0")));
        assertEquals(WildersChief.State.WAITING, ragon.getState());
        assertFalse(ragon.hurt(player.damageSources().playerAttack(player), 50));

        // Records all six chiefs as defeated directly in WildersProgressData instead of fighting
        // them. After this Ragon must turn ACTIVE within 400 ticks.
        for (String chief : List.of("rino", "knightio", "hornete", "tigur", "tachion", "blad")) {
            WildersProgressData.get(server).recordChief(player.getUUID(), chief);
        }
        fight(400);
        assertEquals(WildersChief.State.ACTIVE, ragon.getState());
        assertTrue(lowest < 20, "Ragon never hurt the player");

        // Ragon gets a larger budget of 2000 blows. His drops must include both the eye and the
        // blade, and the_time_has_come must be granted.
        hitUntilDead(ragon, 2000);
        fight(20);
        assertTrue(holds("ragons_eye") && holds("fire_dragon_blade"), player.getInventory().items.toString());
        assertTrue(advancement("the_time_has_come"));
    }

    @Test
    void ragonKeepsShootingATargetOnlyHisGunReaches() {
        becomeEnemy();
        // Progress is recorded before Ragon is summoned, so he should already be ACTIVE after only
        // 20 ticks.
        for (String chief : List.of("rino", "knightio", "hornete", "tigur", "tachion", "blad")) {
            WildersProgressData.get(server).recordChief(player.getUUID(), chief);
        }
        WildersChief ragon = (WildersChief) summon("ragon", 6);
        fight(20);
        assertEquals(WildersChief.State.ACTIVE, ragon.getState());
        // At 22 blocks in sight the gun shot is his only skill, so it has to repeat.
        int shots = 0;
        int previous = -1;
        for (int i = 0; i < 300; i++) {
            // The player is teleported back every tick to 22 blocks along -z from Ragon, so
            // movement or knock-back cannot close the distance.
            player.teleportTo(ragon.getX(), 64, ragon.getZ() - 22);
            fight(1);
            int anim = ragon.getAnimId();
            // Counts only ticks where the id changes to GUN_SHOT, so one long animation counts
            // once. Two shots with no other animation between them would also count as one.
            if (anim == RagonAnim.GUN_SHOT.ordinal() && anim != previous) shots++;
            previous = anim;
        }
        assertTrue(shots >= 3, "shots: " + shots);
    }

    @ParameterizedTest
    @ValueSource(strings = {"hornet_horde", "tiger_horde", "eagle_horde", "rhino_horde", "cheetah_horde"})
    void hordeBeastHuntsAnEnemyOnlyAndDiesToItsBlows(String id) {
        // Each beast, 5 blocks away, must first spend 100 ticks with no target and without hurting
        // the player. After becomeEnemy it must target the player and hurt them within 400 ticks,
        // then die within 20 blows of 50.
        Mob beast = (Mob) summon(id, 5);
        fight(100);
        assertNull(beast.getTarget());
        assertEquals(20, lowest);

        becomeEnemy();
        fight(400);
        assertSame(player, beast.getTarget());
        assertTrue(lowest < 20, id + " never hurt the player");
        hitUntilDead(beast, 20);
    }

    @Test
    void batHordeHealsAnInjuredBeastNearby() {
        // The tiger stands at z 8 and the bat at z 5. The player is never made an enemy, so only
        // the bat can raise the tiger's halved health during the 200 ticks.
        WildersMob tiger = (WildersMob) summon("tiger_horde", 8);
        summon("bat_horde", 5);
        tiger.setHealth(tiger.getMaxHealth() / 2);
        float hurt = tiger.getHealth();
        fight(200);
        assertTrue(tiger.getHealth() > hurt, "health stayed at " + tiger.getHealth());
    }

    @Test
    void tigursAxeHurtsThePlayerButPassesThroughTheWilders() {
        TigurEntity tigur = (TigurEntity) summon("tigur", 12);
        TigerHordeEntity tiger = (TigerHordeEntity) summon("tiger_horde", 6);
        // The axe is built directly and owned by Tigur so that the owner rules apply to it. It
        // starts at z 10, between Tigur at 12 and the tiger at 6, and is shot along -z at speed
        // 1.2 with a slight upward tilt and no spread. Its path therefore crosses the tiger before
        // it reaches the player.
        TigurAxeEntity axe = new TigurAxeEntity(ModEntities.TIGUR_AXE.get(), level);
        axe.setOwner(tigur);
        axe.moveTo(0.5, 65.2, 10, 0, 0);
        axe.shoot(0, 0.05, -1, 1.2F, 0);
        level.addFreshEntity(axe);
        server.tickN(30);
        assertTrue(axe.isRemoved());
        assertEquals(tiger.getMaxHealth(), tiger.getHealth());
        assertTrue(player.getHealth() < 20);
    }

    @Test
    void bladsRingStillSlidingWhenItsTargetFallsLandsWithoutFault() {
        becomeEnemy();
        BladEntity blad = (BladEntity) summon("blad", 10);
        // The crescent ring is the heavy cast below 70% health (kept there, as his bite heals him): it
        // marks where the target stands 30 ticks in and leaves Blad 44 ticks in. The player steps
        // back first, so the slide is long.
        int casting = 0;
        // Runs until the private ringTravelling flag turns true, with a limit of 1200 ticks.
        for (int i = 0; i < 1200 && !ringTravelling(blad); i++) {
            // Whenever health climbs above 60% it is set back to 50%, holding Blad in the band
            // where the ring is cast. With a maximum of 100, for example, 61 becomes 50.
            if (blad.getHealth() > blad.getMaxHealth() * 0.6F) blad.setHealth(blad.getMaxHealth() * 0.5F);
            fight(1);
            // casting counts consecutive ticks of the CRESCENT_RING animation and resets on any
            // other animation. At 20 ticks, before the mark is taken at 30, the player is moved to
            // Blad's z minus 10.
            casting = blad.getAnimId() == BladAnim.CRESCENT_RING.ordinal() ? casting + 1 : 0;
            if (casting == 20) player.teleportTo(0.5, 64, blad.getZ() - 10);
        }
        assertTrue(ringTravelling(blad), "no ring was thrown");
        // The target falls mid-slide: the cast ends at once while the ring still travels to its mark.
        player.hurt(player.damageSources().generic(), 1000);
        assertFalse(player.isAlive());
        // 40 ticks cover the rest of the slide. Blad must still be alive and no longer in the ring
        // animation.
        server.tickN(40);
        assertTrue(blad.isAlive());
        assertTrue(blad.getAnimId() != BladAnim.CRESCENT_RING.ordinal());
    }

    /**
     * Reads the private ringTravelling field by reflection. A renamed or missing field surfaces as
     * an AssertionError rather than a checked exception.
     */
    static boolean ringTravelling(BladEntity blad) {
        try {
            java.lang.reflect.Field travelling = BladEntity.class.getDeclaredField("ringTravelling");
            travelling.setAccessible(true);
            return travelling.getBoolean(blad);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
