// Stand-in for the host's net.minecraft.world.damagesource.DamageTypes.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft also defines damage types that have no key here, such as starve, freeze, cactus,
 * dragon_breath and sonic_boom, though DamageTypeTags lists some of them.
 */
public final class DamageTypes {
    /** The vanilla damage types by key, which the damage type registry starts with. */
    public static final Map<ResourceKey<DamageType>, DamageType> VANILLA = new LinkedHashMap<>();

    public static final ResourceKey<DamageType> IN_FIRE = create("in_fire", "inFire");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = create("lightning_bolt", "lightningBolt");
    public static final ResourceKey<DamageType> ON_FIRE = create("on_fire", "onFire");
    public static final ResourceKey<DamageType> LAVA = create("lava", "lava");
    public static final ResourceKey<DamageType> IN_WALL = create("in_wall", "inWall");
    public static final ResourceKey<DamageType> CRAMMING = create("cramming", "cramming");
    public static final ResourceKey<DamageType> DROWN = create("drown", "drown");
    public static final ResourceKey<DamageType> FALL = create("fall", "fall");
    public static final ResourceKey<DamageType> FLY_INTO_WALL = create("fly_into_wall", "flyIntoWall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = create("out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> GENERIC = create("generic", "generic");
    public static final ResourceKey<DamageType> MAGIC = create("magic", "magic");
    public static final ResourceKey<DamageType> WITHER = create("wither", "wither");
    public static final ResourceKey<DamageType> STALAGMITE = create("stalagmite", "stalagmite");
    public static final ResourceKey<DamageType> STING = create("sting", "sting");
    public static final ResourceKey<DamageType> MOB_ATTACK = create("mob_attack", "mob");
    public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = create("mob_attack_no_aggro", "mob");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack", "player");
    public static final ResourceKey<DamageType> ARROW = create("arrow", "arrow");
    public static final ResourceKey<DamageType> TRIDENT = create("trident", "trident");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = create("mob_projectile", "mob");
    public static final ResourceKey<DamageType> SPIT = create("spit", "mob");
    public static final ResourceKey<DamageType> WIND_CHARGE = create("wind_charge", "mob");
    public static final ResourceKey<DamageType> FIREWORKS = create("fireworks", "fireworks");
    public static final ResourceKey<DamageType> FIREBALL = create("fireball", "fireball");
    public static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = create("unattributed_fireball", "onFire");
    public static final ResourceKey<DamageType> WITHER_SKULL = create("wither_skull", "witherSkull");
    public static final ResourceKey<DamageType> THROWN = create("thrown", "thrown");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = create("indirect_magic", "indirectMagic");
    public static final ResourceKey<DamageType> THORNS = create("thorns", "thorns");
    public static final ResourceKey<DamageType> EXPLOSION = create("explosion", "explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = create("player_explosion", "explosion.player");
    public static final ResourceKey<DamageType> BAD_RESPAWN_POINT = create("bad_respawn_point", "badRespawnPoint");
    public static final ResourceKey<DamageType> GENERIC_KILL = create("generic_kill", "genericKill");

    private DamageTypes() {}

    private static ResourceKey<DamageType> create(String path, String msgId) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(path));
        // Every type gets exhaustion 0.1 through the one-argument constructor, with no scaling,
        // effects or death message type. In Minecraft's bootstrap some types, such as out_of_world
        // and generic_kill, have exhaustion 0.
        VANILLA.put(key, new DamageType(msgId));
        return key;
    }
}
