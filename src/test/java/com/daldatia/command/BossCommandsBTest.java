/*
 * Each test hands a lambda to run(), which starts a server on the temp config, runs the body and
 * stops the server even when an assertion fails. Commands go through runCommand as the single
 * player, and their Korean or English replies are matched by substring, while the entity's own
 * state, health and position confirm the effect. The helpers all() and one() search a fixed box
 * around the origin, and done() reports whether the player has completed a mod advancement. Most
 * tests walk one boss from the refused case with no boss nearby, through spawn, state changes and
 * forced death, to its reward and removal, so each step depends on the state left by the previous
 * one.
 */
package com.daldatia.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.guardcaptain.GuardCaptainEntity;
import com.daldatia.entity.guardcaptain.GuardCaptainState;
import com.daldatia.entity.guardcaptain.GuardCaptainVillageData;
import com.daldatia.entity.lionheart.LionheartEntity;
import com.daldatia.entity.loppresseur.LoppresseurEntity;
import com.daldatia.entity.loppresseur.LoppresseurQuestData;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;
import com.daldatia.entity.mirror.MirrorState;
import com.daldatia.entity.npc.LegatoEntity;
import com.daldatia.entity.princess.IncompleteWitherPrincessEntity;
import com.daldatia.entity.princess.PrincessState;
import com.daldatia.entity.qilin.QilinEntity;
import com.daldatia.entity.qilin.QilinState;
import com.daldatia.entity.repentantor.RepentantorEntity;
import com.daldatia.entity.zodiac.SoldierState;
import com.daldatia.entity.zodiac.ZodiacSoldierEntity;
import com.daldatia.registry.ModItems;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The boss command roots /guardcaptain, /lionheart, /qilin, /mirror, /princess, /repentantor,
 * /legato and /loppresseur, typed at the console as the player (who stands at 0 64 0 looking
 * toward +Z), on a boss the root spawns or that {@code summon} places.
 */
class BossCommandsBTest {

    /**
     * JUnit injects a new directory per test method, so no saved world data carries between tests.
     */
    @TempDir
    Path config;

    /**
     * The finally block stops the server whether the body returns or throws, so each test leaves
     * no server running.
     */
    private void run(Consumer<MinecraftServer> body) {
        MinecraftServer server = Main.start(config);
        try {
            body.accept(server);
        } finally {
            Main.stop(server);
        }
    }

    /**
     * The first listed player; the tests assume the started server has exactly one.
     */
    private static ServerPlayer player(MinecraftServer server) {
        return server.getPlayerList().getPlayers().get(0);
    }

    /**
     * Box from -200 to 200 on X and Z and -64 to 320 on Y in the overworld only.
     */
    private static <T extends Entity> List<T> all(MinecraftServer server, Class<T> type) {
        return server.overworld().getEntitiesOfClass(type, new AABB(-200, -64, -200, 200, 320, 200));
    }

    /**
     * Fails with the class name when there are zero or several matches, which also catches a
     * duplicate spawn.
     */
    private static <T extends Entity> T one(MinecraftServer server, Class<T> type) {
        List<T> found = all(server, type);
        assertEquals(1, found.size(), type.getSimpleName());
        return found.get(0);
    }

    private static boolean done(MinecraftServer server, String advancement) {
        // DaldaTiaMod.id builds the mod's advancement id; an unloaded id fails the assertNotNull
        // instead of reading as not done.
        var holder = server.getAdvancements().get(DaldaTiaMod.id(advancement));
        assertNotNull(holder, advancement);
        // getOrStartProgress creates empty progress when none exists, so an untouched advancement
        // reads as not done rather than failing.
        return player(server).getAdvancements().getOrStartProgress(holder).isDone();
    }

    @Test
    void guardCaptainCommands() {
        run(server -> {
            assertTrue(server.runCommand("guardcaptain status").contains("근처에 근위대장이 없다"));
            assertTrue(server.runCommand("guardcaptain spawn").contains("근위대장을 소환했다"));
            GuardCaptainEntity boss = one(server, GuardCaptainEntity.class);
            // The spawn command puts the captain on a block center 5 blocks ahead of the player
            // along +Z.
            assertEquals(5.5, boss.getZ(), 0.01);
            server.tickN(20);
            assertTrue(server.runCommand("guardcaptain status").contains("상태=PEACEFUL, 체력=150.0/150.0"));

            // A hit starts the duel; reset heals it and makes it peaceful again.
            server.runCommand("give minecraft:iron_sword");
            // The duel starts on the hit itself; state and lost health are checked with no ticks
            // in between.
            server.runCommand("attack @e[type=daldatia:guard_captain,limit=1]");
            assertEquals(GuardCaptainState.BATTLE, boss.getState());
            assertTrue(boss.getHealth() < boss.getMaxHealth());
            assertTrue(server.runCommand("guardcaptain reset").contains("평소 상태로 되돌렸다"));
            assertEquals(GuardCaptainState.PEACEFUL, boss.getState());
            assertEquals(boss.getMaxHealth(), boss.getHealth());

            // Marks a village directly in the saved data so that villages reports one and forget
            // can be seen clearing it to zero.
            GuardCaptainVillageData.get(server).mark("overworld|village|0,0");
            assertTrue(server.runCommand("guardcaptain villages").contains("배치된 마을 1곳"));
            server.runCommand("guardcaptain forget");
            assertEquals(0, GuardCaptainVillageData.get(server).count());

            // die plays the death, then gives the reward and removes the captain.
            assertTrue(server.runCommand("guardcaptain die").contains("사망 연출을 시작했다"));
            assertEquals(GuardCaptainState.DYING, boss.getState());
            // A second die while already DYING is refused rather than restarting the sequence.
            assertTrue(server.runCommand("guardcaptain die").contains("이미 사망 연출 중이다"));
            // After 100 ticks the sequence must have granted the advancement, killed the captain
            // and dropped an emerald item.
            server.tickN(100);
            assertTrue(done(server, "let_the_villagers_shiver"));
            assertFalse(boss.isAlive());
            assertTrue(all(server, ItemEntity.class).stream().anyMatch(i -> i.getItem().is(Items.EMERALD)));

            server.runCommand("guardcaptain spawn");
            // clear removes a captain that was spawned fresh after the previous one died.
            assertTrue(server.runCommand("guardcaptain clear").contains("근위대장을 제거했다"));
            assertTrue(all(server, GuardCaptainEntity.class).isEmpty());
        });
    }

    @Test
    void lionheartCommands() {
        run(server -> {
            assertTrue(server.runCommand("lionheart wake").contains("근처에 라이언하트가 없다"));
            server.runCommand("lionheart spawn");
            LionheartEntity boss = one(server, LionheartEntity.class);
            // Spawned 12 blocks ahead along +Z on the block center, and starts DORMANT.
            assertEquals(12.5, boss.getZ(), 0.01);
            assertEquals(LionheartEntity.BattleState.DORMANT, boss.getBattleState());
            // Patterns are refused while the Lionheart is dormant.
            assertTrue(server.runCommand("lionheart pattern a").contains("지금은 시작할 수 없다"));

            assertTrue(server.runCommand("lionheart wake").contains("라이언하트를 깨웠다"));
            // A second wake during the intro is refused.
            assertTrue(server.runCommand("lionheart wake").contains("이미 전투 중이다"));
            assertEquals(LionheartEntity.BattleState.INTRO, boss.getBattleState());
            // The intro lasts long enough that 100 ticks are needed before the state turns ACTIVE.
            server.tickN(100);
            assertEquals(LionheartEntity.BattleState.ACTIVE, boss.getBattleState());
            // An unknown pattern letter gets the same refusal as a dormant boss.
            assertTrue(server.runCommand("lionheart pattern z").contains("지금은 시작할 수 없다"));
            assertTrue(server.runCommand("lionheart pattern a").contains("패턴 시작: a"));
            // Pattern "a" is reported by status as ARROWS.
            assertTrue(server.runCommand("lionheart status").contains("pattern=ARROWS"));

            assertTrue(server.runCommand("lionheart hp 120").contains("보스 체력 = 120.0"));
            assertEquals(120.0F, boss.getHealth());
            // The hp argument is capped at 500, so 600 is rejected by argument parsing before the
            // boss is touched.
            assertTrue(server.runCommand("lionheart hp 600").contains("must not be more than 500"));
            assertTrue(server.runCommand("lionheart anim nothing").contains("없는 애니메이션: nothing"));
            assertTrue(server.runCommand("lionheart anim idle").contains("애니메이션: idle"));
            // An accepted animation becomes the boss's current anim by name; an unknown one is
            // reported and not applied.
            assertEquals("idle", boss.getAnim().name);

            // sleep returns it to DORMANT at full health with its parts removed.
            server.runCommand("lionheart sleep");
            assertEquals(LionheartEntity.BattleState.DORMANT, boss.getBattleState());
            assertEquals(boss.getMaxHealth(), boss.getHealth());
            assertFalse(boss.hasParts());
            server.runCommand("lionheart clear");
            assertTrue(all(server, LionheartEntity.class).isEmpty());
        });
    }

    @Test
    void qilinCommands() {
        run(server -> {
            assertTrue(server.runCommand("qilin phase 3").contains("근처에 치우린이 없다"));
            server.runCommand("qilin spawn");
            QilinEntity boss = one(server, QilinEntity.class);
            // Spawned 6 blocks ahead along +Z on the block center.
            assertEquals(6.5, boss.getZ(), 0.01);
            assertTrue(server.runCommand("qilin soldier rat").contains("결투 중이 아니다"));
            // Before the duel, soldiers are refused and die is allowed only in phases 2 and 3.
            assertTrue(server.runCommand("qilin die").contains("2·3페이즈에서만"));

            assertTrue(server.runCommand("qilin start").contains("결투를 시작했다"));
            // A second start during the intro is refused and names the current state.
            assertTrue(server.runCommand("qilin start").contains("이미 결투 중이다 (INTRO)"));
            assertTrue(server.runCommand("qilin soldier rat").contains("병사 1마리"));
            // Asking for the same animal again summons no new soldier, so the count drops from 1
            // to 0.
            assertTrue(server.runCommand("qilin soldier rat").contains("병사 0마리"));
            assertTrue(server.runCommand("qilin soldier nothing").contains("알 수 없는 동물: nothing"));
            server.tickN(20);
            // After 20 ticks the one soldier is ordered back; 100 more ticks let it reach
            // RETREATED before recall brings it again.
            assertTrue(server.runCommand("qilin retreat").contains("철수 1마리"));
            server.tickN(100);
            assertEquals(SoldierState.RETREATED, one(server, ZodiacSoldierEntity.class).getState());
            assertTrue(server.runCommand("qilin recall").contains("재소환 1마리"));

            server.runCommand("qilin wave 3");
            assertEquals(QilinState.WAVES, boss.getState());
            // Wave numbers typed are one-based while the stored index is zero-based: wave 3 gives
            // index 2.
            assertEquals(2, boss.getWaveIndex());
            server.runCommand("qilin phase 3");
            assertEquals(QilinState.PHASE3, boss.getState());
            // Forcing phase 3 sets health to half the maximum: 200 of 400.
            assertEquals(boss.getMaxHealth() / 2, boss.getHealth());
            assertTrue(server.runCommand("qilin status").contains("상태 PHASE3, 체력 200.0/400"));

            assertTrue(server.runCommand("qilin die").contains("사망 연출을 시작했다"));
            // Given 200 ticks, the death sequence must grant the advancement and leave the boss
            // dead.
            server.tickN(200);
            assertTrue(done(server, "recognition_of_the_lord"));
            assertFalse(boss.isAlive());

            server.runCommand("qilin spawn");
            server.runCommand("qilin phase 2");
            // reset from phase 2 returns a freshly spawned Qilin to DORMANT.
            server.runCommand("qilin reset");
            assertEquals(QilinState.DORMANT, one(server, QilinEntity.class).getState());
            server.runCommand("qilin clear");
            assertTrue(all(server, QilinEntity.class).isEmpty());
        });
    }

    @Test
    void mirrorCommands() {
        run(server -> {
            assertTrue(server.runCommand("mirror status").contains("근처에 사념 깃든 거울이 없다"));
            server.runCommand("summon daldatia:mirror_of_rancor 0 64 8");
            MirrorOfRancorEntity mirror = one(server, MirrorOfRancorEntity.class);
            // A summoned mirror starts DORMANT at 600 of 600 health.
            assertTrue(server.runCommand("mirror status").contains("상태 DORMANT, 체력 600.0 / 600.0"));
            // Patterns need phases 1 to 3 and death needs phases 2 or 3, so both are refused while
            // dormant.
            assertTrue(server.runCommand("mirror show ray").contains("전투 중 (1~3페이즈)에서만"));
            assertTrue(server.runCommand("mirror die").contains("2~3페이즈에서만"));

            server.runCommand("mirror phase 1");
            assertEquals(MirrorState.PHASE1, mirror.getState());
            // An unknown pattern is refused with the list of the four accepted ones.
            assertTrue(server.runCommand("mirror show meteor").contains("가능: ray, pulsation, slash, grid"));
            assertTrue(server.runCommand("mirror show ray").contains("패턴 ray 시작"));
            server.runCommand("mirror phase 2");
            assertEquals(MirrorState.PHASE2, mirror.getState());
            // Each forced phase sets health a third lower: 600, then 400 in phase 2 and 200 in
            // phase 3.
            assertEquals(400.0F, mirror.getHealth());
            server.runCommand("mirror phase 3");
            assertEquals(200.0F, mirror.getHealth());

            assertTrue(server.runCommand("mirror die").contains("사망 연출을 시작했다"));
            assertEquals(MirrorState.DYING, mirror.getState());
            // The death sequence needs up to 300 ticks before the advancement is granted and the
            // mirror is dead.
            server.tickN(300);
            assertTrue(done(server, "broken_dream"));
            assertFalse(mirror.isAlive());
        });
    }

    @Test
    void princessCommands() {
        run(server -> {
            assertTrue(server.runCommand("princess status").contains("근처에 불완전한 위더 공주가 없다"));
            server.runCommand("summon daldatia:incomplete_wither_princess 0 64 30");
            IncompleteWitherPrincessEntity princess = one(server, IncompleteWitherPrincessEntity.class);
            // phase2 is refused while the princess is still WAITING.
            assertTrue(server.runCommand("princess phase2").contains("지금 상태 (WAITING)에서는 쓸 수 없다"));
            // start moves her to PHASE1 at full 300 health, and a second start is refused.
            assertTrue(server.runCommand("princess start").contains("상태 PHASE1, 체력 300.0 / 300.0"));
            assertTrue(server.runCommand("princess start").contains("지금 상태 (PHASE1)"));
            server.runCommand("princess phase2");
            // phase2 first enters TRANSITION; 120 ticks let it finish into PHASE2.
            assertEquals(PrincessState.TRANSITION, princess.getState());
            server.tickN(120);
            assertEquals(PrincessState.PHASE2, princess.getState());
            assertTrue(server.runCommand("princess die").contains("상태 DYING"));
            // A second die while DYING is refused; 400 ticks later the advancement is granted and
            // she is dead.
            assertTrue(server.runCommand("princess die").contains("지금 상태 (DYING)"));
            server.tickN(400);
            assertTrue(done(server, "sense_of_guilt"));
            assertFalse(princess.isAlive());
        });
    }

    @Test
    void repentantorCommands() {
        run(server -> {
            assertTrue(server.runCommand("repentantor defeat").contains("근처에 회개자가 없다"));
            // summon places the Repentantor and refuses a second one while it exists.
            assertTrue(server.runCommand("repentantor summon").contains("회개자를 강림시켰다"));
            RepentantorEntity herald = one(server, RepentantorEntity.class);
            assertTrue(server.runCommand("repentantor summon").contains("이미 회개자가 있거나"));
            assertTrue(server.runCommand("repentantor status").contains("회개자: 체력=900.0/900.0"));
            server.runCommand("repentantor clear");
            assertTrue(all(server, RepentantorEntity.class).isEmpty());

            server.runCommand("repentantor spawn");
            herald = one(server, RepentantorEntity.class);
            // spawn puts it 8 blocks ahead along +Z on the block center.
            assertEquals(8.5, herald.getZ(), 0.01);
            assertTrue(server.runCommand("repentantor defeat").contains("사망 연출로 넘겼다"));
            assertEquals(RepentantorEntity.State.DYING, herald.getState());
            assertTrue(server.runCommand("repentantor defeat").contains("이미 사망 연출 중"));
            // The advancement is checked before any tick, so defeat grants it immediately, while
            // the body lasts until the 500 ticks below.
            assertTrue(done(server, "gods_mercy"));
            server.tickN(500);
            assertFalse(herald.isAlive());
        });
    }

    @Test
    void repentantorHidesHisBarWhileHeLeavesAfterThePlayerDies() {
        run(server -> {
            server.runCommand("repentantor spawn");
            RepentantorEntity herald = one(server, RepentantorEntity.class);
            // After 20 ticks the player's connection tracks exactly one boss bar.
            server.tickN(20);
            ServerPlayer player = player(server);
            assertEquals(1, player.connection.getBossEvents().size());
            player.kill();
            // Within 5 ticks of the player's death the Repentantor turns LEAVING and its bar is
            // gone from the player.
            server.tickN(5);
            assertEquals(RepentantorEntity.State.LEAVING, herald.getState());
            assertTrue(player.connection.getBossEvents().isEmpty());
        });
    }

    @Test
    void legatoCommands() {
        run(server -> {
            assertTrue(server.runCommand("legato status").contains("Legato event: NOT_STARTED"));
            assertTrue(server.runCommand("legato start").contains("Legato event started"));
            // A second start is refused while the event is WAITING.
            assertTrue(server.runCommand("legato start").contains("Not started: already in progress or completed (WAITING)"));
            // After 101 ticks the event has moved on to DIALOGUE and a Legato entity exists.
            server.tickN(101);
            assertTrue(server.runCommand("legato status").contains("DIALOGUE"));
            one(server, LegatoEntity.class);
            // reset returns the event to NOT_STARTED and removes Legato.
            assertTrue(server.runCommand("legato reset").contains("Legato event reset."));
            assertTrue(server.runCommand("legato status").contains("NOT_STARTED"));
            assertTrue(all(server, LegatoEntity.class).isEmpty());
            // From the server's own command source, status answers with an error.
            assertTrue(server.runCommand(server.createCommandSourceStack(), "legato status").contains("[error]"));
        });
    }

    @Test
    void loppresseurCommands() {
        run(server -> {
            ServerPlayer player = player(server);
            // A fresh player has no pickaxe bits set.
            assertTrue(server.runCommand("loppresseur status").contains("곡괭이 0/7 (비트 0)"));
            // unlock sets six of the seven bits (111111) and both kill flags, leaving the pickaxe
            // unclaimed but claimable from Ivel.
            assertTrue(server.runCommand("loppresseur unlock").contains("조건을 채웠습니다"));
            assertTrue(server.runCommand("loppresseur status").contains("곡괭이 6/7 (비트 111111) | 여제 처치 true | 블랙 처치 true"
                    + " | 경혈식 수령 false | 이벨에게 받을 수 있음 true | 월드 출현 기록 false"));
            server.runCommand("loppresseur drop");
            LoppresseurEntity boss = one(server, LoppresseurEntity.class);
            // drop places it 4 blocks ahead along +Z and records that it has appeared in this
            // world.
            assertEquals(4.5, boss.getZ(), 0.01);
            assertTrue(LoppresseurQuestData.get(server).appeared());
            // reset clears both the player's quest record and the appeared flag, while the entity
            // stays for the checks below.
            server.runCommand("loppresseur reset");
            assertNull(LoppresseurQuestData.get(server).peek(player.getUUID()));
            assertFalse(LoppresseurQuestData.get(server).appeared());

            // rage and ult want an awakened one: it lands, is woken with use, then ends its intro.
            assertTrue(server.runCommand("loppresseur rage").contains("근처에 깨어난 루프레서가 없습니다."));
            // 90 ticks let it land, use wakes it, and 180 more ticks let the intro end in AWAKE.
            server.tickN(90);
            server.runCommand("use");
            server.tickN(180);
            assertEquals(LoppresseurEntity.State.AWAKE, boss.getState());
            assertTrue(server.runCommand("loppresseur rage").contains("레이지 모드를 시작했습니다."));
            assertTrue(boss.getCombat().isRage());
            // Rage puts the boss in a scoreboard team found by its UUID string.
            assertNotNull(server.overworld().getScoreboard().getPlayersTeam(boss.getStringUUID()));
            server.tickN(40);
            assertTrue(server.runCommand("loppresseur ult").contains("필살기를 시작했습니다."));
            assertTrue(boss.getCombat().isUltimateActive());
            // From the server's own source, ult is refused as player-only.
            assertTrue(server.runCommand(server.createCommandSourceStack(), "loppresseur ult")
                    .contains("플레이어만 사용할 수 있습니다."));
        });
    }

    /** The quest that /loppresseur reports on: Black's fall marks the player, and Ivel hands the gift once. */
    @Test
    void loppresseurQuestIsMarkedByBlackAndGivenByIvel() {
        run(server -> {
            // Black is brought to phase 4 at 1 health so that one sword hit kills it; the 600
            // ticks afterwards let its defeat finish and mark the player.
            server.runCommand("black summon");
            server.tickN(200);
            server.runCommand("black phase 4");
            server.runCommand("black hp 1");
            server.runCommand("give minecraft:iron_sword");
            server.tickN(20);
            server.runCommand("attack @e[type=daldatia:black,limit=1]");
            server.tickN(600);
            // Only Black's flag is set by this kill; the empress flag stays false.
            assertTrue(server.runCommand("loppresseur status").contains("여제 처치 false | 블랙 처치 true"));

            // unlock fills the remaining conditions so that Ivel can hand over the pickaxe.
            server.runCommand("loppresseur unlock");
            // Black's closing shockwave shoves the player aside; Ivel stands 3 blocks ahead of where they landed.
            ServerPlayer player = player(server);
            server.runCommand("summon daldatia:ivel " + player.getX() + " " + player.getY() + " " + (player.getZ() + 3));
            server.tickN(5);
            // Using Ivel gives the pickaxe once: claimed turns true and claimable turns false,
            // along with the item and the advancement.
            server.runCommand("use");
            assertTrue(server.runCommand("loppresseur status").contains("경혈식 수령 true | 이벨에게 받을 수 있음 false"));
            assertTrue(player.getInventory().contains(s -> s.is(ModItems.BLOODBATH_PICKAXE.get())));
            assertTrue(done(server, "the_load_of_pickaxe"));
        });
    }
}
