package com.daldatia.entity.boss.black;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side tracker for Black's dialogue. A single bitmask of spoken
 * {@link BlackLine}s plays each line only once; saved as a plain int.
 * {@link #speak(ServerLevel, Vec3, BlackLine)} marks the line as spoken
 * and, only in that case, broadcasts the styled message + chime to
 * non-spectator players within {@link #HEAR_RADIUS}.
 */
public final class BlackDialogue {

    /** Radius in blocks within which players hear a line. */
    private static final double HEAR_RADIUS = 100.0;

    /**
     * Bit n is set once the line with ordinal n is spoken. An int holds 32 bits, and Java uses
     * only the low five bits of a shift count, so ordinal 32 would share bit 0.
     */
    private int spokenMask;

    public boolean hasSpoken(BlackLine line) {
        return (spokenMask & (1 << line.ordinal())) != 0;
    }

    /** Raw spoken bitmask, for save/load. */
    public int mask() {
        return spokenMask;
    }

    /**
     * Replaces the whole mask with no checks. Every line whose bit is set counts as spoken.
     */
    public void setMask(int mask) {
        spokenMask = mask;
    }

    /**
     * Marks the line without broadcasting it, so a later speak of that line sends nothing.
     */
    public void markSpoken(BlackLine line) {
        spokenMask |= 1 << line.ordinal();
    }

    /**
     * Speaks the line if it hasn't been spoken yet, then marks it. Returns
     * true only when the line was not spoken before.
     */
    public boolean speak(ServerLevel level, Vec3 bossPos, BlackLine line) {
        if (hasSpoken(line)) return false;
        // The line is marked before the broadcast, so it counts as spoken even when no player is
        // in range.
        spokenMask |= 1 << line.ordinal();

        Component msg = Component.translatable("message.daldatia.black.speaker")
                .withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal(" "))
                .append(Component.translatable(line.translationKey()).withStyle(ChatFormatting.WHITE));

        // Squared distances avoid a square root. A radius of 100 compares against 10000.
        double hearSq = HEAR_RADIUS * HEAR_RADIUS;
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            if (player.position().distanceToSqr(bossPos) > hearSq) continue;
            player.sendSystemMessage(msg);
            player.playNotifySound(SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 0.8f, 0.7f);
        }
        return true;
    }
}
