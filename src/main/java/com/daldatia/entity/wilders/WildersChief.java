package com.daldatia.entity.wilders;

import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.entity.mirror.MirrorCombat;
import com.daldatia.entity.mirror.MirrorSummonManager;
import com.daldatia.entity.mirror.MirrorSummoned;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The "chief" pattern shared by the camp bosses:
 *   WAITING — parked at its camp; ignores everyone until a hostile player comes close.
 *   ACTIVE  — runs one timed skill at a time, with a cooldown between skills.
 *   DYING   — plays its death anim, then vanishes; every participating player
 *             records the defeat and is rewarded.
 * Subclasses supply identity, anims, the skill picker and each skill's
 * beats; the base owns targeting, combat timing and the death FX.
 */
public abstract class WildersChief extends WildersMob implements MirrorSummoned {
    public enum State {
        WAITING, ACTIVE, DYING
    }

    protected State state = State.WAITING;
    protected int skill;
    protected int skillTicks;
    protected int skillCooldown = 40;
    private int lostTargetTicks;
    private BlockPos home = BlockPos.ZERO;
    private boolean homeSet;

    /** Locked facing captured at the start of a dash-type skill. */
    protected Vec3 lockDir = Vec3.ZERO;
    /** Per-skill/per-volley hit de-dup. */
    protected final Set<UUID> dashHit = new HashSet<>();
    protected final Map<UUID, Long> sprayHit = new HashMap<>();

    private final Set<UUID> participants = new HashSet<>();
    private UUID lastAttacker;
    private boolean deathStarted;
    private boolean rewarded;
    private int deathTicks;

    // Mirror minion timing, in ticks.
    private static final int MINION_SPAWN_DELAY = 24;
    private static final int MINION_MAX_AGE = 324;

    private java.util.UUID mirrorOwner;
    private java.util.UUID minionTarget;
    private int minionAge;
    private boolean minionStarted;
    private boolean minionDone;

    protected WildersChief(EntityType<? extends WildersChief> type, Level level) {
        super(type, level);
        // Chiefs never despawn, so a camp boss stays put until defeated.
        this.setPersistenceRequired();
    }

    protected abstract String chiefId();

    protected abstract ItemStack rewardStack();

    /** Animation id for the death clip. */
    protected abstract int deathAnimOrdinal();

    /** Ticks of death anim before rewards fire; the chief vanishes 80 ticks later. */
    protected abstract int deathAnimTicks();

    /** A hostile player within this range wakes the chief. */
    protected abstract double activateRange();

    /**
     * Pick the skill to run this cooldown cycle. Return a positive skill id, or
     * 0 to only keep closing the distance.
     */
    protected abstract int chooseSkill(LivingEntity target, double dist);

    /**
     * Called once when {@code skillId} starts.
     */
    protected abstract void beginSkill(int skillId);

    /**
     * Run one tick of the active skill. Return {@code true} when the skill has
     * ended (the base clears anim state and starts the cooldown).
     */
    protected abstract boolean tickSkill(ServerLevel level, LivingEntity target, int skillId, int skillTicks);

    /** Fired once when a skill ends, after anim state clears. */
    protected void onSkillEnd(int skillId) {
    }

    /** Fired when death starts, before the death anim plays; also on return to camp. */
    protected void onBeginDeath() {
    }

    /** Fired when a skill's hit actually connects on a victim. */
    protected void onChiefHit(LivingEntity victim, int skillId) {
    }

    protected SoundEvent activateSound() {
        return SoundEvents.RAVAGER_ROAR;
    }

    protected float deathSoundPitch() {
        return 0.5F;
    }

    /** Ticked every ACTIVE tick once a target is held. */
    protected void onActiveTick(ServerLevel level, LivingEntity target) {
    }

    /** Hook for custom death visuals, called every DYING tick. */
    protected void onDyingTick(ServerLevel level, int deathTicks) {
    }

    /** Disable the default death poof when the subclass handles FX. */
    protected boolean defaultDeathFx() {
        return true;
    }

    /**
     * Whether this chief's kill is recorded as a chief defeat and counts toward
     * the Wild Instinct award.
     */
    protected boolean countsAsChief() {
        return true;
    }

    /**
     * Runs once per still-online participant the first time this chief dies:
     * delivers the reward item and the defeat message.
     */
    protected void rewardPlayer(ServerPlayer player, WildersProgressData data) {
        ItemStack drop = rewardStack();
        if (!player.getInventory().add(drop)) {
            ItemEntity item = player.drop(drop, false);
            if (item != null) {
                item.setGlowingTag(true);
            }
        }
        player.displayClientMessage(
            Component.translatable("message.daldatia." + chiefId() + ".defeated"), true);

        // Once six chiefs are down, award Wild Instinct.
        if (countsAsChief() && data.defeatedCount(player.getUUID()) >= 6) {
            LionheartRewards.award(player, "wild_instinct", "done");
        }
    }

    /** Hook fired when the chief wakes. */
    protected void onActivated(ServerPlayer player) {
    }

    /** Hard interrupt: ends the current skill cleanly; the cooldown still runs after. */
    protected void interruptSkill() {
        // The guard keeps an interrupt while idle from re-rolling the cooldown.
        if (skill != 0) {
            finishSkill();
        }
    }

    /** Cooldown between skills; override for phase-based scaling. */
    protected int nextCooldown() {
        // Below half health the gap is 8 to 17 ticks, otherwise 14 to 31.
        return getHealth() < getMaxHealth() * 0.5F ? 8 + this.random.nextInt(10) : 14 + this.random.nextInt(18);
    }

    @Override
    protected void registerGoals() {
        // Hand-driven timed combat: only buoyancy here, goals are minimal.
        this.goalSelector.addGoal(0, new FloatGoal(this));
    }

    public State getState() {
        return state;
    }

    /**
     * Identifies the camp for the once-per-camp defeat record, so home must stay fixed after first
     * placement.
     */
    public long campKey() {
        return home.asLong();
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // On reload homeSet is already read from save data, so a reloaded chief keeps its original
        // camp instead of the spot it loads at. Until set, home is BlockPos.ZERO.
        if (!this.level().isClientSide && !homeSet) {
            home = this.blockPosition();
            homeSet = true;
        }
    }

    @Override
    protected boolean shouldDespawnInPeaceful() {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Sources that bypass invulnerability (e.g. the void) always go through.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.isInvulnerableTo(source);
        }
        // Mirror minions, a dormant chief and a dying chief are untouchable.
        if (mirrorOwner != null || state == State.WAITING || state == State.DYING) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.level().isClientSide) {
            return super.hurt(source, amount);
        }
        // Players the Wilders aren't hostile to can't hurt a chief.
        if (source.getEntity() instanceof Player attacker
            && !WildersHostility.isHostile(attacker)) {
            return false;
        }
        // For a minion, eligibility follows the Mirror target rules instead of Wilders hostility.
        if (source.getEntity() instanceof ServerPlayer player && !eligible(player)) {
            return false;
        }
        float before = getHealth();
        boolean result = super.hurt(source, amount);
        // Only player damage earns credit. Credit follows source.getEntity(), so a player's
        // projectile counts too.
        if (result && source.getEntity() instanceof Player p) {
            lastAttacker = p.getUUID();
            participants.add(p.getUUID());
        }
        // A lethal hit has already switched the state to DYING inside super.hurt, so it never
        // reaches onChiefDamaged.
        if (result && state == State.ACTIVE && skill != 0) {
            // Landing a hit mid-skill lets the subclass break the skill.
            float dealt = before - getHealth();
            if (dealt > 0) {
                onChiefDamaged(dealt);
            }
        }
        return result;
    }

    /** Called when damage lands on the chief mid-skill; subclasses may break
     *  their own skill here so a windup can be punished. */
    protected void onChiefDamaged(float dealt) {
    }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        if (target != null && state != State.ACTIVE) {
            // Keeps vanilla retaliation and targeting from waking a dormant chief or re-targeting
            // a dying one. Only the proximity scan in tickWaiting starts a fight.
            target = null;
        }
        super.setTarget(target);
    }

    @Override
    public boolean isPushable() {
        // A dying chief can't be pushed.
        return state != State.DYING && super.isPushable();
    }

    @Override
    public void setHealth(float health) {
        // A Mirror minion just vanishes on a lethal hit.
        if (health <= 0.0F && mirrorOwner != null && !this.level().isClientSide) {
            super.setHealth(1.0F);
            this.discard();
            return;
        }
        // A lethal hit starts the death flow instead of vanilla death.
        if (health <= 0.0F && !this.level().isClientSide) {
            // Health is held at 1 rather than 0, so vanilla death and drops never run and the
            // chief stays alive through DYING. A later lethal hit lands here again, beginDeath
            // returns early, and health simply stays at 1.
            super.setHealth(1.0F);
            beginDeath();
            return;
        }
        super.setHealth(health);
    }

    private void beginDeath() {
        // Keeps repeated lethal hits from restarting the death flow and its sound.
        if (this.level().isClientSide || deathStarted) {
            return;
        }
        deathStarted = true;
        state = State.DYING;
        skill = 0;
        deathTicks = 0;
        setTarget(null);
        this.getNavigation().stop();
        // The hook runs with the target already cleared and skill at 0.
        onBeginDeath();
        playAnimId(deathAnimOrdinal());
        this.level().playSound(null, getX(), getY(), getZ(), getDeathSound(), SoundSource.HOSTILE, 1.4F, deathSoundPitch());
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide || !(this.level() instanceof ServerLevel level)) {
            return;
        }
        // Mirror minions run their own autonomous loop.
        if (mirrorOwner != null) {
            tickMinion(level);
            return;
        }
        switch (state) {
            case WAITING -> tickWaiting(level);
            case ACTIVE -> tickActive(level);
            case DYING -> tickDying(level);
        }
    }

    /** Freeze movement (chief standing ground while a skill plays). */
    protected void freeze() {
        this.getNavigation().stop();
        // Upward motion is removed but falling is kept, so a frozen chief still settles to the
        // ground.
        this.setDeltaMovement(0.0, Math.min(this.getDeltaMovement().y, 0.0), 0.0);
    }

    /**
     * Who a chief considers a valid target: a Mirror minion uses the Mirror's
     * target rules, every other chief only players the Wilders are hostile to.
     */
    protected boolean eligible(ServerPlayer player) {
        if (mirrorOwner != null) {
            return MirrorCombat.isValidTarget(this, player);
        }
        return WildersHostility.isHostile(player);
    }

    protected List<ServerPlayer> hostilePlayers(ServerLevel level, double range) {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            if (player.isAlive() && !player.isSpectator() && eligible(player)
                && player.distanceToSqr(this) <= range * range) {
                list.add(player);
            }
        }
        return list;
    }

    @Nullable
    protected ServerPlayer nearestHostile(ServerLevel level, double range) {
        ServerPlayer best = null;
        double bestDist = Double.MAX_VALUE;
        for (ServerPlayer player : hostilePlayers(level, range)) {
            double dist = player.distanceToSqr(this);
            if (dist < bestDist) {
                bestDist = dist;
                best = player;
            }
        }
        return best;
    }

    private void tickWaiting(ServerLevel level) {
        freeze();
        onWaitingTick(level);
        if (this.tickCount % 10 != 0) {
            return;
        }
        ServerPlayer player = nearestHostile(level, activateRange());
        if (player != null) {
            // State must be ACTIVE before the setTarget call below, because the setTarget override
            // drops any target outside ACTIVE.
            state = State.ACTIVE;
            // On waking, the first skill can start about 30 ticks later.
            this.skillCooldown = 30;
            lostTargetTicks = 0;
            this.setTarget(player);
            level.playSound(null, getX(), getY(), getZ(), activateSound(),
                SoundSource.HOSTILE, 1.2F, 0.9F);
            onActivated(player);
        }
    }

    /** Per-tick hook in WAITING. */
    protected void onWaitingTick(ServerLevel level) {
    }

    /** Subclasses return {@code true} while a non-interruptible channel owns
     *  the chief; it freezes and the skills pause. */
    protected boolean actionLocked() {
        return false;
    }

    private void tickActive(ServerLevel level) {
        LivingEntity target = this.getTarget();
        if (target == null || !target.isAlive() || (target instanceof ServerPlayer p && (p.isSpectator() || !eligible(p)))) {
            if (skill != 0) {
                finishSkill();
            }
            // Re-acquire the nearest hostile every 10 ticks; outside that beat
            // an invalid target is cleared.
            ServerPlayer found = this.tickCount % 10 == 0 ? nearestHostile(level, 40.0) : null;
            this.setTarget(found);
            target = this.getTarget();
            if (target == null) {
                // Nobody to fight: stand still and count toward giving up.
                freeze();
                // Only ticks with no target count. After 201 of them, about ten seconds, the chief
                // heals and returns to camp.
                if (++lostTargetTicks > 200) {
                    resetToWaiting();
                }
                return;
            }
        }
        lostTargetTicks = 0;
        onActiveTick(level, target);
        // While a channel holds the chief, it freezes and the skill timer
        // does not advance.
        if (actionLocked()) {
            // Returning here also skips tickCooldowns, so subclass cooldowns pause along with the
            // skill.
            freeze();
            return;
        }
        tickCooldowns();
        if (skill != 0) {
            // On the tick after beginSkill, the first tickSkill call sees skillTicks 0. The
            // counter only advances while the skill continues.
            if (tickSkill(level, target, skill, skillTicks)) {
                finishSkill();
            } else {
                skillTicks++;
            }
            return;
        }
        if (skillCooldown > 0) {
            // The cooldown only counts down while no skill runs.
            skillCooldown--;
        }
        this.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double dist = Math.sqrt(this.distanceToSqr(target));
        // Once the cooldown is spent, a chosen skill starts this tick regardless of distance.
        if (skillCooldown <= 0) {
            // A return of 0 leaves the cooldown at 0, so chooseSkill is asked again every tick
            // until it picks a skill.
            int next = chooseSkill(target, dist);
            if (next > 0) {
                skill = next;
                skillTicks = 0;
                dashHit.clear();
                this.getNavigation().stop();
                beginSkill(next);
                return;
            }
        }
        if (dist > 5.0) {
            // Repath every 8 ticks, or whenever the current path has ended.
            if (tickCount % 8 == 0 || this.getNavigation().isDone()) {
                this.getNavigation().moveTo(target, 1.15);
            }
        } else {
            this.getNavigation().stop();
        }
    }

    /** Per-tick cooldown hook, called from tickActive before the skill tick and pick. */
    protected void tickCooldowns() {
    }

    private void finishSkill() {
        int ended = skill;
        skill = 0;
        skillTicks = 0;
        clearAnim();
        // Rolled before onSkillEnd, so the hook can override the cooldown. skill is already 0 when
        // the hook runs.
        skillCooldown = nextCooldown();
        onSkillEnd(ended);
    }

    /** Give up after a long miss streak: return home, full heal, waiting. */
    private void resetToWaiting() {
        state = State.WAITING;
        skill = 0;
        this.setTarget(null);
        clearAnim();
        // The full heal goes through the setHealth override; a non-lethal value passes straight
        // through.
        this.setHealth(this.getMaxHealth());
        this.removeAllEffects();
        getNavigation().stop();
        onBeginDeathCleanup();
        // Returns to the block center of the camp.
        teleportTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5);
    }

    /** Clears transient subclass state on return to camp. */
    private void onBeginDeathCleanup() {
        // Reuse the death-cleanup hook so subclasses don't grow two reset
        // entry points; they already override onBeginDeath() for death itself.
        onBeginDeath();
    }

    // ── Skill helpers ───────────────────────────────────────

    /** Stand and (optionally) face the target. */
    protected void holdAndFace(LivingEntity target, boolean track) {
        freeze();
        if (track) {
            faceTowards(target);
        }
    }

    protected void faceDir(Vec3 dir) {
        // Skips near-zero vectors, whose angle would snap the yaw to a fixed value.
        if (dir.lengthSqr() < 1.0E-4) {
            return;
        }
        // Converts to Minecraft yaw, where 0 faces +Z. A direction of (0, 0, 1) gives atan2 of 90
        // degrees, minus 90, so yaw 0.
        float yaw = (float) (Mth.atan2(dir.z, dir.x) * (180.0 / Math.PI)) - 90.0F;
        this.setYRot(yaw);
        this.yBodyRot = yaw;
        this.yHeadRot = yaw;
    }

    /** Lock horizontal facing toward the target. */
    protected void lockHorizontalDir(LivingEntity target) {
        Vec3 d = new Vec3(target.getX() - getX(), 0.0, target.getZ() - getZ());
        if (d.lengthSqr() < 1.0E-4) {
            // When the target is straight above or below, fall back to the current facing.
            d = Vec3.directionFromRotation(0.0F, getYRot());
        }
        lockDir = d.normalize();
        faceDir(lockDir);
    }

    /** Damage/knock a hit player; also extension point for on-hit payloads. */
    protected boolean chiefHit(LivingEntity victim, float damage, double knock) {
        if (!victim.hurt(this.damageSources().mobAttack(this), damage)) {
            return false;
        }
        // skill is the running skill id, or 0 when the hit comes outside a skill.
        onChiefHit(victim, skill);
        if (knock > 0) {
            // Direction from the victim toward the chief; knockback pushes
            // opposite to it, away from the chief.
            victim.knockback(knock, getX() - victim.getX(), getZ() - victim.getZ());
        }
        return true;
    }

    /**
     * Damages every in-cone hostile player once each via {@link #chiefHit}
     * (which also fires {@link #onChiefHit}) and returns whether anything was hit.
     */
    protected boolean coneHit(ServerLevel level, double range, double halfAngle, float damage, double knock) {
        boolean any = false;
        // Pull candidates with a small pad so the exact cone gate is authoritative.
        for (ServerPlayer p : hostilePlayers(level, range + 3.0)) {
            // Each call hits again, with no de-dup across calls, so a cone fired on several ticks
            // hits on each.
            if (inCone(p, range, halfAngle)) {
                any |= chiefHit(p, damage, knock);
            }
        }
        return any;
    }

    /** A short forward step (not a lock) for lunge feel. */
    protected void lunge(double amount) {
        Vec3 v = Vec3.directionFromRotation(0.0F, getYRot());
        this.setDeltaMovement(v.x * amount, this.getDeltaMovement().y, v.z * amount);
    }

    /**
     * Lock-direction dash with wall-slam. Drives the chief along lockDir,
     * damages every hostile it passes through (de-duped via dashHit), and — if
     * checkWall — stops on a wall collision and plays the slam beat. Returns
     * true once it has slammed into a wall.
     */
    protected boolean dashStep(ServerLevel level, double speed, float damage, double knock, boolean checkWall) {
        faceDir(lockDir);
        this.getNavigation().stop();
        // Vertical speed is capped at 0 so the dash never lifts the chief.
        this.setDeltaMovement(lockDir.x * speed, Math.min(this.getDeltaMovement().y, 0.0), lockDir.z * speed);
        this.hasImpulse = true;
        // The 8-block scan only preselects; the inflated box test decides a hit. dashHit is
        // cleared when a skill starts, so each player is hit at most once per skill.
        for (ServerPlayer player : hostilePlayers(level, 8.0)) {
            if (!dashHit.contains(player.getUUID())
                && player.getBoundingBox().intersects(this.getBoundingBox().inflate(0.5, 0.2, 0.5))) {
                dashHit.add(player.getUUID());
                chiefHit(player, damage, knock);
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.HOSTILE, 1.0F, 0.8F);
            }
        }
        if (checkWall && this.horizontalCollision) {
            // Wall impact feedback.
            level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 0.6F, 1.4F);
            this.setDeltaMovement(0.0, this.getDeltaMovement().y, 0.0);
            return true;
        }
        return false;
    }

    // ── Death ───────────────────────────────────────────────

    private void tickDying(ServerLevel level) {
        freeze();
        if (getTarget() != null) {
            super.setTarget(null);
        }
        deathTicks++;
        onDyingTick(level, deathTicks);
        if (deathTicks == 20 && defaultDeathFx()) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ANVIL_LAND,
                SoundSource.HOSTILE, 0.7F, 0.6F);
            level.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.1, getZ(),
                14, 0.6, 0.05, 0.6, 0.02);
        }
        // Fires once, on this exact tick. deathTicks is 1 on the first DYING tick, so
        // deathAnimTicks() must be at least 1 for rewards to fire. Example: a value of 60 rewards
        // on tick 60 and discards on tick 140.
        if (deathTicks == deathAnimTicks()) {
            awardRewards(level);
        }
        if (deathTicks >= deathAnimTicks() + 80) {
            level.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.3, getZ(),
                20, 0.5, 0.4, 0.5, 0.03);
            this.discard();
        }
    }

    private void awardRewards(ServerLevel level) {
        if (rewarded) {
            return;
        }
        // Set before the camp check, so a second call never rewards again, even when the camp
        // check refuses the first.
        rewarded = true;
        WildersProgressData data = WildersProgressData.get(level.getServer());
        // Each camp key is rewarded once. A false result means this camp was already marked
        // defeated, and nobody is recorded or rewarded.
        if (!data.markCampDefeated(campKey())) {
            return;
        }
        if (lastAttacker != null) {
            participants.add(lastAttacker);
        }
        for (UUID uuid : participants) {
            if (countsAsChief()) {
                // Recorded before rewardPlayer, so the defeat count it reads already includes this
                // chief. Offline participants are still recorded but get no item or message.
                data.recordChief(uuid, chiefId());
            }
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(uuid);
            if (player == null) {
                continue;
            }
            rewardPlayer(player, data);
        }
    }

    // ── Persistence ─────────────────────────────────────────

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saved as the enum ordinal, so reordering State changes the meaning of existing saves.
        tag.putInt("ChiefState", state.ordinal());
        tag.putBoolean("HomeSet", homeSet);
        tag.putInt("HomeX", home.getX());
        tag.putInt("HomeY", home.getY());
        tag.putInt("HomeZ", home.getZ());
        tag.putBoolean("Rewarded", rewarded);
        tag.putBoolean("DeathStarted", deathStarted);
        tag.putInt("DeathTicks", deathTicks);
        ListTag list = new ListTag();
        for (UUID uuid : participants) {
            list.add(NbtUtils.createUUID(uuid));
        }
        tag.put("Participants", list);
        if (lastAttacker != null) {
            tag.putUUID("Killer", lastAttacker);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // skill, skillTicks and the target are not saved. An awake chief resumes with no skill
        // running and the field's default cooldown, and tickActive re-acquires a target.
        homeSet = tag.getBoolean("HomeSet");
        if (homeSet) {
            home = new BlockPos(tag.getInt("HomeX"), tag.getInt("HomeY"), tag.getInt("HomeZ"));
        }
        rewarded = tag.getBoolean("Rewarded");
        // createUUID writes int-array tags, so only int-array entries are read back.
        ListTag list = tag.getList("Participants", Tag.TAG_INT_ARRAY);
        for (int i = 0; i < list.size(); i++) {
            participants.add(NbtUtils.loadUUID(list.get(i)));
        }
        if (tag.hasUUID("Killer")) {
            lastAttacker = tag.getUUID("Killer");
        }
        // Resume death-in-progress (e.g. a reload mid-death-anim): jump straight
        // to DYING and replay the death clip + vanish flow.
        if (tag.getBoolean("DeathStarted")) {
            deathStarted = true;
            state = State.DYING;
            deathTicks = tag.getInt("DeathTicks");
            super.setHealth(1.0F);
            playAnimId(deathAnimOrdinal());
        } else if (tag.getInt("ChiefState") == State.ACTIVE.ordinal()) {
            // Come back awake if we were awake; WAITING / unset stays dormant at the camp.
            state = State.ACTIVE;
        }
    }

    // ── Autonomous Mirror mode ─────────────────────────────────
    // A Mirror minion picks its own target and fires its one skill on its own.

    /** The skill id this chief self-fires as a minion; 0 means it does not attack. */
    protected int minionSkill() {
        return 0;
    }

    @Override
    public void bindToMirror(java.util.UUID owner, java.util.UUID target) {
        // Start a fresh autonomous minion at its current position.
        this.mirrorOwner = owner;
        this.minionTarget = target;
        // ACTIVE is required so the setTarget call in tickMinion is not cleared by the override.
        this.state = State.ACTIVE;
        this.home = this.blockPosition();
        this.homeSet = true;
        this.setPersistenceRequired();
    }

    @Override
    public boolean isMirrorMinion() {
        return mirrorOwner != null;
    }

    @Override
    public boolean isMinionDone() {
        return minionDone;
    }

    @Override
    public void dismissMinion() {
        this.discard();
    }

    @Override
    protected boolean ignoresWildersHostility() {
        return mirrorOwner != null;
    }

    @Override
    public boolean shouldBeSaved() {
        // Minions are never written to disk, so a reload drops them. setPersistenceRequired only
        // stops despawning.
        return mirrorOwner == null && super.shouldBeSaved();
    }

    private void tickMinion(ServerLevel level) {
        if (!MirrorSummonManager.ownerAllows(level, this.mirrorOwner)
            || ++this.minionAge > MINION_MAX_AGE) {
            this.discard();
            return;
        }
        if (this.minionDone) {
            // Finished: stay frozen.
            freeze();
            return;
        }

        // 1. Acquire: the stored target, or else the nearest valid one.
        Player target = this.minionTarget == null ? null
            : level.getPlayerByUUID(this.minionTarget);
        if (target == null
            || !MirrorCombat.isValidTarget(this, target)
            || target.level() != level) {
            target = MirrorCombat.nearestTarget(level, this, 48.0);
            this.minionTarget = target == null ? null : target.getUUID();
        }
        if (target == null) {
            // No target left: the minion is done.
            if (skill != 0) {
                finishSkill();
            }
            this.minionDone = true;
            return;
        }
        this.setTarget(target);

        // 2. Mid-skill: keep driving it to natural completion.
        if (skill != 0) {
            if (tickSkill(level, target, skill, skillTicks)) {
                finishSkill();
            } else {
                skillTicks++;
            }
            return;
        }

        // 3. One attack, then done: wind up, then self-cast.
        if (this.minionStarted) {
            this.minionDone = true;
            freeze();
            return;
        }
        holdAndFace(target, true);
        // The skill starts once the minion is 24 ticks old. Until then it stands and faces the
        // target.
        if (this.minionAge >= MINION_SPAWN_DELAY) {
            int next = minionSkill();
            if (next <= 0) {
                // No direct skill: nothing more to do.
                this.minionDone = true;
                return;
            }
            this.minionStarted = true;
            this.skill = next;
            this.skillTicks = 0;
            this.dashHit.clear();
            this.getNavigation().stop();
            beginSkill(next);
        }
    }
}
