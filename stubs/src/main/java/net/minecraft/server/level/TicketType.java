// Stand-in for the host's net.minecraft.server.level.TicketType.
package net.minecraft.server.level;

import java.util.Comparator;

/** A kind of chunk ticket: a name, an order for its keys and a lifetime in ticks (0 = until removed). */
public class TicketType<T> {
    private final String name;
    private final Comparator<T> comparator;
    private final long timeout;

    private TicketType(String name, Comparator<T> comparator, long timeout) {
        this.name = name;
        this.comparator = comparator;
        this.timeout = timeout;
    }

    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int timeout) {
        return new TicketType<>(name, comparator, timeout);
    }

    @Override
    public String toString() { return name; }
}
