// Stand-in for the host's net.minecraft.world.entity.RelativeMovement.
package net.minecraft.world.entity;

/** A teleport component given relative to the entity's current value instead of absolute. */
public enum RelativeMovement {
    X,
    Y,
    Z,
    Y_ROT,
    X_ROT
}
