package com.daldatia.entity.ivel;

import java.util.ArrayDeque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Диалог Айвела. Фазовые реплики ({@link IvelLine}) звучат один раз за бой,
 * произвольные ключи перевода идут после них. Каждая реплика уходит в чат
 * игрокам рядом со звуком chime, не чаще одной за {@link #GAP_TICKS}.
 */
public final class IvelDialogue {
    /** Радиус слышимости реплик. */
    private static final double HEAR_RADIUS = 100.0;
    /** Тиков между репликами босса (2,5 с). */
    public static final int GAP_TICKS = 50;

    /** Битовая маска прозвучавших фазовых реплик. */
    private long spokenMask;
    /** Очередь фазовых реплик. */
    private final ArrayDeque<IvelLine> queue = new ArrayDeque<>();
    /** Очередь произвольных ключей перевода. */
    private final ArrayDeque<String> talk = new ArrayDeque<>();
    /**
     * Ticks left before the next line may play. The phase queue and the talk queue share this one
     * cooldown.
     */
    private int cooldown;

    public boolean hasSpoken(IvelLine line) {
        // The ordinal is the bit index, so IvelLine may hold at most 64 constants. Example: HP_500
        // (ordinal 2) is bit 0b100.
        return (spokenMask & (1L << line.ordinal())) != 0;
    }

    public long mask() {
        return spokenMask;
    }

    /**
     * Masks saved from mask() depend on IvelLine's ordinal order, so reordering the enum changes
     * what a stored mask means.
     */
    public void setMask(long mask) {
        this.spokenMask = mask;
    }

    /** Полный сброс: все реплики снова могут прозвучать. */
    public void reset() {
        spokenMask = 0;
        queue.clear();
        talk.clear();
        cooldown = 0;
    }

    /** Ставит фазовую реплику в очередь один раз (без дубликатов). */
    public void say(IvelLine line) {
        // Checking both the spoken bits and the queue lets callers repeat say() every tick without
        // queuing the same line twice.
        if (hasSpoken(line) || queue.contains(line)) {
            return;
        }
        queue.addLast(line);
    }

    /** Сейчас что-то звучит или очередь не пуста. */
    public boolean isBusy() {
        // The cooldown counts too, so the dialogue stays busy for GAP_TICKS after the last line.
        return !queue.isEmpty() || !talk.isEmpty() || cooldown > 0;
    }

    /** В очереди остались произвольные ключи. */
    public boolean isTalking() {
        return !talk.isEmpty();
    }

    /** Ставит ключи в очередь в заданном порядке. */
    public void sayKeys(List<String> keys) {
        // There is no dedupe here, so a key listed twice is spoken twice.
        talk.addAll(keys);
    }

    /**
     * Одна реплика за шаг очереди. Фазовые реплики идут первыми;
     * ключи {@code talk} — только когда их очередь исчерпана. Одна реплика
     * за {@link #GAP_TICKS}, так что цепочки реплик не звучат залпом.
     */
    public void tick(ServerLevel level, Vec3 center) {
        if (cooldown > 0) {
            // A line sets cooldown to 50. The next 50 calls only count it down, so the next line
            // plays on the 51st call.
            cooldown--;
            return;
        }
        // Phase lines always go first. A phase line queued mid-monologue cuts in ahead of the
        // remaining talk keys.
        IvelLine hinter = queue.pollFirst();
        if (hinter == null) {
            String key = talk.pollFirst();
            // With both queues empty the cooldown stays 0, so the next queued item plays on the
            // very next tick.
            if (key != null) {
                cooldown = GAP_TICKS;
                broadcast(level, center, Component.translatable(key));
            }
            return;
        }
        // The bit is set when the line plays, not when it is queued. reset() clears both the bits
        // and the queue.
        spokenMask |= (1L << hinter.ordinal());
        cooldown = GAP_TICKS;
        Component body = Component.translatable("message.daldatia.ivel.speaker")
                .withStyle(net.minecraft.ChatFormatting.DARK_RED)
                .append(Component.literal(" "))
                .append(Component.translatable(hinter.translationKey())
                        .withStyle(net.minecraft.ChatFormatting.WHITE));
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }
            // Squared distances avoid a square root: a radius of 100 compares against 10000.
            if (player.position().distanceToSqr(center) > HEAR_RADIUS * HEAR_RADIUS) {
                continue;
            }
            player.sendSystemMessage(body);
            player.playNotifySound(net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME,
                    net.minecraft.sounds.SoundSource.HOSTILE, 0.6f, 0.9f);
        }
    }

    private void broadcast(ServerLevel level, Vec3 center, Component body) {
        Component prefix = Component.translatable("message.daldatia.ivel.speaker")
                .withStyle(net.minecraft.ChatFormatting.DARK_RED)
                .append(Component.literal(" "))
                .append(body.copy().withStyle(net.minecraft.ChatFormatting.WHITE));
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator() || player.position().distanceToSqr(center) > HEAR_RADIUS * HEAR_RADIUS) {
                continue;
            }
            player.sendSystemMessage(prefix);
            player.playNotifySound(net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME,
                    net.minecraft.sounds.SoundSource.HOSTILE, 0.6f, 0.9f);
        }
    }

    /**
     * Сразу произносит одну реплику по ключу перевода, минуя очередь.
     */
    public static void shoutKey(ServerLevel level, Vec3 center, String translationKey) {
        // This bypasses the queue, the cooldown and the mask, so it can play alongside queued
        // lines.
        Component body = Component.translatable("message.daldatia.ivel.speaker")
                .withStyle(net.minecraft.ChatFormatting.DARK_RED)
                .append(Component.literal(" "))
                .append(Component.translatable(translationKey).withStyle(net.minecraft.ChatFormatting.WHITE));
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }
            if (player.position().distanceToSqr(center) > HEAR_RADIUS * HEAR_RADIUS) {
                continue;
            }
            player.sendSystemMessage(body);
            player.playNotifySound(net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME,
                    net.minecraft.sounds.SoundSource.HOSTILE, 0.8f, 0.7f);
        }
    }

    /** Объявляет ультимейт всем игрокам рядом. */
    public static void shoutUltimate(ServerLevel level, Vec3 center) {
        Component body = Component.translatable("message.daldatia.ivel.speaker")
                .withStyle(net.minecraft.ChatFormatting.DARK_RED)
                .append(Component.literal(" "))
                .append(Component.translatable("message.daldatia.ivel.line_ultimate")
                        .withStyle(net.minecraft.ChatFormatting.WHITE));
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }
            if (player.position().distanceToSqr(center) > HEAR_RADIUS * HEAR_RADIUS) {
                continue;
            }
            player.sendSystemMessage(body);
            player.playNotifySound(net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME,
                    net.minecraft.sounds.SoundSource.HOSTILE, 0.6f, 0.6f);
        }
    }
}
