/*
 * Registers the operator-only /qilin command tree for staging and debugging the Qilin encounter.
 * Every subcommand except spawn starts by locating the closest QilinEntity through nearest(); when
 * there is none, it sends a failure message and returns 0. Otherwise it calls one entity method,
 * such as starting the duel, setting the phase, jumping to a wave, spawning or recalling
 * ZodiacSoldierEntity soldiers, or discarding the boss. Each handler's return value becomes the
 * Brigadier result count. No state is kept between calls.
 */
package com.daldatia.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.daldatia.entity.qilin.QilinEntity;
import com.daldatia.entity.qilin.QilinState;
import com.daldatia.entity.zodiac.SoldierState;
import com.daldatia.entity.zodiac.ZodiacSoldierEntity;
import com.daldatia.entity.zodiac.ZodiacType;
import com.daldatia.registry.ModEntities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /qilin} — Qilin encounter staging and debugging, gated by op level 2.
 *
 * <ul>
 *   <li>{@code spawn} — summon the Qilin 6 blocks ahead of the caller.</li>
 *   <li>{@code start} — start the duel on the nearest Qilin ({@link QilinEntity#startDuel}).</li>
 *   <li>{@code reset} — return the nearest Qilin to its dormant state ({@link QilinEntity#resetToDormant}).</li>
 *   <li>{@code status} — HP / state / wave / progress of the nearest Qilin.</li>
 *   <li>{@code clear} — discard the nearest Qilin.</li>
 *   <li>{@code soldier <animal|all>} — debug summon Zodiac soldier(s) around the Qilin.</li>
 *   <li>{@code wave <1|2|3>} — debug jump to the given wave.</li>
 *   <li>{@code retreat} / {@code recall} — all soldiers of the Qilin retreat, or all retreated
 *       soldiers are recalled.</li>
 *   <li>{@code die} — start the death cinematic on the nearest Qilin (must be PHASE2/3).</li>
 *   <li>{@code phase <2|3>} — set the battle phase directly.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "daldatia")
public final class QilinCommands {
    /**
     * Only static members, so instances are blocked.
     */
    private QilinCommands() {
    }

    /**
     * The class-level EventBusSubscriber annotation wires this handler to the command registration
     * event, and the requires(2) check on the root applies to every subcommand beneath it.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Arguments are parsed as plain words, so suggestions are only hints: any word reaches the
        // handlers, which map unrecognised values to defaults (wave becomes 1, phase becomes
        // PHASE2, and unknown animals are refused).
        event.getDispatcher().register(Commands.literal("qilin")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("spawn")
                        .executes(ctx -> spawn(ctx.getSource())))
                .then(Commands.literal("start")
                        .executes(ctx -> start(ctx.getSource())))
                .then(Commands.literal("reset")
                        .executes(ctx -> reset(ctx.getSource())))
                .then(Commands.literal("status")
                        .executes(ctx -> status(ctx.getSource())))
                .then(Commands.literal("clear")
                        .executes(ctx -> clear(ctx.getSource())))
                // Animals are accepted by type id; "all" summons every type.
                .then(Commands.literal("soldier")
                        .then(Commands.argument("animal", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                        Stream.concat(
                                                Arrays.stream(ZodiacType.values()).map(t -> t.id),
                                                Stream.of("all")).toList(), builder))
                                .executes(ctx -> soldier(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "animal")))))
                .then(Commands.literal("wave")
                        .then(Commands.argument("n", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                        List.of("1", "2", "3"), builder))
                                .executes(ctx -> wave(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "n")))))
                .then(Commands.literal("die")
                        .executes(ctx -> die(ctx.getSource())))
                .then(Commands.literal("retreat")
                        .executes(ctx -> retreat(ctx.getSource(), true)))
                .then(Commands.literal("recall")
                        .executes(ctx -> retreat(ctx.getSource(), false)))
                .then(Commands.literal("phase")
                        .then(Commands.argument("n", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                        List.of("2", "3"), builder))
                                .executes(ctx -> phase(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "n"))))));
    }

    /**
     * Starts the death cinematic. A false result from debugDie means the boss is not in a phase
     * that allows it, and the current state is echoed in the failure message.
     */
    private static int die(CommandSourceStack source) {
        QilinEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 치우린이 없다"));
            return 0;
        }
        if (!boss.debugDie()) {
            source.sendFailure(Component.literal("2·3페이즈에서만 쓸 수 있다 (현재 " + boss.getState() + ")"));
            return 0;
        }
        // The true flag lets this feedback be broadcast to other operators; status passes false so
        // its report stays with the caller.
        source.sendSuccess(() -> Component.literal("사망 연출을 시작했다"), true);
        return 1;
    }

    /** Nearest Qilin within a generous test radius, or null. */
    private static QilinEntity nearest(CommandSourceStack source) {
        // Both corners of the box are the caller's position, so inflate(128) gives a 256-wide
        // cube, and an entity near a corner can be up to about 221 blocks away.
        ServerLevel level = source.getLevel();
        Vec3 pos = source.getPosition();
        List<QilinEntity> list = level.getEntitiesOfClass(QilinEntity.class,
                new AABB(pos, pos).inflate(128.0));
        // Squared distance is enough to rank candidates. An empty list yields null, which every
        // handler checks.
        return list.stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(pos))).orElse(null);
    }

    private static int spawn(CommandSourceStack source) {
        // getPlayer is null for non-player sources such as the console, and the spawn offset needs
        // a look direction.
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("플레이어만 쓸 수 있다"));
            return 0;
        }
        // If entity creation yields null, the command returns 0 without a message.
        QilinEntity boss = ModEntities.QILIN.get().create(source.getLevel());
        if (boss == null) {
            return 0;
        }
        // Flatten horizontal look into a 6-block step so the statue lands in front of the caller.
        Vec3 pos = player.position().add(player.getLookAngle().multiply(1, 0, 1).normalize().scale(6.0));
        // Adding 180 degrees to the caller's yaw turns the boss to face the caller, and pitch is
        // level.
        boss.moveTo(pos.x, pos.y, pos.z, player.getYRot() + 180.0f, 0.0f);
        source.getLevel().addFreshEntity(boss);
        source.sendSuccess(() -> Component.literal("치우린을 소환했다 (명상 중, 우클릭하면 결투 시작)"), true);
        return 1;
    }

    private static int start(CommandSourceStack source) {
        QilinEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 치우린이 없다"));
            return 0;
        }
        // startDuel returning false means the boss is already past its dormant state, and nothing
        // changes.
        if (!boss.startDuel()) {
            source.sendFailure(Component.literal("이미 결투 중이다 (" + boss.getState() + ")"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("결투를 시작했다"), true);
        return 1;
    }

    private static int reset(CommandSourceStack source) {
        QilinEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 치우린이 없다"));
            return 0;
        }
        boss.resetToDormant();
        source.sendSuccess(() -> Component.literal("명상 상태로 되돌렸다"), true);
        return 1;
    }

    private static int phase(CommandSourceStack source, String n) {
        QilinEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 치우린이 없다"));
            return 0;
        }
        // Only the exact string "3" selects PHASE3, so "2", "5" or "x" all set PHASE2.
        boss.debugSetPhase(n.equals("3") ? QilinState.PHASE3 : QilinState.PHASE2);
        source.sendSuccess(() -> Component.literal("페이즈를 " + boss.getState() + "로 바꿨다"), true);
        return 1;
    }

    /**
     * Debug: summon zodiac soldier(s) in a circle around the Qilin through
     * {@link ZodiacSoldierEntity#spawn}.
     */
    private static int soldier(CommandSourceStack source, String animal) {
        QilinEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 치우린이 없다"));
            return 0;
        }
        // Soldiers are only summoned while the boss state reports inBattle, so start must run
        // first.
        if (!boss.getState().inBattle()) {
            source.sendFailure(Component.literal("결투 중이 아니다 (/qilin start 먼저)"));
            return 0;
        }
        ServerLevel level = source.getLevel();
        List<ZodiacType> types = new ArrayList<>();
        // Matching compares the typed word with each type's id, exactly and case-sensitively.
        // Every type whose id matches is added.
        if (animal.equals("all")) {
            types.addAll(Arrays.asList(ZodiacType.values()));
        } else {
            for (ZodiacType t : ZodiacType.values()) {
                if (t.id.equals(animal)) {
                    types.add(t);
                }
            }
        }
        if (types.isEmpty()) {
            source.sendFailure(Component.literal("알 수 없는 동물: " + animal));
            return 0;
        }
        int spawned = 0;
        for (int i = 0; i < types.size(); i++) {
            // Types are spread evenly on a circle of radius 8. With four types, the angles are 0,
            // 90, 180 and 270 degrees; a single type lands 8 blocks along +X.
            double angle = 2 * Math.PI * i / Math.max(types.size(), 1);
            Vec3 pos = boss.position().add(Math.cos(angle) * 8.0, 0.0, Math.sin(angle) * 8.0);
            // Face the boss: atan2 of the (boss − spawn) direction, minus 90° to convert
            // Minecraft's yaw convention (yaw 0 = south, not east).
            float yaw = (float) Math.toDegrees(Math.atan2(boss.getZ() - pos.z, boss.getX() - pos.x)) - 90.0f;
            // A null return counts as skipped, so only soldiers actually created are counted.
            if (ZodiacSoldierEntity.spawn(level, boss, types.get(i), pos, yaw) != null) {
                spawned++;
            }
        }
        // Copied into an effectively final local so the message lambda can capture it.
        int count = spawned;
        source.sendSuccess(() -> Component.literal("병사 " + count + "마리 소환 (이미 있거나 상한이면 건너뜀)"), true);
        // The count is returned even when it is 0, so Brigadier sees a zero result while the
        // caller still gets a success message.
        return spawned;
    }

    /** Debug: jump the Qilin to the given wave. */
    private static int wave(CommandSourceStack source, String n) {
        QilinEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 치우린이 없다"));
            return 0;
        }
        // "2" and "3" map to themselves, and every other word falls back to wave 1.
        int index = n.equals("2") ? 2 : n.equals("3") ? 3 : 1;
        boss.debugJumpToWave(index);
        source.sendSuccess(() -> Component.literal(index + "번째 웨이브를 시작한다"), true);
        return 1;
    }

    /** Debug mass skill test: retreat every soldier owned by the nearest Qilin, or recall them. */
    private static int retreat(CommandSourceStack source, boolean retreat) {
        QilinEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 치우린이 없다"));
            return 0;
        }
        int n = 0;
        // Retreat counts every soldier returned by soldiersOf, whatever its state. Recall counts
        // only RETREATED soldiers whose recall call returns true.
        for (ZodiacSoldierEntity s : ZodiacSoldierEntity.soldiersOf(source.getLevel(), boss)) {
            if (retreat) {
                s.beginRetreat(boss.position());
                n++;
            } else if (s.getState() == SoldierState.RETREATED
                    && s.recall(boss.position().add(0.0, 0.0, -6.0), boss.getYRot())) {
                n++;
            }
        }
        int count = n;
        source.sendSuccess(() -> Component.literal(
                (retreat ? "철수 " : "재소환 ") + count + "마리"), true);
        return n;
    }

    private static int status(CommandSourceStack source) {
        QilinEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 치우린이 없다"));
            return 0;
        }
        // The wave is shown as getWaveIndex plus 1 out of 3. Health has one decimal, max health
        // none, and progress two decimals; for example, "120.5/300" and "0.40".
        source.sendSuccess(() -> Component.literal("상태 " + boss.getState()
                + ", 체력 " + String.format("%.1f", boss.getHealth()) + "/" + String.format("%.0f", boss.getMaxHealth())
                + ", 웨이브 " + (boss.getWaveIndex() + 1) + "/3"
                + ", 진행도 " + String.format("%.2f", boss.getWaveProgress())), false);
        return 1;
    }

    private static int clear(CommandSourceStack source) {
        QilinEntity boss = nearest(source);
        if (boss == null) {
            source.sendFailure(Component.literal("근처에 치우린이 없다"));
            return 0;
        }
        // discard removes the entity directly rather than killing it.
        boss.discard();
        source.sendSuccess(() -> Component.literal("치우린을 제거했다"), true);
        return 1;
    }
}
