/*
 * Delivers the herald's words to players of one level who are not spectators and stand within 100
 * blocks of a point. `say` sends a chat line made of a gold speaker prefix and the yellow
 * translated line, plus a chime that only the recipient hears. `detected` shows a title and
 * subtitle with a beacon sound instead. Both apply the same distance filter on squared distances
 * and keep no state between calls.
 */
package com.daldatia.entity.repentantor;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Сервис одной реплики вестника: рассылает чат-линию с префиксом говорящего и тихим звуком
 * каждому игроку в радиусе {@link #HEAR_RADIUS}.
 */
public final class RepentantorDialogue {

    /**
     * Compared against squared distance, so 100 becomes 10000 in the checks below.
     */
    public static final double HEAR_RADIUS = 100.0;

    private RepentantorDialogue() {}

    public static void say(ServerLevel level, Vec3 at, RepentantorLine line) {
        // Built once before the loop, so every listener receives the same component.
        Component message = Component.translatable("message.daldatia.repentantor.speaker")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal(" "))
                .append(Component.translatable(line.translationKey()).withStyle(ChatFormatting.YELLOW));

        double radiusSq = HEAR_RADIUS * HEAR_RADIUS;
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            // The test uses > on squared distances, so a player exactly 100 blocks away still
            // hears the line.
            if (player.position().distanceToSqr(at) > radiusSq) continue;
            player.sendSystemMessage(message);
            // playNotifySound plays only to this player, not to others nearby.
            player.playNotifySound(SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 0.9F, 0.6F);
        }
    }

    /** Title в момент обнаружения — именно его чётко отличает от обычной реплики в чате. */
    public static void detected(ServerLevel level, Vec3 at) {
        double radiusSq = HEAR_RADIUS * HEAR_RADIUS;
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            if (player.position().distanceToSqr(at) > radiusSq) continue;
            // Times are in ticks: 10 fade-in, 70 shown and 20 fade-out, 100 ticks or 5 seconds in
            // total. They are sent before the texts so the title uses them.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
            // The subtitle is sent before the title because the client shows a stored subtitle
            // when a title arrives.
            player.connection.send(new ClientboundSetSubtitleTextPacket(
                    Component.translatable("subtitle.daldatia.repentantor.detect").withStyle(ChatFormatting.YELLOW)));
            player.connection.send(new ClientboundSetTitleTextPacket(
                    Component.translatable("title.daldatia.repentantor.detect").withStyle(ChatFormatting.GOLD)));
            player.playNotifySound(SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 1.0F, 0.7F);
        }
    }
}
