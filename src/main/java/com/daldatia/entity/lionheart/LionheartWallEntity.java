/*
 * One wall segment of Lionheart, placed by slot on a 4-by-2 grid of anchor offsets spaced by its
 * 3-block size. bind() clamps the slot and attaches the owner, and anchor() returns that slot's
 * offset. The segment can be collided with only while alive, and only damage that bypasses
 * invulnerability reaches the normal checks.
 */
package com.daldatia.entity.lionheart;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** One solid segment of Lionheart's wall, placed on a grid by slot. Only
 * damage that bypasses invulnerability can hurt it. */
public class LionheartWallEntity extends LionheartPartEntity {
    /** 4 columns x 2 rows. */
    public static final int COUNT = 8;
    public static final float SIZE = 3.0f;
    public static final float HEIGHT = 4.0f;

    private int slot;

    public LionheartWallEntity(EntityType<? extends LionheartWallEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return partAttributes(20.0, 0.0);
    }

    /**
     * Columns sit at x -4.5, -1.5, 1.5 and 4.5, and rows at z -1.5 and 1.5. Slot 5 gives column 1
     * and row 1, which is (-1.5, 0, 1.5).
     */
    public static Vec3 anchorOf(int slot) {
        int col = slot % 4;
        int row = slot / 4;
        return new Vec3(-4.5 + 3.0 * col, 0, -1.5 + 3.0 * row);
    }

    public void bind(LionheartEntity owner, int slot) {
        // Clamping keeps the slot within the 8 grid cells.
        this.slot = Math.max(0, Math.min(COUNT - 1, slot));
        bindOwner(owner);
    }

    @Override
    protected Vec3 anchor() {
        return anchorOf(slot);
    }

    @Override
    public boolean canBeCollidedWith() {
        // A dead segment stops blocking movement.
        return isAlive();
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.isInvulnerableTo(source);
        }
        return true;
    }
}
