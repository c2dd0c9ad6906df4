package com.daldatia.client;

import com.daldatia.entity.princess.WitherCradleEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/**
 * Client side of the Wither Cradle payloads. Only PrincessNet's client handler calls it, so it is
 * never loaded on a dedicated server.
 */
public final class CradleClient {

    private CradleClient() {
    }

    /**
     * Opens the choice screen for the cradle with this id. An id this client's level does not know,
     * or one that is not a cradle, opens nothing.
     */
    public static void open(int entityId) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        Entity entity = minecraft.level.getEntity(entityId);
        if (entity instanceof WitherCradleEntity cradle) {
            // The screen closes itself once the cradle stops waiting.
            minecraft.setScreen(new CradleChoiceScreen(cradle));
        }
    }
}
