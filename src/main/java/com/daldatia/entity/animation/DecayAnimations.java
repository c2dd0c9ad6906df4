/*
 * Holds tick positions inside the DecayAnim clips where attack events fall, such as impacts,
 * projectile releases, liftoffs and landings, counted from the start of each clip. Float values
 * allow half- and tenth-tick timings, while the phase-transition and death marks are whole ticks.
 * Each value should stay within its clip's length; LEAP_SLAM, for example, runs 36 ticks, with
 * liftoff at 6 and impact at 15.5.
 */
package com.daldatia.entity.animation;

/** Keyframe timings of the boss animations, in ticks. */
public final class DecayAnimations {
	public static final float ATTACK_1_IMPACT = 8.5F;
	public static final float ATTACK_2_IMPACT = 8.5F;
	public static final float ATTACK_3_IMPACT = 12.0F;
	public static final float CLAW_SWIPE_IMPACT = 9.0F;
	public static final float LEAP_SLAM_LIFTOFF = 6.0F;
	public static final float LEAP_SLAM_IMPACT = 15.5F;
	public static final float THORN_SHOT_RELEASE = 11.6F;
	public static final float BACKSTEP_HOP_END = 12.0F;
	public static final float BACKSTEP_THORN_RELEASE = 20.6F;
	public static final float LEAP_BIG_THORN_LIFTOFF = 8.0F;
	public static final float LEAP_BIG_THORN_APEX = 16.0F;
	public static final float LEAP_BIG_THORN_RELEASE = 19.6F;
	public static final float LEAP_BIG_THORN_LAND = 28.0F;
	public static final float THORN_RAIN_ARM_UP = 12.0F;
	public static final float THORN_RAIN_RELEASE = 33.0F;
	public static final float THORN_BURST_FIRE = 12.0F;
	public static final float COUNTER_STRIKE_HIT_A = 6.0F;
	public static final float COUNTER_STRIKE_HIT_B = 12.0F;
	public static final float GRAB_DASH_END = 18.0F;
	public static final float GRAB_SUCCESS_IMPALE = 7.5F;
	public static final float GRAB_SUCCESS_LIFTOFF = 21.0F;
	public static final float GRAB_SUCCESS_THROW = 30.0F;
	public static final float SUMMON_SPAWN = 24.0F;
	public static final float LEAP_THORN_SLAM_LIFTOFF = 8.5F;
	public static final float LEAP_THORN_SLAM_RELEASE = 17.6F;
	public static final float LEAP_THORN_SLAM_LAND = 31.0F;
	public static final float LEAP_THORN_SLAM_GROUND_SLAM = 42.0F;
	public static final float RAMPAGE_SLASH_A = 6.6F;
	public static final float RAMPAGE_SLASH_B = 13.0F;
	public static final float RAMPAGE_HEAVY = 29.0F;
	public static final float RAMPAGE_LIFTOFF = 31.0F;
	public static final float RAMPAGE_LAND = 38.0F;
	public static final float RAMPAGE_GROUND_SLAM = 42.0F;
	/**
	 * These ULTIMATE marks equal the keyframes 20, 44, 48 and 140 that ApocalypseAttack passes to
	 * play and warp as literals, so editing them here does not retime that attack.
	 */
	public static final float ULTIMATE_RAISE_END = 20.0F;
	public static final float ULTIMATE_HOLD_END = 44.0F;
	public static final float ULTIMATE_STAB = 48.0F;
	public static final float ULTIMATE_PULL_OUT = 140.0F;
	public static final int PHASE2_ROAR = 16;
	public static final int PHASE2_ARMS_SPREAD = 44;
	public static final int PHASE3_KNEEL_IMPACT = 14;
	public static final int PHASE3_STAND = 64;
	public static final int PHASE3_ROAR = 72;
	public static final int DEATH_KNEEL_IMPACT = 14;

	/**
	 * Private so this constant holder is never instantiated.
	 */
	private DecayAnimations() {
	}
}
