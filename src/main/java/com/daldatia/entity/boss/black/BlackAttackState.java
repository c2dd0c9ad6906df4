/*
 * Four attack stages: IDLE, PREPARE, EXECUTE and RECOVERY.
 */
package com.daldatia.entity.boss.black;

public enum BlackAttackState {
    IDLE,

    PREPARE,

    EXECUTE,

    RECOVERY
}
