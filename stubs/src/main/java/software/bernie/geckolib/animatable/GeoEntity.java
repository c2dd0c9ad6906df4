// Stand-in for the host's software.bernie.geckolib.animatable.GeoEntity.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

/**
 * Unlike GeckoLib's GeoEntity, this stub has no triggerAnim or animation-data methods.
 */
public interface GeoEntity extends GeoAnimatable {
    @Override
    default double getTick(Object entity) {
        return ((Entity) entity).tickCount;
    }
}
