package com.daldatia.entity.sylvaneth;

/**
 * Animation states of the Silverblood blood cell.
 */
public enum SilverbloodCellAnim {
  IDLE("idle", 160, Loop.LOOP),
  /** perseguir: en loop mientras se mueve. */
  MOVE("move", 40, Loop.LOOP),
  ATTACK("attack", 18, Loop.ONCE),
  HURT("hurt", 8, Loop.ONCE),
  /** el slime se disuelve (~1.6s). */
  DEATH("death", 32, Loop.HOLD);

  public enum Loop { LOOP, ONCE, HOLD }

  /**
   * Ids are ordinals, so reordering constants changes what byId returns for a synced id.
   * Out-of-range ids give null.
   */
  private static final SilverbloodCellAnim[] VALUES = values();

  private final String animName;
  private final int ticks;
  private final Loop loop;

  /**
   * Ticks run 20 per second: DEATH at 32 ticks is 1.6 s, the same as BloodCellEntity.DEATH_TICKS.
   */
  SilverbloodCellAnim(String animName, int ticks, Loop loop) {
    this.animName = animName;
    this.ticks = ticks;
    this.loop = loop;
  }

  public String animName() { return this.animName; }
  public int ticks() { return this.ticks; }
  public Loop loop() { return this.loop; }

  public static SilverbloodCellAnim byId(int id) {
    return id >= 0 && id < VALUES.length ? VALUES[id] : null;
  }
}
