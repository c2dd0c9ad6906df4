package com.daldatia.event;

import com.daldatia.entity.lionheart.LionheartEntity;
import com.daldatia.entity.lionheart.VictorEntity;

import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * Два правила боя с Лионхартом: урон по Виктору и дроп призванных разорителей.
 */
@EventBusSubscriber(modid = "daldatia")
public final class LionheartCombatEvents {
    private LionheartCombatEvents() { }

    /** Урон по Виктору не убивает его, а передаётся хозяину; здоровье Виктора восполняется. */
    @SubscribeEvent
    public static void onVictorDamaged(LivingDamageEvent.Post event) {
        // Damage is forwarded on the server only.
        if (!(event.getEntity() instanceof VictorEntity victor) || victor.level().isClientSide()) {
            return;
        }
        // Hits reduced to zero forward nothing.
        if (event.getNewDamage() <= 0.0F) {
            return;
        }
        LionheartEntity owner = victor.getOwner();
        if (owner != null) {
            // Without an owner the damage is not forwarded, but health is still restored below.
            owner.applyVictorDamage(event.getNewDamage());
        }
        // После каждого удара Виктор восстанавливается до полного здоровья.
        victor.setHealth(victor.getMaxHealth());
    }

    /**
     * Разоритель, призванный Лионхартом, не роняет седло.
     */
    @SubscribeEvent
    public static void onRavagerDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Ravager ravager)) {
            return;
        }
        // The flag lives in persistent data. A ravager without it reads false and drops normally.
        if (!ravager.getPersistentData().getBoolean("daldatia_lionheart_summon")) {
            return;
        }
        // Every saddle stack is removed; all other drops stay.
        event.getDrops().removeIf(drop -> drop.getItem().is(Items.SADDLE));
    }
}
