/*
 * Supplies horde AI goals, each a small state machine driven by an attackTicks counter that is -1
 * while the mob positions itself and counts up from 0 once an animation id has been played. While
 * the counter runs, the goal halts or scripts movement and applies its effect on one fixed tick: a
 * cone strike, a sting, a leap and strike, a dive hit or a heal. When the counter reaches the
 * animation's length, the goal resets it to -1, sets a cooldown and clears the animation. Four
 * goals chase the mob's target as filtered by validTarget, while the bat goal instead seeks
 * injured members nearby.
 */
package com.daldatia.entity.wilders;

import com.daldatia.config.DecayConfig;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shared combat goals for Wilders hordes. Attacks trigger a {@link WildersMob}
 * animation id and apply their actual hit at the matching swing frame, so damage
 * and the visible swipe stay in visual and temporal sync.
 */
public final class WildersGoals {
    /**
     * Not instantiable; only nested goal classes and a static helper live here.
     */
    private WildersGoals() {}

    /** The mob's current target if it is alive and not a spectator or creative player, else null. */
    private static LivingEntity validTarget(WildersMob mob) {
        // Rechecked in canUse, canContinueToUse and every tick, so a target that dies, is removed,
        // or is a player switching to creative or spectator ends the goal at the next check.
        LivingEntity t = mob.getTarget();
        if (t != null && t.isAlive() && !t.isRemoved()) {
            if (t instanceof Player p && (p.isSpectator() || p.isCreative())) return null;
            return t;
        }
        return null;
    }

    /** Cone melee with a per-mob strike frame. */
    public static final class MeleeAnimGoal extends Goal {
        private final WildersMob mob;
        private final int animId;
        private final int totalTicks;
        private final int hitTick;
        private final double reach, hitRange, halfAngle, speed, extraKnock;
        private final int cooldownTicks;
        /**
         * -1 means idle; from 0 upward it is the current frame of the attack animation.
         */
        private int attackTicks = -1;
        /**
         * Starts at 0, so the first swing may begin as soon as the target is in reach.
         */
        private int cooldown;
        /**
         * Starts at 0, so the first idle tick decrements it to -1 and requests a path immediately.
         */
        private int repath;

        public MeleeAnimGoal(WildersMob mob, int animId, int totalTicks, int hitTick,
                             double reach, double hitRange, double halfAngle, int cooldownTicks,
                             double speed, double extraKnock) {
            this.mob = mob;
            this.animId = animId;
            this.totalTicks = totalTicks;
            this.hitTick = hitTick;
            this.reach = reach;
            this.hitRange = hitRange;
            this.halfAngle = halfAngle;
            this.cooldownTicks = cooldownTicks;
            this.speed = speed;
            this.extraKnock = extraKnock;
            // Claiming MOVE and LOOK keeps other goals that need those controls from running
            // alongside this one.
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean canUse() { return validTarget(mob) != null; }
        @Override public boolean canContinueToUse() { return validTarget(mob) != null; }
        /**
         * Ticking every game tick keeps attackTicks in step with animation frames measured in
         * ticks.
         */
        @Override public boolean requiresUpdateEveryTick() { return true; }

        /**
         * Cooldown is deliberately not reset, so losing and regaining a target does not skip the
         * wait between swings.
         */
        @Override public void start() { attackTicks = -1; repath = 0; }

        @Override public void stop() {
            // clearAnim runs only when a swing was interrupted midway.
            if (attackTicks >= 0) mob.clearAnim();
            attackTicks = -1;
            mob.getNavigation().stop();
        }

        @Override public void tick() {
            LivingEntity target = validTarget(mob);
            if (target == null) return;
            if (cooldown > 0) cooldown--;

            if (attackTicks >= 0) {
                // The counter is incremented before any check, so the first frame handled is 1 and
                // the strike lands on the hitTick-th tick after playAnimId.
                attackTicks++;
                mob.getNavigation().stop();
                // Facing stops three ticks before the strike; with hitTick 10 the mob turns
                // through tick 7 and holds its heading for ticks 8 to 10, and with hitTick 3 or
                // less it never turns during the swing.
                if (attackTicks <= hitTick - 3) mob.faceTowards(target);
                // An exact match makes the strike happen once; hitTick must not exceed totalTicks
                // or the swing ends without hitting.
                if (attackTicks == hitTick) mob.strikeCone(hitRange, halfAngle, extraKnock);
                if (attackTicks >= totalTicks) {
                    attackTicks = -1;
                    cooldown = cooldownTicks;
                    mob.clearAnim();
                }
                return;
            }

            mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
            // Paths are recomputed only every 5 ticks rather than on every tick.
            if (--repath <= 0) {
                repath = 5;
                mob.getNavigation().moveTo(target, speed);
            }
            if (cooldown <= 0 && mob.inReach(target, reach)) {
                attackTicks = 0;
                mob.getNavigation().stop();
                mob.playAnimId(animId);
            }
        }
    }

    /**
     * Hornet ranged harassment — keeps distance and fires single sting shots.
     */
    public static final class HornetKiteGoal extends Goal {
        private final HornetHordeEntity mob;
        private int attackTicks = -1;
        /**
         * Unlike the melee goal there is no start() reset, so these counters carry over between
         * activations; the first shot waits 30 ticks.
         */
        private int cooldown = 30;
        private int repath;

        /**
         * The sting leaves on the 12th tick of the STING_SHOT animation.
         */
        private static final int FIRE_TICK = 12;

        public HornetKiteGoal(HornetHordeEntity mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean canUse() { return validTarget(mob) != null; }
        @Override public boolean canContinueToUse() { return validTarget(mob) != null; }
        @Override public boolean requiresUpdateEveryTick() { return true; }

        @Override public void stop() {
            if (attackTicks >= 0) mob.clearAnim();
            attackTicks = -1;
            mob.getNavigation().stop();
        }

        @Override public void tick() {
            LivingEntity target = validTarget(mob);
            if (target == null) return;
            if (cooldown > 0) cooldown--;
            // Measured before the attack branch because both the spacing logic and the firing
            // check use it.
            double d = mob.distanceTo(target);

            if (attackTicks >= 0) {
                attackTicks++;
                mob.getNavigation().stop();
                mob.faceTowards(target);
                if (attackTicks == FIRE_TICK) mob.fireSting(target);
                if (attackTicks >= HornetHordeAnim.STING_SHOT.ticks()) {
                    attackTicks = -1;
                    // Randomised cooldown of 40 to 69 ticks between shots.
                    cooldown = 40 + mob.getRandom().nextInt(30);
                    mob.clearAnim();
                }
                return;
            }

            mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
            if (--repath <= 0) {
                // Every 10 ticks the hornet picks one of three bands: under 7 blocks it flees,
                // over 14 it closes in, and in between it holds still.
                repath = 10;
                // Maintain a comfortable stinging distance.
                if (d < 7.0) {
                    // Looks for a random spot up to 10 blocks horizontally and 5 vertically away
                    // from the target; if none is found, the hornet does not move this cycle.
                    Vec3 away = DefaultRandomPos.getPosAway(mob, 10, 5, target.position());
                    if (away != null) mob.getNavigation().moveTo(away.x, away.y, away.z, 1.3);
                } else if (d > 14.0) {
                    mob.getNavigation().moveTo(target, 1.0);
                } else {
                    mob.getNavigation().stop();
                }
            }
            // The 3 to 18 block firing window is wider than the 7 to 14 holding band, so at 5
            // blocks the hornet can shoot while still backing off.
            if (cooldown <= 0 && d >= 3.0 && d <= 18.0 && mob.hasLineOfSight(target)) {
                attackTicks = 0;
                mob.getNavigation().stop();
                // The enum ordinal serves as the animation id, so the order of the HornetHordeAnim
                // constants matters.
                mob.playAnimId(HornetHordeAnim.STING_SHOT.ordinal());
            }
        }
    }

    /**
     * Cheetah pounce — circles, then leaps at the target and lands a clawed strike.
     */
    public static final class CheetahStalkGoal extends Goal {
        private final CheetahHordeEntity mob;
        private int attackTicks = -1;
        private int cooldown = 40;
        /**
         * orbitDir is +1 or -1 and sets which way the cheetah circles; flipTimer starts at 0, so
         * the first idle tick flips orbitDir to -1.
         */
        private int repath, orbitDir = 1, flipTimer;

        /**
         * The launch comes on tick 8 and the claw on tick 15, leaving 7 ticks of flight between
         * them.
         */
        private static final int LEAP_TICK = 8;
        private static final int HIT_TICK = 15;

        public CheetahStalkGoal(CheetahHordeEntity mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override public boolean canUse() { return validTarget(mob) != null; }
        @Override public boolean canContinueToUse() { return validTarget(mob) != null; }
        @Override public boolean requiresUpdateEveryTick() { return true; }

        @Override public void stop() {
            if (attackTicks >= 0) mob.clearAnim();
            attackTicks = -1;
            mob.getNavigation().stop();
        }

        @Override public void tick() {
            LivingEntity target = validTarget(mob);
            if (target == null) return;
            if (cooldown > 0) cooldown--;

            if (attackTicks >= 0) {
                attackTicks++;
                if (attackTicks <= LEAP_TICK) {
                    mob.getNavigation().stop();
                    mob.faceTowards(target);
                }
                // The leap needs the mob on the ground at tick 8; if it is airborne, no leap
                // happens, but the strike at tick 15 still fires.
                if (attackTicks == LEAP_TICK && mob.onGround()) {
                    Vec3 dir = target.position().subtract(mob.position());
                    // Flattening before normalising fixes the horizontal leap speed at 0.95
                    // whatever the height difference; directly above the target the flat vector
                    // has no length and the leap goes straight up.
                    Vec3 flat = new Vec3(dir.x, 0, dir.z).normalize();
                    // Adds 0.32 of upward velocity, and setting hasImpulse flags the new velocity
                    // for syncing.
                    mob.setDeltaMovement(flat.x * 0.95, 0.32, flat.z * 0.95);
                    mob.hasImpulse = true;
                    mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                            SoundEvents.CAT_HISS, SoundSource.HOSTILE, 0.8F, 1.3F);
                }
                // Same argument order as the melee goal: a hit range of 2.6, a 70 degree half
                // angle and 0.3 extra knockback.
                if (attackTicks == HIT_TICK) mob.strikeCone(2.6, 70.0, 0.3);
                if (attackTicks >= CheetahHordeAnim.POUNCE_CLAW.ticks()) {
                    attackTicks = -1;
                    cooldown = 60 + mob.getRandom().nextInt(40);
                    mob.clearAnim();
                }
                return;
            }

            double d = mob.distanceTo(target);
            mob.getLookControl().setLookAt(target, 40.0F, 40.0F);
            // Every 30 to 69 ticks the circling direction reverses, which makes the orbit erratic.
            if (--flipTimer <= 0) { flipTimer = 30 + mob.getRandom().nextInt(40); orbitDir = -orbitDir; }
            if (--repath <= 0) {
                repath = 6;
                // Takes the bearing from the target to the cheetah and rotates it 0.8 rad in
                // orbitDir; from due east with orbitDir 1 and a 5 block ring, the waypoint is
                // about (3.48, 3.59) from the target.
                double angle = Math.atan2(mob.getZ() - target.getZ(), mob.getX() - target.getX())
                        + orbitDir * 0.8;
                // When farther than 9 blocks, the tighter 4 block ring pulls the cheetah inward.
                double ring = d > 9.0 ? 4.0 : 5.0;
                double tx = target.getX() + Math.cos(angle) * ring;
                double tz = target.getZ() + Math.sin(angle) * ring;
                // If no path reaches the orbit point, the cheetah reverses its orbit and runs
                // straight at the target instead.
                if (!mob.getNavigation().moveTo(tx, target.getY(), tz, 1.5)) {
                    orbitDir = -orbitDir;
                    mob.getNavigation().moveTo(target, 1.4);
                }
            }
            // A pounce needs the cooldown spent, the target within 8 blocks, solid ground
            // underfoot and line of sight.
            if (cooldown <= 0 && d <= 8.0 && mob.onGround() && mob.hasLineOfSight(target)) {
                attackTicks = 0;
                mob.getNavigation().stop();
                mob.playAnimId(CheetahHordeAnim.POUNCE_CLAW.ordinal());
            }
        }
    }

    /**
     * Eagle lancer — circles above, then plunges onto the target for a lance strike.
     */
    public static final class EagleSkirmishGoal extends Goal {
        private final EagleHordeEntity mob;
        private int attackTicks = -1;
        private int cooldown = 40;
        /**
         * Holds the current circling point; setting it to null forces a new pick.
         */
        private Vec3 hover;
        private int repick;
        /**
         * Sampled every 20 ticks to detect an eagle that is not making progress.
         */
        private Vec3 lastPos = Vec3.ZERO;
        private int stuckTimer;

        /**
         * The dive runs from tick 18 through tick 30 of DIVE_LANCE; before that comes the wind-up
         * and after it the climb.
         */
        private static final int DIVE_START = 18;
        private static final int DIVE_END = 30;
        private Vec3 diveDir = Vec3.ZERO;
        /**
         * Once set, the dive thrust stops for the rest of the dive window.
         */
        private boolean diveHit;

        public EagleSkirmishGoal(EagleHordeEntity mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean canUse() { return validTarget(mob) != null; }
        @Override public boolean canContinueToUse() { return validTarget(mob) != null; }
        @Override public boolean requiresUpdateEveryTick() { return true; }

        @Override public void stop() {
            if (attackTicks >= 0) mob.clearAnim();
            attackTicks = -1;
        }

        /**
         * Tries up to 8 random points 3 to 7 blocks out and 4 to 6 blocks up (plus 2 with lift),
         * returning the first with a clear line from the eye. If all are blocked, it falls back to
         * 3 above the target without a check.
         */
        private Vec3 pickHover(LivingEntity target, boolean lift) {
            for (int i = 0; i < 8; i++) {
                double a = mob.getRandom().nextDouble() * Math.PI * 2.0;
                double r = 3.0 + mob.getRandom().nextDouble() * 4.0;
                double y = 4.0 + mob.getRandom().nextDouble() * 2.0 + (lift ? 2.0 : 0.0);
                Vec3 p = new Vec3(target.getX() + Math.cos(a) * r, target.getY() + y,
                        target.getZ() + Math.sin(a) * r);
                if (clear(mob.getEyePosition(), p)) return p;
            }
            return target.position().add(0, 3, 0);
        }

        /**
         * Traces against block collision shapes and ignores fluids; MISS means no block lies
         * between the points.
         */
        private boolean clear(Vec3 from, Vec3 to) {
            return mob.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, mob)).getType() == HitResult.Type.MISS;
        }

        @Override public void tick() {
            LivingEntity target = validTarget(mob);
            if (target == null) return;
            if (cooldown > 0) cooldown--;

            if (attackTicks >= 0) {
                tickAttack(target);
                return;
            }

            mob.getLookControl().setLookAt(target, 40.0F, 40.0F);
            // A new point is picked when none is set, when the 30 to 59 tick timer runs out, or
            // when the eagle is within about 1.22 blocks of it (the square root of 1.5).
            if (hover == null || --repick <= 0 || mob.position().distanceToSqr(hover) < 1.5) {
                hover = pickHover(target, false);
                repick = 30 + mob.getRandom().nextInt(30);
            }
            // Steering goes straight to the move control every tick instead of using path
            // navigation.
            mob.getMoveControl().setWantedPosition(hover.x, hover.y, hover.z, 1.0);
            if (++stuckTimer >= 20) {
                stuckTimer = 0;
                // Moving less than about 0.63 blocks (the square root of 0.4) over 20 ticks counts
                // as stuck, so the eagle gets a higher hover point and a 0.3 upward kick.
                if (mob.position().distanceToSqr(lastPos) < 0.4) {
                    hover = pickHover(target, true);
                    mob.setDeltaMovement(mob.getDeltaMovement().add(0, 0.3, 0));
                }
                lastPos = mob.position();
            }

            // Height is ignored here; the dive also needs the eagle at least 2.5 blocks above the
            // target's feet.
            double horiz = Math.hypot(target.getX() - mob.getX(), target.getZ() - mob.getZ());
            if (cooldown <= 0 && horiz <= 7.0 && mob.getY() >= target.getY() + 2.5
                    && mob.hasLineOfSight(target)) {
                attackTicks = 0;
                diveHit = false;
                mob.playAnimId(EagleHordeAnim.DIVE_LANCE.ordinal());
            }
        }

        private void tickAttack(LivingEntity target) {
            attackTicks++;
            int t = attackTicks;
            if (t < DIVE_START) {
                mob.faceTowards(target);
                // Damping by 0.7 each tick leaves about 0.0023 of the starting speed after the 17
                // wind-up ticks, so the eagle nearly hangs in place before diving.
                mob.setDeltaMovement(mob.getDeltaMovement().scale(0.7));
            } else if (t <= DIVE_END) {
                // The dive line is fixed once, from 60% of the eagle's height toward the target's
                // mid-body; it is not re-aimed if the target moves.
                if (t == DIVE_START) {
                    Vec3 from = mob.position().add(0, mob.getBbHeight() * 0.6, 0);
                    diveDir = target.position().add(0, target.getBbHeight() * 0.5, 0)
                            .subtract(from).normalize();
                    mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                            SoundEvents.PHANTOM_SWOOP, SoundSource.HOSTILE, 1.0F, 1.2F);
                }
                if (!diveHit) {
                    // Velocity is overwritten every tick rather than added to, so the plunge keeps
                    // a steady 0.95 along the dive line.
                    mob.setDeltaMovement(diveDir.scale(0.95));
                    mob.hasImpulse = true;
                    // The lance tip sits 1.6 blocks ahead of the eagle's chest point; it hits if
                    // the tip is inside the target's box grown by 0.4 or within 1.7 blocks of the
                    // target's centre.
                    Vec3 tip = mob.position().add(0, mob.getBbHeight() * 0.6, 0)
                            .add(diveDir.scale(1.6));
                    if (target.getBoundingBox().inflate(0.4).contains(tip)
                            || tip.distanceToSqr(target.position().add(0, target.getBbHeight() * 0.5, 0)) <= 1.7 * 1.7) {
                        diveHit = true;
                        // Knockback is applied only when the damage goes through, but the strike
                        // effect plays on any contact.
                        if (mob.doHurtTarget(target)) {
                            target.knockback(0.5, mob.getX() - target.getX(), mob.getZ() - target.getZ());
                        }
                        mob.onStrikeEffect(true);
                    }
                    // Hitting a wall, a ceiling or the ground also ends the thrust, so a miss does
                    // not keep pushing the eagle into terrain.
                    if (mob.horizontalCollision || mob.verticalCollision || mob.onGround()) diveHit = true;
                } else {
                    // After contact, speed halves each tick until the dive window closes.
                    mob.setDeltaMovement(mob.getDeltaMovement().scale(0.5));
                }
            } else {
                // From tick 31 on, the target height is set 3 above the current position on each
                // tick, so the eagle keeps climbing until the animation ends.
                mob.getMoveControl().setWantedPosition(mob.getX(), mob.getY() + 3.0, mob.getZ(), 1.0);
            }
            if (t >= EagleHordeAnim.DIVE_LANCE.ticks()) {
                attackTicks = -1;
                // The cooldown is 70 to 109 ticks, and clearing hover makes the eagle pick a fresh
                // circling point afterwards.
                cooldown = 70 + mob.getRandom().nextInt(40);
                hover = null;
                mob.clearAnim();
            }
        }
    }

    /**
     * Bat medic — hovers near the nearest injured Wilders member and casts an area heal.
     */
    public static final class BatSupportGoal extends Goal {
        private final BatHordeEntity mob;
        private int attackTicks = -1;
        private int cooldown = 40;
        /**
         * Chosen in canUse and used only as the point to move toward; the heal itself covers every
         * injured member in range.
         */
        private LivingEntity ally;
        /**
         * Limits the ally search to once per 10 canUse calls; it starts at 0, so the first call
         * searches.
         */
        private int scan;

        private static final int HEAL_TICK = 28;

        public BatSupportGoal(BatHordeEntity mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /**
         * The query box is a cube, so entities in its corners can lie beyond the range; the bat
         * itself is excluded, and so is any entity at full health.
         */
        private List<LivingEntity> injured(double range) {
            return mob.level().getEntitiesOfClass(LivingEntity.class,
                    mob.getBoundingBox().inflate(range),
                    e -> e != mob && e instanceof WildersMember && e.isAlive() && !e.isRemoved()
                            && e.getHealth() < e.getMaxHealth());
        }

        @Override public boolean canUse() {
            if (attackTicks >= 0) return true;
            if (--scan > 0) return false;
            scan = 10;
            // The search uses a fixed 16 block radius, separate from the configured heal range.
            ally = nearest(injured(16.0));
            return ally != null;
        }

        private LivingEntity nearest(List<LivingEntity> list) {
            LivingEntity best = null;
            double bd = Double.MAX_VALUE;
            for (LivingEntity e : list) {
                double dd = e.distanceToSqr(mob);
                // The strict comparison keeps the first of several equally distant allies.
                if (dd < bd) { bd = dd; best = e; }
            }
            return best;
        }

        /**
         * A cast in progress always finishes; otherwise the goal lasts only while the chosen ally
         * is alive and still injured.
         */
        @Override public boolean canContinueToUse() {
            return attackTicks >= 0
                    || (ally != null && ally.isAlive() && !ally.isRemoved()
                            && ally.getHealth() < ally.getMaxHealth());
        }

        @Override public boolean requiresUpdateEveryTick() { return true; }

        @Override public void stop() {
            if (attackTicks >= 0) mob.clearAnim();
            attackTicks = -1;
            ally = null;
        }

        @Override public void tick() {
            // No hostile target is involved, so validTarget is never consulted here.
            if (cooldown > 0) cooldown--;

            if (attackTicks >= 0) {
                attackTicks++;
                // Velocity shrinks by 0.8 each tick so the bat settles while casting.
                mob.setDeltaMovement(mob.getDeltaMovement().scale(0.8));
                if (attackTicks == HEAL_TICK) heal();
                if (attackTicks >= BatHordeAnim.HEAL_CAST.ticks()) {
                    attackTicks = -1;
                    // The cooldown is read from config at the end of each cast, so config changes
                    // apply to the next cycle.
                    cooldown = DecayConfig.BAT_HORDE_HEAL_COOLDOWN_TICKS.get();
                    mob.clearAnim();
                }
                return;
            }

            if (ally == null) return;
            double range = DecayConfig.BAT_HORDE_HEAL_RANGE.get();
            mob.getLookControl().setLookAt(ally, 30.0F, 30.0F);
            double d = mob.distanceTo(ally);
            // With a range of 8 the bat approaches only when farther than 4 blocks, aiming 0.8
            // above the ally's head, but it may cast anywhere within 8.
            if (d > Math.max(2.5, range * 0.5)) {
                mob.getMoveControl().setWantedPosition(ally.getX(),
                        ally.getY() + ally.getBbHeight() + 0.8, ally.getZ(), 1.2);
            }
            if (cooldown <= 0 && d <= range) {
                attackTicks = 0;
                mob.playAnimId(BatHordeAnim.HEAL_CAST.ordinal());
            }
        }

        private void heal() {
            // Only acts on the server level; anywhere else the heal tick passes with no effect.
            if (!(mob.level() instanceof ServerLevel sl)) return;
            float amt = DecayConfig.BAT_HORDE_HEAL_AMOUNT.get().floatValue();
            // The box query is narrowed by exact distance, so only members within the true radius
            // are healed.
            for (LivingEntity e : injured(DecayConfig.BAT_HORDE_HEAL_RANGE.get())) {
                if (e.distanceTo(mob) <= DecayConfig.BAT_HORDE_HEAL_RANGE.get()) {
                    e.heal(amt);
                    // Sends 3 heart particles per healed entity, spread 0.3, 0.2 and 0.3 around a
                    // point just above its head.
                    sl.sendParticles(ParticleTypes.HEART, e.getX(), e.getY() + e.getBbHeight() + 0.3,
                            e.getZ(), 3, 0.3, 0.2, 0.3, 0.01);
                }
            }
            sl.playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.HOSTILE, 1.0F, 1.2F);
        }
    }
}
