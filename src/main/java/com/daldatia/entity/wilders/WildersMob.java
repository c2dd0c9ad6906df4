package com.daldatia.entity.wilders;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Shared base for all Wilders mobs. Handles hostile targeting:
 * the faction attacks a player only once they are
 * {@link WildersHostility hostile}. Until then they ignore the player.
 */
public abstract class WildersMob extends Monster implements WildersMember {

    /** Active animation id, or -1 for idle/walk. Synced so the client plays the matching clip. */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(WildersMob.class, EntityDataSerializers.INT);
    /** Game-time when the current animation started (for phased/reversed playback). */
    private static final EntityDataAccessor<Long> DATA_ANIM_START =
            SynchedEntityData.defineId(WildersMob.class, EntityDataSerializers.LONG);

    protected WildersMob(EntityType<? extends WildersMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Animation id -1 means idle/walk, so a freshly spawned mob plays no clip until playAnimId
        // is called.
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_START, 0L);
    }

    /** Adds the standard hostility goal (target hostile players). Call from registerGoals. */
    protected void addHostilityTargetGoal() {
        // Checks every 10 ticks on average and needs line of sight. The predicate only asks
        // WildersHostility, so this goal finds hostile players even for mobs that override
        // ignoresWildersHostility.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(
                this, Player.class, 10, true, false,
                entity -> entity instanceof Player p && WildersHostility.isHostile(p)));
    }

    /** Mobs that always hunt regardless of hostility. */
    protected boolean ignoresWildersHostility() {
        return false;
    }

    // ---- Hostility enforcement -------------------------------------------
    // On the server, a player who is not Wilders-hostile is never accepted
    // as a target, whichever goal tries to set it.

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // Only the server enforces this. The target is replaced with null rather than returning
        // early, so super still runs and clears any earlier target.
        if (target instanceof Player p && !this.level().isClientSide
                && !ignoresWildersHostility() && !WildersHostility.isHostile(p)) {
            target = null;
        }
        super.setTarget(target);
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // The same rule as setTarget, so goals that consult canAttack also pass over non-hostile
        // players.
        if (target instanceof Player p && !this.level().isClientSide
                && !ignoresWildersHostility() && !WildersHostility.isHostile(p)) {
            return false;
        }
        return super.canAttack(target);
    }

    public int getAnimId() { return entityData.get(DATA_ANIM); }

    /** Ticks elapsed in the current animation (for phased / reverse playback). */
    public float getAnimTime(float partialTick) {
        // Example: started at game time 1000, now 1005, partialTick 0.5, gives 5.5 ticks. Before
        // any playAnimId the start is 0, so this returns the whole game time.
        return (this.level().getGameTime() - entityData.get(DATA_ANIM_START)) + partialTick;
    }

    public void playAnimId(int ordinal) {
        entityData.set(DATA_ANIM, ordinal);
        // The start is reset even when the id is unchanged, so replaying the same clip restarts
        // its timing.
        entityData.set(DATA_ANIM_START, this.level().getGameTime());
    }

    /**
     * Leaves the start time as it is; getAnimTime keeps counting from the last playAnimId.
     */
    public void clearAnim() { entityData.set(DATA_ANIM, -1); }

    /** Applies the per-variant stats from the config. */
    protected abstract void applyConfigStats();

    /** Re-applies the config stats whenever the entity joins the level on the
     *  server. A mob that was at full health is kept at full health. */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!this.level().isClientSide) {
            // Read before applyConfigStats, which may change max health. Example: 20/20 with a
            // config max of 30 becomes 30/30, while a damaged mob keeps its current health.
            boolean wasFullHealth = getHealth() >= getMaxHealth();
            applyConfigStats();
            if (wasFullHealth) {
                setHealth(getMaxHealth());
            }
        }
    }

    /** Turns the body and head to face a target. */
    public void faceTowards(LivingEntity target) {
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        // Closer than 0.01 blocks the angle is meaningless, so the current facing is kept.
        if (dx * dx + dz * dz < 1.0e-4) return;
        // atan2 measures from +X, while yaw 0 faces +Z. Example: a target straight along +Z gives
        // atan2 = 90 degrees, so yaw is 0.
        float yaw = (float) (Mth.atan2(dz, dx) * (180F / Math.PI)) - 90.0F;
        setYRot(yaw);
        this.yBodyRot = yaw;
        this.yHeadRot = yaw;
    }

    /** True when the target is horizontally inside {@code reach} blocks of
     *  this mob's edge, within 2.5 blocks vertically, and in line of sight. */
    public boolean inReach(LivingEntity target, double reach) {
        double dx = target.getX() - getX(), dz = target.getZ() - getZ();
        // Distance between the two hitbox edges. Example: centres 3 apart with widths 0.6 and 1.4
        // gives 3 - 0.3 - 0.7 = 2.0.
        double edge = Math.sqrt(dx * dx + dz * dz) - target.getBbWidth() * 0.5 - getBbWidth() * 0.5;
        return edge <= reach && Math.abs(target.getY() - getY()) <= 2.5 && hasLineOfSight(target);
    }

    /** True when the target is in a forward cone: within {@code range} blocks
     *  of the body edge, roughly level, and within {@code halfAngleDeg} of
     *  the facing direction. */
    public boolean inCone(LivingEntity target, double range, double halfAngleDeg) {
        double dx = target.getX() - getX(), dz = target.getZ() - getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist - target.getBbWidth() * 0.5 - getBbWidth() * 0.5 > range) return false;

        double targetY = target.getY() + target.getBbHeight() * 0.5;
        double bodyY = getY() + getBbHeight() * 0.5;
        // Compares hitbox centres, unlike inReach, which compares feet.
        if (Math.abs(targetY - bodyY) > 2.6) return false;

        // A target on top of this mob counts as inside the cone, which also avoids dividing by
        // zero below.
        if (dist < 1.0e-4) return true;
        float rad = getYRot() * Mth.DEG_TO_RAD;
        // The forward vector uses the same yaw convention as faceTowards: yaw 0 gives (0, 1), that
        // is +Z.
        double fwdX = -Mth.sin(rad), fwdZ = Mth.cos(rad);
        double cos = (dx * fwdX + dz * fwdZ) / dist;
        // Example: halfAngleDeg 60 needs cos >= 0.5, so a target at 90 degrees (cos 0) is missed.
        // 180 or more accepts every direction.
        return cos >= Math.cos(Math.toRadians(halfAngleDeg));
    }

    /** Damages every hostile, non-creative player inside the forward cone via
     *  the normal melee path (doHurtTarget). A positive {@code bonusKnockback}
     *  adds an extra push away from this mob on each hit. Returns whether
     *  anything was hit. */
    public boolean strikeCone(double range, double halfAngleDeg, double bonusKnockback) {
        if (!(this.level() instanceof ServerLevel level)) return false;
        // All targets are gathered before any hit, so knockback from one hit cannot change who
        // else is in the cone.
        List<Player> targets = new ArrayList<>();
        for (Player p : level.players()) {
            // Hostility is checked directly, so ignoresWildersHostility does not widen this
            // strike.
            if (p.isAlive() && !p.isSpectator() && !p.isCreative()
                    && WildersHostility.isHostile(p)
                    && inCone(p, range, halfAngleDeg)) {
                targets.add(p);
            }
        }
        boolean hitAny = false;
        for (Player p : targets) {
            if (doHurtTarget(p)) {
                hitAny = true;
                if (bonusKnockback > 0.0) {
                    // Pushes the player away from this mob, on top of any knockback from
                    // doHurtTarget.
                    p.knockback(bonusKnockback, getX() - p.getX(), getZ() - p.getZ());
                }
            }
        }
        // Called even when nothing was hit.
        onStrike(hitAny);
        return hitAny;
    }

    /** Called after a forward-cone strike.
     * @param hitAny true if at least one target was actually hit */
    protected void onStrike(boolean hitAny) {
        // Base: no-op
    }
}
