/*
 * Registers the operator-only /mechanical command tree and implements each branch as a static
 * method that returns 1 on success, or 0 after sending a failure message. The spawn branches place
 * bosses with a position, home and encounter id, either directly in spawn or through
 * MechanicalEncounters for duo and mayhem. status, attacks and attack all act on the nearest
 * mechanical boss that findBoss returns. Attack-id suggestions are rebuilt from that nearest boss
 * while the command is typed, and forceAttack looks the boss up again when it runs. The
 * advancements branch reads the server's advancement list and can award criteria to the calling
 * player before it reports progress.
 */
package com.daldatia.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.daldatia.DaldaTiaMod;
import com.daldatia.combat.MechAttack;
import com.daldatia.combat.MechTargeting;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;
import com.daldatia.entity.boss.mechanical.MechanicalEncounters;
import com.daldatia.registry.ModEntities;

import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /mechanical ... — debug commands for the mechanical bosses and their advancements.
 *
 *   /mechanical spawn <boss>   — boss = blastray | dashblaze | annihilator | wither_zero.
 *                                Spawns the boss at the caller in its own encounter.
 *   /mechanical duo            — Blastray and Dashblaze in a shared encounter, in front of the caller
 *   /mechanical mayhem         — all four bosses in front of the caller
 *   /mechanical status         — nearest mechanical boss: state, HP, current attack, home position
 *   /mechanical attacks        — the nearest boss's attack list and cooldowns
 *   /mechanical attack <id>    — force-trigger an attack immediately (for testing)
 *   /mechanical advancements [grant] — are the advancements loaded, and are they done for the caller?
 *                                With grant, their criteria are awarded first.
 */
@EventBusSubscriber(modid = "daldatia")
public final class MechanicalCommands {

    // name → entity type
    private static final Map<String, Supplier<EntityType<? extends MechanicalBossEntity>>> BOSSES = Map.of(
            "blastray", ModEntities.BLASTRAY::get,
            "dashblaze", ModEntities.DASHBLAZE::get,
            "annihilator", ModEntities.ANNIHILATOR::get,
            "wither_zero", ModEntities.WITHER_ZERO::get);

    /**
     * The class holds only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private MechanicalCommands() {
    }

    /**
     * Every subcommand hangs off one literal guarded by permission level 2, so a source below that
     * level can run none of them.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("mechanical")
                        .requires(src -> src.hasPermission(2))
                        .then(Commands.literal("spawn")
                                .then(Commands.argument("boss", StringArgumentType.word())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(BOSSES.keySet(), builder))
                                        .executes(ctx -> spawn(ctx.getSource(), StringArgumentType.getString(ctx, "boss")))))
                        .then(Commands.literal("duo")
                                .executes(ctx -> duo(ctx.getSource())))
                        .then(Commands.literal("mayhem")
                                .executes(ctx -> mayhem(ctx.getSource())))
                        .then(Commands.literal("advancements")
                                .executes(ctx -> advancements(ctx.getSource(), false))
                                .then(Commands.literal("grant")
                                        .executes(ctx -> advancements(ctx.getSource(), true))))
                        .then(Commands.literal("status")
                                .executes(ctx -> status(ctx.getSource())))
                        .then(Commands.literal("attacks")
                                .executes(ctx -> listAttacks(ctx.getSource())))
                        .then(Commands.literal("attack")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // Suggestions come from whichever boss is nearest
                                            // while typing. With no boss in range nothing is
                                            // suggested, but any word is still accepted and
                                            // checked later by forceAttack.
                                            MechanicalBossEntity boss = findBoss(ctx.getSource());
                                            if (boss != null) {
                                                for (var attack : boss.getAttackManager().getAttacks()) {
                                                    builder.suggest(attack.getId());
                                                }
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> forceAttack(ctx.getSource(), StringArgumentType.getString(ctx, "id"))))));
    }

    /**
     * Searches a cube 256 blocks on a side centred on the source (128 along each axis) and keeps
     * the boss with the smallest squared distance, or returns null when none is found. Because the
     * box is a cube, a boss near one of its corners can be more than 128 blocks away in a straight
     * line.
     */
    private static MechanicalBossEntity findBoss(CommandSourceStack source) {
        var pos = source.getPosition();
        return source.getLevel().getEntitiesOfClass(MechanicalBossEntity.class,
                        net.minecraft.world.phys.AABB.ofSize(pos, 256, 256, 256)).stream()
                .min(java.util.Comparator.comparingDouble(b -> b.distanceToSqr(pos)))
                .orElse(null);
    }

    // --- /mechanical spawn <boss> ---------------------------------------------------

    private static int spawn(CommandSourceStack source, String name) {
        // The lookup needs the exact key, so a differently cased name such as "Blastray" takes the
        // unknown-boss path and returns 0.
        Supplier<EntityType<? extends MechanicalBossEntity>> type = BOSSES.get(name);
        if (type == null) {
            source.sendFailure(Component.literal("Unknown boss: " + name));
            return 0;
        }
        ServerLevel level = source.getLevel();
        MechanicalBossEntity boss = type.get().create(level);
        // If create yields no entity, the command returns 0 without sending any message.
        if (boss == null) {
            return 0;
        }
        var pos = source.getPosition();
        // Example: a caller at y 64.3 puts an Annihilator or Wither-Zero at y 72.3, while Blastray
        // or Dashblaze appears at y 64.3.
        double spawnY = (name.equals("annihilator") || name.equals("wither_zero")) ? 8.0 : 0.0; // these two spawn 8 blocks up
        // The yaw is taken from the caller's rotation (its y component) and the pitch is 0, so the
        // boss faces the caller's horizontal direction.
        boss.moveTo(pos.x, pos.y + spawnY, pos.z, source.getRotation().y, 0);
        // The home position is the block containing the caller, not the raised spawn point: in the
        // example above, home stays at y 64.
        boss.setHomePos(BlockPos.containing(pos));
        UUID encounterId = UUID.randomUUID(); // a fresh encounter even for a single boss
        // The encounter id is set before the entity is added to the level, and the encounter is
        // registered only after addFreshEntity.
        boss.setEncounterId(encounterId);
        level.addFreshEntity(boss);
        MechanicalEncounters.registerSpawn(level, encounterId, boss);
        // Passing true also logs the message to other operators.
        source.sendSuccess(() -> Component.literal("Spawned " + name), true);
        return 1;
    }

    // --- /mechanical duo : Blastray + Dashblaze ---

    private static int duo(CommandSourceStack source) {
        var pos = source.getPosition();
        var facing = MechTargeting.forward(source.getRotation().y);
        // The centre is the caller's position plus seven times the vector that
        // MechTargeting.forward returns for the caller's yaw.
        var center = pos.add(facing.scale(7));
        // The target is the calling player, or null when the command runs from the console or a
        // command block.
        boolean ok = MechanicalEncounters.spawnDuo(source.getLevel(), center,
                source.getEntity() instanceof Player p ? p : null);
        if (!ok) {
            source.sendFailure(Component.literal("Failed to spawn the duo."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Spawned Blastray and Dashblaze (shared encounter)"), true);
        return 1;
    }

    // --- /mechanical mayhem : all four now ------------------------------------------
    // The duo in front, the Annihilator and Wither-Zero to either side; stops at the first failed spawn.

    private static int mayhem(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        var pos = source.getPosition();
        // One target reference is computed once and passed to all three spawn calls.
        Player target = source.getEntity() instanceof Player p ? p : null;
        var facing = MechTargeting.forward(source.getRotation().y);
        // Turns the facing vector 90 degrees in the horizontal plane and drops any vertical part.
        // With facing (0, 0, 1), side is (-1, 0, 0), so the Annihilator lands 10 blocks toward -x
        // of the centre and Wither-Zero 10 blocks toward +x.
        var side = new net.minecraft.world.phys.Vec3(-facing.z, 0, facing.x);
        var center = pos.add(facing.scale(10));
        // The && chain short-circuits. If the duo fails, nothing else is tried, and if the
        // Annihilator fails, Wither-Zero is skipped; bosses already spawned stay in the world.
        boolean ok = MechanicalEncounters.spawnDuo(level, center, target)
                && MechanicalEncounters.spawnSingle(level, ModEntities.ANNIHILATOR.get(),
                center.add(side.scale(10)), 8.0, target)
                && MechanicalEncounters.spawnSingle(level, ModEntities.WITHER_ZERO.get(),
                center.add(side.scale(-10)), 8.0, target);
        if (!ok) {
            source.sendFailure(Component.literal("Failed to spawn all four bosses."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Spawned all four mechanical bosses in one encounter"), true);
        return 1;
    }

    // --- /mechanical advancements [grant] -------------------------------------------

    private static int advancements(CommandSourceStack source, boolean grant) {
        // getPlayer is null for a source without a player, such as the console.
        var player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("Run this as a player."));
            return 0;
        }
        // Each entry: advancement id, then the criteria to award
        String[][] list = {
                {"volt_and_nut", "blastray", "dashblaze", "annihilator", "wither_zero"},
                {"deus_ex_machina", "defeated_all_at_once"},
        };
        for (String[] entry : list) {
            // entry[0] is resolved through DaldaTiaMod.id; the remaining entries are criterion
            // names, not ids.
            AdvancementHolder advancement = source.getServer().getAdvancements().get(DaldaTiaMod.id(entry[0]));
            String line;
            // A missing advancement is reported, and the loop moves on to the next entry. The
            // command still returns 1.
            if (advancement == null) {
                line = entry[0] + ": NOT LOADED (check the log for advancement parse errors)";
            } else {
                if (grant) {
                    for (int i = 1; i < entry.length; i++) {
                        // Criteria are awarded in array order, starting after the id at index 0.
                        player.getAdvancements().award(advancement, entry[i]);
                    }
                }
                // Progress is read after any awarding, so with grant the same call already shows
                // the resulting done state.
                boolean done = player.getAdvancements().getOrStartProgress(advancement).isDone();
                line = entry[0] + ": loaded, done=" + done;
            }
            // line is assigned exactly once on each branch, which keeps it effectively final for
            // the lambda.
            source.sendSuccess(() -> Component.literal(line), false);
        }
        return 1;
    }

    // --- /mechanical status ----------------------------------------------------------

    private static int status(CommandSourceStack source) {
        // The "128 blocks" in the failure text is the half-size of findBoss's search cube.
        MechanicalBossEntity boss = findBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No mechanical boss within 128 blocks."));
            return 0;
        }
        LivingEntity target = boss.getTarget();
        var manager = boss.getAttackManager();
        int idx = boss.getCurrentAttackIndex();
        // Any index outside 0 to size-1 is shown as "none" instead of risking an out-of-range get.
        String current = idx >= 0 && idx < manager.getAttacks().size()
                ? manager.getAttacks().get(idx).getId() : "none";
        // The description id loses its "entity.daldatia." prefix to give a short name. HP is
        // rounded to whole numbers, and vel is the length of the per-tick movement vector.
        String line = String.format("%s | HP %.0f/%.0f | state=%s attack=%s recent=%s | target=%s | partnerAlive=%s | home=%s outsideArena=%s | encounter=%s (%s) | pos=%.1f,%.1f,%.1f noGravity=%s vel=%.2f",
                boss.getType().getDescriptionId().replace("entity.daldatia.", ""),
                boss.getHealth(), boss.getMaxHealth(),
                boss.getMechState(), current, manager.getRecentIds(),
                target == null ? "none" : target.getName().getString(),
                boss.isPartnerAlive(),
                boss.getHomePos() == null ? "none" : boss.getHomePos().toShortString(),
                boss.isOutsideArena(),
                boss.getEncounterId(), MechanicalEncounters.describe(source.getLevel(), boss.getEncounterId()),
                boss.getX(), boss.getY(), boss.getZ(), boss.isNoGravity(),
                boss.getDeltaMovement().length());
        // Status output is sent only to the caller, without logging to other operators.
        source.sendSuccess(() -> Component.literal(line), false);
        return 1;
    }

    // --- /mechanical attacks ----------------------------------------------------------

    private static int listAttacks(CommandSourceStack source) {
        MechanicalBossEntity boss = findBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No mechanical boss within 128 blocks."));
            return 0;
        }
        java.util.List<? extends MechAttack<?>> attacks = boss.getAttackManager().getAttacks();
        // An empty list sends a note, the loop below then runs zero times, and the command still
        // returns 1.
        if (attacks.isEmpty()) {
            source.sendSuccess(() -> Component.literal("(no attacks implemented yet)"), false);
        }
        // The same index i selects both the attack and its cooldown, so cooldowns are read in
        // attack-list order.
        for (int i = 0; i < attacks.size(); i++) {
            // The cooldown is divided by 20 to show seconds (for example, 50 becomes 2.5s), and
            // %-16s pads the id to 16 columns so the weights line up.
            String line = String.format("%-16s weight %.1f | cooldown left %.1fs",
                    attacks.get(i).getId(), attacks.get(i).getWeight(),
                    boss.getAttackManager().getCooldownRemaining(i) / 20f);
            source.sendSuccess(() -> Component.literal(line), false);
        }
        return 1;
    }

    // --- /mechanical attack <id> ------------------------------------------------------

    private static int forceAttack(CommandSourceStack source, String id) {
        MechanicalBossEntity boss = findBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No mechanical boss within 128 blocks."));
            return 0;
        }
        // The id is checked before the battle state, so an unknown id is reported even when the
        // boss is idle.
        int idx = boss.getAttackManager().indexOfId(id);
        if (idx < 0) {
            source.sendFailure(Component.literal("Unknown attack: " + id));
            return 0;
        }
        // The boss must be in an active battle, and its current target must pass
        // MechanicalBossEntity.isValidTarget.
        if (!boss.isBattleActive() || !MechanicalBossEntity.isValidTarget(boss.getTarget())) {
            source.sendFailure(Component.literal("The boss needs to be in battle with a target (survival player nearby, not creative)."));
            return 0;
        }
        // The attack manager receives the index that indexOfId resolved from the id.
        boss.getAttackManager().requestAttack(idx);
        source.sendSuccess(() -> Component.literal("Forced " + id), true);
        return 1;
    }
}
