/*
 * Registers the operator-only /corona command tree, for inspecting and testing the nearest Corona
 * boss and its fight advancements. Most handlers use findBoss to pick the closest CoronaEntity
 * within a 256-block cube around the caller. They then read its phase, attack manager, targets and
 * home position, or ask the attack manager to start a chosen attack. The advancements subcommand
 * works on the calling player rather than the boss. It looks up three fixed advancement ids and
 * can award their criteria.
 */
package com.daldatia.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.CoronaEntity;
import com.daldatia.entity.corona.CoronaAttackRegistry;
import com.daldatia.entity.corona.CoronaAttackType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** /corona commands: status, attack list and manual forcing, for testing. */
@EventBusSubscriber(modid = "daldatia")
public final class CoronaCommands {
    private CoronaCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("corona")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("status").executes(ctx -> status(ctx.getSource())))
                .then(Commands.literal("attacks").executes(ctx -> listAttacks(ctx.getSource())))
                // Show the fight advancements; "grant" also awards them.
                .then(Commands.literal("advancements")
                        .executes(ctx -> advancements(ctx.getSource(), false))
                        .then(Commands.literal("grant")
                                .executes(ctx -> advancements(ctx.getSource(), true))))
                .then(Commands.literal("attack")
                        .then(Commands.argument("type", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(typeIds(), builder))
                                .executes(ctx -> forceAttack(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "type"))))));
    }

    /**
     * Collects each attack type's id in enum declaration order, for tab completion.
     */
    private static List<String> typeIds() {
        List<String> ids = new ArrayList<>();
        for (CoronaAttackType type : CoronaAttackType.values()) {
            ids.add(type.getId());
        }
        return ids;
    }

    private static CoronaEntity findBoss(CommandSourceStack source) {
        Vec3 pos = source.getPosition();
        // The box spans 128 blocks each way from the caller, matching the failure messages. The
        // closest boss by squared distance wins, and an empty result gives null.
        return source.getLevel()
                .getEntitiesOfClass(CoronaEntity.class, AABB.ofSize(pos, 256, 256, 256))
                .stream()
                .min(Comparator.comparingDouble(boss -> boss.distanceToSqr(pos)))
                .orElse(null);
    }

    private static int status(CommandSourceStack source) {
        CoronaEntity boss = findBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No Corona within 128 blocks."));
            return 0;
        }
        LivingEntity target = boss.getTarget();
        CoronaAttackType current = boss.getAttackManager().getCurrentType();
        StringBuilder recent = new StringBuilder();
        for (CoronaAttackType type : boss.getAttackManager().getRecentAttacks()) {
            // The comma is added only once the builder holds text, so the ids are joined without a
            // leading separator.
            recent.append(recent.length() == 0 ? "" : ",").append(type.getId());
        }
        String home = boss.getHomePos() == null ? "none" : boss.getHomePos().toShortString();
        String butcher = "none";
        // The butcher target is held as an id. When it does not resolve to an entity in the
        // caller's level, the raw id's string is shown instead of a name.
        if (boss.getButcherTarget() != null) {
            Entity grabbed = source.getLevel().getEntity(boss.getButcherTarget());
            butcher = grabbed == null ? boss.getButcherTarget().toString() : grabbed.getName().getString();
        }
        String text = String.format("Phase=%s HP=%.1f/%.1f Battle=%s State=%s Attack=%s Recent=[%s] Target=%s ButcherTarget=%s Home=%s",
                boss.getPhase(), boss.getHealth(), boss.getMaxHealth(), boss.isBattleStarted(), boss.getAttackState(),
                current == null ? "none" : current.getId(),
                recent,
                target == null ? "none" : target.getName().getString(),
                butcher,
                home);
        source.sendSuccess(() -> Component.literal(text), false);
        return 1;
    }

    /** Lists the fight advancements for the caller; "grant" awards all but the battle-start one. */
    private static int advancements(CommandSourceStack source, boolean grant) {
        // getPlayer returns null for console or command-block sources, and those get a failure
        // because advancements belong to a player.
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("Run this as a player."));
            return 0;
        }
        // Each pair is an advancement path under the mod's namespace and the criterion name to
        // award for it.
        String[][] list = {
                {"blackeys_boss_battle", "start"},
                {"cruel_hell", "entered_kitchen"},
                {"karma", "killed_corona"},
        };
        for (String[] entry : list) {
            AdvancementHolder holder = source.getServer()
                    .getAdvancements().get(DaldaTiaMod.id(entry[0]));
            String line;
            if (holder == null) {
                line = entry[0] + ": NOT LOADED (check the log for advancement parse errors)";
            } else {
                // The battle-start advancement is always excluded from granting, so it can only be
                // earned in play.
                if (grant && !entry[0].equals("blackeys_boss_battle")) {
                    player.getAdvancements().award(holder, entry[1]);
                }
                // Progress is read after any award, so with grant the printed done flag already
                // shows the newly awarded criterion.
                boolean done = player.getAdvancements().getOrStartProgress(holder).isDone();
                line = entry[0] + ": loaded, done=" + done;
            }
            String text = line;
            source.sendSuccess(() -> Component.literal(text), false);
        }
        return 1;
    }

    private static int listAttacks(CommandSourceStack source) {
        CoronaEntity boss = findBoss(source);
        for (CoronaAttackType type : CoronaAttackType.values()) {
            boolean implemented = CoronaAttackRegistry.isImplemented(type);
            // No cooldown is printed without a nearby boss or for unimplemented attacks, so the
            // list works anywhere.
            String cooldown = boss == null || !implemented
                    ? ""
                    : " cd=" + boss.getAttackManager().getCooldownRemaining(type);
            String line = String.format("%s [%s] minPhase=%s%s",
                    type.getId(), implemented ? "implemented" : "not yet", type.getMinPhase(), cooldown);
            source.sendSuccess(() -> Component.literal(line), false);
        }
        return 1;
    }

    private static int forceAttack(CommandSourceStack source, String id) {
        CoronaAttackType type = CoronaAttackType.byId(id);
        if (type == null) {
            source.sendFailure(Component.literal("Unknown attack: " + id));
            return 0;
        }
        CoronaEntity boss = findBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No Corona within 128 blocks."));
            return 0;
        }
        // Both checks are needed: a Corona whose battle has not started, or that has no target, is
        // refused even when the attack type is valid.
        if (!boss.isBattleStarted() || boss.getTarget() == null) {
            source.sendFailure(Component.literal("Corona is not in battle (hit it first, survival mode)."));
            return 0;
        }
        if (!boss.getAttackManager().requestAttack(type)) {
            source.sendFailure(Component.literal(type.getId() + " is not implemented yet."));
            return 0;
        }
        // The true flag broadcasts the forced attack to other operators as well.
        source.sendSuccess(() -> Component.literal("Forced attack: " + type.getId()), true);
        return 1;
    }
}
