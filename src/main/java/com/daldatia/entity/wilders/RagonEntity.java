/*
 * Runs the Ragon fire-dragon boss on the WildersChief lifecycle hooks. While waiting it meditates
 * and talks to nearby players. Activation starts an invulnerable intro, and the active hooks then
 * pick weighted skills and step them tick by tick. Below a configured health ratio it plays an
 * invulnerable phase-2 transition, and the dying hook runs a scripted death. chooseSkill picks an
 * id, beginSkill resets that skill's latches, tickSkill advances it until it returns true, and
 * onSkillEnd restores gravity and rerolls cooldowns. Bullets, the rolling fire ring and the
 * shockwave outlive their skill: tick() steps them every server tick while ACTIVE, and
 * clearAttacks wipes them.
 */
package com.daldatia.entity.wilders;

import com.daldatia.config.DecayConfig;
import com.daldatia.effect.StunEffect;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Ragon - the wilders' fire dragon warrior boss.
 * <p>
 * Phase 1: blade slash, gun shot, ground smash, dive stomp, shoulder charge,
 * power punch (stuns), dragon ring and armour flame.
 * Phase 2 (below the configured health ratio): hits set players on fire and the
 * fire dragon beam becomes available.
 */
public class RagonEntity extends WildersChief implements BossMusicSource {
    public static final String CHIEF_ID = "ragon";

    /**
     * Synced string that is the only music signal the client sees. tickBarAndMusic writes it on
     * the server, isMusicOn treats a non-empty value as music on when called on the client, and
     * getMusicPlayers exposes it to BossMusicSource users.
     */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            SynchedEntityData.defineId(RagonEntity.class, EntityDataSerializers.STRING);

    /**
     * Registration defaults. applyConfigStats later overwrites MAX_HEALTH, ATTACK_DAMAGE and ARMOR
     * from DecayConfig, so only speed, follow range, knockback resistance and step height keep the
     * values written here.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 350.0)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.ARMOR, 12.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.STEP_HEIGHT, 1.1);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Starts empty, so a newly loaded entity reports no music on the client until the server
        // computes a value.
        builder.define(DATA_MUSIC_PLAYERS, "");
    }

    /**
     * ATTACK_DAMAGE is the base for every hit this class deals. tickSkill, tickBullets and
     * tickRing read it live and multiply it, so the RAGON_ATTACK config value scales every skill
     * at once.
     */
    @Override protected void applyConfigStats() {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.RAGON_MAX_HEALTH.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DecayConfig.RAGON_ATTACK.get());
        getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.RAGON_ARMOR.get());
    }

    @Override protected String chiefId() { return CHIEF_ID; }
    @Override protected boolean countsAsChief() { return false; }
    @Override protected net.minecraft.world.item.ItemStack rewardStack() {
        return new net.minecraft.world.item.ItemStack(ModItems.RAGONS_EYE.get());
    }
    /**
     * The ordinal and the tick length both come from RagonAnim.DEATH, which keeps them paired if
     * that animation changes.
     */
    @Override protected int deathAnimOrdinal() { return RagonAnim.DEATH.ordinal(); }
    @Override protected int deathAnimTicks() { return RagonAnim.DEATH.ticks(); }
    @Override protected double activateRange() { return DecayConfig.RAGON_ACTIVATE_RANGE.get(); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.IRON_GOLEM_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.RAVAGER_DEATH; }
    /**
     * Returning null gives this mob no idle sound; its spoken lines come through speak and talkTo
     * instead.
     */
    @Override protected SoundEvent getAmbientSound() { return null; }
    @Override protected SoundEvent activateSound() { return SoundEvents.ENDER_DRAGON_GROWL; }
    @Override protected float deathSoundPitch() { return 0.6F; }
    /** Deeper voice. */
    @Override public float getVoicePitch() { return 0.75F; }
    /**
     * Turns off the shared death effects; onDyingTick plays this boss's own smoke, lines and final
     * thud.
     */
    @Override protected boolean defaultDeathFx() { return false; }

    /** Only hostile players who have defeated at least six chiefs can wake him. */
    @Override protected boolean eligible(ServerPlayer p) {
        // Mirror minions fall back to the base rule and skip the hostility and six-defeat
        // requirement.
        if (isMirrorMinion()) return super.eligible(p);
        return WildersHostility.isHostile(p) && defeatedChiefs(p) >= 6;
    }

    /**
     * Reads the player's defeated-chief count from WildersProgressData, or 0 when the player has
     * no server reference. The count gates eligibility, picks the talk tier and triggers the
     * wild_instinct award.
     */
    private int defeatedChiefs(ServerPlayer p) {
        if (p.getServer() == null) return 0;
        return WildersProgressData.get(p.getServer()).defeatedCount(p.getUUID());
    }

    // --------------------------------------------------------------------
    // Phases and presentation
    // --------------------------------------------------------------------

    private boolean phase2;
    /** Intro countdown; the boss is invulnerable until it ends. */
    private int introTicks;
    /** Phase-2 transition counter (invulnerable). */
    private int transTicks;
    /** Last skill used; skill selection avoids repeating it. */
    private int lastSkillUsed;
    /** Cooldowns for the ring and beam skills. */
    private int ringCooldown = 120;
    /**
     * The starting values of 120 and 160 ticks (6 and 8 seconds) are restored by onActivated and
     * by the reset in onWaitingTick. After each use, onSkillEnd rerolls them, and tickCooldowns
     * counts them down one per tick.
     */
    private int beamCooldown = 160;
    /** tickCount of the last speak() broadcast. */
    private long lastLineTick = -1000L;
    /** Dive stomp state: take-off baseline, landing latch, landing target. */
    private double diveStartY;
    /**
     * Set on the tick the landing slam fires. From then until the skill ends, tickDive only
     * freezes. beginSkill clears it for every new dive.
     */
    private boolean diveImpacted;
    /**
     * Null until tick DIVE_LOCK captures the target's feet. tickDive reads it only from DIVE_FALL
     * on, which is always after the lock.
     */
    private Vec3 diveTarget;
    /** Shoulder charge latch: true once the dash stopped early. */
    private boolean chargeStopped;
    /** Beam: body yaw that the sweep is relative to. */
    private float baseYaw;

    /**
     * Both counters are saved in NBT, so a boss reloaded mid-intro or mid-transition stays
     * protected until they run out.
     */
    @Override public boolean isInvulnerableTo(DamageSource source) {
        // Untouchable during the intro and the phase-2 transition, except to
        // damage that bypasses invulnerability.
        if (!source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && (introTicks > 0 || transTicks > 0)) return true;
        return super.isInvulnerableTo(source);
    }

    // --------------------------------------------------------------------
    // Boss music and boss bar
    // --------------------------------------------------------------------

    public boolean isMusicOn() {
        // On the client only the synced string is consulted. On the server, which is where
        // tickBarAndMusic calls this, being alive and in State.ACTIVE decides.
        if (level().isClientSide) {
            return isAlive() && !entityData.get(DATA_MUSIC_PLAYERS).isEmpty();
        }
        return isAlive() && state == State.ACTIVE;
    }

    @Override public String getMusicPlayers() { return entityData.get(DATA_MUSIC_PLAYERS); }

    /** Mirror minions use the dive stomp. */
    @Override protected int minionSkill() { return 4; }

    /**
     * Only the real boss shows a bar, and only while ACTIVE or DYING. A mirror minion never gets
     * one, so its own tick keeps the bar empty and the music string blank.
     */
    private boolean barShown() {
        return !isMirrorMinion() && (state == State.ACTIVE || state == State.DYING);
    }

    private void tickBarAndMusic(ServerLevel level) {
        // When the bar is hidden, the string and the player list are cleared, and each is written
        // only if it currently holds something.
        if (!barShown()) {
            if (!entityData.get(DATA_MUSIC_PLAYERS).isEmpty()) entityData.set(DATA_MUSIC_PLAYERS, "");
            if (!bossEvent.getPlayers().isEmpty()) bossEvent.removeAllPlayers();
            return;
        }
        // The HP bar follows the actual health; while dying it shows empty.
        bossEvent.setProgress(state == State.DYING
                ? 0.0F : Mth.clamp(getHealth() / getMaxHealth(), 0.0F, 1.0F));
        // Membership is refreshed once a second. Players within BAR_RADIUS (48 blocks) are added
        // and farther ones removed. Between refreshes, startSeenByPlayer and stopSeenByPlayer
        // handle tracking changes.
        if (tickCount % 20 == 0) {
            for (ServerPlayer p : level.players()) {
                if (p.distanceTo(this) <= BAR_RADIUS) bossEvent.addPlayer(p);
                else bossEvent.removePlayer(p);
            }
        }
        if (isMusicOn()) {
            // The engaged-player string is recomputed every 10 ticks from its previous value. Once
            // isMusicOn turns false, as it does on entering DYING because it needs ACTIVE on the
            // server, the else branch blanks it.
            if (tickCount % 10 == 0) {
                entityData.set(DATA_MUSIC_PLAYERS,
                        BossMusicEngagement.compute(this, entityData.get(DATA_MUSIC_PLAYERS)));
            }
        } else if (!entityData.get(DATA_MUSIC_PLAYERS).isEmpty()) {
            entityData.set(DATA_MUSIC_PLAYERS, "");
        }
    }

    @Override public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Adds the player without a distance check. The next 20-tick sweep in tickBarAndMusic
        // removes them if they are beyond 48 blocks.
        if (barShown()) bossEvent.addPlayer(player);
    }

    @Override public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        // Removes the player unconditionally, so no bar lingers on a client that no longer tracks
        // the entity.
        bossEvent.removePlayer(player);
    }

    @Override public void setCustomName(Component name) {
        super.setCustomName(name);
        // Keeps the bar title matching the displayed name; readAdditionalSaveData repeats this
        // after a load.
        bossEvent.setName(getDisplayName());
    }

    /**
     * The bar uses a straight distance, while speak compares squared distance against 48 * 48 =
     * 2304. Both mean the same 48-block sphere.
     */
    private static final double BAR_RADIUS = 48.0;
    private static final double SPEAK_RADIUS = 48.0;

    /**
     * Broadcasts a line from Ragon to every non-spectator within earshot and
     * stamps lastLineTick so idle lines hold off for a moment.
     */
    private void speak(ServerLevel level, String key) {
        // The message is a gold speaker prefix, a space, and the keyed line in white; talkTo
        // builds the same shape for one player.
        Component text = Component.translatable("message.daldatia.ragon.speaker")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal(" "))
                .append(Component.translatable(key).withStyle(ChatFormatting.WHITE));
        for (ServerPlayer p : level.players()) {
            if (!p.isSpectator() && p.distanceToSqr(this) <= SPEAK_RADIUS * SPEAK_RADIUS) {
                p.sendSystemMessage(text);
            }
        }
        // Uses tickCount rather than game time. talkTo compares against this to hold idle chatter
        // for 60 ticks after any broadcast, such as the activation line or a death line.
        lastLineTick = tickCount;
    }

    /** Plays one of the four tiered idle lines to a single player. */
    private void talkTo(ServerPlayer p, long minGap) {
        // Two gates apply. The first is a per-player gap in game time, kept in talkLast. The
        // second is a global 60-tick quiet period since the last speak broadcast, measured in
        // tickCount. Example: a right-click passes minGap 40, so a player answered at game time
        // 1000 is ignored at 1030 and answered again at 1040.
        long now = level().getGameTime();
        Long last = talkLast.get(p.getUUID());
        if (last != null && now - last < minGap) return;
        if (tickCount - lastLineTick < 60L) return;
        // The player is stamped before the line is chosen, so the gap counts from this line even
        // when the award below also fires.
        talkLast.put(p.getUUID(), now);
        int count = defeatedChiefs(p);
        // LionheartRewards.award is called every time a line reaches a player with six or more
        // defeats, not only the first time.
        if (count >= 6) LionheartRewards.award(p, "wild_instinct", "done");
        String key;
        // Tier mapping: 0 or fewer defeats gives talk_0, 1 gives talk_1, 2 gives talk_2, and
        // anything from 3 up, for example 4, gives talk_silent.
        if (count <= 0) key = "message.daldatia.ragon.talk_0";
        else if (count == 1) key = "message.daldatia.ragon.talk_1";
        else if (count == 2) key = "message.daldatia.ragon.talk_2";
        else key = "message.daldatia.ragon.talk_silent";
        p.sendSystemMessage(Component.translatable("message.daldatia.ragon.speaker")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal(" "))
                .append(Component.translatable(key).withStyle(ChatFormatting.WHITE)));
    }

    /**
     * The server answers only main-hand clicks while WAITING; off-hand clicks fall through to the
     * base class. The client returns SUCCESS for any hand while WAITING, so the click is consumed
     * locally without asking the base class.
     */
    @Override
    public net.minecraft.world.InteractionResult mobInteract(Player player,
                                                             net.minecraft.world.InteractionHand hand) {
        // Right-click dialogue while waiting, with a short per-player gap.
        if (!level().isClientSide && state == State.WAITING
                && player instanceof ServerPlayer sp && hand == net.minecraft.world.InteractionHand.MAIN_HAND) {
            talkTo(sp, 40L);
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        return level().isClientSide && state == State.WAITING
                ? net.minecraft.world.InteractionResult.SUCCESS
                : super.mobInteract(player, hand);
    }

    // --------------------------------------------------------------------
    // Lifecycle
    // --------------------------------------------------------------------

    private static final int SLASH = 1, SHOT = 2, SMASH = 3, DIVE = 4, CHARGE = 5,
            PUNCH = 6, RING = 7, FLAME = 8, BEAM = 9,
            SLASH_TOTAL = 28, SLASH_HIT = 9,
            SHOT_TOTAL = 30, SHOT_FIRE = 14,
            SMASH_TOTAL = 38, SMASH_HIT = 16,
            DIVE_TOTAL = 48, DIVE_RISE_FROM = 4, DIVE_LOCK = 22, DIVE_FALL = 24,
            CHARGE_TOTAL = 36, CHARGE_FROM = 6, CHARGE_TO = 26,
            PUNCH_TOTAL = 26, PUNCH_HIT = 10,
            RING_TOTAL = 60, RING_MARK = 26, RING_FIRE = 40,
            FLAME_FROM = 12, FLAME_TAIL = 8,
            BEAM_TOTAL = 136, BEAM_FLAME_FROM = 16,
            BEAM_RAY_FROM = 48, BEAM_RAY_TO = 104;

    /**
     * The intro and transition lengths equal their animation clips, so invulnerability and the
     * action lock last exactly as long as each clip plays. The skill ids 1 to 9 above are what
     * chooseSkill returns and what beginSkill and tickSkill switch on, with 0 meaning no skill.
     * The other constants are tick offsets into a skill's own counter t.
     */
    private static final int INTRO_TICKS = RagonAnim.MEDITATE_RISE.ticks();
    private static final int TRANSITION_TICKS = RagonAnim.PHASE2_TRANSITION.ticks();

    /**
     * Measured from diveStartY. The rise asks for 0.32 blocks per tick, so an unobstructed climb
     * reaches it in about 8 ticks, well inside the rise window of ticks 4 to 21.
     */
    private static final double DIVE_HEIGHT = 2.4;
    /**
     * A bullet advances 2 blocks per tick. It is dropped once its age passes 22, after checking a
     * 23rd segment, so its reach is about 23 * 2 = 46 blocks.
     */
    private static final double BULLET_SPEED = 2.0;
    private static final int BULLET_MAX_AGE = 22;
    /**
     * The rolling ring moves up to 26 steps of 1.1 blocks, about 28.6 blocks, before it is forced
     * to land. Once landed, a player standing inside is burned at most once per 10 ring ticks.
     */
    private static final double RING_SPEED = 1.1;
    private static final int RING_MAX_TRAVEL = 26;
    private static final int RING_HIT_INTERVAL = 10;

    // --------------------------------------------------------------------
    // Custom data
    // --------------------------------------------------------------------

    private static final class Bullet {
        /**
         * pos advances each tick, dir is the unit direction fixed at firing, and age counts the
         * steps taken.
         */
        Vec3 pos; final Vec3 dir; int age;
        Bullet(Vec3 pos, Vec3 dir) { this.pos = pos; this.dir = dir; }
    }
    /**
     * Live bullets, stepped by tickBullets each ACTIVE tick and emptied by clearAttacks.
     */
    private final List<Bullet> bullets = new ArrayList<>();
    /**
     * Started by slamAndWave and ticked from tick() with RAGON_WAVE_RADIUS and damage equal to the
     * attack value.
     */
    private final WildersShockwave wave = new WildersShockwave();
    /**
     * ringTravelling means the ring is rolling and ringLanded means it is burning in place; when
     * both are false tickRing does nothing. ringMark is the target's feet captured at tick
     * RING_MARK.
     */
    private boolean ringTravelling, ringLanded;
    private Vec3 ringPos = Vec3.ZERO, ringDir = Vec3.ZERO, ringMark;
    private int ringTravelTicks, ringAge;
    /**
     * ringTravelHit allows one hit per player per roll. ringLastHit stores the ringAge of each
     * player's last burn.
     */
    private final java.util.Set<java.util.UUID> ringTravelHit = new java.util.HashSet<>();
    private final java.util.HashMap<java.util.UUID, Integer> ringLastHit = new java.util.HashMap<>();

    /**
     * A red progress bar created with the display name at construction. setCustomName and
     * readAdditionalSaveData rename it.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(getDisplayName(),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * talkLast holds the game time of each player's last idle line. stunImmuneUntil holds the game
     * time before which that player cannot be stunned again.
     */
    private final java.util.Map<java.util.UUID, Long> talkLast = new java.util.HashMap<>();
    private final java.util.Map<java.util.UUID, Long> stunImmuneUntil = new java.util.HashMap<>();

    public RagonEntity(EntityType<? extends RagonEntity> type, Level level) { super(type, level); }

    @Override
    protected void tickCooldowns() {
        // Both counters stop at zero; chooseSkill treats zero or less as ready.
        if (ringCooldown > 0) ringCooldown--;
        if (beamCooldown > 0) beamCooldown--;
    }

    @Override
    public void tick() {
        super.tick();
        // Everything below runs only on the server, after the base tick has updated the state and
        // the skills.
        if (level().isClientSide || !(level() instanceof ServerLevel level)) return;
        // NoGravity is only meant to last during a skill; clear any leftover.
        if (skill == 0 && isNoGravity()) setNoGravity(false);
        // Bullets, the ring and the wave only advance while ACTIVE. clearAttacks removes them on
        // death, on removal and on the phase change.
        if (state == State.ACTIVE) {
            tickBullets(level);
            tickRing(level);
            wave.tick(level, this, 0.9, DecayConfig.RAGON_WAVE_RADIUS.get(),
                    (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.0), 0.8);
        }
        // Runs in every state so the bar and the music string can clear themselves once barShown
        // turns false.
        tickBarAndMusic(level);
    }

    @Override protected void onBeginDeath() {
        // Zeroing both counters ends the invulnerability in isInvulnerableTo and releases
        // actionLocked for the dying script.
        clearAttacks();
        setNoGravity(false);
        introTicks = 0;
        transTicks = 0;
    }

    @Override
    public void remove(net.minecraft.world.entity.Entity.RemovalReason reason) {
        // Only the server owns the hazards and the bar. Clearing the bar's players here removes it
        // from their screens when the entity is unloaded or killed.
        if (!level().isClientSide) {
            clearAttacks();
            bossEvent.removeAllPlayers();
        }
        super.remove(reason);
    }

    /**
     * Stops every lingering hazard: queued bullets, the shockwave, the ring at either stage, and
     * the spray and beam hit timestamps. Cooldowns and the phase are left untouched.
     */
    private void clearAttacks() {
        bullets.clear();
        wave.stop();
        ringTravelling = false;
        ringLanded = false;
        ringMark = null;
        ringTravelHit.clear();
        ringLastHit.clear();
        sprayHit.clear();
    }

    // --------------------------------------------------------------------
    // Idle / activation
    // --------------------------------------------------------------------

    /** Idle: meditate; address approaching players with four tiered lines. */
    @Override protected void onWaitingTick(ServerLevel level) {
        // Back to waiting: drop any phase, intro or transition state.
        if (getAnimId() != RagonAnim.MEDITATE.ordinal()) playAnimId(RagonAnim.MEDITATE.ordinal());
        // The reset runs only when a fight left state behind. It restores the starting cooldowns
        // so a later fight opens like the first one.
        if (phase2 || introTicks > 0 || transTicks > 0) {
            phase2 = false;
            introTicks = 0;
            transTicks = 0;
            ringCooldown = 120;
            beamCooldown = 160;
            setNoGravity(false);
        }
        // The proximity scan runs every 10 ticks, using the configured radius (compared squared)
        // and the per-player cooldown; dead players and spectators are skipped.
        if (tickCount % 10 != 0) return;
        double r = DecayConfig.RAGON_TALK_RADIUS.get();
        long gap = DecayConfig.RAGON_TALK_COOLDOWN_TICKS.get();
        for (ServerPlayer p : level.players()) {
            if (p.isAlive() && !p.isSpectator() && p.distanceToSqr(this) <= r * r) talkTo(p, gap);
        }
    }

    /** Starts the intro and speaks the activation line. */
    @Override protected void onActivated(ServerPlayer player) {
        // The intro countdown starts at the MEDITATE_RISE length. The activation line talk_6 goes
        // to everyone within 48 blocks and also starts talkTo's 60-tick quiet period.
        introTicks = INTRO_TICKS;
        transTicks = 0;
        phase2 = false;
        ringCooldown = 120;
        beamCooldown = 160;
        playAnimId(RagonAnim.MEDITATE_RISE.ordinal());
        if (level() instanceof ServerLevel level) speak(level, "message.daldatia.ragon.talk_6");
    }

    /** No actions during the intro or the phase-2 transition. */
    @Override protected boolean actionLocked() { return introTicks > 0 || transTicks > 0; }

    // --------------------------------------------------------------------
    // Phase transition
    // --------------------------------------------------------------------

    @Override protected void onActiveTick(ServerLevel level, LivingEntity target) {
        // The order matters: intro, then transition, then the phase-2 check. Health cannot start a
        // transition while either countdown runs. The intro's last tick clears the animation and
        // allows a 20-tick pause before the first skill.
        if (introTicks > 0) {
            faceTowards(target);
            if (getAnimId() != RagonAnim.MEDITATE_RISE.ordinal()) playAnimId(RagonAnim.MEDITATE_RISE.ordinal());
            if (--introTicks == 0) {
                clearAnim();
                skillCooldown = 20;
            }
            return;
        }
        if (transTicks > 0) {
            faceTowards(target);
            tickTransition(level);
            return;
        }
        // Example: with a ratio of 0.5 and 350 maximum health, the transition starts once health
        // is at or below 175. The !phase2 guard makes it happen once per fight.
        if (!phase2 && getHealth() <= getMaxHealth() * DecayConfig.RAGON_PHASE2_RATIO.get().floatValue()) {
            beginTransition(level);
            return;
        }
        // Phase 2 adds flame particles every 4 ticks and smoke every 12 ticks on top of whatever
        // skill is running.
        if (phase2 && tickCount % 4 == 0) {
            level.sendParticles(ParticleTypes.FLAME, getX(), getY() + 1.5, getZ(),
                    2, 0.5, 0.5, 0.5, 0.01);
            if (tickCount % 12 == 0) {
                level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 2.2, getZ(),
                        1, 0.3, 0.1, 0.3, 0.01);
            }
        }
    }

    private void beginTransition(ServerLevel level) {
        // The running skill is interrupted and all hazards are cleared before phase2 is set.
        // transTicks then makes the boss invulnerable and action-locked for the whole clip.
        interruptSkill();
        clearAttacks();
        phase2 = true;
        transTicks = TRANSITION_TICKS;
        setNoGravity(false);
        playAnimId(RagonAnim.PHASE2_TRANSITION.ordinal());
        speak(level, "message.daldatia.ragon.phase2");
        level.playSound(null, getX(), getY(), getZ(),
                SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 1.8F, 0.7F);
    }

    private void tickTransition(ServerLevel level) {
        if (getAnimId() != RagonAnim.PHASE2_TRANSITION.ordinal()) {
            playAnimId(RagonAnim.PHASE2_TRANSITION.ordinal());
        }
        // Flames every other tick, a fire crackle every 16 ticks.
        int t = TRANSITION_TICKS - transTicks;
        if (t % 2 == 0) {
            level.sendParticles(ParticleTypes.FLAME, getX(), getY() + 1.5, getZ(),
                    6, 0.6, 0.7, 0.6, 0.04);
            level.sendParticles(ParticleTypes.LAVA, getX(), getY() + 1.8, getZ(),
                    1, 0.4, 0.4, 0.4, 0.0);
        }
        if (t % 16 == 8) {
            level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.FIRECHARGE_USE, SoundSource.HOSTILE, 1.2F, 0.6F);
        }
        // The last transition tick clears the animation and allows a 20-tick pause before the
        // first phase-2 skill, marked by a blaze shot and an explosion burst.
        if (--transTicks == 0) {
            clearAnim();
            // Short pause before the first skill.
            skillCooldown = 20;
            level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.6F, 0.5F);
            level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 1.4, getZ(),
                    2, 0.5, 0.5, 0.5, 0.0);
        }
    }

    // --------------------------------------------------------------------
    // Combat - skill selection
    // --------------------------------------------------------------------

    @Override protected void onChiefHit(LivingEntity victim, int skill) {
        // Every hit reported here ignites the victim in phase 2, whatever the skill; only the
        // power punch stuns.
        if (skill == PUNCH) stun(victim);
        if (phase2) ignite(victim);
    }

    private void stun(LivingEntity victim) {
        int ticks = DecayConfig.RAGON_STUN_TICKS.get();
        // Only players are stunned. A stun is skipped when the configured length is 0, when the
        // player is already stunned, or while their immunity window is open.
        if (ticks > 0 && victim instanceof ServerPlayer p && !StunEffect.isStunned(p)) {
            long now = level().getGameTime();
            Long until = stunImmuneUntil.get(p.getUUID());
            if (until != null && now < until) return;
            StunEffect.apply(p, ticks);
            // Immunity covers the stun plus the configured gap. Example: a 40-tick stun with 60
            // immunity ticks at game time 1000 blocks another stun until 1100.
            stunImmuneUntil.put(p.getUUID(), now + ticks + DecayConfig.RAGON_STUN_IMMUNITY_TICKS.get());
            if (level() instanceof ServerLevel level) {
                level.playSound(null, p.getX(), p.getY(), p.getZ(),
                        SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 0.8F, 1.2F);
            }
        }
    }

    private void ignite(LivingEntity victim) {
        if (!victim.fireImmune() && !victim.hasEffect(MobEffects.FIRE_RESISTANCE)) {
            int ticks = DecayConfig.RAGON_FIRE_SECONDS.get() * 20;
            // Fire time is only raised, never shortened. Example: 4 seconds is 80 ticks, so a
            // victim already burning for 100 ticks keeps 100.
            if (victim.getRemainingFireTicks() < ticks) victim.setRemainingFireTicks(ticks);
        }
    }

    @Override protected int chooseSkill(LivingEntity target, double dist) {
        boolean los = hasLineOfSight(target);
        // The beam bypasses the weighted pool. In phase 2 it is always chosen when ready, visible
        // and 6 to 22 blocks away.
        if (phase2 && beamCooldown <= 0 && los && dist >= 6.0 && dist <= 22.0) return BEAM;
        // Example at distance 10 with line of sight and the ring ready: SHOT 4, CHARGE 2, DIVE 2
        // and RING 3 give 11 entries, so RING has a 3/11 chance. If SHOT was the last skill, its
        // entries are removed and RING rises to 3/7.
        List<Integer> options = new ArrayList<>();
        if (dist <= 4.5) {
            add(options, SLASH, 3);
            add(options, PUNCH, 2);
            add(options, SMASH, 2);
        }
        if (dist >= 3.0 && dist <= 9.0 && los) add(options, FLAME, 2);
        if (dist >= 4.0 && dist <= 24.0 && los) add(options, SHOT, dist >= 8.0 ? 4 : 2);
        if (dist >= 5.0 && dist <= 18.0) add(options, CHARGE, 2);
        if (dist >= 3.0 && dist <= 20.0) add(options, DIVE, 2);
        if (ringCooldown <= 0 && los && dist >= 4.0 && dist <= 18.0) add(options, RING, 3);
        // An extra SMASH entry reaches out to 7 blocks, so in melee range smash has a total weight
        // of 3.
        if (dist <= 7.0) add(options, SMASH, 1);
        // Avoid repeating the previous skill when there is a choice.
        if (options.stream().anyMatch(s -> s != lastSkillUsed)) options.removeIf(s -> s == lastSkillUsed);
        // Picking uniformly over the duplicated entries is what turns the counts into weights.
        return options.isEmpty() ? 0 : options.get(random.nextInt(options.size()));
    }

    /** Adds a skill to the weighted pool {@code weight} times. */
    private void add(List<Integer> list, int skill, int weight) {
        for (int i = 0; i < weight; i++) list.add(skill);
    }

    @Override protected void beginSkill(int skill) {
        // lastSkillUsed feeds chooseSkill's no-repeat rule. Clearing sprayHit lets the flame or
        // the beam hit immediately instead of waiting out the previous skill's interval.
        lastSkillUsed = skill;
        sprayHit.clear();
        switch (skill) {
            case SLASH -> playAnimId(RagonAnim.BLADE_SLASH.ordinal());
            case SHOT -> playAnimId(RagonAnim.GUN_SHOT.ordinal());
            case SMASH -> playAnimId(RagonAnim.GROUND_SMASH.ordinal());
            case DIVE -> {
                playAnimId(RagonAnim.DIVE_STOMP.ordinal());
                // diveStartY is the baseline the rise measures DIVE_HEIGHT from.
                diveStartY = getY();
                diveImpacted = false;
                diveTarget = null;
            }
            case CHARGE -> {
                playAnimId(RagonAnim.SHOULDER_CHARGE.ordinal());
                chargeStopped = false;
            }
            case PUNCH -> playAnimId(RagonAnim.POWER_PUNCH.ordinal());
            case RING -> {
                playAnimId(RagonAnim.RING_SLASH.ordinal());
                // Clearing the mark means the launch at RING_FIRE happens only if tick RING_MARK
                // captured a target position this time.
                ringMark = null;
                level().playSound(null, getX(), getY(), getZ(),
                        SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 1.4F, 0.6F);
            }
            case FLAME -> playAnimId(RagonAnim.ARMOR_FLAME.ordinal());
            case BEAM -> {
                playAnimId(RagonAnim.ULTIMATE.ordinal());
                level().playSound(null, getX(), getY(), getZ(),
                        SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 1.6F, 0.8F);
            }
            default -> { }
        }
    }

    @Override protected void onSkillEnd(int skill) {
        // Gravity is restored after every skill, which covers a dive ending mid-air.
        setNoGravity(false);
        sprayHit.clear();
        // The ring cooldown is rerolled to 260 to 399 ticks and the beam cooldown to 520 to 759
        // ticks.
        if (skill == RING) ringCooldown = 260 + random.nextInt(140);
        else if (skill == BEAM) beamCooldown = 520 + random.nextInt(240);
    }

    // --------------------------------------------------------------------
    // Skills
    // --------------------------------------------------------------------

    @Override protected boolean tickSkill(ServerLevel level, LivingEntity target, int skill, int t) {
        // Attack is read once per tick, so each multiplier below is a factor of the current
        // ATTACK_DAMAGE. t counts ticks into the skill, and returning true ends it.
        float atk = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        switch (skill) {
            case SLASH: {
                holdAndFace(target, t < 7);
                // Between ticks 5 and 8 the boss lunges while the target is more than 3 blocks
                // away (9 squared).
                if (t >= 5 && t < SLASH_HIT && distanceToSqr(target) > 9.0) lunge(0.24);
                if (t == SLASH_HIT) {
                    // Damage is 1.0 times attack; the sound depends on whether coneHit reported
                    // any hit.
                    boolean any = coneHit(level, 4.6, 75.0, 1.0F * atk, 0.8);
                    level.playSound(null, getX(), getY(), getZ(),
                            any ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP,
                            SoundSource.HOSTILE, 1.3F, 0.7F);
                    // The sweep particle sits 2.2 blocks ahead along the current yaw, at chest
                    // height.
                    Vec3 look = Vec3.directionFromRotation(0, getYRot());
                    level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX() + look.x * 2.2, getY() + 1.2,
                            getZ() + look.z * 2.2, 1, 0.0, 0.0, 0.0, 0.0);
                }
                return t >= SLASH_TOTAL;
            }
            case SHOT: {
                holdAndFace(target, t < SHOT_FIRE - 1);
                // The horizontal direction is locked one tick before the shot, and fireBullet
                // reads that lockDir.
                if (t == SHOT_FIRE - 1) lockHorizontalDir(target);
                if (t == SHOT_FIRE) fireBullet(level, target);
                return t >= SHOT_TOTAL;
            }
            case SMASH: {
                holdAndFace(target, t < 12);
                if (t == SMASH_HIT) {
                    Vec3 look = Vec3.directionFromRotation(0, getYRot());
                    // The slam centre sits 2.4 blocks ahead of the feet, with radius 2.6 and
                    // damage 1.3 times attack.
                    slamAndWave(level, new Vec3(getX() + look.x * 2.4, getY(), getZ() + look.z * 2.4),
                            2.6, 1.3F * atk, 1.0);
                }
                return t >= SMASH_TOTAL;
            }
            case DIVE: {
                tickDive(level, target, atk, t);
                return t >= DIVE_TOTAL;
            }
            case CHARGE: {
                tickCharge(level, target, atk, t);
                return t >= CHARGE_TOTAL;
            }
            case PUNCH: {
                holdAndFace(target, t < 8);
                // Between ticks 6 and 9 the boss lunges while the target is more than 2.6 blocks
                // away (6.76 squared).
                if (t >= 6 && t < PUNCH_HIT && distanceToSqr(target) > 2.6 * 2.6) lunge(0.22);
                if (t == PUNCH_HIT) {
                    // Damage is 1.1 times attack, and onChiefHit adds the stun for the PUNCH id.
                    boolean any = coneHit(level, 3.8, 55.0, 1.1F * atk, 1.1);
                    level.playSound(null, getX(), getY(), getZ(),
                            any ? SoundEvents.PLAYER_ATTACK_KNOCKBACK : SoundEvents.PLAYER_ATTACK_SWEEP,
                            SoundSource.HOSTILE, 1.4F, 0.6F);
                }
                return t >= PUNCH_TOTAL;
            }
            case RING: {
                tickRingSkill(level, target, t);
                return t >= RING_TOTAL;
            }
            case FLAME:
                // The flame skill reports its own end because its length depends on
                // RAGON_FLAME_TICKS.
                return tickFlameSkill(level, target, atk, t);
            case BEAM: {
                tickBeamSkill(level, target, atk, t);
                return t >= BEAM_TOTAL;
            }
            default:
                return true;
        }
    }

    // ---- Slam and shockwave -------------------------------------------

    /** Ground slam: hits hostile players in the radius and starts the shockwave. */
    private void slamAndWave(ServerLevel level, Vec3 center, double radius, float damage, double knock) {
        // Candidates come from hostilePlayers within radius + 8. A player is hit inside a cylinder
        // of the given radius whose feet lie between 2.5 below and 2 above the centre. Example:
        // with radius 3.6, a player 3 blocks away and 1 block up is hit, and one 2.9 blocks up is
        // not.
        List<UUID> hit = new ArrayList<>();
        for (ServerPlayer p : hostilePlayers(level, radius + 8.0)) {
            double dx = p.getX() - center.x, dz = p.getZ() - center.z;
            if (dx * dx + dz * dz <= radius * radius && p.getY() <= center.y + 2.0
                    && p.getY() >= center.y - 2.5 && chiefHit(p, damage, knock)) {
                // Hit players get an extra 0.4 upward velocity; hurtMarked makes the server send
                // that velocity to their client.
                p.setDeltaMovement(p.getDeltaMovement().add(0.0, 0.4, 0.0));
                p.hurtMarked = true;
                hit.add(p.getUUID());
            }
        }
        // Only players for whom chiefHit returned true are excluded, so a player the slam failed
        // to damage can still be caught by the wave.
        wave.start(center);
        // Players already hit by the slam are spared by the wave.
        for (UUID id : hit) wave.exclude(id);
        level.playSound(null, center.x, center.y, center.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.4F, 0.8F);
        level.playSound(null, center.x, center.y, center.z,
                SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.0F, 0.6F);
        level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y + 0.3, center.z,
                2, 0.6, 0.1, 0.6, 0.0);
        level.sendParticles(ParticleTypes.FLAME, center.x, center.y + 0.2, center.z,
                16, radius * 0.4, 0.1, radius * 0.4, 0.05);
    }

    // ---- Gun shot -----------------------------------------------------

    private static final DustParticleOptions ORANGE_DUST =
            new DustParticleOptions(new Vector3f(1.0F, 0.45F, 0.05F), 1.3F);
    /**
     * Orange dust draws the bullet trail, the ring circles and the charge-up sphere; blue dust
     * draws only the beam.
     */
    private static final DustParticleOptions BLUE_DUST =
            new DustParticleOptions(new Vector3f(0.25F, 0.65F, 1.0F), 1.5F);

    private void fireBullet(ServerLevel level, LivingEntity target) {
        // The locked horizontal direction sets the facing and the muzzle position, falling back to
        // the current yaw when it is near zero.
        Vec3 dir = lockDir.lengthSqr() < 1.0E-4 ? Vec3.directionFromRotation(0, getYRot()) : lockDir.normalize();
        faceDir(dir);
        // The round leaves from the muzzle, not from the feet.
        Vec3 from = new Vec3(getX() + dir.x * 1.6, getY() + 1.7, getZ() + dir.z * 1.6);
        // The actual flight line is re-aimed at 60% of the target's height at the moment of
        // firing, and then stays straight.
        Vec3 aim = new Vec3(target.getX(), target.getY() + target.getBbHeight() * 0.6, target.getZ()).subtract(from);
        // If the muzzle is already at the aim point, the bullet flies along the facing direction
        // instead.
        Vec3 shot = aim.lengthSqr() < 1.0E-4 ? dir : aim.normalize();
        bullets.add(new Bullet(from, shot));
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.5F, 0.7F);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 0.6F, 1.8F);
        level.sendParticles(ParticleTypes.FLASH, from.x, from.y, from.z, 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ParticleTypes.SMOKE, from.x, from.y, from.z, 8, 0.15, 0.15, 0.15, 0.03);
    }

    /**
     * One pass per tick: each bullet steps 2 blocks, is cut short at the first block, and is
     * tested against player boxes inflated by 0.3. The player list within 64 blocks is fetched
     * once for all bullets.
     */
    private void tickBullets(ServerLevel level) {
        if (bullets.isEmpty()) return;
        float atk = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        List<ServerPlayer> players = hostilePlayers(level, 64.0);
        var it = bullets.iterator();
        while (it.hasNext()) {
            Bullet b = it.next();
            b.age++;
            Vec3 next = b.pos.add(b.dir.scale(BULLET_SPEED));
            BlockHitResult block = level.clip(new ClipContext(b.pos, next,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            // Cutting the segment at the block keeps players behind a wall on that step from being
            // hit.
            Vec3 end = block.getType() == HitResult.Type.MISS ? next : block.getLocation();
            ServerPlayer victim = null;
            double best = Double.MAX_VALUE;
            for (ServerPlayer p : players) {
                if (!p.isAlive()) continue;
                // When several boxes cross the segment, the one struck closest to the bullet's
                // previous position wins.
                Optional<Vec3> hit = p.getBoundingBox().inflate(0.3).clip(b.pos, end);
                if (hit.isPresent()) {
                    double d = hit.get().distanceToSqr(b.pos);
                    if (d < best) { best = d; victim = p; }
                }
            }
            trail(level, b.pos, end);
            if (victim != null) {
                // Damage is 1.1 times attack. The bullet is consumed even when chiefHit returns
                // false; only the crit sound depends on it.
                if (chiefHit(victim, 1.1F * atk, 0.6)) {
                    level.playSound(null, victim.getX(), victim.getY(), victim.getZ(),
                            SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.HOSTILE, 1.0F, 0.8F);
                }
                level.sendParticles(ParticleTypes.EXPLOSION, end.x, end.y, end.z, 1, 0.0, 0.0, 0.0, 0.0);
                it.remove();
            } else if (block.getType() != HitResult.Type.MISS || b.age > BULLET_MAX_AGE) {
                level.sendParticles(ParticleTypes.FLAME, end.x, end.y, end.z, 8, 0.2, 0.2, 0.2, 0.05);
                level.playSound(null, end.x, end.y, end.z, SoundEvents.GENERIC_EXPLODE.value(),
                        SoundSource.HOSTILE, 0.5F, 1.8F);
                it.remove();
            } else {
                b.pos = next;
            }
        }
    }

    private void trail(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 d = to.subtract(from);
        double len = d.length();
        // Points are spaced at most 0.5 blocks apart and include both ends. Example: a 2-block
        // step gives n = 4, so 5 dust points with flames at i = 0, 2 and 4. A zero-length step
        // still draws two points.
        int n = Math.max(1, (int) Math.ceil(len / 0.5));
        for (int i = 0; i <= n; i++) {
            Vec3 p = from.add(d.scale((double) i / n));
            level.sendParticles(ORANGE_DUST, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
            if (i % 2 == 0) level.sendParticles(ParticleTypes.FLAME, p.x, p.y, p.z, 1, 0.03, 0.03, 0.03, 0.0);
        }
    }

    // ---- Dive stomp ---------------------------------------------------

    private void tickDive(ServerLevel level, LivingEntity target, float atk, int t) {
        // Phases: ticks 0 to 3 wind up, 4 to 21 rise, 22 and 23 hover with the target locked at
        // 22, from 24 the boss dives, and after impact it holds until tick 48.
        if (t < DIVE_RISE_FROM) { holdAndFace(target, true); return; }
        if (t < DIVE_LOCK) {
            // Rise up to DIVE_HEIGHT while drifting toward the target.
            setNoGravity(true);
            getNavigation().stop();
            faceTowards(target);
            // A probe 0.6 blocks above the box stops the climb under a ceiling.
            boolean ceiling = !level.noCollision(this, getBoundingBox().move(0, 0.6, 0));
            double up = getY() < diveStartY + DIVE_HEIGHT && !ceiling ? 0.32 : 0.0;
            double fx = target.getX() - getX(), fz = target.getZ() - getZ();
            double flat = Math.sqrt(fx * fx + fz * fz);
            // Horizontal drift of 0.22 per tick applies only while the target is more than 3
            // blocks away horizontally.
            double dx = flat > 3.0 ? fx / flat * 0.22 : 0.0;
            double dz = flat > 3.0 ? fz / flat * 0.22 : 0.0;
            setDeltaMovement(dx, up, dz);
            hasImpulse = true;
            if (t % 5 == 0) {
                level.playSound(null, getX(), getY(), getZ(),
                        SoundEvents.FIRECHARGE_USE, SoundSource.HOSTILE, 1.0F, 0.7F);
            }
            level.sendParticles(ParticleTypes.FLAME, getX(), getY() + 0.1, getZ(),
                    3, 0.4, 0.05, 0.4, 0.02);
        } else if (!diveImpacted) {
            // Lock the landing target, hover briefly, then dive at it.
            if (t == DIVE_LOCK) diveTarget = target.position();
            if (t < DIVE_FALL) {
                setDeltaMovement(Vec3.ZERO);
                hasImpulse = true;
                return;
            }
            if (t == DIVE_FALL) {
                level.playSound(null, getX(), getY(), getZ(),
                        SoundEvents.PHANTOM_SWOOP, SoundSource.HOSTILE, 1.6F, 0.6F);
            }
            Vec3 to = diveTarget.subtract(position());
            double d = to.length();
            // && binds tighter than ||. The dive lands within 1.2 blocks of the spot, or on
            // touching ground from tick 26, or at tick 40 at the latest.
            boolean arrived = d < 1.2 || t >= DIVE_FALL + 2 && onGround() || t >= DIVE_FALL + 16;
            if (arrived) {
                diveImpacted = true;
                setNoGravity(false);
                // Keep only downward velocity so the body settles on the floor.
                setDeltaMovement(0.0, Math.min(getDeltaMovement().y, 0.0), 0.0);
                // The landing slam is centred on the feet, with radius 3.6, damage 1.6 times
                // attack and knockback 1.2.
                slamAndWave(level, new Vec3(getX(), getY(), getZ()), 3.6, 1.6F * atk, 1.2);
            } else {
                // Here d is at least 1.2, so the division is safe. The velocity is 1.1 blocks per
                // tick straight at the spot, including downward.
                Vec3 v = to.scale(1.1 / d);
                setDeltaMovement(v);
                hasImpulse = true;
                // Only the horizontal part turns the body, so the boss does not pitch into the
                // dive.
                faceDir(new Vec3(v.x, 0, v.z));
                level.sendParticles(ParticleTypes.FLAME, getX(), getY() + 0.8, getZ(),
                        2, 0.2, 0.2, 0.2, 0.01);
            }
        } else {
            // After impact: stay put until the skill ends.
            freeze();
        }
    }

    // ---- Shoulder charge ----------------------------------------------

    private void tickCharge(ServerLevel level, LivingEntity target, float atk, int t) {
        // Ticks 0 to 5 wind up, with the direction locked and a roar at tick 5. From 6 to 26 the
        // boss dashes at 0.85 with 1.3 times attack. Once dashStep returns true, chargeStopped
        // keeps it frozen until tick 36.
        if (t < CHARGE_FROM) {
            holdAndFace(target, t < CHARGE_FROM - 1);
            if (t == CHARGE_FROM - 1) { lockHorizontalDir(target);
                level.playSound(null, getX(), getY(), getZ(),
                        SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.2F, 0.8F); }
        } else if (t <= CHARGE_TO && !chargeStopped) {
            if (dashStep(level, 0.85, 1.3F * atk, 1.2, true)) chargeStopped = true;
            if (t % 2 == 0) {
                level.sendParticles(ParticleTypes.FLAME, getX(), getY() + 0.2, getZ(),
                        4, 0.4, 0.1, 0.4, 0.02);
            }
        } else {
            freeze();
        }
    }

    // ---- Dragon ring --------------------------------------------------

    private void tickRingSkill(ServerLevel level, LivingEntity target, int t) {
        // Ticks 0 to 25 gather particles. Tick 26 marks the target's feet. From 26 to 39 a circle
        // shows the mark, and at 40 the ring launches, leaving the skill to idle until 60.
        if (t < RING_MARK) {
            holdAndFace(target, true);
            if (t % 2 == 0) chargeParticles(level, t);
            return;
        }
        freeze();
        if (t == RING_MARK) {
            ringMark = target.position();
            lockHorizontalDir(target);
        }
        if (t < RING_FIRE) {
            faceDir(lockDir);
            if (ringMark != null && t % 2 == 0) {
                ringCircle(level, ringMark, DecayConfig.RAGON_RING_RADIUS.get(), 18);
            }
            if (t % 2 == 0) {
                chargeParticles(level, t);
            }
        }
        if (t == RING_FIRE && ringMark != null) {
            faceDir(lockDir);
            Vec3 from = new Vec3(getX(), getY() + 0.1, getZ());
            Vec3 dir = new Vec3(ringMark.x - from.x, 0, ringMark.z - from.z);
            // Falls back to lockDir when the mark is almost directly under the boss.
            ringDir = dir.lengthSqr() < 1.0E-4 ? lockDir : dir.normalize();
            // The ring starts 1.8 blocks ahead at foot level. From here tickRing moves it every
            // tick, independent of whichever skill runs next.
            ringPos = from.add(ringDir.scale(1.8));
            ringTravelTicks = 0;
            ringTravelHit.clear();
            ringLastHit.clear();
            ringLanded = false;
            ringTravelling = true;
            ringAge = 0;
            level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.8F, 0.5F);
            level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.4F, 0.6F);
        }
    }

    /** Floor near a position: climbs out of up to three solid blocks, then drops
     *  up to four; null when there is no headroom. */
    private Vec3 groundAt(ServerLevel level, Vec3 pos) {
        // Climbs out of at most 3 solid blocks, needs two open blocks of headroom, then drops
        // while the block below is open, at most 4. Example: over a 2-deep pit it drops 2; over a
        // 6-deep pit it stops after 4 and floats.
        BlockPos bp = BlockPos.containing(pos.x, pos.y, pos.z);
        for (int i = 0; i < 3 && solid(level, bp); i++) bp = bp.above();
        if (solid(level, bp) || solid(level, bp.above())) return null;
        int down = 0;
        while (down < 4 && !solid(level, bp.below())) { bp = bp.below(); down++; }
        return new Vec3(pos.x, bp.getY() + 0.1, pos.z);
    }

    /**
     * A block counts as solid when it has a collision shape; air and shapeless blocks count as
     * open.
     */
    private boolean solid(ServerLevel level, BlockPos bp) {
        return !level.getBlockState(bp).getCollisionShape(level, bp).isEmpty();
    }

    /**
     * Points are evenly spaced around the circle, 0.15 above the centre.
     */
    private void ringCircle(ServerLevel level, Vec3 center, double radius, int points) {
        for (int i = 0; i < points; i++) {
            double a = Math.PI * 2.0 * i / points;
            level.sendParticles(ORANGE_DUST, center.x + Math.cos(a) * radius, center.y + 0.15,
                    center.z + Math.sin(a) * radius,
                    1, 0, 0, 0, 0);
        }
    }

    /**
     * There are two stages. While rolling, the ring steps 1.1 blocks, snaps to groundAt and hits
     * each player at most once for 1.3 times attack. After landing, it burns for RAGON_RING_TICKS,
     * dealing 0.5 times attack every 10 ticks with no knockback.
     */
    private void tickRing(ServerLevel level) {
        if (!ringTravelling && !ringLanded) return;
        float atk = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        double radius = DecayConfig.RAGON_RING_RADIUS.get();
        List<ServerPlayer> players = hostilePlayers(level, 60.0);
        if (ringTravelling) {
            ringTravelTicks++;
            // The ring rolls toward the mark along the terrain and lands when it
            // reaches it, runs out of ground or travels too long.
            Vec3 next = ringPos.add(ringDir.scale(RING_SPEED));
            Vec3 ground = groundAt(level, next);
            double remaining = Math.sqrt((ringMark.x - next.x) * (ringMark.x - next.x)
                    + (ringMark.z - next.z) * (ringMark.z - next.z));
            // The remaining distance is projected onto the roll direction. Example: a mark 5
            // blocks ahead keeps rolling; a mark 0.8 ahead, or one already behind, counts as
            // passed.
            boolean passedMark = (ringMark.x - ringPos.x) * ringDir.x
                    + (ringMark.z - ringPos.z) * ringDir.z <= RING_SPEED;
            // The roll continues only with ground ahead, inside 26 steps, short of the mark and at
            // least 0.5 from it.
            if (ground != null && ringTravelTicks <= RING_MAX_TRAVEL && !passedMark && remaining >= 0.5) {
                ringPos = ground;
                ringCircle(level, ringPos, radius, 24);
                for (ServerPlayer p : players) {
                    if (p.isAlive() && !ringTravelHit.contains(p.getUUID()) && inRing(p, ringPos, radius)) {
                        ringTravelHit.add(p.getUUID());
                        chiefHit(p, 1.3F * atk, 0.8);
                    }
                }
                return;
            }
            ringLanded = true;
            ringTravelling = false;
            ringAge = 0;
            // Reaching the mark lands on the next ground point. Running out of ground or steps
            // lands where the ring already is.
            Vec3 at = ground != null && (passedMark || remaining < 0.5) ? ground : ringPos;
            ringPos = at;
            level.playSound(null, at.x, at.y, at.z,
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.2F, 1.2F);
            level.sendParticles(ParticleTypes.FLAME, at.x, at.y + 0.3, at.z,
                    20, radius * 0.4, 0.1, radius * 0.4, 0.05);
        }
        // ringAge also advances on the landing tick, so burning starts at age 1.
        ringAge++;
        // Fire rings on the ground.
        if (ringAge % 2 == 0) {
            ringCircle(level, ringPos, radius, 28);
            ringCircle(level, ringPos, radius * 0.55, 14);
            level.sendParticles(ParticleTypes.FLAME, ringPos.x, ringPos.y + 0.2, ringPos.z,
                    2, radius * 0.5, 0.1, radius * 0.5, 0.01);
        }
        for (ServerPlayer p : players) {
            if (!p.isAlive() || !inRing(p, ringPos, radius)) continue;
            Integer last = ringLastHit.get(p.getUUID());
            // Example: a player burned at age 3 is not burned again before age 13.
            if (last != null && ringAge - last < RING_HIT_INTERVAL) continue;
            ringLastHit.put(p.getUUID(), ringAge);
            // Small burn every RING_HIT_INTERVAL ticks while inside the ring.
            chiefHit(p, 0.5F * atk, 0.0);
        }
        // When the configured duration ends, both flags are false, the ring stops, and both hit
        // records are cleared for the next cast.
        if (ringAge >= DecayConfig.RAGON_RING_TICKS.get()) {
            level.sendParticles(ParticleTypes.LARGE_SMOKE, ringPos.x, ringPos.y + 0.3, ringPos.z,
                    12, radius * 0.5, 0.2, radius * 0.5, 0.02);
            ringLanded = false;
            ringLastHit.clear();
            ringTravelHit.clear();
        }
    }

    private boolean inRing(LivingEntity e, Vec3 center, double radius) {
        double dx = e.getX() - center.x, dz = e.getZ() - center.z;
        // A horizontal disk plus a vertical window: the top of the body must reach 0.5 below the
        // centre, and the feet must be no more than 2.5 above it.
        return dx * dx + dz * dz <= radius * radius
                && e.getY() + e.getBbHeight() >= center.y - 0.5 && e.getY() <= center.y + 2.5;
    }

    private void chargeParticles(ServerLevel level, int t) {
        // The shell shrinks 0.05 per tick from 2.4 to a floor of 0.4. Example: t = 10 gives 1.9,
        // and t = 40 or more gives 0.4.
        double radius = Math.max(0.4, 2.4 - t * 0.05);
        for (int i = 0; i < 4; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            double b = (random.nextDouble() - 0.5) * Math.PI;
            level.sendParticles(ORANGE_DUST,
                    getX() + Math.cos(a) * Math.cos(b) * radius,
                    getY() + 1.4 + Math.sin(b) * radius,
                    getZ() + Math.sin(a) * Math.cos(b) * radius, 1, 0, 0, 0, 0);
        }
    }

    // ---- Flame spray ---------------------------------------------------

    /** Chest-height point just in front of the body along a horizontal direction. */
    private Vec3 chest(Vec3 horizontalDir) {
        // The point sits 0.8 blocks ahead along the given direction, 1.55 blocks up.
        return new Vec3(getX() + horizontalDir.x * 0.8, getY() + 1.55, getZ() + horizontalDir.z * 0.8);
    }

    /** Distance a ray travels before hitting a block, capped at range. */
    private double clearLength(ServerLevel level, Vec3 from, Vec3 dir, double range) {
        BlockHitResult hit = level.clip(new ClipContext(from, from.add(dir.scale(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // Returns the full range when no block is hit.
        return hit.getType() == HitResult.Type.MISS ? range : Math.sqrt(hit.getLocation().distanceToSqr(from));
    }

    /** The shared cone flamethrower body: particles + hits players in a cone. */
    private void sprayFlame(ServerLevel level, Vec3 from, Vec3 dir, double range,
                            double halfAngleDeg, float damage) {
        // Particles fill only the unobstructed length, spreading by d * tan(half angle). Hits use
        // that same length, so walls shorten both the reach and the visuals.
        double len = clearLength(level, from, dir, range);
        double tan = Math.tan(Math.toRadians(halfAngleDeg));
        for (int i = 0; i < 6; i++) {
            double d = random.nextDouble() * len;
            double spread = d * tan;
            level.sendParticles(ParticleTypes.FLAME,
                    from.x + dir.x * d + (random.nextDouble() - 0.5) * spread,
                    from.y + dir.y * d + (random.nextDouble() - 0.5) * spread,
                    from.z + dir.z * d + (random.nextDouble() - 0.5) * spread,
                    1, 0, 0.02, 0, 0.01);
        }
        if (tickCount % 3 == 0) {
            level.sendParticles(ParticleTypes.SMOKE, from.x + dir.x * len * 0.7,
                    from.y + dir.y * len * 0.7, from.z + dir.z * len * 0.7,
                    1, 0.2, 0.2, 0.2, 0.01);
        }
        if (tickCount % 6 == 0) {
            level.playSound(null, from.x, from.y, from.z,
                    SoundEvents.FIRE_AMBIENT, SoundSource.HOSTILE, 1.4F, 0.8F);
        }
        long now = level().getGameTime();
        int interval = DecayConfig.RAGON_FLAME_INTERVAL.get();
        double cos = Math.cos(Math.toRadians(halfAngleDeg));
        for (ServerPlayer p : hostilePlayers(level, range + 4.0)) {
            Vec3 center = p.getBoundingBox().getCenter();
            Vec3 to = center.subtract(from);
            double dist = to.length();
            // A player counts as in reach when their box centre is within the clear length plus
            // 0.5.
            if (dist < 1.0E-4 || dist - 0.5 > len) continue;
            // A cone test by dot product. Example: a 24-degree half angle gives a cosine of about
            // 0.914, so a player 30 degrees off the axis is missed.
            if (to.scale(1.0 / dist).dot(dir) < cos) continue;
            Long last = sprayHit.get(p.getUUID());
            // Uses RAGON_FLAME_INTERVAL through sprayHit, which fireBeam shares, so a spray hit
            // also delays the first ray hit on that player.
            if (last != null && now - last < interval) continue;
            // The line to the box centre must be clear of blocks, and the timestamp is stored only
            // when a hit is attempted.
            var hit = level.clip(new ClipContext(from, center, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, this));
            if (hit.getType() != HitResult.Type.MISS) continue;
            sprayHit.put(p.getUUID(), now);
            chiefHit(p, damage, 0.15);
        }
    }

    private boolean tickFlameSkill(ServerLevel level, LivingEntity target, float atk, int t) {
        int active = DecayConfig.RAGON_FLAME_TICKS.get();
        // Example: with 40 active ticks the skill lasts 12 + 40 + 8 = 60 ticks, and the direction
        // locks at tick 11.
        int total = FLAME_FROM + active + FLAME_TAIL;
        if (t < FLAME_FROM) {
            holdAndFace(target, t < FLAME_FROM - 1);
            if (t == FLAME_FROM - 1) { lockHorizontalDir(target);
                level.playSound(null, getX(), getY(), getZ(),
                        SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.4F, 0.6F); }
        } else if (t < FLAME_FROM + active) {
            freeze();
            faceDir(lockDir);
            Vec3 h = lockDir.lengthSqr() < 1.0E-4 ? Vec3.directionFromRotation(0, getYRot()) : lockDir.normalize();
            // Damage is 0.35 times attack per hit, within a 24-degree half angle.
            sprayFlame(level, chest(h), h, DecayConfig.RAGON_FLAME_RANGE.get(), 24.0, 0.35F * atk);
        } else {
            freeze();
        }
        return t >= total;
    }

    // ---- Fire dragon beam ----------------------------------------------

    // Beam sweep: yaw offsets in degrees relative to baseYaw at the given beam
    // ticks (BEAM_RAY_FROM..BEAM_RAY_TO), linearly interpolated between keys.
    private static final int[] BEAM_KEY_TICKS =
            {48, 52, 56, 60, 64, 68, 72, 76, 80, 84, 88, 92, 96, 100, 104};
    /**
     * Fifteen keys, 4 ticks apart, span ticks 48 to 104 and end at zero offset.
     */
    private static final double[] BEAM_KEY_YAW =
            {6, 32, 32, 2, -28, -33, -29, -21, 16, 40, 30, 20, -5, -30, 0};

    /**
     * Example: at t = 50, between the keys at 48 (6) and 52 (32), f = 0.5 gives 19 degrees. Before
     * 48 it returns 6, and past 104 it returns 0.
     */
    private static double beamSweep(int t) {
        if (t <= BEAM_KEY_TICKS[0]) return BEAM_KEY_YAW[0];
        for (int i = 1; i < BEAM_KEY_TICKS.length; i++) {
            if (t <= BEAM_KEY_TICKS[i]) {
                double f = (double) (t - BEAM_KEY_TICKS[i - 1])
                        / (BEAM_KEY_TICKS[i] - BEAM_KEY_TICKS[i - 1]);
                return BEAM_KEY_YAW[i - 1] + (BEAM_KEY_YAW[i] - BEAM_KEY_YAW[i - 1]) * f;
            }
        }
        return 0;
    }

    /** Stepwise turn of the body yaw toward the target (degrees per tick). */
    private void turnBaseYaw(LivingEntity target, float maxStep) {
        double dx = target.getX() - getX(), dz = target.getZ() - getZ();
        if (dx * dx + dz * dz < 1.0E-4) return;
        // atan2 minus 90 converts to this game's yaw convention. The wrapped difference turns the
        // short way, limited by maxStep. Example: 50 degrees off at a limit of 12 turns 12 this
        // tick.
        float want = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        baseYaw += Mth.clamp(Mth.wrapDegrees(want - baseYaw), -maxStep, maxStep);
        setYRot(baseYaw);
        yBodyRot = baseYaw;
        yHeadRot = baseYaw;
    }

    /** Pitch toward the middle of the target, clamped to +-25 degrees. */
    private float pitchToward(LivingEntity target, Vec3 from) {
        double dy = target.getY() + target.getBbHeight() * 0.5 - from.y;
        double dh = Math.sqrt((target.getX() - from.x) * (target.getX() - from.x)
                + (target.getZ() - from.z) * (target.getZ() - from.z));
        // Pitch is negated because this game's positive pitch looks down. The horizontal distance
        // is floored at 0.5 to avoid near-vertical aim. Example: a target 10 up and 10 away gives
        // -45, clamped to -25.
        float pitch = (float) -(Mth.atan2(dy, Math.max(dh, 0.5)) * (180.0 / Math.PI));
        return Mth.clamp(pitch, -25.0F, 25.0F);
    }

    /**
     * Ticks 0 to 15 are the wind-up, 16 to 47 the flame spray, 48 to 103 the swept ray, 104 the
     * shutdown effects, and the boss stays frozen until 136.
     */
    private void tickBeamSkill(ServerLevel level, LivingEntity target, float atk, int t) {
        if (t < BEAM_FLAME_FROM) {
            // Wind-up: turn quickly toward the target.
            freeze();
            // baseYaw is resynced from the current rotation each wind-up tick, so turning starts
            // from the real facing at up to 12 degrees per tick.
            baseYaw = getYRot();
            turnBaseYaw(target, 12.0F);
            if (t % 2 == 0) chargeParticles(level, t);
            return;
        }
        freeze();
        if (t < BEAM_RAY_FROM) {
            // Flame spray while slowly tracking the target.
            turnBaseYaw(target, 3.0F);
            Vec3 h = Vec3.directionFromRotation(0, baseYaw);
            Vec3 from = chest(h);
            Vec3 dir = Vec3.directionFromRotation(pitchToward(target, from), baseYaw);
            if (t == BEAM_FLAME_FROM) level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.6F, 0.5F);
            // The spray reaches 3 blocks beyond the armour flame's range and tracks the target at
            // 3 degrees per tick.
            sprayFlame(level, from, dir, DecayConfig.RAGON_FLAME_RANGE.get() + 3.0,
                    24.0, 0.35F * atk);
            return;
        }
        if (t < BEAM_RAY_TO) {
            // The ray: sweeps around a base yaw that keeps tracking slowly.
            turnBaseYaw(target, 1.5F);
            Vec3 h = Vec3.directionFromRotation(0, baseYaw);
            Vec3 from = chest(h);
            // The sweep offset swings around a base yaw that still tracks at 1.5 degrees per tick,
            // and the origin moves with the swept direction.
            float yaw = baseYaw + (float) beamSweep(t);
            Vec3 dir = Vec3.directionFromRotation(pitchToward(target, from), yaw);
            // The ray starts at the chest along the swept yaw.
            Vec3 origin = chest(Vec3.directionFromRotation(0, yaw));
            if (t == BEAM_RAY_FROM) level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 2.0F, 1.4F);
            // Hum every 4 ticks.
            if (t % 4 == 0) level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.BEACON_AMBIENT, SoundSource.HOSTILE, 1.6F, 1.6F);
            fireBeam(level, origin, dir, atk);
            return;
        }
        if (t == BEAM_RAY_TO) {
            level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.BEACON_DEACTIVATE, SoundSource.HOSTILE, 1.8F, 1.2F);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 1.6, getZ(),
                    10, 0.5, 0.5, 0.5, 0.02);
        }
    }

    /** One ray cast: particles along the segment + line-segment player hits. */
    private void fireBeam(ServerLevel level, Vec3 origin, Vec3 dir, float atk) {
        // The segment stops at the first block. Particles are placed every 0.8 blocks, and a block
        // hit adds an impact burst.
        double range = DecayConfig.RAGON_BEAM_RANGE.get();
        Vec3 far = origin.add(dir.scale(range));
        BlockHitResult block = level.clip(new ClipContext(origin, far,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = block.getType() == HitResult.Type.MISS ? far : block.getLocation();
        double len = Math.sqrt(end.distanceToSqr(origin));
        for (double d = 0.8; d <= len; d += 0.8) {
            level.sendParticles(BLUE_DUST, origin.x + dir.x * d, origin.y + dir.y * d,
                    origin.z + dir.z * d, 1, 0.08, 0.08, 0.08, 0);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, origin.x + dir.x * d,
                    origin.y + dir.y * d, origin.z + dir.z * d, 1, 0.1, 0.1, 0.1, 0);
        }
        if (block.getType() != HitResult.Type.MISS) {
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, end.x, end.y, end.z,
                    6, 0.3, 0.3, 0.3, 0.05);
            level.sendParticles(ParticleTypes.LAVA, end.x, end.y, end.z, 1, 0.2, 0.2, 0.2, 0);
        }
        long now = level().getGameTime();
        int interval = DecayConfig.RAGON_FLAME_INTERVAL.get();
        // Example: a multiplier of 1.5 with attack 12 deals 18 per hit, at most once per
        // RAGON_FLAME_INTERVAL per player.
        float damage = (float) (DecayConfig.RAGON_BEAM_DAMAGE.get() * atk);
        for (ServerPlayer p : hostilePlayers(level, range + 4.0)) {
            var box = p.getBoundingBox().inflate(0.45);
            // A player is hit when the segment crosses their box inflated by 0.45, or when the
            // origin starts inside that box.
            if (box.clip(origin, end).isEmpty() && !box.contains(origin)) continue;
            Long last = sprayHit.get(p.getUUID());
            if (last != null && now - last < interval) continue;
            sprayHit.put(p.getUUID(), now);
            if (chiefHit(p, damage, 0.2)) {
                level.playSound(null, p.getX(), p.getY(), p.getZ(),
                        SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.HOSTILE, 0.8F, 1.4F);
            }
        }
    }

    // --------------------------------------------------------------------
    // Death script
    // --------------------------------------------------------------------

    @Override protected void onDyingTick(ServerLevel level, int deathTicks) {
        // Lines play at 30, 70 and 105 dying ticks and the thud at 130; smoke rises every 6 ticks
        // from 24 to 126.
        if (getAnimId() != RagonAnim.DEATH.ordinal()) {
            playAnimId(RagonAnim.DEATH.ordinal());
        }
        // Three death lines, then a final thud.
        if (deathTicks == 30) {
            speak(level, "message.daldatia.ragon.death_1");
        } else if (deathTicks == 70) {
            speak(level, "message.daldatia.ragon.death_2");
        } else if (deathTicks == 105) {
            speak(level, "message.daldatia.ragon.death_3");
        } else if (deathTicks == 130) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ANVIL_LAND,
                    SoundSource.HOSTILE, 1.2F, 0.5F);
            level.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.2, getZ(),
                    24, 1.0, 0.05, 1.0, 0.03);
        }
        if (deathTicks > 20 && deathTicks < 128 && deathTicks % 6 == 0) {
            level.sendParticles(ParticleTypes.SMOKE, getX(), getY() + 1.4, getZ(),
                    3, 0.4, 0.4, 0.4, 0.01);
        }
    }

    // --------------------------------------------------------------------
    // Rewards
    // --------------------------------------------------------------------

    @Override protected void rewardPlayer(ServerPlayer player, WildersProgressData data) {
        // Grants three items and the_time_has_come, then shows the defeat line on the action bar.
        give(player, new ItemStack(ModItems.RAGONS_EYE.get()));
        give(player, new ItemStack(ModItems.FIRE_DRAGON_BLADE.get()));
        give(player, new ItemStack(ModItems.MUSIC_DISC_RAGON.get()));
        LionheartRewards.award(player, "the_time_has_come", "done");
        // Shown on the action bar.
        player.displayClientMessage(Component.translatable("message.daldatia.ragon.defeated"), true);
    }

    private void give(ServerPlayer player, ItemStack stack) {
        // When the inventory cannot take the whole stack, the rest is dropped at the player and
        // marked glowing so it is easy to find.
        if (!player.getInventory().add(stack)) {
            ItemEntity dropped = player.drop(stack, false);
            if (dropped != null) dropped.setGlowingTag(true);
        }
    }

    // --------------------------------------------------------------------
    // Persistence
    // --------------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only the phase flag and the two countdowns are saved. Cooldowns, bullets and the ring
        // return to their field defaults after a reload.
        super.addAdditionalSaveData(tag);
        tag.putBoolean("RagonPhase2", phase2);
        tag.putInt("RagonIntro", introTicks);
        tag.putInt("RagonTransition", transTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        phase2 = tag.getBoolean("RagonPhase2");
        introTicks = tag.getInt("RagonIntro");
        transTicks = tag.getInt("RagonTransition");
        // The bar is renamed because the base read may have restored a custom name.
        bossEvent.setName(getDisplayName());
    }
}
