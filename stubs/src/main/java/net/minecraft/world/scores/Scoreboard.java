// Stand-in for the host's net.minecraft.world.scores.Scoreboard.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

/** Teams by name, and which team each scoreboard entry (player name or entity UUID) is in. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public boolean addPlayerToTeam(String entry, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.get(entry);
        if (old != null) removePlayerFromTeam(entry, old);
        teamsByPlayer.put(entry, team);
        return team.getPlayers().add(entry);
    }

    public void removePlayerFromTeam(String entry, PlayerTeam team) {
        if (teamsByPlayer.get(entry) != team) throw new IllegalStateException("Player is either on another team or not on any team.");
        teamsByPlayer.remove(entry);
        team.getPlayers().remove(entry);
    }

    public PlayerTeam getPlayersTeam(String entry) { return teamsByPlayer.get(entry); }
}
