/*
 * Registers the operator-only /princess command, whose four literals all call run with a code from
 * 0 to 3. run finds the nearest IncompleteWitherPrincessEntity within a 128-block cube, applies
 * the matching debug method, and reports the resulting state and health. A debug method that
 * returns false produces a failure naming the current state.
 */
package com.daldatia.command;

import com.daldatia.entity.princess.IncompleteWitherPrincessEntity;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /princess ... — developer commands to drive the nearest Incomplete Wither Princess.
 *
 *   /princess start            — Phase 1
 *   /princess phase2           — Phase 2
 *   /princess die              — death sequence
 *   /princess status           — current state + hp
 */
@EventBusSubscriber(modid = "daldatia")
public final class PrincessCommands {

    /**
     * The class holds only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private PrincessCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Codes: 0 is start, 1 is phase 2, 2 is death and 3 is status; run interprets these
        // integers.
        event.getDispatcher().register(
                Commands.literal("princess")
                        .requires(src -> src.hasPermission(2))
                        .then(Commands.literal("start").executes(ctx -> run(ctx.getSource(), 0)))
                        .then(Commands.literal("phase2").executes(ctx -> run(ctx.getSource(), 1)))
                        .then(Commands.literal("die").executes(ctx -> run(ctx.getSource(), 2)))
                        .then(Commands.literal("status").executes(ctx -> run(ctx.getSource(), 3)))
        );
    }

    private static int run(CommandSourceStack source, int what) {
        net.minecraft.world.phys.Vec3 pos = source.getPosition();
        // The box reaches 128 blocks along each axis from the source, so its corners lie farther
        // than 128 blocks in a straight line.
        List<IncompleteWitherPrincessEntity> found = source.getLevel().getEntitiesOfClass(
                IncompleteWitherPrincessEntity.class,
                new net.minecraft.world.phys.AABB(pos, pos).inflate(128));
        IncompleteWitherPrincessEntity princess = found.stream()
                .min(java.util.Comparator.comparingDouble(e -> e.distanceToSqr(pos))).orElse(null);
        if (princess == null) {
            source.sendFailure(Component.literal("근처에 불완전한 위더 공주가 없다"));
            return 0;
        }
        boolean ok;
        // Any code other than 0, 1 or 2, including 3, falls to default and counts as success
        // without changing the princess.
        switch (what) {
            case 0 -> ok = princess.debugStart();
            case 1 -> ok = princess.debugPhase2();
            case 2 -> ok = princess.debugDie();
            default -> ok = true; // status only
        }
        if (!ok) {
            source.sendFailure(Component.literal("지금 상태 (" + princess.getState() + ")에서는 쓸 수 없다"));
            return 0;
        }
        // The state and health are read after the action, so the message reflects any change it
        // made.
        source.sendSuccess(() -> Component.literal("상태 " + princess.getState()
                + ", 체력 " + princess.getHealth() + " / " + princess.getMaxHealth()), false);
        return 1;
    }
}
