// Stand-in for the host's net.minecraft.world.level.block.state.properties.Property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    /** Every value, the first one being the default. */
    public abstract Collection<T> getPossibleValues();

    @Override
    public String toString() { return name; }
}
