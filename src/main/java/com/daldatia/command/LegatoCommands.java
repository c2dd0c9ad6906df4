/*
 * Registers an operator-only /legato tree with three subcommands that act on the invoking player's
 * LegatoVisitEvent state. Each subcommand obtains the player through getPlayerOrException, so a
 * console or other non-player source gets a command error instead of a null player. status reads
 * the state through stateOf, start asks tryStart whether the event began, and reset calls reset
 * without any precondition.
 */
package com.daldatia.command;

import com.daldatia.event.LegatoVisitEvent;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Legato event commands. Operator-level.
 *
 *   /legato status   — print the event state
 *   /legato start    — start the event (appears in 5s)
 *   /legato reset    — reset the event
 */
@EventBusSubscriber(modid = "daldatia")
public final class LegatoCommands {

    private LegatoCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("legato")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("status").executes(ctx -> {
                    // getPlayerOrException throws a CommandSyntaxException for non-player sources,
                    // and Brigadier reports that error to the source. ServerPlayer is written
                    // fully qualified because it is not imported.
                    net.minecraft.server.level.ServerPlayer player =
                            ctx.getSource().getPlayerOrException();
                    ctx.getSource().sendSuccess(() -> Component.literal(
                            "Legato event: " + LegatoVisitEvent.stateOf(player)), false);
                    return 1;
                }))
                .then(Commands.literal("start").executes(ctx -> {
                    net.minecraft.server.level.ServerPlayer player =
                            ctx.getSource().getPlayerOrException();
                    // When tryStart returns false, the message includes the current state from
                    // stateOf. It is still sent as a success message, and only the result of 0
                    // marks the refusal.
                    boolean started = LegatoVisitEvent.tryStart(player);
                    ctx.getSource().sendSuccess(() -> Component.literal(started
                                    ? "Legato event started (appears in 5 seconds)."
                                    : "Not started: already in progress or completed ("
                                            + LegatoVisitEvent.stateOf(player)
                                            + "). Use /legato reset."),
                            false);
                    return started ? 1 : 0;
                }))
                .then(Commands.literal("reset").executes(ctx -> {
                    net.minecraft.server.level.ServerPlayer player =
                            ctx.getSource().getPlayerOrException();
                    // The reset runs without checking the current state, so it succeeds whatever
                    // stage the event is in.
                    LegatoVisitEvent.reset(player);
                    ctx.getSource().sendSuccess(() ->
                            Component.literal("Legato event reset."), false);
                    return 1;
                })));
    }
}
