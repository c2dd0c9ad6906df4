/*
 * Runs the Tachion chief's combat. chooseSkill picks a skill code from distance, line of sight,
 * health and the ult cooldown. beginSkill starts that skill's animation and resets per-skill
 * state. tickSkill takes the skill's elapsed tick t, hands it to a per-skill routine and returns
 * true once t reaches that skill's total length. onSkillEnd re-arms the ultimate cooldown, and
 * tickCooldowns counts it down; the slam keeps leapSpeed and slamImpacted across its ticks, so
 * beginSkill must run before its first tickSkill.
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
import net.minecraft.util.Mth;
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
 * Tachion, a Wilders chief: a fast close-range claw fighter with a flying kick,
 * a leap slam and a claw-flurry ultimate.
 */
public class TachionEntity extends WildersChief {

    public static final String CHIEF_ID = "tachion";

    // Skill codes.
    private static final int CLAW = 1, KICK = 2, SLAM = 3, RUSH = 4;

    // Skill timings in ticks.
    private static final int CLAW_TOTAL = 29;
    /**
     * Claw hits land on ticks 8 and 13 of a 29-tick swing, and the ticks after 13 are recovery.
     */
    private static final int CLAW_HIT_1 = 8, CLAW_HIT_2 = 13;
    /**
     * The kick winds up on ticks 0-5, leaves the ground on tick 6 and can only hit on ticks 8
     * through 17.
     */
    private static final int KICK_TOTAL = 28, KICK_LEAP = 6, KICK_HIT_FROM = 8, KICK_HIT_TO = 17;
    /**
     * The slam leaves the ground on tick 8 and re-aims once in mid-air on tick 13.
     */
    private static final int SLAM_TOTAL = 40, SLAM_JUMP = 8, SLAM_AIM = 13;
    private static final int RUSH_TOTAL = 72, RUSH_DASH = 28, RUSH_PUNCH_START = 34;
    /**
     * Punches are four ticks apart until the last gap of three; the first equals RUSH_PUNCH_START,
     * so the barrage starts as the dash ends.
     */
    private static final int[] RUSH_PUNCHES = { 34, 38, 42, 46, 50, 53 };
    private static final int RUSH_FINISH = 57;

    /**
     * Starts at 100 ticks, so the ultimate can't be chosen right after spawn; only tickCooldowns
     * lowers it and only onSkillEnd raises it.
     */
    private int ultCooldown = 100;
    /**
     * Horizontal slam speed, set on tick SLAM_JUMP, recomputed on SLAM_AIM and reapplied on every
     * later flight tick.
     */
    private double leapSpeed;
    /**
     * Reset in beginSkill for SLAM and set on landing, so the impact fires once per slam and the
     * later ticks only freeze.
     */
    private boolean slamImpacted;

    public TachionEntity(EntityType<? extends TachionEntity> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0).add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 10.0).add(Attributes.MOVEMENT_SPEED, 0.34)
                .add(Attributes.FOLLOW_RANGE, 40.0).add(Attributes.KNOCKBACK_RESISTANCE, 0.40);
    }

    @Override protected void applyConfigStats() {
        // Config values replace the builder's base values, while movement speed, follow range and
        // knockback resistance keep the values from createAttributes.
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.TACHION_MAX_HEALTH.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.TACHION_ATTACK.get());
        getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.TACHION_ARMOR.get());
    }

    @Override protected String chiefId() { return CHIEF_ID; }
    @Override protected ItemStack rewardStack() { return new ItemStack(ModItems.TACHIONS_CLAW.get()); }
    @Override protected int deathAnimOrdinal() { return TachionAnim.DEATH.ordinal(); }
    @Override protected int deathAnimTicks() { return TachionAnim.DEATH.ticks(); }
    @Override protected double activateRange() { return DecayConfig.TACHION_ACTIVATE_RANGE.get(); }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.CAT_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.CAT_DEATH; }
    /**
     * Returning null gives the chief no ambient sound.
     */
    @Override protected SoundEvent getAmbientSound() { return null; }
    @Override protected SoundEvent activateSound() { return SoundEvents.CAT_HISS; }
    @Override protected float deathSoundPitch() { return 0.9f; }
    @Override public float getVoicePitch() { return 0.9f; }

    @Override protected void tickCooldowns() { if (ultCooldown > 0) ultCooldown--; }

    @Override
    protected int chooseSkill(LivingEntity target, double dist) {
        boolean los = hasLineOfSight(target);
        // When ready, the ultimate beats every other option; with 200 max health it needs health
        // at or below 140, line of sight and a target 4 to 10 blocks away.
        if (ultCooldown <= 0 && los && dist >= 4 && dist <= 10 && getHealth() <= getMaxHealth() * 0.7f) return RUSH;
        // Options form a weighted bag in which duplicates raise a skill's odds; at 3.6 blocks with
        // sight it holds four CLAW and three KICK, so CLAW is drawn 4 times in 7, and at 6 blocks
        // it holds three KICK and two SLAM.
        List<Integer> options = new ArrayList<>();
        if (dist <= 3.8) for (int i = 0; i < 4; i++) options.add(CLAW);
        if (los && dist >= 3.5 && dist <= 9)  { options.add(KICK); options.add(KICK); options.add(KICK); }
        if (los && dist >= 5 && dist <= 14)    { options.add(SLAM); options.add(SLAM); }
        // An empty bag, for example beyond 14 blocks, or beyond 3.8 blocks without sight, yields
        // 0, a code that matches no skill.
        return options.isEmpty() ? 0 : options.get(random.nextInt(options.size()));
    }

    @Override
    protected void beginSkill(int skill) {
        switch (skill) {
            case CLAW -> playAnimId(TachionAnim.CLAW_SLASH.ordinal());
            case KICK -> playAnimId(TachionAnim.FLYING_KICK.ordinal());
            case SLAM -> { playAnimId(TachionAnim.LEAP_SLAM.ordinal()); slamImpacted = false; }
            case RUSH -> { playAnimId(TachionAnim.FLURRY_FINISH.ordinal());
                level().playSound(null, getX(), getY(), getZ(), SoundEvents.CAT_HISS, SoundSource.HOSTILE, 1.6f, 0.7f); }
            default -> { }
        }
    }

    /**
     * The cooldown after an ultimate is 360 to 559 ticks; other skills leave it unchanged.
     */
    @Override protected void onSkillEnd(int skill) { if (skill == RUSH) ultCooldown = 360 + random.nextInt(200); }

    @Override
    protected boolean tickSkill(ServerLevel level, LivingEntity target, int skill, int t) {
        // Read on every tick, so a change to attack damage applies in the middle of a skill.
        float atk = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        switch (skill) {
            case CLAW -> {
                // Facing follows the target on ticks 0-6 and 9-11 and stays fixed on each hit tick
                // and in the short gap before it.
                boolean track = t <= 6 || (t > CLAW_HIT_1 && t <= 11);
                holdAndFace(target, track);
                if ((t >= 5 && t < CLAW_HIT_1) || (t >= 11 && t < CLAW_HIT_2)) {
                    // Lunges happen on ticks 5-7 and 11-12, only while the target is more than 2.6
                    // blocks away; the squared distance is compared so no square root is needed.
                    if (distanceToSqr(target) > 2.6 * 2.6) lunge(0.22);
                }
                // At 10 attack the first slash deals 8 with light knockback and the second deals 9
                // with heavier knockback.
                if (t == CLAW_HIT_1) slash(level, atk * 0.8f, 0.4);
                else if (t == CLAW_HIT_2) slash(level, atk * 0.9f, 0.9);
                return t >= CLAW_TOTAL;
            }
            case KICK -> { tickKick(level, target, atk, t); return t >= KICK_TOTAL; }
            case SLAM -> { tickSlam(level, target, atk, t); return t >= SLAM_TOTAL; }
            case RUSH -> { tickRush(level, target, atk, t); return t >= RUSH_TOTAL; }
            default -> { return true; }
        }
    }

    /** Claw slash cone in front of the chief. */
    private void slash(ServerLevel level, float damage, double knock) {
        boolean any = coneHit(level, 3.4, 55, damage, knock);
        // The sound shows whether the cone hit anything: a strong attack sound on a hit and a
        // sweep on a miss; the sweep particle appears 1.6 blocks ahead at height 1.1.
        level.playSound(null, getX(), getY(), getZ(),
                any ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.1f, 1.3f);
        Vec3 look = Vec3.directionFromRotation(0, getYRot());
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                getX() + look.x * 1.6, getY() + 1.1, getZ() + look.z * 1.6, 1, 0, 0, 0, 0);
    }

    private void leapHits(ServerLevel level, float damage, double knock) {
        for (ServerPlayer p : hostilePlayers(level, 8)) {
            // A player whose UUID is already in dashHit is skipped, so overlapping on later ticks
            // doesn't hit again while the UUID stays there.
            if (dashHit.contains(p.getUUID())) continue;
            // Contact uses the chief's box grown by 0.7 on each horizontal side and 0.4
            // vertically.
            if (p.getBoundingBox().intersects(getBoundingBox().inflate(0.7, 0.4, 0.7))) {
                // The UUID is added before chiefHit, so a hit that returns false isn't retried
                // either.
                dashHit.add(p.getUUID());
                if (chiefHit(p, damage, knock))
                    level.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.PLAYER_ATTACK_KNOCKBACK,
                            SoundSource.HOSTILE, 1.1f, 1.1f);
            }
        }
    }

    /** Flying kick: wind up, lock the direction, leap and hit players touched in flight. */
    private void tickKick(ServerLevel level, LivingEntity target, float atk, int t) {
        if (t < KICK_LEAP) {
            // Faces the target through tick 4, then stops tracking on tick 5 and locks the leap
            // direction.
            holdAndFace(target, t < KICK_LEAP - 1);
            if (t == KICK_LEAP - 1) lockHorizontalDir(target);
            return;
        }
        if (t == KICK_LEAP) {
            setDeltaMovement(lockDir.x * 0.95, 0.32, lockDir.z * 0.95);
            hasImpulse = true;
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.CAT_HISS, SoundSource.HOSTILE, 1f, 1.2f);
        }
        // Counts as airborne through tick 8 whatever onGround says, since the chief can still be
        // touching the ground on the ticks right after the jump impulse.
        boolean airborne = !onGround() || t < KICK_HIT_FROM + 1;
        // Flight ends after tick 17 or on hitting a wall; until then horizontal speed is reapplied
        // every tick so it doesn't decay, and vertical motion is left as it is.
        if (airborne && t <= KICK_HIT_TO && !horizontalCollision) {
            faceDir(lockDir);
            setDeltaMovement(lockDir.x * 0.95, getDeltaMovement().y, lockDir.z * 0.95);
            hasImpulse = true;
            // A kick contact deals 13 at 10 attack.
            if (t >= KICK_HIT_FROM) leapHits(level, atk * 1.3f, 1.0);
        } else freeze();
    }

    /** Leap slam: lock, lob an arc, area hit on landing. */
    private void tickSlam(ServerLevel level, LivingEntity target, float atk, int t) {
        if (t < SLAM_JUMP) { holdAndFace(target, true); return; }
        // After landing, the remaining ticks up to SLAM_TOTAL only hold the chief in place.
        if (slamImpacted) { freeze(); return; }
        if (t == SLAM_JUMP) {
            lockHorizontalDir(target);
            // The first leap speed scales with distance: 6 blocks gives 0.5, 2 blocks is raised to
            // 0.20, and 12 blocks or more is capped at 0.85.
            leapSpeed = Mth.clamp(Math.sqrt(distanceToSqr(target)) / 12.0, 0.20, 0.85);
            setDeltaMovement(lockDir.x * leapSpeed, 0.58, lockDir.z * leapSpeed);
            hasImpulse = true;
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.CAT_HISS, SoundSource.HOSTILE, 1.2f, 0.9f);
        }
        if (t == SLAM_AIM) {
            lockHorizontalDir(target);
            // The mid-air re-aim divides by 7 instead of 12, so late corrections close faster; 3.5
            // blocks left gives 0.5, capped at 1.0.
            leapSpeed = Mth.clamp(Math.sqrt(distanceToSqr(target)) / 7.0, 0.20, 1.0);
        }
        Vec3 v = getDeltaMovement();
        // From tick 16 an extra 0.12 downward is added each tick on top of the current vertical
        // speed, which speeds the descent.
        double down = t >= 16 ? -0.12 : 0.0;
        setDeltaMovement(lockDir.x * leapSpeed, v.y + down, lockDir.z * leapSpeed);
        hasImpulse = true;
        faceDir(lockDir);
        // Landing only counts from tick 14, since the chief may still touch the ground just after
        // jumping; tick 26 forces the impact if it never lands.
        if ((t >= 14 && onGround()) || t >= 26) {
            slamImpacted = true;
            // Horizontal motion stops and any upward speed is dropped, leaving only a fall.
            setDeltaMovement(0, Math.min(getDeltaMovement().y, 0), 0);
            slamImpact(level, atk);
        }
    }

    private void slamImpact(ServerLevel level, float atk) {
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 1.2f, 1.2f);
        level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.3, getZ(), 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.2, getZ(), 16, 1.2, 0.1, 1.2, 0.05);
        for (ServerPlayer p : hostilePlayers(level, 7)) {
            double dx = p.getX() - getX(), dz = p.getZ() - getZ();
            // The hit area is a cylinder of radius 3.4 around the landing point, reaching 2.5
            // blocks up and down; at 10 attack each player in it takes 16.
            if (dx * dx + dz * dz <= 3.4 * 3.4 && Math.abs(p.getY() - getY()) <= 2.5)
                chiefHit(p, atk * 1.6f, 1.4);
        }
    }

    /** Claw flurry ult: wind-up, dash in, six-slash barrage, heavy finisher. */
    private void tickRush(ServerLevel level, LivingEntity target, float atk, int t) {
        if (t < RUSH_DASH) {
            holdAndFace(target, true);
            // On even ticks only, which gives 14 particle bursts over the 28-tick wind-up.
            if (t % 2 == 0) chargeParticles(level, t);
            return;
        }
        if (t == RUSH_DASH)
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.CAT_HISS, SoundSource.HOSTILE, 1.8f, 1.1f);

        getLookControl().setLookAt(target, 60, 60);
        faceTowards(target);
        double dist = Math.sqrt(distanceToSqr(target));
        Vec3 to = new Vec3(target.getX() - getX(), 0, target.getZ() - getZ());

        if (t < RUSH_PUNCH_START) {
            // During the dash, on ticks 28-33, the chief moves 1.5 blocks per tick toward the
            // target until it is within 2.4; the near-zero check skips normalizing when there is
            // no horizontal offset.
            if (dist > 2.4 && to.lengthSqr() > 1e-4) {
                Vec3 d = to.normalize().scale(1.5);
                setDeltaMovement(d.x, getDeltaMovement().y, d.z);
                hasImpulse = true;
                level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.2, getZ(), 2, 0.2, 0.05, 0.2, 0.01);
            } else freeze();
        } else if (dist > 2.6 && to.lengthSqr() > 1e-4 && t != RUSH_FINISH) {
            Vec3 d = to.normalize().scale(0.5);   // tiny step so punches keep connecting
            setDeltaMovement(d.x, getDeltaMovement().y, d.z);
            hasImpulse = true;
        } else freeze();

        // barrage: a light cone hit on each punch tick
        for (int punchTick : RUSH_PUNCHES)
            if (t == punchTick) {
                // Each punch deals 0.55 attack, 5.5 at 10 attack, or 33 in total if all six
                // connect.
                boolean any = coneHit(level, 3.2, 60, atk * 0.55f, 0.3);
                level.playSound(null, getX(), getY(), getZ(),
                        any ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP,
                        SoundSource.HOSTILE, 1f, 1.4f);
            }

        // heavy finisher
        if (t == RUSH_FINISH) {
            // On tick 57 the finisher deals double attack with the longest, widest cone and the
            // strongest knockback, and the t != RUSH_FINISH check has already frozen movement for
            // that tick.
            boolean any = coneHit(level, 3.8, 70, atk * 2.0f, 1.8);
            level.playSound(null, getX(), getY(), getZ(),
                    any ? SoundEvents.PLAYER_ATTACK_CRIT : SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.HOSTILE, 1.6f, 0.8f);
            Vec3 look = Vec3.directionFromRotation(0, getYRot());
            level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                    getX() + look.x * 1.8, getY() + 1.2, getZ() + look.z * 1.8, 1, 0, 0, 0, 0);
        }
    }

    /** Crit particles closing in around the chief while the ult winds up. */
    private void chargeParticles(ServerLevel level, int t) {
        // The radius shrinks by 0.06 per tick: 2.2 at tick 0, 1.0 at tick 20, 0.64 at tick 26; the
        // 0.4 floor would only apply from tick 30.
        double radius = Math.max(0.4, 2.2 - t * 0.06);
        for (int i = 0; i < 4; i++) {
            // a is a random angle around the vertical axis and b a random elevation between
            // straight down and straight up, which places each spark on a sphere centred 1.1 above
            // the feet.
            double a = random.nextDouble() * Math.PI * 2, b = (random.nextDouble() - 0.5) * Math.PI;
            level.sendParticles(ParticleTypes.CRIT,
                    getX() + Math.cos(a) * Math.cos(b) * radius,
                    getY() + 1.1 + Math.sin(b) * radius,
                    getZ() + Math.sin(a) * Math.cos(b) * radius, 1, 0, 0, 0, 0);
        }
    }
}
