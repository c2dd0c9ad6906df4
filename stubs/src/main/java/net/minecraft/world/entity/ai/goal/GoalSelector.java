// Stand-in for the host's net.minecraft.world.entity.ai.goal.GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Runs goals by priority: a lower number wins a contested flag. As in the host, Mob.serverAiStep runs the full
 * {@link #tick} every other tick and, between, only ticks the goals that require an update every tick.
 */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        // Goals are kept sorted by priority here; the game keeps them in the order they were
        // added.
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void disableControlFlag(Goal.Flag flag) {
        disabledFlags.add(flag);
    }

    public void enableControlFlag(Goal.Flag flag) {
        disabledFlags.remove(flag);
    }

    public void tick() {
        List<Entry> snapshot = new ArrayList<>(goals);
        for (Entry e : snapshot) {
            if (e.running && (hasDisabledFlag(e) || !e.goal.canContinueToUse())) {
                stopEntry(e);
            }
        }
        for (Entry e : snapshot) {
            if (e.running || hasDisabledFlag(e) || !flagsAvailableFor(e) || !e.goal.canUse()) {
                continue;
            }
            for (Goal.Flag flag : e.goal.getFlags()) {
                Entry holder = lockedFlags.get(flag);
                if (holder != null && holder != e) {
                    stopEntry(holder);
                }
                lockedFlags.put(flag, e);
            }
            e.running = true;
            e.goal.start();
        }
        tickRunningGoals(true);
    }

    /** Ticks the running goals: all of them, or only those that ask for every tick. */
    public void tickRunningGoals(boolean tickAllRunning) {
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running && (tickAllRunning || e.goal.requiresUpdateEveryTick())) {
                e.goal.tick();
            }
        }
    }

    private boolean hasDisabledFlag(Entry e) {
        for (Goal.Flag flag : e.goal.getFlags()) {
            if (disabledFlags.contains(flag)) {
                return true;
            }
        }
        return false;
    }

    private boolean flagsAvailableFor(Entry e) {
        for (Goal.Flag flag : e.goal.getFlags()) {
            Entry holder = lockedFlags.get(flag);
            if (holder != null && holder.running
                    && !(holder.goal.isInterruptable() && e.priority < holder.priority)) {
                return false;
            }
        }
        return true;
    }

    private void stopEntry(Entry e) {
        if (!e.running) {
            return;
        }
        e.running = false;
        e.goal.stop();
        lockedFlags.values().removeIf(holder -> holder == e);
    }
}
