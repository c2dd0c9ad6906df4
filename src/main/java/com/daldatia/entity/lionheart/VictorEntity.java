package com.daldatia.entity.lionheart;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Lionheart part held at a fixed anchor. Invulnerable until the owner allows
 * it to be hurt, and then only by damage caused by a player.
 */
public class VictorEntity extends LionheartPartEntity {
    public static final float HITBOX_WIDTH = 1.4f;
    public static final float HITBOX_HEIGHT = 3.0f;

    public VictorEntity(EntityType<? extends VictorEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return partAttributes(500.0, 10.0);
    }

    public void bind(LionheartEntity owner) {
        bindOwner(owner);
    }

    @Override
    protected Vec3 anchor() {
        return LionheartEntity.VICTOR_ANCHOR;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Bypassing damage goes to the normal check even before the owner allows hurting.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.isInvulnerableTo(source);
        }
        LionheartEntity owner = this.getOwner();
        // With no owner, or before the owner allows it, Victor takes no other damage.
        if (owner == null || !owner.canVictorBeHurt()) {
            return true;
        }
        // Only damage caused by a player gets through.
        return !(source.getEntity() instanceof Player);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.VINDICATOR_HURT;
    }
}
