/*
 * Runs a boss monster whose attacks are timed skills chosen and executed entirely on the server,
 * with only an animation id and its start tick synced so clients can play the matching animation.
 * Each server AI step counts down the cooldowns and the pause between skills, advances thrown
 * slime globs and the slowing pools they leave, then either advances the running skill frame by
 * frame or, once the pause reaches zero, picks a weighted skill from the target's distance. A
 * skill lasts as long as its animation, and ending it sets the pause and that skill's cooldown.
 * Players who damage the boss are recorded and saved. On death it plays a shake, one final blast
 * and a one-time loot and reward grant before removal, and natural spawns pass config gates before
 * the vanilla monster checks.
 */
package com.daldatia.entity.amalgam;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.registry.ModEntities;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Amalgam boss: a slow, zombie-like monster that fights with timed,
 * telegraphed skills (limp swing, rib volley, explosion, slime throw).
 * Skill logic runs on the server; the active animation is synced to clients
 * as an anim id plus start time so every client renders the same phase.
 */
public class AmalgamEntity extends Monster {

    /** Synced: ordinal of the active {@link AmalgamAnim}, {@code -1} = none. */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(AmalgamEntity.class, EntityDataSerializers.INT);
    /** Synced: server game-time the active animation started. */
    private static final EntityDataAccessor<Long> DATA_ANIM_START =
            SynchedEntityData.defineId(AmalgamEntity.class, EntityDataSerializers.LONG);

    // Skill phase landmarks (server ticks since the skill began).
    private static final int PUNCH_LOCK = 10;
    /**
     * Strike tick for the punch, four ticks after PUNCH_LOCK freezes the facing.
     */
    private static final int PUNCH_HIT = 14;
    /**
     * Until this tick the arrow aim point follows the target; ARROW_FIRE shoots two ticks later at
     * the last recorded point.
     */
    private static final int ARROW_LOCK = 16;
    private static final int ARROW_FIRE = 18;
    /**
     * The red warning ring runs from this tick until EXPLODE_IMPACT, 25 ticks of telegraph before
     * the blast.
     */
    private static final int EXPLODE_WARN = 12;
    private static final int EXPLODE_IMPACT = 37;
    /**
     * Landing spot is marked at tick 12 and the glob is thrown at tick 22.
     */
    private static final int SLIME_MARK = 12;
    private static final int SLIME_THROW = 22;
    /**
     * Ticks a glob spends in the air; tickGlobs divides its age by this to get the arc fraction.
     */
    private static final int SLIME_FLIGHT = 18;
    /**
     * Cap on live pools; landGlob drops the oldest when a new one would exceed it.
     */
    private static final int MAX_POOLS = 5;
    /**
     * deathTime thresholds: puffs at 40, 44 and 48, then the single death blast at 52.
     */
    private static final int DEATH_SHAKE = 40;
    private static final int DEATH_BLAST = 52;

    /**
     * NONE means idle; it is also the starting value of lastSkill, so no skill is excluded from
     * the first pick.
     */
    private enum Skill { NONE, PUNCH, ARROWS, EXPLOSION, SLIME }

    // Warning telegraph tints.
    private static final DustParticleOptions WARN_RED = new DustParticleOptions(new Vector3f(1.0f, 0.25f, 0.15f), 1.4f);
    /**
     * Green marks the slime target ring and the pools; red marks the explosion radius.
     */
    private static final DustParticleOptions WARN_GREEN = new DustParticleOptions(new Vector3f(0.45f, 0.95f, 0.25f), 1.4f);

    /**
     * ChaseGoal reads this and stops moving the boss whenever it is not NONE.
     */
    private Skill skill = Skill.NONE;
    /**
     * Skill that ended most recently; chooseSkill drops it from the pick whenever another
     * candidate exists.
     */
    private Skill lastSkill = Skill.NONE;
    /**
     * Ticks since beginSkill; tickSkill passes it as t to the skill handlers.
     */
    private int skillTicks;
    /**
     * Ticks before chooseSkill may run; 40 at spawn, then reset by endSkill.
     */
    private int gap = 40;
    /**
     * Cooldowns are in ticks and count down every AI step; arrows start at 0 so they are available
     * at once, while explosion and slime start at 100 and 300.
     */
    private int arrowCd;
    private int explosionCd = 100;
    private int slimeCd = 300;
    /**
     * Yaw recorded during the windup and reapplied every tick after the lock tick.
     */
    private float lockYaw;
    /**
     * Arrow aim point, 60% up the target's height, refreshed each tick until ARROW_LOCK.
     */
    private Vec3 aimPos = Vec3.ZERO;
    /**
     * Vec3.ZERO means no spot is marked; tickSlime tests lengthSqr() > 0 before drawing or
     * throwing.
     */
    private Vec3 slimeSpot = Vec3.ZERO;
    /**
     * UUIDs already struck by the current punch or blast, so each player is hit at most once per
     * strike.
     */
    private final Set<UUID> hitSet = new HashSet<>();
    /** Every player that damaged the boss, for the per-player reward grant. */
    private final Set<UUID> participants = new HashSet<>();
    /**
     * Globs are not entities; they exist only here and are drawn as particles each tick.
     */
    private final List<Glob> globs = new ArrayList<>();
    private final List<Pool> pools = new ArrayList<>();
    /**
     * Saved with the entity so a reload after the reward cannot grant it again.
     */
    private boolean rewarded;
    /**
     * Guards the death blast so it fires once.
     */
    private boolean blasted;

    /**
     * Glob position is a linear blend from start to end plus a parabolic lift, driven by age in
     * ticks.
     */
    private static final class Glob {
        final Vec3 start;
        final Vec3 end;
        int age;

        Glob(Vec3 start, Vec3 end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Pool ttl counts remaining ticks; tickPools removes the pool when it reaches zero.
     */
    private static final class Pool {
        final Vec3 center;
        int ttl;

        Pool(Vec3 center, int ttl) {
            this.center = center;
            this.ttl = ttl;
        }
    }

    public AmalgamEntity(EntityType<? extends AmalgamEntity> type, Level level) {
        super(type, level);
        // Never drop vanilla XP — the rewards come only from the death finish.
        this.xpReward = 0;
    }

    /** Default attributes; health/attack/armor re-sync from config each spawn. */
    public static AttributeSupplier.Builder createAttributes() {
        // MAX_HEALTH, ATTACK_DAMAGE and ARMOR here are only defaults; onAddedToLevel replaces them
        // with config values.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4);
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!level().isClientSide) {
            // Captured before the max changes: a fresh boss is raised to the new configured max,
            // while a damaged one keeps its current health, e.g. 60 of 120 stays 60 when config
            // sets 200.
            boolean full = getHealth() >= getMaxHealth();
            getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.AMALGAM_MAX_HEALTH.get());
            getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.AMALGAM_ATTACK.get());
            getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.AMALGAM_ARMOR.get());
            if (full) {
                setHealth(getMaxHealth());
            }
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // -1 is the same "no animation" value clearAnim writes.
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_START, 0L);
    }

    /**
     * Synced ordinal of the active AmalgamAnim, or -1 when none plays.
     */
    public int getAnimId() {
        return entityData.get(DATA_ANIM);
    }

    /** Ticks since the active animation started, interpolated for smooth render. */
    public float getAnimTime(float partialTick) {
        // Server start tick against the local game time gives elapsed ticks, e.g. start 1000, now
        // 1005, partial 0.5 gives 5.5.
        return (level().getGameTime() - entityData.get(DATA_ANIM_START)) + partialTick;
    }

    /**
     * Always rewrites the start tick, so replaying the same animation restarts it from zero.
     */
    private void playAnim(AmalgamAnim anim) {
        entityData.set(DATA_ANIM, anim.ordinal());
        entityData.set(DATA_ANIM_START, level().getGameTime());
    }

    /**
     * Only the id is reset; the stale start tick is ignored while the id is -1.
     */
    private void clearAnim() {
        entityData.set(DATA_ANIM, -1);
    }

    // ---- Goals / targeting -------------------------------------------------

    @Override
    protected void registerGoals() {
        // Priority 0 keeps the boss afloat ahead of chasing or strolling.
        goalSelector.addGoal(0, new FloatGoal(this));
        // Plain Monster chase: move toward the target when outside melee range;
        // the skill dispatch in customServerAiStep owns attacking.
        goalSelector.addGoal(2, new ChaseGoal(this));
        // Strolls only when there is no target, so wandering never competes with the chase.
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.6) {
            @Override
            public boolean canUse() {
                return getTarget() == null && super.canUse();
            }
        });
        // Retaliation first; the true flag on the player goal requires line of sight to acquire a
        // player.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Chases the target only when farther than melee range and no skill is running. */
    private static final class ChaseGoal extends Goal {
        private final AmalgamEntity boss;

        ChaseGoal(AmalgamEntity boss) {
            this.boss = boss;
            // MOVE flag makes this goal exclusive with the stroll goal while it runs.
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            LivingEntity t = boss.getTarget();
            // Any running skill blocks the chase; canContinueToUse repeats this test, so beginning
            // a skill ends the goal and stop() halts navigation.
            return t != null && t.isAlive() && boss.skill == Skill.NONE;
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public void tick() {
            LivingEntity t = boss.getTarget();
            if (t == null) {
                return;
            }
            // Horizontal distance only; height differences do not keep the boss walking.
            double d = Math.hypot(t.getX() - boss.getX(), t.getZ() - boss.getZ());
            if (d > 2.6) {
                // Re-paths every 8 ticks or when the current path is finished, not every tick;
                // inside 2.6 blocks it stands still for the skills.
                if (boss.tickCount % 8 == 0 || boss.getNavigation().isDone()) {
                    boss.getNavigation().moveTo(t, 1.0);
                }
            } else {
                boss.getNavigation().stop();
            }
        }

        @Override
        public void stop() {
            boss.getNavigation().stop();
        }
    }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        super.setTarget(target);
        // Once engaged, the boss is never despawned.
        if (target != null && !level().isClientSide) {
            setPersistenceRequired();
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only damage the base call accepted counts; getEntity is the causing entity, so a
        // player's projectile also credits that player.
        boolean result = super.hurt(source, amount);
        // Remember every player that landed damage for the reward grant.
        if (result && !level().isClientSide && source.getEntity() instanceof ServerPlayer player) {
            participants.add(player.getUUID());
        }
        return result;
    }

    // ---- Skill dispatch (server) -------------------------------------------

    @Override
    protected void customServerAiStep() {
        // Cooldowns and the pause tick down even while a skill runs.
        super.customServerAiStep();
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        if (arrowCd > 0) {
            arrowCd--;
        }
        if (explosionCd > 0) {
            explosionCd--;
        }
        if (slimeCd > 0) {
            slimeCd--;
        }
        if (gap > 0) {
            gap--;
        }
        // Hazards advance before any target check, so in-flight globs and pools keep working after
        // the target is lost.
        tickGlobs(level);
        tickPools(level);

        LivingEntity target = getTarget();
        // Spectators and creative players are not valid targets.
        boolean valid = target != null && target.isAlive()
                && !(target instanceof Player p && (p.isSpectator() || p.isCreative()));

        if (skill != Skill.NONE) {
            // A lost target ends the skill, except a slime throw, which plays out.
            if (!valid && skill != Skill.SLIME) {
                endSkill();
                return;
            }
            tickSkill(level, valid ? target : null);
            return;
        }
        if (!valid) {
            return;
        }
        // Face a close target between skills; the skill selector owns attacking.
        if (distanceToSqr(target) < 36.0) {
            faceToward(target.position());
        }
        // chooseSkill can return without starting anything; gap stays at 0 and it retries next
        // tick.
        if (gap <= 0) {
            chooseSkill(level, target);
        }
    }

    private void chooseSkill(ServerLevel level, LivingEntity target) {
        double dist = Math.hypot(target.getX() - getX(), target.getZ() - getZ());
        double reach = DecayConfig.AMALGAM_PUNCH_RANGE.get();
        RandomSource r = getRandom();
        boolean sight = hasLineOfSight(target);
        List<Skill> pool = new ArrayList<>();
        // The 0.4 margin keeps punches to targets clearly inside reach; three PUNCH entries weight
        // it, e.g. [P,P,P,E] gives a 3-in-4 punch chance.
        if (dist <= reach - 0.4) {
            pool.add(Skill.PUNCH);
            pool.add(Skill.PUNCH);
            pool.add(Skill.PUNCH);
            if (explosionCd <= 0) {
                pool.add(Skill.EXPLOSION);
            }
        } else if (dist <= DecayConfig.AMALGAM_EXPLOSION_RADIUS.get() - 0.5) {
            // Out of punch reach but inside the blast radius: detonate only when off cooldown.
            if (explosionCd <= 0) {
                pool.add(Skill.EXPLOSION);
            }
        }
        // Arrows get two entries; slime also needs a 35% roll and, nested in the 6..20 window, can
        // only be picked between 6 and 18 blocks.
        if (sight && dist >= 6.0 && dist <= 20.0) {
            if (arrowCd <= 0) {
                pool.add(Skill.ARROWS);
                pool.add(Skill.ARROWS);
            }
            if (slimeCd <= 0 && dist >= 5.0 && dist <= 18.0 && r.nextFloat() < 0.35f) {
                pool.add(Skill.SLIME);
            }
        }
        if (pool.isEmpty()) {
            return;
        }

        // Repeats are excluded only when something else remains, e.g. last PUNCH with [P,P,P,E]
        // leaves [E] and forces the explosion; a pool of only the last skill still repeats it.
        List<Skill> candidates = new ArrayList<>(pool);
        candidates.removeIf(s -> s == lastSkill);
        if (!candidates.isEmpty()) {
            pool = candidates;
        }
        beginSkill(level, pool.get(r.nextInt(pool.size())), target);
    }

    private void beginSkill(ServerLevel level, Skill s, LivingEntity target) {
        skill = s;
        skillTicks = 0;
        hitSet.clear();
        getNavigation().stop();
        // Lock yaw at skill start; the windup can track briefly, the strike freezes.
        lockYaw = getYRot();
        faceToward(target.position());
        lockYaw = getYRot();
        switch (s) {
            case PUNCH -> playAnim(AmalgamAnim.LIMP_SWING);
            case ARROWS -> playAnim(AmalgamAnim.RIB_VOLLEY);
            case EXPLOSION -> playAnim(AmalgamAnim.EXPLOSION);
            case SLIME -> playAnim(AmalgamAnim.SLIME_ARM);
            default -> { }
        }
    }

    private void endSkill() {
        Skill finished = skill;
        lastSkill = finished;
        skill = Skill.NONE;
        skillTicks = 0;
        hitSet.clear();
        clearAnim();
        // Pause is the config value plus 0..19 ticks, e.g. config 30 gives 30 to 49.
        gap = DecayConfig.AMALGAM_SKILL_GAP.get() + getRandom().nextInt(20);
        switch (finished) {
            // Config cooldowns are seconds, converted to ticks by ×20; PUNCH has no cooldown and
            // is paced only by the pause.
            case ARROWS -> arrowCd = DecayConfig.AMALGAM_ARROW_COOLDOWN.get() * 20;
            case EXPLOSION -> explosionCd = DecayConfig.AMALGAM_EXPLOSION_COOLDOWN.get() * 20;
            case SLIME -> slimeCd = DecayConfig.AMALGAM_SLIME_COOLDOWN.get() * 20;
            default -> { }
        }
    }

    /**
     * A skill lasts as long as its animation's tick count; NONE falls to the default arm, though
     * tickSkill only calls this with a running skill.
     */
    private AmalgamAnim animOf(Skill s) {
        return switch (s) {
            case PUNCH -> AmalgamAnim.LIMP_SWING;
            case ARROWS -> AmalgamAnim.RIB_VOLLEY;
            case EXPLOSION -> AmalgamAnim.EXPLOSION;
            default -> AmalgamAnim.SLIME_ARM;
        };
    }

    /** Runs the active skill's frame events, then ends the skill on schedule. */
    private void tickSkill(ServerLevel level, @Nullable LivingEntity target) {
        // Elapsed skill time, counted on the server.
        int t = skillTicks;
        switch (skill) {
            case PUNCH -> tickPunch(level, target, t);
            case ARROWS -> tickArrows(level, target, t);
            case EXPLOSION -> tickExplosion(level, target, t);
            case SLIME -> tickSlime(level, target, t);
            default -> { }
        }
        // Incremented after the handler, so each handler sees t = 0 on its first tick; frame
        // landmarks must stay below the animation length to fire.
        skillTicks++;
        if (skillTicks >= animOf(skill).ticks()) {
            endSkill();
        }
    }

    /** Face the target during the windup, hold the locked facing at the strike. */
    private void aim(@Nullable LivingEntity target, int t, int lockTick) {
        // Before lockTick the boss tracks the target and records the yaw; from lockTick on,
        // lockYaw is reapplied each tick. A null target during windup simply holds the last yaw.
        if (t < lockTick && target != null) {
            faceToward(target.position());
            lockYaw = getYRot();
        } else {
            setFacing(lockYaw);
        }
    }

    private void faceToward(Vec3 p) {
        double dx = p.x - getX();
        double dz = p.z - getZ();
        // Under 0.01 blocks horizontally the angle is meaningless, so facing is left alone.
        if (dx * dx + dz * dz < 1.0e-4) {
            return;
        }
        // atan2 measures from +X while yaw 0 faces +Z, hence −90: a target due +Z gives 90° − 90°
        // = yaw 0.
        setFacing((float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f);
    }

    /**
     * Body and head are set too so the model and the look direction match the locked yaw.
     */
    private void setFacing(float yaw) {
        setYRot(yaw);
        yBodyRot = yaw;
        yHeadRot = yaw;
    }

    /**
     * Horizontal unit vector from the yaw with zero pitch.
     */
    private Vec3 forward() {
        return Vec3.directionFromRotation(0.0f, getYRot());
    }

    /**
     * Same rule customServerAiStep uses for a valid target: living, not spectator, not creative.
     */
    private static boolean damageable(LivingEntity e) {
        return e.isAlive() && !(e instanceof Player p && (p.isSpectator() || p.isCreative()));
    }

    private void tickPunch(ServerLevel level, @Nullable LivingEntity target, int t) {
        aim(target, t, PUNCH_LOCK);
        if (t == 2) {
            playSound(SoundEvents.ZOMBIE_AMBIENT, 1.6f, 0.5f);
        }
        if (t != PUNCH_HIT) {
            return;
        }
        double reach = DecayConfig.AMALGAM_PUNCH_RANGE.get();
        Vec3 fwd = forward();
        Vec3 origin = position();
        // Broad prefilter only; the distance, height and cone checks below decide the hit.
        AABB box = getBoundingBox().inflate(reach + 1.0, 1.5, reach + 1.0);
        boolean connected = false;
        // Only players are collected; other mobs in the swing are untouched.
        for (LivingEntity e : level.getEntitiesOfClass(Player.class, box, AmalgamEntity::damageable)) {
            Vec3 rel = new Vec3(e.getX() - origin.x, 0.0, e.getZ() - origin.z);
            double d = rel.length();
            // Adding half the player's width lets a hitbox edge inside reach count.
            if (d > reach + e.getBbWidth() * 0.5) {
                continue;
            }
            // Vertical window: feet no more than 3 blocks above the boss's feet and eyes no more
            // than 0.5 below them.
            if (e.getY() > getY() + 3.0 || e.getEyeY() < getY() - 0.5) {
                continue;
            }
            // Front arc: anything within 0.6 blocks of the origin is always hit;
            // anything farther out must be in the front cone.
            if (d > 0.6 && rel.normalize().dot(fwd) < 0.5) {
                continue;
            }
            // add() is false for a repeat, so each player is struck once; doHurtTarget uses the
            // ATTACK_DAMAGE attribute and connected records whether any hit landed.
            if (hitSet.add(e.getUUID())) {
                connected |= doHurtTarget(e);
                // Knockback points away from the boss, falling back to forward when the player
                // stands on its centre; hurtMarked makes the server send the new velocity to that
                // player.
                Vec3 push = d > 0.01 ? rel.normalize() : fwd;
                e.push(push.x * 0.7, 0.25, push.z * 0.7);
                e.hurtMarked = true;
            }
        }
        // Crit burst 2.2 blocks ahead plays whether or not anything was hit.
        level.sendParticles(ParticleTypes.CRIT, origin.x + fwd.x * 2.2,
                origin.y + 1.4, origin.z + fwd.z * 2.2, 10, 0.5, 0.4, 0.5, 0.1);
        playSound(connected ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP,
                1.4f, 0.6f);
    }

    private void tickArrows(ServerLevel level, @Nullable LivingEntity target, int t) {
        aim(target, t, ARROW_LOCK);
        if (t == 4) {
            playSound(SoundEvents.SKELETON_AMBIENT, 1.6f, 0.6f);
        }
        // After the lock the aim point freezes, so the volley goes to where the target was at tick
        // 15.
        if (t < ARROW_LOCK && target != null) {
            aimPos = target.position().add(0.0, target.getBbHeight() * 0.6, 0.0);
        }
        // Charge sparks on ticks 0, 3, 6, 9 and 12.
        if (t < 14 && t % 3 == 0) {
            Vec3 c = position().add(forward().scale(0.7)).add(0.0, 1.4, 0.0);
            level.sendParticles(ParticleTypes.CRIT, c.x, c.y, c.z, 3, 0.3, 0.3, 0.3, 0.02);
        }
        if (t != ARROW_FIRE) {
            return;
        }
        Vec3 origin = position().add(forward().scale(0.8)).add(0.0, 1.5, 0.0);
        Vec3 dir = aimPos.subtract(origin);
        // Skips firing if the aim point is within 0.1 blocks of the muzzle, where normalizing
        // would be unstable.
        if (dir.lengthSqr() < 1.0e-2) {
            return;
        }
        dir = dir.normalize();
        // Three arrows fanned −9°, 0° and +9° about the vertical axis around the aim direction.
        for (double deg : new double[] {-9.0, 0.0, 9.0}) {
            fireArrow(level, origin, dir.yRot((float) Math.toRadians(deg)));
        }
        playSound(SoundEvents.SKELETON_SHOOT, 1.6f, 0.7f);
    }

    private void fireArrow(ServerLevel level, Vec3 origin, Vec3 dir) {
        Arrow arrow = EntityType.ARROW.create(level);
        if (arrow == null) {
            return;
        }
        double speed = 1.3;
        arrow.setOwner(this);
        arrow.setPos(origin.x, origin.y, origin.z);
        // Boss arrows cannot be picked up.
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        // Arrow damage scales with speed, so divide it out of the configured value.
        arrow.setBaseDamage(DecayConfig.AMALGAM_ARROW_DAMAGE.get() / speed);
        // Zero inaccuracy keeps the fan exact.
        arrow.shoot(dir.x, dir.y, dir.z, (float) speed, 0.0f);
        level.addFreshEntity(arrow);
    }

    private void tickExplosion(ServerLevel level, @Nullable LivingEntity target, int t) {
        aim(target, t, EXPLODE_WARN);
        double radius = DecayConfig.AMALGAM_EXPLOSION_RADIUS.get();
        if (t == EXPLODE_WARN) {
            playSound(SoundEvents.CREEPER_PRIMED, 2.0f, 0.6f);
        }
        // Ring drawn on even ticks 12..36; point count grows 24 + (t − 12), from 24 at tick 12 to
        // 48 at tick 36.
        if (t >= EXPLODE_WARN && t < EXPLODE_IMPACT && t % 2 == 0) {
            int points = 24 + (t - EXPLODE_WARN);
            for (int i = 0; i < points; i++) {
                double a = i * (Math.PI * 2.0 / points);
                level.sendParticles(WARN_RED, getX() + Math.cos(a) * radius,
                        getY() + 0.15, getZ() + Math.sin(a) * radius, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        if (t != EXPLODE_IMPACT) {
            return;
        }
        // hitSet was cleared in beginSkill, so each player in range takes this blast once.
        blast(level, radius);
    }

    /**
     * Detonation shared by the explosion skill and the death finish: damage,
     * knockback and effects to players in range, no block damage.
     */
    private void blast(ServerLevel level, double radius) {
        // Reach is a horizontal circle of the given radius within a band from 1 below to 3 above
        // the boss's feet; damage uses the mob attack source, so it is credited to the boss.
        Vec3 c = position();
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, c.x, c.y + 0.8, c.z, 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ParticleTypes.POOF, c.x, c.y + 0.3, c.z, 40, radius * 0.4, 0.2, radius * 0.4, 0.15);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 3.0f, 0.8f);
        AABB box = new AABB(c.x - radius, c.y - 1.0, c.z - radius, c.x + radius, c.y + 3.0, c.z + radius);
        for (Player p : level.getEntitiesOfClass(Player.class, box, AmalgamEntity::damageable)) {
            Vec3 rel = new Vec3(p.getX() - c.x, 0.0, p.getZ() - c.z);
            // Box corners beyond the radius are dropped; so is anyone already in hitSet.
            if (rel.length() > radius || !hitSet.add(p.getUUID())) {
                continue;
            }
            p.hurt(level.damageSources().mobAttack(this),
                    DecayConfig.AMALGAM_EXPLOSION_DAMAGE.get().floatValue());
            // A player at the exact centre is pushed along forward instead.
            Vec3 dir = rel.lengthSqr() > 1.0e-4 ? rel.normalize() : forward();
            p.push(dir.x * 1.3, 0.5, dir.z * 1.3);
            p.hurtMarked = true;
        }
    }

    private void tickSlime(ServerLevel level, @Nullable LivingEntity target, int t) {
        aim(target, t, SLIME_MARK);
        if (t == 3) {
            playSound(SoundEvents.SLIME_SQUISH, 2.0f, 0.5f);
        }
        // Spot is fixed once, on the ground under the target, scanning from 0.2 above its feet;
        // with no target at this tick nothing is marked or thrown.
        if (t == SLIME_MARK && target != null) {
            double gy = groundY(level, target.getX(), target.getY() + 0.2, target.getZ());
            slimeSpot = new Vec3(target.getX(), gy, target.getZ());
        }
        // Ring redrawn on even ticks until tick 40; 20 steps of π/10 close a full circle.
        if (t >= SLIME_MARK && slimeSpot.lengthSqr() > 0.0 && t % 2 == 0 && t < 40) {
            double radius = DecayConfig.AMALGAM_SLIME_POOL_RADIUS.get();
            for (int i = 0; i < 20; i++) {
                double a = i * 0.31415926535897932;
                level.sendParticles(WARN_GREEN, slimeSpot.x + Math.cos(a) * radius,
                        slimeSpot.y + 0.12, slimeSpot.z + Math.sin(a) * radius, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        // Glob starts 1 block ahead and 2 up, the throwing hand.
        if (t == SLIME_THROW && slimeSpot.lengthSqr() > 0.0) {
            Vec3 hand = position().add(forward().scale(1.0)).add(0.0, 2.0, 0.0);
            globs.add(new Glob(hand, slimeSpot));
            playSound(SoundEvents.SLIME_JUMP, 2.0f, 0.6f);
        }
        // Cleared on the skill's last tick so the next slime skill cannot reuse an old spot.
        if (t == animOf(Skill.SLIME).ticks() - 1) {
            slimeSpot = Vec3.ZERO;
        }
    }

    /** Scans down from y for the first solid block top, up to 12 blocks. */
    private double groundY(ServerLevel level, double x, double y, double z) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        for (int i = 0; i < 12; i++) {
            BlockState s = level.getBlockState(m);
            if (!s.getCollisionShape(level, m).isEmpty()) {
                return m.getY() + s.getCollisionShape(level, m).max(Direction.Axis.Y);
            }
            m.move(0, -1, 0);
        }
        return y;
    }

    private void tickGlobs(ServerLevel level) {
        Iterator<Glob> it = globs.iterator();
        while (it.hasNext()) {
            Glob g = it.next();
            g.age++;
            // u runs 0..1 over SLIME_FLIGHT ticks; lift 16·u·(1−u) peaks at 4 blocks when u is
            // 0.5, at age 9.
            double u = Math.min(1.0, g.age / (double) SLIME_FLIGHT);
            Vec3 p = g.start.lerp(g.end, u).add(0.0, 4.0 * u * (1.0 - u) * 4.0, 0.0);
            level.sendParticles(ParticleTypes.ITEM_SLIME, p.x, p.y, p.z, 8, 0.25, 0.25, 0.25, 0.02);
            // Lands and is removed when age reaches SLIME_FLIGHT.
            if (u >= 1.0) {
                landGlob(level, g.end);
                it.remove();
            }
        }
    }

    private void landGlob(ServerLevel level, Vec3 spot) {
        level.sendParticles(ParticleTypes.ITEM_SLIME, spot.x, spot.y + 0.3, spot.z, 40, 1.0, 0.3, 1.0, 0.15);
        level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 2.0f, 0.7f);
        // Removing index 0 drops the oldest pool, keeping at most MAX_POOLS.
        if (pools.size() >= MAX_POOLS) {
            pools.remove(0);
        }
        pools.add(new Pool(spot, DecayConfig.AMALGAM_SLIME_POOL_SECONDS.get() * 20));
    }

    /** Slime pools: idle particles, and slowness on players standing inside. */
    private void tickPools(ServerLevel level) {
        if (pools.isEmpty()) {
            return;
        }
        double radius = DecayConfig.AMALGAM_SLIME_POOL_RADIUS.get();
        int slowTicks = DecayConfig.AMALGAM_SLOW_SECONDS.get() * 20;
        // Effect amplifier 0 is level I, so config 2 gives amplifier 1, Slowness II.
        int amplifier = DecayConfig.AMALGAM_SLOW_LEVEL.get() - 1;
        Iterator<Pool> it = pools.iterator();
        while (it.hasNext()) {
            Pool pool = it.next();
            // Pre-decrement removes the pool on the tick its counter reaches zero.
            if (--pool.ttl <= 0) {
                it.remove();
                continue;
            }
            Vec3 c = pool.center;
            // Every 4 ticks; the square root spreads the dots evenly over the disc area rather
            // than bunching at the centre.
            if (tickCount % 4 == 0) {
                for (int i = 0; i < 6; i++) {
                    double a = getRandom().nextDouble() * Math.PI * 2.0;
                    double d = Math.sqrt(getRandom().nextDouble()) * radius;
                    level.sendParticles(WARN_GREEN, c.x + Math.cos(a) * d, c.y + 0.1,
                            c.z + Math.sin(a) * d, 1, 0.0, 0.0, 0.0, 0.0);
                }
                level.sendParticles(ParticleTypes.ITEM_SLIME, c.x, c.y + 0.1, c.z,
                        2, radius * 0.5, 0.05, radius * 0.5, 0.0);
            }
            // Slowness is reapplied every 5 ticks, clocked by the boss's own tickCount for all
            // pools.
            if (tickCount % 5 != 0) {
                continue;
            }
            AABB box = new AABB(c.x - radius, c.y - 0.5, c.z - radius, c.x + radius, c.y + 1.6, c.z + radius);
            for (Player p : level.getEntitiesOfClass(Player.class, box, AmalgamEntity::damageable)) {
                if (Math.hypot(p.getX() - c.x, p.getZ() - c.z) > radius) {
                    continue;
                }
                // Not ambient, with particles and icon shown.
                p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                        slowTicks, amplifier, false, true, true));
            }
        }
    }

    /**
     * Called on death and on any removal, so globs and pools never outlive the boss.
     */
    private void clearHazards() {
        globs.clear();
        pools.clear();
    }

    // ---- Death finish -------------------------------------------------------

    @Override
    public void die(DamageSource source) {
        // skill is cleared without endSkill, so no cooldown or lastSkill change; playAnim restarts
        // timing for the death animation.
        super.die(source);
        if (level().isClientSide) {
            return;
        }
        skill = Skill.NONE;
        clearHazards();
        getNavigation().stop();
        // Clients render the death animation off this one trigger.
        playAnim(AmalgamAnim.DEATH);
    }

    @Override
    protected void tickDeath() {
        // Overrides vanilla death timing; removal waits for the full DEATH animation instead.
        deathTime++;
        if (level() instanceof ServerLevel level) {
            if (deathTime >= DEATH_SHAKE && deathTime < DEATH_BLAST && deathTime % 4 == 0) {
                level.sendParticles(ParticleTypes.POOF, getX(), getY() + 1.2, getZ(),
                        4, 0.5, 0.6, 0.5, 0.02);
            }
            if (deathTime == DEATH_BLAST && !blasted) {
                blasted = true;
                // A skill interrupted by death may have left entries, so the set is cleared to let
                // every player in range take the death blast.
                hitSet.clear();
                blast(level, DecayConfig.AMALGAM_EXPLOSION_RADIUS.get());
            }
        }
        // Server only, once the death animation's length has elapsed.
        if (!level().isClientSide && deathTime >= AmalgamAnim.DEATH.ticks() && !isRemoved()) {
            finishDeath();
        }
    }

    private void finishDeath() {
        // rewarded is checked and set before granting so a repeated call cannot reward twice.
        if (!rewarded && level() instanceof ServerLevel level) {
            rewarded = true;
            reward(level);
        }
        level().broadcastEntityEvent(this, (byte) 60);
        remove(RemovalReason.KILLED);
    }

    /** Drops the boss loot and grants the reward to every online participant. */
    private void reward(ServerLevel level) {
        RandomSource r = getRandom();
        // nextInt(2) is 0 or 1, giving 4 or 5 items.
        dropGlowing(new ItemStack(Items.GUNPOWDER, 4 + r.nextInt(2)));
        dropGlowing(new ItemStack(Items.BONE_BLOCK, 4 + r.nextInt(2)));
        dropGlowing(new ItemStack(Items.ZOMBIE_HEAD, 1));
        // Only participants currently in this level are found; anyone offline or elsewhere
        // receives nothing.
        for (UUID id : participants) {
            if (level.getPlayerByUUID(id) instanceof ServerPlayer p) {
                LionheartRewards.award(p, "night_terror", "defeated");
            }
        }
    }

    private void dropGlowing(ItemStack stack) {
        // spawnAtLocation can return null, hence the check before setting the glow.
        ItemEntity item = spawnAtLocation(stack, 0.5f);
        if (item != null) {
            item.setGlowingTag(true);
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        // Clears hazards on any removal reason, unloading included.
        clearHazards();
        super.remove(reason);
    }

    // ---- Save data ----------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the reward flag and participants are saved; a reloaded boss starts with default
        // skill state, cooldowns and no hazards.
        tag.putBoolean("Rewarded", rewarded);
        ListTag list = new ListTag();
        for (UUID id : participants) {
            list.add(NbtUtils.createUUID(id));
        }
        tag.put("Participants", list);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        rewarded = tag.getBoolean("Rewarded");
        participants.clear();
        // UUIDs are stored as int arrays; entries of any other tag type are not returned by this
        // typed read.
        for (Tag t : tag.getList("Participants", Tag.TAG_INT_ARRAY)) {
            participants.add(NbtUtils.loadUUID(t));
        }
    }

    // ---- Sounds -------------------------------------------------------------

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.ZOMBIE_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ZOMBIE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ZOMBIE_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.ZOMBIE_STEP, 0.25f, 0.7f);
    }

    @Override
    public float getVoicePitch() {
        return 0.55f; // deep slow gurgle
    }

    // ---- Natural spawning ---------------------------------------------------

    /**
     * Default monster rules plus config gates for natural spawns: an on/off
     * switch, overworld night under open sky, a per-roll chance and a cap on
     * living Amalgams.
     */
    public static boolean checkSpawnRules(EntityType<AmalgamEntity> type, ServerLevelAccessor level,
                                          MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // Never placed during chunk generation.
        if (spawnType == MobSpawnType.CHUNK_GENERATION) {
            return false;
        }
        // Only natural spawns are gated; every other spawn type goes straight to
        // the plain monster checks.
        if (spawnType == MobSpawnType.NATURAL) {
            if (!DecayConfig.AMALGAM_NATURAL_SPAWN.get()) {
                return false;
            }
            if (level.getLevel().dimension() != Level.OVERWORLD) {
                return false;
            }
            // Day time modulo 24000; the night window is 13000 to 23000 inclusive, under open sky.
            long time = level.dayTime() % 24000L;
            if (time < 13000 || time > 23000 || !level.canSeeSky(pos)) {
                return false;
            }
            // Passes with probability equal to the config chance, e.g. 0.1 lets 1 roll in 10
            // through.
            if (random.nextDouble() >= DecayConfig.AMALGAM_SPAWN_CHANCE.get()) {
                return false;
            }
            // Counts living Amalgams in this level only.
            int alive = level.getLevel()
                    .getEntities(ModEntities.AMALGAM.get(), e -> e.isAlive()).size();
            if (alive >= DecayConfig.AMALGAM_SPAWN_MAX.get()) {
                return false;
            }
        }
        // Vanilla monster checks apply to every spawn type that reaches here.
        return Monster.checkMonsterSpawnRules(type, level, spawnType, pos, random);
    }
}
