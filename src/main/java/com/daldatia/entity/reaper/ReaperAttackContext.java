package com.daldatia.entity.reaper;

/** Combat facts sampled when an attack is picked and passed to attack gates and weights. */
public record ReaperAttackContext(double distance,
                                  int playerCount,
                                  float healthFraction,
                                  ReaperPhase phase,
                                  boolean targetFleeing,
                                  int summonedZombies,
                                  int summonedSkeletons) {}
