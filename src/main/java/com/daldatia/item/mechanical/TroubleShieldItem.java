package com.daldatia.item.mechanical;

import net.minecraft.world.item.ShieldItem;

/**
 * Trouble - der Schild aus dem Kampf gegen Blastray und Dashblaze. Blocken funktioniert wie bei
 * jedem Schild; was Trouble besonders macht, erledigt TroubleShieldEvents: wer den Schild trifft,
 * waehrend damit geblockt wird, brennt 4 Sekunden. Gezeichnet wird er von TroubleShieldClient.
 */
public class TroubleShieldItem extends ShieldItem {

    public TroubleShieldItem(Properties properties) {
        super(properties);
    }
}
