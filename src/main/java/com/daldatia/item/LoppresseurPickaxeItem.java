package com.daldatia.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.level.Level;

/**
 * Pioche de Loppresseur — pioche de niveau netherite, arme du boss.
 * <ul>
 *   <li><b>Clic droit</b> : Wrath de Loppresseur ({@link LoppresseurPlayerSkills#tryWrath}).</li>
 *   <li><b>Accroupi + clic droit</b> : Mode Rage ({@link LoppresseurPlayerSkills#tryRage}).</li>
 * </ul>
 * Les deux competences ont chacune leur propre cooldown, garde dans les donnees du joueur.
 */
public class LoppresseurPickaxeItem extends PickaxeItem {

    /**
     * Added to the netherite tier's own bonus by createAttributes, like the Bloodbath pickaxe.
     */
    public static final float BASE_ATTACK = 5.0F;
    public static final float ATTACK_SPEED = -2.8F;

    public LoppresseurPickaxeItem(Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    public static Properties properties() {
        return new Properties()
                .fireResistant()
                .rarity(Rarity.EPIC)
                .component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                .attributes(createAttributes(Tiers.NETHERITE, BASE_ATTACK, ATTACK_SPEED));
    }

    /**
     * Seule la main principale lance les competences : la Rage ne s'applique qu'avec la pioche
     * en main principale.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.fail(stack);
        }
        if (level.isClientSide || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // Both skills print the remaining cooldown themselves when they refuse.
        boolean rage = serverPlayer.isShiftKeyDown();
        boolean used = rage ? LoppresseurPlayerSkills.tryRage(serverPlayer)
                : LoppresseurPlayerSkills.tryWrath(serverPlayer);
        if (!used) {
            // tryRage says nothing when a Rage is already running, so that refusal is said here.
            if (rage && LoppresseurPlayerSkills.isRaging(serverPlayer)) {
                serverPlayer.displayClientMessage(Component.translatable("message.daldatia.loppresseur.raging"), true);
            }
            return InteractionResultHolder.fail(stack);
        }
        serverPlayer.awardStat(Stats.ITEM_USED.get(this));
        serverPlayer.swing(hand, true);
        return InteractionResultHolder.success(stack);
    }
}
