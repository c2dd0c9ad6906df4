package com.daldatia.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/**
 * 腐敗のガントレット。
 *
 * <p>どちらの手でも装着でき（左手用のモデルはクライアント側の {@code left_hand} 述語で切り替わる），
 * 右クリックで {@link PlayerApocalypseManager} の Apocalypse を発動する。
 */
public class DecayGauntletItem extends Item {

    /** 攻撃力補正（メインハンド）。 */
    public static final int ATTACK_DAMAGE_BONUS = 8;
    /** 攻撃速度補正。拳なので軽い。 */
    public static final float ATTACK_SPEED_MODIFIER = -2.0F;

    /** Apocalypse のクールダウン（30 秒）。 */
    public static final int COOLDOWN_TICKS = 600;
    /** クリエイティブでは演出（15 tick）が終わるまでだけ待つ。 */
    public static final int CREATIVE_COOLDOWN_TICKS = 20;

    public DecayGauntletItem(Item.Properties properties) {
        super(properties);
    }

    /** 攻撃力・攻撃速度アトリビュート。 */
    public static ItemAttributeModifiers createAttributes() {
        // 9 damage at 2 punches per second on the player's base values.
        return BloodStoneSwordItem.createAttributes(ATTACK_DAMAGE_BONUS + 1.0F, ATTACK_SPEED_MODIFIER + 4.0F);
    }

    /**
     * どちらの手からでも発動できる。中心はその時のプレイヤー位置に固定される。
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (level.isClientSide || !(level instanceof ServerLevel server)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // start reports nothing back: with the server-wide cap (8 casts) full it drops the cast
        // silently, and the cooldown below is still spent.
        PlayerApocalypseManager.start(server, player);
        player.getCooldowns().addCooldown(this, player.isCreative() ? CREATIVE_COOLDOWN_TICKS : COOLDOWN_TICKS);
        player.awardStat(Stats.ITEM_USED.get(this));
        player.swing(hand, true);
        return InteractionResultHolder.success(stack);
    }
}
