package com.daldatia.item;

import com.mojang.datafixers.util.Pair;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;

/**
 * A boss eye: points the way to the lair of its boss.
 *
 * <p>Each eye is bound to one structure key (ModItems gives the keys). Right-click searches the
 * current dimension for the nearest such structure, draws a short trail of light toward it and
 * tells the distance. The eye is not used up; a search puts it on a short cooldown, because a
 * structure search is costly.
 */
public class BossEyeItem extends Item {

    /** Search radius in chunks (1600 blocks), the same order as an eye of ender's search. */
    public static final int SEARCH_RADIUS_CHUNKS = 100;
    /** Two seconds between searches, found or not. */
    public static final int COOLDOWN_TICKS = 40;
    /** Trail points, 0.75 blocks apart from the eyes outward. */
    private static final int TRAIL_POINTS = 12;

    private final ResourceKey<Structure> structure;

    public BossEyeItem(Item.Properties properties, ResourceKey<Structure> structure) {
        super(properties);
        this.structure = structure;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (level.isClientSide || !(level instanceof ServerLevel server)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // The cooldown is set before the search, so a failed search cannot be spammed either.
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
        player.awardStat(Stats.ITEM_USED.get(this));

        // The structure registry is filled from data. A key with no definition in this world's
        // data cannot be searched for at all.
        Registry<Structure> registry = server.registryAccess().registryOrThrow(Registries.STRUCTURE);
        Optional<Holder.Reference<Structure>> holder = registry.getHolder(structure);
        if (holder.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.daldatia.boss_eye.unknown"), true);
            return InteractionResultHolder.fail(stack);
        }
        // skipKnownStructures = false: an already explored lair still counts, so the eye also
        // leads back to a boss that was fought before.
        Pair<BlockPos, Holder<Structure>> found = server.getChunkSource().getGenerator().findNearestMapStructure(
                server, HolderSet.direct(holder.get()), player.blockPosition(), SEARCH_RADIUS_CHUNKS, false);
        if (found == null) {
            player.displayClientMessage(Component.translatable("message.daldatia.boss_eye.not_found"), true);
            return InteractionResultHolder.fail(stack);
        }

        BlockPos target = found.getFirst();
        double dx = target.getX() + 0.5 - player.getX();
        double dz = target.getZ() + 0.5 - player.getZ();
        int distance = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
        showTrail(server, player, dx, dz);
        server.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, 0.8F);
        player.displayClientMessage(Component.translatable("message.daldatia.boss_eye.found", distance), true);
        return InteractionResultHolder.success(stack);
    }

    /** A level line of light from the eyes toward the target, rising slightly like a thrown eye. */
    private static void showTrail(ServerLevel level, Player player, double dx, double dz) {
        double len = Math.sqrt(dx * dx + dz * dz);
        // Standing on the spot gives no direction; a column over the player says "here".
        if (len < 1.0) {
            level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0, player.getZ(),
                    20, 0.1, 1.5, 0.1, 0.0);
            return;
        }
        Vec3 dir = new Vec3(dx / len, 0.0, dz / len);
        Vec3 eye = player.getEyePosition();
        for (int i = 1; i <= TRAIL_POINTS; i++) {
            Vec3 p = eye.add(dir.scale(i * 0.75)).add(0.0, i * 0.05, 0.0);
            level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
