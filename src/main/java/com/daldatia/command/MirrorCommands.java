/*
 * Registers the operator-only /mirror command tree. Each branch finds the nearest
 * MirrorOfRancorEntity and calls one of its debug methods, returning 1 on success or 0 after a
 * failure message. Pattern suggestions come from that mirror's debugPatternNames while typing, and
 * the phase argument is a free word that is mapped to a MirrorState. die and show decide between
 * failure and success from the entity's return value: a boolean for die and an error string or
 * null for show.
 */
package com.daldatia.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /mirror ... — debug commands for The Mirror of Rancor.
 *
 *   /mirror die               — force the nearest Mirror into its death sequence. Only in phases 2–3.
 *   /mirror show <pattern>    — force-start the nearest Mirror's attack pattern
 *   /mirror status            — state + hp
 *   /mirror phase <n>         — set the nearest Mirror to phase 1, 2 or 3
 */
@EventBusSubscriber(modid = "daldatia")
public final class MirrorCommands {

    /**
     * The class holds only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private MirrorCommands() {
    }

    /**
     * All four subcommands require permission level 2 through the single requires on the root
     * literal.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("mirror")
                        .requires(src -> src.hasPermission(2))
                        .then(Commands.literal("die")
                                .executes(ctx -> die(ctx.getSource())))
                        .then(Commands.literal("show")
                                .then(Commands.argument("pattern", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // With no mirror in range, an empty list is suggested,
                                            // but any word can still be typed and is checked in
                                            // show.
                                            MirrorOfRancorEntity mirror = nearest(ctx.getSource());
                                            return SharedSuggestionProvider.suggest(
                                                    mirror == null ? java.util.List.of()
                                                            : mirror.debugPatternNames(), builder);
                                        })
                                        .executes(ctx -> show(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "pattern")))))
                        .then(Commands.literal("status")
                                .executes(ctx -> status(ctx.getSource())))
                        .then(Commands.literal("phase")
                                .then(Commands.argument("n", StringArgumentType.word())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                                java.util.List.of("1", "2", "3"), b))
                                        .executes(ctx -> phase(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "n"))))));
    }

    /**
     * Searches a cube reaching 128 blocks from the source along each axis and picks the mirror
     * with the smallest squared distance, or null when none is found.
     */
    private static MirrorOfRancorEntity nearest(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        net.minecraft.world.phys.Vec3 pos = source.getPosition();
        List<MirrorOfRancorEntity> found = level.getEntitiesOfClass(MirrorOfRancorEntity.class,
                new net.minecraft.world.phys.AABB(pos, pos).inflate(128));
        return found.stream().min(java.util.Comparator.comparingDouble(e -> e.distanceToSqr(pos))).orElse(null);
    }

    private static int phase(CommandSourceStack source, String n) {
        MirrorOfRancorEntity mirror = nearest(source);
        if (mirror == null) {
            source.sendFailure(Component.literal("근처에 사념 깃든 거울이 없다"));
            return 0;
        }
        // anything other than "2" or "3" means phase 1
        var target = n.equals("3")
                ? com.daldatia.entity.mirror.MirrorState.PHASE3
                : n.equals("2")
                        ? com.daldatia.entity.mirror.MirrorState.PHASE2
                        : com.daldatia.entity.mirror.MirrorState.PHASE1;
        mirror.debugSetPhase(target);
        // State and health are read after debugSetPhase, so the message shows the result of the
        // change.
        source.sendSuccess(() -> Component.literal("상태를 " + mirror.getState() + "로 바꿨다 (체력 " + mirror.getHealth() + ")"), true);
        return 1;
    }

    private static int die(CommandSourceStack source) {
        MirrorOfRancorEntity mirror = nearest(source);
        if (mirror == null) {
            source.sendFailure(Component.literal("근처에 사념 깃든 거울이 없다"));
            return 0;
        }
        // debugDie returns false when the death sequence can't start, and the failure message then
        // includes the current state.
        if (!mirror.debugDie()) {
            source.sendFailure(Component.literal("2~3페이즈에서만 쓸 수 있다 (현재 " + mirror.getState() + ")"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("사망 연출을 시작했다"), true);
        return 1;
    }

    private static int show(CommandSourceStack source, String pattern) {
        MirrorOfRancorEntity mirror = nearest(source);
        if (mirror == null) {
            source.sendFailure(Component.literal("근처에 사념 깃든 거울이 없다"));
            return 0;
        }
        // The caller is passed when it is a player, otherwise null. A non-null return is an error
        // message, shown to the caller unchanged.
        String error = mirror.debugShowPattern(pattern,
                source.getEntity() instanceof net.minecraft.world.entity.player.Player p ? p : null);
        if (error != null) {
            source.sendFailure(Component.literal(error));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("패턴 " + pattern + " 시작"), true);
        return 1;
    }

    private static int status(CommandSourceStack source) {
        MirrorOfRancorEntity mirror = nearest(source);
        if (mirror == null) {
            source.sendFailure(Component.literal("근처에 사념 깃든 거울이 없다"));
            return 0;
        }
        // The status report goes only to the caller and is not logged to other operators.
        source.sendSuccess(() -> Component.literal("상태 " + mirror.getState()
                + ", 체력 " + mirror.getHealth() + " / " + mirror.getMaxHealth()), false);
        return 1;
    }
}
