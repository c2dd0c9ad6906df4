/*
 * Runs a server-side area attack in stages for each started instance. On its first tick it deals a
 * blow around the caster's position; each later tick a ring widens by 0.8 blocks, spawning thorn
 * effects along 8 slightly curved spokes and damaging enemies lying near a spoke. start queues an
 * Active that holds the level, the owner, a fixed center and a random base angle; the server tick
 * handler advances every queued instance and drops it once the ring reaches 16 blocks, and server
 * stop clears the queue. Each instance records the UUIDs it has struck, so no enemy is struck
 * twice by one instance.
 */
package com.daldatia.item;

import com.daldatia.entity.fx.DecayThornFx;
import com.daldatia.registry.ModParticles;
import com.daldatia.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Apocalypseのプレイヤー発動演出。
 *
 * <p>中心への即時一撃の後，{@link DecayThornFx} の棘を星状に外側へ走らせ，
 * 触手に触れた敵にダメージを与える。
 */
@EventBusSubscriber(modid = "daldatia")
public final class PlayerApocalypseManager {
    /** 中心一撃の半径。 */
    public static final double CORE_RADIUS = 6.0;
    /** 中心一撃のダメージ。 */
    private static final float CORE_DAMAGE = 40.0f;
    /**
     * Strength passed to knockback for enemies struck by the opening blow.
     */
    private static final double CORE_KNOCKBACK = 1.8;

    /** 星状の触手構造。 */
    private static final int SPOKES = 8;
    /**
     * Radians added per block of radius, which curves each spoke: at radius 16 a spoke is turned
     * 0.64 rad further than at radius 0.
     */
    private static final double SPOKE_TWIST = 0.04;
    /** 触手が走り始める半径。 */
    private static final double BLADE_START_RADIUS = 5.0;
    /**
     * An instance ends on the tick its ring's outer edge reaches this radius.
     */
    private static final double ZONE_RADIUS = 16.0;
    /**
     * How far the ring widens each tick, in blocks.
     */
    private static final double ERUPT_SPEED = 0.8;
    /**
     * Largest sideways distance from a spoke's line that counts as a hit, before half the entity
     * width is added.
     */
    private static final double BLADE_HIT_RADIUS = 1.3;
    private static final double BLADE_HEIGHT = 4.0;
    private static final float BLADE_DAMAGE = 25.0f;
    /**
     * Further start calls are ignored while this many instances are running.
     */
    private static final int MAX_ACTIVE = 8;

    /** 棘の配置間隔。 */
    private static final double THORN_SPACING = 1.8;
    private static final float THORN_SCALE = 0.62f;
    /**
     * Base lifetime of each thorn effect; 0 to 5 random ticks are added per thorn.
     */
    private static final int THORN_HOLD_TICKS = 28;

    /**
     * A plain list with no locking; finished entries leave it only through the iterator in
     * onServerTick.
     */
    private static final List<Active> ACTIVE = new ArrayList<>();

    private static final class Active {
        final ServerLevel level;
        final Player owner;
        final Vec3 center;
        final double baseAngle;
        final Set<UUID> hit = new HashSet<>();
        /**
         * Radius of the next row of thorns, one thorn per spoke, advanced in THORN_SPACING steps.
         */
        double nextThornRadius = BLADE_START_RADIUS;
        /**
         * Ticks processed so far; 0 means the opening blow has not run yet.
         */
        int age;

        Active(ServerLevel level, Player owner) {
            this.level = level;
            this.owner = owner;
            // The center is captured once, so the attack stays put if the owner moves away.
            this.center = owner.position();
            this.baseAngle = level.getRandom().nextDouble() * Math.PI * 2.0;
        }

        /**
         * For example, spoke 2 at radius 10 has the angle baseAngle + 2 * (2π/8) + 0.4.
         */
        double spokeAngle(int spoke, double radius) {
            return baseAngle + spoke * (Math.PI * 2.0 / SPOKES) + radius * SPOKE_TWIST;
        }
    }

    private PlayerApocalypseManager() {}

    public static void start(ServerLevel level, Player owner) {
        if (ACTIVE.size() >= MAX_ACTIVE) return;
        ACTIVE.add(new Active(level, owner));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post ev) {
        if (ACTIVE.isEmpty()) return;
        Iterator<Active> it = ACTIVE.iterator();
        while (it.hasNext()) {
            // tick returns true once an instance is finished, and the iterator removes it.
            if (tick(it.next())) it.remove();
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent ev) {
        ACTIVE.clear();
    }

    private static boolean isTarget(Active a, LivingEntity e) {
        // Only living Enemy mobs count; players and passive mobs are never targeted.
        return e != a.owner && e.isAlive() && e instanceof Enemy;
    }

    private static boolean tick(Active a) {
        if (a.age == 0) {
            stab(a);
            a.age++;
            return false;
        }

        // Tick age k covers the radii 5 + (k-1)*0.8 to 5 + k*0.8; age 1 covers 5.0 to 5.8, and age
        // 14 reaches 16.2, which ends the instance.
        double inner = BLADE_START_RADIUS + (a.age - 1) * ERUPT_SPEED;
        double outer = inner + ERUPT_SPEED;
        erupt(a, inner, outer);
        a.age++;
        return outer >= ZONE_RADIUS;
    }

    /** 初撃：中心周囲への一撃と衝撃演出。 */
    private static void stab(Active a) {
        ServerLevel level = a.level;
        Vec3 c = a.center;

        // The box is a coarse filter that reaches one block beyond the radius horizontally and 4
        // blocks vertically; the exact horizontal distance is checked next.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(c, c).inflate(CORE_RADIUS + 1.0, 4.0, CORE_RADIUS + 1.0),
                e -> isTarget(a, e))) {
            double horiz = Math.sqrt((e.getX() - c.x) * (e.getX() - c.x)
                    + (e.getZ() - c.z) * (e.getZ() - c.z));
            if (horiz > CORE_RADIUS + e.getBbWidth() * 0.5) continue;
            // Damage falls off linearly from 40 at the center to 24 at CORE_RADIUS and is capped
            // there: horiz = 3 gives 40 * 0.8 = 32.
            float d = CORE_DAMAGE * (1.0f - 0.4f * (float) Math.min(1.0, horiz / CORE_RADIUS));
            if (e.hurt(level.damageSources().playerAttack(a.owner), d)) {
                // knockback takes the direction toward the source and pushes the other way, so
                // enemies fly out from the center; hurtMarked makes the new velocity reach
                // clients.
                e.knockback(CORE_KNOCKBACK, c.x - e.getX(), c.z - e.getZ());
                e.setDeltaMovement(e.getDeltaMovement().add(0, 0.5, 0));
                e.hurtMarked = true;
            }
            // The UUID is recorded even when hurt returns false, so the spokes of this instance
            // never target that entity.
            a.hit.add(e.getUUID());
        }

        // The block under the center colors the debris particles, and air falls back to stone.
        BlockState under = level.getBlockState(BlockPos.containing(c.x, c.y - 0.5, c.z));
        if (under.isAir()) under = Blocks.STONE.defaultBlockState();
        level.sendParticles(ParticleTypes.FLASH, c.x, c.y + 1.2, c.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y + 0.4, c.z,
                2, 2.0, 0.2, 2.0, 0);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, under), c.x, c.y + 0.3, c.z,
                120, 2.4000000000000004, 0.3, 2.4000000000000004, 0.35);
        level.sendParticles(ParticleTypes.SCULK_SOUL, c.x, c.y + 1.0, c.z,
                60, 2.5, 1.2, 2.5, 0.12);
        level.playSound(null, c.x, c.y, c.z, ModSounds.APOCALYPSE_IMPACT.get(),
                SoundSource.PLAYERS, 5.0f, 0.9f);
    }

    /** 星状の触手リングを外へ走らせ，瓦礫を吹き上げる。 */
    private static void erupt(Active a, double inner, double outer) {
        ServerLevel level = a.level;
        Vec3 c = a.center;
        double mid = (inner + outer) * 0.5;

        // A row is spawned only when the ring's outer edge passes nextThornRadius: row 5.0 spawns
        // at age 1 (outer 5.8), none at age 2 (outer 6.6), and row 6.8 at age 3 (outer 7.4).
        while (a.nextThornRadius < outer) {
            for (int i = 0; i < SPOKES; i++) {
                double ang = a.spokeAngle(i, a.nextThornRadius);
                // The jitter of up to ±0.4 is applied perpendicular to the spoke, so thorns wobble
                // sideways without leaving their radius.
                double jitter = (level.getRandom().nextDouble() - 0.5) * 0.8;
                double x = c.x + Math.cos(ang) * a.nextThornRadius
                        - Math.sin(ang) * jitter;
                double z = c.z + Math.sin(ang) * a.nextThornRadius
                        + Math.cos(ang) * jitter;
                BlockPos ground = findGround(level, c, x, z);
                // Where no ground is found, the thorn sits at the center's height.
                double baseY = ground == null ? c.y : ground.getY() + 1.0;
                DecayThornFx.spawn(level, new Vec3(x, baseY, z),
                        THORN_SCALE * (0.85f + level.getRandom().nextFloat() * 0.35f),
                        THORN_HOLD_TICKS + level.getRandom().nextInt(6),
                        level.getRandom());
            }
            a.nextThornRadius += THORN_SPACING;
        }

        // Spore and debris particles mark each spoke at the middle of this tick's ring.
        for (int i = 0; i < SPOKES; i++) {
            double ang = a.spokeAngle(i, mid);
            double x = c.x + Math.cos(ang) * mid;
            double z = c.z + Math.sin(ang) * mid;
            BlockPos ground = findGround(level, c, x, z);
            double spawnY = ground == null ? c.y : ground.getY() + 1.0;
            BlockState under = ground == null ? Blocks.STONE.defaultBlockState() : level.getBlockState(ground);
            level.sendParticles(ModParticles.DECAY_SPORE.get(), x, spawnY + 0.3, z,
                    2, 0.3, 0.1, 0.3, 0.02);
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, under), x, spawnY, z,
                    5, 0.4, 0.1, 0.4, 0.2);
        }

        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(c, c).inflate(ZONE_RADIUS + 2.0, 8.0, ZONE_RADIUS + 2.0),
                e -> !a.hit.contains(e.getUUID()) && isTarget(a, e))) {
            double dx = e.getX() - c.x;
            double dz = e.getZ() - c.z;
            double r = Math.sqrt(dx * dx + dz * dz);
            // The radial band is one ERUPT_SPEED wider than the ring on each side, so at age 1 it
            // spans 4.2 to 6.6.
            if (r < inner - ERUPT_SPEED || r > outer + ERUPT_SPEED) continue;
            double dy = e.getY() - c.y;
            // The height band runs from 4 blocks below the center to 5 blocks above it.
            if (dy > BLADE_HEIGHT + 1.0 || dy < -BLADE_HEIGHT) continue;

            double theta = Math.atan2(dz, dx);
            boolean onBlade = false;
            for (int i = 0; i < SPOKES; i++) {
                // IEEEremainder folds the angle gap into [-π, π], and abs gives 0 to π; past 90
                // degrees the entity lies on the far side and side is set to r. For example, r =
                // 10 and diff = 0.1 give side ≈ 1.0, a hit for an entity 0.6 wide (limit 1.6).
                double diff = Math.abs(Math.IEEEremainder(theta - a.spokeAngle(i, r), Math.PI * 2));
                double side = diff >= Math.PI * 0.5 ? r : r * Math.sin(diff);
                if (side <= BLADE_HIT_RADIUS + e.getBbWidth() * 0.5) {
                    onBlade = true;
                    break;
                }
            }
            if (!onBlade) continue;

            // The UUID is recorded before hurt, so a refused hit still uses up this instance's
            // single strike.
            a.hit.add(e.getUUID());
            if (e.hurt(level.damageSources().playerAttack(a.owner), BLADE_DAMAGE)) {
                e.setDeltaMovement(e.getDeltaMovement().add(0, 0.6, 0));
                e.hurtMarked = true;
            }
        }

        // The stone break sound plays on even ages only, which is every other tick.
        if (a.age % 2 == 0) {
            level.playSound(null, c.x, c.y, c.z,
                    Blocks.STONE.defaultBlockState().getSoundType().getBreakSound(),
                    SoundSource.PLAYERS, 2.0f, 0.6f);
        }
    }

    /** 中心付近の地形に沿って地面を探す。見つからなければ null。 */
    private static BlockPos findGround(ServerLevel level, Vec3 c, double x, double z) {
        // The scan walks down from 3 blocks above the center through 10 blocks; it returns the
        // first block with a collision shape only when the block above it has none, and returns
        // null on an unloaded position, a solid block with a solid block above it, or no solid
        // block at all.
        int bx = Mth.floor(x);
        int bz = Mth.floor(z);
        int start = Mth.floor(c.y) + 3;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = start; y >= start - 9; --y) {
            pos.set(bx, y, bz);
            if (!level.isLoaded(pos)) return null;
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                BlockPos air = pos.above();
                return level.getBlockState(air).getCollisionShape(level, air).isEmpty()
                        ? pos.immutable() : null;
            }
        }
        return null;
    }
}
