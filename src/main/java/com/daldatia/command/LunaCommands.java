/*
 * Builds an operator-only /luna command tree that steps the Luna fight without combat. summon
 * opens a fight through LunaEncounters. Every other subcommand reaches the boss through findLuna,
 * which reads the server-wide LunaEncounterData and looks up the stored boss id in each loaded
 * level. Because the boss can be in another dimension, the handlers pass Luna's own level rather
 * than the source's level.
 */
package com.daldatia.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.daldatia.entity.boss.luna.LunaEncounterData;
import com.daldatia.entity.boss.luna.LunaEncounters;
import com.daldatia.entity.boss.luna.LunaEntity;
import com.daldatia.entity.boss.luna.LunaPhase;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /luna  --  Operator commands for testing the fight flow without combat.
 * Subcommands act on the Luna recorded in the server's encounter data.
 */
@EventBusSubscriber(modid = "daldatia")
public final class LunaCommands {

    private LunaCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("luna")
            .requires(src -> src.hasPermission(2))
            .then(Commands.literal("summon").executes(ctx -> {
                CommandSourceStack src = ctx.getSource();
                ServerLevel level = src.getLevel();
                // The anchor is the block under the source's feet; standing at y 64.0 gives an
                // anchor at y 63.
                BlockPos anchor = BlockPos.containing(src.getPosition()).below();
                // A null result means a fight is already running, and the command then returns 0.
                LunaEntity luna = LunaEncounters.startFight(level, anchor);
                src.sendSuccess(() -> Component.literal(luna != null
                        ? "Luna fight started at " + anchor.toShortString()
                        : "A Luna fight is already in progress. Use /luna end."), false);
                return luna != null ? 1 : 0;
            }))
            .then(Commands.literal("phase")
                .then(Commands.argument("n", IntegerArgumentType.integer(0, 5)).executes(ctx -> {
                    LunaEntity luna = findLuna(ctx.getSource());
                    if (luna == null) {
                        ctx.getSource().sendFailure(Component.literal("No Luna in the fight."));
                        return 0;
                    }
                    // The argument is limited to 0–5 before byId maps it to a phase.
                    LunaPhase phase = LunaPhase.byId(IntegerArgumentType.getInteger(ctx, "n"));
                    // Uses Luna's level, not the caller's, since findLuna may have found her in
                    // another dimension.
                    luna.devJumpToPhase((ServerLevel) luna.level(), phase);
                    ctx.getSource().sendSuccess(() ->
                            Component.literal("Luna jumped to " + phase.name()), false);
                    return 1;
                })))
            .then(Commands.literal("die").executes(ctx -> {
                LunaEntity luna = findLuna(ctx.getSource());
                if (luna == null) {
                    ctx.getSource().sendFailure(Component.literal("No Luna in the fight."));
                    return 0;
                }
                luna.devStartDeath((ServerLevel) luna.level());
                ctx.getSource().sendSuccess(() -> Component.literal("Luna death sequence started."), false);
                return 1;
            }))
            .then(Commands.literal("end").executes(ctx -> {
                LunaEntity luna = findLuna(ctx.getSource());
                // When the boss is not loaded anywhere, LunaEncounters.end still clears the
                // server-side fight, so end works without the entity and always reports success.
                if (luna != null) luna.devEnd((ServerLevel) luna.level());
                else LunaEncounters.end(ctx.getSource().getServer());
                ctx.getSource().sendSuccess(() -> Component.literal("Luna fight ended, time restored."), false);
                return 1;
            }))
            .then(Commands.literal("status").executes(ctx -> {
                LunaEncounterData data = LunaEncounterData.get(ctx.getSource().getServer());
                // Status prints the encounter flags even when no Luna is loaded, and adds phase
                // and health only when she is found.
                LunaEntity luna = findLuna(ctx.getSource());
                String text = "active=" + data.isActive()
                        + ", timeLocked=" + data.isTimeLocked()
                        + (luna != null ? ", phase=" + luna.getPhase() + ", hp=" + luna.getHealth()
                        : ", luna=not loaded here");
                ctx.getSource().sendSuccess(() -> Component.literal(text), false);
                return 1;
            })));
    }

    /** Locates the current Luna, searching every loaded dimension; null if there is no active fight. */
    private static LunaEntity findLuna(CommandSourceStack src) {
        LunaEncounterData data = LunaEncounterData.get(src.getServer());
        // An inactive fight or a missing id returns null before any level is searched.
        if (!data.isActive() || data.bossId() == null) return null;
        for (ServerLevel level : src.getServer().getAllLevels()) {
            // Looks the id up among each level's loaded entities and returns the first one that is
            // a LunaEntity.
            Entity e = level.getEntity(data.bossId());
            if (e instanceof LunaEntity luna) return luna;
        }
        return null;
    }
}
