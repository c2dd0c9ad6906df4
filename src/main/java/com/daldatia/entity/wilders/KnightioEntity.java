/*
 * Runs the Knightio chief's fights. chooseSkill picks a skill id from the target's distance, line
 * of sight, the chief's health and the ultimate's cooldown. beginSkill starts that skill's
 * animation and resets its state, and tickSkill runs it once per tick until it returns true.
 * onSkillEnd then restores gravity and rearms the ultimate's cooldown. The dive and the ultimate
 * fly with gravity off and end in a slam that hits nearby hostile players and starts the shared
 * shockwave, which tick advances on every server tick.
 */
package com.daldatia.entity.wilders;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Capo dei Wilders Knightio. Lancia: affondo, fendente ampio, carica in linea,
 * picchiata dall'alto e ultimate rotante; gli schianti lasciano un'onda d'urto.
 */
public class KnightioEntity extends WildersChief {

    public static final String CHIEF_ID = "knightio";

    /**
     * Skill ids that chooseSkill returns and that beginSkill, tickSkill and onSkillEnd switch on.
     * 0 stays free for no skill: chooseSkill returns it when nothing fits, and tick treats it as
     * idle.
     */
    private static final int THRUST = 1, SWEEP = 2, CHARGE = 3, DIVE = 4, SPIN = 5;

    /**
     * Timings in ticks. Each *_TOTAL is the t at which tickSkill reports the skill done, and the
     * other values mark hit, lock or leap ticks inside it, so each must stay below its total.
     */
    private static final int THRUST_TOTAL = 26;
    private static final int THRUST_HIT = 10;
    private static final int SWEEP_TOTAL = 30;
    private static final int SWEEP_HIT = 13;
    private static final int CHARGE_TOTAL = 38;
    private static final int CHARGE_LOCK = 6, CHARGE_DASH_END = 30;
    private static final int DIVE_TOTAL = 48;
    private static final int DIVE_LOCK = 18;
    /**
     * How many blocks above diveStartY the dive climbs before the rise stops.
     */
    private static final double DIVE_HEIGHT = 4.5;
    private static final int SPIN_TOTAL = 68;
    private static final int SPIN_LEAP = 38;

    /**
     * Started at the dive and ultimate landing points and ticked every server tick; onBeginDeath
     * stops it.
     */
    private final WildersShockwave wave = new WildersShockwave();

    /**
     * Fixed at DIVE_LOCK; it is null from beginSkill until then.
     */
    private net.minecraft.world.phys.Vec3 diveTarget;
    private double diveStartY;
    /**
     * Set by diveImpact so the impact runs once per dive and the later ticks only freeze.
     */
    private boolean diveImpacted;
    /**
     * The same guard for the ultimate's landing slam.
     */
    private boolean spinLanded;
    /**
     * Horizontal leap speed, fixed at SPIN_LEAP from the distance to the target.
     */
    private double spinSpeed;
    /**
     * Ticks left before SPIN can be chosen. It starts at 100, counts down in tickCooldowns and is
     * reset to 360 to 559 after each SPIN.
     */
    private int ultCooldown = 100;

    public KnightioEntity(EntityType<? extends KnightioEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Defaults used at registration. applyConfigStats overwrites health, attack and armour, while
     * speed, follow range and knockback resistance keep these numbers.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 250.0D)
                .add(Attributes.ATTACK_DAMAGE, 10.0D)
                .add(Attributes.ARMOR, 10.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.28D)
                .add(Attributes.FOLLOW_RANGE, 40.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8D);
    }

    @Override protected void applyConfigStats() {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.KNIGHTIO_MAX_HEALTH.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.KNIGHTIO_ATTACK.get());
        getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.KNIGHTIO_ARMOR.get());
    }

    @Override protected String chiefId() { return CHIEF_ID; }
    @Override protected ItemStack rewardStack() { return new ItemStack(ModItems.KNIGHTIOS_TALON.get()); }
    @Override protected int deathAnimOrdinal() { return KnightioAnim.DEATH.ordinal(); }
    @Override protected int deathAnimTicks() { return KnightioAnim.DEATH.ticks(); }
    @Override protected double activateRange() { return DecayConfig.KNIGHTIO_ACTIVATE_RANGE.get(); }

    // Suoni placeholder (voce da eroe); nessun verso ambientale.
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.PILLAGER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.PILLAGER_DEATH; }
    @Override protected SoundEvent getAmbientSound() { return null; }
    @Override public float getVoicePitch() { return 0.8F; }

    /**
     * Returning false keeps the falls at the end of the dive and the ultimate leap from hurting
     * the chief.
     */
    @Override public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    @Override protected void tickCooldowns() {
        if (ultCooldown > 0) ultCooldown--;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && level() instanceof ServerLevel server) {
            // Fuori dalle abilita' non resta mai sospeso in aria.
            if (skill == 0 && isNoGravity()) setNoGravity(false);
            // Gets the current attack value every tick, not one taken when the wave starts.
            wave.tick(server, this,
                    0.9D,
                    DecayConfig.KNIGHTIO_WAVE_RADIUS.get(),
                    (float) getAttributeValue(Attributes.ATTACK_DAMAGE), 0.6D);
        }
    }

    /**
     * Restoring gravity here lets a chief killed mid-dive or mid-leap fall instead of hanging in
     * the air.
     */
    @Override protected void onBeginDeath() { wave.stop(); setNoGravity(false); }

    @Override
    protected int chooseSkill(LivingEntity target, double dist) {
        // Example with sight: at distance 4.5 the list holds THRUST three times, SWEEP three times
        // and DIVE twice (odds 3/8, 3/8, 2/8). At 6.5 it holds two each of THRUST, CHARGE and
        // DIVE. Beyond 20 blocks, or beyond 7 without sight, the list is empty and 0 is returned.
        boolean los = hasLineOfSight(target);
        // The ultimate comes before the weighted pick. It needs a zero cooldown, sight, at most 12
        // blocks and health at or below 70 percent, e.g. 175 of 250.
        if (ultCooldown <= 0 && los && dist <= 12.0D && getHealth() <= getMaxHealth() * 0.7F) return SPIN;
        // Repeated entries act as weights for the random pick.
        List<Integer> options = new ArrayList<>();
        if (dist <= 7.0D) {
            options.add(THRUST);
            options.add(THRUST);
        }
        if (dist <= 5.0D) {
            options.add(THRUST);
            for (int i = 0; i < 3; i++) options.add(SWEEP);
        }
        if (los && dist >= 6.0D && dist <= 18.0D) {
            options.add(CHARGE); // Carica
            options.add(CHARGE);
        }
        if (los && dist >= 4.0D && dist <= 20.0D) {
            options.add(DIVE);
            options.add(DIVE);
        }
        return options.isEmpty() ? 0 : options.get(random.nextInt(options.size()));
    }

    @Override
    protected void beginSkill(int skill) {
        switch (skill) {
            case THRUST -> playAnimId(KnightioAnim.LANCE_THRUST.ordinal());
            case SWEEP -> playAnimId(KnightioAnim.LANCE_SWEEP.ordinal());
            case CHARGE -> playAnimId(KnightioAnim.LANCE_CHARGE.ordinal());
            case DIVE -> {
                playAnimId(KnightioAnim.DIVE_SLAM.ordinal());
                // The rise is measured from the height at the start, and the target point stays
                // unset until DIVE_LOCK.
                diveStartY = getY();
                diveImpacted = false;
                diveTarget = null;
            }
            case SPIN -> {
                playAnimId(KnightioAnim.SPIN_CLEAVE.ordinal());
                // Cleared so the landing slam fires once in this cast.
                spinLanded = false;
                level().playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_POWER_SELECT,
                        SoundSource.HOSTILE, 1.6F, 0.5F);
            }
            default -> {}
        }
    }

    @Override
    protected void onSkillEnd(int skill) {
        // Runs for every skill, because the dive and the ultimate both switch gravity off.
        setNoGravity(false); // mai restare in volo tra una fase e l'altra
        // nextInt(200) gives 0 to 199, so the next ultimate waits 360 to 559 ticks.
        if (skill == SPIN) ultCooldown = 360 + random.nextInt(200);
    }

    @Override
    protected boolean tickSkill(ServerLevel level, LivingEntity target, int skill, int t) {
        // Read each tick so hits scale with the current attack. At 10 attack the thrust deals 11,
        // the charge 13, the dive slam 16 and the ultimate slam 20.
        float atk = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        switch (skill) {
            case THRUST -> {
                // AFFONDO — segue il bersaglio fino al tick 8, poi colpo a cono stretto.
                holdAndFace(target, t <= 8);
                // From tick 6 to 9 it lunges only while the target is more than 3 blocks away (9
                // is 3 squared).
                if (t >= 6 && t < THRUST_HIT && distanceToSqr(target) > 9.0D) {
                    lunge(0.45D);
                }
                if (t == THRUST_HIT) {
                    // A narrow cone with 5.6 reach and spread 24 at 1.1 times attack; whether
                    // anything was hit picks the sound.
                    boolean any = coneHit(level, 5.6D, 24.0D, 1.1F * atk, 0.8D);
                    level.playSound(null, getX(), getY(), getZ(),
                            any ? SoundEvents.TRIDENT_HIT : SoundEvents.PLAYER_ATTACK_SWEEP,
                            SoundSource.HOSTILE, 1.2F, 0.9F);
                    // Unit vector of the horizontal facing; the crits appear 3.5 blocks ahead at
                    // chest height.
                    Vec3 look = Vec3.directionFromRotation(0.0F, getYRot());
                    level.sendParticles(ParticleTypes.CRIT, getX() + look.x * 3.5D, getY() + 1.3D,
                            getZ() + look.z * 3.5D, 8, 0.2D, 0.2D, 0.2D, 0.1D);
                }
                // After the hit at tick 10, ticks 11 to 25 only call holdAndFace before the skill
                // reports done.
                return t >= THRUST_TOTAL;
            }
            case SWEEP -> {
                // FENDENTE — colpo a cono ampio.
                holdAndFace(target, t <= 9);
                if (t == SWEEP_HIT) {
                    // A wider cone with 5.2 reach and spread 75, at plain attack and double the
                    // thrust's knockback argument.
                    boolean any = coneHit(level, 5.2D, 75.0D, atk, 1.6D);
                    level.playSound(null, getX(), getY(), getZ(),
                            any ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP,
                            SoundSource.HOSTILE, 1.3F, 0.7F);
                    Vec3 look = Vec3.directionFromRotation(0.0F, getYRot());
                    level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX() + look.x * 2.4D, getY() + 1.3D,
                            getZ() + look.z * 2.4D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                }
                return t >= SWEEP_TOTAL;
            }
            case CHARGE -> {
                // Tracks the target for ticks 0 to 5. At tick 6 it fixes the horizontal direction
                // the dash will follow.
                if (t < CHARGE_LOCK) holdAndFace(target, true);
                else if (t == CHARGE_LOCK) {
                    lockHorizontalDir(target);
                    level.playSound(null, getX(), getY(), getZ(), SoundEvents.PHANTOM_SWOOP,
                            SoundSource.HOSTILE, 1.4F, 0.8F);
                }
                // The dash runs ticks 6 to 29, and the last dashStep argument turns true from tick
                // 9, three ticks after the lock.
                if (t >= CHARGE_LOCK && t < CHARGE_DASH_END) {
                    boolean blocked = dashStep(level, 0.95D, 1.3F * atk,
                            1.0D, t >= CHARGE_LOCK + 3);
                    level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.6D, getZ(),
                            2, 0.3D, 0.3D, 0.3D, 0.02D);
                    if (blocked) skillTicks = Math.max(skillTicks, CHARGE_DASH_END);
                } else if (t >= CHARGE_DASH_END) {
                    // Ticks 30 to 37 stand still, then the skill ends at 38.
                    freeze();
                }
                return t >= CHARGE_TOTAL;
            }
            case DIVE -> { tickDive(level, target, atk, t); return t >= DIVE_TOTAL; }
            case SPIN -> { tickSpin(level, target, atk, t); return t >= SPIN_TOTAL; }
            default -> { return true; }
        }
    }

    /** PICCHIATA: sale sopra il bersaglio, poi si lancia sul punto fissato e schianta. */
    private void tickDive(ServerLevel level, LivingEntity target, float atk, int t) {
        // Rise phase, ticks 0 to 17. Gravity is off and the chief climbs 0.42 per tick until it is
        // 4.5 above the start or a block sits 0.6 above its hitbox. It drifts toward the target
        // only beyond 3 flat blocks, so it ends roughly overhead.
        if (t < DIVE_LOCK) {
            setNoGravity(true);
            getNavigation().stop();
            faceTowards(target);
            boolean ceiling = !level.noCollision(this, getBoundingBox().move(0, 0.6D, 0));
            double up = getY() < diveStartY + DIVE_HEIGHT && !ceiling ? 0.42D : 0.0D;
            double fx = target.getX() - getX(), fz = target.getZ() - getZ();
            double flat = Math.sqrt(fx * fx + fz * fz);
            // Example: a target 4 blocks east gives fx 4, flat 4, dx 0.16 and dz 0. At 2 blocks
            // away both are 0.
            double dx = flat > 3.0D ? fx / flat * 0.16D : 0.0D;
            double dz = flat > 3.0D ? fz / flat * 0.16D : 0.0D;
            setDeltaMovement(dx, up, dz);
            hasImpulse = true;
            // A flap on ticks 0, 5, 10 and 15.
            if (t % 5 == 0) level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.PHANTOM_FLAP, SoundSource.HOSTILE, 1.4F, 0.8F);
            level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.2D, getZ(),
                    2, 0.4D, 0.1D, 0.4D, 0.02D);
        } else if (!diveImpacted) {
            if (t == DIVE_LOCK) {
                // Captured only at tick 18, so the dive aims where the target stood then, not
                // where it moves afterwards.
                diveTarget = target.position();
                level.playSound(null, getX(), getY(), getZ(), SoundEvents.PHANTOM_SWOOP,
                        SoundSource.HOSTILE, 1.6F, 0.7F);
            }
            // Discesa in linea retta e a velocita' costante verso il punto fissato.
            net.minecraft.world.phys.Vec3 to = diveTarget.subtract(position());
            double d = to.length();
            // Impact comes at the first of three: within 1.2 blocks of the point, on the ground
            // from tick 20, or at tick 32 at the latest, so ticks 33 to 48 always follow the
            // impact.
            boolean arrived = d < 1.2D || (t >= DIVE_LOCK + 2 && onGround()) || t >= DIVE_TOTAL - 16;
            if (arrived) {
                diveImpact(level, atk);
            } else {
                // Speed is fixed at 1.15 per tick along a straight line; d is at least 1.2 here,
                // so the division never meets zero. From 4.5 above and 6 across, d is 7.5, about 7
                // ticks.
                net.minecraft.world.phys.Vec3 v = to.scale(1.15D / d);
                setDeltaMovement(v);
                hasImpulse = true;
                // Faces only the horizontal part of the dive velocity.
                faceDir(new net.minecraft.world.phys.Vec3(v.x, 0, v.z));
                level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.8D, getZ(),
                        2, 0.2D, 0.2D, 0.2D, 0.01D);
            }
        } else {
            freeze(); // fermo dopo l'impatto
        }
    }

    private void diveImpact(ServerLevel level, float atk) {
        diveImpacted = true;
        setNoGravity(false);
        // Clears horizontal motion and drops any upward speed, but keeps downward speed so the
        // chief settles.
        setDeltaMovement(0.0D, Math.min(getDeltaMovement().y, 0.0D), 0.0D);
        // Radius 3.8, 1.6 times attack and knockback 1.2; the shockwave then starts from this
        // spot.
        slam(level, 3.8D, 1.6F * atk, 1.2D);
        wave.start(new net.minecraft.world.phys.Vec3(getX(), getY(), getZ()));
    }

    /** Ultimate: carica sul posto, balzo verso il bersaglio con tre spazzate rotanti, schianto all'atterraggio. */
    private void tickSpin(ServerLevel level, LivingEntity target, float atk, int t) {
        if (t < SPIN_LEAP) {
            holdAndFace(target, t < SPIN_LEAP - 6); // si orienta, poi si blocca per il balzo
            // Particles on even ticks only.
            if (t % 2 == 0) chargeParticles(level, t);
            // The flap plays at tick 32, the first tick it stops turning.
            if (t == SPIN_LEAP - 6) level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.PHANTOM_FLAP, SoundSource.HOSTILE, 1.6F, 0.6F);
        } else if (!spinLanded) {
            if (t == SPIN_LEAP) {
                lockHorizontalDir(target);
                // At 7 blocks, 7/14 is 0.5 and is capped to 0.4; at 4.2 blocks it is 0.3.
                double dist = Math.sqrt(distanceToSqr(target));
                spinSpeed = Math.min(0.4D, dist / 14.0D);
                setDeltaMovement(0.0D, 0.55D, 0.0D); // stacco verso l'alto
                level.playSound(null, getX(), getY(), getZ(), SoundEvents.PHANTOM_SWOOP,
                        SoundSource.HOSTILE, 1.6F, 0.6F);
            }
            // Avanza lungo la direzione fissata, spazzando, finche' non atterra.
            getNavigation().stop();
            // Horizontal speed is set again each tick along lockDir, while vertical speed is left
            // to gravity, so the path arcs from the 0.55 take-off.
            setDeltaMovement(lockDir.x * spinSpeed, getDeltaMovement().y, lockDir.z * spinSpeed);
            hasImpulse = true;
            // Sweeps at ticks 41, 44 and 47.
            if (t == SPIN_LEAP + 3 || t == SPIN_LEAP + 6 || t == SPIN_LEAP + 9) spinSweep(level, atk);
            // The ground check starts at tick 44 so ground contact at take-off does not end the
            // leap, and landing is forced at tick 58. The ticks up to 68 then freeze.
            if ((t >= SPIN_LEAP + 6 && onGround()) || t >= SPIN_TOTAL - 10) {
                spinLanded = true;
                setDeltaMovement(0.0D, Math.min(getDeltaMovement().y, 0.0D), 0.0D);
                slam(level, 6.0D, 2.0F * atk, 2.0D);
                wave.start(new net.minecraft.world.phys.Vec3(getX(), getY(), getZ()));
            }
        } else {
            freeze();
        }
    }

    private void spinSweep(ServerLevel level, float atk) {
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.4F, 0.6F);
        // Twelve particles, PI/6 (30 degrees) apart, on a 3.2-block ring.
        for (int i = 0; i < 12; i++) {
            double a = i * Math.PI / 6.0D;
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX() + Math.cos(a) * 3.2D, getY() + 1.2D,
                    getZ() + Math.sin(a) * 3.2D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        // Players from hostilePlayers within 8 must also be within 5 blocks horizontally (25
        // squared) and 3.5 vertically.
        for (ServerPlayer p : hostilePlayers(level, 8.0D)) {
            // Hit players are added to dashHit and a UUID already there is skipped, so a player in
            // the set is not hit again by the later sweeps.
            if (dashHit.contains(p.getUUID())) continue;
            double dx = p.getX() - getX(), dz = p.getZ() - getZ();
            if (dx * dx + dz * dz <= 25.0D && Math.abs(p.getY() - getY()) <= 3.5D) {
                dashHit.add(p.getUUID());
                chiefHit(p, 1.2F * atk, 1.6D);
            }
        }
    }

    private void slam(ServerLevel level, double radius, float damage, double knock) {
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 1.5F, 0.8F);
        level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.3D, getZ(),
                1, 0.0D, 0.0D, 0.0D, 0.0D);
        // The query uses radius plus 3. The exact test is a horizontal circle of the given radius,
        // with a band from 1.5 below to 2.5 above the chief's feet.
        for (ServerPlayer p : hostilePlayers(level, radius + 3.0D)) {
            double dx = p.getX() - getX(), dz = p.getZ() - getZ();
            if (dx * dx + dz * dz <= radius * radius && p.getY() >= getY() - 1.5D && p.getY() <= getY() + 2.5D) {
                chiefHit(p, damage, knock);
            }
        }
    }

    private void chargeParticles(ServerLevel level, int t) {
        // The radius shrinks by 0.06 per tick from 2.4: it is 1.2 at tick 20 and hits the 0.4
        // floor at tick 34, so the points close in during the charge.
        double radius = Math.max(0.4D, 2.4D - t * 0.06D);
        for (int i = 0; i < 4; i++) {
            // a is the angle around the vertical axis and b a latitude from -90 to 90 degrees, so
            // four crits land on a sphere centred 1.3 above the feet.
            double a = random.nextDouble() * Math.PI * 2.0D;
            double b = (random.nextDouble() - 0.5D) * Math.PI;
            level.sendParticles(ParticleTypes.CRIT,
                    getX() + Math.cos(a) * Math.cos(b) * radius, getY() + 1.3D + Math.sin(b) * radius,
                    getZ() + Math.sin(a) * Math.cos(b) * radius, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }
}
