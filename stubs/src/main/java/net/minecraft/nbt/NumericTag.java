// Stand-in for the host's net.minecraft.nbt.NumericTag.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public long getAsLong() { return getAsNumber().longValue(); }

    @Override
    public Tag copy() { return this; }

    /**
     * The game's text form adds a type suffix such as 1b, 1L, 1.0f or 1.0d. This prints the bare
     * number, so a byte 1 and an int 1 print alike.
     */
    @Override
    public String toString() { return getAsNumber().toString(); }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() { return getAsNumber().hashCode(); }
}
