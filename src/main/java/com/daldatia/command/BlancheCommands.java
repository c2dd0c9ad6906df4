/*
 * Registers the operator-only /blanche command tree, for inspecting and testing the nearest
 * Blanche boss. Each handler first finds the boss with findBoss, the closest BlancheEntity in a
 * cube around the caller. It then reads or drives that boss's attack manager. The attack
 * subcommand checks its input in order: the attack id, then the boss, then its target, then
 * whether requestAttack accepts the attack.
 */
package com.daldatia.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.blanche.BlancheAttackRegistry;
import com.daldatia.entity.blanche.BlancheAttackType;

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

/** /blanche commands: status, attack list, and manually forcing an attack for testing. */
@EventBusSubscriber(modid = "daldatia")
public final class BlancheCommands {
    private BlancheCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("blanche")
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
        for (BlancheAttackType type : BlancheAttackType.values()) {
            ids.add(type.getId());
        }
        return ids;
    }

    private static BlancheEntity findBoss(CommandSourceStack source) {
        Vec3 pos = source.getPosition();
        // ofSize spans 256 blocks per axis centred on the caller, so 128 in each direction. Since
        // the box is a cube, a boss near a corner can be farther than 128 blocks in a straight
        // line. The nearest boss is picked by squared distance, which gives the same order as true
        // distance without a square root. An empty result gives null.
        return source.getLevel()
                .getEntitiesOfClass(BlancheEntity.class, AABB.ofSize(pos, 256, 256, 256))
                .stream()
                .min(Comparator.comparingDouble(boss -> boss.distanceToSqr(pos)))
                .orElse(null);
    }

    private static int status(CommandSourceStack source) {
        BlancheEntity boss = findBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No Blanche within 128 blocks."));
            return 0;
        }
        BlancheAttackType current = boss.getAttackManager().getCurrentType();
        LivingEntity target = boss.getTarget();
        StringBuilder recent = new StringBuilder();
        for (BlancheAttackType type : boss.getAttackManager().getRecentHistory()) {
            // The separator is skipped while the builder is empty, so a history of two attacks
            // gives "x,y" with no leading comma, and an empty history gives "".
            recent.append(recent.length() == 0 ? "" : ",").append(type.getId());
        }
        String text = String.format("Phase=%s HP=%.1f/%.1f Sealed=%s Attack=%s Stage=%d Recent=[%s] Target=%s",
                boss.getPhase(), boss.getHealth(), boss.getMaxHealth(), boss.isSealed(),
                current == null ? "none" : current.getId(),
                boss.getAttackStage(),
                recent,
                target == null ? "none" : target.getName().getString());
        source.sendSuccess(() -> Component.literal(text), false);
        return 1;
    }

    private static int listAttacks(CommandSourceStack source) {
        BlancheEntity boss = findBoss(source);
        for (BlancheAttackType type : BlancheAttackType.values()) {
            boolean implemented = BlancheAttackRegistry.isImplemented(type);
            // Cooldowns appear only when a boss is nearby and the attack is implemented, so the
            // list still prints, without cd values, when no Blanche is in range.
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
        BlancheAttackType type = BlancheAttackType.byId(id);
        if (type == null) {
            source.sendFailure(Component.literal("Unknown attack: " + id));
            return 0;
        }
        BlancheEntity boss = findBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No Blanche within 128 blocks."));
            return 0;
        }
        if (boss.getTarget() == null) {
            source.sendFailure(Component.literal("Blanche has no target. Attacks need a target (survival player nearby)."));
            return 0;
        }
        // A false return is reported as "not implemented", the only reason for refusal this
        // command reports.
        if (!boss.getAttackManager().requestAttack(type)) {
            source.sendFailure(Component.literal(type.getId() + " is not implemented yet."));
            return 0;
        }
        // The true flag also broadcasts the forced attack to other operators, unlike the status
        // replies.
        source.sendSuccess(() -> Component.literal("Forced attack: " + type.getId()), true);
        return 1;
    }
}
