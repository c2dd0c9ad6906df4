/*
 * Builds a netherite-tier sword whose right-click, on the server, casts a ray up to 16 blocks
 * along the player's view, picks a floor point there, and asks MirrorSwordFields.tryPlace to build
 * a field at it. A use is refused while the item cooldown runs or while a game-time stamp kept in
 * the player's persistent data is less than the configured cooldown old. The stamp and the
 * cooldown are written only after tryPlace succeeds, so a failed placement costs nothing.
 * createAttributes supplies the main-hand damage and speed modifiers; the tooltip and
 * enchantability overrides stand apart from the use path.
 */
package com.daldatia.item;

import com.daldatia.config.DecayConfig;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * ミラーソード。
 *
 * <p>Use で視線先にミラーフィールドを構築する（設定値のクールダウン付き）。
 */
public class MirrorSwordItem extends SwordItem {

    /** ベースアタックダメージ補正。 */
    public static final int ATTACK_DAMAGE_BONUS = 11;
    /** 攻撃速度補正。 */
    public static final float ATTACK_SPEED_MODIFIER = -2.4f;

    /** プレイヤー NBT キー：最終鏡舞台構築 tick。 */
    private static final String LAST_USE_KEY = "MirrorSwordLastField";
    /** Use の最大範囲。 */
    private static final double AIM_RANGE = 16.0;

    /**
     * Only the tier is fixed here; the damage and speed values live in createAttributes rather
     * than being passed to the constructor.
     */
    public MirrorSwordItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    /** 攻撃力・攻撃速度アトリビュート。 */
    public static ItemAttributeModifiers createAttributes() {
        // Both modifiers add flat values and apply only in the main hand; against the player's
        // base attack speed of 4.0, the -2.4 modifier leaves 1.6 attacks per second.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(ResourceLocation.withDefaultNamespace("base_attack_damage"),
                                ATTACK_DAMAGE_BONUS, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(ResourceLocation.withDefaultNamespace("base_attack_speed"),
                                ATTACK_SPEED_MODIFIER, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build();
    }

    // ===================== ミラーフィールド構築 =====================
    //
    // 視線先の位置にフィールドを置く。配置数が上限を超える場合は失敗する。
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // This check runs on both sides, so a cooling sword fails on the client as well, before
        // any server work.
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        // The client reports success so the hand swings locally and does nothing more; the pattern
        // also binds sp, the server player used for the rest of the method.
        if (level.isClientSide || !(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }
        ServerLevel sl = (ServerLevel) level;
        long now = sl.getGameTime();
        // The cooldown length is read from config on every use, so a changed value applies to the
        // next use.
        long cd = DecayConfig.MIRROR_SWORD_COOLDOWN_TICKS.get();
        // 未使用時は十分過去の値（last + cd が桁あふれしない）
        long last = sp.getPersistentData().contains(LAST_USE_KEY)
                ? sp.getPersistentData().getLong(LAST_USE_KEY) : Long.MIN_VALUE / 2;
        // For example, with cd = 200 and last = 1000, uses at ticks 1000 to 1199 fail and a use at
        // 1200 goes ahead; a stamp later than now does not count as cooling down.
        if (now < last + cd && now >= last) {
            return InteractionResultHolder.fail(stack);
        }

        // 目線から最大 AIM_RANGE 先まで視線判定。上面に当たった場合はその高さ，
        // それ以外は当たった位置の高さを切り捨てて床の高さとする。
        Vec3 eye = sp.getEyePosition();
        Vec3 look = sp.getLookAngle();
        Vec3 reach = eye.add(look.scale(AIM_RANGE));
        // COLLIDER with Fluid.NONE lets the ray pass through water and lava, stopping only at
        // blocks that have a collision shape.
        BlockHitResult hit = sl.clip(new ClipContext(eye, reach, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, sp));
        double cx, cz, fy;
        if (hit.getType() == HitResult.Type.MISS) {
            // 視線が空振りした時は，視線方向の AIM_RANGE 先に置く（高さはプレイヤー足元）。
            Vec3 far = eye.add(look.scale(AIM_RANGE));
            // far is the same point as reach, and the floor height is the player's feet, not the
            // point's own height.
            cx = far.x; cz = far.z; fy = sp.getY();
        } else {
            cx = hit.getLocation().x; cz = hit.getLocation().z;
            if (hit.getDirection() == Direction.UP) {
                fy = hit.getLocation().y;
            } else {
                // For example, a wall hit at y = 64.7 gives a floor height of 64.0.
                fy = Math.floor(hit.getLocation().y);
            }
        }
        // On failure the translated message goes to the action bar (the true argument), and the
        // stamp and cooldown stay untouched, so the player can retry at once.
        if (!MirrorSwordFields.tryPlace(sl, sp, cx, cz, fy)) {
            sp.displayClientMessage(Component.translatable("message.daldatia.mirror_sword.too_many"),
                    true);
            return InteractionResultHolder.fail(stack);
        }
        sp.getPersistentData().putLong(LAST_USE_KEY, now);
        // The item cooldown uses the same tick count as the stamp check, so the two expire on the
        // same tick.
        player.getCooldowns().addCooldown(this, (int) cd);
        player.awardStat(Stats.ITEM_USED.get(this));
        // The swing is started on the server and sent out to clients, including this player.
        player.swing(hand, true);
        return InteractionResultHolder.success(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        // The superclass lines come first, followed by two gray lines.
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.daldatia.mirror_sword.tooltip1")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.daldatia.mirror_sword.tooltip2")
                .withStyle(ChatFormatting.GRAY));
    }

    /** 単体しかエンチャントを受け付けない。 */
    @Override
    public boolean isEnchantable(ItemStack stack) {
        // A count of zero, like any count above one, gives false.
        return stack.getCount() == 1;
    }
}
