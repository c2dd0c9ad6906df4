// Stand-in for the host's net.minecraft.network.syncher.EntityDataSerializers.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;

public final class EntityDataSerializers {
    /**
     * Each serializer here is an empty marker; Minecraft's also carry the codec that writes the
     * value.
     */
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Long> LONG = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = new EntityDataSerializer<>() {};

    private EntityDataSerializers() {
    }
}
