/*
 * Keeps Wardens and entities of this mod's namespace from fighting, using isDecayMod as the shared
 * test. After each server tick, a Warden whose attack target is such an entity has its anger
 * toward it cleared and its target memory erased. Separately, any damage whose causing entity is a
 * Warden is cancelled when it hits such an entity.
 */
package com.daldatia.event;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Warden 与本模组生物互不战斗：Warden 不会以其为攻击目标，也无法对其造成伤害。
 * <p>
 * 判定依据为实体类型的注册命名空间是否为 daldatia。
 * </p>
 */
@EventBusSubscriber(modid = "daldatia")
public final class WardenPeaceEvents {

    private WardenPeaceEvents() {}

    /**
     * A null entity returns false. Every entity type registered under the daldatia namespace
     * counts.
     */
    private static boolean isDecayMod(Entity entity) {
        return entity != null && "daldatia".equals(
                BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getNamespace());
    }

    @SubscribeEvent
    public static void onWardenTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Warden warden)) return;
        if (warden.level().isClientSide) return;

        // An absent ATTACK_TARGET memory becomes null, and the tick does nothing.
        LivingEntity target = warden.getBrain()
                .getMemory(MemoryModuleType.ATTACK_TARGET)
                .orElse(null);
        // 每 tick 清除对本模组生物的怒气与攻击目标
        if (target != null && isDecayMod(target)) {
            // Anger toward the target is cleared as well as the memory, so neither record of that
            // entity is left.
            warden.getAngerManagement().clearAnger(target);
            warden.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        }
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // getEntity is the causing entity, so any damage credited to the Warden is cancelled, and
        // damage with no causing entity is untouched.
        Entity attacker = event.getSource().getEntity();
        if (attacker instanceof Warden && isDecayMod(event.getEntity())) {
            event.setCanceled(true);
        }
    }
}
