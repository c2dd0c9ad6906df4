package com.daldatia.item;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.GungnirThrownEntity;
import com.daldatia.entity.empress.EmpressWitherOrbEntity;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

/**
 * 궁니르 (Gungnir) — 시듦의 여제의 창.
 * <ul>
 *   <li><b>우클릭</b>: 투척. 창({@link GungnirThrownEntity})이 시선 방향으로 날아가 처음 맞은
 *       생물에게 피해를 주고, 주인에게 돌아와 원래 칸으로 들어간다. 서바이벌에서는 던진 동안 손이
 *       빈다.</li>
 *   <li><b>웅크리고 우클릭</b>: 시듦의 시간. 머리 위에서 시듦의 구체가 충전된 뒤 시선 방향으로
 *       날아가 터진다 ({@link EmpressWitherOrbEntity#beginPlayer}).</li>
 * </ul>
 * 두 기술은 재사용 대기를 따로 센다 (플레이어 데이터의 게임 시간).
 */
public class GungnirItem extends Item {

    public static final int ATTACK_DAMAGE_BONUS = 11;
    public static final float ATTACK_SPEED_MODIFIER = -2.9F;

    /** 크리에이티브 투척 대기 (틱). */
    public static final int CREATIVE_THROW_COOLDOWN = 20;

    /**
     * Absolute game times kept in the player's persistent data. Renaming one forgets the
     * cooldowns already running.
     */
    private static final String THROW_READY_KEY = "GungnirThrowReady";
    private static final String ULT_READY_KEY = "GungnirUltReady";

    public GungnirItem(Item.Properties properties) {
        super(properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        // 12 damage at 1.1 swings per second on the player's base values.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }

    /**
     * 창작 탭용 완성품: 이 창이 받을 수 있는 모든 마법부여 (저주 제외)를 최대 레벨로 붙인다.
     * The registry lookup exists only while tab contents are built, hence the parameter.
     */
    public static ItemStack createStack(HolderLookup.Provider registries) {
        ItemStack stack = new ItemStack(ModItems.GUNGNIR.get());
        ItemEnchantments.Mutable enchants = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        registries.lookupOrThrow(Registries.ENCHANTMENT).listElements().forEach(holder -> {
            Enchantment enchantment = holder.value();
            if (enchantment.isSupportedItem(stack) && !holder.is(EnchantmentTags.CURSE)) {
                enchants.set(holder, enchantment.getMaxLevel());
            }
        });
        stack.set(DataComponents.ENCHANTMENTS, enchants.toImmutable());
        return stack;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide || !(level instanceof ServerLevel server) || !(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        return sp.isShiftKeyDown() ? witheringTime(server, sp, stack) : throwSpear(server, sp, hand, stack);
    }

    /** Ticks left before the skill under {@code key} is ready, 0 when ready. */
    private static long remaining(ServerPlayer player, String key) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        long ready = data.contains(key) ? data.getLong(key) : Long.MIN_VALUE / 2;
        // A ready time more than 1,000,000 ticks ahead is stale (game time went back) and
        // counts as ready, as for the other skill items.
        return now < ready && ready - now < 1_000_000L ? ready - now : 0L;
    }

    private static void refuse(ServerPlayer player, long ticks) {
        // Rounded up: 21 ticks read as 2 s.
        player.displayClientMessage(Component.translatable("message.daldatia.gungnir.cooldown", (ticks + 19) / 20), true);
    }

    /** 투척. 서바이벌은 손의 창을 통째로 던지고, 크리에이티브는 복사본을 던진다. */
    private InteractionResultHolder<ItemStack> throwSpear(ServerLevel level, ServerPlayer player,
                                                          InteractionHand hand, ItemStack stack) {
        long left = remaining(player, THROW_READY_KEY);
        if (left > 0) {
            refuse(player, left);
            return InteractionResultHolder.fail(stack);
        }
        GungnirThrownEntity spear = ModEntities.GUNGNIR_THROWN.get().create(level);
        if (spear == null) {
            return InteractionResultHolder.fail(stack);
        }
        boolean creative = player.getAbilities().instabuild;
        // The return goes back to the slot it left: 40 is the off hand, otherwise the selected
        // hotbar slot.
        int slot = hand == InteractionHand.OFF_HAND ? Inventory.SLOT_OFFHAND : player.getInventory().selected;
        spear.launch(player, stack.copy(), creative, slot);
        level.addFreshEntity(spear);
        if (!creative) {
            player.setItemInHand(hand, ItemStack.EMPTY);
        }
        int cooldown = creative ? CREATIVE_THROW_COOLDOWN : DecayConfig.GUNGNIR_THROW_COOLDOWN.get();
        player.getPersistentData().putLong(THROW_READY_KEY, level.getGameTime() + cooldown);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TRIDENT_THROW.value(), SoundSource.PLAYERS, 1.0F, 0.9F);
        player.awardStat(Stats.ITEM_USED.get(this));
        player.swing(hand, true);
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }

    /** 시듦의 시간. 구체가 충전되는 동안 창은 손에 남는다. */
    private InteractionResultHolder<ItemStack> witheringTime(ServerLevel level, ServerPlayer player, ItemStack stack) {
        long left = remaining(player, ULT_READY_KEY);
        if (left > 0) {
            refuse(player, left);
            return InteractionResultHolder.fail(stack);
        }
        EmpressWitherOrbEntity orb = ModEntities.EMPRESS_WITHER_ORB.get().create(level);
        if (orb == null) {
            return InteractionResultHolder.fail(stack);
        }
        int charge = DecayConfig.GUNGNIR_ULT_CHARGE_TICKS.get();
        orb.beginPlayer(player, charge);
        level.addFreshEntity(orb);
        // 크리에이티브는 충전 시간 + 20틱, so a second orb never starts while one is charging.
        int cooldown = player.getAbilities().instabuild ? charge + 20 : DecayConfig.GUNGNIR_ULT_COOLDOWN.get();
        player.getPersistentData().putLong(ULT_READY_KEY, level.getGameTime() + cooldown);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0F, 0.6F);
        player.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResultHolder.success(stack);
    }
}
