/*
 * A boss chief that picks one of five numbered skills and runs it tick by tick as a timeline.
 * chooseSkill picks a skill from distance, line of sight, health and the ultimate cooldown;
 * beginSkill starts its animation; tickSkill is then called with a rising tick t until it returns
 * true; onSkillEnd rearms the ultimate. Melee, spray and dash hits go through onChiefHit, which
 * adds poison. The fields lockYaw, lockPitch and the inherited lockDir carry an aim captured
 * mid-skill into the later ticks, and ultCooldown is saved with the entity.
 */
package com.daldatia.entity.wilders;

import com.daldatia.config.DecayConfig;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Hornete chief, mixing melee and ranged attacks.
 * Skills: sting shot — fires a venomous stinger projectile; gauntlet punch — a short
 * forward cone strike; aim dash — locks a direction toward the player, then dashes;
 * venom spray — three sweeping jets at close range; charged dash — the ultimate,
 * a stronger dash whose hits poison harder.
 */
public class HorneteEntity extends WildersChief {

    public static final String CHIEF_ID = "hornete";

    /**
     * Skill ids that chooseSkill returns and every skill hook switches on; 0 matches none of them.
     */
    private static final int STING = 1, PUNCH = 2, AIM_DASH = 3, SPRAY = 4, CHARGED = 5;

    /**
     * Tick marks within each skill's timeline: the TOTAL value is the tick at which tickSkill
     * reports the skill finished, and the others are the ticks where its phases change.
     */
    private static final int STING_TOTAL = 31, STING_FIRE = 16;
    private static final int PUNCH_TOTAL = 22, PUNCH_HIT = 8;
    private static final int AIM_TOTAL = 30, AIM_LOCK = 10, AIM_DASH_END = 22;
    private static final int SPRAY_TOTAL = 40, SPRAY_START = 8, SPRAY_END = 31;
    private static final int CHARGED_TOTAL = 62, CHARGED_LOCK = 30, CHARGED_DASH_START = 36, CHARGED_DASH_END = 49;

    /**
     * Ticks left before the charged dash may be chosen; starts at 100 so it can't open the fight,
     * and tickCooldowns counts it down.
     */
    private int ultCooldown = 100;
    /**
     * Aim frozen for the venom spray at tick SPRAY_START - 1 and reused for every jet until the
     * spray ends.
     */
    private float lockPitch, lockYaw;

    public HorneteEntity(EntityType<? extends HorneteEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Defaults for the attribute table; applyConfigStats later overwrites the base health, attack
     * and armor with configured values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0D)
                .add(Attributes.ATTACK_DAMAGE, 10.0D)
                .add(Attributes.ARMOR, 10.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.FOLLOW_RANGE, 40.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7D);
    }

    @Override
    protected void applyConfigStats() {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.HORNETE_MAX_HEALTH.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.HORNETE_ATTACK.get());
        getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.HORNETE_ARMOR.get());
    }

    @Override
    protected String chiefId() {
        return CHIEF_ID;
    }

    @Override
    protected ItemStack rewardStack() {
        return new ItemStack(ModItems.HORNETES_STING.get());
    }

    @Override
    protected int deathAnimOrdinal() {
        return HorneteAnim.DEATH.ordinal();
    }

    @Override
    protected int deathAnimTicks() {
        return HorneteAnim.DEATH.ticks();
    }

    @Override
    protected double activateRange() {
        return DecayConfig.HORNETE_ACTIVATE_RANGE.get();
    }

    // bee sounds, voiced at a lowered pitch
    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.BEE_HURT;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getDeathSound() {
        return SoundEvents.BEE_DEATH;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getAmbientSound() {
        return null;
    }

    @Override
    public float getVoicePitch() {
        return 0.75F;
    }

    @Override
    protected void tickCooldowns() {
        // Stops at zero, and chooseSkill tests for <= 0, so the counter never goes negative here.
        if (ultCooldown > 0) ultCooldown--;
    }

    @Override
    protected void onChiefHit(LivingEntity victim, int skill) {
        // STING is skipped here because that damage comes from the projectile, which gets its own
        // poison ticks in fireSting.
        if (skill == STING) return; // the sting itself applies poison as a projectile
        boolean ult = skill == CHARGED;
        int ticks = ult ? DecayConfig.HORNETE_ULT_POISON_TICKS.get() : DecayConfig.HORNETE_POISON_TICKS.get();
        if (ticks > 0 && victim.isAlive()) {
            victim.addEffect(new MobEffectInstance(MobEffects.POISON, ticks, ult ? 2 : 0), this);
        }
    }

    @Override
    protected int chooseSkill(LivingEntity target, double dist) {
        // Every ranged skill and the spray need sight of the target; only the punch is allowed
        // without it.
        boolean los = hasLineOfSight(target);

        // Charged dash when they're in mid-range, reachable, and he's hurt and off cooldown.
        if (ultCooldown <= 0 && los && dist >= 6.0 && dist <= 20.0 && getHealth() <= getMaxHealth() * 0.75f) {
            return CHARGED;
        }

        // Entries are weights: at distance 3 with sight the pool is four PUNCH and two SPRAY (2/3
        // punch); at 5 it is two STING and two SPRAY (even odds); with no sight beyond 4.2 it is
        // empty and 0 is returned.
        List<Integer> pool = new ArrayList<>();
        if (dist <= 4.2) {
            for (int i = 0; i < 4; i++) pool.add(PUNCH);
        }
        if (los && dist >= 4.0 && dist <= 22.0) {
            pool.add(STING);
            pool.add(STING);
        }
        if (los && dist >= 6.0 && dist <= 18.0) {
            pool.add(AIM_DASH);
            pool.add(AIM_DASH);
        }
        if (los && dist <= 9.0) {
            pool.add(SPRAY);
            pool.add(SPRAY);
        }
        return pool.isEmpty() ? 0 : pool.get(random.nextInt(pool.size()));
    }

    @Override
    protected void beginSkill(int skill) {
        switch (skill) {
            case STING -> playAnimId(HorneteAnim.STING_SHOT.ordinal());
            case PUNCH -> playAnimId(HorneteAnim.GAUNTLET_PUNCH.ordinal());
            case AIM_DASH -> playAnimId(HorneteAnim.AIM_DASH.ordinal());
            case SPRAY -> playAnimId(HorneteAnim.VENOM_SPRAY.ordinal());
            case CHARGED -> {
                playAnimId(HorneteAnim.CHARGED_DASH.ordinal());
                level().playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_POWER_SELECT,
                        SoundSource.HOSTILE, 1.6F, 0.6F);
            }
            default -> { }
        }
    }

    @Override
    protected void onSkillEnd(int skill) {
        // Rearms the ultimate for 360 to 559 ticks; this runs only for CHARGED, so the other
        // skills never reset it.
        if (skill == CHARGED) ultCooldown = 360 + random.nextInt(200);
    }

    @Override
    protected boolean tickSkill(ServerLevel level, LivingEntity target, int skill, int t) {
        switch (skill) {
            // ---- STING SHOT: face, then launch a venomous stinger ----
            case STING -> {
                // The literal 14 keeps him turning toward the target until two ticks before the
                // sting leaves at STING_FIRE (16).
                holdAndFace(target, t <= 14);
                if (t == STING_FIRE) fireSting(target);
                return t >= STING_TOTAL;
            }

            // ---- GAUNTLET PUNCH: lunge in then a forward cone strike ----
            case PUNCH -> {
                holdAndFace(target, t <= PUNCH_HIT - 1);
                // Ticks 5 to 7 close the gap by lunging while the target is more than 2.6 blocks
                // away, so the strike at tick 8 can reach it.
                if (t >= PUNCH_HIT - 3 && t < PUNCH_HIT) {
                    if (distanceToSqr(target) > 2.6 * 2.6) lunge(0.2);
                }
                if (t == PUNCH_HIT) punchStrike(level);
                return t >= PUNCH_TOTAL;
            }

            // ---- AIM DASH: lock the direction to the player, then dash ----
            case AIM_DASH -> {
                if (t < AIM_LOCK) {
                    holdAndFace(target, true); // tracking the destination
                } else if (t == AIM_LOCK) {
                    lockHorizontalDir(target); // lock where they stood
                    level.playSound(null, getX(), getY(), getZ(), SoundEvents.BEE_STING,
                            SoundSource.HOSTILE, 1.2F, 0.6F);
                }
                // The dash runs on ticks 10 to 21, and the wall check only starts at tick 13 so
                // the first steps are not stopped at once; when a wall stops it, skillTicks is
                // raised to at least AIM_DASH_END, the tick at which this skill switches to
                // freeze().
                if (t >= AIM_LOCK && t < AIM_DASH_END) {
                    boolean blocked = dashStepFx(level, 0.90, DecayConfig.HORNETE_ATTACK.get().floatValue(),
                            0.8, t >= AIM_LOCK + 3);
                    if (blocked) skillTicks = Math.max(skillTicks, AIM_DASH_END);
                } else if (t >= AIM_DASH_END) {
                    freeze();
                }
                return t >= AIM_TOTAL;
            }

            // ---- VENOM SPRAY: lock the aim, then sweep three venom jets across it ----
            case SPRAY -> {
                if (t < SPRAY_START - 1) {
                    holdAndFace(target, true);
                } else {
                    freeze(); // planted while spraying
                }
                // One tick before spraying, the yaw is frozen and the pitch is aimed at the
                // target's eyes. Minecraft pitch is negative when looking up: for a target 1 block
                // above at 4 blocks horizontally, atan2 gives 14.0 degrees, so the pitch is -14.0.
                // The clamp holds it between 20 degrees up and 25 down, and the 0.01 floor keeps
                // atan2 defined when the target is straight above.
                if (t == SPRAY_START - 1) {
                    lockYaw = getYRot();
                    Vec3 to = target.getEyePosition().subtract(sprayOrigin());
                    double hz = Math.sqrt(to.x * to.x + to.z * to.z);
                    lockPitch = (float) Mth.clamp(-Math.toDegrees(Math.atan2(to.y, Math.max(hz, 0.01))), -20, 25);
                    level.playSound(null, getX(), getY(), getZ(), SoundEvents.BEE_LOOP_AGGRESSIVE,
                            SoundSource.HOSTILE, 1.4F, 0.8F);
                }
                if (t >= SPRAY_START && t <= SPRAY_END) {
                    // The body and head are pinned too, since the look used in sprayOrigin and the
                    // rendered facing must match the stored heading.
                    setYRot(lockYaw); // lock facing so the spray stays steady
                    yBodyRot = lockYaw;
                    yHeadRot = lockYaw;
                    spray(level, t);
                }
                return t >= SPRAY_TOTAL;
            }

            // ---- CHARGED DASH (ULTIMATE): face, charge, lock, then a physical dash ----
            case CHARGED -> {
                if (t < CHARGED_LOCK) {
                    holdAndFace(target, true); // locking onto the player
                } else {
                    freeze(); // charging and windup — stand still
                    // The target's position is captured once at tick 30; ticks 30 to 35 turn him
                    // toward that fixed direction, not toward the moving target.
                    if (t == CHARGED_LOCK) lockHorizontalDir(target);
                    if (t < CHARGED_DASH_START) faceDir(lockDir);
                }
                // Sends particles on even ticks 0 to 34 while the ultimate builds.
                if (t < CHARGED_LOCK + 5 && t % 2 == 0) chargeParticles(level, t);
                if (t == CHARGED_DASH_START) {
                    level.playSound(null, getX(), getY(), getZ(), SoundEvents.RAVAGER_ROAR,
                            SoundSource.HOSTILE, 1.5F, 1.5F);
                }
                if (t >= CHARGED_DASH_START && t <= CHARGED_DASH_END) {
                    // Scales the configured attack, not the live attribute: a value of 10 gives 18
                    // damage per dash hit, with speed 1.3 and knockback 1.4 against 0.9 and 0.8
                    // for the aim dash.
                    float dmg = (float) (DecayConfig.HORNETE_ATTACK.get() * 1.8);
                    boolean blocked = dashStepFx(level, 1.3, dmg, 1.4, t >= CHARGED_DASH_START + 2);
                    // Raising skillTicks past CHARGED_DASH_END when a wall stops him moves the
                    // skill to the stunned freeze branch that runs until tick 62.
                    if (blocked) skillTicks = Math.max(skillTicks, CHARGED_DASH_END + 1);
                } else if (t > CHARGED_DASH_END) {
                    freeze(); // spent — stunned
                }
                return t >= CHARGED_TOTAL;
            }

            default -> {
                return true;
            }
        }
    }

    /**
     * A dash step shared by the dashes, plus a light trailing particle puff.
     * Returns true if a wall stopped it.
     */
    private boolean dashStepFx(ServerLevel level, double speed, float damage, double knock, boolean checkWall) {
        boolean blocked = dashStep(level, speed, damage, knock, checkWall);
        level.sendParticles(ParticleTypes.ITEM_SLIME, getX(), getY() + 1.0, getZ(), 4, 0.3, 0.5, 0.3, 0.02);
        // The CRIT burst marks the ultimate's dash and is left off the aim dash.
        if (skill == CHARGED) {
            level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.0, getZ(), 3, 0.3, 0.5, 0.3, 0.1);
        }
        return blocked;
    }

    private void fireSting(LivingEntity target) {
        HornetStingEntity sting = new HornetStingEntity(ModEntities.HORNET_STING.get(), level());
        sting.setOwner(this);
        // The stinger deals 80% of the current attack attribute and carries the normal poison
        // length, which is why onChiefHit skips STING.
        sting.setSting((float) (getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.8),
                DecayConfig.HORNETE_POISON_TICKS.get());
        Vec3 look = Vec3.directionFromRotation(0, getYRot());
        // Spawned 0.9 blocks ahead at a quarter block under eye height, so it starts clear of his
        // own hitbox.
        sting.setPos(getX() + look.x * 0.9, getEyeY() - 0.25, getZ() + look.z * 0.9);
        double dx = target.getX() - sting.getX();
        double dy = target.getY(0.5) - sting.getY();
        double dz = target.getZ() - sting.getZ();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // Raises the aim by 4% of the horizontal distance to offset the projectile's drop: at 10
        // blocks, 0.4 blocks higher.
        sting.shoot(dx, dy + horiz * 0.04, dz, DecayConfig.HORNET_STING_SPEED.get().floatValue() * 1.2F, 1.0F);
        level().addFreshEntity(sting);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.BEE_STING, SoundSource.HOSTILE, 1.3F, 1.0F);
    }

    /** A forward cone strike with the gauntlet. */
    private void punchStrike(ServerLevel level) {
        // The 3.4 range and 70.0 angle set the cone passed to coneHit; its result only picks
        // between a strong hit sound and a sweep sound for a miss.
        boolean any = coneHit(level, 3.4, 70.0, (float) getAttributeValue(Attributes.ATTACK_DAMAGE), 0.6);
        level.playSound(null, getX(), getY(), getZ(),
                any ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.0F, 0.7F);
        Vec3 look = Vec3.directionFromRotation(0, getYRot());
        level.sendParticles(ParticleTypes.ITEM_SLIME, getX() + look.x * 1.6, getY() + 1.2, getZ() + look.z * 1.6,
                8, 0.25, 0.2, 0.25, 0.03);
    }

    /** A particle charge that tightens in as it charges. */
    private void chargeParticles(ServerLevel level, int t) {
        Vec3 look = Vec3.directionFromRotation(0, getYRot());
        double cx = getX() + look.x * 0.9;
        double cy = getY() + 1.3;
        double cz = getZ() + look.z * 0.9;
        // The sphere shrinks by 0.06 per tick, with a floor of 0.3: t=0 gives 2.2, t=30 gives 0.4,
        // and t=34 would give 0.16, so the floor applies.
        double radius = Math.max(0.3, 2.2 - t * 0.06);
        for (int i = 0; i < 4; i++) {
            double ang = random.nextDouble() * Math.PI * 2;
            double ay = (random.nextDouble() - 0.5) * Math.PI;
            level.sendParticles(ParticleTypes.ITEM_SLIME,
                    cx + Math.cos(ang) * Math.cos(ay) * radius,
                    cy + Math.sin(ay) * radius,
                    cz + Math.sin(ang) * Math.cos(ay) * radius, 1, 0, 0, 0, 0);
        }
        // The calls land on even ticks, so this extra burst fires at t = 0, 6, 12 and so on.
        if (t % 6 == 0) {
            level.sendParticles(ParticleTypes.SNEEZE, cx, cy, cz, 3, 0.2, 0.2, 0.2, 0.01);
        }
    }

    // ---- venom spray: three sweeping jets ----

    private Vec3 sprayOrigin() {
        // lockYaw is 0 until the first spray sets it, so before that the current yaw is used; a
        // heading of exactly 0 also falls back to the current yaw.
        Vec3 look = Vec3.directionFromRotation(0, lockYaw == 0 ? getYRot() : lockYaw);
        return new Vec3(getX() + look.x * 0.8, getY() + 1.35, getZ() + look.z * 0.8);
    }

    private void spray(ServerLevel level, int t) {
        // Maps ticks 8 to 31 onto 0 to 1, so the sweep runs from 35 degrees one side (t=8) to 35
        // degrees the other (t=31).
        float progress = (t - SPRAY_START) / (float) (SPRAY_END - SPRAY_START);
        float sweep = -35f + 70f * progress; // sweep across the stored heading
        final float span = 9.0f;
        Vec3 origin = sprayOrigin();

        Vec3[] ends = new Vec3[3];
        int idx = 0;
        // The three jets sit 7 degrees apart around the sweep angle; each reaches 9 blocks or
        // stops at the first block collider.
        for (float off : new float[]{-7f, 0f, 7f}) {
            Vec3 dir = Vec3.directionFromRotation(lockPitch, lockYaw + sweep + off);
            Vec3 end = origin.add(dir.scale(span));
            HitResult hit = level.clip(new ClipContext(origin, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, this));
            if (hit.getType() != HitResult.Type.MISS) end = hit.getLocation();
            ends[idx++] = end;
            // Particles are drawn only on even ticks, one every 1.5 blocks along each jet.
            if (t % 2 == 0) {
                double len = end.subtract(origin).length();
                for (double d = 1; d <= len; d += 1.5) {
                    Vec3 pt = origin.add(dir.scale(d));
                    level.sendParticles(ParticleTypes.SNEEZE, pt.x, pt.y, pt.z, 1, 0.1, 0.1, 0.1, 0.01);
                }
            }
        }

        // Damage is checked only on even ticks. sprayHit stores the game time of each player's
        // last hit, and a player hit fewer than 10 ticks ago is skipped, so being struck by
        // several jets in the same check counts as one hit.
        if (t % 2 != 0) return;
        long now = level.getGameTime();
        float dmg = (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.5);
        for (ServerPlayer p : hostilePlayers(level, 12.0)) {
            Long last = sprayHit.get(p.getUUID());
            if (last != null && now - last < 10) continue;
            Vec3 tc = p.position().add(0, p.getBbHeight() * 0.5, 0);
            // A player is hit when their body center lies within 0.8 plus half their width of a
            // jet segment; for a 0.6-wide player that is 1.1 blocks.
            double r = 0.8 + p.getBbWidth() * 0.5;
            for (Vec3 e : ends) {
                if (distToSegment(tc, origin, e) <= r) {
                    sprayHit.put(p.getUUID(), now);
                    chiefHit(p, dmg, 0.15);
                    break;
                }
            }
        }
    }

    /** Shortest distance from point p to segment a-b. */
    private static double distToSegment(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double len2 = ab.lengthSqr();
        if (len2 < 1e-6) return p.distanceTo(a);
        // The projection of p onto a-b is clamped to 0..1, so points beyond either end measure to
        // that endpoint; segments shorter than about 0.001 are treated as the point a.
        double t = Mth.clamp(p.subtract(a).dot(ab) / len2, 0, 1);
        return p.distanceTo(a.add(ab.scale(t)));
    }

    // ---- persistence ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("UltCooldown", ultCooldown);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Entities saved without the key start with the same 100-tick delay as a new spawn.
        ultCooldown = tag.contains("UltCooldown") ? tag.getInt("UltCooldown") : 100;
    }
}
