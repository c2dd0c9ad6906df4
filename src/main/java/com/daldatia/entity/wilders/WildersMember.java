package com.daldatia.entity.wilders;

/**
 * Marker interface for Wilders horde mobs; the bat's support heal only targets
 * entities carrying it.
 */
public interface WildersMember {
}
