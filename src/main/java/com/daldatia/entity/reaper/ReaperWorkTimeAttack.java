package com.daldatia.entity.reaper;

import com.daldatia.entity.JoyfulReaperEntity;
import com.daldatia.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * WORK TIME.
 *
 * The boss stops, the ground stirs at chosen spots around him, and zombies step out
 * targeting the current target. 3 summons solo, 4 with two or more players nearby,
 * capped by the free summon slots.
 */
public class ReaperWorkTimeAttack extends ReaperAttack {
    private static final int BASE_COUNT = 3;
    private static final int MULTIPLAYER_COUNT = 4;
    /** Fewest free slots needed to start the attack. */
    private static final int MIN_FREE_SLOTS = 2;
    private static final double MAX_DISTANCE = 30.0;

    private static final int WINDUP_TICKS = 28;
    private static final int SLAM_TICKS = 8;
    private static final int RECOVERY_TICKS = 14;

    private static final int SUMMON_ANIM_TICK = 26;
    private static final int SUMMON_ANIM_END = 52;

    private static final int PHASE_WINDUP = 0;
    private static final int PHASE_SLAM = 1;
    private static final int PHASE_RECOVERY = 2;

    private int phase;
    private int phaseStart;
    private List<double[]> positions = new ArrayList<>();

    public ReaperWorkTimeAttack(JoyfulReaperEntity boss) {
        this(boss, ReaperAttackType.WORK_TIME);
    }

    /**
     * Subclasses pass their own attack type; the summon mechanics stay shared.
     */
    protected ReaperWorkTimeAttack(JoyfulReaperEntity boss, ReaperAttackType type) {
        super(boss, type);
    }

    /** Free slots that count for this family (zombies count for this attack). */
    protected int freeSlots(ReaperAttackContext context) {
        // The context counts can lag the world, which is why liveFreeSlots and the spawn read the
        // world again.
        return ReaperSummons.freeZombieSlots(context.summonedZombies(), context.summonedSkeletons());
    }

    /** Free slots re-read from the live world. */
    protected int liveFreeSlots() {
        return ReaperSummons.freeZombieSlots(boss);
    }

    /** Summons of this family currently alive. */
    protected int ownCount(ReaperAttackContext context) {
        return context.summonedZombies();
    }

    /** Spawns the summons (zombies here) at the picked spots. */
    protected int spawn(List<double[]> spots, LivingEntity target) {
        return ReaperSummons.spawnZombies(boss, spots, target);
    }

    /** The line shown to nearby players when the attack starts. */
    protected String messageKey() {
        return "message.daldatia.joyful_reaper_work";
    }

    /** Whether the ground particles include bones. */
    protected boolean boneParticles() {
        return false;
    }

    @Override
    public boolean canStart(LivingEntity target, ReaperAttackContext context) {
        return context.distance() <= MAX_DISTANCE
                && freeSlots(context) >= MIN_FREE_SLOTS;
    }

    /**
     * Weighted up at range (8+ blocks) and down up close, and lower the more of this
     * family's summons are already alive.
     */
    @Override
    public float getWeightMultiplier(LivingEntity target, ReaperAttackContext context) {
        double distance = context.distance();
        // For example, at 6 blocks with none alive: 1.0 * 1.3 = 1.3. At 3 blocks with 4 alive: 0.3
        // * 0.4 = 0.12.
        float distanceFactor = distance >= 8.0 ? 1.8f : (distance >= 5.0 ? 1.0f : 0.3f);
        // none alive -> higher weight; three or more -> lower
        int own = ownCount(context);
        float crowdFactor = own == 0 ? 1.3f : (own >= 3 ? 0.4f : 1.0f);
        return distanceFactor * crowdFactor;
    }

    @Override
    protected void onStart(LivingEntity target) {
        boss.getNavigation().stop();
        // spots are picked now; spawning re-checks the free slots at the cue
        int nearbyPlayers = ReaperTargeting.nearbyPlayers(boss, 48, 16).size();
        // For example, two players nearby and 3 live slots give min(4, 3) = 3 spots.
        int count = Math.min(nearbyPlayers >= 2 ? MULTIPLAYER_COUNT : BASE_COUNT, liveFreeSlots());
        // The windup particles and the spawn both use this one set of spots.
        positions = ReaperSummons.pickSpawnPositions(boss, count);
        enter(PHASE_WINDUP, ReaperState.ATTACK_PREPARE);
        play(ReaperAnim.SUMMON, WINDUP_TICKS, SUMMON_ANIM_TICK, SUMMON_ANIM_END - 2, SUMMON_ANIM_END);
        boss.playSound(ModSounds.REAPER_WORK_PREPARE.get(), 2.0f, 1.0f);

        // The line goes to up to 16 valid players within 48 blocks and is shown above the hotbar.
        for (Player player : ReaperTargeting.nearbyPlayers(boss, 48, 16)) {
            player.displayClientMessage(Component.translatable(messageKey()), true);
        }
    }

    @Override
    protected void onStop(boolean interrupted) {
        // Clearing the spots keeps a later run from reusing stale ones.
        positions = new ArrayList<>();
    }

    private void enter(int newPhase, ReaperState state) {
        phase = newPhase;
        phaseStart = elapsed();
        setState(state);
    }

    @Override
    protected boolean onTick(LivingEntity target) {
        int inPhase = elapsed() - phaseStart;
        // Off the server the attack reports itself finished on its first tick.
        if (!(boss.level() instanceof ServerLevel level)) return true;

        boss.getNavigation().stop();
        boss.getLookControl().setLookAt(target, 40, 40);

        switch (phase) {
            case PHASE_WINDUP -> {
                // the ground stirs at the chosen spots every 4 ticks
                if (inPhase % 4 == 0) {
                    for (double[] pos : positions) {
                        ReaperSummons.groundParticles(level, pos, 2, boneParticles());
                    }
                }
                // Each phase times from its own start. Counted from the first tick, the attack
                // ends after about 28 + 8 + 14 = 50 ticks.
                if (inPhase >= WINDUP_TICKS) {
                    // The spawn re-checks live slots, so fewer summons than spots may appear. The
                    // spawned count is not used here.
                    spawn(positions, target);
                    boss.playSound(ModSounds.REAPER_SUMMON.get(), 2.0f, 0.9f);
                    enter(PHASE_SLAM, ReaperState.ATTACK_ACTIVE);
                }
            }
            case PHASE_SLAM -> {
                if (inPhase >= SLAM_TICKS) enter(PHASE_RECOVERY, ReaperState.ATTACK_RECOVERY);
            }
            default -> {
                if (inPhase >= RECOVERY_TICKS) return true;
            }
        }
        return false;
    }
}
