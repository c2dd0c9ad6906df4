package com.daldatia.entity.boss.mechanical;

import com.daldatia.DaldaTiaMod;
import com.daldatia.combat.MechTargeting;
import com.daldatia.entity.boss.mechanical.annihilator.AnnihilatorEntity;
import com.daldatia.entity.boss.mechanical.blastray.BlastrayEntity;
import com.daldatia.entity.boss.mechanical.dashblaze.DashblazeEntity;
import com.daldatia.entity.boss.mechanical.witherzero.WitherZeroEntity;
import com.daldatia.registry.ModEntities;
import com.daldatia.registry.ModItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Encounter management: duo spawning, summon-near-you logic,
 * and the duo-clear reward drop.
 */
public final class MechanicalEncounters {
    private MechanicalEncounters() {}

    /** A boss "belongs" to a player's encounter only within this radius. */
    public static final double JOIN_RADIUS = 64.0;

    /**
     * Find a living mechanical boss near {@code pos} and join its encounter,
     * or start a new encounter if there is none.
     */
    public static UUID joinOrCreate(ServerLevel level, Vec3 pos) {
        // AABB.ofSize centres a 128 by 256 by 128 box on pos. It reaches 64 blocks sideways and
        // 128 up or down. The first live, non-dying boss with an id decides the encounter. Dying
        // bosses are skipped so a new summon never joins an encounter that is ending.
        for (MechanicalBossEntity boss : level.getEntitiesOfClass(
                MechanicalBossEntity.class,
                AABB.ofSize(pos, 128, 256, 128))) {
            if (boss.isAlive() && !boss.isDying() && boss.getEncounterId() != null) {
                return boss.getEncounterId();
            }
        }
        // With no match a fresh random id is made, so a summon far from other bosses starts its
        // own encounter.
        return UUID.randomUUID();
    }

    /** Is there already a living boss of this type near {@code pos}? */
    public static boolean hasLiving(ServerLevel level, Vec3 pos,
                                    Class<? extends MechanicalBossEntity> type) {
        for (MechanicalBossEntity boss : level.getEntitiesOfClass(
                type, AABB.ofSize(pos, 128, 256, 128))) {
            // A dying boss does not count, so the same type can be summoned again while the old
            // one plays its death.
            if (boss.isAlive() && !boss.isDying()) return true;
        }
        return false;
    }

    private static boolean fits(Level level, Vec3 pos, float width, float height) {
        // The box starts 0.05 above pos so the block underfoot is not a collision. Width is
        // centred on x and z.
        AABB box = new AABB(
                pos.x - width / 2, pos.y + 0.05, pos.z - width / 2,
                pos.x + width / 2, pos.y + height, pos.z + width / 2);
        return level.noCollision(box);
    }

    /*
     * ------------------------------------------------------------------
     * Summoning
     * ------------------------------------------------------------------
     */

    /**
     * Spawn BOTH duo members, flanking the position, facing the player.
     * Returns false if either entity could not be created; nothing is
     * spawned in that case.
     */
    public static boolean spawnDuo(ServerLevel level, Vec3 center, Player summoner) {
        // The id is fixed before placement, so both members share it whether or not a nearby
        // encounter exists.
        UUID encounter = joinOrCreate(level, center);
        BlockPos home = BlockPos.containing(center);

        // With no summoner the duo faces +Z. Only the horizontal part of look is used, so a height
        // difference never tilts the yaw.
        Vec3 look = summoner == null
                ? new Vec3(0, 0, 1)
                : summoner.position().subtract(center);
        float yaw = MechTargeting.yawTo(center, center.add(look.x, 0, look.z));
        Vec3 forward = MechTargeting.forward(yaw);
        // This is forward turned 90 degrees in the horizontal plane; forward (0,0,1) gives
        // (-1,0,0).
        Vec3 side = new Vec3(-forward.z, 0, forward.x); // horizontal right vector

        BlastrayEntity blastray = ModEntities.BLASTRAY.get().create(level);
        DashblazeEntity dashblaze = ModEntities.DASHBLAZE.get().create(level);
        // Both are created before either is added, so a failed create leaves the level untouched.
        if (blastray == null || dashblaze == null) return false;

        // The members stand 3 blocks either side of the center, 6 blocks apart.
        Vec3 left = center.add(side.scale(3.0));
        Vec3 right = center.add(side.scale(-3.0));

        place(level, blastray, left, center, yaw, home, encounter, 0.9f, 2.9f);
        place(level, dashblaze, right, center, yaw, home, encounter, 1.0f, 2.9f);

        level.addFreshEntity(blastray);
        level.addFreshEntity(dashblaze);
        // Registration follows addFreshEntity so isLiveMember can find both UUIDs in the level.
        registerSpawn(level, encounter, blastray, dashblaze);
        return true;
    }

    private static void place(ServerLevel level, MechanicalBossEntity boss, Vec3 wanted,
                              Vec3 fallback, float yaw, BlockPos home, UUID encounter,
                              float width, float height) {
        // Ground is searched at the wanted x and z, starting from the center's height. If the box
        // does not fit there, the boss goes to the center itself, and both members may end up on
        // that one spot.
        double y = MechTargeting.groundY(level, wanted.x, fallback.y, wanted.z, fallback.y);
        Vec3 pos = new Vec3(wanted.x, y, wanted.z);
        if (!fits(level, pos, width, height)) {
            pos = fallback; // fall back to the center spot
        }
        boss.moveTo(pos.x, pos.y, pos.z, yaw, 0);
        boss.setHomePos(home);
        boss.setEncounterId(encounter);
    }

    /**
     * Spawn a single boss (Annihilator / Wither Zero) near a position.
     * @param heightOffset upward offset applied to {@code pos} before placement.
     */
    public static <T extends MechanicalBossEntity> boolean spawnSingle(
            ServerLevel level, EntityType<T> type, Vec3 pos, double heightOffset,
            Player summoner) {
        T boss = type.create(level);
        if (boss == null) return false;

        // After 8 failed tries the boss is placed at the last spot even if it still does not fit.
        // A heightOffset of 1 ends at most 9 above pos.
        Vec3 spot = pos.add(0, heightOffset, 0);
        // Move up a block at a time (at most 8) until the boss fits.
        for (int i = 0; i < 8 && !fits(level, spot, boss.getBbWidth(), boss.getBbHeight()); i++) {
            spot = spot.add(0, 1, 0);
        }
        Vec3 look = summoner == null ? new Vec3(0, 0, 1) : summoner.position().subtract(spot);
        boss.moveTo(spot.x, spot.y, spot.z,
                MechTargeting.yawTo(spot, spot.add(look.x, 0, look.z)), 0);
        // Home and encounter use the unraised pos, so climbing out of blocks does not shift them.
        boss.setHomePos(BlockPos.containing(pos));
        // joinOrCreate runs before addFreshEntity, so the new boss cannot join itself.
        UUID encounter = joinOrCreate(level, pos);
        boss.setEncounterId(encounter);
        level.addFreshEntity(boss);
        // Record it for the all-bosses encounter tracking.
        registerSpawn(level, encounter, boss);
        return true;
    }

    /*
     * ------------------------------------------------------------------
     * Duo clear reward
     * ------------------------------------------------------------------
     */

    private static final Set<UUID> REWARDED =
            new HashSet<>();

    public static final float MUSIC_DISC_DROP_CHANCE = 0.33f;

    /**
     * Called when one duo member dies while the other is also dying or dead.
     * Awards: Double item, Trouble item, 2–4 durasteel ingots, 33% music disc.
     */
    public static void onDuoMemberDeath(MechanicalBossEntity dying, boolean otherAlive) {
        if (otherAlive) return; // a partner is still alive — no reward yet
        if (!(dying.level() instanceof ServerLevel level)) return;

        UUID encounter = dying.getEncounterId();
        // A null encounter skips the duplicate check and always drops the reward. The set is a
        // static field held only in memory and is emptied once it passes 256 ids.
        if (encounter != null) {
            // A duo must never reward twice. The set is bounded so it cannot
            // grow without limit.
            if (REWARDED.size() > 256) REWARDED.clear();
            // add returns false for an id already seen, which stops the second duo death from
            // dropping again.
            if (!REWARDED.add(encounter)) {
                return;
            }
        }

        Vec3 pos = dying.position();
        // The two named items start half a block to either side.
        spawnReward(level, pos, new ItemStack(ModItems.DOUBLE.get()), -0.5);
        spawnReward(level, pos, new ItemStack(ModItems.TROUBLE.get()), 0.5);

        // nextInt(3) yields 0 to 2.
        int ingots = 2 + level.random.nextInt(3); // 2–4
        spawnReward(level, pos, new ItemStack(ModItems.DURASTEEL_INGOT.get(), ingots), 0.0);

        // nextFloat is in [0,1), so the disc drops on about a third of clears.
        if (level.random.nextFloat() < MUSIC_DISC_DROP_CHANCE) {
            spawnReward(level, pos,
                    new ItemStack(ModItems.MUSIC_DISC_MECHANICAL_MAYHEM.get()), 0.0);
        }

        level.sendParticles(ParticleTypes.END_ROD,
                pos.x, pos.y + 0.8, pos.z, 24, 0.5, 0.6, 0.5, 0.08);
    }

    public static void spawnReward(ServerLevel level, Vec3 pos, ItemStack stack, double sideOffset) {
        ItemEntity item = new ItemEntity(level, pos.x + sideOffset, pos.y + 0.6, pos.z, stack);
        // Sideways speed is a tenth of the offset, so -0.5 moves -0.05 per tick, with a 0.25
        // upward pop.
        item.setDeltaMovement(sideOffset * 0.1, 0.25, 0);
        // Rewards never despawn, cannot be destroyed, and glow so they stay findable.
        item.setUnlimitedLifetime();
        item.setInvulnerable(true);
        item.setGlowingTag(true);
        level.addFreshEntity(item);
    }

    /** True while another duo member (same encounter) is still alive nearby. */
    public static boolean anyOtherLiving(MechanicalBossEntity self,
                                         Class<? extends MechanicalBossEntity> otherClass) {
        for (Entity e : self.level().getEntitiesOfClass(
                otherClass, self.getBoundingBox().inflate(128))) {
            // This only matches another otherClass entity sharing a non-null encounter id. A boss
            // with no id always gets false. Unlike hasLiving, a dying member still counts while
            // isAlive is true.
            if (e != self && e.isAlive() && e instanceof MechanicalBossEntity other) {
                if (self.getEncounterId() != null
                        && self.getEncounterId().equals(other.getEncounterId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * ------------------------------------------------------------------
     * "Volt and Nut" — per-boss credit
     * ------------------------------------------------------------------
     */

    /** Every boss type that must be killed for the all-at-once achievement. */
    private static final List<String> ALL_TYPES = List.of(
            "blastray", "dashblaze", "annihilator", "wither_zero");

    /** The lowercase registry-style key for a boss instance. */
    public static String typeKey(MechanicalBossEntity boss) {
        if (boss instanceof BlastrayEntity) return "blastray";
        if (boss instanceof DashblazeEntity) return "dashblaze";
        if (boss instanceof AnnihilatorEntity) return "annihilator";
        if (boss instanceof WitherZeroEntity)
            return "wither_zero";
        // Other mechanical bosses get no key and are ignored by registerSpawn and onBossDeath.
        return null;
    }

    /** A live (alive, not dying) mechanical boss with this entity UUID. */
    private static boolean isLiveMember(ServerLevel level, UUID id) {
        // An id not loaded in this level is not an entity here and so counts as not live.
        return level.getEntity(id) instanceof MechanicalBossEntity b
                && b.isAlive() && !b.isDying();
    }

    /**
     * How long after an encounter's record is created further members may
     * still join it.
     */
    public static final long SPAWN_WINDOW_TICKS = 200L; // 10 seconds

    /**
     * Record the live members of a boss encounter. Every member of a true duo has
     * the SAME encounter id, so ids group multiple bosses into one encounter.
     *
     * <p>An encounter is "eligible" for "Deus ex machina" only while all four
     * members spawn within {@link #SPAWN_WINDOW_TICKS} of each other. Once the
     * window lapses, no further members may join: the encounter can never
     * complete, so it can never credit the all-at-once clear.
     *
     * <p>Called when bosses spawn.
     */
    public static void registerSpawn(ServerLevel level, UUID encounter,
                                     MechanicalBossEntity... bosses) {
        // Bosses without an encounter are never tracked.
        if (encounter == null) return;
        long now = level.getGameTime();
        MechanicalEncounterData data = MechanicalEncounterData.get(level);
        // getOrCreate stamps the record with now on first use, and the window is measured from
        // that tick. 200 ticks is 10 seconds at 20 ticks per second.
        MechanicalEncounterData.Record record = data.getOrCreate(encounter, now);

        // An encounter that is already eligible or done takes no further members.
        if (record.eligible || record.done) return;

        // The window is up — this encounter can no longer become eligible.
        if (now - record.createdTick > SPAWN_WINDOW_TICKS) return;

        // members holds one UUID per type, so a later boss of the same type replaces the earlier
        // one.
        for (MechanicalBossEntity boss : bosses) {
            String type = typeKey(boss);
            if (type != null) record.members.put(type, boss.getUUID());
        }
        // Prune members that have since died/unloaded.
        record.members.values().removeIf(id -> !isLiveMember(level, id));

        // Eligible only when every one of the four is present at once.
        if (record.members.keySet().containsAll(ALL_TYPES)) {
            // Once eligible, the record takes no more members because of the early return above.
            // These four UUIDs are the ones onBossDeath must see die.
            record.eligible = true;
        }
        // Nothing is marked dirty on the early returns, since they change nothing but a possibly
        // new record.
        data.setDirty();
    }

    /** Debug snapshot of an encounter. */
    public static String describe(ServerLevel level, UUID encounter) {
        MechanicalEncounterData.Record r = encounter == null ? null
                : MechanicalEncounterData.get(level).find(encounter);
        if (r == null) return "no record";
        return "members=" + r.members.keySet()
                + " eligible=" + r.eligible
                + " killed=" + r.killed
                + " done=" + r.done;
    }

    /** Grant a datapack advancement's criterion, warning if the advancement is absent. */
    private static void award(ServerPlayer player, String advancementPath, String criterion) {
        AdvancementHolder adv = player.server.getAdvancements()
                .get(DaldaTiaMod.id(advancementPath));
        if (adv == null) {
            DaldaTiaMod.LOGGER.warn("Advancement {} is not loaded; cannot award {}",
                    advancementPath, criterion);
            return;
        }
        player.getAdvancements().award(adv, criterion);
    }

    /**
     * Called when a mechanical boss dies. Grants "Volt and Nut" credit for its
     * type to its participants, and — if that boss was the LAST member of an
     * encounter that originally included all four — completes "Deus ex machina"
     * for everyone involved.
     */
    public static void onBossDeath(MechanicalBossEntity boss) {
        if (!(boss.level() instanceof ServerLevel level)) return;
        String type = typeKey(boss);
        if (type == null) return;

        // Without recorded participants there is nobody to credit.
        if (boss.getParticipants().isEmpty()) return;

        // Per-boss credit via advancement criteria.
        List<ServerPlayer> participantPlayers = new ArrayList<>();
        // Participants who are offline get no credit, either now or later.
        for (UUID id : boss.getParticipants()) {
            ServerPlayer sp = level.getServer().getPlayerList().getPlayer(id);
            if (sp != null) {
                participantPlayers.add(sp);
                award(sp, "volt_and_nut", type);
            }
        }

        // All-at-once bookkeeping, tracked by the boss's encounter id.
        UUID encounter = boss.getEncounterId();
        MechanicalEncounterData data = MechanicalEncounterData.get(level);
        MechanicalEncounterData.Record record = encounter == null ? null : data.find(encounter);
        // Per-boss credit above is still given even when there is no eligible, unfinished record.
        if (record == null || !record.eligible || record.done) return;

        // Ignore a boss that is not the encounter's recorded member of its type.
        if (!boss.getUUID().equals(record.members.get(type))) return;

        // Count this type's death; once all four have died the encounter is complete.
        record.killed.add(type);
        // Participants are unioned across all four kills, so a player present at any one kill gets
        // the final credit.
        record.participants.addAll(boss.getParticipants());

        // killed is a set of type keys, so dying twice as one type counts once.
        if (record.killed.containsAll(ALL_TYPES)) {
            // done stops later deaths and registerSpawn from changing the record.
            record.done = true;
            // Credit everyone who took part in any of the kills.
            for (UUID id : record.participants) {
                ServerPlayer sp = level.getServer().getPlayerList().getPlayer(id);
                if (sp != null) {
                    award(sp, "deus_ex_machina", "defeated_all_at_once");
                }
            }
        }
        data.setDirty();
    }
}
