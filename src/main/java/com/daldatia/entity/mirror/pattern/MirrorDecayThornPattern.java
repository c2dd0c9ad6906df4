package com.daldatia.entity.mirror.pattern;

import com.daldatia.effect.DecayEffect;
import com.daldatia.entity.animation.DecayAnim;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;
import com.daldatia.registry.ModParticles;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** 기는 부패의 가시 — 점프해서 착지점에 부패 씨앗이 날아가 폭발, 거대 독 버섯 + 옆으로 퍼지는 독 파동. */
public class MirrorDecayThornPattern extends MirrorIllusionPattern {

    private static final int WINDUP = 14;         // 웅크림
    private static final int RISE = 11;           // 점프 상승
    private static final int HOVER = 14;          // 공중 체류
    private static final int LOCK_AT = 33;        // 이 시점 이후 착지점 고정 (추적 종료)
    /**
     * Timeline: windup t 0-13, rise 14-24, hover 25-38. FIRE_AT must equal WINDUP + RISE + HOVER
     * (14+11+14=39), because act() ends the hover at FIRE_AT. Tracking stops at t=33.
     */
    private static final int FIRE_AT = 39;        // 부패 씨앗 발사
    private static final double RADIUS = 5.0;
    private static final double WAVE_MAX = 9.0;
    private static final double WAVE_SPEED = 0.8;
    private static final double THORN_SPEED = 1.0;

    private static final int DECAY_TICKS = 240;   // 감온 12초

    private double groundY;
    private Vec3 mark;          // 착지 고정 지점 (추적 종료).
    private Vec3 thorn;         // 비행 중인 부패 씨앗 (null = 비행 안 함).
    private Vec3 thornDir = Vec3.ZERO;
    private int impactAt = -1;
    private int landedAt = -1;  // 실형상이 착지한 tick.
    private double waveR; // 확산 중인 독 파동 반경 (0=없음)
    private final Set<UUID> waveHit = new HashSet<>();

    @Override
    public MirrorIllusionKind kind() {
        return MirrorIllusionKind.DECAY;
    }

    @Override
    protected ParticleOptions tint() {
        return MirrorShardFx.shard(0.6f, 0.8f, 0.4f);
    }

    @Override
    protected void onAppear(MirrorOfRancorEntity boss, ServerLevel level) {
        // The height when the illusion appears is the descent target after firing.
        groundY = pos().y;
        mark = null;
        thorn = null;
        impactAt = -1;
        landedAt = -1;
        waveR = 0;
        waveHit.clear();
    }

    /** 부패 씨앗 발사 지점 — 목표 쪽으로 수평 1.2블록, 높이 2.2블록. */
    private Vec3 muzzle(Vec3 toward) {
        Vec3 p = pos();
        Vec3 r = MirrorStrikes.flat(new Vec3(toward.x - p.x, 0, toward.z - p.z));
        return new Vec3(p.x + r.x * 1.2, p.y + 2.2, p.z + r.z * 1.2);
    }

    @Override
    protected boolean act(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        Vec3 p = pos();
        if (t == 0) play(DecayAnim.LEAP_BIG_THORN.ordinal(), 14, 8, 25, 16, 35, 17, 39, 20, 52, 28);

        // 발사 전(~FIRE_AT)까지 대상 쪽을 바라본다.
        if (t < FIRE_AT && target != null) face(MirrorStrikes.flat(target.position().subtract(p)));

        // ① 웅크림 + 부패 포자 충전.
        if (t < WINDUP) {
            if (t % 3 == 0) level.sendParticles(ModParticles.DECAY_SPORE.get(),
                    p.x, p.y + 0.3, p.z, 4, 0.5, 0.1, 0.5, 0.01);
            return false;
        }
        // ② 위로 점프 상승.
        if (t < WINDUP + RISE) {
            if (t == WINDUP) level.playSound(null, p.x, p.y, p.z,
                    SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.6f, 0.6f);
            // 6/11 blocks per tick over 11 ticks gives a 6-block rise.
            slide(level, illusion, new Vec3(0, 6 / (double) RISE, 0));
            return false;
        }
        // ③ 공중 체류 — 부패 소환구를 키우며, LOCK_AT 까지 타깃 추적해 예고 고리 표시. LOCK_AT 이후 위치 고정.
        if (t < FIRE_AT) {
            // h runs 0..13, so the orb climbs from 3.0 to 3.39 and its radius grows from 0.6 to
            // 1.12.
            int h = t - (WINDUP + RISE);
            Vec3 core = p.add(0, 3.0 + h * 0.03, 0);
            double r = 0.6 + h * 0.04;
            for (int i = 0; i < 5; i++) {
                double a = level.random.nextDouble() * Math.PI * 2;
                level.sendParticles(ModParticles.DECAY_SPORE.get(),
                        core.x + Math.cos(a) * r, core.y + (level.random.nextDouble() - 0.5) * r,
                        core.z + Math.sin(a) * r, 1, 0, 0, 0, 0);
            }
            level.sendParticles(ParticleTypes.END_ROD, core.x, core.y, core.z, 1, 0.1, 0.1, 0.1, 0.01);
            // LOCK_AT 전까지만 타깃 따라 착지점 갱신.
            if (t < LOCK_AT && target != null) {
                // Leads the target by 8 ticks of its velocity. The floor is searched from one
                // block above the target's feet.
                Vec3 aim = target.position().add(targetVelocity().scale(8.0));
                mark = new Vec3(aim.x, MirrorCombat.floorY(level, aim.x, target.getY() + 1.0, aim.z), aim.z);
            }
            // 예고 고리 + 발사 지점에서 목표점으로 궤적 미리보기.
            if (mark != null && h >= 4 && t % 2 == 0) {
                MirrorStrikes.ring(level, mark, RADIUS, MirrorShardFx.shard(0.6f, 0.8f, 0.4f), 28);
                MirrorStrikes.ring(level, mark, RADIUS * 0.5, ParticleTypes.SCULK_SOUL, 12);
                Vec3 m = muzzle(mark);
                MirrorStrikes.beam(level, m, mark, ParticleTypes.END_ROD, 2.0);
            }
            return false;
        }
        // ④ 발사 — 고정된 목표점으로 부패 씨앗을 1블록/틱 비행.
        if (t == FIRE_AT) {
            // If no target was seen before LOCK_AT, the pattern ends without firing.
            if (mark == null) return true;
            thorn = muzzle(mark);
            thornDir = mark.subtract(thorn).normalize();
            level.playSound(null, p.x, p.y, p.z, SoundEvents.ENDER_DRAGON_SHOOT, SoundSource.HOSTILE, 2.0f, 0.6f);
        }
        if (thorn != null) flyThorn(boss, level, t);
        if (waveR > 0) stepWave(boss, level);
        // 발사 4틱 뒤부터 원래 높이로 하강.
        if (t >= FIRE_AT + 4) {
            double dy = pos().y - groundY;
            if (dy > 0.05) slide(level, illusion, new Vec3(0, -Math.min(dy, 0.7), 0));
            else if (landedAt < 0) landedAt = t;
        }
        // Hard stop at t = 160, whether or not the wave or the landing has finished.
        if (t > FIRE_AT + 120) return true; // 너무 길어지면 강제 종료
        // 종료 — 폭발 후 독 파동 종결 + 착지 후 20틱 경과.
        return impactAt >= 0 && waveR <= 0 && landedAt >= 0 && t >= landedAt + 20;
    }

    /** 부패 씨앗을 착지점까지 1블록/틱 비행 — 벽에 막히면 착지점에서 폭발. */
    private void flyThorn(MirrorOfRancorEntity boss, ServerLevel level, int t) {
        Vec3 next = thorn.add(thornDir.scale(THORN_SPEED));
        // Counts as arrived once the next step reaches or passes mark along the flight line, so
        // the seed never overshoots. A blocked line also detonates at mark, not at the wall.
        boolean arrive = next.subtract(mark).dot(thornDir) >= 0 // 착지점 지나침
                || !MirrorCombat.clearLine(level, thorn, next);      // 벽
        Vec3 at = arrive ? mark : next;
        MirrorStrikes.beam(level, thorn, at, ModParticles.DECAY_SPORE.get(), 0.5);
        level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 2, 0.15, 0.15, 0.15, 0f);
        thorn = at;
        if (arrive) { impact(boss, level, mark, t); thorn = null; }
    }

    /** 착지 — 고정된 착지점(mark)에서 부패 버섯 폭발 + 독 파동 기동. */
    private void impact(MirrorOfRancorEntity boss, ServerLevel level, Vec3 c, int t) {
        impactAt = t;
        // The wave starts at 4.5 and grows 0.8 per tick. stepWave runs in the same tick, so rings
        // are drawn at 5.3, 6.1 … 9.3, about six ticks in all.
        waveR = RADIUS * 0.9;
        waveHit.clear();
        // 폭발 피해 — 착지 지점 중심 5블록(중심 200%에서 가장자리로 선형 감소), 맞은 대상은 감온.
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y, c.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.SCULK_SOUL, c.x, c.y + 0.5, c.z, 40, 1.2, 0.8, 1.2, 0.08);
        level.sendParticles(ModParticles.DECAY_SPORE.get(), c.x, c.y + 0.5, c.z, 40, 1.5, 0.8, 1.5, 0.06);
        // 거대 버섯 기둥.
        for (double h = 0; h <= 6; h += 0.5) {
            double w = 1.2 * (1 - h / 7.0);
            level.sendParticles(ModParticles.DECAY_SPORE.get(), c.x, c.y + h, c.z, 3, w, 0.1, w, 0);
            level.sendParticles(ParticleTypes.SCULK_SOUL, c.x, c.y + h, c.z, 1, w * 0.5, 0.1, w * 0.5, 0);
        }
        level.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 2.5f, 0.7f);
        // Always evaluates to 3.
        int amp = Math.min(4, 3);
        for (LivingEntity v : MirrorStrikes.inCircle(level, boss, c, RADIUS, 2.5)) {
            double d = Math.hypot(v.getX() - c.x, v.getZ() - c.z);
            // Example: d = 2.5 gives k = 0.5 and a scale of 1.5.
            double k = Math.min(1.0, d / RADIUS);      // 0=중심 ~ 1=가장자리
            double scale = 2.0 - k;                    // 중심 200%/가장자리 100%, 선형 감소
            if (strike(boss, v, scale, 1.2, 0.4, c))
                DecayEffect.apply(v, amp, DECAY_TICKS);
            // Added even if strike failed, so anyone inside the blast is never hit by this wave.
            waveHit.add(v.getUUID()); // 폭발에서 이미 맞음 — 파동 재피격 제외
        }
    }

    /** 독 파동 — 확산 + 파동 전면에 닿은 대상 피해. */
    private void stepWave(MirrorOfRancorEntity boss, ServerLevel level) {
        waveR += WAVE_SPEED;
        Vec3 c = mark;
        MirrorStrikes.ring(level, c, waveR, ParticleTypes.SCULK_SOUL, 24 + (int) (waveR * 3));
        for (LivingEntity v : MirrorStrikes.inCircle(level, boss, c, waveR + 0.7, 1.5)) {
            double d = Math.hypot(v.getX() - c.x, v.getZ() - c.z);
            // Hits only a band from waveR-1.4 out to waveR+0.7. Each entity is hit at most once
            // per wave.
            if (d < waveR - 1.4 || !waveHit.add(v.getUUID())) continue; // 전면에서 한 번만
            strike(boss, v, 0.9, 0.9, 0.2, c);
        }
        // Resetting to 0 ends the wave and also satisfies the waveR <= 0 end condition in act().
        if (waveR >= WAVE_MAX) waveR = 0; // 이번 파동 소진 (멀티파동 없음)
    }
}
