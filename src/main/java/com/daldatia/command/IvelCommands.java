/*
 * Registers an operator-only /ivel debug tree for the Ivel boss. Most subcommands locate the live
 * entity through findIvel(), which takes the entity UUID stored in IvelWorldData and looks it up
 * in every loaded server level. An Ivel that is not currently loaded therefore counts as absent.
 * Found entities are driven through dev-prefixed hooks on IvelEntity, mark helpers in IvelMarks,
 * or static helpers on IvelSpikeEntity. The spawn and reset subcommands also consult or clear the
 * world record, so canSpawn() is checked before a new Ivel is placed. Handlers return 1 or 0 as
 * the command result, except recall, which returns its link count.
 */
package com.daldatia.command;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.daldatia.entity.IvelEntity;
import com.daldatia.entity.IvelSpikeEntity;
import com.daldatia.entity.ivel.IvelAttackType;
import com.daldatia.entity.ivel.IvelDamageCategory;
import com.daldatia.entity.ivel.IvelMarks;
import com.daldatia.entity.ivel.IvelSpawner;
import com.daldatia.entity.ivel.IvelWorldData;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Debug tooling for the Ivel auto-spawn system. Requires op level 2.
 *
 * /ivel status            show the world record and Ivel's state
 * /ivel spawn             spawn Ivel near you
 * /ivel reset             discard the Ivel entity and clear the world record
 * /ivel phase2            start Phase 2 on the active Ivel instantly
 * /ivel hp <n>            set Ivel's health
 * /ivel category <name>   set Ivel's damage category (none/melee/ranged/explosion/magic)
 * /ivel attack <name>      run one Phase 2 attack by name (blood/explosive/recall/swords/
 *                          hammer/katana/severance/splash/demonstration/ray/feast/harmony/
 *                          art/stomp/sonic/mastery/dive/needle/blackhole)
 * /ivel spikedebug <on|off>   toggle blood-spike debug mode
 * /ivel spike              force-spawn a blood spike 2 blocks in front of you (while Ivel is loaded)
 * /ivel mark <0..5>       force a mark count on you
 * /ivel recall            run Mark Recall right now
 * /ivel defeat            trigger the defeat sequence
 * /ivel end               end the fight without the defeat sequence
 */
@EventBusSubscriber(modid = "daldatia")
public final class IvelCommands {

    private IvelCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("ivel")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("spikedebug")
                    .then(Commands.argument("on", BoolArgumentType.bool())
                    .executes(ctx -> {
                        // DEBUG is a static field, so the toggle applies to every spike in every
                        // level until it is changed again.
                        IvelSpikeEntity.DEBUG = BoolArgumentType.getBool(ctx, "on");
                        ctx.getSource().sendSuccess(() -> Component.literal(
                                "spike debug = " + IvelSpikeEntity.DEBUG), false);
                        return 1;
                    })))
                .then(Commands.literal("spike").executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayer();
                    IvelEntity ivel = findIvel(ctx.getSource());
                    // findIvel runs before the player check, so it also runs for non-player
                    // sources. The pattern match binds the player's level as a ServerLevel, which
                    // spawnAt needs.
                    if (player == null || ivel == null || !(player.level() instanceof ServerLevel level)) {
                        ctx.getSource().sendFailure(Component.literal(
                                "Run as a player with an Ivel loaded (battle started)."));
                        return 0;
                    }
                    // The vertical look component is flattened out, as in the guard captain spawn.
                    // The spike point is 2 blocks horizontally ahead at the player's feet height.
                    Vec3 front = player.position().add(
                            player.getLookAngle().multiply(1, 0, 1).normalize().scale(2.0));
                    boolean ok = IvelSpikeEntity.spawnAt(ivel, level, front);
                    // The outcome is sent as a success message even when spawnAt returns false;
                    // only the result value (1 or 0) tells the two cases apart.
                    ctx.getSource().sendSuccess(() -> Component.literal("spike spawned=" + ok), false);
                    return ok ? 1 : 0;
                }))
                .then(Commands.literal("status").executes(ctx -> {
                    IvelWorldData data = IvelWorldData.get(ctx.getSource().getServer());
                    IvelEntity ivel = findIvel(ctx.getSource());
                    // The world record fields are printed whether or not the entity is loaded.
                    // Printing nextSpawn next to the current game time lets the two values be
                    // compared directly. The entity's state, phase, hp and category are appended
                    // only when findIvel finds it.
                    String text = "status=" + data.status()
                            + " id=" + data.entityId()
                            + " dim=" + data.dimension()
                            + " pos=" + data.lastPos().toShortString()
                            + " nextSpawn=" + data.nextSpawnTime()
                            + " now=" + ctx.getSource().getLevel().getGameTime()
                            + (ivel == null
                                ? " (no Ivel entity loaded)"
                                : " state=" + ivel.getState()
                                    + " phase=" + ivel.getPhase()
                                    + " hp=" + ivel.getHealth()
                                    + " category=" + ivel.getCategory());
                    ctx.getSource().sendSuccess(() -> Component.literal(text), false);
                    return 1;
                }))
                .then(Commands.literal("spawn").executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayer();
                    if (player == null) {
                        ctx.getSource().sendFailure(Component.literal("Run this as a player."));
                        return 0;
                    }
                    IvelWorldData data = IvelWorldData.get(ctx.getSource().getServer());
                    // The world record is checked before any placement, so a recorded Ivel blocks
                    // a second spawn until /ivel reset clears the record.
                    if (!data.canSpawn()) {
                        ctx.getSource().sendFailure(Component.literal(
                                "An Ivel already exists in this world. Use /ivel status, or /ivel reset."));
                        return 0;
                    }
                    IvelEntity ivel = IvelSpawner.spawnNear(ctx.getSource().getLevel(), player);
                    // A null from spawnNear means no location passed its checks.
                    // lastRejectSummary() is appended so the operator can see why candidates were
                    // rejected.
                    if (ivel == null) {
                        ctx.getSource().sendFailure(Component.literal(
                                "No safe spot found nearby (needs open natural ground, no water/lava/buildings). "
                                        + "Move and try again. Rejected: " + IvelSpawner.lastRejectSummary()));
                        return 0;
                    }
                    ctx.getSource().sendSuccess(() -> Component.literal(
                            "Ivel appeared at " + ivel.blockPosition().toShortString()), false);
                    return 1;
                }))
                .then(Commands.literal("phase2").executes(ctx -> {
                    IvelEntity ivel = findIvel(ctx.getSource());
                    ServerPlayer player = ctx.getSource().getPlayer();
                    if (ivel == null || player == null) {
                        ctx.getSource().sendFailure(Component.literal(
                                "No Ivel loaded (or run this as a player)."));
                        return 0;
                    }
                    // The invoking player is passed into devEnterPhase2, which is why a player
                    // source is required. No success message is sent.
                    ivel.devEnterPhase2(player);
                    return 1;
                }))
                .then(Commands.literal("hp")
                    .then(Commands.argument("value", FloatArgumentType.floatArg(1))
                    .executes(ctx -> {
                        IvelEntity ivel = findIvel(ctx.getSource());
                        if (ivel == null) {
                            ctx.getSource().sendFailure(Component.literal("No Ivel loaded."));
                            return 0;
                        }
                        ivel.setHealth(FloatArgumentType.getFloat(ctx, "value"));
                        return 1;
                    })))
                .then(Commands.literal("category")
                    .then(Commands.argument("name", StringArgumentType.word())
                    .executes(ctx -> {
                        IvelEntity ivel = findIvel(ctx.getSource());
                        // A null from byKey marks an unrecognized name. The single failure message
                        // below covers both that case and a missing Ivel.
                        IvelDamageCategory category = IvelDamageCategory
                                .byKey(StringArgumentType.getString(ctx, "name"));
                        if (ivel == null || category == null) {
                            ctx.getSource().sendFailure(Component.literal(
                                    "No Ivel loaded, or unknown category (none, melee, ranged, explosion, magic)."));
                            return 0;
                        }
                        ivel.devSetCategory(category);
                        ctx.getSource().sendSuccess(() -> Component.literal(
                                "Ivel's damage category: " + category.key()), false);
                        return 1;
                    })))
                .then(Commands.literal("attack")
                    .then(Commands.argument("name", StringArgumentType.word())
                    .executes(ctx -> {
                        IvelEntity ivel = findIvel(ctx.getSource());
                        // Lowercasing with Locale.ROOT makes matching case-insensitive regardless
                        // of the server's default locale, so "Blood" and "BLOOD" both map to
                        // BLOOD_BULLET. StringArgumentType.word() accepts one unquoted token.
                        IvelAttackType type = switch (StringArgumentType.getString(ctx, "name").toLowerCase(Locale.ROOT)) {
                            case "blood" -> IvelAttackType.BLOOD_BULLET;
                            case "explosive" -> IvelAttackType.EXPLOSIVE_BULLET;
                            case "recall" -> IvelAttackType.MARK_RECALL;
                            case "swords" -> IvelAttackType.BLOOD_SWORDS;
                            case "hammer" -> IvelAttackType.BLOOD_HAMMER;
                            case "katana" -> IvelAttackType.KATANA_DANCE;
                            case "severance" -> IvelAttackType.SEVERANCE;
                            case "splash" -> IvelAttackType.SPLASH_BLOOD;
                            case "demonstration" -> IvelAttackType.DEMONSTRATION;
                            case "ray" -> IvelAttackType.BLOOD_RAY;
                            case "feast" -> IvelAttackType.BLOOD_FEAST;
                            case "harmony" -> IvelAttackType.HARMONY;
                            case "art" -> IvelAttackType.ART_DEMONSTRATION;
                            case "stomp" -> IvelAttackType.WAVE_STOMP;
                            case "sonic" -> IvelAttackType.SONIC_BOOM_SPIN;
                            case "mastery" -> IvelAttackType.ART_MASTERY;
                            case "dive" -> IvelAttackType.SHADOW_DIVE;
                            case "needle" -> IvelAttackType.KILL_NEEDLE;
                            case "blackhole" -> IvelAttackType.BLACK_HOLE;
                            // Any name not listed maps to null, which the check below turns into a
                            // failure that lists the accepted names.
                            default -> null;
                        };
                        if (ivel == null || type == null) {
                            ctx.getSource().sendFailure(Component.literal(
                                    "No Ivel loaded, or unknown attack (blood, explosive, recall, swords, hammer, katana, severance, splash, demonstration, ray, feast, harmony, art, stomp, sonic, mastery, dive, needle, blackhole)."));
                            return 0;
                        }
                        // devStartAttack reports whether the attack actually began. A false return
                        // becomes a failure message that states the conditions the entity needs.
                        if (!ivel.devStartAttack(type)) {
                            ctx.getSource().sendFailure(Component.literal(
                                    "Ivel must be in battle with a valid target and not mid-attack."));
                            return 0;
                        }
                        return 1;
                    })))
                .then(Commands.literal("mark")
                    .then(Commands.argument("count", IntegerArgumentType.integer(0, 5))
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayer();
                        if (player == null) {
                            ctx.getSource().sendFailure(Component.literal("Run this as a player."));
                            return 0;
                        }
                        // The IvelMarks.canMark check comes before setMarks, so a refused player
                        // gets a failure message and no marks are written.
                        if (!IvelMarks.canMark(player)) {
                            ctx.getSource().sendFailure(Component.literal(
                                    "Marks can't be placed on you (creative/spectator)."));
                            return 0;
                        }
                        IvelMarks.setMarks(player, IntegerArgumentType.getInteger(ctx, "count"));
                        return 1;
                    })))
                .then(Commands.literal("recall").executes(ctx -> {
                    IvelEntity ivel = findIvel(ctx.getSource());
                    if (ivel == null) {
                        ctx.getSource().sendFailure(Component.literal("No Ivel loaded."));
                        return 0;
                    }
                    // recallAll is given a radius of 64.0 and returns how many targets it linked.
                    // That count is also the command result, so linking 3 targets returns 3, and
                    // linking none returns 0.
                    int n = IvelMarks.recallAll(ivel, 64.0);
                    ctx.getSource().sendSuccess(() -> Component.literal(
                            "Mark Recall linked " + n + " target(s)."), false);
                    return n;
                }))
                .then(Commands.literal("defeat").executes(ctx -> {
                    IvelEntity ivel = findIvel(ctx.getSource());
                    // The && short-circuits, so devDefeat is never called on a null Ivel. Both
                    // outcomes are reported through sendSuccess, and only the result value
                    // distinguishes them.
                    boolean ok = ivel != null && ivel.devDefeat();
                    ctx.getSource().sendSuccess(() -> Component.literal(ok
                            ? "Ivel defeat sequence started (rewards, advancement)."
                            : "No Ivel in battle."), false);
                    return ok ? 1 : 0;
                }))
                .then(Commands.literal("end").executes(ctx -> {
                    IvelEntity ivel = findIvel(ctx.getSource());
                    if (ivel == null) {
                        ctx.getSource().sendFailure(Component.literal("No Ivel loaded."));
                        return 0;
                    }
                    // devReset ends the battle without going through devDefeat, so the defeat
                    // sequence is skipped.
                    ivel.devReset();
                    ctx.getSource().sendSuccess(() -> Component.literal(
                            "Ivel's battle was called off."), false);
                    return 1;
                }))
                .then(Commands.literal("reset").executes(ctx -> {
                    IvelEntity ivel = findIvel(ctx.getSource());
                    // The entity is discarded only if findIvel located it. The world record is
                    // reset regardless, so the command still succeeds when no Ivel is loaded.
                    if (ivel != null) ivel.discard();
                    IvelWorldData.get(ctx.getSource().getServer()).reset();
                    ctx.getSource().sendSuccess(() -> Component.literal(
                            "Ivel's world record was cleared."), false);
                    return 1;
                })));
    }

    /**
     * Returns null straight away when the record holds no entity id. Otherwise it asks each server
     * level for that UUID, and getEntity sees only loaded entities. The instanceof test both
     * filters out other entity types and rejects a null lookup, and the first IvelEntity found is
     * returned.
     */
    private static IvelEntity findIvel(CommandSourceStack source) {
        IvelWorldData data = IvelWorldData.get(source.getServer());
        if (data.entityId() == null) return null;
        for (ServerLevel level : source.getServer().getAllLevels()) {
            Entity e = level.getEntity(data.entityId());
            if (e instanceof IvelEntity ivel) return ivel;
        }
        return null;
    }
}
