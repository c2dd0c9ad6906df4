// Stand-in for the host's net.minecraft.client.multiplayer.ClientLevel.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of a level: the console host's client sees the server level's own entities and blocks. */
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server.dimension(), true);
        this.server = server;
        sync();
    }

    /** Takes over the server level's entities, blocks, block entities, time and weather as they are now. */
    public void sync() {
        entities.clear();
        server.getAllEntities().forEach(entities::add);
        blocks.clear();
        blocks.putAll(server.placedBlocks());
        blockEntities.clear();
        blockEntities.putAll(server.blockEntities());
        gameTime = server.getGameTime();
        dayTime = server.getDayTime();
        raining = server.isRaining();
        thundering = server.isThundering();
    }

    /** The entities live in the server level, so one is here until it is removed. */
    @Override
    protected boolean isHere(Entity e) {
        return !e.isRemoved();
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }
}
