// Stand-in for the host's net.minecraft.client.gui.components.BossHealthOverlay.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The client's boss bars by id; the mod reaches the map by reflection under the name "events". */
public class BossHealthOverlay {
    private final Map<UUID, LerpingBossEvent> events = new LinkedHashMap<>();
}
