package com.daldatia.entity.reaper;

import com.daldatia.entity.JoyfulReaperEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.phys.AABB;

/**
 * Zombie and skeleton summons of the Joyful Reaper.
 *
 * A summon is tagged {@link #SUMMON_TAG} (so drops and XP can be cancelled) plus an
 * owner tag unique to one boss, so several Reapers in the same world keep separate counts.
 *
 * Limits enforced here rather than at call sites:
 * no more than {@link #MAX_ZOMBIES} zombies, no more than {@link #MAX_SKELETONS}
 * skeletons, and not more than {@link #MAX_TOTAL} of the two together on the field.
 */
public final class ReaperSummons {
    public static final int MAX_ZOMBIES = 5;
    public static final int MAX_SKELETONS = 5;
    /**
     * MAX_TOTAL is below MAX_ZOMBIES + MAX_SKELETONS, so both families can never be full at once.
     * For example, 5 zombies leave room for at most 3 skeletons.
     */
    public static final int MAX_TOTAL = 8;

    /** All Reaper summons. */
    public static final String SUMMON_TAG = "daldatia_reaper_summon";
    /** Per-boss prefix -- several Reapers may exist in the same world. */
    private static final String OWNER_TAG_PREFIX = "daldatia_reaper_owner_";

    /** Summons older than this are despawned quietly. */
    private static final int MAX_LIFETIME_TICKS = 30 * 60;

    /** Horizontal reach of the summon scan around the boss. */
    private static final double SCAN_RADIUS = 128.0;

    private ReaperSummons() {}

    public static String ownerTag(JoyfulReaperEntity boss) {
        // The UUID makes the tag distinct per boss, so counts, maintain and discardAll only ever
        // touch this boss's summons.
        return OWNER_TAG_PREFIX + boss.getUUID();
    }

    public static boolean isSummon(LivingEntity entity) {
        return entity.getTags().contains(SUMMON_TAG);
    }

    private static AABB scanBox(JoyfulReaperEntity boss) {
        // The box reaches 128 blocks sideways and 64 up and down past the boss's own box. Summons
        // that wander farther are not counted, do not take up slots, and are not despawned by
        // maintain or discardAll.
        return boss.getBoundingBox().inflate(SCAN_RADIUS, 64.0, SCAN_RADIUS);
    }

    /** Living zombies summoned by this boss. */
    public static List<Zombie> getZombies(JoyfulReaperEntity boss) {
        String owner = ownerTag(boss);
        // The isAlive filter drops dying or removed summons, so their slot frees up at once.
        return boss.level().getEntitiesOfClass(Zombie.class, scanBox(boss),
                mob -> mob.isAlive() && mob.getTags().contains(owner));
    }

    public static List<Skeleton> getSkeletons(JoyfulReaperEntity boss) {
        String owner = ownerTag(boss);
        return boss.level().getEntitiesOfClass(Skeleton.class, scanBox(boss),
                mob -> mob.isAlive() && mob.getTags().contains(owner));
    }

    public static int countZombies(JoyfulReaperEntity boss) {
        // On the client both counts read 0, so the free-slot methods there report the full limits.
        return boss.level().isClientSide ? 0 : getZombies(boss).size();
    }

    public static int countSkeletons(JoyfulReaperEntity boss) {
        return boss.level().isClientSide ? 0 : getSkeletons(boss).size();
    }

    /**
     * How many more zombies this boss may add before either the zombie limit or the
     * shared total cap would be exceeded.
     */
    public static int freeZombieSlots(JoyfulReaperEntity boss) {
        int zombies = countZombies(boss);
        int skeletons = countSkeletons(boss);
        // Takes the smaller of the family limit and what the shared cap leaves, never below 0. For
        // example, 2 zombies and 5 skeletons give min(5-2, 8-2-5) = 1.
        return Math.max(0, Math.min(MAX_ZOMBIES - zombies, MAX_TOTAL - zombies - skeletons));
    }

    public static int freeSkeletonSlots(JoyfulReaperEntity boss) {
        int zombies = countZombies(boss);
        int skeletons = countSkeletons(boss);
        // For example, 4 zombies and 1 skeleton give min(5-1, 8-4-1) = 3.
        return Math.max(0, Math.min(MAX_SKELETONS - skeletons, MAX_TOTAL - zombies - skeletons));
    }

    // ------------------------------------------------------------------
    // The same rules for callers that already have the counts.
    // ------------------------------------------------------------------

    public static int freeZombieSlots(int zombies, int skeletons) {
        // This must stay the same formula as the boss-based overload above.
        return Math.max(0, Math.min(MAX_ZOMBIES - zombies, MAX_TOTAL - zombies - skeletons));
    }

    public static int freeSkeletonSlots(int zombies, int skeletons) {
        return Math.max(0, Math.min(MAX_SKELETONS - skeletons, MAX_TOTAL - zombies - skeletons));
    }

    /**
     * A set of free spots in a ring around the boss.
     * Spots are kept out of fluids, near the boss's height and apart from each other.
     */
    public static List<double[]> pickSpawnPositions(JoyfulReaperEntity boss, int count) {
        // The result may hold fewer than count spots, since a summon whose 12 tries all fail is
        // left out. It is empty off the server.
        List<double[]> chosen = new ArrayList<>();
        if (!(boss.level() instanceof ServerLevel level)) return chosen;

        for (int i = 0; i < count; i++) {
            // a few ring-shaped tries per summon
            for (int attempt = 0; attempt < 12; attempt++) {
                double angle = boss.getRandom().nextDouble() * Math.PI * 2;
                // The radius ranges from 2.5 to 5.5 blocks from the boss.
                double radius = 2.5 + boss.getRandom().nextDouble() * 3.0;
                double x = boss.getX() + Math.cos(angle) * radius;
                double z = boss.getZ() + Math.sin(angle) * radius;
                // The NaN fallback marks a column with no ground or an unloaded block, and the
                // next line rejects it.
                double y = ReaperTargeting.groundY(level, x, boss.getY(), z, Double.NaN);
                // Spots more than 3 blocks above or below the boss are skipped.
                if (Double.isNaN(y) || Math.abs(y - boss.getY()) > 3.0) continue;
                // Raising the point by 0.2 tests the block the feet stand in, not the ground block
                // under it.
                BlockPos pos = BlockPos.containing(x, y + 0.2, z);
                if (!level.getFluidState(pos).isEmpty()) continue; // no summons in fluids
                // The zombie bounding box is used for every spot, whatever is spawned there later.
                if (!level.noCollision(EntityType.ZOMBIE.getDimensions()
                        .makeBoundingBox(x, y, z))) continue;
                boolean occupied = chosen.stream().anyMatch(
                        spot -> Math.hypot(spot[0] - x, spot[2] - z) < 1.5);
                if (occupied) continue;
                chosen.add(new double[] {x, y, z});
                break;
            }
        }
        return chosen;
    }

    /**
     * Soul particles plus the ground block crumbling at a spot, and optionally bones.
     */
    public static void groundParticles(ServerLevel level, double[] pos, int count, boolean bones) {
        level.sendParticles(ParticleTypes.SOUL, pos[0], pos[1] + 0.2, pos[2],
                count, 0.3, 0.1, 0.3, 0.02);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK,
                        level.getBlockState(BlockPos.containing(pos[0], pos[1] - 0.5, pos[2]))),
                pos[0], pos[1] + 0.1, pos[2], count, 0.3, 0.05, 0.3, 0.1);
        if (bones) {
            level.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.BONE)),
                    pos[0], pos[1] + 0.3, pos[2], Math.max(1, count / 2), 0.25, 0.15, 0.25, 0.08);
        }
    }

    public static void groundParticles(ServerLevel level, double[] pos, int count) {
        groundParticles(level, pos, count, false);
    }

    private static void prepare(JoyfulReaperEntity boss, Mob mob, double[] pos,
                                LivingEntity target) {
        // Each summon gets a random yaw and a level pitch.
        mob.moveTo(pos[0], pos[1], pos[2], boss.getRandom().nextFloat() * 360.0f, 0.0f);
        mob.addTag(SUMMON_TAG);
        mob.addTag(ownerTag(boss));
        // a summon must not despawn on its own
        // (it is cleared with the boss via ReaperSummons.discardAll)
        mob.setPersistenceRequired();
        // With loot pickup off, a summon holds only the gear set here.
        mob.setCanPickUpLoot(false);
        // unbreakable helmet that never drops
        ItemStack helmet = new ItemStack(Items.LEATHER_HELMET);
        helmet.set(DataComponents.UNBREAKABLE, new Unbreakable(true));
        mob.setItemSlot(EquipmentSlot.HEAD, helmet);
        mob.setDropChance(EquipmentSlot.HEAD, 0.0f);
        // If the target is not valid, the summon is left to find its own.
        if (JoyfulReaperEntity.isValidTarget(target)) mob.setTarget(target);
    }

    /**
     * Spend zombie slots from a prepared set of positions.
     *
     * @return how many zombies were actually summoned
     */
    public static int spawnZombies(JoyfulReaperEntity boss, List<double[]> positions,
                                   LivingEntity target) {
        if (!(boss.level() instanceof ServerLevel level)) return 0;
        int spawned = 0;
        // Free slots are read once from the live world. Each spawn counts against that figure.
        int free = freeZombieSlots(boss);
        for (double[] pos : positions) {
            // Spots beyond the free count stay unused.
            if (spawned >= free) break;
            Zombie zombie = EntityType.ZOMBIE.create(level);
            // A failed create skips that spot without using a slot.
            if (zombie == null) continue;
            prepare(boss, zombie, pos, target);
            // Tags are added in prepare before the mob joins the level, so the event handlers
            // already treat it as a summon.
            level.addFreshEntity(zombie);
            groundParticles(level, pos, 8, false);
            spawned++;
        }
        return spawned;
    }

    public static int spawnSkeletons(JoyfulReaperEntity boss, List<double[]> positions,
                                     LivingEntity target) {
        if (!(boss.level() instanceof ServerLevel level)) return 0;
        int spawned = 0;
        int free = freeSkeletonSlots(boss);
        for (double[] pos : positions) {
            if (spawned >= free) break;
            Skeleton skeleton = EntityType.SKELETON.create(level);
            if (skeleton == null) continue;
            prepare(boss, skeleton, pos, target);
            skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
            skeleton.setDropChance(EquipmentSlot.MAINHAND, 0.0f); // and the bow never drops
            level.addFreshEntity(skeleton);
            groundParticles(level, pos, 8, true);
            spawned++;
        }
        return spawned;
    }

    /** Quietly despawn summons that have lingered past their time. */
    public static void maintain(JoyfulReaperEntity boss) {
        for (Zombie zombie : getZombies(boss)) {
            if (zombie.tickCount > MAX_LIFETIME_TICKS) zombie.discard();
        }
        for (Skeleton skeleton : getSkeletons(boss)) {
            if (skeleton.tickCount > MAX_LIFETIME_TICKS) skeleton.discard();
        }
    }

    /** Clear every summon of one boss, with a puff of soul particles each. */
    public static void discardAll(JoyfulReaperEntity boss) {
        if (boss.level().isClientSide) return;
        // Both families are collected into one list before anything is discarded.
        List<Mob> all = new ArrayList<>(getZombies(boss));
        all.addAll(getSkeletons(boss));
        // A summon is discarded even when no particles can be sent.
        for (Mob mob : all) {
            if (boss.level() instanceof ServerLevel level) {
                level.sendParticles(ParticleTypes.SOUL, mob.getX(), mob.getY() + 1.0,
                        mob.getZ(), 6, 0.3, 0.5, 0.3, 0.03);
            }
            mob.discard();
        }
    }
}
