/*
 * Runs a server-side boss fight at the altar as a phase machine that serverTick advances once per
 * tick by dispatching on the phase field. trySummon starts a run. tickSummoning raises the heart
 * and spawns the whale at SPAWN_TICK. tickBattle keeps the heart tracking the whale and gives up
 * if the whale stays unresolvable. beginEnding, called from elsewhere, starts the sequence that
 * settles the heart, drops loot and resets. Heart and whale are tracked by UUID and saved with
 * phase and timer, and reset is where a running fight returns to IDLE.
 */
package com.daldatia.block.entity;

import com.daldatia.block.StarSeaAltarBlock;
import com.daldatia.config.DecayConfig;
import com.daldatia.entity.milkywhale.MilkyWhaleEntity;
import com.daldatia.entity.milkywhale.MilkyWhaleField;
import com.daldatia.entity.milkywhale.StarSeaHeartEntity;
import com.daldatia.registry.ModBlockEntities;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.phys.Vec3;

/**
 * Phase machine for the star sea altar boss fight.
 *
 *  1. SUMMONING — the heart appears just above the altar and rises while
 *     light gathers. Reverse-portal particles form below it, then the whale
 *     spawns under the heart and the heart opens. Phase → BATTLE.
 *  2. BATTLE — the heart stays open and follows the whale's target height.
 *     The altar resets if the whale goes missing for several polls.
 *  3. ENDING — the heart closes and sinks to a low hover above the altar,
 *     rests briefly, then rewards drop and the altar resets.
 */
public class StarSeaAltarBlockEntity extends BlockEntity {

    /**
     * Outcome of trySummon, so the caller can tell why a summon did or did not start.
     */
    public enum SummonResult { OK, BUSY, NO_SPACE, PEACEFUL, FAILED }

    /**
     * Current phase, one of IDLE, SUMMONING, BATTLE or ENDING, saved under the Phase key.
     */
    private int phase = 0;
    /**
     * Ticks spent in the current phase, zeroed on every phase change; it schedules summoning
     * events, spaces battle polls 20 ticks apart and caps the ending wait at 600.
     */
    private int timer;
    /** 0=idle,1=summoning,2=battle,3=ending. */
    private static final int IDLE = 0, SUMMONING = 1, BATTLE = 2, ENDING = 3, CLEARANCE = 6;
    /** Height above the altar the heart rises to when no whale is present. */
    public static final double HEART_RISE = 26.0;
    public static final double SKY_HEART_HEIGHT = 3.0;
    /** Height above the altar the whale flies to when summoned. */
    public static final double WHALE_HOVER = 14.0;

    /**
     * Summoning tick where the portal spiral begins; a heart created from tick 60 on is placed
     * straight at its target height rather than at the altar.
     */
    private static final int PORTAL_TICK = 70;
    /**
     * Summoning tick where the whale appears, 100 ticks after a successful summon.
     */
    private static final int SPAWN_TICK = 100;

    /** The heart entity above the altar. Persisted by UUID. */
    private UUID heartId;
    /** The whale boss. Persisted by UUID so we can track its death. */
    private UUID whaleId;
    /** Consecutive polls we couldn't resolve the whale entity (unloaded/missing). */
    private int whaleMisses;

    public StarSeaAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STAR_SEA_ALTAR.get(), pos, state);
    }

    public boolean isIdle() { return phase == IDLE; }

    public boolean clientActive;
    public float clientActiveStart = -1_000_000f;
    /**
     * Ticks the heart has rested after settling in ENDING; the fight finishes at 50, and this
     * value is not saved with the other state.
     */
    private int restTimer;

    /**
     * Checks run in order: an active fight returns BUSY, peaceful difficulty returns PEACEFUL, and
     * a blocked column returns NO_SPACE; only then is state initialised.
     */
    public SummonResult trySummon(ServerLevel level) {
        if (phase != IDLE) {
            return SummonResult.BUSY;
        }

        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            return SummonResult.PEACEFUL;
        }

        // Need clear airspace above the altarstone so the heart can rise freely.
        for (int i = 1; i <= CLEARANCE; i++) {
            BlockPos p = worldPosition.above(i);
            // Only blocks with a collision shape count, so air and other non-colliding blocks in
            // the six-block column do not stop a summon.
            if (!level.getBlockState(p).getCollisionShape(level, p).isEmpty()) {
                return SummonResult.NO_SPACE;
            }
        }

        // Stale heart and whale ids are cleared so the first summoning tick creates a fresh heart
        // instead of reusing an old one.
        phase = SUMMONING;
        timer = 0;
        heartId = null;
        whaleId = null;
        whaleMisses = 0;
        setActive(level, true);
        setChanged();
        level.playSound(null, worldPosition, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 2.0f, 0.7f);
        return SummonResult.OK;
    }

    /**
     * Writes only while the block is still an altar and the flag actually differs, avoiding
     * redundant block updates; flag 3 notifies neighbours and syncs clients.
     */
    private void setActive(ServerLevel level, boolean active) {
        BlockState st = level.getBlockState(worldPosition);
        if (st.getBlock() instanceof StarSeaAltarBlock && st.getValue(StarSeaAltarBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, st.setValue(StarSeaAltarBlock.ACTIVE, active), 3);
        }
    }

    /**
     * Horizontal centre of the altar block, 1.6 above its base, where a new heart appears.
     */
    private Vec3 heartStart() {
        return new Vec3(worldPosition.getX() + 0.5,
                worldPosition.getY() + 1.6, worldPosition.getZ() + 0.5);
    }

    /**
     * Fallback heart height when no whale is alive, e.g. an altar at y=64 gives 90.
     */
    private double heartTopY() {
        return worldPosition.getY() + HEART_RISE;
    }

    /**
     * Returns null when no id is stored, the entity is not loaded, is another type or is dead.
     */
    private StarSeaHeartEntity findHeart(ServerLevel level) {
        if (heartId != null && level.getEntity(heartId) instanceof StarSeaHeartEntity h && h.isAlive()) {
            return h;
        }
        return null;
    }

    /**
     * Reuses the tracked heart if it resolves; otherwise spawns one whose target Y comes from the
     * live whale's combat data or from heartTopY, placed at that height when atTop is set, and
     * records its UUID. Returns null only when entity creation fails.
     */
    private StarSeaHeartEntity ensureHeart(ServerLevel level, boolean atTop) {
        StarSeaHeartEntity heart = findHeart(level);
        if (heart != null) {
            return heart;
        }
        heart = ModEntities.STAR_SEA_HEART.get().create(level);
        if (heart == null) {
            return null;
        }
        Vec3 start = heartStart();
        MilkyWhaleEntity live = findWhale(level);
        double topY = live != null ? live.getCombat().heartTargetY(level, worldPosition) : heartTopY();
        heart.moveTo(start.x, atTop ? topY : start.y, start.z, 0.0f, 0.0f);
        heart.setTargetY(topY);
        level.addFreshEntity(heart);
        heartId = heart.getUUID();
        setChanged();
        return heart;
    }

    /**
     * An idle altar still clears a leftover ACTIVE flag, for example one left in the block state
     * when the block entity loaded as idle.
     */
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, StarSeaAltarBlockEntity be) {
        if (be.phase == IDLE) {
            // Drop the beam if it's still flagged active with no fight running.
            if (state.getBlock() instanceof StarSeaAltarBlock && state.getValue(StarSeaAltarBlock.ACTIVE)) {
                be.setActive(level, false);
            }
            return;
        }

        if (be.phase == SUMMONING) {
            be.tickSummoning(level);
        } else if (be.phase == BATTLE) {
            be.tickBattle(level);
        } else if (be.phase == ENDING) {
            be.tickEnding(level);
        }
    }

    /**
     * Timeline: enchant particles every 4 ticks before tick 60, a resonance sound at tick 20, a
     * portal spiral from tick 70 to 99, and the whale at tick 100. If the heart cannot be made,
     * the altar resets at once.
     */
    private void tickSummoning(ServerLevel level) {
        StarSeaHeartEntity heart = ensureHeart(level, timer >= PORTAL_TICK - 10);
        if (heart == null) { reset(level); return; }
        double cx = worldPosition.getX() + 0.5, cz = worldPosition.getZ() + 0.5;
        // Small idle glow on the heart orb
        level.sendParticles(ParticleTypes.END_ROD, cx, heart.getY(), cz, 2, 0.35, 0.35, 0.35, 0.02);
        if (timer < PORTAL_TICK - 10 && timer % 4 == 0) {
            level.sendParticles(ParticleTypes.ENCHANT, cx, worldPosition.getY() + 1.4, cz, 12, 0.5, 0.6, 0.5, 0.5);
        }
        if (timer == 20) {
            level.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 3.0f, 0.5f);
        }
        // Reverse-portal particles forming below the heart from PORTAL_TICK until the whale spawns.
        if (timer >= PORTAL_TICK && timer < SPAWN_TICK) {
            if (timer == PORTAL_TICK) {
                level.playSound(null, cx, heart.getY(), cz,
                        SoundEvents.PORTAL_TRIGGER, SoundSource.HOSTILE, 4.0f, 0.6f);
            }
            // Widening spiral of particles below the heart.
            double radius = 1.5 + (timer - PORTAL_TICK) * 0.08;
            // Eight particles a quarter turn apart rotate 0.35 rad per tick on a radius that grows
            // from 1.5 at tick 70 to 3.82 at tick 99.
            for (int i = 0; i < 8; i++) {
                double a = timer * 0.35 + i * (Math.PI / 4);
                level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                        cx + Math.cos(a) * radius, heart.getY() - 1.5,
                        cz + Math.sin(a) * radius, 1, 0, 0.1, 0, 0.05);
            }
            level.sendParticles(ParticleTypes.PORTAL, cx, heart.getY() - 1.5, cz, 20, 1.8, 1.0, 1.8, 0.6);
        }
        // Returns before the increment because spawnWhale has already moved the phase to BATTLE
        // and zeroed the timer.
        if (timer == SPAWN_TICK) {
            spawnWhale(level, heart);
            return;
        }
        timer++;
        // Marks the entity dirty only once per second, so saved timer progress can lag the live
        // value by up to 19 ticks.
        if (timer % 20 == 0) {
            setChanged();
        }
    }

    /**
     * Places the whale 3 blocks under the heart and hands it a hover point WHALE_HOVER above the
     * altar (y=64 gives 78) plus the altar position. It then opens the heart and enters BATTLE
     * with the miss counter cleared. A failed creation resets the altar.
     */
    private void spawnWhale(ServerLevel level, StarSeaHeartEntity heart) {
        MilkyWhaleEntity whale = ModEntities.MILKY_WHALE.get().create(level);
        if (whale == null) { reset(level); return; }
        double cx = worldPosition.getX() + 0.5, cz = worldPosition.getZ() + 0.5;
        // Spawn just below the heart.
        whale.moveTo(cx, heart.getY() - 3.0, cz, 0.0f, 0.0f);
        whale.beginSummon(new Vec3(cx, worldPosition.getY() + WHALE_HOVER, cz), worldPosition);
        level.addFreshEntity(whale);
        heart.setOpen(true);
        // Materialization particles at the spawn point.
        level.sendParticles(ParticleTypes.FLASH, cx, heart.getY() - 3.0, cz, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.END_ROD, cx, heart.getY() - 3.0, cz, 60, 3.0, 2.0, 3.0, 0.15);
        level.playSound(null, cx, heart.getY() - 3.0, cz,
                SoundEvents.DOLPHIN_AMBIENT, SoundSource.HOSTILE, 6.0f, 0.4f);
        level.playSound(null, cx, heart.getY() - 3.0, cz,
                SoundEvents.END_PORTAL_SPAWN, SoundSource.HOSTILE, 3.0f, 1.4f);
        whaleId = whale.getUUID();
        whaleMisses = 0;
        phase = BATTLE;
        timer = 0;
        setChanged();
    }

    /**
     * Every tick re-opens the heart and retargets it to the whale's height; every 20th tick polls
     * the whale. A whale that is alive or still in its death animation counts as present, so a
     * dying whale does not trigger a reset.
     */
    private void tickBattle(ServerLevel level) {
        StarSeaHeartEntity battleHeart = ensureHeart(level, true);
        if (battleHeart != null) {
            // Keep the heart open during the battle.
            battleHeart.setOpen(true);
        }

        // Refresh the heart's hover Y from the whale's current target height.
        if (battleHeart != null && whaleId != null && level.getEntity(whaleId) instanceof MilkyWhaleEntity bw && bw.isAlive()) {
            battleHeart.setTargetY(bw.getCombat().heartTargetY(level, worldPosition));
        }

        if (++timer % 20 != 0) return;
        Entity whale = whaleId == null ? null : level.getEntity(whaleId);
        if (whale != null && (whale.isAlive() || (whale instanceof LivingEntity le && le.isDeadOrDying()))) {
            whaleMisses = 0;
            return;
        }

        // Require a few consecutive misses before treating the whale as absent.
        if (++whaleMisses >= 5) {
            // Reached on the fifth consecutive failed poll, about 100 ticks after the whale was
            // last resolved.
            reset(level);
        }
    }

    /** Switches the altar into ENDING phase so we can run the visual sink and reward drop. */
    public void beginEnding(ServerLevel level) {
        // Ignored when idle or already ending, so repeated calls do not restart the ending timers;
        // a call during SUMMONING also switches to ENDING.
        if (phase == ENDING || phase == IDLE) return;
        phase = ENDING;
        timer = 0;
        restTimer = 0;
        whaleId = null; // stop tracking the whale
        whaleMisses = 0;
        setChanged();
    }

    /**
     * Each tick forces the heart closed, unlit and not vulnerable, and aims it 2.2 above the
     * altar. When the heart is missing, the fight finishes immediately without heart effects.
     */
    private void tickEnding(ServerLevel level) {
        StarSeaHeartEntity heart = ensureHeart(level, true);
        if (heart == null) {
            finishEnding(level, null);
            return;
        }
        timer++;

        double rest = worldPosition.getY() + 2.2;
        heart.setVulnerable(null);
        heart.setGlowingTag(false);
        heart.setOpen(false);
        heart.setTargetY(rest);

        double cx = worldPosition.getX() + 0.5, cz = worldPosition.getZ() + 0.5;
        // Settled when within 0.3 of the rest height or after 600 ticks; e.g. an altar at y=64
        // rests at 66.2, so a heart at 66.45 counts as settled.
        boolean settled = Math.abs(heart.getY() - rest) <= 0.3 || timer >= 600;
        if (!settled) {
            if (timer % 3 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, cx, heart.getY(), cz, 3, 0.4, 0.4, 0.4, 0.01);
            }
            return;
        }

        // Arrived; let the heart rest briefly above the altar before finishing.
        if (restTimer == 0) {
            // Plays once, on the first rested tick, because restTimer only increases until the
            // fight finishes.
            level.playSound(null, cx, rest, cz, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 3.0f, 0.8f);
        }
        restTimer++;
        if (restTimer % 4 == 0) {
            level.sendParticles(ParticleTypes.ENCHANT, cx, rest + 0.5, cz, 6, 0.4, 0.4, 0.4, 0.4);
        }
        if (restTimer >= 50) {
            finishEnding(level, heart);
        }
    }

    /**
     * Heart effects are skipped when heart is null. The optional heart item gets a small upward
     * push and no despawn timer, then the loot is rolled, and reset discards the heart.
     */
    private void finishEnding(ServerLevel level, StarSeaHeartEntity heart) {
        double cx = worldPosition.getX() + 0.5, cz = worldPosition.getZ() + 0.5;
        if (heart != null) {
            level.sendParticles(ParticleTypes.END_ROD, cx, heart.getY() + 1.0, cz, 30, 0.5, 0.5, 0.5, 0.08);
            level.playSound(null, cx, heart.getY(), cz, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 3.0f, 0.7f);
        }

        // Drop the heart item back at the altar if configured.
        if (DecayConfig.MILKY_WHALE_RETURN_HEART_ITEM.get()) {
            ItemEntity item = new ItemEntity(level, cx, worldPosition.getY() + 1.4, cz,
                    new ItemStack(ModItems.STAR_SEA_HEART.get()));
            item.setDeltaMovement(0, 0.1, 0);
            item.setUnlimitedLifetime();
            level.addFreshEntity(item);
        }
        dropRewards(level, cx, cz);

        reset(level);
    }

    /**
     * Rolls daldatia:rewards/milky_whale with an empty loot context. Each resulting stack spawns
     * 1.4 above the altar with a random horizontal push within ±0.1 per axis, no despawn timer and
     * a glowing outline.
     */
    private void dropRewards(ServerLevel level, double cx, double cz) {
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE,
                ResourceLocation.fromNamespaceAndPath("daldatia", "rewards/milky_whale"));
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key);
        LootParams params = new LootParams.Builder(level).create(LootContextParamSets.EMPTY);
        for (ItemStack drop : table.getRandomItems(params)) {
            ItemEntity item = new ItemEntity(level, cx, worldPosition.getY() + 1.4, cz, drop);
            item.setDeltaMovement((level.random.nextDouble() - 0.5) * 0.2, 0.2,
                    (level.random.nextDouble() - 0.5) * 0.2);
            item.setUnlimitedLifetime();
            item.setGlowingTag(true);
            level.addFreshEntity(item);
        }
    }

    /**
     * Returns null whenever no whale is tracked, including after beginEnding clears whaleId, so
     * ensureHeart then falls back to heartTopY.
     */
    public MilkyWhaleEntity findWhale(ServerLevel level) {
        return whaleId != null && level.getEntity(whaleId) instanceof MilkyWhaleEntity w && w.isAlive()
                ? w
                : null;
    }

    /**
     * Discards the heart, calls MilkyWhaleField.toGround for this altar, clears all tracking state
     * and drops the ACTIVE flag; restTimer is left as is and is zeroed by the next beginEnding.
     */
    private void reset(ServerLevel level) {
        StarSeaHeartEntity heart = findHeart(level);
        if (heart != null) {
            heart.discard();
        }
        MilkyWhaleField.toGround(level, worldPosition);
        heartId = null;
        whaleId = null;
        whaleMisses = 0;
        phase = IDLE;
        timer = 0;
        setActive(level, false);
        setChanged();
    }

    /**
     * Only phase, timer and the two ids are stored; miss and rest counters start fresh after a
     * reload.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Phase", phase);
        tag.putInt("Timer", timer);
        if (heartId != null) tag.putUUID("Heart", heartId);
        if (whaleId != null) tag.putUUID("Whale", whaleId);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Absent keys read as 0, which loads the altar as IDLE with the timer at zero.
        phase = tag.getInt("Phase");
        timer = tag.getInt("Timer");
        heartId = tag.hasUUID("Heart") ? tag.getUUID("Heart") : null;
        whaleId = tag.hasUUID("Whale") ? tag.getUUID("Whale") : null;
        whaleMisses = 0;
    }
}
