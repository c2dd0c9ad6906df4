/*
 * Implements two player abilities tied to the Loppresseur pickaxe: a timed area attack whose
 * pattern is chosen from the caster's health fraction, and a temporary rage state. The activation
 * methods check a cooldown stored as a game-time tick in the player's persistent data. They then
 * either queue a Cast in the shared static CASTS list or stamp the rage end and ready ticks. The
 * server tick handler advances every queued cast once per tick until its pattern reports
 * completion or its owner leaves, dies or changes level. The player tick and attack handlers read
 * the rage end tick to keep an attack-speed modifier in step with rage and the held item, and to
 * strip hit immunity from struck targets.
 */
package com.daldatia.item;

import com.daldatia.DaldaTiaMod;
import com.daldatia.config.DecayConfig;
import com.daldatia.event.BossDamageCapEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3f;

/**
 * Competences du joueur porteur de la pioche Loppresseur :
 * <ul>
 *   <li><b>Wrath de Loppresseur</b> — devastation a 3 formes selon sa vie : orbes lancees autour
 *       du point d'origine, vagues de piliers (telegraphies) sur des cibles, puis attraction
 *       suivie d'explosions successives.</li>
 *   <li><b>Mode Rage</b> — vitesse d'attaque accrue avec la pioche en main, et les cibles
 *       frappees perdent leur temps d'invulnerabilite.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "daldatia")
public final class LoppresseurPlayerSkills {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private LoppresseurPlayerSkills() {
    }

    /** Duree du mode Rage (15 s). */
    public static final int RAGE_TICKS = 300;

    /**
     * Persistent-data key for the game tick at which Wrath may be cast again; the next two keys
     * hold the Rage ready tick and the tick when rage stops.
     */
    private static final String WRATH_READY_KEY = "LoppresseurWrathReady";
    private static final String RAGE_READY_KEY = "LoppresseurRageReady";
    private static final String RAGE_END_KEY = "LoppresseurRageEnd";
    /**
     * A fixed id lets the rage attack-speed modifier be looked up and removed later without
     * keeping a reference to it.
     */
    private static final ResourceLocation RAGE_SPEED_ID = DaldaTiaMod.id("loppresseur_rage_speed");

    /** Mode creatif : cooldown reduit a ~1 s entre deux casts permis. */
    private static final int CREATIVE_COOLDOWN = 20;

    /**
     * The bright dust marks rage, telegraphs and rings; the darker, larger dust trails the orbs.
     */
    private static final DustParticleOptions DUST_RED = new DustParticleOptions(new Vector3f(1.0F, 0.12F, 0.1F), 1.6F);
    private static final DustParticleOptions DUST_DARK = new DustParticleOptions(new Vector3f(0.55F, 0.02F, 0.05F), 2.2F);

    /**
     * Pillar lifecycle in ticks of pillar age: ages 1 to 20 only show the warning circle, ages 21
     * to 40 deal damage, and the pillar is dropped at age 41.
     */
    private static final int PILLAR_TELEGRAPH = 20;
    private static final int PILLAR_ACTIVE = 20;
    private static final int PILLAR_INTERVAL = 4; // ticks mini entre deux applications sur la meme cible
    /**
     * Ticks between pillar waves: with the first wave at cast tick 5, the waves start at ticks 5,
     * 51 and 97.
     */
    private static final int WAVE_SPACING = 46;
    /**
     * The last form fires 10 pulses 3 ticks apart, at cast ticks 60, 63 and so on up to 87.
     */
    private static final int BLAST_PULSES = 10;
    private static final int BLAST_INTERVAL = 3;
    /**
     * Cap, in blocks per tick, on the horizontal speed the pull can give a target.
     */
    private static final double PULL_MAX_SPEED = 0.3;

    /** Casts en cours (cote serveur) — orbes/piliers qui se propagent meme si le joueur bouge. */
    private static final List<Cast> CASTS = new ArrayList<>();

    /**
     * Projectile of the first form; pos advances by vel each tick, and age counts ticks since
     * launch to cap its life.
     */
    private static final class Orb {
        Vec3 pos;
        final Vec3 vel;
        int age;

        Orb(Vec3 pos, Vec3 vel) {
            this.pos = pos;
            this.vel = vel;
        }
    }

    /**
     * Damage column of the second form at a fixed point. lastHit maps entity id to the pillar age
     * of its last hit and is shared by every pillar of one wave. Because a wave's pillars are
     * spawned in the same tick and age in step, an entity inside two overlapping pillars is still
     * hit at most once per PILLAR_INTERVAL.
     */
    private static final class Pillar {
        final double x;
        final double y;
        final double z;
        int age;
        final Map<Integer, Integer> lastHit;

        Pillar(double x, double y, double z, Map<Integer, Integer> lastHit) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.lastHit = lastHit;
        }
    }

    /**
     * One running Wrath. form picks the pattern, and origin and yaw are fixed at cast time so the
     * effect stays put while the player moves. t is the tick counter, which is 1 on the first
     * tick. wave counts the pillar waves already spawned.
     */
    private static final class Cast {
        final UUID owner;
        final ResourceKey<Level> dim;
        final int form;
        final Vec3 origin;
        /**
         * Radians, offset by 90 degrees so that its cosine and sine give the player's horizontal
         * facing in x and z; this aims the first orb straight ahead.
         */
        final double yaw;
        int t;
        int wave;
        final List<Orb> orbs = new ArrayList<>();
        final List<Pillar> pillars = new ArrayList<>();

        Cast(UUID owner, ResourceKey<Level> dim, int form, Vec3 origin, double yaw) {
            this.owner = owner;
            this.dim = dim;
            this.form = form;
            this.origin = origin;
            this.yaw = yaw;
        }
    }

    // =============================== Activation ===============================

    /** Tente d'activer la Wrath. */
    public static boolean tryWrath(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        CompoundTag data = player.getPersistentData();
        // A missing key defaults to a tick far in the past, so the first use is never blocked.
        long ready = data.contains(WRATH_READY_KEY) ? data.getLong(WRATH_READY_KEY) : Long.MIN_VALUE / 2;
        // The cooldown only blocks when the stored ready tick lies less than 1,000,000 ticks
        // ahead; a ready tick farther ahead is treated as expired.
        if (now < ready && ready - now < 1_000_000L) {
            remainMessage(player, ready - now);
            return false;
        }
        // A player may own only one running cast; returning here also leaves the stored cooldown
        // untouched.
        for (Cast c : CASTS) {
            if (c.owner.equals(player.getUUID())) {
                return false; // une seule devastation a la fois
            }
        }
        double ratio = player.getHealth() / player.getMaxHealth();
        // At 20 max health, 14 health gives 0.7 and form 0 (orbs), 10 gives 0.5 and form 1
        // (pillars), and 6 gives 0.3 and form 2 (pull and blasts); a ratio of exactly 0.66 falls
        // into form 1.
        int form = ratio > 0.66 ? 0 : ratio > 0.33 ? 1 : 2;
        Vec3 look = Vec3.directionFromRotation(0.0F, player.getYRot());
        // The origin sits 1.5 blocks ahead along the horizontal look direction, ignoring pitch.
        Vec3 origin = player.position().add(look.scale(1.5));
        CASTS.add(new Cast(player.getUUID(), level.dimension(), form, origin, Math.toRadians(player.getYRot() + 90.0F)));
        // The cooldown counts from cast start, not from the end of the effect; configured seconds
        // become ticks at 20 per second.
        long cooldown = player.isCreative()
                ? CREATIVE_COOLDOWN
                : DecayConfig.LOPPRESSEUR_WRATH_COOLDOWN_SECONDS.get() * 20L;
        data.putLong(WRATH_READY_KEY, now + cooldown);
        return true;
    }

    /** Tente d'activer la Rage. */
    public static boolean tryRage(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        CompoundTag data = player.getPersistentData();
        long ready = data.contains(RAGE_READY_KEY) ? data.getLong(RAGE_READY_KEY) : Long.MIN_VALUE / 2;
        // Rage cannot be restarted while it is active, even if its cooldown has elapsed.
        if (isRaging(player)) {
            return false;
        }
        if (now < ready && ready - now < 1_000_000L) {
            remainMessage(player, ready - now);
            return false;
        }
        long cooldown = player.isCreative()
                ? CREATIVE_COOLDOWN
                : DecayConfig.LOPPRESSEUR_PLAYER_RAGE_COOLDOWN_SECONDS.get() * 20L;
        data.putLong(RAGE_END_KEY, now + RAGE_TICKS);
        // The ready tick is never earlier than the rage end, so a configured cooldown shorter than
        // 300 ticks cannot allow a recast before the current rage ends.
        data.putLong(RAGE_READY_KEY, now + Math.max(cooldown, RAGE_TICKS));
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 1.5F, 1.4F);
        level.sendParticles(ParticleTypes.EXPLOSION, player.getX(), player.getY() + 1.0, player.getZ(),
                1, 0.0, 0.0, 0.0, 0.0);
        // Applies the speed bonus at once if the pickaxe is already in the main hand; otherwise
        // the player tick adds it when the pickaxe is picked up.
        syncRageModifier(player, level);
        return true;
    }

    /**
     * Rounds the remaining ticks up to whole seconds, so 21 ticks shows 2 and 20 ticks shows 1.
     */
    private static void remainMessage(ServerPlayer player, long remainTicks) {
        player.displayClientMessage(Component.translatable(
                "message.daldatia.loppresseur.cooldown", (remainTicks + 19) / 20), true);
    }

    /**
     * True while the current game tick is before the stored end tick; a missing key means the
     * player is not raging.
     */
    public static boolean isRaging(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        return data.contains(RAGE_END_KEY) && player.serverLevel().getGameTime() < data.getLong(RAGE_END_KEY);
    }

    private static boolean holdingWeapon(ServerPlayer player) {
        return player.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof LoppresseurPickaxeItem;
    }

    /** Vitesse d'attaque boostee uniquement en main + en Rage (modificateur transitoire). */
    private static void syncRageModifier(ServerPlayer player, ServerLevel level) {
        AttributeInstance speed = player.getAttribute(Attributes.ATTACK_SPEED);
        if (speed == null) {
            return;
        }
        // The modifier is added or removed only when its presence disagrees with the wanted state,
        // so calling this every tick never stacks it.
        boolean want = isRaging(player) && holdingWeapon(player);
        AttributeModifier current = speed.getModifier(RAGE_SPEED_ID);
        if (want && current == null) {
            double factor = DecayConfig.LOPPRESSEUR_PLAYER_RAGE_SPEED.get();
            // ADD_MULTIPLIED_TOTAL multiplies the final value by one plus the amount. A configured
            // factor of 1.5 therefore gives an amount of 0.5 and one and a half times the attack
            // speed. Being transient, the modifier is not saved with the player.
            speed.addTransientModifier(new AttributeModifier(RAGE_SPEED_ID, factor - 1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        } else if (!want && current != null) {
            speed.removeModifier(RAGE_SPEED_ID);
        }
    }

    // =============================== Rage : effets continus ===============================

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        boolean raging = isRaging(player);
        boolean has = player.getAttribute(Attributes.ATTACK_SPEED) != null
                && player.getAttribute(Attributes.ATTACK_SPEED).getModifier(RAGE_SPEED_ID) != null;
        // Once rage has expired, the modifier is stripped and the end key removed, so the
        // deactivation sound plays only once.
        if (!raging) {
            if (has) {
                syncRageModifier(player, level);
                if (player.getPersistentData().contains(RAGE_END_KEY)) {
                    player.getPersistentData().remove(RAGE_END_KEY);
                    level.playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0F, 1.2F);
                }
            }
            return;
        }
        // Re-synced on every raging tick, so switching to or from the pickaxe toggles the bonus at
        // once.
        syncRageModifier(player, level);
        // Particles appear only on every third tick of the player's tick count.
        if (holdingWeapon(player) && player.tickCount % 3 == 0) {
            // Particules rouges autour du porteur.
            level.sendParticles(DUST_RED, player.getX(), player.getY() + 1.0, player.getZ(),
                    3, 0.4, 0.8, 0.4, 0.0);
        }
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getTarget() instanceof LivingEntity target)) {
            return;
        }
        // En Rage, pioche en main : la cible perd son temps d'invulnerabilite a chaque coup.
        if (isRaging(player) && holdingWeapon(player)) {
            // AttackEntityEvent fires before the swing's damage is applied. Clearing
            // invulnerability here lets each swing land even inside the usual immunity window
            // after a previous hit.
            target.invulnerableTime = 0;
        }
    }

    // =============================== Devastation : simulation ===============================

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // The early return keeps the per-tick cost near zero while no casts run.
        if (CASTS.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        // An explicit iterator lets finished or orphaned casts be removed during the walk.
        Iterator<Cast> it = CASTS.iterator();
        while (it.hasNext()) {
            Cast c = it.next();
            ServerLevel level = server.getLevel(c.dim);
            ServerPlayer owner = server.getPlayerList().getPlayer(c.owner);
            // A cast is dropped when its dimension is missing, when its owner is offline or dead,
            // or when the owner is in a level other than the cast's.
            if (level == null || owner == null || !owner.isAlive() || owner.level() != level) {
                it.remove();
                continue;
            }
            if (!tickCast(level, owner, c)) {
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The list is static and would otherwise keep casts from a stopped server alive in the
        // same process.
        CASTS.clear();
    }

    /** @return false quand la devastation est terminee. */
    private static boolean tickCast(ServerLevel level, ServerPlayer owner, Cast c) {
        // Incremented first so the first call sees t equal to 1 and runs the shared prologue.
        c.t++;
        Vec3 o = c.origin;
        if (c.t == 1) {
            // Prologue commun : effets d'invocation au point d'origine.
            level.playSound(null, o.x, o.y, o.z, SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 3.0F, 0.5F);
            level.sendParticles(ParticleTypes.EXPLOSION, o.x, o.y + 0.3, o.z, 2, 0.6, 0.1, 0.6, 0.0);
            ring(level, o, 4.0, 28);
        }
        switch (c.form) {
            case 0 -> { // Forme 1 (vie haute) — 6 orbes lancees en etoile
                // At tick 5, six orbs are launched 60 degrees apart, starting at the cast yaw.
                // Each starts 1.2 blocks out from a centre 1.3 blocks above the origin and moves
                // at a horizontal speed of 0.6 blocks per tick.
                if (c.t == 5) {
                    double speed = 0.6;
                    Vec3 center = o.add(0.0, 1.3, 0.0);
                    for (int i = 0; i < 6; i++) {
                        double ang = c.yaw + Math.toRadians(60 * i);
                        Vec3 vel = new Vec3(Math.cos(ang) * speed, 0.0, Math.sin(ang) * speed);
                        c.orbs.add(new Orb(center.add(vel.normalize().scale(1.2)), vel));
                    }
                    level.playSound(null, o.x, o.y, o.z, SoundEvents.WITHER_SHOOT, SoundSource.PLAYERS, 2.5F, 0.7F);
                }
                tickOrbs(level, owner, c);
                // Before tick 5 the orb list is still empty, so the tick check keeps the cast
                // alive; afterwards it lives until every orb has exploded.
                return c.t < 5 || !c.orbs.isEmpty();
            }
            case 1 -> { // Forme 2 (vie moyenne) — 3 vagues de piliers de plus en plus grandes
                // Wave n starts at tick 5 + 46n and spawns 4 + 2n pillars: 4 at tick 5, 6 at tick
                // 51 and 8 at tick 97.
                int start = 5 + c.wave * WAVE_SPACING;
                if (c.wave < 3 && c.t == start) {
                    spawnPillars(level, owner, c, 4 + c.wave * 2);
                    c.wave++;
                }
                tickPillars(level, owner, c);
                // Ends only after the third wave is spawned and its last pillar removed; that
                // wave's pillars leave 41 ticks after spawning, at tick 138.
                return c.wave < 3 || !c.pillars.isEmpty();
            }
            default -> { // Forme 3 (vie basse) — attraction puis explosions successives
                // The pull runs from tick 5 to tick 55, leaving a short pause before the first
                // blast at tick 60.
                int pullEnd = 55;
                int blastStart = 60;
                if (c.t >= 5 && c.t <= pullEnd) {
                    pull(level, owner, c);
                }
                // Pulses fire when t minus 60 is a multiple of 3 below 30, at ticks 60 to 87; the
                // tenth pulse, at 87, gets the louder and deeper sound.
                if (c.t >= blastStart && (c.t - blastStart) % BLAST_INTERVAL == 0 && (c.t - blastStart) / BLAST_INTERVAL < BLAST_PULSES) {
                    blast(level, owner, c, (c.t - blastStart) / BLAST_INTERVAL == BLAST_PULSES - 1);
                }
                // Returns false first at tick 91, a few ticks after the last pulse.
                return c.t <= blastStart + 30;
            }
        }
    }

    // =============================== Forme 1 — Orbes ===============================

    private static void tickOrbs(ServerLevel level, ServerPlayer owner, Cast c) {
        Iterator<Orb> it = c.orbs.iterator();
        while (it.hasNext()) {
            Orb orb = it.next();
            orb.age++;
            // Checked before moving, so an orb past age 80 explodes where it stands on this tick.
            boolean boom = orb.age > 80; // ~4 s max : elles finissent par exploser d'elles-memes
            // Two half steps per tick make an orb moving 0.6 blocks per tick test blocks and
            // entities every 0.3 blocks, so it is less likely to skip past a thin block or a small
            // mob.
            for (int s = 0; s < 2 && !boom; s++) {
                orb.pos = orb.pos.add(orb.vel.scale(0.5));
                BlockPos bp = BlockPos.containing(orb.pos);
                BlockState st = level.getBlockState(bp);
                // Any block with a non-empty collision shape at the orb position stops it; blocks
                // without collision, such as air, let it through.
                if (!st.getCollisionShape(level, bp).isEmpty()) {
                    boom = true;
                    break;
                }
                // The proximity test uses a cube of half-width 0.7 around the point, not a sphere,
                // and only entities the hostility check accepts trigger it.
                AABB box = new AABB(orb.pos, orb.pos).inflate(0.7);
                if (!level.getEntitiesOfClass(LivingEntity.class, box,
                        e -> LordsBladeItem.isHostileTarget(owner, e)).isEmpty()) {
                    boom = true;
                }
            }
            level.sendParticles(DUST_DARK, orb.pos.x, orb.pos.y, orb.pos.z, 3, 0.2, 0.2, 0.2, 0.0);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, orb.pos.x, orb.pos.y, orb.pos.z, 2, 0.15, 0.15, 0.15, 0.01);
            if (boom) {
                // The explosion covers a cube of half-width 2.4. Every accepted entity inside
                // takes the orb damage with normal knockback, since noPush is false.
                AABB blast = new AABB(orb.pos, orb.pos).inflate(2.4);
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, blast,
                        t -> LordsBladeItem.isHostileTarget(owner, t))) {
                    magicHit(owner, e, DecayConfig.LOPPRESSEUR_ITEM_ORB_DAMAGE.get().floatValue(), false);
                }
                level.sendParticles(ParticleTypes.EXPLOSION, orb.pos.x, orb.pos.y, orb.pos.z, 2, 0.4, 0.4, 0.4, 0.0);
                level.playSound(null, orb.pos.x, orb.pos.y, orb.pos.z,
                        SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.2F, 1.1F);
                it.remove();
            }
        }
    }

    // =============================== Forme 2 — Piliers ===============================

    private static void spawnPillars(ServerLevel level, ServerPlayer owner, Cast c, int count) {
        // Candidates are accepted hostile entities within a 24-block half-width cube around the
        // origin, sorted nearest first.
        List<LivingEntity> targets = new ArrayList<>(level.getEntitiesOfClass(LivingEntity.class,
                new AABB(c.origin, c.origin).inflate(24.0),
                e -> LordsBladeItem.isHostileTarget(owner, e)));
        targets.sort((a, b) -> Double.compare(a.distanceToSqr(c.origin), b.distanceToSqr(c.origin)));
        // One map is handed to every pillar of this wave, so they share hit timing.
        Map<Integer, Integer> shared = new HashMap<>();
        // Half the pillars, and at least one, land on targets: 2 of 4, 3 of 6 and 4 of 8.
        int aimed = Math.max(1, count / 2); // moitie sur des cibles, le reste autour du point d'origine
        for (int i = 0; i < count; i++) {
            double x;
            double y;
            double z;
            // With fewer targets than aimed pillars, i % size wraps around so nearer targets get
            // several pillars. With no targets at all, every pillar falls back to a random point 3
            // to 10 blocks from the origin at origin height.
            if (i < aimed && !targets.isEmpty()) {
                LivingEntity t = targets.get(i % targets.size());
                x = t.getX();
                y = t.getY();
                z = t.getZ();
            } else {
                double ang = level.random.nextDouble() * Math.PI * 2.0;
                double dist = 3.0 + level.random.nextDouble() * 7.0;
                x = c.origin.x + Math.cos(ang) * dist;
                y = c.origin.y;
                z = c.origin.z + Math.sin(ang) * dist;
            }
            c.pillars.add(new Pillar(x, y, z, shared));
        }
        level.playSound(null, c.origin.x, c.origin.y, c.origin.z,
                SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 3.0F, 0.6F);
    }

    private static void tickPillars(ServerLevel level, ServerPlayer owner, Cast c) {
        Iterator<Pillar> it = c.pillars.iterator();
        while (it.hasNext()) {
            Pillar pl = it.next();
            pl.age++;
            if (pl.age <= PILLAR_TELEGRAPH) {
                // Telegraphe : cercle rouge de plus en plus dense autour de l'impact.
                if (pl.age % 2 == 0) {
                    int n = 8 + pl.age;
                    for (int i = 0; i < n; i++) {
                        double ang = Math.PI * 2.0 * i / n;
                        level.sendParticles(DUST_RED, pl.x + Math.cos(ang) * 1.7, pl.y + 0.15,
                                pl.z + Math.sin(ang) * 1.7, 1, 0.0, 0.0, 0.0, 0.0);
                    }
                }
            } else if (pl.age <= PILLAR_TELEGRAPH + PILLAR_ACTIVE) {
                // The thunder plays once, on the first active tick.
                if (pl.age == PILLAR_TELEGRAPH + 1) {
                    level.playSound(null, pl.x, pl.y, pl.z, SoundEvents.LIGHTNING_BOLT_THUNDER,
                            SoundSource.PLAYERS, 1.2F, 1.4F);
                }
                // The visible column is 12 particle layers, from 0 to 22 blocks above the base.
                for (int yy = 0; yy < 24; yy += 2) {
                    level.sendParticles(DUST_RED, pl.x, pl.y + yy, pl.z, 3, 0.7, 0.5, 0.7, 0.0);
                    level.sendParticles(ParticleTypes.END_ROD, pl.x, pl.y + yy, pl.z, 1, 0.3, 0.5, 0.3, 0.02);
                }
                // A broad box query comes first, from 3 blocks below to 26 blocks above; the
                // circle test below trims it to a cylinder.
                AABB column = new AABB(pl.x - 1.7, pl.y - 3.0, pl.z - 1.7, pl.x + 1.7, pl.y + 26.0, pl.z + 1.7);
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, column,
                        t -> LordsBladeItem.isHostileTarget(owner, t))) {
                    double dx = e.getX() - pl.x;
                    double dz = e.getZ() - pl.z;
                    // The hit radius adds half the entity's width, so a large mob whose edge
                    // touches the 1.7-block circle still counts.
                    double rr = 1.7 + e.getBbWidth() * 0.5;
                    if (dx * dx + dz * dz > rr * rr) {
                        continue;
                    }
                    Integer last = pl.lastHit.get(e.getId());
                    // With a 4-tick interval over 20 active ticks, an entity standing in a wave
                    // takes at most 5 hits, at ages 21, 25, 29, 33 and 37.
                    if (last != null && pl.age - last < PILLAR_INTERVAL) {
                        continue;
                    }
                    pl.lastHit.put(e.getId(), pl.age);
                    // Pillar damage keeps the target's prior motion, cancelling knockback.
                    magicHit(owner, e, DecayConfig.LOPPRESSEUR_ITEM_PILLAR_DAMAGE.get().floatValue(), true);
                }
            } else {
                it.remove();
            }
        }
    }

    // =============================== Forme 3 — Attraction + explosions ===============================

    private static void pull(ServerLevel level, ServerPlayer owner, Cast c) {
        double radius = DecayConfig.LOPPRESSEUR_ITEM_PULL_RADIUS.get();
        AABB box = new AABB(c.origin, c.origin).inflate(radius);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                t -> LordsBladeItem.isHostileTarget(owner, t))) {
            // Entities that BossDamageCapEvents.isBoss accepts are not moved.
            if (BossDamageCapEvents.isBoss(e)) {
                continue; // les boss encaissent les explosions mais ne sont pas deplaces
            }
            double dx = c.origin.x - e.getX();
            double dz = c.origin.z - e.getZ();
            double h = Math.sqrt(dx * dx + dz * dz);
            // Only horizontal distance counts. Entities in the cube's corners beyond the radius
            // are left alone, as are those already within 2 blocks.
            if (h > radius || h < 2.0) {
                continue; // trop loin ou deja pres
            }
            Vec3 v = e.getDeltaMovement();
            // Each tick adds 0.05 blocks per tick of velocity toward the origin on top of the
            // current motion. Ignoring friction, a target at rest reaches the 0.3 cap after 6
            // ticks; after that its direction still turns toward the origin, but its speed is held
            // at 0.3.
            double nx = v.x + dx / h * 0.05;
            double nz = v.z + dz / h * 0.05;
            double hs = Math.sqrt(nx * nx + nz * nz);
            if (hs > PULL_MAX_SPEED) {
                nx = nx / hs * PULL_MAX_SPEED;
                nz = nz / hs * PULL_MAX_SPEED;
            }
            // Vertical motion is kept, and hurtMarked makes the server send the changed velocity
            // to clients.
            e.setDeltaMovement(nx, v.y, nz);
            e.hurtMarked = true;
        }
        if (c.t % 3 == 0) {
            // Particules de portail autour du point d'origine.
            for (int i = 0; i < 6; i++) {
                double ang = level.random.nextDouble() * Math.PI * 2.0;
                double dist = 4.0 + level.random.nextDouble() * 8.0;
                level.sendParticles(ParticleTypes.PORTAL,
                        c.origin.x + Math.cos(ang) * dist, c.origin.y + 0.5 + level.random.nextDouble() * 2.0, c.origin.z + Math.sin(ang) * dist,
                        2, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    private static void blast(ServerLevel level, ServerPlayer owner, Cast c, boolean last) {
        double radius = DecayConfig.LOPPRESSEUR_ITEM_BLAST_RADIUS.get();
        AABB box = new AABB(c.origin, c.origin).inflate(radius);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                t -> LordsBladeItem.isHostileTarget(owner, t))) {
            // The distance check turns the cube query into a sphere of the configured radius,
            // measured from the origin to each entity's position.
            if (e.distanceToSqr(c.origin) <= radius * radius) {
                magicHit(owner, e, DecayConfig.LOPPRESSEUR_ITEM_BLAST_DAMAGE.get().floatValue(), true);
            }
        }
        level.playSound(null, c.origin.x, c.origin.y, c.origin.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, last ? 4.0F : 2.0F, last ? 0.5F : 0.8F);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.origin.x, c.origin.y + 1.0, c.origin.z,
                1, 1.5, 0.5, 1.5, 0.0);
        // Rings are drawn every 3 blocks from radius 2 up to the blast radius, with 4 particles
        // per block of radius. For a radius of 8 that gives rings at 2, 5 and 8 with 8, 20 and 32
        // particles.
        for (double r = 2.0; r <= radius; r += 3.0) {
            ring(level, c.origin, r, (int) (r * 4.0));
        }
    }

    // =============================== Utilitaires ===============================

    /** Frappe magique signee par le porteur ; noPush annule la bousculade du hit. */
    private static void magicHit(ServerPlayer owner, LivingEntity target, float amount, boolean noPush) {
        // Motion is saved before the hit so its knockback can be undone.
        Vec3 before = target.getDeltaMovement();
        // Clearing invulnerability lets repeated hits a few ticks apart, from pillars and blast
        // pulses, all register.
        target.invulnerableTime = 0;
        // Passing the owner as both source and direct entity of indirectMagic credits the damage
        // to the player.
        boolean ok = target.hurt(owner.damageSources().indirectMagic(owner, owner), amount);
        // Motion is restored only when the damage was applied; a rejected hit leaves the motion
        // alone.
        if (ok && noPush) {
            target.setDeltaMovement(before);
            target.hurtMarked = true;
        }
    }

    /**
     * Draws count evenly spaced dust particles on a horizontal circle 0.2 blocks above the centre.
     */
    private static void ring(ServerLevel level, Vec3 center, double radius, int count) {
        for (int i = 0; i < count; i++) {
            double ang = Math.PI * 2.0 * i / count;
            level.sendParticles(DUST_RED, center.x + Math.cos(ang) * radius, center.y + 0.2,
                    center.z + Math.sin(ang) * radius, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
