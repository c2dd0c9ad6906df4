/*
 * Each test boots a fresh server from the JUnit temp directory, drives one boss through console
 * commands and checks the text those commands return, then stops the server in a finally block so
 * a failed assertion still shuts it down. Bosses come from vanilla summon or from the command root
 * itself, and are found with only(), which also proves exactly one exists. Time advances with
 * tickN, either in fixed steps or one tick at a time up to a cap while waiting for a state. Direct
 * entity reads (state, health, removal) back up what the command output claims.
 */
package com.daldatia.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.IvelCorpseEntity;
import com.daldatia.entity.IvelEntity;
import com.daldatia.entity.attack.ChargeAttack;
import com.daldatia.entity.boss.black.BlackEntity;
import com.daldatia.entity.boss.black.BlackState;
import com.daldatia.entity.boss.luna.LunaEntity;
import com.daldatia.entity.boss.luna.LunaPhase;
import com.daldatia.entity.boss.mechanical.blastray.BlastrayEntity;
import com.daldatia.entity.ivel.IvelDamageCategory;
import com.daldatia.entity.ivel.IvelPhase;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One run per boss command root of /daldatia, /blanche, /corona, /reaper, /luna, /black, /mechanical, /ivel. */
class BossCommandsATest {

    /**
     * JUnit injects a new directory for each test method, and Main.start reads its config from
     * there, so tests share no saved state.
     */
    @TempDir
    Path config;

    /**
     * Searches the overworld within -200..200 on X and Z and -64..320 on Y; zero matches (wrong
     * dimension, outside the box) or a duplicate spawn both fail here with the class name in the
     * message.
     */
    private static <T extends Entity> T only(MinecraftServer server, Class<T> type) {
        List<T> found = server.overworld().getEntitiesOfClass(type, new AABB(-200, -64, -200, 200, 320, 200));
        assertEquals(1, found.size(), type.getSimpleName() + " count");
        return found.get(0);
    }

    /** Target goals pick the player at random moments; ticks until the boss has it (at most 200 ticks). */
    private static void tickUntilTargeted(MinecraftServer server, Class<? extends Mob> type) {
        Mob boss = only(server, type);
        // Stops as soon as a target is set; 200 ticks is ten seconds at 20 ticks a second.
        for (int i = 0; i < 200 && boss.getTarget() == null; i++) {
            server.tickN(1);
        }
        // instanceof is false for null, so running out of ticks fails with the boss's class name
        // rather than throwing later.
        assertTrue(boss.getTarget() instanceof Player, type.getSimpleName() + " has no target");
    }

    @Test
    void decayStatusAttacksAndForcedAttack() {
        MinecraftServer server = Main.start(config);
        try {
            server.runCommand("summon daldatia:the_decay 3 64 10");
            tickUntilTargeted(server, DaldaTiaEntity.class);
            // Status is read before any forced attack, so the boss must still be in its first
            // phase at its full 450 health.
            assertTrue(server.runCommand("daldatia status").contains("Phase=PHASE_1 HP=450.0/450.0"));
            assertTrue(server.runCommand("daldatia attack slam").contains("Forced attack: slam"));
            // The forced attack is only reported by status after the boss has ticked, hence the
            // two ticks.
            server.tickN(2);
            assertTrue(server.runCommand("daldatia status").contains("Attack=slam"));
            // Only the prefix up to "cd=" is matched, so the cooldown value itself is not pinned.
            assertTrue(server.runCommand("daldatia attacks").contains("frenzy [implemented] minPhase=PHASE_3 cd="));
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void decayChargeRushesAtItsFullSpeed() {
        MinecraftServer server = Main.start(config);
        try {
            server.runCommand("summon daldatia:the_decay 0 64 24");
            tickUntilTargeted(server, DaldaTiaEntity.class);
            DaldaTiaEntity decay = only(server, DaldaTiaEntity.class);
            assertTrue(server.runCommand("daldatia attack charge").contains("Forced attack: charge"));
            // Polls for the charge stage for at most 60 ticks; if it is never reached, the
            // distance check below runs anyway and fails on a short move.
            for (int i = 0; i < 60 && decay.getAttackStage() != ChargeAttack.STAGE_CHARGE; i++) {
                server.tickN(1);
            }
            double z = decay.getZ();
            // Six ticks at 1.1 blocks each is 6.6 blocks; with 10% slack the boss must gain more
            // than 5.94 blocks toward lower Z, starting from Z 24.
            server.tickN(6);
            // The charge sets 1.1 blocks a tick anew on every tick.
            assertTrue(z - decay.getZ() > 6 * 1.1 * 0.9, "charged " + (z - decay.getZ()) + " blocks in 6 ticks");
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void blancheStatusAttacksAndForcedAttack() {
        MinecraftServer server = Main.start(config);
        try {
            server.runCommand("summon daldatia:blanche 0 64 10");
            tickUntilTargeted(server, BlancheEntity.class);
            assertTrue(server.runCommand("blanche attack dash").contains("Forced attack: dash"));
            server.tickN(2);
            String status = server.runCommand("blanche status");
            // The whole status string is the failure message, so a mismatch shows what was
            // actually reported.
            assertTrue(status.contains("Sealed=false Attack=dash") && status.contains("Target=Player"), status);
            assertTrue(server.runCommand("blanche attacks").contains("ring_of_stars [implemented] minPhase=PHASE_2 cd=0"));
        } finally {
            Main.stop(server);
        }
    }

    /** The black hole's core hurts a player held in it every 8 ticks of its 140-tick pull. */
    @Test
    void blancheBlackHoleCoreHurtsEveryEightTicks() {
        MinecraftServer server = Main.start(config);
        try {
            Player player = server.getPlayerList().getPlayers().get(0);
            server.runCommand("summon daldatia:blanche 0 64 10");
            tickUntilTargeted(server, BlancheEntity.class);
            assertTrue(server.runCommand("blanche attack black_hole").contains("Forced attack: black_hole"));
            // Health is restored after every tick, which keeps the player alive for all 200 ticks
            // and makes each tick's drop count as at most one hit.
            int hits = 0;
            for (int i = 0; i < 200; i++) {
                float before = player.getHealth();
                server.tickN(1);
                if (player.getHealth() < before) hits++;
                player.setHealth(player.getMaxHealth());
            }
            // A 140-tick pull holds 17 full 8-tick intervals (8, 16, ... 136); asking for 16
            // leaves one hit of slack for when the pull begins.
            assertTrue(hits >= 16, "core hits: " + hits);
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void coronaBattleForcedAttackAndAdvancementGrant() {
        MinecraftServer server = Main.start(config);
        try {
            server.runCommand("summon daldatia:corona 0 64 3");
            server.tickN(2);
            // Before the hit that starts the battle, a forced attack is refused.
            assertTrue(server.runCommand("corona attack slash").contains("Corona is not in battle"));
            // The vanilla attack command hits the Corona, which is what puts it into battle.
            server.runCommand("attack @e[type=daldatia:corona,limit=1]");
            server.tickN(2);
            assertTrue(server.runCommand("corona status").contains("Battle=true"));
            assertTrue(server.runCommand("corona attack slash").contains("Forced attack: slash"));
            String granted = server.runCommand("corona advancements grant");
            // The grant reports each advancement as loaded with its done flag; this one must stay
            // undone while the two checked below become done.
            assertTrue(granted.contains("blackeys_boss_battle: loaded, done=false"), granted);
            assertTrue(granted.contains("cruel_hell: loaded, done=true") && granted.contains("karma: loaded, done=true"), granted);
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void reaperWakesForcedAttackAndAdvancementGrant() {
        MinecraftServer server = Main.start(config);
        try {
            server.runCommand("summon daldatia:joyful_reaper 0 64 3");
            // Read before any tick: a freshly summoned reaper is napping.
            assertTrue(server.runCommand("reaper status").contains("Napping=true State=NAP"));
            assertTrue(server.runCommand("reaper attack bonk").contains("not in battle"));
            server.runCommand("attack @e[type=daldatia:joyful_reaper,limit=1]");
            // The hit wakes it, but forced attacks are accepted only after 110 ticks have passed.
            server.tickN(110);
            assertTrue(server.runCommand("reaper attack bonk").contains("Forcing bonk"));
            server.tickN(2);
            assertTrue(server.runCommand("reaper status").contains("Attack=bonk"));
            assertTrue(server.runCommand("reaper attacks").contains("phase>=PHASE_2"));
            String granted = server.runCommand("reaper advancements grant");
            assertTrue(granted.contains("the_stupid_reaper: loaded, done=true"), granted);
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void lunaSummonPhaseDieAndEnd() {
        MinecraftServer server = Main.start(config);
        try {
            // The fight is placed at 0, 63, 0 regardless of where the player stands, and a second
            // summon during the fight is refused.
            assertTrue(server.runCommand("luna summon").contains("Luna fight started at 0, 63, 0"));
            assertTrue(server.runCommand("luna summon").contains("already in progress"));
            LunaEntity luna = only(server, LunaEntity.class);
            server.runCommand("luna phase 3");
            assertEquals(LunaPhase.PHASE_3, luna.getPhase());
            // Forcing phase 3 also sets Luna's health to 200.
            assertEquals(200f, luna.getHealth(), 0.01f);
            assertTrue(server.runCommand("luna status").contains("active=true, timeLocked=true, phase=PHASE_3, hp=200.0"));
            // die only starts the dying sequence; the entity stays until end removes it and clears
            // the time lock.
            server.runCommand("luna die");
            assertTrue(luna.isDying());
            server.runCommand("luna end");
            assertTrue(luna.isRemoved());
            assertTrue(server.runCommand("luna status").contains("active=false, timeLocked=false, luna=not loaded here"));
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void lunaPhaseAndDieRunFromAnotherDimensionActInTheBossLevel() {
        MinecraftServer server = Main.start(config);
        try {
            // A nether level is created and registered so that commands can be issued from a
            // dimension other than Luna's.
            ServerLevel nether = new ServerLevel(server, Level.NETHER);
            server.addLevel(nether);
            server.runCommand("luna summon");
            // Source in the nether at the origin with permission level 4.
            CommandSourceStack inNether = new CommandSourceStack(server, nether, null, Vec3.ZERO, new Vec2(0, 0), 4, "Server");
            server.runCommand(inNether, "luna phase 3");
            // Remembers how much output exists so that only what the next tick sends is inspected.
            int from = server.getOutput().size();
            server.tickN(1);
            // The bullet wipe goes to the player at the arena, in Luna's level.
            String sent = String.join("\n", server.getOutput().subList(from, server.getOutput().size()));
            assertTrue(sent.contains("[payload to Player] daldatia:luna_fx"), sent);
            server.runCommand(inNether, "luna die");
            from = server.getOutput().size();
            server.tickN(1);
            sent = String.join("\n", server.getOutput().subList(from, server.getOutput().size()));
            assertTrue(sent.contains("[payload to Player] daldatia:luna_fx"), sent);
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void blackSummonPhaseHpAndEnd() {
        MinecraftServer server = Main.start(config);
        try {
            assertTrue(server.runCommand("black summon").contains("Black fight started at 0, 63, 0"));
            BlackEntity black = only(server, BlackEntity.class);
            server.runCommand("black phase 4");
            assertEquals(BlackState.PHASE_4, black.getState());
            // hp sets health directly; status then shows the new health alongside phase 4 and zero
            // armor.
            server.runCommand("black hp 50");
            assertEquals(50f, black.getHealth(), 0.01f);
            assertTrue(server.runCommand("black status").contains("state=PHASE_4 hp=50.0 armor=0.0"));
            server.runCommand("black end");
            assertTrue(black.isRemoved());
            assertTrue(server.runCommand("black status").contains("active=false"));
        } finally {
            Main.stop(server);
        }
    }

    /** With no player within 64 blocks of the arena for 20 seconds, the fight is given up. */
    @Test
    void blackFightEndsWhenTheArenaStaysEmpty() {
        MinecraftServer server = Main.start(config);
        try {
            assertTrue(server.runCommand("black summon").contains("Black fight started at 0, 63, 0"));
            BlackEntity black = only(server, BlackEntity.class);
            // Puts the player about 100 blocks along Z from the arena at 0, 63, 0, well past the
            // 64-block range.
            server.getPlayerList().getPlayers().get(0).moveTo(0.5, 64, 100.5);
            // Twenty seconds is 400 ticks; the extra 5 ticks cover the countdown starting a little
            // late.
            server.tickN(20 * 20 + 5);
            assertTrue(black.isRemoved());
            assertTrue(server.runCommand("black status").contains("active=false"));
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void mechanicalSpawnStatusForcedAttackAndAdvancementGrant() {
        MinecraftServer server = Main.start(config);
        try {
            assertTrue(server.runCommand("mechanical spawn blastray").contains("Spawned blastray"));
            // The attack list is available before the Blastray has a target.
            assertTrue(server.runCommand("mechanical attacks").contains("deathray"));
            tickUntilTargeted(server, BlastrayEntity.class);
            assertTrue(server.runCommand("mechanical status").contains("target=Player"));
            assertTrue(server.runCommand("mechanical attack deathray").contains("Forced deathray"));
            server.tickN(2);
            assertTrue(server.runCommand("mechanical status").contains("attack=deathray"));
            String granted = server.runCommand("mechanical advancements grant");
            assertTrue(granted.contains("volt_and_nut: loaded, done=true")
                    && granted.contains("deus_ex_machina: loaded, done=true"), granted);
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void ivelSpawnPhase2HpCategoryEndAndReset() {
        MinecraftServer server = Main.start(config);
        try {
            assertTrue(server.runCommand("ivel spawn").contains("Ivel appeared at"));
            // A second spawn is refused while the first Ivel exists.
            assertTrue(server.runCommand("ivel spawn").contains("An Ivel already exists"));
            IvelEntity ivel = only(server, IvelEntity.class);
            // Lets the new Ivel tick before commands change its phase, health and category.
            server.tickN(2);
            server.runCommand("ivel phase2");
            assertEquals(IvelPhase.PHASE_2, ivel.getPhase());
            server.runCommand("ivel hp 77");
            assertEquals(77f, ivel.getHealth(), 0.01f);
            server.runCommand("ivel category melee");
            assertEquals(IvelDamageCategory.MELEE, ivel.getCategory());
            assertTrue(server.runCommand("ivel status").startsWith("[Player] status=BATTLE"));
            server.runCommand("ivel end");
            // end drops it back to SPAWNED with the battle flag cleared but leaves the entity;
            // only reset removes it and clears the stored id.
            assertTrue(server.runCommand("ivel status").contains("status=SPAWNED") && !ivel.isBattleStarted());
            server.runCommand("ivel reset");
            assertTrue(ivel.isRemoved());
            assertTrue(server.runCommand("ivel status").contains("status=UNSPAWNED id=null"));
        } finally {
            Main.stop(server);
        }
    }

    /** A figure's blast spares the figures of the same Ivel around it. */
    @Test
    void ivelFigureBlastSparesItsSiblings() {
        MinecraftServer server = Main.start(config);
        try {
            server.runCommand("summon daldatia:ivel 0 64 20");
            // The vanilla attack hit starts Ivel's battle, asserted with no ticks in between.
            server.runCommand("attack @e[type=daldatia:ivel,limit=1]");
            IvelEntity ivel = only(server, IvelEntity.class);
            assertTrue(ivel.isBattleStarted());
            // Both figures belong to the same Ivel and land about 1.8 blocks apart (1.5 on X, 1 on
            // Z), inside any blast around the first.
            IvelCorpseEntity first = IvelCorpseEntity.dropAt(ivel, server.overworld(), new Vec3(0, 64, 3));
            IvelCorpseEntity sibling = IvelCorpseEntity.dropAt(ivel, server.overworld(), new Vec3(1.5, 64, 2));
            // One tick past the descent so both figures have landed and sit.
            server.tickN(IvelCorpseEntity.DESCEND_TICKS + 1);
            assertTrue(sibling.isSitting());
            first.wake();
            // Gives the woken figure up to 400 ticks to blow up and be removed.
            for (int i = 0; i < 400 && !first.isRemoved(); i++) {
                server.tickN(1);
            }
            assertTrue(first.isRemoved(), "the first figure never blew up");
            assertTrue(sibling.isAlive(), "the blast killed the sibling figure");
        } finally {
            Main.stop(server);
        }
    }
}
