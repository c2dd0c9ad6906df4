package com.daldatia.entity.milkywhale;

import com.daldatia.config.DecayConfig;
import com.daldatia.entity.BossMusicEngagement;
import com.daldatia.entity.BossMusicSource;

import net.minecraft.core.BlockPos;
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
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * La Baleine Laiteuse. Zéro gravité ({@code noPhysics}), tout le combat est géré par
 * {@link MilkyWhaleCombat}.
 *
 * Animations à compteur de ticks : l'état serveur est un id d'animation + son tick de départ
 * ({@link #DATA_ANIM}/{@link #DATA_ANIM_START}) ; le client en déduit un temps local.
 */
public class MilkyWhaleEntity extends PathfinderMob implements BossMusicSource {

    /** Rayon d'affichage des barres de boss. */
    private static final double BAR_RADIUS = 64.0D;

    /**
     * Holds an ordinal of MilkyWhaleAnim, or -1 for none.
     */
    private static final EntityDataAccessor<Integer> DATA_ANIM =
            SynchedEntityData.defineId(MilkyWhaleEntity.class, EntityDataSerializers.INT);
    /** {@code level().getGameTime()} au déclenchement — ancre du temps relu par le renderer. */
    private static final EntityDataAccessor<Long> DATA_ANIM_START =
            SynchedEntityData.defineId(MilkyWhaleEntity.class, EntityDataSerializers.LONG);
    /** Plafond céleste actif. */
    private static final EntityDataAccessor<Boolean> DATA_SKY =
            SynchedEntityData.defineId(MilkyWhaleEntity.class, EntityDataSerializers.BOOLEAN);
    /** Position du plafond céleste (cf. {@link #DATA_SKY}). */
    private static final EntityDataAccessor<BlockPos> DATA_SKY_POS =
            SynchedEntityData.defineId(MilkyWhaleEntity.class, EntityDataSerializers.BLOCK_POS);
    /** Combat en cours — choisit la piste musicale. */
    private static final EntityDataAccessor<Boolean> DATA_BATTLE =
            SynchedEntityData.defineId(MilkyWhaleEntity.class, EntityDataSerializers.BOOLEAN);
    /** Musique partagée au client — joueurs liés à l'arène de combat. */
    private static final EntityDataAccessor<String> DATA_MUSIC_PLAYERS =
            SynchedEntityData.defineId(MilkyWhaleEntity.class, EntityDataSerializers.STRING);

    /**
     * Deux barres toujours synchronisées : le HP (bleu) en haut, l'envie (bleu) juste dessous.
     */
    private final ServerBossEvent healthBar;
    /**
     * Takes a fixed translated name, so it does not follow custom names the way healthBar does.
     */
    private final ServerBossEvent longingBar;

    /** Spine du combat — toute la logique de boss vit ici. */
    private final MilkyWhaleCombat combat = new MilkyWhaleCombat(this);

    /** Cinématique d'invocation : cible de la descente. {@code null} = pas d'invocation en cours. */
    private Vec3 summonTarget;

    /** Bassin d'invocation. {@code null} = hors invocation. */
    private BlockPos altarPos;

    /** Durée (ticks) de l'animation de mort avant disparition. */
    private static final int DEATH_TICKS = 172;

    public MilkyWhaleEntity(EntityType<? extends MilkyWhaleEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        this.setNoGravity(true);
        // No collision with blocks. Movement is set directly through setPos during the summon
        // descent.
        this.noPhysics = true;
        this.setPersistenceRequired();
        this.healthBar = new ServerBossEvent(this.getDisplayName(),
                BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);
        this.longingBar = new ServerBossEvent(Component.translatable("bossbar.daldatia.milky_whale.longing"),
                BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // On the server, onAddedToLevel replaces the base health and armour with the config
        // values.
        return Mob.createMobAttributes()
                // PV base de DecayConfig.MILKY_WHALE_MAX_HEALTH appliqué dans onAddedToLevel (réglable)
                .add(Attributes.MAX_HEALTH, 720.0D)
                .add(Attributes.ARMOR, 10.0D)
                .add(Attributes.ATTACK_DAMAGE, 15.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.FLYING_SPEED, 0.6D)
                .add(Attributes.FOLLOW_RANGE, 64.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // -1 matches MilkyWhaleAnim.byId returning null.
        builder.define(DATA_ANIM, -1);
        builder.define(DATA_ANIM_START, 0L);
        builder.define(DATA_MUSIC_PLAYERS, "");
        builder.define(DATA_BATTLE, false);
        builder.define(DATA_SKY, false);
        builder.define(DATA_SKY_POS, BlockPos.ZERO);
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // réglages lus depuis la config à l'apparition
        if (!level().isClientSide) {
            // Read before max health changes. Example: a fresh whale at 720/720 with a config of
            // 1000 is refilled to 1000. A loaded one at 300 HP stays at 300. This runs on every
            // add to a level, including reloads.
            boolean full = this.getHealth() >= this.getMaxHealth();
            this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(DecayConfig.MILKY_WHALE_MAX_HEALTH.get());
            this.getAttribute(Attributes.ARMOR).setBaseValue(DecayConfig.MILKY_WHALE_ARMOR.get());
            if (full) this.setHealth(this.getMaxHealth());
        }
    }

    /**
     * Lance la cinématique d'invocation : la baleine nage vers {@code target} depuis le bassin
     * {@code altar}.
     */
    public void beginSummon(Vec3 target, BlockPos altar) {
        // While summonTarget is set, combat does not tick and the whale is invulnerable.
        this.summonTarget = target;
        this.altarPos = altar;
        playAnim(MilkyWhaleAnim.SWIM);
    }

    /** {@code true} pendant la descente d'invocation. */
    public boolean isSummoning() {
        return summonTarget != null;
    }

    /** Bassin d'invocation, ou {@code null}. */
    public BlockPos getAltarPos() {
        return altarPos;
    }

    /**
     * Descente d'invocation : déplacement en ligne droite vers la cible, fin nette à l'arrivée.
     */
    private void tickSummonDescent() {
        Vec3 pos = this.position();
        Vec3 delta = summonTarget.subtract(pos);
        double dist = delta.length();
        // Within 0.3 blocks it snaps exactly to the target. This also keeps dist away from zero
        // for the division below.
        if (dist < 0.3D) {
            this.setPos(summonTarget.x, summonTarget.y, summonTarget.z);
            summonTarget = null;
            clearAnim();
            return;
        }
        // pas croissant avec la distance, borné
        double step = Math.min(dist, 0.12D + Math.min(0.5D, dist * 0.03D));
        Vec3 next = pos.add(delta.scale(step / dist));
        this.setPos(next.x, next.y, next.z);
    }

    /**
     * Invulnérable pendant l'invocation et quand le combat la rend intouchable, sauf aux dégâts
     * qui ignorent l'invulnérabilité.
     */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if ((summonTarget != null || combat.isUntouchable()) && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saved so that the descent resumes after a reload.
        if (summonTarget != null) {
            tag.putDouble("SummonX", summonTarget.x);
            tag.putDouble("SummonY", summonTarget.y);
            tag.putDouble("SummonZ", summonTarget.z);
        }
        if (altarPos != null) tag.putLong("AltarPos", altarPos.asLong());
        combat.save(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Only SummonX is checked, because all three axes are written together.
        this.summonTarget = tag.contains("SummonX")
                ? new Vec3(
                        tag.getDouble("SummonX"), tag.getDouble("SummonY"), tag.getDouble("SummonZ"))
                : null;
        this.altarPos = tag.contains("AltarPos")
                ? BlockPos.of(tag.getLong("AltarPos"))
                : null;
        combat.load(tag);
    }

    // ---------- Animations (compteur de ticks synchronisé) ----------

    /** Id d'animation courante ({@link MilkyWhaleAnim#ordinal()}), ou -1 pour aucune. */
    public int getAnimId() {
        return entityData.get(DATA_ANIM);
    }

    /** Temps local de l'animation (0 au déclenchement), relu de {@link #DATA_ANIM_START}. */
    public float getAnimTime(float partialTick) {
        // Server and client each use their own game time. partialTick smooths the value between
        // ticks.
        return (level().getGameTime() - entityData.get(DATA_ANIM_START)) + partialTick;
    }

    /** Déclenche une animation. */
    public void playAnim(MilkyWhaleAnim anim) {
        entityData.set(DATA_ANIM, anim.ordinal());
        // A fresh start tick means replaying the same animation restarts it.
        entityData.set(DATA_ANIM_START, level().getGameTime());
    }

    public void clearAnim() {
        // The start tick is left as it was, since it is only meaningful with a valid id.
        entityData.set(DATA_ANIM, -1);
    }

    // ---------- Musique partagée (BossMusicSource) ----------

    /** 0 = ambiance, 1 = musique de combat. */
    public int getMusicTrack() {
        // A dead whale falls back to the ambient track.
        return isAlive() && entityData.get(DATA_BATTLE) ? 1 : 0;
    }

    @Override
    public String getMusicPlayers() {
        return entityData.get(DATA_MUSIC_PLAYERS);
    }

    // ---------- État exposé au renderer ----------

    public boolean isBattleActive() {
        return combat.isBattle();
    }

    /** Envie de la baleine (ratio du combat). */
    public float getLonging() {
        return combat.longingRatio();
    }

    /** Centre du plafond céleste actif, ou {@code null}. */
    public BlockPos getSkyFloor() {
        // Both dead and inactive give null. The stale position stays synced but is hidden.
        return isAlive() && entityData.get(DATA_SKY) ? entityData.get(DATA_SKY_POS) : null;
    }

    public MilkyWhaleCombat getCombat() {
        return combat;
    }

    // ---------- Socle d'entité ----------

    /** Pas de poussée par les fluides. */
    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) {
            if (summonTarget != null) {
                tickSummonDescent();
            } else {
                // Runs only after the descent, because summonTarget is cleared on arrival.
                combat.tick();
            }
            // le plafond actif est autoritatif serveur → poussé au client pour le renderer
            BlockPos skyNow = combat.skyFloor();
            if (entityData.get(DATA_SKY) != (skyNow != null)) entityData.set(DATA_SKY, skyNow != null);
            if (skyNow != null && !skyNow.equals(entityData.get(DATA_SKY_POS))) entityData.set(DATA_SKY_POS, skyNow);
            // musique de combat seulement pendant la bataille
            if (entityData.get(DATA_BATTLE) != combat.isBattle()) entityData.set(DATA_BATTLE, combat.isBattle());
            // joueurs liés à l'arène (cf. BossMusicEngagement), vidés hors bataille
            if (tickCount % 10 == 0) {
                entityData.set(DATA_MUSIC_PLAYERS,
                        combat.isBattle() ? BossMusicEngagement.compute(this, entityData.get(DATA_MUSIC_PLAYERS)) : "");
            }
            updateBars();
        }
    }

    private void updateBars() {
        // Progress is clamped to the range 0 to 1 and refreshed every tick. Bar membership is only
        // refreshed every 10 ticks.
        healthBar.setProgress(Math.max(0.0F, Math.min(1.0F, getHealth() / getMaxHealth())));
        longingBar.setProgress(Math.max(0.0F, Math.min(1.0F, combat.longingRatio())));
        if (tickCount % 10 != 0) return;
        // Only this level's players are visited. Viewers in other dimensions are only dropped by
        // removeAllPlayers in remove.
        for (ServerPlayer player : ((ServerLevel) level()).players()) {
            boolean near = player.isAlive() && !player.isSpectator()
                    && player.distanceToSqr(this) <= BAR_RADIUS * BAR_RADIUS;
            if (near) {
                healthBar.addPlayer(player);
                longingBar.addPlayer(player);
            } else {
                healthBar.removePlayer(player);
                longingBar.removePlayer(player);
            }
        }
    }

    @Override
    public void die(DamageSource source) {
        // une mort hors combat ou par /kill ne déclenche pas la fin de combat
        boolean inBattle = !level().isClientSide && combat.isBattle()
                && !source.is(DamageTypes.GENERIC_KILL);
        super.die(source);
        if (!level().isClientSide) {
            combat.beginDeath(inBattle);
            playAnim(MilkyWhaleAnim.DEATH);
        }
    }

    /** Animation de mort puis disparition. */
    @Override
    protected void tickDeath() {
        // Replaces the vanilla short death removal. DEATH_TICKS (172) covers the DEATH animation
        // (168).
        this.deathTime++;
        if (!level().isClientSide) {
            combat.deathTick(this.deathTime);
            if (this.deathTime >= DEATH_TICKS && !isRemoved()) {
                this.level().broadcastEntityEvent(this, (byte) 60); // particules de disparition côté client
                this.remove(Entity.RemovalReason.KILLED);
            }
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Combat cleanup only runs on destroying removals, not on chunk unload or dimension
        // change.
        if (!level().isClientSide && reason.shouldDestroy()) {
            combat.cleanup();
        }
        // Bars are cleared on every removal, so no client keeps a stale bar.
        healthBar.removeAllPlayers();
        longingBar.removeAllPlayers();
        super.remove(reason);
    }

    @Override
    public void setCustomName(Component name) {
        super.setCustomName(name);
        healthBar.setName(this.getDisplayName());
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Never despawns by distance, on top of persistence being required.
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.DOLPHIN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.DOLPHIN_DEATH;
    }
}
