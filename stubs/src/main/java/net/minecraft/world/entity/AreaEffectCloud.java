// Stand-in for the host's net.minecraft.world.entity.AreaEffectCloud.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

/**
 * Cloud that, after its wait time, copies its effects onto living entities in its radius every
 * five ticks. Unlike Minecraft's cloud, it has no duration-on-use, gives instant effects through
 * addEffect, and does nothing on the client, so it shows no particles.
 */
public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Entity, Integer> victims = new HashMap<>();
    private float radius = 3.0F;
    private float radiusOnUse;
    private float radiusPerTick;
    private int duration = 600;
    private int waitTime = 20;
    private int reapplicationDelay = 20;
    private LivingEntity owner;
    private ParticleOptions particle;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    public void addEffect(MobEffectInstance effect) {
        effects.add(effect);
    }

    /**
     * Unlike Minecraft, which clamps the radius to 0..32, this stores any value.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        refreshDimensions();
    }

    public void setRadiusOnUse(float radiusOnUse) {
        this.radiusOnUse = radiusOnUse;
    }

    public void setRadiusPerTick(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public void setParticle(ParticleOptions particle) {
        this.particle = particle;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return EntityDimensions.scalable(radius * 2.0F, 0.5F);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            return;
        }
        if (tickCount >= waitTime + duration) {
            discard();
            return;
        }
        if (tickCount < waitTime) {
            return;
        }
        if (radiusPerTick != 0.0F) {
            setRadius(radius + radiusPerTick);
            if (radius < 0.5F) {
                discard();
                return;
            }
        }
        if (tickCount % 5 != 0) {
            return;
        }
        victims.entrySet().removeIf(e -> tickCount >= e.getValue());
        if (effects.isEmpty()) {
            return;
        }
        for (Entity e : level().getEntities(this, getBoundingBox())) {
            if (!(e instanceof LivingEntity living) || victims.containsKey(e) || !living.isAlive()) {
                continue;
            }
            double dx = e.getX() - getX();
            double dz = e.getZ() - getZ();
            if (dx * dx + dz * dz > radius * radius) {
                continue;
            }
            victims.put(e, tickCount + reapplicationDelay);
            for (MobEffectInstance effect : effects) {
                living.addEffect(new MobEffectInstance(effect), this);
            }
            if (radiusOnUse != 0.0F) {
                setRadius(radius + radiusOnUse);
                if (radius < 0.5F) {
                    discard();
                    return;
                }
            }
        }
    }
}
