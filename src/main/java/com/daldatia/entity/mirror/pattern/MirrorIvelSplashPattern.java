/*
 * Runs a timed needle volley against one target, driven by act being called with a rising tick t.
 * At tick 0 plan fills the bullets list with twelve needles, each with a hover point and a
 * shuffled launch tick. On later ticks the needles rise one by one from a point above the caster,
 * show aim lines, are launched by launch and are moved by fly. A needle that lands strikes a
 * circle and appends a spike, which tickSpikes warns about, strikes with and removes. The bullets
 * and spikes lists are the shared state, emptied on appear and on disperse.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.ivel.IvelAnim;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * <b>Кровавые иглы Ивэл</b>: двенадцать игл по очереди поднимаются и зависают
 * над случайными точками вокруг игрока, затем в случайном порядке срываются
 * вниз с упреждением. Упав, игла бьёт по кругу и оставляет шип, который после
 * короткого предупреждения бьёт и какое-то время наносит урон рядом с собой.
 */
public class MirrorIvelSplashPattern extends MirrorIllusionPattern {

    private static final ParticleOptions BLOOD = MirrorShardFx.shard(0.8f, 0.08f, 0.12f);
    /**
     * Needle i starts rising at SHOOT_START + i, so the last of twelve starts at tick 20 and
     * reaches its hover point at tick 32, before the first launch.
     */
    private static final int BULLETS = 12;
    /** Сколько тиков игла поднимается к точке зависания. */
    private static final int RISE_TICKS = 12;
    /** Тик, с которого иглы начинают подниматься. */
    private static final int SHOOT_START = 9;
    /**
     * Launch ticks are FIRE_START + n * FIRE_GAP for a shuffled n from 0 to 11, which spans 44 to
     * 88; aim lines start AIM_WARN ticks earlier, so at 36 for the first needle.
     */
    private static final int FIRE_START = 44;
    /** Промежуток между пусками игл в залпе. */
    private static final int FIRE_GAP = 4;
    /** Сколько тиков перед пуском видна линия прицела. */
    private static final int AIM_WARN = 8;
    /** Скорость иглы в полёте. */
    private static final double SPEED = 1.3;
    /** Доля упреждения по движению игрока. */
    private static final double LEAD = 0.6;
    /** Разброс точки прицела. */
    private static final double SPREAD = 0.8;
    private static final double BLAST = 1.5;
    /** Радиус шипа, остающегося после падения иглы. */
    private static final double SPIKE_R = 1.2;
    /**
     * A spike shows rings for SPIKE_WARN ticks, strikes at age 12, and is removed once its age
     * passes SPIKE_WARN + SPIKE_LIFE, so age 62 is its last tick.
     */
    private static final int SPIKE_WARN = 12;
    private static final int SPIKE_LIFE = 50;

    /**
     * from and pos start at the same point; vel is set only in launch; launched switches a needle
     * from rising to flying; done marks a landed needle; age counts flight ticks so that a needle
     * is forced down after 80.
     */
    private static final class Bullet {
        Vec3 from, hover;
        Vec3 vel;
        Vec3 pos;
        int launchAt;
        boolean launched;
        boolean done;
        int age;
    }

    private static final class Spike {
        final Vec3 pos;
        final int born;

        Spike(Vec3 pos, int born) {
            this.pos = pos;
            this.born = born;
        }
    }

    private final List<Bullet> bullets = new ArrayList<>();
    private final List<Spike> spikes = new ArrayList<>();

    @Override public MirrorIllusionKind kind() { return MirrorIllusionKind.IVEL; }
    @Override protected ParticleOptions tint() { return MirrorShardFx.shard(1.0f, 0.35f, 0.45f); }

    /**
     * plan only appends, so these clears keep the needles and spikes of an earlier cast out of a
     * new one.
     */
    @Override protected void onAppear(MirrorOfRancorEntity boss, ServerLevel level) { bullets.clear(); spikes.clear(); }
    @Override protected void onDisperse(MirrorOfRancorEntity boss, ServerLevel level) { bullets.clear(); spikes.clear(); }

    /** Планирует залп: двенадцать точек зависания и свой номер пуска для каждой. */
    private void plan(ServerLevel level, LivingEntity target) {
        Vec3 c = target.position();
        List<Vec3> hovers = new ArrayList<>();
        int guard = 0;
        // Rejection sampling capped at 480 tries: a candidate lies 2.5 to 9 blocks out and 3.5 to
        // 8 blocks above the target, and it is dropped if its chunk is not loaded, its block is
        // not air, or it is within 1.7 of a kept point (compared squared).
        while (hovers.size() < BULLETS && guard++ < 480) {
            double a = level.random.nextDouble() * Math.PI * 2;
            double r = 2.5 + level.random.nextDouble() * 6.5;
            double h = 3.5 + level.random.nextDouble() * 4.5;
            Vec3 p = new Vec3(c.x + Math.cos(a) * r, c.y + h, c.z + Math.sin(a) * r);
            BlockPos bp = BlockPos.containing(p);
            if (!level.hasChunkAt(bp) || !level.getBlockState(bp).isAir()) continue;
            boolean ok = true;
            for (Vec3 q : hovers) if (q.distanceToSqr(p) < 1.7 * 1.7) { ok = false; break; }
            if (ok) hovers.add(p);
        }
        Vec3 hand = pos().add(0, 2.2, 0);
        // Slots left empty by sampling are filled around the hand point without any block check:
        // slot i sits at angle i * 2.399963 rad, radius 1.5 + 0.1i and height 1.5 + 0.8 * (i % 4),
        // so slot 5 is 2.0 out and 2.3 up.
        while (hovers.size() < BULLETS) {
            int i = hovers.size();
            double a = i * 2.399963;
            hovers.add(hand.add(Math.cos(a) * (1.5 + i * 0.1), 1.5 + (i % 4) * 0.8, Math.sin(a) * (1.5 + i * 0.1)));
        }
        // Номера: подъём — по порядку, залп — вразнобой.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < BULLETS; i++) order.add(i);
        Collections.shuffle(order, new Random(level.random.nextLong()));
        for (int i = 0; i < BULLETS; i++) {
            Bullet b = new Bullet();
            b.from = hand;
            b.hover = hovers.get(i);
            b.pos = hand;
            // Rise order follows the index, but launch order follows the shuffled slot: slot 0
            // fires at 44 and slot 11 at 88.
            b.launchAt = FIRE_START + order.get(i) * FIRE_GAP;
            bullets.add(b);
        }
    }

    @Override
    protected boolean act(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        Vec3 p = pos();
        if (t == 0) {
            play(IvelAnim.SPLASH_BLOOD.ordinal());
            // Without a target nothing is planned and the list stays empty, so the pattern ends at
            // tick 45, the first tick that passes the FIRE_START check.
            if (target != null) plan(level, target);
            level.playSound(null, p.x, p.y, p.z, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.5f, 0.7f);
        }
        if (target != null && t < IvelAnim.SPLASH_BLOOD.ticks()) face(MirrorStrikes.flat(target.position().subtract(p)));

        if (t == SHOOT_START)
            level.sendParticles(ParticleTypes.SMOKE, p.x, p.y + 0.2, p.z, 10, 0.5, 0.1, 0.5, 0.02);

        // Needles still waiting to rise also count, so the pattern cannot end while any needle is
        // pending.
        boolean anyActive = false;
        for (int i = 0; i < bullets.size(); i++) {
            Bullet b = bullets.get(i);
            if (b.done) continue;
            anyActive = true;
            int shootAt = SHOOT_START + i;
            if (t < shootAt) continue;
            if (!b.launched) {
                // Подъём
                double k = Math.min(1.0, (t - shootAt) / (double) RISE_TICKS);
                b.pos = b.from.lerp(b.hover, k);
                level.sendParticles(BLOOD, b.pos.x, b.pos.y, b.pos.z, 2, 0.08, 0.08, 0.08, 0);
                // Only needles 0, 3, 6 and 9 play a rise sound, at pitch 0.5 or 0.68 depending on
                // i % 6.
                if (t == shootAt && i % 3 == 0)
                    level.playSound(null, p.x, p.y, p.z, SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 0.8f, 0.5f + (i % 6) * 0.06f);
                // Перед пуском — линия прицела в сторону игрока
                if (t >= b.launchAt - AIM_WARN && t < b.launchAt && t % 2 == 0 && target != null)
                    MirrorStrikes.beam(level, b.pos, b.pos.lerp(target.position().add(0, 1.0, 0), 0.4), BLOOD, 1.0);
                // launch only sets the velocity; the needle first moves through fly on the next
                // tick.
                if (t >= b.launchAt) launch(level, b, target);
            } else fly(boss, level, b, t);
        }

        // Шипы, оставленные упавшими иглами.
        tickSpikes(boss, level, t);

        if (t > 260) return true;
        // The FIRE_START check stops an empty needle list from ending the pattern at tick 0.
        return t > FIRE_START && !anyActive && spikes.isEmpty();
    }

    /** Отпускает иглу: прицел на игрока, с упреждением. */
    private void launch(ServerLevel level, Bullet b, LivingEntity target) {
        b.launched = true;
        // Without a target the needle aims five blocks below its hover point, plus the random
        // spread.
        Vec3 tp = target != null ? target.position() : new Vec3(b.hover.x, b.hover.y - 5, b.hover.z);
        Vec3 move = Vec3.ZERO;
        if (target != null) {
            // The lead is the target's horizontal velocity times the flight ticks times LEAD: 13
            // blocks at 1.3 per tick takes 10 ticks, so a target moving 0.2 per tick is led by 1.2
            // blocks.
            double flight = b.pos.distanceTo(tp) / SPEED;
            move = target.getDeltaMovement().multiply(1, 0, 1).scale(flight * LEAD);
        }
        double a = level.random.nextDouble() * Math.PI * 2;
        double r = level.random.nextDouble() * SPREAD;
        Vec3 aim = tp.add(move).add(Math.cos(a) * r, 0, Math.sin(a) * r);
        // The velocity is fixed at launch at SPEED blocks per tick and is never steered afterward.
        b.vel = aim.subtract(b.pos).normalize().scale(SPEED);
        level.playSound(null, b.pos.x, b.pos.y, b.pos.z, SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 0.5f, 1.5f);
    }

    private void fly(MirrorOfRancorEntity boss, ServerLevel level, Bullet b, int t) {
        Vec3 next = b.pos.add(b.vel);
        b.age++;
        double floor = MirrorCombat.floorY(level, next.x, next.y + 1.0, next.z);
        // A needle lands on coming within 0.1 of the floor, when the line to its next position is
        // blocked, or after 80 flight ticks.
        boolean landed = next.y <= floor + 0.1 || !MirrorCombat.clearLine(level, b.pos, next) || b.age > 80;
        // The landing height is clamped to the floor: with the floor at 64 and next.y at 63.7, the
        // point becomes 64.
        Vec3 at = landed ? new Vec3(next.x, Math.max(floor, Math.min(b.pos.y, next.y)), next.z) : next;
        MirrorStrikes.beam(level, b.pos, at, BLOOD, 0.6);
        b.pos = at;
        if (!landed) return;
        b.done = true;

        // The blast and the spike sit at floor height even when the needle stopped in the air
        // against a block or because of its age.
        Vec3 c = new Vec3(at.x, floor, at.z);
        level.sendParticles(ParticleTypes.CRIMSON_SPORE, c.x, c.y + 0.2, c.z, 20, 0.6, 0.2, 0.6, 0.02);
        level.sendParticles(BLOOD, c.x, c.y + 0.3, c.z, 14, 0.7, 0.3, 0.7, 0.05);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 1.0f, 0.6f);

        for (LivingEntity v : MirrorStrikes.inCircle(level, boss, c, BLAST, 2.0))
            strike(boss, v, 0.7, 0.5, 0.3, c);

        spikes.add(new Spike(c, t));
    }

    /** Шипы: сначала кольцо-предупреждение, затем удар и периодический урон рядом. */
    private void tickSpikes(MirrorOfRancorEntity boss, ServerLevel level, int t) {
        Iterator<Spike> it = spikes.iterator();
        while (it.hasNext()) {
            Spike s = it.next();
            int age = t - s.born;
            if (age > SPIKE_WARN + SPIKE_LIFE) { it.remove(); continue; }
            if (age < SPIKE_WARN) {
                if (age % 3 == 0) MirrorStrikes.ring(level, s.pos, SPIKE_R, BLOOD, 12);
                continue;
            }
            int on = age - SPIKE_WARN;
            // The column reaches its full 1.6 height over the first four active ticks and tapers
            // from a width of 0.5 at the base to 0.1 at the top.
            double grow = Math.min(1.0, (on + 1) / 4.0);
            for (double h = 0; h <= 1.6 * grow; h += 0.4) {
                double w = 0.5 * (1 - h / 2.0);
                level.sendParticles(BLOOD, s.pos.x, s.pos.y + h, s.pos.z, 2, w, 0.05, w, 0);
            }
            // The first active tick is the main hit; after that, damage comes only at active ticks
            // 20 and 40 before the spike is removed.
            if (on == 0) {
                level.playSound(null, s.pos.x, s.pos.y, s.pos.z, SoundEvents.POINTED_DRIPSTONE_LAND, SoundSource.HOSTILE, 1.2f, 0.7f);
                for (LivingEntity v : MirrorStrikes.inCircle(level, boss, s.pos, SPIKE_R, 1.5))
                    strike(boss, v, 0.8, 0.6, 0.5, s.pos);
                continue;
            }
            if (on % 20 == 0) for (LivingEntity v : MirrorStrikes.inCircle(level, boss, s.pos, SPIKE_R, 1.5))
                strike(boss, v, 0.35, 0.3, 0.2, s.pos);
        }
    }
}
