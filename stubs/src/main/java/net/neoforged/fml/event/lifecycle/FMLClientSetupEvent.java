// Stand-in for the host's net.neoforged.fml.event.lifecycle.FMLClientSetupEvent.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    /** The console host runs setup on its main thread, so queued work runs at once. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
