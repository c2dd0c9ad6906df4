package com.daldatia.entity.boss.mechanical.annihilator;

import com.daldatia.combat.ExplosionHandler;
import com.daldatia.combat.MechAttackManager;
import com.daldatia.combat.MechTargeting;
import com.daldatia.entity.boss.mechanical.MechanicalBossEntity;
import com.daldatia.entity.boss.mechanical.MechanicalEncounters;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;
import com.daldatia.registry.ModSounds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * The Annihilator — a flying mechanical boss. It has four attacks: fireballs
 * from its snout, a charge, a volley of shulker bullets, and a sweeping laser
 * once its health drops to {@link #LASER_HEALTH}. As it loses health it
 * summons probes.
 *
 * <p>Every attack-specific rule lives in its own class: the fireballs in
 * {@link AnnihilatorFireballAttack}, the charge in {@link AnnihilatorChargeAttack},
 * the shulker volley in {@link AnnihilatorShulkerAttack}, the laser in
 * {@link AnnihilatorLaserAttack}. This class only wires them together, carries
 * the tracking data, and gives defeat its reward.</p>
 */
public class AnnihilatorEntity extends MechanicalBossEntity {

    // ---- attack indices (order matches the manager's constructor) ----
    public static final int ATTACK_FIREBALL = 0;
    public static final int ATTACK_CHARGE = 1;
    public static final int ATTACK_SHULKER = 2;
    public static final int ATTACK_LASER = 3;

    // ---- probe summoning ----
    public static final int PROBE_START_HEALTH = 400;
    /**
     * One probe per 10 HP lost between 400 and 200 gives 20 thresholds in total, but MAX_PROBES
     * caps how many can be alive at once.
     */
    public static final int PROBE_STEP = 10;
    public static final int PROBE_END_HEALTH = 200;
    public static final int MAX_PROBES = 6;
    /** Ticks a fired bullet may live before it is removed. */
    private static final int BULLET_LIFETIME = 200;
    /** Highest the drone flies above its home centre. */
    private static final double MAX_ABOVE_HOME = 35.0;
    /** Default minimum clearance above solid ground. */
    private static final double MIN_ABOVE_GROUND = 4.0;
    /** The drone's snout juts this far ahead of its hitbox centre. */
    private static final double MOUTH_FORWARD = 7.0;
    /** Snout height above feet, in blocks. */
    private static final double MOUTH_HEIGHT = 1.4;

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.annihilator.idle");
    private static final RawAnimation BLAST = RawAnimation.begin().thenPlayAndHold("animation.annihilator.blast");
    private static final RawAnimation DEATHLAY = RawAnimation.begin().thenPlayAndHold("animation.annihilator.deathlay");

    public static final double MAX_HEALTH = 400.0;
    /** At or below this health the laser becomes available and fireballs fan out. */
    public static final float LASER_HEALTH = 200f;

    /** Hitbox. */
    public static final float HITBOX_WIDTH = 4.0f;
    public static final float HITBOX_HEIGHT = 2.8f;

    private final MechAttackManager<AnnihilatorEntity> attackManager;
    private final AnnihilatorFlight flight = new AnnihilatorFlight();

    /** The probe-summon threshold not yet crossed; only ever walks downward. */
    private int lastProbeThreshold = PROBE_START_HEALTH;
    /** Shulkers this drone fired, keyed by UUID, valued by the tick they spawned. */
    private final Map<UUID, Integer> bullets = new HashMap<>();

    public AnnihilatorEntity(EntityType<? extends AnnihilatorEntity> type, Level level) {
        super(type, level, BossEvent.BossBarColor.BLUE);
        this.setNoGravity(true);
        // The list order fixes each attack's index and must match the ATTACK_* constants, since
        // the animation controller picks clips by comparing the current attack index against them.
        this.attackManager = new MechAttackManager<>(this, List.of(
                new AnnihilatorFireballAttack(this),
                new AnnihilatorChargeAttack(this),
                new AnnihilatorShulkerAttack(this),
                new AnnihilatorLaserAttack(this)), flight::tick, 15);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return baseAttributes(MAX_HEALTH, 0.30d, 96.0d);
    }

    @Override
    public MechAttackManager<AnnihilatorEntity> getAttackManager() { return attackManager; }

    // ==== flight model ====

    @Override
    public boolean isNoGravity() {
        // This overrides the setNoGravity(true) from the constructor, so gravity comes back while
        // dying and the body falls during the death sequence.
        return !isDying();
    }

    @Override
    public void travel(Vec3 travelVector) {
        // The travel vector is ignored and only the stored velocity moves the drone. Drag is 2%
        // per tick in flight and 4% while falling, with 0.04 of gravity added per tick while
        // falling.
        Vec3 motion = this.getDeltaMovement();
        if (!this.isNoGravity()) {
            motion = motion.add(0.0, -0.04, 0.0);
        }
        this.setDeltaMovement(motion);
        this.move(MoverType.SELF, motion);
        this.setDeltaMovement(this.getDeltaMovement().scale(this.isNoGravity() ? 0.98 : 0.96));
    }

    /** Flies toward {@code goal}, turning a capped share of the way each tick. */
    void steer(Vec3 goal, double maxSpeed) {
        Vec3 d = goal.subtract(this.position());
        double dist = d.length();
        // Speed is the smaller of maxSpeed and 12% of the remaining distance, so the drone slows
        // near the goal (2 blocks away gives 0.24). Below 0.001 blocks it aims for zero rather
        // than dividing by a near-zero length.
        Vec3 desired = dist < 1.0E-3 ? Vec3.ZERO : d.scale(Math.min(maxSpeed, dist * 0.12) / dist);
        Vec3 v = this.getDeltaMovement();
        // Velocity moves only 12% of the way toward the desired value each tick, which smooths out
        // turns.
        this.setDeltaMovement(v.add(desired.subtract(v).scale(0.12)));
        if (this.horizontalCollision || this.onGround()) {
            // An upward nudge when blocked sideways or resting on the ground lets the drone lift
            // over obstacles.
            this.setDeltaMovement(this.getDeltaMovement().add(0.0, 0.12, 0.0));
        }
    }

    /** Hovers in place, quickly bleeding off leftover velocity. */
    void hover() {
        // At 0.85 per tick, about 20% of the speed is left after 10 ticks.
        this.setDeltaMovement(this.getDeltaMovement().scale(0.85));
    }

    void faceYaw(float yaw, float maxStep) {
        MechTargeting.setBodyYaw(this, Mth.approachDegrees(this.yBodyRot, yaw, maxStep));
    }

    Vec3 clampAltitude(Vec3 goal) {
        return clampAltitude(goal, MIN_ABOVE_GROUND);
    }

    /**
     * Pulls a goal point into the flight envelope: never above the home ceiling,
     * never below ground plus the given clearance. Attacks can pass a smaller
     * clearance to fly lower.
     */
    Vec3 clampAltitude(Vec3 goal, double minAboveGround) {
        double max = getHomeCenter().y + MAX_ABOVE_HOME;
        // The floor is at least 5 blocks above the world's minimum build height. Ground clearance
        // is added only when groundY returns a finite value.
        double min = level().getMinBuildHeight() + 5.0;
        double ground = MechTargeting.groundY(level(), goal.x, goal.y, goal.z, Double.NEGATIVE_INFINITY);
        if (Double.isFinite(ground)) {
            min = Math.max(min, ground + minAboveGround);
        }
        // Math.max keeps the bounds in order when the floor is above the ceiling, and the floor
        // wins. For example, home at y 64 gives a ceiling of 99, and ground at 100 gives a floor
        // of 104, so the result is 104.
        return new Vec3(goal.x, Mth.clamp(goal.y, min, Math.max(min, max)), goal.z);
    }

    /** Where fireballs and the laser start: the end of the snout, level with the mouth. */
    Vec3 mouthPos() {
        Vec3 forward = MechTargeting.forward(this.yBodyRot);
        // The offset follows body yaw on the horizontal plane only, so the snout height stays
        // MOUTH_HEIGHT.
        return this.position().add(forward.x * MOUTH_FORWARD, MOUTH_HEIGHT, forward.z * MOUTH_FORWARD);
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The half hitbox width is 2, but the snout sits 7 blocks ahead. Inflating by 10 keeps the
        // whole model from being culled while parts of it are still on screen.
        return this.getBoundingBox().inflate(10.0, 3.0, 10.0);
    }

    // ==== server tick ====

    @Override
    protected void serverBossTick() {
        tickProbes();

        // Reaping runs every 10 ticks, so a bullet can outlive BULLET_LIFETIME by up to about 10
        // ticks.
        if (tickCount % 10 == 0) tickBullets();
    }

    /** Records a shulker this drone fired, so {@link #tickBullets()} reaps it on time. */
    void trackBullet(Entity bullet) {
        // Spawn time is stored on this drone's tickCount, and tickBullets measures age on the same
        // clock.
        bullets.put(bullet.getUUID(), tickCount);
    }

    /**
     * Culls shulkers that outlived their welcome and drops the tracking of ones
     * that already died — otherwise long-range shots would leak map entries.
     */
    private void tickBullets() {
        if (bullets.isEmpty() || !(level() instanceof ServerLevel level)) return;
        bullets.entrySet().removeIf(entry -> {
            Entity proj = level.getEntity(entry.getKey());
            // A null lookup also covers bullets that are not currently loaded. Those are forgotten
            // here rather than discarded.
            if (proj == null || !proj.isAlive()) return true;
            if (tickCount - entry.getValue() > BULLET_LIFETIME) {
                level.sendParticles(ParticleTypes.END_ROD, proj.getX(), proj.getY(), proj.getZ(),
                        6, 0.2, 0.2, 0.2, 0.04);
                proj.discard();
                return true;
            }
            return false;
        });
    }

    private void tickProbes() {
        // The loop crosses several thresholds in one tick. For example, dropping from 400 to 365
        // HP spawns three probes, for thresholds 390, 380 and 370.
        while (lastProbeThreshold > PROBE_END_HEALTH && getHealth() <= lastProbeThreshold - PROBE_STEP) {
            // The threshold is lowered before spawning, so a probe skipped by the cap or by a
            // failed create is never made up later.
            lastProbeThreshold -= PROBE_STEP;
            spawnProbe();
        }
    }

    /** Probes this drone itself summoned and that are still alive. */
    private List<ProbeEntity> myProbes(ServerLevel level) {
        // Only probes within 160 blocks are counted toward MAX_PROBES and removed by
        // cleanupSummons.
        return level.getEntitiesOfClass(ProbeEntity.class, this.getBoundingBox().inflate(160.0),
                probe -> probe.isAlive() && getUUID().equals(probe.getOwnerId()));
    }

    private void spawnProbe() {
        if (!(level() instanceof ServerLevel level)) return;
        if (myProbes(level).size() >= MAX_PROBES) return;
        ProbeEntity probe = ModEntities.PROBE.get().create(level);
        if (probe == null) return;
        Vec3 at = this.position().add(
                (this.random.nextDouble() - 0.5) * 4.0, 2.5, (this.random.nextDouble() - 0.5) * 4.0);
        probe.moveTo(at.x, at.y, at.z, this.getYRot(), 0.0f);
        probe.setOwnerId(this.getUUID());
        level.addFreshEntity(probe);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z, 10, 0.3, 0.3, 0.3, 0.12);
        level.playSound(null, at.x, at.y, at.z, ModSounds.MECHANICAL_PROBE_SPAWN.get(),
                SoundSource.HOSTILE, 1.5f, 1.2f);
    }

    @Override
    protected void cleanupSummons() {
        if (!(level() instanceof ServerLevel level)) return;
        // Only loaded bullets can be discarded here. The map is cleared either way.
        for (UUID id : bullets.keySet()) {
            Entity proj = level.getEntity(id);
            if (proj != null) proj.discard();
        }
        bullets.clear();
        for (ProbeEntity probe : myProbes(level)) {
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, probe.getX(), probe.getY() + 0.4, probe.getZ(),
                    10, 0.3, 0.3, 0.3, 0.15);
            probe.discard();
        }
    }

    // ==== death ====

    @Override
    protected void deathSequenceTick(ServerLevel level, int t) {
        Vec3 forward = MechTargeting.forward(this.yBodyRot);
        // This is forward turned 90° on the horizontal plane.
        Vec3 side = new Vec3(-forward.z, 0.0, forward.x);
        if (t % 2 == 0) {
            // Along runs from -5.6 to 8.4 blocks, biased toward the snout. Across runs ±4 blocks.
            double along = (this.random.nextDouble() - 0.4) * 14.0;
            double across = (this.random.nextDouble() - 0.5) * 8.0;
            Vec3 p = this.position().add(forward.scale(along)).add(side.scale(across))
                    .add(0.0, this.random.nextDouble() * 3.0, 0.0);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, 8, 0.4, 0.4, 0.4, 0.2);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, p.x, p.y, p.z, 3, 0.3, 0.3, 0.3, 0.03);
        }
        // Small blasts land on ticks 3, 9, 15 and so on.
        if (t % 6 == 3) {
            double along = (this.random.nextDouble() - 0.4) * 14.0;
            double across = (this.random.nextDouble() - 0.5) * 8.0;
            ExplosionHandler.visual(level, this.position().add(forward.scale(along)).add(side.scale(across))
                    .add(0.0, 1.5, 0.0), 1.4f);
        }
        // The two large blasts fire once, on tick 49.
        if (t == 49) {
            ExplosionHandler.visual(level, this.position().add(0.0, 1.5, 0.0), 4.0f);
            ExplosionHandler.visual(level, this.position().add(forward.scale(6.0)).add(0.0, 1.5, 0.0), 3f);
        }
    }

    @Override
    protected void onFinalDeath(Player killer) {
        if (level() instanceof ServerLevel level) {
            // Rewards drop on the ground below the boss.
            double y = MechTargeting.groundY(level, this.getX(), this.getY(), this.getZ(), this.getY());
            Vec3 pos = new Vec3(this.getX(), y, this.getZ());
            MechanicalEncounters.spawnReward(level, pos,
                    new ItemStack(ModItems.STEEL_DRAGON_HEAD.get()), -0.5d);
            MechanicalEncounters.spawnReward(level, pos,
                    new ItemStack(ModItems.DURASTEEL_INGOT.get(), 2 + level.random.nextInt(3)), 0.0d);
            // The disc drops with a 33% chance.
            if (level.random.nextFloat() < 0.33f) {
                MechanicalEncounters.spawnReward(level, pos,
                        new ItemStack(ModItems.MUSIC_DISC_MECHANICAL_MAYHEM.get()), 0.5d);
            }
            level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y + 0.8, pos.z, 24, 0.5, 0.6, 0.5, 0.08);
        }
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    // ==== save ====

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("LastProbeThreshold", lastProbeThreshold);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // If the key is absent, the threshold keeps its starting value of 400. The stored value is
        // used unchecked.
        if (tag.contains("LastProbeThreshold")) lastProbeThreshold = tag.getInt("LastProbeThreshold");
    }

    // ==== animation ====

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 3, state -> {
            // While dying the index is -1, so IDLE plays. The laser attack plays DEATHLAY.
            int attack = isDying() ? -1 : getCurrentAttackIndex();
            return state.setAndContinue(attack == ATTACK_FIREBALL ? BLAST
                    : attack == ATTACK_LASER ? DEATHLAY : IDLE);
        }));
    }
}
