/*
 * Registers the operator-only /black command tree for driving a Black fight by hand. Fight state
 * lives in BlackEncounterData, and findBlack turns its saved boss UUID into a loaded BlackEntity.
 * The phase, hp and status subcommands work on that entity. Summon and end go through
 * BlackEncounters, so end still clears the fight when no Black is loaded. Each handler returns 1
 * when it acted and 0 when it refused.
 */
package com.daldatia.command;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.daldatia.entity.boss.black.BlackEncounterData;
import com.daldatia.entity.boss.black.BlackEncounters;
import com.daldatia.entity.boss.black.BlackEntity;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** /black commands for testing the fight. */
@EventBusSubscriber(modid = "daldatia")
public final class BlackCommands {
    private BlackCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The permission check on the root literal covers every subcommand under it, so players
        // below level 2 cannot see or run any of them.
        event.getDispatcher().register(Commands.literal("black")
                .requires(source -> source.hasPermission(2))
                // Start a fight with the coffin anchored below your feet.
                .then(Commands.literal("summon")
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            ServerLevel level = source.getLevel();
                            // containing() floors each coordinate and below() moves one block
                            // down, so standing at (10.7, 64.0, -3.2) gives the block (10, 63,
                            // -4).
                            BlockPos anchor = BlockPos.containing(source.getPosition()).below();
                            // A null result means startFight would not begin a new fight, and the
                            // message below treats that as a fight already running.
                            BlackEntity black = BlackEncounters.startFight(level, anchor);
                            source.sendSuccess(() -> Component.literal(black != null
                                    ? "Black fight started at " + anchor.toShortString()
                                    : "A Black fight is already in progress. Use /black end."), false);
                            // Returning 0 on a refused summon marks the command as failed for
                            // anything that checks the result, such as command blocks.
                            return black != null ? 1 : 0;
                        }))
                // End the fight.
                .then(Commands.literal("end")
                        .executes(ctx -> {
                            // With no loaded Black, the else branch falls back to
                            // BlackEncounters.end on the server, so a fight whose boss is unloaded
                            // or missing can still be closed.
                            BlackEntity black = findBlack(ctx.getSource());
                            if (black != null) {
                                black.devEnd(ctx.getSource().getLevel());
                            } else {
                                BlackEncounters.end(ctx.getSource().getServer());
                            }
                            ctx.getSource().sendSuccess(() -> Component.literal("Black fight ended."), false);
                            return 1;
                        }))
                // Jump straight to a phase.
                .then(Commands.literal("phase")
                        .then(Commands.argument("n", IntegerArgumentType.integer(1, 4))
                                .executes(ctx -> {
                                    BlackEntity black = findBlack(ctx.getSource());
                                    if (black == null) {
                                        ctx.getSource().sendFailure(Component.literal("No Black in the fight."));
                                        return 0;
                                    }
                                    int n = IntegerArgumentType.getInteger(ctx, "n");
                                    black.devJumpToPhase(ctx.getSource().getLevel(), n);
                                    ctx.getSource().sendSuccess(() -> Component.literal("Black jumped to phase " + n), false);
                                    return 1;
                                })))
                // Set Black's health directly.
                .then(Commands.literal("hp")
                        .then(Commands.argument("value", FloatArgumentType.floatArg(1))
                                .executes(ctx -> {
                                    BlackEntity black = findBlack(ctx.getSource());
                                    if (black == null) {
                                        ctx.getSource().sendFailure(Component.literal("No Black in the fight."));
                                        return 0;
                                    }
                                    black.devSetHealth(FloatArgumentType.getFloat(ctx, "value"));
                                    return 1;
                                })))
                .then(Commands.literal("status")
                        .executes(ctx -> {
                            // The saved data is read directly so status still reports the active
                            // flag and coffin when the entity cannot be found.
                            BlackEncounterData data = BlackEncounterData.get(ctx.getSource().getServer());
                            BlackEntity black = findBlack(ctx.getSource());
                            String text = "active=" + data.isActive()
                                    + " coffin=" + data.coffin().toShortString()
                                    + (black == null
                                            ? " (no Black entity loaded)"
                                            : " state=" + black.getState()
                                                    + " hp=" + black.getHealth()
                                                    + " armor=" + black.getAttributeValue(Attributes.ARMOR));
                            ctx.getSource().sendSuccess(() -> Component.literal(text), false);
                            return 1;
                        })));
    }

    /** The live Black for the current fight, found via its saved UUID in any level. */
    private static BlackEntity findBlack(CommandSourceStack source) {
        BlackEncounterData data = BlackEncounterData.get(source.getServer());
        // An inactive fight or a missing boss id returns null before any level is searched.
        if (!data.isActive() || data.bossId() == null) {
            return null;
        }
        // Every level is searched because the saved UUID carries no dimension. getEntity only
        // finds entities that are currently loaded.
        for (ServerLevel level : source.getServer().getAllLevels()) {
            Entity e = level.getEntity(data.bossId());
            // The type check skips a UUID that resolves to some other kind of entity.
            if (e instanceof BlackEntity black) {
                return black;
            }
        }
        return null;
    }
}
