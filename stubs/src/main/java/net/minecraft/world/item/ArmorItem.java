// Stand-in for the host's net.minecraft.world.item.ArmorItem.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    private final Holder<ArmorMaterial> material;
    private final Type type;
    private Map<DataComponentType<?>, Object> withArmor;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /** Right-click wears the piece: it swaps places with whatever was worn in its slot. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Skips the game's checks, so a worn piece with Curse of Binding, or one that matches the
        // held stack, is swapped out here instead of the use failing.
        ItemStack stack = player.getItemInHand(hand);
        EquipmentSlot slot = type.getSlot();
        ItemStack worn = player.getItemBySlot(slot);
        player.setItemSlot(slot, stack.copy());
        return InteractionResultHolder.sidedSuccess(worn.copy(), level.isClientSide());
    }

    /** The defaults plus the material's armour modifiers (read once the material is registered). */
    @Override
    public Map<DataComponentType<?>, Object> components() {
        if (withArmor == null) {
            Map<DataComponentType<?>, Object> map = new LinkedHashMap<>(super.components());
            ItemAttributeModifiers base = (ItemAttributeModifiers) map.get(DataComponents.ATTRIBUTE_MODIFIERS);
            if (base == null || base.modifiers().isEmpty()) map.put(DataComponents.ATTRIBUTE_MODIFIERS, createAttributes());
            withArmor = Map.copyOf(map);
        }
        return withArmor;
    }

    private ItemAttributeModifiers createAttributes() {
        ArmorMaterial mat = material.value();
        EquipmentSlotGroup group = type.getGroup();
        ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + type.getName());
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(id, mat.getDefense(type), AttributeModifier.Operation.ADD_VALUE), group)
                .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, mat.toughness(), AttributeModifier.Operation.ADD_VALUE), group);
        if (mat.knockbackResistance() > 0.0F) {
            builder.add(Attributes.KNOCKBACK_RESISTANCE,
                    new AttributeModifier(id, mat.knockbackResistance(), AttributeModifier.Operation.ADD_VALUE), group);
        }
        return builder.build();
    }

    public enum Type {
        HELMET(11, "helmet"),
        CHESTPLATE(16, "chestplate"),
        LEGGINGS(15, "leggings"),
        BOOTS(13, "boots"),
        BODY(16, "body");

        private final int durabilityBase;
        private final String name;

        Type(int durabilityBase, String name) {
            this.durabilityBase = durabilityBase;
            this.name = name;
        }

        public int getDurability(int multiplier) {
            return durabilityBase * multiplier;
        }

        public String getName() {
            return name;
        }

        EquipmentSlot getSlot() {
            return switch (this) {
                case HELMET -> EquipmentSlot.HEAD;
                case CHESTPLATE -> EquipmentSlot.CHEST;
                case LEGGINGS -> EquipmentSlot.LEGS;
                case BOOTS -> EquipmentSlot.FEET;
                case BODY -> EquipmentSlot.BODY;
            };
        }

        EquipmentSlotGroup getGroup() {
            return switch (this) {
                case HELMET -> EquipmentSlotGroup.HEAD;
                // BODY maps to the chest group here, while the game's ArmorItem gives body armour
                // the body slot group.
                case CHESTPLATE, BODY -> EquipmentSlotGroup.CHEST;
                case LEGGINGS -> EquipmentSlotGroup.LEGS;
                case BOOTS -> EquipmentSlotGroup.FEET;
            };
        }
    }
}
