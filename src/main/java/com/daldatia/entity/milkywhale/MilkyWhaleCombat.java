/*
 * Runs the milky whale boss fight on the server, one move at a time. Each tick() sets the active
 * floor, advances the strike, launch and projectile queues, then either idleTick() picks the next
 * Move or runMove() steps the current one by its counter t until lengthOf() ends it through
 * finishMove() and endMove(). Phase 1 swaps the deck between ground and water on a timer while
 * longing energy charges the ultimates. At low health the ascend move lifts everyone to a sky
 * floor for phase 2. The static SKY_ACTIVE list lets outside code ask for sky floors and teleport
 * limits, and cleanup(), beginDeath() and deathTick() tear the fight down.
 */
package com.daldatia.entity.milkywhale;

import com.mojang.logging.LogUtils;
import com.daldatia.DaldaTiaMod;
import com.daldatia.block.entity.StarSeaAltarBlockEntity;
import com.daldatia.config.DecayConfig;
import com.daldatia.effect.SonicCaptureEffect;
import com.daldatia.effect.StunEffect;
import com.daldatia.event.MilkyWhaleEvents;
import com.daldatia.registry.ModEffects;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * One instance belongs to one whale entity and holds all of its fight state; the only shared state
 * is the static SKY_ACTIVE list.
 */
public class MilkyWhaleCombat {

    /**
     * NONE means idle, and idleTick runs instead of runMove. TO_WATER and TO_GROUND are the phase
     * 1 field switches. ASCEND moves the fight to phase 2. GROGGY only follows a charm that was
     * stopped early.
     */
    public enum Move { NONE, DASH, SONIC, TAIL, EXPEL, SLAM, BREACH, METEOR, RUSH, SWALLOW, TO_WATER, TO_GROUND, ASCEND, DIVE, SONG, CHARM, GROGGY }

    private static final int SWITCH_ANIM_TICKS = 60;
    /**
     * Moves listed in slowOf run their logic on every second tick only. lengthOf divides the
     * animation length by this factor, so a move still lasts about as long as its animation in
     * real ticks. For example, a 48-tick animation gives a length of 24 steps of t, and each step
     * costs 2 ticks.
     */
    private static final int SLOW_FACTOR = 2;

    private final MilkyWhaleEntity whale;
    /**
     * True from startBattle until endBattle or cleanup. Only while it is true are moves picked and
     * run; otherwise the whale just hovers.
     */
    private boolean battle;
    /**
     * Phase 1 field mode: true means the deck ring has been broken into water. It selects hover
     * heights, clamp bands, the move pool and which ultimate is used.
     */
    private boolean waterField;
    /**
     * Ticks left until the next phase 1 field switch. It is filled by resetFieldTimer and counted
     * down in tick(); at zero it sets transitionPending.
     */
    private int fieldTimer;
    /**
     * Energy toward an ultimate, capped at longingMax(). It grows per tick and per landed hit
     * while no ultimate is active, and startUltimate resets it to zero.
     */
    private float longing;
    private Move move = Move.NONE;
    /**
     * The last finished move; pickMove drops it from the pool so the same normal move is not
     * picked twice in a row.
     */
    private Move lastMove = Move.NONE;
    /**
     * Step counter of the current move. startMove and endMove reset it, and runMove raises it only
     * on steps that actually run, so slowed moves count half as fast as real ticks.
     */
    private int t;
    /**
     * Raised once per tick() while the fight is not cleaned up. Strike timing, returnGuard
     * deadlines and sky rendering use it as their time base instead of t, so they keep running
     * across move changes.
     */
    private int clock;
    /**
     * Idle ticks left before the next move may start. It is 40 at construction, 60 after
     * startBattle, and endMove sets it between moves.
     */
    private int cooldown = 40;
    /**
     * While true, neither the per-second nor the per-hit longing gain applies. It is set by
     * ultimates, ASCEND, CHARM and GROGGY, and cleared by endMove.
     */
    private boolean ultimateActive;
    /**
     * Counts runMove calls within a slowed move to decide which calls execute logic. startMove
     * resets it so the first call of each move always runs.
     */
    private int slowPhase;

    private Vec3 sonicDir = Vec3.ZERO;
    /**
     * Set when fieldTimer runs out; idleTick consumes it to start TO_WATER or TO_GROUND once
     * nothing with higher priority is due.
     */
    private boolean transitionPending;
    /**
     * True while the water field is up and at least one participant is outside the water. It
     * pauses longing and the field timer and makes the whale untouchable.
     */
    private boolean diveWaiting;
    /**
     * Ticks the current dive offence has lasted; compared against the forced-dive config (in
     * seconds, times 20) to trigger SWALLOW.
     */
    private int diveWait;
    /**
     * Ticks after a switch to water during which offenders are not counted; finishMove sets 40
     * when TO_WATER ends.
     */
    private int diveGrace;
    /**
     * Consecutive battle ticks with no participants; at 600 (30 seconds) the battle ends.
     */
    private int emptyTicks;
    /**
     * True at construction and after load so that the first battle tick checks that the deck,
     * water ring or sky floor matches the saved state, and rebuilds it once if needed.
     */
    private boolean needFieldCheck = true;
    /**
     * One-way flag set by cleanup(). After it, tick() and reenter() do nothing, and a second
     * cleanup() call returns at once.
     */
    private boolean cleaned;

    public boolean isBattle() { return battle; }
    public boolean isWaterField() { return waterField; }
    public Move getMove() { return move; }
    /**
     * The ratio of longing to its configured maximum, clamped to 0..1. For example, longing 30
     * with a max of 60 gives 0.5.
     */
    public float longingRatio() { return Mth.clamp(longing / longingMax(), 0.0F, 1.0F); }
    /**
     * The whale cannot be reached while it waits out a dive offence, while it is hidden by the
     * meteor or charm, or while it ascends, but only during battle.
     */
    public boolean isUntouchable() { return battle && (diveWaiting || meteorHidden || move == Move.ASCEND); }
    public boolean isGroggy() { return move == Move.GROGGY; }
    /**
     * Empties the static registry so entries from one world do not carry over to the next use of
     * the class.
     */
    public static void clearStatic() { SKY_ACTIVE.clear(); }

    /**
     * Fights that currently have a sky floor. Entries are added in tick() and finishAscend,
     * removed by cleanup() and by endBattle in phase 2, and pruned lazily when their whale entity
     * is removed.
     */
    private static final List<MilkyWhaleCombat> SKY_ACTIVE = new ArrayList<>();
    /**
     * Non-null only in phase 2, or during ASCEND while a battle runs; recomputed at the start of
     * every tick().
     */
    private BlockPos skyFloor;
    public BlockPos skyFloor() { return skyFloor; }

    /**
     * Returns the sky floor of the first registered fight in the player's dimension, or null.
     * Removed whales are pruned first so a stale floor is never returned.
     */
    public static BlockPos skyFloorOf(ServerPlayer p) {
        SKY_ACTIVE.removeIf(c -> c.whale.isRemoved());
        for (MilkyWhaleCombat c : SKY_ACTIVE) {
            if (c.skyFloor != null && c.whale.level() == p.level() && !c.whale.isRemoved()) return c.skyFloor;
        }
        return null;
    }

    /**
     * Set by finishAscend and persisted. Once true, the fight runs on the sky floor and keeps that
     * state across endBattle and startBattle.
     */
    private boolean phase2;
    /**
     * Together with charmReserved, this makes CHARM run at most once: it is reserved at 120 health
     * or less and consumed in idleTick.
     */
    private boolean charmUsed;
    private boolean charmReserved;
    /**
     * Block data that MilkyWhaleSky saves while building the sky floor and needs to restore it on
     * removal. It is persisted so a reload can still restore the original blocks.
     */
    private ListTag skyBackup = new ListTag();
    /**
     * The floor used on the last tick (the deck in phase 1, the sky floor in phase 2);
     * blocksTeleport measures against it.
     */
    private BlockPos base;
    public boolean isPhase2() { return phase2; }

    /**
     * Heart height for the entity's use. On the sky side (phase 2, or 20 or more steps into
     * ASCEND) it is 3 above the sky floor; otherwise it is 26 above the altar.
     */
    public double heartTargetY(ServerLevel level, BlockPos altar) {
        boolean sky = phase2 || (move == Move.ASCEND && t >= 20);
        int y = sky ? MilkyWhaleSky.baseOf(level, altar).getY() : altar.getY();
        return y + (sky ? 3.0 : 26.0);
    }

    /**
     * Vetoes a teleport destination for a player listed in inFight of a running fight. The
     * destination is refused when it is more than 1.5 blocks past the sky radius horizontally,
     * more than 3 blocks below the base, or more than 70 blocks above it. Players not in inFight
     * are never blocked.
     */
    public static boolean blocksTeleport(ServerPlayer p, double x, double y, double z) {
        SKY_ACTIVE.removeIf(c -> c.whale.isRemoved());
        for (MilkyWhaleCombat c : SKY_ACTIVE) {
            if (!c.battle || c.base == null || !c.inFight.contains(p.getUUID())) continue;
            double r = Math.hypot(x - MilkyWhaleField.centerX(c.base), z - MilkyWhaleField.centerZ(c.base));
            if (r > MilkyWhaleSky.radius() + 1.5) return true;
            if (y < c.base.getY() - 3.0 || y > c.base.getY() + 70.0) return true;
        }
        return false;
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Holds only the whale reference; all other state starts at its field defaults.
     */
    public MilkyWhaleCombat(MilkyWhaleEntity whale) { this.whale = whale; }

    /**
     * Read from config on each call, so a config change applies to the next comparison.
     */
    private float longingMax() { return DecayConfig.MILKY_WHALE_LONGING_MAX.get().floatValue(); }

    /**
     * Only the battle, field, phase, charm and sky backup state is written. The current move, t,
     * targets, queues and inFight are not, so a reloaded fight picks a fresh move.
     */
    public void save(CompoundTag tag) {
        tag.putBoolean("Battle", battle);
        tag.putBoolean("WaterField", waterField);
        tag.putInt("FieldTimer", fieldTimer);
        tag.putFloat("Longing", longing);
        tag.putBoolean("Phase2", phase2);
        tag.putBoolean("CharmUsed", charmUsed);
        tag.putBoolean("CharmReserved", charmReserved);
        tag.put("SkyBackup", skyBackup);
    }

    /**
     * Type id 10 is the NBT compound tag, which matches the entries saved in SkyBackup.
     */
    public void load(CompoundTag tag) {
        battle = tag.getBoolean("Battle");
        waterField = tag.getBoolean("WaterField");
        fieldTimer = tag.getInt("FieldTimer");
        longing = tag.getFloat("Longing");
        phase2 = tag.getBoolean("Phase2");
        charmUsed = tag.getBoolean("CharmUsed");
        charmReserved = tag.getBoolean("CharmReserved");
        skyBackup = tag.getList("SkyBackup", 10);
        // Forces the one-time terrain check on the next battle tick so the world matches the
        // loaded flags.
        needFieldCheck = true;
    }

    /** Abort safety: earth returns, players resurface, the ring is rebuilt. No altar effect. */
    public void cleanup() {
        // Runs at most once per instance; on the client side it does nothing and does not mark
        // itself cleaned.
        if (cleaned || !(whale.level() instanceof ServerLevel level)) return;
        cleaned = true;
        BlockPos altar = whale.getAltarPos();
        // Pending strikes, launches, projectiles and queued echo moves are dropped so nothing
        // fires after the fight ends.
        strikes.clear();
        launches.clear();
        whale.setInvisible(false);
        whale.setGlowingTag(false);
        meteorHidden = false;
        diveWaiting = false;
        projs.clear();
        chain.clear();
        // Takes a swallowed player out of the SAFE set so the events code treats them normally
        // again.
        releaseHeld(level);
        // Detaches the charm damage callback so later damage to the heart no longer reaches this
        // fight.
        if (charmHeart != null && charmHeart.isAlive()) charmHeart.setVulnerable(null);
        // In phase 2 every player is brought back down to a random point 8 blocks from the altar
        // centre, and then the sky floor is removed using the saved backup.
        if (altar != null && phase2) {
            BlockPos sky = MilkyWhaleSky.baseOf(level, altar);
            // Reconstruct from player UUIDs so partial ejections are also recovered
            Set<UUID> ids = new HashSet<>(inFight);
            for (ServerPlayer p : MilkyWhaleField.participants(level, sky)) ids.add(p.getUUID());
            for (UUID id : ids) {
                if (!(level.getPlayerByUUID(id) instanceof ServerPlayer p) || !p.isAlive()) continue;
                MilkyWhaleEvents.SAFE.remove(id);
                // A random angle in 0..2π; for example, a = π/2 puts the player 8 blocks along +Z
                // from the centre.
                double a = whale.getRandom().nextDouble() * Math.PI * 2;
                MilkyWhaleField.teleport(p, MilkyWhaleField.centerX(altar) + Math.cos(a) * 8.0,
                        altar.getY() + 0.05, MilkyWhaleField.centerZ(altar) + Math.sin(a) * 8.0);
                MilkyWhaleEvents.release(p, false);
            }
            MilkyWhaleSky.remove(level, sky, skyBackup);
        } else if (altar != null && battle) {
            MilkyWhaleField.toGround(level, altar);
            for (ServerPlayer p : MilkyWhaleField.participants(level, altar)) MilkyWhaleEvents.release(p, false);
        }
        // Deregisters this fight and clears the floor so skyFloorOf and blocksTeleport stop using
        // it.
        SKY_ACTIVE.remove(this);
        skyFloor = null;
        battle = false;
    }

    /**
     * Guards beginDeath so the teardown and the award flag are applied only once.
     */
    private boolean dying;
    /**
     * Remembers whether the advancement should be granted; the first deathTick step consumes it.
     */
    private boolean awardPending;
    /**
     * Stops every move and pending attack at once, but leaves the terrain in place; the terrain is
     * restored later when deathTick reaches its cleanup step.
     */
    public void beginDeath(boolean award) {
        if (dying) return;
        dying = true;
        awardPending = award;
        // The flags are set before this check, so a second call returns early even when the first
        // one happened on the client.
        if (!(whale.level() instanceof ServerLevel level)) return;
        strikes.clear();
        launches.clear();
        projs.clear();
        chain.clear();
        move = Move.NONE;
        t = 0;
        ultimateActive = false;
        meteorHidden = false;
        diveWaiting = false;
        whale.setInvisible(false);
        whale.setGlowingTag(false);
        releaseHeld(level);
        if (charmHeart != null && charmHeart.isAlive()) charmHeart.setVulnerable(null);
        BlockPos altar = whale.getAltarPos();
        if (altar != null) {
            // The floor where participants are looked up: the sky floor in phase 2, otherwise the
            // deck.
            BlockPos fb = phase2 ? MilkyWhaleSky.baseOf(level, altar) : altar;
            for (ServerPlayer p : MilkyWhaleField.participants(level, fb)) MilkyWhaleEvents.release(p, false);
        }
    }

    /** Death choreography — sounds, falling, heart work, then the single altar event resolution. */
    public void deathTick(int dt) {
        // Driven by the entity with dt counting death ticks from 1. The timeline is: roar and
        // award at 1, a slow fall from 20 to 167, the sky ring collapsing from 90 to 149, heart
        // threads from 130 to 149, and cleanup plus the altar ending at 150.
        if (!(whale.level() instanceof ServerLevel level)) return;
        // If death arrives without beginDeath, teardown still happens, but with no advancement.
        if (!dying) { beginDeath(false); }
        BlockPos altar = whale.getAltarPos();
        if (altar == null) return;
        BlockPos fb = phase2 ? MilkyWhaleSky.baseOf(level, altar) : altar;
        Vec3 c = whale.position();

        if (dt == 1) {
            sound(level, c, SoundEvents.ENDER_DRAGON_GROWL, 14.0F, 0.5F);
            // The award needs both the pending flag and a running battle; the flag is cleared
            // either way so it cannot fire twice.
            if (awardPending && battle) awardDream(level, fb);
            awardPending = false;
        }
        if (dt == 40) sound(level, c, SoundEvents.DOLPHIN_DEATH, 12.0F, 0.4F);

        // Slow fall with a thickening luminous shell
        if (dt >= 20 && dt < 168) {
            // Sinks 0.04 blocks per tick over 148 ticks, about 5.9 blocks in total. The particle
            // density grows with dt: 5 at dt 20 and 23 at dt 160.
            whale.setPos(c.x, c.y - 0.04, c.z);
            int density = 3 + dt / 8;
            level.sendParticles(ParticleTypes.END_ROD, c.x, c.y + 1.5, c.z,
                    density, 4.0, 1.8, 4.0, 0.03);
            // From dt 91 a cloud layer is added, growing by one particle every 12 ticks (2 at dt
            // 91, 7 at dt 150).
            if (dt > 90) level.sendParticles(ParticleTypes.CLOUD, c.x, c.y + 1.5, c.z,
                    2 + (dt - 90) / 12, 3.5, 1.5, 3.5, 0.02);
            // Pitch drops 0.006 per tick with a floor of 0.4; for example, dt 120 gives 1.4 − 0.72
            // = 0.68.
            if (dt % 12 == 0) sound(level, c, SoundEvents.AMETHYST_BLOCK_RESONATE, 6.0F,
                    Math.max(0.4F, 1.4F - dt * 0.006F));
        }
        // Sky recoil
        if (skyFloor != null && dt < 90 && dt % 2 == 0) MilkyWhaleSky.render(level, skyFloor, dt);
        // The ring shrinks linearly from the full sky radius at dt 90 to zero at dt 150; at dt 120
        // it is half the radius.
        if (skyFloor != null && dt >= 90 && dt < 150) {
            double r = MilkyWhaleSky.radius() * (1.0 - (dt - 90) / 60.0);
            double cx = MilkyWhaleField.centerX(skyFloor), cz = MilkyWhaleField.centerZ(skyFloor);
            double y = skyFloor.getY() + 0.1;
            for (int i = 0; i < 40; i++) {
                // 40 points spaced π/20 apart make one full circle, and adding dt to the angle
                // turns the ring a little each tick.
                double a = i * (Math.PI / 20) + dt;
                level.sendParticles(ParticleTypes.END_ROD, cx + Math.cos(a) * r, y,
                        cz + Math.sin(a) * r, 1, 0.0, 0.3, 0.0, 0.05);
            }
            if (dt % 5 == 0) sound(level, new Vec3(cx + (whale.getRandom().nextDouble() - 0.5) * r * 2.0, y,
                    cz), SoundEvents.AMETHYST_BLOCK_BREAK, 6.0F, 0.6F);
        }
        // Heart glows and sends threads to every participant
        if (dt >= 130 && dt < 150) {
            // The heart is looked up again each tick, so the effects stop if it is gone.
            StarSeaHeartEntity heart = findHeart(level, fb);
            if (heart != null) {
                if (dt == 130) {
                    heart.setGlowingTag(true);
                    sound(level, heart.position(), SoundEvents.BEACON_ACTIVATE, 10.0F, 0.6F);
                    level.sendParticles(ParticleTypes.FLASH, heart.getX(),
                            heart.getY() + 1.2, heart.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
                }
                level.sendParticles(ParticleTypes.END_ROD, heart.getX(),
                        heart.getY() + 1.2, heart.getZ(), 20, 1.4, 1.4, 1.4, 0.15);
                // threads from core to every participant
                if (dt % 2 == 0) for (ServerPlayer p : MilkyWhaleField.participants(level, fb)) {
                    Vec3 from = new Vec3(heart.getX(), heart.getY() + 1.2, heart.getZ());
                    Vec3 to = center(p);
                    // Twelve evenly spaced particles along the straight line from the heart core
                    // to the player's body centre.
                    for (int i = 1; i <= 12; i++) {
                        Vec3 at = from.lerp(to, i / 12.0);
                        level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z,
                                1, 0.05, 0.05, 0.05, 0.0);
                    }
                }
            }
        }
        if (dt == 150) {
            // cleanup() sets cleaned, so tick() stops running; the altar block entity then takes
            // over the ending.
            cleanup();
            if (level.getBlockEntity(altar) instanceof StarSeaAltarBlockEntity be)
                be.beginEnding(level);
        }
    }

    /** Grants the dream advancement to every living, non-spectating participant. */
    private void awardDream(ServerLevel level, BlockPos fb) {
        // Returns with a warning if the advancement is not loaded on the server.
        AdvancementHolder holder = level.getServer().getAdvancements()
                .get(DaldaTiaMod.id("dream_of_sleeping_sea"));
        if (holder == null) {
            LOGGER.warn("[MilkyWhale] advancement dream_of_sleeping_sea not found");
            return;
        }
        // The recorded fighters are merged with whoever currently stands in the field, so players
        // who were moved off the floor still count once each.
        Set<UUID> ids = new HashSet<>(inFight);
        for (ServerPlayer p : MilkyWhaleField.participants(level, fb)) ids.add(p.getUUID());
        for (UUID id : ids) {
            ServerPlayer p = level.getPlayerByUUID(id) instanceof ServerPlayer sp ? sp : null;
            if (p != null && p.isAlive() && !p.isSpectator()) p.getAdvancements().award(holder, "defeated");
        }
    }

    /**
     * Called every tick by the entity. It derives the active floor, keeps the shared timers and
     * queues running, then either waits for players (no battle) or runs battle upkeep and the
     * current move.
     */
    public void tick() {
        // Does nothing on the client or after cleanup.
        if (!(whale.level() instanceof ServerLevel level) || cleaned) return;
        BlockPos real = whale.getAltarPos();
        if (real == null || !whale.isAlive()) return;
        // Phase 2 runs on the sky floor, phase 1 on the deck.
        BlockPos altar = phase2 ? MilkyWhaleSky.baseOf(level, real) : real;
        // In phase 2 every floor-based call below uses the sky floor instead of the real altar.
        base = altar;
        // During ASCEND the sky floor is needed before phase2 is set, so that the climb already
        // renders it and registers it.
        skyFloor = (!phase2 && (move != Move.ASCEND || !battle)) ? null
                : MilkyWhaleSky.baseOf(level, real);
        if (skyFloor != null) {
            if (!SKY_ACTIVE.contains(this)) SKY_ACTIVE.add(this);
            // The floor is redrawn on every other clock tick.
            if (clock % 2 == 0) MilkyWhaleSky.render(level, skyFloor, clock);
        }
        // Raised before the queues are ticked, so a strike scheduled for clock + 24 lands exactly
        // 24 ticks later.
        clock++;
        // Launches, strikes and projectiles are processed even outside battle, so attacks already
        // in flight still resolve.
        tickLaunches(level, altar);
        tickStrikes(level, altar);
        tickProjs(level, altar);
        List<ServerPlayer> players = MilkyWhaleField.participants(level, altar);

        // Outside battle the whale hovers, and the first participant within 38 blocks horizontally
        // and between 34 below and 30 above the floor starts the fight.
        if (!battle) {
            hoverIdle(level, altar);
            for (ServerPlayer p : players) {
                if (MilkyWhaleField.horizontal(altar, p.getX(), p.getZ()) > 38.0) continue;
                if (p.getY() <= altar.getY() - 34.0 || p.getY() >= altar.getY() + 30.0) continue;
                startBattle(level, altar);
                break;
            }
            return;
        }

        // Re-registers after a reload, when phase 2 is restored from save but the list is empty.
        if (phase2 && !SKY_ACTIVE.contains(this)) SKY_ACTIVE.add(this);
        // Done once: in phase 2 the sky is rebuilt if missing, in water mode the ring is broken
        // again, and on ground a damaged deck is restored.
        if (needFieldCheck) {
            needFieldCheck = false;
            if (phase2) {
                if (!MilkyWhaleSky.exists(level, altar)) MilkyWhaleSky.build(level, altar, skyBackup);
            } else if (waterField) {
                MilkyWhaleField.breakRing(level, altar, 0.0, 32.0);
            } else if (!MilkyWhaleField.floorIntact(level, altar)) {
                MilkyWhaleField.toGround(level, altar);
            }
        }

        // Abandoned arena (no participants for 30s) ends the battle.
        // While ascending the arena is vacated by design — never count that as abandonment.
        if (players.isEmpty() && move != Move.ASCEND) {
            // Counted only while nobody is present; 600 ticks is 30 seconds.
            if (++emptyTicks >= 600) { endBattle(level, altar); return; }
        } else emptyTicks = 0;

        // Buffs are applied once per second with a 60-tick duration, so they overlap and never
        // lapse while the player stays in range.
        if (whale.tickCount % 20 == 0) applyBuffs(level, altar);

        // Phase 2 controller: guarded returns, mid-fight charm reserve
        if (phase2) {
            // Puts strayed fighters back on the sky floor and reserves the charm once health falls
            // to 120 or below; the charm itself starts later from idleTick.
            returnCheck(level, altar);
            if (!charmUsed && !charmReserved && whale.getHealth() <= 120.0F) charmReserved = true;
        }

        // Dive-wait accounting: ticks while someone is outside the water field
        updateDiveWaiting(level, altar, players);

        // Longing energy
        boolean transitioning = move == Move.TO_WATER || move == Move.TO_GROUND;
        // The per-second config rate is spread over 20 ticks; for example, 3 per second adds 0.15
        // each tick until the max.
        if (!ultimateActive && !transitioning && !diveWaiting) {
            longing = Math.min(longingMax(),
                    longing + DecayConfig.MILKY_WHALE_LONGING_PER_SECOND.get().floatValue() / 20.0F);
        }
        // Field switches only happen in phase 1.
        if (!phase2 && move != Move.ASCEND && !transitioning && !diveWaiting && !transitionPending && fieldTimer > 0) {
            // The countdown pauses during ascent, transitions, dive waiting and while a switch is
            // already pending, so switches never stack.
            fieldTimer--;
            if (fieldTimer <= 0) transitionPending = true;
        }

        // Idle and active moves are exclusive in one tick; a move started in idleTick takes its
        // first step on the next tick.
        if (move == Move.NONE) idleTick(level, altar, players);
        else runMove(level, altar, players);
    }

    // ── Battle flow ──────────────────────────────────────────────────

    private void startBattle(ServerLevel level, BlockPos altar) {
        // The battle always starts after a 60-tick idle delay with no ultimate running.
        battle = true;
        cooldown = 60;
        emptyTicks = 0;
        ultimateActive = false;
        if (phase2) return; // phase 2 keeps its field state
        waterField = false;
        // Phase 1 starts on ground with empty longing and a fresh random field timer.
        longing = 0.0F;
        resetFieldTimer();
        // The timer is in ticks; dividing by 20 logs seconds.
        LOGGER.info("[MilkyWhale] battle started, first field switch in {}s", fieldTimer / 20);
        transitionPending = false;
        level.playSound(null, whale.getX(), whale.getY(), whale.getZ(),
                SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 6.0F, 0.6F);
    }

    /**
     * Drops every attack in progress and returns the whale to idle.
     */
    private void endBattle(ServerLevel level, BlockPos altar) {
        battle = false;
        move = Move.NONE;
        ultimateActive = false;
        meteorHidden = false;
        diveWaiting = false;
        strikes.clear();
        projs.clear();
        chain.clear();
        releaseHeld(level);
        whale.setInvisible(false);
        whale.setGlowingTag(false);
        whale.clearAnim();
        // Phase 2 leaves the sky floor and phase state as they are, so the next battle resumes on
        // the sky; phase 1 restores the ground deck and resets longing.
        if (phase2) { SKY_ACTIVE.remove(this); return; }
        MilkyWhaleField.toGround(level, altar);
        waterField = false;
        longing = 0.0F;
    }

    /**
     * Config values are in seconds, and max is clamped to at least min so the random bound is at
     * least 1. For example, min 30 and max 45 give 600 to 900 ticks.
     */
    private void resetFieldTimer() {
        int min = DecayConfig.MILKY_WHALE_FIELD_SWITCH_MIN.get();
        int max = Math.max(min, DecayConfig.MILKY_WHALE_FIELD_SWITCH_MAX.get());
        fieldTimer = (min + whale.getRandom().nextInt(max - min + 1)) * 20;
    }

    // ── Idle ─────────────────────────────────────────────────────────

    private void hoverIdle(ServerLevel level, BlockPos altar) {
        // While the entity is summoning, its position is left to that logic.
        if (whale.isSummoning()) return;
        // Bobs ±0.4 blocks around 14 above the altar centre, with a period of about 126 ticks (2π
        // / 0.05).
        double y = altar.getY() + 14.0 + Math.sin(whale.tickCount * 0.05) * 0.4;
        setPos(new Vec3(MilkyWhaleField.centerX(altar), y, MilkyWhaleField.centerZ(altar)));
    }

    /**
     * Every idle tick the whale chases its target. When the cooldown is over, the order is: ascend
     * check, target check, dive punishment, echo chain and charm (phase 2), ultimate, field
     * switch, then a normal pick.
     */
    private void idleTick(ServerLevel level, BlockPos altar, List<ServerPlayer> players) {
        ServerPlayer target = refreshTarget(level, altar, players);
        chase(altar, target);
        // Chasing continues while the cooldown counts down.
        if (cooldown > 0) { cooldown--; return; }

        // Phase 1 ends at 240 health or below. This check comes before the target check, so the
        // ascent starts even with nobody targeted, and once phase2 is set it cannot repeat.
        if (!phase2 && whale.getHealth() <= 240.0F) { startMove(Move.ASCEND); return; }

        if (target == null) return;

        // Dive punishment comes before the other moves
        if (waterField && diveWaiting && diveWait >= DecayConfig.MILKY_WHALE_FORCED_DIVE_WAIT.get() * 20) {
            ServerPlayer offender = nearestOffender(altar, players);
            // The offender becomes the target, so currentTarget in runMove returns them for the
            // swallow.
            if (offender != null) { targetId = offender.getUUID(); startMove(Move.SWALLOW); return; }
        }

        if (phase2) {
            // Queued echo moves run first (endMove leaves a short 4-tick cooldown between them),
            // ahead of the charm, ultimates and normal picks.
            if (!chain.isEmpty()) { startMove(chain.poll()); return; }
            // The reservation is spent and the charm marked used in one step, so it runs only once
            // per fight.
            if (charmReserved && !charmUsed) { charmReserved = false; charmUsed = true; startMove(Move.CHARM); return; }
        }

        // A full longing bar outranks a pending field switch, which waits until the ultimate has
        // finished.
        if (longing >= longingMax()) { startUltimate(); return; }
        // Field switches are skipped in phase 2 even if the flag is set.
        if (transitionPending && !phase2) {
            transitionPending = false;
            LOGGER.info("[MilkyWhale] field switch: {}", waterField ? "water -> ground" : "ground -> water");
            startMove(waterField ? Move.TO_GROUND : Move.TO_WATER);
            return;
        }
        startMove(pickMove(altar, target));
    }

    /**
     * Builds the pool from the phase, field and target position. For example, in water with the
     * target outside the water field and lastMove DASH, the pool DASH, SONIC, TAIL loses DASH, so
     * SONIC or TAIL is picked with equal odds.
     */
    private Move pickMove(BlockPos altar, ServerPlayer target) {
        List<Move> pool = new ArrayList<>();
        pool.add(Move.DASH);
        pool.add(Move.SONIC);
        pool.add(Move.TAIL);
        if (phase2) {
            pool.add(Move.DIVE);
            pool.add(Move.SONG);
            if (MilkyWhaleField.onDeck(altar, target)) pool.add(Move.SLAM);
        } else if (waterField) {
            if (MilkyWhaleField.inWaterField(altar, target)) pool.add(Move.EXPEL);
        } else {
            if (MilkyWhaleField.onDeck(altar, target)) {
                pool.add(Move.SLAM);
                pool.add(Move.BREACH);
            }
        }
        // Removing an absent move (such as SLAM when the target is off the deck) leaves the pool
        // unchanged; with a single entry nothing is removed, so the pool is never empty.
        if (pool.size() > 1) pool.remove(lastMove);
        return pool.get(whale.getRandom().nextInt(pool.size()));
    }

    /**
     * Longing is spent before the move starts. Phase 2 picks METEOR or RUSH at random; phase 1
     * uses RUSH in water and METEOR on ground.
     */
    private void startUltimate() {
        longing = 0.0F;
        ultimateActive = true;
        if (phase2) startMove(whale.getRandom().nextBoolean() ? Move.METEOR : Move.RUSH);
        else startMove(waterField ? Move.RUSH : Move.METEOR);
    }

    /**
     * Resets all per-move state so the do* methods can treat t == 0 as their set-up step.
     */
    private void startMove(Move m) {
        move = m;
        t = 0;
        slowPhase = 0;
        hitSet.clear();
        dashLeft = 0.0;
        healedThisMove = false;
        // Every dive starts at 80 steps; doDive raises it to 140 only when it swallows a player.
        if (m == Move.DIVE) diveLen = 80;
        // These moves count as ultimates: no longing is gained while they run.
        if (m == Move.ASCEND || m == Move.CHARM) ultimateActive = true;
        MilkyWhaleAnim anim = animOf(m);
        // NONE, TO_WATER, TO_GROUND, ASCEND and GROGGY have no animation and keep whatever the
        // entity shows.
        if (anim != null) whale.playAnim(anim);
    }

    private static MilkyWhaleAnim animOf(Move m) {
        return switch (m) {
            case DASH -> MilkyWhaleAnim.BLINK_DASH;
            case SONIC -> MilkyWhaleAnim.SONIC_WAVE;
            case TAIL -> MilkyWhaleAnim.TAIL_SWEEP;
            case EXPEL -> MilkyWhaleAnim.BLINK_TAILUP;
            case SLAM -> MilkyWhaleAnim.BLINK_TAILSLAM;
            case BREACH -> MilkyWhaleAnim.BREACH;
            case METEOR -> MilkyWhaleAnim.METEOR_HOWL;
            case RUSH -> MilkyWhaleAnim.RADIANT_RUSH;
            case SWALLOW -> MilkyWhaleAnim.MAW_SWALLOW;
            case DIVE -> MilkyWhaleAnim.MAW_DIVE;
            case SONG -> MilkyWhaleAnim.SONIC_PULSE;
            case CHARM -> MilkyWhaleAnim.ULTIMATE;
            default -> null;
        };
    }

    /**
     * Moves without an animation, and DIVE and SONG, have fixed lengths. Every other move lasts
     * its animation length divided by its slow factor.
     */
    private int lengthOf(Move m) {
        return switch (m) {
            case TO_WATER -> 60;
            case TO_GROUND -> 30;
            case ASCEND -> 170;
            case DIVE -> diveLen;
            case SONG -> 106;
            case GROGGY -> 140;
            default -> animOf(m).ticks() / slowOf(m);
        };
    }

    /** Slow-time factor — the animation still drives positions, just stepped every Nth tick. */
    private static int slowOf(Move m) {
        // Moves that return 1 (METEOR, RUSH, CHARM and the transitions) run at full speed.
        return switch (m) {
            case DASH, SONIC, TAIL, EXPEL, SLAM, BREACH, SWALLOW, DIVE, SONG -> SLOW_FACTOR;
            default -> 1;
        };
    }

    /**
     * Ends the current move. It clears the hidden and glowing looks and the ultimate flag and
     * releases any held player.
     */
    private void endMove() {
        lastMove = move;
        move = Move.NONE;
        t = 0;
        // The idle pause between moves is 24 to 47 ticks, or 4 ticks while echo moves are queued.
        cooldown = chain.isEmpty() ? 24 + whale.getRandom().nextInt(24) : 4;
        whale.clearAnim();
        whale.setInvisible(false);
        whale.setGlowingTag(false);
        meteorHidden = false;
        ultimateActive = false;
        // songChain stays set while echo moves remain queued, so DASH and SONIC echoes can each
        // heal the whale once.
        if (chain.isEmpty()) songChain = false;
        if (whale.level() instanceof ServerLevel level) releaseHeld(level);
    }

    /**
     * Runs one tick of the current move. Slowed moves skip their logic on alternate calls, and
     * each executed step raises t and may finish the move.
     */
    private void runMove(ServerLevel level, BlockPos altar, List<ServerPlayer> players) {
        ServerPlayer target = currentTarget(level, players);
        // Moves that fill the whole arena keep running when their target leaves; the others end at
        // once.
        boolean needsTarget = move != Move.TO_WATER && move != Move.TO_GROUND
                && move != Move.METEOR && move != Move.ASCEND && move != Move.CHARM && move != Move.GROGGY
                && move != Move.SONG;
        if (target == null && needsTarget) { endMove(); return; }

        // Slow-time: the whole scene steps every Nth tick while the animation keeps playing
        if (slowOf(move) > 1 && slowPhase++ % slowOf(move) != 0) {
            // Skipped frames still pin the swallowed player to the mouth so they cannot drift away
            // between logic steps.
            holdSwallowed(level);
            return;
        }

        switch (move) {
            case DASH -> doDash(level, altar, players, target);
            case SONIC -> doSonic(level, altar, players, target);
            case TAIL -> doTail(level, altar, players, target);
            case EXPEL -> doExpel(level, altar, players, target);
            case SLAM -> doSlam(level, altar, players, target);
            case BREACH -> doBreach(level, altar, players, target);
            case METEOR -> doMeteor(level, altar, players);
            case RUSH -> doRush(level, altar, players, target);
            case SWALLOW -> doSwallow(level, altar, target);
            case TO_WATER -> doToWater(level, altar);
            case TO_GROUND -> doToGround(level, altar);
            case ASCEND -> doAscend(level, altar);
            case DIVE -> doDive(level, altar, players, target);
            case SONG -> doSong(level, altar, players, target);
            case CHARM -> doCharm(level, altar, players);
            case GROGGY -> doGroggy(level, altar);
            default -> endMove();
        }
        // The move may have ended, or changed to GROGGY, inside the dispatch; t only advances for
        // whatever move is current now.
        if (move != Move.NONE) {
            t++;
            // Compared against the length of the current move, so a dive extended to 140 or a new
            // GROGGY is measured correctly.
            if (t >= lengthOf(move)) finishMove(level, altar);
        }
    }

    /** Sustains the swallow every tick — including the slow-time hold frames. */
    private void holdSwallowed(ServerLevel level) {
        // Acts only during DIVE with a living held player, holding them one block under the
        // whale's position.
        if (move != Move.DIVE || heldId == null || !(level.getPlayerByUUID(heldId) instanceof ServerPlayer held)
                || !held.isAlive()) return;
        Vec3 mouth = whale.position().add(0.0, -1.0, 0.0);
        MilkyWhaleField.teleport(held, mouth.x, mouth.y, mouth.z);
    }

    /**
     * Runs the end-of-move effects before endMove resets the move.
     */
    private void finishMove(ServerLevel level, BlockPos altar) {
        if (move == Move.ASCEND) {
            finishAscend(level, altar);
        } else if (move == Move.SONG) {
            // Each player hit by the song queues one echo, either DASH or SONIC at random. For
            // example, 3 song hits queue 3 echo moves, which then run 4 ticks apart.
            for (int i = 0; i < echoes; i++) chain.add(whale.getRandom().nextBoolean() ? Move.DASH : Move.SONIC);
            songChain = echoes > 0;
            echoes = 0;
        }
        // A fresh water field gives 40 ticks of grace before offenders are counted, and a finished
        // swallow resets the wait.
        if (move == Move.TO_WATER) { diveGrace = 40; diveWait = 0; }
        else if (move == Move.SWALLOW) { diveWait = 0; }
        endMove();
    }

    // ── Targeting ────────────────────────────────────────────────────

    private UUID targetId;

    /**
     * The target is looked up among the current participants only, so it returns null once that
     * player leaves the field, logs off or dies.
     */
    private ServerPlayer currentTarget(ServerLevel level, List<ServerPlayer> players) {
        if (targetId != null) {
            for (ServerPlayer p : players) if (p.getUUID().equals(targetId)) return p;
        }
        return null;
    }

    /**
     * The target is kept, except every 160 ticks when it is re-rolled. Players standing in the
     * current field's zone (water or deck) are preferred, and anyone present is used as a
     * fallback.
     */
    private ServerPlayer refreshTarget(ServerLevel level, BlockPos altar, List<ServerPlayer> players) {
        ServerPlayer current = currentTarget(level, players);
        if (current != null && whale.tickCount % 160 != 0) return current;
        List<ServerPlayer> pool = new ArrayList<>();
        for (ServerPlayer p : players) {
            if (waterField ? MilkyWhaleField.inWaterField(altar, p) : MilkyWhaleField.onDeck(altar, p)) pool.add(p);
        }
        if (pool.isEmpty()) pool.addAll(players);
        if (pool.isEmpty()) { targetId = null; return null; }
        ServerPlayer pick = pool.get(whale.getRandom().nextInt(pool.size()));
        targetId = pick.getUUID();
        return pick;
    }

    /**
     * Finds the participant outside the water field who is closest to the whale by squared
     * distance, or null if everyone is in the water.
     */
    private ServerPlayer nearestOffender(BlockPos altar, List<ServerPlayer> players) {
        ServerPlayer best = null;
        double bestD = Double.MAX_VALUE;
        for (ServerPlayer p : players) {
            if (MilkyWhaleField.inWaterField(altar, p)) continue;
            double d = p.distanceToSqr(whale);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    // ── Movement / facing ────────────────────────────────────────────

    private void chase(BlockPos altar, ServerPlayer target) {
        // With a target, the whale aims for a point 12 blocks horizontally away from the target,
        // on the side it is already on, at 1 block above the target in water or 6 above on ground.
        // Without one it returns to the field centre. It moves at most 0.45 blocks per tick.
        Vec3 pos = whale.position();
        Vec3 want;
        if (target == null) {
            want = new Vec3(MilkyWhaleField.centerX(altar), hoverY(altar, pos.y), MilkyWhaleField.centerZ(altar));
        } else {
            Vec3 away = new Vec3(pos.x - target.getX(), 0.0, pos.z - target.getZ());
            // If the whale is straight above the target there is no horizontal direction, so +X is
            // used.
            if (away.lengthSqr() < 0.001) away = new Vec3(1.0, 0.0, 0.0);
            away = away.normalize().scale(12.0);
            double y = waterField ? target.getY() + 1.0 : target.getY() + 6.0;
            want = new Vec3(target.getX() + away.x, y, target.getZ() + away.z);
            face(target.position().add(0.0, 1.0, 0.0));
        }
        want = clampPos(altar, want);
        Vec3 delta = want.subtract(pos);
        double len = delta.length();
        // Moves below 0.05 blocks are skipped to avoid jitter; larger ones are scaled so each step
        // is at most 0.45 blocks.
        if (len > 0.05) setPos(pos.add(delta.scale(Math.min(len, 0.45) / len)));
    }

    /**
     * Depends only on the field mode: 14 below the altar in water, 8 above it on ground.
     */
    private double hoverY(BlockPos altar, double current) {
        return waterField ? altar.getY() - 14.0 : altar.getY() + 8.0;
    }

    /**
     * Pulls the point back inside a 29-block circle around the centre and clamps its height to the
     * band for the current field. For example, a point 58 blocks out is scaled by half onto the
     * edge.
     */
    private Vec3 clampPos(BlockPos altar, Vec3 p) {
        double cx = MilkyWhaleField.centerX(altar), cz = MilkyWhaleField.centerZ(altar);
        double dx = p.x - cx, dz = p.z - cz;
        double r = Math.hypot(dx, dz);
        if (r > 29.0) { dx *= 29.0 / r; dz *= 29.0 / r; }
        // On land, tail and slam may hug the deck; other moves stay above the deck surface.
        boolean hug = !waterField && (move == Move.TAIL || move == Move.SLAM);
        double minY = waterField ? altar.getY() - 29.0 : (hug ? altar.getY() - 1.0 : altar.getY() + 3.0);
        double maxY = waterField ? altar.getY() - 6.0 : altar.getY() + 24.0;
        return new Vec3(cx + dx, Mth.clamp(p.y, minY, maxY), cz + dz);
    }

    /**
     * Velocity is zeroed so that the entity's own physics does not move it away from the set
     * position.
     */
    private void setPos(Vec3 p) {
        whale.setPos(p.x, p.y, p.z);
        whale.setDeltaMovement(Vec3.ZERO);
    }

    /**
     * Uses the Minecraft yaw convention: a target on +Z gives yaw 0 and a target on +X gives −90.
     * Targets almost straight above or below are ignored to avoid unstable angles.
     */
    private void face(Vec3 at) {
        Vec3 d = at.subtract(whale.position());
        if (d.x * d.x + d.z * d.z < 0.0001) return;
        float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        whale.setYRot(yaw);
        whale.yBodyRot = yaw;
        whale.yHeadRot = yaw;
        whale.setXRot(0.0F);
    }

    /**
     * Moves the whale at once and marks both the spot it left and the spot it arrives at with
     * particles and a sound.
     */
    private void blink(ServerLevel level, Vec3 to) {
        Vec3 from = whale.position();
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, from.x, from.y, from.z, 40, 2.5, 1.5, 2.5, 0.2);
        setPos(to);
        level.sendParticles(ParticleTypes.PORTAL, to.x, to.y, to.z, 50, 2.5, 1.5, 2.5, 0.4);
        sound(level, to, SoundEvents.ENDERMAN_TELEPORT, 3.0F, 0.5F);
    }

    /** Height the whale hugs the deck at. */
    private double groundHugY(BlockPos altar) { return altar.getY() - 0.5; }

    /** A batting position around the target: circular, inside the ring, height by field. */
    private Vec3 aroundTarget(BlockPos altar, ServerPlayer target, double dist) {
        // A random angle around the target, so each blink comes from a different side; the result
        // is clamped to the ring.
        double a = whale.getRandom().nextDouble() * Math.PI * 2;
        double y = waterField ? target.getY() + 1.0 : target.getY() + 6.0;
        // On land the tail sweep drops to deck height, which clampPos allows only for TAIL and
        // SLAM.
        if (move == Move.TAIL && !waterField) y = groundHugY(altar);
        return clampPos(altar, new Vec3(target.getX() + Math.cos(a) * dist, y, target.getZ() + Math.sin(a) * dist));
    }

    private void sound(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
        level.playSound(null, at.x, at.y, at.z, sound, SoundSource.HOSTILE, volume, pitch);
    }

    /**
     * The middle of the player's bounding box, which is used as the hit point for most attacks.
     */
    private static Vec3 center(Player p) {
        return p.position().add(0.0, p.getBbHeight() * 0.5, 0.0);
    }

    /** Shortest distance from a point to a segment — capsule hits, not point-blank only. */
    private static double segmentDistance(Vec3 from, Vec3 to, Vec3 p) {
        // The player's point is projected onto the segment and the parameter clamped to 0..1. For
        // example, a point beyond the far end measures to the end point. A near-zero segment falls
        // back to the start point.
        Vec3 seg = to.subtract(from);
        double len2 = seg.lengthSqr();
        double u = len2 < 1.0e-6 ? 0.0 : Mth.clamp(p.subtract(from).dot(seg) / len2, 0.0, 1.0);
        return from.add(seg.scale(u)).distanceTo(p);
    }

    // ── Hits ─────────────────────────────────────────────────────────

    private enum Kind { PHYSICAL, MAGIC, FIXED }

    /**
     * Players already struck by the current sweep; dashes use it so each player takes at most one
     * hit per pass.
     */
    private final Set<UUID> hitSet = new HashSet<>();
    /**
     * Lets each player take at most one meteor bomb hit per meteor move; it is cleared when the
     * meteor starts.
     */
    private final Set<UUID> bombHit = new HashSet<>();
    /**
     * Rush dash hits per player; four or more make the rush's final sweep deal fixed damage.
     */
    private final Map<UUID, Integer> rushHits = new HashMap<>();

    private boolean hit(ServerLevel level, ServerPlayer p, float amount, Kind kind) {
        return hit(level, p, amount, kind, true);
    }

    /**
     * Breaks a raised shield, picks the damage source, clears invulnerableTime so rapid hits all
     * land, and for FIXED marks the amount for the events code. The mark is cleared in finally
     * even if hurt throws. Returns whether the damage was applied.
     */
    private boolean hit(ServerLevel level, ServerPlayer p, float amount, Kind kind, boolean countLonging) {
        if (!p.isAlive()) return false;
        breakShield(level, p);
        DamageSource source = kind == Kind.MAGIC
                ? whale.damageSources().indirectMagic(whale, whale)
                : whale.damageSources().mobAttack(whale);
        p.invulnerableTime = 0;
        if (kind == Kind.FIXED) MilkyWhaleEvents.markFixed(p, amount);
        boolean ok;
        try {
            ok = p.hurt(source, amount);
        } finally {
            MilkyWhaleEvents.clearFixed();
        }
        // Only applied hits count, and they add longing only while no ultimate-type move is
        // running.
        if (ok && countLonging && !ultimateActive) {
            longing = Math.min(longingMax(),
                    longing + DecayConfig.MILKY_WHALE_LONGING_PER_HIT.get().floatValue());
        }
        // Song-linked regeneration: landing a follow-up hit after an echo heals the whale.
        if (ok && songChain && !healedThisMove && (move == Move.DASH || move == Move.SONIC)) {
            healedThisMove = true;
            whale.heal(18.0F);
        }
        return ok;
    }

    /**
     * A shield is stopped before the hit lands and its item is put on a 100-tick (5-second)
     * cooldown.
     */
    private void breakShield(ServerLevel level, ServerPlayer p) {
        if (!p.isBlocking()) return;
        ItemStack active = p.getUseItem();
        p.stopUsingItem();
        if (!active.isEmpty()) p.getCooldowns().addCooldown(active.getItem(), 100);
        level.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.SHIELD_BREAK, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Uses only the horizontal part of dir, replaces the velocity rather than adding to it, and
     * sets hurtMarked so the new motion is sent to the client.
     */
    private static void knock(ServerPlayer p, Vec3 dir, double strength, double up) {
        Vec3 d = new Vec3(dir.x, 0.0, dir.z);
        d = d.lengthSqr() < 0.0001 ? new Vec3(1.0, 0.0, 0.0) : d.normalize();
        p.setDeltaMovement(d.x * strength, up, d.z * strength);
        p.hurtMarked = true;
    }

    // ── Land: Blink Dash ─────────────────────────────────────────────

    private static final int DASH_LOCK = 14;
    /**
     * Dash timeline: blink to 24 blocks from the target, track it until DASH_LOCK, lock the
     * direction, show the line until DASH_GO, then travel.
     */
    private static final int DASH_GO = 24;
    /**
     * Shared by the blink dash and the rush dashes; dashStep moves along it.
     */
    private Vec3 dashDir = Vec3.ZERO;
    /**
     * Remaining dash distance; it drops by one step per logic tick and is zeroed when the clamp
     * hits the ring edge.
     */
    private double dashLeft;

    private void doDash(ServerLevel level, BlockPos altar, List<ServerPlayer> players, ServerPlayer target) {
        if (t == 0) blink(level, aroundTarget(altar, target, 24.0));
        if (t < DASH_LOCK) { face(center(target)); return; }
        if (t == DASH_LOCK) {
            dashDir = center(target).subtract(whale.position()).normalize();
            dashLeft = 0.0;
            hitSet.clear();
            sound(level, whale.position(), SoundEvents.WARDEN_SONIC_CHARGE, 4.0F, 1.0F);
        }
        if (t < DASH_GO) {
            face(whale.position().add(dashDir));
            Vec3 o = whale.position();
            // The telegraph covers the full 46-block path in 3-block spacing.
            for (double d = 3.0; d <= 46.0; d += 3.0) {
                Vec3 at = o.add(dashDir.scale(d));
                level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
            }
            return;
        }
        if (t == DASH_GO) {
            dashLeft = 46.0;
            sound(level, whale.position(), SoundEvents.WARDEN_SONIC_CHARGE, 4.0F, 1.6F);
        }
        // At 2.4 blocks per step, 46 blocks take 20 steps unless the ring edge stops the dash
        // sooner.
        if (dashLeft > 0.0) dashStep(level, altar, players, 2.4, 3.2, false);
    }

    /**
     * Aim fallibility: rather than delivering a snapped perfect line,
     * shift the aim ray sideways so the line passes just past the target's hitbox.
     */
    private Vec3 missAim(ServerPlayer target, double hitRadius) {
        Vec3 origin = whale.position();
        Vec3 aim = center(target).subtract(origin).normalize();
        Vec3 side = aim.cross(new Vec3(0.0, 1.0, 0.0));
        // If the aim is vertical, the cross product with up is zero and +X is used as the side
        // direction.
        side = side.lengthSqr() < 0.0001 ? new Vec3(1.0, 0.0, 0.0) : side.normalize();
        double off = (hitRadius + 2.0) * (whale.getRandom().nextBoolean() ? 1.0 : -1.0);
        return center(target).add(side.scale(off)).subtract(origin).normalize();
    }

    /**
     * Moves one step along dashDir, clamped to the arena, and hits every player within radius of
     * the swept segment who has not been hit this pass.
     */
    private void dashStep(ServerLevel level, BlockPos altar, List<ServerPlayer> players,
            double step, double radius, boolean rush) {
        Vec3 from = whale.position();
        Vec3 want = from.add(dashDir.scale(step));
        Vec3 to = clampPos(altar, want);
        // If the clamp moved the position by more than 0.1 blocks, the dash ends after this step.
        if (to.distanceToSqr(want) > 0.01) dashLeft = 0.0; // wall end
        else dashLeft -= step;
        setPos(to);
        level.sendParticles(rush ? ParticleTypes.END_ROD : ParticleTypes.BUBBLE_POP,
                from.x, from.y, from.z, 8, 1.5, 1.0, 1.5, 0.05);
        for (ServerPlayer p : players) {
            if (hitSet.contains(p.getUUID())) continue;
            if (segmentDistance(from, to, center(p)) > radius) continue;
            hitSet.add(p.getUUID());
            // A player counts as frontal when looking back along the dash (dot below −0.3);
            // frontal players are flung harder.
            boolean frontal = p.getLookAngle().dot(dashDir) < -0.3;
            if (rush) {
                // Rush hits are counted only when the damage applied, but the stun and knockback
                // apply either way.
                if (hit(level, p, 15.0F, Kind.MAGIC)) rushHits.merge(p.getUUID(), 1, Integer::sum);
                StunEffect.apply(p, DecayConfig.MILKY_WHALE_RUSH_STUN_TICKS.get());
                knock(p, dashDir, 1.6, 0.35);
            } else {
                hit(level, p, 15.0F, Kind.PHYSICAL);
                StunEffect.apply(p, 40);
                knock(p, dashDir, frontal ? 2.4 : 0.9, frontal ? 0.5 : 0.25);
            }
            sound(level, p.position(), SoundEvents.PLAYER_ATTACK_STRONG, 2.0F, 0.6F);
        }
    }

    // ── Land: Sonic Wave ─────────────────────────────────────────────

    private static final int SONIC_LOCK = 12;

    /**
     * Sonic timeline: track until SONIC_LOCK and charge on step 0, lock the direction, show the
     * line until step 24, then fire once on step 24.
     */
    private void doSonic(ServerLevel level, BlockPos altar, List<ServerPlayer> players, ServerPlayer target) {
        if (t < SONIC_LOCK) {
            face(center(target));
            if (t == 0) sound(level, whale.position(), SoundEvents.WARDEN_SONIC_CHARGE, 4.0F, 1.2F);
            return;
        }
        if (t == SONIC_LOCK) lockSonic(level, target);
        if (t < 24) { showSonicLine(level); return; }
        if (t != 24) return;
        sonicBoom(level, players, sonicDir);
    }

    private static final double SONIC_LENGTH = 18.0;

    /**
     * The aim is taken from half a block above the whale's position to the target's body centre.
     */
    private void lockSonic(ServerLevel level, ServerPlayer target) {
        Vec3 origin = whale.position().add(0.0, 0.5, 0.0);
        sonicDir = center(target).subtract(origin).normalize();
        face(origin.add(sonicDir));
    }

    /**
     * Drawn on even steps only, from 3 to 18 blocks along the locked direction.
     */
    private void showSonicLine(ServerLevel level) {
        if (t % 2 != 0) return;
        Vec3 origin = whale.position().add(0.0, 0.5, 0.0);
        for (double d = 3.0; d <= SONIC_LENGTH; d += 3.0) {
            Vec3 at = origin.add(sonicDir.scale(d));
            level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Hits players inside a cone along the locked direction, up to 18 blocks. The allowed sideways
     * distance grows from 2.2 at the origin to 2.92 at the tip.
     */
    private void sonicBoom(ServerLevel level, List<ServerPlayer> players, Vec3 dir) {
        Vec3 origin = whale.position().add(0.0, 0.5, 0.0);
        double length = SONIC_LENGTH;
        sound(level, origin, SoundEvents.WARDEN_SONIC_BOOM, 5.0F, 0.8F);
        for (double d = 2.0; d <= length; d += 1.5) {
            Vec3 at = origin.add(dir.scale(d));
            level.sendParticles(ParticleTypes.SONIC_BOOM, at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        for (ServerPlayer p : players) {
            Vec3 rel = center(p).subtract(origin);
            double along = rel.dot(dir);
            if (along < 0.0 || along > length) continue;
            double perp = rel.subtract(dir.scale(along)).length();
            if (perp > 2.2 + along * 0.04) continue;
            if (hit(level, p, 7.0F, Kind.FIXED)) {
                SonicCaptureEffect.apply(p, 100, 1);
            }
        }
    }

    // ── Land: Luminous Tail Sweep ────────────────────────────────────

    private void doTail(ServerLevel level, BlockPos altar, List<ServerPlayer> players, ServerPlayer target) {
        // Tail timeline: blink to 6 blocks from the target, face it until step 22, then sweep once
        // on step 22.
        if (t == 0) {
            // Blink close to the target, inside the ring
            Vec3 near = aroundTarget(altar, target, 6.0);
            blink(level, near);
        }
        if (t < 22) { face(center(target)); return; }
        if (t != 22) return;
        Vec3 c = whale.position();
        double radius = 9.0;
        sound(level, c, SoundEvents.PLAYER_ATTACK_SWEEP, 5.0F, 0.5F);
        sound(level, c, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 3.0F, 0.6F);
        // 24 evenly spaced puffs at 80% of the hit radius mark the sweep.
        for (int i = 0; i < 24; i++) {
            double a = i * (Math.PI * 2 / 24);
            level.sendParticles(waterField ? ParticleTypes.BUBBLE_POP : ParticleTypes.CLOUD,
                    c.x + Math.cos(a) * radius * 0.8, c.y, c.z + Math.sin(a) * radius * 0.8, 2, 0.3, 0.3, 0.3, 0.05);
        }
        for (ServerPlayer p : players) {
            Vec3 rel = center(p).subtract(c);
            // The hit area is a sphere of radius 9 around the whale, measured to each player's
            // body centre.
            if (rel.length() > radius) continue;
            hit(level, p, 12.0F, Kind.PHYSICAL);
            // strong outward fling
            knock(p, rel, 2.4, 0.7);
        }
        // In phase 2 the sweep also launches the blade fan at the target.
        if (phase2) spawnBlades(level, target);
    }

    /** Phase 2 sweep rider — a fan of four straight blades toward the target. */
    private void spawnBlades(ServerLevel level, ServerPlayer target) {
        // The aim is flattened to horizontal and rotated ±10 and ±30 degrees. Each blade moves 1.3
        // blocks per tick for 28 ticks, about 36 blocks, hitting within 1.6 blocks for 5 damage.
        Vec3 origin = whale.position().add(0.0, 0.5, 0.0);
        Vec3 aim = center(target).subtract(origin);
        Vec3 flat = new Vec3(aim.x, 0.0, aim.z);
        flat = flat.lengthSqr() < 1.0e-4 ? new Vec3(1.0, 0.0, 0.0) : flat.normalize();
        double[] fan = { -30.0, -10.0, 10.0, 30.0 };
        for (double deg : fan) {
            Vec3 dir = flat.yRot((float) Math.toRadians(deg));
            projs.add(new Proj(origin, dir, 1.3, 1.6, 5.0F, 28, false));
        }
        sound(level, origin, SoundEvents.PLAYER_ATTACK_SWEEP, 4.0F, 0.7F);
    }

    // ── Water: Maelstrom Expel ───────────────────────────────────────

    private void doExpel(ServerLevel level, BlockPos altar, List<ServerPlayer> players, ServerPlayer target) {
        // The whale blinks 5 blocks behind the direction the target is looking, one block above
        // them, and clamped to the ring.
        if (t == 0) {
            Vec3 back = target.getLookAngle();
            Vec3 behind = new Vec3(target.getX() - back.x * 5.0, target.getY() + 1.0, target.getZ() - back.z * 5.0);
            blink(level, clampPos(altar, behind));
        }
        if (t < 20) { face(center(target)); return; }
        if (t != 20) return;
        sound(level, whale.position(), SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 4.0F, 0.5F);
        for (ServerPlayer p : players) {
            // Only players within 9 blocks who are also inside the water field are hit.
            if (center(p).distanceTo(whale.position()) > 9.0) continue;
            if (!MilkyWhaleField.inWaterField(altar, p)) continue;
            if (hit(level, p, 8.0F, Kind.PHYSICAL)) {
                // A landed hit queues a launch whose ceiling is the altar height plus the
                // configured expel height; a second hit replaces the old launch.
                p.addEffect(new MobEffectInstance(ModEffects.SEA_REJECTION, 40, 0, false, true, true));
                launches.put(p.getUUID(), new Launch(altar.getY() + DecayConfig.MILKY_WHALE_EXPEL_HEIGHT.get()));
            }
        }
    }

    /**
     * State of one forced launch. topY is the ceiling of the lift, age counts lift ticks, and
     * after release sinceRelease and maxY track the fall.
     */
    private static final class Launch {
        final double topY;
        int age;
        boolean released;
        int sinceRelease;
        double maxY;

        Launch(double topY) { this.topY = topY; }
    }

    private final Map<UUID, Launch> launches = new HashMap<>();

    /**
     * Each launch lifts its player at 1.3 blocks per tick until they pass topY or 50 ticks go by.
     * After that the highest point is tracked, and when they land the extra fall damage is applied
     * once. Entries for missing or dead players are dropped.
     */
    private void tickLaunches(ServerLevel level, BlockPos altar) {
        if (launches.isEmpty()) return;
        Iterator<Map.Entry<UUID, MilkyWhaleCombat.Launch>> it = launches.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, MilkyWhaleCombat.Launch> e = it.next();
            MilkyWhaleCombat.Launch l = e.getValue();
            Player pl = level.getPlayerByUUID(e.getKey());
            if (!(pl instanceof ServerPlayer p) || !p.isAlive()) { it.remove(); continue; }
            l.age++;
            if (!l.released) {
                // Vanilla fall distance is reset while lifting, so only the damage computed here
                // applies for the lift.
                p.fallDistance = 0.0F;
                if (p.getY() < l.topY && l.age <= 50) {
                    Vec3 v = p.getDeltaMovement();
                    p.setDeltaMovement(v.x * 0.9, 1.3, v.z * 0.9);
                    p.hurtMarked = true;
                    continue;
                }
                l.released = true;
                l.maxY = p.getY();
                continue;
            }
            l.sinceRelease++;
            l.maxY = Math.max(l.maxY, p.getY());
            // Landing is checked only from the third tick after release, so the lift itself does
            // not count as a landing.
            boolean landed = l.sinceRelease >= 3 && (p.onGround() || p.isInWater());
            if (landed) {
                // Fall damage is based on the drop from the highest point, minus a 3-block
                // allowance, times the config multiplier. For example, a 13-block drop with
                // multiplier 1.5 deals 15.
                double fall = l.maxY - p.getY();
                if (fall > 3.0) {
                    p.invulnerableTime = 0;
                    p.hurt(p.damageSources().fall(),
                            (float) ((fall - 3.0) * DecayConfig.MILKY_WHALE_EXPEL_FALL_MULTIPLIER.get()));
                }
                it.remove();
            }
        }
    }

    // ── Land: Abyssal Slam ───────────────────────────────────────────

    private Vec3 lockPoint = Vec3.ZERO;

    /**
     * Slam timeline: blink onto the deck 6 blocks in front of the target, follow their position
     * until step 16, show the ring until step 22, then strike once on step 22.
     */
    private void doSlam(ServerLevel level, BlockPos altar, List<ServerPlayer> players, ServerPlayer target) {
        if (t == 0) {
            Vec3 look = target.getLookAngle();
            Vec3 flat = new Vec3(look.x, 0.0, look.z);
            flat = flat.lengthSqr() < 0.0001 ? new Vec3(1.0, 0.0, 0.0) : flat.normalize();
            // Blink down onto the deck just in front of the target
            blink(level, clampPos(altar, new Vec3(target.getX() + flat.x * 6.0, groundHugY(altar),
                    target.getZ() + flat.z * 6.0)));
        }
        // The strike point follows the target until step 15 and is then frozen for the warning
        // ring.
        if (t < 16) { face(center(target)); lockPoint = target.position(); return; }
        if (t < 22) {
            for (int i = 0; i < 12; i++) {
                double a = i * (Math.PI / 6);
                level.sendParticles(ParticleTypes.END_ROD, lockPoint.x + Math.cos(a) * 3.8, lockPoint.y + 0.2,
                        lockPoint.z + Math.sin(a) * 3.8, 1, 0.0, 0.0, 0.0, 0.0);
            }
            return;
        }
        if (t != 22) return;
        sound(level, lockPoint, SoundEvents.LIGHTNING_BOLT_IMPACT, 4.0F, 0.6F);
        level.sendParticles(ParticleTypes.EXPLOSION, lockPoint.x, lockPoint.y + 0.5, lockPoint.z, 3, 1.5, 0.3, 1.5, 0.0);
        // The hit area is a cylinder of radius 4 around the strike point, from 6 below to 12 above
        // it.
        for (ServerPlayer p : players) {
            double dx = p.getX() - lockPoint.x, dz = p.getZ() - lockPoint.z;
            if (Math.hypot(dx, dz) > 4.0) continue;
            if (p.getY() < lockPoint.y - 6.0 || p.getY() > lockPoint.y + 12.0) continue;
            // Blocking is read before hit(), because hit() stops a raised shield.
            boolean blocked = p.isBlocking();
            // Height is read from the blocks below the player
            double height = heightAboveGround(level, p);
            if (!hit(level, p, 9.0F, Kind.PHYSICAL)) continue;
            // Blockers get a short 10-tick stun. Players 5 or more blocks up are stunned and
            // slammed down. Players lower than that are snapped to the ground and pinned for the
            // configured seconds.
            if (blocked) {
                StunEffect.apply(p, 10);
            } else if (height >= 5.0) {
                StunEffect.apply(p, 40);
                p.setDeltaMovement(0.0, -3.0, 0.0);
                p.hurtMarked = true;
            } else {
                // Snap the player down onto the ground before pinning
                if (height > 0.3) MilkyWhaleField.teleport(p, p.getX(), p.getY() - height, p.getZ());
                MilkyWhaleEvents.pin(p, DecayConfig.MILKY_WHALE_PIN_SECONDS.get() * 20);
                level.sendParticles(ParticleTypes.CRIT, p.getX(), p.getY() + 0.1, p.getZ(), 15, 0.4, 0.1, 0.4, 0.1);
            }
        }
    }

    /** Distance from the player's feet down to the top of the block below them (0 = standing on it). */
    private double heightAboveGround(ServerLevel level, Player p) {
        // Scans up to 40 blocks down from the feet and returns 40 if nothing solid is found.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        double y = p.getY();
        for (int i = 0; i < 40; i++) {
            // The 0.01 offset makes a player standing exactly on a block top test that block. For
            // example, feet at 65.0 over a block at 64 gives a height of 0.
            pos.set(Mth.floor(p.getX()), Mth.floor(y - 0.01) - i, Mth.floor(p.getZ()));
            if (level.getBlockState(pos).blocksMotion()) {
                return Math.max(0.0, y - (pos.getY() + 1.0));
            }
        }
        return 40.0;
    }

    // ── Land: Deep Breach ────────────────────────────────────────────

    private Vec3 breachFrom = Vec3.ZERO;

    /**
     * Breach timeline: sink 12 below the deck and vanish by step 15, swim under the target until
     * step 45, burst up at step 46, arc through step 82, strike on step 83, then drift back to
     * hover height.
     */
    private void doBreach(ServerLevel level, BlockPos altar, List<ServerPlayer> players, ServerPlayer target) {
        double deck = altar.getY();
        if (t == 0) breachFrom = whale.position();
        if (t < 16) {
            double u = t / 16.0;
            // Linear sink over 16 steps, from the start height to 12 below the deck.
            setPos(new Vec3(breachFrom.x, Mth.lerp(u, breachFrom.y, deck - 12.0), breachFrom.z));
            if (t == 15) {
                whale.setInvisible(true);
                sound(level, whale.position(), SoundEvents.GENERIC_SPLASH, 3.0F, 0.5F);
            }
            return;
        }
        if (t < 46) {
            // Carry the lock point under the target
            Vec3 now = whale.position();
            Vec3 under = new Vec3(target.getX(), deck - 12.0, target.getZ());
            Vec3 d = under.subtract(now);
            double len = d.length();
            // Moves up to 1 block per step toward the point under the target, snapping to it when
            // within half a block.
            setPos(len > 0.5 ? now.add(d.scale(Math.min(len, 1.0) / len)) : under);
            if (t % 4 == 0) level.sendParticles(ParticleTypes.BUBBLE_COLUMN_UP, now.x, deck + 0.3, now.z,
                    8, 1.2, 0.1, 1.2, 0.0);
            lockPoint = new Vec3(now.x, deck, now.z);
            return;
        }
        if (t == 46) {
            whale.setInvisible(false);
            setPos(new Vec3(lockPoint.x, deck - 8.0, lockPoint.z));
            sound(level, lockPoint, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 5.0F, 0.5F);
            level.sendParticles(ParticleTypes.SPLASH, lockPoint.x, deck + 0.5, lockPoint.z,
                    120, 3.0, 0.5, 3.0, 0.4);
        }
        if (t <= 82) {
            // Ballistic arc from below the deck to apex above it
            double u = (t - 46) / 36.0;
            double y0 = deck - 8.0, y1 = deck + 3.0;
            // A straight rise from 8 below the deck to 3 above it, plus a parabola of height
            // 56·u(1−u). At u = 0.5 that is deck − 8 + 5.5 + 14 = deck + 11.5.
            double y = y0 + (y1 - y0) * u + 56.0 * u * (1.0 - u);
            setPos(new Vec3(lockPoint.x, y, lockPoint.z));
            whale.setYRot(whale.getYRot());
            return;
        }
        if (t == 83) {
            sound(level, lockPoint, SoundEvents.LIGHTNING_BOLT_IMPACT, 5.0F, 0.5F);
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, lockPoint.x, deck + 1.0, lockPoint.z,
                    1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(ParticleTypes.CLOUD, lockPoint.x, deck + 0.5, lockPoint.z,
                    80, 5.0, 0.4, 5.0, 0.2);
            for (ServerPlayer p : players) {
                // Impact hits players within 8 blocks horizontally and between 1 below and 7 above
                // the deck.
                if (Math.hypot(p.getX() - lockPoint.x, p.getZ() - lockPoint.z) > 8.0) continue;
                if (p.getY() < deck - 1.0 || p.getY() > deck + 7.0) continue;
                hit(level, p, 12.0F, Kind.FIXED);
                StunEffect.apply(p, 60);
                knock(p, p.position().subtract(lockPoint), 0.6, 0.4);
            }
        }
        if (t > 83) {
            Vec3 now = whale.position();
            Vec3 want = new Vec3(now.x, hoverY(altar, now.y), now.z);
            Vec3 d = want.subtract(now);
            double len = d.length();
            if (len > 0.1) setPos(now.add(d.scale(Math.min(len, 0.5) / len)));
        }
    }

    // ── Land ultimate: Starlit Meteor ────────────────────────────────

    private static final class Strike { final Vec3 target; final int start; final int impact; final boolean bomb;
        /**
         * start and impact are clock ticks, so a strike resolves on time even if the move that
         * queued it has ended.
         */
        Strike(Vec3 target, int start, int impact, boolean bomb) { this.target = target; this.start = start; this.impact = impact; this.bomb = bomb; } }

    /**
     * Pending star strikes; tickStrikes draws them until their impact tick and then resolves and
     * removes them.
     */
    private final List<Strike> strikes = new ArrayList<>();
    private final Set<String> ringHits = new HashSet<>();

    /**
     * 26 above the altar in phase 1; in phase 2 it is 4.2 above the sky floor passed in.
     */
    private Vec3 heartPos(BlockPos altar) {
        double rise = phase2 ? 4.2 : 26.0;
        return new Vec3(MilkyWhaleField.centerX(altar), altar.getY() + rise, MilkyWhaleField.centerZ(altar));
    }

    /**
     * Set while the whale is hidden during the meteor or the charm; it makes the whale untouchable
     * and is cleared by endMove and the teardown paths.
     */
    private boolean meteorHidden;

    /**
     * Meteor timeline: roar at step 0, hide above the deck at 36, lead-aimed volleys from 44 to
     * 152 every 12 steps, a bomb rain at 168, and reappear at 204. Phase 2 adds a star cluster
     * rising from the heart.
     */
    private void doMeteor(ServerLevel level, BlockPos altar, List<ServerPlayer> players) {
        double deck = altar.getY();
        if (t == 0) {
            bombHit.clear();
            sound(level, whale.position(), SoundEvents.ENDER_DRAGON_GROWL, 8.0F, 0.5F);
        }
        // The star cluster rises from the altar heart to the launch point (phase 2 only)
        if (phase2 && t >= 44 && t <= 168) {
            Vec3 heart = heartPos(altar);
            Vec3 cluster = starOrigin(altar);
            // The cluster rises over 36 steps, reaching its launch point at step 80 and glowing
            // there until 168.
            double f = Math.min(1.0, (t - 44) / 36.0);
            Vec3 rising = heart.add(cluster.subtract(heart).scale(f));
            level.sendParticles(ParticleTypes.END_ROD, rising.x, rising.y, rising.z, 6, 0.3, 0.3, 0.3, 0.02);
            if (f >= 1.0) level.sendParticles(ParticleTypes.END_ROD, cluster.x, cluster.y, cluster.z,
                    14, 1.4, 1.4, 1.4, 0.03);
        }
        if (phase2 && t == 168) {
            Vec3 cluster = starOrigin(altar);
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cluster.x, cluster.y, cluster.z, 2, 1.0, 1.0, 1.0, 0.0);
        }
        // Hide and reposition high over the deck
        if (t == 36) {
            meteorHidden = true;
            whale.setInvisible(true);
            Vec3 now = whale.position();
            level.sendParticles(ParticleTypes.END_ROD, now.x, now.y, now.z, 80, 4.0, 2.0, 4.0, 0.2);
            setPos(new Vec3(MilkyWhaleField.centerX(altar), altar.getY() + 18.0, MilkyWhaleField.centerZ(altar)));
        }
        // A volley every 12 ticks, aimed ahead of each player on the deck
        if (t >= 44 && t <= 160 && (t - 44) % 12 == 0) {
            for (ServerPlayer p : players) {
                if (!MilkyWhaleField.onDeck(altar, p)) continue;
                // The aim leads each player by 10 ticks of their current velocity, clamped to a
                // 31-block square around the centre, and lands 24 ticks later.
                Vec3 lead = p.position().add(p.getDeltaMovement().scale(10.0));
                double lx = Mth.clamp(lead.x, MilkyWhaleField.centerX(altar) - 31.0, MilkyWhaleField.centerX(altar) + 31.0);
                double lz = Mth.clamp(lead.z, MilkyWhaleField.centerZ(altar) - 31.0, MilkyWhaleField.centerZ(altar) + 31.0);
                strikes.add(new Strike(new Vec3(lx, deck, lz), clock, clock + 24, false));
            }
        }
        // Rain over the whole deck, scaled by player count, each with a blast
        if (t == 168) {
            // Four extra bombs per participant; for example, 3 players give 20 bombs, each landing
            // 36 ticks later.
            int count = 8 + 4 * players.size();
            for (int i = 0; i < count; i++) {
                double a = whale.getRandom().nextDouble() * Math.PI * 2;
                // Taking the square root of a uniform value spreads the bombs evenly over the
                // 30-block disc instead of crowding the centre.
                double r = Math.sqrt(whale.getRandom().nextDouble()) * 30.0;
                strikes.add(new Strike(new Vec3(MilkyWhaleField.centerX(altar) + Math.cos(a) * r, deck,
                        MilkyWhaleField.centerZ(altar) + Math.sin(a) * r), clock, clock + 36, true));
            }
            sound(level, heartPos(altar), SoundEvents.BEACON_POWER_SELECT, 6.0F, 0.5F);
        }
        if (t == 204) {
            meteorHidden = false;
            whale.setInvisible(false);
            setPos(new Vec3(MilkyWhaleField.centerX(altar), hoverY(altar, 0.0), MilkyWhaleField.centerZ(altar)));
            level.sendParticles(ParticleTypes.END_ROD, whale.getX(), whale.getY(), whale.getZ(), 80, 4.0, 2.0, 4.0, 0.2);
        }
    }

    /** Strikes fall from the altar heart, or from above it in phase 2. */
    private Vec3 starOrigin(BlockPos altar) {
        // In phase 2 strikes fall from 8 blocks above the heart.
        Vec3 heart = heartPos(altar);
        return phase2 ? heart.add(0.0, 8.0, 0.0) : heart;
    }

    /**
     * Before impact each strike shows a ring every 3 ticks and a falling streak. At impact,
     * players within the radius and between 2 below and 4 above the target take damage once, and
     * the strike is removed.
     */
    private void tickStrikes(ServerLevel level, BlockPos altar) {
        if (strikes.isEmpty()) return;
        Vec3 heart = starOrigin(altar);
        List<ServerPlayer> players = MilkyWhaleField.participants(level, altar);
        Iterator<Strike> it = strikes.iterator();
        while (it.hasNext()) {
            Strike s = it.next();
            // Bombs cover a 4.5-block radius, volley strikes 1.9.
            double radius = s.bomb ? 4.5 : 1.9;
            if (clock < s.impact) {
                if ((clock - s.start) % 3 == 0) {
                    for (int i = 0; i < 10; i++) {
                        double a = i * (Math.PI * 2 / 10);
                        level.sendParticles(s.bomb ? ParticleTypes.ELECTRIC_SPARK : ParticleTypes.END_ROD,
                                s.target.x + Math.cos(a) * radius, s.target.y + 0.15, s.target.z + Math.sin(a) * radius,
                                1, 0.0, 0.0, 0.0, 0.0);
                    }
                }
                // Uses f² so the streak speeds up as it falls; at f = 0.5 it is a quarter of the
                // way down.
                double f = (double) (clock - s.start) / (s.impact - s.start);
                Vec3 at = heart.add(s.target.subtract(heart).scale(f * f));
                level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 3, 0.15, 0.15, 0.15, 0.0);
                continue;
            }
            // Impact
            level.sendParticles(ParticleTypes.FIREWORK, s.target.x, s.target.y + 0.5, s.target.z,
                    s.bomb ? 60 : 20, radius * 0.5, 0.4, radius * 0.5, 0.1);
            if (s.bomb) level.sendParticles(ParticleTypes.EXPLOSION, s.target.x, s.target.y + 1.0, s.target.z,
                    4, 2.0, 0.5, 2.0, 0.0);
            sound(level, s.target, s.bomb ? SoundEvents.LIGHTNING_BOLT_IMPACT : SoundEvents.AMETHYST_BLOCK_BREAK,
                    s.bomb ? 4.0F : 2.0F, s.bomb ? 0.7F : 1.4F);
            for (ServerPlayer p : players) {
                if (Math.hypot(p.getX() - s.target.x, p.getZ() - s.target.z) > radius) continue;
                if (p.getY() < s.target.y - 2.0 || p.getY() > s.target.y + 4.0) continue;
                if (s.bomb) {
                    // A bomb damages each player at most once per meteor through bombHit; volley
                    // strikes have no such limit.
                    if (bombHit.add(p.getUUID())) hit(level, p, 7.0F, Kind.FIXED);
                } else {
                    hit(level, p, 4.0F, Kind.MAGIC);
                }
            }
            it.remove();
        }
    }

    // ── Water ultimate: Radiant Rush ─────────────────────────────────

    private void doRush(ServerLevel level, BlockPos altar, List<ServerPlayer> players, ServerPlayer target) {
        // Rush timeline: howl for 30 steps, five dash cycles of 22 steps (steps 30 to 139), then a
        // final sweep: blink at step 140 and strike at 156.
        int howl = 30, cycle = 22, dashes = 5;
        if (t == 0) {
            rushHits.clear();
            whale.setGlowingTag(true);
            sound(level, whale.position(), SoundEvents.ENDER_DRAGON_GROWL, 8.0F, 0.6F);
        }
        if (t < howl) {
            face(center(target));
            if (t % 3 == 0) level.sendParticles(ParticleTypes.END_ROD, whale.getX(), whale.getY(), whale.getZ(),
                    20, 3.0, 1.5, 3.0, 0.05);
            return;
        }
        int into = t - howl;
        int index = into / cycle;
        int local = into % cycle;
        if (index < dashes) {
            // Each cycle clears the pass hits, so a player can be struck once per dash, and blinks
            // to 15 blocks from the target.
            if (local == 0) { hitSet.clear();
                blink(level, aroundTarget(altar, target, 15.0)); dashLeft = 0.0; }
            if (local < 6) face(center(target));
            if (local == 6) {
                // From local step 6 the dash is aimed just past the target and travels up to 40
                // blocks, about 15 steps at 2.8 per step.
                dashDir = missAim(target, 3.4);
                dashLeft = 40.0;
                sound(level, whale.position(), SoundEvents.WARDEN_SONIC_CHARGE, 3.0F, 1.6F);
            }
            if (local >= 6 && dashLeft > 0.0) dashStep(level, altar, players, 2.8, 3.4, true);
            return;
        }
        int tail = into - dashes * cycle;
        // Final tail sweep: 4+ rush hits make it fixed damage
        if (tail == 0) {
            Vec3 look = target.getLookAngle();
            Vec3 flat = new Vec3(look.x, 0.0, look.z);
            flat = flat.lengthSqr() < 0.0001 ? new Vec3(1.0, 0.0, 0.0) : flat.normalize();
            // The sweep blink lands 5 blocks in front of where the target is looking, one block
            // above them.
            blink(level, clampPos(altar, new Vec3(target.getX() + flat.x * 5.0, target.getY() + 1.0,
                    target.getZ() + flat.z * 5.0)));
        }
        if (tail < 16) face(center(target));
        if (tail == 16) {
            Vec3 c = whale.position();
            sound(level, c, SoundEvents.PLAYER_ATTACK_SWEEP, 5.0F, 0.5F);
            level.sendParticles(ParticleTypes.END_ROD, c.x, c.y, c.z, 60, 4.0, 1.5, 4.0, 0.2);
            for (ServerPlayer p : players) {
                Vec3 rel = center(p).subtract(c);
                if (rel.length() > 7.0) continue;
                // Four or more rush hits on a player turn this 10-damage sweep into FIXED damage.
                boolean fixed = rushHits.getOrDefault(p.getUUID(), 0) >= 4;
                hit(level, p, 10.0F, fixed ? Kind.FIXED : Kind.MAGIC);
                knock(p, rel, 1.8, 0.4);
            }
        }
    }

    // ── Water: Dive Punishment ───────────────────────────────────────

    private void updateDiveWaiting(ServerLevel level, BlockPos altar, List<ServerPlayer> players) {
        // Outside the water field, or during a transition, everything resets. After the grace
        // period, every tick with any participant outside the water raises diveWait, and a tick
        // with everyone inside resets it.
        boolean transitioning = move == Move.TO_WATER || move == Move.TO_GROUND;
        if (!waterField || transitioning) {
            diveWaiting = false;
            diveWait = 0;
            return;
        }
        if (diveGrace > 0) { diveGrace--; return; }
        boolean offender = false;
        for (ServerPlayer p : players) {
            if (!MilkyWhaleField.inWaterField(altar, p)) { offender = true; break; }
        }
        if (offender) {
            diveWaiting = true;
            diveWait++;
        } else {
            diveWaiting = false;
            diveWait = 0;
        }
    }

    /**
     * Swallow timeline: blink 4 blocks above the target and track them until step 24, then bite
     * once for half their max health and spit survivors out somewhere under the field.
     */
    private void doSwallow(ServerLevel level, BlockPos altar, ServerPlayer target) {
        if (t == 0) blink(level, new Vec3(target.getX(), target.getY() + 4.0, target.getZ()));
        if (t < 24) {
            face(target.position());
            // keep lock over the player
            setPos(new Vec3(target.getX(), target.getY() + 4.0, target.getZ()));
            return;
        }
        if (t != 24) return;
        sound(level, target.position(), SoundEvents.GENERIC_EAT, 4.0F, 0.5F);
        float half = target.getMaxHealth() * 0.5F;
        // The longing gain is suppressed only around this hit, so it can never fill the bar.
        ultimateActive = true; // this hit adds no longing
        hit(level, target, half, Kind.FIXED);
        ultimateActive = false;
        if (target.isAlive()) {
            // spit the player out at a random spot under the field
            double a = whale.getRandom().nextDouble() * Math.PI * 2;
            // The spit-out point is within 18 blocks of the centre, 14 below the altar.
            double r = whale.getRandom().nextDouble() * 18.0;
            MilkyWhaleField.teleport(target, MilkyWhaleField.centerX(altar) + Math.cos(a) * r,
                    altar.getY() - 14.0, MilkyWhaleField.centerZ(altar) + Math.sin(a) * r);
            level.sendParticles(ParticleTypes.BUBBLE_POP, target.getX(), target.getY() + 1.0, target.getZ(),
                    40, 1.0, 1.0, 1.0, 0.1);
        }
    }

    // ── Mode transitions ─────────────────────────────────────────────

    private double ringRadius;

    /**
     * The deck breaks outward in a ring growing 1.3 blocks per step from step 10, reaching the
     * 33-block cap at step 35. At step 40 water mode begins, the timer restarts and the whale
     * blinks below the deck. The move lasts 60 steps.
     */
    private void doToWater(ServerLevel level, BlockPos altar) {
        if (t == 0) {
            ringRadius = 0.0;
            sound(level, whale.position(), SoundEvents.ENDER_DRAGON_GROWL, 8.0F, 0.8F);
            sound(level, new Vec3(MilkyWhaleField.centerX(altar), altar.getY(), MilkyWhaleField.centerZ(altar)),
                    SoundEvents.ELDER_GUARDIAN_CURSE, 4.0F, 0.6F);
        }
        if (t >= 10 && t < 36) {
            double next = Math.min(33.0, ringRadius + 1.3);
            // Only the band between the old and new radius is broken each step, so each block is
            // handled once.
            MilkyWhaleField.breakRing(level, altar, ringRadius, next);
            ringRadius = next;
        }
        if (t == 40) {
            waterField = true;
            resetFieldTimer();
            blink(level, new Vec3(MilkyWhaleField.centerX(altar), altar.getY() - 14.0, MilkyWhaleField.centerZ(altar)));
        }
    }

    /**
     * The deck is restored and the mode changed at once on step 0; the rest of the 30 steps is
     * idle time.
     */
    private void doToGround(ServerLevel level, BlockPos altar) {
        if (t == 0) {
            MilkyWhaleField.toGround(level, altar);
            waterField = false;
            resetFieldTimer();
            sound(level, whale.position(), SoundEvents.ENDER_DRAGON_GROWL, 8.0F, 0.9F);
            blink(level, new Vec3(MilkyWhaleField.centerX(altar), altar.getY() + 8.0, MilkyWhaleField.centerZ(altar)));
        }
    }

    // ── Environment ──────────────────────────────────────────────────

    private void applyBuffs(ServerLevel level, BlockPos altar) {
        // Applies to every player in the level within the range, including those not counted as
        // participants. Effects are ambient and hide their particles; STAR_DANCE is added in phase
        // 2.
        for (ServerPlayer p : level.players()) {
            if (!p.isAlive() || p.isSpectator()) continue;
            if (MilkyWhaleField.horizontal(altar, p.getX(), p.getZ()) > 38.0) continue;
            if (p.getY() < altar.getY() - 40.0 || p.getY() > altar.getY() + 60.0) continue;
            p.addEffect(new MobEffectInstance(MobEffects.CONDUIT_POWER, 60, 0, true, false, true));
            p.addEffect(new MobEffectInstance(MobEffects.GLOWING, 60, 0, true, false, false));
            if (phase2) p.addEffect(new MobEffectInstance(ModEffects.STAR_DANCE, 60, 0, true, false, false));
        }
    }

    // ── Phase 2: Ascent ──────────────────────────────────────────────

    private final List<UUID> pulled = new ArrayList<>();

    /**
     * Ascent timeline: at step 0, restore the deck, build the sky floor, record the participants
     * and blink 28 below the deck. Climb from step 20 to 109. Pull players from step 30. At 170
     * steps, finishAscend switches to phase 2.
     */
    private void doAscend(ServerLevel level, BlockPos real) {
        BlockPos sky = MilkyWhaleSky.baseOf(level, real);
        double cx = MilkyWhaleField.centerX(real);
        double cz = MilkyWhaleField.centerZ(real);
        if (t == 0) {
            // Restore the deck, build the sky floor and blink under the deck
            MilkyWhaleField.toGround(level, real);
            waterField = false;
            transitionPending = false;
            diveWaiting = false;
            MilkyWhaleSky.build(level, sky, skyBackup);
            pulled.clear();
            // The pull list is fixed at step 0; players who join later are not carried up.
            for (ServerPlayer p : MilkyWhaleField.participants(level, real)) pulled.add(p.getUUID());
            blink(level, new Vec3(cx, real.getY() - 28.0, cz));
            sound(level, whale.position(), SoundEvents.ENDER_DRAGON_GROWL, 10.0F, 0.5F);
        }
        // Climb to the sky stage
        if (t >= 20 && t < 110) {
            double goal = sky.getY() + 8.0;
            Vec3 now = whale.position();
            // Climbs at most 2.4 blocks per step and never descends if already above the goal.
            double step = Math.min(Math.max(goal - now.y, 0.0), 2.4);
            setPos(new Vec3(cx, now.y + step, cz));
            level.sendParticles(ParticleTypes.END_ROD, cx, now.y, cz, 12, 3.0, 2.0, 3.0, 0.05);
            if (t % 10 == 0) sound(level, whale.position(), SoundEvents.BEACON_POWER_SELECT, 4.0F,
                    0.6F + t * 0.005F);
        }
        // Players are pulled up from tick 30 on
        if (t >= 30) pullPlayers(level, sky, false);
    }

    /** Carries pulled players up toward the sky floor, then lands them on an arrival spot. */
    private void pullPlayers(ServerLevel level, BlockPos sky, boolean force) {
        // Players being carried are placed in SAFE until they land. Each tick they rise 2.2 blocks
        // and drift 12% of the way toward their landing spot. When they are close, or force is
        // set, they snap onto it, join inFight and leave the list.
        Iterator<UUID> it = pulled.iterator();
        while (it.hasNext()) {
            UUID id = it.next();
            ServerPlayer p = level.getPlayerByUUID(id) instanceof ServerPlayer sp ? sp : null;
            // Missing or dead players are dropped and taken out of SAFE.
            if (p == null || !p.isAlive()) { MilkyWhaleEvents.SAFE.remove(id); it.remove(); continue; }
            MilkyWhaleEvents.SAFE.add(id);
            double ty = sky.getY() + 0.05;
            Vec3 dest = arrivalSpot(sky, p.getX(), p.getZ());
            // Rise 2.2 blocks per tick while drifting toward the arrival spot; once close
            // (or forced), snap to the exact spot.
            if (!force && ty - p.getY() > 2.2) {
                double nx = Mth.lerp(0.12, p.getX(), dest.x), nz = Mth.lerp(0.12, p.getZ(), dest.z);
                MilkyWhaleField.teleport(p, nx, p.getY() + 2.2, nz);
                level.sendParticles(ParticleTypes.END_ROD, nx, p.getY() + 1.0, nz, 4, 0.3, 0.6, 0.3, 0.02);
                continue;
            }
            MilkyWhaleField.teleport(p, dest.x, ty, dest.z);
            level.sendParticles(ParticleTypes.END_ROD, dest.x, ty + 1.0, dest.z, 30, 0.5, 1.0, 0.5, 0.1);
            MilkyWhaleEvents.SAFE.remove(id);
            inFight.add(id);
            it.remove();
        }
    }

    /**
     * Lands everyone still in transit, switches to phase 2 on the sky floor and places the whale 8
     * blocks above the sky centre.
     */
    private void finishAscend(ServerLevel level, BlockPos real) {
        BlockPos sky = MilkyWhaleSky.baseOf(level, real);
        pullPlayers(level, sky, true);
        phase2 = true;
        base = sky;
        waterField = false;
        transitionPending = false;
        fieldTimer = 0;
        setPos(new Vec3(MilkyWhaleField.centerX(sky), sky.getY() + 8.0, MilkyWhaleField.centerZ(sky)));
        if (!SKY_ACTIVE.contains(this)) SKY_ACTIVE.add(this);
        LOGGER.info("[MilkyWhale] phase 2 started at y={}", sky.getY());
    }

    /** Players in the phase 2 fight; those who leave the sky floor are teleported back. */
    private final Set<UUID> inFight = new HashSet<>();
    /**
     * Maps a player to the clock tick before which they cannot be returned again; each return sets
     * a 40-tick guard.
     */
    private final Map<UUID, Integer> returnGuard = new HashMap<>();

    /**
     * Checked every 4 ticks. Players in SAFE or held in the whale's mouth are skipped. A player is
     * out beyond 3 blocks past the sky radius, or more than 6 below the floor when fall return is
     * enabled, or more than 80 above it.
     */
    private void returnCheck(ServerLevel level, BlockPos sky) {
        if (whale.tickCount % 4 != 0 || inFight.isEmpty()) return;
        double radius = MilkyWhaleSky.radius();
        Iterator<UUID> it = inFight.iterator();
        while (it.hasNext()) {
            UUID id = it.next();
            ServerPlayer p = level.getPlayerByUUID(id) instanceof ServerPlayer sp ? sp : null;
            if (p == null || !p.isAlive()) { it.remove(); continue; }
            if (MilkyWhaleEvents.SAFE.contains(id) || id.equals(heldId)) continue;
            boolean out = MilkyWhaleField.horizontal(sky, p.getX(), p.getZ()) > radius + 3.0
                    || DecayConfig.MILKY_WHALE_FALL_RETURN.get()
                    && p.getY() < sky.getY() - 6.0 || p.getY() > sky.getY() + 80.0;
            if (!out || returnGuard.getOrDefault(id, 0) > clock) continue;
            returnGuard.put(id, clock + 40);
            // A stray costs a flat 4 fixed damage; if that kills the player, no teleport follows.
            hit(level, p, 4.0F, Kind.FIXED, false); // flat hit, no longing gain
            if (!p.isAlive()) continue;
            // The return spot is the platform nearest a random point up to 8 blocks from the sky
            // centre on each axis.
            Vec3 spot = arrivalSpot(sky, MilkyWhaleField.centerX(sky)
                    + (whale.getRandom().nextDouble() - 0.5) * 16.0, MilkyWhaleField.centerZ(sky)
                    + (whale.getRandom().nextDouble() - 0.5) * 16.0);
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, p.getX(), p.getY() + 1.0, p.getZ(),
                    30, 0.4, 0.8, 0.4, 0.2);
            MilkyWhaleField.teleport(p, spot.x, spot.y, spot.z);
            level.sendParticles(ParticleTypes.END_ROD, spot.x, spot.y + 1.0, spot.z, 30, 0.4, 0.8, 0.4, 0.1);
            sound(level, spot, SoundEvents.ENDERMAN_TELEPORT, 2.0F, 1.2F);
        }
    }

    /** Puts a player back onto the sky floor during phase 2, rebuilding it if missing. */
    public boolean reenter(ServerPlayer player) {
        // Refused outside phase 2, after cleanup, when the whale is dead, and for creative or
        // spectator players.
        if (!phase2 || cleaned || !whale.isAlive() || !(whale.level() instanceof ServerLevel level)) return false;
        BlockPos altar = whale.getAltarPos();
        if (altar == null || player.isCreative() || player.isSpectator()) return false;
        BlockPos sky = MilkyWhaleSky.baseOf(level, altar);
        // The sky floor is rebuilt first if it is gone, so the player lands on blocks.
        if (!MilkyWhaleSky.exists(level, sky)) MilkyWhaleSky.build(level, sky, skyBackup);
        Vec3 spot = arrivalSpot(sky, MilkyWhaleField.centerX(sky)
                + (whale.getRandom().nextDouble() - 0.5) * 16.0, MilkyWhaleField.centerZ(sky)
                + (whale.getRandom().nextDouble() - 0.5) * 16.0);
        MilkyWhaleEvents.release(player, false);
        MilkyWhaleField.teleport(player, spot.x, spot.y, spot.z);
        inFight.add(player.getUUID());
        // Resets the abandonment counter so the battle does not end just as someone rejoins.
        emptyTicks = 0;
        level.sendParticles(ParticleTypes.END_ROD, spot.x, spot.y + 1.0, spot.z, 40, 0.5, 1.0, 0.5, 0.1);
        sound(level, spot, SoundEvents.ENDERMAN_TELEPORT, 2.0F, 1.0F);
        return true;
    }

    /**
     * Nearest platform spot on the sky floor for the given position; a position at the
     * centre falls back to an offset of 7 blocks along +X.
     */
    private Vec3 arrivalSpot(BlockPos base, double x, double z) {
        // nearestPlatformOffset returns an x and z offset from the sky centre; the spot is 0.05
        // above the floor height.
        double cx = MilkyWhaleField.centerX(base), cz = MilkyWhaleField.centerZ(base);
        double dx = x - cx, dz = z - cz;
        double r = Math.hypot(dx, dz);
        if (r < 0.1) { dx = 7.0; dz = 0.0; }
        double[] on = MilkyWhaleSky.nearestPlatformOffset(dx, dz);
        return new Vec3(cx + on[0], base.getY() + 0.05, cz + on[1]);
    }

    // ── Projectiles ──────────────────────────────────────────────────

    private static final class Proj {
        /**
         * The only mutable vector; tickProjs moves it by dir times speed each tick.
         */
        Vec3 pos;
        final Vec3 dir;
        final double speed;
        final double radius;
        final float dmg;
        /**
         * Ground waves test horizontal distance in a height band, air blades test plain distance.
         */
        final boolean ground;
        int life;
        /**
         * Each projectile hits each player at most once.
         */
        final Set<UUID> hit = new HashSet<>();

        Proj(Vec3 pos, Vec3 dir, double speed, double radius, float dmg, int life, boolean ground) {
            this.pos = pos; this.dir = dir; this.speed = speed;
            this.radius = radius; this.dmg = dmg; this.life = life; this.ground = ground;
        }
    }

    private final List<Proj> projs = new ArrayList<>();

    /**
     * The floor passed in is the active one from tick(), either the deck or the sky. Each
     * projectile moves one step per tick and is removed once its life runs out or it passes 10
     * blocks beyond the sky radius.
     */
    private void tickProjs(ServerLevel level, BlockPos sky) {
        if (projs.isEmpty()) return;
        List<ServerPlayer> players = MilkyWhaleField.participants(level, sky);
        Iterator<Proj> it = projs.iterator();
        while (it.hasNext()) {
            Proj pr = it.next();
            pr.pos = pr.pos.add(pr.dir.scale(pr.speed));
            pr.life--;
            level.sendParticles(ParticleTypes.SPLASH, pr.pos.x, pr.pos.y, pr.pos.z, 6, 0.3, 0.3, 0.3, 0.05);
            level.sendParticles(pr.ground ? ParticleTypes.CLOUD : ParticleTypes.CRIT,
                    pr.pos.x, pr.pos.y, pr.pos.z, 2, 0.2, 0.2, 0.2, 0.02);
            for (ServerPlayer p : players) {
                Vec3 c = center(p);
                // Ground waves hit by horizontal distance within a height band above the floor;
                // air blades hit by plain distance.
                boolean touch = pr.ground
                        ? Math.hypot(c.x - pr.pos.x, c.z - pr.pos.z) <= pr.radius
                                && c.y >= sky.getY() - 1.0 && c.y <= sky.getY() + 3.5
                        : c.distanceTo(pr.pos) <= pr.radius + 0.3;
                if (touch && pr.hit.add(p.getUUID())) hit(level, p, pr.dmg, Kind.MAGIC);
            }
            if (pr.life <= 0 || MilkyWhaleField.horizontal(sky, pr.pos.x, pr.pos.z) > MilkyWhaleSky.radius() + 10.0) it.remove();
        }
    }

    // ── Echo chain: Sonic Pulse ──────────────────────────────────────

    private int diveLen = 80;
    /**
     * True after a song that queued echoes; hit() heals on echo DASH and SONIC hits while it is
     * set.
     */
    private boolean songChain;
    /**
     * Limits the song heal to one per move; startMove clears it.
     */
    private boolean healedThisMove;

    /**
     * Counts players hit by the current song; finishMove turns the count into queued echo moves
     * and resets it.
     */
    private int echoes;

    /**
     * Song timeline: move above the disc centre for 16 steps, then fire 4 pulses 18 steps apart
     * (at steps 26, 44, 62 and 80). Each is warned for 10 steps. The move lasts 106 steps.
     */
    private void doSong(ServerLevel level, BlockPos sky, List<ServerPlayer> players, ServerPlayer target) {
        double cx = MilkyWhaleField.centerX(sky), cz = MilkyWhaleField.centerZ(sky);
        // Move above the disc center first
        if (t < 16) {
            Vec3 now = whale.position();
            Vec3 want = new Vec3(cx, sky.getY() + 10.0, cz);
            Vec3 d = want.subtract(now);
            double len = d.length();
            if (len > 0.1) setPos(now.add(d.scale(Math.min(len, 1.2) / len)));
        }
        final int first = 16, period = 18, warn = 10;
        double radius = DecayConfig.MILKY_WHALE_SONG_RADIUS.get();
        Vec3 c = whale.position();
        int rel = t - first;
        if (rel < 0) return;
        int shot = rel / period;
        int phase = rel % period;
        if (shot > 3) return;
        double floorY = sky.getY() + 0.5;
        if (phase < warn) {
            if (phase == 0) sound(level, c, SoundEvents.WARDEN_SONIC_CHARGE, 4.0F, 1.0F + 0.1F * shot);
            // Rings at the whale's height and on the floor, tightening as the charge completes
            double r = radius * (1.0 - 0.5 * phase / (double) warn);
            for (int i = 0; i < 16; i++) {
                double a = i * (Math.PI / 8);
                level.sendParticles(ParticleTypes.END_ROD, c.x + Math.cos(a) * r, c.y,
                        c.z + Math.sin(a) * r, 1, 0.0, 0.0, 0.0, 0.0);
                level.sendParticles(ParticleTypes.END_ROD, c.x + Math.cos(a) * r, floorY,
                        c.z + Math.sin(a) * r, 1, 0.0, 0.0, 0.0, 0.0);
            }
            return;
        }
        if (phase != warn) return;
        sound(level, c, SoundEvents.WARDEN_SONIC_BOOM, 6.0F, 0.7F + 0.1F * shot);
        // Columns of rings from 9 below the floor to 9 above the whale, every 3 blocks, so the
        // pulse shows through the whole height.
        for (double hy = floorY - 9.0; hy <= c.y + 9.0; hy += 3.0) {
            for (int ring = 1; ring <= 2; ring++) {
                double r = radius * ring / 2.0;
                int n = 6 + ring * 4;
                for (int i = 0; i < n; i++) {
                    double a = i * (Math.PI * 2 / n) + ring * 0.4;
                    level.sendParticles(ParticleTypes.SONIC_BOOM, c.x + Math.cos(a) * r, hy,
                            c.z + Math.sin(a) * r, 1, 0.0, 0.0, 0.0, 0.0);
                }
            }
        }
        level.sendParticles(ParticleTypes.SONIC_BOOM, c.x, c.y, c.z, 1, 0.0, 0.0, 0.0, 0.0);
        for (ServerPlayer p : players) {
            // The hit area is a cylinder with no height limit around the whale's current position.
            if (Math.hypot(p.getX() - c.x, p.getZ() - c.z) > radius) continue;
            if (hit(level, p, 7.0F, Kind.FIXED)) {
                SonicCaptureEffect.apply(p, 100, 1);
                echoes++;
            }
        }
    }

    // ── Charm ultimate state ─────────────────────────────────────────

    private boolean charmStopped;
    /**
     * Makes sure stopCharm runs only once after the heart gate triggers.
     */
    private boolean groggyStarted;
    /**
     * The heart found at step 40; it receives the damage callback during the window.
     */
    private StarSeaHeartEntity charmHeart;
    /**
     * Damage dealt to the heart during the resonance window; 160 stops the charm.
     */
    private float heartDamage;

    /**
     * Charm timeline: at step 40 the whale hides under the heart and the heart starts reporting
     * damage. From 60 to 220, players are pulled toward the heart every 40 steps. The callback is
     * removed at 240, blasts hit every player every 8 steps from 240 to 296, and the whale
     * reappears at 296.
     */
    private void doCharm(ServerLevel level, BlockPos sky, List<ServerPlayer> players) {
        Vec3 heart = heartPos(sky);
        if (t == 0) {
            charmStopped = false;
            groggyStarted = false;
            heartDamage = 0.0F;
            sound(level, whale.position(), SoundEvents.ENDER_DRAGON_GROWL, 12.0F, 0.4F);
        }
        // Hide below the heart and make the heart take damage
        if (t == 40) {
            meteorHidden = true;
            whale.setInvisible(true);
            charmHeart = findHeart(level, sky);
            if (charmHeart != null) charmHeart.setVulnerable(this::onHeartDamage);
            setPos(new Vec3(heart.x, heart.y - 6.0, heart.z));
            sound(level, heart, SoundEvents.BEACON_POWER_SELECT, 8.0F, 0.5F);
        }
        // Early stop from the deal-damage gate
        if (charmStopped) {
            // The damage callback only sets a flag between ticks; the switch to GROGGY happens
            // here on the next charm step.
            if (!groggyStarted) { groggyStarted = true; stopCharm(level, sky); }
            return;
        }
        // Resonance window
        if (t >= 40 && t < 240) {
            level.sendParticles(ParticleTypes.END_ROD, heart.x, heart.y, heart.z, 14, 1.6, 1.6, 1.6, 0.04);
            level.sendParticles(ParticleTypes.FIREWORK, heart.x, heart.y, heart.z, 4, 1.2, 1.2, 1.2, 0.1);
            if (t >= 60 && (t - 60) % 40 == 0) {
                sound(level, heart, SoundEvents.ENDER_DRAGON_FLAP, 6.0F, 0.6F);
                for (ServerPlayer p : players) {
                    Vec3 dir = heart.subtract(center(p));
                    if (dir.lengthSqr() > 1.0e-4) {
                        // The pull replaces the player's velocity with 0.8 blocks per tick toward
                        // the heart.
                        p.setDeltaMovement(dir.normalize().scale(0.8));
                        p.hurtMarked = true;
                    }
                }
            }
        }
        if (t == 240 && charmHeart != null) charmHeart.setVulnerable(null);
        // Blasts from the heart on every participant
        if (t >= 240 && t < 304 && (t - 240) % 8 == 0) {
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, heart.x, heart.y, heart.z, 2, 2.0, 2.0, 2.0, 0.0);
            level.sendParticles(ParticleTypes.FLASH, heart.x, heart.y, heart.z, 1, 0.0, 0.0, 0.0, 0.0);
            sound(level, heart, SoundEvents.LIGHTNING_BOLT_IMPACT, 10.0F, 0.5F);
            for (ServerPlayer p : players) {
                // Eight blasts of 10 fixed damage that add no longing.
                hit(level, p, 10.0F, Kind.FIXED, false);
            }
        }
        if (t == 296) {
            meteorHidden = false;
            whale.setInvisible(false);
            setPos(new Vec3(MilkyWhaleField.centerX(sky), sky.getY() + 8.0, MilkyWhaleField.centerZ(sky)));
            level.sendParticles(ParticleTypes.END_ROD, whale.getX(), whale.getY(), whale.getZ(), 80, 4.0, 2.0, 4.0, 0.2);
        }
    }

    /**
     * Counts only while CHARM is between steps 40 and 239 and not yet stopped. For example, hits
     * of 100 and 60 reach 160 and stop the charm.
     */
    private void onHeartDamage(float amount) {
        if (move != Move.CHARM || t < 40 || t >= 240 || charmStopped) return;
        heartDamage += amount;
        if (whale.level() instanceof ServerLevel level && charmHeart != null) {
            level.sendParticles(ParticleTypes.CRIT, charmHeart.getX(), charmHeart.getY() + 1.2, charmHeart.getZ(),
                    10, 0.8, 0.8, 0.8, 0.2);
        }
        // Enough damage to the heart during the window stops the charm
        if (heartDamage >= 160.0F) charmStopped = true;
    }

    /**
     * Cancels the charm: detaches the heart, brings the whale out and starts GROGGY.
     */
    private void stopCharm(ServerLevel level, BlockPos sky) {
        Vec3 heart = heartPos(sky);
        if (charmHeart != null && charmHeart.isAlive()) charmHeart.setVulnerable(null);
        level.sendParticles(ParticleTypes.EXPLOSION, heart.x, heart.y, heart.z, 6, 1.5, 1.5, 1.5, 0.0);
        sound(level, heart, SoundEvents.ANVIL_LAND, 8.0F, 0.5F);
        meteorHidden = false;
        whale.setInvisible(false);
        setPos(new Vec3(MilkyWhaleField.centerX(sky), sky.getY() + 8.0, MilkyWhaleField.centerZ(sky)));
        startMove(Move.GROGGY);
        // startMove only flags ASCEND and CHARM as ultimates, so it is set here to stop longing
        // gain for the 140-step groggy period.
        ultimateActive = true;
    }

    /**
     * Holds the whale 8 blocks above the sky floor with a small bob; it attacks nothing until
     * GROGGY ends.
     */
    private void doGroggy(ServerLevel level, BlockPos sky) {
        Vec3 now = whale.position();
        setPos(new Vec3(now.x, sky.getY() + 8.0 + Math.sin(t * 0.2) * 0.3, now.z));
        if (t % 10 == 0) {
            level.sendParticles(ParticleTypes.CRIT, now.x, now.y + 3.0, now.z, 10, 2.0, 0.5, 2.0, 0.1);
            level.sendParticles(ParticleTypes.SMOKE, now.x, now.y + 1.0, now.z, 8, 2.0, 1.0, 2.0, 0.02);
        }
    }

    /**
     * Searches a 10 × 16 × 10 box around the heart position and returns the first heart found, or
     * null.
     */
    private StarSeaHeartEntity findHeart(ServerLevel level, BlockPos sky) {
        Vec3 h = heartPos(sky);
        AABB box = new AABB(h.x - 5, h.y - 8, h.z - 5, h.x + 5, h.y + 8, h.z + 5);
        List<StarSeaHeartEntity> found = level.getEntitiesOfClass(StarSeaHeartEntity.class, box);
        return found.isEmpty() ? null : found.get(0);
    }

    // ── Phase 2: Dive + Maw Swallow ──────────────────────────────────

    private UUID heldId;

    /**
     * Dive timeline: blink 16 blocks above the target and track them until step 17, drop onto the
     * lock point by step 29, impact at 30, send ground waves from 34 to 62, carry any swallowed
     * player until 84 and spit them out, then drift back.
     */
    private void doDive(ServerLevel level, BlockPos sky, List<ServerPlayer> players, ServerPlayer target) {
        double floor = sky.getY();
        double cx = MilkyWhaleField.centerX(sky), cz = MilkyWhaleField.centerZ(sky);
        if (t == 0) {
            heldId = null;
            blink(level, clampPos(sky, new Vec3(target.getX(), floor + 16.0, target.getZ())));
        }
        if (t < 18) {
            Vec3 now = whale.position();
            Vec3 above = clampPos(sky, new Vec3(target.getX(), floor + 16.0, target.getZ()));
            Vec3 d = above.subtract(now);
            double len = d.length();
            setPos(len > 0.5 ? now.add(d.scale(Math.min(len, 0.9) / len)) : above);
            lockPoint = new Vec3(whale.getX(), floor, whale.getZ());
            face(target.position());
            if (t % 4 == 0) for (int i = 0; i < 10; i++) {
                double a = i * (Math.PI / 5);
                level.sendParticles(ParticleTypes.END_ROD, lockPoint.x + Math.cos(a) * 3.0, floor + 0.2,
                        lockPoint.z + Math.sin(a) * 3.0, 1, 0.0, 0.0, 0.0, 0.0);
            }
            return;
        }
        if (t < 30) {
            // u runs from 1/12 at step 18 to 1 at step 29. With u² the drop starts slowly and
            // reaches 2.5 above the floor on the last step.
            double u = (t - 17) / 12.0;
            setPos(new Vec3(lockPoint.x, Mth.lerp(u * u, floor + 16.0, floor + 2.5), lockPoint.z));
            level.sendParticles(ParticleTypes.CLOUD, whale.getX(), whale.getY() + 2.0, whale.getZ(),
                    6, 1.0, 1.0, 1.0, 0.05);
            return;
        }
        if (t == 30) {
            sound(level, lockPoint, SoundEvents.LIGHTNING_BOLT_IMPACT, 6.0F, 0.6F);
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, lockPoint.x, floor + 1.0, lockPoint.z,
                    1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(ParticleTypes.SPLASH, lockPoint.x, floor + 0.5, lockPoint.z,
                    150, 4.0, 0.5, 4.0, 0.5);
            for (ServerPlayer p : players) {
                double dxz = Math.hypot(p.getX() - lockPoint.x, p.getZ() - lockPoint.z);
                // Only the first player found close under the impact is swallowed; everyone else
                // within 9 blocks is thrown upward.
                if (dxz <= 2.8 && p.getY() < floor + 4.0 && heldId == null) {
                    hit(level, p, 10.0F, Kind.FIXED);
                    if (p.isAlive()) {
                        heldId = p.getUUID();
                        MilkyWhaleEvents.SAFE.add(heldId);
                        // Lengthens the move so the carry and spit-out at step 84 happen; with the
                        // default 80 steps the move would end first.
                        diveLen = 140;
                        whale.playAnim(MilkyWhaleAnim.MAW_SWALLOW);
                    }
                } else if (dxz <= 9.0) {
                    p.setDeltaMovement(p.getDeltaMovement().x, 0.95, p.getDeltaMovement().z);
                    p.hurtMarked = true;
                }
            }
        }
        // Depth volleys outward
        if (t >= 34 && t <= 62 && (t - 34) % 4 == 0) {
            // Eight ground waves, one every 4 steps, fanning out at 45-degree steps around the
            // full circle.
            int i = (t - 34) / 4;
            double a = i * (Math.PI / 4);
            Vec3 dir = new Vec3(Math.cos(a), 0.0, Math.sin(a));
            projs.add(new Proj(new Vec3(lockPoint.x, floor + 0.6, lockPoint.z), dir, 1.4, 1.7, 8.0F, 18, true));
            sound(level, lockPoint, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 3.0F, 0.8F);
        }
        // Carry the swallowed player up to the centre, then spit them out
        if (heldId != null) {
            ServerPlayer held = level.getPlayerByUUID(heldId) instanceof ServerPlayer sp ? sp : null;
            // If the held player dies or leaves, the hold is released and the rest of this step is
            // skipped.
            if (held == null || !held.isAlive()) { releaseHeld(level); return; }
            else if (t < 84) {
                // Over steps 30 to 84 the whale moves from the lock point to 20 above the sky
                // centre with the player in its mouth.
                double u = Mth.clamp((t - 30) / 54.0, 0.0, 1.0);
                setPos(new Vec3(Mth.lerp(u, lockPoint.x, cx), Mth.lerp(u, floor + 2.5, floor + 20.0),
                        Mth.lerp(u, lockPoint.z, cz)));
                Vec3 mouth = whale.position().add(0.0, -1.0, 0.0);
                MilkyWhaleField.teleport(held, mouth.x, mouth.y, mouth.z);
                return;
            } else if (t == 84) {
                UUID id = heldId;
                releaseHeld(level);
                MilkyWhaleField.teleport(held, cx, floor + 1.2, cz);
                held.setDeltaMovement(0.0, 1.1, 0.0);
                held.hurtMarked = true;
                hit(level, held, 7.0F, Kind.MAGIC);
                level.sendParticles(ParticleTypes.SPLASH, cx, floor + 1.0, cz, 120, 1.0, 1.5, 1.0, 0.6);
                sound(level, new Vec3(cx, floor, cz), SoundEvents.GENERIC_SPLASH, 5.0F, 0.6F);
                // The spat-out player is added to inFight so returnCheck guards them again.
                inFight.add(id);
                return;
            }
        }
        // The drift back starts at step 64 when nothing is held, or after step 84 once a held
        // player has been spat out.
        if (heldId == null && t >= 64 || t > 84) {
            Vec3 now = whale.position();
            Vec3 want = new Vec3(cx, floor + 8.0, cz);
            Vec3 d = want.subtract(now);
            double len = d.length();
            if (len > 0.1) setPos(now.add(d.scale(Math.min(len, 0.6) / len)));
        }
    }

    /**
     * Clears the hold and takes the player out of SAFE; safe to call when nothing is held.
     */
    private void releaseHeld(ServerLevel level) {
        if (heldId != null) {
            MilkyWhaleEvents.SAFE.remove(heldId);
            heldId = null;
        }
    }

    // ── Echo chain ──────────────────────────────────────────────────

    private final Deque<Move> chain = new ArrayDeque<>();
}
