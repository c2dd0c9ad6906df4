package com.daldatia.item;

import com.daldatia.entity.girl44.Girl44PetEntity;
import com.daldatia.entity.girl44.Girl44Pets;
import com.daldatia.registry.ModEntities;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The doll summons the owner's pet. Right-click:
 * if the owner already has a living pet in any dimension — it toggles sitting/standing;
 * if not — a new pet is summoned in front of the owner. Cooldown 10 ticks against button spam.
 */
public class Girl44DollItem extends Item {
    public Girl44DollItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // The client only returns success for the swing; all logic runs on the server.
        if (level.isClientSide || !(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.sidedSuccess(held, level.isClientSide);
        }
        // Applied on every server use, including toggles and failed summons.
        player.getCooldowns().addCooldown(this, 10);
        Girl44Pets pets = Girl44Pets.get(serverLevel.getServer());
        UUID current = pets.petOf(player.getUUID());
        if (current != null) {
            // Look for the pet in every dimension.
            for (ServerLevel candidate : serverLevel.getServer().getAllLevels()) {
                Entity entity = candidate.getEntity(current);
                if (entity instanceof Girl44PetEntity pet && pet.isAlive()) {
                    pet.setSitting(!pet.isSitting());
                    player.displayClientMessage(Component.translatable(pet.isSitting()
                        ? "message.daldatia.girl44_pet.sit" : "message.daldatia.girl44_pet.stand"), true);
                    return InteractionResultHolder.success(held);
                }
            }
            // No living pet found — summon a new one.
        }
        Girl44PetEntity pet = ModEntities.GIRL44_PET.get().create(serverLevel);
        if (pet == null) return InteractionResultHolder.fail(held);
        // 1.5 blocks in front of the player; fall back to the player's position if that spot is blocked.
        Vec3 look = player.getLookAngle();
        // Uses horizontal look only. Looking straight down gives no offset.
        double lookXZ = Math.sqrt(look.x * look.x + look.z * look.z);
        double fx = lookXZ < 0.001D ? 0.0D : look.x / lookXZ;
        double fz = lookXZ < 0.001D ? 0.0D : look.z / lookXZ;
        double sx = player.getX() + fx * 1.5D, sz = player.getZ() + fz * 1.5D;
        // Only the front spot is checked; the fallback at the player's position isn't.
        if (!serverLevel.noCollision(pet.getDimensions(Pose.STANDING).makeBoundingBox(sx, player.getY(), sz))) {
            sx = player.getX();
            sz = player.getZ();
        }
        // Adding 180 to the yaw makes the pet face the player.
        pet.moveTo(sx, player.getY(), sz, player.getYRot() + 180.0F, 0.0F);
        pet.setOwner(player.getUUID());
        pet.finalizeSpawn(serverLevel, serverLevel.getCurrentDifficultyAt(pet.blockPosition()),
            MobSpawnType.MOB_SUMMONED, null);
        // Recorded before the entity is added to the level.
        pets.set(player.getUUID(), pet.getUUID());
        serverLevel.addFreshEntity(pet);
        player.displayClientMessage(Component.translatable("message.daldatia.girl44_pet.summon"), true);
        return InteractionResultHolder.success(held);
    }
}
