/*
 * Keeps per-target blood mark stacks and timed max-health reductions in static server-side state,
 * keyed by entity UUID. Marks are added with addMark or setMarks and expire together. recallAll
 * queues a recall per marked target in range. onServerTick advances recalls every tick and, on the
 * tick a recall ends, finishRecall spends the marks as damage, heals Ivel and applies the
 * reduction. Every fifth tick it expires marks and reductions, draws rings and drops stale
 * entries. Death, logout, clearAll and server stop remove marks or reductions, so static state
 * does not outlive its targets or the server.
 */
package com.daldatia.entity.ivel;

import com.daldatia.entity.BloodSwordEntity;
import com.daldatia.entity.IvelCorpseEntity;
import com.daldatia.entity.IvelEntity;
import com.daldatia.entity.IvelFrameEntity;
import com.daldatia.entity.IvelSpikeEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3f;

/**
 * Кровавые метки Ивель: до {@link #MAX_MARKS} стеков на цели.
 *
 * <p>При отзыве Ивель забирает {@link #PER_MARK_FRACTION} макс. здоровья цели за стек,
 * исцеляет себя на {@link #HEAL_PER_MARK_FRACTION} за стек и на время
 * ({@link #REDUCE_TICKS}) уменьшает макс. здоровье выжившей цели.
 */
@EventBusSubscriber(modid = "daldatia")
public final class IvelMarks {

    /**
     * Stack cap; addMark stops counting here and setMarks clamps to it.
     */
    public static final int MAX_MARKS = 5;
    /** Срок жизни меток после последнего наложения. */
    public static final int MARK_TICKS = 20 * 30;
    /** Длительность уменьшения макс. здоровья после отзыва. */
    public static final int REDUCE_TICKS = 20 * 30;
    /** Длительность отзыва в тиках; затем наносится урон. */
    public static final int RECALL_TICKS = 16;

    /** Доля макс. здоровья цели, забираемая за стек. */
    public static final double PER_MARK_FRACTION = 0.10;
    /** Доля макс. здоровья Ивель, исцеляемая за стек при отзыве. */
    public static final double HEAL_PER_MARK_FRACTION = 0.02;
    /** Потолок уменьшения относительно макс. здоровья без него. */
    private static final double MAX_REDUCTION_FRACTION = 0.80;

    public static final double BONUS_FRACTION = 0.05;

    /**
     * Key of the single transient MAX_HEALTH modifier; every reduction on a target is folded into
     * this one modifier, so it can be read, replaced or removed by id.
     */
    private static final ResourceLocation REDUCTION_ID = ResourceLocation.fromNamespaceAndPath("daldatia",
            "ivel_recall_reduction");

    /**
     * Small red dust for the orbit ring and recall thread; BLOOD_BIG is larger and used for
     * one-off bursts.
     */
    private static final DustParticleOptions BLOOD = new DustParticleOptions(new Vector3f(0.72f, 0.03f, 0.06f), 0.9f);
    private static final DustParticleOptions BLOOD_BIG = new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.08f), 1.3f);

    /**
     * Per-target state; it stays in ENTRIES while it has marks or a pending reduction, so an entry
     * with zero marks can still exist while a reduction runs out.
     */
    private static final class Entry {
        int marks;
        /** Тик, когда метки сгорят. */
        int markExpire;
        /** 0 — нет уменьшения; иначе тик его снятия. */
        int reduceExpire;
    }

    /** Идущий отзыв меток одной цели. */
    private static final class Recall {
        /**
         * Ivel and target are stored as UUIDs and looked up again each tick, so an entity that
         * unloads or dies ends the recall instead of being held.
         */
        final UUID ivel;
        final UUID target;
        /**
         * Ticks this recall has been advanced; it finishes once this reaches RECALL_TICKS.
         */
        int age;

        Recall(UUID ivel, UUID target) {
            this.ivel = ivel;
            this.target = target;
        }
    }

    /**
     * Keyed by target UUID and touched from static event handlers and API calls alike.
     */
    private static final Map<UUID, Entry> ENTRIES = new HashMap<>();
    /**
     * Holds at most one recall per target, because recallAll skips targets that isRecalling
     * reports.
     */
    private static final List<Recall> RECALLS = new ArrayList<>();

    private IvelMarks() {}

    /**
     * Может ли Ивель пометить существо: живое, не часть самой Ивель, не стойка для брони
     * и не игрок в творческом режиме или наблюдатель.
     */
    public static boolean canMark(final Entity entity) {
        // Ivel's own entities, armor stands and dead entities are rejected before the player
        // check; a non-player living entity that passes here is markable.
        if (!(entity instanceof LivingEntity living)
                || entity instanceof IvelEntity
                || entity instanceof BloodSwordEntity
                || entity instanceof IvelSpikeEntity
                || entity instanceof IvelFrameEntity
                || entity instanceof IvelCorpseEntity
                || entity instanceof ArmorStand
                || !living.isAlive()) {
            return false;
        }
        return !(entity instanceof Player player) || !(player.isCreative() || player.isSpectator());
    }

    /**
     * Targets with no entry count as 0 marks; this works on either side but only server code fills
     * ENTRIES.
     */
    public static int getMarks(final LivingEntity target) {
        final Entry e = ENTRIES.get(target.getUUID());
        return e == null ? 0 : e.marks;
    }

    /** Текущее уменьшение макс. здоровья цели (положительное число). */
    public static double getReduction(final LivingEntity target) {
        final AttributeInstance inst = target.getAttribute(Attributes.MAX_HEALTH);
        final AttributeModifier mod = inst == null ? null : inst.getModifier(REDUCTION_ID);
        // The modifier amount is stored negative, so it is negated to give a positive reduction;
        // no modifier gives 0.
        return mod == null ? 0 : -mod.amount();
    }

    /** Добавь 1 стек. Возвращает общее число стеков. */
    public static int addMark(final LivingEntity target) {
        // Returns 0 on the client or for unmarkable entities without creating an entry.
        if (!canMark(target) || !(target.level() instanceof ServerLevel level)) {
            return 0;
        }
        final MinecraftServer server = level.getServer();
        final Entry e = ENTRIES.computeIfAbsent(target.getUUID(), id -> new Entry());
        final int before = e.marks;
        // At the cap the count stays at 5, but the expiry below is still pushed back.
        if (e.marks < MAX_MARKS) {
            e.marks++;
        }
        // Каждое наложение продлевает срок всех меток.
        e.markExpire = server.getTickCount() + MARK_TICKS;
        // Sound, particles and the action-bar message only play when the count actually rose, so
        // hits on a capped target are silent.
        if (e.marks != before) { // на пределе — без эффектов
            level.playSound(null, target.blockPosition(), SoundEvents.WARDEN_HEARTBEAT,
                    SoundSource.HOSTILE, 0.8F, 1.3F);
            level.sendParticles(BLOOD_BIG, target.getX(), target.getY(0.6), target.getZ(),
                    6, 0.3, 0.4, 0.3, 0.0);
            if (target instanceof ServerPlayer player) {
                player.displayClientMessage(
                        Component.translatable("message.daldatia.ivel.marks", e.marks, MAX_MARKS), true);
            }
        }
        return e.marks;
    }

    /**
     * Задать число стеков (не больше {@link #MAX_MARKS}); 0 или меньше снимает метки.
     * Срок меток отсчитывается заново.
     */
    public static void setMarks(final LivingEntity target, final int count) {
        // Clearing comes first, so a count of 0 or less also removes any reduction, even for
        // targets canMark would reject.
        if (count <= 0) {
            clearMarks(target);
            return;
        }
        if (!canMark(target) || !(target.level() instanceof ServerLevel level)) {
            return;
        }
        final Entry e = ENTRIES.computeIfAbsent(target.getUUID(), id -> new Entry());
        // Example: setMarks(target, 9) stores 5 and resets the expiry to now plus 600 ticks.
        e.marks = Math.min(count, MAX_MARKS);
        e.markExpire = level.getServer().getTickCount() + MARK_TICKS;
        if (target instanceof ServerPlayer player) {
            player.displayClientMessage(
                    Component.translatable("message.daldatia.ivel.marks", e.marks, MAX_MARKS), true);
        }
    }

    /** Снимает метки и уменьшение без урона. */
    public static void clearMarks(final LivingEntity target) {
        // Reduction is removed even when there was no entry; the message is sent only if the
        // player actually had marks.
        final Entry e = ENTRIES.remove(target.getUUID());
        removeReduction(target);
        if (e != null && e.marks > 0 && target instanceof ServerPlayer player) {
            player.displayClientMessage(
                    Component.translatable("message.daldatia.ivel.marks", 0, MAX_MARKS), true);
        }
    }

    /** Сбрасывает все метки, отзывы и уменьшения. */
    public static void clearAll(final MinecraftServer server) {
        RECALLS.clear();
        // Keys are copied because the loop looks up entities while ENTRIES must be cleared
        // afterwards; targets not found in any level keep their modifier.
        for (final UUID id : new ArrayList<>(ENTRIES.keySet())) {
            final LivingEntity target = find(server, id);
            if (target != null) {
                removeReduction(target);
            }
        }
        ENTRIES.clear();
    }

    /**
     * Запускает отзыв у всех живых помеченных целей в пределах {@code radius},
     * если у них отзыв ещё не идёт. Возвращает число целей.
     */
    public static int recallAll(final IvelEntity ivel, final double radius) {
        if (!(ivel.level() instanceof ServerLevel level)) {
            return 0;
        }
        int count = 0;
        // Only entities in Ivel's own level are found, since lookup goes through that ServerLevel.
        for (final Map.Entry<UUID, Entry> en : ENTRIES.entrySet()) {
            // Marks are not consumed here; finishRecall reads the count when the recall ends, so
            // marks added meanwhile still count.
            if (en.getValue().marks <= 0 || isRecalling(en.getKey())) {
                continue;
            }
            Entity e = level.getEntity(en.getKey());
            if (e instanceof LivingEntity target && target.isAlive()
                    && target.distanceTo(ivel) <= radius) {
                // Only recallAll adds recalls.
                RECALLS.add(new Recall(ivel.getUUID(), target.getUUID()));
                count++;
            }
        }
        // One shared sound at Ivel, no matter how many targets.
        if (count > 0) {
            level.playSound(null, ivel.blockPosition(), SoundEvents.SCULK_CATALYST_BLOOM,
                    SoundSource.HOSTILE, 1.5F, 0.7F);
        }
        return count;
    }

    /** Наибольшее число стеков у живой цели в пределах {@code radius}. */
    public static int mostMarks(final IvelEntity ivel, final double radius) {
        if (!(ivel.level() instanceof ServerLevel level)) {
            return 0;
        }
        int most = 0;
        for (final Map.Entry<UUID, Entry> en : ENTRIES.entrySet()) {
            // Entries that cannot beat the current best are skipped before the entity lookup.
            if (en.getValue().marks <= most) {
                continue;
            }
            Entity e = level.getEntity(en.getKey());
            if (e instanceof LivingEntity target && target.isAlive()
                    && target.distanceTo(ivel) <= radius) {
                most = en.getValue().marks;
            }
        }
        return most;
    }

    /** Подсвечивает живые помеченные цели в пределах {@code radius}; возвращает их число. */
    public static int warnMarked(final IvelEntity ivel, final double radius) {
        if (!(ivel.level() instanceof ServerLevel level)) {
            return 0;
        }
        int n = 0;
        for (final Map.Entry<UUID, Entry> en : ENTRIES.entrySet()) {
            if (en.getValue().marks <= 0) {
                continue;
            }
            Entity e = level.getEntity(en.getKey());
            // Only living targets in Ivel's level and within radius are counted and highlighted.
            if (!(e instanceof LivingEntity target) || !target.isAlive()
                    || target.distanceTo(ivel) > radius) {
                continue;
            }
            n++;
            level.sendParticles(BLOOD_BIG, target.getX(), target.getY(0.5), target.getZ(),
                    10, 0.5, 0.6, 0.5, 0.0);
            level.playSound(null, target.blockPosition(), SoundEvents.WARDEN_HEARTBEAT,
                    SoundSource.HOSTILE, 1.2F, 0.7F);
        }
        return n;
    }

    /**
     * Linear scan of RECALLS; the list holds one recall per target at most.
     */
    private static boolean isRecalling(final UUID target) {
        for (final Recall r : RECALLS) {
            if (r.target.equals(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Наносит {@code target} долю его макс. здоровья магическим уроном от Ивель.
     *
     * @return прошёл ли урон.
     */
    public static boolean dealMaxHealthDamage(final IvelEntity ivel, final LivingEntity target,
                                              final double fraction) {
        if (fraction <= 0 || !target.isAlive()) {
            return false;
        }
        // Scales with the target's current max health, which already includes any reduction from
        // earlier recalls; e.g. 20 max health with fraction 0.3 deals 6.
        final float amount = (float) (target.getMaxHealth() * fraction);
        // Zeroing the invulnerability window keeps a recent hit from absorbing this damage.
        target.invulnerableTime = 0;
        // Indirect magic source with Ivel as both the direct and the causing entity.
        return target.hurt(ivel.damageSources().indirectMagic(ivel, ivel), amount);
    }

    /**
     * Heal is a share of a cap, not of damage dealt: phase 2 uses a fixed 500, otherwise Ivel's
     * max health.
     */
    private static void healIvel(final IvelEntity ivel, final int marks,
                                 final ServerLevel level) {
        if (!ivel.isAlive() || marks <= 0) {
            return;
        }
        final float cap = ivel.getPhase() == IvelPhase.PHASE_2 ? 500f : ivel.getMaxHealth();
        final float amount = (float) (cap * HEAL_PER_MARK_FRACTION * marks);
        // Example: phase 1, max 400, health 380, 5 marks gives 400 x 0.02 x 5 = 40, limited to 20
        // so health stops at the cap; if health is already at or above the cap nothing happens.
        final float gain = Math.min(amount, cap - ivel.getHealth());
        if (gain > 0f) {
            ivel.heal(gain);
            level.sendParticles(ParticleTypes.HEART, ivel.getX(), ivel.getY(0.9), ivel.getZ(),
                    10, 0.5, 0.6, 0.5, 0.0);
            level.playSound(null, ivel.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.HOSTILE, 1.5F, 0.8F);
        }
    }

    /** Завершает отзыв: урон, исцеление Ивель и уменьшение макс. здоровья цели. */
    private static void finishRecall(final IvelEntity ivel, final LivingEntity target,
                                     final ServerLevel level) {
        // A missing entry or zero marks means the marks expired or were cleared, so the recall
        // ends with no effect.
        final Entry e = ENTRIES.get(target.getUUID());
        final int marks = e == null ? 0 : e.marks;
        if (marks <= 0 || !target.isAlive()) {
            return;
        }
        final double fraction = marks * PER_MARK_FRACTION;
        // Размер уменьшения считается до урона.
        final double reduceBy = target.getMaxHealth() * fraction;
        // Zeroed before damage, so the entry no longer shows marks if the hit kills and onDeath
        // clears it.
        e.marks = 0;

        dealMaxHealthDamage(ivel, target, fraction);
        healIvel(ivel, marks, level);

        // Уменьшение — только выжившим.
        if (target.isAlive()) {
            // The same entry receives the reduction expiry, so onServerTick keeps it until the
            // reduction lapses.
            applyReduction(target, reduceBy, level.getServer().getTickCount() + REDUCE_TICKS, e);
        }

        level.sendParticles(BLOOD_BIG, target.getX(), target.getY(0.5), target.getZ(),
                14, 0.35, 0.5, 0.35, 0.02);
        level.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT,
                SoundSource.HOSTILE, 1.0F, 0.6F);
        if (target instanceof ServerPlayer player) {
            player.displayClientMessage(
                    Component.translatable("message.daldatia.ivel.marks", 0, MAX_MARKS), true);
        }
    }

    /**
     * Replaces the existing modifier with one whose size is the old reduction plus amount, capped
     * at 80 percent of max health without the modifier; the expiry is reset to the new tick.
     */
    private static void applyReduction(final LivingEntity target, final double amount,
                                       final int expireTick, final Entry e) {
        final AttributeInstance inst = target.getAttribute(Attributes.MAX_HEALTH);
        if (inst == null || amount <= 0) {
            return;
        }

        final AttributeModifier old = inst.getModifier(REDUCTION_ID);
        final double oldAmount = old == null ? 0 : -old.amount();
        // Removed first so inst.getValue() below is the max health without this modifier.
        inst.removeModifier(REDUCTION_ID);

        // Макс. здоровье без нашего модификатора.
        final double withoutOurs = inst.getValue();
        // Уменьшения складываются, но не больше потолка.
        final double total = Math.min(oldAmount + amount, withoutOurs * MAX_REDUCTION_FRACTION);
        if (total > 0) {
            inst.addTransientModifier(new AttributeModifier(REDUCTION_ID, -total,
                    AttributeModifier.Operation.ADD_VALUE));
            e.reduceExpire = expireTick;
        }
        // Health above the new max is cut down to it.
        clampHealth(target);
    }

    /**
     * Does nothing when the modifier is absent, so it is cheap to call from clearMarks on any
     * target.
     */
    private static void removeReduction(final LivingEntity target) {
        final AttributeInstance inst = target.getAttribute(Attributes.MAX_HEALTH);
        if (inst != null && inst.getModifier(REDUCTION_ID) != null) {
            inst.removeModifier(REDUCTION_ID);
            clampHealth(target);
        }
    }

    /**
     * Keeps current health within max health after it shrinks; raising max health never heals.
     */
    private static void clampHealth(final LivingEntity target) {
        if (target.getHealth() > target.getMaxHealth()) {
            target.setHealth(target.getMaxHealth());
        }
    }

    /**
     * Searches every loaded level and returns the first living entity with this UUID, or null when
     * none is loaded.
     */
    private static LivingEntity find(final MinecraftServer server, final UUID id) {
        for (final ServerLevel level : server.getAllLevels()) {
            final Entity e = level.getEntity(id);
            if (e instanceof LivingEntity living) {
                return living;
            }
        }
        return null;
    }

    @SubscribeEvent
    public static void onServerTick(final ServerTickEvent.Post event) {
        final MinecraftServer server = event.getServer();
        // Nothing to do when no target has state, so the per-tick cost is one check.
        if (ENTRIES.isEmpty() && RECALLS.isEmpty()) {
            return;
        }
        final int now = server.getTickCount();

        // Отзывы — каждый тик, остальное — раз в 5 тиков.
        tickRecalls(server);

        // The upkeep below runs only on ticks divisible by 5, so expiry can be up to 4 ticks late.
        if (now % 5 != 0) {
            return;
        }
        for (final Iterator<Map.Entry<UUID, Entry>> it = ENTRIES.entrySet().iterator(); it.hasNext();) {
            final Map.Entry<UUID, Entry> en = it.next();
            final Entry e = en.getValue();
            final LivingEntity target = find(server, en.getKey());

            // Target unloaded or dead: the entry is dropped without touching the modifier, since
            // there is no entity to change.
            if (target == null || !target.isAlive()) {
                // Цель пропала или мертва — запись больше не нужна.
                it.remove();
                continue;
            }

            // Срок уменьшения вышел.
            if (e.reduceExpire != 0 && now >= e.reduceExpire) {
                removeReduction(target);
                e.reduceExpire = 0;
            }

            // Метки сгорают разом.
            if (e.marks > 0 && now >= e.markExpire) {
                e.marks = 0; // без урона
                if (target instanceof ServerPlayer player) {
                    player.displayClientMessage(
                            Component.translatable("message.daldatia.ivel.marks", 0, MAX_MARKS), true);
                }
            }

            // Кольцо частиц по числу стеков.
            if (e.marks > 0 && now % 10 == 0 && target.level() instanceof ServerLevel level) {
                // Ring radius follows hitbox width; e.g. width 0.6 gives 0.68.
                final double radius = target.getBbWidth() * 0.8 + 0.2;
                final double base = now * 0.25;
                for (int i = 0; i < e.marks; i++) {
                    // One particle per stack, spaced 2π/marks apart; base turns 0.25 rad per tick,
                    // so the ring moves 2.5 rad between draws.
                    final double a = base + i * (2 * Math.PI / e.marks);
                    level.sendParticles(BLOOD,
                            target.getX() + Math.cos(a) * radius,
                            target.getY(0.5) + Math.sin(base * 0.5 + i) * 0.3,
                            target.getZ() + Math.sin(a) * radius,
                            1, 0, 0, 0, 0.0);
                }
            }

            // An entry is kept only while it has marks or a pending reduction.
            if (e.marks <= 0 && e.reduceExpire == 0) {
                it.remove();
            }
        }
    }

    /**
     * Ведёт отзывы: рисует нить крови от Ивель к цели. Отзыв снимается, если Ивель или цель
     * пропали или мертвы, находятся в разных мирах или меток больше нет.
     */
    private static void tickRecalls(final MinecraftServer server) {
        for (final Iterator<Recall> it = RECALLS.iterator(); it.hasNext();) {
            final Recall r = it.next();
            // Ivel is searched in every level, so a recall survives Ivel moving; the same-level
            // check below then decides.
            final LivingEntity target = find(server, r.target);
            IvelEntity ivel = null;
            for (final ServerLevel level : server.getAllLevels()) {
                final Entity e = level.getEntity(r.ivel);
                if (e instanceof IvelEntity found) {
                    ivel = found;
                    break;
                }
            }
            if (target == null || ivel == null || !target.isAlive() || !ivel.isAlive()
                    || target.level() != ivel.level()
                    || !(target.level() instanceof ServerLevel level)
                    || getMarks(target) <= 0) {
                it.remove();
                continue;
            }
            // Age rises before the check, so the recall ends on the sixteenth tick it is advanced.
            r.age++;

            final Vec3 from = ivel.position().add(0, 1.3, 0);
            final Vec3 to = target.position().add(0, target.getBbHeight() * 0.55, 0);
            // Начало нити за {@link #RECALL_TICKS} тиков сдвигается от Ивель к цели.
            final double progress = Math.min(1.0, r.age / (double) RECALL_TICKS);
            final Vec3 start = from.lerp(to, progress);
            final double length = start.distanceTo(to);
            // About 1.5 points per block, clamped to 2..28; e.g. a 10-block thread gives 15
            // segments and 16 particles, since the loop includes both ends.
            final int points = Math.max(2, Math.min(28, (int) (length * 1.5)));
            for (int i = 0; i <= points; i++) {
                final Vec3 p = start.lerp(to, i / (double) points);
                level.sendParticles(BLOOD, p.x, p.y, p.z, 1, 0.02, 0.02, 0.02, 0.0);
            }

            if (r.age >= RECALL_TICKS) {
                // Removed before finishRecall so the iterator is done with this recall before its
                // outcome is applied.
                it.remove();
                finishRecall(ivel, target, level);
            }
        }
    }

    /** Смерть помеченной цели снимает её метки. */
    @SubscribeEvent
    public static void onDeath(final LivingDeathEvent event) {
        final LivingEntity dead = event.getEntity();
        // Server side only, and only for targets that have an entry.
        if (dead.level().isClientSide || !ENTRIES.containsKey(dead.getUUID())) {
            return;
        }
        clearMarks(dead);
    }

    /**
     * A leaving player's marks and reduction are removed, so the modifier is not left on them.
     */
    @SubscribeEvent
    public static void onLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        final Player player = event.getEntity();
        if (!player.level().isClientSide && ENTRIES.containsKey(player.getUUID())) {
            clearMarks(player);
        }
    }

    /**
     * Static state outlives a single server instance in the same JVM, so both collections are
     * emptied when it stops.
     */
    @SubscribeEvent
    public static void onServerStopped(final ServerStoppedEvent event) {
        ENTRIES.clear();
        RECALLS.clear();
    }
}
