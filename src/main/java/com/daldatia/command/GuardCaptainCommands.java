/*
 * Registers an operator-only /guardcaptain command tree. Each literal hands its command source to
 * one static handler. The handlers that act on an existing captain first call nearest() and send a
 * failure with result 0 when it finds nothing. The villages handler instead reads the server-wide
 * GuardCaptainVillageData and the spawner's pending count, and forget clears that village data.
 * Each handler returns 1 on success and 0 on failure, and that value is the Brigadier command
 * result.
 */
package com.daldatia.command;

import com.daldatia.entity.guardcaptain.GuardCaptainEntity;
import com.daldatia.entity.guardcaptain.GuardCaptainSpawner;
import com.daldatia.entity.guardcaptain.GuardCaptainVillageData;
import com.daldatia.registry.ModEntities;

import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Debug commands for the guard captain.
 *
 *   /guardcaptain spawn    spawn one 5 blocks in front of you
 *   /guardcaptain reset    return the nearest guard captain to its idle state
 *   /guardcaptain status   print the nearest guard captain's state/health/anim
 *   /guardcaptain die      start the nearest guard captain's death sequence
 *   /guardcaptain villages count villages with a captain placed and villages still pending
 *   /guardcaptain forget   clear the placement records (existing captains stay)
 *   /guardcaptain clear    remove the nearest guard captain entity
 */
@EventBusSubscriber(modid = "daldatia")
public final class GuardCaptainCommands {

    private GuardCaptainCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The requires(hasPermission(2)) check sits on the root literal, so every subcommand below
        // inherits the permission level 2 gate.
        event.getDispatcher().register(Commands.literal("guardcaptain")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("spawn").executes(ctx -> spawn(ctx.getSource())))
                .then(Commands.literal("reset").executes(ctx -> reset(ctx.getSource())))
                .then(Commands.literal("status").executes(ctx -> status(ctx.getSource())))
                .then(Commands.literal("die").executes(ctx -> die(ctx.getSource())))
                .then(Commands.literal("villages").executes(ctx -> villages(ctx.getSource())))
                .then(Commands.literal("forget").executes(ctx -> forget(ctx.getSource())))
                .then(Commands.literal("clear").executes(ctx -> clear(ctx.getSource()))));
    }

    /**
     * Searches only the source's own level. The box is a zero-size AABB at the source position,
     * inflated by 128 on each axis into a 256-block cube. Candidates are ranked by squared
     * distance, which keeps the same order as true distance without a square root. Returns null
     * when the list is empty.
     */
    private static GuardCaptainEntity nearest(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        Vec3 pos = source.getPosition();
        List<GuardCaptainEntity> list = level.getEntitiesOfClass(GuardCaptainEntity.class,
                new AABB(pos, pos).inflate(128));
        return list.stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(pos))).orElse(null);
    }

    private static int spawn(CommandSourceStack source) {
        // getPlayer() yields null for non-player sources such as the server console, so spawn
        // refuses them.
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("플레이어만 쓸 수 있다"));
            return 0;
        }
        GuardCaptainEntity boss = ModEntities.GUARD_CAPTAIN.get().create(source.getLevel());
        // A null from create() ends the command with result 0 and no message.
        if (boss == null) return 0;
        // multiply(1, 0, 1) drops the vertical part of the look vector, so the offset is 5 blocks
        // horizontally at the player's height. For example, a look of (0.6, -0.8, 0) becomes (0.6,
        // 0, 0), normalizes to (1, 0, 0) and scales to (5, 0, 0).
        Vec3 pos = player.position().add(player.getLookAngle().multiply(1, 0, 1).normalize().scale(5.0));
        // Adding 180 to the player's yaw turns the captain back toward the player, with pitch 0.
        boss.moveTo(pos.x, pos.y, pos.z, player.getYRot() + 180, 0);
        // The position is set before addFreshEntity, so the entity enters the world already at its
        // final spot.
        source.getLevel().addFreshEntity(boss);
        source.sendSuccess(() -> Component.literal("근위대장을 소환했다 (때리면 전투 시작)"), true);
        return 1;
    }

    private static int reset(CommandSourceStack source) {
        GuardCaptainEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 근위대장이 없다"));
            return 0;
        }
        boss.endBattle();
        source.sendSuccess(() -> Component.literal("근위대장을 평소 상태로 되돌렸다"), true);
        return 1;
    }

    private static int status(CommandSourceStack source) {
        GuardCaptainEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 근위대장이 없다"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("근위대장: 상태=" + boss.getState()
                + ", 체력=" + boss.getHealth() + "/" + boss.getMaxHealth()
                + ", 애니메이션=" + boss.getAnimId()), false);
        return 1;
    }

    private static int die(CommandSourceStack source) {
        GuardCaptainEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 근위대장이 없다"));
            return 0;
        }
        // A false return from debugDie is reported as a failure with result 0 instead of starting
        // the sequence again.
        if (!boss.debugDie()) {
            source.sendFailure(Component.literal("이미 사망 연출 중이다"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("사망 연출을 시작했다"), true);
        return 1;
    }

    private static int villages(CommandSourceStack source) {
        // n comes from saved server data, while p comes from a static method on
        // GuardCaptainSpawner, so the two numbers have different sources.
        int n = GuardCaptainVillageData.get(source.getServer()).count();
        int p = GuardCaptainSpawner.pendingCount();
        source.sendSuccess(() -> Component.literal("근위대장이 배치된 마을 " + n
                + "곳, 배치 대기 중 " + p + "곳"), false);
        return 1;
    }

    private static int forget(CommandSourceStack source) {
        GuardCaptainVillageData.get(source.getServer()).clear();
        source.sendSuccess(() -> Component.literal("배치 기록을 모두 지웠다 (이미 있는 근위대장은 그대로다)"), true);
        return 1;
    }

    private static int clear(CommandSourceStack source) {
        GuardCaptainEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 근위대장이 없다"));
            return 0;
        }
        // discard() removes the entity outright instead of killing it.
        boss.discard();
        source.sendSuccess(() -> Component.literal("근위대장을 제거했다"), true);
        return 1;
    }
}
