/*
 * Registers the op-only /repentantor command tree and sends each literal subcommand to a static
 * handler that acts on the boss entity. The handlers that target an existing boss (defeat, status
 * and clear) share nearest(), which picks the closest instance around the command source. Spawn
 * and summon require a player source. Every handler reports through sendSuccess or sendFailure and
 * returns 1 on success and 0 on failure, so the caller of the command sees the outcome.
 */
package com.daldatia.command;

import com.daldatia.entity.repentantor.RepentantorDescent;
import com.daldatia.entity.repentantor.RepentantorEntity;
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
 * 회개자 명령어 (op 레벨 2).
 *
 * <p>/repentantor spawn     : 플레이어 시선 앞 8블록에 즉시 소환
 * <p>/repentantor summon    : 강림(소환) 시작
 * <p>/repentantor defeat    : 바로 사망 연출로
 * <p>/repentantor status    : 체력·애니메이션 표시
 * <p>/repentantor clear     : 128블록 안 가장 가까운 회개자 제거
 */
@EventBusSubscriber(modid = "daldatia")
public final class RepentantorCommands {
    private RepentantorCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The requires() check sits on the root literal, so it gates every subcommand at once, and
        // sources below permission level 2 cannot run any of them.
        event.getDispatcher().register(Commands.literal("repentantor")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("spawn")
                        .executes(ctx -> spawn(ctx.getSource())))
                .then(Commands.literal("summon")
                        .executes(ctx -> summon(ctx.getSource())))
                .then(Commands.literal("defeat")
                        .executes(ctx -> defeat(ctx.getSource())))
                .then(Commands.literal("status")
                        .executes(ctx -> status(ctx.getSource())))
                .then(Commands.literal("clear")
                        .executes(ctx -> clear(ctx.getSource()))));
    }

    /**
     * Searches a cube of 256 blocks per side centred on the source position, because inflate adds
     * 128 to each side of a zero-size box. It then picks the entity with the smallest squared
     * distance, which keeps the same ordering without a square root. A boss near a corner of the
     * box, about 221 blocks away, still qualifies, and the method returns null when the list is
     * empty.
     */
    private static RepentantorEntity nearest(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        Vec3 pos = source.getPosition();
        List<RepentantorEntity> list = level.getEntitiesOfClass(
                RepentantorEntity.class, new AABB(pos, pos).inflate(128.0D));
        return list.stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(pos))).orElse(null);
    }

    private static int spawn(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("플레이어만 쓸 수 있다"));
            return 0;
        }
        // create can return null, and in that case the command returns 0 without sending any
        // message.
        RepentantorEntity boss = ModEntities.REPENTANTOR.get().create(source.getLevel());
        if (boss == null) {
            return 0;
        }
        Vec3 look = player.getLookAngle();
        // Normalises only the horizontal part of the look vector, so the spawn point lands 8
        // blocks away on the ground plane whatever the pitch is. The 0.001 floor avoids dividing
        // by zero when the player looks straight up or down. For example, a look vector of (0.5,
        // -0.7, 0.5) gives len ≈ 0.707, so the X and Z offsets are each about 5.66.
        double len = Math.max(0.001D, Math.sqrt(look.x * look.x + look.z * look.z));
        // The yaw is the player's yaw plus 180 degrees, so the boss faces back toward the player.
        // Y is the player's own height, with no search for ground.
        boss.moveTo(player.getX() + (look.x / len) * 8.0D, player.getY(),
                player.getZ() + (look.z / len) * 8.0D, player.getYRot() + 180.0F, 0.0F);
        source.getLevel().addFreshEntity(boss);
        source.sendSuccess(() -> Component.literal("회개자를 소환했다"), true);
        return 1;
    }

    private static int summon(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("플레이어만 쓸 수 있다"));
            return 0;
        }
        // Placement and all conditions for appearing are left to RepentantorDescent. This handler
        // only turns its boolean result into the command result.
        if (!RepentantorDescent.descend(source.getLevel(), player, RepentantorDescent.Reason.BEFORE_BATTLE)) {
            source.sendFailure(Component.literal("이미 회개자가 있거나 소환할 수 없다"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("회개자를 강림시켰다"), true);
        return 1;
    }

    private static int defeat(CommandSourceStack source) {
        RepentantorEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 회개자가 없다"));
            return 0;
        }
        // A boss already in DYING or LEAVING is rejected, so the defeat sequence cannot be started
        // on it again.
        if (boss.getState() == RepentantorEntity.State.DYING
                || boss.getState() == RepentantorEntity.State.LEAVING) {
            source.sendFailure(Component.literal("이미 사망 연출 중이거나 떠나는 중이다"));
            return 0;
        }
        boss.beginDefeat(source.getPlayer());
        source.sendSuccess(() -> Component.literal("회개자를 바로 사망 연출로 넘겼다"), true);
        return 1;
    }

    private static int status(CommandSourceStack source) {
        RepentantorEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 회개자가 없다"));
            return 0;
        }
        // Passing false sends this read-out only to the caller and does not broadcast it to other
        // ops, unlike the subcommands that change state.
        source.sendSuccess(() -> Component.literal("회개자: 체력=" + boss.getHealth() + "/" + boss.getMaxHealth()
                + ", 애니메이션=" + boss.getAnimId()), false);
        return 1;
    }

    private static int clear(CommandSourceStack source) {
        RepentantorEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 회개자가 없다"));
            return 0;
        }
        // discard removes the entity directly, with no death sequence and no loot drop.
        boss.discard();
        source.sendSuccess(() -> Component.literal("회개자를 제거했다"), true);
        return 1;
    }
}
