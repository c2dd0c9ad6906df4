package com.daldatia.entity.ivel.attack;

import com.daldatia.effect.StunEffect;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.ivel.IvelAttack;
import com.daldatia.entity.ivel.IvelDamage;
import com.daldatia.entity.ivel.IvelFx;
import com.daldatia.entity.ivel.IvelTargets;
import com.daldatia.entity.ivel.IvelTerrain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Harmony — three waves of small white orbs placed at the targets, each
 * exploding after a long fuse.
 *
 * The first wave appears at the target, the second leads the target's
 * movement, and the third hovers higher above a grounded target. Each orb shows
 * its blast radius on the ground with a shrinking ring until it explodes.
 *
 * Multi-target: every wave spawns one orb for each of the (up to three)
 * selected targets; once lit, the orbs hit anyone in range.
 */
public class HarmonyAttack extends IvelAttack {

    // ---- pacing ----
    public static final int[] WAVE_TICKS = {24, 40, 56};
    public static final int SLOT_GAP = 4;             // per-orb stagger inside a wave
    public static final int MAX_TARGETS = 3;
    public static final int FUSE = 84;                // ~4.2 s from spawn to explosion
    public static final int FLASH_BEFORE = 8;         // common announcement at fuse - FLASH_BEFORE
    private static final DustParticleOptions WHITE =
            new DustParticleOptions(new Vector3f(1f, 1f, 1f), 1.6f);
    private static final DustParticleOptions WHITE_SMALL =
            new DustParticleOptions(new Vector3f(1f, 1f, 1f), 0.9f);

    // ---- damage ----
    public static final double RADIUS = 3.4;          // blast radius, measured to the victim's edge
    public static final float DAMAGE_MAX = 18f;
    public static final float DAMAGE_MIN = 8f;
    public static final int STUN_TICKS = 40;          // 2 s

    /**
     * One pending orb: where it hovers, where its ground ring is drawn, and the tick it goes off.
     */
    private static final class Orb {
        final Vec3 center;
        final Vec3 ground;     // for the telegraph footprint
        final int explodeAt;
        Orb(Vec3 center, Vec3 ground, int explodeAt) {
            this.center = center; this.ground = ground; this.explodeAt = explodeAt;
        }
    }

    // ---- tunable numbers ----
    public static final int PREDICT_TICKS = 22;   // middle wave leads the player's velocity over this window
    public static final double PREDICT_FACTOR = 0.8; // how much of that travel the orb covers, ground plane
    public static final double MAX_PREDICT = 9.0;    // the lead never exceeds this many blocks

    private final List<Orb> orbs = new ArrayList<>();
    private final Map<UUID, Vec3> lastPos = new HashMap<>();
    private final Map<UUID, Vec3> velocity = new HashMap<>(); // smoothed, per tick
    private List<LivingEntity> victims = new ArrayList<>();

    @Override
    protected void onStart() {
        play(IvelAnim.EXPLOSION_HARMONY);
        level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.HOSTILE, 1.5f, 1.2f);
        refreshVictims();
    }

    /** The focused target plus whoever else is around, max 3. */
    private void refreshVictims() {
        // Up to 3 victims within 40 blocks. A living focused target missing from that list is put
        // first, and the list is trimmed back to 3, which drops the last nearby victim.
        List<LivingEntity> list = new ArrayList<>(BossMobTargeting.nearbyVictims(boss, 40.0, MAX_TARGETS));
        if (!list.contains(target) && target.isAlive()) {
            list.add(0, target);
        }
        victims = list.size() > MAX_TARGETS ? new ArrayList<>(list.subList(0, MAX_TARGETS)) : list;
    }

    @Override
    protected boolean step() {
        int t = tick();
        boss.getNavigation().stop();
        boss.faceToward(target.position());
        // Refreshed on ticks 1, 9, 17, … A slot index j can therefore name a different entity in
        // later waves.
        if (t % 8 == 1) {
            refreshVictims();   // drop anyone who walked off
        }

        // smoothed per-target velocity, for the predictive wave
        for (LivingEntity v : victims) {
            // A victim's first sample only seeds lastPos. Entries are kept for dropped victims, so
            // one that returns has its next delta measured from its last recorded position.
            Vec3 prev = lastPos.put(v.getUUID(), v.position());
            if (prev != null) {
                Vec3 now = v.position().subtract(prev);
                // The first delta is stored as is; later ones blend 70% old with 30% new.
                velocity.merge(v.getUUID(), now, (old, cur) -> old.scale(0.7).add(cur.scale(0.3)));
            }
        }

        for (int k = 0; k < WAVE_TICKS.length; k++) {
            for (int j = 0; j < victims.size(); j++) {
                // With 3 victims the orbs spawn on ticks 24/28/32, 40/44/48 and 56/60/64. A slot
                // whose victim is gone by its tick is skipped for that wave.
                if (t == WAVE_TICKS[k] + j * SLOT_GAP) {
                    spawnOrb(k, victims.get(j), t);
                }
            }
        }

        // Walking backwards keeps remove(i) from skipping the next orb.
        for (int i = orbs.size() - 1; i >= 0; i--) {
            Orb orb = orbs.get(i);
            if (t == orb.explodeAt - FLASH_BEFORE) {
                // the common announcement: one flash, one chime
                level.sendParticles(ParticleTypes.FLASH, orb.center.x, orb.center.y, orb.center.z, 1, 0, 0, 0, 0);
                level.playSound(null, BlockPos.containing(orb.center), SoundEvents.AMETHYST_BLOCK_CHIME,
                        SoundSource.HOSTILE, 1.8f, 1.8f);
            }
            if (t >= orb.explodeAt) {
                explode(orb);
                orbs.remove(i);
            } else if (t % 2 == 0) {
                drawOrb(orb, t);
            }
        }

        // the attack ends once the animation is done and every orb has gone off
        return t >= IvelAnim.EXPLOSION_HARMONY.ticks() && orbs.isEmpty();
    }

    private void spawnOrb(int kind, LivingEntity v, int t) {
        if (!v.isAlive()) {
            return;
        }
        Vec3 base = v.position();
        // groundY may give NaN; every use falls back to the victim's own height.
        double gy = IvelTerrain.groundY(level, base.x, base.z, base.y, 3, 8);
        Vec3 ground;
        Vec3 center;
        if (kind == 1) {
            // predictive lead, aligned to the terrain at the lead point
            Vec3 vel = velocity.getOrDefault(v.getUUID(), Vec3.ZERO).multiply(1, 0, 1).scale(PREDICT_TICKS * PREDICT_FACTOR);
            if (vel.length() > MAX_PREDICT) {
                vel = vel.normalize().scale(MAX_PREDICT);
            }
            double px = base.x + vel.x;
            double pz = base.z + vel.z;
            double py = IvelTerrain.groundY(level, px, pz, Double.isNaN(gy) ? base.y : gy, 3, 8);
            if (Double.isNaN(py)) {  // no ground found at the lead point — fall back to the spot
                px = base.x;
                pz = base.z;
                py = Double.isNaN(gy) ? base.y : gy;
            }
            ground = new Vec3(px, py, pz);
            center = ground.add(0, 1.8, 0);
        } else if (kind == 2 && v.onGround()) {
            // the high wave hovers higher above a grounded target
            ground = new Vec3(base.x, Double.isNaN(gy) ? base.y : gy, base.z);
            center = ground.add(0, 3.2, 0);
        } else {
            ground = new Vec3(base.x, Double.isNaN(gy) ? base.y : gy, base.z);
            center = ground.add(0, 1.8, 0);
        }
        BlockPos bp = BlockPos.containing(center);
        // A rejected orb is not retried; that victim simply gets no orb this wave.
        if (!level.hasChunkAt(bp) || !level.getWorldBorder().isWithinBounds(bp)
                || !level.getBlockState(bp).getCollisionShape(level, bp).isEmpty()) {
            return;  // unloaded, outside the border or inside a block: the orb does not appear
        }
        orbs.add(new Orb(center, ground, t + FUSE));

        // a beam of light that then becomes an orb: brief connecting line from
        // Ivél's eye level, then the bloom.
        Vec3 shown = center;
        IvelFx.line(level, WHITE_SMALL, boss.position().add(0, 1.6, 0), shown, 0.8);
        level.sendParticles(ParticleTypes.FLASH, shown.x, shown.y, shown.z, 1, 0, 0, 0, 0);
        // Chime pitch climbs per wave: 0.6, 0.9, 1.2.
        level.playSound(null, bp, SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.HOSTILE, 1.5f, 0.6f + kind * 0.3f);
    }

    private void drawOrb(Orb orb, int t) {
        // The remaining fuse fraction, 1 at spawn and 0 at explosion. The inner ring shrinks from
        // 3.4 with it (1.7 at half fuse) but never below 0.4.
        double left = Math.max(0, orb.explodeAt - t) / (double) FUSE;
        Vec3 c = orb.center;
        // the orb: a small spinning swirl of white dust
        for (int i = 0; i < 12; i++) {
            // 12 points 30° apart, turning 0.3 rad per tick; the height bobs twice per turn.
            double a = i * Math.PI / 6.0 + t * 0.3;
            double r = 0.55;
            level.sendParticles(WHITE, c.x + Math.cos(a) * r, c.y + Math.sin(a * 2) * 0.45,
                    c.z + Math.sin(a) * r, 1, 0, 0, 0, 0);
        }
        level.sendParticles(ParticleTypes.END_ROD, c.x, c.y, c.z, 2, 0.25, 0.25, 0.25, 0.01);
        // the telegraph: ring + shrinking ring every 4 ticks
        if (t % 4 == 0) {
            Vec3 g = orb.ground.add(0, 0.1, 0);
            IvelFx.ring(level, WHITE_SMALL, g, RADIUS, 24);
            IvelFx.ring(level, WHITE_SMALL, g, Math.max(0.4, RADIUS * left), 16);
        }
    }

    private void explode(Orb orb) {
        // The box is inflated to RADIUS + 2 so wide victims, whose edge is in range while their
        // centre is not, are still found.
        List<LivingEntity> around = level.getEntitiesOfClass(LivingEntity.class,
                new AABB(orb.center, orb.center).inflate(RADIUS + 2),
                e -> IvelTargets.isVictim(boss, e));
        for (LivingEntity victim : around) {
            double dist = victim.getBoundingBox().getCenter().distanceTo(orb.center);
            double edge = Math.max(0, dist - victim.getBbWidth() * 0.5);
            // Distance is taken to the victim's edge: an edge at 0 deals 18 and 1.7 deals 13.
            // Anything at 3.4 or more is untouched, so damage never drops to 8.
            if (edge >= RADIUS) {
                continue;
            }
            float damage = DAMAGE_MAX - (DAMAGE_MAX - DAMAGE_MIN) * (float) (edge / RADIUS);
            // Cleared so orbs going off on the same tick each deal their damage.
            victim.invulnerableTime = 0;
            // The stun applies only when the hit actually lands.
            if (IvelDamage.hit(victim, level.damageSources().explosion(boss, boss), damage) == IvelDamage.Result.HIT) {
                StunEffect.apply(victim, STUN_TICKS);
            }
        }
        level.sendParticles(ParticleTypes.EXPLOSION, orb.center.x, orb.center.y, orb.center.z, 2, 0.4, 0.4, 0.4, 0);
        // white burst
        level.sendParticles(WHITE, orb.center.x, orb.center.y, orb.center.z, 30, 1.2, 0.8, 1.2, 0.1);
        level.sendParticles(ParticleTypes.END_ROD, orb.center.x, orb.center.y, orb.center.z, 20, 1.0, 0.7, 1.0, 0.15);
        level.playSound(null, BlockPos.containing(orb.center), SoundEvents.DRAGON_FIREBALL_EXPLODE,
                SoundSource.HOSTILE, 1.6f, 1.1f);
    }
}
