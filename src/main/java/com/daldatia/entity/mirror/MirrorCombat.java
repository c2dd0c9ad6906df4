package com.daldatia.entity.mirror;

import com.daldatia.config.DecayConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Shared mechanics for every Mirror of Rancor attack, so rules live in one place:
 *  <ul>
 *    <li><b>Targeting gate</b> ({@link #isValidTarget}) — players only (not creative/spectator). Tamed pets / every other
 *        entity are never damaged.
 *    <li><b>Max-HP scaled damage</b> ({@link #damageFor}) — every attack hits for a slice of the target's max health, so a
 *        fully-upgraded tank still feels it.
 *    <li><b>i-frame-friendly apply</b> ({@link #hit}) — clears invulnerability before each hit and gives a real push-back from
 *        a chosen origin, so rapid-fire skills register cleanly instead of being eaten by the hurt cooldown.
 *  </ul>
 */
public final class MirrorCombat {

    private MirrorCombat() {}

    /** Players only, never the boss itself (and never creative/spectator). Tamed pets are excluded as non-players. */
    public static boolean isValidTarget(LivingEntity attacker, LivingEntity target) {

        // Null, self and dead targets are rejected before any type check.
        if (target == null || target == attacker || !target.isAlive()) return false;

        if (target instanceof MirrorOfRancorEntity) return false; // never the boss itself

        if (target instanceof Player p) return !p.isCreative() && !p.isSpectator();

        // Every non-player, tamed or not, ends here.
        return false;
    }

    /** Max-HP slice (config ratio) added on top of the flat base. */
    public static float damageFor(double base, LivingEntity target) {

        // Example: with base 6, max health 40 and a ratio of 0.1, the damage is 6 + 4 = 10.
        return (float) (base + target.getMaxHealth() * DecayConfig.MIRROR_TARGET_MAX_HEALTH_RATIO.get());
    }

    /**
     * Applies an attack, scaled by {@code scale}. Returns true on hit. The push-back direction is measured from the
     * attacker's position.
     */
    public static boolean hit(LivingEntity attacker, LivingEntity target, double base, float scale,
            double knockback, double lift) {

        return hit(attacker, target, base, scale, knockback, lift, attacker.position());
    }

    /** Same as above, with the push-back direction measured from {@code from}. */
    public static boolean hit(LivingEntity attacker, LivingEntity target, double base, float scale,
            double knockback, double lift, Vec3 from) {

        if (!isValidTarget(attacker, target)) return false;

        // Reset the invulnerability window so back-to-back skills never get swallowed by the hurt cooldown.
        target.invulnerableTime = 0;

        DamageSource src = attacker.damageSources().mobAttack(attacker);

        // scale multiplies the whole sum, the max-HP slice included.
        boolean hurt = target.hurt(src, damageFor(base, target) * scale);

        if (hurt && (knockback > 0.0 || lift > 0.0)) {

            // Push direction is horizontal only; lift supplies the vertical part.
            Vec3 out = target.position().subtract(from).multiply(1, 0, 1);

            // Within 0.01 blocks horizontally the direction is unreliable, so it falls back to the
            // attacker's facing as a unit vector.
            out = out.lengthSqr() < 1e-4 ? Vec3.directionFromRotation(0, attacker.getYRot()) : out.normalize();

            target.setDeltaMovement(target.getDeltaMovement().add(out.x * knockback, lift, out.z * knockback));

            target.hurtMarked = true;

            if (target instanceof ServerPlayer) target.hasImpulse = true;
        }

        return hurt;
    }

    /** Nearest valid player within {@code range}, or null. */
    public static Player nearestTarget(ServerLevel level, LivingEntity from, double range) {

        Player best = null;

        // Starts at range², so only players strictly inside range can win.
        double bestSq = range * range;

        for (Player p : level.players()) {

            if (!isValidTarget(from, p)) continue;

            double d = p.distanceToSqr(from);

            if (d < bestSq) { bestSq = d; best = p; }
        }

        return best;
    }

    /** Top Y of the first collidable block at or below {@code startY} under {@code (x,z)}, searching up to 10 blocks down; {@code startY} if none. */
    public static double floorY(Level level, double x, double startY, double z) {

        // Checks 11 blocks: startY itself and 10 below.
        for (int dy = 0; dy <= 10; dy++) {

            BlockPos p = BlockPos.containing(x, startY - dy, z);

            BlockState s = level.getBlockState(p);

            // Returns the top of the collision shape, e.g. 64.5 for a bottom slab in block y 64.
            if (!s.getCollisionShape(level, p).isEmpty())
                return p.getY() + s.getCollisionShape(level, p).max(Direction.Axis.Y);
        }

        return startY;
    }

    /** True when nothing solid blocks the straight line between two points (cheap cover/line check). */
    public static boolean clearLine(Level level, Vec3 a, Vec3 b) {

        // Fluids never block the line, and only block collision shapes count.
        return level.clip(new ClipContext(a, b, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                CollisionContext.empty())).getType() == HitResult.Type.MISS;
    }
}
