// Stand-in for the host's net.minecraft.world.entity.ai.attributes.DefaultAttributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

/** Attribute sets per living entity type: the game's own types, plus those put by EntityAttributeCreationEvent. */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static boolean vanillaAdded;

    private DefaultAttributes() {
    }

    private static synchronized Map<EntityType<?>, AttributeSupplier> suppliers() {
        if (!vanillaAdded) {
            vanillaAdded = true;
            // Only these seven types have defaults here; any other type gives null from
            // getSupplier.
            SUPPLIERS.putIfAbsent(EntityType.PLAYER, Player.createAttributes().build());
            SUPPLIERS.putIfAbsent(EntityType.ZOMBIE, Zombie.createAttributes().build());
            SUPPLIERS.putIfAbsent(EntityType.SKELETON, Skeleton.createAttributes().build());
            SUPPLIERS.putIfAbsent(EntityType.VINDICATOR, Vindicator.createAttributes().build());
            SUPPLIERS.putIfAbsent(EntityType.RAVAGER, Ravager.createAttributes().build());
            SUPPLIERS.putIfAbsent(EntityType.ENDERMAN, EnderMan.createAttributes().build());
            // The game's Warden also sets movement speed, knockback resistance and attack
            // knockback.
            SUPPLIERS.putIfAbsent(EntityType.WARDEN, net.minecraft.world.entity.monster.Monster.createMonsterAttributes()
                    .add(Attributes.MAX_HEALTH, 500.0).add(Attributes.ATTACK_DAMAGE, 30.0).build());
        }
        return SUPPLIERS;
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        return suppliers().get(type);
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        suppliers().put(type, supplier);
    }
}
