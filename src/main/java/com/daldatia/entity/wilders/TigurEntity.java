/*
 * Runs a boss mob with four timed skills and a ground wave that spreads outwards after the cleave.
 * chooseSkill returns a skill id, and beginSkill starts that skill's animation. tickSkill is then
 * called with an elapsed tick t and returns true once the skill is over, and onSkillEnd restarts
 * the cleave cooldown. cleaveImpact fills in the wave state: origin, radius, per-slice alive and
 * ground arrays, and the hit set. tick then advances the wave every server tick, apart from the
 * skill timer, until the radius passes the configured limit or death clears the origin.
 */
package com.daldatia.entity.wilders;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Tigur, a Wilders chief: Dual-Axe Combo, Axe Throw, Axe Charge and a
 * Charged Cleave that sends a ground wave rolling outwards over the terrain.
 */
public class TigurEntity extends WildersChief {

    public static final String CHIEF_ID = "tigur";

    // ---- skill ids ----
    private static final int COMBO = 1;
    private static final int THROW = 2;
    private static final int CHARGE = 3;
    private static final int CLEAVE = 4;

    // ---- anim timings & balance ----
    private static final int COMBO_TOTAL = 40;
    /**
     * Tick offsets within the combo: hits land at 8, 14 and 22, and the skill ends at 40.
     */
    private static final int COMBO_HIT_1 = 8;
    private static final int COMBO_HIT_2 = 14;
    private static final int COMBO_HIT_3 = 22;
    private static final int THROW_TOTAL = 38;
    /**
     * The axe leaves the hand at tick 12 of a 38-tick throw.
     */
    private static final int THROW_RELEASE = 12;
    private static final int CHARGE_TOTAL = 32;
    /**
     * The charge direction is locked at tick 6, and the dash runs on ticks 6 to 21.
     */
    private static final int CHARGE_LOCK = 6;
    private static final int CHARGE_DASH_END = 22;
    private static final int CLEAVE_TOTAL = 64;
    /**
     * The cleave tracks the target until tick 30, gathers particles until 36, roars at 36, strikes
     * at 44 and ends at 64.
     */
    private static final int CLEAVE_LOCK = 30;
    private static final int CLEAVE_RAISE = 36;
    private static final int CLEAVE_IMPACT = 44;

    /**
     * The wave ring is split into 36 directions, 10 degrees apart, and each has its own alive flag
     * and ground height.
     */
    private static final int SLICES = 36;
    /**
     * The radius grows 0.9 blocks per tick, so from its start of 1.0 it reaches 10.0 after ten
     * ticks.
     */
    private static final double WAVE_SPEED = 0.9;

    /**
     * A null origin means no wave is active, and tickWave then returns at once.
     */
    private Vec3 waveOrigin;
    private double waveRadius;
    private boolean[] waveAlive = new boolean[SLICES];
    /**
     * Holds the Y of the surface each slice stands on; each tick it is compared with the new
     * surface to limit climbs.
     */
    private double[] waveGround = new double[SLICES];
    /**
     * Holds the UUIDs of players already struck by the current wave, so each player is hit at most
     * once per wave.
     */
    private final Set<UUID> waveHit = new HashSet<>();

    /**
     * Counts down once per tickCooldowns call; the cleave is offered only when it has reached
     * zero.
     */
    private int ultCooldown = 100;

    public TigurEntity(EntityType<? extends TigurEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 250.0)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
    }

    /**
     * Replaces the builder's health, attack and armour with config values; speed, follow range and
     * knockback resistance keep the builder values.
     */
    @Override protected void applyConfigStats() {
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.TIGUR_MAX_HEALTH.get());
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.TIGUR_ATTACK.get());
        this.getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.TIGUR_ARMOR.get());
    }

    // =========================================================================
    // Hooks
    // =========================================================================

    @Override protected String chiefId() { return CHIEF_ID; }
    @Override protected ItemStack rewardStack() { return new ItemStack(ModItems.TIGURS_AXEBLADE.get()); }
    @Override protected int deathAnimOrdinal() { return TigurAnim.DEATH.ordinal(); }
    @Override protected int deathAnimTicks() { return TigurAnim.DEATH.ticks(); }
    @Override protected double activateRange() { return DecayConfig.TIGUR_ACTIVATE_RANGE.get(); }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.RAVAGER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.RAVAGER_DEATH; }
    @Override protected SoundEvent getAmbientSound() { return null; }
    @Override public float getVoicePitch() { return 0.8F; }

    @Override
    protected void tickCooldowns() {
        if (ultCooldown > 0) ultCooldown--;
    }

    @Override
    public void tick() {
        super.tick();
        // The wave ticks here rather than in tickSkill, so it keeps spreading after the cleave
        // ends at tick 64 and while other skills run.
        if (!this.level().isClientSide && this.level() instanceof ServerLevel server) tickWave(server);
    }

    @Override
    protected void onBeginDeath() {
        // Clearing the origin stops any wave still travelling when death begins.
        waveOrigin = null;
    }

    @Override
    protected int chooseSkill(LivingEntity target, double dist) {
        boolean los = hasLineOfSight(target);
        // The cleave takes priority when its cooldown is done, the target is seen within 10 blocks
        // and health is at most 70%, e.g. 175 of 250.
        if (ultCooldown <= 0 && los && dist <= 10.0 && getHealth() <= getMaxHealth() * 0.7F) return CLEAVE;

        // Weighted pool: combo gets 4 entries, throw and charge 2 each. At 10 blocks with line of
        // sight, throw and charge each have a 2/4 chance. Between 4.6 and 5.0 blocks nothing
        // qualifies.
        List<Integer> options = new ArrayList<>();
        if (dist <= 4.6) for (int i = 0; i < 4; i++) options.add(COMBO);
        if (los && dist >= 5.0 && dist <= 18.0) { options.add(THROW); options.add(THROW); }
        if (los && dist >= 6.0 && dist <= 16.0) { options.add(CHARGE); options.add(CHARGE); }
        // An empty pool returns 0, which matches no skill case.
        return options.isEmpty() ? 0 : options.get(random.nextInt(options.size()));
    }

    @Override
    protected void beginSkill(int skill) {
        switch (skill) {
            case COMBO -> playAnimId(TigurAnim.DUAL_AXE_COMBO.ordinal());
            case THROW -> playAnimId(TigurAnim.AXE_THROW.ordinal());
            case CHARGE -> playAnimId(TigurAnim.AXE_CHARGE.ordinal());
            case CLEAVE -> {
                playAnimId(TigurAnim.CHARGED_CLEAVE.ordinal());
                level().playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_POWER_SELECT,
                        SoundSource.HOSTILE, 1.6F, 0.5F);
            }
        }
    }

    @Override
    protected void onSkillEnd(int skill) {
        // The next cleave waits 360 to 559 ticks after this one ends.
        if (skill == CLEAVE) ultCooldown = 360 + random.nextInt(200);
    }

    @Override
    protected boolean tickSkill(ServerLevel server, LivingEntity target, int skill, int t) {
        // Attack is read every tick, so changes to the attribute apply to hits still to come.
        float atk = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        switch (skill) {
            case COMBO -> {
                // Tracking is on up to the tick before each hit and off on the hit tick (8, 14)
                // and from 22 on, so the facing holds still for each strike.
                boolean track = t <= COMBO_HIT_1 - 1 || (t > COMBO_HIT_1 && t <= COMBO_HIT_2 - 1)
                        || (t > COMBO_HIT_2 && t <= COMBO_HIT_3 - 1);
                holdAndFace(target, track);
                // Lunges during ticks 5–7, 12–13 and 19–21 only while the target is farther than
                // 2.4 blocks (5.76 is 2.4 squared).
                if (((t >= COMBO_HIT_1 - 3 && t < COMBO_HIT_1) || (t >= COMBO_HIT_2 - 2 && t < COMBO_HIT_2)
                        || (t >= COMBO_HIT_3 - 3 && t < COMBO_HIT_3)) && distanceToSqr(target) > 5.76) {
                    lunge(0.18);
                }
                // The first two hits deal 70% damage with knockback 0.5, reach 3.6 and an 85°
                // half-angle. The last deals full damage at 3.8 and 90°.
                if (t == COMBO_HIT_1 || t == COMBO_HIT_2) swing(server, atk * 0.7F, 0.5, 3.6, 85.0);
                else if (t == COMBO_HIT_3) swing(server, atk, 1.0, 3.8, 90.0);
                return t >= COMBO_TOTAL;
            }
            case THROW -> {
                // Tracking stops after tick 10, so the aim is set two ticks before the release at
                // 12.
                holdAndFace(target, t <= THROW_RELEASE - 2);
                if (t == THROW_RELEASE) throwAxe(target, atk);
                return t >= THROW_TOTAL;
            }
            case CHARGE -> {
                if (t < CHARGE_LOCK) {
                    holdAndFace(target, true);
                } else if (t == CHARGE_LOCK) {
                    lockHorizontalDir(target);
                    server.playSound(null, getX(), getY(), getZ(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.2F, 1.0F);
                }
                boolean active = t >= CHARGE_LOCK && t < CHARGE_DASH_END;
                if (active) {
                    // The last argument turns true from tick 9, three ticks into the dash.
                    boolean blocked = dashStep(server, 0.85, 1.3F * atk, 1.0, t >= CHARGE_LOCK + 3);
                    server.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.0, getZ(), 3, 0.3, 0.5, 0.3, 0.1);
                    // Math.max means a blocked dash can raise skillTicks to 22 but never lower it.
                    if (blocked) skillTicks = Math.max(skillTicks, CHARGE_DASH_END);
                } else if (t >= CHARGE_DASH_END) {
                    // After the dash the chief stands still until the skill ends at 32.
                    freeze();
                }
                return t >= CHARGE_TOTAL;
            }
            case CLEAVE -> {
                // Before tick 30 it follows the target. From then on it is frozen and turned each
                // tick to the direction locked at 30.
                if (t < CLEAVE_LOCK) holdAndFace(target, true);
                else {
                    freeze();
                    if (t == CLEAVE_LOCK) lockHorizontalDir(target);
                    faceDir(lockDir);
                }
                // Particles are sent on even ticks below 36, 18 bursts in all.
                if (t < CLEAVE_RAISE && t % 2 == 0) chargeParticles(server, t);
                if (t == CLEAVE_RAISE) server.playSound(null, getX(), getY(), getZ(),
                        SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.6F, 0.7F);
                if (t == CLEAVE_IMPACT) cleaveImpact(server, atk);
                return t >= CLEAVE_TOTAL;
            }
            // An unknown skill id ends at once.
            default -> { return true; }
        }
    }

    // =========================================================================
    // Skill actions
    // =========================================================================

    /** Melee swing hitting a cone in front of the chief. */
    private void swing(ServerLevel server, float damage, double knock, double range, double halfAngle) {
        boolean any = coneHit(server, range, halfAngle, damage, knock);
        server.playSound(null, getX(), getY(), getZ(),
                any ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.2F, 0.7F);
        // The look vector uses yaw only, so the sweep particle sits 1.8 blocks ahead, level with
        // the chief, at height 1.2.
        Vec3 look = Vec3.directionFromRotation(0.0F, getYRot());
        server.sendParticles(ParticleTypes.SWEEP_ATTACK, getX() + look.x * 1.8, getY() + 1.2, getZ() + look.z * 1.8,
                1, 0.0, 0.0, 0.0, 0.0);
    }

    private void throwAxe(LivingEntity target, float atk) {
        TigurAxeEntity axe = new TigurAxeEntity(ModEntities.TIGUR_AXE.get(), level());
        axe.setOwner(this);
        axe.setDamage(atk * 0.9F);
        Vec3 look = Vec3.directionFromRotation(0.0F, getYRot());
        // The axe spawns 0.9 blocks in front, 0.2 below eye height.
        axe.setPos(getX() + look.x * 0.9, getEyeY() - 0.2, getZ() + look.z * 0.9);
        double dx = target.getX() - axe.getX();
        // Aims at the target's mid-height.
        double dy = target.getY(0.5) - axe.getY();
        double dz = target.getZ() - axe.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Lifts the aim by 5% of the horizontal distance, e.g. 0.6 at 12 blocks, and fires at
        // speed 1.6 with spread 0.5.
        axe.shoot(dx, dy + horizontal * 0.05, dz, 1.6F, 0.5F);
        level().addFreshEntity(axe);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.TRIDENT_THROW.value(), SoundSource.HOSTILE, 1.2F, 0.7F);
    }

    private void chargeParticles(ServerLevel server, int t) {
        // The sphere shrinks by 0.06 per tick: 2.4 at t=0, 1.2 at t=20, and it is held at 0.4 from
        // t=34.
        double radius = Math.max(0.4, 2.4 - t * 0.06);
        for (int i = 0; i < 4; i++) {
            // A random longitude a and a latitude b in −π/2..π/2 place each particle on a sphere
            // centred 1.3 above the feet.
            double a = random.nextDouble() * Math.PI * 2;
            double b = (random.nextDouble() - 0.5) * Math.PI;
            server.sendParticles(ParticleTypes.CRIT,
                    getX() + Math.cos(a) * Math.cos(b) * radius,
                    getY() + 1.3 + Math.sin(b) * radius,
                    getZ() + Math.sin(a) * Math.cos(b) * radius, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private void cleaveImpact(ServerLevel server, float atk) {
        Vec3 look = Vec3.directionFromRotation(0.0F, getYRot());
        // The impact point is 1.5 blocks ahead at foot level, and the wave grows from there.
        Vec3 origin = new Vec3(getX() + look.x * 1.5, getY(), getZ() + look.z * 1.5);
        server.playSound(null, origin.x, origin.y, origin.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 1.4F, 0.8F);
        server.sendParticles(ParticleTypes.EXPLOSION, origin.x, origin.y + 0.3, origin.z, 1, 0.0, 0.0, 0.0, 0.0);
        // The cleave hits a 4-block, 90° cone for double attack before the wave starts.
        coneHit(server, 4.0, 90.0, atk * 2.0F, 1.2);

        waveOrigin = origin;
        // The first tickWave call raises this to 1.9 before any slice is sampled.
        waveRadius = 1.0;
        Arrays.fill(waveAlive, true);
        // The 0.01 keeps a Y such as 63.9999 flooring to 64.
        Arrays.fill(waveGround, Math.floor(origin.y + 0.01));
        waveHit.clear();
    }

    // =========================================================================
    // Cleave wave: a ring of slices that follow the terrain and die when blocked
    // =========================================================================

    private static boolean solid(ServerLevel server, int x, int y, int z) {
        // A block counts as solid when its collision shape is not empty, so partial blocks count
        // as well.
        BlockPos pos = new BlockPos(x, y, z);
        return !server.getBlockState(pos).getCollisionShape(server, pos).isEmpty();
    }

    private void tickWave(ServerLevel server) {
        if (waveOrigin == null) return;
        waveRadius += WAVE_SPEED;
        // The wave ends once the radius passes the configured maximum.
        if (waveRadius > DecayConfig.TIGUR_WAVE_RADIUS.get()) {
            waveOrigin = null;
            return;
        }
        double step = 2.0 * Math.PI / SLICES;

        for (int i = 0; i < SLICES; i++) {
            if (!waveAlive[i]) continue;
            double ang = i * step;
            double x = waveOrigin.x + Math.cos(ang) * waveRadius;
            double z = waveOrigin.z + Math.sin(ang) * waveRadius;
            int bx = (int) Math.floor(x);
            int bz = (int) Math.floor(z);
            // Scans from two blocks above the slice's last ground down through six blocks. With a
            // ground of 64 it checks y 66 to 61, and ground becomes one above the first solid
            // block found.
            int start = (int) Math.floor(waveGround[i]) + 2;
            int ground = Integer.MIN_VALUE;
            for (int y = start; y >= start - 5; y--) {
                if (solid(server, bx, y, bz)) { ground = y + 1; break; }
            }
            // A slice dies on a drop too deep, a step too high, or no headroom.
            if (ground == Integer.MIN_VALUE || ground - waveGround[i] > 1.01
                    || solid(server, bx, ground, bz) || solid(server, bx, ground + 1, bz)) {
                waveAlive[i] = false;
                continue;
            }
            waveGround[i] = ground;
            // Even slices emit on even ticks and odd slices on odd ticks, so each slice shows dust
            // every other tick.
            if ((i & 1) == (tickCount & 1)) {
                // The block below the surface sets the particle texture.
                BlockState state = server.getBlockState(new BlockPos(bx, ground - 1, bz));
                server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                        x, ground + 0.1, z, 5, 0.3, 0.15, 0.3, 0.08);
            }
        }
        // A quiet rumble plays at the origin every third tick.
        if (tickCount % 3 == 0) {
            server.playSound(null, waveOrigin.x, waveOrigin.y, waveOrigin.z,
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 0.5F, 1.4F);
        }

        // The wave deals 1.5× attack.
        float damage = (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.5);
        // The search reaches 6 blocks past the largest possible radius.
        for (ServerPlayer player : hostilePlayers(server, DecayConfig.TIGUR_WAVE_RADIUS.get() + 6.0)) {
            if (waveHit.contains(player.getUUID())) continue;
            double dx = player.getX() - waveOrigin.x;
            double dz = player.getZ() - waveOrigin.z;
            // Only players within 1.1 blocks of the ring's current radius are considered.
            if (Math.abs(Math.sqrt(dx * dx + dz * dz) - waveRadius) > 1.1) continue;
            double ang = Math.atan2(dz, dx);
            // atan2 gives −π..π; shifting to 0..2π and rounding picks the nearest slice. The
            // modulo wraps 355° (35.5, rounded to 36) back to slice 0.
            if (ang < 0) ang += 2.0 * Math.PI;
            int idx = (int) Math.round(ang / step) % SLICES;
            // Players over a dead slice, or more than 1.2 above its ground, are skipped without
            // being recorded, so a later tick can still hit them.
            if (!waveAlive[idx] || player.getY() > waveGround[idx] + 1.2) continue;
            // The player is recorded before chiefHit, so a hit it rejects still counts as this
            // wave's one hit.
            waveHit.add(player.getUUID());
            if (chiefHit(player, damage, 0.6)) {
                // The 0.45 upward pop applies only when chiefHit returns true. hurtMarked has the
                // server send the new velocity to the client.
                player.setDeltaMovement(player.getDeltaMovement().add(0.0, 0.45, 0.0));
                player.hurtMarked = true;
            }
        }
    }
}
