// Stand-in for the host's net.minecraft.world.entity.player.Player.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected int attackStrengthTicker;
    public AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    private final java.util.Map<Stat<?>, Integer> stats = new java.util.HashMap<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED);
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public String getScoreboardName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void onUpdateAbilities() {
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    /**
     * This stub ties creative mode to the instabuild ability, while Minecraft reads the player's
     * game mode.
     */
    public boolean isCreative() {
        return abilities.instabuild;
    }

    public boolean isLocalPlayer() {
        return false;
    }

    /**
     * The result is always true here, while Minecraft's version returns false for teammates on a
     * team with friendly fire off.
     */
    public boolean canHarmPlayer(Player other) {
        return true;
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    public void awardStat(Stat<?> stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    /**
     * The body is empty here, while Minecraft clears the fall-flying flag.
     */
    public void stopFallFlying() {
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[message to " + name + "] " + message.getString());
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        // The actionBar flag is ignored, and the text goes to the same printed output as system
        // messages.
        sendSystemMessage(message);
    }

    // ---- items ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack s = stack == null ? ItemStack.EMPTY : stack;
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, s);
            case OFFHAND -> inventory.offhand.set(0, s);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), s);
            default -> {
            }
        }
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        float yaw = getYRot() * ((float) Math.PI / 180F);
        float pitch = getXRot() * ((float) Math.PI / 180F);
        // No random spread is added, so throws from the same facing always move alike, and
        // includeThrowerName is ignored. Minecraft adds a small random offset and can record the
        // thrower.
        item.setDeltaMovement(-Math.sin(yaw) * Math.cos(pitch) * 0.3, -Math.sin(pitch) * 0.3 + 0.1,
                Math.cos(yaw) * Math.cos(pitch) * 0.3);
        level().addFreshEntity(item);
        return item;
    }

    // ---- combat ----

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source)
                || abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /** A melee hit with the main-hand item: attack damage scaled by how far the swing recharged and the
     *  attack knockback; the swing recharges anew. */
    public void attack(Entity target) {
        if (!target.isAttackable()) {
            return;
        }
        detectEquipmentUpdates();
        float strength = getAttackStrengthScale(0.5F);
        // Only the base formula applies here, with no critical, sweep or enchantment bonuses as in
        // Minecraft's attack.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2F + strength * strength * 0.8F);
        // The swing's strength stays readable while the hit is dealt (damage events read it).
        boolean hurt = damage > 0.0F && target.hurt(damageSources().playerAttack(this), damage);
        resetAttackStrengthTicker();
        if (!hurt) {
            return;
        }
        double knockback = getAttributeValue(Attributes.ATTACK_KNOCKBACK) + (isSprinting() && strength > 0.9F ? 1.0 : 0.0);
        if (knockback > 0.0 && target instanceof LivingEntity living) {
            float yaw = getYRot() * ((float) Math.PI / 180F);
            living.knockback(knockback * 0.5, Math.sin(yaw), -Math.cos(yaw));
        }
        setLastHurtMob(target);
    }

    public float getCurrentItemAttackStrengthDelay() {
        return (float) (1.0 / getAttributeValue(Attributes.ATTACK_SPEED) * 20.0);
    }

    public float getAttackStrengthScale(float partialTick) {
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay()));
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    @Override
    public void swing(InteractionHand hand, boolean updateSelf) {
        super.swing(hand, updateSelf);
        resetAttackStrengthTicker();
    }

    // ---- ticking ----

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        attackStrengthTicker++;
        cooldowns.tick();
        inventory.tick();
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    protected void tickDeath() {
        deathTime++;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the selected slot is saved here, while Minecraft also writes the inventory
        // contents, the abilities and more.
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
