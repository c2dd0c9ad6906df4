/*
 * Registers an operator-only /loppresseur command tree. Its subcommands inspect or edit the
 * caller's quest progress, place a sealed pickaxe, or start the rage or ultimate of the nearest
 * awake boss. Every handler first gets the caller through player(), which reports non-player
 * sources and returns null. Each handler returns 1 on success and 0 on failure as the command
 * result. Quest state is fetched from LoppresseurQuestData on each call, so the handlers keep
 * nothing between runs.
 */
package com.daldatia.command;

import com.mojang.brigadier.context.CommandContext;
import com.daldatia.entity.loppresseur.LoppresseurEntity;
import com.daldatia.entity.loppresseur.LoppresseurQuest;
import com.daldatia.entity.loppresseur.LoppresseurQuestData;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * 루프레서 퀘스트 테스트용 커맨드.
 * /loppresseur status | unlock | reset | drop | rage | ult
 */
@EventBusSubscriber(modid = "daldatia")
public final class LoppresseurCommands {

    private LoppresseurCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("loppresseur")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("status").executes(LoppresseurCommands::status))
                .then(Commands.literal("unlock").executes(LoppresseurCommands::unlock))
                .then(Commands.literal("reset").executes(LoppresseurCommands::reset))
                .then(Commands.literal("drop").executes(LoppresseurCommands::drop))
                // 테스트: 가장 가까운 깨어난 루프레서에게 레이지/필살기를 바로 시작시킨다
                .then(Commands.literal("rage").executes(c -> boss(c, false)))
                .then(Commands.literal("ult").executes(c -> boss(c, true))));
    }

    private static int boss(CommandContext<CommandSourceStack> c, boolean ult) {
        ServerPlayer p = player(c);
        if (p == null) return 0;
        ServerLevel level = p.serverLevel();
        LoppresseurEntity target = null;
        // Candidates come from the player's bounding box grown by 80 blocks on every side. The
        // loop keeps the live AWAKE entity with the smallest squared distance: with bosses at 10
        // and 30 blocks, the one at 10 wins. Sleeping or dead ones are skipped even when they are
        // closer.
        for (LoppresseurEntity e : level.getEntitiesOfClass(LoppresseurEntity.class,
                p.getBoundingBox().inflate(80))) {
            if (!e.isAlive() || e.getState() != LoppresseurEntity.State.AWAKE) continue;
            if (target == null || e.distanceToSqr(p) < target.distanceToSqr(p)) target = e;
        }
        if (target == null) {
            c.getSource().sendFailure(Component.literal("근처에 깨어난 루프레서가 없습니다."));
            return 0;
        }
        if (ult) target.getCombat().devUltimate(level);
        else target.getCombat().devRage(level);
        c.getSource().sendSuccess(
                () -> Component.literal(ult ? "필살기를 시작했습니다." : "레이지 모드를 시작했습니다."), false);
        return 1;
    }

    private static int status(CommandContext<CommandSourceStack> c) {
        ServerPlayer p = player(c);
        if (p == null) return 0;
        LoppresseurQuestData data = LoppresseurQuestData.get(p.server);
        LoppresseurQuestData.Progress pr = data.peek(p.getUUID());
        // peek may return null, so the mask falls back to 0 and every flag below reads false
        // through the pr != null guard.
        int mask = pr == null ? 0 : pr.mask;
        c.getSource().sendSuccess(() -> Component.literal("곡괭이 "
                + Integer.bitCount(mask) + "/7 (비트 " + Integer.toBinaryString(mask)
                + ") | 여제 처치 " + (pr != null && pr.empress)
                + " | 블랙 처치 " + (pr != null && pr.black)
                + " | 경혈식 수령 " + (pr != null && pr.given)
                + " | 이벨에게 받을 수 있음 " + LoppresseurQuest.canReceive(p)
                + " | 월드 출현 기록 " + data.appeared()), false);
        return 1;
    }

    private static int unlock(CommandContext<CommandSourceStack> c) {
        ServerPlayer p = player(c);
        if (p == null) return 0;
        LoppresseurQuestData data = LoppresseurQuestData.get(p.server);
        LoppresseurQuestData.Progress pr = data.progress(p.getUUID());
        // The result of progress is written to without a null check. OR-ing keeps any bits already
        // set and adds the low six, and dirty is called only after all three edits.
        pr.mask |= 0b111111;
        pr.empress = true;
        pr.black = true;
        data.dirty();
        c.getSource().sendSuccess(
                () -> Component.literal("조건을 채웠습니다. 이벨에게 상호작용하세요."), false);
        return 1;
    }

    private static int reset(CommandContext<CommandSourceStack> c) {
        ServerPlayer p = player(c);
        if (p == null) return 0;
        LoppresseurQuestData data = LoppresseurQuestData.get(p.server);
        // Clears this player's record and the world-wide appearance record; sealed pickaxes
        // already placed stay in the world.
        data.clearPlayer(p.getUUID());
        data.clearAppeared();
        c.getSource().sendSuccess(() -> Component.literal(
                "내 진행과 월드 출현 기록을 지웠습니다. (이미 있는 봉인된 곡괭이는 /kill로 지우세요)"), false);
        return 1;
    }

    private static int drop(CommandContext<CommandSourceStack> c) {
        ServerPlayer p = player(c);
        if (p == null) return 0;
        ServerLevel level = p.serverLevel();
        // The look vector is scaled by 4 on x and z only, so the spot sits at foot height
        // 4·cos(pitch) blocks ahead. Looking level gives 4 blocks, 60° down gives 2, and straight
        // down gives the player's own position.
        BlockPos pos = BlockPos.containing(
                p.position().add(p.getLookAngle().multiply(4, 0, 4)));
        // A null from spawnSealed counts as failure. On success no message is sent, only the
        // result 1.
        if (LoppresseurQuest.spawnSealed(level, pos, LoppresseurQuestData.get(p.server)) == null) {
            c.getSource().sendFailure(Component.literal("봉인된 곡괭이를 놓지 못했습니다."));
            return 0;
        }
        return 1;
    }

    private static ServerPlayer player(CommandContext<CommandSourceStack> c) {
        // getPlayerOrException throws for non-player sources such as the console. The message is
        // sent here, so callers only return 0 on null.
        try {
            return c.getSource().getPlayerOrException();
        } catch (Exception e) {
            c.getSource().sendFailure(Component.literal("플레이어만 사용할 수 있습니다."));
            return null;
        }
    }
}
