/*
 * Registers the operator-only /daldatia command tree, for inspecting and testing the nearest
 * DaldaTiaEntity, which the messages call The Decay. findBoss picks the closest such entity within
 * a 256-block cube around the caller. Status reads its phase, health, current attack, stage and
 * target. The attack subcommand checks the id, the boss and its target before asking the attack
 * manager to start the attack.
 */
package com.daldatia.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.attack.DecayAttackRegistry;
import com.daldatia.entity.attack.DecayAttackType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** /daldatia commands: status, attack list, and manual forcing, for testing. */
@EventBusSubscriber(modid = "daldatia")
public final class DecayCommands {
    private DecayCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("daldatia")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("status").executes(ctx -> status(ctx.getSource())))
                .then(Commands.literal("attacks").executes(ctx -> listAttacks(ctx.getSource())))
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
        for (DecayAttackType type : DecayAttackType.values()) {
            ids.add(type.getId());
        }
        return ids;
    }

    private static DaldaTiaEntity findBoss(CommandSourceStack source) {
        Vec3 pos = source.getPosition();
        // The cube reaches 128 blocks from the caller on each axis. The nearest boss is picked by
        // squared distance, and the result is null if none is inside.
        return source.getLevel()
                .getEntitiesOfClass(DaldaTiaEntity.class, AABB.ofSize(pos, 256, 256, 256))
                .stream()
                .min(Comparator.comparingDouble(boss -> boss.distanceToSqr(pos)))
                .orElse(null);
    }

    private static int status(CommandSourceStack source) {
        DaldaTiaEntity boss = findBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No The Decay within 128 blocks."));
            return 0;
        }
        DecayAttackType current = boss.getAttackManager().getCurrentType();
        LivingEntity target = boss.getTarget();
        // Unlike the other boss status commands, this line shows no attack history, only the
        // current attack and its stage.
        String text = String.format("Phase=%s HP=%.1f/%.1f Attack=%s Stage=%d Target=%s",
                boss.getPhase(), boss.getHealth(), boss.getMaxHealth(),
                current == null ? "none" : current.getId(),
                boss.getAttackStage(),
                target == null ? "none" : target.getName().getString());
        source.sendSuccess(() -> Component.literal(text), false);
        return 1;
    }

    private static int listAttacks(CommandSourceStack source) {
        DaldaTiaEntity boss = findBoss(source);
        for (DecayAttackType type : DecayAttackType.values()) {
            boolean implemented = DecayAttackRegistry.isImplemented(type);
            // Cooldowns need both a nearby boss and an implemented attack. Otherwise the line ends
            // after minPhase.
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
        DecayAttackType type = DecayAttackType.byId(id);
        if (type == null) {
            source.sendFailure(Component.literal("Unknown attack: " + id));
            return 0;
        }
        DaldaTiaEntity boss = findBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No The Decay within 128 blocks."));
            return 0;
        }
        // Forcing needs a target, and the message points to a nearby survival player as the way to
        // give it one.
        if (boss.getTarget() == null) {
            source.sendFailure(Component.literal("The Decay has no target. Attacks need a target (survival player nearby)."));
            return 0;
        }
        // Any false result from requestAttack is reported as not implemented.
        if (!boss.getAttackManager().requestAttack(type)) {
            source.sendFailure(Component.literal(type.getId() + " is not implemented yet."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Forced attack: " + type.getId()), true);
        return 1;
    }
}
