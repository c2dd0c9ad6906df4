package com.daldatia.event;

import com.daldatia.entity.BlancheEntity;
import com.daldatia.entity.CoronaEntity;
import com.daldatia.entity.FotifoEntity;
import com.daldatia.entity.IvelEntity;
import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.entity.DaldaTiaEntity;
import com.daldatia.entity.boss.black.BlackEntity;
import com.daldatia.entity.boss.luna.LunaEntity;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;
import com.daldatia.entity.empress.EmpressOfWitherEntity;
import com.daldatia.entity.girl44.Girl44Entity;
import com.daldatia.entity.guardcaptain.GuardCaptainEntity;
import com.daldatia.entity.lionheart.VictorEntity;
import com.daldatia.entity.milkywhale.MilkyWhaleEntity;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;
import com.daldatia.entity.princess.IncompleteWitherPrincessEntity;
import com.daldatia.entity.qilin.QilinEntity;
import com.daldatia.entity.repentantor.RepentantorEntity;
import com.daldatia.entity.sylvaneth.SilverbloodHeartEntity;
import com.daldatia.entity.sylvaneth.SylvanethEntity;
import com.daldatia.entity.wilders.WildersChief;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Caps the damage every boss in the mod can take at MAX_DAMAGE_PER_SECOND.
 *
 * The limit is enforced over a rolling window: each damage event walks the history
 * of damage taken within the last WINDOW_TICKS, and whatever would push the total
 * past MAX_DAMAGE_PER_SECOND is clamped away.
 */
@EventBusSubscriber(modid = "daldatia")
public final class BossDamageCapEvents {

    /**
     * With WINDOW_TICKS at 20 ticks per second, this allows at most 20 damage to one boss within
     * any one-second span.
     */
    public static final float MAX_DAMAGE_PER_SECOND = 20.0F;
    public static final int WINDOW_TICKS = 20;

    /**
     * Each entry is {game tick, damage actually applied}. Weak keys let a removed boss's history
     * be collected.
     */
    private static final Map<LivingEntity, ArrayDeque<double[]>> RECENT = new WeakHashMap<>();

    private BossDamageCapEvents() {}

    public static boolean isBoss(LivingEntity entity) {
        return entity instanceof DaldaTiaEntity
                || entity instanceof MilkyWhaleEntity
                || entity instanceof BlancheEntity
                || entity instanceof CoronaEntity
                || entity instanceof JoyfulReaperEntity
                || entity instanceof FotifoEntity
                || entity instanceof IvelEntity
                || entity instanceof LunaEntity
                || entity instanceof BlackEntity
                || entity instanceof MechanicalBossEntity
                || entity instanceof VictorEntity
                || entity instanceof QilinEntity
                || entity instanceof MirrorOfRancorEntity
                || entity instanceof GuardCaptainEntity
                || entity instanceof IncompleteWitherPrincessEntity
                || entity instanceof EmpressOfWitherEntity
                // The drop glow and the damage cap both depend on isBoss(),
                // so every boss class must be listed here.
                || entity instanceof SylvanethEntity
                || entity instanceof SilverbloodHeartEntity
                || entity instanceof Girl44Entity
                || entity instanceof RepentantorEntity
                || entity instanceof WildersChief;
    }

    // Runs at LOWEST priority so the cap applies to the final damage value.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamagePre(LivingDamageEvent.Pre event) {
        LivingEntity target = event.getEntity();
        // History is kept only on the server, so client-side damage events never touch or grow it.
        if (target.level().isClientSide()) return;
        if (!isBoss(target)) return;

        // Damage that bypasses invulnerability (void, /kill) is not capped.
        if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;

        long now = target.level().getGameTime();
        ArrayDeque<double[]> recent = RECENT.computeIfAbsent(target, entity -> new ArrayDeque<>());

        // Drop anything older than WINDOW_TICKS from the front.
        while (!recent.isEmpty() && recent.peekFirst()[0] <= now - WINDOW_TICKS) {
            recent.pollFirst();
        }
        // Entries are appended with the current tick only, so they stay in tick order and trimming
        // the front suffices. A hit at tick 100 counts through tick 119 and is dropped at 120.
        double taken = 0.0;
        for (double[] entry : recent) taken += entry[1];

        // A full window yields 0, never negative. Example: 14 already taken leaves 6, so a
        // 10-damage hit is cut to 6.
        float allowed = (float) Math.max(0.0, MAX_DAMAGE_PER_SECOND - taken);
        float damage = event.getNewDamage();
        if (damage > allowed) {
            damage = allowed;
            event.setNewDamage(damage);
        }
        // Only the clamped amount is recorded, so the summed history never exceeds the cap. Zero
        // hits add no entry.
        if (damage > 0.0F) {
            recent.addLast(new double[]{ now, damage });
        }
    }
}
