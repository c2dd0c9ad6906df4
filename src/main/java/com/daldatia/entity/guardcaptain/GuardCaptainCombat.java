/*
 * Runs the captain's melee fight as a tick-driven state machine. Each tick, tick() counts down the
 * cooldowns and refreshes the target, then either picks a new action in decide() or advances the
 * current one. Actions begin through start(), which zeroes the shared tick counter, and end
 * through finish(), or through a direct switch to RECOVER after the dash. filterDamage() reads the
 * same action and tick state to cut incoming damage during the roll's evasion window or a frontal
 * guard, and it feeds the hit counters that decide() uses to choose a roll or a guard. Before
 * moving during a roll or dash, standable() checks the ground ahead for liquid, lava, fire, magma
 * and drops.
 */
package com.daldatia.entity.guardcaptain;

import com.daldatia.config.DecayConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Боевое поведение капитана: рубящий замах, блок щитом спереди, перекат в сторону
 * и рывок с оглушением.
 */
final class GuardCaptainCombat {
    /**
     * NONE means decide() runs every tick. RECOVER is entered only from the dash, which ends
     * without finish().
     */
    private enum Action { NONE, SLASH, GUARD, ROLL, CHARGE_WINDUP, CHARGE_DASH, RECOVER }

    /**
     * Blocking starts at this guard tick and, per isBlocking(), stops four ticks before the guard
     * ends.
     */
    private static final int GUARD_POSE = 6;
    /** Удар достигает тела с этого такта клипа замаха. */
    private static final int SLASH_WINDUP = 7;
    /**
     * Taken from the animation clip, so the slash action ends exactly when its clip does.
     */
    private static final int SLASH_LENGTH = GuardCaptainAnim.SLASH.ticks();
    /** С этого такта переката капитан движется и уклоняется. */
    private static final int ROLL_START = 4;
    /** До этого такта длится уклонение. */
    private static final int ROLL_END = 16;
    /**
     * The roll lasts its whole clip, but the captain moves only between ROLL_START and ROLL_END.
     */
    private static final int ROLL_LENGTH = GuardCaptainAnim.ROLL.ticks();
    /** Скорость переката за тик. */
    private static final double ROLL_SPEED = 0.4;
    /** С этого такта замаха рывка направление фиксируется. */
    private static final int CHARGE_LOCK = 16;
    /**
     * The dash starts at this windup tick, so the locked direction is shown for 24 - 16 = 8 ticks
     * before the captain moves.
     */
    private static final int CHARGE_WINDUP = 24;
    /**
     * Ticks the captain stands still after a dash before decide() runs again.
     */
    private static final int RECOVER_TICKS = 20;

    /** Блок держит удары, пришедшие спереди в этом клине. */
    private static final double GUARD_HALF_ANGLE_COS = 0.5;
    /** Замах рубит широкий клин, не круг — спиной удара не бывает. */
    private static final double SLASH_HALF_ANGLE_COS = 0.64;

    /**
     * Owning entity; it supplies the level, navigation, rotation, randomness and attack damage.
     */
    private final GuardCaptainEntity boss;

    /**
     * Single shared state read by the handlers and by filterDamage().
     */
    private Action action = Action.NONE;
    /**
     * Ticks since the current action began. It stays 0 in NONE, and because tick() increments it
     * before the handler runs, a handler's first call sees 1.
     */
    private int ticks;
    /** Короткая передышка между действиями. */
    private int gap;
    /** Перезарядки приёмов; начальное значение рывка — бой не открывается рывком. */
    private int guardCd;
    /**
     * Roll cooldown; it is also set to 30 when no safe roll path is found.
     */
    private int rollCd;
    private int chargeCd = 100;

    /**
     * Starts far in the past, so hurtRecently (within 20 ticks) is false until the first hit with
     * an attacker.
     */
    private long lastHurtTime = -1000L;
    /** Удары, полученные за последние 60 тиков. */
    private int recentHits;
    /**
     * Not a sliding window: the first counted hit more than 60 ticks after this start resets the
     * count. For example, with a start at 100, hits at 130 and 150 make 3, and a hit at 161
     * restarts the count at 1.
     */
    private long recentHitsStart;

    /** Направление переката/рывка — фиксируется в начале действия. */
    private Vec3 dir = Vec3.ZERO;
    /**
     * Heading reapplied by lockYaw() in the locked phases; faceInstant() and faceSmooth() also
     * write it, so it always holds the last heading they set.
     */
    private float lockedYaw;
    /**
     * Counts dash ticks separately; tickWindup() zeroes it before start(), which resets only
     * ticks.
     */
    private int dashTicks;
    /** Последний удар пришёлся в блок. */
    private boolean blockedHit;
    /**
     * Entities already struck in the current dash, so each one is damaged and stunned at most once
     * per dash.
     */
    private final Set<UUID> chargeHit = new HashSet<>();

    GuardCaptainCombat(GuardCaptainEntity boss) {
        this.boss = boss;
    }

    // --- Состояние ---

    boolean isBlocking() {
        // Example: with a guard length of 40, blocking covers ticks 6 to 35. With a length of 10
        // or less, the window is empty.
        return action == Action.GUARD && ticks >= GUARD_POSE && ticks < guardLength() - 4;
    }

    boolean isEvading() {
        // Evasion covers ticks 4 to 15, 12 ticks at 0.4 per tick, which is the 4.8-block path that
        // beginRoll() checks.
        return action == Action.ROLL && ticks >= ROLL_START && ticks < ROLL_END;
    }

    boolean isDashing() {
        // True only while moving; the windup and the recovery do not count.
        return action == Action.CHARGE_DASH;
    }

    /** Последний удар принят на щит. */
    boolean lastHitWasBlocked() {
        // Reflects only the most recent call to filterDamage(), which clears it first.
        return blockedHit;
    }

    /** Снижает урон при перекате и при блоке спереди. */
    float filterDamage(DamageSource source, float amount) {
        // Cleared up front, so an unblocked or bypassing hit never leaves a stale true.
        blockedHit = false;
        long now = boss.level().getGameTime();
        // Returns before the hit counters update, so this damage never prompts a roll or a guard.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return amount; // урон сквозь неуязвимость не снижается
        }
        // Only damage with a causing or direct entity counts as a hit; damage with neither leaves
        // the counters and lastHurtTime alone.
        if (source.getEntity() != null || source.getDirectEntity() != null) {
            if (now - recentHitsStart > 60) {
                recentHits = 0;
                recentHitsStart = now;
            }
            recentHits++;
            lastHurtTime = now;
        }
        if (isEvading() && (source.getEntity() != null || source.getDirectEntity() != null)) {
            // The config value is the fraction removed. For example, 0.75 keeps 0.25, so 8 damage
            // becomes 2.
            float kept = (float) (1.0 - DecayConfig.GUARD_CAPTAIN_ROLL_EVASION.get());
            boss.level().playSound(null, boss.blockPosition(), SoundEvents.PLAYER_ATTACK_NODAMAGE,
                    SoundSource.HOSTILE, 0.8F, 1.4F);
            return amount * kept;
        }
        if (isBlocking() && isFrontal(source)) {
            // The config value is the fraction removed. For example, 0.6 on 10 damage blocks 6 and
            // lets 4 through.
            float blocked = (float) (amount * DecayConfig.GUARD_CAPTAIN_GUARD_REDUCTION.get());
            blockedHit = true;
            boss.level().playSound(null, boss.blockPosition(), SoundEvents.SHIELD_BLOCK,
                    SoundSource.HOSTILE, 1.0F, 0.9F + boss.getRandom().nextFloat() * 0.2F);
            return amount - blocked;
        }
        return amount;
    }

    /** Бьющий стоит спереди — со спины щит, увы, бессилен. */
    private boolean isFrontal(DamageSource source) {
        // Damage without a source position is never treated as frontal, so the shield cannot block
        // it.
        Vec3 from = source.getSourcePosition();
        if (from == null) {
            return false;
        }
        Vec3 to = new Vec3(from.x - boss.getX(), 0, from.z - boss.getZ());
        // An attacker at the captain's own horizontal spot counts as frontal, which also avoids
        // normalizing a zero vector.
        if (to.lengthSqr() < 1.0e-6) {
            return true;
        }
        // A cosine threshold of 0.5 allows up to 60° on either side of forward. A hit from
        // directly beside gives a dot of 0 and is not blocked.
        return forward().dot(to.normalize()) >= GUARD_HALF_ANGLE_COS;
    }

    // --- Жизненный цикл ---

    void reset() {
        // Aborts any action without setting a cooldown or gap. Unlike finish(), it plays no idle
        // clip, and the cooldowns and hit counters are kept.
        action = Action.NONE;
        ticks = 0;
        gap = 0;
        chargeHit.clear();
        blockedHit = false;
        boss.getNavigation().stop();
        boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
    }

    /**
     * Cooldowns tick down even during actions. The target is refreshed before the handlers, so
     * losing it also clears the entity's own target.
     */
    void tick() {
        if (guardCd > 0) {
            guardCd--;
        }
        if (rollCd > 0) {
            rollCd--;
        }
        if (chargeCd > 0) {
            chargeCd--;
        }

        LivingEntity target = target();
        boss.setTarget(target);

        if (action != Action.NONE) {
            ticks++;
        }
        switch (action) {
            case NONE -> decide(target);
            case SLASH -> tickSlash(target);
            case GUARD -> tickGuard(target);
            case ROLL -> tickRoll();
            case CHARGE_WINDUP -> tickWindup(target);
            case CHARGE_DASH -> tickDash();
            // Navigation is halted every tick; finish(0) leaves no gap, so decide() may act on the
            // next tick.
            case RECOVER -> {
                boss.getNavigation().stop();
                if (ticks >= RECOVER_TICKS) {
                    finish(0);
                }
            }
        }
    }

    /**
     * Keeps the current target while it is alive, targetable and within 40 blocks. Otherwise it
     * scans only in the BATTLE state, taking the nearest valid player strictly under 24 blocks.
     * The cast requires a server-side level.
     */
    private LivingEntity target() {
        LivingEntity current = boss.getTarget();
        if (current != null && current.isAlive() && boss.canTarget(current)
                && current.distanceTo(boss) <= 40.0f) {
            return current;
        }
        // Прежняя цель не годится — в бою берём ближайшего подходящего игрока.
        if (boss.getState() != GuardCaptainState.BATTLE) {
            return null;
        }
        Player nearest = null;
        double best = 24.0 * 24.0;
        for (ServerPlayer p : ((ServerLevel) boss.level()).players()) {
            double d = p.distanceToSqr(boss);
            if (GuardCaptainEntity.isValidTarget(p) && d < best) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    /**
     * Runs the same lookup, including the player scan, but does not store the result.
     */
    boolean hasTarget() {
        return target() != null;
    }

    /**
     * Leaves the animation to the caller; a dash started from the windup plays no new clip here.
     */
    private void start(Action next) {
        action = next;
        ticks = 0;
        chargeHit.clear();
        boss.getNavigation().stop();
    }

    /**
     * nextGap is the number of decide() ticks to wait before another action.
     */
    private void finish(int nextGap) {
        action = Action.NONE;
        ticks = 0;
        gap = nextGap;
        boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
        boss.playAnim(GuardCaptainAnim.IDLE);
    }

    // --- Решения между действиями ---

    private void decide(LivingEntity target) {
        // Counts down only in NONE, even while there is no target.
        if (gap > 0) {
            gap--;
        }
        if (target == null) {
            boss.getNavigation().stop();
            return;
        }
        double dist = horizontalDistance(target);
        boolean sight = boss.hasLineOfSight(target);
        long now = boss.level().getGameTime();
        boolean hurtRecently = now - lastHurtTime <= 20;
        double reach = DecayConfig.GUARD_CAPTAIN_SLASH_REACH.get();

        // Priority runs charge, roll, guard, slash, each returning once chosen. With a gap, or
        // when nothing is chosen, the captain only chases or turns below.
        if (gap <= 0) {
            // Рывок — на средней дистанции при прямой видимости, с малым шансом.
            if (chargeCd <= 0 && sight && dist >= 5.0 && dist <= 16.0
                    && boss.getRandom().nextFloat() < 0.04f) {
                // The charge needs sight, a distance of 5 to 16, and a 4% roll that is made every
                // eligible tick.
                faceInstant(target);
                start(Action.CHARGE_WINDUP);
                boss.playAnim(GuardCaptainAnim.CHARGE);
                boss.level().playSound(null, boss.blockPosition(), SoundEvents.VINDICATOR_CELEBRATE,
                        SoundSource.HOSTILE, 1.5f, 0.8f);
                return;
            }
            // Перекат: либо часто бьют, либо прижали вплотную.
            if (rollCd <= 0 && ((recentHits >= 3 && hurtRecently && boss.getRandom().nextFloat() < 0.3f)
                    || (dist < 2.0 && boss.getRandom().nextFloat() < 0.02f))) {
                // Rolls on 3 or more hits in the window plus a hit within 20 ticks (30% chance),
                // or when the target is under 2 blocks away (2% chance).
                if (beginRoll(target)) {
                    return;
                }
                // Falls through, so a guard or slash can still start this tick.
                rollCd = 30; // безопасного пути нет — пауза перед новой попыткой
            }
            // Блок, если недавно получил урон и цель рядом.
            if (guardCd <= 0 && hurtRecently && dist <= 5.0 && boss.getRandom().nextFloat() < 0.15f) {
                faceInstant(target);
                start(Action.GUARD);
                boss.playAnim(GuardCaptainAnim.GUARD);
                return;
            }
            // Example with a reach of 3.5: slashing starts at 3.3 or closer with sight, and
            // chasing happens beyond 2.5.
            if (dist <= reach - 0.2 && sight) {
                faceInstant(target);
                start(Action.SLASH);
                boss.playAnim(GuardCaptainAnim.SLASH);
                return;
            }
        }
        boss.getLookControl().setLookAt(target, 30.0f, 30.0f);
        // The 0.8-block margin under the slash threshold keeps the captain from pacing in and out
        // at the edge of its reach.
        if (dist > reach - 1.0) {
            boss.getNavigation().moveTo(target, 1.15);
        } else {
            boss.getNavigation().stop();
            faceSmooth(target, 20.0f);
        }
    }

    // --- Действия ---

    private void tickSlash(LivingEntity target) {
        // Tracks the target through tick 5, then holds the last heading, strikes on tick 7, and
        // leaves a 10-tick gap.
        boss.getNavigation().stop();
        if (ticks <= SLASH_WINDUP - 2 && target != null) {
            // До удара доворачиваемся к цели, затем разворот заморожен.
            faceSmooth(target, 40.0f);
        } else {
            lockYaw(lockedYaw);
        }
        if (ticks == SLASH_WINDUP) {
            slashHit();
        }
        if (ticks >= SLASH_LENGTH) {
            finish(10);
        }
    }

    /**
     * Can hit several entities. A candidate in the reach-inflated box must be within reach after
     * subtracting 0.3, within 2.2 vertically, in sight, and inside a wedge of about 50° on either
     * side of forward. A target at the captain's centre is hit regardless of facing.
     */
    private void slashHit() {
        double reach = DecayConfig.GUARD_CAPTAIN_SLASH_REACH.get();
        Vec3 fwd = forward();
        boss.level().playSound(null, boss.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.0f, 0.9f);
        AABB area = boss.getBoundingBox().inflate(reach, 2.0, reach);
        for (LivingEntity p : boss.level().getEntitiesOfClass(LivingEntity.class, area, boss::canTarget)) {
            Vec3 to = new Vec3(p.getX() - boss.getX(), 0, p.getZ() - boss.getZ());
            // Поправка на радиус тела цели.
            double dist = to.length() - 0.3;
            if (dist > reach || Math.abs(p.getY() - boss.getY()) > 2.2 || !boss.hasLineOfSight(p)) {
                continue;
            }
            if (to.lengthSqr() > 1.0e-6 && fwd.dot(to.normalize()) < SLASH_HALF_ANGLE_COS) {
                continue;
            }
            damage(p, 1.0, 0.5);
        }
    }

    /**
     * Read from config on every call, so isBlocking() and tickGuard() always agree on the length.
     */
    private int guardLength() {
        return DecayConfig.GUARD_CAPTAIN_GUARD_TICKS.get();
    }

    /**
     * Turns only 6° per tick, so a target circling to the captain's back gets past the frontal
     * check. Ending early for a lost target still applies the full cooldown.
     */
    private void tickGuard(LivingEntity target) {
        boss.getNavigation().stop();
        boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
        if (target == null) {
            guardCd = DecayConfig.GUARD_CAPTAIN_GUARD_COOLDOWN_TICKS.get();
            finish(8);
            return;
        }
        faceSmooth(target, 6.0f);
        if (ticks >= guardLength()) {
            guardCd = DecayConfig.GUARD_CAPTAIN_GUARD_COOLDOWN_TICKS.get();
            finish(8);
        }
    }

    /** Перекат прочь от цели: направления пробуются по очереди, пока путь не окажется безопасным. */
    private boolean beginRoll(LivingEntity target) {
        // Candidates are angles from the away direction: 70° to one randomly chosen side, then the
        // other, straight back, then 140° to each side. The first direction whose 4.8-block path
        // is safe wins, and the captain faces along it.
        Vec3 away = new Vec3(boss.getX() - target.getX(), 0, boss.getZ() - target.getZ());
        if (away.lengthSqr() < 1.0e-4) {
            away = forward().scale(-1.0); // цель на том же месте — катимся назад
        }
        away = away.normalize();
        // Сторону первого бокового переката выбираем случайно.
        boolean left = boss.getRandom().nextBoolean();
        for (double deg : left ? new double[] {70, -70, 0, 140, -140} : new double[] {-70, 70, 0, -140, 140}) {
            Vec3 d = rotateY(away, Math.toRadians(deg));
            if (pathIsSafe(d, ROLL_SPEED * (ROLL_END - ROLL_START))) {
                dir = d;
                start(Action.ROLL);
                boss.playAnim(GuardCaptainAnim.ROLL);
                lockedYaw = yawOf(d);
                lockYaw(lockedYaw);
                return true;
            }
        }
        return false;
    }

    /**
     * Even inside the window, movement halts after tick 5 on a wall hit, or when the spot 1.2
     * blocks ahead is unsafe. The clip still runs to its end, after which the cooldown and a
     * 10-tick gap follow.
     */
    private void tickRoll() {
        lockYaw(lockedYaw);
        if (ticks < ROLL_START || ticks >= ROLL_END) {
            // Вне окна уклонения стоим на месте.
            boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
        } else if ((boss.horizontalCollision && ticks > ROLL_START + 1)
                || !standable(boss.position().add(dir.scale(ROLL_SPEED * 3)))) {
            boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
        } else {
            boss.setDeltaMovement(dir.x * ROLL_SPEED, boss.getDeltaMovement().y, dir.z * ROLL_SPEED);
        }
        if (ticks >= ROLL_LENGTH) {
            rollCd = DecayConfig.GUARD_CAPTAIN_ROLL_COOLDOWN_TICKS.get();
            finish(10);
        }
    }

    /**
     * Stands still and turns up to 25° per tick until tick 16, when the heading and direction
     * freeze. With no target before then, the heading from faceInstant() is held.
     */
    private void tickWindup(LivingEntity target) {
        boss.getNavigation().stop();
        boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
        if (ticks < CHARGE_LOCK && target != null) {
            faceSmooth(target, 25.0f);
        } else {
            // С такта фиксации направление рывка заморожено.
            if (ticks == CHARGE_LOCK) {
                lockedYaw = boss.getYRot();
                dir = forward();
            }
            lockYaw(lockedYaw);
        }
        // Marks the dash line on even ticks, one particle every 1.5 blocks. For example, a speed
        // of 0.8 over 20 ticks gives 16 blocks and 10 particles.
        if (boss.level() instanceof ServerLevel level && ticks % 2 == 0) {
            // До фиксации дым показывает текущее направление, после — искры по зафиксированному.
            Vec3 d = ticks >= CHARGE_LOCK ? dir : forward();
            double reach = DecayConfig.GUARD_CAPTAIN_CHARGE_SPEED.get()
                    * DecayConfig.GUARD_CAPTAIN_CHARGE_MAX_TICKS.get();
            for (double t = 1.5; t <= reach; t += 1.5) {
                level.sendParticles(ticks >= CHARGE_LOCK ? ParticleTypes.CRIT : ParticleTypes.SMOKE,
                        boss.getX() + d.x * t, boss.getY() + 0.1, boss.getZ() + d.z * t,
                        1, 0.1, 0.0, 0.1, 0.0);
            }
        }
        if (ticks >= CHARGE_WINDUP) {
            dashTicks = 0;
            start(Action.CHARGE_DASH);
            boss.level().playSound(null, boss.blockPosition(), SoundEvents.RAVAGER_ROAR,
                    SoundSource.HOSTILE, 1.0f, 1.3f);
        }
    }

    /**
     * Stops after the maximum ticks, on a wall hit after tick 2, when the spot 1.2 + speed ahead
     * is unsafe, or on striking anyone. Any of these sets the cooldown and goes to RECOVER with no
     * gap.
     */
    private void tickDash() {
        lockYaw(lockedYaw);
        double speed = DecayConfig.GUARD_CAPTAIN_CHARGE_SPEED.get();
        dashTicks++;
        boolean stop = dashTicks > DecayConfig.GUARD_CAPTAIN_CHARGE_MAX_TICKS.get()
                || (dashTicks > 2 && boss.horizontalCollision)
                || !standable(boss.position().add(dir.scale(1.2 + speed)));
        if (!stop) {
            boss.setDeltaMovement(dir.x * speed, boss.getDeltaMovement().y, dir.z * speed);
            if (hitDuringDash()) {
                stop = true;
            }
        }
        if (stop) {
            chargeCd = DecayConfig.GUARD_CAPTAIN_CHARGE_COOLDOWN_TICKS.get();
            boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
            // Не finish: после рывка капитан переводит дух в RECOVER.
            action = Action.RECOVER;
            ticks = 0;
            boss.playAnim(GuardCaptainAnim.IDLE);
        }
    }

    /**
     * The box is grown 0.5 blocks sideways. Newly touched entities take scaled damage, and players
     * are also put through the stun attempt whether or not the damage landed. A true result ends
     * the dash.
     */
    private boolean hitDuringDash() {
        boolean any = false;
        AABB box = boss.getBoundingBox().inflate(0.5, 0.1, 0.5);
        for (LivingEntity p : boss.level().getEntitiesOfClass(LivingEntity.class, box, boss::canTarget)) {
            if (!chargeHit.add(p.getUUID())) {
                continue;
            }
            damage(p, DecayConfig.GUARD_CAPTAIN_CHARGE_DAMAGE_SCALE.get(), 1.2);
            if (p instanceof Player player) {
                GuardCaptainStun.tryStun(player, DecayConfig.GUARD_CAPTAIN_STUN_TICKS.get(),
                        DecayConfig.GUARD_CAPTAIN_STUN_IMMUNITY_TICKS.get());
            }
            any = true;
        }
        return any;
    }

    /**
     * Scales the attack-damage attribute. Knockback applies only when hurt() reports success; the
     * vector points toward the captain because knockback pushes opposite to it, which moves the
     * target away.
     */
    private void damage(LivingEntity target, double scale, double knockback) {
        float amount = (float) (boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * scale);
        if (target.hurt(boss.damageSources().mobAttack(boss), amount)) {
            target.knockback(knockback, boss.getX() - target.getX(), boss.getZ() - target.getZ());
        }
    }

    // --- Математика ---

    private Vec3 forward() {
        // Uses the game's yaw convention: yaw 0 faces +Z, and yaw 90 gives (-1, 0, 0).
        float yaw = boss.getYRot() * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
    }

    private double horizontalDistance(LivingEntity e) {
        return Math.sqrt((e.getX() - boss.getX()) * (e.getX() - boss.getX())
                + (e.getZ() - boss.getZ()) * (e.getZ() - boss.getZ()));
    }

    /**
     * Inverse of forward(): (-1, 0, 0) gives atan2(1, 0), which is 90°.
     */
    private static float yawOf(Vec3 d) {
        return (float) (Mth.atan2(-d.x, d.z) * Mth.RAD_TO_DEG);
    }

    /**
     * Rotates in the XZ plane; a positive angle turns (0, 0, 1) into (-1, 0, 0), the same way yaw
     * increases.
     */
    private static Vec3 rotateY(Vec3 v, double rad) {
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        return new Vec3(v.x * cos - v.z * sin, 0, v.x * sin + v.z * cos);
    }

    /**
     * Sets the entity, body and head yaw together, so no part of the model turns on its own.
     */
    private void lockYaw(float yaw) {
        boss.setYRot(yaw);
        boss.yBodyRot = yaw;
        boss.setYHeadRot(yaw);
    }

    /**
     * Also stores the heading so the locked phases keep it.
     */
    private void faceInstant(LivingEntity target) {
        float yaw = yawOf(new Vec3(target.getX() - boss.getX(), 0, target.getZ() - boss.getZ()));
        lockedYaw = yaw;
        lockYaw(yaw);
    }

    /**
     * approachDegrees limits the turn to maxStep per tick and handles the wrap past ±180°.
     */
    private void faceSmooth(LivingEntity target, float maxStep) {
        float want = yawOf(new Vec3(target.getX() - boss.getX(), 0, target.getZ() - boss.getZ()));
        float yaw = Mth.approachDegrees(boss.getYRot(), want, maxStep);
        lockedYaw = yaw;
        lockYaw(yaw);
    }

    /** Можно ли встать в точке: нет столкновений и жидкости, под ногами твёрдый безопасный блок. */
    private boolean standable(Vec3 pos) {
        Level level = boss.level();
        AABB box = boss.getBoundingBox().move(pos.x - boss.getX(), 0, pos.z - boss.getZ());
        if (!level.noCollision(boss, box) || level.containsAnyLiquid(box)) {
            return false;
        }
        BlockPos base = BlockPos.containing(pos.x, boss.getY() - 0.1, pos.z);
        for (int i = 0; i <= 3; i++) {
            BlockPos p = base.below(i);
            BlockState state = level.getBlockState(p);
            if (level.getFluidState(p).is(FluidTags.LAVA)) {
                return false;
            }
            if (!state.getCollisionShape(level, p).isEmpty()) {
                return !state.is(BlockTags.FIRE) && !state.is(Blocks.MAGMA_BLOCK);
            }
        }
        return false; // опоры нет — обрыв
    }

    /** Проверяет путь с шагом 0.8 на всю длину переката. */
    private boolean pathIsSafe(Vec3 d, double total) {
        // Samples every 0.8 blocks out to about total + 0.8, so the check reaches slightly past
        // the roll's end.
        for (double t = 0.8; t <= total + 0.8; t += 0.8) {
            if (!standable(boss.position().add(d.scale(t)))) {
                return false;
            }
        }
        return true;
    }
}
