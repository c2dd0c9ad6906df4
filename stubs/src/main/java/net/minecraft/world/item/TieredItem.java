// Stand-in for the host's net.minecraft.world.item.TieredItem.
package net.minecraft.world.item;

/** An item whose durability comes from its tier. */
public class TieredItem extends Item {
    public TieredItem(Tier tier, Properties properties) {
        super(properties.durability(tier.getUses()));
    }
}
