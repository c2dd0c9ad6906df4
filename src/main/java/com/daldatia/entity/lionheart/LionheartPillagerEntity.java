/*
 * A Lionheart part entity bound to one of the owner's PILLAGER_ANCHORS by slot index, which
 * anchor() returns. The slot is clamped into the anchor array's range when bound and again when
 * loaded from save data. Damage is refused unless its type bypasses invulnerability, in which case
 * the normal checks apply.
 */
package com.daldatia.entity.lionheart;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** One of Lionheart's pillagers, held at an anchor slot. Only damage that
 * bypasses invulnerability can hurt it. */
public class LionheartPillagerEntity extends LionheartPartEntity {
    public static final float HITBOX_WIDTH = 1.0f;
    public static final float HITBOX_HEIGHT = 2.2f;
    public static final double HEALTH = 32.0;

    private int slot;

    public LionheartPillagerEntity(EntityType<? extends LionheartPillagerEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return partAttributes(HEALTH, 0.0);
    }

    public void bind(LionheartEntity owner, int slot) {
        // Clamping keeps anchor() from indexing past PILLAGER_ANCHORS; a slot of -3 becomes 0.
        this.slot = Math.max(0, Math.min(LionheartEntity.PILLAGER_ANCHORS.length - 1, slot));
        bindOwner(owner);
    }

    public int getSlot() {
        return slot;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Only bypassing damage reaches the inherited check; every other source is blocked.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.isInvulnerableTo(source);
        }
        return true;
    }

    @Override
    protected Vec3 anchor() {
        return LionheartEntity.PILLAGER_ANCHORS[slot];
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saving the slot lets the pillager return to its anchor after a reload.
        tag.putInt("Slot", slot);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Loaded values are clamped the same way as in bind().
        this.slot = Math.max(0, Math.min(LionheartEntity.PILLAGER_ANCHORS.length - 1, tag.getInt("Slot")));
    }
}
