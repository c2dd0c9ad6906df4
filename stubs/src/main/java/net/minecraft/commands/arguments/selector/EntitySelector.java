// Stand-in for the host's net.minecraft.commands.arguments.selector.EntitySelector.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** A parsed target: a player name, or @s/@p/@a/@r/@e with a type, distance range, sort and limit. */
public class EntitySelector {
    private final String playerName;
    private final boolean self;
    private final boolean playersOnly;
    private final ResourceLocation type;
    private final int limit;
    private final String sort;
    private final double minDistance;
    private final double maxDistance;

    public EntitySelector(String playerName, boolean self, boolean playersOnly, ResourceLocation type, int limit,
                          String sort, double minDistance, double maxDistance) {
        this.playerName = playerName;
        this.self = self;
        this.playersOnly = playersOnly;
        this.type = type;
        this.limit = limit;
        this.sort = sort;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
    }

    public static EntitySelector named(String name) {
        return new EntitySelector(name, false, true, null, 1, "arbitrary", 0, Double.MAX_VALUE);
    }

    public int getMaxResults() {
        return limit;
    }

    public boolean includesEntities() {
        return !playersOnly && !self;
    }

    /**
     * No permission check is made here, unlike Minecraft, whose findEntities throws when a source
     * without selector permission uses an @-selector.
     */
    public List<? extends Entity> findEntities(CommandSourceStack source) {
        if (playerName != null) {
            ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(playerName);
            return player == null ? List.of() : List.of(player);
        }
        List<Entity> candidates = new ArrayList<>();
        if (self) {
            if (source.getEntity() != null) {
                candidates.add(source.getEntity());
            }
        } else if (playersOnly) {
            candidates.addAll(source.getServer().getPlayerList().getPlayers());
        } else {
            for (ServerLevel level : source.getServer().getAllLevels()) {
                for (Entity entity : level.getAllEntities()) {
                    candidates.add(entity);
                }
            }
        }
        Vec3 origin = source.getPosition();
        List<Entity> found = new ArrayList<>();
        for (Entity entity : candidates) {
            if (!self && !entity.isAlive()) {
                continue;
            }
            if (type != null && !matchesType(entity)) {
                continue;
            }
            double distance = Math.sqrt(entity.distanceToSqr(origin));
            if (distance < minDistance || distance > maxDistance) {
                continue;
            }
            found.add(entity);
        }
        switch (sort) {
            case "nearest" -> found.sort(Comparator.comparingDouble(e -> e.distanceToSqr(origin)));
            case "furthest" -> found.sort(Comparator.comparingDouble((Entity e) -> e.distanceToSqr(origin)).reversed());
            case "random" -> Collections.shuffle(found);
            default -> {
            }
        }
        return found.size() > limit ? found.subList(0, limit) : found;
    }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> found = findEntities(source);
        if (found.isEmpty()) {
            // Both errors here carry literal English text, where Minecraft raises translatable
            // messages (argument.entity.notfound.entity and argument.entity.toomany).
            throw new CommandSyntaxException(new LiteralMessage("No entity was found"));
        }
        if (found.size() > 1) {
            throw new CommandSyntaxException(new LiteralMessage(
                    "Only one entity is allowed, but the provided selector allows more than one"));
        }
        return found.get(0);
    }

    private boolean matchesType(Entity entity) {
        if (type.getPath().equals("player") && type.getNamespace().equals("minecraft")) {
            return entity instanceof Player;
        }
        return type.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
    }
}
