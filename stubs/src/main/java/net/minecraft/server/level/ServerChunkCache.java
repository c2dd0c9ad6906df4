// Stand-in for the host's net.minecraft.server.level.ServerChunkCache.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

/** The chunks of a server level: every chunk of the flat world is loaded (ChunkEvent.Load on first use); tickets are kept as a set. */
public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Set<String> tickets = new LinkedHashSet<>();
    private final ChunkGenerator generator = new ChunkGenerator();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /**
     * Unlike the game, which gives null for an unloaded chunk, this creates the chunk and posts
     * ChunkEvent.Load.
     */
    public LevelChunk getChunkNow(int x, int z) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(x, z));
        if (chunk == null) {
            chunk = new LevelChunk(level, new ChunkPos(x, z));
            chunks.put(ChunkPos.asLong(x, z), chunk);
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level, chunk));
        }
        return chunk;
    }

    /** The chunks loaded so far. */
    public Collection<LevelChunk> getLoadedChunks() { return Collections.unmodifiableCollection(chunks.values()); }

    public ChunkGenerator getGenerator() { return generator; }

    /**
     * Only recorded: tickets here load nothing and never time out.
     */
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.add(ticketKey(type, pos, distance, value));
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.remove(ticketKey(type, pos, distance, value));
    }

    private static String ticketKey(TicketType<?> type, ChunkPos pos, int distance, Object value) {
        return type + "@" + pos + "/" + distance + "=" + value;
    }
}
