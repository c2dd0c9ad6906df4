/*
 * Plays a jump slam for a reaper-kind illusion, driven by the act tick counter t. For 24 ticks it
 * turns its back on the target, then drops a poison cloud that lasts 20 ticks while it rises 7
 * blocks, chases the target, locks a landing ring at t 40 and falls onto it. slamAt gates the
 * fall, the slam damage and the end.
 */
package com.daldatia.entity.mirror.pattern;

import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorIllusionKind;
import com.daldatia.entity.mirror.MirrorOfRancorEntity;
import com.daldatia.entity.reaper.ReaperAnim;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** 비틀린 방귀 점프 — 바닥에 독 구름을 깔고 점프해 덮친다. */
public class MirrorFartJumpPattern extends MirrorIllusionPattern {

    /**
     * Shared by the telegraph ring and the slam hit circle, so the warning matches the damage
     * area.
     */
    private static final double RADIUS = 3.2;
    private Vec3 dir = new Vec3(0, 0, 1);
    private Vec3 cloud = Vec3.ZERO;
    /**
     * Entity ids already poisoned this appearance; a false result from add skips players who stay
     * in the cloud.
     */
    private final Set<UUID> poisoned = new HashSet<>();
    private Vec3 landing;      // 고정된 착지 XZ
    private double landingFloor;
    /**
     * Stays at -1 until the slam fires; once set, the jump branch is skipped and the end check
     * counts from it.
     */
    private int slamAt = -1;
    private double groundY;

    @Override
    public MirrorIllusionKind kind() {
        return MirrorIllusionKind.REAPER;
    }

    @Override
    protected ParticleOptions tint() {
        return MirrorShardFx.shard(0.85f, 0.7f, 1.0f);
    }

    @Override
    protected void onAppear(MirrorOfRancorEntity boss, ServerLevel level) {
        groundY = pos().y;
        poisoned.clear();
        landing = null;
        slamAt = -1;
    }

    @Override
    protected boolean act(MirrorOfRancorEntity boss, ServerLevel level, LivingEntity target, int t) {
        Vec3 p = pos();
        if (t == 0) play(ReaperAnim.FART_SLAM.ordinal(), 24, 26, 30, 32, 46, 36);

        // 웅크림 + 후방 방귀.
        if (t < 24) {
            if (target != null) dir = MirrorStrikes.flat(target.position().subtract(p));
            // Faces opposite to dir so the back points at the target; with no target, dir keeps
            // its previous value.
            face(dir.scale(-1));
            if (t % 4 == 0) level.sendParticles(ParticleTypes.CLOUD,
                    p.x, p.y + 0.2, p.z, 3, 0.4, 0.1, 0.4, 0.01);
            return false;
        }
        // 독 구름 투하 — 보스 위치에서 약간 전방.
        if (t == 24) {
            // The cloud is fixed here, 1.5 blocks along the dir from the last wind-up tick.
            cloud = p.add(dir.scale(1.5));
            level.playSound(null, p.x, p.y, p.z, SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 2f, 0.5f);
        }
        if (t >= 24 && t < 44) {
            level.sendParticles(MirrorShardFx.shard(0.55f, 0.8f, 0.25f),
                    cloud.x, cloud.y + 0.7, cloud.z, 6, 0.8, 0.5, 0.8, 0);
            for (LivingEntity v : MirrorStrikes.inCircle(level, boss, cloud, 1.6, 1.5)) {
                if (v instanceof Player && poisoned.add(v.getUUID())) {
                    MobEffectInstance cur = v.getEffect(MobEffects.POISON);
                    if (cur == null || cur.getDuration() < 140) // 이미 7초 이상 남았으면 덮어쓰지 않음
                        v.addEffect(new MobEffectInstance(MobEffects.POISON, 140, 0));
                }
            }
        }

        // 점프 — 상승, 체공 중 추격, 고정된 착지점으로 낙하.
        if (slamAt < 0) {
            // Since t below 24 returned earlier, this rise covers t 24 to 35, the 12 ticks the
            // per-tick step assumes.
            if (t < 36) {
                // 12틱 동안 7블록 상승.
                double up = 7.0 / 12.0;
                slide(level, illusion, new Vec3(0, up, 0));
            } else if (t < 46) {
                // 체공 중 대상 쪽으로 틱당 최대 0.9블록 추격.
                if (target != null && t < 40) {
                    Vec3 to = new Vec3(target.getX() - p.x, 0, target.getZ() - p.z);
                    // Capped at 0.9 blocks/tick; over t 36-39 that is up to 3.6 blocks of horizontal
                    // chase, then it holds over the landing ring.
                    double len = Math.min(to.length(), 0.9);
                    if (len > 1.0E-3) slide(level, illusion, MirrorStrikes.flat(to).scale(len));
                }
                // t=40 에 착지 원 고정.
                if (t == 40) {
                    // Landing XZ is the position at the start of tick 40, right after the chase
                    // ticks 36 to 39.
                    landing = new Vec3(p.x, 0, p.z);
                    landingFloor = MirrorCombat.floorY(level, p.x, p.y, p.z);
                }
                if (landing != null && t % 2 == 0) {
                    MirrorStrikes.ring(level, new Vec3(landing.x, landingFloor, landing.z),
                            RADIUS, MirrorShardFx.shard(0.85f, 0.7f, 1.0f), 20);
                }
            } else {
                // 틱당 최대 0.9블록 낙하 — 바닥에 닿거나 t>70 이면 내려찍기.
                double floor = landingFloor;
                double dy = pos().y - floor;
                if (dy > 0.05) slide(level, illusion, new Vec3(0, -Math.min(dy, 0.9), 0));
                // Example: if the floor is level with the start height, the illusion is 7 blocks
                // up at t 46, has 0.7 left at t 52 and slams at t 53; t over 70 forces the slam if
                // the floor is never reached.
                if (pos().y - floor <= 0.1 || t > 70) {
                    slamAt = t;
                    Vec3 c = new Vec3(pos().x, floor, pos().z);
                    level.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE.value(),
                            SoundSource.HOSTILE, 1.5f, 0.9f);
                    level.sendParticles(ParticleTypes.EXPLOSION, c.x, c.y + 0.3, c.z, 2, 0.8, 0.2, 0.8, 0);
                    MirrorStrikes.ring(level, c, RADIUS, ParticleTypes.CLOUD, 24);
                    // The slam runs once, since setting slamAt closes this branch; the circle
                    // reaches 3.2 blocks out and 2.0 high.
                    for (LivingEntity v : MirrorStrikes.inCircle(level, boss, c, RADIUS, 2.0)) {
                        strike(boss, v, 1.3, 1.4, 0.4, c);
                    }
                }
            }
        }
        // 내려찍은 뒤 20틱이 지나면 종료.
        return slamAt >= 0 && t >= slamAt + 20;
    }
}
