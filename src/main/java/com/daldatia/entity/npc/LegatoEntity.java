/*
 * A mob that stands still with AI off, never despawns, shows a translated name tag, and takes
 * damage only from sources tagged to bypass invulnerability. On the server, once its first 40
 * ticks have passed, it asks LegatoVisitEvent each tick whether it is still active and discards
 * itself as soon as that returns false. It also refuses attacks, pushing, distance despawning and
 * interaction.
 */
package com.daldatia.entity.npc;

import com.daldatia.event.LegatoVisitEvent;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * An invulnerable, AI-less NPC shown during the Legato visit event.
 * It removes itself once the visit is no longer active.
 */
public class LegatoEntity extends Mob {

    public LegatoEntity(EntityType<? extends LegatoEntity> type, Level level) {
        super(type, level);
        this.setNoAi(true);
        this.setPersistenceRequired();
        // The name comes from the entity.daldatia.legato translation key and stays shown without
        // the player having to look at the NPC.
        this.setCustomName(Component.translatable("entity.daldatia.legato"));
        this.setCustomNameVisible(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0);
    }

    @Override
    public void tick() {
        super.tick();
        // An NPC no longer owned by an active visit event removes itself.
        if (!this.level().isClientSide && this.tickCount > 40 && !LegatoVisitEvent.isActive(this)) {
            this.discard();
        }
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // PASS leaves the right-click unconsumed, so the player's normal item use goes ahead.
        return InteractionResult.PASS;
    }
}
