// Stand-in for the host's net.minecraft.stats.Stat.
package net.minecraft.stats;

/** One counted statistic: a stat type applied to a value (e.g. "item used" of one item). */
public final class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return type.getName() + ":" + value;
    }
}
