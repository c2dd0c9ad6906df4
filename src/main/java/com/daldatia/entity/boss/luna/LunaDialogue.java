/*
 * Keeps a first-in, first-out queue of pending boss lines and a bitmask of lines already played,
 * so each line is delivered at most once. say() appends a line with its delay, and tick(), called
 * every server tick, counts down only for the line at the head. When that count runs out, the line
 * is marked spoken and sent with a chime to nearby non-spectator players. Delays run one after
 * another: a line's delay starts only after the line before it has played.
 */
package com.daldatia.entity.boss.luna;

import java.util.ArrayDeque;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Queues and delivers Luna's lines. Each line prints once, prefixed with the
 * speaker tag, to every non-spectator within hearing range.
 */
public final class LunaDialogue {
    private final ArrayDeque<Pending> queue = new ArrayDeque<>();
    /**
     * Bit n is set once the line with ordinal n has played; mask() and setMask() expose it so it
     * can be stored and put back.
     */
    private int spokenMask;

    /** Ticks until the next queued line plays. */
    private int countdown = -1;

    public boolean hasSpoken(LunaLine line) {
        return (spokenMask & (1 << line.ordinal())) != 0;
    }

    public boolean isBusy() {
        return !queue.isEmpty();
    }

    public int mask() {
        return spokenMask;
    }

    /** Restores previously-spoken lines. */
    public void setMask(int mask) {
        this.spokenMask = mask;
    }

    /** Queues a line unless it was already spoken or is already queued. */
    public boolean say(LunaLine line, int delayTicks) {
        // The queue scan makes a repeat request for a line that is still waiting return false
        // instead of queueing it twice.
        if (hasSpoken(line) || queue.stream().anyMatch(p -> p.line == line)) {
            return false;
        }
        // Delays below 1 become 1, so say(line, 0) behaves like a delay of 1 and plays on the
        // first tick that sees it at the head.
        queue.add(new Pending(line, Math.max(1, delayTicks)));
        return true;
    }

    /** Call every server tick. */
    public void tick(LunaEntity boss, ServerLevel level, Vec3 center) {
        Pending head = queue.peek();
        if (head == null) {
            countdown = -1;
            return;
        }
        // A new head loads its own delay here; a delay of 3 plays on the third tick that sees the
        // line at the head.
        if (countdown < 0) {
            countdown = head.delay;
        }
        if (--countdown > 0) {
            return;
        }
        // The line is polled and countdown reset to -1 before broadcasting, so the next head loads
        // its own delay on the following tick.
        queue.poll();
        countdown = -1;

        spokenMask |= 1 << head.line.ordinal();

        Component text = Component.translatable("message.daldatia.luna.speaker")
                .withStyle(ChatFormatting.AQUA)
                .append(Component.literal(" "))
                .append(Component.translatable(head.line.translationKey()).withStyle(ChatFormatting.WHITE));

        for (ServerPlayer player : level.players()) {
            // Squared distances are compared, so the bound is a 100-block sphere around center.
            if (player.isSpectator() || player.position().distanceToSqr(center) > HEAR_RADIUS * HEAR_RADIUS) {
                continue;
            }
            player.sendSystemMessage(text);
            player.playNotifySound(SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 0.8F, 1.3F);
        }
    }

    private record Pending(LunaLine line, int delay) {}

    private static final double HEAR_RADIUS = 100.0D;
}
