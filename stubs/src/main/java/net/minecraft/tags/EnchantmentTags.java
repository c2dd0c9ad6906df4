// Stand-in for the host's net.minecraft.tags.EnchantmentTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * CURSE members are built in here; Minecraft takes them only from loaded data.
 */
public final class EnchantmentTags {
    public static final TagKey<Enchantment> CURSE = create("curse").with("binding_curse", "vanishing_curse");

    private EnchantmentTags() {}

    private static TagKey<Enchantment> create(String name) {
        return TagKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }
}
