// Stand-in for the host's net.minecraft.world.entity.LightningBolt.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private ServerPlayer cause;
    private boolean struck;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public void setCause(ServerPlayer cause) {
        this.cause = cause;
    }

    @Override
    public void tick() {
        super.tick();
        // Hits once via hurt and igniteForSeconds; the game calls each entity's thunderHit and
        // also sets fire blocks.
        if (!struck && !visualOnly && !level().isClientSide()) {
            struck = true;
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(3.0, 6.0, 3.0))) {
                if (e.isAlive()) {
                    e.hurt(damageSources().source(net.minecraft.world.damagesource.DamageTypes.LIGHTNING_BOLT), 5.0F);
                    e.igniteForSeconds(8.0F);
                }
            }
        }
        if (--life < 0) {
            discard();
        }
    }
}
