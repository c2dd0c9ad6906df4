/*
 * Runs a weapon's server-side abilities: the release of a held input casts either a charged dash
 * or a tapped meteor shower, and full-strength melee hits queue a delayed water-spirit strike.
 * Each ability's cooldown is stored as a ready-at game time in the player's persistent data.
 * onIncoming marks whether a hit was full-strength, and onDamaged reads that mark for the same hit
 * to queue a spirit. Spirits, showers and dashes wait in three static lists that onServerTick
 * advances once per server tick. Each tick it finds every entry's owner and level again by UUID
 * and dimension key, and it drops entries whose owner is offline, dead or in a missing level.
 * Server stop empties all three lists.
 */
package com.daldatia.item;

import com.daldatia.config.DecayConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Star Sky Voyage skills — tap for an AoE meteor shower, hold for a forward Shade Dash line; and
 * passive elemental-spirit strikes after every full-strength hit.
 *
 * <p>INPUT SCHEME: <b>tap</b> = meteor shower (AoE around the aimed block), <b>hold</b> for the
 * configured charge time = forward Shade Dash line. Each has its own cooldown.
 *
 * <p>SPIRIT PASSIVE: every full-strength hit summons one of three water spirits a short beat later
 * (the delay scales with attack speed) — a crashing wave, a geyser that launches targets, or a
 * whirlpool — each dealing 1/3 of the attack damage in a small AoE.
 */
@EventBusSubscriber(modid = "daldatia")
public final class StarVoyageSkills {

    /**
     * The two READY keys hold the game time at which each ability may be used again. FULL_KEY
     * carries the full-strength flag from onIncoming to onDamaged.
     */
    private static final String DASH_READY_KEY = "StarVoyageDashReady";
    private static final String METEOR_READY_KEY = "StarVoyageMeteorReady";
    private static final String FULL_KEY = "StarVoyageFullHit";

    /** Maximum distance from the eyes to the meteor shower's aim point. */
    private static final double METEOR_RANGE = 24.0;

    // ---- Pending spirits, meteor showers and dashes (server-tick driven) --------

    private record Spirit(UUID owner, UUID target, ResourceKey<Level> dim, int[] due, float damage) {
    }

    /** An in-progress meteor shower: timed impacts spread over a landing area. */
    private static final class Meteor {
        final UUID owner;
        final ResourceKey<Level> dim;
        final Vec3 center;
        /**
         * t counts ticks since the shower began, and fired counts meteors dropped so far. The tick
         * driver removes the shower once fired reaches the configured count.
         */
        int t;
        int fired;

        Meteor(UUID owner, ResourceKey<Level> dim, Vec3 center) {
            this.owner = owner;
            this.dim = dim;
            this.center = center;
        }
    }

    /** An in-progress Shade Dash line. */
    private static final class Dash {
        final UUID owner;
        final ResourceKey<Level> dim;
        final Vec3 dir;
        /**
         * Remaining dash distance in blocks, reduced by the nominal step each tick.
         */
        double left;
        boolean hit;

        Dash(UUID owner, ResourceKey<Level> dim, Vec3 dir, double dist) {
            this.owner = owner;
            this.dim = dim;
            this.dir = dir;
            this.left = dist;
        }
    }

    /**
     * All players share these queues. Entries store UUIDs rather than entity references, so every
     * tick finds the entities again and an owner who logs out ends the entry.
     */
    private static final List<Spirit> SPIRITS = new ArrayList<>();
    private static final List<Meteor> METEORS = new ArrayList<>();
    private static final List<Dash> DASHES = new ArrayList<>();

    private StarVoyageSkills() {
    }

    private static boolean ready(ServerPlayer p, String key) {
        CompoundTag d = p.getPersistentData();
        long now = p.serverLevel().getGameTime();
        // A missing key defaults to Long.MIN_VALUE / 2, so any game time counts as ready. Halving
        // keeps r - now from wrapping around: for any non-negative now it stays a large negative
        // number.
        long r = d.contains(key) ? d.getLong(key) : Long.MIN_VALUE / 2;
        // A cooldown implausibly far in the future is stale (e.g. game time went back) and counts as ready.
        return now >= r || (r - now) >= 10_000_000L;
    }

    private static void startCooldown(ServerPlayer p, String key, int ticks) {
        // Creative mode caps the cooldown at 40 ticks. For example, a 200-tick cooldown becomes
        // 40, while a 20-tick one stays 20.
        p.getPersistentData().putLong(key,
                p.serverLevel().getGameTime() + (p.isCreative() ? Math.min(ticks, 40) : ticks));
    }

    private static int dashCooldownTicks() {
        // The config value is in seconds, at 20 ticks per second, so 5 seconds gives 100 ticks.
        return DecayConfig.STAR_VOYAGE_DASH_COOLDOWN_SECONDS.get() * 20;
    }

    public static boolean dashReady(ServerPlayer p) {
        return ready(p, DASH_READY_KEY);
    }

    /** Sound and particle cue played around the player when the hold charge is full. */
    public static void chargeReadyFx(ServerPlayer p) {
        // A null player argument sends the sound to everyone nearby, the caster included.
        p.serverLevel().playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.PLAYERS, 1.0F, 1.6F);
        p.serverLevel().sendParticles(ParticleTypes.END_ROD, p.getX(), p.getY() + 1.0, p.getZ(), 12, 0.4, 0.6,
                0.4, 0.02);
    }

    /** A held release casts a Shade Dash, a tap releases a meteor shower. */
    public static void onRelease(ServerPlayer player, int heldTicks) {
        // Holding at least the charge threshold casts the dash, and anything shorter casts the
        // shower. With a threshold of 20, a 19-tick hold casts the shower. A dash on cooldown
        // shows an action-bar message, while a shower on cooldown silently does nothing.
        if (heldTicks >= DecayConfig.STAR_VOYAGE_CHARGE_TICKS.get()) {
            if (!dashReady(player)) {
                player.displayClientMessage(Component.translatable("message.daldatia.star_sky_voyage.cooldown"), true);
                return;
            }
            // The cooldown is written before the dash is queued, so a second release in the same
            // tick finds the dash not ready.
            startCooldown(player, DASH_READY_KEY, dashCooldownTicks());
            startDash(player);
        } else {
            if (!ready(player, METEOR_READY_KEY)) return;
            startCooldown(player, METEOR_READY_KEY, DecayConfig.STAR_VOYAGE_METEOR_COOLDOWN_TICKS.get());
            startMeteor(player);
        }
    }

    // ---- Spirit passive ----------------------------------------------------------

    /** Melee with the item: bonus damage against aquatic targets, and remember whether the hit was full-strength. */
    @SubscribeEvent
    public static void onIncoming(LivingIncomingDamageEvent event) {
        DamageSource src = event.getSource();
        // Only counts hits where the causing entity is also the direct entity, so projectiles and
        // other indirect damage are skipped. The PLAYER_ATTACK check also excludes the spirit and
        // meteor hits, which use indirectMagic, so those never queue further spirits.
        if (!(src.getDirectEntity() instanceof ServerPlayer player) || src.getEntity() != player) return;
        if (!(player.getMainHandItem().getItem() instanceof StarSkyVoyageItem)) return;
        if (!src.is(DamageTypes.PLAYER_ATTACK)) return;

        LivingEntity target = event.getEntity();
        // A target counts as aquatic if it has either entity tag, or if it is a hostile mob in
        // water, rain or a bubble column.
        boolean aquatic = target.getType().is(EntityTypeTags.AQUATIC)
                || target.getType().is(EntityTypeTags.CAN_BREATHE_UNDER_WATER)
                || ((target instanceof Enemy) && target.isInWaterRainOrBubble());
        if (aquatic) {
            event.setAmount(event.getAmount() + DecayConfig.STAR_VOYAGE_AQUATIC_BONUS.get().floatValue());
        }
        // The flag is overwritten on every qualifying hit. It is true when the attack-strength
        // scale, sampled at partial tick 0.5, is at least 0.9.
        player.getPersistentData().putBoolean(FULL_KEY, player.getAttackStrengthScale(0.5F) >= 0.9F);
    }

    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post event) {
        DamageSource src = event.getSource();
        if (!(src.getDirectEntity() instanceof ServerPlayer player) || src.getEntity() != player) return;
        if (!(player.getMainHandItem().getItem() instanceof StarSkyVoyageItem)) return;
        if (!src.is(DamageTypes.PLAYER_ATTACK)) return;
        CompoundTag d = player.getPersistentData();
        // Clearing the flag right away means one flagged hit queues at most one spirit. If no Post
        // event follows, the flag stays set until the next qualifying hit overwrites it.
        if (!d.getBoolean(FULL_KEY)) return;
        d.putBoolean(FULL_KEY, false);

        double atk = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Attack speed is floored at 0.5, so the delay is at most twice the configured value. The
        // delay is round(config / speed), but never below 4 ticks. For example, a config of 10
        // with speed 1.6 gives 6.25, which rounds to 6; with speed 4 it gives 2.5, which rounds to
        // 3 and is then raised to 4.
        double spd = Math.max(0.5, player.getAttributeValue(Attributes.ATTACK_SPEED));
        int delay = Math.max(4, (int) Math.round(DecayConfig.STAR_VOYAGE_SPIRIT_DELAY_TICKS.get() * (1.0 / spd)));
        // due is a one-element array because record components are final, and the tick driver
        // decrements it in place. Damage is fixed at a third of the attack attribute at hit time,
        // so an attack of 9 gives 3.
        SPIRITS.add(new Spirit(player.getUUID(), event.getEntity().getUUID(),
                player.level().dimension(), new int[]{delay}, (float) (atk / 3.0)));
    }

    /** Strikes around the target with one of three randomly chosen spirit forms. */
    private static void spiritStrike(ServerLevel level, ServerPlayer owner, LivingEntity target, float damage) {
        // nextInt(3) picks 0, 1 or 2 with equal chance.
        int kind = level.random.nextInt(3);
        Vec3 c = target.position();
        double r = DecayConfig.STAR_VOYAGE_BURST_RADIUS.get();
        level.playSound(null, c.x, c.y, c.z, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, SoundSource.PLAYERS, 1.2F, 0.7F);
        if (kind == 0) {
            // Crashing wave.
            ring(level, c, r, 24);
            burst(level, owner, c, r, damage, 0.0, 0.5);
        } else if (kind == 1) {
            // Geyser (water bolt).
            level.sendParticles(ParticleTypes.BUBBLE_COLUMN_UP, c.x, c.y + 0.2, c.z, 30, 0.4, 0.8, 0.4, 0.1);
            // The geyser covers 60% of the radius and adds 0.8 upward velocity to each entity it
            // hits.
            burst(level, owner, c, r * 0.6, damage, 0.8, 0.0);
        } else {
            // Whirlpool, then collapse.
            level.sendParticles(ParticleTypes.SPLASH, c.x, c.y + 0.2, c.z, 60, r * 0.4, 0.3, r * 0.4, 0.2);
            ring(level, c, r * 0.7, 16);
            // The whirlpool covers 70% of the radius and gives no launch.
            burst(level, owner, c, r * 0.7, damage, 0.0, 0.0);
        }
    }

    private static void ring(ServerLevel level, Vec3 c, double r, int n) {
        for (int i = 0; i < n; i++) {
            // The angles are evenly spaced, so n = 24 puts a particle every 15 degrees.
            double a = Math.PI * 2.0 * i / n;
            level.sendParticles(ParticleTypes.SPLASH, c.x + Math.cos(a) * r, c.y + 0.3, c.z + Math.sin(a) * r, 3,
                    0.1, 0.1, 0.1, 0.05);
        }
    }

    private static void burst(ServerLevel level, ServerPlayer owner, Vec3 c, double r, float damage,
                              double up, double unused) {
        // The box spans r horizontally, from 2 below to 3 above the centre. The hypot check then
        // trims the corners to a circle, so an entity offset (r, r) from the centre, about 1.41r
        // away, is skipped.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                new net.minecraft.world.phys.AABB(c.x - r, c.y - 2, c.z - r, c.x + r, c.y + 3, c.z + r))) {
            if (!EchoShieldSkills.canTarget(owner, e)) continue;
            if (Math.hypot(e.getX() - c.x, e.getZ() - c.z) > r) continue;
            // Resetting invulnerableTime lets this hit land right after another one, such as the
            // triggering melee hit or an earlier burst in hitDash.
            e.invulnerableTime = 0;
            e.hurt(owner.damageSources().indirectMagic(owner, owner), damage);
            if (up > 0) {
                e.setDeltaMovement(e.getDeltaMovement().add(0, up, 0));
                // hurtMarked makes the server send the changed velocity to the client.
                e.hurtMarked = true;
            }
        }
    }

    // ---- Round 1: tap → meteor shower -------------------------------------------

    /** Aim a block within range and rain a comet shower onto its surroundings. */
    private static void startMeteor(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        // The end point is 24 blocks along the look vector. The clip stops at block collision
        // shapes and ignores fluids. On a miss the centre is that far end, which can be in
        // mid-air.
        Vec3 end = eye.add(player.getLookAngle().scale(METEOR_RANGE));
        net.minecraft.world.phys.BlockHitResult hit = player.level().clip(new net.minecraft.world.level.ClipContext(
                eye, end, net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE, player));
        Vec3 center = hit.getType() == net.minecraft.world.phys.HitResult.Type.MISS ? end : hit.getLocation();
        METEORS.add(new Meteor(player.getUUID(), player.level().dimension(), center));
        player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.PLAYERS, 1.2F, 1.2F);
    }

    /** Advances an in-progress meteor shower by one tick. */
    private static void tickMeteor(ServerLevel level, ServerPlayer owner, Meteor m) {
        int total = DecayConfig.STAR_VOYAGE_METEOR_COUNT.get();
        double r = DecayConfig.STAR_VOYAGE_METEOR_RADIUS.get();
        // Every other tick drops one meteor until the configured count is reached.
        if (m.t % 2 == 0 && m.fired < total) {
            m.fired++;
            // Taking the square root of a uniform value spreads impacts evenly over the disc
            // instead of bunching them at the centre. For example, a draw of 0.25 lands at half
            // the radius.
            double a = level.random.nextDouble() * Math.PI * 2;
            double d = Math.sqrt(level.random.nextDouble()) * r;
            // The landing point keeps the aim point's height, so on uneven ground the impacts
            // happen at aim height.
            Vec3 land = new Vec3(m.center.x + Math.cos(a) * d, m.center.y, m.center.z + Math.sin(a) * d);
            // Fall streak + impact.
            level.sendParticles(ParticleTypes.END_ROD, land.x, land.y + 8.0, land.z, 6, 0.0, 3.0, 0.0, 0.05);
            level.sendParticles(ParticleTypes.FIREWORK, land.x, land.y + 0.2, land.z, 14, 0.3, 0.1, 0.3, 0.1);
            level.playSound(null, land.x, land.y, land.z, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS,
                    0.8F, 1.0F + level.random.nextFloat() * 0.6F);
            float dmg = DecayConfig.STAR_VOYAGE_METEOR_DAMAGE.get().floatValue();
            // Each impact hits a 3 by 3 box with no circular trim, and overlapping impacts can hit
            // the same entity again. With a count of N, impacts fall on ticks 0, 2, ... 2(N-1), so
            // 8 meteors take 15 ticks.
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                    new net.minecraft.world.phys.AABB(land.x - 1.5, land.y - 1, land.z - 1.5,
                            land.x + 1.5, land.y + 3, land.z + 1.5))) {
                if (!EchoShieldSkills.canTarget(owner, e)) continue;
                e.invulnerableTime = 0;
                e.hurt(owner.damageSources().indirectMagic(owner, owner), dmg);
            }
        }
        m.t++;
    }

    // ---- Round 2: hold → Shade Dash line -----------------------------------------

    private static void startDash(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // Halving the vertical part before normalizing flattens the dash. Looking 45 degrees up
        // gives (0.707, 0.354), which is about 26.6 degrees after normalizing. Looking straight up
        // still normalizes to straight up.
        Vec3 dir = new Vec3(look.x, look.y * 0.5, look.z).normalize();
        DASHES.add(new Dash(player.getUUID(), player.level().dimension(), dir,
                DecayConfig.STAR_VOYAGE_DASH_DISTANCE.get()));
        player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_SPLASH_HIGH_SPEED, SoundSource.PLAYERS, 1.2F, 0.6F);
    }

    /** One tick of the dash line. Returns false when the line is over. */
    private static boolean tickDash(ServerLevel level, ServerPlayer p, Dash d) {
        double step = 1.4;
        // Velocity is overwritten every tick to 1.4 blocks per tick along dir. Resetting
        // fallDistance stops earlier falling from counting, and invulnerableTime is kept at 2 or
        // more while the dash lasts.
        p.setDeltaMovement(d.dir.scale(step));
        p.hurtMarked = true;
        p.fallDistance = 0.0F;
        p.invulnerableTime = Math.max(p.invulnerableTime, 2);
        level.sendParticles(ParticleTypes.BUBBLE, p.getX(), p.getY() + 1.0, p.getZ(), 6, 0.3, 0.4, 0.3, 0.05);
        level.sendParticles(ParticleTypes.END_ROD, p.getX(), p.getY() + 1.0, p.getZ(), 2, 0.2, 0.3, 0.2, 0.0);
        // The nominal step is subtracted, not the distance actually moved. A 10-block dash
        // therefore lasts at most 8 ticks: 0.2 blocks remain after 7 steps and -1.2 after 8.
        d.left -= step;

        LivingEntity victim = null;
        // The first targetable entity within one block of the player's box ends the dash. The
        // order depends on what getEntitiesOfClass returns.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(1.0))) {
            if (EchoShieldSkills.canTarget(p, e)) { victim = e; break; }
        }
        if (victim != null) {
            hitDash(level, p, victim);
            return false;
        }
        // Hitting a wall or running out of distance stops the player with zero velocity.
        if (p.horizontalCollision || d.left <= 0) {
            p.setDeltaMovement(Vec3.ZERO);
            p.hurtMarked = true;
            return false;
        }
        return true;
    }

    private static void hitDash(ServerLevel level, ServerPlayer p, LivingEntity victim) {
        p.setDeltaMovement(Vec3.ZERO);
        p.hurtMarked = true;
        double atk = p.getAttributeValue(Attributes.ATTACK_DAMAGE);
        victim.invulnerableTime = 0;
        // The direct hit deals the attack attribute plus the configured bonus. Because it uses
        // playerAttack, it passes the checks in onIncoming and onDamaged while the item is still
        // held, so the aquatic bonus applies and a spirit may be queued.
        victim.hurt(p.damageSources().playerAttack(p), (float) (atk + DecayConfig.STAR_VOYAGE_DASH_BONUS.get()));
        Vec3 c = victim.position();
        double r = DecayConfig.STAR_VOYAGE_BURST_RADIUS.get();
        float dmg = (float) (atk / 3.0);
        // The three rings, at 0.5r, 0.75r and 1.0r, only change the visuals, since every burst
        // uses the full radius. Because burst resets invulnerability, each target in range takes
        // all three bursts: an attack of 9 deals 3 × 3 = 9 extra.
        for (int i = 0; i < 3; i++) {
            ring(level, c, r * (0.5 + i * 0.25), 18);
            burst(level, p, c, r, dmg, 0.0, 0.0);
        }
        level.sendParticles(ParticleTypes.SONIC_BOOM, c.x, c.y + 1.0, c.z, 1, 0.0, 0.0, 0.0, 0.0);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 1.2F, 1.2F);
    }

    // ---- Tick driver -------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        net.minecraft.server.MinecraftServer server = event.getServer();

        Iterator<Spirit> si = SPIRITS.iterator();
        List<Spirit> keep = new ArrayList<>();
        while (si.hasNext()) {
            Spirit s = si.next();
            // Decrementing before the check means a delay of 4 fires on the fourth tick after the
            // spirit was queued. Due entries are dropped whether or not they strike, for example
            // when the target is gone or the owner is offline, and the list is then rebuilt from
            // the survivors.
            s.due()[0]--;
            if (s.due()[0] > 0) { keep.add(s); continue; }
            ServerLevel level = server.getLevel(s.dim());
            ServerPlayer owner = server.getPlayerList().getPlayer(s.owner());
            if (level != null && owner != null && owner.isAlive()) {
                Entity t = level.getEntity(s.target());
                if (t instanceof LivingEntity le && le.isAlive()) {
                    spiritStrike(level, owner, le, s.damage());
                }
            }
        }
        SPIRITS.clear();
        SPIRITS.addAll(keep);

        Iterator<Meteor> mi = METEORS.iterator();
        while (mi.hasNext()) {
            Meteor m = mi.next();
            ServerLevel level = server.getLevel(m.dim);
            ServerPlayer owner = server.getPlayerList().getPlayer(m.owner);
            // The shower is cancelled outright if its owner leaves or dies, and the cooldown
            // already started stays in place.
            if (level == null || owner == null || !owner.isAlive()) { mi.remove(); continue; }
            tickMeteor(level, owner, m);
            // The shower is removed on the tick that drops its last meteor. A count of zero or
            // less removes it after its first tick without any impact.
            if (m.fired >= DecayConfig.STAR_VOYAGE_METEOR_COUNT.get()) mi.remove();
        }

        Iterator<Dash> di = DASHES.iterator();
        while (di.hasNext()) {
            Dash d = di.next();
            ServerLevel level = server.getLevel(d.dim);
            ServerPlayer owner = server.getPlayerList().getPlayer(d.owner);
            // The dash also ends if its owner is no longer in the dash's dimension, because the
            // dash moves the player directly.
            if (level == null || owner == null || !owner.isAlive() || owner.level() != level) {
                di.remove();
                continue;
            }
            if (!tickDash(level, owner, d)) di.remove();
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clearing the queues keeps entries from carrying over into a later server started in the
        // same process.
        SPIRITS.clear();
        METEORS.clear();
        DASHES.clear();
    }
}
