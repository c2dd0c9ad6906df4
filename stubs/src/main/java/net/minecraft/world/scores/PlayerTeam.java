// Stand-in for the host's net.minecraft.world.scores.PlayerTeam.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public Set<String> getPlayers() { return players; }

    /**
     * Only stores it, while the game's setColor also notifies the scoreboard.
     */
    public void setColor(ChatFormatting color) { this.color = color; }
}
