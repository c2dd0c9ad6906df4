// Stand-in for the host's net.minecraft.client.gui.components.BossHealthOverlay.
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerBossEvent;

/** The client's boss bars by id; the mod reaches the map by reflection under the name "events". */
public class BossHealthOverlay {
    private final Map<UUID, LerpingBossEvent> events = new LinkedHashMap<>();

    /** Host side: the client's copies follow the visible bars the server shows the player (added, updated, removed). */
    public void update(Collection<ServerBossEvent> shown) {
        Set<UUID> visible = shown.stream().filter(ServerBossEvent::isVisible).map(ServerBossEvent::getId)
                .collect(Collectors.toSet());
        events.keySet().retainAll(visible);
        for (ServerBossEvent bar : shown) {
            if (!bar.isVisible()) {
                continue;
            }
            LerpingBossEvent copy = events.computeIfAbsent(bar.getId(), id -> new LerpingBossEvent(id,
                    bar.getName(), bar.getProgress(), bar.getColor(), bar.getOverlay()));
            copy.setName(bar.getName());
            copy.setProgress(bar.getProgress());
            copy.setColor(bar.getColor());
            copy.setOverlay(bar.getOverlay());
        }
    }

    /** Host side: the bars the overlay itself draws, in order. */
    public List<LerpingBossEvent> bars() {
        return List.copyOf(events.values());
    }
}
