// Stand-in for the host's net.minecraft.advancements.AdvancementProgress.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Criteria a player has obtained; done when every requirement group has one obtained criterion. */
public class AdvancementProgress {
    private final Set<String> criteria;
    private final List<List<String>> requirements;
    /**
     * Holds only which criteria are obtained; the library's progress also records when each was
     * obtained.
     */
    private final Set<String> obtained = new HashSet<>();

    public AdvancementProgress(List<List<String>> requirements) {
        Set<String> all = new HashSet<>();
        requirements.forEach(all::addAll);
        this.criteria = all;
        this.requirements = requirements;
    }

    public boolean isDone() {
        if (requirements.isEmpty()) {
            return false;
        }
        for (List<String> group : requirements) {
            if (group.stream().noneMatch(obtained::contains)) {
                return false;
            }
        }
        return true;
    }

    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && obtained.add(criterion);
    }

}
