package com.daldatia.item;

import com.daldatia.entity.princess.IdolOfFaithRitual;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Idol of Faith. Used while looking at one's own Wither Princess, it starts the ritual that
 * {@link IdolOfFaithRitual} checks and runs. The princess's own right-click handling passes on a
 * held idol, so the use reaches this item, which picks the entity in the line of sight. Every
 * refusal is named on the action bar, and only a started ritual uses up the idol.
 */
public class IdolOfFaithItem extends Item {

    /**
     * How far the look ray searches for a target. It reaches past the largest allowed ritual
     * range (32), so a princess in sight but too far away is still found and reported as such
     * instead of as no target.
     */
    private static final double PICK_RANGE = 32.0;

    public IdolOfFaithItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The ritual is checked and run on the server; the client only reports the use.
        if (level.isClientSide || !(level instanceof ServerLevel server)
                || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        Entity target = lookTarget(server, serverPlayer);
        if (target == null) {
            serverPlayer.displayClientMessage(
                    Component.translatable("message.daldatia.idol_of_faith.no_target"), true);
            return InteractionResultHolder.fail(stack);
        }

        IdolOfFaithRitual.Result result = IdolOfFaithRitual.tryUse(server, serverPlayer, target, stack);
        if (result != IdolOfFaithRitual.Result.STARTED) {
            // Every other result leaves the idol untouched. The key follows the result name, for
            // example NOT_OWNER gives message.daldatia.idol_of_faith.not_owner.
            serverPlayer.displayClientMessage(Component.translatable(
                    "message.daldatia.idol_of_faith." + result.name().toLowerCase(Locale.ROOT)), true);
            return InteractionResultHolder.fail(stack);
        }

        serverPlayer.displayClientMessage(
                Component.translatable("message.daldatia.idol_of_faith.started"), true);
        player.awardStat(Stats.ITEM_USED.get(this));
        // STARTED means the outcome accepted the idol, so it is spent here; creative players keep
        // it.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResultHolder.success(stack);
    }

    /**
     * The first entity along the player's line of sight, cut short by the first block in the way;
     * null when the ray meets no entity.
     */
    private static Entity lookTarget(ServerLevel level, ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 rayEnd = eye.add(player.getLookAngle().scale(PICK_RANGE));
        BlockHitResult block = level.clip(new ClipContext(
                eye, rayEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 end = block.getType() == HitResult.Type.MISS ? rayEnd : block.getLocation();
        // The search box is the segment's bounds padded by 1, and each entity's box grows by 0.3,
        // so a ray just beside the princess still counts.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(level, player, eye, end,
                new AABB(eye, end).inflate(1.0),
                e -> e != player && e.isAlive() && !e.isSpectator(), 0.3F);
        return hit == null ? null : hit.getEntity();
    }
}
