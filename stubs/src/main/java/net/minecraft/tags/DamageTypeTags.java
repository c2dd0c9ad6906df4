// Stand-in for the host's net.minecraft.tags.DamageTypeTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Members are built in through with here; in Minecraft a TagKey holds none, and tag contents come
 * only from loaded data.
 */
public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = create("bypasses_invulnerability").with("out_of_world", "generic_kill");
    public static final TagKey<DamageType> BYPASSES_ARMOR = create("bypasses_armor").with("on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither", "dragon_breath", "starve", "fall", "ender_pearl", "freeze", "stalagmite", "magic", "indirect_magic", "out_of_world", "generic_kill", "sonic_boom", "outside_border");
    public static final TagKey<DamageType> BYPASSES_RESISTANCE = create("bypasses_resistance").with("out_of_world", "generic_kill");
    public static final TagKey<DamageType> IS_PROJECTILE = create("is_projectile").with("arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown", "wind_charge", "spit");
    public static final TagKey<DamageType> IS_FALL = create("is_fall").with("fall", "stalagmite");
    public static final TagKey<DamageType> IS_DROWNING = create("is_drowning").with("drown");
    public static final TagKey<DamageType> IS_EXPLOSION = create("is_explosion").with("fireworks", "explosion", "player_explosion", "bad_respawn_point");

    private DamageTypeTags() {}

    private static TagKey<DamageType> create(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
