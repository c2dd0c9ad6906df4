/*
 * Two server-side skills for SleepingSeaEchoItem. Parry fires from LivingShieldBlockEvent when a
 * block lands within the configured window after raising the shield. It hits living targets in a
 * cone along the look direction. tryCombo checks for the shield in the off hand, pushes nearby
 * targets away and queues a Combo. The tick handler then advances each Combo through three
 * staggered rings that apply sonic capture. Both skills keep a ready-at game tick in the player's
 * persistent data. Every hit passes through canTarget, and the static COMBOS list is emptied when
 * the server stops.
 */
package com.daldatia.item;

import com.daldatia.config.DecayConfig;
import com.daldatia.effect.SonicCaptureEffect;
import com.daldatia.effect.StunEffect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Навыки щита «Эхо Спящего Моря»:
 * <ol>
 *   <li>ПАРИРОВАНИЕ — блок в первые тики удержания щита выпускает звуковой удар вдоль
 *       взгляда: урон, отталкивание, оглушение и звуковой захват целей в конусе.</li>
 *   <li>КОМБО — отталкивание врагов вокруг игрока и три расходящихся звуковых кольца;
 *       при достаточном числе попаданий игрок получает Спешку II.</li>
 * </ol>
 */
@EventBusSubscriber(modid = "daldatia")
public final class EchoShieldSkills {

    /**
     * Persistent-data key holding the absolute game tick at which parry is usable again. The combo
     * uses a separate key, so the two cooldowns never block each other.
     */
    private static final String PARRY_READY_KEY = "EchoParryReady";
    private static final String COMBO_READY_KEY = "EchoComboReady";

    private static final double PARRY_RANGE = 9.0;
    /**
     * Cosine of 50 degrees, about 0.643. A target passes when the unit vector toward it, dotted
     * with the look vector, is at least this, which gives a cone 100 degrees wide.
     */
    private static final double PARRY_COS = Math.cos(Math.toRadians(50));

    // Три расходящихся кольца.
    private static final int WAVE_COUNT = 3;
    /**
     * Ring w starts when the combo's t reaches w × 8: ticks 0, 8 and 16.
     */
    private static final int WAVE_SPACING = 8;
    /**
     * A ring lives for ages 0 through 8 inclusive, so at t = 8 the first ring's last frame and the
     * second ring's first frame are drawn together.
     */
    private static final int WAVE_LIFE = 8;

    private EchoShieldSkills() {
    }

    // === ПАРИРОВАНИЕ ===

    /** Блок щитом в начале удержания — звуковой удар вдоль взгляда; кулдаун из конфига. */
    @SubscribeEvent
    public static void onShieldBlock(LivingShieldBlockEvent event) {
        // Only server players inside a server level count, and only when the event reports that
        // the hit was actually blocked.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(player.level() instanceof ServerLevel level) || !event.getBlocked()) {
            return;
        }
        ItemStack using = player.getUseItem();
        // The shield must be the item currently in use in either hand; merely holding it is not
        // enough.
        if (!player.isUsingItem() || !(using.getItem() instanceof SleepingSeaEchoItem)) {
            return;
        }
        // getTicksUsingItem counts ticks since the shield went up. A block later than the
        // configured window is an ordinary block with no skill.
        if (player.getTicksUsingItem() > DecayConfig.ECHO_PARRY_WINDOW_TICKS.get()) {
            return;                                          // щит поднят слишком давно — не парирование
        }
        long now = level.getGameTime();
        CompoundTag data = player.getPersistentData();
        // With no stored key, the ready time is far in the past, so the first parry is never
        // blocked.
        long ready = data.contains(PARRY_READY_KEY) ? data.getLong(PARRY_READY_KEY) : Long.MIN_VALUE / 2;
        // Кулдаун считается по gameTime; аномально далёкий срок готовности не учитывается.
        if (now < ready && ready - now < 1_000_000L) {
            // Still cooling down. For example, now = 1000 and ready = 1100 gives a gap of 100, so
            // the parry is silently skipped.
            return;
        }
        // The cooldown is written before the effects run. In creative it is one second; otherwise
        // it is the configured seconds × 20, so 8 s gives now + 160.
        data.putLong(PARRY_READY_KEY, now + (player.isCreative() ? 20
                : DecayConfig.ECHO_PARRY_COOLDOWN_SECONDS.get() * 20L));
        parry(level, player);
    }

    private static void parry(ServerLevel level, ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 1.2F, 1.4F);
        // Draws a particle every 1.5 blocks up to 9, giving six bursts at 1.5, 3, …, 9.
        for (double d = 1.5; d <= PARRY_RANGE; d += 1.5) {
            Vec3 at = eye.add(look.scale(d));
            level.sendParticles(ParticleTypes.SONIC_BOOM, at.x, at.y, at.z, 1, 0, 0, 0, 0);
        }
        float damage = DecayConfig.ECHO_PARRY_DAMAGE.get().floatValue();
        // A cube of 9 around the eye point only pre-filters candidates. The exact distance and
        // cone checks follow.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(eye, eye).inflate(PARRY_RANGE))) {
            if (!canTarget(player, e)) {
                continue;
            }
            // Distance is measured to the bounding-box centre. A centre almost at the eye is
            // skipped so the division by len stays well defined.
            Vec3 rel = e.getBoundingBox().getCenter().subtract(eye);
            double len = rel.length();
            if (len > PARRY_RANGE || len < 0.001
                    || rel.scale(1.0 / len).dot(look) < PARRY_COS) {
                continue;                                    // узкий веер «куда смотрю»
            }
            // Clearing invulnerableTime lets the damage land even if the target was hurt moments
            // earlier.
            e.invulnerableTime = 0;
            e.hurt(player.damageSources().indirectMagic(player, player), damage);
            // отталкиваем по горизонтали вдоль взгляда
            Vec3 push = new Vec3(look.x, 0, look.z);
            // When the player looks straight up or down, the horizontal part is near zero and is
            // not normalized, so no push is applied.
            if (push.lengthSqr() > 1.0E-4) {
                push = push.normalize().scale(0.6);
                e.setDeltaMovement(e.getDeltaMovement().add(push.x, 0.25, push.z));
                // Marks the velocity change so it is sent to clients.
                e.hurtMarked = true;
            }
            // 40 ticks of stun. Sonic capture gets 100 ticks with argument 2, whereas the combo
            // rings pass 1.
            StunEffect.apply(e, 40);
            SonicCaptureEffect.apply(e, 100, 2);
        }
        // бонус: 10с Спешки II
        player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 200, 1));
    }

    // === КОМБО ===

    /**
     * Комбо щита: отталкивание врагов вокруг игрока и запуск трёх звуковых колец.
     * {@code false} — щита в левой руке нет или комбо на кулдауне.
     */
    public static boolean tryCombo(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        ItemStack shield = player.getItemInHand(InteractionHand.OFF_HAND);
        // Unlike parry, the combo requires the shield specifically in the off hand. The refusal
        // appears as an action-bar message.
        if (!(shield.getItem() instanceof SleepingSeaEchoItem)) {
            player.displayClientMessage(
                    Component.translatable("message.daldatia.sleeping_sea_echo.need_shield"),
                    true);
            return false;
        }
        long now = level.getGameTime();
        CompoundTag data = player.getPersistentData();
        long ready = data.contains(COMBO_READY_KEY) ? data.getLong(COMBO_READY_KEY) : Long.MIN_VALUE / 2;
        // Кулдаун считается по gameTime; аномально далёкий срок готовности не учитывается.
        if (now < ready && ready - now < 1_000_000L) {
            // Remaining ticks are rounded up to whole seconds: 21 ticks left gives (21 + 19) / 20
            // = 2.
            player.displayClientMessage(Component.translatable(
                    "message.daldatia.sleeping_sea_echo.cooldown",
                    (ready - now + 19) / 20), true);
            return false;
        }
        data.putLong(COMBO_READY_KEY, now + (player.isCreative() ? 20
                : DecayConfig.ECHO_COMBO_COOLDOWN_SECONDS.get() * 20L));
        // щит уходит на секундный кулдаун, блок прерывается
        player.getCooldowns().addCooldown(shield.getItem(), 20);
        // Ends the block so the shield cooldown set above applies immediately.
        player.stopUsingItem();
        player.swing(InteractionHand.OFF_HAND, true);

        // 1) отталкивание врагов вокруг игрока
        double radius = DecayConfig.ECHO_COMBO_RADIUS.get();
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 1.0F, 1.6F);
        // The push area is a box extending radius / 2 horizontally beyond the player's hitbox,
        // with no circular check. For example, a radius of 6 reaches 3 blocks out.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius * 0.5, 3.0, radius * 0.5))) {
            if (!canTarget(player, e)) {
                continue;
            }
            Vec3 d = e.position().subtract(player.position());
            Vec3 push = new Vec3(d.x, 0, d.z);
            // A target at exactly the player's x/z gets no horizontal push, only the 0.2 lift.
            push = push.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 0) : push.normalize().scale(0.6);
            e.setDeltaMovement(e.getDeltaMovement().add(push.x, 0.2, push.z));
            e.hurtMarked = true;
        }

        // 2) кольца стартуют тем же кадром
        COMBOS.add(new Combo(player.getUUID(), level.dimension(), player.position()));
        return true;
    }

    /**
     * Keeps the owner's UUID and dimension key rather than references, and both are looked up
     * again every tick.
     */
    private static final class Combo {
        final UUID owner;
        final ResourceKey<Level> dim;
        final Vec3 center;
        /**
         * Combo-local tick counter, starting at 0 on the first server tick after queuing.
         */
        int t;
        /**
         * Total sonic-capture applications across all rings. The same entity counts once per ring,
         * so it can add up to 3.
         */
        int applied;
        /**
         * One hit set per ring: a ring affects an entity only once, but later rings can affect it
         * again.
         */
        final List<Set<UUID>> hitByWave = new ArrayList<>();

        Combo(UUID owner, ResourceKey<Level> dim, Vec3 center) {
            this.owner = owner;
            this.dim = dim;
            this.center = center;
            for (int i = 0; i < WAVE_COUNT; i++) {
                hitByWave.add(new HashSet<>());
            }
        }
    }

    private static final List<Combo> COMBOS = new ArrayList<>();

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (COMBOS.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        Iterator<Combo> it = COMBOS.iterator();
        while (it.hasNext()) {
            Combo c = it.next();
            ServerLevel level = server.getLevel(c.dim);
            ServerPlayer owner = server.getPlayerList().getPlayer(c.owner);
            // Dropped when the dimension is gone, the owner logged out or died, or the owner is
            // now in another dimension.
            if (level == null || owner == null || !owner.isAlive() || owner.level() != level) {
                it.remove();
                continue;
            }
            if (!tickCombo(level, owner, c)) {
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        COMBOS.clear();
    }

    /** @return {@code false} — кольца отыграли. */
    private static boolean tickCombo(ServerLevel level, ServerPlayer owner, Combo c) {
        // Read from config on every tick, so a config change alters rings already in flight.
        double radius = DecayConfig.ECHO_COMBO_RADIUS.get();
        for (int w = 0; w < WAVE_COUNT; w++) {
            int age = c.t - w * WAVE_SPACING;
            if (age < 0 || age > WAVE_LIFE) {
                continue;
            }
            // The radius grows linearly from 10% to 100% over the ring's life. With a radius of 6,
            // age 0 gives 0.6, age 4 gives 3.0 and age 8 gives 6.0.
            double r = radius * Math.max(0.1, age / (double) WAVE_LIFE);
            // Rings are centred on the owner's current position, so they follow the player as they
            // move.
            Vec3 o = owner.position();
            if (age == 0) {
                // Pitch rises with each ring: 1.0, 1.15, 1.30.
                level.playSound(null, o.x, o.y, o.z, SoundEvents.WARDEN_SONIC_BOOM,
                        SoundSource.PLAYERS, 1.0F, 1.0F + 0.15F * w);
            }
            // The particle count scales with the ring's size but never drops below 12. At r = 6
            // there are 36 sonic-boom particles, and END_ROD appears on every third one, giving
            // 12.
            int n = (int) Math.max(12, r * 6);
            for (int i = 0; i < n; i++) {
                double a = 2 * Math.PI * i / n;
                level.sendParticles(ParticleTypes.SONIC_BOOM,
                        o.x + Math.cos(a) * r, o.y + 0.6, o.z + Math.sin(a) * r, 1, 0, 0, 0, 0);
                if (i % 3 == 0) {
                    level.sendParticles(ParticleTypes.END_ROD,
                            o.x + Math.cos(a) * r, o.y + 0.2, o.z + Math.sin(a) * r, 1, 0, 0, 0, 0);
                }
            }
            Set<UUID> hit = c.hitByWave.get(w);
            // The box spans ±r horizontally and ±4 vertically around the owner's feet. The circle
            // test below then drops the corners, so anything inside the disc is hit, not only what
            // sits on the edge.
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                    new AABB(o.x - r, o.y - 4, o.z - r, o.x + r, o.y + 4, o.z + r))) {
                if (!canTarget(owner, e) || hit.contains(e.getUUID())) {
                    continue;
                }
                if (Math.hypot(e.getX() - o.x, e.getZ() - o.z) > r) {
                    continue;                                // точная проверка по кругу
                }
                hit.add(e.getUUID());
                SonicCaptureEffect.apply(e, 100, 1);
                c.applied++;
            }
        }
        c.t++;
        // The last processed tick is t = 24 (2 × 8 + 8), so the combo runs for 25 ticks. The haste
        // check happens once, at the end.
        if (c.t > (WAVE_COUNT - 1) * WAVE_SPACING + WAVE_LIFE) {
            // Compared with the configured threshold. For example, a threshold of 3 is met by one
            // enemy caught by all three rings.
            if (c.applied >= DecayConfig.ECHO_COMBO_HASTE_APPLIES.get()) {
                // достаточно попаданий — 8с Спешки II
                owner.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 160, 1));
            }
            return false;
        }
        return true;
    }

    /**
     * Excludes the owner, dead entities, spectators and tamed animals owned by the owner. Other
     * players pass only when owner.canHarmPlayer allows it.
     */
    static boolean canTarget(Player owner, LivingEntity e) {
        if (e == owner || !e.isAlive() || e.isSpectator()) {
            return false;
        }
        if (e instanceof TamableAnimal t && t.isOwnedBy(owner)) {
            return false;
        }
        return !(e instanceof Player p) || owner.canHarmPlayer(p);
    }
}
