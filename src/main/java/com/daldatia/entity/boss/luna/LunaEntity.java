package com.daldatia.entity.boss.luna;

import com.daldatia.DaldaTiaMod;
import com.daldatia.entity.BossMobTargeting;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.entity.boss.luna.attack.LunaAttackController;
import com.daldatia.entity.boss.mechanical.MechanicalEncounters;
import com.daldatia.registry.ModItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Луна — левитирующий босс над якорем арены. Управляет таймингом фаз, HP-полом, диалогом,
 * боссбаром, атаками и паттернами пуль.
 */
public class LunaEntity extends Monster implements BossMusicSource {

    public static final float MAX_HEALTH = 300f;

    /** Высота зависания над якорем арены. */
    public static final double HOVER_HEIGHT = 3.0;
    private static final double ARENA_RADIUS = 64.0;
    private static final int INTRO_TICKS = 100;
    /** Тик второй стадии смерти, с которого играет анимация DEATH. */
    private static final int DEATH_VANISH_AT = 75;
    private static final int ABORT_AFTER_EMPTY_TICKS = 400;

    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.defineId(LunaEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            SynchedEntityData.defineId(LunaEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Boolean> DATA_DYING =
            SynchedEntityData.defineId(LunaEntity.class, EntityDataSerializers.BOOLEAN);
    /** Текущая анимация ({@code LunaAnim.ordinal()}) или -1, если Луна просто левитирует. */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(LunaEntity.class, EntityDataSerializers.INT);
    /** Время анимации в тиках; клиент интерполирует между snapshot-ами. */
    private static final EntityDataAccessor<Float> DATA_ANIM_TIME =
            SynchedEntityData.defineId(LunaEntity.class, EntityDataSerializers.FLOAT);

    private final ServerBossEvent bossEvent = new ServerBossEvent(getDisplayName(),
            BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.PROGRESS);
    private final LunaDialogue dialogue = new LunaDialogue();
    private final LunaBulletPatternController bullets = new LunaBulletPatternController();
    private final LunaAttackController attacks = new LunaAttackController();

    private BlockPos anchor;
    private int introTimer;       // >0 — идёт вступление (всплытие)
    private int phaseTimer;       // тиков в текущей фазе — для таймера окончания пулевой фазы
    private int emptyTicks;
    private float healthFloor;    // пол HP под текущую фазу; урон ниже него запрещён
    private boolean ignoreFloor;  // пол HP не действует (урон в обход неуязвимости, dev-команды, чтение save)
    private int vulnerableTicks;
    private Boolean lastLook;     // последнее применённое состояние бара — чтобы не трогать пакеты каждый тик
    private int deathStage;       // 0 — зависание и прощание, 1 — звёздная пыль, 2 — вспышка и исчезновение
    private int deathTimer;
    private boolean deathDone;    // finishDeath отработал
    /** Игроки у арены в момент начала смерти — получают «the dice is cast». */
    private final Set<UUID> deathParticipants = new HashSet<>();

    // Интерполяция времени анимации для рендера (partialTick между двумя snapshot-ами синка).
    private float animTimePrev;
    private float animTimeCur;
    private int clientAnimId = -2;

    public LunaEntity(EntityType<? extends LunaEntity> type, Level level) {
        super(type, level);
        // Never despawns, so the fight survives players walking off.
        setPersistenceRequired();
        xpReward = 0;
        // The floor is set before any setPhase so that setHealth calls during construction are
        // already clamped.
        healthFloor = LunaPhase.BULLET_0.hpFloor();
        setDropChance(EquipmentSlot.MAINHAND, 0f);
        applyBarLook(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, 14.0D)
                .add(Attributes.ARMOR, 12.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.9D)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.FOLLOW_RANGE, ARENA_RADIUS);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_PHASE, LunaPhase.BULLET_0.ordinal());
        builder.define(DATA_MUSIC_PLAYERS, "");
        builder.define(DATA_DYING, false);
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_TIME, 0f);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 48f)); // смотрит на ближайшего игрока
    }

    public LunaPhase getPhase() {
        return LunaPhase.byId(entityData.get(DATA_PHASE));
    }

    /** Переход в фазу: синк фазы, HP-пол и сброс фазного таймера. */
    private void setPhase(LunaPhase phase) {
        entityData.set(DATA_PHASE, phase.ordinal());
        healthFloor = phase.hpFloor();
        phaseTimer = 0;
    }

    /**
     * Выставляет позу напрямую, без интерполяции между тиками.
     *
     * @param animId ключ анимации, или -1, чтобы вернуть рассчитанную позу
     * @param time   время анимации в тиках
     */
    public void setIllusionPose(int animId, float time) {
        entityData.set(DATA_ANIM, animId);
        animTimePrev = time;
        animTimeCur = time;
    }

    public int getAnimId() {
        return entityData.get(DATA_ANIM);
    }
    public float getAnimTime(float partial) {
        return Mth.lerp(partial, animTimePrev, animTimeCur);
    }
    /** Клиент: копируем свежий snapshot анимации из синка (и на смене анимации сразу выставляем обе границы). */
    private void clientAnimTick() {
        int id = entityData.get(DATA_ANIM);
        float t = entityData.get(DATA_ANIM_TIME);
        boolean animChanged = id != clientAnimId;
        // Новый сегмент анимации пришёл с другим временем -> стартуем с него без растягивания по curr - prev.
        if (animChanged || Math.abs(t - animTimeCur) > 6f) {
            animTimePrev = t;
            animTimeCur = t;
            clientAnimId = id;
        } else {
            animTimePrev = animTimeCur;
            animTimeCur = t;
        }
    }

    /** Сервер: текущее состояние боя/смерти -> DATA_ANIM / DATA_ANIM_TIME для рендера. */
    private void syncAnimation() {
        LunaAnim anim = null;
        float time = 0f;
        if (isDying()) {
            // From stage 2 on, DEATH is held on its final tick.
            if (deathStage >= 2) {
                anim = LunaAnim.DEATH;
                time = LunaAnim.DEATH.ticks();
            } else if (deathStage == 1) {
                // In the last 5 ticks of stage 1 (75..79), DEATH starts from 0.
                if (deathTimer >= DEATH_VANISH_AT) {
                    anim = LunaAnim.DEATH;
                    time = deathTimer - DEATH_VANISH_AT;
                } else {
                    anim = LunaAnim.METEOR_TRIPLE;
                    // METEOR_TRIPLE starts at its tick 40 and holds at 52 from death tick 12
                    // onward.
                    time = Math.min(52f, 40 + deathTimer);
                }
            }
        } else if (introTimer <= 0 && !getPhase().isInvulnerable()) {
            anim = attacks.anim();
            time = attacks.animTime();
        }
        entityData.set(DATA_ANIM, anim == null ? -1 : anim.ordinal());
        entityData.set(DATA_ANIM_TIME, time);
    }

    // --- Звуки ---

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ALLAY_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ALLAY_DEATH;
    }

    public boolean isDying() {
        return entityData.get(DATA_DYING);
    }

    @Override
    public String getMusicPlayers() {
        return entityData.get(DATA_MUSIC_PLAYERS);
    }

    public BlockPos getAnchor() {
        return anchor;
    }

    public void setAnchor(BlockPos anchor) {
        this.anchor = anchor;
    }

    public LunaDialogue dialogue() {
        return dialogue;
    }

    // --- Бой ---

    /** Старт боя с начала: вступление и первая пулевая фаза. */
    public void beginEncounter() {
        introTimer = INTRO_TICKS;
        setPhase(LunaPhase.BULLET_0);
    }

    public boolean isInIntro() {
        return introTimer > 0;
    }

    /** Неуязвима во время вступления, пулевых фаз и смерти. */
    private boolean isFightInvulnerable() {
        return introTimer > 0 || getPhase().isInvulnerable() || isDying();
    }

    public void setVulnerable(int ticks) {
        this.vulnerableTicks = ticks;
    }

    public boolean isVulnerable() {
        return vulnerableTicks > 0;
    }

    /** Значение атрибута ATTACK_DAMAGE. */
    public double getAttackDamage() {
        return getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /** Поворот головы к точке на высоте глаз. */
    public void faceToward(Vec3 target) {
        // Using her own eye height keeps the gaze level, turning only horizontally.
        lookAt(EntityAnchorArgument.Anchor.EYES, new Vec3(target.x, getEyeY(), target.z));
    }

    /** Плавный подлёт к точке (скольжение без телепортов). */
    public void glideTo(double targetX, double targetY, double targetZ, double factor) {
        hoverTo(targetX, targetY, targetZ, factor);
    }

    /** Центр арены по якорю, а не {@link Entity#position()}. */
    public Vec3 getArenaCenter() {
        return anchorCenter();
    }

    /** Центр блока над якорем; без якоря — над блоком под Луной. */
    private Vec3 anchorCenter() {
        // Without an anchor the center follows her own position each tick.
        BlockPos a = anchor != null ? anchor : blockPosition().below();
        return new Vec3(a.getX() + 0.5, a.getY() + 1.0, a.getZ() + 0.5);
    }

    // --- Неуязвимость и пол HP ---

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // /kill and the void skip the fight invulnerability and only face the base checks.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.isInvulnerableTo(source); // /kill, пустота
        }
        // Утопление на неё не действует.
        return isFightInvulnerable() || source.is(DamageTypeTags.IS_DROWNING) || super.isInvulnerableTo(source);
    }

    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        // В окно уязвимости (кроме урона в обход неуязвимости): +50% урона.
        ignoreFloor = source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
        if (vulnerableTicks > 0 && !ignoreFloor) {
            // Inside the vulnerability window, a 10-damage hit lands as 15.
            amount *= 1.5f;
        }
        try {
            super.actuallyHurt(source, amount);
        } finally {
            ignoreFloor = false;
        }
    }

    /**
     * Урон пишет новое HP через setHealth — здесь HP не опускается ниже пола текущей фазы.
     */
    @Override
    public void setHealth(float health) {
        if (!ignoreFloor && health < getHealth()) {
            // Damage never lowers HP past the phase floor, but HP already under it is not raised.
            // With HP 210 and floor 200, a hit to 190 stays at 200. With HP 180 and floor 200,
            // min(180, 200) keeps it at 180. Healing (a value not below current HP) passes
            // unchanged.
            health = Math.max(health, Math.min(getHealth(), healthFloor));
        }
        super.setHealth(health);
    }

    // --- Неперемещаемость: ни урона от падения, ни проталкиваний, ни деспавна ---

    @Override
    public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean shouldDespawnInPeaceful() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    // --- Тики ---

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            clientAnimTick();
            return;
        }
        if (!(level() instanceof ServerLevel level)) {
            return;
        }

        // Луну, которой не принадлежит текущий бой, убираем без следа.
        if (tickCount > 40 && !deathDone && !LunaEncounters.isOwner(level.getServer(), getUUID())) {
            bullets.clear(level, this);
            discard();
            return;
        }

        if (isDying()) {
            tickDeath(level);
            syncAnimation();
            return;
        }

        Vec3 center = anchorCenter();
        List<ServerPlayer> players = LunaEncounters.playersNear(level, center, ARENA_RADIUS);

        // With no player in the arena for ABORT_AFTER_EMPTY_TICKS living ticks in a row, the fight
        // is given up.
        if (players.isEmpty()) {
            if (++emptyTicks >= ABORT_AFTER_EMPTY_TICKS) {
                abortFight(level);
                return;
            }
        } else {
            emptyTicks = 0;
        }

        if (vulnerableTicks > 0) vulnerableTicks--;
        dialogue.tick(this, level, center);

        // В неуязвимое время и во время летящих атак гравитация отключена.
        setNoGravity(isFightInvulnerable() || attacks.isFlying());

        if (introTimer > 0) {
            tickIntro(level, center);
        } else {
            LunaPhase phase = getPhase();
            if (phase.isInvulnerable()) {
                hoverTo(center.x, center.y + HOVER_HEIGHT, center.z, 0.10);
                phaseTimer++;
                LunaPhase finalPhase = phase;
                LunaBulletPatterns.tick(this, level, bullets, finalPhase, phaseTimer,
                        BossMobTargeting.withMobs(players, this, ARENA_RADIUS));
                // A bullet phase ends only by time, because no damage lands while it is
                // invulnerable.
                if (phaseTimer >= finalPhase.durationTicks()) {
                    endBulletPhase(level);
                }
            } else {
                tickFightPhase(level, players, center);
            }
        }

        // Снаряды летят и в неуязвимые фазы, и во время вступления.
        bullets.tick(level, this, BossMobTargeting.withMobs(players, this, ARENA_RADIUS));
        syncAnimation();

        // Engaged music listeners are recomputed every 10 ticks from the previous value.
        if (tickCount % 10 == 0) {
            entityData.set(DATA_MUSIC_PLAYERS,
                    BossMusicEngagement.compute(this, entityData.get(DATA_MUSIC_PLAYERS)));
        }

        // Progress is clamped to 0..1 so HP over max or under zero cannot overflow the bar.
        bossEvent.setProgress(Math.max(0f, Math.min(1f, getHealth() / getMaxHealth())));
        // This sends bar changes only when invulnerability flips.
        applyBarLook(isFightInvulnerable());
    }

    /** Вступление: 5 секунд всплытия над якорем со спиралью частиц. */
    private void tickIntro(ServerLevel level, Vec3 center) {
        // introTimer counts 100 down to 1, so p runs 0.00..0.99.
        double p = (INTRO_TICKS - introTimer) / (double) INTRO_TICKS; // 0 -> 1
        // Full HOVER_HEIGHT is reached at p = 0.7, which is intro tick 70. The last 30 ticks hold
        // that height.
        double y = center.y + HOVER_HEIGHT * Math.min(1.0, p / 0.7);  // доезжает к 70% анимации
        hoverTo(center.x, y, center.z, 0.15);

        // p is exactly 0 only on the first intro tick.
        if (p == 0) {
            level.playSound(null, center.x, center.y, center.z, SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 3.0f, 1.2f);
            level.sendParticles(ParticleTypes.FLASH, center.x, center.y + 1, center.z, 1, 0, 0, 0, 0);
        }
        // Три струйки частиц сходятся спиралью к центру и поднимаются.
        if ((INTRO_TICKS - introTimer) % 2 == 0) {
            // The spiral radius shrinks from 4.5 toward about 0.54. Particles rise 0.04 per tick.
            double r = 4.0 * (1.0 - p) + 0.5;
            for (int i = 0; i < 3; i++) {
                double a = (INTRO_TICKS - introTimer) * 0.35 + i * (Math.PI * 2 / 3);
                level.sendParticles(ParticleTypes.END_ROD,
                        center.x + Math.cos(a) * r, center.y + 0.3 + (INTRO_TICKS - introTimer) * 0.04, center.z + Math.sin(a) * r,
                        1, 0, 0, 0, 0);
            }
        }
        // Intro tick 60 is the third second.
        if ((INTRO_TICKS - introTimer) == 60) {
            level.playSound(null, center.x, center.y, center.z, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.HOSTILE, 3.0f, 0.7f);
            dialogue.say(LunaLine.SUMMON, 1);
        }
        // On the 100th call the timer hits 0. Re-entering BULLET_0 resets phaseTimer so the bullet
        // phase gets its full duration after the intro.
        if (--introTimer == 0) {
            level.sendParticles(ParticleTypes.FLASH, getX(), getY() + 1, getZ(), 1, 0, 0, 0, 0);
            setPhase(LunaPhase.BULLET_0);
        }
    }

    // --- Боевые фазы: атаки и HP-пороги диалога ---

    private void tickFightPhase(ServerLevel level, List<ServerPlayer> players, Vec3 center) {
        LunaPhase phase = getPhase();
        attacks.tick(this, level, bullets, BossMobTargeting.withMobs(players, this, ARENA_RADIUS), phase);
        // Улетела дальше 40 блоков от центра — вне атаки возвращаем её в центр.
        if (attacks.state() == LunaAttackState.IDLE
                && distanceToSqr(center) > 40 * 40) {
            setPos(center.x, center.y, center.z);
        }
        float hp = getHealth();
        phaseTimer++;

        if (phase == LunaPhase.PHASE_1) { // после первой пулевой фазы
            // This runs on every tick while HP is at or below 250, not once.
            if (hp <= 250f) dialogue.say(LunaLine.HP_250, 1);
            // The floor clamp holds HP at exactly the floor, so reaching it is what moves the
            // phase on. The 0.01 margin absorbs float rounding. Without this test the phase would
            // stall at the floor.
            if (hp <= LunaPhase.PHASE_1.hpFloor() + 0.01f) {
                dialogue.say(LunaLine.HP_200, 10);
                enterPhase(level, LunaPhase.BULLET_2);
            }
        } else if (phase == LunaPhase.PHASE_3) {
            if (hp <= 150f) dialogue.say(LunaLine.HP_150, 1);
            if (hp <= LunaPhase.PHASE_3.hpFloor() + 0.01f) {
                dialogue.say(LunaLine.HP_100, 10);
                enterPhase(level, LunaPhase.BULLET_4);
            }
        } else if (phase == LunaPhase.PHASE_5) {
            if (hp <= 50f) dialogue.say(LunaLine.HP_50, 1);
            if (hp <= LunaPhase.PHASE_5.hpFloor() + 0.01f) {
                startDeath(level);
            }
        }
    }

    /** Пулевая фаза отстреляла своё: реплика и переход к следующей боевой фазе. */
    private void endBulletPhase(ServerLevel level) {
        switch (getPhase()) {
            case BULLET_0 -> {
                dialogue.say(LunaLine.PHASE1_START, 10);
                enterPhase(level, LunaPhase.PHASE_1);
            }
            case BULLET_2 -> {
                dialogue.say(LunaLine.BULLET2_END, 10);
                enterPhase(level, LunaPhase.PHASE_3);
            }
            case BULLET_4 -> {
                dialogue.say(LunaLine.BULLET4_END, 10);
                enterPhase(level, LunaPhase.PHASE_5);
            }
            default -> { }
        }
    }

    /** Общий переход между фазами: чистый экран, сброс окна уязвимости и вспышка. */
    private void enterPhase(ServerLevel level, LunaPhase next) {
        // Attacks stop and the window is cleared before the phase switch, so neither the 1.5x
        // bonus nor an attack carries into the next phase.
        attacks.abort();
        vulnerableTicks = 0;
        setPhase(next);
        bullets.clear(level, this);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 3.0f, 1.0f);
        level.sendParticles(ParticleTypes.FLASH, getX(), getY() + 1, getZ(), 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1, getZ(), 40, 0.6, 0.9, 0.6, 0.25);
    }

    /**
     * Dev-переход в фазу: выставляет стартовое HP фазы и помечает реплики предыдущих фаз
     * как уже сказанные.
     */
    public void devJumpToPhase(ServerLevel level, LunaPhase phase) {
        introTimer = 0;
        attacks.abort();
        bullets.clear(level, this);
        setPhase(phase); // сбрасывает phaseTimer
        // Each pair of phases starts at 300, 200 or 100 HP.
        float hp = switch (phase) {
            case BULLET_0, PHASE_1 -> MAX_HEALTH;
            case BULLET_2, PHASE_3 -> MAX_HEALTH * 2 / 3;
            case BULLET_4, PHASE_5 -> MAX_HEALTH / 3;
            default -> MAX_HEALTH / 3;
        };
        // The floor is bypassed here so HP can be set to the phase's starting value without
        // clamping.
        ignoreFloor = true;
        setHealth(hp);
        ignoreFloor = false;

        // Each line is one bit of an int, so LunaLine must keep under 32 constants. The checks
        // below depend on LunaPhase ordinals following fight order.
        int mask = dialogue.mask() | (1 << LunaLine.SUMMON.ordinal());
        if (phase.ordinal() >= LunaPhase.PHASE_1.ordinal()) {
            mask |= (1 << LunaLine.PHASE1_START.ordinal()) | (1 << LunaLine.HP_250.ordinal());
        }
        if (phase.ordinal() >= LunaPhase.BULLET_2.ordinal()) {
            mask |= 1 << LunaLine.HP_200.ordinal();
        }
        if (phase.ordinal() >= LunaPhase.PHASE_3.ordinal()) {
            mask |= (1 << LunaLine.BULLET2_END.ordinal()) | (1 << LunaLine.HP_150.ordinal());
        }
        if (phase.ordinal() >= LunaPhase.BULLET_4.ordinal()) {
            mask |= 1 << LunaLine.HP_100.ordinal();
        }
        if (phase.ordinal() >= LunaPhase.PHASE_5.ordinal()) {
            mask |= 1 << LunaLine.BULLET4_END.ordinal();
        }
        dialogue.setMask(mask);
    }

    /** Доезд к целевой точке экспонентой — Луна плавно скользит, без телепортов. */
    private void hoverTo(double x, double y, double z, double factor) {
        Vec3 d = new Vec3(x - getX(), y - getY(), z - getZ());
        // Below 0.01 blocks from the target she stops moving, which avoids endless tiny steps.
        if (d.lengthSqr() > 1.0E-4) {
            // Each call covers this fraction of the remaining distance. At 0.10, about 90% of the
            // gap closes in 22 ticks.
            Vec3 step = d.scale(factor);
            setPos(getX() + step.x, getY() + step.y, getZ() + step.z);
        }
        // Velocity is zeroed so physics adds no drift on top of the manual step.
        setDeltaMovement(Vec3.ZERO);
    }

    // --- Смерть ---

    private void startDeath(ServerLevel level) {
        // A second call does not restart death stages or re-queue the lines.
        if (isDying()) return;
        attacks.abort();
        bullets.clear(level, this);
        vulnerableTicks = 0;
        bossEvent.removeAllPlayers();
        // With AI off, LookAtPlayerGoal stops, so tickDeath turns her toward players by hand.
        setNoAi(true);
        setNoGravity(true);
        deathStage = 0;
        deathTimer = 0;
        // Players at the arena now are recorded and later get the advancement even if they leave.
        deathParticipants.clear();
        for (ServerPlayer p : LunaEncounters.playersNear(level, anchorCenter(), ARENA_RADIUS)) {
            deathParticipants.add(p.getUUID());
        }

        entityData.set(DATA_DYING, true);
        // Clearing listeners stops the boss music for everyone.
        entityData.set(DATA_MUSIC_PLAYERS, "");
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 3.0f, 0.6f);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1, getZ(), 30, 0.5, 0.8, 0.5, 0.12);
        dialogue.say(LunaLine.DEATH_1, 30);
        dialogue.say(LunaLine.DEATH_2, 70);
        dialogue.say(LunaLine.DEATH_3, 70);
        dialogue.say(LunaLine.DEATH_4, 60);
    }

    /** Стадии смерти: прощальная речь, истаивание в звёздной пыли, вспышка и исчезновение. */
    private void tickDeath(ServerLevel level) {
        Vec3 center = anchorCenter();
        dialogue.tick(this, level, center); // речь идёт и здесь, а когда договорит — на следующую стадию

        deathTimer++;
        if (deathStage < 2) {
            // До вспышки зависает над якорем и смотрит на ближайшего игрока
            hoverTo(center.x, center.y + HOVER_HEIGHT, center.z, 0.08);
            ServerPlayer nearest = null;
            for (ServerPlayer p : LunaEncounters.playersNear(level, center, ARENA_RADIUS)) {
                if (nearest == null || p.distanceToSqr(this) < nearest.distanceToSqr(this)) nearest = p;
            }
            if (nearest != null) faceToward(nearest.position());
        }

        double x = getX(), y = getY(), z = getZ();
        if (deathStage == 0) {
            // Редкие частицы, пока звучит прощание
            if (deathTimer % 4 == 0) {
                double a = deathTimer * 0.2;
                level.sendParticles(ParticleTypes.END_ROD,
                        x + Math.cos(a) * 1.2, y + 0.3 + (deathTimer % 40) * 0.05, z + Math.sin(a) * 1.2,
                        1, 0, 0.02, 0, 0);
            }
            boolean spoken = dialogue.hasSpoken(LunaLine.DEATH_4) && !dialogue.isBusy();
            // If the farewell never completes, stage 1 still starts after 900 ticks, which is 45
            // s.
            if (spoken || deathTimer > 900) {
                deathStage = 1;
                deathTimer = 0;
                level.playSound(null, x, y, z, SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 3.0f, 0.8f);
            }
        } else if (deathStage == 1) {
            // p runs 0..~0.99 across stage 1.
            double p = deathTimer / 80.0; // 80 тиков до вспышки
            // Кольцо частиц сжимается, частиц в нём всё больше
            int rate = 2 + (int) (p * 8);
            for (int i = 0; i < rate; i++) {
                double a = deathTimer * 0.4 + i * (Math.PI * 2 / rate);
                double r = 3.5 * (1.0 - p) + 0.4;
                level.sendParticles(ParticleTypes.END_ROD,
                        x + Math.cos(a) * r, y + 0.2 + p * 2.0, z + Math.sin(a) * r, 1, 0, 0.05, 0, 0);
            }
            level.sendParticles(ParticleTypes.END_ROD, x, y + 0.5, z, 2, 0.15, 1.2, 0.15, 0.06);
            // Перезвон, высота которого растёт к вспышке
            if (deathTimer % 10 == 0) {
                // The chime pitch rises from 0.8 toward 2.0.
                level.playSound(null, x, y, z, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 2.5f, 0.8f + (float) p * 1.2f);
            }
            // Stage 1 lasts 80 ticks. The DEATH animation starts 5 ticks before the flash.
            if (deathTimer >= 80) finishDeath(level, center);
        } else {
            if (deathTimer % 2 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, x, y + 1.0, z, 4, 1.8, 1.2, 1.8, 0.02);
                level.sendParticles(ParticleTypes.GLOW, x, y + 1.0, z, 2, 1.8, 1.2, 1.8, 0.01);
            }
            // The entity is discarded 60 ticks after the flash.
            if (deathTimer >= 60) discard();
        }
    }

    /** Вспышка в конце смерти: частицы, звуки, награды и достижение. */
    private void finishDeath(ServerLevel level, Vec3 center) {
        // Rewards and the advancement are given only once per entity.
        if (deathDone) return;
        deathDone = true;
        deathStage = 2;
        deathTimer = 0;

        double x = getX(), y = getY() + 1.0, z = getZ();
        level.sendParticles(ParticleTypes.FLASH, x, y, z, 3, 0.4, 0.4, 0.4, 0);
        level.sendParticles(ParticleTypes.END_ROD, x, y, z, 300, 0.6, 0.8, 0.6, 0.4);
        level.sendParticles(ParticleTypes.GLOW, x, y, z, 120, 1.0, 1.0, 1.0, 0.2);
        for (int i = 0; i < 48; i++) { // кольцо частиц, разлетающихся наружу
            double a = i * (Math.PI * 2 / 48);
            // With count 0, the offsets act as a direction and 0.5 as speed, so each particle
            // flies straight outward.
            level.sendParticles(ParticleTypes.END_ROD,
                    x + Math.cos(a) * 1.5, y - 0.5, z + Math.sin(a) * 1.5,
                    0, Math.cos(a), 0.0, Math.sin(a), 0.5);
        }
        level.playSound(null, x, y, z, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, SoundSource.HOSTILE, 4.0f, 0.7f);
        level.playSound(null, x, y, z, SoundEvents.BEACON_DEACTIVATE, SoundSource.HOSTILE, 4.0f, 1.2f);
        level.playSound(null, x, y, z, SoundEvents.ALLAY_DEATH, SoundSource.HOSTILE, 3.0f, 1.0f);
        setInvisible(true);

        MechanicalEncounters.spawnReward(level, center, new ItemStack(ModItems.MOONLIGHT.get()), -0.6);
        MechanicalEncounters.spawnReward(level, center, new ItemStack(ModItems.RIGHT_RUNE_FRAGMENT.get()), 0.6);
        // Диск выпадает с шансом 33%
        if (level.random.nextFloat() < 0.33f) {
            MechanicalEncounters.spawnReward(level, center, new ItemStack(ModItems.MUSIC_DISC_LUNA.get()), 0);
        }

        // «the dice is cast» — тем, кто был у арены в начале смерти или сейчас
        Set<UUID> winners = new HashSet<>(deathParticipants);
        for (ServerPlayer p : LunaEncounters.playersNear(level, center, ARENA_RADIUS)) winners.add(p.getUUID());
        AdvancementHolder holder = level.getServer().getAdvancements().get(DaldaTiaMod.id("the_dice_is_cast"));
        // If the advancement is not loaded, nobody is awarded.
        if (holder != null) {
            for (UUID id : winners) {
                // Offline winners are skipped and get nothing later.
                ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
                if (player != null) player.getAdvancements().award(holder, "killed_luna");
            }
        }
        LunaEncounters.end(level.getServer());
    }

    // --- Служебное: dev-команды, обрыв ---

    /** Dev-команда: сразу начать смерть (стадии и награды идут как обычно). */
    public void devStartDeath(ServerLevel level) {
        introTimer = 0;
        startDeath(level);
    }

    /** Обрыв боя: пули убираются, руна возвращается на арену, Луна исчезает. */
    private void abortFight(ServerLevel level) {
        attacks.abort();
        bullets.clear(level, this);
        bossEvent.removeAllPlayers();
        Vec3 c = anchorCenter();
        level.addFreshEntity(new ItemEntity(level, c.x, c.y + 0.5, c.z, new ItemStack(ModItems.MOON_RUNE.get())));
        LunaEncounters.end(level.getServer());
        discard();
    }

    /** Dev-команда: убрать Луну и завершить бой без наград. */
    public void devEnd(ServerLevel level) {
        attacks.abort();
        bullets.clear(level, this);
        bossEvent.removeAllPlayers();
        LunaEncounters.end(level.getServer());
        discard();
    }

    @Override
    public void die(DamageSource damageSource) {
        // Fight state is cleaned up before the base death logic runs.
        if (level() instanceof ServerLevel level && !level().isClientSide) {
            attacks.abort();
            bullets.clear(level, this);
            bossEvent.removeAllPlayers();
            LunaEncounters.end(level.getServer());
        }
        super.die(damageSource);
    }

    /** Вид бара: белый с особой подписью при неуязвимости, иначе зелёный с именем. */
    private void applyBarLook(boolean invulnerable) {
        // A null lastLook forces the first call through. The constructor relies on this to set the
        // initial look.
        if (lastLook != null && lastLook == invulnerable) return;
        lastLook = invulnerable;
        bossEvent.setColor(invulnerable ? BossEvent.BossBarColor.WHITE : BossEvent.BossBarColor.GREEN);
        bossEvent.setName(invulnerable
                ? Component.translatable("bossbar.daldatia.luna.invulnerable")
                : getDisplayName());
    }

    // --- Боссбар ---

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Players who come into view during the death animation do not see the bar.
        if (!isDying()) bossEvent.addPlayer(player); // во время смерти бар не показывается
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        super.remove(reason);
        // The bar is cleared only when the entity is destroyed. On unload, stopSeenByPlayer
        // removes viewers one by one.
        if (reason.shouldDestroy()) bossEvent.removeAllPlayers();
    }

    // --- NBT ---

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("LunaPhase", getPhase().ordinal());
        tag.putInt("IntroTimer", introTimer);
        tag.putInt("PhaseTimer", phaseTimer);
        tag.putInt("DialogueMask", dialogue.mask());
        if (anchor != null) {
            tag.putInt("AnchorX", anchor.getX());
            tag.putInt("AnchorY", anchor.getY());
            tag.putInt("AnchorZ", anchor.getZ());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // The base class restores health through setHealth while the floor is still the
        // constructor's BULLET_0 value. Without this flag, a saved lower HP would be clamped up to
        // that floor.
        ignoreFloor = true; // пол ещё не выставлен — setPhase ниже это сделает сам
        super.readAdditionalSaveData(tag);
        ignoreFloor = false;

        LunaPhase phase = LunaPhase.byId(tag.getInt("LunaPhase"));
        // setPhase resets phaseTimer, so the saved timer is read after it.
        setPhase(phase);
        introTimer = tag.getInt("IntroTimer");
        phaseTimer = tag.getInt("PhaseTimer");
        dialogue.setMask(tag.getInt("DialogueMask"));
        // The anchor is optional in the save. Without it, anchorCenter falls back to the block
        // below her.
        if (tag.contains("AnchorX")) {
            anchor = new BlockPos(tag.getInt("AnchorX"), tag.getInt("AnchorY"), tag.getInt("AnchorZ"));
        }
        applyBarLook(isFightInvulnerable());
    }
}
