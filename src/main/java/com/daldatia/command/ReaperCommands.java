/*
 * Registers the operator-only /reaper command for debugging the Joyful Reaper and checking three
 * advancements. The status, attacks and attack subcommands use findBoss to pick the closest
 * JoyfulReaperEntity and report a failure when none is found. They then read its state or attack
 * manager, or queue a forced attack through requestAttack. The advancements subcommand needs no
 * boss: it looks up each advancement on the server, can award one criterion per entry, and reports
 * load and completion state to the calling player.
 */
package com.daldatia.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.entity.reaper.ReaperAttackRegistry;
import com.daldatia.entity.reaper.ReaperAttackType;

import java.util.Comparator;
import java.util.stream.Collectors;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /reaper} — Joyful Reaper debugging and advancement verification, op-level-gated by
 * {@code hasPermission(2)}.
 *
 * <ul>
 *   <li>{@code /reaper advancements} — reports the three advancements' load state and
 *       completion for the invoking player.</li>
 *   <li>{@code /reaper advancements grant} — additionally grants {@code what_the_grave} and
 *       {@code the_stupid_reaper}; the battle advancement is never granted here.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "daldatia")
public final class ReaperCommands {
    /**
     * Only static members, so instances are blocked.
     */
    private ReaperCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // requires(2) on the root gates every subcommand. The advancements literal is both
        // executable on its own, reporting only, and the parent of grant, which reports and
        // awards.
        event.getDispatcher().register(Commands.literal("reaper")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("status")
                        .executes(ctx -> status(ctx.getSource())))
                .then(Commands.literal("attacks")
                        .executes(ctx -> listAttacks(ctx.getSource())))
                .then(Commands.literal("advancements")
                        .executes(ctx -> advancements(ctx.getSource(), false))
                        .then(Commands.literal("grant")
                                .executes(ctx -> advancements(ctx.getSource(), true))))
                .then(Commands.literal("attack")
                        .then(Commands.argument("type", StringArgumentType.word())
                                .suggests((context, builder) -> {
                                    // Only offer attacks that are implemented.
                                    for (ReaperAttackType type : ReaperAttackType.values()) {
                                        // Each implemented type is added to the shared builder one
                                        // suggestion at a time, and the future is built once after
                                        // the loop.
                                        if (ReaperAttackRegistry.isImplemented(type)) {
                                            SharedSuggestionProvider.suggest(new String[]{type.getId()}, builder);
                                        }
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> forceAttack(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "type"))))));
    }

    /**
     * Nearest Joyful Reaper in a 256-block box centred on {@code source}, or {@code null}.
     */
    private static JoyfulReaperEntity findBoss(CommandSourceStack source) {
        // AABB.ofSize is centred on the position, so a 256 size reaches 128 blocks each way per
        // axis, matching the failure messages.
        Vec3 pos = source.getPosition();
        return source.getLevel()
                .getEntitiesOfClass(JoyfulReaperEntity.class, AABB.ofSize(pos, 256.0, 256.0, 256.0)).stream()
                .min(Comparator.comparingDouble(boss -> boss.distanceToSqr(pos)))
                .orElse(null);
    }

    /**
     * Awarding and reading progress need a player, so console sources are refused.
     */
    private static int advancements(CommandSourceStack source, boolean grant) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("Run this as a player."));
            return 0;
        }
        // Advancement id and the criterion granted for it.
        String[][] list = {
                {"blackeys_boss_battle", "start"},
                {"what_the_grave", "entered_grave"},
                {"the_stupid_reaper", "killed_reaper"},
        };
        // A missing advancement adds a NOT LOADED line and the loop moves on to the other entries.
        // The method returns 1 even if none loaded.
        for (String[] entry : list) {
            AdvancementHolder holder = source.getServer().getAdvancements()
                    .get(DaldaTiaMod.id(entry[0]));
            String line;
            if (holder == null) {
                line = entry[0] + ": NOT LOADED (check the log for advancement parse errors)";
            } else {
                // blackeys_boss_battle is never force-granted.
                if (grant && !entry[0].equals("blackeys_boss_battle")) {
                    // Only the named criterion is awarded. Progress is read after awarding, so the
                    // done flag in the same line reflects the grant.
                    player.getAdvancements().award(holder, entry[1]);
                }
                line = entry[0] + ": loaded, done="
                        + player.getAdvancements().getOrStartProgress(holder).isDone();
            }
            source.sendSuccess(() -> Component.literal(line), false);
        }
        return 1;
    }

    private static int listAttacks(CommandSourceStack source) {
        JoyfulReaperEntity boss = findBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No Joyful Reaper within 128 blocks."));
            return 0;
        }
        for (ReaperAttackType type : ReaperAttackType.values()) {
            // Cooldowns are kept in ticks and divided by 20 to show seconds; for example, 50 ticks
            // prints as 2.5s. The id is left-aligned in 30 columns.
            String line = String.format("%-30s %s | phase>=%s | cooldown left %.1fs",
                    type.getId(),
                    ReaperAttackRegistry.isImplemented(type) ? "implemented" : "not yet",
                    type.getMinPhase(),
                    boss.getAttackManager().getCooldownRemaining(type) / 20.0f);
            source.sendSuccess(() -> Component.literal(line), false);
        }
        return 1;
    }

    private static int forceAttack(CommandSourceStack source, String id) {
        JoyfulReaperEntity boss = findBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No Joyful Reaper within 128 blocks."));
            return 0;
        }
        // An unknown id gives null here, and the check below also catches it.
        ReaperAttackType type = ReaperAttackType.byId(id);
        // A typed id is not limited to the suggestions, so unknown or unimplemented attacks are refused here.
        if (type == null || !ReaperAttackRegistry.isImplemented(type)) {
            source.sendFailure(Component.literal("Unknown or not yet implemented attack: " + id));
            return 0;
        }
        // Attacks are refused until the battle has started.
        if (!boss.isBattleStarted()) {
            source.sendFailure(Component.literal("The Reaper is not in battle. Hit it first."));
            return 0;
        }
        boss.getAttackManager().requestAttack(type);
        source.sendSuccess(() -> Component.literal("Forcing " + type.getId()), false);
        return 1;
    }

    private static int status(CommandSourceStack source) {
        JoyfulReaperEntity boss = findBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No Joyful Reaper within 128 blocks."));
            return 0;
        }
        LivingEntity target = boss.getTarget();
        // A boss without a home position shows "none" instead of coordinates.
        String home = boss.getHomePos() == null ? "none" : boss.getHomePos().toShortString();
        // Current attack and the recently used ones.
        ReaperAttackType current = boss.getAttackManager().getCurrentType();
        String recent = boss.getAttackManager().getRecentAttacks().stream()
                .map(ReaperAttackType::getId)
                .collect(Collectors.joining(", "));
        // The limits printed after the zombie and skeleton counts (5, 5 and a total of 8) are
        // literals in this format, not values read from the entity.
        String text = String.format(
                "Phase=%s HP=%.1f/%.1f Battle=%s Napping=%s State=%s Attack=%s Recent=[%s] Zombies=%d/%d Skeletons=%d/%d(total max %d) Target=%s Home=%s",
                boss.getPhase(),
                boss.getHealth(), boss.getMaxHealth(),
                boss.isBattleStarted(),
                boss.isNapping(),
                boss.getState(),
                current == null ? "none" : current.getId(),
                recent,
                boss.getSummonedZombieCount(), 5,
                boss.getSummonedSkeletonCount(), 5,
                8,
                target == null ? "none" : target.getName().getString(),
                home);
        source.sendSuccess(() -> Component.literal(text), false);
        return 1;
    }
}
