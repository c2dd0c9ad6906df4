// Stand-in for the host's net.minecraft.world.entity.EquipmentSlotGroup.
package net.minecraft.world.entity;

import java.util.function.Predicate;

/**
 * Lacks the game's ANY, OFFHAND, HAND, ARMOR and BODY groups.
 */
public enum EquipmentSlotGroup {
    MAINHAND(slot -> slot == EquipmentSlot.MAINHAND),
    FEET(slot -> slot == EquipmentSlot.FEET),
    LEGS(slot -> slot == EquipmentSlot.LEGS),
    CHEST(slot -> slot == EquipmentSlot.CHEST),
    HEAD(slot -> slot == EquipmentSlot.HEAD);

    private final Predicate<EquipmentSlot> predicate;

    EquipmentSlotGroup(Predicate<EquipmentSlot> predicate) {
        this.predicate = predicate;
    }

    public boolean test(EquipmentSlot slot) {
        return predicate.test(slot);
    }

}
