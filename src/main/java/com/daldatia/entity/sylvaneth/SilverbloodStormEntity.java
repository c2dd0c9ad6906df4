package com.daldatia.entity.sylvaneth;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

/**
 * A column of red and white wind summoned by the Silverblood boss. Valid
 * victims caught within {@link #RADIUS} blocks of its centre are lifted toward
 * {@link #MAX_HEIGHT}, pulled gently to the centre and lightly damaged, then
 * released after {@link #LIFT_TICKS} ticks to take fall damage.
 *
 * <p>The storm lasts {@link #DURATION} ticks and only starts lifting after
 * {@link #GROW_TICKS}. If the owning Silverblood is no longer alive the storm
 * is removed at the next check (every 20 ticks).
 */
public class SilverbloodStormEntity extends Entity {

    /**
     * The catch radius. Tracking extends to 1.4 × RADIUS = 4.9 blocks, so held targets drifting
     * slightly out are still handled.
     */
    public static final double RADIUS = 3.5D;
    public static final int GROW_TICKS = 20;
    public static final int DURATION = 160;
    /** Ticks of lift before a target is released. */
    private static final int LIFT_TICKS = 34;
    /** Post-drop immunity. */
    private static final int IMMUNE_TICKS = 70;
    private static final double MAX_HEIGHT = 7.0D;
    private static final double LIFT_SPEED = 0.5D;

    private static final DustParticleOptions RED =
            new DustParticleOptions(new Vector3f(0.9F, 0.05F, 0.08F), 1.4F);
    private static final DustParticleOptions WHITE =
            new DustParticleOptions(new Vector3f(1.0F, 1.0F, 1.0F), 1.4F);

    private UUID bossId;
    /**
     * Keyed by UUID. Index 0 is lift ticks, with -1 meaning never caught. Entries are never
     * removed; the map lives at most DURATION ticks.
     */
    private final Map<UUID, int[]> states = new HashMap<>(); // {liftTicks, immuneTicks}

    public SilverbloodStormEntity(EntityType<? extends SilverbloodStormEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public void setBoss(UUID bossId) { this.bossId = bossId; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        // The client only draws particles; the server owns all lifting.
        if (this.level().isClientSide) {
            clientParticles();
            return;
        }
        // Expiry is checked every tick, but the boss only every 20 ticks.
        if (!(this.level() instanceof ServerLevel level) || tickCount > DURATION
                || (tickCount % 20 == 0 && !bossAlive(level))) {
            this.discard();
            return;
        }
        if (tickCount < GROW_TICKS) {
            return; // still growing
        }
        // Fires at ticks 20, 60, 100 and 140.
        if (tickCount % 40 == GROW_TICKS) { // wind sound every 2s
            level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.ELYTRA_FLYING, SoundSource.HOSTILE, 0.25F, 0.5F);
        }
        // If the boss cannot be found between the 20-tick checks, the storm idles that tick.
        SylvanethEntity boss = level.getEntity(bossId) instanceof SylvanethEntity s ? s : null;
        if (boss == null) {
            return;
        }
        double r = RADIUS * 1.4D;
        // The box spans from 1 below the base to 4 above MAX_HEIGHT, so lifted targets stay inside
        // it.
        AABB area = new AABB(getX() - r, getY() - 1, getZ() - r,
                getX() + r, getY() + MAX_HEIGHT + 4, getZ() + r);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, boss::isValidVictim)) {
            affect(level, boss, target);
        }
        // Immunity counts down outside the column too.
        for (int[] state : states.values()) {
            if (state[1] > 0 && state[0] >= LIFT_TICKS) {
                state[1]--;
            }
        }
    }

    private boolean bossAlive(ServerLevel level) {
        return bossId != null && level.getEntity(bossId) instanceof SylvanethEntity s && s.isAlive();
    }

    private void affect(ServerLevel level, SylvanethEntity boss, LivingEntity target) {
        // Entries start as {-1, 0}, meaning not caught yet.
        int[] state = states.computeIfAbsent(target.getUUID(), id -> new int[] {-1, 0});
        double dx = getX() - target.getX();
        double dz = getZ() - target.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Only the first catch requires standing within RADIUS.
        if (state[0] < 0) {
            if (dist > RADIUS) {
                return; // standing outside the circle: spared
            }
            state[0] = 0; // caught inside: the column lifts them up
            state[1] = IMMUNE_TICKS;
        }
        // state[0] never decreases, so a released target is not lifted again by this storm.
        if (state[0] >= LIFT_TICKS) {
            return; // already released
        }
        // This skips the fallDistance assignment at release. The fall is counted only from this
        // tick.
        if (dist > RADIUS * 1.4D) { // stepped well outside: fall back down
            state[0] = LIFT_TICKS;
            return;
        }
        state[0]++;
        double elevation = target.getY() - getY();
        // Lift until max height, then hold there until LIFT_TICKS are up.
        double vy = elevation >= MAX_HEIGHT ? 0.0D : LIFT_SPEED;
        // Soft horizontal pull back to the centre, so lifted targets fall in the column.
        double pull = Math.min(dist, 1.0D) * 0.06D;
        // At the exact centre the direction is undefined, so the pull is zero.
        double nx = dist < 0.001D ? 0 : dx / dist;
        double nz = dist < 0.001D ? 0 : dz / dist;
        // Halving horizontal speed every tick damps drift.
        target.setDeltaMovement(target.getDeltaMovement().x * 0.5D + nx * pull, vy,
                target.getDeltaMovement().z * 0.5D + nz * pull);
        // Forces the new velocity to be sent to the client.
        target.hurtMarked = true;
        // Reset every held tick so the lift itself never counts as falling. The fall then counts
        // from the release height: a target 7 blocks up falls as if from 7.
        target.fallDistance = 0.0F;
        // state[0] reaches at most 34, so this gives three hits, at 10, 20 and 30.
        if (state[0] % 10 == 0) { // light damage every 10 ticks while held
            boss.hit(target, SylvanethEntity.M_STORM, 0.0D);
        }
    }

    private void clientParticles() {
        // Grows from 0 to 1 over the first 20 ticks. For example, at tick 10 the ring radius is
        // 1.75.
        double grow = Math.min(1.0D, tickCount / (double) GROW_TICKS);
        double r = RADIUS * grow;
        for (int i = 0; i < 6; i++) { // rising spiral columns
            double y = random.nextDouble() * MAX_HEIGHT * grow;
            // Six columns 60° apart, rotating 0.5 radians per tick and twisting with height.
            double angle = tickCount * 0.5D + y * 1.3D + i * (Math.PI / 3);
            // Narrows to 35% of the radius at the base and widens to full radius at MAX_HEIGHT.
            double spread = r * (0.35D + 0.65D * (y / MAX_HEIGHT));
            this.level().addParticle(i % 2 == 0 ? RED : WHITE,
                    getX() + Math.cos(angle) * spread, getY() + y,
                    getZ() + Math.sin(angle) * spread, 0, 0.05D, 0);
        }
        if (tickCount % 3 == 0) { // the wind sweeping the ground
            double angle = random.nextDouble() * Math.PI * 2;
            this.level().addParticle(random.nextBoolean() ? RED : WHITE,
                    getX() + Math.cos(angle) * r, getY() + 0.2D,
                    getZ() + Math.sin(angle) * r, 0, 0.3D, 0);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
