/*
 * Lists the heart's three animation states with clip name, length in ticks and loop mode; the
 * heart entity syncs a state's ordinal and checks elapsed ticks against its length.
 */
package com.daldatia.entity.sylvaneth;

/**
 * Animation states of the Silverblood heart.
 */
public enum SilverbloodHeartAnim {
  IDLE("idle", 24, Loop.LOOP),
  /** latido acelerado del final de la pelea. */
  BEAT_FAST("beat_fast", 10, Loop.LOOP),
  HURT("hurt", 12, Loop.ONCE);

  public enum Loop { LOOP, ONCE, HOLD }

  private static final SilverbloodHeartAnim[] VALUES = values();

  private final String animName;
  private final int ticks;
  private final Loop loop;

  SilverbloodHeartAnim(String animName, int ticks, Loop loop) {
    this.animName = animName;
    this.ticks = ticks;
    this.loop = loop;
  }

  public String animName() { return this.animName; }
  public int ticks() { return this.ticks; }
  public Loop loop() { return this.loop; }

  /**
   * Maps 0 to IDLE, 1 to BEAT_FAST and 2 to HURT; any other id gives null.
   */
  public static SilverbloodHeartAnim byId(int id) {
    return id >= 0 && id < VALUES.length ? VALUES[id] : null;
  }
}
