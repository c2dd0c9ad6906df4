/*
 * Runs the mod's boss command roots on a console server and checks their text replies: errors when
 * no boss is present or an id is unknown, permission and player-only refusals, Luna's time lock,
 * Ivel's defeat reward and spawn cooldown, and the mechanical encounter's members. Each test
 * starts its own server with a fresh temporary config directory and stops it in finally. Replies
 * are matched by substring, so a change in the wording of a reply breaks these checks.
 */
package com.daldatia.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec2;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules and error paths under the /daldatia … /ivel command roots. */
class BossCommandsARulesTest {

    @TempDir
    Path config;

    @Test
    void commandsOnNoBossAnswerAsTheirCodeSays() {
        MinecraftServer server = Main.start(config);
        try {
            // The id is checked before the boss for Decay, Blanche and Corona; the boss first for the Reaper.
            assertTrue(server.runCommand("daldatia attack nope").contains("[error] Unknown attack: nope"));
            assertTrue(server.runCommand("daldatia attack slam").contains("[error] No The Decay within 128 blocks."));
            assertTrue(server.runCommand("blanche status").contains("[error] No Blanche within 128 blocks."));
            assertTrue(server.runCommand("corona attack nope").contains("[error] Unknown attack: nope"));
            assertTrue(server.runCommand("reaper attack nope").contains("[error] No Joyful Reaper within 128 blocks."));
            // Decay's list prints without a boss (no cooldowns), the Reaper's needs one.
            String decayList = server.runCommand("daldatia attacks");
            // The listing line must show the slam attack with its implemented flag and minimum
            // phase, and no cd= field may appear anywhere.
            assertTrue(decayList.contains("slam [implemented] minPhase=PHASE_1") && !decayList.contains("cd="), decayList);
            assertTrue(server.runCommand("reaper attacks").contains("[error] No Joyful Reaper"));
            assertTrue(server.runCommand("luna die").contains("[error] No Luna in the fight."));
            assertTrue(server.runCommand("black hp 40").contains("[error] No Black in the fight."));
            // black end reports success even with no fight, unlike black hp.
            assertTrue(server.runCommand("black end").contains("Black fight ended."));
            assertTrue(server.runCommand("mechanical spawn tank").contains("[error] Unknown boss: tank"));
            assertTrue(server.runCommand("mechanical attack laser").contains("[error] No mechanical boss within 128 blocks."));
            assertTrue(server.runCommand("ivel category magic").contains("[error] No Ivel loaded, or unknown category"));
            String defeat = server.runCommand("ivel defeat");
            // The Ivel defeat reply is plain text, not an error, even though no Ivel exists.
            assertTrue(defeat.contains("No Ivel in battle.") && !defeat.contains("[error]"), defeat);
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void rootsNeedOpLevelTwoAndPlayerOnlySubcommandsRefuseTheConsole() {
        MinecraftServer server = Main.start(config);
        try {
            ServerPlayer player = server.getPlayerList().getPlayers().get(0);
            // The 0 passed to the source stack is the permission level, so this source acts as the
            // player without operator rights.
            CommandSourceStack notOp = new CommandSourceStack(server, server.overworld(), player, player.position(),
                    new Vec2(0, 0), 0, "Player");
            for (String root : new String[] {"daldatia", "blanche", "corona", "reaper", "luna", "black", "mechanical", "ivel"}) {
                // Every root answers a level-0 source as an unknown or incomplete command, so the
                // root is hidden below level 2.
                assertTrue(server.runCommand(notOp, root + " status").contains("[error] Unknown or incomplete command"), root);
            }
            // The server's own source has no player entity, so each player-only subcommand refuses
            // it.
            CommandSourceStack console = server.createCommandSourceStack();
            for (String line : new String[] {"corona advancements grant", "reaper advancements", "mechanical advancements grant",
                    "ivel spawn", "ivel mark 2"}) {
                assertTrue(server.runCommand(console, line).contains("[error] Run this as a player."), line);
            }
            // Granting as the player awards every listed advancement but the battle-start one.
            server.runCommand("reaper advancements grant");
            // Corona's grant prints each listed advancement with loaded and done flags, and the
            // battle-start one stays at done=false.
            String corona = server.runCommand("corona advancements grant");
            assertTrue(corona.contains("blackeys_boss_battle: loaded, done=false"), corona);
            assertTrue(server.runCommand("reaper advancements").contains("what_the_grave: loaded, done=true"));
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void lunaFightLocksTimeAtMidnightAndEndRestoresIt() {
        MinecraftServer server = Main.start(config);
        try {
            // 30000 is 6000 ticks into day 1, so the expected midnight below lands on the same
            // day.
            server.overworld().setDayTime(30000);
            server.runCommand("luna summon");
            // Midnight of the current day: 24000 + 18000, held while the fight runs.
            assertEquals(42000, server.overworld().getDayTime());
            server.tickN(40);
            assertEquals(42000, server.overworld().getDayTime());
            server.runCommand("luna end");
            // The end restores the exact saved time, day included.
            assertEquals(30000, server.overworld().getDayTime());
            // A second end on no fight changes nothing and still reports success.
            server.tickN(5);
            assertTrue(server.runCommand("luna end").contains("Luna fight ended, time restored."));
            // The five ticks after the first end moved the clock from 30000 to 30005, and the
            // second end left it there.
            assertEquals(30005, server.overworld().getDayTime());
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void ivelDefeatRewardsAndReleasesTheWorldRecordWithACooldown() {
        MinecraftServer server = Main.start(config);
        try {
            server.runCommand("ivel spawn");
            server.tickN(2);
            // Not in battle yet: the defeat is refused.
            assertTrue(server.runCommand("ivel defeat").contains("No Ivel in battle."));
            server.runCommand("ivel phase2");
            // phase2 puts Ivel into battle, so the same defeat command that was refused now starts
            // the sequence.
            assertTrue(server.runCommand("ivel defeat").contains("Ivel defeat sequence started"));
            // tick sprint 200 runs 200 ticks in one call and returns the output, which includes
            // the advancement message.
            String out = server.runCommand("tick sprint 200");
            assertTrue(out.contains("has made the advancement daldatia:credentials"), out);
            String status = server.runCommand("ivel status");
            // After the defeat, the world record is released: Ivel is UNSPAWNED with no id.
            assertTrue(status.contains("status=UNSPAWNED id=null"), status);
            // nextSpawn is cut out of the status line with a regex. Being above 24000 but no more
            // than 24000 past the current game time fits a 24000-tick cooldown set at or before
            // now.
            long nextSpawn = Long.parseLong(status.replaceAll(".*nextSpawn=(\\d+).*", "$1"));
            assertTrue(nextSpawn > 24000 && nextSpawn <= 24000 + server.overworld().getGameTime(), status);
            // The console spawn right after is not refused, cooldown or not.
            assertFalse(server.runCommand("ivel spawn").contains("[error]"));
        } finally {
            Main.stop(server);
        }
    }

    @Test
    void mechanicalSpawnsJoinTheNearbyEncounterUntilAllFourAreEligible() {
        MinecraftServer server = Main.start(config);
        try {
            server.runCommand("mechanical spawn dashblaze");
            // One spawned member and then mayhem fill the encounter.
            server.runCommand("mechanical mayhem");
            String status = server.runCommand("mechanical status");
            for (String member : new String[] {"blastray", "dashblaze", "annihilator", "wither_zero"}) {
                // [^]]* lets each name match anywhere inside the bracketed members list, but not
                // after its closing bracket.
                assertTrue(status.matches(".*members=\\[[^]]*" + member + ".*"), status);
            }
            // eligible=true must directly follow the members list.
            assertTrue(status.contains("] eligible=true"), status);
            // The forced attack's id is checked before the battle.
            assertTrue(server.runCommand("mechanical attack nope").contains("[error] Unknown attack: nope"));
            // punch is a known id, so the reply gets past the id check and stops at the battle
            // check.
            assertTrue(server.runCommand("mechanical attack punch").contains("needs to be in battle"));
        } finally {
            Main.stop(server);
        }
    }
}
