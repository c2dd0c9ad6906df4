/*
 * Record item that keeps its exact length in ticks while passing the parent a length in whole
 * seconds.
 */
package com.daldatia.compat;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.RecordItem;

/** Exposes the run length in ticks carried explicitly by the record item. */
public final class BackportRecordItem extends RecordItem {
    private final int lengthTicks;

    public BackportRecordItem(int comparator, Supplier<SoundEvent> sound,
                              Item.Properties properties, int lengthTicks) {
        // Rounds up: 30 ticks gives (30+19)/20 = 2 seconds.
        super(comparator, sound, properties, (lengthTicks + 19) / 20);
        this.lengthTicks = lengthTicks;
    }

    public int m_43036_() { return lengthTicks; }
}
