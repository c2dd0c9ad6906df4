package com.daldatia.entity.repentantor;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Projectile of the Repentantor's light-nails attack. A small non-physics entity
 * with an END_ROD trail that flies in a straight line.
 *
 * <p>On contact with a player it applies {@link RepentantorEntity#hit} and is
 * removed. The hit is computed by sweeping the segment flown each tick, so the
 * bolt can't skip a player standing in its path. It breaks on blocks, and
 * vanishes after {@link #MAX_LIFE} ticks or once its boss is gone.
 */
public class NailBoltEntity extends Entity implements NailAnimated {

    /** Blocks per tick the bolt flies. */
    public static final double SPEED = 0.8;

    /** Max flight time in ticks. */
    public static final int MAX_LIFE = 50;

    private UUID bossId;
    /**
     * This value is used only if launch is never called. Such a bolt has no bossId and is
     * discarded on its first server tick.
     */
    private float mult = 0.6f;
    private Vec3 dir = new Vec3(0.0, 0.0, 1.0);
    private int life;

    public NailBoltEntity(EntityType<? extends NailBoltEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** Configure and place the bolt, rotated to face its flight direction. */
    public void launch(RepentantorEntity boss, Vec3 from, Vec3 direction, float damageMult) {
        this.bossId = boss.getUUID();
        this.mult = damageMult;
        // Normalising the direction makes each tick's step exactly SPEED (0.8) blocks long.
        this.dir = direction.normalize();
        this.setPos(from);
        // Yaw is atan2(-x, z) in degrees. For example, direction (0,0,1) gives 0 and (-1,0,0)
        // gives 90. Pitch is -asin(y), so straight up gives -90. The clamp keeps asin in its
        // domain against rounding past ±1.
        this.setYRot((float) (Mth.atan2(-dir.x, dir.z) * (180.0 / Math.PI)));
        this.setXRot((float) (-Math.asin(Mth.clamp(dir.y, -1.0, 1.0)) * (180.0 / Math.PI)));
        // Setting the previous rotation too stops the first rendered frame from interpolating from
        // a rotation of 0.
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    /** Normalized flight direction derived from the current rotation (mirror of {@code launch}). */
    public Vec3 direction() {
        // This inverts launch: yaw 0 and pitch 0 give (0,0,1).
        float yaw = this.getYRot() * Mth.DEG_TO_RAD;
        float pitch = this.getXRot() * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw) * Mth.cos(pitch), -Mth.sin(pitch), Mth.cos(yaw) * Mth.cos(pitch));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /** Always plays the idle animation. */
    @Override
    public int nailAnim() { return NailAnimated.IDLE; }

    @Override
    public float nailAnimTime(float partialTick) { return this.tickCount + partialTick; }

    @Override
    public void tick() {
        super.tick();
        // life also counts on the client, but only the server acts on it. Discard happens on the
        // 51st tick, after at most 50 × 0.8 = 40 blocks.
        life++;
        if (!(level() instanceof ServerLevel level)) return;

        // The boss must be loaded and alive on every tick. The bound boss is used below for the
        // hit.
        if (life > MAX_LIFE || bossId == null
                || !(level.getEntity(bossId) instanceof RepentantorEntity boss) || !boss.isAlive()) {
            discard();
            return;
        }

        Vec3 from = position();
        Vec3 to = from.add(dir.scale(SPEED));

        // Sweep the whole segment flown this tick (stopping at the first block),
        // inflated a little, instead of only checking the endpoint.
        HitResult wall = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        Vec3 end = wall.getType() == HitResult.Type.MISS ? to : wall.getLocation();
        // The box ends at the wall, so players behind a block are not hit. The 0.35 inflation
        // catches players that brush the path.
        AABB sweep = new AABB(from, end).inflate(0.35);
        var hits = level.getEntitiesOfClass(Player.class, sweep, p -> p.isAlive() && !p.isSpectator() && !p.isCreative());
        if (!hits.isEmpty()) {
            // A bolt damages at most one player, the first in the list.
            Player hit = hits.get(0);
            boss.hit(hit, mult, 0.5, from);
            level.sendParticles(ParticleTypes.END_ROD, hit.getX(), hit.getY(0.5), hit.getZ(), 12, 0.2, 0.3, 0.2, 0.05);
            level.playSound(null, hit.blockPosition(), SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.HOSTILE, 1.0f, 0.7f);
            discard();
            return;
        }

        // No player in the path: a block ends the flight, otherwise keep flying.
        if (wall.getType() != HitResult.Type.MISS) {
            level.sendParticles(ParticleTypes.END_ROD, end.x, end.y, end.z, 8, 0.1, 0.1, 0.1, 0.05);
            level.playSound(null, end.x, end.y, end.z, SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.HOSTILE, 0.8f, 1.2f);
            discard();
            return;
        }
        // The bolt moves only after neither a player nor a block has stopped it.
        this.setPos(end);

        level.sendParticles(ParticleTypes.END_ROD, end.x, end.y, end.z, 1, 0.0, 0.0, 0.0, 0.0);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) { return false; }

    @Override
    public boolean isPickable() { return false; }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}
}
