/*
 * Boots a console server for each test and starts the camp, soldier and pet fights through the
 * mod's console commands or the doll item. It then ticks them while the player is held near the
 * origin and healed. fight records the player's lowest health, which start sets to the player's
 * starting health. Tests use it to check that a minion struck, or, for a soldier without its
 * Qilin, that nothing did.
 */
package com.daldatia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.girl44.Girl44PetEntity;
import com.daldatia.entity.lionheart.LionheartEntity;
import com.daldatia.entity.lionheart.LionheartPillagerEntity;
import com.daldatia.entity.lionheart.LionheartWallEntity;
import com.daldatia.entity.lionheart.VictorEntity;
import com.daldatia.entity.zodiac.SoldierState;
import com.daldatia.entity.zodiac.ZodiacSoldierEntity;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Victor and Lionheart's camp, the Qilin's Zodiac soldiers and Girl44's pet, started as their code starts them. */
class CampAndMinionsTest {
    /**
     * A box 160 blocks on each side around the origin, from y 0 to 160, which every lookup through
     * all searches.
     */
    static final AABB AREA = new AABB(-80, 0, -80, 80, 160, 80);
    @TempDir
    Path config;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;
    float lowest;

    @BeforeEach
    void start() {
        server = Main.start(config);
        level = server.overworld();
        player = server.getPlayerList().getPlayers().get(0);
        // Starting lowest at the player's health means an untouched player leaves it at that
        // value.
        lowest = player.getHealth();
    }

    @AfterEach
    void stop() {
        Main.stop(server);
    }

    <T extends Entity> List<T> all(Class<T> type) {
        return level.getEntitiesOfClass(type, AREA);
    }

    /** Ticks with the player healed when low and holding its ground (knocked back, it steps in again). */
    void fight(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickN(1);
            // Being more than 3 blocks (9 squared) from the origin's block centre sends the player
            // back there, so knockback cannot carry it out of reach.
            if (player.distanceToSqr(0.5, 64, 0.5) > 9) player.teleportTo(0.5, 64, 0.5);
            lowest = Math.min(lowest, player.getHealth());
            if (player.getHealth() < 8) player.setHealth(player.getMaxHealth());
        }
    }

    boolean advancement(String name) {
        return player.getAdvancements().getOrStartProgress(server.getAdvancements().get(DaldaTiaMod.id(name))).isDone();
    }

    @Test
    void lionheartsCampFightsThroughVictorAndSpitsOutItsRewards() {
        server.runCommand("lionheart spawn");
        LionheartEntity lionheart = all(LionheartEntity.class).get(0);
        assertTrue(all(VictorEntity.class).isEmpty());
        // Victor and the pillagers appear only after the wake command, not on spawn.
        server.runCommand("lionheart wake");
        fight(5);
        VictorEntity victor = all(VictorEntity.class).get(0);
        // The wake brings exactly four pillagers and a wall the player cannot hurt.
        assertEquals(4, all(LionheartPillagerEntity.class).size());
        LionheartWallEntity wall = all(LionheartWallEntity.class).get(0);
        assertFalse(wall.hurt(player.damageSources().playerAttack(player), 20));
        // During the opening laugh Victor takes nothing.
        assertFalse(victor.hurt(player.damageSources().playerAttack(player), 20));

        fight(300);
        // After 300 ticks the camp's battle is ACTIVE.
        assertEquals(LionheartEntity.BattleState.ACTIVE, lionheart.getBattleState());
        // Only a player's blows reach the body through Victor.
        float health = lionheart.getHealth();
        victor.invulnerableTime = 0;
        // Non-player damage to Victor is refused and leaves Lionheart's health as it was, while a
        // player hit lowers it.
        assertFalse(victor.hurt(level.damageSources().generic(), 20));
        assertEquals(health, lionheart.getHealth());
        victor.hurt(player.damageSources().playerAttack(player), 20);
        assertTrue(lionheart.getHealth() < health);

        // Hits Victor for 50 a tick while he is alive, up to 2000 ticks, until the camp reports
        // DEFEATED.
        for (int i = 0; i < 2000 && lionheart.getBattleState() != LionheartEntity.BattleState.DEFEATED; i++) {
            victor.invulnerableTime = 0;
            if (victor.isAlive()) victor.hurt(player.damageSources().playerAttack(player), 50);
            fight(1);
        }
        assertEquals(LionheartEntity.BattleState.DEFEATED, lionheart.getBattleState());
        assertTrue(lowest < 20, "the camp never hurt the player");
        // Defeat clears Victor and the pillagers, grants the advancement and drops a honey rice
        // cake, matched by its full mod id.
        assertTrue(all(VictorEntity.class).isEmpty());
        assertTrue(all(LionheartPillagerEntity.class).isEmpty());
        assertTrue(advancement("burnt_fortress"));
        assertTrue(all(ItemEntity.class).stream().anyMatch(e ->
                BuiltInRegistries.ITEM.getKey(e.getItem().getItem()).equals(DaldaTiaMod.id("honey_rice_cake"))));
    }

    @Test
    void zodiacSoldierCalledByTheQilinChargesThePlayerAndFalls() {
        server.runCommand("qilin spawn");
        // The spawn, start and soldier commands, run in this order, call the rat soldier.
        server.runCommand("qilin start");
        server.runCommand("qilin soldier rat");
        // More than one soldier may exist, so the rat is picked by its zodiac type id; it must
        // carry its owner's id.
        ZodiacSoldierEntity soldier = all(ZodiacSoldierEntity.class).stream()
                .filter(s -> s.getZodiacType().id.equals("rat")).findFirst().orElseThrow();
        assertNotNull(soldier.getOwnerId());
        java.util.Set<SoldierState> states = java.util.EnumSet.noneOf(SoldierState.class);
        // The states sampled after each of 200 ticks must include ATTACKING.
        for (int i = 0; i < 200; i++) {
            fight(1);
            states.add(soldier.getState());
        }
        assertSame(player, soldier.getTarget());
        assertTrue(states.contains(SoldierState.ATTACKING), states.toString());
        assertTrue(lowest < 20, "the soldier never hurt the player");
        // A single 100-damage player hit must kill it.
        soldier.hurt(player.damageSources().playerAttack(player), 100);
        assertFalse(soldier.isAlive());
    }

    @Test
    void aZodiacSoldierWithoutItsQilinLeaves() {
        server.runCommand("summon daldatia:zodiac_soldier 0 64 6");
        ZodiacSoldierEntity soldier = all(ZodiacSoldierEntity.class).get(0);
        fight(60);
        // With no owner, the summoned soldier is gone within 60 ticks, and lowest still equals the
        // player's starting 20 because nothing struck.
        assertTrue(soldier.isRemoved());
        assertEquals(20, lowest);
    }

    @Test
    void girl44PetFromTheDollFightsWhatItsOwnerStrikes() {
        server.runCommand("give daldatia:44th_doll");
        // Using the doll must reply with the pet summon message and leave a pet in the area.
        assertTrue(server.runCommand("use").contains("message.daldatia.girl44_pet.summon"));
        Girl44PetEntity pet = all(Girl44PetEntity.class).get(0);
        server.runCommand("summon minecraft:zombie 3 64 3");
        Zombie zombie = all(Zombie.class).get(0);
        // The player's console attack on the zombie is what the pet must react to; 10 ticks later
        // the pet targets it.
        server.runCommand("attack @e[type=minecraft:zombie,limit=1]");
        fight(10);
        assertSame(zombie, pet.getTarget());
        float health = zombie.getHealth();
        fight(200);
        // After 200 more ticks the zombie is either dead or below the health it had when targeted.
        assertTrue(!zombie.isAlive() || zombie.getHealth() < health);
    }
}
