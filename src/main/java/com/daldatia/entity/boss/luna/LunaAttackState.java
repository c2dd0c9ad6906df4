/*
 * Four attack phases: idle, prepare, execute and recovery.
 */
package com.daldatia.entity.boss.luna;

public enum LunaAttackState {
    IDLE,
    PREPARE,
    EXECUTE,
    RECOVERY
}
