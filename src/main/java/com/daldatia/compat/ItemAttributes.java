/*
 * Holds attribute modifiers per equipment slot: Builder collects them into one multimap builder
 * per slot, and build() freezes each into an ImmutableMultimap stored in a fresh EnumMap.
 */
package com.daldatia.compat;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.EnumMap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Immutable attribute modifiers grouped by equipment slot, built with
 * {@link Builder}.
 */
public final class ItemAttributes {
    private final EnumMap<EquipmentSlot, ImmutableMultimap<Attribute, AttributeModifier>> slots;

    private ItemAttributes(EnumMap<EquipmentSlot, ImmutableMultimap<Attribute, AttributeModifier>> slots) {
        this.slots = slots;
    }

    public Multimap<Attribute, AttributeModifier> forSlot(EquipmentSlot slot) {
        // A slot that never had a modifier added returns an empty map rather than null.
        return slots.getOrDefault(slot, ImmutableMultimap.of());
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final EnumMap<EquipmentSlot, ImmutableMultimap.Builder<Attribute, AttributeModifier>> slots =
            new EnumMap<>(EquipmentSlot.class);

        public Builder add(Attribute attribute, AttributeModifier modifier, EquipmentSlot slot) {
            // Several modifiers for one attribute and slot are all kept, since the target is a
            // multimap.
            slots.computeIfAbsent(slot, ignored -> ImmutableMultimap.builder())
                .put(attribute, modifier);
            return this;
        }

        public ItemAttributes build() {
            EnumMap<EquipmentSlot, ImmutableMultimap<Attribute, AttributeModifier>> result =
                new EnumMap<>(EquipmentSlot.class);
            slots.forEach((slot, builder) -> result.put(slot, builder.build()));
            return new ItemAttributes(result);
        }
    }
}
