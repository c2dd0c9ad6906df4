// Stand-in for the host's net.minecraft.world.entity.EntitySelector.
package net.minecraft.world.entity;

import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;

public final class EntitySelector {
    public static final Predicate<Entity> NO_SPECTATORS = e -> !e.isSpectator();
    /**
     * Unlike the game, which lets every non-player through, this also rejects spectators that are
     * not players.
     */
    public static final Predicate<Entity> NO_CREATIVE_OR_SPECTATOR =
            e -> !e.isSpectator() && !(e instanceof Player p && p.isCreative());

    private EntitySelector() {
    }
}
