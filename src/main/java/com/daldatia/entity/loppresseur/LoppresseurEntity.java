package com.daldatia.entity.loppresseur;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;
import com.daldatia.entity.lionheart.LionheartRewards;
import com.daldatia.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Boss Loppresseur.
 *
 * <p>Cycle de vie :
 * <ol>
 *   <li>{@link State#DESCENT} : l'animation {@code descent} joue sur place ;
 *       l'entité est invulnérable.</li>
 *   <li>{@link State#WAITING} : elle attend qu'un joueur interagisse.</li>
 *   <li>{@link State#INTRO} : l'intro joue, musique (track 1), puis combat.</li>
 *   <li>{@link State#AWAKE} : combat, piloté par {@link LoppresseurCombat}.</li>
 * </ol>
 *
 * <p>Mort : animation {@code death} → impact au sol → récompenses.
 */
public class LoppresseurEntity extends Monster implements BossMusicSource {

    /** -1 = aucune anim (rien ne joue). */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(LoppresseurEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Long> DATA_ANIM_START =
            SynchedEntityData.defineId(LoppresseurEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            SynchedEntityData.defineId(LoppresseurEntity.class, EntityDataSerializers.STRING);
    /** Vitesse de lecture de l'anim courante (1 = durée cataloguée). */
    private static final EntityDataAccessor<Float> DATA_SPEED =
            SynchedEntityData.defineId(LoppresseurEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(LoppresseurEntity.class, EntityDataSerializers.INT);

    /** Phases du boss (id = ordinal, sauvegardé en NBT). */
    public enum State { DESCENT, WAITING, INTRO, AWAKE }

    /** Barre de vie du boss. */
    private final ServerBossEvent bossEvent =
            new ServerBossEvent(getDisplayName(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
    /** Barre de rage. */
    private final ServerBossEvent rageBar =
            new ServerBossEvent(Component.translatable("bossbar.daldatia.loppresseur.rage"),
                    BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
    /** Logique de combat. */
    private final LoppresseurCombat combat = new LoppresseurCombat(this);
    /** Joueurs ayant blessé le boss — au kill, ils reçoivent l'adv the_end_of_an_era. */
    private final java.util.Set<java.util.UUID> participants = new java.util.HashSet<>();
    /** Récompenses du kill déjà remises — anti-double. */
    private boolean rewarded = false;

    /** Ticks écoulés dans l'état courant (persistés). */
    private int stateTicks;

    /** True une fois l'anim de l'état courant réappliquée. */
    private boolean animSynced = false;

    public LoppresseurEntity(EntityType<? extends LoppresseurEntity> type, Level level) {
        super(type, level);
        xpReward = 0; // pas d'xp vanilla (l'orbe est remise dans giveRewards)
        setPersistenceRequired();
        if (!level.isClientSide) {
            // Descente dès le spawn
            playAnimFor(State.DESCENT, 0);
        }
    }

    /** Réapplique MaxHealth et Armor depuis la config. */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!level().isClientSide) {
            // Read before the base values change. If the boss was at full health, it is raised to
            // the new maximum; for example, 800/800 becomes 1200/1200 instead of 800/1200.
            boolean full = getHealth() >= getMaxHealth();
            getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.LOPPRESSEUR_MAX_HEALTH.get());
            getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.LOPPRESSEUR_ARMOR.get());
            if (full) setHealth(getMaxHealth()); // reste à pleine vie s'il l'était
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        // MAX_HEALTH and ARMOR here are defaults; onAddedToLevel replaces them with config values.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 800.0)
                .add(Attributes.ARMOR, 15.0)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_START, 0L);
        builder.define(DATA_SPEED, 1.0f);
        builder.define(DATA_STATE, State.DESCENT.ordinal());
        builder.define(DATA_MUSIC_PLAYERS, "");
    }

    public State getState() {
        State[] values = State.values();
        int id = entityData.get(DATA_STATE);
        // Clamps the synced id so a bad value yields the first or last state instead of an index
        // exception.
        return values[Math.max(0, Math.min(values.length - 1, id))];
    }

    /** Transition d'état + anim associée. */
    private void setState(State state) {
        entityData.set(DATA_STATE, state.ordinal());
        stateTicks = 0;
        playAnimFor(state, 0);
    }

    // -------------------------------------------------- BossMusicSource
    // Piste 1 pendant l'intro et le combat, 0 sinon.
    public int getMusicTrack() {
        State s = getState();
        // Track drops to 0 once dead, so the music list is emptied on the next 10-tick refresh.
        return isAlive() && (s == State.INTRO || s == State.AWAKE) ? 1 : 0;
    }

    @Override
    public String getMusicPlayers() {
        return entityData.get(DATA_MUSIC_PLAYERS);
    }

    // -------------------------------------------------- animations

    /** Id de l'anim courante (cf. {@link LoppresseurAnim}), -1 = aucune. */
    public int getAnimId() {
        return entityData.get(DATA_ANIM);
    }

    /** Temps d'animation (ticks), mis à l'échelle par la vitesse de lecture. */
    public float getAnimTime(float partialTick) {
        // Example: start 1000, game time 1010, partialTick 0.5, speed 2 gives (10 + 0.5) * 2 = 21
        // animation ticks.
        return (level().getGameTime() - entityData.get(DATA_ANIM_START) + partialTick)
                * entityData.get(DATA_SPEED);
    }

    /** Joue l'anim liée à l'état, avancée de {@code elapsed} ticks. */
    private void playAnimFor(State state, int elapsed) {
        LoppresseurAnim anim = switch (state) {
            case DESCENT -> LoppresseurAnim.DESCENT;
            case WAITING -> LoppresseurAnim.WAITING;
            case INTRO -> LoppresseurAnim.INTRO;
            case AWAKE -> LoppresseurAnim.IDLE;
        };
        // State animations always play at catalogued speed, because the state switches in tick()
        // compare stateTicks against ticks().
        entityData.set(DATA_SPEED, 1.0f);
        entityData.set(DATA_ANIM, anim.ordinal());
        // Start is moved back by elapsed so a reload resumes mid-animation. With stateTicks 40 at
        // game time 1000, start is 960 and the animation time is already 40.
        entityData.set(DATA_ANIM_START, level().getGameTime() - elapsed);
    }

    /** Joue une anim depuis le début. {@code speed} = vitesse de
     *  lecture (1 = durée cataloguée). */
    public void playAnim(LoppresseurAnim anim, float speed) {
        entityData.set(DATA_SPEED, speed);
        entityData.set(DATA_ANIM, anim.ordinal());
        entityData.set(DATA_ANIM_START, level().getGameTime());
    }

    /** Machine d'attaque du boss. */
    public LoppresseurCombat getCombat() {
        return combat;
    }

    // -------------------------------------------------- être invulnérable
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Invulnérable hors combat, sauf dégâts qui ignorent l'invulnérabilité.
        if (getState() != State.AWAKE && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY))
            return true;
        return super.isInvulnerableTo(source);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean result = super.hurt(source, amount);
        // Only damage that actually landed during AWAKE records a participant. onDamaged is
        // skipped on the killing blow.
        if (result && !level().isClientSide && level() instanceof ServerLevel sl
                && getState() == State.AWAKE) {
            // Participants = joueurs ayant blessé le boss.
            if (source.getEntity() instanceof ServerPlayer sp) participants.add(sp.getUUID());
            if (isAlive()) combat.onDamaged(sl, source);
        }
        return result;
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // Pas de recul pendant la rage.
        if (combat.isRage()) return;
        super.knockback(strength, x, z);
    }

    // -------------------------------------------------- mort
    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (!level().isClientSide) {
            combat.onDeath();
            playAnim(LoppresseurAnim.DEATH, 1.0f);
            // Bars are dropped at death right away rather than on the next 10-tick refresh in
            // updateBars.
            bossEvent.removeAllPlayers();
            rageBar.removeAllPlayers();
            if (level() instanceof ServerLevel sl)
                sl.playSound(null, getX(), getY(), getZ(),
                        SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 3f, 0.5f);
        }
    }

    /** Mort cinématique : flammes d'âme et battements → explosion (t=56) →
     *  traînée lumineuse qui monte puis redescend → impact au sol (t=80) →
     *  récompenses (t=90) → disparition (t=92). */
    @Override
    protected void tickDeath() {
        deathTime++;
        // deathTime advances on both sides so the client death pose stays in step; effects and
        // rewards are server only.
        if (level().isClientSide || !(level() instanceof ServerLevel sl)) return;
        int t = deathTime;
        double x = getX(), y = getY(), z = getZ();

        if (t < 56) {
            if (t % 3 == 0)
                sl.sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL_FIRE_FLAME,
                        x, y + 1.0, z, 3, 0.4, 0.8, 0.4, 0.02);
        }
        if (t == 40 || t == 48) // deux battements
            sl.playSound(null, x, y, z,
                    SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 3.0f, 0.5f);

        if (t == 56) {
            sl.playSound(null, x, y, z,
                    SoundEvents.WITHER_DEATH, SoundSource.HOSTILE, 2.0f, 1.0f);
            sl.sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL_FIRE_FLAME,
                    x, y + 1.0, z, 40, 0.5, 0.9, 0.5, 0.12);
            sl.sendParticles(net.minecraft.core.particles.ParticleTypes.EXPLOSION,
                    x, y + 1.0, z, 2, 0.4, 0.6, 0.4, 0.0);
        }

        // Traînée qui monte jusqu'à +2.4 puis redescend après t=62.
        if (t >= 14 && t < 74) {
            double y0 = 0.9;                               // hauteur de départ
            // Rises 0.07 per tick from t = 14: t = 48 gives 2.38, and from t = 49 it is capped at
            // 2.4.
            double rise = Math.min(2.4, (t - 14) * 0.07);  // monte de 0.07/t, plafonne à 2.4
            // Falls 0.3 per tick: t = 63 gives 2.1, and t = 70 onward gives 0, before the impact
            // at t = 80.
            if (t > 62) rise = Math.max(0.0, 2.4 - (t - 62) * 0.3); // redescend avant l'impact
            if (t % 2 == 0)
                sl.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
                        x, y + y0 + rise, z, 2, 0.15, 0.2, 0.15, 0.01);
        }

        // Impact au sol (t=80).
        if (t == 80) {
            sl.playSound(null, x, y, z,
                    SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 4.0f, 0.5f);
            sl.playSound(null, x, y, z,
                    SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE, 2.0f, 0.8f);
            sl.sendParticles(net.minecraft.core.particles.ParticleTypes.EXPLOSION,
                    x, y + 0.2, z, 2, 0.5, 0.1, 0.5, 0.0);
            sl.sendParticles(net.minecraft.core.particles.ParticleTypes.CLOUD,
                    x, y + 0.1, z, 30, 1.4, 0.1, 1.4, 0.12);
        }

        // rewarded is saved in NBT, so rewards are given at most once even across a reload.
        if (t >= 90 && !rewarded) {
            rewarded = true;
            giveRewards(sl);
        }
        // Same entity event and removal the vanilla death sequence ends with; the isRemoved check
        // keeps it to one call.
        if (t >= 92 && !isRemoved()) {
            level().broadcastEntityEvent(this, (byte) 60);
            remove(RemovalReason.KILLED);
        }
    }

    /** Récompenses du kill : flash + son → pioche et disque → xp →
     *  adv the_end_of_an_era aux participants et joueurs proches. */
    private void giveRewards(ServerLevel sl) {
        double x = getX(), y = getY(), z = getZ();
        sl.sendParticles(net.minecraft.core.particles.ParticleTypes.FLASH, x, y + 0.8, z, 1, 0, 0, 0, 0);
        sl.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD, x, y + 0.8, z, 40, 0.3, 0.5, 0.3, 0.2);
        sl.playSound(null, x, y, z, SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 3.0f, 1.2f);

        // la pioche + le disque
        dropReward(sl, new ItemStack(ModItems.LOPPRESSEUR_PICKAXE.get()), -0.12);
        dropReward(sl, new ItemStack(ModItems.MUSIC_DISC_LOPPRESSEUR.get()), 0.12);

        LoppresseurQuestData quest = LoppresseurQuestData.get(sl.getServer());
        quest.clearAppeared();

        ExperienceOrb.award(sl, position().add(0.0, 0.8, 0.0), 2000);

        // Participants et joueurs à portée (≤64) reçoivent l'adv.
        sl.getServer().getPlayerList().getPlayers().forEach(player -> {
            if (player.isSpectator()) return;
            // Nearby players must be in the same level within 64 blocks. Participants qualify from
            // any level while online; offline players get nothing.
            boolean near = player.level() == sl && player.distanceTo(this) <= 64.0;
            if (participants.contains(player.getUUID()) || near) {
                LionheartRewards.award(player, "the_end_of_an_era", "done");
            }
        });
    }

    private void dropReward(ServerLevel sl, ItemStack stack, double side) {
        ItemEntity grain = new ItemEntity(sl, getX(), getY() + 0.8, getZ(), stack);
        // Opposite x pushes of -0.12 and 0.12 send the pickaxe and disc apart instead of landing
        // in one spot.
        grain.setDeltaMovement(side, 0.28, (getRandom().nextDouble() - 0.5) * 0.1);
        grain.setGlowingTag(true);   // lueur
        grain.setInvulnerable(true); // résiste aux dégâts
        grain.setUnlimitedLifetime();
        grain.setDefaultPickUpDelay();
        sl.addFreshEntity(grain);
    }

    @Override
    public void remove(RemovalReason reason) {
        if (!level().isClientSide) {
            // Combat cleanup is server only; bars are cleared on both sides so no player keeps a
            // stale bar.
            combat.cleanup();
        }
        // Barres retirées pour tous.
        bossEvent.removeAllPlayers();
        rageBar.removeAllPlayers();
        super.remove(reason);
    }

    /** Barres de boss visibles aux joueurs proches (≤64) pendant le combat ;
     *  la liste est mise à jour toutes les 10 ticks. */
    private void updateBars(ServerLevel sl) {
        boolean show = isAlive() && getState() == State.AWAKE;
        bossEvent.setName(getDisplayName());
        bossEvent.setProgress(Mth.clamp(getHealth() / getMaxHealth(), 0f, 1f));
        rageBar.setProgress(combat.rageBarProgress());
        // Name and progress update every tick; who sees the bars changes only every 10 ticks, so
        // joining or leaving lags by up to 10 ticks.
        if (tickCount % 10 != 0) return;
        for (ServerPlayer sp : sl.players()) {
            // When show is false, every player is removed, so the bars exist only while alive and
            // AWAKE. 64 * 64 = 4096 is the squared 64-block range.
            boolean engaged = show && sp.isAlive() && !sp.isSpectator()
                    && sp.distanceToSqr(this) <= 64.0 * 64.0;
            if (engaged) {
                bossEvent.addPlayer(sp);
                rageBar.addPlayer(sp);
            } else {
                bossEvent.removePlayer(sp);
                rageBar.removePlayer(sp);
            }
        }
    }

    // -------------------------------------------------- inertie
    @Override
    protected void registerGoals() {
        // Aucun goal — le boss est piloté par script.
    }


    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean shouldDespawnInPeaceful() {
        return false; // paix/distance ne le font pas disparaître
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    /** Interaction main principale pendant WAITING : le boss se tourne vers
     *  le joueur et lance l'INTRO. */
    @Override
    public net.minecraft.world.InteractionResult mobInteract(Player player, net.minecraft.world.InteractionHand hand) {
        // Main hand only, so the second call for the off hand cannot start the intro twice.
        if (hand != net.minecraft.world.InteractionHand.MAIN_HAND) return net.minecraft.world.InteractionResult.PASS;
        if (getState() != State.WAITING) return net.minecraft.world.InteractionResult.PASS;
        // The client just reports success; only the server changes state.
        if (level().isClientSide) return net.minecraft.world.InteractionResult.SUCCESS;

        faceToward(player.position()); // il te regarde venir
        setState(State.INTRO);
        playSound(SoundEvents.BEACON_ACTIVATE, 3f, 0.6f);
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    // --------------------------------------------------- visée

    /** Oriente le boss (corps, tête) vers un point. */
    public void faceTo(Vec3 p) {
        faceToward(p);
    }

    private void faceToward(Vec3 p) {
        double dx = p.x - getX(), dz = p.z - getZ();
        // Skips targets within 0.01 blocks horizontally, where atan2 would give an arbitrary yaw.
        if (dx * dx + dz * dz < 1.0E-4) return;
        // atan2 measures from +X, while yaw 0 faces +Z, hence -90. A target straight at +Z gives
        // atan2 = 90°, so yaw = 0.
        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        setYRot(yaw);
        yBodyRot = yaw;
        yHeadRot = yaw;
    }

    // -------------------------------------------------- IA (états + combat)
    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel sl)) return;

        // Réapplique l'anim de l'état courant (après chargement).
        if (!animSynced) { animSynced = true; playAnimFor(getState(), stateTicks); }

        if (tickCount % 10 == 0) {
            // Liste des joueurs qui entendent la musique, vide hors intro/combat.
            entityData.set(DATA_MUSIC_PLAYERS,
                    getMusicTrack() != 0 ? BossMusicEngagement.compute(this, entityData.get(DATA_MUSIC_PLAYERS)) : "");
        }

        // Incremented before the switch, so the first tick after setState sees t = 1, never 0.
        stateTicks++;
        int t = stateTicks;
        Vec3 p = position();

        switch (getState()) {
            case DESCENT -> {
                // impact de l'anim `descent` : son + particules de poussière.
                if (t == 72) {
                    sl.playSound(null, p.x, p.y, p.z, SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 3f, 0.5f);
                    sl.sendParticles(net.minecraft.core.particles.ParticleTypes.EXPLOSION, p.x, p.y + 0.2, p.z,
                            2, 0.5, 0.1, 0.5, 0.0);
                    sl.sendParticles(net.minecraft.core.particles.ParticleTypes.CLOUD, p.x, p.y + 0.1, p.z,
                            24, 1.2, 0.1, 1.2, 0.1);
                }
                // Hands off to WAITING exactly when the 88-tick descent animation ends; the impact
                // effect at t = 72 falls inside it.
                if (t >= LoppresseurAnim.DESCENT.ticks()) setState(State.WAITING);
            }
            case WAITING -> {
                // Immobile, quelques spores en attendant.
                if (t % 10 == 0)
                    sl.sendParticles(net.minecraft.core.particles.ParticleTypes.CRIMSON_SPORE,
                            p.x, p.y + 1.6, p.z, 3, 0.3, 0.6, 0.3, 0.0);
            }
            case INTRO -> {
                if (t % 5 == 0)
                    sl.sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL_FIRE_FLAME,
                            p.x, p.y + 1.0, p.z, 4, 0.4, 0.8, 0.4, 0.02);
                if (t == 60 || t == 120)
                    sl.playSound(null, p.x, p.y, p.z,
                            SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 3f, 0.7f);
                // At 175 ticks, the INTRO length, the boss roars and combat starts. The heartbeats
                // at 60 and 120 fall inside that window.
                if (t >= LoppresseurAnim.INTRO.ticks()) {
                    // fin de l'intro : rugissement puis combat.
                    sl.playSound(null, p.x, p.y, p.z,
                            SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 3f, 1.2f);
                    setState(State.AWAKE);
                }
            }
            case AWAKE -> {
                // Combat stops ticking once dead, leaving the death sequence to tickDeath.
                if (isAlive()) combat.tick(sl);
            }
        }

        updateBars(sl);
    }

    // -------------------------------------------------- sauvegarde

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saved as the ordinal, so reordering State changes what old saves load as. Loading clamps
        // into range.
        tag.putInt("LoppState", getState().ordinal());
        tag.putInt("LoppStateTicks", stateTicks);
        tag.putBoolean("LoppRewarded", rewarded);
        ListTag kids = new ListTag();
        for (java.util.UUID id : participants) kids.add(net.minecraft.nbt.NbtUtils.createUUID(id));
        tag.put("LoppParticipants", kids);
        combat.save(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        int id = tag.getInt("LoppState");
        State[] values = State.values();
        entityData.set(DATA_STATE, values[Math.max(0, Math.min(values.length - 1, id))].ordinal());
        stateTicks = tag.getInt("LoppStateTicks");
        // Clears the vanilla Invulnerable flag the superclass just read. Protection before AWAKE
        // comes only from the state check in isInvulnerableTo.
        setInvulnerable(false);
        rewarded = tag.getBoolean("LoppRewarded");
        participants.clear();
        // UUIDs are stored as int arrays by createUUID; entries of any other tag type are dropped
        // by getList.
        for (Tag k : tag.getList("LoppParticipants", Tag.TAG_INT_ARRAY))
            participants.add(net.minecraft.nbt.NbtUtils.loadUUID(k));
        combat.load(tag);
        animSynced = false;
        if (!level().isClientSide) {
            // Server only; replays the state animation from where it was saved.
            playAnimFor(getState(), stateTicks);
        }
    }
}
