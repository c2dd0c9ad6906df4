/*
 * Builds an operator-only /lionheart command tree for checking the Lionheart boss by hand. spawn
 * is the only subcommand that makes a boss, placed 12 blocks ahead of the calling player. Every
 * other subcommand finds its target through nearest, which picks the closest LionheartEntity in a
 * 96-block box around the source. The subcommands then call the entity's own methods for battle
 * state, patterns, health and animation clips. Each handler returns 1 or 0, so command blocks and
 * chained commands can tell success from failure.
 */
package com.daldatia.command;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.daldatia.entity.lionheart.LionheartAnim;
import com.daldatia.entity.lionheart.LionheartEntity;
import com.daldatia.registry.ModEntities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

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
 * /lionheart — 라이언하트 검증용 명령. 외관·애니 클립·패턴 등을
 * 개발자가 눈으로 확인할 때 사용한다. 테스트는 spawn(휴면) → wake 순서로 실행한다.
 * 운영 권한(2) 이상만 실행 가능.
 */
@EventBusSubscriber(modid = "daldatia")
public final class LionheartCommands {

    private LionheartCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Built once when commands are registered and used only for tab suggestions; the word
        // argument still accepts any text, so anim must check the name through byName.
        List<String> animNames = Arrays.stream(LionheartAnim.values()).map(a -> a.name).toList();

        // The permission check sits on the root literal, so every subcommand under it needs
        // operator level 2.
        event.getDispatcher().register(Commands.literal("lionheart")
            .requires(src -> src.hasPermission(2))
            // 플레이어 전방 12블록에 휴면 상태로 소환 (wake 로 깨운다)
            .then(Commands.literal("spawn").executes(ctx -> spawn(ctx.getSource())))
            // 가장 가까운 라이언하트를 깨워 전투를 시작한다
            .then(Commands.literal("wake").executes(ctx -> wake(ctx.getSource())))
            // 가장 가까운 라이언하트를 휴면으로 되돌린다
            .then(Commands.literal("sleep").executes(ctx -> sleep(ctx.getSource())))
            // 가장 가까운 라이언하트 제거
            .then(Commands.literal("clear").executes(ctx -> clear(ctx.getSource())))
            // 현재 보스 상태 조회
            .then(Commands.literal("status").executes(ctx -> status(ctx.getSource())))
            // 개발자 강제 패턴 선택 — 전투 중일 때만. id = a~g
            .then(Commands.literal("pattern")
                .then(Commands.argument("id", StringArgumentType.word())
                    .suggests((ctx, b) -> SharedSuggestionProvider.suggest(List.of("a", "b", "c", "d", "e", "f", "g"), b))
                    .executes(ctx -> pattern(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))
            // 보스 체력 임의 설정 (1~500)
            .then(Commands.literal("hp")
                .then(Commands.argument("value", FloatArgumentType.floatArg(1, 500))
                    .executes(ctx -> hp(ctx.getSource(), FloatArgumentType.getFloat(ctx, "value")))))
            // 애니 클립 개별 재생
            .then(Commands.literal("anim")
                .then(Commands.argument("name", StringArgumentType.word())
                    .suggests((ctx, b) -> SharedSuggestionProvider.suggest(animNames, b))
                    .executes(ctx -> anim(ctx.getSource(), StringArgumentType.getString(ctx, "name"))))));
    }

    /** 96블록 안에서 가장 가까운 라이언하트 (없으면 null). */
    private static LionheartEntity nearest(CommandSourceStack src) {
        ServerLevel level = src.getLevel();
        Vec3 pos = src.getPosition();
        // A box made from a single point and inflated by 96 is a 192-block cube, not a sphere, so
        // an entity near a corner can be up to about 166 blocks away (96 × √3) and still be
        // picked.
        List<LionheartEntity> list = level.getEntitiesOfClass(LionheartEntity.class,
            new AABB(pos, pos).inflate(96));
        // Compares squared distances, which is enough for ordering and avoids a square root; an
        // empty list falls through to null.
        return list.stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(pos))).orElse(null);
    }

    private static int spawn(CommandSourceStack src) {
        // Console and command-block sources have no player, and the facing direction below needs
        // one.
        ServerPlayer player = src.getPlayer();
        if (player == null) {
            src.sendFailure(Component.literal("플레이어만 쓸 수 있다"));
            return 0;
        }
        ServerLevel level = src.getLevel();
        LionheartEntity boss = ModEntities.LIONHEART.get().create(level);
        // If create gives nothing, the command fails silently without a message.
        if (boss == null) return 0;
        Vec3 look = player.getLookAngle();
        // Only the horizontal part of the look vector is used, so pitch does not shorten the
        // distance; looking 60° down with look = (0, -0.866, 0.5) gives len 0.5, and dz / len = 1
        // still puts the boss 12 blocks out along +Z.
        double len = Math.sqrt(look.x * look.x + look.z * look.z);
        double dx = look.x, dz = look.z;
        // Looking straight up or down leaves almost no horizontal part, and dividing by it would
        // blow up, so the direction falls back to +Z.
        if (len < 1e-4) { dx = 0; dz = 1; len = 1; }
        double px = player.getX() + dx / len * 12.0;
        double pz = player.getZ() + dz / len * 12.0;
        boss.setPos(px, player.getY(), pz);
        // 몸을 플레이어 쪽으로 돌린다
        float yawToPlayer = (float) Math.toDegrees(Math.atan2(-(player.getX() - px), player.getZ() - pz));
        boss.faceCardinal(yawToPlayer);
        // Sets the position again after faceCardinal, so the entity is added at px, pz whatever
        // that call changed.
        boss.setPos(px, player.getY(), pz);
        level.addFreshEntity(boss);
        src.sendSuccess(() -> Component.literal("라이언하트 소환 (휴면). /lionheart wake 로 깨운다"), true);
        return 1;
    }

    private static int wake(CommandSourceStack src) {
        LionheartEntity boss = nearest(src);
        if (boss == null) { src.sendFailure(Component.literal("근처에 라이언하트가 없다")); return 0; }
        // The player may be null for a console source, and tryStart receives it as it is.
        boolean started = boss.tryStart(src.getPlayer());
        src.sendSuccess(() -> Component.literal(started
            ? "라이언하트를 깨웠다 (전투 시작: 빅토르 + 약탈자 4 판정 생성)"
            : "이미 전투 중이다 (/lionheart sleep 으로 되돌린다)"), true);
        // An already-running battle is reported through sendSuccess but still returns 0.
        return started ? 1 : 0;
    }

    private static int sleep(CommandSourceStack src) {
        LionheartEntity boss = nearest(src);
        if (boss == null) { src.sendFailure(Component.literal("근처에 라이언하트가 없다")); return 0; }
        boss.resetToDormant();
        src.sendSuccess(() -> Component.literal("라이언하트를 휴면으로 돌렸다"), true);
        return 1;
    }

    private static int clear(CommandSourceStack src) {
        LionheartEntity boss = nearest(src);
        if (boss == null) { src.sendFailure(Component.literal("근처에 라이언하트가 없다")); return 0; }
        boss.discard();
        src.sendSuccess(() -> Component.literal("라이언하트를 제거했다"), true);
        return 1;
    }

    private static int anim(CommandSourceStack src, String name) {
        LionheartEntity boss = nearest(src);
        // Both lookups run before the check; when both fail, the message names the missing boss
        // first.
        LionheartAnim anim = LionheartAnim.byName(name);
        if (boss == null || anim == null) {
            src.sendFailure(Component.literal(boss == null ? "근처에 라이언하트가 없다" : "없는 애니메이션: " + name));
            return 0;
        }
        boss.playAnim(anim);
        src.sendSuccess(() -> Component.literal("애니메이션: " + anim.name + " (" + anim.ticks + "틱)"), false);
        return 1;
    }

    private static int pattern(CommandSourceStack src, String id) {
        LionheartEntity boss = nearest(src);
        if (boss == null) { src.sendFailure(Component.literal("근처에 라이언하트가 없다")); return 0; }
        // The && short-circuits, so force is only called while the battle state is ACTIVE; whether
        // ids outside a–g are refused is left to force.
        boolean ok = boss.getBattleState() == LionheartEntity.BattleState.ACTIVE && boss.brain().force(id);
        src.sendSuccess(() -> Component.literal(ok
            ? "패턴 시작: " + id
            : "지금은 시작할 수 없다 (전투 대기 상태가 아니거나 다른 패턴 진행 중, 또는 a~g가 아님)"), false);
        return ok ? 1 : 0;
    }

    private static int hp(CommandSourceStack src, float value) {
        LionheartEntity boss = nearest(src);
        if (boss == null) { src.sendFailure(Component.literal("근처에 라이언하트가 없다")); return 0; }
        // The argument is already limited to 1–500, and the max keeps health at least 1 in any
        // case. LivingEntity.setHealth also caps the value at max health, so the reply reads back
        // getHealth and shows the capped value.
        boss.setHealth(Math.max(value, 1));
        src.sendSuccess(() -> Component.literal("보스 체력 = " + boss.getHealth()), false);
        return 1;
    }

    private static int status(CommandSourceStack src) {
        LionheartEntity boss = nearest(src);
        if (boss == null) { src.sendFailure(Component.literal("근처에 라이언하트가 없다")); return 0; }
        // All fields are read inside the supplier when the message is built, giving one snapshot
        // line.
        src.sendSuccess(() -> Component.literal(
            "pos=" + boss.blockPosition().toShortString()
                + " yaw=" + boss.getYRot()
                + " phase=" + boss.getPhase()
                + " hp=" + boss.getHealth() + "/" + boss.getMaxHealth()
                + " pattern=" + boss.brain().current()
                + " anim=" + boss.getAnim().name
                + " battle=" + boss.getBattleState()
                + " parts=" + boss.hasParts()
                + " walls=" + boss.wallCount()
                + " box=" + boss.getBoundingBox()), false);
        return 1;
    }
}
