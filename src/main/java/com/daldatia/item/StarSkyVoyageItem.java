package com.daldatia.item;

import com.daldatia.config.DecayConfig;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.level.Level;

/**
 * 별하늘의 항해 (Star Sky Voyage) — the sea-star blade.
 * <ul>
 *   <li><b>Tap right-click</b>: meteor shower on the aimed spot; <b>hold</b> for
 *       {@code starVoyageChargeTicks}, then release: Shade Dash. Both run in
 *       {@link StarVoyageSkills}, each with its own cooldown.</li>
 *   <li><b>Sneak + right-click</b> with the Sleeping Sea Echo in the off hand: the shield combo
 *       ({@link EchoShieldSkills#tryCombo}).</li>
 *   <li><b>Passive</b>: full-strength hits call a water spirit (handled by the skills' events).</li>
 * </ul>
 */
public class StarSkyVoyageItem extends SwordItem {

    public static final int ATTACK_DAMAGE_BONUS = 9;
    public static final float ATTACK_SPEED_MODIFIER = -2.4F;

    public StarSkyVoyageItem(Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    /** Epic, single, fire resistant and unbreakable, with this blade's attack modifiers. */
    public static Properties properties() {
        return new Properties()
                .fireResistant()
                .stacksTo(1)
                .rarity(Rarity.EPIC)
                .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                .attributes(createAttributes());
    }

    public static ItemAttributeModifiers createAttributes() {
        // 10 damage at 1.6 swings per second; a spirit strike then deals 10 / 3.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.SPEAR;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The skills and the passive all key on the main hand. Failing here also lets an
        // off-hand shield block as usual.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.fail(stack);
        }
        if (player.isShiftKeyDown()) {
            if (level.isClientSide || !(player instanceof ServerPlayer sp)) {
                return InteractionResultHolder.sidedSuccess(stack, true);
            }
            // tryCombo says itself why it refuses (no shield in the off hand, or cooldown).
            if (!EchoShieldSkills.tryCombo(sp)) {
                return InteractionResultHolder.fail(stack);
            }
            sp.awardStat(Stats.ITEM_USED.get(this));
            return InteractionResultHolder.success(stack);
        }
        // Tap or hold is decided on release.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    /** 충전이 다 찬 그 틱에 한 번 신호를 준다 (돌진이 재사용 대기 중이면 신호 없음). */
    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (level.isClientSide || !(entity instanceof ServerPlayer sp)) {
            return;
        }
        int held = getUseDuration(stack, entity) - remainingUseDuration;
        if (held == DecayConfig.STAR_VOYAGE_CHARGE_TICKS.get() && StarVoyageSkills.dashReady(sp)) {
            StarVoyageSkills.chargeReadyFx(sp);
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (level.isClientSide || !(entity instanceof ServerPlayer sp)) {
            return;
        }
        StarVoyageSkills.onRelease(sp, getUseDuration(stack, entity) - timeLeft);
        sp.awardStat(Stats.ITEM_USED.get(this));
    }
}
