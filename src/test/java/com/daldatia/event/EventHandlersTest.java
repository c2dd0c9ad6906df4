/*
 * Checks the mod's event-driven rules on a started server: a boss damage cap, drops, the fear,
 * stun, decay and star dance effects, reactions to held items, advancements, spawns, and the
 * Repentantor's rules. Each test starts a fresh server with its config in a temporary folder and
 * takes the first player. It summons what it needs through console commands, advances ticks, and
 * asserts on health, targets, effects, blocks or server output. The hit helper returns the health
 * one blow removed after clearing the hurt cooldown, and most damage checks compare against that
 * value.
 */
package com.daldatia.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.daldatia.DaldaTiaMod;
import com.daldatia.config.DecayConfig;
import com.daldatia.effect.AggressiveAction;
import com.daldatia.effect.DecayRecoil;
import com.daldatia.effect.FearEffect;
import com.daldatia.effect.StunEffect;
import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.npc.LegatoEntity;
import com.daldatia.entity.girl44.Girl44Entity;
import com.daldatia.entity.girl44.Girl44Respawns;
import com.daldatia.entity.lionheart.LionheartEntity;
import com.daldatia.entity.repentantor.RepentantorEntity;
import com.daldatia.registry.ModEffects;
import com.daldatia.registry.ModItems;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SculkShriekerBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.portal.DimensionTransition;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's event handlers, triggered from the console server the way the game would. */
class EventHandlersTest {
    @TempDir
    Path config;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;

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

    /** Summons through the host command and returns the newest entity of that class. */
    private <T extends Entity> T summon(String id, Class<T> type, String pos) {
        // Fails unless the command output contains "Summoned". It takes the last match of the
        // class within 120 blocks of the player.
        String out = server.runCommand("summon " + id + " " + pos);
        assertTrue(out.contains("Summoned"), out);
        List<T> found = level.getEntitiesOfClass(type, new AABB(player.blockPosition()).inflate(120));
        return found.get(found.size() - 1);
    }

    private static boolean glows(Entity entity) {
        // Reads the Glowing flag from the entity's saved NBT rather than from a live getter.
        return entity.saveWithoutId(new CompoundTag()).getBoolean("Glowing");
    }

    private boolean done(String advancement) {
        return player.getAdvancements().getOrStartProgress(server.getAdvancements().get(DaldaTiaMod.id(advancement))).isDone();
    }

    private float hit(LivingEntity target, LivingEntity attacker, float amount) {
        // Clears invulnerableTime so an earlier blow cannot block this one. It uses a
        // player-attack source for a ServerPlayer and a mob-attack source otherwise, and returns
        // health before minus health after. A result of 0 means the blow was cancelled or fully
        // absorbed.
        float before = target.getHealth();
        target.invulnerableTime = 0;
        target.hurt(attacker instanceof ServerPlayer p ? p.damageSources().playerAttack(p)
                : attacker.damageSources().mobAttack(attacker), amount);
        return before - target.getHealth();
    }

    @Test
    void bossTakesAtMostTwentyDamageInAnyOneSecond() {
        BlancheEntity boss = summon("daldatia:blanche", BlancheEntity.class, "0 64 4");
        // A 50 hit takes only 20, and an immediate second 50 takes nothing because the second's
        // budget is spent. After 20 ticks the budget is back, so a 30 hit again takes exactly 20.
        assertEquals(20F, hit(boss, player, 50F), 0.01F);
        assertEquals(0F, hit(boss, player, 50F), 0.01F);
        server.tickN(20);
        assertEquals(20F, hit(boss, player, 30F), 0.01F);
    }

    @Test
    void durasteelHelmetKeepsAStaredAtEndermanCalm() {
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.DURASTEEL_HELMET.get()));
        // With the helmet on, 5 ticks of looking at the enderman's eyes leave it without a target.
        // Once the helmet comes off, the same stare makes the player its target within 5 ticks.
        EnderMan enderman = summon("minecraft:enderman", EnderMan.class, "0.5 64 5");
        player.lookAt(EntityAnchorArgument.Anchor.EYES, enderman.getEyePosition());
        server.tickN(5);
        assertNull(enderman.getTarget());
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        server.tickN(5);
        assertSame(player, enderman.getTarget());
    }

    @Test
    void bossDropsGlowWhenItFalls() {
        BlancheEntity boss = summon("daldatia:blanche", BlancheEntity.class, "0 64 4");
        boss.kill();
        // 150 ticks let the death finish. Exactly one item must lie within 30 blocks: the Blanche
        // disc, flagged as glowing.
        server.tickN(150);
        assertFalse(boss.isAlive());
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(boss.blockPosition()).inflate(30));
        assertEquals(1, drops.size());
        assertSame(ModItems.MUSIC_DISC_BLANCHE.get(), drops.get(0).getItem().getItem());
        assertTrue(glows(drops.get(0)));
    }

    @Test
    void bossRegeneratesOnlyWithNoVictimNear() {
        BlancheEntity boss = summon("daldatia:blanche", BlancheEntity.class, "0 64 6");
        // The 30 hit is capped to 20, and health stays at max minus 20 over 5 ticks while the
        // player is near. Once the player dies, 10 ticks are enough for health to rise.
        hit(boss, player, 30F);
        server.tickN(5);
        assertEquals(boss.getMaxHealth() - 20F, boss.getHealth(), 0.01F);
        player.kill();
        server.tickN(10);
        assertTrue(boss.getHealth() > boss.getMaxHealth() - 20F);
    }

    @Test
    void fearedZombieLandsOneMeleeHitPerWindow() {
        Zombie zombie = summon("minecraft:zombie", Zombie.class, "0 64 1");
        // At fear level 1 the first 3-point blow lands and one 7 ticks later is blocked. One a
        // tick after that gets through, so the next hit is allowed no sooner than 8 ticks after
        // the first.
        FearEffect.apply(zombie, 100);
        assertEquals(1, FearEffect.level(zombie));
        assertTrue(hit(player, zombie, 3F) > 0F);
        server.tickN(7);
        assertEquals(0F, hit(player, zombie, 3F));
        server.tickN(1);
        assertTrue(hit(player, zombie, 3F) > 0F);
    }

    @Test
    void stunnedPlayerCannotAttackAndAStunnedMobLosesItsTarget() {
        Zombie zombie = summon("minecraft:zombie", Zombie.class, "0 64 2");
        // The stunned player's attack command reports cancellation and the zombie keeps full
        // health. The stunned zombie then drops its target within a tick, and its blow on the
        // player does nothing.
        StunEffect.apply(player, 40);
        assertTrue(server.runCommand("attack @e[type=minecraft:zombie,limit=1]").contains("attack was cancelled"));
        assertEquals(zombie.getMaxHealth(), zombie.getHealth());
        zombie.setTarget(player);
        StunEffect.apply(zombie, 40);
        server.tickN(1);
        assertNull(zombie.getTarget());
        assertEquals(0F, hit(player, zombie, 3F));
    }

    @Test
    void decayedAttackerTakesRecoilForItsMeleeHit() {
        summon("minecraft:zombie", Zombie.class, "0 64 2");
        // Decay with amplifier 1 is applied, and the expected loss below also uses level 1. The
        // player starts at full health and must lose exactly the melee recoil after the attack
        // command hits.
        player.addEffect(new MobEffectInstance(ModEffects.DECAY, 200, 1));
        String out = server.runCommand("attack @e[type=minecraft:zombie,limit=1]");
        assertTrue(out.contains(": hit"), out);
        assertEquals(player.getMaxHealth() - DecayRecoil.computeRecoil(1, AggressiveAction.MELEE), player.getHealth(), 0.01F);
    }

    @Test
    void blockingWithTroubleSetsTheAttackerOnFire() {
        Zombie zombie = summon("minecraft:zombie", Zombie.class, "0 64 2");
        // Giving trouble, using it and waiting 10 ticks leaves the player blocking. In that state
        // the zombie in front at z 2 deals nothing and catches fire.
        server.runCommand("give daldatia:trouble");
        server.runCommand("use");
        server.tickN(10);
        assertEquals(0F, hit(player, zombie, 3F));
        assertTrue(zombie.isOnFire());
        // A hit from behind is not blocked, so that attacker is not set on fire.
        Zombie behind = summon("minecraft:zombie", Zombie.class, "0 64 -2");
        assertTrue(hit(player, behind, 3F) > 0F);
        assertFalse(behind.isOnFire());
    }

    @Test
    void wardenNeitherTargetsNorHurtsTheModsMobs() {
        Warden warden = summon("minecraft:warden", Warden.class, "4 64 4");
        BlancheEntity blanche = summon("daldatia:blanche", BlancheEntity.class, "0 64 6");
        // An attack target set on the warden's brain for Blanche must be cleared within one tick.
        // The warden's blow must do her no harm, while its blow on the player still lands.
        warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, blanche);
        server.tickN(1);
        assertTrue(warden.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).isEmpty());
        assertEquals(0F, hit(blanche, warden, 10F));
        assertTrue(hit(player, warden, 3F) > 0F);
    }

    @Test
    void theDecaySilencesSculkShriekersAround() {
        BlockPos near = new BlockPos(20, 64, 20);
        BlockPos far = new BlockPos(200, 64, 200);
        // Both shriekers can summon. The near one sits about 28 blocks across from where the Decay
        // will stand, the far one about 256. The 20 idle ticks show the near flag stays set
        // without the Decay, so its later change comes from the Decay's presence.
        level.setBlock(near, Blocks.SCULK_SHRIEKER.defaultBlockState().setValue(SculkShriekerBlock.CAN_SUMMON, true), 3);
        level.setBlock(far, Blocks.SCULK_SHRIEKER.defaultBlockState().setValue(SculkShriekerBlock.CAN_SUMMON, true), 3);
        server.tickN(20);
        assertTrue(level.getBlockState(near).getValue(SculkShriekerBlock.CAN_SUMMON));
        summon("daldatia:the_decay", DaldaTiaEntity.class, "0 64 40");
        server.tickN(20);
        assertFalse(level.getBlockState(near).getValue(SculkShriekerBlock.CAN_SUMMON));
        assertTrue(level.getBlockState(far).getValue(SculkShriekerBlock.CAN_SUMMON));
    }

    @Test
    void earningDeusExMachinaBringsLegatoWithHisLines() {
        // The console command grants the advancement. Within 100 ticks exactly one Legato must
        // stand within 10 blocks of the player, and after 30 more his first line is in the output
        // and his status reads DIALOGUE.
        assertTrue(server.runCommand("mechanical advancements grant").contains("deus_ex_machina: loaded, done=true"));
        assertTrue(done("deus_ex_machina"));
        server.tickN(100);
        assertEquals(1, level.getEntitiesOfClass(LegatoEntity.class, new AABB(player.blockPosition()).inflate(10)).size());
        server.tickN(30);
        assertTrue(String.join("\n", server.getOutput()).contains("message.daldatia.legato.line1"));
        assertTrue(server.runCommand("legato status").contains("DIALOGUE"));
    }

    @Test
    void repentantorPunishesGoldenApplesAndHighJumpsAndFollowsThroughThePortal() {
        // A Nether level is added first so that the player has a dimension to change to at the
        // end.
        ServerLevel nether = new ServerLevel(server, Level.NETHER);
        server.addLevel(nether);
        server.runCommand("repentantor summon");
        server.tickN(120);
        RepentantorEntity boss = level.getEntitiesOfClass(RepentantorEntity.class, new AABB(player.blockPosition()).inflate(60)).get(0);
        assertEquals(RepentantorEntity.State.BATTLE, boss.getState());
        // Resistance at amplifier 4 for 400 ticks keeps the player alive through the battle.
        player.addEffect(new MobEffectInstance(net.minecraft.world.effect.MobEffects.DAMAGE_RESISTANCE, 400, 4));
        server.runCommand("give minecraft:golden_apple");
        server.runCommand("use");
        server.tickN(40);
        // Eating the golden apple during BATTLE must bring max health down to 16.
        assertEquals(16.0F, player.getMaxHealth(), 0.01F);
        // Placing the player 6 blocks above the boss counts as a high jump. Within 2 ticks
        // vertical motion must equal SLAM_SPEED and the high_jump line must be logged.
        player.moveTo(boss.getX() + 3, boss.getY() + 6, boss.getZ());
        server.tickN(2);
        assertEquals(RepentantorRules.SLAM_SPEED, player.getDeltaMovement().y, 1e-6);
        assertTrue(String.join("\n", server.getOutput()).contains("repentantor.line.high_jump"));
        // After the dimension change, one Repentantor must be within 60 blocks of the player in
        // the Nether.
        player.changeDimension(new DimensionTransition(nether, new Vec3(0, 64, 0), Vec3.ZERO, 0F, 0F,
                DimensionTransition.DO_NOTHING));
        assertSame(nether, player.level());
        assertEquals(1, nether.getEntitiesOfClass(RepentantorEntity.class, new AABB(player.blockPosition()).inflate(60)).size());
    }

    @Test
    void repentantorExecutesATotemHolderOnTheTickAfterHisLethalHit() {
        server.runCommand("repentantor summon");
        server.tickN(120);
        // With the Repentantor in battle, the totem saves the player from the 100 hit on that
        // tick. One tick later the player is dead.
        server.runCommand("give minecraft:totem_of_undying");
        player.hurt(player.damageSources().generic(), 100F);
        assertTrue(player.isAlive());
        server.tickN(1);
        assertFalse(player.isAlive());
    }

    @Test
    void fotifoHeartRevivesOnceThenCoolsDown() {
        server.runCommand("give daldatia:fotifo_heart");
        // The heart stops a lethal 100 hit, leaves 10 health and starts its cooldown. After 70
        // ticks, with every effect removed so none can absorb the blow, a second lethal hit kills,
        // so the cooldown lasts past 70 ticks.
        player.hurt(player.damageSources().generic(), 100F);
        assertTrue(player.isAlive());
        assertEquals(10F, player.getHealth(), 0.01F);
        assertTrue(player.getCooldowns().isOnCooldown(ModItems.FOTIFO_HEART.get()));
        server.tickN(70);
        player.removeAllEffects();
        player.hurt(player.damageSources().generic(), 100F);
        assertFalse(player.isAlive());
    }

    @Test
    void sylvanethHeartInTheOffhandAddsTenHealth() {
        // In the offhand the heart raises max health from 20 to 30 within a tick. Once it is
        // removed, max returns to 20 and the 28 health is clamped to 20.
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(ModItems.SYLVANETH_HEART.get()));
        server.tickN(1);
        assertEquals(30F, player.getMaxHealth(), 0.01F);
        player.setHealth(28F);
        player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        server.tickN(1);
        assertEquals(20F, player.getMaxHealth(), 0.01F);
        assertEquals(20F, player.getHealth(), 0.01F);
    }

    @Test
    void discoveryAdvancementsNearTheCoffinAndTheDecay() {
        // A coffin block at 5,64,5 grants the_last_battle within 40 ticks but not
        // origin_of_infection. That one comes only after the Decay stands at 10,64,10.
        server.runCommand("setblock 5 64 5 daldatia:first_hero_coffin");
        server.tickN(40);
        assertTrue(done("the_last_battle"));
        assertFalse(done("origin_of_infection"));
        summon("daldatia:the_decay", DaldaTiaEntity.class, "10 64 10");
        server.tickN(40);
        assertTrue(done("origin_of_infection"));
    }

    @Test
    void skyCastleDiscoveryNearItsFarEdgeFromTheThrone() {
        // The castle's area runs 62 blocks towards +z from Fotifo's throne: the player, 56 blocks
        // from the throne, stands inside it.
        summon("daldatia:fotifo", FotifoEntity.class, "0 64 -56");
        server.tickN(40);
        assertTrue(done("to_the_castle_in_the_sky"));
    }

    @Test
    void observatoryDiscoveryHighAboveBlanche() {
        // The observatory's area reaches 40 blocks above Blanche: the player stands 30 up.
        summon("daldatia:blanche", BlancheEntity.class, "0 64 8");
        // The stone block lets the player stand at y 94, which is 30 blocks above Blanche at y 64.
        server.runCommand("setblock 0 93 0 minecraft:stone");
        player.teleportTo(0.5, 94, 0.5);
        server.tickN(40);
        assertTrue(done("homesick_shrine"));
    }

    @Test
    void goatHornInFrontOfLionheartStartsTheFightButNotFromBehind() {
        // The horn only counts with Lionheart in front. At z 10 he is behind the player and the
        // battle stays off; at z -10 the same use starts it.
        LionheartEntity behind = summon("daldatia:lionheart", LionheartEntity.class, "0 64 10");
        server.runCommand("give minecraft:goat_horn");
        server.runCommand("use");
        assertFalse(behind.isBattleOn());
        behind.discard();
        LionheartEntity boss = summon("daldatia:lionheart", LionheartEntity.class, "0 64 -10");
        server.runCommand("use");
        assertTrue(boss.isBattleOn());
    }

    @Test
    void starDanceTakesTheDamageOutOfShortFalls() {
        // A fall from y 72 onto ground at 64 leaves health at 20 while the effect is active.
        // Without it, the same fall hurts.
        player.addEffect(new MobEffectInstance(ModEffects.STAR_DANCE, 200, 0));
        player.moveTo(0.5, 72, 0.5);
        server.tickN(40);
        assertTrue(player.onGround());
        assertEquals(20F, player.getHealth(), 0.01F);
        player.removeEffect(ModEffects.STAR_DANCE);
        player.moveTo(0.5, 72, 0.5);
        server.tickN(40);
        assertTrue(player.getHealth() < 20F);
    }

    @Test
    void princessBlessingHoldsThePlayerOnLavaAndWithoutItHeSinks() {
        server.runCommand("summon daldatia:wither_princess 0 64 2");
        // Two uses on the princess grant the blessing. The player then rests at 63 + 8/9, the
        // surface height of the lava at y 63, and sinks to 63 once the blessing is removed.
        server.runCommand("use");
        server.runCommand("use");
        assertTrue(player.hasEffect(ModEffects.PRINCESS_BLESSING));
        server.runCommand("setblock 0 63 0 minecraft:lava");
        player.moveTo(0.5, 64, 0.5);
        server.tickN(20);
        assertEquals(63 + 8 / 9.0, player.getY(), 0.01);
        player.removeEffect(ModEffects.PRINCESS_BLESSING);
        server.tickN(20);
        assertEquals(63, player.getY(), 0.01);
    }

    @Test
    void girl44ComesBackHomeWhenHerRespawnIsDue(@TempDir Path dir) throws Exception {
        // Loads a COMMON config in its own folder, rewrites the respawn setting from 12000 to 20
        // ticks and reloads it. The assertion right after catches the case where the default line
        // differed and nothing was replaced.
        ModConfig common = new ModConfig(ModConfig.Type.COMMON, DecayConfig.SPEC, "daldatia");
        common.load(dir);
        Path file = dir.resolve("daldatia-common.toml");
        Files.writeString(file, Files.readString(file).replaceFirst("girl44RespawnTicks = 12000", "girl44RespawnTicks = 20"));
        common.load(dir);
        try {
            assertEquals(20, DecayConfig.GIRL44_RESPAWN_TICKS.get());
            // No Girl44 may be within 30 blocks after 10 ticks, but one must be there by 40 ticks.
            Girl44Respawns.schedule(level, 8, 64, 8);
            server.tickN(10);
            assertTrue(level.getEntitiesOfClass(Girl44Entity.class, new AABB(player.blockPosition()).inflate(30)).isEmpty());
            server.tickN(30);
            assertEquals(1, level.getEntitiesOfClass(Girl44Entity.class, new AABB(player.blockPosition()).inflate(30)).size());
        } finally {
            // Deletes the rewritten file and reloads, so the 20-tick setting is not left in place.
            Files.delete(file);
            common.load(dir);
        }
    }
    @Test
    void killingABossFromAboveBringsTheRepentantorButAFairKillDoesNot() {
        // Both bosses are set to 5 health so one 30 hit kills them. A kill from ground level
        // brings no Repentantor, but the same kill from y 68, 4 blocks up, must bring one within
        // 60 blocks.
        DaldaTiaEntity fair = summon("daldatia:the_decay", DaldaTiaEntity.class, "0 64 4");
        fair.setHealth(5F);
        hit(fair, player, 30F);
        server.tickN(2);
        assertTrue(level.getEntitiesOfClass(RepentantorEntity.class, new AABB(player.blockPosition()).inflate(60)).isEmpty());
        DaldaTiaEntity boss = summon("daldatia:the_decay", DaldaTiaEntity.class, "0 64 -4");
        boss.setHealth(5F);
        player.moveTo(0.5, 68, 0.5);
        hit(boss, player, 30F);
        server.tickN(2);
        assertEquals(1, level.getEntitiesOfClass(RepentantorEntity.class, new AABB(player.blockPosition()).inflate(60)).size());
    }
}
