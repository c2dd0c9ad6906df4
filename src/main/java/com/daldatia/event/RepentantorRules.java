package com.daldatia.event;

import com.daldatia.DaldaTiaMod;
import com.daldatia.data.player.FotifoHeartData;
import com.daldatia.entity.repentantor.RadiantNailEntity;
import com.daldatia.entity.repentantor.RepentantorDescent;
import com.daldatia.entity.repentantor.RepentantorDialogue;
import com.daldatia.entity.repentantor.RepentantorEntity;
import com.daldatia.entity.repentantor.RepentantorLine;
import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Battle rules enforced around a Repentantor in her BATTLE state: no projectiles, no high leaps,
 * no totems, no golden-apple healing and no allied mobs.
 */
@EventBusSubscriber(modid = "daldatia")
public final class RepentantorRules {
    /** Damage type used for the boss's executions. */
    public static final ResourceKey<DamageType> REPENTANCE =
        ResourceKey.create(Registries.DAMAGE_TYPE, DaldaTiaMod.id("repentance"));

    /** Damage type used for the fixed high-leap punishment. */
    public static final ResourceKey<DamageType> REPENTANCE_FIXED =
        ResourceKey.create(Registries.DAMAGE_TYPE, DaldaTiaMod.id("repentance_fixed"));

    /** Damage type for the boss's own attacks, credited to her. */
    public static final ResourceKey<DamageType> STRIKE =
        ResourceKey.create(Registries.DAMAGE_TYPE, DaldaTiaMod.id("repentantor_strike"));

    /** The max-health modifier applied when a golden apple is eaten in battle. */
    public static final ResourceLocation APPLE_MODIFIER = DaldaTiaMod.id("repentant_apple");

    /** Height above the boss at which an airborne player is punished. */
    public static final double LEAP_HEIGHT = 5.0D;

    /** Horizontal distance from the boss within which a leap is punished. */
    public static final double LEAP_RANGE = 48.0D;

    /**
     * Fixed damage per punished leap; 10 health is five hearts.
     */
    public static final float LEAP_DAMAGE = 10.0F;

    /** Vertical velocity a punished player is slammed down with. */
    public static final double SLAM_SPEED = -3.0D;

    /**
     * Radius used to find the battling boss for every rule. Death notices use 1.5 times this,
     * which is 96.
     */
    public static final double RULE_RANGE = 64.0D;

    /** Per-line emission cooldown so a held player cannot spam a phrase. */
    private static final int LINE_COOLDOWN = 60;

    /** Max health taken by a plain / enchanted golden apple. */
    private static final float APPLE_ABSORPTION = 4.0F;
    private static final float ENCHANTED_ABSORPTION = 16.0F;

    /** Lowest max health the apple penalty may leave. */
    private static final double MIN_MAX_HEALTH = 2.0D;

    /** Players already punished during their current time in the air. */
    private static final Set<UUID> LEAPED = new HashSet<>();

    /**
     * Game time each line was last said. It is keyed by line only, so the cooldown is shared by
     * all bosses and levels.
     */
    private static final Map<RepentantorLine, Long> LAST_SAID = new EnumMap<>(RepentantorLine.class);

    /**
     * Deferred actions, drained at the end of the next server tick.
     */
    private static final List<Runnable> PENDING = new ArrayList<>();

    private RepentantorRules() {}

    /** Builds a source from one of this mod's own damage types. */
    public static DamageSource source(ServerLevel level, ResourceKey<DamageType> type) {
        // Throws if the damage type is absent from the registry.
        Holder<DamageType> holder = level.registryAccess()
            .registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(type);
        return new DamageSource(holder);
    }

    /** As above, but credited to the boss — for her own violence. */
    public static DamageSource strike(ServerLevel level, RepentantorEntity boss) {
        Holder<DamageType> holder = level.registryAccess()
            .registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(STRIKE);
        // The boss is both the direct and the causing entity, so kills are credited to her.
        return new DamageSource(holder, boss, boss);
    }

    /** The boss when she is actively in battle within {@code range}, else null. */
    public static RepentantorEntity battleBossNear(LivingEntity who, double range) {
        // The search box is a cube around who's bounding box, not a sphere. When several bosses
        // qualify, the first one returned is used.
        for (RepentantorEntity boss : who.level().getEntitiesOfClass(
            RepentantorEntity.class, who.getBoundingBox().inflate(range),
            b -> b.isAlive() && b.getState() == RepentantorEntity.State.BATTLE)) {
            return boss;
        }
        return null;
    }

    private static boolean punishable(Player p) {
        // Only living server players outside creative and spectator are subject to the rules.
        return p instanceof ServerPlayer && p.isAlive()
            && !p.isCreative() && !p.isSpectator();
    }

    /** Emits a Repentantor line, throttled per phrase. */
    public static void sayLine(ServerLevel level, RepentantorEntity boss, RepentantorLine line) {
        say(level, boss, line);
    }

    private static void say(ServerLevel level, RepentantorEntity boss, RepentantorLine line) {
        long now = level.getGameTime();
        Long last = LAST_SAID.get(line);
        // With last = 100, a call at 159 is silent and one at 160 speaks. A clock lower than last
        // resets the cooldown instead of muting the line.
        if (last == null || now - last >= LINE_COOLDOWN || now < last) {
            LAST_SAID.put(line, now);
            RepentantorDialogue.say(level, boss.position(), line);
        }
    }

    private static boolean isPlayerProjectile(DamageSource source) {
        // Either a projectile entity owned by a player, or projectile-tagged damage attributed to
        // a player.
        if (source.getDirectEntity() instanceof Projectile proj && proj.getOwner() instanceof Player) {
            return true;
        }
        return source.is(DamageTypeTags.IS_PROJECTILE) && source.getEntity() instanceof Player;
    }

    /** Every hit on the boss: suffocation, the void and player projectiles are refused. */
    @SubscribeEvent
    public static void onBossIncoming(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof RepentantorEntity boss)
            || !(boss.level() instanceof ServerLevel level)) {
            return;
        }
        DamageSource source = event.getSource();
        // Being stuck in blocks or drowning is cancelled and the blockage relieved.
        if (source.is(DamageTypes.IN_WALL) || source.is(DamageTypes.DROWN)) {
            event.setCanceled(true);
            boss.relieveBlockage(level);
            return;
        }
        // Falling out of the world moves her back to safety.
        if (source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            event.setCanceled(true);
            boss.teleportToSafety(level);
            say(level, boss, RepentantorLine.VOID);
            return;
        }
        // No ranged attacks: a player's projectile is refused, with a warning.
        if (isPlayerProjectile(source)) {
            event.setCanceled(true);
            say(level, boss, RepentantorLine.RANGED);
        }
    }

    /**
     * A player airborne at least {@link #LEAP_HEIGHT} above a battling boss and
     * within {@link #LEAP_RANGE} of her is slammed down and hurt, once per leap.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // Swimming, bubble columns and creative flight do not count as airborne. Any such tick, or
        // landing, clears the mark so the next leap can be punished.
        boolean airborne = !player.onGround() && !player.isInWaterOrBubble()
            && !player.getAbilities().flying;
        if (!airborne) {
            LEAPED.remove(player.getUUID());
            return;
        }
        if (LEAPED.contains(player.getUUID())) {
            return;
        }
        // The boss search runs only on even ticks, halving its cost. A leap is caught at most one
        // tick late.
        if (!punishable(player) || player.tickCount % 2 != 0) {
            return;
        }
        RepentantorEntity boss = battleBossNear(player, RULE_RANGE);
        if (boss == null) {
            return;
        }
        // Measured feet to feet. A boss at Y 64 punishes a player at Y 69 or higher.
        double above = player.getY() - boss.getY();
        // Horizontal distance only. This narrows the 64-block cube search to a 48-block radius.
        double horizontal = Math.hypot(player.getX() - boss.getX(), player.getZ() - boss.getZ());
        if (above < LEAP_HEIGHT || horizontal > LEAP_RANGE) {
            return;
        }
        // Marked before the slam, so the same leap is punished only once even if the player stays
        // airborne.
        LEAPED.add(player.getUUID());
        // Slam the player straight down, cancelling any glide's forward drift.
        if (player.isFallFlying()) {
            player.stopFallFlying();
        }
        // Horizontal speed keeps 20 percent, so 1.0 becomes 0.2.
        player.setDeltaMovement(player.getDeltaMovement().x * 0.2D, SLAM_SPEED,
            player.getDeltaMovement().z * 0.2D);
        // Makes the server send the new velocity to the client.
        player.hurtMarked = true;
        // Cleared so the hit is not absorbed by invulnerability left from an earlier hit.
        player.invulnerableTime = 0;
        player.hurt(source(level, REPENTANCE_FIXED), LEAP_DAMAGE);
        level.playSound(null, player.blockPosition(),
            SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 1.0F, 0.8F);
        say(level, boss, RepentantorLine.HIGH_JUMP);
    }

    /** Living non-player mobs that fight on a player's side. */
    public static boolean isPlayerAlly(LivingEntity e) {
        if (e instanceof Player || e instanceof RepentantorEntity || !e.isAlive()) {
            return false;
        }
        if (e instanceof IronGolem golem) {
            return golem.isPlayerCreated();
        }
        if (e instanceof SnowGolem) {
            return true;
        }
        if (e instanceof Wolf wolf) {
            return wolf.isTame();
        }
        // Other owned mobs count only if they are not animals and a player owns them.
        return e instanceof OwnableEntity owned
            && (!(e instanceof Animal) && owned.getOwner() instanceof Player);
    }

    /** Kills every player ally around the boss. */
    public static void purgeAllies(ServerLevel level, RepentantorEntity boss) {
        boolean any = false;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
            boss.getBoundingBox().inflate(RULE_RANGE), RepentantorRules::isPlayerAlly)) {
            e.invulnerableTime = 0;
            // At least 1000, or ten times max health if larger. A 200-health mob takes 2000.
            e.hurt(source(level, REPENTANCE), Math.max(1000.0F, e.getMaxHealth() * 10.0F));
            any = true;
        }
        if (any) {
            say(level, boss, RepentantorLine.ALLY);
        }
    }

    /** A golden apple eaten in battle turns regeneration into wither and costs max health. */
    @SubscribeEvent
    public static void onUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
            || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        ItemStack stack = event.getItem();
        boolean plain = stack.is(Items.GOLDEN_APPLE);
        if (!plain && !stack.is(Items.ENCHANTED_GOLDEN_APPLE)) {
            return;
        }
        if (!punishable(player)) {
            return;
        }
        RepentantorEntity boss = battleBossNear(player, RULE_RANGE);
        if (boss == null) {
            return;
        }
        // Regeneration is replaced by wither of the same length and strength.
        MobEffectInstance regen = player.getEffect(MobEffects.REGENERATION);
        if (regen != null) {
            player.removeEffect(MobEffects.REGENERATION);
            player.addEffect(new MobEffectInstance(
                MobEffects.WITHER, regen.getDuration(), regen.getAmplifier()));
        }
        float penalty = plain ? APPLE_ABSORPTION : ENCHANTED_ABSORPTION;
        reduceMaxHealth(player, penalty);
        say(level, boss, RepentantorLine.GOLDEN_APPLE);
    }

    private static void reduceMaxHealth(ServerPlayer player, float amount) {
        AttributeInstance attr = player.getAttribute(Attributes.MAX_HEALTH);
        if (attr == null) {
            return;
        }
        AttributeModifier existing = attr.getModifier(APPLE_MODIFIER);
        // Penalties stack on one modifier: two plain apples give -8.
        double total = (existing == null ? 0.0D : existing.amount()) - amount;
        // The floor keeps max health at 2 or more. With base 20 the modifier stops at -18, even if
        // -32 was reached.
        total = Math.max(total, MIN_MAX_HEALTH - attr.getBaseValue());
        // A modifier id can be present only once, so the old one is removed before the new total
        // is added.
        attr.removeModifier(APPLE_MODIFIER);
        attr.addPermanentModifier(new AttributeModifier(
            APPLE_MODIFIER, total, AttributeModifier.Operation.ADD_VALUE));
        // Current health is clamped to the lowered maximum.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
    }

    /** Removes the golden-apple max-health penalty. */
    public static void restore(Player player) {
        AttributeInstance attr = player.getAttribute(Attributes.MAX_HEALTH);
        // Does nothing when no penalty is present.
        if (attr != null && attr.getModifier(APPLE_MODIFIER) != null) {
            attr.removeModifier(APPLE_MODIFIER);
            if (player.getHealth() > player.getMaxHealth()) {
                player.setHealth(player.getMaxHealth());
            }
        }
    }

    /** Removes the apple penalty from every online player. */
    public static void restoreAll(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            restore(p);
        }
    }

    /** Sweeps leftover nails, then lifts the apple penalty if no descent is active. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Nails are always swept on login. The apple penalty is lifted only when no descent is
        // active.
        if (event.getEntity() instanceof ServerPlayer sp) {
            RadiantNailEntity.sweep(sp);
        }
        if (event.getEntity() instanceof ServerPlayer p
            && p.getServer() != null
            && !RepentantorDescent.anyActive(p.getServer())) {
            restore(p);
        }
    }

    /** On respawn the apple penalty is lifted if no descent is still running. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer p
            && p.getServer() != null && !RepentantorDescent.anyActive(p.getServer())) {
            restore(p);
        }
    }

    /** Whether the player carries a Fotifo heart whose cooldown has run out. */
    private static boolean hasReadyFotifoHeart(ServerPlayer player) {
        // The heart may be anywhere in the inventory, but it counts only once its cooldown has
        // reached zero.
        return player.getInventory().contains(stack -> stack.is(ModItems.FOTIFO_HEART.get()))
            && FotifoHeartData.get(player.server).remaining(player.server, player.getUUID()) <= 0L;
    }

    /**
     * No totems: a lethal hit on a player holding a totem or a ready Fotifo
     * heart is zeroed and replaced by an execution on the next tick.
     */
    @SubscribeEvent
    public static void onDamagePre(LivingDamageEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
            || !(player.level() instanceof ServerLevel level) || !punishable(player)) {
            return;
        }
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        if (!main.is(Items.TOTEM_OF_UNDYING) && !off.is(Items.TOTEM_OF_UNDYING)
            && !hasReadyFotifoHeart(player)) {
            return;
        }
        // Damage that bypasses invulnerability is left alone.
        if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return;
        }
        RepentantorEntity boss = battleBossNear(player, RULE_RANGE);
        if (boss == null) {
            return;
        }
        // Only lethal hits are intercepted.
        if (event.getNewDamage() < player.getHealth() + player.getAbsorptionAmount()) {
            return;
        }
        // Zeroing the hit means no death happens this tick, so neither the totem nor the heart can
        // trigger on it.
        event.setNewDamage(0.0F);
        // Kill the player on the next server tick instead.
        PENDING.add(() -> {
            // The player may have died or left the level in the meantime. The delayed kill runs
            // only if they are still alive in a server level.
            if (player.isAlive() && player.level() instanceof ServerLevel l) {
                player.invulnerableTime = 0;
                player.hurt(source(l, REPENTANCE), Float.MAX_VALUE);
            }
        });
        say(level, boss, RepentantorLine.TOTEM);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!PENDING.isEmpty()) {
            // The list is copied and cleared first, so actions queued while running wait for the
            // next tick and the list is not changed mid-iteration.
            List<Runnable> run = new ArrayList<>(PENDING);
            PENDING.clear();
            run.forEach(Runnable::run);
        }
        // Every 40 ticks, lift the apple penalty once no descent is active.
        MinecraftServer server = event.getServer();
        // anyActive is queried at most once per sweep, and only when some player actually carries
        // the modifier.
        if (server.getTickCount() % 40 == 0) {
            boolean checked = false;
            boolean active = false;
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                AttributeInstance attr = p.getAttribute(Attributes.MAX_HEALTH);
                if (attr == null || attr.getModifier(APPLE_MODIFIER) == null) {
                    continue;
                }
                if (!checked) {
                    active = RepentantorDescent.anyActive(server);
                    checked = true;
                }
                if (!active) {
                    restore(p);
                }
            }
        }
    }

    /** Tells a nearby battling boss that a player has died. */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)
            || !(p.level() instanceof ServerLevel)) {
            return;
        }
        RepentantorEntity boss = battleBossNear(p, RULE_RANGE * 1.5D);
        if (boss != null) {
            boss.onPlayerDied(p);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logging out clears the leap mark so the set does not keep offline players.
        LEAPED.remove(event.getEntity().getUUID());
        if (event.getEntity() instanceof ServerPlayer sp) {
            RadiantNailEntity.release(sp);
        }
    }
}
