/*
 * Fills the summon hooks of ReaperWorkTimeAttack with skeleton versions: slot counts, its own
 * count, spawning, the message key and bone particles.
 */
package com.daldatia.entity.reaper;

import com.daldatia.entity.JoyfulReaperEntity;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

/**
 * Skeleton variant of the work-time summon attack. Shares the summon slots
 * with the zombie variant and shows bone particles.
 */
public class ReaperSkeletonWorkAttack extends ReaperWorkTimeAttack {
    public ReaperSkeletonWorkAttack(JoyfulReaperEntity boss) {
        super(boss, ReaperAttackType.SKELETON_WORK);
    }

    @Override
    protected int freeSlots(ReaperAttackContext context) {
        // Both the zombie and skeleton counts go in, so both variants draw on one shared pool of
        // slots.
        return ReaperSummons.freeSkeletonSlots(context.summonedZombies(), context.summonedSkeletons());
    }

    @Override
    protected int liveFreeSlots() {
        // Reads the counts from the boss itself instead of from the context snapshot.
        return ReaperSummons.freeSkeletonSlots(boss);
    }

    @Override
    protected int ownCount(ReaperAttackContext context) {
        return context.summonedSkeletons();
    }

    @Override
    protected int spawn(List<double[]> spots, LivingEntity target) {
        return ReaperSummons.spawnSkeletons(boss, spots, target);
    }

    @Override
    protected String messageKey() {
        return "message.daldatia.joyful_reaper_skeleton_work";
    }

    @Override
    protected boolean boneParticles() {
        return true;
    }
}
