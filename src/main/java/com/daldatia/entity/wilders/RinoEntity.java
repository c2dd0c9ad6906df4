/*
 * Drives a boss with four timed skills, a hammer swing, a shoulder charge, a hammer slam and the
 * Beast Rush ultimate, each advanced one tick at a time through tickSkill until it returns true.
 * chooseSkill picks a skill id by distance, line of sight and health, beginSkill starts its
 * animation, and onSkillEnd resets per-skill state. Damage taken during the rush's prepare phase
 * builds up in rushDamage through onChiefDamaged, and tickRush checks the resulting flag. The
 * interrupted flag then shortens the next cooldown. The slam starts a shockwave that tick()
 * advances on every server tick.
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
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Chief Rino, a Wilders chief: hammer swing, hammer slam (with a
 * shockwave) and a shoulder charge. His ultimate, Beast Rush, is a long
 * prepare followed by a dash; enough damage dealt during the prepare
 * phase interrupts it. Drops Rino's Horn.
 */
public class RinoEntity extends WildersChief {
    /**
     * Returned by chiefId().
     */
    public static final String CHIEF_ID = "rino";

    // skill ids
    private static final int SWING = 1;
    /**
     * chooseSkill returns one of these ids, or 0 when no option applies; tickSkill has no case for
     * 0, so that skill ends on its first tick.
     */
    private static final int CHARGE = 2;
    private static final int SLAM = 3;
    private static final int RUSH = 4;

    // hammer swing (32, hit at 13)
    private static final int SWING_TOTAL = 32;
    private static final int SWING_HIT = 13;

    // shoulder charge (36): aim until tick 6, then dash until tick 26
    private static final int CHARGE_TOTAL = 36;
    /**
     * The charge faces the target during ticks 0–5 and locks its direction at tick 6. It dashes
     * during ticks 6–25 (20 ticks), then stands frozen until tick 36.
     */
    private static final int CHARGE_LOCK = 6;
    private static final int CHARGE_DASH_END = 26;

    // hammer slam (42, ground impact 18)
    private static final int SLAM_TOTAL = 42;
    private static final int SLAM_IMPACT = 18;

    // beast rush (72): 34-tick prepare (interruptible), dash from 36 to
    // 60, then recovery
    private static final int RUSH_TOTAL = 72;
    /**
     * Damage counts toward the interrupt only while skillTicks is below 34. At tick 34 the
     * direction locks, and ticks 34–35 freeze before the 24-tick dash (36–59). Ticks 60–71 are
     * recovery.
     */
    private static final int RUSH_LOCK = 34;
    private static final int RUSH_START = 36;
    private static final int RUSH_END = 60;

    /**
     * One shockwave per chief: slamImpact starts it, tick() advances it and onBeginDeath stops it.
     */
    private final WildersShockwave wave = new WildersShockwave();

    /**
     * The initial 100 ticks keep the rush out of the first fights; the value drops by one per
     * tickCooldowns call.
     */
    private int ultCooldown = 100;
    /**
     * rushDamage totals the damage taken during the prepare phase, and rushCancelled latches once
     * that total reaches the configured threshold.
     */
    private float rushDamage;
    private boolean rushCancelled;
    /**
     * Set by tickRush on cancel, read by nextCooldown and cleared in onSkillEnd.
     */
    private boolean interrupted;

    public RinoEntity(EntityType<? extends RinoEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 300.0)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void applyConfigStats() {
        // Config values replace the base values set in createAttributes, so those builder numbers
        // act only as defaults.
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.RINO_MAX_HEALTH.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.RINO_ATTACK.get());
        getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.RINO_ARMOR.get());
    }

    @Override protected String chiefId() { return CHIEF_ID; }
    @Override protected ItemStack rewardStack() { return new ItemStack(ModItems.RINOS_HORN.get()); }
    @Override protected int deathAnimOrdinal() { return RinoAnim.DEATH.ordinal(); }
    @Override protected int deathAnimTicks() { return RinoAnim.DEATH.ticks(); }
    @Override protected double activateRange() { return DecayConfig.RINO_ACTIVATE_RANGE.get(); }

    protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.RAVAGER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.RAVAGER_DEATH; }
    /**
     * Returning null leaves the chief with no idle sound.
     */
    protected SoundEvent getAmbientSound() { return null; }
    @Override public float getVoicePitch() { return 0.7f; }

    // ================= combat =================

    @Override
    protected void tickCooldowns() {
        if (ultCooldown > 0) ultCooldown--;
    }

    @Override
    public void tick() {
        super.tick();
        // The shockwave deals damage, so it runs only on the server side.
        if (!level().isClientSide && level() instanceof ServerLevel sl) {
            // Shockwave damage is 1.2× current attack, so with attack 10 each hit is 12.
            wave.tick(sl, this, 0.9, DecayConfig.RINO_WAVE_RADIUS.get(),
                    (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.2), 0.7);
        }
    }

    @Override
    protected void onBeginDeath() {
        wave.stop();
        rushDamage = 0;
    }

    @Override
    protected void onChiefDamaged(float dealt) {
        // Beast Rush interrupt window: only its prepare phase is
        // interruptible — the dash commits.
        if (skill == RUSH && !rushCancelled && skillTicks < RUSH_LOCK) {
            // With a threshold of 40, hits of 15, 15 and 12 would set rushCancelled on the third
            // hit (total 42). Later hits are ignored once the flag is set.
            rushDamage += dealt;
            if (rushDamage >= DecayConfig.RINO_RUSH_INTERRUPT_DAMAGE.get()) rushCancelled = true;
        }
    }

    @Override
    protected int chooseSkill(LivingEntity target, double dist) {
        boolean los = hasLineOfSight(target);
        // All five conditions must hold. With 300 max health the rush unlocks at 210 health or
        // less, and only at 7–22 blocks with line of sight.
        if (ultCooldown <= 0 && los && dist >= 7 && dist <= 22 && getHealth() <= getMaxHealth() * 0.7f) {
            return RUSH;
        }
        // Duplicate entries act as weights. At distance 4: four SWING and three SLAM entries (4/7
        // swing). At 7 with line of sight: two SLAM and two CHARGE. Beyond 9 without line of
        // sight, or beyond 16, the list is empty.
        List<Integer> options = new ArrayList<>();
        if (dist <= 4.8) {
            for (int i = 0; i < 4; i++) options.add(SWING);
            options.add(SLAM);
        }
        if (dist <= 9.0) {
            options.add(SLAM);
            options.add(SLAM);
        }
        if (los && dist >= 6 && dist <= 16) {
            options.add(CHARGE);
            options.add(CHARGE);
        }
        return options.isEmpty() ? 0 : options.get(random.nextInt(options.size()));
    }

    @Override
    protected void beginSkill(int skill) {
        switch (skill) {
            case SWING -> playAnimId(RinoAnim.HAMMER_SWING.ordinal());
            case CHARGE -> playAnimId(RinoAnim.SHOULDER_CHARGE.ordinal());
            case SLAM -> playAnimId(RinoAnim.HAMMER_SLAM.ordinal());
            case RUSH -> {
                playAnimId(RinoAnim.BEAST_RUSH.ordinal());
                // Clears leftovers so damage from an earlier rush cannot cancel this one.
                rushDamage = 0;
                rushCancelled = false;
                level().playSound(null, getX(), getY(), getZ(),
                        SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 1.6f, 0.4f);
            }
            default -> {}
        }
    }

    @Override
    protected int nextCooldown() {
        // A cancelled rush uses a fixed 70-tick cooldown instead of the base value.
        return interrupted ? 70 : super.nextCooldown();
    }

    @Override
    protected void onSkillEnd(int skill) {
        if (skill == RUSH) {
            // The next rush is possible after 360–559 ticks.
            ultCooldown = 360 + random.nextInt(200);
            rushDamage = 0;
            rushCancelled = false;
        }
        // Cleared after every skill, not only the rush.
        interrupted = false;
    }

    @Override
    protected boolean tickSkill(ServerLevel level, LivingEntity target, int skill, int t) {
        // Attack is read each tick, so attribute changes apply mid-skill.
        float atk = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        switch (skill) {
            case SWING -> {
                // The second argument is true only for ticks 0–10.
                holdAndFace(target, t <= 10);
                // Between ticks 8 and 12 the chief lunges only while more than 3.2 blocks away
                // (squared distance 10.24).
                if (t >= 8 && t < SWING_HIT && distanceToSqr(target) > 3.2 * 3.2) lunge(0.30);
                if (t == SWING_HIT) {
                    // The strong-attack sound plays when the cone hit anything, otherwise the
                    // sweep sound.
                    boolean any = coneHit(level, 4.6, 70, atk, 1.4);
                    level.playSound(null, getX(), getY(), getZ(),
                            any ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP,
                            SoundSource.HOSTILE, 1.4f, 0.6f);
                    // Direction comes from yaw with pitch 0, so the particle sits level, 2.4
                    // blocks ahead at chest height.
                    Vec3 look = Vec3.directionFromRotation(0, getYRot());
                    level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                            getX() + look.x * 2.4, getY() + 1.2, getZ() + look.z * 2.4,
                            1, 0, 0, 0, 0);
                }
                return t >= SWING_TOTAL;
            }
            case CHARGE -> {
                if (t < CHARGE_LOCK) {
                    holdAndFace(target, true);
                } else if (t == CHARGE_LOCK) {
                    lockHorizontalDir(target);
                    level.playSound(null, getX(), getY(), getZ(),
                            SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.2f, 0.9f);
                }

                if (t >= CHARGE_LOCK && t < CHARGE_DASH_END) {
                    // The final flag turns true from tick 9, three ticks into the dash.
                    boolean blocked = dashStep(level, 0.9, 1.3f * atk, 1.2, t >= CHARGE_LOCK + 3);

                    level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, getX(), getY() + 0.2, getZ(),
                            1, 0.3, 0.05, 0.3, 0.01);

                    if (blocked) {
                        // Raising skillTicks to at least 26 skips the rest of the dash, so the
                        // chief stays frozen until tick 36.
                        skillTicks = Math.max(skillTicks, CHARGE_DASH_END); // stunned at wall
                    }
                } else if (t >= CHARGE_DASH_END) {
                    // Covers the recovery ticks 26–35.
                    freeze();
                }
                return t >= CHARGE_TOTAL;
            }
            case SLAM -> {
                holdAndFace(target, t <= 10);
                if (t == SLAM_IMPACT) slamImpact(level, atk);
                return t >= SLAM_TOTAL;
            }
            case RUSH -> {
                return tickRush(level, target, atk, t);
            }
        }
        // Unknown ids, including 0, end at once.
        return true;
    }

    private void slamImpact(ServerLevel level, float atk) {
        Vec3 look = Vec3.directionFromRotation(0, getYRot());
        // The impact point is 2.4 blocks ahead at foot level; the sound, particle, damage and
        // shockwave all use it.
        Vec3 origin = new Vec3(getX() + look.x * 2.4, getY(), getZ() + look.z * 2.4);
        level.playSound(null, origin.x, origin.y, origin.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.5f, 0.7f);
        level.sendParticles(ParticleTypes.EXPLOSION, origin.x, origin.y + 0.3, origin.z, 1, 0, 0, 0, 0);

        // Players are gathered within 9 blocks, then filtered to within 3.6 blocks horizontally
        // (12.96 is 3.6 squared) and 2.5 vertically.
        for (ServerPlayer p : hostilePlayers(level, 9.0)) {
            double dx = p.getX() - origin.x, dz = p.getZ() - origin.z;
            if (dx * dx + dz * dz <= 12.96 && Math.abs(p.getY() - origin.y) <= 2.5) {
                // A direct slam hit deals 1.8× attack, 18 at attack 10.
                chiefHit(p, 1.8f * atk, 1.2);
            }
        }
        // The shockwave starts after the direct hits and is advanced later by tick().
        wave.start(origin);
    }

    private boolean tickRush(ServerLevel level, LivingEntity target, float atk, int t) {
        // Checked first on every tick, so a cancel set by damage ends the skill on the next tick
        // by returning true. onSkillEnd then resets the rush state.
        if (rushCancelled) {
            interrupted = true;
            level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.SHIELD_BREAK, SoundSource.HOSTILE, 1.6f, 0.6f);
            level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.4, getZ(),
                    24, 0.5, 0.6, 0.5, 0.3);
            freeze();
            return true;
        }

        if (t < RUSH_LOCK) {
            // The second argument is true for ticks 0–23 and false for the last ten prepare ticks.
            holdAndFace(target, t < RUSH_LOCK - 10); // re-acquire while gathering
            // Gathering particles spawn on even ticks only.
            if (t % 2 == 0) chargeParticles(level, t);
            return false;
        }

        if (t == RUSH_LOCK) {
            lockHorizontalDir(target);
            level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.8f, 0.6f);
        }

        if (t >= RUSH_START && t < RUSH_END) {
            // The rush dash is faster and hits harder than the charge (2× attack, knockback 2.0);
            // the final flag turns true from tick 39.
            boolean blocked = dashStep(level, 1.05, 2.0f * atk, 2.0, t >= RUSH_START + 3);

            level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.3, getZ(),
                    2, 0.3, 0.1, 0.3, 0.02);

            if (blocked) {
                level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 1.0, getZ(), 1, 0, 0, 0, 0);
                // Jumping skillTicks to 60 ends the dash early and moves straight into recovery.
                skillTicks = Math.max(skillTicks, RUSH_END); // stunned at wall
            }
        } else {
            // Reached at ticks 34–35 and 60–71, all outside the dash window.
            freeze();
        }
        return t >= RUSH_TOTAL;
    }

    private void chargeParticles(ServerLevel level, int t) {
        // The radius shrinks 0.06 per tick: 2.4 at tick 0, 1.2 at tick 20 and 0.48 at tick 32. The
        // 0.4 floor would apply only from about tick 34.
        double radius = Math.max(0.4, 2.4 - t * 0.06);
        for (int i = 0; i < 4; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            // b spans −π/2 to π/2, so the four points lie on a sphere of that radius centred 1.3
            // blocks above the feet.
            double b = (random.nextDouble() - 0.5) * Math.PI;
            level.sendParticles(ParticleTypes.CRIT,
                    getX() + Math.cos(a) * Math.cos(b) * radius,
                    getY() + 1.3 + Math.sin(b) * radius,
                    getZ() + Math.sin(a) * Math.cos(b) * radius,
                    1, 0, 0, 0, 0);
        }
        // Since only even ticks arrive here, flames appear at ticks 0, 6, 12, 18, 24 and 30.
        if (t % 6 == 0) {
            level.sendParticles(ParticleTypes.FLAME, getX(), getY() + 0.1, getZ(),
                    6, 0.6, 0.05, 0.6, 0.02);
        }
    }
}
