/*
 * Shared use flow for the coloured summoning fireworks, run only on the server. It refuses in
 * Peaceful and computes a spot SUMMON_DISTANCE blocks ahead along the player's yaw, with its
 * height from MechTargeting.groundY. It then asks the subclass's refusal hook and its summon hook.
 * Only when summon returns true does it play the launch and blast sounds, send particles, start a
 * 40-tick cooldown and spend one charge outside creative mode.
 */
package com.daldatia.item.mechanical;

import com.daldatia.combat.MechTargeting;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Basis der farbigen Feuerwerke: sie beschwoeren Mechanical-Bosse
 * 7 Bloecke vor dem Spieler.
 */
public abstract class MechanicalFireworkItem extends Item {

    private static final double SUMMON_DISTANCE = 7.0;

    protected MechanicalFireworkItem(Properties properties) {
        super(properties);
    }

    /**
     * Beschwoert den Boss. false heisst: die Beschwoerung ist fehlgeschlagen -
     * dann wird keine Ladung verbraucht.
     */
    protected boolean summon(ServerLevel level, Player player, Vec3 spot) {
        // Returning false by default means a subclass that does not override this never spends a
        // charge and always gets the not_ready message.
        return false;
    }

    /**
     * Vorab-Pruefung; gibt den Uebersetzungsschluessel der Ablehnung zurueck
     * oder null.
     */
    protected String refusal(ServerLevel level, Player player, Vec3 spot) {
        return null;
    }

    protected abstract int getColor();

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!(level instanceof ServerLevel serverLevel)) {
            // The client returns sidedSuccess without any checks, and all rules and the summon run
            // on the server.
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        if (serverLevel.getDifficulty() == Difficulty.PEACEFUL) {
            player.displayClientMessage(Component.translatable("message.daldatia.mechanical.peaceful"), true);
            return InteractionResultHolder.fail(stack);
        }
        // Only x and z of the forward vector are scaled, so if it is (0, 0, 1), a player at x=5,
        // z=100 gets the spot x=5, z=107.
        Vec3 look = MechTargeting.forward(player.getYRot());
        double sx = player.getX() + look.x * SUMMON_DISTANCE;
        double sz = player.getZ() + look.z * SUMMON_DISTANCE;
        Vec3 spot = new Vec3(sx, MechTargeting.groundY(serverLevel, sx, player.getY(), sz, player.getY()), sz);
        String refusal = refusal(serverLevel, player, spot);
        if (refusal != null) {
            player.displayClientMessage(Component.translatable(refusal), true);
            return InteractionResultHolder.fail(stack);
        }
        if (!summon(serverLevel, player, spot)) {
            player.displayClientMessage(Component.translatable("message.daldatia.mechanical.not_ready"), true);
            return InteractionResultHolder.fail(stack);
        }
        serverLevel.playSound(null, spot.x, spot.y, spot.z, SoundEvents.FIREWORK_ROCKET_LAUNCH,
                SoundSource.PLAYERS, 2.0F, 0.9F);
        serverLevel.playSound(null, spot.x, spot.y, spot.z, SoundEvents.FIREWORK_ROCKET_BLAST,
                SoundSource.PLAYERS, 2.0F, 0.8F);
        serverLevel.sendParticles(ParticleTypes.FIREWORK, spot.x, spot.y + 2.0, spot.z,
                40, 1.2, 1.5, 1.2, 0.15);
        // The cooldown and the charge are spent only after a successful summon, so refused or
        // failed uses cost nothing.
        player.getCooldowns().addCooldown(this, 40);
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResultHolder.sidedSuccess(stack, false);
    }
}
