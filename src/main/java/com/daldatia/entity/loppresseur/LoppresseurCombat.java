/*
 * Runs one boss's combat on the server. Each tick() first advances orbs, sword waves and pillars
 * and counts rage down. It then picks the nearest valid player within 64 blocks and either steps
 * the running move or, once the post-move gap has elapsed, chooses a new move by a weighted random
 * roll. A move is one Move value plus shared per-move state (moveTicks, the animation cursor at,
 * stage, sub/subAt, lockDir, leapSpeed, travelled, hitSet): startMove resets that state and
 * endMove or cancelMove closes it by setting gap. onDamaged fills a ten-notch rage gauge, starts
 * an escape dash when hits cluster, and may cancel the move. Health ratio, rage and the gauge all
 * feed attack speed and move choice. Only the gauge and the remaining rage time pass through save
 * and load.
 */
package com.daldatia.entity.loppresseur;

import com.daldatia.config.DecayConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.joml.Vector3f;

/**
 * Holds the per-fight state for one boss and keeps a reference to the entity, reading its
 * position, health, rotation and navigation on each call instead of caching them.
 */
public class LoppresseurCombat {

    /*
     * Les fenêtres de timing (at, subAt) sont en ticks d’animation :
     * at = moveTicks * moveSpeed. Les multiplicateurs de dégâts ci-dessous
     * s’appliquent aux dégâts de base configurés.
     */
    private static final double M_ATTACK = 1.0;
    private static final double M_SPIN = 1.2;
    private static final double M_UPPER = 1.0;
    private static final double M_WAVE = 0.8;
    private static final double M_CHARGE = 1.3;
    private static final double M_DASH_SLASH = 1.4;
    private static final double M_CLEAVE = 2.0;
    private static final double M_ORB = 1.0;
    /**
     * Pillars can hit repeatedly, once every PILLAR_INTERVAL ticks across their 20 active ticks. A
     * player who stays in a column takes at most five hits (pillar ages 21, 25, 29, 33, 37) at
     * 0.45 each.
     */
    private static final double M_PILLAR = 0.45;
    /**
     * Form 2 of the ultimate blasts once at impact and then BLAST_PULSES more times, so a player
     * who stays in range can take eleven blasts of 0.5.
     */
    private static final double M_BLAST = 0.5;

    /**
     * decide's weighted menu only covers ATTACK through GREAT_CLEAVE. ESCAPE comes from onDamaged,
     * RAGE_BURST from enterRage, and ULTIMATE from decide's gauge roll or devUltimate.
     */
    public enum Move { ATTACK, JUMP, SPIN_SLASH, UPPER_SLASH, SWORD_WAVE, CHARGE, DASH_SLASH, GREAT_CLEAVE,
        /** Dash de fuite déclenché par le système de harcèlement. */
        ESCAPE,
        /** Explosion de repoussée à l’entrée en rage. */
        RAGE_BURST,
        /** Combo finale, tirée quand la jauge de rage atteint le seuil configuré. */
        ULTIMATE }

    /** Particules de poussière rouge et sombre des effets visuels. */
    private static final DustParticleOptions DUST_RED = new DustParticleOptions(new Vector3f(1.0F, 0.12F, 0.10F), 1.6F);
    /**
     * Darker, larger dust used for the ultimate's charge-up cloud and the orb trails.
     */
    private static final DustParticleOptions DUST_DARK = new DustParticleOptions(new Vector3f(0.55F, 0.02F, 0.05F), 2.2F);

    /* =======================================================================
     * Système de rage
     * ======================================================================= */

    /** Équipe utilisée pour le halo rouge de la rage. */
    private static final String TEAM_NAME = "daldatia_loppresseur_rage";

    /**
     * The gauge gains one notch per qualifying hit, so ten hits without a decay step in between
     * start rage.
     */
    private static final int RAGE_MAX = 10;
    /**
     * A pillar telegraphs while its age is 1..20, damages while its age is 21..40, and is removed
     * at age 41.
     */
    private static final int PILLAR_TELEGRAPH = 20;
    private static final int PILLAR_ACTIVE = 20;
    private static final int PILLAR_INTERVAL = 4;
    /**
     * Upper bound, in blocks per tick, on a pulled player's horizontal speed after the pull is
     * added.
     */
    private static final double PULL_MAX_SPEED = 0.3;
    /**
     * Pulses fall 3, 6, ... 30 ticks after the impact tick, so form 2 lasts until tick 94 of the
     * ultimate.
     */
    private static final int BLAST_PULSES = 10;
    private static final int BLAST_INTERVAL = 3;

    /**
     * Owning entity; every position, facing, velocity and navigation change here goes through it.
     */
    private final LoppresseurEntity boss;

    /* ---- État de l’action en cours ---- */
    private Move move;
    /**
     * Server ticks since startMove. Counters such as the escape timeout and the ATTACK lunge read
     * it directly and ignore moveSpeed.
     */
    private int moveTicks;
    /** Vitesse écrêtée utilisée pour CE move (fixée au démarrage). */
    private float moveSpeed = 1f;
    /** Curseur logique du move, en ticks animation (= moveTicks * moveSpeed). */
    private double at;
    /** Étape du move courant (sémantique propre à chaque move). */
    private int stage;
    /** Sous-compteur d’étape (sub en ticks, subAt en ticks animation). */
    private int sub;
    /**
     * subAt advances by moveSpeed each tick in tickRush stages 2 and 3, so recovery windows scale
     * with speed the way at does.
     */
    private double subAt;
    /**
     * Kept after a move ends, so chain can count repeats across separate decisions.
     */
    private Move prevMove;
    /** Compteur consécutif du même move (borné par maxChain). */
    private int chain;
    /**
     * Ticks left before decide runs again; meanwhile tick() only faces and approaches the target.
     * endMove and cancelMove set it.
     */
    private int gap;
    /**
     * Set when a JUMP ends. The next decide then offers only close-range moves, and offers
     * nothing, so it just approaches, if the target is beyond 5 blocks.
     */
    private boolean forceMelee;
    /** Ticks pendant lesquels un coup reçu n’interrompt plus le move. */
    private int cancelImmune;

    /** Joueurs déjà touchés par le move courant. */
    private final Set<UUID> hitSet = new HashSet<>();
    /** Direction figée au lancement (saut/aérien). */
    private Vec3 lockDir = Vec3.ZERO;
    /**
     * Distance counted during a rush, in commanded speed per tick rather than measured
     * displacement, and compared with the budget in leapSpeed.
     */
    private double travelled;
    /**
     * Horizontal speed reapplied on each airborne tick of a leap; tickRush reuses the field as the
     * rush's distance budget in blocks.
     */
    private double leapSpeed;
    /**
     * Nulled whenever a move starts, ends or is cancelled, so the following setLoco call always
     * replays its animation.
     */
    private LoppresseurAnim locoAnim;
    /**
     * Throttles path requests in approach to every fourth call.
     */
    private int approachTick;
    /**
     * Ensures the dash-slash swing happens only once, even though subAt stays at or above 9 for
     * several ticks.
     */
    private boolean slashDone;

    /* ---- État de la rage (sauvegardé pour survivre au rechargement) ---- */
    private int rage;
    /**
     * Ticks since the gauge last changed outside rage; onDamaged resets it to 0 on each hit.
     */
    private int rageDecay;
    private boolean rageActive;
    /**
     * Remaining rage ticks, counted down in tickRage. Only this value, not rageElapsed, is saved.
     */
    private int rageLeft;
    /**
     * Only used to space the rage particles to every third tick.
     */
    private int rageElapsed;

    /* ---- État du halo ---- */
    private boolean glowing;
    /**
     * Stays false until the first tick, which forces setGlow once so team membership matches
     * rageActive, for example after load has restored rage.
     */
    private boolean glowNormalized;

    /* ---- Veille (reset quand les joueurs se barrent) ---- */
    private int idleTicks;
    /**
     * 600 ticks, i.e. 30 seconds at 20 ticks per second.
     */
    private static final int IDLE_RESET_TICKS = 30 * 20;

    /* ---- Harcèlement → fuite ---- */
    private final ArrayDeque<Long> recentHits = new ArrayDeque<>();
    /**
     * Game time before which no new escape can start; onDamaged sets it from the configured
     * cooldown.
     */
    private long escapeReadyAt;

    /* ---- Ultimate ---- */
    /** Forme de la combo finale : 0 = orbes, 1 = menhirs, 2 = attraction + explosions. */
    private int ultForm;
    /** 0 inactif, 1..2 vagues de piliers en attente, 3 terminé. */
    private int laserWave;
    /**
     * Countdown to the next pillar wave. It is only read while laserWave is 1 or 2.
     */
    private int pillarDelay;

    /** Projectiles et piliers en cours, non sauvegardés. */
    private final List<Orb> orbs = new ArrayList<>();
    /**
     * The tick loops walk these lists with explicit iterators, so expired entries can be removed
     * mid-loop.
     */
    private final List<Wave> waves = new ArrayList<>();
    private final List<Pillar> pillars = new ArrayList<>();

    /** Après onDeath : on reste passif. */
    private boolean dead;

    /**
     * Ultimate projectile that moves by vel each tick and explodes on a block, on a player or at
     * age 80.
     */
    private static final class Orb {
        Vec3 pos;
        final Vec3 vel;
        int age;
        Orb(Vec3 pos, Vec3 vel) { this.pos = pos; this.vel = vel; }
    }

    /**
     * Sword-wave projectile with the same fields as Orb. It damages the player it touches directly
     * instead of exploding.
     */
    private static final class Wave {
        Vec3 pos;
        final Vec3 vel;
        int age;
        Wave(Vec3 pos, Vec3 vel) { this.pos = pos; this.vel = vel; }
    }

    /**
     * Fixed column at its spawn point; age drives telegraph, active and removal phases in
     * tickPillars.
     */
    private static final class Pillar {
        final double x;
        final double y;
        final double z;
        int age;
        /** Âge du pilier au dernier coup, par joueur (partagé par la vague). */
        final Map<UUID, Integer> waveHit;

        Pillar(double x, double y, double z, Map<UUID, Integer> waveHit) {
            this.x = x; this.y = y; this.z = z; this.waveHit = waveHit;
        }
    }

    public LoppresseurCombat(LoppresseurEntity boss) {
        this.boss = boss;
    }

    public boolean isRage() {
        return rageActive;
    }

    /** Encoches de la jauge 0..RAGE_MAX. */
    public int rageNotches() {
        return rage;
    }

    /** Remplissage de barre 0..1 : la barre se vide pendant la rage active. */
    public float rageBarProgress() {
        // With a 20-second rage (400 ticks) and 100 ticks left, the bar reads 0.25. Outside rage,
        // 7 notches read 0.7.
        return rageActive ? Mth.clamp(rageLeft / (float) rageTotal(), 0f, 1f)
                : Mth.clamp(rage / (float) RAGE_MAX, 0f, 1f);
    }

    private int rageTotal() {
        // Config seconds times 20 ticks per second.
        return DecayConfig.LOPPRESSEUR_RAGE_SECONDS.get() * 20;
    }

    public boolean isUltimateActive() {
        return move == Move.ULTIMATE;
    }

    /** Persistance : la jauge et le temps de rage restants sauvegardés. */
    public void save(CompoundTag tag) {
        tag.putInt("LoppRage", rage);
        // Zero is written whenever rage is off, so load can tell from a positive value alone that
        // rage was running.
        tag.putInt("LoppRageLeft", rageActive ? rageLeft : 0);
    }

    public void load(CompoundTag tag) {
        // The stored gauge is clamped, so a value outside 0..RAGE_MAX cannot reach the gauge.
        rage = Mth.clamp(tag.getInt("LoppRage"), 0, RAGE_MAX);
        int left = tag.getInt("LoppRageLeft");
        // A positive remaining time restores active rage with a full gauge, capped to the
        // currently configured duration. The glow is applied on the next tick through
        // glowNormalized.
        if (left > 0) {
            rageActive = true;
            rageLeft = Math.min(left, rageTotal());
            rage = RAGE_MAX;
        }
    }

    private double hpRatio() {
        // Clamped to 0..1, so a health value above max health cannot yield a negative speed bonus.
        return Mth.clamp(boss.getHealth() / boss.getMaxHealth(), 0.0f, 1.0f);
    }

    /**
     * Vitesse d’attaque : croît quand les PV baissent, doublée en rage, écrêtée.
     */
    public float attackSpeed() {
        // With a speed bonus of 1.0 at 40% health, s = 1 + 0.6 × 1.0 = 1.6. Rage doubles it to
        // 3.2, and the configured cap then applies.
        double s = 1.0 + (1.0 - hpRatio()) * DecayConfig.LOPPRESSEUR_SPEED_BONUS.get();
        if (rageActive) s *= 2.0;
        return (float) Math.min(DecayConfig.LOPPRESSEUR_SPEED_CAP.get(), s);
    }

    private int gapTicks() {
        int min = DecayConfig.LOPPRESSEUR_MIN_GAP_TICKS.get();
        // The base gap is divided by attack speed and floored at the minimum: a base of 40 at
        // speed 1.6 gives round(25.0) = 25 ticks.
        return Math.max(min, Math.round(DecayConfig.LOPPRESSEUR_BASE_GAP_TICKS.get() / attackSpeed()));
    }

    public void tick(ServerLevel level) {
        // After onDeath nothing runs, including projectile and pillar updates.
        if (dead) return;

        // Première synchronisation forcée du halo avec l’état de rage
        // (ex. après chargement).
        if (!glowNormalized) {
            glowNormalized = true;
            // glowing is set to the opposite of the wanted state, so setGlow's same-state shortcut
            // cannot skip this first call.
            glowing = !rageActive;
            setGlow(rageActive);
        }

        // Projectiles, pillars, pillar waves and rage advance every tick before targeting, so they
        // keep running while no player is near and during gaps.
        tickProjectiles(level);
        tickPillars(level);
        tickPillarWaves(level);
        tickRage(level);
        // Counts down the window in which hits cannot cancel a move; onDamaged reads it.
        if (cancelImmune > 0) cancelImmune--;

        // Also syncs the entity's own target, including clearing it to null.
        ServerPlayer target = pickTarget(level);

        // Un move en cours continue même sans cible.
        if (move != null) {
            // Each move handler checks t for null itself, so a move started with a target can
            // finish after the target leaves.
            tickMove(level, target);
            return;
        }
        if (target == null) {
            setLoco(LoppresseurAnim.IDLE);
            // Sans joueur pendant IDLE_RESET_TICKS : on remet le combat à zéro.
            if (++idleTicks >= IDLE_RESET_TICKS) {
                idleTicks = 0;
                // Clears flying projectiles, active pillars, pending pillar waves and the gauge.
                // Boss health and the chain counters are left untouched.
                orbs.clear(); waves.clear(); pillars.clear();
                laserWave = 0;
                rage = 0; rageDecay = 0;
                if (rageActive) endRage();
            }
            return;
        }
        idleTicks = 0;

        // Turns to face the target on every idle tick, including gap ticks.
        faceToward(target.position());

        // During the gap the boss closes in with approach(always = false), stopping within 2.4
        // blocks.
        if (gap > 0) {
            gap--;
            approach(target, false);
            return;
        }
        decide(level, target);
    }

    /** Vagues de piliers suivantes de l’ultime menhirs, de plus en plus nombreuses. */
    private void tickPillarWaves(ServerLevel level) {
        // Only values 1 and 2 spawn: wave 1 brings 4 + 2 = 6 pillars and wave 2 brings 8.
        // laserWave then reaches 3 and stops.
        if (laserWave <= 0 || laserWave >= 3) return;
        // Decrements before testing, so a delay of 46 spawns on the 46th tick. That is longer than
        // a pillar's 40-tick lifetime, so waves never overlap.
        if (--pillarDelay > 0) return;
        spawnPillars(level, 4 + laserWave * 2);
        laserWave++;
        pillarDelay = 46;
    }

    private void tickRage(ServerLevel level) {
        if (rageActive) {
            // rageLeft reaching 0 ends rage on the same tick it runs out.
            rageElapsed++;
            if (--rageLeft <= 0) {
                endRage();
            } else if (rageElapsed % 3 == 0) {
                // Particules de rage.
                level.sendParticles(DUST_RED, boss.getX(), boss.getY() + 1.0, boss.getZ(),
                        4, 0.5, 0.9, 0.5, 0.0);
            }
        } else if (rage > 0 && move != Move.ULTIMATE
                && ++rageDecay >= DecayConfig.LOPPRESSEUR_RAGE_DECAY_SECONDS.get() * 20) {
            // Sans coup reçu, la jauge redescend d’une encoche.
            rage--;
            // Resetting the counter spaces notch losses evenly: with a 5-second decay, a gauge at
            // 9 drains in 9 × 100 = 900 ticks without hits.
            rageDecay = 0;
        }
    }

    /**
     * Called from onDamaged when the gauge fills and from devRage.
     */
    private void enterRage(ServerLevel level) {
        rage = RAGE_MAX;
        rageActive = true;
        rageLeft = rageTotal();
        rageElapsed = 0;
        setGlow(true);
        // Replaces any running move without a cancel or gap. RAGE_BURST has no target, so the boss
        // keeps its current facing.
        startMove(level, Move.RAGE_BURST, null);
    }

    /**
     * Rage always ends with an empty gauge; the gauge has to refill from zero before rage can
     * return.
     */
    private void endRage() {
        rageActive = false;
        rage = 0;
        rageDecay = 0;
        rageLeft = 0;
        setGlow(false);
    }

    private void setGlow(boolean on) {
        // Returns early when already in the wanted state or when the entity is not on a server
        // level; glowing then stays unchanged.
        if (glowing == on || !(boss.level() instanceof ServerLevel level)) return;
        glowing = on;
        // La couleur du halo vient de l’équipe ; l’entité y est inscrite par son UUID.
        Scoreboard sb = level.getScoreboard();
        String entry = boss.getStringUUID();
        if (on) {
            PlayerTeam team = sb.getPlayerTeam(TEAM_NAME);
            // The team is created on demand and never removed; turning the glow off only takes the
            // entity's entry out of it.
            if (team == null) team = sb.addPlayerTeam(TEAM_NAME);
            team.setColor(ChatFormatting.RED);
            sb.addPlayerToTeam(entry, team);
            boss.setGlowingTag(true);
        } else {
            PlayerTeam team = sb.getPlayerTeam(TEAM_NAME);
            // The entry is removed only if it still belongs to this team, so an entry moved to
            // another team is left as it is.
            if (team != null && sb.getPlayersTeam(entry) == team) sb.removePlayerFromTeam(entry, team);
            boss.setGlowingTag(false);
        }
    }

    public void onDamaged(ServerLevel level, DamageSource source) {
        // Only damage with a living attacker counts. Environmental damage neither fills the gauge
        // nor feeds the escape window.
        if (dead || !(source.getEntity() instanceof LivingEntity)) return;

        // The gauge is frozen during rage, the ultimate and the rage burst. Entering rage returns
        // before the escape and cancel checks run.
        if (!rageActive && move != Move.ULTIMATE && move != Move.RAGE_BURST) {
            rage = Math.min(RAGE_MAX, rage + 1);
            rageDecay = 0;
            if (rage >= RAGE_MAX) {
                enterRage(level);
                return; // Entrer en rage remplace l’action en cours.
            }
        }

        // Harcèlement : trop de coups dans une courte fenêtre → dash de fuite.
        long now = level.getGameTime();
        // Hits are appended in game-time order, so stale entries are always at the front and the
        // window can be trimmed from there.
        recentHits.addLast(now);
        while (!recentHits.isEmpty()
                && now - recentHits.peekFirst() > DecayConfig.LOPPRESSEUR_ESCAPE_WINDOW_TICKS.get()) {
            recentHits.removeFirst();
        }
        // With 4 hits required in a 40-tick window, a fourth hit within 40 ticks of the first
        // starts ESCAPE, unless the cooldown from the last escape is still running.
        if (!rageActive && move != Move.ULTIMATE && move != Move.ESCAPE && move != Move.RAGE_BURST
                && recentHits.size() >= DecayConfig.LOPPRESSEUR_ESCAPE_HITS.get()
                && now >= escapeReadyAt) {
            recentHits.clear();
            // The cooldown is in seconds; the long literal keeps the multiplication in long
            // arithmetic like game time.
            escapeReadyAt = now
                    + DecayConfig.LOPPRESSEUR_ESCAPE_COOLDOWN_SECONDS.get() * 20L;
            // The target may be null, in which case startEscape flees backward relative to the
            // boss's facing.
            ServerPlayer t = pickTarget(level);
            startMove(level, Move.ESCAPE, t);
            return;
        }

        // Un coup reçu interrompt le move en cours, sauf en rage, pendant
        // l’ultime, l’explosion de rage ou la fuite.
        if (move != null && !rageActive && DecayConfig.LOPPRESSEUR_HIT_CANCEL.get()
                && cancelImmune <= 0 && move != Move.ULTIMATE && move != Move.RAGE_BURST
                && move != Move.ESCAPE) {
            // Reached only when no escape fired. Rage, the ultimate, the rage burst, the escape
            // and the post-cancel immunity each block it, as does a config switch.
            cancelMove();
        }
    }

    /** Casse l’élan : un coup du joueur stoppe net le move. */
    private void cancelMove() {
        // Unlike endMove, it never sets forceMelee, even when a JUMP is interrupted, and it opens
        // the immunity window.
        move = null;
        locoAnim = null;
        setLoco(LoppresseurAnim.IDLE);
        gap = gapTicks();
        // During these ticks onDamaged cannot cancel the next move; the counter only decreases
        // inside tick().
        cancelImmune = DecayConfig.LOPPRESSEUR_CANCEL_IMMUNITY_TICKS.get();
        forceMelee = false;
    }

    public void onDeath() {
        // tick and onDamaged become no-ops, and devRage and devUltimate check the flag too. Rage
        // values stay as they are, but the glow is removed.
        dead = true;
        move = null;
        orbs.clear();
        waves.clear();
        pillars.clear();
        laserWave = 0;
        setGlow(false);
    }

    /** Retire l’entité de l’équipe du halo. */
    public void cleanup() {
        setGlow(false);
    }

    private boolean valid(ServerPlayer p) {
        // Used everywhere as the filter for targeting, hits, pulls and knockback, so spectators
        // are never touched.
        return p.isAlive() && !p.isSpectator();
    }

    private ServerPlayer pickTarget(ServerLevel level) {
        ServerPlayer best = null;
        // Players must be strictly closer than 64 blocks in 3D. When two players are equally
        // close, the one found first wins.
        double bestD = 64.0 * 64.0;
        for (ServerPlayer p : level.players()) {
            if (!valid(p)) continue;
            double d = p.distanceToSqr(boss);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        // setTarget is only called when the choice changes.
        if (boss.getTarget() != best) boss.setTarget(best);
        return best;
    }

    private double horizDist(Entity e) {
        double dx = e.getX() - boss.getX();
        double dz = e.getZ() - boss.getZ();
        // Ignores height, so a player directly above the boss counts as distance 0.
        return Math.sqrt(dx * dx + dz * dz);
    }

    private Vec3 dirTo(Vec3 p) {
        Vec3 v = new Vec3(p.x - boss.getX(), 0.0, p.z - boss.getZ());
        // Within 0.001 blocks horizontally it falls back to the facing direction, so normalize
        // never gets a near-zero vector.
        return v.lengthSqr() < 1.0e-6 ? forward() : v.normalize();
    }

    private Vec3 forward() {
        // Pitch 0 gives a horizontal unit vector from the boss's yaw. meleeArc, the cleave and the
        // effects use it as the facing.
        return Vec3.directionFromRotation(0.0f, boss.getYRot());
    }

    private void faceToward(Vec3 p) {
        boss.faceTo(p);
    }

    /**
     * Replaces horizontal velocity but keeps the vertical part, so it can steer a leap in flight
     * without cancelling its arc.
     */
    private void setHorizontal(Vec3 dir, double speed) {
        Vec3 v = boss.getDeltaMovement();
        boss.setDeltaMovement(dir.x * speed, v.y, dir.z * speed);
        boss.hasImpulse = true;
    }

    private void leap(Vec3 dir, double speed, double vy) {
        boss.setDeltaMovement(dir.x * speed, vy, dir.z * speed);
        boss.hasImpulse = true;
        // Clearing onGround right away keeps the landing checks in the jump, spin and escape from
        // seeing ground on the launch tick.
        boss.setOnGround(false);
    }

    /** Ne rejoue l’anim de locomotion que sur changement. */
    private void setLoco(LoppresseurAnim anim) {
        if (locoAnim == anim) return;
        locoAnim = anim;
        boss.playAnim(anim, 1.0f);
    }

    private void approach(ServerPlayer t, boolean always) {
        double d = horizDist(t);
        // always = true (used by decide when every move is disallowed) keeps the boss walking even
        // inside 2.4 blocks.
        if (d > 2.4 || always) {
            // A new path is requested on every fourth call only, at speed modifier 1.4. Beyond 6
            // blocks the animation is RUN, otherwise WALK.
            if ((approachTick++ % 4) == 0) {
                boss.getNavigation().moveTo(t, 1.4);
            }
            setLoco(d > 6.0 ? LoppresseurAnim.RUN : LoppresseurAnim.WALK);
        } else {
            stopWalking();
            setLoco(LoppresseurAnim.IDLE);
        }
    }

    private void stopWalking() {
        boss.getNavigation().stop();
        boss.getMoveControl().strafe(0.0f, 0.0f);
    }

    /* ---- Sélection IA : menu unifié, poids selon distance et PV ---- */

    /** Nombre de répétitions max pour ce move. */
    private int maxChain(Move m) {
        // ATTACK can repeat without limit, spin and upper slash twice in a row, sword wave five
        // times, and every other move only once in a row.
        return switch (m) {
            case ATTACK -> Integer.MAX_VALUE;
            case SPIN_SLASH, UPPER_SLASH -> 2;
            case SWORD_WAVE -> 5;
            default -> 1;
        };
    }

    private boolean allowed(Move m) {
        // With prevMove = SPIN_SLASH and chain = 2, SPIN_SLASH is refused; any other move is
        // allowed and resets chain to 1.
        return m != prevMove || chain < maxChain(m);
    }

    private void decide(ServerLevel level, ServerPlayer t) {
        double d = horizDist(t);
        // Positive when the player stands higher than the boss; it raises the weight of JUMP.
        double dy = t.getY() - boss.getY();
        double r = hpRatio();

        // Ultimate : possible dès que la jauge atteint le seuil, selon une
        // chance configurée.
        if (!rageActive
                && rage >= DecayConfig.LOPPRESSEUR_ULTIMATE_MIN_GAUGE.get()
                && level.random.nextDouble() < DecayConfig.LOPPRESSEUR_ULTIMATE_CHANCE.get()) {
            // Rolled once per decision before the menu is built, so each chance is independent.
            // Rage blocks the roll.
            startMove(level, Move.ULTIMATE, t);
            return;
        }

        List<Move> list = new ArrayList<>();
        List<Double> weight = new ArrayList<>();

        // Three distance bands: up to 5 blocks, up to 10 blocks, and beyond.
        boolean melee = d <= 5.0;
        if (forceMelee) {
            // Après un saut : uniquement du corps à corps.
            forceMelee = false;
            // When forceMelee is set and the target is out of melee range, the list stays empty
            // and decide falls through to approach.
            if (melee) {
                add(list, weight, Move.ATTACK, 5.0);
                add(list, weight, Move.UPPER_SLASH, 2.0);
                add(list, weight, Move.SPIN_SLASH, 2.0);
            }
        } else if (melee) {
            add(list, weight, Move.ATTACK, 6.0);
            add(list, weight, Move.UPPER_SLASH, 2.5);
            add(list, weight, Move.SPIN_SLASH, 2.5);
            if (r <= 0.50) add(list, weight, Move.GREAT_CLEAVE, 2.0);
            if (dy > 2.5) add(list, weight, Move.JUMP, 4.0); // rattraper un joueur haut
        } else if (d <= 10.0) {
            add(list, weight, Move.SPIN_SLASH, 2.5);
            add(list, weight, Move.JUMP, dy > 1.5 ? 6.0 : 2.0);
            if (r <= 0.75 && d >= 6.0) {
                // Between 50% and 75% health the rush is CHARGE; at or below 50% it becomes
                // DASH_SLASH.
                add(list, weight, r > 0.50 ? Move.CHARGE : Move.DASH_SLASH, 2.5);
                add(list, weight, Move.SWORD_WAVE, 1.5);
            }
            if (r <= 0.50) add(list, weight, Move.GREAT_CLEAVE, 2.5);
        } else {
            if (r <= 0.75) {
                add(list, weight, Move.SWORD_WAVE, 4.0);
                add(list, weight, r > 0.50 ? Move.CHARGE : Move.DASH_SLASH, 4.0);
            }
            add(list, weight, Move.JUMP, 1.5);
            // Beyond 10 blocks above 75% health, JUMP is the only option.
            if (r <= 0.50 && d <= 13.0) add(list, weight, Move.GREAT_CLEAVE, 1.0);
        }

        double total = 0.0;
        // Iterating backwards lets remove(i) drop entries without shifting indices not yet
        // visited. total sums only the weights kept.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!allowed(list.get(i))) {
                list.remove(i);
                // i is an int, so this is List.remove(int index), which keeps both lists aligned,
                // not a removal by value.
                weight.remove(i);
            } else {
                total += weight.get(i);
            }
        }

        if (list.isEmpty()) {
            // Happens when forceMelee left nothing in range, or when every candidate is at its
            // repeat limit.
            approach(t, true);
            return;
        }

        // With weights 6, 2.5, 2.5 (total 11), a roll of 7.0 leaves 1.0 after ATTACK and −1.5
        // after UPPER_SLASH, so UPPER_SLASH is picked.
        double roll = level.random.nextDouble() * total;
        // Defaults to the last entry in case floating-point rounding leaves roll slightly above
        // zero after the loop.
        Move pick = list.get(list.size() - 1);
        for (int i = 0; i < list.size(); i++) {
            roll -= weight.get(i);
            if (roll <= 0.0) {
                pick = list.get(i);
                break;
            }
        }
        startMove(level, pick, t);
    }

    private static void add(List<Move> list, List<Double> weight, Move m, double w) {
        list.add(m);
        weight.add(w);
    }

    private LoppresseurAnim animOf(Move m) {
        return switch (m) {
            case ATTACK -> LoppresseurAnim.ATTACK;
            case JUMP, ESCAPE -> LoppresseurAnim.JUMP; // le saut et la fuite partagent l’anim
            case SPIN_SLASH -> LoppresseurAnim.SPIN_SLASH;
            case UPPER_SLASH -> LoppresseurAnim.UPPER_SLASH;
            case SWORD_WAVE -> LoppresseurAnim.AIR_SLASH;
            case GREAT_CLEAVE -> LoppresseurAnim.GREAT_CLEAVE;
            // The rage burst plays the CHARGE animation; only tickRush switches the rush moves to
            // their own animations.
            case RAGE_BURST -> LoppresseurAnim.CHARGE;
            case ULTIMATE -> LoppresseurAnim.ULTIMATE;
            // La charge et le dash-slash démarrent sur l’idle ; leurs anims
            // sont lancées dans tickRush.
            case CHARGE, DASH_SLASH -> LoppresseurAnim.IDLE;
        };
    }

    private void startMove(ServerLevel level, Move m, ServerPlayer t) {
        // Assigning move first makes isUltimateActive and onDamaged see the new move as soon as
        // this method returns.
        move = m;
        moveTicks = 0;
        stage = 0;
        sub = 0;
        subAt = 0;
        travelled = 0;
        slashDone = false;
        // Each move starts with no player hit, so meleeArc and the cleave can hit each player once
        // per move.
        hitSet.clear();
        locoAnim = null;
        stopWalking();

        // Vitesse du move, puis compteur de répétition (un move changé repart à 1).
        moveSpeed = switch (m) {
            // ESCAPE gets a fixed 1.4; tickEscape counts in moveTicks, so this only changes the
            // animation rate.
            case ESCAPE -> 1.4f;                 // fuite vive
            case RAGE_BURST, ULTIMATE -> 1.0f;   // jamais accélérés
            default -> attackSpeed();
        };
        // Counts consecutive starts of the same move, including ones from onDamaged and the
        // developer hooks.
        if (m == prevMove) chain++;
        else chain = 1;
        prevMove = m;

        if (t != null) faceToward(t.position());
        // The animation plays at moveSpeed, the same factor that scales at, so visuals and hit
        // windows stay aligned.
        boss.playAnim(animOf(m), moveSpeed);

        if (m == Move.ULTIMATE) {
            // La forme de l’ultime dépend des PV restants.
            double r = hpRatio();
            // Above 66% health the form is orbs, above 33% pillars, otherwise pull and blasts; at
            // 50% health it is form 1.
            ultForm = r > 0.66 ? 0 : (r > 0.33 ? 1 : 2);
            // L’ultime consomme la jauge de rage.
            endRage();
            // Any pillar waves still pending from an earlier ultimate stop here. Pillars already
            // spawned keep running.
            laserWave = 0; // annule les vagues de piliers en attente
            // Rugissement d’annonce.
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 3.0f, 0.6f);
        } else if (m == Move.ESCAPE) {
            // The leap starts immediately; tickEscape only keeps up horizontal speed and waits for
            // landing.
            startEscape(level, t);
        }
    }

    private void endMove(boolean melee) {
        Move ended = move;
        move = null;
        locoAnim = null;
        setLoco(LoppresseurAnim.IDLE);
        // After the ultimate and the rage burst the pause is a flat 10 ticks; other moves use the
        // speed-scaled gap.
        gap = (ended == Move.ULTIMATE || ended == Move.RAGE_BURST) ? 10 : gapTicks();
        // Only a completed JUMP sets this. Every other ending clears it.
        forceMelee = ended == Move.JUMP;
    }

    /* ======================================================================
     * Exécution des moves (curseur en ticks animation : la vitesse s’applique
     * à toutes les fenêtres).
     * ====================================================================== */

    private void tickMove(ServerLevel level, ServerPlayer t) {
        moveTicks++;
        // At speed 1.6, tick 3 gives at = 4.8, so a window at 3.5 opens on tick 3 instead of tick
        // 4 at speed 1.
        at = moveTicks * (double) moveSpeed;
        Vec3 p = boss.position();
        switch (move) {
            case ATTACK -> {
                // For the first three ticks the boss turns to the target and, beyond 2.2 blocks,
                // slides toward it at 0.3 per block of distance, capped at 0.7.
                if (t != null && moveTicks <= 3) {
                    faceToward(t.position());
                    double d = horizDist(t);
                    if (d > 2.2) setHorizontal(dirTo(t.position()), Math.min(0.7, d * 0.30));
                }
                // stage guards the swing, so the arc fires once even though at stays above 3.5 on
                // later ticks.
                if (stage == 0 && at >= 3.5) {
                    stage = 1;
                    meleeArc(level, 3.3, 65.0, M_ATTACK, 0.5, 0.35);
                    swingFx(level, 1.8);
                }
                if (at >= 5.0) endMove(true);
            }
            case JUMP -> tickJump(level, t);
            case SPIN_SLASH -> tickSpin(level, t);
            case UPPER_SLASH -> tickUpper(level, t);
            case SWORD_WAVE -> tickSwordWave(level, t);
            case CHARGE, DASH_SLASH -> tickRush(level, t);
            case GREAT_CLEAVE -> tickCleave(level, t);
            case ESCAPE -> tickEscape(level);
            case RAGE_BURST -> tickRageBurst(level);
            case ULTIMATE -> tickUltimate(level);
        }
    }

    private void tickJump(ServerLevel level, ServerPlayer t) {
        if (stage == 0) {
            if (t != null) faceToward(t.position());
            // Until the launch at at = 4 the boss only turns. Without a target it leaps forward as
            // if the target were 4 blocks away.
            if (at >= 4.0) {
                stage = 1;
                Vec3 dir = t != null ? dirTo(t.position()) : forward();
                double d = t != null ? horizDist(t) : 4.0;
                double dy = t != null ? t.getY() - boss.getY() : 0.0;
                lockDir = dir;
                // At d = 8: clamp(0.88, 0.30, 1.0) × 1.3 = 1.144. Vertical speed is 0.42 plus 0.1
                // per block the target stands higher, capped at 0.95.
                leapSpeed = Mth.clamp(d * 0.11, 0.30, 1.0) * 1.3;
                leap(dir, leapSpeed, Mth.clamp(0.42 + Math.max(0.0, dy) * 0.1, 0.42, 0.95));
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.HOSTILE, 1.0f, 0.7f);
            }
        } else {
            // Horizontal speed is reapplied on each airborne tick so the jump covers the planned
            // distance.
            if (!boss.onGround()) setHorizontal(lockDir, leapSpeed);
            // The moveTicks > 8 condition keeps ground contact near takeoff from ending the jump;
            // at = 26 is the timeout.
            if ((boss.onGround() && moveTicks > 8) || at >= 26.0) endMove(false);
        }
    }

    private void tickSpin(ServerLevel level, ServerPlayer t) {
        if (stage == 0) {
            if (t != null) faceToward(t.position());
            // Launch at at = 6 with a short hop of 0.40 upward toward the target.
            if (at >= 6.0) {
                stage = 1;
                Vec3 dir = t != null ? dirTo(t.position()) : forward();
                double d = t != null ? horizDist(t) : 4.0;
                lockDir = dir;
                leapSpeed = Mth.clamp(d * 0.10, 0.30, 0.9);
                leap(dir, leapSpeed, 0.40);
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.5f, 0.6f);
            }
        } else {
            // Steering stops at at = 16 or on landing, whichever comes first.
            if (at < 16.0 && !boss.onGround()) setHorizontal(lockDir, leapSpeed);
            // Fenêtre de coups en rotation, at dans [7, 15].
            if (at >= 7.0 && at <= 15.0) {
                // Called on every tick of the window, but hitSet limits each player to one hit per
                // spin. A half-angle of 180 degrees accepts every direction.
                meleeArc(level, 3.7, 180.0, M_SPIN, 0.8, 0.35);
                if (moveTicks % 2 == 0) ringFx(level, 3.0, 10);
            }
        }
        if (at >= 27.0) endMove(true);
    }

    private void tickUpper(ServerLevel level, ServerPlayer t) {
        if (stage == 0) {
            if (t != null && at < 11.0) faceToward(t.position());
            // Facing locks one animation tick before the leap, so the leap direction is taken from
            // the last facing update.
            if (at >= 12.0) {
                stage = 1;
                Vec3 dir = t != null ? dirTo(t.position()) : forward();
                double d = t != null ? horizDist(t) : 3.0;
                lockDir = dir;
                leapSpeed = Mth.clamp(d * 0.10, 0.25, 0.7);
                leap(dir, leapSpeed, 0.50);
            }
        } else if (stage == 1) {
            if (!boss.onGround()) setHorizontal(lockDir, leapSpeed);
            if (at >= 15.0) {
                stage = 2;
                meleeArc(level, 3.9, 85.0, M_UPPER, 0.25, 0.95); // lift haut
                swingFx(level, 2.2);
            }
        }
        // The swing happens at at = 15 in stage 1; without it, the move still ends at 19.
        if (at >= 19.0) endMove(true);
    }

    private void tickSwordWave(ServerLevel level, ServerPlayer t) {
        // The hop is applied on the first tick only. It zeroes horizontal speed and sets vertical
        // speed to 0.42, like a vanilla jump.
        if (moveTicks == 1) {
            // Petit saut sur place au lancement.
            setHorizontal(Vec3.ZERO, 0.0);
            boss.setDeltaMovement(0.0, 0.42, 0.0);
            boss.hasImpulse = true;
            boss.setOnGround(false);
        }
        if (stage == 0) {
            if (t != null) faceToward(t.position());
            // Without a target, stage stays 0 and no wave is fired.
            if (at >= 5.0 && t != null) {
                stage = 1;
                // The wave starts 1.5 blocks up and 0.8 blocks ahead of the boss and is aimed at
                // 55% of the target's height.
                Vec3 from = boss.position().add(0, 1.5, 0).add(forward().scale(0.8));
                Vec3 to = t.position().add(0, t.getBbHeight() * 0.55, 0);
                Vec3 aim = to.subtract(from);
                if (aim.lengthSqr() > 1.0e-4) {
                    // The speed is taken from config once; later wave motion never steers.
                    waves.add(new Wave(from,
                            aim.normalize().scale(DecayConfig.LOPPRESSEUR_WAVE_SPEED.get())));
                    level.playSound(null, from.x, from.y, from.z,
                            SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.6f, 0.5f);
                    // Effet de départ de la vague.
                    level.sendParticles(ParticleTypes.SWEEP_ATTACK, from.x, from.y, from.z, 1, 0, 0, 0, 0);
                }
            }
        }
        // Ends once at reaches 10 and the boss has landed, or at 16 regardless. If no wave was
        // fired by at = 8, it ends early.
        if (at >= 10.0 && (boss.onGround() || at >= 16.0)) endMove(true);
        else if (stage == 0 && at >= 8.0) endMove(true);
    }

    private void tickRush(ServerLevel level, ServerPlayer t) {
        boolean slash = move == Move.DASH_SLASH;
        // The per-tick rush speed from config; stage 1 both moves by it and adds it to travelled.
        double speed = DecayConfig.LOPPRESSEUR_CHARGE_SPEED.get();
        switch (stage) {
            case 0 -> { // Concentration sur l’anim idle
                if (t != null) faceToward(t.position());
                if (moveTicks % 2 == 0)
                    level.sendParticles(DUST_RED, boss.getX(), boss.getY() + 0.2, boss.getZ(),
                            5, 0.4, 0.1, 0.4, 0.0);
                // The windup ends at at = 6. With no target at that point, the move ends without
                // rushing.
                if (at >= 6.0) {
                    if (t == null) {
                        endMove(false);
                        break;
                    }
                    stage = 1;
                    lockDir = dirTo(t.position());
                    travelled = 0;
                    // The distance budget is the target distance plus 8, clamped to 14..30 blocks;
                    // a target 10 blocks away gives 18.
                    leapSpeed = Mth.clamp(horizDist(t) + 8.0, 14.0, 30.0);
                    faceToward(boss.position().add(lockDir));
                    boss.playAnim(LoppresseurAnim.DASH, 1.0f);
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                            SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.5f, 1.1f);
                }
            }
            case 1 -> { // Ruée, bornée par la distance prévue (leapSpeed)
                setHorizontal(lockDir, speed);
                // The count is commanded speed, not measured movement, so terrain slowdown does
                // not lengthen the rush.
                travelled += speed;
                if (moveTicks % 2 == 0)
                    level.sendParticles(ParticleTypes.CLOUD, boss.getX(), boss.getY() + 0.1, boss.getZ(),
                            2, 0.2, 0.05, 0.2, 0.02);
                // Contact is measured horizontally from the boss, plus half the player's width,
                // within 2.2 blocks vertically. It is tested against every valid player, not only
                // the target.
                double reach = slash ? 3.2 : 1.7;
                boolean contact = false;
                for (ServerPlayer pl : level.players()) {
                    if (valid(pl) && horizDist(pl) <= reach + pl.getBbWidth() * 0.5
                            && Math.abs(pl.getY() - boss.getY()) < 2.2) {
                        contact = true;
                        break;
                    }
                }
                // Un mur après quelques ticks arrête la ruée.
                boolean blocked = moveTicks > 8 && boss.horizontalCollision;
                if (contact) {
                    // On contact CHARGE deals its damage immediately, while DASH_SLASH keeps
                    // sliding and swings later in stage 2.
                    stage = 2;
                    sub = 0;
                    subAt = 0;
                    if (slash) {
                        boss.playAnim(LoppresseurAnim.DASH_SLASH, moveSpeed);
                    } else {
                        boss.playAnim(LoppresseurAnim.CHARGE, moveSpeed);
                        rushHit(level); // impact : dégâts + flash
                    }
                } else if (blocked || travelled >= leapSpeed) {
                    // A miss, by wall or by exhausted distance, enters a 15-tick recovery with no
                    // damage.
                    stage = 3;
                    sub = 0;
                    subAt = 0;
                    boss.playAnim(LoppresseurAnim.CHARGE_MISS, moveSpeed);
                    if (blocked)
                        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                                SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.0f, 0.8f);
                }
            }
            case 2 -> {
                sub++;
                // subAt restarts at the stage change, so the timings here count from contact.
                subAt += moveSpeed;
                if (slash) {
                    // The dash slash keeps sliding at 0.4 until the swing at subAt = 9 and ends at
                    // 15. A CHARGE hit ends at 10.
                    if (subAt < 9.0) setHorizontal(lockDir, 0.4);
                    if (subAt >= 9.0 && !slashDone) {
                        slashDone = true;
                        meleeArc(level, 4.4, 80.0, M_DASH_SLASH, 1.0, 0.40);
                        swingFx(level, 2.4);
                    }
                    if (subAt >= 15.0) endMove(true);
                } else {
                    if (subAt >= 10.0) endMove(true);
                }
            }
            default -> { // Ruée manquée : temps de récupération
                sub++;
                subAt += moveSpeed;
                if (subAt >= 15.0) endMove(true);
            }
        }
    }

    /** Impact de la charge : arc frontal large avec projection. */
    private void rushHit(ServerLevel level) {
        // A wide 100-degree half-angle with strong knockback. hitSet is still empty here, so
        // everyone in the arc can be hit.
        meleeArc(level, 2.4, 100.0, M_CHARGE, 1.5, 0.45);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.HOSTILE, 1.6f, 0.6f);
        // The explosion particle is drawn 1.2 blocks ahead along the rush direction.
        level.sendParticles(ParticleTypes.EXPLOSION, boss.getX() + lockDir.x * 1.2, boss.getY() + 1.0,
                boss.getZ() + lockDir.z * 1.2, 1, 0, 0, 0, 0);
    }

    private void tickCleave(ServerLevel level, ServerPlayer t) {
        double a = at;
        // Tracking stops at a = 32, so the facing used for the strike at 38 is locked six
        // animation ticks early.
        if (t != null && a < 32.0) faceToward(t.position());
        // Between a = 12 and 34 the boss creeps toward targets beyond 3.5 blocks at 0.3.
        if (t != null && a >= 12.0 && a <= 34.0 && horizDist(t) > 3.5)
            setHorizontal(dirTo(t.position()), 0.3);
        // Télégraphe : une traîne rouge qui s’allonge jusqu’au déclenchement.
        if (a >= 28.0 && a < 38.0 && moveTicks % 2 == 0) {
            // The trail grows 1.3 blocks per animation tick from a = 28; at a = 33 it reaches 6.5
            // blocks.
            double reach = Mth.clamp((a - 28.0) * 1.3, 1.0, 13.0);
            Vec3 f = forward();
            for (double d = 1.0; d <= reach; d += 1.5) {
                level.sendParticles(DUST_RED, boss.getX() + f.x * d, boss.getY() + 3.2,
                        boss.getZ() + f.z * d, 1, 0.1, 0.1, 0.1, 0.0);
            }
        }
        // The strike fires once, at a = 38, along the facing locked earlier.
        if (stage == 0 && a >= 38.0) {
            stage = 1;
            Vec3 f = forward();
            Vec3 o = boss.position();
            double reach = 13.0;
            for (ServerPlayer p : level.players()) {
                if (!valid(p) || hitSet.contains(p.getUUID())) continue;
                Vec3 rel = new Vec3(p.getX() - o.x, 0, p.getZ() - o.z);
                // along is the distance forward along the unit vector f; negative values are
                // behind the boss.
                double along = rel.dot(f);
                // The 2D cross product with unit f gives the sideways distance from the strike
                // line.
                double lateral = Math.abs(rel.x * f.z - rel.z * f.x);
                double dy = p.getY() - o.y;
                // The hit box runs from 1 block behind to 13 ahead, 2.4 blocks plus half the
                // player's width to each side, and from 2 below to 9 above the boss's feet.
                if (along >= -1.0 && along <= reach && lateral <= 2.4 + p.getBbWidth() * 0.5
                        && dy > -2.0 && dy < 9.0) {
                    hitSet.add(p.getUUID());
                    damage(level, p, M_CLEAVE, 1.2, 0.60, o);
                }
            }
            level.playSound(null, o.x, o.y, o.z, SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 3.0f, 0.5f);
            level.playSound(null, o.x, o.y, o.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 2.0f, 0.7f);
            for (double d = 1.0; d <= reach; d += 1.0) {
                double x = o.x + f.x * d, z = o.z + f.z * d;
                level.sendParticles(ParticleTypes.EXPLOSION, x, o.y + 0.3, z, 1, 0.3, 0.1, 0.3, 0.0);
                level.sendParticles(DUST_RED, x, o.y + 1.5, z, 6, 0.3, 1.6, 0.3, 0.0);
                level.sendParticles(ParticleTypes.CRIT, x, o.y + 0.5, z, 4, 0.4, 0.4, 0.4, 0.2);
            }
        }
        // After the strike, a long recovery until a = 69 with no further hits.
        if (a >= 69.0) endMove(true);
    }

    /* =======================================================================
     * Fuite et rage
     * ======================================================================= */

    /** Distance du point de chute testé pour la fuite. */
    private static final double ESCAPE_CAP = 7.0;

    /**
     * Fuite : essaie l’opposé du joueur puis ±35°, ±70°, ±110°, et garde la
     * première direction où la chute est sûre ; à défaut, l’opposé.
     */
    private void startEscape(ServerLevel level, ServerPlayer t) {
        // The direction points straight away from the target, or behind the boss when there is no
        // target.
        Vec3 away = t != null ? dirTo(t.position()).scale(-1) : forward().scale(-1);
        // Candidates are tried in this order, alternating sides at growing angles; the first that
        // passes landingSafe wins.
        double[] angles = {0, 35, -35, 70, -70, 110, -110};
        Vec3 chosen = away;
        for (double ang : angles) {
            double rad = Math.toRadians(ang);
            // Rotates away around the vertical axis by ang degrees, keeping unit length.
            Vec3 dir = new Vec3(away.x * Math.cos(rad) - away.z * Math.sin(rad), 0,
                    away.x * Math.sin(rad) + away.z * Math.cos(rad));
            if (landingSafe(level, dir)) {
                chosen = dir;
                break;
            }
        }
        lockDir = chosen;
        leapSpeed = 0.85;
        // The boss faces the point opposite its travel direction, i.e. toward the side it flees
        // from.
        faceToward(boss.position().subtract(chosen)); // dos au joueur
        leap(chosen, leapSpeed, 0.55);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.HOSTILE, 1.2f, 1.2f);
        level.sendParticles(ParticleTypes.CLOUD, boss.getX(), boss.getY() + 0.1, boss.getZ(),
                12, 0.4, 0.1, 0.4, 0.05);
    }

    /** Du sol sous le point de chute et pas de bloc à mi-chemin. */
    private boolean landingSafe(ServerLevel level, Vec3 dir) {
        Vec3 end = boss.position().add(dir.scale(ESCAPE_CAP));
        // The column checked is 7 blocks out along dir.
        BlockPos feet = BlockPos.containing(end);
        // The search runs from 3 blocks above to 4 below the boss's level and uses the first floor
        // found from the top: a solid block with two free blocks over it.
        for (int dy = 3; dy >= -4; dy--) {
            BlockPos at = feet.above(dy);
            if (solid(level, at) && !solid(level, at.above()) && !solid(level, at.above(2))) {
                // Once a floor is found, the point 3.5 blocks out at 1.2 height must be free; that
                // result is returned without checking lower floors.
                Vec3 mid = boss.position().add(dir.scale(3.5)).add(0, 1.2, 0);
                return !solid(level, BlockPos.containing(mid));
            }
        }
        return false; // pas de sol à portée : on ne saute pas droit dans le vide
    }

    private boolean solid(ServerLevel level, BlockPos pos) {
        BlockState st = level.getBlockState(pos);
        // Solid means a non-empty collision shape, so fluids and blocks without collision count as
        // free.
        return !st.getCollisionShape(level, pos).isEmpty();
    }

    private void tickEscape(ServerLevel level) {
        if (!boss.onGround()) setHorizontal(lockDir, leapSpeed);
        // Ends on landing from tick 8, or after 30 ticks; both count in moveTicks, unscaled by
        // moveSpeed.
        if ((moveTicks >= 8 && boss.onGround()) || moveTicks >= 30) endMove(false);
    }

    /** Explosion d’entrée en rage : repousse les joueurs proches. */
    private void tickRageBurst(ServerLevel level) {
        // Fires once, on the fourth tick. It pushes players but deals no damage.
        if (moveTicks == 4) {
            double kb = DecayConfig.LOPPRESSEUR_RAGE_KNOCKBACK.get();
            Vec3 o = boss.position();
            for (ServerPlayer p : level.players()) {
                // Uses 3D squared distance against 14 blocks.
                if (!valid(p) || p.distanceToSqr(boss) > 14.0 * 14.0) continue;
                Vec3 dir = new Vec3(p.getX() - o.x, 0, p.getZ() - o.z);
                dir = dir.lengthSqr() < 1.0e-4 ? forward() : dir.normalize();
                p.setDeltaMovement(dir.x * kb, 0.7, dir.z * kb);
                p.hurtMarked = true; // envoie la nouvelle vitesse au client
            }
            level.playSound(null, o.x, o.y, o.z, SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE, 3.0f, 0.6f);
            level.playSound(null, o.x, o.y, o.z, SoundEvents.ENDER_DRAGON_GROWL,
                    SoundSource.HOSTILE, 3.0f, 1.0f);
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, o.x, o.y + 1.0, o.z,
                    1, 0, 0, 0, 0);
            ringFx(level, 6.0, 40);
        }
        // The whole burst lasts 10 ticks, and endMove then sets a fixed 10-tick gap.
        if (moveTicks >= 10) endMove(false);
    }

    /** Ticks de l’ultime : impact, puis fin. */
    private static final int ULT_IMPACT = 64;
    /**
     * Forms 0 and 1 are ended by this tick; form 2 runs past it until its last pulse.
     */
    private static final int ULT_END = 72;

    /** Ultime : charge sur place, impact au tick ULT_IMPACT, effet selon la forme. */
    private void tickUltimate(ServerLevel level) {
        Vec3 o = boss.position();
        int t = moveTicks;
        // Horizontal velocity is zeroed every tick, which roots the boss in place while gravity
        // still applies.
        boss.setDeltaMovement(0.0, boss.getDeltaMovement().y, 0.0);
        // Form 2 pulls players in from tick 8 to 58, before the impact at 64.
        if (ultForm == 2 && t >= 8 && t <= 58) pull(level);
        if (t % 4 == 0 && t < ULT_IMPACT)
            level.sendParticles(DUST_DARK, o.x, o.y + 1.0, o.z, 8, 1.2, 0.9, 1.2, 0.0);
        if (t == ULT_IMPACT) {
            level.playSound(null, o.x, o.y, o.z, SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 4.0f, 0.4f);
            level.sendParticles(ParticleTypes.EXPLOSION, o.x, o.y + 0.3, o.z, 3, 0.8, 0.1, 0.8, 0.0);
            ringFx(level, 5.0, 32);
            switch (ultForm) {
                case 0 -> spawnOrbs(level);
                case 1 -> { } // piliers lancés juste en dessous
                default -> blast(level, false);
            }
        }
        // Form 1 spawns four pillars and ends on the impact tick. The waves of 6 and 8 then follow
        // through tickPillarWaves while the boss acts normally.
        if (ultForm == 1 && t >= ULT_IMPACT) {
            spawnPillars(level, 4);
            laserWave = 1;
            // tickPillarWaves runs earlier in tick(), so the countdown starts on the next tick.
            pillarDelay = 46;
            endMove(false);
            return;
        }
        // Forme 2 : une explosion tous les BLAST_INTERVAL ticks après l’impact.
        int blastEnd = ULT_IMPACT + BLAST_PULSES * BLAST_INTERVAL;
        // Pulses fall on ticks 67, 70, ... 94; the one at 94 uses the louder, lower sound.
        if (ultForm == 2 && t > ULT_IMPACT && t <= blastEnd && (t - ULT_IMPACT) % BLAST_INTERVAL == 0)
            blast(level, t == blastEnd);
        boolean blastDone = ultForm != 2 || t > blastEnd;
        // Form 2 ends at tick 95, the first tick after the last pulse; forms 0 and 1 end by tick
        // 72.
        if (t >= ULT_END && blastDone) endMove(false);
    }

    /** Six orbes en étoile autour du boss. */
    private void spawnOrbs(ServerLevel level) {
        Vec3 c = boss.position().add(0, 1.3, 0);
        // Yaw + 90 converts the boss's yaw into the math angle for cos/sin, so the first orb flies
        // straight ahead; the rest follow at 60-degree steps.
        double base = Math.toRadians(boss.getYRot() + 90.0f);
        double speed = DecayConfig.LOPPRESSEUR_ORB_SPEED.get();
        for (int i = 0; i < 6; i++) {
            double ang = base + Math.toRadians(60.0 * i);
            Vec3 vel = new Vec3(Math.cos(ang) * speed, 0, Math.sin(ang) * speed);
            // Each orb starts 1.2 blocks out along its own direction, so the six orbs begin in a
            // ring.
            orbs.add(new Orb(c.add(vel.normalize().scale(1.2)), vel));
        }
        level.playSound(null, c.x, c.y, c.z, SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 3.0f, 0.6f);
    }

    /** Piliers : la moitié visent les joueurs proches, le reste tombe au hasard autour du boss. */
    private void spawnPillars(ServerLevel level, int count) {
        List<ServerPlayer> targets = new ArrayList<>();
        for (ServerPlayer p : level.players()) {
            if (valid(p) && p.distanceToSqr(boss) < 40.0 * 40.0) targets.add(p);
        }
        // One map is shared by every pillar of this wave; tickPillars uses it to rate-limit hits
        // across overlapping pillars.
        Map<UUID, Integer> shared = new HashMap<>();
        // Half the pillars, and at least one, are aimed: count 4 gives 2, 6 gives 3, 8 gives 4.
        int aimed = Math.max(1, count / 2);
        for (int i = 0; i < count; i++) {
            double x, y, z;
            if (i < aimed && !targets.isEmpty()) {
                // Aimed pillars cycle through players within 40 blocks. With no such players,
                // every pillar falls at random.
                ServerPlayer p = targets.get(i % targets.size());
                x = p.getX();
                y = p.getY();
                z = p.getZ();
            } else {
                // Random pillars land on a ring 3 to 12 blocks from the boss, at the boss's
                // height.
                double a = level.random.nextDouble() * Math.PI * 2, rr = 3.0 + level.random.nextDouble() * 9.0;
                x = boss.getX() + Math.cos(a) * rr;
                y = boss.getY();
                z = boss.getZ() + Math.sin(a) * rr;
            }
            pillars.add(new Pillar(x, y, z, shared));
        }
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 3.0f, 0.6f);
    }

    /** Attire les joueurs au sol vers le boss, vitesse horizontale plafonnée. */
    private void pull(ServerLevel level) {
        double radius = DecayConfig.LOPPRESSEUR_PULL_RADIUS.get();
        double strength = DecayConfig.LOPPRESSEUR_PULL_STRENGTH.get();
        Vec3 o = boss.position();
        for (ServerPlayer p : level.players()) {
            if (!valid(p) || p.getAbilities().flying) continue; // joueurs en vol épargnés
            double dx = o.x - p.getX(), dz = o.z - p.getZ();
            double h = Math.sqrt(dx * dx + dz * dz);
            // Players closer than 2.5 blocks or beyond the radius are left alone; this also keeps
            // h away from zero in the division below.
            if (h > radius || h < 2.5) continue;
            Vec3 v = p.getDeltaMovement();
            // The pull adds to the player's current velocity instead of replacing it, so players
            // can still move while being drawn in.
            double nx = v.x + (dx / h) * strength;
            double nz = v.z + (dz / h) * strength;
            // Moving 0.25 toward the boss with strength 0.08 gives 0.33, which is scaled back to
            // 0.3 while keeping its direction.
            double hs = Math.sqrt(nx * nx + nz * nz);
            if (hs > PULL_MAX_SPEED) { // c’est une traction, pas une éjection
                nx = nx / hs * PULL_MAX_SPEED;
                nz = nz / hs * PULL_MAX_SPEED;
            }
            p.setDeltaMovement(nx, v.y, nz);
            p.hurtMarked = true;
        }
        if (moveTicks % 3 == 0) {
            for (int i = 0; i < 6; i++) {
                double a = level.random.nextDouble() * Math.PI * 2, rr = 6.0 + level.random.nextDouble() * 10.0;
                level.sendParticles(ParticleTypes.PORTAL, o.x + Math.cos(a) * rr,
                        o.y + 0.5 + level.random.nextDouble() * 2.0, o.z + Math.sin(a) * rr,
                        2, 0, 0, 0, 0);
            }
        }
    }

    /** Explosion autour du boss : dégâts magiques sans recul dans le rayon. */
    private void blast(ServerLevel level, boolean last) {
        double radius = DecayConfig.LOPPRESSEUR_BLAST_RADIUS.get();
        Vec3 o = boss.position();
        for (ServerPlayer p : level.players()) {
            if (!valid(p) || p.distanceToSqr(boss) > radius * radius) continue;
            // kb and lift of 0 make damage restore the player's prior velocity, so the blasts do
            // not knock players back.
            damage(level, p, M_BLAST, 0.0, 0.0, o, true);
        }
        level.playSound(null, o.x, o.y, o.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, last ? 5.0f : 2.5f, last ? 0.5f : 0.8f);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, o.x, o.y + 1.0, o.z,
                1, 1.5, 0.5, 1.5, 0.0);
        // Anneaux concentriques au sol.
        for (double r = 2.0; r <= radius; r += 3.0) ringFx(level, r, (int) (r * 4));
    }

    /* =======================================================================
     * Projectiles : vagues, orbes et piliers
     * ======================================================================= */

    private void tickProjectiles(ServerLevel level) {
        // --- Vagues : disparaissent contre un bloc, un joueur ou en fin de vie ---
        for (Iterator<Wave> it = waves.iterator(); it.hasNext(); ) {
            Wave w = it.next();
            w.age++;
            // A wave lives 45 ticks at most, then is removed on that tick.
            boolean dead = w.age > 45; // durée de vie max
            // Two half-steps per tick check blocks and players at intermediate points, so a fast
            // wave cannot skip over a thin wall or player.
            for (int s = 0; s < 2 && !dead; s++) { // demi-pas, pas de tunneling
                w.pos = w.pos.add(w.vel.scale(0.5));
                BlockPos bp = BlockPos.containing(w.pos);
                if (solid(level, bp)) {
                    dead = true;
                    level.sendParticles(ParticleTypes.CRIT, w.pos.x, w.pos.y, w.pos.z, 8, 0.3, 0.3, 0.3, 0.3);
                    break;
                }
                for (ServerPlayer p : level.players()) {
                    if (valid(p) && p.getBoundingBox().inflate(0.8).contains(w.pos)) {
                        // The damage origin is set three velocities behind the wave, so knockback
                        // pushes along the wave's path.
                        damage(level, p, M_WAVE, 0.6, 0.2, w.pos.subtract(w.vel.scale(3.0)));
                        dead = true;
                        break;
                    }
                }
            }
            level.sendParticles(DUST_RED, w.pos.x, w.pos.y, w.pos.z, 3, 0.25, 0.25, 0.25, 0.0);
            level.sendParticles(ParticleTypes.CRIT, w.pos.x, w.pos.y, w.pos.z, 2, 0.15, 0.15, 0.15, 0.05);
            if (w.age % 2 == 0)
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, w.pos.x, w.pos.y, w.pos.z,
                        1, 0.0, 0.0, 0.0, 0.0);
            if (dead) it.remove();
        }

        // --- Orbes : explosent au contact (joueur ou bloc) ou en fin de course ---
        for (Iterator<Orb> it = orbs.iterator(); it.hasNext(); ) {
            Orb o = it.next();
            o.age++;
            // Orbs expire at age 80; expiry also triggers the burst.
            boolean boom = o.age > 80; // ~4 s
            for (int s = 0; s < 2 && !boom; s++) { // demi-pas
                o.pos = o.pos.add(o.vel.scale(0.5));
                if (solid(level, BlockPos.containing(o.pos))) {
                    boom = true;
                    break;
                }
                for (ServerPlayer p : level.players()) {
                    // Any valid player near the orb triggers it; the damage itself comes from
                    // orbBurst.
                    if (valid(p) && p.getBoundingBox().inflate(0.6).contains(o.pos)) {
                        boom = true;
                        break;
                    }
                }
            }
            level.sendParticles(DUST_DARK, o.pos.x, o.pos.y, o.pos.z, 3, 0.2, 0.2, 0.2, 0.0);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, o.pos.x, o.pos.y, o.pos.z,
                    2, 0.15, 0.15, 0.15, 0.01);
            if (boom) {
                orbBurst(level, o);
                it.remove();
            }
        }
    }

    private void orbBurst(ServerLevel level, Orb o) {
        for (ServerPlayer p : level.players()) {
            // The burst hits every player whose box, grown by 2.2 blocks, contains the orb, so it
            // is an area hit rather than a single target.
            if (valid(p) && p.getBoundingBox().inflate(2.2).contains(o.pos))
                damage(level, p, M_ORB, 0.7, 0.4, o.pos);
        }
        level.sendParticles(ParticleTypes.EXPLOSION, o.pos.x, o.pos.y, o.pos.z, 2, 0.4, 0.4, 0.4, 0.0);
        level.playSound(null, o.pos.x, o.pos.y, o.pos.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 1.2f, 1.1f);
    }

    /** Phase menhir : télégraphe 1 s, pilier visible et dangereux 1 s. */
    private void tickPillars(ServerLevel level) {
        for (Iterator<Pillar> it = pillars.iterator(); it.hasNext(); ) {
            Pillar pl = it.next();
            pl.age++;
            if (pl.age <= PILLAR_TELEGRAPH) {
                if (pl.age % 2 == 0) {
                    // The telegraph ring gets denser with age: 10 points at age 2, 28 at age 20.
                    int n = 8 + pl.age; // anneau de plus en plus dense
                    for (int i = 0; i < n; i++) {
                        double a = (Math.PI * 2) * i / n;
                        level.sendParticles(DUST_RED, pl.x + Math.cos(a) * 1.7, pl.y + 0.15,
                                pl.z + Math.sin(a) * 1.7, 1, 0, 0, 0, 0);
                    }
                }
            } else if (pl.age <= PILLAR_TELEGRAPH + PILLAR_ACTIVE) {
                if (pl.age == PILLAR_TELEGRAPH + 1) {
                    // Coup de tonnerre à l’activation.
                    level.playSound(null, pl.x, pl.y, pl.z, SoundEvents.LIGHTNING_BOLT_THUNDER,
                            SoundSource.HOSTILE, 1.2f, 1.4f);
                }
                // The visible column is drawn every 2 blocks up to 22 blocks high.
                for (int y = 0; y < 24; y += 2) {
                    level.sendParticles(DUST_RED, pl.x, pl.y + y, pl.z, 3, 0.7, 0.5, 0.7, 0.0);
                    level.sendParticles(ParticleTypes.END_ROD, pl.x, pl.y + y, pl.z, 1, 0.3, 0.5, 0.3, 0.02);
                }
                // Joueurs dans la colonne : au plus un coup tous les PILLAR_INTERVAL ticks.
                for (ServerPlayer p : level.players()) {
                    if (!valid(p)) continue;
                    Integer last = pl.waveHit.get(p.getUUID());
                    // All pillars of a wave age together and share the map, so a player standing
                    // in overlapping pillars still takes at most one hit every 4 ticks.
                    if (last != null && pl.age - last < PILLAR_INTERVAL) continue;
                    double dx = p.getX() - pl.x, dz = p.getZ() - pl.z;
                    double dy = p.getY() - pl.y;
                    double rr = 1.7 + p.getBbWidth() * 0.5;
                    // The hit volume is a cylinder of radius 1.7 plus half the player's width,
                    // from 3 blocks below to 26 above the pillar's base.
                    if (dx * dx + dz * dz <= rr * rr && dy > -3.0 && dy < 26.0) {
                        pl.waveHit.put(p.getUUID(), pl.age);
                        damage(level, p, M_PILLAR, 0.0, 0.0, new Vec3(pl.x, pl.y, pl.z), true);
                    }
                }
            } else {
                // Removed at age 41, the tick after the active phase.
                it.remove();
            }
        }
    }

    /* =======================================================================
     * Combat : arcs de mêlée et dégâts
     * ======================================================================= */

    private void meleeArc(ServerLevel level, double reach, double halfAngleDeg,
            double mult, double kb, double lift) {
        Vec3 f = forward();
        Vec3 o = boss.position();
        // A 65-degree half-angle gives a minCos of about 0.423, so a player 70 degrees off the
        // facing is skipped.
        double minCos = Math.cos(Math.toRadians(halfAngleDeg));
        for (ServerPlayer p : level.players()) {
            if (!valid(p) || hitSet.contains(p.getUUID())) continue;
            Vec3 to = new Vec3(p.getX() - o.x, 0, p.getZ() - o.z);
            double dist = to.length();
            if (dist > reach + p.getBbWidth() * 0.5) continue;
            // The vertical band accepts players whose feet are at most 2.6 blocks above the boss
            // and whose heads are not more than 1 block below its feet.
            if (p.getY() > o.y + 2.6 || p.getY() + p.getBbHeight() < o.y - 1.0) continue;
            // Coïncident (dist ≈ 0) = dans l’arc. L’angle ne s’applique qu’au-delà.
            if (dist > 0.8 && to.normalize().dot(f) < minCos) continue;
            // Each player is marked even if hurt then fails, so a blocked or immune hit is not
            // retried within the same move.
            hitSet.add(p.getUUID());
            damage(level, p, mult, kb, lift, o);
        }
    }

    private boolean damage(ServerLevel level, ServerPlayer p, double mult, double kb, double lift, Vec3 from) {
        // Defaults to a normal mob-attack source.
        return damage(level, p, mult, kb, lift, from, false);
    }

    private boolean damage(ServerLevel level, ServerPlayer p, double mult, double kb,
            double lift, Vec3 from, boolean magic) {
        if (!p.isAlive()) return false;
        // Damage is a flat amount plus a share of the player's max health: 6 + 20 × 0.05 = 7; ×
        // 1.4 for the dash slash × scale 1.0 = 9.8.
        double base = DecayConfig.LOPPRESSEUR_BASE_DAMAGE.get()
                + p.getMaxHealth() * DecayConfig.LOPPRESSEUR_DAMAGE_PERCENT.get();
        float amount = (float) (base * mult * DecayConfig.LOPPRESSEUR_DAMAGE_SCALE.get());
        // Clearing the timer lets hits closer together than vanilla's post-hit invulnerability,
        // such as pillar hits four ticks apart, land.
        p.invulnerableTime = 0; // ignore l’invulnérabilité vanilla entre deux coups
        // Dégâts magiques pour les piliers et l’explosion.
        DamageSource src = magic ? boss.damageSources().indirectMagic(boss, boss)
                : boss.damageSources().mobAttack(boss);
        // Le recul vient de la géométrie du coup : sans recul demandé, celui
        // de vanilla est annulé.
        Vec3 before = p.getDeltaMovement();
        boolean ok = p.hurt(src, amount);
        // With no knockback or lift requested, the velocity from before hurt is restored, undoing
        // vanilla knockback; hurtMarked sends it to the client.
        if (ok && kb <= 0.0 && lift <= 0.0) {
            p.setDeltaMovement(before);
            p.hurtMarked = true;
        }
        if (ok && (kb > 0.0 || lift > 0.0)) {
            Vec3 dir = new Vec3(p.getX() - from.x, 0, p.getZ() - from.z);
            dir = dir.lengthSqr() < 1.0e-4 ? forward() : dir.normalize();
            // Replaces the velocity entirely: kb blocks per tick away from the given origin, plus
            // lift upward.
            p.setDeltaMovement(dir.x * kb, Math.max(lift, 0.0), dir.z * kb);
            p.hurtMarked = true;
        }
        return ok;
    }

    private void swingFx(ServerLevel level, double forwardDist) {
        Vec3 f = forward();
        // The sweep particle appears forwardDist blocks ahead at 1.2 height; each caller passes
        // the distance matching its reach.
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, boss.getX() + f.x * forwardDist,
                boss.getY() + 1.2, boss.getZ() + f.z * forwardDist, 1, 0, 0, 0, 0);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.4f, 0.7f);
    }

    /** Anneau de poussière rouge autour du boss. */
    private void ringFx(ServerLevel level, double radius, int count) {
        for (int i = 0; i < count; i++) {
            // Points are spaced evenly around the circle at 0.2 above the boss's feet.
            double a = (Math.PI * 2) * i / count;
            level.sendParticles(DUST_RED, boss.getX() + Math.cos(a) * radius, boss.getY() + 0.2,
                    boss.getZ() + Math.sin(a) * radius, 1, 0, 0, 0, 0);
        }
    }

    /* =======================================================================
     * Contrôles développeur
     * ======================================================================= */

    public void devRage(ServerLevel level) {
        // Does nothing during rage or after death; otherwise rage starts along with its burst.
        if (!rageActive && !dead) enterRage(level);
    }

    public void devUltimate(ServerLevel level) {
        ServerPlayer t = pickTarget(level);
        // Skips the gauge check and the chance roll but still needs a target. startMove ends any
        // running rage.
        if (!dead && t != null) startMove(level, Move.ULTIMATE, t);
    }
}
