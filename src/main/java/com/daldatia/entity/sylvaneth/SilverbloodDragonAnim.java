/*
 * Lists the dragon's animation states, each pairing a clip name with a length in ticks and a loop
 * mode; byId turns a numeric id back into a state by declaration position, so reordering constants
 * changes what stored ids mean.
 */
package com.daldatia.entity.sylvaneth;

/**
 * Animation states of the Silverblood dragon.
 */
public enum SilverbloodDragonAnim {
  IDLE("idle", 80, Loop.LOOP),
  /** intro de la pelea (~7s). */
  BIRTH("birth", 140, Loop.ONCE),
  WALK("walk", 80, Loop.LOOP),
  SPEAR_ABSORB("spear_absorb", 40, Loop.ONCE),
  PAW_SLAM("paw_slam", 48, Loop.ONCE),
  ROAR_PUSH("roar_push", 60, Loop.ONCE),
  /** (~2.9s). */
  ROAR_PLANT("roar_plant", 58, Loop.ONCE),
  /** llamar la tormenta (~4.4s). */
  STORM_CALL("storm_call", 88, Loop.ONCE),
  /** (~10.6s). */
  SKY_THROW("sky_throw", 212, Loop.ONCE),
  SPEAR_STORM("spear_storm", 240, Loop.ONCE),
  DEATH("death", 168, Loop.ONCE);
  public enum Loop { LOOP, ONCE, HOLD }

  /**
   * Cached once because values() returns a fresh array copy on every call.
   */
  private static final SilverbloodDragonAnim[] VALUES = values();

  private final String animName;
  private final int ticks;
  private final Loop loop;

  SilverbloodDragonAnim(String animName, int ticks, Loop loop) {
    this.animName = animName;
    this.ticks = ticks;
    this.loop = loop;
  }

  public String animName() { return this.animName; }
  public int ticks() { return this.ticks; }
  public Loop loop() { return this.loop; }

  /**
   * Ids 0 to 10 follow declaration order, so 3 gives SPEAR_ABSORB; negative or larger ids give
   * null.
   */
  public static SilverbloodDragonAnim byId(int id) {
    return id >= 0 && id < VALUES.length ? VALUES[id] : null;
  }
}
