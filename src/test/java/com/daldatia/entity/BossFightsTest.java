/*
 * Boots a console server for each test and drives the mod's bosses as play would: it summons them,
 * runs the console "use" command on them or on an altar, ticks the world and lands hits in a loop.
 * The helpers share state through fields. fight ticks one tick at a time, heals the player when
 * its health drops under 8 and records its lowest health. Tests reset that value before a stretch,
 * then check that it fell below 20 to prove the boss struck. hitUntilDead, only, drops and
 * advancement read outcomes back from the world and the player, and most loops carry a tick cap so
 * a stuck fight fails.
 */
package com.daldatia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.amalgam.AmalgamEntity;
import com.daldatia.entity.empress.EmpressOfWitherEntity;
import com.daldatia.entity.fotifo.FotifoAnim;
import com.daldatia.entity.fotifo.FotifoPhase;
import com.daldatia.entity.fotifo.FotifoState;
import com.daldatia.entity.girl44.Girl44DollEntity;
import com.daldatia.entity.girl44.Girl44Entity;
import com.daldatia.entity.girl44.Girl44ShadowEntity;
import com.daldatia.entity.milkywhale.MilkyWhaleCombat;
import com.daldatia.entity.milkywhale.MilkyWhaleEntity;
import com.daldatia.entity.sylvaneth.BloodCellEntity;
import com.daldatia.entity.sylvaneth.SilverbloodHeartEntity;
import com.daldatia.entity.sylvaneth.SilverbloodStormEntity;
import com.daldatia.entity.sylvaneth.SylvanethEntity;
import com.daldatia.entity.sylvaneth.SylvanethFightManager;
import com.daldatia.entity.sylvaneth.WhiteCellBulletEntity;
import com.daldatia.registry.ModEntities;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bosses without a command of their own, started the way their code starts them and fought
 * from the console server: they target the player, hurt it, change phase and pay out when killed.
 */
class BossFightsTest {
    @TempDir
    Path config;
    MinecraftServer server;
    /**
     * The overworld, where every boss here is summoned; Sylvaneth's heart fight moves the player
     * into another level.
     */
    ServerLevel level;
    ServerPlayer player;
    /** The player's lowest health seen while {@link #fight} ran. */
    float lowest;

    @BeforeEach
    void start() {
        server = Main.start(config);
        level = server.overworld();
        player = server.getPlayerList().getPlayers().get(0);
    }

    @AfterEach
    void stop() {
        Main.stop(server);
    }

    /**
     * Expects exactly one entity of the type in a fixed 400 by 384 by 400 box around the origin,
     * failing with the class name if there are none or several; every summon here sits well inside
     * it.
     */
    static <T extends Entity> T only(ServerLevel level, Class<T> type) {
        List<T> found = level.getEntitiesOfClass(type, new AABB(-200, -64, -200, 200, 320, 200));
        assertEquals(1, found.size(), type.getSimpleName());
        return found.get(0);
    }

    /** Ticks, healing the player whenever a hit takes it low so the fight goes on. */
    void fight(int ticks) {
        // Ticks one tick at a time so the player's health is checked after every tick, not just at
        // the end.
        for (int i = 0; i < ticks; i++) {
            server.tickN(1);
            // lowest is a field that starts at 0, so a test must first set it to the player's
            // health, or the later "lowest < 20" checks would pass without any hit.
            lowest = Math.min(lowest, player.getHealth());
            // Refills health to the maximum whenever it drops under 8, letting fights of thousands
            // of ticks run without the player dying.
            if (player.getHealth() < 8) player.setHealth(player.getMaxHealth());
        }
    }

    /** Player hits once a tick (the bosses take at most 20 a second) until the boss is gone. */
    void hitUntilDead(LivingEntity boss, float damage, int maxTicks) {
        for (int i = 0; i < maxTicks && boss.isAlive(); i++) {
            // Clearing the invulnerability window before each hit makes every blow count, not just
            // one per cooldown.
            boss.invulnerableTime = 0;
            boss.hurt(player.damageSources().playerAttack(player), damage);
            fight(1);
        }
        // The message carries the boss's remaining health when the tick cap ran out first.
        assertFalse(boss.isAlive(), "still alive with " + boss.getHealth());
    }

    boolean advancement(String name) {
        // Looks the advancement up by the mod's id and reports only whether this player has
        // completed it.
        return player.getAdvancements().getOrStartProgress(server.getAdvancements().get(DaldaTiaMod.id(name))).isDone();
    }

    Set<String> drops() {
        // Collects item ids, path only, from every item entity in the same box that only searches,
        // so mod and vanilla items are both named without a namespace.
        Set<String> items = level.getEntitiesOfClass(ItemEntity.class, new AABB(-200, -64, -200, 200, 320, 200)).stream()
                .map(e -> BuiltInRegistries.ITEM.getKey(e.getItem().getItem()).getPath()).collect(Collectors.toSet());
        // Adds the player's inventory too, since loot dropped next to the player may be picked up
        // before it is checked.
        player.getInventory().items.stream().filter(s -> !s.isEmpty())
                .forEach(s -> items.add(BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()));
        return items;
    }

    @Test
    void fotifoRisesOnRightClickFightsBothPhasesAndLeavesItsHeart() {
        server.runCommand("summon daldatia:fotifo 0 64 3");
        FotifoEntity fotifo = only(level, FotifoEntity.class);
        lowest = player.getHealth();
        // Without a challenger, Fotifo stays in WAIT with no target through 40 ticks.
        fight(40);
        assertEquals(FotifoState.WAIT, fotifo.getState());
        assertEquals(null, fotifo.getTarget());

        // The console use on Fotifo must be answered with the CONSUME result, and it starts the
        // battle with the player as target.
        assertTrue(server.runCommand("use").contains("used on entity.daldatia.fotifo: CONSUME"));
        assertTrue(fotifo.isBattleStarted());
        assertSame(player, fotifo.getTarget());
        fight(200);
        assertNotEquals(FotifoState.WAIT, fotifo.getState());
        // Any hit during those 200 ticks drags lowest below 20.
        assertTrue(lowest < 20, "Fotifo never hurt the player");

        boolean phaseTwo = false;
        // Up to 1500 hits of 50 damage, one a tick; phaseTwo is OR-ed in on every tick, so a brief
        // second phase is still caught before the boss dies.
        for (int i = 0; i < 1500 && fotifo.isAlive(); i++) {
            fotifo.invulnerableTime = 0;
            fotifo.hurt(player.damageSources().playerAttack(player), 50);
            phaseTwo |= fotifo.getPhase() == FotifoPhase.PHASE_2;
            fight(1);
        }
        assertTrue(phaseTwo);
        assertFalse(fotifo.isAlive());
        // Waits 40 ticks so the drop and the advancement land before they are read.
        fight(40);
        assertTrue(drops().contains("fotifo_heart"), drops().toString());
        assertTrue(advancement("terrible_immortal"));
    }

    @Test
    void fotifosGrabHoldsThePlayerThrowsAndPlaysItsWholeSuccessPose() {
        server.runCommand("summon daldatia:fotifo 0 64 3");
        FotifoEntity fotifo = only(level, FotifoEntity.class);
        server.runCommand("use");
        // Ticks the grab-success pose lasted, for the first grab that caught the player.
        int success = 0;
        // Caps the search at 6000 ticks; counting stops on the first tick after a run of
        // GRAB_SUCCESS, so only the first successful grab is measured.
        for (int i = 0; i < 6000; i++) {
            // The player keeps backing off out of the talons' reach, where the grab is one of the picks.
            if (fotifo.getState() == FotifoState.CHASE) player.moveTo(fotifo.getX(), 64, fotifo.getZ() - 9, 0, 0);
            fight(1);
            // Compares against the enum's ordinal, since the entity reports its animation as an
            // int id.
            if (fotifo.getAnimId() == FotifoAnim.GRAB_SUCCESS.ordinal()) success++;
            else if (success > 0) break;
        }
        // The pose must have lasted at least as many ticks as the animation declares, so a pose
        // cut short fails.
        assertTrue(success >= FotifoAnim.GRAB_SUCCESS.ticks(), "grab success pose lasted " + success);
    }

    @Test
    void empressOfWitherHuntsThePlayerCastsHerSkillsAndGrantsHerAdvancement() {
        server.runCommand("summon daldatia:empress_of_wither 0 64 6");
        EmpressOfWitherEntity empress = only(level, EmpressOfWitherEntity.class);
        // The state at summon time is the baseline; after 400 ticks she must be in another one.
        EmpressOfWitherEntity.State first = empress.getState();
        lowest = player.getHealth();
        fight(400);
        assertSame(player, empress.getTarget());
        assertNotEquals(first, empress.getState());
        assertTrue(lowest < 20, "the Empress never hurt the player");

        // Up to 1500 ticks of 50-damage hits to kill her, then 20 ticks for the advancement to be
        // granted.
        hitUntilDead(empress, 50, 1500);
        fight(20);
        assertTrue(advancement("good_night_daughter"));
    }

    @Test
    void sylvanethWakesSendsThePlayerIntoTheHeartAndFallsAfterTheCellsAreCleared() {
        server.runCommand("summon daldatia:sylvaneth 0 64 3");
        SylvanethEntity sylvaneth = only(level, SylvanethEntity.class);
        // A freshly summoned Sylvaneth sleeps until the player uses it.
        assertEquals(SylvanethEntity.State.SLEEPING, sylvaneth.getState());
        server.runCommand("use");
        lowest = player.getHealth();
        // 200 ticks after the use she must be in BATTLE, with the player as target, and must have
        // hit it.
        fight(200);
        assertEquals(SylvanethEntity.State.BATTLE, sylvaneth.getState());
        assertSame(player, sylvaneth.getTarget());
        assertTrue(lowest < 20, "Sylvaneth never hurt the player");

        // Phase one ends at the health floor: the boss curls into the heart and takes the player along.
        for (int i = 0; i < 600 && !SylvanethFightManager.isHeartLevel(player.level()); i++) {
            // Hits for 50 a tick for up to 600 ticks; the loop ends as soon as the player is in
            // the heart level.
            sylvaneth.invulnerableTime = 0;
            sylvaneth.hurt(player.damageSources().playerAttack(player), 50);
            fight(1);
        }
        assertTrue(SylvanethFightManager.isHeartLevel(player.level()));
        // The player's level at that moment is the heart level, kept for the entity searches that
        // follow.
        ServerLevel heart = (ServerLevel) player.level();
        // The heart level must hold exactly one Silverblood heart.
        only(heart, SilverbloodHeartEntity.class);
        lowest = player.getHealth();
        // The waves come and the player clears them until the quota is met and the fight ends.
        boolean bullets = false;
        for (int i = 0; i < 1500 && SylvanethFightManager.isHeartLevel(player.level()); i++) {
            // bullets turns true once any white cell bullet has been seen in the heart's box on
            // any tick.
            bullets |= !heart.getEntitiesOfClass(WhiteCellBulletEntity.class, new AABB(-40, 40, -40, 40, 100, 40)).isEmpty();
            // From tick 200 on, every 60 ticks each blood cell in the box takes 100 damage, which
            // leaves the first waves time to reach and hurt the player.
            if (i >= 200 && i % 60 == 0) {
                for (BloodCellEntity cell : heart.getEntitiesOfClass(BloodCellEntity.class, new AABB(-40, 40, -40, 40, 100, 40))) {
                    cell.hurt(player.damageSources().playerAttack(player), 100);
                }
            }
            fight(1);
        }
        // The loop ends when the player leaves the heart level; the player must be back in the
        // overworld.
        assertSame(level, player.level());
        assertTrue(lowest < 20, "the cells never hurt the player");
        assertTrue(bullets, "no white cell fired");
        fight(200);
        // 200 ticks later Sylvaneth is still fighting, now in dragon form.
        assertEquals(SylvanethEntity.State.BATTLE, sylvaneth.getState());
        assertTrue(sylvaneth.isDragon());

        // Up to 2000 ticks to kill the dragon form, then 20 ticks for the heart drop and the
        // advancement.
        hitUntilDead(sylvaneth, 50, 2000);
        fight(20);
        assertTrue(drops().contains("sylvaneth_heart"), drops().toString());
        assertTrue(advancement("legend_felled"));
    }

    @Test
    void sylvanethsHeartFightIsLostWhenThePlayerFallsInsideAndSheFightsOnInHumanForm() {
        server.runCommand("summon daldatia:sylvaneth 0 64 3");
        SylvanethEntity sylvaneth = only(level, SylvanethEntity.class);
        server.runCommand("use");
        fight(150);
        // The same push into the heart as in the winning fight, after only 150 ticks of battle.
        for (int i = 0; i < 600 && !SylvanethFightManager.isHeartLevel(player.level()); i++) {
            sylvaneth.invulnerableTime = 0;
            sylvaneth.hurt(player.damageSources().playerAttack(player), 50);
            fight(1);
        }
        ServerLevel heart = (ServerLevel) player.level();
        assertTrue(SylvanethFightManager.isHeartLevel(heart));
        fight(150);
        // Blood cells must be present after 150 ticks in the heart, so the later empty check shows
        // they were cleared rather than never spawned.
        assertFalse(heart.getEntitiesOfClass(BloodCellEntity.class, new AABB(-40, 40, -40, 40, 100, 40)).isEmpty());
        // 1000 generic damage kills the player inside the heart level.
        player.hurt(player.damageSources().generic(), 1000);
        // Ticks without fight, so the dead player is not healed.
        server.tickN(100);
        assertEquals(SylvanethEntity.State.BATTLE, sylvaneth.getState());
        // Losing the heart fight leaves her in BATTLE in human form, and the heart level holds
        // neither cells nor the heart.
        assertFalse(sylvaneth.isDragon());
        assertTrue(heart.getEntitiesOfClass(BloodCellEntity.class, new AABB(-40, 40, -40, 40, 100, 40)).isEmpty());
        assertTrue(heart.getEntitiesOfClass(SilverbloodHeartEntity.class, new AABB(-40, 40, -40, 40, 100, 40)).isEmpty());
    }

    @Test
    void silverbloodStormDropsThePlayerWithTheFallOfItsOwnHeight() {
        // Sylvaneth stands 20 blocks off; the storm needs only her UUID as its boss.
        server.runCommand("summon daldatia:sylvaneth 0 64 20");
        SylvanethEntity sylvaneth = only(level, SylvanethEntity.class);
        SilverbloodStormEntity storm = ModEntities.SILVERBLOOD_STORM.get().create(level);
        storm.setBoss(sylvaneth.getUUID());
        storm.setPos(0.5, 64, 0.5);
        level.addFreshEntity(storm);
        float fallHurt = 0;
        for (int i = 0; i < 100; i++) {
            float before = player.getHealth();
            float falling = player.fallDistance;
            server.tickN(1);
            // A landing is a tick where fall distance was positive before and zero after; the
            // health lost on that tick is kept, and any later landing overwrites it.
            if (falling > 0 && player.fallDistance == 0) fallHurt = before - player.getHealth();
        }
        // Lifted 7 blocks, the drop deals the damage of a 7-block fall (4), not of twice that height.
        assertEquals(4.0F, fallHurt, 0.01F);
        assertTrue(player.isAlive());
    }

    @Test
    void fotifoTurnsDownACreativeChallenger() {
        server.runCommand("summon daldatia:fotifo 0 64 3");
        FotifoEntity fotifo = only(level, FotifoEntity.class);
        // Setting instabuild, the creative build ability, is enough here for Fotifo to refuse the
        // challenge.
        player.getAbilities().instabuild = true;
        assertTrue(server.runCommand("use").contains("message.daldatia.fotifo_survival_only"));
        assertFalse(fotifo.isBattleStarted());
        // With the battle refused, Fotifo also takes no damage from the player.
        assertFalse(fotifo.hurt(player.damageSources().playerAttack(player), 20));
    }

    @Test
    void girl44NoticesTheGazeSurvivesHerShadowsWithHelpAndLeavesHerDoll() {
        server.runCommand("summon daldatia:girl44 0 64 6");
        Girl44Entity girl = only(level, Girl44Entity.class);
        lowest = player.getHealth();
        Set<Integer> anims = new java.util.HashSet<>();
        // Runs at least 300 ticks and until four distinct animation ids have been seen, capped at
        // 1200.
        for (int i = 0; i < 1200 && !(anims.size() >= 4 && i >= 300); i++) {
            fight(1);
            anims.add(girl.getAnimId());
        }
        assertEquals(Girl44Entity.State.BATTLE, girl.getState());
        assertSame(player, girl.getTarget());
        assertTrue(anims.size() >= 4, "attacks seen: " + anims);
        assertTrue(lowest < 20, "Girl44 never hurt the player");

        // Hits for 50 a tick, up to 600 ticks, until she curls up under protection.
        for (int i = 0; i < 600 && !girl.isUnderProtection(); i++) {
            girl.invulnerableTime = 0;
            girl.hurt(player.damageSources().playerAttack(player), 50);
            fight(1);
        }
        assertTrue(girl.isUnderProtection());
        // The player guards her: every shadow that comes is put down until she rises again.
        for (int i = 0; i < 2000 && girl.getState() != Girl44Entity.State.BATTLE; i++) {
            // Every shadow in a 100-wide box from y 0 to 100 takes 100 damage on each tick, until
            // she returns to BATTLE or 2000 ticks pass.
            for (Girl44ShadowEntity shadow : level.getEntitiesOfClass(Girl44ShadowEntity.class, new AABB(-50, 0, -50, 50, 100, 50))) {
                shadow.hurt(player.damageSources().playerAttack(player), 100);
            }
            fight(1);
        }
        assertEquals(Girl44Entity.State.BATTLE, girl.getState());

        // Back in battle she can be killed, within 1500 ticks, and must drop the doll.
        hitUntilDead(girl, 50, 1500);
        fight(20);
        assertTrue(drops().contains("44th_doll"), drops().toString());
        assertTrue(advancement("just_like_playing"));
    }

    @Test
    void girl44PassesOverACreativeOnlookerForTheSurvivalPlayerBehind() {
        server.runCommand("summon daldatia:girl44 0 64 6");
        Girl44Entity girl = only(level, Girl44Entity.class);
        // Waits up to 600 ticks for the battle to start before the second player arrives.
        for (int i = 0; i < 600 && girl.getState() != Girl44Entity.State.BATTLE; i++) fight(1);
        assertEquals(Girl44Entity.State.BATTLE, girl.getState());
        // A second, survival player joins farther off while the first one turns creative.
        ServerPlayer other = new ServerPlayer(server, level, "Other");
        // Placed 20 blocks south, facing back toward the origin with yaw 180.
        other.moveTo(0.5, 64, 20.5, 180, 0);
        server.getPlayerList().addPlayer(other);
        level.addFreshEntity(other);
        player.getAbilities().instabuild = true;
        // Within five ticks she must switch to the survival player.
        fight(5);
        assertSame(other, girl.getTarget());
    }

    @Test
    void girl44sDollHitsThePlayerAndCrumblesOnceSheIsGone() {
        // Girl44 is summoned 40 blocks away, so the doll, 4 blocks from the origin, is what fights
        // the player.
        server.runCommand("summon daldatia:girl44 0 64 -40");
        Girl44Entity girl = only(level, Girl44Entity.class);
        server.runCommand("summon daldatia:girl44_doll 0 64 4");
        Girl44DollEntity doll = only(level, Girl44DollEntity.class);
        // Binding the doll to her UUID is what ties its life to hers.
        doll.setOwner(girl.getUUID());
        lowest = player.getHealth();
        fight(200);
        assertSame(player, doll.getTarget());
        assertTrue(lowest < 20, "the doll never hurt the player");
        girl.discard();
        // 21 ticks of plain ticking after she is discarded must be enough for the doll to go.
        server.tickN(21);
        assertTrue(doll.isRemoved());
    }

    @Test
    void girl44StruckWhileCurledUpFailsHerDefenceAndVanishes() {
        server.runCommand("summon daldatia:girl44 0 64 6");
        Girl44Entity girl = only(level, Girl44Entity.class);
        fight(100);
        for (int i = 0; i < 600 && !girl.isUnderProtection(); i++) {
            girl.invulnerableTime = 0;
            girl.hurt(player.damageSources().playerAttack(player), 50);
            fight(1);
        }
        // Keeps hitting her while she is curled up, up to 600 ticks, until she is no longer alive.
        for (int i = 0; i < 600 && girl.isAlive(); i++) {
            girl.invulnerableTime = 0;
            girl.hurt(player.damageSources().playerAttack(player), 50);
            fight(1);
        }
        // She is removed, and 40 ticks later there is neither the advancement nor a doll, unlike
        // after a real kill.
        assertTrue(girl.isRemoved());
        fight(40);
        assertFalse(advancement("just_like_playing"));
        assertFalse(drops().contains("44th_doll"));
    }

    @Test
    void amalgamChasesPunchesAndDropsItsSpoilsWhenKilled() {
        server.runCommand("summon daldatia:amalgam 0 64 6");
        AmalgamEntity amalgam = only(level, AmalgamEntity.class);
        lowest = player.getHealth();
        Set<Integer> anims = new java.util.HashSet<>();
        // 400 ticks with the animation id sampled after each one; at least three distinct ids must
        // show up.
        for (int i = 0; i < 400; i++) {
            fight(1);
            anims.add(amalgam.getAnimId());
        }
        assertSame(player, amalgam.getTarget());
        assertTrue(anims.size() >= 3, "attacks seen: " + anims);
        assertTrue(lowest < 20, "Amalgam never hurt the player");

        // Only 200 ticks to kill it, then 100 ticks for the drops to settle.
        hitUntilDead(amalgam, 50, 200);
        fight(100);
        // Vanilla items are matched by path alone, since drops() strips namespaces.
        assertTrue(drops().containsAll(Set.of("gunpowder", "bone_block", "zombie_head")), drops().toString());
        assertTrue(advancement("night_terror"));
    }

    @Test
    void milkyWhaleFromTheStarSeaAltarFightsReachesPhaseTwoAndGrantsItsDream() {
        // The altar sits at 0 65 4, and the player is given a star sea heart before the use; 105
        // ticks later exactly one whale must exist.
        server.runCommand("setblock 0 65 4 daldatia:star_sea_altar");
        server.runCommand("give daldatia:star_sea_heart");
        server.runCommand("use");
        server.tickN(105);
        MilkyWhaleEntity whale = only(level, MilkyWhaleEntity.class);
        lowest = player.getHealth();
        fight(600);
        assertTrue(whale.isBattleActive());
        assertTrue(lowest < 20, "the whale never hurt the player");
        boolean phaseTwo = false;
        for (int i = 0; i < 4000 && whale.isAlive(); i++) {
            whale.invulnerableTime = 0;
            whale.hurt(player.damageSources().playerAttack(player), 50);
            // In phase two a player who comes down to the altar and uses it is back on the sky floor.
            if (whale.getCombat().isPhase2() && (!phaseTwo || player.getY() < whale.getCombat().skyFloor().getY() - 4)) {
                // The player is moved to the origin before the use, after which it must stand 0.05
                // above the sky floor's y.
                player.moveTo(0.5, 64, 0.5, 0, 0);
                server.runCommand("use");
                assertEquals(whale.getCombat().skyFloor().getY() + 0.05, player.getY(), 0.01);
                phaseTwo = true;
            }
            fight(1);
        }
        // phaseTwo also proves that the altar's lift ran at least once.
        assertTrue(phaseTwo);
        assertFalse(whale.isAlive());
        assertTrue(advancement("dream_of_sleeping_sea"));
    }

    @Test
    void milkyWhaleSongThatHitsQueuesItsEchoMovesStraightAfter() {
        server.runCommand("setblock 0 65 4 daldatia:star_sea_altar");
        server.runCommand("give daldatia:star_sea_heart");
        server.runCommand("use");
        server.tickN(105);
        MilkyWhaleEntity whale = only(level, MilkyWhaleEntity.class);
        fight(100);
        // Pushes the whale into phase two with 50-damage hits, up to 4000 ticks.
        for (int i = 0; i < 4000 && !whale.getCombat().isPhase2(); i++) {
            whale.invulnerableTime = 0;
            whale.hurt(player.damageSources().playerAttack(player), 50);
            fight(1);
        }
        MilkyWhaleCombat combat = whale.getCombat();
        // Then waits up to 8000 ticks for the SONG move, sending the player back up through the
        // altar whenever it falls more than 4 blocks below the floor.
        for (int i = 0; i < 8000 && combat.getMove() != MilkyWhaleCombat.Move.SONG; i++) {
            if (player.getY() < combat.skyFloor().getY() - 4) {
                player.moveTo(0.5, 64, 0.5, 0, 0);
                server.runCommand("use");
            }
            fight(1);
        }
        assertEquals(MilkyWhaleCombat.Move.SONG, combat.getMove());
        // The song's shots strike around the whale, which hovers over the centre of the sky floor.
        player.setHealth(player.getMaxHealth());
        // Resetting lowest to the maximum means any song hit shows as a drop.
        lowest = player.getMaxHealth();
        while (combat.getMove() == MilkyWhaleCombat.Move.SONG) {
            player.moveTo(whale.getX(), combat.skyFloor().getY() + 0.05, whale.getZ(), 0, 0);
            fight(1);
        }
        assertTrue(lowest < player.getMaxHealth(), "the song never hit the player");
        int pause = 0;
        // Counts the ticks spent in NONE after the song; if the next move starts at once, the
        // count stays 0.
        while (combat.getMove() == MilkyWhaleCombat.Move.NONE) { fight(1); pause++; }
        // At most 6 idle ticks may pass before the follow-up, which must be DASH or SONIC.
        assertTrue(pause <= 6, "waited " + pause + " ticks for the echo");
        assertTrue(Set.of(MilkyWhaleCombat.Move.DASH, MilkyWhaleCombat.Move.SONIC).contains(combat.getMove()), combat.getMove().toString());
    }

    @Test
    void priestsSummonedByTheDecayPrayAndStrengthenIt() {
        server.runCommand("summon daldatia:the_decay 0 64 8");
        // Waits 40 ticks before forcing the priest attack through the daldatia command, whose
        // reply must confirm it.
        server.tickN(40);
        assertTrue(server.runCommand("daldatia attack priests").contains("Forced attack: priests"));
        DaldaTiaEntity decay = only(level, DaldaTiaEntity.class);
        boolean strengthened = false;
        for (int i = 0; i < 400 && !strengthened; i++) {
            fight(1);
            // Strength stacks above zero mean a prayer reached the Decay; it gets up to 400 ticks.
            strengthened = decay.getStrengthStacks() > 0;
        }
        assertTrue(strengthened, "no prayer reached the Decay");
        List<PriestEntity> priests = level.getEntitiesOfClass(PriestEntity.class, new AABB(-50, 0, -50, 50, 100, 50));
        assertFalse(priests.isEmpty());
        PriestEntity priest = priests.get(0);
        // Killed by the world, as the Decay may leave the player stunned or afraid and its blows void.
        priest.invulnerableTime = 0;
        // The first priest found in the 100-wide box must die from 100 generic damage.
        priest.hurt(level.damageSources().generic(), 100);
        assertFalse(priest.isAlive());
    }

    @Test
    void aPriestWithoutItsBossFadesAway() {
        server.runCommand("summon daldatia:priest 0 64 6");
        PriestEntity priest = only(level, PriestEntity.class);
        // Still present after 60 ticks and gone by 120, which bounds when a priest without a boss
        // fades.
        server.tickN(60);
        assertFalse(priest.isRemoved());
        server.tickN(60);
        assertTrue(priest.isRemoved());
    }
}
