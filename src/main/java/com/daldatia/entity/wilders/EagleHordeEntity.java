package com.daldatia.entity.wilders;

import com.daldatia.config.DecayConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Horde eagle - the lancer. Flies (no gravity), circles above its target and plunges onto it
 * with a lance strike (see {@link WildersGoals.EagleSkirmishGoal}).
 */
public class EagleHordeEntity extends WildersMob {

    public EagleHordeEntity(EntityType<? extends EagleHordeEntity> type, Level level) {
        super(type, level);
        // The skirmish goal steers through the move control in all three axes, so the eagle
        // never falls.
        this.moveControl = new FlightControl(this);
        this.setNoGravity(true);
    }

    /**
     * applyConfigStats replaces the health and attack bases; FLYING_SPEED sets how fast the
     * flight control closes on a wanted point.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 15)
                .add(Attributes.ATTACK_DAMAGE, 5)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.FLYING_SPEED, 0.5D)
                .add(Attributes.FOLLOW_RANGE, 32);
    }

    @Override
    protected void applyConfigStats() {
        getAttribute(Attributes.MAX_HEALTH)
                .setBaseValue(DecayConfig.EAGLE_HORDE_MAX_HEALTH.get());
        getAttribute(Attributes.ATTACK_DAMAGE)
                .setBaseValue(DecayConfig.EAGLE_HORDE_ATTACK.get());
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new WildersGoals.EagleSkirmishGoal(this));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        addHostilityTargetGoal();
    }

    /** Sound and sparks of a lance strike; {@code hit} is true when the dive reached the target. */
    public void onStrikeEffect(boolean hit) {
        if (!(level() instanceof ServerLevel server)) return;
        server.playSound(null, getX(), getY(), getZ(),
                hit ? SoundEvents.PLAYER_ATTACK_CRIT : SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.0F, 1.3F);
        if (hit) {
            server.sendParticles(ParticleTypes.CRIT, getX(), getY() + getBbHeight() * 0.6D, getZ(),
                    8, 0.4D, 0.3D, 0.4D, 0.1D);
        }
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PHANTOM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PHANTOM_DEATH;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return null;
    }

    /**
     * Move control for the gravity-free horde fliers (eagle and bat). Each tick it was asked, it
     * steers the motion toward the wanted point at speed modifier times FLYING_SPEED blocks per
     * tick, half of the old motion kept so turns are smooth. A tick with no request leaves the
     * motion alone, so a dive the goal set by hand keeps its course.
     */
    static final class FlightControl extends MoveControl {
        private Vec3 wanted;
        private double speed;

        FlightControl(Mob mob) {
            super(mob);
        }

        @Override
        public void setWantedPosition(double x, double y, double z, double speedModifier) {
            this.wanted = new Vec3(x, y, z);
            this.speed = speedModifier;
        }

        @Override
        public void tick() {
            if (wanted == null) return;
            Vec3 to = wanted.subtract(mob.position());
            // One request moves for one tick; the goal or navigation asks again next tick.
            wanted = null;
            double dist = to.length();
            if (dist < 1.0E-3) return;
            double step = Math.min(dist, speed * mob.getAttributeValue(Attributes.FLYING_SPEED));
            Vec3 want = to.scale(step / dist);
            mob.setDeltaMovement(mob.getDeltaMovement().scale(0.5D).add(want.scale(0.5D)));
            // Faces the flight direction when moving sideways, same yaw convention as
            // WildersMob.faceTowards.
            if (to.x * to.x + to.z * to.z > 1.0E-4) {
                float yaw = (float) (Mth.atan2(to.z, to.x) * (180F / Math.PI)) - 90.0F;
                mob.setYRot(yaw);
                mob.yBodyRot = yaw;
            }
        }
    }
}
